/*
 * Runs a three-step wizard that picks a dishwasher program from what the user loads and how dirty
 * it is, then starts that program on the shared dishwasher model. Step 1 collects items dropped
 * into a drag-and-drop view, which exists only on non-phone layouts. Step 2 records a soil level
 * from four buttons. Step 3 asks the a-la-carte persistence access for a selector position and
 * soil string, matches them against the dishwasher's programs, and builds one option cell per
 * program option. The step counter and soilLevel are shared by the click handler and
 * updateViewForStep, which shows containers and the Next control. Starting, directly or through
 * the delay fragment, enqueues a command; its success callback stores favourite options and closes
 * the activity.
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

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.DishWasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyDishDroppableInterface;
import it.pelralix.core.customviews.CandyDishDroppableView;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CellDishWasherOption;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.common.CandyDishWasherFavourite;
import it.pelralix.core.models.common.CandyDroppableItem;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.CandyDishWasherALaCarteAccess;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is its own click listener, option delegate, command and status callback,
 * delay-fragment listener and drop delegate, so every user and appliance event ends up in one of
 * its methods. Command results arrive only while it is registered with the dishwasher, between
 * onResume and onStop.
 */
public class DISH_01_ALaCarteDishWasher extends CandyFragmentActivity implements View.OnClickListener, CandyOptionDelegate, CandyApplianceCommandsExecutionInterface,CandyApplianceStatusUpdateInterface,CandyFragmentDelayInterface, CandyDishDroppableInterface {

    /**
     * Values for step: updateViewForStep shows the container whose index equals step, and Back and
     * Next move step by one, so these must stay consecutive from 0. Back compares step with a
     * literal 0, which matches STEP_1_SELECT_ITEMS.
     */
    public static int STEP_1_SELECT_ITEMS = 0;
    public static int STEP_2_SELECT_DIRTY_LEVEL = 1;
    public static int STEP_3_SELECT_PARAMETERS = 2;



    //__________________WIDGETS
    private View step1Container;
    private TextView txtStep1Title;
    private View step2Container;
    private LinearLayout dirty1Container;
    private LinearLayout dirty2Container;
    private LinearLayout dirty3Container;
    private LinearLayout dirty4Container;
    private TextView txtStep2Title;
    private View step3Container;
    private View paramsContainer;
    private TextView txtStep3Title;    
    private ImageView iconProgram;
    private TextView txtProgramCode;
    private TextView txtProgramName;
    private TextView txtProgramDescr;
    private LinearLayout optionsContainer;
    private ImageButton imageButtonStart;
    private ImageButton imageButtonDelay;
    private ImageButton imageButtonBack;
    private ImageButton imageButtonNext;
    private TextView txtBack;
    private TextView txtNext;
    private TextView tempMessContainer;
    private TextView textButtonStart;
    private TextView textButtonDelay;
    private ImageButton imageButtonDirty1;
    private ImageButton imageButtonDirty2;
    private ImageButton imageButtonDirty3;
    private ImageButton imageButtonDirty4;

    private TextView textDirty1;
    private TextView textDirty2;
    private TextView textDirty3;
    private TextView textDirty4;

    protected View nextContainer;

    //---------------------
    private ProgressDialog pd;
    private CandyDishWasher dishwasher;
    private DelayStartFragment delayFragment;

    /**
     * Starts at 0, the item step, because int fields default to zero. Next is hidden at the last
     * step, so through the UI step stays within 0 to 2.
     */
    private int step;

    private Timer messHidingTimer;
    /**
     * Program chosen in step 3. It is null until getProgram finds a match, and getCommand and
     * setFav read its fields.
     */
    CandyDishWasherProgram prog=null;
    private ImageButton imageButtonSetFav;
    /**
     * One cell per entry of optionsForProgram, in the same order, so the optIndex passed to
     * onSelectedOption indexes both lists. It is rebuilt by updateOptions each time a program
     * loads.
     */
    private ArrayList<CellDishWasherOption> cellOptions;
    private ArrayList<HashMap<String, Object>> optionsForProgram;
    private CandyDishDroppableView dragDropDishwasher;

    private LinearLayout scrollAppliance;


    /**
     * True when a stored favourite exists for the loaded program's selector position on this
     * appliance. currentFav holds that favourite, or the one just added, and is null otherwise.
     */
    private boolean programIsFav; ;
    private CandyFavourite currentFav;

