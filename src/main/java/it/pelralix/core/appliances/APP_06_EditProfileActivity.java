/*
 * Shows the signed-in user's profile as a read-only form, switches it into edit mode, and saves
 * the changes. The first press of the modify button unlocks the fields. The second press runs
 * formValid, copies the fields into userData through updateUserData, and sends them with
 * updateServerUserData. The server callback onUserUpdateSuccess then calls saveLocalUserData,
 * which stores the data and closes the screen. In demo mode, runIfDemo takes over and the server
 * call is skipped. The same activity also handles logout, replacing the profile picture from the
 * camera or gallery, and a searchable country overlay, all sharing userData, pd, selectedCountry
 * and avatarModified.
 */
package it.pelralix.core.appliances;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.CandyPrivacyPolicy;
import it.pelralix.core.activities.CandyPrivacyPolicyPhone;
import it.pelralix.core.activities.outofthebox.CountryListAdatapter;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivityPhone;
import it.pelralix.core.activities.outofthebox.OOTB_02_RegisterActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.UserUpdateInterface;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;
import it.pelralix.core.persistence.Persistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object is the listener for everything on the screen: button clicks, focus on the country
 * field, typing in the country search box, taps in the country list, and the success or failure
 * callbacks of the server update.
 */
public class APP_06_EditProfileActivity extends CandyActivity implements View.OnClickListener, UserUpdateInterface, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemClickListener {
	
	public final static int MaxEmailLength = 32;
	/**
	 * Upper bound on password length used by formValid; it is also inserted into the error text,
	 * so the message shows 32.
	 */
	public final static int kMaxPasswordLength = 32;

	
	/**
	 * Loaded in onCreate and read by initUI to fill the form. updateUserData overwrites it from
	 * the form, and it is then passed unchanged to local storage and to the server.
	 */
	private CandyUserData userData;
	
	TextView lblName = null;
	EditText txtName = null;
	TextView lblSurname = null;
	EditText txtSurname = null;
	TextView lblMail = null;
	EditText txtMail = null;
	TextView lblCountry = null;
	EditText txtCountry = null;
	TextView lblCity = null;
	EditText txtCity = null;
	TextView lblAddress = null;
	EditText txtAddress = null;
	TextView lblMobile = null;
	EditText txtMobile = null;
	TextView lblPassword = null;
	EditText txtPassword = null;
	TextView lblRepeatPassword = null;
	EditText txtRepeatPassword = null;
	TextView lblNewsletterpolicy = null;
	private RadioButton radioNews;
	
	private TextView lblEditPicture = null;
	private ImageButton imagebuttonUserImage = null;
	private ImageButton buttonModify = null;
	private TextView txtModify = null;
	private ImageButton buttonLogout = null;
	private TextView txtLogout = null;
	private TextView txtPrivacy = null;
	private ImageButton imageButtonShowPriv = null;
	private TextView txtButtonShowPriv = null;
	
	private ImageButton imageButtonBack = null;
	private TextView txtBack = null;
	
	/**
	 * Every form field in screen order, so allFieldEdit can lock or unlock them together; txtMail
	 * is in the list, but setEdit never unlocks it.
	 */
	private EditText[] allfields = null;
	
	private Drawable inputFieldDraw = null;
	
	private String pass;
	private String mail;
	/**
	 * The one progress dialog shared by saving, logout and stopping the demo; each flow replaces
	 * it, and the matching completion path hides it.
	 */
	private ProgressDialog pd;
	private ProgressDialog progress;
	
	/* For user image management */
	private String _path;
	/**
	 * Request codes that onActivityResult compares against; any other code, such as the privacy
	 * screen's 2222, matches neither image branch.
	 */
	protected static final int CAMERA_REQUEST = 13372;
	protected static final int PICS_REQUEST = 13371;
	private Bitmap profileImage = null;
	
	
	/* Country Selector Variables */
	private CountryListAdatapter countryListAdatapter;
	/**
	 * Full-screen country picker overlay; showCountrySelector makes it visible and
	 * closeCountrySelector hides it again.
	 */
	private View countrySelector;
	private EditText textSearchCountry;
	private Button imageButtonCancelCountry;
	private ListView listCountry;
	/**
	 * Each row holds the country code at index 0 and its display name at index 1, as read by
	 * countryFromCode and onItemClick.
	 */
	private ArrayList<String[]> countryModel;
	/**
	 * Country code sent to the server; it stays null when the stored code is unknown, and
	 * formValid then refuses to save.
	 */
	private String selectedCountry;
	
	/* True while the form is in edit mode */
	private boolean isEdit = false;
	
