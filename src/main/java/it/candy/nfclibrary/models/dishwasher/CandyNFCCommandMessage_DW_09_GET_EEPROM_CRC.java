/*
 * Adds nothing to CandyNFCCommandMessage_09_GET_EEPROM_CRC; all behaviour comes from that
 * superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_09_GET_EEPROM_CRC;

public class CandyNFCCommandMessage_DW_09_GET_EEPROM_CRC extends CandyNFCCommandMessage_09_GET_EEPROM_CRC {

}
