/*
 * Shows the data about to be submitted for an NFC appliance enrollment and lets the user confirm
 * it or go and edit personal data. initUI reads the appliance serial and model from stored NFC
 * extra info and the user's profile from the data manager, and fills each label and value pair
 * through initField. countryFromCode turns the stored country code into a display name, using the
 * country table prepared by the registration screen. Confirming opens the privacy screen. The home
 * button instead shows an OK/cancel popup asking whether to edit personal data.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.outofthebox.OOTB_02_RegisterActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_08_ConfirmDataPresenter;

import java.util.ArrayList;

public class NRLM_NFC_08_ConfirmDataActivity extends CandyActivity implements View.OnClickListener {

	private NRLM_NFC_08_ConfirmDataPresenter presenter;
	private View confirmButton;
	private View homeButton;
	private ArrayList<String[]> countryModel;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_nfc_07_confirmdataactivity);
		initUI();
	}

	private void initUI() {
		NFCUIUtility.initTabletEnrollAppliances(this);

		// Must be loaded before countryFromCode runs below, because that method loops over this
		// list.
		this.countryModel = OOTB_02_RegisterActivity.prepareCountryModel(this);

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promotitle), this);

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.appliance_data_title), this);
		String serialNumber = Persistence.getNFCExtraInfo("enroll.dg.serial", this.getApplicationContext());
		this.initField(R.id.serial_label, R.id.serial_value, serialNumber);

		String modelNumber = Persistence.getNFCExtraInfo("enroll.dg.model", this.getApplicationContext());
		this.initField(R.id.model_label, R.id.model_value, modelNumber);

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.your_data_title), this);

		CandyUserData userData = CandyDataManager.loadUserData(this.getApplicationContext());
		this.initField(R.id.name_label, R.id.name_value, userData.getFirstName());
		this.initField(R.id.surname_label, R.id.surname_value, userData.getLastName());
		this.initField(R.id.mail_label, R.id.mail_value, userData.getEmail());
		// A code that finds no match gives null, which initField shows as an empty value.
		String countryStr = countryFromCode(userData.getCountry());
		this.initField(R.id.country_label, R.id.country_value, countryStr);
		this.initField(R.id.city_label, R.id.city_value, userData.getCity());
		this.initField(R.id.address_label, R.id.address_value, userData.getAddress());
		this.initField(R.id.mobile_label, R.id.mobile_value, userData.getPhone());

		confirmButton = findViewById(R.id.confirmdata_proceed_button);
		confirmButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.confirmdata_proceed_button_text), this);

		homeButton = findViewById(R.id.confirmdata_home_button);
		homeButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.confirmdata_home_button_text), this);
	}

	private void initField(final int labelResId, final int valueResId, final String value) {
		final TextView lblTxtView = (TextView)findViewById(labelResId);
		CandyUIUtility.setFontCrosbell(lblTxtView, this);
		// Every asterisk is removed from the label, so "Name*" becomes "Name"; labels without one
		// are left as they are.
		final String labTxt = (String) lblTxtView.getText();
		if ( labTxt != null && labTxt.contains("*") ) {
			final String formattedText = labTxt.replace("*", "");
			lblTxtView.setText(formattedText);
		}

		final TextView valueTxtView = (TextView)findViewById(valueResId);
		CandyUIUtility.setFontCrosbell(valueTxtView, this);
		// A null value becomes an empty string, so each missing profile field shows as blank.
		final String formattedVal = value == null ? "" : value;
		valueTxtView.setText(formattedVal);
	}

	@Override
	public void onClick(final View view) {



		if(view == this.homeButton)
		{
			final String title = this.getString(R.string.NFC_EDIT_PERSONAL_DATA_ALERT_TITLE);
			final String msg = this.getString(R.string.NFC_EDIT_PERSONAL_DATA_ALERT_BODY);
			final Runnable runIt = new Runnable() {
				@Override
				public void run() {
					NFCUIUtility.editPersonalData(NRLM_NFC_08_ConfirmDataActivity.this);
				}
			};

			// Cancel runs this empty task, so dismissing the popup leaves the user on this screen.
			final Runnable runIt2 = new Runnable() {
				@Override
				public void run() {

				}
			};
			final String downloadStr = this.getString(R.string.GEN_OK);
			final String undoStr = this.getString(R.string.GEN_CANCEL);

			CandyUIUtility.showNaivePopup(title, msg, downloadStr, undoStr, this, runIt, runIt2);
		}
		else if ( view == confirmButton ) {
			// Finishing keeps Back on the privacy screen from returning here.
			startActivity(new Intent(getApplicationContext(), NRLM_NFC_08_DNGPrivacyActivity.class));
			finish();
		}

	}

	private String countryFromCode(final String code) {
		// A code that is null, blank, or longer than two characters after trimming returns null
		// without searching.
		if (code == null || code.trim().length() == 0 || code.trim().length() > 2) {
			return null;
		} else {
			// Linear scan where the first match wins: each row holds a code at index 0 and a name
			// at index 1, and the untrimmed code is compared ignoring case, so "it" matches a row
			// whose code is "IT".
			for(final String[] couple : this.countryModel) {
				if (couple[0].equalsIgnoreCase(code)) {
					return couple[1];
				}
			}
		}
		return null;
	}

}