	private View fieldsContainer;
	/**
	 * Set after a new picture is written to _path and passed to the server update, so the image is
	 * only uploaded when it changed.
	 */
	private boolean avatarModified;

	
	/**
	 * userData and _path must be set before initUI, because initUI fills the fields from userData
	 * and loadUserImage reads _path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_06_editprofile);
		userData = CandyDataManager.loadUserData(this);
		_path = Environment.getExternalStorageDirectory() + "/user_image.jpg";
		initUI();
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible again, not only on creation, so returning from
		// the privacy page logs the page again.
		super.onStart();

		// track page "_profile" google analytics
		CandyAnalyticsManager.getInstance().logPage("_profile");
	}
	
	
	/**
	 * Binds and styles every view, fills the fields from userData (with demo overrides), then
	 * leaves the form read-only until the modify button is pressed.
	 */
	protected void initUI () {
		
		// Must be built before countryFromCode runs below, since the lookup walks this list.
		countryModel = OOTB_02_RegisterActivity.prepareCountryModel(this);
		
		inputFieldDraw = getResources().getDrawable(R.drawable.setup_input_field);
		
		// The stored password fills both password fields, so the repeat check in formValid passes
		// unless the user changes one of them.
		String userpassword = CandyDataManager.getUserpassword(this);
		
		lblEditPicture = (TextView) findViewById(R.id.activity_app_06_text_profileimage);
		CandyUIUtility.setFontCrosbell(lblEditPicture, this);
		

		lblName = (TextView) findViewById(R.id.activity_app_06_lbl_name);
		CandyUIUtility.setFontCrosbell(lblName, this);
		txtName = (EditText) findViewById(R.id.activity_app_06_txt_name);
		CandyUIUtility.setFontCrosbell(txtName, this);
		txtName.setText(CandyStringUtility.normalize(userData.getFirstName()));
		
	
		lblSurname = (TextView) findViewById(R.id.activity_app_06_lbl_surname);
		CandyUIUtility.setFontCrosbell(lblSurname, this);
		txtSurname = (EditText) findViewById(R.id.activity_app_06_txt_surname);
		CandyUIUtility.setFontCrosbell(txtSurname, this);
		txtSurname.setText(CandyStringUtility.normalize(userData.getLastName()));

		
		lblMail = (TextView) findViewById(R.id.activity_app_06_lbl_mail);
		CandyUIUtility.setFontCrosbell(lblMail, this);
		txtMail = (EditText) findViewById(R.id.activity_app_06_txt_mail);
		CandyUIUtility.setFontCrosbell(txtMail, this);
		txtMail.setText(CandyStringUtility.normalize(userData.getEmail()));

		// In demo mode a placeholder address replaces the stored email.
		if(CandyApplication.isDemo(this)){
			txtMail.setText("demo@demo.example");
		}
		
		
		lblCountry = (TextView) findViewById(R.id.activity_app_06_lbl_country);
		CandyUIUtility.setFontCrosbell(lblCountry, this);
		txtCountry = (EditText) findViewById(R.id.activity_app_06_txt_country);
		CandyUIUtility.setFontCrosbell(txtCountry, this);
		

		// For example, a stored "IT" shows its name from countryModel. An unknown code, or one
		// longer than two characters, empties the field and leaves selectedCountry null.
		String country = userData.getCountry();
		if (CandyApplication.isDemo(this)){
			country = "IT";
		}
		
		String countryNameEndonym = countryFromCode(country);
		if(countryNameEndonym == null) {
			txtCountry.setText("");
			selectedCountry = null;

		} else {
			txtCountry.setText(countryNameEndonym);
			selectedCountry = country;
		}
		// Focus on this field opens the country overlay instead of the keyboard, so the name can
		// only come from the list.
		txtCountry.setOnFocusChangeListener(this);
		
		lblCity = (TextView) findViewById(R.id.activity_app_06_lbl_city);
		CandyUIUtility.setFontCrosbell(lblCity, this);
		txtCity = (EditText) findViewById(R.id.activity_app_06_txt_city);
		CandyUIUtility.setFontCrosbell(txtCity, this);
		txtCity.setText(CandyStringUtility.normalize(userData.getCity()));

		
		lblAddress = (TextView) findViewById(R.id.activity_app_06_lbl_address);
		CandyUIUtility.setFontCrosbell(lblAddress, this);
		txtAddress = (EditText) findViewById(R.id.activity_app_06_txt_address);
		CandyUIUtility.setFontCrosbell(txtAddress, this);
		txtAddress.setText(CandyStringUtility.normalize(userData.getAddress()));

		
		lblMobile = (TextView) findViewById(R.id.activity_app_06_lbl_mobile);
		CandyUIUtility.setFontCrosbell(lblMobile, this);
		txtMobile = (EditText) findViewById(R.id.activity_app_06_txt_mobile);
		CandyUIUtility.setFontCrosbell(txtMobile, this);
		txtMobile.setText(CandyStringUtility.normalize(userData.getPhone()));

		
		lblPassword = (TextView) findViewById(R.id.activity_app_06_lbl_password);
		CandyUIUtility.setFontCrosbell(lblPassword, this);
		txtPassword = (EditText) findViewById(R.id.activity_app_06_txt_password);
		CandyUIUtility.setFontCrosbell(txtPassword, this);
		txtPassword.setText(userpassword);

		
		lblRepeatPassword = (TextView) findViewById(R.id.activity_app_06_lbl_repeat_password);
		CandyUIUtility.setFontCrosbell(lblRepeatPassword, this);
		txtRepeatPassword = (EditText) findViewById(R.id.activity_app_06_txt_repeat_password);
		CandyUIUtility.setFontCrosbell(txtRepeatPassword, this);
		txtRepeatPassword.setText(userpassword);
		
		buttonModify = (ImageButton) findViewById(R.id.activity_app_06_button_modify_imagebutton);
		buttonModify.setOnClickListener(this);

		txtModify = (TextView) findViewById(R.id.activity_app_06_button_modify_text);
		CandyUIUtility.setFontCrosbell(txtModify, this);
		
		buttonLogout = (ImageButton) findViewById(R.id.activity_app_06_button_logout_imagebutton);
		buttonLogout.setOnClickListener(this);

		txtLogout = (TextView) findViewById(R.id.activity_app_06_button_logout_text);
		CandyUIUtility.setFontCrosbell(txtLogout, this);
		
		imageButtonBack = (ImageButton) findViewById(R.id.activity_app_06_imagebutton_back);
		imageButtonBack.setOnClickListener(this);

		txtBack = (TextView) findViewById(R.id.activity_app_06_txt_back);
		CandyUIUtility.setFontBackButton(txtBack, this);
		
		imagebuttonUserImage = (ImageButton) findViewById (R.id.activity_app_06_imagebutton_profileimage);
		imagebuttonUserImage.setOnClickListener(this);
		
		txtPrivacy = (TextView) findViewById(R.id.activity_app_06_radiobutton_policy);
		CandyUIUtility.setFontCrosbell(txtPrivacy, this);
		
		imageButtonShowPriv = (ImageButton) findViewById(R.id.activity_ootb_02_lbl_show_privacy_imagebutton);
		imageButtonShowPriv.setOnClickListener(this);

		txtButtonShowPriv = (TextView) findViewById(R.id.activity_ootb_02_lbl_show_privacy_txt);
		CandyUIUtility.setFontCrosbell(txtButtonShowPriv, this);
		
		/* If profile picture exists, load it */
		try {
			// A failure here is only logged; the button keeps its layout image.
			loadUserImage(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// Starting with allFieldEdit(false) makes the screen open read-only; updateUIForEdit later
		// toggles the same array.
		allfields = new EditText[] {txtName, txtSurname, txtMail, txtCountry, txtCity, txtAddress, txtMobile, txtPassword, txtRepeatPassword};
		allFieldEdit(false);
		
		
		/* Country selector */
		countrySelector = findViewById(R.id.country_selector);
		// Setting a listener makes the overlay clickable, so touches on it do not reach the form
		// beneath. onClick has no branch for it, so nothing happens.
		countrySelector.setOnClickListener(this);
		textSearchCountry = (EditText) findViewById(R.id.include_countryselector_input);
		// Every edit in the search box reaches afterTextChanged, which filters the list.
		textSearchCountry.addTextChangedListener(this);
		imageButtonCancelCountry = (Button) findViewById(R.id.include_countryselector_buttoncancel);
		imageButtonCancelCountry.setOnClickListener(this);
		listCountry = (ListView) findViewById(R.id.include_country_countrieslist);
		listCountry.setOnItemClickListener(this);
		
	}
	
	
	/**
	 * When no file exists at _path, this only logs and returns. Otherwise Picasso loads the file
	 * into the button asynchronously.
	 */
	private void loadUserImage(Context context) throws FileNotFoundException {
		File f = new File(_path);
		if(!f.exists()) {
			Utility.logMessage("[editprof]", "userimage not found : " + f.getAbsolutePath(), context);
			return;
		}
		Picasso.with(context).load(f).into(imagebuttonUserImage);
	}
	

	/**
	 * Chooses the action by comparing the clicked view's identity with the stored button
	 * references.
	 */
	@Override
	public void onClick(View v) {
		if(v == buttonLogout) {
			logout();
		}else if ( v == buttonModify) {
			// The first press only unlocks the form and changes the button to "save"; saving
			// happens on the next press.
			if(isEdit == false) {
				isEdit = true;
				updateUIForEdit(isEdit);
				return;
			}
			// With an invalid form the screen stays in edit mode, and each bad field shows its own
			// error.
			if (!formValid()) 
				return;
			isEdit = false;
			updateUIForEdit(isEdit);
			pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_SAVING_DATA);
			pd.show();
			// When runIfDemo returns true, the method stops here, so the network update runs only
			// when it returns false.
			if(CandyApplication.runIfDemo(new Runnable() {
				@Override
				public void run() {
					if(CandyApplication.isDemo(APP_06_EditProfileActivity.this)){
						String name = txtName.getText().toString();
						// In demo mode only the first name is kept, and it is stored through
						// Persistence instead of userData.
						Persistence.setExtraInfo(CandyDataManager.USER_DATA_FIRST_NAME, name, getApplicationContext());
					}
					saveLocalUserData();
				}
			}, this)) {
				return;
			}
			// The form must be copied into userData before the send, because updateServerUserData
			// transmits userData.
			updateUserData();
			updateServerUserData();
		} 
		else if ( v == imageButtonBack) {
			// Leaving with unsaved edits asks the user to discard or save. The save choice repeats
			// the modify-button flow, but without first locking the fields.
			if(isEdit) {
				CandyUIUtility.showNaivePopup(getString(R.string.GEN_WARNING), getString(R.string.AP_PROFILE_APPLYORLOSE), 
						getString(R.string.AP_EXIT_NOSAVE), getString(R.string.AP_SAVE_EXIT), this, 
						new Runnable() { // cancel
							@Override
							public void run() {
								finish();
								overridePendingTransition(0,0);							
							} 
						}, 
						new Runnable() { // accept
							@Override
							public void run() {
								if (!formValid()) 
									return;
								pd = CandyUIUtility.showWaitProgress(APP_06_EditProfileActivity.this, R.string.GEN_SAVING_DATA);
								pd.show();
								if(!CandyApplication.runIfDemo(new Runnable() {
									@Override
									public void run() {
										if(CandyApplication.isDemo(APP_06_EditProfileActivity.this)){
											String name = txtName.getText().toString();
											Persistence.setExtraInfo(CandyDataManager.USER_DATA_FIRST_NAME, name, getApplicationContext());
										}
										saveLocalUserData();
									}
								}, APP_06_EditProfileActivity.this)) {
									updateUserData();
									updateServerUserData();
								}
							} 
						});
							
			}else {
				finish();
				overridePendingTransition(0,0);				
			}
		} else if (v == imagebuttonUserImage) {
			// The picture can change only in edit mode and never in demo mode.
			if(CandyApplication.isDemo(this))
				return;
			if(!isEdit) {
				return;
			}
			selectProfileImage();
		} else if(v == imageButtonShowPriv) {
			// detectPhone picks one of the two policy activities for this device. The extra tells
			// the policy screen that it was opened from here.
			Intent i = new Intent(getApplicationContext(), Utility.detectPhone(CandyPrivacyPolicy.class, CandyPrivacyPolicyPhone.class, this));
			i.putExtra("from.edit", "from.edit");
			this.startActivityForResult(i, 2222);
			overridePendingTransition(0, 0);
		} else if(v == imageButtonCancelCountry) {
			closeCountrySelector();
		}
	}

	/**
	 * The confirmation cannot be dismissed with back or an outside tap; only "yes" starts
	 * start_logout.
	 */
	private void logout() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.PRO_LOG_OUT_ALERT_TITLE);
		alert.setMessage(R.string.PRO_LOG_OUT_ALERT_BODY);
		alert.setPositiveButton(R.string.GEN_YES, new DialogInterface.OnClickListener() {
			private ProgressDialog pg;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				start_logout();
			}
		});
		alert.setNegativeButton(R.string.GEN_CANCEL, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.setCancelable(false);
		alert.create().show();
	}

	/**
	 * The parameter hides the field of the same name. Logout is disabled while editing, so the
	 * user cannot log out with unsaved changes open.
	 */
	private void updateUIForEdit(boolean isEdit) {
		if(isEdit) {
			lblEditPicture.setVisibility(TextView.VISIBLE);
			txtModify.setText(R.string.GEN_SAVE);
			buttonModify.setImageDrawable(this.getResources().getDrawable(R.drawable.menu_button_red));
			CandyUIUtility.setImageButtonWithTextEnabled(buttonLogout, txtLogout, false);
			
		}else {
			lblEditPicture.setVisibility(TextView.GONE);
			txtModify.setText(R.string.PRO_EDIT);
			buttonModify.setImageDrawable(this.getResources().getDrawable(R.drawable.menu_button_green));
			CandyUIUtility.setImageButtonWithTextEnabled(buttonLogout, txtLogout, true);
		}
		allFieldEdit(isEdit);
	}
	
	private void allFieldEdit (boolean isedit) {
		for(int i = 0; i < allfields.length; i++) {
			setEdit(allfields[i], isedit);
		}
	}
	
	/**
	 * In edit mode the mail field returns early and keeps its locked look and state, so the email
	 * can never be edited here. setBackground exists only from API 16, so older devices use
	 * setBackgroundDrawable.
	 */
	private void setEdit (EditText field, boolean isedit) {
		if(isedit) {
			if(field == txtMail){
				return;
			}
			if(Build.VERSION.SDK_INT < 16) { 
				field.setBackgroundDrawable(inputFieldDraw); 
			} else {
				field.setBackground(inputFieldDraw); 			
			}
			field.setTextColor(this.getResources().getColor(R.color.candy_blue));
		} else {
			if(Build.VERSION.SDK_INT < 16) {
				field.setBackgroundDrawable(null);
			} else {
				field.setBackground(null);
			}
			field.setTextColor(this.getResources().getColor(R.color.pelralix_normalcolor));
		}
		field.setEnabled(isedit);
	}
	
	
	/**
	 * Skips writing in demo mode. It may be reached from a network or timer callback, so hiding
	 * the dialog and finishing are posted to the UI thread; both paths end by closing the screen.
	 */
	private void saveLocalUserData() {
		if(!CandyApplication.isDemo(this)) {
			CandyDataManager.saveUserData(userData, this);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CandyUIUtility.hideWaitProgress(APP_06_EditProfileActivity.this, pd);
				finish();
				overridePendingTransition(0,0);
			}
		});
	}
	
	
	/**
	 * Without a connection, the progress dialog is hidden and the method stops. userData already
	 * holds the new values in memory, but nothing is saved and the screen stays open. checkToken
	 * runs the update on a valid token and handleUnauthorized otherwise.
	 */
	private void updateServerUserData() {
		if(!CandyNetworkUtility.isInternetAvailable(this, true)) {
			CandyUIUtility.hideWaitProgress(this, pd);
			return;
		}
		CandyNetworkUtility.checkToken(this, new Runnable() {
			@Override
			public void run() {
				// This activity is both the context and the UserUpdateInterface callback, so the
				// result arrives in onUserUpdateSuccess or onUserUpdateFail.
				ConnectionManager.updateUserData(userData, null, avatarModified, APP_06_EditProfileActivity.this, APP_06_EditProfileActivity.this);
			}
		}, new Runnable() {
			@Override
			public void run() {
				CandyNetworkUtility.handleUnauthorized(APP_06_EditProfileActivity.this);
			}
		});
	}
	
	/**
	 * Commas become spaces in the name, surname, address and city, but not in the phone, email or
	 * password. For example, "Via Roma, 1" becomes "Via Roma  1".
	 */
	private void updateUserData () {
		pass = getFormValue(txtPassword);
		mail = getFormValue(txtMail);
		userData.setFirstName(replaceCommas(getFormValue(txtName)));
		userData.setLastName(replaceCommas(getFormValue(txtSurname)));
		// selectedCountry holds the ISO 2 country code
		userData.setCountry(selectedCountry);
		userData.setAddress(replaceCommas(getFormValue(txtAddress)));
		userData.setCity(replaceCommas(getFormValue(txtCity)));
		userData.setPhone(getFormValue(txtMobile));
		userData.setEmail(mail);
		userData.setPassword(pass);
	}
	
	
	/**
	 * Returns null when the field has no Editable, and the text as-is otherwise, without trimming.
	 */
	private String getFormValue(EditText field) {
		Editable edt = field.getText();
		if(edt != null) {
			return edt.toString();
		}else {
			return null;
		}
	}
	
	/**
	 * Checks every rule instead of stopping at the first failure, so all bad fields get their
	 * error at once; the result is false if any check failed.
	 */
	private boolean formValid(){
		
		boolean valid = true;
		
		if (!CandyStringUtility.checkStringMandatory(txtName)) {
			txtName.setError(CandyStringUtility.internationalize(this, R.string.ERROR_FIRST_NAME_MISSING, new String[]{""}));
			valid = false;
		}
		
		if (!CandyStringUtility.checkStringMandatory(txtSurname)) {
			txtSurname.setError(CandyStringUtility.internationalize(this, R.string.ERROR_LAST_NAME_MISSING, new String[]{""}));
			valid = false;
		}
		
		// Checks the chosen code, not the visible text, so only a country picked from the list
		// satisfies it.
		if (!CandyStringUtility.checkStringMandatory(selectedCountry)) {
			txtCountry.setError(CandyStringUtility.internationalize(this, R.string.ERROR_SELECT_COUNTRY, new String[]{""}));
			valid = false;
		}
		
		// Only the first failing password rule is reported, in this order: missing, not
		// alphanumeric, under 8, over 32. For example, "abc123" fails the minimum length.
		if (!CandyStringUtility.checkStringMandatory(txtPassword)) {
			txtPassword.setError(CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_MISSING, new String[]{""}));
			valid = false;
		} else if (!CandyStringUtility.checkStringAlphanumeric(txtPassword)) {
			txtPassword.setError(CandyStringUtility.internationalize(this, R.string.ERROR_USER_PASSWORD_ONLY_ALPHANUMERIC, new String[]{""}));
			valid = false;
		} else if (!CandyStringUtility.checkStringMinLength(txtPassword, 8)) {
			txtPassword.setError(CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_TOO_SHORT, new String[]{""}));
			valid = false;
		} else if (!CandyStringUtility.checkStringMaxLength(txtPassword, kMaxPasswordLength)) {
			txtPassword.setError(CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_MAX_LENGTH_IS, new String[]{""+kMaxPasswordLength}));
			valid = false;
		}
		
		// Runs independently of the password rules, so a mismatch is flagged even when the
		// password itself is also invalid.
		if (!CandyStringUtility.checkFieldsEqual(txtPassword, txtRepeatPassword)) {
			txtRepeatPassword.setError(CandyStringUtility.internationalize(this, R.string.ERROR_PASSWORD_AND_REPEAT_MISMATCH, new String[]{""}));
			valid = false;
		}
		
		return valid;
	}
	
	
	/**
	 * The callback may arrive off the UI thread, so the dialog work is posted. The screen stays
	 * open, but it is already read-only from the modify path.
	 */
	@Override
	public void onUserUpdateFail(Throwable error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CandyUIUtility.hideWaitProgress(APP_06_EditProfileActivity.this, pd);
				CandyUIUtility.showNaivePopup("ERROR", "Cannot update user data", "OK", APP_06_EditProfileActivity.this);
				
			}
		});
	}
	
	
	@Override
	public void onUserUpdateSuccess() {
		saveLocalUserData();
	}
	
	/**
	 * In demo mode this just quits the demo. Otherwise it shows progress, clears persistent
	 * appliance data, and then runs theLogout on a timer thread after one second.
	 */
	private void start_logout() {
		if(CandyApplication.isDemo(this)) {
			CandyApplication.quitDemo(this);
			return;
		}
		pd = CandyUIUtility.showWaitProgress(this, R.string.PRO_LOG_OUT);
		pd.show();
		CandyVacuumCleaner.removePersistentData();
		if(CandyApplication.runIfDemo(new Runnable() {
			@Override
			public void run() {
				finished_logout();
			}
		}, this)) {
			return;
		}
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				CandySecurityUtility.theLogout(APP_06_EditProfileActivity.this);
				finished_logout();
			}
		}, 1000);
	}

	/**
	 * The timer thread waits another second and then posts to the UI thread. Clearing the task
	 * means back cannot return to the profile after reaching the login screen, so a full logout
	 * takes about two seconds.
	 */
	private void finished_logout() {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CandyUIUtility.hideWaitProgress(APP_06_EditProfileActivity.this, pd);
						Intent i = new Intent(APP_06_EditProfileActivity.this, Utility.detectPhone(OOTB_01_RegisterLoginActivity.class, OOTB_01_RegisterLoginActivityPhone.class, APP_06_EditProfileActivity.this));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish(); 
						overridePendingTransition(0, 0);
					}
				});
			}
		}, 1000);
	}
	

	
	
	/**
	 * The option indexes follow the options array: 0 opens the camera and 1 opens the gallery.
	 */
	private void selectProfileImage() {
		final CharSequence[] options = { getString(R.string.GEN_PICKER_TAKE_PHOTO), getString(R.string.GEN_PICKER_PICK_FROM_LIBRARY) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					selectProfileImageFromCamera();
					break;
				case 1:
					selectProfileImageFromLibrary();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(R.string.GEN_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.create().show();
	}

	protected void selectProfileImageFromLibrary() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		// Asks the picker for images already on the device.
		photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, PICS_REQUEST);
	}

	/**
	 * The camera writes the full-size photo straight to _path, so onActivityResult only has to
	 * reload that file.
	 */
	private void selectProfileImageFromCamera() {
		Uri outputFileUri = Uri.fromFile(new File(_path));

		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * On cancel, avatarModified keeps its previous value and nothing is reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			Utility.logMessage("[editprof]", "user image capture canceled!", this);
			return;
		}
		
		if (requestCode == CAMERA_REQUEST) {
			// A camera photo is shown as the camera wrote it; it is not resized, rotated or
			// re-encoded by createUserImage.
			Picasso.with(this).load(new File(_path)).into(imagebuttonUserImage);
			avatarModified = true;

		} else if (requestCode == PICS_REQUEST) {
			// The gallery URI is resolved to a file path. createUserImage then re-encodes it into
			// _path, and a null result leaves the picture and avatarModified unchanged.
			String path = getRealPathFromURI(this, data.getData());
			if (createUserImage(path) == null)
				return;
			Picasso.with(this).load(new File(_path)).into(imagebuttonUserImage);
			avatarModified = true;

		}
	}

	/**
	 * Decodes twice. The first pass reads only the size, which picks a power-of-two sample size
	 * for the button, and the second pass decodes the reduced bitmap.
	 */
	private Bitmap createUserImage(String path) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmOptions);

		int orientation = 0;
		// A missing orientation tag counts as normal. Unreadable EXIF data is only logged and
		// leaves the rotation at 0.
		try {
			ExifInterface exif = new ExifInterface(path);
			String orientationAttr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientat = (orientationAttr != null) ? Integer.parseInt(orientationAttr) : ExifInterface.ORIENTATION_NORMAL;
			if (orientat == ExifInterface.ORIENTATION_ROTATE_90)
				orientation = 90;
			if (orientat == ExifInterface.ORIENTATION_ROTATE_180)
				orientation = 180;
			if (orientat == ExifInterface.ORIENTATION_ROTATE_270)
				orientation = 270;
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		int canvaswidth = imagebuttonUserImage.getWidth();
		int canvasheight = imagebuttonUserImage.getHeight();
		bmOptions.inSampleSize = calculateInSampleSize(bmOptions, canvaswidth, canvasheight);
		bmOptions.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(path, bmOptions);
		if (image == null)
			return null;
		// The rotation pivot is the button's centre. createBitmap with a matrix returns the
		// rotated image at its own bounds.
		if (orientation > 0) {
			Matrix mat = new Matrix();
			mat.setRotate(orientation, canvaswidth / 2.0f, canvasheight / 2.0f);
			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mat, true);
		}
		// Writes the result to _path, the file the caller loads next.
		saveBitmap(image, path);
		return image;
	}
	
	/**
	 * Saves as JPEG at quality 50. The stream is closed in finally even when compressing fails,
	 * and errors are only logged.
	 */
	private void saveBitmap(Bitmap image, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(_path));
			image.compress(Bitmap.CompressFormat.JPEG, 50, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void updateProfileImage(Bitmap image) {
		profileImage = image;
		imagebuttonUserImage.setImageBitmap(profileImage);
		imagebuttonUserImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imagebuttonUserImage.invalidate();
	}
	
	/**
	 * Focus is dropped at once and the keyboard hidden, so the country field never takes typed
	 * input.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v == txtCountry) {
			txtCountry.clearFocus();
			CandyUIUtility.hideKeyboard(this);
			showCountrySelector();
		}
	}

	/**
	 * The adapter is created once. Only then does the list jump to the current country; later
	 * openings keep whatever filter and scroll position were left.
	 */
	private void showCountrySelector() {
		if(countryListAdatapter == null) {
			countryListAdatapter = new CountryListAdatapter(this, countryModel);
			listCountry.setAdapter(countryListAdatapter);
			if(selectedCountry != null && !selectedCountry.isEmpty()) {
				int position = getCountryIndex(selectedCountry, countryModel);
				if(position != -1) {
					listCountry.setSelection(position);
				}
			}
		}
		CandyUIUtility.hideKeyboard(this);
		countrySelector.setVisibility(View.VISIBLE);
		CandyUIUtility.hideKeyboard(this);
	}
	
	/**
	 * Matches only rows with exactly two entries, ignoring case, and returns -1 when no row
	 * matches.
	 */
	private int getCountryIndex(String selectedCountry, ArrayList<String[]> countryModel) {
		for(int i = 0; i < countryModel.size(); i++) {
			String[] country = countryModel.get(i);
			if(country.length == 2 && country[0].equalsIgnoreCase(selectedCountry)) {
				return i;
			}
		}
		return -1;
	}

	private void closeCountrySelector() {
		countrySelector.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		return;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		return;
	}

	/**
	 * Ignored until the overlay has been opened once. The term is trimmed and lower-cased, so "
	 * Ita " searches "ita", and the list refreshes only when searchTerm returns true.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (countryListAdatapter != null) {
			String searchStr = s.toString().trim().toLowerCase();
			if (countryListAdatapter.searchTerm(searchStr)) 
				countryListAdatapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the row from the adapter rather than countryModel, so positions in a filtered list
		// map to the right country.
		String[] lang = countryListAdatapter.getItem(position);
		selectedCountry = lang[0];
		txtCountry.setText(lang[1]);
		closeCountrySelector();
	}
	
	/**
	 * Rejects null, blank, or codes longer than two trimmed characters, and otherwise returns the
	 * name of the first row whose code matches, ignoring case.
	 */
	private String countryFromCode(String selectedCountry) {
		if(selectedCountry == null || selectedCountry.trim().length() == 0 || selectedCountry.trim().length() > 2) {
			return null;
		}
		for(String[] c: countryModel) {
			if(c[0].equalsIgnoreCase(selectedCountry)) {
				return c[1];
			}
		}
		return null;
	}
	
	private String replaceCommas(String string) {
		return string.replace(",", " ");
	} 
	
	/**
	 * "Yes" runs stopDemo, and "No" only closes the popup.
	 */
	public void askToStopDemo() {
		CandyUIUtility.showNaivePopup("Demo", "Do you really wanna stop the demo version of this app ?", "Yes", "No", this, 
				new Runnable() {
					@Override
					public void run() {
						stopDemo();
					}
				}, 
				new Runnable() {
					@Override
					public void run() {}
				});
	}
	
	/**
	 * After 500 ms, a timer thread clears the demo data off the UI thread, then posts the move to
	 * the login screen.
	 */
	private void stopDemo() {
		pd = CandyUIUtility.showWaitProgress(this, R.string.PRO_LOG_OUT);
		pd.show();
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				stoppingDemo(APP_06_EditProfileActivity.this);
				finished_stopped_demo();
			}
		}, 500);
	}
	
	private void finished_stopped_demo () {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CandyUIUtility.hideWaitProgress(APP_06_EditProfileActivity.this, pd);
				Intent i = new Intent(APP_06_EditProfileActivity.this, Utility.detectPhone(OOTB_01_RegisterLoginActivity.class, OOTB_01_RegisterLoginActivityPhone.class, APP_06_EditProfileActivity.this));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish(); 
				overridePendingTransition(0, 0);
			}
		});
	}
	
	/**
	 * Static so it can run without this screen. It clears the avatar, appliances, cached values
	 * and persistence, resets the database, deletes the "demo.version" file and clears the demo
	 * flag.
	 */
	public static void stoppingDemo(Context context) {
		
		CandyUIUtility.removeAvatar();
		
		CandyDataManager.terminateAppliances();
		CandyDataManager.clearFlashValues(context);
		Persistence.clearForLogout(context);
		CandyDataManager.resetDatabaseForDemo(context);
		
		CandyStringUtility.deleteFileWithName("demo.version", context);
		Utility.markAsDemo(false, context);
	}
	
	
	/* - - MISC - - */
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		// Returns 1 when the image already fits both requested sides. Otherwise it returns the
		// smallest power of two that brings the image's longer side to at most the longer
		// requested side.
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// For example, a 4000x3000 image and a 200x200 button give log(200/4000)/log(0.5) ≈
			// 4.32. That rounds up to 5, giving 32, and 4000/32 = 125 fits within 200.
			int maxdim = (reqHeight > reqWidth) ? reqHeight : reqWidth;
			int imgmaxdim = (height > width) ? height : width;

			// Smallest power of 2 that brings the larger image side down to
			// the larger requested side.
			inSampleSize = (int) Math.pow(2, (int) Math.ceil(Math.log(maxdim / (double) imgmaxdim) / Math.log(0.5)));
		}
		return inSampleSize;
	}
	
	/**
	 * Reads the MediaStore DATA column of the first row for the URI. The cursor is closed in
	 * finally, even when the column lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
