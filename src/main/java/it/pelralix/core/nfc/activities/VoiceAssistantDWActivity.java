/*
 * Drives a three-step voice dialogue for a dishwasher: the user describes the material, the load
 * and the dirt level, and the presenter analyses each spoken answer and then suggests a program.
 * The inherited `step` field picks which step views are shown as done or current and which as
 * upcoming. At step 3 the presenter fetches a program, and tapping the program button opens either
 * a store/start screen or a direct-start screen. The result from that screen is turned into an NFC
 * store command or start command and written to the appliance tag. The success callback records
 * the program name, shows the result dialog and, for store-and-start, chains a start command built
 * from the store command.
 */
package it.pelralix.core.nfc.activities;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.view.View;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyDishwasherNFCProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.customviews.NFCVoiceControlStepView;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCStartProgramDWActivity;
import it.pelralix.core.nfc.dialogs.NFCStoreStartDWProgramActivity;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.DWStatisticsResponse;
import it.pelralix.core.nfc.presenters.VoiceAssistantDWPresenter;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.VoiceControlDWManager;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Voice assistant activity for dishwashers
 * 
 * @see VoiceAssistantActivity base class
 * 
 */
public class VoiceAssistantDWActivity extends VoiceAssistantActivity {
    /**
     * Read from the application in `onStart`; when true outside kiosk mode, commands are not
     * written to a tag and the result is shown at once.
     */
    private boolean isDemo = false;

	/**
	 * Appliance model from the shared data manager; only its placing instruction is read, when a
	 * command is about to be sent.
	 */
	private CandyNFCDishWasher dishwasher;
	/**
	 * Name of the program being stored, set while building a store command and cleared after a
	 * successful store-and-start has recorded it as the last transferred program.
	 */
	private String willStoreName;

	/**
	 * These values are both the positions in `views` and the values of `step` for each question,
	 * so views must be added in this order.
	 */
	public static final int STEP_MATERIAL = 0;
	public static final int STEP_CHARGE = 1;
	public static final int STEP_DIRT = 2;



