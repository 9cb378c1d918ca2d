/*
 * Phone entry point that inherits the washer-dryer quick start unchanged.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

public class WSHR_02_QuickStartWasherDryerDualTechPhone extends WSHR_02_QuickStartWasherDryerDualTech {
	
}
