/*
 * Extends the basic statistics with door-open count, duty level and an average door count. Values
 * are saved as strings under fixed keys, and load rebuilds them if a last-sync timestamp exists.
 * elaborate turns the door count into a per-day average over the gap between two dates.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.persistence.Persistence;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StatisticsRFResponse extends StatisticsResponse {
    /**
     * Storage keys for the extra values. They differ from the parent's keys, so both sets of
     * statistics can be kept side by side.
     */
    public static final String LAST_SYNCH = "nfc.last.rf.nfc.synch";
    public static final String DOOR_COUNT = "nfc.last.rf.nfc.doorcount";
    public static final String DUTY_LEVE = "nfc.last.rf.nfc.duty";
    public static final String AVERAGE_COUNT = "nfc.last.rf.nfc.average";

    public int doorCount;
    public int dutyLevel;
    public int averageCount;

    public StatisticsRFResponse(){}

    public StatisticsRFResponse(int doorcount, int duty){
        this.doorCount = doorcount;
        this.dutyLevel = duty;
    }

    /**
     * Returns null when no sync timestamp is stored, so a caller can tell "never synced" apart
     * from zero counts. The numeric fields are then parsed with Utility.parseInt.
     */
    public static StatisticsRFResponse load(Context c){
        String lastSych = Persistence.getNFCExtraInfo(StatisticsRFResponse.LAST_SYNCH, c);
        if (lastSych==null || lastSych.isEmpty()) {
            return null;
        }
        StatisticsRFResponse resp = new StatisticsRFResponse();
        resp.lastSynch = lastSych;
        resp.doorCount = Utility.parseInt(Persistence.getNFCExtraInfo(StatisticsRFResponse.DOOR_COUNT, c));
        resp.averageCount = Utility.parseInt(Persistence.getNFCExtraInfo(StatisticsRFResponse.AVERAGE_COUNT, c));
        resp.dutyLevel = Utility.parseInt(Persistence.getNFCExtraInfo(StatisticsRFResponse.DUTY_LEVE, c));
        return resp;
    }

    /**
     * Fixed sample values for display without a real device read.
     */
    public static StatisticsRFResponse demo(){
        StatisticsRFResponse s = new StatisticsRFResponse();
        s.lastSynch = "201604101500";
        s.dutyLevel = 1;
        s.doorCount = 10;
        s.averageCount = 5;
        return s;
    }

    /**
     * The day count is lastSynch minus today, truncated to whole days. Negative counts are clamped
     * to 0, and 0 becomes 1, so the divisor is always at least 1. For example, 10 doors over 3
     * days gives ceil(3.33) = 4; over 0 days the average equals doorCount.
     */
    public void elaborate(Date lastSynch, Date today){
        long diff = lastSynch.getTime() - today.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        if (days<0) days = 0;
        int avgCount = 0;
        try {
            if (days==0) days = 1;
            avgCount = (int)Math.ceil(((float) doorCount/ (float)days));
        }catch(Exception e){
        }
        averageCount = avgCount;
    }
}
