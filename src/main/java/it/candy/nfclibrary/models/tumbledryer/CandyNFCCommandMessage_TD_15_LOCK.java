/*
 * Reuses CandyNFCCommandMessage_15_LOCK unchanged under a tumble-dryer name, adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_15_LOCK;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_15_LOCK extends CandyNFCCommandMessage_15_LOCK {
}
