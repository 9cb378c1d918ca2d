/*
 * Program download callbacks that hand an id and a Runnable back to the listener; success comes
 * either as dual-tech storable programs with a runnable name or as downloadable washer programs.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;

import java.util.List;

public interface CandyDTProgramsDownloadInterface {
    void onProgramsDownloadFail(Throwable t, String id, Runnable thread);
    void onProgramsDownloadedDT(List<CandyDTStorableProgram> programsList, String runnableName, String id, Runnable thread);
    void onProgramsDownloaded(List<WasherDTDownloadableProgram> programsList, String id, Runnable thread);
}
