/*
 * Runs a phone-layout wizard that builds an oven favourite from one or more stages, on top of the
 * inherited favourites activity. The step field, from STEP_0 to STEP_6, selects which container
 * updateStepView shows. onClick moves the step forward or back and sets whether Next and Back are
 * visible. The program, thermometer and stepper callbacks fill the inherited currentProgram,
 * temperature, temperatureStepSelected, hours and mins. Adding a stage turns those values into a
 * CandyOvenStep, appends it to currentFav and clears the values with resetValues; Finish hands
 * currentFav to favManager and returns to the list. initUI must run before any handler, since
 * every handler dereferences views that only initUI binds.
 */
package it.pelralix.core.activities.appliances.oven;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.OvenProgramAdapterListPhone;
import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.connectionmanager.CandyServerScheduleInterface;
import it.pelralix.core.customviews.CandyHorizontalListview;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CandyThermometerInterface;
import it.pelralix.core.customviews.CandyThermometerView;
import it.pelralix.core.customviews.OvenFavoriteCellInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.interfaces.CandyOvenFavInterface;
import it.pelralix.core.interfaces.OvenProgramCellInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.HashMap;

/**
 * This object registers itself as the listener for clicks, text edits, the thermometer, the
 * steppers and the program cells, so every wizard event arrives on it.
 */
