/*
 * Drives a hood's air-control screen. The user picks a fan power from 1 to 4, can switch on auto,
 * smoke-detection or timer modes, and confirms to send one hood command. Clicks change only local
 * desired state (desideredSpeed, desideredStatus, the mode flags) and the view visibility that
 * follows from it. getCurrentCommand turns that state into a CandyHoodCommand, which sendCommand
 * enqueues on the hood after a one-second delay. The hood answers through three delegates
 * registered in onResume and dropped in onStop: status updates redraw the screen until the user's
 * first tap, a successful send closes the screen, and losing the appliance closes it too.
 */
package it.pelralix.core.activities.appliances.hood;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyTwoStateButtonView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyHood;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyHoodCommand;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity itself is the click listener and the status, command-result and found-status
 * delegate, so this instance is what gets registered with the hood.
 */
public class HOOD_01_AirHood extends CandyFragmentActivity implements View.OnClickListener, CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface
{
	private CandyHood hood;
	private ProgressDialog pd;

	private ImageButton imgBtnPow1;
	private TextView lblPow1;
	private ImageButton imgBtnPow2;
	private TextView lblPow2;
	private ImageButton imgBtnPow3;
	private TextView lblPow3;
	private ImageButton imgBtnPow4;
	private TextView lblPow4;

	private ImageButton imgBtnStop;
	private TextView lblStop;

	private ImageButton imgBtnConfirm;
	private TextView lblConfirm;

	private ImageButton imgBtnBack;
	private TextView lblBack;

	private ImageButton imgBtnAuto;
	private TextView lblAuto;
	private ImageButton imgBtnSmoke;
	private TextView lblButtonSmoke;
	private CandyTwoStateButtonView timer2SButton;
	private TextView timerLabel;

	/**
	 * Of the views below, intensivePower is null-checked before each use, so a layout may omit it.
	 */
	private Timer ticker;
	private TimerTask timer;
	private View confirmContainer;
	private View timerContainer;
	private Drawable squareOn;
	private Drawable squareOff;
	private Drawable rectangleOn;
	private Drawable rectangleOff;

	LinearLayout scrollAppliance;
	private LinearLayout scrollApplianceInsertPoint;

	private View powerPanel;
	private View intensivePower;
	private TextView txtAirMode, txtAirDescr;

	boolean timerActive;
	/**
	 * Mode keys used only to pick the texts in showStatusMode; they need only differ so the switch
	 * can tell them apart.
	 */
	private static final int AUTO = 64, SMOKE = 63;

	/**
	 * tappedSwitchButton keeps autoActive and smokeActive exclusive: turning on either one clears
	 * the other.
	 */
	boolean autoActive, smokeActive;
	private boolean dissuasorActive;

	private long ts;
	/**
	 * Set true at the end of initUI, so the first onResume after creation skips the redraw, and
	 * later resumes refresh from the hood.
	 */
	private boolean skipFistUpdate;

