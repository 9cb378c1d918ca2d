/*
 * Redraws the washer home from the washer's status callbacks and turns taps into commands. Each
 * status update runs updateUI, which fills texts, progress and buttons and then opens at most one
 * new dialog each for a good-night pause, an ended check-up, a message or an error. Button and
 * dialog listeners reach the private logic through the static on...Clicked methods. Most of these
 * put a command in mPendingCommand and call sendPendingCommand, which does its bookkeeping before
 * the washer gets the command; a successful reply triggers a new status pass. The next washing
 * command lives on the washer and is read back through getNextCommand each time it is shown or
 * changed, and washer listeners are registered only between onResume and onPause.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.axi.model.AxiWasher;
import it.pelralix.core.axi.model.command.AxiPauseWasherCommand;
import it.pelralix.core.axibianca.chatbot.ChatbotManager;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.helper.ZoomHelper;
import it.pelralix.core.axibianca.interfaces.NextWashingCommandListener;
import it.pelralix.core.axibianca.manager.DataPersistence;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.manager.WeatherManager;
import it.pelralix.core.axibianca.model.ConsumableLevel;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.CheckupCommand;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.model.command.StopCommand;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.axibianca.ui.dialog.AbInfoDialogFragment;
import it.pelralix.core.axibianca.ui.dialog.AbStartDelayDialogFragment;
import it.pelralix.core.axibianca.ui.dialog.AbZoomDialogFragment;
import it.pelralix.core.axibianca.ui.fragments.AbChatBotFragment;
import it.pelralix.core.axibianca.ui.fragments.AbNoChatBotFragment;
import it.pelralix.core.axibianca.ui.fragments.AbProgramTypeSelectionFragment;
import it.pelralix.core.axibianca.ui.fragments.AbStatsMaintenanceFragment;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.managers.remover.CandyApplianceBiancaRemover;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Home of a Wi-Fi washer (Bianca and Axi). It shows the live status of the washer (program,
 * phase, remaining time, check-up, messages and errors), sends start, stop, pause and resume,
 * check-up and good-night reset, sets the delay and the zoom of the next cycle, and opens the
 * program, favourites, statistics, settings and reminder screens. The lower pane is the chatbot,
 * or the menu grid when the chatbot is off.
 * <p>
 * The listeners of its buttons and dialogs are the AbWasherHome...Listener classes of this package;
 * each calls one of the static on...Clicked methods below or, for the delay and zoom dialogs,
 * updateDelay or toggleZoom.
 */
public class AbWasherHomeActivity extends AbActivity implements CandyApplianceStatusUpdateInterface, NextWashingCommandListener {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Request codes of the screens started for a result; onActivityResult tells them apart, and
     * the program and delay results both end in updateDelay.
     */
    public static final int PROGRAM_REQUEST_CODE = 301;
    public static final int STATISTICS_REQUEST_CODE = 302;
    public static final int DELAY_REQUEST_CODE = 303;

    protected View mFavouritesButton;
    protected View mZoomImageButton;
    /**
     * The lower pane, either the real chat or AbNoChatBotFragment with the menu grid (a subtype,
     * since both fit this field). It is set once in initChatbot, and onBackPressed and
     * showTumblingRequest ask it first.
     */
    protected AbChatBotFragment mAbChatBotFragment;

    private TextView mProgramNameTextView;
    private TextView mStatusTextView;
    private TextView mTimeTextView;
    private TextView mConsumablesTextView;
    private ProgressBar mProgressBar;
    private View mSettingsContainer;
    private View mCommandsContainer;
    private View mSideContainer;
    private View mProgramButton;
    private View mStartButton;
    private View mStopButton;
    private View mPauseButton;
    private View mDelayButton;

    /**
     * True while the chat takes the room of the settings or command buttons. hideSettingsContainer
     * and hideCommandsButtons set it, and while it is true updateUI leaves the command buttons as
     * the chat left them.
     */
    private boolean mChatbotExpanded;
    /**
     * Command waiting for a confirm tap. sendPendingCommand clears it before sending, so a
     * repeated confirm finds null and sends nothing. A cancel leaves it in place until the next
     * command overwrites it.
     */
    private Command mPendingCommand;
    /**
     * Newest message and error already shown in a dialog. A status update whose newest item equals
     * one of these opens no second dialog, and each is reset to null once the washer reports none.
     */
    private CandyMessage mShownMessage;
    private CandyWarning mShownError;
    /**
     * Kept so that a report or good-night dialog still showing is not opened a second time by the
     * next status update.
     */
    private AlertDialog mCheckupReportDialog;
    private AlertDialog mGoodNightDialog;
    /**
     * Created in initWeather. Its listener turns the result of a forecast check into an immediate
     * start or one of the two suggestion dialogs.
     */
    private WeatherManager mWeatherManager;
    /**
     * -1 until the first updateUI. After that showNeededCommandsButtons uses the status of the
     * last redraw and does not read the washer again.
     */
    private int mLastStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData finishes the activity when there is no washer; nothing below can run then.
        if (mWasher == null) return;

