/*
 * Single callback reporting an energy level for an appliance identified by MAC and type.
 */
package it.pelralix.core.interfaces;

public interface CandyApplianceEnergyInterface {
    void onEnergyLevelChanged(String mac, String applianceType, int level);
}
