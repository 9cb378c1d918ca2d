/*
 * Loads the dish-washer ("-dw") word tables of one language, for material, charge and dirt, each
 * keyed by its LanguageEntry's key. Each public loader puts the language code in front of the file
 * name, so "it" gives "it/material.csv", and passes that path to initLanguage with the "-dw"
 * extension.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.LanguageEntry;

import java.util.HashMap;
import java.util.List;

public class LanguageDWDataBuilder {

    private static boolean DATA_HAS_HEADER = true;
    private static final String TAG = "AlgDataBuilder";

    protected HashMap<String, LanguageEntry> initLanguage(String filePath, Context context, String extension) {
        HashMap<String, LanguageEntry> data = new HashMap<String, LanguageEntry>();

        List<String[]> csvLinesSplitted = CSVUtils.readLines(filePath, context, extension);
        // The flag rises to 1 after the first row, so only the row at index 0 is skipped as a
        // header.
        int headerFlag = 0;
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            String[] csvLine = csvLinesSplitted.get(i);

            if (DATA_HAS_HEADER && headerFlag == 0) {
                ++headerFlag;
                continue;
            }

            LanguageEntry l = LanguageEntry.initWith(csvLine);
            // If two rows give the same key, the later row's entry replaces the earlier one.
            data.put(l.key, l);

            Log.d(TAG, l.toString());
        }

        return data;
    }


    public HashMap<String, LanguageEntry> initLanguageMaterial(String langCode, Context context) {
        return initLanguage(langCode + "/material.csv", context, "-dw");
    }

    public HashMap<String, LanguageEntry> initLanguageCharge(String langCode, Context context) {
        return initLanguage(langCode + "/charge.csv", context, "-dw");
    }

    public HashMap<String, LanguageEntry> initLanguageDirt(String langCode, Context context) {
        return initLanguage(langCode + "/dirt.csv", context, "-dw");
    }

}
