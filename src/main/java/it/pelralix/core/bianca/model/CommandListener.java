/*
 * Callback for a command sent to a BiancaWasher. On success it applies the command to the washer
 * model and then refreshes state. A local send triggers a status read with a null interval, and a
 * remote send goes through handleRemoteCommandSent. Observers are then notified, and the caller's
 * optional listener is told last. Errors are only logged and forwarded.
 */
package it.pelralix.core.bianca.model;

import android.util.Log;

import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.bianca.services.ServiceListener;

import okhttp3.ResponseBody;

class CommandListener implements ServiceListener<ResponseBody> {
    final BiancaWasher washer;
    final CandyWasherBiancaCommand command;
    final ServiceListener listener;

    CommandListener(BiancaWasher washer, CandyWasherBiancaCommand command, ServiceListener listener) {
        this.washer = washer;
        this.command = command;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ResponseBody result, boolean isLocal) {
        // The model is updated from the command itself before any status read returns.
        washer.updateWithCommand(command);
        if (isLocal) {
            washer.retrieveStatus(null);
        } else {
            BiancaWasher.handleRemoteCommandSent(washer);
        }
        BiancaWasher.notifyCommandSent(washer, command);
        // The caller hears of success only after the washer state and command observers are
        // updated.
        if (listener != null) listener.onSuccess(result, isLocal);
    }

    @Override
    public void onError(String message, Integer code, boolean isLocal) {
        Log.d(BiancaWasher.class.getSimpleName(), "isLocal: " + isLocal +
                "\nsendCommand error -> \n" + message);
        if (listener != null) listener.onError(message, code, isLocal);
    }
}
