/*
 * Status screen for a dual-tech washer. onCreate sets the layout from getLayout, builds the
 * presenter from getPresenter and then wires the views in initUI; subclasses override these hooks.
 * The presenter drives the screen through callbacks: onOffline, onSearching, onWasherActive and
 * onWasherNotActive each set the visibility of every state container, and the background-operation
 * callbacks show and hide a wait dialog. onResume registers for notifications and asks for a
 * status update, and onStop deregisters. Clicks either open program screens or call presenter
 * commands. A read-only popup, a two-step checkup confirmation and a dry-sync hand-off that
 * finishes in onActivityResult complete the flow.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.activities.appliances.SynchDryActivity;
import it.pelralix.core.activities.appliances.SynchDryActivityPhone;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ShowWasherDTPresenter;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWasherDualTech;

/**
 * 
 *  this activity is the main page for the detected Washer Dual Tech. It shows its status (on or off) and
 *  leads the user to wash a new cycle or show its decription in a detailed view
 *
 */
public class WSHR_00_ShowSelectedWasherDualTech extends CandyApplianceStatusFragmentActivity implements View.OnClickListener, ShowWasherDTPresenter.ShowWasherDTPresenterInterface, UICommonControls.popupReadonlyInterface {

	/**
	 * Created in onCreate before initUI. Every callback and click handler assumes it is set.
	 */
	protected ShowWasherDTPresenter presenter;

	private View offlineContainer;
	private View searchContainer;
	/**
	 * The stop-button wrapper is shown only while a program runs and the washer is not read-only.
	 */
	protected View buttonStopContainer;
	private View activeContainer;
	private View inactiveContainer;
	private View readOnlyContainer;
	private View popupReadonlyContainer;
	/**
	 * The checkup wrapper is hidden with INVISIBLE rather than GONE, so it keeps its place in the
	 * layout.
	 */
	private View buttonCheckContainer;
	protected TextView textProgramName;
	protected TextView textProgramEta;
	protected TextView textProgramPhase;
	protected ImageButton buttonStop;
	protected ImageButton buttonAlacarte;
	protected ImageButton buttonQuickstart;
	protected ImageButton buttonFavs;
	protected ImageButton buttonSettings;
	private ImageButton backButton;
	private ImageButton offlineButton;
	protected ImageButton buttonCheckup;
	
	/**
	 * Holds the dialog from the latest onBGOperationStarted so that onBGOperationCompleted can
	 * hide it.
	 */
	private ProgressDialog pd;
	/**
	 * Set once the read-only popup has been shown, so later onResume calls don't reopen it. This
	 * class never resets it.
	 */
	protected boolean readonlyAlreadyShown;
	/**
	 * Request code for the dry-sync screen, checked in onActivityResult.
	 */
	private static final int SYNCH_ACTIVITY = 12;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be in place before initUI, because initUI finds every view by id.
		setContentView(getLayout());

		// Built before initUI, because initUI reads the washer's product type, interface type and
		// connectivity from the presenter.
		presenter = getPresenter();

