/*
 * Builds a washer command that carries one buzzer flag under the BM parameter, as 1 for on and 0
 * for off. getParameterString gives it as a name=value string and getParametersMap as a
 * single-entry map.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class HNautilusBuzzerCommand extends NautilusWasherCommand {
    private boolean mBuzzerOn;

    public HNautilusBuzzerCommand(Context context, boolean buzzerOn, DishWasher washer) {
        super(context,washer);

        this.mBuzzerOn = buzzerOn;
    }

    @Override
    public String getParameterString() {
        // The boolean becomes 1 or 0 before formatting, so buzzerOn true yields the BM parameter
        // name followed by =1.
        StringBuilder builder = new StringBuilder(addFirstParam(Param.BM,Integer.valueOf(mBuzzerOn?1:0)));
        Log.d(TAG,"Body parameters: " + builder.toString());
        return builder.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String,String> map = new HashMap<>();
        map.put(Param.BM.getParamName(), Integer.toString(new Integer(mBuzzerOn?1:0)));
        return map;
    }
}
