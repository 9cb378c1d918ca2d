/*
 * Guides the user back onto the enrolled home Wi-Fi during enrollment and moves to the next screen
 * once the current SSID matches the stored one. onCreate builds every view through initUI, whose
 * phone and tablet branches look up different views and listeners. onResume checks the network,
 * records the waiting status and restarts both the help rotation and the enrollment countdown;
 * onStop stops both again. On tablets a Timer cycles the three instruction panels every five
 * seconds through the shared step field, while on phones the user pages through them with
 * phoneStep and the pager. Expiry of the countdown arrives through onTimerExpired.
 */
package it.pelralix.core.activities.enrollment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyPagerView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

import java.util.Timer;
import java.util.TimerTask;

public class NRLM_03_05_WillSwitchWifiToHomeActivity extends CandyActivity implements View.OnClickListener, CandyEnrollmentInterface {
	private TextView lblConnection;
	private TextView textHotwto0;
	private TextView txtTimer;
	private ImageButton imageButtonBack;
	private TextView txtBack;
	private View step1;
	private View step2;
	private View step3;
	private View buttonNeedhelp;
	private ImageButton buttonMoreInfo;
	private TextView txtMoreInfo;
	private Button buttonSupport;
	private View helpContainer;
	private TextView lblClose;
	private Button buttonClose;
	private Button buttonSkipStep;
	private Timer helpTimer;
	private Timer enrollmentTimer;
	private AlertDialog wrongNetworkDialog;
	/**
	 * Set when the back button finishes the screen; onStop resets it to false.
	 */
	boolean pressedBack = false;
	/**
	 * Fixed labels shown on either side of the enrolled SSID in the three-name network lists built
	 * by initNetworkNames.
	 */
	String someNetwork1 = "SOME_NETWORK";
	String someNetwork2 = "SOME_OTHER_NETWORK";
	/**
	 * Tablet panel currently shown, from 1 to 3. The help timer and the skip button both advance
	 * it, wrapping from 3 back to 1, so they continue from the same panel.
	 */
	int step = 1;
	private View tilesContainer;
	private FrameLayout tilesInsertPoint;
	private CandyPagerView pager;
	private Button buttonCloseTiles;
	private Button buttonNextTile;
	private TextView textClose;	
	
