/*
 * Reads washing statistics from the appliance's local server, and uploads or fetches statistics
 * and eco-index data on the remote server for the washer stored in CandyDataManager. A local read
 * takes two requests, prepareStatistics then getStatistics. Each is wrapped as a NetworkOperation;
 * the retrieve operation is attached to the prepare operation as its linked success operation, and
 * only prepare is put on the NetworkManager queue. Remote calls are enqueued directly on the
 * client from getRemoteClient, with the stored access token as a query parameter. Local replies
 * are decrypted when CandyApplication.USE_ENCRYPTION is set.
 */
package it.pelralix.core.axibianca.services.statistics;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.NetworkManager;
import it.pelralix.core.axibianca.model.NetworkOperation;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.model.statistics.StatisticsRemoteWrapper;
import it.pelralix.core.axibianca.services.BaseService;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.datamanager.CandyDataManager;

import java.io.IOException;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class StatisticsService extends BaseService {
    private final String TAG = getClass().getSimpleName();

    /**
     * Local endpoints take encrypted=1 or 0 from USE_ENCRYPTION, while remote ones need
     * access_token. Both remote statistics methods go through uploadStatisticsRemote, the only
     * POST here.
     */
    interface StatisticsAPI {
        @GET("http-prepareStatistics.json")
        Call<ResponseBody> prepareStatistics(@Query("encrypted") int encrypted);

        @GET("http-getStatistics.json")
        Call<ResponseBody> retrieveStatistics(@Query("encrypted") int encrypted);

        @Headers({"Content-Type: application/json"})
        @POST("api/v1/appliance_statistics.json")
        Call<ResponseBody> uploadStatisticsRemote(@Body StatisticsRemoteWrapper statisticsRemoteWrapper, @Query("access_token") String accessToken);

        @GET("api/v1/appliance_activities.json")
        Call<ResponseBody> retrieveEcoIndex(@Query("appliance_id") String applianceId, @Query("access_token") String accessToken);
    }

    public StatisticsService(Context context, String localServer, String remoteServer) {
        super(context, localServer, remoteServer);
    }

    /**
     * Only logs when canUseLocal() is false, because both builders then return null, and the
     * listener is not called in that case. Prepare is built with a null listener, so its outcome
     * is only logged.
     */
    public void retrieveLocalStatistics(final ServiceListener<JSONObject> listener) {
        NetworkOperation prepareOperation = getPrepareStatisticsOperation(null);
        NetworkOperation retrieveOperation = getRetrieveStatisticsOperation(listener);

        if ((null != prepareOperation) && (null != retrieveOperation)) {
            // Retrieve is never queued directly here; it depends on prepare's linked-success
            // handling inside NetworkOperation and NetworkManager.
            prepareOperation.setLinkedOperationSuccess(retrieveOperation);
            NetworkManager.getInstance().addToQueue(prepareOperation);

        } else {
            Log.e(TAG, "Bianca statistics retrieval: error creating local network operations");
        }
    }

    /**
     * Builds the local prepare call and its callback without sending them, or returns null when
     * off the local network. The listener may be null, so each branch checks it before calling.
     */
    private NetworkOperation getPrepareStatisticsOperation(final ServiceListener<ResponseBody> listener) {
        Retrofit retrofit = getRetrofitClient();
        StatisticsAPI client = retrofit.create(StatisticsAPI.class);

        // canUseLocal() is read once and captured, so the callbacks report the network state at
        // build time, not at reply time.
        final boolean isLocalNetwork = canUseLocal();
        if (isLocalNetwork) {
            Log.d(TAG, "Preparing statistics local..");
            Call<ResponseBody> prepareCall = client.prepareStatistics(CandyApplication.USE_ENCRYPTION ? 1 : 0);

            Callback<ResponseBody> callBack = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Prepare statistics: success");
                        // Passes the body on unread; with the null listener from
                        // retrieveLocalStatistics this branch only logs.
                        if (listener != null)
                            listener.onSuccess(response.body(), isLocalNetwork);

                    } else {
                        Log.d(TAG, "Prepare statistics: error " + response.code());
                        if (listener != null)
                            listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "Prepare statistics: error " + t.getMessage());
                    if (listener != null)
                        listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            };

            return new NetworkOperation(15, prepareCall, callBack);
        }
        else {
            return null;
        }
    }


    /**
     * Same structure as the prepare builder, except that the body is read as a string, decrypted
     * when USE_ENCRYPTION is set, and parsed into a JSONObject before it reaches the listener.
     */
    private NetworkOperation getRetrieveStatisticsOperation(final ServiceListener<JSONObject> listener) {
        Retrofit retrofit = getRetrofitClient();
        StatisticsAPI client = retrofit.create(StatisticsAPI.class);
        final boolean isLocalNetwork = canUseLocal();
        if (isLocalNetwork) {
            Log.d(TAG, "Retrieving LOCAL statistics ...");
            Call<ResponseBody> call = client.retrieveStatistics(CandyApplication.USE_ENCRYPTION ? 1 : 0);

            final Callback<ResponseBody> callBack = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Retrieve LOCAL statistics: success");
                        try {
                            // string() reads the whole body at once and can throw IOException,
                            // which is caught below together with JSON parse errors.
                            String rawResponse = response.body().string();
                            if (CandyApplication.USE_ENCRYPTION && isLocalNetwork) {
                                // The request's encrypted query flag and this decrypt step both
                                // follow USE_ENCRYPTION, so a request asked for in plain form is
                                // not decrypted.
                                rawResponse = CandySecurityUtility.xorDecrypt(rawResponse, mEncryptionKey);
                            }
                            JSONObject jsonObj = new JSONObject(rawResponse);
                            if (listener != null)
                                listener.onSuccess(jsonObj, isLocalNetwork);

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "Retrieving LOCAL statistics: error " + e.getMessage());
                            if (listener != null)
                                listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                        }
                    } else {
                        Log.d(TAG, "Retrieve LOCAL statistics: error " + response.code());
                        if (listener != null)
                            listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "Retrieve LOCAL statistics: error " + t.getMessage());
                    // Transport failures pass the exception message as the first argument, while
                    // HTTP and parse errors pass the app name.
                    if (listener != null)
                        listener.onError(t.getMessage(), null, isLocalNetwork);
                }
            };

            return new NetworkOperation(1, call, callBack);
        }
        else {
            return null;
        }
    }

    /**
     * Posts the given counters to the remote server for the stored washer. If no washer is stored,
     * nothing is sent and the listener is never called.
     */
    public void updateRemoteStatistics(Statistics statistics, final ServiceListener<ResponseBody> listener) {
        Retrofit remoteApi = getRemoteClient();
        StatisticsAPI statisticsService = remoteApi.create(StatisticsAPI.class);

        // Only passed through to the listener; the request itself always goes through the remote
        // client.
        final boolean isLocalNetwork = canUseLocal();

        Log.d(TAG, "Updating REMOTE statistics ...");

        Washer biancaAxi = CandyDataManager.getInstance(mContext).getAxiBiancaWasher();
        if (biancaAxi != null) {
            StatisticsRemoteWrapper body = new StatisticsRemoteWrapper();
            // Seconds since the epoch, truncated to int: for example, 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            body.setLastUploadTimestamp((int) (new Date().getTime() / 1000));
            body.setCounters(statistics);
            body.setApplianceId(biancaAxi.uid);

            // The token from CandyDataManager.loadToken goes into the URL as the access_token
            // query parameter, not into a header.
            Call<ResponseBody> statisticsCall = statisticsService.uploadStatisticsRemote(body, CandyDataManager.loadToken(mContext));

            statisticsCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Updating REMOTE statistics: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "Updating REMOTE statistics: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "Updating REMOTE statistics: error " + t.getMessage());
                    listener.onError(t.getMessage(), null, isLocalNetwork);
                }
            });
        }
    }

    /**
     * Fetches statistics by posting to the upload endpoint with timestamp 0 and empty counters.
     * The reply body reaches the listener unparsed.
     */
    public void retrieveRemoteStatistics(final ServiceListener<ResponseBody> listener) {
        Retrofit remoteApi = getRemoteClient();
        StatisticsAPI statisticsService = remoteApi.create(StatisticsAPI.class);

        final boolean isLocalNetwork = canUseLocal();

        Log.d(TAG, "Retrieving REMOTE statistics ...");

        Washer biancaAxi = CandyDataManager.getInstance(mContext).getAxiBiancaWasher();
        StatisticsRemoteWrapper body = new StatisticsRemoteWrapper();
        body.setLastUploadTimestamp(0);
        // Unlike updateRemoteStatistics, a missing washer does not stop the call: the request is
        // still sent, with only the timestamp set.
        if (biancaAxi != null) {
            body.setApplianceId(biancaAxi.uid);
            body.setCountersFromString("");
        }
        Call<ResponseBody> statisticsCall = statisticsService.uploadStatisticsRemote(body, CandyDataManager.loadToken(mContext));

        statisticsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Retrieve REMOTE statistics: success");
                    ResponseBody statsResponse = response.body();
                    listener.onSuccess(statsResponse, isLocalNetwork);
                } else {
                    Log.d(TAG, "Retrieve REMOTE statistics: error " + response.code());
                    listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Retrieve REMOTE statistics: error " + t.getMessage());
                listener.onError(t.getMessage(), null, isLocalNetwork);
            }
        });
    }


    /**
     * Asks the remote server for the stored washer's activities, always passing false as the local
     * flag to the listener. Returns without any listener call when no washer is stored.
     */
    public void retrieveEcoIndex(final ServiceListener<ResponseBody> listener) {
        Retrofit remoteApi = getRemoteClient();
        StatisticsService.StatisticsAPI statisticsService = remoteApi.create(StatisticsService.StatisticsAPI.class);

        Log.d(TAG, "Retrieving EcoIndex ...");

        Washer biancaAxi = CandyDataManager.getInstance(mContext).getAxiBiancaWasher();
        String token = CandyDataManager.loadToken(mContext);
        // as in retrieveRemoteStatistics: no washer is found in demo before the picker chose one
        if (biancaAxi == null)
            return;

        // request() gives the built request without sending it, so its URL can be logged before
        // enqueue.
        Call<ResponseBody> statisticsCall = statisticsService.retrieveEcoIndex(biancaAxi.uid, token);
        // the access token is kept out of the log
        Log.d(TAG, "Retrieve EcoIndex address: "
                + statisticsCall.request().url().newBuilder().removeAllQueryParameters("access_token").build());
        statisticsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Retrieve EcoIndex: success");
                    ResponseBody statsResponse = response.body();
                    listener.onSuccess(statsResponse, false);
                } else {
                    Log.d(TAG, "Retrieve EcoIndex: error " + response.code() + "\n" + response.toString());
                    listener.onError(mContext.getString(R.string.app_name), response.code(), false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Retrieve EcoIndex: error " + t.getMessage());
                listener.onError(t.getMessage(), null, false);
            }
        });
    }
}
