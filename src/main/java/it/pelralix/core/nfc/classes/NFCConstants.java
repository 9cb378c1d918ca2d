/*
 * Shared constants for the NFC code: two notification delays, a start wait and a care label key.
 */
package it.pelralix.core.nfc.classes;

public class NFCConstants {
    /**
     * 1000 * 60 * 3 evaluates to 180000; the demo value is 30000.
     */
    public static final long CHECKUP_NOTIFICATION_DELAY = 1000 * 60 * 3;
    public static final long CHECKUP_NOTIFICATION_DELAY_DEMO = 1000 * 30;
    public static final long STORE_START_WAIT = 5000;
    public static final String AUTOCLEAN_LABEL = "NFC_CARE_AUTO_CLEAN";

}
