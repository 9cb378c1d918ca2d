/*
 * Reads an appliance's status either from the appliance itself over the local network or from the
 * remote API, and relays a locally read status to the remote API. getStatus picks the route from
 * canUseLocal and the stored address, decrypts local replies with the shared key, and reports to a
 * ServiceListener. handleStatusResponse checks the token and builds an encrypted query map, which
 * forwardStatus sends. A successful forward notifies the washer and then starts getFillRatio,
 * whose shared listener saves the FillR value in Preferences. Failures are reported to listeners
 * or washer callbacks, never thrown.
 */
package it.pelralix.core.axibianca.services.status;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.NetworkManager;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.NetworkOperation;
import it.pelralix.core.axibianca.services.BaseService;
import it.pelralix.core.axibianca.services.ServiceListener;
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

import javax.net.ssl.HttpsURLConnection;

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
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    public StatusService(Context ctx, String address, String encryptionKey) {
        super(ctx, address, encryptionKey);
    }

    /**
     * Results arrive asynchronously: onSuccess gets the parsed JSON, and onError gets the app name
     * as its message plus either the HTTP code or null for transport and parse failures. Both
     * carry whether the local route was used.
     */
    public void getStatus(final String applianceId, final ServiceListener<JSONObject> listener) {
        StatusAPI appliancesAPI = getRetrofitClient().create(StatusAPI.class);
        Call<ResponseBody> callStatus;
        // The local route needs both the base class to allow local access and the stored address
        // to be a valid URL; otherwise the remote API is asked by appliance id.
        final boolean isLocalNetwork = canUseLocal() && URLUtil.isValidUrl(mAddress);

        if (isLocalNetwork) {
            Log.d(TAG, "Getting status local..");
            // The encrypted query flag is 1 whenever USE_ENCRYPTION is on, matching the decryption
            // step in onResponse.
            callStatus = appliancesAPI.getStatus(CandyApplication.USE_ENCRYPTION && isLocalNetwork ? 1 : 0);
        } else {
            Log.d(TAG, "Getting status remote..");
            callStatus = appliancesAPI.getStatusRemote(applianceId);
        }
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        // Decryption must run before JSON parsing, because the encrypted local
                        // body is not JSON; remote replies are parsed as received.
                        if (CandyApplication.USE_ENCRYPTION && isLocalNetwork) {
                            result = CandySecurityUtility.xorDecrypt(result, mEncryptionKey);
                        }
                        JSONObject json = new JSONObject(result);

                        Log.d(TAG, "Get status: success");

                        listener.onSuccess(json, isLocalNetwork);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Get status: error " + e.getMessage());
                        // Read and parse failures pass a null code, which sets them apart from
                        // HTTP errors.
                        listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                    }
                } else {
                    Log.d(TAG, "Get status: error " + response.code());

                    // For example, a 401 reply starts a token check and is still reported through
                    // onError with code 401.
                    if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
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

                    listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                t.printStackTrace();
            }
        };

        // Local calls go through the NetworkManager queue, while remote calls are enqueued on
        // Retrofit directly.
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, callStatus, callback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            callStatus.enqueue(callback);
        }
    }

    /**
     * Uses the remote client and the same appliance endpoint as getStatusRemote. The reply is
     * parsed without decryption, and every callback reports local as false.
     */
    public void getFillRatio(String applianceId, ServiceListener<JSONObject> listener) {
        StatusAPI appliancesAPI = getRemoteClient().create(StatusAPI.class);
        Call<ResponseBody> callFillRatio;

        Log.d(TAG, "Getting fill ratio remote..");
        callFillRatio = appliancesAPI.getStatusRemote(applianceId);

        callFillRatio.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);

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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(mContext.getString(R.string.app_name), null, false);
            }
        });
    }

    /**
     * Sends the given query map to the remote listen endpoint and reports to the washer instead of
     * a listener. The reply body is always xor-decrypted with the shared key before parsing.
     */
    public void forwardStatus(HashMap<String, String> statusParams, final CandyWasher washer) {
        StatusAPI appliancesAPI = getRemoteClient().create(StatusAPI.class);
        Call<ResponseBody> call;

        if (canUseLocal() && URLUtil.isValidUrl(mAddress)) {
        }

        call = appliancesAPI.forwardStatus(statusParams);

        Log.d(TAG, "Forwarding status..");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();

                        result = CandySecurityUtility.xorDecrypt(result, mEncryptionKey);

                        JSONObject json = new JSONObject(result);

                        Log.d(TAG, "Forward status: success");

                        washer.onStatusForwardToCandySuccess(json);

                        // A successful forward chains a remote fill-ratio read for the same washer
                        // uid, and its result lands in mFillRatioListener.
                        getFillRatio(washer.uid, mFillRatioListener);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "Forward status: error " + e.getMessage());
                        // Read and parse errors, non-2xx replies (wrapped in a Throwable holding
                        // the HTTP message) and transport failures all end in
                        // onStatusForwardToCandyFailed.
                        washer.onStatusForwardToCandyFailed(e);
                    }
                } else {
                    Log.d(TAG, "Forward status: error " + response.code());
                    washer.onStatusForwardToCandyFailed(new Throwable(response.message()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Forward status: error " + t.getMessage());
                washer.onStatusForwardToCandyFailed(t);
                t.printStackTrace();
            }
        });
    }

    /**
     * Does nothing unless the device is on the local network and the internet is reachable,
     * because forwarding needs the remote API.
     */
    public void handleStatusResponse(final JSONObject response, final CandyWasher washer) {
        if (CandyNetworkUtility.isLocalNetwork(mContext)) {
            if (!CandyNetworkUtility.isInternetAvailable(mContext, false)) {
                return;
            }

            // checkToken receives two callbacks. The first builds and forwards the status; the
            // second logs to Crashlytics and hands the unauthorized case to handleUnauthorized.
            CandyNetworkUtility.checkToken(mContext, new Runnable() {
                @Override
                public void run() {
                    String paramsString = getForwardStatusParams(washer, response);

                    LinkedHashMap<String, String> statusParams = new LinkedHashMap<>();
                    // The data value below is always encrypted, so this flag is fixed at 1.
                    // LinkedHashMap keeps the query keys in insertion order: encrypted,
                    // macAddress, data, then forwarded when present.
                    statusParams.put("encrypted", Integer.toString(1));
                    statusParams.put("macAddress", washer.macAddress);
                    statusParams.put("data", CandySecurityUtility.xorEncrypt(paramsString, mEncryptionKey));
                    // forwarded=android is added as a plain parameter only when isEncrypted()
                    // returns false; the same marker is already inside the encrypted data.
                    if (!isEncrypted()) {
                        statusParams.put("forwarded", "android");
                    }

                    forwardStatus(statusParams, washer);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Crashlytics.log("onStatusRequestSuccess " + StatusService.this.getClass().getCanonicalName());
                    CandyNetworkUtility.handleUnauthorized(mContext);
                }
            });
        }
    }

    /**
     * Turns the washer's parsed status into a URL-parameter string ready for encryption. It
     * returns an empty string when the status has no statusData.
     */
    private String getForwardStatusParams(CandyWasher washer, JSONObject response) {
        CandyApplianceStatus status = washer.applianceStatusWithJSON(response);

        if (status.statusData == null) return "";


        JSONObject tempJSON = status.statusData;
        String urlParameters;

        try {
            // Adds the MAC address and the forwarded marker into the statusData object itself. A
            // JSONException is only printed, and the string is built from whatever was added.
            tempJSON.put("macAddress", washer.macAddress);
            tempJSON.put("forwarded", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        urlParameters = CandyJSONUtility.urlWithJsonObject(tempJSON);

        return urlParameters;
    }


    /**
     * Shared listener for the fill-ratio read chained after each successful forward. Errors are
     * ignored, and only a non-null FillR value is saved to Preferences.
     */
    private ServiceListener<JSONObject> mFillRatioListener = new ServiceListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject response, boolean local) {
            CandyApplianceStatus applianceStatus = CandyWasherStatus.statusWithResponse(response);
            if (applianceStatus.isNotNull("FillR")) {
                String fillRatio = applianceStatus.get("FillR");
                Preferences.getInstance(mContext).setFillingRatio(mContext, fillRatio);
            }
        }

        @Override
        public void onError(String errorMessage, Integer errorCode, boolean local) {
        }
    };

    /**
     * Exposes the same listener so that other fill-ratio reads also store FillR.
     */
    public ServiceListener<JSONObject> getFillRatioListener() { return mFillRatioListener; }


    /**
     * Paths are relative to the base URL of the Retrofit client that creates this interface.
     * http-read.json is called only on the local route; the appliance and listen.json paths are
     * used remotely.
     */
    interface StatusAPI {
        @GET("api/av1/listen.json")
        Call<ResponseBody> forwardStatus(@QueryMap Map<String, String> options);

        @GET("api/v1/appliances/{id}.json?with_programs=0")
        Call<ResponseBody> getFillRatio(@Path("id") String applianceId);

        @GET("api/v1/appliances/{id}.json?with_programs=0")
        Call<ResponseBody> getStatusRemote(@Path("id") String applianceId);

        @GET("http-read.json")
        Call<ResponseBody> getStatus(@Query("encrypted") int encrypted);
    }

}
