/*
 * Models one networked appliance: it finds the appliance, polls its status and sends it commands,
 * choosing on each call between the local network and a remote server through
 * CandyNetworkUtility.isLocalNetwork. A presence check runs locally or remotely; a failed local
 * check falls back to a UDP search by MAC address that records the found IP, and every successful
 * path ends in setApplianceStatus(FOUND) plus monitoring through CandyApplianceTimer. Commands
 * leave a queue one at a time; the sanity timer and the skipUpdates flag hold off status polling
 * until a delayed UpdateEnabler clears the flag. Results arrive through the connection,
 * reachability and UDP callback methods, update warnings, messages and energy level, and are
 * passed on to the registered delegate lists.
 */
package it.pelralix.core.models.appliances;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.models.PelraLixNotification;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.connectionmanager.CandyReachabilityStatusChangeInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.connectionmanager.Constants;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyErrorDataManager;
import it.pelralix.core.energy.datamanager.CandyEnergyDataManager;
import it.pelralix.core.interfaces.CandyApplianceCheckPresenceInterface;
import it.pelralix.core.interfaces.CandyApplianceEnergyInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.udpdiscovery.ApplianceInfo;
import it.pelralix.core.udpdiscovery.CandyUDPHandler;
import it.pelralix.core.udpdiscovery.CandyUDPInterface;
import it.pelralix.core.udpdiscovery.CandyUDPListener;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for every appliance type: subclasses must supply applyFirstStatus and
 * getEnergyLevel, and the base versions of getType, getStatusKey, getReadStatusUrl and
 * enqueueCommand return null, an empty URL or do nothing. Implementing the callback interfaces
 * lets ConnectionManager, CandyReachability and CandyUDPHandler report straight back to this
 * instance.
 */
public abstract class CandyAppliance implements CandyReachabilityStatusChangeInterface, CandyApplianceConnectionInterface, CandyApplianceCheckPresenceInterface, CandyUDPInterface, Serializable {
    /**
     * Values kept in the connectivity field; isDual compares connectivity against DUAL ignoring
     * case.
     */
    public static final String NFC = "nfc";
    public static final String WIFI = "wifi";
    public static final String DUAL = "dual";

    public static final String WIFIBLE = "wifible";

    public static final String NONE = "none";

    /**
     * Product type names; productType starts as CANDY_APPLIANCE_BLANK, and onCommandSendSuccessful
     * compares getType() with the dishwasher and washer values to pick which favourites timestamp
     * to update.
     */
    public static final String CANDY_APPLIANCE_BLANK = "blank";
    public static final String CANDY_APPLIANCE_COOKTOP = "hob";
    public static final String CANDY_APPLIANCE_HOOD = "hood";
    public static final String CANDY_APPLIANCE_MW_OVEN = "microwave";
    public static final String CANDY_APPLIANCE_OVEN = "oven";
    public static final String CANDY_APPLIANCE_WASHER = "washer";
    public static final String CANDY_APPLIANCE_WASHER_DRYER = "washer_dryer";
    public static final String CANDY_APPLIANCE_WASHER_DRYER_NFC = "washer_dryer";
    public static final String CANDY_APPLIANCE_WASHER_FAT = "washer_fat";
    public static final String CANDY_APPLIANCE_FRIDGE = "fridge";
    public static final String CANDY_APPLIANCE_TUMBLE_DRYER= "tumble_dryer";
    public static final String CANDY_APPLIANCE_CHEST_FREEZER = "chest_freezer";
    public static final String CANDY_APPLIANCE_DISHWASHER = "dishwasher";
    public static final String CANDY_APPLIANCE_DISHWASHER_NFC = "dishwasher";
    public static final String CANDY_APPLIANCE_WASHER_NFC = "washer-nfc";
    public static final String CANDY_APPLIANCE_VACUUM_CLEANER = "vacuum_cleaner";

    public static final String TEMP_DEGREES_SYMBOL = "\u00b0";


    /**
     * Values passed to setApplianceStatus; NOT_FOUND and UKNOWN set offline, SEARCHING sets
     * searching, and any value other than FOUND reports an energy level of 0.
     */
    public static final String APPLIANCE_STATUS_UKNOWN = "appliance.status.unknown";
    public static final String APPLIANCE_STATUS_NOT_FOUND = "appliance.status.notfound";
    public static final String APPLIANCE_STATUS_SEARCHING = "appliance.status.searching";
    public static final String APPLIANCE_STATUS_FOUND = "appliance.status.found";

    public String interfaceType;
    public boolean plusPromo;
    public boolean active;

    /**
     * consente di rinunciare eventualmente all'update degli stati sugli appliance
     */
    public volatile boolean skipUpdates;

    /*COSTANTI*/
    public int brand = 0;
    public String productType = CANDY_APPLIANCE_BLANK;
    /*tempo di polling remoto*/
    public final static int POLLING_DELAY_REMOTE = 5000;
    public final static int POLLING_DELAY = 1000;

    // tempi di inibizione degli aggiornamenti dopo un comando
    public static final int POLLING_RATE_INIB_LOCAL = 15000;
    public static final int POLLING_RATE_INIB_REMOTE = 70000;


    /**
     * variabili globali del singolo appliance
     */
    public String uid;

    public String macAddress;
    private String ipAddress;
    /**
     * Takes the first eight characters of serialNumber, so a serial "1234567890ABCDEF" gives
     * "12345678"; a null or shorter serial gives an empty string.
     */
    public String productCode(){
        if(serialNumber != null && serialNumber.length() >= 8){
            return serialNumber.substring(0, 8);
        }
        else return "";
    };
    public String serialNumber;
    public String purchaseDate;
    public String model;
    public String secureEncryptionKey;
    public String connectivity;
    public String security;
    public ArrayList<CandyMessage> messages = new ArrayList<CandyMessage>();
    public ArrayList<CandyWarning> errors = new ArrayList<CandyWarning>();
    /**
     * Stays -1 until a successful start command records the started program's position or selector
     * position.
     */
    public int last_program = -1;
    /**
     * Latest value given to setApplianceStatus; registerFoundStatusDelegate sends it at once to
     * each new delegate.
     */
    public String previousApplianceStatus = CandyAppliance.APPLIANCE_STATUS_UKNOWN;
    public String ssid = null;
    public String ssid_password = null;
    public String writeCommandsURL;
    public boolean readonly;
    public String last_program_params;
    public boolean searching;
    /**
     * Starts true and is recomputed on each non-null setApplianceStatus call.
     */
    public boolean offline = true;
    /**
     * Set by pause and read by resume, which only restarts monitoring when it is true.
     */
    private boolean paused;

    /*
    registered controllers for delegation
     */
    protected ArrayList<CandyApplianceStatusUpdateInterface> registeredStatusDelegates = new ArrayList<CandyApplianceStatusUpdateInterface>();
    /**
     * Commands delegates are iterated over a copy, so one may deregister from inside its callback.
     */
    protected ArrayList<CandyApplianceCommandsExecutionInterface> registeredCommandsDelegates = new ArrayList<CandyApplianceCommandsExecutionInterface>();
    protected ArrayList<CandyApplianceFoundStatusInterface> registeredApplianceFoundStatusDelegates = new ArrayList<CandyApplianceFoundStatusInterface>();
    protected ArrayList<CandyApplianceEnergyInterface> registeredApplianceEnergyDelegates = new ArrayList<CandyApplianceEnergyInterface>();

