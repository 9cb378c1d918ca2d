/*
 * Builds a request that stops the washer: start set to 0, the appliance's program number, and a
 * zero delay only when the command was created as delayed. The string and map forms carry the same
 * keys, and both include Write=1.
 */
package it.pelralix.core.bianca.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.bianca.model.BiancaWasher;

import java.util.HashMap;
import java.util.Map;

public class CandyWasherBiancaStopCommand extends CandyWasherBiancaCommand {

    boolean mIsDelayed = false;
    /**
     * Captured from the appliance at construction, so later program changes on the appliance are
     * not reflected; when null, PrNm is left out.
     */
    Integer mProgramNumber = null;

    public CandyWasherBiancaStopCommand(Context context, boolean isDelayed, BiancaWasher appliance) {
        super(context, appliance);
        mIsDelayed = isDelayed;
        isWashingCycle = false;
        mProgramNumber = appliance.program;
        start = false;
        stop = true;
    }

    @Override
    public String getParameterString() {

        StringBuilder body = new StringBuilder();
        body.append("Write=1");

        body.append(addParam(Param.START, 0));

        if (mProgramNumber != null) {
            body.append(addParam(Param.PROGRAM_NUMBER, mProgramNumber));
        }

        // For a delayed command the delay is also written as zero, e.g. with program 4 captured:
        // "Write=1&StSt=0&PrNm=4&DelVl=0".
        if (mIsDelayed) {
            body.append(addParam(Param.DELAY, 0));
        }

        Log.d(TAG, "Body parameters: " + body.toString());

        return body.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("Write", Integer.toString(1));

        body.put(Param.START.getParamName(), Integer.toString(0));

        if (mProgramNumber != null) {
            body.put(Param.PROGRAM_NUMBER.getParamName(), Integer.toString(mProgramNumber));
        }

        if (mIsDelayed) {
            body.put(Param.DELAY.getParamName(), Integer.toString(0));
        }

        return body;
    }
}
