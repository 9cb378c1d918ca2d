/*
 * Collects the home Wi-Fi SSID, password and WEP/WPA choice, pre-filled from stored enrollment or
 * default values, and sends them to the appliance through ConnectionManager.configureAppliance. On
 * success the values are saved, and a Timer checks every 5 s whether the phone is on the chosen
 * network. A match opens the NRLM_04_01 screen; too many misses open the NRLM_03_05 screen. The
 * enrollment countdown runs only between onResume and onPause. The network poll stops only on a
 * match, on giving up, on timer expiry or in onDestroy. In demo mode nothing is sent and only the
 * poll runs.
 */
package it.pelralix.core.activities.enrollment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyConfigurationInterface;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The configuration callbacks report the outcome of configureAppliance, and onTimerExpired reports
 * the end of the enrollment countdown; the phone subclass reuses all of this unchanged.
 */
public class NRLM_03_02_WifiSettingsSSID extends CandyActivity implements View.OnClickListener, TextView.OnEditorActionListener,
		CandyConfigurationInterface, CandyEnrollmentInterface{

	protected TextView lblConnection;
	private TextView lblNetworkTitle;
	private TextView lblNetwork;
	private EditText txtInputNetwork;
	private TextView lblNetworkPass;
	private EditText txtNetworkPass;
	private TextView txtLabelPassword;
	private TextView lblChangeNetwork;
	private TextView lblNext;

	private ImageButton buttonChangeNetwork;
	private ImageButton buttonNext;
	private Button buttonPassTelecom;

	/**
	 * ssid, password and security start from storage in initUI, are overwritten from the inputs on
	 * Next, and are persisted in saveSecurityValues.
	 */
	private String ssid;
	private String password;
	/**
	 * 2 means WEP and 3 means WPA, both when pre-filling the radio buttons and when reading them
	 * back on Next.
	 */
	private int security;
	private RadioButton radioWEP;
	private RadioButton radioWPA;

	private TextView txtTimer;
	private Timer enrollmentTimer;

	/**
	 * Created lazily and set to null when cancelled, so a later start builds a new Timer, since a
	 * cancelled one cannot schedule again.
	 */
	private Timer networkCheckerTimer;
	private int tryNumber;
	/**
	 * Polling gives up once tryNumber exceeds this. With 6, the seventh mismatch, about 35 s after
	 * polling starts, ends the wait; demo mode lowers it to 1, so it ends on the second mismatch
	 * at about 10 s.
	 */
	public int MAX_TRY = 6;

	/**
	 * A fresh key from calculateEncriptionKey on every send, passed to the appliance and saved
	 * with the enrollment values.
	 */
	protected String enrollmentKey;
	/**
	 * Shown on Next and hidden by a configuration failure, by either navigation or by timer
	 * expiry.
	 */
	protected ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_03_02_wifisetting_withssid);

		initUI();
		// Set after initUI, which does not read MAX_TRY, so only the network poll sees the lowered
		// value.
		if(CandyApplication.isDemo(this))
			MAX_TRY = 1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		logPage();
	}

	protected void logPage() {
		CandyAnalyticsManager.getInstance().logPage("_enrollment_configure__wifi");
	}

	protected void initUI()
	{
		String applianceName = CandyStringUtility.firstLetterUppercase(CandyStringUtility.localizeAppliance(CandyDataManager.getEnrollmentTempType(this),this));

		// Phones place the appliance shelf in a RelativeLayout; other devices insert it into a
		// LinearLayout and bring the scroller to the front.
		if(Utility.isPhone(this)) {
			RelativeLayout scroller = (RelativeLayout) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this,CandyDataManager.getEnrollmentTempType(this),scroller);
		} else {
			View scroller = findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances);
			scroller.bringToFront();
			LinearLayout scrollerInsertPoint = (LinearLayout) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this,CandyDataManager.getEnrollmentTempType(this),scrollerInsertPoint);
		}

		lblConnection = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_appliance_registration);
		CandyUIUtility.setFontCandaraBold(lblConnection,this);
		lblConnection.setText(CandyStringUtility.internationalize(this, R.string.ENR_3_03_CONFIGURE_WIFI, new String[]{applianceName}));

		lblNetworkTitle = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_ntw);
		CandyUIUtility.setFontCrosbell(lblNetworkTitle, this);

		lblNetwork = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntw);
		CandyUIUtility.setFontCrosbell(lblNetwork,this);

		txtInputNetwork = (EditText) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwssid);
		CandyUIUtility.setFontCrosbell(txtInputNetwork,this);

		lblNetworkPass = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_ntwpass);
		CandyUIUtility.setFontCrosbell(lblNetworkPass,this);

		txtNetworkPass = (EditText) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass);
		CandyUIUtility.setFontCrosbell(txtNetworkPass,this);
		txtNetworkPass.setOnEditorActionListener(this);

		txtLabelPassword = (TextView)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_txt_ntwpass_lbl);
		CandyUIUtility.setFontCrosbell(txtLabelPassword, this);

		buttonChangeNetwork = (ImageButton) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_changenetwork);
		buttonChangeNetwork.setOnClickListener(this);

		lblChangeNetwork = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_changenetwork);
		CandyUIUtility.setFontCrosbell(lblChangeNetwork,this);

		buttonNext = (ImageButton) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next);
		buttonNext.setOnClickListener(this);

		lblNext = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_next);
		CandyUIUtility.setFontCrosbell(lblNext,this);

		buttonPassTelecom = (Button)findViewById(R.id.debug_telecom_passwd);
		buttonPassTelecom.setOnClickListener(this);

		radioWEP = (RadioButton)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_wep_option);
		CandyUIUtility.setFontCrosbell(radioWEP,this);
		radioWPA = (RadioButton)findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_wpa_option);
		CandyUIUtility.setFontCrosbell(radioWPA,this);

		CandyUIUtility.initNavigation(2,this);

		this.txtTimer = (TextView)findViewById(R.id.enrollment_timer);
		CandyUIUtility.initQuitButton(this);

		// When ifNotFirstEnrollment returns false, the stored enrollment SSID is shown and the
		// change-network label made visible. Otherwise the stored default SSID, password and
		// security fill the form, with demo placeholders replacing them in demo mode.
		if(!Utility.ifNotFirstEnrollment(this))
		{

			this.ssid = CandyDataManager.getEnrollmentSSID(this);

			this.txtInputNetwork.setText(CandyStringUtility.stripDoubleQuote(ssid));
			this.lblNetwork.setText(CandyStringUtility.stripDoubleQuote(ssid));
			this.lblChangeNetwork.setVisibility(View.VISIBLE);
		}
		else
		{
			this.ssid = CandyDataManager.getDefaultSSID(this);
			if(CandyApplication.isDemo(this))
				this.ssid = "Network casa";

			this.password = CandyDataManager.getDefaultPassword(this);
			if(CandyApplication.isDemo(this))
				this.password = "*********";

			this.security = CandyDataManager.getDefaultSecurity(this);

			this.lblNetwork.setText(CandyStringUtility.stripDoubleQuote(ssid));
			this.txtInputNetwork.setText(CandyStringUtility.stripDoubleQuote(ssid));

			// Any stored value other than 2 selects WPA, so exactly one radio button is checked in
			// this branch.
			if(this.security == 2)
			{
				this.radioWEP.setChecked(true);
			}
			else {
				this.radioWPA.setChecked(true);
			}

			// A saved password locks the form to the stored network
			if((password!=null)&&(!password.isEmpty()))
			{
				// The hidden field still carries the password because formValid and onClick read
				// txtNetworkPass, not the label.
				this.txtNetworkPass.setText(password);
				this.txtNetworkPass.setVisibility(View.GONE);

				this.txtLabelPassword.setText(password);
				this.txtLabelPassword.setVisibility(View.VISIBLE);
				try
				{
					// setBackground exists only from API 16, so older versions use
					// setBackgroundDrawable; an exception here is ignored and the field is still
					// disabled below.
					if (Build.VERSION.SDK_INT >= 16)
					{
						txtNetworkPass.setBackground(null);
					}
					else
					{
						txtNetworkPass.setBackgroundDrawable(null);
					}
				}
				catch(Exception e){}
				this.txtNetworkPass.setEnabled(false);
				this.radioWEP.setEnabled(false);
				this.radioWPA.setEnabled(false);

				this.buttonChangeNetwork.setVisibility(View.INVISIBLE);
				this.lblChangeNetwork.setVisibility(View.INVISIBLE);

			}
		}
		// The button stays invisible in every branch.
		this.buttonPassTelecom.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		// The countdown pauses with the screen, but the network poll keeps running while paused.
		this.stopEnrollTimer();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops a pending task from navigating away from a destroyed activity.
		this.stopCheckForCorrectNetwork();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.startEnrollTime();
	}
	protected void startEnrollTime()
	{
		// The returned Timer is kept so stopEnrollTimer cancels that same instance.
		this.enrollmentTimer = Utility.startEnrollmentTimer(this, this, txtTimer);
	}

	protected void stopEnrollTimer()
	{
		Utility.stopEnrollmentTimer(enrollmentTimer);
	}

	@Override
	public void onClick(View v) {
		if(v == this.buttonNext) {
			// formValid sets the error on the password field, and nothing is sent.
			if(!formValid())
				return;

			// If neither radio button is checked, the previous security value is kept.
			if (this.radioWEP.isChecked())
				this.security = 2;
			else if (this.radioWPA.isChecked())
				this.security = 3;

			this.pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
			this.pd.show();

			// The inputs are copied into the fields just before sendData, so the send and the
			// later save use what was typed.
			this.password = this.txtNetworkPass.getText().toString();
			this.ssid = this.txtInputNetwork.getText().toString();
			sendData();
		}
		else if(v == this.buttonChangeNetwork) {
			this.lblNetwork.setVisibility(View.GONE);
			this.txtInputNetwork.setVisibility(View.VISIBLE);
		}
		else if(v == this.buttonPassTelecom){
			// Fills the password field with a fixed value; initUI makes this button invisible.
			this.txtNetworkPass.setText("<WIFI_PASSWORD>");
		}
	}

	protected void sendData() {
		this.trySendData(this.ssid, this.password, this.security, System.getProperty("candy.appliance.ap", "192.168.0.1"));
	}

	private boolean formValid() {
		// A missing password is reported before the length limit, which is shared with
		// NRLM_03_03_WifiSettingsnossid.MAX_PASS_LEN.
		if(!CandyStringUtility.checkStringMandatory(this.txtNetworkPass.getText().toString()))
		{
			this.txtNetworkPass.setError(getText(R.string.ERROR_PASSWORD_MISSING));
			return false;
		}

		if(!CandyStringUtility.checkStringMaxLength(this.txtNetworkPass, NRLM_03_03_WifiSettingsnossid.MAX_PASS_LEN))
		{
			this.txtNetworkPass.setError(CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_MAX_LENGTH_IS, new String[]{"" + NRLM_03_03_WifiSettingsnossid.MAX_PASS_LEN}));
			return false;
		}

		return true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(v == this.txtNetworkPass) {
			// Only hides the keyboard on Go; returning false lets the default editor action still
			// run.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		return false;
	}

	protected void trySendData(String ssid, String pass, int secu, String ip) {
		// When runIfDemo returns true the method ends here, so demo mode only starts the network
		// poll; tryNumber is not reset on this path.
		if(CandyApplication.runIfDemo(new Runnable() {
			@Override
			public void run() {
					startCheckForCorrectNetwork();
			}
		},this))
			return;
		String interf = CandyDataManager.getEnrollmentTempInterface(this);
		String conType = CandyDataManager.getEnrollmentTempConnectionType(this);
		Washer.WasherType type = Washer.getType(interf,conType);

		// True for every washer type except the five listed. It switches how cleanSSID and
		// cleanPassword normalise values, and the poll recomputes it the same way.
		boolean isOtherThanNewTypes = !(type.equals(Washer.WasherType.BIANCA) || type.equals(Washer.WasherType.RED_DEVIL_AXI) || type.equals(Washer.WasherType.RED_DEVIL_AXI_AD) || type.equals(Washer.WasherType.RED_DEVIL_TFT) || type.equals(Washer.WasherType.RED_DEVIL_TFT_AD));

		// Cleans the ssid field rather than the parameter; sendData passes that same field, so
		// both hold the same text.
		String cleanSsid = CandyStringUtility.cleanSSID(this.ssid,isOtherThanNewTypes);
		// The cleaned password overwrites the field, so saveSecurityValues stores the cleaned
		// password alongside the uncleaned SSID.
		this.password = CandyStringUtility.cleanPassword(pass, isOtherThanNewTypes);
		this.enrollmentKey = CandySecurityUtility.calculateEncriptionKey();
		this.security = secu;

		// The outcome arrives through onConfigurationSuccessful or onConfigurationFailure on this
		// activity.
		ConnectionManager.configureAppliance(cleanSsid,this.password,this.security,ip,this.enrollmentKey,this,this);
	}

	@Override
	public void onConfigurationFailure(Throwable throwable) {
		CandyUIUtility.showNaivePopup("ERROR", "Could not complete sending settings\nCause "+ throwable.getMessage(), "Ok", this);
		// Hiding the dialog returns control to the form so Next can be pressed again; nothing has
		// been saved.
		CandyUIUtility.hideWaitProgress(this,this.pd);
	}

	@Override
	public void onConfigurationSuccessful(String ipAddress) {
		// Values are saved and polling starts only after the appliance has accepted the settings.
		this.saveSecurityValues();
	}
