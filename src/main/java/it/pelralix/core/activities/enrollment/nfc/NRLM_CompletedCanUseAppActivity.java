/*
 * Final screen of the NFC enrollment flow: it shows a thank-you message and a single button that
 * returns to home through NFCUIUtility.goHome.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NRLM_CompletedCanUseAppActivity extends CandyActivity implements View.OnClickListener {


    private Button buttonHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_completed_useapp);
        initUI();
    }

    private void initUI() {

        CandyUIUtility.loadBG(R.id.bgimage, this);
        // The quit control is hidden, so the home button is the only way forward.
        CandyUIUtility.hideQUitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

        TextView txtThanks = (TextView) findViewById(R.id.thanks);
        CandyUIUtility.setFontCrosbell(txtThanks, this);

        buttonHome = (Button) findViewById(R.id.nrlm_nfc_05_gohome_button);
        CandyUIUtility.setFontCrosbell(buttonHome, this);
        buttonHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by reference with the button stored in initUI.
        if (v == buttonHome){
            NFCUIUtility.goHome(this);
        }
    }
}
