/*
 * Shows an energy bar and a notice balloon for each of six appliance slots: oven, dishwasher,
 * washer, fridge, hob and hood. initUI first runs initScroll, which fetches each model from
 * CandyDataManager, records it in apps by productType and builds its appliance view. It then runs
 * initBars, which looks up each slot's widgets and paints the starting state through
 * onEnergyLevelChanged. Between onResume and onPause the activity is registered as the energy
 * listener of every model that exists, so live updates go through the same onEnergyLevelChanged
 * path. onDestroy terminates the six appliance views.
 */
package it.pelralix.core.appliances;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyEnergyBarView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceEnergyInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceViewFactory;
import it.pelralix.core.models.appliances.CandyWasher;

import java.util.HashMap;

public class APP_04_EnergyStatus extends CandyActivity implements View.OnClickListener, CandyApplianceEnergyInterface {
	private LinearLayout scrollAppliance;
	private ImageButton imageButtonBack;
	private ImageButton imageButtonStats;
	private ImageButton imageButtonSetFare;
	private TextView textBack;
	private TextView textStats;

	private TextView txtTitle;

	private CandyApplianceView oven;
	private CandyApplianceView fridge;
	private CandyApplianceView dishwasher;
	private CandyApplianceView washer;
	private CandyApplianceView stove;
	private CandyApplianceView hood;
	
	// UI elements for the oven
	private CandyEnergyBarView barOven;
	private ImageView baloonOven;
	private TextView baloontextOven;
	
	// UI elements for the dishwasher
	private CandyEnergyBarView barDish;
	private ImageView baloonDish;
	private TextView baloontextDish;

	// UI elements for the washer
	private CandyEnergyBarView barWash;
	private ImageView baloonWash;
	private TextView baloontextWash;
	
	// UI elements for the fridge
	private CandyEnergyBarView barFridge;
	private ImageView baloonFridge;
	private TextView baloontextFridge;
	
	// UI elements for the hob
	private CandyEnergyBarView barCook;
	private ImageView baloonCook;
	private TextView baloontextCook;
	
	// UI elements for the hood
	private CandyEnergyBarView barHood;
	private ImageView baloonHood;
	private TextView baloontextHood;
	
