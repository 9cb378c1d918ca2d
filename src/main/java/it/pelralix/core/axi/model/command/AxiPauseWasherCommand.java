/*
 * Builds a command that carries a single pause flag, sent as 1 to pause and 0 to resume, in both
 * the body string and the parameter map. Like the other setting commands, it clears the
 * washing-cycle, start and stop markers, and isPause exposes the flag.
 */
package it.pelralix.core.axi.model.command;

import android.content.Context;

import it.pelralix.core.axibianca.model.Washer;

import java.util.HashMap;
import java.util.Map;

public class AxiPauseWasherCommand extends AxiWasherCommand {

    private boolean mPause;

    public AxiPauseWasherCommand(Context context, boolean pause, Washer washer) {
        super(context, washer);
        mPause = pause;
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    @Override
    public String getParameterString() {
        StringBuilder paramSb = new StringBuilder(addFirstParam(Param.PAUSE, mPause?1:0));
        android.util.Log.d(TAG, "Body parameters: " + paramSb.toString());
        return paramSb.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> params = new HashMap<>();
        params.put(Param.PAUSE.getParamName(), Integer.toString(mPause?1:0));
        return params;
    }

    public boolean isPause() {
        return mPause;
    }


}
