/*
 * Reuses CandyNFCCommandMessage_07_GET_MAIN_SW_VERSION unchanged under a tumble-dryer class name,
 * adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_07_GET_MAIN_SW_VERSION;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_08_GET_MAIN_SW_VERSION extends CandyNFCCommandMessage_07_GET_MAIN_SW_VERSION {
}
