/*
 * Reuses the dualtech package's CandyNFCCommandMessage_01_ENROLL_APPLIANCE unchanged under a
 * tumble-dryer name, adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.dualtech.CandyNFCCommandMessage_01_ENROLL_APPLIANCE;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_20_ENROLL_APPLIANCE extends CandyNFCCommandMessage_01_ENROLL_APPLIANCE {
}
