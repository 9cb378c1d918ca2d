/*
 * Downloads appliance data through a presenter and shows one progress dialog while the download
 * runs. The presenter is chosen once from an application flag. Its stage callbacks rewrite the
 * dialog text on the UI thread. onImagesUnzipped and onDownloadCompleted dismiss the dialog and
 * open the home screen. onError offers a retry or a way to quit the enrollment. The dialog field
 * pd is shared by all callbacks, which check it before use.
 */
package it.pelralix.core.activities.enrollment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.enrollment.mw.NRLM_MW_DownloadMWDataPresenter;
import it.pelralix.core.presenters.enrollment.mw.NRLM_MW_DownloadMWHooverDataPresenter;

import java.util.Timer;
import java.util.TimerTask;

public class NRLM_MW_DownloadMWData extends CandyActivity implements View.OnClickListener,
    NRLM_MW_DownloadMWDataPresenter.NRLM_MW_DownloadMWDataInterface {

    //ui
    private TextView lblAppliance;
    private ImageButton imgBtnNext;
    private TextView lblSettings;
    private TextView lblNext;

    //presenter
    NRLM_MW_DownloadMWDataPresenter presenter;
    /**
     * The single wait dialog; it is created at start and on retry, and set to null after dismissal
     * on error or completion, so callbacks must check for null.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_mw_download_data);

        // Created before the delayed start below, so the timer task always finds a presenter.
        this.presenter = getDownloadDataPresenter(this);

        initUI();
        // The download starts 500 ms after onCreate. The task runs on the Timer's own thread, so
        // it posts dialog creation and the download request to the UI thread. cancel ends the
        // timer thread after this single run.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                // Runs on the Main UI thread.
                NRLM_MW_DownloadMWData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd = CandyUIUtility.showWaitProgress(NRLM_MW_DownloadMWData.this, "Download data");
                        pd.show();
                        presenter.downloadMWData();
                    }
                });
            }
        }, 500);

    }

    private NRLM_MW_DownloadMWDataPresenter getDownloadDataPresenter(
        NRLM_MW_DownloadMWDataPresenter.NRLM_MW_DownloadMWDataInterface downloadMWDataInterface) {
        // Both branches return the same base type, so the rest of the activity does not depend on
        // which presenter was picked.
        if (CandyApplication.isHoover(this)) {
            return new NRLM_MW_DownloadMWHooverDataPresenter(downloadMWDataInterface);
        } else {
            return new NRLM_MW_DownloadMWDataPresenter(downloadMWDataInterface);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Lets the presenter stop its work when the screen goes away; it is not nulled, unlike the
        // Bluetooth screen's presenter.
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    private void initUI() {

        if (Utility.isPhone(this)) {
            RelativeLayout v = findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances);
            CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), v);
        } else {
            View v = findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances);
            v.bringToFront();

            LinearLayout dockerbg = findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances_insertpoint);
            CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), dockerbg);
        }


        final TextView text = findViewById(R.id.activity_downloaddata_text);
        CandyUIUtility.setFontCrosbell(text, this);

        CandyUIUtility.initNavigation(1, this);
        CandyUIUtility.hideQUitButton(this);
    }

    /**
     * Posts to the UI thread so the presenter may report from any thread; messages that arrive
     * when the dialog is missing or already closed are dropped.
     */
    private void updateProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.setMessage(message);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onImagesUnzipped() {
        // Wrapped in runOnUiThread because it touches the dialog and starts an activity.
        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Intent enrollIntent = new Intent(getApplicationContext(),
                        Utility.detectPhone(APP_01_HomeActivity.class,
                            APP_01_HomeActivityPhone.class, NRLM_MW_DownloadMWData.this));
                    startActivity(enrollIntent);
                    finish();
                    // Called after finish so that neither the close nor the open of the two
                    // screens is animated.
                    overridePendingTransition(0, 0);
                }
            });
    }

    @Override
    public void onProgressUpdate(String progress) {
        updateProgressDialog(progress);
    }

    @Override
    public void onDownloadRecipes() {
        // Each stage callback replaces the dialog text with a fixed label for that stage.
        updateProgressDialog("download recipes");
    }

    @Override
    public void onDownloadTips() {
        updateProgressDialog("download tips");
    }

    @Override
    public void onDownloadCooking() {
        updateProgressDialog("download cookings");
    }

    @Override
    public void onDownloadOOBS() {
        updateProgressDialog("download oobs");
    }

    @Override
    public void onDownloadImages() {
        updateProgressDialog("downloading images");
    }

    @Override
    public void onSavingData() {
        updateProgressDialog("saving data");
    }

    /**
     * The download or the appliance creation stopped: the wait dialog goes and the user can start
     * the download again or leave the enrollment.
     */
    @Override
    public void onError(final String error) {
        // The dialog is nulled after dismissal, so a retry builds a fresh one instead of reusing a
        // closed dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                    pd = null;
                }
                CandyUIUtility.showNaivePopup(getString(R.string.GEN_ERROR), error, getString(R.string.GEN_TRY_AGAIN), getString(R.string.GEN_CANCEL), NRLM_MW_DownloadMWData.this, new Runnable() {
                    @Override
                    public void run() {
                        pd = CandyUIUtility.showWaitProgress(NRLM_MW_DownloadMWData.this, "Download data");
                        pd.show();
                        // Retry runs the whole download again from the start.
                        presenter.downloadMWData();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Cancel leaves the enrollment flow entirely.
                        Utility.quitEnrollment(NRLM_MW_DownloadMWData.this);
                    }
                });
            }
        });
    }

    @Override
    public void onDownloadCompleted() {

        // Unlike the other callbacks, this one touches the dialog and starts an activity without
        // runOnUiThread, so the presenter must call it on the main thread.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }

        // Sets the application-wide completion flag before the home screen opens.
        CandyApplication.completedEnrollment = true;

        Intent enrollIntent = new Intent(getApplicationContext(), Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, this));
        startActivity(enrollIntent);
        finish();

        // Suppresses the transition animation, as in onImagesUnzipped.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDownloadAccessories() {
        // Same pattern as the other stage callbacks.
        updateProgressDialog("download accessories");
    }
}
