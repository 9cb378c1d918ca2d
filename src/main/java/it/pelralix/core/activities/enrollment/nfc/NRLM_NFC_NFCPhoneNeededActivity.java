/*
 * Asks the user on a tablet whether they can install the app on an NFC phone, and routes the
 * answer. onCreate inflates the layout, gets the presenter and then calls initUI, which the phone
 * subclass overrides. The presenter is released again in onDestroy. Yes leads to the
 * quit-or-proceed screen and no leads to manual serial number entry; neither answer finishes this
 * screen, so back returns here.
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
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_PhoneNeededPresenter;

public class NRLM_NFC_NFCPhoneNeededActivity extends CandyFragmentActivity implements View.OnClickListener, NRLM_NFC_PhoneNeededPresenter.NRLM_NFC_PhoneNeededPresenterResponder {

    /**
     * Protected so that the phone subclass can assign them in its own initUI, where onClick
     * compares clicks against them.
     */
    protected View buttonYes;
    protected View buttonNo;
    private NRLM_NFC_PhoneNeededPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_01_nfcphoneneeded);

        // Obtained before initUI runs; this screen ties it only to its lifecycle and makes no
        // other calls on it.
        presenter = NRLM_NFC_PhoneNeededPresenter.getInstance(this);

        initUI();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Guarded so that teardown is skipped if the presenter was never obtained.
        if(presenter != null) presenter.onDestroy();
    }

    protected void initUI(){

        NFCUIUtility.initTabletEnrollAppliances(this);

        TextView t = WidgetLib.getAsTextView(R.id.txttotakeadvantage,this);
        CandyUIUtility.setFontCrosbell(t, this);
        t = WidgetLib.getAsTextView(R.id.canyoudownoad,this);
        CandyUIUtility.setFontCrosbell(t, this);
        t = WidgetLib.getAsTextView(R.id.proceedingwithout,this);
        CandyUIUtility.setFontCrosbell(t, this);

        buttonYes = findViewById(R.id.can_download_on_androidphone_yes);
        buttonYes.setOnClickListener(this);
        t = WidgetLib.getAsTextView(R.id.can_download_on_androidphone_yes_text, this);
        CandyUIUtility.setFontCrosbell(t, this);

        buttonNo = findViewById(R.id.can_download_on_androidphone_no);
        buttonNo.setOnClickListener(this);
        t = WidgetLib.getAsTextView(R.id.can_download_on_androidphone_no_text, this);
        CandyUIUtility.setFontCrosbell(t, this);

    }

    @Override
    public void onClick(View view) {
        if(view == buttonYes){
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_NFCQuitOrProceedActivity.class));
            // Passing zero for both animations switches screens with no transition.
            overridePendingTransition(0, 0);
        } else if(view == buttonNo){
            Intent intent = new Intent(getApplicationContext(), NRLM_NFC_03_EnterSerialNumberNFCActivity.class);
            // The flag is the string "true", not a boolean, so the receiving screen must read it
            // as a string extra.
            intent.putExtra("go_manual", "true");
            startActivity(intent);

            this.overridePendingTransition(0, 0);
        }
    }
}
