/*
 * Shows a BiancaProgramFragment inside the activity_washing_programme layout and plays a slide
 * animation when the user goes back. The fragment is attached once in onCreate through a plain
 * add-and-commit transaction.
 */
package it.pelralix.core.bianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.pelralix.core.R;
import it.pelralix.core.bianca.ui.fragments.BiancaProgramFragment;

public class BiancaProgramActivity extends BiancaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washing_programme);
        // R.id.container must exist in the layout set just above, so setContentView has to run
        // before the fragment is added.
        addFragment(new BiancaProgramFragment(), R.id.container);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so this animation pair replaces the default transition
        // of the activity that is leaving.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * The fragment is not put on the back stack, so back leaves the activity instead of removing
     * the fragment.
     */
    protected void addFragment(Fragment fragment, int container) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commit();
    }
}
