/*
 * Asks the user to confirm that the drum is empty before a check-up and returns the choice to the
 * calling activity as its result. onCreate sets the layout, and initUI fills the instruction and
 * routes both buttons to onClick. Confirm returns RESULT_OK with ACTION "START_CHECK"; cancel
 * returns RESULT_CANCELED with no data.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

public class NFCCareMakeSureDrumEmpty extends CandyCompactActivity implements View.OnClickListener {

	private static final String START_CHECK = "START_CHECK";
	private Button buttonCancel;
	private Button buttonConfirm;
 	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_care_suredrumempty);

		
		
		
		this.initUI();
		
		
		
		
	}
	
	
	
	
	private void initUI(){
		
		
		TextView t = (TextView)findViewById(R.id.makesure_emtpy_instruction);   
		// The instruction is formatted with a single empty substitution value.
		t.setText(CandyStringUtility.internationalize(this, R.string.NFC_CARE_CHECK_UP_EMPTY_DRUM_CHECK, new String[]{""}));
		CandyUIUtility.setFontNFC(t, this);
		
		
		buttonConfirm = (Button)findViewById(R.id.makesure_emtpy_confirm);
		CandyUIUtility.setFontNFC(buttonConfirm,this);
		buttonConfirm.setOnClickListener(this);
		
		buttonCancel = (Button)findViewById(R.id.makesure_emtpy_cancel);
		CandyUIUtility.setFontNFC(buttonCancel,this);
		buttonCancel.setOnClickListener(this);

		

		
		
		
	}
	
	
	/**
	 * setResult has to come before finish so that the caller receives RESULT_OK together with the
	 * "ACTION" extra.
	 */
	private void finishWith(String action){

		Intent data = new Intent();
		data.putExtra("ACTION", action);
		setResult(RESULT_OK, data);
		this.finish();

	}




	@Override
	public void onClick(View v) {

		if (v == buttonConfirm){
			this.finishWith(START_CHECK);
		}

		else if (v ==  buttonCancel){
			setResult(RESULT_CANCELED);
			this.finish();
		}

	}

}
