/*
 * Sends the Wi-Fi credentials to the appliance over Bluetooth Low Energy, reusing the parent Wi-Fi
 * SSID settings screen and replacing only its sending step. onCreate builds the presenter with the
 * device address taken from the intent. trySendData makes a fresh key and hands it to the
 * presenter with the SSID, password and security type. The presenter then calls back onSuccess or
 * onError. onSuccess stores the MAC address and security values, then sends the phone's last known
 * location to the user profile, whose result arrives in onUserUpdateSuccess or onUserUpdateFail.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import it.pelralix.core.R;
import it.pelralix.core.activities.enrollment.ble.presenter.BLESendSSIDPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.UserUpdateInterface;
import it.pelralix.core.persistence.Persistence;

public class NRLM_BLE_SettingsSSID extends NRLM_03_02_WifiSettingsSSID implements BLESendSSIDPresenter.BLESendSSIDPresenterDelegate, UserUpdateInterface {
	/**
	 * Created in onCreate and released and nulled in onDestroy; trySendData uses it without a null
	 * check, so it must only run while the activity is alive.
	 */
	BLESendSSIDPresenter presenter;

	/**
	 * Intent extra key under which the starting screen must put the device address; without it
	 * getStringExtra returns null and the presenter gets a null address.
	 */
	public static final String BIANCA_ADDRESS = "BIANCA_ADDRESS";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String deviceAddress = getIntent().getStringExtra(BIANCA_ADDRESS);

		presenter = new BLESendSSIDPresenter(this);
		presenter.deviceAddress = deviceAddress;
	}

	@Override
	protected void logPage() {
		CandyAnalyticsManager.getInstance().logPage("_enrollment_BLE_configure");
	}

	@Override
	protected void initUI() {
		super.initUI();
		try {
			// This flow overrides the timer hooks to do nothing, so the countdown view inherited
			// from the parent layout is hidden; the null check covers layouts without it.
			View v = findViewById(R.id.enrollment_timer_container);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			//its normal, timer is not present
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and the reset make sure the presenter is released at most once.
		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
	}

	@Override
	protected void trySendData(String ssid, String pwd, int security, String mac) {
		// A new key is made for every attempt and kept in the inherited enrollmentKey field, so
		// the parent class can still read the key sent to the appliance after the callback.
		enrollmentKey = CandySecurityUtility.calculateEncriptionKey();
		presenter.sendEnrollmentCommand(ssid, pwd, security, enrollmentKey);
	}

	/**
	 * Left empty so the parent's enrollment timer does not run in the Bluetooth flow.
	 */
	@Override
	protected void startEnrollTime() {
		//do nothing
	}

	@Override
	protected void stopEnrollTimer() {
		//do nothing
	}

	@Override
	public void onSuccess(String macAddress2) {
		// Stores the MAC address reported by the presenter before the security values are saved.
		Persistence.setExtraInfo("enrollment.data.mac", macAddress2, this);
		saveSecurityValues();

		// Runs asynchronously; its outcome does not affect the enrollment result.
		saveLocationValues();
	}

	public void saveLocationValues()
	{
		FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
		// getLastLocation can yield a null Location when the device has no cached fix; in that
		// case nothing is sent.
		Task<Location> task =client.getLastLocation();
		// A listener registered with an Activity is removed when the activity stops, so a late
		// result after leaving the screen is dropped.
		task.addOnSuccessListener(this, new OnSuccessListener<Location>()
		{
			@Override
			public void onSuccess(final Location location) {
				if (location != null) {
					// The first runnable updates the profile; the second hands the unauthorized
					// case to handleUnauthorized.
					CandyNetworkUtility.checkToken(NRLM_BLE_SettingsSSID.this, new Runnable() {
						@Override
						public void run() {
							CandyUserData user= CandyDataManager.loadUserData(NRLM_BLE_SettingsSSID.this);
							// Coordinates are stored as text, so a latitude of 45.5 becomes
							// "45.5".
							user.homeLatitude = String.valueOf(location.getLatitude());
							user.homeLongitude = String.valueOf(location.getLongitude());
							// Passing this as the UserUpdateInterface routes the result to
							// onUserUpdateSuccess or onUserUpdateFail below.
							ConnectionManager.updateUserData(user,null,false,NRLM_BLE_SettingsSSID.this,NRLM_BLE_SettingsSSID.this);
						}
					}, new Runnable() {
						@Override
						public void run() {
							CandyNetworkUtility.handleUnauthorized(NRLM_BLE_SettingsSSID.this);
						}
					});
				}
			}
		});
	}

	@Override
	public void onError(Throwable error) {
		CandyAnalyticsManager.getInstance().logPage("_enrollment_BLE_configure_error");
		// The inherited wait dialog pd must be hidden before the popup appears.
		CandyUIUtility.hideWaitProgress(this, pd);

		CandyUIUtility.showNaivePopup(
				getString(R.string.app_name),
				getString(R.string.CNY_ERROR_BLUETOOTH),
				getString(R.string.CNY_RETRY),
				getString(R.string.CNY_PROCEEDWIFI),
				this,
					() -> {
						//Retry
						pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
						// Retry shows a new wait dialog and starts sending again through the
						// inherited sendData.
						pd.show();
						sendData();
					},

					() -> {

						//ProceedViaWifi
						Intent enrollIntent = new Intent(getApplicationContext(), Utility.detectPhone(NRLM_02_01_MakeSureWifiOnActivity.class, NRLM_02_01_MakeSureWifiOnActivityPhone.class, this));
						startActivity(enrollIntent);
						overridePendingTransition(0, 0);
						this.finish();
					});

	}
	@Override
	public void onUserUpdateFail(Throwable error) {
		// Only logged; a failed coordinate update leaves the enrollment unchanged.
		Log.d(getClass().getSimpleName(), "Registes coordinates failed");
	}

	@Override
	public void onUserUpdateSuccess() {
		Log.d(getClass().getSimpleName(), "Registes coordinates success");
	}
}
