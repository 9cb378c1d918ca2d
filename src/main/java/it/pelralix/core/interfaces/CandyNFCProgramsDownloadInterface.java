/*
 * NFC program download callbacks: one success method takes generic storable programs, two take
 * washer storable programs (plain and fat variants), and failure carries a Throwable.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;

import java.util.List;

public interface CandyNFCProgramsDownloadInterface {
    void onStorableProgramsDownloaded(List<CandyNFCStorableProgram> programsList);
    void onFatStorableProgramsDownloaded(List<CandyWasherNFCStorableProgram> programsList);
    void onProgramsDownloadFail(Throwable t);
    void onProgramsDownloaded(List<CandyWasherNFCStorableProgram> programsList);

}
