/*
 * Shows the dishwasher's energy level in a progress bar, with an info screen opened from an icon.
 * onResume reads the current level from the shared washer and registers for updates before calling
 * super.onResume, whose updateUI call then draws that value. onPause deregisters, so updates
 * arrive only while the fragment is resumed. Each update stores the new level and redraws the bar.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceEnergyInterface;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.ui.activities.NautilusStatsInfoActivity;
import it.pelralix.core.nautilus.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.nautilus.ui.widget.NautilusProgressBar;

public class NautilusStatsConsumptionFragment extends NautilusStatisticsBaseFragment implements CandyApplianceEnergyInterface {

    private View mView;
    private int mEnergyLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nautilus_stats_consumption, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the title from the "EXTRA_TITLE" argument; when there are no arguments, the
        // layout's own text stays.
        getTitle();

        mView.findViewById(R.id.stats_consumption_i_imageView).setOnClickListener(v -> {
            showInfo();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Utility.getSharedDataManager(getActivity()).getNautilusDishwasher().deregisterForEnergyUpdate(this);
    }

    @Override
    public void onResume() {
        DishWasher nautilusDishwasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
        mEnergyLevel = nautilusDishwasher.getEnergyLevel();
        nautilusDishwasher.registerForEnergyUpdate(this);
        // Called last so that the base class's updateUI sees the level that was just read.
        super.onResume();
    }

    @Override
    protected void updateUI() {
        ((NautilusProgressBar)mView.findViewById(R.id.consumption_progressBar)).setProgress(mEnergyLevel);
    }

    @Override
    public void fillWithDemoData() {
        ((NautilusProgressBar)mView.findViewById(R.id.consumption_progressBar)).setProgress(90);
    }

    private void getTitle() {
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            TextView titleView = (TextView)mView.findViewById(R.id.title);
            titleView.setText(title);
        }
    }

    @Override
    public void onEnergyLevelChanged(String hourExpected, String counter, int energyLevel) {
        this.mEnergyLevel = energyLevel;
        updateUI();
    }

    private void showInfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
        bundle.putInt("image_res_id_extra", R.drawable.anticalcare);
        bundle.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);

        // Phones get a full activity, and other devices get a dialog fragment; both read the same
        // three extras.
        if (Utility.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), NautilusStatsInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AbStatsInfoDialogFragment fragment = new AbStatsInfoDialogFragment();
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), "stats_info");
            // Runs the show transaction now so that the dialog exists when getDialog is called on
            // the next line.
            getChildFragmentManager().executePendingTransactions();
            // Setting this listener replaces the one the dialog fragment installed, so the dismiss
            // is passed on to the fragment's onDismiss to keep its own handling.
            fragment.getDialog().setOnDismissListener(dialog -> {
                fragment.onDismiss(dialog);
            });
        }
    }
}
