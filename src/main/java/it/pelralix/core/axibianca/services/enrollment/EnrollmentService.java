/*
 * Sends Wi-Fi network parameters to the appliance's local HTTP server as a single GET to
 * /http-config.json and hands the JSON reply to a ServiceListener. formatLocalCall builds the
 * query map: either an encrypted payload with a flag, or the caller's own map marked as plain.
 * configureAppliance sends that map through the Retrofit client from BaseService. The reply is
 * passed through xorDecrypt whenever CandyApplication.USE_ENCRYPTION is set, whatever
 * isEncrypted() chose for the request.
 */
package it.pelralix.core.axibianca.services.enrollment;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.services.BaseService;
import it.pelralix.core.axibianca.services.ServiceListener;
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
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Rest communication with Appliance for enrollment
 */

public class EnrollmentService extends BaseService {
    private final String TAG = getClass().getSimpleName();

    /**
     * Retrofit builds the implementation at runtime, and each map entry becomes a query parameter
     * of the GET.
     */
    interface StatusAPI {
        @GET("/http-config.json")
        Call<ResponseBody> configureAppliance(@QueryMap Map<String, String> ssidParams);
    }

    public EnrollmentService(Context context, String localServer, String remoteUrl) {
        super(context, localServer, remoteUrl);
    }

    /**
     * Returns the query map for the config call. When isEncrypted() is true, the result holds only
     * encrypted=1 and data, the encrypted form of the URL-encoded parameters under a key derived
     * from the current SSID. Otherwise the caller's map itself is returned with encrypted=0 added,
     * so the caller's map is changed.
     */
    public Map<String, String> formatLocalCall(LinkedHashMap<String, String> ssidParams) {
        HashMap<String, String> params = new HashMap<>();

        String ssid = CandyNetworkUtility.getSSID(mContext);
        String encryptionKey = CandySecurityUtility.calculateEncriptionKeyForConf(ssid, mContext);
        String encryptedParams = CandySecurityUtility.xorEncrypt(CandyNetworkUtility.urlWithParams(ssidParams), encryptionKey);
        if (isEncrypted()) {
            params.put("encrypted", Integer.toString(1));
            params.put("data", encryptedParams);
        } else {
            // Putting into a LinkedHashMap appends the key last, unless the key is already
            // present, in which case its value is replaced in place.
            ssidParams.put("encrypted", Integer.toString(0));
            return ssidParams;
        }

        return params;
    }

    public void configureAppliance(final LinkedHashMap<String, String> ssidParams, final ServiceListener<JSONObject> listener) {
        Retrofit client = getRetrofitClient();

        Call<ResponseBody> call = client.create(StatusAPI.class).configureAppliance(formatLocalCall(ssidParams));
        Log.d(TAG, "Configuring appliance..");

        // Success, HTTP error and transport failure each end in a listener call, with true as the
        // local flag.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String rawResponse = response.body().string();
                        if (CandyApplication.USE_ENCRYPTION) {
                            rawResponse = CandySecurityUtility.xorDecrypt(rawResponse, mEncryptionKey);
                        }
                        JSONObject obj = new JSONObject(rawResponse);
                        Log.d(TAG, "Appliance configuration: succcess");
                        listener.onSuccess(obj, true);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Appliance configuration: error " + e.getMessage());
                        // A body that cannot be read or parsed is reported like a transport
                        // failure: the app name as message and no status code.
                        listener.onError(mContext.getString(R.string.app_name), null, true);
                    }
                } else {
                    Log.d(TAG, "Appliance configuration: error " + response.code());
                    // Non-2xx replies pass the HTTP status code, so the listener can tell them
                    // apart from parse and transport errors.
                    listener.onError(mContext.getString(R.string.app_name), response.code(), true);
                    
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(mContext.getString(R.string.app_name), null, true);
            }
        });
    }
}
