/*
 * Builds the command that turns detergent and softener autodosing on or off for a washer. Each
 * flag is sent as 1 for on and 0 for off, both in a name=value body string and in a parameter map.
 * The constructor marks the command as not being a washing cycle, a start or a stop.
 */
package it.pelralix.core.axi.model.command;

import android.content.Context;

import it.pelralix.core.axibianca.model.Washer;

import java.util.HashMap;
import java.util.Map;

public class AxiAutodoseWasherCommand extends AxiWasherCommand {

    private boolean mDetergentOn;
    private boolean mSoftenerOn;

    public AxiAutodoseWasherCommand(Context context, boolean detergent, boolean softener, Washer washer) {
        super(context, washer);
        mDetergentOn = detergent;
        mSoftenerOn = softener;
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    @Override
    public String getParameterString() {
        // The detergent pair comes first through addFirstParam, and the softener pair is appended
        // with the inherited addParam. For example, detergent on and softener off give the
        // detergent name with 1, then the softener name with 0.
        StringBuilder paramSb = new StringBuilder(addFirstParam(Param.DETERGENT_AUTODOSE, mDetergentOn?1:0));
        paramSb.append(addParam(Param.SOFTENER_AUTODOSE, mSoftenerOn?1:0));
        android.util.Log.d(TAG, "Body parameters: " + paramSb.toString());
        return paramSb.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> params = new HashMap<>();
        params.put(Param.DETERGENT_AUTODOSE.getParamName(),Integer.toString(mDetergentOn?1:0));
        params.put(Param.SOFTENER_AUTODOSE.getParamName(), Integer.toString(mSoftenerOn?1:0));
        return params;
    }
}
