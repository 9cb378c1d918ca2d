package it.pelralix.core.nautilus.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.alarm.AlarmSoundService;
import it.pelralix.core.nautilus.ui.fragments.AbWasherReminderFragment;

/**
 * The weekly reminder settings (days and time of the alarm). Opened from the dishwasher home and
 * from the reminder notification; coming to this screen silences a ringing reminder.
 */
public class NautilusWasherReminderActivity extends NautilusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nautilus_washer_reminder);

        stopService(new Intent(this, AlarmSoundService.class));

        if (savedInstanceState == null) {
            addFragment(new AbWasherReminderFragment(), R.id.container);
        }

        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
