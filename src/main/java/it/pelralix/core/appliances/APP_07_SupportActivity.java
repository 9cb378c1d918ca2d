/*
 * Support screen that shows an appliance's localized type, model and serial, all passed in through
 * intent extras under the three BUNDLE_KEY constants. onCreate reads the extras and then calls
 * initUI, which styles the labels, fills in the values and builds an appliance shelf for the type.
 * Only the back button is handled in onClick, closing the screen without a transition animation.
 */
package it.pelralix.core.appliances;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

public class APP_07_SupportActivity extends CandyActivity implements View.OnClickListener {
	
	/**
	 * Keys a caller puts in the starting intent's extras; onCreate reads all three as strings.
	 */
	public static final String BUNDLE_KEY_APPLIANCE_TYPE  = "key.type";
	public static final String BUNDLE_KEY_APPLIANCE_MODEL ="key.model";
	public static final String BUNDLE_KEY_APPLIANCE_SERIAL ="key.serial";
	
	private ImageButton imageButtonBack;
	private LinearLayout insertPoint;
	private TextView textBack,textTitle;
	private TextView txtDataTitle,txtNumber,txtProductLbl,txtProductValue,txtSerialLbl,txtSerialValue;
	
	private String applianceModel;
	private String applianceSerial;
	private String applianceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_07_support);
		
		Intent intent = getIntent();
		// The values are read before initUI, which displays them, so this order must stay.
		Bundle params = intent.getExtras();
		
		// The type is both localized for the title and passed to the shelf builders; model and
		// serial are shown as given.
		this.applianceType = params.getString(BUNDLE_KEY_APPLIANCE_TYPE);
		this.applianceModel = params.getString(BUNDLE_KEY_APPLIANCE_MODEL);
		this.applianceSerial = params.getString(BUNDLE_KEY_APPLIANCE_SERIAL);
		initUI();
	}
	
	
	/**
	 * Looks up each view, applies the fonts and writes the three values before laying out the
	 * shelf; insertPoint is used only on non-phone devices.
	 */
	private void initUI() {
		imageButtonBack = (ImageButton) findViewById(R.id.support_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		
		insertPoint = (LinearLayout) findViewById(R.id.activity_hme_home_scroll_appliances_insertpoint);
		
		textBack = (TextView) findViewById(R.id.support_lbl_back);
		CandyUIUtility.setFontBackButton(textBack, this);
		
		textTitle = (TextView) findViewById(R.id.support_title);
		CandyUIUtility.setFontCandaraBold(textTitle, this);
		
		
		txtDataTitle = (TextView) findViewById(R.id.support_data_title);
		CandyUIUtility.setFontCrosbell(txtDataTitle, this);
		String localizedApplianceType = CandyStringUtility.localizeAppliance(this.applianceType, this);
		txtDataTitle.setText(localizedApplianceType);
		
		txtNumber = (TextView) findViewById(R.id.support_number_lbl);
		CandyUIUtility.setFontCrosbell(txtNumber, this);
		
		txtProductLbl = (TextView) findViewById(R.id.support_data_product_number_lbl);
		CandyUIUtility.setFontCrosbell(txtProductLbl, this);
		
		txtProductValue = (TextView) findViewById(R.id.support_data_product_number_value);
		CandyUIUtility.setFontCrosbell(txtProductValue, this);
		
		txtProductValue.setText(this.applianceModel);
		
		txtSerialLbl = (TextView) findViewById(R.id.support_data_serial_number_lbl);
		CandyUIUtility.setFontCrosbell(txtSerialLbl, this);
		
		txtSerialValue = (TextView) findViewById(R.id.support_data_serial_number_value);
		CandyUIUtility.setFontCrosbell(txtSerialValue, this);
		
		txtSerialValue.setText(this.applianceSerial);
		
		
		
		
		// Tablets and phones both build the shelf from the passed type, each with its own layout.
		if (!Utility.isPhone(this)) {
			CandyUIUtility.prepareEnrollingShelf(this, applianceType, insertPoint);
		} else {
			RelativeLayout scrollAppliances = (RelativeLayout) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, applianceType, scrollAppliances);
		}
		
	}


	/**
	 * Finishes with no transition animation; other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == imageButtonBack) {
			this.finish();
			overridePendingTransition(0, 0);
		}
		
	}

}
