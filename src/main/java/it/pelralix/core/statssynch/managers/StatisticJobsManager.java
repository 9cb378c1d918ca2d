/*
 * Keeps a queue of statistics jobs in PersistenceStatistics and starts the NFCStatisticsSynch
 * service, throttled by a launch timestamp saved in CandyPreferencesManager under
 * JOBS_LAST_LAUNCH. spawnJob reads and rewrites that timestamp, and spawnJobNow clears it first so
 * the wait is skipped. startJob and removeJob let a consumer fetch a job, stamp its start time and
 * delete it.
 */
package it.pelralix.core.statssynch.managers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.managers.CandyPreferencesManager;
import it.pelralix.core.persistence.PersistenceStatistics;
import it.pelralix.core.statssynch.NFCStatisticsSynch;

import java.util.Date;

public class StatisticJobsManager {

    private static final String TAG = "StatisticJobsMNG";

    private static final String JOBS_LAST_LAUNCH = "job.last.launch";

    /**
     * Exceptions from either persistence call are printed and swallowed, so callers cannot tell
     * whether the job was stored. If removeJobs succeeds and addJob then fails, the removal stays.
     */
    public static void addJob(String pia_id, String stat_id , String app_id, Context ctx) {
        try {
            PersistenceStatistics.removeJobs(stat_id, ctx);
            PersistenceStatistics.addJob( stat_id, pia_id, app_id, ctx);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * With the timestamp removed, spawnJob takes its no-previous-job branch and launches at once.
     */
    public static void spawnJobNow(Context ctx){
        CandyPreferencesManager.remove(JOBS_LAST_LAUNCH);
        spawnJob(ctx);
    }

    public static void spawnJob(Context ctx) {
        Log.d(TAG, "spawnJob() started");
        boolean canRun = false;
        String last_launch_string = CandyPreferencesManager.getString(JOBS_LAST_LAUNCH);
        if (last_launch_string == null) {
            Log.d(TAG, "spawnJob() no previous job. can run");
            canRun = true;
        } else {
            Date last_launch = DateTimeUtility.getDateFromYYYYMMddHHMMSS(last_launch_string);
            canRun = DateTimeUtility.arePassed5minutes(last_launch);
            if (canRun) {
                Log.d(TAG, "spawnJob() previous job expired. can run");
            } else {
                Log.d(TAG, "spawnJob() previous job NOT expired. CANNOT run");
            }
        }
        if (canRun) {
            // The timestamp is written before the service starts, so a call made while the service
            // is still starting already sees a recent launch and is refused. It uses the same
            // format that getDateFromYYYYMMddHHMMSS parses back.
            CandyPreferencesManager.putString(JOBS_LAST_LAUNCH, DateTimeUtility.getYYYYMMDDHHMMSS( new Date()));
            ctx.startService(new Intent(ctx, NFCStatisticsSynch.class));
            Log.d(TAG, "spawnJob() service spawned");
        }
        Log.d(TAG, "spawnJob() completed");
    }

    /**
     * Returns the job array as read, possibly null. Only a four-element job gets a start time,
     * using element 0 as the id and the current time as the estimated start.
     */
    public static String[] startJob(Context ctx) {
        String[] job = PersistenceStatistics.getJob(ctx);
        if (job != null && job.length == 4) {
            //imposto come inizio stimato la data di oggi
            String id = job[0];
            String dateStart = DateTimeUtility.getYYYYMMDDHHMMSS( new Date());
            PersistenceStatistics.updateStartAtJob(id, dateStart, ctx);
        }
        return job;
    }

    public static void removeJob(String job_id, Context ctx) {
        PersistenceStatistics.removeJob(job_id, ctx);
    }



}
