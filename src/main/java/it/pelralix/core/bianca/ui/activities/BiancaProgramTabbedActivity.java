/*
 * Hosts a BiancaProgramTabbedFragment in the activity_bianca_programme_list layout and wires its
 * close button to the same path as the system back key. The fragment is attached in onCreate
 * before the button listener is set, and both views come from the layout set first.
 */
package it.pelralix.core.bianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.bianca.ui.fragments.BiancaProgramTabbedFragment;

public class BiancaProgramTabbedActivity extends BiancaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_programme_list);

        addFragment(new BiancaProgramTabbedFragment(), R.id.container);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so any back handling in the
                // superclasses runs just as it does for the back key.
                onBackPressed();
            }
        });

    }

    /**
     * Plain add without a back stack entry, so the fragment stays until the activity itself is
     * closed.
     */
    protected void addFragment(Fragment fragment, int container) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commit();
    }
}
