/*
 * Sends two tab counts from the constructor, available_tabs and tabs_box_size, in string or map
 * form.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.nautilus.model.DishWasher;

import java.util.HashMap;
import java.util.Map;

public class UpdateDataCommand extends Command{

	Integer mAvailable_tabs;
	Integer mTabs_box_size;

	public UpdateDataCommand (Context pContext, Integer pAvailable_tabs, Integer pTabs_box_size, DishWasher pAppliance){
		super(pContext, pAppliance);
		this.mAvailable_tabs=pAvailable_tabs;
		this.mTabs_box_size= pTabs_box_size;
	}
	
	/**
	 * Both keys use addParam, so the string starts with an ampersand. For example, counts 20 and
	 * 30 give "&available_tabs=20&tabs_box_size=30".
	 */
	@Override
	public String getParameterString() {

		StringBuilder sb = new StringBuilder();
		sb.append(addParam(Param.AVAILABLE_TABS, mAvailable_tabs));
		sb.append(addParam(Param.TABS_BOX_SIZE, mTabs_box_size));
		Log.d(TAG, "Body parameters: " + sb.toString());

		return sb.toString();
	}
	
	/**
	 * Both counts must be non-null here, because Integer.toString unboxes them and a null throws
	 * NullPointerException.
	 */
	@Override
	public Map<String, String> getParametersMap() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Param.AVAILABLE_TABS.getParamName(), Integer.toString(mAvailable_tabs));
		params.put(Param.TABS_BOX_SIZE.getParamName(), Integer.toString(mTabs_box_size));
		return params;
	}

}
