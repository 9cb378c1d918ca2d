/*
 * Fetches appliance status, either straight from the appliance's local address or from the cloud
 * by appliance id, and relays dishwasher status to the cloud. getStatus picks the local or remote
 * route, decrypts local replies when encryption is on, and reports to a ServiceListener with a
 * flag saying which route was used. handleStatusResponse starts a chain: after a token check it
 * builds and encrypts the status parameters, forwardStatus sends them, and a successful forward
 * triggers getFillRatio, whose shared listener stores the FillR value in Preferences. Results
 * arrive asynchronously through Retrofit callbacks or the NetworkManager queue.
 */
package it.pelralix.core.nautilus.services.status;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyWasherStatus;
import it.pelralix.core.nautilus.manager.NetworkManager;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.NetworkOperation;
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
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class StatusService extends BaseService {
  /**
   * Built from the runtime class, so a subclass logs under its own simple name.
   */
  private final String TAG = this.getClass().getSimpleName();
  /**
   * API interface
   */
  interface StatusAPI {
    /**
     * Query parameters come from the caller's map, so their order follows that map's iteration
     * order.
     */
    @GET("api/av1/listen.json")
    Call<ResponseBody> forwardStatus(@QueryMap Map<String, String> data);
    /**
     * Both appliance endpoints hit the same URL, with with_programs=0 fixed in the path.
     */
    @GET("api/v1/appliances/{applianceId}.json?with_programs=0")
    Call<ResponseBody> getFillRatio(@Path("applianceId") String uid);
    @GET("api/v1/appliances/{applianceId}.json?with_programs=0")
    Call<ResponseBody> getStatusRemote(@Path("applianceId") String uid);
    /**
     * Relative path resolved against the local client's base address; the int becomes encrypted=1
     * or encrypted=0.
     */
    @GET("http-read.json")
    Call<ResponseBody> getStatus(@Query("encrypted") int encrypted);
  }

  public StatusService(Context context, String mAddress, String mEncryptionKey) {
    super(context, mAddress, mEncryptionKey);
  }

  /**
   * Gets status of the appliance, calls the callback
   * @param uid the appliance id
   * @param callback the callback
   */
  public void getStatus(String uid, ServiceListener<JSONObject> callback) {
    StatusAPI client = getRetrofitClient().create(StatusAPI.class);
    // The local route needs both canUseLocal() and a well-formed mAddress; for example, if
    // mAddress is not a valid URL, the remote endpoint is used even when canUseLocal() is true.
    boolean isNetworkLocal = canUseLocal() && URLUtil.isValidUrl(mAddress);

    Call<ResponseBody> call;
    if (isNetworkLocal) {
      Log.d(TAG, "Getting status local..");
      // Inside this branch isNetworkLocal is true, so the flag is 1 when USE_ENCRYPTION is on and
      // 0 otherwise, matching the decryption test in onResponse.
      int isEncrypted = CandyApplication.USE_ENCRYPTION ? (isNetworkLocal ? 1 : 0) : 0;
      call = client.getStatus(isEncrypted);
    } else {
      Log.d(TAG, "Getting status remote..");
      // Remote reads use getRetrofitClient() like the local one, unlike getFillRatio and
      // forwardStatus, which use getRemoteClient().
      call = client.getStatusRemote(uid);
    }

    // Final copy captured by the anonymous callback, so each reply is decrypted and flagged by the
    // route chosen when the call was made.
    final boolean local = isNetworkLocal;
    Callback<ResponseBody> retroCallback = new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> responseCall, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          try {
            // Reads the whole body once; a read failure lands in the IOException branch below.
            String string = response.body().string();
            JSONObject jsonObject;
            // Only local replies are decrypted, and only with encryption on; remote replies are
            // parsed as plain JSON.
            if (CandyApplication.USE_ENCRYPTION && local) {
              String decoded = CandySecurityUtility.xorDecrypt(string, mEncryptionKey);
              jsonObject = new JSONObject(decoded);
            } else {
              jsonObject = new JSONObject(string);
            }

            Log.d(TAG, "Get status: success");
            callback.onSuccess(jsonObject, local);
          } catch (JSONException | IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Get status: error " + e.getMessage());
            // Parse or read failures report a null error code, so listeners cannot tell them from
            // transport failures by code alone.
            callback.onError(mContext.getString(R.string.app_name), null, local);
          }
        } else {
          Log.d(TAG, "Get status: error " + response.code());
          // A 401 starts a token check whose two callbacks do nothing here; the listener still
          // gets the 401 code below.
          if (response.code() == 401) {
            CandyNetworkUtility.checkToken(mContext, new Runnable() {
              @Override
              public void run() {}
            }, new Runnable() {
              @Override
              public void run() {}
            });
          }
          callback.onError(mContext.getString(R.string.app_name), response.code(), local);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> responseCall, Throwable throwable) {
        callback.onError(mContext.getString(R.string.app_name), null, local);
      }
    };

    // Local requests go through the shared NetworkManager queue rather than Retrofit's own
    // dispatcher; remote ones are enqueued directly.
    if (isNetworkLocal) {
      NetworkOperation operation = new NetworkOperation(1, call, retroCallback);
      NetworkManager.getInstance().addToQueue(operation);
    } else {
      call.enqueue(retroCallback);
    }
  }

  /**
   * Gets the remote filling ratio of a machine and calls the callback
   * @param uid the appliance id
   * @param callback the callback
   */
  public void getFillRatio(String uid, ServiceListener<JSONObject> callback) {
    // Always remote: it reuses the getStatusRemote endpoint and reports isLocalNetwork as false in
    // every outcome.
    StatusAPI client = getRemoteClient().create(StatusAPI.class);

    Log.d(TAG, "Getting fill ratio remote..");

    Call<ResponseBody> call = client.getStatusRemote(uid);

    call.enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> responseCall, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          try {
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            Log.d(TAG, "Get fill ratio: success");
            callback.onSuccess(jsonObject, false);
          } catch (JSONException | IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Get fill ratio: error " + e.getMessage());
            callback.onError(mContext.getString(R.string.app_name), null, false);
          }
        } else {
          Log.d(TAG, "Get fill ratio: error " + response.code());
          callback.onError(mContext.getString(R.string.app_name), response.code(), false);
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> responseCall, Throwable throwable) {
        callback.onError(mContext.getString(R.string.app_name), null, false);
      }
    });
  }

  /**
   * Fordwards the status received to Candy Cloud
   * @param parameters the status to be fordwarded
   * @param dishwasher the dishasher that produced the status
   */
  public void forwardStatus(HashMap<String, String> parameters, final CandyDishWasher dishwasher) {
    // The map's insertion order (a LinkedHashMap from handleStatusResponse) sets the query string
    // order.
    StatusAPI client = getRemoteClient().create(StatusAPI.class);
    Call<ResponseBody> call = client.forwardStatus(parameters);

    Log.d(TAG, "Forwarding status..");
    call.enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> responseCall, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
          try {
            String string = response.body().string();
            // The forward reply is always decrypted with mEncryptionKey, whatever the
            // USE_ENCRYPTION setting.
            String decoded = CandySecurityUtility.xorDecrypt(string, mEncryptionKey);
            JSONObject jsonObject = new JSONObject(decoded);

            Log.d(TAG, "Forward status: success");
            dishwasher.onStatusForwardToCandySuccess(jsonObject);
            // Only after a successful forward is the remote status fetched, so the stored fill
            // ratio reflects the cloud's copy.
            getFillRatio(dishwasher.uid, getFillRatioListener());
          } catch (JSONException | IOException e) {
            e.printStackTrace();
            Log.d(TAG, "Forward status: error " + e.getMessage());
            dishwasher.onStatusForwardToCandyFailed(e);
          }
        } else {
          Log.d(TAG, "Forward status: error " + response.code());
          // An HTTP error is wrapped as a Throwable carrying only the response message; the status
          // code is only logged.
          dishwasher.onStatusForwardToCandyFailed(new Throwable(response.message()));
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d(TAG, "Forward status: error " + t.getMessage());
        dishwasher.onStatusForwardToCandyFailed(t);
      }
    });
  }

  /**
   * Handles the status response from a dishwasher by encrypting and forwarding it to Candy Cloud
   * @param statusResponse the status response
   * @param dishwasher the dishwasher that produced the status
   */
  public void handleStatusResponse(final JSONObject statusResponse, final CandyDishWasher dishwasher) {
    // Does nothing off the local network or without internet; the status is then dropped, not
    // queued.
    if (CandyNetworkUtility.isLocalNetwork(mContext)) {
      if (!CandyNetworkUtility.isInternetAvailable(mContext, false)) {
        return;
      }

      // The first Runnable runs when the token check passes and builds the forward; the second
      // logs to Crashlytics and hands control to the unauthorized handler.
      CandyNetworkUtility.checkToken(mContext, new Runnable() {
        @Override
        public void run() {
          String forwardStatusParameters = getForwardStatusParams(dishwasher, statusResponse);
          // LinkedHashMap keeps the order encrypted, macAddress, data, then forwarded when
          // present.
          HashMap<String, String> parameters = new LinkedHashMap<>();

          // "encrypted" is always 1 here because data is always XOR-encrypted on the next lines.
          parameters.put("encrypted", Integer.toString(1));
          parameters.put("macAddress", dishwasher.macAddress);

          String data = CandySecurityUtility.xorEncrypt(forwardStatusParameters, mEncryptionKey);
          parameters.put("data", data);

          // The plain "forwarded" marker is added only when isEncrypted() is false; the encrypted
          // payload already carries it.
          if (!isEncrypted()) parameters.put("forwarded", "android");

          forwardStatus(parameters, dishwasher);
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
   * Provides the parameters for forwarding to Candy Cloud
   * @param dishwasher the dishwasher that produced the status
   * @param statusResponse the status response
   * @return the parameters string for forwarding
   */
  private String getForwardStatusParams(CandyDishWasher dishwasher, JSONObject statusResponse) {
    // The dishwasher parses the raw response into an appliance status; only its statusData is
    // forwarded.
    CandyApplianceStatus applianceStatus = dishwasher.applianceStatusWithJSON(statusResponse);

    if (applianceStatus.statusData == null) {
      // With no statusData the empty string is still encrypted and forwarded by the caller.
      return "";
    }

    JSONObject data = applianceStatus.statusData;

    try {
      // Mutates the appliance status's statusData in place; a JSONException here is only printed,
      // and whatever keys were added are still serialized.
      data.put("macAddress", dishwasher.macAddress);
      data.put("forwarded", "android");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Turns the JSON object into a URL-style parameter string, which the caller then encrypts into
    // the "data" parameter.
    return CandyJSONUtility.urlWithJsonObject(data);
  }

  /**
   * Stores the filling ratio from the remote status fetched after the status has been forwarded
   */
  private ServiceListener<JSONObject> mFillRatioListener = new ServiceListener<JSONObject>() {
    @Override
    public void onSuccess(JSONObject result, boolean isLocalNetwork) {
      CandyApplianceStatus status = CandyWasherStatus.statusWithResponse(result);

      // Writes the preference only when FillR is present and not null, so a missing value leaves
      // the stored ratio unchanged.
      if (status.isNotNull("FillR")) {
        String fillRatio = status.get("FillR");
        Preferences.getInstance(mContext).setFillingRatio(mContext, fillRatio);
      }
    }

    @Override
    public void onError(String message, Integer errorCode, boolean isLocalNetwork) {}
  };

  public ServiceListener<JSONObject> getFillRatioListener() {
    return mFillRatioListener;
  }
}
