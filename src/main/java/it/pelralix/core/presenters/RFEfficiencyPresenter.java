/*
 * Turns the dual fridge's door-opening count into a daily average since its purchase date, then
 * maps that average to a graph level and a hint string resource, and hands all three to the
 * responder in one callback. The threshold is 50 openings per day for inverter models and 25
 * otherwise. The responder must also be an Activity, because it is cast to Context and Activity to
 * reach the shared data manager and the purchase date.
 */
package it.pelralix.core.presenters;

import android.app.Activity;
import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyFridge;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RFEfficiencyPresenter {

    private RFEfficiencyPresenterResponder view;

    public RFEfficiencyPresenter(RFEfficiencyPresenterResponder view) {
        this.view = view;
    }

    public void onDestroy() {
        this.view = null;
    }

    private Context getContext(){
        return (Context)view;
    }

    public void updateEfficencyUI() {
        CandyFridge fridge = Utility.getSharedDataManager(((Activity)view)).getFridgeDual();
        int avgCount = getDoorCountAVG(fridge.doorOpenCount,fridge);
        int gx = getGraphLevel(avgCount,fridge);
        int hint = getHint(avgCount,fridge);
        view.onEfficiency(avgCount,gx,hint);
    }

    /**
     * An average at or below the threshold picks the GOOD resource and anything above it picks the
     * BAD one, so 26 openings give BAD without an inverter and GOOD with one.
     */
    private int getHint(int avgCount,CandyFridge fridge){
        if(fridge.hasInverter()) {
            if (avgCount<=50)
                return R.string.NFC_RF_STATS_OPENINGS_GOOD_INVERTER;
            else
                return R.string.NFC_RF_STATS_OPENINGS_BAD_INVERTER;
        }
        else{
            if (avgCount<=25)
                return R.string.NFC_RF_STATS_OPENINGS_GOOD_INVERTER;
            else
                return R.string.NFC_RF_STATS_OPENINGS_BAD_INVERTER;
        }
    }

    /**
     * Uses the same thresholds as getHint and returns level 1 or 2.
     */
    private int getGraphLevel(int openings,CandyFridge fridge){
        if(fridge.hasInverter()) {
            if (openings <= 50)
                return 1;
            else
                return 2;
        }
        else{
            if (openings<=25)
                return 1;
            else
                return 2;
        }
    }

    /**
     * Divides the openings by the whole days since purchase and rounds up. For example, 100
     * openings over 30 days gives 3.33, which becomes 4.
     */
    private int getDoorCountAVG(int openings,CandyFridge fridge){
        Date today = new Date();
        Date pdate = fridge.getPurchaseDate(getContext());
        long difference = today.getTime() -pdate.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(difference);
        // A purchase date in the future gives a negative difference, which is clamped to zero.
        if(days <0)
            days = 0;
        int result = 0;
        try {
            // Zero days is divided as one day, so on the purchase day the average equals the raw
            // count.
            result = (int) Math.ceil((float)openings/(days == 0 ? 1 :  days));
        }
        catch (Exception e){

        }
        return result;
    }

    public interface RFEfficiencyPresenterResponder {
        void onEfficiency(int numberCount,int graphLevel,int hintResid);
    }
}
