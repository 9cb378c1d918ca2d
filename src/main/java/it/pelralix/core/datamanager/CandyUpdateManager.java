/*
 * Keeps the locally configured appliances in step with the server's list. A non-daemon timer,
 * started by startWatching, fires every minute and posts a check to the main thread. After a token
 * check, ConnectionManager reports back through onApplianceSynchCheck, which queues additions and
 * removals in appToAdd and appToDelete and tells registered listeners. When a listener calls
 * startUpdate, watching stops, queued appliances are downloaded one after another through the
 * enrolled-appliance callbacks and queued ones are removed; then watching restarts and listeners
 * get onCompletedUpdate. When nothing is queued, a delayed pass compares downloaded programs with
 * stored ones and reports new programs, while the checking and shouldCheck flags gate these steps
 * across the timer, main and callback threads.
 */
package it.pelralix.core.datamanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasher;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.interfaces.AuthUserAppliancesInterface;
import it.pelralix.core.interfaces.CandyUpdaterInterface;
import it.pelralix.core.interfaces.CandyUpdaterRegisterInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CandyUpdateManager implements CandyUpdaterInterface,AuthUserAppliancesInterface {
    private static final String tag = "[updater]";

    /**
     * Shared singleton; created by getInstance and cleared by terminate.
     */
    public static CandyUpdateManager instance = null;
    private Context ctx;

    /**
     * True from a timer tick until the synch result or the program pass is handled; together with
     * shouldCheck it decides whether a tick is skipped and whether listeners hear of changes.
     */
    private boolean checking;

    /**
     * Listeners. Register and deregister lock on this list, and the program pass copies it under
     * the same lock before notifying.
     */
    ArrayList<CandyUpdaterRegisterInterface>registered=new ArrayList<>();

    ConnectionManager connection = new ConnectionManager();

    /**
     * Cleared while an update runs so that found changes are not announced mid-update; set again
     * by updateCompleted.
     */
    private boolean shouldCheck = true;

    private Timer checkingTimer;

    /**
     * Pending {uid, productType} pairs. They build up across checks without duplicates and are
     * drained only by the update chain; appToBoot is handed to listeners at completion and then
     * cleared.
     */
    ArrayList<String[]> appToAdd = new ArrayList<>();
    ArrayList<String[]> appToDelete = new ArrayList<>();
    ArrayList<String[]> appToBoot = new ArrayList<>();

    public CandyUpdateManager(Context c){
        ctx = c;
    }

    /**
     * Lazily creates the singleton on the first call; later calls return it and ignore their
     * context argument.
     */
    public static CandyUpdateManager getInstance(Context c){
        if (instance==null){
            instance = new CandyUpdateManager(c);
        }
        return instance;
    }

    /**
     * Expects an existing instance, since instance is dereferenced after stopping the timer.
     * Nulling ctx makes a tick that is already running return before posting a check.
     */
    public static void terminate(){
        CandyUpdateManager.stopWatching();
        instance.ctx=null;
        instance = null;

    }

    /**
     * Does nothing when there is no instance or when CandyApplication.isDemo reports demo mode.
     */
    public static void startWatching() {
        if (instance!=null && CandyApplication.isDemo(instance.ctx))
            return;
        if(instance!=null){
            instance.__startWatching();
        }
    }

    public static void stopWatching(){
        if (instance!=null && CandyApplication.isDemo(instance.ctx))
            return;
        if(instance!=null){
            instance.__stopWatching();
        }
    }

    private void __startWatching(){
        // Non-daemon timer thread named update-timer: the first tick comes after 5 s, then one
        // every 60 s.
        checkingTimer = new Timer("update-timer",false);
        checkingTimer.schedule(new CheckTimerTask(), 5000,60000);
        shouldCheck=true;
        Utility.logMessage(tag,"updater started",ctx);
    }

    private void __stopWatching(){
        shouldCheck=false;
        if(checkingTimer!=null){
            checkingTimer.cancel();
            checkingTimer=null;
        }
        Utility.logMessage(tag,"updater stopped",ctx);
    }

    /**
     * Runs on the main thread through the timer task's handler. The first runnable runs once
     * checkToken succeeds; the second, for failure, does nothing.
     */
    protected void checkAppliances(){

        CandyNetworkUtility.checkToken(ctx, new Runnable() {
            @Override
            public void run() {
                boolean checkTime = false;
                // The global flag is consumed here, so only the first check after it is set passes
                // true to checkApplianceSynch; startUpdateRemove sets it again after each update.
                if (CandyApplication.checkForNewProgram){

                    CandyApplication.checkForNewProgram = false;

                    checkTime = true;

                    connection.checkApplianceSynch(checkTime,ctx,CandyUpdateManager.this);
                }
                else{

                    connection.checkApplianceSynch(checkTime,ctx,CandyUpdateManager.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onCannotCheckApplianceSynch(Throwable ex) {

        Utility.logMessage(tag,"cannot appl. check synch:"+ex.getMessage(),ctx);

    }

    @Override
    public void onApplianceSynchCheck(ArrayList<CandyAppliance> appliances) {

        // Configured appliances are keyed by product type, so at most one is held per type, and a
        // downloaded appliance counts as present whenever any appliance of its type is configured,
        // whatever its uid.
        HashMap<String, CandyAppliance> configured_appliances = CandyDataManager.configuredAppliances;

        for (CandyAppliance appl:appliances){
            String uid = appl.uid;
            String type = appl.productType;
            String inf = appl.interfaceType;
            String conn = appl.connectivity;
            // Example: with only a fridge configured, a downloaded oven with uid A has no entry
            // and is not excluded below, so {A, oven} joins both appToAdd and appToBoot.
            boolean condition_to_add = configured_appliances.get(type)==null;
            // Each of the following checks excludes a type or a type and connectivity combination
            // from automatic adding, forcing the flag false whatever the map lookup said.
            if(type.equalsIgnoreCase("washer-nfc")
                    || type.equalsIgnoreCase("microwave")
                    || type.equalsIgnoreCase("chest_freezer")){
                condition_to_add=false;
            }
            if(CandyWasherDualTech.isDualTech(type, inf, conn) || type.equalsIgnoreCase("washer_dryer")){
                condition_to_add=false;
            }
            if(type.equalsIgnoreCase("dishwasher") && conn.equalsIgnoreCase("nfc")){
                condition_to_add=false;
            }
            if(type.equalsIgnoreCase("fridge") && conn.equalsIgnoreCase("nfc")){
                condition_to_add=false;
            }
            if(CandyFridge.isDualTech(type, inf, conn)){
                condition_to_add=false;
            }
            if(type.equalsIgnoreCase("washer_fat")){
                condition_to_add=false;
            }
            if(type.equalsIgnoreCase("tumble_dryer") && conn.equalsIgnoreCase("nfc")){
                condition_to_add=false;
            }
            if (condition_to_add){
                addIfNotPresent(appToAdd,new String[]{uid,type});
                addIfNotPresent(appToBoot,new String[]{uid,type});
            }
        }

        // Second pass: a configured appliance is queued for removal when its type is not exempt
        // and no downloaded appliance has both the same uid and the same type; no_more marks the
        // exempt ones.
        for(CandyAppliance cf:configured_appliances.values()){
            String cf_uid = cf.uid;
            String cf_type = cf.productType;
            String inf = cf.interfaceType;
            String conn = cf.connectivity;
            // Exempt so far: washer-nfc, microwave and every dishwasher; washer_fat is added next.
            boolean no_more = cf_type.equalsIgnoreCase("washer-nfc") || cf_type.equalsIgnoreCase("microwave" ) ;
            no_more = no_more || cf_type.equalsIgnoreCase("dishwasher");
            if(cf_type.equalsIgnoreCase("washer_fat")){
                no_more=true;
            }

            // chest_freezer is set back to not exempt before the dual-tech test, so that test can
            // still exempt it.
            if(cf_type.equalsIgnoreCase("chest_freezer")){
                no_more=false;
            }
            if(CandyWasherDualTech.isDualTech(cf_type,inf,conn)){
                no_more=true;
            }
            if(cf_type.equalsIgnoreCase("dishwasher") && conn.equalsIgnoreCase("nfc")){
                no_more=true;
            }
            if(cf_type.equalsIgnoreCase("fridge") && conn.equalsIgnoreCase("nfc")){
                no_more=true;
            }
            // An nfc tumble_dryer is forced to not exempt, whatever the earlier checks decided.
            if(cf_type.equalsIgnoreCase("tumble_dryer") && conn.equalsIgnoreCase("nfc")){
                no_more=false;
            }

            if (!no_more){
                // Example: a configured fridge with uid B that is absent from the download becomes
                // {B, fridge} in appToDelete.
                if(dontContains(appliances,cf_uid,cf_type)){
                    addIfNotPresent(appToDelete,new String[]{cf_uid,cf_type});
                }
            }

        }

        Utility.logMessage(tag,"appliance to add: "+arrayListString(appToAdd),ctx);
        Utility.logMessage(tag,"appliance to remove: "+arrayListString(appToDelete),ctx);

        // The check is over, so the gate in notifyTheresChanges can pass.
        checking = false;
        // With nothing queued, the program comparison runs instead; with changes queued, it is
        // skipped until a later check.
        if(  ( appToAdd.size() == 0 && appToDelete.size()==0) ){
            Utility.logMessage(tag,"nothing to update",ctx);

            __checkForNewProgram(appliances);

        } else {
            checking = false;
            notifyTheresChanges();
        }
    }

    private CandyAppliance getApplianceOfType(ArrayList<CandyAppliance> appliances,String type){
        for(CandyAppliance a : appliances){
            if(a.productType.equals(type)){
                return a;
            }
        }
        return null;
    }

    /**
     * Listeners are told only when no check is in progress and watching has not been suspended by
     * startUpdate.
     */
    private void notifyTheresChanges() {

        if (!checking && shouldCheck){
            for (CandyUpdaterRegisterInterface curi: registered){
                curi.onFoundUpdates();
            }
        }
    }

    /**
     * True when no downloaded appliance has both this uid and this type.
     */
    private boolean dontContains(ArrayList<CandyAppliance> appliances,String uid,String type){
        for (CandyAppliance app:appliances) {
            String cf_uid   = app.uid;
            String cf_type  = app.productType;
            if(uid.equals(cf_uid) && type.equals(cf_type)){
                return false;
            }
        }
        return true;
    }

    /**
     * Deduplicates by uid and type so that repeated checks do not queue the same pair twice.
     */
    private void addIfNotPresent(ArrayList<String[]> array,String[] tuple){
        for(String[] t :array){
            if (t[0].equals(tuple[0]) && t[1].equals(tuple[1])){
                return;
            }
        }
        array.add(tuple);
    }

    /**
     * Formats pairs for the log, e.g. [{A , oven}{B , fridge}].
     */
    private String arrayListString(ArrayList<String[]> array){
        StringBuffer b = new StringBuffer("[");
        for(String[] t : array){
            b.append("{"+t[0]+" , "+t[1]+"}");
        }
        String ret = b.append("]").toString();
        return ret;
    }

/* Public API */

    public void registerForNotification(CandyUpdaterRegisterInterface curi){
        synchronized (registered) {
            if(!registered.contains(curi)){
                registered.add(curi);
            }
        }
    }

    public void deregisterForNotification(CandyUpdaterRegisterInterface curi){
        synchronized (registered) {
            if(registered.contains(curi)){
                registered.remove(curi);
            }
        }
    }

    /**
     * Entry point for listeners after onFoundUpdates. It suspends watching, then runs the queued
     * additions first and the removals after them.
     */
    public void startUpdate(){
        shouldCheck =false;
        stopWatching();
        __startUpdateAdding();
    }

    /**
     * Takes one pair off the queue and starts its download. The success and failure callbacks both
     * call back here, so the chain advances one appliance per response until the queue empties and
     * removals begin.
     */
    private void __startUpdateAdding(){

        if(appToAdd!=null && appToAdd.size()>0) {
            String[] x = appToAdd.remove(0);
            String uid = x[0];
            connection.downloadEnrolledApplianceWithId(uid, ctx, this);
        } else{
            startUpdateRemove();
        }
    }

    /**
     * Removes one queued appliance at a time and recurses, deleting its stored record, its
     * programs and its data manager entry. Once the queue is empty, it flags a program check for
     * the next synch and completes the update.
     */
    private void startUpdateRemove(){

        if (appToDelete!=null && appToDelete.size()>0 ){
            String[] x = appToDelete.remove(0);
            String uid = x[0];
            String type = x[1];

            // Only the exact type washer clears the selected-washer no-more state through
            // clearNoMore.
            if(type!=null && type.equals("washer"))
                WSHR_00_ShowSelectedWasher.clearNoMore(ctx);

            Persistence.removeAppliancesWithID(uid,ctx);
            Persistence.removeProgramsForAppliance(uid,ctx);
            CandyDataManager.getInstance(ctx).removeConfiguredAppliance(uid);

            // When the last appliance is gone, the cache's default info is reset.
            if(CandyDataManager.getInstance(ctx).howMuchAppliances() == 0){
                CandyCacheDataManager.getInstance(ctx).initDefaultInfo();
            }

            startUpdateRemove();
        } else {
            CandyApplication.checkForNewProgram = true;
            updateCompleted();
        }
    }

    /**
     * Re-enables checks and restarts the timer before listeners are told. The same appToBoot list
     * object is passed to listeners and then cleared, so a listener that keeps it must copy it
     * during the callback.
     */
    private void updateCompleted(){
        shouldCheck=true;
        startWatching();
        notifyUpdateCompleted(appToBoot);
        appToBoot.clear();
    }

    private void notifyUpdateCompleted(ArrayList<String[]> apps){
        for(CandyUpdaterRegisterInterface curi : registered){
            curi.onCompletedUpdate(apps);
        }
    }

    /**
     * Runs on the timer thread. A tick is skipped only when a check is still marked running and
     * watching has been suspended; otherwise it marks a check as running and posts it to the main
     * thread.
     */
    private class CheckTimerTask extends TimerTask{
        @Override
        public void run() {
            if(checking==true && shouldCheck==false){
                Utility.logMessage(tag,"skipCheck",ctx);
                return;
            }

            Utility.logMessage(tag,"willCheck",ctx);

            checking=true;
            // Once terminate has cleared the context, no check is posted and checking stays true.
            if (ctx==null)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // When runIfDemo returns true, the check is not made.
                    if (CandyApplication.runIfDemo(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, ctx))
                        return;

                    checkAppliances();
                }
            });

        }
    }
    /**
     * Bound to the main looper, so checkAppliances and the network calls it starts begin on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

/* Appliances download handlers */

    @Override
    public void onEnrolledAppliancesDownloaded(ArrayList<CandyAppliance> appls) {

    }

    /**
     * A failed download drops that appliance, which is already off the queue, and moves on to the
     * next one.
     */
    @Override
    public void onEnrolledAppliancesNotDownloaded() {
        __startUpdateAdding();
    }

    @Override
    public void onEnrolledApplianceDownloaded(CandyAppliance appl) {

        Utility.logMessage(tag, "saving appliance "+appl.uid, ctx);

        // Saving and marking ready come first so that the reload below reads the stored version.
        CandyDataManager.saveConfiguredAppliance(appl, ctx);
        CandyDataManager.markApplianceReady(appl, ctx);

        // The reloaded appliance replaces whatever configured entry had the same product type; if
        // nothing loads, the map is left as it was.
        CandyAppliance appl_alter = Persistence.loadConfiguredAppliancesWithUID(appl.uid, ctx);

        if (  appl_alter != null )
            CandyDataManager.configuredAppliances.put( appl_alter.productType, appl_alter);


        __startUpdateAdding();
    }

    /**
     * Defers the program comparison by 500 ms on a one-shot timer thread; cancelling in finally
     * ends that thread even if the comparison throws. The comparison therefore runs off the main
     * thread.
     */
    private void __checkForNewProgram(ArrayList<CandyAppliance> appliances){
        final Timer programTimer = new Timer();
        programTimer.schedule( new TimerTask() {
            @Override
            public void run() {
                try {
                    checkForNewProgram(appliances);
                } finally {
                    programTimer.cancel();
                }
            }
        }, 500 );
    }
    /**
     * For each downloaded appliance that has programs and matches a configured appliance of the
     * same type and model, decides whether the stored programs must be replaced and which ones to
     * announce. new_programs stays null for no change, becomes an empty list for a change with
     * nothing to announce, or holds the added programs.
     */
    private void checkForNewProgram(ArrayList<CandyAppliance> appliances){
        HashMap<String,ArrayList<CandyProgram>>newProgramComputed = new HashMap<>();
        appliances:
        for(CandyAppliance dwn_appl : appliances){
            if(dwn_appl.programs==null){
                continue appliances;
            }
            String dwn_appl_type=dwn_appl.productType;
            String dwn_appl_model = dwn_appl.model;
            CandyAppliance configured_appl = CandyDataManager.configuredAppliances.get(dwn_appl_type);
            if(configured_appl==null){
                continue appliances;
            }
            String cnf_appl_model = configured_appl.model;
            if(!dwn_appl_model.equals(cnf_appl_model)){
                continue appliances;
            }
            // they are good appliances

            // New Program Check:

            ArrayList<CandyProgram> new_programs = null;
            ArrayList<CandyProgram>dwn_programs = dwn_appl.programs;
            ArrayList<CandyProgram>cnf_programs = configured_appl.programs;

            // With no stored programs, any non-empty download is the first set, and all of it
            // counts as new.
            if(  (cnf_programs==null || cnf_programs.size()==0) ){
                // il db non ha programmi
                // se quelli scaricati non sono vuoti allora è il primo scaricamento di programmi
                if((dwn_programs!=null && dwn_programs.size()>0)){
                    new_programs = dwn_programs;
                }
            }else {
                // nel DB ci sono programmi

                if(cnf_programs.get(0).createdAt==null){
                    // When the first stored program has no creation time, programs are compared by
                    // name instead of uid; that path never returns null, so the stored programs
                    // are always rewritten.
                    new_programs = getNewProgramsBUGFIX(cnf_programs,dwn_programs);
                } else {
                    // Compares by uid. A downloaded program absent from storage is added, while a
                    // stored one that the download supersedes (newerThan) only creates an empty
                    // list, forcing a rewrite without an announcement.
                    prog_loop:
                    for(CandyProgram prog : dwn_programs){
                        CandyProgram prog_in_d = getProgramFromArray(prog,cnf_programs);

                        if (prog_in_d!=null){

                            if(prog.newerThan(prog_in_d)){
                                if (new_programs == null){
                                    new_programs = new ArrayList<>();
                                }
                            }
                            continue prog_loop;
                        }

                        if (new_programs == null){
                            new_programs = new ArrayList<>();
                        }
                        new_programs.add(prog);
                    }

                    // When the download added or updated nothing, a stored program missing from
                    // the download yields an empty list, so removals are written too.
                    if(new_programs==null){
                        prog_loop:
                        for(CandyProgram prog : cnf_programs){
                            CandyProgram prog_in_d = getProgramFromArray(prog,dwn_programs);
                            if(prog_in_d!=null){
                                continue prog_loop;
                            }

                            new_programs = new ArrayList<>();
                            break;
                        }
                    }
                }
            }

            // Example: stored uids p1 and p2, downloaded p1, p2 and p3; p3 is new, so storage is
            // replaced with all three and the type maps to [p3]. Had the download held only p1,
            // the list would be empty: storage shrinks to p1 and nothing is announced.
            if(new_programs!=null){

                Persistence.removeProgramsForAppliance(dwn_appl.uid,ctx);
                Persistence.__insertConfiguredAppliancePrograms(dwn_appl.programs,dwn_appl.uid,ctx);
                // Programs are cleared before reloading so that the in-memory appliance reflects
                // exactly what was just written.
                configured_appl.programs = null;
                Persistence.loadProgramsForAppliance(configured_appl,ctx);
                if(new_programs.size()>0){
                    newProgramComputed.put(configured_appl.productType,new_programs);
                }
            }

        }


        // Reset here as well, since this pass runs only after onApplianceSynchCheck found nothing
        // to update.
        checking = false;
        if(newProgramComputed.keySet().size() >0){

            String msg = calculateNewProgramSummary(newProgramComputed);

            // Listeners are copied under the lock so that registration changes during the
            // callbacks do not affect this loop.
            ArrayList<CandyUpdaterRegisterInterface> listeners;
            synchronized (registered) {
                listeners = new ArrayList<>(registered);
            }
            for(CandyUpdaterRegisterInterface curi : listeners){
                curi.onFoundNewPrograms(msg);
            }

        }
    }

    /**
     * Same decision as the inline logic in checkForNewProgram, but returned: null for no change,
     * an empty list for a change with nothing to announce, or the programs to announce.
     */
    private ArrayList<CandyProgram> getNewPrograms(ArrayList<CandyProgram> cnf_programs,ArrayList<CandyProgram>dwn_programs){
        if(cnf_programs==null || cnf_programs.size()==0){
            // il db non ha programmi
            // se quelli scaricati non sono vuoti allora è il primo scaricamento di programmi
            if(dwn_programs!=null && dwn_programs.size()>0){
                return dwn_programs;
            } else {
                // se su DB non ci sono programmi e non ne sono scaricati allora lascia tutto uguale
                return null;
            }
        } else{
            // nel DB ci sono programmi

            if(cnf_programs.get(0).createdAt==null){
                return  getNewProgramsBUGFIX(cnf_programs,dwn_programs);
            }

            ArrayList<CandyProgram> new_p = null;
            prog_loop:
            for(CandyProgram prog : dwn_programs){
                CandyProgram prog_in_d = getProgramFromArray(prog,cnf_programs);

                if (prog_in_d!=null){

                    if(prog.newerThan(prog_in_d)){
                        if (new_p == null){
                            new_p = new ArrayList<>();
                        }
                    }
                    continue prog_loop;
                }

                if (new_p == null){
                    new_p = new ArrayList<>();
                }
                new_p.add(prog);
            }
            if (new_p!=null){
                return new_p;
            } else {
                prog_loop:
                for(CandyProgram prog : cnf_programs){
                    CandyProgram prog_in_d = getProgramFromArray(prog,dwn_programs);
                    if(prog_in_d!=null){
                        continue prog_loop;
                    }
                    return  new ArrayList<>();
                }
                return  null;
            }
        }
    }

    /**
     * Matches by uid; entries in programs whose uid is null never match.
     */
    private CandyProgram getProgramFromArray(CandyProgram programma,ArrayList<CandyProgram> programs){
        for (CandyProgram p : programs){
            if (p.uid!=null && p.uid.equals(programma.uid))
                return p;
        }
        return null;
    }

    /**
     * Name-based comparison that returns every downloaded program whose name is not among the
     * stored ones. Never returns null, and an empty list still means the stored programs get
     * replaced.
     */
    private ArrayList<CandyProgram> getNewProgramsBUGFIX(ArrayList<CandyProgram> cnf_programs,ArrayList<CandyProgram>dwn_programs){
        ArrayList<CandyProgram> ret = null;
        for(CandyProgram p : dwn_programs){
            if(verifyExistProgramWithName(p,cnf_programs)) {
                continue;
            }
            if (ret == null)
                ret = new ArrayList<>();
            ret.add(p);
        }
        if(ret!=null)
            return ret;
        else
            return new ArrayList<>();
    }

    private boolean verifyExistProgramWithName(CandyProgram dwn_p,ArrayList<CandyProgram> cnf_programs){
        for(CandyProgram cnf_p : cnf_programs){
            if(cnf_p.name.equals(dwn_p.name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one line per appliance type from localized names, e.g. "Oven: Pizza, Grill;\nFridge:
     * Eco"; lines follow HashMap key order, which is unspecified.
     */
    private String calculateNewProgramSummary(HashMap<String,ArrayList<CandyProgram>> newProgramComputed){
        StringBuilder sb = new StringBuilder("");
        Set<String> appliances_type = newProgramComputed.keySet();
        if (appliances_type.size()>0){
            for(String a :appliances_type){

                String al = CandyStringUtility.localizeAppliance(a, ctx);
                ArrayList<CandyProgram> progs = newProgramComputed.get(a);
                StringBuilder spr = new StringBuilder();
                for(CandyProgram p: progs){


                    String pn = CandyStringUtility.localizedPrograName(p.name, ctx);
                    if (spr.length()>0){
                        spr.append(", ");
                    }

                    spr.append(pn);
                }
                if(sb.length()>0){
                    sb.append(";\n");
                }

                sb.append(al).append(": ").append(spr);
            }
        }
        return sb.toString();
    }
}
