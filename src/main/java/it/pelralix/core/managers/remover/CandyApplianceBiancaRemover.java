/*
 * Deletes everything stored locally for one appliance, then reports completion. Called on the main
 * thread, it reschedules itself 100 ms later on a Timer's background thread and returns at once.
 * Otherwise it removes the appliance record, its programs and its configuration entry, resets
 * cached default info when no appliance remains, and deletes custom and downloaded programs.
 */
package it.pelralix.core.managers.remover;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

public class CandyApplianceBiancaRemover extends CandyApplianceRemover {

	@Override
	public void removeLocal(final String applianceId) {

		if (Utility.isMainThread()) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Cancelling from inside the task lets this run finish and then ends the
					// Timer's thread, so each rescheduled call leaves no thread behind.
					timer.cancel();
					removeLocal(applianceId);
				}
			}, 100);
			return;
		}
		

		Persistence.removeAppliancesWithID(applianceId, ctx);
		
		Persistence.removeProgramsForAppliance(applianceId, ctx);
		
		CandyDataManager.getInstance(ctx).removeConfiguredAppliance(applianceId);		
		
		// This check runs after removeConfiguredAppliance, so the count already excludes the
		// removed appliance.
		if (CandyDataManager.getInstance(ctx).howMuchAppliances() == 0) {
			CandyCacheDataManager.getInstance(ctx).initDefaultInfo();
		}
		
		Persistence.removeCustomProgramExtended(applianceId, ctx);
		Persistence.removeDownloadPrograms(applianceId, ctx);
		nofityLocalRemovalCompleted();
	}

}
