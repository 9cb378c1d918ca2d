/*
 * Final enrollment screen. One second after opening, it searches the local network over UDP for
 * the appliance whose MAC was saved during enrollment, advancing a progress ball each second until
 * it shows the connected or not-found state. From the connected state, the start or register
 * button begins a chained flow: ping, token check, server lookup by MAC, then update or creation
 * of the appliance record, a background local save, the purchase-date upload, an optional program
 * download and a refresh of configured appliances, after which onRefreshCompleted navigates away.
 * Steps hop between timer threads and the UI thread and share pg, willRegister, uid, appliance and
 * applianceConn, so each callback relies on the fields set by the step before it.
 */
package it.pelralix.core.activities.enrollment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterPhoneActivity;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.PelraLixPinger;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ApplianceCreationInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.customviews.CandyProgressBall;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyDataManagerInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;
import it.pelralix.core.interfaces.IPingerInferface;
import it.pelralix.core.managers.CandyDownloadableProgramsManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.udpdiscovery.ApplianceInfo;
import it.pelralix.core.udpdiscovery.CandyUDPHandler;
import it.pelralix.core.udpdiscovery.CandyUDPInterface;
import it.pelralix.core.udpdiscovery.CandyUDPListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRLM_04_01_CheckNetworkHomeActivity extends CandyActivity implements
		CandyUDPInterface,
		CandyDataManagerInterface,ApplianceCreationInterface,View.OnClickListener,CandyEnrollmentInterface,IPingerInferface {

	/**
	 * Looked up in initUI but not otherwise used by this screen's logic.
	 */
	private View nextContainer;
	
	/**
	 * Created by startUDP and terminated by stopUDP; its results arrive through udpHandler, whose
	 * delegate is this activity.
	 */
	private CandyUDPListener udpListener;
	private CandyUDPHandler udpHandler;
	/**
	 * Set by the start button (false) or the register button (true) before the upload chain
	 * starts; onRefreshCompleted reads it to choose the next screen.
	 */
	private boolean willRegister;
	/**
	 * Server uid of the enrolled appliance, filled by onApplianceUpdateSuccess or
	 * onApplianceCreationSuccess and later used for the purchase date and the register screen
	 * extra.
	 */
	private String uid;
	private Timer barTimer;
	/**
	 * Advanced by UpdateProgressTaskTimer on the timer thread in steps of 20, clamped to 100.
	 */
	private int barValue;
	private CandyProgressBall progressBall;
	
	
	private View checkingContainer;
	private View connectedContainer;
	private TextView lblConnection;
	private TextView lblConnected;
	private TextView lblConnected2;
	private TextView lblChecking;
	private TextView txtTimer;
	private ImageView imageAppliance;
	
	private View startButtonContainer;
	private View registerButtonContainer;
	private View notfoundContainer;

	private TextView lblStart;
	private TextView lblNotFound;
	private TextView lblHelp1;
	private TextView lblHelp2;
	private TextView lblHelp3;
	private ImageButton startButton;
	private ImageButton buttonRegister;
	private TextView textShouldRegister;
	private TextView textRegister;
	private ImageButton buttonRestart;
	private TextView textRestart;	
	
	private String applianceInterface;
	private String applianceType;
	private String applianceConn;
	
	/**
	 * Wait dialog shown by the start and register buttons; hidden on failures or when the date
	 * upload fails, and dismissed in onRefreshCompleted.
	 */
	protected ProgressDialog pg;
	private PelraLixPinger pinger;
	
	/**
	 * Handle of the enrollment countdown, restarted in onResume and stopped in onStop and
	 * onConnected.
	 */
	private Timer enrollmentTimer;
	private View enrollmentTimerContainer;
	/**
	 * Appliance returned by the server, kept so that onApplianceSaved can pass it to the program
	 * download.
	 */
	private CandyAppliance appliance;
	private int retries = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view lookup in initUI depends on this layout being set first.
		setContentView(R.layout.activity_nrlm_03_01_checknetwork);
		initUI();
		
		// When runIfDemo returns true, the runnable that jumps straight to the connected state is
		// handed to it, and the real UDP search below is never started.
		if(CandyApplication.runIfDemo(new Runnable() {
			@Override
			public void run() {		
				onConnected();					
			}
		}, this)){
			return;
		}
		// This one-shot timer fires once after 1000 ms and cancels itself so its thread ends. It
		// then posts the UDP search and the progress animation to the UI thread, because both
		// touch views.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			    timer.cancel();
			    NRLM_04_01_CheckNetworkHomeActivity.this.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
						startUDP();
						startProgressTimer();
			        }
			    });				
			}
		}, 1000);
		
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		// Records the analytics page on each start, not only on first creation.
		CandyAnalyticsManager.getInstance().logPage("_enrollment_final_scan_network");		
	}	

	@Override
	protected void onResume() {
	
		super.onResume();
		// Started on every resume while the countdown is shown and stopped in onStop, so at most
		// one enrollment countdown runs while the screen is visible.
		if (enrollmentTimerContainer.getVisibility() == View.VISIBLE) {
			Utility.stopEnrollmentTimer(enrollmentTimer);
			enrollmentTimer = Utility.startEnrollmentTimer(this,this, txtTimer);
		}
	}
	
	@Override
	protected void onStop() {
	
		// Stops the countdown before the activity becomes invisible; onResume starts a new one if
		// the countdown container is still visible.
		Utility.stopEnrollmentTimer(enrollmentTimer);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
	
		// Stops the progress timer, detaches the UDP delegate so that late results no longer reach
		// this activity, and terminates the listener.
		stopUDP();
		super.onDestroy();
	}
	
	protected void initUI(){
		
		
		
		// Phones fill a RelativeLayout shelf, while tablets fill the LinearLayout insert point
		// inside the scroll view; both use the temporary enrollment type.
		if(Utility.isPhone(this)){
			RelativeLayout shelf = (RelativeLayout)this.findViewById(R.id.activity_nrlm_03_01_checknetwork_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this),shelf);		
		}else{
			
			//need to bring scrollview to front
			this.findViewById(R.id.activity_nrlm_03_01_checknetwork_scroll_appliances).bringToFront();
			
			LinearLayout shelf = (LinearLayout)this.findViewById(R.id.activity_nrlm_03_01_checknetwork_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this),shelf);			
		}

		
		String applianceName = CandyStringUtility.firstLetterUppercase(
				CandyStringUtility.localizeAppliance(CandyDataManager.getEnrollmentTempType(this), this));
		
		CandyDataManager.getEnrollmentSSID(this);
		// The saved enrollment password is inserted into the first not-found help text.
		String password = CandyDataManager.getEnrollmentPassword(this);
		
		lblConnection = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_appliance_connection);
		CandyUIUtility.setFontCandaraBold(lblConnection,this);
		
		checkingContainer =  findViewById(R.id.activity_nrlm_03_01_checknetwork_container_checking);
		lblChecking = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_checking_lbl);
		CandyUIUtility.setFontCrosbell(lblChecking,this);
		
		connectedContainer =  findViewById(R.id.activity_nrlm_03_01_checknetwork_container_connected);
		lblConnected = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_connected_lbl_1);
		CandyUIUtility.setFontCandaraBold(lblConnected,this);
		
		lblConnected.setText(CandyStringUtility.internationalize(this,R.string.ENR_4_01_NETWORK_CONFIGURED_TITLE,new String[]{}));
		
		lblConnected2 = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_connected_lbl_2);
		CandyUIUtility.setFontCrosbell(lblConnected2,this);
		lblConnected2.setText(CandyStringUtility.internationalize(this,R.string.ENR_4_01_NETWORK_CONFIGURED_DESC,new String[]{}));
		
		nextContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_container_button_next);

		notfoundContainer =  findViewById(R.id.activity_nrlm_03_01_checknetwork_container_notfound);
		lblNotFound = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_notfound_lbl_1);
		CandyUIUtility.setFontCandaraBold(lblNotFound,this);
		// The localized appliance name, with its first letter uppercased, is the format argument
		// of the not-found title.
		lblNotFound.setText(CandyStringUtility.internationalize(this,R.string.ENR_2_01_01_CHECK_NET_NOT_FOUND,new String[]{applianceName}));
		
		lblHelp1 = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_1);
		CandyUIUtility.setFontCrosbell(lblHelp1,this);
		String help1Text = CandyStringUtility.internationalize(this,R.string.ENR_3_01_NOT_FUOND_SUGGESTION_1,new String[]{password});
		lblHelp1.setText(help1Text);
		
		lblHelp2 = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_help_2);
		CandyUIUtility.setFontCrosbell(lblHelp2,this);
		lblHelp2.setText(CandyStringUtility.internationalize(this,R.string.ENR_3_01_NOT_FUOND_SUGGESTION_2,new String[]{}));
		
		startButtonContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_startbutton_container);
		registerButtonContainer = findViewById(R.id.activity_nrlm_03_01_checknetwork_registerbutton_container);
		
		startButton = (ImageButton)findViewById(R.id.activity_nrlm_03_01_checknetwork_yesstart);	
		startButton.setOnClickListener(this);
		lblStart = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_text);
		CandyUIUtility.setFontCrosbell(lblStart,this);		
		
		progressBall = (CandyProgressBall)findViewById(R.id.activity_nrlm_03_01_checknetwork_progressball);
		// Starts the ball from its initial state; startProgressTimer resets it again before
		// ticking.
		progressBall.reset();
		imageAppliance = (ImageView)findViewById(R.id.activity_nrlm_03_01_checknetwork_appliance_icon);
		Drawable applianceIcon = CandyUIUtility.getApplianceIcon(this);
		imageAppliance.setImageDrawable(applianceIcon);		
		
		buttonRegister = (ImageButton)findViewById(R.id.activity_nrlm_03_01_checknetwork_register);
		buttonRegister.setOnClickListener(this);

		textShouldRegister = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_text_shouldregister);
		CandyUIUtility.setFontCrosbell(textShouldRegister,this);
		
		textRegister = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_register_text);
		CandyUIUtility.setFontCrosbell(textRegister,this);
		

		txtTimer = (TextView) findViewById(R.id.enrollment_timer);			
		
		buttonRestart = (ImageButton)findViewById(R.id.activity_nrlm_03_01_checknetwork_imagebutton_restart);
		buttonRestart.setOnClickListener(this);

		textRestart = (TextView)findViewById(R.id.activity_nrlm_03_01_checknetwork_lbl_restart);
		CandyUIUtility.setFontCrosbell(textRestart,this);		
		
		// These three buttons drive the not-found, connected and checking states by hand; all
		// three are hidden at the end of this method.
		Button notFoundButton = (Button)findViewById(R.id.debug_button_notfound);
		notFoundButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				onNotFound();					
			}
		});
		

		Button connectedButton = (Button)findViewById(R.id.debug_button_found);
		connectedButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				onConnected();					
			}
		});
		
		
		Button checkingButton = (Button)findViewById(R.id.debug_button_checking);
		checkingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				onChecking();					
			}
		});
		
		enrollmentTimerContainer = findViewById(R.id.enrollment_timer_container);
		
		// Wires the shared quit button for this screen.
		CandyUIUtility.initQuitButton(this);		
		
		checkingButton.setVisibility(View.INVISIBLE);
		connectedButton.setVisibility(View.INVISIBLE);
		notFoundButton.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * Shows only the checking container and the connection label. Must run on the UI thread
	 * because it changes view visibility.
	 */
	public void onChecking(){
		lblConnection.setVisibility(View.VISIBLE);
		checkingContainer.setVisibility(View.VISIBLE);
		connectedContainer.setVisibility(View.GONE);
		startButtonContainer.setVisibility(View.GONE);
		registerButtonContainer.setVisibility(View.GONE);
		notfoundContainer.setVisibility(View.GONE);		
	}
	
	/**
	 * Must run on the UI thread. Besides switching to the connected state with the start button,
	 * it clears the "wait.for.homeinternet" status, hides and stops the countdown, and resets
	 * enrollment. Hiding the countdown container also keeps onResume from restarting the
	 * countdown.
	 */
	public void onConnected(){
		lblConnection.setVisibility(View.GONE);
		checkingContainer.setVisibility(View.GONE);
		connectedContainer.setVisibility(View.VISIBLE);
		startButtonContainer.setVisibility(View.VISIBLE);
		notfoundContainer.setVisibility(View.GONE);	
		
		CandyDataManager.removeStatus("wait.for.homeinternet", this);	
		enrollmentTimerContainer.setVisibility(View.GONE);
		Utility.stopEnrollmentTimer(enrollmentTimer);
		Utility.resetEnrollment(this);
	}

	/**
	 * Posts itself to the UI thread, so UDP callbacks can call it directly from a background
	 * thread.
	 */
	public void onNotFound(){
		this.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				lblConnection.setVisibility(View.GONE);
				checkingContainer.setVisibility(View.GONE);
				connectedContainer.setVisibility(View.GONE);
				startButtonContainer.setVisibility(View.GONE);
				registerButtonContainer.setVisibility(View.GONE);
				notfoundContainer.setVisibility(View.VISIBLE);
			}
		});		
	}
	
	@Override
	public void onClick(View v) {
		

		// The start button shows the wait dialog and sets willRegister to false, so
		// onRefreshCompleted later goes to the home or NFC screen. In demo mode it skips the
		// server chain and goes straight to onRefreshCompleted.
		if(v == startButton){
			pg = CandyUIUtility.showWaitProgress(this, getString(R.string.COMPLETING_ENROLLMENT));
			pg.show();
			willRegister = false;
			
			if(CandyApplication.runIfDemo(new Runnable() {
				@Override
				public void run() {					
					onRefreshCompleted();
				}
			}, this)){
				return;
			}else{	
				// prepareToUploadData runs on a timer thread 500 ms later; it then posts the
				// pinger creation back to the UI thread itself.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						prepareToUploadData();						
					}
				}, 500);				
			}			
			
					
		}else if (v == buttonRestart){			

			
			// The restart button clears the home-internet wait status. When no appliances are
			// stored, it also initializes the default cache info, then reopens the Wi-Fi check
			// screen with a cleared task stack.
			CandyDataManager.removeStatus("wait.for.homeinternet", this);
			if(CandyDataManager.getInstance(this.getApplicationContext()).howMuchAppliances()==0){
				CandyCacheDataManager.getInstance(getApplicationContext()).initDefaultInfo();
			}
			
			Intent intent = new Intent(getApplicationContext(),Utility.detectPhone(NRLM_02_01_MakeSureWifiOnActivity.class,NRLM_02_01_MakeSureWifiOnActivityPhone.class,this));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}else if(v == buttonRegister){
			
			// Same flow as the start button, except that willRegister is true, so the register
			// data screen opens when the chain finishes.
			pg = CandyUIUtility.showWaitProgress(this, getString(R.string.COMPLETING_ENROLLMENT));
			pg.show();					
			willRegister = true;
			
			if(CandyApplication.runIfDemo(new Runnable() {
				@Override
				public void run() {					
					onRefreshCompleted();
				}
			}, this)){
				return;
			}else{	
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						prepareToUploadData();						
					}
				}, 500);				
			}
		}		
	}
	
	//Upload data				
	private void prepareToUploadData(){
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {	
				// The pinger reports completion through onPingerComplete, which continues the
				// upload chain.
				pinger = new PelraLixPinger(getApplicationContext(),NRLM_04_01_CheckNetworkHomeActivity.this);
				pinger.start();
			}
		});		
	}
	
	@Override
	public void onPingerComplete(){
		// The pinger callback may not arrive on the UI thread, so completeEnrollmentDataRemote
		// posts the next step there.
		completeEnrollmentDataRemote();
	}
	
	private void completeEnrollmentDataRemote(){
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				checkMacApplianceExistence();	
			}
		});		
	}
	
	private void checkMacApplianceExistence(){
		// Reads the MAC under the same extra-info key that startUDP used for the network search.
		final String mac = Persistence.getExtraInfo("enrollment.data.mac",this);
		
		
		// Without internet the dialog is hidden and the chain stops here; the user can press the
		// button again to retry.
		if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
			CandyUIUtility.hideWaitProgress(this,pg);
			return;
		}					
		
		// checkToken runs the first runnable when the token is usable and the second one when it
		// is not. The lookup result returns through onApplianceExistanceSuccess or
		// onApplianceExistanceFail.
		CandyNetworkUtility.checkToken(this, new Runnable() {					
			@Override
			public void run() {
				ConnectionManager.checkExistingApplianceWithMac(mac,NRLM_04_01_CheckNetworkHomeActivity.this,NRLM_04_01_CheckNetworkHomeActivity.this);
					
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				Crashlytics.log("checkmacex " + this.getClass().getCanonicalName());
				CandyNetworkUtility.handleUnauthorized(NRLM_04_01_CheckNetworkHomeActivity.this);					
			}
		});		
	}
	
	@Override
	public void onApplianceExistanceFail(Throwable e, JSONObject errorResponse) {
		// Shows the exception message in the localized connection error, then releases the wait
		// dialog.
		CandyUIUtility.showNaivePopup(getString(R.string.GEN_ERROR), CandyStringUtility.internationalize(this, R.string.CHECKCONN, 
				new String[]{e.getMessage()}), getString(R.string.GEN_OK),this);	
		CandyUIUtility.hideWaitProgress(NRLM_04_01_CheckNetworkHomeActivity.this,pg);

	}

	/**
	 * The lookup result decides the path. A non-null appliance means the server already knows this
	 * MAC, so its record is updated with the new Wi-Fi credentials. A null result creates a new
	 * record from the temporary serial and MAC. Both paths end in onApplianceCreationSuccess.
	 */
	@Override
	public void onApplianceExistanceSuccess(final CandyAppliance appliance) {		
	
		final String applianceSerial = CandyDataManager.getEnrollmentTempSerial(this);
		final String encriptionKey = CandyDataManager.getEnrollmentEncriptionKey(this);
		final int security = CandyDataManager.getEnrollmentSecurity(this);
		final String ssid = CandyDataManager.getEnrollmentSSID(this);
		final String ssidpass = CandyDataManager.getEnrollmentPassword(this);
		final String mac = CandyDataManager.getEnrollmentMac(this);
		
		// Logs the literal text "null" when no MAC was stored.
		Utility.logMessage("Enrolment Mac address", (mac!=null)?mac:"null", this);	
		
		
		// The internet check is repeated because time has passed since the lookup; on failure the
		// dialog is hidden and the chain ends.
		if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
			CandyUIUtility.hideWaitProgress(NRLM_04_01_CheckNetworkHomeActivity.this,pg);
			return;
		}
		
		if(appliance != null){

			CandyNetworkUtility.checkToken(this, new Runnable() {	
				
				@Override
				public void run() {
					// Security is sent as text, for example 3 becomes "3"; the result comes back
					// through onApplianceUpdateSuccess or onApplianceUpdateFail.
					ConnectionManager.updateApplianceWithSerial(appliance,encriptionKey, ssid, ssidpass, security+"",NRLM_04_01_CheckNetworkHomeActivity.this,NRLM_04_01_CheckNetworkHomeActivity.this);
					
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					Crashlytics.log("onApplianceExistanceSuccess " + this.getClass().getCanonicalName());
					CandyNetworkUtility.handleUnauthorized(NRLM_04_01_CheckNetworkHomeActivity.this);					
				}
			});			
		
		}else{	

			CandyNetworkUtility.checkToken(this, new Runnable() {	
				
				@Override
				public void run() {
					// The result comes back through onApplianceCreationSuccess or
					// onApplianceCreationFailure.
					ConnectionManager.createNewApplianceWithSerial(applianceSerial, mac, encriptionKey, ssid, ssidpass, security+"", "", null, NRLM_04_01_CheckNetworkHomeActivity.this,NRLM_04_01_CheckNetworkHomeActivity.this);
					
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					CandyNetworkUtility.handleUnauthorized(NRLM_04_01_CheckNetworkHomeActivity.this);					
				}
			});				
		
		}
		
		
	}
	
	@Override
	public void onApplianceUpdateSuccess(CandyAppliance result) {
		// Records the uid and joins the creation path, so updated and newly created appliances are
		// saved the same way.
		uid = result.uid;
		this.onApplianceCreationSuccess(result);	
	}

	@Override
	public void onApplianceUpdateFail(Throwable e, JSONObject errorResponse) {
		// The update failure shows the exception message and ends the chain, with the dialog
		// hidden.
		CandyUIUtility.showNaivePopup("ERROR","Could not update appliance\n" + e.getMessage(), "Ok", this);		
		CandyUIUtility.hideWaitProgress(NRLM_04_01_CheckNetworkHomeActivity.this,pg);

	}
	
	@Override
	public void onApplianceCreationFailure(Throwable e,
			org.json.JSONObject errorResponse) {
		
		// The default text carries the exception. It is replaced only when errorResponse has
		// appliance.errors.mac_address and the first entry is "has already been taken". A
		// JSONException, such as a missing errors object, falls back to the general text without
		// exception details.
		String errorText = "Could not create appliance\nGeneral error :" + e.toString();
		
		try {
			if(errorResponse != null && !errorResponse.isNull("appliance")) {
				JSONObject errors = errorResponse.getJSONObject("appliance").getJSONObject("errors");
				if(!errors.isNull("mac_address")) {									
					JSONArray response = errors.getJSONArray("mac_address");
					if(response.getString(0).equals("has already been taken")) {
						errorText = "Mac Address has already been taken";
					}						
				}
			}
			
		} catch (JSONException e1) {		
			e1.printStackTrace();
			errorText = "Could not create appliance\nGeneral error";
		}		
		//Start main activity + error message
		CandyUIUtility.hideWaitProgress(NRLM_04_01_CheckNetworkHomeActivity.this,pg);
		
		// After the popup closes, the temporary enrollment data is cleared and the home screen
		// opens with a cleared task stack, which abandons this enrollment.
		CandyUIUtility.showNaivePopup("ERROR",errorText, "Ok", this,new Runnable() {
			

			@Override
			public void run() {
				
				final NRLM_04_01_CheckNetworkHomeActivity self = NRLM_04_01_CheckNetworkHomeActivity.this;
				CandyDataManager.clearEnrollmentTempData(self);
				
				Intent intent = new Intent(NRLM_04_01_CheckNetworkHomeActivity.this,Utility.detectPhone(APP_01_HomeActivity.class,APP_01_HomeActivityPhone.class,self));
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);				
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);				
				
			}
		});
	}

	
	@Override
	public void onApplianceCreationSuccess(CandyAppliance appliance) {
		// applianceConn decides in onApplianceSaved whether programs are downloaded; appliance is
		// kept for that download.
		uid = appliance.uid;
		applianceType = appliance.productType;
		applianceConn = appliance.connectivity;
		applianceInterface = appliance.interfaceType;
		
		this.appliance = appliance;
		
		// This status marks the appliance as confirmed until completeEnrollmentDataLocal removes
		// it.
		CandyDataManager.updateAppStatus("confirmed.appliance", this);
		
		// Locally collected enrollment data (model, IP, MAC, key and Wi-Fi credentials) overwrites
		// these fields of the server object before it is saved.
		String model = Persistence.getExtraInfo("enrollment.data.model",this);
		String mac = CandyDataManager.getEnrollmentMac(this);
		String ip = CandyDataManager.getEnrollmentIp(this);
		String encriptionKey = CandyDataManager.getEnrollmentEncriptionKey(this);
		String ssid = CandyDataManager.getEnrollmentSSID(this);
		String ssidpass = CandyDataManager.getEnrollmentPassword(this);
		int security = CandyDataManager.getEnrollmentSecurity(this);
		appliance.model = model;
		appliance.setIpAddress(ip);
		appliance.macAddress = mac;
		appliance.setEncryptionKey(encriptionKey);
		appliance.ssid = ssid;
		appliance.ssid_password = ssidpass;
		appliance.security = security+"";
		
		CandyDataManager.setEnrollmentTempUID(appliance.uid, this);
		saveApplianceInBG(appliance,this);		
	}
		
	/**
	 * Saves on a timer thread after 500 ms, then hands the purchase-date upload back to the UI
	 * thread through publishPurchaseDate.
	 */
	protected void saveApplianceInBG(final CandyAppliance appliance, Context context){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				CandyDataManager.saveConfiguredAppliance(appliance, NRLM_04_01_CheckNetworkHomeActivity.this);	
				publishPurchaseDate(appliance.uid);
			}
		}, 500);
	}
	
	private void publishPurchaseDate(final String uid){
		
		this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				__publishPurchaseDate(uid);
			}
			
		});
		
	}
	
	private void __publishPurchaseDate(String uid) {
		
		
		// The purchase date comes from NFC extra info "enroll.dg.date". It is parsed by
		// DateTimeUtility and formatted for the server by the register-data activity.
		Date date = DateTimeUtility.getDateYYYYMMDD(Persistence.getNFCExtraInfo("enroll.dg.date", this));		
		String stringDate = NRLM_01_02_RegisterApplianceDataActivity.getDateForServer(date);
		
		DateTimeUtility.getYYYY_MM_DD(date);
		
		// Success and failure both lead to onApplianceSaved, so a failed date upload does not
		// block enrollment; only success stores the date locally.
		ConnectionManager.updateApplianceWithDateReceipt(uid, stringDate, new Runnable() {
			
			@Override
			public void run() {
				onPurchaseDatePublished();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				onPurchaseDateNotPublished();
			}
		},this);
		
	}

	private void onPurchaseDateNotPublished(){
		
		// The failure path hides the dialog here, while the success path keeps it until
		// onRefreshCompleted.
		CandyUIUtility.hideWaitProgress(NRLM_04_01_CheckNetworkHomeActivity.this,pg);
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				onApplianceSaved();
			}
		}, 500);
		
	}
	
	private void onPurchaseDatePublished(){
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				
				
				Date date = DateTimeUtility.getDateYYYYMMDD(Persistence.getNFCExtraInfo("enroll.dg.date", NRLM_04_01_CheckNetworkHomeActivity.this));				
				// Re-reads and parses the same NFC date and stores it locally under the uid set in
				// onApplianceCreationSuccess.
				Persistence.updatePurchaseDate(uid, date, NRLM_04_01_CheckNetworkHomeActivity.this);				
				onApplianceSaved();
			}
		}, 500);
		
	}
	

	protected void onApplianceSaved(){
		// For "dual" connectivity, compared case-insensitively, downloadable programs are fetched
		// first and local completion runs in their callback. A missing manager raises a
		// RuntimeException instead of continuing.
		if("dual".equalsIgnoreCase(applianceConn)){
			if(CandyDownloadableProgramsManager.sharedManager()==null){
				throw new RuntimeException("download program manager null");
			}				
				
			CandyDownloadableProgramsManager.sharedManager().downloadDTDownloadableProgs(appliance,appliance.uid,new Runnable() {
				@Override
				public void run() {
					completeEnrollmentDataLocal();
				}
			}, this);
		}
		else
		{
			// Any other connectivity goes straight to local completion on the UI thread.
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					completeEnrollmentDataLocal();					
				}
			});				
		}		
	}	
	
	private void completeEnrollmentDataLocal(){
		
		// Marks that something is enrolled and removes the in-progress statuses, including the
		// confirmed.appliance status set during creation.
		CandyDataManager.updateAppStatus("already.enrolled.something", this);
		CandyDataManager.removeStatus("enrolling.appliance", this);
		CandyDataManager.removeStatus("confirmed.appliance", this);
		CandyDataManager.removeStatus("not.ready.to.enroll.something", this);	
		
		
		// The IP was stored by applianceFound during the UDP search; both values are normalized
		// before the enrolling appliance is updated.
		String ip = Persistence.getExtraInfo("enrollment.data.ip",this);
		String macAddress = Persistence.getExtraInfo("enrollment.data.mac",this);		
		CandyDataManager.updateEnrollingAppliance(CandyDataManager.getEnrollmentTempType(this), CandyStringUtility.normalize(ip),CandyStringUtility.normalize(macAddress), this);
				
		
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		
				// Registration must come before the refresh so that onRefreshCompleted reaches
				// this activity; that method deregisters again.
				Utility.getSharedDataManager(NRLM_04_01_CheckNetworkHomeActivity.this).registerForNotification(NRLM_04_01_CheckNetworkHomeActivity.this);
				Utility.getSharedDataManager(NRLM_04_01_CheckNetworkHomeActivity.this).refreshConfiguredAppliances(NRLM_04_01_CheckNetworkHomeActivity.this);
				
			}
		});		
	}	
	
	
	
	@Override
	public void onRefreshCompleted() {
		// Dismisses the dialog only if it is showing; pg is set to null only in that case.
		if (pg != null) {
			if (pg.isShowing()) {
				pg.dismiss();
				pg = null;
			}
		}
		
		String connType = CandyDataManager.getEnrollmentTempConnectionType(this);
		Utility.getSharedDataManager(this).deregisterForNotification(this);
		
		// The register path opens the appliance data screen with the uid as "appliance.uid". If
		// starting it throws, the exception is printed and this activity stays open.
		if(willRegister){			
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","============================================================");
			Log.e("[utility]","PRE");
				
				try{
					Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_01_02_RegisterApplianceDataActivity.class,NRLM_01_02_RegisterApplianceDataActivityPhone.class,this));
					Log.e("[utility]","POST");
					intent.putExtra("appliance.uid", uid);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
					Log.e("[utility]","POST0");
				}catch (Exception ex){
					Log.e("[utility]","POST1");
					ex.printStackTrace();					
				}
				Log.e("[utility]","POST2");
			
		}
		else
		{
			// The completed path flags the enrollment as done and logs it. The "wifible"
			// connection type opens the NFC ask-for-register screen; any other value, including
			// null, opens the home screen.
			CandyApplication.completedEnrollment = true;
			CandyAnalyticsManager.getInstance().logPage("_enrolled");			
			
			Intent intent = null;			
			if(connType!=null && connType.equalsIgnoreCase("wifible"))
			{				
				intent = new Intent(getApplicationContext(),Utility.detectPhone(NRLM_NFC_04_AskForRegisterActivity.class,NRLM_NFC_04_AskForRegisterPhoneActivity.class,this));
			}
			else
			{
				intent = new Intent(getApplicationContext(), Utility.detectPhone(APP_01_HomeActivity.class,APP_01_HomeActivityPhone.class,this));
			}
			
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}		
	}	
	
	@Override
	public void dataReady() {		
	}	
	
	protected void startUDP() {		
		// Searches for the MAC saved under "enrollment.data.mac"; results arrive through
		// applianceFound or applianceNotFound.
		String mac = Persistence.getExtraInfo("enrollment.data.mac", this);
		Log.d("Appliance mac","Enrolled appliace mac: "+mac );
		udpHandler = new CandyUDPHandler();
		udpHandler.delegate = this;
		udpListener = new CandyUDPListener(udpHandler);		
		udpListener.search(mac);
	}

	private void stopUDP() {
		// Also stops the progress animation, so the ball halts on both a found and a not-found
		// result.
		stopProgressTimer();
		if (udpHandler != null)
			udpHandler.delegate = null;
		if (udpListener != null) {
			udpListener.terminate();
		}
	}

	@Override
	public void applianceFound(ApplianceInfo apInfo) {
		
		// Stores the discovered IP for completeEnrollmentDataLocal, switches to the connected
		// state on the UI thread, and then ends the search.
		Persistence.setExtraInfo("enrollment.data.ip", apInfo.ip,this);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				onConnected();			
			}
		});
		
		stopUDP();
	}

	@Override
	public void applianceNotFound() {
		// Switches to the not-found state and ends the search and animation.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onNotFound();		
				
			}
		});
		
		stopUDP();
	}

	public void startProgressTimer() {
		// Stopping any earlier timer first keeps a single ticking timer. The new one is non-daemon
		// and ticks immediately, then every 1000 ms until stopUDP cancels it.
		progressBall.reset();
		stopProgressTimer();
		if (barTimer == null) {
			barTimer = new Timer("bar-updater", false);
		}
		
		barTimer.scheduleAtFixedRate(new UpdateProgressTaskTimer(), 0, 1000);
	}

	public void stopProgressTimer() {

		if (barTimer != null) {
			barTimer.cancel();
			barTimer = null;
		}
	}

	private class UpdateProgressTaskTimer extends TimerTask {
		@Override
		public void run() {		
			// From 0 the value goes 20, 40, 60, 80, 100 and then stays at 100. Each tick also
			// steps the ball on the UI thread.
			barValue = barValue + 20;
			if (barValue > 100)
				barValue = 100;
			NRLM_04_01_CheckNetworkHomeActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					updateProgressBar();
				}
			});
		}
	}

	private void updateProgressBar() {
		progressBall.step();
	}	
	
	@Override
	public void onTimerExpired() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utility.showExpiredEnrollment(NRLM_04_01_CheckNetworkHomeActivity.this);
			}
		});			
	}	
	
}
