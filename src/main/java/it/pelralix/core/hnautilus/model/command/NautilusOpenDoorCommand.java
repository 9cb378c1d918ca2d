/*
 * Builds a washer command with no state of its own. It always sends the OPENDOOROPT parameter with
 * the fixed value 7, both as a name=value string and as a single-entry map.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class NautilusOpenDoorCommand extends NautilusWasherCommand {


    public NautilusOpenDoorCommand(Context context, DishWasher washer) {
        super(context, washer);
    }

    @Override
    public String getParameterString() {
        // The value 7 is hard-coded here and again in getParametersMap. Changing one without the
        // other would make the two forms disagree.
        StringBuilder builder = new StringBuilder(addFirstParam(Param.OPENDOOROPT, Integer.valueOf(7)));
        Log.d(TAG, "Body parameters: " + builder.toString());
        return builder.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> map = new HashMap<>();
        map.put(Param.OPENDOOROPT.getParamName(), Integer.toString(new Integer(7)));
        return map;
    }
}
