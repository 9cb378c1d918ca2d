/*
 * Sends appliance commands, routing each one either straight to the appliance over the local
 * network or through the remote server's command endpoint. stop, checkup, resetCheckup and start
 * each get a Retrofit API from the base class and read canUseLocal once. They then format the
 * command as a query map for a local GET or as a JSON body for a remote POST. Local calls go to
 * the NetworkManager queue, while remote ones are enqueued directly on Retrofit. Results reach a
 * ServiceListener along with a route flag, and a null listener simply drops the outcome;
 * resetGoodNight only ever uses the local route.
 */
package it.pelralix.core.axibianca.services;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.NetworkManager;
import it.pelralix.core.axibianca.model.NetworkOperation;
import it.pelralix.core.axibianca.model.command.CheckupCommand;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.model.command.ResetCheckupCommand;
import it.pelralix.core.axibianca.model.command.StopCommand;
import it.pelralix.core.classes.utilities.CandySecurityUtility;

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

public class CommandService extends BaseService {
    /**
     * Hides the inherited TAG; both hold the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    public CommandService(Context mContext, String address, String encryptionKey) {
        super(mContext, address, encryptionKey);
    }

    /**
     * The local endpoints are GETs on http-write.json, relative to the appliance address, with the
     * command carried in query parameters. The remote ones all POST to the same commands endpoint
     * and differ only by method name. Gson serializes the body maps as JSON objects.
     */
    public interface CommandAPI {

        /**
         * The query is fixed, so encrypted=0 is sent even when isEncrypted is true, and no key is
         * involved.
         */
        @GET("http-write.json?encrypted=0&Write=1&RestartGN=1")
        Call<ResponseBody> resetGoodNight();

        @GET("http-write.json")
        Call<ResponseBody> start(@QueryMap Map<String, String> params);

        @POST("api/v1/commands.json")
        Call<ResponseBody> startRemote(@Body LinkedHashMap<String, String> params);

        @GET("http-write.json")
        Call<ResponseBody> stop(@QueryMap Map<String, String> params);

        @POST("api/v1/commands.json")
        Call<ResponseBody> stopRemote(@Body LinkedHashMap<String, String> params);

        @GET("http-write.json")
        Call<ResponseBody> checkup(@QueryMap Map<String, String> options);

        @POST("api/v1/commands.json")
        Call<ResponseBody> checkupRemote(@Body LinkedHashMap<String, String> params);

        @GET("http-write.json")
        Call<ResponseBody> resetCheckup(@QueryMap Map<String, String> options);

        @POST("api/v1/commands.json")
        Call<ResponseBody> resetCheckupRemote(@Body LinkedHashMap<String, String> params);
    }

    /**
     * LinkedHashMap keeps insertion order, so encrypted is always the first query parameter.
     * Example: with encryption off and a command whose map holds Write=1, the request is
     * http-write.json?encrypted=0&Write=1. With encryption on, the whole parameter string goes
     * through CandySecurityUtility.xorEncrypt with mEncryptionKey and is sent as data, next to
     * encrypted=1.
     */
    public Map<String, String> formatLocalCall(Command command) {
        Map<String, String> m = new LinkedHashMap<>();
        if (isEncrypted()) {
            m.put("encrypted", Integer.toString(1));
            m.put("data", CandySecurityUtility.xorEncrypt(command.getParameterString(), mEncryptionKey));

        } else {
            m.put("encrypted", Integer.toString(0));
            // putAll runs after encrypted is set, so a command parameter named encrypted would
            // overwrite the flag.
            m.putAll(command.getParametersMap());
        }
        return m;
    }

    /**
     * The parameter string is sent unencrypted whatever isEncrypted returns, as the body field
     * next to the appliance uid. command.appliance must be non-null, or this throws
     * NullPointerException.
     */
    public LinkedHashMap<String, String> formatRemoteCall(Command command) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appliance_id", command.appliance.uid);
        map.put("body", command.getParameterString());

