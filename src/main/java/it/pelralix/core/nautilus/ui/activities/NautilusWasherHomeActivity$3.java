package it.pelralix.core.nautilus.ui.activities;

import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.services.ServiceListener;

import okhttp3.ResponseBody;

/**
 * Callback for the open door request.
 */
class NautilusWasherHomeActivity$3 implements ServiceListener<ResponseBody> {
    final NautilusWasherHomeActivity activity;

    NautilusWasherHomeActivity$3(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseBody data, boolean storedResponse) {
        Log.d(getClass().getSimpleName(), "openDoor OK");
    }

    /**
     * On failure the request error dialog is shown before showNeededCommandsButtons(false) runs,
     * whatever the message, code or network flag; success only writes a debug log.
     */
    @Override
    public void onError(String message, Integer code, boolean internetError) {
        NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST, activity);
        activity.showNeededCommandsButtons(false);
    }
}
