/*
 * Routes presence-check results back to the washer by transport. Local replies mark it present or
 * absent, and remote successes go to onRemotePresenceCheckSuccess.
 */
package it.pelralix.core.bianca.model;

import it.pelralix.core.bianca.services.ServiceListener;

import org.json.JSONObject;

class PresenceListener implements ServiceListener<JSONObject> {

    final BiancaWasher washer;

    PresenceListener(BiancaWasher appliance) {
        this.washer = appliance;
    }

    @Override
    public void onSuccess(JSONObject result, boolean isLocal) {
        if (isLocal) {
            washer.onApplianceIsPresent(result);
        } else {
            washer.onRemotePresenceCheckSuccess(result);
        }
    }

    @Override
    public void onError(String message, Integer code, boolean isLocal) {
        if (isLocal) {
            washer.onApplianceIsNotPresent();
        } else {
            // A remote failure does not call onApplianceIsNotPresent; it only sets the status
            // string.
            washer.setApplianceStatus("appliance.status.notfound");
        }
    }
}
