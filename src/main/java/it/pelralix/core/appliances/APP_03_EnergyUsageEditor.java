/*
 * Activity screen for editing energy usage. onCreate inflates the editor layout, gets the shared
 * energy data manager and then wires every button in initUI. onClick routes the day, energy, start
 * and end buttons to their matching selection methods. The on-screen back button and the system
 * back key both close the screen with no transition animation.
 */
package it.pelralix.core.appliances;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.energy.datamanager.CandyEnergyDataManager;

public class APP_03_EnergyUsageEditor extends CandyActivity implements View.OnClickListener {
	private ImageButton imageButtonDay = null;
	private ImageButton imageButtonEnergy = null;
	private ImageButton imageButtonStart = null;
	private ImageButton imageButtonEnd = null;
	private ImageButton imageButtonDone = null;
	private ImageButton imageButtonCancel = null;
	private CheckBox checkAllDays = null;
	private TextView txTitle;
	private ImageButton imageButtonBack;
	private TextView txtBack;
	
	private int currentDayIndex;
	private int currentLevelIndex;

	/**
	 * Set in onCreate from the shared instance before initUI runs.
	 */
	CandyEnergyDataManager dataManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_03_energy_editor);
		dataManager = CandyEnergyDataManager.getInstance(this);
		initUI();
	}

	private void initUI()
	{
		// The lookups are not null-checked, so the layout must contain every one of these ids;
		// otherwise the setOnClickListener calls below throw a NullPointerException.
		imageButtonDay = (ImageButton)findViewById(R.id.activity_app_03_energyeditor_addedit_day_button);
		imageButtonEnergy = (ImageButton)findViewById(R.id.activity_app_03_energyeditor_addedit_energy_button);
		imageButtonStart = (ImageButton)findViewById(R.id.activity_app_03_energyeditor_addedit_start_button);
		imageButtonEnd = (ImageButton)findViewById(R.id.activity_app_03_energyeditor_addedit_end_button);
		imageButtonDone = (ImageButton)findViewById(R.id.activity_app_03_energyeditor_addedit_button_confirm);
		imageButtonCancel = (ImageButton)findViewById(R.id.activity_app_03_energyeditor_addedit_button_cancel);
		imageButtonDay.setOnClickListener(this);
		imageButtonEnergy.setOnClickListener(this);
		imageButtonStart.setOnClickListener(this);
		imageButtonEnd.setOnClickListener(this);
		imageButtonDone.setOnClickListener(this);
		imageButtonCancel.setOnClickListener(this);
		checkAllDays = (CheckBox)findViewById(R.id.activity_app_03_energyeditor_addedit_check_alldays);
		txTitle = (TextView)findViewById(R.id.activity_app_03_energyeditor_title);
		CandyUIUtility.setFontCrosbell(txTitle, this);
		imageButtonBack = (ImageButton)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		txtBack = (TextView)findViewById(R.id.activity_nrlm_03_03_wifisettings_nossid_lbl_back);
		CandyUIUtility.setFontBackButton(txtBack, this);
	}

	

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in initUI. A click from any other
		// view falls through every branch and does nothing.
		if(v==imageButtonDay)
			showDaySelection();
		else if(v==imageButtonEnergy)
			showEnergySelection();
		else if(v==imageButtonStart)
			showStartSelection();
		else if(v==imageButtonEnd)
			showEndSelection();
		else if(v==imageButtonDone)
		{
		}
		else if(v==imageButtonCancel)
		{
		}
		else if(v==imageButtonBack)
	    {
		  finish();
		  // Called right after finish so the screen closes without the default exit animation.
		  overridePendingTransition(0, 0);
	    }
		
			
	}

	private void showDaySelection()
	{
		
	}
	
	private void showEnergySelection()
	{
		
	}
	
	private void showStartSelection()
	{
		
	}
	
	private void showEndSelection()
	{
		
	}

	
	
	 /**
	  * Overrides the default back handling so the system back key closes the screen the same way
	  * as the on-screen back button, with no animation.
	  */
	 @Override
	 public void onBackPressed()
	 {
		finish();
		overridePendingTransition(0, 0);
	 }
}
