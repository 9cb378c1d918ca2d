/*
 * Phone version of the NFC label check. The prompt text and the label image depend on the
 * appliance type stored for the current enrollment. "Yes" hands the decision to the presenter,
 * which answers through one of the responder callbacks. Depending on that answer the next screen
 * is the NFC-phone-needed screen, the enable-NFC screen, the touch-appliance screen or the
 * register-by-code screen. "No" applies the same local-network test as the other variant and
 * reuses its static warning popup.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivityPhone;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_01_CheckLabelNFCPresenter;

public class NRLM_NFC_01_CheckLabelNFCPhoneActivity extends CandyActivity implements View.OnClickListener, NRLM_NFC_01_CheckLabelNFCPresenter.CheckLabelNFCPPresenterResponder {

    private NRLM_NFC_01_CheckLabelNFCPresenter presenter;

    private View buttonYesLabel,buttonNoLabel;
    private TextView txtPleaseCheck, txtWasher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_nfc_01_checklabelactivity);

        // The activity passes itself so that the presenter's results come back through the
        // callbacks below.
        presenter = NRLM_NFC_01_CheckLabelNFCPresenter.getInstance(this);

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
        NFCUIUtility.initApplianceNFCHeader(this);

        txtPleaseCheck = WidgetLib.getAsTextView(R.id.txtPleaseCheck, this);

        // This holds a string resource id; getString turns it into the phrase that fills the body
        // text.
        int applianceString = getApplianceWithYour();

        txtPleaseCheck.setText(CandyStringUtility.internationalize(
                this,
                R.string.NFC_ENR_CHECK_NFC_LABEL_BODY,
                new String[]{getString(applianceString)}));

        CandyUIUtility.setFontCrosbell(txtPleaseCheck, this);

        buttonYesLabel = findViewById(R.id.nrlm_nfc_01_01_yes_button);
        buttonYesLabel.setOnClickListener(this);

        buttonNoLabel = findViewById(R.id.nrlm_nfc_01_01_no_button);
        buttonNoLabel.setOnClickListener(this);

        TextView txtButtonYes = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_yes_button_text, this);
        CandyUIUtility.setFontCrosbell(txtButtonYes, this);

        TextView txtButtonNo = WidgetLib.getAsTextView(R.id.nrlm_nfc_01_01_no_button_text, this);
        CandyUIUtility.setFontCrosbell(txtButtonNo, this);

        ImageView labelPlaceIMG = (ImageView) findViewById(R.id.label_place);

        int checkLabelIMG = getCheckLabelImage();

        Picasso.with(this).load(checkLabelIMG).noFade().into(labelPlaceIMG);


    }

    /**
     * A stored type equal to "fridge" in any letter case yields the fridge phrase; any other type,
     * or null, yields the washer phrase. For example, "Fridge" gives NFC_GEN_RF_WITH_YOUR and
     * "oven" gives NFC_GEN_WASHER_WITH_YOUR.
     */
    private int getApplianceWithYour() {
        String temp = CandyDataManager.getEnrollmentTempType(this);

        String fridge = "fridge";

        // The null test comes first, so equalsIgnoreCase is never called on a missing type.
        if (temp != null && temp.equalsIgnoreCase(fridge)) {
            return R.string.NFC_GEN_RF_WITH_YOUR;
        } else if (temp != null && temp.equalsIgnoreCase(fridge)) {
            return R.string.NFC_GEN_WASHER_WITH_YOUR;

        } else {
            return R.string.NFC_GEN_WASHER_WITH_YOUR;

        }
    }

    /**
     * Uses the same "fridge" test as getApplianceWithYour, so the image always matches the text:
     * the fridge label drawable for a fridge, and the standard label for anything else or for
     * null.
     */
    private int getCheckLabelImage() {
        String temp = CandyDataManager.getEnrollmentTempType(this);

        String fridge = "fridge";

        if (temp != null && temp.equalsIgnoreCase(fridge)) {
            return R.drawable.nrlm_rf_nfc_label;
        } else if (temp != null && temp.equalsIgnoreCase(fridge)) {
            return R.drawable.nrlm_nfc_label;

        } else {
            return R.drawable.nrlm_nfc_label;

        }
    }


    @Override
    public void onClick(View v) {
        if (v == buttonYesLabel){
            proceedNRLMNFC();
        }
        else if (v == buttonNoLabel){
            // Offline, the code path is not offered and the shared popup ends the enrollment.
            if (CandyNetworkUtility.isLocalNetwork(this)){
                willQuitNRLMNFC();
            } else {
                NRLM_NFC_01_CheckLabelNFCActivity.quitOnCannotEnrollOutdoor(this);

            }

        }


    }

    private void willQuitNRLMNFC() {
        startActivity(new Intent(getApplicationContext(), NRLM_01_03_RegisterApplianceCodeActivityPhone.class));
        // Unlike willQuit below, this exit suppresses the transition animation.
        overridePendingTransition(0,0);
        finish();
    }

    private void proceedNRLMNFC() {

        // Nothing navigates here; the outcome arrives through NoNFCFound, NFCNotEnabled,
        // moveToNextStep or willQuit.
        presenter.proceedNRLMNFC();
    }

    @Override
    public void NoNFCFound() {

        // detectPhone chooses between the two NFC-phone-needed classes, and finish() drops this
        // screen from the back stack.
        startActivity(new Intent(getApplicationContext(),
                Utility.detectPhone(
                        NRLM_NFC_NFCPhoneNeededActivity.class,
                        NRLM_NFC_NFCPhoneNeededActivityPhone.class,
                        this)));

        finish();
    }

    @Override
    public void NFCNotEnabled() {
        // The enable screen re-checks NFC whenever it resumes and moves on once NFC is on.
        startActivity(new Intent(getApplicationContext(),
                NRLM_NFC_02_PleaseEnableNFCPhoneActivity.class));
        finish();
    }

    @Override
    public void moveToNextStep() {
        // NFC is available and on, so the flow continues to touching the appliance.
        startActivity(new Intent(getApplicationContext(), NRLM_NFC_03_TouchAppliancePhoneActivity.class));
        finish();
    }

    @Override
    public void willQuit() {
        // Same target as a "No" answer on a local network, but without the transition override.
        startActivity(new Intent(getApplicationContext(), NRLM_01_03_RegisterApplianceCodeActivityPhone.class));
        finish();
    }
}
