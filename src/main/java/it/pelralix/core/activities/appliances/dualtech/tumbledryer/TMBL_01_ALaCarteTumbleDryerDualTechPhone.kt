/*
 * Phone variant that reuses the tumble-dryer activity and adds no behaviour.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer

class TMBL_01_ALaCarteTumbleDryerDualTechPhone : TMBL_01_ALaCarteTumbleDryerDualTech()
