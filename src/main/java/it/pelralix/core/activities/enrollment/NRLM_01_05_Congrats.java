/*
 * Final enrollment screen that decides how the appliance gets connected once the user taps next.
 * onCreate builds the UI and then caches serial, type, interface and connection type from
 * CandyDataManager. onClick routes by appliance type and connection type to one of six paths: the
 * microwave data download, offline creation, a BLE flow, NFC online creation, a dual Wi-Fi plus
 * NFC flow, or manual Wi-Fi. Both creation paths show a shared wait dialog, pd, which the creator
 * callbacks update or hide; on success the app goes home through NFCUIUtility.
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

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.dualtech.NRLM_NFC_04_SSIDPhoneActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_01_CheckLabelNFCActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.BLEUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.presenters.Easy_OnlineApplianceCreator;
import it.pelralix.core.presenters.enrollment.nfc.NFC_OnlineApplianceCreator;

public class NRLM_01_05_Congrats extends CandyActivity implements View.OnClickListener, NFC_OnlineApplianceCreator.NFC_OnlineApplianceCreatorInterface {

	private ProgressDialog pd;
	private NFC_OnlineApplianceCreator nfcCreator;
	private Easy_OnlineApplianceCreator easyCreator;

	private TextView lblAppliance, lblSettings, lblNext;
	private ImageButton imgBtnNext;
	/**
	 * Cached in onCreate for the create methods; onClick reads its own fresh copies instead.
	 */
	private String serial,interfaceType,type,connectionType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_01_05_congrats);
		
		initUI();
		serial = CandyDataManager.getEnrollmentTempSerial(this);
		type = CandyDataManager.getEnrollmentTempType(this);
		interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
		connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_enrollment_recognized_appliance");
	}

	
	private void initUI(){
		if (Utility.isPhone(this)){
			RelativeLayout appliances =(RelativeLayout) findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances);			
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), appliances);
		}else {
			findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances).bringToFront();
			LinearLayout appliances = (LinearLayout) findViewById(R.id.activity_nrlm_05_congrats_scroll_appliances_insertpoint);			
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), appliances);
		}
		
		lblAppliance = (TextView) findViewById(R.id.activity_nrlm_05_congrats_lbl_registered);
		CandyUIUtility.setFontCandaraBold(lblAppliance, this);
		
		lblSettings = (TextView) findViewById(R.id.activity_nrlm_05_congrats_lbl_tosettings);
		CandyUIUtility.setFontCrosbell(lblSettings, this);
		lblSettings.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_05_THANKS, new String[]{""}));

		imgBtnNext = (ImageButton) findViewById(R.id.activity_nrlm_05_congrats_imagebutton_next);
		imgBtnNext.setOnClickListener(this);

		lblNext = (TextView) findViewById(R.id.activity_nrlm_05_congrats_lbl_next);
		CandyUIUtility.setFontNextButton(lblNext, this);

		CandyUIUtility.initNavigation(0, this);
		CandyUIUtility.initQuitButton(this);
	}

	@Override
	public void onClick(View v) {
		if(v==imgBtnNext){
			
			// These values are re-read here rather than taken from the fields set in onCreate.
			String type = CandyDataManager.getEnrollmentTempType(this.getApplicationContext());
			CandyDataManager.getEnrollmentTempModel(this.getApplicationContext());
			String applianceSerial = CandyDataManager.getEnrollmentTempSerial(this.getApplicationContext());
			
			// A null type skips both special cases and goes on to the connection checks.
			if(type!=null){
				// Microwaves go to the data download screen and return before any network check;
				// this screen stays open beneath it.
				if (type.equalsIgnoreCase("microwave")){					
					startActivity(new Intent(this.getApplicationContext(),Utility.detectPhone(NRLM_MW_DownloadMWData.class,NRLM_MW_DownloadMWDataPhone.class, this)));
					overridePendingTransition(0, 0);
					return;
				} else if(type.equalsIgnoreCase("chest_freezer")){
					// No internet needed
					createApplianceWorkOnlyOffline();
					return;
				}
			}
			

			//
			// Enrolling standard online appliance
			
			String connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
			// Every connection type except nfc needs a local network here, including null, because
			// equalsIgnoreCase(null) is false. Without one, quitOnCannotEnrollOutdoor is called
			// and the click does nothing more.
			if(!"nfc".equalsIgnoreCase(connectionType)){
				if(!CandyNetworkUtility.isLocalNetwork(this)){
					NRLM_NFC_01_CheckLabelNFCActivity.quitOnCannotEnrollOutdoor(this);
					return;
				}
				
				
			}
			// A missing connection type becomes wifi only after the network check, so it ends in
			// the manual Wi-Fi branch.
			connectionType = connectionType == null ? "wifi" : connectionType;
			
			// BLE is chosen only when three things hold: the connection type is wifible, the
			// serial passes applianceCanUseBLE, and the phone has BLE. A wifible appliance that
			// fails either of the last two falls through to manual Wi-Fi, and so does dual when
			// Utility.hasNFC is false.
			boolean canUseBLE = connectionType.equalsIgnoreCase("wifible");
			canUseBLE = canUseBLE && applianceCanUseBLE(applianceSerial);
			
			if(canUseBLE && BLEUtility.mobileHasBLE(getApplicationContext())){
				// easy (use BLE)
				moveToBLEEnrollment();
			}
			else if(connectionType.equalsIgnoreCase("nfc")){
				// NFC
				createApplianceNFC();
				
			}else if(connectionType.equalsIgnoreCase("dual") && Utility.hasNFC()){
				// dual (use wifi + nfc)				
				if(!CandyNetworkUtility.isLocalNetwork(this)){
					// Not only must the phone has a Wifi network. The connection must be local.
					NRLM_NFC_01_CheckLabelNFCActivity.quitOnCannotEnrollOutdoor(this);
					return;
				}
				createApplianceDual();
				
			}else{
				// manual process (wifi)
				if(!CandyNetworkUtility.isLocalNetwork(this)){
					// Not only must the phone has a Wifi network. The connection must be local.
					NRLM_NFC_01_CheckLabelNFCActivity.quitOnCannotEnrollOutdoor(this);
					return;
				}
				
				// The manual path opens the Wi-Fi check screen without finishing this one.
				startActivity(new Intent(getApplicationContext(),Utility.detectPhone(NRLM_02_01_MakeSureWifiOnActivity.class,NRLM_02_01_MakeSureWifiOnActivityPhone.class, NRLM_01_05_Congrats.this)));
				overridePendingTransition(0, 0);
				
			}
			
		}
	}
	
	/**
	 * Reads two two-digit numbers from the serial, characters 8-9 and 10-11, and allows BLE when
	 * the pair is at least 17 and 31 compared as a version. For example, 1731 there is allowed,
	 * 1730 is refused, and 1800 is allowed because 18 is above 17. A null serial, or one of 12
	 * characters or fewer, returns false.
	 */
	private boolean applianceCanUseBLE(String serial){
		boolean canUse = false;
		if(serial!=null && serial.length()>12){
			int fwMajor = Utility.parseInt(serial.substring(8,10));
			int fwMinor = Utility.parseInt(serial.substring(10,12));
			if(fwMajor>17 || (fwMajor>=17 && fwMinor>=31)){
				canUse = true;
			}
		}
		
		return canUse;
	}
	
	private void moveToBLEEnrollment(){
		// When Bluetooth is off, the app status is first set to wait for BLE, then the turn-on
		// screen opens. In both cases this screen finishes, so back does not return here.
		if(!BLEUtility.isBLEOn(getApplicationContext())){
			// Remember that the app is waiting for BLE to be turned on
			CandyDataManager.updateAppStatus(CandyDataManager.APP_STATUS_WAIT_FOR_BLEON, NRLM_01_05_Congrats.this.getApplicationContext());
			startActivity(new Intent(NRLM_01_05_Congrats.this.getApplicationContext(), Utility.detectPhone(NRLM_BLE_TurnOnBLE.class,NRLM_BLE_TurnOnBLEPhone.class,NRLM_01_05_Congrats.this)));
						
			overridePendingTransition(0, 0);
			finish();
			
		}else{
			startActivity(new Intent(NRLM_01_05_Congrats.this.getApplicationContext(), Utility.detectPhone(NRLM_02_01_MakeSureBLEOnActivity.class,NRLM_02_01_MakeSureBLEOnActivityPhone.class,NRLM_01_05_Congrats.this)));
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	/**
	 * The dual path always opens NRLM_NFC_04_SSIDPhoneActivity directly, with no phone or tablet
	 * choice, and finishes this screen.
	 */
	private void createApplianceDual(){
		startActivity(new Intent(this.getApplicationContext(), NRLM_NFC_04_SSIDPhoneActivity.class));
		overridePendingTransition(0, 0);
		finish();
	}
	
	private void createApplianceNFC(){
		// pd must exist before the creator starts, since the callbacks update and hide this same
		// dialog.
		pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
		pd.show();

		nfcCreator = new NFC_OnlineApplianceCreator(this);		
		// Uses the fields cached in onCreate; only the model is read fresh from CandyDataManager.
		nfcCreator.createApplianceOnLine(serial,CandyDataManager.getEnrollmentTempModel(this),type,interfaceType);
		
	}
	
	private void createApplianceWorkOnlyOffline(){
		pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
		pd.show();
		easyCreator = new Easy_OnlineApplianceCreator(this);		
		// A null connection type is sent as "none".
		easyCreator.createApplianceOnLine(serial,type,interfaceType,connectionType!=null?connectionType:"none");
	}

	@Override
	public void onApplianceSaved() {
		// Hides the dialog only if it exists and is showing, then logs the enrolled page and goes
		// home.
		if(pd!=null && pd.isShowing()){
			CandyUIUtility.hideWaitProgress(this, pd);
		}
		CandyAnalyticsManager.getInstance().logPage("_enrolled");
		NFCUIUtility.goHome(this);
		
	
	}

	@Override
	public void onCreationFailed(String title,String body) {
		// Unlike onApplianceSaved, this hides pd without checking it, then shows the title and
		// body in a popup with an OK button; the user stays on this screen.
		CandyUIUtility.hideWaitProgress(this, pd);
		CandyUIUtility.showNaivePopup(title, body, getString(R.string.GEN_OK), this);
	}

	@Override
	public void startedCreation() {
		// Only changes the wait dialog's message; the dialog stays open until a saved or failure
		// callback.
		CandyUIUtility.updateWaitProgress(getString(R.string.CREATING_APPLIANCE_ONLINE), pd, this);
	}

	@Override
	public void onUpdateFail(String title, String body) {
		CandyUIUtility.hideWaitProgress(this, pd);
		CandyUIUtility.showNaivePopup(title, body, getString(R.string.GEN_OK), this);
	}


	@Override
	public void startedUpdate() {
		CandyUIUtility.updateWaitProgress(getString(R.string.UPDATING_SAVED_APPLIANCE), pd, this);
	}
}
