/*
 * Shows the live state of the shared washer and turns taps, voice input and message answers into
 * washer commands or screen changes. onCreate takes the washer from the shared data manager and
 * binds the views. onResume registers this screen for status, command-result and found-status
 * callbacks, and onStop removes it. Every state change goes through updateWasherStatus, which
 * picks the visible panels from the washer's flags. Stop, tumbling and voice commands show the
 * shared wait dialog in pd before they are enqueued, and the command callbacks dismiss it. The
 * user's "don't show again" choice for the read-only popup is kept as a marker file in the app's
 * private files directory.
 */
package it.pelralix.core.activities.appliances.washer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.activities.appliances.SynchDryActivity;
import it.pelralix.core.activities.appliances.SynchDryActivityPhone;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyVoiceCommandManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherStatus;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WSHR_00_ShowSelectedWasher extends CandyApplianceStatusFragmentActivity implements View.OnClickListener, CandyApplianceStatusUpdateInterface,CandyApplianceCommandsExecutionInterface,CandyApplianceFoundStatusInterface{

	/**
	 * Picture inside the read-only popup; setImageFor picks it from the washer's interface type
	 * before each showing.
	 */
	protected ImageView imagePopup;
	/**
	 * UI elements
	 */

	private View viewMenuContainer;
	private View viewBubbleContainer;
	private View viewReadonly;
	protected View viewPopupReadOnly;
	private View viewSearching;
	private View viewOffline;
	/**
	 * Set once the read-only popup has been shown by this activity instance, so the automatic path
	 * in showPopupReadonly does not open it again; the on-demand path ignores it.
	 */
	protected boolean shown;

	private TextView textQuick;
	private TextView textAlacarte;
	private TextView textMyFavourites;

	private ImageButton imageButtonMyFav;
	private ImageButton imageButtonQuickstart;
	private ImageButton imageButtonAlacarte;
	private ImageButton imageButtonBack;
	private ImageButton imageButtonSettings;
	
	private Button buttonSettings;
	
	private TextView lblBack;
	
	private ImageButton imageButtonPopOk;
	private TextView txtButtonPopOk;
	protected CheckBox checkNoMore;
	private ImageView imageShowPopupRO;

	private View viewSettingContainer;
	private View viewStopContainer;

	private ImageView imgIcon;
	/**
	 * Assigned once in onCreate; every later read of status flags and every enqueued command goes
	 * through this same instance.
	 */
	public CandyWasher washer;
	private TextView lblStop;
	private TextView lblProgramName;
	private TextView lblProgramNameIcon;
	private TextView lblPhase;
	private TextView lblProgramEta;
	private ImageButton imgBtnStop;
	private ImageButton imgB2;
	private TextView txtOffline;
	private TextView txtPopupExpl;
	private ImageButton btnResearch;
	private TextView lblReadonly;
	private ImageButton mic_button;
	private View mic_container;
	/**
	 * Wait dialog shared by the stop, tumbling and voice-command flows; the command callbacks
	 * dismiss it and set it back to null.
	 */
	private ProgressDialog pd;
	/**
	 * Request code for the synchronized-dry screen; onActivityResult acts only on results carrying
	 * this code.
	 */
	private final static int SYNCH_ACTIVITY = 12;

	/**
	 * Name of the marker file that records the opt-out; setNoMore, isNoMore and the static
	 * clearNoMore all build their path from it, so renaming it makes existing markers be ignored.
	 */
	public static String getFileName() {
		return "no.more.popup.wash";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washer_00_status);
		// Must run before any lifecycle step that reads washer; onResume registers callbacks on it
		// right away.
		washer = Utility.getSharedDataManager(this).getWasher();
		initUI();
	}



	@Override
	protected void onStart() {
		super.onStart();
		CandyAnalyticsManager.getInstance().logPage("_washer_home");
	}

	/**
	 * Interfaces' methods
	 * 
	 */

	@Override
	public CandyAppliance getApplianceModel(){return washer;}

	/**
	 * initUI
	 */

	@Override
	public void initUI(){
		super.initUI();
		viewMenuContainer = (findViewById(R.id.activity_show_selected_appliance_bobblecontainer));
		// Hidden until the first updateWasherStatus decides whether the program menu may show.
		viewMenuContainer.setVisibility(View.INVISIBLE);
		imageButtonMyFav = (ImageButton)findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
		imageButtonMyFav.setOnClickListener(this);
		imageButtonQuickstart= (ImageButton)findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
		imageButtonQuickstart.setOnClickListener(this);
		imageButtonAlacarte = (ImageButton)findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
		imageButtonAlacarte.setOnClickListener(this);
		textQuick = (TextView)findViewById(R.id.activity_show_selected_appliance_text_quickstart);
		CandyUIUtility.setFontCrosbell(textQuick, this);
		textAlacarte = (TextView)findViewById(R.id.activity_show_selected_appliance_text_alacarte);
		CandyUIUtility.setFontCrosbell(textAlacarte, this);
		textMyFavourites = (TextView)findViewById(R.id.activity_show_selected_appliance_text_myfavourites);
		CandyUIUtility.setFontCrosbell(textMyFavourites, this);

		imageButtonBack = (ImageButton)findViewById(R.id.activity_show_selected_washer_imagebutton_back);
		imageButtonBack.setOnClickListener(this);
		
		imageButtonSettings= (ImageButton)findViewById(R.id.activity_show_selected_washer_imagebutton_settings);
		imageButtonSettings.setOnClickListener(this);
		
		viewSettingContainer = findViewById(R.id.activity_washer_00_settings_container);
		
		viewSettingContainer.setVisibility(View.GONE);
		
		// On tablets the text settings button opens settings as well; on phones it only gets the
		// font, so only imageButtonSettings is wired there.
		if(!Utility.isPhone(this))
		{
			lblBack = (TextView)findViewById(R.id.activity_show_selected_washer_text_back);
			CandyUIUtility.setFontBackButton(lblBack, this);
			
			buttonSettings = (Button)findViewById(R.id.activity_show_selected_washer_button_settings);
			buttonSettings.setOnClickListener(this);
			CandyUIUtility.setFontCrosbell(buttonSettings, this);
		}
		else
		{
			buttonSettings = (Button)findViewById(R.id.activity_show_selected_washer_button_settings);
			CandyUIUtility.setFontCrosbell(buttonSettings, this);
		}

		viewStopContainer = findViewById(R.id.activity_washer_00_active_stop_container);
		viewStopContainer.setVisibility(View.GONE);
		imgBtnStop = (ImageButton)findViewById(R.id.activity_washer_00_active_imagebutton_stop);
		
		
		// Null-checked so that a layout without either stop button still loads.
		if(imgBtnStop!=null)
		{
			imgBtnStop.setOnClickListener(this);
		}

		imgB2=(ImageButton)findViewById(R.id.activity_washer_00_active_imagebutton_stop_2);
		if(imgB2!=null)
		{
			imgB2.setOnClickListener(this);
		}


		lblStop = (TextView)findViewById(R.id.activity_washer_00_active_lbl_stop);
		CandyUIUtility.setFontCrosbell(lblStop, this);
		
		viewBubbleContainer = findViewById(R.id.activity_washer_00_status_active_bubble_container);
		lblProgramNameIcon = (TextView)findViewById(R.id.activity_washer_00_active_lbl_icon_program_name);
		CandyUIUtility.setFontCrosbell(lblProgramNameIcon, this);
		lblProgramName = (TextView)findViewById(R.id.activity_washer_00_active_lbl_program_name);
		CandyUIUtility.setFontCrosbell(lblProgramName, this);
		lblPhase = (TextView)findViewById(R.id.activity_washer_00_active_lbl_phase);
		CandyUIUtility.setFontCandaraBold(lblPhase, this);
		lblProgramEta = (TextView)findViewById(R.id.activity_washer_00_active_lbl_program_eta);
		CandyUIUtility.setFontCandaraBold(lblProgramEta, this);
		viewReadonly = findViewById(R.id.activity_washer_00_active_readonly_container);
		viewReadonly.setOnClickListener(this);
		viewOffline = findViewById(R.id.activity_washer_00_active_offline_container);
		imgIcon = (ImageView)findViewById(R.id.activity_washer_00_active_image_program_icon);
		viewSearching = findViewById(R.id.activity_washer_00_active_searching_container);

		viewPopupReadOnly = findViewById(R.id.activity_show_selected_washer_readonly_popupcontainer);
		txtPopupExpl = (TextView)findViewById(R.id.activity_show_selected_washer_readonly_popup_text);
		CandyUIUtility.setFontCrosbell(txtPopupExpl, this);

		imagePopup = (ImageView)findViewById(R.id.activity_show_selected_washer_readonly_image);
		
		imageButtonPopOk=(ImageButton)findViewById(R.id.activity_show_selected_washer_readonly_popup_ok_imagebutton);
		
		imageButtonPopOk.setOnClickListener(this);
		
		txtButtonPopOk = (TextView)findViewById(R.id.activity_show_selected_washer_readonly_popup_ok_txt);
		CandyUIUtility.setFontCrosbell(txtButtonPopOk, this);
		
		checkNoMore = (CheckBox)findViewById(R.id.activity_show_selected_washer_readonly_popup_ok_checkbox);
    	CandyUIUtility.setFontCrosbell(checkNoMore, this);
    	
    	imageShowPopupRO = (ImageView)findViewById(R.id.activity_washer_00_active_imagebutton_info_readonly);
    	
    	lblReadonly = (TextView)findViewById(R.id.activity_washer_00_active_lbl_readonly);
		CandyUIUtility.setFontCrosbell(lblReadonly, this);
		
		CandyUIUtility.initEnergy(this, false);
		
		 btnResearch = (ImageButton)findViewById(R.id.researchButton);
		 btnResearch.setOnClickListener(this);
			
		 txtOffline = (TextView)findViewById(R.id.activity_washer_00_active_lbl_offline);
		 CandyUIUtility.setFontCrosbell(txtOffline, this);
	    	 
	}

	/**
	 * Lifecycle methods
	 *
	 */

	@Override
	protected void onResume() {
		super.onResume();
		// Callbacks reach this screen only between onResume and onStop, so the screen is redrawn
		// right away rather than waiting for the first status update.
		washer.registerStatusDelegate(this);
		washer.registerCommandsExecutionDelegate(this);
		washer.registerFoundStatusDelegate(this);
		updateWasherStatus();
		// A read-only washer raises the explanation popup on each resume, subject to the opt-out
		// and shown checks in showPopupReadonly.
		if(washer.readonly)
		{
			showPopupReadonly();
		}
	}

	@Override
	protected void onStop() {
		washer.deregisterStatusDelegate(this);
		washer.deregisterCommandsExecutionDelegate(this);
		washer.deregisterFoundStatusDelegate(this);
		super.onStop();
	}

	/**
	 * Checks run in priority order: offline, then searching, then online. A washer flagged both
	 * offline and searching shows only the offline panel and the research button. Online, an
	 * active washer shows the program bubble, and an idle one shows the program menu. The settings
	 * container is visible in every branch.
	 */
	private void updateWasherStatus(){
		if(washer.offline)
		{
			viewMenuContainer.setVisibility(View.GONE);
			viewBubbleContainer.setVisibility(View.GONE);
			viewStopContainer.setVisibility(View.GONE);
			viewReadonly.setVisibility(View.GONE);
			viewSearching.setVisibility(View.GONE);
			viewOffline.setVisibility(View.VISIBLE);
			viewSettingContainer.setVisibility(View.VISIBLE);
			showMic(false);
		}
		else if(washer.searching)
		{
			viewOffline.setVisibility(View.GONE);
			viewMenuContainer.setVisibility(View.GONE);
			viewBubbleContainer.setVisibility(View.GONE);
			viewStopContainer.setVisibility(View.GONE);
			viewReadonly.setVisibility(View.GONE);
			viewSettingContainer.setVisibility(View.VISIBLE);
			viewSearching.setVisibility(View.VISIBLE);
			showMic(false);
		}
		else
		{
			viewOffline.setVisibility(View.GONE);
			viewSearching.setVisibility(View.GONE);
			
			viewSettingContainer.setVisibility(View.VISIBLE);
			
			if(washer.active)
			{
				if(washer.readonly)
				{
					// INVISIBLE rather than GONE hides the stop controls from read-only users
					// while keeping their place in the layout.
					viewStopContainer.setVisibility(View.INVISIBLE);
					showMic(false);
				}
				else
				{
					viewStopContainer.setVisibility(View.VISIBLE);
					showMic(false);
				}
				
				viewMenuContainer.setVisibility(View.INVISIBLE);
				viewBubbleContainer.setVisibility(View.VISIBLE);
				// With no current program the bubble stays visible, but its labels keep whatever
				// they showed last.
				CandyWasherProgram p = washer.currentProgram();
				if(p!=null){
					refreshUIWithProgram(p);
				}
			}
			else
			{
				if(washer.readonly)
				{
					viewMenuContainer.setVisibility(View.INVISIBLE);
					showMic(false);
				}
				else
				{
					viewMenuContainer.setVisibility(View.VISIBLE);
					showMic(true);
				}
				viewBubbleContainer.setVisibility(View.GONE);
				viewStopContainer.setVisibility(View.GONE);
			}
			// INVISIBLE keeps the badge's space, so the layout does not shift when read-only mode
			// toggles.
			viewReadonly.setVisibility(washer.readonly?View.VISIBLE:View.INVISIBLE);
		}
	}
	
	/**
	 * Opens the popup only when it is not already visible, the user has not opted out, and it has
	 * not yet been shown by this instance. The checkbox is set from isNoMore, which is false
	 * whenever this path gets that far.
	 */
	protected void showPopupReadonly()
	{
		if(viewPopupReadOnly.getVisibility()==View.VISIBLE)
		{
			return;
		}
 		if(!isNoMore() && !shown)
 		{
 			setImageFor(washer.interfaceType);
 			viewPopupReadOnly.setVisibility(View.VISIBLE);
 			checkNoMore.setChecked(isNoMore());
 			shown = true;
 		}
	}
	
	/**
	 * Reached by tapping the read-only badge; ignores both the opt-out file and the shown flag, so
	 * the user can always reopen the explanation.
	 */
	protected void showPopupReadonlyOnDemand()
	{
		if(viewPopupReadOnly.getVisibility()==View.VISIBLE)
		{
			return;
		}
		setImageFor(washer.interfaceType);
 		viewPopupReadOnly.setVisibility(View.VISIBLE);
 		checkNoMore.setChecked(isNoMore());
 		shown = true;
	}
	
	/**
	 * A null type or "3d" gives the 3D picture, and "4d" gives the 4D one; the case of the letters
	 * does not matter. Any other value leaves the picture from the previous showing.
	 */
	private void setImageFor(String interfaceType) 
	{
		if(interfaceType==null)
		{
			imagePopup.setImageResource(R.drawable.popupwasher_3d);
		}
		else if(interfaceType.equalsIgnoreCase("3d"))
		{
			imagePopup.setImageResource(R.drawable.popupwasher_3d);
		}
		else if(interfaceType.equalsIgnoreCase("4d"))
		{
			imagePopup.setImageResource(R.drawable.popupwasher_4d);
		}
	}

	private void refreshUIWithProgram(CandyWasherProgram program) {
		refreshUIWithProgramAndCommand(program, null);
	}
	
	/**
	 * Fills the bubble labels from the washer's timing fields. A delayed start overwrites both the
	 * ETA text and the phase text, and a non-zero phase then overwrites the phase text again.
	 * Example: delay 30, phase 0 gives the delayed-start phase label and the formatted delay as
	 * ETA; delay 30, phase 3 gives the washing-phase text with the delay still as ETA.
	 */
	private void refreshUIWithProgramAndCommand(CandyWasherProgram program,CandyCommand cmd){
		
		String name = CandyStringUtility.localizedPrograName(program.name, this);
		lblProgramName.setText(name);
		
		
		boolean hadEta = false;
		// The ETA text is set only for a positive remaining time other than NO_TIME_SET.
		// Otherwise the label keeps its old text.
		if(washer.remainingTime > 0 && washer.remainingTime != CandyWasherStatus.NO_TIME_SET){
			hadEta = true;
			lblProgramEta.setText(DateTimeUtility.humanRemainingTime(washer.remainingTime));
		}
		

		// A delay of 255 is excluded just like zero, so it never produces the delayed-start text.
		boolean isDelayed = false;
		if(washer.delay > 0 && washer.delay != 255){
			isDelayed = true;
			hadEta = true;

			lblPhase.setText(R.string.GEN_DELAYED_START);
			String strDelay = "";
			// A null formatted delay becomes an empty string, so the ETA label is cleared rather
			// than keeping an old time.
			if(washer.formattedDelay() == null) {
				strDelay ="";
			} else {
				strDelay = washer.formattedDelay();
			}
			lblProgramEta.setText(strDelay);

		}

		// Values below 2 hide the ETA label even when a time or delay was just written. For
		// example, shouldHideETA 1 with remainingTime 40 sets the text but leaves it invisible.
		if(washer.shouldHideETA < 2){
			hadEta = false;
		}
		lblProgramEta.setVisibility(hadEta?View.VISIBLE:View.INVISIBLE);
		boolean hadPhase = false;
		if(washer.phase != 0){
			hadPhase = true;
			lblPhase.setText(washer.washingPhaseString());
		}
		else if (isDelayed)
		{
			hadPhase = true;
		}
		lblPhase.setVisibility(hadPhase?View.VISIBLE:View.INVISIBLE);
		
		program.getIconName("w");

	}

	/**
	 * OnClickListener
	 */

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; each branch below matches a view by
		// identity, so views not wired in initUI never reach it.
		super.onClick(v);
		if(v==imageButtonQuickstart){
			showQuickStart();
		} 
		else if(v==imgBtnStop || v==imgB2)
		{
			// The wait dialog appears at once, and the stop command is enqueued on the UI thread
			// one second later. The timer cancels itself so its thread ends after this single run.
			// The dialog closes in onCommandSendSuccessful or onCommandSendFailure.
			pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
			pd.show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					timer.cancel();
					WSHR_00_ShowSelectedWasher.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CandyWasherCommand cmd = CandyWasherCommand.stop();
							washer.enqueueCommand(cmd);
							
						}
					});
				}
			}, 1000);			
		}
		else if(v==imageButtonSettings || v==buttonSettings){
			// The settings map is passed to the settings screen as a Serializable extra under
			// "SETTINGS_APPLIANCE_KEY".
			HashMap<String, String> settingsInfo = washer.getSettingsInfo();
			Bundle settingsBundle = new Bundle();
			settingsBundle.putSerializable("SETTINGS_APPLIANCE_KEY",settingsInfo);
			Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));
			intent.putExtras(settingsBundle);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} 
		else if(v==imageButtonAlacarte){
			showALaCarte();
		} 
		else if(v==imageButtonMyFav){
			showMyfavourites();
		} 
		else if(v==imageButtonBack)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		else if(v==imageButtonPopOk)
		{
			closereadyonlypopup();
		}
		else if(v==viewReadonly)
		{
			showPopupReadonlyOnDemand();
		}
		else if(v==btnResearch) {
			// Searching starts only for an offline washer that is not already searching, so
			// repeated taps do not start a second search.
			if(washer != null && (washer.offline && !washer.searching)){
				washer.searchAppliance();
			}
		} else if(v == mic_button) {
			CandyVoiceCommandManager.startListeningForCommand(this);
		}
	}
	
	/**
	 * Hides the popup and stores the opt-out only when the box is ticked; unticking it does not
	 * delete an existing marker.
	 */
	protected void closereadyonlypopup() 
	{
		viewPopupReadOnly.setVisibility(View.GONE);
		if(checkNoMore.isChecked())
		{
			setNoMore();
		}
		
	}

	/**
	 * Returns the result of File.delete, so it is false when no marker existed.
	 */
	public static boolean clearNoMore(Context context)
	{
		return (new File(context.getFilesDir()+"/"+getFileName())).delete();
	}
	
	/**
	 * Only the file's existence matters to isNoMore, so its content is just the file name.
	 * openFileOutput writes into getFilesDir, the same folder isNoMore checks. A write failure is
	 * only logged, so the popup can appear again in a later instance.
	 */
	private void setNoMore() 
	{
		File file = new File(getFilesDir()+"/"+getFileName());
		if(!file.exists())
		{
			try 
			{
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(getFileName(), Context.MODE_PRIVATE));
				outputStreamWriter.write(getFileName());
				outputStreamWriter.close();
			}
			catch (IOException e) {
				Log.e("Exception", "File write failed: " + e.toString());
			} 
		}
	}

	protected boolean isNoMore()
	{
		File file = new File(getFilesDir()+"/"+getFileName());
		return file.exists();
	}

	/**
	 * detectPhone chooses the phone or tablet version of the screen. overridePendingTransition(0,
	 * 0) turns off the switch animation, as it does for every navigation here.
	 */
	private void showQuickStart() {		
		startActivity(new Intent(getApplicationContext(), Utility.detectPhone(WSHR_02_QuickStartWasher.class, WSHR_02_QuickStartWasherPhone.class, this)));
		overridePendingTransition(0, 0);
	}

	private void showALaCarte() {
		startActivity(new Intent(getApplicationContext(), Utility.detectPhone(WSHR_01_ALaCarteWasher.class, WSHR_01_ALaCarteWasherPhone.class, this)));
		overridePendingTransition(0, 0);		
	}

	private void showMyfavourites() {		
		startActivity(new Intent(getApplicationContext(), Utility.detectPhone(WSHR_03_MyFavouritesWasher.class, WSHR_03_MyFavouritesWasherPhone.class, this)));
		overridePendingTransition(0, 0);		
	}

	/**
	 * A successful stop clears the active flag at once instead of waiting for the next status
	 * poll. Any other command is applied through updateWithCommand, and both cases then redraw.
	 */
	@Override
	public void onCommandSendSuccessful(JSONObject lastReadCookies,CandyCommand command) {
		if(pd!=null && pd.isShowing())
		{
			pd.dismiss();
		}
		pd = null;
		if(command.stop){
			washer.active = false;
		} else {
			washer.updateWithCommand(command);
		}
		updateWasherStatus();
	}
	@Override
	public void onCommandSendFailure(Throwable error, JSONObject lastReadCookies,CandyCommand command) {
		if(pd!=null && pd.isShowing())
		{
			pd.dismiss();
		}
		pd = null;
				
		if(error instanceof WasherRemotelyStoppedException){
			CandyUIUtility.showRemotelyStoppedWasherPopup(washer.getRemainingStopTime(), this);
			return;
		}
		
		if(CandyWasher.onWasherIsDraining(lastReadCookies, this)){
			return;
		}

	}
	/**
	 * Errors take precedence over messages: messages are handled only when handleErrorPresence
	 * reports zero errors. The error counter is refreshed either way.
	 */
	@Override
	public void onStatusUpdated() {
		updateWasherStatus();
		if(washer.readonly)
		{
			showPopupReadonly();
		}
		int errors = handleErrorPresence();
		if(errors == 0) {
			handleMessagePresence();
		}

	    updateErrorCounter();

	}
	/**
	 * Posted to the UI thread so the view changes run on the main thread whatever thread reports
	 * the connection change.
	 */
	@Override
	public void onStatusApplianceChanged(String connectionState) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
					updateWasherStatus();			
			}
		});
	}

	/**
	 * After the base class closes the message, the wait dialog shows and doTumbling runs on the UI
	 * thread one second later.
	 */
	@Override
	public void closeMessageAndTumble(MessagesFragment frag)
	{
		super.closeMessageAndTumble(frag);

			pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
			pd.show();
			
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					WSHR_00_ShowSelectedWasher.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							WSHR_00_ShowSelectedWasher.this.doTumbling();
							
						}
					});
				}
			}, 1000);
	}
	
	/**
	 * With no tumbling program the wait dialog is hidden here, because no command callback will
	 * follow. Otherwise a start command for that program is enqueued, and its callback closes the
	 * dialog.
	 */
	@Override
	public void doTumbling() {
	
		CandyWasherProgram p = washer.getTumbling();
		if(p == null) {
			CandyUIUtility.hideWaitProgress(this, pd);
			return;
		}

		CandyWasherCommand command = new CandyWasherCommand(p);
		command.start = true;
		washer.enqueueCommand(command);
	}



	/**
	 * Behaves like the back image button: finishes without a transition animation.
	 */
	@Override
	public void onBackPressed() {
	    finish();
	    overridePendingTransition(0, 0);
	}

    /**
     * Echoes the heard phrase in a toast. A phrase that maps to a washer command leads to the
     * recognized overlay and then to the command start; one that does not gives a second toast and
     * the not-recognized overlay.
     */
    private void handleVoiceCommand(String command) {
		CandyWasherCommand c = CandyVoiceCommandManager.getCommandForWasherWithVoice(command, washer);

		Toast.makeText(this, "\"" + command + "\"", Toast.LENGTH_LONG).show();

		if(c != null) {
			showCommandRecognized(this, c);
		} else {
			Toast.makeText(this, "Comando non riconosciuto", Toast.LENGTH_LONG).show();
			showCommandNotRecognized(this);
		}
	}

	/**
	 * Adds a green feedback overlay to the phone or tablet root layout. After one second the
	 * overlay is removed and the wait dialog shows. The command is then marked as a start, bound
	 * to this washer and enqueued. The command callbacks dismiss the dialog.
	 */
	private void showCommandRecognized(final WSHR_00_ShowSelectedWasher screen, final CandyWasherCommand command) {
		final ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.voice_command_feedback, null);
		final RelativeLayout mainView;

		if(Utility.isPhone(this)) {
			mainView = (RelativeLayout) this.findViewById(R.id.layout_phone);
		} else {
			mainView = (RelativeLayout) this.findViewById(R.id.mainview);
		}

		// set icon
		ImageView icon = (ImageView) root.findViewById(R.id.command_feedback_icon);
		icon.setImageResource(R.drawable.alerts_icon_green);

		//set text
		TextView text = (TextView) root.findViewById(R.id.command_feedback_text);
		text.setText("Comando riconosciuto");
		CandyUIUtility.setFontCrosbell(text, this);

		// add view in the main view
		mainView.addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));



		// set a timer
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				WSHR_00_ShowSelectedWasher.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.removeView(root);
						pd = CandyUIUtility.showWaitProgress(WSHR_00_ShowSelectedWasher.this, getString(R.string.GEN_WAIT));
						pd.show();
						command.start = true;
						command.appliance = WSHR_00_ShowSelectedWasher.this.washer; // assign the appliance to the command
						WSHR_00_ShowSelectedWasher.this.washer.enqueueCommand(command);
					}
				});
			}
		}, 1000 );
	}

	/**
	 * Same overlay with the plain alert icon, removed after 1.5 seconds; nothing is sent to the
	 * washer.
	 */
	private void showCommandNotRecognized(final Activity activity) {
		final ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.voice_command_feedback, null);
		final RelativeLayout mainView;

		if(Utility.isPhone(this)) {
			mainView = (RelativeLayout) this.findViewById(R.id.layout_phone);
		} else {
			mainView = (RelativeLayout) this.findViewById(R.id.mainview);
		}

		// set icon
		ImageView icon = (ImageView) root.findViewById(R.id.command_feedback_icon);
		icon.setImageResource(R.drawable.alerts_icon);

		//set text
		TextView text = (TextView) root.findViewById(R.id.command_feedback_text);
		text.setText("Comando non riconosciuto");
		CandyUIUtility.setFontCrosbell(text, this);

		// add view in the main view
		mainView.addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));



		// set a timer
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				WSHR_00_ShowSelectedWasher.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.removeView(root);
					}
				});
			}
		}, 1500 );
	}

	
	/**
	 * A yes opens the synchronized-dry screen for result, with the program name taken from the
	 * message tag, which must be a String. A no records that the user declines drying, marks the
	 * message dismissed, and closes it through the base messages fragment.
	 */
	@Override
	public void willdry(boolean answer, CandyMessage message) 
	{
		if(answer)
		{
			String programName = (String)message.tag;
			
			Intent intent = new Intent(getApplicationContext(), Utility.detectPhone(SynchDryActivity.class, SynchDryActivityPhone.class, this));
			intent.putExtra("program_name", programName);
			intent.putExtra("candy_message", message);
		    startActivityForResult(intent, SYNCH_ACTIVITY);
		}
		else
		{
			washer.userWillNotDry = true;
			message.dismissed = true;
			super.closeMessage(messagesFragment, message);
		}
	}
	
	/**
	 * Only an OK result whose "comm_result" is "comm_ok" counts. Then the returned message is
	 * marked dismissed, the home screen's tag is set, and this screen closes. Any other result
	 * leaves the screen open and unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode==SYNCH_ACTIVITY)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				String result = data.getStringExtra("comm_result");
				if("comm_ok".equals(result))
				{
					CandyMessage message = (CandyMessage)data.getSerializableExtra("candy_message");
					washer.markDismissed(message);
					APP_01_HomeActivity.tag = "STARTED_TD_SYNCH";
					finish();
					overridePendingTransition(0, 0);
				}
			}
		}
	}
	/**
	 * A failed status update leaves the screen as it was last drawn.
	 */
	@Override
	public void onStatusUpdateFailed(Throwable error)
	{
	}

	private void showMic(boolean showMic) {
	}
}
