/*
 * Shows the live status of the dishwasher held by the shared data manager and switches the screen
 * between an offline panel, a searching panel, an idle program menu and a running-program bubble.
 * On resume it registers itself as the model's status, command and found-status delegate, and on
 * stop it removes those registrations. Every status callback goes through updateDishWasherStatus,
 * which chooses the visible panels from the model's offline, searching, active and readonly flags
 * and fills the bubble from the current program. Taps open other screens or, after a one-second
 * timer, queue a stop or open-door command. The command callbacks close the wait dialog, and a
 * success marks the appliance inactive and redraws the screen.
 */
package it.pelralix.core.activities.appliances.dishwasher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.activities.appliances.MessagesFragment;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.DishWasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyDishwasherStatus;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.programs.CandyDishWasherProgram;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The phone variant extends this class and calls this initUI before it looks up its own views, so
 * initUI must find every shared view itself.
 */
public class DISH_00_ShowSelectedDishWasher extends CandyApplianceStatusFragmentActivity implements
 View.OnClickListener,
                      CandyApplianceStatusUpdateInterface,
                      CandyApplianceCommandsExecutionInterface,
                      CandyApplianceFoundStatusInterface
{
    /**
     * Read once in onCreate and used by every redraw, click and lifecycle method, so it must be
     * set before initUI runs.
     */
    private CandyDishWasher        dishwasher ;
    private View                   viewOffline ;
    private View                   viewSearching ;
    private TextView               txtOffline ;
    private View                   viewMenuContainer ;
    private ImageButton            imageButtonMyFav ;
    private ImageButton            imageButtonQuickstart ;
    private ImageButton            imageButtonAlacarte ;
    private TextView               textQuick ;
    private TextView               textAlacarte ;
    private TextView               textMyFavourites ;


    //MASK SETTING
    private View                   viewSettingContainer ;
    private ImageButton            imageButtonSettings ;
    private Button                 buttonSettings ;

    //BOBBLE
    private View                   viewBubbleContainer ;
    private ImageView              imgIcon ;
    private ImageView              imgIconBg ;
    private TextView               lblProgramName ;
    private TextView               lblProgramEta ;
    private TextView               lblProgramPhase ;
    private TextView               lblProgramCode ;
    private TextView               lblProgramNameIcon ;

    private TextView               actualOptionText ;


    //STOP BUTTON
    private View                   viewStopContainer ;
    private ImageButton            imgBtnStop ;
    private TextView               lblStop ;

    //OFFLINE
    private ImageButton            btnResearch ;

    //STATUS BACK BUTTON
    private ImageButton            imageButtonBack ;
    private TextView               lblBack ;


    private View                   viewReadonly ;
    private TextView               txtReadonlyLbl ;

    /**
     * Wait dialog shown while a stop or open-door command is pending; the command callbacks close
     * it and set it to null.
     */
    private ProgressDialog pd ;

    private RelativeLayout            popupCntainer ;
    private Button                    popupCloseButton ;
    private TextView                  txtReadonly ;
    private ImageView                 imgReadonlyMove ;


    private View buttonShowTab ;
    /**
     * A new instance is built on each tap of the tab button, and this field keeps only the latest
     * one.
     */
    private CandyDishwasherTabDialog tabsDialog ;



    /**
     * Reset to false at the start of each program refresh, then set when either the phase text or
     * the delayed-start text is shown.
     */
    private boolean phaseVis ;           //VISIBLE SI OPPURE NO


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishwasher_00_status);

        // The model has to be loaded before initUI, because initUI reads its read-only image and
        // its showTab flag.
        this.dishwasher = Utility.getSharedDataManager(this).getDishWasher();
        this.initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CandyAnalyticsManager.getInstance().logPage("_dishwasher_home");
    }

    @Override
    public CandyAppliance getApplianceModel() {
        return dishwasher;
    }

    @Override
    public void initUI()
    {
        super.initUI();

        boolean isPhone                         = Utility.isPhone(this) ;
        this.viewMenuContainer                  = this.findViewById(R.id.activity_show_selected_appliance_bobblecontainer);
        // Starts invisible; updateDishWasherStatus shows it on resume once the model is known to
        // be online, idle and writable.
        this.viewMenuContainer.setVisibility   (View.INVISIBLE) ;
        this.imageButtonMyFav                   = (ImageButton) this.findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites);
        this.imageButtonMyFav.setOnClickListener(this);
        this.imageButtonQuickstart              = (ImageButton) this.findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart);
        this.imageButtonQuickstart.setOnClickListener(this);
        this.imageButtonAlacarte                = (ImageButton) this.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte);
        this.imageButtonAlacarte.setOnClickListener(this);

        // LABELS
        this.textQuick                          = (TextView) this.findViewById(R.id.activity_show_selected_appliance_text_quickstart);
        CandyUIUtility.setFontCrosbell((textQuick),this);
        this.textAlacarte                       = (TextView) this.findViewById(R.id.activity_show_selected_appliance_text_alacarte);
        CandyUIUtility.setFontCrosbell((textAlacarte),this);
        this.textMyFavourites                   = (TextView) this.findViewById(R.id.activity_show_selected_appliance_text_myfavourites);
        CandyUIUtility.setFontCrosbell((textMyFavourites),this);


        //STATUS
        this.viewSettingContainer               = this.findViewById(R.id.activity_dishwasher_00_settings_container);
        this.viewSettingContainer.setVisibility (View.GONE) ;
        this.imageButtonSettings                = (ImageButton) this.findViewById(R.id.activity_show_selected_dishwasher_imagebutton_settings);
        this.imageButtonSettings.setOnClickListener(this);

        //ONLY CLICKABLE ON TABLET
        if (isPhone == false) {
            this.buttonSettings                     = (Button) this.findViewById(R.id.activity_show_selected_dishwasher_button_settings);

            this.buttonSettings.setOnClickListener(this);

            CandyUIUtility.setFontCrosbell((buttonSettings), this);
        }
        else
        {
            this.buttonSettings                     = (Button) this.findViewById(R.id.activity_show_selected_dishwasher_button_settings);
            CandyUIUtility.setFontCrosbell((buttonSettings), this);

        }

        this.viewStopContainer                  = this.findViewById(R.id.activity_dishwasher_00_active_stop_container) ;
        // Stays hidden until updateDishWasherStatus sees an active appliance that is not
        // read-only.
        this.viewStopContainer.setVisibility    (View.GONE) ;
        this.imgBtnStop                         = (ImageButton) this.findViewById(R.id.activity_dishwasher_00_active_imagebutton_stop) ;
        this.imgBtnStop.setOnClickListener      (this);
        this.lblStop                            = (TextView) this.findViewById(R.id.activity_dishwasher_00_active_lbl_stop) ;
        CandyUIUtility.setFontCrosbell          (this.lblStop, this);


        /*
         *  Bubble initialization
         */
        this.viewBubbleContainer                = this.findViewById             (R.id.activity_dishwasher_00_status_active_bubble_container) ;
        this.imgIconBg                          = (ImageView)this.findViewById  (R.id.activity_dishwasher_00_active_image_program_icon_bg) ;
        this.imgIcon                            = (ImageView)this.findViewById  (R.id.activity_dishwasher_00_active_image_program_icon) ;
        this.lblProgramName                     = (TextView)this.findViewById   (R.id.activity_dishwasher_00_active_lbl_program_name) ;
        CandyUIUtility.setFontCrosbell          (this.lblProgramName, this);
        this.lblProgramEta                      = (TextView)this.findViewById   (R.id.activity_dishwasher_00_active_lbl_program_eta) ;
        CandyUIUtility.setFontCandaraBold       (this.lblProgramEta, this);
        this.lblProgramPhase                    = (TextView)this.findViewById   (R.id.activity_dishwasher_00_active_lbl_program_phase) ;
        CandyUIUtility.setFontCrosbell          (this.lblProgramPhase, this);
        this.lblProgramCode                     = (TextView)this.findViewById   (R.id.activity_dishwasher_00_active_image_program_code);
        CandyUIUtility.setFontCrosbell          (this.lblProgramCode, this);


        this.viewReadonly                       = this.findViewById(R.id.activity_dishwasher_00_active_readonly_container) ;
        // Tapping the read-only banner reaches onClick, which opens the read-only popup.
        this.viewReadonly.setOnClickListener(this);

        this.txtReadonlyLbl                     = (TextView)this.findViewById   (R.id.activity_dishwasher_00_active_lbl_readonly) ;
        CandyUIUtility.setFontCrosbell          (this.txtReadonlyLbl, this);

        /* OFFLINE */
        this.viewOffline                        = this.findViewById(R.id.activity_dishwasher_00_active_offline_container) ;
        this.viewSearching                      = this.findViewById(R.id.activity_dishwasher_00_active_searching_container) ;


        /* Back */
        this.imageButtonBack                    = (ImageButton) this.findViewById(R.id.activity_show_selected_dishwasher_imagebutton_back);
        this.imageButtonBack.setOnClickListener(this);

        this.lblBack                        = (TextView) this.findViewById(R.id.activity_show_selected_dishwasher_text_back);
        if (isPhone == false)
            CandyUIUtility.setFontBackButton    (lblBack, this);

        CandyUIUtility.initEnergy               (this, false) ;

        this.btnResearch                        = (ImageButton)this.findViewById(R.id.researchButton);
        btnResearch.setOnClickListener          (this) ;

        this.txtOffline                         = (TextView)this.findViewById   (R.id.activity_dishwasher_00_active_lbl_offline) ;

        CandyUIUtility.setFontCrosbell          (this.txtOffline, this);


        popupCntainer                           = (RelativeLayout)this.findViewById (R.id.washer_readonly_popup_container) ;
        popupCntainer.setOnClickListener        (this);
        popupCloseButton                        = (Button)this.findViewById         (R.id.washer_readonly_popup_close_button);
        popupCloseButton.setOnClickListener     (this) ;
        CandyUIUtility.setFontCrosbell          (this.popupCloseButton, this);

        txtReadonly                             = (TextView)this.findViewById       (R.id.washer_readonly_popup_text);
        CandyUIUtility.setFontCrosbell          (txtReadonly, this);

        imgReadonlyMove                         = (ImageView)this.findViewById      (R.id.washer_readonly_popup_image) ;


        // The model picks the read-only image resource for this context, and Picasso loads it into
        // the popup.
        int resReadOnly                         = this.dishwasher.getReadonlyImage(this) ;
        Picasso.with(this).load(resReadOnly).into(imgReadonlyMove);

        actualOptionText = (TextView) findViewById(R.id.actualOption);
        CandyUIUtility.setFontCrosbell(actualOptionText, this);

        this.buttonShowTab = this.findViewById(R.id.show_tab_status);
        this.buttonShowTab.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.show_tab_text), this);

        // GONE rather than INVISIBLE, so the layout leaves no space for the tab button when the
        // model does not offer it.
        if (dishwasher.showTab()) {
            buttonShowTab.setVisibility(View.VISIBLE);
        } else {
            buttonShowTab.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with the deregistration in onStop, so callbacks reach only a started screen.
        if (this.dishwasher != null) {
            this.dishwasher.registerStatusDelegate(this);
            this.dishwasher.registerCommandsExecutionDelegate(this);
            this.dishwasher.registerFoundStatusDelegate(this);
        }

        // Draws the current state at once instead of waiting for the first callback.
        this.updateDishWasherStatus();
    }

    @Override
    protected void onStop()
    {
        // Mirrors the registration in onResume, before the parent's onStop runs.
        this.dishwasher.deregisterStatusDelegate(this);
        this.dishwasher.deregisterCommandsExecutionDelegate(this);
        this.dishwasher.deregisterFoundStatusDelegate(this);

        super.onStop();
    }

    /**
     * Precedence is offline, then searching, then active or idle, with readonly adjusting the last
     * two; the settings container is shown in every branch. For example, offline and searching
     * both true shows only the offline panel, because the offline branch returns first.
     */
    private void updateDishWasherStatus() {
        if (this.dishwasher.offline) {
            this.viewOffline.setVisibility(View.VISIBLE);
            this.viewMenuContainer.setVisibility(View.GONE);
            this.viewBubbleContainer.setVisibility(View.GONE);
            this.viewStopContainer.setVisibility(View.GONE);
            this.viewReadonly.setVisibility(View.GONE);
            this.viewSettingContainer.setVisibility(View.VISIBLE);
            this.viewSearching.setVisibility(View.GONE);

            return;
        }

        if (this.dishwasher.searching) {
            this.viewOffline.setVisibility(View.GONE);
            this.viewMenuContainer.setVisibility(View.GONE);
            this.viewBubbleContainer.setVisibility(View.GONE);
            this.viewStopContainer.setVisibility(View.GONE);
            this.viewReadonly.setVisibility(View.GONE);
            this.viewSettingContainer.setVisibility(View.VISIBLE);
            this.viewSearching.setVisibility(View.VISIBLE);

            return;
        }

        this.viewOffline.setVisibility(View.GONE);
        this.viewSearching.setVisibility(View.GONE);
        this.viewSettingContainer.setVisibility(View.VISIBLE) ;

        if (this.dishwasher.active) {
            if (this.dishwasher.readonly) {
                // INVISIBLE keeps the stop button's layout space but hides it, so a read-only user
                // cannot stop the cycle.
                this.viewStopContainer.setVisibility(View.INVISIBLE);
            } else {
                this.viewStopContainer.setVisibility(View.VISIBLE);
            }

            this.viewMenuContainer.setVisibility(View.INVISIBLE);
            this.viewBubbleContainer.setVisibility(View.VISIBLE);

            // The bubble labels are refreshed only when the model reports a current program;
            // otherwise they keep their previous text.
            CandyDishWasherProgram actualProgram = this.dishwasher.currentProgram() ;
            if (actualProgram != null) {
               this.refreshUIWithProgram(actualProgram) ;
            }
        } else {
            // A read-only idle appliance hides the program menu, so no new cycle can be started
            // from here.
            if (this.dishwasher.readonly)
                this.viewMenuContainer.setVisibility(View.INVISIBLE);
            else
                this.viewMenuContainer.setVisibility(View.VISIBLE);

            this.viewBubbleContainer.setVisibility  (View.GONE);
            this.viewStopContainer.setVisibility    (View.GONE) ;
        }

        // Uses INVISIBLE rather than GONE, so the banner's space is kept in both online states.
        this.viewReadonly.setVisibility(this.dishwasher.readonly ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshUIWithProgram(CandyDishWasherProgram program)
    {
        this.refreshUIWithProgramAndCommand(program, null);
    }

    /**
     * Sets labels in a fixed order: phase from status, ETA from remaining time, then delayed start
     * overrides both, and shouldHideETA is checked last and can still hide the ETA.
     */
    private void refreshUIWithProgramAndCommand(CandyDishWasherProgram program, CandyCommand command) {
        String programName = program.name;
        String showName = CandyStringUtility.localizedPrograName(program, dishwasher, this);

        this.lblProgramName.setText(showName);
        this.lblProgramCode.setText(program.code());

        this.phaseVis = false;

        // A status of 0 leaves the phase label hidden.
        if (this.dishwasher.status != 0) {
            this.lblProgramPhase.setText(this.dishwasher.getWashingStatusString());
            this.phaseVis = true;
        }

        boolean etaVis = false;

        // ETA appears only for a positive remaining time other than NO_TIME_SET. For example, 0 or NO_TIME_SET
        // keeps it hidden unless a delay is set.
        if (this.dishwasher.remainingTime > 0 && this.dishwasher.remainingTime != CandyDishwasherStatus.NO_TIME_SET) {
            this.lblProgramEta.setText(this.dishwasher.remainingTimeString());
            etaVis = true;
        }

        // Runs after the remaining-time check, so a positive delay replaces both labels. For
        // example, a delay greater than 0 shows the delayed-start string as the phase and the
        // delay time as the ETA, even when the remaining time was already shown.
        if (dishwasher.getDelay() > 0) {
            this.lblProgramPhase.setText(R.string.GEN_DELAYED_START);
            this.lblProgramEta.setText(this.dishwasher.delayStartString());

            this.phaseVis = true;
            etaVis = true;
        }

        // Checked last, so a value of 0 or 1 hides the ETA even in delayed-start mode; 2 or more
        // keeps the earlier choice.
        if (dishwasher.shouldHideETA < 2) {
            etaVis = false;
        }

        this.lblProgramEta.setVisibility(etaVis ? View.VISIBLE : View.INVISIBLE);
        this.lblProgramPhase.setVisibility(phaseVis ? View.VISIBLE : View.INVISIBLE);

        //ICON UPDATING
        String iconName = program.getIconName("w");

        // The drawable is looked up by the icon name the program builds from the "w" argument.
        Drawable imgDrawable = CandyUIUtility.getDrawableWithString(iconName, this, "");

        this.imgIcon.setImageDrawable(imgDrawable);



        // OPTION INFO:
        boolean useTab = dishwasher.isUsingTab();
        boolean willOpenDoor = dishwasher.willOpenDoor();
        // Builds "USING TAB", "WILL OPEN DOOR", both joined as "USING TAB, WILL OPEN DOOR", or an
        // empty string when neither flag is set.
        StringBuilder optionInfo = new StringBuilder();
        if (useTab) {
            optionInfo.append("USING TAB");
        }
        if(useTab && willOpenDoor) {
            optionInfo.append(", ");
        }
        if (willOpenDoor) {
            optionInfo.append("WILL OPEN DOOR");
        }

        // An empty result clears the text and uses GONE, so the option row takes no space.
        if (TextUtils.isEmpty(optionInfo.toString())) {
            actualOptionText.setText("");
            actualOptionText.setVisibility(View.GONE);
        } else {
            actualOptionText.setText(optionInfo.toString());
            actualOptionText.setVisibility(View.VISIBLE);
        }
        
    }

    //HANDLE BUTTON CLICK
    @Override
    public void onClick(View v) {
        super.onClick(v) ;


        // Buttons are matched by object identity against the stored views, after the parent has
        // handled the click.
        if (v == this.imageButtonQuickstart) {
            this.showQuickStart();
        } else if (v == this.imgBtnStop) {

            // The dialog stays open until onCommandSendSuccessful or onCommandSendFailure closes
            // it.
            pd = CandyUIUtility.showWaitProgress(this, this.getString(R.string.GEN_WAIT));
            pd.show();

            // send the stop command after a short delay
            Timer t = new Timer();
            // Each tap creates its own Timer. After one second the Timer thread only posts to the
            // UI thread, so the command is built and queued on the main thread.
            t.schedule(new TimerTask() {
                @Override
                public void run() {

                    DISH_00_ShowSelectedDishWasher.this.runOnUiThread(new Runnable() {
                        public void run() {
                            CandyDishWasherCommand command = CandyDishWasherCommand.stop();
                            DISH_00_ShowSelectedDishWasher.this.dishwasher.enqueueCommand(command);
                        }
                    });
                }
                },
                    1000
            );

        } else if ((v == this.imageButtonSettings) || (v == this.buttonSettings)) {
            // The settings map goes into the extras under "SETTINGS_APPLIANCE_KEY", and
            // detectPhone chooses the tablet or phone settings activity.
            HashMap<String, String> settingsInfo = this.dishwasher.getSettingsInfo();

            Bundle bundle = new Bundle();
            bundle.putSerializable("SETTINGS_APPLIANCE_KEY", settingsInfo);

            Intent settingIntent = new Intent(this.getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));
            settingIntent.putExtras(bundle);
            startActivity(settingIntent);
            overridePendingTransition(0, 0);


        } else if (v == this.imageButtonAlacarte) {
            this.showALaCarte();
        } else if (v == this.imageButtonMyFav) {
            this.showMyfavourites();
        } else if (v == this.imageButtonBack) {
            finish();
            overridePendingTransition(0, 0);

        } else if (v == this.btnResearch) {
            if (this.dishwasher != null) {
                // Starts a search only when the appliance is offline and no search is running, so
                // repeated taps do not start overlapping searches.
                if ((this.dishwasher.offline) && (this.dishwasher.searching == false))
                    this.dishwasher.searchAppliance();
            }
        } else if (v == this.viewReadonly) {
            this.showReadonlyPopup();
        } else if (v == popupCloseButton) {
            this.closeReadonlyPopup();
        } else if (v == buttonShowTab) {
            this.showTabsDialog();
        }
    }

    private void showQuickStart()
    {
        startActivity(new Intent(this.getApplicationContext(), Utility.detectPhone(DISH_02_QuickStartDishWasher.class, DISH_02_QuickStartDishWasherPhone.class, this)));
        overridePendingTransition(0, 0) ;
    }

    private void showALaCarte()
    {
        startActivity(new Intent(this.getApplicationContext(), Utility.detectPhone(DISH_01_ALaCarteDishWasher.class, DISH_01_ALaCarteDishWasherPhone.class, this)));
        overridePendingTransition(0, 0);
    }

    private void showMyfavourites()
    {
        startActivity(new Intent(this.getApplicationContext(), Utility.detectPhone(DISH_03_MyFavouritesDishWasher.class, DISH_03_MyFavouritesDishWasherPhone.class, this)));
        overridePendingTransition(0, 0);
    }


    //UPDATE APPLIANCE STATUS INTERFACE IMPLEMENTATION
    //////////////////////////////////////////////////
    @Override
    public void onStatusUpdated() {
        // Redraws first. A pending message is handled only when handleErrorPresence returns 0, and
        // the error counter is updated in every case.
        this.updateDishWasherStatus() ;

        if (handleErrorPresence() == 0) {
            handleMessagePresence();


        }

        updateErrorCounter();
    }

    /**
     * Failed updates are ignored, so the screen keeps its last drawn state.
     */
    @Override
    public void onStatusUpdateFailed(Throwable error)
    {
    }

    @Override
    public void onStatusApplianceChanged(String application) {

        // Posts the redraw to the UI thread, so the view changes run there whichever thread made
        // the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DISH_00_ShowSelectedDishWasher.this.updateDishWasherStatus();
            }
        });

    }
    //////////////////////////////////////////////////


    //COMMAND EXECUTION
    //////////////////////////////////////////////////
    @Override
    public void onCommandSendSuccessful(JSONObject json, CandyCommand command)
    {
        // The null and isShowing checks allow this method to run when no dialog is open.
        if (pd != null && pd.isShowing()) {
            pd.dismiss() ;
            pd = null ;
        }

        //UPDATE STATUS
        this.dishwasher.active = false ;
        this.updateDishWasherStatus()  ;
    }

    @Override
    public void onCommandSendFailure(Throwable error, JSONObject json, CandyCommand command) {

        // pd is passed as it is, and it may already be null; it is cleared after that either way.
        CandyUIUtility.hideWaitProgress(this, pd) ;

        pd = null ;

        // A remote stop shows a popup with the model's remaining stop time and ends the method.
        if (error instanceof DishWasherRemotelyStoppedException) {
            CandyUIUtility.showRemotelyStoppedDishWasherPopup(this.dishwasher.getRemainingStopTime(), this) ;

            return ;
        }

        // Both checks end the method; a failure that matches neither closes only the wait dialog.
        if (CandyDishWasher.onDishwasherIsDraining(json, this)) {
            return ;
        }

    }
    //////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Matches the back image button: it finishes with no transition animation.
        this.finish();
        overridePendingTransition(0, 0);
    }


    private void closeReadonlyPopup()
    {
        // Only hides the popup; its content is set once in initUI.
        popupCntainer.setVisibility(View.GONE) ;
    }

    private void showReadonlyPopup(){
        popupCntainer.setVisibility(View.VISIBLE) ;
    }



    //TUMBLE

    @Override
    public void closeMessageAndTumble(MessagesFragment messagesFragment) {
        // After the parent closes the message, the same one-second, UI-thread pattern as the stop
        // button queues the model's open-door command.
        super.closeMessageAndTumble(messagesFragment);

        pd = CandyUIUtility.showWaitProgress(this, this.getString(R.string.GEN_WAIT)) ;
        pd.show();

        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                DISH_00_ShowSelectedDishWasher.this.runOnUiThread(new Runnable() {
                    public void run() {

                        //TUMBLE
                        CandyDishWasherCommand command = dishwasher.getOpenDoor();
                        DISH_00_ShowSelectedDishWasher.this.dishwasher.enqueueCommand(command);
                    }
                });
            }
        },
                1000
        );



    }


    @Override
    public void closeMessage(MessagesFragment messagesFragment, CandyMessage message) {
        // Adds nothing to the parent's handling.
        super.closeMessage(messagesFragment, message);
    }

    private void showTabsDialog() {
        // Returns without opening the dialog when isInternetAvailable reports no connection.
        if (!CandyNetworkUtility.isInternetAvailable(this, true)) {
            return;
        }

        // The dialog gets the appliance uid under "APPLIANCE_UID" and is shown with the fragment
        // tag "1".
        tabsDialog = new CandyDishwasherTabDialog();
        Bundle args = new Bundle();
        args.putString("APPLIANCE_UID", dishwasher.uid);
        tabsDialog.setArguments(args);

        tabsDialog.show(getSupportFragmentManager(), "1");
    }
}
