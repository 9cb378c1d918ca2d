/*
 * A titleless dialog asking whether to scan a QR code. One button reports true and the other false
 * to an optional listener, and either one then closes the dialog. The listener is set through
 * setListener and is not saved with the fragment state, so after recreation it is null and the
 * buttons only close the dialog.
 */
package it.pelralix.core.activities.enrollment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class QRStartDialogFragment extends DialogFragment {
    QRStartDialogFragmentInterface mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title area through the fragment style; onCreateView also removes it on the
        // window.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public void setListener(QRStartDialogFragmentInterface r) {
        mListener = r;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.qrstart_dialog, container, false);
        // requestFeature has to be called before the window's content is set, which is still the
        // case inside onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        initUI(v);
        return v;
    }

    private void initUI(View v) {

        ImageView img = v.findViewById(R.id.scan_image);
        // Glide loads the drawable by its resource id into the image view.
        Glide.with(getActivity()).load(Integer.valueOf(R.drawable.qrcode)).into(img);

        Button scanQR = v.findViewById(R.id.scan_qr_code);
        CandyUIUtility.setFontCrosbell(scanQR, getActivity());
        scanQR.setOnClickListener(this::startScan);
        Button scanNotAvailable = v.findViewById(R.id.qr_code_notavailable);
        CandyUIUtility.setFontCrosbell(scanNotAvailable, getActivity());
        scanNotAvailable.setOnClickListener(this::quitScan);
    }

    final void quitScan(View v) {
        if (mListener != null) {
            mListener.dialogClosed(false);
        }
        // dismissAllowingStateLoss also works after the host has saved its state, where a plain
        // dismiss would throw.
        dismissAllowingStateLoss();
    }

    final void startScan(View v) {
        if (mListener != null) {
            mListener.dialogClosed(true);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resized in onStart, once the dialog window exists, so the dialog wraps its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Receives true when the user chose to scan and false when the code is not available.
     */
    public interface QRStartDialogFragmentInterface {
        void dialogClosed(boolean startScan);
    }
}
