/*
 * Adds nothing to CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT; every behaviour is inherited
 * from that superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT;

public class CandyNFCCommandMessage_DW_28_GET_LINE_TEST_CYCLE_RESULT extends CandyNFCCommandMessage_19_GET_LINE_TEST_RESULT {

}
