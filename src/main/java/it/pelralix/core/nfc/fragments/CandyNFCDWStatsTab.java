/*
 * Shows a dishwasher's usage statistics, read from the appliance over NFC in two chained commands.
 * A synch sends the program-cycle counters request on the tag. Its reply is parsed into the
 * inherited programsCyclesCounters, and then the washing-type counters request goes out. The
 * second reply is combined with the first into a timestamped DWStatisticsResponse, which is handed
 * to the presenter. The dishwasher model is loaded in onCreateView, so getWaitParameter depends on
 * that having run first.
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
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_02_GET_WASHING_TYPE_COUNTERS;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.nfc.adapters.CardStatsRecyclerAdapter;
import it.pelralix.core.nfc.adapters.DWCardStatsRecyclerAdapter;
import it.pelralix.core.nfc.models.DWStatisticsResponse;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.presenters.NFCDWStatisticPresenter;

import java.util.List;

public class CandyNFCDWStatsTab extends CandyNFCStatsTab {

    /**
     * Holds the parsed reply of the washing-type command; it is assigned only in the second branch
     * of onNFCCommandSuccess.
     */
    private List<CandyCounter> washingTypeCounters;
    /**
     * Set in onCreateView; getWaitParameter reads the placing instruction from it, so it must be
     * assigned before the wait screen is built.
     */
    private CandyNFCDishWasher dishwasher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_stats, container,false);
        // The presenter is what finally receives the combined statistics at the end of the command
        // chain.
        presenter = new NFCDWStatisticPresenter(this);
        initUI(view);
        dishwasher = Utility.getSharedDataManager(getActivity()).getDishWasherNFC();
        return view;
    }

    /**
     * Makes the inherited list setup build its cards with the dishwasher adapter, passing the same
     * arguments through.
     */
    @Override
    protected CardStatsRecyclerAdapter getCardStatsRecyclerAdatpter(List<StatsAbstractModel> lista,
                                                                    int layaoutres,
                                                                    FragmentActivity activity,
                                                                    CandyAppliance appl){
        return new DWCardStatsRecyclerAdapter(lista,layaoutres,activity,appl);
    }

    @Override
    protected void startSynch(){
        CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS programCounters;
        // Each command is built with init() and then calcCRC() before it is sent; the reply comes
        // back through onNFCCommandSuccess.
        programCounters = new CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS();
        programCounters.init();
        programCounters.calcCRC();
        NFCLibrary.sendCommandOnTag(programCounters, getlWaitForCheck());
    }

    @Override
    protected int getApplianceSynchIcon() {
        return R.drawable.phone_dishwasher_img;
    }


    @Override
    public void onNFCCommandSuccess(byte[] receivedData, CandyNFCCommandMessageBase senderCommand)
    {
        // The first reply is only stored, and the progress dialog stays up while the second
        // command is sent with sendCommand and this fragment as its callback. Replies to any other
        // command type are ignored here.
        if (senderCommand instanceof CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS)
        {
            //parse the current result sender
            programsCyclesCounters = CandyNFCCommandMessage_DW_01_GET_PROGRAM_CYCLES_COUNTERS.parseResponse(receivedData);
            //start a new command
            CandyNFCCommandMessage_DW_02_GET_WASHING_TYPE_COUNTERS counters = new CandyNFCCommandMessage_DW_02_GET_WASHING_TYPE_COUNTERS();
            counters.init();
            counters.calcCRC();
            NFCLibrary.sendCommand(counters,this);
        }else if (senderCommand instanceof CandyNFCCommandMessage_DW_02_GET_WASHING_TYPE_COUNTERS)
        {
            //parse the current result sender
            washingTypeCounters = CandyNFCCommandMessage_DW_02_GET_WASHING_TYPE_COUNTERS.parseResponse(receivedData);

            //hide progress
            CandyUIUtility.hideWaitProgress(getActivity(),pd);

            //populate the relative model
            DWStatisticsResponse toShow = new DWStatisticsResponse(programsCyclesCounters,washingTypeCounters);
            // The timestamp is set before the presenter gets the response, so it is saved or shown
            // with the data.
            toShow.lastSynch = StatisticsResponse.getNowTS();

            //pass it to the presenter
            presenter.useStatistics(toShow,true);
        }

    }


    @Override
    protected Bundle getWaitParameter() {
        // Carries the appliance icon and its placing instruction under the keys the wait screen
        // reads.
        Bundle b = new Bundle();
        b.putInt("appl_icon",getApplianceSynchIcon());
        b.putInt("placing.instruction",dishwasher.getPlacingInstruction());
        return b;
    }



}
