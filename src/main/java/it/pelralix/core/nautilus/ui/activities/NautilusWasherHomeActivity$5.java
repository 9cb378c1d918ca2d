package it.pelralix.core.nautilus.ui.activities;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;

/**
 * Callback of the appliance removal started from the dishwasher home (removeBianca). The remover
 * may call back from a background thread: onRemoveCompleted re-posts itself to the UI thread.
 */
class NautilusWasherHomeActivity$5 implements CandyApplianceRemover.CandyApplianceRemoverInterface {
    final NautilusWasherHomeActivity activity;

    NautilusWasherHomeActivity$5(NautilusWasherHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoInternet() {
        activity.runOnUiThread(() -> CandyUIUtility.showNaivePopup(R.string.SERVER_NOT_REACHABLE_TITLE,
                R.string.SERVER_NOT_REACHABLE_MESSAGE, R.string.GEN_OK, activity));
    }

    @Override
    public void onRemoveStarted() {
        activity.runOnUiThread(activity::showRemoveProgress);
    }

    @Override
    public void onCantRemoveFromServer() {
        activity.runOnUiThread(() -> {
            activity.hideRemoveProgress();
            CandyUIUtility.showNaivePopup(R.string.app_name, R.string.bianca_impossible_remove_from_server,
                    R.string.GEN_OK, activity);
        });
    }

    @Override
    public void onRemoveCompleted() {
        if (!Utility.isMainThread()) {
            activity.runOnUiThread(NautilusWasherHomeActivity$5$$Lambda$1.lambdaFactory$(this));
            return;
        }
        activity.hideRemoveProgress();
        CandyApplianceRemover.updateDataAndGoHome(activity);
    }

    @Override
    public void onIsDemo() {
        activity.runOnUiThread(() -> CandyUIUtility.showNaivePopup(R.string.app_name,
                R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, activity));
    }
}
