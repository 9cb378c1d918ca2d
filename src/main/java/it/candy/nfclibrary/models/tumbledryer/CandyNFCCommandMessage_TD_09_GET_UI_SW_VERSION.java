/*
 * Reuses CandyNFCCommandMessage_08_GET_UI_SW_VERSION unchanged under a tumble-dryer name, adding
 * no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_08_GET_UI_SW_VERSION;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_09_GET_UI_SW_VERSION extends CandyNFCCommandMessage_08_GET_UI_SW_VERSION {
}
