/*
 * Defines the shared framing for NFC command messages. Each subclass gives a payload length and
 * calls initWithAction with its one-byte key from the constant table. That builds a short NDEF
 * record, a 4-byte header plus the payload, in actionRecordBuffer and then refreshes the CRC.
 * Subclass setters write parameters into the same buffer at absolute indices and call calcCRC
 * again. On the way back, getResponsePayload strips the header, correctResponse tests the status
 * byte, and getResponse drops two leading and two trailing payload bytes to leave the value bytes.
 * init must run before getData, debugLog or any setter, because until then the buffer is null.
 */
package it.candy.nfclibrary.models;

import android.util.Log;

import it.candy.nfclibrary.classes.NFCUtility;
import it.candy.nfclibrary.classes.Utility;

import java.io.Serializable;

public abstract class CandyNFCCommandMessageBase implements Serializable {
	
	/**
	 * Header sits at indices 0-3 and the payload starts at index 4, so payload byte n is buffer
	 * index n+4; subclasses write parameters here directly.
	 */
	protected byte[] actionRecordBuffer;

	/**
	 * getResponse drops these trailing payload bytes (CRC_DIMENSION) and the leading
	 * REQ_PARAM_SIZE bytes.
	 */
	public static final int CRC_DIMENSION = 2;
	public static final int REQ_PARAM_SIZE = 2;
	
	//************************************************
	// AVAILABLE COMMAND MESSAGE KEYS
	//************************************************
	public static final byte GET_PROGRAM_CYCLES_COUNTERS = 1;
	public static final byte GET_WASHING_TEMPERATURE_COUNTERS = 2;
	public static final byte GET_SPIN_COUNTER = 3;
	public static final byte GET_MICROCONTROLLER_ERROR_COUNTERS = 4;
	public static final byte GET_DSP_ERROR_COUNTERS = 5;
	public static final byte GET_LAST_ERROR = 6;
	public static final byte GET_MAIN_SW_VERSION = 7;
	public static final byte GET_UI_SW_VERSION = 8;
	public static final byte GET_EEPROM_CRC = 9;
	
	public static final byte STORE_PROGRAM_CYCLE = 10;
	public static final byte START_PROGRAM_CYCLE = 11;
	public static final byte START_LINE_TEST_CYCLE = 12;
	
	public static final byte GET_EEPROM_CODE = 13; 
	public static final byte WRITE_EEPROM  = 14;
	
	public static final byte LOCK  = 15;
	public static final byte UNLOCK = 16;
	public static final byte GET_DRYING_CYCLE_COUNTERS = 18;
	public static final byte START_START_CHECKUP_CYCLE = 19;
	public static final byte READ_EEPROM = 20;	
	public static final byte GET_LINE_TEST_RESULT = 21;
	public static final byte ENROLL_APPLIANCE = 22;
	public static final byte GET_MAC_ADDRESS = 23;
	
	//DISHWASHER KEYS
	public static final byte GET_DW_PROGRAM_CYCLES_COUNTERS = 64;
	public static final byte GET_DW_WASHING_TYPE_COUNTERS = 65;
	public static final byte GET_DW_ERROR_COUNTERS = 66;
	
	public static final byte STORE_DW_PROGRAM_CYCLE = 67;
	public static final byte START_DW_PROGRAM_CYCLE = 68;
	public static final byte SET_DW_WATER_HARDNESS = 69;
	public static final byte GET_DW_WATER_HARDNESS = 70;
	public static final byte SET_DW_MEMORY = 71;
	public static final byte GET_DW_MEMORY = 72;
	public static final byte SET_DW_BUZZER_MUTING = 73;
	public static final byte GET_DW_BUZZER_MUTING = 74;
	
	public static final byte GET_DW_LAST_WASH_CYCLE_INDEX = 75;
	
	/**
	 * These reuse the washer key values 13 and 12, so they can't be told apart from
	 * GET_EEPROM_CODE and START_LINE_TEST_CYCLE by value alone.
	 */
	public static final byte GET_DW_EEPROM_CODE = 13; 
	public static final byte START_DW_LINE_TEST_CYCLE = 12;
	
