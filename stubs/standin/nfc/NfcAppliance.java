package standin.nfc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the controller board of an NFC appliance (washer, washer-dryer, FAT washer,
 * dishwasher, tumble dryer, fridge) as the app sees it through the appliance's NFC tag. The tag
 * (NfcApplianceTag) hands it the control frame the phone wrote into the NDEF file when the GPO
 * pulse wakes it; it answers with a frame of the same length that the command's parser reads:
 * <pre>
 *   request  payload: 0x80, key, parameters..., CRC16 (MSB first)
 *   response payload: status (0x00 served, 0x01 not served, 0x02 bad frame), key, data..., CRC16
 * </pre>
 * The CRC is the library's: CRC-16 LSB first, polynomial 0x6363 (reflected), preset 0xFFFF,
 * output inverted, over the payload less its last two bytes.
 * <p>
 * The state is plain public fields a test can seed or read: usage counters per program selector
 * position (a started program counts one cycle), last error, check-up result, dishwasher
 * settings, fridge functions, the stored and the running program, the Wi-Fi MAC. Counters are
 * sent as the family's parser reads them: washer, washer-dryer and tumble-dryer counters hold
 * uses - 1 (0xFFFF = never used), the FAT washer, dishwasher and fridge ones the plain value.
 */
public class NfcAppliance {

    public enum Kind { WASHER, WASHER_DRYER, WASHER_FAT, DISHWASHER, TUMBLE_DRYER, FRIDGE }

    public static final byte STATUS_SERVED = 0x00;
    public static final byte STATUS_NOT_SERVED = 0x01;
    public static final byte STATUS_BAD_FRAME = 0x02;

    public final Kind kind;

    /**
     * Washer, washer-dryer, FAT washer and tumble-dryer cycles (21 counters). The washer family
     * keeps selector s (from 1) in counter s - 1, as the app reads them (NFCStatisticPresenter,
     * NFCJinLingStatisticPresenter); the tumble dryer keeps selector s in counter s, as its
     * presenter reads them (NFCTDStatisticPresenter: "dryer selectors start at 0").
     */
    public final int[] programCycles = new int[21];
    /** Washer cycles per temperature band: cold-40, 40-60, over 60. */
    public final int[] temperatureCycles = new int[3];
    /** Washer-dryer drying cycles per drying level (14). */
    public final int[] dryingCycles = new int[14];
    /** FAT washer water consumption counters (5, the app reads 3). */
    public final int[] waterLevels = new int[5];
    /** Dishwasher cycles per program (10) and per washing type (3). */
    public final int[] dwProgramCycles = new int[10];
    public final int[] dwWashingTypes = new int[3];
    /** Tumble-dryer usage counters (18). */
    public final int[] tdUsage = new int[18];

    /** Last error code, 0 = none. */
    public int lastError = 0;
    /** Result of the check-up (line test): 0x00 passed, else the error code. */
    public int checkUpResult = 0;
    public boolean checkUpStarted;
    /** Tumble-dryer warning flags reported with a start (0 = none). */
    public int dryerWarnings = 0;

    public int waterHardness = 3;
    public boolean memory = false;
    public boolean buzzerMuted = false;
    public int lastDishwasherCycle = 0;

    public int doorOpenings = 0;
    public boolean doorCounting = false;
    /** Compressor duty level 0..3. */
    public int compressorDutyLevel = 1;
    public int fridgeTemperature = 4;
    public int freezerTemperature = -18;
    public boolean boost, eco, superCooling, superFreezing, antibacterial;
    public int fineTuning = 0;
    public int icedDrinkMinutes = 0;

    public String macAddress = "0A1B2C3D4E5F";
    public byte[] enrollmentFrame;
    public String swVersion = "123AB";
    public String eepromCode = "EEPROMCODE01";

    /** Parameters (payload without preamble, key and CRC) of the last stored and started program. */
    public byte[] storedProgram;
    public byte[] runningProgram;
    public int runningSelector = -1;
    public int runningDelay = 0;
    public boolean locked = false;

    /** Keys of the frames served, in order. */
    public final List<Integer> servedKeys = Collections.synchronizedList(new ArrayList<Integer>());

    public NfcAppliance(Kind kind) {
        this.kind = kind;
        seedUsage();
    }

