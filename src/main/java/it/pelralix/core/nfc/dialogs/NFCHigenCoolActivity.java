/*
 * Shows a confirmation dialog with a fixed header icon and a localized message whose string
 * resource id comes from the intent. onCreate reads the IS_TNF flag before init so that confirm
 * can hand the same flag back in the result Intent. Close returns RESULT_CANCELED with no extras.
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
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.nfc.customviews.CandyButtonWithIcon;

public class NFCHigenCoolActivity extends CandyCompactActivity  implements CandyButtonWithIcon.CandyButtonDelegate{
	
	public static final String ICON_RESOURCE = "ICON_RESOURCE";
	/**
	 * Int extra holding a string resource id for the message; a missing or non-positive id leaves
	 * the message empty.
	 */
	public static final String MESS_RESOURCE = "MESS_RESOURCE";
	/**
	 * Boolean extra read at creation (false when missing) and echoed unchanged in the confirm
	 * result.
	 */
	public static final String IS_TNF = "is-tnf";
	
	private CandyButtonWithIcon buttonClose, buttonConfirm;
	
	private TextView textPlace;
	private boolean isTNF;
	
	// LIFE-CYCLE METHODS
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayout());
		
		isTNF = getIntent().getBooleanExtra(IS_TNF, false);
		
		this.init();
	}
	

	// OVERRIDES

	protected int getLayout() {

		return R.layout.dialog_rf_higencool;

	}

	protected void init() {


		int icon = R.drawable.icon_rf_pureaction;
		int _placeResource = getIntent().getIntExtra(MESS_RESOURCE, 0);
		
		String place = "";
		// The message is formatted only for positive ids, which also covers a missing extra
		// because it defaults to 0.
		if(_placeResource > 0)
			place = CandyStringUtility.internationalize(this, _placeResource, new String[] {""});

		this.initUI(icon, place);
		
	}
	
	/**
	 * Fetches the NFC washer model from the shared data manager on every call; nothing is cached
	 * in this activity.
	 */
	protected CandyWasherNFC getWasher(){
		CandyWasherNFC washer = Utility.getSharedDataManager(this).getWasherNFC();
		
		return washer;
	}

	/***
	 * Initialize all UI components: header, fonts, buttons and place text
	 */
	protected void initUI(int icon, String place) {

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
		
		this.textPlace = (TextView)findViewById(R.id.text_place);
		CandyUIUtility.setFontNFC(this.textPlace, this);
		// Receives the formatted message, or an empty string when no resource id was given.
		this.textPlace.setText(place);
		
	}

	// HANDLER

	public void onTappedButton(View sender) {

		if(sender == this.buttonConfirm){
			Intent returnIntent = new Intent();
			
			// The flag passes through so the caller can tell which variant was confirmed without
			// keeping its own state.
			returnIntent.putExtra(IS_TNF, isTNF);
			this.setResult(RESULT_OK, returnIntent);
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
