/*
 * Runs the screen where the user builds multi-step oven favourites and starts a saved one on the
 * configured oven. The user picks a program from the grid and sets a temperature or grill level
 * plus hours and minutes, and each press of the add button appends one step to the draft in
 * currentFav; the finish button saves the draft through favManager. favManager and scheduler are
 * created on the UI thread one second after onCreate. The manager's onFavouritesReady callback
 * then binds the horizontal favourites list and hides the wait dialog. Selecting a favourite
 * starts it: in demo mode the oven model is updated directly, on a local network the first step is
 * sent through the oven and the rest are scheduled with the server in onCommandSendSuccessful, and
 * otherwise every step is scheduled with the server. onScheduleSuccessfull then closes the screen.
 */
package it.pelralix.core.activities.appliances.oven;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.OvenProgramForFavoritesAdapterList;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyServerScheduleInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyHorizontalListview;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CandyThermometerInterface;
import it.pelralix.core.customviews.CandyThermometerView;
import it.pelralix.core.customviews.OvenFavGrillLevelView;
import it.pelralix.core.customviews.OvenFavoriteCellAdapter;
import it.pelralix.core.customviews.OvenFavoriteCellInterface;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.interfaces.CandyOvenFavInterface;
import it.pelralix.core.interfaces.CandyOvenFavoriteChangesInterface;
import it.pelralix.core.interfaces.OvenProgramCellInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenFavouritesManager;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.programs.CandyOvenProgram;
import it.pelralix.core.models.programs.CandyProgram;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is the delegate for the grid, thermometer, steppers, favourite cells, the oven's
 * status and command callbacks, the server scheduler and the favourites manager, so most of its
 * methods are entry points called from those objects.
 */
