/*
 * Receives plain success or failure, with an optional error code.
 */
package it.pelralix.core.bianca.services;

public interface SimpleServiceListener {
	void onSuccess();
	void onError(String message, final Integer errorCode);
}
