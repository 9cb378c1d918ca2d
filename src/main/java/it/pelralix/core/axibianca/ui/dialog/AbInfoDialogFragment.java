/*
 * Builds a list dialog with two items and a cancel button. The index of the tapped item goes to
 * the listener held by AbListenerDialogFragment, and cancel only closes the dialog.
 */
package it.pelralix.core.axibianca.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import it.pelralix.core.R;

/**
 * The washer home's info menu: item 0 shows the appliance data, item 1 removes the appliance.
 * The chosen index goes to the listener.
 */
public class AbInfoDialogFragment extends AbListenerDialogFragment<AbInfoDialogFragment.OnButtonClickListener> {

    /**
     * These values match the positions in the items array built in onCreateDialog, so reordering
     * that array changes which action each constant picks.
     */
    public static final int ITEM_INFO = 0;
    public static final int ITEM_REMOVE = 1;

    public interface OnButtonClickListener {
        void onItemClicked(int i);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[]{
                getString(R.string.WM_HOME_APPLIANCE_INFO),
                getString(R.string.REMOVE_FROM_SERVER_BUTTON)};

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.WM_HOME_INFO_TITLE)
                .setItems(items, (dialog, which) -> {
                    // which is the item's position in the array, here 0 or 1.
                    if (mListener != null) mListener.onItemClicked(which);
                })
                .setNegativeButton(R.string.GEN_CANCEL, null)
                .create();
    }
}
