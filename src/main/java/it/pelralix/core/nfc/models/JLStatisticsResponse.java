/*
 * Holds washer usage statistics: per-program cycle counts and five water counters. They are filled
 * from NFC counter lists, from ";"-separated strings in Persistence, or from fixed demo values.
 * `elaborate` pairs each program counter with the time entry at the same index to compute totals,
 * average time and the sorted most-used list. The string converters and setters round-trip through
 * the same "n;n;...;" format.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.candy.nfclibrary.models.CandyCounter;
import it.pelralix.core.R;
import it.pelralix.core.persistence.Persistence;

import java.util.List;

public class JLStatisticsResponse extends StatisticsResponse {

    public static final String CYCLES_COUNTERS = "fat.cycles.counters";
    public static final String WATER_COUNTERS = "fat.water.counters";
    public static final String LAST_SYNCH = "fat.last.synch";
    public static final String LAST_STORED_PROG = "fat.last.stored";


    /**
     * Always five entries after either constructor, though `demo` assigns its own array.
     */
    public int[] waterCounter;

    public JLStatisticsResponse() {
        programCounters	= new int[21];
        waterCounter	= new int[5];
    }

    /**
     * A counter whose getInt fails stays 0. Fewer than five water counters make `get` throw, which
     * is caught, so the remaining slots stay 0.
     */
    public JLStatisticsResponse(List<CandyCounter> programsCounters, List<CandyCounter> waterCounters) {

        programCounters	= new int[programsCounters.size()];
        for(int i=0; i<programsCounters.size(); i++){
            try {
                programCounters[i] = programsCounters.get(i).getInt();
            } catch (Exception e) {

            }
        }

        waterCounter	= new int[5];
        for(int i=0; i<5; i++){
            try {
                int waterCount = waterCounters.get(i).getInt();
                waterCounter[i] = waterCount;
            } catch (Exception e){}
        }
    }

    /**
     * Returns null when no last-synch value is stored. Otherwise it rebuilds both arrays from
     * their stored strings.
     */
    public static JLStatisticsResponse load(Context ctx){
        String ls = Persistence.getNFCExtraInfo(LAST_SYNCH, ctx);
        if(ls == null || ls.isEmpty())
            return null;

        JLStatisticsResponse r = new JLStatisticsResponse();
        r.lastSynch		= ls;
        r.setCycleCounters(Persistence.getNFCExtraInfo(CYCLES_COUNTERS, ctx));
        r.setWaterCounters(Persistence.getNFCExtraInfo(WATER_COUNTERS, ctx));
        r.lastStored	= Persistence.getNFCExtraInfo(LAST_STORED_PROG, ctx);
        return r;
    }


    @Override
    public void elaborate(int[] timePerProgram){

        int ppc = timePerProgram.length;
        // The indices are aligned, and only the shorter length is summed. Example: 21 program
        // counters with a 10-entry time table sum indices 0..9.
        int bppc = ppc <= programCounters.length ? ppc : programCounters.length;


        int wt = 0;
        int ct = 0;
        for(int i=0; i<bppc; i++){

            int pc = programCounters[i];
            int tp = timePerProgram[i];

            ct += pc;
            wt += pc*tp;
        }

        totalCycles 	= ct;
        totalTime 		= wt;
        // With zero cycles the NaN from 0f/0f is cast to 0.
        averageWT		= (int) ((float)wt / (float)ct);
        mostUsedProgs 	= sort(programCounters);
    }



    @Override
    public void setCycleCounters(String counters){
        String[] cs = counters.split(";");
        for(int i=0; i<programCounters.length; i++){
            try {
                programCounters[i] = Integer.parseInt(cs[i]);
            } catch (Exception e) {
                programCounters[i] = 0;
            }
        }
    }

    @Override
    public String programCountersToString() {
        StringBuilder sb = new StringBuilder("");
        for(int i=0; i<programCounters.length; i++){
            sb.append(programCounters[i]);
            sb.append(";");
        }
        String crs = sb.toString();
        return crs;
    }

    public String waterCountersToString() {
        StringBuilder sb = new StringBuilder("");
        for(int i=0; i<waterCounter.length; i++){
            sb.append(waterCounter[i]);
            sb.append(";");
        }
        String crs = sb.toString();
        return crs;
    }

    /**
     * Same parsing rule as the cycle counters, over the five water slots.
     */
    public void setWaterCounters(String counters){
        String[] cs = counters.split(";");
        for(int i=0; i<waterCounter.length; i++){
            try {
                waterCounter[i] = Integer.parseInt(cs[i]);
            } catch (Exception e) {
                waterCounter[i] = 0;
            }
        }
    }



    /**
     * metodo per ritornare delle statistiche fake da utilizzare quando ancora non si è collegato a una lavatrice
     * con NFC
     */
    public static JLStatisticsResponse demo(Context ctx){

        JLStatisticsResponse r = new JLStatisticsResponse();

        r.programCounters	= new int[]{1,5,2,3,4,1,3,5,4,1};
        r.waterCounter 		= new int[]{20,10,44,10,16};
        r.lastSynch 		= "201604101500";
        r.health			= "100%";
        r.lastStored		= ctx.getString(R.string.NFC_PROGRAM_NAME_BABY_SANITIZER);

        return r;
    }
}
