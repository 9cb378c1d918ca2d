/*
 * Lets the user pick wash, dry or wash-and-dry, then runs a voice question flow whose steps depend
 * on that choice. A button click sets mode, passes it to the presenter, swaps the preselect
 * container for the voice container and builds the step views for that mode. updateView lays out
 * current and incoming sections from the shared step field, and nextStep advances that field with
 * jumps that depend on the mode. Step values are tags and not list positions: STEP_DRY is 4 but
 * comes before the final step 3. Speech results at STEP_DRY are analyzed by the presenter and
 * written into the dry view, whose index in views depends on mode.
 */
package it.pelralix.core.nfc.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;

import it.pelralix.core.R;
import it.pelralix.core.nfc.customviews.NFCVoiceControlStepView;
import it.pelralix.core.nfc.presenters.VoiceAssistantPresenter;
import it.pelralix.core.nfc.presenters.WDVoiceAssistantPresenter;
import it.pelralix.core.voicecontrol.VoiceControlManager;
import it.pelralix.core.voicecontrol.WDVoiceControlManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;

public class WDVoiceAssistantActivity extends VoiceAssistantActivity {

	private Button buttonSelectWash;
	private Button buttonSelectDry;
	private Button buttonSelectWashDry;

	private View preselectContainer;
	private View voiceContainer;
	/**
	 * Stays -1 until a button is clicked, so before a mode is chosen initBaseViews and nextStep
	 * match no case and do nothing.
	 */
	private int mode = -1;




