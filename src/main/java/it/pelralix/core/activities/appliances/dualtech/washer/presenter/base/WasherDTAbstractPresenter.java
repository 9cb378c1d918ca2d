/*
 * Base for dual-tech washer presenters: it holds the washer model that subclasses set, and it
 * registers this object with that model as status, command-execution and found-status delegate.
 * Its callback methods do nothing, so subclasses override only the events they handle.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter.base;

import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyCommand;

import org.json.JSONObject;

public abstract class WasherDTAbstractPresenter
    implements CandyApplianceFoundStatusInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceStatusUpdateInterface {

	/**
	 * Set by subclass constructors; while it is null, registration and deregistration do nothing.
	 */
	protected CandyWasherDualTech washerdt;

	public CandyWasherDualTech getWasher() {
		return washerdt;
	}

	// NOTIFICATION MANAGER

	public void registerForNotifications() {
		// Registers all three delegate kinds together so status, command and found-status events
		// reach the overrides; deregisterForNotifications undoes each.
		if (washerdt == null)
			return;
		washerdt.registerStatusDelegate(this);
		washerdt.registerCommandsExecutionDelegate(this);
		washerdt.registerFoundStatusDelegate(this);
	}

	public void deregisterForNotifications() {
		if (washerdt == null)
			return;
		washerdt.deregisterStatusDelegate(this);
		washerdt.deregisterCommandsExecutionDelegate(this);
		washerdt.deregisterFoundStatusDelegate(this);
	}


	/**
	 * Empty defaults let a subclass leave out events it does not use.
	 */
	@Override
	public void onStatusUpdated() {

	}

	@Override
	public void onStatusUpdateFailed(Throwable e) {

	}

	@Override
	public void onCommandSendSuccessful(JSONObject httpResponse, CandyCommand command) {

	}

	@Override
	public void onCommandSendFailure(Throwable e, JSONObject httpResponse, CandyCommand command) {

	}

	@Override
	public void onStatusApplianceChanged(String newStatus) {

	}

}
