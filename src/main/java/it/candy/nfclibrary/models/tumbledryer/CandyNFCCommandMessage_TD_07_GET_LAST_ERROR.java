/*
 * Reuses CandyNFCCommandMessage_06_GET_LAST_ERROR unchanged under a tumble-dryer name, adding no
 * members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_06_GET_LAST_ERROR;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_07_GET_LAST_ERROR extends CandyNFCCommandMessage_06_GET_LAST_ERROR {
}
