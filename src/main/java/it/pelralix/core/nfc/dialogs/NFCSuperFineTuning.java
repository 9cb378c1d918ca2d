/*
 * Dialog that lets the user pick a fine temperature step from a spinner and returns it to the
 * caller as an integer Activity result. onCreate inflates the layout from the overridable
 * getLayout; init passes a fixed icon to initUI, which binds fonts and buttons and fills the
 * spinner from fineSpinnerStrValues. Confirm maps the chosen spinner position to fineSpinnerValues
 * and returns that value under TEMP_FINE with RESULT_OK. Close returns RESULT_CANCELED.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCSuperFineTuning extends CandyCompactActivity implements CandyButtonWithIcon.CandyButtonDelegate {

	public static final String TEMP_FINE = "TEMP_FINE";
	public static final String ICON_RESOURCE = "ICON_RESOURCE";

	private CandyButtonWithIcon buttonConfirm, buttonClose;
	private Spinner spinnerValue;

	/**
	 * Parallel arrays indexed by spinner position, where each value is its label times ten (for
	 * example, "1.5" returns 15). Both arrays must keep the same length and order.
	 */
	int[] fineSpinnerValues = {5,10,15,20,25,30,35,40,45};
	String[] fineSpinnerStrValues = {"0.5","1.0","1.5","2.0","2.5","3.0","3.5","4.0","4.5"};

	@Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(getLayout());
		init();
	}

	protected int getLayout() {
		return R.layout.dialog_rf_finetuning;
	}

	protected void init() {
		// A fixed, nonzero drawable, so initUI always loads the icon.
		int iconresource = R.drawable.icon_rffinetuning;
		initUI(iconresource);
	}

	protected void initUI(int programiconresource) {
		if (programiconresource != 0) {
			ImageView iconimage = (ImageView) findViewById(R.id.dialog_start_program_icon);
			Picasso.with(this).load(programiconresource).noFade().into(iconimage);
		}

		TextView title = WidgetLib.getAsTextView(R.id.dialog_startprogram_title, this);
		CandyUIUtility.setFontNFC(title, this);

		TextView descr = WidgetLib.getAsTextView(R.id.dialog_start_program_descr, this);
		CandyUIUtility.setFontNFC(descr, this);

		buttonConfirm = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_confirm);
		buttonConfirm.init(R.drawable.program_start, getString(R.string.GEN_CONFIRM), this);

		buttonClose = (CandyButtonWithIcon) findViewById(R.id.dialog_start_button_close);
		buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);

		TextView txtplace = (TextView) findViewById(R.id.text_place);
		CandyUIUtility.setFontNFC(txtplace, this);

		//Spinner init

		spinnerValue = (Spinner) findViewById(R.id.fine_value);

		initSpinner(spinnerValue, fineSpinnerStrValues);
	}

	/**
	 * The spinner shows only the labels; onTappedButton recovers the numeric value by position.
	 */
	private void initSpinner(Spinner aSpinner, String[] valStrings) {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, valStrings);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		aSpinner.setAdapter(spinnerArrayAdapter);
	}

	@Override public void onTappedButton(View b) {
		if (b == buttonConfirm) {
			// The spinner starts at position 0, so confirming without touching it returns 5.
			int selected = spinnerValue.getSelectedItemPosition();
			int value = fineSpinnerValues[selected];

			Intent myIntent = new Intent();
			myIntent.putExtra(TEMP_FINE, value);
			setResult(RESULT_OK, myIntent);
			finish();
		}

		else if (b == buttonClose) {
			// Cancels without extras and with no exit animation.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
		}
	}


}
