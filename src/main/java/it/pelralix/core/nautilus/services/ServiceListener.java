/*
 * Callback contract reporting either a typed result or an error, each tagged with the route.
 */
package it.pelralix.core.nautilus.services;

public interface ServiceListener<T> {

    void onSuccess(T response, boolean isLocal);

    void onError(String error, Integer code, boolean isLocal);

}
