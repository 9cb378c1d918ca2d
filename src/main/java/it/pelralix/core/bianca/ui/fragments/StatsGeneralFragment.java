/*
 * Shows the total cycle count and the total program time taken from BiancaStatistics. The host
 * pushes data through updateStatistics, which stores it and redraws right away. The base resume
 * also calls updateUI again, or fillWithDemoData in demo mode. Both render paths check mView,
 * because statistics can arrive before the view exists.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.helper.StatisticsHelper;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.classes.utilities.DateTimeUtility;

public class StatsGeneralFragment extends StatisticsBaseFragment {

    private View mView;
    /**
     * Null until updateStatistics is first called; updateUI then shows "0" for both values.
     */
    private BiancaStatistics mStatistics;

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

    private void getTitle(){
        if(getArguments()!=null){
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView)mView.findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    protected void updateUI(){

        // A null view means the stored statistics are shown later, when the resume calls updateUI.
        if(mView!=null){
            TextView cycles = (TextView)mView.findViewById(R.id.total_cycles);
            TextView timeTv = (TextView)mView.findViewById(R.id.total_time);

            if(mStatistics!=null){
                cycles.setText(mStatistics.getProgramCountTotal().toString());

                // The helper result is cast to int minutes for the formatter, so a total above
                // Integer.MAX_VALUE would wrap.
                long totalTime = StatisticsHelper.getProgramsTotalTime(mStatistics, false, getActivity());
                timeTv.setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), (int) totalTime));
            }else{
                cycles.setText("0");
                timeTv.setText("0");
            }
        }



    }


    @Override
    public void fillWithDemoData() {

        if(mView!=null){
            TextView cycles = (TextView)mView.findViewById(R.id.total_cycles);
            TextView timeTv = (TextView)mView.findViewById(R.id.total_time);

            // The cycle count is fixed at 45, while the time still comes from the helper using
            // whatever mStatistics holds.
            cycles.setText("45");

            long totalTime = StatisticsHelper.getProgramsTotalTime(mStatistics, false, getActivity());
            timeTv.setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), (int) totalTime));
        }

    }

    @Override
    public void updateStatistics(BiancaStatistics statistics) {

        // Stores the data before redrawing, so a later resume renders the same data again.
        mStatistics = statistics;
        updateUI();

    }

}
