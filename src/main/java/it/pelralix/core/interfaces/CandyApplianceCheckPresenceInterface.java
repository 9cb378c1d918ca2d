/*
 * Presence-check callbacks; the present case comes with or without JSON data.
 */
package it.pelralix.core.interfaces;

import org.json.JSONObject;

public interface CandyApplianceCheckPresenceInterface {
    void onApplianceIsPresent(JSONObject applianceData);
    void onApplianceIsPresent();
    void onApplianceIsNotPresent();
}
