/*
 * Shows how many dishwasher tabs remain, as a progress bar and a text line. The button opens
 * NautilusTabSettingsActivity to change the count. Both numbers come from the preference keys that
 * NautilusTabSettingsFragment writes on confirm. They are read once in onViewCreated, so the bar
 * only changes when the view is created again.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.ui.activities.NautilusTabSettingsActivity;
import it.pelralix.core.nautilus.ui.widget.NautilusProgressBar;

public class NautilusTabsProgressBarFragment extends NautilusStatisticsBaseFragment implements CandyApplianceStatusUpdateInterface
{

    private Button mSetTabsButton;
    private View mView;
    private Preferences mPreferences;
    private int mTabsBoxSize;
    private int mAvailableTabs;

    private NautilusProgressBar limestoneAbProgressBar;
    private CandyDishWasher mWasher;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_nautilus_tabs, container, false);
        mWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
        return mView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPreferences = Preferences.getInstance(getActivity());
        mSetTabsButton = (Button) mView.findViewById(R.id.set_tabs_button);

        mSetTabsButton.setOnClickListener(v -> startTabsActivity());

        limestoneAbProgressBar = (NautilusProgressBar) mView.findViewById(R.id.tabs_level);

        // With nothing saved yet, both keys fall back to 100. The bar then shows max 100 and
        // progress 100, and the label reads 100 available.
        mTabsBoxSize = mPreferences.getInt("MAX_TABS_SIZE", 100);
        mAvailableTabs = mPreferences.getInt("AVAILABLE_TABS", 100);

        limestoneAbProgressBar.setMax(mTabsBoxSize);
        limestoneAbProgressBar.setProgress(mAvailableTabs);


        ((TextView)mView.findViewById(R.id.tabs_available)).setText(CandyStringUtility.internationalize(getActivity(), R.string.DW_TABS_AVAILABLE, new String[]{String.valueOf(mAvailableTabs)}));


    }



    private void startTabsActivity() {

        Intent intent = new Intent(getActivity(), NautilusTabSettingsActivity.class);
        // Sends the current available count, boxed as an Integer, under the "tabs" extra.
        intent.putExtra("tabs", new Integer(mAvailableTabs));

        getActivity().startActivity(intent);
    }

    /**
     * The appliance status callbacks do nothing here, so a status change does not refresh the bar.
     */
    @Override
    public void onStatusUpdated() {

    }

    @Override
    public void onStatusUpdateFailed(Throwable throwable) {

    }
}
