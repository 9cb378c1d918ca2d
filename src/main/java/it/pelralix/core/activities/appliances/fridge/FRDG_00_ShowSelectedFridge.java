/*
 * Shows the live state of the fridge held by the shared data manager and sends it commands.
 * onCreate sets the layout, takes the fridge and builds the views. onResume registers the activity
 * as the fridge's status, command and found-status delegate, and onPause removes it, so callbacks
 * arrive only while the screen is in front. Each status callback funnels into updateFridgeStatus,
 * which picks the offline, searching or normal panel and fills in the temperatures and the mode
 * label. Commands are built from the current fridge values and shown behind a progress dialog.
 * They are enqueued one second later on the UI thread, and the success or failure callback closes
 * that dialog.
 */
package it.pelralix.core.activities.appliances.fridge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.FridgeRemotelyUnlockedException;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyFridgeCommand;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Base fridge status screen; the phone subclass reuses all of this logic, and getFridge, getLayout
 * and initChildLockButton are the overridable hooks for changing the model source, the layout and
 * the lock controls.
 */
public class FRDG_00_ShowSelectedFridge extends CandyApplianceStatusFragmentActivity implements 
                                                                                                 View.OnClickListener, 
                                                                                                 CandyApplianceStatusUpdateInterface, 
                                                                                                 CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface
{
    /*
     *
     * IMAGE BUTTONS
     *
     */
    private ImageButton imageButtonChildlock;
    private ImageButton imageButtonSettings;
    private ImageButton imageButtonBack;
    private Button      buttonSettings;

    
    
    /*
     *
     * TEXTS
     *
     */
    private TextView                       textBack;
    private TextView                       textTemperature;
    private TextView                       childLock;
    /**
     * Model read once in onCreate; every redraw and every command reads its fields, so it must be
     * set before onResume registers the delegates.
     */
    protected CandyFridge fridge;
    
    protected ImageView                          imageChildlock;
    protected ImageButton                  imageButtonTemperature;
    protected View                         viewMenuContainer;
    private View                           viewSearching;
    private View                           viewOffline;
    private View                           viewSettingContainer;

    
    /**
     * Wait dialog shown by sendCommand and cleared by either command callback; a second send
     * before a callback replaces the reference held here.
     */
    private ProgressDialog                 pd;
    
    /**
     * Single timer for the activity's lifetime, used only to delay command sends; onDestroy
     * cancels it, which also drops tasks still waiting to run.
     */
    private Timer                          commandTimer;
    
    private TextView lblStatus;
    
    private TextView lblFreezerTemp;
    
    private TextView lblFridgeTemp;
    private ImageButton btnResearch;
    private View tempsContainer;
    
    private  TextView txtOffline;
    
    /**
     * Order matters: the layout must be set before initUI looks up views, and fridge must be set
     * before onResume registers on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        fridge = getFridge();
        commandTimer = new Timer();
        initUI();
        CandyAnalyticsManager.getInstance().logPage("_fridge_home"); 
    }

    /**
     * Supplies the model from the shared data manager; protected so a subclass can return a
     * different fridge.
     */
    protected CandyFridge getFridge()
    {
        return Utility.getSharedDataManager(this).getFridge();
    }

    /**
     * Layout used by onCreate; a subclass can override it to supply another layout with the same
     * view ids.
     */
    protected int getLayout() {
       return R.layout.activity_fridge_00_status;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so status, command and found callbacks only
        // reach a visible activity.
        fridge.registerStatusDelegate(this);
        fridge.registerCommandsExecutionDelegate(this);
        fridge.registerFoundStatusDelegate(this);
        // Redraws at once so the screen shows any state change that happened while the activity
        // was paused.
        updateFridgeStatus();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        fridge.deregisterStatusDelegate(this);
        fridge.deregisterCommandsExecutionDelegate(this);
        fridge.deregisterFoundStatusDelegate(this);
    }
    
    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so a delayed send still waiting does not enqueue
        // a command from a destroyed screen.
        commandTimer.cancel();
        super.onDestroy();
    }
    
    public void initUI() {
        super.initUI();
        // On tablet layouts the settings button also gets the click listener and the back label is
        // styled; on phone layouts the settings button is only styled.
        boolean isPhone=Utility.isPhone(this);
        viewMenuContainer     = findViewById(R.id.activity_show_selected_appliance_bobblecontainer);
        
        
        // Kept in its own method so subclasses can replace the child lock controls.
        initChildLockButton();
        
        imageButtonTemperature = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_temperature);
        imageButtonTemperature.setOnClickListener(this);
        
        /*
         *
         * TEXTS
         *
         */
        textTemperature = (TextView) findViewById(R.id.activity_show_selected_appliance_text_temperature);
        CandyUIUtility.setFontCrosbell(textTemperature,this);
        childLock = (TextView) findViewById(R.id.activity_show_selected_appliance_text_childlock);
        CandyUIUtility.setFontCrosbell(childLock,this);
        
        
        viewSettingContainer = findViewById(R.id.activity_fridge_00_settings_container);

        
        
        //LISTENER AL IMAGEBUTTON DELLE SETTINGS E BOTTONE CH MANDA ALLE SETTINGS
        imageButtonSettings = (ImageButton) findViewById(R.id.activity_show_selected_fridge_imagebutton_settings);
        imageButtonSettings.setOnClickListener(this);
        
        if (!isPhone)
        {
        buttonSettings = (Button) findViewById(R.id.activity_show_selected_fridge_button_settings);
        buttonSettings.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonSettings,this);
        
        lblFridgeTemp=(TextView)findViewById(R.id.activity_fridge_00_status_label_fridge_temp);
        CandyUIUtility.setFontCrosbell(lblFridgeTemp,this);
        lblFreezerTemp=(TextView)findViewById(R.id.activity_fridge_00_status_label_freezer_temp);
        CandyUIUtility.setFontCrosbell(lblFreezerTemp,this);

        }
        else
        {
            buttonSettings = (Button) findViewById(R.id.activity_show_selected_fridge_button_settings);
            CandyUIUtility.setFontCrosbell(buttonSettings,this);
            
            lblFridgeTemp=(TextView)findViewById(R.id.activity_fridge_00_status_label_fridge_temp);
            CandyUIUtility.setFontCrosbell(lblFridgeTemp,this);
            
            
            lblFreezerTemp=(TextView)findViewById(R.id.activity_fridge_00_status_label_freezer_temp);
            CandyUIUtility.setFontCrosbell(lblFreezerTemp,this);
        }
        
        
        
        //LISTENER AL BOTTONE BACK
        imageButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_fridge_imagebutton_back);
        imageButtonBack.setOnClickListener(this);
        if (!isPhone)
        {
        textBack = (TextView) findViewById(R.id.activity_show_selected_fridge_text_back);
        CandyUIUtility.setFontBackButton(textBack,this);
        }
        
        lblStatus=(TextView)findViewById(R.id.activity_fridge_00_active_lbl_status);
        CandyUIUtility.setFontCrosbell(lblStatus,this);


        
        
        
    // SEARCHING VIEW
        viewOffline = findViewById(R.id.activity_fridge_00_active_offline_container);
        viewSearching = findViewById(R.id.activity_fridge_00_active_searching_container);
        
        
        tempsContainer = findViewById(R.id.activity_fridge_00_status_temps_container);

        
        
    // ENERGY LABEL
        CandyUIUtility.initEnergy(this,false);
        
        
        
        // onClick triggers a new search from this button only when the fridge is offline and not
        // already searching.
        btnResearch=(ImageButton)findViewById(R.id.researchButton);
        
        btnResearch.setOnClickListener(this);
        
        txtOffline=(TextView)findViewById(R.id.activity_fridge_00_active_lbl_offline);
        CandyUIUtility.setFontCrosbell(txtOffline,this);


        
    }
    /**
     * The lock indicator starts hidden; updateFridgeStatus later shows it from fridge.childLock.
     */
    protected void initChildLockButton()
    {
        /*
         *
         * IMAGE BUTTONS
         *
         */
        imageButtonChildlock = (ImageButton) findViewById(R.id.activity_show_selected_appliance_imagebutton_childlock);
        imageButtonChildlock.setOnClickListener(this);
        
        imageChildlock           = (ImageView) findViewById(R.id.childlock);
        imageChildlock.setVisibility(View.INVISIBLE);
    }
    

    @Override
    public CandyAppliance getApplianceModel() {
        return fridge;
    }



    /**
     * Offline is checked before searching and both return early, so labels are refreshed only
     * while the fridge is reachable; with offline and searching both true, only the offline panel
     * shows.
     */
    protected void  updateFridgeStatus()
    {
        if (fridge.offline)
        {
            viewMenuContainer.setVisibility(View.GONE);
            viewSearching.setVisibility(View.GONE);
            viewOffline.setVisibility(View.VISIBLE);
            viewSettingContainer.setVisibility(View.VISIBLE);
            return;
        }
        
        if (fridge.searching)
        {
            viewOffline.setVisibility(View.GONE);
            viewMenuContainer.setVisibility(View.GONE);
            viewSettingContainer.setVisibility(View.VISIBLE);
            viewSearching.setVisibility(View.VISIBLE);
            return;
        }
        
        
        viewOffline.setVisibility(View.GONE);
        viewSearching.setVisibility(View.GONE);
        viewMenuContainer.setVisibility(View.VISIBLE);
        viewSettingContainer.setVisibility(View.VISIBLE);
        
        
        
        boolean isPhone=Utility.isPhone(this);
        
        
        // Starts true and is cleared by eco, super cooling, anti-bacterial, super cold, stand-by
        // or holiday, so the temperature container stays visible only in plain operation or smart
        // cool.
        boolean showTemps=true;
        if (fridge!=null&&fridge.freezerTemperature!=null)
        {
            // The freezer value gets a leading minus sign, so a stored "18" shows as "-18°"; a
            // null value blanks the label.
            lblFreezerTemp.setText("-"+ fridge.freezerTemperature+"\u00b0");
        }
        else 
        {
            lblFreezerTemp.setText("");
        }
        
        
        if (fridge!=null&&fridge.fridgeTemperature!=null)
        {
            lblFridgeTemp.setText(fridge.fridgeTemperature+"\u00b0");
        }
        else 
        {
            lblFridgeTemp.setText("");
        }
        
        
        
        this.showChildLockIcon(fridge.childLock);
        
        
        //Update status label 
        String status="";
        
        
        
        // Each active mode adds its upper-cased name, joined by " - " after the first; with eco
        // and super cooling both on the label reads "<eco name> - <super cooling name>".
        if (fridge.iceDrink==1)
        {
            status=getString(R.string.FR_SMART_COOL).toUpperCase();
        }
        
        if (fridge.eco)
        {
            if (status.equals("")) status=getString(R.string.FR_ECO_MODE).toUpperCase(); else status=status+" - "+getString(R.string.FR_ECO_MODE).toUpperCase(); 
            showTemps=false;
        }

        if (fridge.superCoolingMode>0)
        {
            if (status.equals("")) status=getString(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME).toUpperCase(); else status=status+" - "+getString(R.string.NFC_RF_FUNCTIONS_SUPER_COOLING_NAME).toUpperCase(); 
            showTemps=false;
        }

        if (fridge.antiBacterialMode>0)
        {
            if (status.equals("")) status=getString(R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_NAME).toUpperCase(); else status=status+" - "+getString(R.string.NFC_RF_FUNCTIONS_SUPER_PUREACTION_NAME).toUpperCase(); 
            showTemps=false;
        }
        
        if (fridge.superCold)
        {
            
            
            if (status.equals("")) status=getString(R.string.FR_SUPER_FREEZING).toUpperCase(); else status=status+" - "+getString(R.string.FR_SUPER_FREEZING).toUpperCase(); 
            showTemps=false;
        }
        
        // An empty status makes the label INVISIBLE, so it keeps its space in the layout.
        if (status.equals("")){lblStatus.setVisibility(View.INVISIBLE);lblStatus.setText("");}else{lblStatus.setVisibility(View.VISIBLE);lblStatus.setText(status);}
         
        // Stand-by and holiday overwrite the mode text instead of appending; holiday is checked
        // last, so its text wins when both flags are set. On tablets both temperature labels are
        // blanked too.
        if (fridge.isInStandBy)
        {
            lblStatus.setVisibility(View.VISIBLE);
            lblStatus.setText(getString(R.string.FR_STANDBY).toUpperCase());
            if (!isPhone){lblFreezerTemp.setText("");lblFridgeTemp.setText("");}
            showTemps=false;
        }

        if (fridge.isInHolidayMode)
        {
            lblStatus.setVisibility(View.VISIBLE);
            lblStatus.setText(getString(R.string.FR_HOLIDAY_MODE).toUpperCase());
            if (!isPhone){lblFreezerTemp.setText("");lblFridgeTemp.setText("");}
            showTemps=false;
        }

        
        

        showTemps(showTemps);
    }
    
    /**
     * Shows the lock indicator when active and hides it otherwise, keeping its layout space.
     */
    protected void showChildLockIcon(boolean active)
    {
        if (!active)
        {
            imageChildlock.setVisibility(View.INVISIBLE);
        }
        else
        {
            imageChildlock.setVisibility(View.VISIBLE);
        }
    }

    
    private void showFooddate()
    {
    }
    
  
    /*
     * 
     * LISTENERS
     * 
     */
    @Override
    public void onClick(View v)
    {
        // The parent handles its own views first; the branches here compare by identity with the
        // fields set in initUI.
        super.onClick(v);
        
        if(v == imageButtonTemperature) {
            // With child lock on, the temperature screen is not opened and a popup is shown
            // instead.
            if (fridge.childLock) 
            {
                showChildLockAttivo();
            }else 
            {
                showTemperature();
            }
        } else if ((v == imageButtonSettings) || (v == buttonSettings)) {//MostraSettings
            
            // The settings map is passed as a serializable extra under SETTINGS_APPLIANCE_KEY; the
            // settings class opened depends on phone or tablet.
            HashMap<String, String> settingsInfo = fridge.getSettingsInfo();
            
            Bundle extras = new Bundle();
            extras.putSerializable( "SETTINGS_APPLIANCE_KEY",    settingsInfo );
            
            Intent showSettings = new Intent(getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class,APP_02_SettingsActivityPhone.class,this));
            showSettings.putExtras( extras );
            startActivity(showSettings);
            overridePendingTransition(0, 0);
        }
        else if (v == imageButtonChildlock)
        {
            childlock();
        }
        else if (v == imageButtonBack) {
            this.finish();
            overridePendingTransition(0, 0);
        }
        else if (v==btnResearch)
        {
            if (fridge!=null&&fridge.offline&&!fridge.searching) fridge.searchAppliance();
        }

    }
    
    /**
     * Sends the inverse of the current lock state, and unlocking also sets isUnlock;
     * fridge.childLock itself changes only when onCommandSendSuccessful applies the command.
     */
    protected void childlock()
    {
        
        boolean childLockStatus = !fridge.childLock;

        CandyFridgeCommand toSend =this.getCurrentCommand();
        
        if (!childLockStatus)
        {
            toSend.isUnlock = true;
        }
        toSend.childLockOption= childLockStatus;
        
        
        this.sendCommand(toSend);
    }
    
    private void updateChildlockButton(boolean active) {
        int visibility = active ? View.VISIBLE : View.INVISIBLE;
        imageChildlock.setVisibility(visibility);
    }

    /**
     * Opens the temperature screen chosen for the device type, with no transition animation.
     */
    protected void showTemperature()
    {
            Intent showTemperatureFridge = new Intent(getApplicationContext(), Utility.detectPhone(FRDG_02_ShowTemperatureFridge.class,FRDG_02_ShowTemperatureFridgePhone.class,this));
            startActivity(showTemperatureFridge);
            overridePendingTransition(0, 0);
    }
  
    @Override
    public void onStatusUpdateFailed(Throwable error) {
        
    }
    /**
     * Messages are handled only when handleErrorPresence returns 0; the error counter is refreshed
     * in every case.
     */
    @Override
    public void onStatusUpdated() {
        updateFridgeStatus();
        if (handleErrorPresence()==0)
        {
            handleMessagePresence();
        }
        updateErrorCounter();
        
    }
    
    
    

    /**
     * Builds a command that restates the current settings, so callers change one field and the
     * rest is resent as is: superCold maps to duration 1 or 0, iceDrink equal to 1 maps to true,
     * and both temperatures are parsed from their strings.
     */
    private CandyFridgeCommand getCurrentCommand()
    {
        CandyFridgeCommand toSend = new CandyFridgeCommand();
        toSend.appliance = fridge;
        toSend.superColdDuration = fridge.superCold?1:0;
        toSend.iceDrinkOption = fridge.iceDrink == 1;
        toSend.fridgeTemperature = CandyStringUtility.intValue( fridge.fridgeTemperature );
        toSend.freezerTemperature =  CandyStringUtility.intValue(fridge.freezerTemperature);
        
        return toSend;
    }
    
    
    /**
     * Shows the wait dialog at once, then after 1000 ms enqueues the command; TimerTask runs on
     * the timer's background thread, so runOnUiThread moves the enqueue to the UI thread.
     */
    protected void sendCommand(final CandyFridgeCommand command)
    {
        
        pd = CandyUIUtility.showWaitProgress(this,getString(R.string.GEN_WAIT));
        pd.show();
        // enqueue the command on the UI thread after a short delay
        commandTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {

                                __sendCommand(command);

                            }
                        });
                    }
                },
                1000
                
                );
    }

    private void __sendCommand(CandyCommand command) {
        // The outcome comes back through onCommandSendSuccessful or onCommandSendFailure, both of
        // which hide the wait dialog.
        fridge.enqueueCommand(command);
        
    }

    @Override
    public void onCommandSendSuccessful(JSONObject sent, CandyCommand origin) {
        
        CandyUIUtility.hideWaitProgress(this, pd);
        
        pd=null;
        // The sent values are applied to the model before redrawing, so the screen updates without
        // waiting for the next status update.
        fridge.updateWithCommand(origin);
        updateFridgeStatus();
    }

    @Override
    public void onCommandSendFailure(Throwable t, JSONObject error, CandyCommand origin) {
        
        CandyUIUtility.hideWaitProgress(this, pd);
        
        pd=null;
        
        // Only the remote-unlock failure shows a popup, with the fridge's remaining stop time;
        // other failures just close the dialog.
        if (t instanceof FridgeRemotelyUnlockedException) {
            CandyUIUtility.showRemotelyStoppedFridgePopup(fridge.getRemainingStopTime(), this);
            return;
            
        }
        
    }
    
    /**
     * The null check lets layouts without a temperature container skip this step.
     */
    private void showTemps(boolean show)
    {
        if (tempsContainer!=null) tempsContainer.setVisibility(show?View.VISIBLE:View.INVISIBLE);
    }
    
    

    @Override
    public void dismissed(CandyWarning warning) {
        super.dismissed(warning);
        // Dismissing warning 4004 sends a command that repeats the current settings with
        // resetPowerFail set.
        if (warning.code == 4004 ) {
            CandyFridgeCommand toSend = this.getCurrentCommand();
            toSend.resetPowerFail = true;
            this.sendCommand(toSend);
        }
    }
    
    @Override
    public void closeMessage(MessagesFragment fragment,CandyMessage msg) {
        super.closeMessage(fragment,msg);
        
        // Closing message "40001" sends a command that repeats the current settings with
        // resetIceDrink set.
        if (msg.code.equals("40001")) {
            CandyFridgeCommand toSend = this.getCurrentCommand();
            toSend.resetIceDrink = true;
            this.sendCommand(toSend);
        }
    }
    
    /**
     * Finishes without a transition animation, the same as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(0, 0);

    }

    protected void showChildLockAttivo()
    {
        CandyUIUtility.showNaivePopup( R.string.FR_CHILD_LOCK_ALERT_TITLE, R.string.FR_CHILD_LOCK_ALERT_TEXT, R.string.GEN_OK, this);
    }

    @Override
    public void onStatusApplianceChanged(String status) {
        // The callback can arrive off the UI thread, so the redraw is posted to it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateFridgeStatus();
            }});
        
    }

}
