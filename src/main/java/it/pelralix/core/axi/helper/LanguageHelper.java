/*
 * Maps integer language codes to ISO language codes and picks the chatbot language. The static
 * block fills the inherited map, and languageToInt and intToLanguage convert through it, falling
 * back to the inherited default language or English. The chatbot helpers compare the device
 * language with the list from getChatBotLanguagesValues. updatePreferences stores the index of a
 * match in Preferences, and getChatbotLanguageTag reads that index back as a tag.
 * localizeChatbotString uses that tag to load a resource in the chatbot language when the device
 * language is not supported.
 */
package it.pelralix.core.axi.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.Iterator;
import java.util.Locale;

public class LanguageHelper extends it.pelralix.core.axibianca.helper.LanguageHelper {

    /**
     * Integer codes are the map keys; ZH and AR are declared here, but the static block adds no
     * entry for them.
     */
    protected static final int IT = 0;
    protected static final int EN = 1;
    protected static final int FR = 2;
    protected static final int NL = 3;
    protected static final int PT = 4;
    protected static final int ES = 5;
    protected static final int DE = 6;
    protected static final int BG = 7;
    protected static final int CS = 8;
    protected static final int SK = 9;
    protected static final int HR = 10;
    protected static final int EL = 11;
    protected static final int PL = 12;
    protected static final int SR = 13;
    protected static final int SL = 14;
    protected static final int RO = 15;
    protected static final int RU = 16;
    protected static final int UK = 17;
    protected static final int HU = 18;
    protected static final int DA = 19;
    protected static final int FI = 20;
    protected static final int NO = 21;
    protected static final int SV = 22;
    protected static final int TR = 23;
    protected static final int ZH = 24;
    protected static final int AR = 25;

    static {
        // Runs after the superclass's static setup and adds or replaces entries in the inherited
        // map; Locale.getLanguage gives the lowercase code, for example "nl".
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
        mLanguagesMap.put(CS, new Locale("cs", "").getLanguage());
        mLanguagesMap.put(HR, new Locale("hr", "").getLanguage());
        mLanguagesMap.put(EL, new Locale("el", "").getLanguage());
        mLanguagesMap.put(SR, new Locale("sr", "").getLanguage());
        mLanguagesMap.put(SL, new Locale("sl", "").getLanguage());
        mLanguagesMap.put(SK, new Locale("sk", "").getLanguage());
        mLanguagesMap.put(RO, new Locale("ro", "").getLanguage());
        mLanguagesMap.put(UK, new Locale("uk", "").getLanguage());
        mLanguagesMap.put(HU, new Locale("hu", "").getLanguage());
        mLanguagesMap.put(DA, new Locale("da", "").getLanguage());
        mLanguagesMap.put(FI, new Locale("fi", "").getLanguage());
        mLanguagesMap.put(NO, new Locale("no", "").getLanguage());
        mLanguagesMap.put(SV, new Locale("sv", "").getLanguage());
        mLanguagesMap.put(TR, new Locale("tr", "").getLanguage());
    }

    /**
     * Returns the code whose mapped language equals the given one, else the code mapped to
     * DEFAULT_LANGUAGE, else EN; null or empty input returns EN at once. Example: "FR" is lowered
     * by Locale to "fr", matches the FR entry and returns 2.
     */
    public static int languageToInt(String language) {

        int ret = EN;

        if (TextUtils.isEmpty(language)) {
            return ret;
        }

        Iterator<Integer> iterator = mLanguagesMap.keySet().iterator();

        while (iterator.hasNext()) {
            int key = iterator.next();
            String val = mLanguagesMap.get(key);

            if (val.equals(new Locale(language).getLanguage())) {
                ret = key;
                break;
            }

            // Not an exact match: remember the default language's code as a fallback but keep
            // scanning, since a later entry may still match exactly.
            if (val.equals(new Locale(DEFAULT_LANGUAGE).getLanguage())) {
                ret = key;
            }
        }

        return ret;
    }

    /**
     * Codes with no entry or an empty value fall back to DEFAULT_LANGUAGE.
     */
    public static String intToLanguage(int language) {
        return TextUtils.isEmpty(mLanguagesMap.get(language)) ? DEFAULT_LANGUAGE : mLanguagesMap.get(language);
    }

    /**
     * True only when the default-locale language appears exactly, case-sensitive, in the chatbot
     * language list.
     */
    public static boolean isLanguageCompatibleWithChatbot(Context context) {

        boolean isCompatible = false;

        String deviceLanguage = Locale.getDefault().getLanguage();

        String[] CHATBOT_LANGUAGES_VALUES = CandyStringUtility.getChatBotLanguagesValues();

        for(int i = 0; i < CHATBOT_LANGUAGES_VALUES.length; i++)
        {
            if(CHATBOT_LANGUAGES_VALUES[i].equals(deviceLanguage))
            {
                isCompatible = true;
                break;
            }
        }

        return isCompatible;
    }

    /**
     * Loads the resource in the current locale. When the device language is not a chatbot
     * language, it loads it again through a context set to the stored chatbot language, so the
     * string follows the chatbot language rather than the device.
     */
    public static String localizeChatbotString(int id, Context context)
    {
        String chatbotString = "";

        chatbotString = context.getString(id);

        // Calls the superclass's static check by its qualified name, not this class's method of
        // the same name; static methods are hidden, not overridden, so the qualifier decides which
        // one runs.
        if(!it.pelralix.core.axibianca.helper.LanguageHelper.isLanguageCompatibleWithChatbot(context)) {

            String chatbotLanguage = getChatbotLanguageTag(context);
            // Works on a copy so the caller's configuration is not changed;
            // createConfigurationContext returns a new context instead of altering this one.
            Configuration newConfig = new Configuration(context.getResources().getConfiguration());
            newConfig.setLocale(new Locale(chatbotLanguage));
            Context localizedContext = context.createConfigurationContext(newConfig);

            chatbotString = localizedContext.getResources().getString(id);
        }

        return chatbotString;
    }

    /**
     * Stores the index of the device language in the chatbot list, not the tag. With no match the
     * preference is left as it was. With duplicates the last match wins, because the loop does not
     * break.
     */
    public static void updatePreferences(Context context)
    {
        //Selleziono la lingua di default del telefono per il chatbot
        String deviceLanguage = Locale.getDefault().getLanguage();

        String[] CHATBOT_LANGUAGES_VALUES = CandyStringUtility.getChatBotLanguagesValues();

        for(int i = 0; i < CHATBOT_LANGUAGES_VALUES.length; i++)
        {
            if(CHATBOT_LANGUAGES_VALUES[i].equals(deviceLanguage))
            {
                Preferences.getInstance(context).setChatbotLanguage(i);
            }
        }
    }

    /**
     * Turns the stored index back into a tag, so the list order must stay the same as when
     * updatePreferences saved it; any index outside the list, such as -1 or one past the end,
     * gives "en".
     */
    public static String getChatbotLanguageTag(Context context)
    {
        String tag = "";

        String[] CHATBOT_LANGUAGES_VALUES = CandyStringUtility.getChatBotLanguagesValues();

        int language = Preferences.getInstance(context).getChatbotLanguage();

        if(language >= 0 && language < CHATBOT_LANGUAGES_VALUES.length)
        {
            tag = CHATBOT_LANGUAGES_VALUES[language];
        }
        else
        {
            tag = Locale.ENGLISH.getLanguage();
        }

        return tag;
    }
}
