/*
 * Models a networked dishwasher: it turns status reads into its own fields, warnings and messages,
 * mirrors sent commands into local state, and blocks new commands for a fixed time after a stop
 * sent from outside the local network. A status read goes from onStatusRequestSuccess (or
 * applyFirstStatus) through statusWithResponse into updateWithStatus. Status listeners are then
 * notified, and the option bitmask is rebuilt from the Opt fields. Commands enter through
 * enqueueCommand into the inherited pendingCommands queue, and updateWithCommand copies a sent
 * command into the fields before the next read. The remotelyStopped flag is raised when a remote
 * stop succeeds and is cleared by a timer task after DISH_DISABLED_PERIOD milliseconds.
 */
package it.pelralix.core.models.appliances;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.DishWasherRemotelyStoppedException;
import it.pelralix.core.classes.PositionComparator;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyDishWasher extends CandyAppliance implements CandyApplianceConnectionInterface {

	/**
	 * Milliseconds (70 s) for which commands stay blocked after a remote stop; the re-enabling
	 * timer and getRemainingStopTime both use it.
	 */
	private static final int DISH_DISABLED_PERIOD = 70000;

	public static final String DW_WIFI_FS_OD = "DW_WIFI_FS_OD";
	public static final String DW_WIFI_FS = "DW_WIFI_FS";
	public static final String DW_WIFI_BI_OD = "DW_WIFI_BI_OD";
	public static final String DW_WIFI_BI = "DW_WIFI_BI";
	public static final String DW_WIFI_HI_OD = "DW_WIFI_HI_OD";
	public static final String DW_WIFI_HI = "DW_WIFI_HI";

	/**
	 * Interface types of the newer models; membership switches getOptionsExclusions, showTab,
	 * useNewAlacarte and newModels.
	 */
	public static final String[] NEW_DW_INTERFACES = new String[]{
			DW_WIFI_FS_OD,
			DW_WIFI_FS,
			DW_WIFI_BI_OD,
			DW_WIFI_BI,
			DW_WIFI_HI_OD,
			DW_WIFI_HI};

	public int status;
	public boolean autoClean;
	public int remainingTime;
	/**
	 * Option flags from the last status read, with Opt1 as bit 0 and Opt9 as bit 8; rebuilt on
	 * every successful status read.
	 */
	protected int lastBitmask;
	/**
	 * Delayed-start value, taken from DelayStart or from the last start command; delayStartString
	 * shows it with the hours character.
	 */
	private int delay;
	public int phase;
	public int buzzer;
	public String program; 
	public int hardnessLevel;
	public int selectorPosition;
	public int lastCycle;
	private boolean metacarico;
	private boolean eco;
	private boolean treInUno;
	private boolean extraDry;
	private String opzProg;
	private boolean willOpenDoor;
	/**
	 * Counts status reads since the last command: it is incremented on each read and set to zero
	 * by enqueueCommand and updateWithCommand.
	 */
	public int shouldHideETA;
	private JSONObject washerStatus;
	/**
	 * Volatile because the timer thread clears it while enqueueCommand reads it on the caller's
	 * thread.
	 */
	private volatile boolean remotelyStopped;
	/**
	 * Wall-clock time of the last remote stop, the base for getRemainingStopTime; it stays 0 until
	 * the first remote stop.
	 */
	private long remoteStopTimeMillis;
	private Timer dishwasherEnabler;
	public static final int DishwasherErrorNone = 0;
	public static final int DishwasherErrorNoWater = 2;
	public static final int DishwasherErroOpenDoor = 100;
	public static final int DishwasherStatusNoWash = 0;
	public static final int DishwasherStatusPreWash = 1;
	public static final int DishwasherStatusMainWash = 2;
	public static final int DishwasherStatusRinse = 3;
	public static final int DishwasherStatusDrying = 4;
	public static final int DishwasherStatusWashDidEnd = 5;
	/**
	 * Item values are powers of two, so several items can be combined into one int by OR.
	 */
	public static final int DishwasherItemNone=0;
	public static final int DishwasherItemPot=1;
	public static final int DishwasherItemCutlery=2;
	public static final int DishwasherItemPlates=4;
	public static final int DishwasherItemGlass=8;
	public static final int DishwasherItemBabyBottle=16;
	public static final int DishwasherItemMug=32;
	/**
	 * These values are the same bitmasks that getOptions assigns, and they are tested against a
	 * program's availableOptions.
	 */
	public static final int DishwasherOptionExtraDry=1;
	public static final int DishwasherOptionHalfLoad=2;
	public static final int DishwasherOptionEco=4;
	public static final int DishwasherOption3in1=8;
	public static final int DishwasherOptionOpendoor=16;
	public static final int DishwasherSoilNone=0;
	public static final int DishwasherSoilLittle=1;
	public static final int DishwasherSoilNormal=2;
	public static final int DishwasherVery=3;
	/**
	 * Marker that onDishwasherIsDraining searches for in a response's text, both as written and in
	 * lower case.
	 */
	public static String UnloadingWaterError="Pippo Baudo Scarica";
	

	/**
	 * Alert codes used as warning codes; newWarningForAlertCode maps each of them to its localized
	 * text.
	 */
	int CNYAlertCodeDishwasherOpenDoor=3001;
	int CNYAlertCodeDishwasherMissingSalt=3002;
	int CNYAlertCodeDishwasherMissingRinse=3003;
	
	public CandyDishWasher(Context c){
		super(c);

    	productType = "dishwasher";
    	
	}
	
	/**
	 * Returns a new list sorted by PositionComparator, so sorting never reorders the shared
	 * programs list; null while programs are not loaded.
	 */
	public ArrayList<CandyProgram> getSortedProgram(){
		if (programs==null) return null;
		ArrayList<CandyProgram> array = new ArrayList(programs);
		Collections.sort(array, new PositionComparator());
		return array;
	}
	
	
	/**
	 * Each read bumps shouldHideETA first. If runIfDemo returns true, the read is treated as a
	 * demo: superProxy passes null to the base handler and nothing is parsed. Otherwise the order
	 * is parse, log, apply, notify, rebuild the bitmask, then the base handler. Listeners
	 * therefore run before lastBitmask is updated and see the previous value.
	 */
	public void onStatusRequestSuccess(JSONObject result){
		
		shouldHideETA++;
		
		if (CandyApplication.runIfDemo(new Runnable() {
			public void run() {
				superProxy();
			}
		}, ctx)) {
			return;
		}
		
		CandyApplianceStatus stat = CandyDishwasherStatus.statusWithResponse(result);
		stat.doLogStatus();
		updateWithStatus(stat);
		notifyStatusListeners();
		updateLastBitmask(stat);
		super.onStatusRequestSuccess(result);
		
	}
	

	
	/**
	 * Same parsing as a status success, but shouldHideETA, lastBitmask and the base handler are
	 * left untouched.
	 */
	protected void applyFirstStatus(JSONObject status) {
		
		CandyApplianceStatus stat = CandyDishwasherStatus.statusWithResponse(status);
		stat.doLogStatus();
		updateWithStatus(stat);
		notifyStatusListeners();
		
	}
	
	public void notifyStatusListeners(){
		for (CandyApplianceStatusUpdateInterface casui : registeredStatusDelegates) {
			casui.onStatusUpdated();
		}
	}

	/**
	 * The encrypted query flag follows the app-wide USE_ENCRYPTION switch.
	 */
	protected String getReadStatusUrl() {
		if (CandyApplication.USE_ENCRYPTION) {
			return "http://" + getIpAddress() + "/http-read.json?encrypted=1";
		} else {
			return "http://" + getIpAddress() + "/http-read.json?encrypted=0";
		}
	}

	/**
	 * A field changes only when its key is present and non-null, so missing keys keep the previous
	 * values. willOpenDoor and autoClean are reset to false on every call. After the fields, the
	 * method updates the warnings, the error state and the completion message.
	 */
	protected void updateWithStatus(CandyApplianceStatus statusObj) {
		CandyDishwasherStatus stat = (CandyDishwasherStatus) statusObj;

		if (stat.isNotNull("StatoWiFi")) {
			// StatoWiFi false makes the appliance read-only.
			readonly = !CandyStringUtility.booleanValue(stat.get("StatoWiFi"));
		}

		if (stat.isNotNull("StatoDWash")) {
			this.status = CandyStringUtility.intValue(stat.get("StatoDWash"));
		}
		
		if (stat.isNotNull("Program")) {

			this.program = stat.get("Program");
		}
		if (stat.isNotNull("OpzProg")) {
			
			this.opzProg = stat.get("OpzProg");
			
		}
		if (stat.isNotNull("StartStop")) {
			
			// At this point program already holds this response's Program, if one was sent, so a
			// P0 read in the same response turns active off.
			active = false;
			active = CandyStringUtility.booleanValue(stat.get("StartStop"));			

			// program P0 means no program selected
			if (program != null && program.equals("P0")) {
				active = false;
			}
		}

		if (stat.isNotNull("MetaCarico")) {
			metacarico = CandyStringUtility.booleanValue(stat.get("MetaCarico"));
		}
		
		if (stat.isNotNull("ExtraDry")) {
			extraDry = CandyStringUtility.booleanValue(stat.get("ExtraDry"));
		}
		
		if (stat.isNotNull("TreinUno")) {
			treInUno = CandyStringUtility.booleanValue(stat.get("TreinUno"));
		}
		
		if (stat.isNotNull("Eco")) {
			eco = CandyStringUtility.booleanValue(stat.get("Eco"));
		}

		if (stat.isNotNull("RemTime")) {
			this.remainingTime = CandyStringUtility.intValue(stat.get("RemTime"));
		}
		
		if (stat.isNotNull("DelayStart")) {
			this.delay = CandyStringUtility.intValue(stat.get("DelayStart"));
		}

		if (stat.isNotNull("r2")) {
			this.phase = CandyStringUtility.intValue(stat.get("r2"));
		}
	
		if (stat.isNotNull("r6")) {
			this.buzzer = CandyStringUtility.intValue(stat.get("r6"));
		}
		
		if (stat.isNotNull("r7")) {
			this.hardnessLevel = CandyStringUtility.intValue(stat.get("r7"));
		}
		
		if (stat.isNotNull("r8")) {
			this.lastCycle = CandyStringUtility.intValue(stat.get("r8"));
		}
		
		if (stat.isNotNull("r1")) {
			this.selectorPosition = CandyStringUtility.intValue(stat.get("r1"));
		}

		willOpenDoor = false;
		// The door-open option is read only on interfaces that support it; otherwise it stays
		// false.
		if(stat.isNotNull("OpenDoorOpt") && isOpenDoorSupported()){
			willOpenDoor = CandyStringUtility.booleanValue(stat.get("OpenDoorOpt"));
		}
	
        autoClean = false;
		if (stat.isNotNull("r9")) {
			String r9 = stat.get("r9");
			// Any r9 value containing "H_" marks auto clean, e.g. "H_12" sets it to true.
			if(r9!=null && r9.contains("H_")){
				autoClean = true;
			}
		}
        
		if (stat.isNotNull("OpenDoor")) {
			// A positive OpenDoor adds the open-door warning only once; zero or below removes it.
			if (CandyStringUtility.intValue(stat.get("OpenDoor")) > 0) {
				addWarningIfNew(newWarningForAlertCode(CNYAlertCodeDishwasherOpenDoor));
			} else {
				removeWarningForCode(CNYAlertCodeDishwasherOpenDoor);
			}
		}
		

		if (stat.isNotNull("CodiceErrore")) {
			String unf = stat.get("CodiceErrore");
			// Every "E" is stripped before the number is parsed: "E5" becomes 5, which is greater
			// than 0 and sets the mapped error; "E0" or "0" clears all error warnings.
			unf = unf.replaceAll("E", "");
			
			if(CandyStringUtility.intValue(unf)>0){
				setError(getWarningForErrorCode(CandyStringUtility.intValue(unf), this.getType()));
			} else {
				removeAllErrorWarnings();
			}
		}
				
		// Salt and rinse-aid shortages become their alert codes through the inherited parseError.
		parseError(stat, "MissSalt", CNYAlertCodeDishwasherMissingSalt);
		parseError(stat, "MissRinse", CNYAlertCodeDishwasherMissingRinse);
		
		// A wash-ended status (5) adds a completion message once. On open-door models where the
		// door option is off, that message also asks the user to open the door. Any other status
		// clears every message, so the next cycle end can add a message again.
		if(status==DishwasherStatusWashDidEnd){
			
			CandyMessage message = createCompletionMessageForProgram(currentProgram());
			
			if (isOpenDoorSupported() && !willOpenDoor) {
				message.displayOpenDoorRequest = true;
			}
			
			addMessageIfNew(message);
				
		} else {
			messages.clear();
		}

	}
	
	/**
	 * The code is the program's selector position, or "FF" when no program matches the current
	 * status; sendResetWhenDismissed marks that dismissing the message should send a reset.
	 */
	private CandyMessage createCompletionMessageForProgram(CandyDishWasherProgram program){
		CandyMessage mess = new CandyMessage();
		if(program!=null){
			mess.code = ""+program.selectorPosition;
		} else {
			mess.code = "FF";
		}
		mess.text = CandyStringUtility.internationalize(ctx, R.string.DW_MESSAGE_WASHING_COMPLETED);
		mess.sendResetWhenDismissed = true;
		return mess;
	}

	/**
	 * While remotelyStopped is set, the command fails at once through onCommandSendFailure with an
	 * empty response and is never queued; skipUpdates is cleared so status reads continue.
	 * Otherwise the command is bound to this appliance, pushed, and the queue is processed.
	 */
	public void enqueueCommand(CandyCommand command) {
		
		shouldHideETA=0;
		
		if(remotelyStopped){
			
			((CandyApplication)ctx.getApplicationContext()).getCurrentActivity();
			this.onCommandSendFailure(new DishWasherRemotelyStoppedException(), new JSONObject(), command);
			skipUpdates = false;
			return;
		}
		command.appliance = this;
		skipNextCommandIfFails = false;
		pendingCommands.push(command);

		this.elaborateCommandsInQueue();
	}
	/**
	 * Copies a sent command into the fields so the UI reflects it before the next read. Both start
	 * and stop zero status, remainingTime and the ETA counter.
	 */
	public void updateWithCommand(CandyCommand command) {
		CandyDishWasherCommand dishCommand= (CandyDishWasherCommand)command;
		if (command.start) {
			active = true;
			program = "P" + command.selectorPosition;
			String optCode=dishCommand.optionCode();
			// All '0' digits are removed, then 'm' becomes '-' and 'p' becomes '+', e.g. "0p"
			// becomes "+".
			optCode=optCode!=null?optCode.replaceAll("0","").replace('m','-').replace('p','+'):optCode;
			opzProg = optCode;
			// A zero or negative delay is stored as 0.
			if (command.delay > 0) {
				delay = command.delay;
			} else {
				delay = 0;
			}
			
		} else {
			active = false;
		}
		status = 0;
		remainingTime = 0;
		shouldHideETA = 0;
	}

	public CandyApplianceStatus applianceStatusWithJSON(JSONObject json) {
		return CandyDishwasherStatus.statusWithResponse(json);
	}

	protected String getStatusKey() {
		return CandyDishwasherStatus.getStatusKey();
	}
	
	
	/**
	 * Keeps the options whose bitmask shares a bit with availableOptions, e.g. 5 keeps extra dry
	 * (1) and eco (4). Open door can pass only when getOptions offered it.
	 */
	public ArrayList<HashMap<String,Object>> getOptionsForProgram(CandyDishWasherProgram program){
		 ArrayList<HashMap<String,Object>> opt = getOptions();
		 ArrayList<HashMap<String,Object>> filtered = new ArrayList<HashMap<String,Object>>();
		 for (HashMap<String,Object> option : opt) {
		 	if(((Integer)(option.get("bitmask"))&program.availableOptions)>0){
		 		filtered.add(option);
		 	}
		 }

		 return filtered;
	}
	
	/**
	 * Always true in demo mode; otherwise true when interfaceType contains "_OD", e.g.
	 * DW_WIFI_FS_OD.
	 */
	public boolean isOpenDoorSupported(){
		if(CandyApplication.isDemo(ctx)){
			return true;
		}
		return (interfaceType!=null && interfaceType.contains("_OD"));
	}

	/**
	 * Newer interfaces exclude a fixed list of six ids and the others a fixed list of three; a new
	 * list is built on each call.
	 */
	public ArrayList<Integer> getOptionsExclusions(){
		if (newModels()) {
			ArrayList<Integer> exclusions = new ArrayList<Integer>();
			exclusions.add(6);
			exclusions.add(5);
			exclusions.add(20);
			exclusions.add(3);
			exclusions.add(18);
			exclusions.add(17);
			return exclusions;
		} else {
			ArrayList<Integer> exclusions = new ArrayList<Integer>();
			exclusions.add(5);
			exclusions.add(3);
			exclusions.add(17);
			return exclusions;
		}
	}
	
	/**
	 * Returns the first program in position order whose code() equals codeForcurrentStatus(); null
	 * when programs are not loaded or none match.
	 */
	public CandyDishWasherProgram currentProgram(){
		
		ArrayList<CandyProgram> progs = getSortedProgram();
		
		if(progs==null){
			return null;
		}
		
		for (CandyProgram program : progs) {
			CandyDishWasherProgram dishProgram = (CandyDishWasherProgram)program;
			if (dishProgram.code().equals(codeForcurrentStatus())) {
				return dishProgram;
			}
		}
		
		return null;
	}
	
	/**
	 * Gives the program alone when opzProg is null, empty or "0"; otherwise program plus option
	 * with 'p' turned into '+' and 'm' into '-', e.g. "P4" and "p" give "P4+".
	 */
	private String codeForcurrentStatus(){
		
		String code = program;
		
		if (opzProg != null && !opzProg.equals("0") && !opzProg.isEmpty()) {
			code = program+opzProg;
			code=code.replace('p','+');
			code=code.replace('m','-');
		}
		
		return code;
	}

	/**
	 * Statuses 1 to 4 give localized phase names; 0, 5 and any other value give an empty string.
	 */
	public CharSequence getWashingStatusString() {
		String s = "";
		switch (status) {
		case 1:
			s = CandyStringUtility.localizedPrograName("DW_PHASE_PREWASH", ctx);
			break;
		case 2:
			s = CandyStringUtility.localizedPrograName("DW_PHASE_WASH", ctx);
			break;
		case 3:
			s = CandyStringUtility.localizedPrograName("DW_PHASE_RINSE", ctx);
			break;

		case 4:
			s = CandyStringUtility.localizedPrograName("DW_PHASE_DRY", ctx);
			break;

		default:
			break;
		}

		return s;
	}

	/**
	 * Treats remainingTime as minutes, e.g. 135 gives "02:15". Hours have no upper limit, so 6000
	 * gives "100:00".
	 */
	public String remainingTimeString() {
		int hours = remainingTime / 60;
		int min = remainingTime % 60;
		String hr = hours < 10 ? "0" + hours : "" + hours;
		String mi = min < 10 ? "0" + min : "" + min;

		return hr + ":" + mi;
	}
	
	/**
	 * Empty when there is no delay; otherwise the localized starts-in text built from the delay
	 * and the hours character.
	 */
	public String delayStartString() {
		if (delay == 0) {
			return "";
		}
		
		String chr = ctx.getString(R.string.GEN_HOURS_CHACTER);

		return CandyStringUtility.internationalize(ctx, R.string.GEN_STARTS_IN, "" + delay, chr);
	}

	public static boolean isCompliantAppliance(String type) {
		// Case-insensitive match against the three interface types from the application; a null
		// type throws NullPointerException.
		if (type
				.equalsIgnoreCase(CandyApplication.getNautilusInterfaceType())
				|| type.equalsIgnoreCase(CandyApplication
						.getNautilusLedInterfaceType()) || type.equalsIgnoreCase(CandyApplication
								.getNautilusNoODInterfaceType())) {
			return true;
		}
		return false;
	}


	/**
	 * Builds a new list on each call. Bitmasks 1, 2, 4 and 8 are always included, and 16 only on
	 * interfaces that support open door.
	 */
	public ArrayList<HashMap<String, Object>> getOptions() {
		
		ArrayList<HashMap<String, Object>> opts = new ArrayList<HashMap<String, Object>>();
		
		String s3in1 = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_3_IN_1);
		String sEco = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_ECO);
		String sHalfLoad = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_HALF_LOAD);
		String sOpenDoor = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_OPEN_DOOR);
		String sExtraDry = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_EXTRA_DRY);

		String sdesc3in1 = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_3_IN_1_DESCRIPTION);
		String sdescEco = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_ECO_DESCRIPTION);
		String sdescHalfLoad = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_HALF_LOAD_DESCRIPTION);
		String sdescOpenDoor = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_OPEN_DOOR_DESCRIPTION);
		String sdescExtraDry = CandyStringUtility.internationalize(ctx, R.string.DW_OPTION_EXTRA_DRY_DESCRIPTION);
			opts.add(getHashOption(sExtraDry, 1, "extra_dry", sdescExtraDry));
			opts.add(getHashOption(sHalfLoad, 2, "half_load", sdescHalfLoad));
			opts.add(getHashOption(sEco, 4, "eco", sdescEco));
			opts.add(getHashOption(s3in1, 8, "tre_in_uno", sdesc3in1));
			if (isOpenDoorSupported()) {
				opts.add(getHashOption(sOpenDoor, 16, "open_door", sdescOpenDoor));
			}
		return opts;
	}

	/**
	 * Each wider overload calls the narrower one and adds one key, so every option map has at
	 * least "name" and "bitmask".
	 */
	private HashMap<String,Object> getHashOption(String name,int bitmask){
        HashMap<String,Object>  aHash = new HashMap<String,Object>();
        aHash.put("name", name);
        aHash.put("bitmask", bitmask);
        return aHash;
	}
	
	protected HashMap<String,Object> getHashOption(String name,int bitmask, String image){
        HashMap<String,Object> aHash = getHashOption(name, bitmask);
        aHash.put("image", image);
        return aHash;
	}

	protected HashMap<String,Object> getHashOption(String name,int bitmask, String image, String description){
		HashMap<String,Object> aHash = getHashOption(name, bitmask, image);
		aHash.put("description", description);
		return aHash;
	}









	/**
	 * Matches on selectorPosition, not position; the first match wins, and null means none.
	 */
	public CandyDishWasherProgram getProgram(int position) {
		for (CandyProgram program : programs) {
			if (program.selectorPosition == position) {
				return (CandyDishWasherProgram) program;
			}
		}
		return null;
	}
	/**
	 * Matches on the program's cycleId; null when no program has it.
	 */
	public CandyDishWasherProgram getProgramByCicleId(int id) {
		for (CandyProgram program : programs) {
			CandyDishWasherProgram dish= (CandyDishWasherProgram) program;
			if (dish.cycleId == id) {
				return dish;
			}
		}
		return null;
	}
	
	
	/**
	 * Wraps a bitmask as {"opts":n}, e.g. 5 gives {"opts":5}; getFavedOptFromParams reads it back
	 * through the inherited getJsonParam. The JSONException catch only logs the stack trace.
	 */
	public static String getStringParameterFrom(int opts){
		JSONObject opt=new JSONObject();
		try {
			opt.put("opts",opts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return opt.toString();
	}
	
	public static int getFavedOptFromParams(String params){
		return getJsonParam(params, "opts");
	}
	

	
	/**
	 * Returns null for any code other than the three dishwasher alert codes.
	 */
	protected CandyWarning newWarningForAlertCode(int alertCode) {

		CandyWarning warning = new CandyWarning();
		warning.code = alertCode;

		if (alertCode == CNYAlertCodeDishwasherOpenDoor) {
			warning.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_DW_OPEN_DOOR);

		} else if (alertCode == CNYAlertCodeDishwasherMissingRinse) {
			warning.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_DW_MISSING_RINSE);
			
		} else if (alertCode == CNYAlertCodeDishwasherMissingSalt) {
			warning.claim = CandyStringUtility.internationalize(ctx, R.string.ALERT_DW_MISSING_SALT);
		} 
		
		else {
			return null;
		}
		return warning;
	}
	
	/**
	 * Serializes the response and looks for the drain marker. On a match it shows a popup and
	 * returns true so the caller can stop; a null response returns false.
	 */
	public static boolean onDishwasherIsDraining(JSONObject response, Activity ctx) {
		if (response != null) {
			String responseString = response.toString();
			boolean dectected = responseString.indexOf(UnloadingWaterError)!= -1 ||
					responseString.indexOf(UnloadingWaterError.toLowerCase())!= -1;
			if (dectected) {
				CandyUIUtility.showNaivePopup(R.string.DW_UNLOADING_TITLE, R.string.DW_UNLOADING_BODY, R.string.GEN_OK, ctx);
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Gives the demo Runnable in onStatusRequestSuccess a way to call the base handler with a null
	 * response.
	 */
	private void superProxy(){
		super.onStatusRequestSuccess(null);
	}

	@Override
	public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {
		// Commands on the local network, and any command that is not a stop, take the normal base
		// path. A stop sent remotely instead blocks commands, schedules updates to resume, and
		// reports success straight to the command delegates without calling the base handler.
		if(CandyNetworkUtility.isLocalNetwork(ctx)|| !command.stop){
			super.onCommandSendSuccessful(response, command);
		} else {
			dishwasherLockedUnlockedRemotely();
			reactivateUpdatesAfterDelay();
			for (CandyApplianceCommandsExecutionInterface cacei : registeredCommandsDelegates) {
				cacei.onCommandSendSuccessful(response, command);
			}
		}
		}
	/**
	 * Records when the stop happened before arming the timer, so getRemainingStopTime counts down
	 * from this moment.
	 */
	private void dishwasherLockedUnlockedRemotely(){
		remotelyStopped = true;
		remoteStopTimeMillis = System.currentTimeMillis();
		disableCommandsTemporary();
	}

	protected void disableCommandsTemporary(){
		startTemporaryEnabler();
	}

	/**
	 * Synchronized with stopTemporaryEnabler so that creating the timer and cancelling it cannot
	 * interleave. An existing timer is reused, and each call schedules one more re-enable task.
	 * The timer thread is not a daemon.
	 */
	public synchronized void startTemporaryEnabler(){
		if(this.dishwasherEnabler==null){
			dishwasherEnabler = new Timer("dish-re-enabler", false);
		}
		dishwasherEnabler.schedule(new DishWasherReenabler(), DISH_DISABLED_PERIOD);
	}

	/**
	 * A cancelled Timer cannot schedule again, so the field is nulled and the next
	 * startTemporaryEnabler creates a new one.
	 */
	public synchronized void stopTemporaryEnabler(){
		if(this.dishwasherEnabler!=null){
			this.dishwasherEnabler.cancel();
			this.dishwasherEnabler = null;
		}
	}
	/**
	 * Runs on the timer thread. It clears the block, then cancels the whole timer, which also
	 * drops any other pending re-enable tasks.
	 */
	private class DishWasherReenabler extends TimerTask
	{
		public void run()
		{
			Utility.logMessage("[update]", "commands dish reenabled!", ctx);
			remotelyStopped = false;
			stopTemporaryEnabler();
		}

	}

	/**
	 * The built-in interface type gets the built-in read-only image; every other type gets the
	 * touch image.
	 */
	public int getReadonlyImage(Context ctx) {
		if (interfaceType.equalsIgnoreCase("DishwasherInterfaceTypeBuiltIn")) {
			return R.drawable.readonly_dishwasher_builtin;
		} else {
			return R.drawable.readonly_dishwasher_fstouch;
		}
	}
	
	/**
	 * True only for the exact lowercase "dishwasher"; null or empty gives false.
	 */
	public static boolean isDishWasherFamily(String hApplianceFamilyStr){
		if(TextUtils.isEmpty(hApplianceFamilyStr)) return false;
		return hApplianceFamilyStr.equals("dishwasher")  || hApplianceFamilyStr.equals("dishwasher");
	}

	/**
	 * Tablet use follows the TreinUno status flag.
	 */
	public boolean isUsingTab(){

		return this.treInUno;
	
	}
	
	public boolean willOpenDoor(){
		return this.willOpenDoor;
	}
	
	/**
	 * Builds an open-door-only command; start is set so it is sent as a start.
	 */
	public CandyDishWasherCommand getOpenDoor() {
		CandyDishWasherCommand com = new CandyDishWasherCommand();
		com.isOpenDoorOnly=true;
		com.start = true;
		return com;
	}
	/**
	 * Builds a reset command, which is also sent as a start.
	 */
	public CandyDishWasherCommand reset() {
		CandyDishWasherCommand com = new CandyDishWasherCommand();
		com.isOpenDoorOnly=false;
		com.isNewReset = true;
		com.start = true;
		return com;
	}
	public boolean useNewAlacarte(){

		return Utility.arrayContains(this.interfaceType, NEW_DW_INTERFACES);
	}
	
	public CandyDishWasherProgram getProgramWithName(String name){

		if(name==null) return null;
		for (CandyProgram program : this.programs) {
			if(program.name.equalsIgnoreCase(name)){
				return (CandyDishWasherProgram)program;
			}
		}
		return null;
	}
	
	/**
	 * Names are tried in list order, so an earlier name wins over a program that comes earlier in
	 * the list; matching ignores case.
	 */
	public CandyDishWasherProgram getProgramWithName(List<String> names){

		if(names==null) return null;

		for (String name : names) {
			for (CandyProgram program : this.programs) {
				if(program.name.equalsIgnoreCase(name)){
					return (CandyDishWasherProgram)program;
				}
			}

		}
		return null;
	}
	
	/**
	 * Same test as newModels, except that demo mode always returns true.
	 */
	public boolean showTab(){
		if(CandyApplication.isDemo(ctx)){
			return true;
		}
		return Utility.arrayContains(this.interfaceType, NEW_DW_INTERFACES);
	}

	public boolean newModels(){
		return Utility.arrayContains(this.interfaceType, NEW_DW_INTERFACES);
	}
	
	public int getRemainingStopTime(){
		
		// Seconds left of the block, truncated: a stop 25,500 ms ago leaves 44,500 ms, giving 44.
		// Once the period has passed the result is negative.
		long diff =  DISH_DISABLED_PERIOD - (System.currentTimeMillis()-this.remoteStopTimeMillis);
		double seconds = diff/1000.0;
		return (int)seconds;
		
	}
	

	/**
	 * Matches the sort position field, unlike getProgram, which matches selectorPosition.
	 */
	public CandyDishWasherProgram getProgramWithPosition(int position){
		for (CandyProgram candyProgram : this.programs) {
			if(candyProgram.position == position){
				return (CandyDishWasherProgram)candyProgram;
			}
		}
		return null;
	}

	

	public int getEnergyLevel(){
		// Returns 0 unless the previous appliance status is "appliance.status.found" and a wash is
		// active.
		if (!previousApplianceStatus.equals("appliance.status.found")) {
			return 0;
		}
		
		if (!active) {
			return 0;

		} else if (status==DishwasherStatusPreWash) {
			if(program.equalsIgnoreCase("p2") && opzProg.contains("p")){
				return 75;
			} else if(program.equalsIgnoreCase("p1")) {
				return 75;
			} else if(program.equalsIgnoreCase("p4") && opzProg.contains("p")){
				return 75;
			} else if(program.equalsIgnoreCase("p4") && opzProg.contains("m")){
				return 50;
			}
			return 50;

		} else if (status==DishwasherStatusMainWash) {
			return 75;

		} else if (status==DishwasherStatusRinse){
			return 75;
		}else if (status==DishwasherStatusDrying){
			return 25;
		}
		return 25;
		
	}
	
    // builds the option bitmask from the binary digits Opt9..Opt1
    public void updateLastBitmask(CandyApplianceStatus stat){
       
    	// Any digit missing from the status counts as "0".
    	String opt1="0";
    	String opt2="0";
    	String opt3="0";
    	String opt4="0";
    	String opt5="0";
    	String opt6="0";
    	String opt7="0";
    	String opt8="0";
    	String opt9="0";
    	
    	if(stat.isNotNull("Opt1")) opt1=CandyStringUtility.stringValue(stat.get("Opt1"));
    	if(stat.isNotNull("Opt2")) opt2=CandyStringUtility.stringValue(stat.get("Opt2"));
    	if(stat.isNotNull("Opt3")) opt3=CandyStringUtility.stringValue(stat.get("Opt3"));
    	if(stat.isNotNull("Opt4")) opt4=CandyStringUtility.stringValue(stat.get("Opt4"));
    	if(stat.isNotNull("Opt5")) opt5=CandyStringUtility.stringValue(stat.get("Opt5"));
    	if(stat.isNotNull("Opt6")) opt6=CandyStringUtility.stringValue(stat.get("Opt6"));
    	if(stat.isNotNull("Opt7")) opt7=CandyStringUtility.stringValue(stat.get("Opt7"));
    	if(stat.isNotNull("Opt8")) opt8=CandyStringUtility.stringValue(stat.get("Opt8"));
    	if(stat.isNotNull("Opt9")) opt9=CandyStringUtility.stringValue(stat.get("Opt9"));

    	// The string is read in base 2 with Opt9 first: Opt1=1 and Opt3=1 give "000000101", which
    	// is 5. Any digit other than 0 or 1 makes parseInt throw NumberFormatException.
    	this.lastBitmask=Integer.parseInt(opt9+opt8+opt7+opt6+opt5+opt4+opt3+opt2+opt1,2);
    	
    }
    
    public int getLastBitmask(){
    	
	return this.lastBitmask;
 
    }

    public int[] getCyclesPerHardness(Context context){
    	// Interfaces whose type contains "SMOOTH" read a separate hardness table from resources.
    	if (this.interfaceType.contains("SMOOTH")) {	
    		return context.getResources().getIntArray(R.array.hardness_values_smooth);
    	} else {
    		return context.getResources().getIntArray(R.array.hardness_values);
    	}
    }
    
    public String getType(){
		return "dishwasher";
	}

	public int getDelay() {
		return delay;
	}

	// network names used to identify the appliance and connect to it
	public static String pseudoNetwork(){
		return "WIFIDISHWASHING-****";
	}

	public static String pseudoNetworkLegacy(){
		return "CANDYDISHWASHING-****";
	}

	public static String rootNetwork(){
		return "WIFIDISHWAS";
	}
	public static String rootNetworkLegacy(){
		return "CANDYDISHWAS";
	}

	/**
	 * No range check is made; delayStartString shows an empty string only when the delay is
	 * exactly 0.
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}


}
