/*
 * Runs a multi-step drink assistant for a presenter that holds the flow. The activity swaps step
 * layouts in and out of one content frame when the presenter's delegate callbacks (disclaimer,
 * selection, result) arrive. It forwards button taps, spinner selections and the "show no more"
 * checkbox back to the presenter. The presenter is created in onCreate before init, so init can
 * ask it for the disclaimer right after the header and buttons exist. The dialog ends through
 * onFinish, which returns RESULT_OK with the timer value under TIMER, or through close, which
 * returns RESULT_CANCELED.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.presenters.NFCDrinkAssistantPresenter;

import java.util.ArrayList;

public class NFCDrinkAssistantActivity extends CandyCompactActivity  implements CandyButtonWithIcon.CandyButtonDelegate, NFCDrinkAssistantPresenter.NFCDrinkAssistantPresenterDelegate, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	
	
	/**
	 * Intent extra key whose string value is a resource name, resolved to a drawable id in init.
	 */
	public static final String ICON_RESOURCE = "ICON_RESOURCE";
	/**
	 * Result extra key under which onFinish returns the chosen timer value.
	 */
	public static final String TIMER = "timer_value";
	
	private CandyButtonWithIcon buttonClose, buttonConfirm;
	/**
	 * Frame that holds the current step's layout; it is emptied before each new step is added.
	 */
	private FrameLayout contentView;
	
	private NFCDrinkAssistantPresenter presenter;
	
	/**
	 * Set only in onShowSelect, so they stay null until the selection step has been shown.
	 */
	private Spinner drinkSpinner, containerSpinner, temperatureSpinner;

	
	
	// LIFE-CYCLE METHODS
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayout());
		
		// The activity passes itself as delegate, so the presenter's callbacks land in the
		// onShow... and onFinish methods below.
		this.presenter = new NFCDrinkAssistantPresenter(this, "TNF");
		
		this.init();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Maps the spinner to the index the presenter expects: 0 drink, 1 container, 2
		// temperature; an unmatched id falls back to 0.
		int type = 0;
		
		Spinner spinner = (Spinner)parent;
		
		if(spinner.getId() == R.id.icedrink_selectdrink_spinner) type = 0;
		else if(spinner.getId() == R.id.icedrink_selectcontainer_spinner) type = 1;
		else if(spinner.getId() == R.id.icedrink_selecttemperature_spinner) type = 2;
		
		presenter.changedSpinner(type, position);
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	// OVERRIDES

	protected int getLayout() {
		return R.layout.dialog_rf_drinkassistant;
	}

	protected void init() {

		// Without the extra, icon stays 0 and initUI skips loading the header image.
		int icon = getIntent().getStringExtra(ICON_RESOURCE) != null ? CandyUIUtility.getResourceIdWithString(getIntent().getStringExtra(ICON_RESOURCE), this, "") : 0;
		this.initUI(icon);
		
		
		this.presenter.showDisclaimer();
	}

	protected void initUI(int icon) {
		
		// BASE UI HEADER
		if(icon != 0){
			ImageView iconView = (ImageView)findViewById(R.id.dialog_start_program_icon);
			Picasso.with(this).load(icon).noFade().into(iconView);
		}
		
		CandyUIUtility.setFontNFC(WidgetLib.getAsTextView(R.id.dialog_startprogram_title, this), this);
		CandyUIUtility.setFontNFC(WidgetLib.getAsTextView(R.id.dialog_start_program_descr, this), this);

		// Must be found before showDisclaimer runs, because clearContent and loadView use this
		// frame.
		this.contentView =(FrameLayout) findViewById(R.id.content);
		
		this.buttonConfirm = (CandyButtonWithIcon)findViewById(R.id.dialog_start_button_confirm);
		// These labels are provisional; every step callback re-inits both buttons with its own
		// icon and text.
		this.buttonConfirm.init(R.drawable.program_start, getString(R.string.GEN_CONFIRM), this);
		
		this.buttonClose = (CandyButtonWithIcon)findViewById(R.id.dialog_start_button_close);
		this.buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);
		
	}

	// HANDLERS

	public void onTappedButton(View sender) {
		
		if(sender == this.buttonConfirm){
			
			// Confirm does not change the screen itself; the presenter decides which callback, and
			// so which step, comes next.
			this.presenter.next();
			
		}
		else if(sender == this.buttonClose){
			
			this.setResult(RESULT_CANCELED);
			this.finish();
			// Suppresses the exit animation on close only; onFinish keeps the default transition.
			overridePendingTransition(0, 0);
			
		}
		
	}

	// PRESENTER DELEGATE
	
	public void onShowDisclaimer() {

		this.clearContent();
		this.loadView(R.layout.include_icedrink_disclaimer);
		
		((CheckBox)findViewById(R.id.icedrink_shownomore)).setOnCheckedChangeListener(this);
		
		// The confirm label becomes "proceed" for the disclaimer step; the selection and result
		// steps set other labels.
		this.buttonConfirm.init(R.drawable.program_check, getString(R.string.NFC_GEN_PROCEED), this);
		this.buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);
		
	
	}
	
	public void onShowSelect(ArrayList<String> options1, ArrayList<String> options2, ArrayList<String> options3, int option1, int option2, int option3) {

		this.clearContent();
		this.loadView(R.layout.include_icedrink_select);

		drinkSpinner = (Spinner)findViewById(R.id.icedrink_selectdrink_spinner);
		this.initSpinner(drinkSpinner, options1, this);
		// The given index is applied after the adapter is set, so it must lie within options1; the
		// other two spinners follow the same rule.
		drinkSpinner.setSelection(option1);
		
		containerSpinner = (Spinner)findViewById(R.id.icedrink_selectcontainer_spinner);
		this.initSpinner(containerSpinner, options2, this);
		containerSpinner.setSelection(option2);
		
		temperatureSpinner = (Spinner)findViewById(R.id.icedrink_selecttemperature_spinner);
		this.initSpinner(temperatureSpinner, options3, this);
		temperatureSpinner.setSelection(option3);
		
		this.buttonConfirm.init(R.drawable.program_check, getString(R.string.GEN_CONFIRM), this);
		this.buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);
		
	
	}
	
	/***
	 * SHOW RESULT PRESENTER DELEGATE
	 * 
	 */
	public void onShowResult(int timerValue) {
		this.clearContent();
		this.loadView(R.layout.include_icedrink_result);

		// Builds e.g. "<selected text> 12<minutes>" for timerValue 12, with no space between the
		// number and the minutes suffix.
		String text = this.getString(R.string.NFC_VOICE_CONTROL_SELECTED_FOR_YOU) + " " + timerValue + this.getString(R.string.GEN_SHORT_MINUTES);
		((TextView)findViewById(R.id.icedrink_result_text1)).setText(text);
		
		this.buttonConfirm.init(R.drawable.program_check, getString(R.string.NFC_RF_FUNCTIONS_SMART_DRINK_STARTTIMER), this);
		this.buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);
		
	}
	
	
	public void onEnableConfirmButton(boolean enabled) {
		
		// INVISIBLE rather than GONE keeps the button's space, so the close button does not shift
		// when confirm is hidden.
		this.buttonConfirm.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		
		
	}
	
	public void onFinish(int timerValue) {
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra(TIMER, timerValue);
		
		this.setResult(RESULT_OK, returnIntent);
		this.finish();
		
	}
	
	
	// UI
	
	private void clearContent(){
		
		this.contentView.removeAllViews();
		
	}
	
	private void loadView(int id){
		
		// Inflating against contentView with attachToRoot false gives the root proper layout
		// params, and the cast requires each step layout's root to be a ViewGroup.
		ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(id, this.contentView, false);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Full width, content height, centered horizontally inside the frame.
		p.gravity = Gravity.CENTER_HORIZONTAL;
		
		this.contentView.addView(v, p);
		
	}

	/***
	 * INIT SPINNER USING GIVEN PROPRETIES
	 * 
	 * @param spinnerToInit
	 * @param content
	 * @param delegate
	 */
	private void initSpinner(Spinner spinnerToInit, ArrayList<String> content, AdapterView.OnItemSelectedListener delegate){
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
	            android.R.layout.simple_spinner_item, content);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinnerToInit.setAdapter(adapter);
	    // Selections are reported to onItemSelected, which tells the spinners apart by view id. A
	    // Spinner also reports its initial selection once laid out, so the presenter gets the
	    // initially selected position for each spinner without a user action.
	    spinnerToInit.setOnItemSelectedListener(this);
		
		
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only the disclaimer's checkbox is wired here, and its state goes straight to the
		// presenter.
		if(buttonView.getId() == R.id.icedrink_shownomore) {
	        	
	        	this.presenter.showNoMore(isChecked);
	        	
		}
	}

	
	
	
	
}
