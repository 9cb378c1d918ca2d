/*
 * Stats tab for a tumble dryer: it reads the dryer's counters from the tag with two chained
 * commands and hands the combined result to a presenter. startSynch sends TD_01 for program-cycle
 * counters. That reply is parsed into the inherited programsCyclesCounters field and triggers
 * TD_02 for usage counters. The TD_02 reply hides the wait progress and builds a timestamped
 * TDStatisticsResponse from both lists.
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
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_01_GET_PROGRAM_CYCLES_COUNTERS_DRY;
import it.candy.nfclibrary.models.tumbledryer.CandyNFCCommandMessage_TD_02_GET_TD_USAGE_COUNTERS_DRY;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.adapters.CardStatsRecyclerAdapter;
import it.pelralix.core.nfc.adapters.TDCardStatsRecyclerAdapter;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.TDStatisticsResponse;
import it.pelralix.core.nfc.presenters.NFCTDStatisticPresenter;

import java.util.List;

public class CandyNFCTDStatsTab extends CandyNFCStatsTab{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_stats, container, false);

        // The presenter is set before initUI runs, so it is already in place during the inherited
        // UI setup.
        presenter = new NFCTDStatisticPresenter(this);

        initUI(rootView);

        return rootView;
    }

    @Override
    protected CardStatsRecyclerAdapter getCardStatsRecyclerAdatpter(List<StatsAbstractModel> model, int layoutResourceId, FragmentActivity context, CandyAppliance myAp) {
        // Supplies the dryer-specific card adapter to the base stats tab.
        return new TDCardStatsRecyclerAdapter(model, layoutResourceId, context, myAp);
    }

    @Override
    protected void startSynch(){
        CandyNFCCommandMessage_TD_01_GET_PROGRAM_CYCLES_COUNTERS_DRY message = new CandyNFCCommandMessage_TD_01_GET_PROGRAM_CYCLES_COUNTERS_DRY();
        message.init();
        message.calcCRC();

        // The first step goes through getlWaitForCheck; the second reply, not this one, hides the
        // wait progress.
        NFCLibrary.sendCommandOnTag(message, getlWaitForCheck());
    }

    @Override
    public void onNFCCommandSuccess(byte[] response, CandyNFCCommandMessageBase mesIn) {

        if (mesIn instanceof CandyNFCCommandMessage_TD_01_GET_PROGRAM_CYCLES_COUNTERS_DRY){

            // The parsed cycle counters are kept in the field because the TD_02 reply combines
            // them with the usage counters.
            programsCyclesCounters = CandyNFCCommandMessage_TD_01_GET_PROGRAM_CYCLES_COUNTERS_DRY.parseResponse(response);
            CandyNFCCommandMessage_TD_02_GET_TD_USAGE_COUNTERS_DRY message = new CandyNFCCommandMessage_TD_02_GET_TD_USAGE_COUNTERS_DRY();
            message.init();
            message.calcCRC();

            // This second command reports back to this fragment, so its reply lands in the branch
            // below.
            NFCLibrary.sendCommand(message, this);

        } else if (mesIn instanceof CandyNFCCommandMessage_TD_02_GET_TD_USAGE_COUNTERS_DRY){

            List<CandyCounter> usagecounters = CandyNFCCommandMessage_TD_02_GET_TD_USAGE_COUNTERS_DRY.parseResponse(response);

            CandyUIUtility.hideWaitProgress(getActivity(), pd);
            StatisticsResponse statisticsResponse = new TDStatisticsResponse(programsCyclesCounters, usagecounters);
            // The response is stamped with the current time as its last synch before the presenter
            // uses it.
            statisticsResponse.lastSynch = StatisticsResponse.getNowTS();

            presenter.useStatistics(statisticsResponse, true);
        }

    }
}
