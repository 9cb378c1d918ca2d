/*
 * Logs the type and extras of a received push message under the ZP-SDK tag and does nothing else
 * with them.
 */
package it.pelralix.core.receivers;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PelraLixPushServices {
    private NotificationManager mNotificationManager;

    protected void onHandleIntent(Intent intent, String messageType, Bundle extras) {
        Log.i("ZP-SDK", messageType);
        // A null extras makes this call throw.
        Log.i("ZP-SDK", "Received:" + extras.toString());
    }
}
