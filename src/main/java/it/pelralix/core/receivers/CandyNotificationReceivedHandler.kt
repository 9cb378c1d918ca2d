/*
 * Each non-null received OneSignal notification becomes a PelraLixNotification, serialized with
 * the application context.
 */
package it.pelralix.core.receivers

import com.onesignal.OSNotification
import com.onesignal.OneSignal

import it.pelralix.core.CandyApplication
import it.pelralix.core.classes.models.PelraLixNotification

class CandyNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {

    override fun notificationReceived(notification: OSNotification?) {
        // Null input returns early, so nothing is serialized.
        notification ?: return

        PelraLixNotification.initWith(notification).serialize(CandyApplication.getAppContext())
    }
}
