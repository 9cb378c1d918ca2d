/*
 * Runs a step-by-step wizard that builds a washer program. onCreate sets up the header and the
 * next and back buttons, then creates a presenter and asks it to load data. From then on the
 * presenter drives the screen by calling back into this activity once per step: choice grids,
 * options, steam, spin speed and a final recap. Each of these step callbacks first empties the
 * shared content frame and inflates its own layout into it. Clicks and grid taps go back to the
 * presenter. From the recap, starting now or with a delay ends in presenter.startProgram; the
 * delay path shows a DelayStartFragment until it reports back.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.ALaCarteGridAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDTPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WSHR_01_ALaCarteWasherDualTech extends CandyFragmentActivity implements View.OnClickListener,
ALaCarteWasherDTPresenter.ALaCarteWasherDTPresenterInterface,
CandyFragmentDelayInterface, CandyOptionDelegate
{
    
    /**
     * Wait dialog created by onStartedBGOperation and passed to hideWaitProgress by
     * onCompletedBGOperation; each start replaces the reference.
     */
    private ProgressDialog pd;
    
    /**
     * Option cells of the current options step. Cell i is initialised with index i, and
     * onSelectedOption looks cells up by that index in this list.
     */
    private ArrayList<CellWasherOption> cellOptions;
    /**
     * Set by onStepModelReady and null until the first grid step, which is why onStepModelChanged
     * checks it.
     */
    private GridView gridChoices;
    private LinearLayout optionsContainer;
    /**
     * Set only by onSteamStep; the steam click branches and onHideSteam dereference it, so they
     * rely on the steam step having been shown.
     */
    private View steamSelectorView;
    
    // contenuto specifico dei vari step
    protected FrameLayout content;
    
    /**
     * onClick compares clicks against these references by identity.
     */
    private ImageButton backbutton,nextButton;
    /**
     * Only created by showProgramRecapView, so they are null on earlier steps; a null field never
     * matches in onClick, and onStartEnabled checks for null.
     */
    protected ImageButton startButton,startDelayButton;
    private View backButtonContainer,nextButtonContainer;
    protected View startButtonContainer,startDelayButtonContainer;
    
    /**
     * Set by onProgramFound; onHideSpin and the phone subclass read it, so the spin step must have
     * been inflated first.
     */
    protected View spinSelectorView;
    protected View startDelayContainer;
    
    // presenter
    ALaCarteWasherDTPresenter presenter;
    
    // fragment per delay
    private DelayStartFragment delayFragment;
    
    /* ------------------------------------ */
    /* LIFECYCLE
    /* ------------------------------------ */
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getLayout and getPresenter are overridable hooks. initUI runs before the presenter
        // exists because presenter callbacks use content and the buttons.
        setContentView(getLayout());
        
        initUI();
        
        presenter = getPresenter();
        // Registered before loading starts; onStart registers again and onStop deregisters.
        presenter.registerForNotifications();
        presenter.loadAlaCarte();
    }
    
    protected ALaCarteWasherDTPresenter getPresenter() {
		return ALaCarteWasherDTPresenter.with(this);
	}

	protected int getLayout() {
		return R.layout.activity_washer_dt_01_alacarte;
	}

	@Override
    protected void onStart(){
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_washer_dt_alacarte");
        presenter.registerForNotifications();
    }
    
    @Override
    public void onAlacarteDataReady() {
    	// Loaded data draws nothing by itself; it advances the presenter to its first step, which
    	// then arrives through onStepModelReady.
    	presenter.nextStep();
    }
    
    @Override
    protected void onStop(){
        super.onStop();
        presenter.deregisterForNotifications();
    }
    
    /* ------------------------------------ */
    /* INIT
    /* ------------------------------------ */
    
    protected void initUI(){
    	
        // Phones get a single appliance header, other devices the scrolling appliances bar.
        if(Utility.isPhone(WSHR_01_ALaCarteWasherDualTech.this)) {
            UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg,R.id.header,R.drawable.icon_washer_phone, this);
        }
        else {
            UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, "washer-nfc", this);
        }
        
        content = (FrameLayout)findViewById(R.id.content);
        
        nextButtonContainer = findViewById(R.id.next_button);
        // Passing this as the listener routes next and back clicks into onClick.
        nextButton = UICommonControls.initNextButton(nextButtonContainer, this, this);
        
        backButtonContainer = findViewById(R.id.back_button);
        backbutton = UICommonControls.initBackButton(backButtonContainer, this, this);
    }
    
    /* ------------------------------------ */
    /* buttons handling
    /* ------------------------------------ */
    
    public void onClick(View b){
        // Buttons are matched by identity first and the steam switch halves by id, because their
        // views are not kept as fields.
        if(b==nextButton){
        	presenter.nextStep();
        }
        else if(b==backbutton) {
        	presenter.prevStep();
        }
        else if(b==startButton) {
        	presenter.startProgram();
        }
        else if(b==startDelayButton) {
        	delayFragment = new DelayStartFragment();
            // we tell the fragment to hide the minutes and we set the min/max for hours
            Bundle extras = new Bundle();
            extras.putString("delay.fragment.hide.mins", "");
            // presets
            extras.putString("delay.fragment.default.value.hours", "0");
            // allowed range (for now it's hours...so we're ok with it)
            extras.putString("delay.fragment.hours.value.max", "24");
            extras.putString("delay.fragment.hours.value.min", "0");
            delayFragment.setArguments(extras);

            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // The picker goes into delay_entry_point. Meanwhile the wizard content, the back
            // button and both start buttons are hidden, so only the picker can be used until
            // onStartedWithDelay or onDelayStartCancel restores them.
            fragmentTransaction.add(R.id.delay_entry_point, delayFragment);
            fragmentTransaction.commit();

            this.content.setVisibility(View.INVISIBLE);
            this.backButtonContainer.setVisibility(View.INVISIBLE);
            onStartEnabled(false);
        }
        else if (b.getId() == R.id.washer_steam_off) {
            // Presenter state and the switch visuals are updated together so that they stay in
            // step.
            presenter.setSelectedSteam(false);
            UICommonControls.setSteam(steamSelectorView,false);
        }
        else if (b.getId() == R.id.washer_steam_on) {
            presenter.setSelectedSteam(true);
            UICommonControls.setSteam(steamSelectorView, true);
        }
    }
    
    @Override
    public void onStartedWithDelay(int hours, int minutes) {
    	// Only hours reach the presenter; minutes are ignored, matching the fragment being told to
    	// hide them.
    	removeDelayFragment();

        this.content.setVisibility(View.VISIBLE);
        this.backButtonContainer.setVisibility(View.VISIBLE);
        onStartEnabled(true);
        presenter.startProgram(hours);
    }
    
    @Override
    public void onDelayStartCancel() {
    	removeDelayFragment();
        this.content.setVisibility(View.VISIBLE);
        this.backButtonContainer.setVisibility(View.VISIBLE);
        onStartEnabled(true);
    }
    
    private void removeDelayFragment()
    {
        // The null check turns a second call into a no-op.
        if(delayFragment!=null)
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(delayFragment);
            fragmentTransaction.commit();

            delayFragment = null;
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Hardware back steps the wizard back through the presenter instead of finishing the
    	// activity directly.
    	presenter.prevStep();
    }
    
    /* ------------------------------------ */
    /* PRESENTER DELEGATE
    /* ------------------------------------ */

	@Override
	public void onShowDrySelector() {
		
	}

	@Override
	public void onStepModelReady(ALaCarteGridAdapter gridAdapter, int stepIndex) {
		
		// The grid layout comes from getSteplayoutResource, and the grid is wired straight to the
		// presenter, which receives item taps as the item click listener.
		clearContent();
		
		int containerid = getSteplayoutResource(stepIndex);
        ViewGroup container = (ViewGroup) LayoutInflater.from(WSHR_01_ALaCarteWasherDualTech.this).inflate(containerid, content, false);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = getStepGravity();
        
        content.addView(container,params);
        
        // The title is looked up on the whole activity, not inside the inflated container.
        TextView txtTitle = (TextView)findViewById(R.id.title);
        CandyUIUtility.setFontCrosbell(txtTitle, this);
        txtTitle.setText(getTitleForStep(stepIndex));
        
        gridChoices = (GridView)container.findViewById(R.id.grid);
        gridChoices.setNumColumns(getColsForGrid(gridAdapter));
        gridChoices.setAdapter(gridAdapter);
        gridChoices.setOnItemClickListener(presenter);
	}

	protected int getStepGravity() {
		return Gravity.CENTER_HORIZONTAL;
	}
	
	/**
	 * Steps 1, 2 and 3 ask about fabric, colours and dirt level; any other index gives an empty
	 * title.
	 */
	protected String getTitleForStep(int stepIndex)
	{
		switch (stepIndex) {
		case 1:
			return getString(R.string.WA_ALC_WHICH_FABRIC);
		case 2:
			return getString(R.string.NFC_VOICE_CONTROL_WHICH_COLORS);
		case 3:
			return getString(R.string.WA_ALC_HOW_DIRTY);
		default:
			return "";
		}
	}
	
    protected int getSteplayoutResource(int stepIndex)
            {
                return R.layout.include_washerdt_alacarte_step;
            }
    
    protected int getColsForGrid(ALaCarteGridAdapter gridAdapter) {
    	int items = gridAdapter.items.size();
    	// Up to four items get one column each, and five or more wrap into three columns. For
    	// example, 4 items give 4 columns, and 7 items give 3 columns in three rows; 0 items give
    	// 0 columns.
    	return (items > 4) ? 3 : items;
    }

	@Override
	public void onStepModelChanged() {
		// The grid is null until the first grid step.
		if (gridChoices != null) {
			// model has changed, grid must refresh
			gridChoices.invalidateViews();
		}
	}

	@Override
	public void onNextEnabled(boolean enabled) {
		// INVISIBLE keeps the button's space, so the layout does not shift when it toggles.
		nextButtonContainer.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onStartEnabled(boolean enabled) {
		// The start containers exist only after the recap is shown, hence the null checks; GONE
		// also frees their space.
		if (startButtonContainer != null) {
			startButtonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
		if (startDelayButtonContainer != null) {
			startDelayButtonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onRemotelyStoppedPopup(int secs) {
		// The seconds value is substituted into the localized stop-pending message.
		String msg = CandyStringUtility.internationalize(this, R.string.WA_STOP_PENDING_BODY, new String[]{"" + secs}); 
		CandyUIUtility.showNaivePopup(getString(R.string.WA_STOP_PENDING_TITLE), msg, getString(R.string.GEN_OK), this);
	}

	@Override
	public void onDraining() {
		CandyUIUtility.showNaivePopup(R.string.WA_UNLOADING_TITLE,R.string.WA_UNLOADING_BODY, R.string.GEN_OK, this);
	}
	
	@Override
	public void onOptionPrepared(ArrayList<HashMap<String, Object>> options, String prefsN) {
		// The options step replaces the content with a list of option cells built from the
		// presenter's option maps.
		clearContent();
		
		int containerid = R.layout.include_washerdt_alacarte_stepoptions;
        ViewGroup container = (ViewGroup) LayoutInflater.from(WSHR_01_ALaCarteWasherDualTech.this).inflate(containerid, content, false);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = getStepGravity();
        content.addView(container,params);
        
        optionsContainer = (LinearLayout)findViewById(R.id.finalstep_optionscontainer);
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.finalstep_selectedforyou), this);
        
        // The list is rebuilt from scratch on every call, so indexes always match the latest
        // options.
        if (cellOptions != null) {
            cellOptions.clear();
            cellOptions = null;
            optionsContainer.removeAllViews();
        }
        cellOptions = new ArrayList<>();
        int i=0;
        for (HashMap<String, Object> cellDef: options) {
            CellWasherOption optCell = new CellWasherOption(WSHR_01_ALaCarteWasherDualTech.this);
        	optCell.init(cellDef, i++);
        	// Setting the delegate routes each cell's selection to onSelectedOption.
        	optCell.delegate = this;
        	cellOptions.add(optCell);
        	optionsContainer.addView(optCell);
        }
	}

	@Override
	public void onSteamStep(String prefsN) {
		clearContent();
		int containerid = R.layout.include_washerdt_alacarte_stepsteam;
        ViewGroup container = (ViewGroup) LayoutInflater.from(WSHR_01_ALaCarteWasherDualTech.this).inflate(containerid, content, false);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = getStepGravity();
        content.addView(container,params);
        
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.finalstep_selectedforyou), this);
        
        steamSelectorView = findViewById(R.id.switch_steam);
        UICommonControls.initSteamSwitch(steamSelectorView, this, this);
        // The presenter sets the switch's initial state.
        presenter.initSteamButton(steamSelectorView);
	}
	
	@Override
	public void onStartedBGOperation() {
		pd = CandyUIUtility.showWaitProgress(WSHR_01_ALaCarteWasherDualTech.this, R.string.GEN_WAIT);
		pd.show();
	}
	
	@Override
	public void onCompletedBGOperation() {
		CandyUIUtility.hideWaitProgress(WSHR_01_ALaCarteWasherDualTech.this,pd);
	}

	@Override
	public void onHideSpin(boolean choose) {
		// Passing true hides the selector and passing false shows it.
		spinSelectorView.setVisibility(choose ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onHideSteam(boolean choose) {
		steamSelectorView.setVisibility(choose ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onProgramFound(String prefsN) {
		clearContent();
		
		int containerid = R.layout.include_washerdt_alacarte_stepspin;
        ViewGroup container = (ViewGroup) LayoutInflater.from(WSHR_01_ALaCarteWasherDualTech.this).inflate(containerid, content, false);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity is fixed here rather than taken from getStepGravity.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        
        content.addView(container,params);
        
        TextView lbl = (TextView)findViewById(R.id.finalstep_selectedforyou);
        CandyUIUtility.setFontCrosbell(lbl, this);
        lbl.setText(getString(R.string.NFC_CREATE_PROGRAM_SELECT_SPIN));
        
        spinSelectorView = findViewById(R.id.spin);
        
        // The presenter configures the stepper's values.
        CandyStepperView spinStepper = UICommonControls.initWasherParamSelector(spinSelectorView,R.string.WA_SPIN_SPEED,R.drawable.washer_icon_spinspeed,this);
        presenter.initSpinStepper(spinStepper);

	}

	@Override
	public void showProgramRecapView(String prefsN, 
			String displayParam1,
			boolean shouldDisplayParam1,
			String displayParam2,
			boolean shouldDisplayParam2,
			String displayParam3,
			boolean shouldDisplayParam3,
			String displayParam4,
			boolean shouldDisplayParam4, 
			String displayParam5) {
		// A false flag turns its parameter into null before it reaches the card; parameter five is
		// always passed.
		clearContent();
		
		int containerid = R.layout.include_washerdt_alacarte_final;
        ViewGroup container = (ViewGroup) LayoutInflater.from(WSHR_01_ALaCarteWasherDualTech.this).inflate(containerid, content, false);
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(container,params);
        
        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.recap_label), this);
    	
    	
        UICommonControls.initWasherCardNoBasename(findViewById(R.id.card),
                prefsN,
                shouldDisplayParam1 ? displayParam1 : null,
                shouldDisplayParam2 ? displayParam2 : null,
                shouldDisplayParam3 ? displayParam3 : null,
                shouldDisplayParam4 ? displayParam4 : null,
                displayParam5,
                "",
                this);
        
        // start now
        startButtonContainer = findViewById(R.id.start_button);
        // The start buttons are only created at this point, which is what lets onStartEnabled and
        // onClick find them.
        startButton = UICommonControls.initStartButton(startButtonContainer, this, this);

        // start w/ delay
        // the delay handler is the fragment
        startDelayButtonContainer = findViewById(R.id.startdelay_button);
        startDelayButton = UICommonControls.initStartDelayButton(startDelayButtonContainer, this, this);
	}
    
    protected void clearContent() {
        // Every step callback calls this first, so only one step layout sits in content at a time.
        content.removeAllViews();
    }

    @Override
    public void onQuit() {
        finish();
        // Zero animation resources make the activity close with no transition.
        overridePendingTransition(0,0);
    }

	@Override
	public void onSelectedOption(HashMap<String, Object> singleOption, int idx) {
		
		// Before the tapped cell toggles, every other cell whose bitmask overlaps an exclusion
		// group that the tapped option also touches is deselected. For example, take an exclusion
		// value 6 (binary 110), a tapped option with bitmask 2 and another cell with bitmask 4.
		// Both values AND 6 to non-zero, so the other cell is switched off. Each "bitmask" entry
		// must hold an Integer.
		CellWasherOption cellCo = cellOptions.get(idx);
		// qualunque sia la sua posizione si deseleziona qualunque
		// cellacon possa avere bitmask in conflitto
		for(Integer x : presenter.getOptionsExclusions()) {
			if ((((Integer)singleOption.get("bitmask")).intValue() & x.intValue()) > 0 ) {
				// questo potrebbe dover essere eliminato 
				Iterator<CellWasherOption> turnoff = cellOptions.iterator();
				while(turnoff.hasNext()) {
					CellWasherOption cellCheck = turnoff.next();
					// The tapped cell is skipped so that the toggle below still sees its own
					// previous state.
					if ((cellCheck == cellCo)) {
						continue;
					}
					
					if ((((Integer)cellCheck.dictDef.get("bitmask")).intValue() & x.intValue()) > 0 ) {
						// e' in conflitto
						cellCheck.setSelected(false);
					}
				}
			}
		}
		
		cellCo.setSelected(!cellCo.getSelected());
		
		// The presenter receives the whole list to recompute the options mask from the selected
		// cells.
		presenter.updateOptionsMask(cellOptions);
	}
}
