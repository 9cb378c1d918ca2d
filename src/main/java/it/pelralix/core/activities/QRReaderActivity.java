/*
 * Scans a QR code with the back camera and returns its decoded text to the calling activity.
 * initUI makes this activity the reader view's listener, turns decoding on and starts the camera;
 * onResume and onPause then start and stop the camera with the screen's lifecycle. When a code is
 * decoded, onQRCodeRead puts its text under the SERIAL extra, sets RESULT_OK and finishes. The
 * cancel button finishes without setting a result, so the caller receives Activity's default
 * RESULT_CANCELED. Each of the three outcomes (open, recognized, cancel) logs its own analytics
 * page event.
 */
package it.pelralix.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QRReaderActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener{


    public static final int QR = 11;
    /**
     * Extra key under which the decoded text is placed in the result Intent.
     */
    public static final String SERIAL = "serial";
    private QRCodeReaderView qrCodeReaderView;
    private Button cancelButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        initUI();
        CandyAnalyticsManager.getInstance().logPage("_enrollment_qrcode_open");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    private void initUI() {
        
        qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.scan_view);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Autofocus is retriggered every 1000 ms while scanning.
        qrCodeReaderView.setAutofocusInterval(1000L);
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.startCamera();

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelScan(v);
            }
        });
        CandyUIUtility.setFontCrosbell(cancelButton, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        qrCodeReaderView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground; onResume starts it again.
        qrCodeReaderView.stopCamera();
    }

    /**
     * Takes the first decoded text as it is, with no check on its format, and closes the screen at
     * once; the points argument is not used.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {

        CandyAnalyticsManager.getInstance().logPage("_enrollment_qrcode_recognized");

        Intent result = new Intent();
        result.putExtra(SERIAL, text);
        setResult(Activity.RESULT_OK, result);
        finish();
    }


    /**
     * No result is set here, so the caller sees RESULT_CANCELED and no SERIAL extra.
     */
    final void cancelScan(View v) {

        CandyAnalyticsManager.getInstance().logPage("_enrollment_qrcode_cancel");
        finish();
    }
}
