/*
 * Runs a three-step spoken questionnaire (fabric, colours, soil), lets a presenter turn the
 * answers into a suggested washing program, and sends that program to the appliance over NFC.
 * Touching a step view's mic starts speech recognition. The first recognized phrase is analyzed
 * for the current step and shown on that step's view, and confirming advances step and redraws the
 * screen through updateView. Tapping the program button opens a start screen or a store/start
 * screen. Its result is kept in data and handled in onPostResume, which builds a start (11) or
 * store (10) command and sends it on the tag. NFC callbacks then drive the wait dialog, the
 * progress indicator and the result dialog.
 */
package it.pelralix.core.nfc.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;
import it.pelralix.core.nfc.customviews.NFCVoiceControlStepView;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCProgramStartDialog;
import it.pelralix.core.nfc.dialogs.NFCShowDisclaimerDialog;
import it.pelralix.core.nfc.dialogs.NFCStartProgramActivity;
import it.pelralix.core.nfc.dialogs.NFCStoreStartProgramActivity;
import it.pelralix.core.nfc.dialogs.NFCWaitNFCDialog;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.presenters.VoiceAssistantPresenter;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControlManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as delegate for the step views, the program button, the start dialog, the wait dialog and
 * the NFC command callbacks, so all of these flows report back into this one instance.
 */
