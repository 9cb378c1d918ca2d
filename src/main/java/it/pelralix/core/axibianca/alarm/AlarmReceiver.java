/*
 * Handles the washer-reminder broadcasts and does nothing unless the "WASHER_REMINDER_ENABLE"
 * preference is true. A boot intent carries no text, so title and message extras are added to it
 * first. The receiver then shows a toast, starts AlarmSoundService and schedules the next alarm
 * from AbWasherReminderFragment. Finally it forwards the same intent to AlarmNotificationService
 * through a wakeful start, which keeps the device awake until that service completes the intent.
 */
package it.pelralix.core.axibianca.alarm;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.ui.fragments.AbWasherReminderFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Preferences prefs = Preferences.getInstance(context);
        if (prefs.getBoolean("WASHER_REMINDER_ENABLE")) {
            // BOOT_COMPLETED
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                intent.putExtra("TITLE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_TITLE));
                intent.putExtra("MESSAGE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_MESSAGE));
            }
            Toast.makeText(context, intent.getStringExtra("MESSAGE"), Toast.LENGTH_SHORT).show();

            context.startService(new Intent(context, AlarmSoundService.class));


            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
            Calendar calendar = AbWasherReminderFragment.nextAlarm(context);
            // set with RTC_WAKEUP fires once at a wall-clock time and wakes the device, so
            // rescheduling on every receive is what keeps the reminder recurring.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AbWasherReminderFragment.getPendingIntent(context));
            Log.d(TAG, sdf.format(calendar.getTime()));

            ComponentName comp = new ComponentName(context.getPackageName(), AlarmNotificationService.class.getName());
            // setComponent changes the received intent in place, retargeting it at the
            // notification service while keeping its TITLE and MESSAGE extras.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));

        }
    }
}
