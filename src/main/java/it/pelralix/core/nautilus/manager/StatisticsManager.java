package it.pelralix.core.nautilus.manager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.nautilus.interfaces.StatisticsListener;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.StatisticsRemoteWrapper;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.services.statistics.StatisticsService;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The idea of this class is to retrieve statistics from different location (either local or server side).
 */
@SuppressWarnings("unused")
public class StatisticsManager {

    public static final int PREPARATION_INTERVAL_SECONDS = 15;

    private final String TAG = getClass().getSimpleName();

    private static StatisticsManager ourInstance;

    private Statistics mStatistics;
    private static Context mContext;
    private static StatisticsService mStatisticsService;

    private StatisticsListener mStatisticsListener;

    public static StatisticsManager init(Context context, String baseUrlWithoutSimulator, String countryCode) {
        if (ourInstance == null) {
            ourInstance = new StatisticsManager();
        }

        mContext = context;

        mStatisticsService = new StatisticsService(mContext, baseUrlWithoutSimulator, countryCode);

        return ourInstance;
    }

    public static StatisticsManager get() {
        return ourInstance;
    }

    public void setAddress(String address) {
        mStatisticsService.setAddress(address);
    }

    public void setEncryptionKey(String encryptionKey) {
        mStatisticsService.setEncryptionKey(encryptionKey);
    }

    public void setStatisticsListener(StatisticsListener statisticsListener) {
        this.mStatisticsListener = statisticsListener;
    }

    public void refreshStatisticsAfterBootUp() {
        // statistics are always retrieved from server in the first call
        retrieveRemoteStatistics();
        // executed only when the network is local
        if (CandyNetworkUtility.isLocalNetwork(mContext)) {
            // it tells the device to refresh statistics over the local network
            retrieveLocalStatistics();
        }
    }

    public void refreshStatistics() {
        // Not on the local network, so statistics will be fetched from server
        if (!CandyNetworkUtility.isLocalNetwork(mContext)) {
            retrieveRemoteStatistics();
        }
        // executed only when the network is local
        else {
            retrieveLocalStatistics();
        }
    }

    private void retrieveLocalStatistics() {
        // We have to check for a valid service just to be sure
        if (mStatisticsService != null) {
            mStatisticsService.retrieveLocalStatistics(new ServiceListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject responseReceived, boolean fromServer) {
                    Statistics remoteStatistics = new Statistics(responseReceived);

                    // The statistics received locally will be saved on server side too
                    updateRemoteStatistics(remoteStatistics);
                }

                @Override
                public void onError(String failCause, Integer errorCode, boolean fromServer) {
                    Log.d(TAG, "Retrieve statistics: failed");
                }
            });
        }
    }

    private void retrieveRemoteStatistics() {
        // We have to check for a valid service just to be sure
        if (mStatisticsService != null) {
            mStatisticsService.retrieveRemoteStatistics(new ServiceListener<ResponseBody>() {
                 @Override
                 public void onSuccess(ResponseBody responseReceived, boolean fromServer) {
                     try {
                         JSONObject jsonObject = new JSONObject(responseReceived.string());

                         StatisticsRemoteWrapper statisticsRemoteWrapper;
                         statisticsRemoteWrapper = new StatisticsRemoteWrapper(jsonObject);

                         mStatistics = new Statistics(statisticsRemoteWrapper);

                         Preferences
                                 .getInstance(mContext)
                                 .saveStatistics(mStatistics, mContext);

                         // The statistics listener might not be set
                         if (mStatisticsListener != null) {
                             // Statistics for this cloud user has been retrieved, let's store them
                             Preferences
                                     .getInstance(mContext)
                                     .saveStatistics(mStatistics, mContext);
                             // .. and broadcast them through listeners
                             mStatisticsListener.onStatisticsUpdate(mStatistics);
                         }
                         notifyMaintenance();
                     } catch (JSONException | IOException e) {
                         Log.e(TAG, e.getMessage());
                         if (mStatisticsListener != null) {
                             mStatisticsListener.onStatisticsUpdateFailed(e.getMessage());
                         }
                     }
                 }

                 @Override
                 public void onError(String failCause, Integer errorCode, boolean fromServer) {
                     if (mStatisticsListener != null) {
                         mStatisticsListener.onStatisticsUpdateFailed(failCause);
                     }

                 }

            });
        }

    }

    private void updateRemoteStatistics(Statistics statistics) {
        // We have to check for a valid service just to be sure
        if (mStatisticsService != null) {
            mStatisticsService.updateRemoteStatistics(statistics, new ServiceListener<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseReceived, boolean fromServer) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseReceived.string());

                        StatisticsRemoteWrapper statisticsRemoteWrapper;
                        statisticsRemoteWrapper = new StatisticsRemoteWrapper(jsonObject);

                        mStatistics = new Statistics(statisticsRemoteWrapper);

                        Preferences
                                .getInstance(mContext)
                                .saveStatistics(mStatistics, mContext);

                        // The statistics listener might not be set
                        if (mStatisticsListener != null) {
                            // Statistics for this cloud user has been retrieved, let's store them
                            Preferences
                                    .getInstance(mContext)
                                    .saveStatistics(mStatistics, mContext);
                            // .. and broadcast them through listeners
                            mStatisticsListener.onStatisticsUpdate(mStatistics);
                        }
                        notifyMaintenance();

                    } catch (JSONException | IOException e) {
                        Log.e(TAG, e.getMessage());
                        if (mStatisticsListener != null) {
                            mStatisticsListener.onStatisticsUpdateFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String failCause, Integer errorCode, boolean fromServer) {
                    if (mStatisticsListener != null) {
                        mStatisticsListener.onStatisticsUpdateFailed(failCause);
                    }

                }

            });
        }
    }

    public Statistics getStatistics() {
        return mStatistics;
    }

    private void notifyMaintenance() {
        NotificationManager notificationManager = NotificationManager.get();
        notificationManager.notifyFilterCleaning(mStatistics.getProgramCountTotal(), mContext);
        notificationManager.notifyFullCheckup(mStatistics.getProgramCountTotal(), mContext);
        notificationManager.notifyLimestoneCleaning(mStatistics.getProgramCountTotal(), mContext);
    }
}
