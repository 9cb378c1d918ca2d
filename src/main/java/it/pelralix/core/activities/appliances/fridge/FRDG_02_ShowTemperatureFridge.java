/*
 * Screen for viewing and editing a fridge's fridge and freezer temperatures and its eco, ice drink
 * and super cold options, and for sending them to the appliance as one command. onCreate builds
 * the views from the fridge model, and onResume copies the model into the UI and registers the
 * activity for status and command-result callbacks. Any tap or stepper change sets dontUpdate, and
 * after that, status pushes no longer overwrite the user's edits. Confirm shows a wait dialog and
 * queues the command one second later. The command callbacks then close the screen on success, or
 * dismiss the dialog on failure.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.FridgeRemotelyUnlockedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyFridgeCommand;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FRDG_02_ShowTemperatureFridge extends CandyActivity implements
		View.OnClickListener, CandyApplianceStatusUpdateInterface, CandyStepperInterface, CandyApplianceCommandsExecutionInterface {
	
	/**
	 * Keys accepted by showMode; updateStatus and tappedSwitchButton pick one of these to choose
	 * which title and description the mode panel shows.
	 */
	protected static final String MODE_ECO = "mode.eco";
	protected static final String MODE_SUPERCOLD = "mode.supercold";
	/**
	 * Set to true by onClick and onChangedValue and never reset anywhere in this class, so after
	 * the first user edit, updateStatus returns at once and later status pushes cannot overwrite
	 * pending choices.
	 */
	public boolean dontUpdate;
	/**
	 * Upper and lower bounds passed to the fridge stepper in initUI.
	 */
	private static final int FRIDGE_MAX = 7;
	private static final int FRIDGE_MIN = 1;

	
	// UI elements
	// buttons
	private ImageButton imgBtnBack, imgBtnEco, imgBtnSuperCold, imgBtnIceDrink, wakeupImageButton;
	private TextView txtBack, lblEco, lblSupercold, lblIceDrink, lblFridgeTemp, lblFreezerTemp, wakeupImageButtonText, wakeupText, lblConfirm;
	private CandyStepperView stepFreezer, stepFridge;
	// stato
	boolean supercold_active;
	
	/**
	 * Pending option flags that getCurrentCommand reads. updateStatus loads them from the model,
	 * and tappedSwitchButton toggles them, with eco and super cold kept mutually exclusive.
	 */
	protected boolean eco_active, icedrink_active;
	// valori
	int fridgeTemp = 7, freezerTemp = -100;
	// layouts
	private View imageButtonConfirm;
	/**
	 * Container for the confirm button. It is shown by changesMade after the first edit.
	 */
	private View viewConfirm;
	/**
	 * Backgrounds for the on and off states of the option buttons. updateFunctionsStatus needs
	 * them, so they must be loaded in initUI before it runs.
	 */
	private Drawable rectangleOn, rectangleOff;
	// message layout
	protected View tempContainer, tempMessContainer, modeContainer, optsContainer, wakeUpContainer;
	protected TextView modeText, modeTextDescr;

	/**
	 * Message strip under the temperatures. When one temperature is adjusted to follow the other,
	 * showMessage reveals it, and messHidingTimer hides it again after 10 seconds.
	 */
	private TextView tempMess; 
	private Timer messHidingTimer;

	private CandyFridge fridge;

	/**
	 * Wait dialog created by sendCommand and dismissed by whichever command callback arrives
	 * first.
	 */
	private ProgressDialog pd;

	private View scrollAppliance;
	private LinearLayout scrollApplianceInsertPoint;


	
	/**
	 * getFridge must run before initUI, because initUI reads the model's temperatures to seed the
	 * steppers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		fridge = getFridge();
		initUI();
	}

	/**
	 * The fridge model used for the whole lifetime of the screen. It is taken from the shared data
	 * manager, and a subclass can override this method to supply another one.
	 */
	protected CandyFridge getFridge() {
        CandyDataManager dataManager = Utility.getSharedDataManager(this);
        return dataManager.getFridgeDual();
    }

    /**
     * The returned layout must contain every view id that initUI and initFunctions look up.
     */
    protected int getLayout() {
		return R.layout.activity_fridge_02_temperature;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_fridge_temperature");
	}
	
	/**
	 * The UI is refreshed from the model first, then the activity registers for status pushes and
	 * command results. onPause removes both registrations, so a paused screen gets no callbacks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateStatus();
		fridge.registerStatusDelegate(this);
		fridge.registerCommandsExecutionDelegate(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		fridge.deregisterStatusDelegate(this);
		fridge.deregisterCommandsExecutionDelegate(this);
	}
	
	/**
	 * Copies the model into the fields and steppers, repaints the option buttons, then picks a
	 * panel. In standby only the wake-up container is visible. Otherwise the temperatures are
	 * shown, and the mode panel replaces them when eco or super cold is on.
	 */
	protected void updateStatus() {
		if (dontUpdate) return;
		// Adds a minus sign before parsing, so a model value of "18" becomes freezerTemp -18, and
		// the stepper and later commands work with that negated value.
		freezerTemp = CandyStringUtility.intValue("-" + fridge.freezerTemperature);
		stepFreezer.setValue(freezerTemp);
		fridgeTemp = CandyStringUtility.intValue(fridge.fridgeTemperature);
		stepFridge.setValue(fridgeTemp);
		eco_active = fridge.eco;
		// iceDrink is an int flag. Only 1 counts as active.
		icedrink_active = (fridge.iceDrink == 1);
		supercold_active = fridge.superCold;
		updateFunctionsStatus();
		if (fridge.isInStandBy){
			wakeUpContainer.setVisibility(View.VISIBLE);
			tempContainer.setVisibility(View.GONE);
			modeContainer.setVisibility(View.GONE);
			// optsContainer is null-checked because it is the only container here that is guarded,
			// and layouts without it are tolerated.
			if (optsContainer!=null) optsContainer.setVisibility(View.GONE);
		}
		else {
			wakeUpContainer.setVisibility(View.GONE);
			tempContainer.setVisibility(View.VISIBLE);
			modeContainer.setVisibility(View.GONE);
			if (optsContainer!=null) optsContainer.setVisibility(View.VISIBLE);
			// Eco is tested first, so if the model reports both eco and super cold, the eco panel
			// is the one shown.
			if (eco_active) {
				showMode(MODE_ECO);
			} else 
				if (supercold_active) {
					showMode(MODE_SUPERCOLD);
				}
		}
	}
	
	/**
	 * Repaints the three option buttons and their labels from the current flags using rectangleOn
	 * or rectangleOff.
	 */
	protected void updateFunctionsStatus() {
		CandyUIUtility.setCandyButtonActive(imgBtnEco, lblEco, eco_active, this, rectangleOn, rectangleOff);
		CandyUIUtility.setCandyButtonActive(imgBtnIceDrink, lblIceDrink, icedrink_active, this, rectangleOn, rectangleOff);
		CandyUIUtility.setCandyButtonActive(imgBtnSuperCold, lblSupercold, supercold_active, this, rectangleOn, rectangleOff);
	}
	
	protected void initUI() {
		// scroll appliances
		if (!Utility.isPhone(this)) {
			scrollAppliance = findViewById(R.id.activity_fridge_02_temperature_scroll_appliances);
			scrollAppliance.bringToFront();
			scrollAppliance.setVerticalScrollBarEnabled(false);
			scrollAppliance.setHorizontalScrollBarEnabled(false);
			scrollApplianceInsertPoint = (LinearLayout) findViewById(R.id.activity_fridge_02_temperature_scroll_appliances_insertpoint);
			Utility.getSharedDataManager(this);
			for (CandyApplianceView aView : CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "fridge", this)) {
				scrollApplianceInsertPoint.addView(aView); 
			}
			// Deferred with post to a later turn of the UI queue, so adjustAppliancesView runs
			// after the views added above are attached.
			scrollAppliance.post(new Runnable() {
				@Override
				public void run() {
					CandyUIUtility.adjustAppliancesView(scrollApplianceInsertPoint, FRDG_02_ShowTemperatureFridge.this);
				}
			}); 
		}
		
		imgBtnBack = (ImageButton) findViewById(R.id.activity_fridge_02_temperature_imagebutton_backt);
		imgBtnBack.setOnClickListener(this);
		txtBack = (TextView) findViewById(R.id.activity_fridge_02_temperature_text_back);
		CandyUIUtility.setFontBackButton(txtBack, this);

		lblFreezerTemp = (TextView)findViewById(R.id.activity_fridge_02_temperature_label_freezer);
		CandyUIUtility.setFontCrosbell(lblFreezerTemp, this);
		lblFridgeTemp = (TextView)findViewById(R.id.activity_fridge_02_temperature_label_fridge);
		CandyUIUtility.setFontCrosbell(lblFridgeTemp, this);
		
		// freezer temp 
		freezerTemp = CandyStringUtility.intValue(fridge.freezerTemperature);
		stepFreezer = (CandyStepperView) findViewById(R.id.activity_fridge_02_favorites_step_freezer);
		String[] stepsFre = CandyFridge.getFreezerSteps(); 
		stepFreezer.initWithSteps(stepsFre, freezerTemp+"", true, true, this);
		
		// fridge temp
		fridgeTemp = CandyStringUtility.intValue(fridge.fridgeTemperature);
		stepFridge = (CandyStepperView) findViewById(R.id.activity_fridge_02_favorites_step_fridge);
		// The fridge stepper starts at the model value and receives FRIDGE_MAX, FRIDGE_MIN and 1.
		// Changes come back through onChangedValue because this activity is passed as the
		// listener.
		stepFridge.init(fridgeTemp, FRIDGE_MAX, FRIDGE_MIN, 1, true, true, this);
		
		viewConfirm = findViewById(R.id.activity_fridge_02_temperature_confirm_container);
		imageButtonConfirm = findViewById(R.id.activity_fridge_02_temperature_imagebutton_confirm);
		imageButtonConfirm.setOnClickListener(this);
		lblConfirm = (TextView) findViewById(R.id.activity_fridge_02_temperature_text_confirm);
		// confirm fonts
		CandyUIUtility.setFontNextButton(lblConfirm, this);

		// pulsanti funzioni
		rectangleOn = getResources().getDrawable(R.drawable.detail_button_standard_on);
		rectangleOff = getResources().getDrawable(R.drawable.detail_button_standard_off);
		
		// message layout
		tempMessContainer = findViewById(R.id.activity_fridge_02_temperature_messages_container);
		tempMess = (TextView) findViewById(R.id.activity_fridge_02_temperature_messages_txt);
		CandyUIUtility.setFontCrosbell(tempMess, this);
		tempContainer = findViewById(R.id.activity_fridge_02_temperature_container);
		modeContainer = findViewById(R.id.activity_fridge_02_specialopz_container);
		modeText = (TextView) findViewById(R.id.activity_fridge_02_specialopz_text);
		CandyUIUtility.setFontCrosbell(modeText, this);
		modeTextDescr = (TextView) findViewById(R.id.activity_fridge_02_superfreeze_txt);
		CandyUIUtility.setFontCrosbell(modeTextDescr, this);
		
		// wake up container
		wakeUpContainer = findViewById(R.id.activity_fridge_02_wakeup_container);
		wakeupText = (TextView) findViewById(R.id.activity_fridge_02_wakeup_text);
		// Upper-cases the text the layout supplies, at runtime.
		wakeupText.setText(wakeupText.getText().toString().toUpperCase());
		CandyUIUtility.setFontCrosbell(wakeupText, this);
		optsContainer = findViewById(R.id.activity_fridge_02_opts_container);
		wakeupImageButton = (ImageButton)findViewById(R.id.activity_fridge_02_wakeup_imagebutton);
		wakeupImageButton.setOnClickListener(this);
		wakeupImageButtonText = (TextView)findViewById(R.id.activity_fridge_02_wakeup_imagebutton_text);
		CandyUIUtility.setFontCrosbell(wakeupImageButtonText, this);
		
		// Called last, so option buttons are wired after the containers and drawables that
		// updateFunctionsStatus and showMode use.
		initFunctions();
	}
	
	
	protected void initFunctions() {
		imgBtnEco = (ImageButton) findViewById(R.id.activity_fridge_02_temperature_imagebutton_eco);
		imgBtnEco.setOnClickListener(this);
		lblEco = (TextView) findViewById(R.id.activity_fridge_02_temperature_label_eco_text);
		CandyUIUtility.setFontCrosbell(lblEco, this);
		imgBtnSuperCold = (ImageButton) findViewById(R.id.activity_fridge_02_temperature_imagebutton_supercold);
		imgBtnSuperCold.setOnClickListener(this);
		lblSupercold = (TextView) findViewById(R.id.activity_fridge_02_temperature_label_supercold_text);
		CandyUIUtility.setFontCrosbell(lblSupercold, this);
		imgBtnIceDrink = (ImageButton) findViewById(R.id.activity_fridge_02_temperature_imagebutton_icedrink);
		imgBtnIceDrink.setOnClickListener(this);
		lblIceDrink = (TextView) findViewById(R.id.activity_fridge_02_temperature_label_icedrink_text);
		CandyUIUtility.setFontCrosbell(lblIceDrink, this);
	}

	/**
	 * Matches the sender by identity against the stored views. Every branch, including back, first
	 * sets dontUpdate. Eco and super cold toggle at once, ice drink goes through iceDrink for
	 * confirmation, confirm sends the edited settings, and wake-up sends the fixed wake-up
	 * command.
	 */
	@Override
	public void onClick(View sender) {
		dontUpdate = true;
		if (sender == imgBtnBack) {
			finish();
			// Passing 0 for both animations closes the screen without a transition.
			overridePendingTransition(0, 0);
		} else if (sender == imgBtnEco) {
			tappedSwitchButton(imgBtnEco, lblEco);
			changesMade();
		} else if (sender == imgBtnIceDrink) {
			iceDrink();
		} else if (sender == imgBtnSuperCold) {
			tappedSwitchButton(imgBtnSuperCold, lblSupercold);
			changesMade();
		} else if (sender == imageButtonConfirm) {
			sendCommand(getCurrentCommand());
		} else if (sender == wakeupImageButton) {
			sendCommand(getWakeUpCommand());
		}
	}
	
	/**
	 * Turning ice drink on asks for confirmation first, and only the confirm runnable toggles it.
	 * Cancel leaves the flag and confirm button as they were. Turning it off toggles it straight
	 * away.
	 */
	protected void iceDrink() {
		if (!icedrink_active) {
			CandyUIUtility.showNaivePopup(
					getString(R.string.FR_SMART_COOL), 
					getString(R.string.FR_DESC_SMART_COOL), 
					getString(R.string.GEN_CONFIRM), 
					getString(R.string.GEN_CANCEL), this, 
					// confirm procedure
					new Runnable() {
						@Override
						public void run() {
							tappedSwitchButton(imgBtnIceDrink, lblIceDrink);
							changesMade();
						}
					}, 
					// cancel procedure
					new Runnable() {
						@Override
						public void run() {
						}
					});
		} else {
			tappedSwitchButton(imgBtnIceDrink, lblIceDrink);
			changesMade();
		}
		
	}
	
	/**
	 * Builds a fixed command, whatever the user has edited: eco, ice drink and super cold off,
	 * fridge 5, freezer 18. Only childLock is copied from the model, so waking does not change it.
	 */
	final CandyFridgeCommand getWakeUpCommand(){
		CandyFridgeCommand command = new CandyFridgeCommand();
		command.appliance = fridge;
		command.childLockOption = fridge.childLock;
		command.ecoOption = false;
		command.superColdDuration = 0;
		command.iceDrinkOption = false;
		command.fridgeTemperature = 5;
		command.freezerTemperature = 18;
		return command;
	}

	/**
	 * Builds the command from the pending fields. Super cold maps to a duration of 1 when on and 0
	 * when off; for example, with eco off, super cold on, fridge 4 and freezer -20, it sends
	 * duration 1, fridge 4 and freezer -20.
	 */
	protected CandyFridgeCommand getCurrentCommand() {
		CandyFridgeCommand command = new CandyFridgeCommand();
		command.appliance = fridge;
		command.childLockOption  = fridge.childLock;
		command.ecoOption = eco_active;
		command.superColdDuration = 0;
		if (supercold_active)
			command.superColdDuration = 1;
		command.iceDrinkOption  = icedrink_active;
		command.fridgeTemperature = fridgeTemp;
		command.freezerTemperature = freezerTemp;
		return command;
	}
	
	protected void changesMade() {
		viewConfirm.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Toggles the flag behind the tapped button and switches panels. Eco and super cold clear each
	 * other: with eco on, tapping super cold gives super cold true, eco false and the super cold
	 * panel. Turning either one off brings the temperatures back. Ice drink toggles on its own.
	 */
	private void tappedSwitchButton(ImageButton b, TextView lbl) {
		
		if (b == imgBtnEco) {
			eco_active = !eco_active;
			supercold_active = false;
			if (!eco_active) {
				showTemps();
			} else {
				showMode(MODE_ECO);
			}
			
			
		} else if (b == imgBtnIceDrink) {
			icedrink_active = !icedrink_active;
		} else if (b == imgBtnSuperCold) {
			supercold_active = !supercold_active;
			eco_active = false;
			if (!supercold_active) {
				showTemps();
			} else {
				showMode(MODE_SUPERCOLD);
			}
		}
		
		updateFunctionsStatus();
	}
	
	
	/**
	 * Hides the temperatures and the message strip with INVISIBLE, which keeps their layout space,
	 * and shows the mode panel. A mode matching neither key leaves the panel's previous texts in
	 * place.
	 */
	protected void showMode(String mode) {
		tempMessContainer.setVisibility(View.INVISIBLE);
		tempContainer.setVisibility(View.INVISIBLE);
		modeContainer.setVisibility(View.VISIBLE);
		if (mode.equals(MODE_ECO)) {
			modeText.setText(R.string.FR_ECO_MODE);
			modeTextDescr.setText(R.string.FR_DESC_ECO_MODE);
		}
		else if (mode.equals(MODE_SUPERCOLD)) {
			modeText.setText(R.string.FR_SUPER_FREEZING);
			modeTextDescr.setText(R.string.FR_DESC_SUPER_FREEZING);
		}
	}
	
	/**
	 * Undoes showMode: temperatures and message strip visible, mode panel hidden.
	 */
	protected void showTemps() {
		tempMessContainer.setVisibility(View.VISIBLE);
		tempContainer.setVisibility(View.VISIBLE);
		modeContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the wait dialog, then waits 1000 ms on a one-shot Timer that cancels itself, ending
	 * its thread. It moves to the UI thread to queue the command, and the result arrives later
	 * through onCommandSendSuccessful or onCommandSendFailure.
	 */
	private void sendCommand(final CandyFridgeCommand command) {
		pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		pd.show();
		final Timer sendTimer = new Timer();
		sendTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				sendTimer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						__sendCommand(command);
					}
				});
			}
		}, 1000);
	}
	
	/**
	 * Only queues the command on the model. Execution results come back to the delegate registered
	 * in onResume.
	 */
	private void __sendCommand(CandyCommand command) {
		fridge.enqueueCommand(command);
	}
	
	////// interfaccia dello status #############################
	@Override
	public void onStatusUpdated() {
		updateStatus();
	}
	
	/**
	 * Records the new value from whichever stepper changed. For a "fridge_TNF" interface the two
	 * temperatures stay independent and the method returns early. Otherwise the Utility rule may
	 * move the other temperature, and when it does, the other stepper is updated and the message
	 * strip is shown for 10 seconds.
	 */
	@Override
	public void onChangedValue(int value, View v, int orientation) {
		dontUpdate = true;
		if (v == stepFreezer) {
			freezerTemp = value;

			// TNF fridges: the two temperatures are set independently
			if (fridge != null && fridge.interfaceType.equals("fridge_TNF")){
				changesMade();
				return;
			}			
			
			
			
			// The other stepper and the message are touched only when the computed fridge value
			// differs from the current one; an equal value means no adjustment was needed.
			int newValue = Utility.getTempFridgeOnTempFreezerChange(this.freezerTemp, this.fridgeTemp);
			if (newValue != this.fridgeTemp) {
				fridgeTemp = newValue;
				stepFridge.setValue(newValue);
				showMessage(lblFridgeTemp);
			}
		} else if (v == stepFridge) {
			fridgeTemp = value;

			// TNF fridges: the two temperatures are set independently
			if (fridge != null && fridge.interfaceType.equals("fridge_TNF")){
				changesMade();
				return;
			}			
			
			
			
			// Mirror of the freezer case: the freezer follows the new fridge value, and it changes
			// only if the rule returns something different.
			int newValue = Utility.getTempFreezerOnTempFridgeChange(fridgeTemp, freezerTemp);
			if (newValue != freezerTemp) {
				freezerTemp = newValue;
				stepFreezer.setValue(newValue);
				showMessage(lblFreezerTemp);
			}
		}
		Utility.logMessage("[fridge]", "fz = "+ freezerTemp, this);
		Utility.logMessage("[fridge]", "fr = "+ fridgeTemp, this);
		// Reached only outside the "fridge_TNF" early returns; every change still reveals the
		// confirm button.
		changesMade();
	}
	
	/**
	 * Reveals the message strip and restarts the 10-second countdown, so repeated adjustments keep
	 * it visible until 10 seconds after the last one.
	 */
	private void showMessage(TextView tv) {
		tempMessContainer.setVisibility(View.VISIBLE);
		startHidingTimer();
	}
	
	/**
	 * Runs on the Timer's background thread, so the view change is posted to the UI thread.
	 */
	private class MessageHiderTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tempMessContainer.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Cancels any running countdown first, so only the newest one hides the strip. Each call
	 * starts a fresh non-daemon Timer that fires once after 10000 ms.
	 */
	public void startHidingTimer() {
		stopHidingTimer();
		messHidingTimer = new Timer("hiding-timer", false);
		messHidingTimer.schedule(new MessageHiderTimerTask(), 10000);
	}
	/**
	 * Does nothing when no countdown is running, and nulls the field so a later call does not
	 * cancel twice.
	 */
	public void stopHidingTimer() {
		if (messHidingTimer != null) {
			messHidingTimer.cancel();
			messHidingTimer = null;
		}
	}

	/**
	 * Dismisses the wait dialog, applies the sent command to the local model so it shows the new
	 * settings before the next status push, then closes the screen without animation.
	 */
	@Override
	public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		
		fridge.updateWithCommand(command);
		
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Dismisses the wait dialog and keeps the screen open with the edits intact. Only a
	 * FridgeRemotelyUnlockedException shows a popup with the fridge's remaining stop time; any
	 * other error shows nothing here.
	 */
	@Override
	public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		if (error instanceof FridgeRemotelyUnlockedException) {
			CandyUIUtility.showRemotelyStoppedFridgePopup(fridge.getRemainingStopTime(), this);
		}
	}

	@Override
	public void onStatusUpdateFailed(Throwable error) {
	}
	
	/**
	 * Closes without animation, the same as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}


}
