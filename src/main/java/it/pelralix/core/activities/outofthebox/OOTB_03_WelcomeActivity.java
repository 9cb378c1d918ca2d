/*
 * Welcome screen that greets the user by first name and asks whether to start enrolling an
 * appliance now. The name comes from stored user data and is normalised before display. Both
 * buttons set the two status flags "enrolling.appliance" and "not.ready.to.enroll.something" as
 * opposites, then open the activity that Utility.getIntentToSwitchTo chooses, with no transition
 * animation.
 */
package it.pelralix.core.activities.outofthebox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

public class OOTB_03_WelcomeActivity extends CandyActivity implements View.OnClickListener {
		
	private TextView lblWelcome;
	private TextView lblCongrats;
	private TextView lblUsername;
	private TextView lblProceed;
	private ImageButton buttonYes;
	private ImageButton buttonNo;
	private TextView buttonYesText;
	private TextView buttonNoText;
	/**
	 * Starts empty so the label has a value even before initUI runs.
	 */
	String userName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ootb_03_welcome);
		
		initUI();
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		CandyAnalyticsManager.getInstance().logPage("_welcome");		
	}
	
	private void initUI() {
		// The name is lower-cased and then given an initial capital, so "xYZ" becomes "Xyz"; a
		// null first name becomes an empty string.
		userName = CandyDataManager.loadUserData(this).getFirstName();
		if (userName != null)
			userName = CandyStringUtility.firstLetterUppercase(userName.toLowerCase());
		else
			userName = "";

		lblWelcome = (TextView) findViewById(R.id.activity_ootb_03_lbl_welcome);
		CandyUIUtility.setFontCandaraBold(lblWelcome, this);

		lblCongrats = (TextView) findViewById(R.id.activity_ootb_03_lbl_congrats);
		// The body text is built from a resource with a single empty placeholder argument.
		lblCongrats.setText(CandyStringUtility.internationalize(this, R.string.OOTB_03_WELCOME_BODY, new String[]{""}));
		// Phones use a different font for this label than other devices.
		if (Utility.isPhone(this))
			CandyUIUtility.setFontCrosbell(lblCongrats, this);
		else
			CandyUIUtility.setFontCandaraBold(lblCongrats, this);
		
		lblUsername = (TextView) findViewById(R.id.activity_ootb_03_lbl_username);
		// The leading space keeps the name apart from the text beside it.
		if (userName != null) 
			lblUsername.setText(" " + userName);
		CandyUIUtility.setFontCrosbell(lblUsername, this);

		lblProceed = (TextView) findViewById(R.id.activity_ootb_03_lbl_wannaproceed);
		lblProceed.setText(CandyStringUtility.internationalize(this, R.string.OOTB_03_WANNA_PROCEED, new String[]{""}));
		CandyUIUtility.setFontCrosbell(lblProceed, this);

		buttonYes = (ImageButton) findViewById(R.id.activity_ootb_03_button_yesstart);
		buttonYes.setOnClickListener(this);
		buttonYesText = (TextView) findViewById(R.id.activity_ootb_03_button_yesstart_text);
		CandyUIUtility.setFontCrosbell(buttonYesText, this);

		buttonNo = (ImageButton) findViewById(R.id.activity_ootb_03_button_notnow);
		buttonNo.setOnClickListener(this);
		buttonNoText = (TextView) findViewById(R.id.activity_ootb_03_button_notnow_text);
		CandyUIUtility.setFontCrosbell(buttonNoText, this);
	}

	@Override
	public void onClick(View v) {

		// "Yes" records that enrolment is starting and clears the not-ready flag, so only one of
		// the pair stays set.
		if (v == buttonYes) {
			CandyDataManager.updateAppStatus("enrolling.appliance", this);
			CandyDataManager.removeStatus("not.ready.to.enroll.something", this);
			startActivity(Utility.getIntentToSwitchTo(this));
			// Passing 0 for both animations switches screens with no transition.
			overridePendingTransition(0, 0);
		}
		else if (v == buttonNo) {
			// "Not now" does the reverse: it clears the enrolment flag and sets the not-ready
			// flag.
			CandyDataManager.removeStatus("enrolling.appliance", this);
			CandyDataManager.updateAppStatus("not.ready.to.enroll.something", this);
			startActivity(Utility.getIntentToSwitchTo(this));
			overridePendingTransition(0, 0);
		}
	}
}
