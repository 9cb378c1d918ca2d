/*
 * Phone variant that reuses all of AddApplianceActivity's behaviour unchanged.
 */
package it.pelralix.core.activities.enrollment;

public class AddApplianceActivityPhone extends AddApplianceActivity {
}
