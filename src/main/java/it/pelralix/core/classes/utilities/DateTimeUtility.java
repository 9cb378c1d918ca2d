/*
 * Converts between Date values, Calendar arithmetic and fixed-pattern strings, and turns second or
 * minute counts into display text. Every method is static and builds its own SimpleDateFormat or
 * Calendar on each call, so calls share no mutable state. Most formatters and parsers use the
 * default time zone and locale; only the server-timestamp, GMT and explicit time-zone methods set
 * a zone. Parsers that catch a failure print the stack trace and return null rather than throwing,
 * except toGMTDate, which returns its input.
 */
package it.pelralix.core.classes.utilities;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DateTimeUtility {


    /**
     * Calendar.add carries into larger fields, and a negative count moves backwards; 30 hours
     * added to a 20:00 start lands at 02:00 two days later.
     */
    public static Date addHoursTo(Date date, int hours){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR,hours);
        Date newDate = calendar.getTime();
        return newDate;
    }

    public static Date addMinsTo(Date date, int mins){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE,mins);
        Date newDate = calendar.getTime();
        return newDate;
    }

    /**
     * Seconds counterpart of the two methods above; the passed Date is not modified, because the
     * Calendar works on its own copy of the time.
     */
    public static Date addSecondsTo(Date date, int seconds){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND,seconds);
        Date newDate = calendar.getTime();
        return newDate;
    }

    /**
     * Renders a second count as minutes:seconds with the seconds zero-padded and the minutes
     * neither padded nor capped; 125 gives "2:05" and 3725 gives "62:05".
     */
    public static String humanRemainingTime(int totSecs){
        int mins = totSecs / 60;
        int secs = totSecs % 60;
        String secsStr = secs+"";
        String minsStr = mins+"";
        if(secs<10)
            secsStr = "0"+secs;
        return minsStr+":"+secsStr;
    }

    /**
     * Renders a second count as hours:minutes, dropping leftover seconds and padding only the
     * minutes; 3725 is 62 minutes, so hours 1 and minutes 2, giving "1:02".
     */
    public static String humanRemainingTimeOven(int totSecs){
        int mins = totSecs / 60;
        int hours = mins / 60;
        mins = mins%60;
        String minsStr = mins+"";
        String hoursStr = hours + "";
        if(mins<10)
            minsStr = "0"+mins;
        return hoursStr+":"+minsStr;
    }

    /**
     * Returns a Date whose local wall-clock fields equal the GMT fields of the input: the instant
     * is formatted in GMT, then that text is parsed back as local time. In a zone two hours ahead
     * of GMT, a local 14:00 formats as 12:00 and parses to a local 12:00, two hours earlier. A
     * parse failure returns the input unchanged.
     */
    public static Date toGMTDate(Date date){
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        Date utcDate = null;
        String utcStr = utcFormat.format(date);
        try {
            // Parsing the GMT text as local time is what shifts the instant; the pattern has no
            // millisecond field, so milliseconds are lost as well.
            utcDate = localFormat.parse(utcStr);
        } catch (java.text.ParseException ecc) {
            return date;
        }
        return utcDate;
    }

    /**
     * Extracts appliance.current_status_update from a server response and parses it as a GMT
     * timestamp. A missing appliance object or a value that does not match the pattern throws
     * inside the try, is printed, and yields null.
     */
    public static Date serverTimestampFromResponse(JSONObject response){
        try{
            JSONObject appliance = response.getJSONObject("appliance");
            // isNull is true both for a missing key and for an explicit JSON null, so either skips
            // parsing and falls through to return null.
            if(!appliance.isNull("current_status_update")){
                String s_dtStart = appliance.getString("current_status_update");
                SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");
                // The pattern quotes Z as literal text, so no zone is read from the string and GMT
                // comes only from this setting.
                parserSDF.setTimeZone(TimeZone.getTimeZone("GMT"));
                return parserSDF.parse(s_dtStart);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the same pattern the server parsers read, but in the default time zone, since none is
     * set on this formatter.
     */
    public static String serverTimestampFromDate(Date d){
        SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");
        return parserSDF.format(d);
    }

    /**
     * toMinutes truncates, so this is true only from six whole minutes on: 5 minutes 59 seconds
     * gives 5 and false, 6 minutes gives 6 and true. A time in the future gives a negative
     * difference and false.
     */
    public static boolean arePassed5minutes(Date time){
        long diff = new Date().getTime() - time.getTime();
        long diffMin = TimeUnit.MILLISECONDS.toMinutes(diff);
        return (diffMin>5);
    }

    /**
     * Whole days are truncated the same way, so with totDays 2 the result turns true only once 3
     * full days have passed since time.
     */
    public static boolean arePassedTotDaysFromDate(int totDays, Date time){
        long diff = new Date().getTime() - time.getTime();
        long totDaysPassed = TimeUnit.MILLISECONDS.toDays(diff);
        return (totDaysPassed>totDays);
    }

    public static String getYYYYMMDDHHMMSS(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    public static String getYYYYMMDDHHMM(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        return sdf.format(date);
    }

    /**
     * Reads the pattern written by getYYYYMMDDHHMM in the default time zone; a malformed string
     * leaves d null, so the caller gets null.
     */
    public static Date fromYYYYMMDDHHMM(String sDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        Date d = null;
        try {
            d = format.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String getNowYYYYMMDD() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    /**
     * Get a string representing the date in format yyyy/MM/dd
     */
    public static String getYYYY_MM_DD(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * @return Date in HH:mm format
     */
    public static String formatTime(Date sDate) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(sDate);
    }

    public static String formatTimeHH(Date sDate) {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        return format.format(sDate);
    }

    public static String formatTimeMM(Date sDate) {
        SimpleDateFormat format = new SimpleDateFormat("mm");
        return format.format(sDate);
    }

    public static String getNowYYYYMMDDhhmmss() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }
    public static String getStringDD_MM_YYYY(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }
    /**
     * The separator before seconds is a dot, so the output reads like "14:05.09" rather than three
     * colon-separated fields.
     */
    public static String getNowHHMMss (){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm.ss");
        return sdf.format(new Date());
    }

    /**
     * Adds the offset to the current time and returns only the clock part, so the day is lost on
     * rollover: at 22:30 with 2 hours and 45 minutes the result is "01:15".
     */
    public static String getStartTimeFromNow(int hours, int minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, hours);
        cal.add(Calendar.MINUTE, minutes);
        return sdf.format(cal.getTime());
    }

    /**
     * Splits a minute count into hours and minutes, formats each through the double_digit string
     * resource and inserts both into the time label resource. For 125 minutes, hours is 2 and
     * minutes is 5.
     */
    public static String formatProgramTimeFromMinutes(Context ctx, int totMin) {

        String s = "";
        long hours = totMin / 60; //since both are ints, you get an int
        long minutes = totMin % 60;

        String hh = String.format(ctx.getString(R.string.double_digit), hours);
        String mm = String.format(ctx.getString(R.string.double_digit), minutes);

        s = CandyStringUtility.internationalize(ctx, R.string.CNY_SELECTED_CONTROLLER_TIME_FORMAT_LABEL, new String[]{hh, mm});

        return s;
    }

    /**
     * Same output as the minutes version with leftover seconds dropped: 3725 seconds gives 1 hour
     * and 2 minutes, and the remaining 5 seconds are not shown.
     */
    public static String formatProgramTimeFromSeconds(Context ctx, int totSeconds) {

        String s = "";
        long hours = totSeconds / 3600; //since both are ints, you get an int
        long minutes = (totSeconds % 3600) / 60;

        String hh = String.format(ctx.getString(R.string.double_digit), hours);
        String mm = String.format(ctx.getString(R.string.double_digit), minutes);

        s = CandyStringUtility.internationalize(ctx, R.string.CNY_SELECTED_CONTROLLER_TIME_FORMAT_LABEL, new String[]{hh, mm});

        return s;
    }

    public static Date getDateFromYYYYMMddHHMMSS(String stringDate) {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date inDate = null;
        try {
            inDate = format.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inDate;
    }

    /**
     * Same pattern as fromHerokuStringDate, but parsed in the default time zone because no GMT
     * zone is set; null on a non-matching string.
     */
    public static Date getDateFromServerDateSring(String dtStart){
        SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");
        Date d = null;
        try {
            d = parserSDF.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Builds a label for the Monday and Sunday of the given week of year in the default locale.
     * Weekday, year and week are set together and resolved when getTime is called, and each month
     * name is read from the resolved date.
     */
    public static String getWeekRange(int year, int week){

        Calendar c = Calendar.getInstance();

        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.WEEK_OF_YEAR, week);
        Date date = c.getTime();
        String sMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.WEEK_OF_YEAR, week);
        Date date2 = c.getTime();
        String eMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        // Only the day number is formatted; both dates carry the current time of day from
        // Calendar.getInstance, which the label ignores.
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        // When both days share a month it is printed once, as "dd - dd Month yyyy", otherwise as
        // "dd Month - dd Month yyyy"; the year is always the passed year.
        if(eMonth.equals(sMonth))
            return sdf.format(date) + " - " + sdf.format(date2) + " "+ eMonth + " "+year;
        else return sdf.format(date) + " " + sMonth + " - " + sdf.format(date2) + " "+ eMonth + " "+year;
    }

    /**
     * Parses day/month/year with slashes, the form written by getStringDD_MM_YYYY; returns null on
     * failure.
     */
    public static Date getDate(String stringDate){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d;
        try {
            d = sdf.parse(stringDate);
            return d;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects dashes, while getDateFromStringYYYY_MM_DD further down expects slashes despite the
     * similar name.
     */
    public static Date getDateFromYYYY_MM_DD(String stringDate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(stringDate);
            return d;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * General form of the add methods above: field is any Calendar field constant, so
     * Calendar.DAY_OF_MONTH with 7 moves one week forward.
     */
    public static Date addHFieldTo(Date date, int field, int val){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field,val);
        Date newDate = calendar.getTime();
        return newDate;
    }



    /**
     * Returns localized weekday names from Monday to Sunday in upper case. One calendar, starting
     * at the current time, is moved within its current week to each weekday before formatting, so
     * only the weekday of each date matters.
     */
    public static String[] getWeekName() {

        Calendar myCalendar = Calendar.getInstance(Locale.getDefault());

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Calendar calendar = myCalendar;

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String monday = sdf.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        String tuesday = sdf.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        String wednesday = sdf.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        String thursday = sdf.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        String friday = sdf.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String saturday = sdf.format(calendar.getTime());

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String sunday = sdf.format(calendar.getTime());

        // Uppercasing uses the default locale, the same one the names were produced in.
        return new String[] { monday.toUpperCase(), tuesday.toUpperCase(), wednesday.toUpperCase(), thursday.toUpperCase(), friday.toUpperCase(), saturday.toUpperCase(), sunday.toUpperCase() };
    }

    /**
     * Returns the default locale's names for months 0 to 11 in calendar order, formatted from a
     * single reused calendar.
     */
    public static String[] getMonthName() {
        Calendar myCalendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("MMMMM");
        Calendar calendar = myCalendar;

        // Day 1 is set first so that changing the month cannot overflow: on day 31, setting a
        // 30-day month would roll the lenient calendar into the following month and repeat a name.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        String month_january = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 1);
        String month_february = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 2);
        String month_march = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 3);
        String month_april = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 4);
        String month_may = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 5);
        String month_june = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 6);
        String month_july = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 7);
        String month_august = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 8);
        String month_september = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 9);
        String month_october = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 10);
        String month_november = sdf.format(calendar.getTime());

        calendar.set(Calendar.MONTH, 11);
        String month_december = sdf.format(calendar.getTime());

        return new String[] { month_january, month_february, month_march, month_april, month_may, month_june, month_july, month_august, month_september, month_october, month_november, month_december };
    }

    /**
     * Splits minutes into zero-padded hour and minute strings; 125 gives {"02","05"}, and hours of
     * 100 or more keep all their digits, so 6000 gives {"100","00"}.
     */
    public static String[] splitMinutes(int totalMinutes){
        int hours = totalMinutes / 60;
        int mins = totalMinutes - hours*60;
        String hoursStr = ""+hours;
        if(hours<10)
            hoursStr = "0"+hoursStr;
        String minsStr = ""+mins;
        if(mins<10)
            minsStr = "0"+mins;
        return new String[]{hoursStr,minsStr};
    }


    private static final char[] HEX = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
    };

    /**
     * Same pattern and null-on-failure behaviour as fromYYYYMMDDHHMM.
     */
    public static Date getDateYYYYMMDDHHMM(String sDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            return format.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date getDateYYYYMMDD(String sDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            return format.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the server timestamp pattern with an explicit GMT zone standing in for the literal Z;
     * returns null on a non-matching string.
     */
    public static Date fromHerokuStringDate(String sDate){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d = null;
        try {
            d = format.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Parses with a caller-supplied pattern in the default time zone. TextUtils.isEmpty treats
     * null and "" alike, so either argument empty returns null, as does a parse failure; an
     * invalid pattern throws IllegalArgumentException, which is not caught.
     */
    public static Date getDateWithFormat(String strDate, String format){
        if(!TextUtils.isEmpty(strDate) && !TextUtils.isEmpty(format)){
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                return sdf.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same as the overload above, but the pattern is applied in the given time zone.
     */
    public static Date getDateWithFormat(String strDate, String format, TimeZone tz){
        if(!TextUtils.isEmpty(strDate) && !TextUtils.isEmpty(format)){
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(tz);
            try {
                return sdf.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Formats with the default locale's short date and time style widened to a four-digit year; a
     * null date returns null, and a non-SimpleDateFormat style is used unchanged.
     */
    public static String getDateStringLocaleFormat(Date date){
        String strFormattedDate = null;
        if(date!=null){
            DateFormat df = DateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT );
            if(df instanceof SimpleDateFormat){
                SimpleDateFormat sdf = (SimpleDateFormat)df;
                String s = sdf.toPattern();
                // Every run of y becomes yyyy, so a pattern such as "M/d/yy h:mm a" becomes
                // "M/d/yyyy h:mm a".
                s = s.replaceAll("y+", "yyyy");
                df = new SimpleDateFormat(s);
            }
            strFormattedDate = df.format(date);
        }

        return strFormattedDate;
    }

    /**
     * Returns an empty string rather than null when either the date or the pattern is null.
     */
    public static String getDateStringWithFormat(Date d, String format){
        if(d != null && format!=null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(d);
        }
        return "";
    }

    /**
     * Age in years from calendar months alone, rounded to the nearest quarter year, with day of
     * month ignored and null giving 0. For a 17-month gap, 17/12 is about 1.417, times 4 is about
     * 5.67, rounded to 6, divided by 4 gives 1.5. A future date gives a negative value.
     */
    public static float getYearsFromDate(Date date){
        float years = 0.f;
        if(date!=null){
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);
            int sum = ((cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR)) * 12) + (cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH));
            float rval = (float)sum / 12.f;
            rval = Math.round(rval*4);
            years = rval / 4;
        }
        return years;
    }

    public static String getStingYYYYMMDD(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(date);
    }

    public static String getStingDD_MM_YYYY(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDateFormat.format(date);
    }
    /**
     * Whole calendar-month difference between now and date, ignoring the day of month, so the last
     * day of one month and the first day of the next count as 1; null gives 0.
     */
    public static float getMonthsFromDate(Date date){
        float months = 0;
        if(date!=null){
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date);
            months = ((cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR)) * 12) + (cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH));
        }

        return months;
    }

    public static Date getDateFromStringYYYY_MM_DD(String dateString){
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date d = null;
        try {
            d = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Same as the method above, with underscores as separators.
     */
    public static Date getDateFromStringYYYY__MM__DD(String dateString){
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
        Date d = null;
        try {
            d = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Compares only the hour and minute of c with the current time and ignores its date: true when
     * that time of day is already earlier than now, false when equal or later. With now at 10:30,
     * c at 10:29 gives true and c at 10:30 gives false.
     */
    public static boolean isTomorrow(Calendar c){
        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date());

       return ((c.get(Calendar.HOUR_OF_DAY)<cl.get(Calendar.HOUR_OF_DAY)) || ((c.get(Calendar.HOUR_OF_DAY) == cl.get(Calendar.HOUR_OF_DAY)) && (c.get(Calendar.MINUTE)<cl.get(Calendar.MINUTE))));
    }
}
