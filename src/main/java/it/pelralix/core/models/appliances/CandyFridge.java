/*
 * Models a networked fridge by turning status JSON into public state fields, converting between
 * those fields and CandyFridgeCommand objects, mapping device codes to warnings and messages, and
 * listing which features each interface type code supports. Status goes from
 * onStatusRequestSuccess or applyFirstStatus through CandyFridgeStatus into updateWithStatus, and
 * status listeners are notified after that. Commands pass through enqueueCommand. An unlock
 * command sent from outside the local network sets remotelyStopped, and while it is set
 * enqueueCommand rejects every command. A timer task clears the flag again after 70 seconds.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.FridgeRemotelyUnlockedException;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyFridgeCommand;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CandyFridge extends CandyAppliance implements CandyApplianceConnectionInterface {

    /**
     * Interface type codes. interfaceType is compared with FRIDGE_TOTAL_NO_FROST_INTERFACE_TYPE
     * during state updates, and the other codes are matched in getSupportedFeatures and
     * getBoostFeatures.
     */
    public static final String FridgeInterfaceType_DISP_BI_FF = "DISP_BI_FF";
    public static final String FridgeInterfaceType_DISP_BI_FF_INV = "DISP_BI_FF_INV";
    public static final String FridgeInterfaceType_DISP_FS_ST = "DISP_FS_ST";
    public static final String FridgeInterfaceType_DISP_FS_FF = "DISP_FS_FF";
    public static final String FridgeInterfaceType_DISP_FS_FF_INV = "DISP_FS_FF_INV";
    public static final String FridgeInterfaceType_DISP_FS_TNF = "DISP_FS_TNF";
    public static final String FridgeInterfaceType_DISP_FS_TNF_INV = "DISP_FS_TNF_INV";
    public static final String FridgeInterfaceType_LED_BI_ST = "LED_BI_ST";
    public static final String FridgeInterfaceType_LED_FS_ST = "LED_FS_ST";
    public static final String FridgeInterfaceType_LED_BI_FF = "LED_BI_FF";
    public static final String FRIDGE_TOTAL_NO_FROST_INTERFACE_TYPE = "fridge_TNF";
    public static final String FridgeInterfaceType_LED_FS_FF = "LED_FS_FF";

    /**
     * Feature ids returned by getSupportedFeatures. They are plain ints and do not match the
     * ordinals of the FridgeFeature enum below: FridgeFeatureEco is 10 here but has ordinal 5
     * there.
     */
    public static final int FridgeFeatureSuperCooling = 1;
    public static final int FridgeFeatureSuperFreezing = 2;
    public static final int FridgeFeatureSuperBoost = 3;
    public static final int FridgeFeatureEco = 10;
    public static final int FridgeFeatureSmartCool = 20;
    public static final int FridgeFeatureIceDrinkAssistant = 30;
    public static final int FridgeFeatureLock = 40;
    public static final int FridgeFeatureWakeUp = 50;
    public static final int FridgeFeatureHoliday = 60;
    public static final int FridgeFeatureOpenDoorCount = 70;
    public static final int FridgeFeatureAntibacterial = 80;

    /**
     * Alert codes that newWarningForAlertCode maps to localized text. updateWithStatus raises 4001
     * from the Door key and 4004 from the PF key.
     */
    public static final int CNYAlertCodeFridgeOpenDoor = 4001;
    public static final int CNYAlertCodeFridgeHighTemperatureError = 4002;
    public static final int CNYAlertCodeFreezerHighTemperatureError = 4003;
    public static final int CNYAlertCodeFridgePowerFailError = 4004;

    public static final int CNYMessageCodeFridgeCompletedIcedDrink = 40001;

    private static final int ICE_DRINK_COMPLETED = 123;
    /**
     * Length of the window in which commands are refused after a remote unlock: 60000 + 10000 =
     * 70000 ms, or 70 seconds. Both the re-enabler timer and getRemainingStopTime use it.
     */
    private static final int FRIDGE_DISABLED_PERIOD = 60000 + 10000;


    /**
     * Set points are kept as strings. updateWithCommand stores the freezer value as its absolute
     * value, so a command of -18 is kept as "18".
     */
    public String fridgeTemperature = "5";
    public  String freezerTemperature = "18";
    public  boolean eco;
    public boolean superCold;
    /**
     * Ice drink state from the Ice key. A value of 2 makes updateWithStatus add the completion
     * message, and any other value clears all messages.
     */
    public int iceDrink;
    public boolean childLock;
    public boolean isInStandBy;
    public boolean isInHolidayMode;
    public int doorOpenCount;
    public int superCoolingMode;
    public int antiBacterialMode;


    /**
     * Written by the timer thread in FridgeReenabler and read by enqueueCommand on the caller's
     * thread, which is why it is volatile.
     */
    private volatile boolean remotelyStopped;
    private Timer fridgeEnabler;
    /**
     * Start time of the last remote unlock, used by getRemainingStopTime to count down.
     */
    private long remoteStopTimeMillis;
    public int iceDrinkModeDuration;


    public CandyFridge(Context ctx) {
        super(ctx);
        productType = "fridge";

    }


    /**********************************
     *
     * HTTP
     *
     ***********************************/

    @Override
    public void onStatusRequestSuccess(JSONObject response) {

        // When runIfDemo returns true, the runnable forwards a null response to the base class
        // through superProxy, and the real response is never parsed.
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                superProxy();
            }
        }, ctx)) {
            return;
        }
        // Fields are updated and status listeners are notified before the base class handles the
        // response.
        CandyApplianceStatus status = CandyFridgeStatus.statusWithResponse(response);
        status.doLogStatus();
        updateWithStatus(status);
        notifyStatusListeners();
        super.onStatusRequestSuccess(response);
    }

    @Override
    protected void applyFirstStatus(JSONObject response) {
        // Runs the same parse, update and notify sequence as onStatusRequestSuccess, but with no
        // demo check and no call to the base success handler.
        CandyApplianceStatus status = CandyFridgeStatus.statusWithResponse(response);
        status.doLogStatus();
        updateWithStatus(status);
        notifyStatusListeners();
    }

    @Override
    public void notifyStatusListeners() {
        for (CandyApplianceStatusUpdateInterface casui : registeredStatusDelegates) {
            casui.onStatusUpdated();
        }
    }

    /**
     * Copies each status key that is present into its field and leaves fields of absent keys
     * unchanged. It then recomputes the standby and holiday flags, alerts, error warnings and the
     * ice drink message. interfaceType must be non-null, because equals is called on it.
     */
    @Override
    protected void updateWithStatus(CandyApplianceStatus status) {
        CandyFridgeStatus stts = (CandyFridgeStatus)status;
        // active is reset on every update and set again only when NewIce carries a positive
        // duration.
        active = false;
        if (stts.isNotNull("FrSet")) {
            fridgeTemperature = stts.get("FrSet");
        }
        if (stts.isNotNull("FzSet")) {
            freezerTemperature = stts.get("FzSet");
        }
        if (stts.isNotNull("Eco")) {
            eco = CandyStringUtility.booleanValue(stts.get("Eco"));
        }
        if (stts.isNotNull("Spr")) {
            superCold = CandyStringUtility.booleanValue(stts.get("Spr"));
        }

        if (stts.isNotNull("Ice")) {
            iceDrink =  CandyStringUtility.intValue(stts.get("Ice"));
        }

        if (stts.isNotNull("Lck")) {
            childLock = CandyStringUtility.booleanValue(stts.get("Lck"));
        }
        // Standby is derived from the set points, not read from status. Normally both set points
        // must be 0; for the total no frost type only the freezer counts. For example, FrSet 5
        // with FzSet 0 is standby only for that type.
        isInStandBy = (CandyStringUtility.intValue(fridgeTemperature) == 0) && ((CandyStringUtility.intValue(freezerTemperature)) == 0);
        if (interfaceType.equals(FRIDGE_TOTAL_NO_FROST_INTERFACE_TYPE)) {
            isInStandBy = (CandyStringUtility.intValue(freezerTemperature) == 0);
        }


        // Holiday mode (fridge at 0, freezer nonzero) is recomputed only for the total no frost
        // type. Other types keep their previous value.
        if (interfaceType.equals(FRIDGE_TOTAL_NO_FROST_INTERFACE_TYPE)) {
            isInHolidayMode = (CandyStringUtility.intValue(fridgeTemperature) == 0) && ((CandyStringUtility.intValue(freezerTemperature)) != 0);
        }

        if (stts.isNotNull("DoorOpenCnt")) {
            doorOpenCount = CandyStringUtility.intValue(stts.get("DoorOpenCnt"));
        }
        if (stts.isNotNull("SprC")) {
            superCoolingMode = CandyStringUtility.intValue(stts.get("SprC"));
        }
        if (stts.isNotNull("Antib")) {
            antiBacterialMode = CandyStringUtility.intValue(stts.get("Antib"));
        }
        if (stts.isNotNull("NewIce")) {
            iceDrinkModeDuration = CandyStringUtility.intValue(stts.get("NewIce"));
            if (iceDrinkModeDuration > 0) active = true;
        }


        // The Door and PF keys raise or clear the open door and power failure alerts through the
        // base class parseError.
        parseError(stts, "Door", CNYAlertCodeFridgeOpenDoor);
        parseError(stts, "PF", CNYAlertCodeFridgePowerFailError);

        if (stts.isNotNull("Error")) {
            int errCode = CandyStringUtility.intValue(stts.get("Error"));
            // Code 229 is remapped to 5 before the warning lookup. A code with no matching warning
            // clears all error warnings, and an absent Error key leaves warnings untouched.
            if (errCode == 229) { errCode = 5; }
            CandyWarning w = getWarningForErrorCode(errCode, getType());
            if (w != null) {
                setError(w);
            } else {
                removeAllErrorWarnings();
            }
        }

        // The completion message goes through addMessageIfNew on every update where Ice is 2. Any
        // other value empties the whole messages list, not just this message.
        if (iceDrink == 2) {
            CandyMessage m = createCompletionMessageForStatus(CNYMessageCodeFridgeCompletedIcedDrink);
            if (m != null)
                addMessageIfNew(m);
        } else {
            messages.clear();
        }
    }

    /**
     * Only the iced drink completion code produces a message, with text from the
     * FRIDGE_SMART_COOL_EXPIRED resource. Every other code returns null.
     */
    private CandyMessage createCompletionMessageForStatus(int msg) {
        if (msg == CNYMessageCodeFridgeCompletedIcedDrink) {
            CandyMessage m = new CandyMessage();
            m.code = CNYMessageCodeFridgeCompletedIcedDrink + "";
            m.text = ctx.getString(R.string.FRIDGE_SMART_COOL_EXPIRED);
            return m;
        }
        return null;
    }

    @Override
    protected String getReadStatusUrl() {
        // The encrypted query flag follows the global USE_ENCRYPTION setting, and the host is the
        // appliance's IP address.
        if (CandyApplication.USE_ENCRYPTION)
            return "http://" + getIpAddress() + "/http-read.json?encrypted=1";
        else
            return "http://" + getIpAddress() + "/http-read.json?encrypted=0";
    }

    /**********************************
     *
     * COMMANDS
     *
     ***********************************/

    @Override
    public void enqueueCommand(CandyCommand cmd) {
        // While the unlock window is open, the command fails at once with
        // FridgeRemotelyUnlockedException and an empty JSON response instead of being queued, and
        // skipUpdates is reset to false.
        if (remotelyStopped) {
            CandyApplication app = (CandyApplication) (ctx.getApplicationContext());
            app.getCurrentActivity();
            onCommandSendFailure(new FridgeRemotelyUnlockedException(), new JSONObject(), cmd);
            skipUpdates = false;

        } else {
            // Binds the command to this appliance and processes the queue right away.
            cmd.appliance = this;
            skipNextCommandIfFails = false;
            this.pendingCommands.push(cmd);
            elaborateCommandsInQueue();
        }

    }

    /**
     * Copies a command's values into the state fields. cmd must be a CandyFridgeCommand, or the
     * first cast throws ClassCastException.
     */
    public void updateWithCommand(CandyCommand cmd) {
        CandyFridgeCommand cm = (CandyFridgeCommand)cmd;
        fridgeTemperature = cm.fridgeTemperature + "";
        // The freezer set point is stored as a magnitude, so -18 becomes "18". The standby and
        // holiday checks below compare that string's value with 0.
        freezerTemperature = Math.abs(cm.freezerTemperature) + "";
        eco = cm.ecoOption;
        superCold = cm.superColdDuration != 0;
        iceDrink = cm.iceDrinkOption ? 1 : 0;
        childLock = cm.childLockOption;
        if (cmd instanceof CandyFridgeCommand) {
            // check if there is a duration
            iceDrinkModeDuration = cm.iceDrinkModeDuration;
            // The second check decides the final result. A positive iceDrinkDuration sets active
            // and replaces iceDrinkModeDuration; otherwise both are reset. So iceDrinkModeDuration
            // 30 with iceDrinkDuration 0 ends with active false and a duration of 0.
            if (iceDrinkModeDuration > 0) {
                active = true;
            } else {
                active = false;
            }
            if (cm.iceDrinkDuration > 0) {
                 active = true;
                iceDrinkModeDuration = cm.iceDrinkDuration;
            } else {
                active = false;
                iceDrinkModeDuration = 0;
            }
        }
        // Recomputes standby and holiday with the same rules as updateWithStatus.
        isInStandBy = (CandyStringUtility.intValue(fridgeTemperature) == 0) && ((CandyStringUtility.intValue(freezerTemperature)) == 0);
        if (interfaceType.equals(FRIDGE_TOTAL_NO_FROST_INTERFACE_TYPE)) {
            isInStandBy = (CandyStringUtility.intValue(freezerTemperature) == 0);
        }


        if (interfaceType.equals(FRIDGE_TOTAL_NO_FROST_INTERFACE_TYPE)) {
            isInHolidayMode = (CandyStringUtility.intValue(fridgeTemperature) == 0) && ((CandyStringUtility.intValue(freezerTemperature)) != 0);
        }


        // Boolean options are stored as 1 or 0, matching getCurrentCommand, which treats only 1 as
        // on.
        if (cm.superCoolingOption) {
            superCoolingMode = 1;
        } else {
            superCoolingMode = 0;
        }
        if (cm.antiBacterialOption) {
            antiBacterialMode = 1;
        } else {
            antiBacterialMode = 0;
        }

    }

    @Override
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject json) {
        return CandyFridgeStatus.statusWithResponse(json);
    }

    @Override
    protected String getStatusKey() {
        return CandyFridgeStatus.getStatusKey();
    }

    /**
     * Returns a warning for any code, but codes other than the four fridge alert codes get no
     * claim text here.
     */
    @Override
    public CandyWarning newWarningForAlertCode(int code) {
        CandyWarning alert = new CandyWarning();
        alert.code = code;
        if (code == CNYAlertCodeFridgeOpenDoor) {
            alert.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_FRIDGE_OPEN_DOOR, new String[0]);
        }
        if (code == CNYAlertCodeFridgeHighTemperatureError) {
            alert.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_FRIDGE_FRIDGE_HIGH_TEMPERATURE, new String[0]);
        }
        if (code == CNYAlertCodeFreezerHighTemperatureError) {
            alert.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_FRIDGE_FREEZER_HIGH_TEMPERATURE, new String[0]);
        }
        if (code == CNYAlertCodeFridgePowerFailError) {
            alert.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_FRIDGE_POWER_FAIL, new String[0]);
        }

        return alert;
    }

    /**
     * Builds the freezer choices from -22 to -16 inclusive. The length is (-16 - -22) + 1 = 7,
     * giving "-22", "-21", …, "-16" in ascending order.
     */
    public static String[] getFreezerSteps() {
        int low = -22;
        int arrLen = (-16 - low) + 1;
        String[] arr = new String[arrLen];
        int idx = 0;
        for (int i = low; i <= -16; i++) {
            arr[idx++] = "" + i;
        }
        return arr;
    }

    /**
     * Lets the anonymous demo runnable reach the base class onStatusRequestSuccess, which the
     * runnable cannot call through super itself.
     */
    private void superProxy() {
        super.onStatusRequestSuccess(null);
    }



    @Override
    public void onCommandSendSuccessful(final JSONObject response, final CandyCommand cmd) {

        // For an unlock sent from outside the local network, this starts the command block, delays
        // updates and tells delegates of success directly, skipping the base success handling.
        // Every other command goes to the base class.
        if (!CandyNetworkUtility.isLocalNetwork(ctx) && isUnlock(cmd)) {
            fridgeLockedUnlockedRemotely();
            reactivateUpdatesAfterDelay();
            for (CandyApplianceCommandsExecutionInterface cacei : registeredCommandsDelegates) {
                cacei.onCommandSendSuccessful(response, cmd);
            }

        } else {
            super.onCommandSendSuccessful(response, cmd);
        }
    }

    /**
     * True only for a CandyFridgeCommand whose isUnlock flag is set.
     */
    private boolean isUnlock(CandyCommand cmd) {
        boolean isUnlock = false;
        if (cmd instanceof CandyFridgeCommand) {
            if (((CandyFridgeCommand) cmd).isUnlock) {
                isUnlock = true;
            }
        }
        return isUnlock;
    }

    /**
     * Keeps the current set points and eco setting, turns off ice drink and super cold, zeroes the
     * ice drink duration and sets resetIceDrink.
     */
    public CandyFridgeCommand getStopCommand() {
        CandyFridgeCommand cmd = new CandyFridgeCommand();
        cmd.appliance = this;
        cmd.fridgeTemperature = CandyStringUtility.intValue(fridgeTemperature);
        cmd.freezerTemperature = CandyStringUtility.intValue(freezerTemperature);
        cmd.iceDrinkOption = false;
        cmd.ecoOption = eco;
        cmd.superColdDuration =  0;
        cmd.resetIceDrink = true;
        cmd.iceDrinkModeDuration = 0;
    return cmd;
    }


    /**
     * Records the block start so getRemainingStopTime can count down from it, then schedules the
     * re-enable.
     */
    private void fridgeLockedUnlockedRemotely() {
        remotelyStopped = true;
        remoteStopTimeMillis = System.currentTimeMillis();
        disableCommandsTemporary();
    }

    protected void disableCommandsTemporary() {
        startTemporaryEnabler();
    }

    /**
     * Creates the timer lazily on a named non-daemon thread and schedules one re-enable task 70
     * seconds later. It is synchronized with stopTemporaryEnabler, so creating and cancelling the
     * timer never overlap.
     */
    public synchronized void startTemporaryEnabler() {
        if (fridgeEnabler == null) {
            fridgeEnabler = new Timer("fridge-re-enabler", false);
        }
        fridgeEnabler.schedule(new FridgeReenabler(), FRIDGE_DISABLED_PERIOD);
    }

    /**
     * Cancelling discards any task still scheduled. Clearing the field makes the next start create
     * a new Timer, because a cancelled Timer cannot schedule again.
     */
    public synchronized void stopTemporaryEnabler() {
        if (fridgeEnabler != null) {
            fridgeEnabler.cancel();
            fridgeEnabler = null;
        }
    }

    /**
     * Runs on the timer thread. It clears remotelyStopped so enqueueCommand accepts commands
     * again, then shuts the timer down. If two tasks were scheduled, the first one to run cancels
     * the other.
     */
    private class FridgeReenabler extends TimerTask {

        @Override
        public void run() {
            Utility.logMessage("[update]", "commands fridge reenabled!", ctx);
            remotelyStopped = false;
            stopTemporaryEnabler();
        }
    }



    /**
     * A fridge if proType contains "fridge" and dual if techType contains "dual", both ignoring
     * case. A null techType gives false, but proType must not be null.
     */
    public static boolean isDualTech(String proType, String simpleModel, String techType) {
        boolean isFridge = proType.toLowerCase().contains("fridge");
        boolean isDual = techType != null && techType.toLowerCase().contains("dual");
        return isFridge && isDual;
    }

    /**
     * Exact, case-sensitive match on the two fridge product types. Null or empty input gives
     * false.
     */
    public static boolean isFridgeFamily(String proType) {
        if (TextUtils.isEmpty(proType)){
            return false;
        }
        return proType.equals("fridge") || proType.equals("fridge_nfc");
    }

    /**
     * Seconds left in the block window, truncated toward zero. For example, 25000 ms after the
     * unlock, 70000 - 25000 = 45000 ms gives 45. After the window the result is negative, and it
     * is a large negative value if no unlock was ever recorded.
     */
    public int getRemainingStopTime() {
        long now = System.currentTimeMillis();
        long dt =  now - remoteStopTimeMillis;
        long rem = FRIDGE_DISABLED_PERIOD - dt;
        double dbl = rem/1000D;
        int remSec = (int) dbl;
        return remSec;
    }

    @Override
    public int getEnergyLevel() {

        // Returns 0 unless the last status is "appliance.status.found". Eco takes precedence, so
        // eco gives 25 even with super cold on, super cold alone gives 75 and neither gives 50.
        String status = previousApplianceStatus;

        if (!status.equals("appliance.status.found")) {
            return 0;
        }

        if (eco) {
            return 25;
        }
        if (superCold) {
            return 75;
        }
        return 50;
    }

    /**
     * Starts with seven common features, adds antibacterial unless the code is DISP_BI_FF or
     * DISP_BI_FF_INV (in any case), then appends the boost features. For example, DISP_FS_TNF
     * gives ten entries: the seven, antibacterial, super freezing and super cooling.
     */
    public static ArrayList<Integer> getSupportedFeatures(String uniqueTypeCode) {

        int[] commFeatures = {
                CandyFridge.FridgeFeatureEco,
                CandyFridge.FridgeFeatureIceDrinkAssistant,
                CandyFridge.FridgeFeatureLock,
                CandyFridge.FridgeFeatureWakeUp,
                CandyFridge.FridgeFeatureHoliday,
                CandyFridge.FridgeFeatureOpenDoorCount,
                CandyFridge.FridgeFeatureSmartCool
        };
        ArrayList<Integer> supported = new ArrayList<>();
        for (int val : commFeatures) {
            supported.add(val);
        }

        boolean isDualFridge = uniqueTypeCode.equalsIgnoreCase("DISP_BI_FF") || uniqueTypeCode.equalsIgnoreCase("DISP_BI_FF_INV");

        if (!isDualFridge) {
            supported.add(CandyFridge.FridgeFeatureAntibacterial);
        }

        int[] boostFeatures = getBoostFeatures(uniqueTypeCode);
        for (int val : boostFeatures) {
            supported.add(val);
        }

        return supported;
    }

    /**
     * "debugall" in any case gets all three boosts. The two model lists are matched
     * case-sensitively, DISP_FS_ST ignoring case, and any other code falls back to super freezing
     * alone. So a lowercase "disp_fs_tnf" gets only super freezing.
     */
    public static int[] getBoostFeatures(String uniqueTypeCode) {
        if (uniqueTypeCode.equalsIgnoreCase("debugall")) {
            return new int[]{ CandyFridge.FridgeFeatureSuperFreezing, CandyFridge.FridgeFeatureSuperCooling, CandyFridge.FridgeFeatureSuperBoost };
        }

        String[] featperMOdel_1 = {
                FridgeInterfaceType_DISP_BI_FF,
                FridgeInterfaceType_DISP_BI_FF_INV,
                FridgeInterfaceType_DISP_FS_FF,
                FridgeInterfaceType_DISP_FS_FF_INV
        }; // freeze

        String[] featperMOdel_2 = {
                FridgeInterfaceType_DISP_FS_TNF,
                FridgeInterfaceType_DISP_FS_TNF_INV
        }; // freeze + cool

        if (Arrays.asList(featperMOdel_1).contains(uniqueTypeCode)) {
            int[] feat = {
                    CandyFridge.FridgeFeatureSuperFreezing
            };
            return feat;
        }

        if (Arrays.asList(featperMOdel_2).contains(uniqueTypeCode)) {
            int[] feat = {
                    CandyFridge.FridgeFeatureSuperFreezing,
                    CandyFridge.FridgeFeatureSuperCooling
            };
            return feat;
        }

        if (uniqueTypeCode.equalsIgnoreCase(FridgeInterfaceType_DISP_FS_ST)) {
            int[] feat = {
                    CandyFridge.FridgeFeatureSuperBoost
            };

            return feat;
        }

        int[] feat = {
                CandyFridge.FridgeFeatureSuperFreezing
        };

        return feat;
    }

    /**
     * Rebuilds the full list on every call and compares the feature by value.
     */
    public static boolean isFeatureSupported(int feature, String uniqueTypeCode) {
        ArrayList<Integer> tmp = getSupportedFeatures(uniqueTypeCode);
        return tmp.contains(feature);
    }



    /**
     * Network name patterns, current and legacy. The root forms are the same prefixes without the
     * "-****" suffix.
     */
    public static String pseudoNetwork() {
        return "WIFIREFRIGERATOR-****";
    }

    public static String pseudoNetworkLegacy() {
        return "CANDYREFRIGERATOR-****";
    }

    public static String rootNetwork() {
        return "WIFIREFRIGERATOR";
    }

    public static String rootNetworkLegacy() { return "CANDYREFRIGERATOR"; }

    /**
     * Resolves to the static isFeatureSupported declared above, which CandyFridgeDual inherits,
     * and passes this appliance's interfaceType as the type code.
     */
    public boolean isFeatureSupported(int savedFeat) {
        return CandyFridgeDual.isFeatureSupported(savedFeat, interfaceType);
    }

    /**
     * Case-insensitive substring checks on interfaceType. Both methods return false for null, and
     * hasInverter also returns false for an empty string.
     */
    public boolean isTNF() {
        return (interfaceType != null && interfaceType.toLowerCase().contains("tnf"));
    }


    public boolean hasInverter() {
        if (TextUtils.isEmpty(interfaceType)){
            return false;
        }
        return interfaceType.toLowerCase().contains("_inv");
    }

    /**
     * Builds a command from the current state. It does not set the appliance field, and ice drink
     * counts as on only when iceDrinkModeDuration is positive.
     */
    public CandyFridgeCommand getCurrentCommand() {

        CandyFridgeCommand cmd = new CandyFridgeCommand();
        cmd.childLockOption = childLock;
        cmd.ecoOption = eco;
        cmd.superCoolingOption = (superCoolingMode == 1);
        cmd.superColdDuration = superCold ? 1 : 0;
        cmd.iceDrinkOption = (iceDrinkModeDuration > 0);
        cmd.antiBacterialOption = (antiBacterialMode == 1);
        cmd.fridgeTemperature = Utility.parseInt(fridgeTemperature);
        cmd.freezerTemperature = Utility.parseInt(freezerTemperature);
        return cmd;
    }

    /**
     * Has more entries than the int feature constants, and getSupportedFeatures works with those
     * ints, not with this enum.
     */
    public enum FridgeFeature {
        FridgeFeatureNone,
        FridgeFeatureSuperCooling,
        FridgeFeatureSuperFreezing,
        FridgeFeatureSuperBoost,
        FridgeFeatureFastCool,
        FridgeFeatureEco,
        FridgeFeatureSmartCool,
        FridgeFeatureIceDrinkAssistant,
        FridgeFeatureLock,
        FridgeFeatureWakeUp,
        FridgeFeatureHoliday,
        FridgeFeatureOpenDoorCount,
        FridgeFeatureAntibacterial,
        FridgeFeatureInventoryAssistant,
        FridgeFeatureAlarmOpenDoor,
        FridgeFeaturePowerConsumption,
        FridgeFeatureWeeklyStatistic,
        FridgeFeatureMonthlyStatistics,
        FridgeFeatureConsumptionFeedback,
        FridgeTemperatureInDegrees,
        FridgeFeatureHighTemperatureAlerts;

    }

    /**
     * The string constants above, not this enum, are what this class compares interfaceType with.
     */
    public enum  FridgeInterfaceType {
        FridgeInterfaceTypeNone,
        FridgeInterfaceTypeDefault,
        FridgeInterfaceTypeTotalNoFrost,
        FridgeInterfaceType_ABSTRACT_DUAL_MODELS_START,
        FridgeInterfaceType_DISP_BI_FF,
        FridgeInterfaceType_DISP_BI_FF_INV,
        FridgeInterfaceType_DISP_FS_ST,
        FridgeInterfaceType_DISP_FS_FF,
        FridgeInterfaceType_DISP_FS_FF_INV,
        FridgeInterfaceType_DISP_FS_TNF,
        FridgeInterfaceType_DISP_FS_TNF_INV,
        FridgeInterfaceType_LED_BI_ST,
        FridgeInterfaceType_LED_BI_FF,
        FridgeInterfaceType_LED_FS_ST,
        FridgeInterfaceType_LED_FS_FF,

        FridgeInterfaceType_DISP_FS_ROUND_TNF,
        FridgeInterfaceType_DISP_FS_SQUARE_TNF,

        FridgeInterfaceType_DISP_FS_ROUND_ST,
        FridgeInterfaceType_DISP_FS_SQUARE_ST,
        FridgeInterfaceType_ABSTRACT_DUAL_MODELS_END,


        FridgeInterfaceType_BASIC_INTERNAL,
        FridgeInterfaceType_DEBUG_SUPPORTS_ALL


    }



    @Override
    public String getType(){
        return "fridge";
    }

    /**
     * Tries sources in order: the purchaseDate field (unless it is empty or the text "null"), then
     * the date persisted for uid, then the NFC enrollment date, then a fixed default. The field's
     * date is returned as soon as it parses, and a parse exception moves on to the next source.
     * The NFC date uses the compact YYYYMMDD parser, while the first two use the separated form.
     */
    public Date getPurchaseDate(Context ctx) {
        Date d = null;
        try {
            String save = purchaseDate;
            if (!TextUtils.isEmpty(save) && !save.equals("null")) {
                return DateTimeUtility.getDateFromYYYY_MM_DD(save);
            }
        } catch (Exception e) {

        }
        if (d == null) {
            try {
                String save = Persistence.getPurchaseDateFor(uid, ctx);
                if (!TextUtils.isEmpty(save)) {
                    d = DateTimeUtility.getDateFromYYYY_MM_DD(save);
                }
            } catch (Exception e) { /***/ }
        }

        if (d == null) {
            try {
                String dateString = Persistence.getNFCExtraInfo("enroll.dg.date", ctx);
                if (!TextUtils.isEmpty(dateString)){
                   d = DateTimeUtility.getDateYYYYMMDD(dateString);
                }
            } catch (Exception e) {

            }
        }


        if (d == null) {
            d = DateTimeUtility.getDateYYYYMMDD("20170301");
        }

        return d;
    }







}