    /**
     * Passed with local presence checks and status requests, and written to storage in encrypted
     * form by getInsertMap.
     */
    private String encryptionKey;
    public ArrayList<CandyProgram> programs;

    private static final String HOME_LOCATION = "home";
    private static final String OUTODOOR_LOCATION = "outdoor";
    private static final String UNKNOWN_LOCATION = "unknown";

    /*
    CONNECTIVITY BUSINESS
    */
    protected Context ctx;
    protected ConnectionManager connectionManager;

    String location = UNKNOWN_LOCATION;

    /**
     * Created lazily by startSanityTimer; stopSanityTimer cancels it and sets it to null, because
     * a cancelled java.util.Timer cannot take new tasks.
     */
    private Timer sanityTimer;
    /**
     * While true, elaborateCommandsInQueue sends nothing; it is set when a command is taken from
     * the queue and cleared by SanityTaskTimer or stopSanityTimer.
     */
    protected boolean sanityCheckActive;

    /**
     * Bound to the main looper, so every Runnable posted here, including delegate callbacks and
     * queue draining, runs on the UI thread.
     */
    protected Handler handler;
    private CandyUDPHandler udpHandler;

    CandyApplianceTimer applianceTimer = null;
    private CandyUDPListener udpListener;

    /**
     * One-shot timer that clears skipUpdates; replaced on every restart since a cancelled Timer
     * cannot be reused.
     */
    protected Timer updatesEnabler;
    private Timer monitoringTimer;

    /* utilizzati per la gestione di ripetizioni comandi */

    protected static final String TAG_COMMAND_QUEUE = "";
    /**
     * FIFO of commands waiting to go out; pop removes the head, and elaborateCommandsInQueue takes
     * one command per call.
     */
    protected ArrayDeque<CandyCommand> pendingCommands;
    /**
     * One-shot flag consumed by the next send result: a failure also drops the next queued
     * command, a success delays the next drain by 5000 ms.
     */
    protected boolean skipNextCommandIfFails;
    /**
     * Volatile because SanityTaskTimer reads it on the timer thread; while true, the sanity period
     * keeps blocking the queue.
     */
    public volatile boolean needToWakeup;
    /**
     * Count of consecutive failed status reads; each successful read, presence or discovery resets
     * it to 0.
     */
    protected int readMissed;
    /**
     * Last energy level reported to delegates; starting at -1 makes the first real reading differ
     * and trigger a notification.
     */
    private int previousEnergyLevel = -1;
    /**
     * Random per instance and used only to tag IP log lines, so two instances for the same
     * appliance can be told apart in the logs.
     */
    private String uniqueID = UUID.randomUUID().toString();


    public static final int READ_MISSABLE = 3;


