/*
 * Periodically reconciles the signed-in user's account data and the favourites of the configured
 * washer, dishwasher and oven with the copies held on the server. startWatching schedules a timer
 * tick 5 s after start and every 60 s after that. A tick that is allowed to run posts a token
 * check to the main thread, and that check requests user data with this object as the callback.
 * onDataUserSuccess waits 5 s and then runs a chain on a timer thread: privacy, personal data,
 * washer, dishwasher, oven. Each appliance step either applies the remote cache, uploads the local
 * one (the chain resumes from onLocalDataUloaded or onLocalDataUloadedFailed), or moves on. The
 * volatile checking flag keeps a new tick from starting while a chain is still running.
 */
package it.pelralix.core.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.AuthUserDataInterface;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.interfaces.AuthFavSynchInterface;
import it.pelralix.core.interfaces.CandyDishWasherFavoriteChangesInterface;
import it.pelralix.core.interfaces.CandyOvenFavoriteChangesInterface;
import it.pelralix.core.interfaces.CandyUpdaterRegisterInterface;
import it.pelralix.core.interfaces.CandyUserPersonalDataChangedInterface;
import it.pelralix.core.interfaces.CandyWasherFavoriteChangesInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.common.CandyWasherFavourite;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyOvenProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyUserSynchManager implements AuthUserDataInterface,AuthFavSynchInterface {
    /**
     * Prefix passed to Utility.logMessage so every line from the updater can be told apart in the
     * log.
     */
    private static final String tag = "[userupd]";


    /**
     * Latest server snapshot of the user. onDataUserSuccess sets it and onDataUserFailure clears
     * it; the chain reads its privacy state, cache timestamps, models and per-appliance caches
     * from it, so every step after performChecks needs it non-null.
     */
    private CandyUserData userData;

    ArrayList<CandyUpdaterRegisterInterface> registered = new ArrayList<CandyUpdaterRegisterInterface>();

    /**
     * Shared client for the user-data request and the favourite uploads; this manager is passed to
     * it as the callback for both interfaces.
     */
    ConnectionManager connection = new ConnectionManager();
    private Context ctx;
    /**
     * Periodic timer created by __startWatching; __stopWatching cancels it and sets it to null.
     */
    private Timer checkingTimer;

    /**
     * Bound to the main looper, so listener notifications and connection calls posted here run on
     * the UI thread even though the chain itself runs on timer threads.
     */
    private Handler handler;

    /**
     * checking is true from the moment a tick decides to run until checkCompleted or a user-data
     * failure, and blocks overlapping chains. shouldCheck is cleared by stop so that a tick
     * already scheduled is skipped. Both are written and read on different threads, hence
     * volatile.
     */
    private volatile boolean checking,shouldCheck = true;

    /**
     * Listeners for washer favourite replacement; each is told when remote favourites start and
     * finish being applied.
     */
    private ArrayList<CandyWasherFavoriteChangesInterface> washFavSynchRegistered = new ArrayList<CandyWasherFavoriteChangesInterface>();
    /**
     * Listeners for dishwasher favourite replacement, notified at the start and end of
     * applyRemoteDataDishwasher.
     */
    private ArrayList<CandyDishWasherFavoriteChangesInterface> dishFavSynchRegistered = new ArrayList<CandyDishWasherFavoriteChangesInterface>();
    /**
     * Listeners for personal-data and privacy changes found during a check.
     */
    private ArrayList<CandyUserPersonalDataChangedInterface> dataSynchRegistered = new ArrayList<CandyUserPersonalDataChangedInterface>();
    /**
     * Listeners for oven favourite replacement, notified around applyRemoteDataOven.
     */
    private ArrayList<CandyOvenFavoriteChangesInterface> ovenFavSynchRegistered = new ArrayList<CandyOvenFavoriteChangesInterface>();

    /**
     * Process-wide manager created lazily by getInstance and cleared by terminate; the static
     * start and stop methods act on it only when it exists.
     */
    public static CandyUserSynchManager instance;

    /**
     * Builds the manager on the first call with the given context; later calls return the same
     * object and ignore their argument.
     */
    public static CandyUserSynchManager getInstance(Context ctx){
        if(instance==null){
            instance = new CandyUserSynchManager(ctx);
        }
        return instance;
    }

    /**
     * The handler is always bound to the main looper, whatever thread constructs the manager, so
     * posted work reaches the UI thread.
     */
    public CandyUserSynchManager(Context tx){
        ctx = tx;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stops the timer before dropping the context and the singleton, so no new tick starts with a
     * cleared context; a later getInstance builds a fresh manager.
     */
    public static void terminate(){
        stopWatching();
        instance.ctx = null;
        instance = null;
    }

    /**
     * Does nothing until getInstance has created the manager.
     */
    public static void startWatching(){
        if(instance!=null){
            instance.__startWatching();
        }
    }

    /**
     * Safe to call before getInstance; it then does nothing.
     */
    public static void stopWatching(){
        if(instance!=null)
            instance.__stopWatching();
    }

    /**
     * Demo mode and kiosk mode never start the timer, so no sync happens in either.
     */
    private void __startWatching(){
        if(CandyApplication.isDemo(ctx)){
            return;
        }
        if(CandyApplication.isKiosk){
            return;
        }
        // The false argument makes the timer thread non-daemon; the name only labels that thread.
        checkingTimer = new Timer("update-timer",false);
        // First tick after 5000 ms, then one every 60000 ms, measured from the start of each run.
        checkingTimer.schedule(new CheckTimerTask(),5000,60000);
        // Re-enables ticks that an earlier stop had disabled.
        shouldCheck = true;
        Utility.logMessage(tag, "updater started", ctx);


    }

    /**
     * In demo mode this returns before touching the timer, matching __startWatching, which never
     * creates one in demo.
     */
    private void __stopWatching(){
        if(CandyApplication.isDemo(ctx)){
            return;
        }
        // Cleared before cancelling, so a tick that is already running reads false and skips.
        shouldCheck = false;
        if(checkingTimer!=null){
            checkingTimer.cancel();
            checkingTimer = null;
        }
        Utility.logMessage(tag, "updater stopped", ctx);
    }


    /**
     * Runs on the timer thread and only decides whether a check may start; the check itself is
     * posted to the main handler.
     */
    private class CheckTimerTask extends TimerTask {

        @Override
        public void run() {
            boolean local = CandyNetworkUtility.isLocalNetwork(ctx);
            boolean demo = CandyApplication.isDemo(ctx);
            // A tick is skipped when the device is not on a local network, the app is in demo
            // mode, a previous chain is still running or watching was stopped. For example, if a
            // chain started at the 5 s tick is still uploading at the 65 s tick, checking is true
            // and the later tick only logs "check skipped".
            if(!local || demo || checking || !shouldCheck){
                Utility.logMessage(tag, "check skipped", ctx);
                return;
            }
            Utility.logMessage(tag, "willCheck", ctx);
            // Set here, before posting, so the next tick sees it even if the posted runnable has
            // not yet run.
            checking = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The empty runnable means only the boolean result of runIfDemo matters; when
                    // it returns true the posted work stops before any network call.
                    if(CandyApplication.runIfDemo(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, ctx)){
                        return;
                    }
                    checkUserData();
                }
            });

        }
    }

    /**
     * Passes two runnables to CandyNetworkUtility.checkToken. The first requests user data with
     * this manager as the AuthUserDataInterface, which leads to onDataUserSuccess or
     * onDataUserFailure. The second only clears the checking flag so a later tick can try again.
     */
    private void checkUserData(){
        CandyNetworkUtility.checkToken(ctx, new Runnable() {


            @Override
            public void run() {
                connection.requestUserDataForSynch(ctx,CandyUserSynchManager.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                checkCompleted();
            }
        });

    }

    /**
     * Null is ignored and a listener already in the list (by equals) is not added twice, so each
     * registered listener gets one callback per event.
     */
    public void registerForOvenChangesNotification(CandyOvenFavoriteChangesInterface cofci){
        if(cofci==null){
            return;
        }
        if (ovenFavSynchRegistered!=null && !ovenFavSynchRegistered.contains(cofci)){
            ovenFavSynchRegistered.add(cofci);
        }
    }


    /**
     * Removes the listener only if present; null and unknown listeners are ignored.
     */
    public void deregisterForOvenChangesNotification(CandyOvenFavoriteChangesInterface  cofci){
        if(cofci==null){
            return ;
        }
        if(ovenFavSynchRegistered!=null && ovenFavSynchRegistered.contains(cofci)){
            ovenFavSynchRegistered.remove(cofci);
        }
    }




    /**
     * Same null and duplicate rules as the oven registration.
     */
    public void registerForPersonalDataNotification(CandyUserPersonalDataChangedInterface cupdci){
        if (cupdci==null){
            return ;
        }
        if (dataSynchRegistered !=null && !dataSynchRegistered.contains(cupdci)){
            dataSynchRegistered.add(cupdci);
        }
    }

    /**
     * Removes a personal-data listener if present; null is ignored.
     */
    public void deregisterForPersonalDataNotification(CandyUserPersonalDataChangedInterface cupdci){

        if(cupdci==null){
            return;
        }
        if(dataSynchRegistered !=null && dataSynchRegistered.contains(cupdci)){
            dataSynchRegistered.remove(cupdci);
        }
    }

    /**
     * Same null and duplicate rules as the other registrations.
     */
    public void registerForWasherFavoriteChangesNotification(CandyWasherFavoriteChangesInterface cwfci){
        if(cwfci == null)
            return;
        if(washFavSynchRegistered!=null && !washFavSynchRegistered.contains(cwfci))
            washFavSynchRegistered.add(cwfci);
    }


    /**
     * Removes a washer listener if present; null is ignored.
     */
    public void deregisterForWasherFavoriteChangesNotification(CandyWasherFavoriteChangesInterface cwfci){
        if(cwfci==null)
            return;
        if(washFavSynchRegistered!=null && washFavSynchRegistered.contains(cwfci))
            washFavSynchRegistered.remove(cwfci);
    }


    /**
     * Same null and duplicate rules as the other registrations.
     */
    public void registerForDishWasherFavoriteChangesNotification(CandyDishWasherFavoriteChangesInterface cdwfci){

        if(cdwfci==null)
            return ;
        if (dishFavSynchRegistered!=null && !dishFavSynchRegistered.contains(cdwfci))
            dishFavSynchRegistered.add(cdwfci);
    }

    /**
     * Removes a dishwasher listener if present; null is ignored.
     */
    public void deregisterForDishWasherFavoriteChangesNotification(CandyDishWasherFavoriteChangesInterface cdwfci){
        if (cdwfci==null)
            return;
        if(dishFavSynchRegistered!=null && dishFavSynchRegistered.contains(cdwfci))
            dishFavSynchRegistered.remove(cdwfci);

    }

    /* begin AuthUserDataInterface callback methods */

    @Override
    public void onDataUserFailure(Throwable throwable, JSONObject object) {
        // A failed fetch ends the check, so the next timer tick can start a new one.
        checking = false;
        // Drops the previous snapshot so later code cannot compare against stale server data.
        userData = null;
    }

    @Override
    public void onDataUserSuccess(CandyUserData userData, JSONObject object) {
        // Stored first because performChecks and every later step read this field rather than a
        // parameter.
        this.userData = userData;
        // A one-shot timer delays the chain by 5000 ms and runs it on that timer's thread rather
        // than the main thread.
        final Timer tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task lets this single-use timer's thread end once the run
                // is over.
                tmr.cancel();
                performChecks();

            }
        },5000);



    }

    /**
     * Entry point of the chain. If the user has not accepted the current privacy terms, listeners
     * are told on the main thread and the chain stops; in this class only resumeAfterPrivacyChange
     * continues it from checkPersonalData.
     */
    private void performChecks() {

        if(!userData.acceptedCurrentPrivacy()){

            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPrivacyChanged();
                }
            });

            return;

        }

        checkPersonalData();

    }

    /**
     * Saves the server copy of the user over the local one and notifies listeners only when
     * isDifferent reports a change. In either case it goes on to the washer step, so favourites
     * are synced whether or not personal data changed.
     */
    private void checkPersonalData(){
        CandyUserData localUserData = CandyDataManager.loadUserData(ctx);
        if(userData.isDifferent(localUserData)){
            CandyDataManager.saveUserData(userData,ctx);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPersonalDataChanged();
                }
            });
        }

        checkWasherFavs();
    }


    /**
     * Invoked on the main thread through the handler, so listeners may touch UI directly.
     */
    private void notifyPersonalDataChanged() {
        Iterator<CandyUserPersonalDataChangedInterface> i = dataSynchRegistered.iterator();
        while (i.hasNext()){
            CandyUserPersonalDataChangedInterface cupdci = i.next();
            cupdci.onDataChanged();
        }
    }

    /**
     * Invoked on the main thread when performChecks finds the current privacy terms not accepted.
     */
    private void notifyPrivacyChanged() {

        Iterator<CandyUserPersonalDataChangedInterface> i = dataSynchRegistered.iterator();

        while (i.hasNext()){

            CandyUserPersonalDataChangedInterface cupdci = i.next();

            cupdci.onPrivacyChanged();

        }
    }


    /**
     * Last step of the chain; every branch either ends the check or uploads, and the upload
     * callback then ends it. Unlike the washer step, a newer remote cache is applied even when the
     * server model differs. Example: remote timestamp null, local present, so the first isNewer is
     * false and the second is true, which leads to an upload.
     */
    private void checkOvenFavs() {
        CandyAppliance oven = CandyDataManager.configuredAppliances.get("oven");
        if(oven==null) {
            checkCompleted();
            return;
        }
        String ovenCacheModel = userData.getOvenCacheModel();

        String model = oven.model;

        // Compared case-insensitively; when the server has no cached model this is false, which on
        // its own triggers an upload if local favourites exist.
        boolean sameModel = ovenCacheModel!=null?ovenCacheModel.equalsIgnoreCase(model):false;

        Utility.logMessage(tag, "checkOvenFavs()", ctx);

        String ovenMemTS = userData.getOvenCacheTimestamp();
        String locMemTS = CandyDataManager.geOvenCacheTimestamp(ctx);

        Utility.logMessage(tag, "remote ts = " + ovenMemTS + "; local ts = " + locMemTS, ctx);

        // The upload branch below also fires when the server has no timestamp or a different
        // model, as long as local favourites exist.
        if(isNewer(ovenMemTS,locMemTS)){
            Utility.logMessage(tag, "remote data is newer. download", ctx);
            applyRemoteDataOven(userData.ovenCache,ovenMemTS);
            checkCompleted();
        }else if(isNewer(locMemTS,ovenMemTS) || (ovenMemTS==null && localDatafound("oven")) || (!sameModel && localDatafound("oven"))){
            Utility.logMessage(tag, "local data is newer. download", ctx);
            uploadLocalDataOven(userData.ovenCache,userData.getUid(),locMemTS);
        }else{
            Utility.logMessage(tag,"tss match. nop",ctx);
            checkCompleted();
        }

    }

    /**
     * Only clears the flag; the next periodic tick starts the next check.
     */
    private void checkCompleted() {
        checking = false;
    }

    /**
     * First appliance step. A newer remote cache is applied only when the server model matches the
     * configured washer. Example: remote newer, models differ, no local favourites, so the first
     * branch fails; isNewer(local, remote) is false, the remote timestamp is not null and
     * localDatafound is false, so nothing changes and the chain moves to the dishwasher.
     */
    private void checkWasherFavs() {
        CandyAppliance wash = CandyDataManager.configuredAppliances.get("washer");
        if(wash==null) {
            checkDishFavs();
            return;
        }
        String washCacheModel = userData.getWasherCacheModel();

        String model = wash.model;

        boolean sameModel = washCacheModel!=null?washCacheModel.equalsIgnoreCase(model):false;

        Utility.logMessage(tag, "checkWasherFavs()", ctx);

        String guiCacheTS = userData.getWasherCacheTimestamp();
        String locCacheTS = CandyDataManager.getWasherCacheTimestamp(ctx);

        Utility.logMessage(tag, "remote ts = " + guiCacheTS + "; local ts = " + locCacheTS, ctx);

        if(sameModel && isNewer(guiCacheTS,locCacheTS)){
            Utility.logMessage(tag, "remote data is newer. download", ctx);
            applyRemoteDataWasher(userData.washerCache,guiCacheTS);
            checkDishFavs();
        }else if(isNewer(locCacheTS,guiCacheTS) || (guiCacheTS==null && localDatafound("washer")) || (!sameModel && localDatafound("washer"))){
            Utility.logMessage(tag, "local data is newer. download", ctx);
            uploadLocalDataWasher(userData.washerCache,userData.getUid(),locCacheTS);
        }else{
            Utility.logMessage(tag,"tss match. nop",ctx);
            checkDishFavs();
        }


    }

    /**
     * True only when the configured appliance of that type has at least one stored favourite. A
     * missing appliance gives false, and a type other than the three listed leaves localFavs null,
     * which also gives false.
     */
    private boolean localDatafound(String type) {
        ArrayList<CandyFavourite> localFavs = null;

        if(type.equals("washer")){
            CandyAppliance wash = CandyDataManager.configuredAppliances.get("washer");

            if(wash==null){
                return false;
            }

            String uid = wash.uid;
            localFavs = Persistence.getFavourites(ctx, "washer", uid, null);

        }else if(type.equals("dishwasher")){
            CandyAppliance wash = CandyDataManager.configuredAppliances.get("dishwasher");

            if(wash==null){
                return false;
            }

            String uid = wash.uid;
            localFavs = Persistence.getFavourites(ctx, "dishwasher", uid, null);

        }else if(type.equals("oven")){
            CandyAppliance ov = CandyDataManager.configuredAppliances.get("oven");

            if(ov==null){
                return false;
            }

            String uid = ov.uid;
            localFavs = Persistence.getFavourites(ctx, "oven", uid, null);

        }

        return localFavs!=null && localFavs.size()>0;
    }

    /**
     * Builds the oven upload from all stored oven favourites and sends it with the local
     * timestamp, or with the current time converted by toGMTDate when no local timestamp exists.
     * The server's reply arrives in onLocalDataUloaded or onLocalDataUloadedFailed with type
     * "oven".
     */
    private void uploadLocalDataOven(JSONObject jsonObject, String uid, String localtimestamp) {

        final String timeString;
        if(localtimestamp==null) {
            timeString = DateTimeUtility.serverTimestampFromDate(DateTimeUtility.toGMTDate(Calendar.getInstance().getTime()));
        }else{
            Date prevDate = DateTimeUtility.getDateFromServerDateSring(localtimestamp);
            DateTimeUtility.toGMTDate(prevDate);
            timeString = DateTimeUtility.serverTimestampFromDate(prevDate);

        }

        // checkOvenFavs has already confirmed that an oven is configured, so oven.model below is
        // available.
        CandyAppliance oven = CandyDataManager.configuredAppliances.get("oven");

        ArrayList<CandyOvenFavourite> favs = Persistence.getOvenFavourites(ctx);

        JSONArray partialData = new JSONArray();

        try {
            for(int i = 0;i<favs.size();++i){
                CandyOvenFavourite fav = favs.get(i);
                String favName = fav.getName();

                JSONObject sequence = new JSONObject();
                JSONArray steps = new JSONArray();

                for(int is = 0;is<fav.size();++is){
                    CandyOvenStep step = fav.get(is);
                    // The stored value is multiplied by 60 before upload; a step value of 45 is
                    // sent as 2700.
                    int duration = step.getMinDuration() * 60;
                    int temperature = step.getTemperatureIOS();
                    int selPos = step.getSelectorPos();
                    int position = step.getOrder();

                    JSONObject jstep = new JSONObject();
                    jstep.put("temperature", temperature);
                    jstep.put("position", position);
                    jstep.put("programSelectorPosition", selPos);
                    jstep.put("duration", duration);

                    steps.put(jstep);

                }

                sequence.put("name", favName);
                // The sequence position is the favourite's index in the stored list, so the server
                // keeps the local order: the first favourite is position 0.
                sequence.put("position", i);
                sequence.put("steps", steps);

                partialData.put(sequence);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject params = new JSONObject();
        try {
            params.put("sequences",partialData);
            params.put("updatedAt",timeString);
            params.put("model",oven.model);

            // The network call is posted to the main thread; its callback with type "oven" ends
            // the check.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connection.updateOvenFav(params,timeString,uid,"oven",ctx,CandyUserSynchManager.this);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads one entry per stored washer program except those at position 0. Each entry carries
     * its favourite flag and, when recorded, the last start time and last-start temperature, spin,
     * soil and options. A callback with type "washer" then continues the chain to the dishwasher.
     */
    private void uploadLocalDataWasher(JSONObject jsonObject, String uid, String localtimestamp) {

        final String timeString;
        if(localtimestamp==null) {
            timeString = DateTimeUtility.serverTimestampFromDate(DateTimeUtility.toGMTDate(Calendar.getInstance().getTime()));
        }else{
            Date prevDate = DateTimeUtility.getDateFromServerDateSring(localtimestamp);
            timeString = DateTimeUtility.serverTimestampFromDate(prevDate);

        }
        CandyAppliance washer = CandyDataManager.configuredAppliances.get("washer");

        String washerUId = washer.uid;

        // The loaded programs are passed to getFavourites and also drive the loop below, so each
        // upload entry matches a program of this washer.
        ArrayList<CandyProgram> programs = Persistence.fastLoadProgramsForAppliance(washer,ctx);
        ArrayList<CandyFavourite> favorites = Persistence.getFavourites(ctx, "washer", washerUId, programs);

        final JSONArray partData = new JSONArray();

        Iterator<CandyProgram> iterator = programs.iterator();

        while(iterator.hasNext()){

            CandyProgram program = iterator.next();

            if(program.position == 0){
                // programs at position 0 are not uploaded
            }else{
                String lastStart = program.lastStartedAt;
                String params = program.lastStartedParams;

                String temperature="",spin = "",soil = "",options="";

                // A program counts as a favourite when any stored favourite shares its position or
                // its name.
                boolean wasFav = isFavorite(program,favorites);

                if(params!=null){
                    try {
                        // The serialized last-start parameters are split into a key-value table;
                        // missing keys normalize to the strings tested for emptiness below.
                        HashMap<String, String> paramsTable = CandyWasherCommand.getParametersUnserialized(params);

                        temperature = CandyStringUtility.normalize(paramsTable.get(CandyWasherProgram.PARAM_TEMP));
                        spin = CandyStringUtility.normalize(paramsTable.get(CandyWasherProgram.PARAM_SPIN));
                        soil = CandyStringUtility.normalize(paramsTable.get(CandyWasherProgram.PARAM_SOIL));
                        options = CandyStringUtility.normalize(paramsTable.get(CandyWasherProgram.PARAM_OPTS));

                    }catch (Exception e){

                        temperature = "";
                        spin = "";
                        soil = "";
                    }
                }

                JSONObject partialObj = new JSONObject();

                try {
                    // Only non-empty values are sent, so a program never started uploads just
                    // favorite and position.
                    if(lastStart!=null && !lastStart.isEmpty()) {
                        partialObj.put("lastStartedAt", lastStart);
                    }
                    partialObj.put("favorite",wasFav);
                    partialObj.put("position",new Integer(program.position));
                    // Each non-empty value is sent as an Integer built from its string; for
                    // example temperature "40" becomes the number 40.
                    if(!temperature.isEmpty())
                        partialObj.put("temperature",new Integer(temperature));
                    if(!spin.isEmpty())
                        partialObj.put("spinSpeed",new Integer(spin));
                    if(!soil.isEmpty())
                        partialObj.put("soilLevel",new Integer(soil));
                    if(!options.isEmpty())
                        partialObj.put("options",new Integer(options));

                    partData.put(partialObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Payload shape: programs array, updatedAt timestamp and the configured washer model,
        // which later checks compare with the server's cached model.
        final JSONObject params = new JSONObject();
        try {
            params.put("programs",partData);
            params.put("updatedAt",timeString);
            params.put("model",washer.model);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Carries the type "washer", so the upload callback continues with
                    // checkDishFavs.
                    connection.updateWasherDishwasherFavs(params,timeString,uid,"washer",ctx,CandyUserSynchManager.this);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /* begin AuthFavSynchInterface */

    @Override
    public void onLocalDataUloaded(String tts,String type) {

        // After an upload the timestamp tts from the response becomes the local cache timestamp.
        // Each type then continues the chain in its fixed order (washer, dishwasher, oven); oven
        // ends it, and any other type does nothing.
        if(type.equals("washer")){
            CandyDataManager.setWasherCacheTimestamp(tts,ctx);

            checkDishFavs();

        }else if(type.equals("dishwasher")){

            CandyDataManager.setDishwasherCacheTimestamp(tts,ctx);

            checkOvenFavs();

        }else if(type.equals("oven")){
            CandyDataManager.setOvenCacheTimestamp(tts, ctx);
            checkCompleted();
        }



    }

    @Override
    public void onLocalDataUloadedFailed(String type) {

        // A failed upload leaves the local timestamp unchanged, so the same comparison is made
        // again on a later check. The chain still moves on in the same order as on success.
        if(type.equals("washer")){

            checkDishFavs();

        }else if(type.equals("dishwasher")){

            checkOvenFavs();

        }else if(type.equals("oven")){
            checkCompleted();
        }

    }

    /* end AuthFavSynchInterface */

    private boolean isFavorite(CandyProgram program, ArrayList<CandyFavourite> favs) {

        // Matches by position first, then by name; TextUtils.equals treats two nulls as equal.
        // Example: a favourite at position 3 named "Cotton" matches a program at position 5 also
        // named "Cotton".
        boolean egual = false;
        Iterator<CandyFavourite> iterator = favs.iterator();

        while(iterator.hasNext()){
            CandyFavourite fav = iterator.next();
            if(fav.getPosition() == program.position) {
                egual = true;
                break;
            }
            if(TextUtils.equals(fav.getName(), program.name)){
                egual = true;
                break;
            }
        }

        return egual;

    }

    /**
     * Runs on the chain's timer thread. Only the start and finish notifications go to the main
     * thread; between them all oven favourites are deleted and rebuilt from the server's
     * "sequences".
     */
    private void applyRemoteDataOven(JSONObject guiCache, String ts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyStartApplyingRemoteOvenFavs();
            }
        });
        // The cast relies on the "oven" entry being a CandyOven; checkOvenFavs has already
        // confirmed that it is non-null.
        CandyOven oven = (CandyOven) CandyDataManager.configuredAppliances.get("oven");

        ArrayList<CandyOvenProgram> programs = oven.getSortedProgram();

        // Local favourites are removed before parsing, so a parse failure leaves only the
        // sequences read before the error.
        Persistence.removeAllOvenFav(ctx);

        try {
            JSONArray sequences = guiCache.getJSONArray("sequences");
            for (int i = 0; i < sequences.length(); ++i){
                JSONObject sequence = sequences.getJSONObject(i);
                CandyOvenFavourite fav = CandyOvenFavourite.withJSON(sequence,oven,programs);
                Persistence.addOvenFavourite(fav,ctx);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The remote timestamp is saved even after a partial parse, so the next check sees the
        // timestamps as equal and does not retry.
        CandyDataManager.setOvenCacheTimestamp(ts, ctx);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyFinishedApplyingRemoteOvenFavs();
            }
        });
    }

    private void notifyFinishedApplyingRemoteOvenFavs(){

        Iterator<CandyOvenFavoriteChangesInterface> i = ovenFavSynchRegistered.iterator();

        while(i.hasNext()){
            CandyOvenFavoriteChangesInterface cohci = i.next();
            cohci.onFavoritesChangeComplete();
        }
    }

    private void notifyStartApplyingRemoteOvenFavs(){

        Iterator<CandyOvenFavoriteChangesInterface> i = ovenFavSynchRegistered.iterator();

        while(i.hasNext()){

            CandyOvenFavoriteChangesInterface cohci = i.next();
            cohci.onFavoritesChangeStarted();

        }
    }

    /**
     * Replaces this washer's favourites with the server entries marked favorite, then restores the
     * last-started program and its parameters from the entry with the latest lastStartedAt. Runs
     * on the chain's timer thread, with start and finish notifications posted to the main thread.
     */
    private void applyRemoteDataWasher(JSONObject guiCache, String guiCacheTS) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyStartApplyingRemoteWasherFavs();
            }
        });

        CandyAppliance applWash = CandyDataManager.configuredAppliances.get("washer");

        String uid = applWash.uid;

        Persistence.removeFavourites(uid, ctx);

        JSONArray cachePrograms = null;

        try {
            cachePrograms = guiCache.getJSONArray("programs");
            for(int i = 0;i<cachePrograms.length();++i){
                JSONObject iprogram = cachePrograms.getJSONObject(i);
                // A missing "favorite" or "position" key throws JSONException, which ends the loop
                // and drops the remaining entries.
                boolean isFav = iprogram.getBoolean("favorite");
                if(isFav){
                    int pos = iprogram.getInt("position");
                    // Entries whose position has no matching program on this washer are logged
                    // with a null name and then skipped.
                    CandyWasherProgram program = ((CandyWasher) applWash).getProgramWithPosition(pos);

                    Utility.logMessage(tag,"fav found",ctx);
                    Utility.logMessage(tag,"name = " + (program != null ? program.name : null),ctx);

                    // Absent or JSON-null values stay 0.
                    int spin = 0 ,temp = 0, soil = 0,options = 0;

                    if(!iprogram.isNull("soilLevel")){
                        soil = CandyStringUtility.intValue(iprogram.getString("soilLevel"));
                    }
                    if(!iprogram.isNull("spinSpeed")){
                        spin = CandyStringUtility.intValue(iprogram.getString("spinSpeed"));
                    }
                    if(!iprogram.isNull("temperature")){
                        temp = CandyStringUtility.intValue(iprogram.getString("temperature"));
                    }
                    if(!iprogram.isNull("options")){
                        options = CandyStringUtility.intValue(iprogram.getString("options"));
                    }

                    if(program!=null) {

                        CandyWasherFavourite fav = new CandyWasherFavourite();

                        fav.setProgram(program);

                        fav.setProgramSelector(program.selectorPosition);
                        fav.setName(program.name);
                        // Washer favourites are stored with type "1", while dishwasher favourites
                        // use "2".
                        fav.type = "1";
                        fav.setAddedAt(DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
                        // Spin and temperature go in as strings built from the parsed ints; for
                        // example spin 1200 becomes "1200".
                        String strParams = CandyWasher.getStringParameterFrom(soil,""+spin,""+temp,options);
                        fav.setStrParameters(strParams);

                        fav.setApplianceId(uid);

                        Persistence.addFavourite(fav, ctx);

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //retrieving last start program
        if(cachePrograms!=null){

            // Only entries with a parseable lastStartedAt take part; when none has one, the
            // last-program state is left unchanged.
            JSONObject prog = findLatest(cachePrograms);

            if(prog!=null){
                try {
                    int progPosition = prog.getInt("position");
                    CandyWasherProgram cwp = ((CandyWasher) applWash).getProgramWithPosition(progPosition);

                    if(cwp!=null) {

                        CandyWasherCommand lastCommand = new CandyWasherCommand(cwp);
                        int soil = 0 ,temp = 0, spinSpeed = 0,optionMask = 0;

                        if(!prog.isNull("soilLevel")){
                            soil = CandyStringUtility.intValue(prog.getString("soilLevel"));
                        }
                        if(!prog.isNull("spinSpeed")){
                            spinSpeed = CandyStringUtility.intValue(prog.getString("spinSpeed"));
                        }
                        if(!prog.isNull("temperature")){
                            temp = CandyStringUtility.intValue(prog.getString("temperature"));
                        }
                        if(!prog.isNull("options")){
                            optionMask = CandyStringUtility.intValue(prog.getString("options"));
                        }

                        lastCommand.temperature = temp;
                        lastCommand.spinSpeed = spinSpeed;
                        lastCommand.soilLevel = soil;
                        lastCommand.optionMask = optionMask;

                        // For the washer the selector position is stored as the last program; the
                        // dishwasher stores the program position instead.
                        applWash.last_program = cwp.selectorPosition;
                        applWash.last_program_params = lastCommand.getParametersSerialized();

                        Persistence.updateLastProgramForAppliance(applWash.last_program, applWash.last_program_params, applWash, ctx);
                        Persistence.updateProgramLastStart(cwp, applWash.last_program_params, applWash, ctx);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Saved even when parsing stopped early, matching the oven path.
        CandyDataManager.setWasherCacheTimestamp(guiCacheTS, ctx);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyFinishedApplyingRemoteWasherFavs();
            }
        });
    }

    /**
     * Returns the entry with the latest parseable lastStartedAt, or null when none has one.
     * Entries with a missing, null or unparseable date, or a bad JSON element, are skipped. On
     * equal dates the earlier entry is kept, because before() is false for equal times.
     */
    private JSONObject findLatest(JSONArray cachePrograms) {

        JSONObject latest = null;
        Date lastStartedAt = null;

        for(int i = 0; i<cachePrograms.length();++i){

            try {
                JSONObject program = cachePrograms.getJSONObject(i);

                if(!program.isNull("lastStartedAt")){
                    String lastStartDateStr = program.getString("lastStartedAt");

                    Date lastStartDate = DateTimeUtility.getDateFromServerDateSring(lastStartDateStr);

                    if(lastStartDate!=null){
                        if(lastStartedAt==null || lastStartedAt.before(lastStartDate)){
                            lastStartedAt = lastStartDate;
                            latest = program;
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return latest;
    }

    private void notifyFinishedApplyingRemoteWasherFavs() {

        Iterator<CandyWasherFavoriteChangesInterface> i = washFavSynchRegistered.iterator();

        while(i.hasNext()){
            CandyWasherFavoriteChangesInterface cwfci = i.next();
            cwfci.onFavoritesChangeComplete();
        }

    }

    private void notifyStartApplyingRemoteWasherFavs() {

        Iterator<CandyWasherFavoriteChangesInterface> i = washFavSynchRegistered.iterator();

        while(i.hasNext()){

            CandyWasherFavoriteChangesInterface cwfci = i.next();
            cwfci.onFavoritesChangeStarted();

        }
    }

    /**
     * Middle step of the chain. Missing dishwashers and those whose connectivity is "nfc" are
     * skipped straight to the oven. Otherwise it uses the same three-way decision as the oven: a
     * newer remote cache is applied even when the models differ.
     */
    private void checkDishFavs() {

        localDatafound("dishwasher");
        localDatafound("washer");

        CandyAppliance applDish = CandyDataManager.configuredAppliances.get("dishwasher");

        if(applDish==null) {
            checkOvenFavs();
            return;
        }

        if(applDish.connectivity!=null && applDish.connectivity.equalsIgnoreCase("nfc")){
            checkOvenFavs();
            return;
        }

        // The remote model comes from getDishwasherModelParam and is compared case-insensitively;
        // when it is null, sameModel is false.
        String dishModel = userData.getDishwasherModelParam();
        String modelToMatch = applDish.model;

        boolean sameModel = dishModel!=null?dishModel.equalsIgnoreCase(modelToMatch):false;

        String guiCacheTS = userData.getDishwasherCacheTimestamp();
        String locCacheTS = CandyDataManager.getDishwasherCacheTimestamp(ctx);


        if(isNewer(guiCacheTS,locCacheTS)){

            applyRemoteDataDishwasher(userData.dishwasherCache,guiCacheTS);
            checkOvenFavs();
        }else if(isNewer(locCacheTS,guiCacheTS) || (guiCacheTS==null && localDatafound("dishwasher")) || (!sameModel && localDatafound("dishwasher"))){
            // Upload path; its callback with type "dishwasher" continues with checkOvenFavs, so
            // the chain does not call it here.
            uploadLocalDataDishwasher(userData.dishwasherCache,userData.getUid(),locCacheTS);
        }else{
            checkOvenFavs();
        }
    }

    /**
     * Same replace-then-restore sequence as the washer, but only options are read. Favourites are
     * stored as CandyWasherFavourite with type "2" and an explicit position.
     */
    private void applyRemoteDataDishwasher(JSONObject guiCache, String guiCacheTS) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyStartApplyingRemoteDishwasherFavs();
            }
        });

        CandyAppliance applWash = CandyDataManager.configuredAppliances.get("dishwasher");

        String uid = applWash.uid;

        Persistence.removeFavourites(uid, ctx);

        JSONArray cachePrograms = null;

        try {
            cachePrograms = guiCache.getJSONArray("programs");
            for(int i = 0;i<cachePrograms.length();++i){
                JSONObject iprogram = cachePrograms.getJSONObject(i);
                boolean isFav = iprogram.getBoolean("favorite");
                if(isFav){
                    // Favourites are matched to programs by position; a position with no program
                    // on this dishwasher is skipped after logging.
                    int pos = iprogram.getInt("position");
                    CandyDishWasherProgram program = ((CandyDishWasher) applWash).getProgramWithPosition(pos);

                    Utility.logMessage(tag,"fav found",ctx);
                    Utility.logMessage(tag,"name = " + (program != null ? program.name : null),ctx);

                    int options = 0;

                    if(!iprogram.isNull("options")){
                        options = CandyStringUtility.intValue(iprogram.getString("options"));
                    }

                    if(program!=null) {

                        CandyWasherFavourite fav = new CandyWasherFavourite();

                        fav.setProgram(program);

                        fav.setProgramSelector(program.selectorPosition);
                        fav.setName(program.name);
                        fav.type = "2";
                        fav.setAddedAt(DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
                        fav.setPosition(program.position);
                        String strParams = CandyDishWasher.getStringParameterFrom(options);
                        fav.setStrParameters(strParams);

                        fav.setApplianceId(uid);

                        Persistence.addFavourite(fav, ctx);

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //retrieving last start program
        if(cachePrograms!=null){
            JSONObject prog = findLatest(cachePrograms);
            if(prog!=null){
                try {
                    int progPosition = prog.getInt("position");
                    CandyDishWasherProgram cwp = ((CandyDishWasher) applWash).getProgramWithPosition(progPosition);

                    if(cwp!=null) {

                        CandyDishWasherCommand lastCommand = new CandyDishWasherCommand(cwp);
                        int options = 0;

                        if(!prog.isNull("options")){
                            options = CandyStringUtility.intValue(prog.getString("options"));
                        }

                        lastCommand.optionMask = options;

                        // The dishwasher records the program position as its last program, not the
                        // selector position used for the washer.
                        applWash.last_program = cwp.position;
                        applWash.last_program_params = lastCommand.getParametersSerialized();

                        Persistence.updateLastProgramForAppliance(applWash.last_program,applWash.last_program_params,applWash,ctx);
                        Persistence.updateProgramLastStart(cwp,applWash.last_program_params,applWash,ctx);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The remote timestamp is recorded even when part of the cache failed to parse.
        CandyDataManager.setDishwasherCacheTimestamp(guiCacheTS, ctx);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyFinishedApplyingRemoteDishwasherFavs();
            }
        });
    }

    /**
     * Builds the dishwasher upload. Unlike the washer, programs at position 0 are included, and
     * only the options value is read, from the "dish.opts" key of the last-start parameters. The
     * timestamp follows the same rule as the other uploads.
     */
    private void uploadLocalDataDishwasher(JSONObject jsonObject, String uid, String localtimestamp) {

        final String timeString;

        if(localtimestamp==null) {
            timeString = DateTimeUtility.serverTimestampFromDate(DateTimeUtility.toGMTDate(Calendar.getInstance().getTime()));
        }else{
            Date prevDate = DateTimeUtility.getDateFromServerDateSring(localtimestamp);
            DateTimeUtility.toGMTDate(prevDate);
            timeString = DateTimeUtility.serverTimestampFromDate(prevDate);

        }
        CandyAppliance dishwasher = CandyDataManager.configuredAppliances.get("dishwasher");

        String washerUId = dishwasher.uid;

        ArrayList<CandyProgram> programs = Persistence.fastLoadProgramsForAppliance(dishwasher,ctx);
        ArrayList<CandyFavourite> favorites = Persistence.getFavourites(ctx, "dishwasher", washerUId, programs);

        final JSONArray partData = new JSONArray();

        Iterator<CandyProgram> iterator = programs.iterator();

        while(iterator.hasNext()){

            CandyProgram program = iterator.next();

            {
                int progPosition = program.position;
                String lastStart = program.lastStartedAt;
                String params = program.lastStartedParams;

                String options="";

                boolean wasFav = isFavorite(program,favorites);

                if(params!=null){
                    try {
                        HashMap<String, String> paramsTable = CandyDishWasherCommand.getParametersUnserialized(params);

                        options = CandyStringUtility.normalize(paramsTable.get("dish.opts"));

                    }catch (Exception e){

                        options = "";
                    }
                }

                JSONObject partialObj = new JSONObject();

                try {
                    if(lastStart!=null && !lastStart.isEmpty()) {
                        partialObj.put("lastStartedAt", lastStart);
                    }
                    partialObj.put("favorite",wasFav);
                    // Position identifies the program when the server cache is applied on another
                    // device, through getProgramWithPosition.
                    partialObj.put("position",new Integer(progPosition));
                    if(!options.isEmpty())
                        partialObj.put("options",new Integer(options));

                    partData.put(partialObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        final JSONObject params = new JSONObject();
        try {
            params.put("programs",partData);
            params.put("updatedAt",timeString);
            params.put("model",dishwasher.model);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Carries the type "dishwasher", so the callback continues with checkOvenFavs.
                    connection.updateWasherDishwasherFavs(params,timeString,uid,"dishwasher",ctx,CandyUserSynchManager.this);
                };

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void notifyFinishedApplyingRemoteDishwasherFavs() {

        Iterator<CandyDishWasherFavoriteChangesInterface> i = dishFavSynchRegistered.iterator();

        while(i.hasNext()){
            CandyDishWasherFavoriteChangesInterface cdwfci = i.next();
            cdwfci.onFavoritesChangeComplete();
        }

    }

    private void notifyStartApplyingRemoteDishwasherFavs() {
        Iterator<CandyDishWasherFavoriteChangesInterface> i = dishFavSynchRegistered.iterator();

        while(i.hasNext()){

            CandyDishWasherFavoriteChangesInterface cdwfci = i.next();
            cdwfci.onFavoritesChangeStarted();

        }

    }

    /**
     * True only when remote is strictly later than local. Examples: both null gives false, remote
     * present with local null gives true, local present with remote null gives false, and equal
     * dates give false. A date string that fails to parse, including one that parses to null and
     * makes after() throw, also gives false.
     */
    private boolean isNewer(String remote, String local){

        if(remote==null && local==null){
            return false;
        }
        if(remote!=null && local==null){
            return true;
        }
        if(local!=null && remote==null){
            return false;
        }
        boolean result;
        try {
            Date rd = DateTimeUtility.getDateFromServerDateSring(remote);
            Date ld = DateTimeUtility.getDateFromServerDateSring(local);
            result = rd.after(ld);
        }catch(Exception e){
            result = false;
        }
        return result;
    }

    /**
     * Continues the chain from checkPersonalData on the caller's thread using the stored userData,
     * so it needs a snapshot from an earlier successful fetch.
     */
    public void resumeAfterPrivacyChange(){
        checkPersonalData();
    }
}
