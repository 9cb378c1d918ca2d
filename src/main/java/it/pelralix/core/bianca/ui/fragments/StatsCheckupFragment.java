/*
 * Shows the washer's self-checkup result and the time of the last checkup. onCreateView reads the
 * result from the shared washer, when one exists. onViewCreated sets the title and formats the
 * stored timestamp. Each resume then calls updateUI, which writes both values into the text views,
 * or uses fixed demo strings in demo mode.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.datamanager.CandyDataManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatsCheckupFragment extends StatisticsBaseFragment {

    private View mView;
    /**
     * Stays 0 when no washer is available, and 0 falls through to the default text in updateUI.
     */
    private int mSelfCheckupState = 0;
    /**
     * Empty until readSelfCheckUp runs, so updateUI called before that would show a blank date.
     */
    private String mSelfCheckupLastUpdate = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_checkup, container, false);

        BiancaWasher biancaWasher = CandyDataManager.getInstance().getBiancaWasher();
        if(biancaWasher!=null){
            mSelfCheckupState = biancaWasher.getSelfCheckupResult();
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
        readSelfCheckUp(mSelfCheckupState);
    }

    private void getTitle(){
        // Arguments are optional, so without them the title view keeps its layout text.
        if(getArguments()!=null){
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView)mView.findViewById(R.id.title)).setText(title);
        }
    }

    /**
     * Formats the stored checkup timestamp as milliseconds since the epoch, using the default
     * locale and time zone. It also replaces the cached state with the value passed in.
     */
    public void readSelfCheckUp(int checkup) {
        mSelfCheckupLastUpdate = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss").format(new Date(Preferences.getInstance(getContext()).getLastSelfCheckUp()));
        mSelfCheckupState = checkup;
    }

    @Override
    protected void updateUI(){
        TextView checkupResult = (TextView)mView.findViewById(R.id.checkup_result);
        TextView checkupLastUpdate = (TextView)mView.findViewById(R.id.checkup_last_update);

        // 1: check passed, 2: state not optimal
        if (mSelfCheckupState == 1) {
            checkupResult.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        } else if (mSelfCheckupState == 2) {
            checkupResult.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE_NOT_OPTIMAL));
        } else {
            // Every value other than 2 shows the same text as state 1, and that includes the
            // default 0.
            checkupResult.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        }

        checkupLastUpdate.setText(mSelfCheckupLastUpdate);
    }


    @Override
    public void fillWithDemoData() {
        TextView checkupResult = (TextView)mView.findViewById(R.id.checkup_result);
        TextView checkupLastUpdate = (TextView)mView.findViewById(R.id.checkup_last_update);

        checkupResult.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        checkupLastUpdate.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_DATE));

    }

}
