package it.pelralix.core.udpdiscovery;

/**
 * Interfaccia di risposta alla callback
 */
public interface CandyUDPInterface {

	/**
	 * Called from CandyUDPHandler.handleMessage, on whichever thread dispatches the message.
	 */
	void applianceFound(ApplianceInfo info);
	void applianceNotFound();

}
