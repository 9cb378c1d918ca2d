/*
 * Phone variant that keeps all of the dual-tech washer status screen's behaviour.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

public class WSHR_00_ShowSelectedWasherDualTechPhone extends WSHR_00_ShowSelectedWasherDualTech {
}
