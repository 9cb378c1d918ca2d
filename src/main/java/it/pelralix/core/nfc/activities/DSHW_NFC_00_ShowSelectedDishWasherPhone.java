/*
 * Shows an NFC dishwasher in a tabbed pager, and its toolbar menu opens the voice assistant or
 * removes the appliance. Removal runs as a chain. A confirmation popup calls remove, which shows a
 * progress dialog and, after 500 ms, moves to the UI thread for the demo, connectivity and token
 * checks; it then asks the server to delete the appliance. On success the local records are erased
 * on a timer thread, and finishedErasure, back on the UI thread, restarts the home screen as a new
 * task; on failure cannotRemoveAppliance reports the error. The progressDialog field is created at
 * the start of this chain and dismissed as it ends.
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
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.nfc.adapters.CandyNFCDWTabAdapter;
import it.pelralix.core.nfc.managers.CareFilterRemainderManager;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

public class DSHW_NFC_00_ShowSelectedDishWasherPhone extends CandyCompactActivity {

    /**
     * Appliance shown here, taken from the shared data manager; its uid is the key for both server
     * and local removal.
     */
    public CandyNFCDishWasher dishwasherNFC;
    private ProgressDialog progressDialog;
    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private CandyNFCDWTabAdapter nfcTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        TextView title1 = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title1.setText(R.string.NFC_DW_GEN_DISHWASHERNFC);
        CandyUIUtility.setFontBoldNFC(title1, getApplicationContext());

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        dishwasherNFC = Utility.getSharedDataManager(this).getDishWasherNFC();

        // Create the adapter that will return a fragment for each section of the activity.
        nfcTabAdapter = new CandyNFCDWTabAdapter(getSupportFragmentManager(), getApplicationContext(), dishwasherNFC);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(nfcTabAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // apply the bold NFC font to every tab title
        ViewGroup vg = (ViewGroup)(tabLayout.getChildAt(0));
        // The first child of the TabLayout is the strip holding one view per tab, and the direct
        // TextView children of each tab get the font; this only works after setupWithViewPager has
        // created the tabs.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup)vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i=0;i <tabChildsCount;i++){
                View tabChildsAt = vgTab.getChildAt(i);
                if (tabChildsAt instanceof TextView) {
                    CandyUIUtility.setFontBoldNFC((TextView) tabChildsAt, this);
                }
            }
        }
        CareFilterRemainderManager.with(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dw_nfc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Voice control is consumed here; the other handled items still fall through to super.
        if (id == R.id.action_voicecontrol) {
            launchVoiceAssistant();
            return true;
        }

        // Up navigation finishes the activity but still passes the item on to super.
        if (id == android.R.id.home) {
            this.finish();
        }  else if (id == R.id.action_remove) {
            // In demo mode removal is refused with a popup and the item is consumed.
            if(CandyApplication.isDemo(this)) {
                CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, this);
                return true;
            }

            // Removal only starts when the user confirms; the cancel runnable does nothing.
            CandyUIUtility.showNaivePopup(
                    CandyStringUtility.internationalize(this, R.string.REMOVE_FROM_SERVER_TITLE, new String[]{""}),
                    CandyStringUtility.internationalize(this, R.string.NFC_REMOVE_FROM_SERVER_BODY, new String[]{""}),
                    getString(R.string.REMOVE_FROM_SERVER_BUTTON),
                    getString(R.string.GEN_CANCEL),
                    this, new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        }

        return super.onOptionsItemSelected(item);
    }

    private void launchVoiceAssistant() {
        Intent intent = new Intent(this.getApplicationContext(), VoiceAssistantDWActivity.class);
        this.startActivity(intent);
    }

    private void remove() {
        // The wait dialog is shown on the UI thread first; the Timer task then runs on a
        // background thread, which is why startErasure posts the next stage back to the UI thread.
        progressDialog = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        progressDialog.show();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                startErasure();
            }
        }, 500);
    }

    private void startErasure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                __startErasurePreCheck();
            }
        });
    }

    private void __startErasurePreCheck() {
        // When runIfDemo returns true the chain stops here, and the runnable passed to it leads to
        // finishedErasure instead of any server call.
        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        }, this)) {
            return;
        }

        // Without internet the dialog is hidden and removal stops; progressDialog keeps its
        // reference here.
        if(!CandyNetworkUtility.isInternetAvailable(this, true)) {
            CandyUIUtility.hideWaitProgress(this, progressDialog);
            return;
        }

        // The token is checked before removal; an invalid token goes to handleUnauthorized instead
        // of removal.
        CandyNetworkUtility.checkToken(this, new Runnable() {
            @Override
            public void run() {
                __startErasure();
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyNetworkUtility.handleUnauthorized(DSHW_NFC_00_ShowSelectedDishWasherPhone.this);
            }
        });
    }

    private void __startErasure() {
        // Server removal comes first; local data is erased only after it succeeds, 200 ms later on
        // a Timer thread.
        ConnectionManager.removeApplianceFromServer(dishwasherNFC.uid, this, new Runnable() {
                    @Override
                    public void run() {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                startErasureLocal();
                            }
                        }, 200);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        cannotRemoveAppliance();
                    }
                });
    }

    protected void cannotRemoveAppliance(){

        // The error popup appears only while the wait dialog is still showing, so a failure after
        // the dialog was dismissed shows no message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            CandyUIUtility.showNaivePopup("Error", "Impossible to remove appliance from server", "OK", this);
        }
    }

    private void startErasureLocal() {
        // All local records are removed by uid: the appliance, then its programs, then the stored
        // statistic response, which is cleared without a uid.
        String uid = dishwasherNFC.uid;
        //remove all the references from persistence
        Persistence.removeAppliancesWithID(uid,this);
        Persistence.removeProgramsForAppliance(uid,this);
        Persistence.removeStatisticResponse(this);

        CandyDataManager.getInstance(getApplicationContext()).removeConfiguredAppliance(uid);

        // When this was the last configured appliance, the cached info is reset to its defaults.
        if(CandyDataManager.getInstance(getApplicationContext()).howMuchAppliances() == 0){
            CandyCacheDataManager.getInstance(getApplicationContext()).initDefaultInfo();
        }

        // This runs on the Timer thread, so the final UI work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        });
    }

    protected void finishedErasure(){
        // progressDialog was set by remove, which starts both the demo path and the server path
        // that reach here.
        progressDialog.dismiss();
        progressDialog = null;

        // dismiss current activity, going back to dashboard
        Utility.getApplication(this).homeShouldUpdateShelf = true;

        Intent intent = new Intent(getApplicationContext(), APP_01_HomeActivityPhone.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the removed appliance's
        // screens cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Passing 0, 0 turns off the transition animation.
        overridePendingTransition(0, 0);
    }

}
