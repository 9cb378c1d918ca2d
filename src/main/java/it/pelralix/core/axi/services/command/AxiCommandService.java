/*
 * Sends the water-hardness command over a route chosen when the request is made. On the local
 * network it uses a GET with the parameters as a query map, and otherwise a remote POST with the
 * parameters as the request body. A shared callback reports success or the HTTP code to the
 * listener, together with which route served the reply. Local calls go through the NetworkManager
 * queue, while remote calls are enqueued directly by Retrofit.
 */
package it.pelralix.core.axi.services.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.axi.model.command.AxiSetHardnessWasherCommand;
import it.pelralix.core.axibianca.manager.NetworkManager;
import it.pelralix.core.axibianca.model.NetworkOperation;
import it.pelralix.core.axibianca.services.CommandService;
import it.pelralix.core.axibianca.services.ServiceListener;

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

    private final String TAG = getClass().getSimpleName();

    public AxiCommandService(Context context, String remoteUrl, String localUrl) {
        super(context, remoteUrl, localUrl);
    }

    public void setWaterHardness(final ServiceListener<ResponseBody> listener, AxiSetHardnessWasherCommand command) {
        final CommandAPI commandAPI = getRetrofitClient().create(CommandAPI.class);
        // Evaluated once, so the call built, the local flag passed to the listener and the
        // dispatch at the end all use the same route.
        final boolean isLocalNetwork = canUseLocal();
        Call<ResponseBody> call;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending setWaterHardness command local..");
            call = commandAPI.setWaterHardness(formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending setWaterHardness command remote..");
            call = commandAPI.setWaterHardnessRemote(formatRemoteCall(command));
        }
        final Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With a null listener the request is still sent, but its outcome is dropped.
                if (listener != null)
                {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "setWaterHardness: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "setWaterHardness: error " + response.code());
                        // Non-success replies pass the HTTP status code, with the app name string
                        // as the message.
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                if (listener != null) {
                    Log.d(TAG, "setWaterHardness: error " + error.getMessage());
                    // A transport failure has no HTTP status, so null is passed as the code.
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        if (isLocalNetwork) {
            // Local requests are handed to the shared NetworkManager queue rather than being run
            // here.
            NetworkOperation operation = new NetworkOperation(1, call, callback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            call.enqueue(callback);
        }
    }


    /**
     * Adds the local and remote hardness endpoints to the base command API that getRetrofitClient
     * builds against.
     */
    interface CommandAPI extends CommandService.CommandAPI {

        @GET("/http-write.json")
        Call<ResponseBody> setWaterHardness(@QueryMap Map<String, String> params);

        @POST("api/v1/commands.json")
        Call<ResponseBody> setWaterHardnessRemote(@Body LinkedHashMap<String, String> params);

    }

}