	/**
	 * Holds only the models that exist, keyed by their productType. If two models share a
	 * productType, the later put replaces the earlier one. onEnergyLevelChanged reads its model
	 * back from this map by appType.
	 */
	HashMap<String, CandyAppliance> apps = new HashMap<String, CandyAppliance>();
	private View baloonContainerHood;
	private View baloonContainerCook;
	private View baloonContainerDish;
	private View baloonContainerWash;
	private View baloonContainerFridge;
	private View baloonContainerOven;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_04_energy_status);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and deregistered on pause, so energy callbacks only reach this
		// screen while it is in the foreground.
		registerForEnergyUpdate();
	}

	 @Override
	 public void onBackPressed()
	 {
		finish();
		overridePendingTransition(0, 0);
	 }

	@Override
	protected void onPause() {
		deregisterForEnergyUpdate();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The models outlive this screen, so the views stop being their delegates.
		terminateApplianceView(oven);
		terminateApplianceView(dishwasher);
		terminateApplianceView(washer);
		terminateApplianceView(fridge);
		terminateApplianceView(stove);
		terminateApplianceView(hood);
		super.onDestroy();
	}

	/**
	 * The appliance views are null only if onCreate stopped before initScroll assigned them, so
	 * the guard lets onDestroy run safely in that case too.
	 */
	private void terminateApplianceView(CandyApplianceView applianceView)
	{
		if(applianceView!=null)
			applianceView.terminate();
	}

	private void initUI() {

		imageButtonBack = (ImageButton)findViewById(R.id.activity_nrlm_04_energy_status_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		textBack = (TextView)findViewById(R.id.activity_nrlm_04_energy_status_lbl_back);
		CandyUIUtility.setFontBackButton(textBack, this);

		imageButtonStats = (ImageButton)findViewById(R.id.activity_app_04_energy_status_imagebutton_stats);
		imageButtonStats.setOnClickListener(this);
		textStats = (TextView)findViewById(R.id.activity_app_04_energy_status_text_stat);
		CandyUIUtility.setFontBackButton(textStats, this);

		CandyApplication.isDemo(this);

		txtTitle = (TextView)findViewById(R.id.actiity_ene_status_title);
		// Not every layout variant has this title view, so font and text are applied only when it
		// exists.
		if(txtTitle!=null)
		{
			CandyUIUtility.setFontCandara(txtTitle, this);
			txtTitle.setText(getResources().getString(R.string.ENE_TOTAL_ENERGY_USAGE));
		}
		
		// initScroll must run first, because initBars reads oven.model and the other slot models
		// that initScroll assigns; swapping the two calls would throw a NullPointerException.
		initScroll();
		initBars();
	}

	private void registerForEnergyUpdate()
	{
		// The six view fields are set by initScroll, but their models may be null; the
		// single-model overload skips those.
		registerForEnergyUpdate(oven.model);
		registerForEnergyUpdate(dishwasher.model);
		registerForEnergyUpdate(washer.model); 
		registerForEnergyUpdate(fridge.model);
		registerForEnergyUpdate(stove.model);
		registerForEnergyUpdate(hood.model);
	}
	
	private void deregisterForEnergyUpdate()
	{
		deregisterForEnergyUpdate(oven.model);
		deregisterForEnergyUpdate(dishwasher.model);
		deregisterForEnergyUpdate(washer.model); 
		deregisterForEnergyUpdate(fridge.model);
		deregisterForEnergyUpdate(stove.model);
		deregisterForEnergyUpdate(hood.model);
	}
		
	/**
	 * Each block finds one slot's bar, balloon, label and balloon container, sets the label font,
	 * and paints that slot's starting state. The numeric suffixes 1 to 6 match the phone
	 * containers used in addScrollToPhone.
	 */
	private void initBars() {
	
		barOven = (CandyEnergyBarView) findViewById(R.id.activity_app_04_energy_status_bar1);
		baloonOven = (ImageView) findViewById(R.id.activity_app_04_energy_status_baloon_1);
		baloontextOven = (TextView) findViewById(R.id.activity_app_04_energy_status_text_1);
		baloonContainerOven = findViewById(R.id.activity_app_04_energy_status_baloon_1_container);
		CandyUIUtility.setFontCrosbell(baloontextOven, this);
		setEnergyUI(barOven, baloonOven, baloontextOven, oven.model);

		barDish = (CandyEnergyBarView) findViewById(R.id.activity_app_04_energy_status_bar2);
		baloonDish = (ImageView) findViewById(R.id.activity_app_04_energy_status_baloon_2);
		baloontextDish = (TextView) findViewById(R.id.activity_app_04_energy_status_text_2);
		baloonContainerDish = findViewById(R.id.activity_app_04_energy_status_baloon_2_container);
		CandyUIUtility.setFontCrosbell(baloontextDish, this);
		setEnergyUI(barDish, baloonDish, baloontextDish, dishwasher.model);
		
		barWash = (CandyEnergyBarView) findViewById(R.id.activity_app_04_energy_status_bar3);
		baloonWash = (ImageView) findViewById(R.id.activity_app_04_energy_status_baloon_3);
		baloontextWash = (TextView) findViewById(R.id.activity_app_04_energy_status_text_3);
		baloonContainerWash = findViewById(R.id.activity_app_04_energy_status_baloon_3_container);
		CandyUIUtility.setFontCrosbell(baloontextWash, this);
		setEnergyUI(barWash, baloonWash, baloontextWash, washer.model);

		barFridge = (CandyEnergyBarView) findViewById(R.id.activity_app_04_energy_status_bar4);
		baloonFridge = (ImageView) findViewById(R.id.activity_app_04_energy_status_baloon_4);
		baloontextFridge = (TextView) findViewById(R.id.activity_app_04_energy_status_text_4);
		baloonContainerFridge = findViewById(R.id.activity_app_04_energy_status_baloon_4_container);
		CandyUIUtility.setFontCrosbell(baloontextFridge, this);
		
		setEnergyUI(barFridge, baloonFridge, baloontextFridge, fridge.model);
		
		barCook = (CandyEnergyBarView) findViewById(R.id.activity_app_04_energy_status_bar5);
		baloonCook = (ImageView) findViewById(R.id.activity_app_04_energy_status_baloon_5);
		baloontextCook = (TextView) findViewById(R.id.activity_app_04_energy_status_text_5);
		baloonContainerCook = findViewById(R.id.activity_app_04_energy_status_baloon_5_container);
		CandyUIUtility.setFontCrosbell(baloontextCook, this);
		
		setEnergyUI(barCook, baloonCook, baloontextCook, stove.model);
		
		barHood = (CandyEnergyBarView) findViewById(R.id.activity_app_04_energy_status_bar6);
		baloonHood = (ImageView) findViewById(R.id.activity_app_04_energy_status_baloon_6);
		baloontextHood = (TextView) findViewById(R.id.activity_app_04_energy_status_text_6);
		baloonContainerHood = findViewById(R.id.activity_app_04_energy_status_baloon_6_container);
		CandyUIUtility.setFontCrosbell(baloontextHood, this);
		
		setEnergyUI(barHood, baloonHood, baloontextHood, hood.model);
	}
	
	/**
	 * When there is no model, the bar is given zero fill and made INVISIBLE, which keeps its
	 * layout space, and the balloon and label are cleared. When there is a model, its current
	 * level is sent through onEnergyLevelChanged so that the first paint and live updates share
	 * one path.
	 */
	private void setEnergyUI(CandyEnergyBarView bar, ImageView baloon, TextView labelField, CandyAppliance model)
	{
		if(model==null)
		{
			bar.setup(0);
			bar.setVisibility(View.INVISIBLE);
			baloon.setImageDrawable(null);
			labelField.setText("");
			return;
		}
		int energy = model.getEnergyLevel();
		// onEnergyLevelChanged chooses the widgets again from model.productType, so the bar,
		// balloon and label passed in are not used on this branch.
		onEnergyLevelChanged(model.productType, model.uid, energy);
	}
	
	/**
	 * Creates the view for the slot type through the factory and initialises it with a flag saying
	 * whether a model exists. It attaches the model and, when the model exists, registers the view
	 * as both its status delegate and its found-status delegate. Finally it places the view into
	 * the layout for the current device.
	 */
	private CandyApplianceView initApplianceView(String productType, CandyAppliance model)
	{
		CandyApplianceView applianceView = CandyApplianceViewFactory.applianceViewForType(productType, getApplicationContext());
		applianceView.init(productType, (model!=null));
		applianceView.model = model;
		applianceView.showBottomTitle();
		if(applianceView.model!=null)
		{
			applianceView.model.registerStatusDelegate(applianceView);
			applianceView.model.registerFoundStatusDelegate(applianceView);
		}
		
		// On a phone each view goes into its own fixed container chosen by type. Otherwise it is
		// appended to the scroll strip, so the order of calls in initScroll sets the on-screen
		// order: oven, dishwasher, washer, fridge, hob, hood.
		if (Utility.isPhone(this)){
			addScrollToPhone(applianceView);
		}
		else {
			scrollAppliance.addView(applianceView);
		}
		return applianceView;
	}
	
	private void initScroll() {
		
		// The tablet insert point is looked up first and replaced by the phone one when running on
		// a phone.
		scrollAppliance = (LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
		if (Utility.isPhone(this)){
			scrollAppliance = (LinearLayout) findViewById(R.id.activity_hme_home_scroll_appliances_insertpoint);
		}
		CandyAppliance model = CandyDataManager.getInstance(getApplicationContext()).getOven();
		if(model!=null)
			apps.put(model.productType, model);
		oven = initApplianceView("oven", model);
		
		model = CandyDataManager.getInstance(getApplicationContext()).getDishWasher();
		if(model!=null)
			apps.put(model.productType, model);
		dishwasher = initApplianceView("dishwasher", model);
		
		// The washer slot takes the first non-null result of these six getters in the order shown,
		// so at most one washer-type model fills the slot.
		model = CandyDataManager.getInstance(getApplicationContext()).getWasher();
		if(model == null)
			model = CandyDataManager.getInstance(getApplicationContext()).getWasherDryerDualTech();
		if(model == null)
			model = CandyDataManager.getInstance(getApplicationContext()).getWasherDryerNFC();
		if(model == null)
			model = CandyDataManager.getInstance(getApplicationContext()).getWasherDualTech();
		if(model == null)
			model = CandyDataManager.getInstance(getApplicationContext()).getWasherNFC();
		if(model == null)
			model = CandyDataManager.getInstance(getApplicationContext()).getWasherNFCFAT();
		if(model!=null)
			apps.put(model.productType, model);
		// The view type is "washer" whichever getter matched, while the model's own productType is
		// the key used in apps.
		washer = initApplianceView("washer", model);

		model = CandyDataManager.getInstance(getApplicationContext()).getFridge();
		if(model!=null)
			apps.put(model.productType, model);
		fridge = initApplianceView("fridge", model);
	
		model = CandyDataManager.getInstance(getApplicationContext()).getCooktop();
		if(model!=null)
			apps.put(model.productType, model);
		stove = initApplianceView("hob", model);
		
		model = CandyDataManager.getInstance(getApplicationContext()).getHood();
		if(model!=null)
			apps.put(model.productType, model);
		hood = initApplianceView("hood", model);
		
		if (Utility.isPhone(this)){
			HorizontalScrollView scrollSheet = (HorizontalScrollView)findViewById(R.id.activity_hme_home_scroll_appliances);
			CandyUIUtility.hideScrollbar(scrollSheet);
		}
		else{
			HorizontalScrollView scrollSheet = (HorizontalScrollView)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances);
			CandyUIUtility.hideScrollbar(scrollSheet);
		}	
		
		// The layout adjustment is posted to the view's queue so that it runs after the current UI
		// work, once the views just added can be laid out.
		scrollAppliance.post(new Runnable(){
			@Override
			public void run(){
				CandyUIUtility.adjustAppliancesView(scrollAppliance, APP_04_EnergyStatus.this);		
				
			}
		});
	}
	
	/**
	 * Maps a view's type to its phone container, numbered 1 to 6 in the same order as the bars. A
	 * type outside the six listed is not added to any container.
	 */
	private void addScrollToPhone(CandyApplianceView applianceView){
		
		if (applianceView.type.equals("oven")){
			RelativeLayout relLay = (RelativeLayout)findViewById(R.id.activity_app_04_energy_status_container_1);
			relLay.addView(applianceView);
		}
		else if (applianceView.type.equals("dishwasher")){
			
			RelativeLayout relLay = (RelativeLayout)findViewById(R.id.activity_app_04_energy_status_container_2);
			relLay.addView(applianceView);
		}
		else if (applianceView.type.equals("washer")){
			RelativeLayout relLay = (RelativeLayout)findViewById(R.id.activity_app_04_energy_status_container_3);
			relLay.addView(applianceView);
		}
		else if (applianceView.type.equals("fridge")){
			RelativeLayout relLay = (RelativeLayout)findViewById(R.id.activity_app_04_energy_status_container_4);
			relLay.addView(applianceView);
		}
		else if (applianceView.type.equals("hob")){
			RelativeLayout relLay = (RelativeLayout)findViewById(R.id.activity_app_04_energy_status_container_5);
			relLay.addView(applianceView);
		}
		else if (applianceView.type.equals("hood")){
			RelativeLayout relLay = (RelativeLayout)findViewById(R.id.activity_app_04_energy_status_container_6);
			relLay.addView(applianceView);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == imageButtonBack) {
			finish();
			overridePendingTransition(0, 0);

		} else if (v == imageButtonStats) {
			// Both the tablet and the phone summary classes are passed to Utility.detectPhone, and
			// the class it returns is started with no transition animation.
			startActivity(new Intent(getApplicationContext(),Utility.detectPhone(APP_05_EnergySummary.class, APP_05_EnergySummaryPhone.class, this)));
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Null-safe wrapper, because a slot may have no model.
	 */
	private void registerForEnergyUpdate(CandyAppliance model)
	{
		if(model!=null)
			model.registerForEnergyUpdate(this);
	}
	
	private void deregisterForEnergyUpdate(CandyAppliance model)
	{
		if(model!=null)
			model.deregisterForEnergyUpdate(this);
	}
	
	/**
	 * The checks below are separate ifs, so if several match, the last one wins. When appType
	 * matches no slot and the model is not a CandyWasher, every widget stays null and nothing
	 * changes. When the model is missing from apps, the NFC/bar visibility is left untouched and
	 * only the bar fill is set.
	 */
	@Override
	public void onEnergyLevelChanged(String appType, String uid, int energyLevel)  
	{
		CandyEnergyBarView curBar = null;
		ImageView curBaloon = null;
		TextView curLabel = null;
		View baloonContainer = null;
		
		// Returns null for any appType that initScroll never stored.
		CandyAppliance model = apps.get(appType);

		if(appType.equals("oven"))
		{
			curBar = barOven;
			curBaloon = baloonOven;
			curLabel = baloontextOven;
			baloonContainer = baloonContainerOven;
		}
		if(appType.equals("dishwasher"))
		{
			curBar = barDish;
			curBaloon = baloonDish;
			curLabel = baloontextDish;
			baloonContainer = baloonContainerDish;
		}
	
		
		// Also sends to the washer slot any CandyWasher whose productType is not the string
		// "washer", such as one of the fallback washer models.
		if(appType.equals("washer") || (model != null && model instanceof CandyWasher))
		{
			curBar = barWash;
			curBaloon = baloonWash;
			curLabel = baloontextWash;
			baloonContainer = baloonContainerWash;
		}
		
		if(appType.equals("fridge"))
		{
			curBar = barFridge;
			curBaloon = baloonFridge;
			curLabel = baloontextFridge;
			baloonContainer = baloonContainerFridge;
		}
		
		if(appType.equals("hood"))
		{
			curBar = barHood;
			curBaloon = baloonHood;
			curLabel = baloontextHood;
			baloonContainer = baloonContainerHood;
		}
		
		if(appType.equals("hob"))
		{
			curBar = barCook;
			curBaloon = baloonCook;
			curLabel = baloontextCook;
			baloonContainer = baloonContainerCook;
		}
				
		// NFC appliances show a notice instead of the energy bar
		if(model != null)
		{
			// A plain substring test on the connectivity string, which must be non-null here. For
			// example, a value containing "nfc" shows the notice and hides the bar.
			if (model.connectivity.contains("nfc"))
			{
				if (baloonContainer != null){
					baloonContainer.setVisibility(View.VISIBLE);
					// Setting the container's own layout params again asks it to be laid out once
					// more now that it is visible.
					baloonContainer.setLayoutParams(baloonContainer.getLayoutParams());
				}
					
				
				if (curBar != null)
					curBar.setVisibility(View.GONE);
				
				if (curLabel != null){
					curLabel.setText(R.string.NFC_GEN_NO_ENERGY_MANAGEMENT_IOS);
					
					// The label is stretched to fill its parent so the NFC notice uses the whole
					// balloon area.
					ViewGroup.LayoutParams layparams = curLabel.getLayoutParams();
					layparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					layparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					
					curLabel.setLayoutParams(layparams);
				}
				
			
			}
			else
			{

				// Non-NFC models hide the notice and show the bar again, which undoes the NFC
				// branch if a slot changes model type.
				if (baloonContainer != null)
					baloonContainer.setVisibility(View.GONE);			
				
				if (curBar != null)
					curBar.setVisibility(View.VISIBLE);
			}
		}
		
			
		// Converts the percentage to a fraction, for example 75 becomes 0.75 and 0 becomes 0. This
		// also runs for NFC slots whose bar has just been set to GONE.
		if (curBar != null)
			curBar.setup((float) (energyLevel / 100.0));
		
	}
	
	/**
	 * When true, shows the full balloon with the active text in the app's blue colour; when false,
	 * shows the empty balloon with the standby text in white.
	 */
	private void updateBaloon(ImageView bal, TextView txt, boolean onOff){
	if(onOff)
		{
			bal.setBackgroundResource(R.drawable.tmp_energy_full_baloon_w);
			txt.setText(R.string.ENE_ACTIVE);
			txt.setTextColor(ContextCompat.getColor(this, R.color.candy_blue));
		}
		else{
			bal.setBackgroundResource(R.drawable.tmp_energy_empty_baloon);
			txt.setText(getString(R.string.ENE_STANDBY));
			txt.setTextColor(Color.WHITE);
		}
	}

	

}
