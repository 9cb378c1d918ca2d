/*
 * Turns an intent carrying "TITLE" and "MESSAGE" extras into a status-bar notification that opens
 * AbWasherReminderActivity. onHandleIntent runs on the IntentService worker thread: it reads both
 * extras, builds and posts the notification, then releases the wake lock held for the intent. The
 * release sits in a finally block, so it still happens if building or posting the notification
 * throws.
 */
package it.pelralix.core.axibianca.alarm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.activities.AbWasherReminderActivity;

public class AlarmNotificationService extends IntentService {
    private NotificationManager alarmNotificationManager;
    /**
     * A fixed id means each new reminder replaces the previous notification instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;

    public AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            String message = intent.getStringExtra("MESSAGE");
            String title = intent.getStringExtra("TITLE");

            sendNotification(message, title);
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendNotification(String msg, String title) {

        alarmNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls rather
        // than creating a new one each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AbWasherReminderActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
                this).setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg).setAutoCancel(true);

        alamNotificationBuilder.setContentIntent(contentIntent);
        // The same pending intent serves as the delete intent, so swiping the notification away
        // also launches the reminder activity.
        alamNotificationBuilder.setDeleteIntent(contentIntent);

        alarmNotificationManager.notify(NOTIFICATION_ID, alamNotificationBuilder.build());
    }
}
