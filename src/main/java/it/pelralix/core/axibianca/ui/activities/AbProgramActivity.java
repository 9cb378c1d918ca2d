package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbProgramFragment;

/**
 * The program screen of the washer home on phones (program, temperature, spin, soil, options),
 * for washers without a program screen of their own.
 */
public class AbProgramActivity extends AbActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washing_programme);

        // Added after setContentView, because R.id.container exists only once the layout is set.
        if (savedInstanceState == null) {
            addFragment(new AbProgramFragment(), R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
