/*
 * Callback contract for service results; onError receives a null code when no HTTP reply arrived.
 */
package it.pelralix.core.axibianca.services;

public interface ServiceListener<T> {
  public void onSuccess(T t, boolean isLocalNetwork);
  public void onError(String message, Integer code, boolean isLocalNetwork);
}
