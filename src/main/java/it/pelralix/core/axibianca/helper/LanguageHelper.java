/*
 * Converts between integer language codes and ISO language strings, and chooses the language used
 * for chatbot strings. languageToInt and intToLanguage read a static map filled when the class
 * loads, which holds only some of the declared constants. The chatbot methods compare the device's
 * default language with the list from CandyStringUtility. updatePreferences stores the matching
 * list index in Preferences, and getChatbotLanguageTag reads that index back when
 * localizeChatbotString needs a fallback language.
 */
package it.pelralix.core.axibianca.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageHelper {

    protected static final String DEFAULT_LANGUAGE = Locale.ENGLISH.getLanguage();

    protected final static int IT = 0;
    protected final static int EN = 1;
    protected final static int FR = 2;
    protected final static int NL = 3;
    protected final static int PT = 4;
    protected final static int ES = 5;
    protected final static int DE = 6;
    protected final static int RU = 7;
    protected final static int BG = 8;
    protected final static int PL = 9;
    protected final static int CS = 10;
    protected final static int HR = 11;
    protected final static int EL = 12;
    protected final static int SR = 13;
    protected final static int SL = 14;
    protected final static int SK = 15;
    protected final static int RO = 16;
    protected final static int UK = 17;
    protected final static int HU = 18;
    protected final static int DA = 19;
    protected final static int FI = 20;
    protected final static int NO = 21;
    protected final static int SV = 22;

    /**
     * Only 11 of the 23 codes are entered here, so codes such as CS or SV have no string and fall
     * back to DEFAULT_LANGUAGE in intToLanguage.
     */
    protected final static Map<Integer, String> mLanguagesMap = new HashMap<>();

    static {
        mLanguagesMap.put(IT, Locale.ITALIAN.getLanguage());
        mLanguagesMap.put(EN, Locale.ENGLISH.getLanguage());
        mLanguagesMap.put(FR, Locale.FRENCH.getLanguage());
        mLanguagesMap.put(NL, new Locale("nl", "").getLanguage());
        mLanguagesMap.put(PT, new Locale("pt", "").getLanguage());
        mLanguagesMap.put(ES, new Locale("es", "").getLanguage());
        mLanguagesMap.put(DE, Locale.GERMAN.getLanguage());
        mLanguagesMap.put(RU, new Locale("ru", "").getLanguage());
        mLanguagesMap.put(BG, new Locale("bg", "").getLanguage());
        mLanguagesMap.put(PL, new Locale("pl", "").getLanguage());
        mLanguagesMap.put(EL, new Locale("el", "").getLanguage());
    }

    /**
     * Returns the code whose mapped string equals the normalised input, e.g. "de" gives 6. Any
     * unmatched language, such as "ja", gives EN, and so does null or empty input.
     */
    public static int languageToInt(String language) {
        if (!TextUtils.isEmpty(language)) {
            int key = EN;

            for (int k : mLanguagesMap.keySet()) {
                // Passing the input through Locale normalises it, so "IT" still matches "it".
                if (mLanguagesMap.get(k).equals(new Locale(language).getLanguage())) {
                    key = k;
                    break;
                }
                // This branch only ever selects the English entry, so the fallback stays EN
                // however the HashMap orders its keys.
                if (mLanguagesMap.get(k).equals(new Locale(DEFAULT_LANGUAGE).getLanguage())) {
                    key = k;
                }
            }

            return key;
        } else {
            return EN;
        }
    }

    public static String intToLanguage(int lang) {
        // A code with no entry, e.g. 10, returns "en".
        return TextUtils.isEmpty(mLanguagesMap.get(lang)) ? DEFAULT_LANGUAGE : mLanguagesMap.get(lang);
    }

    public static boolean isLanguageCompatibleWithChatbot(Context context) {
        String chatBotLocale = java.util.Locale.getDefault().getLanguage();

        String chatBotValues[] = CandyStringUtility.getChatBotLanguagesValues();

        for (int i = 0; i < chatBotValues.length; i++) {
            // Exact match against the default locale's language only; region variants are not
            // considered.
            if (chatBotValues[i].equals(chatBotLocale))
                return true;
        }

        return false;
    }

    public static String localizeChatbotString(int id, Context context) {
        String result = context.getString(id);


        boolean isChatBotCompatibleLanguage = isLanguageCompatibleWithChatbot(context);

        // Unsupported device languages load the string from a context built on a copy of the
        // current configuration, so the app's own configuration keeps its locale.
        if (!isChatBotCompatibleLanguage) {
            String chatBoLanguageTag = getChatbotLanguageTag(context);

            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(new Locale(chatBoLanguageTag));
            result = (context.createConfigurationContext(conf)).getResources().getString(id);
        }

        return result;
    }

    public static void updatePreferences(Context context) {
        String chatBotLocale = java.util.Locale.getDefault().getLanguage();

        String chatBotValues[] = CandyStringUtility.getChatBotLanguagesValues();

        // If the device language is absent the stored index is left unchanged; if it appears
        // twice, the later index wins.
        for (int i = 0; i < chatBotValues.length; i++) {
            if (chatBotValues[i].equals(chatBotLocale)) {
                Preferences.getInstance(context).setChatbotLanguage(i);
            }
        }
    }

    public static String getChatbotLanguageTag(Context context) {
        String[] chatBotLanguagesValues = CandyStringUtility.getChatBotLanguagesValues();
        int lang = Preferences.getInstance(context).getChatbotLanguage();

        // A stored index outside the list, including a negative one, falls back to English.
        if (lang >= 0 && lang < chatBotLanguagesValues.length) {
            return chatBotLanguagesValues[lang];
        } else {
            return Locale.ENGLISH.getLanguage();
        }
    }
}
