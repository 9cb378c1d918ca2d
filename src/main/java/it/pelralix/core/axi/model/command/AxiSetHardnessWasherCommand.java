/*
 * Builds the command that sets water hardness as one numeric value. That value comes either from
 * an enum or from a raw int, and it is sent in both the body string and the parameter map under
 * the water-hardness parameter. Neither constructor marks the command as a washing cycle, a start
 * or a stop.
 */
package it.pelralix.core.axi.model.command;

import android.content.Context;
import android.support.annotation.NonNull;

import it.pelralix.core.axibianca.model.Washer;

import java.util.HashMap;
import java.util.Map;

public class AxiSetHardnessWasherCommand extends AxiWasherCommand{


    public enum Hardness {
        ONE,
        TWO,
        THREE
    }

    private Integer mHardness;


    public AxiSetHardnessWasherCommand(Context context, @NonNull Hardness hardness, Washer washer) {
        super(context,washer);
        // The enum's ordinal becomes the value sent, so ONE sends 0, TWO sends 1 and THREE sends
        // 2.
        mHardness = hardness.ordinal();
        isWashingCycle = false;
        start = false;
        stop = false;
    }
    /**
     * The int is stored as given, with no range check. AxiCareDoseSettingsFragment passes its
     * selected hardness index here.
     */
    public AxiSetHardnessWasherCommand(Context context, int hardness, Washer washer) {
        super(context,washer);
        mHardness = hardness;
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    @Override
    public String getParameterString() {
        StringBuilder paramSb = new StringBuilder(addFirstParam(Param.WATER_HARDNESS, mHardness));
        android.util.Log.d(TAG, "Body parameters: " + paramSb.toString());
        return paramSb.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> params = new HashMap<>();
        params.put(Param.WATER_HARDNESS.getParamName(),Integer.toString(mHardness));
        return params;
    }
}
