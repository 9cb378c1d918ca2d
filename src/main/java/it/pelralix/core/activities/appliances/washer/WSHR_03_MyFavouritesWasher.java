/*
 * Lets the user manage a washer's favourite programs and start a wash from one of them. A second
 * after onCreate, a timer loads the washer's sorted programs and the favourites manager;
 * onFavouritesReady then links each favourite to a program and builds the favourites list and the
 * all-programs list. Picking a favourite fills a parameter panel with steppers and option cells
 * from the program defaults and any saved parameters. Start, or start with a delay, enqueues a
 * command on the washer. When the command succeeds, the chosen settings are written back into the
 * favourite and the screen closes.
 */
package it.pelralix.core.activities.appliances.washer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyFavCellAdapter;
import it.pelralix.core.customviews.CandyFavCellInterface;
import it.pelralix.core.customviews.CandyHorizontalListview;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.customviews.WasherProgramCellAdapter;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFavManagerInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.interfaces.CandyWasherFavoriteChangesInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.common.CandyWasherFavourite;
import it.pelralix.core.models.common.CandyWasherFavouritesManager;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the delegate for the favourites manager, the list cells, the steppers, the option cells,
 * the washer's command and status callbacks, the delay fragment and favourite-sync notifications.
 */
public class WSHR_03_MyFavouritesWasher extends CandyFragmentActivity implements View.OnClickListener, CandyFavManagerInterface, CandyFavCellInterface, CandyStepperInterface, CandyOptionDelegate,CandyApplianceCommandsExecutionInterface, CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface, CandyApplianceFoundStatusInterface, CandyWasherFavoriteChangesInterface {
	public static String LOGTAG = "horizontalistview";
	
	/**
	 * Taken from the shared data manager in onCreate; every command, option lookup and delegate
	 * registration goes through it.
	 */
	private CandyWasher configuredWasher;
	
	/**
	 * pd is shared by the initial load and by command sending, so sendCommand replaces it; pdSynch
	 * is used only by the favourite-sync start and complete callbacks.
	 */
	private ProgressDialog pd, pdSynch;
	
	private LinearLayout scrollAppliance;
	private ImageButton imgBtnBack;
	private TextView lblBack;
	
	private View allprogsContainer;
	private View favsContainer;
	private Button buttonEditFavs;
	private ImageButton imageButtonEditFavs;
	private Button buttonAddFavs;
	private ImageButton imageButtonAddFavs;
	private Button buttonBackFavs;
	private ImageButton imageButtonBackFavs;
	
	private ImageButton buttonStart;
	private TextView startText;
	private TextView delayText;
	private ImageButton buttonDelay;
	
	private CandyHorizontalListview listFavs;
	private CandyHorizontalListview listAllProg;
	
	private CandyFavCellAdapter favouritesAdapter;
	private WasherProgramCellAdapter allProgAdapter;
	/**
	 * Sorted program list of the washer; onMakeFav receives indexes into this list, and the
	 * isFaved flags on its items drive allProgAdapter.
	 */
	private ArrayList<CandyProgram> modelAvailablePrograms;
	
	/**
	 * Set by onSelectFav; updateFav writes the sent settings into it, and the start buttons only
	 * appear after a favourite has been selected.
	 */
	private CandyFavourite currentFav;
	private CandyWasherFavouritesManager favManager;
	
	private CandyWasherProgram seletedProgram;
	/**
	 * Speed and temperature are kept as strings because the steppers and getStringParameterFrom
	 * take strings; getCommand turns them back into ints.
	 */
	private String selectedTemp;
	private String selectedSpeed;
	private int selectedSoil;
	
	private View paramSpinContainer;
	private TextView txtSelectedProgName;
	private TextView txtSpinSpeedLabel;
	private CandyStepperView stepperSpeed;
	
	private TextView txtTempLabel;
	private CandyStepperView stepperTemp;
	
	private View paramTempContainer;
	
	private LinearLayout optionsContainer;
	/**
	 * One definition map per option, each holding an Integer under "bitmask"; cellOptions holds
	 * the matching cells in the same order.
	 */
	private ArrayList<HashMap<String,Object>> optionsForProgram;
	private ArrayList<CellWasherOption> cellOptions;
	
	private CandyStepperView stepperSoil;
	private TextView txtSoilLabel;
	
	private View paramSoilContainer;
	
	private View parameterPanel;
	
