/*
 * Guides the user through building a custom washer program for an NFC washer and returns it to the
 * calling screen. The user first enters a name, then picks a base program from the washer's own
 * list, then a temperature, a spin speed and a soil level. Each parameter is limited to the range
 * that the chosen base program allows, and the finished program is saved or updated. onCreate
 * loads the washer, its programs, the full value tables and the program being edited. onStart
 * rebuilds the widgets, the step headers and the program list, then calls updateView. The shared
 * step field drives everything after that: every list click, stepper choice and next press changes
 * step and redraws the screen.
 */
package it.pelralix.core.nfc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.adapters.NFCProgramsAvailableAdapter;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.customviews.NFCCreateProgramStepHeader;
import it.pelralix.core.nfc.customviews.NFCStepperView;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for every widget it creates. Header taps, list row clicks,
 * stepper choices, plain button clicks and the close button's delegate callback all come back here
 * and act on the shared step field.
 */
public class CreateProgramActivity extends CandyCompactActivity implements
        NFCCreateProgramStepHeader.NFCCreateProgramStepHeaderDelegate,
        AdapterView.OnItemClickListener,
        NFCStepperView.NFCStepperViewDelegate,
        View.OnClickListener,
        CandyButtonWithIcon.CandyButtonDelegate
{

	/**
	 * Extra key under which saveProgram hands the newly stored program back to the caller.
	 */
	public static final String CREATED_PROGRAM = "CREATED_PROGRAM";
	/**
	 * Extra key the caller sets to open an existing program; its presence alone switches
	 * initCustomModel into edit mode.
	 */
	public static final String PROGRAM_TO_EDIT = "PROGRAM_TO_EDIT";
	/**
	 * Extra key under which updateProgram hands the edited program back to the caller.
	 */
	public static final String EDITCREATED_PROGRAM = "EDITCREATED_PROGRAM";

	protected View nameContainer;
    private TextView txtTitle;
	protected View mainContainer;
	protected EditText inputName;
    protected CandyButtonWithIcon closeButton;

    protected RelativeLayout paramContainer;
    protected Button buttonNameSelected;
    protected Button buttonSave;
    /**
     * Set by initCustomModel. It decides whether the save button calls updateProgram or
     * saveProgram, and whether onStart skips the name pane.
     */
    protected boolean editMode;

    /**
     * The four step headers in step order, so a header's list index equals its STEP_ constant (0
     * program to 3 soil); the getters below and onTappedHeader rely on this.
     */
    protected ArrayList<NFCCreateProgramStepHeader> views;
	protected LinearLayout incomingSectionsContainer;
    protected LinearLayout sectionsContainer;

    /**
     * Each parameter has a full label table and a full code table from initDomains, plus filtered
     * copies from filterValue; a label and a code at the same index describe the same choice.
     */
    private int[]    filteredValueTemperature;
    private String[] filteredTemperature;
    private String[] stringTemperatures;
    private int[]    valueTemp;

    private int[]    filteredValueSpins;
	protected String[] filteredSpins;
	private String[] stringSpin;
    private int[]    valueSpin;

    private int[]    filteredValueSoils;
	private String[] filteredSoils;
	private String[] stringSoil;
    private int[] valueSoil;

	/**
	 * Wizard positions held in step. Values 0 to 3 double as indices into views, and STEP_FINISH
	 * only shows the summary and the save button.
	 */
	protected static final int STEP_NAME          = -1;
	protected static final int STEP_PROGRAM       =  0;
	protected static final int STEP_TEMPERATURE   =  1;
	protected static final int STEP_SPIN          =  2;
	protected static final int STEP_SOIL          =  3;
	protected static final int STEP_FINISH        =  4;

    /**
     * Allowed code range for each parameter, read from the chosen base program in onItemClick;
     * when min equals max, the matching step picks its only value by itself.
     */
    protected int minTemp, maxTemp;
    protected int minSpin, maxSpin;
    protected int minSoil, maxSoil;

    /**
     * Index into the filtered array of the value picked on the stepper, or -1 while nothing is
     * picked, which keeps the next button disabled.
     */
    int selectedTempIndex = -1;
    int selectedSoilIndex = -1;
    int selectedSpinIndex = -1;

	protected CandyWasherNFC nfcWasher;

	public static int CREATE_PROGRAM_ACTIVITY = 200;

	protected int step = STEP_NAME;

	protected NFCStepperView stepperView;
	protected Button nextButton;

	protected ArrayList<NFCCustomProgramParameterContainer> model;

	protected ListView listPrograms;
	protected NFCPRogramsAdapter availableNFCProgramsAdapter;

    private NFCProgramsAvailableAdapter programsAdapter;
	/**
	 * Programs reported by the washer. They are read once in onCreate and turned into list rows by
	 * initAllPrograms on every onStart.
	 */
	protected ArrayList<CandyProgram> machinePrograms;

    protected String selectedName;
    /**
     * Codes, not labels, for the chosen values; they are written when the next button is pressed
     * and stored as strings on save.
     */
    protected int selectedValueTemperature;
    protected int selectedValueSpin;
    protected int selectedValueSoil;
    protected NFCAvailablePrograms selectedNFCBaseProgram;
    protected NFCCustomProgram customProgram;


	ArrayList<NFCAvailablePrograms> allPrograms = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The washer must be loaded first, because getMachinePrograms and initDomains both read
		// nfcWasher; all views are built later, in onStart.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nfc_create_program);

        nfcWasher = getWasherNFC();
        machinePrograms = getMachinePrograms();
        initDomains();
        initCustomModel();
	}

    protected void initCustomModel() {
        // Only the presence of PROGRAM_TO_EDIT counts; a fresh NFCCustomProgram is made when there
        // is no intent or no such extra.
        boolean newProgram = (getIntent() != null && getIntent().hasExtra(PROGRAM_TO_EDIT)) ? false : true;
        if (newProgram) {
            customProgram = new NFCCustomProgram();
            editMode = false;
        } else {
            customProgram = (NFCCustomProgram) getIntent().getSerializableExtra(PROGRAM_TO_EDIT);
            editMode = true;
        }
    }

    protected ArrayList<CandyProgram> getMachinePrograms() {
        // Calls straight into nfcWasher, so getWasherNFC must have returned a washer before this
        // runs.
        return nfcWasher.getSortedProgram();
    }

    /**
     * Builds the full label and code tables. Program limits are compared with the codes, not the
     * labels: temperature label "40" has code 3.
     */
    protected void initDomains()
	{
        String noneLocalized    = getString(R.string.NFC_PROGRAM_SOIL_LEVEL_NONE  );
        String lowLocalized     = getString(R.string.NFC_PROGRAM_SOIL_LEVEL_LOW   );
        String mediumLocalized  = getString(R.string.NFC_PROGRAM_SOIL_LEVEL_MEDIUM);
        String highLocalized    = getString(R.string.NFC_PROGRAM_SOIL_LEVEL_HIGH  );

		stringTemperatures = new String[]{"0", "20", "30", "40", "60", "90"};
        valueTemp = new int[]{0, 1, 2, 3, 4, 5};

        // The spin table depends on the interface type: five entries for 1D/2D or unknown washers,
        // fourteen otherwise, with "MAX" last and carrying the highest code.
        if (is1Dor2D(nfcWasher)) {
            stringSpin = new String[]{"0", "400", "800", "1000", "MAX"};
            valueSpin = new int[]{0, 1, 2, 3, 4};
        } else {
            stringSpin = new String[]{"0", "400", "500", "600", "700", "800",
                "900", "1000", "1100", "1200", "1300",
                "1400", "1500", "MAX"};
            valueSpin = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        }
        stringSoil = new String[]{noneLocalized, lowLocalized,
					   mediumLocalized, highLocalized};
        // Soil codes skip 3, so high is code 4; a maximum of 3 still admits none, low and medium
        // but not high.
        valueSoil = new int[]{0, 1, 2, 4};
	}

    /**
     * A missing washer or interface type counts as 1D/2D. Otherwise the test is a case-insensitive
     * substring match, so a type such as "XY-2D" becomes "xy-2d", contains "2d" and gives true.
     */
    private boolean is1Dor2D(CandyWasherNFC wNFC){
        if (wNFC == null || wNFC.interfaceType == null){
            return true;
        }

        String lInterface = wNFC.interfaceType.toLowerCase();
        return lInterface.contains("1d") || lInterface.contains("2d");

    }

    protected CandyWasherNFC getWasherNFC()
	{
		return Utility.getSharedDataManager(this).getWasherNFC();
	}

	@Override
	protected void onStart(){
		// Everything is rebuilt on each start, so coming back to the activity restarts at the
		// program choice with no parameter picked. Outside edit mode the visibility of the name
		// and main panes is left as it was.
		super.onStart();

        initUI();

        initModel();

        // allPrograms is a field that is refilled here, so each further onStart rebuilds the
        // machine programs in it.
        initAllPrograms();

		initBaseViews();

        // Earlier choices are cleared before updateView, so each stepper opens with nothing picked
        // and its next button disabled.
        selectedTempIndex = -1;
        selectedSoilIndex = -1;
        selectedSpinIndex = -1;
        // The save button belongs only to STEP_FINISH; it is hidden again here in case an earlier
        // start ended on the summary.
        buttonSave.setVisibility(View.GONE);
        paramContainer.setVisibility(View.VISIBLE);

        step = STEP_PROGRAM;
		updateView();

        // Edit mode skips the name pane: the stored name, trimmed, becomes the title, and the main
        // pane is shown at once.
        if (editMode) {
            String customName = getCustomProgramName();
            CandyUIUtility.hideKeyboard(this);
            selectedName = customName.trim();
            getSupportActionBar().setTitle(selectedName);
            nameContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);

            step = STEP_PROGRAM;
        }
	}

    /**
     * Overridable source of the name used in edit mode and to prefill inputName at STEP_NAME.
     */
    protected String getCustomProgramName() {
        return customProgram.name;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		// The toolbar's home arrow behaves like the system back button.
		if (id == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    private void initUI()
    {
        // Looks up and wires the widgets. This must run before updateView, and the toolbar must be
        // installed as the action bar before getSupportActionBar is used here or in onStart.
        nameContainer = findViewById(R.id.program_create_params_enter_name);
        closeButton = (CandyButtonWithIcon) findViewById(R.id.program_create_close);
        closeButton.init(R.drawable.program_remove, "Close", this);
        closeButton.setOnClickListener(this);
        CandyUIUtility.setFontNFC(closeButton.getTextView(), this);

        txtTitle = (TextView) findViewById(R.id.program_create_params_enter_name_title);
        CandyUIUtility.setFontBoldNFC(txtTitle, this);

        inputName = (EditText) findViewById(R.id.program_create_params_enter_name_input);
        CandyUIUtility.setFontNFC(inputName, this);

        buttonNameSelected = (Button) findViewById(R.id.proram_create_select_name);
        buttonNameSelected.setOnClickListener(this);
        CandyUIUtility.setFontBoldNFC(buttonNameSelected, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mainContainer = findViewById(R.id.program_create_params_container);
        sectionsContainer = (LinearLayout) findViewById(R.id.program_sections_container);

        incomingSectionsContainer = (LinearLayout) findViewById(R.id.program_sections_incoming_container);
        paramContainer = (RelativeLayout) findViewById(R.id.program_sections_parameter_container);

        buttonSave = (Button) findViewById(R.id.cell_create_program_save);
        buttonSave.setOnClickListener(this);
        CandyUIUtility.setFontBoldNFC(buttonSave, this);
    }

	/**
	 * Copies into a plain array in list order; the int version below unboxes each element.
	 */
	protected String[] getArrayListString(ArrayList<String> list){
		String[] array = new String[list.size()];
		for (int k = 0; k < array.length; k++) {
			array[k] = list.get(k);
		}
		return array;
	}
	protected int[] getArrayListInt(ArrayList<Integer> list){
		int[] array = new int[list.size()];
		for (int k = 0; k < array.length; k++) {
			array[k] = list.get(k);
		}
		return array;
	}

    private void initAllPrograms() {
        // Builds one list row per machine program, in the washer's order, except the auto-clean
        // care program. Each program is cast to CandyWasherProgram, so every entry must be of that
        // type.
        allPrograms.clear();
        for (CandyProgram program : machinePrograms){
            int programSelectorRaw = program.selectorPosition;

            // The auto-clean care program is not offered for custom programs
            if(program.name!=null && program.name.equals("NFC_CARE_AUTO_CLEAN")){
                continue;
            }

            // The icon resource is looked up by the lower-cased program name; -1 is used when the
            // program has no name, and the adapter later loads this id into the row icon.
            int resourceInt = program.name != null ?
                CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), this, "") : -1;

            String name = CandyStringUtility.localizedPrograName(program.name, getApplicationContext());
            // When no localized text is found, the raw name is shown; the description below
            // follows the same fallback.
            if(name == null || name.isEmpty()){
                name = program.name;
            }

            String description = CandyStringUtility.localizedPrograName(program.description, getApplicationContext());
            if(description == null || description.isEmpty()){
                description = program.description;
            }

            NFCAvailablePrograms availableNFCPrograms = new NFCAvailablePrograms(programSelectorRaw, resourceInt, name, description, (CandyWasherProgram) program);
            allPrograms.add(availableNFCPrograms);
        }
    }


    protected void initBaseViews() {

		// Fresh headers are made on each start. Each gets a number from 1 to 4, its title and this
		// activity as delegate, so taps reach onTappedHeader.
		String program_title = getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM);
        String temp_title = getString(R.string.NFC_CREATE_PROGRAM_SELECT_TEMPERATURE);
		String spin_title = getString(R.string.NFC_CREATE_PROGRAM_SELECT_SPIN);
		String soil_title = getString(R.string.NFC_CREATE_PROGRAM_SELECT_SOIL);

		NFCCreateProgramStepHeader procProgram = new NFCCreateProgramStepHeader(getApplicationContext());
		procProgram.init(1, program_title, this);

        NFCCreateProgramStepHeader procTemp = new NFCCreateProgramStepHeader(getApplicationContext());
        procTemp.init(2, temp_title, this);


		NFCCreateProgramStepHeader procSpin = new NFCCreateProgramStepHeader(getApplicationContext());
		procSpin.init(3, spin_title, this);


		NFCCreateProgramStepHeader procSoil = new NFCCreateProgramStepHeader(getApplicationContext());
		procSoil.init(4, soil_title, this);

		// The order in which headers are added must match the STEP_ constants, since the headers
		// are later found by index.
		views = new ArrayList<>();
		views.add(procProgram);
        views.add(procTemp);
		views.add(procSpin);
		views.add(procSoil);
	}

	protected void initModel(){
		// Builds one parameter container per wizard step, in the same order as views.
		model = new ArrayList<>();

        NFCCustomProgramParameterContainer createFirst = new NFCCustomProgramParameterContainer(NFCCustomProgramParameterContainer.PROGRAM);
        NFCCustomProgramParameterContainer temperature = new NFCCustomProgramParameterContainer(NFCCustomProgramParameterContainer.TEMPERATURE);
		NFCCustomProgramParameterContainer spin = new NFCCustomProgramParameterContainer(NFCCustomProgramParameterContainer.SPIN);
		NFCCustomProgramParameterContainer soil = new NFCCustomProgramParameterContainer(NFCCustomProgramParameterContainer.DIRT);

		model.add(createFirst);
        model.add(temperature);
        model.add(spin);
        model.add(soil);
	}

	protected void updateView()
	{
		// Rebuilds the screen from step. Headers of steps already reached go into
		// sectionsContainer, later ones into incomingSectionsContainer, and paramContainer gets
		// the control for the current step. Clearing first is needed because the same header
		// objects are added again on every call, and Android refuses a child that still has a
		// parent.
		sectionsContainer.removeAllViews();
		incomingSectionsContainer.removeAllViews();
		paramContainer.removeAllViews();

		switch (step){
			case STEP_NAME:
				// At the name step an existing program name, if any, is put into the input.
				if(getCustomProgramName() != null && !getCustomProgramName().isEmpty()){
					inputName.setText(getCustomProgramName());
				}
				break;
			case STEP_PROGRAM:
				putSection(getProgram(), 0);
                putSectionIncoming(getTemperature(), 0);
				putSectionIncoming(getSpin(),    0);
				putSectionIncoming(getSoil(),    0);


				// A new adapter and ListView are made each time this step is shown, so the
				// listPrograms that onItemClick compares against is always the list on screen.
				availableNFCProgramsAdapter = new NFCPRogramsAdapter(getApplicationContext(),
						R.layout.cell_create_program_available_programs, allPrograms);
				listPrograms = new ListView(getApplicationContext());
				listPrograms.setAdapter(availableNFCProgramsAdapter);
				paramContainer.addView(listPrograms, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				listPrograms.setOnItemClickListener(this);
				break;
			case STEP_TEMPERATURE:
                putSection(getProgram(), 0);
				putSection(getTemperature(), 0);
				putSectionIncoming(getSpin(),    0);
				putSectionIncoming(getSoil(),    0);

				// attachToRoot is true, so the returned view is paramContainer itself;
				// initParamForTemp finds the stepper and the next button inside it.
				View view = getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);

				initParamForTemp(view);

				// minTemp is always 0, so this fires when the program's maximum temperature code
				// is 0. The filtered list then holds only "0", index 0 is picked and a next press
				// is simulated. That press runs nextStep and updateView again before this call
				// returns, and if spin is fixed too the chain continues.
				if (minTemp == maxTemp) {
					selectedTempIndex = 0;
					onStepSelected(selectedTempIndex);
					nextButton.callOnClick();
				}
				break;

            case STEP_SPIN:
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(),    0);
                putSectionIncoming(getSoil(),    0);

                View viewTemperature2D = getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
                initParamForSpin(viewTemperature2D);

                // Same as for temperature: a maximum spin code of 0 leaves only "0", which is
                // picked and confirmed without user input.
                if (minSpin == maxSpin) {
                    selectedSpinIndex = 0;
                    onStepSelected(selectedSpinIndex);
                    nextButton.callOnClick();
                }
                break;

            case STEP_SOIL:
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(),    0);
                putSection(getSoil(),    0);

                View viewTemperature2D1 = getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
                initParamForSoil(viewTemperature2D1);
                // The soil minimum comes from the program; min 2 and max 2 leave only medium,
                // which is picked, and the wizard jumps to STEP_FINISH.
                if (minSoil == maxSoil) {
                    selectedSoilIndex = 0;
                    onStepSelected(selectedSoilIndex);
                    nextButton.callOnClick();
                }
                break;

			case STEP_FINISH:
				putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
				putSection(getSpin(),    0);
				putSection(getSoil(),    0);

				// At the summary all four headers sit above, the parameter area is hidden and the
				// save button appears.
				buttonSave.setVisibility(View.VISIBLE);
				paramContainer.setVisibility(View.GONE);
				break;
		}
	}

    protected void initParamForSoil(View view){
        // Points stepperView and nextButton at the newly inflated widgets. onClick compares
        // against nextButton, so only the latest button advances the wizard, and a selected index
        // of -1 leaves it disabled.
        stepperView = (NFCStepperView) view.findViewById(R.id.cell_create_program_stepper);
        stepperView.init(filteredSoils, selectedSoilIndex, this);

        nextButton = (Button) view.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);

        if (selectedSoilIndex == -1) {
            nextButton.setEnabled(false);
        }
    }
	protected void initParamForSpin(View view){

        stepperView = (NFCStepperView) view.findViewById(R.id.cell_create_program_stepper);
        stepperView.init(filteredSpins, selectedSpinIndex, this);

        nextButton = (Button) view.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);

        if (selectedSpinIndex == -1) {
            nextButton.setEnabled(false);
        }
    }

    protected void initParamForTemp(View view){

        stepperView = (NFCStepperView) view.findViewById(R.id.cell_create_program_stepper);
        stepperView.init(filteredTemperature, selectedTempIndex, this);

        nextButton = (Button) view.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);

        if (selectedTempIndex == -1) {
            nextButton.setEnabled(false);
        }
    }

	/**
	 * Headers of steps not yet reached are reset before being shown below; index is not read.
	 */
	protected void putSectionIncoming(NFCCreateProgramStepHeader header, int index){
		header.reset();
		incomingSectionsContainer.addView(header);
	}

	protected void putSection(NFCCreateProgramStepHeader headerView, int index){
		sectionsContainer.addView(headerView);
	}

	protected NFCCreateProgramStepHeader getSoil()
	{
		// Each getter refreshes its header against the current step with updateStatus and returns
		// the result, so headers always reflect step at the time updateView runs.
		return views.get(3).updateStatus(step);
	}
	protected NFCCreateProgramStepHeader getSpin(){
		return views.get(2).updateStatus(step);
	}

	protected NFCCreateProgramStepHeader getTemperature(){
		return views.get(1).updateStatus(step);
	}

	protected NFCCreateProgramStepHeader getProgram(){
		return views.get(0).updateStatus(step);
	}

	@Override
	public void onTappedHeader(View headerView)
	{
		// Tapping a header moves back to its step; headers of later steps are ignored. Going back
		// to the program or temperature clears all three choices, going back to spin clears spin
		// and soil, and going back to soil keeps them all. For example, tapping the spin header
		// (index 2) at STEP_FINISH sets step to 2 and opens an empty spin stepper.
		int headerProg = views.indexOf(headerView);

		if(headerProg > step){
			return;
		}

		step = headerProg;

		if (step < STEP_TEMPERATURE) {
            selectedTempIndex = -1;
            selectedSoilIndex = -1;
            selectedSpinIndex = -1;
		} else if (step < STEP_SPIN) {
            selectedTempIndex = -1;
            selectedSoilIndex = -1;
            selectedSpinIndex = -1;
        } else if (step < STEP_SOIL) {
            selectedSoilIndex = -1;
            selectedSpinIndex = -1;
        }
		// Leaving the summary hides the save button and shows the parameter area again.
		buttonSave.setVisibility(View.GONE);
		paramContainer.setVisibility(View.VISIBLE);

		updateView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Only rows of the current program list count.
		if (parent == listPrograms)
		{
			selectedNFCBaseProgram = availableNFCProgramsAdapter.getItem(position);

            NFCCreateProgramStepHeader visualSection = getProgram();
            visualSection.setValue(selectedNFCBaseProgram.title);

            // Limits come from the chosen washer program; temperature and spin always start at
            // code 0, while soil starts at the program's minimum.
            minTemp = 0;
            maxTemp = selectedNFCBaseProgram.washerProgram.maximumTemperature;
            minSpin = 0;
            maxSpin = selectedNFCBaseProgram.washerProgram.maximumSpinSpeed;
            minSoil = selectedNFCBaseProgram.washerProgram.minimumSoilLevel;
            maxSoil = selectedNFCBaseProgram.washerProgram.maximumSoilLevel;

            // The filtered tables must exist before updateView, because the temperature step reads
            // them at once.
            filterValue(minTemp, maxTemp, stringTemperatures, valueTemp, 1);
            filterValue(minSpin, maxSpin, stringSpin, valueSpin, 2);
            filterValue(minSoil, maxSoil, stringSoil, valueSoil, 3);

            // Moves from STEP_PROGRAM to STEP_TEMPERATURE.
            step = step + 1;

            updateView();

		}
	}

    /**
     * Keeps, in their original order, the entries whose code lies within min and max inclusive,
     * and stores them in the pair chosen by choice: 1 for temperature, 2 for spin, 3 for soil. For
     * example, a temperature maximum of 3 keeps codes 0 to 3, with labels "0", "20", "30" and
     * "40". The string and value arrays are read at the same index, so they must be the same
     * length.
     */
    private void filterValue(int min, int max, String[] string, int[] value, int choice){
        ArrayList<String> filteredString = new ArrayList<>();
        ArrayList<Integer> filteredValue = new ArrayList<>();

        for (int k = 0; k < value.length; k++) {
            int tmpValue = value[k];
            String tmpString = string[k];

            if ((tmpValue >= min) && (tmpValue <= max)) {
                filteredString.add(tmpString);
                filteredValue.add(tmpValue);
            }
        }
        switch (choice){
            case 1:
                filteredTemperature = getArrayListString(filteredString);
                filteredValueTemperature = getArrayListInt(filteredValue);
                break;
            case 2:
                filteredSpins = getArrayListString(filteredString);
                filteredValueSpins = getArrayListInt(filteredValue);
                break;
            case 3:
                filteredSoils = getArrayListString(filteredString);
                filteredValueSoils = getArrayListInt(filteredValue);
                break;
        }
    }

	@Override
	public void onStepSelected(int index) {
		// Called both by the stepper and by updateView's automatic pick. It stores the index for
		// the current parameter step and enables next; other steps are ignored.
		switch (step) {
			case STEP_TEMPERATURE:
				selectedTempIndex = index;
				nextButton.setEnabled(true);
				break;
            case STEP_SPIN:
                selectedSpinIndex = index;
                nextButton.setEnabled(true);
                break;
            case STEP_SOIL:
                selectedSoilIndex = index;
                nextButton.setEnabled(true);
                break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Closing ends the activity without setting a result.
		if (v == closeButton)
		{
			finish();
		}
		else
        if (v == buttonNameSelected)
        {
            String name = inputName.getText().toString();

            // Blank or whitespace-only names are ignored, and the name pane stays visible.
            if (name == null || name.trim().isEmpty()){
                return;
            }

            CandyUIUtility.hideKeyboard(this);
            selectedName = name.trim();
            getSupportActionBar().setTitle(selectedName);
            nameContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);

        }
		else if (v == nextButton)
		{
			// Reads the label and the code at the picked index. The label goes on the header and
			// the code is kept for saving; for example, spin index 2 on the short table shows
			// "800" and keeps code 2, and temperature labels get a degree sign, as in "40°".
			NFCCreateProgramStepHeader visualSection = null;
			switch (step)
			{
                case STEP_TEMPERATURE:
                    String temperature = filteredTemperature[selectedTempIndex];
                    selectedValueTemperature = filteredValueTemperature[selectedTempIndex];
                    visualSection = getTemperature();
                    visualSection.setValue(temperature + "\u00B0");
                    break;
                case STEP_SPIN:
                    String spin2D = filteredSpins[selectedSpinIndex];
                    selectedValueSpin = filteredValueSpins[selectedSpinIndex];
                    visualSection = getSpin();
                    visualSection.setValue(spin2D);
                    break;

                case STEP_SOIL:
                    String dirt = filteredSoils[selectedSoilIndex];
                    selectedValueSoil = filteredValueSoils[selectedSoilIndex];
                    visualSection = getSoil();
                    visualSection.setValue(dirt);
                    break;
            }

            // step is advanced before the redraw so that updateView shows the next step; from
            // STEP_SOIL this reaches STEP_FINISH.
            nextStep();
            updateView();
		}
        else if (v == buttonSave)
        {
            // Which save path runs depends on editMode, as set by initCustomModel.
            if(editMode){
                updateProgram();
            }else{
                saveProgram();
            }

        }
	}

	protected void nextStep(){
		// Advances one step with no upper bound; it is reached only from the next button, which
		// exists only on the temperature, spin and soil steps.
		step = step + 1;
	}

	@Override
	public void onTappedButton(View v) {
		finish();
	}

	protected void saveProgram()
	{
		// The name is trimmed like selectedName.
		String name = inputName.getText().toString().trim();
		// Codes are stored as decimal strings, so spin code 7 becomes "7". The object returned by
		// Persistence replaces customProgram and is what goes back to the caller under
		// CREATED_PROGRAM with RESULT_OK.
		String selectedValueTemperatureString = "" + selectedValueTemperature;
		String selectedValueSpinString = "" + selectedValueSpin;
		String selectedValueSoilString = "" + selectedValueSoil;

		// The selector is the machine's selector position for the chosen base program.
		customProgram.selector = selectedNFCBaseProgram.selector;
		customProgram.name = name;
		customProgram.temp = selectedValueTemperatureString;
		customProgram.soil = selectedValueSoilString;
		customProgram.spin = selectedValueSpinString;

		customProgram = Persistence.saveMyNFCProgram(customProgram, this);

		Intent intent = new Intent();
		intent.putExtra(CREATED_PROGRAM, customProgram);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

    protected void updateProgram()
    {
        String selectedValueTemperatureString = "" + selectedValueTemperature;
        String selectedValueSpinString = "" + selectedValueSpin;
        String selectedValueSoilString = "" + selectedValueSoil;

        // Same flow as saveProgram, except that name is not assigned, so the edited program keeps
        // the name it arrived with; the result goes back under EDITCREATED_PROGRAM.
        customProgram.selector = selectedNFCBaseProgram.selector;
        customProgram.temp = selectedValueTemperatureString;
        customProgram.soil = selectedValueSoilString;
        customProgram.spin = selectedValueSpinString;
        customProgram = Persistence.updateMyNFCProgram(customProgram, this);

        Intent intent = new Intent();
        intent.putExtra(EDITCREATED_PROGRAM, customProgram);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


	/**
	 * One row of the program list: the selector position, the icon resource id (-1 when there is
	 * none), the display title and description, and the washer program whose limits drive
	 * filterValue.
	 */
	public class NFCAvailablePrograms
	{
		public int selector;
		public int resource;
		public String title;
		public String descr;
		public CandyWasherProgram washerProgram;

		public NFCAvailablePrograms(int selector, int resource, String title, String descr, CandyWasherProgram washerProgram)
		{
			this.selector = selector;
			this.resource = resource;
			this.title = title;
			this.descr = descr;
			this.washerProgram = washerProgram;
		}
	}

	protected class NFCCustomProgramParameterContainer {
        
        /**
         * Kinds of parameter; initModel creates containers for the first four.
         */
        public static final int PROGRAM = 0;
        public static final int TEMPERATURE = 1;

		public static final int     SPIN = 2;
		public static final int     DIRT = 3;
		public static final int      DRY = 4;

		public static final int TIME_OF_SOAK   = 14;
		public static final int TIME_OF_WASH   = 15;
		public static final int TIME_OF_RINSE  = 16;
		public static final int TIME_OF_SPIN   = 17;

		public String label;
        


		public NFCCustomProgramParameterContainer(int index) 
        {

		}
		/**
		 * True once a label has been set; a new container has none.
		 */
		public boolean hasValue() {
			return label != null;
		}
	}


	/**
	 * Shows the NFCAvailablePrograms rows, reusing row views through a view holder.
	 */
	protected class NFCPRogramsAdapter extends ArrayAdapter<NFCAvailablePrograms>
	{
		public NFCPRogramsAdapter(Context context, int resource, List<NFCAvailablePrograms> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A row is inflated only when none is recycled; its holder is kept in the tag, so
			// reused rows skip the view lookups.
			if (convertView == null)
			{
				convertView =  getLayoutInflater().inflate(R.layout.cell_create_program_available_programs, parent, false);
				ProgViewHolder viewHolder = new ProgViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ProgViewHolder holder = (ProgViewHolder) convertView.getTag();
			NFCAvailablePrograms model = getItem(position);
			holder.init(model);

			return convertView;
		}

		private class ProgViewHolder
		{
			public ImageView icon;
			public TextView title;
			public TextView descr;
			public ProgViewHolder(View convertView)
			{
				icon = (ImageView) convertView.findViewById(R.id.cell_create_program_available_icon);
				title = (TextView) convertView.findViewById(R.id.cell_create_program_available_title);
                CandyUIUtility.setFontBoldNFC(title, CreateProgramActivity.this);

				descr = (TextView) convertView.findViewById(R.id.cell_create_program_available_description);
                CandyUIUtility.setFontNFC(descr, CreateProgramActivity.this);
            }

			/**
			 * Fills a row for one program; the icon is loaded from the resource id, and the title
			 * and description are copied as they are.
			 */
			public void init(NFCAvailablePrograms bean)
			{
                // If the icon cannot be loaded, the row's image is cleared so a recycled row does
                // not keep whatever icon it showed before.
                try {
                    Picasso.with(CreateProgramActivity.this).load(bean.resource).noFade().into(icon);
                } catch (Exception e) {
                    Picasso.with(CreateProgramActivity.this).cancelRequest(icon);
                    icon.setImageDrawable(null);
                }

                title.setText(bean.title);
                descr.setText(bean.descr);
            }
		}
	}
}
