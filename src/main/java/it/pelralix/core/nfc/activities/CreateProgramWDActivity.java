/*
 * Drives the washer-dryer version of the custom program wizard. It splits the appliance's programs
 * into wash and dry lists and offers the wash list for selection, and it adds an extra dry step
 * between the soil step and the final summary. Tapping a wash program resolves a matching dry
 * program from that program's dry selector, and compatibleDry then decides whether the dry step
 * and its header appear at all. From the soil step (3) the counter jumps to the dry step (5) when
 * a dry program exists and otherwise straight to the summary (4); nextStep makes that jump and
 * updateView redraws for the current step. On save or update the chosen temperature, spin, soil
 * and dry values are written into an NFCWDCustomProgram, persisted and returned to the caller in
 * the result intent.
 */
package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherDryerNFC;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.customviews.NFCCreateProgramStepHeader;
import it.pelralix.core.nfc.models.NFCWDCustomProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class CreateProgramWDActivity extends CreateProgramActivity {

    private String[] stringDry, filteredDry;
    private int[] valueDry, filteredDryValue;

    /**
     * Dry-only programs split off by getMachinePrograms; filterDry takes its first entry in forced
     * demo mode.
     */
    private ArrayList<CandyProgram> dryProgram;
    /**
     * Dry program matched to the selected wash program; null makes nextStep skip the dry step and
     * getDry hide its header.
     */
    private CandyWasherProgram compatibleDry;
    private int selectedDryIndex;
    /**
     * Selector position of the dry program the user ticked, or 0 when the box was left unticked;
     * saved as the program's dry value.
     */
    private int selectedValueDry;
    /**
     * Numbered 5 although it is visited before the summary step 4; nextStep routes soil (3) to 5
     * and 5 to 4.
     */
    private final static int STEP_DRY = 5;

    private CheckBox dryCheck;
    private Spinner drySpinner;

    @Override
    protected void initCustomModel() {
        // Create mode unless the launching intent carries PROGRAM_TO_EDIT; in edit mode that extra
        // must be an NFCWDCustomProgram or the cast throws, and the casts in saveProgram and
        // updateProgram depend on the same type.
        boolean createMode = (getIntent() != null && getIntent().hasExtra("PROGRAM_TO_EDIT")) == false;

        if(createMode) {
            customProgram = new NFCWDCustomProgram();
            editMode = false;
        } else {
            customProgram = (NFCWDCustomProgram) getIntent().getSerializableExtra("PROGRAM_TO_EDIT");
            editMode = true;
        }
    }

    @Override
    protected ArrayList<CandyProgram> getMachinePrograms() {
        ArrayList<CandyProgram> prog = nfcWasher.getSortedPrograms();
        ArrayList<CandyProgram> toreturn = new ArrayList<>();
        ArrayList<CandyProgram> dry = new ArrayList<>();

        // Only washer-dryer programs are kept: wash ones are returned for the list and the rest
        // become dryProgram, both in sorted order; any other program type is dropped.
        for (CandyProgram p : prog) {
            if(p instanceof CandyWasherDryerProgram) {
                if(((CandyWasherDryerProgram)p).isWash()) {
                    toreturn.add(p);
                } else {
                    dry.add(p);
                }
            }
        }

        // Side effect: dryProgram is replaced every time the machine programs are requested.
        dryProgram = dry;
        return toreturn;
    }

    @Override
    protected CandyWasherNFC getWasherNFC() {
        return Utility.getSharedDataManager(this).getWasherDryerNFC();
    }

    @Override
    protected void initBaseViews() {
        super.initBaseViews();

        // The header is shown numbered STEP_DRY + 1, i.e. 6, and appended after the base headers;
        // getDry later fetches it at index STEP_DRY - 1, so it depends on it ending up at index 4.
        NFCCreateProgramStepHeader dry = new NFCCreateProgramStepHeader(getApplicationContext());
        dry.init(STEP_DRY + 1, getString(R.string.NFC_CREATE_PROGRAM_SELECT_DRY), this);
        views.add(dry);
    }

    @Override
    protected void initModel() {
        super.initModel();
        // A parameter container for the dry step is appended to the model after the base ones.
        NFCCustomProgramParameterContainer dry = new NFCCustomProgramParameterContainer(3);
        model.add(dry);
    }

    @Override
    protected void nextStep() {
        // after the soil step, go to the dry step only if a compatible dry program exists
        if(step == 3) {
            if(compatibleDry == null) {
                this.step = 4;
            } else {
                step = STEP_DRY;
            }
        } else if(step == STEP_DRY) {
            // Leaving the dry step always goes to the summary step 4.
            step = 4;
        } else {
            // Every other transition is left to the base class.
            super.nextStep();
        }
    }

    @Override
    protected void updateView() {
        // Each redraw starts from empty containers, so each case rebuilds its section headers and
        // parameter view from scratch.
        sectionsContainer.removeAllViews();
        incomingSectionsContainer.removeAllViews();
        paramContainer.removeAllViews();

        switch (this.step) {
            case -1: {
                // Name step: restores the stored name in edit mode; a null or empty name leaves
                // the field as it is.
                if(customProgram.name != null && !customProgram.name.isEmpty()) {
                    inputName.setText(customProgram.name);
                }
            }
            break;
            case 0: {
                // Finished steps go through putSection and upcoming ones through
                // putSectionIncoming, so the header list shows progress; getDry hides the dry
                // header when no dry program applies.
                putSection(getProgram(), 0);
                putSectionIncoming(getTemperature(), 0);
                putSectionIncoming(getSpin(), 0);
                putSectionIncoming(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                // The program list is recreated on each visit with this activity as item listener,
                // which routes a tap to onItemClick and so to filterDry.
                availableNFCProgramsAdapter = new NFCPRogramsAdapter(getApplicationContext(), R.layout.cell_create_program_available_programs, allPrograms);
                listPrograms = new ListView(getApplicationContext());
                listPrograms.setAdapter(availableNFCProgramsAdapter);

                paramContainer.addView(listPrograms, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listPrograms.setOnItemClickListener(this);
            }
            break;
            case 1: {
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSectionIncoming(getSpin(), 0);
                putSectionIncoming(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                View v = getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
                initParamForTemp(v);

                // When the range holds a single value, e.g. min 40 and max 40, index 0 is selected
                // and the next button is pressed automatically, so the user never sees this step.
                if(minTemp == maxTemp) {
                    selectedTempIndex = 0;
                    onStepSelected(selectedTempIndex);
                    nextButton.callOnClick();
                    return;
                }
            }
            break;
            case 2: {
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSectionIncoming(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                View v = getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
                initParamForSpin(v);

                // Same single-value shortcut for spin.
                if(minSpin == maxSpin) {
                    selectedSpinIndex = 0;
                    onStepSelected(selectedSpinIndex);
                    nextButton.callOnClick();
                    return;
                }
            }
            break;
            case 3: {
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSection(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                View v = getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
                initParamForSoil(v);

                // Same single-value shortcut for soil.
                if(minSoil == maxSoil) {
                    selectedSoilIndex = 0;
                    onStepSelected(selectedSoilIndex);
                    nextButton.callOnClick();
                    return;
                }
            }
            break;
            case STEP_DRY: {
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSection(getSoil(), 0);
                putSection(getDry(), 0);

                // The dry step uses a checkbox layout instead of the stepper; initParamForDry
                // takes its button as nextButton.
                View v = getLayoutInflater().inflate(R.layout.cell_create_program_checks_button, paramContainer, true);
                initParamForDry(v);
            }
            break;
            case 4: {
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSection(getSoil(), 0);
                putSection(getDry(), 0);

                // Summary step: every section is shown as done, the save button appears and the
                // parameter area is hidden.
                buttonSave.setVisibility(View.VISIBLE);
                paramContainer.setVisibility(View.GONE);
            }
            break;
        }
    }

    private NFCCreateProgramStepHeader getDry() {
        // updateStatus refreshes the header for the current step before its visibility is set.
        NFCCreateProgramStepHeader toreturn = views.get(STEP_DRY - 1).updateStatus(step);
        if(compatibleDry == null) {
            toreturn.setVisibility(View.GONE);
        } else {
            toreturn.setVisibility(View.VISIBLE);
        }

        return toreturn;
    }

    private void initParamForDry(View v) {
        dryCheck = (CheckBox) v.findViewById(R.id.cell_create_program_checker_check);

        if(compatibleDry != null) {

            String prName = CandyStringUtility.localizedPrograName(this.compatibleDry.name, this);
            dryCheck.setText(prName);
        } else {
            // With no dry program the box is hidden but keeps its space in the layout.
            dryCheck.setVisibility(View.INVISIBLE);
        }

        // nextButton is rebound to the button in the freshly inflated layout, so onClick compares
        // against this instance.
        nextButton = (Button) v.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The tapped row at position maps to machinePrograms entry position + 1, e.g. row 0
        // selects entry 1; filterDry runs on each tap, so changing the wash program re-evaluates
        // the dry step.
        CandyProgram full = machinePrograms.get(position + 1);
        filterDry(full);
    }

    private void filterDry(CandyProgram p) {
        int selDry = selectorCompatibleDry(p);

        // Selector 0 in forced demo mode falls back to the first dry program, and keeps the
        // previous value if the list is empty; a positive selector, e.g. "12" parsed to 12, is
        // looked up on the washer-dryer; any other value clears compatibleDry.
        if(selDry == 0 && CandyApplication.forceDemo) {
            if(dryProgram != null && dryProgram.size() > 0) {
                compatibleDry = (CandyWasherProgram) dryProgram.get(0);
            }
        } else if(selDry > 0) {
            compatibleDry = ((CandyWasherDryerNFC)nfcWasher).getProgramWithSelector(selDry);
        } else {
            compatibleDry = null;
        }
    }

    private int selectorCompatibleDry(CandyProgram p) {
        // The cast holds for entries of machinePrograms, which getMachinePrograms fills only with
        // CandyWasherDryerProgram items.
        CandyWasherDryerProgram full = (CandyWasherDryerProgram) p;
        // A missing or non-numeric dry selector yields 0, which means no compatible dry program
        // outside forced demo mode.
        if(full.selectorPositionDry != null) {
            try {
                return Integer.parseInt(full.selectorPositionDry);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the next button on the dry step is handled here; every other click goes to the base
        // class.
        if(v == nextButton && step == STEP_DRY) {
            String s;
            // Unticked, or with no checkbox, the dry value is 0 and the header label is empty;
            // ticked, it stores the dry program's selectorPosition and its localized name.
            if(dryCheck == null || !dryCheck.isChecked()) {
                s = "";
                selectedValueDry = 0;
            } else {
                s = compatibleDry != null ? CandyStringUtility.localizedPrograName(this.compatibleDry.name, this) : "";
                selectedValueDry = compatibleDry != null ? compatibleDry.selectorPosition : 0;
            }

            // The header value is set before advancing, so the summary redraw shows the chosen dry
            // program.
            getDry().setValue(s);
            nextStep();
            updateView();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void saveProgram() {
        // Temperature, soil and spin are stored as decimal strings, e.g. 40 becomes "40", while
        // dry stays an int.
        String name = inputName.getText().toString().trim();
        String temperature = "" + selectedValueTemperature;
        String soil = "" + selectedValueSoil;
        String spin = "" + selectedValueSpin;
        int dry = selectedValueDry;

        customProgram.selector = selectedNFCBaseProgram.selector;
        customProgram.name = name;
        customProgram.temp = temperature;
        customProgram.soil = soil;
        customProgram.spin = spin;
        ((NFCWDCustomProgram)customProgram).dry = dry;

        // The casts hold because initCustomModel only ever assigns an NFCWDCustomProgram; the
        // object returned by persistence replaces the in-memory one before it is sent back.
        customProgram = Persistence.saveMyNFCWDProgram(customProgram, this);

        Intent result = new Intent();
        // The caller receives the saved program under CREATED_PROGRAM with RESULT_OK.
        result.putExtra("CREATED_PROGRAM", customProgram);

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void updateProgram() {
        // Unlike saveProgram, this does not read the name field, so the edited program keeps the
        // name it already had.
        String temperature = "" + selectedValueTemperature;
        String soil = "" + selectedValueSoil;
        String spin = "" + selectedValueSpin;
        int dry = selectedValueDry;

        customProgram.selector = selectedNFCBaseProgram.selector;
        customProgram.temp = temperature;
        customProgram.soil = soil;
        customProgram.spin = spin;
        ((NFCWDCustomProgram)customProgram).dry = dry;

        customProgram = Persistence.updateMyWDNFCProgram(customProgram, this);

        Intent result = new Intent();
        // Edits come back under EDITCREATED_PROGRAM, a different key from the one used for new
        // programs.
        result.putExtra("EDITCREATED_PROGRAM", customProgram);

        setResult(RESULT_OK, result);
        finish();
    }
}
