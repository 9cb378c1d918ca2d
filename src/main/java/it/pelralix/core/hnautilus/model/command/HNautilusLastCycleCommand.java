/*
 * Builds a washer command that carries one last-cycle flag under the LC parameter, as 1 for on and
 * 0 for off. getParameterString gives it as a name=value string and getParametersMap as a
 * single-entry map.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class HNautilusLastCycleCommand extends NautilusWasherCommand {
    private boolean mLastCycleOn;

    public HNautilusLastCycleCommand(Context context, boolean lastCycleOn, DishWasher washer) {
        super(context,washer);

        this.mLastCycleOn = lastCycleOn;
    }

    @Override
    public String getParameterString() {
        // The boolean becomes 1 or 0 before formatting, so lastCycleOn false yields the LC
        // parameter name followed by =0.
        StringBuilder builder = new StringBuilder(addFirstParam(Param.LC,Integer.valueOf(mLastCycleOn?1:0)));
        Log.d(TAG,"Body parameters: " + builder.toString());
        return builder.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String,String> map = new HashMap<>();
        map.put(Param.LC.getParamName(), Integer.toString(new Integer(mLastCycleOn?1:0)));
        return map;
    }
}
