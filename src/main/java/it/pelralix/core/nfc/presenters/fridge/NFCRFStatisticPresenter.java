/*
 * Builds the statistics screen for an NFC fridge from a response that reports door openings and a
 * duty level. Fresh responses go through useStatistics, which enriches them with the current and
 * purchase dates, persists them and then renders them. Saved or demo responses go straight to
 * rendering. Rendering turns a response into an ordered list of row models and hands it to the
 * view on the UI thread. The door-opening and duty texts depend on whether the fridge held in the
 * fridge field uses an inverter.
 */
package it.pelralix.core.nfc.presenters.fridge;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyFridgeNFC;
import it.pelralix.core.nfc.fragments.CandyNFCStatsTab;
import it.pelralix.core.nfc.models.StatisticsRFResponse;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.StatsAbstractModel;
import it.pelralix.core.nfc.models.StatsDoubleModelDoorCount;
import it.pelralix.core.nfc.models.StatsDoubleModelDuty;
import it.pelralix.core.nfc.models.StatsHeaderModel;
import it.pelralix.core.nfc.models.StatsRFCountControllModel;
import it.pelralix.core.nfc.presenters.NFCStatisticPresenter;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NFCRFStatisticPresenter extends NFCStatisticPresenter{

	public NFCRFStatisticPresenter(CandyNFCStatsTab view) {
		super(view);
	}
	
	@Override
	public void loadLastStatistics(){
		// Without a saved response the view still gets the empty model, so the screen is filled on
		// first use too.
		StatisticsRFResponse res = StatisticsRFResponse.load(view.getContext());
		if (res != null){
			onStatisticsLoaded(res, false);
		}
		else{
			view.getActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					view.onStatisticsLoaded(getEmptyStatModel());		
				}
				
			});
		}
	}
	
	@Override
	public List<StatsAbstractModel> getEmptyStatModel(){
		List<StatsAbstractModel> rv = super.getEmptyStatModel();
		// Keeps the empty layout in step with prepareModel, which adds the same row when not in
		// demo mode.
		rv.add(new StatsRFCountControllModel());
		return rv;
		
	}

	@Override
	protected void onStatisticsLoaded(StatisticsResponse response, boolean isLastVal){
		Context ctx = view.getContext();
		final List<StatsAbstractModel> model = new ArrayList<>();
			// A null response yields an empty list, which is still posted to the view.
			if (response != null){
				prepareModel(response, ctx, model);
			} 
		
		// Models are built on the calling thread, and only the view update is posted to the UI
		// thread.
		view.getActivity().runOnUiThread
		(
			new Runnable() {
				@Override
				public void run() {
					view.onStatisticsLoaded(model);		
				}
			}
		);		
	}
	
	
	protected void prepareModel(StatisticsResponse response, Context ctx, List<StatsAbstractModel> model) {
		// The rows are added in display order: header, count control, door openings, duty.
		addHeader(response, ctx, model);
		
		if(!CandyApplication.isDemo(ctx)) {
		    model.add(new StatsRFCountControllModel());	
		}
		
		// Requires an RF response; any other subtype throws ClassCastException here.
		StatisticsRFResponse rfresp = (StatisticsRFResponse) response;
		
		calculateDoorOpen(rfresp, ctx, model);
		calculateDuty(rfresp, ctx, model);
	}

	private void addHeader(StatisticsResponse response, Context ctx, List<StatsAbstractModel> model) {
		String date = response.lastSynch;
		model.add(new StatsHeaderModel(date));
	}

	private void calculateDoorOpen(StatisticsRFResponse response, Context ctx, List<StatsAbstractModel> model) {
		int opens = response.averageCount;
		String val = opens + " " + ctx.getString(R.string.NFC_RF_STATS_OPENINGS);
		String desc = "";
			// Only inverter fridges get a verdict: for example, 42 openings reads good and 51
			// reads bad. Otherwise desc stays empty.
			if (fridge != null && fridge.useInv()){
				if (opens <= 50){
					desc = ctx.getString(R.string.NFC_RF_STATS_OPENINGS_GOOD_INVERTER);
				}
				else{
					desc = ctx.getString(R.string.NFC_RF_STATS_OPENINGS_BAD_INVERTER);	
				}
			}
			
		StatsDoubleModelDoorCount doorCount = new StatsDoubleModelDoorCount(opens, val, desc);
		model.add(doorCount);
	}
	
	private void calculateDuty(StatisticsRFResponse response, Context ctx, List<StatsAbstractModel> model) {
		
		int level = response.dutyLevel;
		String description = "";
		String footerDescription = "";
		
		// With an inverter, the reported dutyLevel picks the texts. Values other than 1 to 3 keep
		// that level with empty texts.
		if(fridge != null && fridge.useInv()) {
			switch (level) {
			case 1:
				description = ctx.getString(R.string.NFC_RF_YOUR_LEVEL)+":"+ctx.getString(R.string.NFC_RF_GOOD);
				footerDescription =ctx.getString(R.string.NFC_RF_STATS_APPLIANCE_EFFICIENCY_GOOD_INVERTER);
				break;
			case 2:
				description = ctx.getString(R.string.NFC_RF_YOUR_LEVEL)+":"+ctx.getString(R.string.NFC_RF_MED);
				footerDescription = ctx.getString(R.string.NFC_RF_STATS_APPLIANCE_EFFICIENCY_MEDIUM_INVERTER);
				break;
			case 3:
				description = ctx.getString(R.string.NFC_RF_YOUR_LEVEL)+":"+ctx.getString(R.string.NFC_RF_BAD);
				footerDescription = ctx.getString(R.string.NFC_RF_STATS_APPLIANCE_EFFICIENCY_BAD_INVERTER);
				break;
			default:
				break;
			}
		} else {
			
			// Without an inverter, dutyLevel is ignored and the level comes from the opening
			// average instead. For example, 20 gives level 1 and 30 gives level 2, so level 3
			// never occurs on this path.
			if(response.averageCount <= 25){
				
				level = 1;
				description = ctx.getString(R.string.NFC_RF_YOUR_LEVEL)+":"+ctx.getString(R.string.NFC_RF_GOOD);
				footerDescription = ctx.getString(R.string.NFC_RF_STATS_APPLIANCE_EFFICIENCY_GOOD_NO_INVERTER);
				
			} else {
				
				level =2;
				description = ctx.getString(R.string.NFC_RF_YOUR_LEVEL)+":"+ctx.getString(R.string.NFC_RF_MED);
				footerDescription= ctx.getString(R.string.NFC_RF_STATS_APPLIANCE_EFFICIENCY_MEDIUM_NO_INVERTER);				
				
			}
			
		}

		StatsDoubleModelDuty dutyModel = new StatsDoubleModelDuty(level, description, footerDescription);
		model.add(dutyModel);
	}

	@Override
	protected void saveStatistics(StatisticsResponse response) {
		Persistence.saveStatisticRFResponse((StatisticsRFResponse) response, view.getContext());
	}

	@Override
	public void useStatistics(StatisticsResponse response, boolean isLastVal) {
		Date now = new Date();
		Date pDate = getPurchaseDate(view.getActivity());
		
		StatisticsRFResponse stat = (StatisticsRFResponse) response;
		// Elaboration comes before saving, so what is persisted has already passed through
		// elaborate.
		stat.elaborate(now, pDate);
		
		saveStatistics(response);
		onStatisticsLoaded(response, isLastVal);
	}
	
	
	/**
	 * Read once when the presenter is created. It may be null, which is why the calculators check
	 * it and getPurchaseDate wraps its use in try blocks.
	 */
	public final CandyFridgeNFC fridge = Utility.getSharedDataManager(view.getActivity()).getFridgeNFC();

	@Override
	public void loadLastStatisticsForDemo() {
		// Demo data is only rendered; it is neither elaborated nor saved.
		StatisticsResponse res = StatisticsRFResponse.demo();
		onStatisticsLoaded(res, false);		
	}
	
	// purchase date from the fridge, then from persistence, then from enrollment info, else a default date
	private Date getPurchaseDate(Context ctx){
		
		String date = "";
		
		try{
			date = fridge.purchaseDate;
			if (!TextUtils.isEmpty(date)){
				// Unlike the later sources, this result is returned even if parsing gives null.
				Date debug = DateTimeUtility.getDateFromYYYY_MM_DD(date);
 				return debug;  
			}
		}catch (Exception e){}
		
		// Each source sits in its own try block, so a null fridge or a parse error just moves on
		// to the next source.
		try{
			date = Persistence.getPurchaseDateFor(fridge.uid, ctx);
			if (!TextUtils.isEmpty(date)){
				Date d = DateTimeUtility.getDateFromYYYY_MM_DD(date);
				if (d != null){
					return d;
				}
			}
		}catch (Exception e){}
				
		try{
			 date = Persistence.getNFCExtraInfo("enroll.dg.date", ctx);
			if (!TextUtils.isEmpty(date)){
				// This source is read with getDateYYYYMMDD, a different parser from the one used
				// for the two sources above.
				Date d = DateTimeUtility.getDateYYYYMMDD(date);
				if (d != null){
					return d;
				}
		    }
		} catch (Exception e){}
		
		
		// Fixed fallback used when no source yields a date.
		Date d = DateTimeUtility.getDateYYYYMMDD("20170301");
		return d;
	}

}
