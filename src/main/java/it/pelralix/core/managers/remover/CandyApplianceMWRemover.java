/*
 * Deletes one appliance's local record and configuration entry, clears the data stored through
 * removeMWData, and then notifies completion. Called on the main thread, it first reschedules
 * itself 100 ms later on a Timer's thread.
 */
package it.pelralix.core.managers.remover;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

class CandyApplianceMWRemover extends CandyApplianceRemover {

    @Override
    public void removeLocal(final String applianceId) {

        if (Utility.isMainThread()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling from inside the task ends the Timer's thread once this
                    // rescheduled run finishes.
                    timer.cancel();
                    removeLocal(applianceId);
                }
            }, 100);
            return;
        }


        Persistence.removeAppliancesWithID(applianceId, ctx);

        CandyDataManager.getInstance(ctx).removeConfiguredAppliance(applianceId);

        // removeMWData is passed only the context, so what it clears is not scoped by applianceId.
        Persistence.removeMWData(ctx);

        nofityLocalRemovalCompleted();
    }


}
