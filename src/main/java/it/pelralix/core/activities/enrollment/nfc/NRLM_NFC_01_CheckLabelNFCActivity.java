/*
 * Asks whether the appliance carries an NFC label and shows where the label sits. "Yes" opens the
 * NFC-phone-needed screen directly. "No" opens the register-by-code screen when
 * CandyNetworkUtility reports a local network; otherwise it shows a warning and sends the user
 * home. The presenter is created with this activity as its responder and released in onDestroy,
 * but every responder callback here is empty, so nothing the presenter reports changes this
 * screen.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_01_CheckLabelNFCPresenter;

public class NRLM_NFC_01_CheckLabelNFCActivity extends CandyFragmentActivity  implements View.OnClickListener, NRLM_NFC_01_CheckLabelNFCPresenter.CheckLabelNFCPPresenterResponder{

    /**
     * Obtained in onCreate; onDestroy releases it only if it was assigned.
     */
    private NRLM_NFC_01_CheckLabelNFCPresenter presenter;

    private View buttonYesLabel,buttonNoLabel;
    private TextView txtPleaseCheck, txtWasher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_nfc_01_checklabelactivity);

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

        NFCUIUtility.initTabletEnrollAppliances(this);

        txtPleaseCheck = WidgetLib.getAsTextView(R.id.txtPleaseCheck, this);
        // The only substitution argument is the washer phrase, so this screen always names a
        // washer whatever appliance is being enrolled.
        txtPleaseCheck.setText(CandyStringUtility.internationalize(
                this,
                R.string.NFC_ENR_CHECK_NFC_LABEL_BODY,
                new String[]{getString(R.string.NFC_GEN_WASHER_WITH_YOUR)}));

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
        // noFade makes Picasso show the label image without its fade-in transition.
        Picasso.with(this).load(R.drawable.nrlm_nfc_label).noFade().into(labelPlaceIMG);


    }




    @Override
    public void onClick(View v) {
        if (v == buttonYesLabel){
            proceedNRLMNFC();
        }
        else if (v == buttonNoLabel){
            // Without a local network, the code path is not offered and the enrollment is
            // abandoned.
            if (CandyNetworkUtility.isLocalNetwork(this)){
                willQuitNRLMNFC();
            } else {
                quitOnCannotEnrollOutdoor(this);

            }

        }


    }

    /**
     * Static so the phone variant can show the same popup; the Runnable handed to the popup is
     * what leaves the enrollment flow.
     */
    public static void quitOnCannotEnrollOutdoor(final Activity act) {

        CandyUIUtility.showNaivePopup(
                act.getString(R.string.GEN_WARNING),
                act.getString(R.string.CANT_ENROLL_OUTDOOR),
                act.getString(R.string.GEN_OK),
                act,
                new Runnable() {
                    @Override
                    public void run() {
                        // The temporary enrollment data is cleared before the home screen starts,
                        // so a later enrollment does not begin with what was stored for this one.
                        CandyDataManager.clearEnrollmentTempData(act);
                        Intent intent = new Intent(act.getApplicationContext(),
                                Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, act));
                        // CLEAR_TASK together with NEW_TASK makes home the root of a fresh task,
                        // which removes every enrollment screen from the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        act.startActivity(intent);
                        act.finish();
                        // Passing zero for both animations suppresses the exit transition.
                        act.overridePendingTransition(0, 0);
                    }
                });

    }

    /**
     * The four responder callbacks are empty on this screen.
     */
    @Override
    public void moveToNextStep() {

    }

    @Override
    public void NoNFCFound() {

    }

    @Override
    public void NFCNotEnabled() {

    }

    private void willQuitNRLMNFC() {
        // finish() removes this screen, so Back from the code screen does not return here.
        startActivity(new Intent(getApplicationContext(), NRLM_01_03_RegisterApplianceCodeActivity.class));
        finish();
    }

    private void proceedNRLMNFC() {

        // This "yes" path bypasses the presenter and opens the NFC-phone-needed screen directly.
        startActivity(new Intent(getApplicationContext(), NRLM_NFC_NFCPhoneNeededActivity.class));
        finish();

    }

    @Override
    public void willQuit() {

    }
}
