/*
 * Models a networked dishwasher. It creates the status, command and statistics services in bootUp,
 * and every polling and sending method depends on them. Status is polled through a chain of
 * handler callbacks, where each response schedules the next request: every 15 s on a local network
 * and every 30 s otherwise. Each command send shares the mPollingPausedWaitingForRemoteCommand
 * flag with the polling loop, so a remote send halts polling for 90 s. Downloadable programs
 * arrive through the download callbacks, are stored through DataPersistence and are cached lazily
 * in three fields. The held washing-cycle command can be saved as JSON and rebuilt from it.
 */
package it.pelralix.core.nautilus.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDTDownloadProgramManager;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.hnautilus.model.command.HNautilusBuzzerCommand;
import it.pelralix.core.hnautilus.model.command.HNautilusLastCycleCommand;
import it.pelralix.core.hnautilus.model.command.NautilusOpenDoorCommand;
import it.pelralix.core.hnautilus.model.command.NautilusSetHardnessWasherCommand;
import it.pelralix.core.interfaces.CandyDTProgramsDownloadInterface;
import it.pelralix.core.managers.CandyDownloadableProgramsManager;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nautilus.interfaces.NextWashingCommandListener;
import it.pelralix.core.nautilus.interfaces.StatisticsListener;
import it.pelralix.core.nautilus.manager.DataPersistence;
import it.pelralix.core.nautilus.manager.StatisticsManager;
import it.pelralix.core.nautilus.model.command.CheckupCommand;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.model.command.ResetCheckupCommand;
import it.pelralix.core.nautilus.model.command.RetrieveDataCommand;
import it.pelralix.core.nautilus.model.command.StartCommand;
import it.pelralix.core.nautilus.model.command.StopCommand;
import it.pelralix.core.nautilus.model.command.UpdateDataCommand;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.services.CommandService;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.services.status.StatusService;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the program download callbacks because bootUp passes this object to the downloadable
 * programs manager as both the appliance and the listener.
 */
public class DishWasher extends CandyDishWasher implements CandyDTProgramsDownloadInterface {
    public static final int CHECKUP_STATE_EXECUTION = 1;
    public static final int CHECKUP_STATE_ENDED = 2;
    public static final int WasherStatusNoState = 0;
    public static final int WasherStatusResetMode = 1;
    public static final int WasherStatusSelectionMode = 2;
    public static final int WasherStatusExecutionMode = 3;
    public static final int WasherStatusPauseMode = 4;
    public static final int WasherStatusEndMode = 5;
    public static final int WasherStatusErrorMode = 6;
    public static final int WasherPhaseGnPause = 9;
    public static final int WasherStatusDelayExecutionMode = 99;
    /**
     * Compared with the inherited readMissed counter in the error path of retrieveStatus. The
     * appliance is treated as lost only once readMissed exceeds 3, so at 4 or more.
     */
    protected final int READ_MISSABLE = 3;
    /**
     * After a remote command succeeds, polling stays paused for 90 * 1000 = 90000 ms before
     * onRemoteCommandSent's runnable restarts it.
     */
    protected final int REMOTE_COMMAND_STATUS_UPDATE_INTERVAL_SECONDS = 90;
    /**
     * Local poll period: 15 * 1000 = 15000 ms between a response and the next request.
     */
    private final int LOCAL_STATUS_UPDATE_INTERVAL_SECONDS = 15;
    /**
     * Remote poll period: 30 * 1000 = 30000 ms, used whenever isLocalNetwork reports false.
     */
    private final int REMOTE_STATUS_UPDATE_INTERVAL_SECONDS = 30;
    protected StatusService mStatusService;
    protected CommandService mCommandService;
    protected StatisticsManager mStatisticsManager;
    protected Command mWashingCycleCommand;
    protected Command mEditingWashingCycleCommand;
    /**
     * True while a remote command is in flight or inside its 90 s quiet window. Every send method
     * sets it off the local network, and onRemoteCommandFailed or the delayed runnable clears it.
     * retrieveStatus, checkPresence, startMonitoring and onLocationChanged all return early while
     * it is set.
     */
    protected boolean mPollingPausedWaitingForRemoteCommand = false;
    protected int mCheckupState;
    protected int mSelfCheckupResult;
    protected int mLanguage;
    protected int mExtraDose;
    protected int mDisplayTestOn;
    /**
     * Read by getCurrentDownloadableProgramName; only a value that starts with "D" can resolve to
     * a downloadable program.
     */
    protected String mRecipeId = null;
    protected int mProgramCode;
    protected ConsumableLevel mConsumableLevel;
    /**
     * Handler and runnable for the delayed resume after a remote command. They are kept so that a
     * later send or a failure can cancel the resume still pending.
     */
    private Handler mRemoteCommandSentHandler;
    private Runnable mRemoteCommandSentRunnable;
    /**
     * The most recently scheduled poll. scheduleNextStatusUpdate replaces both fields on every
     * cycle, so stopMonitoring can cancel only the latest one.
     */
    private Handler mStatusHandler;
    private Runnable mStatusRunnable;
    private int mSteam;
    private NextWashingCommandListener mWashingCommandListener;
    /**
     * Keyed "D_" plus the program's position string, for example "D_0" for the first downloaded
     * program. The key must match the recipe ids used in commands and in serialized parameters.
     */
    private HashMap<String, WasherDTDownloadableProgram> mRecipedIDToDownloadableProgramsMap = new HashMap<String, WasherDTDownloadableProgram>();
    /**
     * Filled from index 0 of the array loaded from DataPersistence; index 1 fills the area map
     * below.
     */
    private ArrayList<String> mDownloadableProgramAreaKeys = new ArrayList<String>();
    private HashMap<String, ArrayList<WasherDTDownloadableProgram>> mAreaToDownloadableProgramsMap = new HashMap<String, ArrayList<WasherDTDownloadableProgram>>();
    private Runnable mReadyToStartRunnable;
    /**
     * Starts true; runDelayForNextStart lowers it for 90 s.
     */
    private boolean mReadyToStart = true;
    private boolean mSupportsAutodose;

