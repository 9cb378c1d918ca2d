package it.pelralix.core.axibianca.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.alarm.AlarmSoundService;
import it.pelralix.core.axibianca.ui.fragments.AbWasherReminderFragment;

/**
 * The weekly washing reminder (days and time of the alarm). Opened from the washer home and from
 * the reminder notification; coming to this screen silences a ringing reminder.
 */
public class AbWasherReminderActivity extends AbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_washer_reminder);

        stopService(new Intent(this, AlarmSoundService.class));

        if (savedInstanceState == null) {
            addFragment(new AbWasherReminderFragment(), R.id.container);
        }

        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
