/*
 * Shows the water hardness screen. It puts AxiCareDoseSettingsFragment into the layout's
 * water_hardness_container and closes the activity when the close view is tapped.
 */
package it.pelralix.core.hnautilus.ui.activities;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.hnautilus.ui.fragments.AxiCareDoseSettingsFragment;

/**
 * Shows washer hardness detail
 */

public class HNautilusWasherHardnessActivity extends HNautilusActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addFragment and findViewById, because both the container and the close
        // view come from this layout.
        setContentView(R.layout.activity_bianca_chatbot_hardness);

        final AxiCareDoseSettingsFragment axiCareDoseSettingsFragment = new AxiCareDoseSettingsFragment();
        addFragment(axiCareDoseSettingsFragment, R.id.water_hardness_container);

        View close = findViewById(R.id.close);
        // Tapping close only finishes this activity, which returns to whatever started it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