    /**
     * Only the consumable level is prepared here; the services stay null until bootUp, and the
     * setters and listener methods check for that.
     */
    public DishWasher(Context ctx) {
        super(ctx);
        mConsumableLevel = new ConsumableLevel();
    }

    /**
     * Returns the first WasherType whose type string equals productType, ignoring case, so
     * "Red_Devil_TFT" gives RED_DEVIL_TFT. An unknown string gives NONE, and so does a null
     * productType or a null modelId, which is otherwise ignored.
     */
    @Contract("null, _ -> null; !null, null -> null")
    public static WasherType getType(String productType, String modelId) {
        if (productType == null || modelId == null) {
            return WasherType.NONE;
        }

        for (WasherType type : WasherType.values()) {
            if (productType.equalsIgnoreCase(type.type)) {
                return type;
            }
        }
        return WasherType.NONE;
    }

    /**
     * Before bootUp creates the statistics manager, the listener is silently dropped and is not
     * attached later.
     */
    public void registerStatisticsListener(StatisticsListener statisticsListener) {
        if (mStatisticsManager != null)
            mStatisticsManager.setStatisticsListener(statisticsListener);
    }

    public void deregisterStatisticsListener() {
        if (mStatisticsManager != null)
            mStatisticsManager.setStatisticsListener(null);
    }

    /**
     * A single slot: a new registration replaces the previous listener. setWashingCycleCommand is
     * the only caller that notifies it.
     */
    public void registerCommandUpdatesListener(NextWashingCommandListener commandListener) {
        mWashingCommandListener = commandListener;
    }

    public void deregisterCommandUpdatesListener() {
        mWashingCommandListener = null;
    }

    /**
     * Null until bootUp has created the statistics manager.
     */
    public Statistics getStatistics() {
        return mStatisticsManager != null ? mStatisticsManager.getStatistics() : null;
    }

    public void refreshStatistics() {
        if (mStatisticsManager != null)
            mStatisticsManager.refreshStatistics();
    }

    /**
     * Does nothing; status arrives through the retrieveStatus polling chain.
     */
    @Override
    public void requestStatus() {
    }

    /**
     * retrieveStatus makes the first request at once and passes the interval on, so each response
     * schedules the next request. The network check runs only here, so a network change needs a
     * stop and start, as onLocationChanged does.
     */
    @Override
    public void startMonitoring() {
        if (!mPollingPausedWaitingForRemoteCommand) {
            if (CandyNetworkUtility.isLocalNetwork(ctx)) {
                retrieveStatus(LOCAL_STATUS_UPDATE_INTERVAL_SECONDS * 1000);
            } else {
                retrieveStatus(REMOTE_STATUS_UPDATE_INTERVAL_SECONDS * 1000);
            }
        }
    }

    /**
     * Same as startMonitoring, plus a statistics refresh that only runs once bootUp has created
     * the manager.
     */
    @Override
    public void startMonitoringAfterFound() {
        startMonitoring();
        if (mStatisticsManager != null) {
            mStatisticsManager.refreshStatisticsAfterBootUp();
        }
    }

    /**
     * Removes only the pending runnable. A request already in flight is not cancelled, and its
     * callback still schedules another poll unless the remote-command pause is set by then.
     */
    @Override
    public void stopMonitoring() {
        if (mStatusHandler != null && mStatusRunnable != null)
            mStatusHandler.removeCallbacks(mStatusRunnable);
    }

