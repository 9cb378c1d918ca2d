/*
 * Asks whether to start an automatic cleaning and reports the answer as the activity result. Start
 * returns RESULT_OK with ACTION "START_CLEAN"; cancel returns RESULT_CANCELED. initUI styles the
 * titles and routes both buttons to onTappedButton. It also fills the auto-clean description and
 * then hands the MESS key to CandyUIUtility.updateWithRes.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCCareWFStartCleanActivity extends CandyCompactActivity implements CandyButtonWithIcon.CandyButtonDelegate {

	public static final String START_CLEAN = "START_CLEAN";
	/**
	 * The value here is "MESS", unlike NFCCareWFStartCheckActivity.MESS, which is "param.message".
	 * Callers must use this class's constant.
	 */
	public static final String MESS = "MESS";

	private CandyButtonWithIcon buttonCancel;
	private CandyButtonWithIcon buttonStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_care_readyfclean);


		this.initUI();
	}


	private void initUI(){

		// The titles only get fonts here; their text comes from the layout and no updateWithRes
		// call is made for them.
		TextView title1 = (TextView) findViewById(R.id.dialog_wait_nfc_prog_title1);
		CandyUIUtility.setFontNFC(title1, this);

		TextView title2= (TextView) findViewById(R.id.dialog_wait_nfc_prog_title2);
		CandyUIUtility.setFontBoldNFC(title2, this);

		buttonStart = (CandyButtonWithIcon)findViewById(R.id.care_readyfs_start);
		buttonStart.init(R.drawable.program_start,getString(R.string.NFC_GEN_START),this);
		CandyUIUtility.setFontNFC(buttonStart.getTextView(),this);


		buttonCancel = (CandyButtonWithIcon)findViewById(R.id.care_readyfs_cancel);
		buttonCancel.init(R.drawable.program_remove,getString(R.string.NFC_GEN_CANCEL),this);
		CandyUIUtility.setFontNFC(buttonCancel.getTextView(),this);



		TextView text_autoclean = WidgetLib.getAsTextView(R.id.nfc_autoclean_text, this);
		// Formatted with an empty substitution array.
		String r = CandyStringUtility.internationalize(this, R.string.NFC_CARE_AUTO_CLEAN_DESCRIPTION, new String[]{});
		text_autoclean.setText(r);
		CandyUIUtility.setFontNFC(text_autoclean, this);
		CandyUIUtility.updateWithRes(text_autoclean, MESS, this);



	}
	
	
	



	/**
	 * Only start and cancel are handled; any other view is ignored.
	 */
	@Override
	public void onTappedButton(View view) {

		if (view== buttonStart){

			this.finishWith(START_CLEAN);

		}

		else if (view ==  buttonCancel){
			setResult(RESULT_CANCELED);
			this.finish();
		}

	}
	
	/**
	 * setResult must precede finish so the "ACTION" extra reaches the caller.
	 */
	private void finishWith(String action){

		Intent data = new Intent();
		data.putExtra("ACTION", action);
		setResult(RESULT_OK, data);
		this.finish();

	}

}
