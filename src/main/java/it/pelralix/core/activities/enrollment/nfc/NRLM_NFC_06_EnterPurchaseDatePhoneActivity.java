/*
 * Phone variant of the purchase-date screen that keeps the parent's onCreate, layout, click
 * handling, date formatting and navigation, and replaces only initUI. It loads a background image
 * and the NFC appliance header in place of the tablet enrollment layout helper. It then assigns
 * the same protected fields that the parent's onClick and onDateSelected depend on.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_NFC_06_EnterPurchaseDatePhoneActivity extends NRLM_NFC_06_EnterPurchaseDateActivity
{
    @Override
    protected void initUI() {
        CandyDataManager.getEnrollmentTempType(this);
        CandyUIUtility.loadBG(R.id.bgimage, this);
        CandyUIUtility.initQuitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.enter_date), this);

        // These assignments must stay, because the parent compares taps against these fields and
        // writes picked dates into editDate.
        editDate = (TextView) findViewById(R.id.nrlm_nfc_06_askpurchasedate_input);
        editDate.setText("DD/MM/YYYY");
        CandyUIUtility.setFontCrosbell(editDate, this);
        editDate.setOnClickListener(this);

        buttonProceed = findViewById(R.id.nrlm_nfc_06_askpurchasedate_button);
        buttonProceed.setOnClickListener(this);

        buttonInputDate = findViewById(R.id.select_date_button);
        buttonInputDate.setOnClickListener(this);

        buttonProceedText = WidgetLib.getAsTextView(R.id.proceed_button_text, this);
        CandyUIUtility.setFontCrosbell(buttonProceedText, this);
    }

}
