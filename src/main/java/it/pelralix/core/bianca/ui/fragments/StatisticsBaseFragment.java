/*
 * Base fragment for the statistics pages. On each resume it calls fillWithDemoData in demo mode,
 * otherwise updateUI. Both hooks and updateStatistics do nothing unless a subclass overrides them.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.support.v4.app.Fragment;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;

public class StatisticsBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();

        if(CandyApplication.isDemo(getActivity())){
            fillWithDemoData();
        }else{
            updateUI();
        }

    }

    protected void updateUI(){}

    protected void fillWithDemoData(){}

    public void updateStatistics(BiancaStatistics statistics){

    }

}
