/*
 * Passes BiancaNotificationManager.Notification callbacks to BiancaActivity.lambda$onResume$5,
 * together with the bound activity and the notification type received. The constructor is private,
 * so create is the only way to get one.
 */
package it.pelralix.core.bianca.ui.activities;

import it.pelralix.core.bianca.manager.BiancaNotificationManager;

final class NotificationListener3 implements BiancaNotificationManager.Notification {
    private final BiancaActivity activity;

    private NotificationListener3(BiancaActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener tied to the given activity.
     */
    public static BiancaNotificationManager.Notification create(BiancaActivity activity) {
        return new NotificationListener3(activity);
    }

    @Override
    public void onNotify(int notificationType) {
        BiancaActivity.lambda$onResume$5(activity, notificationType);
    }
}
