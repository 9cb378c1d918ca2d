/*
 * Shows the live state of one oven and lets the user stop it, open its program screens and start a
 * queued cooking sequence. onCreate takes the oven from the shared data manager and binds the
 * views. onResume registers the activity as the oven's status, command and found-status delegate
 * and draws the first state with updateOvenStatus, which later status callbacks call again. The
 * stop button and heatClosed enqueue commands on the oven, and their results arrive in
 * onCommandSendSuccessful or onCommandSendFailure. Multi-step sequences go to the server through a
 * ConnectionManager that reports back to this activity, and the shared ProgressDialog pd is
 * dismissed by whichever callback ends the wait.
 */
package it.pelralix.core.activities.appliances.oven;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.activities.appliances.ErrorsFragment;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyServerScheduleInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.FragmentErrorInterface;
import it.pelralix.core.managers.CandyS3Manager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.appliances.CandyOvenStatus;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the delegate for oven status changes,
 * command results, appliance search results and server scheduling results, so most of its
 * behaviour is driven by callbacks rather than direct calls.
 */
public class OVEN_00_ShowSelectedOven extends CandyApplianceStatusFragmentActivity implements View.OnClickListener, FragmentErrorInterface, CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface, CandyServerScheduleInterface {

	private ImageButton imageButtonMyFav;
	private ImageButton imageButtonQuickstart;
	private ImageButton imageButtonAlacarte;
	private ImageButton imageButtonSettings;
	private TextView textQuick;
	private TextView textAlacarte;
	private TextView textMyFavourites;

	private ImageButton imgBtnStop;
	private ImageButton btnResearch;
	protected ImageButton imgButtonBack;
	private View buttonCam;
	private TextView lblStop, lblReadOnly;
	private View viewBubbleContainer;
	private View viewMenuContainer;
	/**
	 * Bound to the same layout id as viewReadonly, so both fields refer to one view: a click on it
	 * opens the read-only popup, and updateOvenStatus sets its visibility.
	 */
	private View cntReadonlyButton;
	private View viewOffline;
	private View viewStopContainer;
	private View viewReadonly;
	private View viewMeatProbe;
	private View viewSearching;
	private View viewSettingContainer;
	private TextView txtOffline;

	private TextView lblProgramTempIcon;
	private ImageView imgIcon;
	private TextView lblMeatProbe;

	private ImageView imgIconBg;
	private ImageView imgReadonlyMove;
	private TextView lblProgramName;
	private TextView lblProgramEta;

	private TextView lblTargetTemperature;
	private TextView lblBack;
	private TextView txtReadonly;
	private TextView txtSecondRowText;
	/**
	 * The oven model shown by this screen. initUI and updateOvenStatus read it without a null
	 * check, so it must already be set in the shared data manager when the activity is created.
	 */
	private CandyOven oven;
	/**
	 * Holds the appliance label; updateApplianceLabel rewrites its text on each refresh, and it
	 * only gets a click listener on non-phone layouts.
	 */
	private Button buttonSettings;
	private ErrorsFragment errorsFragment;

