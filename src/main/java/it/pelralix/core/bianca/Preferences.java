/*
 * Persists settings, counters and flags for the bianca module. One lazily created instance wraps a
 * private SharedPreferences file, and each setter writes one key, logs it and applies
 * asynchronously. Objects such as BiancaStatistics are stored as Gson JSON in the default shared
 * preferences through putObject and getObject, a different file from the scalar keys.
 * setFillingRatio links the two by parsing the ratio string and pushing it into any saved
 * statistics.
 */
package it.pelralix.core.bianca;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import it.pelralix.core.bianca.model.statistics.BiancaStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Preferences {

    /**
     * File name used by the constructor; renaming it leaves every previously stored scalar value
     * unreachable.
     */
    private static final String PREFS_NAME = "PREFS_NAME";

    private static final String AUTOMATIC_CHECKUP = "AUTOMATIC_CHECKUP";
    private static final String COMPLETE_CHECKUP = "COMPLETE_CHECKUP";
    private static final String FILTER_CLEANING = "FILTER_CLEANING";
    private static final String RESISTANCE_CLEANING = "RESISTANCE_CLEANING";
    private static final String END_CYCLE_WARNING = "END_CYCLE_WARNING";
    private static final String RESET_CHATBOT = "RESET_CHATBOT";
    private static final String FILLING_RATIO = "FILLING_RATIO";
    private static final String HARDNESS = "HARDNESS";
    private static final String CAN_NOTIFY_LIMESTONE = "CAN_NOTIFY_LIMESTONE";
    private static final String CAN_NOTIFY_CHECKUP = "CAN_NOTIFY_CHECKUP";
    private static final String CAN_NOTIFY_FILTER_CLEANING = "CAN_NOTIFY_FILTER_CLEANING";
    private static final String LAST_LIMESTONE_CYCLE = "LAST_LIMESTONE_CYCLE";
    private static final String LAST_CHECKUP_CYCLE = "LAST_CHECKUP_CYCLE";
    private static final String SHOW_ZOOM_AGAIN = "SHOW_ZOOM_AGAIN";
    private static final String AUTOMATIC_CYCLE_MODE = "AUTOMATIC_CYCLE_MODE";
    private static final String LAST_SELF_CHECKUP = "LAST_SELF_CHECKUP";
    private static final String CHATBOT_LANGUAGE = "CHATBOT_LANGUAGE";
    private static final String CHECKUP_END_TIME = "CHECKUP_END_TIME";
    private static final String STATISTICS = "STATISTICS";

    /**
     * Created by the first getInstance call and reused afterwards; the context argument of later
     * calls is ignored.
     */
    private static Preferences instance;
    private SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        if (instance == null) {
            // The preferences are opened through the application context, and the caller's context
            // is not kept.
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAutomaticCheckupEnabled() {
        // This and the other feature switches read as enabled until something explicitly stores
        // false.
        return prefs.getBoolean(AUTOMATIC_CHECKUP, true);
    }

    public void enableAutomaticCheckup(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AUTOMATIC_CHECKUP, enable);
        log(AUTOMATIC_CHECKUP, String.valueOf(enable));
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
        String fillingRatio = prefs.getString(FILLING_RATIO, "");

        return resolveFillingRatio(fillingRatio);
    }

    /**
     * Parses a comma-separated list and silently skips bad tokens. For example, "10,a,,20" splits
     * into "10", "a", "" and "20"; "a" and "" are removed, giving [10, 20].
     */
    public int[] resolveFillingRatio(String fillingRatio) {
        // An empty string splits into one empty token that is then removed, so an unset preference
        // yields an empty array, not an error.
        List<String> list = new ArrayList<String>(Arrays.asList(fillingRatio.split(",")));

        // Walking backwards means removing index i never shifts entries not yet visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            // isDigitsOnly rejects signs, spaces and decimals, so "-3" and " 4" are dropped. A
            // digit run beyond int range still reaches parseInt and throws NumberFormatException.
            if (TextUtils.isEmpty(list.get(i)) || !TextUtils.isDigitsOnly(list.get(i))) {
                list.remove(i);
            }
        }

        int[] res = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            res[i] = Integer.parseInt(list.get(i));
        }

        return res;
    }

    public void setFillingRatio(Context context, String fillingRatio) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(FILLING_RATIO, fillingRatio);
        log(FILLING_RATIO, fillingRatio);

        // The parsed ints go to the statistics before the raw string is applied; the preference
        // keeps the string exactly as given, including any skipped tokens.
        updateStatistics(context, resolveFillingRatio(fillingRatio));

        editor.apply();
    }

    public int getHardness() {
        // Returns 2 when no hardness has been saved.
        return prefs.getInt(HARDNESS, 2);
    }

    public void setHardness(int hardness) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(HARDNESS, hardness);
        log(HARDNESS, String.valueOf(hardness));
        editor.apply();
    }

    public int getLastLimestoneCycles(int last) {
        // The caller's argument is the fallback returned when the key has never been written.
        return prefs.getInt(LAST_LIMESTONE_CYCLE, last);
    }

    public void setLastLimestoneCycles(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_LIMESTONE_CYCLE, value);
        log(LAST_LIMESTONE_CYCLE, String.valueOf(value));
        editor.apply();
    }

    public int getLastCheckupCycles(int last) {
        return prefs.getInt(LAST_CHECKUP_CYCLE, last);
    }

    public void setLastCheckupCycles(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_CHECKUP_CYCLE, value);
        log(LAST_CHECKUP_CYCLE, String.valueOf(value));
        editor.apply();
    }

    public void setCanNotifyFullCheckup(boolean can) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as 1 or 0 rather than a boolean, like the other CAN_NOTIFY keys. Reading these
        // keys with getBoolean would throw ClassCastException.
        editor.putInt(CAN_NOTIFY_CHECKUP, can ? 1 : 0);
        log(CAN_NOTIFY_CHECKUP, String.valueOf(can));
        editor.apply();
    }

    public boolean getCanNotifyFullCheckup(boolean def) {
        // Only a stored 1 reads as true; any other stored int reads as false.
        return prefs.getInt(CAN_NOTIFY_CHECKUP, def ? 1 : 0) == 1;
    }

    public void setCanNotifyLimestone(boolean can) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_LIMESTONE, can ? 1 : 0);
        log(CAN_NOTIFY_LIMESTONE, String.valueOf(can));
        editor.apply();
    }

    public boolean getCanNotifyLimestone(boolean def) {
        return prefs.getInt(CAN_NOTIFY_LIMESTONE, def ? 1 : 0) == 1;
    }

    public void setCanNotifyFilterCleaning(boolean can) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_FILTER_CLEANING, can ? 1 : 0);
        log(CAN_NOTIFY_FILTER_CLEANING, String.valueOf(can));
        editor.apply();
    }

    public boolean getCanNotifyFilterCleaning(boolean def) {
        return prefs.getInt(CAN_NOTIFY_FILTER_CLEANING, def ? 1 : 0) == 1;
    }

    public boolean isCompleteCheckupEnabled() {
        return prefs.getBoolean(COMPLETE_CHECKUP, true);
    }

    public void enableCompleteCheckup(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(COMPLETE_CHECKUP, enable);
        log(COMPLETE_CHECKUP, String.valueOf(enable));
        editor.apply();
    }

    public boolean isFilterCleaningEnabled() {
        return prefs.getBoolean(FILTER_CLEANING, true);
    }

    public void enableFilterCleaning(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FILTER_CLEANING, enable);
        log(FILTER_CLEANING, String.valueOf(enable));
        editor.apply();
    }

    public boolean isResistanceCleaningEnabled() {
        return prefs.getBoolean(RESISTANCE_CLEANING, true);
    }

    public void enableResistanceCleaning(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RESISTANCE_CLEANING, enable);
        log(RESISTANCE_CLEANING, String.valueOf(enable));
        editor.apply();
    }

    public boolean isEndCycleWarningEnabled() {
        return prefs.getBoolean(END_CYCLE_WARNING, true);
    }

    public void enableEndCycleWarning(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(END_CYCLE_WARNING, enable);
        log(END_CYCLE_WARNING, String.valueOf(enable));
        editor.apply();
    }

    public boolean isZoomInfoShowable() {
        return prefs.getBoolean(SHOW_ZOOM_AGAIN, true);
    }

    public void setZoomInfoShowable(boolean showAgain) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHOW_ZOOM_AGAIN, showAgain);
        log(SHOW_ZOOM_AGAIN, String.valueOf(showAgain));
        editor.apply();
    }

    public int getAutomaticCycleMode() {
        // Returns 0 when no mode has been saved.
        return prefs.getInt(AUTOMATIC_CYCLE_MODE, 0);
    }

    public void setAutomaticCycleMode(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AUTOMATIC_CYCLE_MODE, value);
        log(AUTOMATIC_CYCLE_MODE, String.valueOf(value));
        editor.apply();
    }

    public long getLastSelfCheckUp() {
        long value = prefs.getLong(LAST_SELF_CHECKUP, 0);
        // 0 is treated as never set. The first read stores the current epoch milliseconds, so
        // later reads return that same moment instead of advancing.
        if (value == 0) {
            value = new Date().getTime();
            setLastSelfCheckUp(value);
        }
        return value;
    }

    public void setLastSelfCheckUp(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_SELF_CHECKUP, value);
        log(LAST_SELF_CHECKUP, String.valueOf(value));
        editor.apply();
    }
    public int getChatbotLanguage() {
        // Returns -1 until a language is stored.
        return prefs.getInt(CHATBOT_LANGUAGE, -1);
    }

    public void setChatbotLanguage(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CHATBOT_LANGUAGE, value);
        log(CHATBOT_LANGUAGE, String.valueOf(value));
        editor.apply();
    }

    public long getCheckupEndTime() {
        // Returns -2 until an end time is stored.
        return prefs.getLong(CHECKUP_END_TIME, -2);
    }

    public void setCheckupEndTime(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CHECKUP_END_TIME, value);
        log(CHECKUP_END_TIME, String.valueOf(value));
        editor.apply();
    }

    public void saveStatistics(BiancaStatistics statistics, Context context) {
        putObject(context, STATISTICS, statistics);
    }

    public BiancaStatistics getStatistics(Context context) {
        return getObject(context, STATISTICS, BiancaStatistics.class);
    }

    /**
     * Changes only statistics that already exist. If none are stored, or the JSON can't be parsed,
     * nothing is saved and the new ratio is recorded only under FILLING_RATIO.
     */
    public void updateStatistics(Context context, int[] fillingRatio) {

        BiancaStatistics statistics = getStatistics(context);
        if (statistics != null) {
            statistics.setFillingRatio(fillingRatio);
            saveStatistics(statistics, context);
        }

    }

    public <T extends Serializable> void putObject(Context context, String key, T object) {
        // Writes to the default shared preferences, not prefs, so these values are kept apart from
        // the scalar keys.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, new Gson().toJson(object)).apply();
    }

    public void clearObject(Context context, String key) {
        // Putting null removes the key, so a later getObject on it returns null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, null).apply();
    }

    public <T extends Serializable> T getObject(Context context, String key, Class<T> c) {
        // A missing key gives null JSON, for which Gson returns null.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        T t = null;
        try {
            t = new Gson().fromJson(json, c);
        } catch (JsonSyntaxException jse) {
            t = null;
        }
        return t;
    }

    /**
     * Unlike putObject, this stores into the private prefs file; no reader for it is defined in
     * this class.
     */
    public <T> void setList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);

        set(key, json);
    }

    public void set(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, unlike the apply used by the other setters, and its success
        // result is not returned.
        editor.commit();
    }

    private void log(String key, String value) {
        // Debug-only trace used by the typed setters; set and the object helpers don't log.
        Log.d("Action", key + " changed: " + value);
    }
}
