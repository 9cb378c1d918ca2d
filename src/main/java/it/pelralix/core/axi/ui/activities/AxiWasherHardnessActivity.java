/*
 * Hosts the care-dose settings screen. onCreate inflates the hardness layout, places an
 * AxiCareDoseSettingsFragment into the water-hardness container, and finishes the activity when
 * the close view is tapped. The hardness and autodose sending is done by the fragment.
 */
package it.pelralix.core.axi.ui.activities;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.axi.ui.fragments.AxiCareDoseSettingsFragment;

public class AxiWasherHardnessActivity extends AxiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianca_chatbot_hardness);

        addFragment(new AxiCareDoseSettingsFragment(), R.id.water_hardness_container);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AxiWasherHardnessActivity.this.finish();
            }
        });

    }


}