		initUI();

	}

	protected int getLayout() {
		return R.layout.activity_washer_dt_00_status;
	}

	protected ShowWasherDTPresenter getPresenter() {
		return ShowWasherDTPresenter.with(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		CandyAnalyticsManager.getInstance().logPage("_washer_dualtech_home");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the presenter when the screen is destroyed. The null check skips the call if
		// the presenter was never assigned.
		if(presenter!=null)
			presenter.destroy();
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with deregisterForNotifications in onStop.
		presenter.registerForNotifications();
		presenter.updateStatus();

		// Runs on every resume, but readonlyAlreadyShown limits the automatic popup to once per
		// screen instance.
		shouldShowReadOnlyPopup();

	}


	/**
	 * Shows the popup without force, so a stored "don't show again" choice still suppresses it.
	 */
	protected void shouldShowReadOnlyPopup() {
		if( presenter.getWasher().readonly && !readonlyAlreadyShown )
			showReadonlyPopup(false);
	}


	@Override
	protected void onStop() {
		super.onStop();

		presenter.deregisterForNotifications();
	}
	

	
	@Override
	public CandyAppliance getApplianceModel(){
		return presenter.getWasher();
	}





	@Override
	public void initUI() {
		super.initUI();

		final int bgResID = R.id.activity_show_washer_status_bg;
		final int headerID = R.id.washer_dt_phone_header;
		final int iconID = R.drawable.icon_washer_phone;

		// Only phone layouts get the top status header with background, header and washer icon.
		if(Utility.isPhone(this))
			UICommonControls.initTopAppliancePhoneStatus(bgResID, headerID, iconID, this);

		activeContainer = findViewById(R.id.include_active_container);
		textProgramName = (TextView) findViewById(R.id.activity_washerdt_program_name);
		CandyUIUtility.setFontCrosbell(textProgramName, this);
		textProgramEta = (TextView) findViewById(R.id.activity_washerdt_program_eta);
		CandyUIUtility.setFontCrosbell(textProgramEta, this);

		textProgramPhase = (TextView) findViewById(R.id.activity_washerdt_program_phase);
		CandyUIUtility.setFontCrosbell(textProgramPhase, this);


		inactiveContainer = findViewById(R.id.activity_appliancestatus_inactivecontainer);

		searchContainer = findViewById(R.id.include_search_container);
		
		// Phone and tablet layouts use different view ids and helpers. Phones use the shared
		// composite buttons; tablets use the inactive-state menu buttons through
		// initInactiveStateButton.
		if(Utility.isPhone(this)){
			buttonAlacarte = UICommonControls.initCommonButton(findViewById(R.id.alacarte_button), R.id.imagebutton, R.id.button_text, R.string.GEN_A_LA_CARTE, this, this);
			buttonQuickstart = UICommonControls.initCommonButton(findViewById(R.id.quickstart_button), R.id.imagebutton, R.id.button_text, R.string.GEN_QUICKSTART, this, this);
			buttonFavs = UICommonControls.initCommonButton(findViewById(R.id.fav_button), R.id.imagebutton, R.id.button_text, R.string.GEN_MY_FAVORITE, this, this);
			backButton = UICommonControls.initBackButtonPhone(R.id.activity_show_selected_washer_imagebutton_back, this, this);
		}else{
			buttonAlacarte = initInactiveStateButton(R.id.appliance_menu_left_button, R.id.appliance_menu_left_button_text, R.string.GEN_A_LA_CARTE, this);
			buttonQuickstart = initInactiveStateButton(R.id.appliance_menu_center_button, R.id.appliance_menu_center_button_text, R.string.GEN_QUICKSTART, this);
			buttonFavs = initInactiveStateButton(R.id.appliance_menu_right_button, R.id.appliance_menu_right_button_text, R.string.GEN_MY_FAVORITE, this);
			backButton = UICommonControls.initBackButton(findViewById(R.id.back_button), this, this);
		}

		offlineContainer = findViewById(R.id.offline_container);
		// The offline panel's button later triggers researchAppliance in onClick.
		offlineButton = UICommonControls.initCommonButton(offlineContainer, R.id.imagebutton, R.id.text, this, this);
		
		
		readOnlyContainer = findViewById(R.id.readonly_container);
		// Registers the read-only container itself as a click target, which onClick answers with a
		// forced popup.
		UICommonControls.initReadonlyButton(readOnlyContainer, this, this);
		
		popupReadonlyContainer = findViewById(R.id.readony_popup_container);
		// The popup text is chosen later in showReadonlyPopup from the product type.
		UICommonControls.initReadonlyPopup(popupReadonlyContainer, presenter.getWasher().productType, presenter.getWasher().interfaceType, presenter.getWasher().connectivity, this, this);


		buttonStopContainer = findViewById(R.id.include_stop_button);
		buttonStop = UICommonControls.initCommonButton(buttonStopContainer, R.id.stop_imagebutton, R.id.stop_label, this, this);

		TextView label = (TextView) findViewById(R.id.washer_label);
		// getApplianceType returns a string resource id; the washer-dryer subclass swaps in its
		// own.
		label.setText(getApplianceType());
		CandyUIUtility.setFontCrosbell(label, this);

		// A separate hook, so subclasses can change how the settings button is built.
		initSettings();
		
		buttonCheckContainer = findViewById(R.id.check_button);
		buttonCheckup = UICommonControls.initCommonButton(buttonCheckContainer, R.id.button_imagebutton, R.id.button_label, R.string.NFC_CARE_CHECK_UP, this, this);


	}
	

	protected void initSettings() {
		buttonSettings = UICommonControls.initCommonButton(findViewById(R.id.setting_button), R.id.button_imagebutton, R.id.button_label, R.string.GEN_SETTINGS, this, this);
	}

	protected int getApplianceType() {
		return R.string.GEN_WASHER;
	}


	@Override
	public void onClick(View v) {
		// Views are matched by identity. Anything unmatched goes to the base activity's handler.
		if(v == buttonAlacarte){
			startWasherIntent(WSHR_01_ALaCarteWasherDualTech.class, WSHR_01_ALaCarteWasherDualTechPhone.class);
		}else if(v == buttonQuickstart){
			startWasherIntent(WSHR_02_QuickStartWasherDualTech.class, WSHR_02_QuickStartWasherDualTechPhone.class);
		}else if(v == buttonFavs){
			startWasherIntent(WSHR_03_FavouritesWasherDualTech.class, WSHR_03_FavouritesWasherDualTechPhone.class);
		}else if(v == buttonStop){
			presenter.sendStop();
		}else if(v == buttonCheckup){
			// The checkup starts only after two confirmations: askForStart_1 and then
			// askForStart_2.
			askForStart_1();
		}else if ( v == backButton ){
			finish();
			// Passing 0, 0 turns off the closing animation; the other screen changes here do the
			// same.
			overridePendingTransition(0, 0);
		}else if ( v == buttonSettings ){
			presenter.showSettings();
		}else if ( v == offlineButton ){
			presenter.researchAppliance();
		}else if ( v == readOnlyContainer ){
			// The user tapped the read-only badge, so the popup opens even if "don't show again"
			// was chosen.
			showReadonlyPopup(true);
		}else
			super.onClick(v);
		
	}

	/** Check Up callbacks **/

	protected void askForStart_1() {
		
		final String title = getString(R.string.NFC_CARE_CHECK_UP);
		final String body = CandyStringUtility.internationalize(this, R.string.CHECK_UP_INTRO, "");
		final String yes =  getString(R.string.CHECK_UP_START);
		final String no = getString(R.string.GEN_CANCEL);
		
		// Confirming moves to the empty-drum question. The cancel runnable is empty, so cancelling
		// ends the flow.
		CandyUIUtility.showNaivePopup(title, body, yes, no, this, new Runnable() {
			
			@Override
			public void run() {
				askForStart_2();
				
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}
	
	
	private void askForStart_2() {
		final String title = getString(R.string.NFC_CARE_CHECK_UP);
		final String body = CandyStringUtility.internationalize(this, R.string.NFC_CARE_CHECK_UP_EMPTY_DRUM_CHECK, "");

		final String yes =  getString(R.string.NFC_CARE_CHECK_UP_EMPTY_DRUM_CONFIRMATION);
		final String no = getString(R.string.GEN_CANCEL);
		
		CandyUIUtility.showNaivePopup(title, body, yes, no, this, new Runnable() {
			
			@Override
			public void run() {
				// In demo mode the result is generated on the local model and the messages are
				// refreshed, so no checkup command reaches the presenter.
				if( CandyApplication.isDemo(WSHR_00_ShowSelectedWasherDualTech.this))
					fakeCheckupForDemo();
				else
					presenter.checkup();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
		
	}
	
	private void fakeCheckupForDemo(){
		
		presenter.getWasher().checkupResulForDemo();
		// Re-runs message handling so the fake checkup result is displayed.
		handleMessagePresence();
	}
	
	
	protected void startWasherIntent(Class activityOne, Class activityTwo) {
		// Utility.detectPhone picks one of the two classes; every call in this screen passes the
		// phone class second.
		Intent activityIntent = new Intent(getApplicationContext(), Utility.detectPhone(activityOne, activityTwo, this));
		startActivity(activityIntent);
		overridePendingTransition(0, 0);
	}

	
	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onOffline() {
		offlineContainer.setVisibility(View.VISIBLE);
		searchContainer.setVisibility(View.GONE);
		activeContainer.setVisibility(View.GONE);
		inactiveContainer.setVisibility(View.GONE);
		buttonStopContainer.setVisibility(View.GONE);
		buttonCheckContainer.setVisibility(View.INVISIBLE);
		readOnlyContainer.setVisibility(View.GONE);
	}

	@Override
	public void onSearching() {
		searchContainer.setVisibility(View.VISIBLE);
		activeContainer.setVisibility(View.GONE);
		inactiveContainer.setVisibility(View.GONE);
		buttonStopContainer.setVisibility(View.GONE);
		buttonCheckContainer.setVisibility(View.INVISIBLE);
		offlineContainer.setVisibility(View.GONE);
		readOnlyContainer.setVisibility(View.GONE);
	}

	@Override
	public void onWasherNotActive(boolean readonly) {
		// A read-only washer shows the read-only badge and hides both the program menu and the
		// checkup button.
		readOnlyContainer.setVisibility(readonly ? View.VISIBLE: View.GONE);
		if( readonly ){
			inactiveContainer.setVisibility(View.GONE);
			buttonCheckContainer.setVisibility(View.INVISIBLE);
		}
		else{
			inactiveContainer.setVisibility(View.VISIBLE);
			buttonCheckContainer.setVisibility(View.VISIBLE);
		}
		activeContainer.setVisibility(View.GONE);
		buttonStopContainer.setVisibility(View.GONE);
		// INVISIBLE, not GONE, so the search area keeps its space in this state.
		searchContainer.setVisibility(View.INVISIBLE);
		offlineContainer.setVisibility(View.GONE);
		
		// Errors and messages are re-evaluated on every inactive-state update.
		checkForMessagesAndErrors();

		
	}

	/**
	 * Messages are shown only when handleErrorPresence reports no errors; for example, 2 errors
	 * skip the messages. The error counter is updated in both cases.
	 */
	private void checkForMessagesAndErrors() {
		int errors = handleErrorPresence();
		if( errors == 0)
			handleMessagePresence();
		
		updateErrorCounter();
		
	}

	@Override
	public void onWasherActive(String name, boolean showEta, String eta, boolean showPhase, String phase, boolean readonly) {
		activeContainer.setVisibility(View.VISIBLE);
		inactiveContainer.setVisibility(View.GONE);
		buttonCheckContainer.setVisibility(View.INVISIBLE);
		offlineContainer.setVisibility(View.GONE);
		searchContainer.setVisibility(View.GONE);
		textProgramName.setText(name);

		if(showEta){
			textProgramEta.setVisibility(View.VISIBLE);
			textProgramEta.setText(eta);
		}
		else
			textProgramEta.setVisibility(View.GONE);

		if(showPhase){
			textProgramPhase.setVisibility(View.VISIBLE);
			updatePhase(phase);
		}
		else
			textProgramPhase.setVisibility(View.GONE);
		
		if( readonly )
			buttonStopContainer.setVisibility(View.GONE);
		else
			buttonStopContainer.setVisibility(View.VISIBLE);
		
		readOnlyContainer.setVisibility(readonly ? View.VISIBLE: View.GONE);

	}

	@Override
	public void onStatusUpdated() {
		// do nothing
	}

	/**
	 * Overridable hook that writes the phase text.
	 */
	protected void updatePhase(String phase) {
		textProgramPhase.setText(phase);
	}
	
	@Override
	public void onBGOperationStarted() {
		// A new dialog is created for each operation, and the reference replaces the previous one
		// in pd.
		pd = CandyUIUtility.showWaitProgress(this, R.string.GEN_WAIT);
		pd.show();
	}

	@Override
	public void onBGOperationCompleted() {
		CandyUIUtility.hideWaitProgress(this, pd);
	}


	/*
	 *  initiate an inactive state button (when the washer is off)
	 *  and takes in input the image button resources, the text button resources and the text button.
	 */
	private ImageButton initInactiveStateButton(int idImg,int idText, int text, Activity activityInContext) {
		ImageButton imgButton = (ImageButton)activityInContext.findViewById(idImg);
		imgButton.setOnClickListener((View.OnClickListener) activityInContext);

		TextView textBtn=(TextView)activityInContext.findViewById(idText);
		textBtn.setText(text);
		CandyUIUtility.setFontCrosbell(textBtn, activityInContext);
		return imgButton;
	}

	@Override
	public void onRemotelyStoppedPopup(int minutes) {
		CandyUIUtility.showNaivePopup(getString(R.string.WA_STOP_PENDING_TITLE), 

				CandyStringUtility.internationalize( this, R.string.WA_STOP_PENDING_BODY, minutes+""), 

						getString(R.string.GEN_OK), this);
		
	}

	@Override
	public void onDraining() {
		// Tells the user that the washer is draining.
		CandyUIUtility.showNaivePopup(R.string.WA_UNLOADING_TITLE, R.string.WA_UNLOADING_BODY, R.string.GEN_OK, this);
	}

	@Override
	public void onShowSettings(Bundle extras) {
		// The settings screen gets the extras the presenter prepared, and the phone or tablet
		// version is chosen the same way as in startWasherIntent.
		Intent intent = new Intent(getApplicationContext(), Utility.detectPhone( APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));
		intent.putExtras(extras);
		startActivity(intent);
		overridePendingTransition(0, 0);		
	}
	
	/**
	 * Returns early if the popup is already visible, or if "don't show again" is stored and force
	 * is false. For a "tumble_dryer" product it shows the tumble-dryer text, otherwise the washer
	 * or washer-dryer text, and then marks the popup as shown.
	 */
	protected void showReadonlyPopup(boolean force){
		
		if( popupReadonlyContainer.getVisibility() == View.VISIBLE )
			return; //already visible
		
		if( CandyWasherDualTech.isNoMore(this) && force == false ) 
			return; //user asked not to be shown it again
		
		TextView txt = (TextView) findViewById(R.id.readony_popup_text);

		if("tumble_dryer".equals(presenter.getWasher().productType))
			txt.setText( R.string.TUMBLEDRYER_READONLY_INFO);
		else
			txt.setText(R.string.WM_WD_DUAL_READONLY_INFO);
		
		popupReadonlyContainer.setVisibility(View.VISIBLE);

		readonlyAlreadyShown = true;
		

	}
	
	@Override
	public void popupClose(boolean noMore) {
		if( noMore )
			CandyWasherDualTech.setNoMore(this);
		else
			CandyWasherDualTech.clearNoMore(this);
		
	}

	@Override
	public void closeMessage(MessagesFragment caller,  CandyMessage message) {

		// Closing a checkup-result message (displayCheck) first resets the checkup on the
		// presenter. In that branch, exceptions from closing the message are ignored.
		if( message != null && message.displayCheck ){
			
			presenter.resetCheckup();
			try {
				super.closeMessage(caller, message);
				
			} catch (Exception e) {
			}
			
		}
		else{
			 super.closeMessage(caller, message);
			
		}

	}


	@Override
	public void closeMessageAndTumble(MessagesFragment caller) {
		// Closes the message first and then asks the presenter to tumble.
		super.closeMessageAndTumble(caller);
		
		presenter.tumble();
	}


	
	@Override
	public void willdry(boolean willdry, CandyMessage message) {
		if( willdry ){
			
			String programName = (String)message.tag;
			
			Intent activityIntent = new Intent(getApplicationContext(), Utility.detectPhone(SynchDryActivity.class, SynchDryActivityPhone.class, this));
			activityIntent.putExtra("program_name", programName);
			activityIntent.putExtra("candy_message", message);
			startActivityForResult(activityIntent, SYNCH_ACTIVITY);
			
		}
		else{
			
			presenter.getWasher().userWillNotDry = true;
			message.dismissed = true;
			super.closeMessage(messagesFragment, message);
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Acts only on an OK result whose comm_result is "comm_ok". It marks the returned message
		// as dismissed, sets a static tag on the home activity and closes this screen. Any other
		// result leaves the screen open.
		if( requestCode == SYNCH_ACTIVITY && resultCode == RESULT_OK ){
			
			final String action = data.getStringExtra("comm_result");
			
			if( "comm_ok".equals(action) ){
				
				final CandyMessage message = (CandyMessage) data.getSerializableExtra("candy_message");
				
				presenter.getWasher().markDismissed(message);
				
				APP_01_HomeActivity.tag = "STARTED_TD_SYNCH";
				finish();
				overridePendingTransition(0, 0);
			}
		}
			
		
	}
}
