/*
 * Sends appliance commands to the appliance directly over the local network or to the server. Each
 * command method checks canUseLocal once and builds either a local GET to /http-write.json, with
 * the command as query parameters, or a server POST to api/v1/commands.json, with a JSON body. Its
 * Retrofit callback reports success, HTTP errors with the status code, and transport failures with
 * a null code. Local calls go into BiancaLocalNetworkManager's queue, while server calls are
 * enqueued on Retrofit directly. resetGoodNight has no server path.
 */
package it.pelralix.core.bianca.services.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.bianca.manager.BiancaLocalNetworkManager;
import it.pelralix.core.bianca.model.BiancaLocalNetworkOperation;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCheckupCommand;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaResetCheckupCommand;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaStopCommand;
import it.pelralix.core.bianca.services.BaseService;
import it.pelralix.core.bianca.services.ServiceListener;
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
	 * Hides BaseService.TAG with the same runtime class name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	public CommandService(Context context, String address, String encryptionKey) {
		super(context, address, encryptionKey);
	}

	/**
	 * With encryption on, the map holds only encrypted=1 and then data, the command's parameter
	 * string passed through xorEncrypt with mEncryptionKey. With it off, the map from
	 * getParametersMap gets encrypted=0 put into it. LinkedHashMap keeps the query parameters in
	 * insertion order.
	 */
	public Map<String, String> formatLocalCall(CandyWasherBiancaCommand command) {

		Map<String, String> params = new LinkedHashMap<>();

		if (isEncrypted()) {
			params.put("encrypted", Integer.toString(1));
			params.put("data", CandySecurityUtility.xorEncrypt(command.getParameterString(), mEncryptionKey));
		} else {
			params = command.getParametersMap();
			params.put("encrypted", Integer.toString(0));
		}

		return params;
	}

	/**
	 * The server body always holds the plain parameter string under "body" and the appliance uid
	 * under "appliance_id"; isEncrypted is not consulted on this path.
	 */
	public LinkedHashMap<String,String> formatRemoteCall(CandyWasherBiancaCommand command) {
		LinkedHashMap<String,String> params = new LinkedHashMap<>();

		params.put("appliance_id", command.appliance.uid);
		params.put("body", command.getParameterString());

		Log.d(TAG, "Body " + params.toString());
		return params;
	}

	/**
	 * Sends a stop command and reports the outcome to listener, which may be null.
	 */
	public void stop(final ServiceListener<ResponseBody> listener, CandyWasherBiancaStopCommand command){
		// getRetrofitClient checks canUseLocal itself, so the base URL matches the local or server
		// endpoint chosen below.
		final CommandAPI api = getRetrofitClient().create(CommandAPI.class);
		// Captured once so the endpoint, the dispatch path and the flag passed to the listener all
		// agree, even if the network changes before the reply.
		final boolean fromLocal = canUseLocal();
		Call<ResponseBody> call;
		if (fromLocal) {
			Log.d(TAG, "Sending stop command local..");
			call = api.stop(formatLocalCall(command));
		} else {
			Log.d(TAG, "Sending stop command remote..");
			call = api.stopRemote(formatRemoteCall(command));
		}

		Callback<ResponseBody> callback = new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (listener != null) {
					if (response.isSuccessful()) {
						Log.d(TAG, "Stop: success");
						listener.onSuccess(response.body(), fromLocal);
					} else {
						Log.d(TAG, "Stop: error " + response.code());
						// The message is the app name string from resources, not text from the
						// response; only the code tells errors apart.
						listener.onError(mContext.getString(R.string.app_name), response.code(), fromLocal);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (listener != null) {
					Log.d(TAG, "Stop: error " + t.getMessage());
					// A null code marks a transport failure, as opposed to an HTTP error status.
					listener.onError(mContext.getString(R.string.app_name), null, fromLocal);
				}
			}
		};

		if (fromLocal) {
			// The callback travels with the call into the manager's queue, which decides when the
			// local request runs.
			BiancaLocalNetworkOperation operation = new BiancaLocalNetworkOperation(1, call, callback);
			BiancaLocalNetworkManager.getInstance().addToQueue(operation);
		} else {
			// Server calls run at once on Retrofit's own asynchronous dispatcher.
			call.enqueue(callback);
		}
	}

	/**
	 * Sends a checkup command, following the same local or server routing and callback rules as
	 * stop.
	 */
	public void checkup(final ServiceListener<ResponseBody> listener, CandyWasherBiancaCheckupCommand command){
		final CommandAPI api = getRetrofitClient().create(CommandAPI.class);
		final boolean fromLocal = canUseLocal();
		Call<ResponseBody> call;
		if (fromLocal) {
			Log.d(TAG, "Sending checkup command local..");
			call = api.checkup(formatLocalCall(command));
		} else {
			Log.d(TAG, "Sending checkup command remote..");
			call = api.checkupRemote(formatRemoteCall(command));
		}

		Callback<ResponseBody> callback = new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (listener != null) {
					if (response.isSuccessful()) {
						Log.d(TAG, "Checkup: success");
						listener.onSuccess(response.body(), fromLocal);
					} else {
						Log.d(TAG, "Checkup: error " + response.code());
						listener.onError(mContext.getString(R.string.app_name), response.code(), fromLocal);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (listener != null) {
					Log.d(TAG, "Checkup: error " + t.getMessage());
					listener.onError(mContext.getString(R.string.app_name), null, fromLocal);
				}
			}
		};

		if (fromLocal) {
			BiancaLocalNetworkOperation operation = new BiancaLocalNetworkOperation(1, call, callback);
			BiancaLocalNetworkManager.getInstance().addToQueue(operation);
		} else {
			call.enqueue(callback);
		}
	}

	/**
	 * Sends a reset-checkup command, following the same routing and callback rules as stop.
	 */
	public void resetCheckup(final ServiceListener<ResponseBody> listener, CandyWasherBiancaResetCheckupCommand command){
		final CommandAPI api = getRetrofitClient().create(CommandAPI.class);
		final boolean fromLocal = canUseLocal();
		Call<ResponseBody> call;
		if (fromLocal) {
			Log.d(TAG, "Sending reset checkup command local..");
			call = api.resetCheckup(formatLocalCall(command));
		} else {
			Log.d(TAG, "Sending reset checkup command remote..");
			call = api.resetCheckupRemote(formatRemoteCall(command));
		}

		Callback<ResponseBody> callback = new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (listener != null) {
					if (response.isSuccessful()) {
						Log.d(TAG, "Reset Checkup: success");
						listener.onSuccess(response.body(), fromLocal);
					} else {
						Log.d(TAG, "Reset Checkup: error " + response.code());
						listener.onError(mContext.getString(R.string.app_name), response.code(), fromLocal);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (listener != null) {
					Log.d(TAG, "Reset Checkup: error " + t.getMessage());
					listener.onError(mContext.getString(R.string.app_name), null, fromLocal);
				}
			}
		};

		if (fromLocal) {
			BiancaLocalNetworkOperation operation = new BiancaLocalNetworkOperation(1, call, callback);
			BiancaLocalNetworkManager.getInstance().addToQueue(operation);
		} else {
			call.enqueue(callback);
		}
	}

	/**
	 * Accepts any command of the base type, so the command content alone decides what the
	 * appliance starts.
	 */
	public void start(final ServiceListener<ResponseBody> listener, CandyWasherBiancaCommand command){
		final CommandAPI api = getRetrofitClient().create(CommandAPI.class);
		final boolean fromLocal = canUseLocal();
		Call<ResponseBody> call;
		if (fromLocal) {
			Log.d(TAG, "Sending start command local..");
			call = api.start(formatLocalCall(command));
		} else {
			Log.d(TAG, "Sending start command remote..");
			call = api.startRemote(formatRemoteCall(command));
		}

		Callback<ResponseBody> callback = new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (listener != null) {
					if (response.isSuccessful()) {
						Log.d(TAG, "Start: success");
						listener.onSuccess(response.body(), fromLocal);
					} else {
						Log.d(TAG, "Start: error " + response.code());
						listener.onError(mContext.getString(R.string.app_name), response.code(), fromLocal);
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (listener != null) {
					Log.d(TAG, "Start: error " + t.getMessage());
					listener.onError(mContext.getString(R.string.app_name), null, fromLocal);
				}
			}
		};

		if (fromLocal) {
			BiancaLocalNetworkOperation operation = new BiancaLocalNetworkOperation(1, call, callback);
			BiancaLocalNetworkManager.getInstance().addToQueue(operation);
		} else {
			call.enqueue(callback);
		}
	}

	/**
	 * Runs only over the local network and bypasses the local queue; the query string is fixed in
	 * CommandAPI, so no command object or key is involved.
	 */
	public void resetGoodNight(final ServiceListener<ResponseBody> listener){
		final CommandAPI api = getRetrofitClient().create(CommandAPI.class);
		if (canUseLocal()) {
			Log.d(TAG, "Sending reset GN command local..");
			api.resetGoodNight().enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (listener != null) {
						if (response.isSuccessful()) {
							Log.d(TAG, "Reset GN: success");
							// canUseLocal is evaluated again when the reply arrives, so the flag
							// reflects the network state at that moment.
							listener.onSuccess(response.body(), canUseLocal());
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
			// No request is made here, and the error reaches the listener synchronously on the
			// caller's thread with a null code and fromLocal false; with a null listener nothing
			// happens.
			Log.d(TAG, "Reset GN: local network not available");
			listener.onError(mContext.getString(R.string.app_name), null, false);
		}
	}

	/**
	 * The local paths start with "/", so Retrofit resolves them against the host root of mAddress.
	 * The server paths are relative and resolve against the base URL's path. The four local GETs
	 * share one path and differ only in their query maps.
	 */
	interface CommandAPI {
		@GET("/http-write.json")
		Call<ResponseBody> start(@QueryMap Map<String,String> body);

		@POST("api/v1/commands.json")
		Call<ResponseBody> startRemote(@Body LinkedHashMap<String,String> body);

		@GET("/http-write.json")
		Call<ResponseBody> stop(@QueryMap Map<String,String> body);

		@POST("api/v1/commands.json")
		Call<ResponseBody> stopRemote(@Body LinkedHashMap<String,String> body);

		/**
		 * Every parameter is in the path, including encrypted=0, whatever isEncrypted returns.
		 */
		@GET("/http-write.json?encrypted=0&Write=1&RestartGN=1")
		Call<ResponseBody> resetGoodNight();

		@GET("/http-write.json")
		Call<ResponseBody> checkup(@QueryMap Map<String,String> body);

		@POST("api/v1/commands.json")
		Call<ResponseBody> checkupRemote(@Body LinkedHashMap<String,String> body);

		@GET("/http-write.json")
		Call<ResponseBody> resetCheckup(@QueryMap Map<String,String> body);

		@POST("api/v1/commands.json")
		Call<ResponseBody> resetCheckupRemote(@Body LinkedHashMap<String,String> body);
	}
}
