/*
 * Stop request built from an appliance. The constructor clears start and sets stop after the base
 * constructor sets start to true. The map form sends only Reset set to 1.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class StopCommand extends Command {

	boolean mIsDelayed;
	String mProgramNumber;

	/**
	 * pAppliance must be non-null, because its program field is read here.
	 */
	public StopCommand(Context pContext, boolean pIsDelayed, DishWasher pAppliance) {
		super(pContext, pAppliance);
		mIsDelayed = pIsDelayed;
		isWashingCycle = false;
		mProgramNumber = pAppliance.program;

		this.start = false;
		this.stop = true;
	}

	@Override
	public String getParameterString() {

		StringBuilder sb = new StringBuilder();
		sb.append("Reset=1");
		sb.append(addParam(Param.RESET, 1));

		Log.d(TAG, "Body parameters: " + sb.toString());

		return sb.toString();
	}

	@Override
	public Map<String, String> getParametersMap() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Reset", Integer.toString(1));
		return params;
	}

}
