/*
 * Handles the washer reminder alarm and the boot broadcast, and acts only while the
 * WASHER_REMINDER_ENABLE preference is true. Each pass shows a toast and starts AlarmSoundService.
 * It then schedules the next alarm from AbWasherReminderFragment.nextAlarm and passes the same
 * intent on to AlarmNotificationService under a wake lock.
 */
package it.pelralix.core.nautilus.alarm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.ui.fragments.AbWasherReminderFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Preferences.getInstance(context).getBoolean("WASHER_REMINDER_ENABLE")) {			
		    String action = intent.getAction();
		    // The boot broadcast carries no text, so the reminder title and message are filled in
		    // from resources before the toast and the notification read them.
		    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
		    	intent.putExtra("TITLE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_TITLE));
		    	intent.putExtra("MESSAGE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_MESSAGE));
		    }
		    
			Toast.makeText(context, intent.getStringExtra("MESSAGE"), Toast.LENGTH_SHORT).show();
			context.startService(new Intent(context, AlarmSoundService.class));
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
			Calendar alarmDate = AbWasherReminderFragment.nextAlarm(context);
			// AlarmManager.set fires once, so the next reminder exists only because each run
			// schedules it here.
			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), AbWasherReminderFragment.getPendingIntent(context));
			Log.d(TAG, sdf.format(alarmDate.getTime()));
			ComponentName comp = new ComponentName(context.getPackageName(), AlarmNotificationService.class.getName());
			// Redirecting the received intent keeps its TITLE and MESSAGE extras for the service.
			intent.setComponent(comp);
			WakefulBroadcastReceiver.startWakefulService(context, intent);
		}
	}
}
