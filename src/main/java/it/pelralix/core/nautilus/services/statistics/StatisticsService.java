/*
 * Fetches dishwasher statistics from the appliance over the local network and exchanges them with
 * a remote server. Local retrieval is a prepare request linked to a retrieve request, both wrapped
 * as NetworkOperation objects for the shared NetworkManager queue, and both built only when
 * canUseLocal() holds. Remote upload and remote retrieval both POST a StatisticsRemoteWrapper with
 * the stored access token to the same endpoint, differing in the timestamp and counters they fill
 * in. Results and errors reach a ServiceListener together with the canUseLocal() flag.
 */
package it.pelralix.core.nautilus.services.statistics;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.nautilus.manager.NetworkManager;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.NetworkOperation;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.StatisticsRemoteWrapper;
import it.pelralix.core.nautilus.services.BaseService;
import it.pelralix.core.nautilus.services.ServiceListener;

import java.io.IOException;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Statistic service class.
 *
 * Contains all the logic to retrieve local and remote statistics from the appliance.
 */
public class StatisticsService extends BaseService {

    private final String TAG = getClass().getSimpleName();

    public StatisticsService(Context mContext, String mBaseUrl, String mEncryptionKey) {
        super(mContext, mBaseUrl, mEncryptionKey);
    }

    // ==== Interface ====

    interface StatisticsAPI {
        /**
         * Unlike the enrollment path, these relative paths resolve against the full base URL of
         * the client. The encrypted flag is sent as an int query parameter, 0 or 1.
         */
        @GET("http-prepareStatistics.json")
        Call<ResponseBody> prepareStatistics(@Query("encrypted") int encrypted);

        @GET("http-getStatistics.json")
        Call<ResponseBody> retrieveStatistics(@Query("encrypted") int encrypted);

        /**
         * Serves both remote methods; the access token travels as a query parameter rather than a
         * header.
         */
        @Headers("Content-Type: application/json")
        @POST("api/v1/appliance_statistics.json")
        Call<ResponseBody> uploadStatisticsRemote(@Body StatisticsRemoteWrapper statistics, @Query("access_token") String accessToken);
    }

    // ==== Public methods ====

    /**
     * Retrives all statistics from local appliance.
     *
     * First prepares them and then retrieves them.
     */
    public void retrieveLocalStatistics(final ServiceListener<JSONObject> listener) {
        // Prepara statistics
        NetworkOperation prepareStatisticsOp = getPrepareStatisticsOperation(null);
        // Retrieve statistics
        NetworkOperation retrieveStatisticsOp = getRetrieveStatisticsOperation(listener);
        // The prepare step was built with a null listener, so its outcome is only logged and the
        // caller's listener sits on the retrieve step. Only the prepare operation is queued; the
        // retrieve operation is attached to it through setLinkedOperationSuccess rather than
        // queued directly.
        if (prepareStatisticsOp != null && retrieveStatisticsOp != null) {
            prepareStatisticsOp.setLinkedOperationSuccess(retrieveStatisticsOp);
            NetworkManager.getInstance().addToQueue(prepareStatisticsOp);
        } else {
            Log.e(TAG, "Bianca statistics retrieval: error creating local network operations");
            if (listener != null) {
                // Both builders return null when canUseLocal() is false, so this error branch is
                // the non-local case and reports false as the local flag.
                listener.onError(mContext.getString(R.string.app_name), null, false);
            }
        }
    }

