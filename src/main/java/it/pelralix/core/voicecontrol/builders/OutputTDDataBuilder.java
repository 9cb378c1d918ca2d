/*
 * Reads the "-td" output table into a single map from condition to option, skipping the first two
 * rows. Both values of each pair come from the same CSV row, the condition made with arguments 0
 * and 1 and the option with 2 and 4.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.OutputTDCondition;
import it.pelralix.core.voicecontrol.models.OutputTDOption;

import java.util.HashMap;
import java.util.List;

public class OutputTDDataBuilder {

    public HashMap<OutputTDCondition, OutputTDOption> initOutputs(Context context) {
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output.csv", context, "-td");
        HashMap<OutputTDCondition, OutputTDOption> results = new HashMap<OutputTDCondition, OutputTDOption>();
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            // Rows 0 and 1 are skipped, so a file of two rows or fewer yields an empty map.
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);


                // If two rows give conditions that are equal, the later row's option replaces the
                // earlier one.
                results.put(new OutputTDCondition(csvLine, 0, 1), new OutputTDOption(csvLine, 2, 4));
            }
        }

        return results;
    }


}
