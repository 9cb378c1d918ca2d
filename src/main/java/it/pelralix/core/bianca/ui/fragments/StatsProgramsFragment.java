/*
 * Shows up to SHOWED_PROGRAMS program rows, built from the statistics by StatisticsHelper and
 * rendered by BiancaStatsProgramAdapter into a plain LinearLayout. updateStatistics stores the
 * statistics and redraws through updateUI outside demo mode, while fillWithDemoData builds its
 * rows from the demo variant of the same list.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.adapter.BiancaStatsProgramAdapter;
import it.pelralix.core.bianca.helper.StatisticsHelper;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;

public class StatsProgramsFragment extends StatisticsBaseFragment {
    /**
     * Cap on rows added to the container; updateUI adds fewer when the adapter holds fewer.
     */
    public static final int SHOWED_PROGRAMS = 5;
    private View mView;
    private BiancaStatistics mStatistics;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_programs, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
    }

    @Override
    protected void updateUI() {

        if (mStatistics != null && getActivity() != null) {
            BiancaStatsProgramAdapter adapter = new BiancaStatsProgramAdapter(getActivity(), StatisticsHelper.getStatisticPrograms(mStatistics, false, true, getActivity()));
            LinearLayout programsLayout = (LinearLayout) mView.findViewById(R.id.programs_container);
            // Cleared first so each redraw replaces the rows instead of appending to them.
            programsLayout.removeAllViews();

            // Example: 3 programs show 3 rows, 8 programs show 5.
            int showed = (adapter.getCount() < SHOWED_PROGRAMS) ? adapter.getCount() : SHOWED_PROGRAMS;

            for (int i = 0; i < showed; i++) {
                // A null convertView makes the adapter build a new row for each position.
                programsLayout.addView(adapter.getView(i, null, programsLayout));
            }

            // With no programs the whole fragment view is hidden, and it is shown again once a
            // later update has some.
            mView.setVisibility((adapter.getCount() == 0 ? View.GONE : View.VISIBLE));
        }

    }

    @Override
    public void fillWithDemoData() {
        // Adds exactly SHOWED_PROGRAMS rows, without updateUI's cap by adapter count, and leaves
        // the view's visibility unchanged.
        BiancaStatsProgramAdapter adapter = new BiancaStatsProgramAdapter(getActivity(), StatisticsHelper.getStatisticPrograms(mStatistics, true, true, getActivity()));
        LinearLayout programsLayout = (LinearLayout) mView.findViewById(R.id.programs_container);
        programsLayout.removeAllViews();
        for (int i = 0; i < SHOWED_PROGRAMS; i++) {
            programsLayout.addView(adapter.getView(i, null, programsLayout));
        }
    }

    @Override
    public void updateStatistics(BiancaStatistics statistics) {
        mStatistics = statistics;
        if (!CandyApplication.isDemo(getActivity())) {
            updateUI();
        }
    }

    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            TextView tv = (TextView) mView.findViewById(R.id.title);
            tv.setText(title);
        }
    }
}
