package it.pelralix.core.bianca.helper;

import java.util.Calendar;
import java.util.Date;

/**
 * Set of date and time utility static methods
 */
public class DateTimeHelper {

    /**
     * Simple method to determine if the calendar is for tomorrow i.e. the calendar is for a time inferior to the current time
     *
     * @param cal the calendar we want to check
     * @return true if the of the HOUR and MINUTE of the calendar is before the current time
     */
    public static boolean isTomorrow(Calendar cal) {
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date();

        now.setTime(nowDate);

        // Only hour and minute are compared, and the calendar's date is ignored. With now at
        // 10:30, 10:29 gives true and 10:30 gives false.
        return (cal.get(Calendar.HOUR_OF_DAY) < now.get(Calendar.HOUR_OF_DAY)) ||
                (cal.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY) &&
                        cal.get(Calendar.MINUTE) < now.get(Calendar.MINUTE));
    }

}
