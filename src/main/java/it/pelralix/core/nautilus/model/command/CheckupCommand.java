/*
 * Checkup request with no program attached. Both output forms send only CheckUpState set to 1, and
 * the constructor marks it as not a washing cycle and names it from a string resource.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class CheckupCommand extends Command {

	/**
	 * 7 * 60 + 59 gives 479 seconds.
	 */
	public static final int PROGRAM_DURATION_SECS = 7 * 60 + 59;
	public static final int DEMO_PROGRAM_DURATION_SECS = 15;

	public CheckupCommand(Context pContext, DishWasher pAppliance) {
		super(pContext, pAppliance);
		mProgramName = pContext.getString(R.string.CNY_CHECK_UP);
		isWashingCycle = false;
	}

	@Override
	public Map<String, String> getParametersMap() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("CheckUpState", Integer.toString(1));
		return params;
	}

	@Override
	public String getParameterString() {
		return "CheckUpState=1";
	}

}
