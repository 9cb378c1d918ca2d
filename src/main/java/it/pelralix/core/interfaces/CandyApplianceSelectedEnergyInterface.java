/*
 * Single callback receiving the appliance picked for an energy-related action.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.models.appliances.CandyAppliance;

public interface CandyApplianceSelectedEnergyInterface {
    void onClickedEnergyAppliance(CandyAppliance appliance);
}
