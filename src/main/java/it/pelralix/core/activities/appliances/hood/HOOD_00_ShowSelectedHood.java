/*
 * Shows the live state of one hood, taken from the shared data manager, and sends it commands for
 * fan speed, light, anti-theft light mode, stop and warning acknowledgements. onResume registers
 * the activity as status, command-execution and found-status delegate on the hood, and onStop
 * removes those registrations. Status and command callbacks all end in updateHoodStatus, which
 * picks the visible containers from the hood's offline, searching, active and readonly flags.
 * Commands go through sendCommand or sendCommandLight, which show a wait dialog and enqueue the
 * command on the hood one second later. A one-second background timer counts the timer or booster
 * counter down from the time of the last read.
 */
package it.pelralix.core.activities.appliances.hood;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyApplianceStatusFragmentActivity;
import it.pelralix.core.activities.appliances.ErrorsFragment;
import it.pelralix.core.appliances.APP_02_SettingsActivity;
import it.pelralix.core.appliances.APP_02_SettingsActivityPhone;
import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.interfaces.FragmentErrorInterface;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceCommandsExecutionInterface;
import it.pelralix.core.models.appliances.CandyApplianceFoundStatusInterface;
import it.pelralix.core.models.appliances.CandyHood;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyHoodCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the hood's listener for status updates, command results and appliance-found changes, and
 * as the host that error fragments ask to close them.
 */