	/**
	 * Phone page index, kept within 0 to 2 by showPhoneCell. It starts at 0, and the pager page
	 * shown is this value plus one.
	 */
	private int phoneStep;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_02_02_willswitchwifi);
		initUI();
		
		// Tablets show panel 1 at once. On phones, panel visibility is left to the layout until
		// the next-tile button drives showPhoneCell.
		if (!Utility.isPhone(this)) {
			showStep(step);
		}
		
		CandyAnalyticsManager.getInstance().logPage("_enrollment_connect_back_to_home_wifi");
	}
	
	@Override
	protected void onStop() {
		boolean b = pressedBack;
		// Both timers stop here and are restarted in onResume, so neither keeps running while the
		// screen is hidden.
		stopHelpTimer();
		pressedBack = false;
		Utility.stopEnrollmentTimer(enrollmentTimer);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// The network is checked only when the stored app status is already the
		// wait-for-home-internet one. This method itself records that status further down, after
		// the check.
		if(CandyDataManager.checkAppStatus("wait.for.homeinternet", this)){
			if(isRightNetwork()){
				// On the right network, the check-network screen opens, with detectPhone choosing
				// the phone or tablet class. It opens without a transition animation, and this
				// screen finishes so it is not returned to.
				startActivity(new Intent(getApplicationContext(), Utility.detectPhone(NRLM_04_01_CheckNetworkHomeActivity.class,NRLM_04_01_CheckNetworkHomeActivityPhone.class,this)));
				overridePendingTransition(0, 0);
				finish();
			} else {
				String currentSsid = CandyNetworkUtility.getSSID(this);
				String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
				String connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
				
				boolean isOlderProduct = !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.BIANCA)
						&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_AXI)
						&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_AXI_AD)
						&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_TFT)
						&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_TFT_AD);
				
				currentSsid = CandyStringUtility.cleanSSID(currentSsid, isOlderProduct);
				String enrolledSsid = CandyDataManager.getEnrollmentSSID(this);
			}
		}
		
		startHelpTimer();
		CandyDataManager.updateAppStatus("wait.for.homeinternet", this);
		// Any earlier countdown is stopped before a new one starts, so repeated resumes never
		// leave two timers writing to txtTimer.
		if (enrollmentTimer != null) {
			Utility.stopEnrollmentTimer(enrollmentTimer);
		}
		// This activity is passed as the listener, so expiry comes back through onTimerExpired.
		enrollmentTimer = Utility.startEnrollmentTimer(this, this, txtTimer);	
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Demo mode always counts as the right network. Otherwise both the current and the enrolled
	 * SSID are cleaned with the same older-product flag and then compared exactly. For example, if
	 * both clean to the same name the result is true, and any difference gives false.
	 */
	private boolean isRightNetwork() {
		if(CandyApplication.isDemo(this)){
			return true;
		}
		
		String interfaceType = CandyDataManager.getEnrollmentTempInterface(this);
		String connectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
		
		// The flag is true unless the washer type derived from the stored interface and connection
		// type is one of the five listed types. Both names are then normalised under the same
		// rule.
		boolean isOlderProduct = !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.BIANCA)
				&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_AXI)
				&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_AXI_AD)
				&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_TFT)
				&& !Washer.getType(interfaceType, connectionType).equals(Washer.WasherType.RED_DEVIL_TFT_AD);
				
		String currentSsid = CandyNetworkUtility.getSSID(this);
		
		
		currentSsid = CandyStringUtility.cleanSSID(currentSsid, isOlderProduct);
				
		String enrolledSsid = CandyDataManager.getEnrollmentSSID(this);
		enrolledSsid = CandyStringUtility.cleanSSID(enrolledSsid, isOlderProduct);
				
		if (currentSsid.equals(enrolledSsid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up views and sets fonts, texts and click listeners. It must run before onResume,
	 * because onResume hands txtTimer to the enrollment timer. Phone-only fields such as the
	 * pager, tiles and more-info button stay null on tablets.
	 */
	private void initUI(){
		if(Utility.isPhone(this)){
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), layout);
		}else{
			findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_scroll_appliances).bringToFront();
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), layout1);
		}
		lblConnection = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_connection);
		CandyUIUtility.setFontCandaraBold(lblConnection, this);
		lblConnection.setText(CandyStringUtility.internationalize(NRLM_03_05_WillSwitchWifiToHomeActivity.this, R.string.ENR_WIFI_ACTIVATION, new String[0]));
		
		step1 = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_step1);
		step2 = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_step2);
		step3 = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_step3);
		
		imageButtonBack = (ImageButton) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		
		txtBack = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_back);
		CandyUIUtility.setFontBackButton(txtBack, this);
		
		if(Utility.isPhone(this)){
			// On phones the need-help control is an ImageButton, and the extra help texts, tiles
			// and pager exist. On tablets it is a plain Button with its own font.
			buttonNeedhelp = (ImageButton) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_button_needhelp);
			buttonNeedhelp.setOnClickListener(this);
			
			buttonMoreInfo = (ImageButton) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_imagebutton_moreinfo);
			buttonMoreInfo.setOnClickListener(this);
			
			txtMoreInfo = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_txt_moreinfo);
			CandyUIUtility.setFontCrosbell(txtMoreInfo, this);
			
			TextView txtHelp1 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_help_1);
			CandyUIUtility.setFontCrosbell(txtHelp1, this);
			
			boolean isCandy = CandyApplication.isCandy(CandyApplication.getBrand(this));
			TextView txtHelp2 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_help_2);
			CandyUIUtility.setFontCrosbell(txtHelp2, this);
			// The name placed in the second help text depends on the enrollment type and on
			// whether the brand is Candy.
			String pseudoNetworkName = CandyNetworkUtility.getPseudoNetworkName(CandyDataManager.getEnrollmentTempType(this),isCandy);
			txtHelp2.setText(CandyStringUtility.internationalize(NRLM_03_05_WillSwitchWifiToHomeActivity.this, R.string.ENR_2_02_SWITCH_HELP_2, new String[]{pseudoNetworkName}));
			
			TextView txtHelp3 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_help_3);
			CandyUIUtility.setFontCrosbell(txtHelp3, this);
			
			tilesContainer = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tiles_container);
			
			tilesInsertPoint = (FrameLayout) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tiles_insertpoint);
			
			pager = (CandyPagerView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_pager);
			// Three pages, one per instruction panel, matching phoneStep values 0 to 2 shifted by
			// one.
			pager.setup(3);
			
			buttonNextTile = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tiles_nextstep);
			buttonNextTile.setOnClickListener(this);
			
			buttonCloseTiles = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tilescontainer_closebutton);
			buttonCloseTiles.setOnClickListener(this);
			
			textClose = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tilescontainer_closetext);
			CandyUIUtility.setFontCrosbell(textClose, this);
		}else{
			buttonNeedhelp = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_button_needhelp);
			buttonNeedhelp.setOnClickListener(this);
			CandyUIUtility.setFontCrosbell((Button) buttonNeedhelp, this);
		}
		
		helpContainer = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_help_container);
		
		lblClose = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_lbl_helpclose);
		CandyUIUtility.setFontCrosbell(lblClose, this);

		buttonClose = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_button_helpclose);
		buttonClose.setOnClickListener(this);

		
		buttonSupport = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_button_support);
		buttonSupport.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonSupport, this);
		
		// The enrolled SSID feeds the network lists, the instruction boxes and the summary text
		// below.
		String networkName = CandyDataManager.getEnrollmentSSID(this);
		initNetworkNames(networkName);
		
		if(Utility.isPhone(this)){
			initBoxesFontsPhone(networkName);
		}else{
			initBoxesFonts(networkName);
		}
		
		textHotwto0 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_connection_istru);
		CandyUIUtility.setFontCrosbell(textHotwto0, this);
		textHotwto0.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_NET_SUMMARY, new String[]{networkName}));
		
		CandyUIUtility.initNavigation(2, this);
		
		// Found here so it exists before onResume starts the enrollment timer that writes to it.
		txtTimer = (TextView) findViewById(R.id.enrollment_timer);
		
		CandyUIUtility.initQuitButton(this);
	}
	
	/**
	 * Phone layout: each panel has one instruction text. Only the step 2 and step 3 texts are set
	 * here, and step 2 names the home network.
	 */
	private void initBoxesFontsPhone(String networkName) {
		TextView txt1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_1);
		CandyUIUtility.setFontCrosbell(txt1, this);

		TextView txt2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_istru_2);
		CandyUIUtility.setFontCrosbell(txt2, this);
		txt2.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[]{networkName}));

		TextView txt3 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_3);
		CandyUIUtility.setFontCrosbell(txt3, this);
		txt3.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[0]));
		
	}

	/**
	 * Tablet layout: every panel repeats the full three-line instruction set, and the second line
	 * names the network. initUI calls this only when the device is not a phone, so every !isPhone
	 * block runs on that path.
	 */
	private void initBoxesFonts(String networkName) {
		boolean isPhone = Utility.isPhone(this);
		
		TextView txt1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_1);
		CandyUIUtility.setFontCrosbell(txt1, this);
		if (!isPhone) {
			TextView txt1_1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_2);
			CandyUIUtility.setFontCrosbell(txt1_1, this);
			txt1_1.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[]{networkName}));

			TextView txt1_2 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_3);
			CandyUIUtility.setFontCrosbell(txt1_2, this);
			txt1_2.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[0]));
		}
		
		TextView txt2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_istru_2);
		CandyUIUtility.setFontCrosbell(txt2, this);
		txt2.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[]{networkName}));
		
		if (!isPhone) {
			TextView txt2_1 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_istru_1);
			CandyUIUtility.setFontCrosbell(txt2_1, this);

			TextView txt2_2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_istru_3);
			CandyUIUtility.setFontCrosbell(txt2_2, this);
			txt2_2.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[0]));
		}
		
		if (!isPhone) {
			TextView txt3 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_1);
			CandyUIUtility.setFontCrosbell(txt3, this);
			
			TextView txt3_1 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_2);
			CandyUIUtility.setFontCrosbell(txt3_1, this);
			txt3_1.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[]{networkName}));
		}
		
		TextView txt3_3 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_3);
		CandyUIUtility.setFontCrosbell(txt3_3, this);
		txt3_3.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[0]));
	}

	/**
	 * Puts the enrolled SSID between the two fixed labels. Tablets get this list in all three
	 * panels, and phones get it only in panel 2. The skip button is wired only on tablets, so
	 * buttonSkipStep stays null on phones.
	 */
	private void initNetworkNames(String networkName) {
		boolean isPhone = Utility.isPhone(this);
		if (!isPhone) {
			TextView t1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_net1);
			t1.setText(someNetwork1);
			CandyUIUtility.setFontCrosbell(t1, this);
			
			TextView t2 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_net2);
			t2.setText(networkName);
			CandyUIUtility.setFontCrosbell(t2, this);
			
			TextView t3 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_net3);
			t3.setText(someNetwork2);
			CandyUIUtility.setFontCrosbell(t3, this);
		}
		
		if (isPhone) {
			TextView t1 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_net1_t);
			t1.setText(someNetwork1);
			CandyUIUtility.setFontCrosbell(t1, this);
			
			TextView t2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_net2_t);
			t2.setText(networkName);
			CandyUIUtility.setFontCrosbell(t2, this);
			
			TextView t3 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_net3_t);
			t3.setText(someNetwork2);
			CandyUIUtility.setFontCrosbell(t3, this);
		} else {
			TextView t1 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_net1);
			t1.setText(someNetwork1);
			CandyUIUtility.setFontCrosbell(t1, this);
			
			TextView t2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_net2);
			t2.setText(networkName);
			CandyUIUtility.setFontCrosbell(t2, this);
			
			TextView t3 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_net3);
			t3.setText(someNetwork2);
			CandyUIUtility.setFontCrosbell(t3, this);
		}
		
		if (!isPhone) {
			TextView t1 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_net1);
			t1.setText(someNetwork1);
			CandyUIUtility.setFontCrosbell(t1, this);
			
			TextView t2 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_net2);
			t2.setText(networkName);
			CandyUIUtility.setFontCrosbell(t2, this);
			
			TextView t3 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_net3);
			t3.setText(someNetwork2);
			CandyUIUtility.setFontCrosbell(t3, this);
			
			buttonSkipStep = (Button) findViewById(R.id.switch_wifi_appliance_step_skipper_button);
			buttonSkipStep.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Back marks pressedBack and finishes the screen without an animation.
		if(v == imageButtonBack){
			pressedBack = true;
			finish();
			overridePendingTransition(0, 0);
		}else if(v == buttonNeedhelp){
			showHelp(true);
		}else if(v == buttonClose){
			showHelp(false);
		}else if(v == buttonSupport){
			showSupport();
		} else if (v == buttonSkipStep) {
			// A manual skip restarts the help timer, so the next automatic advance comes a full
			// five seconds later. As an example, step 3 wraps to 1.
			stopHelpTimer();
			step++;
			if (step > 3)
				step = 1;
			showStep(step);
			startHelpTimer();
		}else if (v == buttonMoreInfo) {
			tilesContainer.setVisibility(View.VISIBLE);
		}else if (v == buttonNextTile) {
			// The increment can reach 3; showPhoneCell wraps it back to 0.
			phoneStep++;
			showPhoneCell();
		}else if (v == buttonCloseTiles) {
			tilesContainer.setVisibility(View.GONE);
		}
	}
	
	private void showHelp(boolean b) {
		helpContainer.setVisibility(b?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Shows exactly one panel for i from 1 to 3 and hides the others as INVISIBLE, so they keep
	 * their layout space. Any other value hides all three.
	 */
	private void showStep(int i) {
		step1.setVisibility(i==1?View.VISIBLE:View.INVISIBLE);
		step2.setVisibility(i==2?View.VISIBLE:View.INVISIBLE);
		step3.setVisibility(i==3?View.VISIBLE:View.INVISIBLE);
	}
	
	/**
	 * Does nothing on phones. A cancelled Timer cannot be scheduled again, so the old one is
	 * stopped and nulled first and a fresh one is created.
	 */
	public void startHelpTimer() {
		if (Utility.isPhone(this))
			return;
		stopHelpTimer();
		if (helpTimer == null) {
			helpTimer = new Timer("help-switcher", false);
		}
		// The first advance fires after 5000 ms and then every 5000 ms. The Timer thread is not a
		// daemon, so stopHelpTimer must cancel it.
		helpTimer.scheduleAtFixedRate(new HelpTaskTimer(), 5000, 5000);
	}

	/**
	 * Does nothing on phones. Nulling the cancelled Timer lets startHelpTimer build a new one
	 * instead of rescheduling the dead one.
	 */
	public void stopHelpTimer() {
		if (Utility.isPhone(this))
			return;
		if (helpTimer != null) {
			helpTimer.cancel();
			helpTimer = null;
		}
	}
	
	/**
	 * Runs on the timer thread. It posts the step advance and the view change to the UI thread,
	 * since views may only be touched on that thread.
	 */
	private class HelpTaskTimer extends TimerTask{
		@Override
		public void run() {
			NRLM_03_05_WillSwitchWifiToHomeActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					step++;
					if (step > 3)
						step = 1;
					showStep(step);
				}
			});
			
		}
	}

	@Override
	public void onTimerExpired() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utility.showExpiredEnrollment(NRLM_03_05_WillSwitchWifiToHomeActivity.this);
			}
		});
	}
	
	/**
	 * Wraps phoneStep from 3 to 0, then shows the matching panel. The pager counts from 1, so
	 * phoneStep 0 shows page 1 and phoneStep 2 shows page 3.
	 */
	private void showPhoneCell() {
		if (phoneStep > 2) 
			phoneStep = 0;
		pager.setCurrentPage(phoneStep+1);
		step1.setVisibility(phoneStep==0?View.VISIBLE:View.INVISIBLE);
		step2.setVisibility(phoneStep==1?View.VISIBLE:View.INVISIBLE);
		step3.setVisibility(phoneStep==2?View.VISIBLE:View.INVISIBLE);
	}
	
	private void showSupport(){
	}
	
}
