/*
 * Accepts any broadcast and reports success by setting the result code to RESULT_OK, ignoring the
 * intent.
 */
package it.pelralix.core.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PelraLixBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        setResultCode(Activity.RESULT_OK);
    }
}
