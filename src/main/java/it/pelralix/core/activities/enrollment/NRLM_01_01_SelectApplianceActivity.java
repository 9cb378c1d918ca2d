/*
 * Enrollment start screen for larger devices. It lays out one CandyApplianceView per appliance
 * type in a horizontal strip and reacts when one is tapped. onCreate builds the UI, then clears
 * the temporary enrollment data held by CandyDataManager. A tap arrives through
 * CandyApplianceInfterface, records the tapped type there, moves to the purchase-date step and
 * closes this screen. On phones initUI only styles two labels;
 * NRLM_01_01_SelectAppliancePhoneActivity extends this class for that case.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDateActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceInfterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceViewFactory;
import it.pelralix.core.models.appliances.CandyMicrowaveOven;

/*
 * 
 * This activity shows the appliances that can be selected for enrollment
 * 
 */
public class NRLM_01_01_SelectApplianceActivity extends CandyActivity implements View.OnClickListener,CandyApplianceInfterface {

    /**
     * These appliance views are assigned only on the non-phone path of initUI; on phones they stay
     * null.
     */
    private CandyApplianceView mwOven;
    private CandyApplianceView oven;
    private CandyApplianceView stove;
    private CandyApplianceView hood;
    private CandyApplianceView chestFreezer;
    private CandyApplianceView fridge;
    private CandyApplianceView dishwasher;
    private CandyApplianceView washer;
    private CandyApplianceView vacuumcleaner;

    private TextView lblSelectUR;
    private TextView lblConnectUR;
    private TextView lblFollow;

    private LinearLayout scrollAppliance;


    //--------------------------------------------------------------
    //------------Managing of the activity----------------------------
    //--------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, which looks views up by id; the temporary
        // enrollment data is cleared afterwards so this screen starts from cleared data.
        setContentView(R.layout.activity_nrlm_01_01_selectappliance);
        
      //Initialize the UI
        initUI();
        
