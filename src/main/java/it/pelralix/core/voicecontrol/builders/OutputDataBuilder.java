/*
 * Reads the output table that has no extension and fills four named maps in a single pass. Each of
 * these maps one shared condition per row to a different option taken from that same row. The
 * outer map joins the four by their names, and it is what the method returns.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.OutputCondition;
import it.pelralix.core.voicecontrol.models.OutputOption;

import java.util.HashMap;
import java.util.List;

public class OutputDataBuilder {

    public HashMap<String, HashMap<OutputCondition, OutputOption>> initOutputs(Context context) {
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output.csv", context, "");
        HashMap<OutputCondition, OutputOption> results1 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results2 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results3 = new HashMap<OutputCondition, OutputOption>();
        HashMap<OutputCondition, OutputOption> results4 = new HashMap<OutputCondition, OutputOption>();
        HashMap<String, HashMap<OutputCondition, OutputOption>> results = new HashMap<String, HashMap<OutputCondition, OutputOption>>();
        // The inner maps are put into the outer map while still empty. The loop then fills them
        // through results1 to results4, and the outer map sees those changes.
        results.put("CANDY_LED", results1);
        results.put("CANDY_2D", results2);
        results.put("HOOVER_LED", results3);
        results.put("HOOVER_2D", results4);

        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            // Rows 0 and 1 are skipped as headers.
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);
                // The same condition object is used as the key in all four maps, so one lookup key
                // serves every variant.
                OutputCondition oC = new OutputCondition(csvLine, 0, 3);
                OutputOption oC1 = new OutputOption(csvLine, 3, 5);
                // The first argument grows by 5 for each variant, giving 3, 8 (3+5+0), 13 and 18,
                // while the second argument stays 5.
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
}
