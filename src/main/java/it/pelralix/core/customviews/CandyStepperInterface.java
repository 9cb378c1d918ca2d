package it.pelralix.core.customviews;

import android.view.View;

/**
 * Callback a stepper view uses to report each change made by the user.
 */
public interface CandyStepperInterface {
	
	/**
	 * @param value The new value
	 * @param sender The class that send this request
	 * @param changeType 1 for increased value, -1 for decreased value, 0 for unchanged value
	 * */
	public void onChangedValue(int value, View sender, int changeType);
	
}
