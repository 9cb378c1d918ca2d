/*
 * Shows the oven's sorted programs in a grid and, once one is picked, either a thermometer or a
 * row of temperature-step buttons. Next or a confirmed delay builds a CandyOvenCommand from the
 * selection and enqueues it on the configured oven after a one-second wait behind a progress
 * dialog. Oven callbacks registered in onResume and dropped in onStop decide when the screen
 * closes: a successful non-stop send with no wake-up pending, a readonly status, or the appliance
 * going to searching or not found. getCommand dereferences currentProgram, so Next and delay start
 * rely on setSelected having run first.
 */
package it.pelralix.core.activities.appliances.oven;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.OvenProgramAdapterList;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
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
import it.pelralix.core.models.programs.CandyProgram;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OVEN_02_QuickStartOven extends CandyFragmentActivity implements View.OnClickListener, OvenProgramCellInterface, CandyThermometerInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface,  CandyApplianceFoundStatusInterface {

	/**
	 * Sorted program list from the oven, handed by reference to the grid adapter; onCreate may
	 * drop one entry before initUI builds that adapter.
	 */
	protected ArrayList<CandyOvenProgram> model;
	/**
	 * Set only by setSelected and read by getCommand when Next or a delay start builds the
	 * command.
	 */
	protected CandyOvenProgram currentProgram;
	protected OvenProgramAdapterList gridAdapter;
	protected GridView programGridView;
	protected CandyOven configuredOven;
	protected Drawable selectedButton;
	protected Drawable unselectedButton;
	/**
	 * Its visibility doubles as the flag telling getCommand whether to send a temperature.
	 */
	CandyThermometerView therm;

	private View panelContainer;
	private View nextButtonContainer;
	private View delayButtonContainer;
	
	protected ViewGroup temperatureStepsContainer;
	
	//TextViews
	private TextView textDelayStart;
	private TextView textNext;
	private TextView textBack;
	private TextView textMode;
	private TextView textTemperature;

	//ImageButtons
	protected ImageButton nextButton;
	protected ImageButton backButton;
	private ImageButton imageButtonDelayStart;

	private LinearLayout scrollAppliance;
	
	/**
	 * Position in this list matches position in currentProgram.temperatureSteps, so
	 * temperatureStepSelected indexes both.
	 */
	protected ArrayList<OvenFavGrillLevelView> stepsContainer = new ArrayList<OvenFavGrillLevelView>();
	/**
	 * Starts at 0 and is not reset when another program is chosen; e.g. after picking level 2 of a
	 * three-step program, choosing a two-step program leaves it at 2, and setButtonSelected's
	 * bounds check skips deselecting it.
	 */
	private int temperatureStepSelected;
	/**
	 * Seeded with the program default in setSelected and then updated by the thermometer through
	 * setTemperature.
	 */
	private int temperature;
	/**
	 * Holds the command built by onClick or onStartedWithDelay; the enqueue step reads this field.
	 */
	private CandyOvenCommand currentCommand;


	/**
	 * Non-null only while the delay picker is attached; removeDelayFragment treats null as nothing
	 * to remove.
	 */
	private DelayStartFragment delayFragment;
	private int totalhours;
	private int totalmin;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oven_02_quickstart);
        // The same oven object receives the delegate registrations, recipe fields and enqueued
        // commands below.
        configuredOven = Utility.getSharedDataManager(this).getOven();
		model = configuredOven.getSortedProgram();
		// On this brand the loop removes the first named pyro program and breaks at once, so at
		// most one entry goes and no index is skipped by the shifting list.
		if(CandyApplication.isRosieres(this)){
			for(int i =0; i < model.size(); i++){
				CandyOvenProgram candyProgram = model.get(i);
				if(candyProgram.name != null && candyProgram.isPyro()){
					model.remove(i);
					break;
				}
			}
		}
		// Runs after the filtering so the grid adapter is built over the final list.
		initUI();

	}

	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_oven_quickstart");
	}


	/**
	 * Binds the views and wires this activity as delegate of the grid adapter (program selection)
	 * and the thermometer (temperature changes), and as click listener for back, Next and delay
	 * start.
	 */
	protected void initUI() {
		selectedButton = getResources().getDrawable(R.drawable.detail_button_square_on);
		unselectedButton = getResources().getDrawable(R.drawable.detail_button_square_off);

		programGridView = (GridView) findViewById(R.id.activity_oven_02_quickstart_grid);
		programGridView.setVisibility(View.VISIBLE);
		gridAdapter = new OvenProgramAdapterList(this, model);
		gridAdapter.delegate = this;
		programGridView.setAdapter(gridAdapter);
		
		panelContainer = findViewById(R.id.activity_oven_02_quickstart_panels_container);

		therm = (CandyThermometerView)findViewById(R.id.activity_oven_02_quickstart_therm);
		therm.delegate = this;

		temperatureStepsContainer = (ViewGroup) findViewById(R.id.activity_oven_02_quickstart_temp_steps_layout);
		
		nextButtonContainer = findViewById(R.id.activity_oven_02_quickstart_nextbutton_container);
		nextButton = (ImageButton) findViewById(R.id.activity_oven_02_quickstart_nextbutton);
		nextButton.setOnClickListener(this);
		
		backButton = (ImageButton) findViewById(R.id.activity_nrlm_02_quickstart_imagebutton_back);
		backButton.setOnClickListener(this);

		textBack = (TextView) findViewById(R.id.activity_nrlm_02_quickstart_text_back);
		CandyUIUtility.setFontBackButton(textBack, this);

		textNext = (TextView) findViewById(R.id.activity_oven_02_quickstart_nextbutton_text);
		CandyUIUtility.setFontNextButton(textNext, this);

		imageButtonDelayStart = (ImageButton) findViewById(R.id.activity_oven_02_quickstart_delaybutton);
		imageButtonDelayStart.setOnClickListener(this);

		textDelayStart = (TextView) findViewById(R.id.activity_oven_02_quickstart_delaybutton_text);
		CandyUIUtility.setFontCrosbell(textDelayStart, this);
		
		delayButtonContainer = findViewById(R.id.activity_oven_02_quickstart_delaybutton_container);

		scrollAppliance = (LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);

		// Fills the horizontal strip with the views returned for the configured appliances, with
		// "oven" passed as the kind.
		ArrayList<CandyApplianceView> viewsAppliances = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "oven", this);

		for (CandyApplianceView item : viewsAppliances) {
				scrollAppliance.addView(item);
		}


		HorizontalScrollView scrollbarContainer = (HorizontalScrollView) findViewById(R.id.activity_oven_02_quickstart_scroll_appliances);
		CandyUIUtility.hideScrollbar(scrollbarContainer);

		// Posting defers the adjustment until the strip has been laid out with its added children.
		scrollAppliance.post(new Runnable() {

	
			public void run() {
				CandyUIUtility.adjustAppliancesView(scrollAppliance,
                        OVEN_02_QuickStartOven.this);

			}
		});

		textMode = (TextView) findViewById(R.id.activity_oven_02_quickstart_text_mode);
		CandyUIUtility.setFontCrosbell(textMode, this);

		textTemperature = (TextView) findViewById(R.id.activity_oven_02_quickstart_temperature);
		CandyUIUtility.setFontCrosbell(textTemperature, this);



	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Callbacks arrive only between onResume and onStop; commands sent while stopped report to
		// no one here.
		configuredOven.registerStatusDelegate(this);
		configuredOven.registerCommandsExecutionDelegate(this);
		configuredOven.registerFoundStatusDelegate(this);
	}
	
	@Override
	protected void onStop() {
		configuredOven.deregisterStatusDelegate(this);
		configuredOven.deregisterCommandsExecutionDelegate(this);
		configuredOven.deregisterFoundStatusDelegate(this);
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
			overridePendingTransition(0, 0);
		} else if (v == nextButton) {
			// Recipe id and step are cleared before the command is built; __sendCommand sets the
			// id to "0" again.
			configuredOven.recipeId = "0";
			configuredOven.recipeStep = 0;			
			currentCommand = getCommand(currentProgram);
			sendCommand(currentCommand);
		} else if (v == imageButtonDelayStart) {
			CandyAnalyticsManager.getInstance().logPage("_oven_quickstart_delay");
			panelContainer.setVisibility(View.GONE);
			 showDelayFragment();
		}
	}
	
	private void sendCommand(final CandyOvenCommand command) {
		// The dialog is only dismissed in onCommandSendFailure, in the success branch that
		// finishes the screen or when a lost oven closes the screen. The enqueue runs one second
		// later, and runOnUiThread moves it off the Timer thread back onto the UI thread.
		pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		pd.show();
		final Timer timer = new Timer();
		TimerTask tTask = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						__sendCommand(command);
					}
				});
			}
		};
		// The delay is 1000 ms; the task cancels its own timer so the timer thread ends after one
		// run.
		timer.schedule(tTask, 1000);
	}
	
	private void __sendCommand(CandyOvenCommand command) {
		// The queued sequence is cleared before the single command is enqueued.
		configuredOven.enqueuedSequence = null;
		configuredOven.recipeId = "0";
		configuredOven.enqueueCommand(currentCommand);
	}
	
	/**
	 * Builds a start command: a temperature only when the thermometer is shown, e.g. 180 becomes
	 * "180", and a temperature step plus selector position when the program has steps;
	 * Integer.parseInt throws NumberFormatException if the stored position is not numeric.
	 */
	private CandyOvenCommand getCommand(CandyOvenProgram program) {
		CandyOvenCommand command = new CandyOvenCommand(program);
		command.appliance = configuredOven;
		if (therm.getVisibility() == View.VISIBLE)
			command.temperature = ""+temperature;
		if (program.temperatureSteps != null && program.temperatureSteps.size()>0) {
			HashMap<String, String> tempSteps = selectedTempStepForProgram(program);
			if (tempSteps != null) {
				command.temperatureStep = tempSteps.get("temperature");
				command.selectorPosition = Integer.parseInt(tempSteps.get("selectorPosition"));
			}
		}
		
		command.start = true;
		return command;
	}



	/**
	 * No bounds check here; it relies on temperatureStepSelected being valid for the program's
	 * step list.
	 */
	private HashMap<String, String> selectedTempStepForProgram(CandyOvenProgram program) {
		return program.temperatureSteps.get(temperatureStepSelected);
	}

	/**
	 * Called by the level views, which get this activity and their index in init; moves the
	 * highlight, e.g. from level 0 to level 2, by deselecting the old index before selecting the
	 * new.
	 */
	public void onSelectGrilLevel(int level) {
		setButtonSelected(temperatureStepSelected, false);
		temperatureStepSelected = level;
		setButtonSelected(temperatureStepSelected, true);
	}


	@Override
	public void setSelected(CandyOvenProgram currentProgram) {
		gridAdapter.currentProgram = currentProgram.name;
		gridAdapter.notifyDataSetChanged();
		this.currentProgram = currentProgram;

		if (currentProgram.hasVariableTemperature()) {
			therm.setVisibility(View.VISIBLE);
			temperatureStepsContainer.setVisibility(View.GONE);
			int maxTemp = currentProgram.getMaxTemp();
			int minTemp = currentProgram.getMinTemp();
			// Integer.valueOf throws NumberFormatException if the default temperature string is
			// not a number.
			int defaultTemp = Integer.valueOf(currentProgram.defaultTemperature);
			temperature = defaultTemp;
			therm.setup(maxTemp, minTemp, defaultTemp);
			nextButtonContainer.setVisibility(View.VISIBLE);
			delayButtonContainer.setVisibility(View.VISIBLE);
		} else {
			therm.setVisibility(View.GONE);
			// A null or empty step list is treated the same as a program without steps.
			if (this.currentProgram.temperatureSteps == null || this.currentProgram.temperatureSteps.size()<=0) {
				temperatureStepsContainer.setVisibility(View.GONE);
				nextButtonContainer.setVisibility(View.VISIBLE);
				delayButtonContainer.setVisibility(View.VISIBLE);
			} else {
				showTemperatureSteps(this.currentProgram.temperatureSteps);
				nextButtonContainer.setVisibility(View.GONE);
				delayButtonContainer.setVisibility(View.GONE);
			}
		}
	}
	
	
	protected void showTemperatureSteps(ArrayList<HashMap<String, String>> tempSteps) {
		// Old level views are removed only when some exist, so the first call just adds to the
		// container.
		if (stepsContainer != null && stepsContainer.size()> 0) {
			temperatureStepsContainer.removeAllViews();
			stepsContainer.clear();
			stepsContainer = new ArrayList<OvenFavGrillLevelView>();
		}
		temperatureStepsContainer.setVisibility(View.VISIBLE);
		int currentLevel = 0;
			// Levels are numbered from 0 in list order, and that number is what onSelectGrilLevel
			// later receives.
			for (HashMap<String, String> tempStep : tempSteps) {
				String stringLevel = tempStep.get("temperature");				
					// Weight 1.0 on every level gives each an equal share of the row.
					LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
					OvenFavGrillLevelView levelView = new OvenFavGrillLevelView(this);
					levelView.init(stringLevel, this, currentLevel);
					levelView.setLevelSelected(false);
					stepsContainer.add(levelView);
					temperatureStepsContainer.addView(levelView, paramsExample);
				currentLevel++;
			}
	}
	
	
	private void setButtonSelected(int grillLevelButtonSelected, boolean selected)
	{
		// the index may refer to the steps of a previously selected program
		if (grillLevelButtonSelected == -1 || grillLevelButtonSelected >= stepsContainer.size())
			return;

		OvenFavGrillLevelView cell = stepsContainer.get(grillLevelButtonSelected);
		cell.setLevelSelected(selected);
		// Choosing any valid level is what reveals Next and Delay for a stepped program.
		nextButtonContainer.setVisibility(View.VISIBLE);
		delayButtonContainer.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void setTemperature(int temp) {
		temperature = temp;
	}

	ProgressDialog pd;


	@Override
	public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command) {
		// A failure only dismisses the dialog; the screen stays open and the selection is kept for
		// another try.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
		// Stop commands only update the oven state; while the oven needs wake-up the dialog and
		// screen stay up; otherwise the dialog is dismissed, the oven updated and the screen
		// closed.
		if (command.stop) {
			configuredOven.updateWithCommand(command);
		} else {
			if (configuredOven.needToWakeup) {
				configuredOven.updateWithCommand(command);

			} else {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				configuredOven.updateWithCommand(command);
				finish();
				overridePendingTransition(0, 0);
			}

		}
	}


	@Override
	public void onStatusUpdated() {
		updateOvenStatus();
	}

	@Override
	public void onStatusUpdateFailed(Throwable error) {

	}


	/**
	 * Reads items straight from the activity's model rather than from its own storage, ignores the
	 * list passed to its constructor, and reports 0 as every item id.
	 */
	private class CustomAdapter extends ArrayAdapter<CandyProgram> {

		public CustomAdapter(Context context, int textViewResourceId, ArrayList<CandyOvenProgram> dishwasherProgramArray) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			if (model != null)
				return model.size();
			return 0;
		}

		@Override
		public CandyProgram getItem(int position) {
			return (CandyProgram) model.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated from the platform's simple list item only when no view is
			// recycled, then the program name is set on text1.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			CandyProgram student = getItem(position);
			String title = student.name;
			TextView name = (TextView) convertView.findViewById(android.R.id.text1);
			name.setText(title);
			return convertView;
		}
	}

	
	private void updateOvenStatus() {
		// A readonly oven closes the screen, since commands from it would not apply.
		if (configuredOven.readonly) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	/**
	 * Gets called from the delay fragment (after the user has set a delay)
	 * 
	 */
	public void onStartedWithDelay(int hours, int minutes) {

		Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);
		currentCommand = getCommand(currentProgram);
		currentCommand.delay = (hours * 60) + minutes;

		// The picker is removed and the panel restored before sending, matching what
		// onDelayStartCancel does.
		removeDelayFragment();
		panelContainer.setVisibility(View.VISIBLE);
		sendCommand(currentCommand);
	}

	@Override
	public void onDelayStartCancel() {
		removeDelayFragment();
		panelContainer.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Picker limits travel as strings: minutes 0 to 59 starting at 0, hours up to 18 starting at
	 * 1.
	 */
	private void showDelayFragment() {		
		delayFragment = new DelayStartFragment();
		Bundle bundle = new Bundle();
		bundle.putString("delay.fragment.default.value.min", "0");
		bundle.putString("delay.fragment.mins.value.max", "59");
		bundle.putString("delay.fragment.default.value.hours", "1");
		bundle.putString("delay.fragment.hours.value.max", "18");
		
		delayFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.delay_entry_point, delayFragment);
		fragmentTransaction.commit();		
	}
	
	private void removeDelayFragment() {
		if (delayFragment == null)
			return;
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.remove(delayFragment);
		fragmentTransaction.commit();
		delayFragment = null;
	}


	
	@Override
	public void onStatusApplianceChanged(String kind) {
		// Searching or not found means the oven is lost, so any dialog is dismissed and the screen
		// closes; other kinds are ignored.
		if (kind.equals("appliance.status.searching") || kind.equals("appliance.status.notfound")) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the screen without a transition animation, like the on-screen back button.
		finish();
		overridePendingTransition(0, 0);
	}
	
	

}
