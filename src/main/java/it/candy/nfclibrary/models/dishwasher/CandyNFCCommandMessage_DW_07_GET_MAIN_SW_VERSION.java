/*
 * Adds nothing to CandyNFCCommandMessage_07_GET_MAIN_SW_VERSION; all behaviour comes from that
 * superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_07_GET_MAIN_SW_VERSION;

public class CandyNFCCommandMessage_DW_07_GET_MAIN_SW_VERSION extends CandyNFCCommandMessage_07_GET_MAIN_SW_VERSION {

}
