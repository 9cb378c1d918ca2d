/*
 * Walks the user through three spoken answers (fabric, soil, time), then shows a program suggested
 * from them and sends it to a washing machine over NFC. Each answer comes back from the platform
 * speech recognizer and goes through the presenter. The presenter scores it and later supplies the
 * suggested program. Tapping the suggestion opens a start screen, whose result is stashed in
 * onActivityResult and acted on in onPostResume. That result is turned into a store command (10)
 * or a start command (11). Each command is sent to the tag, and the library's callbacks on this
 * activity drive the wait dialog, progress dialog and result dialog.
 */
package it.pelralix.core.nfc.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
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
import it.pelralix.core.nfc.presenters.VoiceAssistantJLPresenter;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.models.RichWords;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceAssistantJLActivity extends VoiceAssistantActivity implements NFCVoiceControlStepView.VoiceControlStepDelegate, CandyButtonWithIcon.CandyButtonDelegate, NFCProgramStartDialog.NFCStartProgramDialogInterface, View.OnClickListener, NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface, NFCSendCommandInterface {

    /**
     * Request code for the speech recognizer; onActivityResult uses it to tell a spoken answer
     * from the two program-screen results.
     */
    private static final int VOICE_RECOGNITION_ACTIVITY = 1234;
    /**
     * The step values also serve as indexes into views (0 fabric, 1 soil, 2 time), and
     * onActivityResult relies on that when it writes a result back with views.get(step).
     */
    public static final int STEP_CLOTHES_FABRIC = 0;
    public static final int STEP_SOIL = 1;
    public static final int STEP_TIME = 2;
    public static final int STEP_FINISH = 3;
    /**
     * Request codes for the two program screens; each sets its own flag so onPostResume knows
     * which handler to run.
     */
    private static final int LAUNCH_CANDY_PROGRAM = 2;
    private static final int STORE_LAUNCH_STORABLE = 8;
    private ImageView selectedIcon;
    private TextView selectedProgramDescr;
    private TextView selectedProgramTitle;
    private CandyButtonWithIcon selectedProgramButton0;
    private CandyButtonWithIcon selectedProgramButton1;
    private VoiceAssistantJLPresenter presenter;
    private View voiceControlClose;
    private ArrayList<NFCVoiceControlStepView> views;
    private int step;
    private LinearLayout sectionContainer;
    private LinearLayout incomingSectionContainer;
    private TextView title;
    private View programView;
    private ImageView selectedProgramIcon;
    private NFCProgramStartDialog startDialog;
    private NFCWaitNFCDialog waitForNFC;
    public NFCCareWaitNFCDialog dialog;
    private ProgressDialog pd;
    /**
     * Result intent held from onActivityResult until onPostResume consumes it; onTappedButton
     * clears it before each new launch.
     */
    private Intent data;
    /**
     * Set in onActivityResult and cleared in onPostResume, so each returned result is handled at
     * most once.
     */
    private boolean mReturningWithResultCandyProgram;
    private boolean mReturningWithResultStorable;
    private boolean isDemo;
    boolean mic_auto_start = true;

    /**
     * initUI runs before the presenter exists; nothing on that path touches the presenter, and
     * onStart runs only after both are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_voice_assistant);

        initUI();
        presenter = new VoiceAssistantJLPresenter(this);

    }

    /**
     * The presenter is released only if onCreate got far enough to build it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_voice_close){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Building fresh step views and resetting to the first step on every start discards any
     * answers from an earlier visit. isDemo is read here, before any store command can check it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initBaseViews();
        step = STEP_CLOTHES_FABRIC;

        updateView();
        isDemo = CandyApplication.isDemo(this);
        if (presenter.shouldShowDisclaimer())
            showDisclaimer();
    }

    /**
     * Only looks up and styles the fixed views; the step views are built later in initBaseViews,
     * since onStart rebuilds them each time.
     */
    @Override
    protected void initUI() {

        title = (TextView) findViewById(R.id.voice_control_title);
        CandyUIUtility.setFontBoldNFC(title, this);
        title.setText(R.string.NFC_FAT_VOICE_TITLE);

        sectionContainer = (LinearLayout) findViewById(R.id.content_voice_sections_container);
        incomingSectionContainer = (LinearLayout) findViewById(R.id.content_voice_incoming_sections_container);

        voiceControlClose = findViewById(R.id.voice_control_close);
        voiceControlClose.setOnClickListener(this);
        initProgram();

    }

    /**
     * The program cell is inflated with attachToRoot false, so it stays detached until
     * updateWithProgram adds it at the finish step.
     */
    private void initProgram() {

        programView = getLayoutInflater().inflate(R.layout.cell_nfc_programs_vc, incomingSectionContainer, false);
        selectedIcon = (ImageView) programView.findViewById(R.id.cell_nfc_program_icon);
        selectedProgramIcon = (ImageView) programView.findViewById(R.id.cell_nfc_program_icon);


        selectedProgramTitle = (TextView) programView.findViewById(R.id.cell_nfc_program_title);
        CandyUIUtility.setFontBoldNFC(selectedProgramTitle, getApplicationContext());

        selectedProgramDescr = (TextView) programView.findViewById(R.id.cell_nfc_program_descr);
        CandyUIUtility.setFontNFC(selectedProgramDescr, getApplicationContext());

        selectedProgramButton0 = (CandyButtonWithIcon) programView.findViewById(R.id.cell_nfc_program_button_0);
        selectedProgramButton1 = (CandyButtonWithIcon) programView.findViewById(R.id.cell_nfc_program_button_1);

        // The first button launches the suggested program through onTappedButton; the second is
        // hidden but keeps its space in the layout.
        selectedProgramButton0.init(R.drawable.program_start, getString(R.string.NFC_CREATE_PROGRAM_SELECT_PROGRAM), this);
        CandyUIUtility.setFontNFC(selectedProgramButton0.getTextView(), getApplicationContext());
        selectedProgramButton1.setVisibility(View.INVISIBLE);
    }

    /**
     * Each call builds three new step views with this activity as delegate and replaces the whole
     * list, so indexes 0 to 2 always match the step constants.
     */
    @Override
    protected void initBaseViews() {

        NFCVoiceControlStepView voiceControlClothsFabric = new NFCVoiceControlStepView(getApplicationContext());
        voiceControlClothsFabric.init(STEP_CLOTHES_FABRIC, STEP_CLOTHES_FABRIC, getString(R.string.NFC_FAT_VOICE_SELECTION_01_TITLE), getString(R.string.NFC_FAT_VOICE_SELECTION_01_DESCRIPTION), getString(R.string.NFC_VOICE_CONTROL_EG_FABRIC), this);

        NFCVoiceControlStepView voiceControlSoil = new NFCVoiceControlStepView(getApplicationContext());
        voiceControlSoil.init(STEP_SOIL, STEP_TIME, getString(R.string.NFC_FAT_VOICE_SELECTION_02_TITLE), getString(R.string.NFC_FAT_VOICE_SELECTION_02_DESCRIPTION), getString(R.string.NFC_VOICE_CONTROL_EG_SOIL), this);

        NFCVoiceControlStepView voiceControlTime = new NFCVoiceControlStepView(getApplicationContext());
        voiceControlTime.init(STEP_TIME, STEP_FINISH, getString(R.string.NFC_FAT_VOICE_SELECTION_03_TITLE), getString(R.string.NFC_FAT_VOICE_SELECTION_03_DESCRIPTION), getString(R.string.NFC_VOICE_CONTROL_EG_COLORS), this);

        views = new ArrayList<>();
        views.add(voiceControlClothsFabric);
        views.add(voiceControlSoil);
        views.add(voiceControlTime);
    }

    /**
     * Both containers are emptied, then refilled. Steps up to the current one go into
     * sectionContainer and later steps into incomingSectionContainer. For example, at step 1
     * fabric and soil are in the upper list and time is still incoming.
     */
    @Override
    protected void updateView() {
        sectionContainer.removeAllViews();
        incomingSectionContainer.removeAllViews();

        // Each getter calls updateStatus(step) on its view, so every rebuild refreshes the status
        // of all three views against the current step.
        switch (step) {
            case STEP_CLOTHES_FABRIC:
                putSection(getClothesFabric());
                putSectionIncoming(getSoil());
                putSectionIncoming(getTime());

                break;
            case STEP_SOIL:
                putSection(getClothesFabric());
                putSection(getSoil());
                putSectionIncoming(getTime());
                break;
            case STEP_TIME:
                putSection(getClothesFabric());
                putSection(getSoil());
                putSection(getTime());

                break;
            // At the finish step all three answers sit in the upper list. A centered 18sp caption
            // fills the incoming area, and the presenter is asked for the suggestion.
            case STEP_FINISH:
                putSection(getClothesFabric());
                putSection(getSoil());
                putSection(getTime());

                TextView completedText = new TextView(this);
                completedText.setText(R.string.NFC_VOICE_CONTROL_SELECTED_FOR_YOU);
                completedText.setTextColor(ContextCompat.getColor(this ,R.color.nfc_whitebg));
                completedText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                CandyUIUtility.setFontBoldNFC(completedText, this);
                LinearLayout.LayoutParams paramsCompleted = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsCompleted.gravity = Gravity.CENTER_HORIZONTAL;
                incomingSectionContainer.addView(completedText, paramsCompleted);
                presenter.getSuggestedProgram();
                break;
        }

    }

    @Override
    protected void putSectionIncoming(NFCVoiceControlStepView section) {
        incomingSectionContainer.addView(section);
    }

    @Override
    protected void putSection(NFCVoiceControlStepView section) {
        sectionContainer.addView(section);
    }

    /**
     * Index 0 is STEP_CLOTHES_FABRIC; getSoil and getTime below use 1 and 2 the same way.
     */
    @Override
    protected NFCVoiceControlStepView getClothesFabric() {
        return views.get(0).updateStatus(step);
    }

    private NFCVoiceControlStepView getTime() {
        return views.get(2).updateStatus(step);
    }

    @Override
    protected NFCVoiceControlStepView getSoil() {

        return views.get(1).updateStatus(step);
    }

    /**
     * Opens the platform recognizer in free-form mode; the spoken text returns to onActivityResult
     * under VOICE_RECOGNITION_ACTIVITY.
     */
    @Override
    public void onTouchedMic(NFCVoiceControlStepView v, int group, int position) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, VOICE_RECOGNITION_ACTIVITY);
    }

    /**
     * Each confirm moves the wizard forward exactly one step and redraws it. For example,
     * confirming soil at step 1 moves to step 2 and shows the time question.
     */
    @Override
    public void onConfirmTouched(NFCVoiceControlStepView v, int group, int position) {
        step++;
        updateView();
    }

    @Override
    public void onRepeatTouched(NFCVoiceControlStepView v, int group, int position) {
        v.willRepeat();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled speech or program screen sets no flag, so nothing is sent to the appliance.
        if (resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Only the first recognizer match is used. It is analyzed for the current step, and the
        // words and warning flag are written back into the view at the same index. A result
        // arriving at STEP_FINISH matches no case and is dropped.
        if (requestCode == VOICE_RECOGNITION_ACTIVITY && resultCode == RESULT_OK) {

            ArrayList<String> matches;

            matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String text = matches.get(0);
            switch (step) {
                case STEP_CLOTHES_FABRIC:

                    ArrayList<RichWords> words = presenter.analyze(text, STEP_CLOTHES_FABRIC);
                    boolean showWarning = presenter.shouldShowWarning();
                    views.get(STEP_CLOTHES_FABRIC).updateWithResult(words, showWarning, false, "", "");
                    break;
                case STEP_SOIL:
                    ArrayList<RichWords> words2 = presenter.analyze(text, STEP_SOIL);
                    boolean showWarning2 = presenter.shouldShowWarning();
                    views.get(STEP_SOIL).updateWithResult(words2, showWarning2, false, "", "");

                    break;
                case STEP_TIME:
                    ArrayList<RichWords> words3 = presenter.analyze(text, STEP_TIME);
                    boolean showWarning3 = presenter.shouldShowWarning();
                    views.get(STEP_TIME).updateWithResult(words3, showWarning3, false, "", "");

                    break;
            }
            return;
        } else if (requestCode == LAUNCH_CANDY_PROGRAM) {
            super.onActivityResult(requestCode, resultCode, data);
            this.data = data;
            mReturningWithResultCandyProgram = true;
            return;
        } else if (requestCode == STORE_LAUNCH_STORABLE) {
            this.data = data;
            super.onActivityResult(requestCode, resultCode, data);
            mReturningWithResultStorable = true;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each flag is cleared before its handler runs, and only one handler runs per resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (mReturningWithResultCandyProgram) {
            mReturningWithResultCandyProgram = false;
            handleStartCandyProgram(data);

            return;

        } else if (mReturningWithResultStorable) {
            mReturningWithResultStorable = false;
            handleStoreStart(data);
            return;
        }
    }

    /**
     * NFC must be on before anything is sent; otherwise a dialog explains that and nothing else
     * happens.
     */
    @Override
    public void onTappedButton(View v) {
        if (v == selectedProgramButton0) {

            if (!NFCUtility.isNFCEnable(this)) {
                new NFCDisabledDialog().show(getSupportFragmentManager(), "NFCDisabledDialog");
                return;
            }
            // Clearing the stored result and both flags keeps an earlier screen's result from
            // being replayed by onPostResume.
            data = null;
            mReturningWithResultCandyProgram = false;
            mReturningWithResultStorable = false;
            Object program = presenter.programFound;
            if (program == null)
                return;
            // The storable check comes first, so a program of both types goes through the
            // store-or-launch screen.
            if (program instanceof CandyWasherNFCStorableProgram) {

                willStoreOrLaunch((CandyWasherNFCStorableProgram) program);

            } else if (program instanceof CandyProgram) {
                launchCandyProgram((CandyProgram) program);
            }

        }
    }

    @Override
    public void onStartDialogUploadProgram(DialogFragment startProgramDialog) {

    }

    /**
     * Shows the plain NFC wait dialog with an empty program argument.
     */
    @Override
    public void onStartDialogStartProgram(DialogFragment startProgramDialog, int duration) {
        Bundle args2 = new Bundle();
        args2.putString("dialog.param.program", "");
        waitForNFC = new NFCWaitNFCDialog();
        waitForNFC.setArguments(args2);
        waitForNFC.show(getSupportFragmentManager(), "");

    }

    @Override
    public void onClick(View v) {

        if (v == voiceControlClose) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * An empty or null description becomes "". The icon is only replaced when imageId is positive,
     * so a zero id leaves the current image. programView must have no parent when this runs;
     * updateView's removeAllViews detaches it before each rebuild.
     */
    @Override
    public void updateWithProgram(int imageId, String title, String description) {
        String theDescr = description;
        if (theDescr == null || theDescr.isEmpty()) {
            theDescr = "";
        }
        if (imageId > 0) {
            Picasso.with(getApplicationContext()).load(imageId).noFade().into(selectedIcon);
        }
        selectedProgramTitle.setText(title);
        selectedProgramDescr.setText(theDescr);
        incomingSectionContainer.addView(programView);
    }

    /**
     * The storable program goes to the store/start screen, whose answer returns under
     * STORE_LAUNCH_STORABLE and reaches handleStoreStart.
     */
    private void willStoreOrLaunch(CandyWasherNFCStorableProgram program) {

        Intent theInt = new Intent(getApplicationContext(), NFCStoreStartProgramActivity.class);
        theInt.putExtra("PROGRAM", program);
        startActivityForResult(theInt, STORE_LAUNCH_STORABLE);
        overridePendingTransition(0, 0);
    }

    /**
     * The program must be a washer program, since its medium default duration is read through that
     * cast and passed on as DURATION.
     */
    @Override
    public void launchCandyProgram(CandyProgram program) {

        int time = ((CandyWasherProgram) program).defaultDurationMed;

        Intent launchActivity = new Intent(getApplicationContext(), NFCStartProgramActivity.class);
        launchActivity.putExtra("PROGRAM", program);
        launchActivity.putExtra("DURATION", time);

        startActivityForResult(launchActivity, LAUNCH_CANDY_PROGRAM);
        overridePendingTransition(0, 0);
    }


    /**
     * Called when the care wait dialog is cancelled; it tells the driver to stop waiting for a
     * tag.
     */
    @Override
    public void onWaitNFCCanceled(DialogFragment dialog) {
        STDriver.getCommand();
        STDriver.interruptWait();
    }

    /**
     * The dialog is kept in the field so tagConfirmed can dismiss it, and its responder routes its
     * callbacks back to this activity.
     */
    @Override
    public void showWaitNFCDialog() {
        dialog = new NFCCareWaitNFCDialog();
        dialog.responder = this;
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onUpdateJob(int totalJobOps, int currentJobOps, CandyNFCCommandMessageBase command2Send) {

    }

    /**
     * Hides whichever progress dialog tagConfirmed last showed; pd may still be null if no tag was
     * confirmed.
     */
    @Override
    public void onHideProgress() {
        CandyUIUtility.hideWaitProgress(this, pd);
    }

    @Override
    public void showSuccessDialog(CandyNFCCallInfo theTag) {
        NFCOperationResultDialog d = NFCOperationResultDialog.instanceWith(theTag);
        d.show(getSupportFragmentManager(), "");
    }

    /**
     * Posted to the UI thread because dialogs may only be touched there. The isShowing check stops
     * a second progress dialog stacking when the tag is confirmed again.
     */
    @Override
    public void tagConfirmed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null)
                    dialog.dismiss();

                if (pd == null || !pd.isShowing()) {
                    pd = CandyUIUtility.showWaitProgress(VoiceAssistantJLActivity.this, R.string.GEN_WAIT);
                    pd.show();
                }
            }
        });

    }

    /**
     * Builds a start command (11) from the program's selector position and default temperature,
     * soil and spin. Dry, option and XR bytes are zeroed. Nothing is sent if the result has no
     * START_TYPE.
     */
    @Override
    public void handleStartCandyProgram(Intent data) {

        String model = Utility.getSharedDataManager(this).getWasherNFC().model;

        if (data.hasExtra("START_TYPE")) {

            String startType = data.getStringExtra("START_TYPE");

            // Delay byte rules: START_NOW gives -1. START_DELAY with DELAY_TIME 0 also gives -1,
            // and with DELAY_TIME 3 it gives (byte) 3. Any other start type keeps 0.
            boolean startNow = startType.equals("START_NOW");
            int delaySeconds = 0;
            byte delayFinal = 0;
            if (startNow == true) {

                delayFinal = -1;
                delaySeconds = 0;

            } else if (startType.equals("START_DELAY")) {

                delaySeconds = data.getIntExtra("DELAY_TIME", 0);
                delayFinal = delaySeconds == 0 ? -1 : (byte) delaySeconds;
            }

            CandyProgram program = (CandyProgram) data.getSerializableExtra("PROGRAM");

            String msgString = "";
            String status = "";
            // A delayed start picks start-at or finish-at wording from DELAY_TYPE; any other delay
            // type leaves both message and status empty. Without a delay the "started" message and
            // in-progress status are used.
            if (delaySeconds > 0) {

                String prettyTime = data.getStringExtra("DELAY_TIME_HUMANREADABLE");
                String delayType = data.getStringExtra("DELAY_TYPE");
                if ("DELAY_TYPE_STARTAT".equals(delayType)) {
                    msgString = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{prettyTime});
                    status = getString(R.string.NFC_GEN_START_DELAY);
                } else if ("DELAY_TYPE_FINISHAT".equals(delayType)) {
                    msgString = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_DELAY_FINISH_AT_CONFIRM_MESSAGE, new String[]{prettyTime});
                    status = getString(R.string.NFC_GEN_START_DELAY);
                }

            } else {

                msgString = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                status = getApplicationContext().getString(R.string.NFC_CARE_INPROGRESS);
            }

            // The tag carries the message and status to the success dialog once the command
            // succeeds.
            CandyNFCCallInfo theTag = NFCUtility.tagWith(program, getApplicationContext(), msgString, status);

            CandyNFCCommandMessage_11_START_PROGRAM_CYCLE command = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
            command.init();

            CandyWasherProgram theWasherProgram = (CandyWasherProgram) program;
            int finalSelectVal = theWasherProgram.selectorPosition;
            int defTemp = theWasherProgram.defaultTemperature;
            int defSoil = theWasherProgram.defaultSoilLevel;
            int defSpeed = theWasherProgram.defaultSpinSpeed;

            command.setSelector(finalSelectVal);
            command.setTemperature(defTemp);
            command.setSoil(defSoil);
            command.setSpin(defSpeed);

            command.setDry(0);
            command.setDelay(delayFinal);
            command.setOpt1((byte) 0);
            command.setOpt2((byte) 0);
            command.setOpt3((byte) 0);
            command.setXR((byte) 0);
            command.setTag(theTag);
            // getWaitForStart is handed to the library, which runs it in the send flow. It shows
            // the care wait dialog and then resends the driver's current command with this
            // activity as listener.
            NFCLibrary.sendCommandOnTag(command, getWaitForStart());
        }
    }

    /**
     * The runnable shows the care wait dialog, then schedules a one-shot timer. After 500 ms the
     * timer fetches the driver's pending command and sends it with this activity as listener.
     * Cancelling the timer after its single run ends its thread. Since the send happens on the
     * timer thread, success and failure callbacks may arrive off the UI thread.
     */
    private Runnable getWaitForStart() {

        return new Runnable() {
            @Override
            public void run() {
                final Timer t = new Timer();

                showWaitNFCDialog();

                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CandyNFCCommandMessageBase command2 = STDriver.getCommand();
                        NFCLibrary.sendCommand(command2, VoiceAssistantJLActivity.this);
                        t.cancel();
                    }
                }, 500);
            }
        };
    }

    /**
     * Same delayed resend as getWaitForStart, but no wait dialog is shown. It is used for the
     * start command sent right after a store, while the earlier dialogs are already in place.
     */
    private Runnable getWaitForStartAfterStore() {

        return new Runnable() {
            @Override
            public void run() {
                final Timer t = new Timer();


                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CandyNFCCommandMessageBase command2 = STDriver.getCommand();
                        NFCLibrary.sendCommand(command2, VoiceAssistantJLActivity.this);
                        t.cancel();
                    }
                }, 500);


            }
        };
    }

    /**
     * A failed command only hides the progress dialog; no result dialog is shown.
     */
    @Override
    public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase commandFailed) {
        onHideProgress();

    }


    /**
     * A store command (10) either starts the stored program or just reports success. A start
     * command (11) shows the success dialog from its tag. Every path except the store-then-start
     * chain hides the progress dialog at the end.
     */
    @Override
    public void onNFCCommandSuccess(byte[] data, CandyNFCCommandMessageBase theCommand) {

        if (theCommand instanceof CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE) {

            CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE castedCommand10 = (CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE) theCommand;

            // When the store asked to start as well, the stored name is saved under
            // "nfc.last.stored" first. Failures there are swallowed so they cannot stop the start
            // command.
            if (castedCommand10.isStartNow()) {

                try {
                    CandyNFCCallInfo infoToStore = (CandyNFCCallInfo) theCommand.getTag();
                    Persistence.setNFCExtraInfo("nfc.last.stored", infoToStore.progName, this);
                } catch (Exception e) {

                }

                // Blocks the calling thread for five seconds between the store command and the
                // start command.
                try {
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The start command reuses the store command's delay and default temperature, soil
                // and spin. It also reuses the tag, so the final success dialog shows the message
                // chosen in willStoreAndStart.
                byte theDelay = castedCommand10.startDelay();

                int defTemp = castedCommand10.getDefaultTemp();
                int defSoil = castedCommand10.getDefaultSoil();
                int defSpeed = castedCommand10.getDefaultSpin();

                CandyNFCCommandMessage_11_START_PROGRAM_CYCLE r = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
                r.init();

                // the stored program is started from selector position 15
                byte selectVal = 15;
                r.setSelector(selectVal);
                r.setTemperature(defTemp);
                r.setSoil(defSoil);
                r.setSpin(defSpeed);

                r.setDry(0);
                r.setDelay(theDelay);
                r.setOpt1((byte) 0);
                r.setOpt2((byte) 0);
                r.setOpt3((byte) 0);
                r.setXR((byte) 0);
                r.setTag(theCommand.getTag());
                // The early return skips onHideProgress, so the progress dialog stays up until the
                // start command's own success or failure callback hides it.
                NFCLibrary.sendCommandOnTagNoWait(r, getWaitForStartAfterStore());
                return;

            } else {

                // For a store-only command, the name is saved as the last stored program before
                // the success dialog shows the "stored" message.
                CandyNFCCallInfo theTag = (CandyNFCCallInfo) theCommand.getTag();
                try {
                    Persistence.setNFCExtraInfo("nfc.last.stored", theTag.progName, this);
                } catch (Exception e) {

                }
                showSuccessDialog(theTag);
            }
        } else if (theCommand instanceof CandyNFCCommandMessage_11_START_PROGRAM_CYCLE) {

            // The start-command branch shows a dialog only when the tag is call info; any other
            // tag skips the dialog but still hides progress.
            if (theCommand.getTag() != null && theCommand.getTag() instanceof CandyNFCCallInfo) {

                CandyNFCCallInfo tag = (CandyNFCCallInfo) theCommand.getTag();
                showSuccessDialog(tag);

            }

        }
        onHideProgress();
    }

    /**
     * The library reports that the tag was found; tagConfirmed swaps the wait dialog for a
     * progress dialog.
     */
    @Override
    public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase command2Send) {
        tagConfirmed();
    }

    /**
     * Maps the start type to a store call. START_NOW stores and starts with no delay, and
     * START_DELAY stores and starts after DELAY_TIME seconds. STORE stores only. A missing or
     * other start type sends nothing.
     */
    @Override
    public void handleStoreStart(Intent data) {

        if (data.hasExtra("START_TYPE")) {

            CandyWasherNFCStorableProgram theProgram = (CandyWasherNFCStorableProgram) data.getSerializableExtra("PROGRAM");
            String startType = data.getStringExtra("START_TYPE");

            if (startType.equals("START_NOW")) {

                willStoreAndStart(theProgram, 0, true, data);

            } else if (startType.equals("START_DELAY")) {

                int secondsDelay = data.getIntExtra("DELAY_TIME", 0);

                willStoreAndStart(theProgram, secondsDelay, true, data);
            } else if (startType.equals("STORE")) {

                willStore(theProgram, data);

            }
        }
    }

    /**
     * A store with no start: zero delay and start false, so willStoreAndStart picks the "stored"
     * message and the delay byte -1.
     */
    private void willStore(CandyWasherNFCStorableProgram program, Intent data) {

        willStoreAndStart(program, 0, false, data);

    }

    /**
     * Builds the store command (10) from the storable program's chart page, subcycle, temperature,
     * spin, soil, option and charge fields. The startNow flag set here decides, in
     * onNFCCommandSuccess, whether a start command follows. Delayed starts always use start-at
     * wording on this path.
     */
    private void willStoreAndStart(CandyWasherNFCStorableProgram program, int delayInSeconds, boolean start, Intent secondaryData) {

        CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE command10 = new CandyNFCCommandMessage_10_STORE_PROGRAM_CYCLE();
        command10.init();
        String msg = "";
        String status = "";
        if (start) {
            if (delayInSeconds > 0) {

                String prettyTime = secondaryData.getStringExtra("DELAY_TIME_HUMANREADABLE");
                msg = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_DELAY_START_AT_CONFIRM_MESSAGE, new String[]{prettyTime});
                status = getString(R.string.NFC_GEN_START_DELAY);

            } else {

                msg = CandyStringUtility.internationalize(getApplicationContext(), R.string.NFC_GEN_WASH_STARTED_ENJOY, new String[]{});
                status = getString(R.string.NFC_CARE_INPROGRESS);
            }

        } else {

            msg = CandyStringUtility.internationalize(this, R.string.NFC_PROGRAM_IS_STORED, new String[]{});
            status = getString(R.string.NFC_PROGRAM_TRANSFERT_PROGRAM);
        }
        CandyNFCCallInfo theTag = NFCUtility.tagWith(program, getApplicationContext(), msg, status);

        // STORING
        command10.setChartPage(program.chart_page);
        command10.setSubCycle(program.subcycle);
        command10.setDefTemp(program.defaultTemperature);
        command10.setMaxTemp(program.maxTemperature);
        command10.setDefSoil(program.defaultSoil);
        command10.setDefSpin(program.defaultSpeed);
        command10.setMaxSpin(program.maxSpeed);

        byte o1 = 0x00;
        byte o2 = 0x00;
        byte o3 = 0x00;

        // Each option string is reduced to exactly two hex digits before conversion, and the first
        // byte of the result is used. For example, "0x5" becomes "5", then "05", and finally byte
        // 0x05, while "0x1A" becomes byte 0x1A.
        String stringO1 = program.availableOptions0.replace("0x", "");

        if (stringO1.length() == 1) {
            stringO1 = "0" + stringO1;
        }

        byte[] resO1 = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(stringO1);
        o1 = resO1[0];

        String stringO2 = program.availableOptions1.replace("0x", "");
        if (stringO2.length() == 1) {
            stringO2 = "0" + stringO2;
        }
        byte[] resO2 = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(stringO2);
        o2 = resO2[0];

        String stringO3 = program.availableOptions2.replace("0x", "");
        if (stringO3.length() == 1) {
            stringO3 = "0" + stringO3;
        }
        byte[] resO3 = it.candy.nfclibrary.classes.Utility.hexStringToByteArray(stringO3);
        o3 = resO3[0];

        command10.setOpt1(o1);
        command10.setOpt2(o2);
        command10.setOpt3(o3);

        command10.setCharge1(program.chargeLevel0);
        command10.setCharge2(program.chargeLevel1);
        command10.setCharge3(program.chargeLevel2);

        // A positive delay is cast straight to a byte; zero becomes -1, the same no-delay value
        // used by the start command path.
        if (delayInSeconds > 0){

            command10.setDelay(((byte)delayInSeconds));

        }else {
            command10.setDelay((byte)-1);
        }
        command10.startNow(start);
        command10.setTag(theTag);

        // In demo mode the success dialog is shown at once and no NFC command is sent; the
        // store-only and store-and-start paths both stop here.
        if(isDemo){
            showSuccessDialog(theTag);
            return;
        }

        // Sent with the same wait runnable as a direct start, so the care wait dialog appears and
        // the command is resent after 500 ms.
        NFCLibrary.sendCommandOnTag(command10, getWaitForStart());


    }

    /**
     * Called from onStart when the presenter asks for the disclaimer to be shown.
     */
    @Override
    protected void showDisclaimer() {

        NFCShowDisclaimerDialog dialog = NFCShowDisclaimerDialog.instance();
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Reads the result extras of an ordered broadcast. getResultExtras(true) creates an empty
     * bundle when none exists, so the containsKey checks never see null.
     */
    private class LanguageDetailsChecker extends BroadcastReceiver {

        private List<String> supportedLanguages;

        private String languagePreference;

        @Override
        public void onReceive(final Context context,
                              final Intent intent) {

            // Each field is set only when its key is present, so a missing key leaves the previous
            // value unchanged.
            Bundle results = getResultExtras(true);

            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {

                languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }

            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {

                supportedLanguages = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
            }

            Set<String> keySet = results.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = results.get(key);
            }

        }

    }

}
