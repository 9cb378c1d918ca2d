/*
 * Holds one vocabulary row: the first cell is the key, and the remaining non-blank cells, trimmed,
 * are its synonyms.
 */
package it.pelralix.core.voicecontrol.models;

import it.pelralix.core.voicecontrol.classes.CSVUtils;

import java.util.List;

public class LanguageEntry {

    public String key;
    public List<String> synonims;

    public static LanguageEntry initWith(String[] params) {
        LanguageEntry entry = new LanguageEntry();
        entry.key = params[0];
        entry.synonims = CSVUtils.arrayToList(params, 1);
        return entry;
    }
    public String toString() {
        String s = "k=" + key;
        s+= " syn=" + CSVUtils.listToString(synonims);
        return "LanguageEntry " + s;
    }


    /**
     * Compares only against the synonyms, not the key, ignoring case and surrounding spaces:
     * synonyms ["Rosso"] match " rosso".
     */
    public boolean matchWith(String val) {
        for (String s: synonims) {
            if (s.trim().equalsIgnoreCase(val.trim()))
                return true;
        }
        return false;
    }

}
