/*
 * Tumble-dryer presenter for the status screen. It binds to the shared tumble-dryer model and adds
 * dryer commands: checkup, accepting the drying-manager message, and cancelling tumbling. Each
 * command first tells the view a background operation has started, then is queued on the model and
 * logged. The view must be both an Activity and a Context for the constructor casts and
 * notification cancelling to succeed.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ShowWasherDTPresenter;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.commands.CandyTumbleDryerCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;

public class ShowTumbleDryerDTPresenter extends ShowWasherDTPresenter {

	public ShowTumbleDryerDTPresenter(ShowWasherDTPresenterInterface view) {

		this.washerdt = Utility.getSharedDataManager((Activity)view).getTumbleDryerDualTech();
		this.view = view;
	}
	
	public static ShowWasherDTPresenter with(ShowWasherDTPresenterInterface view) {

		return new ShowTumbleDryerDTPresenter(view);
	}

	@Override
	public void checkup() {
		
		this.view.onBGOperationStarted();
		CandyWasherDTCommand command = CandyTumbleDryerCommand.checkup();
		
		((CandyTumbleDryerDualTech)getWasher()).checkupState = 1;
		((CandyTumbleDryerDualTech)getWasher()).status = 6;
		
		getWasher().enqueueCommand(command);

		Log.d("washer-command", command.getParameterString());

	}
	
	@Override
	public void resetCheckup() {

		// The appliance's notification, keyed by its uid, is cleared. Any exception, including a
		// failed cast of the view to Context, is caught and ignored.
		try {
			
		Context c = (Context) this.view;
		
		String washerUIUDD =  getWasher().uid;
		getWasher().cancelNotification(c, washerUIUDD);
		
		} catch (Exception ie) {
			
		}
		
	}
	
	private CandyTumbleDryerDualTech getTDDualtech() {

		return (CandyTumbleDryerDualTech) this.washerdt;
	}
	
	@Override
	public void onStatusUpdated() {
		
		super.onStatusUpdated();
		// Super always runs, but the view is notified only on the main thread; updates arriving on
		// other threads stop here.
		if (!Utility.isMainThread()) return;
		
		view.onStatusUpdated();	
	
	}
	
	public void sendAcceptDryingManagerCommand() {
		
		this.view.onBGOperationStarted();
		CandyTumbleDryerCommand command = new CandyTumbleDryerCommand();
		
		// The command is otherwise default-built; only the remove-garments flag is set before it
		// is queued.
		command.removeDressFromTD = true;
		getWasher().enqueueCommand(command);
		Log.d("washer-command", command.getParameterString()); 
		
	}

	public void cancelRefresh() {
		
		this.view.onBGOperationStarted();
		CandyTumbleDryerCommand command = new CandyTumbleDryerCommand();
				
		// The no-tumbling command is queued before the notification is cancelled, so a failure
		// while cancelling cannot stop the command from being sent.
		command.dontTumbling = true;
		getWasher().enqueueCommand(command);
		
		try {
		
			Context c = (Context)this.view;
			
			String washerUIUDD =  getWasher().uid;
			getWasher().cancelNotification(c, washerUIUDD);
		
		} catch (Exception ie) {
			
		}
	}
	
	public boolean isRunningCheckup() {
	
		// Returns false rather than failing when the shared tumble-dryer model is null.
		return getTDDualtech() != null && getTDDualtech().isRunningCheckup();
	}
}
