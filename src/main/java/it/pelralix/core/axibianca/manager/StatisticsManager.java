/*
 * Keeps appliance statistics in one process-wide instance: init creates it once, but every init
 * call replaces the static context and builds a new StatisticsService, so init must run before get
 * or any other call. A refresh reads statistics either remotely or from the local network; local
 * data is then sent through updateRemoteStatistics, and the server's reply, not the local data,
 * becomes the stored statistics. Each parsed reply is stored, saved to Preferences, passed to the
 * listener and then fed to maintenance notifications as a total program count. The eco index
 * request runs on its own path and only writes preferences.
 */
package it.pelralix.core.axibianca.manager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.axibianca.interfaces.StatisticsListener;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.model.statistics.StatisticsRemoteWrapper;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.axibianca.services.statistics.StatisticsService;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {
    public static final int PREPARATION_INTERVAL_SECONDS = 15;

    private final String TAG = getClass().getSimpleName();

    /**
     * Static, so the context and service below are shared by the single instance and swapped as a
     * pair on each init.
     */
    private static StatisticsManager ourInstance;
    private static Context mContext;
    private static StatisticsService mStatisticsService;

    private Statistics mStatistics;
    /**
     * May stay null; every callback checks it before use.
     */
    private StatisticsListener mStatisticsListener;

    // General
    public static StatisticsManager init(Context pContext, String aioAddress, String callingClassPackage) {
        // Created only on the first call; later calls keep the same instance, so its stored
        // statistics and listener survive a re-init.
        if (ourInstance == null) {
            ourInstance = new StatisticsManager();
        }

        mContext = pContext;

        // A fresh service is built on each call, so an address or key set earlier through
        // setAddress or setEncryptionKey has to be set again after a later init.
        mStatisticsService = new StatisticsService(mContext, aioAddress, callingClassPackage);

        return ourInstance;
    }

    /**
     * Returns null until init has run once.
     */
    public static StatisticsManager get() {
        return ourInstance;
    }

    /**
     * Needs a prior init, because the service is only created there.
     */
    public void setAddress(String address) {
        mStatisticsService.setAddress(address);
    }

    public void setEncryptionKey(String encryptionKey) {
        mStatisticsService.setEncryptionKey(encryptionKey);
    }

    public void setStatisticsListener(StatisticsListener pStatisticsListener) {
        mStatisticsListener = pStatisticsListener;
    }

    // Statistics

    public void refreshStatisticsAfterBootUp() {
        // On a local network this runs both the remote and the local path. Whichever reply is
        // parsed last leaves its value in mStatistics.
        retrieveRemoteStatistics();
        retrieveEcoIndex();

        if (CandyNetworkUtility.isLocalNetwork(mContext)) {
            retrieveLocalStatistics();
        }
    }

    public void refreshStatistics() {
        // Only one source is queried here. The eco index is refreshed either way.
        if (CandyNetworkUtility.isLocalNetwork(mContext)) {
            retrieveLocalStatistics();
        } else {
            retrieveRemoteStatistics();
        }

        retrieveEcoIndex();
    }

    private void retrieveLocalStatistics() {
        if (mStatisticsService != null) {
            mStatisticsService.retrieveLocalStatistics(new ServiceListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response, boolean isNetworkError) {
                    // The local JSON is not stored. It only becomes the payload of the update
                    // request.
                    Statistics statistics = new Statistics(response);

                    updateRemoteStatistics(statistics);
                }

                @Override
                public void onError(String aErrorMessage, Integer aErrorCode, boolean isNetworkError) {
                    // The failure is only logged, and the listener is not told.
                    Log.d(TAG, "Retrieve statistics: failed");
                }
            });
        }
    }

    private void retrieveRemoteStatistics() {
        if (mStatisticsService != null) {
            mStatisticsService.retrieveRemoteStatistics(new ServiceListener<ResponseBody>() {

                @Override
                public void onSuccess(ResponseBody responseBody, boolean isNetworkError) {
                    try {
                        JSONObject jsonObject;
                        StatisticsRemoteWrapper statisticsRemoteWrapper;

                        // Reading the body can throw IOException, which the catch below handles
                        // the same as malformed JSON.
                        jsonObject = new JSONObject(responseBody.string());
                        statisticsRemoteWrapper = new StatisticsRemoteWrapper(jsonObject);

                        // mStatistics is replaced only after the body parses. On a parse or read
                        // error the old value stays and the listener gets a failure callback.
                        mStatistics = new Statistics(statisticsRemoteWrapper);

                        // Persisted before the listener runs, so a listener that reads Preferences
                        // sees the new value.
                        Preferences.getInstance(mContext).saveStatistics(mStatistics, mContext);

                        if (mStatisticsListener != null) {
                            Preferences.getInstance(mContext).saveStatistics(mStatistics, mContext);

                            mStatisticsListener.onStatisticsUpdate(mStatistics);
                        }

                        // Runs after mStatistics has been assigned above, since it reads the
                        // program count from it.
                        notifyMaintenance();
                    } catch (JSONException | IOException exc) {
                        Log.e(TAG, exc.getMessage());
                        if (mStatisticsListener != null) {
                            mStatisticsListener.onStatisticsUpdateFailed(exc.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String aErrorMessage, Integer aErrorCode, boolean isNetworkError) {
                    if (mStatisticsListener != null) {
                        mStatisticsListener.onStatisticsUpdateFailed(aErrorMessage);
                    }
                }
            });
        }
    }

    /**
     * Sends the given statistics and then handles the reply exactly as retrieveRemoteStatistics
     * does: parse, store, save, notify the listener, then run the maintenance checks.
     */
    private void updateRemoteStatistics(Statistics statistics) {
        if (mStatisticsService != null) {
            mStatisticsService.updateRemoteStatistics(statistics, new ServiceListener<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response, boolean isNetworkError) {
                    try {
                        JSONObject jsonObject;
                        StatisticsRemoteWrapper statisticsRemoteWrapper;

                        jsonObject = new JSONObject(response.string());
                        statisticsRemoteWrapper = new StatisticsRemoteWrapper(jsonObject);

                        mStatistics = new Statistics(statisticsRemoteWrapper);

                        Preferences.getInstance(mContext).saveStatistics(mStatistics, mContext);

                        if (mStatisticsListener != null) {
                            Preferences.getInstance(mContext).saveStatistics(mStatistics, mContext);

                            mStatisticsListener.onStatisticsUpdate(mStatistics);
                        }

                        notifyMaintenance();
                    } catch (JSONException | IOException exc) {
                        Log.e(TAG, exc.getMessage());
                        if (mStatisticsListener != null) {
                            mStatisticsListener.onStatisticsUpdateFailed(exc.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String aErrorMessage, Integer aErrorCode, boolean isNetworkError) {
                    if (mStatisticsListener != null) {
                        mStatisticsListener.onStatisticsUpdateFailed(aErrorMessage);
                    }
                }
            });
        }
    }

    /**
     * Scans a JSON array of activity entries. eco_index comes from the entry whose activity_ended
     * is latest, and the program comes from status_start.Pr of the last qualifying entry in array
     * order.
     */
    private void retrieveEcoIndex() {
        if (mStatisticsService != null) {
            mStatisticsService.retrieveEcoIndex(new ServiceListener<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody, boolean isNetworkError) {
                    try {
                        JSONArray jsonArray = new JSONArray(responseBody.string());

                        Long time = null;
                        Integer ecoIndex = null;
                        Integer ecoIndexProgram = null;

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonObject;
                            JSONObject jsonSubobject;
                            JSONObject jsonSubsubobject;

                            jsonObject = jsonArray.getJSONObject(i);

                            // Entries without appliance_activity are skipped and never affect
                            // either result.
                            if (!jsonObject.has("appliance_activity")) {
                                continue;
                            }

                            jsonSubobject = jsonObject.getJSONObject("appliance_activity");

                            if (jsonSubobject.has("activity_ended") &&
                                jsonSubobject.has("eco_index")) {
                                Calendar activityEnded;
                                SimpleDateFormat dateFormat;

                                activityEnded = Calendar.getInstance(TimeZone.getDefault());
                                // The trailing Z is quoted, so it matches as a literal character.
                                // The timestamp is then read in the calendar's default time zone.
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                dateFormat.setCalendar(activityEnded);
                                activityEnded.setTime(dateFormat.parse(jsonSubobject.getString("activity_ended")));

                                // Example: entries ending at 10:00 with eco 3, then 12:00 with eco
                                // 5, then 11:00 with eco 4, leave time at 12:00 and ecoIndex at 5.
                                // On an exact tie the earlier entry is kept.
                                if (time == null || activityEnded.getTimeInMillis() > time) {
                                    time = activityEnded.getTimeInMillis();
                                    ecoIndex = jsonSubobject.getInt("eco_index");
                                }
                            }

                            // This result is overwritten by every entry that has both keys,
                            // regardless of its time. The Pr value is used only when eco_index is
                            // also present.
                            if (jsonSubobject.has("status_start") &&
                                jsonSubobject.has("eco_index")) {
                                jsonSubsubobject = jsonSubobject.getJSONObject("status_start");

                                if (jsonSubsubobject.has("Pr")) {
                                    ecoIndexProgram = jsonSubsubobject.getInt("Pr");
                                }
                            }
                        }

                        // Stays null when no entry qualified, and the stored preference is then
                        // left as it was.
                        if (ecoIndex != null) {
                            Preferences.getInstance(mContext).setEcoIndex(ecoIndex);
                        }

                        if (ecoIndexProgram != null) {
                            Preferences.getInstance(mContext).setEcoIndexProgram(ecoIndexProgram);
                        }
                    } catch (JSONException | ParseException | IOException exc) {
                        Log.e(TAG, exc.getMessage());
                    }
                }

                @Override
                public void onError(String aErrorMessage, Integer aErrorCode, boolean isNetworkError) {
                    Log.d(StatisticsManager.class.getSimpleName(), aErrorMessage);
                }
            });
        }
    }

    // Commodity methods

    public Statistics getStatistics() {
        // Null until a remote or update reply has been parsed.
        return mStatistics;
    }

    /**
     * Uses the NotificationManager singleton and passes the same total program count to all three
     * maintenance checks.
     */
    private void notifyMaintenance() {
        NotificationManager notificationManager;

        notificationManager = NotificationManager.get();

        notificationManager.notifyFilterCleaning(mStatistics.getProgramCountTotal(), mContext);
        notificationManager.notifyFullCheckup(mStatistics.getProgramCountTotal(), mContext);
        notificationManager.notifyLimestoneCleaning(mStatistics.getProgramCountTotal(), mContext);
    }

}
