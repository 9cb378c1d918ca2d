/*
 * Phone variant of the tumble-dryer quick start screen, with no changed behaviour.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer;

public class TMBL_02_QuickStartTumbleDryerDualTechPhone extends TMBL_02_QuickStartTumbleDryerDualTech {


}
