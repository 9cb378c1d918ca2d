/*
 * Logs, at error level, the step images that CandyWasherInterfaceTypeManager returns for each of
 * two fixed interface types and each given step id, always asking for the "dual" variant. Output
 * is one line per step between start and end banners.
 */
package it.pelralix.core.test;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.managers.CandyWasherInterfaceTypeManager;

public class CandyTEST {

    private static final String TAG = "CandyTEST";

    public static void testInterfaceManager(String[] steps, Context ctx) {
        Log.e(TAG, "\n\n\n====== START TEST ======\n");

        String[] types = new String[]{ "candy_simplyfi",
                "hoover_wizard" };

        for (String interfaceType : types) {
            Log.e(TAG, "" + interfaceType);
            Log.e(TAG, "==========================================");
            for (String stepid : steps) {
                String[] images = CandyWasherInterfaceTypeManager.getStepsImages(interfaceType, stepid, "dual", ctx);
                printResult("getStepsImages", stepid, images);
            }
        }


        Log.e(TAG, "====== END TEST ======\n\n\n");
    }




    /**
     * Each line is the step id, a semicolon and a tab, then the flattened array; for example, step
     * "s1" with images {"a","b"} logs "s1;\t[a | b]".
     */
    private static void printResult(String name, String stepid, String[] value) {
        String toPrint = String.format("%s;\t%s",
                stepid, flat(value));
        Log.e(TAG, toPrint);
    }

    private static void printResult(String name, String stepid, String value) {
        String toPrint = String.format("%s;\t%s",
                stepid, value);
        Log.e(TAG, toPrint);
    }

    /**
     * Joins the elements between brackets with " | " between them and none after the last, so an
     * empty array gives "[]". The array must not be null.
     */
    private static String flat(String[] r) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i=0; i < r.length; i++) {
            sb.append(r[i]);
            if (i < r.length - 1){
                sb.append(" | ");
            }

        }
        sb.append("]");
        return sb.toString();
    }

}
