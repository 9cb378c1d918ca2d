/*
 * Adds nothing to CandyNFCCommandMessage_13_GET_EEPROM_CODE; all behaviour comes from that
 * superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_13_GET_EEPROM_CODE;

public class CandyNFCCommandMessage_DW_26_GET_EEPROM_CODE extends CandyNFCCommandMessage_13_GET_EEPROM_CODE {

}
