/*
 * Statistics card showing the dishwasher's self-checkup result and the time of the last checkup.
 * onCreateView reads the result code from the shared dishwasher. onViewCreated sets the title from
 * the arguments and calls readSelfCheckUp to format the stored timestamp. updateUI, which
 * overrides the base-class hook, writes both values into text views, and fillWithDemoData writes
 * fixed strings instead. If updateUI runs before readSelfCheckUp, the date text stays empty.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbStatsCheckupFragment extends NautilusStatisticsBaseFragment {
    private View mView;

    // self checkup result: 1 = ok, 2 = not optimal, anything else = no result
    private int              mSelfCheckupState      = 0;
    /**
     * Stays empty until readSelfCheckUp formats the stored timestamp, and updateUI shows it as is.
     */
    private String           mSelfCheckupLastUpdate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_checkup, container, false);

        DishWasher mWasher = CandyDataManager.getInstance(getActivity().getApplicationContext()).getNautilusDishwasher();

        if(mWasher != null){
            // Left at 0 when no dishwasher is stored.
            mSelfCheckupState = mWasher.getSelfCheckupResult();
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
        readSelfCheckUp(mSelfCheckupState);
    }

    /**
     * Set the title for the view.
     */
    private void getTitle() {
        // Without arguments, the title view keeps the text from its layout.
        if (getArguments() != null) {
            String title = getArguments().getString(AbStatisticsFragment.EXTRA_TITLE);
            TextView titleView = (TextView) mView.findViewById(R.id.title);
            titleView.setText(title);
        }
    }

    public void readSelfCheckUp(int selfCheckUpValue) {

        // Month as abbreviated text and hours on a 24-hour clock, both in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");

        // convert date to readable string

        Date checkupUpdateDate = new Date(Preferences.getInstance(getContext()).getLastSelfCheckUp());
        // Date takes the stored preference value as milliseconds since the epoch, so the time
        // shown depends on the default time zone.
        mSelfCheckupLastUpdate = dateFormat.format(checkupUpdateDate);
        mSelfCheckupState = selfCheckUpValue;

    }

    @Override
    protected void updateUI() {

        TextView checkupTextView = (TextView) mView.findViewById(R.id.checkup_result);
        TextView checkupLastUpdate = (TextView) mView.findViewById(R.id.checkup_last_update);


        // set the appropriate string for the result
        if (mSelfCheckupState == 1) {
            checkupTextView.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));

        } else if(mSelfCheckupState == 2) {
            checkupTextView.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE_NOT_OPTIMAL));
        } else{
            // Codes other than 1 and 2, including the default 0, show the same string as state 1.
            checkupTextView.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        }

        checkupLastUpdate.setText(mSelfCheckupLastUpdate);
    }

    @Override
    public void fillWithDemoData() {
        TextView checkupTextView = (TextView) mView.findViewById(R.id.checkup_result);
        TextView checkupLastUpdate = (TextView) mView.findViewById(R.id.checkup_last_update);

        // Demo mode ignores the stored result and timestamp and shows only fixed resource strings.
        checkupTextView.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE));
        checkupLastUpdate.setText(getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_DATE));
    }
}
