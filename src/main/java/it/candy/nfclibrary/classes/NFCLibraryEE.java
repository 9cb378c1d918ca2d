/*
 * Runs a request/response exchange over slot 1 of the current NFC tag, and a chunked EEPROM write
 * that uses the same pattern. sendCommand writes the command through
 * writeMessageToSlotWithPasswordNFCAccess, retrying every writeTryGap ms. It then waits sendTryGap
 * ms and polls readCommandResponseMessageFromSlotNFCAccess, whose one-byte {-1} result means the
 * tag did not answer a ping. sendConfigMessage repeats write-then-read for each chunk, using the
 * inherited boolean write and read helpers. Both read the current tag, the waiting flag and the
 * interrupt flag kept in STDriver, and report outcomes only through the NFCSendEECommandInterface
 * callback.
 */
package it.candy.nfclibrary.classes;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.util.Log;

import it.candy.nfclibrary.interfaces.NFCSendEECommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_14_WRITE_EEPROM;
import it.candy.nfclibrary.st.NDEF.NDEFCandyCtrlTranspMessage;
import it.candy.nfclibrary.st.NDEF.NDEFSimplifiedMessage;
import it.candy.nfclibrary.st.NDEF.NDEFSimplifiedMessageHandler;
import it.candy.nfclibrary.st.NDEF.stndefwritestatus;
import it.candy.nfclibrary.st.nfc4.NFCTag;

public class NFCLibraryEE extends NFCLibrary{

    private static String TAG = "NFCLibraryEE.sendComm";

    /**
     * Result codes of writeMessageToSlotWithPasswordNFCAccess, which returns the literals 1 and 2
     * equal to these values.
     */
    public static final int NFC_ACCESS_SUCCESS = 1;
    public static final int NFC_ACCESS_FAIL = 2;

