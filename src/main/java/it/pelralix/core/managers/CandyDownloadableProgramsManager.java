/*
 * Downloads the downloadable program lists for connected appliances and stores them locally,
 * acting as its own download callback. The public entry points move onto the main thread before
 * calling ConnectionManager. The list variant keeps a queue and a final runnable in fields and
 * downloads one appliance at a time, with each completion runnable starting the next download.
 * Success callbacks save the results on a Timer thread after 200 ms, then post the received
 * runnable to the main looper. Failure callbacks post that runnable at once without saving
 * anything.
 */
package it.pelralix.core.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.interfaces.CandyDTProgramsDownloadInterface;
import it.pelralix.core.interfaces.CandyNFCDWProgramsDownloadInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.persistence.PersistenceDT;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CandyDownloadableProgramsManager implements CandyDTProgramsDownloadInterface, CandyNFCDWProgramsDownloadInterface {

    private static CandyDownloadableProgramsManager instance;

    private final Context ctx;
    private final Handler handler;
    /**
     * Appliances still waiting in the sequential run. This is the caller's own list, not a copy,
     * and entries are removed from its front, so the caller's list is emptied as downloads start.
     */
    private ArrayList<CandyAppliance> dualtechQueue;
    /**
     * Runs once the queue is empty, and at once if a null or empty list is given. It is run
     * without a null check, so the list variant needs a non-null finishedRunnable.
     */
    private Runnable dualtechFinalRunnable;

    public CandyDownloadableProgramsManager(Context context) {
        this.ctx = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Unwraps the context if it is an Activity, so the shared instance holds the application
     * context rather than an Activity.
     */
    public static CandyDownloadableProgramsManager sharedManager() {
        if (instance == null) {
            Context __context = CandyApplication.getAppContext();
            if (__context instanceof Activity) {
                __context = ((Activity)__context).getApplicationContext();
            }
            if (instance == null) {
                instance = new CandyDownloadableProgramsManager(__context);
            }
        }
        return instance;
    }

    /**
     * Always sends the fixed brand string "candy", whatever the app's brand. The caller's delegate
     * receives the result instead of this manager, so this manager's save callbacks are bypassed,
     * and null is passed for the completion runnable.
     */
    public void downloadWasherDownloadablePrograms(final Washer washer, final CandyDTProgramsDownloadInterface delegate) {

        if (Utility.isMainThread()) {
            ConnectionManager.downloadDTDownloadablePrograms("candy", washer.interfaceType, washer.productType, ctx, delegate, null);
        }
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    ConnectionManager.downloadDTDownloadablePrograms("candy", washer.interfaceType, washer.productType, ctx, delegate, null);
                }
            });
        }

    }

    /**
     * Same as the washer overload, reading interfaceType and productType from a dishwasher model.
     */
    public void downloadWasherDownloadablePrograms(final DishWasher washer, final CandyDTProgramsDownloadInterface delegate) {

        if (Utility.isMainThread()) {
            ConnectionManager.downloadDTDownloadablePrograms("candy", washer.interfaceType, washer.productType, ctx, delegate, null);
        }
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    ConnectionManager.downloadDTDownloadablePrograms("candy", washer.interfaceType, washer.productType, ctx, delegate, null);
                }
            });
        }

    }

    /**
     * When called off the main thread, this posts the work through the given Activity so that the
     * ConnectionManager call always starts on the main thread.
     */
    public void downloadDTDownloadableProgs(final CandyAppliance dualtechAppl, final String dualtechApplUID, final Runnable finishedRunnable, final Activity __context) {
        if (Utility.isMainThread()) {
            __downloadDTDownloadableProgs(dualtechAppl, dualtechApplUID, finishedRunnable, __context);
        }
        else {
            Utility.runOnMainThread(__context, new Runnable() {
                public void run() {
                    __downloadDTDownloadableProgs(dualtechAppl, dualtechApplUID, finishedRunnable, __context);
                }
            });
        }
    }

    public void downloadDTDownloadableProgs(final ArrayList<CandyAppliance> dualtechApplianceToDownload, final Runnable finishedRunnable, final Activity __context) {
        if (Utility.isMainThread()) {
            __downloadDTDownloadableProgs(dualtechApplianceToDownload, finishedRunnable, __context);
        }
        else {
            Utility.runOnMainThread(__context, new Runnable() {
                public void run() {
                    __downloadDTDownloadableProgs(dualtechApplianceToDownload, finishedRunnable, __context);
                }
            });
        }
    }

    /**
     * The brand comes from the app, not the appliance: any brand that is not candy maps to
     * "hoover". Tumble dryers, matched on "tumble_dryer" ignoring case, use a separate call that
     * also needs the appliance UID.
     */
    private void __downloadDTDownloadableProgs(final CandyAppliance dualtechAppl, final String dualtechApplUID, final Runnable finishedRunnable, final Activity __context) {

        boolean isCandyProduct = CandyApplication.isCandy(CandyApplication.getBrand(__context.getApplicationContext()));
        String brand = isCandyProduct ? "candy" : "hoover";
        String interfaceType = dualtechAppl.interfaceType;
        String productType = dualtechAppl.productType;
        if (productType.equalsIgnoreCase("tumble_dryer")) {
            ConnectionManager.downloadTumbleDryerDTDownloadablePrograms(brand, interfaceType, productType, dualtechApplUID, __context.getApplicationContext(), this, finishedRunnable);
        } else {
            ConnectionManager.downloadDTDownloadablePrograms(brand, interfaceType, productType, __context.getApplicationContext(), this, finishedRunnable);
        }
    }

    private void __downloadDTDownloadableProgs(final ArrayList<CandyAppliance> dualtechApplianceToDownload, final Runnable finishedRunnable, final Activity __context) {
        this.dualtechQueue = dualtechApplianceToDownload;
        this.dualtechFinalRunnable = finishedRunnable;
        startDownloadingDualtech();
    }

    /**
     * Takes the head of the queue and passes a runnable that calls this method again, so downloads
     * run strictly one after another until the queue is empty. A second list call made during a
     * run replaces both fields and so redirects the run.
     */
    private void startDownloadingDualtech() {

        if (dualtechQueue == null || dualtechQueue.size() == 0) {
            dualtechFinalRunnable.run();
        }
        else {
            CandyAppliance dualtechAppl = dualtechQueue.remove(0);
            boolean isCandyProduct = CandyApplication.isCandy(CandyApplication.getBrand(this.ctx.getApplicationContext()));
            String brand = isCandyProduct ? "candy" : "hoover";
            String interfaceType = dualtechAppl.interfaceType;
            String productType = dualtechAppl.productType;
            if (productType.equalsIgnoreCase("tumble_dryer")) {
                ConnectionManager.downloadTumbleDryerDTDownloadablePrograms(brand, interfaceType, productType, dualtechAppl.uid, this.ctx.getApplicationContext(), this, new Runnable() {
                    public void run() {
                        startDownloadingDualtech();
                    }
                });
            } else {
                ConnectionManager.downloadDTDownloadablePrograms(brand, interfaceType, productType, this.ctx, this, new Runnable() {
                    public void run() {
                        startDownloadingDualtech();
                    }
                });
            }
        }

    }

    @Override
    public void onProgramsDownloaded(final List<WasherDTDownloadableProgram> result, final String applianceType, final Runnable finishRun) {

        // The Timer runs the clear and save on its own background thread after 200 ms. Clearing
        // first means the stored programs for applianceType are replaced rather than appended to.
        // Cancelling from inside the task ends the Timer's thread, and finishRun is posted back to
        // the main looper.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                PersistenceDT.clearDTDownloadablePrograms(applianceType, ctx);
                PersistenceDT.saveDTDownloadPrograms(ctx, result, applianceType);
                handler.post(finishRun);
                t.cancel();
            }
        }, 200);
    }

    @Override
    public void onProgramsDownloadFail(final Throwable e, final String applianceType, final Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Same sequence as onProgramsDownloaded, but for the extended program list, which is saved
     * together with applianceId.
     */
    @Override
    public void onProgramsDownloadedDT(final List<CandyDTStorableProgram> result, final String applianceType, final String applianceId, final Runnable finishRun) {

        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                PersistenceDT.clearExtendedDTDownloadablePrograms(applianceType, ctx);
                PersistenceDT.saveExtendedDTDownloadPrograms(ctx, result, applianceType, applianceId);
                handler.post(finishRun);
                t.cancel();
            }
        }, 200);
    }

    /**
     * Unlike the dual-tech paths, the brand is sent as "0" or "1", and ConnectionManager is called
     * on the current thread without switching to the main thread.
     */
    public void downloadDWDownloadableProgs(CandyAppliance dishwasherAppliance, String dishwasherApplUID, Runnable finishedRunnable, Context __context)
    {
        boolean isCandyProduct = CandyApplication.isCandy(CandyApplication.getBrand(__context.getApplicationContext()));
        String brand = isCandyProduct ? "0" : "1";
        String interfaceType = dishwasherAppliance.interfaceType;
        ConnectionManager.downloadDishwasherNFCPrograms(brand, interfaceType, "diswasher", __context, this, finishedRunnable);
    }


    @Override
    public void onProgramsDWDownloaded(final List<CandyDishWasherNFCStorableProgram> result, final Runnable finishRun) {

        // Saves the programs under the "dishwasher" tag and sets the enrolled app status before
        // posting finishRun to the main thread, so the status is already set when finishRun runs.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                Persistence.insertNFCDWStorablePrograms(result, ctx, "", "dishwasher");
                CandyDataManager.updateAppStatus("already.enrolled.something", ctx);
                handler.post(finishRun);
                t.cancel();
            }
        }, 200);
    }

    @Override
    public void onProgramsDWDownloadFail(final Throwable e, final Runnable runnable) {
        handler.post(runnable);
    }

}
