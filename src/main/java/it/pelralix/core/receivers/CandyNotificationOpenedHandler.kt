package it.pelralix.core.receivers

import android.util.Log

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

/**
 * Handler for OneSignal.
 * It's called when user tap on the notification received.
 */
class CandyNotificationOpenedHandler : OneSignal.NotificationOpenedHandler {

    /**
     * The result is never read; a tap only writes one info log line.
     */
    override fun notificationOpened(result: OSNotificationOpenResult?) {
        Log.i("","")
    }
}
