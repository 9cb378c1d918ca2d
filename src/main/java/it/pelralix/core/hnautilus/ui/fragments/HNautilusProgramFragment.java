/*
 * Program fragment that replaces the parent's forecast display with one efficiency rating:
 * fillForecastViews sets the rating bar to the program's energy_default and logs that value,
 * without calling the parent's version.
 */
package it.pelralix.core.hnautilus.ui.fragments;

import android.support.v7.widget.AppCompatRatingBar;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.interfaces.NextWashingCommandListener;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.ui.fragments.NautilusProgramFragment;

import java.util.Random;

public class HNautilusProgramFragment extends NautilusProgramFragment implements NextWashingCommandListener{

    @Override
    protected void fillForecastViews(Program program) {
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) mView.findViewById(R.id.program_efficiency_ratingBar);
        ratingBar.setRating(program.energy_default);
        Log.i("HNautilusProgramFragment","rating "+program.energy_default);

    }
}
