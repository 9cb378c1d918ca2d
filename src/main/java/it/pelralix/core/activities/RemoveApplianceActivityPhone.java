/*
 * Phone variant of the removal confirmation screen; it inherits all behaviour unchanged.
 */
package it.pelralix.core.activities;

public class RemoveApplianceActivityPhone extends RemoveApplianceActivity{

}
