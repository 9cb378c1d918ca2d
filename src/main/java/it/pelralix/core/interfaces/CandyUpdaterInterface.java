/*
 * Synch-check callbacks: the appliance list on success, a Throwable when the check cannot run.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.models.appliances.CandyAppliance;

import java.util.ArrayList;

public interface CandyUpdaterInterface {
    void onApplianceSynchCheck(ArrayList<CandyAppliance> result);
    void onCannotCheckApplianceSynch(Throwable error);
}
