/*
 * Four loaders, each reading one table under alg/ and returning a map from a variant name to a map
 * of condition -> option built from the same rows. initOutputs splits each row into four variants,
 * buildDataW into two ("CH_NO_MPS", "CH_MPS"), and buildDataD and buildDataWD fill only
 * "CH_NO_MPS". Each loader skips its table's first two rows. The D and WD loaders store
 * OutputConditionWDD, OutputConditionWDWD, OutputOptionWDD and OutputOptionWDWD objects in maps
 * typed OutputCondition and OutputOption, which compiles only because those classes are subtypes
 * of the two.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.OutputCondition;
import it.pelralix.core.voicecontrol.models.OutputConditionWDD;
import it.pelralix.core.voicecontrol.models.OutputConditionWDWD;
import it.pelralix.core.voicecontrol.models.OutputOption;
import it.pelralix.core.voicecontrol.models.OutputOptionDW;
import it.pelralix.core.voicecontrol.models.OutputOptionWDD;
import it.pelralix.core.voicecontrol.models.OutputOptionWDWD;

import java.util.HashMap;
import java.util.List;

public class WDOutputDataBuilder {

    // final output
    public HashMap<String, HashMap<OutputCondition, OutputOption>> initOutputs(Context context) {
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output.csv", context, "");
        HashMap<OutputCondition, OutputOption> results1 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results2 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results3 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results4 = new HashMap<OutputCondition, OutputOption>();
        HashMap<String, HashMap<OutputCondition, OutputOption>> results = new HashMap<String, HashMap<OutputCondition, OutputOption>>();
        // The empty inner maps are put in first, and the loop fills them through their local
        // references.
        results.put("CANDY_LED", results1);
        results.put("CANDY_2D", results2);
        results.put("HOOVER_LED", results3);
        results.put("HOOVER_2D", results4);

        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            // Rows 0 and 1 are skipped as headers.
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);
                OutputCondition oC = new OutputCondition(csvLine, 0, 3);
                OutputOption oC1 = new OutputOption(csvLine, 3, 5);
                // The option arguments grow by 5 for each variant: 3, 8, 13 and 18, each with a
                // second argument of 5.
                OutputOption oC2 = new OutputOption(csvLine, 3 + 5 + 0, 5);
                OutputOption oC3 = new OutputOption(csvLine, 3 + 5 + 5, 5);
                OutputOption oC4 = new OutputOption(csvLine, 3 + 5 + 5 + 5, 5);

                results1.put(oC, oC1);
                results2.put(oC, oC2);
                results3.put(oC, oC3);
                results4.put(oC, oC4);
            }
        }

        return results;
    }

    // W
    public HashMap<String, HashMap<OutputCondition, OutputOption>> buildDataW(Context context) {
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output_wd_w.csv", context, "");
        HashMap<OutputCondition, OutputOption> results1 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results2 = new HashMap<OutputCondition, OutputOption>();
        HashMap<String, HashMap<OutputCondition, OutputOption>> results = new HashMap<String, HashMap<OutputCondition, OutputOption>>();
        // Only two variants come from this table, against the four that initOutputs builds.
        results.put("CH_NO_MPS", results1);
        results.put("CH_MPS", results2);

        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            // Rows 0 and 1 are skipped as headers.
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);
                OutputCondition oC = new OutputCondition(csvLine, 0, 3);
                // An OutputOptionDW goes into a map typed OutputOption, so it must be a subtype.
                // Both variants read the same row, with arguments (3, 9) and (11, 15).
                OutputOptionDW oC1 = new OutputOptionDW(csvLine, 3, 9);
                OutputOptionDW oC2 = new OutputOptionDW(csvLine, 11, 15);

                // One condition object keys the row in both maps.
                results1.put(oC, oC1);
                results2.put(oC, oC2);

            }
        }

        return results;
    }


    // D
    public HashMap<String, HashMap<OutputCondition, OutputOption>> buildDataD(Context context) {
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output_wd_d.csv", context, "");
        HashMap<OutputCondition, OutputOption> results1 = new HashMap<OutputCondition, OutputOption>();
        HashMap<String, HashMap<OutputCondition, OutputOption>> results = new HashMap<String, HashMap<OutputCondition, OutputOption>>();
        // This table fills only the "CH_NO_MPS" variant, so looking up "CH_MPS" on the result
        // returns null.
        results.put("CH_NO_MPS", results1);

        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);
                // Here the condition takes arguments 0 and 1 and the option 2 and 4, the same
                // pattern as the "-td" output table.
                OutputConditionWDD oC = new OutputConditionWDD(csvLine, 0, 1);
                OutputOptionWDD oC1 = new OutputOptionWDD(csvLine, 2, 4);

                results1.put(oC, oC1);

            }
        }

        return results;
    }

    // WD
    public HashMap<String, HashMap<OutputCondition, OutputOption>> buildDataWD(Context context) {
        // This reads a table of its own and gives a single variant, keyed "CH_NO_MPS".
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output_wd_wd.csv", context, "");
        HashMap<OutputCondition, OutputOption> results1 = new HashMap<OutputCondition, OutputOption>();
        HashMap<String, HashMap<OutputCondition, OutputOption>> results = new HashMap<String, HashMap<OutputCondition, OutputOption>>();
        results.put("CH_NO_MPS", results1);

        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);
                OutputConditionWDWD oC = new OutputConditionWDWD(csvLine, 0, 3);
                // The option's first argument is 3 + 1 = 4, not 3, although the condition is built
                // with arguments 0 and 3.
                OutputOptionWDWD oC1 = new OutputOptionWDWD(csvLine, 3 + 1, 9);

                // If two rows give conditions that are equal, the later row's option replaces the
                // earlier one.
                results1.put(oC, oC1);

            }
        }

        return results;
    }


}
