/*
 * Reads the dish-washer ("-dw") output table and maps a condition to an option, both built from
 * the same CSV row. The condition is made with arguments 0 and 2, and the option with 6 and 7.
 */
package it.pelralix.core.voicecontrol.builders;

import android.content.Context;

import it.pelralix.core.voicecontrol.classes.CSVUtils;
import it.pelralix.core.voicecontrol.models.OutputDWCondition;
import it.pelralix.core.voicecontrol.models.OutputDWOption;

import java.util.HashMap;
import java.util.List;

public class OutputDWDataBuilder {
    public HashMap<OutputDWCondition, OutputDWOption> initOutputs(Context context) {
        List<String[]> csvLinesSplitted = CSVUtils.readLines("alg/output.csv", context, "-dw");
        HashMap<OutputDWCondition, OutputDWOption> results = new HashMap<OutputDWCondition, OutputDWOption>();
        for (int i = 0; i < csvLinesSplitted.size(); ++i) {
            // Rows 0 and 1 are skipped, so the table's data begins on its third row.
            if (i >= 2) {
                String[] csvLine = csvLinesSplitted.get(i);


                // If two rows give conditions that are equal, the later row's option replaces the
                // earlier one.
                results.put(new OutputDWCondition(csvLine, 0, 2), new OutputDWOption(csvLine, 6, 7));
            }
        }

        return results;
    }
}
