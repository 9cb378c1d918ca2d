/*
 * Adds a loader for the "-td" version of a language's dry.csv, passing it to the inherited
 * initLanguage, which skips the header row. All other LanguageDataBuilder loaders are inherited
 * unchanged.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;

import it.pelralix.core.voicecontrol.models.LanguageEntry;

import java.util.HashMap;

public class LanguageTDDataBuilder extends LanguageDataBuilder {

    /**
     * The inherited initLanguage does not read this field, because it uses the parent's own
     * private flag.
     */
    private static boolean DATA_HAS_HEADER = true;
    private static final String TAG = "LanguageTDDataBuilder";

    public HashMap<String, LanguageEntry> initLanguageDryLevel(String langCode, Context context) {
        return initLanguage(langCode + "/dry.csv", context, "-td");
    }

}