public class OVEN_03_FavoritesOvenPhone 
	extends OVEN_03_FavoritesOven 
	implements 	View.OnClickListener, 
				OvenProgramCellInterface,
				CandyThermometerInterface,
				CandyStepperInterface,
				CandyOvenFavInterface,
				AdapterView.OnItemClickListener,
                View.OnFocusChangeListener,
                OvenFavoriteCellInterface,
				CandyApplianceCommandsExecutionInterface,
				CandyServerScheduleInterface,
				CandyApplianceStatusUpdateInterface,
				CandyApplianceFoundStatusInterface,
				CandyFragmentDelayInterface,
				TextWatcher {
	
	

	private ImageButton imageButtonNext, imageButtonBack;
	private TextView lblNext,lblBack;
	
	
	private View nextContainer, backContainer, favContainer;
	/**
	 * Container numbers run one above the step constant they serve: step2Container is shown at
	 * STEP_1_SELECT_NAME, and so on up to step7Container at STEP_6_SELECT_RECAP_FAV.
	 */
	private View step2Container, step3Container, step4Container, step5Container, step6Container, step7Container;
	private ImageView littlePencil;
	private Button favEditButton;
	private ImageButton favEditImageButton, buttonStep7AddStage, buttonFinish, step6imagebuttonAddStage;
	private ImageView phoneBG, phoneTopShelf, phoneBottomShelf;
	
	
	// step 2 
	private TextView step2Title;
	private TextView lableFavName;
	private EditText inputFavName;
    private View addProgButton;
    
    
    // step 3 
	private TextView step3Title1, step3Title2, step3Title3;
    private GridView step3Grid;
    private OvenProgramAdapterListPhone gridAdapter;
	
	// step 4 
	private TextView step4Title1, step4Title2, step4Title3;
	
	// step 5 
	private TextView step5Title1, step5Title2, step5Title3;
	private TextView txtStepHR, txtStepMIN;
	
	// step 6 
	private TextView step6Title1, step6Title2, step6Title3, step6Recap1, step6Recap2, step6Recap3;
	private TextView step6textAddStage ;
	
	// step 7 
	private TextView txtAdd, txtStep7AddStage, txtFinish;
    
    
    // step management 
	public static final int STEP_0_LIST_FAV = 0;
	public static final int STEP_1_SELECT_NAME = 1;
	public static final int STEP_2_SELECT_PROG = 2;
	public static final int STEP_3_SELECT_TEMP = 3;
	public static final int STEP_4_SELECT_TIME = 4;
	public static final int STEP_5_SELECT_RECAP_STEP = 5;
	public static final int STEP_6_SELECT_RECAP_FAV = 6;
	/**
	 * Current wizard position. In this class only onClick changes it, and each change is followed
	 * by updateStepView so the containers and buttons follow. A value outside 0..6 would hide
	 * every container.
	 */
	int step = STEP_0_LIST_FAV;
    
    /**
     * Holds the name confirmed at the name step. updateStepView writes it into the titles of the
     * later steps. Finishing a favourite does not clear it; it is replaced only when the next name
     * is confirmed.
     */
    private String currentName;
    
    /**
     * Only afterTextChanged reacts to the name field; this callback and onTextChanged exist only
     * to satisfy TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	
    	// do nothing here 
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	
    	// do nothing here 
    }
    
    
    /**
     * Looks up every view of all seven steps once and wires this activity as their listener; after
     * that the wizard only toggles container visibility. It also assigns inherited fields such as
     * therm, temperatureStepsContainer, stepperHR, stepperMIN and txtStepsDescr, which setSelected
     * and onClick read later.
     */
    @Override
	protected void initUI() {
    	
		// set the appliance icon
		CandyUIUtility.initApplianceIconPhone(this, "oven");
    	
		// next button
		nextContainer = findViewById(R.id.activity_oven_03_myfavorites_nextbutton_container);
		imageButtonNext = (ImageButton) findViewById(R.id.activity_oven_03_myfavorites_nextbutton);
		imageButtonNext.setOnClickListener(this);
		lblNext = (TextView) findViewById(R.id.activity_oven_03_myfavorites_nextbutton_text);
		CandyUIUtility.setFontCrosbell(lblNext,this);
	
		// back button
		backContainer = findViewById(R.id.activity_oven_03_myfavorites_backbutton_container);
		imageButtonBack = (ImageButton) findViewById(R.id.activity_nrlm_03_myfavorites_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		lblBack = (TextView) findViewById(R.id.activity_nrlm_03_myfavorites_lbl_back);
		CandyUIUtility.setFontCrosbell(lblBack,this);
    	
		// favourites container 
    	favContainer =  findViewById(R.id.activity_oven_02_favorites_favs_panel_container); 
    	favEditButton = (Button) findViewById(R.id.activity_oven_02_favorites_favs_panel_title_button);	
    	CandyUIUtility.setFontCrosbell(favEditButton,this);
    	favEditButton.setOnClickListener(this);
    	
	    favEditImageButton = (ImageButton) findViewById(R.id.activity_oven_02_favorites_favs_panel_title_imagebutton);
		favEditImageButton.setOnClickListener(this);

    	mListView = (CandyHorizontalListview) findViewById (R.id.activity_oven_02_favorites_favs_panel_horizontal_list); 
		
    	// step 2 
    	// select favourite name 
    	step2Container = findViewById(R.id.activity_oven_03_step2_container);
        addProgButton =  findViewById(R.id.activity_oven_02_favorites_favs_panel_addprog);
        addProgButton.setOnClickListener(this);
        
        step2Title = (TextView) findViewById(R.id.activity_oven_03_fav_step2_title);
        CandyUIUtility.setFontCrosbell(step2Title,this);
        
        // edit text  
        lableFavName = (TextView) findViewById(R.id.activity_oven_03_fav_label_favname);
        CandyUIUtility.setFontCrosbell(lableFavName,this);
        inputFavName = (EditText) findViewById(R.id.activity_oven_03_fav_input_favname);
		CandyUIUtility.setFontCrosbell(inputFavName,this);
		// With the watcher registered, afterTextChanged toggles Next on every edit of the name,
		// including the reset to empty when a new favourite starts.
		inputFavName.addTextChangedListener(this);
	
		
		// step 3 
    	// choose program  step 
		step3Container = findViewById(R.id.activity_oven_fav_step3_container);
		step3Title1 = (TextView) findViewById(R.id.activity_oven_fav_step3_title_1);
        CandyUIUtility.setFontCrosbell(step3Title1,this);
        
        step3Title2 = (TextView) findViewById(R.id.activity_oven_fav_step3_title_2);
        CandyUIUtility.setFontCrosbell(step3Title2,this);
        
        step3Title3 = (TextView) findViewById(R.id.activity_oven_fav_step3_title_3);
        CandyUIUtility.setFontCrosbell(step3Title3,this);
        
        step3Grid = (GridView) findViewById(R.id.activity_oven_fav_step3_grid);
        
        // Adapter callbacks reach this activity through delegate. Its currentProgram field holds
        // the selection marker, which setSelected moves and resetValues clears.
        gridAdapter = new OvenProgramAdapterListPhone (this, model);
        gridAdapter.delegate = this; 
        gridAdapter.isFavs = false;
        step3Grid.setAdapter(gridAdapter);
        
        
        // step 4
        step4Container = findViewById(R.id.activity_oven_fav_step4_container);
        
        step4Title1 = (TextView) findViewById(R.id.activity_oven_fav_step4_title_1);
        CandyUIUtility.setFontCrosbell(step4Title1,this);
        step4Title2 = (TextView) findViewById(R.id.activity_oven_fav_step4_title_2);
        CandyUIUtility.setFontCrosbell(step4Title2,this);
        step4Title3 = (TextView) findViewById(R.id.activity_oven_fav_step4_title_3);
        CandyUIUtility.setFontCrosbell(step4Title3,this);
        
        therm = (CandyThermometerView) findViewById(R.id.activity_oven_fav_step4_therm);
        therm.delegate = this;
        
        
        temperatureStepsContainer = (LinearLayout) findViewById(R.id.activity_oven_fav_step4_temp_steps_layout);
        
        
        
        // step 5 
        step5Container = findViewById(R.id.activity_oven_fav_step5_container);
        step5Title1 = (TextView) findViewById(R.id.activity_oven_fav_step5_title_1);
        CandyUIUtility.setFontCrosbell(step5Title1,this);
        step5Title2 = (TextView) findViewById(R.id.activity_oven_fav_step5_title_2);
        CandyUIUtility.setFontCrosbell(step5Title2,this);
        step5Title3 = (TextView) findViewById(R.id.activity_oven_fav_step5_title_3);
        CandyUIUtility.setFontCrosbell(step5Title3,this);
        
        stepperHR = (CandyStepperView) findViewById(R.id.activity_oven_fav_step5_step_hr);
        stepperHR.init(0, 23, 0, 1,true,true,this);
        // hours and mins are set directly because the time check in onClick and the stage recap
        // read these fields, not the stepper views.
        hours = 0;
        txtStepHR = (TextView) findViewById(R.id.activity_oven_fav_step5_title_step_hr);
        CandyUIUtility.setFontCrosbell(txtStepHR,this);

        stepperMIN = (CandyStepperView) findViewById(R.id.activity_oven_fav_step5_step_min);
        stepperMIN.init(5, 59, 2, 1,true,true,this);
        mins = 5;
        txtStepMIN = (TextView) findViewById(R.id.activity_oven_fav_step5_title_step_min);
        CandyUIUtility.setFontCrosbell(txtStepMIN,this);
        
        
        
        
        // step 6 recap step 
        step6Container = findViewById(R.id.activity_oven_fav_step6_container);
        step6Title1 = (TextView) findViewById(R.id.activity_oven_fav_step6_title_1);
        CandyUIUtility.setFontCrosbell(step6Title1,this);
        step6Title2 = (TextView) findViewById(R.id.activity_oven_fav_step6_title_2);
        CandyUIUtility.setFontCrosbell(step6Title2,this);
        step6Title3 = (TextView) findViewById(R.id.activity_oven_fav_step6_title_3);
        CandyUIUtility.setFontCrosbell(step6Title3,this);
        
        step6Recap1 = (TextView) findViewById(R.id.activity_oven_fav_step6_recap1);
        CandyUIUtility.setFontCrosbell(step6Recap1,this);
        step6Recap2 = (TextView) findViewById(R.id.activity_oven_fav_step6_recap2);
        CandyUIUtility.setFontCrosbell(step6Recap2,this);
        step6Recap3 = (TextView) findViewById(R.id.activity_oven_fav_step6_recap3);
        CandyUIUtility.setFontCrosbell(step6Recap3,this);
        
        step6imagebuttonAddStage = (ImageButton) findViewById(R.id.activity_oven_fav_step6_imagebutton_addstage);
        step6imagebuttonAddStage.setOnClickListener(this); 
        
        
		step6textAddStage = (TextView) findViewById(R.id.activity_oven_fav_step6_txt_addstage);
	    CandyUIUtility.setFontCrosbell(step6textAddStage,this);
        
	
	    // step 7 
	    step7Container =  findViewById(R.id.activity_oven_fav_step7_container);
	    txtStepsDescr =  (TextView) findViewById(R.id.activity_oven_fav_step7_allsteps);
	    CandyUIUtility.setFontCrosbell(txtStepsDescr,this);
	    
	    buttonStep7AddStage = (ImageButton) findViewById(R.id.activity_oven_fav_step7_imagebutton_addstage);
	    buttonStep7AddStage.setOnClickListener(this);
	    
	    txtStep7AddStage = (TextView) findViewById(R.id.activity_oven_fav_step7_txt_addstage);
	    CandyUIUtility.setFontCrosbell(txtStep7AddStage,this);

	    buttonFinish = (ImageButton) findViewById(R.id.activity_oven_fav_step7_imagebutton_finish);
	    buttonFinish.setOnClickListener(this);
	    txtFinish = (TextView) findViewById(R.id.activity_oven_fav_step7_txt_finish);
	    CandyUIUtility.setFontCrosbell(txtFinish,this);
	    
	    
        // background image containers finally 
        phoneBG = (ImageView) findViewById(R.id.activity_oven_favs_phone_bg);
        CandyMemoryTool.postLoadImage(phoneBG, this.getResources(), R.drawable.phone_background, "oven status phone_background", this,true);
        
        phoneBottomShelf = (ImageView) findViewById(R.id.activity_oven_favs_phone_bottom);
        CandyMemoryTool.postLoadImage(phoneBottomShelf, this.getResources(), R.drawable.phone_foreground_detail_bottom, "oven status phone_foreground_detail_bottom", this,true);
        
        phoneTopShelf = (ImageView) findViewById(R.id.activity_oven_favs_phone_top);
        CandyMemoryTool.postLoadImage(phoneTopShelf, this.getResources(), R.drawable.phone_foreground_detail_top, "oven status phone_foreground_detail_top", this,false);
		
	    littlePencil =  (ImageView) findViewById(R.id.activity_oven_03_favorites_favs_panel_pencil_image);
	    
	    

	    txtNoFavs = (TextView) findViewById(R.id.no_favs_present);
	    CandyUIUtility.setFontCrosbell(txtNoFavs,this);
	    
	    txtAdd = (TextView) findViewById(R.id.activity_oven_03_addrec);
	    CandyUIUtility.setFontCrosbell(txtAdd,this);
	    
	}
    
  
    /**
     * Recycles the three background bitmaps and the appliance phone view before super runs. It
     * then drops the image references so nothing later touches recycled bitmaps.
     */
    @Override 
    public void onDestroy() {
    	
    	// destroy images  
    	CandyMemoryTool.recycleImage(phoneBG);
    	CandyMemoryTool.recycleImage(phoneTopShelf);
    	CandyMemoryTool.recycleImage(phoneBottomShelf);
    	CandyMemoryTool.recycleAppliancePhoneView(this);
    	
    	phoneBG = null; 
    	phoneTopShelf = null; 
    	phoneBottomShelf = null; 
    	
    	// super 
    	super.onDestroy();
    }
    
    
    /**
     * One dispatcher for every button, matched by identity. Back and Next first set the buttons
     * for the step being entered. They then move step by one, or by two when a program has no
     * temperature setting, and call updateStepView. The other buttons set step directly.
     */
    @Override 
    public void onClick(View v) {
    	
    	// Either edit control flips the favourites adapter between normal and edit mode; the
    	// pencil icon is refreshed right after to match.
    	if (v == favEditButton ||
    		v == favEditImageButton)
    	{
    		
    		// pencils admin 
			favouritesAdapter.setEdit(!favouritesAdapter.isEdit());
		    updateEditIcon();
    	}
    	else if (v == imageButtonBack) { 
    		
    		// On the list step, Back leaves the activity and overridePendingTransition(0,0)
    		// suppresses the exit animation. The early return skips the shared decrement, which
    		// would make step negative.
    		if(step == STEP_0_LIST_FAV) {
    			finish();
    			overridePendingTransition(0,0);
    			return;
    		}
    		else if(step == STEP_1_SELECT_NAME) {
    			
    			// Hides the keyboard opened by the name field before returning to the list;
    			// updateStepView then sets Next hidden and Back visible for step 0.
    			CandyUIUtility.hideKeyboard(this);
    			
    			showBack(true);
        		showNext(false);
    			
    		}
    		else if(step == STEP_2_SELECT_PROG) {
    			
    			// Going back from the program grid of a favourite that already has stages returns
    			// to the favourite recap, not the name step. The return skips the shared
    			// decrement.
    			if (currentFav!= null && 
    				currentFav.size()>0)
    			{
    				step = STEP_6_SELECT_RECAP_FAV; 
            		updateStepView();
    				return;
    			}
    			
    			else {
    				
    				// Returning to the name step: Next is shown whenever the field holds any text.
    				// This test does not trim, unlike afterTextChanged.
    				String name = inputFavName.getText().toString();
        			boolean shownext = name!=null && !name.isEmpty();
    				showNext(shownext);
    			}
    		}
    		else if(step == STEP_3_SELECT_TEMP) {
    			 // Returning to the grid shows Next only if a program is still chosen.
    			 showNext(currentProgram!=null);
    		}
    		else if(step == STEP_4_SELECT_TIME) {
    			 
    			// if neither thermomether nor temp steps are used, skip the temperature step 
    			if (!(useTempsStep() ||
    				useThermomether()))
    				step--;
    			
    			// updateStepView leaves Next alone on steps 2 and 3, so this setting still holds
    			// when the skip above lands on the grid.
    			showNext(temperature != 0);
    			
    		}
    		else if(step == STEP_5_SELECT_RECAP_STEP) {
    			// Returning to the time step. updateStepView then makes both buttons visible for
    			// step 4 in any case.
    			showNext((hours !=0) || (mins != 0));
    		}
    		
    		
    		// Shared decrement for every step except the list. With the skip above, Back from the
    		// time step lands on step 2 for a program without temperature settings and on step 3
    		// otherwise. Back from the favourite recap lands on the stage recap.
    		step--;
    		updateStepView();
    	}
    	else if (v == imageButtonNext)
    	{
    		// There is no branch for steps 0, 5 or 6 because updateStepView hides Next on entering
    		// those steps.
    		if(step == STEP_1_SELECT_NAME) {
    			
    			// check if name is good and put the on the next step 
    			if(!CandyStringUtility.checkStringMandatory(inputFavName)) {
    				inputFavName.setError("Please enter the program name");
    				return; 
    			}
    			else { 
    				
    				// update the name
    				currentName = inputFavName.getText().toString();
    				// In this class, step 1 is reached only after addProgButton created
    				// currentFav, or by Back from step 2, so a favourite always exists to name.
    				currentFav.setName(currentName);
    				
    				
    				// hide the keyboard and skip to next step 
    				
    				CandyUIUtility.hideKeyboard(this);
    				
    				// Presets Next for the grid: it is visible only if a program is already
    				// chosen, for example after coming back from it.
    				showNext(currentProgram!=null);
    			}
    		}
    		
    		else if(step == STEP_2_SELECT_PROG) {
    			// Next on the temperature step appears only when the active mode has a value:
    			// temperatureStepSelected above 0 or temperature above 0. setSelected seeds
    			// temperature with the program default, so a thermometer program shows Next at
    			// once when that default is above 0.
    			showNext( 	(useTempsStep() && (temperatureStepSelected > 0)) || 
    						(useThermomether() && (temperature > 0)));
    			
    			
    			// For a program with neither setting, this increment plus the shared one moves
    			// step 2 to step 4, skipping the temperature container.
    			if (!useThermomether() && 
    				!useTempsStep())
    				step++;
    		}
    		else if(step == STEP_4_SELECT_TIME) {
    			
    			// A zero duration is refused with a popup and the wizard stays on the time step.
    			// Any other value, for example 0 h 5 min, moves on to the stage recap.
    			if(hours == 0 && mins == 0) {
    				CandyUIUtility.showNaivePopup(R.string.GEN_ATTENTION, R.string.OV_FAV_MINIMUM_TIME, R.string.GEN_OK, this);
    				return;
    			}
    			
    			
    		}

    		
    		// Shared increment; updateStepView then refreshes the containers, the titles and, for
    		// steps 4 to 6, the buttons.
    		step++;
    		updateStepView();
    	}
    	else if (v == step6imagebuttonAddStage) {
    		
			// Add-stage button of the stage recap. It resets the grid title for the next stage,
			// then freezes the current choices into a CandyOvenStep.
			step3Title3.setText(R.string.OV_QS_MODE);
			String progName = currentProgram.name;
			String progTemp = "";
			// The temperature is encoded by the control on screen. The thermometer gives "t:" plus
			// degrees, for example t:180. Temperature steps give "l:" plus the selected entry's
			// temperature and selectorPosition. With neither, the text stays empty.
			if(therm.getVisibility() == View.VISIBLE) {
				 progTemp = "t:" + temperature;
			}
			else {
				
				if(currentProgram.temperatureSteps != null &&
						currentProgram.temperatureSteps.size() > 0) {
					HashMap<String, String> selectedTempStep = selectedTempStepForProgram(currentProgram);
					if (selectedTempStep != null) 
						progTemp = "l:" + 	selectedTempStep.get("temperature") + ":" +
											selectedTempStep.get("selectorPosition");
				}
			}
			// The time is not zero-padded: 1 hour 5 minutes becomes "1:5".
			String stepTime = hours + ":" + mins;
			
			// make the new step 
			int stepNum = currentFav.size();
			// stepNum is read before the add, so the first stage gets index 0, the second 1, and
			// so on.
			CandyOvenStep go = new CandyOvenStep(
					CandyStringUtility.localizedPrograName(progName, this),
					currentProgram,
					stepTime, 
					progTemp,
					stepNum);
			
        			
			// add
			currentFav.add(go);

			// update the fav description 
			txtStepsDescr.setText(currentFav.toString(this));
    		

			// reset the program 
			resetValues();
			
			// go to next step 
			step++;
			// Values are cleared before the recap so another stage starts with no program chosen;
			// step 5 plus one is the favourite recap.
			updateStepView();
    		
    	}
    	else if (v == addProgButton) {
    		
    		// reset the text edit
    		inputFavName.setText("");
    		
    			
    		// Any unfinished favourite is replaced, so stages from an abandoned wizard do not
    		// carry over. Clearing the text above already fired afterTextChanged, which hid Next.
    		if (this.currentFav != null) {
    			currentFav = null;
    		}
    		currentFav = new CandyOvenFavourite ();
    		
    		
    		step = STEP_1_SELECT_NAME;
    		updateStepView();
    		
    	}
    	else if (v == buttonStep7AddStage) {
    		// Adds another stage from the favourite recap. It clears the previous stage's choices
    		// and returns to the grid, where the titles show stage currentFav.size() + 1.
    		resetValues();
    		step = STEP_2_SELECT_PROG;
    		updateStepView();
    	}
    	else if (v == buttonFinish) {
    		
    		// end the program 
    		favManager.addFavourite(currentFav);
    		
    		// After the favourite is passed to favManager, currentFav is cleared and the wizard
    		// returns to the list.
    		currentFav = null;
    		step = STEP_0_LIST_FAV;
    		updateStepView();
    	}
    	
    }
    
    
    /**
     * Clears the per-stage choices: -1 marks temperature and the temperature step as unset, and
     * the grid loses its marker. The name, currentFav, hours and mins are kept, so hours and mins
     * still hold the previous stage's values.
     */
    protected void resetValues() {
    	currentProgram = null;
		temperature = -1;
		temperatureStepSelected = -1; 
		
		gridAdapter.currentProgram = null;
		gridAdapter.notifyDataSetChanged();
    }
    
    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so nothing shifts when it
     * toggles.
     */
    private void showNext(boolean s) {
    	nextContainer.setVisibility(s?View.VISIBLE:View.INVISIBLE);
    }
    private void showBack(boolean s) {
    	backContainer.setVisibility(s?View.VISIBLE:View.INVISIBLE);
    }
    
    
    /**
     * Shows the one container that matches step and hides the rest with INVISIBLE. It then
     * rewrites the titles of the later steps with the favourite name and the next stage number.
     * Buttons are set here only for steps 0, 4, 5 and 6. On steps 1 to 3 they keep whatever
     * onClick, afterTextChanged or setSelected last set.
     */
    private void updateStepView() {
    	
    	

    	favContainer.setVisibility(step == STEP_0_LIST_FAV ? View.VISIBLE : View.INVISIBLE );
    	step2Container.setVisibility(step == STEP_1_SELECT_NAME ? View.VISIBLE : View.INVISIBLE );
    	step3Container.setVisibility(step == STEP_2_SELECT_PROG ? View.VISIBLE : View.INVISIBLE );
    	step4Container.setVisibility(step == STEP_3_SELECT_TEMP ? View.VISIBLE : View.INVISIBLE );
    	step5Container.setVisibility(step == STEP_4_SELECT_TIME ? View.VISIBLE : View.INVISIBLE );
    	
    	step6Container.setVisibility(step == STEP_5_SELECT_RECAP_STEP ? View.VISIBLE : View.INVISIBLE );
    	step7Container.setVisibility(step == STEP_6_SELECT_RECAP_FAV ? View.VISIBLE : View.INVISIBLE );
    	
    	// The titles show one more than the stored stages: with two stages saved they read stage
    	// 3. On the list step currentFav can be null, which gives 0.
    	int stepNum = currentFav == null ? 0 : currentFav.size(); 
    	
    	// update all titles
    	step3Title1.setText(getString(R.string.OV_MF_START_PROG_TITLE) + " " + currentName);
    	step3Title2.setText(getString(R.string.OV_FAV_STAGE_NUMBER) + (stepNum + 1));
    	
    	step4Title1.setText(getString(R.string.OV_MF_START_PROG_TITLE) + " " + currentName);
    	step4Title2.setText(getString(R.string.OV_FAV_STAGE_NUMBER) + (stepNum + 1));
    	
    	step5Title1.setText(getString(R.string.OV_MF_START_PROG_TITLE) + " " + currentName);
    	step5Title2.setText(getString(R.string.OV_FAV_STAGE_NUMBER) + (stepNum + 1));
    	
    	step5Title1.setText(getString(R.string.OV_MF_START_PROG_TITLE) + " " + currentName);
    	step5Title2.setText(getString(R.string.OV_FAV_STAGE_NUMBER) + (stepNum + 1));
    	
    	step6Title1.setText(getString(R.string.OV_MF_START_PROG_TITLE) + " " + currentName);
    	step6Title2.setText(getString(R.string.OV_FAV_STAGE_NUMBER) + (stepNum + 1));

    	if(step == STEP_0_LIST_FAV) 
    	{
    		showNext(false);
    		showBack(true);
    		
    	}
    	
    	else if(step == STEP_4_SELECT_TIME) {
    		
    		showNext(true);
    		showBack(true);
    	}
    	
    	else if(step == STEP_5_SELECT_RECAP_STEP) {
    		
    		// fill in the recap of the current stage 
    		// if there is no temperature, the temperature recap stays empty 
    		
			
    		String currentProgNameFav = CandyStringUtility.localizedPrograName(currentProgram.name, this);
			String currentProgTempFav = "";
			
			// The thermometer takes precedence over temperature steps, with the same encoding as
			// the add-stage handler. null, rather than empty, marks a program with no temperature,
			// and the recap line below is then left blank.
			if (useThermomether()) {
				currentProgTempFav = "t:" + temperature;	
			}
			else if (useTempsStep()) {
				
				if(currentProgram.temperatureSteps != null &&
						currentProgram.temperatureSteps.size() > 0) {
					HashMap<String, String> selectedTempStep = selectedTempStepForProgram(currentProgram);
					if (selectedTempStep != null) 
						currentProgTempFav = 	"l:" + 
												selectedTempStep.get("temperature") + ":" +
												selectedTempStep.get("selectorPosition");
				}
			}
			else currentProgTempFav = null; 
			
    		// pre render the temp recap step 
			String stepTime = hours + ":" + mins;
			// A throwaway step with an empty name and index 0 is built only so its formatting
			// methods render the temperature and time; it is never added to currentFav.
			CandyOvenStep tempstep = new CandyOvenStep("", 
										currentProgram, 
										stepTime, 
										currentProgTempFav, 
										0);
												
    		step6Recap1.setText(currentProgNameFav);
    		step6Recap2.setText(currentProgTempFav != null ? 
    							tempstep.getFormattedTemp() : // this is the full temperature or the function 
    							"");
    		step6Recap3.setText(tempstep.getFormattedTime(this));    		
    		
    		
    		
    		// Both buttons are hidden on the stage recap, so the on-screen way forward is the
    		// add-stage button.
    		showNext(false);
    		showBack(false);
    	}
    	
    	// A separate if, so it runs after the chain above. Only Next is hidden on the favourite
    	// recap; Back is left as it was.
    	if (step == STEP_6_SELECT_RECAP_FAV) {
    		nextContainer.setVisibility(View.INVISIBLE);
    	}
    	
    	
    	
    }

	/**
	 * Lets the parent handle the level first, then shows Next once this callback fires.
	 */
	@Override
	public void onSelectGrilLevel(int level) {
		
		super.onSelectGrilLevel(level);
		showNext(true);
	}

	
	// override this to make some checks here 
	@Override 
	public void setSelected(CandyOvenProgram prog) {
		
		// prog.name is read before the null check below, so prog must be non-null here. The grid
		// marker moves to the tapped program by name.
		gridAdapter.currentProgram = prog.name;
		gridAdapter.notifyDataSetChanged();
		
		// useThermomether, useTempsStep and the recap all read currentProgram from here on.
		this.currentProgram = prog;  
		

		// check if the prog were really selected now 
		if(currentProgram != null) {
			
			// translate the name
			String currentProgNameFav = CandyStringUtility.localizedPrograName(currentProgram.name, this);
			//set the name
			step3Title3.setText(currentProgNameFav);
		}
		else {
			step3Title3.setText(R.string.OV_QS_MODE);
		}
		
		// Next appears for any selection, since the program step needs only a chosen program.
		nextContainer.setVisibility(View.VISIBLE);
		
		/* check if it's a variable one or 
		 * has temperature steps 
		 */
		
		if(prog.hasVariableTemperature()) { // variable temperature 
			
			// show and configure thermomether 
			therm.setVisibility(View.VISIBLE);
			// GONE removes the temperature-step row from the layout, so only the thermometer takes
			// the space.
			temperatureStepsContainer.setVisibility(View.GONE);
			
			int maxTemp = prog.getMaxTemp();
			int minTemp = prog.getMinTemp();
			// Integer.valueOf throws NumberFormatException if defaultTemperature is not a decimal
			// integer. The parsed default seeds temperature, so the grid's Next check and the
			// recap have a value before the thermometer is moved.
			int defTemp = Integer.valueOf(prog.defaultTemperature);
			
			// setup the thermomether 
			temperature = defTemp;
			therm.setup(maxTemp, minTemp, defTemp);
			
			
		}
		else {
			therm.setVisibility(View.GONE);
			
			// Without variable temperature, showTemperatureSteps fills the temperature-step row,
			// or the row is hidden when the list is empty. onClick skips step 3 for such programs.
			if(currentProgram.temperatureSteps != null &&
				currentProgram.temperatureSteps.size() > 0) // there are temperature steps
			{
				showTemperatureSteps(currentProgram.temperatureSteps);
			}
			else {
				temperatureStepsContainer.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Both helpers need currentProgram to be set. onClick uses them at steps 2 and 4, and
	 * updateStepView at step 5, to decide skips and the temperature recap.
	 */
	private boolean useThermomether() {
		return currentProgram.hasVariableTemperature();
	}
	
	
	/**
	 * True only for a non-null, non-empty temperatureSteps list.
	 */
	private boolean useTempsStep() {
		return 	(currentProgram.temperatureSteps != null &&
				currentProgram.temperatureSteps.size() > 0);
		
	}
	
	/**
	 * Trims before checking, so a name made only of spaces keeps Next hidden; the Next click still
	 * validates with checkStringMandatory.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		// check if show the next button 
		String name = inputFavName.getText().toString();
		if (name != null && 
			name.trim().length() > 0)
			showNext(true);
		else 
			showNext(false);
	}


	/**
	 * Sets the pencil image to match the adapter's edit mode; onClick calls it after each toggle.
	 */
	@Override
	protected void updateEditIcon() {
		if (favouritesAdapter.isEdit()) {
			littlePencil.setImageDrawable(this.getResources().getDrawable(R.drawable.edit_profile_phone_selected));
		}
		else {
			littlePencil.setImageDrawable(this.getResources().getDrawable(R.drawable.edit_profile_phone));
		}
	}
	
}
