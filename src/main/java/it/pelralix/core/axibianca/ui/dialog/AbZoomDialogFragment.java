/*
 * Builds an alert with confirm, "show no more" and cancel buttons. The first two both call the
 * listener's onActionClicked, and the second also turns off a preference first. Cancel has no
 * handler and only closes the dialog.
 */
package it.pelralix.core.axibianca.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.manager.Preferences;

/**
 * Explains the zoom option before it is switched. The action switches it; "don't show again"
 * switches it too and stops this explanation from coming back.
 */
public class AbZoomDialogFragment extends AbListenerDialogFragment<AbZoomDialogFragment.OnButtonClickListener> {

    public interface OnButtonClickListener {
        void onActionClicked();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.WA_OPTION_ZOOM)
                .setMessage(R.string.WM_OPTION_INFO_ZOOM_DESCRIPTION)
                .setPositiveButton(R.string.GEN_CONFIRM, (dialog, which) -> {
                    // If setListener was never called, confirm only closes the dialog.
                    if (mListener != null) mListener.onActionClicked();
                })
                .setNeutralButton(R.string.GEN_SHOW_NOMORE, (dialog, which) -> {
                    // The flag is written before the listener check, so it is saved even when no
                    // listener is set.
                    Preferences.getInstance(getActivity()).setZoomInfoShowable(false);
                    if (mListener != null) mListener.onActionClicked();
                })
                .setNegativeButton(R.string.GEN_CANCEL, null)
                .create();
    }
}