        //Clear temp datamanager
        CandyDataManager.clearEnrollmentTempData(getApplicationContext());

    }

    @Override
    protected void onStart() {
        // Logs the page each time the activity becomes visible, not only when it is first created.
        super.onStart();
        //Manage the analytics
        CandyAnalyticsManager.getInstance().logPage("_select_enrollment_appliance");
    }

    //--------------------------------------------------------------
    //------Listener to manage the controls in this activity---------
    //--------------------------------------------------------------
    
    @Override
    public void onClick(View view) {

    }

    /**
     * Taps on views flagged as demo are ignored unless the app runs in demo mode. Otherwise the
     * type string is stored as the temporary enrollment type and Utility.detectPhone picks the
     * tablet or phone purchase-date activity. The transition animation is suppressed and this
     * screen finishes, so going back does not return to the selection.
     */
    @Override
    public void onClickedAppliance(String type,CandyAppliance appliance, CandyApplianceView wrapper, boolean demo) {
        //Manage the case in which we are not in demo mode
        if (demo && (!CandyApplication.isDemo(this)))
            return;

        //Save the type selected in the data manager
        CandyDataManager.setEnrollmentTempType(type,getApplicationContext());

        //Start the wizard for the selected appliance
        Intent intent = new Intent(this, Utility.detectPhone(NRLM_NFC_06_EnterPurchaseDateActivity.class, NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class, this));
        startActivity(intent);
        overridePendingTransition(0, 0);

        finish();
    }

    /**
     * On phones only the labels are set up. Otherwise each view is created by
     * CandyApplianceViewFactory for its type key and initialised with the same key plus whether
     * the shared data manager already returns an appliance of that type. Each view is then given
     * this activity as its delegate and appended to the strip in the order shown. The chest
     * freezer always gets true.
     */
    private void initUI() {
        if (Utility.isPhone(this)){
            initUIPhone();
        } else {
            //Setup the label
            lblConnectUR = (TextView)findViewById(R.id.activity_nrlm_connectappliance_lbl_connectyourappliance);
            CandyUIUtility.setFontCandaraBold(lblConnectUR,this);

            lblSelectUR = (TextView)findViewById(R.id.activity_nrlm_connectappliance_lbl_selectappl);
            CandyUIUtility.setFontCandaraBold(lblSelectUR,this);



            lblFollow = (TextView)findViewById(R.id.activity_nrlm_connectappliance_lbl_followprocedure);
            CandyUIUtility.setFontCrosbell(lblFollow, this);
            lblFollow.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_01_FOLLOW_PROCEDURE, new String[]{""}));

            //Instance the scroll view containing the appliances
            scrollAppliance = (LinearLayout)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);

            // These local flags are reused for several types. The boolean named oven shadows the
            // field, which is why the field is reached as this.oven below.
            boolean oven;
            boolean mw;

            //Appliance: microwave oven
            mw = Utility.getSharedDataManager(this).getMWOven() != null;
            mwOven = CandyApplianceViewFactory.applianceViewForType("microwave",getApplicationContext());
            mwOven.init("microwave", mw);
            mwOven.setDelegate(this);
            mwOven.showBottomTitle();
            // The microwave view is built and wired in every case, but it is only added to the
            // strip when CandyApplication.mwEnabled allows it.
            if (CandyApplication.mwEnabled(this))
                scrollAppliance.addView(mwOven);

            //Appliance: chest freezer
            chestFreezer = CandyApplianceViewFactory.applianceViewForType("chest_freezer",getApplicationContext());
            chestFreezer.init("chest_freezer",true);
            chestFreezer.setDelegate(this);
            chestFreezer.showBottomTitle();
            scrollAppliance.addView(chestFreezer);

            //Appliance: oven
            oven = Utility.getSharedDataManager(this).getOven() != null;
            this.oven = CandyApplianceViewFactory.applianceViewForType("oven",getApplicationContext());
            this.oven.init("oven", oven);
            this.oven.setDelegate(this);
            this.oven.showBottomTitle();
            scrollAppliance.addView(this.oven);

            //Appliance: dishwasher
            mw = Utility.getSharedDataManager(this).getDishWasher() != null;
            // From here on the views get the activity as context, while the earlier ones get the
            // application context.
            dishwasher = CandyApplianceViewFactory.applianceViewForType("dishwasher", this);
            dishwasher.init("dishwasher", mw);
            dishwasher.setDelegate(this);
            dishwasher.showBottomTitle();
            scrollAppliance.addView(dishwasher);

            //Appliance: washer
            mw = Utility.getSharedDataManager(this).getWasher() != null;
            washer = CandyApplianceViewFactory.applianceViewForType("washer", this);
            washer.init("washer", mw);
            washer.setDelegate(this);
            washer.showBottomTitle();
            scrollAppliance.addView(washer);

            //Appliance: fridge
            mw = Utility.getSharedDataManager(this).getFridge() != null;
            fridge = CandyApplianceViewFactory.applianceViewForType("fridge", this);
            fridge.init("fridge", mw);
            fridge.setDelegate(this);
            fridge.showBottomTitle();
            scrollAppliance.addView(fridge);

            //Appliance: cooktop
            mw = Utility.getSharedDataManager(this).getCooktop() != null;
            this.stove = CandyApplianceViewFactory.applianceViewForType("hob", this);
            this.stove.init("hob", mw);
            this.stove.setDelegate(this);
            this.stove.showBottomTitle();
            this.scrollAppliance.addView(stove);

            //Appliance: hood
            mw = Utility.getSharedDataManager(this).getHood() != null;
            this.hood = CandyApplianceViewFactory.applianceViewForType("hood", this);
            this.hood.init("hood", mw);
            this.hood.setDelegate(this);
            this.hood.showBottomTitle();
            this.scrollAppliance.addView(this.hood);

            //Appliance: vacuum cleaner
            boolean vacuumcleanerpairing = Utility.getSharedDataManager(this).getVacuumCleaner() != null;
            vacuumcleaner = CandyApplianceViewFactory.applianceViewForType("vacuum_cleaner",this);
            vacuumcleaner.init("vacuum_cleaner", vacuumcleanerpairing);
            vacuumcleaner.setDelegate(this);
            vacuumcleaner.showBottomTitle();
            // The vacuum cleaner is shown only for the Hoover brand.
            if (CandyApplication.isHoover(this))
                scrollAppliance.addView(vacuumcleaner);

            //Init the quit button
            CandyUIUtility.initQuitButton(this);

            CandyUIUtility.hideScrollbar((HorizontalScrollView)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances));

            //Add a runnable to align views when the layout has finished
            scrollAppliance.post(new Runnable() {
                public void run() {
                    CandyUIUtility.adjustAppliancesView(scrollAppliance,NRLM_01_01_SelectApplianceActivity.this);
                }
            });
        }
    }

    /**
     * The phone path only finds and styles two labels; lblSelectUR, the text of lblFollow and the
     * appliance strip are left untouched.
     */
    private void initUIPhone(){
        //Setup the label
        lblConnectUR = (TextView)findViewById(R.id.activity_nrlm_connectappliance_lbl_connectyourappliance);
        CandyUIUtility.setFontCandaraBold(lblConnectUR,this);

        lblFollow = (TextView)findViewById(R.id.activity_nrlm_connectappliance_lbl_followprocedure);
        CandyUIUtility.setFontCrosbell(lblFollow, this);

    }

}
