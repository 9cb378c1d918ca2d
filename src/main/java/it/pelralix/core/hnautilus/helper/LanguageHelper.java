/*
 * Static initializer that fills the inherited mLanguagesMap with this variant's numeric index to
 * ISO 639 language code mapping, run once when the class is first loaded.
 */
package it.pelralix.core.hnautilus.helper;

import java.util.Locale;

public class LanguageHelper extends it.pelralix.core.nautilus.helper.LanguageHelper {

    static {
        mLanguagesMap.put(0, Locale.ITALIAN.getLanguage());
        mLanguagesMap.put(1, Locale.ENGLISH.getLanguage());
        mLanguagesMap.put(2, Locale.FRENCH.getLanguage());
        // Locales built from a bare code still yield that code from getLanguage, for example "nl".
        mLanguagesMap.put(3, new Locale("nl", "").getLanguage());
        mLanguagesMap.put(4, new Locale("pt", "").getLanguage());
        mLanguagesMap.put(5, new Locale("es", "").getLanguage());
        mLanguagesMap.put(6, Locale.GERMAN.getLanguage());
        mLanguagesMap.put(7, new Locale("ru", "").getLanguage());
        mLanguagesMap.put(8, new Locale("bg", "").getLanguage());
        mLanguagesMap.put(9, new Locale("pl", "").getLanguage());
        // Indices 10 and 11 are not set here, so only the parent's entries, if any, cover them.
        mLanguagesMap.put(12, new Locale("el", "").getLanguage());
    }
}
