/*
 * Hosts the options info fragment. Leaving by back or close plays a slide-from-left animation
 * instead of the default transition.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbOptionsInfoFragment;

public class AbProgramOptionsInfoActivity extends AbActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_options_info);

        addFragment(new AbOptionsInfoFragment(), R.id.container);

        findViewById(R.id.close).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the custom transition replaces the one used for
        // finishing.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
