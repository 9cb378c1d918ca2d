/*
 * Sends a water hardness command either to the appliance on the local network or to a remote API.
 * The local path uses a GET with query parameters and goes through the shared NetworkManager
 * queue. The remote path uses a POST with a body and is enqueued directly on the Retrofit call.
 * Either way, one callback reports to the ServiceListener, together with a flag telling which path
 * was used.
 */
package it.pelralix.core.hnautilus.services.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.hnautilus.model.command.NautilusSetHardnessWasherCommand;
import it.pelralix.core.nautilus.manager.NetworkManager;
import it.pelralix.core.nautilus.model.NetworkOperation;
import it.pelralix.core.nautilus.services.CommandService;
import it.pelralix.core.nautilus.services.ServiceListener;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class AxiCommandService extends CommandService {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    public AxiCommandService(Context context, String url, String apiKey) {
        super(context, url, apiKey);
    }

    public void setWaterHardness(ServiceListener<ResponseBody> listener, NautilusSetHardnessWasherCommand command) {
        // Builds the endpoint proxy from the inherited Retrofit client, which decides the base URL
        // both calls are resolved against.
        AxiCommandService.CommandAPI commandAPI = getRetrofitClient().create(AxiCommandService.CommandAPI.class);
        Call<ResponseBody> call;
        // Evaluated once and captured by the callback. The listener is therefore told which path
        // was actually used, even if local availability changes before the response arrives.
        boolean isLocalNetwork = canUseLocal();
        if (isLocalNetwork) {
            Log.d(TAG, "Sending setWaterHardness command local..");
            // formatLocalCall supplies the query map for the GET. formatRemoteCall supplies the
            // ordered LinkedHashMap body for the POST.
            call = commandAPI.setWaterHardness(formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending setWaterHardness command remote..");
            call = commandAPI.setWaterHardnessRemote(formatRemoteCall(command));
        }

        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With a null listener the request is still sent, but its outcome is dropped.
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "setWaterHardness: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "setWaterHardness: error " + response.code());
                        // For a non-2xx response, the app name string is passed as the message
                        // along with the HTTP status code, for example 500.
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "setWaterHardness: error " + t.getMessage());
                    // On a transport failure the code is null, which tells it apart from an HTTP
                    // error. The Throwable itself is only logged.
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };
        if (isLocalNetwork) {
            // local commands go through the shared network queue
            NetworkOperation op = new NetworkOperation(1, call, cb);
            // Local requests wait their turn in the shared queue instead of running immediately.
            NetworkManager.getInstance().addToQueue(op);
        } else {
            // Remote requests start at once, asynchronously, and Retrofit invokes cb when they
            // finish.
            call.enqueue(cb);
        }
    }

    /**
     * Extends the base command API with the two hardness endpoints, one local and one remote.
     */
    interface CommandAPI extends CommandService.CommandAPI {

        /**
         * Local endpoint: the parameters travel as URL query pairs on a GET.
         */
        @GET("/http-write.json")
        Call<ResponseBody> setWaterHardness(@QueryMap Map<String, String> params);

        /**
         * Remote endpoint: the parameters are serialized into the POST body by the client's
         * converter, keeping insertion order.
         */
        @POST("api/v1/commands.json")
        Call<ResponseBody> setWaterHardnessRemote(@Body LinkedHashMap<String, String> parameters);
    }
}
