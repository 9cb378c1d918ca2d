/*
 * Decides whether a time of day has already passed today, which would place it tomorrow.
 */
package it.pelralix.core.nautilus.helper;

import java.util.Calendar;
import java.util.Date;

public class DateTimeHelper {
	public static boolean isTomorrow(Calendar calendar) {
        boolean isTomorrow = false;
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        // Only hour and minute are compared and dates are ignored. At 10:30, a time of 10:15 gives
        // true, while 10:30 itself gives false.
        if (calendar.get(Calendar.HOUR_OF_DAY) < now.get(Calendar.HOUR_OF_DAY)) {
            isTomorrow = true;
        } else if (calendar.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)) {
            if (calendar.get(Calendar.MINUTE) < now.get(Calendar.MINUTE)) {
                isTomorrow = true;
            }
        }

        return isTomorrow;
	}
}