    /**
     * In demo mode the first two stored error entries are shown as warnings and no programs are
     * downloaded. Otherwise the program download starts before the services exist. The presence
     * check then runs 5 s later on the handler's thread.
     */
    @Override
    public void bootUp() {
        if (CandyApplication.isDemo(ctx)) {
            String language = CandyStringUtility.getErrorLanguage(ctx);
            // Only "zh-Hans" is lowercased, to "zh-hans", before the error lookup; every other
            // language string is passed as returned.
            if (language.equals("zh-Hans")) {
                language = language.toLowerCase();
            }

            ArrayList<CandyErrorCodeEntry> entries = Persistence.getAllErrors(this.getType(), language, ctx);
            // Requires at least two entries; with exactly one stored error, no warning is set.
            if (entries.size() > 1) {
                setError(new CandyWarning(entries.get(0)));
                setError(new CandyWarning(entries.get(1)));
            }
        }
        if (!CandyApplication.isDemo(ctx)) {
            CandyDownloadableProgramsManager.sharedManager().downloadWasherDownloadablePrograms(this, this);
        }
        // The services take the address and key current at this moment; later changes reach them
        // through setIpAddress and setEncryptionKey.
        mStatusService = new StatusService(ctx, getIpAddress(), getEncryptionKey());
        mCommandService = new CommandService(ctx, getIpAddress(), getEncryptionKey());
        mStatisticsManager = StatisticsManager.init(ctx, getIpAddress(), getEncryptionKey());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler binds to the looper of the thread running this runnable,
                // which is the thread behind handler. The 5000 ms delay therefore also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Demo mode counts as present at once, a local network starts a local
                        // search, and any other network goes through the remote presence request.
                        if (CandyApplication.isDemo(ctx)) {
                            onApplianceIsPresent();
                        } else if (CandyNetworkUtility.isLocalNetwork(ctx)) {
                            searchApplianceLocal();
                        } else {
                            checkAppliancePresence();
                        }
                    }
                }, 5000);
            }
        });
    }

    /**
     * The "command" field holds an '&'-separated parameter string. A program is chosen from it in
     * three steps: a RecipeId that names a cached downloadable program, else the built-in program
     * named by PrNm when both PrNm and SLevTgt are present. Failing both, a plain
     * non-washing-cycle Command is built.
     */
    @Override
    public void onStatusForwardToCandySuccess(JSONObject response) {
        if (response != null && !response.isNull("command")) {
            try {
                String command = response.getString("command");
                Utility.logMessage("[fromserver]", "from server  >> " + command, ctx);
                HashMap<String, String> commandMap = parameterStringAsMap(command);

                Program program = null;
                // Only a RecipeId that starts with "D" and is present in the cache, such as "D_2",
                // yields a program here; any other value gives null.
                WasherDTDownloadableProgram downloadableProgram = getDownloadableProgramWithRecipeId(commandMap.get("RecipeId"));

                if (downloadableProgram != null) {
                    program = new Program(downloadableProgram, ctx);
                } else {

                    Integer recipeType = null;
                    Integer recipeLevel = null;

                    if (commandMap.get("PrNm") != null) {
                        recipeType = Integer.parseInt(commandMap.get("PrNm"));
                    }

                    // SLevTgt must be present and numeric, but only PrNm picks the program. For
                    // example, PrNm=5 with SLevTgt=2 looks up the program named "5".
                    if (commandMap.get("SLevTgt") != null) {
                        recipeLevel = Integer.parseInt(commandMap.get("SLevTgt"));
                    }

                    if (recipeType != null && recipeLevel != null) {
                        // If no program has that name, getProgram returns null and the next line
                        // throws a NullPointerException, which the catch below absorbs without
                        // sending.
                        CandyDishWasherProgram dishWasherProgram = getProgram(String.valueOf(recipeType));
                        dishWasherProgram.appliance = this;
                        program = new Program(dishWasherProgram, ctx);
                    }
                }

                Command remoteCommand;
                if (program != null) {
                    remoteCommand = new Command(program, ctx);
                } else {
                    remoteCommand = new Command(ctx, this);
                    remoteCommand.isWashingCycle = false;
                }

                remoteCommand.appliance = this;
                // Parameters are applied before the flags are tested, because the reset, checkup
                // and stop flags are set by this call.
                remoteCommand.updateWithParametersString(command);

                // Reset wins over a checkup start, which wins over stop. A stop whose parameters
                // include PrNm is built with delay set to true.
                if (remoteCommand.reset) {
                    remoteCommand = new ResetCheckupCommand(ctx, this);
                } else if (remoteCommand.serverCheckupStartCommand) {
                    remoteCommand = new CheckupCommand(ctx, this);
                } else if (remoteCommand.stop) {
                    Integer recipeType = commandMap.get("PrNm") != null ? Integer.parseInt(commandMap.get("PrNm")) : null;
                    boolean delay = recipeType != null;
                    remoteCommand = new StopCommand(ctx, delay, this);
                }

                // The variable's static type is Command, so this always reaches the Command
                // overload of sendCommand, even when the object is a StopCommand,
                // ResetCheckupCommand or CheckupCommand. Without a listener, only this object's
                // own success and failure handling runs.
                sendCommand(remoteCommand, null);
            } catch (JSONException | NullPointerException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void forwardStatus(JSONObject jsonObject) {
        // Needs bootUp to have created the status service; the service reports back through this
        // object.
        mStatusService.handleStatusResponse(jsonObject, this);
    }

    /**
     * Shows "searching" first, so the status stays visible while checkPresence waits for its
     * response or returns early during a pause.
     */
    @Override
    public void checkAppliancePresence() {
        Utility.logMessage("StatusService", "checkAppliancePresence(XX)", ctx);
        setApplianceStatus("appliance.status.searching");
        checkPresence();
    }

    /**
     * Reached from the local error path of checkPresence, so on a local network the search simply
     * starts again. Off it, a new remote presence request is made.
     */
    @Override
    public void onApplianceIsNotPresent() {
        if (CandyNetworkUtility.isLocalNetwork(ctx)) {
            searchApplianceLocal();
        } else {
            checkAppliancePresence();
        }
    }

    /**
     * Monitoring restarts so the poll interval follows the new network type. It is skipped while a
     * remote command pause is active, and for dishwasher objects that were never booted (the data
     * manager builds them from the appliance list and the reachability notifies them too).
     */
    @Override
    public void onLocationChanged(String currentLocation) {
        if (!mPollingPausedWaitingForRemoteCommand && mStatusService != null) {
            stopMonitoring();
            startMonitoring();
        }
    }

    /**
     * Before bootUp the address is only stored by the superclass; the services read it when bootUp
     * creates them.
     */
    @Override
    public void setIpAddress(String ip) {
        super.setIpAddress(ip);
        if (mStatusService != null) {
            mStatusService.setAddress(getIpAddress());
        }
        if (mCommandService != null) {
            mCommandService.setAddress(getIpAddress());
        }
        if (mStatisticsManager != null) {
            mStatisticsManager.setAddress(getIpAddress());
        }
    }

    /**
     * Mirrors setIpAddress: the key reaches each service that already exists and is picked up by
     * the others at creation.
     */
    @Override
    public void setEncryptionKey(String encryptionKey) {
        super.setEncryptionKey(encryptionKey);
        if (mStatusService != null) {
            mStatusService.setEncryptionKey(encryptionKey);
        }
        if (mCommandService != null) {
            mCommandService.setEncryptionKey(encryptionKey);
        }
        if (mStatisticsManager != null) {
            mStatisticsManager.setEncryptionKey(encryptionKey);
        }
    }

    /**
     * A '&'-separated pair with no value maps to null. Only the text between the first and second
     * '=' is kept as the value, and a repeated key keeps its last value.
     */
    private HashMap<String, String> parameterStringAsMap(String parametersString) {
        String[] params = parametersString.split("&");
        HashMap<String, String> map = new HashMap<>();

        // For "PrNm=3&Opt=&Delay" this yields PrNm to "3", Opt to null and Delay to null.
        // String.split drops the trailing empty string, so "Opt=" splits to one element.
        for (int i = 0; i < params.length; i++) {
            String p[] = params[i].split("=");
            map.put(p[0], p.length > 1 ? p[1] : null);
        }
        return map;
    }

    /**
     * A null interval makes a one-shot read that schedules nothing; the send methods use it after
     * a local command while regular polling carries on. A non-null interval keeps the chain going.
     */
    public void retrieveStatus(final Integer pollingIntervalMillis) {
        if (CandyApplication.isDemo(ctx)) return;
        synchronized (this) {
            if (mPollingPausedWaitingForRemoteCommand) {
                return;
            }
        }

        mStatusService.getStatus(uid, new ServiceListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, boolean local) {
                // Rechecked in the callback because a command may have started the pause while
                // this request was in flight. Nothing is then scheduled, and the delayed resume
                // runnable restarts monitoring instead.
                synchronized (DishWasher.this) {
                    if (mPollingPausedWaitingForRemoteCommand) {
                        return;
                    }
                }

                // The next poll is queued before the response is processed, so a failure while
                // handling this status does not end the chain.
                if (pollingIntervalMillis != null) {
                    scheduleNextStatusUpdate(pollingIntervalMillis);
                }

                onStatusRequestSuccess(response);
                // The fill-ratio listener receives only responses that did not come over the local
                // network.
                if (!local)
                    mStatusService.getFillRatioListener().onSuccess(response, local);

                Log.e(DishWasher.class.getSimpleName(), "readMissed -> " + readMissed);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                onStatusRequestFailed(new Throwable(error));

                // The next poll is scheduled before the loss check. If applianceLost runs, its
                // stopMonitoring removes that runnable again, so polling does not continue while
                // the appliance is being searched for.
                if (pollingIntervalMillis != null) {
                    scheduleNextStatusUpdate(pollingIntervalMillis);
                }
                Log.e(DishWasher.class.getSimpleName(), "readMissed -> " + readMissed);
                if (readMissed > READ_MISSABLE) {
                    applianceLost();
                }
            }
        });
    }

    /**
     * While a remote-command pause is active this returns without a result, and the status stays
     * "searching". A local success reports presence with the response, and a remote success goes
     * to the remote presence handler.
     */
    private void checkPresence() {
        if (CandyApplication.isDemo(ctx)) {
            onApplianceIsPresent();
            return;
        }
        synchronized (this) {
            if (mPollingPausedWaitingForRemoteCommand) {
                return;
            }
        }

        mStatusService.getStatus(uid, new ServiceListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, boolean local) {
                if (local) {
                    onApplianceIsPresent(response);
                } else {
                    onRemotePresenceCheckSuccess(response);
                }
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                // A local failure restarts the search through onApplianceIsNotPresent. A remote
                // failure only sets "notfound" and schedules no retry here.
                if (local) {
                    onApplianceIsNotPresent();
                } else {
                    setApplianceStatus("appliance.status.notfound");
                }
            }
        });
    }

    /**
     * Called from retrieveStatus once more than 3 reads have been missed. It stops the poll chain
     * and falls back to the presence check, which decides how monitoring resumes.
     */
    protected void applianceLost() {
        Utility.logMessage(DishWasher.class.getSimpleName(), getType() + " lost. searching... ", ctx);
        setApplianceStatus("appliance.status.searching");

        stopMonitoring();
        checkAppliancePresence();
    }

    /**
     * The Handler binds to the looper of the calling thread. Both fields are overwritten, so any
     * earlier runnable can no longer be reached by stopMonitoring.
     */
    private void scheduleNextStatusUpdate(final Integer interval) {
        mStatusHandler = new Handler();
        mStatusRunnable = new Runnable() {
            @Override
            public void run() {
                retrieveStatus(interval);
            }
        };

        mStatusHandler.postDelayed(mStatusRunnable, interval);
    }

    /**
     * Sets each message's flag to whether it equals the argument, so dismissing one message undoes
     * any earlier dismissal of another.
     */
    public void dismissMessage(CandyMessage message) {
        for (CandyMessage candyMessage : this.messages) {
            candyMessage.dismissed = candyMessage.equals(message);
        }
    }

    public void removeDismissedMessages() {
        // Walks backwards so that removing index i does not shift the messages still to be
        // visited.
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).dismissed) {
                messages.remove(i);
            }
        }
    }

    @Override
    public void onStatusRequestSuccess(JSONObject status) {
        super.onStatusRequestSuccess(status);
        Log.d(DishWasher.class.getSimpleName(), "CHECKUP STATUS -> " + mCheckupState);
    }

    @Override
    protected void updateWithStatus(CandyApplianceStatus status) {
        super.updateWithStatus(status);
    }

    /**
     * The argument must be a Command, or the cast throws. A start command marks the appliance
     * active, copies steam and sets a delay only when it is above 0. Any other command marks it
     * inactive.
     */
    @Override
    public void updateWithCommand(CandyCommand command) {
        Command cmd = (Command) command;
        if (command.start) {
            this.active = true;
            this.mSteam = cmd.getSteam();
            if (command.delay > 0) {
                this.setDelay(command.delay);
            }
        } else {
            this.active = false;
        }
        // Program duration is in minutes and remainingTime in seconds: a 120-minute program gives
        // 7200.
        this.remainingTime = cmd.getProgramDuration() * 60;
        this.shouldHideETA = 0;
    }

    @Override
    public CandyDishWasherProgram currentProgram() {
        // Programs are matched by name, so the numeric program field is turned to text first; for
        // example, 4 looks up the program named "4".
        return getProgram(String.valueOf(this.program));
    }

    @Override
    public void enqueueCommand(CandyCommand command) {

    }

    /**
     * Returns a map with exactly four keys: name, bitmask, image and description.
     */
    @Override
    protected HashMap<String, Object> getHashOption(String optionName, int optionBitMask, String image, String description) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("name", optionName);
        option.put("bitmask", optionBitMask);
        option.put("image", image);
        option.put("description", description);

        return option;

    }

    /**
     * Each flag defaults to "0" when the status lacks it or holds null, so a missing flag
     * contributes a zero bit.
     */
    @Override
    public void updateLastBitmask(CandyApplianceStatus status) {
        String extraDry = "0", treinPuliCas = "0", eco = "0", odOpt = "0", mCarico = "0";
        if (status.isNotNull("ExtraDry")) {
            extraDry = CandyStringUtility.stringValue(status.get("ExtraDry"));
        }
        
        if (status.isNotNull("TreinUno")) {
            treinPuliCas = CandyStringUtility.stringValue(status.get("TreinUno"));
        }

        if (status.isNotNull("Eco")) {
            eco = CandyStringUtility.stringValue(status.get("Eco"));
        }

        if (status.isNotNull("MetaCarico")) {
            mCarico = CandyStringUtility.stringValue(status.get("MetaCarico"));
        }

        if (status.isNotNull("OpenDoorOpt")) {
            odOpt = CandyStringUtility.stringValue(status.get("OpenDoorOpt"));
        }
        // binary flags concatenated: OpenDoorOpt, TreinUno, Eco, MetaCarico, ExtraDry
        String bitmaskString = odOpt +
                treinPuliCas +
                eco +
                mCarico +
                extraDry;

        // Each value must be a single "0" or "1", or the base-2 parse throws or shifts the bits.
        // For example OpenDoorOpt=1, TreinUno=0, Eco=1, MetaCarico=0, ExtraDry=1 gives "10101",
        // which is 21.
        lastBitmask = Integer.parseInt(bitmaskString, 2);
    }

    /**
     * An id outside 1 to 9, such as "0" or "12", is replaced by "1". The method then returns the
     * first id in the manager's list that names a known program, or null if none does.
     */
    public CandyDishWasherProgram getProgramWithParentId(String parentId) {
        if (Utility.parseInt(parentId) < 1 || Utility.parseInt(parentId) > 9) parentId = "1";
        if (parentId.equalsIgnoreCase("0")) {
            return null;
        }

        for (String programId : CandyDTDownloadProgramManager.getProgramDownloadWithParentId(parentId)) {
            CandyDishWasherProgram program = getProgramWithName(programId);

            if (program != null) return program;
        }

        return null;
    }

    /**
     * Case-insensitive name match over the sorted programs. The first match wins and null means no
     * match. Callers pass program numbers as text, such as "5".
     */
    public CandyDishWasherProgram getProgram(String selectorString) {
        for (CandyProgram candyProgram : getSortedProgram()) {
            CandyDishWasherProgram dishWasherProgram = (CandyDishWasherProgram) candyProgram;
            if (dishWasherProgram.name.equalsIgnoreCase(selectorString)) {
                return dishWasherProgram;
            }
        }
        return null;
    }

    /**
     * Only washing-cycle commands are saved. The stored text comes from mWashingCycleCommand,
     * which each send method set to this command beforehand, and is keyed by the program's
     * selector position. A failed serialization saves nothing.
     */
    protected void saveLastSentCommand(Command command) {
        if (command.isWashingCycle) {
            String serializedCommand = getCurrentCommandSerialized();
            if (serializedCommand != null) {
                Persistence.updateLastProgramForAppliance(command.getProgram().selectorPosition, serializedCommand, this, this.ctx);
            }
        }
    }

    /**
     * Returns this object's mWashingCycleCommand after the load call; null means no washing-cycle
     * command is held.
     */
    public Command getLastSavedCommand(DishWasher dishWasher, Context applicationContext) {
        DataPersistence.loadLastWasherCommand(dishWasher, applicationContext);
        return mWashingCycleCommand;

    }

    /**
     * Shared by every send method. Off the local network the pause is raised before the request,
     * so no poll overlaps the command, and a washing-cycle command is stored even if the send
     * later fails. On success, a local send does a one-shot status read and a remote one starts
     * the 90 s pause; the command is then saved and the caller's listener runs last.
     */
    public void sendCommand(final StopCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }

    /**
     * Same flow as the StopCommand overload, but the request goes to the given URL.
     */
    public void sendCommand(String url, final UpdateDataCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(url, new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }

    /**
     * Same flow as the UpdateDataCommand overload, sending to the given URL.
     */
    public void sendCommand(String url, final RetrieveDataCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(url, new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }

    /**
     * Used by onStatusForwardToCandySuccess and resetFullCheckup. Any object typed as Command ends
     * up here, whatever its runtime class.
     */
    public void sendCommand(final Command command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }

    /**
     * Same pause, store, send and save flow as the other overloads.
     */
    public void sendCommand(final HNautilusBuzzerCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }


    /**
     * Same flow as the other overloads.
     */
    public void sendCommand(final HNautilusLastCycleCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }
    
    /**
     * Same flow as the other overloads.
     */
    public void sendCommand(final NautilusOpenDoorCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }

    public void sendAutodose(final Command command, final ServiceListener<ResponseBody> listener) {
    }

    /**
     * A failed command ends a remote-command pause at once, so polling and presence checks resume.
     */
    protected void onRemoteCommandFailed() {
        boolean wasPaused;
        synchronized (this) {
            wasPaused = mPollingPausedWaitingForRemoteCommand;
            mPollingPausedWaitingForRemoteCommand = false;
        }
        // Only an active pause triggers a restart. The pending resume runnable is removed first,
        // or it would call startMonitoring a second time when its 90 s ran out.
        if (wasPaused) {
            if (mRemoteCommandSentHandler != null && mRemoteCommandSentRunnable != null) {
                mRemoteCommandSentHandler.removeCallbacks(mRemoteCommandSentRunnable);
            }
            stopMonitoring();
            startMonitoring();
        }
    }

    /**
     * Polling stops, and any earlier resume timer is replaced so the latest command gets the full
     * 90 s. With two commands 60 s apart, polling resumes 150 s after the first.
     */
    protected void onRemoteCommandSent() {
        stopMonitoring();

        if (mRemoteCommandSentHandler != null && mRemoteCommandSentRunnable != null) {
            mRemoteCommandSentHandler.removeCallbacks(mRemoteCommandSentRunnable);
        }

        mRemoteCommandSentHandler = new Handler();
        mRemoteCommandSentRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag is cleared under the lock before startMonitoring, which returns early
                // while the flag is still set, and which picks the interval for the current
                // network.
                synchronized (DishWasher.this) {
                    mPollingPausedWaitingForRemoteCommand = false;
                }
                startMonitoring();
            }
        };

        mRemoteCommandSentHandler.postDelayed(mRemoteCommandSentRunnable, REMOTE_COMMAND_STATUS_UPDATE_INTERVAL_SECONDS * 1000);
    }

    @Override
    public void startUpdatesEnabler() {
    }

    @Override
    public void stopUpdatesEnabler() {

    }

    public boolean supportsDry() {
        return false;
    }

    /**
     * The ResetCheckupCommand is passed as such, so it takes the Command overload's flow like any
     * command built in onStatusForwardToCandySuccess.
     */
    public void resetFullCheckup(ServiceListener<ResponseBody> listener) {
        sendCommand(new ResetCheckupCommand(ctx, this), listener);
    }

    /**
     * Null unless mRecipeId names a cached downloadable program; the name comes back localized for
     * the given context.
     */
    public String getCurrentDownloadableProgramName(Context context) {
        WasherDTDownloadableProgram currentProgram = getDownloadableProgramWithRecipeId(mRecipeId);
        if (currentProgram != null) {
            return CandyStringUtility.localizedPrograName(currentProgram.name, context);
        } else {
            return null;
        }
    }

    /**
     * Ids that do not start with "D" never reach the map. An empty cache triggers a load first, so
     * "D_3" finds the program stored at position 3, and "D3" misses because keys use "D_".
     */
    private WasherDTDownloadableProgram getDownloadableProgramWithRecipeId(String recipeId) {
        if (recipeId != null && !recipeId.equals("") && recipeId.startsWith("D")) {
            if (mRecipedIDToDownloadableProgramsMap.size() == 0) {
                loadDownloadableProgramsFromDB();
            }
            return mRecipedIDToDownloadableProgramsMap.get(recipeId);
        }

        return null;
    }

    /**
     * HashMap.values() is a live view, so a later reload that clears and refills the map changes
     * what callers hold. Its order is unspecified.
     */
    public Collection<WasherDTDownloadableProgram> getAllDownloadablePrograms() {
        if (mRecipedIDToDownloadableProgramsMap.size() == 0) {
            loadDownloadableProgramsFromDB();
        }

        return mRecipedIDToDownloadableProgramsMap.values();
    }

    /**
     * The loaded array holds area keys at index 0, the area map at index 1 and the program list at
     * index 2. In demo mode the "washer" set replaces the one for productType.
     */
    private void loadDownloadableProgramsFromDB() {
        Object[] downloadableProgramsObj = DataPersistence.loadDownloadablePrograms(productType, ctx);
        if (CandyApplication.isDemo(ctx)) {
            downloadableProgramsObj = DataPersistence.loadDownloadablePrograms("washer", ctx);
        }
        List<WasherDTDownloadableProgram> downloadablePrograms = (List<WasherDTDownloadableProgram>) downloadableProgramsObj[2];
        // Cleared first so programs that are no longer stored disappear. A repeated position keeps
        // the last program loaded.
        mRecipedIDToDownloadableProgramsMap.clear();
        for (int i = 0; i < downloadablePrograms.size(); i++) {
            WasherDTDownloadableProgram program = downloadablePrograms.get(i);
            final String key = "D_" + program.position;
            mRecipedIDToDownloadableProgramsMap.put(key, program);
        }

        mDownloadableProgramAreaKeys = (ArrayList<String>) downloadableProgramsObj[0];
        mAreaToDownloadableProgramsMap = (HashMap<String, ArrayList<WasherDTDownloadableProgram>>) downloadableProgramsObj[1];
    }

    @Override
    public void onProgramsDownloadedDT(List<CandyDTStorableProgram> result, String model, String applianceType, final Runnable finishRunnable) {

    }

    /**
     * Stored programs for the type are cleared, then each is saved with its list index as
     * position, so the third becomes "2" and is found as "D_2". The cache is rebuilt on the timer
     * thread rather than on the handler's thread, 200 ms after the call.
     */
    @Override
    public void onProgramsDownloaded(final List<WasherDTDownloadableProgram> result, final String applianceType, final Runnable finishRunnable) {
        // persist on a timer thread, then post the callback to the handler
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                DataPersistence.clearDownloadablePrograms(applianceType, ctx);
                for (int i = 0; i < result.size(); i++) {
                    WasherDTDownloadableProgram program = result.get(i);
                    program.position = String.valueOf(i);
                    DataPersistence.saveDownloadablePrograms(ctx, program, applianceType);
                }
                loadDownloadableProgramsFromDB();

                if (finishRunnable != null) {
                    handler.post(finishRunnable);
                }
            }
        }, 200L);
    }

    /**
     * The finish runnable is posted on failure too, so the caller's completion step runs either
     * way; the cached programs are left as they were.
     */
    @Override
    public void onProgramsDownloadFail(Throwable t, String applianceType, Runnable finishRunnable) {
        Log.e(getClass().getSimpleName(), "Failed to download bianca downloadable programs");

        if (finishRunnable != null) {
            handler.post(finishRunnable);
        }
    }

    /**
     * With nothing stored, the keys stay empty and every call repeats the load.
     */
    public ArrayList<String> getDownloadableProgramAreaKeys() {
        if (mDownloadableProgramAreaKeys.size() == 0) {
            loadDownloadableProgramsFromDB();
        }
        return mDownloadableProgramAreaKeys;
    }

    /**
     * Returns the field itself, which a later load replaces with a new object, so a reference
     * taken earlier can go stale.
     */
    public HashMap<String, ArrayList<WasherDTDownloadableProgram>> getAreaToDownloadableProgramsMap() {
        if (mAreaToDownloadableProgramsMap.size() == 0) {
            loadDownloadableProgramsFromDB();
        }
        return mAreaToDownloadableProgramsMap;
    }

    /**
     * A single runnable is reused. Removing the pending one restarts the 90 s window from the
     * latest call: calls at 0 s and 30 s make it ready again at 120 s.
     */
    public void runDelayForNextStart() {
        mReadyToStart = false;
        if (mReadyToStartRunnable != null) {
            handler.removeCallbacks(mReadyToStartRunnable);
        } else {
            mReadyToStartRunnable = new Runnable() {
                @Override
                public void run() {
                    mReadyToStart = true;
                }
            };
        }

        handler.postDelayed(mReadyToStartRunnable, 90 * 1000); // 90 seconds
    }

    public boolean isReadyToStart() {
        return mReadyToStart;
    }

    /**
     * Also set by updateWithCommand whenever a start command is applied.
     */
    public int getSteam() {
        return mSteam;
    }

    public void setSteam(int steam) {
        this.mSteam = steam;
    }

    /**
     * If no command is held, a default is built from the first sorted program. The sorted program
     * list must not be empty.
     */
    public Command getWashingCycleCommand() {
        if (mWashingCycleCommand == null) {
            Program program = new Program((CandyDishWasherProgram) getSortedProgram().get(0), ctx);
            mWashingCycleCommand = new Command(program, ctx);
        }
        return mWashingCycleCommand;
    }

    /**
     * A command whose isWashingCycle is false is ignored, and the listener hears only about
     * commands actually stored.
     */
    public void setWashingCycleCommand(Command washingCycleCommand) {
        if (washingCycleCommand.isWashingCycle) {
            mWashingCycleCommand = washingCycleCommand;
            if (mWashingCommandListener != null) {
                mWashingCommandListener.onCommandUpdated(washingCycleCommand);
            }
        }
    }

    /**
     * Builds a StartCommand only when no command is held; otherwise it returns whatever is held,
     * which may be a plain Command.
     */
    public Command getStartWashingCycleCommand() {
        if (mWashingCycleCommand == null) {
            Program program = new Program((CandyDishWasherProgram) getSortedProgram().get(0), ctx);
            mWashingCycleCommand = new StartCommand(program, ctx);
        }
        return mWashingCycleCommand;
    }

    public Command getEditingWashingCycleCommand() {
        return mEditingWashingCycleCommand;
    }

    /**
     * Kept apart from mWashingCycleCommand, so edits do not change the command that is saved or
     * sent.
     */
    public void setEditingWashingCycleCommand(Command command) {
        mEditingWashingCycleCommand = command;
    }

    /**
     * Writes the same keys that initWashingCycleCommandWithSerializedParameters reads back, and
     * marks the source as a downloadable or a built-in program. Returns null when no command is
     * held or a put fails.
     */
    public String getCurrentCommandSerialized() {
        if (mWashingCycleCommand == null) {
            return null;
        }

        JSONObject params = new JSONObject();
        try {
            params.put(CandyWasherProgram.PARAM_OPTS, mWashingCycleCommand.optionMask);
            params.put(CandyWasherProgram.PARAM_PROG_ZOOM, mWashingCycleCommand.isZoom());
            params.put(CandyWasherProgram.PARAM_PROG_POSITION, mWashingCycleCommand.position);
            params.put(CandyWasherProgram.PARAM_PROG_STEAM, mWashingCycleCommand.getSteam());
            params.put(CandyWasherProgram.PARAM_PROG_DRY, mWashingCycleCommand.getDry());
            params.put(CandyWasherProgram.PARAM_PROG_SEL, mWashingCycleCommand.selectorPosition);
            if (mWashingCycleCommand.isDownloadableProgram()) {
                params.put(CandyWasherProgram.PARAM_SOURCE, CandyWasherProgram.TYPE_DOWNLOAD);
            } else {
                params.put(CandyWasherProgram.PARAM_SOURCE, CandyWasherProgram.TYPE_FLANGIA);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return params.toString();
    }

    /**
     * A downloadable source is looked up as "D_" plus position, so position 2 gives "D_2". Any
     * other source is looked up by the selector position as a program name. Delay is always reset
     * to 0.
     */
    public void initWashingCycleCommandWithSerializedParameters(JSONObject params) {
        try {
            boolean isDownloadable = params.getString(CandyWasherProgram.PARAM_SOURCE).equalsIgnoreCase(CandyWasherProgram.TYPE_DOWNLOAD);
            int position = params.getInt(CandyWasherProgram.PARAM_PROG_POSITION);
            int selectorPosition = params.getInt(CandyWasherProgram.PARAM_PROG_SEL);
            // PARAM_SOIL may be absent, and its value is never used. A missing key above throws
            // before mWashingCycleCommand is touched, which leaves the previous command in place.
            params.optInt(CandyWasherProgram.PARAM_SOIL);

            Program program;
            // DOWNLOADABLE PROGRAM
            if (isDownloadable) {
                WasherDTDownloadableProgram downloadableProgram = getDownloadableProgramWithRecipeId("D_" + position);
                program = new Program(downloadableProgram, ctx);
            } else {
                CandyDishWasherProgram dishWasherProgram = getProgram(String.valueOf(selectorPosition));
                program = new Program(dishWasherProgram, ctx);
            }

            mWashingCycleCommand = new Command(program, ctx);
            // Set explicitly so that saveLastSentCommand and setWashingCycleCommand treat the
            // rebuilt command as a washing cycle.
            mWashingCycleCommand.isWashingCycle = true;

            mWashingCycleCommand.optionMask = params.getInt(CandyWasherProgram.PARAM_OPTS);
            mWashingCycleCommand.setZoom(params.getBoolean(CandyWasherProgram.PARAM_PROG_ZOOM));
            mWashingCycleCommand.delay = 0;
            mWashingCycleCommand.position = position;
            mWashingCycleCommand.setSteam(params.getInt(CandyWasherProgram.PARAM_PROG_STEAM));
            mWashingCycleCommand.setDry(params.getInt(CandyWasherProgram.PARAM_PROG_DRY));
            mWashingCycleCommand.selectorPosition = selectorPosition;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSelfCheckupResult() {
        return mSelfCheckupResult;
    }

    public int getCheckupState() {
        return mCheckupState;
    }

    public void sendWaterHardness(final NautilusSetHardnessWasherCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }
        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean local) {
                updateWithCommand(command);
                if (local) {
                    retrieveStatus(null);
                } else {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                if (listener != null) listener.onSuccess(response, local);
            }

            @Override
            public void onError(String error, Integer errorCode, boolean local) {
                Log.d(DishWasher.class.getSimpleName(), "isLocal: " + local + "\nsendCommand error -> \n" + error);
                onRemoteCommandFailed();
                if (listener != null) listener.onError(error, errorCode, local);
            }
        }, command);
    }

    public boolean supportsAutodose() {
        return mSupportsAutodose;
    }

    public void setSupportsAutodose(boolean supportsAutodose) {
        mSupportsAutodose = supportsAutodose;
    }

    public ConsumableLevel getConsumableLevel() {
        return mConsumableLevel;
    }

    public int getProgramCode() {
        return mProgramCode;
    }

    /**
     * interfaceType must be non-null. An interface containing "LED", in any case, gets 6 ranges
     * and any other gets 8. Index for index, these match getUseSalt, getDeutchHardnessDegrees and
     * getHardnessDegreesEvaluation, which have the same lengths per interface.
     */
    public String[] getFrenchHardnessDegrees() {
        if (interfaceType.toUpperCase().contains("LED"))
            return new String[]{"0-5", "6-15", "16-30", "31-45", "46-60", "61-90"};
        else
            return new String[]{"0-5", "6-10", "11-20", "21-30", "31-40", "41-50", "51-60", "61-90"};
    }

    /**
     * The first entry is No and every later one is Yes, matching the hardness ranges by index;
     * "0-5" French pairs with No. The parameter hides the ctx field.
     */
    public String[] getUseSalt(Context ctx) {
        if (interfaceType.toUpperCase().contains("LED"))
            return new String[]{CandyStringUtility.internationalize(ctx, R.string.GEN_NO), CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES),
                    CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES)};
        else
            return new String[]{CandyStringUtility.internationalize(ctx, R.string.GEN_NO), CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES),
                    CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES),
                    CandyStringUtility.internationalize(ctx, R.string.GEN_YES), CandyStringUtility.internationalize(ctx, R.string.GEN_YES)};
    }

    /**
     * German ranges with the same LED and non-LED lengths, 6 and 8, as the French list, so "0-3"
     * lines up with "0-5".
     */
    public String[] getDeutchHardnessDegrees() {
        if (interfaceType.toUpperCase().contains("LED"))
            return new String[]{"0-3", "4-9", "10-16", "17-25", "26-33", "34-50"};
        else
            return new String[]{"0-3", "4-6", "7-11", "12-16", "17-22", "23-27", "28-33", "34-50"};
    }

    /**
     * Labels run from softest to hardest. The 8-entry list adds an extremely soft and an extremely
     * hard label at its two ends.
     */
    public String[] getHardnessDegreesEvaluation(Context context) {
        if (interfaceType.toUpperCase().contains("LED"))
            return new String[]
                    {
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_VERY_SOFT),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_SOFT),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_MEDIUM_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_DISCREETLY_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_VERY_HARD)
                    };
        else
            return new String[]
                    {
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_EXTREMELY_SOFT),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_VERY_SOFT),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_SOFT),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_MEDIUM_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_DISCREETLY_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_VERY_HARD),
                            context.getString(R.string.DW_CARE_DOSE_SETTINGS_EXTREMELY_HARD)
                    };
    }

    /**
     * Returns null for a null or empty name, and loads the cache first when the area map is empty.
     * The break leaves only the inner loop, so if two areas hold the same name, the match in the
     * area iterated last wins, in HashMap order.
     */
    public WasherDTDownloadableProgram getDownloadableProgramWithName(String programName) {
        if (TextUtils.isEmpty(programName))
            return null;
        WasherDTDownloadableProgram program = null;
        if (mAreaToDownloadableProgramsMap.size() == 0) {
            loadDownloadableProgramsFromDB();
        }

        for (Map.Entry<String, ArrayList<WasherDTDownloadableProgram>> entry : mAreaToDownloadableProgramsMap.entrySet()) {
            for (WasherDTDownloadableProgram programDownloadable : entry.getValue()) {
                if (programDownloadable.name.equalsIgnoreCase(programName)) {
                    program = programDownloadable;
                    break;
                }

            }

        }
        return program;
    }

    /**
     * getType compares each type string with the product type, ignoring case. NONE's string also
     * serves as the fallback when nothing matches.
     */
    public enum WasherType {
        BIANCA("bianca"),
        RED_DEVIL_AXI("red_devil_axi"),
        RED_DEVIL_AXI_AD("red_devil_axi_ad"),
        RED_DEVIL_TFT("red_devil_tft"),
        RED_DEVIL_TFT_AD("red_devil_tft_ad"),
        NONE("NO_WASHER_PRESENT");

        public String type;

        WasherType(String type) {
            this.type = type;
        }
    }
}
