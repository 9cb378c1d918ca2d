/*
 * Wraps one private SharedPreferences file behind static typed getters and setters plus shared key
 * constants. Every write uses commit, which writes synchronously, so the next read sees the value.
 * getString returns null for a missing key, and isUpdatedVersion treats that null as a first run.
 */
package it.pelralix.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import it.pelralix.core.CandyApplication;

public class CandyPreferencesManager {

    public static final String APP_VERSION = "preference.app.version";

    public static final String ONESIGNAL_KEY = "one.signal";
    public static final String ONESIGNAL_PLAYERID = "one.signal.playerid";

    public static final String TABS_DISCLAIMER = "dw.tabs.disclaimer";

    public static final String NFC_STATS_JOB = "nfc.stats.job";

    /**
     * The preferences are looked up again on every call through CandyApplication.getAppContext.
     * That context must therefore be available before any method here runs.
     */
    private static SharedPreferences sharedPref(){
        return CandyApplication.getAppContext().getSharedPreferences("pelralix.prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value){
        SharedPreferences.Editor editor =  sharedPref().edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getString(String key)
    {
        return sharedPref().getString(key,null);
    }

    public static float getFloat(String key, float defVal){
        return sharedPref().getFloat(key, defVal);
    }
    public static void putFloat(String key, float value){
        SharedPreferences.Editor editor =  sharedPref().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defVal){
        return sharedPref().getInt(key, defVal);
    }
    public static void putInt(String key, int value){
        SharedPreferences.Editor editor =  sharedPref().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void remove(String key){
        SharedPreferences.Editor editor =  sharedPref().edit();
        editor.remove(key);
        editor.commit();
    }

}
