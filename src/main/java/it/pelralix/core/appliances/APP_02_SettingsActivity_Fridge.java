/*
 * Shows the model, serial and purchase date of one configured appliance, and lets the user open
 * help pages, remove the appliance, or restart enrollment when the dng extra is present. onCreate
 * reads the appliance map from the intent and builds the UI, and onClick dispatches by comparing
 * the tapped view to stored fields. Removal is a chain: confirm shows a progress dialog, a 500 ms
 * timer hops back to the UI thread for demo, network and token checks, and the server delete runs.
 * Only if that succeeds does a 200 ms timer delete local data and return to a cleared home screen.
 * The progressDialog field is shared by all these steps.
 */
package it.pelralix.core.appliances;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasher;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_04_AskForRegisterPhoneActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDateActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyConstants;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class APP_02_SettingsActivity_Fridge extends CandyActivity implements android.view.View.OnClickListener {

	// INFO FRIDGE
	private String applianceId, type, model, serial, date;
	
	private TextView lblTitle, lblModel, lblSerial, lblDate;
	private ImageButton imgBtnManual, imgBtnFaq, imgBtnSupport, imageButtonBack, imgBtnEnergy, imgBtnHelpOnLine;
	private ImageButton imgButtonRemove;
	private TextView lblManual, lblFaq, lblSupport, lblEnergy, lblHelpOnLine;
	private View imgBtnBack;
	private ImageButton imgButtonConfirm;
	private ImageButton imgButtonCancel;
	private TextView txtConfirm;
	private TextView txtCancel;
	private TextView txtCloseText;
	private TextView txtCloseTitle;

	private TextView txtRemove;

	private View popupRemoveContainer;
	private Button buttonClose;
	private TextView txtClose;

	private View buttonsContainer;


	// DNG

	private View buttonRestartDNG;
	/**
	 * True when the launching intent carries the dng key at all, whatever its value; it decides
	 * whether the restart-enrollment control is shown and wired.
	 */
	private boolean useDNG;
	/**
	 * Intent extra key for a serialized HashMap whose id, type, model, serial and date entries are
	 * read by initUI.
	 */
	public static final String SETTINGS_APPLIANCE_KEY = "SETTINGS_APPLIANCE_KEY";
	public static final String DNG = "dng";
    /**
     * Created on confirm and set to null by cannotRemoveAppliance or finishedErasure.
     */
    private ProgressDialog progressDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Phones are locked to portrait and tablets to landscape before the layout is inflated.
        if ( Utility.isPhone( this) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }else {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }

		setContentView(R.layout.activity_app_02_settings_fridge);

		// DNG
		final Bundle extras = getIntent().getExtras();
		
		// The unchecked cast expects String keys and values; this map must be set before initUI
		// and onStart read it.
		applianceInfo = (HashMap<String, String>) extras.getSerializable( SETTINGS_APPLIANCE_KEY );

		useDNG = extras != null && extras.containsKey( DNG );

        // Must follow setContentView and the applianceInfo and useDNG assignments, since it looks
        // up views and reads both.
        initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Example: type "fridge" is logged as "_fridge_settings"; a missing type gives
		// "_null_settings" through string concatenation.
		String pageName = applianceInfo.get("type");
		pageName = pageName + "_settings";
		CandyAnalyticsManager.getInstance().logPage("_"+pageName);
	}

    HashMap<String,String> applianceInfo = null;
	
	protected void initUI() {
        // Keys absent from the map leave these fields null.
        applianceId = applianceInfo.get("id");
        type = applianceInfo.get("type");
        model = applianceInfo.get("model");
        serial = applianceInfo.get("serial");
        date = applianceInfo.get("date");

        if ( date != null ) {
            // Each hyphen becomes a single backslash (the literal escapes it), so "a-b-c" becomes
            // "a\b\c".
            date = date.replace( "-", "\\" );
        }

		lblTitle = (TextView) findViewById(R.id.activity_appliance_settings_lbl_title);
		String localType = CandyStringUtility.localizeAppliance(type, this);
		// The localized type fills the placeholder in the title string.
		lblTitle.setText(CandyStringUtility.internationalize( this, R.string.AS_APPLIANCE_SETTING, new String[]{localType} ));
		
		lblModel = (TextView) findViewById(R.id.activity_appliance_settings_data_lbl_model);
		lblModel.setText(CandyStringUtility.internationalize( this,R.string.AS_MODEL, new String[]{model}));
		
		lblSerial = (TextView) findViewById(R.id.activity_appliance_settings_data_lbl_serial);
		lblSerial.setText(CandyStringUtility.internationalize( this,R.string.AS_SERIAL_NUMBER,new String[]{serial}));

		lblDate = (TextView) findViewById(R.id.activity_appliance_settings_data_lbl_purchase);
		lblDate.setText(CandyStringUtility.internationalize( this,R.string.AS_PURCHASE_DATE,new String[]{date}));
		// hide the purchase date when none was entered
        if(date != null) {
            // The literal "null" catches a date stored as that text; INVISIBLE keeps the label's
            // space in the layout, and a null date skips this check so the label stays visible.
            if (date.equals("") || date.equals("null")) {
                lblDate.setVisibility(View.INVISIBLE);
            }
        }

		imgBtnManual = (ImageButton) findViewById(R.id.activity_appliance_settings_imagebutton_manual);
		imgBtnManual.setOnClickListener(this);
		
		lblManual = (TextView) findViewById(R.id.activity_appliance_settings_lbl_manual);
		
		imgBtnHelpOnLine = (ImageButton) findViewById(R.id.activity_appliance_settings_imagebutton_helponline);
		// Help online uses its own handler instead of the shared onClick dispatch.
		imgBtnHelpOnLine.setOnClickListener( view -> onHOLPressed() );
		
		lblHelpOnLine = (TextView) findViewById(R.id.activity_appliance_settings_lbl_helponline);
		
		imgBtnBack = findViewById(R.id.activity_app_02_settings_imagebutton_back);
		imgBtnBack.setOnClickListener(this);

		imgButtonConfirm = (ImageButton) findViewById(R.id.activity_app_02_settings_remove_imagebutton_confirm);
		imgButtonConfirm.setOnClickListener(this);
		txtConfirm = (TextView) findViewById(R.id.activity_app_02_settings_remove_txt_confirm);
		
		imgButtonCancel = (ImageButton) findViewById(R.id.activity_app_02_settings_remove_imagebutton_cancel);
		imgButtonCancel.setOnClickListener(this);
		txtCancel = (TextView) findViewById(R.id.activity_app_02_settings_remove_text_txt_cancel);
		
		txtCloseText = (TextView) findViewById(R.id.activity_app_02_settings_remove_text);
		// Only the exact type "washer-nfc" gets the NFC wording for the removal body.
		if ( type.equals("washer-nfc") ) {
			txtCloseText.setText( CandyStringUtility.internationalize(this, R.string.NFC_REMOVE_FROM_SERVER_BODY, new String[0]) );
		}else {
			txtCloseText.setText( CandyStringUtility.internationalize(this, R.string.REMOVE_FROM_SERVER_BODY, new String[0]) );
		}

		txtCloseTitle = (TextView) findViewById( R.id.activity_app_02_settings_remove_title );
		
		imgButtonRemove = (ImageButton) findViewById(R.id.activity_appliance_settings_imagebutton_remove);
		imgButtonRemove.setOnClickListener(this);
		txtRemove = (TextView) findViewById(R.id.activity_appliance_settings_txt_remove);
		
		popupRemoveContainer = findViewById( R.id.activity_app_02_settings_remove_popup );
		// Raises the popup above its siblings so it covers the screen content when shown.
		popupRemoveContainer.bringToFront();
		
		// Without useDNG, buttonRestartDNG stays null and its onClick branch never matches a
		// tapped view.
		if ( useDNG ) {
			findViewById( R.id.restart_dng ).setVisibility( View.VISIBLE );
			buttonRestartDNG = findViewById( R.id.restart_dng_button );
			buttonRestartDNG.setOnClickListener(this);
			buttonRestartDNG.setVisibility( View.VISIBLE );

			TextView loadText = (TextView) findViewById( R.id.restart_dng_text );
		}
	}

	// if phone, launch the phone help-on-line activity, else the tablet one
	private void onHOLPressed() {
		
		Intent i = new Intent (getApplicationContext(), Utility.detectPhone( APP_HelpOnLineActivity.class, APP_HelpOnLinePhoneActivity.class, this ) );
		// The help screen receives the appliance serial and type as string extras.
		i.putExtra("serial", serial);
		i.putExtra("type", type);
		startActivity(i);
		overridePendingTransition( 0, 0 );
	}

	@Override
	public void onClick(View view) {

		// The brand decides which of the two URL families the FAQ, manual and support branches
		// open.
		boolean isCandy = CandyApplication.isCandy( CandyApplication.getBrand( this ) );

		// Branches compare by reference, so only the exact view objects stored in these fields
		// match.
		if ( view == imageButtonBack ) {
			finish();
			overridePendingTransition(0,0);
		}else if ( view == imgBtnBack ) {
			finish();
			overridePendingTransition( 0, 0 );
        }else if ( view == imgButtonConfirm ) {
            // erasure.

            progressDialog = CandyUIUtility.showWaitProgress( this, "Cleaning..." );
            progressDialog.show();

            // After the wait dialog is shown, the one-shot timer starts erasure 500 ms later on
            // its own thread; cancelling inside run lets that thread end.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    startErasure();
                }
            }, 500);

		}else if ( view == imgButtonCancel ) {
			popupRemoveContainer.setVisibility( View.GONE );
		}else if ( view == imgButtonRemove ) {
            // In demo mode a notice is shown and the confirm popup never opens.
            if ( CandyApplication.isDemo(this) ) {
                CandyUIUtility.showNaivePopup(R.string.app_name, R.string.NOT_REMOVABLE_APPLIANCES_DEMO, R.string.GEN_OK, this);
                return;
            }

            popupRemoveContainer.setVisibility( View.VISIBLE );
        }else if ( view == buttonClose ) {
            popupRemoveContainer.setVisibility( View.GONE );
		}else if ( view == imgBtnFaq ) {

            String country = Utility.getLang( getApplicationContext() );
            Utility.showOnBrowser( isCandy ? CandyConstants.getFAQSimplyfi( country ) : CandyConstants.getFAQWizard( country ), this );
		}else if ( view == imgBtnManual ) {
            String country = Utility.getLang( getApplicationContext() );
            Utility.showOnBrowser( isCandy ? CandyConstants.getManualSimplyfi( country ) : CandyConstants.getManualWizard( country ), this );
		}else if ( view == imgBtnSupport ) {
            String country = Utility.getLang( getApplicationContext() );
			Utility.showOnBrowser( isCandy ? CandyConstants.getSupportSimplyfi( country ) : CandyConstants.getSupportWizard( country ), this );
		}else if ( view == buttonRestartDNG ) {
			// Enrollment restarts under the type "washer" when the appliance is "washer-nfc";
			// other types pass through unchanged.
			String enrollmentTempType = type;

			if ( enrollmentTempType != null && enrollmentTempType.equals("washer-nfc") ) {
                enrollmentTempType = "washer";
			}
			
			CandyDataManager.setEnrollmentTempType(enrollmentTempType, this);
			
			// With no saved purchase date, the stored serial and model are set only where missing
			// and the purchase-date screen opens with emergency "true"; otherwise the
			// ask-for-register screen opens.
			if ( Persistence.getNFCExtraInfo("enroll.dg.date", getApplicationContext()) == null ) {
				
				if ( Persistence.getNFCExtraInfo("enroll.dg.serial", getApplicationContext()) == null ) {
					Persistence.setNFCExtraInfo("enroll.dg.serial", serial, getApplicationContext());
				}
				
				if ( Persistence.getNFCExtraInfo("enroll.dg.model", getApplicationContext()) == null ) {
					Persistence.setNFCExtraInfo("enroll.dg.model", model, getApplicationContext());
				}
				
	            final Intent intent = new Intent(getApplicationContext(), Utility.detectPhone( NRLM_NFC_06_EnterPurchaseDateActivity.class, NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class, this ) );
	            // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to this
	            // screen.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            intent.putExtra("emergency", "true");
	            startActivity(intent);
	            overridePendingTransition( 0, 0 );

	            finish();
	
			}else {
				
				final Intent intent = new Intent(getApplicationContext(), Utility.detectPhone( NRLM_NFC_04_AskForRegisterActivity.class, NRLM_NFC_04_AskForRegisterPhoneActivity.class, this ) );
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            startActivity(intent);
	            overridePendingTransition( 0, 0 );
	            
	            finish();
	
			}
		}

	}

    private void startErasure() {
        // Called from the Timer thread, so the checks are posted to the UI thread, where they can
        // touch the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                __startErasurePreCheck();
            }
        });
    }

    private void __startErasurePreCheck() {

        // Demo mode is checked first; when runIfDemo returns true the network steps are skipped
        // and the passed runnable leads to finishedErasure.
        if ( CandyApplication.runIfDemo( new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        }, this ) ) {
            return;
        }

        // When offline, the wait dialog is hidden and nothing is removed.
        if ( CandyNetworkUtility.isInternetAvailable(this, true ) ){

            // A valid token continues to the server delete; a rejected one goes to
            // handleUnauthorized and removal stops.
            CandyNetworkUtility.checkToken(this, new Runnable() {
                        @Override
                        public void run() {
                            __startErasure();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            CandyNetworkUtility.handleUnauthorized( APP_02_SettingsActivity_Fridge.this );
                        }
                    }
            );

        }else{
            CandyUIUtility.hideWaitProgress(this, progressDialog);
        }
    }

    private void __startErasure() {

        // Local data is deleted only after the server confirms removal; on failure nothing local
        // changes.
        ConnectionManager.removeApplianceFromServer(applianceId, this, new Runnable() {
            @Override
            public void run() {
                // The success path waits 200 ms on a one-shot timer, so startErasureLocal runs on
                // that timer's thread.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        startErasureLocal();
                    }
                }, 200);
            }
        }, new Runnable() {
            @Override
            public void run() {
                cannotRemoveAppliance();
            }
        });

    }

    protected void cannotRemoveAppliance() {
        // The error popup appears only while the wait dialog is still showing; clearing the field
        // makes a repeat call do nothing.
        if ( progressDialog != null && progressDialog.isShowing() ) {
            progressDialog.dismiss();
            progressDialog = null;
            CandyUIUtility.showNaivePopup("Error", "Impossible to remove appliance from server", "OK", this);
        }
    }

    private void startErasureLocal() {
        // Only the exact type "washer" triggers clearNoMore; "washer-nfc" does not.
        if ( type != null && type.equals("washer") ) {
            WSHR_00_ShowSelectedWasher.clearNoMore(this);
        }

        // Stored appliance rows go first, then its programs, then the in-memory entry, so the
        // count check below sees the new total.
        Persistence.removeAppliancesWithID(applianceId, this);
        Persistence.removeProgramsForAppliance(applianceId, this);
        CandyDataManager.getInstance().removeConfiguredAppliance(applianceId);

        if ( CandyDataManager.getInstance().howMuchAppliances() == 0 ) {
            // no appliances left: reset the default cached info
            CandyCacheDataManager.getInstance( getApplicationContext()).initDefaultInfo();
        }

        // Posted to the UI thread because finishedErasure touches the dialog and starts an
        // activity.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                finishedErasure();
            }
        });
    }

    /**
     * Needs progressDialog to be non-null; the demo path and the server-success path both begin at
     * the confirm tap that shows it.
     */
    protected void finishedErasure() {
	    // dismiss progress dialog, go back to homepage
        progressDialog.dismiss();
        progressDialog = null;

        // Tells the home screen to rebuild its appliance shelf after the removal.
        Utility.getApplication(this).homeShouldUpdateShelf = true;

        Intent i = new Intent(getApplicationContext(), Utility.detectPhone( APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, this ) );
        // Clearing the task drops this screen and everything under it, so home starts fresh.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        overridePendingTransition( 0, 0 );
    }

	/**
	 * Back closes the screen with no transition animation, like the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
        finish();
	    overridePendingTransition(0, 0);
	}
}
