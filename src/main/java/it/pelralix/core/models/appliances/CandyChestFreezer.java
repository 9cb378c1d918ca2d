/*
 * A chest freezer appliance that skips network polling: presence checks, first status and both
 * monitoring starts all just set the status to found, and the starts also notify every registered
 * status delegate. bootUp posts to the inherited handler and, from there, schedules the presence
 * check 500 ms later.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Handler;

import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class CandyChestFreezer extends CandyAppliance {

	public int remainingTime, program, phase, delay;
	public int shouldHideETA = 0;
	public ArrayList<CandyMessage> pendingNotification = new ArrayList<CandyMessage>();

	public CandyChestFreezer(Context context) {
		super(context);
		productType = "chest_freezer";
	}

	@Override
	public void bootUp() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						checkAppliancePresence();
					}
				}, 500);
			}
		});
	}

	@Override
	protected void applyFirstStatus(JSONObject responseObject) {
		setApplianceStatus("appliance.status.found");
	}

	/**
	 * Exposes the inherited onStatusRequestSuccess, called with a null response.
	 */
	protected void superProxy (){
		super.onStatusRequestSuccess(null);
	}

	@Override
	public void notifyStatusListeners() {
		for (CandyApplianceStatusUpdateInterface casui : registeredStatusDelegates) {
			casui.onStatusUpdated();
		}
	}


	@Override
	protected void __checkAppliancePresence() {
		setApplianceStatus("appliance.status.found");
		return;
	}

	/**
	 * Reports presence directly through onApplianceIsPresent instead of the inherited lookup.
	 */
	@Override
	public void checkAppliancePresence() {

		onApplianceIsPresent();

		return;
	}

	/**
	 * Left empty; startMonitoring here starts nothing that would need stopping.
	 */
	@Override
	public void stopMonitoring() {
	}

	@Override
	public void startMonitoring() {
		
		setApplianceStatus("appliance.status.found");
		notifyStatusListeners();
	}

	@Override
	public void startMonitoringAfterFound() {
		
		setApplianceStatus("appliance.status.found");
		notifyStatusListeners();
	}

	@Override
	public int getEnergyLevel() {
		return 0;
	}

	@Override
	public String getType() {
		return "chest_freezer";
	}

}
