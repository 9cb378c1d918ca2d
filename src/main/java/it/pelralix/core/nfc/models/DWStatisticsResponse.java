/*
 * Holds dishwasher usage counters: per-program counts and a separate array of washing-type counts.
 * They are filled from NFC counter lists, from ";"-separated strings kept in Persistence, or from
 * fixed demo values. `elaborate` turns the program counts and a per-program time table into total
 * cycles, total time, average time and a sorted most-used list. Program counters are offset by one
 * slot from the time table.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.candy.nfclibrary.models.CandyCounter;
import it.pelralix.core.R;
import it.pelralix.core.persistence.Persistence;

import java.util.List;

public class DWStatisticsResponse extends StatisticsResponse {
    public int[] washingTypesCounters;

    public static String CYCLES_COUNTERS = "nfc.dw.cycles.counters";
    public static String CYCLE_TYPES_COUNTERS = "nfc.dw.types.counters";
    public static String LAST_SYNCH = "nfc.dw.last.synch";
    public static String LAST_STORED_PROG = "nfc.dw.last.stored";

    /**
     * Copies counter values in list order, so the array lengths equal the list sizes.
     */
    public DWStatisticsResponse(List<CandyCounter> cycles, List<CandyCounter> washingTypes) {

        programCounters	= new int[cycles.size()];
        for(int i=0; i<cycles.size(); i++){
            programCounters[i] = cycles.get(i).getInt();
        }

        washingTypesCounters	= new int[washingTypes.size()];
        for(int i=0; i<washingTypes.size(); i++){
            CandyCounter cwt = washingTypes.get(i);
            washingTypesCounters[i] = cwt.getInt();
        }
    }

    public DWStatisticsResponse() {
        programCounters	= new int[20];
        washingTypesCounters	= new int[3];
    }

    /**
     * Returns null when no last-synch value is stored. Otherwise it rebuilds the counters from
     * their stored strings.
     */
    public static StatisticsResponse load(Context ctx){
        String ls = Persistence.getNFCExtraInfo(LAST_SYNCH, ctx);
        if(ls == null || ls.isEmpty())
            return null;

        DWStatisticsResponse r = new DWStatisticsResponse();
        r.lastSynch	= ls;
        r.setCycleCounters(Persistence.getNFCExtraInfo(CYCLES_COUNTERS, ctx));
        r.setTypeCounters(Persistence.getNFCExtraInfo(CYCLE_TYPES_COUNTERS, ctx));
        r.lastStored	= Persistence.getNFCExtraInfo(LAST_STORED_PROG, ctx);
        return r;
    }

    @Override
    public void elaborate(int[] timePerProgram){

        int ppc = timePerProgram.length;
        // Example: with 20 program counters, a 10-entry time table sums slots 1..10. A 20- or
        // 25-entry table sums slots 1..19, which keeps i within programCounters.
        int bppc = ppc < programCounters.length ? ppc : programCounters.length - 1;

        int wt = 0;
        int ct = 0;
        // programCounters is shifted by one slot relative to timePerProgram
        for(int i=1; i<bppc+1; i++){

            int pc = programCounters[i];
            int tp = timePerProgram[i-1];

            ct	+= pc;
            wt	+= pc*tp;
        }

        totalCycles = ct;
        totalTime 	= wt;
        // When no cycles are counted, 0f/0f gives NaN, which the int cast turns into 0.
        averageWT	= (int) ((float)wt / (float)ct);
        mostUsedProgs 	= sort(programCounters);
    }

    /**
     * metodo per ritornare delle statistiche fake da utilizzare quando ancora non si è collegato a una lavatrice
     * con NFC
     */
    public static StatisticsResponse demo(Context ctx){

        DWStatisticsResponse r = new DWStatisticsResponse();

        r.programCounters		= new int[]{0, 0 , 2, 4, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        r.washingTypesCounters 	= new int[]{3, 1, 5};
        r.lastSynch 			= "201604101500";
        r.health				= "100%";
        r.lastStored			= ctx.getString(R.string.NFC_DW_PROGRAM_DOWNLOAD_PARTY);

        return r;
    }

    /**
     * Each value is followed by ";", so {3,1,5} becomes "3;1;5;". Split drops the trailing empty
     * piece when the string is read back.
     */
    public String washTypeCountersToString() {
        StringBuilder sb = new StringBuilder("");
        for(int i=0; i<washingTypesCounters.length; i++){
            sb.append(washingTypesCounters[i]);
            sb.append(";");
        }

        return sb.toString();
    }

    /**
     * The array keeps its length. Missing or non-numeric entries become 0 and extra entries are
     * ignored, so "3;x" gives {3,0,0}.
     */
    public void setTypeCounters(String counters){
        String[] cs = counters.split(";");
        for(int i=0; i<washingTypesCounters.length; i++){
            try {
                washingTypesCounters[i] = Integer.parseInt(cs[i]);
            } catch (Exception e) {
                washingTypesCounters[i] = 0;
            }
        }
    }
}
