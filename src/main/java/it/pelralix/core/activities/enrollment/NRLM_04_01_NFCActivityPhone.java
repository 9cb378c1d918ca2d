/*
 * Reuses the check-network screen to create an NFC washer. onCreate inflates the shared
 * check-network layout, runs the inherited initUI, and calls onConnected at once. Any click then
 * records the appliance as confirmed and sets the enrollment type to "washer-nfc". It builds a
 * CandyWasherNFC with fixed field values, shows a wait dialog, and hands the appliance to
 * saveApplianceInBG with this activity as callback.
 */
package it.pelralix.core.activities.enrollment;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.udpdiscovery.CandyUDPInterface;

public class NRLM_04_01_NFCActivityPhone extends
		NRLM_04_01_CheckNetworkHomeActivity implements View.OnClickListener,
		CandyUDPInterface, CandyDataManagerInterface,
		ApplianceCreationInterface, CandyEnrollmentInterface {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the 03_01 check-network layout, so the inherited initUI finds the views it expects.
		setContentView(R.layout.activity_nrlm_03_01_checknetwork);
        initUI();
        onConnected();
	}


	@Override
	public void onClick(View v) {
		// This test is true for every instance of this class and its subclasses, so each click
		// takes this branch whatever view was tapped.
		if(this instanceof NRLM_04_01_NFCActivityPhone) {
			CandyDataManager.updateAppStatus("confirmed.appliance", this);
			CandyDataManager.setEnrollmentTempType("washer-nfc", this);
			
			CandyAppliance appliance = new CandyWasherNFC(getApplicationContext());
			appliance.productType = "washer-nfc";
			appliance.model = "fake-nfc";
			appliance.setIpAddress("123.123.123.123");
			appliance.macAddress = "00:00:00:00:00:00";
			appliance.setEncryptionKey("");
			appliance.ssid = "";
			appliance.ssid_password = "";
			appliance.security = "";
			
			// The dialog is stored in the inherited pg field and shown before the background save
			// starts.
			pg = CandyUIUtility.showWaitProgress(this, R.string.CREATING_APPLIANCE_LOCALLY);
			pg.show();
			saveApplianceInBG(appliance, this);
		} else {
			super.onClick(v);
		}
	}
}
