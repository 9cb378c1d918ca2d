/*
 * Configuration callbacks: a String result on success, a Throwable on failure.
 */
package it.pelralix.core.interfaces;

public interface CandyConfigurationInterface {
    void onConfigurationSuccessful(String result);
    void onConfigurationFailure(Throwable error);
}
