/*
 * Searches for an appliance over Bluetooth Low Energy through BLESearchPresenter and shows the
 * progress of that search. onCreate builds the handler, the views and a presenter that reports
 * back to this activity. onStart starts a search each time the screen becomes visible, and the
 * presenter answers through onSearchStarted, onSearchError and onApplianceFound. While searching,
 * a progress ball advances once a second through a Runnable that posts itself again on mHandler.
 * That loop stops on error, onStop and onDestroy. A found appliance opens the SSID settings screen
 * with its address. An error shows a layer offering the Wi-Fi route or a retry.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.ble.presenter.BLESearchPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyProgressBall;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_BLE_SearchBLEActivity extends CandyActivity implements View.OnClickListener, BLESearchPresenter.BLESearchPresenterInterface {

    /**
     * Delay between progress steps: 1000 ms gives one step per second.
     */
    private static final int SECOND_IN_MS = 1000;

    private BLESearchPresenter bleSearchPresenter;
    private Handler mHandler;
    private View searchingLayer;
    private CandyProgressBall searchingProgress;
    private View errorLayer;
    private TextView errorTitle;
    private TextView errorText;
    private Button buttonProceedWifi;
    private Button buttonRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_ble_searchble);

        // Handler() with no arguments binds to the looper of the current thread, here the main
        // thread, so posted steps run where views may be changed.
        mHandler = new Handler();
        initUI();

        // The presenter must exist before onStart, which uses it; onCreate always runs first, so
        // it does.
        bleSearchPresenter = new BLESearchPresenter(this);

        CandyAnalyticsManager.getInstance().logPage("_enrollment_BLE_find");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so each return starts a new
        // search.
        findBLEAppliance();
    }

    @Override
    protected void onStop() {
        // Only the progress loop stops here; the presenter is released in onDestroy.
        stopProgress();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (bleSearchPresenter != null) {
            bleSearchPresenter.onDestroy();
        }
        // Removing the pending step keeps the self-reposting Runnable from running after the
        // activity is destroyed.
        mHandler.removeCallbacks(updateProgressBarRunnable);
        super.onDestroy();
    }

    protected void initUI() {
        // Only tablets get the appliance shelf; the phone subclass adds a background image and an
        // NFC header instead.
        if (!Utility.isPhone(this)) {
            findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances).bringToFront();
            LinearLayout shelf = findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances_insertpoint);
            CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), shelf);
        }

        CandyUIUtility.initNavigation(2, this);

        searchingLayer = findViewById(R.id.searching_layer);

        searchingProgress = findViewById(R.id.searching_progress);
        final TextView searchingTitle = findViewById(R.id.searching_title);
        CandyUIUtility.setFontCrosbell(searchingTitle, this);


        errorLayer = findViewById(R.id.error_layer);

        errorTitle = findViewById(R.id.error_title);
        CandyUIUtility.setFontCrosbell(errorTitle, this);

        errorText = findViewById(R.id.error_text);
        CandyUIUtility.setFontCrosbell(errorText, this);

        buttonProceedWifi = findViewById(R.id.proceed_with_wifi);
        CandyUIUtility.setFontCrosbell(buttonProceedWifi, this);
        buttonProceedWifi.setOnClickListener(this);

        buttonRetry = findViewById(R.id.retry_with_bluetooth);
        CandyUIUtility.setFontCrosbell(buttonRetry, this);
        buttonRetry.setOnClickListener(this);

        CandyUIUtility.initQuitButton(this);
    }

    private void findBLEAppliance() {
        bleSearchPresenter.searchAppliance();
    }

    private void startProgress() {
        searchingProgress.reset();
        updateProgressBar();
    }

    private void stopProgress() {
        mHandler.removeCallbacks(updateProgressBarRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v == buttonProceedWifi) {
            // detectPhone picks the tablet or phone class for the device. A zero transition skips
            // the animation, and finish removes this screen from the back stack.
            startActivity(new Intent(getApplicationContext(), Utility.detectPhone(NRLM_02_01_MakeSureWifiOnActivity.class, NRLM_02_01_MakeSureWifiOnActivityPhone.class, this)));
            overridePendingTransition(0, 0);
            finish();
        } else if (v == buttonRetry) {
            // Retry starts a new search; when the presenter then calls onSearchStarted, the
            // searching layer replaces the error layer again.
            bleSearchPresenter.searchAppliance();
        }
    }

    /**
     * Each call advances the ball once and schedules updateProgressBarRunnable, which calls this
     * method again. The result is a one-second loop that runs until removeCallbacks clears it.
     */
    final void updateProgressBar() {
        searchingProgress.step();
        mHandler.postDelayed(updateProgressBarRunnable, SECOND_IN_MS);
    }

    /**
     * One Runnable instance is kept in a field because removeCallbacks only removes posts of the
     * same object.
     */
    private Runnable updateProgressBarRunnable = this::updateProgressBar;

    @Override
    public void onSearchStarted() {
        // View changes are wrapped in runOnUiThread so they run on the main thread whatever thread
        // the presenter calls from.
        runOnUiThread(() -> {
                searchingLayer.setVisibility(View.VISIBLE);
                errorLayer.setVisibility(View.GONE);
                startProgress();
        });
    }

    @Override
    public void onSearchError() {
        runOnUiThread(() -> {
            CandyAnalyticsManager.getInstance().logPage("_enrollment_BLE_not_found");
            stopProgress();
            searchingLayer.setVisibility(View.GONE);
            errorLayer.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onApplianceFound(String bleAddress) {
        CandyAnalyticsManager.getInstance().logPage("_enrollment_BLE_found");
        Intent i = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_BLE_SettingsSSID.class, NRLM_BLE_SettingsSSIDPhone.class, this));
        // The next screen receives the Bluetooth address under the extra key "BIANCA_ADDRESS".
        i.putExtra("BIANCA_ADDRESS", bleAddress);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }
}
