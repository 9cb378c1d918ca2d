package it.pelralix.core.models.appliances;

/**
 * Empty marker interface that declares no methods for implementers to provide.
 */
public interface CandyApplianceModelStatusInterface {

}