	/**
	 * Each call rebuilds the UI, the presenter and the step views and resets the dialogue to the
	 * first question, so `initUI` must run before `updateView` uses the section containers. The
	 * disclaimer check needs the presenter, so it runs after the presenter is created.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		initUI();
        getApplianceModel();
        presenter = new VoiceAssistantDWPresenter(this);
		initBaseViews();
		step = 0;
		updateView();
        isDemo = CandyApplication.isDemo(this);
		if(presenter.shouldShowDisclaimer())
			showDisclaimer();
	}
	
	@Override
	protected void getApplianceModel() {
		// Must be set before any send path, since `willStoreAndStartDW` and
		// `handleStartCandyProgram` read its placing instruction.
		dishwasher = Utility.getSharedDataManager(this).getDishWasherNFC();
	}

	@Override
	protected void initBaseViews() {
		//create sub views
		NFCVoiceControlStepView material = new NFCVoiceControlStepView(this.getApplicationContext());
		// Each step view gets its index, its question, a suggestion and an example string, and
		// this activity as its listener.
		material.init(STEP_MATERIAL, STEP_MATERIAL, getString(R.string.NFC_DW_VOICE_MATERIAL), getString(R.string.NFC_DW_VOICE_MATERIAL_SUGGESTION), getString(R.string.NFC_DW_VOICE_MATERIAL_EG), this);
		NFCVoiceControlStepView charge = new NFCVoiceControlStepView(this.getApplicationContext());
		charge.init(STEP_CHARGE, STEP_CHARGE, getString(R.string.NFC_DW_VOICE_FULLLEVEL), getString(R.string.NFC_DW_VOICE_FULLLEVEL_SUGGESTION), getString(R.string.NFC_DW_VOICE_FULLLEVEL_EG), this);
		NFCVoiceControlStepView dirt = new NFCVoiceControlStepView(this.getApplicationContext());
		dirt.init(STEP_DIRT, STEP_DIRT, getString(R.string.NFC_DW_VOICE_DIRTYLEVEL), getString(R.string.NFC_DW_VOICE_DIRTYLEVEL_SUGGESTION), getString(R.string.NFC_DW_VOICE_DIRTYLEVEL_EG), this);

		//add them on array
		views = new ArrayList<NFCVoiceControlStepView>();
		// The order matters: `getMaterial`, `getCharge`, `getDirt` and `onActivityResult` fetch
		// views by the STEP_ constants, so index 0 must be material, 1 load and 2 dirt.
		views.add(material);
		views.add(charge);
		views.add(dirt);
	}

	@Override
    protected void updateView() {
		// Nothing to show until `initBaseViews` has filled the list.
		if(views == null || views.size() == 0 ) return;
		// Both containers are emptied first so that re-adding the same view objects on each call
		// does not duplicate them.
		sectionContainer.removeAllViews();
		incomingSectionContainer.removeAllViews();
		// Steps before and at the current one go in the main container, later ones in the incoming
		// container. For example, step 1 puts material and load in the main container and dirt in
		// the incoming one. Any value outside 0 to 3 leaves both containers empty.
		switch (step) {
		case 0:
			//material current step
			putSection(getMaterial());
			putSectionIncoming(getCharge());
			putSectionIncoming(getDirt());
			break;
		case 1:
			//charge current step
			putSection(getMaterial());
			putSection(getCharge());
			putSectionIncoming(getDirt());
			break;
		case 2:
			
			//dirt current step
			putSection(getMaterial());
			putSection(getCharge());
			putSection(getDirt());
			break;
		case 3:
			putSection(getMaterial());
			putSection(getCharge());
			putSection(getDirt());

			//program fetching
			presenter.getSuggestedProgram();
		default:
			break;
		}
	}

	private void voiceTestDownlaod(){
		VoiceControlDWManager mVoiceControlDWManager = VoiceControlDWManager.with(getApplicationContext());
		
		ArrayList<Object> material = mVoiceControlDWManager.chooseMaterial("cavatappi");
		ArrayList<RichWords> materialWords = (ArrayList<RichWords>) material.get(0);
		MultiClusterableEntry mat = (MultiClusterableEntry) material.get(1);
		
		ArrayList<Object> charge = mVoiceControlDWManager.chooseCharge("mezzo");
		ArrayList<RichWords> chargeWords = (ArrayList<RichWords>) charge.get(0);
		MultiClusterableEntry ch = (MultiClusterableEntry) charge.get(1);
		
		ArrayList<Object> dirt = mVoiceControlDWManager.chooseDirt("normale");
		ArrayList<RichWords> dirtWords = (ArrayList<RichWords>) dirt.get(0);
		MultiClusterableEntry dirt2 = (MultiClusterableEntry) dirt.get(1);
		
		mVoiceControlDWManager.outputWith(mat, ch, dirt2);
		((VoiceAssistantDWPresenter)presenter).entryMaterial = mat;
		((VoiceAssistantDWPresenter)presenter).entryCharge = ch;
		((VoiceAssistantDWPresenter)presenter).entryDirt = dirt2;
		//program fetching
		presenter.getSuggestedProgram();
	}
	
	private void voiceTestFlangia(){
		VoiceControlDWManager mVoiceControlDWManager = VoiceControlDWManager.with(getApplicationContext());
		
		ArrayList<Object> material = mVoiceControlDWManager.chooseMaterial("pentole");
		ArrayList<RichWords> materialWords = (ArrayList<RichWords>) material.get(0);
		MultiClusterableEntry mat = (MultiClusterableEntry) material.get(1);
		
		ArrayList<Object> charge = mVoiceControlDWManager.chooseCharge("pieno");
		ArrayList<RichWords> chargeWords = (ArrayList<RichWords>) charge.get(0);
		MultiClusterableEntry ch = (MultiClusterableEntry) charge.get(1);
		
		ArrayList<Object> dirt = mVoiceControlDWManager.chooseDirt("normale");
		ArrayList<RichWords> dirtWords = (ArrayList<RichWords>) dirt.get(0);
		MultiClusterableEntry dirt2 = (MultiClusterableEntry) dirt.get(1);
		
		mVoiceControlDWManager.outputWith(mat, ch, dirt2);
		((VoiceAssistantDWPresenter)presenter).entryMaterial = mat;
		((VoiceAssistantDWPresenter)presenter).entryCharge = ch;
		((VoiceAssistantDWPresenter)presenter).entryDirt = dirt2;
		//program fetching
		presenter.getSuggestedProgram();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled recogniser or child screen is always handed to the base class, whatever the
		// request code.
		if(resultCode == RESULT_CANCELED){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		//Handle speech
		if (requestCode == VOICE_RECOGNITION_ACTIVITY && resultCode == RESULT_OK) {
			// The recogniser returns a list of candidate transcripts, and only the first is
			// analysed.
			ArrayList<String> voiceResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String showingResultText = voiceResults.get(0);
			switch (step) {
			case STEP_MATERIAL:
			{
				// The presenter analyses the text for the current question and updates its own
				// state, which the three calls below then read. So those calls must come after
				// `analyze`.
				ArrayList<RichWords> words = presenter.analyze(showingResultText, STEP_MATERIAL);

				boolean showWarning = presenter.shouldShowWarning();
				boolean canAdvance = presenter.canContinue();
				String warningText = presenter.warningWithErrorCode();
				
				// Spoken when the answer is not accepted; each step has its own wrong-answer
				// message.
				String voiceFeedback = getString(R.string.NFC_DW_VOICE_CONTROL_FEEDBACK_WRONG_MATERIAL);
				
				// The step index doubles as the list index, so the result lands on the view of the
				// question just asked. `step` is not advanced here.
				views.get(STEP_MATERIAL).updateWithResult(words, showWarning, canAdvance, warningText, voiceFeedback);
				break;
			}
			case STEP_CHARGE:
			{
				ArrayList<RichWords> words = presenter.analyze(showingResultText, STEP_CHARGE); 

				boolean showWarning = presenter.shouldShowWarning();
				boolean canAdvance = presenter.canContinue();
				String warningText = presenter.warningWithErrorCode();
				
				String voiceFeedback = getString(R.string.NFC_DW_VOICE_CONTROL_FEEDBACK_WRONG_CHARGE);

				views.get(STEP_CHARGE).updateWithResult(words, showWarning, canAdvance, warningText, voiceFeedback);
				break;
			}
			case STEP_DIRT:
			{
				ArrayList<RichWords> words = presenter.analyze(showingResultText, STEP_DIRT);

				boolean showWarning = presenter.shouldShowWarning();
				boolean canAdvance = presenter.canContinue();
				String warningText = presenter.warningWithErrorCode();
				
				String voiceFeedback = getString(R.string.NFC_DW_VOICE_CONTROL_FEEDBACK_WRONG_DIRT);

				views.get(STEP_DIRT).updateWithResult(words, showWarning, canAdvance, warningText, voiceFeedback);
				break;
			}
					
			default:
				break;
			}
		}
		else{
			// Results with RESULT_OK for other request codes, such as the store/start and launch
			// screens, go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private NFCVoiceControlStepView getMaterial(){
		// `updateStatus(step)` returns the same view after refreshing it for the current step, so
		// it can be passed straight to `putSection`.
		return views.get(STEP_MATERIAL).updateStatus(step);
	}

	private NFCVoiceControlStepView getCharge(){
		return views.get(STEP_CHARGE).updateStatus(step);
	}

	private NFCVoiceControlStepView getDirt(){
		return views.get(STEP_DIRT).updateStatus(step);
	}

	@Override
	public void onTappedButton(View view) {
		
		// Only the suggested-program button is handled; other views are ignored.
		if (view == selectedProgramButton0) {

			if(!NFCUtility.isNFCEnable(this)){
				//Show nfc dialog
				NFCDisabledDialog nfcDialog = new NFCDisabledDialog();
				nfcDialog.show(getSupportFragmentManager(), "NFCDisabledDialog");
				return;
			}
			// Clears any pending result from an earlier screen before a new one is opened, so
			// stale data is not handled again.
			data = null;
			mReturningWithResultCandyProgram = false;
			mReturningWithResultStorable = false;
			if(presenter.programFound == null) return;
			// The storable check comes first, so a program that is both storable and a plain
			// program goes to the store/start screen. A program of neither type does nothing.
			if(presenter.programFound instanceof CandyDishWasherNFCStorableProgram)
				willStoreOrLaunchDW((CandyDishWasherNFCStorableProgram) presenter.programFound);
			else if(presenter.programFound instanceof CandyProgram )
				launchCandyProgram((CandyProgram) presenter.programFound);
		}
		
	}
	
	private void willStoreOrLaunchDW(CandyDishWasherNFCStorableProgram program){
		// Opened with STORE_LAUNCH_STORABLE; its result is expected to come back through
		// `handleStoreStart`.
		Intent i = new Intent(getApplicationContext(), NFCStoreStartDWProgramActivity.class);
		i.putExtra("PROGRAM", program);
		startActivityForResult(i, STORE_LAUNCH_STORABLE);
		overridePendingTransition(0, 0);
	}
	
	@NonNull
    @Override
    protected Class getStartingActivity() {
        // Direct starts open this screen from `launchCandyProgram`.
        return NFCStartProgramDWActivity.class;
    }

    @Override
    public void handleStoreStart(Intent data) {
    	CandyDishWasherNFCStorableProgram program;
    	
    	String startType;

    	// Without START_TYPE nothing is sent. START_NOW and START_DELAY store and start; STORE
    	// only stores. Any other value is ignored.
    	if(data.hasExtra("START_TYPE")){


    		program = (CandyDishWasherNFCStorableProgram) data.getSerializableExtra("PROGRAM");
    		startType = data.getStringExtra("START_TYPE");

            if(startType.equals("START_NOW")){
                //start now
                willStoreAndStartDW(program, 0, true, data);
            }
            else if(startType.equals("START_DELAY")){
                // A missing DELAY_TIME becomes 0, which `willStoreAndStartDW` treats as an
                // immediate start.
                int delay = data.getIntExtra("DELAY_TIME", 0);
                willStoreAndStartDW(program, delay, true, data);
            }
            else if(startType.equals("STORE")){
                willStoreDW(program, data);
            }
    	}
    }


    /**
     * Store only: delay 0 and no start, so the success callback shows the result dialog instead of
     * chaining a start command.
     */
    private void willStoreDW(CandyDishWasherNFCStorableProgram program, Intent data){
        willStoreAndStartDW(program, 0, false, data);
	}

