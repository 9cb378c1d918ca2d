/*
 * Hosts the settings fragment in its container, and the close view finishes the activity.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbSettingsFragment;

public class AbSettingsActivity extends AbActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_settings);
        addFragment(new AbSettingsFragment(), R.id.settings_container);

        findViewById(R.id.close).setOnClickListener(v -> finish());
    }

}
