/*
 * Collects per-program cycle counters and three temperature counters read from an appliance.
 * elaborate derives total cycles, total time, average cycle time and the five most used programs.
 * The counters round-trip through semicolon-separated strings in persistent storage, keyed by the
 * constants below, and load restores them.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.candy.nfclibrary.models.CandyCounter;
import it.pelralix.core.R;
import it.pelralix.core.persistence.Persistence;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StatisticsResponse {
    public static final String CYCLES_COUNTERS = "nfc.cycles.counters";
    public static final String TEMP_COUNTERS = "nfc.temp.counters";
    public static final String LAST_SYNCH = "nfc.last.synch";
    public static final String LAST_STORED_PROG = "nfc.last.stored";

    /**
     * Index i is the program position and must line up with the same index in the times array
     * passed to elaborate.
     */
    public int[] programCounters;
    public int totalCycles;
    public int totalTime;
    public int averageWT;
    public int[] mostUsedProgs;


    public int[] tempCounter;
    public String lastSynch;
    public String health;
    public String lastStored;
    /**
     * Fixed sizes of 21 program slots and 3 temperature slots. The set-from-string methods fill
     * exactly these lengths.
     */
    public StatisticsResponse(){
        programCounters = new int[21];
        tempCounter = new int[3];
    }

    /**
     * programCounters takes the size of the list. Temperature counters are capped at three, a null
     * list is tolerated, and unfilled slots stay 0.
     */
    public StatisticsResponse(List<CandyCounter> counters, List<CandyCounter> tempCounters) {
        programCounters = new int[counters.size()];
        for (int i=0;i<counters.size();i++){
            programCounters[i] = counters.get(i).getInt();
        }
        tempCounter = new int[]{0,0,0};
        for (int i=0;tempCounters!=null && i<tempCounters.size() && i<tempCounter.length;i++){
            tempCounter[i] = tempCounters.get(i).getInt();
        }
    }

    /**
     * Only the first min(counters, times) entries are paired. For example, counters {2,1} with
     * times {60,30} give totalCycles 3, totalTime 150 and averageWT 50. With zero cycles the float
     * division gives NaN, which the int cast turns into 0.
     */
    public void elaborate(int[] programsTimes){
        int totalCycles = 0;
        int totalTime = 0;
        int n = Math.min(programCounters.length, programsTimes.length);
        for (int i = 0;i<n;i++){
            int time = programsTimes[i];
            int count = programCounters[i];
            totalCycles += count;
            totalTime+= (time*count);
        }
        this.totalCycles = totalCycles;
        this.totalTime = totalTime;
        averageWT = (int) ((float) totalTime / (float)totalCycles);
        mostUsedProgs = sort(programCounters);
    }

    /**
     * Works on a copy so programCounters is unchanged. It returns up to five program indices,
     * highest count first, padded with -1, and stops at the first zero. For example, {5,0,5,3}
     * gives {0,2,3,-1,-1}.
     */
    protected int[] sort(int[] list){
        int[] l = new int[list.length];
        System.arraycopy(list, 0, l, 0, list.length);
        int[] res = new int[5];
        Arrays.fill(res, -1);
        for (int i=0;i!=5 && i<l.length;i++){
            int higher = findIndexOfHigher(l);
            if (l[higher]==0) return res;
            res[i] = higher;
            // Zeroing the chosen slot makes the next search find the next-highest count.
            l[higher] = 0;
        }
        return res;
    }
    /**
     * The strict comparison makes the earliest index win a tie. If no entry is above zero, it
     * returns 0.
     */
    protected int findIndexOfHigher(int[] list){
        int currentHig = 0;
        int index = 0;
        for (int i=0;i<list.length;i++){
            if (list[i]>currentHig) {
                currentHig = list[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns null when no sync timestamp is stored. Otherwise it uses the default-sized arrays
     * and fills them from the saved strings.
     */
    public  static StatisticsResponse load(Context c){
        String lastSych = Persistence.getNFCExtraInfo(StatisticsResponse.LAST_SYNCH, c);
        if (lastSych==null || lastSych.isEmpty()) {
            return null;
        }
        StatisticsResponse resp = new StatisticsResponse();
        resp.lastSynch = lastSych;
        resp.setCycleCounters(Persistence.getNFCExtraInfo(StatisticsResponse.CYCLES_COUNTERS, c));
        resp.setTempCounters(Persistence.getNFCExtraInfo(StatisticsResponse.TEMP_COUNTERS, c));
        resp.lastStored = Persistence.getNFCExtraInfo(StatisticsResponse.LAST_STORED_PROG, c);
        return resp;
    }
    /**
     * Missing or non-numeric parts become 0, and extra parts are ignored. For example, "10;x"
     * gives {10,0,0}.
     */
    public  void setTempCounters(String tc){
        String[] v = tc.split(";");
        for (int i = 0; i< tempCounter.length; i++){
            try {
                String s = v[i];
                int n = Integer.parseInt(s);
                tempCounter[i] = n;
            }catch (Exception e){
                tempCounter[i] = 0;
            }

        }

    }
    /**
     * Same rules as setTempCounters, applied over all program slots.
     */
    public  void setCycleCounters(String cc){
        String[] v = cc.split(";");
        for (int i = 0; i< programCounters.length; i++){
            try {
                String s = v[i];
                int n = Integer.parseInt(s);
                programCounters[i] = n;
            }catch (Exception e){
                programCounters[i] = 0;
            }
        }
    }

    /**
     * Writes a trailing semicolon, for example {1,2} becomes "1;2;". String.split drops the
     * trailing empty piece, so setCycleCounters reads it back unchanged.
     */
    public String programCountersToString(){
        StringBuilder sb= new StringBuilder("");
        for (int i = 0; i< programCounters.length; i++){
            sb.append(programCounters[i]);
            sb.append(";");
        }
        return sb.toString();

    }
    public String tempCounterToString() {
        StringBuilder sb= new StringBuilder("");
        for (int i = 0; i< tempCounter.length; i++){
            sb.append(tempCounter[i]);
            sb.append(";");

        }
        return sb.toString();
    }

    /**
     * A minute-resolution timestamp in the default time zone, in the same digit layout as
     * lastSynch.
     */
    public static String getNowTS() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String i = sdf.format(d);
        return i;
    }

    /**
     * Sample data with 21 program counters and 3 temperature counters, matching the default array
     * sizes.
     */
    public static StatisticsResponse demo(Context context) {
        StatisticsResponse s = new StatisticsResponse();
        s.programCounters = new int[]{5,5,2,3,4,1,3,5,0,0,0,1,2,1,1,1,3,1,1,1,0};
        s.tempCounter = new int[]{10,8,4};
        s.lastSynch = "201604101500";
        s.health = "100%";
        s.lastStored = context.getString(R.string.NFC_PROGRAM_NAME_BABY_SANITIZER);
        return s;
    }



}
