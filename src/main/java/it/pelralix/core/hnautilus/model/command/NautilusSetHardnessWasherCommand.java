/*
 * Builds a washer command that sends a water hardness level under the HL parameter, either as a
 * name=value string or as a single-entry map. The level comes either from a raw int or from the
 * Hardness enum. Both constructors set the inherited cycle, start and stop fields to false.
 */
package it.pelralix.core.hnautilus.model.command;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class NautilusSetHardnessWasherCommand extends NautilusWasherCommand {
    private Integer mHardness;

    public NautilusSetHardnessWasherCommand(Context context, int hardness, DishWasher washer) {
        super(context,washer);

        // The int is boxed as given, with no range check, so any value, negatives included, is
        // sent unchanged.
        this.mHardness = hardness;
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    public NautilusSetHardnessWasherCommand(Context context, @NonNull Hardness hardness,
                                            DishWasher washer) {
        super(context,washer);

        // The enum is sent as its position: ONE gives 0, TWO gives 1 and THREE gives 2. Reordering
        // or inserting constants changes the numbers sent.
        this.mHardness = hardness.ordinal();
        isWashingCycle = false;
        start = false;
        stop = false;
    }

    @Override
    public String getParameterString() {
        StringBuilder builder = new StringBuilder(addFirstParam(Param.HL, this.mHardness));
        Log.d(TAG, "Body parameters: " + builder.toString());
        return builder.toString();
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> map = new HashMap<>();
        // mHardness is never null here, because both constructors assign it from an int.
        map.put(Param.HL.getParamName(), Integer.toString(new Integer(this.mHardness)));
        return map;
    }

    public enum Hardness {
        ONE,
        TWO,
        THREE
    }
}