	private RelativeLayout popupCntainer;
	private Button popupCloseButton;
	/**
	 * Wait dialog shared by the stop flow and the scheduling flow. Each completion callback
	 * dismisses it only if it is still showing and then clears the reference.
	 */
	ProgressDialog pd;
	/**
	 * Sends enqueued sequences to the server; onCreate sets its scheduleDelegate to this activity,
	 * so results arrive in onScheduleSuccessfull or onScheduleFail.
	 */
	private ConnectionManager scheduler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oven_00_status);

		// The oven must be loaded before initUI, because initUI reads isJFF, macAddress and
		// interfaceType from it.
		oven = Utility.getSharedDataManager(this).getOven();

		initUI();

		scheduler = new ConnectionManager();
		// Without this delegate the schedule results would never reach this activity, and the wait
		// dialog and sequence state would not be cleaned up.
		scheduler.scheduleDelegate = this;

	}

	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_oven_home");
	}

	@Override
	public CandyAppliance getApplianceModel() {
		return oven;
	}

	@Override
	public void initUI() {
		// Views start in a neutral state: the menu is invisible, and the settings, stop and ETA
		// views are gone. The first updateOvenStatus call in onResume then sets the visibility
		// that matches the oven.
		super.initUI();
		boolean isPhone = Utility.isPhone(this);

		viewMenuContainer = findViewById(R.id.activity_show_selected_appliance_bobblecontainer);
		viewMenuContainer.setVisibility(View.INVISIBLE);
		imageButtonMyFav = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
		imageButtonMyFav.setOnClickListener(this);
		imageButtonQuickstart = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
		imageButtonQuickstart.setOnClickListener(this);
		imageButtonAlacarte = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
		imageButtonAlacarte.setOnClickListener(this);
		textQuick = (TextView) findViewById(R.id.activity_show_selected_appliance_text_quickstart);
		CandyUIUtility.setFontCrosbell(textQuick, this);
		textAlacarte = (TextView) findViewById(R.id.activity_show_selected_appliance_text_alacarte);
		CandyUIUtility.setFontCrosbell(textAlacarte, this);
		textMyFavourites = (TextView) findViewById(R.id.activity_show_selected_appliance_text_myfavourites);
		CandyUIUtility.setFontCrosbell(textMyFavourites, this);

		viewSettingContainer = findViewById(R.id.activity_oven_00_settings_container);
		viewSettingContainer.setVisibility(View.GONE);

		imageButtonSettings = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_settings);
		imageButtonSettings.setOnClickListener(this);

		if (!isPhone) {
			buttonSettings = (Button) findViewById(R.id.activity_show_selected_appliance_button_settings);
			buttonSettings.setOnClickListener(this);
			CandyUIUtility.setFontCrosbell(buttonSettings, this);
		} else {
			buttonSettings = (Button) findViewById(R.id.activity_show_selected_appliance_button_settings);
			CandyUIUtility.setFontCrosbell(buttonSettings, this);

		}

		viewStopContainer = findViewById(R.id.activity_oven_00_active_stop_container);
		viewStopContainer.setVisibility(View.GONE);

		imgBtnStop = (ImageButton) findViewById(R.id.activity_oven_00_active_imagebutton_stop);
		imgBtnStop.setOnClickListener(this);
		lblStop = (TextView) findViewById(R.id.activity_oven_00_active_lbl_stop);
		CandyUIUtility.setFontCrosbell(lblStop, this);

		cntReadonlyButton = findViewById(R.id.activity_oven_00_active_readonly_container);
		cntReadonlyButton.setOnClickListener(this);
		lblReadOnly = (TextView) findViewById(R.id.activity_oven_00_active_lbl_readonly);
		CandyUIUtility.setFontCrosbell(lblReadOnly, this);

		viewBubbleContainer = findViewById(R.id.activity_oven_00_status_active_bubble_container);
		imgIconBg = (ImageView) findViewById(R.id.activity_oven_00_active_image_program_icon_bg);
		imgIcon = (ImageView) findViewById(R.id.activity_oven_00_active_image_program_icon);
		lblProgramName = (TextView) findViewById(R.id.activity_oven_00_active_lbl_program_name);
		CandyUIUtility.setFontCrosbell(lblProgramName, this);
		lblTargetTemperature = (TextView) findViewById(R.id.activity_oven_00_active_lbl_program_target_temperature);
		CandyUIUtility.setFontCandaraBold(lblTargetTemperature, this);
		lblProgramEta = (TextView) findViewById(R.id.activity_oven_00_active_lbl_program_eta);
		CandyUIUtility.setFontCandaraBold(lblProgramEta, this);
		lblProgramEta.setVisibility(View.GONE);
		imgButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_oven_imagebutton_back);
		imgButtonBack.setOnClickListener(this);
		lblBack = (TextView) findViewById(R.id.activity_show_selected_oven_text_back);
		if (!Utility.isPhone(this))
			CandyUIUtility.setFontBackButton(lblBack, this);

		viewReadonly = findViewById(R.id.activity_oven_00_active_readonly_container);
		viewOffline = findViewById(R.id.activity_oven_00_active_offline_container);
		txtOffline = (TextView) findViewById(R.id.activity_oven_00_active_lbl_offline);
		CandyUIUtility.setFontCrosbell(txtOffline, this);
		viewSearching = findViewById(R.id.activity_oven_00_active_searching_container);

		CandyUIUtility.initEnergy(this, false);

		btnResearch = (ImageButton) findViewById(R.id.researchButton);
		btnResearch.setOnClickListener(this);

		popupCntainer = (RelativeLayout) findViewById(R.id.oven_readonly_popup_container);
		popupCntainer.setOnClickListener(this);
		popupCloseButton = (Button) findViewById(R.id.oven_readonly_popup_close_button);
		popupCloseButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(popupCloseButton, this);

		txtReadonly = (TextView) findViewById(R.id.oven_readonly_popup_text);
		CandyUIUtility.setFontCrosbell(txtReadonly, this);

		imgReadonlyMove = (ImageView) findViewById(R.id.oven_readonly_popup_image);

		txtSecondRowText = (TextView) findViewById(R.id.activity_oven_00_active_bouble_2st_row_text);
		CandyUIUtility.setFontCrosbell(txtSecondRowText, this);

		buttonCam = findViewById(R.id.webcam_button);

		// Webcam is available for JFF ovens and in demo mode
		if (oven.isJFF() || CandyApplication.isDemo(this)) {
			buttonCam.setOnClickListener(this);
			// Prefetching here lets the camera viewer find data already loading when the button is
			// tapped. The manager is set up first (only the camera viewer did that).
			CandyS3Manager.init(this);
			CandyS3Manager.prefetch(this, oven.macAddress);
			buttonCam.setVisibility(View.VISIBLE);
		}
		else
			buttonCam.setVisibility(View.GONE);

		viewMeatProbe = findViewById(R.id.activity_oven_00_active_meatprobe_container);
		viewMeatProbe.setOnClickListener(this);

		lblMeatProbe = (TextView) findViewById(R.id.activity_oven_00_active_lbl_meatprobe);
		CandyUIUtility.setFontCrosbell(lblMeatProbe, this);

		// Ovens with the "bitron" interface type get their own read-only popup text and image. For
		// every other type the layout defaults stay in place.
		if (oven.interfaceType != null && oven.interfaceType.equalsIgnoreCase("bitron")) {
			txtReadonly.setText(R.string.OVEN_BITRON_READONLY_INFO);
			Picasso.with(this).load(R.drawable.readonly_oven_bitron).noFade().into(imgReadonlyMove);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Delegates are added here and removed in onStop rather than onPause, so callbacks still
		// arrive while the activity is paused but not yet stopped.
		if (oven != null) {
			oven.registerStatusDelegate(this);
			oven.registerCommandsExecutionDelegate(this);
			oven.registerFoundStatusDelegate(this);
		}

		updateOvenStatus();

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (oven != null) {
			oven.deregisterStatusDelegate(this);
			oven.deregisterCommandsExecutionDelegate(this);
			oven.deregisterFoundStatusDelegate(this);
		}
	}

	/**
	 * Rebuilds visibility and labels from the oven flags. Offline wins over searching, and both
	 * return early, so the read-only, meat probe and appliance label steps below are skipped in
	 * those states.
	 */
	private void updateOvenStatus() {

		if (oven.offline) {
			viewMenuContainer.setVisibility(View.GONE);
			viewBubbleContainer.setVisibility(View.GONE);
			viewStopContainer.setVisibility(View.GONE);
			viewReadonly.setVisibility(View.GONE);
			viewSearching.setVisibility(View.GONE);
			viewSettingContainer.setVisibility(View.VISIBLE);
			viewOffline.setVisibility(View.VISIBLE);
			return;
		} else if (oven.searching) {
			viewOffline.setVisibility(View.GONE);
			viewMenuContainer.setVisibility(View.GONE);
			viewBubbleContainer.setVisibility(View.GONE);
			viewStopContainer.setVisibility(View.GONE);
			viewReadonly.setVisibility(View.GONE);
			viewSettingContainer.setVisibility(View.VISIBLE);
			viewSearching.setVisibility(View.VISIBLE);
			return;
		}

		viewOffline.setVisibility(View.GONE);
		viewSearching.setVisibility(View.GONE);
		viewSettingContainer.setVisibility(View.VISIBLE);

		// Active oven: the status bubble replaces the menu, and a read-only oven keeps the stop
		// control's space but hides it (INVISIBLE, not GONE).
		if (oven.active) {
			if (oven.readonly)
				viewStopContainer.setVisibility(View.INVISIBLE);
			else
				viewStopContainer.setVisibility(View.VISIBLE);
			viewMenuContainer.setVisibility(View.INVISIBLE);
			viewBubbleContainer.setVisibility(View.VISIBLE);

			@SuppressWarnings("deprecation")
			CandyOvenProgram program = oven.currentProgram();

			// Three display sources, in priority order: a localized sequence name, then the
			// current program, then a pending delayed start. With none of these the bubble keeps
			// its earlier text.
			String localizedName = oven.currentSequenceLocalizationKey();
			if (localizedName != null) {

				this.refreshUIWithProgram(program);

				lblProgramName.setText(localizedName);
				if (oven.isExecutingPreHeat()) {
					lblTargetTemperature.setText(CandyStringUtility.localizedPrograName("OVEN_PRE_HEAT" , this));
					lblTargetTemperature.setVisibility(View.VISIBLE);
				}
				else {
					String intName = CandyStringUtility.localizedPrograName(program.name, this);
					// The temperature appears to be stored scaled by ten. For example, "1800"
					// gives 1800 / 10 = 180 and shows as "<program> 180°".
					int targetTemp = CandyStringUtility.intValue(oven.targetTemperature) / 10;
					String fullString = intName + " " + targetTemp + "°";
					lblTargetTemperature.setText(fullString);
					lblTargetTemperature.setVisibility(View.VISIBLE);
				}
			} else if (program != null) {
				this.refreshUIWithProgram(program);

			} else if (oven.delay > 0) {
				Drawable d = getResources().getDrawable(R.drawable.orologio_w);
				imgIcon.setImageDrawable(d);

				if (oven.targetStep != null && oven.targetStep.length() > 0) {
					if (oven.interfaceType != null && oven.interfaceType.equalsIgnoreCase("bitron")) {
						// Bitron ovens show the step with an "L" prefix, so a targetStep of "3"
						// becomes "L3".
						final String prg = "L" + oven.targetStep;
						lblTargetTemperature.setText(prg);
						lblTargetTemperature.setVisibility(View.VISIBLE);
					} else {
						lblTargetTemperature.setText(oven.targetStep);
						lblTargetTemperature.setVisibility(View.VISIBLE);
					}

				} else {
					if (oven.targetTemperature != null) {
						int targetTemp = CandyStringUtility.intValue(oven.targetTemperature) / 10;
						lblTargetTemperature.setText(targetTemp + "°");
						lblTargetTemperature.setVisibility(View.VISIBLE);
					}
				}

				if (program != null && program.isPyro()) {
					String pyro_temp = getPyroTemp();
					lblTargetTemperature.setText("" + pyro_temp);
					lblTargetTemperature.setVisibility(View.VISIBLE);
				}

				// A pending delay overrides the label set above. The program name turns into the
				// localized "starting in" text with the formatted delay, and the temperature label
				// is hidden.
				if (oven.delay > 0) {
					Drawable d2 = getResources().getDrawable(R.drawable.orologio_w);
					imgIcon.setImageDrawable(d2);
					lblProgramName.setText(CandyStringUtility.internationalize(this, R.string.OV_STARTING_IN, new String[] { oven.formattedDelay() }));
					lblTargetTemperature.setVisibility(View.INVISIBLE);
				}
				lblProgramEta.setVisibility(View.GONE);

			}
			this.updateMeatProbeMess();

		} else {
			if (oven.readonly)
				viewMenuContainer.setVisibility(View.INVISIBLE);
			else
				viewMenuContainer.setVisibility(View.VISIBLE);
			viewBubbleContainer.setVisibility(View.GONE);
			viewStopContainer.setVisibility(View.GONE);
		}

		// Read-only state is applied after both the active and idle branches, so it holds
		// whichever branch ran.
		if (oven.readonly)
			viewReadonly.setVisibility(View.VISIBLE);
		else
			viewReadonly.setVisibility(View.INVISIBLE);

		if (oven.readonly)
			viewMeatProbe.setVisibility(View.GONE);
		else {

			// An active meat probe takes over the screen, hiding the stop control and the menu
			// even if the branches above showed them.
			if (oven.meatProbe) {
				viewMeatProbe.setVisibility(View.VISIBLE);
				viewStopContainer.setVisibility(View.GONE);
				viewMenuContainer.setVisibility(View.GONE);
			} else
				viewMeatProbe.setVisibility(View.GONE);

		}
		this.updateApplianceLabel();
	}

	/**
	 * Chooses the pyrolysis level from the programmed time, in seconds. Up to 90 * 60 = 5400 gives
	 * the eco label, so 5400 is eco and 5401 is super. The result starts with " - ".
	 */
	private String getPyroTemp() {

		int prog = oven.timeProg;
		if (prog <= (90 * 60))
			return " - " + getString(R.string.OVEN_PYRO_LEVEL_ECO);
		else
			return " - " + getString(R.string.OVEN_PYRO_LEVEL_SUPER);
	}

	/**
	 * The door-locked suffix is added only while the oven is idle. An active oven always shows the
	 * plain oven label.
	 */
	private void updateApplianceLabel() {
		if (oven.active) {
			buttonSettings.setText(R.string.GEN_OVEN);
		} else {
			if (oven.doorlocked) {
				String label = getString(R.string.GEN_OVEN) + " - " + getString(R.string.OV_DOOR_LOCKED);
				buttonSettings.setText(label);
			} else {
				buttonSettings.setText(R.string.GEN_OVEN);
			}
		}

	}

	/**
	 * Builds the bubble's second row from the probe reading and the door lock. With both set it
	 * reads, for example, "<meat probe> 65° - <door locked>". With neither set, the row is hidden.
	 */
	private void updateMeatProbeMess() {
		boolean messagePresent = oven.meatProbe || oven.doorlocked;
		String totalMessage = "";

		if (oven.meatProbe)
			totalMessage = getString(R.string.OV_MEAT_PROBE) + " " + oven.meatProbeTempRead + "°";
		if (oven.doorlocked) {
			if (!TextUtils.isEmpty(totalMessage))
				totalMessage += " - ";
			totalMessage += getString(R.string.OV_DOOR_LOCKED);
		}

		if (messagePresent) {
			txtSecondRowText.setVisibility(View.VISIBLE);
			txtSecondRowText.setText(totalMessage);
		} else
			txtSecondRowText.setVisibility(View.GONE);
	}

	@SuppressWarnings({ "deprecation" })
	private void refreshUIWithProgram(CandyOvenProgram program) {
		this.refreshUIWithProgramAndCommand(program, null);
	}

	/**
	 * Fills the bubble for a running program. Each later step can overwrite the temperature label
	 * set by an earlier one: the program default, then the target step or target temperature, then
	 * the pyro level. A pending delay finally replaces the name and hides the temperature.
	 */
	@SuppressWarnings("deprecation")
	private void refreshUIWithProgramAndCommand(CandyOvenProgram program, CandyOvenCommand command) {
		if (program != null) {
			String localizedProgram = CandyStringUtility.localizedPrograName(program.name, this);
			String programName = TextUtils.isEmpty(localizedProgram) ? program.name : localizedProgram;
			lblProgramName.setText(programName);

			lblTargetTemperature.setText(program.defaultTemperature);
			lblTargetTemperature.setVisibility(View.VISIBLE);
		}

		Drawable drawable = CandyUIUtility.getDrawableWithString(program.iconName, this, "_w");
		imgIcon.setImageDrawable(drawable);

		if (oven.targetStep != null && oven.targetStep.length() > 0) {

			if (oven.interfaceType != null && oven.interfaceType.equalsIgnoreCase("bitron")) {
				final String prg = "L" + oven.targetStep;
				lblTargetTemperature.setText(prg);
				lblTargetTemperature.setVisibility(View.VISIBLE);
			} else {
				lblTargetTemperature.setText(oven.targetStep);
				lblTargetTemperature.setVisibility(View.VISIBLE);
			}
		} else if (oven.targetTemperature != null) {
			int temp = CandyStringUtility.intValue(oven.targetTemperature);
			// Demo mode shows the raw value. Otherwise the value is divided by ten, so "2000"
			// shows as 200°.
			if (!CandyApplication.isDemo(this)) {
				temp /= 10;
			}
			lblTargetTemperature.setText(temp + "°");
			lblTargetTemperature.setVisibility(View.VISIBLE);
		}

		if (program != null && program.isPyro()) {
			String pyro_temp = getPyroTemp();
			lblTargetTemperature.setText("" + pyro_temp);
			lblTargetTemperature.setVisibility(View.VISIBLE);
		}

		// A remaining time of NO_TIME_SET is never shown, nor is zero or a negative value.
		if (oven.remainingTime > 0 && oven.remainingTime != CandyOvenStatus.NO_TIME_SET) {
			String intString = DateTimeUtility.humanRemainingTimeOven(oven.remainingTime);
			lblProgramEta.setText("Eta: " + intString);
		}

		if (oven.delay > 0) {
			Drawable d2 = getResources().getDrawable(R.drawable.orologio_w);
			imgIcon.setImageDrawable(d2);
			lblProgramName.setText(CandyStringUtility.internationalize(this, R.string.OV_STARTING_IN, new String[] { oven.formattedDelay() }));
			lblTargetTemperature.setVisibility(View.INVISIBLE);
		} else if ((oven.recipeId != null && oven.recipeId.equals("0")) || (oven.recipeId==null || oven.recipeId.equals("0"))) {
		}
		lblProgramEta.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first. The branches that open screens or enqueue a stop
		// return at once; the rest compare against distinct views, so one click triggers at most
		// one of them.
		super.onClick(v);
		if (v == imageButtonQuickstart) {
			showQuickStart();
			return;
		}

		if (v == imageButtonAlacarte) {
			showALaCarte();
			return;
		}

		if (v == imgBtnStop) {
			// The dialog stays up until a send callback dismisses it. A failed send closes it in
			// onCommandSendFailure, and a successful stop closes it in onCommandSendSuccessful.
			pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
			pd.show();

			// The stop command is enqueued after a one-second delay. The timer thread cancels
			// itself and then hands the enqueue to the UI thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					OVEN_00_ShowSelectedOven.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CandyOvenCommand command = CandyOvenCommand.stop();
							oven.enqueueCommand(command);

						}
					});

				}
			}, 1000);
			return;
		}

		if (v == imageButtonSettings || v == buttonSettings) {

			// Oven settings travel to the settings screen as a serializable map under
			// "SETTINGS_APPLIANCE_KEY". The phone or tablet screen is chosen by
			// Utility.detectPhone.
			HashMap<String, String> info = oven.getSettingsInfo();
			Bundle b = new Bundle();
			b.putSerializable("SETTINGS_APPLIANCE_KEY", info);
			Intent i = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));
			i.putExtras(b);
			startActivity(i);
			overridePendingTransition(0, 0);

			return;
		}

		if (v == imgButtonBack) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}

		if (v == imageButtonMyFav) {
			Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(OVEN_03_FavoritesOven.class, OVEN_03_FavoritesOvenPhone.class, this));
			startActivity(intent);
			overridePendingTransition(0, 0);
			return;
		}

		if (btnResearch == v) {
			// A new search starts only while the oven is offline and no search is already running,
			// so repeated taps don't start overlapping searches.
			if (oven != null) {
				if (oven.offline) {
					if (!oven.searching) {
						oven.searchAppliance();
					}
				}
			}
		}

		if (v == cntReadonlyButton) {
			showReadonlyPopup();
		}

		if (v == popupCloseButton) {
			closeReadonlyPopup();

		}

		if (v == buttonCam) {
			showJFFImage();

		}
		
		if (v == viewMeatProbe) {
			
			// Tapping the meat probe view only shows an informational popup; it sends no command.
			CandyUIUtility.showNaivePopup(R.string.app_name, R.string.OV_MEAT_PROBE_READONLY_DISCLAIMER, R.string.GEN_OK, this);
		}

	}

	private void showQuickStart() {
		Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(OVEN_02_QuickStartOven.class, OVEN_02_QuickStartOvenPhone.class, this));
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	private void showALaCarte() {
		Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(OVEN_01_ALaCarteOven.class, OVEN_01_ALaCarteOvenPhone.class, this));
		startActivity(intent);
		overridePendingTransition(0, 0);

	}

	@Override
	public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command) {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
	}

	@Override
	public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
		if (command.stop) {

			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
			}

			oven.updateWithCommand(command);
			updateOvenStatus();
		} else {
			// For other commands, timeProg is reset before the model takes the command, so a stale
			// value cannot pick the pyro label.
			oven.timeProg = 0;
			oven.updateWithCommand(command);
			updateOvenStatus();
			// When the first step of a multi-step sequence was started locally with willSchedule
			// set, the remaining steps go to the server without the first step. The cast runs only
			// after the size check passes, so the command must be a CandyOvenCommand by then.
			if (oven.enqueuedSequence != null && oven.enqueuedSequence.size() > 1 && ((CandyOvenCommand) command).willSchedule) {

				sendSequenceToServer(false);
			}
		}

	}

	@Override
	public void closeError(ErrorsFragment f) {
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.remove(f);
		ft.commit();
	}

	@Override
	public void onStatusUpdated() {
		// The screen is redrawn before errors are checked. Messages are handled only when
		// handleErrorPresence returns 0, and the error counter is refreshed in every case.
		updateOvenStatus();
		if (this.handleErrorPresence() == 0) {
			this.handleMessagePresence();
		}
		updateErrorCounter();
	}

	@Override
	public void onStatusUpdateFailed(Throwable error) {

	}

	@Override
	public void onStatusApplianceChanged(String status) {

		// The redraw is posted to the UI thread, so it runs there whichever thread delivers the
		// callback.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateOvenStatus();

			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	private void closeReadonlyPopup() {
		popupCntainer.setVisibility(View.GONE);
	}

	private void showReadonlyPopup() {
		popupCntainer.setVisibility(View.VISIBLE);
	}

	private void showJFFImage() {

		// Nothing opens without internet access. In demo mode the viewer receives an empty string
		// in place of the oven's MAC address.
		if (!CandyNetworkUtility.isInternetAvailable(this, true))
			return;
		String mac = oven.macAddress;

		if (CandyApplication.isDemo(this))
			mac = "";

		Intent i = new Intent(getApplicationContext(), Utility.detectPhone(JFFCamViewerActivity.class, JFFCamViewerActivityPhone.class, this));
		i.putExtra("mac.address", mac);
		startActivity(i);
		overridePendingTransition(0, 0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void heatClosed(boolean startJobRequested, MessagesFragment f) {
		super.heatClosed(startJobRequested, f);

		if (startJobRequested) {
			if (CandyNetworkUtility.isLocalNetwork(this)) {

				// The sequence must hold at least one step here. Only the first step is sent
				// directly, as recipe step 1 with no delay.
				CandyOvenStep step = oven.enqueuedSequence.get(0);

				CandyOvenProgram prg = step.getProgram();
				CandyOvenCommand command = new CandyOvenCommand(prg);
				command.start = true;
				command.delay = 0;

				command.recipeId = oven.enqueuedSequence.getRecipeId();
				command.recipeStep = 1;

				command.temperature = step.getTemp();
				command.duration = step.getDuration();

				command.isPreheat = false;
				// willSchedule marks this command so that onCommandSendSuccessful sends the
				// remaining steps to the server once it succeeds.
				command.willSchedule = true;

				oven.enqueueCommand(command);
			} else {

				// Off the local network the whole sequence, first step included, is scheduled on
				// the server.
				sendSequenceToServer(true);
			}

		} else {
			oven.cancelSequence();
		}
	}

	/**
	 * Checks the session token first. A valid token schedules the enqueued sequence from index 0;
	 * an invalid one goes to the unauthorized handler, and no scheduling happens.
	 */
	private void sendSequenceToServer(final boolean includeFirstStep) {
		Runnable whenTokenValid = new Runnable() {

			@Override
			public void run() {

				scheduler.scheduleSequence(oven.enqueuedSequence, 0, includeFirstStep, OVEN_00_ShowSelectedOven.this, oven);

			}
		};
		Runnable whenTokenInvalid = new Runnable() {

			@Override
			public void run() {
				CandyNetworkUtility.handleUnauthorized(OVEN_00_ShowSelectedOven.this);

			}
		};

		CandyNetworkUtility.checkToken(this, whenTokenValid, whenTokenInvalid);

	}

	@Override
	public void onScheduleSuccessfull() {

		// Only for remote starts, the first step is applied to the local model so the screen shows
		// it right away. The program is mapped to this oven's own equivalent, and the recipe id is
		// "ALC_" followed by the step's sequence id.
		if (!CandyNetworkUtility.isLocalNetwork(this)) {

			CandyOvenStep step = oven.enqueuedSequence.get(0);
			final CandyOvenProgram prg = step.getProgram();
			CandyOvenProgram prg_for_model = oven.getProgramWithNameOrEquivalent(prg);
			CandyOvenCommand command = new CandyOvenCommand(prg_for_model);

			command.duration = step.getDuration();
			// The temperature is scaled by ten to match the model's stored form, so a step
			// temperature of 180 becomes "1800".
			command.temperature = "" + (step.getTempAsInt() * 10);

			command.recipeId = "ALC_" + step.alcSequenceId;
			command.recipeStep = 1;
			command.start = true;

			oven.updateWithCommand(command);

			// Status updates are suspended, and the oven is asked to turn them back on after a
			// delay, so the locally applied command is not immediately replaced.
			oven.skipUpdates = true;
			oven.reactivateUpdatesAfterDelay();
			Log.e("oven", "skip updates");

		}

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
	}

	@Override
	public void onScheduleFail(Exception e) {

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
		oven.cancelSequence();
	}

}
