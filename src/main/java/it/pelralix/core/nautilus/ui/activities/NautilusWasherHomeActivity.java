/*
 * Drives the dishwasher home screen from the washer's status callbacks. It registers for them in
 * onResume and leaves in onPause, and each status goes through updateUI, which redraws the labels
 * and the buttons the status allows. Actions pass through confirmation dialogs into sendCommand.
 * sendCommand disables the command buttons until CommandListener gets the reply, and the shared
 * mCommandInProgress flag keeps later redraws from re-enabling them too early. Check-up,
 * auto-clean and removal are multi-step dialog chains. The chat pane either takes over error
 * display or leaves it to the error strip, and while it is expanded it freezes button visibility.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.hnautilus.chatbot.HChatbotManager;
import it.pelralix.core.hnautilus.model.command.NautilusOpenDoorCommand;
import it.pelralix.core.hnautilus.model.command.NautilusPauseWasherCommand;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.managers.remover.CandyApplianceBiancaRemover;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.nautilus.chatbot.ChatbotManager;
import it.pelralix.core.nautilus.helper.DialogHelper;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.command.CheckupCommand;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.model.command.StopCommand;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.ui.dialog.NautilusInfoDialogFragment;
import it.pelralix.core.nautilus.ui.dialog.NautilusStartDelayDialogFragment;
import it.pelralix.core.nautilus.ui.fragments.AbNoChatBotFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusAutoCleanFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusChatBotFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * Home of a Wi-Fi dishwasher: live status of the appliance, the commands that status allows
 * (start, stop, pause/resume, delay, open door), the chatbot pane (or its menu when the chatbot is
 * off) and the buttons to the program, favourites, settings, statistics and reminder screens.
 * Subclasses choose the program screen and how a pause is resumed.
 *
 * The click handlers are the static on...Clicked and on...Confirmed methods; OpenDoorListener is
 * the open-door callback and RemoveListener the removal callback.
 */
public class NautilusWasherHomeActivity extends NautilusActivity implements CandyApplianceStatusUpdateInterface {

    private static final String TAG = NautilusWasherHomeActivity.class.getSimpleName();

    /**
     * Passed when opening the program screen. onActivityResult gives it no special handling, so
     * returning from that screen only triggers a redraw.
     */
    public static final int PROGRAM_REQUEST_CODE = 100;
    /**
     * The only request code onActivityResult inspects, looking for the auto-clean action.
     */
    public static final int STATISTICS_REQUEST_CODE = 101;
    /**
     * Fragment-manager tags for the delay and info dialogs shown by this screen.
     */
    private static final String DELAY_DIALOG_TAG = "start_delay";
    private static final String INFO_DIALOG_TAG = "info";

    protected View mFavouritesButton;
    protected ImageButton mZoomImageButton;
    /**
     * Both NautilusChatBotFragment and AbNoChatBotFragment are assigned to this field, so the
     * no-chatbot menu is a subtype of the chat fragment.
     */
    protected NautilusChatBotFragment mAbChatBotFragment;

    private View mSettingsContainer;
    private View mCommandsContainer;
    private View mStartButton;
    private View mStopButton;
    private View mPauseButton;
    private TextView mPauseTextView;
    private View mDelayButton;
    private View mOpenDoorButton;
    private TextView mProgramNameTextView;
    private TextView mStatusTextView;
    private TextView mRemainingTimeTextView;
    private TextView mDelayTextView;
    private View mErrorContainer;
    private TextView mErrorTextView;

    /**
     * Set by hideSettingsContainer. While true, updateUI changes no button visibility, only
     * enabled states and texts.
     */
    private boolean mChatbotExpanded;
    /**
     * Created lazily by showRemoveProgress and set back to null by hideRemoveProgress, so each
     * removal gets a fresh dialog.
     */
    private ProgressDialog mRemoveProgressDialog;
    /** The command waiting for the user's confirmation in toggleCommands. */
    private Command mPendingCommand;
    /** True from the sending of a command until its reply. */
    private boolean mCommandInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData() has already called finish() when no dishwasher is enrolled.
        if (mWasher == null) {
            return;
        }

