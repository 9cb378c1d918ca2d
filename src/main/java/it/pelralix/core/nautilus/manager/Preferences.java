/*
 * Wraps two SharedPreferences stores behind one lazily created instance. Typed settings,
 * notification counters and flags go to a private file opened in the constructor. Gson-serialized
 * objects such as statistics go through putObject and getObject to the default shared preferences,
 * a separate store. Named setters write asynchronously with apply and log each change, while the
 * generic set overloads write synchronously with commit. Getters return a fixed default when a key
 * is absent, and some of those defaults serve as sentinels.
 */
package it.pelralix.core.nautilus.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import it.pelralix.core.nautilus.model.statistics.Statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Preferences {

    /**
     * No named accessor in this class reads these public keys, so they pair with the generic set,
     * getInt and getString methods.
     */
    public static final String EFFECTIVE_DURATION_TIME = "EFFECTIVE_DURATION_TIME_";
    public static final String NAUTILUS_TOTAL_CYCLE_FILTER = "NAUTILUS_TOTAL_CYCLE_FILTER";
    public static final String NAUTILUS_TOTAL_CYCLE_LIMESTONE = "NAUTILUS_TOTAL_CYCLE_";
    public static final String WASHER_LATITUDE = "WASHER_LATITUDE";
    public static final String WASHER_LONGITUDE = "WASHER_LONGITUDE";
    public static final String NO_MORE_WEATHER_ADVICE = "NO_MORE_WEATHER_ADVICE";
    public static final String WEATHER_FORECAST_LAST_CALL_DATE = "WEATHER_FORECAST_LAST_CALL_DATE";
    public static final String WASHER_REMINDER_ENABLE = "WASHER_REMINDER_ENABLE";
    public static final String WASHER_REMINDER_HOUR = "WASHER_REMINDER_HOUR";
    public static final String WASHER_REMINDER_MINUTE = "WASHER_REMINDER_MINUTE";
    public static final String WASHER_REMINDER_PREFIX = "WASHER_REMINDER_";
    /**
     * Day keys append the numeric Calendar constant, so Monday becomes "WASHER_REMINDER_2" and
     * Sunday "WASHER_REMINDER_1", matching the values of Calendar.get(DAY_OF_WEEK).
     */
    public static final String WASHER_REMINDER_MONDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.MONDAY);
    public static final String WASHER_REMINDER_TUESDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.TUESDAY);
    public static final String WASHER_REMINDER_WEDNESDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.WEDNESDAY);
    public static final String WASHER_REMINDER_THURSDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.THURSDAY);
    public static final String WASHER_REMINDER_FRIDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.FRIDAY);
    public static final String WASHER_REMINDER_SATURDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.SATURDAY);
    public static final String WASHER_REMINDER_SUNDAY = WASHER_REMINDER_PREFIX + String.valueOf(Calendar.SUNDAY);
    public static final String LAST_RUNNED_PROGRAM_POSITION = "nautilus_last_runned_program_position";
    public static final String AVAILABLE_TABS = "AVAILABLE_TABS";
    public static final String MAX_TABS_SIZE = "MAX_TABS_SIZE";
    private static final String PREFS_NAME = "PREFS_NAME";
    private static final String AUTOMATIC_CHECKUP = "AUTOMATIC_CHECKUP";
    private static final String RESET_CHATBOT = "RESET_CHATBOT";
    private static final String FILLING_RATIO = "FILLING_RATIO";
    private static final String HARDNESS = "NAUTILUS_HARDNESS";
    private static final String LAST_LIMESTONE_CYCLE = "LAST_LIMESTONE_CYCLE";
    private static final String LAST_CHECKUP_CYCLE = "LAST_CHECKUP_CYCLE";
    /**
     * The three CAN_NOTIFY flags are stored as 1/0 ints, not booleans, so reading them through
     * getBoolean would throw ClassCastException; use their own getters.
     */
    private static final String CAN_NOTIFY_CHECKUP = "CAN_NOTIFY_CHECKUP";
    private static final String CAN_NOTIFY_FILTER_CLEANING = "CAN_NOTIFY_FILTER_CLEANING";
    private static final String CAN_NOTIFY_LIMESTONE = "CAN_NOTIFY_LIMESTONE";
    private static final String COMPLETE_CHECKUP = "COMPLETE_CHECKUP";
    private static final String FILTER_CLEANING = "FILTER_CLEANING";
    private static final String RESISTANCE_CLEANING = "RESISTANCE_CLEANING";
    private static final String SHOW_ZOOM_AGAIN = "SHOW_ZOOM_AGAIN";
    private static final String END_CYCLE_WARNING = "END_CYCLE_WARNING";
    private static final String AUTOMATIC_CYCLE_MODE = "AUTOMATIC_CYCLE_MODE";
    private static final String LAST_SELF_CHECKUP = "LAST_SELF_CHECKUP";
    private static final String CHATBOT_LANGUAGE = "CHATBOT_LANGUAGE";
    private static final String CHECKUP_END_TIME = "CHECKUP_END_TIME";
    private static final String STATISTICS = "NAUTILUS_STATISTICS";
    private static final String CHATBOT_ENABLED = "CHATBOT_ENABLED";
    /**
     * Bound to the application context on the first getInstance call; later calls ignore their
     * context argument.
     */
    private static Preferences instance;
    private SharedPreferences prefs;

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity alive.
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAutomaticCheckupEnabled() {
        return prefs.getBoolean(AUTOMATIC_CHECKUP, true);
    }

    public void enableAutomaticCheckup(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTOMATIC_CHECKUP, value);
        log(AUTOMATIC_CHECKUP, String.valueOf(value));
        editor.apply();
    }

    public boolean isChatbotResettable() {
        return prefs.getBoolean(RESET_CHATBOT, false);
    }

    public void setChatbotResettable(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RESET_CHATBOT, value);
        log(RESET_CHATBOT, String.valueOf(value));
        editor.apply();
    }

    public int[] getFillingRatio() {
        String resultString = prefs.getString(FILLING_RATIO, "");
        return resolveFillingRatio(resultString);
    }

    /**
     * Splits on commas and drops each piece that is empty or contains a non-digit, then parses the
     * rest in order. "10,,x,20" yields [10, 20], "" yields an empty array, and "-5" is dropped
     * because the minus sign is not a digit. A digit-only piece too large for an int still passes
     * the filter and makes parseInt throw NumberFormatException.
     */
    public int[] resolveFillingRatio(String string) {
        List<String> resultList = new ArrayList<>(Arrays.asList(string.split(",")));
        // Iterating backwards lets remove(i) run without shifting the indices still to be visited.
        for (int i = resultList.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(resultList.get(i)) || !TextUtils.isDigitsOnly(resultList.get(i))) {
                resultList.remove(i);
            }
        }
        int[] resultArray = new int[resultList.size()];
        for (int i = 0; i < resultList.size(); i++) {
            resultArray[i] = Integer.parseInt(resultList.get(i));
        }
        return resultArray;
    }

    /**
     * Stores the raw string, not the parsed array. updateStatistics runs before apply() queues
     * this write, and it writes to the other store.
     */
    public void setFillingRatio(Context context, String string) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(FILLING_RATIO, string);
        log(FILLING_RATIO, string);
        updateStatistics(context, resolveFillingRatio(string));
        editor.apply();
    }

    /**
     * NotificationManager uses this value, default 2, as an index into the hardness_values
     * resource array.
     */
    public int getHardness() {
        return prefs.getInt(HARDNESS, 2);
    }

    public void setHardness(int hardness) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(HARDNESS, hardness);
        log(HARDNESS, String.valueOf(hardness));
        editor.apply();
    }

    /**
     * NotificationManager reads both last-serviced counts with default 0, so an unset value
     * measures intervals from cycle zero.
     */
    public int getLastLimestoneCycles(int defValue) {
        return prefs.getInt(LAST_LIMESTONE_CYCLE, defValue);
    }

    public void setLastLimestoneCycles(int cycles) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_LIMESTONE_CYCLE, cycles);
        log(LAST_LIMESTONE_CYCLE, String.valueOf(cycles));
        editor.apply();
    }

    public int getLastCheckupCycles(int defValue) {
        return prefs.getInt(LAST_CHECKUP_CYCLE, defValue);
    }

    public void setLastCheckupCycles(int cycles) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_CHECKUP_CYCLE, cycles);
        log(LAST_CHECKUP_CYCLE, String.valueOf(cycles));
        editor.apply();
    }

    /**
     * Stored as 1 or 0; the getters treat every value other than 1 as false.
     */
    public void setCanNotifyFullCheckup(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_CHECKUP, value ? 1 : 0);
        log(CAN_NOTIFY_CHECKUP, String.valueOf(value));
        editor.apply();
    }

    public boolean getCanNotifyFullCheckup(boolean defValue) {
        return prefs.getInt(CAN_NOTIFY_CHECKUP, (defValue ? 1 : 0)) == 1;
    }

    public void setCanNotifyLimestone(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_LIMESTONE, value ? 1 : 0);
        log(CAN_NOTIFY_LIMESTONE, String.valueOf(value));
        editor.apply();
    }

    public boolean getCanNotifyLimestone(boolean defValue) {
        return prefs.getInt(CAN_NOTIFY_LIMESTONE, (defValue ? 1 : 0)) == 1;
    }

    public void setCanNotifyFilterCleaning(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_FILTER_CLEANING, value ? 1 : 0);
        log(CAN_NOTIFY_FILTER_CLEANING, String.valueOf(value));
        editor.apply();
    }

    public boolean getCanNotifyFilterCleaning(boolean defValue) {
        return prefs.getInt(CAN_NOTIFY_FILTER_CLEANING, (defValue ? 1 : 0)) == 1;
    }

    public boolean isCompleteCheckupEnabled() {
        return prefs.getBoolean(COMPLETE_CHECKUP, true);
    }

    public void enableCompleteCheckup(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(COMPLETE_CHECKUP, value);
        log(COMPLETE_CHECKUP, String.valueOf(value));
        editor.apply();
    }

    public boolean isFilterCleaningEnabled() {
        return prefs.getBoolean(FILTER_CLEANING, true);
    }

    public void enableFilterCleaning(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FILTER_CLEANING, value);
        log(FILTER_CLEANING, String.valueOf(value));
        editor.apply();
    }

    public boolean isResistanceCleaningEnabled() {
        return prefs.getBoolean(RESISTANCE_CLEANING, true);
    }

    public void enableResistanceCleaning(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RESISTANCE_CLEANING, value);
        log(RESISTANCE_CLEANING, String.valueOf(value));
        editor.apply();
    }

    public boolean isEndCycleWarningEnabled() {
        return prefs.getBoolean(END_CYCLE_WARNING, true);
    }

    public void enableEndCycleWarning(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(END_CYCLE_WARNING, value);
        log(END_CYCLE_WARNING, String.valueOf(value));
        editor.apply();
    }

    public boolean isZoomInfoShowable() {
        return prefs.getBoolean(SHOW_ZOOM_AGAIN, true);
    }

    public void setZoomInfoShowable(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHOW_ZOOM_AGAIN, value);
        log(SHOW_ZOOM_AGAIN, String.valueOf(value));
        editor.apply();
    }

    public int getAutomaticCycleMode() {
        return prefs.getInt(AUTOMATIC_CYCLE_MODE, 0);
    }

    public void setAutomaticCycleMode(int cycleMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AUTOMATIC_CYCLE_MODE, cycleMode);
        log(AUTOMATIC_CYCLE_MODE, String.valueOf(cycleMode));
        editor.apply();
    }

    /**
     * Zero means unset. The first read stores and returns the current time, so later reads return
     * that first-read moment.
     */
    public long getLastSelfCheckUp() {
        long lastSelfCheckUp = prefs.getLong(LAST_SELF_CHECKUP, 0);
        if (lastSelfCheckUp == 0) {
            lastSelfCheckUp = (new Date()).getTime();
            setLastSelfCheckUp(lastSelfCheckUp);
        }
        return lastSelfCheckUp;
    }

    public void setLastSelfCheckUp(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_SELF_CHECKUP, value);
        log(LAST_SELF_CHECKUP, String.valueOf(value));
        editor.apply();
    }

    /**
     * -1 is returned while no language has been stored.
     */
    public int getChatbotLanguage() {
        return prefs.getInt(CHATBOT_LANGUAGE, -1);
    }

    public void setChatbotLanguage(int chatbotLanguage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CHATBOT_LANGUAGE, chatbotLanguage);
        log(CHATBOT_LANGUAGE, String.valueOf(chatbotLanguage));
        editor.apply();
    }

    /**
     * -2 is returned while no end time has been stored.
     */
    public long getCheckupEndTime() {
        return prefs.getLong(CHECKUP_END_TIME, -2);
    }

    public void setCheckupEndTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CHECKUP_END_TIME, time);
        log(CHECKUP_END_TIME, String.valueOf(time));
        editor.apply();
    }

    public void saveStatistics(Statistics statistics, Context context) {
        putObject(context, STATISTICS, statistics);
    }

    /**
     * Reads from the default shared preferences, not from prefs; returns null when nothing is
     * stored or the JSON is malformed.
     */
    public Statistics getStatistics(Context context) {
        return getObject(context, STATISTICS, Statistics.class);
    }

    /**
     * Loads the stored statistics and, if any exist, writes that object back through
     * saveStatistics; with none stored it does nothing.
     */
    public void updateStatistics(Context context, int[] array) {
        Statistics statistics = getStatistics(context);
        if (statistics != null) {
            saveStatistics(statistics, context);
        }
    }

    public boolean isChatbotEnabled() {
        return prefs.getBoolean(CHATBOT_ENABLED, true);
    }

    public void setChatbotEnabled(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CHATBOT_ENABLED, value);
        log(CHATBOT_ENABLED, String.valueOf(value));
        editor.apply();
    }

    public int getLastRunProgramPosition(int defaultValue) {
        return prefs.getInt(LAST_RUNNED_PROGRAM_POSITION, defaultValue);
    }

    public void setLastRunnedProgramPosition(int position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_RUNNED_PROGRAM_POSITION, position);
        log(LAST_RUNNED_PROGRAM_POSITION, String.valueOf(position));
        editor.apply();
    }

    /**
     * Gson serializes the object's fields to JSON, and the Serializable bound only constrains the
     * type. The write is queued with apply.
     */
    public <T extends java.io.Serializable> void putObject(Context context, String key, T object) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, new Gson().toJson(object)).apply();
    }

    /**
     * Putting a null string removes the key, so getObject afterwards returns null.
     */
    public void clearObject(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, null).apply();
    }

    /**
     * A missing key passes null to Gson, which returns null, so absent and malformed values both
     * produce null.
     */
    public <T extends Serializable> T getObject(Context context, String key, Class<T> clazz) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        T objectRetrieved = null;
        try {
            objectRetrieved = new Gson().fromJson(value, clazz);
        } catch (JsonSyntaxException ex) {
            // malformed JSON is treated as a missing object
        }
        return objectRetrieved;
    }

    /**
     * Gson serializes the list using its elements' runtime types; getString returns the stored
     * JSON text.
     */
    public <T> void setList(String key, List<T> list) {
        String json = (new Gson()).toJson(list);
        set(key, json);
    }

    /**
     * The generic setters use commit(), which writes synchronously on the calling thread and skips
     * the change log.
     */
    public void set(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void set(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void set(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for an absent key and, unlike the two-argument form, has no string fallback.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * If the key holds a String, getInt throws ClassCastException and the fallback parses that
     * string: "7" gives 7, and non-numeric text throws NumberFormatException out of this method.
     */
    public int getInt(String key, int defaultValue) {
        int value;
        try {
            value = prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            value = Integer.valueOf(prefs.getString(key, String.valueOf(defaultValue)));
        }
        return value;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Each named setter writes a debug line under the tag "Action"; the generic set methods and
     * putObject do not.
     */
    private void log(String prefsName, String newValue) {
        Log.d("Action", prefsName + " changed: " + newValue);
    }
}