        Log.d(TAG, "Body " + map.toString());
        return map;
    }

    /**
     * The route flag is read once and held in a final local. The log line, the chosen endpoint and
     * the value reported to the listener therefore all agree, even if the network changes before
     * the reply arrives.
     */
    public void stop(final ServiceListener<ResponseBody> listener, StopCommand command) {
        CommandAPI api = getRetrofitClient().create(CommandAPI.class);
        final boolean isLocalNetwork = canUseLocal();

        Call<ResponseBody> call = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending stop command local..");
            call = api.stop(formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending stop command remote..");
            call = api.stopRemote(formatRemoteCall(command));
        }

        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply reports its HTTP code. The message passed on is always the app
                // name string, never text from the response.
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Stop: success");
                        ResponseBody body = response.body();
                        listener.onSuccess(body, isLocalNetwork);
                    } else {
                        Log.d(TAG, "Stop: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A null code marks a transport failure, such as a timeout or a refused
                // connection, and sets it apart from an HTTP error.
                if (listener != null) {
                    Log.d(TAG, "Stop: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        // Nothing in this method executes a local call: the call and its callback are wrapped in a
        // NetworkOperation and added to NetworkManager's queue. Remote calls start at once through
        // Retrofit.
        if (isLocalNetwork) {
            NetworkOperation op = new NetworkOperation(1, call, cb);
            NetworkManager.getInstance().addToQueue(op);
        } else {
            call.enqueue(cb);
        }
    }

    /**
     * Same flow as stop, using the checkup endpoints: read the route once, pick the local query or
     * the remote body, and report through the listener with that route.
     */
    public void checkup(final ServiceListener<ResponseBody> listener, CheckupCommand command) {
        CommandAPI api = getRetrofitClient().create(CommandAPI.class);
        final boolean isLocalNetwork = canUseLocal();
        Call<ResponseBody> call = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending checkup command local..");
            call = api.checkup(formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending checkup command remote..");
            call = api.checkupRemote(formatRemoteCall(command));
        }


        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Checkup: success");
                        ResponseBody body = response.body();
                        listener.onSuccess(body, isLocalNetwork);
                    } else {
                        Log.d(TAG, "Checkup: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Checkup: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };
        // As in stop, local calls are handed to NetworkManager and remote calls are enqueued
        // directly.
        if (isLocalNetwork) {
            NetworkOperation op = new NetworkOperation(1, call, cb);
            NetworkManager.getInstance().addToQueue(op);
        } else {
            call.enqueue(cb);
        }
    }

    /**
     * Same flow as stop. Here the route flag is named canUseLocal, which hides the method of that
     * name inside this method and its callback.
     */
    public void resetCheckup(final ServiceListener<ResponseBody> listener, ResetCheckupCommand command) {
        CommandAPI api = getRetrofitClient().create(CommandAPI.class);
        final boolean canUseLocal = canUseLocal();
        Call<ResponseBody> call = null;
        if (canUseLocal) {
            Log.d(TAG, "Sending reset checkup command local..");
            call = api.resetCheckup(formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending reset checkup command remote..");
            call = api.resetCheckupRemote(formatRemoteCall(command));
        }

        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Reset Checkup: success");
                        ResponseBody body = response.body();
                        listener.onSuccess(body, canUseLocal);
                    } else {
                        Log.d(TAG, "Reset Checkup: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), canUseLocal);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Reset Checkup: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, canUseLocal);
                }
            }
        };

        if (canUseLocal) {
            NetworkOperation op = new NetworkOperation(1, call, cb);
            NetworkManager.getInstance().addToQueue(op);
        } else {
            call.enqueue(cb);
        }

    }


    /**
     * Unlike the other senders, this accepts any Command, so whatever parameters the command
     * carries go through the same pair of endpoints.
     */
    public void start(final ServiceListener<ResponseBody> listener, Command command) {
        CommandAPI api = getRetrofitClient().create(CommandAPI.class);
        final boolean isLocalNetwork = canUseLocal();
        Call<ResponseBody> call = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending start command local..");
            call = api.start(formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending start command remote..");
            call = api.startRemote(formatRemoteCall(command));
        }


        Callback<ResponseBody> cb = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                          Log.d(TAG, "Start: success");
                        ResponseBody body = response.body();
                        listener.onSuccess(body, isLocalNetwork);
                    } else {
                        Log.d(TAG, "Start: error " + response.code());

                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Start: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        if (isLocalNetwork) {
            NetworkOperation op = new NetworkOperation(1, call, cb);
            NetworkManager.getInstance().addToQueue(op);
        } else {
            call.enqueue(cb);
        }
    }

    /**
     * Unlike the other commands, this one never goes to the server, and it skips the
     * NetworkManager queue by enqueueing directly.
     */
    public void resetGoodNight(final ServiceListener<ResponseBody> listener) {
        CommandAPI api = getRetrofitClient().create(CommandAPI.class);
        if (canUseLocal()) {

            Log.d(TAG, "Sending reset GN command local..");
            api.resetGoodNight().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                             Log.d(TAG, "Reset GN: success");

                            ResponseBody body = response.body();
                            // canUseLocal is called again when the reply arrives, so the flag
                            // passed on reflects the network at that moment, not when the request
                            // was sent.
                            listener.onSuccess(body, canUseLocal());
                        } else {
                            Log.d(TAG, "Reset GN: error " + response.code());
                            listener.onError(mContext.getString(R.string.app_name), response.code(), canUseLocal());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (listener != null) {
                        Log.d(TAG, "Reset GN: error " + t.getMessage());
                        listener.onError(mContext.getString(R.string.app_name), null, canUseLocal());
                    }
                }
            });
        } else if (listener != null) {
            // Without a usable local route, no request is made and the listener gets an error with
            // a null code and isLocalNetwork false. With no listener, nothing happens at all.
            Log.d(TAG, "Reset GN: local network not available");
            listener.onError(mContext.getString(R.string.app_name), null, false);
        }
    }
}
