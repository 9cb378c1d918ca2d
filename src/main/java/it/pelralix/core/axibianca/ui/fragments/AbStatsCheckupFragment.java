/*
 * Shows the washer's self-checkup result and the time of the last self-checkup. `onCreateView`
 * reads the result from the data manager's washer; `onViewCreated` sets the title from the
 * `EXTRA_TITLE` argument and formats the stored timestamp. After that, the base class's `onResume`
 * calls `updateUI` to show the real values, or `fillWithDemoData` in demo mode.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.datamanager.CandyDataManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AbStatsCheckupFragment extends AbStatisticsBaseFragment {

    private View mView;
    /**
     * Stays 0 when no washer is available; `updateUI` treats 0 the same as 1.
     */
    private int mSelfCheckupState = 0;
    private String mSelfCheckupLastUpdate = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_checkup, container, false);

        // Get the self checkup result
        Washer washer = CandyDataManager.getInstance(getActivity().getApplicationContext()).getAxiBiancaWasher();

        if (washer != null) {
            mSelfCheckupState = washer.getSelfCheckupResult();
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the title that `AbStatisticsFragment.addFragment` stores under `EXTRA_TITLE`; with
        // no arguments the layout's own title text is left as is.
        getTitle();
        readSelfCheckUp(mSelfCheckupState);
    }

    /**
     * Get arguments and set the correct title for this fragment
     */
    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString(AbStatisticsFragment.EXTRA_TITLE);
            final TextView text = (TextView) mView.findViewById(R.id.title);
            text.setText(title);
        }
    }

    public void readSelfCheckUp(int checkupState) {
        // The pattern uses the default locale, and `Date` reads the stored value as milliseconds
        // since the epoch.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
        mSelfCheckupLastUpdate = dateFormat.format(new Date(Preferences.getInstance(getContext()).getLastSelfCheckUp()));
        mSelfCheckupState = checkupState;
    }

    @Override
    protected void updateUI() {
        TextView state = (TextView) mView.findViewById(R.id.checkup_result);
        TextView lastUpdate = (TextView) mView.findViewById(R.id.checkup_last_update);

        // Only a state of 2 shows the not-optimal text; 0, 1 or any other value shows the normal
        // checkup text.
        if (mSelfCheckupState == 1) {
            state.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        } else if (mSelfCheckupState == 2) {
            state.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE_NOT_OPTIMAL));
        } else {
            state.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        }

        lastUpdate.setText(mSelfCheckupLastUpdate);
    }

    @Override
    public void fillWithDemoData() {
        TextView line1 = (TextView) mView.findViewById(R.id.checkup_result);
        TextView line2 = (TextView) mView.findViewById(R.id.checkup_last_update);

        // Demo mode shows fixed string resources instead of the washer's state and the stored
        // timestamp.
        line1.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        line2.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_DATE));
    }
}
