/*
 * Sends enrollment parameters to an appliance on the local network and hands the parsed JSON reply
 * to a ServiceListener. configureAppliance runs the caller's ordered parameters through
 * formatLocalCall, issues an asynchronous GET, and decrypts the reply when
 * CandyApplication.USE_ENCRYPTION is set. Every listener call reports the request as local (true).
 */
package it.pelralix.core.nautilus.services.enrollment;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.nautilus.services.BaseService;
import it.pelralix.core.nautilus.services.ServiceListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Enrollment service class.
 *
 * Contains all the logic to configure the local candy wifi appliance.
 */
public class EnrollmentService extends BaseService {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    public EnrollmentService(Context mContext, String mBaseUrl, String mEncryptionKey) {
        super(mContext, mBaseUrl, mEncryptionKey);
    }

    /**
     * Builds the query map for a local request. The LinkedHashMap keeps the caller's parameter
     * order in the URL string that gets encrypted.
     */
    public Map<String, String> formatLocalCall(LinkedHashMap<String, String> requestParameters) {
        Map<String, String> jsonParams = new HashMap<>();

        String ssid = CandyNetworkUtility.getSSID(mContext);
        // The key is derived from the SSID of the network the device is on when this runs, so the
        // same parameters encrypt differently on another network.
        String encriptionKey = CandySecurityUtility.calculateEncriptionKeyForConf(ssid, mContext);

        // url params to xor string
        String xorParameters = CandySecurityUtility.xorEncrypt(CandyNetworkUtility.urlWithParams(requestParameters), encriptionKey);

        // Encrypted form sends only two entries, {encrypted=1, data=<XOR of the URL string>}, so
        // no original key travels in clear. Plain form modifies and returns the caller's own map,
        // so {a=1} becomes {a=1, encrypted=0}.
        if (isEncrypted()) {
            jsonParams.put("encrypted", Integer.toString(1));
            jsonParams.put("data", xorParameters);
        } else {
            requestParameters.put("encrypted", Integer.toString(0));
            jsonParams = requestParameters;
        }
        return jsonParams;
    }

    // ==== API Interface ====

    interface StatusAPI {
        /**
         * The leading slash makes Retrofit resolve this path against the host root of the base
         * URL, not against any path the base URL holds.
         */
        @GET("/http-config.json")
        Call<ResponseBody> configureAppliance(@QueryMap Map<String, String> params);
    }

    // ==== API Calls methods ====

    /**
     * Enrolls local appliance.
     *
     * ATTENTION: must always use local http call
     */
    public void configureAppliance(LinkedHashMap<String, String> enrollmentParams, final ServiceListener<JSONObject> listener) {
        StatusAPI api = getRetrofitClient().create(StatusAPI.class);
        final Call<ResponseBody> call = api.configureAppliance(formatLocalCall(enrollmentParams));
        Log.d(TAG, "Configuring appliance..");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Decrypt response
                        String body = response.body().string();
                        // Decryption here uses mEncryptionKey from the constructor, not the
                        // SSID-derived key used for the request, and is gated by the application
                        // flag rather than by isEncrypted().
                        if (CandyApplication.USE_ENCRYPTION) {
                            body = CandySecurityUtility.xorDecrypt(body, mEncryptionKey);
                        }

                        JSONObject jsonObject = new JSONObject(body);
                        Log.d(TAG, "Appliance configuration: succcess");
                        listener.onSuccess(jsonObject, true);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // Error body from server
                        Log.d(TAG, "Appliance configuration: error " + e.getMessage());
                        // A body that cannot be read or parsed as JSON gets a null code, while
                        // HTTP errors below carry the status code.
                        listener.onError(mContext.getString(R.string.app_name), null, true);
                    }
                } else {
                    // Http error from server
                    Log.d(TAG, "Appliance configuration: error " + response.code());
                    listener.onError(mContext.getString(R.string.app_name), response.code(), true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection error
                listener.onError(mContext.getString(R.string.app_name), null, true);
            }
        });
    }
}
