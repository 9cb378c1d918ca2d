/*
 * Phone grid of appliance types, two per row in a TableLayout, with cells sized from the table's
 * measured dimensions once it has been laid out. A tap goes through demo, internet and
 * local-network checks, records the type as the temporary enrollment type and opens the phone
 * purchase-date screen. Before finishing, terminateActivity shuts down every view it placed and
 * empties the table. The back button quits enrollment through Utility.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceInfterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceViewFactory;
import it.pelralix.core.models.appliances.CandyMicrowaveOven;
import it.pelralix.core.models.appliances.CandyOven;

import java.util.ArrayList;

public class NRLM_01_01_SelectAppliancePhoneActivityPart2 extends CandyActivity implements CandyApplianceInfterface,View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_01_01_selectappliance_part2);

        initUI();
    }

    /**
     * Each guard returns early and leaves the screen as it is. The cases are a demo view outside
     * demo mode, no internet as judged by CandyNetworkUtility, or being off the local network with
     * a type that neither NFCUIUtility nor CandyMicrowaveOven allows to enroll outdoors. Only that
     * last case shows a warning popup. Off the local network, a type passes if either of those
     * checks returns true for it.
     */
    @Override
    public void onClickedAppliance(String type, final CandyAppliance appliance, CandyApplianceView wrapper, boolean demo) {
        //Manage the case in which we are not in demo mode
        if (demo && (!CandyApplication.isDemo(this)))
            return;

        //Check if the internet is available
        if (!CandyNetworkUtility.isInternetAvailable(this, true))
            return;

        //Outside the local network only appliances that allow outdoor enrollment can be enrolled
        if ((!CandyNetworkUtility.isLocalNetwork(this)) && (!NFCUIUtility.canEnrollOutdoor(type)) && (!CandyMicrowaveOven.canEnrollOutdoor(type))) {
            CandyUIUtility.showNaivePopup(R.string.GEN_WARNING, R.string.CANT_ENROLL_OUTDOOR, R.string.GEN_OK, this);
            return;
        }
        //Save the type selected in the data manager
        CandyDataManager.setEnrollmentTempType(type,this);

        //Start the wizard for the selected appliance
        Intent intent = new Intent(getApplicationContext(), NRLM_01_03_RegisterApplianceCodeActivityPhone.class);

        intent = new Intent(getApplicationContext(), NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class);

        startActivity(intent);
        overridePendingTransition(0, 0);

        // The views are terminated and removed before finish, so none stays active after this
        // screen leaves.
        terminateActivity();
        finish();
    }

    //--------------------------------------------------------------
    //-----------------------Variables------------------------------
    //--------------------------------------------------------------
    private TableLayout shelf;
    private TextView lblSelectAppliance;
    private ImageButton backButtonPhone;
    /**
     * Holds the views in the order they go into the table; addToShelf reads it and
     * terminateActivity empties it.
     */
    ArrayList<CandyApplianceView> arrayAppliance = new ArrayList<CandyApplianceView>();
    private ImageButton imgButtonBack;
    private TextView lblBack;

    //--------------------------------------------------------------
    //--------------Private methods--------------------------------
    //--------------------------------------------------------------
    private void initUI(){
        //layout
        lblSelectAppliance = (TextView)findViewById(R.id.activity_nrlm_connectappliance_lbl_connectyourappliance);
        CandyUIUtility.setFontCrosbell(lblSelectAppliance, this);

        shelf = (TableLayout)findViewById(R.id.activity_nrlm_connectappliance_part2_phone_shelf);
        // Width and height are zero until the first layout pass, so the grid is built in a posted
        // runnable that runs after the table has been measured.
        shelf.post(new Runnable() {
            @Override
            public void run() {
            addAppliances(shelf.getWidth(),shelf.getHeight());
            }
        });

        backButtonPhone = UICommonControls.initBackButtonPhone(R.id.back_imagebutton, this, this);

    }
    
    /**
     * Each cell is half the table width, and its height is a quarter of the table height with
     * microwaves enabled, otherwise a third. A 720 by 1200 table gives 360 by 300, or 360 by 400.
     * The microwave view is added in either case; mwEnabled only changes the cell height. Eight
     * views fill four rows; with Hoover, nine fill five rows and the last row holds one cell.
     */
    private void addAppliances(int shelfWidth,int shelfHeight){
        //Define the dimension of a cell
        int cellWidth = (int)(shelfWidth/2.);
        int cellHeight;
        if(CandyApplication.mwEnabled(this)){
            cellHeight = (int)(shelfHeight/4.);
        }else{
            cellHeight = (int)(shelfHeight/3.);
        }

        boolean mw;

        //Appliance: oven
        mw = Utility.getSharedDataManager(this).getOven() != null;
        CandyApplianceView ovenApp = CandyApplianceViewFactory.applianceViewForType("oven",getApplicationContext());
        ovenApp.init("oven", mw);
        ovenApp.setDelegate(this);
        ovenApp.showTopTitle();

        //Appliance: washer
        mw = Utility.getSharedDataManager(this).getWasher() != null;
        CandyApplianceView washerApp = CandyApplianceViewFactory.applianceViewForType("washer",getApplicationContext());
        washerApp.init("washer", mw);
        washerApp.setDelegate(this);
        washerApp.showTopTitle();

        //Appliance: dishwasher
        mw = Utility.getSharedDataManager(this).getDishWasher() != null;
        CandyApplianceView dishwasherApp = CandyApplianceViewFactory.applianceViewForType("dishwasher",getApplicationContext());
        dishwasherApp.init("dishwasher", mw);
        dishwasherApp.setDelegate(this);
        dishwasherApp.showTopTitle();

        //Appliance: fridge
        mw = Utility.getSharedDataManager(this).getFridge() != null;
        CandyApplianceView fridgeApp = CandyApplianceViewFactory.applianceViewForType("fridge",getApplicationContext());
        fridgeApp.init("fridge", mw);
        fridgeApp.setDelegate(this);
        fridgeApp.showTopTitle();

        //Appliance: cooktop
        mw = Utility.getSharedDataManager(this).getCooktop() != null;
        CandyApplianceView cooktopApp = CandyApplianceViewFactory.applianceViewForType("hob",getApplicationContext());
        cooktopApp.init("hob", mw);
        cooktopApp.setDelegate(this);
        cooktopApp.showTopTitle();

        //Appliance: hood
        mw = Utility.getSharedDataManager(this).getHood() != null;
        CandyApplianceView hoodApp = CandyApplianceViewFactory.applianceViewForType("hood",getApplicationContext());
        hoodApp.init("hood", mw);
        hoodApp.setDelegate(this);
        hoodApp.showTopTitle();

        //Appliance: microwave
        mw = Utility.getSharedDataManager(this).getMWOven() != null;
        CandyApplianceView microwaveApp = CandyApplianceViewFactory.applianceViewForType("microwave",getApplicationContext());
        microwaveApp.init("microwave", mw);
        microwaveApp.setDelegate(this);
        microwaveApp.showTopTitle();

        //Appliance: chest freezer
        CandyApplianceView outdoorRefrigeratorApp = CandyApplianceViewFactory.applianceViewForType("chest_freezer",getApplicationContext());
        outdoorRefrigeratorApp.init("chest_freezer", true);
        outdoorRefrigeratorApp.setDelegate(this);
        outdoorRefrigeratorApp.showTopTitle();

        //Appliance: vacuum cleaner
        mw = Utility.getSharedDataManager(this).getVacuumCleaner() != null;
        CandyApplianceView vacuumcleanerApp = CandyApplianceViewFactory.applianceViewForType("vacuum_cleaner",getApplicationContext());
        vacuumcleanerApp.init("vacuum_cleaner", mw);
        vacuumcleanerApp.setDelegate(this);
        vacuumcleanerApp.showTopTitle();

        //Appliance: dryer
        mw = Utility.getSharedDataManager(this).getTumbleDryerNFC() != null;
        CandyApplianceView tumblerDryerApp = CandyApplianceViewFactory.applianceViewForType("tumble_dryer",getApplicationContext());
        tumblerDryerApp.init("tumble_dryer", mw);
        tumblerDryerApp.setDelegate(this);
        tumblerDryerApp.showTopTitle();

        // Insertion order sets the grid position: washer and fridge share the first row, oven and
        // hob the second, dishwasher and hood the third, and microwave and tumble dryer the
        // fourth.
        arrayAppliance.add(washerApp);
        arrayAppliance.add(fridgeApp);
        arrayAppliance.add(ovenApp);
        arrayAppliance.add(cooktopApp);
        arrayAppliance.add(dishwasherApp);
        arrayAppliance.add(hoodApp);
        arrayAppliance.add(microwaveApp);
        arrayAppliance.add(tumblerDryerApp);

        if (CandyApplication.isHoover(this))
            arrayAppliance.add(vacuumcleanerApp);
        
        addToShelf(cellWidth,cellHeight);
    }
    
    
    /**
     * A new row starts at every even index. The first pass therefore creates row before it is
     * used, and each odd-indexed view joins the row of the view before it.
     */
    private void addToShelf(int cellWidth, int cellHeight){
        int i=0;
        TableRow row = null;
        for (CandyApplianceView app : arrayAppliance){
            if(i%2==0){
                row = new TableRow(this);
                shelf.addView(row);
            }
            row.addView(app, new TableRow.LayoutParams(cellWidth, cellHeight));
            i++;
        }
    }

    /**
     * Calls terminate on each view, then empties the list and removes all table rows; the grid
     * stays empty until addAppliances runs again.
     */
    private void terminateActivity(){
        for(CandyApplianceView app : arrayAppliance){
            app.terminate();
        }
        arrayAppliance.clear();
        shelf.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, matched by identity against the instance returned by
        // UICommonControls.
        if (v == backButtonPhone){
            Utility.quitEnrollment(this);
        }
    }
}
