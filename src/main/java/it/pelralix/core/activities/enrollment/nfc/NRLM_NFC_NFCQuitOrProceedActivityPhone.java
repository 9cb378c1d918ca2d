/*
 * Phone form of the quit-or-proceed screen. initUI replaces the tablet frame with background, quit
 * button and header, sets the fonts, assigns the inherited buttons and adds the asterisk to the no
 * label as the parent does. onClick handles only the no button, sending it to phone serial entry,
 * and leaves every other click to the parent.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_PhoneNeededPresenter;

public class NRLM_NFC_NFCQuitOrProceedActivityPhone extends NRLM_NFC_NFCQuitOrProceedActivity implements View.OnClickListener, NRLM_NFC_PhoneNeededPresenter.NRLM_NFC_PhoneNeededPresenterResponder {

    @Override
    protected void initUI(){
        CandyUIUtility.loadBG(R.id.bgimage, this);
        CandyUIUtility.initQuitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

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
        t.setText(getString(R.string.NFC_ENR_QUIT_NO)+"*");

    }

    @Override
    public void onClick(View view) {
        // Checked first, so the parent's tablet target for no is never used.
        if(view == buttonNo){
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_03_EnterSerialNumberNFCActivityPhone.class));
            overridePendingTransition(0, 0);
        } else {
            // Yes still quits enrollment through the parent; other views fall through it
            // unhandled.
            super.onClick(view);
        }
    }
}
