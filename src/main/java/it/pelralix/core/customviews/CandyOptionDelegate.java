/*
 * Callback that reports a chosen option's model map and its index.
 */
package it.pelralix.core.customviews;

import java.util.HashMap;

public interface CandyOptionDelegate {
	public void onSelectedOption(HashMap<String, Object> optionModel, int index);
}
