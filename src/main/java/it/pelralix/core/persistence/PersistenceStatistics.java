/*
 * Keeps a queue of statistics upload jobs in the stats_upload_jobs table. addJob enqueues a row
 * for a uid. getJob returns the single job that sorts first by timestamp and then by started_at.
 * updateStartAtJob stamps when a job began, and removeJob or removeJobs delete rows by serial or
 * by uid.
 */
package it.pelralix.core.persistence;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class PersistenceStatistics  extends Persistence{

    public static void removeJobs(String uid, Context context) {
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        Map<String,String> insertionMap=new HashMap<>();
        insertionMap.put(":uid:",uid);
        // Deletes every queued job for this uid at once, unlike removeJob, which deletes a single
        // row by serial.
        dataAccess.executeUpdate("DELETE FROM  stats_upload_jobs where uid = :uid:", insertionMap);
    }

    public static void addJob(String countryUuid, String strJobID,String strDataCounter, Context context) {
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        Map<String,String> insertionMap=new HashMap<>();
        insertionMap.put(":uid:",countryUuid);
        // The job id is stored in the timestamp column, so getJob orders jobs by this value.
        insertionMap.put(":timestamp:",strJobID);
        insertionMap.put(":counters:",strDataCounter);
        dataAccess.executeUpdate("INSERT INTO stats_upload_jobs (uid, timestamp, counters) VALUES (:uid:, :timestamp:, :counters:)", insertionMap);
    }

    public static String[] getJob(Context context) {
        String jobs[] = null;
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        String selectStatement = "SELECT serial, uid, timestamp, counters, started_at FROM stats_upload_jobs ORDER BY timestamp, started_at LIMIT 1";
        Cursor jobsCursor = dataAccess.executeSelect(selectStatement,null);
        // The array holds serial, uid, timestamp and counters at indexes 0 to 3; started_at is
        // used only for ordering. With no queued job the method returns null.
        if (jobsCursor.moveToNext()) {
            jobs = new String[4];
            jobs[0] = jobsCursor.getString(0);
            jobs[1] = jobsCursor.getString(1);
            jobs[2] = jobsCursor.getString(2);
            jobs[3] = jobsCursor.getString(3);
        }
        DatabaseAccess.clearCursor(jobsCursor);
        return jobs;
    }

    public static void updateStartAtJob(String strSerial, String strTimestamp, Context context){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        Map<String,String> insertionMap = new HashMap<>();
        insertionMap.put(":started_at:", strTimestamp);
        insertionMap.put(":serial:", strSerial);
        // Sets started_at on the row with this serial, which then also takes part in getJob
        // ordering among jobs with equal timestamps.
        dataAccess.executeUpdate("UPDATE stats_upload_jobs SET started_at = :started_at: WHERE serial = :serial:", insertionMap);
    }

    public static void removeJob(String strSerial, Context context) {
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        Map<String,String> insertionMap=new HashMap<>();
        insertionMap.put(":serial:",strSerial);
        dataAccess.executeUpdate("DELETE FROM  stats_upload_jobs where serial = :serial:", insertionMap);
    }
}
