/*
 * A broadcast receiver whose onReceive ignores every intent it is given.
 */
package it.pelralix.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PelraLixWearableBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