public void saveSecurityValues()
{
	// Storing the defaults as well means the next enrollment pre-fills, and, if the password is
	// non-empty, locks the form to this network.
	Utility.saveEnrollmentValues(ssid,password,security,enrollmentKey,this);
	Utility.saveDefaultValues(ssid,password,security,this);

	// Resetting here gives each successful send the full MAX_TRY allowance.
	this.tryNumber=0;
	this.startCheckForCorrectNetwork();
}
	private void startCheckForCorrectNetwork() {
		// An existing Timer is reused. The first check runs after 5 s and then every 5 s, on a
		// non-daemon thread named ssidsanity.
		if(this.networkCheckerTimer == null)
			this.networkCheckerTimer = new Timer("ssidsanity",false);
		this.networkCheckerTimer.scheduleAtFixedRate(new NetworkCheckerTaskTimer(), 5000, 5000);
	}

	private void stopCheckForCorrectNetwork() {
		if(this.networkCheckerTimer != null) {
			this.networkCheckerTimer.cancel();
			this.networkCheckerTimer = null;
		}
	}

	/**
	 * Runs on the Timer thread. The desired and current SSIDs are cleaned with the same type flag,
	 * so they are compared in the same normalised form.
	 */
	class NetworkCheckerTaskTimer extends TimerTask {
		@Override
		public void run() {
			Log.d("TESTINGCHECK", "checking network");
			String devicetype = CandyDataManager.getEnrollmentTempInterface(NRLM_03_02_WifiSettingsSSID.this);
			String connectionType = CandyDataManager.getEnrollmentTempConnectionType(NRLM_03_02_WifiSettingsSSID.this);
			Washer.WasherType type = Washer.getType(devicetype, connectionType);
			boolean isOtherThanNewTypes = !(type.equals(Washer.WasherType.BIANCA) || type.equals(Washer.WasherType.RED_DEVIL_AXI) || type.equals(Washer.WasherType.RED_DEVIL_AXI_AD) || type.equals(Washer.WasherType.RED_DEVIL_TFT) || type.equals(Washer.WasherType.RED_DEVIL_TFT_AD));

			String desired = CandyStringUtility.cleanSSID(ssid, isOtherThanNewTypes);
			String actual = CandyStringUtility.cleanSSID(CandyNetworkUtility.getSSID(NRLM_03_02_WifiSettingsSSID.this), isOtherThanNewTypes);
			// A match stops polling and moves on; a mismatch counts toward MAX_TRY.
			if(actual.equals(desired)) {
				stopCheckForCorrectNetwork();
				moveToStartPage();
			}
			else {
				tryNumber++;
				if(tryNumber > MAX_TRY) {
					stopCheckForCorrectNetwork();
					moveToNormalPage();
				}
			}
		}
	}

	private void moveToNormalPage()
	{
		// Only the dialog dismissal is posted to the UI thread; startActivity and finish run
		// directly on the Timer thread.
		runOnUiThread(new Runnable() {
			public void run() {
				CandyUIUtility.hideWaitProgress(NRLM_03_02_WifiSettingsSSID.this, NRLM_03_02_WifiSettingsSSID.this.pd);
			}
		});
		// Utility.detectPhone chooses between the two activity classes, and the zero transition
		// replaces this screen without animation.
		Intent i = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_03_05_WillSwitchWifiToHomeActivity.class,NRLM_03_05_WillSwitchWifiToHomeActivityPhone.class,this));
		this.startActivity(i);
		this.finish();
		overridePendingTransition(0, 0);
	}

	private void moveToStartPage()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				CandyUIUtility.hideWaitProgress(NRLM_03_02_WifiSettingsSSID.this, NRLM_03_02_WifiSettingsSSID.this.pd);
			}
		});
		// Same sequence as moveToNormalPage, taken when the phone is on the chosen network.
		Intent i = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_04_01_CheckNetworkHomeActivity.class,NRLM_04_01_CheckNetworkHomeActivityPhone.class,this));
		this.startActivity(i);
		this.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onTimerExpired()
	{
		// Polling stops first so no navigation follows the expiry; the dialog is dismissed and the
		// expiry message shown on the UI thread.
		stopCheckForCorrectNetwork();
		runOnUiThread(new Runnable() {
			public void run() {
				if(NRLM_03_02_WifiSettingsSSID.this.pd != null && pd.isShowing()){
					pd.dismiss();
					NRLM_03_02_WifiSettingsSSID.this.pd = null;
				}
				Utility.showExpiredEnrollment(NRLM_03_02_WifiSettingsSSID.this);
			}
		});
	}
}
