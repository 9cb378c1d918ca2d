/*
 * Extends the base care-dose settings screen with detergent and softener autodose switches. It
 * also chains two network commands when the user confirms. The switches start from the consumable
 * levels, and each toggle is written straight to preferences. Confirming shows the progress bar;
 * for an AxiWasher it then sends the hardness command, and sends the autodose command after it
 * whatever the first outcome was. The stored hardness is updated only when the hardness command
 * succeeds. Other washers fall back to the base confirmation.
 */
package it.pelralix.core.axi.ui.fragments;

import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.axi.model.AxiWasher;
import it.pelralix.core.axi.model.command.AxiAutodoseWasherCommand;
import it.pelralix.core.axi.model.command.AxiSetHardnessWasherCommand;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.axibianca.ui.fragments.AbCareDoseSettingsFragment;

import okhttp3.ResponseBody;

/**
 * Sends water hardness, then autodose, then closes the screen.
 */
public class AxiCareDoseSettingsFragment extends AbCareDoseSettingsFragment {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void initUi() {
        super.initUi();
        // One local variable is reused for both switches, and each listener writes only its own
        // preference, so the reuse does not mix them.
        SwitchCompat switchCompat =  (SwitchCompat)mView.findViewById(R.id.softener_autodose_switch);
        switchCompat.setChecked(mConsumableLevel.isSoftenerOn());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Preferences.getInstance(getActivity()).setAutodoseSoftener(isChecked);
        });
        switchCompat =  (SwitchCompat)mView.findViewById(R.id.detergent_autodose_switch);
        switchCompat.setChecked(mConsumableLevel.isDetergentOn());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Preferences.getInstance(getActivity()).setAutodoseDetergent(isChecked);
        });
    }

    @Override
    protected void confirmSelection() {

        mView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        sendWaterHardness();
    }

    private void sendWaterHardness() {
        // Read once before the request, so a success stores the same index the command was built
        // with.
        final int selectedHardnessIndex = getSelectedHardnessIndex();
        Washer washer = mWasher;
        // Only Axi washers take the hardness and autodose commands; for the others the choice is
        // only stored.
        if (!(washer instanceof AxiWasher)) {
            super.confirmSelection();
            return;
        }
        final AxiSetHardnessWasherCommand setHardnessCommand = new AxiSetHardnessWasherCommand(getActivity(), selectedHardnessIndex,washer);
        ((AxiWasher)washer).sendWaterHardness(setHardnessCommand, new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody value, boolean local) {
                // Autodose is sent from both branches, so a hardness failure does not block it.
                // Only this branch saves the index.
                sendAutoDose(washer);
                mPreferences.setHardness(selectedHardnessIndex);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                sendAutoDose(washer);
                Log.d(TAG, error);

            }
        });
    }

    private void sendAutoDose(Washer washer) {
        // The switch states are read when the hardness reply arrives, so a toggle made during that
        // request is included.
        final AxiAutodoseWasherCommand autodoseWasherCommand = new AxiAutodoseWasherCommand(getActivity(),
                ((SwitchCompat)mView.findViewById(R.id.detergent_autodose_switch)).isChecked(),
                ((SwitchCompat)mView.findViewById(R.id.softener_autodose_switch)).isChecked(),
                washer);

        ((AxiWasher)washer).sendAutodose(autodoseWasherCommand, new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody value, boolean local) {
                // The screen closes on success and on error alike.
                close();
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                // Logs the error message after closing, and the screen ends the same way as on
                // success.
                close();
                Log.d(TAG, error);
            }
        });
    }

}
