/*
 * Fetches an appliance's status JSON either from the appliance over the local network or from the
 * remote API, and sends locally read status on to the remote service. getStatus picks the local
 * path when canUseLocal() holds and mAddress is a valid URL; local calls go through the
 * BiancaLocalNetworkManager queue, remote ones are enqueued directly, and the result reaches the
 * caller's ServiceListener with an isLocal flag. handleStatusResponse checks network and token,
 * builds the encrypted forward parameters and calls forwardStatus, whose success notifies the
 * washer and then calls getFillRatio with mFillRatioListener, which stores the "FillR" value in
 * Preferences. mContext and mEncryptionKey from BaseService are read by every callback.
 */
package it.pelralix.core.bianca.services.status;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.manager.BiancaLocalNetworkManager;
import it.pelralix.core.bianca.model.BiancaLocalNetworkOperation;
import it.pelralix.core.bianca.services.BaseService;
import it.pelralix.core.bianca.services.ServiceListener;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherStatus;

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
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class StatusService extends BaseService {
    /**************************************************************************
     * Constants
     **************************************************************************/
    private final String TAG = this.getClass().getSimpleName();

    /**************************************************************************
     * Constructors
     **************************************************************************/
    public StatusService(Context context, String serviceAddress, String encryptionKey) {
        super(context, serviceAddress, encryptionKey);
    }


    /**
     * Get status
     */
    public void getStatus(String uid, final ServiceListener<JSONObject> listener) {
        // Unlike getFillRatio and forwardStatus, which use getRemoteClient, this builds the API
        // from getRetrofitClient, so the host it hits depends on BaseService.
        StatusAPI api = getRetrofitClient().create(StatusAPI.class);
        boolean useLocal;

        // Both conditions must hold; for example, if mAddress is not a valid URL, the remote call
        // with uid is used even when canUseLocal() is true.
        if(canUseLocal() && URLUtil.isValidUrl(mAddress)) {
            useLocal = true;
        } else {
            useLocal = false;
        }

        Call<ResponseBody> call;

        if(useLocal) {
            Log.d(TAG, "Getting status local..");
            // The encrypted query flag is 1 when USE_ENCRYPTION is set, else 0, and the decoding
            // step in onResponse tests the same flag, so request and decoding agree.
            call = api.getStatus(CandyApplication.USE_ENCRYPTION ? 1 : 0);
        } else {
            Log.d(TAG, "Getting status remote..");
            call = api.getStatusRemote(uid);
        }

        // useLocal is assigned in two branches, so an effectively final copy is needed for the
        // anonymous callback to capture it.
        boolean finalUseLocal = useLocal;
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        String body;
                        // string() reads and consumes the body; a read failure raises IOException,
                        // which is reported below like a parse error.
                        String responseBody = response.body().string();
                        // Only local responses are decrypted; remote bodies are parsed as plain
                        // JSON even when USE_ENCRYPTION is set.
                        if(CandyApplication.USE_ENCRYPTION && finalUseLocal) {
                            body = CandySecurityUtility.xorDecrypt(responseBody, mEncryptionKey);
                        } else {
                            body = responseBody;
                        }

                        JSONObject json = new JSONObject(body);
                        Log.d(TAG, "Get status: success");
                        listener.onSuccess(json, finalUseLocal);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Get status: error " + e.getMessage());
                        // Read and parse failures pass a null error code, so listeners can tell
                        // them apart from HTTP errors, which carry response.code().
                        listener.onError(mContext.getString(R.string.app_name), null, finalUseLocal);
                    }

                } else {
                    Log.d(TAG, "Get status: error " + response.code());
                    // A 401 also triggers CandyNetworkUtility.checkToken, but both runnables do
                    // nothing and onError with the 401 code follows on the next line regardless.
                    if(response.code() == 401) {
                        CandyNetworkUtility.checkToken(mContext, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                    listener.onError(mContext.getString(R.string.app_name), response.code(), finalUseLocal);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                // Transport failures such as no connection or a timeout also report a null code.
                listener.onError(mContext.getString(R.string.app_name), null, finalUseLocal);
            }
        };

        if(useLocal) {
            // Local calls are not enqueued here; the BiancaLocalNetworkManager singleton holds the
            // call with its callback and decides when it runs.
            BiancaLocalNetworkOperation operation = new BiancaLocalNetworkOperation(1, call, callback);
            BiancaLocalNetworkManager.getInstance().addToQueue(operation);
        } else {
            call.enqueue(callback);
        }
    }

    /**
     * Get fill ratio
     */
    public void getFillRatio(String uid, final ServiceListener<JSONObject> listener) {
        // Fill ratio always comes from the remote API, so every listener call here passes isLocal
        // as false.
        StatusAPI api = getRemoteClient().create(StatusAPI.class);
        Call<ResponseBody> call;

        Log.d(TAG, "Getting fill ratio remote..");
        // getStatusRemote and getFillRatio in StatusAPI declare the same path and query, so either
        // builds the same request.
        call = api.getStatusRemote(uid);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        String responseBody = response.body().string();
                        JSONObject json = new JSONObject(responseBody);
                        Log.d(TAG, "Get fill ratio: success");
                        listener.onSuccess(json, false);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Get fill ratio: error " + e.getMessage());
                        listener.onError(mContext.getString(R.string.app_name), null, false);
                    }

                } else {
                    Log.d(TAG, "Get fill ratio: error " + response.code());
                    listener.onError(mContext.getString(R.string.app_name), response.code(), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                listener.onError(mContext.getString(R.string.app_name), null, false);
            }
        });
    }

    /**
     * Sends params as query parameters of a GET to api/av1/listen.json; the outcome is reported
     * only through the washer's success or failure methods.
     */
    public void forwardStatus(HashMap<String, String> params, final CandyWasher washer) {
        StatusAPI api = getRemoteClient().create(StatusAPI.class);
        Call<ResponseBody> call = api.forwardStatus(params);

        Log.d(TAG, "Forwarding status..");
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        String body;
                        String responseBody = response.body().string();
                        // Here decryption depends only on USE_ENCRYPTION, because the reply comes
                        // from the remote service, not from the appliance.
                        if(CandyApplication.USE_ENCRYPTION) {
                            body = CandySecurityUtility.xorDecrypt(responseBody, mEncryptionKey);
                        } else {
                            body = responseBody;
                        }

                        JSONObject json = new JSONObject(body);
                        Log.d(TAG, "Forward status: success");
                        washer.onStatusForwardToCandySuccess(json);
                        // A successful forward chains a remote fill ratio request for the same
                        // washer, so the stored fill ratio is refreshed after each forward.
                        getFillRatio(washer.uid, mFillRatioListener);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Forward status: error " + e.getMessage());
                        washer.onStatusForwardToCandyFailed(e);
                    }

                } else {
                    Log.d(TAG, "Forward status: error " + response.code());
                    // Non-2xx replies become a Throwable carrying the HTTP reason phrase.
                    washer.onStatusForwardToCandyFailed(new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Forward status: error " + t.getMessage());
                washer.onStatusForwardToCandyFailed(t);
            }
        });
    }

    /**
     * Returns silently, with no washer callback, unless the device is on a local network and
     * internet is reachable.
     */
    public void handleStatusResponse(final JSONObject response, final CandyWasher washer) {
        if(!CandyNetworkUtility.isLocalNetwork(mContext)) {
            return;
        }

        if (!CandyNetworkUtility.isInternetAvailable(mContext, false)) return;

        // The first lambda runs the forward; the second logs to Crashlytics and calls
        // handleUnauthorized.
        CandyNetworkUtility.checkToken(
                mContext,
                () -> {
                    String params = getForwardStatusParams(washer, response);
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    // The encrypted value is always "1" because data is always passed through
                    // xorEncrypt with mEncryptionKey, whatever USE_ENCRYPTION says; LinkedHashMap
                    // keeps the query order as encrypted, macAddress, data, then forwarded.
                    map.put("encrypted", Integer.toString(1));
                    map.put("macAddress", washer.macAddress);
                    map.put("data", CandySecurityUtility.xorEncrypt(params, mEncryptionKey));

                    // The outer forwarded marker is added only when isEncrypted() is false, while
                    // the inner params always carry one.
                    if (!isEncrypted()) {
                        map.put("forwarded", "android");
                    }

                    forwardStatus(map, washer);
                },
                () -> {
                    Crashlytics.log("onStatusRequestSuccess " + getClass().getCanonicalName());
                    CandyNetworkUtility.handleUnauthorized(mContext);
                }
        );
    }

    private String getForwardStatusParams(final CandyWasher washer, JSONObject jsonData) {
        // The washer parses the raw JSON into a status; without statusData an empty string is
        // returned and the forward goes ahead with it.
        CandyApplianceStatus applianceStatus = washer.applianceStatusWithJSON(jsonData);
        if (applianceStatus.statusData == null) return "";
        JSONObject jsonObject = applianceStatus.statusData;
        try {
            // This changes the statusData object in place; a JSONException is only printed, and
            // serialization continues with whatever keys were added.
            jsonObject.put("macAddress", washer.macAddress);
            jsonObject.put("forwarded", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is turned into a parameter string by CandyJSONUtility.urlWithJsonObject,
        // which handleStatusResponse then encrypts.
        return CandyJSONUtility.urlWithJsonObject(jsonObject);
    }

    /**
     * One shared listener instance, used by forwardStatus and handed out by getFillRatioListener.
     */
    private ServiceListener<JSONObject> mFillRatioListener = new ServiceListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response, boolean isLocal) {
            CandyApplianceStatus status = CandyWasherStatus.statusWithResponse(response);
            // The fill ratio is persisted only when the parsed status has a non-null "FillR"
            // entry; otherwise the stored value is left as it was.
            if(status.isNotNull("FillR")) {
                String fillRatio = status.get("FillR");
                Preferences.getInstance(mContext).setFillingRatio(mContext, fillRatio);
            }
        }

        @Override
        public void onError(String errorTitle, Integer errorCode, boolean isLocal) {

        }
    };

    /**************************************************************************
     * RetrofitCalls
     **************************************************************************/
    interface StatusAPI {
        /**
         * Paths are relative and resolve against the base URL of whichever client created the API.
         */
        @GET("api/av1/listen.json")
        Call<ResponseBody> forwardStatus(@QueryMap Map<String, String> params);

        @GET("api/v1/appliances/{applianceId}.json?with_programs=0")
        Call<ResponseBody> getFillRatio(@Path("applianceId") String uid);

        /**
         * Local endpoint on the appliance; encrypted is 1 or 0 as chosen in getStatus.
         */
        @GET("http-read.json")
        Call<ResponseBody> getStatus(@Query("encrypted") int encrypted);

        @GET("api/v1/appliances/{applianceId}.json?with_programs=0")
        Call<ResponseBody> getStatusRemote(@Path("applianceId") String uid);

        @GET("WASHER/http-read.json")
        Call<ResponseBody> getStatusSinatra(@Query("encrypted") int encrypted);
    }

    /**************************************************************************
     * Getters & Setters
     **************************************************************************/
    public ServiceListener<JSONObject> getFillRatioListener() {
        // Returns the same instance every time, so outside callers get the same Preferences-saving
        // behavior when calling getFillRatio.
        return mFillRatioListener;
    }
}
