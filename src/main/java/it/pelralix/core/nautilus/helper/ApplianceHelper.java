/*
 * Tells whether the time stamped in a serial string falls at or after a given hour and minute.
 */
package it.pelralix.core.nautilus.helper;

import it.pelralix.core.classes.utilities.Utility;

public class ApplianceHelper {
    public static boolean isSerialAfterTimeBarrier(String iotSerialHEX, int hour, int minute) {
        boolean isSerialAfterTheTimeBarrier = false;

        // Characters 8–9 are parsed as the hour and 10–11 as the minute, and a null or shorter
        // serial gives false. With "1430" in those places and a barrier of 14:00, hh equals 14 and
        // mm is 30 ≥ 0, so the result is true.
        if (iotSerialHEX != null && iotSerialHEX.length() >= 12) {
            int hh = Utility.parseInt(iotSerialHEX.substring(8, 10));
            int mm = Utility.parseInt(iotSerialHEX.substring(10, 12));

            if (hh > hour) {
                isSerialAfterTheTimeBarrier = true;
            } else if (hh >= hour) {
                if (mm >= minute) {
                    isSerialAfterTheTimeBarrier = true;
                }
            }
        }

        return isSerialAfterTheTimeBarrier;
    }
}
