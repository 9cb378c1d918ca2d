/*
 * Dishwasher NFC program download callbacks; both the success and the failure method also receive
 * a Runnable.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;

import java.util.List;

public interface CandyNFCDWProgramsDownloadInterface {
    void onProgramsDWDownloaded(List<CandyDishWasherNFCStorableProgram> programsList, Runnable thread);
    void onProgramsDWDownloadFail(Throwable t, Runnable thread);
}
