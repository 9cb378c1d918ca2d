/*
 * Shows and saves the settings of a weekly washer reminder: an on/off switch, the weekdays it
 * fires on, and an hour and minute. Each change is written to Preferences at once. While the view
 * is being created, any scheduled alarm, its sound service and notification 1 are cancelled. On
 * stop, if the reminder is enabled, nextAlarm picks the next enabled day and time and one alarm is
 * set for it. Day flags use the key "WASHER_REMINDER_" plus a Calendar DAY_OF_WEEK number, which
 * setVisibility writes and nextAlarm reads. getPendingIntent and nextAlarm are static and need
 * only a Context.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.nautilus.alarm.AlarmReceiver;
import it.pelralix.core.nautilus.alarm.AlarmSoundService;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.ui.activities.NautilusWasherReminderActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AbWasherReminderFragment extends Fragment {

    /**
     * Log lines from this fragment appear under the activity's simple name, not the fragment's.
     */
    private static final String TAG = NautilusWasherReminderActivity.class.getSimpleName();
    /**
     * Assigned in onCreateView; onStop, the listeners and setVisibility all use it, so they must
     * run after that.
     */
    protected Preferences mPreferences;
    /**
     * Filled in onViewCreated with zero-padded labels, so index and hour match, e.g. index 7 shows
     * "07".
     */
    private String[] mHours = new String[24];
    private String[] mMinutes = new String[60];

    @Override
    public void onStop() {
        // Only an enabled reminder is rescheduled; a disabled one stays cancelled from
        // onCreateView. This runs before super.onStop, while getActivity still returns the host.
        if (mPreferences.getBoolean("WASHER_REMINDER_ENABLE")) {
            triggerAlarmManager();
        }
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the old schedule before the settings can change; onStop sets a new alarm from
        // whatever is saved then. It does not touch mPreferences, so it can run before that field
        // is set.
        stopAlarmManager();
        mPreferences = Preferences.getInstance(getActivity());
        return inflater.inflate(R.layout.fragment_ab_washer_reminder, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.active_reminder_switch);
        switchCompat.setChecked(mPreferences.getBoolean("WASHER_REMINDER_ENABLE"));

        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.active_reminder);
        // The reminder section starts in the saved state; INVISIBLE keeps its space in the layout
        // when hidden.
        if (mPreferences.getBoolean("WASHER_REMINDER_ENABLE")) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }

        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is saved on every toggle, so onStop sees the latest value even if nothing
            // else changed.
            mPreferences.set("WASHER_REMINDER_ENABLE", isChecked);
            if (isChecked) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.INVISIBLE);
            }
        });

        ImageView active_reminder_monday_img = (ImageView) view.findViewById(R.id.active_reminder_monday_img);
        ImageView active_reminder_tuesday_img = (ImageView) view.findViewById(R.id.active_reminder_tuesday_img);
        ImageView active_reminder_wednesday_img = (ImageView) view.findViewById(R.id.active_reminder_wednesday_img);
        ImageView active_reminder_thursday_img = (ImageView) view.findViewById(R.id.active_reminder_thursday_img);
        ImageView active_reminder_friday_img = (ImageView) view.findViewById(R.id.active_reminder_friday_img);
        ImageView active_reminder_saturday_img = (ImageView) view.findViewById(R.id.active_reminder_saturday_img);
        ImageView active_reminder_sunday_img = (ImageView) view.findViewById(R.id.active_reminder_sunday_img);
        // The saved day flags set each check image to VISIBLE or GONE. setVisibility tests for
        // GONE, so the hidden state must be GONE, not INVISIBLE.
        loadVisibility(active_reminder_monday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_MONDAY));
        loadVisibility(active_reminder_tuesday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_TUESDAY));
        loadVisibility(active_reminder_wednesday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_WEDNESDAY));
        loadVisibility(active_reminder_thursday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_THURSDAY));
        loadVisibility(active_reminder_friday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_FRIDAY));
        loadVisibility(active_reminder_saturday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_SATURDAY));
        loadVisibility(active_reminder_sunday_img, mPreferences.getBoolean(Preferences.WASHER_REMINDER_SUNDAY));

        View active_reminder_monday = view.findViewById(R.id.active_reminder_monday);
        View active_reminder_tuesday = view.findViewById(R.id.active_reminder_tuesday);
        View active_reminder_wednesday = view.findViewById(R.id.active_reminder_wednesday);
        View active_reminder_thursday = view.findViewById(R.id.active_reminder_thursday);
        View active_reminder_friday = view.findViewById(R.id.active_reminder_friday);
        View active_reminder_saturday = view.findViewById(R.id.active_reminder_saturday);
        View active_reminder_sunday = view.findViewById(R.id.active_reminder_sunday);

        // Preference keys use the Calendar.DAY_OF_WEEK numbering
        active_reminder_monday.setOnClickListener(v -> setVisibility(active_reminder_monday_img, String.valueOf(Calendar.MONDAY)));
        active_reminder_tuesday.setOnClickListener(v -> setVisibility(active_reminder_tuesday_img, String.valueOf(Calendar.TUESDAY)));
        active_reminder_wednesday.setOnClickListener(v -> setVisibility(active_reminder_wednesday_img, String.valueOf(Calendar.WEDNESDAY)));
        active_reminder_thursday.setOnClickListener(v -> setVisibility(active_reminder_thursday_img, String.valueOf(Calendar.THURSDAY)));
        active_reminder_friday.setOnClickListener(v -> setVisibility(active_reminder_friday_img, String.valueOf(Calendar.FRIDAY)));
        active_reminder_saturday.setOnClickListener(v -> setVisibility(active_reminder_saturday_img, String.valueOf(Calendar.SATURDAY)));
        active_reminder_sunday.setOnClickListener(v -> setVisibility(active_reminder_sunday_img, String.valueOf(Calendar.SUNDAY)));

        for (int i = 0; i < mHours.length; i++) {
            mHours[i] = String.format("%02d", i);
        }
        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.hours_picker);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(mHours.length - 1);
        // The saved hour is both the picker position and the hour value, since positions run 0 to
        // 23.
        numberPicker.setValue(mPreferences.getInt("WASHER_REMINDER_HOUR"));
        // The label array length, 24, matches the 0 to 23 range set above.
        numberPicker.setDisplayedValues(mHours);
        // Each scroll saves the new hour at once; no separate save step exists.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> mPreferences.set("WASHER_REMINDER_HOUR", newVal));


        for (int i = 0; i < mMinutes.length; i++) {
            mMinutes[i] = String.format("%02d", i);
        }
        final NumberPicker numberPicker1 = (NumberPicker) view.findViewById(R.id.minutes_picker);
        numberPicker1.setMinValue(0);
        numberPicker1.setMaxValue(mMinutes.length - 1);
        // The saved minute is used as the picker position, covering 0 to 59.
        numberPicker1.setValue(mPreferences.getInt("WASHER_REMINDER_MINUTE"));
        numberPicker1.setDisplayedValues(mMinutes);
        numberPicker1.setOnValueChangedListener((picker, oldVal, newVal) -> mPreferences.set("WASHER_REMINDER_MINUTE", newVal));
    }


    /**
     * The image's visibility is the toggle state. For example, tapping Monday while its image is
     * GONE shows it and saves true under "WASHER_REMINDER_2", since Calendar.MONDAY is 2.
     */
    private void setVisibility(ImageView imageView, String mPos) {
        if (imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
            mPreferences.set("WASHER_REMINDER_" + mPos, true);
        } else {
            imageView.setVisibility(View.GONE);
            mPreferences.set("WASHER_REMINDER_" + mPos, false);
        }
    }

    /**
     * Sets an image from a stored flag without writing anything back.
     */
    private void loadVisibility(ImageView imageView, boolean isVisible) {
        if (isVisible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void stopAlarmManager() {
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches by Intent, so a PendingIntent built the same way by
        // getPendingIntent cancels the alarm set in triggerAlarmManager.
        manager.cancel(getPendingIntent(getActivity()));
        getActivity().stopService(new Intent(getActivity(), AlarmSoundService.class));
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    public void triggerAlarmManager() {
        // The target time comes from the saved day flags, hour and minute.
        Calendar calendar = nextAlarm(getActivity());
        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // One alarm on the wall clock, which wakes the device and may fire up to 1000 ms after the
        // target time. It does not repeat.
        manager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000L, getPendingIntent(getActivity()));
        // The same formatted time goes to the log and to the toast; month names follow the default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Log.d(TAG, sdf.format(calendar.getTime()));
        Toast.makeText(getActivity(), getString(R.string.AB_WASHER_REMINDER_ALERT_SET, sdf.format(calendar.getTime())), Toast.LENGTH_LONG).show();
    }

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TITLE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_TITLE));
        intent.putExtra("MESSAGE", context.getString(R.string.AB_WASHER_REMINDER_ALERT_MESSAGE));
        // The same target class and request code 0 yield the same PendingIntent each time.
        // FLAG_UPDATE_CURRENT replaces its title and message with the current strings.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the next reminder time from the saved hour and minute, with seconds zeroed. Eight
     * passes cover today and the seven days after it, so a weekday whose time has already passed
     * today is found again a week later. For example, at 09:00 on a Monday with only Monday
     * enabled and 07:30 saved, passes 0 to 6 fail and pass 7 returns next Monday 07:30. With no
     * enabled day, the next occurrence of the saved time is returned.
     */
    public static Calendar nextAlarm(Context context) {
        Preferences mPreferences = Preferences.getInstance(context);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, mPreferences.getInt("WASHER_REMINDER_HOUR"));
        calendar.set(Calendar.MINUTE, mPreferences.getInt("WASHER_REMINDER_MINUTE"));
        calendar.set(Calendar.SECOND, 0);
        int i = 0;
        while (i < 8) {
            // A day qualifies only if its DAY_OF_WEEK flag is set and its time is strictly later
            // than the current time, which is read again on each pass.
            if (mPreferences.getBoolean("WASHER_REMINDER_" + calendar.get(Calendar.DAY_OF_WEEK)) &&
                    calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                return calendar;
            }
            // Adding one day keeps the hour and minute and rolls over month and year ends.
            calendar.add(Calendar.DATE, 1);
            i++;
        }
        // Reached only when no pass qualifies, which needs every day flag in the eight passes to
        // be false.
        final Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, mPreferences.getInt("WASHER_REMINDER_HOUR"));
        calendar2.set(Calendar.MINUTE, mPreferences.getInt("WASHER_REMINDER_MINUTE"));
        calendar2.set(Calendar.SECOND, 0);
        // For example, at 18:00 with 07:30 saved, today's 07:30 has passed, so tomorrow 07:30 is
        // returned. A time equal to now also moves to tomorrow.
        if (calendar2.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
            calendar2.add(Calendar.DATE, 1);
        }
        return calendar2;
    }
}
