/*
 * Makes confirming the dose settings first send the stored water hardness to the washer.
 * confirmSelection shows the progress bar and calls sendWaterHardness. That method gets the washer
 * from the hosting activity, builds a set-hardness command and sends it. The parent's
 * confirmSelection runs only after a successful send; an error hides the progress bar and shows an
 * error dialog instead.
 */
package it.pelralix.core.hnautilus.ui.fragments;

import android.util.Log;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.hnautilus.model.AxiDishwasher;
import it.pelralix.core.hnautilus.model.command.NautilusSetHardnessWasherCommand;
import it.pelralix.core.hnautilus.ui.activities.HNautilusWasherHardnessActivity;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;
import it.pelralix.core.nautilus.ui.fragments.NautilusCareDoseSettingsFragment;

import okhttp3.ResponseBody;

public class AxiCareDoseSettingsFragment extends NautilusCareDoseSettingsFragment {
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void initUi() {
        super.initUi();
    }

    @Override
    protected void confirmSelection(){
        mView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        sendWaterHardness();
    }

    private void sendWaterHardness(){
        int hardness = mPreferences.getHardness();
        DishWasher washer = null;
        // On phones the host must be HNautilusWasherHardnessActivity, and otherwise
        // NautilusActivity; any other host makes the cast throw ClassCastException. The washer is
        // later cast to AxiDishwasher under the same rule.
        if (Utility.isPhone(getActivity())) {
            washer = ((HNautilusWasherHardnessActivity)getActivity()).getWasher();
        }else {
            washer = ((NautilusActivity)getActivity()).getWasher();
        }
        NautilusSetHardnessWasherCommand mCommand = new NautilusSetHardnessWasherCommand(getActivity(), hardness, washer);

        ((AxiDishwasher)washer).sendWaterHardness( mCommand, new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data, boolean isRemote) {
                // The parent confirmation runs only on success, so the parent flow continues
                // only when the washer accepts the setting.
                AxiCareDoseSettingsFragment.super.confirmSelection();
            }

            @Override
            public void onError(String error, Integer errorCode, boolean isRemote) {
                // The progress bar shown in confirmSelection is hidden here on failure, so the
                // user is not left waiting after an error.
                mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST, getActivity());
                Log.d(TAG, error);
            }
        });
    }
}
