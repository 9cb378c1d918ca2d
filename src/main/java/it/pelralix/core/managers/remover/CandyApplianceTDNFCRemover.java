/*
 * Deletes one appliance's local record, configuration entry, custom extended programs and
 * downloaded programs, and then notifies completion. Called on the main thread, it first
 * reschedules itself 100 ms later on a Timer's thread and returns.
 */
package it.pelralix.core.managers.remover;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

class CandyApplianceTDNFCRemover extends CandyApplianceRemover {

    @Override
    public void removeLocal(final String applianceId) {

        if (Utility.isMainThread()) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling inside the task stops the Timer's thread after this single
                    // rescheduled run.
                    timer.cancel();
                    removeLocal(applianceId);
                }
            }, 100);
            return;
        }


        Persistence.removeAppliancesWithID(applianceId, ctx);

        CandyDataManager.getInstance(ctx).removeConfiguredAppliance(applianceId);

        // Unlike the fridge and microwave removers, this one scopes program cleanup to
        // applianceId.
        Persistence.removeCustomProgramExtended(applianceId, ctx);
        Persistence.removeDownloadPrograms(applianceId, ctx);

        nofityLocalRemovalCompleted();
    }


}
