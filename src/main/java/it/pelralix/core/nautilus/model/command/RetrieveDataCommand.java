/*
 * Request with no parameters: the string form is empty and the map has no entries. start stays
 * true from the base constructor.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class RetrieveDataCommand extends Command{
	
	public RetrieveDataCommand(Context pContext, DishWasher pAppliance){
		super(pContext, pAppliance);
	}
	
	@Override
	public String getParameterString() {

		StringBuilder sb = new StringBuilder();

		Log.d(TAG, "Body parameters: " + sb.toString());

		return sb.toString();
	}

	@Override
	public Map<String, String> getParametersMap() {
		Map<String, String> params = new HashMap<String, String>();
		return params;
	}
}