public class OVEN_03_FavoritesOven extends CandyActivity implements View.OnClickListener, OvenProgramCellInterface,
    CandyThermometerInterface, CandyStepperInterface, CandyOvenFavInterface, AdapterView.OnItemClickListener, View.OnFocusChangeListener, OvenFavoriteCellInterface,
    CandyApplianceCommandsExecutionInterface, CandyServerScheduleInterface, CandyApplianceStatusUpdateInterface, CandyApplianceFoundStatusInterface, CandyFragmentDelayInterface, CandyOvenFavoriteChangesInterface
{
    // top buttons
    private ImageButton backButton;
    private TextView backText;
    private ImageButton nextButton;
    private View nextButtonContainer;

    // scroller appliances
    private LinearLayout scrollAppliance;

    // grid programs
    private GridView programGridView;
    /**
     * The adapter's currentProgram holds the selected program's name, which drives the grid
     * highlight; setSelected sets it and closePanel clears it.
     */
    private OvenProgramForFavoritesAdapterList gridAdapter;
    private TextView txtGridTitle;
    /**
     * Holds the oven's sorted programs, minus one pyro program when CandyApplication.isRosieres is
     * true; both the grid adapter and CustomAdapter read this list.
     */
    protected ArrayList<CandyOvenProgram> model;
    protected Drawable selectedButton;
    protected Drawable unselectedButton;

    // quickstart panel
    CandyThermometerView therm;
    protected LinearLayout temperatureStepsContainer;
    /**
     * Holds one grill level view per temperature step of the current program, in the same order,
     * so temperatureStepSelected indexes both this list and currentProgram.temperatureSteps.
     */
    protected ArrayList<OvenFavGrillLevelView> stepsContainer = new ArrayList<OvenFavGrillLevelView>();
    private TextView txtTempTitle;

    // step panel
    protected CandyStepperView stepperHR;
    private TextView lblHR;
    protected CandyStepperView stepperMIN;
    private TextView lblMN;
    private ImageButton buttonAdd;
    private TextView textAdd;
    private ImageButton buttonFinish;
    private TextView textFinish;
    private TextView txtStepTitle;
    protected TextView txtStepsDescr;

    // Favorites Panel
    protected CandyHorizontalListview mListView;
    private View favListContainer;
    private View favEditorContainer;
    private EditText txtProgramName;
    private ImageButton editImageButton;
    private Button editButton;
    private ImageButton quitEditButton;
    private ImageButton addImageButton;
    private Button addButton;

    // collected data
    protected CandyOvenProgram currentProgram;
    /**
     * Set to -1 when no grill level is chosen; setSelected and closePanel reset it to that value.
     */
    protected int temperatureStepSelected;
    /**
     * Holds the thermometer value used for "t:" step data; setSelected seeds it with the program
     * default, so an untouched thermometer still yields a value.
     */
    protected int temperature;
    /**
     * Kept in step with stepperHR through onChangedValue; isValidData rejects a step when both
     * this and mins are 0.
     */
    protected int hours;
    /**
     * Starts at 5 to match stepperMIN's starting value, because the field only changes when the
     * stepper reports a change.
     */
    protected int mins;
    private CandyOven configuredOven;
    private TextView lblSelProgram;
    protected OvenFavoriteCellAdapter favouritesAdapter;
    /**
     * Wait dialog shared by the initial favourites load and by starting a favourite; each
     * completion or failure path dismisses it and sets it to null.
     */
    private ProgressDialog pd;
    /**
     * Shown between onFavoritesChangeStarted and onFavoritesChangeComplete while favourites
     * synchronise.
     */
    private ProgressDialog pdSynch;
    protected TextView txtNoFavs;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oven_03_favorites);
        configuredOven = Utility.getSharedDataManager(this).getOven();
        // The program list is needed before initUI, which builds the grid adapter on it.
        model = configuredOven.getSortedProgram();
        // Only the first program whose name is non-null and whose isPyro is true is removed; the
        // break ends the loop, so the index shift caused by remove never reaches a later
        // iteration.
        if(CandyApplication.isRosieres(this)) {

            for(int i = 0; i < model.size(); i++) {
                CandyOvenProgram aProgram = model.get(i);
                if(aProgram.name != null && aProgram.isPyro()) {
                    model.remove(i);
                    break;
                }
            }
        }
        // Builds and wires every view; it must run after setContentView, because it looks up views
        // by id.
        initUI();

        // This dialog stays visible until onFavouritesReady hides it once the favourites have
        // loaded.
        pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
        pd.show();
        // The manager and scheduler are created one second later on the UI thread; until then
        // favManager and scheduler are null, and the finish button, getSerialForFavorite and
        // favourite starting all rely on them.
        TimerTask task = new TimerTask() {


            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Creating the manager leads to the onFavouritesReady callback, which
                        // reads favManager.favourites to fill the list.
                        favManager = new CandyOvenFavouritesManager(OVEN_03_FavoritesOven.this, OVEN_03_FavoritesOven.this);
                        scheduler = new ConnectionManager();
                        // Scheduling results come back to this activity through
                        // onScheduleSuccessfull and onScheduleFail.
                        scheduler.scheduleDelegate = OVEN_03_FavoritesOven.this;
                    }

                });
            }
        };
        new Timer().schedule(task, 1000);
    }

    @Override
    protected void onResume ()
    {
        // Status callbacks let onStatusUpdated close the screen for a read-only oven, and let
        // onStatusApplianceChanged close it when the appliance is searching or not found.
        configuredOven.registerStatusDelegate(this);
        configuredOven.registerFoundStatusDelegate(this);
        if (configuredOven != null)
        {
            CandyApplication.userUpdater(this.getApplicationContext()).registerForOvenChangesNotification(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop ()
    {
        // Removes the delegates added in onResume, plus the command-execution delegate that
        // startFavorite or onCommandSendFailure may have registered.
        configuredOven.deregisterStatusDelegate(this);
        configuredOven.deregisterCommandsExecutionDelegate(this);
        configuredOven.deregisterFoundStatusDelegate(this);
        if (configuredOven != null)
        {
            CandyApplication.userUpdater(this.getApplicationContext()).deregisterForOvenChangesNotification(this);
        }

        super.onStop();
    }

    private void updateOvenStatus ()
    {
        // leave the screen if readonly

        if (configuredOven.readonly)
        {
            // Closes with no transition animation, like the other exits from this screen.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    ///////////////////////////////////////////////

    // init

    protected void initUI ()
    {
        // Both drawables are loaded once here so they can be reused without further resource
        // lookups.
        unselectedButton = getResources().getDrawable(R.drawable.oven_program_square_on);
        selectedButton = getResources().getDrawable(R.drawable.oven_program_square_off);

        // scrolling appliances panel
        scrollAppliance = (LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
        // Adds a view for each configured appliance that getInactiveAppliancesViews returns for
        // the "oven" filter to the top scroller.
        for (CandyApplianceView insp_appl : CandyUIUtility.getInactiveAppliancesViews(
            CandyDataManager.configuredAppliances, "oven", this))
        {
            scrollAppliance.addView(insp_appl);
        }

        // Posting delays the adjustment until the scroller has been laid out with the views just
        // added.
        scrollAppliance.post(new Runnable()
        {
            @Override
            public void run ()
            {
                CandyUIUtility.adjustAppliancesView(scrollAppliance, OVEN_03_FavoritesOven.this);
            }
        });


        // grid programs
        programGridView = (GridView) findViewById(R.id.activity_oven_03_favorites_grid);
        gridAdapter = new OvenProgramForFavoritesAdapterList(this, model);
        // With the delegate set, a tap on a grid cell arrives in setSelected.
        gridAdapter.delegate = this;
        gridAdapter.isFavs = true;
        programGridView.setAdapter(gridAdapter);
        txtGridTitle = (TextView) findViewById(R.id.activity_oven_03_favorites_grid_title);
        CandyUIUtility.setFontCrosbell(txtGridTitle, this);

        // Quick Start Title
        txtTempTitle = (TextView) findViewById(R.id.activity_oven_03_favorites_quickstart_therm_title);
        CandyUIUtility.setFontCrosbell(txtTempTitle, this);

        // Steppers Title
        txtStepTitle = (TextView) findViewById(R.id.activity_oven_03_favorites_steppers_title);
        CandyUIUtility.setFontCrosbell(txtStepTitle, this);

        // quick start
        therm = (CandyThermometerView) findViewById(R.id.activity_oven_03_favorites_quickstart_therm);
        // Arguments follow the order setSelected uses (maximum, minimum, initial), so the gauge
        // starts at 145 within 50 to 240 until a program sets its own range.
        therm.setup(240, 50, 145);
        therm.delegate = this;
        temperatureStepsContainer = (LinearLayout) findViewById(R.id.activity_oven_03_quickstart_temp_steps_layout);

        // steps
        stepperHR = (CandyStepperView) findViewById(R.id.activity_oven_03_favorites_step_hr);
        // hours is set to the stepper's starting value by hand, because onChangedValue only fires
        // on user changes.
        stepperHR.init(0, 23, 0, 1, true, true, this);
        hours = 0;
        stepperMIN = (CandyStepperView) findViewById(R.id.activity_oven_03_favorites_step_mn);
        // The minutes stepper starts at 5, with 2 as the floor that onChangedValue also applies
        // whenever the hour count is 0.
        stepperMIN.init(5, 59, 2, 1, true, true, this);
        mins = 5;
        buttonAdd = (ImageButton) findViewById(R.id.activity_oven_03_favorites_step_add);
        buttonAdd.setOnClickListener(this);
        textAdd = (TextView) findViewById(R.id.activity_oven_03_favorites_step_add_text);
        CandyUIUtility.setFontCrosbell(textAdd, this);
        txtStepsDescr = (TextView) findViewById(R.id.activity_oven_03_favorites_text_allsteps);
        CandyUIUtility.setFontCrosbell(txtStepsDescr, this);
        buttonFinish = (ImageButton) findViewById(R.id.activity_oven_03_favorites_imagebutton_finish);
        buttonFinish.setOnClickListener(this);
        textFinish = (TextView) findViewById(R.id.activity_oven_03_favorites_text_finish);
        CandyUIUtility.setFontCrosbell(textFinish, this);

        // favorits
        mListView = (CandyHorizontalListview) findViewById(R.id.activity_oven_03_favorites_favourites_scroll);
        // Favourite cells report taps and deletions through OnSelectedFav and OnDeleteFav, wired
        // through the favourites adapter's delegate in onFavouritesReady.
        mListView.setItemMargin(10);
        mListView.setOnItemClickListener(this);

        // fav panel
        favListContainer = findViewById(R.id.activity_oven_03_favorites_favs_panel_container);
        favEditorContainer = findViewById(R.id.activity_oven_03_favorites_editor_panel_container);
        txtProgramName = (EditText) findViewById(R.id.activity_oven_03_favorites_edit_panel_txt_program_name);
        txtProgramName.setOnFocusChangeListener(this);
        CandyUIUtility.setFontCrosbell(txtProgramName, this);
        editButton = (Button) findViewById(R.id.activity_oven_03_favorites_favs_panel_title_button);
        editButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(editButton, this);
        editImageButton = (ImageButton) findViewById(R.id.activity_oven_03_favorites_favs_panel_title_imagebutton);
        editImageButton.setOnClickListener(this);
        addImageButton = (ImageButton) findViewById(R.id.activity_oven_03_favorites_favs_panel_imagebutton_add);
        addImageButton.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.activity_oven_03_favorites_favs_panel_button_addfav);
        addButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(addButton, this);

        // buttons
        backButton = (ImageButton) findViewById(R.id.activity_oven_03_favorites_imagebutton_back);
        backButton.setOnClickListener(this);
        backText = (TextView) findViewById(R.id.activity_oven_03_favorites_text_back);
        CandyUIUtility.setFontBackButton(backText, this);
        quitEditButton = (ImageButton) findViewById(R.id.activity_oven_03_favorites_edit_panel_imagebutton_close);
        quitEditButton.setOnClickListener(this);

        lblSelProgram = (TextView) findViewById(R.id.activity_oven_03_favorites_prog_title);
        CandyUIUtility.setFontCrosbell(lblSelProgram, this);

        lblHR = (TextView) findViewById(R.id.activity_oven_03_favorites_step_hr_lbl);
        CandyUIUtility.setFontCrosbell(lblHR, this);
        lblMN = (TextView) findViewById(R.id.activity_oven_03_favorites_step_mn_lbl);
        CandyUIUtility.setFontCrosbell(lblMN, this);

        // Only the appliance scroller's scrollbar is hidden; the program grid keeps its own.
        CandyUIUtility.hideScrollbar((HorizontalScrollView) findViewById(R.id.activity_oven_03_favorites_scroll_appliances));

        // Shown or hidden by favoritesModified according to whether any favourite exists.
        txtNoFavs = (TextView) findViewById(R.id.no_favs_present);
        CandyUIUtility.setFontCrosbell(txtNoFavs, this);
    }


    ////////////////////////////////////////////////////////////////////

    @Override
    public void onClick (View v)
    { // A piece of UI has been pressed.

        // Back closes the screen without animation; no state is saved.
        if (v == backButton){
            finish();
            overridePendingTransition(0, 0);
        }else if (v == nextButton)
        { // shouldn't happen

        }else if (v == buttonAdd)
        { // Adds program to recipe steps
            // Stops the step unless the draft has fewer than five steps, a program is selected and
            // the duration is not zero.
            if (! isValidData()) {
                return;
            }

            // The first step of a new draft creates the favourite and gives it a serial one above
            // the highest existing serial.
            if(currentFav == null) {
                currentFav = new CandyOvenFavourite();
                currentFav.setSerial(getSerialForFavorite());
            }

            String prgName = currentProgram.name;
            String temperatureData = "";
            // A visible thermometer means a variable-temperature program: 180 degrees is stored as
            // "t:180". Otherwise the chosen grill level is stored as "l:" + its temperature + ":"
            // + its selectorPosition, and the data stays empty when no level is chosen.
            if(therm.getVisibility() == View.VISIBLE) {
                temperatureData = "t:"+temperature;
            } else  // grill levels
            {
                if(currentProgram.temperatureSteps != null && currentProgram.temperatureSteps.size() > 0) {
                    HashMap<String,String> tInfo = selectedTempStepForProgram(currentProgram);
                    if(tInfo !=  null) {
                        temperatureData = "l:"+tInfo.get("temperature")+":"+tInfo.get("selectorPosition");
                    }
                }
            }

            // Hours and minutes are joined without padding, so 1 hour 5 minutes becomes "1:5".
            String durata = hours+":"+mins;
            // The new step's index is the current step count, so the first step gets 0 and the
            // fifth gets 4.
            int idx = currentFav.size();
            CandyOvenStep rec = new CandyOvenStep(CandyStringUtility.localizedPrograName(prgName, this), currentProgram, durata, temperatureData, idx);
            currentFav.add(rec);

            // update textview
            txtStepsDescr.setText(currentFav.toString(this));
        }else if (v == buttonFinish)
        { // saves to favourites
            // Requires a non-empty name and a draft with at least one step before anything is
            // saved.
            if (! finishValidData()) {
                return;
            }

            // Save to Favourites
            currentFav.setName(txtProgramName.getText().toString());


            // After saving, every editor field is cleared and currentFav is set to null, so the
            // next add starts a new favourite with a fresh serial.
            favManager.addFavourite(currentFav);
            txtStepsDescr.setText("");
            txtProgramName.setText("");
            lblSelProgram.setText("");
            currentFav = null;

            closePanel();

            // Updates the empty-state label now that the list may have gained an entry.
            favoritesModified();

        } else if (v == editButton || v == editImageButton)
        {// Show edition
            // Either edit button flips the adapter's edit mode on each press.
            favouritesAdapter.setEdit(!favouritesAdapter.isEdit());
        }
        else if (v == addImageButton || v == addButton)
        {
            // Opens the editor in place of the favourites list; the draft in currentFav is not
            // touched.
            favListContainer.setVisibility(View.GONE);
            favEditorContainer.setVisibility(View.VISIBLE);
        }
        else if (v == quitEditButton){
            // Closing the editor discards the draft, including any steps already added to it.
            currentFav = null;
            txtStepsDescr.setText("");
            closePanel();
        }
    }

    /**
     * Finds the largest existing serial, using 1 as the floor, and adds one: serials 3 and 7 give
     * 8, and an empty list gives 2.
     */
    private int getSerialForFavorite ()
    {
        int val = 1;
        for(CandyOvenFavourite aFavourite : favManager.favourites) {
            if( val < aFavourite.getSerial()) {
                val  = aFavourite.getSerial();
            }
        }

        return val + 1;
    }

    /**
     * Returns to the list view and clears the program, temperature and grill-level selection;
     * hours and mins keep their last values.
     */
    private void closePanel ()
    {
        favListContainer.setVisibility(View.VISIBLE);
        favEditorContainer.setVisibility(View.GONE);
        currentProgram = null;
        temperature = -1;
        temperatureStepSelected = -1;
        gridAdapter.currentProgram = null;
        gridAdapter.notifyDataSetChanged();
    }

    private boolean finishValidData ()
    {
        // The name is checked before the draft, so a nameless, empty draft shows only the
        // missing-name message.
        if (txtProgramName.getText() == null || txtProgramName.getText().toString().isEmpty()) {
            CandyUIUtility.showNaivePopup(getString(R.string.GEN_ATTENTION), getString(R.string.OV_MF_MISSING_FAV_NAME), getString(R.string.GEN_OK), this);
            return false;
        }
        if (currentFav == null) {
            CandyUIUtility.showNaivePopup(getString(R.string.GEN_ATTENTION), getString(R.string.OV_MF_MISSING_FAV_STEP), getString(R.string.GEN_OK), this);
            return false;
        }

        return true;
    }

    private boolean isValidData ()
    {
        // A draft that already has five steps is refused, which caps a favourite at five steps.
        if (currentFav != null && currentFav.size() > 4) {
            CandyUIUtility.showNaivePopup(R.string.GEN_ATTENTION, R.string.OV_MF_SUCH_STEP_WOW,R.string.GEN_OK, this);
            return false;
        }

        if(currentProgram == null) {
            CandyUIUtility.showNaivePopup(R.string.GEN_ATTENTION, R.string.OV_FAV_SELECT_PROG,R.string.GEN_OK, this);
            return false;
        }
        if( hours == 0 && mins == 0) {
            CandyUIUtility.showNaivePopup(R.string.GEN_ATTENTION, R.string.OV_FAV_MINIMUM_TIME,R.string.GEN_OK, this);
            return false;
        }

        return true;
    }

    /**
     * Returns null for the -1 "no level" value and for any index outside the program's step list.
     */
    protected HashMap<String, String> selectedTempStepForProgram (CandyOvenProgram pr)
    {
        // no level selected for this program
        if (temperatureStepSelected < 0 || temperatureStepSelected >= pr.temperatureSteps.size()) {
            return null;
        }
        return pr.temperatureSteps.get(temperatureStepSelected);
    }

    @Override
    public void onFavoritesChangeComplete ()
    {
        // The dismissal is posted to the UI thread; loadFavourites is then called directly on the
        // callback's thread without waiting for it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(pdSynch != null && pdSynch.isShowing()) {
                    pdSynch.dismiss();
                    pdSynch = null;
                }
            }
        });
        favManager.loadFavourites();
    }

    @Override
    public void onFavoritesChangeStarted ()
    {
        // The dialog is built and shown on the UI thread, because this callback may arrive on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdSynch = CandyUIUtility.showWaitProgress(OVEN_03_FavoritesOven.this, R.string.GEN_WAIT);
                pdSynch.show();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////

    /**
     * Grid delegate
     *
     * @param p
     */
    @Override
    public void setSelected (CandyOvenProgram p)
    {
        // The grid highlight is matched by program name, and any earlier grill-level choice is
        // dropped, so an old index is never applied to the new program's levels.
        gridAdapter.currentProgram = p.name;
        gridAdapter.notifyDataSetChanged();
        currentProgram = p;
        temperatureStepSelected = -1;
        if(currentProgram != null) {
            String name = CandyStringUtility.localizedPrograName(currentProgram.name, this);
            lblSelProgram.setText(name);
        } else {
            lblSelProgram.setText("");
        }

        // A variable-temperature program shows the thermometer with the program's range and
        // default, which is parsed from a string. A program with temperature steps shows grill
        // levels. Otherwise both panels are hidden, and the step stores empty temperature data.
        if (p.hasVariableTemperature()) {

            therm.setVisibility(View.VISIBLE);
            temperatureStepsContainer.setVisibility(View.GONE);

            int max = p.getMaxTemp();
            int min = p.getMinTemp();
            int initValue = Integer.valueOf(p.defaultTemperature);
            therm.setup(max, min, initValue);
            temperature = initValue;
        } else{
            therm.setVisibility(View.GONE);
            if(currentProgram.temperatureSteps != null && currentProgram.temperatureSteps.size() > 0) {
                showTemperatureSteps( currentProgram.temperatureSteps);
            }
            else{
            temperatureStepsContainer.setVisibility(View.GONE);
            }
        }
    }
    protected  void showTemperatureSteps(ArrayList<HashMap<String, String>> tList) {

        // Old level views are removed only when some exist; each new view gets equal weight and
        // its index i, which it reports back through onSelectGrilLevel.
        boolean isPhone = Utility.isPhone(this);
        if(stepsContainer != null && stepsContainer.size() > 0) {
            temperatureStepsContainer.removeAllViews();
            stepsContainer.clear();
            stepsContainer = new ArrayList<OvenFavGrillLevelView>();
        }

        temperatureStepsContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params;
        int i = 0;
        for(HashMap<String, String>  info : tList) {

            String temperature = info.get("temperature");
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            OvenFavGrillLevelView aView = new OvenFavGrillLevelView(this);
            if(isPhone) {
                // Phones use initForPhone; other devices use init, with the same arguments.
                aView.initForPhone(temperature, this,i);
            }
            else{
                aView.init(temperature,this, i);
            }

            // Every level starts unselected, matching the -1 selection that setSelected has just
            // set.
            aView.setLevelSelected(false);
            stepsContainer.add(aView);
            temperatureStepsContainer.addView(aView, params);
            i++;
        }
    }

    /**
     * Deselects the previous level, stores the new index and selects it; the first choice after a
     * reset skips the deselect because the old value is -1.
     */
    public void onSelectGrilLevel(int idx)
    {
        setButtonSelected(temperatureStepSelected, false);
        temperatureStepSelected = idx;
        setButtonSelected(temperatureStepSelected, true);
    }
    protected void setButtonSelected(int index, boolean select){
        // -1 means nothing is selected, so there is no view to change.
        if(index == -1) return;
        stepsContainer.get(index).setLevelSelected(select);
    }

    /**
     * Thremometer Delegate
     *
     * @param temp
     */
    @Override
    public void setTemperature (int temp)
    {
        // Called by the thermometer on each change; the value is read only when a step is added.
        temperature = temp;
    }

    /**
     * Stepper delegate
     *
     * @param newValue
     * @param stepper
     * @param idx
     */
    @Override
    public void onChangedValue (int newValue, View stepper, int idx)
    {
        // With 0 hours the minutes floor rises to 2 and ensureMin applies it to the stepper; with
        // one or more hours the floor drops to 0, so "1:0" is allowed.
        if (stepper == stepperHR)
        {
            hours = newValue;

            if (hours == 0)
            { // limit minimum
                stepperMIN.setMin(2);
                stepperMIN.ensureMin(2);
            }
            else
            { // remove limit
                stepperMIN.setMin(0);
            }
        }
        else if (stepper == stepperMIN)
        {
            mins = newValue;
        }
    }

    //////////////////////////////////////////////////////////////////////


    @Override
    public void onFavouritesReady ()
    {
        // Runs on the UI thread because the manager may report from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run ()
            {
                // The adapter is given the manager's favourites list, so deletions made through
                // favManager show after notifyDataSetChanged.
                favouritesAdapter = new OvenFavoriteCellAdapter(OVEN_03_FavoritesOven.this, favManager.favourites);
                favouritesAdapter.delegate = OVEN_03_FavoritesOven.this;
                mListView.setAdapter(favouritesAdapter);
                CandyUIUtility.hideWaitProgress(OVEN_03_FavoritesOven.this, pd);
                pd = null;
                favoritesModified();
            }
        });
    }

    /**
     * Shows the empty-state label when the list is null or empty, and hides it otherwise.
     */
    protected void favoritesModified() {
        if(favManager.favourites != null && favManager.favourites.size() > 0){
            txtNoFavs.setVisibility(View.GONE);
        }else{
            txtNoFavs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnDeleteFav (int idx)
    {
        // The manager removes the entry, then the adapter, which reads the same list, redraws and
        // the empty-state label is rechecked.
        favManager.deleteFavourite(idx);
        favouritesAdapter.notifyDataSetChanged();
        favoritesModified();

    }

    /////////////////////////////////////////////////////////////////////
    CandyOvenFavouritesManager favManager = null;
    /**
     * Draft favourite being built in the editor; null when no step has been added since the last
     * save or close.
     */
    CandyOvenFavourite currentFav = null;

    @Override
    public void OnSelectedFav (final int idx)
    {
        // The oven's recipe id and queued sequence are reset as soon as a favourite is tapped,
        // even if the dialog is then cancelled.
        configuredOven.recipeId = "0";
        configuredOven.enqueuedSequence = null;
        final CandyOvenFavourite fav = favManager.getFavourite(idx);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.OVEN_START_SEQUENCE_ALERT_TITLE);
        alert.setMessage(R.string.OVEN_START_SERVER_SEQUENCE_ALERT_TEXT);
        alert.setPositiveButton(R.string.GEN_START, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The dialog stays up until a success or failure callback dismisses it.
                pd = CandyUIUtility.showWaitProgress(OVEN_03_FavoritesOven.this, getString(R.string.STARTING_FAVORITE));
                pd.show();

                TimerTask startTask = new TimerTask() {
                    @Override
                    public void run() {

                        // Demo mode applies the first step's command straight to the oven model
                        // and reuses the success path to close the screen.
                        if (CandyApplication.isDemo(OVEN_03_FavoritesOven.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CandyOvenCommand cmd = fav.get(0).commandForProgram2();
                                    cmd.start = true;
                                    configuredOven.deregisterCommandsExecutionDelegate(OVEN_03_FavoritesOven.this);
                                    configuredOven.updateWithCommand(cmd);
                                    onScheduleSuccessfull();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Away from the local network every step is scheduled with the
                                    // server. On it, startFavorite sends step 1 and
                                    // onCommandSendSuccessful schedules the rest; executingFav is
                                    // set on both paths because later callbacks read it.
                                    if (!CandyNetworkUtility.isLocalNetwork(OVEN_03_FavoritesOven.this))
                                    {
                                        executingFav = fav;
                                        scheduleSequenceWithServer(fav);
                                    } else
                                    {
                                        startFavorite(fav);
                                    }
                                }
                            });

                        }
                    }
                };
                // The start runs 500 ms later on a timer thread, and each branch moves back to the
                // UI thread.
                new Timer().schedule(startTask, 500);
            }
        });

        alert.setNegativeButton(R.string.GEN_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }


        });



        alert.setCancelable(true);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    @Override
    protected void onStart ()
    {
        super.onStart();

        // Logs the page view each time the screen becomes visible.
        CandyAnalyticsManager.getInstance().logPage("_oven_myfavorite");
    }


    /**
     * @inherited
     */
    @Override
    public void onFocusChange (View v, boolean hasFocus)
    {
    }

    /**
     * @inherited
     */
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public void onDelayStartCancel ()
    {
    }

    @Override
    public void onStartedWithDelay (int delay, int value)
    {
    }

    @Override
    public void onBackPressed ()
    {
        // Hardware back behaves like the back button: the screen closes without animation.
        finish();
        overridePendingTransition(0, 0);
    }

    private void startFavorite (CandyOvenFavourite fav)
    { // sequence is run locally

        // Registering here routes the send result to onCommandSendSuccessful or
        // onCommandSendFailure.
        configuredOven.registerCommandsExecutionDelegate(this);
        executingFav = fav;
        CandyOvenCommand cmd = fav.get(0).commandForProgram2();

        // Only a favourite with two or more steps changes the first duration: 60 becomes 120 and
        // then 300, and 600 becomes 780.
        if (fav.size() > 1 )
        {
            // with 2 or more steps, a 1 minute duration becomes 2 minutes, then 3 minutes are added
            if (cmd.duration == 60)
            {
                cmd.duration = 120;
            }
            cmd.duration += 180;
        }

        cmd.start = true;
        // The favourite's serial and step 1 identify the command as the first step of that recipe.
        cmd.recipeId = "" + fav.getSerial();
        cmd.recipeStep = 1;
        configuredOven.enqueueCommand(cmd);
    }

    /**
     * Favourite currently being started; read by onCommandSendSuccessful,
     * scheduleSequenceWithServer and onScheduleSuccessfull.
     */
    private CandyOvenFavourite executingFav;
    ConnectionManager scheduler;

    /**
     * @param response
     * @param cmd
     * @inherited
     */
    @Override
    public void onCommandSendSuccessful (JSONObject response, CandyCommand cmd)
    {
        // Stops listening for further command results and applies the sent command to the local
        // oven model.
        configuredOven.deregisterCommandsExecutionDelegate(this);
        configuredOven.updateWithCommand(cmd);

        // A single-step favourite is complete once sent; otherwise steps 2 onward are scheduled
        // with the server on the UI thread.
        if (executingFav.size() == 1)
        { // only on step, stop here
            onScheduleSuccessfull();
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run ()
                {
                    scheduleSequenceWithServer(executingFav);
                }
            });
        }
    }

    /**
     * @param error
     * @param errorResponse
     * @param cmd
     * @inherited
     */
    @Override
    public void onCommandSendFailure (Throwable error, JSONObject errorResponse, CandyCommand cmd)
    {
        // The activity is registered as command delegate again, then the wait dialog is dismissed
        // and a fixed English error popup is shown.
        configuredOven.registerCommandsExecutionDelegate(this);
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
            pd = null;
        }
        CandyUIUtility.showNaivePopup("Error", "Cannot start program", "OK", this);
    }

    /**
     * Builds one map per step, with appliance_id, start_at in GMT server format and the command
     * body, then sends the whole list to the server in one schedule call.
     */
    private void scheduleSequenceWithServer (CandyOvenFavourite recipe)
    {
        // need to update duration if remote, and schedule with server

        Date startDate = new Date(); // now

        // add 3 minutes extension for all cmds, except last one.
        ArrayList<HashMap<String, String>> steps = new ArrayList<>();
        String theStepStartDate;
        HashMap<String, String> singleStep;
        CandyOvenCommand cmd;

        // The local case leaves out step 1, which startFavorite has already sent, so the loop
        // below starts from step 2.
        boolean isLocal = CandyNetworkUtility.isLocalNetwork(this);
        int i = 1;
        CandyOvenStep previousStep;
        // Step 1 starts now, with the same duration adjustment as startFavorite: 60 becomes 120,
        // and 180 is added when more steps follow.
        if (!isLocal)
        { // remote: first cmd is scheduled with the server too
            cmd = recipe.get(0).commandForProgram2();
            cmd.appliance = configuredOven;
            cmd.recipeId = "" + executingFav.getSerial();
            cmd.recipeStep = 1;
            if (cmd.duration == 60)
            {
                cmd.duration = 120;
            }
            if (0 < recipe.size() - 1)
            {
                cmd.duration += 180;
            }
            // date is now for it
            Calendar cal = Calendar.getInstance(); // creates calendar
            startDate = cal.getTime(); // returns a date

            theStepStartDate = DateTimeUtility.serverTimestampFromDate(DateTimeUtility.toGMTDate(startDate));
            singleStep = new HashMap<>();
            singleStep.put("appliance_id", cmd.appliance.uid);
            singleStep.put("start_at", theStepStartDate);
            singleStep.put("body", cmd.getParameterString());
            steps.add(singleStep);
        }

        // Each later step is timed from the previous one's start plus its minimum duration in
        // minutes. With minimum durations of 10 and 20 minutes, steps 2 and 3 start at now+10 and
        // now+30.
        for (i = 1; i < recipe.size(); ++i)
        { // each step starts after the minimum duration of the previous one

            previousStep = recipe.get(i - 1);
            cmd = recipe.get(i).commandForProgram2();
            cmd.appliance = configuredOven;
            cmd.recipeId = "" + executingFav.getSerial();
            cmd.recipeStep = i + 1;
            if (cmd.duration == 60)
            {
                cmd.duration = 120;
            }
            // Every step except the last gets 180 extra seconds, so the last step keeps its own
            // duration.
            if (i < recipe.size() - 1)
            {
                cmd.duration += 180;
            }

            // startDate builds up across the loop, so each step's start includes all earlier
            // minimum durations.
            startDate = DateTimeUtility.addSecondsTo(startDate, previousStep.getMinDuration() * 60);

            theStepStartDate = DateTimeUtility.serverTimestampFromDate(DateTimeUtility.toGMTDate(startDate));
            singleStep = new HashMap<>();
            singleStep.put("appliance_id", cmd.appliance.uid);
            singleStep.put("start_at", theStepStartDate);
            singleStep.put("body", cmd.getParameterString());
            steps.add(singleStep);
        }

        // With no internet the dialog is hidden and no schedule request is made, so neither
        // schedule callback fires.
        if (! CandyNetworkUtility.isInternetAvailable(this, true))
        {
            CandyUIUtility.hideWaitProgress(this, pd);
            return;
        }
        // A final reference is required because the anonymous Runnable below reads the list.
        final ArrayList<HashMap<String, String>> steps2 = steps;

        // The schedule request runs only after checkToken runs the first Runnable; the second
        // Runnable logs and hands off to handleUnauthorized.
        CandyNetworkUtility.checkToken(this, new Runnable()
            {
                @Override
                public void run ()
                {
                    scheduler.schedule(steps2, configuredOven, OVEN_03_FavoritesOven.this);
                }
            },
            new Runnable()
            {
                @Override
                public void run ()
                {
                    Crashlytics.log("schedulesequence " + this.getClass().getCanonicalName());
                    CandyNetworkUtility.handleUnauthorized(OVEN_03_FavoritesOven.this);
                }
            });
    }

    @Override
    public void onScheduleSuccessfull ()
    {
        // remote: update the oven with the first step
        if (!CandyNetworkUtility.isLocalNetwork(this))
        {
            // Away from the local network the oven model is updated with step 1 as started, its
            // remaining time zeroed and a "0" appended to its temperature string, so "18" becomes
            // "180".
            configuredOven.remainingTime = 0;

            CandyOvenCommand cmd = executingFav.get(0).commandForProgram2();
            cmd.start = true;
            cmd.temperature = cmd.temperature + "0";
            cmd.recipeId = "" + executingFav.getSerial();
            cmd.recipeStep = 1;
            configuredOven.updateWithCommand(cmd);
        }

        // Whatever the path, the wait dialog is dismissed and the screen closes.
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
            pd = null;
        }

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * @param error
     * @inherited
     */
    @Override
    public void onScheduleFail (Exception error)
    {
        // The dialog is dismissed and a fixed English error popup appears; the screen stays open.
        if (pd != null && pd.isShowing())
        {
            pd.dismiss();
            pd = null;
        }
        CandyUIUtility.showNaivePopup("Error", "Cannot start program", "OK", this);
    }

    /**
     * @inherited
     */
    @Override
    public void onStatusUpdated ()
    {
        // Every status update re-checks the read-only flag.
        updateOvenStatus();
    }

    /**
     * @param state
     * @inherited
     */
    @Override
    public void onStatusApplianceChanged (String state)
    {
        // Only these two status strings close the screen; any other state is ignored.
        if (state.equals("appliance.status.searching") || state.equals("appliance.status.notfound"))
        {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * @INHERITED
     */
    @Override
    public void onStatusUpdateFailed (Throwable error)
    {

    }

    /**
     * Lists program names in a plain one-line row. The count and items come from the activity's
     * model field rather than the constructor's list, and every item id is 0.
     */
    private class CustomAdapter extends ArrayAdapter<CandyProgram>
    {
        public CustomAdapter (Context context, int textViewResourceId, ArrayList<CandyOvenProgram> objects)
        {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount ()
        {
            return (model != null ? model.size() : 0);
        }

        @Override
        public CandyProgram getItem (int position)
        {
            return model.get(position);
        }

        @Override
        public long getItemId (int position)
        {
            return 0;
        }

        public View getView (int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            // A recycled row is reused; a new one is inflated only when none is passed in.
            if (row == null)
            { // Inflate view
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            String item = getItem(position).name;

            // Set title
            TextView title = (TextView) row.findViewById(android.R.id.text1);
            title.setText(item);

            return row;
        }


    }

    /**
     * Shows the selected pencil icon while the favourites adapter is in edit mode, and the normal
     * one otherwise.
     */
    protected void updateEditIcon() {
        if (favouritesAdapter.isEdit()) {
            editImageButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_pencil_selected));
        } else
        {
            editImageButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_pencil));
        }
    }
}
