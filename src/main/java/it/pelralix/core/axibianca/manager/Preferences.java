/*
 * Keeps the app's saved settings and counters in one private SharedPreferences file, reached
 * through a single instance created on first use. Each typed getter reads one key and returns a
 * fixed default when the key is unset. Each typed setter opens an editor, writes one key, logs the
 * change under the "Action" tag and saves it asynchronously with apply. The generic set methods
 * save synchronously with commit instead. The object helpers serialize values with Gson into the
 * app's default SharedPreferences, a different store from the private file the other accessors
 * use; Statistics live there, so changing the filling ratio also rewrites the saved Statistics in
 * that default store.
 */
package it.pelralix.core.axibianca.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import it.pelralix.core.axibianca.model.statistics.Statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {

    /**
     * Public keys can also be passed by other code to the generic set and get methods; the private
     * ones are used only by the typed accessors in this class.
     */
    public static final String NO_MORE_WEATHER_ADVICE = "NO_MORE_WEATHER_ADVICE";
    public static final String WEATHER_FORECAST_LAST_CALL_DATE = "WEATHER_FORECAST_LAST_CALL_DATE";
    private static final String CHATBOT_ENABLED = "CHATBOT_ENABLED";
    public static final String LAST_RUNNED_PROGRAM_NAME = "AXIBIANCA_LAST_RUNNED_PROGRAM_NAME";
    private static final String AUTOMATIC_CHECKUP = "AUTOMATIC_CHECKUP";
    private static final String SHOW_ZOOM_AGAIN = "SHOW_ZOOM_AGAIN";
    private static final String PREFS_NAME = "PREFS_NAME";
    private static final String FILLING_RATIO = "FILLING_RATIO";
    private static final String HARDNESS = "HARDNESS";
    private static final String COMPLETE_CHECKUP = "COMPLETE_CHECKUP";
    private static final String RESISTANCE_CLEANING = "RESISTANCE_CLEANING";
    private static final String FILTER_CLEANING = "FILTER_CLEANING";
    private static final String END_CYCLE_WARNING = "END_CYCLE_WARNING";
    private static final String AUTOMATIC_CYCLE_MODE = "AUTOMATIC_CYCLE_MODE";
    private static final String LAST_SELF_CHECKUP = "LAST_SELF_CHECKUP";
    private static final String RUNNING_PROGRAM_MAX_DURATION = "RUNNING_PROGRAM_MAX_DURATION";
    private static final String LAST_LIMESTONE_CYCLE = "LAST_LIMESTONE_CYCLE";
    private static final String LAST_CHECKUP_CYCLE = "LAST_CHECKUP_CYCLE";
    private static final String CHATBOT_LANGUAGE = "CHATBOT_LANGUAGE";
    private static final String CHECKUP_END_TIME = "CHECKUP_END_TIME";
    private static final String STATISTICS = "STATISTICS";
    private static final String RESET_CHATBOT = "RESET_CHATBOT";
    private static final String ECO_INDEX = "ECO_INDEX";
    private static final String AUTODOSE_DETERGENT = "AUTODOSE_DETERGENT";
    private static final String AUTODOSE_SOFTENER = "AUTODOSE_SOFTENER";
    private static final String ECO_INDEX_PROGRAM = "ECO_INDEX_PROGRAM";

    public static final String WASHER_REMINDER_PREFIX = "WASHER_REMINDER_";
    /**
     * Day keys append the java.util.Calendar day constant to the prefix, so Monday becomes
     * "WASHER_REMINDER_2" and Sunday "WASHER_REMINDER_1"; a key built from a Calendar's
     * DAY_OF_WEEK value gives the same strings.
     */
    public static final String WASHER_REMINDER_MONDAY = WASHER_REMINDER_PREFIX + Calendar.MONDAY;
    public static final String WASHER_REMINDER_TUESDAY = WASHER_REMINDER_PREFIX + Calendar.TUESDAY;
    public static final String WASHER_REMINDER_WEDNESDAY = WASHER_REMINDER_PREFIX + Calendar.WEDNESDAY;
    public static final String WASHER_REMINDER_THURSDAY = WASHER_REMINDER_PREFIX + Calendar.THURSDAY;
    public static final String WASHER_REMINDER_FRIDAY = WASHER_REMINDER_PREFIX + Calendar.FRIDAY;
    public static final String WASHER_REMINDER_SATURDAY = WASHER_REMINDER_PREFIX + Calendar.SATURDAY;
    public static final String WASHER_REMINDER_SUNDAY = WASHER_REMINDER_PREFIX + Calendar.SUNDAY;
    public static final String WASHER_REMINDER_HOUR = "WASHER_REMINDER_HOUR";
    public static final String WASHER_REMINDER_MINUTE = "WASHER_REMINDER_MINUTE";
    public static final String WASHER_REMINDER_ENABLE = "WASHER_REMINDER_ENABLE";
    private static final String CAN_NOTIFY_CHECKUP = "CAN_NOTIFY_CHECKUP";
    private static final String CAN_NOTIFY_FILTER_CLEANING = "CAN_NOTIFY_FILTER_CLEANING";
    private static final String CAN_NOTIFY_LIMESTONE = "CAN_NOTIFY_LIMESTONE";
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static Preferences instance;
    /**
     * Private preferences file read and written by every typed accessor and by the generic set and
     * get methods; putObject, getObject and clearObject use the default preferences instead.
     */
    private SharedPreferences prefs;

    private Preferences(Context context) {
        // PREFS_NAME is used here as the file name, not as a key, and MODE_PRIVATE limits the file
        // to this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        // Using the application context means the singleton keeps no reference to whichever
        // activity or service called first.
        if (instance == null)
            instance = new Preferences(context.getApplicationContext());

        return instance;
    }

    public boolean isAutomaticCheckupEnabled() {
        // Reads as enabled until a false has been saved, like the checkup, cleaning, warning, zoom
        // and chatbot switches below.
        return prefs.getBoolean(AUTOMATIC_CHECKUP, true);
    }

    public void enableAutomaticCheckup(boolean b) {
        // Same pattern as every typed setter: apply updates the in-memory values at once and
        // writes to disk in the background, so a read right after returns the new value.
        Editor editor = prefs.edit();
        editor.putBoolean(AUTOMATIC_CHECKUP, b);
        log(AUTOMATIC_CHECKUP, String.valueOf(b));
        editor.apply();
    }

    public boolean isChatbotResettable() {
        return prefs.getBoolean(RESET_CHATBOT, false);
    }
    public void setChatbotResettable(boolean b) {
        Editor editor = prefs.edit();
        editor.putBoolean(RESET_CHATBOT, b);
        log(RESET_CHATBOT, String.valueOf(b));
        editor.apply();
    }
    public int[] getFillingRatio() {
        // An unset key yields the empty string, which resolves to an empty array.
        String tmpRatio = prefs.getString(FILLING_RATIO, "");
        return resolveFillingRatio(tmpRatio);
    }

    public int[] resolveFillingRatio(String tmpRatio) {
        List<String> tmpList = new ArrayList<>(Arrays.asList(tmpRatio.split(",")));
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited. Example: "30,,x,45" splits into ["30","","x","45"], the empty and non-digit
        // pieces are removed, and the result is [30, 45].
        for(int i = tmpList.size() - 1; i >= 0; i--) {
            if(TextUtils.isEmpty(tmpList.get(i)) || !TextUtils.isDigitsOnly(tmpList.get(i)))
                tmpList.remove(i);
        }
        // Only digit-only pieces remain at this point, so a piece such as "-5" or " 5" has already
        // been dropped instead of being parsed.
        int[] ratios = new int[tmpList.size()];
        for(int i = 0; i < tmpList.size(); i++) {
            ratios[i] = Integer.parseInt(tmpList.get(i));
        }
        return ratios;
    }

    public void setFillingRatio(Context context, String ratio) {
        Editor editor = prefs.edit();
        editor.putString(FILLING_RATIO, ratio);
        log(FILLING_RATIO,ratio);
        // Also copies the parsed ratios into the saved Statistics in the default store; if no
        // Statistics has been saved yet, only the string is stored.
        updateStatistics(context, resolveFillingRatio(ratio));
        editor.apply();
    }

    public int getHardness() {
        // Hardness reads as 2 until a value is set.
        return prefs.getInt(HARDNESS, 2);
    }

    public void setHardness(int filterHardness) {
        Editor editor = prefs.edit();
        editor.putInt(HARDNESS, filterHardness);
        log(HARDNESS,String.valueOf(filterHardness));
        editor.apply();
    }

    public boolean isAutodoseDetergent() {
        return prefs.getBoolean(AUTODOSE_DETERGENT, false);
    }

    public void setAutodoseDetergent(boolean autodoseDetergent) {
        Editor editor = prefs.edit();
        editor.putBoolean(AUTODOSE_DETERGENT, autodoseDetergent);
        log(AUTODOSE_DETERGENT,String.valueOf(autodoseDetergent));
        editor.apply();
    }

    public boolean isAutodoseSoftener() {
        return prefs.getBoolean(AUTODOSE_SOFTENER, false);
    }

    public void setAutodoseSoftener(boolean autodoseSoftener) {
        Editor editor = prefs.edit();
        editor.putBoolean(AUTODOSE_SOFTENER, autodoseSoftener);
        log(AUTODOSE_SOFTENER,String.valueOf(autodoseSoftener));
        editor.apply();
    }

    /**
     * The argument is only the fallback returned when no count has been stored; it is not saved.
     */
    public int getLastLimestoneCycles(int lastCycles) {
        return prefs.getInt(LAST_LIMESTONE_CYCLE, lastCycles);
    }

    public void setLastLimestoneCycles(int lastCycles) {
        Editor editor = prefs.edit();
        editor.putInt(LAST_LIMESTONE_CYCLE, lastCycles);
        log(LAST_LIMESTONE_CYCLE,String.valueOf(lastCycles));

        editor.apply();
    }
    /**
     * As with the limestone count, the argument is a fallback only and is not written.
     */
    public int getLastCheckupCycles(int lastCycles) {
        return prefs.getInt(LAST_CHECKUP_CYCLE, lastCycles);
    }

    public void setLastCheckupCycles(int lastCycles) {
        Editor editor = prefs.edit();
        editor.putInt(LAST_CHECKUP_CYCLE, lastCycles);
        log(LAST_CHECKUP_CYCLE,String.valueOf(lastCycles));
        editor.apply();
    }

    public void setCanNotifyFullCheckup(boolean canNotify) {
        Editor editor = prefs.edit();
        // Stored as the int 1 or 0, not as a boolean, so the key must keep its int type; reading
        // it with getBoolean would throw a ClassCastException.
        editor.putInt(CAN_NOTIFY_CHECKUP, canNotify ? 1 : 0);
        log(CAN_NOTIFY_CHECKUP,String.valueOf(canNotify));
        editor.apply();
    }
    public boolean getCanNotifyFullCheckup(boolean defaultValue) {
        // The boolean default is mapped to 1 or 0 so an unset key returns exactly the default, and
        // any stored int other than 1 reads as false.
        return prefs.getInt(CAN_NOTIFY_CHECKUP, defaultValue ? 1 : 0) == 1;
    }
    public void setCanNotifyLimestone(boolean canNotify) {
        Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_LIMESTONE, canNotify ? 1 : 0);
        log(CAN_NOTIFY_LIMESTONE,String.valueOf(canNotify));
        editor.apply();
    }
    public boolean getCanNotifyLimestone(boolean defaultValue) {
        return prefs.getInt(CAN_NOTIFY_LIMESTONE, defaultValue ? 1 : 0) == 1;
    }

    public void setCanNotifyFilterCleaning(boolean canNotify) {
        Editor editor = prefs.edit();
        editor.putInt(CAN_NOTIFY_FILTER_CLEANING, canNotify ? 1 : 0);
        log(CAN_NOTIFY_FILTER_CLEANING,String.valueOf(canNotify));
        editor.apply();
    }
    public boolean getCanNotifyFilterCleaning(boolean defaultValue) {
        return prefs.getInt(CAN_NOTIFY_FILTER_CLEANING, defaultValue ? 1 : 0) == 1;
    }

    public boolean isCompleteCheckupEnabled() {
        return prefs.getBoolean(COMPLETE_CHECKUP, true);
    }

    public void enableCompleteCheckup(boolean check) {
        Editor editor = prefs.edit();
        editor.putBoolean(COMPLETE_CHECKUP, check);
        log(COMPLETE_CHECKUP,String.valueOf(check));
        editor.apply();
    }

    public boolean isFilterCleaningEnabled() {
        return prefs.getBoolean(FILTER_CLEANING, true);
    }

    public void enableFilterCleaning(boolean check) {
        Editor editor = prefs.edit();
        editor.putBoolean(FILTER_CLEANING, check);
        log(FILTER_CLEANING,String.valueOf(check));
        editor.apply();
    }

    public boolean isResistanceCleaningEnabled() {
        return prefs.getBoolean(RESISTANCE_CLEANING, true);
    }

    public void enableResistanceCleaning(boolean check) {
        Editor editor = prefs.edit();
        editor.putBoolean(RESISTANCE_CLEANING, check);
        log(RESISTANCE_CLEANING,String.valueOf(check));
        editor.apply();
    }

    public boolean isEndCycleWarningEnabled() {
        return prefs.getBoolean(END_CYCLE_WARNING, true);
    }

    public void enableEndCycleWarning(boolean check) {
        Editor editor = prefs.edit();
        editor.putBoolean(END_CYCLE_WARNING, check);
        log(END_CYCLE_WARNING,String.valueOf(check));
        editor.apply();
    }

    public boolean isZoomInfoShowable() {
        return prefs.getBoolean(SHOW_ZOOM_AGAIN, true);
    }

    public void setZoomInfoShowable(boolean show) {
        Editor editor = prefs.edit();
        editor.putBoolean(SHOW_ZOOM_AGAIN, show);
        log(SHOW_ZOOM_AGAIN,String.valueOf(show));
        editor.apply();
    }

    public int getAutomaticCycleMode() {
        // Returns 0 until a mode is saved.
        return prefs.getInt(AUTOMATIC_CYCLE_MODE, 0);
    }

    public void setAutomaticCycleMode(int mode) {
        Editor editor = prefs.edit();
        editor.putInt(AUTOMATIC_CYCLE_MODE, mode);
        log(AUTOMATIC_CYCLE_MODE,String.valueOf(mode));
        editor.apply();
    }

    public long getLastSelfCheckUp() {
        // Zero marks the unset state: the first read stores the current time and returns it, so
        // later reads count from that first call.
        long milliseconds = prefs.getLong(LAST_SELF_CHECKUP, 0);
        if(milliseconds == 0) {
            milliseconds = new Date().getTime();
            setLastSelfCheckUp(milliseconds);
        }
        return milliseconds;
    }

    public void setLastSelfCheckUp(long milliseconds) {
        Editor editor = prefs.edit();
        editor.putLong(LAST_SELF_CHECKUP, milliseconds);
        log(LAST_SELF_CHECKUP,String.valueOf(milliseconds));
        editor.apply();
    }

    /**
     * Each setter call saves a fresh one-entry JSON object, so only the last program given to the
     * setter is remembered. Example: with {"Cotton":120} saved, asking for "Cotton" with 90
     * returns 120, while asking for "Wool" with 40 returns 40 and also removes the saved entry. An
     * empty or unparsable value returns the given duration.
     */
    public int getRunningProgramMaxDuration(final String programName, final int programDurationInMinutes) {
        int defaultRunningProgramEstimationDuration = programDurationInMinutes;
        String runningProgramsDurations = prefs.getString(RUNNING_PROGRAM_MAX_DURATION, "");
        if(!TextUtils.isEmpty(runningProgramsDurations)) {
            try {
                JSONObject estimations = new JSONObject(runningProgramsDurations);
                if(estimations.has(programName))
                    defaultRunningProgramEstimationDuration = estimations.getInt(programName);
                else
                    resetRunningProgramMaxDuration();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultRunningProgramEstimationDuration;
    }

    public void setRunningProgramMaxDuration(final String programName, final int durationInMinutes) {
        try {
            // A new object replaces any earlier one, so durations saved for other programs are
            // lost.
            JSONObject estimations = new JSONObject();
            estimations.put(programName, durationInMinutes);
            Editor editor = prefs.edit();
            editor.putString(RUNNING_PROGRAM_MAX_DURATION, estimations.toString());
            // Logged under the program name rather than the preference key.
            log(programName,String.valueOf(durationInMinutes));
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from getRunningProgramMaxDuration when the saved entry belongs to another program; it
     * logs nothing.
     */
    public void resetRunningProgramMaxDuration() {
        Editor editor = prefs.edit();
        editor.remove(RUNNING_PROGRAM_MAX_DURATION);
        editor.apply();
    }

    public int getChatbotLanguage() {
        // Returns -1 until a value is saved; the eco index, eco index program and checkup end time
        // getters below return -1, -1 and -2 in the same case.
        return prefs.getInt(CHATBOT_LANGUAGE, -1);
    }

    public void setChatbotLanguage(int index) {
        Editor editor = prefs.edit();
        editor.putInt(CHATBOT_LANGUAGE, index);
        log(CHATBOT_LANGUAGE,String.valueOf(index));
        editor.apply();
    }

    public long getCheckupEndTime() {
        return prefs.getLong(CHECKUP_END_TIME, -2);
    }
    public void setCheckupEndTime(long time) {
        Editor editor = prefs.edit();
        editor.putLong(CHECKUP_END_TIME, time);
        log(CHECKUP_END_TIME,String.valueOf(time));
        editor.apply();
    }
    public void saveStatistics(Statistics statistics, Context context) {
        // Written through putObject, so Statistics live in the default SharedPreferences, not in
        // the private file.
        putObject(context, STATISTICS, statistics);
    }
    public Statistics getStatistics(Context context) {
        // Returns null if nothing was saved or the stored JSON does not parse.
        return getObject(context, STATISTICS, Statistics.class);
    }
    public void updateStatistics(Context context, int[] filling_ratios) {
        // No Statistics is created here; without a saved one, the new ratios are not recorded in
        // statistics.
        Statistics statistics = getStatistics(context);
        if(statistics != null) {
            statistics.setFillingRatio(filling_ratios);
            saveStatistics(statistics, context);
        }
    }

    public boolean isChatbotEnabled() {
        return prefs.getBoolean(CHATBOT_ENABLED, true);
    }

    public void setChatbotEnabled(boolean b) {
        Editor editor = prefs.edit();
        editor.putBoolean(CHATBOT_ENABLED, b);
        log(CHATBOT_ENABLED,String.valueOf(b));
        editor.apply();
    }

    public int getEcoIndex(){
        return prefs.getInt(ECO_INDEX, -1);
    }

    public void setEcoIndex(int ecoIndex){
        Editor editor = prefs.edit();
        editor.putInt(ECO_INDEX, ecoIndex);
        log(ECO_INDEX,String.valueOf(ecoIndex));
        editor.apply();
    }

    public int getEcoIndexProgram(){
        return prefs.getInt(ECO_INDEX_PROGRAM, -1);
    }

    public void setEcoIndexProgram(int ecoIndexProgram){
        Editor editor = prefs.edit();
        editor.putInt(ECO_INDEX_PROGRAM, ecoIndexProgram);
        log(ECO_INDEX_PROGRAM,String.valueOf(ecoIndexProgram));
        editor.apply();
    }

    public String getLastRunProgramName(){
        // Returns the empty string when unset; setLastRunnedProgramPosition writes this same key.
        return prefs.getString(LAST_RUNNED_PROGRAM_NAME, "");
    }

    /**
     * Whatever string the parameter holds is stored under the key that getLastRunProgramName
     * reads.
     */
    public void setLastRunnedProgramPosition(String position){
        Editor editor = prefs.edit();
        editor.putString(LAST_RUNNED_PROGRAM_NAME, position);
        log(LAST_RUNNED_PROGRAM_NAME,position);
        editor.apply();
    }

    public <T extends Serializable> void putObject(Context context, String key, T object) {
        // Writes to the default SharedPreferences for the context, so a value saved here cannot be
        // read with getString and must be read back with getObject.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(object);
        editor.putString(key, json);
        editor.apply();
    }
    public void clearObject(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A null string removes the key, after which getObject returns null.
        editor.putString(key, null);
        editor.apply();
    }

    public <T extends Serializable> T getObject(Context context, String key, Class<T> clazz) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives null JSON, for which Gson returns null.
        String json = prefs.getString(key, null);
        T object = null;
        try {
            Gson gson = new Gson();
            // Malformed JSON throws JsonSyntaxException, which is ignored so the method returns
            // null; other exceptions from Gson still propagate.
            object = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
        }
        return object;
    }
    /**
     * Unlike putObject, the JSON array string lands in the private file through set(String,
     * String), which uses commit.
     */
    public <T> void setList(String key, List<T> value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        set(key, json);
    }
    public void set(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        // The generic setters use commit, which writes to disk before returning, and unlike the
        // typed setters they do not log.
        editor.commit();
    }

    public void set(String key, boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void set(String key, int value) {
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * The generic getters fall back to 0, false and the empty string; a key holding another type
     * throws ClassCastException.
     */
    public int getInt(String key) {
        return prefs.getInt(key,0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key,false);
    }

    public String getString(String key) {
        return prefs.getString(key,"");
    }
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    private void log(final String key, final String value) {
        // Typed setters log under the key constant; the duration setter logs the program name
        // instead.
        Log.d("Action", key + " changed: " + value);
    }
}
