/*
 * Timer task that replaces the stored downloadable programs for one appliance. It clears what is
 * persisted for the appliance type and key, then saves each list item with its index as position.
 * It then notifies the washer that programs changed and finally posts the optional completion
 * runnable to the washer's Handler.
 */
package it.pelralix.core.bianca.model;

import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.List;
import java.util.TimerTask;

class ProgramSaveTask extends TimerTask {
    final BiancaWasher washer;
    final String applianceType;
    /**
     * Raw list whose elements must all be WasherDTDownloadableProgram. Otherwise run throws
     * partway, after the old programs are already cleared.
     */
    final List result;
    final Runnable finishRunnable;

    ProgramSaveTask(BiancaWasher washer, String applianceType, List result, Runnable finishRunnable) {
        this.washer = washer;
        this.applianceType = applianceType;
        this.result = result;
        this.finishRunnable = finishRunnable;
    }

    @Override
    public void run() {

        //Reset the existing list of program
        Persistence.clearBiancaDownloadablePrograms(applianceType, BiancaWasher.getApplianceKey(washer));


        for (int i = 0; i < result.size(); i++) {
            WasherDTDownloadableProgram wp = (WasherDTDownloadableProgram)result.get(i);
            // Position is the zero-based index as a string, so the third item gets "2" and the
            // saved order matches the list.
            wp.position = String.valueOf(i);

            Persistence.saveBiancaDownloadablePrograms(BiancaWasher.getAppContext(washer), wp, applianceType);
        }

        BiancaWasher.notifyProgramsUpdated(washer);

        if (finishRunnable != null) {
            // run executes on the Timer's thread, so the callback is handed to the washer's
            // Handler to run on that Handler's thread.
            BiancaWasher.getHandler(washer).post(finishRunnable);
        }
    }
}