	/**
	 * Speed 0 to 4, where 4 is the intensive level and is sent as "P"; seeded from the hood in
	 * onResume and then changed only by taps.
	 */
	private int desideredSpeed;
	/**
	 * Every click sets this, and from then on updateHoodStatus returns at once, so incoming device
	 * updates cannot overwrite the user's pending choice.
	 */
	private boolean dontUpdate = false;
	/**
	 * "N" for normal, "A" for auto, "S" for smoke, as set by the taps; getCurrentCommand reads it
	 * to choose the fan value.
	 */
	private String desideredStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hood_01_air);

		this.hood = Utility.getSharedDataManager(this).getHood();
		initUI();
	}

	@Override
	protected void onStart()
	{

		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_hood_air");
	}

	/**
	 * Looks up and wires every view. It is overridable and runs from onCreate, so a subclass
	 * override runs before onCreate returns.
	 */
	protected void initUI()
	{

		imgBtnPow1 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow1);
		imgBtnPow1.setOnClickListener(this);

		lblPow1 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow1_text);
		CandyUIUtility.setFontCrosbell(lblPow1, this);

		imgBtnPow2 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow2);
		imgBtnPow2.setOnClickListener(this);
		lblPow2 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow2_text);
		CandyUIUtility.setFontCrosbell(lblPow2, this);

		imgBtnPow3 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow3);
		imgBtnPow3.setOnClickListener(this);
		lblPow3 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow3_text);
		CandyUIUtility.setFontCrosbell(lblPow3, this);

		imgBtnPow4 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow4);
		imgBtnPow4.setOnClickListener(this);
		lblPow4 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow4_text);
		CandyUIUtility.setFontCrosbell(lblPow4, this);

		confirmContainer = findViewById(R.id.activity_hood_01_air_container_confirm);
		imgBtnConfirm = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_confirm);
		imgBtnConfirm.setOnClickListener(this);
		lblConfirm = (TextView) findViewById(R.id.activity_hood_01_air_txt_confirm);
		CandyUIUtility.setFontCrosbell(lblConfirm, this);

		imgBtnBack = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_back);
		imgBtnBack.setOnClickListener(this);
		lblBack = (TextView) findViewById(R.id.activity_hood_01_air_text_back);
		CandyUIUtility.setFontBackButton(lblBack, this);

		imgBtnAuto = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_auto);
		imgBtnAuto.setOnClickListener(this);
		lblAuto = (TextView) findViewById(R.id.activity_hood_01_air_label_auto_text);
		CandyUIUtility.setFontCrosbell(lblAuto, this);

		squareOn = getResources().getDrawable(R.drawable.detail_button_square_on);
		squareOff = getResources().getDrawable(R.drawable.detail_button_square_off);
		rectangleOn = getResources().getDrawable(R.drawable.detail_button_standard_on);
		rectangleOff = getResources().getDrawable(R.drawable.detail_button_standard_off);

		// Tablets also show a strip of the other configured appliances. The "hood" argument
		// presumably leaves this one out, judging by the name.
		if (!CandyApplication.isPhone)
		{
			scrollAppliance = (LinearLayout) findViewById(R.id.activity_hood_01_air_scroll_appliances_insertpoint);
			Utility.getSharedDataManager(this);
			for (CandyApplianceView v : CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "hood", this))
			{
				scrollAppliance.addView(v);
			}
			CandyUIUtility.hideScrollbar((HorizontalScrollView) findViewById(R.id.activity_hood_01_air_scroll_appliances));

			// Adjusting is posted to the UI queue, so it runs after the views just added have been
			// handled rather than inside initUI.
			scrollAppliance.post(new Runnable()
			{
				@Override
				public void run()
				{
					CandyUIUtility.adjustAppliancesView(scrollAppliance, HOOD_01_AirHood.this);
				}
			});
		}

		powerPanel = findViewById(R.id.activity_hood_01_air_power_panel);
		intensivePower = findViewById(R.id.activity_hood_01_air_power_intensive_container);
		txtAirMode = (TextView) findViewById(R.id.activity_hood_01_air_mode_txt);
		CandyUIUtility.setFontCrosbell(txtAirMode, this);
		txtAirDescr = (TextView) findViewById(R.id.activity_hood_01_air_mode_descr);
		CandyUIUtility.setFontCrosbell(txtAirDescr, this);

		imgBtnSmoke = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_smoke);
		imgBtnSmoke.setOnClickListener(this);
		lblButtonSmoke = (TextView) findViewById(R.id.activity_hood_01_air_label_smoke);
		CandyUIUtility.setFontCrosbell(lblButtonSmoke, this);

		timerContainer = findViewById(R.id.activity_hood_01_air_container_timer);

		timer2SButton = (CandyTwoStateButtonView) findViewById(R.id.activity_hood_01_air_imagebutton_timer);
		timer2SButton.onClickListener(this);
		timerLabel = (TextView) findViewById(R.id.activity_hood_01_air_txt_timer);
		CandyUIUtility.setFontCrosbell(timerLabel, this);
		skipFistUpdate = true;

	}

	/**
	 * Takes the hood's current fan speed and status as the starting desired state, so a confirm
	 * with no taps re-sends what the hood already has.
	 */
	@Override
	protected void onResume()
	{

		super.onResume();
		desideredSpeed = hood.getFanSpeed();
		desideredStatus = hood.status;

		// These registrations pair with the deregistrations in onStop and route hood callbacks
		// into this screen.
		hood.registerStatusDelegate(this);
		hood.registerCommandsExecutionDelegate(this);
		hood.registerFoundStatusDelegate(this);

		if (!skipFistUpdate)
		{
			updateHoodStatus();
		}
		else
		{
			skipFistUpdate = false;
		}
	}

	@Override
	protected void onStop()
	{

		// Deregisters before super.onStop, so a stopped screen no longer gets hood callbacks.
		hood.deregisterStatusDelegate(this);
		hood.deregisterCommandsExecutionDelegate(this);
		hood.deregisterFoundStatusDelegate(this);
		super.onStop();
	}

	@Override
	public void onClick(View v)
	{
		// Any tap, including back, freezes the screen against device updates; see
		// updateHoodStatus.
		dontUpdate = true;
		if (v == imgBtnStop)
		{
			setPowButton(0);
			updateDesideresSpeed(0);
		}
		else if (v == imgBtnPow1)
		{
			setPowButton(1);
			updateDesideresSpeed(1);
		}
		else if (v == imgBtnPow2)
		{
			setPowButton(2);
			updateDesideresSpeed(2);
		}
		else if (v == imgBtnPow3)
		{
			setPowButton(3);
			updateDesideresSpeed(3);
		}
		else if (v == imgBtnPow4)
		{
			// Intensive power turns off the timer and hides its button, because the timer is not
			// offered at level 4.
			timerActive = false;
			CandyUIUtility.__setCandyButtonActive(timer2SButton, timerLabel, timerActive, this, rectangleOn, rectangleOff);
			timer2SButton.setVisibility(View.GONE);
			timerLabel.setVisibility(View.GONE);
			setPowButton(4);
			updateDesideresSpeed(4);
		}
		else if (v == imgBtnConfirm)
		{
			// Only confirm sends anything; every other button just edits the local state the
			// command is built from.
			CandyHoodCommand cmd = getCurrentCommand();
			cmd.start = true;
			sendCommand(cmd);

		}
		else if (v == imgBtnBack)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		else if (v == imgBtnAuto)
		{
			tappedSwitchButton(imgBtnAuto, lblAuto);
			if (autoActive)
			{
				showStatusMode(AUTO);
			}
			else
			{
				// Turning auto or smoke off restores the power panel and status "N", then
				// recomputes which containers show.
				backToNormal();
				changesMade();
			}

		}
		else if (v == imgBtnSmoke)
		{
			tappedSwitchButton(imgBtnSmoke, lblButtonSmoke);
			if (smokeActive)
			{
				showStatusMode(SMOKE);
			}
			else
			{
				backToNormal();
				changesMade();
			}
		}
		else if (v == timer2SButton)
		{
			if (!timerActive)
			{
				// Turning the timer on at intensive power first drops the speed to 3, since
				// changesMade hides the timer at speed 4.
				if (desideredSpeed == 4)
				{
					setPowButton(3);
					updateDesideresSpeed(3);
				}
			}
			tappedSwitchButton(timer2SButton, timerLabel);
		}
	}

	private void showIntensiveModeLabel(boolean show)
	{

		if (show)
		{
			txtAirMode.setText(R.string.HOOD_INTENSIVE);
			txtAirDescr.setText(R.string.HOOD_DESC_INTENSIVE);
			txtAirMode.setVisibility(View.VISIBLE);
			txtAirDescr.setVisibility(View.VISIBLE);
		}
		else
		{
			txtAirMode.setVisibility(View.INVISIBLE);
			txtAirDescr.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns to manual power mode: it shows the power controls, shows the intensive caption only
	 * when speed is 4, and resets the desired status to "N".
	 */
	private void backToNormal()
	{

		powerPanel.setVisibility(View.VISIBLE);
		if (intensivePower != null)
			intensivePower.setVisibility(View.VISIBLE);

		if (desideredSpeed < 4)
		{
			showIntensiveModeLabel(false);
		}
		else
		{
			showIntensiveModeLabel(true);
		}
		desideredStatus = "N";

		timerContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the power controls and shows the caption and description for the given mode; a mode
	 * other than AUTO or SMOKE leaves the old texts.
	 */
	private void showStatusMode(int mode)
	{
		powerPanel.setVisibility(View.INVISIBLE);
		if (intensivePower != null)
			intensivePower.setVisibility(View.INVISIBLE);
		txtAirMode.setVisibility(View.VISIBLE);
		txtAirDescr.setVisibility(View.VISIBLE);

		switch (mode)
		{
		case AUTO:
			txtAirMode.setText(R.string.HOOD_AUTO);
			txtAirDescr.setText(R.string.HOOD_DESC_AUTO);
			break;
		case SMOKE:
			txtAirMode.setText(R.string.HOOD_SMOKE_DETECTION);
			txtAirDescr.setText(R.string.HOOD_DESC_SMOKE_DETECTION);
			break;
		}
	}

	/**
	 * Records a manual speed and forces normal status. For levels below 4 it re-shows the timer
	 * button with its current state and hides the intensive caption.
	 */
	private void updateDesideresSpeed(int pow)
	{
		desideredSpeed = pow;
		desideredStatus = "N";
		if (pow < 4)
		{
			CandyUIUtility.__setCandyButtonActive(timer2SButton, timerLabel, timerActive, this, rectangleOn, rectangleOff);
			timer2SButton.setVisibility(View.VISIBLE);
			timerLabel.setVisibility(View.VISIBLE);
			showIntensiveModeLabel(false);
		}
		else
		{
			showIntensiveModeLabel(true);
		}

		changesMade();
	}

	/**
	 * Recomputes visibility from the desired state. Confirm shows when there is something to send:
	 * speed 2 with no modes shows it, speed 0 with no modes hides it. The timer area hides in
	 * auto, smoke or at speed 4, and otherwise the mode caption is hidden as well.
	 */
	private void changesMade()
	{
		if (desideredSpeed != 0 || autoActive || smokeActive)
		{
			confirmContainer.setVisibility(View.VISIBLE);
		}
		else
			confirmContainer.setVisibility(View.INVISIBLE);

		if (smokeActive || autoActive || desideredSpeed == 4)
		{
			timerContainer.setVisibility(View.INVISIBLE);

		}
		else
		{

			timerContainer.setVisibility(View.VISIBLE);
			txtAirMode.setVisibility(View.INVISIBLE);
			txtAirDescr.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the command from the desired state while keeping the hood's current light and
	 * clearing both filter flags.
	 */
	private CandyHoodCommand getCurrentCommand()
	{
		CandyHoodCommand cmd = new CandyHoodCommand();
		cmd.light = hood.light;
		cmd.appliance = hood;
		cmd.carbonFilter = false;
		cmd.greaseFilter = false;
		cmd.status = desideredStatus;
		boolean timer = timerActive;
		String fan;
		// The fan goes as a string only in normal status: speed 3 gives "3" and speed 4 gives "P".
		// In auto or smoke it is "0", and the hood works out the speed itself.
		if (cmd.status.equals("N"))
		{
			fan = desideredSpeed == 4 ? "P" : "" + desideredSpeed;
		}
		else
			fan = "0";

		cmd.fan = fan;
		cmd.timer = timer;
		cmd.warning = "0";

		return cmd;
	}

	/**
	 * Shows a wait dialog, then after 1000 ms hands the command to the UI thread to enqueue. The
	 * one-shot Timer cancels itself, ending its thread. The dialog stays up until a send callback
	 * dismisses it.
	 */
	private void sendCommand(final CandyHoodCommand cmd)
	{
		pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		pd.show();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				timer.cancel();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						__sendCommand(cmd);
					}
				});
			}
		}, 1000);
	}

	private void __sendCommand(final CandyHoodCommand cmd)
	{
		hood.enqueueCommand(cmd);

	}

	/**
	 * Lights buttons 1 to pow and dims the rest. On tablets, button 4 uses the wide drawables.
	 * Index 0 maps to button 1, so for pow 0 button 1 is lit and then dimmed by the second loop,
	 * leaving all four dimmed. For pow 2, buttons 1 and 2 are lit and 3 and 4 are dimmed.
	 */
	private void setPowButton(int pow)
	{

		for (int i = 0; i <= pow; i++)
		{
			if (!Utility.isPhone(this) && i == 4)
				CandyUIUtility.setCandyButtonActive(getImageButton(i), getTextView(i), true, this, rectangleOn, rectangleOff);
			else
				CandyUIUtility.setCandyButtonActive(getImageButton(i), getTextView(i), true, this, squareOn, squareOff);
		}

		for (int k = pow + 1; k <= 4; k++)
		{
			if (!Utility.isPhone(this) && k == 4)
				CandyUIUtility.setCandyButtonActive(getImageButton(k), getTextView(k), false, this, rectangleOn, rectangleOff);
			else
				CandyUIUtility.setCandyButtonActive(getImageButton(k), getTextView(k), false, this, squareOn, squareOff);
		}

	}

	/**
	 * Maps 1 to 4 to the power buttons; any other index, including 0, falls back to button 1.
	 */
	private ImageButton getImageButton(int i)
	{
		switch (i)
		{
		case 1:
			return imgBtnPow1;
		case 2:
			return imgBtnPow2;
		case 3:
			return imgBtnPow3;
		case 4:
			return imgBtnPow4;

		}
		return imgBtnPow1;
	}

	private TextView getTextView(int i)
	{
		switch (i)
		{
		case 1:
			return lblPow1;
		case 2:
			return lblPow2;
		case 3:
			return lblPow3;
		case 4:
			return lblPow4;
		}
		return lblPow1;
	}

	/**
	 * Toggles the tapped switch and clears the switches it excludes. Auto clears timer and smoke;
	 * smoke clears auto and timer; the timer clears auto and, if the status was "A" or "S", sets
	 * it back to "N". Then it repaints all three switches and recomputes visibility.
	 */
	private void tappedSwitchButton(Object o, TextView text)
	{

		if (o == imgBtnAuto)
		{
			autoActive = !autoActive;
			timerActive = false;
			smokeActive = false;
			desideredStatus = autoActive ? "A" : "N";
		}
		else if (o == imgBtnSmoke)
		{
			smokeActive = !smokeActive;
			autoActive = false;
			timerActive = false;
			dissuasorActive = false;
			desideredStatus = smokeActive ? "S" : "N";
		}
		else if (o == timer2SButton)
		{
			timerActive = !timerActive;
			autoActive = false;
			dissuasorActive = false;
			if (this.desideredStatus != null && (this.desideredStatus.equals("S") || this.desideredStatus.equals("A")))
				desideredStatus = "N";
		}

		CandyUIUtility.setCandyButtonActive(imgBtnAuto, lblAuto, autoActive, this, rectangleOn, rectangleOff);
		CandyUIUtility.setCandyButtonActive(imgBtnSmoke, lblButtonSmoke, smokeActive, this, rectangleOn, rectangleOff);

		CandyUIUtility.__setCandyButtonActive(timer2SButton, timerLabel, timerActive, this, rectangleOn, rectangleOff);
		timer2SButton.setIsSelected(timerActive);
		changesMade();
	}

	// Status update interface

	@Override
	public void onStatusUpdated()
	{

		updateHoodStatus();
	}

	/**
	 * Stamps the time of the redraw in ts.
	 */
	private void updateHoodStatus()
	{
		if (dontUpdate)
			return;

		ts = System.currentTimeMillis();
		updateUI();

	}

	/**
	 * Redraws from the hood's reported state rather than the desired state. The mode picks which
	 * panel and switch are lit. Fan speeds 1 to 4 light the buttons, while any other speed leaves
	 * the buttons as they were. Outside normal mode the timer area is hidden.
	 */
	private void updateUI()
	{

		if (hood.normalStatus())
		{
			backToNormal();
			CandyUIUtility.setCandyButtonActive(imgBtnAuto, lblAuto, false, this, rectangleOn, rectangleOff);
			CandyUIUtility.setCandyButtonActive(imgBtnSmoke, lblButtonSmoke, false, this, rectangleOn, rectangleOff);
			// In normal mode the timer switch mirrors the hood's own timer flag.
			CandyUIUtility.__setCandyButtonActive(timer2SButton, timerLabel, hood.timer, this, rectangleOn, rectangleOff);
			fixscale();
		}
		else if (hood.autoStatus())
		{
			showStatusMode(AUTO);

			CandyUIUtility.setCandyButtonActive(imgBtnAuto, lblAuto, true, this, rectangleOn, rectangleOff);
			CandyUIUtility.setCandyButtonActive(imgBtnSmoke, lblButtonSmoke, false, this, rectangleOn, rectangleOff);
			CandyUIUtility.__setCandyButtonActive(timer2SButton, timerLabel, false, this, rectangleOn, rectangleOff);
		}
		else if (hood.smokeStatus())
		{
			showStatusMode(SMOKE);

			CandyUIUtility.setCandyButtonActive(imgBtnAuto, lblAuto, false, this, rectangleOn, rectangleOff);
			CandyUIUtility.setCandyButtonActive(imgBtnSmoke, lblButtonSmoke, true, this, rectangleOn, rectangleOff);
			CandyUIUtility.__setCandyButtonActive(timer2SButton, timerLabel, false, this, rectangleOn, rectangleOff);
		}
		imgBtnAuto.setScaleType(ImageView.ScaleType.FIT_XY);
		imgBtnSmoke.setScaleType(ImageView.ScaleType.FIT_XY);

		switch (hood.getFanSpeed())
		{
		case 1:
			setPowButton(1);
			break;
		case 2:
			setPowButton(2);
			break;
		case 3:
			setPowButton(3);
			break;
		case 4:
			setPowButton(4);
			break;
		}

		if (!hood.normalStatus())
		{
			timerContainer.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCommandSendFailure(Throwable error, JSONObject content, CandyCommand orginalCommand)
	{

		// On failure only the dialog closes, so the screen stays open with the user's choices for
		// another try.
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public void onCommandSendSuccessful(JSONObject content, CandyCommand orginalCommand)
	{

		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
			pd = null;
		}
		// Applies the sent command to the local hood model before closing, so the next screen
		// shows the new state without waiting for a status update.
		hood.updateWithCommand(orginalCommand);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onStatusUpdateFailed(Throwable error)
	{

	}

	@Override
	public void onStatusApplianceChanged(String status)
	{
		// Closes the screen when the hood is being searched for or is not found, because commands
		// can no longer be sent to it.
		if (status.equals("appliance.status.searching") || status.equals("appliance.status.notfound"))
		{
			finish();
			overridePendingTransition(0, 0);
		}
	}

	private void fixscale()
	{
	}

}
