/*
 * Base for statistics fragments: onResume always calls updateUI, and updateUI, fillWithDemoData
 * and updateStatistics are empty hooks for subclasses to override.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.support.v4.app.Fragment;

import it.pelralix.core.nautilus.model.statistics.Statistics;

public class NautilusStatisticsBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    protected void updateUI() {}

    protected void fillWithDemoData() { };

    public void updateStatistics(Statistics statistics) { }


}
