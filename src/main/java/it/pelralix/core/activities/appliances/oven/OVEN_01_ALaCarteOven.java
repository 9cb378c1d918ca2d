/*
 * A four-stage wizard screen that walks the user through picking a food, then a recipe for it,
 * then a quantity, and then shows the suggested oven step sequence to start at once or after a
 * delay. Each stage loads its data from CandyOvenALaCarteAccess on a Timer thread, then posts back
 * to the UI thread to fill a container and make it visible. The step counter, moved by Next and
 * Back, decides which container shows. The food, recipe and quantity fields set by the click
 * callbacks feed the next load. Starting enqueues the first step on the oven over the local
 * network, or else schedules the whole sequence through the ConnectionManager; results arrive
 * through the delegates registered in onResume.
 */
package it.pelralix.core.activities.appliances.oven;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.RecipesAdapter;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyServerScheduleInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyOvenSupportedFood;
import it.pelralix.core.customviews.OvenALaCarteQTS;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.programs.CandyOvenProgram;
import it.pelralix.core.persistence.CandyOvenALaCarteAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//Step once -> load food
//Step twice -> load recipe
//Step three -> load quantity
//Step four -> suggest sequence

public class OVEN_01_ALaCarteOven extends CandyFragmentActivity implements View.OnClickListener,CandyApplianceStatusUpdateInterface,CandyApplianceCommandsExecutionInterface,CandyApplianceFoundStatusInterface, AdapterView.OnItemClickListener,CandyFragmentDelayInterface, CandyServerScheduleInterface {
	/**
	 * Oven model taken from the shared data manager in onCreate. Every command, delegate
	 * registration and program lookup on this screen goes through it.
	 */
	private CandyOven configuredOven;
    /**
     * Built in __loadRecipe from commandData, so the start paths that read its first step can run
     * only after step three has been reached.
     */
    private CandyOvenFavourite commandsSequence;
	private ImageButton buttonBack;
	private ImageButton buttonNext;
    private TextView textBack;
    private TextView textNext;
    private TextView txtTitle;
	/**
	 * Scheduler that sends the sequence to the server. Its scheduleDelegate is this activity, so
	 * results come back through onScheduleSuccessfull and onScheduleFail.
	 */
	ConnectionManager scheduler;
    private TextView txtDelayStart;
	protected View nextContainer;
    /**
     * Shared wait dialog. Each load or send replaces it, and the completion and failure callbacks
     * dismiss it and set it to null.
     */
    protected ProgressDialog pd;
    public String selectedRecipe;
    private View prevContainer;
    private View startDelayContainer;
    private LinearLayout supportedFoodContainer;
    private DelayStartFragment delayFragment;
    private ImageButton startButton;
    private ImageButton delayStartButton;
    private TextView txtStart;
    private LinearLayout scrollAppliance;
    private CheckBox preheatCheck;
    private ListView listRecipes;
    /**
     * Recipe rows. Element 0 is the recipe code and element 1 is the localizable name, as read in
     * onItemClick.
     */
    private ArrayList<String[]> recipes;
    /**
     * Quantity rows. Element 0 is the quantity and element 2 is the measure key, as read in
     * __loadQuantities.
     */
    private ArrayList<String[]> quantities;
    private TextView txtStep2Title;
    private ImageView imgIconRecipes;
    private TextView txtStep3Title;
    protected View step1Container;
    private View step2Container;
    private View step3rContainer;
    private View step4Container;
    private TextView txtStep4Title;
    private LinearLayout qtContainer;
    private ImageView imgIconQts;
    /**
     * Keeps the first food load to once per activity instance, so returning to the screen does not
     * reload step one.
     */
    private boolean inited;
    private CandyOvenCommand currentCommand;
    private ImageView suggestedRecipeIcon;
    private TextView suggestedRecipeTitle;
    private TextView suggestedRecipeText;
    private ArrayList<String[]> commandData;
    private RecipesAdapter recipesAdapter;
    private String selectedQuantity;
    /**
     * Measure key, overwritten on every row in __loadQuantities, so it holds the last row's value
     * when __loadRecipe builds the quantity label.
     */
    private String ms;
    private String selectedLocalizableRecipe;
    protected String selectedFoodType;
    protected String selectedFoodIcon;
    /**
     * Delay in minutes. It is copied before the one-second timer so that the UI runnable reads the
     * value that was requested.
     */
    private int selectedDelay;

