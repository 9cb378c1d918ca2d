/*
 * Extends the NFC touch screen with a debug button and a switch that ignores new NFC intents once
 * a serial is found. Clicks are checked in order: confirm saves the serial through the presenter
 * and opens the SSID screen; the debug button shows the wait view and starts pairing with a fixed
 * code chosen by brand; the troubles button opens manual code entry; anything else goes to the
 * parent. onSerialFound sets disableNFC, onNotPaired clears it and onNewIntent reads it.
 */
package it.pelralix.core.activities.enrollment.dualtech;

import android.content.Intent;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.NRLM_01_03_RegisterApplianceCodeActivityPhone;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_03_TouchAppliancePhoneActivity;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_03_ToutchAppliancePresenter;

public class NRLM_NFC_03_TouchAppliancePhoneFiPlusActivity extends  NRLM_NFC_03_TouchAppliancePhoneActivity implements View.OnClickListener, NRLM_NFC_03_ToutchAppliancePresenter.NRLM_NFC_03_TouchAppliancePhoneInterface, TextWatcher {
	private Button debugTapped = null;
	private Handler handler = new Handler();
	/**
	 * Set on the main thread in onSerialFound and read in onNewIntent. While true, further NFC
	 * intents are ignored; onNotPaired clears it, so a tag touched after Try again is read.
	 */
	private volatile boolean disableNFC;

	public NRLM_NFC_03_TouchAppliancePhoneFiPlusActivity() {
		super();
	}

	@Override
	protected void initUI() {
		super.initUI();
		debugTapped = WidgetLib.getAsButton(R.id.tapped, this, this);
		debugTapped.setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
			return R.layout.activity_nrlm_nfc_03_touchapplianceactivitydt;
	}


	@Override
	public void onClick(View button) {

		// Confirm, debug and troubles open their screen or start pairing here, and any other
		// button falls through to the parent's handler.
		if (button == this.buttonConfirm) {
			this.presenter.saveSerialForEnrollment();
			Intent intent = new Intent(getApplicationContext(), NRLM_NFC_04_SSIDPhoneActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
		else
			if (button == debugTapped) {

				// Only the wait view stays visible while the presenter pairs.
				infoView.setVisibility(View.GONE);
				waitView.setVisibility(View.VISIBLE);
				successView.setVisibility(View.GONE);
				failView.setVisibility(View.GONE);
				String code = "";
				// The brand picks which of the two fixed codes is sent to startPairing.
				if (CandyApplication.isCandy(CandyApplication.getBrand(this)))
					code = "3110099217411111";

				else
					code = "3100719455550001";

				this.presenter.startPairing(code);
			}
			else {
				if (button==buttonTroubles) {
					Intent intent = new Intent(getApplicationContext(), NRLM_01_03_RegisterApplianceCodeActivityPhone.class);
					startActivity(intent);
					overridePendingTransition(0,0);
					finish();

				}
				else {
					super.onClick(button);
				}

			}
	}


	//presenter interface
	@Override
	public void onSerialFound(String serial) {
		// The flag is set before the parent handles the serial, so intents arriving during that
		// handling are already ignored.
		this.disableNFC = true;
		super.onSerialFound(serial);

	}

	@Override
	public void onNotPaired() {
		this.disableNFC = false;
		super.onNotPaired();
	}



	protected void onNewIntent(Intent intent){
		// Returning early means the parent never sees the intent, so a second tag cannot restart
		// the read.
		if (disableNFC)
			return;

		super.onNewIntent(intent);
	}
}
