/*
 * Lets the user pick the appliance connection technology on a tablet and starts the matching
 * enrollment path. The presenter, obtained in onCreate before initUI, supplies the list adapter
 * and serves as the item click listener, then calls back one of four delegate methods. Each
 * callback records the expected connection type through CandyDataManager and picks the next
 * screen. It starts that screen without animation and finishes this one. The presenter is released
 * in onDestroy.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivityPhone;
import it.pelralix.core.activities.enrollment.dualtech.NRLM_NFC_03_TouchAppliancePhoneFiPlusActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.NRLM_Select_TechPhoneActivityPresenter;

public class NRLM_Select_TechActivity extends CandyActivity implements NRLM_Select_TechPhoneActivityPresenter.NRLM_Select_TechPhoneActivityPresenterDelegate {

    /**
     * Protected so the phone subclass's initUI can reach the adapter.
     */
    protected NRLM_Select_TechPhoneActivityPresenter presenter;
    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_select_tech);

        // Must run before initUI, which reads the adapter from it.
        presenter = NRLM_Select_TechPhoneActivityPresenter.getInstance(this);

        this.initUI();

    }

    protected void initUI(){
        NFCUIUtility.initTabletEnrollAppliances(this);

        TextView t = (TextView) findViewById(R.id.enter_date);
        CandyUIUtility.setFontCrosbell(t, this);

        CandyUIUtility.initQuitButton(this);

        listView = (ListView) findViewById(R.id.nrlm_tech_list);
        // The presenter both fills the list and handles taps, so the choice of technology is made
        // outside this class.
        listView.setAdapter(presenter.getAdapter());
        listView.setOnItemClickListener(presenter);

        t = (TextView) findViewById(R.id.text_select);
        CandyUIUtility.setFontCrosbell(t, this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(presenter != null) presenter.onDestroy();
    }

    /** CALLBACKS **/

    @Override
    public void onSmartTouchApplianceSelected(){
        // set code connection
        setExpectedConnectivity("nfc");
        // start successive
        Class nextClass;
        // Smart Touch records "nfc" first, then chooses by device state. With NFC hardware that is
        // enabled, the user goes straight to touching the appliance. With the hardware switched
        // off, the user gets the enable-NFC prompt. Without hardware, the user gets the
        // phone-needed screen in its tablet or phone form.
        if(NFCUtility.isNFCPresent(this)){
            if(!NFCUtility.isNFCEnable(this)){
                nextClass = NRLM_NFC_02_PleaseEnableNFCPhoneActivity.class;
            } else {
                nextClass = NRLM_NFC_03_TouchAppliancePhoneActivity.class;
            }
        } else {
            nextClass = Utility.detectPhone(NRLM_NFC_NFCPhoneNeededActivity.class, NRLM_NFC_NFCPhoneNeededActivityPhone.class, this);
        }
        Intent i = new Intent(getApplicationContext(), nextClass);
        startActivity(i);
        overridePendingTransition(0, 0);
        // Finishing removes this screen, so back does not return to the technology list.
        finish();
    }

    /**
     * Records "wifi" and opens appliance code registration; the body matches
     * onSimplyFiApplianceSelected.
     */
    @Override
    public void onSmartFiApplianceSelected(){
        setExpectedConnectivity("wifi");
        // start successive
        Class nextClass = Utility.detectPhone(NRLM_01_03_RegisterApplianceCodeActivity.class, NRLM_01_03_RegisterApplianceCodeActivityPhone.class, this);
        Intent i = new Intent(getApplicationContext(), nextClass);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Records "dual" both as the expected connection type and as the temporary enrollment
     * interface; detectPhone then chooses between code registration and the Fi Plus touch screen.
     */
    @Override
    public void onSmartFiPlusApplianceSelected(){
        // set code connection
        setExpectedConnectivity("dual");
        // start successive
        Class nextClass = Utility.detectPhone(NRLM_01_03_RegisterApplianceCodeActivity.class, NRLM_NFC_03_TouchAppliancePhoneFiPlusActivity.class, this);
        // Written before startActivity, so the value is in place when the next screen starts.
        CandyDataManager.setEnrollmentTempInterface("dual", this);
        Intent i = new Intent(getApplicationContext(), nextClass);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The same path as Smart Fi: "wifi", then code registration.
     */
    @Override
    public void onSimplyFiApplianceSelected(){
        setExpectedConnectivity("wifi");
        // start successive
        Class nextClass = Utility.detectPhone(NRLM_01_03_RegisterApplianceCodeActivity.class, NRLM_01_03_RegisterApplianceCodeActivityPhone.class, this);
        Intent i = new Intent(getApplicationContext(), nextClass);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * Stores the type with the application context; the callbacks pass "nfc", "wifi" or "dual".
     */
    public void setExpectedConnectivity(String t){
        CandyDataManager.setEnrollmentExpectedConnectionType(t, this.getApplicationContext());
    }

}
