/*
 * Quick-start screen that replays the dishwasher's last program. If last_program is non-negative,
 * the program at that position is shown with its name, description, icon and code. One option cell
 * is built per program option, and the cells whose bits are set in the stored "dish.opts"
 * parameter are preselected. Start builds a CandyDishWasherCommand from lastProgram and the
 * selected option bits and enqueues it behind a progress dialog. Delay opens DelayStartFragment,
 * whose callback sends the same command with a delay. Delegates are registered in onResume and
 * removed in onStop; a successful send updates the dishwasher model and finishes the activity.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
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
import it.pelralix.core.classes.DishWasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CellDishWasherOption;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyDishWasherFavoriteChangesInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.programs.CandyDishWasherProgram;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DISH_02_QuickStartDishWasher extends CandyFragmentActivity implements View.OnClickListener, CandyOptionDelegate, CandyApplianceCommandsExecutionInterface, CandyApplianceStatusUpdateInterface, CandyFragmentDelayInterface, CandyDishWasherFavoriteChangesInterface {

	private ImageButton buttonStart, buttonDelay;
	private TextView startText, delayText, lbLNoLastSubTitle, lbLNoLastTitle;
	/**
	 * Cells follow the order of optionsForProgram, and onSelectedOption uses the reported index
	 * directly into this list.
	 */
	private ArrayList<CellDishWasherOption> cellOptions;
	private LinearLayout scrollAppliance;

	private ArrayList<HashMap<String, Object>> optionsForProgram;
	/**
	 * lastProgram is the program resolved from last_program; getCommand builds every command from
	 * it.
	 */
	private CandyDishWasherProgram lastProgram, actualProgram;
	private CandyDishWasher dishwasher;
	/**
	 * Shown by sendCommand and closed by whichever send callback fires.
	 */
	private ProgressDialog pd;
	private ImageButton imageButtonBack; 
	private DelayStartFragment delayFragment;
	private View noLastContainer, paramsContainer;
	private TextView txtSelectedProgName, programDescription, txtBack, programCode;
	private ImageView programIcon;
	private LinearLayout optionsContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishwasher_02_quickstart);
		// initUI reads dishwasher.last_program without a null check, so this lookup must return a
		// dishwasher before initUI runs.
		dishwasher = Utility.getSharedDataManager(this).getDishWasher();
		initUI();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		CandyAnalyticsManager.getInstance().logPage("_dishwasher_quickstart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (dishwasher != null)
		{
			// Callbacks arrive only between onResume and onStop, because onStop deregisters the
			// same delegates.
			dishwasher.registerCommandsExecutionDelegate(this);
	        dishwasher.registerStatusDelegate(this);
			dishwasher.registerStatusDelegate(this);
			CandyApplication.userUpdater(getApplicationContext()).registerForDishWasherFavoriteChangesNotification(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (dishwasher != null)
		{
			dishwasher.deregisterCommandsExecutionDelegate(this);
	        dishwasher.deregisterStatusDelegate(this);
			dishwasher.deregisterStatusDelegate(this);
			CandyApplication.userUpdater(getApplicationContext()).deregisterForDishWasherFavoriteChangesNotification(this);
		}
	}


	protected void initUI()
	{
        //appliances
        if(!Utility.isPhone(this))
        {
            scrollAppliance = (LinearLayout)findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
            
            ArrayList<CandyApplianceView> buttons = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "dishwasher", this);
            
            for(CandyApplianceView button : buttons)
            {
                scrollAppliance.addView(button);
            }
            
            HorizontalScrollView scrollView = (HorizontalScrollView)findViewById(R.id.activity_dishwasher_02_quickstart_scroll_appliances);
    		CandyUIUtility.hideScrollbar(scrollView);
    
    		// Posting defers adjustAppliancesView to a later UI-thread pass, after the added views
    		// are attached.
    		scrollAppliance.post(new Runnable()
    	    {
    	        public void run()
    	        {
    	        	CandyUIUtility.adjustAppliancesView(scrollAppliance, DISH_02_QuickStartDishWasher.this);
    	        }
    	    });
        }

		noLastContainer = findViewById(R.id.activity_dishwasher_02_quickstart_nolastprogram_container);
		lbLNoLastTitle = (TextView) findViewById(R.id.activity_dishwasher_02_quickstart_lbl_lastwash_nowashtitle);
		CandyUIUtility.setFontCrosbell(lbLNoLastTitle, this);
		
		
		lbLNoLastSubTitle = (TextView) findViewById(R.id.activity_dishwasher_02_quickstart_lbl_nolastwash);
		CandyUIUtility.setFontCrosbell(lbLNoLastSubTitle, this);
		// The empty array means no format arguments are passed.
		lbLNoLastSubTitle.setText(CandyStringUtility.internationalize(this, R.string.WASH_QS_PREVIOUS_WASH_UNAVAILABLE, new String[]{}));

		paramsContainer = findViewById(R.id.activity_dishwasher_02_quickstart_parameter_container);
		txtSelectedProgName = (TextView) findViewById(R.id.activity_dishwasher_02_txt_selected_program_name);
		CandyUIUtility.setFontCrosbell(txtSelectedProgName, this);

		programCode = (TextView) findViewById(R.id.activity_dishwasher_02_favorites_parameter_programcode);
		CandyUIUtility.setFontCrosbell(programCode, this);

		programIcon=(ImageView)findViewById(R.id.activity_dishwasher_02_favorites_parameter_programicon);

		programDescription = (TextView) findViewById(R.id.activity_dishwasher_02_txt_selected_program_description);
		CandyUIUtility.setFontCrosbell(programDescription, this);

		optionsContainer = (LinearLayout)findViewById(R.id.activity_dishwasher_02_options_container);

        buttonStart=(ImageButton)findViewById(R.id.activity_dishwasher_02_quickstart_startbutton);
		buttonStart.setOnClickListener(this);
		startText=(TextView)findViewById(R.id.activity_dishwasher_02_quickstart_startbutton_text);
		CandyUIUtility.setFontNextButton(startText, this);
        buttonDelay=(ImageButton)findViewById(R.id.activity_dishwasher_02_quickstart_delaybutton);
		buttonDelay.setOnClickListener(this);
		delayText=(TextView)findViewById(R.id.activity_dishwasher_02_quickstart_delaytext);
		CandyUIUtility.setFontCrosbell(delayText, this);

		imageButtonBack = (ImageButton) findViewById(R.id.activity_dishwasher_02_quickstart_backbutton_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		txtBack = (TextView) findViewById(R.id.activity_dishwasher_02_quickstart_backbutton_text);
		CandyUIUtility.setFontBackButton(txtBack, this);

		// A negative last_program means there is no previous wash; only paramsContainer is hidden,
		// and noLastContainer keeps its layout visibility.
		if (dishwasher.last_program>=0) 
		{
			showLastProgram();
		}
		else
		{
			paramsContainer.setVisibility(View.INVISIBLE);
		}    
	}

	private void showLastProgram()
	{
		int code=dishwasher.last_program;
		// last_program holds the program position (CandyAppliance keeps and saves position)
		lastProgram = dishwasher.getProgramWithPosition(code);

		// No program exists at that position, so the parameters are hidden and nothing else on
		// screen is updated.
		if (lastProgram == null)
		{
			paramsContainer.setVisibility(View.INVISIBLE);
			return;
		}

		lastProgram.appliance = dishwasher;

		String name=CandyStringUtility.localizedPrograName(lastProgram, dishwasher, this);
		txtSelectedProgName.setText(name);

		String description=CandyStringUtility.localizedPrograName(lastProgram.description, this);
		programDescription.setText(description);

		String iconName=lastProgram.getIconName("b");
		programIcon.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName, this, ""));

		String cd=lastProgram.code();
		programCode.setText(cd);

		// The stored parameters are a serialized string; after unserializing, "dish.opts" carries
		// the option bitmask as text.
		String lastProgramParams = dishwasher.last_program_params;
		HashMap<String, String>params = null;

		if (lastProgramParams != null)
		{
			params = CandyDishWasherCommand.getParametersUnserialized(lastProgramParams);
		}

		optionsForProgram = dishwasher.getOptionsForProgram(lastProgram);

		// The cells must exist before applyOptions runs, because it marks entries in cellOptions.
		updateOptions();

		if (params != null) 
		{
			if (params.containsKey("dish.opts"))
			{
				applyOptions(params.get("dish.opts"));
			}
		}

		noLastContainer.setVisibility(View.INVISIBLE);
		paramsContainer.setVisibility(View.VISIBLE);

	}

	private void updateOptions()
	{
		// showLastProgram can run again after a favorites change, so the old cells and views are
		// dropped first to avoid duplicate rows.
		if (cellOptions != null) 
		{
			cellOptions.clear();
			cellOptions = null;
			optionsContainer.removeAllViews();  
		}

		cellOptions = new ArrayList<CellDishWasherOption>();

		// pos is the cell's index in optionsForProgram and is reported back to onSelectedOption.
		int pos = 0;
		for (HashMap<String, Object> defOption : optionsForProgram)
		{
			CellDishWasherOption cd = new CellDishWasherOption(this);
			cd.init(defOption, pos);
			cd.delegate = this;
			cellOptions.add(cd);
			appendToOptionContainer(cd);
			pos++;
		}
	}

	/**
	 * Selects every cell whose bitmask shares a bit with the stored value; cells with no shared
	 * bit are left unchanged. For example, "20" (0b10100) selects the cells with bitmask 4 and 16
	 * but not 1.
	 */
	private void applyOptions (String serializedOptions)
	{
		int iDevone = 0;
		iDevone = CandyStringUtility.intValue(serializedOptions);
		for (CellDishWasherOption cd : cellOptions)
		{
			int v =  (Integer)cd.dictDef.get("bitmask");
			if ((iDevone & v) > 0)
			{
				cd.setSelected(true);
			}
		}
	}

	private void appendToOptionContainer (CellDishWasherOption cell)
	{
		optionsContainer.addView(cell);
	}


	@Override
	public void onSelectedOption(HashMap<String, Object> dicOptionDesc, int index) {

		// For each exclusion mask that contains the chosen option's bit, every other cell in that
		// mask is deselected, and the chosen cell is then toggled. This also runs when the chosen
		// cell is being deselected. Example: exclusion 0x06, chosen 0x02 and selected 0x04 gives
		// 0x04 cleared and 0x02 flipped.
		CellDishWasherOption cellWithOptionToSelect = cellOptions.get(index);

		ArrayList<Integer>explusionList = dishwasher.getOptionsExclusions();

		// deselect the options that are mutually exclusive with the chosen one
		for (int iExcl : explusionList)
		{
            if ((iExcl & (Integer)dicOptionDesc.get("bitmask")) > 0)	
            {
                for (CellDishWasherOption otherSelectedOption : cellOptions)
                {
                    if (otherSelectedOption == cellWithOptionToSelect)
                        continue;
                    
                    if ((iExcl & (Integer)otherSelectedOption.dictDef.get("bitmask")) > 0)
                    {
                        otherSelectedOption.setSelected(false);
                    }
                }
            }
        }
		
		// The loop skips the chosen cell, so its state changes only here.
		cellWithOptionToSelect.setSelected(!cellWithOptionToSelect.getSelected());

	}

	@Override
	public void onClick(View v) {
		if (v == imageButtonBack) {
			finish();
			// Passing 0,0 right after finish turns off the exit animation.
			overridePendingTransition(0,0);
		}
		else if(v==buttonStart)
		{
			sendCommand(getCommand());
		}
		else if(v==buttonDelay)
		{
			// The parameters stay hidden while the delay fragment is shown, and
			// removeDelayFragment shows them again.
			paramsContainer.setVisibility(View.GONE);
			CandyAnalyticsManager.getInstance().logPage("_dishwasher_quickstart_delay");
			showDelayFragment();
		}
	}

	private void showDelayFragment()
	{
		delayFragment = new DelayStartFragment();

		Bundle bundle = new Bundle();
		// These arguments configure DelayStartFragment: a default of 0 hours and an hour range of
		// 0 to 23.
		bundle.putString("delay.fragment.hide.mins", "");
		bundle.putString("delay.fragment.default.value.hours", "0");
		bundle.putString("delay.fragment.hours.value.max", "23");
		bundle.putString("delay.fragment.hours.value.min", "0");
		bundle.putInt("delay.fragment.economicthreshold", 26);
		delayFragment.setArguments(bundle);        

		// Begin the transaction
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.delay_entry_point, delayFragment);
		// Complete the changes added above
		ft.commit();
		// The back button and its label stay hidden until removeDelayFragment restores them.
		imageButtonBack.setVisibility(View.GONE);
		txtBack.setVisibility(View.GONE);
	}

	private void sendCommand(CandyDishWasherCommand command) {
		// The dialog is shown before enqueueing, so a fast reply still finds pd set to dismiss.
		pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		pd.show();
		dishwasher.enqueueCommand(command);
	}

	private CandyDishWasherCommand getCommand()
	{
		// start is always true; openDoor is set only when the dishwasher supports it and otherwise
		// keeps the command's default.
		CandyDishWasherCommand newCommand = new CandyDishWasherCommand(lastProgram);
		newCommand.optionMask = selectedOptionsBitmask();
		if(dishwasher.isOpenDoorSupported())
		newCommand.openDoor = openDoorSelected();
		newCommand.start = true;
		return newCommand;
	}
	
	private boolean openDoorSelected() {
		
		for(CellDishWasherOption cellOption : cellOptions)
		{
			if(cellOption.optionSelected)
			{
				// Open door is detected as a selected cell whose bitmask value equals 0x10.
				if(cellOption.getBitmaskValue() == 0x10)
					return true;
			}
		}	
		return false;
	}

	private int selectedOptionsBitmask()
	{
		int selectedOptions=0;
		for(CellDishWasherOption cellOption : cellOptions)
		{
			if(cellOption.optionSelected)
			{
				// Adding gives the same result as OR only while no two selected cells share a bit.
				selectedOptions += cellOption.getBitmaskValue();
			}
		}	
		return selectedOptions;
	}


	@Override
    public void onStatusUpdated() {  }
    
    @Override
    public void onStatusUpdateFailed(Throwable error)
    {
    
    }
    
	@Override
	public void onCommandSendSuccessful(JSONObject deviceResponseJSON,CandyCommand sentCommand) 
	{
		CandyUIUtility.hideWaitProgress(this, pd);
		pd = null;
		dishwasher.shouldHideETA = 0;

		//update dishwasher state
		dishwasher.updateWithCommand(sentCommand);
		finish();
		overridePendingTransition(0,0);
	}

	@Override
	public void onCommandSendFailure(Throwable error,JSONObject deviceResponseJSON,CandyCommand sentCommand) {

		// On failure the activity stays open so the user can try again. Only the remotely stopped
		// error adds a popup with the remaining stop time.
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
			pd = null;
		}

		if (error instanceof DishWasherRemotelyStoppedException)
		{
			CandyUIUtility.showRemotelyStoppedDishWasherPopup(dishwasher.getRemainingStopTime(), this);
		}

	}
	

	@Override
	public void onStartedWithDelay(int delayHours, int delayMinutes) {

		CandyDishWasherCommand command = getCommand();

		// Only the hour value is copied into the command's delay; delayMinutes is not used.
		command.delay = delayHours;

		// The fragment is removed and the parameters are restored before sending, so the progress
		// dialog appears over the normal screen.
		removeDelayFragment();

		sendCommand(command);
	}

	@Override
	public void onDelayStartCancel() 
	{
		removeDelayFragment();
	}

	private void removeDelayFragment() {

		paramsContainer.setVisibility(View.VISIBLE);

		imageButtonBack.setVisibility(View.VISIBLE);
		txtBack.setVisibility(View.VISIBLE);

		// The null check makes a second removal call do nothing.
		if (delayFragment != null) 
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(delayFragment);
			// Complete the changes added above
			ft.commit();
			delayFragment = null;
		}

	}

	@Override
	public void onBackPressed() {
		// Back finishes without an animation, the same as the on-screen back button.
		finish();
		overridePendingTransition(0,0);
	}

	@Override
	public void onFavoritesChangeComplete() {
		
		// showLastProgram touches views, so it is posted to the UI thread whatever thread delivers
		// this callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				showLastProgram();
			}
		});
	}

	@Override
	public void onFavoritesChangeStarted() {
		
	}

}
