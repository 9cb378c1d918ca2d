/*
 * Looks up a fixed zoomed time for a duration: 4 gives 41, 5 gives 33, and every other duration
 * gives 59.
 */
package it.pelralix.core.nautilus.helper;

import java.util.HashMap;
import java.util.Map;

public class ZoomHelper {

    private static final Map<Integer, Integer> mZoomedTimesMap = new HashMap<>();

    static {
        mZoomedTimesMap.put(-1, 59);
        mZoomedTimesMap.put(4, 41);
        mZoomedTimesMap.put(5, 33);
    }

    public static int getZoomedTime(int duration) {
        // The -1 entry is the default for unknown durations, so it must stay in the map.
        int zoomedTime = mZoomedTimesMap.get(-1);
        if (mZoomedTimesMap.containsKey(duration)) {
            zoomedTime = mZoomedTimesMap.get(duration);
        }
        return zoomedTime;
    }
}
