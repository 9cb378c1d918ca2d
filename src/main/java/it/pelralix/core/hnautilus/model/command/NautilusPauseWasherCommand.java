/*
 * Builds a washer command with one pause flag, sent under PAUSE as 1 or 0, either as a name=value
 * string or as a single-entry map. HNautilusWasherHomeActivity.resumePause sends it with false,
 * which gives 0.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class NautilusPauseWasherCommand extends NautilusWasherCommand {
    private boolean mPause;

    public NautilusPauseWasherCommand(Context context, boolean pause, DishWasher washer) {
        super(context,washer);

        this.mPause = pause;
        // Sets the inherited isWashingCycle, start and stop fields to false, so a pause or resume
        // is not marked as a cycle, start or stop.
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    @Override
    public String getParameterString() {
        StringBuilder builder = new StringBuilder(addFirstParam(Param.PAUSE,Integer.valueOf(mPause?1:0)));
        Log.d(TAG,"Body parameters: " + builder.toString());
        return builder.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String,String> map = new HashMap<>();
        map.put(Param.PAUSE.getParamName(), Integer.toString(new Integer(mPause?1:0)));
        return map;
    }
}
