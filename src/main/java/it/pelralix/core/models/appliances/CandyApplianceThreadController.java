/*
 * Lets callers take timestamp tickets and check them against one shared threshold, which the first
 * ticket sets and delay can push forward.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;

/// Hands out time-based tickets and tells callers whether their ticket
/// is still valid against a shared, delayable threshold

public class CandyApplianceThreadController {
	
	public static final String TAG = "[threadctrl]";
    private Context ctx;
	/**
	 * 0 means unset; getTicket replaces it with the first ticket's time.
	 */
	long threshold = 0; 
	
	public CandyApplianceThreadController(Context ctx) {
		this.ctx = ctx;
	}
	
	public long getTicket(String who) {
		
		long ticket = System.currentTimeMillis() ;
		if (threshold == 0) {
			threshold = ticket;
			Utility.logMessage(TAG, "treshold settet as "+ticket,this.ctx);
		}
		
		Utility.logMessage(TAG, who+" got ticket"+ticket,this.ctx);
		
		return ticket;
	} 
	
	public boolean canTakeoff( long ticket, String who){
		// canTakeoff and canLand apply the same test: a ticket passes when it is at or after the
		// threshold.
		boolean takeofallowed = ticket >= this.threshold;
		if (takeofallowed) {
			Utility.logMessage(TAG, who+"can takeoff ("+ticket+">="+this.threshold+")",this.ctx);
		} else {
			Utility.logMessage(TAG, who+"CANNOT takeoff ("+ticket+"<"+this.threshold+")",this.ctx);
		}

		return takeofallowed;
	} 
	
	public boolean canLand( long ticket, String who){
		boolean landingallowed = ticket >= this.threshold;

		if (landingallowed) {
			Utility.logMessage(TAG, who+"can land ("+ticket+">="+this.threshold+")",this.ctx);
		} else {
			Utility.logMessage(TAG, who+"CANNOT land ("+ticket+"<"+this.threshold+")",this.ctx);
		}

		return landingallowed;
	} 
	
	/**
	 * Only a holder whose ticket is not newer than the threshold may push it. For example,
	 * threshold 1000, ticket 900 and delay 500 give threshold 1500; after that, ticket 900 fails
	 * both checks, and so does any ticket taken before 1500.
	 */
	public synchronized void delay( long delay, long ticket, String who) {
		
		if ( this.threshold >= ticket) {
			Utility.logMessage(TAG, who+"delay allowed "+ticket,this.ctx);
			this.threshold+=delay;
			Utility.logMessage(TAG, who+"              threshold is "+this.threshold,this.ctx);
		} else {
			Utility.logMessage(TAG, who+"delay NOT allowed ",this.ctx);
		}
		
	} 
	
	

}
