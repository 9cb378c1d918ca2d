/*
 * Shows refrigerator statistics in a two-column card grid and refreshes them over NFC. The sync
 * button leads to startSynch, which sends the door-open-counter read. onNFCCommandSuccess then
 * sends the compressor duty read when the presenter's fridge reports useInv, and only after the
 * last reply builds a StatisticsRFResponse for the presenter. doorCount and dutyLevel carry values
 * between these callbacks, so the counter reply must come before the duty reply. Each path that
 * ends a sequence, success or failure, closes the wait dialog held in pd.
 */
package it.pelralix.core.nfc.fragments.fridge;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_32_FRIDGE_START_DOOR_OPEN_COUNTER;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_35_FRIDGE_GET_COMPRESSOR_DUTY;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.adapters.CardStatsRFRecyclerAdapter;
import it.pelralix.core.nfc.adapters.CardStatsRecyclerAdapter;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.StatisticsRFResponse;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsRFCountControllModel;
import it.pelralix.core.nfc.presenters.fridge.NFCRFStatisticPresenter;

import java.util.List;

public class CandyNFCRFStatsTab extends CandyNFCStatsTab {
	private static final String TAG = "CandyNFCRFStatsTab";

	/**
	 * Stored in a field because the duty reply comes in a later callback, and both values go into
	 * one response.
	 */
	private int doorCount;
	private int dutyLevel;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG,"onCreateView()");
		final View v = inflater.inflate(R.layout.fragment_stats_rf, container, false);
		// The presenter must exist before initUI, which asks it for the empty statistics model
		// that fills the grid until real data loads.
		presenter = new NFCRFStatisticPresenter(this);
		initUI(v);
		return v;
	}

	@Override
	protected void initUI(final View v) {
		mAdapter = getCardStatsRecyclerAdatpter(presenter.getEmptyStatModel(), R.layout.card_stats_single, getActivity(), appliance);

		recyclerView = (RecyclerView) v.findViewById(R.id.stats_list);
		recyclerView.setHasFixedSize(true);

		gridManager = new GridLayoutManager(getContext(), 2);

		gridManager.setSpanSizeLookup(new NFCStatsSpanSizeLookup());

		recyclerView.setLayoutManager(gridManager);
		recyclerView.setAdapter(mAdapter);

		synchButton = (FloatingActionButton)v.findViewById(R.id.statistic_synch);
		synchButton.setOnClickListener(this);
		ColorStateList csl = ContextCompat.getColorStateList(getContext(), R.color.fab_tintocolor);
		synchButton.setBackgroundTintList(csl);

		// In demo mode the sync button is removed, so startSynch cannot be reached from it.
		if(CandyApplication.isDemo(getContext())){
			synchButton.setVisibility(View.GONE);
		}

		TextView noStatsFoundTextView = WidgetLib.getAsTextView(R.id.no_stats_found, v);
		CandyUIUtility.setFontNFC(noStatsFoundTextView, getContext());

		tutorialLayout =  v.findViewById(R.id.tutorial_layer);

		tutorialImagePlace = (ImageView)v.findViewById(R.id.tutorial_sync_place);

		statsWillLoad = true;

	}

	@Override
	public void onStatisticsLoaded(List<StatsAbstractModel> m) {
		super.onStatisticsLoaded(m);

		// A counter card is recognised only at index 1 and only by the type
		// StatsRFCountControllModel.
		boolean hasCounter = false;
		if(m != null && m.size() > 1 && m.get(1) instanceof StatsRFCountControllModel){
			hasCounter = true;
		}

		// The tutorial shows when there are no statistics, or when the list has exactly two
		// entries with the counter card second. For example, size 2 with a counter at index 1
		// shows it, size 3 hides it, and size 2 without the counter also hides it.
		if(m == null || (m.size() <= 2 && hasCounter)){
			tutorialLayout.setVisibility(View.VISIBLE);

			Picasso.with(getContext()).load(R.drawable.tutorial_sync).noFade().into(tutorialImagePlace);

		}else{
			tutorialLayout.setVisibility(View.GONE);

		}

	}

	@Override
	protected int getApplianceSynchIcon() {
		return R.drawable.phone_rf_img;
	}
	@Override
	protected CardStatsRecyclerAdapter getCardStatsRecyclerAdatpter(List<StatsAbstractModel> statistics, int layoutResourceInCard, FragmentActivity context, CandyAppliance appliance) {
		// The adapter gets this fragment as its delegate so its cards can call back into it.
		CardStatsRFRecyclerAdapter ret = new CardStatsRFRecyclerAdapter(statistics, layoutResourceInCard, context, appliance);
		if(ret instanceof CardStatsRFRecyclerAdapter) {
			ret.delegate = this;
		}
		return ret;
	}
	@Override
	protected void startSynch() {
		CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER cmd = new CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER();
		cmd.init();
		cmd.calcCRC();
		// Only the counter read is sent here; its reply decides in onNFCCommandSuccess whether a
		// duty read follows.
		NFCLibrary.sendCommandOnTag(cmd, getlWaitForCheck());
	}

	@Override
	public void onNFCCommandSuccess(byte[] bytes, CandyNFCCommandMessageBase candyNFCCommandMessageBase) {
		if(candyNFCCommandMessageBase instanceof CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER){
			doorCount = CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER.parseResponse(bytes).getInt();

			// Fridges that use the duty read need a second round trip, so the wait dialog stays
			// open until that reply arrives.
			if(((NFCRFStatisticPresenter)presenter).fridge.useInv()){
				CandyNFCCommandMessage_35_FRIDGE_GET_COMPRESSOR_DUTY cmdInv = new CandyNFCCommandMessage_35_FRIDGE_GET_COMPRESSOR_DUTY();
				cmdInv.init();
				cmdInv.calcCRC();
				NFCLibrary.sendCommand(cmdInv, this);
			}else{
				CandyUIUtility.hideWaitProgress(getActivity(), pd);
				dutyLevel = 0;
				StatisticsResponse statResp = new StatisticsRFResponse(doorCount, dutyLevel);
				statResp.lastSynch = StatisticsResponse.getNowTS();
				presenter.useStatistics(statResp, true);
			}
		}else if(candyNFCCommandMessageBase instanceof CandyNFCCommandMessage_35_FRIDGE_GET_COMPRESSOR_DUTY){
			// Only the first reply byte becomes the duty level, paired with the door count stored
			// from the earlier reply.
			dutyLevel = CandyNFCCommandMessage_35_FRIDGE_GET_COMPRESSOR_DUTY.getLevelResponse(bytes[0]);
			CandyUIUtility.hideWaitProgress(getActivity(), pd);

			StatisticsResponse statResp = new StatisticsRFResponse(doorCount, dutyLevel);
			statResp.lastSynch = StatisticsResponse.getNowTS();

			presenter.useStatistics(statResp, true);
		}else if(candyNFCCommandMessageBase instanceof CandyNFCCommandMessage_32_FRIDGE_START_DOOR_OPEN_COUNTER){
			CandyUIUtility.hideWaitProgress(getActivity(), pd);
		}

	}

	@Override
	public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase candyNFCCommandMessageBase) {
		// Any failed command only closes the wait dialog, leaving the statistics already shown
		// unchanged.
		CandyUIUtility.hideWaitProgress(getActivity(), pd);
	}

	/**
	 * Sends the start-door-counter command through the same tag-wait path as startSynch; its reply
	 * ends in the last branch of onNFCCommandSuccess.
	 */
	public void onDoorCountOn() {
		CandyNFCCommandMessage_32_FRIDGE_START_DOOR_OPEN_COUNTER cmd = new CandyNFCCommandMessage_32_FRIDGE_START_DOOR_OPEN_COUNTER();
		cmd.init();
		cmd.calcCRC();
		NFCLibrary.sendCommandOnTag(cmd, getlWaitForCheck());
	}
}
