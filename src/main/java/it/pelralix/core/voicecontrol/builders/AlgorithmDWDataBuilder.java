/*
 * Loads the dish-washer ("-dw") CSV tables under alg/ into lookup maps. Entry tables map each
 * MultiClusterableEntry's key to its entry, and priority tables map a lowercased name to an
 * integer. Each public loader only fixes a file path and passes it to initDataAlg or initPriority,
 * and both of those read their rows through CSVUtils.readLines. The loaders share only the static
 * header flag and keep no other state between calls, so they can be called in any order.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;

import java.util.HashMap;
import java.util.List;

public class AlgorithmDWDataBuilder {

    /**
     * This flag is not final and is read only by initDataAlg. When it is true, the first row of
     * every entry table is skipped, while priority tables always use every row.
     */
    private static boolean DATA_HAS_HEADER = true;
    private static final String TAG = "AlgDWDataBuilder";

    /*
     * Building material Data structure
     */
    public HashMap<String, MultiClusterableEntry> initAlgMaterial(Context context) {
        return initDataAlg("alg/material.csv", context, "-dw");
    }

    public HashMap<String, Integer> initAlgMaterialPriotity(Context context) {
        return initPriority("alg/material_priorities.csv", context, "-dw");
    }

    /*
     * Building charge lvl Data structure
     */
    public HashMap<String, MultiClusterableEntry> initAlgCharge(Context context) {
        return initDataAlg("alg/charge.csv", context, "-dw");
    }

    public HashMap<String, Integer> initAlgChargePriority(Context context) {
        return initPriority("alg/charge_priorities.csv", context, "-dw");
    }

    /*
     * Building Dirty Data structure
     */
    public HashMap<String, MultiClusterableEntry> initAlgDirt(Context context) {
        return initDataAlg("alg/dirt.csv", context, "-dw");
    }

    public HashMap<String, Integer> initAlgDirtPriority(Context context) {
        return initPriority("alg/dirt_priorities.csv", context, "-dw");
    }

    /*
     * General build Function
     */
    public HashMap<String, MultiClusterableEntry> initDataAlg(String fileName, Context context, String extension) {
        HashMap<String, MultiClusterableEntry> data = new HashMap<String, MultiClusterableEntry>();

        List<String[]> csvLinesSplitted = CSVUtils.readLines(fileName, context, extension);

        // The flag goes from 0 to 1 on the first row, so only the row at index 0 is treated as a
        // header.
        int headerFlag = 0;
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {

            String[] csvLine = csvLinesSplitted.get(i);

            if (DATA_HAS_HEADER && headerFlag == 0) {
                ++headerFlag;
                continue;
            }

            // Every row is tagged FABRIC_TYPE whatever the file, so material, charge and dirt
            // entries all share that type.
            MultiClusterableEntry d = MultiClusterableEntry.initWith(csvLine, MultiClusterableEntry.FABRIC_TYPE);
            // If two rows give the same key, the later row replaces the earlier one in the map.
            data.put(d.key, d);
            Log.d(TAG, d.toString());
        }

        return data;
    }


    /*
     * General build Function for Priority
     */
    protected HashMap<String, Integer> initPriority(String fileName, Context context, String extension) {

        HashMap<String, Integer> data = new HashMap<String, Integer>();

        List<String[]> csvLinesSplitted = CSVUtils.readLines(fileName, context, extension);

        // No header is skipped here, so every row, the first one included, needs a number in
        // column 1.
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            String[] csvLine = csvLinesSplitted.get(i);
            String k = csvLine[0].toLowerCase();
            Integer p = 0;

            // A null second column gives priority 0. Otherwise the text is trimmed before parsing,
            // so the row ["Cotton", " 3 "] stores "cotton" -> 3, while text that is not a number
            // throws NumberFormatException.
            if (csvLine[1] != null) {
                p = Integer.parseInt(csvLine[1].trim());
                data.put(k, p);
            } else {
                data.put(k, 0);
            }
            Log.d(TAG, "Priority  " + "k=" + k + " priority=" + p);
        }

        return data;
    }


}
