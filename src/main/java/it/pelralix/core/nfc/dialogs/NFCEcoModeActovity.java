/*
 * Shows an eco-mode confirmation dialog with a fixed icon, NFC-styled texts and confirm/close
 * buttons. The user's choice goes back to the caller only as the activity result, and no extras
 * are attached.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCEcoModeActovity extends CandyCompactActivity  implements CandyButtonWithIcon.CandyButtonDelegate {
	
	public static final String ICON_RESOURCE = "ICON_RESOURCE";
	
	private CandyButtonWithIcon buttonClose, buttonConfirm;
	
	

	
	// LIFE-CYCLE METHODS
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayout());
		
		this.init();
	}
	

	// OVERRIDES

	protected int getLayout() {

		return R.layout.dialog_rf_ecomode;

	}

	protected void init() {


		// The icon is fixed here, so the header image is loaded and the intent's extras are not
		// read.
		int icon = R.drawable.icon_rf_eco;
		this.initUI(icon);
		
	}

	/***
	 * Initialize all UI components: header, fonts and buttons
	 */
	protected void initUI(int icon) {

		// BASE UI HEADER
		if(icon != 0){
			ImageView iconView = (ImageView)findViewById(R.id.dialog_start_program_icon);
			Picasso.with(this).load(icon).noFade().into(iconView);
		}
		
		CandyUIUtility.setFontNFC(WidgetLib.getAsTextView(R.id.dialog_startprogram_title, this), this);
		CandyUIUtility.setFontNFC(WidgetLib.getAsTextView(R.id.dialog_start_program_descr, this), this);

		this.buttonConfirm = (CandyButtonWithIcon)findViewById(R.id.dialog_start_button_confirm);
		this.buttonConfirm.init(R.drawable.program_start, getString(R.string.GEN_CONFIRM), this);
		
		this.buttonClose = (CandyButtonWithIcon)findViewById(R.id.dialog_start_button_close);
		this.buttonClose.init(R.drawable.program_remove, getString(R.string.GEN_CLOSE), this);
		
		// Only the font is applied; the text of this view comes from the layout.
		CandyUIUtility.setFontNFC((TextView)findViewById(R.id.text_place), this);
	}

	// HANDLER

	/***
	 * Confirm returns RESULT_OK, close returns RESULT_CANCELED
	 */
	public void onTappedButton(View sender) {

		if(sender == this.buttonConfirm){
			
			// Returns an empty Intent; the caller learns only that the user confirmed.
			this.setResult(RESULT_OK, new Intent());
			this.finish();
			
		}
		else if(sender == this.buttonClose){

			this.setResult(RESULT_CANCELED);
			this.finish();
			// Closing skips the exit animation, while confirm keeps the default one.
			overridePendingTransition(0, 0);

		}

	}

	
	
	
	
}