    /**
     * Update the statistics for the remote appliance on remote server.
     */
    public void updateRemoteStatistics(Statistics statistics, final ServiceListener<ResponseBody> listener) {
        // Prepare call
        StatisticsAPI api = getRemoteClient().create(StatisticsAPI.class);
        // This flag only labels the result for the listener; the request itself always goes
        // through the remote client.
        final boolean localNetworkCall = canUseLocal();
        Log.d(TAG, "Updating REMOTE statistics ...");

        DishWasher dishWasher = CandyDataManager.getInstance(mContext).getNautilusDishwasher();
        // Without a stored dishwasher nothing is sent and the listener gets an error with a null
        // code.
        if (dishWasher != null) {
            final StatisticsRemoteWrapper remoteWrapper = new StatisticsRemoteWrapper();
            // Milliseconds are divided down to whole seconds before the int cast, e.g.
            // 1,234,567,890,123 ms becomes 1,234,567,890.
            remoteWrapper.setLastUploadTimestamp((int) (new Date().getTime() / 1000));
            remoteWrapper.setCounters(statistics);
            remoteWrapper.setApplianceId(dishWasher.uid);

            // The token is loaded from storage on each call, so a token saved after this service
            // was created is still picked up.
            final String accessToken = CandyDataManager.loadToken(mContext);
            Call<ResponseBody> call = api.uploadStatisticsRemote(remoteWrapper, accessToken);
            call.enqueue(
                    new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                Log.d(TAG, "Updating REMOTE statistics: success");
                                // The raw body is handed over unread; as with any OkHttp
                                // ResponseBody, the listener must consume or close it.
                                listener.onSuccess(response.body(), localNetworkCall);
                            } else {
                                Log.d(TAG, "Updating REMOTE statistics: error " + response.code());
                                listener.onError(mContext.getString(R.string.app_name), response.code(), localNetworkCall);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.d(TAG, "Updating REMOTE statistics: error " + t.getMessage());
                            // Connection failures pass the exception message as the first
                            // argument, whereas HTTP errors pass the app name.
                            listener.onError(t.getMessage(), null, localNetworkCall);
                        }
                    }
            );
        } else {
            Log.d(TAG, "Updating REMOTE statistics: error no dishwasher");
            listener.onError(mContext.getString(R.string.app_name), null, localNetworkCall);
        }
    }

    public void retrieveRemoteStatistics(final ServiceListener<ResponseBody> listener) {
        // Prepare call
        StatisticsAPI api = getRemoteClient().create(StatisticsAPI.class);
        final boolean localNetworkCall = canUseLocal();
        Log.d(TAG, "Retrieving REMOTE statistics ...");

        DishWasher dishWasher = CandyDataManager.getInstance(mContext).getNautilusDishwasher();

        final StatisticsRemoteWrapper remoteWrapper = new StatisticsRemoteWrapper();
        // Retrieval reuses the upload endpoint: a zero timestamp is sent, and an empty counter
        // string is set in place of real counters.
        remoteWrapper.setLastUploadTimestamp(0);

        // With no stored dishwasher the request is still sent, carrying neither an appliance id
        // nor counters.
        if (dishWasher != null) {
            remoteWrapper.setApplianceId(dishWasher.uid);
            remoteWrapper.setCountersFromString("");
        }

        final String accessToken = CandyDataManager.loadToken(mContext);
        Call<ResponseBody> call = api.uploadStatisticsRemote(remoteWrapper, accessToken);

        call.enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Retrieve REMOTE statistics: success");
                            ResponseBody body = response.body();
                            listener.onSuccess(body, localNetworkCall);
                        } else {
                            Log.d(TAG, "Retrieve REMOTE statistics: error " + response.code());
                            listener.onError(mContext.getString(R.string.app_name), response.code(), localNetworkCall);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "Retrieve REMOTE statistics: error " + t.getMessage());
                        listener.onError(t.getMessage(), null, localNetworkCall);
                    }
                }
        );
    }

    // ==== Network operation ====

    private NetworkOperation getPrepareStatisticsOperation(final ServiceListener<ResponseBody> listener) {
        // Local steps use getRetrofitClient(), while both remote methods use getRemoteClient().
        StatisticsAPI api = getRetrofitClient().create(StatisticsAPI.class);
        final boolean localNetworkCall = canUseLocal();
        if (localNetworkCall) {
            Log.d(TAG, "Preparing statistics local..");
            // The prepare request always asks with encrypted=0, whereas the retrieve step sends
            // the application's encryption flag.
            Call<ResponseBody> call = api.prepareStatistics(0);
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Prepare statistics: success");
                        if (listener != null) {
                            listener.onSuccess(response.body(), localNetworkCall);
                        }
                    } else {
                        Log.d(TAG, "Prepare statistics: error " + response.code());
                        if (listener != null) {
                            listener.onError(mContext.getString(R.string.app_name), response.code(), localNetworkCall);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "Prepare statistics: error " + t.getMessage());
                    if (listener != null) {
                        listener.onError(mContext.getString(R.string.app_name), null, localNetworkCall);
                    }
                }
            };

            return new NetworkOperation(
                    15,
                    call,
                    callback
            );
        } else {
            // Null tells retrieveLocalStatistics that the local path is unavailable, so no partial
            // chain is queued.
            return null;
        }
    }

    private NetworkOperation getRetrieveStatisticsOperation(final ServiceListener<JSONObject> listener) {
        StatisticsAPI api = getRetrofitClient().create(StatisticsAPI.class);
        final boolean localNetworkCall = canUseLocal();
        if (localNetworkCall) {
            Log.d(TAG, "Retrieving LOCAL statistics ...");
            // Sends 1 when CandyApplication.USE_ENCRYPTION is on, else 0; the same flag decides
            // below whether the reply is XOR-decrypted with mEncryptionKey.
            Call<ResponseBody> call = api.retrieveStatistics(CandyApplication.USE_ENCRYPTION ? 1 : 0);

            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Retrieve LOCAL statistics: success");
                        try {
                            // Decrypt response
                            String body = response.body().string();
                            // localNetworkCall is always true inside this branch, so decryption
                            // depends only on USE_ENCRYPTION.
                            if (CandyApplication.USE_ENCRYPTION && localNetworkCall) {
                                body = CandySecurityUtility.xorDecrypt(body, mEncryptionKey);
                            }

                            JSONObject jsonObject = new JSONObject(body);
                            if (listener != null) {
                                listener.onSuccess(jsonObject, localNetworkCall);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            // Error body from server
                            Log.d(TAG, "Retrieving LOCAL statistics: error " + e.getMessage());
                            // An unreadable body or one that is not JSON reaches the listener as
                            // an error with a null code, the same shape as an HTTP failure without
                            // a status.
                            if (listener != null) {
                                listener.onError(mContext.getString(R.string.app_name), null, localNetworkCall);
                            }
                        }
                    } else {
                        Log.d(TAG, "Retrieve LOCAL statistics: error " + response.code());
                        if (listener != null) {
                            listener.onError(mContext.getString(R.string.app_name), response.code(), localNetworkCall);

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Connection error
                    Log.d(TAG, "Retrieve LOCAL statistics: error " + t.getMessage());
                    if (listener != null) {
                        // Unlike the other error paths of the local steps, a connection failure
                        // here passes the exception message instead of the app name.
                        listener.onError(t.getMessage(), null, localNetworkCall);
                    }
                }
            };

            return new NetworkOperation(
                    1,
                    call,
                    callback
            );
        } else {
            return null;
        }
    }
}
