/*
 * Loads the CSV tables under alg/ that have no extension into lookup maps. Entry tables (colors,
 * soil, dry, fabrics, clothes, time) map each MultiClusterableEntry's key to its entry, and
 * priority tables map a lowercased name to an integer. Most loaders fix a path and pass it to
 * initDataAlg or initPriority. initAlgClothes repeats the entry loop but tags its rows
 * CLOTHES_TYPE, and initClothesFabricAlg joins the fabric and clothes maps into one. The loaders
 * keep no state between calls, so their order does not matter.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;

import java.util.HashMap;
import java.util.List;

public class AlgorithmDataBuilder {

    /**
     * When this flag is true, initDataAlg and initAlgClothes skip the first row of their file.
     * initPriority does not read it.
     */
    private static boolean DATA_HAS_HEADER = true;
    private static final String TAG = "AlgDataBuilder";

    /*
     * Building Colors Data structure
     */
    public HashMap<String, MultiClusterableEntry> initColorAlg(Context context) {
        return initDataAlg("alg/colors.csv", context, "");
    }

    public HashMap<String, Integer> initColorPriority(Context context) {
        return initPriority("alg/colors_priority.csv", context, "");
    }

    /*
     * Building Soil Data structure
     */
    public HashMap<String, MultiClusterableEntry> initSoilAlg(Context context) {
        return initDataAlg("alg/soil.csv", context, "");
    }

    public HashMap<String, Integer> initSoilPriority(Context context) {
        return initPriority("alg/soil_priority.csv", context, "");
    }

    /*
     * Building Dry Data structure
     */
    public HashMap<String, MultiClusterableEntry> initDryAlg(Context context) {
        return initDataAlg("alg/dry.csv", context, "");
    }

    public HashMap<String, Integer> initDryPriority(Context context) {
        return initPriority("alg/dry_priority.csv", context, "");
    }

    /*
     * Building Clothes Data structure
     */
    public HashMap<String, MultiClusterableEntry> initClothesFabricAlg(Context context) {
        // Fabrics are loaded first and clothes second, so when both files hold the same key, the
        // clothes entry is the one kept.
        HashMap<String, MultiClusterableEntry> f = initAlgFabric(context);
        HashMap<String, MultiClusterableEntry> c = initAlgClothes(context);
        // A fresh map receives both tables, so the two maps just loaded are left as they were.
        HashMap<String, MultiClusterableEntry> ret = new HashMap<String, MultiClusterableEntry>();
        ret.putAll(f);
        ret.putAll(c);

        return ret;
    }

    /*
     * Building fabric Data structure
     */
    public HashMap<String, MultiClusterableEntry> initAlgFabric(Context context) {
        return initDataAlg("alg/fabrics.csv", context, "");
    }

    /*
     * Building clothes Data structure
     */
    public HashMap<String, MultiClusterableEntry> initAlgClothes(Context context) {
        HashMap<String, MultiClusterableEntry> data = new HashMap<String, MultiClusterableEntry>();

        // Unlike initDataAlg, this takes no path parameter, so the clothes file and its empty
        // extension are fixed here.
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/clothes.csv", context, "");

        int headerFlag = 0;
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {

            String[] csvLine = csvLinesSplitted.get(i);

            if (DATA_HAS_HEADER && headerFlag == 0) {
                ++headerFlag;
                continue;
            }

            // CLOTHES_TYPE is what sets these entries apart from the FABRIC_TYPE entries that sit
            // beside them in the merged map.
            MultiClusterableEntry d = MultiClusterableEntry.initWith(csvLine, MultiClusterableEntry.CLOTHES_TYPE);
            data.put(d.key, d);
            Log.d(TAG, d.toString());
        }

        return data;
    }


    /*
     * Building Time Data structure
     */
    public HashMap<String, MultiClusterableEntry> initTimeAlg(Context context) {
        return initDataAlg("alg/time.csv", context, "");
    }

    public HashMap<String, Integer> initAlgTimePriority(Context context) {
        return initPriority("alg/time_priority.csv", context, "");
    }

    /*
     * General build Function
     */
    public HashMap<String, MultiClusterableEntry> initDataAlg(String fileName, Context context, String extension) {
        HashMap<String, MultiClusterableEntry> data = new HashMap<String, MultiClusterableEntry>();

        List<String[]> csvLinesSplitted = CSVUtils.readLines(fileName, context, extension);

        int headerFlag = 0;
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {

            String[] csvLine = csvLinesSplitted.get(i);

            // The flag rises to 1 after the first row, so only index 0 is skipped, and a file with
            // just a header yields an empty map.
            if (DATA_HAS_HEADER && headerFlag == 0) {
                ++headerFlag;
                continue;
            }

            // Every file loaded through here is tagged FABRIC_TYPE, including colors, soil, dry
            // and time.
            MultiClusterableEntry d = MultiClusterableEntry.initWith(csvLine, MultiClusterableEntry.FABRIC_TYPE);
            data.put(d.key, d);
            Log.d(TAG, d.toString());
        }

        return data;
    }

    /*
     * Initialize Priority for Fabric
     */
    public HashMap<String, Integer> initAlgFabricPriotity(Context context) {
        return initPriority("alg/fabrics_priority.csv", context, "");
    }

    /*
     * General build Function for Priority
     */
    protected HashMap<String, Integer> initPriority(String fileName, Context context, String extension) {

        HashMap<String, Integer> data = new HashMap<String, Integer>();

        List<String[]> csvLinesSplitted = CSVUtils.readLines(fileName, context, extension);

        // Every row is parsed, the first one included, because priority files are read without a
        // header skip.
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            String[] csvLine = csvLinesSplitted.get(i);

            // Keys are lowercased, so lookups must lowercase their name as well to find a match.
            String k = csvLine[0].toLowerCase();
            // Column 1 is parsed as it stands, with no trim and no null check. A row such as
            // ["Red", " 2"] or a null second column throws NumberFormatException and stops the
            // whole load.
            Integer p = Integer.parseInt(csvLine[1]);
            data.put(k, p);

            Log.d(TAG, "Priority  " + "k=" + k + " priority=" + p);
        }

        return data;
    }
}
