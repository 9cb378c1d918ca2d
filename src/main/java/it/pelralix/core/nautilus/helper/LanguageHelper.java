/*
 * Maps the app's numeric language ids to ISO language codes and back, and chooses the language
 * used for chatbot strings. The static map is the one table for id conversion, and unknown input
 * falls back to English. The chatbot methods compare the device default locale's language with the
 * list from CandyStringUtility, store the matching index in Preferences, and read that index back
 * to load resources in a supported language when the device language is not one of them.
 */
package it.pelralix.core.nautilus.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nautilus.manager.Preferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageHelper {

    protected static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

    /**
     * Ids 10 and 11 have no entry, so intToLanguage maps them to English.
     */
    protected static final Map<Integer, String> mLanguagesMap = new HashMap<Integer, String>();

    static {
        mLanguagesMap.put(0, Locale.ITALIAN.getLanguage());
        mLanguagesMap.put(1, Locale.ENGLISH.getLanguage());
        mLanguagesMap.put(2, Locale.FRENCH.getLanguage());
        mLanguagesMap.put(3, new Locale("nl","").getLanguage());
        mLanguagesMap.put(4, new Locale("pt","").getLanguage());
        mLanguagesMap.put(5, new Locale("es","").getLanguage());
        mLanguagesMap.put(6, Locale.GERMAN.getLanguage());
        mLanguagesMap.put(7, new Locale("ru","").getLanguage());
        mLanguagesMap.put(8, new Locale("bg","").getLanguage());
        mLanguagesMap.put(9, new Locale("pl","").getLanguage());
        mLanguagesMap.put(12, new Locale("el","").getLanguage()); //Greek
    }

    //---FUNCTIONS------------------------------------------------------------------------------------------------------
    public static int languageToInt(String language) {
        // Starts at 1, the English id, which is also the result for null or empty input. A match
        // breaks out at once, while the English key is only kept as a fallback. For example, "fr"
        // gives 2, "FR" also gives 2 because Locale lowercases it, and "ja" gives 1.
        int result = 1;
        if (!TextUtils.isEmpty(language)) {
            for (Integer number : mLanguagesMap.keySet()) {
                if (mLanguagesMap.get(number).equals(new Locale(language).getLanguage())) {
                    result = number;
                    break;
                } else if (mLanguagesMap.get(number).equals(new Locale(DEFAULT_LANGUAGE).getLanguage())) {
                    result = number;
                }
            }
        }
        return result;
    }

    public static String intToLanguage(int languageId) {
        // An unmapped id gives a null lookup, which isEmpty treats as empty, so 10 returns "en".
        return TextUtils.isEmpty(mLanguagesMap.get(languageId)) ? DEFAULT_LANGUAGE : mLanguagesMap.get(languageId);
    }

    public static boolean isLanguageCompatibleWithChatbot(Context iContext) {
        boolean result = false;
        // Only the device default locale is checked here, not the stored chatbot preference.
        String currentDeviceLanguage = Locale.getDefault().getLanguage();
        String[] chatBotLanguages = CandyStringUtility.getChatBotLanguagesValues();
        for (int i = 0; i < chatBotLanguages.length; i++) {
            if (chatBotLanguages[i].equals(currentDeviceLanguage)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String localizeChatbotString(int iResId, Context iContext) {
        // When the device language is unsupported, the string is read through a context built from
        // a copy of the configuration with its locale set to the stored chatbot language. This
        // leaves the configuration of iContext unchanged.
        String result = iContext.getString(iResId);
        if (!isLanguageCompatibleWithChatbot(iContext)) {
            String localizationLanguage = getChatbotLanguageTag(iContext);
            Configuration englishConfig = new Configuration(iContext.getResources().getConfiguration());
            englishConfig.setLocale(new Locale(localizationLanguage));
            result = iContext.createConfigurationContext(englishConfig).getResources().getString(iResId);
        }
        return result;
    }

    public static void updatePreferences(Context iContext) {
        String deviceLanguage = Locale.getDefault().getLanguage();
        String[] chatBotLanguages = CandyStringUtility.getChatBotLanguagesValues();
        // There is no break, so if the language appears twice the last index wins. If it is
        // absent, the stored preference stays as it was.
        for (int i=0; i<chatBotLanguages.length; i++) {
            if (chatBotLanguages[i].equals(deviceLanguage)) {
                Preferences.getInstance(iContext).setChatbotLanguage(i);
            }
        }
    }

    public static String getChatbotLanguageTag(Context iContext) {
        String[] chatBotLanguages = CandyStringUtility.getChatBotLanguagesValues();
        int chatbotLanguageTagPosition = Preferences.getInstance(iContext).getChatbotLanguage();
        // The stored index is checked against the current list, and a negative or too-large value
        // gives English.
        String result = chatbotLanguageTagPosition >= 0 && chatbotLanguageTagPosition < chatBotLanguages.length ? chatBotLanguages[chatbotLanguageTagPosition] : Locale.ENGLISH.getLanguage();
        return result;
    }

}
