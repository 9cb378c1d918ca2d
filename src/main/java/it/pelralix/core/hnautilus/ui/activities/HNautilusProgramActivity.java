/*
 * Screen that lists wash programs. It hosts HNautilusProgramFragment in the layout's container,
 * plays a slide-out animation when going back, and returns the washer's cycle command that is
 * being edited as the activity's command.
 */
package it.pelralix.core.hnautilus.ui.activities;

import android.os.Bundle;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.hnautilus.ui.fragments.HNautilusProgramFragment;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

/**
 * Shows wash programs
 */

public class HNautilusProgramActivity extends NautilusActivity {


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before the fragment is added, since R.id.container lives in it.
        setContentView(R.layout.activity_washing_programme);


        HNautilusProgramFragment programmeFragment = new HNautilusProgramFragment();
        this.addFragment(programmeFragment, R.id.container);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back navigation, so these slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public Command getCommand() {
        Log.d("COMMAND -> ",mWasher.getEditingWashingCycleCommand().toString());
        // Returns the washer's live editing command, so changes the fragment makes are visible
        // through this getter.
        return mWasher.getEditingWashingCycleCommand();
    }
}
