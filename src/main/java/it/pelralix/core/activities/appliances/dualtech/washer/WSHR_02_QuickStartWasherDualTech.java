/*
 * Quick-start screen that offers to rerun the last washer program. onCreate sets up the header,
 * the placeholder and the back button, initialises the download manager and creates the presenter.
 * Each onStart asks the presenter for the last run program. The presenter answers with
 * onNoProgramFound, which shows a placeholder, or with onProgramFound, which inflates a recap card
 * with start and delayed-start buttons. Starting now, or after picking delay hours in a
 * DelayStartFragment, both end in presenter.startProgram.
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
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.QuickStartWasherDTPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDTDownloadProgramManager;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;

public class WSHR_02_QuickStartWasherDualTech extends CandyFragmentActivity implements View.OnClickListener,
        QuickStartWasherDTPresenter.QuickStartWasherDTPresenterInterface,
        CandyFragmentDelayInterface,
        CandyDTDownloadProgramManager.CandyDTDownloadProgramManagerDelegate {
	
    /* ---- start delay layout ---- */
    protected View startButtonContainer;
    /**
     * Both start containers are set only by onProgramFound, and onStartEnabled dereferences them
     * without checks, so a program must have been found first.
     */
    protected View startDelayButtonContainer;
    protected ImageButton startButton;
    protected ImageButton delayButton;
    protected FrameLayout contentView;
    /**
     * Shown by onNoProgramFound and hidden again when a recap is inflated.
     */
    protected View noProgContainer;
    
    /**
     * The current recap card, replaced on each onProgramFound; the delay flow hides it and then
     * shows it again.
     */
    protected ViewGroup recapView;
    private ImageButton backbutton;
    private View backButtonContainer;
    
    // progress dialog
    private ProgressDialog pd;
    
    // presenter
    QuickStartWasherDTPresenter presenter;
    
    // fragment per delay
    private DelayStartFragment delayFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(getLayout());
        
        initUI();
        
        // This activity is passed both as the context and as the
        // CandyDTDownloadProgramManagerDelegate.
        CandyDTDownloadProgramManager.initWith(this, this);
        
        // The presenter is only created here; loading the last program waits for onStart.
        presenter = getPresenter();
        
    }
    
    protected int getLayout() {
    	return R.layout.activity_washer_dt_02_quickstart;
    }
    
    protected QuickStartWasherDTPresenter getPresenter() {
    	return QuickStartWasherDTPresenter.with(this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_washer_quickstart");
        presenter.registerForNotifications();
        // Loading again on each start refreshes the card when the screen comes back into view.
        presenter.loadLastRunProg();
    }
    
    @Override
    protected void onStop(){
        super.onStop();
        presenter.deregisterForNotifications();
        // The presenter is deregistered and then destroyed when the activity stops.
        presenter.destroy();
    }
    
    protected void initUI(){
    	
    	if(Utility.isPhone(WSHR_02_QuickStartWasherDualTech.this)) {
    		UICommonControls.initTopAppliancePhone(R.id.activity_show_washer_alacarte_bg,R.id.header,R.drawable.icon_washer_phone, this);
    	}
    	else {
    		UICommonControls.initTopAppliancesBar(R.id.scroll_appliances, "washer-nfc", this);
    	}
         this.contentView = (FrameLayout) findViewById(R.id.content);
         this.noProgContainer = findViewById(R.id.quickstart_noprog_container);
         CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.quickstart_noprog_title), this);
         TextView msg = (TextView)findViewById(R.id.quickstart_noprog_subtitle);
         CandyUIUtility.setFontCrosbell(msg, this);
         // An empty string fills the message's placeholder.
         String str = CandyStringUtility.internationalize(WSHR_02_QuickStartWasherDualTech.this, R.string.WASH_QS_PREVIOUS_WASH_UNAVAILABLE, new String[]{""});
         msg.setText(str);
        
        backButtonContainer = findViewById(R.id.back_button);
        backbutton = UICommonControls.initBackButton(backButtonContainer, this, this);
    }
    
    public void onClick(View b)
    {
        // The on-screen back button closes the activity, while hardware back is ignored.
        if(b==backbutton) {
            this.finish();
        }
        else if (b==startButton) {    
        	presenter.startProgram();
        } else if (b == delayButton) {
        	delayFragment = new DelayStartFragment();
            
            // we tell the fragment to hide the minutes and we set the min/max for hours
            Bundle b1 = new Bundle();
            b1.putString("delay.fragment.hide.mins", "");
            // presets
            b1.putString("delay.fragment.default.value.hours", "0");
            // allowed range (for now it's hours...so we're ok with it)
            b1.putString("delay.fragment.hours.value.max", "24");
            b1.putString("delay.fragment.hours.value.min", "0");
            delayFragment.setArguments(b1);

            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.delay_entry_point, delayFragment);
            fragmentTransaction.commit();

            // The recap, the back button and the start buttons are hidden while the delay picker
            // is open.
            recapView.setVisibility(View.INVISIBLE);
            backButtonContainer.setVisibility(View.INVISIBLE);
            onStartEnabled(false);
        }
    }
    
    /**
     * There are no null checks, so this must only run after onProgramFound has set both
     * containers.
     */
    private void onStartEnabled(boolean enabled) {
    	startButtonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
		startDelayButtonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/* ------------------------------------ */
	/* PRESENTER DELEGATE
	/* ------------------------------------ */
    
    public void onNoProgramFound() {
    	noProgContainer.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onDataInitCompleted() {
    }

    @Override
    public void onProgramFound(String prefsName, String param1, String param2, boolean showParam2,
            String param3, boolean showParam3, String param4, boolean showParam4,
            String param5, boolean showParam5, String param6, boolean showParam6, String footer) {
    	// The previous recap is removed first so that repeated results do not stack cards.
    	if (recapView != null) {
    		contentView.removeView(recapView);
    	}
    	LayoutInflater inflater = LayoutInflater.from(WSHR_02_QuickStartWasherDualTech.this);
        recapView = (ViewGroup)inflater.inflate(R.layout.include_washerdt_quick_launch, contentView, false);
        
        FrameLayout.LayoutParams recapParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        		FrameLayout.LayoutParams.MATCH_PARENT);
        recapParams.gravity = Gravity.CENTER;
        contentView.addView(recapView,recapParams);
        
        // param1 is always shown. The footer goes before params five and six, and each of those
        // becomes null when its flag is false.
        UICommonControls.initWasherCard(findViewById(R.id.card),
        		prefsName,
        		param1,
        		showParam2 ? param2 : null,
        		showParam3 ? param3 : null,
        		showParam4 ? param4 : null,
        		footer,
        		showParam5 ? param5 : null,
        		showParam6 ? param6 : null,
        		this);
        
        // start now
        startButtonContainer = recapView.findViewById(R.id.start_button);
        startButton = UICommonControls.initStartButton(startButtonContainer, this, this);

        // start w/ delay
        // the delay handler is the fragment
        startDelayButtonContainer = recapView.findViewById(R.id.startdelay_button);
        delayButton = UICommonControls.initStartDelayButton(startDelayButtonContainer, this, this);
        // The placeholder is hidden once a program card exists.
        noProgContainer.setVisibility(View.GONE);
    }
    
    @Override
    public void onProgramFound(String prefsName, String param1, String param2, Object...params) {
    }
    
    @Override
	public void onBGOperationStarted() {
    	// mostra un progress
    	pd = CandyUIUtility.showWaitProgress(WSHR_02_QuickStartWasherDualTech.this, R.string.GEN_WAIT);
    	pd.show();
	}

	@Override
	public void onBGOperationCompleted() {
		CandyUIUtility.hideWaitProgress(WSHR_02_QuickStartWasherDualTech.this,pd);
	}
	
	@Override
	public void onRemotelyStoppedPopup(int secs) {
		String msg = CandyStringUtility.internationalize(this, R.string.WA_STOP_PENDING_BODY, new String[]{"" + secs}); 
		CandyUIUtility.showNaivePopup(getString(R.string.WA_STOP_PENDING_TITLE), msg, getString(R.string.GEN_OK), this);
	}
	
	@Override
	public void onDraining() {
		CandyUIUtility.showNaivePopup(R.string.WA_UNLOADING_TITLE,R.string.WA_UNLOADING_BODY, R.string.GEN_OK, this);
	}
	
	@Override
	public void onQuit() {
		this.finish();
	}
	
	// e' single-use, ogni volta che ne vogliamo uno nuovo cancellamo quello vecchio
    private void removeDelayFragment()
    {
    	// The null check turns repeat calls into no-ops.
    	if (delayFragment!=null) {
    		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
    		fragmentTransaction.remove(delayFragment);
    		fragmentTransaction.commit();
    		delayFragment = null;
    	}
    }
    
    @Override
    public void onStartedWithDelay(int delayHours, int delayMinutes) {
        removeDelayFragment();
        // This restores exactly what the delay click hid.
        recapView.setVisibility(View.VISIBLE);
        backButtonContainer.setVisibility(View.VISIBLE);
        onStartEnabled(true);
        // only the hours are passed on
        presenter.startProgram(delayHours);
    }
    
    @Override
    public void onDelayStartCancel() {
    	removeDelayFragment();
        recapView.setVisibility(View.VISIBLE);
        backButtonContainer.setVisibility(View.VISIBLE);
        onStartEnabled(true);
    }
    
    /**
     * The empty body means hardware back does nothing, so only the on-screen back button leaves.
     */
    @Override
    public void onBackPressed() {
    	
    }
}
