/*
 * Reads and writes two dishwasher settings over NFC, memory and buzzer muting, and shows them as
 * two switches whose last values are stored through Persistence. A button sets mode and hands a
 * first command to NFCLibrary.sendCommandOnTag together with a runnable; that runnable shows a
 * wait dialog and, after 500 ms, sends the command held by STDriver. When the tag is confirmed,
 * the dialog gives way to a progress spinner. Each success callback is routed by mode and then
 * chains the second command: memory first, then buzzer. Only after the buzzer step succeeds does
 * the activity hide the spinner and save the switch states.
 */
package it.pelralix.core.nfc.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_21_GET_DW_MEMORY;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_22_SET_DW_MEMORY;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_23_SET_DW_BUZZER_MUTING;
import it.candy.nfclibrary.models.dishwasher.CandyNFCCommandMessage_DW_24_GET_DW_BUZZER_MUTING;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;
import it.pelralix.core.nfc.dialogs.NFCStatsWaitNFCDialog;
import it.pelralix.core.persistence.Persistence;

import java.util.Timer;
import java.util.TimerTask;

public class DWSettingsActivity extends CandyCompactActivity implements View.OnClickListener,NFCSendCommandInterface, NFCStatsWaitNFCDialog.NFCStatsWaitNFCDialogInterface {

	/**
	 * Keys under which the switch states are stored as the strings "true" or "false".
	 */
	private static final String BUZZ = "dw.buzz.setting";
	private static final String MEM = "dw.mem.setting";

