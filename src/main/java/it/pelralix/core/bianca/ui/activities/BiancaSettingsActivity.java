/*
 * Displays BiancaSettingsFragment in settings_container of the activity_bianca_settings layout,
 * with a close button that ends the activity. The fragment is added once in onCreate, after the
 * layout that holds its container has been set.
 */
package it.pelralix.core.bianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.bianca.ui.fragments.BiancaSettingsFragment;

public class BiancaSettingsActivity extends BiancaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianca_settings);
        addFragment(new BiancaSettingsFragment(), R.id.settings_container);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finish directly and bypasses onBackPressed, so no back-key handling from
                // the superclasses runs on this path.
                finish();
            }
        });

    }


    /**
     * Adds the fragment without a back stack entry, so back closes the activity instead of
     * removing the fragment.
     */
    protected void addFragment(Fragment fragment, int container) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commit();
    }
}
