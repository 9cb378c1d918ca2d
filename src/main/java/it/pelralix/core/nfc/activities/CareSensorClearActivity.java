/*
 * Same screen as the care filter one, for the care sensor: it shows remaining cycles and days,
 * keeps a notification switch and pops up a reminder when either count reaches zero. It reuses the
 * filter layout and strings and reads the same CareFilterRemainderManager counters with the same
 * 50-cycle and 60-day limits. Only the Persistence key and the toolbar title differ. onStart
 * rebuilds the UI and then runs this class's own static checkMustCleanFilter.
 */
package it.pelralix.core.nfc.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.managers.CareFilterRemainderManager;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

public class CareSensorClearActivity extends CandyCompactActivity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Persistence key for the sensor notification switch, stored as "true" or "false".
	 */
	public static final String NFC_TD_SENSOR_NOTIFICATION = "NFC_TD_SENSOR_NOTIFICATION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_care_filter_clean);
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		initUI();
		
		// Runs after initUI on every start, so the popup can appear each time the screen is shown
		// while a count is zero.
		checkMustCleanFilter(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			//Android home back button.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Notification label, kept in a field so onCheckedChanged can change its text.
	 */
	private TextView not;
	
	private void initUI(){
		
		// initialize the notification text
		not = WidgetLib.getAsTextView(R.id.notif_text, this);
		CandyUIUtility.setFontNFC(not, this);
		
		// load switcher and set the notification text accordingly
		Switch notificationSwitch = (Switch) findViewById(R.id.switch1);
		
		String lastValue = Persistence.getNFCExtraInfo(NFC_TD_SENSOR_NOTIFICATION, this);
		
		// Only a stored "false" turns the switch off; with no saved value it keeps its layout
		// state.
		if(lastValue!= null && lastValue.equals("false")){
			
			notificationSwitch.setChecked(false);
			
			not.setText(getString(R.string.NFC_CARE_FILTER_CLEAN_NOTIFICATION_OFF));
		}
		
		// Set after setChecked so restoring the saved value does not save it again.
		notificationSwitch.setOnCheckedChangeListener(this);
		
		// Initialize the toolbar
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		
		setSupportActionBar(myToolbar);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		// The sensor title is the only visible difference from the filter screen.
		getSupportActionBar().setTitle(R.string.NFC_TD_CARE_SENSOR_CLEAN);
		
		// explanation
		TextView explanationText = WidgetLib.getAsTextView(R.id.explanation, this);
		CandyUIUtility.setFontNFC(explanationText, this);

		String daysLeftText =  getDays(this);
		String cyclesLeftText = getCycles(this);

		// Remaining cycles
		initCard(R.id.care_filter_clean_card1, cyclesLeftText,0);
		
		// Remaining days
		initCard(R.id.care_filter_clean_card2, daysLeftText,1);
	}
	
	/**
	 * Fills one card: pos 0 gets the remaining-cycles label and any other value the remaining-days
	 * label.
	 */
	private void initCard(int cardId,String cardData, int pos){
		
        View cc = findViewById(cardId);
        
        //Card time number
        TextView timeRemaining = (TextView) cc.findViewById(R.id.card_single_value_text);
        
        timeRemaining.setText(cardData);
        
        CandyUIUtility.setFontNFC(timeRemaining, getApplicationContext());
        
        //Card time text
        TextView timeLabel = (TextView) cc.findViewById(R.id.card_single_value_title);
        
        CandyUIUtility.setFontNFC(timeLabel, getApplicationContext());
        
        if(pos==0){
        	timeLabel.setText(R.string.NFC_CARE_FILTER_CLEAN_REMAINING_CYCLES);
        }
        else{
        	timeLabel.setText(R.string.NFC_CARE_FILTER_CLEAN_REMAINING_DAYS);
        }
	}

	private static String getCycles(Context context) {

		int cycles = CareFilterRemainderManager.with(context).getCyclesSinceFilterclean(context);

		String cyclesLeftText;

		// Remaining cycles are clamped at zero: 20 cycles since cleaning gives "30" and 50 or more
		// give "0".
		if(cycles>=50){

			cyclesLeftText = "0";

		}
		else{

			cyclesLeftText = "" + (50 - cycles);
		}

		return cyclesLeftText;
	}

	private static String getDays(Context context){

		int days = CareFilterRemainderManager.with(context).getDaysSinceFilterclean(context);

		String daysLeftText;

		// With the 60-day limit, 10 days since cleaning gives "50".
		if(days>=60){

			daysLeftText = "0";
		}
		else{

			daysLeftText = "" + (60 - days);
		}

		return daysLeftText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		not.setText(getString(isChecked? R.string.NFC_CARE_FILTER_CLEAN_NOTIFICATION_ON : R.string.NFC_CARE_FILTER_CLEAN_NOTIFICATION_OFF));
		
		enableNotification(isChecked);
	}	
	
	private void enableNotification(final boolean isChecked){
		
		// One timer per toggle; it saves the value after 300 ms on its own thread and then cancels
		// itself so the thread can end.
		final Timer t = new Timer();
		
    	t.schedule(new TimerTask() {
    		
             @Override
             public void run() {
                  
                 Persistence.setNFCExtraInfo(NFC_TD_SENSOR_NOTIFICATION,isChecked?"true":"false",CareSensorClearActivity.this);
                 t.cancel();
             }
             
         }, 300);
	}
	
	public static void checkMustCleanFilter(final Activity activity) {

		String title = activity.getString(R.string.NFC_CARE_FILTER_CLEAN);

		String description = CandyStringUtility.internationalize(activity,R.string.NFC_CARE_FILTER_CLEAN_TIME_OUT, new String[]{""});

		String reminderText = activity.getString(R.string.NFC_CARE_FILTER_CLEAN_REMIND_ME);

		String okText = activity.getString(R.string.NFC_CARE_FILTER_CLEAN_DONE);

		// Dismiss action for the popup; it does nothing, so the counters stay unchanged.
		Runnable dismiss = new Runnable() {
			@Override
			public void run() {
				//nothing to do in this view
			}
		};

		// Confirm action for the popup; it resets the shared manager's counters, which the filter
		// screen reads as well.
		Runnable ok = new Runnable() {
			@Override
			public void run() {

				CareFilterRemainderManager mgr = CareFilterRemainderManager.with(activity.getApplicationContext());

				mgr.resetCounters(activity);
			}
		};

		// The helpers always return a plain number, so parsing is safe from format errors; zero
		// means the limit was reached.
		int daysLeft = Integer.parseInt(getDays(activity));

		int cyclesLeft = Integer.parseInt(getCycles(activity));

		// The popup appears when either the day count or the cycle count has run out.
		if(daysLeft == 0 || cyclesLeft == 0){

			CandyUIUtility.showNaivePopup(title, description, reminderText, okText, activity, dismiss, ok);
		}
	}
}
