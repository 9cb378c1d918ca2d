/*
 * Models a networked washing machine: it turns status responses into public fields such as status,
 * program, phase, temperature, remaining time and an options bitmask, and builds option lists,
 * completion messages, labels and an energy estimate from them. On a status poll,
 * onStatusRequestSuccess parses the JSON into a CandyWasherStatus, then calls updateWithStatus and
 * updateLastBitmask, then notifies listeners, then calls the superclass. A successful stop command
 * sent from outside the local network sets remotelyStopped and schedules a timer task that clears
 * it WASHER_DISABLED_PERIOD milliseconds later. Program lookups scan the inherited programs list,
 * either directly or through the filtered, position-sorted copy from getSortedProgram.
 */
package it.pelralix.core.models.appliances;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.PositionComparator;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.datamanager.CandyDTDownloadProgramManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.wearables.PelraLixWearableNotificationSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyWasher extends CandyAppliance {

    /**
     * Length of the remote-stop lock in milliseconds; it sets the delay of WasherReEnabler and is
     * the base of getRemainingStopTime, so 70000 means 70 seconds.
     */
    private  final static int WASHER_DISABLED_PERIOD = 70000;
	/**
	 * Built by updateLastBitmask from the Opt9..Opt1 digits, with Opt9 as the most significant
	 * bit.
	 */
	protected int lastBitmask;

    /**
     * Marker text that isDraining and onWasherIsDraining search for in a response's JSON text,
     * either as written or lower-cased.
     */
    public static String UnloadingWaterError = "Pippo Baudo Scarica";

    /**
     * Wall-clock time of the last remote stop, set in washerStoppedRemotely and read by
     * getRemainingStopTime.
     */
    private long remoteStopTimeMillis;
    /**
     * Volatile because WasherReEnabler clears it on the timer thread while other threads read it.
     */
    protected volatile boolean remotelyStopped;
    /**
     * Created lazily by startTemporaryEnabler and cancelled and nulled by stopTemporaryEnabler;
     * both methods are synchronized on this object.
     */
    private Timer washerEnabler;

	/**
	 * Last MachMd value, one of the WasherStatus constants; updateWithStatus treats values 2 to 5
	 * as active.
	 */
	public int status;
	public int program;
	public int phase;
	public int soilLevel;
	public int temperature;
	public int spinSpeed;
	public int delay;
	public int remainingTime;
    /**
     * Reset to 0 whenever a command is enqueued, sent or applied locally, and incremented on each
     * status success, so it counts status polls since the last command.
     */
    public int shouldHideETA = 0;
	public int lang;
    public boolean userWillNotDry;

	public ArrayList<CandyMessage> pendingNotification = new ArrayList<CandyMessage>();

	/**
	 * MachMd machine-mode codes read in updateWithStatus.
	 */
	public final static int WasherStatusNoState = 0;
	public final static int WasherStatusSelectionMode = 1;
	public final static int WasherStatusExecutionMode = 2;
	public final static int WasherStatusPauseMode = 3;
	public final static int WasherStatusDelayStartSelectionMode = 4;
	public final static int WasherStatusDelayExecutionMode = 5;
	public final static int WasherStatusErrorMode = 6;
	public final static int WasherStatusEndMode = 7;

	/**
	 * PrPh phase codes; washingPhaseString, getWashingVerbPhaseString and getEnergyLevel branch on
	 * them.
	 */
	public final static int WasherPhaseNoPhase = 0x00;
	public final static int WasherPhasePreWash = 0x01;
	public final static int WasherPhaseWash = 0x02;
	public final static int WasherPhaseRinse = 0x03;
	public final static int WasherPhaseLastRinse = 0x04;
	public final static int WasherPhaseEndMode = 0x05;
	public final static int WasherPhaseDrying = 0x06;
	public final static int WasherPhaseErrorMode = 0x07;
    public final static int WasherPhaseGnPause = 0x09;

    public final static int WasherOptionUndefined = 0x80;
    public final static int WasherOption2Zoom = 0x001;

	public final static int WasherNoDelay = 0xff;
    /**
     * washingPhaseString compares temperature, not phase, against this 0xff value and shows no
     * temperature when they match.
     */
    public final static int WasherPhaseNonApplicable = 0xff;

	/**
	 * Single-bit option flags; getOptions uses the same values, 1 to 128, as the bitmask of each
	 * option map.
	 */
	public final static int Washer3DOptionPreWash = 0x0001;
	public final static int Washer3DOptionHygiene = 0x0002;
	public final static int Washer3DOptionAntiCrease = 0x0004;
	public final static int Washer3DOptionGoodNight = 0x0008;
	public final static int Washer3DOptionRinse1 = 0x0010;
	public final static int Washer3DOptionRinse2 = 0x0020;
	public final static int Washer3DOptionRinse3 = 0x0040;
	public final static int Washer3DOptionAcquaplus = 0x0080;

	public CandyWasher(Context contextValue) {
		super(contextValue);
		productType = "washer";

	}
	/**
	 * interfaceType is ignored; every call returns a new array, so callers can change it freely.
	 */
	public static String[] temperatureStepsForInterface(String interfaceType) {
		return new String[]{"0", "20", "30", "40", "60", "90"};
	}

	/**
	 * interfaceType is ignored; every call returns a new array of the same values.
	 */
	public static String[] spinStepsForInterfaceType(String interfaceType){
		return new String[]{"0", "400", "500", "600", "700", "800", "900", "1000", "1100", "1200", "1300", "1400", "1500", "1600"};
	}
	/**
	 * Threshold 60: a value of 40 disables the hygiene cell and 60 or 90 enables it.
	 */
	public static void checkHygene(int value, ArrayList<CellWasherOption> options){
		if (value < 60){
			disableHygene(options);
		} else {
			enableHygene(options);
		}
	}

	/**
	 * Finds the first cell whose dictDef bitmask is 2, the hygiene bit, enables it and returns its
	 * index, or -1 when there is none; each cell's dictDef must hold an Integer under "bitmask".
	 */
	public static int enableHygene(ArrayList<CellWasherOption> options){
		int index = 0;
		for (CellWasherOption options1: options) {
			boolean isHygene = ((Integer)options1.dictDef.get("bitmask")) == 2;
			if (isHygene){
				options1.enable();
				return index;
			}
			index ++;
		}
		return -1;
	}

	/**
	 * Mirror of enableHygene: disables only the first cell with bitmask 2 and returns its index,
	 * or -1 when there is none.
	 */
	public static int disableHygene(ArrayList<CellWasherOption> options){
		int index = 0;
		for (CellWasherOption options1: options) {
			boolean isHygene = ((Integer)options1.dictDef.get("bitmask")) == 2;
			if (isHygene){
				options1.disable();
				return index;
			}
			index ++;
		}
		return -1;

	}

	/**
	 * Serialises a setting, for example soil 2, spin "800", temp "40" and opts 3, to
	 * {"soil":"2","spin":"800","temp":"40","opts":3}; soil is stored as text and opts as a number,
	 * and a JSONException only leaves out the keys that were not yet written.
	 */
	public static String getStringParameterFrom(int soil, String spin, String temp, int opts){
		JSONObject params = new JSONObject();
		try {
			params.put("soil", soil + "");
			params.put("spin", spin);
			params.put("temp", temp);
			params.put("opts", opts);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	/**
	 * The getFaved readers use the same key names that getStringParameterFrom writes, so the two
	 * must be changed together.
	 */
	public static int getFavedTempFromParams(String params){
		return getJsonParam(params, "temp");
	}

	public static int getFavedSpinFromParams(String params){
		return getJsonParam(params, "spin");
	}

	public static int getFavedSoilFromParams(String params){
		return getJsonParam(params, "soil");
	}

	public static int getFavedOptFromParams(String params){
		return getJsonParam(params, "opts");
	}

    /**
     * A null response gives false; otherwise the response text is searched for the marker, and
     * when it is found a popup is shown on showActivity and true is returned.
     */
    public static boolean onWasherIsDraining(JSONObject json, Activity showActivity) {
        if (json == null) return false;
        boolean isDraining = json.toString().indexOf(UnloadingWaterError) != -1 || json.toString().indexOf(UnloadingWaterError.toLowerCase()) != -1;
        if (isDraining) {
             CandyUIUtility.showNaivePopup(R.string.WA_UNLOADING_TITLE, R.string.WA_UNLOADING_BODY, R.string.GEN_OK, showActivity);
            return true;
        }
        return false;
    }

    /**
     * Same search as onWasherIsDraining but with no popup; only the exact and the lower-case form
     * of the marker match.
     */
    public static boolean isDraining(JSONObject json) {
        if (json == null) return false;
        boolean isDraining = json.toString().indexOf(UnloadingWaterError) != -1 || json.toString().indexOf(UnloadingWaterError.toLowerCase()) != -1;
        return isDraining;
    }

    /**
     * Turns a program key into its description key: "WA_PROG_X" loses every "WA_PROG" to give "_X"
     * and comes back as "WA_PROG_DESC_X"; null and keys without the prefix are returned unchanged.
     */
    public static String getDescriptioKey(String viewKey) {
        if(viewKey != null && viewKey.indexOf("WA_PROG") >= 0){
            String prgName = viewKey.replace("WA_PROG", "");
            viewKey = "WA_PROG_DESC"+ prgName;
        }
        return viewKey;
    }

    /**
     * Case-sensitive match against four family names; null and empty strings give false.
     */
    public static boolean isWasherFamily(String familyType) {
        boolean isWasherFamily = true;

        if (TextUtils.isEmpty(familyType)) {
            isWasherFamily = false;
        } else if (familyType.equals("washer") || familyType.equals("washer-nfc") ||
                familyType.equals("washer_dryer") || familyType.equals("washer_fat")
                ) {
            isWasherFamily = true;
        } else {
            isWasherFamily = false;
        }

        return isWasherFamily;
    }

    /**
     * Returns a new list, so the shared programs list is never reordered; programs with
     * selectorPosition 0 are dropped and a null programs list gives an empty result.
     */
    public ArrayList<CandyProgram> getSortedProgram() {

        ArrayList<CandyProgram>programs = new ArrayList<CandyProgram>();
        ArrayList<CandyProgram> unsortedPrograms = this.programs;

        if (unsortedPrograms == null) return programs;

        for (CandyProgram program : unsortedPrograms) {

            if (program.selectorPosition == 0) { // 0 mean undefined
                continue;
            }

            programs.add(program);
        }

        Collections.sort(programs, new PositionComparator());
        return programs;
    }

    /**
     * Used in demo mode so that the parent's handling runs without a parsed response.
     */
    protected void superProxy() {
        super.onStatusRequestSuccess(null);
    }

	protected String getStatisticsUrl(){

		// The encrypted query flag follows CandyApplication.USE_ENCRYPTION, 1 when it is on and 0
		// when it is off.
		return CandyApplication.USE_ENCRYPTION ? "http://"+getIpAddress()+"/http-prepareStatistics.json?encrypted=1" : "http://"+getIpAddress()+"/http-prepareStatistics.json?encrypted=0";
	}
    /**
     * Drying in place is chosen only when a dual-tech dryer exists, its sync setting is on and
     * userWillNotDry is false; the result is null when no current program is found.
     */
    protected CandyMessage createCompletionMessageWithTDSupport() {
        boolean useTumblingInPlace = false;
        CandyTumbleDryerDualTech tdi = getTD();
        if (tdi != null) {
             useTumblingInPlace = CandyTumbleDryerDualTech.getSynchStatus(ctx) ;
        }
        useTumblingInPlace = useTumblingInPlace && !userWillNotDry;      // not in when user's unchecked drying sync

        return createCompletionMessageForProgram(getProgramName(), useTumblingInPlace);
    }

    /**
     * Name of the program whose selector matches the program field, or null.
     */
    private String getProgramName() {
        CandyWasherProgram currentProgram = this.currentProgram();
        return currentProgram != null? currentProgram.name : null;
    }

    /**
     * May return null; createCompletionMessageWithTDSupport checks for that before reading the
     * sync setting.
     */
    private CandyTumbleDryerDualTech getTD() {
        CandyDataManager dataManager = CandyDataManager.getInstance(this.ctx);
        return (CandyTumbleDryerDualTech) dataManager.getTumbleDryerDualTech();
    }

    private void addPendingNotification(CandyMessage candyMessage) {
        pendingNotification.add(candyMessage);
    }

	/**
	 * Searches the sorted list, so programs with selectorPosition 0 never match even when program
	 * is 0; the list is assumed to hold only washer programs.
	 */
	public CandyWasherProgram currentProgram(){
		ArrayList<CandyProgram> progs = this.getSortedProgram();
		for (CandyProgram prg: progs){
			CandyWasherProgram prgw = (CandyWasherProgram) prg;
			if (prgw.selectorPosition == program){
				return prgw;
			}
		}
		return null;
	}

	/**
	 * Builds eight localized option maps in display order; each bitmask equals the matching
	 * Washer3DOption flag, and the rinse and Acquaplus entries have an empty image name.
	 */
	public ArrayList<HashMap<String, Object>> getOptions(){
		ArrayList<HashMap<String, Object>> options = new ArrayList<HashMap<String, Object>>();

		String prewash = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_PREWASH, new String[]{});
		String hygiene = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_HYGIENE, new String[]{});
		String goodNight = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_GOOD_NIGHT, new String[]{});
		String antiCrease = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_ANTI_CREASE, new String[]{});
		String rinses = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSE, new String[]{"+1"});
		String rinses2 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, new String[]{"+2"});
		String rinses3 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, new String[]{"+3"});
		String acquaplus = CandyStringUtility.internationalize(ctx, R.string.ACQUAPLUS, new String[]{});

		options.add(getHashOption(prewash , 1, "icon_p#COLOR#_0018_2"));
		options.add(getHashOption(hygiene , 2, "icon_p#COLOR#_0009_11"));
		options.add(getHashOption(goodNight, 8, "icon_p#COLOR#_0013_7"));
		options.add(getHashOption(antiCrease , 4, "icon_p#COLOR#_0011_9"));

		options.add(getHashOption(rinses , 16, ""));
		options.add(getHashOption(rinses2 , 32, ""));
		options.add(getHashOption(rinses3 , 64, ""));
		options.add(getHashOption(acquaplus, 128, ""));
		return options;
	}

	/**
	 * Callers read "bitmask" back by casting it to Integer, so the value must stay an int.
	 */
	protected HashMap<String, Object> getHashOption(String name, int value, String imageUrl){
		HashMap<String, Object> option = new HashMap<String, Object>();
		option.put("name", name);
		option.put("bitmask", value);
		option.put("image", imageUrl);
		return option;
	}

	/**
	 * The interface type is compared case-insensitively with "4d"; a null interfaceType takes the
	 * two-value branch.
	 */
	public ArrayList<Integer> getOptionsExclusions(){
		ArrayList<Integer> options = new ArrayList<Integer>();
		if (interfaceType != null && interfaceType.equalsIgnoreCase("4d")){
			options.add(112);
		} else {
			options.add(11);
			options.add(112);
		}
		return options;

	}

	/**
	 * The code is the program's selector position in text form, and markDismissed later matches
	 * messages by this code.
	 */
	protected CandyMessage createCompletionMessageForProgram(CandyWasherProgram program){
		if(program == null){
			return null;
		}
		CandyMessage message = new CandyMessage();
		message.code = program.selectorPosition + "";
		message.text = ctx.getString(R.string.WA_MESSAGE_WASHING_COMPLETED);
		message.sendResetWhenDismissed = true;
		message.displayTumbling = true;
		return message;
	}

    /**
     * The code holds the message type and the tag holds the program name; with drying in place,
     * for example, the code is CNYMessageTypeDryingInPlaceOfTumbling and both the reset flag and
     * the tumbling display are off.
     */
    private CandyMessage createCompletionMessageForProgram(String currentProgram, boolean useTumblingInPlace) {
        if(currentProgram == null){
            return null;
        }
        CandyMessage message = new CandyMessage();
        message.code = String.valueOf(useTumblingInPlace ? CandyMessage.CNYMessageTypeDryingInPlaceOfTumbling : CandyMessage.CNYMessageTypeTumbling);
        message.text = ctx.getString(R.string.WA_MESSAGE_WASHING_COMPLETED);
        message.sendResetWhenDismissed = !useTumblingInPlace;
        message.displayTumbling = !useTumblingInPlace;
        message.tag = currentProgram;
        return message;
    }

	/**
	 * Updates the local state from a command before the next status arrives; a start sets program,
	 * temperature and a non-negative delay, and a stop clears active and delay, while both reset
	 * phase, remaining time and the ETA counter.
	 */
	public void updateWithCommand(CandyCommand command) {
        CandyWasherCommand washerCommand = (CandyWasherCommand)command;
		if (command.start){
			active = true;
			temperature = washerCommand.temperature;
			program = washerCommand.selectorPosition;
			
			if (command.delay > 0){
				delay = command.delay;
			} else {
				delay = 0;
			}
		} else {
			active = false;
			delay = 0;
		}
		phase = 0;
		remainingTime = 0;
        shouldHideETA = 0;
	}
	
	/**
	 * Keeps the options whose bit is set in availableOptions; for example 0x03 keeps prewash and
	 * hygiene.
	 */
	public ArrayList<HashMap<String, Object>> getOptionsForProgram(CandyWasherProgram program){
		ArrayList<HashMap<String, Object>> options = this.getOptions();
		ArrayList<HashMap<String, Object>> applicableOptions = new ArrayList<HashMap<String, Object>>();

		for (HashMap<String, Object> option: options) {
			int bitmask = (Integer)option.get("bitmask");
			if ((bitmask & program.availableOptions) > 0){
				applicableOptions.add(option);
			}
		}
		return applicableOptions;
	}
	/**
	 * Same filter as above, using the downloadable program's options as an int.
	 */
	public ArrayList<HashMap<String, Object>> getOptionsForProgram(WasherDTDownloadableProgram program){
		ArrayList<HashMap<String, Object>> options = this.getOptions();
		ArrayList<HashMap<String, Object>> applicableOptions = new ArrayList<HashMap<String, Object>>();

		for (HashMap<String, Object> option: options) {
			int bitmask = (Integer)option.get("bitmask");
			if ((bitmask & program.optionsAsInt()) > 0){
				applicableOptions.add(option);
			}
		}
		return applicableOptions;
	}
	
	/**
	 * Always uses the "3D" steps, which the static helper does not vary by interface anyway.
	 */
	public String[] temperatureSteps(){
		return CandyWasher.temperatureStepsForInterface("3D");
	}
	public String[] spinSteps(){
		return CandyWasher.spinStepsForInterfaceType("3D");
	}
	/**
	 * Searches the sorted list, so selector 0 never matches.
	 */
	public CandyWasherProgram getProgramWithSelector(int selector) {
		ArrayList<CandyProgram> progs = this.getSortedProgram();
		for (CandyProgram prg: progs){
			if (prg.selectorPosition == selector){
				return (CandyWasherProgram)prg;
			}
		}
		return null;
	}

	/**
	 * Adds the values of selected cells: prewash 1 plus hygiene 2 gives 3; the sum equals a
	 * bitwise OR only while each cell holds a different single bit.
	 */
	public int selectedOptionsBitmask(ArrayList<CellWasherOption> options){
		int bitmask = 0;
		for (CellWasherOption option: options){
			if (option.getSelected()){
				bitmask += option.getBitmaskValue();
			}
		}
		return bitmask;
	}
	
	/**
	 * The temperature is appended only when it is positive, is not 0xff and the phase is not a
	 * rinse; otherwise the label ends with a trailing space.
	 */
	public String washingPhaseString() {
        String temperatureString = "";
        if (temperature > 0 && temperature != WasherPhaseNonApplicable && phase != WasherPhaseRinse && phase != WasherPhaseLastRinse) {
            temperatureString = CandyStringUtility.iosString(" %@°", "" + temperature);
        }
		return getWashingVerbPhaseString() + " " + temperatureString;
	} 
	
	/**
	 * Phases without a label of their own, such as no phase, end, error and pause, fall back to
	 * the wash label.
	 */
	public String getWashingVerbPhaseString(){
        String ret;
		switch (this.phase) {
			case CandyWasher.WasherPhasePreWash:
            ret = CandyStringUtility.localizedPrograName("WA_PHASE_PREWASH", ctx);
			break;
			case CandyWasher.WasherPhaseWash:
            ret = CandyStringUtility.localizedPrograName("WA_PHASE_WASH", ctx);
			break;
			case CandyWasher.WasherPhaseRinse:
            ret = CandyStringUtility.localizedPrograName("WA_PHASE_RINSE", ctx);
			break;
			case CandyWasher.WasherPhaseLastRinse:
            ret = CandyStringUtility.localizedPrograName("WA_PHASE_LASTRINSE", ctx);
			break;
			case CandyWasher.WasherPhaseDrying:
            ret = CandyStringUtility.localizedPrograName("WA_PHASE_DRYING", ctx);
			break;
			default:
            ret = CandyStringUtility.localizedPrograName("WA_PHASE_WASH", ctx);
			break;
		}
        return ret;
	}
	
	public Date getWashingTimeEndDate(){
		// remainingTime is passed to addMinsTo as minutes counted from now.
		return DateTimeUtility.addMinsTo(new Date(), remainingTime);
	}
	
	/**
	 * Zero or negative remaining time gives "Finished!"; otherwise the end time is formatted as
	 * HH:mm in the device's default time zone.
	 */
	public String washingTimeEndString(){
		if (remainingTime <= 0){
			return "Finished!";
		} else {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			return "ETA: " + df.format(getWashingTimeEndDate());
		}
	}
	
	/**
	 * Splits remainingTime into two zero-padded fields: 125 gives "02:05".
	 */
	public String remainingTimeString(){
		int minutes = remainingTime/60;
		int seconds = remainingTime%60;

		String minutesStr = minutes < 10 ? "0" + minutes + "" : minutes + "";
		String secondsStr = seconds < 10 ? "0" + seconds + "" : seconds + "";

		return minutesStr + ":" + secondsStr;
	}

    /**
     * Scans the full, unsorted list and returns the first program named exactly WA_PROG_TUMBLING,
     * or null.
     */
    public CandyWasherProgram getTumbling() {
        for (CandyProgram aProgram : this.programs) {
            if (aProgram.name.equals("WA_PROG_TUMBLING")) {
                CandyWasherProgram wprogram = (CandyWasherProgram) aProgram;
                return wprogram;
            }
        }
        return null;
    }

	
	/**
	 * delay is counted in hours: 0 gives an empty string, and 3 gives "3" plus the hours character
	 * inserted into the starting-in text.
	 */
	public String formattedDelay(){
		if (delay == 0 ){
			return "";
		} else {			
			String hours = delay + " " + CandyStringUtility.internationalize(ctx, R.string.GEN_HOURS_CHACTER, new String[]{""});
			String message = CandyStringUtility.internationalize(ctx, R.string.OV_STARTING_IN, new String[]{hours});
			return message;
		}
	}


    /**
     * Off the local network, a stop marks the remote stop, starts the command lock and notifies
     * each registered command delegate directly instead of going through the superclass; every
     * other case is handled by the superclass.
     */
    @Override
    public void onCommandSendSuccessful(JSONObject json, CandyCommand command) {
        shouldHideETA = 0;
        if (!CandyNetworkUtility.isLocalNetwork(ctx) && command.stop) {
            washerStoppedRemotely();
            reactivateUpdatesAfterDelay();
            Iterator<CandyApplianceCommandsExecutionInterface> iterator = this.registeredCommandsDelegates.iterator();
            while (iterator.hasNext()){
                CandyApplianceCommandsExecutionInterface executionInterface = iterator.next();
                executionInterface.onCommandSendSuccessful(json,command);
            }
        } else {
            super.onCommandSendSuccessful(json, command);
        }
    }

    /**
     * Fields are updated before listeners are notified so that they read the new values; demo mode
     * skips parsing and hands null to the superclass.
     */
    public void onStatusRequestSuccess(JSONObject json) {
        shouldHideETA ++;
        if (CandyApplication.isDemo(ctx)) {
            superProxy();
            return;
        }

        CandyApplianceStatus status = CandyWasherStatus.statusWithResponse(json);
        status.doLogStatus();

        this.updateWithStatus(status);
        this.updateLastBitmask(status);
		this.notifyStatusListeners();

		super.onStatusRequestSuccess(json);
	}
	
	/**
	 * A field changes only when its key is present and not null, so missing keys keep their
	 * previous values.
	 */
	protected void updateWithStatus(CandyApplianceStatus status) {

        CandyWasherStatus washerStatus = (CandyWasherStatus) status;

        if (washerStatus.isNotNull("WiFiStatus")) {
            // A false WiFiStatus makes the appliance read-only, which also stops completion
            // messages below.
            this.readonly = !CandyStringUtility.booleanValue(washerStatus.get("WiFiStatus"));
        }

        if (washerStatus.isNotNull("MachMd")) {
            this.status = CandyStringUtility.intValue(washerStatus.get("MachMd"));
            active = false;
            // Execution, pause, delayed-start selection and delayed execution count as active.
            if (this.status >= WasherStatusExecutionMode && this.status <= WasherStatusDelayExecutionMode) {
                active = true;
            }
		}
		
		if (washerStatus.isNotNull("Pr")) {
			program = CandyStringUtility.intValue(washerStatus.get("Pr"));
		}

        if (washerStatus.isNotNull("Lang")) {
            lang = CandyStringUtility.intValue(washerStatus.get("Lang"));
        }

		if (washerStatus.isNotNull("PrPh")) {
			phase = CandyStringUtility.intValue(washerStatus.get("PrPh"));
		}

        if (washerStatus.isNotNull("SLevel")) {
            soilLevel = CandyStringUtility.intValue(washerStatus.get("SLevel"));
        }
		 
		
		if (washerStatus.isNotNull("Temp")) {
			temperature = CandyStringUtility.intValue(washerStatus.get("Temp"));
		}
		
		if (washerStatus.isNotNull("SpinSp")) {
			spinSpeed = CandyStringUtility.intValue(washerStatus.get("SpinSp"));
		}
		
		if (washerStatus.isNotNull("DelVal")) {
			delay = CandyStringUtility.intValue(washerStatus.get("DelVal"));
		}
		
		if (washerStatus.isNotNull("RemTime")) {
			remainingTime = CandyStringUtility.intValue(washerStatus.get("RemTime"));
		}

        // A completion message is created only in end mode when the appliance is writable, and the
        // wearable is notified only when the message is new; any other state clears all messages,
        // so the message goes away once the machine leaves end mode.
        if (this.status == WasherStatusEndMode && !readonly) {
			CandyMessage message = this.createCompletionMessageForProgram(this.currentProgram());
			if(message != null) {
				boolean addedAsNew = this.addMessageIfNew(message);
                if (addedAsNew) {
                    PelraLixWearableNotificationSender.sendWearableNotification(message);
                }
			}
		} else {
			this.messages.clear();
		}

        // An unknown error code, or a missing Err key, removes all error warnings.
        if (washerStatus.isNotNull("Err")) {
            int errorCode = CandyStringUtility.intValueFailToHex(washerStatus.get("Err"));
            CandyWarning aError = this.getWarningForErrorCode(errorCode, getType());
            if (aError != null) {
                setError(aError);
            } else {
                this.removeAllErrorWarnings();
            }

        } else {
            this.removeAllErrorWarnings();
        }
	}

    protected String getReadStatusUrl() {
		return CandyApplication.USE_ENCRYPTION ? "http://"+getIpAddress()+"/http-read.json?encrypted=1" : "http://"+getIpAddress()+"/http-read.json?encrypted=0";
	}
	
	/**
	 * Applies the first status without updating lastBitmask, without changing the ETA counter and
	 * without calling the superclass.
	 */
	protected void applyFirstStatus(JSONObject json) {
		CandyApplianceStatus applianceStatus = CandyWasherStatus.statusWithResponse(json);
        applianceStatus.doLogStatus();

        updateWithStatus(applianceStatus);
		this.notifyStatusListeners();
	}

	@Override
	public CandyApplianceStatus applianceStatusWithJSON(JSONObject json) {
		return CandyWasherStatus.statusWithResponse(json);
	}

	protected String getStatusKey() {
		return CandyWasherStatus.getStatusKey();
	}

    /**
     * Clears the skip flag and the ETA counter, then queues the command and starts processing the
     * queue at once.
     */
    public void enqueueCommand(CandyCommand command) {
        shouldHideETA = 0;
        command.appliance = this;
        this.skipNextCommandIfFails = false;
        this.pendingCommands.push(command);
        this.elaborateCommandsInQueue();
    }

    public void notifyStatusListeners() {


        for (CandyApplianceStatusUpdateInterface listener: this.registeredStatusDelegates) {
            listener.onStatusUpdated();
        }
    }
	
	/**
	 * Returns 0 unless the status is found and the appliance is active, and 25 when the program
	 * position is unknown; later checks override earlier ones. A wash phase at position 3 and 40
	 * degrees gives 75, the same at 0 degrees gives 25, and a last rinse gives 50, or 25 at
	 * position 16.
	 */
	public int getEnergyLevel() {
		int level = 0;
		
		if (!this.previousApplianceStatus.equals("appliance.status.found")) return level;
		
		if (!this.active) return level;
		
		level = 25;
		
		int programPosition = this.getCurrentPosition(program);
		
		if (programPosition == -1) return 25;
		
		if (phase == WasherPhasePreWash && (programPosition == 13 || programPosition ==14 || programPosition == 15)) {
			level = 75;
		}
		 
		if(phase==WasherPhaseWash && (programPosition != 8  && programPosition != 9 )) {
			level = 75;
		}
		
		if(phase==WasherPhaseRinse  && programPosition != 9) {
			level = 25;
		}
		
		if(phase==WasherPhaseLastRinse) {
			level = 50;
			if(programPosition == 16 ) {
				level = 25;
			} 
		}
		
		
		if(temperature == 0 && level == 75) {
			level = 25;
		}
		
		return level;
	}
	
	/**
	 * Marks every message with a matching code, not only the first.
	 */
	public void markDismissed(CandyMessage message){
		for (CandyMessage message_: messages) {
			if (message_.code.equals(message.code)){
				message_.dismissed = true;
			}
		}
	}

	/**
	 * Concatenates Opt9 down to Opt1 as binary digits, using "0" for a missing key; Opt3=1 and
	 * Opt1=1 give "000000101", which is 5. Each value must be a single 0 or 1, or parsing fails or
	 * the bit positions shift.
	 */
	public void updateLastBitmask(CandyApplianceStatus status) {

        String bitmappedValue9 = status.isNotNull("Opt9")? CandyStringUtility.stringValue(status.get("Opt9")) : "0";
        String bitmappedValue8 = status.isNotNull("Opt8")? CandyStringUtility.stringValue(status.get("Opt8")) : "0";
        String bitmappedValue7 = status.isNotNull("Opt7")? CandyStringUtility.stringValue(status.get("Opt7")) : "0";
        String bitmappedValue6 = status.isNotNull("Opt6")? CandyStringUtility.stringValue(status.get("Opt6")) : "0";
        String bitmappedValue5 = status.isNotNull("Opt5")? CandyStringUtility.stringValue(status.get("Opt5")) : "0";
        String bitmappedValue4 = status.isNotNull("Opt4")? CandyStringUtility.stringValue(status.get("Opt4")) : "0";
        String bitmappedValue3 = status.isNotNull("Opt3")? CandyStringUtility.stringValue(status.get("Opt3")) : "0";
        String bitmappedValue2 = status.isNotNull("Opt2")? CandyStringUtility.stringValue(status.get("Opt2")) : "0";
        String bitmappedValue1 = status.isNotNull("Opt1")? CandyStringUtility.stringValue(status.get("Opt1")) : "0";

		String binary = bitmappedValue9 + bitmappedValue8 + bitmappedValue7 + bitmappedValue6 + bitmappedValue5 + bitmappedValue4 + bitmappedValue3 + bitmappedValue2 + bitmappedValue1;
		lastBitmask = Integer.parseInt(binary, 2);
	}

    /**
     * The timestamp is set before the lock starts so that getRemainingStopTime counts from this
     * stop.
     */
    protected void washerStoppedRemotely() {
        remotelyStopped = true;
        remoteStopTimeMillis = System.currentTimeMillis();
        this.disableCommandsTemporary();
    }

    protected void disableCommandsTemporary() {
        startTemporaryEnabler();
    }

    /**
     * Runs on the timer thread after the lock period, then cancels and drops the timer, which also
     * discards any other task still scheduled on it.
     */
    private class WasherReEnabler extends TimerTask {
        public void run() {
            Utility.logMessage("[update]", "commands washer reenabled!", ctx);
            remotelyStopped = false;
            stopTemporaryEnabler();
        }
    }

    /**
     * Each call adds another task to the same non-daemon timer; the method is synchronized so it
     * cannot interleave with stopTemporaryEnabler.
     */
    public synchronized void startTemporaryEnabler() {
        if (washerEnabler == null) {
            washerEnabler = new Timer ("washer-re-enabler", false);
        }
        washerEnabler.schedule(new WasherReEnabler(), WASHER_DISABLED_PERIOD);
    }

    /**
     * A cancelled Timer rejects new tasks, so it is nulled here and startTemporaryEnabler builds a
     * fresh one.
     */
    public synchronized void stopTemporaryEnabler() {
        if (washerEnabler != null) {
            washerEnabler.cancel();
            washerEnabler = null;
        }
    }


    public int getStatus() {
        return status;
    }
    public int getPhase() {
        return phase;
    }

    /**
     * Highest maximumSpinSpeed among washer programs, or 0 when there are none; other program
     * types are skipped.
     */
    public int maxSpinSpeed() {
        int maxValue = 0;
        for (CandyProgram program : this.programs) {
            if (program instanceof CandyWasherProgram) {
    			int speed = ((CandyWasherProgram) program).maximumSpinSpeed;
                if (speed > maxValue) {
    				maxValue = speed;
                }
            }
		}
		return maxValue;
	}

    /**
     * Seconds left in the lock, truncated toward zero: a stop 25000 ms ago gives (70000 - 25000) /
     * 1000 = 45; the result goes negative once the period has passed.
     */
    public int getRemainingStopTime() {
        return (int)((WASHER_DISABLED_PERIOD - (System.currentTimeMillis() - remoteStopTimeMillis))/1000D );
    }

    /**
     * Returns the first program in the unsorted list whose position matches, or null.
     */
    public CandyWasherProgram getProgramWithPosition(int position) {
        for (CandyProgram program : this.programs) {
            if (program.position == position) {
                return (CandyWasherProgram) program;
            }
        }
        return null;
    }
    /**
     * Every program is cast to CandyWasherProgram before its code is compared.
     */
    public CandyWasherProgram getProgramWithCode(int code) {

        for (CandyProgram program : this.programs) {
            CandyWasherProgram cwProgram = (CandyWasherProgram)program;
            if (cwProgram.programCode == code) {
                return cwProgram;
            }
        }
        return null;
    }

    /**
     * Names are compared case-insensitively, and the first match is returned.
     */
    public CandyWasherProgram getProgramWithName(String name) {

        for (CandyProgram program : this.programs) {
            if(program.name.equalsIgnoreCase(name)){
                return (CandyWasherProgram)program;
            }
        }

        return  null;
    }

    /**
     * Values outside 1 to 9 are replaced by "1"; the first downloadable name under that parent
     * that matches a local program is returned, or null when none matches.
     */
    public CandyWasherProgram getProgramWithParentId(String parentId) {
        if (Utility.parseInt(parentId) <1 || Utility.parseInt(parentId) >9)
            parentId = "1";

        CandyWasherProgram  prog = null;
        if (parentId.equalsIgnoreCase("0")) return  null;
        else {
            ArrayList<String> programsName = CandyDTDownloadProgramManager.getProgramDownloadWithParentId(parentId);
            Iterator<String> it = programsName.iterator();
            while (it.hasNext()) {
                prog = getProgramWithName(it.next());
                if(prog != null)
                    return prog;
            }

        }
        return  prog;
    }

    public int getLastBitmask(){
        return lastBitmask;
    }

    /**
     * True only for the interface type "bianca", compared case-insensitively.
     */
    public boolean supportsZoom() {
        return (this.interfaceType != null && this.interfaceType.equalsIgnoreCase("bianca"));
    }
    public static String pseudoNetwork() {
        return "WIFIWASHMACHINE-xyzk";
    }
    public static String pseudoNetworkLegacy() {
        return "CANDYWASHMACHINE-xyzk";
    }
    public static String rootNetwork() {
        return "WIFIWASH";
    }
    public static String rootNetworkLegacy() {
        return "CANDYWASH";
    }

    /**
     * Same value as the productType set in the constructor; updateWithStatus passes it to
     * getWarningForErrorCode.
     */
    public String getType() {
        return "washer";
    }

}
