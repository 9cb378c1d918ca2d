/*
 * Phone form of the NFC-phone-needed screen; it reuses the parent's onCreate, presenter lifecycle
 * and layout. Its initUI replaces the tablet frame with background, quit button and NFC header,
 * then sets the same fonts and assigns the inherited button fields. Its onClick fully replaces the
 * parent's, so both answers lead to the phone forms of the next screens.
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

public class NRLM_NFC_NFCPhoneNeededActivityPhone extends NRLM_NFC_NFCPhoneNeededActivity implements View.OnClickListener, NRLM_NFC_PhoneNeededPresenter.NRLM_NFC_PhoneNeededPresenterResponder {

    @Override
    protected void initUI(){
        CandyUIUtility.loadBG(R.id.bgimage, this);
        CandyUIUtility.initQuitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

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
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_NFCQuitOrProceedActivityPhone.class));
            overridePendingTransition(0, 0);
        } else if(view == buttonNo){
            Intent intent = new Intent(getApplicationContext(), NRLM_NFC_03_EnterSerialNumberNFCActivityPhone.class);
            // The same string flag as on the tablet asks for manual entry.
            intent.putExtra("go_manual", "true");
            startActivity(intent);

            this.overridePendingTransition(0, 0);
        }
    }
}
