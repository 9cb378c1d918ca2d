/*
 * Reuses the Wi-Fi check screen for Bluetooth enrollment. It sets the parent's isForBle flag,
 * replaces the connection label text and swaps in the instruction steps from
 * CandyUIUtility.enrollmentStepsBLE. Phone and tablet instruction setup load the same BLE steps.
 * Moving on opens the BLE search screen in its plain or Phone variant.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

import java.util.HashMap;

public class NRLM_02_01_MakeSureBLEOnActivity extends NRLM_02_01_MakeSureWifiOnActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already true for anything the parent's onCreate
		// runs.
		isForBle = true;
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	protected void initUI() {
		// The parent sets up lblConnection first; its text is then overwritten with the BLE
		// activation string.
		super.initUI();
		lblConnection.setText(R.string.ENR_BLE_ACTIVATION);
		CandyAnalyticsManager.getInstance().logPage("_enrollment_BLE_check");
	}
	
	@Override
	protected void initInstruction(){
		String applianceType = CandyDataManager.getEnrollmentTempType(this);
		String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
		CandyDataManager.getEnrollmentTempConnectionType(this);
		CandyApplication.getBrand(this);
		
		// The map is read by key: "txts" and "imgs" fill phone_txts and phone_imgs, and either is
		// null if its key is absent.
		HashMap<String, String[]> stepsData = getInstructionData(applianceType,interfaceType, this);
		phone_txts= stepsData.get("txts");
		phone_imgs= stepsData.get("imgs");
	}
	
	@Override
	protected void initInstructionPhone(){
		String applianceType = CandyDataManager.getEnrollmentTempType(this);
		String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
		CandyDataManager.getEnrollmentTempConnectionType(this);
		CandyApplication.getBrand(this);
		HashMap<String, String[]> stepsData = getInstructionData(applianceType,interfaceType, this);
		phone_txts= stepsData.get("txts");
		phone_imgs= stepsData.get("imgs");
	}

	@Override
	protected void nextStep() {
		startActivity(new Intent(getApplicationContext(), Utility.detectPhone(NRLM_BLE_SearchBLEActivity.class, NRLM_BLE_SearchBLEActivityPhone.class, NRLM_02_01_MakeSureBLEOnActivity.this)));
		overridePendingTransition(0, 0);
	}
	
	
	
	/**
	 * Wraps CandyUIUtility.enrollmentStepsBLE and always passes this activity as the context.
	 */
	private HashMap<String, String[]> getInstructionData(String type, String interfaceType, Context ctx){
		HashMap<String, String[]> enrollmentSteps = CandyUIUtility.enrollmentStepsBLE(type, interfaceType, NRLM_02_01_MakeSureBLEOnActivity.this);

		return enrollmentSteps;
	}
}
