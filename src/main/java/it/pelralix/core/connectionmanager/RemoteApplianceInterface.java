package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of reading one appliance record from the cloud server.
 */
public interface RemoteApplianceInterface {
    void onApplianceFound(JSONObject appliance);
    void onApplianceNotFound(Throwable error);
}
