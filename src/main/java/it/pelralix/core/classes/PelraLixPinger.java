/*
 * Asks CandyReachability to ping repeatedly until one ping succeeds or 30 seconds pass, then tells
 * the delegate through onPingerComplete. A Timer calls forcePing every second after a two-second
 * delay while a Handler holds the timeout. Whichever of success or timeout comes first runs
 * completed, which stops both; its guard makes later calls do nothing. Failed pings only log, so
 * retries continue until the timeout.
 */
package it.pelralix.core.classes;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.interfaces.IForcePingDelegate;
import it.pelralix.core.interfaces.IPingerInferface;

import java.util.Timer;
import java.util.TimerTask;

public class PelraLixPinger implements IForcePingDelegate {
    private CandyReachability reach;
    private long PINGER_TIMEOUT = 30000;
    private Timer timer;
    Context ctx;
    IPingerInferface delegate;
    private TimerTask pingInvoker;
    private Handler handler;
    Runnable runner = null;
    String TAG = "PINGER";
    boolean completed = false;
    boolean started = false;

    public PelraLixPinger(Context ctx, IPingerInferface delegate) {
        this.ctx = ctx;
        this.delegate = delegate;
        this.reach = CandyReachability.getInstance(this.ctx);
        // The no-argument Handler binds to the constructing thread's Looper, so the pinger must be
        // created on a thread that has one; the timeout runs there.
        handler = new Handler();

    }

    public synchronized   void   start(){
        // started is never reset, so each instance runs at most once; a later start, even after
        // completion, returns immediately.
        if (started)return;
        started = true;
        completed = false;
        Log.e(TAG, "(!!!)PINGER start()");

        runner = timeoutRunnable();
        handler.postDelayed(runner, PINGER_TIMEOUT);

        pingInvoker = new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG,"(!!!)forcePing()");
                CandyReachability.forcePing(PelraLixPinger.this);
            }
        };

        timer = new Timer();
        timer.scheduleAtFixedRate(pingInvoker, 2000, 1000);
    }

    private Runnable timeoutRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "(!!!)    TIMEOUT ()");
                completed();
            }
        };
    }


    synchronized private void completed() {
        // Success and timeout can both arrive; the synchronized flag check lets only the first one
        // notify the delegate.
        if (completed)return;
        completed = true;
        Log.e(TAG, "(!!!)    complete()");
        destroyTimers();
        if(delegate!=null)
            delegate.onPingerComplete();
    }
    private void destroyTimers(){
        Log.e(TAG, "(!!!)    destroy ()");
        reach = null;
        if(handler  != null ){
            // Drops the pending timeout so it cannot fire after a successful ping.
            handler.removeCallbacks(runner);
            handler  = null;
        }
        if(pingInvoker!=null){
            pingInvoker.cancel();
            pingInvoker = null;
        }

        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    @Override
    public void pingSucceded() {
        Log.e(TAG, "(!!!)    ping success()");
        completed();
    }

    @Override
    public void pingFailed() {
        Log.e(TAG, "(!!!)    ping fail()");

    }
}
