/*
 * Hosts a new AbProgramTabbedFragment in the layout's container and adds a close button.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.AbProgramTabbedFragment;

public class NautilusProgramTabbedActivity extends NautilusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_programme_list);

        addFragment(new AbProgramTabbedFragment(), R.id.container);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed rather than finish, so the button behaves
                // like the system back key.
                onBackPressed();
            }
        });
    }
}
