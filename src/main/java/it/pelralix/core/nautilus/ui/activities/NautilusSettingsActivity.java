/*
 * Settings screen: it inflates the settings layout, puts a new NautilusSettingsFragment in its
 * container and closes when the close view is tapped.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusSettingsFragment;

public class NautilusSettingsActivity extends NautilusActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_settings);
        addFragment(new NautilusSettingsFragment(), R.id.settings_container);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish ends the screen at once, and no result is set for the caller.
                finish();
            }
        });
    }
}
