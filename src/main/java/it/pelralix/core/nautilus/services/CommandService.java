/*
 * Builds and sends appliance commands over HTTP, either straight to the appliance on the local
 * network or to a cloud API. Each sendCommand overload picks its route once through canUseLocal.
 * It then has a format helper turn the command into query parameters for the local route
 * (XOR-encrypted with mEncryptionKey when isEncrypted is set) or into a map body for the remote
 * route, and wraps the outcome in a Retrofit callback. Local calls go into the NetworkManager
 * singleton queue and remote calls are enqueued directly on Retrofit. Results reach the caller
 * through ServiceListener, tagged with the route that was used.
 */
package it.pelralix.core.nautilus.services;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.hnautilus.model.command.HNautilusBuzzerCommand;
import it.pelralix.core.hnautilus.model.command.HNautilusLastCycleCommand;
import it.pelralix.core.hnautilus.model.command.NautilusOpenDoorCommand;
import it.pelralix.core.hnautilus.model.command.NautilusSetHardnessWasherCommand;
import it.pelralix.core.nautilus.manager.NetworkManager;
import it.pelralix.core.nautilus.model.NetworkOperation;
import it.pelralix.core.nautilus.model.command.CheckupCommand;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.model.command.ResetCheckupCommand;
import it.pelralix.core.nautilus.model.command.RetrieveDataCommand;
import it.pelralix.core.nautilus.model.command.StopCommand;
import it.pelralix.core.nautilus.model.command.UpdateDataCommand;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class CommandService extends BaseService {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name rather than under
     * CommandService.
     */
    private final String TAG = this.getClass().getSimpleName();

    public CommandService(Context context, String applianceIP, String key) {
        super(context, applianceIP, key);
    }

    /**
     * Retrofit endpoint set. It is resolved against whatever base URL getRetrofitClient or
     * getRetrofitRemoteClient supplies, so the same relative paths serve both hosts.
     */
    public interface CommandAPI {
        /**
         * With encoded = true Retrofit inserts the map's names and values into the URL as given,
         * without percent-encoding them, so the format helpers must produce values that are
         * already URL-safe.
         */
        @GET("http-write.json")
        Call<ResponseBody> command(@QueryMap(encoded = true) Map<String, String> parameters);

        /**
         * Body is the two-entry map from formatRemoteCall, serialized by the client's converter.
         */
        @POST("api/v1/commands.json")
        Call<ResponseBody> commandRemote(@Body LinkedHashMap<String, String> parameters);

        @GET("api/v1/appliances/{applianceId}.json")
        Call<ResponseBody> getData(@Path(value = "applianceId") String applianceId);

        /**
         * Body is the single-entry map from formatRemoteUpdate; applianceId fills the
         * {applianceId} path segment.
         */
        @PUT("api/v1/appliances/{applianceId}.json")
        Call<ResponseBody> updataData(@Path(value = "applianceId") String applianceId, @Body LinkedHashMap<String, Object> parameters);
    }

    /**
     * The method format all the parameters to be sent using the HTTP call.
     *
     * @return the map of the parameters formatted for the HTTP call.
     */
    public Map<String, String> formatLocalCall(Command command) {
        // LinkedHashMap keeps insertion order, so "encrypted" is always the first query parameter.
        // If the command's own map also has an "encrypted" key, putAll overwrites the value but
        // the key keeps that first position.
        Map<String, String> parameters = new LinkedHashMap<>();
        if (this.isEncrypted()) {
            // The constant condition yields the string "1". The whole parameter string is
            // XOR-encoded into a single "data" value, so an encrypted request carries exactly two
            // parameters.
            parameters.put("encrypted", Integer.toString(true ? 1 : 0));
            parameters.put("data", CandySecurityUtility.xorEncrypt(command.getParameterString(), mEncryptionKey));
        } else {
            // Yields "0". The command's parameters are then spread as separate query keys, e.g. a
            // map {a=1, b=2} gives encrypted=0&a=1&b=2.
            parameters.put("encrypted", Integer.toString(false ? 1 : 0));
            parameters.putAll(command.getParametersMap());
        }
        return parameters;
    }

    /**
     * Local format used by the generic Command overload. The encrypted branch encodes
     * getParameterString, while the plain branch sends getStartMap, so the two modes read
     * different accessors of the command.
     */
    public Map<String, String> formatLocalStart(Command command) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (this.isEncrypted()) {
            parameters.put("encrypted", Integer.toString(true ? 1 : 0));
            parameters.put("data", CandySecurityUtility.xorEncrypt(command.getParameterString(), mEncryptionKey));
        } else {
            parameters.put("encrypted", Integer.toString(false ? 1 : 0));
            parameters.putAll(command.getStartMap());
        }
        return parameters;
    }

    /**
     * Same two-branch shape as formatLocalCall. The encrypted branch encodes getParameterString,
     * while the plain branch copies getStopMap.
     */
    public Map<String, String> formatLocalHardness(NautilusSetHardnessWasherCommand command) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (this.isEncrypted()) {
            parameters.put("encrypted", Integer.toString(true ? 1 : 0));
            parameters.put("data", CandySecurityUtility.xorEncrypt(command.getParameterString(), mEncryptionKey));
        } else {
            parameters.put("encrypted", Integer.toString(false ? 1 : 0));
            parameters.putAll(command.getStopMap());
        }
        return parameters;
    }

    /**
     * Local format for the stop overload: both branches read the command's stop accessors,
     * getStopParameterString when encrypted and getStopMap when plain.
     */
    public Map<String, String> formatLocalStop(Command command) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (this.isEncrypted()) {
            parameters.put("encrypted", Integer.toString(true ? 1 : 0));
            parameters.put("data", CandySecurityUtility.xorEncrypt(command.getStopParameterString(), mEncryptionKey));
        } else {
            parameters.put("encrypted", Integer.toString(false ? 1 : 0));
            parameters.putAll(command.getStopMap());
        }
        return parameters;
    }

    /**
     * Produces the same map as formatLocalCall. It is used by the buzzer, hardness, last-cycle and
     * open-door overloads.
     */
    public Map<String, String> formatLocal(Command command) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (this.isEncrypted()) {
            parameters.put("encrypted", Integer.toString(true ? 1 : 0));
            parameters.put("data", CandySecurityUtility.xorEncrypt(command.getParameterString(), mEncryptionKey));
        } else {
            parameters.put("encrypted", Integer.toString(false ? 1 : 0));
            parameters.putAll(command.getParametersMap());
        }
        return parameters;
    }

    /**
     * Remote body for every command overload. isEncrypted is never consulted, so the parameter
     * string travels unencoded under "body". A command whose appliance field is null makes the uid
     * access throw NullPointerException before any request is built.
     */
    public LinkedHashMap<String, String> formatRemoteCall(Command command) {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        parameters.put("appliance_id", command.appliance.uid);
        parameters.put("body", command.getParameterString());

        // The debug log prints the full body, including the parameter string.
        Log.d(TAG, "Body " + parameters.toString());
        return parameters;
    }

    /**
     * Nests the command's whole parameter map under the single key "appliance", so the PUT body
     * has one top-level entry.
     */
    public LinkedHashMap<String, Object> formatRemoteUpdate(Command command) {
        LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("appliance", command.getParametersMap());

        Log.d(TAG, "Body " + parameters.toString());
        return parameters;
    }


    /**
     * The method will send a HTTP call to send the appliance stop command,
     * to the local service if reachable, otherwise to the remote service.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final StopCommand command) {
        // The route is read once and captured as a final local. The callback therefore reports the
        // route the request actually took, even if reachability changes before the response
        // arrives.
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        // Always replaced in one of the two branches below, so the dispatch step never sees null.
        Call<ResponseBody> stopCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending stop command local..");
            // Local stop requests are formatted with formatLocalStop, so they carry the stop
            // parameters rather than the general ones.
            stopCommandCall = service.command(this.formatLocalStop(command));
        } else {
            Log.d(TAG, "Sending stop command remote..");
            stopCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        // The callback is built before dispatch because both the local queue and Retrofit's
        // enqueue take the call and its callback together.
        Callback<ResponseBody> stopCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null listener makes the command fire-and-forget: the request is still sent and
                // only the notification is skipped.
                if (listener != null) {
                    // isSuccessful covers HTTP codes 200 to 299. A 404, for example, goes to
                    // onError with code 404 and the body is dropped.
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Stop: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "Stop: error " + response.code());
                        // The error text passed on is always the app name string resource, not
                        // anything from the response.
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Stop: error " + t.getMessage());
                    // A null code tells the listener that no HTTP response arrived at all
                    // (connection, timeout or I/O failure), as opposed to a non-2xx status.
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            // Bundles the call with its callback so the manager can run the call later and deliver
            // its result to this callback.
            NetworkOperation operation = new NetworkOperation(1, stopCommandCall, stopCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            // Remote calls skip the queue and run on Retrofit's asynchronous dispatcher, so
            // several remote commands can be in flight at once.
            stopCommandCall.enqueue(stopCommandCallback);
        }
    }

    /**
     * The method will send a HTTP call to send the appliance buzzer command,
     * to the local service if reachable, otherwise to the remote service.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final HNautilusBuzzerCommand command) {
        // Buzzer overload: identical flow to the stop overload, but the local parameters come from
        // formatLocal. Overloads are chosen by the argument's static type at compile time.
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> stopCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending buzzer command local..");
            stopCommandCall = service.command(this.formatLocal(command));
        } else {
            Log.d(TAG, "Sending buzzer command remote..");
            stopCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        Callback<ResponseBody> stopCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Stop: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "Stop: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Stop: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, stopCommandCall, stopCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            stopCommandCall.enqueue(stopCommandCallback);
        }
    }

    /**
     * Hardness overload: the local route uses formatLocal, so an unencrypted request sends
     * getParametersMap. The remote route uses formatRemoteCall like the others.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final NautilusSetHardnessWasherCommand command) {
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> stopCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending buzzer command local..");
            stopCommandCall = service.command(this.formatLocal(command));
        } else {
            Log.d(TAG, "Sending buzzer command remote..");
            stopCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        Callback<ResponseBody> stopCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Stop: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "Stop: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Stop: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, stopCommandCall, stopCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            stopCommandCall.enqueue(stopCommandCallback);
        }
    }

    /**
     * Last-cycle overload: same route choice, formatLocal parameters and callback handling as the
     * buzzer overload.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final HNautilusLastCycleCommand command) {
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> stopCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending last cycle command local..");
            stopCommandCall = service.command(this.formatLocal(command));
        } else {
            Log.d(TAG, "Sending last cycle command remote..");
            stopCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        Callback<ResponseBody> stopCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Stop: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "Stop: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Stop: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, stopCommandCall, stopCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            stopCommandCall.enqueue(stopCommandCallback);
        }
    }

    /**
     * Open-door overload: same flow and formatting as the last-cycle overload.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final NautilusOpenDoorCommand command) {
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> stopCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending last cycle command local..");
            stopCommandCall = service.command(this.formatLocal(command));
        } else {
            Log.d(TAG, "Sending last cycle command remote..");
            stopCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        Callback<ResponseBody> stopCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Stop: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
                    } else {
                        Log.d(TAG, "Stop: error " + response.code());
                        listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    Log.d(TAG, "Stop: error " + t.getMessage());
                    listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
                }
            }
        };

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, stopCommandCall, stopCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            stopCommandCall.enqueue(stopCommandCallback);
        }
    }

    /**
     * The method will send a HTTP call with the appliance checkup command.
     * The method will contact the local service in the same Wi-Fi network of the appliance
     * if is local, otherwise will contact the service in the cloud.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final CheckupCommand command) {
        // Checkup overload: local parameters come from formatLocalCall. Otherwise it follows the
        // same route selection, callback and dispatch pattern as the other commands.
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> checkupCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending checkup command local..");
            checkupCommandCall = service.command(this.formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending checkup command remote..");
            checkupCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        Callback<ResponseBody> checkupCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Checkup: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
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

        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, checkupCommandCall, checkupCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            checkupCommandCall.enqueue(checkupCommandCallback);
        }
    }

    /**
     * Reset-checkup overload: same routing as checkup, built with formatLocalCall.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, final ResetCheckupCommand command) {
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> resetCheckupCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending reset checkup command local..");
            resetCheckupCommandCall = service.command(this.formatLocalCall(command));
        } else {
            Log.d(TAG, "Sending reset checkup command remote..");
            resetCheckupCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }


        // Unlike the other overloads, these callbacks call the listener without a null check, so a
        // caller must pass a non-null listener or the callback will throw.
        Callback<ResponseBody> resetCheckupCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Reset Checkup: success");
                    listener.onSuccess(response.body(), isLocalNetwork);
                } else {
                    Log.d(TAG, "Reset Checkup: error " + response.code());
                    listener.onError(mContext.getString(R.string.app_name), response.code(), isLocalNetwork);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Reset Checkup: error " + t.getMessage());
                listener.onError(mContext.getString(R.string.app_name), null, isLocalNetwork);
            }
        };

        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, resetCheckupCommandCall, resetCheckupCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            resetCheckupCommandCall.enqueue(resetCheckupCommandCallback);
        }
    }

    /**
     * The method will send a HTTP call to send the appliance command.
     * The method will contact the local service in the same Wi-Fi network of the appliance
     * if is local, otherwise will contact the service in the cloud.
     */
    public void sendCommand(final ServiceListener<ResponseBody> listener, Command command) {
        // Fallback overload for any Command whose static type matches no more specific overload. A
        // StopCommand held in a Command variable lands here and is sent with start parameters
        // through formatLocalStart.
        Retrofit retrofit = getRetrofitClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> startCommandCall = null;
        if (isLocalNetwork) {
            Log.d(TAG, "Sending start command local..");
            startCommandCall = service.command(this.formatLocalStart(command));
        } else {
            Log.d(TAG, "Sending start command remote..");
            startCommandCall = service.commandRemote(this.formatRemoteCall(command));
        }

        Callback<ResponseBody> startCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Start: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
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

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, startCommandCall, startCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            startCommandCall.enqueue(startCommandCallback);
        }
    }


    public void sendCommand(String applianceId, final ServiceListener<ResponseBody> listener, final UpdateDataCommand command) {
        // Built on the remote client, and the body is always formatRemoteUpdate's map. canUseLocal
        // is still read, though, and decides both how the call is dispatched and the isLocal flag
        // given to the listener.
        Retrofit retrofit = getRetrofitRemoteClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> startCommandCall = null;
        // applianceId is passed separately from the command and fills the PUT path.
        startCommandCall = service.updataData(applianceId, this.formatRemoteUpdate(command));

        Callback<ResponseBody> startCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Start: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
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

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, startCommandCall, startCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            startCommandCall.enqueue(startCommandCallback);
        }
    }


    public void sendCommand(String applianceId, final ServiceListener<ResponseBody> listener, final RetrieveDataCommand command) {
        // Also built on the remote client. As with the update overload, canUseLocal still chooses
        // between the NetworkManager queue and direct enqueue.
        Retrofit retrofit = getRetrofitRemoteClient();
        final boolean isLocalNetwork = this.canUseLocal();

        CommandAPI service = retrofit.create(CommandAPI.class);

        Call<ResponseBody> startCommandCall = null;
        // A plain GET of the appliance resource; the raw response body is handed to the listener
        // for the caller to parse.
        startCommandCall = service.getData(applianceId);

        Callback<ResponseBody> startCommandCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (listener != null) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "Start: success");
                        listener.onSuccess(response.body(), isLocalNetwork);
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

        // local requests are queued through the network manager
        if (isLocalNetwork) {
            NetworkOperation operation = new NetworkOperation(1, startCommandCall, startCommandCallback);
            NetworkManager.getInstance().addToQueue(operation);
        } else {
            startCommandCall.enqueue(startCommandCallback);
        }
    }

}
