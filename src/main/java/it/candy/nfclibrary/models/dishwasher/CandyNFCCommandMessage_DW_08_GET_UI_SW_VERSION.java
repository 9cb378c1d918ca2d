/*
 * Adds nothing to CandyNFCCommandMessage_08_GET_UI_SW_VERSION; all behaviour comes from that
 * superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_08_GET_UI_SW_VERSION;

public class CandyNFCCommandMessage_DW_08_GET_UI_SW_VERSION extends CandyNFCCommandMessage_08_GET_UI_SW_VERSION {

}
