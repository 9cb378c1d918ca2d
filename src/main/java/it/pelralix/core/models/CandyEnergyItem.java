package it.pelralix.core.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One day of an appliance's energy statistics as the server sends it: {"day": "yyyy-MM-dd...",
 * "level": n}. The day is kept as the index of the chart slot it fills: dayOfMonth counts from 0
 * for the 1st of the month, dayofWeek from 0 for Monday to 6 for Sunday.
 */
public class CandyEnergyItem {

    public String day;
    public int level;
    public int dayOfMonth = -1;
    public int dayofWeek = -1;

    /**
     * Only the leading "yyyy-MM-dd" of the day is read, so a full timestamp works too. A day that
     * can't be read leaves both indexes at -1, which matches no chart slot.
     */
    public static CandyEnergyItem instanceWith(String day, int level) {
        CandyEnergyItem item = new CandyEnergyItem();
        item.day = day;
        item.level = level;

        if (day != null && day.length() >= 10) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            try {
                Date date = format.parse(day.substring(0, 10));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                item.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                // Calendar counts Sunday as 1 and Monday as 2
                item.dayofWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            } catch (ParseException ignored) {}
        }
        return item;
    }
}
