/*
 * Shows the cooktop home screen, with three panels: offline, searching, or a menu that leads to
 * the hob detail screen. onCreate takes the shared cooktop model and builds the views in initUI.
 * Each onResume registers this activity as the model's status and found-status delegate and
 * redraws the panels from the model's offline and searching flags. Clicks open the detail screen
 * or the settings screen (passing the model's settings map), close the activity, or start a new
 * search. Status callbacks redraw the same panels; the appliance-changed callback posts its redraw
 * to the UI thread.
 */
package it.pelralix.core.activities.appliances.cooktop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyCooktop;

import java.util.HashMap;

public class COOK_00_ShowSelectedCookTop extends CandyApplianceStatusFragmentActivity implements View.OnClickListener, CandyApplianceStatusUpdateInterface,CandyApplianceFoundStatusInterface {
	
	/**
	 * Shared cooktop model read in onCreate; onResume, the click handler and the status callbacks
	 * all use it.
	 */
	private CandyCooktop hob;
	private View viewMenuContainer;
	private ImageButton imgBtnHob;
	private TextView lblHob;
	private Button btnSettings;
	private ImageButton btnResearch;
	
	private View viewSearching;
	private View viewOffline;
	private TextView lblOffline;
	
	protected ImageButton imgBtnBack;
	private TextView lblBack;
	
	private ImageButton imgBtnSettings;
	
