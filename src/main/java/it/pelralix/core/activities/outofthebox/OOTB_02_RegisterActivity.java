/*
 * Drives a sign-up screen that collects profile fields, a country picked from a searchable overlay
 * list, an optional profile picture and privacy consent, then chains three asynchronous server
 * calls. On the sign-up click, formIsValid gates ConnectionManager.register.
 * onRegistrationSuccessful then requests a token with the saved mail and pass, and
 * onLoginSuccessfull keeps that token in the tmp_ fields and requests user data. onDataUserSuccess
 * persists everything and opens the home screen. Each failure callback shows a popup and hides the
 * progress dialog created at sign-up. A Facebook login can prefill name, surname, city, mail and
 * picture, and onActivityResult routes privacy, camera, gallery and Facebook results.
 */
package it.pelralix.core.activities.outofthebox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.CandyPrivacyPolicy;
import it.pelralix.core.activities.CandyPrivacyPolicyPhone;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.AuthRegisterInterface;
import it.pelralix.core.connectionmanager.AuthUserDataInterface;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OOTB_02_RegisterActivity extends CandyFragmentActivity implements View.OnClickListener,
        AuthRegisterInterface, AuthLoginInterface, AuthUserDataInterface, AdapterView.OnItemClickListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * Upper bound that formIsValid applies to the password; the same number is inserted into the
     * too-long error message.
     */
    public static final int kMaxPasswordLength = 32;
    private String mCurrentPhotoPath;
    private Intent takePictureIntent;

    private ImageButton buttonSignup;
    private Button buttonCountry;
    private ImageButton buttonBack;
    private ImageButton imagebuttonProfile;
    /**
     * Bitmap currently shown in the profile button; only updateProfileImage assigns it.
     */
    private Bitmap profileImage;
    private CheckBox radioNews;
    private ImageButton imageButtonShowPriv;
    private TextView txtButtonShowPriv;
    private TextView txtSign;
    private TextView textProfile;
    private TextView textBack;
    private TextView txtPriv;
    private TextView txtNews;

    TextView lblName = null;
    EditText txtName =null;
    TextView lblSurname = null;
    EditText txtSurname =null;
    TextView lblMail = null;
    EditText txtMail =null;
    TextView lblCountry = null;
    EditText txtCountry =null;
    TextView lblCity = null;
    EditText txtCity =null;
    TextView lblAddress = null;
    EditText txtAddress = null;
    TextView lblMobile = null;
    EditText txtMobile =null;
    TextView lblNewsletterpolicy = null;
    TextView lblPassword = null;
    EditText txtPassword =null;
    TextView lblRepeatPassword = null;
    EditText txtRepeatPassword =null;
    File f = null;
    /**
     * Captured on the sign-up click so the token request after registration and markUserLogged
     * reuse exactly the credentials that were sent to register.
     */
    String mail = null;
    String pass = null;
    /**
     * Set to true only when a camera or gallery bitmap decodes successfully, then passed to
     * register; a picture loaded from Facebook does not set it.
     */
    private boolean upload;
    /**
     * Set only by onPrivacyAccepted and never reset; formIsValid refuses the form while it is
     * false, and the privacy click uses it to choose which extra to send.
     */
    boolean policyWasAccepted = false;
    /**
     * Both consent flags are read from the privacy screen's result and forwarded to register; they
     * stay false until that screen returns RESULT_OK.
     */
    boolean flurryWasAccepted = false;
    boolean marketWasAccepted = false;

    private ProgressDialog progress;
    /**
     * Holds the code of the picked country (entry[0]) while txtCountry shows its display name;
     * validation checks this field, not the visible text.
     */
    private String selectedCountry;

    /**
     * Request code for the privacy screen; it differs from the picture codes, so the branches in
     * onActivityResult do not collide.
     */
    int REQUEST_PRIVACY = 2222;

    /**
     * List of {code, display name} pairs built once in initUI and handed to the country adapter.
     */
    private ArrayList<String[]> countryModel;

    private View countrySelector;
    private EditText textSearchCountry;
    private Button imageButtonCancelCountry;
    private ListView listCountry;
    /**
     * Created lazily on the first showCountrySelector; if the search text changes before then,
     * afterTextChanged throws and its empty catch swallows the exception.
     */
    private CountryListAdatapter countryListAdatapter;

    /**
     * Builds the country list by mapping every available locale's country code to its display name
     * in the default locale, keeping only codes in the countries_list resource, and sorting by
     * name. Example: a whitelist of {"IT","FR","ZZ"} in an English locale gives
     * [{"FR","France"},{"IT","Italy"}], because "ZZ" has no locale. A code listed twice in the
     * resource appears twice.
     */
    public static ArrayList<String[]> prepareCountryModel(Context context) {
		HashMap<String, String> rawCountryList = new HashMap<String, String>();
		for (Locale loc : Locale.getAvailableLocales()) {
			String iso2 = loc.getCountry();
			String name = loc.getDisplayCountry();
			
			// Language-only locales have an empty country and an empty display name, so they are
			// skipped and never add a "" key.
			if (name == null || name.isEmpty()) continue;
			// Several locales can share one country code; later ones overwrite earlier ones, which
			// all carry the same display name for that code.
			rawCountryList.put(iso2, loc.getDisplayCountry());
		}
		
		ArrayList<String[]> ret = new ArrayList<String[]>();
		String wl[] = context.getResources().getStringArray(R.array.countries_list);
		
		// Walks the whitelist rather than the map, so codes missing from the resource never reach
		// the list.
		for (int i = 0; i < wl.length; i++) {
			String key = wl[i];
			if (rawCountryList.containsKey(key)) {
				ret.add(new String[] {key, rawCountryList.get(key)});
			}
		}
		
		// Sorts by display name ignoring case; the codes play no part in the order.
		Collections.sort(ret, new Comparator<String[]>() {
			@Override
			public int compare(String[] object1, String[] object2) {
				String value1 = object1[1];
				String value2 = object2[1];
				return value1.compareToIgnoreCase(value2);
			}
		});
		
		return ret;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initUI, because every findViewById there depends on it.
        setContentView(R.layout.activity_ootb_02_register);

        initUI();

        // Fixed file on external storage where the camera writes its picture and onActivityResult
        // decodes it; each capture overwrites the same file.
        _path = Environment.getExternalStorageDirectory()+"/user_image.jpg";
    }

    /**
     * Looks up every view, applies fonts and wires listeners. The activity itself serves as click,
     * focus, text and item listener, so the callbacks further down dispatch by comparing view
     * identity.
     */
    protected void initUI() {
        textProfile = (TextView)findViewById(R.id.activity_ootb_02_txt_profile_title);
        CandyUIUtility.setFontCandara(textProfile, this);
        imagebuttonProfile = (ImageButton)findViewById(R.id.activity_ootb_02_add_picture);
        imagebuttonProfile.setOnClickListener(this);
        lblName = (TextView)findViewById(R.id.activity_ootb_02_lbl_name);
        CandyUIUtility.setFontCrosbell(lblName, this);
        txtName = (EditText)findViewById(R.id.activity_ootb_02_txt_name);
        CandyUIUtility.setFontCrosbell(txtName, this);
        lblSurname = (TextView)findViewById(R.id.activity_ootb_02_lbl_surname);
        CandyUIUtility.setFontCrosbell(lblSurname, this);
        txtSurname = (EditText)findViewById(R.id.activity_ootb_02_txt_surname);
        CandyUIUtility.setFontCrosbell(txtSurname, this);
        lblMail = (TextView)findViewById(R.id.activity_ootb_02_lbl_mail);
        CandyUIUtility.setFontCrosbell(lblMail, this);
        txtMail = (EditText)findViewById(R.id.activity_ootb_02_txt_mail);
        CandyUIUtility.setFontCrosbell(txtMail, this);
        lblCountry = (TextView)findViewById(R.id.activity_ootb_02_lbl_country);
        CandyUIUtility.setFontCrosbell(lblCountry, this);
        txtCountry = (EditText)findViewById(R.id.activity_ootb_02_txt_country);
        CandyUIUtility.setFontCrosbell(txtCountry, this);
        // Focusing the country field opens the overlay selector instead of taking typed input.
        txtCountry.setOnFocusChangeListener(this);
        lblCity = (TextView)findViewById(R.id.activity_ootb_02_lbl_city);
        CandyUIUtility.setFontCrosbell(lblCity, this);
        txtCity = (EditText)findViewById(R.id.activity_ootb_02_txt_city);
        CandyUIUtility.setFontCrosbell(txtCity, this);
        lblAddress = (TextView)findViewById(R.id.activity_ootb_02_lbl_address);
        CandyUIUtility.setFontCrosbell(lblAddress, this);
        txtAddress = (EditText)findViewById(R.id.activity_ootb_02_txt_address);
        CandyUIUtility.setFontCrosbell(txtAddress, this);
        lblMobile = (TextView)findViewById(R.id.activity_ootb_02_lbl_mobile);
        CandyUIUtility.setFontCrosbell(lblMobile, this);
        txtMobile = (EditText)findViewById(R.id.activity_ootb_02_txt_mobile);
        CandyUIUtility.setFontCrosbell(txtMobile, this);

        txtNews = (TextView) findViewById(R.id.activity_ootb_02_lbl_newsletter);
        radioNews = (CheckBox) findViewById(R.id.activity_ootb_02_radiobutton_news);
        // The newsletter row is hidden; the marketing consent sent to register comes only from the
        // privacy screen's result.
        txtNews.setVisibility(View.GONE);
        radioNews.setVisibility(View.GONE);

        txtPriv = (TextView) findViewById(R.id.activity_ootb_02_lbl_privacy);
        CandyUIUtility.setFontCrosbell(txtPriv, this);
        lblPassword = (TextView)findViewById(R.id.activity_ootb_02_lbl_password);
        CandyUIUtility.setFontCrosbell(lblPassword, this);
        txtPassword = (EditText)findViewById(R.id.activity_ootb_02_txt_password);
        CandyUIUtility.setFontCrosbell(txtPassword, this);
        lblRepeatPassword = (TextView)findViewById(R.id.activity_ootb_02_lbl_repeat_password);
        CandyUIUtility.setFontCrosbell(lblRepeatPassword, this);
        txtRepeatPassword = (EditText)findViewById(R.id.activity_ootb_02_txt_repeat_password);
        CandyUIUtility.setFontCrosbell(txtRepeatPassword, this);

        buttonSignup = (ImageButton)findViewById(R.id.activity_ootb_02_button_signup);
        buttonSignup.setOnClickListener(this);
        txtSign = (TextView) findViewById(R.id.activity_ootb_02_txt_signup);
        CandyUIUtility.setFontCrosbell(txtSign, this);

        buttonBack = (ImageButton)findViewById(R.id.activity_ootb_02_back_imagebutton);
        buttonBack.setOnClickListener(this);
        textBack = (TextView)findViewById(R.id.activity_ootb_02_back_text);
        CandyUIUtility.setFontBackButton(textBack, this);

        imageButtonShowPriv = (ImageButton)findViewById(R.id.activity_ootb_02_lbl_show_privacy_imagebutton);
        imageButtonShowPriv.setOnClickListener(this);
        txtButtonShowPriv = (TextView) findViewById(R.id.activity_ootb_02_lbl_show_privacy_txt);
        CandyUIUtility.setFontCrosbell(txtButtonShowPriv, this);

        // Shown by onPrivacyAccepted to mark that the policy was accepted.
        acceptedIcon = (ImageView) findViewById(R.id.activity_ootb_02_lbl_show_privacy_icon);

        // Overlay containing a search box that filters through this class's TextWatcher, a cancel
        // button that hides it, and a list whose click picks a country.
        countrySelector = findViewById(R.id.country_selector);
        countrySelector.setOnClickListener(this);
        textSearchCountry = (EditText) findViewById(R.id.include_countryselector_input);
        textSearchCountry.addTextChangedListener(this);
        imageButtonCancelCountry = (Button) findViewById(R.id.include_countryselector_buttoncancel);
        imageButtonCancelCountry.setOnClickListener(this);
        listCountry = (ListView) findViewById(R.id.include_country_countrieslist);
        listCountry.setOnItemClickListener(this);

        // Built once for each activity creation; the adapter created later wraps this same list.
        countryModel = OOTB_02_RegisterActivity.prepareCountryModel(this);

        mFacebookImageView = (ImageView) findViewById(R.id.social_signup_imageView);
        // Tapping the Facebook image starts the Facebook login flow.
        mFacebookImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbSignup();
            }
        });
        mSocialSignupTitleTextView = (TextView) findViewById(R.id.social_signup_title_textView);
        CandyUIUtility.setFontCrosbell(mSocialSignupTitleTextView, this);

        // When any of these three checks is true, the parent of the Facebook image is hidden, so
        // the social sign-up cannot be started from the screen.
        if (CandyApplication.isJinling()
                ||
            CandyApplication.isRosieres()
                ||
                Utility.isChinese()) {
            View facebookContainer = (View) mFacebookImageView.getParent();
            facebookContainer.setVisibility(View.GONE);
        }
    }


    /****************************************************************************************************************
     * FACEBOOK
     ****************************************************************************************************************/

    private CallbackManager mFbCallbackManager;
    /**
     * Created in initFbLoginCallback; onActivityResult forwards results to it only when it is
     * non-null, that is, after fbSignup has run at least once.
     */
    private ImageView mFacebookImageView;
    private TextView mSocialSignupTitleTextView;
    /**
     * Kept in a field because Picasso holds Target instances weakly; without this strong reference
     * the target could be collected before the bitmap arrives.
     */
    private Target mFbBitmapPicassoTarget;


    /**
     * Registers callbacks on a fresh CallbackManager, sets email and public_profile read
     * permissions on the layout's LoginButton, and clicks it in code. The login result comes back
     * through onActivityResult, which forwards it to mFbCallbackManager; on success, getFbInfo
     * fetches the profile.
     */
    private void fbSignup() {
        initFbLoginCallback();
        LoginButton loginButton = (LoginButton) findViewById(R.id.social_signup_fb_loginButton);
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFbInfo();
            }


            @Override
            public void onCancel() {
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "FB login canceled");
            }


            @Override
            public void onError(FacebookException e) {
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "FB login error");
            }
        });

        // performClick starts the SDK's login UI exactly as a user tap on the button would.
        findViewById(R.id.social_signup_fb_loginButton).performClick();
    }


    /**
     * Each call replaces the manager, so registrations made on an earlier manager no longer
     * receive forwarded results.
     */
    private void initFbLoginCallback() {
        mFbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFbInfo();
            }


            @Override
            public void onCancel() {
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "FB login canceled");
            }


            @Override
            public void onError(FacebookException e) {
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "FB login error");
            }
        });
    }


    /**
     * Sends a Graph "me" request with the current access token. On completion, with no error, it
     * fills each form field only when the returned value is non-empty, so existing text is kept
     * otherwise. A JSONException is logged, and fields set before it stay filled.
     */
    private void getFbInfo() {
        AccessToken token = AccessToken.getCurrentAccessToken();

        /* make the API call */
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    if (response.getError() == null) {
                        if (object.has("id")) {
                            String fbId = object.getString("id");
                            if (!TextUtils.isEmpty(fbId)) {
                                try {
                                    // validates the picture URL before loading it
                                    URL url = new URL("https://graph.facebook.com/" + fbId + "/picture?type=large");
                                    downloadFbImage("https://graph.facebook.com/" + fbId + "/picture?type=large");
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (object.has("first_name")) {
                            String firstName = object.getString("first_name");
                            if (!TextUtils.isEmpty(firstName)) {
                                txtName.setText(firstName);
                            }
                        }

                        if (object.has("last_name")) {
                            String lastName = object.getString("last_name");
                            if (!TextUtils.isEmpty(lastName)) {
                                txtSurname.setText(lastName);
                            }
                        }

                        // Hometown is a nested object, and its name goes into the city field.
                        if (object.has("hometown")) {
                            JSONObject hometownJSON = object.getJSONObject("hometown");
                            if (hometownJSON != null) {
                                if (hometownJSON.has("name")) {
                                    String city = hometownJSON.getString("name");
                                    if (!TextUtils.isEmpty(city)) {
                                        txtCity.setText(city);
                                    }
                                }
                            }
                        }

                        if (object.has("email")) {
                            // This local variable shadows the mail field; the field used for login
                            // is set only by the sign-up click.
                            String mail = object.getString("email");
                            if (!TextUtils.isEmpty(mail)) {
                                txtMail.setText(mail);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Lists the fields the Graph request asks for; executeAsync sends the request without
        // blocking the caller.
        parameters.putString("fields", "id,first_name,last_name,email,hometown,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Loads the image asynchronously into mFbBitmapPicassoTarget; a success replaces the profile
     * picture through updateProfileImage, and a failure is only logged.
     */
    private void downloadFbImage(String url) {
        mFbBitmapPicassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                updateProfileImage(bitmap);
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "downloadFbImage picasso.target.onBitmapLoaded");
            }


            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "downloadFbImage picasso.target.onBitmapFailed");
            }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(OOTB_02_RegisterActivity.class.getSimpleName(), "downloadFbImage picasso.target.onPrepareLoad");
            }
        };
        Picasso.with(this).load(url).into(mFbBitmapPicassoTarget);
    }


    /****************************************************************************************************************
     * MANDATORY FIELDS CHECK
     ****************************************************************************************************************/

    private String replaceCommas(String s) {
    	// Turns every comma into a space; for example, "Rome, Italy" becomes "Rome  Italy" with
    	// two spaces. Only name, surname, address and city go through it before register.
    	return s.replace(",", " ");
    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show their
     * errors at once; it returns false if any check failed. Password rules form a chain where only
     * the first failing rule reports: missing, then non-alphanumeric, then shorter than 8, then
     * longer than kMaxPasswordLength. For example, "abc!" reports the alphanumeric error, not the
     * length error.
     */
    private boolean formIsValid() {
        boolean valid = true;

    	if ( !CandyStringUtility.checkStringMandatory(txtName) ) {
    		txtName.setError(CandyStringUtility.internationalize(this,R.string.ERROR_FIRST_NAME_MISSING, new String[] {""}));
    		valid = false;
    	}
    	
    	if ( !CandyStringUtility.checkStringMandatory(txtSurname) ) {
    		txtSurname.setError(CandyStringUtility.internationalize(this,R.string.ERROR_LAST_NAME_MISSING, new String[] {""}));
    		valid = false;
    	}
    	
    	if ( !CandyStringUtility.checkStringMandatory(txtMail)) { 
    		txtMail.setError(CandyStringUtility.internationalize(this,R.string.ERROR_EMAIL_MISSING, new String[] {""}));
    		valid = false;
    	} else if ( !CandyStringUtility.checkMailValidity(txtMail) ) {
    		txtMail.setError(CandyStringUtility.internationalize(this,R.string.ERROR_EMAIL_INVALID, new String[] {""}));
    		valid = false;
    	}
    	
    	// Checks the stored country code, so text in txtCountry without a pick from the list does
    	// not count.
    	if ( ! CandyStringUtility.checkStringMandatory(selectedCountry) ) {
    		txtCountry.setError(CandyStringUtility.internationalize(this,R.string.ERROR_SELECT_COUNTRY, new String[] {""}));
    		valid = false;
    	}
    	
    	if ( !CandyStringUtility.checkStringMandatory(txtPassword) ) {
    		txtPassword.setError(CandyStringUtility.internationalize(this,R.string.ERROR_PASSWORD_MISSING, new String[] {""}));
    		valid = false;
    	} else if ( !CandyStringUtility.checkStringAlphanumeric(txtPassword) ) {
    		txtPassword.setError(CandyStringUtility.internationalize(this,R.string.ERROR_USER_PASSWORD_ONLY_ALPHANUMERIC, new String[] {""}));
    		valid=false;
    	} else if ( !CandyStringUtility.checkStringMinLength(txtPassword, 8) ) {
    		txtPassword.setError(CandyStringUtility.internationalize(this,R.string.ERROR_PASSWORD_TOO_SHORT, new String[] {""}));
    		valid = false;
    	} else if ( !CandyStringUtility.checkStringMaxLength(txtPassword, kMaxPasswordLength) ) {
    		txtPassword.setError(CandyStringUtility.internationalize(this,R.string.ERROR_PASSWORD_MAX_LENGTH_IS, new String[] {""+kMaxPasswordLength}));
    		valid = false;
    	}
    	
    	// Checked separately from the password chain, so a mismatch is flagged even when the
    	// password itself already has an error.
    	if ( ! CandyStringUtility.checkFieldsEqual(txtPassword, txtRepeatPassword) ) {
    		txtRepeatPassword.setError(CandyStringUtility.internationalize(this,R.string.ERROR_PASSWORD_AND_REPEAT_MISMATCH, new String[] {""}));
    		valid = false;
    	}
    	
    	// Checked last, so the privacy popup can appear alongside the field errors.
    	if ( !policyWasAccepted ) {
    		CandyUIUtility.showNaivePopup("Registration", this.getString(R.string.ERROR_ACCEPT_PRIVACY), this.getString(R.string.GEN_OK), this);
    		valid = false;
    	}
    	
    	return valid;
    }
 
    /****************************************************************************************************************
     * CONNECTION MANAGEMENT
     ****************************************************************************************************************/
    
    @Override
    public void onRegistrationFailed(Throwable error, JSONObject response) {
    	// A null response and an unrecognized response both get the generic popup; only a response
    	// that isAlreadyRegisterd matches gets the already-registered message. The progress dialog
    	// is hidden in every branch.
    	if ( response == null ) {
    		CandyUIUtility.showNaivePopup("ERROR", "Could not complete registration", "Ok", this);
    	} else if ( isAlreadyRegisterd(response) ) {
    		CandyUIUtility.showNaivePopup(
    				getString(R.string.WA_PHASE_ERROMODE), 
    				getString(R.string.OOTB_USER_ALREADY_REGISTERED), 
    				getString(R.string.GEN_OK), 
    				this);
    	} else {
    		CandyUIUtility.showNaivePopup("ERROR", "Could not complete registration", "Ok", this);
    	}
    	
    	CandyUIUtility.hideWaitProgress(this, progress);
    }
    
    @Override
    public void onRegistrationSuccessful(JSONObject result) {
        // Second step of the chain: logs in with the credentials captured at the click, with this
        // activity receiving the result.
        ConnectionManager.requestToken(mail, pass, this, this);
    }
    
    @Override
    public void onLoginFailure(Throwable error, JSONObject response) {
        CandyUIUtility.showNaivePopup("ERROR", "Could not log in\n" + error.getMessage(), "Ok", this);
        CandyUIUtility.hideWaitProgress(this, progress);                
    }
    
    @Override
    public void onLoginSuccessfull(String accessToken, String tokenType, Date expirationDate, JSONObject response) {
        CandyUIUtility.hideKeyboard(this);
        // The token is held in these fields until user data arrives, because onDataUserSuccess
        // stores it together with that data.
        tmp_token = accessToken;
        tmp_tokenType = tokenType;
        tmp_expiration = expirationDate;
        
        // Third step of the chain; its result arrives in onDataUserSuccess or onDataUserFailure.
        ConnectionManager.requestUserData(accessToken, false, this, this);
    }    
    
    @Override
    public void onDataUserFailure(Throwable error, JSONObject response) {
        CandyUIUtility.showNaivePopup("ERROR", "Could not log in\n" + error.getMessage(), "Ok", this);
        CandyUIUtility.hideWaitProgress(this, progress);                
    }
    
    @Override
	public void onDataUserSuccess(CandyUserData ud, JSONObject jo) {
        // Tags crash reports with the user's email, uid and name. The name is first and last name
        // joined without a separator, so "Anna" and "Rossi" give "AnnaRossi".
        String email = ud.getEmail();
        String uid = ud.getUid();
        String uname = ud.getFirstName() + ud.getLastName();
        Crashlytics.getInstance().core.setUserEmail(email);
        Crashlytics.getInstance().core.setUserIdentifier(uid);
        Crashlytics.getInstance().core.setUserName(uname);

		// Sets up the cache key from email and uid, then persists user data, the token held since
		// login, and the logged-in mark using the password captured at the click.
		CandyCacheDataManager.getInstance(this).initKey(ud.getEmail(), ud.getUid());				
		CandyDataManager.saveUserData(ud, this);
        CandyDataManager.storeTokenData(tmp_token, tmp_tokenType, tmp_expiration, this);
        CandyDataManager.markUserLogged(email, pass, this);

        CandyUIUtility.hideWaitProgress(this, progress);                
        // Opens the home screen variant chosen by detectPhone, then finishes so Back does not
        // return to registration.
        startActivity(new Intent(getApplicationContext(), Utility.detectPhone(
        		APP_01_HomeActivity.class, 
        		APP_01_HomeActivityPhone.class, 
        		this)));
        overridePendingTransition(0, 0);
        finish();
	}

    /**
     * Bridge between onLoginSuccessfull and onDataUserSuccess; set only by the former.
     */
    private String tmp_token;
    private String tmp_tokenType;
    private Date tmp_expiration;

    /****************************************************************************************************************
     * PROFILE PICTURE
     ****************************************************************************************************************/

    private void selectProfileImage() {
        // Option order matters: index 0 maps to the camera and index 1 to the library in the
        // switch below.
        String[] options = new String[] {
                getString(R.string.GEN_PICKER_TAKE_PHOTO),
                getString(R.string.GEN_PICKER_PICK_FROM_LIBRARY)
        };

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
                }
            }
        });
        // Cancel only dismisses the dialog and leaves the current picture unchanged.
        builder.setNegativeButton(R.string.GEN_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    protected void selectProfileImageFromLibrary() {
        // Asks for an image from the gallery, with EXTRA_LOCAL_ONLY requesting on-device items;
        // the result comes back under PICS_REQUEST.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, PICS_REQUEST);
    }

    private void selectProfileImageFromCamera() {
        // EXTRA_OUTPUT makes the camera write the full picture to _path, so onActivityResult
        // decodes that file rather than reading image data from the returned intent.
        Uri imageUri = Uri.fromFile(new File(_path));
        Intent cameraImage = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraImage, CAMERA_REQUEST);
    }

    /****************************************************************************************************************
     * ACTIVITY LIFECYCLE
     ****************************************************************************************************************/

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Privacy consent counts only on RESULT_OK; a cancel leaves the flags and the accepted
        // state as they were.
        if (requestCode == REQUEST_PRIVACY) {
            if (resultCode == RESULT_OK) {
                // getBooleanExtra falls back to false when the privacy screen omits a key.
                flurryWasAccepted = data.getBooleanExtra(CandyPrivacyPolicy.FLURRY_KEY, false);
                marketWasAccepted = data.getBooleanExtra(CandyPrivacyPolicy.MARKET_KEY, false);
                onPrivacyAccepted();
            }
        } else {
			// A canceled result for any request code other than REQUEST_PRIVACY is only logged
			// here. A picture chosen earlier and its upload flag are kept, and the result still
			// reaches the Facebook forwarding at the end of this method.
			if (resultCode == RESULT_CANCELED) {
				Utility.logMessage("ootb02", "user image capture canceled!", this);
			} else if ( requestCode == CAMERA_REQUEST ) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 quarters each dimension, so a 4000x3000 capture decodes as
				// 1000x750, one sixteenth of the pixels.
				options.inSampleSize = 4;
				Bitmap bp = BitmapFactory.decodeFile(_path, options);
                
                // A file that fails to decode yields null, and the current picture and upload flag
                // stay unchanged.
                if (bp != null) {
                Utility.logMessage("ootb02", "bitmap = " + bp.getWidth(), this);

                updateProfileImage(bp);
                upload = true;
                }
                
        	} else if( requestCode == PICS_REQUEST) {
        		// Any failure reading the picked image is logged below, and the current picture
        		// and upload flag are kept.
        		Uri imageUri = data.getData();

        		Bitmap bitmap = null;
        		try {
        			// Reads the picked image at full resolution, without the downsampling used for
        			// camera captures.
        			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        		} catch (Throwable e) {
        			Log.e("ootb02", "could not read picked image", e);
        		}
        		
                if (bitmap != null) {
                    updateProfileImage(bitmap);
                    upload = true;
                }
        	}
        }

        // Every result, including privacy and picture results, is also offered to the Facebook
        // callback manager once it exists, which is how the login started by fbSignup completes.
        if(mFbCallbackManager != null) {
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /****************************************************************************************************************
     * PRIVACY ACCEPTED
     ****************************************************************************************************************/

    private ImageView acceptedIcon;

    /**
     * Reached only from a RESULT_OK privacy result; it flips the flag checked by formIsValid,
     * switches the button label and shows the accepted icon.
     */
    private void onPrivacyAccepted() {
        policyWasAccepted = true;
        txtButtonShowPriv.setText(R.string.OOTB_02_PRIVACY_SHOW);
        acceptedIcon.setVisibility(View.VISIBLE);
    }


    private void updateProfileImage(Bitmap bitmap) {
        // Shared by the camera, gallery and Facebook paths; CENTER_CROP makes the bitmap fill the
        // button, cropping any excess.
        profileImage = bitmap;
        imagebuttonProfile.setImageBitmap(profileImage);
        imagebuttonProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /****************************************************************************************************************/

    protected void startCameraActivity() {
    	// Same capture into _path as selectProfileImageFromCamera, but under request code
    	// CAMERA_REQUEST_2.
    	Uri imageUri = Uri.fromFile(new File(_path));
        Intent cameraImage = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraImage, CAMERA_REQUEST_2);
    }
 
    /**
     * Assigned in onCreate; both camera launchers and the camera branch of onActivityResult read
     * it.
     */
    private String _path;

    protected static final int PICS_REQUEST = 13371;
    protected static final int CAMERA_REQUEST = 13372;
    protected static final int CAMERA_REQUEST_2= 13;

    private boolean isAlreadyRegisterd(JSONObject response) {
    	// Expects a response shaped like {"user":{"errors":{"email":[...]}}} and returns true when
    	// any message contains "been taken". For example, ["has already been taken"] gives true. A
    	// missing key or a wrong type throws, is caught, and yields false.
    	try {
			JSONArray emails = response.getJSONObject("user").getJSONObject("errors").getJSONArray("email");
    		for (int i = 0; i <emails.length(); i++) {
    			String msg = emails.getString(i);
    			if ( msg.indexOf("been taken") > -1 ) {
    				return true;
    			}
    		}    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }

    /****************************************************************************************************************/

    
    private void showCountrySelector() {
    	// The adapter is created once, on the first opening, and reused afterwards with its
    	// current filter.
    	if ( countryListAdatapter == null ) {
    		countryListAdatapter = new CountryListAdatapter(this, countryModel);
    		listCountry.setAdapter(countryListAdatapter);    		
    	}
    	CandyUIUtility.hideKeyboard(this);
    	
    	// The keyboard is hidden both before and after the overlay is shown.
    	countrySelector.setVisibility(View.VISIBLE);
    	CandyUIUtility.hideKeyboard(this);
    }
    
    private void closeCountrySelector() {
    	// Only hides the overlay; the search text and the current filter stay as they were.
    	countrySelector.setVisibility(View.GONE);
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the entry from the adapter at the clicked position; the code goes to
		// selectedCountry for validation and register, and the name goes to the visible field.
		String[] entry = countryListAdatapter.getItem(position);
		selectedCountry = entry[0];		
		txtCountry.setText(entry[1]);

        closeCountrySelector();
	}
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
    
	@Override
	public void afterTextChanged(Editable s) {
		try {
			if ( s == null ) return;
			// The query is trimmed and lower-cased, so "  Ita " searches for "ita"; the list
			// refreshes only when searchTerm returns true.
			String text = s.toString().trim().toLowerCase();
			if ( countryListAdatapter.searchTerm(text)) {
				countryListAdatapter.notifyDataSetChanged();
			}
		} catch (Exception e) {	}
	}
    
    /****************************************************************************************************************/

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        // Focus is cleared at once so the country field never keeps keyboard input; each time the
        // field gains focus, the selector opens.
        if (v == txtCountry) {
        		txtCountry.clearFocus();
        		CandyUIUtility.hideKeyboard(this);
        		
        		showCountrySelector();
        }
	}
	
    @Override
    public void onClick(View v) {
        if (v == buttonSignup) {
        	// Without a network connection, the click returns before validation, and nothing is
        	// sent.
        	if ( !CandyNetworkUtility.isInternetAvailable(this, true) ) return;
        	
            if (formIsValid()) {
            	CandyAnalyticsManager.getInstance().logPage("_signup");
                // The same progress dialog is hidden by whichever success or failure callback ends
                // the chain.
                progress = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
                progress.show();
                // Mail and password are stored in fields here because the login and persistence
                // steps run later, in callbacks.
                mail = txtMail.getText().toString();
                pass = txtPassword.getText().toString();

                ConnectionManager.register(
                        replaceCommas(txtName.getText().toString()),
                        replaceCommas(txtSurname.getText().toString()),
                        replaceCommas(txtAddress.getText().toString()),
                        replaceCommas(txtCity.getText().toString()),
                        selectedCountry, 
                        txtMobile.getText().toString(),
                        mail, pass,
                        "8", flurryWasAccepted, marketWasAccepted, upload, this, this);
            }
        } else if (v == imagebuttonProfile) {
            selectProfileImage();
        } else if (v == buttonBack) {
            // Back removes the avatar, closes this screen and suppresses the transition animation.
            CandyUIUtility.removeAvatar();
            finish();
            overridePendingTransition(0,0);
        } else if (v == imageButtonShowPriv) {
            Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(
            		CandyPrivacyPolicy.class,
            		CandyPrivacyPolicyPhone.class, 
            		this));
            // The extra tells the privacy screen whether it was opened to edit an existing
            // acceptance or for the first acceptance during registration.
            if (policyWasAccepted) {
                intent.putExtra("from.edit", "from.edit");
            } else {
                intent.putExtra("from.register", "from.register");
            }
            startActivityForResult(intent, REQUEST_PRIVACY);
            overridePendingTransition(0, 0);
        } else if ( v == buttonCountry ) {
        	showCountrySelector();
        } else if ( v == imageButtonCancelCountry ) {
        	closeCountrySelector();
        }
    }

}
