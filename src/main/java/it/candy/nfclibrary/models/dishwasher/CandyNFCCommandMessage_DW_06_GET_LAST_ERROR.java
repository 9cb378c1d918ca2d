/*
 * Adds nothing to CandyNFCCommandMessage_06_GET_LAST_ERROR; all behaviour comes from that
 * superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_06_GET_LAST_ERROR;

public class CandyNFCCommandMessage_DW_06_GET_LAST_ERROR extends CandyNFCCommandMessage_06_GET_LAST_ERROR {

}
