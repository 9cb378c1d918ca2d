/*
 * Polls one appliance's status on the Android Handler this class extends. A start posts
 * timerRunnable after a short delay; each tick requests status and reposts itself at the local or
 * remote rate until the active flag is cleared. When too many reads are missed, the tick instead
 * marks the appliance as searching, stops polling and starts a presence check.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Handler;

import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.io.Serializable;

public class CandyApplianceTimer extends Handler implements Serializable {

    private Runnable timerRunnable;
    private Context ctx;
    private CandyAppliance appliance;
    /**
     * Written via setActive and read by each tick; a cleared flag makes the next tick end without
     * reposting.
     */
    private volatile boolean active = false;

	/**
	 * Milliseconds: the first tick comes after 1 s locally or 5 s remotely, then every 15 s or 30
	 * s.
	 */
	public static final int POLLING_DELAY  = 1000;
	public static final int POLLING_RATE    = 15000;
	public static final int POLLING_DELAY_REMOTE = 5000;
	public static final int POLLING_RATE_REMOTE   = 30000;

    protected static final int  READ_MISSABLE = 3;

	String tag = "[timer]";
	

    public CandyApplianceTimer(CandyAppliance appl, Context ctx) {
        this.ctx = ctx;
        appliance = appl;
        initTimer();
    }

    private void initTimer() {
        timerRunnable = new Runnable() {
            public void run() {

                // readMissed must exceed READ_MISSABLE, so 4 misses are needed; this runs before
                // the active check and ends the loop without reposting.
                if (appliance.readMissed > READ_MISSABLE) {
                	applianceLost();
                	
                	return;
                }
                if (!active) return;
                Utility.logMessage(tag, appliance.getType() + "request status", ctx);
                appliance.requestStatus();
                // The network kind is re-read each tick, so a change between local and remote
                // alters the next interval.
                if (CandyNetworkUtility.isLocalNetwork(ctx)) {
                    Utility.logMessage(tag, appliance.getType() + "post delayed 15 sec (loc. interv)", ctx);
                    CandyApplianceTimer.this.postDelayed(this, POLLING_RATE);
                }
                else {
                    Utility.logMessage(tag, appliance.getType() + "post delayed 30 sec (rem. interv)", ctx);
                    CandyApplianceTimer.this.postDelayed(this, POLLING_RATE_REMOTE);
                }

            }
        };
    }

    /**
     * Polling is stopped before the presence check starts; nothing here restarts it.
     */
    protected void applianceLost() {
        Utility.logMessage(tag, appliance.getType() + " lost. searching... ", ctx);
        appliance.setApplianceStatus("appliance.status.searching");
        stopMonitoring();
        appliance.checkAppliancePresence();

    }


    public synchronized  void startMonitoring(){

        // Off the main thread the call re-posts itself through this handler and returns; the real
        // start happens when that post runs.
        if(!Utility.isMainThread()) {
            post(new Runnable() {
                public void run() {
                    startMonitoring();
                }
            });

            return;
        }
		Utility.logMessage(tag, appliance.getType()+" startMonitoring",ctx);

        // An active loop keeps its pending tick; otherwise pending ticks are cleared so a start
        // never leaves two loops queued.
        if (active) {
            Utility.logMessage(tag, appliance.getType()+"already active. not started",ctx);
            return;
        }
        removeCallbacks(timerRunnable);
		setActive(true);
		Utility.logMessage(tag, appliance.getType()+"timer started",ctx);
        if (CandyNetworkUtility.isLocalNetwork(ctx))
            postDelayed(timerRunnable, POLLING_DELAY);
        else
            postDelayed(timerRunnable, POLLING_DELAY_REMOTE);

    }

    public  void stopMonitoring(){
    	
    	Utility.logMessage(tag, appliance.getType()+" stopMonitoring",ctx);
        removeCallbacks(timerRunnable);
		setActive(false);
		Utility.logMessage(tag, appliance.getType()+"timer stopped",ctx);
    }

    private synchronized void setActive(boolean a){
        active = a;
        Utility.logMessage(tag, appliance.getType()+" setActive " + (a? "true":"false"),ctx);
    }

    /**
     * Unlike startMonitoring, it neither changes thread nor checks active; it clears pending ticks
     * and schedules the first one at the full rate, 15 s or 30 s.
     */
    public void startMonitoringAfterApplianceFound(){
    	
    	
    	Utility.logMessage(tag, appliance.getType()+" startMonitoringAfterFound",ctx);
    	removeCallbacks(timerRunnable); 
        setActive(true);
        Utility.logMessage(tag, appliance.getType()+"timer started after found",ctx);
    	if (CandyNetworkUtility.isLocalNetwork(ctx))
    		postDelayed(timerRunnable,POLLING_RATE);
    	else
    		postDelayed(timerRunnable,POLLING_RATE_REMOTE); 

    }


}
