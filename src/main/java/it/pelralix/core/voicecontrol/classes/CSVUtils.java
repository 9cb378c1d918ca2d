/*
 * Loads CSV files from the Android app assets into lists of string rows, and turns row cells into
 * trimmed word lists and back into text. Each reader method opens the asset and parses every row
 * with opencsv. If the asset is missing or cannot be parsed, it returns an empty list instead of
 * throwing.
 */
package it.pelralix.core.voicecontrol.classes;

import android.content.Context;

import com.opencsv.CSVReader;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVUtils {

    /**
     * Splits on opencsv's default comma separator. The try-with-resources block closes the reader
     * together with the asset stream.
     */
    public static List<String[]> readCVSLines(String filename, Context context) {
        List<String[]> out = new ArrayList<>();
        try (CSVReader reader = new CSVReader(new InputStreamReader(context.getAssets().open(filename)))) {
            out = reader.readAll();
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Works like readCVSLines but splits cells on the given separator, for example ';'.
     */
    public static List<String[]> readCVSLinesWithSeparator(String filename, char separator, Context context) {
        List<String[]> out = new ArrayList<>();
        try (CSVReader reader = new CSVReader(new InputStreamReader(context.getAssets().open(filename)), separator)) {
            out = reader.readAll();
        } catch (Exception e) {
        }
        return out;
    }

    public static List<String[]> readLines(String filename, Context context, String modelID) {
        List<String[]> out = new ArrayList<>();
            try {
            // Assets sit under a per-model folder: modelID "2" and filename "lang.csv" give
            // "voicecontrol2/lang.csv".
            String root = "voicecontrol" + modelID + "/";
            String path = root + filename;
            try (CSVReader reader = new CSVReader(new InputStreamReader(context.getAssets().open(path)))) {
                out = reader.readAll();
            }
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Copies cells from index from onward, trims each one and drops blank ones: ["k", " a ", " ",
     * "b"] with from 1 gives ["a", "b"]. Cells must be non-null.
     */
    public static List arrayToList(String[] input, int from) {
        List out = new ArrayList();
        for (int i = from; i < input.length; i++) {
            if (input[i].isEmpty()) continue;
            String val = input[i].trim();
            if (val.isEmpty()) continue;
            out.add(val);
        }
        return out;
    }


    /**
     * Each element is followed by a space, so ["a", "b"] gives "a b " and an empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (String s: list) {
            builder.append(s);
            builder.append(" ");
        }
        return builder.toString();
    }

}
