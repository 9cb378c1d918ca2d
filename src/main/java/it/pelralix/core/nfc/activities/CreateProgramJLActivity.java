package it.pelralix.core.nfc.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherFATProgram;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.customviews.NFCCreateProgramStepHeader;
import it.pelralix.core.nfc.customviews.NFCStepperView;
import it.pelralix.core.nfc.models.NFCJLCustomProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

/**
 * Wizard for a custom washer program. After a name it walks through a base program and then soak,
 * wash, rinse and spin times, one screen per value of step. updateView redraws the screen for the
 * current step.
 */
public class CreateProgramJLActivity extends CreateProgramActivity implements NFCCreateProgramStepHeader.NFCCreateProgramStepHeaderDelegate, AdapterView.OnItemClickListener,
		NFCStepperView.NFCStepperViewDelegate, View.OnClickListener, CandyButtonWithIcon.CandyButtonDelegate {

	/**
	 * Each timed step is STEP_PROGRAM plus one of these, so the steps run 1 to 4 and STEP_FINISH
	 * makes 5. STEP_NAME (-1) is the name screen before the program list.
	 */
	private static final int TIME_OF_SOAK = 1;
	private static final int TIME_OF_WASH = 2;
	private static final int TIME_OF_RINSE = 3;
	private static final int TIME_OF_SPIN = 4;
	private static final int STEP_NAME = -1;

	private static final int STEP_PROGRAM = 0;
	private static final int STEP_FINISH = 5;
	private NFCStepperView stepperView;
	private Spinner spinnerView;
	private String[] stringTimeOfSoak;
	/**
	 * -1 means nothing has been picked yet. The init methods test it to keep the next button
	 * disabled.
	 */
	int selectedTimeOfSoakIndex = -1;
	private String[] stringTimeOfWash;
	int selectedTimeOfWashIndex = -1;
	private String[] stringTimeOfRinse;
	int selectedTimeOfRinseIndex = -1;
	private String[] stringTimeOfSpin;
	int selectedTimeOfSpinIndex = -1;
	private boolean editMode;
	private int selectedTimeOfSoak;
	private int selectedTimeOfWash;
	private int selectedTimeOfRinse;
	private int selectedTimeOfSpin;
	@Override
	protected ArrayList<CandyProgram> getMachinePrograms() {
		return nfcWasher.getSortedProgram();
	}


	@Override
	protected CandyWasherNFC getWasherNFC() {
		return Utility.getSharedDataManager(CreateProgramJLActivity.this).getWasherNFCFAT();
	}


	@Override
	protected void initCustomModel() {
		if (getIntent() == null || !(getIntent().hasExtra("PROGRAM_TO_EDIT"))) {

			customProgram = new NFCJLCustomProgram();
			editMode = false;
		} else {
			customProgram = (NFCJLCustomProgram) getIntent().getSerializableExtra("PROGRAM_TO_EDIT");
			editMode = true;
		}
	}

	@Override
	protected void initDomains() {
		// Only the chosen index is stored, not its label. For example, picking "1+" for rinse
		// stores 2, because that is its position in the array.
		stringTimeOfSoak = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21"};
		stringTimeOfWash = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"};
		stringTimeOfRinse = new String[]{"0", "1", "1+", "2", "2+", "3", "3+"};
		stringTimeOfSpin = new String[]{"0", "1", "2", "3", "4", "5"};

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}


	@Override
	protected void initBaseViews() {
		NFCCreateProgramStepHeader stepProgramName = new NFCCreateProgramStepHeader(getApplicationContext());
		stepProgramName.init(TIME_OF_SOAK, getString(R.string.NFC_FAT_PROGRAMS_CUSTOM_SELECT), this);
		NFCCreateProgramStepHeader stepTimeOfSoak = new NFCCreateProgramStepHeader(getApplicationContext());
		stepTimeOfSoak.init(TIME_OF_WASH, getString(R.string.NFC_FAT_PROGRAMS_CUSTOM_SOAK), this);
		NFCCreateProgramStepHeader stepTimeOfWash = new NFCCreateProgramStepHeader(getApplicationContext());
		stepTimeOfWash.init(TIME_OF_RINSE, getString(R.string.NFC_FAT_PROGRAMS_CUSTOM_WASH), this);
		NFCCreateProgramStepHeader stepTimeOfRinse = new NFCCreateProgramStepHeader(getApplicationContext());
		stepTimeOfRinse.init(TIME_OF_SPIN, getString(R.string.NFC_FAT_PROGRAMS_CUSTOM_RINSE), this);
		NFCCreateProgramStepHeader stepTimeOfSpin = new NFCCreateProgramStepHeader(getApplicationContext());
		stepTimeOfSpin.init(5, getString(R.string.NFC_FAT_PROGRAMS_CUSTOM_SPIN), this);
		// The getters read these headers by position (0 program, 1 soak, 2 wash, 3 rinse, 4 spin),
		// so this order must not change.
		views = new ArrayList<>();
		views.add(stepProgramName);
		views.add(stepTimeOfSoak);
		views.add(stepTimeOfWash);
		views.add(stepTimeOfRinse);
		views.add(stepTimeOfSpin);
	}


	@Override
	protected void initModel() {

		model = new ArrayList<>();

		// Keys in order: 1 - 1 = 0, 2 + 12 = 14, 3 + 12 = 15, 4 + 12 = 16, 4 + 13 = 17.
		NFCCustomProgramParameterContainer program = new NFCCustomProgramParameterContainer(TIME_OF_SOAK - 1); // che ha lo stesso index sul modello
		NFCCustomProgramParameterContainer timeOfSoak = new NFCCustomProgramParameterContainer(TIME_OF_WASH + 12); // che ha lo stesso index sul modello
		NFCCustomProgramParameterContainer timeOfWash = new NFCCustomProgramParameterContainer(TIME_OF_RINSE + 12); // che ha lo stesso index sul modello
		NFCCustomProgramParameterContainer timeOfRinse = new NFCCustomProgramParameterContainer(TIME_OF_SPIN + 12); // che ha lo stesso index sul modello
		NFCCustomProgramParameterContainer timeOfSpin = new NFCCustomProgramParameterContainer(TIME_OF_SPIN + 13); // che ha lo stesso index sul modello


		model.add(program);
		model.add(timeOfSoak);
		model.add(timeOfWash);
		model.add(timeOfRinse);
		model.add(timeOfSpin);

	}

	protected void initAllPrograms() {
		for (CandyProgram candyProgram : machinePrograms) {
			int selectorPosition = candyProgram.selectorPosition;

			// The auto clean program is never offered. A program with a null name is kept, with
			// imageId left at -1.
			if (candyProgram.name == null || !candyProgram.name.equals("NFC_CARE_AUTO_CLEAN")) {
				int imageId = -1;
				if (candyProgram.name != null) {
					imageId = CandyUIUtility.getResourceIdWithString(candyProgram.name.toLowerCase(), CreateProgramJLActivity.this, "").intValue();
				}
				// Aggiungo informazioni aggiuntive ai programmi
				String title = CandyStringUtility.localizedPrograName(candyProgram.name, getApplicationContext());
				// Falls back to the raw program name when no localized string exists.
				if (title == null || title.isEmpty()) {
					title = candyProgram.name;
				}
				String desc = CandyStringUtility.localizedPrograName(candyProgram.description, getApplicationContext());
				if (desc == null || desc.isEmpty()) {
					desc = candyProgram.description;
				}
				// Every program from getSortedProgram must be a CandyWasherFATProgram, or this
				// cast throws ClassCastException.
				NFCAvailablePrograms programForList = new NFCAvailablePrograms(selectorPosition, imageId, title, desc, (CandyWasherFATProgram) candyProgram);
				allPrograms.add(programForList);
			}
		}


	}

	@Override
	protected void updateView() {
		// All three containers are emptied first, so each call rebuilds the screen instead of
		// adding to the old one.
		sectionsContainer.removeAllViews();
		incomingSectionsContainer.removeAllViews();
		paramContainer.removeAllViews();
		switch (step) {
			case STEP_NAME: {
				// Schermata di inserimento nome programma
				if (customProgram.name!=null && !customProgram.name.isEmpty())
				{
					inputName.setText(customProgram.name);
				}
				break;
			}
			case STEP_PROGRAM: {
				putSection(getProgram(), STEP_PROGRAM);
				putSectionIncoming(getTimeOfSoak(), STEP_PROGRAM);
				putSectionIncoming(getTimeOfWash(), STEP_PROGRAM);
				putSectionIncoming(getTimeOfRinse(), STEP_PROGRAM);
				putSectionIncoming(getTimeOfSpin(), STEP_PROGRAM);
				// A new adapter and ListView are built on each visit. onItemClick compares against
				// listPrograms by reference, so this field must hold the list now on screen.
				availableNFCProgramsAdapter = new NFCPRogramsAdapter(getApplicationContext(), R.layout.cell_create_program_available_programs, allPrograms);

				listPrograms = new ListView(getApplicationContext());

				listPrograms.setAdapter(availableNFCProgramsAdapter);
				paramContainer.addView(listPrograms, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				listPrograms.setOnItemClickListener(this);

				break;
			}
			case STEP_PROGRAM + TIME_OF_SOAK: {
				putSection(getProgram(), STEP_PROGRAM); // Nella sezione del programma mostro quanto selezionato allo step precedente
				putSection(getTimeOfSoak(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSectionIncoming(getTimeOfWash(), STEP_PROGRAM); // inserisco il "title" dello step
				putSectionIncoming(getTimeOfRinse(), STEP_PROGRAM); // inserisco il "title" dello step
				putSectionIncoming(getTimeOfSpin(), STEP_PROGRAM); // inserisco il "title" dello step
				LayoutInflater inflater = getLayoutInflater();
				// With attachToRoot true, inflate returns paramContainer itself. The init method
				// then looks up the spinner and button inside it.
				View stepper = inflater.inflate(R.layout.cell_create_program_stepper_button_spinner, paramContainer, true);
				initParamForTimeOfSoak(stepper);

				break;
			}
			case STEP_PROGRAM + TIME_OF_WASH: {
				putSection(getProgram(), STEP_PROGRAM); // Nella sezione del programma mostro quanto selezionato allo step precedente
				putSection(getTimeOfSoak(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfWash(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSectionIncoming(getTimeOfRinse(), STEP_PROGRAM); // inserisco il "title" dello step
				putSectionIncoming(getTimeOfSpin(), STEP_PROGRAM); // inserisco il "title" dello step
				LayoutInflater inflater = getLayoutInflater();
				View stepper = inflater.inflate(R.layout.cell_create_program_stepper_button_spinner, paramContainer, true);
				initParamForTimeOfWash(stepper);

				break;
			}
			case STEP_PROGRAM + TIME_OF_RINSE: {
				putSection(getProgram(), STEP_PROGRAM); // Nella sezione del programma mostro quanto selezionato allo step precedente
				putSection(getTimeOfSoak(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfWash(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfRinse(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSectionIncoming(getTimeOfSpin(), STEP_PROGRAM); // inserisco il "title" dello step
				LayoutInflater inflater = getLayoutInflater();
				// Rinse and spin use the stepper layout instead of the spinner layout.
				View stepper = inflater.inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
				initParamForTimeOfRinse(stepper);

				break;
			}
			case STEP_PROGRAM + TIME_OF_SPIN: {
				putSection(getProgram(), STEP_PROGRAM); // Nella sezione del programma mostro quanto selezionato allo step precedente
				putSection(getTimeOfSoak(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfWash(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfRinse(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfSpin(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				LayoutInflater inflater = getLayoutInflater();
				View stepper = inflater.inflate(R.layout.cell_create_program_stepper_button, paramContainer, true);
				initParamForTimeOfSpin(stepper);

				break;
			}
			case STEP_PROGRAM + STEP_FINISH:
				putSection(getProgram(), STEP_PROGRAM); // Nella sezione del programma mostro quanto selezionato allo step precedente
				putSection(getTimeOfSoak(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfWash(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfRinse(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				putSection(getTimeOfSpin(), STEP_PROGRAM); // Nella sezione mostro quanto selezionato allo step precedente
				buttonSave.setVisibility(View.VISIBLE);
				// At the finish step the save button is shown and the parameter area is hidden.
				paramContainer.setVisibility(View.GONE);
				break;
			default:
				break;
		}


	}

	private void initSpinner(Spinner spinnerView, String[] datasource, int selectedIndex) {

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, datasource);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1); // The drop down view

		spinnerView.setAdapter(spinnerArrayAdapter);
		// A Spinner reports its initial selection through onItemSelected, so position 0 is usually
		// recorded as soon as it lays out. That also enables next.
		spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// onStepSelected decides which field to set from the current step, so step must
				// already be on the matching screen.
				CreateProgramJLActivity.this.onStepSelected(position);


			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	private void initParamForTimeOfSoak(View stepper) {
		spinnerView = (Spinner) stepper.findViewById(R.id.cell_create_program_stepper_spinner);
		initSpinner(spinnerView, stringTimeOfSoak, selectedTimeOfSoakIndex);
		nextButton = (Button) stepper.findViewById(R.id.cell_create_program_stepper_button);
		nextButton.setOnClickListener(this);
		// Next stays disabled until onStepSelected stores an index. Otherwise onClick would read
		// the array at -1.
		if (selectedTimeOfSoakIndex == -1) {
			this.nextButton.setEnabled(false);
		}
	}

	private void initParamForTimeOfWash(View stepper) {
		spinnerView = (Spinner) stepper.findViewById(R.id.cell_create_program_stepper_spinner);
		initSpinner(spinnerView, stringTimeOfWash, selectedTimeOfWashIndex);
		nextButton = (Button) stepper.findViewById(R.id.cell_create_program_stepper_button);
		nextButton.setOnClickListener(this);
		if (selectedTimeOfWashIndex == -1) {
			this.nextButton.setEnabled(false);
		}
	}

	private void initParamForTimeOfRinse(View stepper) {
		stepperView = (NFCStepperView) stepper.findViewById(R.id.cell_create_program_stepper);
		stepperView.init(stringTimeOfRinse, selectedTimeOfRinseIndex, this);
		nextButton = (Button) stepper.findViewById(R.id.cell_create_program_stepper_button);
		nextButton.setOnClickListener(this);
		if (selectedSpinIndex == -1) {
			this.nextButton.setEnabled(false);
		}
	}

	private void initParamForTimeOfSpin(View stepper) {
		stepperView = (NFCStepperView) stepper.findViewById(R.id.cell_create_program_stepper);
		stepperView.init(stringTimeOfSpin, selectedTimeOfSpinIndex, this);
		nextButton = (Button) stepper.findViewById(R.id.cell_create_program_stepper_button);
		nextButton.setOnClickListener(this);
		if (selectedTimeOfSpinIndex == -1) {
			this.nextButton.setEnabled(false);

		}
	}

	@Override
	protected void putSectionIncoming(NFCCreateProgramStepHeader view, int stepPosition) {
		// Resets the header of each step not reached yet before showing it below the current one.
		view.reset();
		incomingSectionsContainer.addView(view); // Nella sezione della lavatrice mostro quanto selezionato durante il processo di made  selection

	}

	@Override
	protected void putSection(NFCCreateProgramStepHeader view, int stepPosition) {
		sectionsContainer.addView(view); // Nella sezione della lavatrice mostro quanto selezionato durante il processo di made  selection
	}

	@Override
	protected NFCCreateProgramStepHeader getProgram() {
		// updateStatus(step) runs on every call, so each getter also refreshes the header against
		// the current step.
		return views.get(0).updateStatus(step);
	}

	private NFCCreateProgramStepHeader getTimeOfSoak() {
		return views.get(1).updateStatus(step);
	}

	private NFCCreateProgramStepHeader getTimeOfWash() {
		return views.get(2).updateStatus(step);
	}

	private NFCCreateProgramStepHeader getTimeOfRinse() {
		return views.get(3).updateStatus(step);
	}

	private NFCCreateProgramStepHeader getTimeOfSpin() {
		return views.get(4).updateStatus(step);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (adapterView == listPrograms) {
			selectedNFCBaseProgram = availableNFCProgramsAdapter.getItem(i);
			getProgram().setValue(selectedNFCBaseProgram.title); // inserisco la descrizione del programma
			// Moves from the program list to the soak step.
			step++;
			updateView();
		}
	}


	@Override
	public void onStepSelected(int position) {
		// position indexes the same domain array the control was built from.
		switch (step) {
			case STEP_PROGRAM + TIME_OF_SOAK: {
				selectedTimeOfSoakIndex = position;
				nextButton.setEnabled(true);
				break;
			}
			case STEP_PROGRAM + TIME_OF_WASH: {
				selectedTimeOfWashIndex = position;
				nextButton.setEnabled(true);
				break;
			}
			case STEP_PROGRAM + TIME_OF_RINSE: {
				selectedTimeOfRinseIndex = position;
				nextButton.setEnabled(true);
				break;
			}
			case STEP_PROGRAM + TIME_OF_SPIN: {
				selectedTimeOfSpinIndex = position;
				nextButton.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == closeButton) { // BACK BUTTON
			// Finishing here sets no result, so the caller gets RESULT_CANCELED.
			finish();
		} else if (view == buttonNameSelected) { // SCELTA NOME PROGRAMMA CUSTOM
			String name = inputName.getText().toString();
			// Blank or whitespace-only names are ignored and the name screen stays open.
			if (name != null && !name.trim().isEmpty()) {
				CandyUIUtility.hideKeyboard(this);
				selectedName = name.trim();
				getSupportActionBar().setTitle(selectedName);
				nameContainer.setVisibility(View.GONE);
				mainContainer.setVisibility(View.VISIBLE);
			}
		} else if (view == nextButton) {
			switch (step) {
				case STEP_PROGRAM + TIME_OF_SOAK: { // Se premo su deve andare avanti al prossimo step settando il valore selezionato nello step header del value

					// Safe only because next is enabled after a selection. An index of -1 would
					// throw ArrayIndexOutOfBoundsException.
					String value = stringTimeOfSoak[selectedTimeOfSoakIndex];
					selectedTimeOfSoak = selectedTimeOfSoakIndex;
					getTimeOfSoak().setValue(value);
					break;
				}
				case STEP_PROGRAM + TIME_OF_WASH: { // Se premo su deve andare avanti al prossimo step settando il valore selezionato nello step header del value

					String value = stringTimeOfWash[selectedTimeOfWashIndex];
					selectedTimeOfWash = selectedTimeOfWashIndex;
					getTimeOfWash().setValue(value);
					break;
				}
				case STEP_PROGRAM + TIME_OF_RINSE: { // Se premo su deve andare avanti al prossimo step settando il valore selezionato nello step header del value

					String value = stringTimeOfRinse[selectedTimeOfRinseIndex];
					selectedTimeOfRinse = selectedTimeOfRinseIndex;
					getTimeOfRinse().setValue(value);
					break;
				}
				case STEP_PROGRAM + TIME_OF_SPIN: { // Se premo su deve andare avanti al prossimo step settando il valore selezionato nello step header del value

					String value = stringTimeOfSpin[selectedTimeOfSpinIndex];
					selectedTimeOfSpin = selectedTimeOfSpinIndex;
					getTimeOfSpin().setValue(value);
					break;
				}
			}
			// Runs after any of the four steps. After spin this reaches STEP_FINISH and shows the
			// save button.
			step++;
			updateView();
		} else if (view == buttonSave) {
			// The PROGRAM_TO_EDIT extra in initCustomModel chose between update and save.
			if (editMode) {
				updateProgram();
			} else {
				saveProgram();
			}
		}
	}

	// Tornare indietro al programma base
	@Override
	public void onTappedButton(View view) {
		// Leaves without a result, which the caller receives as RESULT_CANCELED.
		finish();
	}

	@Override
	protected void saveProgram() {
		String name = inputName.getText().toString().trim();
		customProgram.name = name;
		((NFCJLCustomProgram) customProgram).timeOfSoak = selectedTimeOfSoakIndex;
		((NFCJLCustomProgram) customProgram).timeOfWash = selectedTimeOfWashIndex;
		((NFCJLCustomProgram) customProgram).timeOfRinse = selectedTimeOfRinseIndex;
		((NFCJLCustomProgram) customProgram).timeOfSpin = selectedTimeOfSpin;
		// The object returned by persistence replaces customProgram, and that object is what goes
		// back to the caller.
		customProgram = Persistence.saveMyNFCFatProgram((NFCJLCustomProgram) customProgram, this);
		Intent intent = new Intent();
		// New programs come back under CREATED_PROGRAM and edited ones under EDITCREATED_PROGRAM,
		// so the caller can tell them apart by the key.
		intent.putExtra("CREATED_PROGRAM", customProgram);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void updateProgram() {
		customProgram.name = inputName.getText().toString().trim();
		((NFCJLCustomProgram) customProgram).timeOfSoak = selectedTimeOfSoakIndex;
		((NFCJLCustomProgram) customProgram).timeOfWash = selectedTimeOfWashIndex;
		((NFCJLCustomProgram) customProgram).timeOfRinse = selectedTimeOfRinseIndex;
		((NFCJLCustomProgram) customProgram).timeOfSpin = selectedTimeOfSpin;
		customProgram = Persistence.updateMyNFCFatProgram((NFCJLCustomProgram) customProgram, this);
		Intent intent = new Intent();
		intent.putExtra("EDITCREATED_PROGRAM", customProgram);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onTappedHeader(View header) {
	}
}
