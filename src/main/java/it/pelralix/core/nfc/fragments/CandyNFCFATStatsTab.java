/*
 * Specializes the statistics tab for FAT appliances by always using the JinLing presenter and card
 * adapter. When an NFC command answers, it parses program-cycle or water-level counters into a
 * JLStatisticsResponse and hands it to the presenter with false, where the base class passes true.
 * Receiving program-cycle counters resets the water-level list to empty. A later water-level
 * response is then paired with the last parsed program counters.
 */
package it.pelralix.core.nfc.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.candy.nfclibrary.models.CandyCounter;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_20_FAT_GET_WATER_LEVEL_COUNTERS;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.adapters.CardStatsJLRecyclerAdapter;
import it.pelralix.core.nfc.adapters.CardStatsRecyclerAdapter;
import it.pelralix.core.nfc.models.JLStatisticsResponse;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.presenters.NFCJinLingStatisticPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe che implementa la gestione della tab statistiche per il FAT
 */
public class CandyNFCFATStatsTab extends CandyNFCStatsTab {

    /**
     * Null until the first counters response arrives. It becomes an empty list whenever
     * program-cycle counters arrive and is replaced by the parsed list when water-level counters
     * arrive.
     */
    private ArrayList<CandyCounter> waterConsumptionCounters = null;

    public CandyNFCFATStatsTab() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");

        View v = inflater.inflate(it.pelralix.core.R.layout.fragment_stats, container, false);
        // The presenter is created regardless of washer type and without the base class's early
        // return for a missing appliance. It must exist before initUI, which asks it for the empty
        // stat model.
        presenter = new NFCJinLingStatisticPresenter(this);
        initUI(v);

        return v;
    }

    @Override
    protected CardStatsRecyclerAdapter getCardStatsRecyclerAdatpter(List<StatsAbstractModel> pStats, int pLayout, FragmentActivity pActivity, CandyAppliance pAppliance) {
        // Because initUI and onStatisticsLoaded both go through this factory, both the empty grid
        // and the loaded grid use the JinLing adapter.
        return new CardStatsJLRecyclerAdapter(pStats, pLayout, pActivity, pAppliance);
    }

    // NFCSendCommandInterface implementation
    @Override
    public void onNFCCommandSuccess(byte[] pNFCResponse, CandyNFCCommandMessageBase pCommandMessage) {

        if (pCommandMessage instanceof CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS) {
            // Program counters are parsed with the JinLing variant rather than the base
            // parseResponse.
            programsCyclesCounters = CandyNFCCommandMessage_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponseForJinling(pNFCResponse);
            waterConsumptionCounters = new ArrayList<>();
            CandyUIUtility.hideWaitProgress(getActivity(), pd);

            JLStatisticsResponse stats = new JLStatisticsResponse(programsCyclesCounters, waterConsumptionCounters);
            stats.lastSynch = StatisticsResponse.getNowTS();
            presenter.useStatistics(stats, false);
        } else
            if (pCommandMessage instanceof CandyNFCCommandMessage_20_FAT_GET_WATER_LEVEL_COUNTERS) {
                // The parsed list is cast to ArrayList to fit the field type.
                waterConsumptionCounters = (ArrayList<CandyCounter>) CandyNFCCommandMessage_20_FAT_GET_WATER_LEVEL_COUNTERS.parseResponse(pNFCResponse);
                CandyUIUtility.hideWaitProgress(getActivity(), pd);

                // Pairs the new water counters with whatever program counters were last parsed,
                // which is null if none have arrived yet.
                JLStatisticsResponse stats = new JLStatisticsResponse(programsCyclesCounters, waterConsumptionCounters);
                stats.lastSynch = StatisticsResponse.getNowTS();
                presenter.useStatistics(stats, false);
        }
    }
}
