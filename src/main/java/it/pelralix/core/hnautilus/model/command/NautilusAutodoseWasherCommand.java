/*
 * Builds a washer command with two autodose flags, detergent and softener, each sent as 1 or 0.
 * The string form starts with the detergent pair and appends the softener pair. The map form holds
 * both under their parameter names. The constructor also sets the inherited cycle, start and stop
 * fields to false.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class NautilusAutodoseWasherCommand extends NautilusWasherCommand {
    private boolean mDetergentOn;
    private boolean mSoftenerOn;

    public NautilusAutodoseWasherCommand(Context context, boolean detergentOn, boolean softenerOn, DishWasher washer) {
        super(context,washer);

        this.mDetergentOn = detergentOn;
        this.mSoftenerOn = softenerOn;
        // Sets the inherited isWashingCycle, start and stop fields to false, so this command is
        // not marked as a washing cycle or as a start or stop.
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    @Override
    public String getParameterString() {
        StringBuilder builder = new StringBuilder(addFirstParam(Param.DETERGENT_AUTODOSE,Integer.valueOf(mDetergentOn?1:0)));
        // The softener pair is appended through the inherited addParam after addFirstParam, so
        // detergent always comes first. For example, detergent on and softener off gives the
        // detergent name with =1, then the softener entry with 0.
        builder.append(addParam(Param.SOFTENER_AUTODOSE,Integer.valueOf(mSoftenerOn?1:0)));
        Log.d(TAG,"Body parameters: " + builder.toString());
        return builder.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String,String> map = new HashMap<>();
        map.put(Param.DETERGENT_AUTODOSE.getParamName(), Integer.toString(new Integer(mDetergentOn?1:0)));
        map.put(Param.SOFTENER_AUTODOSE.getParamName(), Integer.toString(new Integer(mSoftenerOn?1:0)));
        return map;
    }
}
