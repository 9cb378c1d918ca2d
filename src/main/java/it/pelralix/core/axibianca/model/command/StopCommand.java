/*
 * Builds the stop write for a washer: StSt=0, plus the program number read from the appliance at
 * construction and, for a delayed start, DelVl=0. It marks itself as a stop rather than a start or
 * a washing cycle. Neither serializer reads mProgram, so only the context constructor is needed.
 */
package it.pelralix.core.axibianca.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.axibianca.model.Washer;

import java.util.HashMap;
import java.util.Map;

public class StopCommand extends Command {
    boolean mIsDelayed;
    /**
     * Captured from appliance.program when the command is built; if it is null, PrNm is left out
     * of both serializers.
     */
    Integer mProgramNumber;

    public StopCommand(Context context, boolean isDelayed, Washer appliance) {
        super(context, appliance);
        this.mIsDelayed = isDelayed;
        this.isWashingCycle = false;
        this.mProgramNumber = appliance.program;
        this.start = false;
        this.stop = true;
    }

    @Override
    public String getParameterString() {
        StringBuilder queryPart = new StringBuilder("Write=1");
        queryPart.append(addParam(Param.START, 0));

        // Program number is written only if the appliance reported one.
        if (mProgramNumber != null) {
            queryPart.append(addParam(Param.PROGRAM_NUMBER, mProgramNumber));
        }

        // A delayed command also writes a zero delay alongside the stop.
        if (mIsDelayed) {
            queryPart.append(addParam(Param.DELAY, 0));
        }

        Log.d(TAG, "Body parameters: " + queryPart.toString());
        return queryPart.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        // HashMap with an explicit "Write" entry; key order is not preserved.
        Map<String, String> queryPart = new HashMap<>();
        queryPart.put("Write", Integer.toString(1));
        queryPart.put(Param.START.getParamName(), Integer.toString(0));

        if (mProgramNumber != null) {
            queryPart.put(Param.PROGRAM_NUMBER.getParamName(), Integer.toString(mProgramNumber));
        }

        if (mIsDelayed) {
            queryPart.put(Param.DELAY.getParamName(), Integer.toString(0));
        }

        return queryPart;
    }
}
