/*
 * Request with no program attached. The string form is "Write=1&StartStop=0&Program=11", and the
 * map holds the same three pairs.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class ResetCheckupCommand extends Command {

	/**
	 * Private tag that hides the inherited TAG. Both resolve to this class's simple name.
	 */
	private final String TAG = this.getClass().getSimpleName();

	public ResetCheckupCommand(Context pContext, DishWasher pAppliance) {
		super(pContext, pAppliance);
		isWashingCycle = false;
	}

	@Override
	public String getParameterString() {

		StringBuilder sb = new StringBuilder();
		sb.append("Write=1");
		sb.append(addParam(Param.STARTSTOP, 0));
		sb.append(addParam(Param.PROGRAM, 11));

		Log.d(TAG, "Body parameters: " + sb.toString());

		return sb.toString();
	}

	@Override
	public Map<String, String> getParametersMap() {
		// A HashMap does not keep insertion order, unlike the LinkedHashMap of the start map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Write", Integer.toString(1));
		params.put(Param.STARTSTOP.getParamName(), Integer.toString(0));
		params.put(Param.PROGRAM.getParamName(), Integer.toString(11));
		return params;
	}

}
