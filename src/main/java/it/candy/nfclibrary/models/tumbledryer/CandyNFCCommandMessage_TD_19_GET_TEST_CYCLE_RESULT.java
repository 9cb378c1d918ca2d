/*
 * Reuses CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT unchanged under a tumble-dryer class name,
 * adding no members.
 */
package it.candy.nfclibrary.models.tumbledryer;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT;

@SuppressWarnings("unused")
public class CandyNFCCommandMessage_TD_19_GET_TEST_CYCLE_RESULT extends CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT {
}
