/*
 * Receives typed results, flagged by whether the local network was used.
 */
package it.pelralix.core.bianca.services;

public interface ServiceListener<T> {
	void onSuccess(T object, boolean fromLocal);
	void onError(String message, final Integer errorCode, boolean fromLocal);
}