    /**
     * Builds one store command and its display tag, then writes it to the tag or, in demo mode,
     * only shows the result. Messages, for example: start with delay 5 uses the start-at
     * confirmation and human-readable time, start with delay 0 uses the just-started text, and
     * store only uses the stored text.
     */
    private void willStoreAndStartDW(CandyDishWasherNFCStorableProgram program, int delay, boolean startNow, Intent data){
    	String message;
		String title;
		// Cleared first so a name from an earlier, unfinished store is not recorded for this one.
		willStoreName = null;
    	CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE command = new CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE();
		command.init();
    	
    	if(startNow){
    		if(delay > 0){
                String timeInHumanReadableFormat = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, timeInHumanReadableFormat);
                title = getString(R.string.NFC_GEN_START_DELAY);
    		}
    		else {
    			message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);

                // An interface type of "1d" or "2d" replaces the generic started message with a
                // type-specific one. Any other value, or a null `washer`, keeps the generic
                // message.
                if (washer != null && washer.interfaceType.equalsIgnoreCase("1d"))
                    message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_1D, new String[0]);
                else if (washer != null && washer.interfaceType.equalsIgnoreCase("2d"))
                    message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_JUST_STARTED_2D, new String[0]);

                title = getString(R.string.NFC_GEN_READY_TO_START);
            }
    	}
    	else{
    		message = CandyStringUtility.internationalize(getContext(), R.string.NFC_PROGRAM_IS_STORED, new String[0]);
    		title = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);
    	}
    	
    	// The tag carries the program name, operation, message and title. It rides on the command
    	// and is read back in `onNFCCommandSuccess` for persistence and the result dialog.
    	CandyNFCCallInfo tag = NFCUtility.tagWith(program, getContext(), message, title);

    	command.setCycleName(program.cycleName);
    	willStoreName = program.name;
    	// Option bits are derived from the program by the dishwasher model.
    	command.setOption(CandyNFCDishWasher.calculateOptions(program));


    	// The cast keeps only the low 8 bits of the delay, so values up to 127 are sent unchanged.
    	if(delay > 0)
    		command.setDelay((byte) delay);
    	else
    		command.setDelay((byte) 0);
    	
    	// This flag decides in `onNFCCommandSuccess` whether a start command follows the store.
    	command.startNow(startNow);
    	command.setTag(tag);

    	// In demo mode outside kiosk mode, the result dialog is shown straight away and no command
    	// is sent or persisted.
    	if(isDemo && !CandyApplication.isKiosk){
    		NFCOperationResultDialog.instanceWith(tag).show(getSupportFragmentManager(), "");
    		return;
    	}
    	
    	int placingInstruction;
		int placingImage;
		
		// The placing instruction text and an image found from the lower-cased program name are
		// computed for the send call.
		placingInstruction = dishwasher.getPlacingInstruction();
		placingImage = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), getContext(), "");

    	// The library holds the command and runs the runnable from `getWaitForStart`, which shows
    	// the wait dialog and then sends the pending command.
    	NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(),placingInstruction, ""), placingImage));

    }
    
    /**
     * Returns the runnable that shows the wait dialog and then sends the pending command
     * 
     * @return the runnable to launch
     */
    protected Runnable getWaitForStart(final String progName, final String operation, final String place, final int imageResID) {
    	// Runs the dialog step and the delayed send. The timer's thread calls the library, so the
    	// send and its callbacks start off the UI thread.
    	return new Runnable() {
    		@Override
    		public void run() {
    			showWaitNFCDialog();
    			// delay 500ms before sending the command
    			final Timer timer = new Timer();
    			timer.schedule(new TimerTask() {					
    				@Override
    				public void run() {
    					// Sends the command the driver now holds, that is the one queued by
    					// `sendCommandOnTag`, not a new one; kiosk mode uses the kiosk send with
    					// an empty extra argument.
    					CandyNFCCommandMessageBase getCommand = STDriver.getCommand();
    					if (CandyApplication.isKiosk)
    						NFCLibrary.sendCommandKiosk(getCommand, "", VoiceAssistantDWActivity.this);
    					else
    						NFCLibrary.sendCommand(getCommand, VoiceAssistantDWActivity.this);
    					// Cancelling after the single run ends the timer's thread, since each call
    					// creates a new Timer.
    					timer.cancel();
    				}
    			}, 500);
    		}
    	};
    }


	
	/**
	 * The application context is used for strings, resource lookups and persistence in this class.
	 */
	private Context getContext() {
		return getApplicationContext();
	}
	
    /**
     * Icon shown for the dishwasher when syncing.
     */
    protected int getApplianceSynchIcon() {
		return R.drawable.phone_dishwasher_img;
	}


	@Override
	public void showWaitNFCDialog() {
		// Kept in the inherited `dialog` field, with this activity set as its responder.
		dialog = new NFCCareWaitNFCDialog();
		dialog.responder = this;
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase cmd) {
		// A failed write only hides the progress; no error dialog is shown here.
		onHideProgress();
	}

	@Override
	public void onNFCCommandSuccess(byte[] response, CandyNFCCommandMessageBase command) {
		// A successful store saves the program name under the last-stored key and then either
		// chains a start or shows the result. An exception while reading the tag or saving is
		// swallowed, so the flow goes on.
		if(command instanceof CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE){
			CandyNFCCallInfo call = null;
			
			
			try{
				call = (CandyNFCCallInfo) command.getTag();
				Persistence.setNFCExtraInfo(DWStatisticsResponse.LAST_STORED_PROG, call.progName, getContext());
			}catch(Exception e){
			}
			
			
			CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE storeCmd = (CandyNFCCommandMessage_DW_10_STORE_PROGRAM_CYCLE)command;
			// Store-and-start: the stored name is recorded as last transferred before the start
			// command is sent.
			if(storeCmd.isStartNow()){
				CandyNFCDishWasher.setLastTransferedProg(willStoreName, getContext());
				willStoreName = null;

                try {
                    // Blocks the calling thread for five seconds before the start command is built
                    // and sent.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The start command is derived from the stored command and reuses its tag, so the
                // final result dialog shows the same program and message.
                CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE startCommand = CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE.fromStore(storeCmd);
                startCommand.setTag((CandyNFCCallInfo) command.getTag());
                // Marks this start as part of a store, so its own success skips recording it as
                // the last launched program.
                startCommand.isDownload = true;
                // The no-wait send uses `getWaitForStartAfterStore`, which does not open a second
                // wait dialog.
                NFCLibrary.sendCommandOnTagNoWait(startCommand, getWaitForStartAfterStore());
			}
			else{
				
				// Store only: the name is also saved under a second key before the result dialog
				// appears. Unlike the cast above, this cast is outside any try block.
				call = (CandyNFCCallInfo) command.getTag();
				
				try{
					Persistence.setNFCExtraInfo("nfc.last.stored", call.progName, getContext());
				}catch(Exception e){
				}
				
				NFCOperationResultDialog.instanceWith(call).show(getSupportFragmentManager(), "");
			}
		}
		else if (command instanceof CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE) {
			// Reached both for a direct start and for the start that follows a store.
			CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE startPrg = (CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE)command;
			// Only direct starts are recorded as the last launched program, using the cycle name
			// as a string.
			if (!startPrg.isDownload)
				CandyNFCDishWasher.setLastLaunchedFlangiaProgram(startPrg.getCycleName()+"", getContext());
            // The result dialog is shown only when the command carries a call-info tag.
            if (command.getTag() != null && command.getTag() instanceof CandyNFCCallInfo) {
                NFCOperationResultDialog.instanceWith((CandyNFCCallInfo) command.getTag()).show(getSupportFragmentManager(), "");
            }
		}
		// Runs for every successful command, including after a chained start command has been
		// queued.
		onHideProgress();
	}

    /**
     * Same delayed send as `getWaitForStart` but without showing the wait dialog.
     */
    protected Runnable getWaitForStartAfterStore() {
        return new Runnable() {
            @Override
            public void run() {
                // delay 500ms before sending the command
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CandyNFCCommandMessageBase getCommand = STDriver.getCommand();
                        if (CandyApplication.isKiosk)
                            NFCLibrary.sendCommandKiosk(getCommand, "", VoiceAssistantDWActivity.this);
                        else
                            NFCLibrary.sendCommand(getCommand, VoiceAssistantDWActivity.this);
                        timer.cancel();
                    }
                }, 500);
            }
        };
    }

    @Override
	protected boolean getSkipSuper() {
		return true;
	}



    @Override
    public void launchCandyProgram(CandyProgram program) {
        Intent i = new Intent(getApplicationContext(), getStartingActivity());
        i.putExtra("PROGRAM", program);
        // Requires a dishwasher program; any other type makes the cast throw before the screen is
        // opened.
        CandyDishwasherNFCProgram dwProg = (CandyDishwasherNFCProgram) program;
        i.putExtra("DURATION", dwProg.duration);
        // LAUNCH_CANDY_PROGRAM is for direct starts, and STORE_LAUNCH_STORABLE (willStoreOrLaunchDW)
        // is for store/start.
        startActivityForResult(i, LAUNCH_CANDY_PROGRAM);
        // A transition of 0 and 0 turns off the animation when opening the start screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void handleStartCandyProgram(Intent data){
        CandyProgram program;
        CandyDishwasherNFCProgram dwProgram;
        //Start section
        int delay=0;
        String startType;

        // Without START_TYPE nothing is sent. START_NOW keeps a delay of 0. START_DELAY uses
        // DELAY_TIME, so DELAY_TIME 3 gives cycleDelay 3, while a missing DELAY_TIME or 0 gives an
        // immediate start.
        if(data.hasExtra("START_TYPE")){

            byte cycleDelay = 0;
            startType = data.getStringExtra("START_TYPE");

            if(startType.equals("START_NOW")){
                //start now

                cycleDelay = 0;
            }
            else if(startType.equals("START_DELAY")){
                // The delay type is read here but only used below to choose the message.
                String delayType = data.getStringExtra("DELAY_TYPE");
                boolean finishAt = "DELAY_TYPE_FINISHAT".equals(delayType);
                delay = data.getIntExtra("DELAY_TIME", 0);
                if(delay != 0)
                    cycleDelay = (byte) delay;
            }

            program = (CandyProgram) data.getSerializableExtra("PROGRAM");
            String message = "";
            String title = "";

            // With a delay, DELAY_TYPE_STARTAT gives the start-at message and DELAY_TYPE_FINISHAT
            // the finish-at message; any other type leaves the message and title empty. Without a
            // delay, the started message is used.
            if(delay > 0){
                String timeInHumanReadableFormat = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayTypeStr = data.getStringExtra("DELAY_TYPE");
                if("DELAY_TYPE_STARTAT".equals(delayTypeStr)){
                    message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, timeInHumanReadableFormat);
                    title = getString(R.string.NFC_GEN_START_DELAY);
                }
                else if("DELAY_TYPE_FINISHAT".equals(delayTypeStr)){
                    message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, timeInHumanReadableFormat);
                    title = getString(R.string.NFC_GEN_START_DELAY);
                }
            }
            else {
                message = CandyStringUtility.internationalize(getContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[0]);
                title = getString(R.string.NFC_GEN_READY_TO_START);
            }

            // The extra must hold a dishwasher program, or this cast throws.
            dwProgram = (CandyDishwasherNFCProgram) program;
            CandyNFCCallInfo tag = NFCUtility.tagWith(program, getContext(), message, title);

            int psOptions = 0;
            // Options come from the start screen and default to 0, unlike the store path, which
            // derives them from the program.
            if(data.hasExtra("OPTIONS"))
                psOptions = data.getIntExtra("OPTIONS", 0);

            // `cycleDelay` is a byte, so a delay above 127 becomes negative and `getStartCommand`
            // then sets no delay.
            CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE command = getStartCommand(dwProgram, psOptions, cycleDelay);
            command.debugLog();
            command.setTag(tag);

            // In demo mode the success handler is called directly with no response bytes. That
            // records the program as last launched and shows the result dialog without any NFC
            // write.
            if(isDemo && !CandyApplication.isKiosk){
                onNFCCommandSuccess(null, command);
                return;
            }

            int placingInstruction;
            int placingImage;

            placingInstruction = dishwasher.getPlacingInstruction();
            placingImage = CandyUIUtility.getResourceIdWithString(dwProgram.name.toLowerCase(), getContext(), "");

            // Sent the same way as a store command: wait dialog first, then the delayed send of
            // the queued command.
            NFCLibrary.sendCommandOnTag(command, getWaitForStart(tag.progName, tag.operation, CandyStringUtility.internationalize(getContext(), placingInstruction, ""), placingImage));
        }
    }

    /**
     * Builds a start command from the program's cycle name and the given options.
     */
    public CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE getStartCommand(CandyDishwasherNFCProgram program, int options, int delay) {
        CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE command = new CandyNFCCommandMessage_DW_11_START_PROGRAM_CYCLE();
        command.init();
        command.setCycleName(program.cycleName);
        command.setOption(options);

        // A delay of 0 or less leaves the delay that `init()` set.
        if(delay > 0)
            command.setDelay((byte) delay);

        return command;
    }
}
