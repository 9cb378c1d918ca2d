/*
 * Runs the home screen: it fills a horizontal shelf with one view per entry that CandyUIUtility
 * builds from CandyDataManager.configuredAppliances. A tap on a shelf view is routed by type,
 * connectivity, model class and phone versus tablet to that appliance's screen, or offers
 * enrollment when the slot has no appliance. onResume registers the activity with reachability,
 * update-checker, user-updater and per-appliance energy notifications, and onPause and onStop
 * deregister them. An update found by the checker pauses all appliances; its completion rebuilds
 * the shelf and either boots or resumes each appliance. In demo mode, enrollment controls are
 * hidden and washer, dishwasher, fridge and tumble-dryer taps go to the DemoChooserPresenter
 * instead.
 */
package it.pelralix.core.appliances;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.chestfreezer.activity.ChestFreezerActivity;
import it.pelralix.chestfreezer.activity.ChestFreezerActivityTablet;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Brand;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.activities.CandyPrivacyPolicy;
import it.pelralix.core.activities.CandyPrivacyPolicyPhone;
import it.pelralix.core.activities.appliances.LogsFragment;
import it.pelralix.core.activities.appliances.cooktop.COOK_00_ShowSelectedCookTop;
import it.pelralix.core.activities.appliances.cooktop.COOK_00_ShowSelectedCookTopPhone;
import it.pelralix.core.activities.appliances.dishwasher.DISH_00_ShowSelectedDishWasher;
import it.pelralix.core.activities.appliances.dishwasher.DISH_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.activities.appliances.dualtech.fridge.FRDG_00_ShowSelectedFridgeDualtech;
import it.pelralix.core.activities.appliances.dualtech.fridge.FRDG_00_ShowSelectedFridgeDualtechPhone;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.TMBL_00_ShowSelectedTumbleDryerDualTech;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.TMBL_00_ShowSelectedTumbleDryerDualTechPhone;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDryerDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDryerDualTechPhone;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_00_ShowSelectedWasherDualTechPhone;
import it.pelralix.core.activities.appliances.fridge.FRDG_00_ShowSelectedFridge;
import it.pelralix.core.activities.appliances.fridge.FRDG_00_ShowSelectedFridgePhone;
import it.pelralix.core.activities.appliances.hood.HOOD_00_ShowSelectedHood;
import it.pelralix.core.activities.appliances.hood.HOOD_00_ShowSelectedHoodPhone;
import it.pelralix.core.activities.appliances.oven.OVEN_00_ShowSelectedOven;
import it.pelralix.core.activities.appliances.oven.OVEN_00_ShowSelectedOvenPhone;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasher;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasherPhone;
import it.pelralix.core.activities.enrollment.AddApplianceActivity;
import it.pelralix.core.activities.enrollment.AddApplianceActivityPhone;
import it.pelralix.core.activities.enrollment.NRLM_01_01_SelectApplianceActivity;
import it.pelralix.core.activities.enrollment.NRLM_01_01_SelectAppliancePhoneActivityPart2;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDateActivity;
import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_06_EnterPurchaseDatePhoneActivity;
import it.pelralix.core.axi.ui.activities.AxiLandscapeWasherHomeActivity;
import it.pelralix.core.axi.ui.activities.AxiWasherHomeActivity;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.bianca.ui.activities.BiancaLandscapeWasherHomeActivity;
import it.pelralix.core.bianca.ui.activities.BiancaWasherHomeActivity;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.CandyGPSManager;
import it.pelralix.core.classes.CandyGooglePlay;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.connectionmanager.CandyReachabilityStatusChangeInterface;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.customviews.CandyApplianceView;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyUpdateManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;
import it.pelralix.core.demo.DemoChooserPresenter;
import it.pelralix.core.hnautilus.ui.activities.HNautilusWasherHomeActivity;
import it.pelralix.core.hnautilus.ui.activities.LandscapeHomeActivity;
import it.pelralix.core.interfaces.CandyApplianceEnergyInterface;
import it.pelralix.core.interfaces.CandyApplianceInfterface;
import it.pelralix.core.interfaces.CandyUpdaterRegisterInterface;
import it.pelralix.core.interfaces.CandyUserPersonalDataChangedInterface;
import it.pelralix.core.interfaces.UserUpdateInterface;
import it.pelralix.core.managers.remover.abstractClass.CandyApplianceRemover;
import it.pelralix.core.microwave.MicrowaveActivity;
import it.pelralix.core.microwave.MicrowaveActivityPhone;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyMicrowaveOven;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.nfc.activities.DSHW_NFC_00_ShowSelectedDishWasherPhone;
import it.pelralix.core.nfc.activities.DSWH_NFC_00_ShowSelectedDishwasher;
import it.pelralix.core.nfc.activities.DSWH_NFC_00_ShowSelectedDishwasherNoNFCPhone;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridge;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedFridgePhone;
import it.pelralix.core.nfc.activities.FRDG_NFC_00_ShowSelectedWFridgeNoNFCPhone;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryer;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerNoNFCPhone;
import it.pelralix.core.nfc.activities.TMBD_NFC_00_ShowSelectedTumbleDryerPhone;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasher;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherNoNFCPhone;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.statssynch.managers.StatisticJobsManager;
import it.pelralix.core.vacuumcleaner.VC_00_ShowSelectedVacuum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class APP_01_HomeActivity extends CandyFragmentActivity implements View.OnClickListener, CandyApplianceInfterface, 
CandyReachabilityStatusChangeInterface, CandyUpdaterRegisterInterface,  View.OnLongClickListener, 
CandyUserPersonalDataChangedInterface, CandyApplianceEnergyInterface,
UserUpdateInterface, DemoChooserPresenter.DemoChooserPresenterInterface
{
	/**
	 * Intent extra key. onCreate checks only whether the extra is present, not its value, and the
	 * first onResume then opens the profile editor.
	 */
	public static final String EDIT_PERSONAL = "edit.personal";
	/**
	 * Set in onCreate and consumed in onResume, which clears it before simulating the profile
	 * click, so the editor opens only on the first resume after creation.
	 */
	private boolean editPersonal;
	
	/**
	 * These values are compared with and assigned to quittingStep by onLongClick; onClick and
	 * onClickedAppliance both put quittingStep back to KIOSK_QUIT_STEP_0.
	 */
	public static final int KIOSK_QUIT_STEP_0 = 1;
	public static final int KIOSK_QUIT_STEP_1 = 1;
	public static final int KIOSK_QUIT_STEP_2 = 1;
	
	  private ImageButton imageButtonLocationno;
	  private ImageButton imageButtonLocationyes;
	//
	 public static Object tag; 
	  private CandyGPSManager gpsManager;
	  private CandyGooglePlay googlePlayChecker;
	//
	  private TextView txtEditProfile;
	  private TextView txtWelcome;
	  private TextView txtWelcomeName;
	  private ImageButton imageButtonProfile;
	  protected ImageButton imageButtonSettings;
	  private LinearLayout scrollAppliance;
	  private ImageButton imageLocation;
		private ImageButton imagebuttonLogging;
		private ImageButton imagebuttonEnc;
	  /**
	   * Views currently on the shelf. updateShelf replaces this list, and it is cleared and
	   * rebuilt after an update completes or when the application asks for a shelf refresh.
	   */
	  private ArrayList<CandyApplianceView> appliancesView;
	  /**
	   * Created and shown by onFoundUpdates and hidden by onCompletedUpdate; finishedErasure also
	   * dismisses it, so it must be non-null by the time erasure ends.
	   */
	  private ProgressDialog progressDialog;
	  private ImageButton imagebuttonCandy;
	  private TextView txtLocationYes;
	  private TextView txtLocationNo;
	  private View locationDisclaimerContainer;
	  private TextView txtLocationDisclaimer;
	  
	  private final int WASHER_DRYER = 1;
	  private final int WASHER = 2;
	  private int selectedWasherType;

	  /**
	   * Request code shared by askEnrollAppliance and onActivityResult; it has to differ from the
	   * privacy request code 14 used in onPrivacyChanged.
	   */
	  private static final int ADD_APPLIANCE = 2;
	  
	  /**
	   * Created on the first showLogFragment call and reused afterwards, so closeLogFragment
	   * removes the same instance that was added.
	   */
	  private LogsFragment logs;

	  /**
	   * Looks up and wires the home views; it needs setContentView to have run, so onCreate calls
	   * it afterwards. Demo mode decides what is shown: the background tap, demo label, location
	   * icon and add-appliance button all depend on CandyApplication.isDemo.
	   */
	  protected void initUI() 
	  {
		imagebuttonCandy = (ImageButton)findViewById(R.id.activity_nrlm_01_bg);
		imagebuttonCandy.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Outside demo mode, a tap on the background does nothing.
				if (CandyApplication.isDemo(APP_01_HomeActivity.this)) askOutOfDemo(); 
				else return;
			}
		});
		
		txtWelcome = (TextView)findViewById(R.id.activity_hme_home_welcome);
		CandyUIUtility.setFontCandaraBold(txtWelcome, this);
		
	
	    // A null first name falls back to the literal "User"; otherwise the name is lowercased and
	    // then passed to firstLetterUppercase. onDataChanged and onResume repeat the same steps.
	    CandyUserData ud = CandyDataManager.loadUserData(this);	
		String userName = ud.getFirstName();
		String str = "User";
		if(userName!=null)
			str = CandyStringUtility.firstLetterUppercase(userName.toLowerCase());
		txtWelcomeName = (TextView)findViewById(R.id.activity_hme_home_welcome_name);
		CandyUIUtility.setFontCrosbell(txtWelcomeName, this);
		txtWelcomeName.setText(str);
		
		imageButtonProfile = (ImageButton)findViewById(R.id.activity_hme_home_profile_imagebutton);
		imageButtonProfile.setOnClickListener(this);
		
		if (!Utility.isPhone(this)) {
			txtEditProfile = (TextView)findViewById(R.id.activity_hme_home_profile_text);
			CandyUIUtility.setFontCrosbell(txtEditProfile, this);
		}
		
		// txtWelcome is reassigned here; the first view only needed its font set, and this field
		// keeps the second one.
		txtWelcome = (TextView)findViewById(R.id.activity_hme_home_txt_remote);
		CandyUIUtility.setFontCrosbell(txtWelcome, this);
		
		// scrollAppliance has to be assigned before updateShelf, which appends the appliance views
		// to it.
		scrollAppliance = (LinearLayout)findViewById(R.id.activity_hme_home_scroll_appliances_insertpoint);
		updateShelf();
		HorizontalScrollView hmeScroll = (HorizontalScrollView)findViewById(R.id.activity_hme_home_scroll_appliances);
		CandyUIUtility.hideScrollbar(hmeScroll);
		

		CandyUIUtility.linkEnergy(this);
		imageLocation = (ImageButton)findViewById(R.id.connection_location);
		if(imageLocation!=null)
		{
			// Sets the initial location icon from a direct network check; after this,
			// onLocationChanged keeps it current.
			boolean isEarth = CandyNetworkUtility.isLocalNetwork(this);
			if (isEarth)
			{
				imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.athome)); //earth
			}
			else
			{
				imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.outside)); //out
			}
			
			
			if (CandyApplication.isDemo(this)) imageLocation.setVisibility(View.GONE);
		}
	
		// Whatever the mode, the logging and encryption buttons end up GONE, although their click
		// listeners are still attached.
		imagebuttonLogging = (ImageButton) findViewById(R.id.logging);
		if(imagebuttonLogging!=null)
		{
			if (CandyApplication.isDemo(this)) imagebuttonLogging.setVisibility(View.GONE);
			imagebuttonLogging.setOnClickListener(this);
			imagebuttonLogging.setVisibility(View.GONE);
			imagebuttonLogging.setVisibility(View.GONE);

			if (CandyApplication.isDemo(this)) imagebuttonLogging.setVisibility(View.GONE);
		}

		imagebuttonEnc = (ImageButton) findViewById(R.id.encing);
		if(imagebuttonEnc!=null)
		{
			// The icon mirrors the process-wide USE_ENCRYPTION flag; onClick flips that flag and
			// swaps the icon to match.
			if (CandyApplication.USE_ENCRYPTION)
			{
				imagebuttonEnc.setImageDrawable(getResources().getDrawable(R.drawable.locon)); 
			}
			else
			{
				imagebuttonEnc.setImageDrawable(getResources().getDrawable(R.drawable.locoff)); 
			}
			imagebuttonEnc.setOnClickListener(this);
			imagebuttonEnc.setVisibility(View.GONE);
			imagebuttonEnc.setVisibility(View.GONE);

			if (CandyApplication.isDemo(this)) imagebuttonEnc.setVisibility(View.GONE);
		}


		imageButtonSettings = (ImageButton)findViewById(R.id.activity_hme_home_settings);
		imageButtonSettings.setOnClickListener(this);
		imageButtonSettings.setVisibility(View.VISIBLE);
		
		CandyUIUtility.initEnergy(this, true);
		
		labelDemo = (TextView)findViewById(R.id.home_demo_label);
		labelDemoContainer = findViewById(R.id.home_demo_label_container);
		// The demo label shows only in demo mode; tapping it offers to leave the demo.
		labelDemoContainer.setVisibility(CandyApplication.isDemo(this) ? View.VISIBLE : View.GONE);
		labelDemoContainer.setOnClickListener(this);

		buttonAddAppliance = findViewById(R.id.button_add_appliance);

		// In demo mode the add-appliance button is hidden and gets no listener, so enrollment from
		// here is only possible outside demo.
		if (CandyApplication.isDemo(this)) {
			buttonAddAppliance.setVisibility(View.GONE);
		} else {
			buttonAddAppliance.setOnClickListener(this);
		}
	  }

	  /**
	   * Only appends views. Callers that rebuild the shelf must first call removeAllViews and drop
	   * the old list, as onCompletedUpdate and onResume do. The view list comes from
	   * CandyUIUtility.getAppliancesViews, with this activity acting as the tap listener for each
	   * view.
	   */
	  private void updateShelf() 
	  {
	    this.appliancesView = CandyUIUtility.getAppliancesViews(CandyDataManager.configuredAppliances, this, this);
	    Iterator localIterator = this.appliancesView.iterator();
	    while (localIterator.hasNext()) 
	    {
	      CandyApplianceView v = (CandyApplianceView)localIterator.next();
	     this.scrollAppliance.addView(v);
	    }
	    
	    // Phones keep the views as built; only tablets get the size adjustment below.
	    if(Utility.isPhone(this))
	    	return;
	    
	    // The adjustment is posted to the view's message queue, so it runs after this call returns
	    // and after the new children have been attached.
	    scrollAppliance.post(new Runnable() {

			@Override
			public void run() {
				CandyUIUtility.adjustAppliancesView(scrollAppliance, APP_01_HomeActivity.this);
				
			}
	    	
	    });
	}
	  
	  /**
	   * Built in onCreate. onClickedAppliance calls it in demo mode, so it must exist before any
	   * shelf tap.
	   */
	  private DemoChooserPresenter demoPresenter = null;
	  private View buttonAddAppliance;
	  private TextView labelDemo;
	  private View labelDemoContainer;

	  /**
	   * Shows a two-button popup. The exit button runs CandyApplication.quitDemo; cancel runs an
	   * empty runnable and leaves the demo active.
	   */
	  private void askOutOfDemo() 
	  {
		 
			  Runnable yesRunnable = new Runnable() {
					@Override
					public void run() {
						CandyApplication.quitDemo(APP_01_HomeActivity.this);
					}
				};
				Runnable noRunnable = new Runnable() {
					@Override
					public void run() {
						//no need of action
					}
				};
				
				CandyUIUtility.showNaivePopup(getString(R.string.DEMO_MODE_EXIT_TITLE), getString(R.string.DEMO_MODE_EXIT_BODY), getString(R.string.GEN_EXIT),
						getString(R.string.GEN_CANCEL), this, yesRunnable, noRunnable);
	  }
	  
		/**
		 * Branches are tested from top to bottom and the first match wins, so their order is part
		 * of the routing. For example, a non-NFC "dishwasher" whose model is the nautilus
		 * DishWasher reaches the HNautilus branch before the generic dishwasher branch. An NFC
		 * "dishwasher" passes both and reaches the later NFC branch. A dual-tech "washer" is
		 * excluded from the plain washer branch and falls through to startDualTechActivity.
		 */
		@Override
		public void onClickedAppliance(String type, CandyAppliance appliance, CandyApplianceView appV, boolean nfcPresent) {
	
			// Any appliance tap cancels a long-press sequence in progress.
			quittingStep = KIOSK_QUIT_STEP_0;
			
			boolean isDemo = CandyApplication.isDemo(this);
			
			// A null appliance means an empty slot. It leads to the enrollment question, except
			// that in demo mode a vacuum_cleaner slot opens the vacuum screen directly.
			if(appliance==null)
			{
				if (isDemo){
					if(!TextUtils.equals(type, "vacuum_cleaner")) {
						askForEnrollment(type);
					} else {
						Intent showSelectedVacuumActivity = new Intent(getApplicationContext(), VC_00_ShowSelectedVacuum.class);
						startActivity(showSelectedVacuumActivity);
						overridePendingTransition(0,0);
					}
				} else  
					askForEnrollment(type);
				return;
			}

			String repStatus = appliance.getApplianceStatus();
			// An appliance whose status is null or "appliance.status.unknown" ignores the tap
			// entirely.
			if (repStatus==null || repStatus.equals("appliance.status.unknown"))
				return;

			// An offline appliance that is not already searching starts a search, and navigation
			// then goes on regardless of the search result.
			if(appliance.offline && !appliance.searching) {
				appliance.searchAppliance();
			}

			// In demo mode, these four families go to the presenter's chooser before any
			// real-model routing, so the Washer.getType checks below are not reached for them.
			if (isDemo && CandyWasher.isWasherFamily(type)) {
				demoPresenter.chooseWasherType();
				return;
			}
			if (isDemo && CandyDishWasher.isDishWasherFamily(type)) {
				demoPresenter.chooseDishWasherType();
				return;
			}
			if (isDemo && CandyFridge.isFridgeFamily(type)) {
				demoPresenter.chooseFridgeType();
				return;
			}
			if (isDemo && CandyTumbleDryerDualTech.isTumbleDryerFamily(type)) {
				demoPresenter.choosetTumbleDryer();
				return;
			}
			
			// Washer.getType is derived from interfaceType and connectivity. Any of the four
			// RED_DEVIL variants opens the Axi home, with the portrait class on phones and the
			// landscape class on tablets.
			if ((Washer.getType(appliance.interfaceType, appliance.connectivity).equals(Washer.WasherType.RED_DEVIL_AXI)) 
					|| (Washer.getType(appliance.interfaceType, appliance.connectivity).equals(Washer.WasherType.RED_DEVIL_AXI_AD))
					|| (Washer.getType(appliance.interfaceType, appliance.connectivity).equals(Washer.WasherType.RED_DEVIL_TFT))
					|| (Washer.getType(appliance.interfaceType, appliance.connectivity).equals(Washer.WasherType.RED_DEVIL_TFT_AD)))
			{
				Intent axiwasherActivity;
				axiwasherActivity = new Intent(getApplicationContext(), Utility.isPhone(this) ? AxiWasherHomeActivity.class : AxiLandscapeWasherHomeActivity.class);
				startActivity(axiwasherActivity); 
				overridePendingTransition(0,0);
			} else if ((Washer.getType(appliance.interfaceType, appliance.connectivity).equals(Washer.WasherType.BIANCA)))
			{
				// BIANCA washers use the same phone-portrait, tablet-landscape split.
				Intent biancawasherActivity = new Intent(getApplicationContext(), Utility.isPhone(this) ? BiancaWasherHomeActivity.class : BiancaLandscapeWasherHomeActivity.class);
				startActivity(biancawasherActivity); 
				overridePendingTransition(0,0);
			} else if ( (type.equals("washer")) && !(CandyWasherDualTech.isDualTech(appliance.productType, appliance.interfaceType, appliance.connectivity))){

				// Applies only to a "washer" that CandyWasherDualTech does not classify as
				// dual-tech; dual-tech washers fall through to startDualTechActivity further down.
				Intent showSelectedWasherActivity = new Intent(getApplicationContext(), Utility.detectPhone(WSHR_00_ShowSelectedWasher.class, WSHR_00_ShowSelectedWasherPhone.class, this));
				startActivity(showSelectedWasherActivity);
				overridePendingTransition(0,0);
			} else if ( (type.equals("oven")) )  {

				Intent showSelectedOvenActivity = new Intent(getApplicationContext(), Utility.detectPhone(OVEN_00_ShowSelectedOven.class, OVEN_00_ShowSelectedOvenPhone.class, this));
				startActivity(showSelectedOvenActivity);
				overridePendingTransition(0,0);
			} else if ( (type.equals("dishwasher")) && !(appliance.connectivity.equalsIgnoreCase("nfc")) && appliance instanceof it.pelralix.core.nautilus.model.DishWasher ) {

				// Requires both non-NFC connectivity and the nautilus DishWasher model class. On
				// phones this opens HNautilusWasherHomeActivity, on tablets LandscapeHomeActivity.
				Intent dishWasherActivity;

				dishWasherActivity = new Intent(getApplicationContext(), 
						Utility.isPhone(this) ? HNautilusWasherHomeActivity.class : LandscapeHomeActivity.class);
				startActivity(dishWasherActivity); 
				overridePendingTransition(0,0);
			} else if ( (type.equals("dishwasher")) && !(appliance.connectivity.equalsIgnoreCase("nfc")) ) {

				// Any other non-NFC dishwasher uses the generic dishwasher screens.
				Intent showSelectedDishWasherActivity;
				showSelectedDishWasherActivity = new Intent(getApplicationContext(), Utility.detectPhone(DISH_00_ShowSelectedDishWasher.class, DISH_00_ShowSelectedDishWasherPhone.class, this));
				startActivity(showSelectedDishWasherActivity); 
				overridePendingTransition(0,0);
			} else if ( (type.equals("fridge"))) {
				showFridgeActivity(appliance, isDemo);
			} else if ( (type.equals("hood")) ) {

				Intent showSelectedHoodActivity = new Intent(getApplicationContext(), Utility.detectPhone(HOOD_00_ShowSelectedHood.class, HOOD_00_ShowSelectedHoodPhone.class, this));
				startActivity(showSelectedHoodActivity);
				overridePendingTransition(0,0);
			} else if ( (type.equals("hob"))) {

				Intent showSelectedCOOK_00_ShowSelectedCookTopActivity = new Intent(getApplicationContext(), Utility.detectPhone(COOK_00_ShowSelectedCookTop.class, COOK_00_ShowSelectedCookTopPhone.class, this));
				startActivity(showSelectedCOOK_00_ShowSelectedCookTopActivity);
				overridePendingTransition(0,0);

			} else if ( (type.equals("washer-nfc") ) ) 
			{
				// The washer-nfc, washer_fat and washer_dryer branches choose screens the same
				// way. A phone with NFC hardware, or any phone in demo mode, gets the NFC phone
				// screen; a phone without NFC gets the NoNFC screen; a tablet always gets the
				// tablet screen. The WASHER_TYPE extra tells the opened screen which variant it
				// serves.
				Intent showSelectedWasherActivity;
				if (Utility.isPhone(this)){
					if (NFCUtility.isNFCPresent(this) || isDemo){
						showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasherPhone.class);
					}else{
						showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasherNoNFCPhone.class);
					}
				}
				else
					showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasher.class);

				showSelectedWasherActivity.putExtra("WASHER_TYPE", "washer-nfc");
				startActivity(showSelectedWasherActivity);
				overridePendingTransition(0,0);
			} else if ( (type.equals("washer_fat") ) ) 
			{
				Intent showSelectedWasherActivity;
				if (Utility.isPhone(this)){
					if (NFCUtility.isNFCPresent(this) || isDemo){
						showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasherPhone.class);
					}else{
						showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasherNoNFCPhone.class);
					}
				}
				else
					showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasher.class);

				showSelectedWasherActivity.putExtra("WASHER_TYPE", "washer_fat");
				startActivity(showSelectedWasherActivity);
				overridePendingTransition(0,0);

			} else if ((type.equals("microwave")))
			{
				// The static alreadyShownOOTB flag is cleared before each launch, so the microwave
				// screen always starts with it set to false.
				MicrowaveActivity.alreadyShownOOTB = false;
				Intent microwaveActivity;
				microwaveActivity = new Intent(getApplicationContext(), Utility.detectPhone(MicrowaveActivity.class, MicrowaveActivityPhone.class, this));
				
				
				startActivity(microwaveActivity);
				overridePendingTransition(0,0);
			} else if ( (type.equals("chest_freezer") ) ) {
				showChestFreezerActivity(appliance, isDemo);
			} else if (CandyWasherDualTech.isDualTech(appliance.productType, appliance.interfaceType, appliance.connectivity)){
				startDualTechActivity(appliance);
			} else if ( (type.equals("washer_dryer") )) 
			{
				Intent showSelectedWasherActivity;
				if (Utility.isPhone(this)){
					if (NFCUtility.isNFCPresent(this) || isDemo){
						showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasherPhone.class);
					}else{
						showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasherNoNFCPhone.class);
					}
				}
				else
					showSelectedWasherActivity = new Intent(getApplicationContext(), WSHR_NFC_00_ShowSelectedWasher.class);

				showSelectedWasherActivity.putExtra("WASHER_TYPE", "washer_dryer");
				startActivity(showSelectedWasherActivity);
				overridePendingTransition(0,0);

			} else if ( (type.equals("dishwasher")) && (appliance.connectivity.equalsIgnoreCase("nfc")) ) {
	
				// Picks the dishwasher screen with the same NFC, demo and phone rules as the
				// washer branches; the start call after the if/else runs for all three choices.
				Intent showSelectedDishWasherActivity;
				if (Utility.isPhone(this)) {
					if (NFCUtility.isNFCPresent(this) || isDemo) {
						showSelectedDishWasherActivity = new Intent(getApplicationContext(), DSHW_NFC_00_ShowSelectedDishWasherPhone.class);
					}else{
						showSelectedDishWasherActivity = new Intent(getApplicationContext(), DSWH_NFC_00_ShowSelectedDishwasherNoNFCPhone.class);
					}
				}
				else
					showSelectedDishWasherActivity = new Intent(getApplicationContext(), DSWH_NFC_00_ShowSelectedDishwasher.class);
					startActivity(showSelectedDishWasherActivity); 
					overridePendingTransition(0,0);
			} else if ( (type.equals("tumble_dryer")) && (appliance.connectivity.equalsIgnoreCase("nfc")) ) {

				// NFC tumble dryers follow the same phone, NFC and demo selection as the NFC
				// dishwasher branch.
				Intent showSelectedTumbleDryerActivity;
				if (Utility.isPhone(this)){
					if (NFCUtility.isNFCPresent(this) || isDemo){
						showSelectedTumbleDryerActivity = new Intent(getApplicationContext(), TMBD_NFC_00_ShowSelectedTumbleDryerPhone.class);
					}else{
						showSelectedTumbleDryerActivity = new Intent(getApplicationContext(), TMBD_NFC_00_ShowSelectedTumbleDryerNoNFCPhone.class);
					}
				}
				else
					showSelectedTumbleDryerActivity = new Intent(getApplicationContext(), TMBD_NFC_00_ShowSelectedTumbleDryer.class);
				
					startActivity(showSelectedTumbleDryerActivity); 
					overridePendingTransition(0,0);
			}
			else if (CandyTumbleDryerDualTech.isDualTech(appliance.productType, appliance.interfaceType, appliance.connectivity) ) {

				// Dual-tech tumble dryers reach this branch only when none of the branches above
				// matched.
				Intent showSelectedTMBL_00_ShowSelectedTumbleDryerDualTechActivity;
				showSelectedTMBL_00_ShowSelectedTumbleDryerDualTechActivity = new Intent(getApplicationContext(), 
						Utility.detectPhone(TMBL_00_ShowSelectedTumbleDryerDualTech.class, TMBL_00_ShowSelectedTumbleDryerDualTechPhone.class, this));
				startActivity(showSelectedTMBL_00_ShowSelectedTumbleDryerDualTechActivity); 
				overridePendingTransition(0,0);
			}else if (type.equals("vacuum_cleaner")) {
				Intent showSelectedVacuumActivity = new Intent(getApplicationContext(), VC_00_ShowSelectedVacuum.class);
				startActivity(showSelectedVacuumActivity);
				overridePendingTransition(0,0);
			}
		}

		/**
		 * productType is compared ignoring case; only "washer" and "washer_dryer" open a screen,
		 * and any other product type does nothing.
		 */
		private void startDualTechActivity(CandyAppliance appliance){
			if(appliance == null) return;
			
			String productType = appliance.productType;
			
			if( productType.equalsIgnoreCase("washer") ){
				Intent showSelectedWasherActivity = new Intent(getApplicationContext(), Utility.detectPhone(WSHR_00_ShowSelectedWasherDualTech.class, WSHR_00_ShowSelectedWasherDualTechPhone.class, this));
				startActivity(showSelectedWasherActivity);
				overridePendingTransition(0,0);
			}else if( productType.equalsIgnoreCase("washer_dryer") ){
				Intent showSelectedWasherActivity = new Intent(getApplicationContext(), Utility.detectPhone(WSHR_00_ShowSelectedWasherDryerDualTech.class, WSHR_00_ShowSelectedWasherDryerDualTechPhone.class, this));
				startActivity(showSelectedWasherActivity);
				overridePendingTransition(0,0);
				
			}
			
		}
		
		  /**
		   * Needs internet access (the check's second argument is true) before doing anything
		   * else. On confirmation it resets the enrollment temp data, stores the type, marks the
		   * app as enrolling and moves to the purchase-date screen. finish() then closes the home
		   * screen.
		   */
		  private void askForEnrollment(String type)
		  {
		    if (!CandyNetworkUtility.isInternetAvailable(this, true)) return;
		    
		    boolean isEarth = CandyNetworkUtility.isLocalNetwork(this);
		    
		    // Off the local network, enrollment goes ahead only when NFCUIUtility or
		    // CandyMicrowaveOven reports that this type can be enrolled outdoors; otherwise a
		    // warning is shown and the method stops.
		    if (!isEarth && (!(NFCUIUtility.canEnrollOutdoor(type) || (CandyMicrowaveOven.canEnrollOutdoor(type))))) {
		      CandyUIUtility.showNaivePopup(R.string.GEN_WARNING,
                      R.string.CANT_ENROLL_OUTDOOR, 
                      R.string.GEN_OK, this);
		      return;
		    }
		    
		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    alert.setTitle(R.string.HOME_ADD_APPLIANCE_ALERT_TITLE);
		    // A single argument, the type name with its article, fills the placeholder in the
		    // alert body.
		    String[] theArgs = new String[1];
		    String appName = CandyStringUtility.applianceTypeWithA(type, this);
		    theArgs[0] = appName;

		    alert.setMessage(CandyStringUtility.internationalize(this, R.string.HOME_ADD_APPLIANCE_ALERT_BODY, theArgs));
		    alert.setPositiveButton(R.string.GEN_YES, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton){
		          CandyApplication.updateChecker(getApplicationContext());
		          CandyUpdateManager.stopWatching();
		          // Temp data is cleared before the new type is stored, so fields from an earlier,
		          // unfinished enrollment do not carry over.
		          CandyDataManager.clearEnrollmentTempData(APP_01_HomeActivity.this);
		          CandyDataManager.setEnrollmentTempType(type, APP_01_HomeActivity.this);
		          CandyDataManager.updateAppStatus("enrolling.appliance", APP_01_HomeActivity.this);

		          Intent i = new Intent(APP_01_HomeActivity.this, Utility.detectPhone(NRLM_NFC_06_EnterPurchaseDateActivity.class, NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class, APP_01_HomeActivity.this));
		          startActivity(i);
		          overridePendingTransition(0,0);
		          finish();
		      }
		    });
		    alert.setNegativeButton(R.string.GEN_NO, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton){
		      }
		    });
		    AlertDialog alert2 = alert.create();
		    alert2.show();
		  }

	  private void showDebugActions() 
	  {
	  }

	  /**
	   * Can run on a background thread: only the follow-up UI work is posted to the main thread
	   * through runOnUiThread.
	   */
	  protected void startErasure()
	  {
		  Persistence.eraseAppliances(this);

		  runOnUiThread(new Runnable(){

				@Override
				public void run() {
					finishedErasure();
				}});
	  }

	  /**
	   * Dismisses and drops the progress dialog, then replaces the home screen with the
	   * appliance-selection screen.
	   */
	  protected void finishedErasure() //called by main thread
	  {
		  progressDialog.dismiss(); 
		  progressDialog = null;
		  startActivity(new Intent(this, Utility.detectPhone(NRLM_01_01_SelectApplianceActivity.class, NRLM_01_01_SelectAppliancePhoneActivityPart2.class, this)));
		  finish();
		  overridePendingTransition(0,0);
	  }
	  
		/**
		 * The fragment goes into the logs_entry_point container; the same instance is reused on
		 * later calls.
		 */
		private void showLogFragment() {
			if(logs==null)
				logs = new LogsFragment();
			
			FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
			txn.add(R.id.logs_entry_point, logs);
			
			txn.commit();
		}
		
		/**
		 * Runs the same internet, outdoor and temp-data steps as askForEnrollment, but with the
		 * type fixed to "washer" and without a confirmation dialog. Its condition !A && !B is
		 * equivalent to askForEnrollment's !(A || B).
		 */
		private void forceEnroll() {
			if (!CandyNetworkUtility.isInternetAvailable(this, true)) return;
				
		    boolean isEarth = CandyNetworkUtility.isLocalNetwork(this);
		    if (!isEarth && !NFCUIUtility.canEnrollOutdoor("washer") && !CandyMicrowaveOven.canEnrollOutdoor("washer")) {
		      CandyUIUtility.showNaivePopup(R.string.GEN_WARNING,
                      R.string.CANT_ENROLL_OUTDOOR, 
                      R.string.GEN_OK, this);
		      return;
		    }
		    
		    CandyApplication.updateChecker(getApplicationContext());
		    CandyUpdateManager.stopWatching();
		    CandyDataManager.clearEnrollmentTempData(APP_01_HomeActivity.this);
		    CandyDataManager.setEnrollmentTempType("washer", APP_01_HomeActivity.this);
			CandyDataManager.updateAppStatus("enrolling.appliance", this);

		    Intent i = new Intent(APP_01_HomeActivity.this, Utility.detectPhone(
		    		NRLM_NFC_06_EnterPurchaseDateActivity.class, 
		    		NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class, 
		    		APP_01_HomeActivity.this));
		    startActivity(i);
		    overridePendingTransition(0,0);
		    finish();
		}
	  
	  /**
	   * If no fragment was ever created, the transaction is committed empty.
	   */
	  public void closeLogFragment() {
		  FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
		  if(logs!=null)
			  txn.remove(logs);
		  txn.commit();
	}

	  /**
	   * May be called from a non-UI thread, so the icon change is posted to the UI thread.
	   * CandyReachability.AT_HOME selects the home icon and any other value selects the outside
	   * icon. onResume also calls this directly with the current location.
	   */
	  @Override
	  public void onLocationChanged(final String location) 
	  {
		  runOnUiThread(new Runnable(){

			@Override
			public void run() {

			    if (imageLocation == null) return;
			    if (location.equals(CandyReachability.AT_HOME))
			      imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.athome)); //earth
			    else {
			    	imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.outside)); //out
			    }
				
			}});
	    
	  }

	  /**
	   * Shows the wait dialog and pauses all appliances before starting the update.
	   * onCompletedUpdate later reverses both steps.
	   */
	  @Override
	  public void onFoundUpdates() 
	  {
		  progressDialog = CandyUIUtility.showWaitProgress(this, R.string.SYNCHAPP);
		  progressDialog.show();
		  CandyDataManager.pauseAppliances(this);

		  CandyApplication.updateChecker(this.getApplicationContext()).startUpdate();
	  }

	  /**
	   * Rebuilds the shelf from the updated configuration, then goes through every configured
	   * appliance. Appliances listed in aru are booted and all others are resumed, so none stays
	   * paused from onFoundUpdates.
	   */
	  @Override
	  public void onCompletedUpdate(ArrayList<String[]> aru) 
	  {
		this.scrollAppliance.removeAllViews();
	   	appliancesView.clear();
	   	appliancesView = null;
		updateShelf();
		
		Iterator localIterator = CandyDataManager.configuredAppliances.keySet().iterator();
		while (localIterator.hasNext()) 
		{
			String str = (String)localIterator.next();
			CandyAppliance appliance = CandyDataManager.configuredAppliances.get(str);
			if(appToBoot(aru, appliance)) {
				appliance.bootUp();
			} else {
				appliance.resume();
			}
		}
		CandyUIUtility.hideWaitProgress(this, progressDialog);
	  }
	  
	  /**
	   * Each entry holds a uid at index 0 and a productType at index 1, and both must match
	   * exactly. For example, with aru = [["A1","oven"]], an appliance with uid A1 and type oven
	   * returns true, while A1 as a washer returns false. An empty list always returns false.
	   */
	  private boolean appToBoot(ArrayList<String[]> aru, CandyAppliance appliance) {
		  for(String[] baru : aru) {
			  String uid = baru[0];
			  String productType = baru[1];
			  if(appliance.uid.equals(uid) && appliance.productType.equals(productType)) {
				  return true;
			  }
		  }
		  return false;
	  }

	  /**
	   * The whole names string is passed as the single argument of the new-programs message, and
	   * the popup is shown on the UI thread.
	   */
	  @Override
	  public void onFoundNewPrograms(final String names) 
	  {
		  runOnUiThread(new Runnable(){
			@Override
			public void run() 
			{
				CandyUIUtility.showNaivePopup(APP_01_HomeActivity.this.getString(R.string.app_name), 
						CandyStringUtility.internationalize(APP_01_HomeActivity.this, R.string.NEW_PROGRAMS_MESSAGE, new String[]{names}), 
						APP_01_HomeActivity.this.getString(R.string.GEN_OK), 
						APP_01_HomeActivity.this);
			}
		  });		
	  }

	  @Override
	  public void onConnectionStatusChangedTo(boolean status) {
	  }

	  @Override
	  public void onConnectionTypeChangedTo(String type) {
	  }

	  /**
	   * Registers long-press handling on the background, the energy button and the logo, which
	   * onLongClick tells apart by view identity.
	   */
	  private void initKioskButtons() {
		  imagebuttonCandy.setOnLongClickListener(this);
		  energyButton = (Button) findViewById(R.id.common_energy_button_selected);
		  energyButton.setOnLongClickListener(this);
		  
		  logosi = (ImageButton) findViewById(R.id.activity_hme_home_simplify_container);
		  logosi.setOnLongClickListener(this);
	}

	  /**
	   * Long-press sequence state, changed by onLongClick and reset by onClick and
	   * onClickedAppliance.
	   */
	  int quittingStep = KIOSK_QUIT_STEP_0;
	  /**
	   * A background long-press moves quittingStep from KIOSK_QUIT_STEP_0 to KIOSK_QUIT_STEP_1,
	   * and otherwise back to STEP_0. An energy long-press steps it on from STEP_1 or STEP_2. A
	   * logo long-press shows the quit dialog when quittingStep equals KIOSK_QUIT_STEP_2, and
	   * otherwise resets it. Returning true consumes the long press, so no click follows.
	   */
	  @Override
	  public boolean onLongClick(View arg0) {
		  
		if(arg0==imagebuttonCandy) {
			  if(quittingStep==KIOSK_QUIT_STEP_0)
				  quittingStep = KIOSK_QUIT_STEP_1;
			  else
				  quittingStep = KIOSK_QUIT_STEP_0;
			  return true;
		} else if(arg0==energyButton) {
			if(quittingStep==KIOSK_QUIT_STEP_1)
				quittingStep = KIOSK_QUIT_STEP_2;
			else if(quittingStep==KIOSK_QUIT_STEP_2)
				quittingStep = KIOSK_QUIT_STEP_0;
			else
				quittingStep = KIOSK_QUIT_STEP_1;
		    return true;    
		} else if(arg0==logosi) {
			if((quittingStep==KIOSK_QUIT_STEP_2))
				showQuitAction();
			else
				quittingStep = KIOSK_QUIT_STEP_0;
			return true;
		}
		return false;
	}
	  private Button energyButton;
	  private ImageButton logosi;
	 
	/**
	 * Every click first resets quittingStep, then the clicked view is matched by identity against
	 * the home buttons.
	 */
	@Override
	public void onClick(View view) 
	{
		quittingStep = KIOSK_QUIT_STEP_0;
		
		if(view==imageLocation)
		{
			boolean isEarth = CandyNetworkUtility.isLocalNetwork(APP_01_HomeActivity.this);
			if (isEarth)
			{
				imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.athome)); //earth
			}
			else
			{
				imageLocation.setImageDrawable(getResources().getDrawable(R.drawable.outside)); //out
			}
		} else if (view==imageButtonProfile) {
			startActivity(new Intent(getApplicationContext(), Utility.detectPhone(APP_06_EditProfileActivity.class, APP_06_EditProfileActivityPhone.class, this)));
			overridePendingTransition(0,0);
		} else if (view==imagebuttonLogging) {
			showLogFragment();
		} else if (view==imagebuttonEnc) {
			
			// This flips a static flag that every reader of CandyApplication.USE_ENCRYPTION in the
			// process sees, not just this screen.
			CandyApplication.USE_ENCRYPTION = !CandyApplication.USE_ENCRYPTION;
			if (CandyApplication.USE_ENCRYPTION)
			{
				imagebuttonEnc.setImageDrawable(getResources().getDrawable(R.drawable.locon));
			}
			else
			{
				imagebuttonEnc.setImageDrawable(getResources().getDrawable(R.drawable.locoff));
			}
		}
		else if (view==imageButtonSettings)
		{
			Intent i = new Intent(getApplicationContext(), Utility.detectPhone(APP_08_GeneralSettings.class, APP_08_GeneralSettingsPhone.class, this));
			startActivity(i);
			overridePendingTransition(0, 0);
		} else if (view == labelDemoContainer) {
			askOutOfDemo();
		} else if (view == buttonAddAppliance) {
			askEnrollAppliance();
		}
	}

	/**
	 * On "Yes" it starts a home-screen launcher and then kills the process; "No" just closes the
	 * dialog.
	 */
	private void showQuitAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Candy simply-Fi");
		builder.setMessage("Do you want to quit "+getString(R.string.app_name));
		builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    PackageManager pm = getPackageManager();
			    Intent intent = new Intent(Intent.ACTION_MAIN);
			    intent.addCategory(Intent.CATEGORY_HOME);
			    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
			    if (resolveInfos != null){
			        // Tries each resolved home activity in turn. The first one that starts without
			        // throwing ends the loop, and failures are printed before the next one is
			        // tried.
			        for (ResolveInfo resInfo : resolveInfos){

			            try {
			                intent = new Intent(Intent.ACTION_MAIN);
			                intent.addCategory(Intent.CATEGORY_HOME);
			                intent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
			                startActivity(intent);
			                break;
			            } catch (Throwable t) {
			                t.printStackTrace();
			            }
			        }
			    }
			    
			    // The process is killed even if no home activity could be started.
			    android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		builder.setNegativeButton("No", null);
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * Refreshes the greeting on the UI thread with the same "User" fallback used in initUI.
	 */
	@Override
	public void onDataChanged() 
	{
		this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
			    CandyUserData ud = CandyDataManager.loadUserData(APP_01_HomeActivity.this);	
				String userName = ud.getFirstName();
				String str = "User";
				if (userName!=null)
					str = CandyStringUtility.firstLetterUppercase(userName.toLowerCase());
				txtWelcomeName.setText(str);
			}});
		
	}

	/**
	 * Opens the privacy screen with a "for.update" extra; its result comes back to
	 * onActivityResult under request code 14.
	 */
	@Override
	public void onPrivacyChanged() 
	{
		Intent i = new Intent(getApplicationContext(), Utility.detectPhone(CandyPrivacyPolicy.class, CandyPrivacyPolicyPhone.class, this));
		i.putExtra("for.update", "for.update");
		APP_01_HomeActivity.this.startActivityForResult(i, 14);
	}
	
	/**
	 * Registers with every configured appliance; onResume calls this and onPause undoes it through
	 * deregisterForEnergyUpdate.
	 */
	private void registerForEnergyUpdate() 
  	{
		final HashMap<String, CandyAppliance> ca = CandyDataManager.configuredAppliances;
		final Iterator<String> iterator = ca.keySet() .iterator();
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			final CandyAppliance appliance = ca.get(key);
			appliance.registerForEnergyUpdate(this);
		}
	}
	private void deregisterForEnergyUpdate() 
  	{
		final HashMap<String, CandyAppliance> ca = CandyDataManager.configuredAppliances;
		final Iterator<String> iterator = ca.keySet() .iterator();
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			final CandyAppliance appliance = ca.get(key);
			appliance.deregisterForEnergyUpdate(this);
		}
	}

	/**
	 * The arguments are ignored: any single change triggers a full recomputation over all
	 * appliances.
	 */
	@Override
	public synchronized void onEnergyLevelChanged(String serialNumber, String code, int energyLevel) 
	{
					
				updateMaxEnergy();
				
	}

	/**
	 * Takes the maximum energy level over all configured appliances, starting from 0. For example,
	 * levels 2, 5 and 3 give 5; with no appliances, or only levels of 0 or below, the thumb gets
	 * 0.
	 */
	private void updateMaxEnergy() 
	{
		int energyLevel = 0;
		final HashMap<String, CandyAppliance> ca = CandyDataManager.configuredAppliances;
		final Iterator<String> iterator = ca.keySet() .iterator();
		while (iterator.hasNext())
		{
			final String key = iterator.next();
			final CandyAppliance appliance = ca.get(key);
		
			final int el = appliance.getEnergyLevel();    
			Utility.logMessage("[energy]" , ">" + appliance.productType + " = " + el, this);
			if (energyLevel < el) energyLevel = el;
		}

		CandyUIUtility.updateEnergyThumb(this, energyLevel);	
	}
	
	/**
	 * Request 14 reads the consent flag (false when absent) and records privacy version "8". It
	 * saves the user data on a Timer thread after 1000 ms, then pushes it to the server on the UI
	 * thread. ADD_APPLIANCE with RESULT_OK and a non-null type runs the same checks and steps as
	 * askForEnrollment, without a confirmation dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 14) 
		{
			boolean accept = data.getBooleanExtra(CandyPrivacyPolicy.FLURRY_KEY, false);
			CandyUserData userData = CandyDataManager.loadUserData(this);
			
			userData.acceptedFlurry = accept;
			userData.acceptedPrivacyVer = "8";
			
			Timer timer = new Timer();
			TimerTask tt = new TimerTask() {
				
				@Override
				public void run() {
					// Cancelling the timer inside its only task ends the Timer's thread after this
					// single run.
					timer.cancel();
					CandyDataManager.saveUserData(userData, APP_01_HomeActivity.this.getApplicationContext()); 
					 
					APP_01_HomeActivity.this.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							ConnectionManager.updateUserData(userData, null, 
									false, APP_01_HomeActivity.this.getApplicationContext(), APP_01_HomeActivity.this);
						}
					});

					
				}
			};
			timer.schedule(tt, 1000);
		} else if (requestCode == ADD_APPLIANCE) {
			if (resultCode == RESULT_OK) {

				String applianceType = data.getStringExtra("selected_appliance");
				
				if(applianceType!=null) {
			    if (!CandyNetworkUtility.isInternetAvailable(this, true)) return;
			    
			    boolean isEarth = CandyNetworkUtility.isLocalNetwork(this);
			    if (!isEarth && !(NFCUIUtility.canEnrollOutdoor(applianceType) || (CandyMicrowaveOven.canEnrollOutdoor(applianceType)))) {
			      CandyUIUtility.showNaivePopup(R.string.GEN_WARNING,
	                      R.string.CANT_ENROLL_OUTDOOR, 
	                      R.string.GEN_OK, this);
			      return;
			    }
			    
			      CandyApplication.updateChecker(getApplicationContext());
			      CandyUpdateManager.stopWatching();
			      CandyDataManager.clearEnrollmentTempData(this);
			      CandyDataManager.setEnrollmentTempType(applianceType, this);
				  CandyDataManager.updateAppStatus("enrolling.appliance", this);
			
				  Intent i = new Intent(APP_01_HomeActivity.this, Utility.detectPhone(NRLM_NFC_06_EnterPurchaseDateActivity.class, NRLM_NFC_06_EnterPurchaseDatePhoneActivity.class, this));
				  startActivity(i);
				  overridePendingTransition(0,0);
				  finish();
			}
			}
		}
	}

	/**
	 * Failure and success both resume the user updater, so a failed privacy update does not leave
	 * it halted.
	 */
	@Override
	public void onUserUpdateFail(Throwable error) 
	{
		CandyApplication.userUpdater(getApplicationContext()).resumeAfterPrivacyChange();
	}

	@Override
	public void onUserUpdateSuccess() 
	{
		CandyApplication.userUpdater(getApplicationContext()).resumeAfterPrivacyChange();
	}
	
	/**
	 * Back finishes this activity directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The statistics job is only started outside demo mode.
	 */
	@Override

	protected void onStart() {

		super.onStart();
		if(!CandyApplication.isDemo(this)) {
			StatisticJobsManager.spawnJob(getApplicationContext());
		}
    }

	  /**
	   * The layout must be set before initUI looks up views, and the demo presenter is created
	   * before any shelf tap can reach onClickedAppliance.
	   */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_app_01_home);
		CandyDataManager.debugLogExtraEnrollmentInfo(this);
		editPersonal = false;
		if (getIntent() != null && getIntent().hasExtra(EDIT_PERSONAL)) {
			editPersonal = true;
		}
		demoPresenter = new DemoChooserPresenter(this);
	    initUI();
	  }

	  /**
	   * Collects the language preference and supported languages from the result extras of a
	   * speech-recognizer broadcast. getResultExtras(true) creates an empty bundle when there is
	   * none, so the containsKey checks never see null.
	   */
	  private class LanguageDetailsChecker extends BroadcastReceiver {
		private List<String> supportedLanguages;
		private String languagePreference;
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle results = getResultExtras(true);
			if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
				languagePreference =
					results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
	  		}
			if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
				supportedLanguages =
					results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
	  		}
		}

	  }


	  /**
	   * Refreshes the greeting and re-registers for reachability, passing in the current location
	   * right away. It rebuilds the shelf if the application flag asks for it, then makes each
	   * model notify its status listeners. It also restarts update and user-data watching,
	   * recomputes the energy thumb before registering for energy changes, and opens the profile
	   * editor if EDIT_PERSONAL was requested.
	   */
	  @Override
	  protected void onResume() 
	  {
	    super.onResume();
	    CandyUserData ud = CandyDataManager.loadUserData(this);	
		String userName = ud.getFirstName();
		String str = "User";
		if (userName!=null)
			str = CandyStringUtility.firstLetterUppercase(userName.toLowerCase());
		txtWelcomeName.setText(str);
	    
	    CandyNetworkUtility.getCandyReachability(this).registerForNotification(this);
		onLocationChanged(CandyNetworkUtility.getCandyReachability(this).location);

		if(Utility.getApplication(this).homeShouldUpdateShelf)
		{
			// The flag is cleared before rebuilding, so one request causes exactly one rebuild.
			Utility.getApplication(this).homeShouldUpdateShelf = false;
			this.scrollAppliance.removeAllViews();
		   	appliancesView.clear();
		   	appliancesView = null;
			updateShelf();
		}
		
		if(appliancesView != null) {
			for(CandyApplianceView v : appliancesView) {
				if(v.model!=null)
					v.model.notifyStatusListeners();
			}
		}
		
		CandyApplication.updateChecker(getApplicationContext()).registerForNotification(this);
		CandyUpdateManager.startWatching();
		
		CandyApplication.userUpdater(getApplicationContext()).registerForPersonalDataNotification(this);
		CandyUserSynchManager.startWatching();
		
		updateMaxEnergy();
		
		registerForEnergyUpdate();
		
		CandyAnalyticsManager.getInstance().logPage("_home");
		
		if (editPersonal) {
			editPersonal = false;
			imageButtonProfile.callOnClick();
		}
	  }

	  /**
	   * Reverses the registrations made in onResume for the update checker, user updater and
	   * reachability, and terminates the update manager that onResume started.
	   */
	  @Override
	protected void onStop() {
		CandyApplication.updateChecker(getApplicationContext()).deregisterForNotification(this);
		CandyUpdateManager.terminate();
		CandyApplication.userUpdater(getApplicationContext()).deregisterForPersonalDataNotification(this);

		CandyNetworkUtility.getCandyReachability(this).deregisterForNotification(this);
		
		super.onStop();
	}

	@Override
	  protected void onPause() 
	  {
			// Energy listeners are removed on pause, matching registerForEnergyUpdate in onResume.
			deregisterForEnergyUpdate();
	 		super.onPause();
	  }
	
	@Override
	protected void applicationDidEnterForeground() {
		super.applicationDidEnterForeground();
		// Returning to the foreground sets the static flag that asks for a new-program check.
		CandyApplication.checkForNewProgram = true;
	}
	
	/**
	 * NFC connectivity is checked with a null guard and chooses between the NFC, NoNFC-phone and
	 * tablet screens. Non-NFC fridges go to the dual-tech screens when isDual() is true, and to
	 * the plain fridge screens otherwise.
	 */
	private void showFridgeActivity(CandyAppliance appliance, boolean isDemo){
		if ( appliance!=null && (appliance.connectivity != null) && (appliance.connectivity.equalsIgnoreCase("nfc")) ) {
			Intent showSelectedFridgeActivity;
			if (Utility.isPhone(this)){
				if (NFCUtility.isNFCPresent(this) || isDemo){
					showSelectedFridgeActivity = new Intent(getApplicationContext(), FRDG_NFC_00_ShowSelectedFridgePhone.class);
				}else{
					showSelectedFridgeActivity = new Intent(getApplicationContext(), FRDG_NFC_00_ShowSelectedWFridgeNoNFCPhone.class);
				}
			}
			else
				showSelectedFridgeActivity = new Intent(getApplicationContext(), FRDG_NFC_00_ShowSelectedFridge.class);

			startActivity(showSelectedFridgeActivity); 
			overridePendingTransition(0,0);
		} else 
		if( appliance.isDual()) 
		{
			startActivity(new Intent(getApplicationContext(),
			 Utility.detectPhone(FRDG_00_ShowSelectedFridgeDualtech.class, FRDG_00_ShowSelectedFridgeDualtechPhone.class, this)));
			 overridePendingTransition(0,0);
		}
		else 
		{
			startActivity(new Intent(getApplicationContext(), Utility.detectPhone(FRDG_00_ShowSelectedFridge.class, FRDG_00_ShowSelectedFridgePhone.class, this)));
			overridePendingTransition(0,0);
		}
	}

	/**
	 * The user's country defaults to "EN" when unset and is uppercased. In demo mode, null is
	 * passed instead of the serial number and connectivity id. The manager is configured with
	 * delete callbacks and a Brand before the freezer screen is started.
	 */
	private void showChestFreezerActivity(final CandyAppliance appliance, boolean isDemo){
		String countryCode = CandyDataManager.loadUserData(APP_01_HomeActivity.this).getCountry();
		if (countryCode == null){
			countryCode = "EN";
		}
		countryCode = countryCode.toUpperCase();

		String applianceSerialNumber = CandyApplication.isDemo(APP_01_HomeActivity.this) ? null : appliance.serialNumber;
		String applianceConnectivityId = CandyApplication.isDemo(APP_01_HomeActivity.this) ? null : appliance.uid;

		ChestFreezerManager.getInstance().initConfiguration(APP_01_HomeActivity.this, new ChestFreezerManager.ChestFreezerManagerCallback() {
			@Override
			public void onDeleteRequested(final String applianceId, final ChestFreezerManager.ApplianceRemoveCallback applianceRemoveCallback) {
				removeChestFreezer(appliance, applianceRemoveCallback);
			}

			@Override
			public void onDelete(String applianceId){
				CandyApplianceRemover.updateDataAndGoHome(APP_01_HomeActivity.this);
			}
		}, CandyApplication.isHoover(APP_01_HomeActivity.this)?Brand.HOOVER:Brand.CANDY, applianceSerialNumber, countryCode, applianceConnectivityId);


		startActivity(new Intent(getApplicationContext(),
				Utility.detectPhone(ChestFreezerActivityTablet.class, ChestFreezerActivity.class, APP_01_HomeActivity.this)));
		overridePendingTransition(0,0);

	}


	/**
	 * The wait dialog is shown only when the remover reports onRemoveStarted. Every outcome
	 * dismisses it on the UI thread and reports success or failure, with a message, through
	 * applianceRemoveCallback.
	 */
	private void removeChestFreezer(CandyAppliance appliance, final ChestFreezerManager.ApplianceRemoveCallback applianceRemoveCallback){
		final ProgressDialog mRemovingProgressDialog = CandyUIUtility.showWaitProgress(APP_01_HomeActivity.this, getString(R.string.GEN_WAIT));
		CandyApplianceRemover remover = new CandyApplianceRemover() {
			@Override
			public void removeLocal(final String applianceId) {
				// When called on the main thread, it re-runs itself 100 ms later on a Timer
				// thread, so the persistence deletions below never run on the main thread.
				if (Utility.isMainThread()) {
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							removeLocal(applianceId);
						}
					}, 100);
					return;
				}
				Persistence.removeAppliancesWithID(applianceId, ctx);
				Persistence.removeProgramsForAppliance(applianceId, ctx);
				CandyDataManager.getInstance(ctx).removeConfiguredAppliance(applianceId);
				// When the last appliance has been removed, the default cached info is recreated.
				if (CandyDataManager.getInstance(ctx).howMuchAppliances() == 0) {
					CandyCacheDataManager.getInstance(ctx).initDefaultInfo();  //re add defaults
				}
				Persistence.removeCustomProgramExtended(applianceId, ctx);
				Persistence.removeDownloadPrograms(applianceId, ctx);
				// Tells the base remover that local cleanup is done.
				nofityLocalRemovalCompleted();
			}
		};
		remover.init(APP_01_HomeActivity.this, new CandyApplianceRemover.CandyApplianceRemoverInterface() {

			@Override
			public void onIsDemo() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRemovingProgressDialog.dismiss();
						applianceRemoveCallback.onApplianceRemoved(false, getString(R.string.NOT_REMOVABLE_APPLIANCES_DEMO));
					}
				});

			}

			@Override
			public void onNoInternet() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRemovingProgressDialog.dismiss();
						applianceRemoveCallback.onApplianceRemoved(false, getString(R.string.SERVER_NOT_REACHABLE_TITLE));
					}
				});
			}

			@Override
			public void onRemoveStarted() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRemovingProgressDialog.show();
					}
				});

			}

			@Override
			public void onCantRemoveFromServer() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRemovingProgressDialog.dismiss();
						applianceRemoveCallback.onApplianceRemoved(false, getString(R.string.bianca_impossible_remove_from_server));
					}
				});

			}

			@Override
			public void onRemoveCompleted() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRemovingProgressDialog.dismiss();
						applianceRemoveCallback.onApplianceRemoved(true, "");
					}
				});
			}
		});
		remover.startRemove(appliance.uid);
	}


	  /**
	   * The chosen appliance type comes back through onActivityResult under ADD_APPLIANCE.
	   */
	  private void askEnrollAppliance() {
			startActivityForResult(new Intent(getApplicationContext(), Utility.detectPhone(AddApplianceActivity.class, AddApplianceActivityPhone.class, this)), ADD_APPLIANCE);
			overridePendingTransition(0,0);
	   }
}