	private TextView txtNoFavs;
	private ImageView littlePencil;
	
	/**
	 * Kept so removeDelayFragment can remove the fragment; null while no delay picker is shown.
	 */
	private DelayStartFragment delayFragment;

	
	/**
	 * On a phone only the favourites list scrollbar is hidden; on a tablet a strip of the other
	 * inactive washers is filled, and its layout is adjusted later.
	 */
	protected void initUI() {
		if(Utility.isPhone(this)){
			CandyHorizontalListview fav_list = (CandyHorizontalListview)findViewById(R.id.activity_wash_03_favorites_favs_panel_horizontal_list);
			CandyUIUtility.hideScrollbarCandyHorizontalListView(fav_list);
		}
		else{	
			scrollAppliance = (LinearLayout)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);		
			ArrayList<CandyApplianceView> inactiveAppliances = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances , "washer", this);

			for (CandyApplianceView view : inactiveAppliances) {
				scrollAppliance.addView(view);
			}
			CandyUIUtility.hideScrollbar((HorizontalScrollView)findViewById(R.id.activity_washer_03_myfavs_scroll_appliances));
			// Posted so the adjustment runs after the views added above have been attached to the
			// strip.
			scrollAppliance.post(new Runnable() {
				
				@Override
				public void run() {
					CandyUIUtility.adjustAppliancesView(scrollAppliance, WSHR_03_MyFavouritesWasher.this);
					
				}
			});
		}
		// All findViewById lookups need setContentView to have run first, which onCreate does
		// before calling initUI.
		imgBtnBack = (ImageButton)findViewById(R.id.activity_washer_03_myfavs_imagebutton_back);
		imgBtnBack.setOnClickListener(this);
		
		lblBack = (TextView) findViewById(R.id.activity_washer_03_myfavs_label_back);
		CandyUIUtility.setFontBackButton(lblBack, this);
		
		allprogsContainer = findViewById(R.id.activity_wash_03_favorites_allprogs_panel_container);
		favsContainer = findViewById(R.id.activity_wash_03_favorites_favs_panel_container);
		
		buttonEditFavs = (Button)findViewById(R.id.activity_wash_03_favorites_favs_panel_title_button);
		buttonEditFavs.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonEditFavs, this);
		
		imageButtonEditFavs = (ImageButton)findViewById(R.id.activity_wash_03_favorites_favs_panel_title_imagebutton);
		imageButtonEditFavs.setOnClickListener(this);
		
		buttonAddFavs = (Button)findViewById(R.id.activity_wash_03_favorites_favs_panel_button_addfav);
		buttonAddFavs.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonAddFavs, this);
		
		imageButtonAddFavs = (ImageButton)findViewById(R.id.activity_wash_03_favorites_favs_panel_imagebutton_add);
		imageButtonAddFavs.setOnClickListener(this);
		
		buttonBackFavs = (Button)findViewById(R.id.activity_wash_03_favorites_allprogs_panel_button_backtofav);
		buttonBackFavs.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonBackFavs, this);
		
		imageButtonBackFavs = (ImageButton)findViewById(R.id.activity_wash_03_favorites_allprogs_panel_imagebutton_backtofav);
		imageButtonBackFavs.setOnClickListener(this);
		
		listFavs = (CandyHorizontalListview)findViewById(R.id.activity_wash_03_favorites_favs_panel_horizontal_list);
		listFavs.setItemMargin(10);
		
		listAllProg = (CandyHorizontalListview)findViewById(R.id.activity_wash_03_favorites_allprogs_panel_horizontal_list);
		listAllProg.setItemMargin(10);
		
		
		/**PROGRAM PARAMETERS PANEL**/
		
		txtSelectedProgName = (TextView)findViewById(R.id.activity_washer_03_txt_selected_program_name);
		CandyUIUtility.setFontCrosbell(txtSelectedProgName, this);
		
		//SPIN SPEED
		paramSpinContainer = findViewById(R.id.activity_washer_03_param_spin_container);
		txtSpinSpeedLabel = (TextView)findViewById(R.id.activity_washer_03_lbl_spinspeed_label);
		CandyUIUtility.setFontCrosbell(txtSpinSpeedLabel, this);
		txtSpinSpeedLabel.setText(CandyStringUtility.internationalize(this,R.string.WA_SPIN_SPEED,new String[]{}));
		stepperSpeed = (CandyStepperView)findViewById(R.id.activity_wash_03_favorites_step_speed);
		
		
		//TEMPERATURE
		txtTempLabel = (TextView)findViewById(R.id.activity_washer_03_lbl_temperature_label);
		CandyUIUtility.setFontCrosbell(txtTempLabel, this);
		txtTempLabel.setText(CandyStringUtility.internationalize(this,R.string.WA_TEMPERATURE,new String[]{}));
		stepperTemp = (CandyStepperView)findViewById(R.id.activity_wash_03_favorites_step_temperature);
		
		stepperSoil = (CandyStepperView)findViewById(R.id.activity_wash_03_favorites_step_soil);
		txtSoilLabel = (TextView)findViewById(R.id.activity_washer_03_lbl_soil_label);
		CandyUIUtility.setFontCrosbell(txtSoilLabel, this);
		paramSoilContainer = findViewById(R.id.activity_washer_03_param_soil_container);
		
		optionsContainer = (LinearLayout)findViewById(R.id.activity_washer_03_options_container);
		
		// The parameter panel and favsContainer are shown in turn: onSelectFav shows the panel,
		// and the back button hides it again.
		parameterPanel = findViewById(R.id.activity_wash_03_favorites_parameter_panel_container);
		paramTempContainer = findViewById(R.id.activity_washer_03_param_temp_container);
		
		buttonStart = (ImageButton)findViewById(R.id.activity_washer_03_quickstart_startbutton);
		buttonStart.setOnClickListener(this);
		startText = (TextView)findViewById(R.id.activity_washer_03_quickstart_startbutton_text);
		CandyUIUtility.setFontNextButton(startText, this);
		
		buttonDelay = (ImageButton)findViewById(R.id.activity_washer_03_quickstart_delaybutton);
		buttonDelay.setOnClickListener(this);
		delayText = (TextView)findViewById(R.id.activity_washer_03_quickstart_delaytext);
		CandyUIUtility.setFontCrosbell(delayText, this);
		littlePencil = (ImageView) findViewById(R.id.activity_washer_03_favorites_favs_panel_pencil_image);
		
	
		txtNoFavs = (TextView) findViewById(R.id.no_favs_present);
		CandyUIUtility.setFontCrosbell(txtNoFavs, this);
		
	}
	
	
	/**
	 * The back button first closes an open parameter panel, and only finishes the activity when no
	 * panel is open.
	 */
	public void onClick(View v) {
		if (v == imgBtnBack) {
			if (parameterPanel.getVisibility()==View.VISIBLE) {
				parameterPanel.setVisibility(View.GONE);
				favsContainer.setVisibility(View.VISIBLE);
				CandyAnalyticsManager.getInstance().logPage("_washer_myfavorite");
			}
			else{
				this.finish();
				overridePendingTransition(0,0);
			}
		}
		else{
			//all programs views
			if( v == buttonEditFavs || v == imageButtonEditFavs){
				// Toggles edit mode on the favourites adapter, then refreshes the pencil icon to
				// match.
				favouritesAdapter.setEdit(!favouritesAdapter.isEdit());
				updateEditIcon();
			}
			else if(v == buttonAddFavs || v == imageButtonAddFavs){
				CandyAnalyticsManager.getInstance().logPage("_washer_myfavorit_program");
				allprogsContainer.setVisibility(View.VISIBLE);
				// The favourites panel is made INVISIBLE rather than GONE, so it keeps its space
				// in the layout. The back controls are hidden, so the user can return only through
				// the back-to-favourites buttons.
				favsContainer.setVisibility(View.INVISIBLE);
				imgBtnBack.setVisibility(View.GONE);
				lblBack.setVisibility(View.GONE);
			}
			else if(v == buttonBackFavs || v == imageButtonBackFavs){
				CandyAnalyticsManager.getInstance().logPage("_washer_myfavorite");
				allprogsContainer.setVisibility(View.INVISIBLE);
				favsContainer.setVisibility(View.VISIBLE);
				imgBtnBack.setVisibility(View.VISIBLE);
				lblBack.setVisibility(View.VISIBLE);
			}
	
			//Parameters panel
			else if( v == buttonStart){
				// Builds the command from the current state of the steppers and options and
				// enqueues it.
				sendCommand(getCommand());
			}
			else if( v == buttonDelay){
				CandyAnalyticsManager.getInstance().logPage("_washer_myfavorite_delay");
				// The panel stays hidden while the delay picker is shown; onStartedWithDelay and
				// onDelayStartCancel make it visible again.
				parameterPanel.setVisibility(View.GONE);
				showDelayFragment();
			}
			
		}


	}
	
	/**
	 * Phones show edit mode on the small pencil image, tablets on the edit image button; the
	 * selected drawables are used while edit mode is on.
	 */
	private void updateEditIcon() {
		if(Utility.isPhone(this)){
			if(favouritesAdapter.isEdit())
				littlePencil.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_phone_selected));
			else
				littlePencil.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_phone));
		}
		else{
			if(favouritesAdapter.isEdit())
				imageButtonEditFavs.setImageDrawable(getResources().getDrawable(R.drawable.icon_pencil_selected));
			else
				imageButtonEditFavs.setImageDrawable(getResources().getDrawable(R.drawable.icon_pencil));
		}
	}
	
	
	/**
	 * Runs on the UI thread and links each favourite to a program by position, falling back to
	 * name. For example, a favourite with position 7 and name "Cotton" matches the program named
	 * "Cotton" when no program has position 7. A favourite with no match never gets setProgram,
	 * and onSelectFav ignores favourites without a program.
	 */
	public void onFavouritesReady() {
		runOnUiThread(new Runnable() {
			
			public void run() {
				
				// Clearing every flag first means that only the programs matched below end up
				// marked as favourites.
				for (CandyProgram aProgram : modelAvailablePrograms) {
					((CandyWasherProgram)aProgram).isFaved = false;
				}
				//attacco tutti i programmi ai preferiti
				for (CandyFavourite aFav : favManager.favourites) {
					int pos = aFav.getPosition() ;
					CandyWasherProgram program = getProgram(modelAvailablePrograms, pos);
					if (program==null) {
						String name = aFav.getName();
						program =  getProgramWithName(modelAvailablePrograms, name);
					}
					if(program != null){
						aFav.setProgram(program);
						program.isFaved = true;
					}
					
				}
				
				// Both adapters are rebuilt on each call, with this activity as their delegate.
				favouritesAdapter = new CandyFavCellAdapter(WSHR_03_MyFavouritesWasher.this,favManager.favourites);
				favouritesAdapter.delegate = WSHR_03_MyFavouritesWasher.this;
				listFavs.setAdapter(favouritesAdapter);
				allProgAdapter = new WasherProgramCellAdapter(WSHR_03_MyFavouritesWasher.this, modelAvailablePrograms);
				allProgAdapter.delegate = WSHR_03_MyFavouritesWasher.this;
				listAllProg.setAdapter(allProgAdapter);
				CandyUIUtility.hideWaitProgress(WSHR_03_MyFavouritesWasher.this, pd);
				// Cleared so later dialog checks do not see the dismissed loading dialog.
				pd = null;
				favoritesModified();
			}
		});
	}
	
	
	/**
	 * Shows the no-favourites text when the list is null or empty, and hides it otherwise.
	 */
	protected void favoritesModified() {

		if (favManager.favourites!=null && favManager.favourites.size()>0) {
			txtNoFavs.setVisibility(View.GONE);
		}
		else{
			txtNoFavs.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Linear search by exact name; returns the first match, or null when no program has that name.
	 */
	private CandyWasherProgram getProgramWithName(ArrayList<CandyProgram> aProgramsList , String name) {
		for (CandyProgram program : aProgramsList) {
			if (program.name.equals(name)) {
				return (CandyWasherProgram)program;
			}
		}
		return null;
	}
	
	
	
	/**
	 * Matches on the program's position field, not its index in the list; returns the first match,
	 * or null.
	 */
	private CandyWasherProgram getProgram(ArrayList<CandyProgram> aProgramsList , int programSelector) {
		for (CandyProgram aProgram : aProgramsList) {
			if (aProgram.position == programSelector) {
				return (CandyWasherProgram)aProgram;
			}
		}
		return null;
	}

	

	
	/**
	 * The index comes from the all-programs list. A faved program loses its favourite by name;
	 * otherwise a new favourite is built from the program's defaults. Both branches refresh both
	 * lists and the empty label.
	 */
	public void onMakeFav(int index) {
		CandyWasherProgram program = (CandyWasherProgram) modelAvailablePrograms.get(index);
		if(program.isFaved){
			program.isFaved = false;
			favManager.deleteFavouriteByName(program.name);
			favouritesAdapter.notifyDataSetChanged();
			 allProgAdapter.notifyDataSetChanged();
		}
		else{
			program.isFaved = true;
			
			CandyWasherFavourite newFav = new CandyWasherFavourite();
			newFav.setProgram(program);
			newFav.setProgramSelector(program.selectorPosition);
			newFav.setName(program.name);
			newFav.type = "1";
			newFav.setAddedAt(DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
			newFav.setApplianceId(configuredWasher.uid);
			newFav.setPosition(program.position);
			// Defaults are turned into strings by concatenation; for example, a defaultSpinSpeed
			// of 1200 becomes "1200".
			String spinSpeed = "" + program.defaultSpinSpeed;
			String temperature = "" + program.defaultTemperature;
			// A new favourite starts with no options selected, so its options bitmask is 0.
			newFav.setStrParameters(CandyWasher.getStringParameterFrom(program.defaultSoilLevel, spinSpeed, temperature, 0));
			
			favManager.addFavorite(newFav);
			favouritesAdapter.notifyDataSetChanged();
			allProgAdapter.notifyDataSetChanged();
		}
		favoritesModified();
	}
	
	
	/**
	 * The index points into favManager.favourites. The favourite is read before it is deleted, so
	 * its name can still be used for the delete. Only the first program with the same name is
	 * unflagged.
	 */
	public void onDeleteFav(int index) {
		
		 CandyFavourite fav = favManager.favourites.get(index);

		//Trovo il programma equivalente nella tua data, se faved = false;
		for (CandyProgram programs : modelAvailablePrograms) {
			CandyWasherProgram p = (CandyWasherProgram)programs;
			if(fav.getName().equals(p.name)){
				p.isFaved = false;
				break;
			}
		}
		CandyDataManager.updateWasherFavsTimestamp(this);
		favManager.deleteFavouriteByName(fav.getName());
		favouritesAdapter.notifyDataSetChanged();
		allProgAdapter.notifyDataSetChanged();
		
		favoritesModified();
	}
	
	
	/**
	 * Favourites without a linked program are ignored. Otherwise the panel is filled from the
	 * program defaults, and then saved parameters above zero override them. For example, a saved
	 * temperature of 40 against a default of 30 sets the stepper to 40 and selectedTemp to "40",
	 * while a saved 0 leaves the default.
	 */
	public void onSelectFav(int index) {
		if (favManager.getFavourite(index).getProgram() == null) {
			return;
		}
		currentFav = favManager.getFavourite(index);
		seletedProgram = (CandyWasherProgram) currentFav.getProgram();
		// Links the program to this washer before its steps and options are read.
		seletedProgram.appliance = configuredWasher;
		
		String name = CandyStringUtility.localizedPrograName(seletedProgram.name, this);
		txtSelectedProgName.setText(name);

		String[] spinvalues = seletedProgram.spinSteps();
		String defaultSpinSpeed = "" + seletedProgram.defaultSpinSpeed;
		stepperSpeed.initWithSteps(spinvalues, defaultSpinSpeed ,true,true,this);
		selectedSpeed = defaultSpinSpeed;
		// A default of 255 hides the spin row; getCommand still sends selectedSpeed whatever the
		// row's visibility.
		paramSpinContainer.setVisibility(seletedProgram.defaultSpinSpeed==255?View.GONE:View.VISIBLE);
		
		String[] tempsteps = seletedProgram.temperatureSteps();
		String defaultTemp = "" + seletedProgram.defaultTemperature;
		stepperTemp.initWithSteps(tempsteps, defaultTemp,true,true,this);
		selectedTemp = defaultTemp;
		// A default of 255 hides the temperature row, and getCommand then leaves the temperature
		// out of the command.
		paramTempContainer.setVisibility( (seletedProgram.defaultTemperature==255)?View.GONE:View.VISIBLE );
		
		int min = seletedProgram.minimumSoilLevel;
		int max = seletedProgram.maximumSoilLevel;
		int defaultValue = seletedProgram.defaultSoilLevel;
		// Arguments are in the order default, max, min, step 1. The soil row shows only when the
		// program allows soil changes, and getCommand sends soil only when that row is visible.
		stepperSoil.init(defaultValue, max, min, 1, true,true, this);
		selectedSoil = defaultValue;
		paramSoilContainer.setVisibility(seletedProgram.canSetSoilLevel()?View.VISIBLE:View.GONE);
		optionsForProgram = configuredWasher.getOptionsForProgram(seletedProgram) ;

		// Has to run before the saved options are applied, because it rebuilds cellOptions from
		// scratch.
		updateOptions();
		
		String savedParams = currentFav.getStrParameters();
		if(savedParams!=null){
			int temp =  CandyWasher.getFavedTempFromParams(savedParams);
			int spin =  CandyWasher.getFavedSpinFromParams(savedParams);
			int soil =  CandyWasher.getFavedSoilFromParams(savedParams);
			int options =  CandyWasher.getFavedOptFromParams(savedParams);
			
			
			if(temp>0){
				stepperTemp.setValue(temp);
				selectedTemp = "" + temp;
			}
			
			if(spin>0){
				stepperSpeed.setValue(spin);
				selectedSpeed = "" + spin;
			}
			
			if(soil>0){
				stepperSoil.setValue(soil);
				selectedSoil = soil;
			}

			if(options>0){
				int optionsaved = CandyStringUtility.intValue(""+options);

				for (CellWasherOption optionCell : cellOptions) {
					// A cell is selected when its bitmask shares a bit with the saved mask; for
					// example, a saved 5 (binary 101) selects the cells with bitmask 1 and 4 but
					// not 2.
					if(((Integer)optionCell.dictDef.get("bitmask") & optionsaved) > 0){
						optionCell.setSelected(true);
					}

				}
			}
		}
		
		
		favsContainer.setVisibility(View.INVISIBLE);
		parameterPanel.setVisibility(View.VISIBLE);
		
		
		// Called with the temperature finally shown, after any saved value has been applied;
		// onChangedValue calls it again on every temperature change.
		int rawTemp = CandyStringUtility.intValue(selectedTemp);
		CandyWasher.checkHygene(rawTemp, cellOptions);
	}

	
	
	/**
	 * The stepper is told apart by its reference; the new value is only stored here, and is read
	 * when a command or favourite is built.
	 */
	public void onChangedValue(int value, View sender, int spinplace) {
		if(sender==stepperSpeed){
			selectedSpeed = ""+value;
		}
		else if(sender==stepperTemp){
				selectedTemp = "" +value;
				
				CandyWasher.checkHygene(value, cellOptions);
		}
		else if(sender==stepperSoil){
			selectedSoil = value;
		}
		
	}
	
	
	/**
	 * Removes the old cells and their views, then creates one cell per option definition in order.
	 * The index i passed to init is the one onSelectedOption gets back.
	 */
	private void updateOptions() {
		if(cellOptions!=null){
			cellOptions.clear();
			cellOptions = null;
			optionsContainer.removeAllViews();
		}
		
		cellOptions = new ArrayList<CellWasherOption>();
		int i=0;
		for (HashMap<String,Object> anOption : optionsForProgram) {
			CellWasherOption cell = new CellWasherOption(this);
			cell.init(anOption, i);
			cell.delegate=this;
			cellOptions.add(cell);
			appendToOptionContainer(cell);
			i++;
		}
	}
	
	
	private void appendToOptionContainer(CellWasherOption aCell)
	{
		optionsContainer.addView(aCell);
	}
	
	
	
	/**
	 * Each exclusion is a group bitmask. For every group holding the tapped option's bit, the
	 * other cells in that group are deselected, and then the tapped cell is toggled. For example,
	 * with exclusion 6, tapping the option with bitmask 2 clears the cell with bitmask 4.
	 */
	public void onSelectedOption(HashMap<String, Object> optionDef, int index) {
		CellWasherOption activeCell = cellOptions.get(index);
		for (Integer anExclusion : configuredWasher.getOptionsExclusions()) {
			if((anExclusion&(Integer)optionDef.get("bitmask"))>0){
				for (CellWasherOption cell : cellOptions) {
					if(cell==activeCell)continue;
					if((anExclusion&(Integer)cell.dictDef.get("bitmask"))>0){
						cell.setSelected(false);//reset valore
					}
				}
			}
		}		
		
		activeCell.setSelected(!activeCell.getSelected());
		
	}
	
	/**
	 * Adds up the bitmasks of the selected cells; for example, selected cells 1 and 4 give 5.
	 * Returns 0 before any options have been built.
	 */
	private int selectedOptionsBitmask() {
		if(cellOptions==null) return 0;
		int bitmask = 0;
		for (CellWasherOption anOPtion: cellOptions) {
			if (anOPtion.getSelected() ) {
				bitmask+=anOPtion.getBitmaskValue();
			}
		}
		return bitmask;
	}
	
	
	
	/**
	 * The dialog stays up until onCommandSendSuccessful or onCommandSendFailure dismisses it.
	 */
	protected void sendCommand(CandyWasherCommand aCommand)
	{
		pd = CandyUIUtility.showWaitProgress(this,getString(R.string.GEN_WAIT));
		pd.show();
		configuredWasher.enqueueCommand(aCommand);
		
	}
		
	/**
	 * Spin speed is always set. Temperature and soil are set only when their rows are visible,
	 * which follows the 255 and canSetSoilLevel checks in onSelectFav.
	 */
	private CandyWasherCommand getCommand()
	{
		CandyWasherCommand command = new CandyWasherCommand(seletedProgram);
		command.spinSpeed = CandyStringUtility.intValue(selectedSpeed);
		
		if (paramTempContainer.getVisibility() == View.VISIBLE) {
			command.temperature = CandyStringUtility.intValue(selectedTemp);
		}
		if (paramSoilContainer.getVisibility() == View.VISIBLE) {
			command.soilLevel = selectedSoil;
		}
		command.optionMask = selectedOptionsBitmask();
		command.start = true;
		return command;
		
	}

	
	

	
	/**
	 * Dismisses the dialog and updates the washer's state from the sent command. After 200 ms,
	 * updateFav stores the settings and closes the screen.
	 */
	public void onCommandSendSuccessful(JSONObject responseObj,CandyCommand aCommand) {
		CandyUIUtility.hideWaitProgress(this, pd);
		pd = null;
		configuredWasher.shouldHideETA = 0;
		configuredWasher.updateWithCommand(aCommand);
		// Runs the task on the timer's own background thread, so updateFav posts its UI work with
		// runOnUiThread.
		Timer t = new Timer();
		t.schedule(new TimerTask() {

			
			public void run() {
				updateFav();
			
				
			}
		}, 200);
		
	}

	
	/**
	 * A remotely stopped washer shows a popup with its remaining stop time; any other error is
	 * passed to onWasherIsDraining.
	 */
	public void onCommandSendFailure(Throwable errorResponse, JSONObject response, CandyCommand command) {
		if (pd!=null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		
		if(errorResponse instanceof WasherRemotelyStoppedException)
			CandyUIUtility.showRemotelyStoppedWasherPopup(configuredWasher.getRemainingStopTime(), this);
		else if(CandyWasher.onWasherIsDraining(response, this)){
			return;
		}
	}
	
	
	/**
	 * Stores the same soil, speed, temperature and option values that built the command, even for
	 * hidden rows. Then it persists the favourite, updates the washer favourites timestamp and
	 * closes the activity on the UI thread.
	 */
	private void updateFav() {
		String strParameters = CandyWasher.getStringParameterFrom(selectedSoil, selectedSpeed, selectedTemp, selectedOptionsBitmask());
		currentFav.setStrParameters(strParameters);
		Persistence.updateFavoriteParams(currentFav,this);
		CandyDataManager.updateWasherFavsTimestamp(this);
		runOnUiThread(new Runnable() {
			
			public void run() {
				favoritesModified();
				WSHR_03_MyFavouritesWasher.this.finish();
				overridePendingTransition(0,0);
			}
		});
	}
	
	
	/**
	 * The screen closes once the washer reports itself as readonly.
	 */
	private void updateWasherStatus() {
		if (configuredWasher.readonly) {
			this.finish();
			overridePendingTransition(0,0);
		}
		
	}
	
	/**
	 * A failed status update leaves the screen as it is.
	 */
	public void onStatusUpdateFailed(Throwable e) {
	}

	public void onStatusUpdated() {
		updateWasherStatus();
	}
	
	/**DELAY FRAGMENT**/
	
	private void showDelayFragment(){
		// The back controls are hidden while the picker is shown. Arguments hide the minutes and
		// set hours to default 0 within a 0 to 24 range.
		imgBtnBack.setVisibility(View.GONE);
		lblBack.setVisibility(View.GONE);
		
		delayFragment = new DelayStartFragment();
		Bundle args = new Bundle();
		args.putString("delay.fragment.hide.mins", "");
		args.putString("delay.fragment.default.value.hours", "" + 0);
		args.putString("delay.fragment.hours.value.max", "" + 24);
		args.putString("delay.fragment.hours.value.min", "" + 0);
		delayFragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.delay_entry_point, delayFragment);
		transaction.commit();
	}
	
	/**
	 * Always restores the back controls, but removes the fragment only while one is held; the
	 * reference is cleared so a second call removes nothing.
	 */
	private void removeDelayFragment(){
		imgBtnBack.setVisibility(View.VISIBLE);
		lblBack.setVisibility(View.VISIBLE);
		if (delayFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(delayFragment);
			transaction.commit();
			delayFragment = null;
		}
	}
	
	/**
	 * The command is built from the panel state at confirm time, with its delay set to the hours
	 * picked.
	 */
	public void onStartedWithDelay(int hours, int minutes) {
		CandyWasherCommand command = getCommand();
		command.delay = hours;
		removeDelayFragment();
		parameterPanel.setVisibility(View.VISIBLE);
		sendCommand(command);
	}
	
	
	/**
	 * Closes the picker and shows the panel again without sending anything.
	 */
	public void onDelayStartCancel() {
		removeDelayFragment();
		parameterPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * While the washer is being searched for, or is not found, the screen closes.
	 */
	public void onStatusApplianceChanged(String status) {
		if (status.equals("appliance.status.searching")
				|| status.equals("appliance.status.notfound")) {
			WSHR_03_MyFavouritesWasher.this.finish();
			overridePendingTransition(0,0);
		}
	}
	
	/**
	 * The hardware back key closes the activity at once, unlike the on-screen back button, which
	 * first closes an open parameter panel.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(0,0);
	}
	
	/**ANDROID**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the layout, the washer and the views, then shows the loading dialog. The programs
		// and the favourites manager are created one second later on the UI thread, and
		// onFavouritesReady dismisses the dialog.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washer_03_myfavs);
		configuredWasher = Utility.getSharedDataManager(this).getWasher();
		initUI();
	
		pd = CandyUIUtility.showWaitProgress(this,R.string.GEN_WAIT);
		pd.show();
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			
			public void run() {
				WSHR_03_MyFavouritesWasher.this.runOnUiThread(new Runnable() {
					
					public void run() {
						modelAvailablePrograms = configuredWasher.getSortedProgram();
						favManager = new CandyWasherFavouritesManager(WSHR_03_MyFavouritesWasher.this,configuredWasher.uid,WSHR_03_MyFavouritesWasher.this);
						favManager.loadFavourites(modelAvailablePrograms);
					}
				});
			}
		}, 1000);
		
		CandyAnalyticsManager.getInstance().logPage("_washer_myfavorite");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The callbacks registered here are removed again in onStop.
		if(configuredWasher!=null){
			configuredWasher.registerCommandsExecutionDelegate(this);
			configuredWasher.registerStatusDelegate(this);
			configuredWasher.registerFoundStatusDelegate(this);
			CandyApplication.userUpdater(getApplicationContext()).registerForWasherFavoriteChangesNotification(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(configuredWasher!=null){
			configuredWasher.deregisterCommandsExecutionDelegate(this);
			configuredWasher.deregisterStatusDelegate(this);
			configuredWasher.deregisterFoundStatusDelegate(this);
			CandyApplication.userUpdater(getApplicationContext()).deregisterForWasherFavoriteChangesNotification(this);
		}
	}
	
	/**
	 * Dismisses the sync dialog on the UI thread. The favourites are reloaded only once favManager
	 * exists, which is not the case before the delayed load in onCreate has run.
	 */
	public void onFavoritesChangeComplete() {
		runOnUiThread(new Runnable() {
			
			public void run() {
				if (pdSynch != null && pdSynch.isShowing()) {
					pdSynch.dismiss();
					pdSynch = null;
				}
			}
		});
		if (favManager!=null)
			favManager.loadFavourites(modelAvailablePrograms);
	}

	/**
	 * Shows the sync dialog on the UI thread; onFavoritesChangeComplete dismisses it.
	 */
	public void onFavoritesChangeStarted() {
			runOnUiThread(new Runnable() {
			
			public void run() {
				pdSynch = CandyUIUtility.showWaitProgress(WSHR_03_MyFavouritesWasher.this,R.string.GEN_WAIT);
				pdSynch.show();
			}
		});
		
	}

}