	private Button buttonRead;
	private Button buttonApply;
	protected ProgressDialog pd;
	/**
	 * Last known values of the settings; updateSwitch copies them onto the switches.
	 */
	private boolean mem;
	private boolean buzz;
	private Switch switchMem;
	private Switch switchBuzz;
	private static final String READ = "read";
	private static final String WRITE = "write";
	/**
	 * Either READ or WRITE, set just before the first command is sent; onNFCCommandSuccess calls
	 * mode.equals, so it must be set before any callback arrives.
	 */
	private String mode;
	private NFCStatsWaitNFCDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.activity_nfc_care_dw_settings);		  
	}	

	@Override
	protected void onStart() {
		super.onStart();
		// initUI runs on every onStart, so the stored settings are reloaded each time the activity
		// becomes visible.
		this.initUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int itemID = item.getItemId();
		if (itemID == android.R.id.home)
		{
			this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}//END onOptionsItemSelected

	private void initUI() {

		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);		
		getSupportActionBar().setTitle(R.string.NFC_DW_CARE_SETTING);	
		CandyUIUtility.setFontNFC(WidgetLib.getAsTextView(R.id.explanation, this), this);						
		buttonRead = (Button) this.findViewById(R.id.read_settings);
		buttonRead.setOnClickListener(this);
		buttonApply = (Button) this.findViewById(R.id.apply_settings);
		buttonApply.setOnClickListener(this);
		this.switchMem = (Switch)this.findViewById(R.id.switch_mem);
		this.switchBuzz = (Switch)this.findViewById(R.id.switch_buzz);
		
		// A missing value or any text other than "true" (ignoring case) gives false.
		String wsTmp = Persistence.getNFCExtraInfo(MEM, this);
		if(wsTmp!=null && wsTmp.equalsIgnoreCase("true"))
			mem = true;
		else
			mem = false;
		
		wsTmp = Persistence.getNFCExtraInfo(BUZZ, this);
		if(wsTmp!=null && wsTmp.equalsIgnoreCase("true"))
			buzz = true;
		else
			buzz = false;	
		
		// Passing false here means loading the values does not write them straight back.
		this.updateSwitch(false);
		
		// In demo mode both buttons are hidden, so no NFC exchange can start.
		if(CandyApplication.isDemo(this)){
			buttonApply.setVisibility(View.GONE);			
			buttonRead.setVisibility(View.GONE);			
		}
	}

	private void updateSwitch(final boolean updateOnDb){

		// NFC callbacks can call this off the main thread, so it re-posts itself to the UI thread
		// and touches the switches only there.
		if(!Utility.isMainThread())
			runOnUiThread( new Runnable(){
				public void run(){
					DWSettingsActivity.this.updateSwitch(updateOnDb);
				}
			});
		else{
			this.switchMem.setChecked(this.mem);
			this.switchBuzz.setChecked(buzz);
			
			// Saving reads back from the switches, so it has to come after setChecked.
			if(updateOnDb)
				this.updateSwitchStatusOnDB();
			
		}

	}

	@Override
	public void onClick(View v) {
		if(v == buttonRead)
			readSettings();		
		else if(v == buttonApply)
			applySettings();		
	}

	private void applySettings(){

		CandyNFCCommandMessage_DW_22_SET_DW_MEMORY command = new CandyNFCCommandMessage_DW_22_SET_DW_MEMORY();
		command.init();
		// The buzzer half of a write is sent only after this memory command succeeds, in
		// commandSuccessWrite.
		command.setMemory(this.switchMem.isChecked());
		command.debugLog();
		mode = WRITE;
		NFCLibrary.sendCommandOnTag(command, this.getlWaitForCheck());

	}

	private void readSettings(){

		CandyNFCCommandMessage_DW_21_GET_DW_MEMORY command = new CandyNFCCommandMessage_DW_21_GET_DW_MEMORY();
		command.init();
		command.debugLog();
		mode = READ;
		NFCLibrary.sendCommandOnTag(command, this.getlWaitForCheck());

	}	

	/**
	 * Get the action of the waiting loop dialog.
	 */
	protected Runnable getlWaitForCheck(){
		Runnable run = new Runnable(){
			public void run(){
				DWSettingsActivity.this.willWaitForCheck();
			}
		};
		return run;
	}

	/**
	 * Show a wait loop dialog, then send the pending command after a short delay.
	 */	
	private void willWaitForCheck(){

		// Setting responder to this routes a cancel in the dialog to onWaitNFCCanceled.
		dialog = new NFCStatsWaitNFCDialog();dialog.responder=this;
		Bundle b = new Bundle();b.putInt("appl_icon",this.getApplianceSynchIcon());
		if(mode.equals(READ))
			b.putString("title.2", this.getString(R.string.NFC_DW_READ_SETTINGS));
		else
			b.putString("title.2", this.getString(R.string.NFC_DW_APPLY_SETTINGS));
		
		dialog.setArguments(b);
		dialog.show(getSupportFragmentManager(), "");

		// After 500 ms the task cancels its own timer and sends the command held by STDriver,
		// through the kiosk path or the normal path, with this activity receiving the callbacks.
		final Timer t = new Timer();
		class TempTimerTask extends TimerTask{
			public void run() {
				t.cancel();
				if(CandyApplication.isKiosk){
					CandyNFCCommandMessageBase command = STDriver.getCommand();
					NFCLibrary.sendCommandKiosk(command,"",DWSettingsActivity.this);
				}
				else{
					CandyNFCCommandMessageBase command = STDriver.getCommand();
					NFCLibrary.sendCommand(command, DWSettingsActivity.this);	
				}
			}                                                             
		};                                                               
		t.schedule(new TempTimerTask(), 500);
	}

	private int getApplianceSynchIcon()
	{
		return R.drawable.phone_dishwasher_img;
	}	

	@Override
	public void onNFCCommandFailure(Exception ex1, CandyNFCCommandMessageBase command) {

		// A failure only hides the spinner; the switches, stored values and mode stay as they
		// were.
		CandyUIUtility.hideWaitProgress(this, this.pd);

	}
	 
	@Override
	public void onNFCCommandSuccess(byte[] response,
			CandyNFCCommandMessageBase command) {

		// Only READ and WRITE are handled; for any other value the response is ignored.
		if(mode.equals(READ))
			this.commandSuccessRead(response, command);
		else if(mode.equals(WRITE))
			this.commandSuccessWrite(response, command);

	}

	@Override
	public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase command) {

		runOnUiThread( new Runnable(){
			public void run(){
				if(dialog!=null){
					dialog.dismiss(); 
					dialog = null;
				}
				// The spinner is created only when none is showing, so the second chained command
				// does not stack another one.
				if(pd==null || !pd.isShowing()){
					pd = CandyUIUtility.showWaitProgress(DWSettingsActivity.this, R.string.GEN_WAIT);
					pd.show();
				}
			}
		});

	}

	@Override
	public void onUpdateJob(int packetsSent, int packetsToSend,
			CandyNFCCommandMessageBase command) {

	}

	@Override
	public void onWaitNFCCanceled(DialogFragment dialog) {
		// The pending command is taken from STDriver, and its result dropped, before the wait is
		// interrupted.
		STDriver.getCommand();
		STDriver.interruptWait();
	}

	private void commandSuccessRead(byte[] response,CandyNFCCommandMessageBase command) {

		if(command instanceof CandyNFCCommandMessage_DW_21_GET_DW_MEMORY){
			// After the memory value is read, the buzzer-muting query follows; the spinner hides
			// only once that second reply arrives.
			this.mem = ((CandyNFCCommandMessage_DW_21_GET_DW_MEMORY)command).booleanValue(response);	
			CandyNFCCommandMessage_DW_24_GET_DW_BUZZER_MUTING command2 = new CandyNFCCommandMessage_DW_24_GET_DW_BUZZER_MUTING();
			command2.init();	
			command2.calcCRC();
			NFCLibrary.sendCommand(command2, DWSettingsActivity.this);
		}	
		else if(command instanceof CandyNFCCommandMessage_DW_24_GET_DW_BUZZER_MUTING){
			// The device reports muting, so the value is negated: muting true gives buzz false,
			// which leaves the buzzer switch off.
			this.buzz = !((CandyNFCCommandMessage_DW_24_GET_DW_BUZZER_MUTING)command).booleanValue(response);
			CandyUIUtility.hideWaitProgress(this, pd);	
			// Passing true stores the values that were just read, once they are on the switches.
			this.updateSwitch(true);
		}

	}

	private void commandSuccessWrite(byte[] response,
			CandyNFCCommandMessageBase command) {

		if(command instanceof CandyNFCCommandMessage_DW_22_SET_DW_MEMORY){
			CandyNFCCommandMessage_DW_23_SET_DW_BUZZER_MUTING command2 = new CandyNFCCommandMessage_DW_23_SET_DW_BUZZER_MUTING();
			command2.init();		
			// The switch means "buzzer on", so a checked switch sends setMuting(false).
			command2.setMuting(!this.switchBuzz.isChecked());
			command2.calcCRC();
			NFCLibrary.sendCommand(command2, DWSettingsActivity.this);

		}
		else if(command instanceof CandyNFCCommandMessage_DW_23_SET_DW_BUZZER_MUTING){
			// Settings are saved only after both writes succeed, and they are taken from the
			// switches.
			this.updateSwitchStatusOnDB();		
			CandyUIUtility.hideWaitProgress(this, pd);	
		}

	}

	private void updateSwitchStatusOnDB() {
		// The fields are refreshed from the switches here, so they match the values just written
		// to Persistence.
		this.buzz = this.switchBuzz.isChecked();
		this.mem = this.switchMem.isChecked();
		Persistence.setNFCExtraInfo(BUZZ, this.buzz?"true":"false", this);
		Persistence.setNFCExtraInfo(MEM, this.mem?"true":"false", this);
	}


}
