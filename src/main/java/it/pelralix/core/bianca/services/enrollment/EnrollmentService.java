/*
 * Sends configuration parameters to an appliance's local HTTP endpoint and hands the parsed JSON
 * reply to a listener. formatLocalCall turns the ordered parameter map into the query map. When
 * isEncrypted() is true, the whole query string is XOR-encrypted with a key derived from the
 * current Wi-Fi SSID and sent as "data" with encrypted=1; otherwise the plain parameters go out
 * with encrypted=0. configureAppliance builds the Retrofit call from that map and enqueues it.
 * Successes and failures both reach the listener flagged as local (true).
 */
package it.pelralix.core.bianca.services.enrollment;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.services.BaseService;
import it.pelralix.core.bianca.services.ServiceListener;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;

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

public class EnrollmentService extends BaseService {

    private final String TAG = getClass().getSimpleName();

    public EnrollmentService(Context context, String token, String encriptionKey) {
        super(context, token, encriptionKey);
    }

    /**
     * The LinkedHashMap keeps insertion order, so the query string built by urlWithParams, and
     * therefore the encrypted payload, follows the order in which the caller inserted keys. The
     * encrypted branch returns a new two-entry map. The plain branch adds "encrypted" to the
     * caller's own map and returns that same object.
     */
    public Map<String, String> formatLocalCall(LinkedHashMap<String, String> parameters) {
        HashMap<String, String> finalParams = new HashMap();

        // The key is computed from the SSID the device is connected to when this runs, so the
        // payload depends on the current network.
        String encryptionKey = CandySecurityUtility.calculateEncriptionKeyForConf(CandyNetworkUtility.getSSID(mContext), mContext);
        String encryptedParams = CandySecurityUtility.xorEncrypt(CandyNetworkUtility.urlWithParams(parameters), encryptionKey);

        if (isEncrypted()) {
            finalParams.put("encrypted", Integer.toString(1));
            finalParams.put("data", encryptedParams);
        } else {
            parameters.put("encrypted", Integer.toString(0));
            finalParams = parameters;
        }

        return finalParams;
    }

    /**
     * The path starts with a slash, so Retrofit resolves it against the root of the client's base
     * URL and drops any path segment the base URL carries.
     */
    interface StatusAPI {
        @GET("/http-config.json")
        Call<ResponseBody> configureAppliance(@QueryMap Map<String, String> parameters);
    }

    public void configureAppliance(LinkedHashMap<String, String> parameters, final ServiceListener<JSONObject> listener) {

        StatusAPI statusAPI = getRetrofitClient().create(StatusAPI.class);
        Call<ResponseBody> call = statusAPI.configureAppliance(formatLocalCall(parameters));

        Log.d(TAG, "Configuring appliance..");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    try {
                        String responseStr = response.body().string();
                        // Decryption is switched by the application-wide USE_ENCRYPTION flag and
                        // uses mEncryptionKey from the constructor, not the SSID-derived key used
                        // for the request.
                        if (CandyApplication.USE_ENCRYPTION) {
                            responseStr = CandySecurityUtility.xorDecrypt(responseStr, mEncryptionKey);
                        }

                        JSONObject jsonObject = new JSONObject(responseStr);

                        Log.d(TAG, "Appliance configuration: succcess");
                        listener.onSuccess(jsonObject, true);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Appliance configuration: error " + e.getMessage());
                        // Read or parse failures pass a null code, which separates them from HTTP
                        // errors, which pass response.code().
                        listener.onError(mContext.getString(R.string.app_name), null, true);
                    }

                } else {
                    Log.d(TAG, "Appliance configuration: error " + response.code());
                    listener.onError(mContext.getString(R.string.app_name), response.code(), true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as no connection or a timeout also report a null code,
                // with nothing logged.
                listener.onError(mContext.getString(R.string.app_name), null, true);
            }
        });
    }

}