	private View viewSettingContainer;
	private TextView txtOffline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cook_00_status);
		// The model is read before initUI and kept for the activity's lifetime, so onResume can
		// register delegates on it.
		hob = Utility.getSharedDataManager(this).getCooktop();
		initUI();
	}
	
	@Override
	public void initUI(){
		super.initUI();
		viewSettingContainer = this.findViewById(R.id.activity_cook_00_settings_container);
		imgBtnHob = (ImageButton) this.findViewById(R.id.activity_show_selected_cooktop_imagebutton_hob);
		imgBtnHob.setOnClickListener(this);
		lblHob = (TextView) this.findViewById(R.id.activity_show_selected_cooktop_label_hob);
		// On phones the "__NL__" placeholder in the label text becomes a space, giving a
		// single-line label; tablets format the string with one empty argument instead.
		if(Utility.isPhone(this)){
			String text = (getString(R.string.HOB_VIEW_HOB)).replaceAll("__NL__", " ");
			lblHob.setText(text);
		}else{
			lblHob.setText(CandyStringUtility.internationalize(getApplicationContext(), R.string.HOB_VIEW_HOB,new String[] { "" }));
		}
		CandyUIUtility.setFontCrosbell(lblHob, this);
		imgBtnSettings = (ImageButton) this.findViewById(R.id.activity_show_selected_cooktop_imagebutton_settings);
		imgBtnSettings.setOnClickListener(this);
		boolean isPhone = Utility.isPhone(this);
		imgBtnBack = (ImageButton) this.findViewById(R.id.activity_show_selected_cook_imagebutton_back);
		imgBtnBack.setOnClickListener(this);
		
		
		// Only tablets wire the text settings button to this listener and style the back label; on
		// phones that button is only styled, and settings are reached through imgBtnSettings.
		if(!isPhone){
			btnSettings = (Button) this.findViewById(R.id.activity_show_selected_cooktop_button_settings);
			btnSettings.setOnClickListener(this);
			CandyUIUtility.setFontCrosbell(btnSettings, this);
			lblBack = (TextView) this.findViewById(R.id.activity_show_selected_cook_text_back);
			CandyUIUtility.setFontBackButton(lblBack, this);	
		}else{
			btnSettings = (Button) this.findViewById(R.id.activity_show_selected_cooktop_button_settings);
			CandyUIUtility.setFontCrosbell(btnSettings, this);	
		}
		
		viewSearching = this.findViewById(R.id.activity_cook_00_active_searching_container);
		viewOffline = this.findViewById(R.id.activity_cook_00_active_offline_container);
		lblOffline = (TextView) this.findViewById(R.id.activity_cook_00_active_lbl_offline);
		CandyUIUtility.setFontCrosbell(lblOffline, this);
		btnResearch = (ImageButton) this.findViewById(R.id.researchButton);
		btnResearch.setOnClickListener(this);
		viewMenuContainer = this.findViewById(R.id.activity_show_selected_cooktop_bobblecontainer); 
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_hob_home");
		
	}
	
	

	
	@Override
	protected void onResume(){
		super.onResume();
		// Registration happens on every resume, and the immediate redraw shows the current state
		// even if no callback arrives.
		hob.registerStatusDelegate(this);
		hob.registerFoundStatusDelegate(this);
		updateCooktopStatus();
	}
	


	/**
	 * The offline flag wins over searching: with offline=true and searching=true the offline panel
	 * is shown and the menu hidden. The settings container is visible in all three states, and the
	 * menu only appears when the model is neither offline nor searching.
	 */
	private void updateCooktopStatus(){
		
		if(hob.offline){
			viewSearching.setVisibility(View.GONE);
			viewOffline.setVisibility(View.VISIBLE);
			viewSettingContainer.setVisibility(View.VISIBLE);
			viewMenuContainer.setVisibility(View.GONE);
		}else{
			if(hob.searching){
				viewOffline.setVisibility(View.GONE);
				viewSettingContainer.setVisibility(View.VISIBLE);
				viewSearching.setVisibility(View.VISIBLE);
				viewMenuContainer.setVisibility(View.GONE);
			}else{
				viewOffline.setVisibility(View.GONE);
				viewSearching.setVisibility(View.GONE);
				viewMenuContainer.setVisibility(View.VISIBLE);
				viewSettingContainer.setVisibility(View.VISIBLE);
			}
		}
		
	}
	

	@Override
	public void onClick(View view) {
		
		// The base activity gets the click first so it can handle its own views; the branches
		// below only match this screen's buttons.
		super.onClick(view);
		
		if(view == imgBtnHob){
			showHob();
		}else if(view == btnSettings || view == imgBtnSettings){
			// The settings map travels as a serializable extra under "SETTINGS_APPLIANCE_KEY", and
			// detectPhone picks the phone or tablet settings activity.
			HashMap <String, String> settingsParams = hob.getSettingsInfo();
			Bundle arguments = new Bundle();
			arguments.putSerializable("SETTINGS_APPLIANCE_KEY",settingsParams);
			Intent settingsIntent = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class,APP_02_SettingsActivityPhone.class,this));
			settingsIntent.putExtras(arguments);
			startActivity(settingsIntent);
			// Passing 0 for both animations makes the screen switch without a transition; the same
			// call follows each finish and start below.
			overridePendingTransition(0, 0);
		}else if(view == imgBtnBack){
			finish();
			overridePendingTransition(0, 0);
		}else if(view == btnResearch){
			// A new search starts only while the model is offline and not already searching, so
			// repeated taps during a search do not start another one.
			if(hob != null && hob.offline && !hob.searching){
				hob.searchAppliance();
			}
		}
	}
	
	private void showHob(){
		Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(COOK_01_ShowHob.class, COOK_01_ShowHobPhone.class, this));
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onStatusUpdated() {
		updateCooktopStatus();
		int sections = handleErrorPresence();
		if(sections == 0){
			handleMessagePresence();
		}
		updateErrorCounter();
	}
	
	
	@Override
	public void onStatusApplianceChanged(String errorDescription) {
		// The redraw is posted with runOnUiThread because view visibility may only be changed on
		// the UI thread; errorDescription is not used.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateCooktopStatus();
			}
		});
		
		
	}

	/**
	 * Failed updates change nothing, so the last drawn panels stay on screen.
	 */
	@Override
	public void onStatusUpdateFailed(Throwable error) {
		
	}
	@Override
	public CandyAppliance getApplianceModel() {
		return hob;
	}
}
