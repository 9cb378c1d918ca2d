/*
 * Adds nothing to CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE; every behaviour is inherited
 * from that superclass.
 */
package it.candy.nfclibrary.models.dishwasher;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE;

public class CandyNFCCommandMessage_DW_27_START_LINE_TEST_CYCLE extends CandyNFCCommandMessage_12_START_LINE_TEST_CYCLE {

}
