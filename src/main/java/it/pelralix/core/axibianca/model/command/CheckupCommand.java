/*
 * Command for the check-up program, marked as not a washing cycle. Both parameter outputs are
 * overridden so they send only a fixed CheckUpState of 1.
 */
package it.pelralix.core.axibianca.model.command;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Washer;

import java.util.HashMap;
import java.util.Map;

/**
 * Class encapsulating checkup program command.
 */
public class CheckupCommand extends Command {

    public static final int PROGRAM_DURATION_SECS = 479;

    public static final int DEMO_PROGRAM_DURATION_SECS = 15;

    public CheckupCommand(Context context, Washer mWasher) {
        super(context, mWasher);
        mProgramName = context.getString(R.string.CNY_CHECK_UP);
        isWashingCycle = false;
    }

    @Override
    public Map<String, String> getParametersMap() {

        // A new map is built on every call, so a caller can change it without affecting later
        // calls.
        Map<String, String> params = new HashMap<>();

        params.put("CheckUpState", Integer.toString(1));
        return params;

    }

    @Override
    public String getParameterString() {


        // Builds the text form of the same single parameter, "CheckUpState=1", which must stay in
        // step with getParametersMap.
        StringBuilder builder = new StringBuilder();

        builder.append("CheckUpState");
        builder.append("=");
        builder.append(1);

        return builder.toString();
    }

}
