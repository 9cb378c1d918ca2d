/*
 * Offers three choices before a care check-up: start it, view the last report, or cancel. The
 * choice goes back through the activity result. initUI applies fonts and default texts to the two
 * titles and the instruction. It then passes the PARAM_TITLE_1, PARAM_TITLE_2 and MESS keys to
 * CandyUIUtility.updateWithRes, and initializes three CandyButtonWithIcon views with this activity
 * as their delegate. onTappedButton maps start to ACTION START_CHECK and report to ACTION
 * GRAB_REPORT, both with RESULT_OK; cancel gives RESULT_CANCELED.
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
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCCareWFStartCheckActivity extends CandyCompactActivity implements CandyButtonWithIcon.CandyButtonDelegate {

	/**
	 * The keys are public so callers can supply titles and a message. START_CHECK and GRAB_REPORT
	 * are the values callers compare against the "ACTION" result extra.
	 */
	public static final String PARAM_TITLE_1 = "param.title.1";
	public static final String START_CHECK = "START_CHECK";
	public static final String GRAB_REPORT = "GRAB_REPORT";
	public static final String PARAM_TITLE_2 = "param.title.2";
	public static final String MESS = "param.message";

	private CandyButtonWithIcon buttonViewReport;

	private CandyButtonWithIcon buttonCancel;
	private CandyButtonWithIcon buttonStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_care_readyfs);
		initUI();
	}

	private void initUI(){


		TextView title1 = (TextView) findViewById(R.id.dialog_wait_nfc_prog_title1);
		CandyUIUtility.setFontNFC(title1, this);
		CandyUIUtility.updateWithRes(title1, PARAM_TITLE_1, this);

		TextView title2= (TextView) findViewById(R.id.dialog_wait_nfc_prog_title2);
		CandyUIUtility.setFontBoldNFC(title2, this);
		CandyUIUtility.updateWithRes(title2, PARAM_TITLE_2, this);

		TextView instruction = (TextView) findViewById(R.id.smartcheck_instruction);
		// The default instruction is set first; the updateWithRes call for MESS comes after it and
		// is the last step applied to this view.
		String inst = CandyStringUtility.internationalize(this, R.string.NFC_CARE_CHECK_UP_DESCRIPTION, new String[]{""});
		instruction.setText(inst);
		CandyUIUtility.setFontNFC(instruction, this);
		CandyUIUtility.updateWithRes(instruction, MESS, this);


		buttonStart = (CandyButtonWithIcon)findViewById(R.id.care_readyfs_start);
		// Passing this makes the activity the button delegate, so taps arrive in onTappedButton.
		buttonStart.init(R.drawable.program_start,getString(R.string.NFC_GEN_START),this);
		CandyUIUtility.setFontNFC(buttonStart.getTextView(),this);


		buttonCancel = (CandyButtonWithIcon)findViewById(R.id.care_readyfs_cancel);
		buttonCancel.init(R.drawable.program_remove,getString(R.string.NFC_GEN_CANCEL),this);
		CandyUIUtility.setFontNFC(buttonCancel.getTextView(),this);

		buttonViewReport = (CandyButtonWithIcon)findViewById(R.id.care_readyfs_report);
		buttonViewReport.init(R.drawable.program_report,getString(R.string.NFC_CARE_LAST_REPORT),this);
		CandyUIUtility.setFontNFC(buttonViewReport.getTextView(),this);





	}





	@Override
	public void onTappedButton(View view) {

		// Buttons are matched by reference; a view that matches none of the three does nothing and
		// the activity stays open.
		if (view== buttonStart){

			this.finishWith(START_CHECK);

		}

		else if (view== buttonViewReport){

			this.finishWith(GRAB_REPORT);

		}

		else if (view ==  buttonCancel){
			setResult(RESULT_CANCELED);
			this.finish();
		}

	}

	/**
	 * Returns RESULT_OK with the chosen action in the "ACTION" extra. setResult must precede
	 * finish.
	 */
	private void finishWith(String action){

		Intent data = new Intent();
		data.putExtra("ACTION", action);
		setResult(RESULT_OK, data);
		this.finish();

	}

}
