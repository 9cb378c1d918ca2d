/*
 * Shows whether detergent and softener are running low on the shared washer. The washer is fetched
 * once in onCreateView and kept. onResume registers this fragment as a status delegate and paints
 * both labels from the washer's ConsumableLevel, and onPause deregisters it. The labels are
 * painted only in onResume, not in the status or statistics callbacks. updateStatistics stores the
 * statistics and calls updateUI only outside demo mode.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.ConsumableLevel;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;

public class AbStatsLevelsFragment extends AbStatisticsBaseFragment implements CandyApplianceStatusUpdateInterface {

    private Statistics mStatistics;
    private View mView;
    /**
     * Cached in onCreateView. onResume and onPause call it without a null check, so the shared
     * data manager must hold a washer while this fragment is shown.
     */
    private Washer mWasher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_levels, container, false);
        mWasher = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the delegate is active only while the
        // fragment is resumed.
        mWasher.deregisterStatusDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWasher.registerStatusDelegate(this);

        TextView detergentStatus = (TextView) mView.findViewById(R.id.detergent_status_textView);
        TextView softenerStatus = (TextView) mView.findViewById(R.id.softener_status_textView);

        // Read once per resume; the labels show this snapshot until the next resume.
        ConsumableLevel consumableLevel = mWasher.getConsumableLevel();

        // When the detergent warning is set, the label gets color_01, the "exhaust" text and a
        // warning icon; otherwise it gets color_02 and the "available" text. The softener row
        // below follows the same rule.
        int detergentColor = ResourcesCompat.getColor(getResources(), consumableLevel.isDetergentWarning() ? R.color.bianca_color_01 : R.color.bianca_color_02, null);
        detergentStatus.setText(consumableLevel.isDetergentWarning() ? R.string.WM_CONSUMABLE_LEVELS_EXHAUST : R.string.WM_CONSUMABLE_LEVELS_AVAILABLE);
        detergentStatus.setTextColor(detergentColor);
        // A drawable ID of 0 means no drawable, so the icon is removed when the warning clears.
        detergentStatus.setCompoundDrawablesWithIntrinsicBounds(consumableLevel.isDetergentWarning() ? R.drawable.ic_warning_24dp : 0, 0, 0, 0);

        int softenerColor = ResourcesCompat.getColor(getResources(), consumableLevel.isSoftenerWarning() ? R.color.bianca_color_01 : R.color.bianca_color_02, null);
        softenerStatus.setText(consumableLevel.isSoftenerWarning() ? R.string.WM_CONSUMABLE_LEVELS_EXHAUST : R.string.WM_CONSUMABLE_LEVELS_AVAILABLE);
        softenerStatus.setTextColor(softenerColor);
        softenerStatus.setCompoundDrawablesWithIntrinsicBounds(consumableLevel.isSoftenerWarning() ? R.drawable.ic_warning_24dp : 0, 0, 0, 0);
    }

    @Override
    protected void updateUI() {
    }

    @Override
    public void updateStatistics(Statistics statistics) {
        mStatistics = statistics;

        // In demo mode the statistics are stored but updateUI is not called.
        if (!CandyApplication.isDemo(getActivity())) {
            updateUI();
        }
    }

    @Override
    public void fillWithDemoData() {

    }

    @Override
    public void onStatusUpdated() {
    }

    @Override
    public void onStatusUpdateFailed(Throwable exception) {
    }
}
