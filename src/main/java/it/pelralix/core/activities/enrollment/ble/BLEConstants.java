/*
 * Holds the manufacturer codes that mark the appliance in scan advertisements and the GATT service
 * and characteristic UUIDs that BLEManager reads, writes and subscribes to.
 */
package it.pelralix.core.activities.enrollment.ble;

import java.util.UUID;

public class BLEConstants {


    public static final int CANDY_MANUFACUTER_CODE = 1349;
    public static final int CANDY_TEMP_MANUFACUTER_CODE = 51712;
    public static final int EXPRESSIF_MANUFACTURER_CODE = 741;

    public final static String CANDY_USER_SERVICE_ID = "A002";

    public final static String CHAR_READ_ID = "C300";
    public final static String CHAR_NOTIFY_ID = "C301";
    public final static String CHAR_WRITE_ID = "C302";

    /**
     * Fills a four-hex-digit short ID into the Bluetooth base UUID, so C300 becomes
     * 0000C300-0000-1000-8000-00805F9B34FB.
     */
    public final static String UUID_TEMPLATE = "0000%s-0000-1000-8000-00805F9B34FB";
    public final static UUID SERVICE_UUID = UUID.fromString(String.format(UUID_TEMPLATE, CANDY_USER_SERVICE_ID));
    public final static UUID READ_UUID = UUID.fromString(String.format(UUID_TEMPLATE, CHAR_READ_ID));
    public final static UUID WRITE_UUID = UUID.fromString(String.format(UUID_TEMPLATE, CHAR_WRITE_ID));
    public final static UUID NOTIFY_UUID = UUID.fromString(String.format(UUID_TEMPLATE, CHAR_NOTIFY_ID));

}
