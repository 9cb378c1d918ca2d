/*
 * Presents the state of a dual-tech washer to a view that must also be an Android Activity, and
 * sends it stop, checkup, reset-checkup and tumble commands. Each action marks the view busy and
 * queues a command on the washer model held in washerdt. The model then calls back through the
 * delegate methods, and those calls end the busy state and re-render. Rendering picks one view
 * call: offline, searching, not active, or active with a program name, an ETA and a phase label.
 * Callbacks that arrive off the main thread are posted back to the UI thread before they touch the
 * view.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.base.WasherDTAbstractPresenter;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.appliances.CandyWasherStatus;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;

import org.json.JSONObject;

public class ShowWasherDTPresenter extends WasherDTAbstractPresenter
    implements CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface {

	/**
	 * Shared key that uncertain programs whose name contains "rapid" are mapped to before
	 * localization.
	 */
	private static final String COMMON_RAPID_KEY = "RAPID";

	protected ShowWasherDTPresenterInterface view;

	public ShowWasherDTPresenter(){
		super();
	}
	public ShowWasherDTPresenter(ShowWasherDTPresenterInterface view) {
		// The view is cast to Activity here and to Context elsewhere, so it must be both.
		washerdt = Utility.getSharedDataManager((Activity) view).getWasherDualTech();
		this.view = view;
	}

	public static ShowWasherDTPresenter with(ShowWasherDTPresenterInterface view) {
		return new ShowWasherDTPresenter(view);
	}

	//Actions


	public void updateStatus() {
		onStatusUpdated();
	}

	/**
	 * The busy state started here ends only in onCommandSendSuccessful or onCommandSendFailure.
	 */
	public void sendStop() {
		view.onBGOperationStarted();
		CandyWasherCommand command = CandyWasherCommand.stop();
		getWasher().enqueueCommand(command);
	}

	public void checkup() {
		view.onBGOperationStarted();
		CandyWasherDTCommand command = CandyWasherDTCommand.checkup();
		getWasher().enqueueCommand(command);
		Log.d("washer-command", command.getParameterString());
	}

	public void showSettings() {
		HashMap<String, String> settingsInfo = getWasher().getSettingsInfo();

		// In demo mode the "_dual" suffix is removed from the type, so "washer_dual" becomes
		// "washer".
		if (CandyApplication.isDemo((Context) view)) {
			String type = settingsInfo.get("type");
			if (type != null && type.contains("_dual"))
				settingsInfo.put("type", type.replace("_dual", ""));
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("SETTINGS_APPLIANCE_KEY", settingsInfo);
    view.onShowSettings(bundle);
	}

	public void researchAppliance() {
		getWasher().searchAppliance();
	}

	public void resetCheckup() {
		view.onBGOperationStarted();
		CandyWasherDTCommand command = CandyWasherDTCommand.resetCheckup();
		getWasher().enqueueCommand(command);
		Log.d("washer-command", command.getParameterString());

		// Any exception while cancelling the notification is ignored, so the command already
		// queued still stands.
		try {
			Context context = (Context) view;
			String uid = getWasher().uid;
			getWasher().cancelNotification(context, uid);
		} catch (Exception e) {}
	}

	public void tumble() {
		CandyWasherProgram tumbling = getWasher().getTumbling();
		// With no tumbling program it returns before the busy state starts, so nothing has to end
		// it.
		if (tumbling == null)
			return;
		view.onBGOperationStarted();
		CandyWasherDTCommand command = new CandyWasherDTCommand(tumbling);
		command.start = true;
		getWasher().enqueueCommand(command);

		try {
			Context context = (Context) view;
			String uid = getWasher().uid;
			getWasher().cancelNotification(context, uid);
		} catch (Exception e) {}
	}

	public void destroy() {
		// Every delegate method here uses view, so this call goes with deregisterForNotifications.
		view = null;
	}


	//Contributer
	public interface ShowWasherDTPresenterInterface {
		void onStatusUpdated();
		void onWasherNotActive(boolean readonly);
		void onWasherActive(String programName, boolean etaVisible, String ETA, boolean phaseVisible, String phaseString, boolean readonly);
		void onSearching();
		void onOffline();

		void onBGOperationStarted();
		void onBGOperationCompleted();

		void onRemotelyStoppedPopup(int remaingStopTime);
		void onDraining();

		void onShowSettings(Bundle settings);
	}

	//Delegate

	@Override
	public void onStatusUpdated() {

		// Status callbacks may come from a background thread; the method posts itself to the UI
		// thread and returns, so the body runs once, on the main thread.
		if (!Utility.isMainThread()) {
			((Activity) view).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onStatusUpdated();
				}
			});
			return;
		}

		Log.d("ShowWasherDTPresenter", "onStatusUpdated()");

		CandyWasherProgram currentProgram;

		// Offline takes precedence over searching, and searching over the active/not-active split.
		if (washerdt.offline) {
			view.onOffline();
		} else if (washerdt.searching) {
			view.onSearching();
		}
		else {
			boolean readonly = washerdt.readonly;
			if (washerdt.active) {
				currentProgram = washerdt.currentProgram();
				refreshUIWithProgram(currentProgram);
			} else {
				view.onWasherNotActive(readonly);
			}
		}
	}

	//Helpers
	private void refreshUIWithProgram(CandyWasherProgram currentProgram) {
		refreshUIWithProgramAndCommand(currentProgram, null);
	}

	private void refreshUIWithProgramAndCommand(CandyWasherProgram currentProgram,
	                                              CandyCommand command) {
		// Any positive checkStatus shows the checkup screen in place of the program, whatever
		// program is current.
		if (washerdt.checkStatus > 0)
			refreshUIForCheckup();
		else
			refreshUIWithFlangiaProgram(currentProgram);
	}

	private void refreshUIForCheckup() {
		// A value of 1 shows the checkup as in progress; any other positive value shows it as
		// finished, with no ETA in either case.
		if (washerdt.checkStatus == 1) {
			String programName = ((Context) view).getString(R.string.NFC_CARE_CHECK_UP);
			String phaseName = ((Context) view).getString(R.string.NFC_CARE_INPROGRESS);

			boolean showETA = false;
			boolean showPhase = true;

			String eta = "";
			view.onWasherActive(programName, showETA, eta, showPhase, phaseName, washerdt.readonly);
		} else {
			String programName = ((Context) view).getString(R.string.NFC_CARE_CHECK_UP);
			String phaseName = ((Context) view).getString(R.string.CHECK_UP_FINISHED);

			boolean showETA = false;
			boolean showPhase = true;

			String eta = "";
			view.onWasherActive(programName, showETA, eta, showPhase, phaseName, washerdt.readonly);
		}
	}

	private void refreshUIWithFlangiaProgram(CandyWasherProgram currentProgram) {
		String programName = "";
		String eta = "";
		String phaseName = "";
		boolean showETA = false;
		boolean showPhase = false;

		String recipeId = washerdt.recipeId;
		// Name precedence: custom recipe, then downloaded recipe, then the built-in program's
		// localized key.
		if (getWasher().recipeIsCustom()) {
			programName = washerdt.getCustomRecipeName(recipeId, (Context) view);
		} else if (getWasher().recipeIsDownloaded()) {
			programName = washerdt.getDownloadedRecipeName(recipeId, (Context) view);
		} else {
			if (currentProgram == null) {
				programName = "";
			} else {
				CandyWasherProgram program = currentProgram;
				String programKey = program.name;
				try {
					programName = ((Context) view).getString(R.string.RAPID);
				}catch (Exception e){}

				// For example, an uncertain program named "Rapid14" is localized under "RAPID".
				if(program.uncertain && programKey != null && programKey.toLowerCase().contains("rapid"))
					programKey = COMMON_RAPID_KEY;
				programName = CandyStringUtility.localizedPrograName(programKey, ((Context)view));
			}
		}


		// Remaining time is shown only when it is positive and not NO_TIME_SET.
		if (washerdt.remainingTime > 0 &&
		    washerdt.remainingTime != CandyWasherStatus.NO_TIME_SET) {
			eta = DateTimeUtility.humanRemainingTime(washerdt.remainingTime);
			showETA = true;
		}

		// Zero and 255 mean no delay; any other positive delay sets the delayed-start label and
		// replaces a remaining-time ETA with the formatted delay.
		if (washerdt.delay > 0 && washerdt.delay != 255) {
			phaseName = ((Context) view).getString(R.string.GEN_DELAYED_START);
			eta = washerdt.formattedDelay() == null ? "" : washerdt.formattedDelay();
			showETA = true;
			showPhase = true;
		}

		// Values below 2 hide the ETA even when the remaining-time or delay branches set it.
		if (washerdt.shouldHideETA < 2)
			showETA = false;

		// A nonzero washing phase overrides the delayed-start label while keeping the delay ETA.
		if (washerdt.phase != 0) {
			phaseName = washerdt.washingPhaseString();
			showPhase = true;
		}

		boolean readonly = washerdt.readonly;
    view.onWasherActive(programName, showETA, eta, showPhase, phaseName, readonly);
	}

	@Override
	public void onCommandSendSuccessful(JSONObject httpResponse, CandyCommand command) {
    view.onBGOperationCompleted();
		// After a stop, active and checkStatus are cleared locally, so the next render calls
		// onWasherNotActive; other commands update the model from the command.
		if (command.stop) {
			getWasher().active = false;
			getWasher().checkStatus = 0;
		} else {
			getWasher().updateWithCommand(command);
		}
		updateStatus();
	}

	@Override
	public void onCommandSendFailure(Throwable e, JSONObject httpResponse, CandyCommand command) {
    view.onBGOperationCompleted();
		// A remote-stop error shows the remaining stop time; a draining response shows the
		// draining notice; other failures only end the busy state.
		if (e instanceof WasherRemotelyStoppedException) {
			int remainingStopTime = getWasher().getRemainingStopTime();
      view.onRemotelyStoppedPopup(remainingStopTime);
		} else if (CandyWasher.isDraining(httpResponse)) {
      view.onDraining();
		}
	}


	@Override
	public void onStatusUpdateFailed(Throwable e) {
	}

	/* Handle appliance status change notifications */
	@Override
	public void onStatusApplianceChanged(String newStatus) {
		Log.d("ShowWasherDTPresenter", "onStatusApplianceChanged(" + newStatus + ")");
		onStatusUpdated();
	}

}
