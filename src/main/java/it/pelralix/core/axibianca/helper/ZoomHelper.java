/*
 * Maps a time value to a zoomed time: 4 gives 41, 5 gives 33, and any other value falls back to
 * the entry stored under key -1, which is 59.
 */
package it.pelralix.core.axibianca.helper;

import java.util.HashMap;
import java.util.Map;

public class ZoomHelper {

    private static final Map<Integer, Integer> mZoomedTimesMap = new HashMap<>();

    static {
        mZoomedTimesMap.put(-1, 59);
        mZoomedTimesMap.put(4, 41);
        mZoomedTimesMap.put(5, 33);
    }

    public static int getZoomedTime(int time) {
        int zoomedTime = mZoomedTimesMap.get(-1);

        if (mZoomedTimesMap.containsKey(time)) {
            zoomedTime = mZoomedTimesMap.get(time);
        }

        return zoomedTime;
    }
}
