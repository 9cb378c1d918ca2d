package it.pelralix.core.models.appliances;

/**
 * Listener that receives an appliance's new status string when a change is reported.
 */
public interface CandyApplianceFoundStatusInterface {

    public void onStatusApplianceChanged(final  String status);

}
