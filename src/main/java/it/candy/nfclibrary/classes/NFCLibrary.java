/*
 * Runs command/response exchanges with a tag reached through STDriver's current Tag. Each exchange
 * writes a command as an NDEF message into slot 1, pulses the GPO, then polls the same slot until
 * the command accepts a response, and reports the outcome through NFCSendCommandInterface
 * callbacks. sendCommand sends one message, while sendConfigMessage and readEEPROM repeat the
 * write/read cycle once per chunk. The STDriver state (current tag, slot, wait-for-tag and
 * interrupt flags) ties these retry loops to sendCommandOnTag and sendCommandOnTagNoWait, which
 * set that state beforehand. The calls block on Thread.sleep, so the calling thread is held for
 * the whole exchange.
 */
package it.candy.nfclibrary.classes;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_14_WRITE_EEPROM;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_18_READ_EEPROM;
import it.candy.nfclibrary.st.NDEF.NDEFCandyCtrlTranspMessage;
import it.candy.nfclibrary.st.NDEF.NDEFSimplifiedMessage;
import it.candy.nfclibrary.st.NDEF.NDEFSimplifiedMessageHandler;
import it.candy.nfclibrary.st.NDEF.stndefwritestatus;
import it.candy.nfclibrary.st.nfc4.NFCTag;
import it.candy.nfclibrary.st.nfc4.stnfchelper;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class NFCLibrary {

	private final static String TAG = "NFCLibrary";
	
	private static String _password; 
	private static String _modificationpassword;
	
	/**
	 * Sixteen-byte forms of the two hex password strings, rebuilt by initiatePasswordsWrite before
	 * every write attempt.
	 */
	private static byte[] _modificationpassword128bitslong;
	private static byte[] _password128bitslong;
	
	public final static byte[] DEFAULT_PASSWORD = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * If a tag is detected, runs the given runnable and sends the command after 500 ms;
	 * otherwise runs the fallback runnable.
	 * 
	 * @param runnable is run when a tag is detected.
	 * 
	 * @param command is the command to write in tag.
	 * 
	 * @param emptyRunnable is run when no tag is detected.
	 * 
	 * @param activity receives the command callbacks; it must implement NFCSendCommandInterface.
	 */
	public static void checkTag(Runnable runnable, final CandyNFCCommandMessageBase command, Runnable emptyRunnable, final Activity activity) {
		// The ping happens on the caller's thread, but the command is sent from the Timer's own
		// background thread 500 ms later.
		if (tagDetected()) {
			if (runnable != null)
				runnable.run();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The cast throws ClassCastException on the timer thread if activity does not
					// implement NFCSendCommandInterface.
					NFCLibrary.sendCommand(command, (NFCSendCommandInterface) activity);
					// Cancelling after the single run lets the Timer's thread end, because the
					// task is not repeated.
					timer.cancel();
				}
			}, 500);
		} else {
			if (emptyRunnable != null) {
				emptyRunnable.run();
			}
		}
	}

	public static void sendCommand(CandyNFCCommandMessageBase command, NFCSendCommandInterface listener) {

		try {
			byte[] dataDataAppToNfc = command.getData();
			NDEFCandyCtrlTranspMessage ndefcandymessage = new NDEFCandyCtrlTranspMessage(dataDataAppToNfc);

			Log.d(TAG, "will write actionMessage (" + dataDataAppToNfc.length + " bytes)");
			Log.d(TAG, Utility.debugArray(dataDataAppToNfc));
			Log.d(TAG, "--");

			// Attempt counting: with the wait flag off, the first write plus up to 5 retries gives
			// at most 6 writes, about 2.5 s of sleeps between them.
			int MAX_WRITE_TRIES = 5;
			int _writeTries = 0;

			/**
			 * Write to tag ActionMessage
			 */
			boolean writeSucces = writeMessageToSlotWithPassword(ndefcandymessage, 1);
			// While STDriver is waiting for a tag, the loop has no retry limit and ends only on
			// success or when the interrupt flag is raised. Failed attempts are counted only while
			// the flag is off.
			while (writeSucces == false && ((!STDriver.isWaitingForTag()) ? (_writeTries < MAX_WRITE_TRIES) : true)) {

				if (STDriver.isWaitingForTag()) {
					Log.e(TAG, "waiting for tag");
					if (STDriver.interrupt) {
						// The interrupt flag is cleared before returning, so the next wait starts
						// clean. No listener callback is made on this path.
						STDriver.setInterrupt(false);
						return;
					}
				} else {

					Log.e(TAG, "error while writing. will retry.");
					_writeTries++;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				writeSucces = writeMessageToSlotWithPassword(ndefcandymessage, 1);
			}

			// Clearing the flag here means later retry loops are bounded again until
			// sendCommandOnTag sets it.
			STDriver.setWaitForTag(false);
			
			// Presence is reported after the loop only if the write succeeded.
			if (listener != null && writeSucces) {
				listener.onNFCTagPresenceConfirmed(command);
			}

			if (writeSucces) {

				Log.d(TAG, "action message correctly written.");

				// The pause gives the tag time to produce its response before the first read.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int MAX_READ_TRIES = 5;
				int _readTries = 0;

				/**
				 * Read response
				 */

				Log.d(TAG, "will try to read response");

				// A null result means no ping, no valid message, or a response the command
				// rejected, and each of these triggers another read.
				byte[] dataReaded = readCommandResponseMessageFromSlot(1, command);
				while (dataReaded == null && (_readTries < MAX_READ_TRIES)) {
					Log.e(TAG, "error while reading response will retry");
					_readTries++;

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					dataReaded = readCommandResponseMessageFromSlot(1, command);
				}

				if (dataReaded == null) {
					listener.onNFCCommandFailure(new Exception("MAX_READ_TRIES  error"), command);
				} else {
					listener.onNFCCommandSuccess(dataReaded, command);
				}

			} else {

				listener.onNFCCommandFailure(new Exception("MAX_WRITE_TRIES error"), command);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the exchange is reported as a failure carrying a new exception with
			// an empty message, not the original one.
			listener.onNFCCommandFailure(new Exception(""), command);
		}
	}

	/**
	 * Reads the command response message from a slot.
	 * 
	 * @param slot
	 *            defines the read slot.
	 * @param command
	 *            validates and extracts the response.
	 * @return the response bytes, or null if none could be read
	 */
	public static byte[] readCommandResponseMessageFromSlot(int slot, CandyNFCCommandMessageBase command) {
		// Returns null in every failure case instead of throwing, so callers can keep polling with
		// a simple null check.
		Tag tag = STDriver.getCurrentTag();
		NFCTag st25tag = new NFCTag(tag);
		byte[] readed = null;
		try {
			boolean ping = st25tag.pingTag();
			if (ping) {
				// The slot is selected only after a successful ping, and before decodeTag reads
				// the tag's contents.
				STDriver.useSlot(slot);
				st25tag.decodeTag();

				// Only the NDEF message in the TLV block that the decoded tag reports as currently
				// valid is inspected.
				NDEFSimplifiedMessageHandler ndefsimpldhandler = st25tag.getNDEFSimplifiedHandler(st25tag.getCurrentValideTLVBlokID());
				if (ndefsimpldhandler != null) {

					NDEFSimplifiedMessage ndefsimplmessage = ndefsimpldhandler.getNDEFSimplifiedMessage();
					if (ndefsimplmessage != null && ndefsimplmessage.getNDEFMessage() != null) {

						byte[] read = ndefsimpldhandler.getNDEFSimplifiedMessage().getNDEFMessage().toByteArray();
						Log.d(TAG, "read " + read.length + " bytes");
						Log.d(TAG, "     " + Utility.debugArray(read) + " bytes");

						command.correctResponse(read);

						// The command decides whether the raw NDEF bytes are its response, and
						// extracts the payload with getResponse.
						if (command.correctResponse(read)) {
							readed = command.getResponse(read);
						}
					}
				}
			} else {
				Log.d("--", "no ping");
			}
		} catch (Exception e) {
			  e.printStackTrace();
		}

		return readed;

	}

	/**
	 * WRITE message to a slot of the NFC TAG.
	 * 
	 * @param message
	 *            is the NDEF Message to write
	 * @param slot
	 *            defines the write slot.
	 * @return boolean is true if write operation was succesfull
	 */
	public static boolean writeMessageToSlotWithPassword(NDEFSimplifiedMessage message, int slot) {

		// Both padded passwords are recomputed on each call, so an attempt always uses the current
		// string values.
		initiatePasswordsWrite();

		try {

			Tag tag = STDriver.getCurrentTag();
			NFCTag st25tag = new NFCTag(tag);
			// The slot is selected before the ping, unlike the read path, which pings first.
			STDriver.useSlot(slot);

			boolean ping = st25tag.pingTag();
			if (ping) {
				// The status is checked against WRITE_STATUS_OK. Any other status, or no ping,
				// falls through to return false.
				stndefwritestatus writeok = st25tag.writeLockedNDEFMessage(message);

				try {
					// Short pause after the write before the status is acted on. An interruption
					// of the sleep is ignored.
					Thread.sleep(100);
				} catch (Exception e) {
				}

				if (writeok == stndefwritestatus.WRITE_STATUS_OK) {
																			
					/**
					 * Pulse the GPO after a successful write
					 */
					NFCUtility.updateGPO(false, tag);

					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}

					NFCUtility.updateGPO(true, tag);

					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Initiates the Modification and Password fields and their 128-bit padded forms.
	 */
	protected static void initiatePasswordsWrite() {
		// The modification password is always set to a fixed hex string, so its padded form is
		// never null after this method.
		_modificationpassword = "";
		_modificationpassword = "AA";

		_password128bitslong = null;
		if (_password != null) {
			_password128bitslong = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			System.arraycopy(stnfchelper.hexStringToByteArray(_password), 0, _password128bitslong, 0, _password.length() / 2);
		}

		_modificationpassword128bitslong = null;
		if (_modificationpassword != null) {
			_modificationpassword128bitslong = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			System.arraycopy(stnfchelper.hexStringToByteArray(_modificationpassword), 0, _modificationpassword128bitslong, 0, _modificationpassword.length() / 2);
		}
	}

	public static boolean tagDetected() {

		Tag tag = STDriver.getCurrentTag();

		// A missing tag returns false without building an NFCTag.
		if (tag == null)
			return false;

		NFCTag st25tag = new NFCTag(tag);
		boolean ping = st25tag.pingTag();
		return ping;
	}

	/**
	 * Each chunk goes through a full write, confirm and read cycle before the next one starts. The
	 * first failing chunk ends the job with a failure and no later chunks are sent. If there are
	 * zero chunks, the method reports success with no tag I/O.
	 */
	public static void sendConfigMessage(CandyNFCCommandMessage_14_WRITE_EEPROM command, NFCSendCommandInterface listener) {

		try {

			boolean confirmedPresenAction = false;

			int _currentChunk = 0;
			while (_currentChunk < command.getNumOfChunks()) {

				byte[] chunk = command.getChunk(_currentChunk);

				// throws if the chunk is not a valid NDEF message
				new NdefMessage(chunk);
				NDEFCandyCtrlTranspMessage ndefcandymessage = new NDEFCandyCtrlTranspMessage(chunk);

				Log.d(">>>", Utility.bytArrayToHex(ndefcandymessage.getNDEFMessage().toByteArray()));

				int MAX_WRITE_TRIES = 5;
				int _writeTries = 0;

				/**
				 * Write to tag ActionMessage
				 */
				boolean writeSucces = writeMessageToSlotWithPassword(ndefcandymessage, 1);
				while (writeSucces == false && ((!STDriver.isWaitingForTag()) ? (_writeTries < MAX_WRITE_TRIES) : true)) {

					if (STDriver.isWaitingForTag()) {
						Log.e(TAG, "waiting for tag");
						if (STDriver.interrupt) {
							STDriver.setInterrupt(false);
							return;
						}
					} else {

						Log.e(TAG, "error while writing. will retry.");
						_writeTries++;
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					writeSucces = writeMessageToSlotWithPassword(ndefcandymessage, 1);
				}

				if (writeSucces == false) {

					listener.onNFCCommandFailure(new Exception("MAX_WRITE_TRIES error"), command);
					return;
				}

				// The flag is cleared after the first successful chunk, so retries for later
				// chunks stop after 5 failures unless the flag is set again.
				STDriver.setWaitForTag(false);

				// Presence is confirmed only once per job, on the first chunk that is written.
				if (confirmedPresenAction == false) {
					if (listener != null) {
						listener.onNFCTagPresenceConfirmed(command);
					}
					confirmedPresenAction = true;
				}

				Log.d(TAG, "chunk n. " + (_currentChunk + 1) + " correctly written.");

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Responses here are polled more often: the first read plus up to 50 retries 100
				// ms apart, about 5 s in all.
				int MAX_READ_TRIES = 50;
				int _readTries = 0;

				/**
				 * Read response
				 */

				Log.d(TAG, "will try to read response");

				byte[] dataReaded = readCommandResponseMessageFromSlot(1, command);
				while (dataReaded == null && (_readTries < MAX_READ_TRIES)) {

					_readTries++;

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					dataReaded = readCommandResponseMessageFromSlot(1, command);
				}

				if (dataReaded == null) {
					listener.onNFCCommandFailure(new Exception("MAX_READ_TRIES  error"), command);
					return;
				}

				Log.d(TAG, "move to next chunk");
				// The chunk index is zero-based. With 3 chunks, progress is reported as 0/3, 1/3
				// and 2/3, and success follows afterwards.
				listener.onUpdateJob(_currentChunk, command.getNumOfChunks(), command);

				_currentChunk++;
			}

			listener.onNFCCommandSuccess(null, command);

		} catch (Exception e) {
			listener.onNFCCommandFailure(e, command);
		}

	}

	/**
	 * Has the same per-chunk cycle as sendConfigMessage, but runs for the number of chunks the
	 * command expects back and keeps each response.
	 */
	public static void readEEPROM(CandyNFCCommandMessage_18_READ_EEPROM command, NFCSendCommandInterface listener) {

		try {

			boolean confirmedPresenAction = false;

			int _currentChunk = 0;
			while (_currentChunk < command.getNumOfExpectedChunks()) {

				byte[] chunk = command.getChunk(_currentChunk);

				Log.d(TAG, "will write chunk n. " + (_currentChunk + 1) + " (" + chunk.length + " bytes)");

				// throws if the chunk is not a valid NDEF message
				new NdefMessage(chunk);
				NDEFCandyCtrlTranspMessage ndefcandymessage = new NDEFCandyCtrlTranspMessage(chunk);

				int MAX_WRITE_TRIES = 5;
				int _writeTries = 0;

				/**
				 * Write to tag ActionMessage
				 */
				boolean writeSucces = writeMessageToSlotWithPassword(ndefcandymessage, 1);
				while (writeSucces == false && ((!STDriver.isWaitingForTag()) ? (_writeTries < MAX_WRITE_TRIES) : true)) {

					if (STDriver.isWaitingForTag()) {
						Log.e(TAG, "waiting for tag");
						if (STDriver.interrupt) {
							STDriver.setInterrupt(false);
							return;
						}
					} else {

						Log.e(TAG, "error while writing. will retry.");
						_writeTries++;
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					writeSucces = writeMessageToSlotWithPassword(ndefcandymessage, 1);
				}

				if (writeSucces == false) {

					listener.onNFCCommandFailure(new Exception("MAX_WRITE_TRIES error"), command);

					return;
				}

				STDriver.setWaitForTag(false);

				if (confirmedPresenAction == false) {
					if (listener != null) {
						listener.onNFCTagPresenceConfirmed(command);
					}
					confirmedPresenAction = true;
				}

				Log.d(TAG, "chunk n. " + (_currentChunk + 1) + " correctly written.");

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int MAX_READ_TRIES = 5;
				int _readTries = 0;

				/**
				 * Read response
				 */

				Log.d(TAG, "will try to read response");

				byte[] dataReaded = readCommandResponseMessageFromSlot(1, command);
				while (dataReaded == null && (_readTries < MAX_READ_TRIES)) {
					_readTries++;

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					dataReaded = readCommandResponseMessageFromSlot(1, command);
				}

				if (dataReaded == null) {
					listener.onNFCCommandFailure(new Exception("MAX_READ_TRIES  error"), command);
					return;
				}

				Log.d(TAG, "move to next chunk");
				listener.onUpdateJob(_currentChunk, command.getNumOfExpectedChunks(), command);
				// Each response is stored under its chunk index so that fullResponse can assemble
				// them in order.
				command.store(_currentChunk, dataReaded);

				_currentChunk++;
			}

			// The assembled response is passed through Utility.supercomplement before it is
			// delivered as the success data.
			listener.onNFCCommandSuccess(Utility.supercomplement(command.fullResponse()), command);
		} catch (Exception e) {
			listener.onNFCCommandFailure(e, command);
		}

	}

	/**
	 * Only prepares STDriver state, then runs the runnable synchronously. With the wait flag set,
	 * the next send's write loop retries without a limit until a tag accepts the write or the
	 * interrupt flag is raised.
	 */
	public static void sendCommandOnTag(CandyNFCCommandMessageBase command, Runnable runnable) {

		STDriver.useSlot(1);
		STDriver.resetWaitInterrupt();
		STDriver.pushCommand(command);

		STDriver.setWaitForTag(true);
		runnable.run();
	}

	public static void sendCommandOnTagNoWait(CandyNFCCommandMessageBase command, Runnable runnable) {
		STDriver.useSlot(1);
		STDriver.resetWaitInterrupt();
		STDriver.pushCommand(command);
		// With the wait flag off, retry loops give up after 5 failed attempts.
		STDriver.setWaitForTag(false);
		runnable.run();
	}

	/**
	 * Nothing is written to the tag. The loop only waits until the tag's cached NDEF message has
	 * records. Success is reported only if records were seen, failure otherwise.
	 */
	public static void sendCommandKiosk(CandyNFCCommandMessageBase command, String LINK, NFCSendCommandInterface listener) {
		try {
			byte[] dataDataAppToNfc = command.getData();
			new NDEFCandyCtrlTranspMessage(dataDataAppToNfc);

			Log.d(TAG, "will write actionMessage (" + dataDataAppToNfc.length + " bytes)");
			Log.d(TAG, Utility.debugArray(dataDataAppToNfc));
			Log.d(TAG, "--");

			// Follows the same retry bounds as sendCommand, but the loop condition comes from
			// readKioskTag. The tag's I/O is limited to reading its cached message.
			int MAX_WRITE_TRIES = 5;
			int _writeTries = 0;

			/**
			 * Wait until the tag shows NDEF records
			 */
			
			boolean writeSucces = readKioskTag(LINK);
			while (writeSucces == false && ((!STDriver.isWaitingForTag()) ? (_writeTries < MAX_WRITE_TRIES) : true)) {

				if (STDriver.isWaitingForTag()) {
					Log.e(TAG, "waiting for tag");
					if (STDriver.interrupt) {
						STDriver.setInterrupt(false);
						return;
					}
				} else {
					_writeTries++;
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				writeSucces = readKioskTag(LINK);
			}

			// After the loop, the flag is cleared whether the loop ended on success or on the
			// retry limit.
			STDriver.setWaitForTag(false);

			if (listener != null && writeSucces) {
				listener.onNFCTagPresenceConfirmed(command);
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (writeSucces) {
				listener.onNFCCommandSuccess(null, command);
			} else {
				listener.onNFCCommandFailure(new Exception("MAX_WRITE_TRIES error"), command);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onNFCCommandFailure(new Exception(""), command);
		}
	}

	private static boolean readKioskTag(String LINK) {
		boolean ret = false;
		Tag tag = STDriver.getCurrentTag();
		if (tag != null) {
			// Ndef.get returns null for a tag without NDEF support. The resulting exception is
			// caught and the method returns false.
			Ndef ndef = Ndef.get(tag);
			try {
				if (!ndef.isConnected()) {
					ndef.connect();
				}
				// The cached message can be null, for example for an empty tag. The
				// NullPointerException from getRecords is caught, giving false.
				NdefMessage ndm = ndef.getCachedNdefMessage();

				// Read the cached NDEF records
				NdefRecord[] records = ndm.getRecords();

				if (records.length > 0) {
					ret = true;
				}

				if (ndef.isConnected()) {
					ndef.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ndef != null && ndef.isConnected()) {
						ndef.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;

	}

	/**
	 * Matches an Android Application Record whose payload bytes, in the platform default charset,
	 * equal LINK exactly. Returns false for an empty array.
	 */
	private static boolean searchAAR(NdefRecord[] records, String LINK) {
		for (NdefRecord rec : records) {
			if (Arrays.equals(rec.getType(), "android.com:pkg".getBytes())) {
				if (Arrays.equals(LINK.getBytes(), rec.getPayload())) {
					return true;
				}
			}
		}
		return false;
	}

}
