/*
 * Sends a two-field write (StSt=0, PrNm=11) in place of the full program query. Both serializers
 * are overridden and never read mProgram, so the context-only constructor is enough.
 * isWashingCycle is cleared at construction.
 */
package it.pelralix.core.axibianca.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.axibianca.model.Washer;

import java.util.HashMap;
import java.util.Map;

/**
 * Resets the checkup by writing a stopped state with program number 11.
 */

public class ResetCheckupCommand extends Command {

    private final String TAG = this.getClass().getSimpleName();

    public ResetCheckupCommand(Context context, Washer appliance){
        super(context, appliance);
        this.isWashingCycle = false;
    }

    @Override
    public String getParameterString() {
        // primo parametro deve essere Write=1
        StringBuilder queryPart = new StringBuilder("Write=1");
        // Stop is written regardless of the start flag that the base constructor set.
        queryPart.append(addParam(Param.START, 0));
        queryPart.append(addParam(Param.PROGRAM_NUMBER, 11));

        Log.d(TAG, "Body parameters: " + queryPart.toString());
        return queryPart.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        // Unlike the base class, this map includes "Write" itself and uses HashMap, so entry order
        // is not kept.
        Map<String, String> queryPart = new HashMap<>();
        queryPart.put("Write", Integer.toString(1));
        queryPart.put(Param.START.getParamName(), Integer.toString(0));
        queryPart.put(Param.PROGRAM_NUMBER.getParamName(), Integer.toString(11));

        return queryPart;
    }
}
