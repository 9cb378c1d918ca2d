/*
 * Shows one appliance's energy use for a chosen week or month, fetched from the server. The user
 * can step back and forth between a fixed lower date and the moment the screen opened. onCreate
 * picks a default appliance and builds the views, and onResume schedules the first fetch. Every
 * later change of appliance, period or mode goes through __updateEnergyStats, which shows a wait
 * dialog and calls requestEnergyData; results come back through onDataFetched or onDataNotFetched.
 * The requesting* fields and cal are shared state kept in step by initRequestingValues, and
 * willRequestMonth chooses month or week for every request and label.
 */
package it.pelralix.core.appliances;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.customviews.CandyEnergyGraphView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceSelectedEnergyInterface;
import it.pelralix.core.interfaces.CandyEnergyDataFetchInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceViewFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class APP_05_EnergySummary extends CandyActivity implements View.OnClickListener, CandyEnergyDataFetchInterface, CandyApplianceSelectedEnergyInterface {

	private ImageButton imageButtonBack;
	private TextView textBack;
	protected View datePanel;
	private TextView textDate;
	private Button prevDate;
	private Button nextDate;
	private Button goMonth;
	private Button goWeek;
	/**
	 * Bounds for stepping: minLimit is a fixed parsed date and maxLimit the moment onCreate ran;
	 * canGoPrev and canGoNext test shifted dates against them.
	 */
	private Date minLimit;
	private Date maxLimit;
	/**
	 * Shared calendar that initRequestingValues moves to requestingDate; updateDatePanel later
	 * reads its month name from it, so it must not be moved elsewhere in between.
	 */
	private Calendar cal;
	private Date requestingDate;

	/**
	 * Derived from requestingDate: requestingDateMonth is zero-based like Calendar.MONTH, and
	 * requestingDateWeekYear is the year the week number belongs to, which can differ from
	 * requestingDateYear at the turn of a year.
	 */
	private int requestingDateWeek;
	private int requestingDateYear;
	private int requestingDateMonth;
	private int requestingDateWeekYear;
	
	/**
	 * Chooses month (true) or week (false) for requests, stepping, title and graph; the screen
	 * starts in week mode.
	 */
	protected boolean willRequestMonth = false;
	
	/**
	 * Compared by reference against each view's model; stays null when nothing is configured, and
	 * then no fetch is made.
	 */
	CandyAppliance selectedAppliance = null;
	
	/**
	 * Indexed in the fixed order oven, dishwasher, washer, fridge, hob, hood; initScroll fills it,
	 * so it holds nulls until initUI has run.
	 */
	private CandyApplianceView appiancesView[] = new CandyApplianceView[6];
	protected CandyEnergyGraphView energyDisplay;
	
	protected ProgressDialog waitDialog;
	
	private CandyApplianceView oven;
	private CandyApplianceView dishwasher;
	private CandyApplianceView washer;
	private CandyApplianceView fridge;
	private CandyApplianceView stove;
	private CandyApplianceView hood;
	private LinearLayout scrollAppliance;
	/**
	 * Set once the first result arrives, after which onResume stops scheduling the initial fetch.
	 */
	private boolean dowloadedFirstData;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_05_energy_summary);

		// The upper bound is fixed at creation, so leaving the screen open does not move it
		// forward.
		minLimit = DateTimeUtility.getDate("01/03/2015");
		maxLimit = new Date();
		cal = Calendar.getInstance();
		// Starts on the current week, and on the current month if month mode is chosen later.
		initRequestingValues(new Date());
		
		dowloadedFirstData = false;
		
		mHandler = new Handler();

		//seleziono l' appliance di default 
		
		Utility.getSharedDataManager(this);
		HashMap<String,CandyAppliance> appliances = CandyDataManager.configuredAppliances;
		// With an empty map selectedAppliance stays null, which later makes __updateEnergyStats
		// return without fetching.
		if (appliances.size() > 0) {

			// default: la prima configurata tra
			// forno, lavastoviglie, lavatrice, frigo, piano, cappa
			selectedAppliance = CandyDataManager.getExtractAppliance(appliances, "oven");
			
			// Each lookup runs only while nothing has been found, so the earlier type wins when
			// several are configured.
			if (selectedAppliance == null) {
				selectedAppliance = CandyDataManager.getExtractAppliance(appliances, "dishwasher");
			}
			
			if (selectedAppliance == null) {
				selectedAppliance = CandyDataManager.getExtractAppliance(appliances, "washer");
			}
			
			if (selectedAppliance == null) {
				selectedAppliance = CandyDataManager.getExtractAppliance(appliances, "fridge");
			}
			
			if (selectedAppliance == null) {
				selectedAppliance = CandyDataManager.getExtractAppliance(appliances, "hob");
			}

			if (selectedAppliance == null) {
				selectedAppliance = CandyDataManager.getExtractAppliance(appliances, "hood");
			}
		} 

		// initUI must come first because it fills appiancesView, which the loop in
		// updateEnergySelectedAppliance dereferences.
		initUI();
		updateEnergySelectedAppliance();
	}

	
	/**
	 * Highlights the view whose model is the very object selectedAppliance refers to and clears
	 * all others, including views with no configured model.
	 */
	private void updateEnergySelectedAppliance() {
		for (int i = 0; i< appiancesView.length; i++) {
			CandyApplianceView appv = appiancesView[i];
			if (appv.model != null && appv.model == this.selectedAppliance) {
				appv.setEnergySubject(true);
			} else {
				appv.setEnergySubject(false);
			}
		}
		
	}


	/**
	 * Moves cal to the given date and recomputes the derived fields. The week year covers the
	 * year-end overlap of WEEK_OF_YEAR: a late-December day that Calendar already counts as week 1
	 * gets year Y+1, and an early-January day still in week 52 or 53 gets Y-1. This way the server
	 * is asked for the right week.
	 */
	private void initRequestingValues(Date requestingDate) {
		cal.setTime(requestingDate);
		this.requestingDate = requestingDate;
		this.requestingDateWeek = cal.get(Calendar.WEEK_OF_YEAR);
		this.requestingDateYear = cal.get(Calendar.YEAR);
		this.requestingDateMonth = cal.get(Calendar.MONTH);
		this.requestingDateWeekYear = requestingDateYear;
		if (requestingDateWeek == 1 && requestingDateMonth == Calendar.DECEMBER) {
			this.requestingDateWeekYear = requestingDateYear + 1;
		} else if (requestingDateWeek >= 52 && requestingDateMonth == Calendar.JANUARY) {
			this.requestingDateWeekYear = requestingDateYear - 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!dowloadedFirstData) {
		
			// Delays the first fetch by 500 ms and posts it again on each resume until a result
			// has arrived.
			mHandler.postDelayed(new Runnable()
	        {
	            @Override
				public void run() {
	                __updateEnergyStats();
	            }
	        }, 500);
		}
	}

	@Override
	protected void onPause() {
		// Drops any pending delayed fetch so it cannot start while paused; onResume posts it again
		// if data is still missing.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	
	
	/**
	 * Entry point for every fetch: returns at once with no appliance. Otherwise, on the UI thread
	 * and only when CandyNetworkUtility reports a connection, it shows the wait dialog and hides
	 * the graph and date panel until a result callback reveals them, then calls requestEnergyData.
	 */
	private void __updateEnergyStats() {
		
		if (selectedAppliance == null) {
			return;
		}
		
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				
				if(!CandyNetworkUtility.isInternetAvailable(APP_05_EnergySummary.this, true)) {
					
					return; 
				}

				// mostro wait panel
				waitDialog = CandyUIUtility.showWaitProgress(APP_05_EnergySummary.this, getString(R.string.GEN_WAIT));
				waitDialog.show();
				energyDisplay.setVisibility(View.GONE);
				datePanel.setVisibility(View.GONE);
		
				requestEnergyData();
			}
		});
		
		
		
	}
	
	/**
	 * Sends the request through CandyNetworkUtility.checkToken, whose first Runnable performs it
	 * and second runs handleUnauthorized. Months go out one-based, so a requestingDateMonth of 2
	 * is sent as 3; week requests use the week year, not the calendar year.
	 */
	private void requestEnergyData() {
		CandyNetworkUtility.checkToken(
				this, 
				new Runnable() {

					@Override
					public void run() {
						if (willRequestMonth) {
							//req month of year
							ConnectionManager.getEnergyStatsForMonth(selectedAppliance, 
									requestingDateMonth + 1, 
									requestingDateYear, 
									APP_05_EnergySummary.this, 
									APP_05_EnergySummary.this);	
						} else {
							//req week of year
							ConnectionManager.getEnergyStatsForWeek(selectedAppliance, 
									requestingDateWeek, 
									requestingDateWeekYear, 
									APP_05_EnergySummary.this, 
									APP_05_EnergySummary.this);
						}
						 
							
					}
				}, 
				new Runnable() {

					@Override
					public void run() {
						CandyNetworkUtility.handleUnauthorized(APP_05_EnergySummary.this);
						
					}
				});
	}
	
	
	/**
	 * Looks up and styles the shared views and routes their clicks to onClick; protected so the
	 * phone subclass can extend it.
	 */
	protected void initUI() {
		
		//main energy display
		energyDisplay = (CandyEnergyGraphView) findViewById(R.id.energy_summary);
		energyDisplay.setUsePhone(Utility.isPhone(this));
		
		//top bar
		
		imageButtonBack = (ImageButton) findViewById(R.id.activity_05_energy_summary_imagebutton_back);
		imageButtonBack.setOnClickListener(this);

		textBack = (TextView) findViewById(R.id.activity_05_energy_summary_text_back);
		CandyUIUtility.setFontBackButton(textBack, this);
		
		//date container
		
		datePanel = findViewById(R.id.energy_date_panel);
		
		textDate = (TextView) findViewById(R.id.energy_date_container);
		CandyUIUtility.setFontCrosbell(textDate, this);
		
		prevDate = (Button) findViewById(R.id.energy_prev_date);
		prevDate.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(prevDate, this);
		
		nextDate = (Button) findViewById(R.id.energy_next_date);	
		nextDate.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(nextDate, this);
		
		// Phones get the short arrow labels only; other devices add a word to each.
		if (Utility.isPhone(this)) {
			prevDate.setText(getString(R.string.GEN_BACK_SINGLE_PHONE));
			nextDate.setText(getString(R.string.GEN_NEXT_SINGLE_PHONE));
		} else {
			prevDate.setText(getString(R.string.GEN_BACK_SINGLE_PHONE) + " " + getString(R.string.GEN_PREV));
			nextDate.setText(getString(R.string.GEN_NEXT) + " " + getString(R.string.GEN_NEXT_SINGLE_PHONE));
		}
		
		goMonth = (Button) findViewById(R.id.energy_go_month);
		goMonth.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(goMonth, this);
		
		goWeek = (Button) findViewById(R.id.energy_go_week);
		goWeek.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(goWeek, this);
		
		initScroll();

	}

	
	/**
	 * Builds one view for each of the six types in appiancesView's index order, each appended to
	 * scrollAppliance whether or not that type is configured.
	 */
	private void initScroll() {
		
		scrollAppliance = (LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);

		oven = initApplianceView("oven", Utility.getSharedDataManager(this).getOven());
		appiancesView[0] = oven;

		dishwasher = initApplianceView("dishwasher", Utility.getSharedDataManager(this).getDishWasher());
		appiancesView[1] = dishwasher;

		washer = initApplianceView("washer", Utility.getSharedDataManager(this).getWasher());
		appiancesView[2] = washer;
		
		fridge = initApplianceView("fridge", Utility.getSharedDataManager(this).getFridge());
		appiancesView[3] = fridge;
		
		stove = initApplianceView("hob", Utility.getSharedDataManager(this).getCooktop());
		appiancesView[4] = stove;

		hood = initApplianceView("hood", Utility.getSharedDataManager(this).getHood());
		appiancesView[5] = hood;


		HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances);
		CandyUIUtility.hideScrollbar(scrollView);
	
		
		// On non-phone devices the adjustment is posted so it runs after scrollAppliance has been
		// laid out with its children.
		if (!Utility.isPhone(this)) {
			this.scrollAppliance.post(new Runnable() {
	
				@Override
				public void run() {
					CandyUIUtility.adjustAppliancesView(scrollAppliance, APP_05_EnergySummary.this); 
					
				}
			});
		}
	}
	

	private void setEnergySelected(CandyApplianceView view) {
		
		if (view.model != null && view.model == this.selectedAppliance) {
			view.setEnergySubject(true);
			
		} else {
			view.setEnergySubject(false);
		}
		
	}


	/**
	 * Creates a view through the factory and flags it as configured when model is non-null. It
	 * appends the view to scrollAppliance, which must be set before the first call, and makes this
	 * activity its energyDelegate so taps reach onClickedEnergyAppliance.
	 */
	private CandyApplianceView initApplianceView(String type, CandyAppliance model) {
		CandyApplianceView view = CandyApplianceViewFactory.applianceViewForType(type, getApplicationContext());
		view.init(type, model != null);
		view.model = model;
		view.showBottomTitle();

		scrollAppliance.addView(view);
		
		view.energyDelegate = this;
		return view;
	}


	/**
	 * Prev and next move requestingDate by one month or one week depending on mode, then refetch;
	 * the mode buttons switch willRequestMonth and refetch for the same date. Arrow enabled states
	 * change only in updateDatePanel, after a successful fetch.
	 */
	@Override
	public void onClick(View v) {
		
		if (v == imageButtonBack) {
			this.finish();
			overridePendingTransition(0, 0);
		} else if (v == prevDate) {
			
			if (willRequestMonth) {
				initRequestingValues(DateTimeUtility.addHFieldTo(requestingDate, Calendar.MONTH, -1));
			} else {
				initRequestingValues(DateTimeUtility.addHFieldTo(requestingDate, Calendar.WEEK_OF_YEAR, -1));
			}
			
			
			__updateEnergyStats();
			
		} else if (v == nextDate) {
			
			if (willRequestMonth) {
				initRequestingValues(DateTimeUtility.addHFieldTo(requestingDate, Calendar.MONTH, 1));
			} else {
				initRequestingValues(DateTimeUtility.addHFieldTo(requestingDate, Calendar.WEEK_OF_YEAR, 1));
			}
			
			
			
			__updateEnergyStats();
		} else if (v == goMonth) {
			this.willRequestMonth = true;
			__updateEnergyStats();
			
		} else if (v == goWeek) {
			this.willRequestMonth = false;
			__updateEnergyStats();
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(0, 0);
		
		
	}

	
	private void addScrollToPhone(CandyApplianceView view) {
		if (view.type.equals("oven")) {
			RelativeLayout scrollContainer1 = (RelativeLayout) findViewById(R.id.activity_app_04_energy_status_container_1);
			scrollContainer1.addView(view);
		} else if (view.type.equals("dishwasher")) {
			RelativeLayout scrollContainer2 = (RelativeLayout) findViewById(R.id.activity_app_04_energy_status_container_2);
			scrollContainer2.addView(view);
		} else if (view.type.equals("washer")) {
			RelativeLayout scrollContainer3 = (RelativeLayout) findViewById(R.id.activity_app_04_energy_status_container_3);
			scrollContainer3.addView(view);
		} else if (view.type.equals("fridge")) {
			RelativeLayout scrollContainer4 = (RelativeLayout) findViewById(R.id.activity_app_04_energy_status_container_4);
			scrollContainer4.addView(view);
		} else if (view.type.equals("hob")) {
			RelativeLayout scrollContainer5 = (RelativeLayout) findViewById(R.id.activity_app_04_energy_status_container_5);
			scrollContainer5.addView(view);
		} else if (view.type.equals("hood")) {
			RelativeLayout scrollContainer6 = (RelativeLayout) findViewById(R.id.activity_app_04_energy_status_container_6);
			scrollContainer6.addView(view);
		}
	}

	/**
	 * Enables and dims the arrows from canGoPrev and canGoNext, builds the title and marks the
	 * active mode button. It reads selectedAppliance.productType, which is set here because
	 * fetches only start with an appliance selected.
	 */
	protected void updateDatePanel() {
		//aggiorna il pannello secondo la parte mostrata
		
		this.prevDate.setEnabled(canGoPrev());
		this.prevDate.setAlpha(canGoPrev() ? 1.0f  : 0.5f);
		this.nextDate.setEnabled(canGoNext());
		this.nextDate.setAlpha(canGoNext() ? 1.0f  : 0.5f);
		
		String titleText = null;
		String appName = CandyStringUtility.localizeAppliance(selectedAppliance.productType, this);
		String titlePrefix = appName + ": ";
		// cal still holds requestingDate, so this is that date's month name in the device locale.
		String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		if (willRequestMonth) {
	    	titleText = titlePrefix + month + " " + requestingDateYear;
	    } else {
	    	// Week titles use requestingDateWeekYear, so a week spanning New Year is labelled with
	    	// the year the week belongs to.
	    	titleText = titlePrefix + " " + DateTimeUtility.getWeekRange(requestingDateWeekYear, requestingDateWeek);
	    }
		
		textDate.setText(titleText);
		
		if (willRequestMonth) {
			goWeek.setSelected(false);
			goMonth.setSelected(true);
			
			goWeek.setTextColor(getResources().getColor(R.color.pelralix_normalcolor));
			goMonth.setTextColor(getResources().getColor(R.color.candy_blue));
		} else {
			goWeek.setSelected(true);
			goMonth.setSelected(false);
			goWeek.setTextColor(getResources().getColor(R.color.candy_blue));
			goMonth.setTextColor(getResources().getColor(R.color.pelralix_normalcolor));
		}
	}


	/**
	 * Allows a step forward when the shifted date is before maxLimit or on the same calendar day.
	 * Example: in week mode showing today, the next date falls a week after maxLimit, so next is
	 * disabled.
	 */
	private boolean canGoNext() {
		
		Date dumDate = willRequestMonth ? DateTimeUtility.addHFieldTo(requestingDate, Calendar.MONTH, 1) :  DateTimeUtility.addHFieldTo(requestingDate, Calendar.WEEK_OF_YEAR, 1);
		boolean isAfterOrEqual = dumDate.before(maxLimit) || sameDate(maxLimit, dumDate);
		
		
		return isAfterOrEqual;
	}

	/**
	 * Mirror of canGoNext against minLimit: a step back is allowed when it lands after minLimit or
	 * on the same day.
	 */
	private boolean canGoPrev() {
		
		Date dumDate = willRequestMonth ? DateTimeUtility.addHFieldTo(requestingDate, Calendar.MONTH, -1) :  DateTimeUtility.addHFieldTo(requestingDate, Calendar.WEEK_OF_YEAR, -1);
		boolean isAfterOrEqual = dumDate.after(minLimit) || sameDate(minLimit, dumDate);
		
		return isAfterOrEqual;
	}

	
	
	/**
	 * Hides the date panel, closes the wait dialog and shows an error popup; the graph stays as
	 * __updateEnergyStats left it, hidden.
	 */
	@Override
	public void onDataNotFetched(Exception e) {
		datePanel.setVisibility(View.GONE);
		CandyUIUtility.hideWaitProgress(this, waitDialog);
		CandyUIUtility.showNaivePopup("Error", "Error while getting energy data", "OK", this);
	}

	
	
	
	private int getComponent(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
	
	
	
	/**
	 * Compares the dates as year-month-day strings, so different times on the same day count as
	 * equal.
	 */
	private boolean sameDate(Date dateA, Date dateB){
		String dateAString = DateTimeUtility.getYYYY_MM_DD(dateA);
		String dateBString = DateTimeUtility.getYYYY_MM_DD(dateB);
		return dateAString.equals(dateBString);
	}

	/**
	 * Ignores a null appliance, and ignores washers when CandyApplication.isRosieres is true.
	 * Otherwise it selects the appliance, refreshes the highlight and refetches with the current
	 * period and mode.
	 */
	@Override
	public void onClickedEnergyAppliance(CandyAppliance appliance) {
		if (appliance == null) {
			return;
		}
		
		if (CandyApplication.isRosieres(this)) {
			if (appliance.productType.equals("washer")) {
				return;
			}
		}
		
		this.selectedAppliance = appliance;
		updateEnergySelectedAppliance();
		__updateEnergyStats();
		
	}


	/**
	 * Marks first data as loaded so onResume no longer schedules a fetch. It then refreshes the
	 * date panel, draws the data for the current mode and reveals the views before closing the
	 * wait dialog.
	 */
	@Override
	public void onDataFetched(int[] data) {
		dowloadedFirstData = true;
		updateDatePanel();
		energyDisplay.updateWithModel(data, willRequestMonth);
		energyDisplay.setVisibility(View.VISIBLE);
		datePanel.setVisibility(View.VISIBLE);
		CandyUIUtility.hideWaitProgress(this, waitDialog);
	}

	
	

}
