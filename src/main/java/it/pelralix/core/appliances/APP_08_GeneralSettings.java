/*
 * Shows the global settings screen, opens the FAQ, manual and support pages in the browser
 * according to brand and language, and runs a remove-all-appliances flow. Confirming removal shows
 * a wait dialog; 500 ms later a Timer thread queues the UID of every configured appliance in
 * uidsToDelete. Back on the UI thread, __startErasure takes one UID at a time, and its server
 * callbacks either purge that appliance locally or record it in uidsCouldntDelete, then call
 * __startErasure again. When the queue is empty, startErasureLocal chooses the success or the
 * error ending; both dismiss the dialog in pg and close the activity.
 */
package it.pelralix.core.appliances;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyConstants;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.connectionmanager.Constants;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every button on the screen, including the popup buttons, is routed through this activity's
 * onClick, and the phone variant extends initUI to bind its extra views.
 */
public class APP_08_GeneralSettings extends CandyActivity implements View.OnClickListener {

    private ImageButton imgBtnFaq, imgBtnManual, imgBtnSupport, imgBtnRemove, imgBtnBack;
    private Button buttonClose;
    private View removePopup;
    private TextView lblRemove, lblFaq, lblManual, lblSupport, lblVersion, lblClose, lblRemoveCancel, lblConfirm, lblBack;
    private TextView txtTitle;
    private ImageButton imageButtonCancel, imageButtonConfirm;
    /**
     * Wait dialog for the removal flow; it is set on confirm, and every ending of the flow
     * dismisses it and sets it to null, so those endings rely on it being non-null.
     */
    private ProgressDialog pg;

