/*
 * Hosts the program list fragment. It forwards the integer EXTRA_TYPE from the launching intent as
 * the fragment's argument, and back or close leaves the screen.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbProgramTabbedFragment;

public class AbProgramTabbedActivity extends AbActivity {


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the intent has no EXTRA_TYPE. The value is copied into a new bundle
        // under the same key for the fragment.
        int type = getIntent().getIntExtra("EXTRA_TYPE", 0);

        setContentView(R.layout.activity_bianca_programme_list);
        Bundle b = new Bundle();
        b.putInt("EXTRA_TYPE", type);

        Fragment f = new AbProgramTabbedFragment();
        f.setArguments(b);
        addFragment(f, R.id.container);

        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());

    }




}
