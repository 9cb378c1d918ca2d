/*
 * Holds tumble-dryer statistics as per-program cycle counts and three temperature buckets. They
 * are built from counter lists read over NFC, from semicolon-joined strings saved in Persistence
 * under this class's keys, or from fixed demo numbers. The NFC constructor copies each program
 * counter's integer and folds the dry-usage counters into the three buckets. load restores a saved
 * instance and returns null when no last-sync value is stored.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.candy.nfclibrary.models.CandyCounter;
import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.persistence.Persistence;

import java.util.List;

public class TDStatisticsResponse extends StatisticsResponse {

    public static final String LAST_STORED_PROG = "nfc.td.last.stored";
    public static final String CYCLES_COUNTERS = "nfc.td.cycles.counters";
    public static final String TEMP_COUNTERS = "nfc.td.temp.counters";
    public static final String LAST_SYNCH = "nfc.td.last.synch";

    public TDStatisticsResponse(List<CandyCounter> counter, List<CandyCounter> usageCount) {
        super(counter, usageCount);
        // programCounters is sized to the list that was read, so its length follows the device
        // data rather than the 21 slots the no-arg constructor uses.
        programCounters = new int[counter.size()];
        tempCounter = new int[3];
        for (int i =0;i < counter.size(); i++ ){
            programCounters[i] = counter.get(i).getInt();
        }
        // Usage counters are summed into three temperature slots rather than kept one per usage
        // entry.
        tempCounter = convertUsageCounters(usageCount);
    }

    public TDStatisticsResponse() {
        programCounters = new int[21];
        tempCounter = new int[3];
    }

    public static StatisticsResponse load(Context ctx) {
        // The last-sync value marks that statistics were ever saved, so a null or empty string
        // means there is nothing to restore.
        String stored = Persistence.getNFCExtraInfo(LAST_SYNCH, ctx);
        if (stored == null || stored.isEmpty()){
            return null;
        }
        TDStatisticsResponse to = new TDStatisticsResponse();
        to.lastSynch = stored;
        to.setCycleCounters(Persistence.getNFCExtraInfo(CYCLES_COUNTERS,ctx));
        // Temperature counters pass through fixOldVersionValue first, so a stored string with more
        // than three fields is replaced by three zeros before parsing.
        to.setTempCounters(fixOldVersionValue(Persistence.getNFCExtraInfo(TEMP_COUNTERS,ctx)));
        to.lastStored = Persistence.getNFCExtraInfo(LAST_STORED_PROG, ctx);
        return to;
    }

    /**
     * Returns the input unchanged when it splits into at most three fields. For four or more
     * fields, such as "1;2;3;4", or when split throws, as it does on null input, it returns
     * "0;0;0".
     */
    private static String fixOldVersionValue(String tempCounters) {
        try {
            String[] split = tempCounters.split(";");
            if (split.length > 3) {
                tempCounters = "0;0;0";
            }
        } catch (Exception e){
            tempCounters = "0;0;0";
        }

        return tempCounters;
    }

    /**
     * Walks the usage counters up to the shorter of the list and DRYES_TYPE, skips values of zero
     * or less, and adds each positive value to the slot that getDryTempCounterWithDryUsage returns
     * for that index. For example, values 4 and 2 at two indexes that map to slot 1 give {0,6,0}.
     */
    private int[] convertUsageCounters(List<CandyCounter> usageCount) {
        int[] counters = new int[]{0,0,0};
        for (int i =0; i < usageCount.size() && i < CandyNFCTumbleDryer.DRYES_TYPE.length; i++){
            CandyCounter counter = usageCount.get(i);
            if (counter.getInt() > 0){
                int temperatureIndex = CandyNFCTumbleDryer.getDryTempCounterWithDryUsage(i);
                counters[temperatureIndex] += counter.getInt();
            }
        }
        return counters;
    }

    public static StatisticsResponse demo(Context ctx) {
        TDStatisticsResponse response = new TDStatisticsResponse();
        // There are 21 program counts and 3 temperature counts, matching the sizes the no-arg
        // constructor sets.
        response.programCounters = new int[]{5,5,2,3,4,1,3,5,0,0,0,1,2,1,1,1,3,1,1,1,0};
        response.tempCounter = new int[]{10,8,4};
        response.lastSynch = "201604101500";
        response.health = "100%";
        response.lastStored = ctx.getString(R.string.NFC_PROGRAM_NAME_BABY_SANITIZER);
        return response;
    }
}
