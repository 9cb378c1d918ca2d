/*
 * Reuses the dualtech CandyNFCCommandMessage_02_GET_MAC_ADDRESS unchanged under a tumble-dryer
 * name, adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.dualtech.CandyNFCCommandMessage_02_GET_MAC_ADDRESS;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_21_GET_MAC_ADDRESS extends CandyNFCCommandMessage_02_GET_MAC_ADDRESS {
}
