package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * Outcome of the serial (sixteen digits code) validation.
 */
public interface ApplianceValidationInterface {
    void onValidationSuccess(String model, String type, JSONObject response, String interfaceType, String brand, String connectivity);
    void onValidationFailure(Throwable error, JSONObject response);
}