    /**
     * Parses param_serialized as a JSON object and reads key: a string value goes through
     * CandyStringUtility.intValue, any other value through getInt, so {"t":180} gives 180. A null
     * input, a missing or JSON-null key, or a parse error returns 0, so callers cannot tell 0 from
     * absent.
     */
    protected static int getJsonParam(String param_serialized, String key){
        if(param_serialized != null){
            try {
                JSONObject obj = new JSONObject(param_serialized);
                if(!obj.isNull(key)){
                    Object ob = obj.opt(key);
                    if(ob instanceof String){
                        return CandyStringUtility.intValue(obj.getString(key));
                    }
                    else {
                        return obj.getInt(key);
                    }
                }
            } catch ( JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Case-insensitive substring test: model "ABC123X" with target "abc123" is compatible, and a
     * null on either side is not.
     */
    public static boolean compatibleAppliance(String model, String target_model){

        if(model == null){
            return false;
        }

        if(target_model == null){
            return false;
        }

        if(model.toLowerCase().contains(target_model.toLowerCase())){
            return true;
        }

        return false;

    }

    /**
     * Null-safe form of the instance isDual.
     */
    public static boolean isDual(CandyAppliance app){
        return (app != null) && app.isDual();
    }

    /**
     * Returns null here; onCommandSendSuccessful calls equals on this value when a program starts,
     * so a type that starts programs needs a non-null result.
     */
    public String getType(){
        return null;
    }

    /**
     * Registers this instance with CandyReachability, so connectivity and location changes reach
     * it until terminate deregisters it.
     */
    public CandyAppliance(Context ctx){
        // Keeps the application context instead of an Activity, so the stored context stays valid
        // when the screen that built the appliance goes away.
        if(ctx instanceof Activity){
            this.ctx = ctx.getApplicationContext();
        }
        else {
            this.ctx = ctx;
        }

        pendingCommands = new ArrayDeque<CandyCommand>();
        skipNextCommandIfFails = false;
        connectionManager = new ConnectionManager(this);
        // The handler must exist before initApplianceTimer, which posts through it.
        handler = new Handler(Looper.getMainLooper());
        initApplianceTimer();
        CandyReachability.getInstance(ctx).registerForNotification(this);

    }

    /**
     * applianceTimer is created asynchronously on the main thread. Until that post runs it is
     * null, and startMonitoring, stopMonitoring and pause would throw a NullPointerException;
     * onLocationChanged therefore posts its start behind it.
     */
    protected void initApplianceTimer(){
        handler.post( new Runnable() {
            @Override
            public void run() {
                applianceTimer = new CandyApplianceTimer(CandyAppliance.this, CandyAppliance.this.ctx);
            }
        });
    }

    /**
     * Looks up the entry for the decimal text of errCode in tableName under the app's error
     * language and wraps it in a CandyWarning; with no entry the result is null.
     */
    protected CandyWarning getWarningForErrorCode(int errCode, String tableName){
        CandyWarning warn = null;

        String eCode = "" + errCode;
        String lng = CandyStringUtility.getErrorLanguage(ctx);
        // The error tables are looked up with the lowercase tag "zh-hans", while other language
        // codes are passed unchanged.
        if(lng.equals("zh-Hans")){
            lng = lng.toLowerCase();
        }

        CandyErrorCodeEntry entry = CandyErrorDataManager.getInstance(ctx).getErrorEntry(eCode, tableName, lng);
        if(entry != null){
            warn = new CandyWarning(entry);
        }

        return  warn;
    }



    public boolean isDual(){
        return connectivity != null && connectivity.equalsIgnoreCase(DUAL);
    }


    /**
     * Replaces programs with a new list built in input order; an entry that is not a JSON object
     * is skipped after a stack trace, so the list can be shorter than the array.
     */
    public void importPrograms(JSONArray programsIncoming, String cyclePrefs, String lang, String build){
        int len = programsIncoming.length();
        programs = new ArrayList<CandyProgram>(len);
        for (int i=0; i< len; i++){
            try {
                JSONObject jProgram = programsIncoming.getJSONObject(i);
                CandyProgram prg = CandyProgram.instaceWith(jProgram, cyclePrefs, lang, build);
                programs.add(prg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds named parameters for a stored appliance record; each value passes through
     * CandyStringUtility.normalize, and plusPromo becomes the text "true" or "false".
     */
    public Map<String, String> getInsertMap(){

        HashMap<String, String> ret = new HashMap<>();

        ret.put(":id", CandyStringUtility.normalize(uid));
        ret.put(":mac", CandyStringUtility.normalize(macAddress));
        ret.put(":type", CandyStringUtility.normalize(productType));
        ret.put(":sixteendigit_code", CandyStringUtility.normalize(this.serialNumber));
        ret.put(":purchase_date", CandyStringUtility.normalize(purchaseDate));
        ret.put(":ip", CandyStringUtility.normalize(ipAddress));
        ret.put(":model", CandyStringUtility.normalize(model));
        ret.put(":connectivity", CandyStringUtility.normalize(connectivity));
        ret.put(":plus_one_promo", "" + (plusPromo ? "true" : "false"));
        // Each secret starts as its plain field value and is replaced by the encrypted form only
        // when encrypt returns without throwing.
        String encryptedSsid = ssid;
        String encryptedSsidPassword = ssid_password;
        String encryptedKey = encryptionKey;
        try {
            encryptedSsid = CandyCacheDataManager.getInstance(ctx).encrypt(this.ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            encryptedSsidPassword = CandyCacheDataManager.getInstance(ctx).encrypt(this.ssid_password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            encryptedKey = CandyCacheDataManager.getInstance(ctx).encrypt(encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ret.put(":ssid", CandyStringUtility.normalize(encryptedSsid));
        ret.put(":ssid_password", CandyStringUtility.normalize(encryptedSsidPassword));
        ret.put(":encryption_key", CandyStringUtility.normalize(encryptedKey));
        ret.put(":security", CandyStringUtility.normalize(security + ""));
        ret.put(":interface_type", CandyStringUtility.normalize(interfaceType));
        // The same encrypted key is written under both ":encryption_key" and ":encripted_key".
        ret.put(":encripted_key", CandyStringUtility.normalize(encryptedKey));

        return  ret;
    };

    public void startMonitoring(){
        applianceTimer.startMonitoring();
    }

    public void startMonitoringAfterFound(){
        applianceTimer.startMonitoringAfterApplianceFound();
    }

    public void stopMonitoring(){
        applianceTimer.stopMonitoring();
    }

    /**
     * Waits 5000 ms and then runs checkAppliancePresence on the main thread.
     */
    public void bootUp(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Created inside the posted Runnable, so the no-argument Handler binds to the main
                // looper of the thread running it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAppliancePresence();
                    }
                }, 5000);
            }
        });

    }

    /**
     * Needs applianceTimer to exist, since stopMonitoring calls it directly.
     */
    public void pause(){
        paused = true;
        stopMonitoring();
    }

    /**
     * Nothing in this class sets paused back to false, so once pause has run, every later resume
     * restarts monitoring.
     */
    public void resume(){
        if(paused){
            startMonitoring();
        }
    }


    public HashMap<String, String> getSettingsInfo(){
        HashMap<String, String> mp = new HashMap<String, String>();
        mp.put("id", CandyStringUtility.normalize(uid));
        mp.put("model", CandyStringUtility.normalize(model));
        mp.put("type", CandyStringUtility.normalize(productType));
        mp.put("date", CandyStringUtility.normalize(purchaseDate));
        mp.put("serial", CandyStringUtility.normalize(serialNumber));
        return mp;
    }


    /**
     * The contains check keeps each delegate (by equals) in the list once, so it gets one callback
     * per event.
     */
    public void registerStatusDelegate(CandyApplianceStatusUpdateInterface obj){
        if(!registeredStatusDelegates.contains(obj)) {
            registeredStatusDelegates.add(obj);
        }
    }

    public void deregisterStatusDelegate(CandyApplianceStatusUpdateInterface obj){
        if(registeredStatusDelegates.contains(obj)){
            registeredStatusDelegates.remove(obj);
        }
    }



    public void registerCommandsExecutionDelegate(CandyApplianceCommandsExecutionInterface obj){
        if(!registeredCommandsDelegates.contains(obj)) {
            registeredCommandsDelegates.add(obj);
        }
    }

    public void deregisterCommandsExecutionDelegate(CandyApplianceCommandsExecutionInterface obj){
        if(registeredCommandsDelegates.contains(obj)){
            registeredCommandsDelegates.remove(obj);
        }
    }

    protected void updateWithStatus(CandyApplianceStatus cst){}

    /**
     * Marks the sanity period and schedules a SanityTaskTimer that first runs at once and then
     * every 5000 ms until it stops itself.
     */
    protected void startSanityTimer(){

        sanityCheckActive = true;

        if(sanityTimer == null){
            // Non-daemon timer thread.
            sanityTimer = new Timer("appliance-sanity", false);
        }
        sanityTimer.scheduleAtFixedRate(new SanityTaskTimer(), 0, 5000);

    }

    /**
     * Ends the sanity period once needToWakeup is false: it clears sanityCheckActive, posts the
     * next drain to the main thread and cancels its own timer. While needToWakeup stays true it
     * checks again every 5000 ms.
     */
    class SanityTaskTimer extends TimerTask {

        @Override
        public void run(){
            // When needToWakeup is already false, the first run, which has no delay, ends the
            // period at once.
            if(!needToWakeup) {
                sanityCheckActive = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        elaborateCommandsInQueue();
                    }
                });

                // Cancelling its own Timer from inside a task is allowed; the current run finishes
                // and no later run happens.
                stopSanityTimer();
            }


        }
    }

    /**
     * Can be called on either thread; calling it with no timer only clears the flag.
     */
    protected void stopSanityTimer(){
        sanityCheckActive = false;
        if(sanityTimer != null){
            sanityTimer.cancel();
            sanityTimer = null;
        }
    }

    /**
     * Synchronized so the timer thread and the main thread cannot both pop a command. Each call
     * sends at most one command: it needs a non-empty queue and no active sanity period, and the
     * next command only leaves on a later call from a send callback or the sanity task.
     */
    protected synchronized void elaborateCommandsInQueue(){
        Log.e("command queue", getType() + " command queue = " + (pendingCommands == null ? "0" : pendingCommands.size()));

            if(pendingCommands != null && pendingCommands.size() > 0){

                // A call that arrives during the sanity period leaves the queue untouched; the
                // sanity task posts a new drain when it ends.
                if(!sanityCheckActive){

                    // Polling stops before the send, so a status read taken during the command
                    // cannot overwrite what the command changes.
                    disableUpdates();

                    startSanityTimer();
                    // The command is removed before sending, so a failed send does not retry it;
                    // the success and failure callbacks decide what runs next.
                    final CandyCommand cmd = pendingCommands.pop();
                    // On the local network the command goes straight to the appliance; otherwise
                    // it goes through the server only when the internet is available and the token
                    // check passes.
                    if(CandyNetworkUtility.isLocalNetwork(ctx)){
                        connectionManager.sendCommand(cmd, ctx);
                    }
                    else {
                        if (CandyNetworkUtility.isInternetAvailable(ctx, false)){

                            // checkToken runs the first Runnable when the session token is usable
                            // and the second otherwise, which logs and hands off to
                            // handleUnauthorized.
                            CandyNetworkUtility.checkToken(ctx, new Runnable() {
                                @Override
                                public void run() {
                                    connectionManager.sendCommandRemote(cmd, ctx, CandyAppliance.this);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    Crashlytics.log("elaborateCommandsInQueue " +  this.getClass().getCanonicalName()) ;
                                    CandyNetworkUtility.handleUnauthorized(ctx);
                                }
                            });

                        }
                    }
                }
                else {
                    Log.d(TAG_COMMAND_QUEUE, "command skipped to remain sane");
                }

            }
            else {
                Log.d(TAG_COMMAND_QUEUE, "empty queue");
            }

    }

    /**
     * Handles local and remote send failures: it restarts the delay that re-enables polling, tells
     * every commands delegate, and, if skipNextCommandIfFails is set, clears it and needToWakeup
     * and drops the next queued command as well.
     */
    @Override
    public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand cmd){

        reactivateUpdatesAfterDelay();
        
        if(response != null){
            // Iterates over a copy so delegates can deregister during the loop.
            for (CandyApplianceCommandsExecutionInterface dlg : new ArrayList<CandyApplianceCommandsExecutionInterface>(registeredCommandsDelegates)){
                dlg.onCommandSendFailure(error, response, cmd);
            }
        }
        else {
            for (CandyApplianceCommandsExecutionInterface dlg : new ArrayList<CandyApplianceCommandsExecutionInterface>(registeredCommandsDelegates)){
                // Delegates always receive a non-null response object, empty when the send gave
                // none.
                dlg.onCommandSendFailure(error, new JSONObject(), cmd);
            }
        }

        // With the flag set, the command that follows the failed one is discarded too, so a
        // dependent command is not sent alone.
        if(skipNextCommandIfFails){
            skipNextCommandIfFails = false;
            needToWakeup = false;

            if(pendingCommands != null && pendingCommands.size() > 0){
                pendingCommands.pop();
            }

        }

    }

    protected void enqueueCommand(final CandyCommand cmd){}


    /**
     * On a start command it records the started program in memory and in Persistence, reports an
     * energy level of 25, then re-arms polling, informs the commands delegates and drains the
     * queue. A command that is not a start only reports the current energy level before the same
     * steps.
     */
    @Override
    public void onCommandSendSuccessful(JSONObject response, CandyCommand cmd){

        if(cmd.start){

            if(cmd instanceof CandyOvenCommand){

                CandyOvenCommand ovenCommand = (CandyOvenCommand)cmd;
                // Oven commands count as a program start only when recipeId is exactly "0"
                // (ignoring case); a null or other recipe id records nothing.
                if(ovenCommand.recipeId == null || !ovenCommand.recipeId.equalsIgnoreCase("0")){

                    // niente non dovremmo trattarli come programmi
                }
                else {
                    String params = cmd.getParametersSerialized();
                    if(cmd.program != null){
                        // Oven starts store selectorPosition as last_program, while other
                        // appliances store position. Each path persists what it keeps in memory.
                        this.last_program = cmd.program.selectorPosition;
                        this.last_program_params = params;
                        Persistence.updateLastProgramForAppliance(cmd.program.selectorPosition, params, this, ctx);

                        Persistence.updateProgramLastStart(cmd.program, params, this, ctx);

                        if (getType().equals(CANDY_APPLIANCE_DISHWASHER)) {
                            CandyDataManager.updateDishWasherFavsTimestamp(ctx);
                        } else if (getType().equals(CANDY_APPLIANCE_WASHER)) {
                            CandyDataManager.updateWasherFavsTimestamp(ctx);
                        }
                    }
                }
            }
            else {
                //normali electrodomestici
                String params = cmd.getParametersSerialized();
                if(cmd.program != null){
                    this.last_program = cmd.program.position;
                    this.last_program_params = params;
                    Persistence.updateLastProgramForAppliance(cmd.program.position, params, this, ctx);

                    Persistence.updateProgramLastStart(cmd.program, params, this, ctx);

                    if(getType().equals(CANDY_APPLIANCE_DISHWASHER)){
                        CandyDataManager.updateDishWasherFavsTimestamp(ctx);
                    }
                    else if(getType().equals(CANDY_APPLIANCE_WASHER)){
                        CandyDataManager.updateWasherFavsTimestamp(ctx);
                    }
                }
            }

            // A start reports a fixed energy level of 25 at once, before the next status read
            // supplies a real value through updateEnergyInformation.
            previousEnergyLevel = 25;
            this.notifyEnergyLevelChanged();

        }
        else {
            // sto spengendo l'elettrodomestico
            this.notifyEnergyLevelChanged();
        }

        // Polling stays off until the UpdateEnabler delay runs out, giving the appliance time to
        // apply the command.
        reactivateUpdatesAfterDelay();

        // Delegates may deregister from their callback (the dryer's a-la-carte presenter, the synced-drying
        // screen), so each loop runs over a copy of the list.
        for (CandyApplianceCommandsExecutionInterface dlg : new ArrayList<CandyApplianceCommandsExecutionInterface>(registeredCommandsDelegates)){
            dlg.onCommandSendSuccessful(response, cmd);
        }

        // Success with skipNextCommandIfFails set waits 5000 ms on the main thread before
        // clearing needToWakeup and draining. Without the flag, the next command is drained at
        // once.
        if(skipNextCommandIfFails){

            skipNextCommandIfFails = false;
            Utility.logMessage(">>", "willwait", ctx);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utility.logMessage(">>", "timesup", ctx);
                    needToWakeup = false;
                    elaborateCommandsInQueue();
                }
            }, 5000);

        }
        else {
            elaborateCommandsInQueue();
        }


    }

    /**
     * Delegates are told of every failure; readMissed keeps counting until a successful read
     * resets it.
     */
    @Override
    public void onStatusRequestFailed(Throwable error){
        readMissed++;
        Utility.logMessage("[appliance]", "read missed = " + readMissed, ctx);
        for (CandyApplianceStatusUpdateInterface dlg : registeredStatusDelegates){
            dlg.onStatusUpdateFailed(error);
        }
    }


    /**
     * Resets the miss count, refreshes the energy level and stores the raw status text, or "NULL"
     * for a null response. Outside demo mode, and only on the local network with internet
     * available, it then forwards the status to the server after a token check.
     */
    @Override
    public void onStatusRequestSuccess(final JSONObject response){

        Utility.logMessage("[appliance]", "onApplianceIsPresent readmissed = 0 (" + getType() +")", ctx);
        readMissed = 0;

        updateEnergyInformation();

        // The status is stored before the forwarding checks, so it is kept even when the method
        // returns early.
        Utility.storeStatus(productType, uid, response != null ? response.toString() : "NULL", ctx);


        if (!CandyApplication.isDemo(ctx)) {
            if (CandyNetworkUtility.isLocalNetwork(ctx)){

                // On the local network without internet the status is stored but not forwarded.
                if (!CandyNetworkUtility.isInternetAvailable(ctx, false)){
                    return;
                }

                CandyNetworkUtility.checkToken(ctx, new Runnable() {
                    @Override
                    public void run() {
                        forwardStatus(response);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Crashlytics.log("onStatusRequestSuccess " + this.getClass().getCanonicalName());
                        CandyNetworkUtility.handleUnauthorized(ctx);
                    }
                });

            }
        }
    }

    /**
     * The server's reply arrives in onStatusForwardToCandySuccess, which may enqueue a command
     * sent back by the server.
     */
    protected void forwardStatus(JSONObject response){
        connectionManager.forwardStatusToCandyServer(getForwardStatusUrlString(), response, this, ctx, CandyAppliance.this);
    }


    /**
     * A server reply may carry a "command" string. It is parsed into a new command for this
     * appliance and enqueued. An absent or null "command", or a type that takes no commands, does
     * nothing.
     */
    @Override
    public void onStatusForwardToCandySuccess(JSONObject response){
        if(response == null || response.isNull("command")){
            return;
        }
        else {
            try {
                String cmd = response.getString("command");
                Utility.logMessage("[fromserver]", "from server  >> " + cmd, ctx);
                CandyCommand tCmd = CandyCommand.instanceWithAppliance(this);
                // A type for which instanceWithAppliance gives no command ignores the server's
                // command.
                if (tCmd == null)
                    return;
                tCmd.updateWithParametersString(cmd);
                tCmd.appliance = this;
                enqueueCommand(tCmd);
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStatusForwardToCandyFailed(Throwable error){

    }

    /**
     * Any failure of the remote presence request marks the appliance NOT_FOUND.
     */
    @Override
    public void onRemotePresenceCheckFailed(Throwable error){
        setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_NOT_FOUND);
    }

    /**
     * The appliance counts as present only when the reply carries a server timestamp that
     * DateTimeUtility.arePassed5minutes does not report as passed; a null reply, a missing
     * timestamp or a passed one all mean not present.
     */
    @Override
    public void onRemotePresenceCheckSuccess(JSONObject result){

        if(result != null){

            Date timestamp = DateTimeUtility.serverTimestampFromResponse(result);

            if(timestamp != null && !DateTimeUtility.arePassed5minutes(timestamp)){
                onApplianceIsPresentRemote(result);
            }
            else {
                onApplianceIsNotPresentRemote();
            }

        }
        else {
            onApplianceIsNotPresentRemote();
        }

    }

    @Override
    public void onStatusRequestRemoteFailed(Throwable error){

        error.printStackTrace();

    }

    /**
     * Accepts a remote status only when its server timestamp is present and not reported as passed
     * by arePassed5minutes. The "current_status_parameters" object is wrapped under getStatusKey()
     * so it has the same shape as a local status reply, then goes through onStatusRequestSuccess.
     */
    @Override
    public void onStatusRequestRemoteSuccess(JSONObject result){

        boolean request_failed = false;

        // A null result skips this check; the later getJSONObject call then throws, and the catch
        // reports it as a failed read.
        if(result != null){
            Date timestamp = DateTimeUtility.serverTimestampFromResponse(result);

            if(timestamp != null && !DateTimeUtility.arePassed5minutes(timestamp)){
            }
            else {
                request_failed = true;
            }
        }

        if(request_failed){
            onStatusRequestFailed(new Exception());
            return;
        }

        try {
            JSONObject appl = result.getJSONObject("appliance");
            JSONObject currentStatusParams = appl.getJSONObject("current_status_parameters");

            if (currentStatusParams != null) {

                // For example, with a status key "statusLavatrice" the object becomes
                // {"statusLavatrice": {...parameters...}}.
                JSONObject wrapped = new JSONObject();
                wrapped.put(getStatusKey(), currentStatusParams);

                Utility.logMessage("[appliance]", "onStatusRequestRemoteSuccess readmissed = 0 (" + getType() +")", ctx);
                readMissed = 0;
                onStatusRequestSuccess(wrapped);
            }
            else {
                onStatusRequestFailed(new Exception());
            }

        } catch (Exception e) {
            e.printStackTrace();
            onStatusRequestFailed(e);
        }

    }

    // comando tramite Candy Server
    @Override
    public void onRemoteCommandSendFailure(Throwable error, JSONObject response, CandyCommand cmd){
        this.onCommandSendFailure(error, response, cmd);
    }


    @Override
    public void onRemoteCommandSendSuccessful(JSONObject response, CandyCommand cmd){
        this.onCommandSendSuccessful(response, cmd);
    }


    /**
     * Marks the appliance SEARCHING first, so listeners see the state before the slower local or
     * remote check answers.
     */
    public void checkAppliancePresence(){
        Utility.logMessage("[appliance]", "checkAppliancePresence(XX)", ctx);
        this.setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_SEARCHING);

        if(CandyNetworkUtility.isLocalNetwork(ctx)){
            Utility.logMessage("[appliance]", "checkpresencelocal", ctx);
            checkAppliancePresenceLocal();
        }
        else {
           Utility.logMessage("[appliance]", "checkpresenceremote", ctx);
           checkAppliancePresenceRemote();
        }
    }

    /**
     * Posted to the main thread so the check always starts there, whichever thread calls this.
     */
    public void checkAppliancePresenceLocal(){
        Utility.logMessage("[appliance]", getType() + "check presence local", ctx);

        handler.post(new Runnable() {
            @Override
            public void run() {
                __checkAppliancePresence();
            }
        });

    }


    /**
     * Outside demo mode, a missing or empty IP skips the request and goes straight to
     * onApplianceIsNotPresent, which starts a search; in demo mode the request is made even
     * without an IP.
     */
    protected void __checkAppliancePresence(){

        String local_url = getReadStatusUrl();
        Utility.logMessage("[appliance]", "checkpresence " + getType() + " @ " + local_url, ctx);
        if(!CandyApplication.isDemo(ctx) && (this.ipAddress == null || this.ipAddress.isEmpty())){
            this.onApplianceIsNotPresent();
        }
        else {
            connectionManager.checkAppliancePresence(local_url, ctx, this, encryptionKey);
        }

    }


    /**
     * Presence without a status body: reset misses, mark FOUND, begin monitoring.
     */
    @Override
    public void onApplianceIsPresent(){
        Utility.logMessage("[appliance]", "onApplianceIsPresent readmissed = 0 (" + getType() +")", ctx);
        readMissed = 0;
        this.setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_FOUND);
        startMonitoringAfterFound();

    }

    /**
     * A failed local check falls back to searchAppliance, which runs a UDP search on the local
     * network.
     */
    @Override
    public void onApplianceIsNotPresent(){
        this.searchAppliance();
    }

    /**
     * Prefers a status saved for a notification over the live response: if the file for this uid
     * holds valid JSON, it is wrapped under getStatusKey(), the file is deleted and the saved
     * status is applied. If the text does not parse, or there is no file content, the live
     * response is applied instead.
     */
    @Override
    public void onApplianceIsPresent(JSONObject response){

        Utility.logMessage("[appliance]", "onApplianceIsPresent readmissed = 0 (" + getType() +")", ctx);
        readMissed = 0;
        String notInfoString = getStatusForNotification(ctx);

        if(notInfoString != null && !notInfoString.equals("")){
            try {
                JSONObject inspection = new JSONObject(notInfoString);

                if(inspection != null){

                    JSONObject wrapper = new JSONObject();

                    wrapper.put(getStatusKey(), inspection);

                    // The file is removed before the status is applied, so the saved status is
                    // used at most once.
                    removeStatusNotification(ctx);

                    applyFirstStatus(wrapper);

                }

            } catch (JSONException e) {
                applyFirstStatus(response);
            }
        }
        else {

            applyFirstStatus(response);

        }

        this.setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_FOUND);
        startMonitoringAfterFound();

    }

    protected abstract void applyFirstStatus(JSONObject response);

    /**
     * Deletes the file named from uid that holds the status saved for a notification.
     */
    protected void removeStatusNotification(Context ctx){
        String filename = PelraLixNotification.filenameWithId(uid);
        CandyStringUtility.deleteFileWithName(filename, ctx);
    }

    /**
     * Sets CandyApplication.passedBySplash, removes the saved status file and cancels the
     * notification with the fixed id 123; errors from either step are ignored, and notifyTag is
     * not read.
     */
    public void cancelNotification(Context ctx, String notifyTag){
        CandyApplication.passedBySplash = true;
        try {

            removeStatusNotification(ctx);

        } catch (Exception e) {

        }

        NotificationManager mNotificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        try {

            mNotificationManager.cancel(123);

        } catch (Exception e) {

        }

    }

    /**
     * Reads the saved status text from the file for this uid; onApplianceIsPresent treats null or
     * empty text as no saved status.
     */
    private String getStatusForNotification(Context ctx){
        String filename = PelraLixNotification.filenameWithId(uid);
        return CandyStringUtility.readFromFile(filename, ctx);
    }

    /**
     * Picks a UDP search on the local network, otherwise a remote presence check.
     */
    public void searchAppliance(){

        if(CandyNetworkUtility.isLocalNetwork(ctx)){
            // local lookup
            searchApplianceLocal();
        }
        else {
            // remote lookup
            searchApplianceRemote();
        }

    }


    /**
     * Each call creates new UDP objects through startUDP.
     */
    public void searchApplianceLocal(){
        setApplianceStatus(APPLIANCE_STATUS_SEARCHING);
        startUDP(macAddress);
    }

    /**
     * The handler's delegate is this instance, so the search result comes back through
     * applianceFound or applianceNotFound.
     */
    protected void startUDP(String cleanMac){
        udpHandler = new CandyUDPHandler();
        udpHandler.delegate = this;
        udpListener = new CandyUDPListener(udpHandler);
        udpListener.search(cleanMac);
    }

    /**
     * udpListener and udpHandler are set only by startUDP, so this must not run before a search
     * has been started.
     */
    private void stopUDP(){
        udpListener.terminate();
        udpHandler.delegate = null;
    }

    /**
     * Records the IP reported by UDP discovery both in memory and through CandyDataManager, stops
     * the search, resets misses and starts monitoring.
     */
    @Override
    public void applianceFound(ApplianceInfo applianceInfo){

        setApplianceStatus(APPLIANCE_STATUS_FOUND);
        Utility.logMessage("[appliance]", getType() + " found at " + applianceInfo.ip, ctx);

        String ip = applianceInfo.ip;

        this.setIpAddress(ip);

        // Saving the IP lets later local presence checks and status reads reach the appliance
        // without a new search.
        CandyDataManager.updateIpForAppliance(ip, this, ctx);

        // Stopping the search also clears the handler's delegate, so later packets no longer call
        // back into this instance.
        stopUDP();
        readMissed = 0;
        Utility.logMessage("[appliance]", "onApplianceIsPresent readmissed = 0 (" + getType() +")", ctx);
        startMonitoringAfterFound();
    }

    @Override
    public void applianceNotFound(){
        setApplianceStatus(APPLIANCE_STATUS_NOT_FOUND);
        stopUDP();
    }

    /**
     * Runs the check directly on the main thread, or posts it there from any other thread.
     */
    public void checkAppliancePresenceRemote(){
        Utility.logMessage("[appliance]", "checkAppliancePresenceRemote", ctx);


        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            __checkAppliancePresenceRemote();
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    __checkAppliancePresenceRemote();
                }
            });
        }

    }

    /**
     * Without internet it marks NOT_FOUND at once; otherwise, after a token check, the remote
     * request reports back through onRemotePresenceCheckSuccess or onRemotePresenceCheckFailed.
     */
    protected void __checkAppliancePresenceRemote(){
        if(!CandyNetworkUtility.isInternetAvailable(ctx, false)){
            Utility.logMessage("[appliance]", "internet offline", ctx);
            this.setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_NOT_FOUND);
        }
        else {
            CandyNetworkUtility.checkToken(ctx, new Runnable() {
                @Override
                public void run() {
                    String remoteAddr = getReadStatusRemoteUrl();
                    connectionManager.checkPresenceRemote(remoteAddr, ctx, CandyAppliance.this);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Crashlytics.log("__checkAppliancePresenceRemote " + this.getClass().getCanonicalName());
                    CandyNetworkUtility.handleUnauthorized(ctx);
                }
            });
        }
    }

    /**
     * Applies the server's "current_status_parameters", wrapped under getStatusKey(), as the first
     * status. A malformed reply is reported as a failed read, but the appliance is still marked
     * FOUND and monitoring starts.
     */
    protected void onApplianceIsPresentRemote(JSONObject result){

        readMissed = 0;

        try {
            JSONObject appl = result.getJSONObject("appliance");
            JSONObject currentStatusParams = appl.getJSONObject("current_status_parameters");
            if (currentStatusParams != null) {
                JSONObject wrapped = new JSONObject();
                wrapped.put(getStatusKey(), currentStatusParams);
                applyFirstStatus(wrapped);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onStatusRequestFailed(e);
        }

        // This runs whether or not the first status could be applied.
        this.setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_FOUND);

        startMonitoringAfterFound();

    }

    protected void onApplianceIsNotPresentRemote(){
        this.setApplianceStatus(CandyAppliance.APPLIANCE_STATUS_NOT_FOUND);
    }

    /**
     * Address of the local status endpoint; this base version returns an empty string.
     */
    protected String getReadStatusUrl(){
        return "";
    }

    /**
     * Asks the server for the appliance record by uid with programs left out of the reply.
     */
    protected String getReadStatusRemoteUrl(){
        return Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json?with_programs=0";
    }

    protected String getForwardStatusUrlString(){
        return Constants.CANDY_SERVER_BASE_URL + "/" + Constants.CANDY_SERVER_FORWARD_STATUS_ENDPOINT;
    }


    public void notifyStatusListeners(){ /*implemented in subclasses*/ }

    /**
     * Demo mode never polls. Otherwise, while a command holds skipUpdates, nothing is requested;
     * else it reads locally with the encryption key, or remotely after a token check, and without
     * internet it marks NOT_FOUND.
     */
    public void requestStatus(){
        if(!CandyApplication.isDemo(ctx)){

         // skipUpdates is volatile because the UpdateEnabler timer thread clears it while this may
         // run elsewhere.
         if(skipUpdates){
             Utility.logMessage("[update]", "request status skipped for pending updates " + this.getType(), ctx);
             return;

         }

         Utility.logMessage("[update]", "apppliance will request status " + this.getType() + "|" + uid, ctx);

         if(CandyNetworkUtility.isLocalNetwork(ctx)){
             String local_url = getReadStatusUrl();

             connectionManager.requestStatus(local_url, encryptionKey, ctx);

         }
         else {

             if(!CandyNetworkUtility.isInternetAvailable(ctx, false)){
                 this.onApplianceIsNotPresentRemote();
             }
             else {
                 CandyNetworkUtility.checkToken(ctx, new Runnable() {
                     @Override
                     public void run() {
                         String remoteAddr = getReadStatusRemoteUrl();
                         // The result arrives in onStatusRequestRemoteSuccess or
                         // onStatusRequestRemoteFailed.
                         connectionManager.requestStatusRemote(remoteAddr, ctx, CandyAppliance.this);
                     }
                 }, new Runnable() {
                     @Override
                     public void run() {
                         Crashlytics.log("requestStatus " + this.getClass().getCanonicalName());
                         CandyNetworkUtility.handleUnauthorized(ctx);
                     }
                 });
             }

         }

        }

    }

    public String getApplianceStatus(){
        return previousApplianceStatus;
    }


    /**
     * Updates the offline and searching flags, stores the status, notifies the found-status
     * delegates and then reports an energy level. For example, SEARCHING gives offline false,
     * searching true and energy 0; FOUND gives offline false and reports the current level.
     */
    public void setApplianceStatus(String status){

        if(status != null){
            // A null status leaves both flags as they were.
            offline = (status.equals(APPLIANCE_STATUS_NOT_FOUND) || status.equals(APPLIANCE_STATUS_UKNOWN));
            searching = status.equals(APPLIANCE_STATUS_SEARCHING);
        }

        Utility.logMessage("[appliance]", getType() + " setApplianceStatus " + status, ctx);

        previousApplianceStatus = status;

        Utility.logMessage("[appliance]", "notify listeners n. " + registeredApplianceFoundStatusDelegates.size() + status, ctx);
        for (CandyApplianceFoundStatusInterface dlg : registeredApplianceFoundStatusDelegates){
            dlg.onStatusApplianceChanged(previousApplianceStatus);
        }

        // Any status other than FOUND forces the reported energy level to 0, so energy views do
        // not show an old reading for an absent appliance.
        if(!previousApplianceStatus.equals(APPLIANCE_STATUS_FOUND)){
            this.previousEnergyLevel = 0;
            this.notifyEnergyLevelChanged();
        }
        else {
            this.notifyEnergyLevelChanged();
        }

    }

    /**
     * A new delegate gets the current status at once, so it does not have to wait for the next
     * change.
     */
    public void registerFoundStatusDelegate(CandyApplianceFoundStatusInterface obj){
        if(!registeredApplianceFoundStatusDelegates.contains(obj)){
            registeredApplianceFoundStatusDelegates.add(obj);
            obj.onStatusApplianceChanged(previousApplianceStatus);
        }
    }

    public void deregisterFoundStatusDelegate(CandyApplianceFoundStatusInterface obj){
        if(registeredApplianceFoundStatusDelegates.contains(obj)){
            registeredApplianceFoundStatusDelegates.remove(obj);
        }
    }

    // connettivita
    @Override
    public void onConnectionStatusChangedTo(boolean newStatus){

    }
    @Override
    public void onConnectionTypeChangedTo(String type){

    }
    /**
     * Same steps as searchApplianceLocal: mark SEARCHING and start a new UDP search by MAC.
     */
    public void restartResearch(){
        setApplianceStatus(APPLIANCE_STATUS_SEARCHING);
        startUDP(macAddress);
    }

    /**
     * Marks SEARCHING itself, because checkAppliancePresenceRemote does not change the status
     * before its request.
     */
    public void searchApplianceRemote(){
        Utility.logMessage("[appliance]", "searchApplianceRemote", ctx);
        setApplianceStatus(APPLIANCE_STATUS_SEARCHING);
        Utility.logMessage("[appliance]", "checkpresenceremote", ctx);
        checkAppliancePresenceRemote();
    }


    /**
     * Stops reachability callbacks, the sanity timer and monitoring; stopMonitoring needs
     * applianceTimer to exist.
     */
    public void terminate(){
        CandyReachability.getInstance(ctx).deregisterForNotification(this);
        stopSanityTimer();

        stopMonitoring();
    }

    /**
     * Marks every warning equal to the argument as dismissed; warnings stay in errors and are only
     * left out by getUndismissedError.
     */
    public void dismissError(CandyWarning warning){
        for(CandyWarning w : errors){
            if(warning.equals(w)){
                w.dismissed = true;
            }
        }
    }

    /**
     * Returns a new list of warnings that are not dismissed and have an error table entry.
     */
    public ArrayList<CandyWarning> getUndismissedError(){
        ArrayList<CandyWarning> result = new ArrayList<CandyWarning>();
        for(CandyWarning w : errors){
            if(!w.dismissed && w.errorCodeEntry != null){
                result.add(w);
            }
        }
        return result;
    }

    public ArrayList<CandyMessage> getUndismissedMessage(){
        ArrayList<CandyMessage> result = new ArrayList<CandyMessage>();
        for(CandyMessage m : messages){
            if(!m.dismissed){
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Walks backwards so removing by index does not skip the element that moves into the freed
     * slot. Removes every warning whose code is below CandyWarning.CANDY_BLANK_ALERT and returns
     * whether any was removed.
     */
    protected boolean removeAllErrorWarnings(){
        boolean removed = false;
        for(int i = errors.size() - 1; i >= 0; i--){
            CandyWarning w = errors.get(i);
            if(w.code < CandyWarning.CANDY_BLANK_ALERT){
                errors.remove(i);
                removed = true;
            }

        }

        return removed;
    }

    /**
     * A null warning is ignored. If no warning with the same code exists, every warning coded
     * below CANDY_BLANK_ALERT is removed first and the new one added; if one exists, nothing
     * changes.
     */
    protected void setError(CandyWarning warn){

        if(warn == null){
            return;
        }

        CandyWarning existingWarn = existsError(warn);
        if(existingWarn == null){
            removeAllErrorWarnings();
            errors.add(warn);
        }

    }

    public void clearMessages(){
        messages.clear();
    }

    /**
     * Returns the first warning whose code equals warn's code, or null.
     */
    private CandyWarning existsError(CandyWarning warn){

        CandyWarning foundWarning = null;
        for(CandyWarning w : errors){
            if(w.code.equals(warn.code)){
                foundWarning = w;
                break;
            }
        }

        return foundWarning;

    }

    /**
     * This class returns null, so parseError only adds warnings for a type that returns a real
     * warning here.
     */
    protected CandyWarning newWarningForAlertCode(int alertCode){
        return null;
    }

    /**
     * errCode is boxed before equals, so it matches warnings whose code holds the same boxed
     * value.
     */
    private CandyWarning existsError(int errCode){

        CandyWarning foundWarning = null;
        for(CandyWarning w : errors){
            if(w.code.equals(errCode)){
                foundWarning = w;
                break;
            }
        }

        return foundWarning;

    }

    /**
     * Adds without removing other warnings; a null warning or a code already present leaves errors
     * unchanged.
     */
    protected void addWarningIfNew(CandyWarning warning){

        if(warning == null){
            return;
        }

        CandyWarning existingWarn = existsError(warning);
        if(existingWarn == null){
            errors.add(warning);
        }
    }

    /**
     * Removes only the first warning with that code.
     */
    protected void removeWarningForCode(int code){
        CandyWarning existingWarn = existsError(code);
        if(existingWarn != null){
            errors.remove(existingWarn);
        }
    }

    /**
     * Messages are unique by code; returns true only when msg was added.
     */
    protected boolean addMessageIfNew(CandyMessage msg){
        boolean added = false;
        CandyMessage existingMsg = existsMessageForCode(msg.code);
        if(existingMsg == null){
            added = true;
            messages.add(msg);
        }

        return added;
    }

    /**
     * Removes the stored message that has the same code as msg, which need not be the same object.
     */
    public void removeMessageIfExists(CandyMessage msg){
        CandyMessage existsMsg = existsMessageForCode(msg.code);
        if(existsMsg != null){
            messages.remove(existsMsg);
        }
    }

    /**
     * Compares codes with equals on the stored message's code, so a stored message with a null
     * code would throw.
     */
    protected CandyMessage existsMessageForCode(String code){
        CandyMessage foundMessage = null;
        for(CandyMessage m : messages){
            if(m.code.equals(code)){
                foundMessage = m;
                break;
            }
        }
        return foundMessage;
    }


    /* produzione warnings */
    protected void parseError(CandyApplianceStatus cst, String key, int errCode){
        // Reads key from the status and, if present, parses it as an integer, treating null or
        // empty text as 0. A positive value adds the warning for errCode, not for the read value:
        // "3" adds errCode's warning, "0" removes it.
        if(cst.isNotNull(key)){
            String y = cst.get(key);
            int alertCode = (y == null || y.equals("")) ? 0 : Integer.parseInt(y);
            if(alertCode > 0){
                CandyWarning warn = newWarningForAlertCode(errCode);
                addWarningIfNew(warn);
            }
            else {
                removeWarningForCode(errCode);
            }
        }
    }

    /* aggiornameti di stato */
    private void disableUpdates(){
        // Cancels a pending re-enable first, so an earlier countdown cannot turn polling back on
        // during the new command.
        stopUpdatesEnabler();
        skipUpdates = true;
        Utility.logMessage("[update]", "skipUpdates = true", ctx);
    }

    /**
     * Restarts the countdown from the full delay, so only the last command's result decides when
     * polling resumes.
     */
    public void reactivateUpdatesAfterDelay(){
        Utility.logMessage("[update]", "reactivateUpdatesAfterDelay()", ctx);
        stopUpdatesEnabler();
        startUpdatesEnabler();
    }

    public void startUpdatesEnabler(){

        Utility.logMessage("[update]", "aggiornamenti riabilitati in 15 sec", ctx);
        // A new Timer is needed after each stop, because stopUpdatesEnabler cancels and drops the
        // old one.
        if(updatesEnabler == null){
            updatesEnabler = new Timer("enabler-" + productType, false);
        }

        // The delay depends on the network at scheduling time: POLLING_RATE_INIB_LOCAL locally,
        // POLLING_RATE_INIB_REMOTE otherwise.
        if(CandyNetworkUtility.isLocalNetwork(ctx)){
            updatesEnabler.schedule(new UpdateEnabler(), POLLING_RATE_INIB_LOCAL);
        }
        else {
            updatesEnabler.schedule(new UpdateEnabler(), POLLING_RATE_INIB_REMOTE);
        }

    }

    /**
     * Safe to call with no timer running; it then only logs.
     */
    public void stopUpdatesEnabler(){
        Utility.logMessage("[update]", "fermato timer riabilitatore ", ctx);
        if(updatesEnabler != null){
            updatesEnabler.cancel();
            updatesEnabler = null;
        }
    }

    /**
     * Runs once on the enabler timer thread: it turns status updates back on and disposes of its
     * own timer.
     */
    public class UpdateEnabler extends TimerTask {
        public UpdateEnabler(){
        }

        @Override
        public void run() {
            Utility.logMessage("[update]", "update riabilitati enable updates!", ctx);
            CandyAppliance.this.skipUpdates = false;
            Utility.logMessage("[update]", "skipUpdates = false", ctx);
            // Cancels and clears the timer, so the next startUpdatesEnabler builds a fresh one.
            CandyAppliance.this.stopUpdatesEnabler();
        }
    }

    @Override
    public void onLocationChanged(String newLocation){
        // Posted behind initApplianceTimer's post (queued in the constructor, before this
        // appliance could be notified), so the timer exists when monitoring starts.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startMonitoring();
            }
        });
    }

    /**
     * Null delegates are ignored and duplicates (by equals) are kept out.
     */
    public void registerForEnergyUpdate(CandyApplianceEnergyInterface deleg){
        if(deleg == null){
            return;
        }
        else {
            if(!registeredApplianceEnergyDelegates.contains(deleg)){
                registeredApplianceEnergyDelegates.add(deleg);
            }
        }
    }

    public void deregisterForEnergyUpdate(CandyApplianceEnergyInterface deleg){
        if(deleg == null){
            return;
        }
        else {
            if(registeredApplianceEnergyDelegates.contains(deleg)){
                registeredApplianceEnergyDelegates.remove(deleg);
            }
        }
    }

    /**
     * Current energy level as the subclass derives it from its latest status.
     */
    public abstract int getEnergyLevel();

    /**
     * chiamata quando ogni volta sono ricevuti i dati dall'elettrodomestuco
     */
    protected void updateEnergyInformation(){

        // Notifies only on a change: with 25 stored, a reading of 25 does nothing, while 0 is
        // stored and reported.
        int cl = getEnergyLevel();

        if(previousEnergyLevel == cl){
            return;
        }
        else {
            previousEnergyLevel = cl;
            notifyEnergyLevelChanged();
        }
    }

    /**
     * Delegates are always called on the main thread, directly when already there or through a
     * post.
     */
    private void notifyEnergyLevelChanged(){

        if(Utility.isMainThread()){
            __notifyEnergyLevelChanged();
        }
        else {
            handler.post( new Runnable() {
                @Override
                public void run() {
                    __notifyEnergyLevelChanged();
                }
            });
        }

    }

    /**
     * Reports previousEnergyLevel, which by now holds the latest level, along with the type and
     * uid; null entries are skipped.
     */
    private void __notifyEnergyLevelChanged(){
        for (CandyApplianceEnergyInterface dl : registeredApplianceEnergyDelegates){
            if(dl != null){
                Utility.logMessage("[energy]", getType() + " energia istantanea " + previousEnergyLevel + "(" +  CandyEnergyDataManager.debugEnergy(previousEnergyLevel) + ")", ctx);
                dl.onEnergyLevelChanged(this.getType(), this.uid, previousEnergyLevel);
            }
        }
    }

    /**
     * Maps a selector position to the program's list position: a program with selectorPosition 5
     * and position 2 gives 2. With no programs or no match it returns -1.
     */
    protected int getCurrentPosition(int selectorPosition){

        if(programs == null){
            return -1;
        }

        for (CandyProgram prg : programs){
            if(prg.selectorPosition == selectorPosition){
                return prg.position;
            }
        }

        return -1;
    }

    /**
     * Returns null here; the status wrapper for a JSON object comes from the concrete appliance
     * type.
     */
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject obj){
        return null;
    }

    /**
     * Key under which status JSON is wrapped before applyFirstStatus and onStatusRequestSuccess;
     * this class returns null.
     */
    protected String getStatusKey(){return null;}


    public String getEncryptionKey(){
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey){
        this.encryptionKey = encryptionKey;
    }

    /**
     * Logs every read with uniqueID before returning the address.
     */
    public String getIpAddress() {
        Utility.logMessage("[ip]", uniqueID + "| getIp() = " + ipAddress, ctx);
        return ipAddress;
    }

    /**
     * Logs every write with uniqueID; applianceFound calls it with each address UDP discovery
     * finds.
     */
    public void setIpAddress(String ipAddress) {
        Utility.logMessage("[ip]", uniqueID + "| setIp(" + ipAddress + ")", ctx);
        this.ipAddress = ipAddress;
    }
}
