/*
 * Hosts a single fragment in the layout's water hardness container. The close view finishes the
 * activity without setting a result.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbCareDoseSettingsFragment;

public class AbCareDoseSettingsActivity extends AbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_chatbot_hardness);

        addFragment(new AbCareDoseSettingsFragment(), R.id.water_hardness_container);

        findViewById(R.id.close).setOnClickListener(v -> finish());
    }

}
