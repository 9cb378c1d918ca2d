/*
 * Offers, on a tablet, to quit enrollment or to go on without the phone app. It follows the same
 * pattern as the phone-needed screen: onCreate inflates the layout, gets a phone-needed presenter
 * and calls the overridable initUI, and onDestroy releases the presenter. Yes ends enrollment
 * through Utility.quitEnrollment. No opens serial number entry with no extra.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_PhoneNeededPresenter;

public class NRLM_NFC_NFCQuitOrProceedActivity extends CandyFragmentActivity implements View.OnClickListener, NRLM_NFC_PhoneNeededPresenter.NRLM_NFC_PhoneNeededPresenterResponder {

    protected View buttonYes;
    protected View buttonNo;
    private NRLM_NFC_PhoneNeededPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_01_nfcquitorproceed);

        // The same presenter type as the phone-needed screen, held only for its lifecycle.
        presenter = NRLM_NFC_PhoneNeededPresenter.getInstance(this);

        initUI();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(presenter != null) presenter.onDestroy();
    }

    protected void initUI(){
        NFCUIUtility.initTabletEnrollAppliances(this);

        TextView t = WidgetLib.getAsTextView(R.id.quittheregistration, this);
        CandyUIUtility.setFontCrosbell(t, this);
        t = WidgetLib.getAsTextView(R.id.pleaselogin,this);
        CandyUIUtility.setFontCrosbell(t, this);
        t = WidgetLib.getAsTextView(R.id.proceedingwithout,this);
        CandyUIUtility.setFontCrosbell(t, this);

        buttonYes = findViewById(R.id.quit_process_yes_button);
        buttonYes.setOnClickListener(this);
        t = WidgetLib.getAsTextView(R.id.quit_process_yes_button_text, this);
        CandyUIUtility.setFontCrosbell(t, this);

        buttonNo = findViewById(R.id.quit_process_no_button);
        buttonNo.setOnClickListener(this);
        t = WidgetLib.getAsTextView(R.id.quit_process_no_button_text, this);
        CandyUIUtility.setFontCrosbell(t, this);
        // Replaces the layout text with the localized label followed by an asterisk.
        t.setText(getString(R.string.NFC_ENR_QUIT_NO)+"*");

    }

    @Override
    public void onClick(View view) {
        if(view == buttonYes){
            // Utility.quitEnrollment gets this activity as context; this screen does not finish
            // itself.
            Utility.quitEnrollment(this);
        } else if(view == buttonNo){
            // Unlike the phone-needed screen, no go_manual extra is added here.
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_03_EnterSerialNumberNFCActivity.class));
            overridePendingTransition(0, 0);
        }
    }
}
