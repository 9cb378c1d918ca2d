/*
 * Shows the washer's energy level on a progress bar and opens an info screen when an icon is
 * tapped. onResume reads the current level from the shared washer and subscribes to energy
 * updates, and onPause unsubscribes, so callbacks arrive only while the fragment is resumed. Each
 * callback stores the level in mEnergyLevel and redraws through updateUI, while fillWithDemoData
 * puts a fixed 90 on the bar instead. The info screen is a separate activity on phones and a child
 * dialog on other devices.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.ui.activities.AbStatsInfoActivity;
import it.pelralix.core.axibianca.ui.dialog.AbStatsInfoDialogFragment;
import it.pelralix.core.axibianca.ui.widget.AbProgressBar;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceEnergyInterface;

public class AbStatsConsumptionFragment extends AbStatisticsBaseFragment implements CandyApplianceEnergyInterface {

    /**
     * Root of the inflated layout; every view lookup in this class searches it, so onCreateView
     * must have set it before any other method runs.
     */
    private View mView;
    /**
     * Last known energy level, set on resume and by each update callback; updateUI passes it
     * unchanged to the progress bar.
     */
    private int mEnergyLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bianca_stats_consumption, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
        mView.findViewById(R.id.stats_consumption_i_imageView).setOnClickListener(v -> showInfo());
    }

    @Override
    public void onPause() {
        super.onPause();

        Washer washer = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        if (washer != null) washer.deregisterForEnergyUpdate(this);
    }

    @Override
    public void onResume() {
        // The level is stored and the listener registered before super.onResume is called, so the
        // value is already current when the base class resume logic runs.
        Washer washer = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        // With no washer available, mEnergyLevel keeps its previous value (0 on the first run) and
        // no listener is registered.
        if (washer != null) {
            mEnergyLevel = washer.getEnergyLevel();
            washer.registerForEnergyUpdate(this);
        }

        super.onResume();
    }

    @Override
    protected void updateUI() {
        AbProgressBar progressBar = (AbProgressBar) mView.findViewById(R.id.consumption_progressBar);
        progressBar.setProgress(mEnergyLevel);
    }

    @Override
    public void fillWithDemoData() {
        AbProgressBar progressBar = (AbProgressBar) mView.findViewById(R.id.consumption_progressBar);
        progressBar.setProgress(90);
    }

    private void getTitle() {
        if (getArguments() == null) return;
        String extraTitle = getArguments().getString("EXTRA_TITLE");
        TextView titleTV = (TextView) mView.findViewById(R.id.title);
        titleTV.setText(extraTitle);
    }

    @Override
    public void onEnergyLevelChanged(String serialNumber, String newDeviceId, int energyLevel) {
        // serialNumber and newDeviceId are ignored; any energy update replaces the stored level
        // and redraws at once.
        mEnergyLevel = energyLevel;
        updateUI();
    }

    private void showInfo() {
        Bundle parameters = new Bundle();
        // The keys are the ones AbStatsInfoFragment reads, and the values are resource IDs rather
        // than text.
        parameters.putInt(AbStatsInfoFragment.TITLE_RES_ID_EXTRA, R.string.TEMP_STATS_INFO_TITLE);
        parameters.putInt(AbStatsInfoFragment.IMAGE_RES_ID_EXTRA, R.drawable.anticalcare);
        parameters.putInt(AbStatsInfoFragment.CONTENT_RES_ID_EXTRA, R.string.TEMP_STATS_INFO_CONTENT);

        if (Utility.isPhone(getActivity())) {
            Intent intent = new Intent(getActivity(), AbStatsInfoActivity.class);
            intent.putExtras(parameters);
            startActivity(intent);
        } else {
            AbStatsInfoDialogFragment infoDialogFragment = new AbStatsInfoDialogFragment();
            infoDialogFragment.setArguments(parameters);
            infoDialogFragment.show(getChildFragmentManager(), "stats_info");
            // Forces the show transaction to run now, so the dialog already exists when getDialog
            // is called on the next line.
            getChildFragmentManager().executePendingTransactions();
            // The replacement listener only forwards to the fragment's own onDismiss, so the
            // dialog fragment's normal dismiss handling still runs.
            infoDialogFragment.getDialog().setOnDismissListener(dialog -> {
                infoDialogFragment.onDismiss(dialog);
            });
        }
    }
}