    private ImageView imageFav;

    /**
     * -1 means no soil level chosen yet; step 2 hides Next while it is -1. The four soil buttons
     * set 1 to 4, and the value is passed unchanged to the program lookup.
     */
    int soilLevel=-1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_dishwasher_01_alacarte);

        // Shared dishwasher instance from the data manager; the delegates registered on it here
        // must be removed again in onStop.
        dishwasher  = Utility.getSharedDataManager(this).getDishWasher();

        initUI();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_dishwasher_alacarte_whatsinside");
    }
    
    @Override
    protected void onResume() {
        super.onResume();  
        // Registered on resume and removed on stop, so command and status callbacks reach the
        // activity only while it is in the foreground.
        dishwasher.registerCommandsExecutionDelegate(this);
        dishwasher.registerStatusDelegate(this);
        dishwasher.registerStatusDelegate(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();  
        dishwasher.deregisterCommandsExecutionDelegate(this);
        dishwasher.deregisterStatusDelegate(this);
        dishwasher.deregisterStatusDelegate(this);
    }
    
   
    /**
     * Looks up and styles every widget and attaches click listeners. Only non-phone layouts get
     * the strip of other appliances and the drag-and-drop view; on phones dragDropDishwasher stays
     * null, which updateViewForStep and shelvesChanged check before reading the item list.
     */
    protected void initUI() {
        boolean bIsPhone = Utility.isPhone(this);
        if (!bIsPhone) {
            /** Adds the views of the other configured appliances **/
            this.scrollAppliance = (LinearLayout)this.findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
            List<CandyApplianceView> appliancesViews = CandyUIUtility.getInactiveAppliancesViews(CandyDataManager.configuredAppliances,"dishwasher", this);
            Iterator<CandyApplianceView> it = appliancesViews.iterator();
            while (it.hasNext()) {
                CandyApplianceView qView = it.next();
                this.scrollAppliance.addView(qView);
            }
            CandyUIUtility.hideScrollbar((HorizontalScrollView)findViewById(R.id.activity_dishwasher_01_quickstart_scroll_appliances));

            //***** IMPORTANT ****//
            //We have to wait until the LinearLayout finishes the creation of the cells in order to calculate sizes/paddings/crops.
            scrollAppliance.post(new Runnable() {
                @Override
                public void run(){
                    CandyUIUtility.adjustAppliancesView(scrollAppliance, DISH_01_ALaCarteDishWasher.this);
                }
            });
        }
        
        this.imageButtonBack     = (ImageButton)findViewById(R.id.activity_dishwasher_01_quickstart_imagebutton_back);
        this.imageButtonBack.setOnClickListener(this);
        this.txtBack = (TextView) this.findViewById(R.id.activity_dishwasher_01_quickstart_text_back);
        CandyUIUtility.setFontBackButton(txtBack, this);
       
        this.nextContainer = this.findViewById(R.id.activity_dishwasher_01_quickstart_next_container);

        this.imageButtonNext   = (ImageButton)findViewById(R.id.activity_dishwasher_01_quickstart_imagebutton_next);
        this.imageButtonNext.setOnClickListener(this);
        this.txtNext= (TextView) this.findViewById(R.id.activity_dishwasher_01_quickstart_text_next);
        CandyUIUtility.setFontBackButton(txtNext, this);

        this.step1Container = this.findViewById(R.id.activity_dishwasher_01_step1_container);
        this.txtStep1Title = (TextView) findViewById(R.id.activity_dishwasher_01_alacarte_step1_txt_title);
        CandyUIUtility.setFontCrosbell(txtStep1Title,this);

        if (!bIsPhone) {
            // Setting the delegate routes drops from this view to onItemDropped and rejected drops
            // to onItemNotDroppable.
            dragDropDishwasher =((CandyDishDroppableView)findViewById(R.id.activity_dishwasher_01_alacarte_step1_dragdrop_dish));
            dragDropDishwasher.delegate=this;
        }

        this.step2Container = this.findViewById(R.id.activity_dishwasher_01_step2_container);
        this.dirty1Container  = (LinearLayout)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty1_container);
        this.dirty2Container  = (LinearLayout)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty2_container);
        this.dirty3Container  = (LinearLayout)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty3_container);
        this.dirty4Container  = (LinearLayout)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty4_container);
        this.txtStep2Title = (TextView) findViewById(R.id.activity_dishwasher_01_alacarte_step2_txt_title);
        CandyUIUtility.setFontCrosbell(txtStep2Title, this);


        this.imageButtonDirty1   = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty1_imagebutton);
        this.imageButtonDirty1.setOnClickListener(this);
        this.textDirty1 = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty1_text);
        CandyUIUtility.setFontCrosbell(textDirty1, this);

        this.imageButtonDirty2   = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty2_imagebutton);
        this.imageButtonDirty2.setOnClickListener(this);
        this.textDirty2 = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty2_text);
        CandyUIUtility.setFontCrosbell(textDirty2, this);

        this.imageButtonDirty3   = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty3_imagebutton);
        this.imageButtonDirty3.setOnClickListener(this);
        this.textDirty3 = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty3_text);
        CandyUIUtility.setFontCrosbell(textDirty3, this);

        this.imageButtonDirty4   = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty4_imagebutton);
        this.imageButtonDirty4.setOnClickListener(this);
        this.textDirty4 = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_step2_dirty4_text);
        CandyUIUtility.setFontCrosbell(textDirty4, this);


        this.step3Container = this.findViewById(R.id.activity_dishwasher_01_step3_container);
        txtStep3Title = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_step3_txt_title);
        CandyUIUtility.setFontCrosbell(txtStep3Title, this);

        this.txtProgramCode = (TextView)findViewById(R.id.activity_dishwasher_01_favorites_parameter_programcode);
        CandyUIUtility.setFontCrosbell(txtProgramCode, this);

        this.iconProgram = (ImageView)findViewById(R.id.activity_dishwasher_01_favorites_parameter_programicon);
        this.txtProgramName = (TextView)findViewById(R.id.activity_dishwasher_01_txt_selected_program_name);
        CandyUIUtility.setFontCrosbell(txtProgramName,this);
        this.txtProgramDescr = (TextView)findViewById(R.id.activity_dishwasher_01_txt_selected_program_description);
        CandyUIUtility.setFontCrosbell(txtProgramDescr,this);
        this.optionsContainer = (LinearLayout)findViewById(R.id.activity_dishwasher_01_options_container);
        
        this.imageButtonStart = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_startbutton);
        this.imageButtonStart.setOnClickListener(this);
        this.textButtonStart = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_startbutton_text);
        CandyUIUtility.setFontCrosbell(textButtonStart, this);
       
        this.imageButtonDelay = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_delaybutton);
        this.imageButtonDelay.setOnClickListener(this);
        this.textButtonDelay = (TextView)findViewById(R.id.activity_dishwasher_01_alacarte_delaytext);
        CandyUIUtility.setFontCrosbell(textButtonDelay, this);
       
        this.imageButtonSetFav = (ImageButton)findViewById(R.id.activity_dishwasher_01_alacarte_step4_isfavbutton);
        this.imageButtonSetFav.setOnClickListener(this);
        this.imageFav = (ImageView)findViewById(R.id.activity_dishwasher_01_alacarte_step4_isfavimage);

        this.tempMessContainer =(TextView) findViewById(R.id.activity_dishwasher_01_alacarte_step1_drop_error_message);
        CandyUIUtility.setFontCrosbell(tempMessContainer, this);

    }
    

    @Override
    public void onClick(View v) {
        
        // On the first step Back closes the activity with no transition animation; on any later
        // step it moves back one step. soilLevel is not reset, so returning to step 2 keeps the
        // earlier choice and Next stays visible.
        if (v == this.imageButtonBack) {
            if (this.step == 0) {
                finish();
                overridePendingTransition(0, 0);
            }else{
                this.step --;
                updateViewForStep();
            }
        }
        else if (v == this.imageButtonNext) {
            // Moving from step 2 to step 3 starts the program lookup in updateViewForStep.
            this.step++;
            updateViewForStep();
        }
        else if (v== this.imageButtonStart) {
            // Starts at once: the command built by getCommand has start set and no delay.
            this.sendCommand(getCommand());
        }
        else if (v==this.imageButtonDelay) {
            CandyAnalyticsManager.getInstance().logPage("_dishwasher_alacarte_delay");
            // The parameters step is hidden while the delay fragment is shown; removeDelayFragment
            // makes it visible again whether the user starts or cancels.
            step3Container.setVisibility(View.GONE);
            showDelayFragment();
        }
        else if (v==this.imageButtonDirty1) {
            // The chosen soil level is drawn fully opaque and the other three at half alpha. The
            // refresh that follows shows Next now that soilLevel is no longer -1.
            soilLevel = 1;
            CandyUIUtility.setAlphaMultipleLinearLayout(1.0f, this.dirty1Container);
            CandyUIUtility.setAlphaMultipleLinearLayout(0.5f, this.dirty2Container, this.dirty3Container, this.dirty4Container);
            updateViewForStep();
        }
        else if (v==this.imageButtonDirty2) {
            soilLevel = 2;
            CandyUIUtility.setAlphaMultipleLinearLayout(1.0f, this.dirty2Container);
            CandyUIUtility.setAlphaMultipleLinearLayout(0.5f, this.dirty1Container, this.dirty3Container, this.dirty4Container);
            updateViewForStep();
        }
        else if (v==this.imageButtonDirty3) {
            soilLevel = 3;
            CandyUIUtility.setAlphaMultipleLinearLayout(1.0f, this.dirty3Container);
            CandyUIUtility.setAlphaMultipleLinearLayout(0.5f, this.dirty1Container, this.dirty2Container, this.dirty4Container);
            updateViewForStep();
        }
        else if (v==this.imageButtonDirty4) {
            soilLevel = 4;
            CandyUIUtility.setAlphaMultipleLinearLayout(1.0f, this.dirty4Container);
            CandyUIUtility.setAlphaMultipleLinearLayout(0.5f, this.dirty1Container, this.dirty2Container, this.dirty3Container);
            updateViewForStep();
        }
        else if (v== this.imageButtonSetFav) {
            // Toggles: a program that is already a favourite is removed, otherwise it is added.
            setFav(!programIsFav);
        }
    }

    /**
     * Reads fields of prog, so it relies on a program having been loaded in step 3. Adding builds
     * a favourite from the program and the currently selected options and stores it. Removing
     * builds a favourite holding only the selector position and appliance id, which the
     * persistence layer uses to find the stored entry.
     */
    private void setFav(boolean addFav) {
        if (addFav) {
            currentFav = new CandyDishWasherFavourite();
            currentFav.setProgram(prog);
            currentFav.setProgramSelector(prog.selectorPosition);
            currentFav.setPosition(prog.position);
            currentFav.setName(prog.name);
            currentFav.type="2";
            currentFav.setAddedAt(DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
            // The stored parameters come from selectedOptionsBitmask, so the option with bitmask
            // 16 is never saved into a favourite.
            String params = CandyDishWasher.getStringParameterFrom(selectedOptionsBitmask());
            currentFav.setStrParameters(params);
            currentFav.setApplianceId(dishwasher.uid);
            Persistence.addFavourite(currentFav,this.getApplicationContext());

            programIsFav =true;
            updateFavButton();
        } else {
            int programSelectorPos = prog.selectorPosition;
            CandyDishWasherFavourite fav = new CandyDishWasherFavourite();
            fav.setProgramSelector(programSelectorPos);
            fav.setApplianceId(dishwasher.uid);
            Persistence.removeFavourite(fav,this);

            programIsFav=false;
            currentFav =null;
            updateFavButton();
        }
    }

    /**
     * Swaps the button background and star icon to match programIsFav; call it after every change
     * to that flag.
     */
    private void updateFavButton() {
        if (programIsFav) {
            imageButtonSetFav.setImageDrawable(getResources().getDrawable(R.drawable.detail_button_standard_on));
            imageFav.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_b));
        }else{
            imageButtonSetFav.setImageDrawable(getResources().getDrawable(R.drawable.detail_button_standard_off));
            imageFav.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_w));
        }
    }

    /**
     * Shows only the container for the current step and decides whether Next is visible. Moving to
     * step 3 also starts the program lookup.
     */
    private void updateViewForStep() {

        step1Container.setVisibility(step==STEP_1_SELECT_ITEMS ?  View.VISIBLE : View.GONE );
        step2Container.setVisibility(step==STEP_2_SELECT_DIRTY_LEVEL ?  View.VISIBLE: View.GONE );
        // Both branches give GONE, so the parameters container is shown later, by programLoaded
        // once a program is found or by removeDelayFragment.
        step3Container.setVisibility(step==STEP_3_SELECT_PARAMETERS ?  View.GONE : View.GONE );

        if (STEP_1_SELECT_ITEMS==this.step) {
            CandyAnalyticsManager.getInstance().logPage("_dishwasher_alacarte_whatsinside");
            // On phones dragDropDishwasher is null, so Next is always visible on the first step;
            // elsewhere it needs at least one dropped item.
            if (dragDropDishwasher!=null && getModelContainer().size()==0)
                nextContainer.setVisibility(View.GONE);
            else
                nextContainer.setVisibility(View.VISIBLE);

        } else if (STEP_2_SELECT_DIRTY_LEVEL==this.step) {
              CandyAnalyticsManager.getInstance().logPage("_dishwasher_alacarte_howdirty");
              if (soilLevel==-1)
                nextContainer.setVisibility(View.GONE);
            else
                nextContainer.setVisibility(View.VISIBLE);
        } else if (STEP_3_SELECT_PARAMETERS==this.step) {
            CandyAnalyticsManager.getInstance().logPage("_dishwasher_alacarte_program");
            nextContainer.setVisibility(View.GONE);
            // A progress dialog is shown, then after 500 ms getProgram runs on the Timer's
            // background thread and hands its UI work back through runOnUiThread. The task cancels
            // its Timer after one run so the timer thread ends.
            pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
            pd.show();
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    getProgram();
                    t.cancel();
                }
            }, 500);
        }
    }

    
    /**
     * The progress dialog opened here is closed by onCommandSendSuccessful or onCommandSendFailure
     * when the dishwasher reports the command result.
     */
    private void sendCommand(CandyDishWasherCommand command) {
        pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        pd.show();
        dishwasher.enqueueCommand(command);
    }

    /**
     * Packs the loaded program with the selected options. For example, selected cells with
     * bitmasks 1, 4 and 16 give optionMask 5, and openDoor true when the appliance supports it.
     * Without that support openDoor is left untouched and the 16 option is still kept out of the
     * mask.
     */
    private CandyDishWasherCommand getCommand() {
        //At This point we got a program selected, with his options
        CandyDishWasherCommand command = new CandyDishWasherCommand(this.prog);
        command.optionMask = selectedOptionsBitmask();

        if (dishwasher.isOpenDoorSupported())
            command.openDoor = openDoorSelected();
        command.start = true;
        return command;
    }

    /**
     * True when any selected cell carries bitmask 16, the option the command sends as openDoor.
     */
    private boolean openDoorSelected() {
        Iterator<CellDishWasherOption> it = this.cellOptions.iterator();
        while (it.hasNext()) {
            CellDishWasherOption cellOpt = it.next();
            if (cellOpt.optionSelected) {
                int optVal = cellOpt.getBitmaskValue();
                if (optVal == 16) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Adds the bitmask values of the selected cells except 16. For example, cells 2, 8 and 16
     * selected give 10. With distinct single-bit values the sum equals their bitwise OR; an empty
     * selection gives 0.
     */
    private int selectedOptionsBitmask() {

        int selectedOpt=0;
        Iterator<CellDishWasherOption> it = this.cellOptions.iterator();
        while (it.hasNext()) {
            CellDishWasherOption cellOpt = it.next();
            if (cellOpt.optionSelected) {
                int optVal = cellOpt.getBitmaskValue();
                // the option with value 16 is sent as openDoor, not in the mask
                if (optVal==16) continue;
                selectedOpt +=optVal;
            }
        }
        return selectedOpt;
    }
    

    
    /**
     * On success the dialog is hidden, shouldHideETA is reset to 0 and the model is updated from
     * the sent command. After 200 ms updateFav runs on a timer thread, storing favourite options
     * and closing the screen.
     */
    @Override
    public void onCommandSendSuccessful(JSONObject jsonResponse, CandyCommand command) {
        CandyUIUtility.hideWaitProgress(this, this.pd);
        this.pd = null;
        dishwasher.shouldHideETA=0;
        dishwasher.updateWithCommand(command);

        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                updateFav();
                t.cancel();
            }
        }, 200);

    }

    /**
     * Runs on the Timer's thread, so the persistence calls happen off the UI thread while finish
     * is posted back to it. Only an existing favourite gets its parameters rewritten, because the
     * user may have changed options after loading it.
     */
    private void updateFav() {
        if (currentFav!=null) {
            //options may have changed: update fav params
            String params = CandyDishWasher.getStringParameterFrom(selectedOptionsBitmask());
            currentFav.setStrParameters(params);

            Persistence.updateFavoriteParams(currentFav,this);
            CandyDataManager.updateWasherFavsTimestamp(this);
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Closes the progress dialog if it is still showing. A remote stop shows a popup with the
     * remaining stop seconds; a draining state is handled by the dishwasher helper. Any other
     * error ends here with no message and the screen left as it was.
     */
    @Override
    public void onCommandSendFailure(Throwable error, JSONObject errorResponse, CandyCommand command) {
        if (this.pd != null && this.pd.isShowing()){
            this.pd.dismiss();
            this.pd = null;
        }

        if (error instanceof DishWasherRemotelyStoppedException) {
            int dishwStoppedSeconds = dishwasher.getRemainingStopTime();
            CandyUIUtility.showRemotelyStoppedDishWasherPopup(dishwStoppedSeconds, this);
            return;
        }

        if (CandyDishWasher.onDishwasherIsDraining(errorResponse,this))
            return;
    }


    /**
     * Builds the same command as the start button and adds the delay chosen in the fragment. The
     * fragment is removed before sending, so step 3 and Back are visible again behind the progress
     * dialog.
     */
    @Override
    public void onStartedWithDelay(int delay, int delayIndex) {
        
        CandyDishWasherCommand c = getCommand();
        c.delay = delay;
        removeDelayFragment();
        
        this.sendCommand(c);
    }
    
    @Override
    public void onDelayStartCancel() {
        this.removeDelayFragment();
    }
    
    /**
     * Sets the fragment's arguments: the hide-minutes key, a default of 0 hours, and hours bounded
     * from 0 to 23, plus an economic threshold. Back is hidden while the fragment shows, so the
     * user leaves it through its start or cancel callbacks.
     */
    private void showDelayFragment() {
        delayFragment = new DelayStartFragment();
        Bundle b = new Bundle();
        b.putString("delay.fragment.hide.mins", "");
        b.putString("delay.fragment.default.value.hours", "0");          
        b.putString("delay.fragment.hours.value.max", "23");
        b.putString("delay.fragment.hours.value.min", "0");
        b.putInt("delay.fragment.economicthreshold", 26 );
        delayFragment.setArguments(b);
        
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.delay_entry_point, this.delayFragment);
        ft.commit();
        
        this.imageButtonBack.setVisibility(View.GONE);
        this.txtBack.setVisibility(View.GONE);
    }
    
    /**
     * Restores step 3 and Back first, then removes the fragment only if one is attached, so it can
     * be called again with no effect on the fragment.
     */
    private void removeDelayFragment() {
        step3Container.setVisibility(View.VISIBLE);
        this.imageButtonBack.setVisibility(View.VISIBLE);
        this.txtBack.setVisibility(View.VISIBLE);
        
        if (delayFragment!=null)
        {            
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.remove(this.delayFragment);
            ft.commit();        
            delayFragment = null; 
        }   
    }


    /**
     * Enforces mutual exclusions before toggling the tapped cell. For each exclusion mask that
     * overlaps the tapped option's bitmask, every other cell whose bitmask also overlaps it is
     * deselected. For example, exclusions [6] with option 2 tapped deselect the cell with bitmask
     * 4. Rivals are cleared even when the tap deselects the tapped cell.
     */
    @Override
    public void onSelectedOption(HashMap<String, Object> option, int optIndex) {
        //Here we got the option selected, we must update the options

        CellDishWasherOption cellSel = this.cellOptions.get(optIndex);

        //deselect the other options that are mutually exclusive with the selected one
        ArrayList<Integer> mutualExclusions = dishwasher.getOptionsExclusions();
        Iterator<Integer> extItr =mutualExclusions.iterator();
        while (extItr.hasNext()) {
            Integer extBitm = extItr.next();
            if ((extBitm & (Integer) option.get("bitmask"))> 0) {
                Iterator<CellDishWasherOption> itt = this.cellOptions.iterator();
                while (itt.hasNext()) {
                    CellDishWasherOption cell = itt.next();
                    if (cell == cellSel) continue;
                    int cellBitm = (Integer) cell.dictDef.get("bitmask");
                    if ((extBitm & cellBitm)> 0) {
                        cell.setSelected(false);
                    }
                }
            }
        }
        cellSel.setSelected(!cellSel.getSelected());

    }
        

    /**
     * Status updates need no reaction on this screen, so both status callbacks are empty.
     */
    @Override
    public void onStatusUpdated() {

    }

    @Override
    public void onStatusUpdateFailed(Throwable e) {

    }

    /**
     * A rejected drop shows the temporary error message, which hides itself after three seconds.
     */
    @Override
    public void onItemNotDroppable(CandyDroppableItem nonDroppedItem) {
        showMessage();
    }

    @Override
    public void onItemDropped() {
        shelvesChanged();
    }

    /**
     * Next appears once at least one item is in the dishwasher and otherwise becomes INVISIBLE,
     * keeping its layout space, unlike the GONE used in updateViewForStep.
     */
    private void shelvesChanged() {
        //More then zero items avalaible?
        if ((dragDropDishwasher!=null) && (getModelContainer().size()>0)) {
            this.nextContainer.setVisibility(View.VISIBLE);
        }
        else
            this.nextContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the Timer's background thread. The lookup must return exactly two strings: a
     * selector position, from which P, -, + and spaces are stripped before parsing (for example
     * "P-3 " becomes "3"), and a soil value with spaces stripped. Any other result, or no matching
     * program, shows the not-found popup.
     */
    private void getProgram() {
        String[] selectedprog = CandyDishWasherALaCarteAccess.getProgramForItemsAndSoil(this.getModelContainer(),soilLevel,this);
        if ((selectedprog==null) || (selectedprog.length!=2) ) {
            runOnUiThread(new Runnable() {
                public void run() {
                    CandyUIUtility.hideWaitProgress(DISH_01_ALaCarteDishWasher.this, pd);
                    programNotFound();
                }
            });
            return;
        }

        String selectedPos  = selectedprog[0].replace("P","").replace("-","")   .replace("+","").replace(" ","");
        String selectedSoil = selectedprog[1].replace(" ","");

        this.prog = getProgramWithSelectorPosAndSoil(CandyStringUtility.intValue(selectedPos),selectedSoil);

        // The favourite is found by selector position and appliance id only, so any favourite
        // stored for that selector marks the program as a favourite.
        this.currentFav = (this.prog != null) ? Persistence.getFav(this.prog.selectorPosition, dishwasher.uid, this) : null;
        programIsFav =(currentFav!=null);


        runOnUiThread(new Runnable() {
            public void run() {
                CandyUIUtility.hideWaitProgress(DISH_01_ALaCarteDishWasher.this, pd);
                if (prog !=null)
                    programLoaded();
                else
                    programNotFound();
            }
        });
    }

    /**
     * Dereferences dragDropDishwasher, which initUI sets only on non-phone layouts. Being
     * protected, it can be overridden by a subclass to supply items another way.
     */
    protected ArrayList<String> getModelContainer() {
        return dragDropDishwasher.getItemsInDishwash();
    }

    /**
     * Returns the first program in dishwasher.programs whose selector position equals selectorPos
     * and whose default soil level equals soil exactly, or null when none does. Each element is
     * cast to the dishwasher program type.
     */
    private CandyDishWasherProgram getProgramWithSelectorPosAndSoil(int selectorPos, String soil){
        CandyDishWasherProgram selectedProg=null;
        Iterator<CandyProgram> itProg= dishwasher.programs.iterator();

        while(itProg.hasNext()){
            CandyDishWasherProgram currentProg =(CandyDishWasherProgram) itProg.next();
            int currentSelector = currentProg.selectorPosition;
            String defaultSelector = currentProg.defaultSoilLevel;
            if ((currentSelector == selectorPos) && (soil.equals(defaultSelector))){
                selectedProg=currentProg;
                break;
            }
        }

        return selectedProg;
    }

    /**
     * After the popup is dismissed, a simulated Back press returns from step 3 to the soil step so
     * the user can change the inputs.
     */
    private void  programNotFound() {
        CandyUIUtility.showNaivePopup("Candy simply-Fi", "No program found that matches yor request", "OK", this,new Runnable() {
            @Override
            public void run() {
                onClick(imageButtonBack);
            }
        });
    }


    /**
     * Runs on the UI thread. It fills in the program code, icon, name and description, shows the
     * parameters container and rebuilds the option cells. For a favourite it then selects the
     * options stored in the favourite's parameter string.
     */
    private void programLoaded() {
        updateFavButton();


        String programCode = prog.code();
        String programName =CandyStringUtility.localizedPrograName(prog, dishwasher, this);
        String programDesc= CandyStringUtility.localizedPrograName(prog.description,this);
        String iconName = prog.getIconName("b");
        
        this.txtProgramCode.setText(programCode);
        this.iconProgram.setImageDrawable(CandyUIUtility.getDrawableWithString(iconName,this,""));
        this.txtProgramName.setText(programName);
        this.txtProgramDescr.setText(programDesc);


        //______________________________________________Options
        this.step3Container.setVisibility(View.VISIBLE);
        
        this.optionsForProgram = dishwasher.getOptionsForProgram(prog);
        this.updateOptions();


        if (programIsFav) {
            // Each cell whose bitmask shares a bit with the saved mask is selected. For example, a
            // mask of 5 selects cells 1 and 4. A mask of 0 or less leaves every cell as built.
            int optionsMask = CandyWasher.getFavedOptFromParams(currentFav.getStrParameters());
            if (optionsMask>0) {
                int mask =CandyStringUtility.intValue(""+optionsMask);
                Iterator<CellDishWasherOption> itOpt =cellOptions.iterator();
                while (itOpt.hasNext()) {
                    CellDishWasherOption cell=itOpt.next();
                    int optMask = (Integer) cell.dictDef.get("bitmask");
                    if ((optMask & mask)>0)
                        cell.setSelected(true);
                }
            }
        }
    }

    /**
     * Drops the previous cells and their views before building one cell per option definition.
     * Each cell gets its list index, which later comes back as optIndex in onSelectedOption.
     */
    private void updateOptions() {
        
        if (this.cellOptions!=null) {
            this.cellOptions.clear();
            this.cellOptions = null;

            this.optionsContainer.removeAllViews();
        }
        this.cellOptions = new ArrayList<CellDishWasherOption>();

        int optIndex=0;
        Iterator<HashMap<String, Object>> it=  this.optionsForProgram.iterator();
        while (it.hasNext()) {
            HashMap<String, Object> aDictDef = it.next();
            
            CellDishWasherOption cell = new CellDishWasherOption(this);
            cell.init(aDictDef, optIndex);
            cell.delegate=this;
            this.cellOptions.add(cell);
            this.appendToOptionContainer(cell);
            optIndex ++;
        }
    }
    

    private void appendToOptionContainer(CellDishWasherOption cell) {
        this.optionsContainer.addView(cell);

    }

    /**
     * Shows the drop error message and schedules it to be hidden.
     */
    protected void showMessage() {

        tempMessContainer.setVisibility(View.VISIBLE);
        startHidingTimer();
    }

    /**
     * Any pending hide is cancelled first, so repeated rejected drops restart the three-second
     * countdown instead of stacking timers.
     */
    public void startHidingTimer() {
        stopHidingTimer();
        // Each restart creates a new non-daemon Timer thread; stopHidingTimer cancels it so the
        // thread ends.
        messHidingTimer = new Timer("hiding-timer", false);
        messHidingTimer.schedule(new MessageHiderTimerTask(), 3000);
    }
    
    public void stopHidingTimer() {
        if (messHidingTimer!=null) {
        messHidingTimer.cancel();
        messHidingTimer = null;
        }
    }

    /**
     * The system back key always closes the activity, whatever the step, while the on-screen Back
     * moves back one step.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs on the Timer's thread, so the visibility change is posted to the UI thread, where view
     * changes must happen.
     */
    private class MessageHiderTimerTask extends TimerTask
    {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    tempMessContainer.setVisibility(View.INVISIBLE);
                }
            });            
        }
    }


}
