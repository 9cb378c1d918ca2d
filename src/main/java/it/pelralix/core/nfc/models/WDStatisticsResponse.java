/*
 * Holds washer-dryer statistics: the inherited program and temperature counters plus fourteen dry
 * counters. Instances come from NFC counter lists, from strings saved in Persistence under this
 * class's keys, or from demo values. load returns null when no last-sync string is stored and
 * otherwise fills each field from its key. Dry counters are parsed slot by slot, so a missing or
 * non-numeric field becomes zero instead of aborting the load.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.candy.nfclibrary.models.CandyCounter;
import it.pelralix.core.R;
import it.pelralix.core.persistence.Persistence;

import java.util.Arrays;
import java.util.List;

public class WDStatisticsResponse extends StatisticsResponse {
    public static final String LAST_STORED_PROG = "nfc.wd.last.stored";
    public static final String CYCLES_COUNTERS = "nfc.wd.cycles.counters";
    public static final String TEMP_COUNTERS = "nfc.wd.temp.counters";
    public static final String DRY_COUNTERS = "nfc.wd.dry.counters";
    public static final String LAST_SYNCH = "nfc.wd.last.synch";
    /**
     * The no-arg constructor and the three-list constructor create 14 slots. The two-list
     * constructor never assigns this field, so it stays null there.
     */
    public int[] dryCounters;
    public int[] mostUsedDry;

    public WDStatisticsResponse(){
        super();
        dryCounters = new int[14];
    }

    public WDStatisticsResponse(List<CandyCounter> counter, List<CandyCounter> usageCount, List<CandyCounter> dryCount) {
        super(counter, usageCount);
        dryCounters = new int[14];
        // Counters are copied by position, so dryCount may hold at most 14 entries. Any index from
        // 14 upward is outside dryCounters.
        for(int i =0; i< dryCount.size(); i++){
            int anInt = dryCount.get(i).getInt();
            dryCounters[i] = anInt;
        }
    }

    public WDStatisticsResponse(List<CandyCounter> counter, List<CandyCounter> usageCount) {
        super(counter, usageCount);
    }

    @Override
    public void elaborate(int[] params){
        super.elaborate(params);
    }

    private int[] sortDry(int[] dryCounters){
        int[] tempList = new int[this.dryCounters.length];
        System.arraycopy(this.dryCounters, 0, tempList, 0, this.dryCounters.length);
        int[] indexes = new int[5];
        Arrays.fill(indexes,-1);
        for (int i = 0; i != indexes.length; i++){
            if (i >= tempList.length)
                break;
            int index = findIndexOfHigher(tempList);
            if (tempList[index] == 0){
                return indexes;
            }
            indexes[i] = index;
            tempList[index] = 0;
        }
        return indexes;
    }

    /**
     * Dry counters are read back when stored. Otherwise they stay at the 14 zeros from the no-arg constructor.
     */
    public static WDStatisticsResponse load(Context ctx) {
        String stored = Persistence.getNFCExtraInfo(LAST_SYNCH, ctx);
        if (stored == null || stored.isEmpty()){
            return null;
        }
        WDStatisticsResponse to = new WDStatisticsResponse();
        to.lastSynch = stored;
        to.setCycleCounters(Persistence.getNFCExtraInfo(CYCLES_COUNTERS,ctx));
        // Unlike the dryer statistics, the stored temperature string goes straight to
        // setTempCounters without being reset when it has extra fields.
        to.setTempCounters(Persistence.getNFCExtraInfo(TEMP_COUNTERS,ctx));
        String storedDry = Persistence.getNFCExtraInfo(DRY_COUNTERS, ctx);
        if (storedDry != null) {
            to.setDryCounters(storedDry);
        }
        to.lastStored = Persistence.getNFCExtraInfo(LAST_STORED_PROG, ctx);
        return to;
    }

    /**
     * Parses the first 14 semicolon-separated fields into dryCounters. Each slot whose field is
     * missing or is not an integer becomes 0, so "3;x" yields 3, then 0, then twelve more zeros.
     * Fields past the 14th are ignored.
     */
    private void setDryCounters(String nfcExtraInfo) {
        String[] splits = nfcExtraInfo.split(";");
        for (int i =0; i < dryCounters.length; i++){
            try {
                dryCounters[i] = Integer.parseInt(splits[i]);
            } catch (Exception e){
                dryCounters[i] = 0;
            }
        }
    }

    public static WDStatisticsResponse demo(Context ctx) {
        WDStatisticsResponse response = new WDStatisticsResponse();
        response.programCounters = new int[]{5,5,2,3,4,1,3,5,0,0,0,1,2,1,1,1,3,1,1,1,0};
        response.tempCounter = new int[]{10,8,4};
        // There are 14 dry values, matching the array size that load and the constructors use.
        response.dryCounters = new int[]{2,5,0,1,0,2,5,0,1,0,2,3,0,1};
        response.lastSynch = "201604101500";
        response.health = "100%";
        response.lastStored = ctx.getString(R.string.NFC_PROGRAM_NAME_BABY_SANITIZER);
        return response;
    }
}
