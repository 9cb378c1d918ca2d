package standin.nfc;

import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ST dynamic NFC tag (M24SR family, NFC Forum type 4) fitted to an NFC
 * appliance, wired to the appliance's controller (NfcAppliance). It keeps the three files of the
 * NDEF tag application (D2 76 00 00 85 01 01): the capability container E103 (one NDEF file,
 * id 0001, free read, write locked by the 16-byte write password), the system file E101 (GPO in
 * state-control mode) and the NDEF file (NLEN + message), and answers the ISO 7816-4 APDUs the
 * app's NFC library sends: Select (application / file), ReadBinary, UpdateBinary, Verify (read /
 * write password, with or without data) and the ST StateControl command A2 D6 00 1F 01 xx that
 * drives the GPO. A rising GPO edge (low then high) wakes the appliance, which reads the control
 * frame the phone wrote and puts its answer into the NDEF file, as the real board does over I2C.
 * <p>
 * tag() gives an android.nfc.Tag (techs IsoDep, NfcA, Ndef; the Ndef extras carry the message
 * in the tag at discovery) whose tag service is this stand-in, so the app's IsoDep / Ndef calls
 * reach it through Tag.getTagService(); a test hands it to the resumed screen with
 * onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)).
 * Under Robolectric, IsoDep is shadowed by ShadowIsoDep, which answers from canned responses; the
 * test then installs a shadow of IsoDep that passes transceive on to the tag service (see
 * transceive()). At rest the NDEF file holds a URI record and the appliance data record (serial
 * 16 chars, suffix 1 char, code 8 chars, CRC 2 bytes) that the enrollment reads from the cached
 * message.
 */
public class NfcApplianceTag {

    public static final int CC_FILE_ID = 0xE103;
    public static final int SYSTEM_FILE_ID = 0xE101;
    public static final int NDEF_FILE_ID = 0x0001;
    public static final int NDEF_FILE_SIZE = 0x0400;
    /** Largest data field of a ReadBinary / UpdateBinary (MLe / MLc of the CC file). */
    public static final int MAX_APDU_DATA = 0xF6;

    public static final int SW_OK = 0x9000;
    public static final int SW_PASSWORD_REQUIRED = 0x6300;
    public static final int SW_WRONG_PASSWORD = 0x63C2;
    public static final int SW_WRONG_LENGTH = 0x6700;
    public static final int SW_SECURITY_NOT_SATISFIED = 0x6982;
    public static final int SW_NOT_ALLOWED = 0x6986;
    public static final int SW_FILE_NOT_FOUND = 0x6A82;
    public static final int SW_WRONG_PARAMETERS = 0x6A86;
    public static final int SW_INS_NOT_SUPPORTED = 0x6D00;
    public static final int SW_CLA_NOT_SUPPORTED = 0x6E00;

