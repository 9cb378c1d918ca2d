/*
 * Reuses CandyNFCCommandMessage_13_GET_EEPROM_CODE unchanged under a tumble-dryer name, adding no
 * members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_13_GET_EEPROM_CODE;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_13_GET_EEPROM_CODE extends CandyNFCCommandMessage_13_GET_EEPROM_CODE {
}
