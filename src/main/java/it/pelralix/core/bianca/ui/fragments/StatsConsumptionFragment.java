/*
 * Shows the washer's energy level on a progress bar and keeps it current while the fragment is
 * resumed. It reads the level and registers as an energy listener before the base resume runs
 * updateUI. It deregisters on pause. In demo mode a fixed value of 90 is shown instead.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.ui.widget.BiancaProgressBar;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceEnergyInterface;

public class StatsConsumptionFragment extends StatisticsBaseFragment implements CandyApplianceEnergyInterface {


    private View mView;
    private int mEnergyLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_consumption, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        // Assumes the shared data manager returns a washer, because the result is used without a
        // null check.
        BiancaWasher washer = Utility.getSharedDataManager(getActivity()).getBiancaWasher();
        mEnergyLevel = washer.getEnergyLevel();
        washer.registerForEnergyUpdate(this);
        // Called last on purpose: the base onResume calls updateUI, which needs mEnergyLevel to be
        // read first.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Deregisters on pause so the washer stops calling back while the view is not in the
        // foreground.
        Utility.getSharedDataManager(getActivity()).getBiancaWasher().deregisterForEnergyUpdate(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
    }

    private void getTitle(){
        if(getArguments()!=null){
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView)mView.findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    protected void updateUI(){
        BiancaProgressBar progressBar = (BiancaProgressBar)mView.findViewById(R.id.consumption_progressBar);
        progressBar.setProgress(mEnergyLevel);
    }

    @Override
    public void fillWithDemoData() {
        BiancaProgressBar progressBar = (BiancaProgressBar)mView.findViewById(R.id.consumption_progressBar);
        progressBar.setProgress(90);
    }

    @Override
    public void onEnergyLevelChanged(String title, String description, int energyLevel) {
        mEnergyLevel = energyLevel;
        updateUI();
    }
}