    private static final byte[] NDEF_AID = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};

    // tech codes of android.nfc.tech.TagTechnology
    private static final int TECH_NFC_A = 1;
    private static final int TECH_ISO_DEP = 3;
    private static final int TECH_NDEF = 6;

    private static final AtomicInteger HANDLES = new AtomicInteger(0x51);

    private final NfcAppliance appliance;
    private final byte[] uid;
    private final int serviceHandle = HANDLES.getAndIncrement();
    private final Service service = new Service();

    private final byte[] ccFile;
    private final byte[] systemFile;
    private final byte[] ndefFile = new byte[NDEF_FILE_SIZE];
    /** 16-byte passwords; the NDEF file is readable freely and writable after Verify(write). */
    public byte[] readPassword = new byte[16];
    public byte[] writePassword = new byte[16];
    public boolean writeLocked = true;

    /** Whether the tag is in the phone's field; when false every command fails as tag lost. */
    public volatile boolean inField = true;

    // RF session state, reset by a new connection
    private boolean applicationSelected;
    private int selectedFile = -1;
    private boolean writeGranted;
    private boolean readGranted;

    private boolean gpoHigh = true;
    /** Counts of APDUs answered and GPO pulses (rising edges) seen. */
    public int apduCount;
    public int gpoPulses;

    public NfcApplianceTag(NfcAppliance appliance, String serialNumber) {
        this.appliance = appliance;
        this.uid = new byte[]{0x02, (byte) 0x84, 0x00, 0x11, 0x22, 0x33, (byte) (serviceHandle & 0xFF)};
        ccFile = new byte[]{
                0x00, 0x0F,                 // CCLEN
                0x20,                       // mapping version 2.0
                0x00, (byte) MAX_APDU_DATA, // MLe
                0x00, (byte) MAX_APDU_DATA, // MLc
                0x04, 0x06,                 // NDEF File Control TLV
                (byte) (NDEF_FILE_ID >> 8), (byte) NDEF_FILE_ID,
                (byte) (NDEF_FILE_SIZE >> 8), (byte) NDEF_FILE_SIZE,
                0x00,                       // read access: free
                (byte) 0x80                 // write access: password
        };
        systemFile = new byte[18];
        systemFile[1] = 0x12;               // length
        systemFile[4] = 0x50;               // GPO: RF state control
        systemFile[7] = 0x01;               // RF enabled
        System.arraycopy(uid, 0, systemFile, 8, 7);
        systemFile[15] = (byte) (NDEF_FILE_SIZE >> 8);
        systemFile[16] = (byte) NDEF_FILE_SIZE;
        systemFile[17] = (byte) 0x86;       // product code
        writeMessage(restMessage(serialNumber).toByteArray());
    }

    public NfcAppliance appliance() {
        return appliance;
    }

    /**
     * The stand-in behind a Tag built by tag(), or null for any other tag.
     */
    public static NfcApplianceTag of(Tag tag) {
        if (tag == null) {
            return null;
        }
        INfcTag s = tag.getTagService();
        return s instanceof Service ? ((Service) s).owner() : null;
    }

    /**
     * A Tag as the NFC service hands it to the app on discovery, with this stand-in as its
     * service. The Ndef extras cache the message in the tag now.
     */
    public synchronized Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        Bundle isoDep = new Bundle();
        isoDep.putByteArray("histbytes", new byte[]{(byte) 0x80});
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", currentMessage());
        ndef.putInt("ndefmaxlength", NDEF_FILE_SIZE - 2);
        ndef.putInt("ndefcardstate", writeLocked ? 1 : 2);
        ndef.putInt("ndeftype", 4);
        return new Tag(uid.clone(), new int[]{TECH_NFC_A, TECH_ISO_DEP, TECH_NDEF},
                new Bundle[]{nfcA, isoDep, ndef}, serviceHandle, 1L, service);
    }

    /**
     * URI record and appliance data record (serial 16, suffix 1, code 8, CRC 2 = 27 bytes).
     */
    private static NdefMessage restMessage(String serialNumber) {
        byte[] data = new byte[27];
        byte[] serial = String.format("%-16s", serialNumber).substring(0, 16).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, data, 0, 16);
        data[16] = '1';
        System.arraycopy("00000001".getBytes(StandardCharsets.US_ASCII), 0, data, 17, 8);
        int crc = NfcAppliance.crc16(data, 0, 25);
        data[25] = (byte) (crc >> 8);
        data[26] = (byte) crc;
        return new NdefMessage(NdefRecord.createUri("https://appliance.example/nfc"),
                new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[0], data));
    }

    /**
     * The NDEF message now in the NDEF file, or null if the file holds none (NLEN 0 or invalid).
     */
    public synchronized NdefMessage currentMessage() {
        int nlen = ((ndefFile[0] & 0xFF) << 8) | (ndefFile[1] & 0xFF);
        if (nlen == 0 || nlen > NDEF_FILE_SIZE - 2) {
            return null;
        }
        byte[] msg = new byte[nlen];
        System.arraycopy(ndefFile, 2, msg, 0, nlen);
        try {
            return new NdefMessage(msg);
        } catch (FormatException e) {
            return null;
        }
    }

    private void writeMessage(byte[] message) {
        ndefFile[0] = (byte) (message.length >> 8);
        ndefFile[1] = (byte) message.length;
        System.arraycopy(message, 0, ndefFile, 2, message.length);
    }

    /**
     * A new RF connection: nothing selected, passwords to present again.
     */
    public synchronized void resetSession() {
        applicationSelected = false;
        selectedFile = -1;
        writeGranted = false;
        readGranted = false;
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] withSw(byte[] data, int sw) {
        byte[] out = new byte[data.length + 2];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = (byte) (sw >> 8);
        out[data.length + 1] = (byte) sw;
        return out;
    }

    private byte[] fileContent(int fileId) {
        switch (fileId) {
            case CC_FILE_ID:
                return ccFile;
            case SYSTEM_FILE_ID:
                return systemFile;
            case NDEF_FILE_ID:
                return ndefFile;
            default:
                return null;
        }
    }

    /**
     * Answers one command APDU with its response data and status word.
     */
    public synchronized byte[] transceive(byte[] apdu) {
        apduCount++;
        if (apdu == null || apdu.length < 4) {
            return sw(SW_WRONG_LENGTH);
        }
        int cla = apdu[0] & 0xFF;
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        int lc = apdu.length > 5 ? apdu[4] & 0xFF : 0;
        if (apdu.length > 5 && apdu.length < 5 + lc) {
            return sw(SW_WRONG_LENGTH);
        }
        if (cla == 0xA2) {
            return stProprietary(ins, p1, p2, apdu);
        }
        if (cla != 0x00) {
            return sw(SW_CLA_NOT_SUPPORTED);
        }
        switch (ins) {
            case 0xA4:
                return select(p1, apdu, lc);
            case 0xB0:
                return readBinary(p1, p2, apdu.length > 4 ? apdu[4] & 0xFF : 0);
            case 0xD6:
                return updateBinary(p1, p2, apdu, lc);
            case 0x20:
                return verify(p2, apdu, lc);
            default:
                return sw(SW_INS_NOT_SUPPORTED);
        }
    }

    private byte[] select(int p1, byte[] apdu, int lc) {
        if (p1 == 0x04) {
            byte[] aid = new byte[lc];
            System.arraycopy(apdu, 5, aid, 0, lc);
            if (!java.util.Arrays.equals(aid, NDEF_AID)) {
                return sw(SW_FILE_NOT_FOUND);
            }
            resetSession();
            applicationSelected = true;
            return sw(SW_OK);
        }
        if (p1 == 0x00) {
            if (!applicationSelected) {
                return sw(SW_FILE_NOT_FOUND);
            }
            if (lc != 2) {
                return sw(SW_WRONG_LENGTH);
            }
            int fileId = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
            if (fileContent(fileId) == null) {
                return sw(SW_FILE_NOT_FOUND);
            }
            selectedFile = fileId;
            writeGranted = false;
            readGranted = false;
            return sw(SW_OK);
        }
        return sw(SW_WRONG_PARAMETERS);
    }

    private byte[] readBinary(int p1, int p2, int le) {
        byte[] file = fileContent(selectedFile);
        if (file == null) {
            return sw(SW_NOT_ALLOWED);
        }
        int offset = ((p1 & 0x7F) << 8) | p2;
        if (le > MAX_APDU_DATA) {
            return sw(SW_WRONG_LENGTH);
        }
        if (offset + le > file.length) {
            return sw(SW_WRONG_PARAMETERS);
        }
        byte[] data = new byte[le];
        System.arraycopy(file, offset, data, 0, le);
        return withSw(data, SW_OK);
    }

    private byte[] updateBinary(int p1, int p2, byte[] apdu, int lc) {
        if (selectedFile != NDEF_FILE_ID) {
            return sw(selectedFile == -1 ? SW_NOT_ALLOWED : SW_SECURITY_NOT_SATISFIED);
        }
        if (writeLocked && !writeGranted) {
            return sw(SW_SECURITY_NOT_SATISFIED);
        }
        int offset = ((p1 & 0x7F) << 8) | p2;
        if (lc > MAX_APDU_DATA) {
            return sw(SW_WRONG_LENGTH);
        }
        if (offset + lc > ndefFile.length) {
            return sw(SW_WRONG_PARAMETERS);
        }
        System.arraycopy(apdu, 5, ndefFile, offset, lc);
        return sw(SW_OK);
    }

    private byte[] verify(int passwordId, byte[] apdu, int lc) {
        if (selectedFile != NDEF_FILE_ID) {
            return sw(SW_NOT_ALLOWED);
        }
        if (passwordId != 0x01 && passwordId != 0x02) {
            return sw(SW_WRONG_PARAMETERS);
        }
        boolean needed = passwordId == 0x02 ? writeLocked : false;
        boolean granted = passwordId == 0x02 ? writeGranted : readGranted;
        if (apdu.length <= 5) {
            return sw(!needed || granted ? SW_OK : SW_PASSWORD_REQUIRED);
        }
        if (lc != 16) {
            return sw(SW_WRONG_LENGTH);
        }
        byte[] given = new byte[16];
        System.arraycopy(apdu, 5, given, 0, 16);
        byte[] expected = passwordId == 0x02 ? writePassword : readPassword;
        if (!java.util.Arrays.equals(given, expected)) {
            return sw(SW_WRONG_PASSWORD);
        }
        if (passwordId == 0x02) {
            writeGranted = true;
        } else {
            readGranted = true;
        }
        return sw(SW_OK);
    }

    private byte[] stProprietary(int ins, int p1, int p2, byte[] apdu) {
        // StateControl: A2 D6 00 1F 01 state, system file selected
        if (ins == 0xD6 && p1 == 0x00 && p2 == 0x1F && apdu.length >= 6) {
            if (selectedFile != SYSTEM_FILE_ID) {
                return sw(SW_NOT_ALLOWED);
            }
            boolean high = (apdu[5] & 0x01) != 0;
            if (high && !gpoHigh) {
                gpoPulses++;
                wakeAppliance();
            }
            gpoHigh = high;
            return sw(SW_OK);
        }
        return sw(SW_INS_NOT_SUPPORTED);
    }

    /**
     * The appliance reads the frame the phone left in the NDEF file and writes its answer there.
     */
    private void wakeAppliance() {
        NdefMessage msg = currentMessage();
        if (msg == null || msg.getRecords().length == 0) {
            return;
        }
        byte[] response = appliance.serve(msg.getRecords()[0].getPayload());
        if (response == null) {
            return;
        }
        byte[] record = new byte[4 + response.length];
        record[0] = (byte) 0xD4;
        record[1] = 0x01;
        record[2] = (byte) response.length;
        record[3] = 0x02;
        System.arraycopy(response, 0, record, 4, response.length);
        writeMessage(record);
    }

    /**
     * The NFC service side of the tag (android.nfc.INfcTag) for Tags built by tag().
     */
    private class Service extends INfcTag.Stub {

        NfcApplianceTag owner() {
            return NfcApplianceTag.this;
        }

        @Override
        public int connect(int nativeHandle, int technology) {
            if (!inField) {
                return -5; // ErrorCodes.ERROR_CONNECT
            }
            resetSession();
            return 0; // ErrorCodes.SUCCESS
        }

        @Override
        public int reconnect(int nativeHandle) {
            resetSession();
            return inField ? 0 : -5;
        }

        @Override
        public int[] getTechList(int nativeHandle) {
            return new int[]{TECH_NFC_A, TECH_ISO_DEP, TECH_NDEF};
        }

        @Override
        public boolean isNdef(int nativeHandle) {
            return true;
        }

        @Override
        public boolean isPresent(int nativeHandle) {
            return inField;
        }

        @Override
        public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
            if (!inField) {
                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
            }
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, NfcApplianceTag.this.transceive(data));
        }

        @Override
        public NdefMessage ndefRead(int nativeHandle) {
            return inField ? currentMessage() : null;
        }

        @Override
        public int ndefWrite(int nativeHandle, NdefMessage msg) {
            // the Ndef technology cannot present the write password
            if (!inField || writeLocked || msg == null) {
                return -1; // ErrorCodes.ERROR_IO
            }
            byte[] bytes = msg.toByteArray();
            if (bytes.length > NDEF_FILE_SIZE - 2) {
                return -1;
            }
            synchronized (NfcApplianceTag.this) {
                writeMessage(bytes);
            }
            return 0;
        }

        @Override
        public int ndefMakeReadOnly(int nativeHandle) {
            return -1;
        }

        @Override
        public boolean ndefIsWritable(int nativeHandle) {
            return !writeLocked;
        }

        @Override
        public int formatNdef(int nativeHandle, byte[] key) {
            return -1;
        }

        @Override
        public Tag rediscover(int nativeHandle) {
            return tag();
        }

        @Override
        public int setTimeout(int technology, int timeout) {
            return 0;
        }

        @Override
        public int getTimeout(int technology) {
            return 300;
        }

        @Override
        public void resetTimeouts() {
        }

        @Override
        public boolean canMakeReadOnly(int ndefType) {
            return false;
        }

        @Override
        public int getMaxTransceiveLength(int technology) {
            return 261;
        }

        @Override
        public boolean getExtendedLengthApdusSupported() {
            return false;
        }

        @Override
        public boolean isTagUpToDate(long cookie) {
            return true;
        }
    }
}
