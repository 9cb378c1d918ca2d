/*
 * Callbacks for one command's outcome: the response bytes on success or the exception on failure,
 * each paired with the sent message, plus tag-presence and job-progress notices.
 */
package it.candy.nfclibrary.interfaces;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public interface NFCSendCommandInterface {
	void onNFCCommandSuccess(byte[] responseData, CandyNFCCommandMessageBase message);	
	void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase message);
	void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase message);
	
	void onUpdateJob(int ofTotal, int currentJob, CandyNFCCommandMessageBase message);
}
