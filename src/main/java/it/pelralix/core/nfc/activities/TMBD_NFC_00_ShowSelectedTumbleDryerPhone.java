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
import it.pelralix.core.nfc.adapters.CandyNFCTDTabAdapter;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tabbed NFC tumble-dryer screen for phones (stats, programs, care), the phone twin of
 * TMBD_NFC_00_ShowSelectedTumbleDryer. The tabs and their presenters read the dryer from the
 * public washerNFC field, which holds a CandyNFCTumbleDryer. The menu opens the tumble-dryer voice
 * assistant, removes the appliance or restarts the add-on enrollment.
 */
public class TMBD_NFC_00_ShowSelectedTumbleDryerPhone extends CandyCompactActivity {

    public CandyWasherNFC washerNFC;
    private CandyNFCTDTabAdapter nfcTabAdapter;
    private ViewPager mViewPager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.NFC_TD_GEN_TUMBLER_NFC);
        CandyUIUtility.setFontBoldNFC(toolbarTitle, getApplicationContext());

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        washerNFC = Utility.getSharedDataManager(this).getTumbleDryerNFC();
        nfcTabAdapter = new CandyNFCTDTabAdapter(getSupportFragmentManager(), getApplicationContext(), washerNFC);

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(nfcTabAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Bold NFC font on every tab title; the tabs exist once setupWithViewPager has run.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    CandyUIUtility.setFontBoldNFC(((TextView) tabViewChild), this);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_waasher_nfc, menu);
        if (!NFCUIUtility.canEnrollDNG(washerNFC)) menu.findItem(R.id.action_restart_dng).setVisible(false);

        // Chinese or Jinling builds hide voice control, as on the washer screen
        if (Utility.isChinese()) menu.findItem(R.id.action_voicecontrol).setVisible(false);
        if (CandyApplication.isJinling(this)) menu.findItem(R.id.action_voicecontrol).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_voicecontrol) {
            startActivity(new Intent(getApplicationContext(), VoiceAssistantTDActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_remove) {
            // Demo appliances can't be removed: only the information popup is shown.
            if (CandyApplication.isDemo(this)) {
                CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, this);
                return true;
            }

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
            CandyDataManager.setEnrollmentTempUID(washerNFC.uid, this);

            // Same restart as the washer screen: without a stored enrollment date the flow starts
            // again at the purchase date step (emergency), else at the ask-to-register step.
            Intent registerServer;
            if (Persistence.getNFCExtraInfo("enroll.dg.date", getApplicationContext()) == null) {
                if (Persistence.getNFCExtraInfo("enroll.dg.serial", getApplicationContext()) == null)
                    Persistence.setNFCExtraInfo("enroll.dg.serial", washerNFC.serialNumber, getApplicationContext());
                if (Persistence.getNFCExtraInfo("enroll.dg.model", getApplicationContext()) == null)
                    Persistence.setNFCExtraInfo("enroll.dg.model", washerNFC.model, getApplicationContext());
                registerServer = new Intent(getApplicationContext(), NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class);
                registerServer.putExtra("emergency", "true");
            } else {
                registerServer = new Intent(getApplicationContext(), NRLM_NFC_04_AskForRegisterPhoneActivity.class);
            }
            registerServer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(registerServer);
            overridePendingTransition(0, 0);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wait dialog, 500 ms, checks on the UI thread, removal on the server, 200 ms, local cleanup,
     * then the home screen.
     */
    private void remove() {
        progressDialog = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        progressDialog.show();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startErasurePreCheck();
                    }
                });
            }
        }, 500);
    }

    private void startErasurePreCheck() {
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        }, this)) {
            return;
        }

        // Without internet the dialog is hidden and nothing is removed.
        if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
            CandyUIUtility.hideWaitProgress(this, progressDialog);
            return;
        }

        CandyNetworkUtility.checkToken(this, new Runnable() {
            @Override
            public void run() {
                startErasure();
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyNetworkUtility.handleUnauthorized(TMBD_NFC_00_ShowSelectedTumbleDryerPhone.this);
            }
        });
    }

    private void startErasure() {
        ConnectionManager.removeApplianceFromServer(washerNFC.uid, this, new Runnable() {
            @Override
            public void run() {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startErasureLocal();
                    }
                }, 200);
            }
        }, new Runnable() {
            @Override
            public void run() {
                cannotRemoveAppliance();
            }
        });
    }

    protected void cannotRemoveAppliance() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            CandyUIUtility.showNaivePopup("Error", "Impossible to remove appliance from server", "OK", this);
        }
    }

    /**
     * Runs on the Timer thread.
     */
    private void startErasureLocal() {
        String uid = washerNFC.uid;
        Persistence.removeAppliancesWithID(uid, this);
        Persistence.removeProgramsForAppliance(uid, this);
        Persistence.removeStatisticResponse(this);

        CandyDataManager.getInstance(getApplicationContext()).removeConfiguredAppliance(uid);
        if (CandyDataManager.getInstance(getApplicationContext()).howMuchAppliances() == 0)
            CandyCacheDataManager.getInstance(getApplicationContext()).initDefaultInfo();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        });
    }

    protected void finishedErasure() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Utility.getApplication(this).homeShouldUpdateShelf = true;

        Intent intent = new Intent(getApplicationContext(), APP_01_HomeActivityPhone.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
