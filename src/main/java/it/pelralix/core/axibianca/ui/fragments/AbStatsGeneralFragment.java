/*
 * Summary screen that shows the total number of washing cycles and the total program time from a
 * Statistics object pushed through updateStatistics. Each push stores the object and redraws
 * through updateUI, which writes "0" in both fields when no statistics are present.
 * fillWithDemoData shows a fixed count of 45 but still computes the time from mStatistics through
 * StatisticsHelper.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.helper.StatisticsHelper;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.classes.utilities.DateTimeUtility;

/**
 * Schermata di riepilogo delle statistiche.
 */
public class AbStatsGeneralFragment extends AbStatisticsBaseFragment {

    /**
     * Latest statistics received through updateStatistics; null until the first push.
     */
    private Statistics mStatistics;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_general, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
    }

    private void getTitle() {
        if (getArguments() == null) return;
        String extraTitle = getArguments().getString("EXTRA_TITLE");
        TextView titleTV = (TextView) mView.findViewById(R.id.title);
        titleTV.setText(extraTitle);
    }

    @Override
    protected void updateUI() {
        // If statistics arrive before onCreateView has set mView, the call returns without drawing
        // anything.
        if (mView == null) return;
        TextView totalCyclesTV = (TextView) mView.findViewById(R.id.total_cycles);
        TextView totalTimeTV = (TextView) mView.findViewById(R.id.total_time);

        if (mStatistics != null) {
            totalCyclesTV.setText(mStatistics.getProgramCountTotal().toString());

            // The helper returns a total in minutes, as the next line shows by passing it to
            // formatProgramTimeFromMinutes; the false flag is passed unchanged.
            long wtf = StatisticsHelper.getProgramsTotalTime(mStatistics, false, getActivity());

            // The long total is narrowed to int for the formatter, so a value above
            // Integer.MAX_VALUE would wrap around.
            totalTimeTV.setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), (int)wtf));
        } else {
            // With no statistics, both fields show a bare "0" with no time formatting.
            totalCyclesTV.setText("0");
            totalTimeTV.setText("0");
        }
    }

    @Override
    public void fillWithDemoData() {
        if (mView == null) return;
        TextView totalCyclesTV = (TextView) mView.findViewById(R.id.total_cycles);
        TextView totalTimeTV = (TextView) mView.findViewById(R.id.total_time);

        totalCyclesTV.setText("45");

        long wtf = StatisticsHelper.getProgramsTotalTime(mStatistics, false, getActivity());

        totalTimeTV.setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), (int)wtf));
    }

    @Override
    public void updateStatistics(Statistics statistics) {
        // Every push redraws at once, which is skipped only when the view is not yet inflated.
        mStatistics = statistics;
        updateUI();
    }
}
