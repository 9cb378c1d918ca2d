/*
 * Hosts the favourite washer programs screen: a category spinner over a horizontal list of saved
 * programs, a step-by-step flow to create a custom program (name, base program, parameters, recap
 * and save), a panel to edit one, and start or delayed-start controls. The activity only draws
 * screens; every click, spinner change and grid tap is forwarded to the presenter, which decides
 * the current step and calls back the show, hide and refresh methods here. Step screens are
 * inflated into the single content FrameLayout through loadView, which first removes the current
 * creation-step view. The presenter registers for notifications in onStart, deregisters in onStop
 * and is destroyed in onDestroy.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.DryGridProgramAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.FavouritesGridProgramAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.WasherDTFavouriteAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.datamanager.CandyDTDownloadProgramManager;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;
import it.pelralix.core.models.programs.CandyProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the presenter's view interface plus click, spinner, grid, delay-fragment, option-cell
 * and download-manager callbacks, so this one object is the listener and delegate for every widget
 * and helper it sets up.
 */
public class WSHR_03_FavouritesWasherDualTech extends CandyFragmentActivity implements View.OnClickListener,
        FavouritesWasherDTPresenter.FavouritesWasherDTPresenterInterface, AdapterView.OnItemSelectedListener,
CandyFragmentDelayInterface, CandyOptionDelegate, AdapterView.OnItemClickListener,
        CandyDTDownloadProgramManager.CandyDTDownloadProgramManagerDelegate {

    private LinearLayoutManager mLayoutManager;
    /**
     * Bound to a CategorySpinnerAdapter in onSpinnerLoaded; its selected position is the category
     * index handed to the presenter.
     */
    private Spinner spinnerCategory;

    //create / edit view
    private EditText programName;
    //endcreate

    //edit
    protected Button editProgramsButton,addProgramButton;
    protected View backButtonContainer;
    private ImageButton saveButton,backButton,nextButton;
    private RecyclerView progList;
    protected View createProgramView;
    protected View steamSelectorView;
    private View spinSelectorView;
    private View soilSelectorView;
    private View tempSelectorView;
    protected View startDelayButtonContainer,startButtonContainer;
    private View steamCheck,nexuButtonContainer;
    GridView grid,dryGrid;
    protected LinearLayout optionsContainer;
    /**
     * Option cells in the order they were added to optionsContainer, so list index equals the idx
     * each cell was given in onOptionPrepared and reports back in onSelectedOption.
     */
    private ArrayList<CellWasherOption> cellOptions;
    private View programListContainer;
    protected ImageButton delayButton;
    protected DelayStartFragment delayFragment;
    protected ImageButton startButton;
    /**
     * Edit panel from onShowEditingPrograms; set to null in onHideEditParam, which is why the
     * delay-start code checks it before toggling visibility.
     */
    protected ViewGroup programEditView;
    private FrameLayout content;
    /**
     * Launch view holding the program card and start buttons; stored apart from createProgramView,
     * so loadView does not remove it and only onShowProgramsParam(false) does.
     */
    private ViewGroup recapBeforStartView;
    /**
     * Wait dialog shown by onBGOperationStarted and hidden by onBGOperationCompleted; each start
     * call replaces the reference.
     */
    private ProgressDialog pd;
    protected FavouritesWasherDTPresenter presenter;
    protected TextView steamCheckText;

    /**
     * The presenter must exist before initUI, because initUI asks it for an empty list model; the
     * download manager is initialised last with this activity as its delegate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        presenter = getPresenter();
        initUI();
        CandyDTDownloadProgramManager.initWith(this,this);
    }

    /**
     * Layout hook that subclasses can override; onCreate inflates it before any findViewById call.
     */
    protected int getLayout() {
        return R.layout.activity_washer_dt_03_favourites;
    }

    /**
     * Presenter factory hook; subclasses can return a specialised presenter with this activity as
     * its view.
     */
    protected FavouritesWasherDTPresenter getPresenter() {
        return new FavouritesWasherDTPresenter(this);
    }

    /**
     * Runs each time the screen becomes visible, so categories and programs reload after returning
     * from another screen; the presenter answers through onSpinnerLoaded and onProgramModel.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_washer_dt_dualtech");
        presenter.registerForNotifications();
        presenter.loadProgramsAndCategory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.deregisterForNotifications();
    }

    /**
     * Binds the list to an empty model first, so the RecyclerView has an adapter and layout
     * manager before real data arrives through onProgramModel.
     */
    protected void initUI() {
        initHeader();
        content = (FrameLayout)findViewById(R.id.content);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.select_catergory_text), this);

        spinnerCategory = ((Spinner) findViewById(R.id.select_catergory_spinner));

        updateGridAdapter(presenter.emptyProgramModel());
        programListContainer = findViewById(R.id.programs_list_container);

        addProgramButton = (Button) findViewById(R.id.create_new_button);
        addProgramButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(addProgramButton, this);


        editProgramsButton = (Button) findViewById(R.id.edit_button);
        editProgramsButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(editProgramsButton, this);

        // The back and next containers are kept, not just their image buttons, because visibility
        // is switched on the whole container (back in the delay flow, next in
        // onNextButtonEnabled).
        backButtonContainer = findViewById(R.id.back_button);
        backButton = UICommonControls.initCommonButton(backButtonContainer,R.id.back_imagebutton,R.id.back_label,this,this);

        nexuButtonContainer = findViewById(R.id.next_button);
        nextButton = UICommonControls.initCommonButton(nexuButtonContainer,R.id.next_imagebutton,R.id.next_label,this,this);
    }

    protected void initHeader() {
        UICommonControls.initTopAppliancesBar(R.id.scroll_appliances,"washer",this);
    }


    /**
     * Buttons are matched by object identity against the fields; saveButton, startButton and
     * delayButton stay null until their step views are built, so before that no click can match
     * them.
     */
    @Override
    public void onClick(View view) {
        if(view == backButton) presenter.prevStep();
        else if(view == nextButton) presenter.nextStep();
        else if (view == addProgramButton) {
            // add step1
            presenter.startCreateProgram();
        } else if (view == saveButton) {
            presenter.saveCustomProgram();
        } else if (view == editProgramsButton) {
            presenter.editPrograms();
        }
        else if(view == startButton) {
            // The argument is the delay in hours, as in onStartedWithDelay; 0 starts the program
            // at once.
            presenter.startProgram(0);
        }
        else if(view == delayButton) {

            //ShowDelayStartFragment
            delayFragment = new DelayStartFragment();
            // These keys configure DelayStartFragment: the hour picker starts at 0 and ranges from
            // 0 to 24.
            Bundle bundle = new Bundle();
            bundle.putString("delay.fragment.hide.mins", "");

            bundle.putString("delay.fragment.default.value.hours", "0");

            bundle.putString("delay.fragment.hours.value.max", "24");
            bundle.putString("delay.fragment.hours.value.min", "0");

            delayFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // While the picker is shown, the recap view, edit panel, back button and both start
            // buttons are hidden, so the picker is the only control; onStartedWithDelay or
            // onDelayStartCancel restores them.
            fragmentTransaction.add(R.id.delay_entry_point, delayFragment);
            fragmentTransaction.commit();
            if (recapBeforStartView != null) {
                recapBeforStartView.setVisibility(View.INVISIBLE);
            }
            if (programEditView != null) {
                programEditView.setVisibility(View.INVISIBLE);
            }
            backButtonContainer.setVisibility(View.INVISIBLE);
            // Relies on startButtonContainer and startDelayButtonContainer being set, which holds
            // here because the delay button only exists once a launch or edit view has assigned
            // them.
            onStartEnabled(false);
        }
        else if (view.getId() == R.id.washer_steam_off) {
            presenter.setSelectedSteam(false);
            UICommonControls.setSteam(steamSelectorView,false);
        } else if (view.getId() == R.id.washer_steam_on) {
            presenter.setSelectedSteam(true);
            UICommonControls.setSteam(steamSelectorView,true);
        }
    }

    /**
     * Restores the hidden views before starting; only the hour count goes to the presenter, the
     * minutes argument is not used.
     */
    @Override
    public void onStartedWithDelay(int hour, int min) {
        removeDelayFragment();
        if (recapBeforStartView != null)  recapBeforStartView.setVisibility(View.VISIBLE);
        if (programEditView != null) programEditView.setVisibility(View.VISIBLE);
        backButtonContainer.setVisibility(View.VISIBLE);
        onStartEnabled(true);

        presenter.startProgram(hour);
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field means a later cancel or
     * start will not try to remove the same fragment again.
     */
    protected void removeDelayFragment() {
        if (delayFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(delayFragment);
            fragmentTransaction.commit();
            delayFragment = null;
        }
    }



    /**
     * Same restore path as onStartedWithDelay, but nothing is sent to the presenter.
     */
    @Override
    public void onDelayStartCancel() {
        removeDelayFragment();
        if (recapBeforStartView != null)  recapBeforStartView.setVisibility(View.VISIBLE);
        if (programEditView != null) programEditView.setVisibility(View.VISIBLE);
        backButtonContainer.setVisibility(View.VISIBLE);
        onStartEnabled(true);

    }
    /**
     * Start and delayed-start are shown or removed together; GONE also frees their layout space.
     */
    public void onStartEnabled(boolean start) {
        startButtonContainer.setVisibility((start)?View.VISIBLE:View.GONE);
        startDelayButtonContainer.setVisibility((start)?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the presenter so teardown does not throw if onCreate stopped before getPresenter
        // ran.
        if (presenter != null) presenter.destroy();
    }

    /**
     * The system back key is treated as a step back in the flow instead of closing the screen; the
     * presenter calls onQuit when leaving is appropriate.
     */
    @Override
    public void onBackPressed() {
        presenter.prevStep();
    }

    @Override
    public void onSpinnerLoaded(List<String> cateogories) {

        // The listener is attached after the adapter, so every selection, including the first one,
        // reaches onItemSelected and loads that category.
        CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this, R.layout.cell_washerdt_fav_category_spinner, cateogories);
        spinnerCategory.setAdapter(spinnerAdapter);
        spinnerCategory.setOnItemSelectedListener(this);
    }

    /**
     * The create and edit buttons always share the same visibility.
     */
    @Override
    public void showAddButton(boolean visible) {
        addProgramButton.setVisibility(visible? View.VISIBLE:View.GONE);
        editProgramsButton.setVisibility(visible? View.VISIBLE:View.GONE);
    }

    /**
     * Step one of creation: the presenter is registered as the text watcher, so it sees every
     * change the user makes to the name. A null name leaves the field empty for a new program, and
     * a non-null one pre-fills it for editing.
     */
    @Override
    public void showEditNameView(String name) {
        createProgramView = loadView(R.layout.include_washerdt_favcreate_step1);
        CandyUIUtility.setFontCrosbell((TextView) createProgramView.findViewById(R.id.program_title), this);
        CandyUIUtility.setFontCrosbell((TextView) createProgramView.findViewById(R.id.program_enter_title), this);
        programName = (EditText) createProgramView.findViewById(R.id.input_program_name);
        programName.addTextChangedListener(presenter);

        CandyUIUtility.setFontCrosbell(programName, this);


        if (name!=null) {
            programName.setText(name);
        }
    }

    /**
     * Step two: the title and label are looked up across the whole activity, not inside
     * createProgramView. Grid taps come back through onItemClick as a position in this adapter.
     */
    @Override
    public void showSelectProgramView(FavouritesGridProgramAdapter favouritesGridProgramAdapter,String programName) {
        createProgramView = loadView(R.layout.include_washerdt_favcreate_step2);
        TextView viewTemplate = (TextView) findViewById(R.id.program_title);

        CandyUIUtility.setFontCrosbell(viewTemplate, this);
        viewTemplate.setText(programName);


        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.select_program), this);


        grid = (GridView) createProgramView.findViewById(R.id.available_programs_list);
        grid.setAdapter(favouritesGridProgramAdapter);
        grid.setNumColumns(getColumns());
        grid.setOnItemClickListener(this);
    }

    /**
     * Step three: each parameter selector returns a stepper that the presenter fills with values
     * and limits. The options container must be assigned before getOptions, because
     * onOptionPrepared adds cells to it, and the options are requested before checkHygene because
     * onHygeneCheck walks cellOptions.
     */
    @Override
    public void showSelectParameterView(String programName) {

        createProgramView = loadView(R.layout.include_washerdt_favcreate_step3);
        TextView  viewTemplate = (TextView) findViewById(R.id.program_title);

        CandyUIUtility.setFontCrosbell(viewTemplate, this);
        viewTemplate.setText(programName);

        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.select_program), this);

        soilSelectorView = findViewById(R.id.soil);
        CandyStepperView stepper = UICommonControls.initWasherParamSelector(soilSelectorView, R.string.WA_SOIL_LEVEL, -1, this);
        presenter.initSoilStepper(stepper);

        spinSelectorView = findViewById(R.id.spin);
        stepper = UICommonControls.initWasherParamSelector(spinSelectorView, R.string.WA_SPIN_SPEED, R.drawable.washer_icon_spinspeed, this);
        presenter.initSpinStepper(stepper);

        tempSelectorView = findViewById(R.id.temp);
        stepper = UICommonControls.initWasherParamSelector(tempSelectorView, R.string.WA_TEMPERATURE, R.drawable.washer_icon_temp_hot1, this);
        presenter.initTempStepper(stepper);

        steamCheckText = (TextView) findViewById(R.id.switch_steam_text);
        CandyUIUtility.setFontCrosbell(steamCheckText,this);

        optionsContainer = (LinearLayout)findViewById(R.id.finalstep_optionscontainer);
        presenter.getOptions();

        presenter.checkHygene();

        initSteamView();
    }

    /**
     * The switch gets this activity as its click listener, so its on and off buttons reach the id
     * checks in onClick; the presenter then sets the initial state.
     */
    protected void initSteamView() {
        steamSelectorView = findViewById(R.id.switch_steam);
        UICommonControls.initSteamSwitch(steamSelectorView,this,this);
        presenter.initSteamButton(steamSelectorView);

    }

    /**
     * Step four recap: each value whose show flag is false is passed as null, while drying is
     * always passed. The save button is created only here, so saving is possible only from the
     * recap.
     */
    @Override
    public void showProgramRecapView(String programName, String description, String temp, boolean showTemp,String spin, boolean showSpin, String soil, boolean showSoil, String drying, String steam, boolean showSteam, String crono, boolean showCrono) {
        createProgramView = loadView(R.layout.include_washerdt_favcreate_step4);
        UICommonControls.initWasherCard(findViewById(R.id.card), programName,description,(showTemp?temp :null),(showSpin?spin:null),(showSoil?soil:null) ,drying ,(showSteam ? steam : null),(showCrono? crono : null), this);

        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.recap_label), this);
        saveButton = UICommonControls.initCommonButton(findViewById(R.id.savebutton),R.id.button_imagebutton,R.id.button_label,R.string.GEN_SAVE,this,this);

    }

    /**
     * Fills the launch view for a saved program and rebinds startButton and delayButton to it; the
     * visible flag is not read.
     */
    @Override
    public void onShowProgramsParam(boolean visible,String programName, String description, boolean showTemp, String temp, boolean showSpin, String spin, boolean showSoil, String soil, String drying, String steam, String cronos) {
        recapBeforStartView = loadView(R.layout.include_washerdt_fav_launch);
        UICommonControls.initWasherCard(findViewById(R.id.card),programName,description,(showTemp?temp:null),(showSpin?(""+spin):null),(showSoil?(""+soil):null),drying,steam,cronos, this);

        startButtonContainer = recapBeforStartView.findViewById(R.id.start_button);
        startButton = UICommonControls.initStartButton(startButtonContainer,this,this);

        startDelayButtonContainer = recapBeforStartView.findViewById(R.id.startdelay_button);
        delayButton = UICommonControls.initStartDelayButton(startDelayButtonContainer,this,this);

    }

    /**
     * Variant for downloaded programs: a title and a text summary stand in for the parameter card,
     * with the same start and delayed-start buttons.
     */
    @Override
    public void onShowProgramsParamDownload(String programName,String programSummary) {
        recapBeforStartView = loadView(R.layout.include_washerdt_fav_download_launch);
        TextView  viewTemplate = (TextView) recapBeforStartView.findViewById(R.id.program_title);
        viewTemplate.setText(programName);
        CandyUIUtility.setFontCrosbell(viewTemplate,this);

        TextView  text = (TextView) recapBeforStartView.findViewById(R.id.program_description);
        CandyUIUtility.setFontCrosbell(text,this);
        text.setText(programSummary);


        startButtonContainer = recapBeforStartView.findViewById(R.id.start_button);
        startButton = UICommonControls.initStartButton(startButtonContainer,this,this);

        startDelayButtonContainer = recapBeforStartView.findViewById(R.id.startdelay_button);
        delayButton = UICommonControls.initStartDelayButton(startDelayButtonContainer,this,this);
    }

    // hide or show program parameters
    @Override
    public void onShowProgramsParam(boolean visible) {
        // With false the launch view is removed; with true a fresh launch layout is inflated, but
        // its card is not filled and its start buttons are not wired.
        if (!visible) {
            if (recapBeforStartView != null) content.removeView(recapBeforStartView);
        } else {
            recapBeforStartView = loadView(R.layout.include_washerdt_fav_launch);
            recapBeforStartView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides or shows the whole next container; GONE removes it from layout.
     */
    @Override
    public void onNextButtonEnabled(boolean visible) {
        nexuButtonContainer.setVisibility((visible)?View.VISIBLE:View.GONE);
    }

    /**
     * Passing 0 and 0 to overridePendingTransition closes the screen without an exit animation.
     */
    @Override
    public void onQuit() {
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void removeCreationContent() {
        // Removes the view without clearing the field, so a later loadView call runs removeView on
        // it again.
        if(createProgramView != null) content.removeView(createProgramView);
    }

    /**
     * Requires that showEditNameView has run, since programName is only assigned there.
     */
    @Override
    public String getCustomName() {
        return programName.getText().toString();
    }

    /**
     * The flag reads inverted: true hides the soil selector and false shows it; the spin,
     * temperature and steam variants below follow the same rule.
     */
    @Override
    public void onHideSoil(boolean visible) {
        soilSelectorView.setVisibility((visible) ? View.GONE:View.VISIBLE);
    }

    @Override
    public void onHideSpin(boolean visible) {

        spinSelectorView.setVisibility((visible) ? View.GONE:View.VISIBLE);
    }

    @Override
    public void onHideTemp(boolean visible) {

        tempSelectorView.setVisibility((visible) ? View.GONE:View.VISIBLE);
    }

    /**
     * Needs steamSelectorView, which is set only by initSteamView after a parameter or edit view
     * has been built.
     */
    public void onHideSteam(boolean visible) {

        steamSelectorView.setVisibility((visible) ? View.GONE:View.VISIBLE);
    }

    /**
     * Builds the same selectors and steam switch as step three, plus start buttons, but uses the
     * options_container id. onStartEnabled(true) makes both start buttons visible at once, and the
     * option and hygiene order is the same as in showSelectParameterView.
     */
    @Override
    public void onShowEditingPrograms(String programName, CandyProgram editingProgram) {
        programEditView = loadView(getEditFlangiaProgramResource());
        TextView text = (TextView)findViewById(R.id.edit_program_name);
        text.setText(programName);
        CandyUIUtility.setFontCrosbell(text, this);

        soilSelectorView = findViewById(R.id.soil);
        CandyStepperView stepper = UICommonControls.initWasherParamSelector(soilSelectorView, R.string.WA_SOIL_LEVEL, -1, this);
        presenter.initSoilStepper(stepper);

        spinSelectorView = findViewById(R.id.spin);
        stepper = UICommonControls.initWasherParamSelector(spinSelectorView, R.string.WA_SPIN_SPEED, R.drawable.washer_icon_spinspeed, this);
        presenter.initSpinStepper(stepper);

        tempSelectorView = findViewById(R.id.temp);
        stepper = UICommonControls.initWasherParamSelector(tempSelectorView, R.string.WA_TEMPERATURE, R.drawable.washer_icon_temp_hot1, this);
        presenter.initTempStepper(stepper);

        steamCheckText = (TextView) findViewById(R.id.switch_steam_text);
        CandyUIUtility.setFontCrosbell(steamCheckText,this);

        optionsContainer = (LinearLayout)findViewById(R.id.options_container);
        presenter.getOptions();

        startButtonContainer = findViewById(R.id.start_button);
        startButton = UICommonControls.initStartButton(startButtonContainer,this,this);

        startDelayButtonContainer = findViewById(R.id.startdelay_button);
        delayButton = UICommonControls.initStartDelayButton(startDelayButtonContainer,this,this);

        onStartEnabled(true);

        presenter.checkHygene();

        initSteamView();
    }

    /**
     * The hide flag is ignored: the panel is always removed and the field cleared.
     */
    @Override
    public void onHideEditParam(boolean hide) {
        content.removeView(programEditView);
        programEditView = null;
    }

    /**
     * Hides the switch label along with the switch when it exists.
     */
    @Override
    public void onHideSteamSwitch(boolean visible) {
        steamSelectorView.setVisibility((visible) ? View.GONE:View.VISIBLE);
        if (steamCheckText != null) steamCheckText.setVisibility((visible) ? View.GONE:View.VISIBLE);
    }

    /**
     * Layout hook for the edit panel, overridable by subclasses.
     */
    protected int getEditFlangiaProgramResource() {
        return R.layout.include_edit_program_wm_dualtech;
    }

    /**
     * Only cells whose definition bitmask is exactly 2 are enabled or disabled; for example, cells
     * with bitmasks 1, 2 and 4 leave only the second affected. Requires onOptionPrepared to have
     * built cellOptions.
     */
    @Override
    public void onHygeneCheck(boolean enable) {
        for (CellWasherOption c : cellOptions) {
            boolean isCheck = ((Integer)c.dictDef.get("bitmask")).intValue() == 2;
            if (isCheck) {
                if (enable) c.enable();
                else c.disable();
            }

        }
    }

    /**
     * The type argument is not read; invalidateViews redraws the grid cells from the adapter's
     * current data, and is skipped when step two has not built the grid.
     */
    @Override
    public void onGridModelChanged(int type) {


        if (grid != null) grid.invalidateViews();

    }
    @Override
    public void onBGOperationStarted() {
        // The dialog is created and shown here; hideWaitProgress in onBGOperationCompleted is
        // passed the same reference.
        pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
        pd.show();
    }

    @Override
    public void onBGOperationCompleted() {
        CandyUIUtility.hideWaitProgress(this, pd);
    }

    /**
     * Fav prog list changed
     */
    @Override
    public void onFavListChanged() {
        // progList is set in initUI through updateGridAdapter, so it exists before any list change
        // arrives.
        progList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDataInitCompleted() {
    }

    @Override
    public void onHideKeyboard() {
        CandyUIUtility.hideKeyboard(this);
    }

    @Override
    public void onShowProgramsList(boolean visible) {
        // Shows or removes the saved-programs list, independent of the category spinner.
        programListContainer.setVisibility((visible) ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onHideDry(boolean visible) {
    }

    @Override
    public void onRemotelyStoppedPopup(int originator) {
        // The originator number is turned into a string and inserted into the localised body text.
        CandyUIUtility.showNaivePopup(getString(R.string.WA_STOP_PENDING_TITLE),
                CandyStringUtility.internationalize(this, R.string.WA_STOP_PENDING_BODY, new String[]{"" + originator}), getString(R.string.GEN_OK), this);
    }

    @Override
    public void onDraining() {
        CandyUIUtility.showNaivePopup(R.string.WA_UNLOADING_TITLE, R.string.WA_UNLOADING_BODY, R.string.GEN_OK, this);
    }

    /**
     * Rebuilds the option cells: old cells and their views are discarded first, then one cell per
     * row is created with its row index. For example, three rows give cells 0, 1 and 2, matching
     * their positions in cellOptions.
     */
    @Override
    public void onOptionPrepared(ArrayList<HashMap<String, Object>> available) {
        if (cellOptions != null) {
            cellOptions.clear();
            cellOptions = null;
            optionsContainer.removeAllViews();
        }
        cellOptions = new ArrayList<>();
        int idx = 0;

        for (HashMap<String, Object> row : available) {
            CellWasherOption cell = new CellWasherOption(this);

            cell.init(row,idx);
            cell.delegate = this;
            cellOptions.add(cell);
            optionsContainer.addView(cell);
            idx ++;
        }
    }

    /**
     * Inflates with content as parent but without attaching, then adds the view with match-parent,
     * centred params. Only createProgramView is removed first; the caller decides which field
     * keeps the result.
     */
    protected ViewGroup loadView(int viewId) {
        if(createProgramView != null) content.removeView(createProgramView);
        ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(viewId, content, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        content.addView(root, lp);

        return root;
    }

    /**
     * Program list model loaded
     */
    @Override
    public void onProgramModel(WasherDTFavouriteAdapter adapter) {
        // A new adapter from the presenter replaces the list contents and rebuilds the layout
        // manager.
        updateGridAdapter(adapter);
    }

    /**
     * Uses a new horizontal layout manager on each call. The resize is posted because the list
     * height is only known after layout; read earlier, it would still be 0.
     */
    private void updateGridAdapter(WasherDTFavouriteAdapter adapter) {
        progList = (RecyclerView)findViewById(R.id.programs_list);
        progList.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        progList.setLayoutManager(mLayoutManager);

        progList.setAdapter(adapter);


        progList.post(new Runnable() {
            @Override
            public void run() {
                resizeProgCard();
            }
        });
    }

    /**
     * Caps the list height at 300dp converted to pixels. Example: at density 2.0 the cap is 600px;
     * a 900px list is reduced to 600, while a 500px list is left as is.
     */
    protected void resizeProgCard() {
        int progListHeight =  progList.getHeight();
        float programItemHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

        if(progListHeight > (int)programItemHeight) {
            ViewGroup.LayoutParams layoutParams = progList.getLayoutParams();
            layoutParams.height = (int)programItemHeight;
            progList.setLayoutParams(layoutParams);
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner position is used directly as the category index.
        if (adapterView == spinnerCategory) {
            presenter.loadCategory(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Raw ArrayAdapter, so getItem returns Object and is cast to String. The font is applied only
     * when a cell is first inflated; recycled cells keep it.
     */
    private class CategorySpinnerAdapter extends ArrayAdapter {

        private final LayoutInflater layoutInflater;

        public CategorySpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.cell_washerdt_fav_category_spinner_dropdown, parent, false);
                CandyUIUtility.setFontCrosbell((TextView) convertView.findViewById(R.id.cell_category_text), getContext());
            }

            String category = (String) getItem(position);
            ((TextView) convertView.findViewById(R.id.cell_category_text)).setText(category);

            return convertView;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = layoutInflater.inflate(R.layout.cell_washerdt_fav_category_spinner, parent, false);
                CandyUIUtility.setFontCrosbell((TextView) convertView.findViewById(R.id.cell_category_text), getContext());
            }

            String category = (String) getItem(position);

            ((TextView) convertView.findViewById(R.id.cell_category_text)).setText(category);

            return convertView;
        }
    }

    @Override
    public void showSelectDryView(DryGridProgramAdapter adapter, String nameProgram) {

    }

    /**
     * Applies mutual exclusion, then toggles the tapped cell. For each exclusion mask that shares
     * a bit with the tapped option, every other cell sharing a bit with that mask is deselected.
     * Example: mask 6 and tapped bitmask 2 give 6 & 2 = 2, so a cell with bitmask 4 (6 & 4 = 4) is
     * cleared and one with bitmask 1 (6 & 1 = 0) is kept.
     */
    @Override
    public void onSelectedOption(HashMap<String, Object> optionDef ,int idx) {

        CellWasherOption ccell = cellOptions.get(idx);



        for (Integer exclusionMask : presenter.getOptionsExclusions()) {

            if ( (exclusionMask & ((Integer) optionDef.get("bitmask")).intValue()) > 0 ) {
                //compare with all
                for (CellWasherOption c : cellOptions) {
                    if (c == ccell || ((exclusionMask & ((Integer) c.dictDef.get("bitmask")).intValue()) <= 0)) continue;

                    c.setSelected(false);
                }
            }

        }
        // The toggle runs after exclusion, so tapping a selected cell deselects it; the presenter
        // then rebuilds its options mask from the full cell list.
        ccell.setSelected(!ccell.getSelected());


        presenter.updateOptionsMask(cellOptions);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid position indexes the adapter set in showSelectProgramView.
        presenter.selectedFavProgramItemGrid(i);
    }

    /**
     * Column count for the step-two program grid; subclasses can override it.
     */
    protected int getColumns() {
        return 4;
    }
}
