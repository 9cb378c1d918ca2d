/*
 * Guides the user through picking fabric, colour and soil level from a grid, asks the a la carte
 * manager for a washer program that matches those three values, and then shows that program's
 * spin, temperature, soil and option controls. From there the program can be started now, started
 * with a delay, or saved as a favourite. The step field drives the flow: the back and next buttons
 * move it, updateUIForStep rebuilds the grid for steps 0 to 2, and step 3 runs the program lookup
 * on a Timer thread before switching to the parameters panel on the UI thread. Steppers and option
 * cells report changes through delegate callbacks that store the chosen values in fields, and
 * getCommand reads those fields to build the start command. Sending is asynchronous: the command
 * is queued on the washer, the success callback writes the settings into any existing favourite
 * and closes the screen, and status callbacks close it when the washer turns read-only or can no
 * longer be found.
 */
package it.pelralix.core.activities.appliances.washer;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.ALaCarteGridAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDTPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.datamanager.CandyAlacarteManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.common.CandyWasherFavourite;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The implemented interfaces make this activity the listener for its own buttons and grid, for the
 * steppers, option cells and delay fragment, for the a la carte manager, and for the washer's
 * status, command and found-status updates.
 */
public class WSHR_01_ALaCarteWasher extends CandyFragmentActivity implements View.OnClickListener,
																				CandyApplianceStatusUpdateInterface,
																				CandyApplianceCommandsExecutionInterface,
																				CandyStepperInterface,
																				CandyOptionDelegate,
																				CandyFragmentDelayInterface,
                                                                                CandyApplianceFoundStatusInterface,
																				CandyAlacarteManager.CandyAlacarteManagerDelegate,
																				AdapterView.OnItemClickListener

