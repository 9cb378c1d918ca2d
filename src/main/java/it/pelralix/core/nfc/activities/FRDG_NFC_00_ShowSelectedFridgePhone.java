/*
 * Shows the NFC fridge held by the shared data manager in a tabbed pager and handles its options
 * menu. onCreate reads that fridge once into fridgeNFC and passes it to the tab adapter; the menu
 * uses the same object to decide whether the restart item is shown. Removal is done by a remover
 * object that reports back through the callback methods at the end of the class: onRemoveStarted
 * opens the wait dialog kept in pg, and onRemoveCompleted or onCantRemoveFromServer close it. The
 * restart item saves enrollment values to persistence and then opens one of two enrollment screens
 * in a new task.
 */
package it.pelralix.core.nfc.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterPhoneActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.managers.remover.CandyApplianceRemoverFabric;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.models.appliances.CandyFridgeNFC;
import it.pelralix.core.nfc.adapters.CandyNFCRFTabAdapter;
import it.pelralix.core.nfc.adapters.CandyNFCTabAdapter;
import it.pelralix.core.persistence.Persistence;

public class FRDG_NFC_00_ShowSelectedFridgePhone extends CandyCompactActivity implements CandyApplianceRemover.CandyApplianceRemoverInterface {

    /**
     * Read once in onCreate and used by the menu and the restart action, while remove() fetches
     * the fridge from the data manager again.
     */
    public CandyFridgeNFC fridgeNFC;
    private ViewPager mViewPager;
    private CandyNFCTabAdapter nfcTabAdapter;

    /**
     * Set by onRemoveStarted and set back to null once the dialog is dismissed.
     */
    private ProgressDialog pg;
    private CandyApplianceRemover remover;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the UI
        setContentView(R.layout.activity_nfc_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        CandyUIUtility.setFontBoldNFC(title,getApplicationContext());

        // The fridge is fetched before the adapter is built, so the tabs and the menu work on the
        // same object.
        fridgeNFC = Utility.getSharedDataManager(this).getFridgeNFC();
        nfcTabAdapter = new CandyNFCRFTabAdapter(getSupportFragmentManager(), getApplicationContext(), fridgeNFC);
        title.setText(R.string.NFC_RF_TITLE);


        // Up button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(nfcTabAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Apply the bold NFC font to every text view inside the tabs
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if(tabViewChild instanceof TextView){
                    CandyUIUtility.setFontBoldNFC((TextView)tabViewChild,this);
                }
            }
        }
    }

    /**
     * Buildup the menu
     *
     * @param menu Menu
     * @return true/false
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rf_nfc, menu);

        // The restart item is hidden whenever canEnrollDNG returns false for this fridge.
        boolean restartDNG = NFCUIUtility.canEnrollDNG(this.fridgeNFC);
        if (!restartDNG) {
            menu.findItem(R.id.action_restart_dng).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Voice control returns true at once, but home and the other handled items fall through to
        // the super call at the end.
        if (id == R.id.action_voicecontrol) {

            launchInventoryAssistant();
            return true;
        }
        if (id == android.R.id.home) {

            finish();

        }
        else if (id==R.id.action_remove)
        {
            // In demo mode the popup is shown before any confirmation, so no remover is ever
            // created.
            if (CandyApplication.isDemo(this)){
                CandyUIUtility.showNaivePopup(R.string.app_name,R.string.NOT_REMOVABLE_APPLIANCES_DEMO,R.string.GEN_OK,this);
                return true;
            }

            CandyUIUtility.showNaivePopup(
                    CandyStringUtility.internationalize(this, R.string.REMOVE_FROM_SERVER_TITLE, new String[]{""}),
                    CandyStringUtility.internationalize(this, R.string.NFC_REMOVE_FROM_SERVER_BODY, new String[]{""}),
                    getString(R.string.REMOVE_FROM_SERVER_BUTTON),
                    getString(R.string.GEN_CANCEL),
                    this,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Only the confirm button starts removal; the cancel runnable does
                            // nothing.
                            remove();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        } else if (id == R.id.action_restart_dng) {
            // The fridge uid is stored as the temporary enrollment UID before both branches.
            CandyDataManager.setEnrollmentTempUID(fridgeNFC.uid, this);
            // With no saved purchase date, serial and model are filled in only when missing, so
            // earlier values are kept, and the purchase-date screen opens with extra "emergency"
            // set to "true"; otherwise the ask-for-register screen opens.
            if (Persistence.getNFCExtraInfo("enroll.dg.date", getApplicationContext()) == null) {
                if (Persistence.getNFCExtraInfo("enroll.dg.serial", getApplicationContext()) == null) {
                    Persistence.setNFCExtraInfo("enroll.dg.serial", fridgeNFC.serialNumber, getApplicationContext());
                }
                if (Persistence.getNFCExtraInfo("enroll.dg.model", getApplicationContext()) == null) {
                    Persistence.setNFCExtraInfo("enroll.dg.model", fridgeNFC.model, getApplicationContext());
                }
                Intent i = new Intent(getApplicationContext(), NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the back stack, and finish() closes
                // this screen too, so back cannot return here; overridePendingTransition(0, 0)
                // turns off the switch animation.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("emergency", "true");
                startActivity(i);
                this.overridePendingTransition(0, 0);
                finish();
            } else {
                Intent i = new Intent(getApplicationContext(), NRLM_NFC_04_AskForRegisterPhoneActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                this.overridePendingTransition(0, 0);
                finish();

            }
        }

        // Remove and restart also reach this line after their work, because only voice control
        // returns early.
        return super.onOptionsItemSelected(item);
    }

    private void launchInventoryAssistant() {
        Intent i = new Intent(getApplicationContext(), FRDG_NFC_InventoryAssistantActivity.class);
        startActivity(i);
    }

    private void remove() {
        CandyFridgeNFC fridge = Utility.getSharedDataManager(this).getFridgeNFC();
        String applianceUUID = fridge.uid;
        // init must come before startRemove, and it registers this activity as the callback
        // interface.
        this.remover = CandyApplianceRemoverFabric.removerWithType(2);
        this.remover.init(getApplicationContext(), this);
        this.remover.startRemove(applianceUUID);
    }

    @Override
    public void onIsDemo() {
        CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, this);

    }

    @Override
    public void onNoInternet() {
        CandyUIUtility.showNaivePopup(R.string.SERVER_NOT_REACHABLE_TITLE, R.string.SERVER_NOT_REACHABLE_MESSAGE, R.string.GEN_OK, this);
    }

    @Override
    public void onRemoveStarted() {
        // pg keeps the dialog so the later callbacks can dismiss it.
        this.pg = CandyUIUtility.showWaitProgress(this, this.getString(R.string.GEN_WAIT));
        this.pg.show();
    }

    @Override
    public void onCantRemoveFromServer() {
        // The error popup appears only while the wait dialog is still showing; if pg is null or
        // already hidden, nothing is shown.
        if (pg != null) {
            if (pg.isShowing()) {
                pg.dismiss();
                pg = null;
                CandyUIUtility.showNaivePopup("Error", "Impossible to remove appliance from server", "OK", this);
            }
        }
    }

    @Override
    public void onRemoveCompleted() {
        // The callback can arrive on a background thread, so the method posts itself to the UI
        // thread and returns, which makes the dialog and navigation work run once, on the main
        // thread.
        if (!Utility.isMainThread()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoveCompleted();
                }
            });
            return;
        }


        // This relies on onRemoveStarted having set pg earlier.
        this.pg.dismiss();
        pg = null;


        //return to Main screen
        CandyApplianceRemover.updateDataAndGoHome(this);

    }
}
