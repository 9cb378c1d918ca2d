/*
 * Builds Retrofit clients that reach either an appliance address on the local network or the fixed
 * server base URL from Constants, and holds the address and key that subclasses use to format
 * requests. getRetrofitClient picks its target through canUseLocal, which needs both a local
 * network, as CandyNetworkUtility reports it, and a valid URL in mAddress; getRemoteClient always
 * targets the server. Both clients come from getOkHttpClient, whose interceptor sets a JSON Accept
 * header on each request and, for server clients only, a bearer token.
 */
package it.pelralix.core.bianca.services;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.connectionmanager.Constants;
import it.pelralix.core.datamanager.CandyDataManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseService {

	/**
	 * Uses the runtime class name, so log lines from inherited methods carry the subclass name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	
	public Context mContext;
	protected String mAddress;
	protected String mEncryptionKey;

	public BaseService(Context context, String address, String encryptionKey){
		mContext = context;
		setAddress(address);
		mEncryptionKey = encryptionKey;
	}

	public void setAddress(String address) {
		Log.d(TAG, "set address: " + address);
		if (address != null && address.length() != 0) {
			mAddress = "http://" + address;
		} else {
			mAddress = "";
		}
	}

	public void setEncryptionKey(String encryptionKey) {
		mEncryptionKey = encryptionKey;
	}

	/**
	 * Reads a global application flag, not per-instance state; subclasses use mEncryptionKey only
	 * when this returns true.
	 */
	protected boolean isEncrypted(){
		return CandyApplication.USE_ENCRYPTION;
	}

	protected Retrofit getRetrofitClient() {

		// JSON dates use this pattern, which has no time zone and no fractional seconds.
		Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();

		// The same check decides the base URL below, so a local client is built without the token
		// header.
		OkHttpClient okClient = getOkHttpClient(canUseLocal());

		Log.d(TAG, "address: " + mAddress);

		String baseUrl;
		if (canUseLocal()) {
			baseUrl = mAddress;
		} else {
			baseUrl = Constants.CANDY_SERVER_BASE_URL;
		}

		return new Retrofit.Builder()
				.client(okClient)
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();
	}

	protected Retrofit getRemoteClient() {
		//create adapter for cloud calls
		Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();

		OkHttpClient okClient = getOkHttpClient(false);

		String baseUrl = Constants.CANDY_SERVER_BASE_URL;

		return new Retrofit.Builder()
				.client(okClient)
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.build();
	}

	protected boolean canUseLocal() {
		return CandyNetworkUtility.isLocalNetwork(mContext) && URLUtil.isValidUrl(mAddress);
	}

	private OkHttpClient getOkHttpClient(final boolean fromLocal){
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		// Level NONE means this interceptor logs no request or response data.
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

		builder.retryOnConnectionFailure(true);
		builder.addInterceptor(loggingInterceptor);
		// Adds the JSON accept header and, for cloud calls, the bearer token
		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request original = chain.request();

				Request.Builder requestBuilder = original.newBuilder()
						.header("Accept", "application/json")
						.method(original.method(), original.body());

				// fromLocal is fixed when the client is built, but the token is loaded on every
				// request, so a newly stored token applies without rebuilding the client.
				if (!fromLocal) {
					requestBuilder.addHeader("Authorization", "Bearer " + CandyDataManager.loadToken(mContext));
				}

				Request request = requestBuilder.build();
				return chain.proceed(request);
			}
		});

		return builder.build();
	}
}
