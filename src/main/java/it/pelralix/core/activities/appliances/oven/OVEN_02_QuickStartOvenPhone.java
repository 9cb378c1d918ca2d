/*
 * Guides the user through a three-step phone screen that quick-starts an oven program: choose a
 * program from a grid, set a temperature on a thermometer or pick a temperature level, then review
 * and start now or with a delay. setSelected prepares both the thermometer and the level views,
 * onClick moves the step counter and updateUIForStep shows the matching panel, skipping the
 * temperature step when the program offers neither. Start builds a command from the current
 * program, temperature and level, then enqueues it on the oven after a one-second wait behind a
 * progress dialog. The oven's callbacks close the screen on success and dismiss the dialog on
 * failure. Status changes that make the oven read-only, searching or not found also close the
 * screen.
 */
package it.pelralix.core.activities.appliances.oven;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.OvenProgramAdapterListPhone;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyThermometerInterface;
import it.pelralix.core.customviews.CandyThermometerView;
import it.pelralix.core.customviews.OvenFavGrillLevelView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.interfaces.OvenProgramCellInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OVEN_02_QuickStartOvenPhone extends CandyFragmentActivity implements View.OnClickListener,OvenProgramCellInterface, CandyThermometerInterface,CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyFragmentDelayInterface, CandyApplianceFoundStatusInterface {


	/**
	 * Step indices compared against step in onClick; updateUIForStep uses the literals 0, 1 and 2,
	 * so these values must stay in step with it.
	 */
	private static int STEP_SELECT_PROGRAM = 0;
	private static int STEP_SELECT_TEMP = 1;
	private static int STEP_REVIEW = 2;
	private ImageView phoneBG, phoneTopShelf, phoneBottomShelf;
	private CandyDataManager sharedDataManager;
	private CandyOven configuredOven;
	private ArrayList<CandyOvenProgram> model;
	private CandyOvenProgram currentProgram;
	private CandyOvenCommand currentCommand;
	private OvenProgramAdapterListPhone gridAdapter;
	
	// STEP 1 - progs
	private View nextContainter;
	private View backContainter;
	private ImageButton nextButton;
	private TextView txtNext;
	private ImageButton backButton;
	private TextView txtBack;
	private View step1Container;
	private LinearLayout temperatureStepsContainer;
	private TextView lblTitleStep1;
	private TextView lblSubTitleStep1;
	private GridView programGridView;

	// STEP 2 TEMP
	private View step2Container;
	private TextView step2Title;
	private View temperatureContainer;
	private CandyThermometerView therm;
	/**
	 * Index into the current program's temperatureSteps list; it is reset to 0 whenever the level
	 * views are rebuilt, so getCommand sends level 0 until the user taps another one.
	 */
	private int temperatureStepSelected;

	// STEP 3 - review
	private View step3Container;
	private TextView step3Title;
	private ImageView reviewIcon;
	private TextView reviewProgName;
	private CandyThermometerView reviewTherm;
	private View tempStepsContainer;
	private TextView tempStepsText;
	private int activity_oven_quickstart_step3_review_therm;
	private ImageButton startButton;
	private TextView startTxt;
	private ImageButton delayButton;
	private TextView delayTxt;
	private TextView delayText;
	/**
	 * Kept in the same order as the child views of temperatureStepsContainer, so a level index
	 * selects both the view and its map in temperatureSteps.
	 */
	protected ArrayList<OvenFavGrillLevelView> stepsContainer = new ArrayList<OvenFavGrillLevelView>();

	
	// WAITING SPINNER
	private ProgressDialog pd;
	/**
	 * Current wizard step; it can drop to -1 when Back is pressed on the first step, which closes
	 * the activity.
	 */
	private int step;
	private int totalhours;
	private int totalmin;
	/**
	 * Temperature chosen on the thermometer, in the same units as the program's min, max and
	 * default values; used both in the command and on the review thermometer.
	 */
	private int temperature;
	private DelayStartFragment delayFragment;
	private Drawable unselectedButton;
	private Drawable selectedButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oven_02_quickstart);
		configuredOven = Utility.getSharedDataManager(this).getOven();
		
		// The list is modified below, so the Rosieres filter acts on whatever list
		// getSortedProgram returns.
		model = configuredOven.getSortedProgram();
		
		// on Rosieres the pyrolysis program is not offered
		if (CandyApplication.isRosieres(this)) {
			// Only the first pyrolysis program is removed; the break also ends the loop right
			// after remove, so no index shift is ever walked over.
			for (int i = 0; i<model.size();i++) {
				CandyOvenProgram program = model.get(i);
				if (program.name != null && program.isPyro()) {
					model.remove(i);
					break;
				}
			}
		}

		step = STEP_SELECT_PROGRAM;
		// initUI does not call updateUIForStep, so the initial panel visibility comes from the
		// layout.
		initUI();
	}
	
	
	// / Necessary in order to receive UI updates by status updates
	@Override
	protected void onResume() {
		super.onResume();
		// Registration here and removal in onStop keep the oven from calling back into the
		// activity while it is not visible; every callback below depends on this pairing.
		configuredOven.registerStatusDelegate(this);
		configuredOven.registerCommandsExecutionDelegate(this);
	}

	@Override
	protected void onStop() {
		configuredOven.deregisterStatusDelegate(this);
		configuredOven.deregisterCommandsExecutionDelegate(this);
		super.onStop();
	}
	
	private void initUI() {



		CandyUIUtility.initApplianceIconPhone(this, "oven");

		selectedButton = getResources().getDrawable(R.drawable.detail_button_square_on);
		unselectedButton = getResources().getDrawable(R.drawable.detail_button_square_off);


		/// BUTTON NEXT / BACK
		nextContainter = findViewById(R.id.activity_oven_02_quickstart_nextbutton_container);
		nextButton = (ImageButton) findViewById(R.id.activity_oven_02_quickstart_nextbutton);
		nextButton.setOnClickListener(this);
		txtNext = (TextView) findViewById(R.id.activity_oven_02_quickstart_nextbutton_text);
		CandyUIUtility.setFontNextButton(txtNext, this);
		
		backContainter = findViewById(R.id.activity_oven_02_quickstart_backbutton_container);
		backButton = (ImageButton) findViewById(R.id.activity_nrlm_02_quickstart_imagebutton_back);
		backButton.setOnClickListener(this);
		txtBack = (TextView) findViewById(R.id.activity_nrlm_02_quickstart_lbl_back);
		CandyUIUtility.setFontBackButton(txtBack, this);


		/// STEP 1 - select program
		step1Container = findViewById(R.id.activity_oven_quickstart_step1_container);
		step2Container = findViewById(R.id.activity_oven_quickstart_step2_container);
		step3Container = findViewById(R.id.activity_oven_quickstart_step3_container);

		
		lblTitleStep1 = (TextView) findViewById(R.id.activity_oven_quickstart_step1_title);
		CandyUIUtility.setFontCrosbell(lblTitleStep1, this);

		lblSubTitleStep1 = (TextView) findViewById(R.id.activity_oven_quickstart_step1_message);
		CandyUIUtility.setFontCrosbell(lblSubTitleStep1, this);
		
		// grid view
		programGridView = (GridView) findViewById(R.id.activity_oven_02_quickstart_grid);
		gridAdapter = new OvenProgramAdapterListPhone(this, this.model);
		gridAdapter.delegate = this;
		gridAdapter.isFavs = false;
		programGridView.setAdapter(gridAdapter);


		/// STEP 2 temperature
		step2Title = (TextView) findViewById(R.id.activity_oven_quickstart_step2_title);
		CandyUIUtility.setFontCrosbell(step2Title, this);
		
		therm = (CandyThermometerView) findViewById(R.id.activity_oven_02_quickstart_therm);
		therm.delegate = this;
		temperatureStepsContainer = (LinearLayout) findViewById(R.id.activity_oven_02_quickstart_temp_steps_layout);

		
		
		/// step 3 - review
		step3Title = (TextView) findViewById(R.id.activity_oven_quickstart_step3_title);
		CandyUIUtility.setFontCrosbell(step3Title, this);
		
		temperatureContainer = findViewById(R.id.activity_oven_quickstart_step3_review_temperature_container);
		reviewIcon = (ImageView) findViewById(R.id.activity_oven_quickstart_step3_review_prg_icon);
		reviewProgName = (TextView) findViewById(R.id.activity_oven_quickstart_step3_review_prg_name);
		CandyUIUtility.setFontCrosbell(reviewProgName, this);
		reviewTherm = (CandyThermometerView) findViewById(R.id.activity_oven_quickstart_step3_review_therm);
		tempStepsContainer = findViewById(R.id.activity_oven_quickstart_step3_temperaturestep_container);

		tempStepsText = (TextView) findViewById(R.id.activity_oven_quickstart_step3_temperaturestep_text);
		CandyUIUtility.setFontCrosbell(tempStepsText, this);

		startButton = (ImageButton) findViewById(R.id.activity_oven_01_quickstart_imagebutton_start);
		startButton.setOnClickListener(this);
		startTxt = (TextView) findViewById(R.id.activity_oven_01_quickstart_lbl_start);
		CandyUIUtility.setFontCrosbell(startTxt, this);

		delayButton = (ImageButton) findViewById(R.id.activity_oven_01_quickstart_imagebutton_delay);
		delayButton.setOnClickListener(this);
		delayTxt = (TextView) findViewById(R.id.activity_oven_01_quickstart_lbl_delay);
		CandyUIUtility.setFontCrosbell(delayTxt, this);

		phoneBG = (ImageView) findViewById(R.id.activity_oven_quickstart_phone_bg);
		// The last argument differs for the top shelf image (false) while the background and
		// bottom shelf pass true.
		CandyMemoryTool.postLoadImage(phoneBG, getResources(), R.drawable.phone_background, "oven status phone_background", this, true);
		
		phoneBottomShelf = (ImageView) findViewById(R.id.activity_oven_quickstart_phone_bottom);
		CandyMemoryTool.postLoadImage(phoneBottomShelf, getResources(), R.drawable.phone_foreground_detail_bottom, "oven status phone_foreground_detail_bottom", this, true);
		
		phoneTopShelf = (ImageView) findViewById(R.id.activity_oven_quickstart_phone_top);
		CandyMemoryTool.postLoadImage(phoneTopShelf, getResources(), R.drawable.phone_foreground_detail_top, "oven status phone_foreground_detail_top", this, false);

	}

	@Override
	protected void onDestroy() {
		// Images loaded through postLoadImage are released here before the view references are
		// cleared, and any wait dialog still on screen is dismissed so it does not outlive the
		// activity.
		CandyMemoryTool.recycleImage(phoneBG);
		CandyMemoryTool.recycleImage(phoneTopShelf);
		CandyMemoryTool.recycleImage(phoneBottomShelf);
		CandyMemoryTool.recycleAppliancePhoneView(this);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		
		phoneBG = null;
        phoneTopShelf = null;
        phoneBottomShelf = null;
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A null view is handled as a request to close the screen.
		if (v == null) {
			finish();
		} else if (v == nextButton) {
			// Moving forward skips the temperature panel for programs with neither a variable
			// temperature nor levels; for example from step 0 with a fixed-temperature program,
			// step goes to 1 and then straight to 2 (review).
			step = step + 1;
			// useThermomether and useTempsStep read currentProgram, so Next relies on setSelected
			// having run first; setSelected is where the Next container is made visible.
			if (step == STEP_SELECT_TEMP && !useThermomether() && !useTempsStep()) {
				step = step + 1;
			}
			updateUIForStep();
		} else if (v == backButton) {
			// Going back mirrors the forward skip: from review (2) with no temperature choice,
			// step goes 1 then 0; from 0 it becomes -1, the activity finishes, and updateUIForStep
			// then hides all three panels because none matches -1.
			step = step - 1;
			if (step == STEP_SELECT_TEMP && !useThermomether() && !useTempsStep()) {
				step = step - 1;
			}
			if (step < 0) {
				finish();
				overridePendingTransition(0, 0);
			}
			updateUIForStep();
		} else if (v == startButton) {
			
			// The command is rebuilt at press time, so it carries the temperature and level
			// currently selected.
			currentCommand = getCommand(this.currentProgram);
			sendCommand(currentCommand);
			
		} else if (v == delayButton) {
			showDelayFragment();
		}
		
	}
	
	/**
	 * Builds a start command for the given program on the configured oven, adding the thermometer
	 * temperature and the selected level entry when the program uses them.
	 */
	private CandyOvenCommand getCommand(CandyOvenProgram currentProgram2) {

		CandyOvenCommand command = new CandyOvenCommand(currentProgram2);
		command.appliance = this.configuredOven;
		
		// The thermometer is visible only when setSelected found a variable-temperature program,
		// so its visibility decides whether a temperature is sent; e.g. 180 becomes the string
		// "180".
		if (therm.getVisibility() == View.VISIBLE) {
			command.temperature = temperature + "";
		}

		if (currentProgram2.temperatureSteps != null && currentProgram2.temperatureSteps.size() > 0) {
			HashMap<String, String> programTempStep = selectedTempStepForProgram(currentProgram2);
			if (programTempStep != null) {
				String temperature = programTempStep.get("temperature");
				String selectorPosition = programTempStep.get("selectorPosition");
				command.temperatureStep = temperature;
				// The level map must hold a numeric selectorPosition string; Integer.parseInt
				// throws NumberFormatException otherwise.
				command.selectorPosition = Integer.parseInt(selectorPosition);
			}
		}

		command.start = true;

		return command;
	}

	private HashMap<String, String> selectedTempStepForProgram(CandyOvenProgram program) {
		// Throws IndexOutOfBoundsException if temperatureStepSelected is beyond the program's
		// list; showTemperatureSteps resets it to 0 for each newly selected program.
		return program.temperatureSteps.get(temperatureStepSelected);
	}

	/**
	 * Shows exactly one of the three step panels and hides Next on review, where Start and Delay
	 * take over; the review panel is filled from currentProgram each time it is entered.
	 */
	private void updateUIForStep() {
		step1Container.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
		step2Container.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		step3Container.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
		nextButton.setVisibility(step != 2 ? View.VISIBLE : View.INVISIBLE);
		txtNext.setVisibility(step != 2 ? View.VISIBLE : View.INVISIBLE);
		if (step == STEP_SELECT_PROGRAM) {

		} else if (step == STEP_SELECT_TEMP) {

		} else if (step == STEP_REVIEW) {


			String prgNotLocalized = this.currentProgram.name;
			String prgLocalized = CandyStringUtility.localizedPrograName(prgNotLocalized, this);
			reviewProgName.setText(prgLocalized);
			// The icon is looked up by the program's iconName with the "_b" suffix.
			Drawable icon = CandyUIUtility.getDrawableWithString(currentProgram.iconName, this, "_b");
			reviewIcon.setImageDrawable(icon);
			if (useThermomether()) {

				temperatureContainer.setVisibility(View.VISIBLE);


				int maxTemp = currentProgram.getMaxTemp();
				int minTemp = currentProgram.getMinTemp();
				// The review thermometer repeats the chosen value with interaction disabled, so it
				// cannot change temperature.
				reviewTherm.setup(maxTemp, minTemp, temperature);
				reviewTherm.disableInteraction(true);
				reviewTherm.setVisibility(View.VISIBLE);
				temperatureStepsContainer.setVisibility(View.INVISIBLE);
				tempStepsContainer.setVisibility(View.INVISIBLE);


			} else if (useTempsStep()) {

				temperatureContainer.setVisibility(View.VISIBLE);
				reviewTherm.setVisibility(View.INVISIBLE);
				tempStepsContainer.setVisibility(View.VISIBLE);
				// Levels are shown one-based: index 2 is displayed as "L3".
				tempStepsText.setText("L" + (temperatureStepSelected + 1));

			} else {

				// Programs without temperature choice hide the whole temperature area on review.
				temperatureContainer.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Called by the grid adapter when a program cell is tapped; it records the program, highlights
	 * it by name and prepares the temperature panel for step 2 ahead of time.
	 */
	@Override
	public void setSelected(CandyOvenProgram program) {

		gridAdapter.currentProgram = program.name;
		gridAdapter.notifyDataSetChanged();

		this.currentProgram = program;


		nextContainter.setVisibility(View.VISIBLE);

		String prgNotLocalized = this.currentProgram.name;
		String prgLocalized = CandyStringUtility.localizedPrograName(prgNotLocalized, this);
		lblSubTitleStep1.setText(prgLocalized);

		if (program.hasVariableTemperature()) {

			therm.setVisibility(View.VISIBLE);
			temperatureStepsContainer.setVisibility(View.GONE);

			int maxTemp = currentProgram.getMaxTemp();
			int minTemp = currentProgram.getMinTemp();
			// Starts from the program's default, so Next without touching the thermometer still
			// sends a valid value; Integer.valueOf throws NumberFormatException if
			// defaultTemperature is not numeric.
			temperature = Integer.valueOf(currentProgram.defaultTemperature);
			therm.setup(maxTemp, minTemp, temperature);

		} else {

			therm.setVisibility(View.GONE);

			if (this.currentProgram.temperatureSteps != null && this.currentProgram.temperatureSteps.size() > 0) {
				// Level views are rebuilt for each program selected, which also resets the
				// selected level to 0.
				showTemperatureSteps(this.currentProgram.temperatureSteps);
			} else {
				temperatureStepsContainer.setVisibility(View.GONE);
			}




		}

		nextContainter.setVisibility(View.VISIBLE);
	}

	/**
	 * Delegate callback from the step 2 thermometer; the stored value feeds getCommand and the
	 * review thermometer.
	 */
	@Override
	public void setTemperature(int temp) {
		this.temperature = temp;
	}

	private boolean useThermomether() {
		return this.currentProgram.hasVariableTemperature();
	}

	/**
	 * True when the program lists at least one temperature level; a null or empty list counts as
	 * none.
	 */
	private boolean useTempsStep() {
		if (this.currentProgram.temperatureSteps != null && currentProgram.temperatureSteps.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the wait dialog, then waits one second on a Timer thread and hops back to the UI
	 * thread to enqueue, because the oven and the views are used from the main thread.
	 */
	private void sendCommand(final CandyOvenCommand command) {
		this.pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		pd.show();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside run ends the Timer's background thread after this single run.
				timer.cancel();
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
	 * Enqueues the currentCommand field rather than its parameter; both callers assign that field
	 * to the same command just before sendCommand.
	 */
	private void __sendCommand(CandyOvenCommand command) {

		configuredOven.enqueueCommand(currentCommand);

	}

	@Override
	public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {

		// A stop command only updates the oven model; the screen stays open.
		if (command.stop) {
			configuredOven.updateWithCommand(command);
		} else {
			// When the oven still has to be woken up, the dialog is left showing and the screen
			// stays open after the update.
			if (configuredOven.needToWakeup) {
				configuredOven.updateWithCommand(command);
			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				// Only in this branch is the start confirmed and the wizard closed.
				configuredOven.updateWithCommand(command);
				finish();
				overridePendingTransition(0, 0);
			}
		}

	}

	@Override
	public void onCommandSendFailure(Throwable error, JSONObject errorResponse, CandyCommand command) {
		// On failure only the dialog is closed; the user stays on the review step and can press
		// Start again.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public void onStatusUpdated() {
		updateOvenStatus();
	}

	@Override
	public void onStatusUpdateFailed(Throwable throwable) {
	}

	private void updateOvenStatus() {
		// A read-only oven cannot take commands, so the wizard closes as soon as a status update
		// reports it.
		if (configuredOven.readonly) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}

	}


	@Override
	public void onStartedWithDelay(int hours, int minutes) {
		currentCommand = getCommand(this.currentProgram);
		// The delay is sent in minutes: 2 hours and 30 minutes give 150.
		currentCommand.delay = hours * 60 + minutes;
		removeDelayFragment();

		// The review step and the back button are shown again because showDelayFragment hid them.
		step3Container.setVisibility(View.VISIBLE);
		backContainter.setVisibility(View.VISIBLE);

		sendCommand(currentCommand);

	}

	@Override
	public void onDelayStartCancel() {
		// Cancelling restores the same views showDelayFragment hid, without sending anything.
		removeDelayFragment();
		step3Container.setVisibility(View.VISIBLE);
		backContainter.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the review panel and back button and adds the delay picker; its result arrives through
	 * onStartedWithDelay or onDelayStartCancel.
	 */
	private void showDelayFragment() {
		step3Container.setVisibility(View.GONE);
		backContainter.setVisibility(View.GONE);
		delayFragment = new DelayStartFragment();
		Bundle extras = new Bundle();
		// Picker limits are passed as strings: a default of 1 hour 0 minutes, with at most 18
		// hours and 59 minutes.
		extras.putString("delay.fragment.default.value.min", "0");
		extras.putString("delay.fragment.mins.value.max", "59");
		extras.putString("delay.fragment.default.value.hours", "1");
		extras.putString("delay.fragment.hours.value.max", "18");
		delayFragment.setArguments(extras);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.delay_entry_point, delayFragment);
		ft.commit();
	}

	private void removeDelayFragment() {
		// The null check makes a second removal do nothing.
		if (delayFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(delayFragment);
			ft.commit();
			delayFragment = null;
		}
	}

	@Override
	public void onStatusApplianceChanged(String new_status) {
		// While the oven is being searched for or is not found the wizard cannot send commands, so
		// it closes.
		if (new_status.equals("appliance.status.searching") || new_status.equals("appliance.status.notfound")) {
			finish();
			overridePendingTransition(0, 0);
		}

	}


	///// TEMPERETURE STEPS
	protected void showTemperatureSteps(ArrayList<HashMap<String, String>> temps) {
		// Old level views and their list are cleared before rebuilding, so a previous program's
		// levels never stay on screen.
		if (this.stepsContainer != null && this.stepsContainer.size() > 0) {
			temperatureStepsContainer.removeAllViews();
			stepsContainer.clear();
			stepsContainer = new ArrayList<OvenFavGrillLevelView>();
		}

		temperatureStepSelected = 0;
		temperatureStepsContainer.setVisibility(View.VISIBLE);
		int counter = 0;
		for (HashMap<String, String> temperatureStep : temps) {
			String temperature = temperatureStep.get("temperature");
			// Each level gets weight 1, so all levels share the row equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
			OvenFavGrillLevelView grill = new OvenFavGrillLevelView(this);
			// The counter passed in is the level's index in temps, matching its position in
			// stepsContainer.
			grill.init(temperature, this, counter);
			// No level is highlighted after rebuilding, even though index 0 is what getCommand
			// sends until another level is tapped.
			grill.setLevelSelected(false);
			stepsContainer.add(grill);
			temperatureStepsContainer.addView(grill, params);
			counter++;
		}

	}

	/**
	 * Moves the highlight from the previous level to the tapped one and records its index for
	 * getCommand and the review label.
	 */
	public void onSelectGrilLevel(int index) {
		setButtonSelected(temperatureStepSelected, false);

		temperatureStepSelected = index;

		setButtonSelected(temperatureStepSelected, true);

	}



	private void setButtonSelected(int index, boolean value) {
		// An index of -1 means no level, so it is ignored instead of reaching the list.
		if (index == -1) return;
		stepsContainer.get(index).setLevelSelected(value);

	}

}