        // The layout must be set before initUI, because every findViewById there depends on it.
        setContentView(R.layout.activity_nautilus_washer_home);
        initUI();
        initChatbot(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWasher == null) {
            return;
        }
        // Registering here and deregistering in onPause limits status callbacks to the time the
        // screen is visible.
        mWasher.registerStatusDelegate(this);
        // Favourites, programs and the delay dialog change the next command while this screen is
        // hidden, so the screen is redrawn from the washer as it is now. The chat pane shows the
        // errors itself once its list exists, from the next status on.
        if (!(ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(this))) {
            // This uses the same condition as onStatusUpdated, so the error strip is used only
            // when the chat pane is not handling errors.
            showErrorIfNeeded(getWasher().getUndismissedError());
        }
        updateUI(getWasher().status);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWasher != null) {
            mWasher.deregisterStatusDelegate(this);
        }
    }

    @Override
    protected void onDestroy() {
        // A removal still running when the screen is destroyed would otherwise leave its progress
        // dialog on a finished activity.
        hideRemoveProgress();
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    // check-up

    protected void showCheckupConfirmationDialog() {
        // The check-up chain runs checkup, then the warning, then this confirmation, then
        // onCheckupConfirmed, which sends a CheckupCommand. Cancel passes a null handler, so
        // nothing is sent.
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.CNY_CHECK_UP),
                getString(R.string.NFC_DW_CARE_CHECK_UP_CONFIRMATION),
                getString(R.string.GEN_OK),
                getString(R.string.GEN_CANCEL),
                view -> onCheckupConfirmed(this, view),
                null);
    }

    /**
     * Click handlers are static and take the activity as an argument; each lambda passes this.
     */
    static void onCheckupConfirmed(NautilusWasherHomeActivity activity, View view) {
        activity.sendCommand(new CheckupCommand(activity, activity.getWasher()));
    }

    /**
     * Shown when an action is not possible in the current state of the dishwasher.
     */
    protected void showPauseDialog(int message) {
        // Despite its name, this is the generic single-button refusal message used by every action
        // here, not only pause.
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.app_name),
                getString(message),
                getString(R.string.GEN_OK),
                view -> onPauseDialogOkClicked(view),
                true);
    }

    static void onPauseDialogOkClicked(View view) {
        // The dialog closes itself; there is nothing else to do.
    }

    /**
     * The check-up needs an empty dishwasher: the user is told so before being asked to confirm.
     */
    protected void showCheckupWarningDialog() {
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.CNY_CHECK_UP),
                getString(R.string.nautilus_home_checkup_warning),
                getString(R.string.GEN_OK),
                view -> onCheckupWarningOkClicked(this, view),
                true);
    }

    static void onCheckupWarningOkClicked(NautilusWasherHomeActivity activity, View view) {
        activity.showCheckupConfirmationDialog();
    }

    /**
     * Starts the self check-up of the dishwasher; not while a cycle runs or is paused.
     */
    public void checkup() {
        // Execution, pause and delayed-start statuses all count as a running cycle, so a pending
        // delayed start also blocks the check-up.
        if (isCycleInProgress(getWasher().status)) {
            showPauseDialog(R.string.nautilus_home_checkup_not_now);
            return;
        }
        showCheckupWarningDialog();
    }

    // ---------------------------------------------------------------------------------------------
    // UI

    protected void initUI() {
        mSettingsContainer = findViewById(R.id.settings_container);
        mCommandsContainer = findViewById(R.id.commands_container);
        mFavouritesButton = findViewById(R.id.favourites_button);
        mZoomImageButton = (ImageButton) findViewById(R.id.zoom_button);
        mStartButton = findViewById(R.id.start_button);
        mStopButton = findViewById(R.id.stop_button);
        mPauseButton = findViewById(R.id.pause_button);
        mPauseTextView = (TextView) findViewById(R.id.pause_textView);
        mDelayButton = findViewById(R.id.delay_button);
        mOpenDoorButton = findViewById(R.id.open_door_button);
        mProgramNameTextView = (TextView) findViewById(R.id.program_name_textView);
        mStatusTextView = (TextView) findViewById(R.id.status_textView);
        mRemainingTimeTextView = (TextView) findViewById(R.id.remaining_time_textView);
        mDelayTextView = (TextView) findViewById(R.id.delay_textView);
        mErrorContainer = findViewById(R.id.error_container);
        mErrorTextView = (TextView) findViewById(R.id.error_textView);

        TextView applianceName = (TextView) findViewById(R.id.appliance_name_textView);
        // A null model falls back to the generic title string.
        applianceName.setText(getWasher().model != null ? getWasher().model : getString(R.string.nautilus_home_title));

        // The start and stop buttons are not wired here; updateUI sets their listeners on every
        // redraw.
        findViewById(R.id.program_button).setOnClickListener(view -> onProgramButtonClicked(this, view));
        mFavouritesButton.setOnClickListener(view -> onFavouritesButtonClicked(this, view));
        findViewById(R.id.settings_button).setOnClickListener(view -> onSettingsButtonClicked(this, view));
        findViewById(R.id.statistics_button).setOnClickListener(view -> onStatisticsButtonClicked(this, view));
        findViewById(R.id.reminder_button).setOnClickListener(view -> onReminderButtonClicked(this, view));
        findViewById(R.id.info_button).setOnClickListener(view -> onInfoButtonClicked(this, view));
        mDelayButton.setOnClickListener(view -> onDelayButtonClicked(this, view));
        mPauseButton.setOnClickListener(view -> onPauseButtonClicked(this, view));
        mOpenDoorButton.setOnClickListener(view -> onOpenDoorButtonClicked(this, view));

        setButtonVisibility();
    }

    static void onProgramButtonClicked(NautilusWasherHomeActivity activity, View view) {
        // The program screen edits a copy of the next cycle's command.
        if (activity.getNextCommand() == null) {
            activity.showPauseDialog(R.string.nautilus_home_no_programs);
            return;
        }
        // The program screen is opened only when getNextCommand finds loaded programs, so it
        // always has a next command to edit.
        activity.startActivityForResult(new Intent(activity, activity.getProgramActivity()), PROGRAM_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    static void onFavouritesButtonClicked(NautilusWasherHomeActivity activity, View view) {
        // The result comes back through onActivityResult, which redraws the screen from the
        // washer's current state.
        activity.startActivityForResult(new Intent(activity, NautilusFavouritesMostUsedActivity.class),
                NautilusFavouritesMostUsedActivity.REQUEST_CODE);
    }

    static void onSettingsButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.startActivity(new Intent(activity, NautilusSettingsActivity.class));
    }

    static void onStatisticsButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.startActivityForResult(new Intent(activity, NautilusStatisticsActivity.class), STATISTICS_REQUEST_CODE);
    }

    static void onReminderButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.startActivity(new Intent(activity, NautilusWasherReminderActivity.class));
    }

    static void onInfoButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.showInfoDialog();
    }

    static void onDelayButtonClicked(NautilusWasherHomeActivity activity, View view) {
        // The read-only check comes first, so a read-only washer with no programs shows the
        // remote-control message.
        if (activity.getWasher().readonly) {
            activity.showPauseDialog(R.string.nautilus_home_remote_control_off);
            return;
        }
        // The delay screen reads the duration of the next cycle's program.
        if (activity.getNextCommand() == null) {
            activity.showPauseDialog(R.string.nautilus_home_no_programs);
            return;
        }
        activity.showDelayStartDialog();
    }

    static void onPauseButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.togglePause();
    }

    static void onOpenDoorButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.openDoor();
    }

    /**
     * The chat pane when the chatbot is supported and enabled, its menu otherwise.
     */
    protected void initChatbot(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After recreation the fragment manager has restored the pane, so it is looked up
            // instead of added again, which would stack two panes.
            mAbChatBotFragment = (NautilusChatBotFragment) getSupportFragmentManager().findFragmentById(R.id.chatbot_container);
        }
        if (mAbChatBotFragment == null) {
            // The chatbot setting is read only when there is no pane yet; a restored pane keeps
            // its kind even if the setting has changed since.
            mAbChatBotFragment = ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(this) ?
                    new NautilusChatBotFragment() : new AbNoChatBotFragment();
            addFragment(mAbChatBotFragment, R.id.chatbot_container);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // delay

    protected void showDelayStartDialog() {
        NautilusStartDelayDialogFragment dialog = new NautilusStartDelayDialogFragment();
        // When the user changes the delay, only the delay line is redrawn, not the whole screen.
        dialog.setListener(() -> onStartDelayUpdated(this));
        dialog.show(getSupportFragmentManager(), DELAY_DIALOG_TAG);
    }

    static void onStartDelayUpdated(NautilusWasherHomeActivity activity) {
        activity.updateDelay();
    }

    /**
     * Shows the delay chosen for the next start, or the one the dishwasher counts down while a
     * delayed start is pending; both are in hours.
     */
    protected void updateDelay() {
        DishWasher washer = getWasher();
        int delayHours;
        // During a delayed start the washer's own delay is shown. Otherwise the next command's
        // delay is shown, or 0 when no programs are loaded.
        if (washer.status == DishWasher.WasherStatusDelayExecutionMode) {
            delayHours = washer.getDelay();
        } else {
            delayHours = getNextCommand() != null ? getNextCommand().delay : 0;
        }
        // Hours become minutes for formatMinutes: 3 h gives 180 min, which shows as "3:00".
        int delayMinutes = delayHours * 60;

        // A delay of zero or less hides the line.
        if (delayMinutes > 0) {
            mDelayTextView.setText(getString(R.string.nautilus_home_delay_format, formatMinutes(delayMinutes)));
            mDelayTextView.setVisibility(View.VISIBLE);
        } else {
            mDelayTextView.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // commands

    /**
     * @param confirmed true when the user already confirmed the command (chatbot conversation): it
     *                  is sent at once; otherwise the user is asked first.
     */
    public void toggleCommands(Command command, boolean confirmed) {
        if (command == null) {
            return;
        }
        if (getWasher().readonly) {
            showPauseDialog(R.string.nautilus_home_remote_control_off);
            return;
        }
        // A confirmed command skips both the dialog and mPendingCommand.
        if (confirmed) {
            sendCommand(command);
            return;
        }

        // Only one command can wait here. A second call before the first dialog is answered
        // replaces it, so the first OK tapped sends the newer command and any later OK finds null.
        mPendingCommand = command;
        // Without a program name, the confirmation text gets an empty string.
        String programName = command.getProgramName() != null ?
                CandyStringUtility.localizedPrograName(command.getProgramName(), this) : "";
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.app_name),
                getString(R.string.nautilus_home_start_confirmation, programName),
                getString(R.string.GEN_OK),
                getString(R.string.GEN_CANCEL),
                view -> onCommandConfirmed(this, view),
                view -> onCommandCancelled(view));
    }

    static void onCommandConfirmed(NautilusWasherHomeActivity activity, View view) {
        Command command = activity.mPendingCommand;
        // The field is cleared before sending, so the same pending command cannot be sent a second
        // time.
        activity.mPendingCommand = null;
        if (command != null) {
            activity.sendCommand(command);
        }
    }

    static void onCommandCancelled(View view) {
        // Cancel: nothing is sent.
    }

    protected void stopWashingDialog() {
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.WA_STOP_PENDING_TITLE),
                getString(R.string.nautilus_home_stop_confirmation),
                getString(R.string.GEN_OK),
                getString(R.string.GEN_CANCEL),
                view -> onStopConfirmed(this, view),
                null);
    }

    static void onStopConfirmed(NautilusWasherHomeActivity activity, View view) {
        DishWasher washer = activity.getWasher();
        // The StopCommand gets true while a delayed start is counting down, false in every other
        // status.
        activity.sendCommand(new StopCommand(activity, washer.status == DishWasher.WasherStatusDelayExecutionMode, washer));
    }

    /**
     * Sends the command to the dishwasher; a failure is reported in a dialog. A washing-cycle
     * command becomes the next command of the washer (see DishWasher.sendCommand).
     */
    public void sendCommand(Command command) {
        // The buttons stay disabled from here until CommandListener runs
        // showCommandProgress(false) on either outcome.
        showCommandProgress(true);
        ServiceListener<ResponseBody> listener = new CommandListener();
        // The cast makes Java pick the StopCommand overload at compile time; without it the
        // general Command overload would be called.
        if (command instanceof StopCommand) {
            getWasher().sendCommand((StopCommand) command, listener);
        } else {
            getWasher().sendCommand(command, listener);
        }
    }

    /**
     * Reply of a command: both outcomes re-enable the buttons; an error is shown.
     */
    private class CommandListener implements ServiceListener<ResponseBody> {
        @Override
        public void onSuccess(ResponseBody data, boolean local) {
            // View changes are posted to the UI thread because the service callback is not
            // guaranteed to arrive on it.
            runOnUiThread(() -> {
                showCommandProgress(false);
                updateUI(getWasher().status);
            });
        }

        @Override
        public void onError(String message, Integer code, boolean local) {
            Log.d(TAG, "command error " + code + " " + message);
            runOnUiThread(() -> {
                showCommandProgress(false);
                NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST, NautilusWasherHomeActivity.this);
                updateUI(getWasher().status);
            });
        }
    }

    private void showCommandProgress(boolean inProgress) {
        // The progress bar is looked up on each call and null-checked, so a layout without it
        // still works.
        View progress = findViewById(R.id.command_progressBar);
        if (progress != null) {
            progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        }
        // updateUI reads this flag, so a status redraw during a command keeps start, stop and
        // pause disabled.
        mCommandInProgress = inProgress;
        // Only start, stop and pause are locked; the delay and open-door buttons stay usable.
        mStartButton.setEnabled(!inProgress);
        mStopButton.setEnabled(!inProgress);
        mPauseButton.setEnabled(!inProgress);
    }

    protected void openDoor() {
        // The button is hidden at once so it cannot be sent twice. On error, OpenDoorListener
        // restores it through updateUI; on success the next status redraw decides.
        mOpenDoorButton.setVisibility(View.GONE);
        getWasher().sendCommand(new NautilusOpenDoorCommand(this, getWasher()), new OpenDoorListener(this));
    }

    /**
     * Callback for the open door request.
     */
    private static class OpenDoorListener implements ServiceListener<ResponseBody> {
        final NautilusWasherHomeActivity activity;

        OpenDoorListener(NautilusWasherHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(ResponseBody data, boolean storedResponse) {
            // Nothing else is done here; the button stays hidden until a status redraw.
            Log.d(getClass().getSimpleName(), "openDoor OK");
        }

        /**
         * On failure the request error dialog is shown before showNeededCommandsButtons(false) runs,
         * whatever the message, code or network flag; success only writes a debug log.
         */
        @Override
        public void onError(String message, Integer code, boolean internetError) {
            NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST, activity);
            // The updateUI call inside shows the open-door button again if the status is still
            // end-of-cycle, unless the chat pane is expanded.
            activity.showNeededCommandsButtons(false);
        }
    }

    /**
     * Starts the next washing cycle (program, options and delay chosen on the other screens). A
     * new start is refused for 90 s after the last one, while the appliance takes it over.
     */
    protected void startWashing() {
        DishWasher washer = getWasher();
        if (washer.readonly) {
            showPauseDialog(R.string.nautilus_home_remote_control_off);
            return;
        }
        if (!washer.isReadyToStart()) {
            showPauseDialog(R.string.nautilus_home_wait_before_start);
            return;
        }
        Command command = getNextCommand();
        if (command == null) {
            showPauseDialog(R.string.nautilus_home_no_programs);
            return;
        }
        // These flags are set on the command getWashingCycleCommand returned, just before it is
        // sent.
        command.start = true;
        command.stop = false;
        washer.runDelayForNextStart();
        sendCommand(command);
    }

    // ---------------------------------------------------------------------------------------------
    // status

    @Override
    public void onStatusUpdated() {
        runOnUiThread(() -> {
            // The posted block can run after the screen started finishing, so it checks first and
            // skips the redraw then.
            if (isFinishing() || getWasher() == null) {
                return;
            }
            ArrayList<CandyWarning> errors = getWasher().getUndismissedError();
            // Errors go either to the chat pane or to the error strip, never both. The condition
            // matches onResume.
            if (ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(this)) {
                mAbChatBotFragment.showErrorIfNeeded(errors);
            } else {
                showErrorIfNeeded(errors);
            }
            updateUI(getWasher().status);
        });
    }

    @Override
    public void onStatusUpdateFailed(Throwable t) {
        Log.d(TAG, "status update failed: " + (t != null ? t.getMessage() : ""));
    }

    /**
     * Draws the screen for a dishwasher status (DishWasher.WasherStatus* values).
     */
    public void updateUI(int status) {
        DishWasher washer = getWasher();
        boolean running = status == DishWasher.WasherStatusExecutionMode;
        boolean paused = status == DishWasher.WasherStatusPauseMode;
        boolean delayed = status == DishWasher.WasherStatusDelayExecutionMode;

        mStatusTextView.setText(getStatusText(status));

        // While a cycle is on, the program running is shown; otherwise the one that would start.
        String programName = null;
        // A running program's name needs loaded programs and a non-null currentProgram. Otherwise
        // the next command's program is shown, or an empty text if there is none.
        if (isCycleInProgress(status) && getNextCommand() != null && washer.currentProgram() != null) {
            programName = CandyStringUtility.localizedPrograName(washer.currentProgram(), washer, this);
        } else if (getNextCommand() != null) {
            programName = CandyStringUtility.localizedPrograName(getNextCommand().getProgramName(), this);
        }
        mProgramNameTextView.setText(programName != null ? programName : "");

        // The remaining time shows only when running or paused and positive: 75 minutes displays
        // as "1:15". A delayed start never shows it.
        if ((running || paused) && washer.remainingTime > 0) {
            mRemainingTimeTextView.setText(getString(R.string.nautilus_home_remaining_format, formatMinutes(washer.remainingTime)));
            mRemainingTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mRemainingTimeTextView.setVisibility(View.GONE);
        }

        // The listeners are rebound on every redraw; they capture only the activity, so rebinding
        // has no side effects.
        mStartButton.setOnClickListener(view -> onStartButtonClicked(this, view));
        mStopButton.setOnClickListener(view -> onStopButtonClicked(this, view));

        // While the chat pane is expanded, visibility is left alone; the enabled states below
        // still update.
        if (!mChatbotExpanded) {
            mStartButton.setVisibility(isCycleInProgress(status) ? View.GONE : View.VISIBLE);
            mDelayButton.setVisibility(isCycleInProgress(status) ? View.GONE : View.VISIBLE);
            mStopButton.setVisibility(isCycleInProgress(status) ? View.VISIBLE : View.GONE);
            // A delayed start shows stop but not pause, because togglePause refuses every status
            // except running and paused.
            mPauseButton.setVisibility(running || paused ? View.VISIBLE : View.GONE);
            mPauseTextView.setText(paused ? R.string.nautilus_home_resume : R.string.nautilus_home_pause);
            // The door can be opened at the end of a cycle when the appliance has the option.
            mOpenDoorButton.setVisibility(status == DishWasher.WasherStatusEndMode && washer.isOpenDoorSupported() ?
                    View.VISIBLE : View.GONE);
        }

        // Read-only disables all four buttons. A command in flight disables start, stop and pause
        // but not delay.
        boolean enabled = !washer.readonly;
        mStartButton.setEnabled(enabled && !mCommandInProgress);
        mStopButton.setEnabled(enabled && !mCommandInProgress);
        mPauseButton.setEnabled(enabled && !mCommandInProgress);
        mDelayButton.setEnabled(enabled);

        // updateDelay may show the delay line, but this redraw hides it again when running or
        // paused. It stays visible only when idle or during a delayed start.
        updateDelay();
        if (!delayed && isCycleInProgress(status)) {
            mDelayTextView.setVisibility(View.GONE);
        }
    }

    static void onStartButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.startWashing();
    }

    static void onStopButtonClicked(NautilusWasherHomeActivity activity, View view) {
        activity.stopWashingDialog();
    }

    /**
     * The washing cycle the start button runs; null while the appliance's programs are not loaded
     * (DishWasher.getWashingCycleCommand builds a default one from the first program).
     */
    private Command getNextCommand() {
        DishWasher washer = getWasher();
        // Programs that are null or empty give null, and every caller then shows the no-programs
        // message.
        if (washer.getSortedProgram() == null || washer.getSortedProgram().isEmpty()) {
            return null;
        }
        return washer.getWashingCycleCommand();
    }

    /**
     * The end, error and selection statuses do not count as a cycle, so start and delay are
     * available in them.
     */
    private static boolean isCycleInProgress(int status) {
        return status == DishWasher.WasherStatusExecutionMode
                || status == DishWasher.WasherStatusPauseMode
                || status == DishWasher.WasherStatusDelayExecutionMode;
    }

    private String getStatusText(int status) {
        switch (status) {
            case DishWasher.WasherStatusSelectionMode:
                return getString(R.string.nautilus_home_status_selection);
            case DishWasher.WasherStatusExecutionMode:
                return getString(R.string.nautilus_home_status_running);
            case DishWasher.WasherStatusPauseMode:
                return getString(R.string.nautilus_home_status_paused);
            case DishWasher.WasherStatusEndMode:
                return getString(R.string.nautilus_home_status_end);
            case DishWasher.WasherStatusErrorMode:
                return getString(R.string.nautilus_home_status_error);
            case DishWasher.WasherStatusDelayExecutionMode:
                return getString(R.string.nautilus_home_status_delayed);
            default:
                // Unknown status codes show the idle text.
                return getString(R.string.nautilus_home_status_idle);
        }
    }

    /**
     * 135 gives "2:15".
     */
    private static String formatMinutes(int minutes) {
        // Locale.US keeps ASCII digits. Integer division gives the hours and %02d pads the
        // minutes: 605 gives "10:05".
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    // ---------------------------------------------------------------------------------------------
    // info and removal

    protected void showInfoDialog() {
        NautilusInfoDialogFragment dialog = new NautilusInfoDialogFragment();
        dialog.setListener(item -> onInfoDialogItemClicked(this, item));
        dialog.show(getSupportFragmentManager(), INFO_DIALOG_TAG);
    }

    static void onInfoDialogItemClicked(NautilusWasherHomeActivity activity, int item) {
        // Item values other than info and remove are ignored.
        if (item == NautilusInfoDialogFragment.ITEM_INFO) {
            activity.infoBianca();
        } else if (item == NautilusInfoDialogFragment.ITEM_REMOVE) {
            activity.removeBianca();
        }
    }

    protected void infoBianca() {
        DishWasher washer = getWasher();
        // Null washer fields become empty strings, so the format never prints "null".
        String message = getString(R.string.nautilus_home_info_format,
                washer.model != null ? washer.model : "",
                washer.serialNumber != null ? washer.serialNumber : "",
                washer.interfaceType != null ? washer.interfaceType : "",
                washer.macAddress != null ? washer.macAddress : "");
        new AlertDialog.Builder(this)
                .setTitle(R.string.nautilus_home_info_title)
                .setMessage(message)
                .setPositiveButton(R.string.GEN_OK, (dialog, which) -> onApplianceInfoOkClicked(dialog, which))
                .show();
    }

    static void onApplianceInfoOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    protected void removeBianca() {
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.REMOVE_FROM_SERVER_TITLE),
                getString(R.string.REMOVE_FROM_SERVER_BODY),
                getString(R.string.REMOVE_FROM_SERVER_BUTTON),
                getString(R.string.GEN_CANCEL),
                view -> onRemoveConfirmed(this, view),
                null);
    }

    static void onRemoveConfirmed(NautilusWasherHomeActivity activity, View view) {
        // A fresh remover is created on each confirmation; RemoveListener is its only link back to
        // the screen.
        CandyApplianceRemover remover = new CandyApplianceBiancaRemover();
        remover.init(activity, new RemoveListener(activity));
        remover.startRemove(activity.getWasher().uid);
    }

    void showRemoveProgress() {
        // The dialog is created on the first call and reused while it exists, so repeated start
        // callbacks do not stack dialogs.
        if (mRemoveProgressDialog == null) {
            mRemoveProgressDialog = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        }
        mRemoveProgressDialog.show();
    }

    void hideRemoveProgress() {
        if (mRemoveProgressDialog != null) {
            if (mRemoveProgressDialog.isShowing()) {
                mRemoveProgressDialog.dismiss();
            }
            mRemoveProgressDialog = null;
        }
    }

    /**
     * Callback of the appliance removal started from the dishwasher home (removeBianca). The remover
     * may call back from a background thread: onRemoveCompleted re-posts itself to the UI thread.
     */
    private static class RemoveListener implements CandyApplianceRemover.CandyApplianceRemoverInterface {
        final NautilusWasherHomeActivity activity;

        RemoveListener(NautilusWasherHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNoInternet() {
            activity.runOnUiThread(() -> CandyUIUtility.showNaivePopup(R.string.SERVER_NOT_REACHABLE_TITLE,
                    R.string.SERVER_NOT_REACHABLE_MESSAGE, R.string.GEN_OK, activity));
        }

        @Override
        public void onRemoveStarted() {
            activity.runOnUiThread(activity::showRemoveProgress);
        }

        @Override
        public void onCantRemoveFromServer() {
            activity.runOnUiThread(() -> {
                activity.hideRemoveProgress();
                CandyUIUtility.showNaivePopup(R.string.app_name, R.string.bianca_impossible_remove_from_server,
                        R.string.GEN_OK, activity);
            });
        }

        @Override
        public void onRemoveCompleted() {
            if (!Utility.isMainThread()) {
                // On a background thread the method posts itself to the UI thread and returns, so
                // the body below runs once, on the UI thread.
                activity.runOnUiThread(this::onRemoveCompleted);
                return;
            }
            // The progress dialog is dismissed before leaving, so it is not left on the finishing
            // screen.
            activity.hideRemoveProgress();
            CandyApplianceRemover.updateDataAndGoHome(activity);
        }

        @Override
        public void onIsDemo() {
            activity.runOnUiThread(() -> CandyUIUtility.showNaivePopup(R.string.app_name,
                    R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, activity));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // errors (chatbot off)

    /**
     * Shows the newest undismissed error; a tap opens its troubleshooting page.
     */
    public void showErrorIfNeeded(ArrayList<CandyWarning> warnings) {
        if (warnings == null || warnings.isEmpty()) {
            mErrorContainer.setVisibility(View.GONE);
            return;
        }
        // List order decides which warning is shown: with three warnings, index 2 is shown.
        CandyWarning warning = warnings.get(warnings.size() - 1);
        mErrorTextView.setText(warning.claim);
        mErrorContainer.setVisibility(View.VISIBLE);
        // The click listener is rebound on every call, so a tap opens the warning currently shown.
        mErrorContainer.setOnClickListener(view -> onErrorClicked(this, warning, view));
    }

    static void onErrorClicked(NautilusWasherHomeActivity activity, CandyWarning warning, View view) {
        Intent intent = new Intent(activity, NautilusTroubleShootingActivity.class);
        intent.putExtra(NautilusTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, warning);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------------
    // pause

    protected void togglePause() {
        DishWasher washer = getWasher();
        if (washer.readonly) {
            showPauseDialog(R.string.nautilus_home_remote_control_off);
            return;
        }
        // A paused washer asks to resume and a running one asks to pause. Every other status,
        // including a delayed start, gets the not-now message.
        if (washer.status == DishWasher.WasherStatusPauseMode) {
            DialogHelper.showDoubleActionCustomDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.nautilus_home_resume_confirmation),
                    getString(R.string.GEN_OK),
                    getString(R.string.GEN_CANCEL),
                    view -> onResumeConfirmed(this, view),
                    null);
        } else if (washer.status == DishWasher.WasherStatusExecutionMode) {
            DialogHelper.showDoubleActionCustomDialog(this,
                    getString(R.string.app_name),
                    getString(R.string.nautilus_home_pause_confirmation),
                    getString(R.string.GEN_OK),
                    getString(R.string.GEN_CANCEL),
                    view -> onPauseConfirmed(this, view),
                    null);
        } else {
            showPauseDialog(R.string.nautilus_home_pause_not_now);
        }
    }

    static void onPauseConfirmed(NautilusWasherHomeActivity activity, View view) {
        // true requests a pause; resumePause sends the same command type with false.
        activity.sendCommand(new NautilusPauseWasherCommand(activity, true, activity.getWasher()));
    }

    static void onResumeConfirmed(NautilusWasherHomeActivity activity, View view) {
        activity.resumePause();
    }

    /**
     * Resumes a paused cycle.
     */
    protected void resumePause() {
        // Subclasses may override this, so a confirmed resume can take a different path than this
        // command.
        sendCommand(new NautilusPauseWasherCommand(this, false, getWasher()));
    }

    // ---------------------------------------------------------------------------------------------
    // members the subclasses and the chatbot panes use

    public void setButtonVisibility() {
        mFavouritesButton.setVisibility(View.VISIBLE);
        // Dishwashers have no zoom option.
        mZoomImageButton.setVisibility(View.GONE);
    }

    protected void updateZoomVisibility(int visibility) {
        // This class always hides zoom in setButtonVisibility; the method lets subclasses change
        // that visibility.
        mZoomImageButton.setVisibility(visibility);
    }

    protected Class getProgramActivity() {
        return NautilusProgramTabbedActivity.class;
    }

    public boolean isChatbotExpanded() {
        return mChatbotExpanded;
    }

    /**
     * The chat pane takes the whole screen on phones while the user types or uses its menu.
     */
    public void hideSettingsContainer(boolean hide) {
        // This flag freezes button visibility in updateUI until hideSettingsContainer(false) is
        // called.
        mChatbotExpanded = hide;
        mSettingsContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * @param chatbotExpanded true hides every command button, false shows the ones the current
     *                        status allows.
     */
    public void showNeededCommandsButtons(boolean chatbotExpanded) {
        if (chatbotExpanded) {
            hideCommandsButtons();
        } else {
            mCommandsContainer.setVisibility(View.VISIBLE);
            // If mChatbotExpanded is still true, updateUI leaves the buttons as they are even
            // though the container is shown.
            updateUI(getWasher().status);
        }
    }

    public void hideCommandsButtons() {
        mCommandsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A pane returning false has consumed the back press; true lets the activity close as
        // usual.
        if (mAbChatBotFragment != null && !mAbChatBotFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    // ---------------------------------------------------------------------------------------------
    // results

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWasher == null) {
            return;
        }

        // Auto-clean is started only for the statistics request with RESULT_OK and the AUTOCLEAN
        // value in the extras. The identity comparison works because the value is an enum
        // constant.
        if (requestCode == STATISTICS_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().getSerializable(NautilusAutoCleanFragment.AUTO_CLEAN) == NautilusAutoCleanFragment.MaintenanceAction.AUTOCLEAN) {
            startAutoClean();
            return;
        }

        // Every other result, including a cancelled screen, just redraws from the washer's current
        // status.
        updateUI(getWasher().status);
    }

    /**
     * The auto-clean cycle is the appliance's program named in R.array.nautilus_autoclean_programs.
     */
    private void startAutoClean() {
        Command command = Command.getAutoCleanCommand(this,
                Arrays.asList(getResources().getStringArray(R.array.nautilus_autoclean_programs)));
        // A missing auto-clean program is checked before the running-cycle check, so it is
        // reported even during a cycle.
        if (command == null) {
            showPauseDialog(R.string.nautilus_home_autoclean_missing);
            return;
        }
        if (isCycleInProgress(getWasher().status)) {
            showPauseDialog(R.string.nautilus_home_autoclean_not_now);
            return;
        }
        // Sending with confirmed false routes the command through the read-only check and the
        // confirmation dialog, like any manual command.
        toggleCommands(command, false);
    }
}
