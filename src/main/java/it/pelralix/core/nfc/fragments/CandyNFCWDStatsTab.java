/*
 * Stats tab for a washer-dryer: it chains NFC counter reads and hands the combined lists to a
 * presenter. A program-cycle counters reply is stored and triggers a washing-temperature counters
 * request. That reply hides the wait progress and builds a WDStatisticsResponse from both lists. A
 * drying-cycle counters reply builds the response from all three lists, reusing whatever cycle and
 * temperature counters earlier replies left in the fields.
 */
package it.pelralix.core.nfc.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_17_GET_DRYING_CYCLE_COUNTERS;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.adapters.CardStatsRecyclerAdapter;
import it.pelralix.core.nfc.adapters.WDCardStatsRecyclerAdapter;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.WDStatisticsResponse;
import it.pelralix.core.nfc.presenters.NFCWDStatisticPresenter;

import java.util.List;

public class CandyNFCWDStatsTab extends CandyNFCStatsTab {

    /**
     * Latest drying-cycle counters, set only by a drying-counters reply.
     */
    private List<CandyCounter> dryCyclesCounters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_stats, container, false);

        // The presenter is assigned before initUI, so it exists during the inherited setup.
        presenter = new NFCWDStatisticPresenter(this);

        initUI(rootView);

        return rootView;
    }

    @Override
    protected CardStatsRecyclerAdapter getCardStatsRecyclerAdatpter(List<StatsAbstractModel> model, int layoutResourceId, FragmentActivity context, CandyAppliance myAp) {

        // Supplies the washer-dryer card adapter to the base stats tab.
        return new WDCardStatsRecyclerAdapter(model, layoutResourceId, context, myAp);
    }

    @Override
    public void onNFCCommandSuccess(byte[] response, CandyNFCCommandMessageBase mesIn) {

        if (mesIn instanceof CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS){

            // Kept in the inherited field so the next reply can combine it with the temperature
            // counters.
            programsCyclesCounters = CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponse(response);
            CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER message = new CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER();
            message.init();
            message.calcCRC();

            // This fragment is the listener, so the temperature reply returns to this method.
            NFCLibrary.sendCommand(message, this);

        } else if (mesIn instanceof CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER){

            temperatureCounters = CandyNFCCommandMessage_02_GET_WASHING_TEMPERATURE_COUNTER.parseResponse(response);

            CandyUIUtility.hideWaitProgress(getActivity(), pd);
            StatisticsResponse statisticsResponse = new WDStatisticsResponse(programsCyclesCounters, temperatureCounters);
            statisticsResponse.lastSynch = StatisticsResponse.getNowTS();
            // This response holds two lists; the drying branch below adds a third.
            presenter.useStatistics(statisticsResponse, true);

        } else if (mesIn instanceof CandyNFCCommandMessage_17_GET_DRYING_CYCLE_COUNTERS) {

            dryCyclesCounters = CandyNFCCommandMessage_17_GET_DRYING_CYCLE_COUNTERS.parseResponse(response);

            CandyUIUtility.hideWaitProgress(getActivity(), pd);
            // The cycle and temperature counters used here are those from earlier replies; if none
            // have arrived yet, the fields hold whatever the base class left in them.
            StatisticsResponse statisticsResponse = new WDStatisticsResponse(programsCyclesCounters, temperatureCounters, dryCyclesCounters);
            statisticsResponse.lastSynch = StatisticsResponse.getNowTS();
            presenter.useStatistics(statisticsResponse, true);
        }
    }

}
