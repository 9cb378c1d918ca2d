package it.pelralix.core.connectionmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import it.pelralix.core.interfaces.IForcePingDelegate;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide watcher of the network: the connection type (wifi, mobile or none), whether the cloud
 * server answers (internet reachability) and the location, AT_HOME while the phone is on a Wi-Fi
 * network (the home LAN where the appliances answer locally), OUTSIDE otherwise.
 *
 * start() runs a check at once and then every CHECK_PERIOD ms on a background timer; stop() ends
 * it. Both may be called any number of times. Registered listeners are told on the main thread of
 * every change; delegates (CandyReachabilityDelegateInterface) are also told reachabilityStarted()
 * after the first check, or at once on start() when that check has already run.
 */
public class CandyReachability {

    public static final String AT_HOME = "reachability.location.athome";
    public static final String OUTSIDE = "reachability.location.outside";

    public static final String CONNECTION_WIFI = "wifi";
    public static final String CONNECTION_MOBILE = "mobile";
    public static final String CONNECTION_NONE = "none";

    private static final String TAG = "reachability";
    private static final long CHECK_PERIOD = 10 * 1000;
    private static final int PING_TIMEOUT = 5 * 1000;

    private static CandyReachability instance;
    private static final ExecutorService pingExecutor = Executors.newCachedThreadPool();

    /** Current location, AT_HOME or OUTSIDE; never null. */
    public volatile String location = OUTSIDE;
    public volatile String connectionType = CONNECTION_NONE;
    public volatile boolean internetReachable = false;

    private final Context ctx;
    private final Handler mainHandler;
    private final List<CandyReachabilityStatusChangeInterface> listeners = new CopyOnWriteArrayList<>();
    private Timer timer;
    private boolean started = false;
    private volatile boolean firstCheckDone = false;

    private CandyReachability(Context context) {
        this.ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized CandyReachability getInstance(Context context) {
        if (instance == null)
            instance = new CandyReachability(context);
        return instance;
    }

    public synchronized void start() {
        if (started) {
            if (firstCheckDone)
                notifyStarted();
            return;
        }
        started = true;
        timer = new Timer("candy-reachability", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                check();
            }
        }, 0, CHECK_PERIOD);
    }

    public synchronized void stop() {
        if (!started)
            return;
        started = false;
        firstCheckDone = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAtHome() {
        return AT_HOME.equals(location);
    }

    public void registerForNotification(CandyReachabilityStatusChangeInterface listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void deregisterForNotification(CandyReachabilityStatusChangeInterface listener) {
        listeners.remove(listener);
    }

    /** Removes the object from the listeners of the running instance, if any. */
    public static void deregister(Object listener) {
        CandyReachability reachability = instance;
        if (reachability != null && listener != null)
            reachability.listeners.remove(listener);
    }

    /**
     * Pings the cloud server once, off the calling thread, and tells the delegate on the main
     * thread. A success also marks the internet reachable.
     */
    public static void forcePing(final IForcePingDelegate delegate) {
        pingExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = pingServer();
                CandyReachability reachability = instance;
                if (reachability != null && ok && !reachability.internetReachable) {
                    reachability.internetReachable = true;
                    reachability.notifyStatus(true);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate == null)
                            return;
                        if (ok)
                            delegate.pingSucceded();
                        else
                            delegate.pingFailed();
                    }
                });
            }
        });
    }

    /** True when the cloud server answers with any HTTP status. */
    static boolean pingServer() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constants.CANDY_SERVER_BASE_URL + "/").openConnection();
            connection.setConnectTimeout(PING_TIMEOUT);
            connection.setReadTimeout(PING_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            Log.d(TAG, "ping failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private String currentConnectionType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected())
                return CONNECTION_NONE;
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET)
                return CONNECTION_WIFI;
            return CONNECTION_MOBILE;
        } catch (SecurityException e) {
            return CONNECTION_NONE;
        }
    }

    /**
     * One pass: reads the connection type and location and tells what changed (on the first pass,
     * everything, then reachabilityStarted), then pings the server and tells a reachability change.
     */
    private void check() {
        String newType = currentConnectionType();
        String newLocation = CONNECTION_WIFI.equals(newType) ? AT_HOME : OUTSIDE;

        boolean first;
        synchronized (this) {
            if (!started)
                return;
            first = !firstCheckDone;
            firstCheckDone = true;
        }
        boolean typeChanged = first || !newType.equals(connectionType);
        boolean locationChanged = first || !newLocation.equals(location);
        connectionType = newType;
        location = newLocation;

        if (typeChanged)
            notifyType(newType);
        if (locationChanged)
            notifyLocation(newLocation);
        if (first)
            notifyStarted();

        boolean newReachable = !CONNECTION_NONE.equals(newType) && pingServer();
        boolean reachChanged = first || newReachable != internetReachable;
        internetReachable = newReachable;
        if (reachChanged)
            notifyStatus(newReachable);
    }

    private void notifyStatus(final boolean reachable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CandyReachabilityStatusChangeInterface l : listeners)
                    l.onConnectionStatusChangedTo(reachable);
            }
        });
    }

    private void notifyType(final String type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CandyReachabilityStatusChangeInterface l : listeners)
                    l.onConnectionTypeChangedTo(type);
            }
        });
    }

    private void notifyLocation(final String newLocation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CandyReachabilityStatusChangeInterface l : listeners)
                    l.onLocationChanged(newLocation);
            }
        });
    }

    private void notifyStarted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CandyReachabilityStatusChangeInterface l : listeners) {
                    if (l instanceof CandyReachabilityDelegateInterface)
                        ((CandyReachabilityDelegateInterface) l).reachabilityStarted();
                }
            }
        });
    }
}
