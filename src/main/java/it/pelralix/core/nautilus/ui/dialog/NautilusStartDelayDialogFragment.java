/*
 * Shows AbDelayStartFragment inside a dialog that is 70% of the screen wide, and calls back a
 * DelayUpdateListener whenever the dialog is dismissed. The child fragment writes the chosen delay
 * into the shared dishwasher command and then dismisses this dialog, so onDelayUpdated runs after
 * the command has changed. The child's close button also dismisses it, so the callback fires when
 * nothing was saved too. The listener is held only in a field set through setListener, so a dialog
 * the system recreates has none until it is set again.
 */
package it.pelralix.core.nautilus.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.AbDelayStartFragment;

public class NautilusStartDelayDialogFragment extends DialogFragment {

    public final String TAG = getClass().getSimpleName();
    private DelayUpdateListener mListener;

    public interface DelayUpdateListener {
        void onDelayUpdated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
        // Runs on every dismissal, including close and save, so the listener should re-read the
        // washer command instead of assuming a new delay was stored.
        if(mListener!=null) mListener.onDelayUpdated();
    }

    @Override
    public void onStart() {
        super.onStart();

        int width = getResources().getDisplayMetrics().widthPixels;
        // Applied in onStart because the dialog window exists by then; for example, a 1080 px wide
        // display gives a 756 px dialog, with the cast truncating any fraction.
        getDialog().getWindow().setLayout((int) (0.7 * width), ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setListener(DelayUpdateListener listener) {
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bianca_start_delay_dialog, container, false);

        // Requesting the feature here works because DialogFragment sets the dialog's content only
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);

        // After recreation the child fragment manager restores the existing AbDelayStartFragment,
        // so adding another one would stack a second copy in the container.
        if (savedInstanceState == null) addFragment();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void addFragment() {
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final Fragment dialog = new AbDelayStartFragment();
        transaction.add(R.id.start_delay_container, dialog);
        transaction.commit();
    }
}
