/*
 * Drives a multi-step wizard that defines a custom tumble-dryer NFC program. The user picks a base
 * program, ticks the options it supports, picks at most one of rapido, time level or dry level,
 * and then saves. The inherited step value chooses what updateView draws; each Next click first
 * stores the current step's input through memorizeValue, then advances and redraws. Choices
 * collect in the selected int fields and are copied into customProgram only by saveProgram or
 * updateProgram, which persist it and hand it back as the activity result. Step headers in views
 * are looked up by step constant used as a list index.
 */
package it.pelralix.core.nfc.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCProgram;
import it.pelralix.core.nfc.customviews.NFCCreateProgramStepHeader;
import it.pelralix.core.nfc.models.NFCTDCustomProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class CreateProgramTDActivity extends CreateProgramActivity
{

    /**
     * Step codes compared with the inherited step; STEP_OPTIONS and STEP_MODE double as indexes
     * into views, so they must match the order in which initBaseViews adds the headers.
     */
    protected static final int STEP_OPTIONS = 1;
    protected static final int STEP_MODE = 2;
    protected static final int STEP_PROGRAM = 0;
    protected static final int STEP_NAME = -1;
    protected static final int STEP_FINISH = 3;

    /**
     * Codes held in selectingParameter for which mode list the specific selector is editing; NONE
     * means no mode, and applyMode then stores all three levels as 0.
     */
    private static final int NONE = 0;
    private static final int RAPIDO = 1;
    private static final int TIME = 2;
    private static final int DRY = 3;

    // INCOMING VIEWS
    private CheckBox checkBoxAnticrease;
    private CheckBox checkBoxHybrid;
    private CheckBox checkBoxBestIron;

    // SELECTOR VIEWS
    private View modeMainSelector;
    private Button buttonRapidoSelect;
    private Button buttonTimeSelect;
    private Button buttonDrySelect;

    private View specificSelector;
    private TextView specificTitle;
    private Button buttonSpecificClose;
    private Spinner spinnerSpecificValue;

    /**
     * Rebuilt on every startSelect for RAPIDO, TIME or DRY, so it always wraps the label list that
     * selectingParameter names.
     */
    private ArrayAdapter spinnerSpecificAdapter;
    private int selectingParameter;

    // models
    private ArrayList<String> rapidoLabels;
    /**
     * Each labels list is parallel to its values list: applyMode uses one spinner position for
     * both, so a pair must have equal length and order.
     */
    private ArrayList<Integer> rapidoValues;
    private ArrayList<String> timeLabels;
    private ArrayList<Integer> timeValues;
    private ArrayList<String> dryLabels;
    private ArrayList<Integer> dryValues;

    // CUSTOM DEF
    protected NFCTDCustomProgram customProgram;
    /**
     * Choices made during the wizard, 0 meaning none; they reach customProgram only when
     * saveProgram or updateProgram runs.
     */
    int selectedOtions = 0;
    int selectedRapido = 0;
    int selectedTimeLevel = 0;
    int selectedDryLevel = 0;

    @Override
    protected void initCustomModel()
    {
        // Edit mode is set only when the launching intent carries PROGRAM_TO_EDIT; that extra is
        // then deserialized and must be an NFCTDCustomProgram, otherwise the cast throws.
        editMode = getIntent()!=null&&getIntent().hasExtra("PROGRAM_TO_EDIT");
        if(!editMode)
            customProgram = new NFCTDCustomProgram(getTumbleDryer());
        else
            customProgram = (NFCTDCustomProgram) getIntent().getSerializableExtra("PROGRAM_TO_EDIT");
    }

    @Override
    protected ArrayList<CandyProgram> getMachinePrograms()
    {
        return nfcWasher.getSortedPrograms();
    }

    @Override
    protected CandyWasherNFC getWasherNFC()
    {
        // Returns the tumble dryer under the washer type the base class expects; getTumbleDryer
        // casts it back and throws ClassCastException if the stored object is not a
        // CandyNFCTumbleDryer.
        return Utility.getSharedDataManager(this).getTumbleDryerNFC();
    }

    private CandyNFCTumbleDryer getTumbleDryer()
    {
        return (CandyNFCTumbleDryer)getWasherNFC();
    }

    @Override
    protected void initBaseViews()
    {
        // program
        NFCCreateProgramStepHeader selectProgramHeader = new NFCCreateProgramStepHeader(getApplicationContext());
        // Header numbers are 1-based: STEP_PROGRAM + 1 gives 1 and STEP_OPTIONS + 1 gives 2, while
        // the mode header passes STEP_FINISH, 3, which equals STEP_MODE + 1.
        selectProgramHeader.init(STEP_PROGRAM + 1,getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM),this);

        // options
        NFCCreateProgramStepHeader selectDryHeader = new NFCCreateProgramStepHeader(getApplicationContext());
        selectDryHeader.init(STEP_OPTIONS + 1,getString(R.string.NFC_CREATE_PROGRAM_SELECT_DRY),this);

        // mode
        NFCCreateProgramStepHeader mode = new NFCCreateProgramStepHeader(getApplicationContext());
        mode.init(STEP_FINISH, getString(R.string.NFC_TD_SELECT_MODE), this);

        // views
        views = new ArrayList<>();
        views.add(selectProgramHeader);
        views.add(selectDryHeader);
        views.add(mode);
    }

    @Override
    protected void initModel()
    {
        // One parameter container per header, added in the same order as views.
        model = new ArrayList<>();
        CreateProgramActivity.NFCCustomProgramParameterContainer programContainer = new CreateProgramActivity.NFCCustomProgramParameterContainer(STEP_PROGRAM);
        CreateProgramActivity.NFCCustomProgramParameterContainer dryRapidoTimeContainer = new CreateProgramActivity.NFCCustomProgramParameterContainer(STEP_FINISH);
        CreateProgramActivity.NFCCustomProgramParameterContainer modeContainer = new CreateProgramActivity.NFCCustomProgramParameterContainer(STEP_FINISH);
        model.add(programContainer);
        model.add(dryRapidoTimeContainer);
        model.add(modeContainer);
    }

    @Override
    protected void updateView()
    {
        // All three containers are emptied so each call rebuilds the screen for the current step;
        // headers are re-added with their status refreshed through updateStatus(step).
        sectionsContainer.removeAllViews();
        incomingSectionsContainer.removeAllViews();
        paramContainer.removeAllViews();

        switch(step)
        {
            case STEP_NAME:
                if (customProgram.getName() != null && !customProgram.getName().isEmpty()) {
                    inputName.setText(customProgram.getName());
                }
                break;
            case STEP_PROGRAM:
                // click sezione programma
                // displayo tutti i programmi tumble dryer
                putSection(getProgram(),0);
                putSectionIncoming(getOptions(),0);
                putSectionIncoming(getRapidoDryTimeLevel(),0);

                // A fresh adapter and ListView are built on every visit; onItemClick compares the
                // clicked parent with listPrograms, so the field must point to the list now shown.
                availableNFCProgramsAdapter = new CreateProgramActivity.NFCPRogramsAdapter(getApplicationContext(), R.layout.cell_create_program_available_programs,allPrograms);
                listPrograms = new ListView(getApplicationContext());
                listPrograms.setAdapter(availableNFCProgramsAdapter);
                // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the list
                // fills paramContainer.
                paramContainer.addView(listPrograms,-1,-1);
                listPrograms.setOnItemClickListener(this);
                break;
            case STEP_OPTIONS:
                // click options
                putSection(getProgram(),0);
                putSection(getOptions(),0);
                putSectionIncoming(getRapidoDryTimeLevel(),0);

                // With attachToRoot true, inflate adds the layout to paramContainer and returns
                // paramContainer itself, so the lookups in initParamForOptions search the whole
                // container.
                initParamForOptions(getLayoutInflater().inflate(R.layout.cell_create_program_tdoptions_button, paramContainer, true));
                break;
            case STEP_MODE:
                putSection(getProgram(),0);
                putSection(getOptions(),0);
                putSection(getRapidoDryTimeLevel(),0);
                initParamForMode(getLayoutInflater().inflate(R.layout.cell_create_program_tdmode_button, paramContainer, true));
                break;
            case STEP_FINISH:
                putSection(getProgram(),0);
                putSection(getOptions(),0);
                putSection(getRapidoDryTimeLevel(),0);

                // The finish step draws every header as done, shows the save button and hides the
                // parameter panel.
                buttonSave.setVisibility(View.VISIBLE);
                paramContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a checkbox only when the program has options at all and supports that one; when
     * isOptionsAvailable is false all three are hidden and the no-options message is shown
     * instead.
     */
    private void initParamForOptions(View params)
    {
        CandyTumbleDryerNFCProgram program = getTDBaseProgram();

        boolean isOptionAvailable = program.isOptionsAvailable();
        boolean hasAnticrease = program.hasAnticrease();
        boolean hasBestIron = program.hasBestIron();
        boolean hasHybrid = program.hasHybrid();

        TextView error = (TextView) params.findViewById(R.id.cell_create_program_tdoptions_nooptions);
        error.setVisibility(isOptionAvailable?View.GONE:View.VISIBLE);
        checkBoxAnticrease = (CheckBox) params.findViewById(R.id.cell_create_program_tdoptions_anticrease);
        checkBoxBestIron = (CheckBox) params.findViewById(R.id.cell_create_program_tdoptions_iron);
        checkBoxHybrid = (CheckBox) params.findViewById(R.id.cell_create_program_tdoptions_hybrid);

        checkBoxAnticrease.setVisibility(isOptionAvailable&&hasAnticrease?View.VISIBLE:View.GONE);
        checkBoxBestIron.setVisibility(isOptionAvailable&&hasBestIron?View.VISIBLE:View.GONE);
        checkBoxHybrid.setVisibility(isOptionAvailable&&hasHybrid?View.VISIBLE:View.GONE);

        // Rebound on each visit because the layout is freshly inflated; onClick identifies the
        // button by reference, so a stale reference would no longer match.
        nextButton = (Button) params.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);
    }

    /**
     * Builds the mode panel: the main selector offers one button per mode the program supports,
     * and the specific selector with its spinner stays hidden until startSelect opens it.
     */
    private void initParamForMode(View params)
    {
        CandyTumbleDryerNFCProgram program = getTDBaseProgram();
        boolean isRapidoAvailable = program.isRapidoAvailable();
        boolean isTimeLevelAvailable = program.isTimeLevelAvailable();
        boolean isDryLevelAvailable = program.isDryLevelAvailable();
        boolean isOneAvailable = isRapidoAvailable || isTimeLevelAvailable || isDryLevelAvailable;

        // init
        initRapidoDomain();
        initTimeDomain();
        initDryDomain();

        // set visibility
        TextView error = (TextView) params.findViewById(R.id.cell_create_program_tdmode_nomode);
        error.setVisibility(isOneAvailable?View.GONE:View.VISIBLE);
        modeMainSelector = params.findViewById(R.id.cell_create_program_tdmode_mainselector);
        buttonRapidoSelect = (Button) params.findViewById(R.id.cell_create_program_tdmode_rapidoselector);
        buttonRapidoSelect.setOnClickListener(this);
        buttonTimeSelect = (Button) params.findViewById(R.id.cell_create_program_tdmode_timeselector);
        buttonTimeSelect.setOnClickListener(this);
        buttonDrySelect = (Button) params.findViewById(R.id.cell_create_program_tdmode_dryselector);
        buttonDrySelect.setOnClickListener(this);

        modeMainSelector.setVisibility(isOneAvailable?View.VISIBLE:View.GONE);
        buttonRapidoSelect.setVisibility(isRapidoAvailable?View.VISIBLE:View.GONE);
        buttonTimeSelect.setVisibility(isTimeLevelAvailable?View.VISIBLE:View.GONE);
        buttonDrySelect.setVisibility(isDryLevelAvailable?View.VISIBLE:View.GONE);

        specificSelector = params.findViewById(R.id.cell_create_program_tdmode_specificselector);
        specificSelector.setVisibility(View.GONE);

        specificTitle = (TextView) params.findViewById(R.id.cell_create_program_tdmode_specificselector_title);
        buttonSpecificClose = (Button) params.findViewById(R.id.cell_create_program_tdmode_specificselector_close);
        buttonSpecificClose.setOnClickListener(this);
        spinnerSpecificValue = (Spinner) params.findViewById(R.id.cell_create_program_tdmode_specificselector_spinner);

        nextButton = (Button) params.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(true);

        // Starting at NONE means that pressing Next without opening a specific selector stores no
        // mode.
        resetMode();
    }

    private void initRapidoDomain()
    {
        rapidoLabels = getTumbleDryer().getRapidoLabels(getTDBaseProgram());
        rapidoValues = getTumbleDryer().getRapidoValues(getTDBaseProgram());
    }

    private void initTimeDomain()
    {
        timeLabels = getTumbleDryer().getTimeLabels(getTDBaseProgram());
        timeValues = getTumbleDryer().getTimeValues(getTDBaseProgram());
    }

    private void initDryDomain()
    {
        dryLabels = getTumbleDryer().getDryLabels(getTDBaseProgram());
        dryValues = getTumbleDryer().getDryValues(getTDBaseProgram());
    }

    private void resetMode()
    {
        selectingParameter = NONE;
    }

    private CandyTumbleDryerNFCProgram getTDBaseProgram()
    {
        // selectedNFCBaseProgram is set in onItemClick, so the options and mode steps need a
        // program already picked; the cast requires its washerProgram to be a
        // CandyTumbleDryerNFCProgram.
        return (CandyTumbleDryerNFCProgram)selectedNFCBaseProgram.washerProgram;
    }

    private NFCCreateProgramStepHeader getRapidoDryTimeLevel()
    {
        // Returns whatever updateStatus returns, so callers get the mode header already refreshed
        // for the current step.
        return views.get(STEP_MODE).updateStatus(step);
    }

    private NFCCreateProgramStepHeader getOptions()
    {
        return views.get(STEP_OPTIONS).updateStatus(step);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(parent==listPrograms)
        {
            selectedNFCBaseProgram = availableNFCProgramsAdapter.getItem(position);
            getProgram().setValue(selectedNFCBaseProgram.title);
            // Options are cleared because a new base program may not support the old choice; the
            // mode fields are cleared separately, by applyMode.
            resetOptions();
            // si passa alla step row
            // si visualizza la selezione opzioni
            nextStep();
            updateView();
        }
    }

    private void resetOptions()
    {
        selectedOtions = 0;
    }

    @Override
    public void onClick(View v)
    {
        if(v == nextButton)
        {
            // memorizeValue switches on step, so it must run before nextStep to store the values
            // of the step being left.
            memorizeValue();
            nextStep();
            updateView();
        }
        else if(v == buttonRapidoSelect)
            startSelect(RAPIDO);
        else if(v == buttonDrySelect)
            startSelect(DRY);
        else if(v == buttonTimeSelect)
            startSelect(TIME);
        else if(v == buttonSpecificClose)
            startSelect(NONE);
        else
            super.onClick(v);
    }

    /**
     * NONE, sent by the close button, brings back the main selector; the other codes swap in the
     * specific selector. For example, tapping the time button sets selectingParameter to TIME (2)
     * and fills the spinner with timeLabels.
     */
    private void startSelect(int request)
    {
        selectingParameter = request;

        switch(selectingParameter)
        {
            case NONE:
                modeMainSelector.setVisibility(View.VISIBLE);
                specificSelector.setVisibility(View.GONE);
                break;
            case RAPIDO:
                initSpecificView(R.string.NFC_TD_MODE_RAPIDO,rapidoLabels);
                break;
            case TIME:
                initSpecificView(R.string.NFC_TD_MODE_TIME_LEVEL,timeLabels);
                break;
            case DRY:
                initSpecificView(R.string.NFC_TD_MODE_DRY_LEVEL,dryLabels);
                break;
        }
    }

    private void initSpecificView(int title,ArrayList<String> spinnerValues)
    {
        modeMainSelector.setVisibility(View.GONE);
        specificSelector.setVisibility(View.VISIBLE);

        specificTitle.setText(title);

        spinnerSpecificAdapter = new ArrayAdapter<String>(this,R.layout.cell_nfc_spinner_tdmode,spinnerValues);
        spinnerSpecificValue.setAdapter(spinnerSpecificAdapter);
    }

    /**
     * Only the options and mode steps have input to store; Next on any other step just advances.
     */
    private void memorizeValue()
    {
        switch(step)
        {
            case STEP_OPTIONS:
                applyOptions();
                break;
            case STEP_MODE:
                applyMode();
                break;
            default:
                break;
        }
    }

    /**
     * All three levels are zeroed first, so at most one is nonzero after the switch. For example,
     * RAPIDO with spinner position 1 stores rapidoValues.get(1) and shows rapidoLabels.get(1),
     * leaving time and dry at 0; with NONE the position is read but unused and the header shows
     * the no-mode string.
     */
    private void applyMode()
    {
        // check selected element
        selectedRapido = 0;
        selectedDryLevel = 0;
        selectedTimeLevel = 0;
        String result = getString(R.string.NFC_TD_MODE_NO_MODE_SHORT);
        int position = spinnerSpecificValue.getSelectedItemPosition();

        switch(selectingParameter)
        {
            case RAPIDO:
                selectedRapido = rapidoValues.get(position);
                result = rapidoLabels.get(position);
                break;
            case TIME:
                selectedTimeLevel = timeValues.get(position);
                result = timeLabels.get(position);
                break;
            case DRY:
                selectedDryLevel = dryValues.get(position);
                result = dryLabels.get(position);
                break;
        }

        getRapidoDryTimeLevel().setValue(result);
    }

    private void applyOptions()
    {
        boolean option1 = checkBoxAnticrease.isChecked();
        boolean option2 = checkBoxHybrid.isChecked();
        boolean option3 = checkBoxBestIron.isChecked();

        // Arguments go as anticrease, best iron, hybrid, which differs from the local numbering:
        // option2 is hybrid and option3 is best iron; getOptionsString takes the same order.
        selectedOtions = CandyNFCTumbleDryer.calculateTDNFCOption(option1,option3,option2);
        getOptions().setValue(CandyNFCTumbleDryer.getOptionsString(option1,option3,option2,getApplicationContext()));
    }

    @Override
    protected void saveProgram()
    {
        // Copies the trimmed name, the base program's selector position and the wizard choices
        // into customProgram before persisting.
        String name = inputName.getText().toString().trim();
        int selectorPosition = getTDBaseProgram().selectorPosition;
        int options = selectedOtions;
        int dryLevel = selectedDryLevel;
        int timeLevel = selectedTimeLevel;
        int rapido = selectedRapido;

        customProgram.setName(name);
        customProgram.setSelectorPosition(selectorPosition);
        customProgram.setOptions(options);
        customProgram.setDryLevel(dryLevel);
        customProgram.setTimeLevel(timeLevel);
        customProgram.setRapido(rapido);
        // The reference is replaced by the object the save returns, and that object is the one
        // placed in the result intent.
        customProgram = (NFCTDCustomProgram) Persistence.saveCustomNFCExtendedProgram(customProgram,this);

        Intent i = new Intent();
        // The result key differs from updateProgram's EDITCREATED_PROGRAM, which is how the two
        // outcomes can be told apart.
        i.putExtra("CREATED_PROGRAM",customProgram);
        setResult(Activity.RESULT_OK,i);
        finish();
    }

    /**
     * Left empty; the mode domains depend on the selected program and are loaded in
     * initParamForMode.
     */
    @Override
    protected void initDomains()
    {

    }

    @Override
    protected String getCustomProgramName()
    {
        return customProgram.getName();
    }

    @Override
    protected void updateProgram()
    {
        // Unlike saveProgram, the name is not read from inputName here, so customProgram keeps the
        // name it already had.
        int selectorPosition = getTDBaseProgram().selectorPosition;
        int options = selectedOtions;
        int dryLevel = selectedDryLevel;
        int timeLevel = selectedTimeLevel;
        int rapido = selectedRapido;

        customProgram.setSelectorPosition(selectorPosition);
        customProgram.setOptions(options);
        customProgram.setDryLevel(dryLevel);
        customProgram.setTimeLevel(timeLevel);
        customProgram.setRapido(rapido);

        Persistence.updateCustomProgramExtended(customProgram, this);

        Intent i = new Intent();
        i.putExtra("EDITCREATED_PROGRAM", customProgram);
        setResult(Activity.RESULT_OK,i);
        finish();
    }
}
