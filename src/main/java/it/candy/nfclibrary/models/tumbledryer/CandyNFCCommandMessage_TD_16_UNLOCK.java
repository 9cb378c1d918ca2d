/*
 * Reuses CandyNFCCommandMessage_16_UNLOCK unchanged under a tumble-dryer name, adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_16_UNLOCK;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_16_UNLOCK extends CandyNFCCommandMessage_16_UNLOCK {
}
