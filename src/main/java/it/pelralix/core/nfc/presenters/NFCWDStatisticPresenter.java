/*
 * Extends the generic NFC statistics presenter for washer-dryers in two places. The demo path
 * builds a demo response, runs elaborate with the durations from getDurations and passes it to
 * onStatisticsLoaded. prepareModel lets the parent fill the model list first and then appends a
 * temperature graph, so the graph comes after every parent entry.
 */
package it.pelralix.core.nfc.presenters;

import android.content.Context;

import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.MostUsedInfo;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelGraph;
import it.pelralix.core.nfc.models.WDStatisticsResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Statistics presenter for washer-dryers: adds the temperature graph to the base model.
 */
public class NFCWDStatisticPresenter extends NFCStatisticPresenter {

    public NFCWDStatisticPresenter(CandyNFCStatsTab candyNFCStatsTab){
        super(candyNFCStatsTab);
    }

     /**
      * Each row pairs a name with an Integer in the layout the CandyDrYCycle constructor reads:
      * element 0 is cast to String and element 1 to Integer.
      */
     private Object dryData[][]  = {
             {"COTTON_EXTRA_DRY", 1},
             {"COTTON_PRONTO_ARMADIO", 1},
             {"COTTON_PRONTO_STIRO", 1},
             {"COTTON_DRY_120", 1},
             {"COTTON_DRY_90", 1},
             {"COTTON_DRY_60", 1},
             {"COTTON_DRY_30", 1},
             {"SYNT_EXTRA_DRY", 1},
             {"SYNT_PRONTO_ARMADIO", 1},
             {"SYNT_PRONTO_STIRO", 1},
             {"SYNT_DRY_120", 1},
             {"SYNT_DRY_90", 1},
             {"SYNT_DRY_60", 1},
             {"SYNT_DRY_30", 1}
     };

    /**
     * Orders entries by descending cycles: with a.cycles 3 and b.cycles 5 the result is 2, so b
     * sorts before a.
     */
    private class MostUsedInfoComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            MostUsedInfo a = (MostUsedInfo) o1;
            MostUsedInfo b = (MostUsedInfo) o2;
            return b.cycles - a.cycles;
        }
    }

    @Override
    public void loadLastStatisticsForDemo(){

        int durations[] = getDurations();
        StatisticsResponse r = WDStatisticsResponse.demo(view.getContext());
        r.elaborate(durations);

        onStatisticsLoaded(r, false);

    }

    @Override
    protected void prepareModel(StatisticsResponse r,Context context, ArrayList<CandyProgram> programs, List<StatsAbstractModel> model) {
        super.prepareModel(r,context,programs,model);
        model.add(new StatsDoubleModelGraph(r.tempCounter));

    }

    private class CandyDrYCycle{

        public String name;
        public int defaultTemperature;

        /**
         * A row whose element 0 is not a String or element 1 not an Integer throws
         * ClassCastException, and a row shorter than two elements throws
         * ArrayIndexOutOfBoundsException.
         */
        public CandyDrYCycle(Object[] objectArray){
            name = (String) objectArray[0];
            defaultTemperature = (Integer) objectArray[1];
        }
    }


}
