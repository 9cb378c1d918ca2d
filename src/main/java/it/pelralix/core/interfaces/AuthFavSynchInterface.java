/*
 * Callback pair for uploading local data of a given type; success also receives ids.
 */
package it.pelralix.core.interfaces;

public interface AuthFavSynchInterface {
    void onLocalDataUloaded(String ids, String type);
    void onLocalDataUloadedFailed(String type);
}
