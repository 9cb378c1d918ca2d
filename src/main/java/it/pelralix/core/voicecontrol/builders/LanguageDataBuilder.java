/*
 * Loads one language's word tables that have no extension (soil, colors, fabric, clothes, dry,
 * time) into maps keyed by each LanguageEntry's key. Each public loader builds the path langCode +
 * "/name.csv" and passes it to initLanguage, which skips the header row. initLanguageFabricClothes
 * loads the fabric and clothes tables and joins them into one map.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.LanguageEntry;

import java.util.HashMap;
import java.util.List;

public class LanguageDataBuilder {

    private static boolean DATA_HAS_HEADER = true;
    private static final String TAG = "AlgDataBuilder";

    /**
     * The result is a new map, so the two loaded maps stay as they were. Because clothes are added
     * after fabric, the clothes entry wins for any key the two tables share.
     */
    public HashMap<String, LanguageEntry> initLanguageFabricClothes(String langCode, Context context) {
        HashMap<String, LanguageEntry> f = initLanguageFabric(langCode, context);
        HashMap<String, LanguageEntry> c = initLanguageClothes(langCode, context);
        HashMap<String, LanguageEntry> ret = new HashMap<String, LanguageEntry>();
        ret.putAll(f);
        ret.putAll(c);
        return ret;
    }


    public HashMap<String, LanguageEntry> initLanguageSoil(String langCode, Context context) {
        return initLanguage(langCode + "/soil.csv", context, "");
    }

    public HashMap<String, LanguageEntry> initLanguageColors(String langCode, Context context) {
        return initLanguage(langCode + "/colors.csv", context, "");
    }

    public HashMap<String, LanguageEntry> initLanguageFabric(String langCode, Context context) {
        return initLanguage(langCode + "/fabric.csv", context, "");
    }

    public HashMap<String, LanguageEntry> initLanguageClothes(String langCode, Context context) {
        return initLanguage(langCode + "/clothes.csv", context, "");
    }

    public HashMap<String, LanguageEntry> initLanguageDry(String langCode, Context context) {
        // The file name is read here with the empty extension, and LanguageTDDataBuilder reads the
        // same name with "-td".
        return initLanguage(langCode + "/dry.csv", context, "");
    }

    /**
     * This is protected so that subclasses can use the same loop with another extension, as
     * LanguageTDDataBuilder does with "-td".
     */
    protected HashMap<String, LanguageEntry> initLanguage(String filePath, Context context, String extension) {
        HashMap<String, LanguageEntry> data = new HashMap<String, LanguageEntry>();

        List<String[]> csvLinesSplitted = CSVUtils.readLines(filePath, context, extension);
        int headerFlag = 0;
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            String[] csvLine = csvLinesSplitted.get(i);

            // Only the row at index 0 is skipped, because the flag is 1 from then on.
            if (DATA_HAS_HEADER && headerFlag == 0) {
                ++headerFlag;
                continue;
            }

            LanguageEntry l = LanguageEntry.initWith(csvLine);
            // A key that appears again later in the file replaces the earlier entry.
            data.put(l.key, l);

            Log.d(TAG, l.toString());
        }

        return data;
    }


    public HashMap<String, LanguageEntry> initLanguageTime(String langCode, Context context) {
        return initLanguage(langCode + "/time.csv", context, "");
    }


}
