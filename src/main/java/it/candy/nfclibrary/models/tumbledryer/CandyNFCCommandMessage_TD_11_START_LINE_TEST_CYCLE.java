/*
 * Reuses CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE unchanged under a tumble-dryer class
 * name, adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_11_START_LINE_TEST_CYCLE extends CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE {
}