    /**
     * Some months of use, so that a first synchronisation has something to show.
     */
    private void seedUsage() {
        int[] wash = {12, 0, 7, 3, 0, 9, 2, 0, 4, 1, 0, 6, 0, 0, 2, 0, 1, 0, 0, 3, 0};
        System.arraycopy(wash, 0, programCycles, 0, wash.length);
        temperatureCycles[0] = 18;
        temperatureCycles[1] = 24;
        temperatureCycles[2] = 8;
        int[] dry = {4, 2, 0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(dry, 0, dryingCycles, 0, dry.length);
        waterLevels[0] = 20;
        waterLevels[1] = 14;
        waterLevels[2] = 6;
        int[] dw = {10, 5, 0, 3, 8, 0, 1, 0, 2, 0};
        System.arraycopy(dw, 0, dwProgramCycles, 0, dw.length);
        dwWashingTypes[0] = 15;
        dwWashingTypes[1] = 9;
        dwWashingTypes[2] = 5;
        int[] td = {30, 12, 6, 40, 2, 0, 9, 1, 0, 0, 5, 3, 0, 0, 0, 1, 0, 0};
        System.arraycopy(td, 0, tdUsage, 0, td.length);
        doorOpenings = 42;
    }

    /**
     * CRC-16 of the library (NFCUtility.crc16): LSB first, polynomial 0x6363, preset 0xFFFF,
     * output inverted.
     */
    public static int crc16(byte[] data, int offset, int length) {
        int wcrc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            wcrc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((wcrc & 0x0001) != 0) {
                    wcrc = (wcrc >>> 1) ^ 0x6363;
                } else {
                    wcrc >>>= 1;
                }
            }
        }
        return (wcrc & 0xFFFF) ^ 0xFFFF;
    }

    /**
     * True when payload is a phone frame: preamble 0x80, at least key and CRC, CRC matching.
     */
    public static boolean isValidRequest(byte[] payload) {
        if (payload == null || payload.length < 4 || payload[0] != (byte) 0x80) {
            return false;
        }
        int crc = crc16(payload, 0, payload.length - 2);
        return payload[payload.length - 2] == (byte) (crc >> 8) && payload[payload.length - 1] == (byte) crc;
    }

    /**
     * Serves one request frame (the payload of the record the phone wrote) and returns the
     * response payload, or null when the payload is no request (e.g. a response still in the tag).
     */
    public synchronized byte[] serve(byte[] payload) {
        if (payload == null || payload.length < 4 || payload[0] != (byte) 0x80) {
            return null;
        }
        byte[] resp = new byte[payload.length];
        resp[1] = payload[1];
        if (!isValidRequest(payload)) {
            resp[0] = STATUS_BAD_FRAME;
        } else {
            int key = payload[1] & 0xFF;
            byte[] params = new byte[payload.length - 4];
            System.arraycopy(payload, 2, params, 0, params.length);
            byte[] data = answer(key, params);
            if (data == null) {
                resp[0] = STATUS_NOT_SERVED;
            } else {
                resp[0] = STATUS_SERVED;
                System.arraycopy(data, 0, resp, 2, Math.min(data.length, resp.length - 4));
                servedKeys.add(key);
            }
        }
        int crc = crc16(resp, 0, resp.length - 2);
        resp[resp.length - 2] = (byte) (crc >> 8);
        resp[resp.length - 1] = (byte) crc;
        return resp;
    }

    private boolean countsMinusOne() {
        return kind == Kind.WASHER || kind == Kind.WASHER_DRYER || kind == Kind.TUMBLE_DRYER;
    }

    private static byte[] counters(int[] values, boolean minusOne) {
        byte[] out = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            int v = minusOne ? (values[i] == 0 ? 0xFFFF : values[i] - 1) : values[i];
            out[2 * i] = (byte) (v >> 8);
            out[2 * i + 1] = (byte) v;
        }
        return out;
    }

    private static byte[] one(int value) {
        return new byte[]{(byte) value};
    }

    private static int u(byte[] params, int index) {
        return index < params.length ? params[index] & 0xFF : 0;
    }

    private void countCycle(int[] perSelector, int selector) {
        if (selector >= 0 && selector < perSelector.length) {
            perSelector[selector]++;
        }
    }

    /**
     * Data of the answer to command key with its parameters, or null when the appliance does not
     * serve it.
     */
    protected byte[] answer(int key, byte[] p) {
        boolean washer = kind == Kind.WASHER || kind == Kind.WASHER_DRYER || kind == Kind.WASHER_FAT;
        switch (key) {
            // washer family
            case 0x01:
                return washer ? counters(programCycles, kind != Kind.WASHER_FAT) : null;
            case 0x02:
                return washer ? counters(temperatureCycles, true) : null;
            case 0x03:
                return washer ? counters(new int[]{programCycles[0] + programCycles[2]}, true) : null;
            case 0x04:
            case 0x05:
                return new byte[0];
            case 0x06:
                return one(lastError);
            case 0x07:
            case 0x08:
                return version();
            case 0x09:
                return new byte[]{0x12, 0x34};
            case 0x0A:
            case 0x25:
            case 0x43:
            case 0x53:
                storedProgram = p;
                return new byte[0];
            case 0x0B:
                return washer ? start(p, u(p, 0), u(p, 8), programCycles, 1) : null;
            case 0x0C:
            case 0x13:
            case 0x28:
            case 0x29:
            case 0x56:
                checkUpStarted = true;
                return new byte[0];
            case 0x0D:
                return eepromCode.getBytes(StandardCharsets.US_ASCII);
            case 0x0F:
                locked = true;
                return new byte[0];
            case 0x10:
                locked = false;
                return new byte[0];
            case 0x12:
                return kind == Kind.WASHER_DRYER ? counters(dryingCycles, true) : null;
            case 0x15:
            case 0x2A:
                return one(checkUpResult);
            case 0x16:
                enrollmentFrame = p;
                return new byte[0];
            case 0x17:
                return macAddress.getBytes(StandardCharsets.US_ASCII);
            // FAT washer
            case 0x20:
                return kind == Kind.WASHER_FAT ? counters(waterLevels, false) : null;
            case 0x21:
            case 0x22:
                return new byte[0];
            case 0x23:
                return one(lastError);
            case 0x24:
                return version();
            case 0x26:
                return kind == Kind.WASHER_FAT ? start(p, -1, 0, programCycles, 1) : null;
            case 0x27:
                return kind == Kind.WASHER_FAT ? start(p, u(p, 0), u(p, 1), programCycles, 1) : null;
            // fridge
            case 0x30:
                return kind == Kind.FRIDGE ? new byte[0] : null;
            case 0x31:
                doorCounting = true;
                doorOpenings = 0;
                return new byte[0];
            case 0x32:
                return kind == Kind.FRIDGE ? counters(new int[]{doorOpenings}, false) : null;
            case 0x33:
                return kind == Kind.FRIDGE ? new byte[0] : null;
            case 0x34:
                return kind == Kind.FRIDGE ? one(compressorDutyLevel) : null;
            case 0x35:
                fridgeTemperature = p.length > 0 ? p[0] : fridgeTemperature;
                return one(fridgeTemperature);
            case 0x36:
                freezerTemperature = p.length > 0 ? p[0] : freezerTemperature;
                return one(freezerTemperature);
            case 0x37:
                boost = u(p, 0) == 1;
                return new byte[0];
            case 0x38:
                eco = u(p, 0) == 1;
                return new byte[0];
            case 0x39:
                superCooling = !superCooling;
                return new byte[0];
            case 0x3A:
                antibacterial = !antibacterial;
                return new byte[0];
            case 0x3B:
                fineTuning = p.length > 0 ? p[0] : 0;
                return new byte[0];
            case 0x3D:
                icedDrinkMinutes = u(p, 0);
                return new byte[0];
            case 0x3E:
                superFreezing = !superFreezing;
                return new byte[0];
            // dishwasher
            case 0x40:
                return kind == Kind.DISHWASHER ? counters(dwProgramCycles, false) : null;
            case 0x41:
                return kind == Kind.DISHWASHER ? counters(dwWashingTypes, false) : null;
            case 0x42:
                return kind == Kind.DISHWASHER ? new byte[0] : null;
            case 0x44:
                if (kind != Kind.DISHWASHER) return null;
                lastDishwasherCycle = u(p, 0);
                return start(p, u(p, 0), u(p, 2), dwProgramCycles, 0);
            case 0x45:
                waterHardness = u(p, 0);
                return new byte[0];
            case 0x46:
                return one(waterHardness);
            case 0x47:
                memory = u(p, 0) == 1;
                return new byte[0];
            case 0x48:
                return one(memory ? 1 : 0);
            case 0x49:
                buzzerMuted = u(p, 0) == 1;
                return new byte[0];
            case 0x4A:
                return one(buzzerMuted ? 1 : 0);
            case 0x4B:
                return one(lastDishwasherCycle);
            // tumble dryer
            case 0x50:
                return kind == Kind.TUMBLE_DRYER ? counters(programCycles, true) : null;
            case 0x51:
                return kind == Kind.TUMBLE_DRYER ? counters(tdUsage, true) : null;
            case 0x52:
                return kind == Kind.TUMBLE_DRYER ? new byte[0] : null;
            case 0x54: {
                if (kind != Kind.TUMBLE_DRYER) return null;
                byte[] data = start(p, u(p, 0), u(p, 5), programCycles, 0);
                // warning flags at the place of the request's warning byte
                byte[] withWarning = new byte[7];
                withWarning[6] = (byte) dryerWarnings;
                return dryerWarnings == 0 ? data : withWarning;
            }
            case 0x55:
                return one(dryerWarnings);
            default:
                return null;
        }
    }

    private byte[] version() {
        byte[] v = swVersion.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[5];
        for (int i = 0; i < 3 && i < v.length; i++) {
            out[i] = (byte) (v[i] - '0');
        }
        for (int i = 3; i < 5 && i < v.length; i++) {
            out[i] = v[i];
        }
        return out;
    }

    /**
     * A start: the program runs (or waits delay units), and its cycle is counted in counter
     * selector - firstSelector.
     */
    private byte[] start(byte[] p, int selector, int delay, int[] perSelector, int firstSelector) {
        if (locked) {
            return null;
        }
        runningProgram = p;
        runningSelector = selector;
        // 0xFF (-1) is "no delay"
        runningDelay = delay == 0xFF ? 0 : delay;
        countCycle(perSelector, selector < 0 ? selector : selector - firstSelector);
        return new byte[0];
    }
}
