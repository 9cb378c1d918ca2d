/*
 * Measures washing-machine use since the last filter clean by comparing two stored baselines, a
 * date and a total cycle count, with the current values. All values are kept as strings through
 * Persistence. `with` creates one shared instance on its first call and fills in any baseline that
 * is missing. The cycle and day getters read the baselines and the current counters.
 * `resetCounters` moves both baselines to the present, so the next reads start again from zero.
 */
package it.pelralix.core.nfc.managers;

import android.content.Context;

import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.persistence.Persistence;

import java.util.Date;

/**
 * Permette di informare il GA di quando effettuare la manutenzione del
 * filtro lavatrice sulla base del proprio utilizzo
 *
 */
public class CareFilterRemainderManager {

    public static final String LAST_FILTER_CLEAN_DATE = "LAST_FILTER_CLEAN_DATE";
    public static final String LAST_FILTER_CLEAN_CYCLES_AMOUNT = "LAST_FILTER_CLEAN_CYCLES_AMOUNT";
    public static final String LAST_FILTER_CLEAN_NOTIFICATION_DATE = "LAST_FILTER_CLEAN_NOTIFICATION_DATE";

    /**
     * Created once by `with` and then kept for the whole process, holding the context from that
     * first call.
     */
    private static CareFilterRemainderManager instance;

    private final Context ctx;

    public CareFilterRemainderManager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Baselines are seeded only when the instance is first created. A missing clean date becomes
     * today, and a missing cycle baseline becomes "0", so the first cycle count equals every cycle
     * recorded so far.
     */
    public static CareFilterRemainderManager with(Context ctx) {
        if (instance == null) {
            instance = new CareFilterRemainderManager(ctx);

            if (Persistence.getNFCExtraInfo(LAST_FILTER_CLEAN_DATE, ctx) == null) {
                Persistence.setNFCExtraInfo(LAST_FILTER_CLEAN_DATE, DateTimeUtility.getNowYYYYMMDD(), ctx);
            }

            String lastFilterCleanCyclesAmount = Persistence.getNFCExtraInfo(LAST_FILTER_CLEAN_CYCLES_AMOUNT, ctx);
            if (lastFilterCleanCyclesAmount == null) {
                Persistence.setNFCExtraInfo(LAST_FILTER_CLEAN_CYCLES_AMOUNT, "0", ctx);
            }

            Persistence.getNFCExtraInfo(LAST_FILTER_CLEAN_NOTIFICATION_DATE, ctx);
            if (lastFilterCleanCyclesAmount == null) {
                Persistence.setNFCExtraInfo(LAST_FILTER_CLEAN_CYCLES_AMOUNT, "0", ctx);
            }

        }

        return instance;
    }

    /**
     * Salvo il numero di cicli effettuati con la lavatrice propri
     * di qusto device
     */
    public static void updateCyclesSinceFilterclean(Context ctx) {
        String currentCounters = Persistence.getNFCExtraInfo("nfc.cycles.counters", ctx);
        int count = 0;
        if (currentCounters != null) {
            StatisticsResponse resp = new StatisticsResponse();
            resp.setCycleCounters(currentCounters);
            int[] counters = resp.programCounters;

            for (int n : counters) {
                count += n;
            }
        }

        Persistence.setNFCExtraInfo(LAST_FILTER_CLEAN_CYCLES_AMOUNT,
                count + "", ctx);
    }

    /**
     * A null or non-numeric baseline leaves count at 0, so the whole current sum is returned.
     * Example: current counters summing to 30 with a stored baseline of 12 give 18.
     */
    public int getCyclesSinceFilterclean(Context ctx){
        int count = 0;
        String lastFClean = Persistence.getNFCExtraInfo(LAST_FILTER_CLEAN_CYCLES_AMOUNT, ctx);
        try {
            count = Integer.parseInt(lastFClean);
        } catch (Exception e){}

        String currentCounters = Persistence.getNFCExtraInfo("nfc.cycles.counters", ctx);
        int currCount = 0;
        if (currentCounters != null) {
            StatisticsResponse resp = new StatisticsResponse();
            resp.setCycleCounters(currentCounters);
            int[] counters = resp.programCounters;

            for (int n : counters) {
                currCount += n;
            }
        }
        return currCount - count;
    }

    /**
     * Returns Integer.MAX_VALUE when the stored clean date is missing or cannot be parsed.
     */
    public int getDaysSinceFilterclean(Context ctx){
        Date date = null;
        String lastDateFClean = Persistence.getNFCExtraInfo(LAST_FILTER_CLEAN_DATE, ctx);

        try {
            date = DateTimeUtility.getDateYYYYMMDD(lastDateFClean);
        } catch (Exception e) {
        }

        if(date == null)
            return Integer.MAX_VALUE;

        Date currDate = new Date();

        long diff = currDate.getTime() - date.getTime();
        // Integer division by 86,400,000 ms drops partial days, so 47 hours gives 1. Math.abs then
        // turns a date in the future into a positive count.
        long daysFrom = diff / (24 * 60 * 60 * 1000);
        daysFrom = Math.abs(daysFrom);
        return (int) daysFrom;
    }

    public static void updatetDaysSinceFilterclean( Context ctx){
        Persistence.setNFCExtraInfo(LAST_FILTER_CLEAN_DATE, DateTimeUtility.getNowYYYYMMDD(), ctx);
    }

    /**
     * Resets both baselines: the cycle baseline to the current counter sum and the clean date to
     * today.
     */
    public void resetCounters(Context ctx){
        updateCyclesSinceFilterclean(ctx);
        updatetDaysSinceFilterclean(ctx);
    }
}
