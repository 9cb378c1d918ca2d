/*
 * Maintenance screen with an auto-clean button for the dishwasher held by the shared data manager.
 * The button is enabled according to the washer status and kept current by registering as a status
 * delegate between onResume and onPause. Pressing it records the total program count as the last
 * limestone-cycle count, if statistics were loaded. It then returns RESULT_OK to the calling
 * activity with the action under AUTO_CLEAN and finishes.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.statistics.Statistics;

public class NautilusAutoCleanFragment extends NautilusStatisticsBaseFragment implements CandyApplianceStatusUpdateInterface {

    public static final String AUTO_CLEAN = "AUTO_CLEAN";
    private Button mStartAutocleanButton;

    private View mView;
    private CandyDishWasher mWasher;
    private Statistics mStatistics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_nautilus_autoclean, container, false);
        // mWasher is fetched when the view is created, and the resume and pause callbacks both use
        // it.
        mWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
        mStartAutocleanButton = (Button) mView.findViewById(R.id.start_autoclean);
        mStartAutocleanButton.setVisibility(View.VISIBLE);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so status callbacks stop while the fragment is
        // paused.
        mWasher.deregisterStatusDelegate(this);
    }

    private void getTitle() {
        // The title comes from the EXTRA_TITLE argument. Without arguments, the layout's own title
        // text stays.
        if (getArguments() != null) {
            String title = getArguments().getString("EXTRA_TITLE");
            ((TextView) mView.findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWasher.registerStatusDelegate(this);
        // Statistics are reloaded from Preferences on every resume; updateStatistics only stores
        // them.
        updateStatistics(Preferences.getInstance(getActivity()).getStatistics(getActivity()));
    }

    @Override
    protected void updateUI() {
        // Disabled while the washer status is 3 or 4
        boolean isDisabled = mWasher.status == 3 || mWasher.status == 4;
        mStartAutocleanButton.setEnabled(!isDisabled);
        // The click listener is attached only here, so the button takes no action until updateUI
        // has run.
        mStartAutocleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMaintenanceAction(MaintenanceAction.AUTOCLEAN);
            }
        });
    }

    @Override
    public void updateStatistics(Statistics statistics) {
        mStatistics = statistics;
    }

    @Override
    public void onStatusUpdated() {
        // Applies the same rule as updateUI each time the washer pushes a new status.
        boolean isDisabled = mWasher.status == 3 || mWasher.status == 4;
        mStartAutocleanButton.setEnabled(!isDisabled);
    }

    /**
     * Failed updates are ignored; the button keeps its last enabled state.
     */
    @Override
    public void onStatusUpdateFailed(Throwable throwable) {

    }

    /**
     * With no statistics loaded, the counter update is skipped, but the result is still returned
     * and the activity still finishes.
     */
    protected void returnMaintenanceAction(MaintenanceAction action) {
        if (mStatistics != null) {
            if (action.equals(MaintenanceAction.AUTOCLEAN)) {
                Preferences.getInstance(getActivity()).setLastLimestoneCycles(mStatistics.getProgramCountTotal());
            } else if (action.equals(MaintenanceAction.AUTOCLEAN)) {
                Preferences.getInstance(getActivity()).setLastCheckupCycles(mStatistics.getProgramCountTotal());
            }
        }

        Intent returnIntent = new Intent();
        Bundle extras = new Bundle();

        // The enum is stored as a Serializable extra, so the caller reads it back from the
        // AUTO_CLEAN key.
        extras.putSerializable(AUTO_CLEAN, action);
        returnIntent.putExtras(extras);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    public enum MaintenanceAction {
        AUTOCLEAN
    }
}
