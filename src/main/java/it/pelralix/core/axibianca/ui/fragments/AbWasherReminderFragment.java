/*
 * Lets the user set up a weekly washer reminder with an enable switch, seven weekday toggles and
 * hour and minute pickers, each writing straight to the shared Preferences instance whenever it
 * changes. Creating the view cancels any pending alarm, stops the alarm sound service and clears
 * notification id 1. Stopping the fragment schedules the alarm again if the reminder is enabled,
 * so leaving the page is what arms it. nextAlarm turns the saved hour, minute and
 * "WASHER_REMINDER_<day number>" flags into the next trigger time. getPendingIntent builds the
 * AlarmReceiver broadcast used both to schedule and to cancel.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.alarm.AlarmReceiver;
import it.pelralix.core.axibianca.alarm.AlarmSoundService;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.ui.activities.AbWasherReminderActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AbWasherReminderFragment extends Fragment {

    private final static String TAG = AbWasherReminderActivity.class.getSimpleName();
    protected Preferences mPreferences;
    /**
     * Picker labels filled in onViewCreated, where index equals value, so index 7 shows "07".
     */
    private String[] mHours = new String[24];
    private String[] mMinutes = new String[60];

    @Override
    public void onStop() {
        //quando si esce dalla pagina controllo se è stato selezionato "attiva promemoria" per attivare l'alarmManager
        if(mPreferences.getBoolean("WASHER_REMINDER_ENABLE")){
            // The alarm is rescheduled on every stop from the preferences as they are now,
            // replacing the one cancelled in onCreateView; when the switch is off nothing is
            // scheduled, so the reminder stays cancelled.
            triggerAlarmManager();
        }
        super.onStop();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // quando si aprere la pagina il promemoria deve sempre essere spento
        stopAlarmManager();

        // Must be assigned here, because onViewCreated, the listeners and onStop all read it.
        mPreferences = Preferences.getInstance(getActivity());
        View view = inflater.inflate(R.layout.fragment_ab_washer_reminder, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchCompat activeReminderSwitch = (SwitchCompat) view.findViewById(R.id.active_reminder_switch);
        activeReminderSwitch.setChecked(mPreferences.getBoolean("WASHER_REMINDER_ENABLE"));

        final LinearLayout activeReminder = (LinearLayout) view.findViewById(R.id.active_reminder);
        if (mPreferences.getBoolean("WASHER_REMINDER_ENABLE")){
            activeReminder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden settings' space in the layout, so the
            // screen does not shift when the switch toggles.
            activeReminder.setVisibility(View.INVISIBLE);
        }

        activeReminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The value is saved at once; nothing is scheduled or cancelled here, since onStop
            // decides that from this flag.
            mPreferences.set("WASHER_REMINDER_ENABLE",isChecked);
            if (isChecked){
                activeReminder.setVisibility(View.VISIBLE);
            } else {
                activeReminder.setVisibility(View.INVISIBLE);
            }
        });

        final ImageView monday = (ImageView) view.findViewById(R.id.active_reminder_monday_img);
        final ImageView tuesday = (ImageView) view.findViewById(R.id.active_reminder_tuesday_img);
        final ImageView wednesday = (ImageView) view.findViewById(R.id.active_reminder_wednesday_img);
        final ImageView thursday = (ImageView) view.findViewById(R.id.active_reminder_thursday_img);
        final ImageView friday = (ImageView) view.findViewById(R.id.active_reminder_friday_img);
        final ImageView saturday = (ImageView) view.findViewById(R.id.active_reminder_saturday_img);
        final ImageView sunday = (ImageView) view.findViewById(R.id.active_reminder_sunday_img);

        loadVisibility(monday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_MONDAY));
        loadVisibility(tuesday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_TUESDAY));
        loadVisibility(wednesday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_WEDNESDAY));
        loadVisibility(thursday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_THURSDAY));
        loadVisibility(friday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_FRIDAY));
        loadVisibility(saturday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_SATURDAY));
        loadVisibility(sunday,mPreferences.getBoolean(Preferences.WASHER_REMINDER_SUNDAY));

        final View mondayRow = view.findViewById(R.id.active_reminder_monday);
        final View tuesdayRow = view.findViewById(R.id.active_reminder_tuesday);
        final View wednesdayRow = view.findViewById(R.id.active_reminder_wednesday);
        final View thursdayRow = view.findViewById(R.id.active_reminder_thursday);
        final View fridayRow = view.findViewById(R.id.active_reminder_friday);
        final View saturdayRow = view.findViewById(R.id.active_reminder_saturday);
        final View sundayRow = view.findViewById(R.id.active_reminder_sunday);

        // Calendar day constants run from SUNDAY=1 to SATURDAY=7, so tapping the Monday row writes
        // the key "WASHER_REMINDER_2", the same form nextAlarm builds from DAY_OF_WEEK.
        mondayRow.setOnClickListener(v -> setVisibility(monday, String.valueOf(Calendar.MONDAY)));
        tuesdayRow.setOnClickListener(v -> setVisibility(tuesday, String.valueOf(Calendar.TUESDAY)));
        wednesdayRow.setOnClickListener(v -> setVisibility(wednesday, String.valueOf(Calendar.WEDNESDAY)));
        thursdayRow.setOnClickListener(v -> setVisibility(thursday, String.valueOf(Calendar.THURSDAY)));
        fridayRow.setOnClickListener(v -> setVisibility(friday, String.valueOf(Calendar.FRIDAY)));
        saturdayRow.setOnClickListener(v -> setVisibility(saturday, String.valueOf(Calendar.SATURDAY)));
        sundayRow.setOnClickListener(v -> setVisibility(sunday, String.valueOf(Calendar.SUNDAY)));

        for (int i = 0; i< mHours.length; i++) {
            mHours[i] = String.format("%02d", i);
        }
        NumberPicker np = (NumberPicker) view.findViewById(R.id.hours_picker);
        np.setMinValue(0);
        np.setMaxValue(mHours.length - 1);
        // Because the minimum is 0, the picker value equals the hour itself, and the stored int is
        // used directly as the index.
        np.setValue(mPreferences.getInt("WASHER_REMINDER_HOUR"));
        np.setDisplayedValues(mHours);
        np.setOnValueChangedListener((picker, oldVal, newVal) -> mPreferences.set("WASHER_REMINDER_HOUR", newVal));

        for (int i = 0; i< mMinutes.length; i++) {
            mMinutes[i] = String.format("%02d", i);
        }
        NumberPicker np1 = (NumberPicker) view.findViewById(R.id.minutes_picker);
        np1.setMinValue(0);
        np1.setMaxValue(mMinutes.length - 1);
        np1.setValue(mPreferences.getInt("WASHER_REMINDER_MINUTE"));
        np1.setDisplayedValues(mMinutes);
        np1.setOnValueChangedListener((picker, oldVal, newVal) -> mPreferences.set("WASHER_REMINDER_MINUTE", newVal));

    }

    /**
     * The check image's own visibility is the toggle state: GONE means the day is off, so a tap
     * flips the image and stores the opposite boolean under the day's numbered key.
     */
    private void setVisibility(ImageView imageView, String day){

        if (imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
            mPreferences.set("WASHER_REMINDER_" + day, true);
        } else {
            imageView.setVisibility(View.GONE);
            mPreferences.set("WASHER_REMINDER_" + day, false);
        }

    }

    private void loadVisibility(ImageView imageView, boolean enabler){
        if(enabler){
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stop enabled Alarm
     */
    public void stopAlarmManager() {
        // Cancelling works because getPendingIntent rebuilds an intent that matches the scheduled
        // one (same receiver and request code 0); the extras are not part of that match.
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(getActivity()));
        getActivity().stopService(new Intent(getActivity(), AlarmSoundService.class));
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    /**
     * Trigger Alarm
     */
    public void triggerAlarmManager() {
        // The trigger time is worked out from whatever the pickers and day toggles saved during
        // this visit.
        Calendar calendar = nextAlarm(getActivity());

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at wall-clock time, and the 1000 ms window lets the system
        // deliver anywhere within one second after the computed time.
        alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000L, getPendingIntent(getActivity()));

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Log.d(TAG, formatter.format(calendar.getTime()));

        // show toast
        Toast.makeText(getActivity(), getString(R.string.AB_WASHER_REMINDER_ALERT_SET,formatter.format(calendar.getTime())),
                Toast.LENGTH_LONG).show();
    }

    /**
     * A static method so the same PendingIntent can be built from any Context, not just this
     * fragment.
     */
    public static PendingIntent getPendingIntent(Context context) {
        Intent alertIntent = new Intent(context, AlarmReceiver.class);

        alertIntent.putExtra("TITLE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_TITLE));
        alertIntent.putExtra("MESSAGE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_MESSAGE));

        // Request code 0 with a fixed receiver means only one reminder exists at a time;
        // FLAG_UPDATE_CURRENT reuses an existing match and replaces its title and message extras.
        PendingIntent alertPendingIntent = PendingIntent.getBroadcast(context, 0, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return alertPendingIntent;
    }


    /**
     * Returns the first enabled weekday whose saved time is still in the future, or, if no day is
     * enabled, the next time the saved clock time comes round.
     */
    public static Calendar nextAlarm(Context context) {

        Preferences mPreferences = Preferences.getInstance(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, mPreferences.getInt("WASHER_REMINDER_HOUR"));
        calendar.set(Calendar.MINUTE, mPreferences.getInt("WASHER_REMINDER_MINUTE"));
        calendar.set(Calendar.SECOND, 0);

        // Eight candidates are checked, today plus the next seven days, so that today's weekday a
        // week later is reached when today's time has passed. For example, at 10:00 on a Wednesday
        // with 09:00 saved and only Wednesday enabled, i=0 is already past, i=1 to 6 are disabled,
        // and i=7 returns next Wednesday at 09:00.
        for (int i = 0; i < 8; i++) {
            if (mPreferences.getBoolean("WASHER_REMINDER_" + calendar.get(Calendar.DAY_OF_WEEK)) && (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis())) {
                return calendar;
            }
            else {
                calendar.add(Calendar.DATE, 1);
            }
        }
        // Reached only when no day in the scan was both enabled and in the future, which means no
        // weekday flag is set, so the date is rebuilt from today.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, mPreferences.getInt("WASHER_REMINDER_HOUR"));
        calendar.set(Calendar.MINUTE, mPreferences.getInt("WASHER_REMINDER_MINUTE"));
        calendar.set(Calendar.SECOND, 0);

        // When no weekday is enabled, the next occurrence of the saved time is returned.
        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
            // For example, at 22:00 with 21:30 saved, today's time has passed, so tomorrow at
            // 21:30 is returned.
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;
    }
}
