/*
 * Updater callbacks for new programs per appliance id, found updates, and completion results as
 * String arrays.
 */
package it.pelralix.core.interfaces;

import java.util.ArrayList;

public interface CandyUpdaterRegisterInterface {
    void onFoundNewPrograms(String applianceId);
    void onFoundUpdates();
    void onCompletedUpdate(ArrayList<String[]> result);
}
