/*
 * Callbacks for enrolled appliance downloads: one receives a single appliance, one a list, and the
 * not-downloaded case carries nothing.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.models.appliances.CandyAppliance;

import java.util.ArrayList;

public interface AuthUserAppliancesInterface {
    void onEnrolledApplianceDownloaded(CandyAppliance result);
    void onEnrolledAppliancesDownloaded(ArrayList<CandyAppliance> result);
    void onEnrolledAppliancesNotDownloaded();
}
