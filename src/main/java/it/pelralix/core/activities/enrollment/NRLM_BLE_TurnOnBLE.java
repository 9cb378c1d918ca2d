/*
 * Asks the user to switch Bluetooth on and offers a button that opens the system Bluetooth
 * settings. Each time the screen becomes visible, onStart checks whether the device has BLE and
 * whether it is on. If both are true, it clears the wait-for-BLE status and moves to the next BLE
 * check screen, finishing itself. initUI builds the appliance shelf for phone or tablet, sets
 * fonts and wires the settings and quit buttons.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.BLEUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_BLE_TurnOnBLE extends CandyActivity {
    /**
     * Kept as a field so openBTSettings can hide it when the settings screen cannot be opened.
     */
    private Button goSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_ble_turnonble);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The check is in onStart rather than onCreate, so it repeats when the user comes back
        // from the system settings.
        if (BLEUtility.mobileHasBLE(getApplicationContext()) && BLEUtility.isBLEOn(
                getApplicationContext())) {
            // The status is cleared before leaving, so the app no longer records that it is
            // waiting for Bluetooth.
            CandyDataManager.removeStatus(CandyDataManager.APP_STATUS_WAIT_FOR_BLEON,
                    getApplicationContext());
            Intent enrollIntent = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_02_01_MakeSureBLEOnActivity.class, NRLM_02_01_MakeSureBLEOnActivityPhone.class, this));
            startActivity(enrollIntent);
            overridePendingTransition(0,0);
            this.finish();
        }
    }

    private void initUI() {

        // The phone and tablet layouts use the same id for different container types, so each
        // branch casts and fills it differently.
        if (Utility.isPhone(this)) {
            RelativeLayout v = findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances);
            CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), v);
        } else {
            View v = findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances);
            v.bringToFront();

            LinearLayout dockerbg = findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances_insertpoint);
            CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), dockerbg);
        }
        final TextView title = findViewById(R.id.activity_nrlm_ble_title);
        CandyUIUtility.setFontCrosbell(title, getApplicationContext());

        final TextView subtitle = findViewById(R.id.activity_nrlm_ble_subtitle);
        CandyUIUtility.setFontCrosbell(subtitle, getApplicationContext());

        goSettings = findViewById(R.id.activity_nrlm_ble_button);
        goSettings.setOnClickListener(this::openBTSettings);
        CandyUIUtility.setFontCrosbell(goSettings, getApplicationContext());

        CandyUIUtility.initQuitButton(this);
    }

    final void openBTSettings(View v) {
        try {
            // startActivity throws when no activity handles this action; the catch then hides the
            // button instead of leaving one that does nothing.
            startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
        } catch (Exception e) {
            goSettings.setVisibility(View.GONE);
        }
    }

}
