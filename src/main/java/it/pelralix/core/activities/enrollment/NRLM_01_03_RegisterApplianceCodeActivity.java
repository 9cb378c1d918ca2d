/*
 * Runs the enrollment step where the user enters a 16-character appliance serial in three fields
 * of 8, 4 and 4 characters, typed or scanned from a QR code. Every edit passes through
 * afterTextChanged, which moves focus forward and calls validateCode once the trimmed total
 * reaches 16. validateCode checks connectivity and the token, then calls
 * ConnectionManager.validateApplianceCode with this activity as the callback. onValidationSuccess
 * or onValidationFailure then shows or hides the Next button and fills the model, type,
 * interfaceType and connection fields. Next copies those fields into CandyDataManager's enrollment
 * temp storage and opens the confirm screen. The QR path runs from the dialog to the camera
 * permission, then QRReaderActivity with request code 11, then onActivityResult, which uses
 * fillingCode to validate only once.
 */
package it.pelralix.core.activities.enrollment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.QRReaderActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_01_CheckLabelNFCActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ApplianceValidationInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;

import org.json.JSONObject;

public class NRLM_01_03_RegisterApplianceCodeActivity extends CandyFragmentActivity implements View.OnClickListener, TextWatcher, ApplianceValidationInterface, QRStartDialogFragment.QRStartDialogFragmentInterface {

	private TextView lblRegistration;
	private ImageView errorIcon;
	private TextView lblInsert;
	private TextView lblError10;
	private TextView txtScan;
	private EditText txtCode1;
	private EditText txtCode2;
	private EditText txtCode3;
	private ImageButton buttonNext;
	private View buttonNextContainer;
	private Button buttonFakeErrato;
	private Button ovenButton;
	private Button washerButton;
	private Button dishwasherButton;
	private Button fridgeButton;
	private Button cookButton;
	private Button hoodButton;
	private ProgressBar progressBarNet;
	private TextView textNext;
	private TextView textBack;
	private ImageButton buttonBack;
	protected Button buttonWhere;
	protected View helpContainer;
	protected ImageView imageCodeLocation;
	private TextView textHelp1;
	private TextView textHelp2;
	private TextView closetxt;
	protected Button buttonCloseHelp;
	private Button qrCodeButton;
	private TextView txtWhere;

