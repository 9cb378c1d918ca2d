/*
 * Shows the enrollment screen that asks the user to switch the device's Wi-Fi to the appliance's
 * network, and moves on once that network is joined. From the second onResume on, isRightNetwork
 * compares the current SSID with the root network names for the stored appliance type. On a match
 * it opens the network-check screen and finishes. Every resume also restarts the help carousel and
 * the enrollment countdown, whose expiry arrives through onTimerExpired. On tablets a
 * java.util.Timer cycles three instruction panels every five seconds through the shared step
 * field, which the skip button also advances; on phones the panels are paged by hand through
 * phoneStep and a three-page pager.
 */
package it.pelralix.core.activities.enrollment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CandyPagerView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyEnrollmentInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for each of its buttons, and as the CandyEnrollmentInterface callback
 * for the countdown started in onResume.
 */
public class NRLM_02_02_WillSwitchWifiActivity extends CandyActivity 
								      implements View.OnClickListener, CandyEnrollmentInterface
{
	
	private ImageButton imageButtonBack;
	private ImageButton buttonMoreInfo;
	private Button buttonNextTile;
	private Button buttonCloseTiles;
	private TextView txtMoreInfo;
	private TextView txtBack;
	private Button buttonSkipStep;
	private AlertDialog wrongNetworkDialog;
	/**
	 * Countdown created in each onResume and stopped in onStop. Any earlier instance is stopped
	 * before a new one starts, so only one drives txtTimer.
	 */
	private Timer enrollmentTimer;
	/**
	 * Tablet-only carousel timer, null whenever stopped. A cancelled java.util.Timer cannot take
	 * new tasks, so startHelpTimer must build a fresh one after each stop.
	 */
	private Timer helpTimer;
        
	boolean pressedBack = false;
	/**
	 * Fixed labels for the first and third rows of each sample network list. The appliance's own
	 * network name goes in the middle row.
	 */
	String someNetwork1 = "SOME_NETWORK";
	String someNetwork2 = "SOME_OTHER_NETWORK";
	
	/**
	 * Typed as View because the phone layout holds an ImageButton here and the tablet layout a
	 * Button; initUI casts to whichever applies.
	 */
	private View buttonNeedhelp;

	private Button buttonSupport;
	

	private View helpContainer;
	private TextView lblConnection;

	private Button buttonClose;

	private TextView lblClose;

	/**
	 * Tablet panel index, 1 to 3, shared by the skip button and the help timer task. Both change
	 * it only on the UI thread and wrap 3 back to 1.
	 */
	int step=1;

	private TextView textClose;

	private TextView textHotwto0;

	private TextView txtTimer;

	private View step1;
	private View step2;
	private View step3;
	
	private View tilesContainer;
	private FrameLayout tilesInsertPoint;
	private CandyPagerView pager;
		
	/**
	 * Phone panel index, 0 to 2, starting at 0. showPhoneCell wraps it and maps it to pager page
	 * phoneStep + 1.
	 */
	private int phoneStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nrlm_02_02_willswitchwifi);

		// initUI must run first because showStep needs the step1 to step3 views it looks up.
		initUI();
                
                // Tablets show panel 1 at once instead of waiting five seconds for the first timer
                // tick; phones keep the visibility the layout declares.
                if(!Utility.isPhone(this)) {
                    showStep(step);
                }
	}
	
	@Override
	protected void onResume() {
		
		boolean isCandy = CandyApplication.isCandy(CandyApplication.getBrand(this));
		
		// The SSID is checked only when the stored status is already wait.for.appliance, which an
		// earlier onResume sets below. The first resume just records that status.
		if(CandyDataManager.checkAppStatus("wait.for.appliance", this))
		{
			if(isRightNetwork(CandyDataManager.getEnrollmentTempType(this)))
			{
				// Utility.detectPhone picks the phone or tablet variant of the network-check
				// screen. Passing zero to overridePendingTransition swaps screens with no
				// animation.
				startActivity(new Intent(getApplicationContext(), Utility.detectPhone(NRLM_03_01_CheckNetwork.class, NRLM_03_01_CheckNetworkPhone.class, this)));
				overridePendingTransition(0, 0);
				finish();
			} else {
				String tmpSSID = CandyNetworkUtility.getSSID(this);
		
				String applianceTempInterface = CandyDataManager.getEnrollmentTempInterface(this);
				String applianceTempConnectionType = CandyDataManager.getEnrollmentTempConnectionType(this);		
				boolean cleanAxiQuotes = (!Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.BIANCA) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_AXI) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_AXI_AD) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_TFT) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_TFT_AD));			
				tmpSSID = CandyStringUtility.cleanSSID(tmpSSID, cleanAxiQuotes);
		
				tmpSSID = CandyNetworkUtility.getRootNetworkName(CandyDataManager.getEnrollmentTempType(this), isCandy);
			}
		}
		
		// Stopping first drops the timer from any earlier resume, so the one startHelpTimer builds
		// is the only one scheduling panel changes.
		stopHelpTimer();
		startHelpTimer();
		
		// Recording this status makes the next onResume run the network check above.
		CandyDataManager.updateAppStatus("wait.for.appliance", this);
		
		// The new countdown reports its expiry through onTimerExpired and writes to txtTimer,
		// which initUI found during onCreate.
		if(this.enrollmentTimer != null)
			Utility.stopEnrollmentTimer(this.enrollmentTimer);
		this.enrollmentTimer = Utility.startEnrollmentTimer(this, this, txtTimer);
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This is logged on each start, including returns to this screen from another app.
		CandyAnalyticsManager.getInstance().logPage("_enrollment_connect_to_appliance_wifi");
	}
	
	@Override
	protected void onStop() {
				
		if(wrongNetworkDialog != null)
			if(wrongNetworkDialog.isShowing())
			{
				wrongNetworkDialog.dismiss();
				wrongNetworkDialog = null;
			}
		
		// This pairs with the restart in onResume, so no task keeps posting panel changes while
		// the screen is hidden.
		stopHelpTimer();
                
                pressedBack = false;
		
		Utility.stopEnrollmentTimer(this.enrollmentTimer);
		
		super.onStop();
	}	
	
	/**
	 * Returns true when the cleaned SSID starts with either root network name for the appliance
	 * type. The two lookups differ only in the brand flag, so a match under either brand passes.
	 * Demo builds pass at once. Example: with root names R1 and R2, the SSID R2-5F0A passes and
	 * OTHER fails.
	 */
	private boolean isRightNetwork(String deviceTempType) {
				
		if(CandyApplication.isDemo(this))
			return true;
		
		String applianceTempInterface = CandyDataManager.getEnrollmentTempInterface(this);
		String applianceTempConnectionType = CandyDataManager.getEnrollmentTempConnectionType(this);
		
		// cleanSSID gets true for every appliance type except the five listed, which get false.
		// getType is called with the same stored interface and connection type each time.
		boolean cleanAxiQuotes = (!Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.BIANCA) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_AXI) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_AXI_AD) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_TFT) && !Washer.getType(applianceTempInterface, applianceTempConnectionType).equals(Washer.WasherType.RED_DEVIL_TFT_AD));
		String tmpSSID = CandyStringUtility.cleanSSID(CandyNetworkUtility.getSSID(this), cleanAxiQuotes);
		
		String rootSSID = CandyNetworkUtility.getRootNetworkName(deviceTempType, true);
		String rootSSID2 = CandyNetworkUtility.getRootNetworkName(deviceTempType, false);
			
		// startsWith is used instead of equals, so any suffix the appliance appends after the root
		// name still matches.
		return (tmpSSID.startsWith(rootSSID2) ||
		 	   tmpSSID.startsWith(rootSSID));
	}

	private void initUI()
	{
            
            // Both layouts use the same view id for the appliance shelf but as different
            // containers. Phones pass the RelativeLayout itself; tablets bring it to the front and
            // fill the inner LinearLayout.
            if(Utility.isPhone(this)) {
                RelativeLayout whiteBG = (RelativeLayout) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_scroll_appliances);
                CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), whiteBG);
            }
            else {
                findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_scroll_appliances).bringToFront();
		LinearLayout placeHolder = (LinearLayout) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_scroll_appliances_insertpoint);
		CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), placeHolder);
            }
		
                // The appliance type with its first letter capitalized is inserted into the
                // connection title.
                String applianceType = CandyStringUtility.firstLetterUppercase(CandyDataManager.getEnrollmentTempType(this));
                
		this.lblConnection = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_connection);
		CandyUIUtility.setFontCandaraBold(this.lblConnection, this);
		this.lblConnection.setText(CandyStringUtility.internationalize(this,
						   R.string.ENR_WIFI_ACTIVATION,
						   new String[] { applianceType }));
		
		this.imageButtonBack = (ImageButton) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_imagebutton_back);
		this.imageButtonBack.setOnClickListener(this);
		this.txtBack = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_back);
		CandyUIUtility.setFontBackButton(this.txtBack, this);
		
                // Views looked up only in this branch belong to the phone layout, and their fields
                // stay null on tablets. onClick only compares them by identity, so the nulls never
                // cause a failure.
                if(Utility.isPhone(this))
                {
                    this.buttonNeedhelp = (ImageButton) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_button_needhelp);
                    this.buttonNeedhelp.setOnClickListener(this);
                    
                    this.buttonMoreInfo = (ImageButton) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_imagebutton_moreinfo);
                    this.buttonMoreInfo.setOnClickListener(this);
                    this.txtMoreInfo = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_txt_moreinfo);
                    CandyUIUtility.setFontCrosbell(this.txtMoreInfo, this);
                    
                    TextView textHelp1 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_help_1);
                    CandyUIUtility.setFontCrosbell(textHelp1, this);

                    TextView textHelp2 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_help_2);
                    CandyUIUtility.setFontCrosbell(textHelp2, this);
                    boolean candyBrand = CandyApplication.isCandy(CandyApplication.getBrand(this));
                    String networkName = CandyNetworkUtility.getPseudoNetworkName(CandyDataManager.getEnrollmentTempType(this), candyBrand);
                    textHelp2.setText(CandyStringUtility.internationalize(this,R.string.ENR_2_02_SWITCH_HELP_2, new String[] { networkName }));
                    
                    TextView textHelp3 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_help_3);
                    CandyUIUtility.setFontCrosbell(textHelp3, this);
                    
                    tilesContainer = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tiles_container);
                    tilesInsertPoint = (FrameLayout) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tiles_insertpoint);
                    pager = (CandyPagerView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_pager);
                    // There are three pages, one per instruction panel, matching the 0 to 2 range
                    // of phoneStep.
                    pager.setup(3);
                    
                    this.buttonNextTile = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tiles_nextstep);
                    this.buttonNextTile.setOnClickListener(this);
                    
                    this.buttonCloseTiles = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tilescontainer_closebutton);
                    this.buttonCloseTiles.setOnClickListener(this);
                    
                    this.textClose = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_tilescontainer_closetext);

                    CandyUIUtility.setFontCrosbell(this.textClose, this);
                }
                else
                {
                    this.buttonNeedhelp = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_button_needhelp);
                    this.buttonNeedhelp.setOnClickListener(this);
                    CandyUIUtility.setFontCrosbell((Button) this.buttonNeedhelp, this);
                }
                
                // step1 to step3 exist in both layouts. showStep drives them on tablets and
                // showPhoneCell on phones.
                this.step1 = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_step1);
                this.step2 = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_step2);
                this.step3 = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_step3);
		
		this.helpContainer = findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_help_container);
		
		this.lblClose = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_lbl_helpclose);
		CandyUIUtility.setFontCrosbell(this.lblClose, this);
		
		this.buttonClose = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_button_helpclose);
		this.buttonClose.setOnClickListener(this);
                
                this.buttonSupport = (Button) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_button_support);
                this.buttonSupport.setOnClickListener(this);
                CandyUIUtility.setFontCrosbell(this.buttonSupport, this);
                
                // The pseudo network name for this appliance type and brand feeds every
                // instruction and sample list below.
                boolean candyBrand = CandyApplication.isCandy(CandyApplication.getBrand(this));
                String networkName = CandyNetworkUtility.getPseudoNetworkName(CandyDataManager.getEnrollmentTempType(this), candyBrand);
		
		// initNetworkNames and initBoxesFonts return at once on phones, so each layout fills only
		// its own panel texts.
		initNetworkNames(networkName);
		
                if(Utility.isPhone(this)) {
                    initBoxesPhone(networkName);
                } else {
                    initBoxesFonts(networkName);
                }
                
		this.textHotwto0 = (TextView) findViewById(R.id.activity_nrlm_02_02_willswitch_wifi_lbl_appliance_connection_istru);
		CandyUIUtility.setFontCrosbell(this.textHotwto0, this);
		this.textHotwto0.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_NET_SUMMARY, new String[] { networkName }));

		CandyUIUtility.initNavigation(1, this);

		// This must be found here, during onCreate, because onResume hands it to the enrollment
		// timer.
		this.txtTimer = (TextView) findViewById(R.id.enrollment_timer);

		CandyUIUtility.initQuitButton(this);
	}
	
    /**
     * Tablet version: each of the three panels carries the same pair of instructions. The second
     * line of each panel names the pseudo network, and the third takes no arguments.
     */
    private void initBoxesFonts(String networkName) {
        if(Utility.isPhone(this)) {
            return;
        }
        
        TextView textBox1_1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_1);
        CandyUIUtility.setFontCrosbell(textBox1_1, this);
        
        TextView textBox1_2 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_2);
        CandyUIUtility.setFontCrosbell(textBox1_2, this);

        textBox1_2.setText(
                    CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[] { networkName }));

        TextView textBox1_3 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_3);
        CandyUIUtility.setFontCrosbell(textBox1_3, this);

        textBox1_3.setText(
                    CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[] {  }));
        
        // 2-1
        
        TextView textBox2_2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_istru_2);
        CandyUIUtility.setFontCrosbell(textBox2_2, this);

        textBox2_2.setText(
                    CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[] { networkName }));

        TextView textBox2_1 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_istru_1);
        CandyUIUtility.setFontCrosbell(textBox2_1, this);
        
        TextView textBox2_3 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_istru_3);
        CandyUIUtility.setFontCrosbell(textBox2_3, this);

        textBox2_3.setText(
                    CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[] {  }));
        
        // 3-1

        TextView textBox3_1 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_1);
        CandyUIUtility.setFontCrosbell(textBox3_1, this);
        
        TextView textBox3_2 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_2);
        CandyUIUtility.setFontCrosbell(textBox3_2, this);
        
        textBox3_2.setText(
                    CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[] { networkName }));
        
        TextView textBox3_3 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_3);
        CandyUIUtility.setFontCrosbell(textBox3_3, this);
        
        textBox3_3.setText(
                    CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[] {  }));
    }
    
    /**
     * The phone layout spreads one instruction set across the three panels. Panel 1 gets the first
     * line, panel 2 the network hint and a three-row sample list, and panel 3 the final
     * instruction.
     */
    private void initBoxesPhone(String networkName) {
        TextView textBox1_1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_istru_1);
        CandyUIUtility.setFontCrosbell(textBox1_1, this);
        
        TextView textBox1_2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_istru_2);
        CandyUIUtility.setFontCrosbell(textBox1_2, this);
        textBox1_2.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_2, new String[] { networkName }));
        
        // The sample list places the appliance's network between the two fixed names.
        TextView textBox1_3_net1 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_net1_t);
        textBox1_3_net1.setText(this.someNetwork1);
        CandyUIUtility.setFontCrosbell(textBox1_3_net1, this);
        TextView textBox1_3_net2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_net2_t);
        textBox1_3_net2.setText(networkName);
        CandyUIUtility.setFontCrosbell(textBox1_3_net2, this);
        TextView textBox1_3_net3 = (TextView) findViewById(R.id.willswitch_wifi_step2_box2_net3_t);
        textBox1_3_net3.setText(this.someNetwork2);
        CandyUIUtility.setFontCrosbell(textBox1_3_net3, this);
        
        TextView textBox1_4 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_istru_3);
        CandyUIUtility.setFontCrosbell(textBox1_4, this);
        textBox1_4.setText(CandyStringUtility.internationalize(this, R.string.ENR_2_02_SWITCH_HOWTO_3, new String[] {  }));
        
    }

    /**
     * Fills the sample network list in each tablet panel and wires the skip button, which is
     * looked up only in the tablet layout.
     */
    private void initNetworkNames(String networkName) {
		
		if(Utility.isPhone(this))
			return;
		
		TextView textStep1_net1 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_net1);
		textStep1_net1.setText(this.someNetwork1);
		CandyUIUtility.setFontCrosbell(textStep1_net1, this);
		TextView textStep1_net2 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_net2);
		textStep1_net2.setText(networkName);
		CandyUIUtility.setFontCrosbell(textStep1_net2, this);
		TextView textStep1_net3 = (TextView) findViewById(R.id.willswitch_wifi_step1_box1_net3);
		textStep1_net3.setText(this.someNetwork2);
		CandyUIUtility.setFontCrosbell(textStep1_net3, this);
		

		TextView textStep2_net1 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_net1);
		textStep2_net1.setText(this.someNetwork1);
		CandyUIUtility.setFontCrosbell(textStep2_net1, this);
		TextView textStep2_net2 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_net2);
		textStep2_net2.setText(networkName);
		CandyUIUtility.setFontCrosbell(textStep2_net2, this);
		TextView textStep2_net3 = (TextView) findViewById(R.id.willswitch_wifi_step2_box1_net3);
		textStep2_net3.setText(this.someNetwork2);
		CandyUIUtility.setFontCrosbell(textStep2_net3, this);
		

		TextView textStep3_net1 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_net1);
		textStep3_net1.setText(this.someNetwork1);
		CandyUIUtility.setFontCrosbell(textStep3_net1, this);
		TextView textStep3_net2 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_net2);
		textStep3_net2.setText(networkName);
		CandyUIUtility.setFontCrosbell(textStep3_net2, this);
		TextView textStep3_net3 = (TextView) findViewById(R.id.willswitch_wifi_step3_box1_net3);
		textStep3_net3.setText(this.someNetwork2);
		CandyUIUtility.setFontCrosbell(textStep3_net3, this);
				
		this.buttonSkipStep = (Button) findViewById(R.id.switch_wifi_appliance_step_skipper_button);
		this.buttonSkipStep.setOnClickListener(this);
	}

	/**
	 * Views are matched by identity against the fields set in initUI. Fields not set for the
	 * current form factor are null and never equal a real view.
	 */
	@Override
	public void onClick(View view) 
	{
		if(view == this.imageButtonBack)
		{
			pressedBack = true;
			
                        finish();
			overridePendingTransition(0, 0);
		}
		else if(view == this.buttonNeedhelp)
		{
                    showHelp(true);
		}
		else if(view == this.buttonClose)
		{
                    showHelp(false);
		}
		else if(view == this.buttonSupport)
		{
                    showSupport();
		}
		
		else if(view == this.buttonSkipStep)
		{
                    // The timer is stopped and restarted around a manual step, so the next
                    // automatic change comes a full five seconds after the tap. Example: at step 3
                    // the value becomes 4, wraps to 1, and panel 1 is shown.
                    stopHelpTimer();
		
                    step++;
		
                    if(step>3) 
                        step = 1;

                    showStep(step);
		
                    startHelpTimer();
		}
		else if(view == this.buttonMoreInfo)
                {
                    // On phones the tiles container opens on whatever panel phoneStep last
                    // selected.
                    tilesContainer.setVisibility(View.VISIBLE);
                } 
                else if(view == this.buttonNextTile)
                {
                    // phoneStep can reach 3 here; showPhoneCell wraps it back to 0 before using
                    // it.
                    phoneStep++;
                    
                    showPhoneCell();
                }
                else if(view == this.buttonCloseTiles)
                {
                    tilesContainer.setVisibility(View.GONE);
                }
	}

    private void showHelp(boolean b) {
        this.helpContainer.setVisibility((b) ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps each hidden panel's layout space, so switching panels does not
     * shift the surrounding views.
     */
    private void showStep(int stepToShow) {

        this.step1.setVisibility((stepToShow==1) ? View.VISIBLE : View.INVISIBLE);
        this.step2.setVisibility((stepToShow==2) ? View.VISIBLE : View.INVISIBLE);
        this.step3.setVisibility((stepToShow==3) ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Does nothing on phones. The first tick comes after five seconds, then one every five seconds
     * at a fixed rate. Callers run stopHelpTimer first, so only one task is scheduled.
     */
    public void startHelpTimer()
	{
            if(Utility.isPhone(this))
                return;
            
            // The timer runs on a non-daemon thread named help-switcher. Its task posts each
            // change to the UI thread instead of touching views there.
            if(helpTimer == null)
                helpTimer = new Timer("help-switcher", false);
            
		this.helpTimer.scheduleAtFixedRate(new HelpTaskTimer(), 5000, 5000);
	}
	
	/**
	 * Does nothing on phones. cancel discards every scheduled task. Clearing the field lets the
	 * next startHelpTimer create a new Timer.
	 */
	public void stopHelpTimer() 
	{
            if(Utility.isPhone(this))
                return;
            
            if(this.helpTimer != null)
	    {
                this.helpTimer.cancel();
                this.helpTimer = null;
	    }
	}

	@Override
	public void onTimerExpired() {
		
		// The expiry screen is posted with runOnUiThread, because views may only be changed on the
		// UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utility.showExpiredEnrollment(NRLM_02_02_WillSwitchWifiActivity.this);
			}
		});
	}

    /**
     * Wraps phoneStep past 2 back to 0, then shows the matching panel and marks pager page
     * phoneStep + 1. Example: on panel 3 (phoneStep 2), a tap makes it 3, which wraps to 0, so
     * page 1 and step1 show.
     */
    private void showPhoneCell() {
        if(phoneStep > 2) {
            phoneStep = 0;
        }
        
        this.pager.setCurrentPage(phoneStep + 1);
        
        this.step1.setVisibility((phoneStep==0) ? View.VISIBLE : View.INVISIBLE);
        this.step2.setVisibility((phoneStep==1) ? View.VISIBLE : View.INVISIBLE);
        this.step3.setVisibility((phoneStep==2) ? View.VISIBLE : View.INVISIBLE);
    }	
    
    // Cycles through the three help steps on the UI thread
    private class HelpTaskTimer extends TimerTask
	{
		@Override
		public void run()
		{		
			// Advanced on the UI thread, the same thread the skip button uses.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					step++;
					
					if(step>3) 
						step = 1;
					
					// showStep hides the other two panels, so exactly one is visible after each
					// tick.
					showStep(step);
				}
			});
		}
	}

    private void showSupport() {
    }
}