        // The layout must be set before any init step: initUI looks up the views, initChatbot adds
        // into a container of this layout, and initZoom uses mZoomImageButton found by initUI.
        setContentView(R.layout.activity_ab_washer_home);
        initUI();
        initZoom();
        initChatbot();
        initWeather();
    }

    /**
     * Registration happens here, and is undone in onPause, so washer callbacks reach this screen
     * only while it is in front. The closing onStatusUpdated draws the current state at once
     * instead of waiting for the washer's next update.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWasher == null) return;
        mWasher.registerStatusDelegate(this);
        mWasher.registerCommandUpdatesListener(this);
        // Read while this screen (and its maintenance reminders, see AbActivity) is in front.
        mWasher.refreshStatistics();
        // Buttons first, then the next command, then the full status pass. For a running, paused
        // or delayed washer that pass replaces the next command's name and time with the running
        // program.
        setButtonVisibility();
        showNextCommand(getNextCommand());
        onStatusUpdated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWasher == null) return;
        // Mirrors onResume: once both listeners are removed, no status or command update can touch
        // the views of this paused screen.
        mWasher.deregisterStatusDelegate(this);
        mWasher.deregisterCommandUpdatesListener();
    }

    @Override
    public void onBackPressed() {
        // The chatbot pane consumes back first: an open menu or an expanded chat is closed.
        if (mAbChatBotFragment != null && !mAbChatBotFragment.onBackPressed()) {
            return;
        }
        // On tablets mSideContainer holds the program type choice opened by openProgramScreen;
        // back hides that panel before it would leave the home.
        if (mSideContainer != null && mSideContainer.getVisibility() == View.VISIBLE) {
            mSideContainer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    // ------------------------------------------------------------------ UI

    private void initUI() {
        ((TextView) findViewById(R.id.ab_home_title)).setText(mWasher.model != null ? mWasher.model : getString(R.string.GEN_WASHER));
        // Views are looked up once and kept in fields because updateUI and the toggle methods run
        // on every status update.
        mProgramNameTextView = (TextView) findViewById(R.id.ab_home_program_name);
        mStatusTextView = (TextView) findViewById(R.id.ab_home_status);
        mTimeTextView = (TextView) findViewById(R.id.ab_home_remaining_time);
        mConsumablesTextView = (TextView) findViewById(R.id.ab_home_consumables);
        mProgressBar = (ProgressBar) findViewById(R.id.ab_home_progress);
        mSettingsContainer = findViewById(R.id.ab_home_settings_container);
        mCommandsContainer = findViewById(R.id.ab_home_commands_container);
        mSideContainer = findViewById(R.id.ab_home_side_container);
        mProgramButton = findViewById(R.id.ab_home_program_button);
        mStartButton = findViewById(R.id.ab_home_start_button);
        mStopButton = findViewById(R.id.ab_home_stop_button);
        mPauseButton = findViewById(R.id.ab_home_pause_button);
        mDelayButton = findViewById(R.id.ab_home_delay_button);
        mFavouritesButton = findViewById(R.id.ab_home_favourites_button);
        mZoomImageButton = findViewById(R.id.ab_home_zoom_button);

        // Most buttons get a listener class built by its static create, which forwards to one of
        // the on...Clicked methods. The start and pause buttons get theirs later, in toggleStart
        // and togglePause, because their action depends on the status.
        findViewById(R.id.ab_home_close).setOnClickListener(v -> finish());
        mProgramButton.setOnClickListener(AbWasherHomeProgramButtonClickListener.create(this));
        mFavouritesButton.setOnClickListener(v -> onFavouritesButtonClicked(this, v));
        findViewById(R.id.ab_home_statistics_button).setOnClickListener(v -> onStatisticsButtonClicked(this, v));
        findViewById(R.id.ab_home_settings_button).setOnClickListener(v -> onSettingsButtonClicked(this, v));
        findViewById(R.id.ab_home_reminder_button).setOnClickListener(v -> onReminderButtonClicked(this, v));
        mDelayButton.setOnClickListener(AbWasherHomeDelayButtonClickListener.create(this));
        findViewById(R.id.ab_home_checkup_button).setOnClickListener(AbWasherHomeCheckupButtonClickListener.create(this));
        findViewById(R.id.ab_home_info_button).setOnClickListener(AbWasherHomeInfoButtonClickListener.create(this));
        findViewById(R.id.ab_home_settings_toggle).setOnClickListener(AbWasherHomeSettingsToggleClickListener.create(this));
        mStopButton.setOnClickListener(AbWasherHomeStopButtonClickListener.create(this));
    }

    private void initZoom() {
        mZoomImageButton.setOnClickListener(AbWasherHomeZoomButtonClickListener.create(this));
    }

    private void initChatbot() {
        // The chatbot pane needs a supported language and the user's consent in the settings;
        // otherwise the menu grid takes its place.
        boolean chatbot = ChatbotManager.isChatbotSupported() && ChatbotManager.isChatbotEnabled(this);
        mAbChatBotFragment = chatbot ? new AbChatBotFragment() : new AbNoChatBotFragment();
        addFragment(mAbChatBotFragment, R.id.ab_home_chatbot_container);
    }

    private void initWeather() {
        // The three callbacks map the result of checkImprovement. A better slot later opens the
        // change-time suggestion, with delta passed as the hours. No improvement needed starts the
        // cycle at once. No improvement opens the wash-anyway suggestion.
        mWeatherManager = new WeatherManager(this, new WeatherManager.CheckWeatherListener() {
            @Override
            public void onImprovement(int delta, String weatherIcon) {
                openDialogWithImprovement(delta);
            }

            @Override
            public void onNoImprovementNeeded() {
                startWashing();
            }

            @Override
            public void onNoImprovement() {
                openDialogWithNoImprovement();
            }
        });
        // The forecast is fetched now (at most once a day) so that it is ready at the start.
        Command command = getNextCommand();
        // With no next command yet, because the programs are not loaded, a duration of 0 is
        // passed.
        mWeatherManager.checkUpdate(command != null ? command.getProgramDuration() : 0);
    }

    /**
     * Favourites are shown for every washer; the zoom button only for washers that support zoom.
     */
    public void setButtonVisibility() {
        mFavouritesButton.setVisibility(View.VISIBLE);
        updateZoomVisibility(mWasher.getStatus());
    }

    /**
     * The program screen opened by the program button on phones.
     */
    protected Class getProgramActivity() {
        return AbProgramActivity.class;
    }

    /**
     * Zoom can be changed only on a washer that supports it, while no cycle is running.
     */
    protected void updateZoomVisibility(int propertyType) {
        // propertyType is a washer status value. Execution, pause and delayed execution count as
        // busy: for example, a paused washer hides the button even when it supports zoom and has a
        // command. The selected state follows the command's zoom flag even while the button is
        // hidden.
        boolean idle = propertyType != CandyWasher.WasherStatusExecutionMode
                && propertyType != CandyWasher.WasherStatusPauseMode
                && propertyType != CandyWasher.WasherStatusDelayExecutionMode;
        Command command = getNextCommand();
        mZoomImageButton.setVisibility(mWasher.supportsZoom() && idle && command != null ? View.VISIBLE : View.GONE);
        mZoomImageButton.setSelected(command != null && command.isZoom());
    }

    /**
     * This washer cannot be resumed from the app: the user is told to resume it on the appliance.
     */
    protected void resumePause() {
        showPauseDialog();
    }

    /**
     * Pauses the cycle on washers that take a pause command; the others can only be paused on the
     * appliance.
     */
    protected void pause() {
        if (mWasher instanceof AxiWasher) {
            ((AxiWasher) mWasher).sendPauseCommand(new AxiPauseWasherCommand(this, true, mWasher), getCommandListener());
        } else {
            showPauseDialog();
        }
    }

    // ------------------------------------------------------------------ status

    @Override
    public void onStatusUpdated() {
        if (mWasher == null) return;
        // Errors go first, so their dialog opens before any dialog that updateUI may open. This
        // method runs from the washer's status delegate, from onResume and after each successful
        // command.
        showErrorIfNeeded(mWasher.getUndismissedError());
        updateUI(mWasher.getStatus());
    }

    @Override
    public void onStatusUpdateFailed(Throwable t) {
        // A failed status read is only logged; the screen keeps the last state it drew.
        Log.d(TAG, "Status update failed: " + (t != null ? t.getMessage() : null));
    }

    @Override
    public void onCommandUpdated(Command command) {
        // Called when the washer's next washing command changes: the shown program and time and
        // the zoom button follow it.
        showNextCommand(command);
        updateZoomVisibility(mWasher.getStatus());
    }

    public void updateUI(int status) {
        if (mWasher == null || isFinishing()) return;
        // Stored for showNeededCommandsButtons, which is also called outside updateUI and then
        // uses the status of this redraw.
        mLastStatus = status;

        // Running covers execution, pause and delayed execution. Then the running program and its
        // time replace the next command; showRunningProgram decides whether the progress bar
        // shows.
        boolean running = status == CandyWasher.WasherStatusExecutionMode
                || status == CandyWasher.WasherStatusPauseMode
                || status == CandyWasher.WasherStatusDelayExecutionMode;

        mStatusTextView.setText(getStatusText(status));
        if (running) {
            showRunningProgram(status);
        } else {
            showNextCommand(getNextCommand());
            mProgressBar.setVisibility(View.GONE);
        }
        showConsumables();

        // The listeners are rebuilt on every pass because the start and pause actions depend on
        // the washer's state at that moment.
        toggleStart(status);
        toggleStop(status);
        togglePause(status);
        // While the chat is expanded the command buttons keep the state the chat gave them.
        if (!mChatbotExpanded) {
            showNeededCommandsButtons(false);
        }
        updateZoomVisibility(status);

        // Each of these three may open a dialog. The good-night and check-up dialogs are guarded
        // by isShowing, and messages by mShownMessage.
        showGoodNightDialog();
        updateCheckup();
        checkForMessages();
    }

    private String getStatusText(int status) {
        // A running check-up overrides the status, so the title reads as the check-up even while
        // the washer reports execution. Statuses with no case of their own, such as idle ones,
        // read as ready.
        if (mWasher.getCheckupState() == Washer.CHECKUP_STATE_EXECUTION) {
            return getString(R.string.CHECK_UP_TITLE);
        }
        switch (status) {
            case CandyWasher.WasherStatusExecutionMode:
                return getString(R.string.WM_HOME_STATUS_RUNNING);
            case CandyWasher.WasherStatusPauseMode:
                return getString(R.string.WM_HOME_STATUS_PAUSED);
            case CandyWasher.WasherStatusDelayExecutionMode:
                return getString(R.string.WM_HOME_STATUS_DELAYED);
            case CandyWasher.WasherStatusErrorMode:
                return getString(R.string.WA_PHASE_ERROMODE);
            case CandyWasher.WasherStatusEndMode:
                return getString(R.string.WA_MESSAGE_WASHING_COMPLETED);
            default:
                return getString(R.string.WM_HOME_STATUS_READY);
        }
    }

    private void showRunningProgram(int status) {
        // A downloadable program's name comes first. Otherwise the localized name of the current
        // program is used, and with neither the text is left empty.
        String name = mWasher.getCurrentDownloadableProgramName(this);
        CandyWasherProgram current = mWasher.currentProgram();
        if (name == null && current != null) {
            name = CandyStringUtility.localizedPrograName(current.name, this);
        }
        mProgramNameTextView.setText(name != null ? name : "");

        int minutes;
        // While delayed, the time is the washer's delay in minutes shown as "starts in", and no
        // progress bar is drawn.
        if (status == CandyWasher.WasherStatusDelayExecutionMode) {
            minutes = mWasher.delay;
            mTimeTextView.setText(CandyStringUtility.internationalize(this, R.string.GEN_STARTS_IN, DateTimeUtility.formatProgramTimeFromMinutes(this, minutes), ""));
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        // remainingTime is in seconds, and the integer division drops the partial minute: 125
        // seconds show as 2 minutes.
        minutes = mWasher.remainingTime / 60;
        mTimeTextView.setText(DateTimeUtility.formatProgramTimeFromMinutes(this, minutes));

        // The progress is measured against the longest remaining time seen for this program.
        Preferences preferences = Preferences.getInstance(this);
        // Keyed by program name, or by program number when no current program is known, so each
        // program keeps its own maximum.
        String programKey = current != null ? current.name : String.valueOf(mWasher.program);
        // The stored maximum is read with the current minutes as default. For example, a first
        // read at 90 minutes stores 90; later, at 60 minutes, the bar gets max 90 and progress 30,
        // one third done. A longer remaining time than the stored one replaces it.
        // onWashingCycleStarted calls resetRunningProgramMaxDuration at each start from the app.
        int maxDuration = preferences.getRunningProgramMaxDuration(programKey, minutes);
        if (minutes > maxDuration || maxDuration == minutes) {
            maxDuration = minutes;
            preferences.setRunningProgramMaxDuration(programKey, maxDuration);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Math.max keeps the max at least 1, so at 0 minutes left with a stored 0 the bar gets max
        // 1 and progress 0.
        mProgressBar.setMax(Math.max(maxDuration, 1));
        mProgressBar.setProgress(maxDuration - minutes);
    }

    private void showNextCommand(Command command) {
        // Nothing is drawn without a command, or before initUI has found the views.
        if (command == null || mProgramNameTextView == null) return;
        mProgramNameTextView.setText(CandyStringUtility.localizedPrograName(command.getProgramName(), this));
        int duration = command.getProgramDuration();
        // With zoom on, the shown duration is the zoomed time that ZoomHelper gives for the
        // command's selector position, not the program duration.
        if (command.isZoom()) {
            duration = ZoomHelper.getZoomedTime(command.selectorPosition);
        }
        String time = DateTimeUtility.formatProgramTimeFromMinutes(this, duration);
        // A delay adds only the delayed-start text; the shown time stays the program duration and
        // does not include the delay.
        if (command.delay > 0) {
            time = time + " - " + getString(R.string.GEN_DELAY_START);
        }
        mTimeTextView.setText(time);
    }

    private void showConsumables() {
        // Only washers with automatic dosing show the line. Detergent and softener counts go on
        // one line, with " !" after a count whose pre-warning is set. For example, counts 12 and 5
        // with only the detergent warning give "<detergent>: 12 !   <softener>: 5".
        if (!mWasher.supportsAutodose()) {
            mConsumablesTextView.setVisibility(View.GONE);
            return;
        }
        ConsumableLevel level = mWasher.getConsumableLevel();
        String text = getString(R.string.WM_AUTODOSE_DETERGENT) + ": " + level.getDetergentCount()
                + (level.isDetergentPreWarning() ? " !" : "")
                + "   " + getString(R.string.WM_AUTODOSE_SOFTENER) + ": " + level.getSoftenerCount()
                + (level.isSoftenerPreWarning() ? " !" : "");
        mConsumablesTextView.setText(text);
        mConsumablesTextView.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ commands

    /**
     * The next washing command. The washer makes one from its first program, so there is none
     * while its programs are not loaded yet.
     */
    private Command getNextCommand() {
        // Every caller treats null as "programs not loaded" and shows or sends nothing.
        if (mWasher.getSortedProgram().isEmpty()) {
            return null;
        }
        return mWasher.getWashingCycleCommand();
    }

    /**
     * Sends a command to the washer; a pause command goes through the Axi pause path.
     */
    protected void sendCommand(Command command) {
        // Null is ignored. Both paths use getCommandListener, so every reply leads to a redraw or
        // a toast.
        if (command == null) return;
        if (command instanceof AxiPauseWasherCommand && mWasher instanceof AxiWasher) {
            ((AxiWasher) mWasher).sendPauseCommand((AxiPauseWasherCommand) command, getCommandListener());
        } else {
            mWasher.sendCommand(command, getCommandListener());
        }
    }

    private ServiceListener<ResponseBody> getCommandListener() {
        // Both callbacks post to the UI thread before touching views. Success redraws the whole
        // screen from the washer's status. Failure only shows a short toast and leaves the screen
        // as it was.
        return new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody obj, boolean isLocal) {
                runOnUiThread(() -> onStatusUpdated());
            }

            @Override
            public void onError(String error, Integer errorCode, boolean isLocal) {
                runOnUiThread(() -> Toast.makeText(AbWasherHomeActivity.this, R.string.CNY_BOT_ERROR_REQUEST, Toast.LENGTH_SHORT).show());
            }
        };
    }

    /**
     * Runs a command chosen outside the home buttons. A command from the chatbot was already
     * confirmed in the conversation and goes out at once; any other one is confirmed first.
     */
    public void toggleCommands(Command command, boolean confirmed) {
        if (command == null) return;
        // A washing-cycle command also becomes the washer's next washing command right away, so
        // the home shows it even when the user then cancels the dialog.
        if (command.isWashingCycle) {
            mWasher.setWashingCycleCommand(command);
        }
        // Held until the confirm listener calls sendPendingCommand. A confirmed command skips the
        // dialog and goes out here.
        mPendingCommand = command;
        if (confirmed) {
            sendPendingCommand();
        } else {
            DialogHelper.showDoubleActionCustomDialog(this,
                    getString(R.string.GEN_CONFIRM),
                    CandyStringUtility.localizedPrograName(command.getProgramName(), this),
                    getString(R.string.GEN_START),
                    getString(R.string.GEN_CANCEL),
                    AbWasherHomeCommandConfirmClickListener.create(this),
                    AbWasherHomeCommandCancelClickListener.create());
        }
    }

    private void sendPendingCommand() {
        // The pending command is read and cleared first, so it is sent at most once.
        Command command = mPendingCommand;
        mPendingCommand = null;
        if (command == null) return;
        // Before sending, the bookkeeping for the command's kind runs, and only the first branch
        // that matches. A stop calls runDelayForNextStart, a check-up stores its expected end, and
        // a washing cycle records the program as used. This happens before the washer answers,
        // whatever the answer.
        if (command instanceof StopCommand) {
            mWasher.runDelayForNextStart();
        } else if (command instanceof CheckupCommand) {
            onCheckupSent();
        } else if (command.isWashingCycle) {
            onWashingCycleStarted(command);
        }
        sendCommand(command);
    }

    /**
     * Sets the start button for the state of the washer.
     */
    private void toggleStart(int status) {
        // Tested in this order: a running check-up wins over a washer not ready to start, which
        // wins over a set delay. Only a ready washer with no delay starts directly; for example, a
        // ready washer whose command has delay 4 gets the weather-check path.
        if (mWasher.getCheckupState() == Washer.CHECKUP_STATE_EXECUTION) {
            mStartButton.setOnClickListener(AbWasherHomeStartButtonDuringCheckupClickListener.create(this));
        } else if (!mWasher.isReadyToStart()) {
            mStartButton.setOnClickListener(AbWasherHomeStartButtonNotReadyClickListener.create(this));
        } else if (getNextCommand() != null && getNextCommand().delay > 0) {
            mStartButton.setOnClickListener(AbWasherHomeStartButtonWithDelayClickListener.create(this));
        } else {
            mStartButton.setOnClickListener(AbWasherHomeStartButtonClickListener.create(this));
        }
    }

    private void toggleStop(int status) {
        mStopButton.setOnClickListener(AbWasherHomeStopButtonClickListener.create(this));
    }

    private void togglePause(int status) {
        // In pause the button is drawn selected and resumes; in every other status it pauses.
        // Whether it shows at all is set in showNeededCommandsButtons.
        if (status == CandyWasher.WasherStatusPauseMode) {
            mPauseButton.setOnClickListener(AbWasherHomeResumeButtonClickListener.create(this));
            mPauseButton.setSelected(true);
        } else {
            mPauseButton.setOnClickListener(AbWasherHomePauseButtonClickListener.create(this));
            mPauseButton.setSelected(false);
        }
    }

    /**
     * Starts the next washing cycle as it is set (program, options, delay).
     */
    private void startWashing() {
        Command command = getNextCommand();
        if (command == null) {
            // No command means the programs are not loaded yet, so the user is asked to wait.
            Toast.makeText(this, R.string.GEN_WAIT, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both flags are set so that sendPendingCommand takes the washing-cycle branch and records
        // the program use.
        command.start = true;
        command.isWashingCycle = true;
        mPendingCommand = command;
        sendPendingCommand();
    }

    /**
     * A delayed washing program is checked against the weather forecast before it starts; rain at
     * the end of the cycle makes the home suggest another time.
     */
    private void startWashingWithWeatherCheck() {
        Command command = getNextCommand();
        if (command == null) return;
        Program program = command.getProgram();
        // Drying skips the forecast and starts at once: a command without a program, a dry-only
        // program, or a wash with any dry level.
        boolean dries = program == null || program.isOnlyDry() || command.getDry() != 0;
        if (dries) {
            startWashing();
            return;
        }
        Calendar time = Calendar.getInstance();
        // The delay counts half-hour units, as set on the delay screen.
        time.add(Calendar.MINUTE, command.delay * 30);
        // For example, delay 4 and a 90-minute program give a start of now plus 120 minutes and a
        // 90-minute offset. The answer comes back through the listener made in initWeather, which
        // starts the cycle or opens a suggestion.
        mWeatherManager.setMinuteOffset(command.getProgramDuration());
        mWeatherManager.setWeatherForecast(time.getTime(), !command.isDelayFinish());
        mWeatherManager.checkImprovement(!command.isDelayFinish());
    }

    private void onWashingCycleStarted(Command command) {
        // A command without a program is not recorded. Otherwise the program becomes the last one
        // run and the stored progress maxima are reset for the new cycle.
        Program program = command.getProgram();
        if (program == null) return;
        Preferences.getInstance(this).setLastRunnedProgramPosition(program.name);
        Preferences.getInstance(this).resetRunningProgramMaxDuration();
        boolean known = false;
        List<CandyFavourite> mostUsed = DataPersistence.getMostUsedPrograms(this);
        if (mostUsed != null) {
            for (CandyFavourite favourite : mostUsed) {
                // Most-used entries are matched by program name, and entries without a program are
                // skipped. A match increments that entry's count; no match adds the program to the
                // list.
                if (favourite.getProgram() != null && program.name.equals(favourite.getProgram().name)) {
                    known = true;
                    break;
                }
            }
        }
        if (known) {
            DataPersistence.incrementMostUsedCount(program, this);
        } else {
            DataPersistence.setMostUsed(program, this);
        }
    }

    private void stopWashing() {
        // Stop is confirmed first. The yes listener builds the StopCommand from the status at the
        // moment of the tap.
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.WA_STOP_PENDING_TITLE),
                getString(R.string.WA_STOP_PENDING_BODY),
                getString(R.string.GEN_YES),
                getString(R.string.GEN_NO),
                AbWasherHomeStopConfirmClickListener.create(this),
                null);
    }

    private void showPauseDialog() {
        // Shown for resume on every washer and for pause on washers that are not AxiWasher; its OK
        // only closes it.
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.WM_HOME_STATUS_PAUSED),
                getString(R.string.WM_HOME_PAUSE_ON_APPLIANCE),
                getString(R.string.GEN_OK),
                AbWasherHomePauseDialogOkClickListener.create(),
                false);
    }

    /**
     * A washer waiting in the good-night pause is offered to go on now.
     */
    private void showGoodNightDialog() {
        // Only while the washer executes and its phase is the good-night pause. Continue calls
        // resetGoodNight.
        if (mWasher.phase != CandyWasher.WasherPhaseGnPause
                || mWasher.getStatus() != CandyWasher.WasherStatusExecutionMode) {
            return;
        }
        // Repeated status updates during the pause would otherwise stack one dialog per update.
        if (mGoodNightDialog != null && mGoodNightDialog.isShowing()) return;
        mGoodNightDialog = DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.WA_OPTION_GOOD_NIGHT),
                getString(R.string.WM_HOME_GOOD_NIGHT_RESET),
                getString(R.string.GEN_CONTINUE),
                getString(R.string.GEN_CANCEL),
                AbWasherHomeGoodNightContinueClickListener.create(this),
                null);
    }

    // ------------------------------------------------------------------ check-up

    /**
     * The check-up needs an idle washer with an empty drum: the user is warned, then asked to
     * confirm.
     */
    public void checkup() {
        int status = mWasher.getStatus();
        // A running, paused or delayed washer gets a toast and no dialog. Otherwise two dialogs
        // follow in a row: continue on the warning opens the confirmation, and start there sends
        // the CheckupCommand.
        if (status == CandyWasher.WasherStatusExecutionMode
                || status == CandyWasher.WasherStatusPauseMode
                || status == CandyWasher.WasherStatusDelayExecutionMode) {
            Toast.makeText(this, R.string.WM_HOME_CHECKUP_NOT_NOW, Toast.LENGTH_LONG).show();
            return;
        }
        showCheckupWarningDialog();
    }

    private void showCheckupWarningDialog() {
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.CHECK_UP_TITLE),
                getString(R.string.CHECK_UP_INTRO),
                getString(R.string.GEN_CONTINUE),
                AbWasherHomeCheckupWarningContinueClickListener.create(this),
                true);
    }

    private void showCheckupConfirmationDialog() {
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.CHECK_UP_TITLE),
                getString(R.string.NFC_CARE_CHECK_UP_EMPTY_DRUM_CONFIRMATION),
                getString(R.string.CHECK_UP_START),
                AbWasherHomeCheckupStartClickListener.create(this),
                true);
    }

    private void onCheckupSent() {
        // Expected end of the check-up: now plus its fixed duration, in milliseconds. The 1000L
        // literal makes the product a long, so a large duration cannot overflow an int.
        long duration = CheckupCommand.PROGRAM_DURATION_SECS * 1000L;
        Preferences.getInstance(this).setCheckupEndTime(new Date().getTime() + duration);
    }

    /**
     * When a check-up started from the app has ended, its result is shown; confirming resets the
     * check-up state on the washer.
     */
    private void updateCheckup() {
        Preferences preferences = Preferences.getInstance(this);
        // The report shows only when the washer says the check-up has ended and the stored end
        // time is not -2, the value that closeCheckupReport writes. Each ended check-up is
        // therefore reported once, until onCheckupSent stores a new end time.
        if (mWasher.getCheckupState() != Washer.CHECKUP_STATE_ENDED || preferences.getCheckupEndTime() == -2) {
            return;
        }
        if (mCheckupReportDialog != null && mCheckupReportDialog.isShowing()) return;
        // A KO self check-up result reads as not optimal; any other result reads as finished.
        String result = mWasher.getSelfCheckupResult() == Washer.SELF_CHECKUP_RESULT_KO
                ? getString(R.string.CNY_STATISTICS_MAINTENANCE_CELL_CHECKUP_STATE_NOT_OPTIMAL)
                : getString(R.string.CHECK_UP_FINISHED);
        // The dialog's button asks the washer to reset the check-up. The report closes on success
        // and on error alike, so a failed reset does not keep it on screen.
        mCheckupReportDialog = DialogHelper.showFullCheckupStatusDialog(this, result, view ->
                mWasher.resetFullCheckup(new ServiceListener<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody obj, boolean isLocal) {
                        runOnUiThread(() -> closeCheckupReport());
                    }

                    @Override
                    public void onError(String error, Integer errorCode, boolean isLocal) {
                        runOnUiThread(() -> closeCheckupReport());
                    }
                }));
    }

    private void closeCheckupReport() {
        Preferences preferences = Preferences.getInstance(this);
        // -2 stops updateCheckup from opening this report again, and the current time is stored as
        // the last self check-up.
        preferences.setCheckupEndTime(-2);
        preferences.setLastSelfCheckUp(new Date().getTime());
        if (mCheckupReportDialog != null) mCheckupReportDialog.dismiss();
        mCheckupReportDialog = null;
    }

    // ------------------------------------------------------------------ messages and errors

    /**
     * The newest message not yet dismissed is shown once; OK dismisses it.
     */
    private void checkForMessages() {
        ArrayList<CandyMessage> messages = mWasher.getUndismissedMessage();
        // An empty list clears mShownMessage, so a message that comes back later opens a dialog
        // again.
        if (messages.isEmpty()) {
            mShownMessage = null;
            return;
        }
        // The newest message is the last of the list. One equal to the message already shown is
        // skipped, so repeated status updates open a single dialog for it.
        CandyMessage message = messages.get(messages.size() - 1);
        if (message.equals(mShownMessage)) return;
        mShownMessage = message;
        // OK goes to onMessageOkClicked, which dismisses the message and may go on to the tumbling
        // question.
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.GEN_WASHER),
                message.getText(),
                getString(R.string.GEN_OK),
                AbWasherHomeMessageOkClickListener.create(this, message),
                false);
    }

    /**
     * The newest error not yet dismissed is shown once, with the way to the troubleshooting page.
     */
    public void showErrorIfNeeded(ArrayList<CandyWarning> errors) {
        // Null or an empty list clears the shown error. Otherwise the newest error is compared by
        // equals, as messages are, and the button opens troubleshooting for that warning.
        if (errors == null || errors.isEmpty()) {
            mShownError = null;
            return;
        }
        CandyWarning error = errors.get(errors.size() - 1);
        if (error.equals(mShownError)) return;
        mShownError = error;
        DialogHelper.showSingleActionCustomDialog(this, R.layout.custom_dialog,
                getString(R.string.GEN_ERROR),
                error.getCodeAndClaim(),
                getString(R.string.CNY_RESOLUTION_ACTION),
                AbWasherHomeErrorResolutionClickListener.create(this, error),
                true);
    }

    /**
     * At the end of a cycle the user is asked whether the drum should keep tumbling; with the
     * chatbot on, the chatbot asks.
     */
    private void showTumblingRequest() {
        // Nothing is asked when the washer reports no tumbling. A real chat pane asks in the
        // conversation; the menu grid falls through to the dialog, where yes sends the tumbling
        // command with no further confirmation.
        if (mWasher.getTumbling() == null) return;
        if (mAbChatBotFragment != null && !(mAbChatBotFragment instanceof AbNoChatBotFragment)) {
            mAbChatBotFragment.askForTumbling();
            return;
        }
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.WA_UNLOADING_TITLE),
                getString(R.string.WA_TUMBLING_MESSAGE),
                getString(R.string.GEN_YES),
                getString(R.string.GEN_NO),
                AbWasherHomeTumblingYesClickListener.create(this),
                null);
    }

    // ------------------------------------------------------------------ weather

    private void openDialogWithNoImprovement() {
        // The switch starts from the stored no-more-advice value, and each change is saved by
        // saveNoMoreWeatherAdvice. Cancel starts nothing, while wash anyway starts the cycle as it
        // is set.
        DialogHelper.showDoubleActionCustomWithSwitchDialog(this,
                getString(R.string.GEN_SUGGESTION),
                getString(R.string.WM_DELAY_SUGGESTION_RAINY_WITHOUT_IMPROVEMENT),
                getString(R.string.GEN_CANCEL),
                getString(R.string.WM_DELAY_WASH_ANYWAY),
                getString(R.string.GEN_SHOW_NOMORE),
                Preferences.getInstance(this).getBoolean(Preferences.NO_MORE_WEATHER_ADVICE),
                AbWasherHomeNoImprovementCancelClickListener.create(),
                AbWasherHomeWashAnywayClickListener.create(this),
                view -> saveNoMoreWeatherAdvice(view));
    }

    private void openDialogWithImprovement(int hours) {
        // The hour word follows the count: 1 gives "1 <hour>" and 3 gives "3 <hours>". Change time
        // adds these hours to the delay before the start, while continue starts at the time
        // already set.
        String hourWord = getString(hours == 1 ? R.string.DEL_HOUR : R.string.DEL_HOURS);
        String message = CandyStringUtility.internationalize(this,
                R.string.WM_DELAY_SUGGESTION_RAINY_WITH_IMPROVEMENT_FORMAT,
                new String[]{String.valueOf(hours), hourWord});
        DialogHelper.showDoubleActionCustomWithSwitchDialog(this,
                getString(R.string.GEN_SUGGESTION),
                message,
                getString(R.string.WM_DELAY_CHANGE_TIME),
                getString(R.string.GEN_CONTINUE),
                getString(R.string.GEN_SHOW_NOMORE),
                Preferences.getInstance(this).getBoolean(Preferences.NO_MORE_WEATHER_ADVICE),
                AbWasherHomeChangeTimeClickListener.create(this, hours),
                AbWasherHomeKeepTimeClickListener.create(this),
                view -> saveNoMoreWeatherAdvice(view));
    }

    private void saveNoMoreWeatherAdvice(View view) {
        // Only a CompoundButton, such as a switch or check box, has a checked state; any other
        // view saves nothing.
        if (view instanceof android.widget.CompoundButton) {
            Preferences.getInstance(this).set(Preferences.NO_MORE_WEATHER_ADVICE, ((android.widget.CompoundButton) view).isChecked());
        }
    }

    // ------------------------------------------------------------------ delay and zoom

    private void showDelayStartDialog() {
        // Phones open the delay activity and learn of the change in onActivityResult. Tablets show
        // the dialog fragment, whose listener updates the home directly.
        if (Utility.isPhone(this)) {
            startActivityForResult(new Intent(this, AbDelayStartActivity.class), DELAY_REQUEST_CODE);
        } else {
            AbStartDelayDialogFragment dialog = new AbStartDelayDialogFragment();
            dialog.setListener(AbWasherHomeDelayUpdateListener.create(this));
            dialog.show(getSupportFragmentManager(), "start_delay");
        }
    }

    /**
     * Shows the delay just set on the next washing command.
     */
    public void updateDelay() {
        // The start button is refreshed too, because a delay above zero switches it to the
        // weather-check path.
        showNextCommand(getNextCommand());
        toggleStart(mWasher.getStatus());
    }

    /**
     * Switches zoom on the next washing command.
     */
    public void toggleZoom() {
        Command command = getNextCommand();
        if (command == null) return;
        // The command is written back to the washer, so the switch is kept as the next washing
        // command. The button's selected state and the shown duration, zoomed or not, then follow
        // it.
        command.setZoom(!command.isZoom());
        mWasher.setWashingCycleCommand(command);
        updateZoomVisibility(mWasher.getStatus());
        showNextCommand(command);
    }

    // ------------------------------------------------------------------ panes

    public boolean isChatbotExpanded() {
        return mChatbotExpanded;
    }

    public void hideSettingsContainer(boolean hide) {
        // Also sets the expanded flag: hiding marks the chat expanded and showing marks it
        // collapsed, which lets updateUI manage the command buttons again.
        mChatbotExpanded = hide;
        mSettingsContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideCommandsButtons() {
        // Marks the chat expanded, so updateUI leaves the buttons hidden until
        // hideSettingsContainer(false) clears the flag.
        mChatbotExpanded = true;
        mCommandsContainer.setVisibility(View.GONE);
    }

    /**
     * With hideAll the command buttons make room for the chat; otherwise only those that fit the
     * washer's state are shown.
     */
    public void showNeededCommandsButtons(boolean hideAll) {
        if (hideAll) {
            mCommandsContainer.setVisibility(View.GONE);
            return;
        }
        mCommandsContainer.setVisibility(View.VISIBLE);
        // Uses the status of the last redraw, or the washer's own status before the first one.
        int status = mLastStatus != -1 ? mLastStatus : mWasher.getStatus();
        boolean running = status == CandyWasher.WasherStatusExecutionMode
                || status == CandyWasher.WasherStatusPauseMode;
        boolean delayed = status == CandyWasher.WasherStatusDelayExecutionMode;
        // For example, idle shows start, program and delay; running or paused shows stop and
        // pause; delayed shows stop only, since a delayed start has nothing to pause.
        mStartButton.setVisibility(running || delayed ? View.GONE : View.VISIBLE);
        mProgramButton.setVisibility(running || delayed ? View.GONE : View.VISIBLE);
        mDelayButton.setVisibility(running || delayed ? View.GONE : View.VISIBLE);
        mStopButton.setVisibility(running || delayed ? View.VISIBLE : View.GONE);
        mPauseButton.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    /**
     * Tablets choose the program type in the home; the list of that type then opens.
     */
    public void showTabbedFragment(int type) {
        // The side panel closes before the list opens. The next command's program name goes along,
        // or null without programs, and the result comes back as a program result that refreshes
        // the next command.
        if (mSideContainer != null) mSideContainer.setVisibility(View.GONE);
        Intent intent = new Intent(this, AbProgramTabbedActivity.class);
        Command command = getNextCommand();
        intent.putExtra("program", command != null ? command.getProgramName() : null);
        intent.putExtra("EXTRA_TYPE", type);
        startActivityForResult(intent, PROGRAM_REQUEST_CODE);
    }

    private void openProgramScreen() {
        // Tablets with drying washers first pick the program type in the side panel. Phones, and
        // washers without drying, open getProgramActivity, which subclasses can override.
        if (!Utility.isPhone(this) && mWasher.supportsDry()) {
            mSideContainer.setVisibility(View.VISIBLE);
            addFragment(new AbProgramTypeSelectionFragment(), R.id.ab_home_side_container);
        } else {
            startActivityForResult(new Intent(this, getProgramActivity()), PROGRAM_REQUEST_CODE);
        }
    }

    private void infoBianca() {
        // Four lines: the serial number in its localized format, the model, the interface type and
        // the IP address. A null value leaves its line empty.
        String info = CandyStringUtility.internationalize(this, R.string.AS_SERIAL_NUMBER, new String[]{mWasher.serialNumber != null ? mWasher.serialNumber : ""})
                + "\n" + (mWasher.model != null ? mWasher.model : "")
                + "\n" + (mWasher.interfaceType != null ? mWasher.interfaceType : "")
                + "\n" + (mWasher.getIpAddress() != null ? mWasher.getIpAddress() : "");
        new AlertDialog.Builder(this)
                .setTitle(R.string.WM_HOME_APPLIANCE_INFO)
                .setMessage(info)
                .setPositiveButton(R.string.GEN_OK, AbWasherHomeApplianceInfoOkClickListener.create())
                .show();
    }

    private void removeBianca() {
        // Removal is confirmed first; the confirm listener calls removeAppliance.
        DialogHelper.showDoubleActionCustomDialog(this,
                getString(R.string.REMOVE_FROM_SERVER_TITLE),
                getString(R.string.REMOVE_FROM_SERVER_BODY),
                getString(R.string.REMOVE_FROM_SERVER_BUTTON),
                getString(R.string.GEN_CANCEL),
                AbWasherHomeRemoveConfirmClickListener.create(this),
                null);
    }

    private void removeAppliance() {
        // A progress dialog covers the removal, and every outcome but the start closes it. Only a
        // completed removal leaves this screen, through updateDataAndGoHome. No connection or a
        // server failure shows a toast and keeps the home, and the demo case only closes the
        // dialog.
        final AlertDialog progress = DialogHelper.showProgressDialog(this);
        CandyApplianceBiancaRemover remover = new CandyApplianceBiancaRemover();
        remover.init(this, new CandyApplianceRemover.CandyApplianceRemoverInterface() {
            @Override
            public void onNoInternet() {
                runOnUiThread(() -> {
                    progress.dismiss();
                    Toast.makeText(AbWasherHomeActivity.this, R.string.CHECKCONN, Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onRemoveStarted() {
            }

            @Override
            public void onCantRemoveFromServer() {
                runOnUiThread(() -> {
                    progress.dismiss();
                    Toast.makeText(AbWasherHomeActivity.this, R.string.GEN_ERROR, Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onRemoveCompleted() {
                runOnUiThread(() -> {
                    progress.dismiss();
                    CandyApplianceRemover.updateDataAndGoHome(AbWasherHomeActivity.this);
                });
            }

            @Override
            public void onIsDemo() {
                runOnUiThread(() -> progress.dismiss());
            }
        });
        // Started after init, so the callbacks are already in place when the removal begins.
        remover.startRemove(mWasher.uid);
    }

    private void showInfoDialog() {
        AbInfoDialogFragment dialog = new AbInfoDialogFragment();
        dialog.setListener(AbWasherHomeInfoItemClickListener.create(this));
        dialog.show(getSupportFragmentManager(), "info");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWasher == null) return;
        // Statistics returns a maintenance action. A check-up goes through checkup's usual busy
        // check and dialogs, and a maintenance command is sent only after the confirm dialog
        // (false). Program and delay results refresh the next command and the start button.
        if (requestCode == STATISTICS_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            Object action = data.getExtras().getSerializable(AbStatsMaintenanceFragment.EXTRA_MAINTENANCE_ACTION);
            if (action == AbStatsMaintenanceFragment.MaintenanceAction.CHECKUP) {
                checkup();
            } else if (action == AbStatsMaintenanceFragment.MaintenanceAction.MAINTENANCE) {
                toggleCommands(Command.getMaintenanceCommand(this, mWasher), false);
            }
        } else if (requestCode == PROGRAM_REQUEST_CODE || requestCode == DELAY_REQUEST_CODE) {
            updateDelay();
        }
    }

    // ------------------------------------------------------------------ listener bodies

    /**
     * OK on a washer message: it is dismissed, and at the end of a cycle tumbling is offered.
     */
    static void onMessageOkClicked(AbWasherHomeActivity activity, CandyMessage message, View view) {
        // Both washer calls run before the tumbling question; the message's own displayTumbling
        // flag alone decides whether it is asked.
        activity.mWasher.dismissMessage(message);
        activity.mWasher.removeDismissedMessages();
        if (message.displayTumbling) {
            activity.showTumblingRequest();
        }
    }

    static void onCheckupStartClicked(AbWasherHomeActivity activity, View view) {
        // No dialog here: the warning and the empty-drum confirmation already served as
        // confirmation.
        activity.mPendingCommand = new CheckupCommand(activity, activity.mWasher);
        activity.sendPendingCommand();
    }

    static void onPauseDialogOkClicked(View view) {
        // Only closes the explanation.
    }

    static void onCheckupWarningContinueClicked(AbWasherHomeActivity activity, View view) {
        activity.showCheckupConfirmationDialog();
    }

    /**
     * Program button.
     */
    static void onProgramButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.openProgramScreen();
    }

    /**
     * Favourites button: the chosen favourite becomes the next washing command.
     */
    static void onFavouritesButtonClicked(AbWasherHomeActivity activity, View view) {
        // When the home comes back to the front, onResume shows the washer's next washing command
        // again.
        activity.startActivityForResult(new Intent(activity, AbFavouritesMostUsedActivity.class), AbFavouritesMostUsedActivity.REQUEST_CODE);
    }

    /**
     * Statistics button: the screen shows the statistics read when the home came to the front; a
     * maintenance or check-up chosen there comes back as the result.
     */
    static void onStatisticsButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.startActivityForResult(new Intent(activity, AbStatisticsActivity.class), STATISTICS_REQUEST_CODE);
    }

    static void onSettingsButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.startActivity(new Intent(activity, AbSettingsActivity.class));
    }

    static void onReminderButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.startActivity(new Intent(activity, AbWasherReminderActivity.class));
    }

    /**
     * Delay button.
     */
    static void onDelayButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.showDelayStartDialog();
    }

    /**
     * Check-up button.
     */
    static void onCheckupButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.checkup();
    }

    /**
     * Info button.
     */
    static void onInfoButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.showInfoDialog();
    }

    /**
     * Pane toggle: shows or hides the settings buttons.
     */
    static void onSettingsToggleClicked(AbWasherHomeActivity activity, View view) {
        // Only flips visibility; unlike hideSettingsContainer it leaves mChatbotExpanded
        // unchanged.
        activity.mSettingsContainer.setVisibility(activity.mSettingsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    static void onCommandConfirmClicked(AbWasherHomeActivity activity, View view) {
        activity.sendPendingCommand();
    }

    static void onCommandCancelClicked(View view) {
        // Cancel: the command is not sent.
    }

    static void onStopConfirmClicked(AbWasherHomeActivity activity, View view) {
        // The status at the moment of the tap picks the stop type: a washer in delayed execution
        // gets the delayed variant of StopCommand.
        boolean delayed = activity.mWasher.getStatus() == CandyWasher.WasherStatusDelayExecutionMode;
        activity.mPendingCommand = new StopCommand(activity, delayed, activity.mWasher);
        activity.sendPendingCommand();
    }

    static void onGoodNightContinueClicked(AbWasherHomeActivity activity, View view) {
        // The shared command listener redraws the screen when the reset succeeds, and shows a
        // toast when it fails.
        activity.mWasher.resetGoodNight(activity.getCommandListener());
    }

    static void onZoomButtonClicked(AbWasherHomeActivity activity, View view) {
        // While the zoom info may still be shown, the dialog explains zoom and its listener acts.
        // Otherwise a tap switches zoom directly.
        if (Preferences.getInstance(activity).isZoomInfoShowable()) {
            AbZoomDialogFragment dialog = new AbZoomDialogFragment();
            dialog.setListener(AbWasherHomeZoomActionClickListener.create(activity));
            dialog.show(activity.getSupportFragmentManager(), "zoom");
        } else {
            activity.toggleZoom();
        }
    }

    static void onInfoItemClicked(AbWasherHomeActivity activity, int i) {
        // Only the info and remove items act; any other index does nothing.
        if (i == AbInfoDialogFragment.ITEM_INFO) {
            activity.infoBianca();
        } else if (i == AbInfoDialogFragment.ITEM_REMOVE) {
            activity.removeBianca();
        }
    }

    static void onApplianceInfoOkClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    static void onRemoveConfirmClicked(AbWasherHomeActivity activity, View view) {
        activity.removeAppliance();
    }

    static void onErrorResolutionClicked(AbWasherHomeActivity activity, CandyWarning warning, View view) {
        Intent intent = new Intent(activity, AbTroubleShootingActivity.class);
        intent.putExtra(AbTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, warning);
        activity.startActivity(intent);
    }

    static void onTumblingYesClicked(AbWasherHomeActivity activity, View view) {
        // Sent as confirmed, since the yes in the tumbling dialog already was the confirmation.
        activity.toggleCommands(Command.getTumblingCommand(activity), true);
    }

    /**
     * Start button, washer ready and no delay set.
     */
    static void onStartButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.startWashing();
    }

    /**
     * Start button while a stop is still being taken by the washer.
     */
    static void onStartButtonNotReadyClicked(AbWasherHomeActivity activity, View view) {
        Toast.makeText(activity, R.string.GEN_WAIT, Toast.LENGTH_SHORT).show();
    }

    /**
     * Start button with a delay set: the weather at the end of the cycle is checked first.
     */
    static void onStartButtonWithDelayClicked(AbWasherHomeActivity activity, View view) {
        activity.startWashingWithWeatherCheck();
    }

    /**
     * Start button during a check-up.
     */
    static void onStartButtonDuringCheckupClicked(AbWasherHomeActivity activity, View view) {
        Toast.makeText(activity, R.string.WM_HOME_CHECKUP_NOT_NOW, Toast.LENGTH_LONG).show();
    }

    static void onStopButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.stopWashing();
    }

    /**
     * Pause button while paused.
     */
    static void onResumeButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.resumePause();
    }

    /**
     * Pause button while running.
     */
    static void onPauseButtonClicked(AbWasherHomeActivity activity, View view) {
        activity.pause();
    }

    static void onNoImprovementCancelClicked(View view) {
        // Cancel: nothing starts.
    }

    static void onWashAnywayClicked(AbWasherHomeActivity activity, View view) {
        // Starts the cycle as set, without another weather check.
        activity.startWashing();
    }

    /**
     * Change time: the suggested hours are added to the delay (two half-hour units each).
     */
    static void onChangeTimeClicked(AbWasherHomeActivity activity, int hours, View view) {
        Command command = activity.getNextCommand();
        if (command == null) return;
        // Two half-hour units per suggested hour. For example, delay 4 (2 hours) plus a 3-hour
        // suggestion gives 4 + 6 = 10 units, and the washer's delay becomes 10 × 30 = 300 minutes.
        // startWashing then sends the command without a second weather check.
        command.delay += hours * 2;
        activity.mWasher.delay = command.delay * 30;
        activity.startWashing();
    }

    static void onKeepTimeClicked(AbWasherHomeActivity activity, View view) {
        // Keeps the delay as set and starts.
        activity.startWashing();
    }
}