	/**
	 * model, interfaceType and connection stay null until onValidationSuccess sets them from the
	 * server answer, and Next writes all of them to CandyDataManager; type starts as the
	 * enrollment temp type read in initUI.
	 */
	private String model;
	protected String type;
	private String interfaceType;
	private String connection;
	/**
	 * True only while onActivityResult writes the three fields, so that the setText calls do not
	 * each start a validation in afterTextChanged.
	 */
	private boolean fillingCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_01_03_registerappliance_code);

		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_enrollment_serial_number");
	}

	private void initUI() {
		// This type picks the shelf, the help image and the help text, and onValidationSuccess
		// compares the type returned by the server against it.
		type = CandyDataManager.getEnrollmentTempType(this);

		if (Utility.isPhone(this)) {
			RelativeLayout phoneApplianceLayout = (RelativeLayout) findViewById(R.id.activity_nrlm_03_register_appliancecode_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), phoneApplianceLayout);
		} else {
			findViewById(R.id.activity_nrlm_03_register_appliancecode_scroll_appliances).bringToFront();
			LinearLayout insertPoint = (LinearLayout) findViewById(R.id.activity_nrlm_03_register_appliancecode_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), insertPoint);
		}
		lblRegistration = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_lbl_appliance_registration);
		CandyUIUtility.setFontCandaraBold(lblRegistration, this);

		lblInsert = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_lbl_insert_code);
		lblInsert.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_03_INSERT_APPLIANCE_SN));
		CandyUIUtility.setFontCrosbell(lblInsert, this);

		lblError10 = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_lbl_error_code);
		if (lblError10 != null) {
			CandyUIUtility.setFontCrosbell(lblError10, this);
		}

		buttonNextContainer = findViewById(R.id.activity_nrlm_03_register_appliancecode_button_next_container);

		buttonNext = (ImageButton) findViewById(R.id.activity_nrlm_03_register_appliancecode_imagebutton_next);
		buttonNext.setOnClickListener(this);

		textNext = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_lbl_next);
		CandyUIUtility.setFontNextButton(textNext, this);

		buttonBack = (ImageButton) findViewById(R.id.activity_nrlm_03_register_appliancecode_imagebutton_back);
		buttonBack.setOnClickListener(this);

		textBack = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_lbl_back);
		CandyUIUtility.setFontBackButton(textBack, this);

		errorIcon = (ImageView) findViewById(R.id.activity_nrlm_03_register_appliancecode_error_icon);
		txtCode1 = (EditText) findViewById(R.id.activity_nrlm_03_register_appliancecode_txt_insert_code1);
		txtCode1.addTextChangedListener(this);
		CandyUIUtility.setFontCrosbell(txtCode1, this);


		txtCode2 = (EditText) findViewById(R.id.activity_nrlm_03_register_appliancecode_txt_insert_code2);
		txtCode2.addTextChangedListener(this);
		CandyUIUtility.setFontCrosbell(txtCode2, this);


		txtCode3  = (EditText) findViewById(R.id.activity_nrlm_03_register_appliancecode_txt_insert_code3);
		txtCode3.addTextChangedListener(this);
		CandyUIUtility.setFontCrosbell(txtCode3, this);

		// These debug buttons are made invisible further down; each one fills the fields with a
		// fixed sample serial, which then goes through the normal afterTextChanged validation.
		ovenButton = (Button) findViewById(R.id.debug_oven_code);
		ovenButton.setOnClickListener(this);

		washerButton = (Button) findViewById(R.id.debug_washer_code);
		washerButton.setOnClickListener(this);

		dishwasherButton = (Button) findViewById(R.id.debug_dishwasher_code);
		dishwasherButton.setOnClickListener(this);

		fridgeButton = (Button) findViewById(R.id.debug_fridge_code);
		fridgeButton.setOnClickListener(this);

		cookButton = (Button) findViewById(R.id.debug_cook_code);
		cookButton.setOnClickListener(this);

		hoodButton = (Button) findViewById(R.id.debug_hood_code);
		hoodButton.setOnClickListener(this);

		CandyUIUtility.initNavigation(0, this);

		buttonWhere = (Button) findViewById(R.id.activity_nrlm_03_register_appliancecode_button_where);
		buttonWhere.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(buttonWhere, this);

		helpContainer = findViewById(R.id.activity_nrlm_03_register_appliancecode_help_container);

		imageCodeLocation = (ImageView) findViewById(R.id.activity_nrlm_03_register_appliancecode_help_image_location);
		setImageCodeLocation(type);

		textHelp1 = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_help_text1);
		CandyUIUtility.setFontCrosbell(textHelp1, this);

		textHelp2 = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_help_text2);
		CandyUIUtility.setFontCrosbell(textHelp2, this);

		closetxt = (TextView) findViewById(R.id.activity_nrlm_03_register_appliancecode_help_button_text);
		CandyUIUtility.setFontCrosbell(closetxt, this);


		buttonCloseHelp = (Button) findViewById(R.id.activity_nrlm_03_register_appliancecode_help_button_image_close);
		buttonCloseHelp.setOnClickListener(this);


		progressBarNet = (ProgressBar) findViewById(R.id.activity_nrlm_03_register_appliancecode_progressbar_net);

		CandyUIUtility.initQuitButton(this);

		ovenButton.setVisibility(View.INVISIBLE);
		washerButton.setVisibility(View.INVISIBLE);
		dishwasherButton.setVisibility(View.INVISIBLE);
		fridgeButton.setVisibility(View.INVISIBLE);
		cookButton.setVisibility(View.INVISIBLE);
		hoodButton.setVisibility(View.INVISIBLE);

		// Only microwave and vacuum_cleaner replace the help text; other types keep the text from
		// the layout, and microwave clears the second line.
		if ("microwave".equalsIgnoreCase(type)) {
			textHelp1.setText(R.string.MW_ENR_1_03_WHERE_IS_ON_APPLIANCE);
			textHelp2.setText("");
		} else if ("vacuum_cleaner".equalsIgnoreCase(type)) {
			textHelp1.setText(R.string.ENR_VACUUM_CLEANER_SERIAL_NUMBER_WHERE_UPPER);
			textHelp2.setText(R.string.ENR_VACUUM_CLEANER_SERIAL_NUMBER_WHERE_LOWER);
		}

		qrCodeButton  = (Button) findViewById(R.id.use_qrcode);
		qrCodeButton.setOnClickListener(this);
		CandyUIUtility.setFontCrosbell(qrCodeButton, this);

	}

	/**
	 * Loads the drawable named "serial_" plus the type, and clears the image for microwave; the
	 * phone subclass overrides this to do nothing and loads the image on demand.
	 */
	protected void setImageCodeLocation(String applianceType) {
		if (applianceType != null && applianceType.equalsIgnoreCase("microwave")) {
			imageCodeLocation.setImageDrawable(null);
		} else {
			Drawable applianceDrawable = CandyUIUtility.getDrawableWithString("serial_" + applianceType, this, "");
			imageCodeLocation.setImageDrawable(applianceDrawable);
		}
	}

	/**
	 * The progress bar is shown just before the token check in validateCode and hidden by both
	 * validation callbacks.
	 */
	private void showWait() {
		progressBarNet.setVisibility(View.VISIBLE);
	}

	private void hidewWait() {
		progressBarNet.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {

		if (v == buttonBack) {
			finish();
			overridePendingTransition(0,0);

		} else if (v == buttonNext) {
			// Off the local network, enrollment continues only when the validated connection is
			// "none" or "nfc". Before any validation connection is null, so cantEnrollOutdoor
			// returns false and quitOnCannotEnrollOutdoor runs.
			if (!CandyNetworkUtility.isLocalNetwork(this) && !cantEnrollOutdoor(connection)) {
				NRLM_NFC_01_CheckLabelNFCActivity.quitOnCannotEnrollOutdoor(this);
			} else {
				// The serial is read again from the fields, but Next is only visible after a
				// success, because afterTextChanged hides it on any edit.
				String code = concatCode();
				CandyDataManager.setEnrollmentTempModel(model, this);
				CandyDataManager.setEnrollmentTempSerial(code, this);
				CandyDataManager.setEnrollmentTempType(type, this);
				CandyDataManager.setEnrollmentTempInterface(interfaceType, this);
				CandyDataManager.setEnrollmentTempConnectionType(connection, this);
				// Utility.detectPhone picks one of the two confirm activity classes for this
				// device.
				startActivity(new Intent(getApplicationContext(), Utility.detectPhone(NRLM_01_04_RegisterApplianceConfirmActivity.class, NRLM_01_04_RegisterApplianceConfirmActivityPhone.class, this)));
				overridePendingTransition(0,0);
			}

		} else if (v == buttonWhere) {
			// bringToFront is needed because initUI also brings the appliance shelf to the front,
			// and the help overlay must sit above it.
			helpContainer.bringToFront();
			helpContainer.setVisibility(View.VISIBLE);

		} else if (v == buttonCloseHelp) {

			helpContainer.setVisibility(View.GONE);

		} else if (v == buttonFakeErrato) {
			onWrongCode();
		} else if (v == ovenButton) {
			txtCode1.setText("33701385");
			txtCode2.setText("1402");
			txtCode3.setText("0006");
		} else if (v == washerButton) {
			// The washer sample serial depends on whether the app brand is Candy.
			if (CandyApplication.isCandy(CandyApplication.getBrand(this))) {
				txtCode1.setText("31005905");
				txtCode2.setText("1402");
				txtCode3.setText("0012");
			} else {
				txtCode1.setText("31006517");
				txtCode2.setText("1511");
				txtCode3.setText("0002");
			}

		} else if (v == dishwasherButton) {
			txtCode1.setText("32900439");
			txtCode2.setText("1405");
			txtCode3.setText("0008");
		} else if (v == fridgeButton) {
			txtCode1.setText("34001825");
			txtCode2.setText("1402");
			txtCode3.setText("0012");
		} else if (v == hoodButton) {
			txtCode1.setText("35000000");
			txtCode2.setText("1402");
			txtCode3.setText("0012");
		} else if (v == cookButton) {
			txtCode1.setText("33801195");
			txtCode2.setText("1402");
			txtCode3.setText("0012");
		} else if (v == qrCodeButton) {
			CandyAnalyticsManager.getInstance().logPage("_enrollment_qrcode_intro");
			readQR();
		}
	}

	/**
	 * Vero se la connessione e' "none" oppure "nfc"
	 */
	private boolean cantEnrollOutdoor(String connection) {
		if (connection != null && connection.equalsIgnoreCase("none")) {
			return true;
		} else if (connection != null && connection.equalsIgnoreCase("nfc")) {
			return true;
		}
		return false;
	}

	private String concatCode() {
		// Each field is trimmed and a null text counts as empty. For example, "12345678", " 1234"
		// and "5678" join into 16 characters.
		return (txtCode1.getText() == null ? "" : txtCode1.getText().toString().trim()) + (txtCode2.getText() == null ? "" : txtCode2.getText().toString().trim()) + (txtCode3.getText() == null ? "" : txtCode3.getText().toString().trim());
	}

	/**
	 * Hides Next and shows the error text with the localized appliance name. Layouts without
	 * lblError10 reuse the insert label for the error, and onCorrectCode restores it.
	 */
	private void onWrongCode() {
		buttonNextContainer.setVisibility(View.INVISIBLE);
		errorIcon.setVisibility(View.VISIBLE);
		String error = getString(R.string.ENR_1_03_CODE_ERROR);

		String applianceName = CandyStringUtility.localizeAppliance(CandyDataManager.getEnrollmentTempType(this), this);
		error = CandyStringUtility.internationalize(this, R.string.ENR_1_03_CODE_ERROR, applianceName);
		if (lblError10 != null) {
			lblError10.setText(error);
			lblError10.setVisibility(View.VISIBLE);
		} else {
			lblInsert.setText(error);
		}
	}

	private void onCorrectCode() {
		errorIcon.setVisibility(View.GONE);
		CandyUIUtility.hideKeyboard(this);
		if (lblError10 != null) {
			lblError10.setVisibility(View.GONE);
		} else {
			lblInsert.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_03_INSERT_APPLIANCE_SN));
		}
	}

	private void validateCode() {
		// The serial is read before the connectivity check, which returns without a message or
		// progress bar when isInternetAvailable is false. The first runnable runs on a valid token
		// and the second handles an unauthorized one.
		final String code = concatCode();
		if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
			return;
		}
		showWait();
		CandyNetworkUtility.checkToken(this, new Runnable() {

			@Override
			public void run() {
				ConnectionManager.validateApplianceCode(code, type, NRLM_01_03_RegisterApplianceCodeActivity.this, NRLM_01_03_RegisterApplianceCodeActivity.this);
			}
		}, new Runnable() {

			@Override
			public void run() {
				Crashlytics.log("validatecode " + getClass().getCanonicalName());
				CandyNetworkUtility.handleUnauthorized(NRLM_01_03_RegisterApplianceCodeActivity.this);
			}
		});

	}

	private boolean shouldValidateCode() {
		// 16 is the sum of the field lengths 8 + 4 + 4 that drive focus advance in
		// afterTextChanged.
		return concatCode().length() == 16;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (txtCode1 == null || txtCode2 == null || txtCode3 == null) {
			return;
		}
		// Hiding Next on every edit stops a serial that was changed after a success from being
		// submitted; only a new success shows it again.
		buttonNextContainer.setVisibility(View.INVISIBLE);
		// passa al campo successivo quando quello corrente e' completo
		if (txtCode1.hasFocus()) {
			String text = txtCode1.getText().toString();
			int len = text != null ? text.length() : 0;
			// The length must match exactly, so pasting 9 characters into the first field does not
			// move focus.
			if (len == 8) {
				txtCode2.requestFocus();
			}
		} else if (txtCode2.hasFocus()) {
			String text = txtCode2.getText().toString();
			int len = text != null ? text.length() : 0;
			if (len == 4) {
				txtCode3.requestFocus();
			}
		}
		// This runs after every edit in any field. Each change that leaves the total at 16
		// characters sends a new validation request, except while a scanned serial is filled in.
		if (!fillingCode && shouldValidateCode()) {
			validateCode();
		}
	}

	@Override
	public void onValidationSuccess(String model, String type, JSONObject json, String interfaceType, String brand, String connection) {
		hidewWait();

		CandyDataManager.getEnrollmentTempType(this);
		// The code is rejected when the returned type differs and is not compatible, when the
		// brand differs, or when an expected connection type is set and differs without regard to
		// case. Any one of these shows the error.
		if (!type.equals(this.type) && !CandyAppliance.compatibleAppliance(type, this.type)) {
			onWrongCode();
			return;
		}

		if (!Utility.sameBrand(brand, this)) {
			onWrongCode();
			return;
		}

		String connectionExpected = CandyDataManager.getEnrollmentExpectedConnectionType(this);
		if (connectionExpected != null && !connectionExpected.equalsIgnoreCase(connection)) {
			onWrongCode();
			return;
		}

		// The stored connection comes from appliance.connectivity in the JSON, not from the
		// connection parameter. It falls back to "wifi" when the JSON lacks that key, because the
		// exception is ignored.
		String appliance_connection = "wifi";
		try {
			appliance_connection = json.getJSONObject("appliance").getString("connectivity");
		} catch (Exception e) {
			;
		}

		this.model = model;
		// type is replaced by the server's type, which can be a compatible one rather than the
		// original, and Next stores that value.
		this.type = type;
		this.interfaceType = interfaceType;
		this.connection = appliance_connection;

		buttonNextContainer.setVisibility(View.VISIBLE);
		onCorrectCode();

	}

	/**
	 * Makes the same UI changes as onCorrectCode, then shows a toast and the Next button, but sets
	 * none of model, type, interfaceType or connection.
	 */
	public void onValidationSuccessNFC() {

		errorIcon.setVisibility(View.GONE);
		CandyUIUtility.hideKeyboard(this);
		if (lblError10 != null) {
			lblError10.setVisibility(View.GONE);
		} else {
			lblInsert.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_03_INSERT_APPLIANCE_SN));
		}

		Toast.makeText(this, "NFC", Toast.LENGTH_LONG).show();
		buttonNextContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onValidationFailure(Throwable error, JSONObject response) {
		hidewWait();
		buttonNextContainer.setVisibility(View.INVISIBLE);
		onWrongCode();
	}

	/**
	 * Holds the dialog while it is shown; dialogClosed sets it back to null.
	 */
	private QRStartDialogFragment dialog;

	private void readQR() {
		dialog = new QRStartDialogFragment();
		// The dialog cannot be cancelled, so closing it always goes through dialogClosed.
		dialog.setCancelable(false);
		dialog.setListener(this);
		dialog.show(getSupportFragmentManager(), "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 11 is the request code used by startCameraUI.
		if (resultCode == RESULT_OK && requestCode == 11) {
			String code = intent.getStringExtra("serial");
			// Serials that are not exactly 16 characters are ignored. The three fields are filled
			// first and the whole serial is validated once afterwards.
			if (code != null && code.length() == 16) {
				// Character positions 0 to 7 go to the first field, 8 to 11 to the second and 12
				// to 15 to the third.
				String code1 = code.substring(0, 8);
				String code2 = code.substring(8, 12);
				String code3 = code.substring(12, 16);
				fillingCode = true;
				txtCode1.setText(code1);
				txtCode2.setText(code2);
				txtCode3.setText(code3);
				fillingCode = false;
				// concatCode trims each field, so a scanned serial that contains spaces can fall
				// below 16 here and is then not sent.
				if (shouldValidateCode()) {
					validateCode();
				}
			}
		}
	}

	@Override
	public void dialogClosed(boolean confirmed) {
		dialog = null;
		// A declined dialog does nothing. On confirmation, the camera opens at once if permission
		// is already held; otherwise the request's answer arrives in onRequestPermissionsResult
		// with CAMERA_PERMISSION.
		if (confirmed) {
			if (checkPermission()) {
				startCameraUI();
			}
			else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
			}
		}
	}


	private static final int CAMERA_PERMISSION = 10;

	private boolean checkPermission() {
		// Before Android M, permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, which happens when the request is interrupted, or a denial does
		// nothing; the user has to tap the QR button again.
		if (requestCode == CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCameraUI();
		}
	}

	void startCameraUI() {
		Intent qrScannerReader = new Intent(getApplicationContext(), QRReaderActivity.class);
		startActivityForResult(qrScannerReader, 11);
	}
}
