/*
 * Callbacks for EE commands; they follow the plain command callbacks, but a failure also reports
 * the attempt number, and a separate callback signals a failure for no access.
 */
package it.candy.nfclibrary.interfaces;

import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;

public interface NFCSendEECommandInterface {
	void onNFCCommandSuccess(byte[] responseData, CandyNFCCommandMessageBase message);
	void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase message, int nAttempt);
	void onNFCCommandFailureForNoAccess(CandyNFCCommandMessageBase message);
	void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase message);
	
	void onUpdateJob(int ofTotal, int currentJob, CandyNFCCommandMessageBase message);
}
