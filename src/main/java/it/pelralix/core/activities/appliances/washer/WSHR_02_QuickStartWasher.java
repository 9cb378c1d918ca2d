/*
 * Shows the washer's last-run program for a one-tap restart, with soil, spin, temperature and
 * option controls filled in from the parameters stored with that run, and sends a start command
 * built from them. onCreate fetches the shared washer and runs initUI, which reads last_program
 * and last_program_params. The steppers and option cells then report each edit through
 * onChangedValue and onSelectedOption into the selected* fields. Start, or a confirmed delay, goes
 * through getCommand and sendCommand, and the washer's command callbacks close the wait dialog and
 * leave the screen on success. Status and found-status callbacks close the screen when the washer
 * turns read-only or is no longer found.
 */
package it.pelralix.core.activities.appliances.washer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WSHR_02_QuickStartWasher extends CandyFragmentActivity implements View.OnClickListener,
		CandyOptionDelegate, CandyApplianceCommandsExecutionInterface, CandyStepperInterface,
		CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface,
		CandyApplianceFoundStatusInterface{

	/**
	 * Shared washer model from the data manager, set in onCreate; every later callback and the
	 * delegate registration in onResume dereference it.
	 */
	CandyWasher washer = null;

	protected int spinSpeedValue=1000;
	protected int maxSpinSpeed = 1000;
	protected int tempValue=60;
	protected int maxTempValue=60;
    protected int totalhours=0;
    protected int totalmin=0;

	//controls
	protected ImageButton backButton;
	protected TextView lblBack;
	/**
	 * Starts at the program default, is replaced by a stored value, and reaches the command only
	 * while the soil row is visible.
	 */
	private int selectedSoil;

	// Program info controls
	private TextView txtSoilLabel;
	protected TextView tempLabel;
	protected TextView spinLabel;
	
	protected View noLastContainer;
	protected TextView lastWashTitle;
	protected TextView lastWashTitleWProg;
	protected View paramsContainer;
	protected View paramTempContainer;
	
	protected LinearLayout optionsContainer;
	
	protected TextView noLastProgramMessage;
	protected TextView lastProgramTitle;
	
	/**
	 * Program at position last_program, or null when there is no usable last run; getCommand
	 * builds the start command on it.
	 */
	protected CandyWasherProgram lastProgram;
	private View spinContainer;
    private View paramSoilContainer;

    //Stepper controls
	private CandyStepperView stepperSoil;
	protected CandyStepperView stepperSpeed;
	protected CandyStepperView stepperTemp;
	
	//Options
	protected ArrayList<HashMap<String,Object>> optionsForProgram;
	/**
	 * One cell per entry of optionsForProgram, in the same order, so a cell's list index equals
	 * the position passed to onSelectedOption.
	 */
	protected ArrayList<CellWasherOption> cellOptions;

    //utility
    protected String selectedSpeed;
    protected String selectedTemp;

	/**
	 * Opened by sendCommand and dismissed by either command callback, which then clears the field.
	 */
	protected ProgressDialog pd;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		this.setContentView(R.layout.activity_washer_02_quickstart);
		//---Data Update
		this.washer = Utility.getSharedDataManager(this).getWasher();
		//---UI Reference
		this.initUI();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_washer_quickstart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//---register to machines interfaces
		washer.registerCommandsExecutionDelegate(this);
		washer.registerStatusDelegate(this);
		washer.registerFoundStatusDelegate(this);
	}
	
	@Override
	protected void onStop() {
		//---unregister from machine interfaces
		this.washer.deregisterCommandsExecutionDelegate(this);
		this.washer.deregisterStatusDelegate(this);
		this.washer.deregisterFoundStatusDelegate(this);
		super.onStop();
	}	
		
	protected void initUI(){
		
		//Back Button
		this.backButton = (ImageButton)this.findViewById(R.id.activity_washer_02_quickstart_backbutton_imagebutton_back);
		this.backButton.setOnClickListener(this);
		this.lblBack = (TextView)this.findViewById(R.id.activity_washer_02_quickstart_backbutton_text);
		CandyUIUtility.setFontBackButton(
				this.lblBack,
				this);
		
		//Start Button
		this.startButton = (ImageButton)this.findViewById(R.id.activity_washer_02_quickstart_startbutton);
		this.startButton.setOnClickListener(this);
		this.startText = (TextView)findViewById(R.id.activity_washer_02_quickstart_startbutton_text);
		CandyUIUtility.setFontNextButton(
				this.startText,
				this);
		
		//delay button
		this.delayButton=(ImageButton)this.findViewById(R.id.activity_washer_02_quickstart_delaybutton);
		this.delayButton.setOnClickListener(this);
		this.delaytext=(TextView)this.findViewById(R.id.activity_washer_02_quickstart_delaybutton_text);
		CandyUIUtility.setFontCrosbell(
				this.delaytext,
				this);
		
		// Non-phone layouts also get a horizontal strip of appliance views built from the
		// configured appliances; on phones scrollAppliance stays null.
		if(!Utility.isPhone(this)){
			this.scrollAppliance = (LinearLayout)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
			Utility.getSharedDataManager(this);
			for(CandyApplianceView view: CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "washer", this)){
				this.scrollAppliance.addView(view);
			}
			CandyUIUtility.hideScrollbar((HorizontalScrollView)this.findViewById(R.id.activity_washer_02_quickstart_scroll_appliances));
			// Sizing is posted to the view's queue so it runs after the added views have gone
			// through layout.
			this.scrollAppliance.post(new Runnable() {
				@Override
				public void run() {
					CandyUIUtility.adjustAppliancesView(scrollAppliance, WSHR_02_QuickStartWasher.this);
					
				}
			});
		}
		
		//Params container
		this.paramsContainer=this.findViewById(R.id.activity_washer_02_quickstart_parameter_container);
		this.noLastContainer=this.findViewById(R.id.activity_washer_02_quickstart_nolastprogram_container);
		
		//UI Reference
		this.stepperSoil = (CandyStepperView)this.findViewById(R.id.activity_wash_02_favorites_step_soil);
        this.txtSoilLabel= (TextView)findViewById(R.id.activity_washer_02_lbl_soil_label);
		CandyUIUtility.setFontCrosbell(this.txtSoilLabel, this);
        this.paramSoilContainer=this.findViewById(R.id.activity_washer_02_param_soil_container);
        this.spinContainer=this.findViewById(R.id.activity_washer_02_param_spin_container);
		this.stepperSpeed = (CandyStepperView)this.findViewById(R.id.activity_wash_02_favorites_step_speed);
		this.stepperTemp = (CandyStepperView)this.findViewById(R.id.activity_wash_02_favorites_step_temp);
		this.paramTempContainer = this.findViewById(R.id.activity_washer_02_param_temp_container);
		this.optionsContainer = (LinearLayout)this.findViewById(R.id.activity_washer_02_options_container); 
	
		//last program title view
		this.noLastProgramMessage=(TextView)this.findViewById(R.id.activity_washer_02_quickstart_lbl_nolastwash);
		CandyUIUtility.setFontCrosbell(
				this.noLastProgramMessage,
				this);
		this.noLastProgramMessage.setText(
				CandyStringUtility.internationalize(this, R.string.WASH_QS_PREVIOUS_WASH_UNAVAILABLE));
		this.lastWashTitle=(TextView)this.findViewById(R.id.activity_washer_02_quickstart_lbl_lastwash_nowashtitle);
		CandyUIUtility.setFontCrosbell(
				this.lastWashTitle,
				this);
		this.lastWashTitleWProg=(TextView)this.findViewById(R.id.activity_washer_02_quickstart_lbl_lastwash);
		CandyUIUtility.setFontCrosbell(
				this.lastWashTitleWProg,
				this);
		this.spinLabel = (TextView)this.findViewById(R.id.activity_washer_02_lbl_spinspeed_label);
		CandyUIUtility.setFontCrosbell(
				this.spinLabel,
				this);
		this.spinLabel.setText(
				CandyStringUtility.internationalize(this, R.string.WA_SPIN_SPEED));
		this.tempLabel = ((TextView)this.findViewById(R.id.activity_washer_02_lbl_templabel));
		CandyUIUtility.setFontCrosbell(
				this.tempLabel,
				this);
		this.tempLabel.setText(
				CandyStringUtility.internationalize(this, R.string.WA_TEMPERATURE));
		this.lastProgramTitle=(TextView)this.findViewById(R.id.activity_washer_02_quickstart_lbl_lastprog_title);
		CandyUIUtility.setFontCrosbell(
				this.lastProgramTitle,
				this);
		
		//Check Last 
		if(this.washer.last_program>=0){
			int programCode = this.washer.last_program;
			this.lastProgram = this.washer.getProgramWithPosition(programCode);
			if(this.lastProgram!=null){
				//Set last program name
				String toset=CandyStringUtility.localizedPrograName(this.lastProgram.name, this);
				
				this.lastProgramTitle.setText(toset);
				
				//Parameters stored for the last program
				HashMap<String,String> parameters = null;
				if(this.washer.last_program_params!=null){
					parameters = CandyWasherCommand.getParametersUnserialized(this.washer.last_program_params);
				}
				
				//Set Soil
				this.lastProgram.appliance = washer;
				int minSoil = this.lastProgram.minimumSoilLevel;
				int maxSoil = this.lastProgram.maximumSoilLevel;
				int defaultsoil = this.lastProgram.defaultSoilLevel;
				this.selectedSoil = defaultsoil;
				if(parameters!=null && parameters.containsKey(CandyWasherProgram.PARAM_SOIL)){
					String storedSoilLevel = parameters.get(CandyWasherProgram.PARAM_SOIL);
					// A stored level, for example "3", replaces the default and is handed to the
					// stepper as it is.
					this.selectedSoil = CandyStringUtility.intValue(storedSoilLevel);
				}
				this.stepperSoil.init(this.selectedSoil,maxSoil,minSoil,1, true, true, this);
                boolean canset = this.lastProgram.canSetSoilLevel();
				// When the program allows no soil choice the row is removed, which also keeps
				// soilLevel out of getCommand.
				this.paramSoilContainer.setVisibility(canset?View.VISIBLE:View.GONE);
				
				//Set Spin Speed
				String[] speedsteps = this.lastProgram.spinSteps();
				// Example: with defaultSpinSpeed 1000 and a stored PARAM_SPIN of "800", the
				// stepper opens at "800" and the command later carries spinSpeed 800.
				String speedlabel = ""+this.lastProgram.defaultSpinSpeed;
				if(parameters!=null && parameters.containsKey(CandyWasherProgram.PARAM_SPIN)){
					speedlabel = parameters.get(CandyWasherProgram.PARAM_SPIN);
				}
				this.stepperSpeed.initWithSteps(speedsteps,speedlabel,true,true,this);
				this.selectedSpeed = speedlabel;
				// A default spin speed of 255 removes the spin row, but getCommand still copies
				// selectedSpeed into the command.
				boolean nospin = (this.lastProgram.defaultSpinSpeed == 255);
				this.spinContainer.setVisibility(nospin?View.GONE:View.VISIBLE);
				
				
 			    //Set Temperature
				String [] tempsteps = this.lastProgram.temperatureSteps();
				String templabel = ""+this.lastProgram.defaultTemperature;
				if(parameters!=null && parameters.containsKey(CandyWasherProgram.PARAM_TEMP)){
					templabel = parameters.get(CandyWasherProgram.PARAM_TEMP);
				}
				this.stepperTemp.initWithSteps(tempsteps,templabel,true,true,this);
				this.selectedTemp = templabel;
				// A default temperature of 255 only makes the row INVISIBLE, keeping its space,
				// and getCommand then leaves the command's temperature unset.
				boolean noWash = this.lastProgram.defaultTemperature==255;
				this.paramTempContainer.setVisibility(noWash?View.INVISIBLE:View.VISIBLE);
				
				//Options
				this.optionsForProgram = this.washer.getOptionsForProgram(this.lastProgram);
				this.updateOptions();
				
				//Apply Options if any
				if(parameters!=null && parameters.containsKey(CandyWasherProgram.PARAM_OPTS)){
					String optionsString = parameters.get(CandyWasherProgram.PARAM_OPTS);
					this.applyOptions(optionsString);
				}
				
				//Check Hygene
				CandyWasher.checkHygene(
						CandyStringUtility.intValue(selectedTemp),
						this.cellOptions);
				
				//Finalize
				this.noLastContainer.setVisibility(View.INVISIBLE);
				this.paramsContainer.setVisibility(View.VISIBLE);
					
			} else {
				this.noLastContainer.setVisibility(View.VISIBLE);
			}
		} else {
			this.noLastContainer.setVisibility(View.VISIBLE);
		}
	}
	
	//Options & Filters
	private void applyOptions(String optionsString){
		// Selects every cell whose bitmask shares a bit with the stored mask. Example: a stored
		// "5" selects cells with bitmask 1 and 4, since 1&5=1 and 4&5=4, and leaves a bitmask-2
		// cell unselected.
		int optionMask = CandyStringUtility.intValue(optionsString);
		for(CellWasherOption option: this.cellOptions){
			if(( ((Integer)option.dictDef.get("bitmask")).intValue() & optionMask ) > 0){
				option.setSelected(true);
			}
		}
	}
	
	/**
	 * Rebuilds the cells from optionsForProgram, first dropping any previous cells and their
	 * views; each new cell gets its list index as position and this activity as delegate.
	 */
	private void updateOptions(){
		//clean current
		if(this.cellOptions!=null){
			this.cellOptions.clear();
			this.cellOptions = null;
			this.optionsContainer.removeAllViews();
		}
		//setup new
		this.cellOptions = new ArrayList<CellWasherOption>();
		int count=0;
		for(HashMap<String,Object> opt :this.optionsForProgram){
			CellWasherOption optcell = new CellWasherOption(this);
			optcell.init(opt,count);
			optcell.delegate=this;
			this.cellOptions.add(optcell);
			this.appendToOptionContainer(optcell);
			count++;
		}
	}
	
	private void appendToOptionContainer(CellWasherOption cellOpt){
		this.optionsContainer.addView(cellOpt);
	}	
	
	/**********************************************************
	// CandyOptionDelegate
	**********************************************************/
	@Override
	public void onSelectedOption(HashMap<String,Object> option, int position) {
		// Tapping a cell first clears every other cell that shares an exclusion group with it.
		// Example: with exclusion mask 6, tapping bitmask 2 (6&2=2) deselects a bitmask-4 cell
		// (6&4=4) but leaves a bitmask-1 cell alone.
		CellWasherOption cellOption = this.cellOptions.get(position);
		for(Integer excl_bm : this.washer.getOptionsExclusions()){
			if( (excl_bm.intValue() & ((Integer)option.get("bitmask")).intValue())>0){
				for(CellWasherOption cellopts : this.cellOptions){
					if(cellopts!=cellOption && ( (excl_bm.intValue() & ((Integer)cellopts.dictDef.get("bitmask")).intValue())>0 ) ){
						cellopts.setSelected(false);
					}
				}
			}
		}
		// The tapped cell is skipped above by identity, so its state changes only here, by
		// inversion: tapping a selected cell deselects it.
		cellOption.setSelected(!cellOption.getSelected());
		
		
	}

	/**
	 * Temperature and soil are copied only when their own containers are VISIBLE; getVisibility
	 * returns a view's own flag, so hiding paramsContainer for the delay picker does not drop
	 * them.
	 */
	private CandyWasherCommand getCommand(){
		CandyWasherCommand command = new CandyWasherCommand(this.lastProgram);
		command.spinSpeed = CandyStringUtility.intValue(this.selectedSpeed);
		if(this.paramTempContainer.getVisibility() == View.VISIBLE){
			command.temperature = CandyStringUtility.intValue(this.selectedTemp);
		}
		if(this.paramSoilContainer.getVisibility() == View.VISIBLE){
			command.soilLevel = this.selectedSoil;
		}
		// The mask is computed by the washer from the cells' current selection state.
		command.optionMask = this.washer.selectedOptionsBitmask(this.cellOptions);
		command.start=true;
		return command;
	}
	
	//Shows the wait dialog and enqueues the command on the UI thread after one second
	private void sendCommand(final CandyCommand command){
		//Show Wait
		this.pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		this.pd.show();
		//run after delay
		final Timer t = new Timer();
		t.schedule(
				new TimerTask() { 
		        	@Override
		        	public void run() { 
		        		t.cancel();
		        		runOnUiThread(new Runnable(){
		        			@Override
		        			public void run(){
		        				__sendCommand(command);
		        			}
		        		});			        			
		        	}
		        }, 
		        1000);
	}
	
	private void __sendCommand(CandyCommand command){
		this.washer.enqueueCommand(command);
	}
	
	//CandyApplianceCommandsExecutionInterface
	@Override
	public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
		//Dismiss Wait
		if(this.pd!=null && this.pd.isShowing()){
			this.pd.dismiss();
			this.pd=null;
		}
		//Reset the ETA hiding flag
		this.washer.shouldHideETA = 0;
		this.washer.updateWithCommand(command);

		//go back
		this.finish();
		this.overridePendingTransition(0, 0);
	}

	
	//CandyApplianceCommandsExecutionInterface
	@Override
	public void onCommandSendFailure(Throwable e, JSONObject response, CandyCommand command) {
		//Dismiss Wait
		if(this.pd!=null && this.pd.isShowing()){
			this.pd.dismiss();
			this.pd=null;
		}
		// A remote stop shows a popup with the washer's remaining stop time; any other failure
		// hands the response to onWasherIsDraining.
		if(e instanceof WasherRemotelyStoppedException){
			CandyUIUtility.showRemotelyStoppedWasherPopup(
					this.washer.getRemainingStopTime(),
					this);
		} else {
			CandyWasher.onWasherIsDraining(response, this);
		}
	}

	//OnClickListener
	@Override
	public void onClick(View view) {
		// Start sends a command with no delay set; Delay hides the parameters and overlays the
		// picker, whose outcome arrives in onStartedWithDelay or onDelayStartCancel.
		if(view==this.backButton){
			this.finish();
			this.overridePendingTransition(0, 0);
		} else if(view==this.startButton){
			this.sendCommand(this.getCommand());
		} else if(view==this.delayButton){
			CandyAnalyticsManager.getInstance().logPage("_washer_quickstart_delay");
			this.paramsContainer.setVisibility(View.GONE);
			this.showDelayFragment();
		}
	}

	
	//Stepper Interface
	@Override
	public void onChangedValue(int newtotMin, View stepper, int index) {
		// newtotMin is the new value for every stepper, not only minutes; the sender is identified
		// by reference.
		if(stepper == this.stepperSpeed){
			this.selectedSpeed = ""+newtotMin;
		} else if(stepper == this.stepperTemp){
			//update temperature
			this.selectedTemp = ""+newtotMin;
			//Check hygene
			CandyWasher.checkHygene(
					newtotMin,
					this.cellOptions);
		} else if(stepper == this.stepperSoil){
			this.selectedSoil = newtotMin;
		}
	}
	
	//CandyApplianceStatusUpdateInterface
	@Override
	public void onStatusUpdated() {
		this.updateWasherStatus();
	}
	
	@Override
	public void onStatusUpdateFailed(Throwable e) {
	}
	
	//Update Appliance UI
	private void updateWasherStatus(){		
		// Closes the screen as soon as a status update marks the washer read-only.
		if(this.washer.readonly){
			this.finish();
			this.overridePendingTransition(0, 0);
		}
	}
	
	//Delay
	protected DelayStartFragment delayFragment;
	protected ImageButton startButton;
	protected ImageButton delayButton;
	protected TextView delaytext;
	protected TextView startText;
	protected LinearLayout scrollAppliance;
	
	private void showDelayFragment(){
		// Back button and label are hidden while the picker is open; removeDelayFragment shows
		// them again.
		this.backButton.setVisibility(View.GONE);
		this.lblBack.setVisibility(View.GONE);
		
		this.delayFragment = new DelayStartFragment();
		Bundle b = new Bundle();
		// Arguments are all strings keyed by delay.fragment.*; hours range from "0" to "24" with
		// default "0".
		b.putString("delay.fragment.hide.mins","");
		b.putString("delay.fragment.default.value.hours", "0");
		b.putString("delay.fragment.hours.value.max", "24");
		b.putString("delay.fragment.hours.value.min", "0");
		this.delayFragment.setArguments(b);
		
		FragmentManager manager = this.getSupportFragmentManager(); 
		FragmentTransaction fts = manager.beginTransaction();

		// Added rather than replaced into delay_entry_point, so removeDelayFragment must remove
		// this same instance.
		fts.add(R.id.delay_entry_point, this.delayFragment);	
		
		fts.commit();
	}
	
	private void removeDelayFragment(){
		this.backButton.setVisibility(View.VISIBLE);
		this.lblBack.setVisibility(View.VISIBLE);
		
		// A second call, or a cancel after removal, only restores the back controls, because the
		// fragment is already null.
		if(this.delayFragment!=null){
			FragmentManager manager = this.getSupportFragmentManager(); 
			FragmentTransaction fts = manager.beginTransaction();
			fts.remove(this.delayFragment);
			fts.commit();
			this.delayFragment=null;
		}
	}

	//CandyFragmentDelayInterface
	@Override
	public void onStartedWithDelay(int mins, int hours) {
		// Built while paramsContainer is still GONE; getCommand checks only the inner containers,
		// so temperature and soil are kept.
		CandyWasherCommand command = this.getCommand();
		command.delay=mins;

		this.removeDelayFragment();
		this.paramsContainer.setVisibility(View.VISIBLE);
		this.sendCommand(command);
	}
	@Override
	public void onDelayStartCancel() {
		this.removeDelayFragment();
		this.paramsContainer.setVisibility(View.VISIBLE);
	}
	
	//Update Appliance
	@Override
	public void onStatusApplianceChanged(String statusString) {
		// Leaves when the washer is being searched for again or was not found; other status
		// strings are ignored, and statusString must be non-null.
		if(statusString.equals("appliance.status.searching")||statusString.equals("appliance.status.notfound")){
			this.finish();
			this.overridePendingTransition(0, 0);
		}
		
	}

    @Override
    public void onBackPressed() {
        // Finishes without calling super, with no exit animation, even while the delay picker is
        // open.
        this.finish();
        this.overridePendingTransition(0, 0);
    }
}
