/*
 * Deletes one appliance's local record and configuration entry and then reports completion. Called
 * on the main thread, it reschedules itself 100 ms later on a Timer's thread and returns at once.
 * Inventory and statistics removal take only the context, not the appliance id.
 */
package it.pelralix.core.managers.remover;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

class CandyApplianceFridgeNFCRemover extends CandyApplianceRemover {

    @Override
    public void removeLocal(final String applianceId) {

        if (Utility.isMainThread()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling inside the task ends the Timer's thread after this run, so
                    // nothing stays alive.
                    timer.cancel();
                    removeLocal(applianceId);
                }
            }, 100);
            return;
        }


        Persistence.removeAppliancesWithID(applianceId, ctx);

        CandyDataManager.getInstance(ctx).removeConfiguredAppliance(applianceId);

        // These calls receive no appliance id, so they are not limited to the appliance being
        // removed.
        Persistence.removeRFAllInventory(ctx);
        Persistence.removeRFStatistics(ctx);

        nofityLocalRemovalCompleted();
    }


}