	public static final int WASH = 1;
	public static final int DRY = 2;
	public static final int WASH_N_DRY = 3;
	/**
	 * Step tag for the dry question, separate from the mode constants even though DRY is 2 and
	 * WASH_N_DRY is 3.
	 */
	public static final int STEP_DRY = 4;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_wd_voice_assistant);

	};


	public VoiceAssistantPresenter getVoiceAssistantPresenter(){
		return new WDVoiceAssistantPresenter(this);
	}

	@Override
	protected void initUI() {
		// Parent setup runs first, then the three mode buttons are wired to this activity's
		// onClick.
		super.initUI();

		preselectContainer = findViewById(R.id.voice_preselect_container);
		voiceContainer = findViewById(R.id.voicecontainer);				
		buttonSelectWash = (Button) findViewById(R.id.voice_wash_button);
		buttonSelectWash.setOnClickListener(this);
		buttonSelectDry = (Button) findViewById(R.id.voice_dry_button);
		buttonSelectDry.setOnClickListener(this);
		buttonSelectWashDry = (Button) findViewById(R.id.voice_wash_dry_button);
		buttonSelectWashDry.setOnClickListener(this);


	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Feeds fixed sample words through the voice control manager for the dry-only path. Each
	 * choose call returns a list holding the rich words at index 0 and the matched entry at index
	 * 1, and the fabric and dry entries are then stored on the presenter.
	 */
	private void voiceTestFLAnDRY(){
		VoiceControlManager manager = WDVoiceControlManager.with(getApplicationContext());
		String scored1 = "camicia";
		ArrayList<Object> res = manager.chooseFabriClothes(scored1);
		ArrayList<RichWords> resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entry = (MultiClusterableEntry) res.get(1);
		
		String scored2 = "extra";
		res = ((WDVoiceControlManager)manager).chooseDry(scored2);
		resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entryDry = (MultiClusterableEntry) res.get(1);
		
		((WDVoiceControlManager)manager).outputDryWith(entry, entryDry);
		
	 	presenter.entryFabricClothes = entry;
	 	((WDVoiceAssistantPresenter)presenter).entryDry = entryDry;
	 	
	 	
	}
	
	/**
	 * Same fixed-input pass for the wash path: fabric, color and soil entries are matched and
	 * given to outputWashWith, but they are not stored on the presenter.
	 */
	private void voiceTestFLAnWash(){
		VoiceControlManager manager = WDVoiceControlManager.with(getApplicationContext());
		String scored1 = "camicia";
		ArrayList<Object> res = manager.chooseFabriClothes(scored1);
		ArrayList<RichWords> resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entry = (MultiClusterableEntry) res.get(1);
		
		String scored2 = "bianco";
		res = ((WDVoiceControlManager)manager).chooseColor(scored2);
		resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entryColor = (MultiClusterableEntry) res.get(1);
		
		String scored3 = "poco";
		res = ((WDVoiceControlManager)manager).chooseSoil(scored3);
		resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entrySoil = (MultiClusterableEntry) res.get(1);
		
		((WDVoiceControlManager)manager).outputWashWith(entry, entryColor, entrySoil);

		 	
	}
	/**
	 * Same pass for wash and dry, matching fabric, color, soil and dry before calling
	 * outputWashDryWith.
	 */
	private void voiceTestFLAnWashDry(){
		VoiceControlManager manager = WDVoiceControlManager.with(getApplicationContext());
		String scored1 = "cotone";
		ArrayList<Object> res = manager.chooseFabriClothes(scored1);
		ArrayList<RichWords> resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entry = (MultiClusterableEntry) res.get(1);
		
		String scored2 = "bianco";
		res = ((WDVoiceControlManager)manager).chooseColor(scored2);
		resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entryColor = (MultiClusterableEntry) res.get(1);
		
		String scored3 = "poco";
		res = ((WDVoiceControlManager)manager).chooseSoil(scored3);
		resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entrySoil = (MultiClusterableEntry) res.get(1);
		
		
		String scored4 = "extra";
		res = ((WDVoiceControlManager)manager).chooseDry(scored4);
		resClean = (ArrayList<RichWords>) res.get(0);
		MultiClusterableEntry entryDry = (MultiClusterableEntry) res.get(1);
		
		((WDVoiceControlManager)manager).outputWashDryWith(entry, entryColor, entrySoil, entryDry);

		 	
	}

	@Override
	public void onClick(View v) {
		// super handles its own views first; the mode buttons are then matched by identity.
		super.onClick(v);
		if(v == buttonSelectWash){
			selectedMode(WASH);
		}else if(v == buttonSelectDry){
			selectedMode(DRY);
		}else if(v == buttonSelectWashDry){
			selectedMode(WASH_N_DRY);
		}
	}

	private void selectedMode(int mode) {
		// The mode is stored both here, where layout and step routing read it, and on the
		// presenter.
		this.mode  = mode;
		((WDVoiceAssistantPresenter)presenter).setMode(mode);
		voiceContainer.setVisibility(View.VISIBLE);
		preselectContainer.setVisibility(View.GONE);
		//base views depends on mode
		initBaseViews();
	}

	//override parent method

	protected void initBaseViews() {
		// Each branch ends in updateView, so the first layout appears as soon as a mode is picked.
		switch (mode) {
		case WASH:
			// images and text are like washer
			initBaseViewsForWash();
			break;

		case DRY:
			//story board is dry only. override all steps and addjust indexes
			initBaseViewsForDry();
			break;
		case WASH_N_DRY:
			//story board is wash and dry. override and addjust index of last step (dry)
			initBaseViewsForWashDry();
			break;

		}
	}

	private void initBaseViewsForWash() {
		//use the one implemented in parent activity
		super.initBaseViews();
		updateView();
	}
	private void initBaseViewsForDry() {
		NFCVoiceControlStepView step1 = new NFCVoiceControlStepView(getApplicationContext());
		step1.init(0, 0, getString(R.string.NFC_VOICE_CONTROL_SELECT_CLOTHES_FABRIC), getString(R.string.NFC_VOICE_CONTROL_WHICH_FABRIC), getString(R.string.NFC_VOICE_CONTROL_EG_FABRIC),this);
		
		NFCVoiceControlStepView step2 = new NFCVoiceControlStepView(getApplicationContext());
		// In dry-only mode the dry view sits at index 1, which is where getDry and
		// onActivityResult look for it.
		step2.init(STEP_DRY, WASH_N_DRY,   getString(R.string.NFC_VOICE_CONTROL_SELECT_DRY), getString(R.string.NFC_VOICE_CONTROL_WHICH_DRY), getString(R.string.NFC_VOICE_CONTROL_EG_DRY),this);
		
		views = new ArrayList<NFCVoiceControlStepView>();
		views.add(step1);
		views.add(step2);
		
		updateView();
	}
	private void initBaseViewsForWashDry() {
		super.initBaseViews();
		
		//then add the dry step after the wash steps
		NFCVoiceControlStepView step7 = new NFCVoiceControlStepView(getApplicationContext());
		step7.init(STEP_DRY, WASH_N_DRY,   getString(R.string.NFC_VOICE_CONTROL_SELECT_DRY), getString(R.string.NFC_VOICE_CONTROL_WHICH_DRY), getString(R.string.NFC_VOICE_CONTROL_EG_DRY),this);
		// Appended after the inherited steps; getDry and onActivityResult expect it at index 3.
		views.add(step7);

		updateView();
	}




	//call "super" method as step are in order
	//base step is wash, other steps are in between
	protected void nextStep() {

		// Example in dry-only mode: step 0 goes to STEP_DRY (4), then 4 goes to 3, and at 3
		// nothing changes. These branches set step without calling updateView themselves.
		switch (mode) {
		case WASH:
			super.nextStep();
			break;
		case DRY:
			if(step == 0){
				//vai alla cercla asciugatura
				step = STEP_DRY;
			}else if (step == STEP_DRY)
				step = 3;
			break;
		case WASH_N_DRY:
			// In wash-and-dry mode step 2 is the last wash step, so it jumps to STEP_DRY; STEP_DRY
			// then goes to 3, and any other step is advanced by the inherited logic.
			if(step == 2)//questo è l'ultimo elemento dash dei WASH
				//vai alla cercla asciugatura
				step = STEP_DRY;
			else if (step == STEP_DRY)
				step = 3;
			else 
				super.nextStep();
			break;
		}
	}


	//override main method updateView
	// here sections are inflated based on step of the View
	protected void updateView() {
		if(views==null || views.size()==0)
			return;

		sectionContainer.removeAllViews();
		incomingSectionContainer.removeAllViews();
		//based on current step put view as CURRENT and all other as INCOMING, but not before
		switch (step) {
		// Each case marks the sections up to the current step as current and later ones as
		// incoming. Color and soil appear only when the mode includes washing, and dry appears
		// only when it includes drying.
		case 0:
			putSection(getClothesFabric());
			if(mode == WASH_N_DRY || mode == WASH){
				putSectionIncoming(getColor());
				putSectionIncoming(getSoil());
			}
			if(mode == DRY || mode == WASH_N_DRY)
				putSectionIncoming(getDry());
			break;
		// Cases 1 and 2 place color and soil without checking the mode.
		case 1:
			putSection(getClothesFabric());
			putSection(getColor());

			putSectionIncoming(getSoil());
			if(mode == DRY || mode == WASH_N_DRY)
				putSectionIncoming(getDry());
			break;
		case 2:
			putSection(getClothesFabric());
			putSection(getColor());
			putSection(getSoil());

			if(mode == DRY || mode == WASH_N_DRY){
				putSectionIncoming(getDry());
			}
			break;
		case 3:
			// last step: ask for the suggested program
			putSection(getClothesFabric());
			if(mode == WASH_N_DRY || mode == WASH){
				putSection(getColor());
				putSection(getSoil());
			}
			if(mode == DRY || mode == WASH_N_DRY){
				putSection(getDry());
			}

			// Reaching 3 asks the presenter for the suggested program on every redraw at that
			// step.
			presenter.getSuggestedProgram();

			break;
		// At STEP_DRY every section is current, since dry is the last question before step 3.
		case STEP_DRY:
			putSection(getClothesFabric());
			if(mode == WASH_N_DRY || mode == WASH){
				putSection(getColor());
				putSection(getSoil());
			}
			if(mode == DRY || mode == WASH_N_DRY){
				putSection(getDry());
			}
			break;
		}


	}



	private NFCVoiceControlStepView getDry() {
		// Returns null for WASH or for an unset mode; updateView only calls it when mode is DRY or
		// WASH_N_DRY.
		NFCVoiceControlStepView  sv = null;
		if(mode == WASH_N_DRY){
			sv = views.get(3).updateStatus(step);
		}else if(mode == DRY){
			sv = views.get(1).updateStatus(step);
		}
		return sv;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == VOICE_RECOGNITION_ACTIVITY && resultCode == Activity.RESULT_OK) {
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String full = thingsYouSaid.get(0);


			// Only the dry answer is handled here, and the view to update is chosen by mode; for
			// any other mode the text is analyzed but no view is updated.
			if( step==STEP_DRY){
				ArrayList<RichWords> wordsResult = presenter.analyze(full, STEP_DRY );
				boolean showWarning = presenter.shouldShowWarning();
				boolean canLaunch = presenter.canContinue();
				String wrongSentence = presenter.warningWithErrorCode();
				String message = getString(R.string.NFC_VOICE_CONTROL_FEEDBACK_WRONG_DRY_MODE);
				if(mode == WASH_N_DRY){
					views.get(3).updateWithResult(wordsResult,showWarning, canLaunch, wrongSentence, message);
				}else if(mode == DRY){
					views.get(1).updateWithResult(wordsResult,showWarning, canLaunch, wrongSentence, message);
				}
			}

		}
	}








}