public class HOOD_00_ShowSelectedHood extends CandyApplianceStatusFragmentActivity implements View.OnClickListener,
  CandyApplianceStatusUpdateInterface, CandyApplianceCommandsExecutionInterface, CandyApplianceFoundStatusInterface, FragmentErrorInterface {

    protected ImageButton imgButtonBack;
    private ImageButton imgBtnAir;
    private ImageButton imgBtnLight;
    private ImageView imgLight;
    private TextView lblAir;
    private TextView lblLight;
    private TextView lblBack;
    private Button btnSettings;
    private ImageButton imgBtnSettings;

    private ImageView imageLight2;

    private View romContainer;
    private TextView romTextView;

    /**
     * Hood model read by every UI update and changed locally (its light field) before some
     * commands are sent. updateHoodStatus and the command builders dereference it directly, so
     * they need onCreate's lookup to return a hood.
     */
    private CandyHood hood;

    private ImageButton imgButtonDiss;
    private TextView lblButtonDiss;


    private View activeContainer;

    private View offlineContainer;
    private View searchContainer;
    private View powerPanel;
    private View stopContainer;

    private TextView lblButtonStop;
    private TextView lblStatus;
    private TextView lblOffline;

    private ImageButton imgButtonStop;

    private ImageButton imgBtnPow1;
    private ImageButton imgBtnPow2;
    private ImageButton imgBtnPow3;
    private ImageButton imgBtnPow4;


    private ImageButton imgBtnSearch;
    private TextView lblPow1;
    private TextView lblPow2;
    private TextView lblPow3;
    private TextView lblPow4;
    private TextView lblTimer;

    private Button buttonLight2;


    /**
     * Pair of rectangle drawables loaded in initUI; the power buttons use the square pair below
     * instead.
     */
    private Drawable rectangleOn;
    private Drawable rectangleOff;

    /**
     * Square drawables handed to setCandyButtonActiveInvert for the four power buttons; squareOff
     * is chosen by brand in initUI.
     */
    private Drawable squareOn;
    private Drawable squareOff;
    /**
     * Wait dialog created by each command send and dismissed by either command callback; a new
     * send replaces the reference.
     */
    private ProgressDialog pd;
    /**
     * Wall-clock milliseconds of the last status read or successful command; the ticker subtracts
     * it from the current time to count down.
     */
    private long timestampRead;
    /**
     * Repeating task and its Timer thread that refresh lblTimer once a second; the Timer is
     * cancelled in onDestroy.
     */
    private TimerTask tickerTask;
    private Timer timerTicker;
    private Drawable drawLightOn;
    private Drawable drawLightOff;
    private View menuContainer;
    private View containerDissuasore;
    private View containerLight;
    private View containerAir;
    private RelativeLayout popupCntainer;
    private Button popupCloseButton;
    private TextView txtReadonly;
    private ImageView imgReadonlyMove;
    private View viewSettingsContainer;
    private TextView txtOffline;

    /**
     * Whether the light images show as lit. The light buttons toggle it, and updateHoodStatus
     * recomputes it from hood.light == 1, but not in its offline and searching branches, which
     * return early.
     */
    boolean lightOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before initUI runs, because initUI calls updateLightStatus, which sets these
        // drawables on the light images.
        this.drawLightOn = this.getResources().getDrawable(R.drawable.luce_accesa);
        this.drawLightOff = this.getResources().getDrawable(R.drawable.luce_spenta);

        setContentView(R.layout.activity_hood_00_status);
        this.hood = Utility.getSharedDataManager(this).getHood();

        // Binds every view and listener; the hood itself is first read when onResume calls
        // updateHoodStatus.
        this.initUI();

        CandyAnalyticsManager.getInstance().logPage("_hood_home");

        // Runs on the Timer's own thread, not the UI thread, so it only reads hood fields and
        // posts the label text through updatelblTimer.
        tickerTask = new TimerTask() {
            @Override
            public void run() {
                int seconds;
                String time;

                boolean update = false;

                if (hood != null) {
                    // The label is only refreshed while a timer or booster is running; otherwise
                    // it keeps its last text, and updateHoodStatus hides it for an active hood
                    // with neither.
                    if (hood.timer || hood.booster()) {
                        update = true;
                    }
                }

                if (update) {
                    // Elapsed time is measured from timestampRead, which onStatusUpdated resets
                    // on every status read and onCommandSendSuccessful on every sent command. The
                    // countdown therefore restarts from the freshly reported counter each time.
                    // For example, timercnt 300 read 42 s ago gives getFormattedTime(258).
                    seconds = (int) ((System.currentTimeMillis() - timestampRead) / 1000);
                    // Elapsed time comes out negative if the system clock is set back past
                    // timestampRead; clamping keeps the full counter on show.
                    if (seconds < 0) {
                        seconds = 0;
                    }
                    int secondsToAdd = 0;
                    // The timer counter wins when both the timer flag and booster() are true.
                    if (hood.timer) {
                        secondsToAdd = hood.timercnt;
                    } else {
                        secondsToAdd = hood.boostercnt;
                    }
                    time = hood.getFormattedTime(secondsToAdd - seconds);

                    updatelblTimer(time);
                }
            }
        };

        // The baseline is set here because the first tick runs at once (delay 0); fixed-rate
        // scheduling then repeats it every 1000 ms.
        this.timestampRead = System.currentTimeMillis();
        this.timerTicker = new Timer();
        this.timerTicker.scheduleAtFixedRate(this.tickerTask, 0, 1000);

    }

    /**
     * Views may only be touched on the UI thread, so the text is posted there. This method is
     * called from the ticker thread and also from updateHoodStatus.
     */
    private void updatelblTimer(final String aTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lblTimer.setText(aTime);
            }
        });
    }

    @Override
    public void initUI() {
        super.initUI();
        boolean isPhone = Utility.isPhone(this);


        this.imgBtnAir = (ImageButton) findViewById(R.id.activity_show_selected_hood_imagebutton_air);
        this.imgBtnAir.setOnClickListener(this);
        this.lblAir = (TextView) findViewById(R.id.activity_show_selected_hood_label_air);
        CandyUIUtility.setFontCrosbell(this.lblAir, this);

        this.imgBtnLight = (ImageButton) findViewById(R.id.activity_show_selected_hood_imagebutton_thelight);
        this.imgBtnLight.setOnClickListener(this);
        this.lblLight = (TextView) findViewById(R.id.activity_show_selected_hood_label_thelight);
        CandyUIUtility.setFontCrosbell(this.lblLight, this);

        this.imgLight = (ImageView) findViewById(R.id.activity_show_selected_hood_image_thelight);
        this.imageLight2 = (ImageView) findViewById(R.id.activity_show_selected_hood_image_thelight2);

        this.viewSettingsContainer = findViewById(R.id.activity_hood_00_settings_container);
        // btn settings
        if (!isPhone) {
            this.btnSettings = (Button) findViewById(R.id.activity_show_selected_hood_button_settings);
            this.btnSettings.setOnClickListener(this);
            CandyUIUtility.setFontCrosbell(this.btnSettings, this);
        }else{
            this.btnSettings = (Button) findViewById(R.id.activity_show_selected_hood_button_settings);
            CandyUIUtility.setFontCrosbell(this.btnSettings, this);
        }

        this.imgBtnSettings = (ImageButton) findViewById(R.id.activity_show_selected_hood_imagebutton_settings);
        this.imgBtnSettings.setOnClickListener(this);

        this.romContainer = findViewById(R.id.activity_show_selected_hood_rom_container);
        this.romContainer.setOnClickListener(this);

        this.romTextView = (TextView) findViewById(R.id.activity_show_selected_hood_rom_lbl);
        CandyUIUtility.setFontCrosbell(this.romTextView, this);

        // img button back
        this.imgButtonBack = (ImageButton) findViewById(R.id.activity_show_selected_hood_imagebutton_back);
        this.imgButtonBack.setOnClickListener(this);

        // text back
        if (!isPhone) {
            this.lblBack = (TextView) findViewById(R.id.activity_show_selected_hood_text_back);
            CandyUIUtility.setFontBackButton(this.lblBack, this);
        }

        this.imgButtonDiss = (ImageButton) findViewById(R.id.activity_show_selected_hood_imagebutton_dissuasore);
        this.imgButtonDiss.setOnClickListener(this);

        this.lblButtonDiss = (TextView) findViewById(R.id.activity_show_selected_hood_lbl_dissuasore);
        CandyUIUtility.setFontCrosbell(this.lblButtonDiss, this);

        // lightOn is still false here, so both light images start as off until the first
        // updateHoodStatus.
        this.updateLightStatus();
        CandyUIUtility.initEnergy(this, false);

        this.rectangleOn = this.getResources().getDrawable(R.drawable.detail_button_standard_on);
        this.rectangleOff = this.getResources().getDrawable(R.drawable.detail_button_standard_off);
        this.squareOn = this.getResources().getDrawable(R.drawable.detail_button_square_b_off);

        // The brand reported by CandyApplication picks which drawable the power buttons use for
        // squareOff.
        if (CandyApplication.isCandy(CandyApplication.getBrand(getApplicationContext()))) {
            this.squareOff = this.getResources().getDrawable(R.drawable.detail_button_square_b_on);
        } else {
            this.squareOff = this.getResources().getDrawable(R.drawable.detail_button_square_on_fix);
        }

        this.activeContainer = findViewById(R.id.activity_hood_00_status_active_bubble_container);

        this.offlineContainer = findViewById(R.id.activity_hood_00_active_offline_container);
        this.searchContainer = findViewById(R.id.activity_hood_00_active_searching_container);
        this.stopContainer = findViewById(R.id.activity_hood_00_active_stop_container);
        this.menuContainer = findViewById(R.id.activity_show_selected_hood_bobblecontainer);


        this.lblStatus = (TextView) findViewById(R.id.activity_hood_00_active_lbl_status);
        CandyUIUtility.setFontCrosbell(this.lblStatus, this);

        this.imgButtonStop = (ImageButton) findViewById(R.id.activity_hood_00_active_imagebutton_stop);
        this.imgButtonStop.setOnClickListener(this);
        this.lblButtonStop = (TextView) findViewById(R.id.activity_hood_00_active_lbl_stop);
        CandyUIUtility.setFontCrosbell(this.lblButtonStop, this);

        this.powerPanel = findViewById(R.id.activity_hood_01_air_power_panel);
        this.imgBtnPow1 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow1);
        this.imgBtnPow1.setOnClickListener(this);
        this.lblPow1 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow1_text);
        CandyUIUtility.setFontCrosbell(this.lblPow1, this);

        this.imgBtnPow2 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow2);
        this.imgBtnPow2.setOnClickListener(this);
        this.lblPow2 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow2_text);
        CandyUIUtility.setFontCrosbell(this.lblPow2, this);

        this.imgBtnPow3 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow3);
        this.imgBtnPow3.setOnClickListener(this);
        this.lblPow3 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow3_text);
        CandyUIUtility.setFontCrosbell(this.lblPow3, this);

        this.imgBtnPow4 = (ImageButton) findViewById(R.id.activity_hood_01_air_imagebutton_pow4);
        this.imgBtnPow4.setOnClickListener(this);
        this.lblPow4 = (TextView) findViewById(R.id.activity_hood_01_air_txt_pow4_text);
        CandyUIUtility.setFontCrosbell(this.lblPow4, this);


        this.buttonLight2 = (Button) findViewById(R.id.activity_show_selected_hood_button_thelight2);
        this.buttonLight2.setOnClickListener(this);

        this.lblOffline = (TextView) findViewById(R.id.activity_hood_00_active_lbl_offline);
        CandyUIUtility.setFontCrosbell(this.lblOffline, this);

        // The search button only takes effect while the hood is offline and not already searching;
        // see the end of onClick.
        this.imgBtnSearch = (ImageButton) findViewById(R.id.researchButton);
        this.imgBtnSearch.setOnClickListener(this);

        this.lblTimer = (TextView) findViewById(R.id.activity_hood_00_active_timer);
        CandyUIUtility.setFontCrosbell(this.lblTimer, this);

        this.containerDissuasore  = findViewById(R.id.activity_show_selected_hood_container_dissuasore);
        this.containerAir  = findViewById(R.id.activity_show_selected_hood_container_air);
        this.containerLight  = findViewById(R.id.activity_show_selected_hood_container_light);

        // Read-only popup, opened by tapping romContainer and hidden again by its close button.
        this.popupCntainer = (RelativeLayout) findViewById(R.id.hood_readonly_popup_container);
        this.popupCntainer.setOnClickListener(this);
        this.popupCloseButton = (Button) findViewById(R.id.hood_readonly_popup_close_button);
        this.popupCloseButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(this.popupCloseButton, this);
        this.txtReadonly = (TextView) findViewById(R.id.hood_readonly_popup_text);
        CandyUIUtility.setFontCrosbell(this.txtReadonly, this);
        this.imgReadonlyMove = (ImageView) findViewById(R.id.hood_readonly_popup_image);

    }

    @Override
    public CandyAppliance getApplianceModel() {
        return this.hood;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.hood != null) {
            this.hood.registerStatusDelegate(this);
            this.hood.registerCommandsExecutionDelegate(this);
            this.hood.registerFoundStatusDelegate(this);
        }
        this.updateHoodStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.hood != null) {
            this.hood.deregisterStatusDelegate(this);
            this.hood.deregisterCommandsExecutionDelegate(this);
            this.hood.deregisterFoundStatusDelegate(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.timerTicker != null) {
            this.timerTicker.cancel();
        }
        super.onDestroy();
    }

    /**
     * Both light images mirror lightOn, not hood.light directly.
     */
    private void updateLightStatus() {
        this.imgLight.setImageDrawable(this.lightOn ? this.drawLightOn : this.drawLightOff);
        this.imageLight2.setImageDrawable(this.lightOn ? this.drawLightOn : this.drawLightOff);
    }

    /**
     * Branch order sets precedence: offline, then searching, then active, then idle. The first two
     * return early, so lightOn and the light images are only refreshed for an online hood that is
     * not searching.
     */
    private void updateHoodStatus() {
        if (this.hood.offline) {
            this.menuContainer.setVisibility(View.GONE);
            this.activeContainer.setVisibility(View.GONE);
            this.stopContainer.setVisibility(View.GONE);
            this.romContainer.setVisibility(View.GONE);
            this.searchContainer.setVisibility(View.GONE);

            this.viewSettingsContainer.setVisibility(View.VISIBLE);

            this.offlineContainer.setVisibility(View.VISIBLE);
            return;
        } else {
            this.offlineContainer.setVisibility(View.GONE);

            if (this.hood.searching) {
                this.menuContainer.setVisibility(View.GONE);
                this.activeContainer.setVisibility(View.GONE);
                this.stopContainer.setVisibility(View.GONE);
                this.romContainer.setVisibility(View.GONE);
                this.offlineContainer.setVisibility(View.GONE);

                this.viewSettingsContainer.setVisibility(View.VISIBLE);
                this.searchContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                this.offlineContainer.setVisibility(View.GONE);
                this.searchContainer.setVisibility(View.GONE);

                this.viewSettingsContainer.setVisibility(View.VISIBLE);

                // Active hood: status text, timer label and stop control, with the power panel and
                // second light button shown only in normal status and outside anti-theft light
                // mode (light 2).
                if (this.hood.active) {
                    String symbol = this.hood.getStringStatus();
                    this.lblStatus.setText(symbol);
                    if (this.hood.timer || this.hood.booster()) {
                        int sec = 0;
                        if (this.hood.timer) {
                            sec = this.hood.timercnt;
                        } else {
                            sec = this.hood.boostercnt;
                        }
                        // Shows the counter as just read; the ticker then counts down from it
                        // using the timestampRead reset by the caller.
                        this.updatelblTimer(this.hood.getFormattedTime(sec));
                        this.lblTimer.setVisibility(View.VISIBLE);
                    } else {
                        this.lblTimer.setVisibility(View.INVISIBLE);
                    }
                    this.activeContainer.setVisibility(View.VISIBLE);
                    this.menuContainer.setVisibility(View.GONE);
                    this.stopContainer.setVisibility(View.VISIBLE);

                    // The fan buttons are synced from hood.fan only in this branch, so they keep
                    // their old highlight while hidden.
                    if (this.hood.normalStatus() && this.hood.light != 2) {
                        this.updateSpeed();

                        this.powerPanel.setVisibility(View.VISIBLE);

                        this.imageLight2.setVisibility(View.VISIBLE);
                        this.buttonLight2.setVisibility(View.VISIBLE);
                    } else {
                        this.imageLight2.setVisibility(View.INVISIBLE);
                        this.buttonLight2.setVisibility(View.INVISIBLE);

                        this.powerPanel.setVisibility(View.INVISIBLE);
                    }

                    // A read-only hood swaps the stop control for the rom container, which opens
                    // the read-only popup. This overrides the VISIBLE set a few lines up.
                    if (this.hood.readonly) {
                        this.romContainer.setVisibility(View.VISIBLE);
                        this.stopContainer.setVisibility(View.INVISIBLE);

                    }else{
                        this.romContainer.setVisibility(View.INVISIBLE);
                        this.stopContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.activeContainer.setVisibility(View.GONE);
                    this.stopContainer.setVisibility(View.GONE);

                    // Idle read-only hood: the full menu is hidden. With light 1,
                    // showLightContainer(true) shows the menu with only the light container
                    // visible; with light 0 or 2, showLightContainer(false) makes the menu
                    // invisible.
                    if (this.hood.readonly) {
                        this.romContainer.setVisibility(View.VISIBLE);
                        this.menuContainer.setVisibility(View.GONE);
                        if (this.hood.light == 1) {
                            this.showLightContainer(true);
                        }else{
                            this.showLightContainer(false);
                        }

                    }else{
                        // Idle hood under user control: the whole menu with air, light and
                        // anti-theft entries.
                        this.romContainer.setVisibility(View.INVISIBLE);
                        this.menuContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Recomputed from the model so a light change reported by the hood, or applied by
        // updateWithCommand, replaces the local toggle.
        lightOn = this.hood.light == 1;
        this.updateLightStatus();

    }

    /**
     * With show true, only the light entry is visible inside a visible menu. With show false, the
     * menu container itself is invisible, although its three entries are set visible.
     */
    private void showLightContainer(boolean show) {
        if (show) {
            this.containerAir.setVisibility(View.INVISIBLE);
            this.containerDissuasore.setVisibility(View.INVISIBLE);
            this.containerLight.setVisibility(View.VISIBLE);
            this.menuContainer.setVisibility(View.VISIBLE);
        }else{
            this.menuContainer.setVisibility(View.INVISIBLE);
            this.containerAir.setVisibility(View.VISIBLE);
            this.containerDissuasore.setVisibility(View.VISIBLE);
            this.containerLight.setVisibility(View.VISIBLE);
        }
    }

    private void updateSpeed() {
        // Fan code "P" stands for the fourth button and any other code is parsed as a number. For
        // example, fan "2" highlights pow1 and pow2, and "P" highlights all four.
        int power = (this.hood.fan != null && this.hood.fan.equals("P")) ? 4 : CandyStringUtility.intValue(this.hood.fan);
        this.setPowButton(power);
    }

    @Override
    public void onClick(View v) {
        if (v == this.imgButtonBack) {
            this.finish();
            this.overridePendingTransition(0, 0);
        }

        if ((v == this.btnSettings) || (v == this.imgBtnSettings)) {
            // The hood's settings map travels as a Serializable under SETTINGS_APPLIANCE_KEY, and
            // detectPhone picks the phone or tablet settings activity.
            HashMap<String, String> inf = this.hood.getSettingsInfo();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SETTINGS_APPLIANCE_KEY", inf);
            Intent intent = new Intent(this.getApplicationContext(), Utility.detectPhone(APP_02_SettingsActivity.class, APP_02_SettingsActivityPhone.class, this));
            intent.putExtras(bundle);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
        }

        if ((v == this.romContainer)) {
            this.showReadonlyPopup();
        }

        if ((v == this.popupCloseButton)) {
            this.closeReadonlyPopup();
        }

        // Read-only hoods can be viewed but not driven; nothing below sends a command.
        if (this.hood.readonly) {
            return;
        }

        if (v == this.imgBtnAir) {
            this.showAir();
        } else if (v == this.imgBtnLight || v == this.buttonLight2) {
            // The toggle updates the model and images at once. sendCommandLight builds the command
            // from hood state a second later, so the new light value is what gets sent.
            lightOn = !lightOn;
            if (lightOn) {
                this.hood.light = 1;
            } else {
                this.hood.light = 0;
            }
            this.updateLightStatus();

            this.sendCommandLight();
        } else if (v == this.imgButtonDiss) {
            String title = this.getString(R.string.HOOD_ANTI_THIEF);
            String message =this.getString(R.string.HOOD_DESC_ANTI_THIEF);
            String cancel = this.getString(R.string.GEN_CANCEL);
            String ok = this.getString(R.string.GEN_START);
            // The confirm action runs executeDissuasor and the cancel action does nothing.
            CandyUIUtility.showNaivePopup(title, message, ok, cancel, this, new Runnable() {
                @Override
                public void run() {
                    HOOD_00_ShowSelectedHood.this.executeDissuasor();
                }
            }, new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        // This chain runs after the one above and only matches the stop, power and search
        // controls, so one click never matches both chains.
        int status;
        if (v == this.imgButtonStop) {

            // the anti-theft light mode (2) is turned off on stop
            status = this.hood.light;
            if (status == 2) {
                status = 0;
            }

            // The stop command turns the fan off ("0"), sets status "N", clears timer and filter
            // flags and sets stop. The light keeps its current value, except that anti-theft mode
            // is cleared as noted above.
            CandyHoodCommand command = new CandyHoodCommand();
            command.appliance = this.hood;
            command.light = status;
            command.status = "N";
            command.fan = "0";
            command.timer = false;
            command.greaseFilter = false;
            command.carbonFilter = false;
            command.warning = "0";
            command.stop = true;
            this.sendCommand(command);

        } else if (v == this.imgBtnPow1) {
            // Each power button is highlighted at once, before its command is queued.
            // updateHoodStatus re-syncs the highlight from hood.fan after the command succeeds.
            this.setPowButton(1);
            this.setFanSpeed(1);
        } else if (v == this.imgBtnPow2) {
            this.setPowButton(2);
            this.setFanSpeed(2);
        } else if (v == this.imgBtnPow3) {
            this.setPowButton(3);
            this.setFanSpeed(3);
        } else if (v == this.imgBtnPow4) {
            this.setPowButton(4);
            this.setFanSpeed(4);
        }
        else if (v == this.imgBtnSearch) {
            // Searching is only started for an offline hood that is not already searching;
            // otherwise the tap is ignored.
            if (this.hood == null) return;
            if (this.hood.offline == false) return;
            if (this.hood.searching) return;
            this.hood.searchAppliance();
        }
    }

    /**
     * Toggles hood.light between 2 and 0, so a light of 1 goes to 2. The command always carries
     * light 2, and start tells the hood whether to enter or leave the mode. For example, light 2
     * becomes 0 with start false, and light 0 or 1 becomes 2 with start true.
     */
    private void executeDissuasor() {
        if(this.hood.light == 2){
            this.hood.light = 0;
        }else{
            this.hood.light = 2;
        }
        this.updateLightStatus();

        CandyHoodCommand command = new CandyHoodCommand();
        command.appliance = this.hood;
        command.light = 2;
        command.status = "N";
        command.fan = "0";
        command.timer = false;
        command.greaseFilter = false;
        command.carbonFilter = false;
        command.warning = "0";
        if(this.hood.light == 2){
            command.start = true;
        }else{
            command.start = false;
        }

        this.sendCommand(command);
    }

    /**
     * Speed 4 is sent as fan "P", the inverse of updateSpeed, and speeds 1 to 3 as their decimal
     * strings. Status, light and timer are copied from the hood so that only the fan changes.
     */
    private void setFanSpeed(int speed) {
        CandyHoodCommand comm = new CandyHoodCommand();
        comm.light = this.hood.light;
        comm.appliance = this.hood;
        comm.carbonFilter = false;
        comm.greaseFilter = false;
        comm.status = this.hood.status;
        if(speed == 4) {
            comm.fan = "P";
        }else{
            comm.fan = (speed + "");
        }
        comm.start = true;
        comm.timer = this.hood.timer;
        comm.warning = "0";

        this.sendCommand(comm);
    }

    /**
     * Unlike sendCommand, the command is built when the delay fires, from hood state at that
     * moment, not when the button was tapped.
     */
    private void sendCommandLight() {
        pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        pd.show();

        // Each send creates a one-shot Timer whose task cancels it so its thread ends. The enqueue
        // is posted to the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();

                HOOD_00_ShowSelectedHood.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CandyHoodCommand current = getCurrentCommand();
                        HOOD_00_ShowSelectedHood.this.hood.enqueueCommand(current);
                    }
                });
            }
        }, 1000L);
    }

    private void showAir() {
        Intent intent = new Intent(this.getApplicationContext(), Utility.detectPhone(HOOD_01_AirHood.class, HOOD_01_AirHoodPhone.class, this));
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onStatusUpdated() {
        this.timestampRead = System.currentTimeMillis();
        this.updateHoodStatus();
        int count = handleErrorPresence();
        if(count == 0){
            this.handleMessagePresence();
        }
        this.updateErrorCounter();

    }

    @Override
    public void onStatusUpdateFailed(Throwable aError) {

    }

    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onStatusApplianceChanged(String aStatusCode) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HOOD_00_ShowSelectedHood.this.updateHoodStatus();
            }
        });
    }

    @Override
    public void onCommandSendSuccessful(JSONObject jsonObject, CandyCommand command) {
        if(this.pd != null) {
            if (this.pd.isShowing()) {
                this.pd.dismiss();
                this.pd = null;
            }
        }
        this.hood.updateWithCommand(command);
        // updateWithCommand sets the counters afresh, so the ticker's elapsed-time base restarts too.
        this.timestampRead = System.currentTimeMillis();
        this.updateHoodStatus();
    }

    @Override
    public void onCommandSendFailure(Throwable throwable, JSONObject jsonObject, CandyCommand command) {
        if(this.pd != null) {
            if (this.pd.isShowing()) {
                this.pd.dismiss();
                this.pd = null;
            }
        }
    }

    /**
     * Snapshot of the hood's current light, status, fan and timer with filters cleared and warning
     * "0"; a null fan is sent as "0". dismissed uses it as the base for acknowledgement commands.
     */
    private CandyHoodCommand getCurrentCommand() {
        CandyHoodCommand ret = new CandyHoodCommand();
        ret.light = this.hood.light;
        ret.appliance = this.hood;
        ret.carbonFilter = false;
        ret.greaseFilter = false;
        ret.status = this.hood.status;
        if (this.hood.fan == null) {
            ret.fan = "0";
        }else{
            ret.fan = this.hood.fan;
        }
        ret.timer = this.hood.timer;
        ret.warning = "0";
        return ret;
    }

    /**
     * Adds a new ErrorsFragment, with the error list under "errors", into the error_entry_point
     * container and stores it in the inherited errorsFragment field.
     */
    private void showErrorFragment(ArrayList<String> theErrors) {
        errorsFragment = new ErrorsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("errors", theErrors);
        errorsFragment.setArguments(bundle);
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.add(R.id.error_entry_point, errorsFragment);
        fTransaction.commit();
    }

    @Override
    public void closeError(ErrorsFragment aFragment) {
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.remove(aFragment);
        fTransaction.commit();
    }

    @Override
    public void dismissed(CandyWarning aWarning) {
        super.dismissed(aWarning);
        if(aWarning.code == 5001){
            CandyHoodCommand current = getCurrentCommand();
            current.greaseFilter = true;
            sendCommand(current);
        }else if(aWarning.code == 5002){
            CandyHoodCommand current = getCurrentCommand();
            current.carbonFilter = true;
            sendCommand(current);
        }else if(aWarning.code == 5003){
            CandyHoodCommand current = getCurrentCommand();
            current.warning = "1";
            sendCommand(current);
        }else if(aWarning.code == 5004){
            CandyHoodCommand current = getCurrentCommand();
            current.warning = "2";
            sendCommand(current);
        }else if(aWarning.code == 5005){
            CandyHoodCommand current = getCurrentCommand();
            current.warning = "4";
            sendCommand(current);
        }
    }

    /**
     * Shows the wait dialog, then enqueues the already built command one second later on the UI
     * thread. The command object is fixed at call time.
     */
    private void sendCommand(final CandyHoodCommand aCommand) {
        pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
        pd.show();

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();

                HOOD_00_ShowSelectedHood.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HOOD_00_ShowSelectedHood.this.hood.enqueueCommand(aCommand);
                    }
                });
            }
        }, 1000L);
    }

    private void setPowButton(int aVal) {
        // Highlights buttons 0 to aVal and clears aVal+1 to 4; index 0 falls to pow1 through the
        // getters' default. For example, aVal 2 lights pow1 and pow2 and clears pow3 and pow4. For
        // aVal 0, pow1 is lit by the first loop and then cleared by the second, so all four end up
        // off.
        for (int i = 0; i <= aVal; i++) {
            ImageButton imgBtn = this.getImageButton(i);
            TextView lbl = this.getTextView(i);
            CandyUIUtility.setCandyButtonActiveInvert(imgBtn, lbl, true, this, this.squareOn, this.squareOff);
        }

        for (int i = aVal + 1; i <= 4; i++) {
            ImageButton imgBtn = this.getImageButton(i);
            TextView lbl = this.getTextView(i);
            CandyUIUtility.setCandyButtonActiveInvert(imgBtn, lbl, false, this, this.squareOn, this.squareOff);
        }

    }

    /**
     * Maps 1 to 4 to the power buttons; any other value, including 0, returns pow1.
     */
    private ImageButton getImageButton(int aVal) {
        ImageButton ret = this.imgBtnPow1;
        switch (aVal) {
            case 1:
                ret = this.imgBtnPow1;
            break;
            case 2:
                ret = this.imgBtnPow2;
            break;
            case 3:
                ret = this.imgBtnPow3;
            break;
            case 4:
                ret = this.imgBtnPow4;
            break;

            default:
                break;
        }

        return ret;
    }
    /**
     * Same mapping as getImageButton, for the labels under the power buttons.
     */
    private TextView getTextView(int aVal) {
        TextView ret = this.lblPow1;
        switch (aVal) {
            case 1:
                ret = this.lblPow1;
                break;
            case 2:
                ret = this.lblPow2;
                break;
            case 3:
                ret = this.lblPow3;
                break;
            case 4:
                ret = this.lblPow4;
                break;

            default:
                break;
        }

        return ret;
    }

    private void closeReadonlyPopup() {
        // Hiding the container closes the read-only popup; it is shown again by tapping
        // romContainer.
        this.popupCntainer.setVisibility(View.GONE);
    }

    private void showReadonlyPopup() {
        this.popupCntainer.setVisibility(View.VISIBLE);
    }



}
