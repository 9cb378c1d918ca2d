/*
 * Shows one NFC washer-type appliance as tabbed pages and offers menu actions: a voice assistant,
 * removal of the appliance, and restarting a registration flow. onCreate reads the WASHER_TYPE
 * extra, loads the matching appliance from the shared data manager and picks the tab adapter for
 * it. Removal runs as a chain: remove() shows a wait dialog, then after 500 ms prechecks run on
 * the UI thread (demo, connectivity, token), then the server removal, then, 200 ms later on a
 * timer thread, the local deletion, and finally finishedErasure returns to the home screen.
 * progressDialog is shared along this chain and is dismissed by whichever branch ends it.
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
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.nfc.adapters.CandyNFCFATTabAdapter;
import it.pelralix.core.nfc.adapters.CandyNFCTabAdapter;
import it.pelralix.core.nfc.adapters.CandyNFCWDTabAdapter;
import it.pelralix.core.nfc.managers.CareFilterRemainderManager;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.persistence.Persistence;

public class WSHR_NFC_00_ShowSelectedWasherPhone extends CandyCompactActivity {

    /**
     * Intent extra key whose value picks the appliance and adapter in onCreate; the values handled
     * are "washer", "washer-nfc", "washer_dryer" and "washer_fat".
     */
    public static final String WASHER_TYPE = "WASHER_TYPE";
    private CandyNFCTabAdapter nfcTabAdapter;
    private ViewPager mViewPager;
    /**
     * Set in onCreate and read later by the menu and removal code for its uid, serial number and
     * model.
     */
    public CandyWasherNFC washerNFC;
    /**
     * Keeps "washer" when the launching intent has no WASHER_TYPE extra.
     */
    private String washer_type = "washer";
    /**
     * Created in remove() and dismissed by cannotRemoveAppliance, finishedErasure or the
     * no-connection branch of the precheck.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_main);

        if (getIntent().hasExtra(WASHER_TYPE)) {
            washer_type = getIntent().getStringExtra(WASHER_TYPE);
        }
        //Setting up the toolbar for the activity
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        CandyUIUtility.setFontBoldNFC(toolbarTitle, getApplicationContext());

        // Only these four values load an appliance and an adapter; washer and washer-nfc share the
        // plain adapter and keep the toolbar title from the layout.
        if (washer_type.equals("washer") || washer_type.equals("washer-nfc")) {

            washerNFC = Utility.getSharedDataManager(this).getWasherNFC();
            nfcTabAdapter = new CandyNFCTabAdapter(getSupportFragmentManager(), getApplicationContext(), washerNFC);

        } else if (washer_type.equals("washer_dryer")) {
            washerNFC = Utility.getSharedDataManager(this).getWasherDryerNFC();

            nfcTabAdapter = new CandyNFCWDTabAdapter(getSupportFragmentManager(), getApplicationContext(), washerNFC);
            toolbarTitle.setText(R.string.NFC_WD_GEN_WASHDRY_NFC);
        } else if (washer_type.equals("washer_fat")) {
            washerNFC = Utility.getSharedDataManager(this).getWasherNFCFAT();

            nfcTabAdapter = new CandyNFCFATTabAdapter(getSupportFragmentManager(), getApplicationContext(), washerNFC);
            toolbarTitle.setText(R.string.NFC_FAT_GENERAL_WASHER_NAME);
        }


        // The up arrow reaches onOptionsItemSelected as android.R.id.home; the built-in title is
        // hidden because the custom toolbar_title view shows it.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(nfcTabAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);


        // Walks the TabLayout's own view tree: child 0 holds one ViewGroup per tab, and each
        // TextView inside is given the bold NFC font. This has to follow setupWithViewPager, which
        // creates the tab views.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    CandyUIUtility.setFontBoldNFC(((TextView)tabViewChild), this);

                }
            }
        }

        CareFilterRemainderManager.with(getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_waasher_nfc, menu);
        // Runs after onCreate, so washerNFC is already loaded; the restart item stays only when
        // NFCUIUtility.canEnrollDNG allows it for this appliance.
        if (!NFCUIUtility.canEnrollDNG(washerNFC)) menu.findItem(R.id.action_restart_dng).setVisible(false);

        //Chinese or Jinling builds hide voice control
        if (Utility.isChinese()) menu.findItem(R.id.action_voicecontrol).setVisible(false);
        if (CandyApplication.isJinling(this)) menu.findItem(R.id.action_voicecontrol).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_voicecontrol) {
            // Consumed here; the other branches, except the demo one, end in the superclass
            // result.
            this.launchVoiceAssistant();
            return true;
        } else if (id == android.R.id.home) {
            // After finishing, control falls through to the superclass call.
            finish();
        } else if (id == R.id.action_remove) {
            // In demo mode a popup explains that the appliance cannot be removed and nothing is
            // deleted.
            if (CandyApplication.isDemo(this)) {
                CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, this);
                return true;
            }

            // Confirmation popup: the confirm runnable starts remove(), the cancel runnable does
            // nothing.
            CandyUIUtility.showNaivePopup(CandyStringUtility.internationalize(this, R.string.REMOVE_FROM_SERVER_TITLE, new String[]{""}),
                    CandyStringUtility.internationalize(this, R.string.NFC_REMOVE_FROM_SERVER_BODY, new String[]{""}),
                    getString(R.string.REMOVE_FROM_SERVER_BUTTON), getString(R.string.GEN_CANCEL), this, new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

        } else if (id == R.id.action_restart_dng) {
            // The appliance uid is stored as the temporary enrollment UID before either flow
            // starts.
            CandyDataManager.setEnrollmentTempUID(this.washerNFC.uid, this);

            // With no saved "enroll.dg.date", serial and model are stored only when absent, so
            // earlier values are kept, and the purchase-date screen opens with "emergency" set to
            // "true"; otherwise the register question screen opens. Both clear the task and turn
            // off the transition animation.
            if (Persistence.getNFCExtraInfo("enroll.dg.date", getApplicationContext()) == null) {
                if (Persistence.getNFCExtraInfo("enroll.dg.serial", getApplicationContext()) == null)
                    Persistence.setNFCExtraInfo("enroll.dg.serial", this.washerNFC.serialNumber, getApplicationContext());
                if (Persistence.getNFCExtraInfo("enroll.dg.model", getApplicationContext()) == null)
                    Persistence.setNFCExtraInfo("enroll.dg.model", this.washerNFC.model, getApplicationContext());
                Intent registerServer = new Intent(getApplicationContext(), NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class);
                registerServer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                registerServer.putExtra("emergency", "true");
                startActivity(registerServer);
                overridePendingTransition(0, 0);
                finish();

            } else {
                Intent registerServer = new Intent(getApplicationContext(), NRLM_NFC_04_AskForRegisterPhoneActivity.class);
                registerServer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(registerServer);
                overridePendingTransition(0, 0);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A washer-dryer gets the WD assistant; every other type gets the generic one.
     */
    private void launchVoiceAssistant() {
        Intent intent;
        if (this.washer_type.equals("washer_dryer"))
            intent = new Intent(getApplicationContext(), WDVoiceAssistantActivity.class);
        else
            intent = new Intent(getApplicationContext(), VoiceAssistantActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog is shown first; the Timer then runs startErasure after 500 ms on its own
     * background thread.
     */
    private void remove() {
        progressDialog = CandyUIUtility.showWaitProgress(this, this.getString(R.string.GEN_WAIT));
        progressDialog.show();

        new java.util.Timer().schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        startErasure();
                    }
                },
                500
        );
    }

    private void startErasure() {
        // Moves from the timer thread back to the UI thread, because the prechecks touch the
        // dialog and can show popups.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                __startErasurePreCheck();
            }
        });
    }

    private void __startErasurePreCheck() {

        // When runIfDemo returns true the demo path is taken, with finishedErasure as its
        // runnable, and no server call is made.
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        }, this)) {
            return;
        }

        //check connectivity
        if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
            CandyUIUtility.hideWaitProgress(this, progressDialog);
            return;
        }

        // checkToken leads either to __startErasure or to handleUnauthorized on this activity.
        CandyNetworkUtility.checkToken(this, new Runnable() {
                                           @Override
                                           public void run() {
                                               __startErasure();
                                           }
                                       },
                new Runnable() {
                    @Override
                    public void run() {
                        CandyNetworkUtility.handleUnauthorized(WSHR_NFC_00_ShowSelectedWasherPhone.this);
                    }
                });
    }

    private void __startErasure() {
        // Removes the appliance by uid on the server; success schedules the local deletion 200 ms
        // later on a new Timer thread, and failure goes to cannotRemoveAppliance.
        ConnectionManager.removeApplianceFromServer(washerNFC.uid, this, new Runnable() {
            @Override
            public void run() {
                new java.util.Timer().schedule(
                        new java.util.TimerTask() {
                            @Override
                            public void run() {
                                startErasureLocal();
                            }
                        },
                        200
                );
            }
        }, new Runnable() {
            @Override
            public void run() {
                cannotRemoveAppliance();
            }
        });
    }

    /**
     * this is a server error.
     * still don't know if server could not remove or answered with an error.
     */
    protected void cannotRemoveAppliance() {
        // Acts only while the dialog is showing and clears it afterwards, so a second call shows
        // no second error popup.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
            progressDialog = null;

            CandyUIUtility.showNaivePopup("Error", "Impossible to remove appliance from server", "OK", this);
        }
    }

    private void startErasureLocal() {
        // The uid is read once and used by every delete below.
        String originalUID = this.washerNFC.uid;


        // Deletes the stored appliance record and its programs; the statistics response is removed
        // without a uid.
        Persistence.removeAppliancesWithID(originalUID, this);
        Persistence.removeProgramsForAppliance(originalUID, this);
        Persistence.removeStatisticResponse(this);

        // When this leaves zero configured appliances, the cache data manager is reset to its
        // default info.
        CandyDataManager.getInstance(getApplicationContext()).removeConfiguredAppliance(originalUID);

        if (CandyDataManager.getInstance(getApplicationContext()).howMuchAppliances() == 0)
            CandyCacheDataManager.getInstance(getApplicationContext()).initDefaultInfo();


        // This runs on the Timer thread, so finishedErasure is posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        });

    }

    /**
     * Returns a new, empty StatisticsResponse on each call; it is protected, so subclasses can
     * override it.
     */
    protected StatisticsResponse getResponseStatistics() {
        return new StatisticsResponse();
    }


    /**
     * Expects the dialog created by remove(), since it is dismissed here without a null check.
     */
    protected void finishedErasure() {

        progressDialog.dismiss();
        progressDialog = null;

        // Tells the home activity to refresh its shelf of appliances when it appears.
        Utility.getApplication(this).homeShouldUpdateShelf = true;

        Intent intent = new Intent(getApplicationContext(), APP_01_HomeActivityPhone.class);
        // Clearing the task leaves the home screen as the only activity, and this one finishes
        // without an animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
