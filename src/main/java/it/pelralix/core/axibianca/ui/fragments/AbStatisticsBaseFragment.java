package it.pelralix.core.axibianca.ui.fragments;

import android.support.v4.app.Fragment;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.axibianca.model.statistics.Statistics;

/**
 * Base for statistics cards. On every resume it fills the card either with demo content or with
 * live data, through hooks that do nothing unless a subclass overrides them.
 */
public class AbStatisticsBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();

        if (CandyApplication.isDemo(getActivity())) {
            fillWithDemoData();
        } else {
            updateUI();
        }
    }

    protected void updateUI() {
        /* should be overriden */
    }

    protected void fillWithDemoData() {
        /* should be overriden */
    }

    /**
     * Update the statistics information of this fragment
     *
     * @param statistics The statistics
     */
    public void updateStatistics(Statistics statistics) {
        /* should be overriden */
    }
}
