package it.pelralix.core.nautilus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.dialog.AbListenerDialogFragment;

/**
 * The info menu of the dishwasher home: appliance information or removal of the appliance. The
 * chosen item goes to the listener and the dialog closes.
 */
public class NautilusInfoDialogFragment extends AbListenerDialogFragment<NautilusInfoDialogFragment.OnButtonClickListener> {

    public static final int ITEM_INFO = 0;
    public static final int ITEM_REMOVE = 1;

    public interface OnButtonClickListener {
        void onItemClicked(int item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.nautilus_info_dialog, container, false);

        view.findViewById(R.id.info_dialog_info_button).setOnClickListener(v -> onItemClicked(ITEM_INFO));
        view.findViewById(R.id.info_dialog_remove_button).setOnClickListener(v -> onItemClicked(ITEM_REMOVE));
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());

        return view;
    }

    private void onItemClicked(int item) {
        dismiss();
        if (mListener != null) {
            mListener.onItemClicked(item);
        }
    }
}
