/*
 * Posts the washer reminder notification for intents that AlarmReceiver forwards through
 * WakefulBroadcastReceiver. onHandleIntent reads the TITLE and MESSAGE extras, builds and shows
 * the notification, then releases the wake lock the receiver took.
 */
package it.pelralix.core.nautilus.alarm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.activities.NautilusWasherReminderActivity;

public class AlarmNotificationService extends IntentService {
	/**
	 * Every notification uses this id, so a new reminder replaces one that is still showing
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager alarmNotificationManager;
	
	public AlarmNotificationService() {
		super("AlarmNotificationService");
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		String message = intent.getStringExtra("MESSAGE");
		String title = intent.getStringExtra("TITLE");
		sendNotification(message, title);
		// AlarmReceiver started this service through WakefulBroadcastReceiver: release its wake lock.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	private void sendNotification(String msg, String title) {
		alarmNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);        
		// Tapping the notification opens NautilusWasherReminderActivity. Request code 0 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NautilusWasherReminderActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// The big text style shows the whole message when the notification is expanded.
		// Auto-cancel removes the notification once it is tapped.
		NotificationCompat.Builder alamNotificationBuilder =  new NotificationCompat.Builder(this).setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher)
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		        .setContentText(msg).setAutoCancel(true);
		alamNotificationBuilder.setContentIntent(contentIntent);
		alamNotificationBuilder.setDeleteIntent(contentIntent);
		alarmNotificationManager.notify(NOTIFICATION_ID, alamNotificationBuilder.build());
	}
}
