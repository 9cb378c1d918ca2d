/*
 * Reuses CandyNFCCommandMessage_09_GET_EEPROM_CRC unchanged under a tumble-dryer name, adding no
 * members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_09_GET_EEPROM_CRC;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_10_GET_EEPROM_CRC extends CandyNFCCommandMessage_09_GET_EEPROM_CRC {
}
