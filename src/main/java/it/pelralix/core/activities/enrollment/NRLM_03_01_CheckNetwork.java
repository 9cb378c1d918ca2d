/*
 * Runs the enrollment step that searches the local network for the appliance over UDP discovery
 * and then sends the user to the next screen. Two seconds after creation it starts a
 * CandyUDPListener whose handler calls back applianceFound or applianceNotFound. Those callbacks
 * save the result with Persistence, switch the visible container on the UI thread through
 * onConnected or onNotFound, and then stop discovery and the progress ball. When the demo check in
 * onCreate handles the start, no search begins. A separate enrollment countdown is restarted on
 * each resume, stopped on stop or not-found, and reports expiry through onTimerExpired.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyHorizontalNavigatorView;
import it.pelralix.core.customviews.CandyProgressBall;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.udpdiscovery.ApplianceInfo;
import it.pelralix.core.udpdiscovery.CandyUDPHandler;
import it.pelralix.core.udpdiscovery.CandyUDPInterface;
import it.pelralix.core.udpdiscovery.CandyUDPListener;

import java.util.Timer;
import java.util.TimerTask;

public class NRLM_03_01_CheckNetwork extends CandyActivity implements View.OnClickListener, CandyUDPInterface, CandyEnrollmentInterface {

	/**
	 * Both are set only by startUDP. stopUDP checks them for null because onDestroy can run before
	 * the two-second delay has started discovery.
	 */
	private CandyUDPListener udpListener;
	private CandyUDPHandler udpHandler;
	
	private View checkingContainer, connectedContainer, notfoundContainer, nextContainer;
	
	private TextView lblConnection, lblChecking, lblConnected, lblConnected2, lblNotFound, lblHelp1, lblHelp2, lblHelp3,
			textNext, textRestart;
	
	private View lblHelp2Container;

	private ImageButton buttonNext, buttonRestart;
	
	/**
	 * Created on demand by startProgressTimer and set back to null by stopProgressTimer. A
	 * cancelled java.util.Timer cannot schedule again, so the next start needs a fresh instance.
	 */
	private Timer barTimer;

	/**
	 * Holds the two-second delay before discovery starts. onDestroy cancels it so a pending start
	 * cannot run after the activity is gone.
	 */
	private Timer delayTimer;
	
	private CandyProgressBall progressBall;

	private ImageView imageAppliance, imgChecking ;
	
    private CandyHorizontalNavigatorView nav;

    private TextView txtTimer;
    /**
     * The timer returned by Utility.startEnrollmentTimer; it drives txtTimer and ends in
     * onTimerExpired.
     */
    private Timer enrollmentTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nrlm_03_01_checknetwork);
		
		initUI();
		
		// When runIfDemo returns true, onCreate returns here, so no delay timer, UDP search or
		// progress ball is started.
		if(CandyApplication.runIfDemo(new Runnable() {
			
			@Override
			public void run() {
				onConnected();		
			}
		}, this))
		return;
		
		
		delayTimer = new Timer();
		// A TimerTask runs on the timer's background thread, so the start is posted to the UI
		// thread because startProgressTimer touches the progressBall view.
		delayTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						startUDP();
				        startProgressTimer();
					}
				});
			}
		}, 2000);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_enrollment_first_scan_network");		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Stopping any previous timer first means repeated resumes never leave two countdowns
		// started by this activity running at once.
		if (enrollmentTimer != null)
			Utility.stopEnrollmentTimer(enrollmentTimer);
		enrollmentTimer = Utility.startEnrollmentTimer(this, this, txtTimer);

	}

	@Override
	protected void onStop() {
		// Pairs with onResume, so the countdown runs only while the activity is started.
		Utility.stopEnrollmentTimer(enrollmentTimer);
		super.onStop();	
	}

	@Override
	public void onDestroy() {
		if (delayTimer != null)
			delayTimer.cancel();
		// stopUDP also cancels the progress timer and detaches the handler delegate, so late
		// discovery results no longer reach this activity.
		stopUDP();
		super.onDestroy();
	}
	
	private void initUI() {

		//SHELF
	    if (Utility.isPhone(this)) {
	    	RelativeLayout shelfPhone = (RelativeLayout) findViewById(R.id.activity_nrlm_03_01_checknetwork_scroll_appliances);;
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), shelfPhone);
	    }
	    else {
			findViewById(R.id.activity_nrlm_03_01_checknetwork_scroll_appliances).bringToFront();
	        LinearLayout shelfPhone = (LinearLayout) findViewById(R.id.activity_nrlm_03_01_checknetwork_scroll_appliances_insertpoint);
	        CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), shelfPhone);
	    }
	    
	    String enrollingCategory = CandyDataManager.getEnrollmentTempType(this);
	    String enrollingCategoryName = CandyStringUtility.localizeAppliance(enrollingCategory, this);

		lblConnection = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_appliance_connection);
		CandyUIUtility.setFontCandaraBold(lblConnection, this);
		
		checkingContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_container_checking);
		
		lblChecking = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_checking_lbl);
		CandyUIUtility.setFontCrosbell(lblChecking, this);

		connectedContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_container_connected);
		
		lblConnected = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_connected_lbl_1);
		CandyUIUtility.setFontCandaraBold(lblConnected, this);

		lblConnected2 = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_connected_lbl_2);
		CandyUIUtility.setFontCrosbell(lblConnected2, this);

		nextContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_container_button_next);

		buttonNext = (ImageButton) findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_next);
		buttonNext.setOnClickListener(this);
		
		textNext = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_next);
		CandyUIUtility.setFontBackButton(textNext, this);

		notfoundContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_container_notfound);

		lblNotFound = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_notfound_lbl_1);
		CandyUIUtility.setFontCandaraBold(lblNotFound, this);
		// The placeholder is filled with the localized name of the appliance category being
		// enrolled.
		lblNotFound.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_01_01_CHECK_NET_NOT_FOUND, new String[]{enrollingCategoryName}));
		
		boolean isCandyApp = CandyApplication.isCandy(CandyApplication.getBrand(this));
		
		lblHelp1 = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_1);
		CandyUIUtility.setFontCrosbell(lblHelp1, this);
		// The network name shown depends on both the enrolling category and whether the brand
		// check passes.
		lblHelp1.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_01_CHECK_NETWORK_YOU_ARE_CONNECTED, new String[]{CandyNetworkUtility.getPseudoNetworkName(enrollingCategory, isCandyApp)}));
				
		lblHelp2Container = findViewById(R.id.activity_nrlm_03_01_checknetwork_help2_container);
		lblHelp2Container.setVisibility(View.INVISIBLE);
		
		lblHelp2 = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_2);
		
		lblHelp3 = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_3);
		CandyUIUtility.setFontCrosbell(lblHelp3, this);
		lblHelp3.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HELP_3, new String[0]));
		
		buttonRestart = (ImageButton) findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_restart);
		buttonRestart.setOnClickListener(this);
		
		textRestart = (TextView) findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_restart);
		CandyUIUtility.setFontCrosbell(textRestart, this);
		
		progressBall = (CandyProgressBall) findViewById(R.id.activity_nrlm_03_01_checknetwork_progressball);
		progressBall.reset();
		
		imageAppliance = (ImageView) findViewById(R.id.activity_nrlm_03_01_checknetwork_appliance_icon);
		Drawable d = CandyUIUtility.getApplianceIcon(this);
		imageAppliance.setImageDrawable(d);
		
        // Navigation position 1; onNotFound hides this bar.
        nav = CandyUIUtility.initNavigation(1,this);
        
        txtTimer = (TextView)findViewById(R.id.enrollment_timer);

		// Debug buttons, hidden below
		Button button2 = (Button) findViewById(R.id.debug_button_notfound);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNotFound();
				
			}
		});
	            
		Button button1 = (Button) findViewById(R.id.debug_button_found);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Simulates a discovery result by writing a loopback IP and a debug MAC under the
				// same keys applianceFound uses.
				Persistence.setExtraInfo("enrollment.data.ip", "127.0.0.1", NRLM_03_01_CheckNetwork.this);
				
				String ct = CandyDataManager.getEnrollmentTempConnectionType(NRLM_03_01_CheckNetwork.this);
				String debugMac = Utility.getDebugMac(CandyDataManager.getEnrollmentTempType(NRLM_03_01_CheckNetwork.this), ct, CandyApplication.getBrand(NRLM_03_01_CheckNetwork.this));
				Persistence.setExtraInfo("enrollment.data.mac", debugMac, NRLM_03_01_CheckNetwork.this);
				
				onConnected();
			}
		});
	            
		Button button3 = (Button) findViewById(R.id.debug_button_checking);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				onChecking();
			}
		});
		
		CandyUIUtility.initQuitButton(this);
		
		// The debug buttons are hidden only after their listeners are attached, so they stay wired
		// but cannot be seen.
		button3.setVisibility(View.INVISIBLE);
		button1.setVisibility(View.INVISIBLE);
		button2.setVisibility(View.INVISIBLE);
	}
	
	protected void startUDP() {
		udpHandler = new CandyUDPHandler();
		// The delegate must be set before the search starts so the handler has a target for its
		// results.
		udpHandler.delegate = this;

		udpListener = new CandyUDPListener(udpHandler);
		udpListener.search("");
	}

	private void stopUDP() {
		stopProgressTimer();
		if (udpHandler != null)
			udpHandler.delegate = null;
		if (udpListener != null)
			udpListener.terminate();

	}

	@Override
	public void applianceFound(ApplianceInfo gi) {		
		
		// The IP and MAC are stored before the UI switch so the following enrollment screens can
		// read them.
		Persistence.setExtraInfo("enrollment.data.ip", gi.ip, this);
		Persistence.setExtraInfo("enrollment.data.mac", gi.mac, this);		
		
		// The UI change is posted to the UI thread, so it is safe whatever thread the handler
		// calls from; stopUDP below may run before onConnected does.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onConnected();
			}
		});
		
		stopUDP();
	}

	@Override
	public void applianceNotFound() {
		
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onNotFound();
			}
		});
		
		stopUDP();
		
	}
	
	public void onChecking(){
		lblConnection.setVisibility(View.VISIBLE);
		checkingContainer.setVisibility(View.VISIBLE);
		connectedContainer.setVisibility(View.GONE);
		nextContainer.setVisibility(View.GONE);
		notfoundContainer.setVisibility(View.GONE);
	}
	
	public void onConnected(){
		lblConnection.setVisibility(View.GONE);
		checkingContainer.setVisibility(View.GONE);
		connectedContainer.setVisibility(View.VISIBLE);
		nextContainer.setVisibility(View.VISIBLE);
		notfoundContainer.setVisibility(View.GONE);
		
		// Clears the waiting-for-appliance status once a connection is shown.
		CandyDataManager.removeStatus("wait.for.appliance", this);
		
	}
	
	public void onNotFound(){
		
		// Reveals the countdown and the glass overlay, hides navigation, and stops the enrollment
		// timer so it cannot expire while the help is shown.
		txtTimer.setVisibility(View.VISIBLE);
		findViewById(R.id.enroll_glass).setVisibility(View.VISIBLE);
		nav.setVisibility(View.INVISIBLE);
		
		Utility.stopEnrollmentTimer(enrollmentTimer);
		
		lblConnection.setVisibility(View.GONE);
		checkingContainer.setVisibility(View.GONE);
		connectedContainer.setVisibility(View.GONE);
		nextContainer.setVisibility(View.GONE);
		notfoundContainer.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {

		if (v == buttonNext) {
			// CLICKED ON NEXT

			String prevSSID = CandyDataManager.getEnrollmentSSID(this);
			// Prefers the SSID stored during enrollment and falls back to the current one from
			// CandyNetworkUtility. If the stored SSID is empty and the current one is known, the
			// SSID screen opens; if both are empty or null, the no-SSID screen opens.
			if(prevSSID==null || prevSSID.equals(""))
			{
				prevSSID = CandyNetworkUtility.getSSID(this);
			}

			Intent nextIntent;
			if (prevSSID != null && !prevSSID.equals("")) {
				// detectPhone picks between the large-screen class and its Phone variant.
				nextIntent = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_03_02_WifiSettingsSSID.class, NRLM_03_02_WifiSettingsSSIDPhone.class, this));
			} else {
				nextIntent = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_03_03_WifiSettingsnossid.class, NRLM_03_03_WifiSettingsnossidPhone.class, this));
			}

			startActivity(nextIntent);
			finish();
			// Passing zero for both resources turns off the transition animation.
			overridePendingTransition(0, 0);
		} else if (v == buttonRestart) {
			// CLICKED ON RESTART
			CandyDataManager.removeStatus("wait.for.appliance", this);
			CandyDataManager.removeStatus("wait.for.homeinternet", this);
			
			Intent i = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_02_01_MakeSureWifiOnActivity.class, NRLM_02_01_MakeSureWifiOnActivityPhone.class, this));
			// NEW_TASK plus CLEAR_TASK starts the wifi check in a fresh task, so Back cannot
			// return into the discarded enrollment screens.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			overridePendingTransition(0, 0);

		}

	}

	public void startProgressTimer() {
		progressBall.reset();
		if (barTimer == null)
            barTimer = new Timer("bar-updater", false);
        

        // A zero delay and a 1000 ms period step the ball immediately and then once per second
        // until stopProgressTimer cancels the timer.
        barTimer.scheduleAtFixedRate(new UpdateProgressTaskTimer(), 0L, 1000L);

	}
	public void stopProgressTimer() {
		if (barTimer != null) {
			barTimer.cancel();
			barTimer = null;
		}
	}
	
	private void updateProgressBar() {
        progressBall.step();

    }
    
    /**
     * Each tick posts a progress step to the UI thread, because the view cannot be changed from
     * the timer thread.
     */
    private class UpdateProgressTaskTimer extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	updateProgressBar();
                }
            });
        }
    }

	@Override
	public void onTimerExpired() {

		// The expiry callback may come from the timer's thread, so the expired dialog is shown on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utility.showExpiredEnrollment(NRLM_03_01_CheckNetwork.this);
			}
		});

		
	}
}
