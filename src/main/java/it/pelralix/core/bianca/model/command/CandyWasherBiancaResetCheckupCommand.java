/*
 * Sends a write request with start cleared and the program number fixed at 11. It overrides both
 * parent body builders, so no program, delay, option or language fields are sent.
 */
package it.pelralix.core.bianca.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.bianca.model.BiancaWasher;

import java.util.HashMap;
import java.util.Map;

public class CandyWasherBiancaResetCheckupCommand extends CandyWasherBiancaCommand {

    private final String TAG = this.getClass().getSimpleName();

    public CandyWasherBiancaResetCheckupCommand(Context context, BiancaWasher appliance) {
        super(context, appliance);
        isWashingCycle = false;
    }

    @Override
    public String getParameterString() {

        StringBuilder body = new StringBuilder();
        body.append("Write=1");

        body.append(addParam(Param.START, 0));
        body.append(addParam(Param.PROGRAM_NUMBER, 11));

        Log.d(TAG, "Body parameters: " + body.toString());

        return body.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {

        HashMap<String, String> body = new HashMap<String, String>();
        // Unlike the parent's map, this one carries Write itself, mirroring the "Write=1" prefix
        // of the string form.
        body.put("Write", Integer.toString(1));

        body.put(Param.START.getParamName(), Integer.toString(0));
        body.put(Param.PROGRAM_NUMBER.getParamName(), Integer.toString(11));

        return body;
    }

}
