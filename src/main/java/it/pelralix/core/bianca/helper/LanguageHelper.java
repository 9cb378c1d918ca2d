/*
 * Translates between integer language codes and language tags, and decides whether the device
 * language is one the chatbot supports, using the list from CandyStringUtility. When it is not,
 * chatbot strings are loaded through a context reconfigured to the language stored in Preferences;
 * updatePreferences stores the index of the device language in that same list.
 */
package it.pelralix.core.bianca.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helper for managing language translation.
 */
public class LanguageHelper {

    private static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

    /**
     * Integer code to language tag; codes 10 and 11 have no entry.
     */
    private static final Map<Integer, String> mLanguagesMap = new HashMap<>();

    static {
        mLanguagesMap.put(0, Locale.ITALIAN.getLanguage());
        mLanguagesMap.put(1, Locale.ENGLISH.getLanguage());
        mLanguagesMap.put(2, Locale.FRENCH.getLanguage());
        mLanguagesMap.put(3, new Locale("nl", "").getLanguage());
        mLanguagesMap.put(4, new Locale("pt", "").getLanguage());
        mLanguagesMap.put(5, new Locale("es", "").getLanguage());
        mLanguagesMap.put(6, Locale.GERMAN.getLanguage());
        mLanguagesMap.put(7, new Locale("ru", "").getLanguage());
        mLanguagesMap.put(8, new Locale("bg", "").getLanguage());
        mLanguagesMap.put(9, new Locale("pl", "").getLanguage());
        mLanguagesMap.put(12, new Locale("el", "").getLanguage());
    }

    /**
     * Normalises the input through Locale, so "DE" gives 6; a null, empty or unknown tag gives 1,
     * the English code, because the English key is also kept as a fallback during the loop.
     */
    public static int languageToInt(String language) {
        int languageInt = 1;
        if (!TextUtils.isEmpty(language)) {
            for (Integer languageCode : mLanguagesMap.keySet()) {
                if (mLanguagesMap.get(languageCode).equals(new Locale(language).getLanguage())) {
                    languageInt = languageCode;
                    break;
                } else if (mLanguagesMap.get(languageCode).equals(new Locale(DEFAULT_LANGUAGE).getLanguage())) {
                    languageInt = languageCode;
                }
            }
        }
        return languageInt;
    }

    public static String intToLanguage(int language) {
        // Unknown codes, such as 10, give English.
        return TextUtils.isEmpty(mLanguagesMap.get(language)) ? DEFAULT_LANGUAGE : mLanguagesMap.get(language);
    }

    public static boolean isLanguageCompatibleWithChatbot(Context context) {
        // Exact match of the device language against the chatbot language list.
        String locale = Locale.getDefault().getLanguage();
        String[] strings = CandyStringUtility.getChatBotLanguagesValues();

        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(locale)) {
                return true;
            }
        }

        return false;
    }

    public static String localizeChatbotString(int resId, Context context) {
        String string = context.getString(resId);

        // If not compatible with the chatbot we force the preferred chatbot language
        if (!isLanguageCompatibleWithChatbot(context)) {
            String preferredChatbotLanguage = getChatbotLanguageTag(context);

            // Copies the current configuration so only the locale differs, and resolves the string
            // from a context built on it, leaving the app's own context untouched.
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(new Locale(preferredChatbotLanguage));

            Context localizedContext = context.createConfigurationContext(conf);
            string = localizedContext.getResources().getString(resId);
        }
        return string;
    }

    public static void updatePreferences(Context context) {
        String locale = Locale.getDefault().getLanguage();
        String[] strings = CandyStringUtility.getChatBotLanguagesValues();

        // No match leaves the stored preference unchanged; if the list repeats a tag, the last
        // index wins.
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(locale)) {
                Preferences.getInstance(context).setChatbotLanguage(i);
            }
        }
    }

    public static String getChatbotLanguageTag(Context context) {
        String[] langs = CandyStringUtility.getChatBotLanguagesValues();
        int chatbotLanguage = Preferences.getInstance(context).getChatbotLanguage();

        // A stored index outside the list, such as -1, falls back to English.
        return (chatbotLanguage >= 0 && chatbotLanguage < langs.length) ? langs[chatbotLanguage] : Locale.ENGLISH.getLanguage();
    }

}
