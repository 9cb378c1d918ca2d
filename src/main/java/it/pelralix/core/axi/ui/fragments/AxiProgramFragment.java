/*
 * Shows the program's efficiency as a rating equal to energy_default divided by 100, plus one. For
 * example, an energy_default of 200 gives a rating of 3, and 400 gives 5.
 */
package it.pelralix.core.axi.ui.fragments;

import android.support.v7.widget.AppCompatRatingBar;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.ui.fragments.AbProgramFragment;

public class AxiProgramFragment extends AbProgramFragment {

    @Override
    protected void fillForecastViews(Program program) {
        AppCompatRatingBar appCompatRatingBar = (AppCompatRatingBar) mView.findViewById(R.id.program_efficiency_ratingBar);
        Log.i("HNautilusProgramFragment", "rating " + program.energy_default);
        //TODO: nel caso avessimo rating diverso da 1-5 modificare
        appCompatRatingBar.setRating(program.energy_default/100+1);
    }
}
