/*
 * Sender with a context field and a public static instance slot; its protected constructor and its
 * static send method, which takes a CandyMessage, both have empty bodies.
 */
package it.pelralix.core.wearables;

import android.content.Context;

import it.pelralix.core.models.appliances.CandyMessage;

public class PelraLixWearableNotificationSender {

    Context ctx;
    protected PelraLixWearableNotificationSender(Context context) {

    }

    public static PelraLixWearableNotificationSender instance  ;

    public static void sendWearableNotification(CandyMessage message) {

    }

}
