package it.pelralix.core.bianca.helper;

import it.pelralix.core.classes.utilities.Utility;

/**
 * Utility class containing information that can be extracted from an appliance.
 */
public class ApplianceHelper {
    /**
     * Retrieve if a serial is before or after a certain time
     *
     * @param serialNumber the appliance serial number
     * @param hour         the hour in 24H format
     * @param minute       the minute
     * @return a boolean indicating if the serial is after the hour and minute
     */
    public static boolean isSerialAfterTimeBarrier(String serialNumber, int hour, int minute) {
       
        // Serials of 12 characters or fewer, and null, give false. Characters 8-9 are read as the
        // hour and 10-11 as the minute.
        if (serialNumber != null && serialNumber.length() > 12) {
            int serialHour = Utility.parseInt(serialNumber.substring(8, 10));
            int serialMinute = Utility.parseInt(serialNumber.substring(10, 12));

            // An equal hour and minute counts as after, e.g. barrier 14:30 gives true for serial
            // times 14:30 and 15:05, false for 14:29.
            return serialHour > hour || serialHour >= hour && serialMinute >= minute;

        }

        return false;
    }
}
