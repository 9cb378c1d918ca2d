/*
 * Shows the settings screen for one appliance whose details arrive as a serialized string map in
 * the intent extras. It shows model, serial and purchase date, and offers a list of buttons:
 * manual, online help, and a third one only when the "dng" extra is present. Removal is a chain of
 * steps. The remove button opens a confirm popup, or shows a message in demo mode. Confirm shows a
 * progress dialog and, 500 ms later, runs demo, network and token checks on the UI thread. It then
 * removes the appliance on the server and, 200 ms after success, removes it from local storage.
 * Last, it restarts the home screen in a fresh task. initUI fills the applianceId, type, model and
 * serial fields that every later step reads. The progressDialog field is shared across these
 * steps.
 */
package it.pelralix.core.appliances;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasher;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterPhoneActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDateActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyConstants;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class APP_02_SettingsActivity extends CandyActivity implements
		View.OnClickListener {

	/**
	 * Extras key for the appliance map; the keys read from it are "id", "type", "model", "serial"
	 * and "date".
	 */
	public static final String SETTINGS_APPLIANCE_KEY = "SETTINGS_APPLIANCE_KEY";
	private HashMap<String, String> applianceInfo = null;
	private ImageButton imgButtonConfirm;
	private ImageButton imgButtonCancel;
	private ImageButton imgButtonRemove;
	private View popupRemoveContainer;
	private ImageButton imgBtnBack;

	private String applianceId, type, model, serial;
	private ProgressDialog progressDialog;
	private static final String DNG = "dng";

	protected boolean useDNG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_02_settings);

		Bundle extras = getIntent().getExtras();
		this.applianceInfo = (HashMap<String, String>) extras
				.getSerializable(SETTINGS_APPLIANCE_KEY);
		// Only the presence of the key matters, not its value; it controls whether getModel adds
		// the third button.
		this.useDNG = extras.containsKey(DNG);

		initUI();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// For example, type "washer" is logged as page "_washer_settings".
		String page = applianceInfo.get("type") + "_settings";
		CandyAnalyticsManager.getInstance().logPage("_" + page);
	}

	protected void initUI() {

		this.applianceId = applianceInfo.get("id");
		this.type = applianceInfo.get("type");
		this.model = applianceInfo.get("model");
		this.serial = applianceInfo.get("serial");
		String tmpdate = applianceInfo.get("date");
		String whiteThread = tmpdate;
		if (tmpdate != null) {
			// Each "-" becomes one backslash character (the literal "\\" is a single backslash),
			// so "x-y" becomes "x\y". A null date stays null.
			whiteThread = tmpdate.replace("-", "\\");
		}

		final String date = whiteThread;

		// Tablets build the shelf inside an inner linear layout; phones build it in the outer
		// relative layout.
		if (!Utility.isPhone(this)) {
			findViewById(R.id.activity_appliance_settings_scroll_appliances)
					.bringToFront();

			LinearLayout enrollingShelfLayout = (LinearLayout) findViewById(R.id.activity_appliance_settings_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, type,
					enrollingShelfLayout);
		} else {
			RelativeLayout enrollingShelfLayout = (RelativeLayout) findViewById(R.id.activity_appliance_settings_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, type,
					enrollingShelfLayout);
		}

		TextView tmptxtView = (TextView) findViewById(R.id.activity_appliance_settings_lbl_title);
		CandyUIUtility.setFontCandaraBold(tmptxtView, this);

		final String st = CandyStringUtility.localizeAppliance(type, this);

		tmptxtView.setText(CandyStringUtility.internationalize(this,
				R.string.AS_APPLIANCE_SETTING, new String[] { st }));

		tmptxtView = (TextView) findViewById(R.id.activity_appliance_settings_data_lbl_model);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);
		tmptxtView.setText(CandyStringUtility.internationalize(this,
				R.string.AS_MODEL, new String[] { model }));

		tmptxtView = (TextView) findViewById(R.id.activity_appliance_settings_data_lbl_serial);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);
		tmptxtView.setText(CandyStringUtility.internationalize(this,
				R.string.AS_SERIAL_NUMBER, new String[] { serial }));

		TextView txtViewPurchDate = (TextView) findViewById(R.id.activity_appliance_settings_data_lbl_purchase);
		CandyUIUtility.setFontCrosbell(txtViewPurchDate, this);
		txtViewPurchDate.setText(CandyStringUtility.internationalize(this,
				R.string.AS_PURCHASE_DATE, new String[] { date }));

		// Empty or literal "null" dates hide the label. A null date fails the first check, so its
		// label stays visible.
		if (date != null && (date.equals("") || date.equals("null")))
			txtViewPurchDate.setVisibility(View.INVISIBLE);

		imgBtnBack = (ImageButton) findViewById(R.id.activity_app_02_settings_imagebutton_back);
		imgBtnBack.setOnClickListener(this);

		tmptxtView = (TextView) findViewById(R.id.activity_app_02_home_settings_txt_back);
		CandyUIUtility.setFontBackButton(tmptxtView, this);

		imgButtonConfirm = (ImageButton) findViewById(R.id.activity_app_02_settings_remove_imagebutton_confirm);
		imgButtonConfirm.setOnClickListener(this);

		tmptxtView = (TextView) findViewById(R.id.activity_app_02_settings_remove_txt_confirm);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);

		imgButtonCancel = (ImageButton) findViewById(R.id.activity_app_02_settings_remove_imagebutton_cancel);
		imgButtonCancel.setOnClickListener(this);

		tmptxtView = (TextView) findViewById(R.id.activity_app_02_settings_remove_text_txt_cancel);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);

		tmptxtView = (TextView) findViewById(R.id.activity_app_02_settings_remove_text);

		String bodyText;

		// The type "washer-nfc" gets its own removal text; every other type shares the generic
		// one.
		if (type.equals("washer-nfc"))
			bodyText = CandyStringUtility.internationalize(this,
					R.string.NFC_REMOVE_FROM_SERVER_BODY, new String[] {});
		else
			bodyText = CandyStringUtility.internationalize(this,
					R.string.REMOVE_FROM_SERVER_BODY, new String[] {});
		tmptxtView.setText(bodyText);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);

		tmptxtView = (TextView) findViewById(R.id.activity_app_02_settings_remove_title);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);

		imgButtonRemove = (ImageButton) findViewById(R.id.activity_appliance_settings_imagebutton_remove);
		imgButtonRemove.setOnClickListener(this);

		tmptxtView = (TextView) findViewById(R.id.activity_appliance_settings_txt_remove);
		CandyUIUtility.setFontCrosbell(tmptxtView, this);

		this.popupRemoveContainer = findViewById(R.id.activity_app_02_settings_remove_popup);
		// The confirm popup is raised so it draws over the scroll content when made visible.
		this.popupRemoveContainer.bringToFront();

		this.initButtons();
	}

	protected void initButtons() {
		RecyclerView list = (RecyclerView) findViewById(R.id.scrollview);

		// use a linear layout manager
		list.setLayoutManager(new LinearLayoutManager(this));

		// specify an adapter
		list.setAdapter(new SettingsButtonAdatpter());
	}

	@Override
	public void onClick(View v) {
		// Leaving through back uses no transition animation, the same as onBackPressed.
		if (v == imgBtnBack) {
			finish();
			overridePendingTransition(0, 0);
		} else if (v == imgButtonConfirm) {

			// The progress dialog appears right away, but the erasure starts 500 ms later on a
			// timer thread. startErasure then moves it back to the UI thread.
			progressDialog = CandyUIUtility.showWaitProgress(
					APP_02_SettingsActivity.this, "Cleaning...");
			progressDialog.show();

			final Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					startErasure();
					timer.cancel();
				}
			};
			timer.schedule(timerTask, 500);
		} else if (v == imgButtonCancel) {
			popupRemoveContainer.setVisibility(View.GONE);
		} else if (v == imgButtonRemove) {
			if (CandyApplication.isDemo(this)) {
				CandyUIUtility.showNaivePopup(R.string.app_name,
						R.string.NOT_REMOVABLE_APPLIANCES_DEMO,
						R.string.GEN_OK, this);
			} else {
				popupRemoveContainer.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other view clicked through this listener opens the NFC registration screen.
			// FLAG_ACTIVITY_CLEAR_TASK replaces the whole task with it.
			Intent intent;
			intent = new Intent(getApplicationContext(),
					Utility.detectPhone(
							NRLM_NFC_04_AskForRegisterActivity.class,
							NRLM_NFC_04_AskForRegisterPhoneActivity.class,
							this));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	private void startErasure() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				__startErasurePreCheck();
			}
		});
	}

	private void __startErasurePreCheck() {
		// When runIfDemo returns true, erasure stops here; the runnable given to it calls
		// finishedErasure and skips both server and local removal.
		if (CandyApplication.runIfDemo(new Runnable() {

			@Override
			public void run() {
				finishedErasure();
			}
		}, this)) {
			return;
		}

		// Without connectivity, only the progress dialog is hidden; the popup and the activity
		// stay as they are.
		if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
			CandyUIUtility.hideWaitProgress(this, progressDialog);
			return;
		}
		// Server removal starts only after the token check succeeds; the failure path hands the
		// activity to handleUnauthorized.
		CandyNetworkUtility.checkToken(this, new Runnable() {

			@Override
			public void run() {
				__startErasure();
			}
		}, new Runnable() {

			@Override
			public void run() {
				CandyNetworkUtility
						.handleUnauthorized(APP_02_SettingsActivity.this);
			}
		});
	}

	private void __startErasure() {

		// After a successful server removal, local cleanup is scheduled 200 ms later on a timer
		// thread. startErasureLocal therefore runs off the UI thread and posts finishedErasure
		// back to it.
		ConnectionManager.removeApplianceFromServer(this.applianceId, this,
				new Runnable() {

					@Override
					public void run() {

						final Timer timer = new Timer();
						TimerTask timerTask = new TimerTask() {
							@Override
							public void run() {
								startErasureLocal();
								timer.cancel();
							}
						};
						timer.schedule(timerTask, 200);
					}
				}, new Runnable() {

					@Override
					public void run() {

						cannotRemoveAppliance();
					}
				});

	}

	private void cannotRemoveAppliance() {
		// The error popup appears only while the progress dialog is still showing; the dialog is
		// dismissed and cleared first.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
			CandyUIUtility.showNaivePopup("Error",
					"Impossible to remove appliance from server", "OK", this);
		}
	}

	private void startErasureLocal() {

		// The washer-specific flag is cleared only for type "washer", not for "washer-nfc".
		if (type != null && type.equals("washer")) {
			WSHR_00_ShowSelectedWasher.clearNoMore(this);
		}

		// Stored appliance records and their programs are deleted before the in-memory list is
		// updated. The appliance count is checked only after that update.
		Persistence.removeAppliancesWithID(this.applianceId, this);
		Persistence.removeProgramsForAppliance(this.applianceId, this);
		CandyDataManager.getInstance(getApplicationContext())
				.removeConfiguredAppliance(this.applianceId);
		// Once the last configured appliance is gone, the cached info is reset to its defaults.
		if (CandyDataManager.getInstance(getApplicationContext())
				.howMuchAppliances() == 0) {
			CandyCacheDataManager.getInstance(getApplicationContext())
					.initDefaultInfo();
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishedErasure();
			}
		});
	}

	private void finishedErasure() {

		// Relies on progressDialog having been set by the confirm click, because every path that
		// reaches here starts from that click.
		progressDialog.dismiss();
		progressDialog = null;

		// Tells the home screen to rebuild its shelf without the removed appliance.
		Utility.getApplication(this).homeShouldUpdateShelf = true;

		Intent intent;
		intent = new Intent(getApplicationContext(),
				Utility.detectPhone(APP_01_HomeActivity.class,
						APP_01_HomeActivityPhone.class, this));
		// Clearing the task drops this screen and everything under it, so back cannot return to
		// the removed appliance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	private class SettingsButtonHolder extends RecyclerView.ViewHolder {

		private final ImageButton button;
		private final TextView buttonText;

		public SettingsButtonHolder(View itemView) {
			super(itemView);
			this.button = (ImageButton) itemView
					.findViewById(R.id.imagebutton);
			this.buttonText = (TextView) itemView.findViewById(R.id.label);

			CandyUIUtility.setFontCrosbell(buttonText,
					APP_02_SettingsActivity.this);
		}

		/**
		 * The position is captured so a tap reports which entry of getModel was pressed.
		 */
		public void init(String buttonText, final int position) {
			this.buttonText.setText(buttonText);

			this.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onButtonTapped(position);
				}
			});
		}
	}

	/**
	 * Count and labels both come from getModel, which builds a new list on each call.
	 */
	private class SettingsButtonAdatpter extends
			RecyclerView.Adapter<SettingsButtonHolder> {

		@Override
		public SettingsButtonHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			View cell = getLayoutInflater().inflate(
					R.layout.cell_settings_button, parent, false);
			return new SettingsButtonHolder(cell);
		}

		@Override
		public void onBindViewHolder(SettingsButtonHolder holder, int position) {
			holder.init(getModel().get(position), position);
		}

		@Override
		public int getItemCount() {
			return getModel().size();
		}
	}

	protected ArrayList<String> getModel() {
		 // The 10 is only the initial capacity; the list holds two entries, or three when useDNG
		 // is set.
		 int size=10;
		 ArrayList<String> res=new ArrayList<String>(size);
		 
		 String manual=getString(R.string.AS_USER_MANUAL);
		 String help=getString(R.string.NFC_CARE_HELP_ONLINE);
		 res.add(manual);
		 res.add(help);
		 if (this.useDNG) {
			 String dngTitle=getString(R.string.NFC_ENR_CHECK_PROMO);
			 res.add(dngTitle);
		 }
		 return res;
	}

	protected void onButtonTapped(int position) {
		// Positions follow getModel's order: 0 manual, 1 online help, 2 the entry present only
		// when useDNG is set. Any other position is ignored.
		switch (position) {
		case 0:
			showManual();
			break;

		case 1:
			showHelpOnline();
			break;

		case 2:
			restartDNG();
			break;
		}

	}

	private void restartDNG() {
		String t = type;
		// "washer-nfc" is stored as the temporary enrollment type "washer"; any other type is
		// stored unchanged.
		if (type != null && type.equals("washer-nfc")) {
			t = "washer";
		}
		CandyDataManager.setEnrollmentTempType(t, this);

		String year = Persistence.getNFCExtraInfo("enroll.dg.date",
				getApplicationContext());
		// Only when no "enroll.dg.date" is stored does the screen seed the missing serial and
		// model and open the purchase date screen. Otherwise the tap does nothing.
		if (year == null) {

			// Existing stored serial and model values are kept; only missing ones take this
			// appliance's values.
			if (Persistence.getNFCExtraInfo("enroll.dg.serial",
					getApplicationContext()) == null) {
				Persistence.setNFCExtraInfo("enroll.dg.serial", serial,
						getApplicationContext());
			}

			if (Persistence.getNFCExtraInfo("enroll.dg.model",
					getApplicationContext()) == null) {
				Persistence.setNFCExtraInfo("enroll.dg.model", model,
						getApplicationContext());
			}
			Intent intent;
			intent = new Intent(getApplicationContext(),
					Utility.detectPhone(
							NRLM_NFC_06_EnterPurchaseDateActivity.class,
							NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class,
							this));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The "emergency" extra is sent as the string "true", not as a boolean.
			intent.putExtra("emergency", "true");
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	private void showManual() {
		boolean isCandy = CandyApplication.isCandy(this);
		String lang = Utility.getLang(getApplicationContext());
		// The manual link is chosen by the brand check and by the current language.
		String url = isCandy ? CandyConstants.getManualSimplyfi(lang)
				: CandyConstants.getManualWizard(lang);
		Utility.showOnBrowser(url, this);
	}

	private void showHelpOnline() {
		Intent intent;

		intent = new Intent(getApplicationContext(),
				Utility.detectPhone(APP_HelpOnLineActivity.class,
						APP_HelpOnLinePhoneActivity.class, this));
		intent.putExtra("serial", this.serial);
		intent.putExtra("type", this.type);
		// Unlike the other exits, this activity is not finished here, so back from the help screen
		// returns to these settings.
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

}
