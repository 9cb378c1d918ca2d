package it.pelralix.core.connectionmanager;

import it.pelralix.core.models.appliances.CandyAppliance;

import org.json.JSONObject;

/**
 * Outcomes of the online appliance look-up (existence), update and creation. The existence
 * success carries null when the user has no matching appliance.
 */
public interface ApplianceCreationInterface {
    void onApplianceExistanceSuccess(CandyAppliance appliance);
    void onApplianceExistanceFail(Throwable error, JSONObject response);
    void onApplianceUpdateSuccess(CandyAppliance appliance);
    void onApplianceUpdateFail(Throwable error, JSONObject response);
    void onApplianceCreationSuccess(CandyAppliance appliance);
    void onApplianceCreationFailure(Throwable error, JSONObject response);
}
