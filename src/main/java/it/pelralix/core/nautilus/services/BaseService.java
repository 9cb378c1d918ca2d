package it.pelralix.core.nautilus.services;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.connectionmanager.Constants;
import it.pelralix.core.datamanager.CandyDataManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the dishwasher services: builds the Retrofit clients for the appliance on the local
 * network (http://address/) and for the cloud (Constants.CANDY_SERVER_BASE_URL, Bearer token).
 */
public class BaseService {

    protected final String TAG = this.getClass().getSimpleName();
    protected String mAddress;
    protected String mEncryptionKey;
    public Context mContext;

    public BaseService(Context context, String address, String encryptionKey) {
        this.mContext = context;
        setAddress(address);
        mEncryptionKey = encryptionKey;
    }

    /**
     * An empty or null address leaves mAddress empty, so canUseLocal() is false and every call goes
     * to the cloud.
     */
    public void setAddress(String address) {
        if (address != null && address.length() != 0) {
            mAddress = "http://" + address;
        } else {
            mAddress = "";
        }
    }

    public void setEncryptionKey(String key) {
        mEncryptionKey = key;
    }

    protected boolean isEncrypted() {
        return CandyApplication.USE_ENCRYPTION;
    }

    /**
     * Local appliance client when the phone is on the local network and the address is valid,
     * cloud client otherwise.
     */
    protected Retrofit getRetrofitClient() {
        boolean local = canUseLocal();
        Log.d(TAG, "address: " + mAddress);
        return buildRetrofit(local ? mAddress : Constants.CANDY_SERVER_BASE_URL, getOkHttpClient(local));
    }

    protected Retrofit getRemoteClient() {
        return buildRetrofit(Constants.CANDY_SERVER_BASE_URL, getOkHttpClient(false));
    }

    /**
     * Cloud client for the calls that exist only on the server (update/retrieve data).
     */
    protected Retrofit getRetrofitRemoteClient() {
        return getRemoteClient();
    }

    protected boolean canUseLocal() {
        boolean isLocal = CandyNetworkUtility.isLocalNetwork(mContext);
        return isLocal && URLUtil.isValidUrl(mAddress);
    }

    private Retrofit buildRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        // Retrofit needs a base URL ending with '/'.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * @param isLocal true for calls to the appliance itself: these carry no Authorization header.
     */
    protected OkHttpClient getOkHttpClient(final boolean isLocal) {
        OkHttpClient.Builder client = createClientBuilder(mContext);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.retryOnConnectionFailure(true);
        client.addInterceptor(logging);

        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/json")
                        .method(original.method(), original.body());

                if (!isLocal) {
                    requestBuilder.addHeader("Authorization", "Bearer " + CandyDataManager.loadToken(mContext));
                }

                return chain.proceed(requestBuilder.build());
            }
        });

        return client.build();
    }

    /**
     * Trusts only the CA in R.raw.cert; when that certificate cannot be loaded the platform trust
     * store is used.
     */
    private OkHttpClient.Builder createClientBuilder(Context context) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream cert = context.getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(cert);
            cert.close();

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            client.sslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            Log.w(TAG, "CA not loaded, platform trust store used: " + e.getMessage());
        }
        return client;
    }
}
