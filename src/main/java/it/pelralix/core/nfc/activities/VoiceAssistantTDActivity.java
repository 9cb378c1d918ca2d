/*
 * Runs a two-question voice flow on top of the inherited voice assistant screen: first the fabric,
 * then the dry level. initBaseViews builds the two step views. nextStep moves the shared step
 * field through 0, STEP_DRY_LEVEL and 3, and updateView redraws the containers from that step. A
 * speech result at the dry step goes to the presenter, and the result is written back into the dry
 * view.
 */
package it.pelralix.core.nfc.activities;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import it.pelralix.core.R;
import it.pelralix.core.nfc.customviews.NFCVoiceControlStepView;
import it.pelralix.core.nfc.presenters.VoiceAssistantPresenter;
import it.pelralix.core.nfc.presenters.VoiceAssistantTDPresenter;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;

public class VoiceAssistantTDActivity extends VoiceAssistantActivity {

	public VoiceAssistantPresenter getVoiceAssistantPresenter(){
		return new VoiceAssistantTDPresenter(this);
	}
	
	/**
	 * Step value for the dry question; the flow runs 0, then 5, then 3, so step values are tags
	 * and not positions in views.
	 */
	public static final int STEP_DRY_LEVEL = 5;

	protected void initBaseViews() {
		NFCVoiceControlStepView step1 = new NFCVoiceControlStepView(getApplicationContext());
		step1.init(0, 0, getString(R.string.NFC_VOICE_CONTROL_SELECT_CLOTHES_FABRIC), getString(R.string.NFC_VOICE_CONTROL_WHICH_FABRIC), getString(R.string.NFC_VOICE_CONTROL_EG_FABRIC),this);
		
		NFCVoiceControlStepView step2 = new NFCVoiceControlStepView(getApplicationContext());
		// This view sits at index 1 of views, and both getDryLevel and onActivityResult rely on
		// that order.
		step2.init(STEP_DRY_LEVEL, STEP_DRY_LEVEL,   getString(R.string.NFC_VOICE_CONTROL_SELECT_DRY), getString(R.string.NFC_VOICE_CONTROL_WHICH_DRY), getString(R.string.NFC_VOICE_CONTROL_EG_DRY),this);
		
		views = new ArrayList<NFCVoiceControlStepView>();
		views.add(step1);
		views.add(step2);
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
		// At step 0 only the fabric section is current; the dry question is shown as incoming.
		case 0:
			putSection(getClothesFabric());
			putSectionIncoming(getDryLevel());
			break;
		case STEP_DRY_LEVEL:
			putSection(getClothesFabric());
			putSection(getDryLevel());
			
			break;
		case 3:
			// last step: ask for the suggested program
			putSection(getClothesFabric());
			putSection(getDryLevel());
			// Step 3 is terminal because nextStep leaves it unchanged, so each later redraw at
			// step 3 asks the presenter for the program again.
			presenter.getSuggestedProgram();

			break;

		default:
			break;
		}


	}

	private NFCVoiceControlStepView getDryLevel() {
		// Passes the current step to the stored dry view and returns whatever updateStatus yields,
		// which updateView then places.
		return views.get(1).updateStatus(step);
	}

	@Override
	protected void nextStep() {
		switch (step) {
		case 0:
			step = STEP_DRY_LEVEL;
			break;

		case STEP_DRY_LEVEL: 
			step = 3;
			break;
		case 3: 
			break;
		}
		// The redraw runs after every call, including at step 3 where the step does not change.
		updateView();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// super runs first for every result; this override only adds handling for a recognized
		// answer at the dry step.
		if (requestCode == VOICE_RECOGNITION_ACTIVITY && resultCode == Activity.RESULT_OK) {
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first recognizer alternative is analyzed.
			String full = thingsYouSaid.get(0);


			if(step==STEP_DRY_LEVEL){
				ArrayList<RichWords> wordsResult = presenter.analyze(full, STEP_DRY_LEVEL );
				boolean showWarning = presenter.shouldShowWarning();
				boolean canLaunch = presenter.canContinue();
				String wrongSentence = presenter.warningWithErrorCode();
				String message = getString(R.string.NFC_VOICE_CONTROL_FEEDBACK_WRONG_DRY_MODE);
				views.get(1).updateWithResult(wordsResult,showWarning, canLaunch, wrongSentence, message);
			}

		}
	}




	protected void getApplianceModel() {

	}






}
