package it.pelralix.core.nfc.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.datamanager.CandyDrinkAssistantManager;

/**
 * Shows the running iced-drink countdown started from the smart drink assistant (mm:ss left, kept
 * by CandyDrinkAssistantManager), the "drink ready" message when it ends, and a button that
 * stops the timer.
 */
public class FRDG_NFC_DrinkRunningActivity extends CandyCompactActivity implements View.OnClickListener {

    private static final long TICK_MS = 1000;

    private TextView timerText;
    private TextView statusText;
    private Button stopButton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateTimer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_rf_drink_running);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_NAME);

        timerText = (TextView) findViewById(R.id.drink_running_timer);
        statusText = (TextView) findViewById(R.id.drink_running_status);
        stopButton = (Button) findViewById(R.id.drink_running_stop);
        stopButton.setOnClickListener(this);
        CandyUIUtility.setFontBoldNFC(timerText, this);
        CandyUIUtility.setFontNFC(statusText, this);
        CandyUIUtility.setFontNFC(stopButton, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimer();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == stopButton) {
            CandyDrinkAssistantManager.cancelIceDrinkTimer(this);
            handler.removeCallbacks(tick);
            finish();
        }
    }

    private void updateTimer() {
        if (CandyDrinkAssistantManager.iceDrinkRunning(this)) {
            timerText.setText(CandyDrinkAssistantManager.getTimer(this));
            statusText.setText(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_MIN);
            stopButton.setVisibility(View.VISIBLE);
            handler.postDelayed(tick, TICK_MS);
        } else {
            // The countdown is over (iceDrinkRunning also clears the stored start).
            timerText.setText("00:00");
            statusText.setText(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_READY);
            stopButton.setVisibility(View.GONE);
        }
    }
}
