/*
 * Builds the Retrofit clients that service subclasses use to reach either an appliance on the
 * local network or the remote server. getRetrofitClient and getRemoteClient each construct a new
 * Gson, OkHttpClient and Retrofit instance on every call, so nothing is cached between requests.
 * canUseLocal picks the route: it needs the device to be on a local network and mAddress to be a
 * valid URL. The same flag sets the base URL and decides whether the interceptor adds a bearer
 * token. The OkHttpClient trusts a CA certificate bundled as a raw resource, and falls back to a
 * default builder if that certificate cannot be loaded.
 */
package it.pelralix.core.axibianca.services;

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
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseService {

    protected final String TAG = this.getClass().getSimpleName();
    protected String mAddress;
    /**
     * Key that subclasses use when encrypting local command payloads. Replacing it with
     * setEncryptionKey does not turn encryption on; isEncrypted reads a global flag instead.
     */
    protected String mEncryptionKey;
    /**
     * Used to read the bundled certificate, the stored token, string resources and the current
     * network state, so it must be non-null before any client is built.
     */
    public Context mContext;

    public BaseService(Context mContext, String address, String encryptionKey) {
        this.mContext = mContext;
        setAddress(address);
        mEncryptionKey = encryptionKey;
    }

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

    /**
     * Gives the same answer for every instance, whatever mEncryptionKey holds.
     */
    protected boolean isEncrypted() {
        return CandyApplication.USE_ENCRYPTION;
    }

    /**
     * When canUseLocal holds, the base URL is mAddress and requests carry no Authorization header.
     * Otherwise the base URL is the server constant and every request carries the stored bearer
     * token.
     */
    protected Retrofit getRetrofitClient() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        OkHttpClient okHttpClient = getOkHttpClient(canUseLocal());
        Log.d(TAG, "address: " + mAddress);
        String url = Constants.CANDY_SERVER_BASE_URL;

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl((canUseLocal()) ? mAddress : url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit;
    }

    /**
     * Always targets the server constant and always adds the token header, whatever the current
     * network state.
     */
    protected Retrofit getRemoteClient() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        OkHttpClient okHttpClient = getOkHttpClient(false);

        String url = Constants.CANDY_SERVER_BASE_URL;

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit;
    }

    /**
     * Both conditions are needed: being on a local network is not enough if no valid appliance
     * address has been set.
     */
    protected boolean canUseLocal() {
        boolean isLocal = CandyNetworkUtility.isLocalNetwork(mContext);
        return isLocal && URLUtil.isValidUrl(mAddress);
    }

    /**
     * The interceptor captures isLocal when the client is built. A client built for one route
     * keeps adding or omitting the token on all its requests, even if the network changes later.
     */
    protected OkHttpClient getOkHttpClient(final boolean isLocal) {
        final String url = Constants.CANDY_SERVER_BASE_URL.replaceAll("https://", "");

        // built but not applied to the client
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(url, "sha256/Vuy2zjFSPqF5Hz18k88DpUViKGbABaF3vZx5Raghplc=")
                .add(url, "sha256/k2v657xBsOVe1PQRwOsHsw3bsGT2VzIqz5K+59sNQws=")
                .add(url, "sha256/WoiWRyIOVNa9ihaBciRSC7XHjliYS9VwUGOIud4PB18=")
                .build();

        OkHttpClient.Builder client = createClientBuilder(mContext);

        // With level NONE the logging interceptor passes requests through without logging
        // anything. Raising the level here turns on HTTP logs for every client this class builds.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        client.retryOnConnectionFailure(true);
        client.addInterceptor(logging);

        // Runs on every request, so the token is read from storage each time rather than once at
        // build time, and a token saved later is picked up.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                //adding header to original request
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/json")
                        .method(original.method(), original.body());

                // header() replaces any Accept value an API method sets, while addHeader()
                // appends. An Authorization header declared on a method would therefore be sent
                // alongside this one. Local requests get no token at all.
                if(!isLocal) {
                    requestBuilder.addHeader("Authorization", "Bearer " + CandyDataManager.loadToken(mContext));
                }

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        return client.build();
    }

    /**
     * The trust store built here holds only the bundled certificate. TLS connections from this
     * builder therefore accept server chains issued by that CA rather than the platform's default
     * set.
     */
    private OkHttpClient.Builder createClientBuilder(Context context) {

        OkHttpClient.Builder client;


        try {
            // loading CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Reads the certificate from the raw resource named cert. If the resource is missing
            // or is not valid X.509, the exception lands in the catch below.
            InputStream cert = context.getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(cert);
            cert.close();

            // creating a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty in-memory store. It must run before
            // setCertificateEntry, which throws on a store that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // creating a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // creating an SSLSocketFactory that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory());

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | KeyManagementException e) {
            // Without the bundled CA the client keeps the system's trusted CAs.
            e.printStackTrace();
            client = new OkHttpClient.Builder();
        }
        return client;
    }

    private OkHttpClient.Builder getUnsafeOkHttpClient() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }

                    }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