    /**
     * Parameters ending in Gap are sleep times in milliseconds between attempts. extraChunk takes
     * no part in the exchange and is only passed back with onNFCCommandFailure. The call ends by
     * invoking onNFCCommandSuccess, onNFCCommandFailure or onNFCCommandFailureForNoAccess, except
     * when an interrupt during a tag wait returns without calling any of them.
     */
    public static void sendCommand(CandyNFCCommandMessageBase command, int writeTryGap,int sendTryGap,int readTryGap, int MAX_WRITE_TRIES, int MAX_READ_TRIES, NFCSendEECommandInterface callback, int extraChunk) {
        try {
            byte[] arrayToSend = command.getData();
            int write_tries = 0;
            int read_tries = 0;
            boolean written;
            NDEFCandyCtrlTranspMessage actionMessage = new NDEFCandyCtrlTranspMessage(arrayToSend);
    Log.d(TAG, "will write actionMessage ("+arrayToSend.length+" bytes)");
    Log.d(TAG,Utility.debugArray(arrayToSend));
    Log.d(TAG, "--");
            // Write the message
            int status = writeMessageToSlotWithPasswordNFCAccess(actionMessage,1);
            written =  status == NFC_ACCESS_SUCCESS;
            // Attempts are not counted while STDriver reports it is waiting for a tag, so the loop
            // runs until a write succeeds or interruptWait sets the flag. Otherwise it stops after
            // MAX_WRITE_TRIES retries. Example: MAX_WRITE_TRIES = 3 with no wait gives the first
            // write plus three retries.
            while ((!written) && ( STDriver.isWaitingForTag() || (write_tries < MAX_WRITE_TRIES))){
                if (STDriver.isWaitingForTag()) {
                    Log.e(TAG,"waiting for tag");
                    // The flag is cleared before returning so the next call is not interrupted at
                    // once. This return leaves waitingForTag set and fires no callback.
                    if (STDriver.interrupt)  {
                        STDriver.setInterrupt(false);
                        return;
                    }
                }else {
                    Log.e(TAG, "error while writing. will retry.");
                    write_tries++;
                }
                try {
                    Thread.sleep(writeTryGap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                status = writeMessageToSlotWithPasswordNFCAccess(actionMessage, 1);
                written = status == 1;
            }
            // Cleared whether or not the write succeeded, so a later call only waits for a tag if
            // the flag is set again.
            STDriver.setWaitForTag(false);
            if (callback != null && written) {
                callback.onNFCTagPresenceConfirmed(command);
            }

            // message couldn't be written correctly
            if (!written) {
                Exception e = new Exception("MAX_WRITE_TRIES error");
                callback.onNFCCommandFailure(e, command, extraChunk);
                return;
            }

            // message written: read response
            Log.e(TAG, "action message correctly written.");
            try {
                Thread.sleep(sendTryGap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] responseData;
            Log.e(TAG, "will try to read response");

            int number_of_retries = 0;
            // The first read is not counted in number_of_retries. Only retried reads that return
            // the one-byte {-1} no-ping marker are counted. With MAX_NO_PING = 2, the loop ends
            // after the third counted retry at the latest.
            responseData = readCommandResponseMessageFromSlotNFCAccess(1, command);
            // A null result (ping answered but no valid response, or an exception) and a {-1}
            // result both cause a retry. Only {-1} advances number_of_retries, so a silent tag
            // ends the loop early, while null results can use the whole MAX_READ_TRIES budget.
            while ((responseData == null || (responseData.length == 1 && responseData[0] == -1)) && read_tries < MAX_READ_TRIES && number_of_retries <= MAX_NO_PING) {
                Log.e(TAG, "error while reading response will retry");
                read_tries += 1;
                try {
                    Thread.sleep(readTryGap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                responseData = readCommandResponseMessageFromSlotNFCAccess(1,command);
                if (responseData != null && responseData.length == 1 && responseData[0] == -1) number_of_retries++;
            }
            // Null here means every read allowed by MAX_READ_TRIES came back without a valid
            // response.
            if (responseData == null) {
                Exception e = new Exception("MAX_READ_TRIES  error");
                callback.onNFCCommandFailure(e, command, extraChunk);
                return;
            }
            // Two counted no-ping reads decide the outcome even if a later retry returns data.
            // Example: reads {-1}, {-1}, {-1}, then data leave the count at 2, so no access is
            // reported.
            if (number_of_retries >= MAX_NO_PING || (responseData.length == 1 && responseData[0] == -1)) {
                // tag was actually never read
                callback.onNFCCommandFailureForNoAccess(command);
                return;
            }
            callback.onNFCCommandSuccess(responseData, command);
        }catch (Exception e){
            e.printStackTrace();
            callback.onNFCCommandFailure(e, command, extraChunk);
        }

    }

    /**
     * Number of counted no-ping reads at which sendCommand reports no access instead of success.
     */
    private static int MAX_NO_PING = 2;

    /**
     * Returns 1 only when the tag answers a ping and the locked NDEF write reports
     * WRITE_STATUS_OK. A failed ping, any other write status or any exception returns 2. The slot
     * is selected in STDriver before the ping.
     */
    public static int writeMessageToSlotWithPasswordNFCAccess(NDEFSimplifiedMessage message, int slot) {
        initiatePasswordsWrite();
        try {
            Tag currentTag = STDriver.getCurrentTag();
            NFCTag nfcTag = new NFCTag(currentTag);
            STDriver.useSlot(slot);
            if (nfcTag.pingTag()) {
                stndefwritestatus result = nfcTag.writeLockedNDEFMessage(message);

                try {
                    // The 100 ms pause follows every write attempt, before its status is checked.
                    Thread.sleep(100);
                } catch (Exception e) {
                }


                if (result == stndefwritestatus.WRITE_STATUS_OK) {
                    // After a successful write the GPO is driven false, held 500 ms, then set
                    // true, so a successful call blocks about 600 ms before returning 1.
                    NFCUtility.updateGPO(false, currentTag);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    NFCUtility.updateGPO(true, currentTag);
                    return 1;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return 2;

    }

   /**
    * Starts at chunk index extraChunk, so passing the index stored in command.extraChunk after a
    * failure resumes at the chunk that failed. indexConfig reaches the callback only for a failure
    * on the first chunk handled in this call; after that chunk it is 0. If extraChunk is already
    * at or past getNumOfChunks, success is reported with no tag access.
    */
   public static void sendConfigMessage(CandyNFCCommandMessage_14_WRITE_EEPROM command, int extraChunk,int writeTryGap,int sendTryGap,int readTryGap, int MAX_WRITE_TRIES, int MAX_READ_TRIES, NFCSendEECommandInterface callback, int indexConfig) {
        // Makes onNFCTagPresenceConfirmed fire once per call rather than once per chunk.
        boolean connectionConfirmed = false;
        try {


            while (extraChunk < command.getNumOfChunks()) {
                byte[] arrayToSend = command.getChunk(extraChunk);

                // Both counters restart for every chunk, so MAX_WRITE_TRIES and MAX_READ_TRIES are
                // per-chunk limits.
                int write_tries = 0;
                int read_tries = 0;
                boolean written;

                // throws if the chunk is not a valid NDEF message
                NdefMessage message1 = new NdefMessage(arrayToSend);

                NDEFCandyCtrlTranspMessage actionMessage = new NDEFCandyCtrlTranspMessage(arrayToSend);

                Log.e(">>>", Utility.bytArrayToHex(actionMessage.getNDEFMessage().toByteArray()));
                // Write the message
                written = writeMessageToSlotWithPassword(actionMessage, 1);
                while ((!written) && (STDriver.isWaitingForTag() || (write_tries < MAX_WRITE_TRIES))) {
                    if (STDriver.isWaitingForTag()) {
                        Log.e(TAG, "waiting for tag");
                        if (STDriver.interrupt) {
                            STDriver.setInterrupt(false);
                            // Returns without a callback and without storing the chunk index in
                            // command.extraChunk.
                            return;
                        }
                    } else {
                        Log.e(TAG, "error while writing. will retry.");
                        write_tries++;
                    }
                    try {
                        Thread.sleep(writeTryGap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    written = writeMessageToSlotWithPassword(actionMessage, 1);
                }
                // message couldn't be written correctly
                if (!written) {
                    Exception e = new Exception("MAX_WRITE_TRIES error");
                    // Storing the failed index lets a later call resend this same chunk.
                    command.extraChunk = extraChunk;
                    callback.onNFCCommandFailure(e, command, indexConfig);
                    return;
                }
                else
                {
                    // Here the wait flag is cleared only after a successful write, unlike
                    // sendCommand.
                    STDriver.setWaitForTag(false);
                    if (callback != null && !connectionConfirmed) {
                        callback.onNFCTagPresenceConfirmed(command);
                        connectionConfirmed = true;
                    }
                }

                // message written: read response
                Log.e(TAG, "chunk n. " + (extraChunk + 1) + " correctly written.");
                try {
                    Thread.sleep(sendTryGap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                byte[] responseData;
                Log.e(TAG, "will try to read response");
                responseData = readCommandResponseMessageFromSlot(1, command);
                // Only a null response is retried; this path has no no-ping marker to count.
                while ((responseData == null) && read_tries < MAX_READ_TRIES) {
                    read_tries += 1;
                    try {
                        Thread.sleep(readTryGap);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    responseData = readCommandResponseMessageFromSlot(1, command);
                }
                if (responseData == null) {
                    Exception e = new Exception("MAX_READ_TRIES  error");
                    command.extraChunk = extraChunk;
                    callback.onNFCCommandFailure(e, command, indexConfig);
                    return;
                }

                Log.e(TAG, "move to next chunk");
                // the index is only passed on for the first chunk
                indexConfig = 0;
                // Receives the zero-based index of the confirmed chunk and the total. Example: 3
                // chunks give (0,3), (1,3), (2,3), then onNFCCommandSuccess with null data.
                callback.onUpdateJob(extraChunk, command.getNumOfChunks(), command);
                extraChunk++;
            }
            callback.onNFCCommandSuccess(null, command);
        }catch (Exception e){
            // Records the chunk in progress so a retry can resume from it.
            command.extraChunk = extraChunk;
            callback.onNFCCommandFailure(e, command, indexConfig);
        }
    }


    /**
     * Returns {-1} when the tag does not answer a ping. Returns the command's extracted response
     * when the NDEF message from the current valid TLV block passes command.correctResponse.
     * Returns null otherwise, including when decoding throws. The tag lookup and NFCTag creation
     * sit outside the try, so an exception there reaches the caller.
     */
    public static byte[] readCommandResponseMessageFromSlotNFCAccess(int slot, CandyNFCCommandMessageBase command) {
        byte[] associatedData = null;
        Tag currentTag = STDriver.getCurrentTag();
        NFCTag nfcTag = new NFCTag(currentTag);

        try {
            boolean pingance = nfcTag.pingTag();
            if (!pingance) {
                Log.d("--","no ping");
                byte[] ret = {-1};
                return ret;
            }
            else {
                // The slot is selected only after a successful ping.
                STDriver.useSlot(slot);
                nfcTag.decodeTag();
                NDEFSimplifiedMessageHandler handler = nfcTag.getNDEFSimplifiedHandler(nfcTag.getCurrentValideTLVBlokID()); // get NDEF Key Value format encapsulated on TLV format (header 03l,l1l2)
                if (handler != null) {
                    NDEFSimplifiedMessage msg = handler.getNDEFSimplifiedMessage();
                    if (msg != null) {


                        if (msg.getNDEFMessage() != null) {
                            byte[] debugRead = handler.getNDEFSimplifiedMessage().getNDEFMessage().toByteArray();
                            Log.d(TAG, "read " + debugRead.length + " bytes");
                            Log.d(TAG, "     " + Utility.debugArray(debugRead) + " bytes");

                            // get associated Data already a byte array as same as data writed
                            command.correctResponse(debugRead);
                            if (command.correctResponse(debugRead)) {
                                    associatedData = command.getResponse(debugRead);
                                }

                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return associatedData;
    }
}
