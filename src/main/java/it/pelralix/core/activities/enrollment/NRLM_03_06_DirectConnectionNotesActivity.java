/*
 * Shows a screen of numbered notes about a direct connection while an appliance is being enrolled.
 * onCreate inflates the layout and then initUI fills the appliance shelf for the enrollment type
 * held in CandyDataManager. initUI also looks up the title, five point labels and three
 * button-and-label pairs, sets their fonts, and makes the activity the click listener of the three
 * buttons. onClick has an empty body, so a tap on any of those buttons runs no code in this class.
 */
package it.pelralix.core.activities.enrollment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_03_06_DirectConnectionNotesActivity extends CandyActivity implements View.OnClickListener  {

	private TextView lblTitle;
	private TextView lblPoint1;
	private TextView lblPoint2;
	private TextView lblPoint3;
	private TextView lblPoint4;
	private TextView lblPoint5;
	
	private TextView lblHaveInternet;
	private TextView lblBack;
	private TextView lblContinue;
	
	private ImageButton buttonHaveInternet;
	private ImageButton buttonBack;
	private ImageButton buttonContinue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initUI, because every findViewById call there searches
		// this layout and would return null without it.
		setContentView(R.layout.activity_nrlm_03_06_directconnection);
		
		initUI();
	}



	private void initUI() {
		// The same shelf id is cast to RelativeLayout on phones but only brought to front on
		// tablets, where a separate LinearLayout insert point receives the shelf, so the two
		// layouts give that id different view types.
		if(Utility.isPhone(this)) {
			RelativeLayout shelf = (RelativeLayout)findViewById(R.id.activity_nrlm_03_06_directconnection_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), shelf);
		} else {
			// bringToFront moves the shelf scroll view to the top of its parent's drawing order,
			// so sibling views do not cover it.
			findViewById(R.id.activity_nrlm_03_06_directconnection_scroll_appliances).bringToFront();
			LinearLayout shelf = (LinearLayout)findViewById(R.id.activity_nrlm_03_06_directconnection_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), shelf);
		}
		lblTitle = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_notestitle);
		CandyUIUtility.setFontCandaraBold(lblTitle, this);
		
		lblPoint1 = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_p1);
		CandyUIUtility.setFontCrosbell(lblPoint1, this);
		lblPoint2 = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_p2);
		CandyUIUtility.setFontCrosbell(lblPoint2, this);
		lblPoint3 = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_p3);
		CandyUIUtility.setFontCrosbell(lblPoint3, this);
		lblPoint4 = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_p4);
		CandyUIUtility.setFontCrosbell(lblPoint4, this);
		lblPoint5 = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_p5);
		CandyUIUtility.setFontCrosbell(lblPoint5, this);
		
		buttonBack = (ImageButton)findViewById(R.id.activity_nrlm_03_06_directconnection_imagebutton_back);
		// All three buttons share this activity as listener, so onClick tells them apart by the
		// view passed in.
		buttonBack.setOnClickListener(this);
		lblBack = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_back);
		CandyUIUtility.setFontBackButton(lblBack, this);
		
		buttonHaveInternet= (ImageButton)findViewById(R.id.activity_nrlm_03_06_directconnection_imagebutton_haveinternet);
		buttonHaveInternet.setOnClickListener(this);
		lblHaveInternet = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_haveinternet);
		CandyUIUtility.setFontCrosbell(lblHaveInternet, this);
		
		buttonContinue= (ImageButton)findViewById(R.id.activity_nrlm_03_06_directconnection_imagebutton_continue);
		buttonContinue.setOnClickListener(this);
		lblContinue = (TextView)findViewById(R.id.activity_nrlm_03_06_directconnection_lbl_continue);
		CandyUIUtility.setFontCrosbell(lblContinue, this);
	}



	/**
	 * Receives taps from the back, have-internet and continue buttons registered in initUI.
	 */
	@Override
	public void onClick(View v) {
	}
}
