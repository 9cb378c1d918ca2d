/*
 * Builds the request that starts the washer's check-up instead of a wash cycle. Both the map form
 * and the string form carry only the check-up state set to 1, replacing the full start body the
 * parent would build.
 */
package it.pelralix.core.bianca.model.command;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.bianca.model.BiancaWasher;

import java.util.HashMap;
import java.util.Map;

public class CandyWasherBiancaCheckupCommand extends CandyWasherBiancaCommand {


    public static final int DEMO_PROGRAM_DURATION_SECS = 15;
    public static final int PROGRAM_DURATION_SECS = 479;


    public CandyWasherBiancaCheckupCommand(Context context, BiancaWasher appliance) {
        super(context, appliance);
        // A fixed localized label stands in for a program name, because this command has no
        // program of its own.
        mProgramName = context.getString(R.string.CNY_CHECK_UP);
        isWashingCycle = false;
    }

    @Override
    public Map<String, String> getParametersMap() {

        HashMap<String, String> body = new HashMap<String, String>();

        body.put(Param.CHECKUP_STATE.getParamName(), Integer.toString(1));

        return body;
    }

    @Override
    public String getParameterString() {
        // Unlike the parent, this body has no "Write=1" prefix and no leading ampersand; it is a
        // single pair.
        StringBuilder body = new StringBuilder("CheckUpState=1");

        return body.toString();
    }

}