public class VoiceAssistantActivity extends CandyCompactActivity
        implements NFCVoiceControlStepView.VoiceControlStepDelegate,
        CandyButtonWithIcon.CandyButtonDelegate,
        NFCProgramStartDialog.NFCStartProgramDialogInterface,
        View.OnClickListener, NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface, NFCSendCommandInterface
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell apart the
	 * speech result, the start-program screen and the store/start screen.
	 */
	protected static final int VOICE_RECOGNITION_ACTIVITY = 1234;
	protected static final int LAUNCH_CANDY_PROGRAM = 2;
	protected static final int STORE_LAUNCH_STORABLE = 8;
	
	private TextView selectedProgramTitle;
	private TextView selectedProgramDescr;
	
	protected ArrayList<NFCVoiceControlStepView> views;
	
	private ImageView selectedIcon;
	
	public NFCCareWaitNFCDialog dialog;
	private NFCProgramStartDialog startDialog;
	
	
	/**
	 * Step indices. Values 0 to 2 also index the views list, so the order in initBaseViews must
	 * match them. STEP_FINISH (3) has no view of its own.
	 */
	public static final int STEP_CLOTHES_FABRIC = 0;
	public static final int STEP_COLOURS = 1;
	public static final int STEP_SOIL = 2;
	public static final int STEP_FINISH = 3;
	
	/**
	 * Current step. onStart resets it to 0 and each confirm raises it by one; updateView and
	 * onActivityResult both switch on it.
	 */
	protected int step;
	
	private View programView;
	private ImageView selectedProgramIcon;
	protected CandyButtonWithIcon selectedProgramButton0;
	private CandyButtonWithIcon selectedProgramButton1;
	protected LinearLayout sectionContainer;
	private TextView title;
	
	private NFCWaitNFCDialog waitForNFC;
	
	protected VoiceAssistantPresenter presenter;
	
	private View voiceControlClose;


	boolean mic_auto_start = true;
	
	protected LinearLayout incomingSectionContainer;
	protected CandyWasherNFC washer;
	/**
	 * These flags are set in onActivityResult and consumed once in onPostResume; data holds the
	 * result intent between those two calls.
	 */
	protected boolean mReturningWithResultCandyProgram;
	protected boolean mReturningWithResultStorable;
	protected Intent data;
	private boolean isDemo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_voice_assistant);
	}
	
	@Override
	protected void onDestroy()
	{
		// presenter is null when onStart returned early through getSkipSuper or never ran, hence
		// the check.
		super.onDestroy();
		
		if (presenter != null)
			presenter.onDestroy();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_voice_close)
		{
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// When getSkipSuper returns true, none of the setup below runs and presenter stays null.
		if (getSkipSuper()) return;
		
		// Setup runs on every start, so each time the activity becomes visible again the step
		// returns to 0 and the step views are rebuilt. initUI must come before updateView, which
		// uses the containers that initUI looks up.
		initUI();
		
		getApplianceModel();
		
		presenter = getVoiceAssistantPresenter();
		
		initBaseViews();
		
		step = 0;
		
		updateView();
		
		// isDemo is read here and later lets willStoreAndStart skip sending any NFC command.
		isDemo = CandyApplication.isDemo(this);
		
		if(presenter.shouldShowDisclaimer())
			showDisclaimer();
	}
	
	protected void getApplianceModel()
	{
		// washer may be null; the start and store handlers check for null before reading
		// interfaceType.
		washer = Utility.getSharedDataManager(this).getWasherNFC();
	}
	
	/**
	 * Creates a fresh presenter on each onStart. The activity then reads and writes the
	 * presenter's public fields, such as programFound and the entry fields.
	 */
	public VoiceAssistantPresenter getVoiceAssistantPresenter()
	{
		return new VoiceAssistantPresenter(this);
	}
	
	private void voiceTestFLAn()
	{
		// Feeds fixed phrases for all three steps through VoiceControlManager and stores the
		// resulting entries on the presenter before asking it for a suggestion. Each choose call
		// returns a list whose element 0 is a list of integers and whose element 1 is the
		// MultiClusterableEntry the presenter uses.
		VoiceControlManager manager = VoiceControlManager.with(getApplicationContext());

		
		ArrayList arr = manager.chooseFabriClothes("pantaloni mutande calzini");
		ArrayList<Integer> results = (ArrayList<Integer>) arr.get(0);
		MultiClusterableEntry entry = (MultiClusterableEntry) arr.get(1);
		
		ArrayList arr2 = manager.chooseColor("bianco");
		ArrayList<Integer> results2 = (ArrayList<Integer>) arr2.get(0);
		MultiClusterableEntry entry2 = (MultiClusterableEntry) arr2.get(1);
		
		
		ArrayList arr3 = manager.chooseSoil("poco");
		ArrayList<Integer> results3 = (ArrayList<Integer>) arr3.get(0);
		MultiClusterableEntry entry3 = (MultiClusterableEntry) arr3.get(1);
		
		manager.outputWith(entry, entry2, entry3);
		
		presenter.entryFabricClothes = entry;
		presenter.entrySoil = entry3;
		presenter.entryColor = entry2;
		
		presenter.getSuggestedProgram();
	}
	
	@SuppressWarnings("unused")
	private void voiceTestDownlaod()
	{
		// Same sequence as voiceTestFLAn, with other phrases.
		VoiceControlManager manager = VoiceControlManager.with(getApplicationContext());
		
		
		ArrayList arr = manager.chooseFabriClothes("camicie sintetici magliette");
		ArrayList<Integer> results = (ArrayList<Integer>) arr.get(0);
		MultiClusterableEntry entry = (MultiClusterableEntry) arr.get(1);
		
		ArrayList arr2 = manager.chooseColor("rosso");
		ArrayList<Integer> results2 = (ArrayList<Integer>) arr2.get(0);
		MultiClusterableEntry entry2 = (MultiClusterableEntry) arr2.get(1);
		
		
		ArrayList arr3 = manager.chooseSoil("molto");
		ArrayList<Integer> results3 = (ArrayList<Integer>) arr3.get(0);
		MultiClusterableEntry entry3 = (MultiClusterableEntry) arr3.get(1);
		
		manager.outputWith(entry, entry2, entry3);
		
		presenter.entryFabricClothes = entry;
		presenter.entrySoil = entry3;
		presenter.entryColor = entry2;
		
		presenter.getSuggestedProgram();
	}
	
	protected void initUI()
	{
		title = (TextView) findViewById(R.id.voice_control_title);
		
		CandyUIUtility.setFontBoldNFC(title,this);
		
		// sectionContainer holds the active and answered steps plus the program cell;
		// incomingSectionContainer holds the steps not reached yet.
		sectionContainer = (LinearLayout) findViewById(R.id.content_voice_sections_container);
		incomingSectionContainer = (LinearLayout) findViewById(R.id.content_voice_incoming_sections_container);
		
		voiceControlClose = findViewById(R.id.voice_control_close);
		voiceControlClose.setOnClickListener(this);
		
		// initProgram inflates against incomingSectionContainer, so it must run after that
		// container is found.
		initProgram();
	}
	
	private void initProgram()
	{
		// attachToRoot is false because the cell is added later, into sectionContainer, by
		// updateWithProgram; the parent passed here only supplies layout parameters.
		programView = getLayoutInflater().inflate(R.layout.cell_nfc_programs_vc, incomingSectionContainer ,false);
		selectedIcon = (ImageView) programView.findViewById(R.id.cell_nfc_program_icon);
		
		// Uses the same view id as selectedIcon, so both fields refer to one ImageView.
		selectedProgramIcon = (ImageView)programView.findViewById(R.id.cell_nfc_program_icon);
		
		selectedProgramTitle = (TextView)programView.findViewById(R.id.cell_nfc_program_title);
		CandyUIUtility.setFontBoldNFC(selectedProgramTitle,getApplicationContext());
		
		selectedProgramDescr = (TextView)programView.findViewById(R.id.cell_nfc_program_descr);
		CandyUIUtility.setFontNFC(selectedProgramDescr,getApplicationContext());
		
		selectedProgramButton0 = (CandyButtonWithIcon)programView.findViewById(R.id.cell_nfc_program_button_0);
		selectedProgramButton1 = (CandyButtonWithIcon)programView.findViewById(R.id.cell_nfc_program_button_1);
		
		selectedProgramButton0.init(
				R.drawable.program_start, getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM),this);
		CandyUIUtility.setFontNFC(selectedProgramButton0.getTextView(),getApplicationContext());
		
		CandyUIUtility.setFontNFC((TextView)findViewById(R.id.selected_for_you),getApplicationContext());
		
		// Set to INVISIBLE rather than GONE, so the second button still takes up its space in the
		// layout.
		selectedProgramButton1.setVisibility(View.INVISIBLE);
	}
	
	protected void initBaseViews()
	{
		// Step views are created on each onStart. All three share this activity as delegate, which
		// receives their mic, confirm and repeat touches.
		NFCVoiceControlStepView fabric = new NFCVoiceControlStepView(getApplicationContext());
		
		fabric.init(0, 0, getString(R.string.NFC_VOICE_CONTROL_SELECT_CLOTHES_FABRIC),
				  getString(R.string.NFC_VOICE_CONTROL_WHICH_FABRIC),
				  getString(R.string.NFC_VOICE_CONTROL_EG_FABRIC),
				  this);
		
		NFCVoiceControlStepView colours = new NFCVoiceControlStepView(getApplicationContext());
		
		colours.init(1, 1, getString(R.string.NFC_VOICE_CONTROL_SELECT_COLORS),
				  getString(R.string.NFC_VOICE_CONTROL_WHICH_COLORS),
				  getString(R.string.NFC_VOICE_CONTROL_EG_COLORS),
				  this);
		
		NFCVoiceControlStepView soil = new NFCVoiceControlStepView(getApplicationContext());
		
		soil.init(2, 2, getString(R.string.NFC_VOICE_CONTROL_SELECT_SOIL),
				  getString(R.string.NFC_VOICE_CONTROL_WHICH_SOIL),
				  getString(R.string.NFC_VOICE_CONTROL_EG_SOIL),
				  this);
		
		// List order is fabric, colours, soil; the three getters and onActivityResult read the
		// views by index 0, 1 and 2.
		views = new ArrayList<NFCVoiceControlStepView>();
		
		views.add(fabric);
		views.add(colours);
		views.add(soil);
	}
	
	protected void updateView()
	{
		// Nothing is drawn until initBaseViews has filled views.
		if (views == null || views.size() == 0) 
			return;
		
		// Both containers are cleared first because a view can sit in only one parent at a time.
		// This also detaches the program cell added by updateWithProgram.
		sectionContainer.removeAllViews();
		incomingSectionContainer.removeAllViews();
		
		
		
		
		// Steps up to the current one go into sectionContainer and later ones into
		// incomingSectionContainer. At step 1, for example, fabric and colours appear as sections
		// and soil appears as incoming. Each getter calls updateStatus with the current step
		// before its view is added.
		switch (step)
		{
			case STEP_CLOTHES_FABRIC:
				putSection(getClothesFabric());
				
				putSectionIncoming(getColor());
				putSectionIncoming(getSoil());
				
				break;
			
			case STEP_COLOURS:
				putSection(getClothesFabric());
				putSection(getColor());
				
				putSectionIncoming(getSoil());
				
				break;
			
			case STEP_SOIL:
				putSection(getClothesFabric());
				putSection(getColor());
				putSection(getSoil());
				
				break;
			
			case STEP_FINISH:
				putSection(getClothesFabric());
				putSection(getColor());
				putSection(getSoil());
				
				// Only the finish step asks the presenter for a suggestion, and only after all
				// three sections are on screen.
				presenter.getSuggestedProgram();
				break;
		}
	}
	
	protected void putSectionIncoming(NFCVoiceControlStepView voice)
	{
		incomingSectionContainer.addView(voice);
	}
	protected void putSection(NFCVoiceControlStepView voice)
	{
		sectionContainer.addView(voice);
	}
	
	protected NFCVoiceControlStepView getClothesFabric()
	{
		// Adds whatever updateStatus returns for the current step; getColor and getSoil do the
		// same for indexes 1 and 2.
		return views.get(0).updateStatus(step);
	}
	
	protected NFCVoiceControlStepView getColor()
	{
		return views.get(1).updateStatus(step);
	}
	
	protected NFCVoiceControlStepView getSoil()
	{
		return views.get(2).updateStatus(step);
	}
	
	@Override
	public void onTouchedMic(NFCVoiceControlStepView section, int viewTag, int position)
	{
		try
		{
			// Asks any installed recognizer for free-form speech in the device locale. The answer
			// is later routed by the current step, not by the touched section.
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
			
			// If no activity handles this intent, the ActivityNotFoundException leads to
			// tellToActivate, which offers to install a speech app.
			startActivityForResult(intent, VOICE_RECOGNITION_ACTIVITY);
		}
		catch (ActivityNotFoundException e)
		{
			// Show installation dialog.
			tellToActivate();
		}
	}
	
	@Override
	public void onConfirmTouched(NFCVoiceControlStepView section, int viewTag, int position)
	{
		// Order matters: step must be raised before updateView, so the confirmed section moves
		// into place and, after STEP_SOIL, the finish step triggers the suggestion.
		nextStep();
		
		updateView();
	}
	
	protected void nextStep()
	{
		step++;
	}
	
	@Override
	public void onRepeatTouched(NFCVoiceControlStepView section, int viewTag, int position)
	{
		// Only the touched section is reset for another answer; step stays unchanged.
		section.willRepeat();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled result for any request code is passed to super and otherwise ignored, so the
		// pending start and store flags stay unset.
		if (resultCode == RESULT_CANCELED)
		{
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		// Analyze the first recognized phrase for the current step
		if (requestCode == VOICE_RECOGNITION_ACTIVITY && resultCode == RESULT_OK)
		{
			// matches.get(0) is the recognizer's first phrase; the code expects a RESULT_OK intent
			// to carry at least one result.
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			
			String result = matches.get(0);
			
			ArrayList<RichWords> words = null;
			
			boolean shouldShowWarning;
			boolean canContinue;
			String errText, descrText;
			// This local step shadows the field. The switch below reads this.step, while the local
			// holds the view being updated.
			NFCVoiceControlStepView step;
			
			switch (this.step)
			{
				case STEP_CLOTHES_FABRIC:
					// The step index passed to analyze equals the step constant. The warning,
					// continue flag and error text are read from the presenter right after analyze
					// for the same step. The view then shows them together with the step-specific
					// feedback text.
					words = presenter.analyze(result, 0);
					shouldShowWarning = presenter.shouldShowWarning();
					step = views.get(0);
					canContinue = presenter.canContinue();
					errText = presenter.warningWithErrorCode();
					
					descrText = getString(R.string.NFC_VOICE_CONTROL_FEEDBACK_WRONG_FABRICS);
					
					step.updateWithResult(
							words,
							shouldShowWarning,
							canContinue,
							errText,
							descrText);
					
					break;
				
				case STEP_COLOURS:
					words = presenter.analyze(result, 1);
					shouldShowWarning = presenter.shouldShowWarning();
					step = views.get(1);
					canContinue = presenter.canContinue();
					errText = presenter.warningWithErrorCode();
					
					descrText = getString(R.string.NFC_VOICE_CONTROL_FEEDBACK_WRONG_COLORS);
					
					step.updateWithResult(
							words,
							shouldShowWarning,
							canContinue,
							errText,
							descrText);
					
					break;
				
				case STEP_SOIL:
					words = presenter.analyze(result, 2);
					shouldShowWarning = presenter.shouldShowWarning();
					step = views.get(2);
					canContinue = presenter.canContinue();
					errText = presenter.warningWithErrorCode();
					
					descrText = getString(R.string.NFC_VOICE_CONTROL_FEEDBACK_WRONG_SOIL_LEVEL);
					
					step.updateWithResult(
							words,
							shouldShowWarning,
							canContinue,
							errText,
							descrText);
					
					break;
				
				case STEP_FINISH:
					// Do Nothing
					break;
			}
		}
		else if (requestCode == LAUNCH_CANDY_PROGRAM)
		{
			// Results from the start screen are only stored here. The NFC work is deferred to
			// onPostResume, where the activity has fully resumed and can show dialogs.
			super.onActivityResult(requestCode, resultCode, data);
			
			this.data = data;
			mReturningWithResultCandyProgram = true;
			
			return;
		}
		else if (requestCode == STORE_LAUNCH_STORABLE)
		{
			// Same deferral as for LAUNCH_CANDY_PROGRAM; the result is later handled by
			// handleStoreStart.
			this.data = data;
			super.onActivityResult(requestCode, resultCode, data);
			
			mReturningWithResultStorable = true;
			
			return;
		}
		
		// Any other request code, and any speech result that is not RESULT_OK, ends up here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		
		// Each flag is cleared before its handler runs, so a later resume does not replay the same
		// result. At most one handler runs per resume.
		if (mReturningWithResultCandyProgram)
		{
			mReturningWithResultCandyProgram = false;
			
			handleStartCandyProgram(data);
		}
		else if (mReturningWithResultStorable)
		{
			mReturningWithResultStorable = false;
			handleStoreStart(data);
		}
	}
	
	@Override
	public void onTappedButton(View button)
	{
		if (button == selectedProgramButton0)
		{
			// If NFC is disabled, the user gets a dialog and nothing is launched.
			if (!NFCUtility.isNFCEnable(this))
			{
				NFCDisabledDialog dialog = new NFCDisabledDialog();
				dialog.show(getSupportFragmentManager(), "NFCDisabledDialog");
				return;
			}
			
			// Clears any pending result, so a stale intent from an earlier screen cannot be
			// handled after this launch.
			data = null;
			mReturningWithResultCandyProgram = false;
			mReturningWithResultStorable = false;
			
			// Without a suggestion the tap does nothing. The storable type is tested first, so an
			// object matching both types takes the store-or-launch path.
			if (presenter.programFound == null) return;
			
			if (presenter.programFound instanceof CandyWasherNFCStorableProgram)
			{
				willStoreOrLaunch((CandyWasherNFCStorableProgram) presenter.programFound);
			}
			else if (presenter.programFound instanceof CandyProgram)
			{
				launchCandyProgram((CandyProgram) presenter.programFound);
			}
		}
	}
	
	@Override
	public void onStartDialogStartProgram(DialogFragment dialog, int choice)
	{
		Bundle bundle = new Bundle();
		// The wait dialog receives an empty program parameter.
		bundle.putString("dialog.param.program", "");
		
		waitForNFC = new NFCWaitNFCDialog();
		
		waitForNFC.setArguments(bundle);
		
		waitForNFC.show(getSupportFragmentManager(), "");
	}
	
	@Override
	public void onStartDialogUploadProgram(DialogFragment dialog)
	{
		//
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == voiceControlClose)
		{
			finish();
			// Passing 0 and 0 turns off the exit animation.
			overridePendingTransition(0, 0);
		}
	}
	
	
	public void updateWithProgram(int iconRes, String programTitle, String programDescr)
	{
		//TODO Where descr is null, avoid to show the text view
		if (programDescr == null || programDescr.isEmpty())
			programDescr = "";
		
		// Only positive resource ids are loaded; otherwise the icon keeps whatever image it showed
		// before.
		if (iconRes > 0)
			Picasso.with(getApplicationContext()).load(iconRes).noFade().into(selectedIcon);
		
		selectedProgramTitle.setText(programTitle);
		selectedProgramDescr.setText(programDescr);
		// programView must have no parent at this point. updateView's removeAllViews detaches it,
		// so this can run once per redraw.
		sectionContainer.addView(programView);
	}
	
	public void noProgramFound()
	{
		CandyUIUtility.showNaivePopup(getString(R.string.app_name),
								"No program found that matches yor request",
								getString(R.string.GEN_OK),VoiceAssistantActivity.this);
	}
	
	private void willStoreOrLaunch(CandyWasherNFCStorableProgram program)
	{
		Intent intent = new Intent(getApplicationContext(), NFCStoreStartProgramActivity.class);
		// The program travels under PROGRAM; the screen's result is later read by handleStoreStart
		// through onPostResume.
		intent.putExtra("PROGRAM", program);
		
		startActivityForResult(intent, STORE_LAUNCH_STORABLE);
		overridePendingTransition(0, 0);
	}
	
	public void launchCandyProgram(CandyProgram program)
	{
		Intent intent = new Intent(getApplicationContext(), getStartingActivity());
		
		intent.putExtra("PROGRAM", program);
		// The cast requires program to be a CandyWasherProgram; its defaultDurationMed is sent as
		// DURATION.
		intent.putExtra("DURATION", ((CandyWasherProgram) program).defaultDurationMed);
		
		startActivityForResult(intent, LAUNCH_CANDY_PROGRAM);
		overridePendingTransition(0, 0);
	}
	
	@NonNull
	protected Class<NFCStartProgramActivity> getStartingActivity()
	{
		return NFCStartProgramActivity.class;
	}
	
	@Override
	public void onWaitNFCCanceled(DialogFragment dialog)
	{
		// Fetches the pending command from the driver, then interrupts the driver's wait.
		STDriver.getCommand();
		STDriver.interruptWait();
		
		//TODO notify demo?
	}
	
	private ProgressDialog pd;
	public void showWaitNFCDialog()
	{
		// Kept in the dialog field so tagConfirmed can dismiss it; setting this activity as
		// responder lets the dialog reach onWaitNFCCanceled.
		dialog = new NFCCareWaitNFCDialog();
		dialog.responder = this;
		dialog.show(getSupportFragmentManager(), "");
	}
	
	public void onHideProgress()
	{
		// pd is only set by tagConfirmed.
		CandyUIUtility.hideWaitProgress(this, pd);
	}
	
	public void showSuccessDialog(CandyNFCCallInfo callInfo)
	{
		NFCOperationResultDialog.instanceWith(callInfo).show(getSupportFragmentManager(), "");
	}
	
	public void tagConfirmed()
	{
		// Dialog and progress changes are posted to the UI thread because NFC callbacks may arrive
		// on another thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (dialog != null)
					dialog.dismiss();
				
				// A new progress dialog is created only when none is showing, so repeated
				// confirmations do not stack them.
				if (pd == null || !pd.isShowing())
				{
					pd = CandyUIUtility.showWaitProgress(VoiceAssistantActivity.this, R.string.GEN_WAIT);
					pd.show();
				}
			}
		});
	}
	
	//region HANDLE ACTIVITY RESULTS
	
	public void handleStartCandyProgram(Intent data)
	{
		// Without START_TYPE, nothing is sent.
		if (!data.hasExtra("START_TYPE")) return;
		
		String startType = data.getStringExtra("START_TYPE");
		
		byte delay = 0;
		int delayTime = 0;
		
		// delay is the byte written into the command, where -1 stands for no delay; delayTime
		// picks the message. START_NOW gives delayTime 0 and delay -1. START_DELAY with DELAY_TIME
		// 4 gives 4 and 4. START_DELAY without a time gives 0 and -1. Any other type keeps 0 and
		// 0.
		if (startType.equals("START_NOW"))
		{
			delayTime = 0;
			delay = -1;
		}
		else if (startType.equals("START_DELAY"))
		{
			delayTime = data.getIntExtra("DELAY_TIME", 0);
			// The cast keeps only the low 8 bits, so a DELAY_TIME above 127 wraps; for example,
			// 200 becomes -56.
			delay = delayTime != 0 ? (byte) delayTime : -1;
		}
		
		CandyProgram program = (CandyProgram) data.getSerializableExtra("PROGRAM");
		
		String message = "";
		String status = "";
		
		// Delayed starts show the start-at or finish-at text with the readable time. Any other
		// DELAY_TYPE leaves message and status empty.
		if (delayTime > 0)
		{
			String delayTimeHuman = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
			String delay_type = data.getStringExtra("DELAY_TYPE");
			
			if ("DELAY_TYPE_STARTAT".equals(delay_type))
			{
				message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, delayTimeHuman);
				
				status = getString(R.string.NFC_GEN_START_DELAY);
			}
			else if ("DELAY_TYPE_FINISHAT".equals(delay_type))
			{
				message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, delayTimeHuman);
				
				status = getString(R.string.NFC_GEN_START_DELAY);
			}
		}
		else
		{
			message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY);
			
			//TODO CHEATING!!!
			if (washer != null && washer.interfaceType.equalsIgnoreCase("1d"))
				message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_JUST_STARTED_1D);
			else if (washer != null && washer.interfaceType.equalsIgnoreCase("2d"))
				message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_JUST_STARTED_2D);
			
			status = getApplicationContext().getString(R.string.NFC_CARE_INPROGRESS);
		}
		
		// callInfo bundles program, message and status and travels on the command as its tag,
		// which lets onNFCCommandSuccess show the result dialog.
		CandyNFCCallInfo callInfo = NFCUtility.tagWith(program, getApplicationContext(), message, status);
		
		CandyNFCCommandMessage_11_START_PROGRAM_CYCLE msg = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
		msg.init();
		
		// The program must be a CandyWasherProgram. Its selector and its default temperature, soil
		// and spin fill the start command, while dry and all option bytes are set to 0.
		CandyWasherProgram storable = (CandyWasherProgram) program;
		
		int sel = storable.selectorPosition;
		int def_temp = storable.defaultTemperature;
		int def_soil = storable.defaultSoilLevel;
		int def_spin = storable.defaultSpinSpeed;
		
		msg.setSelector(sel);
		msg.setTemperature(def_temp);
		msg.setSoil(def_soil);
		msg.setSpin(def_spin);
		msg.setDry(0);
		
		msg.setDelay(delay);
		msg.setOpt1((byte) 0);
		msg.setOpt2((byte) 0);
		msg.setOpt3((byte) 0);
		msg.setXR((byte) 0);
		
		msg.setTag(callInfo);
		
		// The runnable from getWaitForStart shows the wait dialog and then sends the driver's
		// pending command after 500 ms.
		NFCLibrary.sendCommandOnTag(msg, getWaitForStart());
	}
	
	private Runnable getWaitForStart()
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				showWaitNFCDialog();
				
				// The Timer runs the task once on its own thread. Calling cancel inside the task
				// ends that thread after this single send, and this activity receives the NFC
				// callbacks.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						timer.cancel();
						NFCLibrary.sendCommand(STDriver.getCommand(), VoiceAssistantActivity.this);
					}
				}, 500L);
			}
		};
	}
	
	/**
	 * Performs the same delayed send as getWaitForStart but opens no wait dialog; it is used for
	 * the start command chained after a store.
	 */
	private Runnable getWaitForStartAfterStore()
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						timer.cancel();
						NFCLibrary.sendCommand(STDriver.getCommand(), VoiceAssistantActivity.this);
					}
				}, 500L);
			}
		};
	}
	
	@Override
	public void onNFCCommandSuccess(byte[] response, CandyNFCCommandMessageBase inputParam)
	{
		if (inputParam instanceof CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE)
		{
			CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE msg = (CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE) inputParam;
			
			// Store with start: the stored name is saved first. After a 5000 ms pause on the
			// calling thread, a start command follows, built from the store message's defaults
			// with selector 15 and the same delay and tag.
			if (msg.isStartNow())
			{
				try
				{
					// Any failure here is swallowed, including a tag that is not a
					// CandyNFCCallInfo, so the start command still goes out.
					Persistence.setNFCExtraInfo("nfc.last.stored",
												((CandyNFCCallInfo) inputParam.getTag()).progName, this);
				}
				catch (Exception ignored)
				{
				}
				
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				byte delay = msg.startDelay();
				
				CandyNFCCommandMessage_11_START_PROGRAM_CYCLE startMessage
						= new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
				
				startMessage.init();
				
				int def_temp = msg.getDefaultTemp();
				int def_soil = msg.getDefaultSoil();
				int def_spin = msg.getDefaultSpin();
				
				startMessage.setSelector(15);
				startMessage.setTemperature(def_temp);
				startMessage.setSoil(def_soil);
				startMessage.setSpin(def_spin);
				startMessage.setDry(0);
				
				startMessage.setDelay(delay);
				startMessage.setOpt1((byte) 0);
				startMessage.setOpt2((byte) 0);
				startMessage.setOpt3((byte) 0);
				startMessage.setXR((byte) 0);
				// Reusing the tag means the start command's success reaches the branch below and
				// shows the same result dialog.
				startMessage.setTag(inputParam.getTag());
				
				NFCLibrary.sendCommandOnTagNoWait(startMessage, getWaitForStartAfterStore());
				// Returns before onHideProgress, so the progress indicator stays up until the
				// chained start command reports back.
				return;
			}
			else
			{
				// Store only: the name is saved and the result dialog is shown straight away.
				CandyNFCCallInfo callInfo = (CandyNFCCallInfo) inputParam.getTag();
				
				try
				{
					Persistence.setNFCExtraInfo("nfc.last.stored", callInfo.progName, this);
				}
				catch (Exception ignored)
				{
				}
				
				showSuccessDialog(callInfo);
			}
		}
		else if (inputParam instanceof CandyNFCCommandMessage_11_START_PROGRAM_CYCLE)
		{
			// Only commands carrying a CandyNFCCallInfo tag get a result dialog.
			if (inputParam.getTag() != null && inputParam.getTag() instanceof CandyNFCCallInfo)
			{
				CandyNFCCallInfo callInfo = (CandyNFCCallInfo) inputParam.getTag();
				showSuccessDialog(callInfo);
			}
		}
		
		// Reached after the other success paths, closing any progress indicator shown by
		// tagConfirmed.
		onHideProgress();
	}
	
	@Override
	public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase inputParam)
	{
		// A failure only hides the progress indicator; no error dialog is shown here.
		onHideProgress();
	}
	
	@Override
	public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase inputParam)
	{
		// Tag presence replaces the wait dialog with a progress indicator.
		tagConfirmed();
	}
	
	@Override
	public void onUpdateJob(int jobId, int percentage, CandyNFCCommandMessageBase inputParam)
	{
		//
	}
	//endregion
	
	public void handleStoreStart(Intent data)
	{
		// START_NOW stores and starts with no delay, and START_DELAY passes DELAY_TIME (0 if
		// missing). STORE only stores, and any other value or a missing START_TYPE does nothing.
		if (!data.hasExtra("START_TYPE")) return;
		
		CandyWasherNFCStorableProgram program
				= (CandyWasherNFCStorableProgram) data.getSerializableExtra("PROGRAM");
		
		String start_type = data.getStringExtra("START_TYPE");
		
		if (start_type.equals("START_NOW"))
		{
			willStoreAndStart(program, 0, true, data);
		}
		else if (start_type.equals("START_DELAY"))
		{
			int time = data.getIntExtra("DELAY_TIME", 0);
			willStoreAndStart(program, time, true, data);
		}
		else if (start_type.equals("STORE"))
		{
			willStore(program, data);
		}
	}
	
	private void willStore(CandyWasherNFCStorableProgram program, Intent data)
	{
		// A store-only call passes delay 0 and startNow false, which later puts -1 into the
		// message's delay.
		willStoreAndStart(program, 0, false, data);
	}
	
	private void willStoreAndStart(CandyWasherNFCStorableProgram program, int delayTime, boolean startNow, Intent data)
	{
		CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE msg = new CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE();
		msg.init();
		
		String message;
		String status;
		
		// Starting with a delay shows the start-at text; starting now shows the started text;
		// storing only shows the stored text with the transfer status.
		if (startNow)
		{
			if (delayTime > 0)
			{
				String delayTimeHuman = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
				message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, delayTimeHuman);
				
				status = getString(R.string.NFC_GEN_START_DELAY);
			}
			else
			{
				message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY);
				
				//TODO CHEATING!!!
				if (washer != null && washer.interfaceType.equalsIgnoreCase("1d"))
					message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_JUST_STARTED_1D);
				else if (washer != null && washer.interfaceType.equalsIgnoreCase("2d"))
					message = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_JUST_STARTED_2D);
				
				status = getString(R.string.NFC_CARE_INPROGRESS);
			}
		}
		else
		{
			message = CandyStringUtility.internationalize(VoiceAssistantActivity.this, R.string.NFC_PROGRAM_IS_STORED);
			status = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);
		}
		
		CandyNFCCallInfo callInfo = NFCUtility.tagWith(program, getApplicationContext(), message, status);
		
		msg.setChartPage(program.chart_page);
		msg.setSubCycle(program.subcycle);
		
		msg.setDefTemp(program.defaultTemperature);
		msg.setMaxTemp(program.maxTemperature);
		msg.setDefSoil(program.defaultSoil);
		msg.setDefSpin(program.defaultSpeed);
		msg.setMaxSpin(program.maxSpeed);
		
		// Each option string is read as one hex byte. An optional 0x prefix is dropped and a
		// single digit is padded, so 0x5 becomes 05 and then byte 5. 0xA3 gives -93 as an int, and
		// the later cast back to byte keeps the same bits. If the string holds more digits, only
		// the first byte is used.
		String tmp = program.availableOptions0.replace("0x", "");
		if (tmp.length() == 1) tmp = "0" + tmp;
		byte tmpRes = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(tmp)[0];
		
		int first_value = tmpRes;
		
		tmp = program.availableOptions1.replace("0x", "");
		if (tmp.length() == 1) tmp = "0" + tmp;
		tmpRes = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(tmp)[0];
		int second_value = tmpRes;
		
		tmp = program.availableOptions2.replace("0x", "");
		if (tmp.length() == 1) tmp = "0" + tmp;
		tmpRes = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(tmp)[0];
		int third_value = tmpRes;
		
		msg.setOpt1((byte) first_value);
		msg.setOpt2((byte) second_value);
		msg.setOpt3((byte) third_value);
		
		msg.setCharge1(program.chargeLevel0);
		msg.setCharge2(program.chargeLevel1);
		msg.setCharge3(program.chargeLevel2);
		
		// Positive delays are sent as a byte and anything else as -1; values above 127 wrap, as in
		// handleStartCandyProgram.
		if (delayTime > 0)
			msg.setDelay((byte) delayTime);
		else
			msg.setDelay((byte) -1);
		
		msg.startNow(startNow);
		msg.setTag(callInfo);
		
		// In demo mode no NFC command goes out and the result dialog appears at once.
		if (isDemo)
		{
			showSuccessDialog(callInfo);
		}
		else
			NFCLibrary.sendCommandOnTag(msg, getWaitForStart());
	}
	
	protected void showDisclaimer()
	{
		NFCShowDisclaimerDialog.instance().show(getSupportFragmentManager(), "");
	}
	
	/**
	 * Fills its two fields from the result extras of an ordered broadcast: the recognizer's
	 * preferred language and its list of supported languages, each only when present.
	 */
	private class LanguageDetailsChecker extends BroadcastReceiver
	{
		private List<String> supportedLanguages;
		private String languagePreference;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// getResultExtras(true) creates an empty bundle when there is none, so the checks
			// below never meet null.
			Bundle results = getResultExtras(true);
			if (results
					.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE))
			{
				languagePreference = results
						.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
			}
			if (results
					.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES))
			{
				supportedLanguages = results
						.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
			}
			
			Set<String> keys = results.keySet();
			for (String k : keys)
			{
				Object obj = results.get(k);
			}
		}
	}
	
	/**
	 * Returning true makes onStart skip all setup; here the method returns false.
	 */
	protected boolean getSkipSuper()
	{
		return false;
	}
	
	private void tellToActivate()
	{
		// OK first opens the speech app's page through the store's market scheme and falls back to
		// the web page when no activity handles that; Cancel does nothing.
		CandyUIUtility.showNaivePopup(
				getString(R.string.app_name),
				getString(R.string.NO_VOICE_APP),
				getString(R.string.GEN_OK),
				getString(R.string.GEN_CANCEL),
				this,
				new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
						}
						catch (ActivityNotFoundException anfe)
						{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
									"https://play.google.com/store/apps/details?id="
											+ "com.google.android.googlequicksearchbox")));
						}
					}
				},
				new Runnable()
				{
					@Override
					public void run()
					{
						
					}
				}
		);
	}
}