{
	/**
	 * Shared wait dialog, shown by findProgram and sendCommand and hidden by the lookup's UI
	 * runnable or by the command callbacks, which then set it to null.
	 */
	protected ProgressDialog pd;
	
	protected LinearLayout scrollAppliance;
	
	protected CandyWasher washer;
	
	/**
	 * Fabric codes are single bits (1, 2, 4, 8), so they can be combined as a mask;
	 * getImageViewForFabric maps each one to its image view.
	 */
	public static final int WasherFabricNone = 0;
	public static final int WasherFabricCotton = 1;
	public static final int WasherFabricSynthetic = 2;
	public static final int WasherFabricDelicates = 8;
	public static final int WasherFabricWool = 4;
	
	/**
	 * Wash speed codes are also single bits: 1, 2, 4 and 8.
	 */
	public static final int WashSpeedNone = 0;
	public static final int WashSpeedShort = 1;
	public static final int WashSpeedNormal = 2;
	public static final int WashSpeedLong = 4;
	public static final int WashSpeedRapid = 8;
	
    protected ImageButton imageButtonBack;
    protected TextView lblBack;
    
    protected View nextContainer;
    protected ImageButton imageButtonNext;
    protected TextView lblNext;
    
    /**
     * Grid panel used for steps 0 to 2; it is swapped with stepParametersContainer once a program
     * is found.
     */
    private View selectContainer;
    private TextView textSelect;
    private GridView gridSelect;
    private static final int STEP_FABRIC = 0;
    private static final int STEP_COLOR = 1;
    private static final int STEP_DIRT = 2;
    private static final int STEP_PARAM = 3;
    /**
     * Current wizard step, 0 to 3, matching the STEP_ constants; onClick is the only place that
     * changes it.
     */
    int step = 0;

    /**
     * Program returned by the lookup for the chosen fabric, colour and dirt; it stays null until
     * step 3 runs, and updateProgramUI returns early while it is null.
     */
    protected CandyWasherProgram assistedProgram;
    
    protected View stepParametersContainer;
    private TextView forYou;
    protected TextView alacarteProgramName;
	protected CandyStepperView tempStepper;
	protected CandyStepperView spinStepper;
    
	private View spinContainer;
	protected TextView spinSpeedLabel;
	
	protected View tempContainer;
	protected TextView tempLabel;

	protected TextView lblStart;
	
	protected LinearLayout optionsContainer;
	
    protected Drawable selectedDrw;
    
    private CandyStepperView stepperSoil;
    private View paramSoilContainer;
    private TextView txtSoilLabel;
    /**
     * -1 means the user has chosen no soil level, so updateProgramUI falls back to the program's
     * default.
     */
    private int userSelectedSoil = -1;
    private int selectedSoil;
    
    /**
     * Spin and temperature are kept as strings and parsed with CandyStringUtility.intValue when a
     * command or favourite is built.
     */
    protected String selectedParamSpin;
    protected String selectedParamTemp;
    
    private ImageButton imageButtonSetFav;
    private ImageView imageFav;
    private TextView txtFav;
    /**
     * Kept in step with currentFav: true only while currentFav refers to a stored favourite for
     * the current program.
     */
    private boolean programIsFav;
    
    protected ImageButton imageButtonDelay;
    protected TextView txtDelatnDelay;
    protected ImageButton imageButtonStart;
    
    protected DelayStartFragment delayFragment;
    
    /**
     * Values of the chosen grid items, stored by memorizeSelectedValue and passed together to the
     * program lookup.
     */
    protected String selectedFabric;
    private String selectedColor;
    private String selectedDirt;
    
    // View references
	protected ImageView imageSynth;
	protected ImageView imageWool;
	protected ImageView imageCotton;
	protected ImageView imageDelicates;
	
	protected String selectedTemp;
	
    protected ArrayList<HashMap<String, Object>> optionsForProgram;
    protected ArrayList<CellWasherOption> cellOptions;
    
    private CandyFavourite currentFav;

    /**
     * Choices for the current step; the grid adapter is built on this list, and selection flags
     * are set on its items.
     */
    private ArrayList<ALaCarteWasherDTPresenter.ALaCarteStepItem> items = new ArrayList<>();
    private ALaCarteGridAdapter gridAdapter;

    /**
     * The washer is fetched before initUI because onResume, onStop and the command code all use it
     * without a null check.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washer_01_alacarte);
		
		washer = Utility.getSharedDataManager(this).getWasher();
		
		initUI();
	}

    @Override
    protected void onStart() {
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_washer_alacarte_fabric");
        // Sets up the a la carte manager with this activity as both context and delegate before
        // the grid asks it for step data.
        CandyAlacarteManager.initWith(WSHR_01_ALaCarteWasher.this, WSHR_01_ALaCarteWasher.this);
        // Rebuilds the current step each time the activity starts again, so the screen comes back
        // at the same step.
        updateUIForStep();
    }

    /**
     * Steps 0 to 2 fill the grid; step 3 starts the program lookup instead. Any other value does
     * nothing.
     */
    private void updateUIForStep() {
        switch (step) {
            case STEP_FABRIC:
                updateStepForFabric();
                break;
            case STEP_COLOR:
                updateStepForColor();
                break;
            case STEP_DIRT:
                updateStepForDirt();
                break;
            case STEP_PARAM:
                findProgram();
                break;
        }
    }

    private void updateStepForFabric(){
        items.clear();
        // The field is replaced by the list from the manager, so the adapter built next is always
        // bound to the new data.
        items = CandyAlacarteManager.getFabricInputData();
        updateAdapter();
    }

    private void updateStepForColor(){
        items.clear();
        items = CandyAlacarteManager.getColourInputData();
        updateAdapter();
    }

    private void updateStepForDirt(){
        // Coming back from step 3 leaves the grid hidden; this shows it again and hides the
        // parameters panel before refilling the grid.
        if(selectContainer.getVisibility() == View.GONE){
            selectContainer.setVisibility(View.VISIBLE);
            stepParametersContainer.setVisibility(View.GONE);
        }

        items.clear();
        items = CandyAlacarteManager.getSoilInputData();
        updateAdapter();
    }

    /**
     * Sets the question text for the step, then binds a new adapter. Next is hidden until an item
     * is clicked, so the user cannot move on without a choice.
     */
    private void updateAdapter(){
        switch (step) {
            case STEP_FABRIC:
                textSelect.setText(R.string.WA_ALC_WHICH_FABRIC);
                break;
            case STEP_COLOR:
                textSelect.setText(R.string.NFC_VOICE_CONTROL_WHICH_COLORS);
                break;
            case STEP_DIRT:
                textSelect.setText(R.string.WA_ALC_HOW_DIRTY);
                break;
        }

        gridAdapter = new ALaCarteGridAdapter(items, this);
        gridSelect.setNumColumns(getColsForGrid());
        gridSelect.setAdapter(gridAdapter);
        gridSelect.setOnItemClickListener(this);
        nextContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * One column per item, so all choices fit in a single row; for example, four fabric items give
     * four columns.
     */
    protected int getColsForGrid() {
        return items.size();
    }

    protected void initUI() {
    	// Appliances' views
        if (!CandyApplication.isPhone) {
	        scrollAppliance = (LinearLayout)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
	        Utility.getSharedDataManager(this);
	        ArrayList<CandyApplianceView> views = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "washer", this);
	        for (CandyApplianceView aview : views)
	        	scrollAppliance.addView(aview);
	        CandyUIUtility.hideScrollbar((HorizontalScrollView)findViewById(R.id.activity_wash_01_alacarte_scroll_appliances));
	        
	        // Posted to run after layout, when the strip's views have sizes that
	        // adjustAppliancesView can use.
	        scrollAppliance.post(new Runnable() {
				
				@Override
				public void run() {
				
					CandyUIUtility.adjustAppliancesView(scrollAppliance, WSHR_01_ALaCarteWasher.this);
					
				}
			});
        }
        
        imageButtonBack = (ImageButton)findViewById(R.id.activity_wash_01_alacarte_imagebutton_back);
        imageButtonBack.setOnClickListener(this);
        lblBack = (TextView)findViewById(R.id.activity_wash_01_alacarte_text_back);
        CandyUIUtility.setFontBackButton(lblBack, this);
        
        nextContainer = findViewById(R.id.activity_wash_01_alacarte_button_next_container);
        imageButtonNext = (ImageButton)findViewById(R.id.activity_wash_01_alacarte_imagebutton_next);
        imageButtonNext.setOnClickListener(this);
        lblNext = (TextView)findViewById(R.id.activity_wash_01_alacarte_text_next);
        CandyUIUtility.setFontNextButton(lblNext, this);
        
        selectContainer = findViewById(R.id.select_container);
        textSelect = (TextView)findViewById(R.id.select_text);
        CandyUIUtility.setFontCrosbell(textSelect, this);
        gridSelect = (GridView)findViewById(R.id.select_grid);

        stepParametersContainer = findViewById(R.id.activity_wash_01_alacarte_step4_container);
        forYou = (TextView)findViewById(R.id.activity_washer_01_alacarte_lbl_selected_foryou);
		CandyUIUtility.setFontCrosbell(forYou, this);
		
		alacarteProgramName = (TextView)findViewById(R.id.activity_washer_01_alacarte_lbl_program_name);
		CandyUIUtility.setFontCrosbell(alacarteProgramName, this);
		
		/****
		 *	Soil level
		 **/
        stepperSoil = (CandyStepperView)findViewById(R.id.activity_wash_01_favorites_step_soil);
		txtSoilLabel = (TextView)findViewById(R.id.activity_washer_01_lbl_soil_label);
		CandyUIUtility.setFontCrosbell(txtSoilLabel, this);
		
		paramSoilContainer = findViewById(R.id.activity_washer_01_param_soil_container);
		
		/****
		 *	Spin speed
		 **/
		spinContainer = findViewById(R.id.activity_washer_01_param_spin_container);
		
		spinSpeedLabel = (TextView)findViewById(R.id.activity_washer_01_lbl_spinspeed_label);
		CandyUIUtility.setFontCrosbell(spinSpeedLabel, this);
		spinSpeedLabel.setText(CandyStringUtility.internationalize(this, R.string.WA_SPIN_SPEED));
		
		spinStepper = (CandyStepperView)findViewById(R.id.activity_wash_02_favorites_step_speed);
		
		/****
		 *	Temperature level
		 **/
		tempContainer = findViewById(R.id.activity_washer_01_param_temp_container);
		
		tempLabel = (TextView)findViewById(R.id.activity_washer_01_lbl_templabel);
		CandyUIUtility.setFontCrosbell(tempLabel, this);
		tempLabel.setText(CandyStringUtility.internationalize(this, R.string.WA_TEMPERATURE));
		
		tempStepper = (CandyStepperView)findViewById(R.id.activity_wash_02_favorites_step_temp);
		
		optionsContainer = (LinearLayout)findViewById(R.id.activity_washer_01_options_container);
		
		imageButtonStart = (ImageButton)findViewById(R.id.activity_washer_01_alacarte_startbutton);
		imageButtonStart.setOnClickListener(this);
		lblStart = (TextView)findViewById(R.id.activity_washer_01_alacarte_startbutton_text);
		CandyUIUtility.setFontNextButton(lblStart, this);
		
		imageButtonDelay = (ImageButton)findViewById(R.id.activity_washer_01_alacarte_delaybutton);
		imageButtonDelay.setOnClickListener(this);
		txtDelatnDelay = (TextView)findViewById(R.id.activity_washer_01_alacarte_delaytxt);
		CandyUIUtility.setFontCrosbell(txtDelatnDelay, this);
		
		imageButtonSetFav = (ImageButton)findViewById(R.id.activity_washer_01_alacarte_step4_isfavbutton);
		imageButtonSetFav.setOnClickListener(this);
		imageFav = (ImageView)findViewById(R.id.activity_washer_01_alacarte_step4_isfavimage);
        // The favourite label exists only in the phone layout, so txtFav stays null on other
        // devices.
        if (Utility.isPhone(this)) {
            txtFav = (TextView)findViewById(R.id.activity_washer_01_alacarte_step4_isfavtext);
            CandyUIUtility.setFontCrosbell(txtFav, this);
        }
    }
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	// Each delegate registered here is removed again in onStop.
    	washer.registerStatusDelegate(this);
        washer.registerCommandsExecutionDelegate(this);
        washer.registerFoundStatusDelegate(this);
    	
    	// Checks right away, so a washer that is already read-only closes the screen before the
    	// user can act.
    	updateWasherStatus();
    }

    @Override
    protected void onStop() {
        washer.deregisterStatusDelegate(this);
        washer.deregisterCommandsExecutionDelegate(this);
        washer.deregisterFoundStatusDelegate(this);
        super.onStop();
    }

    private void updateWasherStatus() {
    	// A read-only washer cannot take commands, so the screen closes without a transition
    	// animation.
    	if (washer.readonly) {
            finish();
			overridePendingTransition(0, 0);
		}
    }
    
    @Override
	public void onClick(View v) {
    	if (v == imageButtonBack) {
    	    // Back at the first step leaves the screen; at later steps it goes back one step and
    	    // rebuilds that step's grid.
    	    if (step == 0) {
                finish();
                overridePendingTransition(0, 0);
            } else {
                step--;
                updateUIForStep();
            }
		} else if (v == imageButtonNext) {
            // Moving from step 2 to step 3 triggers findProgram through updateUIForStep.
            step++;
            updateUIForStep();
		} else if (v == imageButtonStart) {
			sendCommand(getCommand());
			
		} else if (v == imageButtonDelay) {
			
			// Hides the parameters and the back button while the delay fragment is on screen;
			// onDelayStartCancel shows them again.
			stepParametersContainer.setVisibility(View.GONE);
			imageButtonBack.setVisibility(View.GONE);
			lblBack.setVisibility(View.GONE);
			
			CandyAnalyticsManager.getInstance().logPage("_washer_alacarte_delay");

			showDelayFragment();
			
		} else if (v == imageButtonSetFav) {
			
			// Toggles the favourite state: a program that is not a favourite is added, and one
			// that is gets removed.
			setFav(!programIsFav);
			
		}
    }
    
    protected void updateProgramUI() {
    	
    	if (assistedProgram == null) 
    		return;
    	
		String progName = CandyStringUtility.localizedPrograName(assistedProgram.name, this);
		alacarteProgramName.setText(progName);
		
		// The program needs its appliance set before spinSteps and temperatureSteps are read.
		assistedProgram.appliance = washer;
		
		// Update Spin speed steps at start
		String p[] = assistedProgram.spinSteps();
		String defSpin = ""+assistedProgram.defaultSpinSpeed;
		// Example: defaultSpinSpeed 1200 gives the string "1200", which becomes both the stepper's
		// start value and the selected spin.
		selectedParamSpin = ""+defSpin;
		spinStepper.initWithSteps(p, defSpin, true, true, this);

		// 255 means the program has no value for this parameter
		boolean should_hide = (assistedProgram.defaultSpinSpeed == 255);
		spinContainer.setVisibility(should_hide ? View.GONE : View.VISIBLE);
		
		// Update Temp steps at start
		p = assistedProgram.temperatureSteps();
		String defTemp = ""+assistedProgram.defaultTemperature;
		selectedParamTemp = ""+defTemp;
		// A temperature already held in selectedTemp overrides the program default.
		if (selectedTemp != null) selectedParamTemp = selectedTemp;
		tempStepper.initWithSteps(p, selectedParamTemp, true, true, this);
		
		should_hide = (assistedProgram.defaultTemperature == 255);
		tempContainer.setVisibility(should_hide ? View.GONE : View.VISIBLE);
		
		int minLevel = assistedProgram.minimumSoilLevel;
		int maxLevel = assistedProgram.maximumSoilLevel;
		int defLevel = assistedProgram.defaultSoilLevel;
		// Soil stepper runs from the program's minimum to maximum in steps of 1, starting at the
		// user's choice or else the default.
		if (userSelectedSoil != -1) {
			stepperSoil.init(userSelectedSoil, maxLevel, minLevel, 1, true, true, this);
			selectedSoil = userSelectedSoil;
		} else {
			stepperSoil.init(defLevel, maxLevel, minLevel, 1, true, true, this);
			selectedSoil = defLevel;
		}
		
		// The soil row is shown only when the program allows the soil level to be set; getCommand
		// uses that visibility to decide whether to send a soil level.
		should_hide = !assistedProgram.canSetSoilLevel();
		paramSoilContainer.setVisibility(should_hide ? View.GONE : View.VISIBLE);
		
		// The option cells are rebuilt from the washer's option definitions for this program.
		optionsForProgram = washer.getOptionsForProgram(assistedProgram);
		
		updateOptions();
		
		// For a favourite program, saved values replace the defaults; a saved value of 0 or less
		// leaves the default in place.
		if (programIsFav)
		{
			String params = currentFav.getStrParameters();
			
			int fTemp = CandyWasher.getFavedTempFromParams(params);
			int fSpin = CandyWasher.getFavedSpinFromParams(params);
			int fSoil = CandyWasher.getFavedSoilFromParams(params);
			int fOpts = CandyWasher.getFavedOptFromParams(params);
			
			if (fTemp > 0) {
				tempStepper.setValue(fTemp);
				selectedParamTemp = ""+fTemp;
			}
			
			if (fSpin > 0) {
				spinStepper.setValue(fSpin);
				selectedParamSpin = ""+fSpin;
			}
			
			if (fSoil > 0) {
				stepperSoil.setValue(fSoil);
				selectedSoil = fSoil;
			}
			
			// Selects every option whose bitmask shares a bit with the saved mask. Example: saved
			// mask 5 (binary 101) selects an option with bitmask 4, because 4 & 5 = 4, but not one
			// with bitmask 2, because 2 & 5 = 0.
			if (fOpts > 0) {
				int val = CandyStringUtility.intValue(""+fOpts);
				for (CellWasherOption cellOpt : cellOptions) 
				{
					int bitmask = (Integer)cellOpt.dictDef.get("bitmask");
					if ((bitmask & val) > 0) {
						cellOpt.setSelected(true);
					}
				}
			}
		}
		
		// Runs after any favourite values are applied, so the hygiene check sees the final
		// temperature and option selection.
		CandyWasher.checkHygene(CandyStringUtility.intValue(selectedParamTemp), cellOptions);
    }
    
    protected void updateOptions() {
    	
    	// Clears the previous program's cells and views so options from two programs never stack
    	// up in the container.
    	if (cellOptions != null) {
			cellOptions.clear();
			cellOptions = null;
			optionsContainer.removeAllViews();
		}
		
		int idx = 0;
		cellOptions = new ArrayList<>();
		// Each cell gets its list index, which onSelectedOption later uses to find it in
		// cellOptions.
		for (HashMap<String, Object> optionDef : optionsForProgram) {
			
			CellWasherOption co = new CellWasherOption(this);
			co.init(optionDef, idx);
			co.delegate = this;
			cellOptions.add(co);
			
			optionsContainer.addView(co);
			idx++;
		}
    }
    
    protected void findProgram() {
        pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
        pd.show();

        // The lookup runs 200 ms later on the Timer's background thread; its view changes go back
        // to the UI thread in __findProgram.
        new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				__findProgram();				
			}
		}, 200);
    }
    
    protected void __findProgram() {
        // Only the first entry of the array returned by the lookup is used.
        assistedProgram = (CandyWasherProgram)CandyAlacarteManager.getWMCycleWith(selectedFabric, selectedColor,
                    selectedDirt, washer)[0];
        
        // Looks up a stored favourite by the program's selector position and the washer id; a
        // match marks the program as a favourite.
        currentFav = Persistence.getFav(assistedProgram.selectorPosition, washer.uid, this);
		programIsFav = (currentFav != null);
        
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateFavButton();
				CandyUIUtility.hideWaitProgress(WSHR_01_ALaCarteWasher.this, pd);
				updateProgramUI();
				// Swaps the grid for the parameters panel and keeps next hidden, since step 3 is
				// the last step.
				selectContainer.setVisibility(View.GONE);
				stepParametersContainer.setVisibility(View.VISIBLE);
				nextContainer.setVisibility(View.INVISIBLE);
			}
		});
    }
    
    private void updateFavButton()
    {
    	if (programIsFav) {

			imageButtonSetFav.setImageDrawable(getResources().getDrawable(R.drawable.detail_button_standard_on));
			imageFav.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_b));

		} else {

			imageButtonSetFav.setImageDrawable(getResources().getDrawable(R.drawable.detail_button_standard_off));
			imageFav.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_w));
		}
    }
    
    @Override
	public void onCommandSendSuccessful(JSONObject dict, CandyCommand command) {
		// Hides the dialog shown by sendCommand and updates the washer's local state from the
		// command that was sent.
		CandyUIUtility.hideWaitProgress(this, pd);
		pd = null;
		washer.shouldHideETA = 0;
		washer.updateWithCommand(command);

		// After 200 ms, updateFav runs on a Timer thread, so the favourite is written outside the
		// UI thread before the screen closes.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				updateFav();
			}
		}, 200);
		

	}
	
	private void updateFav()
	{
		// Only an existing favourite is updated: the settings just sent are saved as its new
		// parameters and the favourites timestamp is refreshed.
		if (currentFav != null) {
			
			String params = CandyWasher.getStringParameterFrom(selectedSoil, selectedParamSpin, selectedParamTemp, washer.selectedOptionsBitmask(cellOptions));
			currentFav.setStrParameters(params);
			Persistence.updateFavoriteParams(currentFav, this);
			CandyDataManager.updateWasherFavsTimestamp(this);
		}
		
		// Closes the screen on the UI thread whether or not a favourite was updated.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
	
	@Override
	public void onCommandSendFailure(Throwable error, JSONObject dict, CandyCommand command) {
		CandyUIUtility.hideWaitProgress(this, pd);
		pd = null;
		// A remotely stopped washer gets a popup with its remaining stop time; otherwise the
		// draining check gets the response dict, and no other failure shows anything here.
		if(error instanceof WasherRemotelyStoppedException){
			CandyUIUtility.showRemotelyStoppedWasherPopup(washer.getRemainingStopTime(), this);
		} else if (CandyWasher.onWasherIsDraining(dict, this)) {
			return;
		}
	}
	
	@Override
	public void onDataInitCompleted() {
	}
	
	/**
	 * Each status update checks the read-only state again, so the screen closes as soon as the
	 * washer becomes read-only.
	 */
	@Override
	public void onStatusUpdated() {
		updateWasherStatus();
	}
	
	@Override
	public void onStatusUpdateFailed(Throwable error) {
	}
	
	/**
	 * WasherFabricNone and unknown codes return null.
	 */
	private ImageView getImageViewForFabric(int fabric) {
		switch (fabric) {
		case WasherFabricNone:
			break;
		case WasherFabricCotton:
			return imageCotton;
		case WasherFabricSynthetic:
			return imageSynth;
		case WasherFabricDelicates:
			return imageDelicates;
		case WasherFabricWool:
			return imageWool;
		default:
			break;
		}
		return null;
	}
	
	@Override
	public void onChangedValue(int value, View sender, int identifier) {
		if (sender == spinStepper) {
			selectedParamSpin = ""+value;
			
		} else if (sender == tempStepper) {
			selectedParamTemp = ""+value;
			
			// A new temperature can change which options pass the hygiene check, so it is run
			// again with the cells.
			CandyWasher.checkHygene(value, cellOptions);
			
		} else if (sender ==  stepperSoil) {
			
			selectedSoil = value;
		}
	}
	
	@Override
	public void onSelectedOption(HashMap<String, Object> optionDef,	int index) {
		
		// The cell is found by the index it was given in updateOptions.
		CellWasherOption selected = cellOptions.get(index);
		ArrayList<Integer> exclusions = washer.getOptionsExclusions();
		for (Integer e : exclusions)
		{
			// Deselect the other options excluded together with the chosen one
			if ((e & (Integer)optionDef.get("bitmask")) > 0)
			{
				for (CellWasherOption cellOpt : cellOptions)
				{
					if (cellOpt == selected)
						continue;
					if ((e & (Integer)cellOpt.dictDef.get("bitmask")) > 0) {
						cellOpt.setSelected(false);
					}
				}
			}
		}
		// The chosen cell is toggled after the exclusions are applied, so it can be switched both
		// on and off.
		boolean toggled = !selected.getSelected();
		selected.setSelected(toggled);
	}
	
	protected CandyWasherCommand getCommand() {
		
		CandyWasherCommand com = new CandyWasherCommand(assistedProgram);
		// Spin is always copied, even when its row is hidden; in that case it is the program
		// default taken from updateProgramUI.
		com.spinSpeed = CandyStringUtility.intValue(selectedParamSpin);
		
		// Temperature and soil are sent only when their rows are visible, which matches what the
		// program allows.
		if (tempContainer.getVisibility() == View.VISIBLE) {
			com.temperature = CandyStringUtility.intValue(selectedParamTemp);
		}
		if (paramSoilContainer.getVisibility() == View.VISIBLE) {
			com.soilLevel = selectedSoil;
		}
		// The option mask comes from the cells that are currently selected.
		com.optionMask = washer.selectedOptionsBitmask(cellOptions);
		com.start = true;
		
		return com;
	}
	
	protected void sendCommand(final CandyWasherCommand command) {
		pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		pd.show();

		// Queues the command on the UI thread one second after the wait dialog is shown.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Cancelling the Timer from inside its only task lets its thread end once this run
				// finishes.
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
	
	private void __sendCommand(final CandyCommand cmd) {
		washer.enqueueCommand(cmd);
	}
	
	protected void showDelayFragment()
	{
		delayFragment = new DelayStartFragment();
		
		// The fragment reads these string arguments; hours start at 0 and may range from 0 to 24.
		Bundle args = new Bundle();
		args.putString("delay.fragment.hide.mins", "");
		
		args.putString("delay.fragment.default.value.hours", "0");
		args.putString("delay.fragment.hours.value.max", "24");
		args.putString("delay.fragment.hours.value.min", "0");
		delayFragment.setArguments(args);
		
		// The fragment goes into the delay_entry_point container; removeDelayFragment takes it out
		// with a second transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.delay_entry_point, delayFragment);
		ft.commit();
	}
	
	private void removeDelayFragment()
	{
		if (delayFragment != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(delayFragment);
			ft.commit();
			// Setting the field to null makes a second removal do nothing.
			delayFragment = null;
		}
	}
	
	/**	
	 * Delegate for CandyFragmentDelayInterface
	 */
	
	@Override
	public void onStartedWithDelay(int delayMinutes, int delayHours) {
		
		// Builds the same command as the Start button and adds the delay minutes passed in by the
		// fragment.
		CandyWasherCommand com = getCommand();
		com.delay = delayMinutes;
		
		removeDelayFragment();
		
		// Shows the parameters panel again; the back button stays hidden while the command is
		// sent.
		stepParametersContainer.setVisibility(View.VISIBLE);
		
		sendCommand(com);
	}
	
	@Override
	public void onDelayStartCancel() {
		
		// Cancelling shows everything that onClick hid when the delay fragment was opened.
		removeDelayFragment();
		
		stepParametersContainer.setVisibility(View.VISIBLE);
		imageButtonBack.setVisibility(View.VISIBLE);
		lblBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStatusApplianceChanged(String newStatus) {
		
		// If any changes back to program list
		if (newStatus.equals("appliance.status.searching") ||
                newStatus.equals("appliance.status.notfound")
                ) {

			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	private void setFav(boolean fav)
	{
		if (fav) {

			// A new favourite is filled from the current program and the current spin,
			// temperature, soil and option settings, then persisted.
			currentFav = new CandyWasherFavourite();
			currentFav.setProgram(assistedProgram);
			currentFav.setProgramSelector(assistedProgram.selectorPosition);
			currentFav.setPosition(assistedProgram.position);
			currentFav.setName(assistedProgram.name);
			currentFav.type = "1";

			currentFav.setAddedAt(DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));

			String params = CandyWasher.getStringParameterFrom(selectedSoil, selectedParamSpin, selectedParamTemp, washer.selectedOptionsBitmask(cellOptions));

			currentFav.setStrParameters(params);
			currentFav.setApplianceId(washer.uid);

			Persistence.addFavourite(currentFav, this);
			
			programIsFav = true;
			updateFavButton();
			
		} else {
			// Remove From Favs
			int selector = assistedProgram.selectorPosition;

			// For removal, only the selector position and the washer id are set on a temporary
			// favourite that is passed to the persistence call.
			CandyWasherFavourite tmpFav = new CandyWasherFavourite();
			tmpFav.setProgramSelector(selector);
			tmpFav.setApplianceId(washer.uid);
			Persistence.removeFavouriteByName(tmpFav, this);
			
			programIsFav = false;
			currentFav = null;
			updateFavButton();
		}
		
		// The favourites timestamp is refreshed after both adding and removing.
		CandyDataManager.updateWasherFavsTimestamp(this);
	}

    @Override
    public void onBackPressed(){
        // The system back button always leaves the screen at once, whatever the step, unlike the
        // on-screen back button, which steps back.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one item can be selected: every flag is cleared, the clicked item is marked, and
        // its value is stored for the current step.
        if(items != null && items.size() > 0){
            for(ALaCarteWasherDTPresenter.ALaCarteStepItem item : items){
                item.selected = false;
            }
            items.get(position).selected = true;
            memorizeSelectedValue(items.get(position));
            // Redraws the grid's visible cells so the new selection shows without a new adapter.
            gridSelect.invalidateViews();

            // With a choice made, next becomes available.
            nextContainer.setVisibility(View.VISIBLE);
        }
    }

    private void memorizeSelectedValue(ALaCarteWasherDTPresenter.ALaCarteStepItem selectedItem){
        // Step 3 has no grid, so no value is stored for it.
        switch (step){
            case STEP_FABRIC:
                selectedFabric = selectedItem.value;
                break;
            case STEP_COLOR:
                selectedColor = selectedItem.value;
                break;
            case STEP_DIRT:
                selectedDirt = selectedItem.value;
                break;
        }
    }
}
