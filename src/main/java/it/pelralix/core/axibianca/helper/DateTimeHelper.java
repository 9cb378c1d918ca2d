/*
 * Tells whether a time of day has already passed today, comparing only the hour and minute of the
 * argument with the current clock.
 */
package it.pelralix.core.axibianca.helper;

import java.util.Calendar;
import java.util.Date;

public class DateTimeHelper {
    public static boolean isTomorrow(Calendar fromCalendar) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        // The date part of fromCalendar is ignored. With now at 10:30, 10:29 gives true, while
        // 10:30 gives false because an equal minute is not earlier.
        if (fromCalendar.get(Calendar.HOUR_OF_DAY) < currentDate.get(Calendar.HOUR_OF_DAY) || (fromCalendar.get(Calendar.HOUR_OF_DAY) == currentDate.get(Calendar.HOUR_OF_DAY) && fromCalendar.get(Calendar.MINUTE) < currentDate.get(Calendar.MINUTE)))
            return true;
        else
            return false;
    }
}