	//TD KEYS
	public static final byte GET_TD_PROGRAM_CYCLES_COUNTERS_DRY = 80;
	public static final byte GET_TD_USAGE_COUNTERS_DRY = 81;
	public static final byte GET_TD_ERROR_COUNTERS_DRY = 82;
	public static final byte STORE_TD_PROGRAM_CYCLE_DRY = 83;
	public static final byte START_TD_PROGRAM_CYCLE_DRY = 84;
	public static final byte GET_TD_WARNINGS = 85;
	public static final byte START_START_TD_CHECKUP_CYCLE = 86;
	
	//**** REFRIGERATOR INITIAL KEYS INTERVAL
	
	//Refrigerator CYCLES
	public static final byte SET_FR_TEMPERATURE						=0x35;
	public static final byte SET_FZ_TEMPERATURE						=0x36;
	public static final byte SET_BOOST								=0x37;
	public static final byte SET_ECO								=0x38;
	public static final byte SET_SUPER_COOLING						=0x39;
	public static final byte SET_ANTIBATTERIAL						=0x3A;
	public static final byte SET_FINE_TUNING						=0x3B;
	public static final byte SET_ICED_DRINK							=0x3D;
	public static final byte SET_SUPER_FREEZING						=0x3E;
	
	//REFRIGERATOR COUNTERS
	public static final byte FRIDGE_GET_ERROR_COUNTER				=0x30;
	public static final byte START_DOOR_OPEN_COUNTER				=0x31;
	public static final byte GET_DOOR_OPEN_COUNTER					=0x32;
	public static final byte GET_LOG_NTC							=0x33;
	public static final byte GET_COMPRESSOR_DUTY					=0x34;
	

	//FACTORY TEST KEYS INTERVAL
	public static final byte FAT_GET_WATER_LEVEL_COUNTERS = 0x20;
	public static final byte FAT_GET_MCU_ERROR_COUNTERS = 0x21;
	public static final byte FAT_GET_DD_DRIVER_ERROR_COUNTERS = 0x22;
	public static final byte FAT_GET_LAST_ERROR = 0x23;
	public static final byte FAT_GET_SW_VERSION = 0x24;
	
	
	public static final byte FAT_STORE_PROGRAM_CYCLE= 0x25;
	public static final byte FAT_START_PROGRAM_CYCLE= 0x26;
	public static final byte FAT_START_BEZEL_PROGRAM_CYCLE= 0x27;
	public static final byte FAT_START_LINE_TEST_CYCLE= 0x28;
	public static final byte FAT_CHECKUP_CYCLE= 0x29;
	
	public static final byte FAT_TEST_CYCLE_RESULT= 0x2A;

	
	
	
	//************************************************

	private Object tag;
	
	
	/**
	 * Builds a zeroed payload of getPayloadLen bytes with the fixed 0x80 byte first and the
	 * command key second; every other byte stays 0 until a setter writes it.
	 */
	protected byte[] getPayload(byte valueToUse) {
		byte[] result = new byte[getPayloadLen()];
		
		//preambolo + comando
		result[0]=(byte)0x80;
		result[1]=valueToUse;
		
		return result;
	}
	
	protected void initWithAction(byte valueToUse) {
		int plen = getPayloadLen();

		//4 byte NDEF record header + payload
		actionRecordBuffer = new byte[4 + plen];

		//NDEF record header
		actionRecordBuffer[0] = (byte) 0xD4;
		actionRecordBuffer[1] = 0x01;
		// The short-record length is a single byte, so the payload length must stay at most 255 to
		// fit.
		actionRecordBuffer[2] = (byte) plen;
		actionRecordBuffer[3] = 0x02;

		// For key 3 with length 6 the buffer now reads D4 01 06 02 80 03 00 00 00 00.
		System.arraycopy(getPayload(valueToUse), 0, actionRecordBuffer, 4, plen);
		
		// Runs after the copy so NFCUtility.appendCRC sees the finished payload.
		calcCRC();
	}
	
	/**
	 * Passes offset 4, the first payload byte, to NFCUtility.appendCRC; each subclass setter calls
	 * this after changing a byte so the stored CRC follows the new contents.
	 */
	public void calcCRC() {
		NFCUtility.appendCRC(actionRecordBuffer, 4);
	}
	
	
	/**
	 * Returns the live buffer, not a copy, so changes made by the caller alter this message; it is
	 * null before init.
	 */
	public byte[] getData() {
		return actionRecordBuffer;
	}
	
