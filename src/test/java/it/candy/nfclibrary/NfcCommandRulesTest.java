package it.candy.nfclibrary;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_06_GET_LAST_ERROR;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_11_START_PROGRAM_CYCLE;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The NFC library's rules: the command frames (NDEF record, preamble, key, parameters, CRC16) and the parsing of the answers. */
@RunWith(RobolectricTestRunner.class)
public class NfcCommandRulesTest {

  @Test
  public void startCommandFrameCarriesSelectorDelayAndCrcOfThePayload() {
    CandyNFCCommandMessage_11_START_PROGRAM_CYCLE start = new CandyNFCCommandMessage_11_START_PROGRAM_CYCLE();
    start.init();
    start.setSelector(5);
    start.setDelay(3);
    byte[] frame = start.getData();
    assertEquals(18, frame.length);
    // short NDEF record, type length 1, payload length 14, type 0x02
    assertArrayEquals(new byte[] {(byte) 0xD4, 0x01, 14, 0x02, (byte) 0x80, 0x0B, 5}, java.util.Arrays.copyOf(frame, 7));
    assertEquals(3, frame[14]);
    // CRC16 (preset FFFF, reflected, inverted) of the 12 payload bytes, MSB first: 0xF578 for this frame
    assertEquals((byte) 0xF5, frame[16]);
    assertEquals((byte) 0x78, frame[17]);
    // a setter recomputes it
    start.setSelector(6);
    assertFalse(frame[16] == (byte) 0xF5 && frame[17] == (byte) 0x78);
  }

  @Test
  public void crc16ValuesOfTheLibrary() {
    assertEquals(0, NFCUtility.crc16(new byte[0]));
    byte[] counters = new byte[44];
    counters[0] = (byte) 0x80;
    counters[1] = 0x01;
    assertEquals(0xAE18, NFCUtility.crc16(counters));
    byte[] dw = new byte[22];
    dw[0] = (byte) 0x80;
    dw[1] = 0x40;
    assertEquals(0x957E, NFCUtility.crc16(dw));
  }

  /** An answer is read with the request's length: status byte, key, data, CRC; status non-zero = refused. */
  @Test
  public void answerStatusAndDataAreCutFromTheRecord() {
    CandyNFCCommandMessage_06_GET_LAST_ERROR lastError = new CandyNFCCommandMessage_06_GET_LAST_ERROR();
    lastError.init();
    byte[] ok = {(byte) 0xD4, 0x01, 5, 0x02, 0x00, 0x06, 0x07, 0x12, 0x34};
    assertTrue(lastError.correctResponse(ok));
    assertArrayEquals(new byte[] {0x07}, lastError.getResponse(ok));
    assertEquals(7, CandyNFCCommandMessage_06_GET_LAST_ERROR.parseResponse(lastError.getResponse(ok)));
    byte[] refused = {(byte) 0xD4, 0x01, 5, 0x02, 0x01, 0x06, 0x00, 0x12, 0x34};
    assertFalse(lastError.correctResponse(refused));
  }

  /** Washer counters hold uses - 1 (0xFFFF = never); FAT/Jinling and fridge counters are plain. */
  @Test
  public void countersOfEachFamily() {
    byte[] data = new byte[42];
    data[0] = 0x00; data[1] = 0x09;               // used 10 times
    data[2] = (byte) 0xFF; data[3] = (byte) 0xFF; // never
    data[4] = 0x01; data[5] = 0x02;               // 259
    List<CandyCounter> washer = CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponse(data);
    assertEquals(21, washer.size());
    assertEquals(10, washer.get(0).getInt());
    assertEquals(0, washer.get(1).getInt());
    assertEquals(259, washer.get(2).getInt());
    List<CandyCounter> fat = CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponseForJinling(data);
    assertEquals(9, fat.get(0).getInt());
    assertEquals(0xFFFF, fat.get(1).getInt());
    assertEquals(42, CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER.parseResponse(new byte[] {0x00, 42}).getInt());
    byte[] dw = new byte[20];
    dw[2] = 0x00; dw[3] = 0x05;
    List<CandyCounter> dwCounters = CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponse(dw);
    System.out.println("DW counters " + dwCounters);
    assertEquals(5, dwCounters.get(1).getInt());
  }
}
