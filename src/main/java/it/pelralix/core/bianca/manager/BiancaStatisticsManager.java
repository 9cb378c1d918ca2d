/*
 * Fetches washer statistics either from the appliance on the local network or from the remote
 * service, and keeps the latest result in memory and in Preferences. Locally read statistics are
 * first pushed to the remote service, and the server's reply, not the local data, becomes the
 * stored value. After each successful remote reply the listener is told and the maintenance
 * reminder checks run on the new total program count. init must run first, because it sets the
 * context and the service.
 */
package it.pelralix.core.bianca.manager;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.interfaces.CandyBiancaStatisticsListener;
import it.pelralix.core.bianca.model.statistics.BiancaStatistics;
import it.pelralix.core.bianca.model.statistics.BiancaStatisticsRemoteWrapper;
import it.pelralix.core.bianca.services.ServiceListener;
import it.pelralix.core.bianca.services.statistics.StatisticsService;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BiancaStatisticsManager {

    public static final int PREPARATION_INTERVAL_SECONDS = 15;
    /**
     * Static and replaced on every init call, as is mStatisticsService; the singleton itself is
     * created only once.
     */
    private static Context mContext;

    private final String TAG = getClass().getSimpleName();

    private static BiancaStatisticsManager ourInstance;
    private static StatisticsService mStatisticsService;

    private CandyBiancaStatisticsListener mStatisticsListener;
    private BiancaStatistics mBiancaStatistics;

    /**
     * Each call builds a new StatisticsService from the given address and token, so a second init
     * rebinds the existing instance rather than creating another.
     */
    public static BiancaStatisticsManager init(final Context context, String address, final String deviceToken) {
        if (ourInstance == null) {
            ourInstance = new BiancaStatisticsManager();
        }

        mContext = context;

        mStatisticsService = new StatisticsService(mContext, address, deviceToken);

        return ourInstance;
    }

    /**
     * Returns null until init has run.
     */
    public static BiancaStatisticsManager get() {
        return ourInstance;
    }

    /**
     * Delegates to the current service, so init must have run first.
     */
    public void setAddress(String address) {
        mStatisticsService.setAddress(address);
    }

    public void setStatisticsListener(CandyBiancaStatisticsListener statisticListener) {
        mStatisticsListener = statisticListener;
    }

    /**
     * Starts the remote fetch and then, on a local network, the local one too. Each success
     * handler overwrites mBiancaStatistics, so whichever finishes last decides the stored value.
     */
    public void refreshStatisticsAfterBootUp() {
        retrieveRemoteStatistics();
        if (CandyNetworkUtility.isLocalNetwork(mContext)) {
            retrieveLocalStatistics();
        }
    }

    /**
     * Uses exactly one source: the appliance on a local network, otherwise the remote service.
     */
    public void refreshStatistics() {
        if (CandyNetworkUtility.isLocalNetwork(mContext)) {
            retrieveLocalStatistics();
        } else {
            retrieveRemoteStatistics();
        }
    }

    private void retrieveLocalStatistics() {
        if (mStatisticsService != null) {
            mStatisticsService.retrieveLocalStatistics(new ServiceListener<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response, boolean mock) {
                    try {
                        JSONObject json = new JSONObject(response.string());
                        BiancaStatistics statistics = new BiancaStatistics(json);
                        // Local statistics are not stored directly; updateRemoteStatistics sends
                        // them to the remote service and stores its parsed reply.
                        updateRemoteStatistics(statistics);
                    } catch (JSONException | IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                @Override
                public void onError(String message, Integer errorCode, boolean mock) {
                    // Local read and parse failures are only logged; the listener is not told on
                    // this path.
                    Log.d(TAG, "Retrieve statistics: failed");
                }
            });
        }
    }

    private void retrieveRemoteStatistics() {
        if (mStatisticsService != null) {
            mStatisticsService.retrieveRemoteStatistics(new ServiceListener<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response, boolean mock) {
                    try {
                        JSONObject json = new JSONObject(response.string());
                        BiancaStatisticsRemoteWrapper remoteStatistics = new BiancaStatisticsRemoteWrapper(json);
                        // The cache is replaced only after the whole response parses, so a parse
                        // error leaves the previous value in place.
                        mBiancaStatistics = new BiancaStatistics(remoteStatistics);
                        Preferences.getInstance(mContext).saveStatistics(mBiancaStatistics, mContext);
                        if (mStatisticsListener != null) {
                            Preferences.getInstance(mContext).saveStatistics(mBiancaStatistics, mContext);
                            mStatisticsListener.onStatisticsUpdate(mBiancaStatistics);
                        }
                        // Runs after the cache is set, so the reminders use the total from this
                        // response.
                        notifyMaintenance();
                    } catch (JSONException | IOException e) {
                        Log.e(TAG, e.getMessage());
                        if (mStatisticsListener != null) {
                            mStatisticsListener.onStatisticsUpdateFailed(e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String message, Integer errorCode, boolean mock) {
                    // The service's message goes straight to the listener; errorCode and mock are
                    // ignored.
                    if (mStatisticsListener != null) {
                        mStatisticsListener.onStatisticsUpdateFailed(message);
                    }
                }
            });
        }
    }

    /**
     * Sends locally read statistics to the remote service; the reply is handled the same way as a
     * remote fetch.
     */
    private void updateRemoteStatistics(BiancaStatistics statistics) {
        if (mStatisticsService != null) {
            mStatisticsService.updateRemoteStatistics(statistics, new ServiceListener<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody response, boolean mock) {
                    try {
                        JSONObject json = new JSONObject(response.string());
                        BiancaStatisticsRemoteWrapper remoteStatistics = new BiancaStatisticsRemoteWrapper(json);
                        mBiancaStatistics = new BiancaStatistics(remoteStatistics);
                        Preferences.getInstance(mContext).saveStatistics(mBiancaStatistics, mContext);
                        if (mStatisticsListener != null) {
                            Preferences.getInstance(mContext).saveStatistics(mBiancaStatistics, mContext);
                            mStatisticsListener.onStatisticsUpdate(mBiancaStatistics);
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
                public void onError(String message, Integer errorCode, boolean mock) {
                    if (mStatisticsListener != null) {
                        mStatisticsListener.onStatisticsUpdateFailed(message);
                    }
                }
            });
        }
    }

    /**
     * Null until a remote fetch or update succeeds; nothing is loaded from Preferences here.
     */
    public BiancaStatistics getStatistics() {
        return mBiancaStatistics;
    }

    /**
     * Relies on mBiancaStatistics having just been set. The checks run in order (filter cleaning,
     * full checkup, limestone), and each is decided on its own.
     */
    private void notifyMaintenance() {
        BiancaNotificationManager.get().notifyFilterCleaning(mBiancaStatistics.getProgramCountTotal(), mContext);
        BiancaNotificationManager.get().notifyFullCheckup(mBiancaStatistics.getProgramCountTotal(), mContext);
        BiancaNotificationManager.get().notifyLimestoneCleaning(mBiancaStatistics.getProgramCountTotal(), mContext);
    }
}