	/**
	 * Logs at error level and throws NullPointerException if init hasn't run.
	 */
	public void debugLog() {
		
		Log.e("NFCMESSAGE", "---");
		Log.e("NFCMESSAGE", "action:" + actionRecordBuffer.length + " bytes");
		Log.e("NFCMESSAGE", "       " + Utility.bytArrayToHex(actionRecordBuffer));
		Log.e("NFCMESSAGE", "---");
		
	}
	
	/**
	 * Returns a new array on each call. Positions don't follow the key values: index 0 is key 1,
	 * but index 6 is GET_UI_SW_VERSION (key 8), and GET_MAIN_SW_VERSION (key 7) comes after
	 * WRITE_EEPROM. Map by name, not by index.
	 */
	public static String[] availableCommandsStrings() {
		String[] commands = {"GET_PROGRAM_CYCLES_COUNTERS",
							"GET_WASHING_TEMPERATURE_COUNTERS",
							"GET_SPIN_COUNTER",
							"GET_MICROCONTROLLER_ERROR_COUNTERS",
							"GET_DSP_ERROR_COUNTERS",
							"GET_LAST_ERROR",
							"GET_UI_SW_VERSION",
							"GET_EEPROM_CRC",
							"STORE_PROGRAM_CYCLE",
							"START_PROGRAM_CYCLE",
							"START_LINE_TEST_CYCLE",
							"GET_EEPROM_CODE",
							"WRITE_EEPROM",
							"GET_MAIN_SW_VERSION",
							"UNLOCk",
							"LOCK",
							"GET_DRYING_CYCLE_COUNTERS",
		};
		return commands;
	}
	
	/**
	 * Same list without STORE_PROGRAM_CYCLE and START_PROGRAM_CYCLE, and with START_CHECK_UP_TEST
	 * added at the end.
	 */
	public static String[] availableCommandsStringsNoStartStore() {
		String[] commands = {
							"GET_PROGRAM_CYCLES_COUNTERS",
							"GET_WASHING_TEMPERATURE_COUNTERS",
							"GET_SPIN_COUNTER",
							"GET_MICROCONTROLLER_ERROR_COUNTERS",
							"GET_DSP_ERROR_COUNTERS",
							"GET_LAST_ERROR",
							"GET_UI_SW_VERSION",
							"GET_EEPROM_CRC",
							
							"START_LINE_TEST_CYCLE",
							"GET_EEPROM_CODE",
							"WRITE_EEPROM",
							"GET_MAIN_SW_VERSION",
							"UNLOCk",
							"LOCK",
							"GET_DRYING_CYCLE_COUNTERS",
							
							"START_CHECK_UP_TEST",
		};
		return commands;
	}
	
	/**
	 * Payload bytes after the 4-byte header, counting the 0x80 byte, the key and the two trailing
	 * bytes; it sizes both the request and the expected response payload.
	 */
	protected abstract int getPayloadLen();
	/**
	 * Subclasses build the buffer here, normally by calling initWithAction with their key.
	 */
	public abstract void init();
	
	/**
	 * This method execute some checks on response message in order to check validity
	 */
	public boolean correctResponse(byte[] message) {
		// Assumes the response has the same 4-byte header and at least getPayloadLen payload
		// bytes; a shorter array makes the copy throw IndexOutOfBoundsException.
		byte[] response = getResponsePayload(message);
		
		//response[0] è l'esito della risposta (00=ok)
		return (response[0]==0);
	}
	
	/**
	 * Copies getPayloadLen bytes that start just after the header and ignores anything beyond; for
	 * a payload length of 10 it takes message[4..13].
	 */
	public byte[] getResponsePayload(byte[] message) {
		byte[] result = new byte[getPayloadLen()];
		
		System.arraycopy(message, 4, result, 0, getPayloadLen());		
		return result;
	}
	
	public byte[] getResponse(byte[] message) {
		byte[] response = getResponsePayload(message);
		// A 10-byte payload gives 6 value bytes, taken from payload indices 2-7; a 4-byte payload
		// gives an empty array, and anything under 4 throws NegativeArraySizeException.
		byte[] value= new byte[response.length - REQ_PARAM_SIZE - CRC_DIMENSION];
		
		System.arraycopy(response, REQ_PARAM_SIZE, value, 0, value.length);	
		
		return value;
	}
	
	/**
	 * Caller-owned marker carried with the message; the class is Serializable and this field isn't
	 * transient, so a tag that isn't Serializable makes serializing the message fail.
	 */
	public Object getTag() {
		return tag;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
