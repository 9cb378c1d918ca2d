package it.pelralix.core.interfaces;

import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.models.appliances.CandyAppliance;

/**
 * The interface to communicate with the fragment
 */
public interface CandyApplianceInfterface {
    /**
     * The goToDetail flag travels with the click, alongside the clicked appliance view.
     */
    void onClickedAppliance(String mac, CandyAppliance appliance,  CandyApplianceView mTempAppView, boolean goToDetail);
}
