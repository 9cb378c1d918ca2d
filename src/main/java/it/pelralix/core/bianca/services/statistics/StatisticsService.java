/*
 * Moves appliance statistics between the app, the appliance on the local network and a remote
 * server. Local retrieval is a two-step chain: a prepare operation is queued in
 * BiancaLocalNetworkManager, and the retrieve operation, which carries the caller's listener, is
 * registered as its linked success operation. The two remote methods use getRemoteClient and POST
 * a BiancaStatisticsRemoteWrapper to the same endpoint with the stored access token.
 * updateRemoteStatistics sends the current counters with a timestamp, while
 * retrieveRemoteStatistics sends a wrapper with timestamp 0 and hands back the reply body. Each
 * callback reports canUseLocal() as read when its request was built.
 */
package it.pelralix.core.bianca.services.statistics;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.bianca.manager.BiancaLocalNetworkManager;
import it.pelralix.core.bianca.model.BiancaLocalNetworkOperation;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.bianca.model.statistics.BiancaStatisticsRemoteWrapper;
import it.pelralix.core.bianca.services.BaseService;
import it.pelralix.core.bianca.services.ServiceListener;
import it.pelralix.core.datamanager.CandyDataManager;

import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class StatisticsService extends BaseService {

    private final String TAG = getClass().getSimpleName();

    public StatisticsService(Context context, String token, String encriptionKey) {
        super(context, token, encriptionKey);
    }

    /**
     * These paths have no leading slash, so they resolve relative to the base URL's path. Every
     * call site in this class passes 0 for the encrypted query.
     */
    interface StatisticsAPI {
        @GET("http-prepareStatistics.json")
        Call<ResponseBody> prepareStatistics(@Query("encrypted") int encrypted);

        @GET("http-getStatistics.json")
        Call<ResponseBody> retrieveStatistics(@Query("encrypted") int encrypted);

        @Headers("Content-Type: application/json")
        @POST("api/v1/appliance_statistics.json")
        Call<ResponseBody> uploadStatisticsRemote(@Body BiancaStatisticsRemoteWrapper wrapper, @Query("access_token") String token);
    }

    /**
     * Only the retrieve step gets the listener. The prepare step is built with a null listener, so
     * its own result is only logged.
     */
    public void retrieveLocalStatistics(final ServiceListener<ResponseBody> listener) {
        BiancaLocalNetworkOperation prepareOperation = getPrepareStatisticsOperation(null);
        BiancaLocalNetworkOperation retrieveOperation = getRetrieveStatisticsOperation(listener);

        // Both builders return null when canUseLocal() is false, so off the local network this
        // check reports an error with a null code and queues nothing.
        if (prepareOperation == null || retrieveOperation == null) {
            Log.e(TAG, "Bianca statistics retrieval: error creating local network operations");
            if (listener != null) {
                listener.onError(mContext.getString(R.string.app_name), null, canUseLocal());
            }
            return;
        }

        // Only the prepare operation is queued; the retrieve operation is reached only through
        // this link.
        prepareOperation.setLinkedOperationSuccess(retrieveOperation);
        BiancaLocalNetworkManager.getInstance().addToQueue(prepareOperation);
    }

    private BiancaLocalNetworkOperation getPrepareStatisticsOperation(final ServiceListener<ResponseBody> listener) {

        StatisticsAPI statisticsAPI = getRetrofitClient().create(StatisticsAPI.class);
        // Captured as a final local so the anonymous callback reports the network state from build
        // time, not from when the response arrives.
        final boolean isLocalNetwork = canUseLocal();

        if (isLocalNetwork) {
            Log.d(TAG, "Preparing statistics local..");
            Call<ResponseBody> call = statisticsAPI.prepareStatistics(0);

            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Prepare statistics: success");
                        if (listener != null) {
                            listener.onSuccess(response.body(), isLocalNetwork);
                        }
                    } else {
                        Log.d(TAG, "Prepare statistics: error " + response.code());
                        if (listener != null) {
                            listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "Prepare statistics: error " + t.getMessage());
                    if (listener != null) {
                        listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                    }
                }
            };

            // The call is not enqueued here. It is handed, together with its callback, to the
            // operation for the local network queue to run.
            return new BiancaLocalNetworkOperation(15, call, callback);
        }

        return null;
    }

    private BiancaLocalNetworkOperation getRetrieveStatisticsOperation(final ServiceListener<ResponseBody> listener) {

        StatisticsAPI statisticsAPI = getRetrofitClient().create(StatisticsAPI.class);
        final boolean isLocalNetwork = canUseLocal();

        if (isLocalNetwork) {
            Log.d(TAG, "Retrieving LOCAL statistics ...");

            Call<ResponseBody> call = statisticsAPI.retrieveStatistics(0);

            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Retrieve LOCAL statistics: success");
                        if (listener != null) {
                            listener.onSuccess(response.body(), isLocalNetwork);
                        }

                    } else {
                        Log.d(TAG, "Retrieve LOCAL statistics: error " + response.code());
                        if (listener != null) {
                            listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "Retrieve LOCAL statistics: error " + t.getMessage());
                    if (listener != null) {
                        // Unlike the other error paths in this builder, this one passes the
                        // throwable's message as the first argument instead of the app name.
                        listener.onError(t.getMessage(), null, isLocalNetwork);
                    }
                }
            };
            return new BiancaLocalNetworkOperation(1, call, callback);
        }
        return null;
    }

    /**
     * The listener is called without a null check, so callers must supply one. The local flag is
     * read from canUseLocal() even though the request goes through the remote client.
     */
    public void updateRemoteStatistics(BiancaStatistics counters, final ServiceListener<ResponseBody> listener) {

        StatisticsAPI statisticsAPI = getRemoteClient().create(StatisticsAPI.class);
        final boolean isLocalNetwork = canUseLocal();
        Log.d(TAG, "Updating REMOTE statistics ...");

        BiancaWasher biancaWasher = CandyDataManager.getInstance().getBiancaWasher();

        // With no stored appliance there is no id to upload, so the method fails fast with a null
        // code before building any request.
        if (biancaWasher == null) {
            listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
            return;
        }

        BiancaStatisticsRemoteWrapper statistics = new BiancaStatisticsRemoteWrapper();

        // Milliseconds since the epoch divided by 1000 and cast to int gives whole seconds; for
        // example, 1,234,567,890,123 ms becomes 1,234,567,890, within the int maximum of
        // 2,147,483,647.
        int timestamp = (int) (new Date().getTime() / 1000);

        statistics.setLastUploadTimestamp(timestamp);
        statistics.setCounters(counters);
        statistics.setApplianceId(biancaWasher.uid);

        // The token comes from CandyDataManager.loadToken, not from the token passed to this
        // service's constructor.
        Call<ResponseBody> call = statisticsAPI.uploadStatisticsRemote(statistics, CandyDataManager.loadToken(mContext));
        call.enqueue(new Callback<ResponseBody>() {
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

    /**
     * Retrieval reuses the upload endpoint: a wrapper with timestamp 0 is posted, and the server's
     * reply body is treated as the counters.
     */
    public void retrieveRemoteStatistics(final ServiceListener<ResponseBody> listener) {
        StatisticsAPI statisticsAPI = getRemoteClient().create(StatisticsAPI.class);
        final boolean isLocalNetwork = canUseLocal();
        Log.d(TAG, "Retrieving REMOTE statistics ...");

        BiancaWasher biancaWasher = CandyDataManager.getInstance().getBiancaWasher();

        BiancaStatisticsRemoteWrapper statistics = new BiancaStatisticsRemoteWrapper();

        statistics.setLastUploadTimestamp(0);
        // When no appliance is stored, the request still goes out with only the timestamp set,
        // leaving the appliance id and counters at the wrapper's defaults.
        if (biancaWasher != null) {
            statistics.setApplianceId(biancaWasher.uid);
            statistics.setCountersFromString("");
        }

        Call<ResponseBody> call = statisticsAPI.uploadStatisticsRemote(statistics, CandyDataManager.loadToken(mContext));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    Log.d(TAG, "Retrieve REMOTE statistics: success");

                    // The body is passed on unread and unparsed, so the listener is responsible
                    // for reading and closing it.
                    ResponseBody counters = response.body();

                    listener.onSuccess(counters, isLocalNetwork);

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

}
