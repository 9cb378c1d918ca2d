package it.pelralix.core.axibianca.ui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * A dialog whose choices go to a listener of type L, set by the screen that shows it (none set:
 * the choice is only closing the dialog).
 */
public class AbListenerDialogFragment<L> extends DialogFragment {

    protected L mListener;

    public void setListener(L listener) {
        mListener = listener;
    }
}
