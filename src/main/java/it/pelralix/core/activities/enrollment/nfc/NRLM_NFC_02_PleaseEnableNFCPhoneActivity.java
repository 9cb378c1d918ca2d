/*
 * Asks the user to switch NFC on and offers a button that opens the system NFC settings. Each time
 * the activity resumes, including the first display and the return from settings, the presenter's
 * checkNFC is consulted. A true result opens the touch-appliance screen and finishes this one. If
 * opening the settings throws, a popup with the NFC-off description is shown instead.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_02_PleaseEnablelNFCPresenter;

public class NRLM_NFC_02_PleaseEnableNFCPhoneActivity extends CandyActivity implements View.OnClickListener {


    private NRLM_NFC_02_PleaseEnablelNFCPresenter presenter;

    private TextView txtPlease;
    private Button buttonSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_nfc_02_pleasenablenfcactivity);

        // The activity is passed to the presenter, and onDestroy releases the presenter if it was
        // assigned.
        presenter = NRLM_NFC_02_PleaseEnablelNFCPresenter.getInstance(this);

        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.onDestroy();
        }
    }

    private void initUI(){

        CandyUIUtility.loadBG(R.id.bgimage, this);
        CandyUIUtility.initQuitButton(this);

        txtPlease = WidgetLib.getAsTextView(R.id.plase_enable_nfc, this);
        CandyUIUtility.setFontCrosbell(txtPlease, this);

        buttonSettings = WidgetLib.getAsButton(R.id.nrlm_nfc_02_NFC_settings, this, this);
        CandyUIUtility.setFontCrosbell(buttonSettings, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so if NFC is already on the screen skips ahead
        // before the user does anything.
        if (presenter.checkNFC()){
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_03_TouchAppliancePhoneActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == buttonSettings){
            // Any exception from opening the settings screen is answered with the popup; the user
            // stays on this screen.
            try {
                NFCUtility.startNfcSettingsActivity(this);
            } catch (Exception e) {
                onNoNFCSettings();
            }

        }
    }

    /**
     * The popup gets no follow-up action, so dismissing it leaves the screen unchanged.
     */
    private void onNoNFCSettings() {
        CandyUIUtility.showNaivePopup(
                getString(R.string.app_name),
                getString(R.string.NFC_GEN_OFF_DESCRIPTION),
                getString(R.string.GEN_OK),
                this);
    }
}
