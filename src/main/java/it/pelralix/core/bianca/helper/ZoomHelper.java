package it.pelralix.core.bianca.helper;

import java.util.HashMap;
import java.util.Map;

public class ZoomHelper {

	//values are in minutes
	private static final Map<Integer,Integer> mZoomedTimesMap = new HashMap<>();

	static {
		// Key -1 holds the fallback: spin 4 gives 41, spin 5 gives 33, and any other spin gives
		// 59.
		mZoomedTimesMap.put(-1, 59);// default value
		mZoomedTimesMap.put(4, 41);
		mZoomedTimesMap.put(5, 33);
	}

	/**
	 * Get the zoomed time in minutes for a certain spin. 
	 * @param spin the spin
	 * @return the zoomed time for the spin in minutes
	 */
	public static int getZoomedTime(int spin) {
		// Unboxing fails with NullPointerException if the -1 entry is removed.
		int defaultZoomedTime = mZoomedTimesMap.get(-1);

		return mZoomedTimesMap.containsKey(spin) ? mZoomedTimesMap.get(spin) : defaultZoomedTime;
	}
}
