package it.pelralix.core.axibianca.helper;

import it.pelralix.core.classes.utilities.Utility;

public class ApplianceHelper {
    /**
     * The serial must be longer than 12 characters, so a 12-character one returns false. Example:
     * digits "1430" at positions 8–11 against 14:00 give 14 == 14 and 30 >= 0, so true; against
     * 15:00 the result is false.
     */
    public static boolean isSerialAfterTimeBarrier(String serial, int hour, int minute) {
        // Characters 8-9 of the serial hold the hour, characters 10-11 the minute
        if (serial == null || serial.length() <= 12)
            return false;

        int hourSerial = Utility.parseInt(serial.substring(8, 10));
        int minuteSerial = Utility.parseInt(serial.substring(10, 12));
        return (hourSerial > hour) || (hourSerial >= hour && minuteSerial >= minute);
    }
}