    /**
     * UID of the appliance whose server removal is in flight; both server callbacks read it and
     * then reset it to null before the next request starts.
     */
    private String deletingUid;
    /**
     * uidsToDelete is consumed from the front as a work queue, and uidsCouldntDelete collects the
     * UIDs the server refused; both lists are recreated on each startErasure.
     */
    ArrayList<String> uidsToDelete, uidsCouldntDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must follow setContentView, because findViewById only searches the layout that
        // has been inflated.
        setContentView(R.layout.activity_app_08_settings_home);
        initUI();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Passing 0, 0 disables the closing animation; every finish in this class is followed by
        // the same call.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart, so the page is recorded each time the screen becomes visible and not
        // only when it is created.
        CandyAnalyticsManager.getInstance().logPage("_global_settings");
    }

    /**
     * Initialize the Settings screen: bind the title, the buttons for FAQ, manual, support, remove and back,
     * the remove popup and the version label
     */
    protected void initUI() {
        txtTitle = ((TextView) findViewById(R.id.activity_app_08_home_settings_title));

        imgBtnFaq = (ImageButton) findViewById(R.id.activity_app_08_home_settings_imagebutton_faq);
        imgBtnFaq.setOnClickListener(this);
        lblFaq = (TextView) findViewById(R.id.activity_app_08_home_settings_txt_faq);

        imgBtnManual = (ImageButton) findViewById(R.id.activity_app_08_home_settings_imagebutton_manual);
        imgBtnManual.setOnClickListener(this);
        lblManual = (TextView) findViewById(R.id.activity_app_08_home_settings_txt_manual);

        imgBtnSupport = (ImageButton) findViewById(R.id.activity_app_08_home_settings_imagebutton_support);
        imgBtnSupport.setOnClickListener(this);
        lblSupport = (TextView) findViewById(R.id.activity_app_08_home_settings_txt_support);

        imgBtnRemove = (ImageButton) findViewById(R.id.activity_app_08_home_settings_imagebutton_remove);
        imgBtnRemove.setOnClickListener(this);
        lblRemove = (TextView) findViewById(R.id.activity_app_08_home_settings_txt_remove);

        imgBtnBack = (ImageButton) findViewById(R.id.activity_nrlm_02_quickstart_imagebutton_back);
        imgBtnBack.setOnClickListener(this);
        lblBack = (TextView) findViewById(R.id.activity_app_08_home_settings_txt_back);

        lblClose = (TextView) findViewById(R.id.activity_app_08_home_settings_close_txt);
        buttonClose = (Button) findViewById(R.id.activity_app_08_home_settings_close_button);
        buttonClose.setOnClickListener(this);

        lblRemove = (TextView) findViewById(R.id.activity_app_08_home_settings_remove_text);
        imageButtonCancel = (ImageButton) findViewById(R.id.activity_app_08_home_settings_remove_imagebutton_cancel);
        imageButtonCancel.setOnClickListener(this);
        lblRemoveCancel = (TextView) findViewById(R.id.activity_app_08_home_settings_remove_text_txt_cancel);
        imageButtonConfirm = (ImageButton) findViewById(R.id.activity_app_08_home_settings_remove_imagebutton_confirm);
        imageButtonConfirm.setOnClickListener(this);
        lblConfirm = (TextView) findViewById(R.id.activity_app_08_home_settings_remove_txt_confirm);

        removePopup = findViewById(R.id.activity_app_08_home_settings_remove_popup);

        lblVersion = (TextView) findViewById(R.id.activity_app_08_home_settings_txt_version);
        String version = Utility._getVersion(this);
        // On builds other than release, the build type name is appended after the version number,
        // so testers can tell builds apart.
        if (Constants.BuildType.current() != Constants.BuildType.RELEASE) {
            version += " " + Constants.BuildType.current().toString();
        }
        // The version string is the only argument substituted into the AP_VERSION template.
        String labelText = CandyStringUtility.internationalize(this, R.string.AP_VERSION, new String[]{version});
        lblVersion.setText(labelText);

        findViewById(R.id.activity_app_08_home_settings_buttons_container_2);
        
    }

    /**
     * Open the page for the chosen option in the browser, or handle the remove appliances popup and routine
     */
    public void onClick(View v) {
        // The brand selects between two sets of FAQ, manual and support URLs; any brand that
        // isCandy rejects gets the Wizard set.
        boolean isCandy = CandyApplication.isCandy(CandyApplication.getBrand(this));

        if (v == imgBtnBack) {
            this.finish();
            this.overridePendingTransition(0, 0);
        } else if (v == imgBtnFaq) {
            String LANG = Utility.getLang(this.getApplicationContext());
            String url = isCandy ? CandyConstants.getFAQSimplyfi(LANG) : CandyConstants.getFAQWizard(LANG);
            // For the Jinling brand, a fixed service page replaces the language-specific FAQ page.
            if (CandyApplication.isJinling(CandyApplication.getBrand(this)))
                url = "http://www.service-site.example/index.php/service";
            Utility.showOnBrowser(url, this);
        } else if (v == imgBtnManual) {
            String LANG = Utility.getLang(this.getApplicationContext());
            Utility.showOnBrowser(isCandy ? CandyConstants.getManualSimplyfi(LANG)
                    : CandyConstants.getManualWizard(LANG), this);

        } else if (v == imgBtnSupport) {
            String LANG = Utility.getLang(this.getApplicationContext());
            // Order of precedence: the Jinling brand comes first, then the Chinese language, and
            // otherwise the brand and language URL is used.
            String url = (isCandy ? CandyConstants.getSupportSimplyfi(LANG) : CandyConstants.getSupportWizard(LANG));

            //Brand-specific support url
            if (CandyApplication.isJinling(CandyApplication.getBrand(this)))
                url = "http://www.service-site.example/index.php/service";

            //Chinese language support url
            else if (Utility.isChinese())
                url = "http://www.china-site.example/cover-4.html";
            Utility.showOnBrowser(url, this);
        } else if (v == imgBtnRemove) {
            // This only shows the popup; nothing is deleted until the confirm button is pressed.
            removePopup.setVisibility(View.VISIBLE);
        }else if(v == buttonClose) {
            removePopup.setVisibility(View.GONE);
        } else if (v == imageButtonCancel) {
            removePopup.setVisibility(View.GONE);
        } else if (v == imageButtonConfirm) {
            // The dialog stays up for the whole sequential erasure and is only dismissed by one of
            // its endings.
            pg = CandyUIUtility.showWaitProgress(this, "Cleaning...");
            final Timer timer = new Timer();
            // The 500 ms delay lets the wait dialog appear before the work starts; the task
            // cancels its own timer so the timer thread ends, which means startErasure runs off
            // the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    startErasure();
                }
            }, 500);
        }
    }

    /**
     * Queue the UID of every configured appliance and start deleting them; called shortly after
     * the wait dialog is shown when removal is confirmed
     */
    protected void startErasure() {
        this.uidsCouldntDelete = new ArrayList<String>();
        this.uidsToDelete = new ArrayList<String>();
        // Null appliances and null or empty UIDs are skipped; for example, three appliances where
        // one has an empty uid queue two server requests.
        for (CandyAppliance appliance : CandyDataManager.configuredAppliances.values()) {
            if (appliance != null && appliance.uid != null && appliance.uid.length() > 0)
                this.uidsToDelete.add(appliance.uid);
        }
        // Control switches to the UI thread here, because the caller is the Timer thread and both
        // branches show or dismiss dialogs.
        runOnUiThread(new Runnable() {
            public void run() {
                if (APP_08_GeneralSettings.this.uidsToDelete.isEmpty())
                    APP_08_GeneralSettings.this.noAppliancesToDelete();
                else
                    APP_08_GeneralSettings.this.__startErasure();
            }
        });
    }

    /**
     * Display a popup informing that there are no appliances to remove
     */
    private void noAppliancesToDelete() {
        // The no-appliances popup's OK button only closes the screen; no data changes and the home
        // shelf is not flagged for update.
        pg.dismiss();
        pg = null;
        CandyUIUtility.showNaivePopup("Remove all appliances", "No appliances to remove", "OK", this, new Runnable() {
            public void run() {
                APP_08_GeneralSettings.this.finish();
                APP_08_GeneralSettings.this.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Delete the next queued appliance from the server, or finish when the queue is empty
     */
    protected void __startErasure() {
        if (this.uidsToDelete != null && this.uidsToDelete.size() > 0) {
            // Taking from the front processes UIDs in collection order, and each request shrinks
            // the list by one, which is what ends the recursion.
            this.deletingUid = this.uidsToDelete.remove(0);
            // Only one request is outstanding at a time, because the next call to __startErasure
            // is made from inside one of these callbacks.
            ConnectionManager.removeApplianceFromServer(this.deletingUid, this, new Runnable() {
                public void run() {
                    APP_08_GeneralSettings.this.removeSingleAppliance(APP_08_GeneralSettings.this.deletingUid);
                }
            }, new Runnable() {
                public void run() {
                    // A refused UID is recorded and the loop moves on, so one failure does not
                    // stop the remaining removals.
                    APP_08_GeneralSettings.this.uidsCouldntDelete.add(APP_08_GeneralSettings.this.deletingUid);
                    APP_08_GeneralSettings.this.deletingUid = null;
                    APP_08_GeneralSettings.this.__startErasure();
                }
            });
        } else {
            this.startErasureLocal();
        }
    }

    /**
     * Remove appliance from application database
     *
     * @param UID - unique id of the selected appliance
     */
    private void removeSingleAppliance(String UID) {
        // Deletes the stored appliance record, its stored programs and the in-memory configured
        // entry, then clears deletingUid so that startErasureLocal will not treat this UID as
        // pending.
        Persistence.removeAppliancesWithID(UID, this);
        Persistence.removeProgramsForAppliance(UID, this);
        CandyDataManager.getInstance(this.getApplicationContext()).removeConfiguredAppliance(UID);
        this.deletingUid = null;
        __startErasure();
    }

    /**
     * On the UI thread, finish the erasure, reporting errors if an appliance is still being deleted
     */
    protected void startErasureLocal() {
        runOnUiThread(new Runnable() {
            public void run() {
                // A non-empty deletingUid here means an appliance is still marked in progress, and
                // this is reported as a partial failure, as are the UIDs the server refused.
                if ((APP_08_GeneralSettings.this.deletingUid != null && APP_08_GeneralSettings.this.deletingUid.length() > 0)
                        || (APP_08_GeneralSettings.this.uidsCouldntDelete != null && !APP_08_GeneralSettings.this.uidsCouldntDelete.isEmpty())) {
                    APP_08_GeneralSettings.this.finishedErasureWithErrors();
                } else {
                    APP_08_GeneralSettings.this.finishedErasure();
                }
            }
        });
    }

    /**
     * Notify successful deletion on all appliances, dismiss the waiting popup and update screen
     */
    protected void finishedErasure() {
        pg.dismiss();
        pg = null;
        updateAndClose();
    }

    /**
     * Update homeScreen removing all deleted appliances and close the Settings
     */
    private void updateAndClose() {
        // Cached info is reset to its defaults only when no appliance is left; if even one was
        // refused, the count stays above zero and the cache is kept.
        if (CandyDataManager.getInstance(this.getApplicationContext()).howMuchAppliances() == 0)
            CandyCacheDataManager.getInstance(this.getApplicationContext()).initDefaultInfo();
        // Flags the home screen to rebuild its shelf, so the removed appliances disappear from it.
        Utility.getApplication(this).homeShouldUpdateShelf = true;
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Notify an error during the deletion process and display a warning popup
     */
    protected void finishedErasureWithErrors() {
        pg.dismiss();
        pg = null;
        // Even after errors, the OK button still runs updateAndClose, so the appliances that were
        // removed are reflected on the home screen.
        CandyUIUtility.showNaivePopup("Remove all appliances", "Not all appliances could be delete correctly", "OK", this, new Runnable() {

            public void run() {
                updateAndClose();
            }
        });
    }
}
