/*
 * Runs the create/edit wizard for a custom dishwasher program on top of CreateProgramActivity.
 * After soil it adds a dry step, which appears only when the chosen base program names a
 * compatible dry program. The `step` field moves through -1 (name), 0 (program list), 1
 * (temperature), 2 (spin), 3 (soil), optionally STEP_DRY, then 4 (summary). updateView rebuilds
 * the headers and the parameter area for each step. Picking a program recomputes compatibleDry,
 * and saveProgram writes all selections into customProgram and returns the saved copy as the
 * activity result.
 */
package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.appliances.CandyWasherDryerNFC;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.customviews.NFCCreateProgramStepHeader;
import it.pelralix.core.nfc.models.NFCDWCustomProgram;
import it.pelralix.core.nfc.models.NFCWDCustomProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class CreateProgramDWActivity extends CreateProgramActivity {

    /**
     * Numbered past the summary step 4, so nextStep routes 3 to 5 and then 5 to 4 instead of plain
     * incrementing; getDry reads the header at index STEP_DRY-1, that is 4.
     */
    private static final int STEP_DRY = 5;

    private CandyNFCDishWasher dishwasher;
    private ArrayList<CandyProgram> dryProgram;
    private String[] stringDry;
    private int[] valueDry;
    private String[] filteredDry;
    private int[] filteredDryValue;
    private Spinner drySpinner;
    private int selectedDryIndex;
    private int selectedValueDry;
    private CheckBox dryCheck;
    /**
     * Dry program linked to the currently chosen base program, or null when it has none; it
     * controls the dry step and the dry header's visibility.
     */
    private CandyWasherProgram compatibleDry;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_create_program);
        // dishwasher must be assigned before getMachinePrograms, which reads its sorted programs.
        dishwasher = Utility.getSharedDataManager(this).getDishWasherNFC();
        machinePrograms = getMachinePrograms();


        initDomains();
        initCustomModel();
    }

    /**
     * Edit mode when the intent carries PROGRAM_TO_EDIT; that extra must be an NFCDWCustomProgram,
     * or the cast throws ClassCastException.
     */
    protected void initCustomModel() {

        boolean createA = true;
        if(getIntent()!=null && getIntent().hasExtra("PROGRAM_TO_EDIT")){
            createA = false;
        }

        if(createA){
            customProgram = new NFCDWCustomProgram();
            editMode = false;
        }
        else{
            customProgram = (NFCDWCustomProgram) getIntent().getSerializableExtra("PROGRAM_TO_EDIT");
            editMode = true;
        }

    }

    /**
     * Keeps, in sorted order, only the CandyWasherDryerProgram entries whose isWash is true;
     * entries of any other type are skipped.
     */
    protected ArrayList<CandyProgram> getMachinePrograms() {
        ArrayList<CandyProgram> availablePrograms = dishwasher.getSortedPrograms();
        ArrayList<CandyProgram> truePrograms = new ArrayList<CandyProgram>();
        ArrayList<CandyProgram> dryPrograms = new ArrayList<CandyProgram>();

        for (CandyProgram candyProgram : availablePrograms) {
            if (!(candyProgram instanceof CandyWasherDryerProgram)) {
                continue;
            }
            CandyWasherDryerProgram dishwashProgram = (CandyWasherDryerProgram) candyProgram;
            if (dishwashProgram.isWash()) {
                truePrograms.add(dishwashProgram);
            }else{
                dryPrograms.add(dishwashProgram);
            }
        }
        return truePrograms;
    }

    @Override
    protected CandyWasherNFC getWasherNFC() {
        return Utility.getSharedDataManager(this).getWasherDryerNFC();
    }

    @Override
    protected void initBaseViews() {
        super.initBaseViews();

        NFCCreateProgramStepHeader dry = new NFCCreateProgramStepHeader(getApplicationContext());
        dry.init(6, getString(R.string.NFC_CREATE_PROGRAM_SELECT_DRY), this);
        views.add(dry);
    }

    @Override
    protected void initModel() {
        super.initModel();
        NFCCustomProgramParameterContainer Dry = new NFCCustomProgramParameterContainer(3);
        model.add(Dry);
    }

    @Override
    protected void nextStep()
    {
        // after soil: dry step only if a compatible dry program exists, otherwise save
        if(step == 3){
            if(compatibleDry!=null){
                step = STEP_DRY;
            }
            else{
                step = 4;
            }
        }else if(step == STEP_DRY){
            step = 4;
        }
        else {
            super.nextStep();
        }
    }

    @Override
    protected void updateView()
    {
        // All three containers are emptied first because each case below adds its own headers and
        // parameter view from scratch.
        sectionsContainer.removeAllViews();
        incomingSectionsContainer.removeAllViews();
        paramContainer.removeAllViews();

        switch (step) {
            case -1:
                if(customProgram.name!=null && !customProgram.name.isEmpty()){
                    inputName.setText(customProgram.name);
                }
                break;
            case 0:
                // sections
                putSection(getProgram(), 0);
                putSectionIncoming(getTemperature(), 0);
                putSectionIncoming(getSpin(), 0);
                putSectionIncoming(getSoil(), 0);

                // getDry hides this header when there is no compatible dry program, so the list
                // step only previews it when one exists.
                putSectionIncoming(getDry(), 0);

                availableNFCProgramsAdapter = new NFCPRogramsAdapter(getApplicationContext(), R.layout.cell_create_program_available_programs, allPrograms);
                listPrograms = new ListView(getApplicationContext());
                listPrograms.setAdapter(availableNFCProgramsAdapter);
                paramContainer.addView(listPrograms, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listPrograms.setOnItemClickListener(this);
                break;
            case 1:
                // sections
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSectionIncoming(getSpin(), 0);
                putSectionIncoming(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                // sections container
                initParamForTemp(getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true));
                // With a single possible temperature the only value is selected and Next is
                // clicked programmatically, so the step is skipped; spin and soil below follow the
                // same rule.
                if (minTemp == maxTemp) {
                    selectedTempIndex = 0;
                    onStepSelected(selectedTempIndex);
                    nextButton.callOnClick();
                }
                break;
            case 2:
                // sections
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSectionIncoming(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                // sections container
                initParamForSpin(getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true));
                if (minSpin == maxSpin) {
                    selectedSpinIndex = 0;
                    onStepSelected(selectedSpinIndex);
                    nextButton.callOnClick();
                }
                break;
            case 3:
                // sections
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSection(getSoil(), 0);
                putSectionIncoming(getDry(), 0);

                // sections container
                initParamForSoil(getLayoutInflater().inflate(R.layout.cell_create_program_stepper_button, paramContainer, true));
                if (minSoil == maxSoil) {
                    selectedSoilIndex = 0;
                    onStepSelected(selectedSoilIndex);
                    nextButton.callOnClick();
                }
                break;
            // Uses the checkbox layout instead of the stepper, since dry is a yes/no choice of the
            // one compatible program.
            case STEP_DRY:
                // sections
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSection(getSoil(), 0);
                putSection(getDry(), 0);

                // sections container
                initParamForDry(getLayoutInflater().inflate(R.layout.cell_create_program_checks_button, paramContainer, true));
                break;
            case 4:
                // sections
                putSection(getProgram(), 0);
                putSection(getTemperature(), 0);
                putSection(getSpin(), 0);
                putSection(getSoil(), 0);
                putSection(getDry(), 0);

                // Summary step: the save button appears and the parameter area is hidden.
                buttonSave.setVisibility(View.VISIBLE);
                paramContainer.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Refreshes the header's status for the current step, then sets its visibility from
     * compatibleDry; it runs on every rebuild, so visibility follows the latest program choice.
     */
    private NFCCreateProgramStepHeader getDry() {
        NFCCreateProgramStepHeader header = views.get(STEP_DRY-1).updateStatus(step);
        if(compatibleDry==null){
            header.setVisibility(View.GONE);
        }
        else{
            header.setVisibility(View.VISIBLE);
        }
        return header;
    }

    /**
     * The checkbox is labelled with the dry program's name, or made INVISIBLE (keeping its space)
     * when there is none. nextButton is repointed to this layout's button so that onClick can
     * recognise it.
     */
    private void initParamForDry(View view) {
        dryCheck = (CheckBox) view.findViewById(R.id.cell_create_program_checker_check);
        if (compatibleDry != null) {
            String nameu = compatibleDry.name;
            dryCheck.setText(nameu);

        }
        else{
            dryCheck.setVisibility(View.INVISIBLE);
        }


        nextButton = (Button) view.findViewById(R.id.cell_create_program_stepper_button);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // List row p maps to machinePrograms entry p+1, so row 0 corresponds to index 1.
        CandyProgram prc = machinePrograms.get(position + 1);
        filterDry(prc);
    }

    /**
     * Resets selectedValueDry to 0 first, so a dry choice made for a previous base program does
     * not carry over.
     */
    private void filterDry(CandyProgram prc) {

        selectedValueDry = 0;
        int selectorCompatibleDry = selectorCompatibleDry(prc);
        if(selectorCompatibleDry>0){
            compatibleDry = ((CandyWasherDryerNFC)nfcWasher).getProgramWithSelector(selectorCompatibleDry);
        }
        else{
            compatibleDry = null;
        }

    }

    /**
     * Parses selectorPositionDry as an int: "7" gives 7, while a null or non-numeric value gives
     * 0, which filterDry treats as no dry program (as it does any value of 0 or below).
     */
    private int selectorCompatibleDry(CandyProgram prc) {

        CandyWasherDryerProgram wdprogram = (CandyWasherDryerProgram) prc;
        if (wdprogram.selectorPositionDry != null) {
            try {
                return Integer.parseInt(wdprogram.selectorPositionDry);
            } catch (Exception ex) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {

        // On Next in the dry step, a ticked box stores the dry program's selectorPosition and
        // shows its name in the header; otherwise the value is 0 and the header shows an empty
        // string.
        if(view == nextButton && step==STEP_DRY){
            String nameDry = "";
            if (compatibleDry != null && dryCheck.isChecked()) {
                nameDry = compatibleDry.name;
                selectedValueDry = compatibleDry.selectorPosition;
            }
            else{
                selectedValueDry = 0;
            }
            View dry = getDry();
            ((NFCCreateProgramStepHeader)dry).setValue(nameDry);
            nextStep();
            updateView();
        }
        else {
            super.onClick(view);
        }
    }

    /**
     * Temperature, soil and spin are stored as strings built from the selected ints, while dry
     * stays an int; selectedNFCBaseProgram must be non-null here.
     */
    @Override
    protected void saveProgram() {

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


        // The object returned by persistence replaces customProgram, and that returned object is
        // what goes back to the caller.
        customProgram = Persistence.saveMyNFCWDProgram(customProgram, this);


        //save
        Intent resulti = new Intent();
        // The caller receives the saved program under "CREATED_PROGRAM" with RESULT_OK, and the
        // wizard closes.
        resulti.putExtra("CREATED_PROGRAM", customProgram);
        setResult(RESULT_OK, resulti);
        finish();
    }


}