    /**
     * Wizard position: 0 is food, 1 is recipe, 2 is quantity and 3 is the suggested sequence. Only
     * onClick changes it.
     */
    int step = 0;
    protected ArrayList<CandyOvenSupportedFood> supportedFoodView=new ArrayList<>();
    protected ArrayList<HashMap<String,String>> supportedFood;
    private ArrayList<OvenALaCarteQTS> supportedQTView = new ArrayList<>();

    @Override
	protected void onCreate( Bundle savedInstanceState) {
		// The layout must be set before initUI calls findViewById, and configuredOven must be set
		// before onResume registers delegates on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oven_01_alacarte);
		CandyDataManager manager=Utility.getSharedDataManager(this);
		configuredOven=manager.getOven();
		initUI();
        scheduler=new ConnectionManager();
        scheduler.scheduleDelegate=this;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Delegates are registered on every resume and removed in onStop, so oven callbacks reach
        // this screen only while it is visible.
        configuredOven.registerStatusDelegate(this);
        configuredOven.registerCommandsExecutionDelegate(this);
        configuredOven.registerFoundStatusDelegate(this);
        // Checked first, so a read-only oven closes the screen before any loading starts.
        updateOvenStatus();
        if(!inited) {
            inited = true;
            pd=CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
            pd.show();
            // The food list is read 200 ms later on the timer thread, which lets the wait dialog
            // appear first; getSupportedFood then posts the view work to the UI thread.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    getSupportedFood();
                }
            }, 200);
        }
    }

    @Override
    protected void onStop() {
        configuredOven.deregisterStatusDelegate(this);
        configuredOven.deregisterCommandsExecutionDelegate(this);
        configuredOven.deregisterFoundStatusDelegate(this);
        super.onStop();
    }

    //-------------------------->CALLED WHEN OVEN STATUS CHANGES
    private void updateOvenStatus(){
        // Runs on resume and on every status update, so the screen closes, without a transition
        // animation, as soon as the oven becomes read-only.
        if(configuredOven.readonly)
        {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    protected void initUI() {
        step1Container=findViewById(R.id.activity_oven_01_alacarte_step1_container);
        step2Container=findViewById(R.id.activity_oven_01_alacarte_step2_container);
        step3rContainer=findViewById(R.id.activity_oven_01_alacarte_step3r_container);
        step4Container=findViewById(R.id.activity_oven_01_alacarte_step3_container);
        txtTitle = (TextView) findViewById(R.id.activity_oven_01_alacarte_step1_txt_title);
        CandyUIUtility.setFontCrosbell(txtTitle, this);
        nextContainer=findViewById(R.id.activity_oven_01_alacarte_button_next_container);
        prevContainer=findViewById(R.id.activity_oven_01_alacarte_button_prev_container);
        buttonNext = (ImageButton) findViewById(R.id.activity_oven_01_alacarte_imagebutton_next);
        buttonNext.setOnClickListener(this);
        textNext = (TextView) findViewById(R.id.activity_oven_01_alacarte_text_next);
        CandyUIUtility.setFontNextButton(textNext, this);
        buttonBack= (ImageButton) findViewById(R.id.activity_oven_01_alacarte_imagebutton_back);
        buttonBack.setOnClickListener(this);
        textBack = (TextView) findViewById(R.id.activity_oven_01_alacarte_text_back);
        CandyUIUtility.setFontBackButton(textBack, this);
        startDelayContainer=findViewById(R.id.activity_oven_01_alacarte_start_delay_container);
        // The food container and the appliance strip are bound only when Utility.isPhone returns
        // false.
        if(!Utility.isPhone(this))
            supportedFoodContainer=(LinearLayout)findViewById(R.id.oven_alc_supported_container);

        //Step2
        listRecipes=(ListView)findViewById(R.id.oven_alc_step2_recipes);
        listRecipes.setOnItemClickListener(this);
        txtStep2Title=(TextView)findViewById(R.id.oven_alc_step2_title);
        CandyUIUtility.setFontBackButton(txtStep2Title, this);
        imgIconRecipes=(ImageView)findViewById(R.id.oven_alc_step2_titleicon);

        //Step3
        txtStep3Title=(TextView)findViewById(R.id.activity_oven_01_alacarte_step3r_txt_title);
        CandyUIUtility.setFontBackButton(txtStep3Title, this);
        qtContainer =(LinearLayout) findViewById(R.id.oven_alc_quantity_container);
        imgIconQts =(ImageView)findViewById(R.id.oven_alc_step3_titleicon);

        //Step4
        txtStep4Title = (TextView) findViewById(R.id.activity_oven_01_alacarte_step4_title);
        CandyUIUtility.setFontCrosbell(txtStep4Title, this);
        suggestedRecipeIcon=(ImageView)findViewById(R.id.activity_oven_01_alacarte_step3_recipe_icon);
        suggestedRecipeTitle=(TextView)findViewById(R.id.activity_oven_01_alacarte_step3_recipe_title);
        CandyUIUtility.setFontCrosbell(suggestedRecipeTitle, this);
        suggestedRecipeText=(TextView)findViewById(R.id.activity_oven_01_alacarte_step3_recipe_text);
        CandyUIUtility.setFontCrosbell(suggestedRecipeText, this);

        //Buttons
        startButton = (ImageButton) findViewById(R.id.activity_oven_01_alacarte_imagebutton_start);
        startButton.setOnClickListener(this);
        txtStart=(TextView)findViewById(R.id.activity_oven_01_alacartetxt_text_start);
        CandyUIUtility.setFontCrosbell(txtStart, this);
        delayStartButton = (ImageButton) findViewById(R.id.activity_oven_01_alacarte_imagebutton_delayed);
        delayStartButton.setOnClickListener(this);

        txtDelayStart=(TextView)findViewById(R.id.activity_oven_01_alacarte_text_delayed);
        CandyUIUtility.setFontCrosbell(txtDelayStart, this);
        if(!Utility.isPhone(this)) {
            final ArrayList<CandyApplianceView> appViews;
            scrollAppliance = (LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
            // The strip is filled with the views CandyUIUtility returns for the configured
            // appliances and the "oven" key.
            appViews = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances, "oven", this);
            for (CandyApplianceView view : appViews)
                scrollAppliance.addView(view);

            CandyUIUtility.hideScrollbar((HorizontalScrollView) findViewById(R.id.activity_oven_01_alacarte_scroll_appliances));
            // Posted so that adjustAppliancesView runs after the strip has been laid out with its
            // added views.
            scrollAppliance.post(new Runnable() {
                @Override
                public void run() {
                    CandyUIUtility.adjustAppliancesView(scrollAppliance, OVEN_01_ALaCarteOven.this);
                }
            });
        }
        preheatCheck=(CheckBox)findViewById(R.id.activity_oven_01_alacarte_preheat);
        CandyUIUtility.setFontCrosbell(preheatCheck, this);
	}
	
	//-------------------------->GET ENABLED FOOD
	protected void getSupportedFood(){
		 // Read on the timer thread; the views built from it must be created on the UI thread,
		 // hence runOnUiThread.
		 supportedFood=CandyOvenALaCarteAccess.getSupportedFood(OVEN_01_ALaCarteOven.this);
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The old views and the tracking list are cleared first, so a reload does not
				// duplicate food entries. The list is kept so that onClickedFood can update each
				// view.
				supportedFoodContainer.removeAllViews();
				supportedFoodView.clear();
				for(HashMap<String,String> curFood: supportedFood){
					CandyOvenSupportedFood sf=new CandyOvenSupportedFood(OVEN_01_ALaCarteOven.this);
					sf.init(OVEN_01_ALaCarteOven.this,curFood);
					supportedFoodContainer.addView(sf);
					supportedFoodView.add(sf);
				}
				step1Container.setVisibility(View.VISIBLE);
                // The dialog is hidden only after step one is visible.
                CandyUIUtility.hideWaitProgress(OVEN_01_ALaCarteOven.this,pd);
			}
		});
	}
	
	

	
	//-------------------------->WORKFLOW CONTROLS
	@Override
	public void onClick(View v) {
		// Next first increments step, and the new value picks what to load. For example, from step
		// 0 after a food is picked, step becomes 1 and recipes load. The Next container is hidden
		// each time and shown again only by the next selection callback.
		if(v==buttonNext)
        {
            step++;
            if(step==1)
            {
                step1Container.setVisibility(View.GONE);
                nextContainer.setVisibility(View.GONE);
                getRecipesForFood();
            }
            else if(step==2) {
                step2Container.setVisibility(View.GONE);
                nextContainer.setVisibility(View.GONE);
                loadQuantities(true);
            }
            else  if(step==3){
                step3rContainer.setVisibility(View.GONE);
                nextContainer.setVisibility(View.GONE);
                loadRecipe();
            }
        }
		else if(v==buttonBack)
        {
            // Back first decrements step. Below 0 the screen closes; otherwise the previous
            // container is shown again and the current one is hidden.
            step--;
            if(step<0)
            {
				finish();
				overridePendingTransition(0, 0);
            }
            else if(step==0)
            {
                step1Container.setVisibility(View.VISIBLE);
                step2Container.setVisibility(View.GONE);
                // Next stays hidden after going back, even though the earlier selection fields
                // still hold their values, so the user must pick again to move forward.
                nextContainer.setVisibility(View.GONE);
            }

            else if(step==1)
            {
                step2Container.setVisibility(View.VISIBLE);
                step3rContainer.setVisibility(View.GONE);
                nextContainer.setVisibility(View.GONE);
            }
            else if(step==2)
            {
                step3rContainer.setVisibility(View.VISIBLE);
                nextContainer.setVisibility(View.GONE);
                step4Container.setVisibility(View.GONE);
            }

        }
        else if(v==startButton)
        {
          // Start sends the sequence immediately, with a delay of 0 minutes.
          ssendCommandSequence(0);
        }
        else if(v==delayStartButton)
        {
            // The summary and Back are hidden while the delay picker is shown; onDelayStartCancel
            // restores them.
            step4Container.setVisibility(View.GONE);
            prevContainer.setVisibility(View.GONE);
            showDelayFragment();
        }
	}

    //-------------------------->DISPLAY SUPPORTED RECIPES
    private void getRecipesForFood(){
        // Shows the dialog, then defers the query by 200 ms onto a timer thread.
        pd=CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
        pd.show();
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
               __getRecipesForFood();
            }
        },200);
    }


    private void __getRecipesForFood(){
        // Queried with the food code stored by onClickedFood.
        recipes=CandyOvenALaCarteAccess.getSupportedRecipesForFood(selectedFoodType, this);
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The food icon is loaded in its "_w" drawable variant for the step header.
                imgIconRecipes.setImageDrawable(CandyUIUtility.getDrawableWithString(selectedFoodIcon, OVEN_01_ALaCarteOven.this, "_w"));
                // The adapter is created on the first load and then cleared and refilled, so the
                // list keeps one adapter across revisits.
                if(recipesAdapter!=null) {
                    recipesAdapter.clear();
                    recipesAdapter.addAll(recipes);
                }
                else
                    recipesAdapter = new RecipesAdapter(OVEN_01_ALaCarteOven.this, 0, recipes);
                listRecipes.setAdapter(recipesAdapter);
                step2Container.setVisibility(View.VISIBLE);
                CandyUIUtility.hideWaitProgress(OVEN_01_ALaCarteOven.this,pd);
            }
        });
    }

    /**
     * The wait flag controls only whether a new dialog is shown; __loadQuantities still hides
     * whatever pd holds. The only call shown here passes true.
     */
    private void loadQuantities(boolean wait) {
        if(wait) {
            pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
            pd.show();
        }
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                __loadQuantities();
            }
        }, 200);
    }
    private void __loadQuantities() {
        // Keyed by both the chosen food code and the chosen recipe code.
        quantities=CandyOvenALaCarteAccess.getSupportedQuantityForFoodandRecipe(selectedFoodType,selectedRecipe,this);

        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                qtContainer.removeAllViews();
                supportedQTView.clear();
                String quantity;

                // Each row becomes one selectable quantity view built from its quantity and
                // measure key.
                for(int n=0;n<quantities.size();n++){
                    String[] curQt=quantities.get(n);
                    quantity =curQt[0];
                    ms=curQt[2];
                    OvenALaCarteQTS qtSeleC=new OvenALaCarteQTS(OVEN_01_ALaCarteOven.this);
                    qtSeleC.init(OVEN_01_ALaCarteOven.this,quantity,ms);
                    qtContainer.addView(qtSeleC);
                    supportedQTView.add(qtSeleC);
                }
                imgIconQts.setImageDrawable(CandyUIUtility.getDrawableWithString(selectedFoodIcon, OVEN_01_ALaCarteOven.this, "_w"));
                step3rContainer.setVisibility(View.VISIBLE);
                CandyUIUtility.hideWaitProgress(OVEN_01_ALaCarteOven.this, pd);
            }
        });
    }

    /**
     * Unlike the other loads, no wait dialog is shown here; the work is only deferred by 200 ms.
     */
    private void loadRecipe() {
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                __loadRecipe();
            }
        }, 200);
    }

    private void __loadRecipe() {
        // The title comes from the localizable recipe name. The persons label wraps the quantity
        // and the localized measure, for example a quantity of 4 gives "(4 " plus the localized
        // measure plus ")".
        final String title=CandyStringUtility.localizedPrograName(selectedLocalizableRecipe,this);
        final String persons="("+selectedQuantity+" "+CandyStringUtility.localizedPrograName(ms,this)+")";
        // The suggested command rows for this food, recipe and quantity are turned into a titled
        // step sequence by the oven model.
        commandData=CandyOvenALaCarteAccess.getSuggestedCommand(selectedFoodType,selectedRecipe,selectedQuantity,this);

        commandsSequence = configuredOven.getSequence(commandData,title);
        // The sequence text is built on the timer thread; only the setText calls run on the UI
        // thread.
        final String recipeContent=commandsSequence.toSequenceString(this);
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                suggestedRecipeIcon.setImageDrawable(CandyUIUtility.getDrawableWithString(selectedFoodIcon, OVEN_01_ALaCarteOven.this, "_b"));
                suggestedRecipeTitle.setText(title+" "+persons);
                suggestedRecipeText.setText(recipeContent);
                step4Container.setVisibility(View.VISIBLE);
                // The start and delay buttons appear together with the summary.
                startDelayContainer.setVisibility(View.VISIBLE);
            }
        });
    }




    //-------------------------->ON FOOD SELECTED
    public void onClickedFood(String code,String iconName){
        selectedFoodType=code;
       selectedFoodIcon=iconName;
        for(CandyOvenSupportedFood curFood:supportedFoodView){
            curFood.setFoodSelected(code);
        }
		nextContainer.setVisibility(View.VISIBLE);

    }

    //-------------------------->ON QUANTITY SELECTED
    public void onClickedQuantity(String qt){
        selectedQuantity=qt;
        for(OvenALaCarteQTS curQt:supportedQTView){
            curQt.setQuantitySelected(qt);
        }
        nextContainer.setVisibility(View.VISIBLE);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row array comes from the adapter. The adapter index is stored so that the adapter
        // can highlight the chosen row.
        String[] itemS=(String[])parent.getItemAtPosition(position);
        recipesAdapter.setSelectedIndex(position);
        selectedRecipe=itemS[0];
        selectedLocalizableRecipe=itemS[1];
        nextContainer.setVisibility(View.VISIBLE);
    }


    //-------------------------->SEND PROGRAM TO OVEN
    private void ssendCommandSequence(int delay){
        if(CandyNetworkUtility.isLocalNetwork(this)||CandyNetworkUtility.isInternetAvailable(this,false)) {
            selectedDelay=delay;
            pd=CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
            pd.show();

            {
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        // After one second the work returns to the UI thread, where the preheat
                        // checkbox is read and the command is enqueued.
                        OVEN_01_ALaCarteOven.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                __sendCommandSequence(selectedDelay);
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onStatusUpdated() {
        updateOvenStatus();
    }

    @Override
    public void onCommandSendSuccessful(JSONObject response,CandyCommand command){
        CandyOvenCommand cmd=(CandyOvenCommand)command;
        if(cmd.stop) {
            configuredOven.updateWithCommand(command);
        }
        else if(cmd.isPreheat) {
            configuredOven.timeProg= CandyOvenCommand.defaultDuration();
            if(configuredOven.needToWakeup) {
                configuredOven.updateWithCommand(command);
            }
            else
            {
                if(pd!=null&&pd.isShowing()){
                    pd.dismiss();
                    pd=null;
                }
                configuredOven.updateWithCommand(command);

                finish();
                overridePendingTransition(0, 0);
            }

        }
        else
        {
            configuredOven.updateWithCommand(command);
           // false because the first step was already sent directly to the oven.
           sendSequenceToServer(false);
            }

        }

    @Override
    public void onCommandSendFailure(Throwable error,JSONObject errorResponse,CandyCommand command) {
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
            pd=null;
        }
    }

    //-------------------------->WHEN APPLIANCE CHANGE STATUS
    @Override
    public void onStatusUpdateFailed(Throwable throwable) {

    }
    @Override
    public void onStatusApplianceChanged(String status){
        // The screen closes when the oven is being searched for or was not found.
        if(status.equals("appliance.status.searching")||status.equals("appliance.status.notfound")){
            finish();
            overridePendingTransition(0, 0);
        }
    }
    //-------------------------->BACK BUTTON
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    //-------------------------->DELAY START FRAGMENT
    private void showDelayFragment() {
        // The picker receives its bounds as strings: a default of 1 hour and 0 minutes, and maxima
        // of 18 hours and 59 minutes.
        delayFragment = new DelayStartFragment();
        Bundle bundle=new Bundle();
        bundle.putString("delay.fragment.default.value.min", "0");
        bundle.putString("delay.fragment.mins.value.max", "59");
        bundle.putString("delay.fragment.default.value.hours", "1");
        bundle.putString("delay.fragment.hours.value.max", "18");
        delayFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.delay_entry_point, delayFragment);
        transaction.commit();
    }
    @Override
    public void onDelayStartCancel() {
        // Restores Back and the summary that were hidden when the picker opened.
        prevContainer.setVisibility(View.VISIBLE);
        removeDelayFragment();
        step4Container.setVisibility(View.VISIBLE);
    }
    //-------------------------->REMOVE DELAY START FRAGMENT
    private void removeDelayFragment() {
        // The null check makes a repeated removal harmless, and clearing the field afterwards
        // keeps that true.
        if(delayFragment!=null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(delayFragment);
            transaction.commit();
            delayFragment=null;
        }
    }
    //-------------------------->ON DELAY START
    @Override
    public void onStartedWithDelay(int h, int m) {
        // The picker's hours and minutes become one minute count; for example, 2 h 15 m gives
        // 2*60+15 = 135.
        removeDelayFragment();
        step4Container.setVisibility(View.VISIBLE);
        sendCommandSequence(h * 60 + m);
    }
	
	//-------------------------->SEND COMMAND TO OVEN

    private void sendCommand(final CandyOvenCommand command){
        // Shows the dialog, waits one second, then runs __sendCommand on the UI thread.
        pd=CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        pd.show();
        {
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    OVEN_01_ALaCarteOven.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            __sendCommand(command);
                        }
                    });
                }
            }, 1000);
        }

    }

    private void __sendCommand(CandyOvenCommand command)
    {
        configuredOven.enqueueCommand(currentCommand);
    }


    /**
     * Used for the delayed start. It needs a local network or internet access, like
     * ssendCommandSequence.
     */
    private void sendCommandSequence(final int delay){
        if(CandyNetworkUtility.isLocalNetwork(this)||CandyNetworkUtility.isInternetAvailable(this,false)) {
            selectedDelay=delay;
            pd=CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
            pd.show();
            {
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        OVEN_01_ALaCarteOven.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                __sendCommandSequence(selectedDelay);
                            }
                        });
                    }
                }, 1000);
            }
        }
    }



    private void __sendCommandSequence(int delay){
        // With preheat checked and a first step that is not grill, a preheat command is sent. A
        // grill first step, or an unchecked box, starts the sequence directly.
        if(preheatCheck.isChecked())
        {
            if(firstCommandIsGrill())
                startSequence(delay);
            else
                startSequenceWithPreheat(delay);
        }
        else
        {
            startSequence(delay);
        }
    }

    /**
     * Returns false when no sequence or no first step exists. Otherwise it maps the first step's
     * program to the oven's equivalent and asks it whether it is grill.
     */
    private boolean firstCommandIsGrill() {
        if(commandsSequence!=null)
        {
            CandyOvenStep firstStep = commandsSequence.get(0);
            if(firstStep!=null){
                CandyOvenProgram program = firstStep.getProgram();
                if( configuredOven.getProgramWithNameOrEquivalent(program).isGrill())
                    return true;
            }
        }
        return false;
    }

    private void startSequence(int delay) {
        // Away from the local network the whole sequence, first step included, goes through the
        // server. On the local network only the first step is enqueued here, and the rest follows
        // through onCommandSendSuccessful.
        if(!CandyNetworkUtility.isLocalNetwork(this))
            sendSequenceToServer(true);
        else
        {
            CandyOvenStep firstStep = commandsSequence.get(0);
            CandyOvenProgram program = firstStep.getProgram();
            program=configuredOven.getProgramWithNameOrEquivalent(program);
            CandyOvenCommand command=new CandyOvenCommand(program);
            command.start=true;
            command.delay=delay;
            command.recipeId=commandsSequence.getRecipeId();
            command.recipeStep=1;
            command.temperature=firstStep.getTemp();
            command.duration=firstStep.getDuration();
            command.isPreheat=false;
            // With more than one step, the first step's duration grows by 3*60 = 180 in
            // getDuration's units; for example, 1200 becomes 1380.
            if(commandsSequence.size()>1)
                command.duration+=3*60;
            configuredOven.enqueueCommand(command);
        }
    }
    private void startSequenceWithPreheat(int delay) {
        // Carries the temperature but no duration and is flagged as a preheat, so success is
        // handled by the preheat branch of onCommandSendSuccessful. It enqueues directly on the
        // oven whatever the network.
        if(commandsSequence!=null)
        {
            CandyOvenStep firstStep = commandsSequence.get(0);
            CandyOvenProgram program = firstStep.getProgram();
            program=configuredOven.getProgramWithNameOrEquivalent(program);
            CandyOvenCommand command=new CandyOvenCommand(program);
            command.start=true;
            command.delay=delay;
            command.temperature=firstStep.getTemp();
            command.recipeId=commandsSequence.getRecipeId();
            command.recipeStep=1;
            command.isPreheat=true;
            configuredOven.enqueueCommand(command);
        }
    }

    private void sendSequenceToServer(final boolean includeFirstStep) {
        // The token is checked first. If it is valid, the sequence is stored on the oven and
        // scheduled with the stored delay; if not, the unauthorized handler runs.
        CandyNetworkUtility.checkToken(this, new Runnable() {
            @Override
            public void run() {
                configuredOven.enqueuedSequence=commandsSequence;
                scheduler.scheduleSequence(commandsSequence, selectedDelay, includeFirstStep, OVEN_01_ALaCarteOven.this,configuredOven);
            }
        }, new Runnable() {
            @Override
            public void run() {
                CandyNetworkUtility.handleUnauthorized(OVEN_01_ALaCarteOven.this);
            }
        });

    }

    @Override
    public void onScheduleSuccessfull() {
        // Off the local network the oven model is updated to show the first step as started. The
        // temperature is the integer value times ten as a string, so 180 becomes "1800", and the
        // recipe id is "ALC_" plus the step's sequence id.
        if(!CandyNetworkUtility.isLocalNetwork(this)) {
            CandyOvenStep firstStep = commandsSequence.get(0);
            CandyOvenProgram program = firstStep.getProgram();
            program = configuredOven.getProgramWithNameOrEquivalent(program);
            CandyOvenCommand command = new CandyOvenCommand(program);
            command.duration = firstStep.getDuration();
            command.temperature = "" + firstStep.getTempAsInt() * 10;
            command.recipeId = "ALC_" + firstStep.alcSequenceId;
            command.recipeStep = 1;
            command.start = true;
            configuredOven.updateWithCommand(command);

            // skipUpdates is raised right after the local update, and reactivateUpdatesAfterDelay
            // is then called to lower it again.
            configuredOven.skipUpdates=true;
            configuredOven.reactivateUpdatesAfterDelay();
            Log.e("oven","skip updates");
        }
        // In both network cases the dialog is dismissed and the screen closes once scheduling has
        // succeeded.
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
            pd=null;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onScheduleFail(Exception e) {
        // On a scheduling failure only the dialog is dismissed, so the screen stays open on the
        // summary.
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
            pd=null;
        }
    }

}
