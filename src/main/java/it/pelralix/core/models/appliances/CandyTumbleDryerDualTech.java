/*
 * Models a dual-tech tumble dryer reached over the local network, on top of the washer dual-tech
 * base class. Status JSON is parsed into a CandyTumbleDryerDTStatus, and updateWithStatus copies
 * its keys into fields and chooses at most one user message per update. Commands sent from the app
 * update the dry, time and rapido fields before the appliance confirms them. Static helpers turn
 * the numeric dry, time and rapido level codes into labels, icons and option lists for the UI.
 * Other helpers resolve recipe names from persisted custom or downloaded programs and supply
 * checkup text and network names.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyTumbleDryerCommand;
import it.pelralix.core.models.programs.CandyTumbleDryerProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.models.CandyTDCustomProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.persistence.PersistenceDT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CandyTumbleDryerDualTech extends CandyWasherDualTech implements CandyApplianceConnectionInterface {

	/**
	 * Message codes used to find and de-duplicate entries in the inherited messages list; the open
	 * door code is public so other classes can match that message.
	 */
	private static final String TD_ASK_REFRESH_MESSAGE_CODE = "16";
	private static final String TD_DRY_MANAGER_LEVEL_REACHED_MESSAGE_CODE = "17";
	private static final String TD_WATER_TANK_IS_FULL_MESSAGE_CODE = "18";
	public static final String TD_OPEN_DOOR_MESSAGE_CODE = "10";

	/**
	 * Values returned by getInterfaceType, derived from the inherited interfaceType string.
	 */
	public static final int TumbleDryerInterfaceTypeHeatPump = 1;
	public static final int TumbleDryerInterfaceTypeHybrid = 2;
	public static final int TumbleDryerInterfaceTypeCondenser = 3;
	public static final int TumbleDryerInterfaceTypeNone = 0;
	
	/**
	 * Copied from the status key CheckUpState and compared with the TumbleDryerCheckUpStatus
	 * constants below.
	 */
	public int checkupState;
	
	public static final int TumbleDryerCheckUpStatusNone = 0;
	public static final int TumbleDryerCheckUpStatusExecuting = 1;
	public static final int TumbleDryerCheckUpStatusFinished = 2;

	public static final int TumbleDryerDryingLevelNone = 0;
	public static final int TumbleDryerDryingLevelIronDry = 1;
	public static final int TumbleDryerDryingLevelHangDry = 2;
	public static final int TumbleDryerDryingLevelStoreDry = 3;
	public static final int TumbleDryerDryingLevelBoneDry = 4;

	/**
	 * Time level codes run from 5 to 20 and stand for 70 to 220 minutes in steps of 10, so code 9
	 * means 110 minutes; 0 means no time level.
	 */
	public static final int TumbleDryerTimeLevelNone = 0;
	public static final int TumbleDryerTimeLevel70 = 5;
	public static final int TumbleDryerTimeLevel80 = 6;
	public static final int TumbleDryerTimeLevel90 = 7;
	public static final int TumbleDryerTimeLevel100 = 8;
	public static final int TumbleDryerTimeLevel110 = 9;
	public static final int TumbleDryerTimeLevel120 = 10;
	public static final int TumbleDryerTimeLevel130 = 11;
	public static final int TumbleDryerTimeLevel140 = 12;
	public static final int TumbleDryerTimeLevel150 = 13;
	public static final int TumbleDryerTimeLevel160 = 14;
	public static final int TumbleDryerTimeLevel170 = 15;
	public static final int TumbleDryerTimeLevel180 = 16;
	public static final int TumbleDryerTimeLevel190 = 17;
	public static final int TumbleDryerTimeLevel200 = 18;
	public static final int TumbleDryerTimeLevel210 = 19;
	public static final int TumbleDryerTimeLevel220 = 20;

	public static final int TumbleDryerRapidoLevelNone = 0;
	public static final int TumbleDryerRapidoLevel30 = 1;
	public static final int TumbleDryerRapidoLevel45 = 2;
	public static final int TumbleDryerRapidoLevel59 = 3;

	/**
	 * Single-bit masks that getOptions ANDs with a program's mask1 to decide which options a
	 * program offers.
	 */
	public static final int TumbleDryerDT_OptionBestIroning        = 0b0100;
	public static final int TumbleDryerDT_OptionHybrid             = 0b0010;
	public static final int TumbleDryerDT_OptionAnticrease         = 0b10000;
	public static final int TumbleDryerDT_OptionDryingManager      = 0b1000;

	/**
	 * Values of the StatoTD status key; updateWithStatus treats 0b0010 through 0b0110 as active,
	 * and isRunningCheckup checks for 6 (TestMode).
	 */
	public static final int TumbleDryerStatusNoState      = 0b0000;
	public static final int TumbleDryerStatusSelectionMode      = 0b0001;
	public static final int TumbleDryerStatusExecutionMode      = 0b0010;
	public static final int TumbleDryerStatusPauseMode      = 0b0011;
	public static final int TumbleDryerStatusDelayStartSelectionMode      = 0b0100;
	public static final int TumbleDryerStatusDelayExecutionMode      = 0b0101;
	public static final int TumbleDryerStatusTestMode      = 0b0110;
	public static final int TumbleDryerStatusErrorMode      = 0b0111;
	public static final int TumbleDryerStatusEndMode      = 0b1000;
	
	/**
	 * Level sent in DryingManagerLevel; nonzero while opt2 is set triggers a dry manager message.
	 */
	private int dryingManagerLevel;
	/**
	 * Reset to false on every status update and set true only when DoorState is present and reads
	 * as true.
	 */
	public boolean doorIsClosed;

	public static final String SYNCH = "synch";
	
	private int doorState;
	private boolean refresh;
	private int dryLevel;
	private int timeLevel;
	private boolean cleanFilter;
	private boolean waterTankIsFull;
	private boolean dryingManagerIsActive;
	private int rapido; 
	/**
	 * Raw Opt1 to Opt8 flags from status; only opt2 is read in this class, as the drying manager
	 * switch.
	 */
	private boolean opt1;
	private boolean opt2;
	private boolean opt3;
	private boolean opt4;
	private boolean opt5;
	private boolean opt6;
	private boolean opt7;
	private boolean opt8;

	public CandyTumbleDryerDualTech(Context c) {
		super(c);
		// The base type string that isDualTech and isTumbleDryerFamily look for.
		this.productType = "tumble_dryer";
	}


	/**
	 * True only when productDescription contains "dual" in any case and device equals
	 * "tumble_dryer" ignoring case; a null for either gives false.
	 */
	public static boolean isDualTech(String device, String ip, String productDescription) {

		boolean isTumbleAndWasher = false;
		boolean containsDual = false;
		boolean containsTumbleType = false;

		if (productDescription != null) {
			if (productDescription.toLowerCase().contains("dual")) {
				containsDual = true;
			}
		}
		if (device != null) {
			if (device.equalsIgnoreCase("tumble_dryer")) {
				containsTumbleType = true;
			}
		}
		isTumbleAndWasher = containsDual && containsTumbleType ;
		return isTumbleAndWasher;
	}


	/**
	 * Exact, case-insensitive match against three known interface strings; any other value gives
	 * TumbleDryerInterfaceTypeNone, which getCheckupMessage turns into empty text.
	 */
	public int getInterfaceType () {
		int ret = TumbleDryerInterfaceTypeNone;
		if (this.interfaceType.equalsIgnoreCase("TD_DIGIT_HP_DOOR")) ret = TumbleDryerInterfaceTypeHeatPump;
		if (this.interfaceType.equalsIgnoreCase("TD_DIGIT_HY_DOOR")) ret = TumbleDryerInterfaceTypeHybrid;
		if (this.interfaceType.equalsIgnoreCase("TD_DIGIT_TC_DOOR")) ret = TumbleDryerInterfaceTypeCondenser;
		return ret;
	}

	@Override
	protected String getReadStatusUrl() {

		String ret = "";
		// The encryption flag only switches the query parameter between 1 and 0; host and path
		// stay the same.
		if (CandyApplication.USE_ENCRYPTION) {
			ret = "http://"+this.getIpAddress()+"/http-read.json?encrypted=1";
		} else {
			ret = "http://"+this.getIpAddress()+"/http-read.json?encrypted=0";
		}

		return ret;
	}

	@Override
	protected void applyFirstStatus(JSONObject fullStatus) {
		// The first status is parsed, logged, applied to the fields and then pushed to listeners,
		// so listeners see the already updated state.
		CandyApplianceStatus st = CandyTumbleDryerDTStatus.statusWithResponse(fullStatus);
		st.doLogStatus();
		this.updateWithStatus(st);
		this.notifyStatusListeners();
	}

	@Override
	protected CandyApplianceStatus getResponse(JSONObject fullStatus) {
		// Parses only, with nothing applied or notified, unlike applyFirstStatus.
		return CandyTumbleDryerDTStatus.statusWithResponse(fullStatus);
	}

	@Override
	public void updateWithCommand(CandyCommand command) {
		// The base class handles the shared command fields first; the dryer-only levels are then
		// parsed from the command's strings so the phase text follows the command at once.
		super.updateWithCommand(command);
		if (command instanceof CandyTumbleDryerCommand) {

			this.rapido = Utility.parseInt(((CandyTumbleDryerCommand)command).rapidoLevel);
			this.dryLevel = Utility.parseInt(((CandyTumbleDryerCommand)command).dryLevel);
			this.timeLevel = Utility.parseInt(((CandyTumbleDryerCommand)command).timeLevel);

		}
	}

	@Override
	protected void updateWithStatus(CandyApplianceStatus newStatus) {
		// Any other status subclass is ignored, so washer status objects cannot overwrite dryer
		// fields.
		if (newStatus instanceof CandyTumbleDryerDTStatus == false) return;
		CandyTumbleDryerDTStatus statTD = (CandyTumbleDryerDTStatus)newStatus;
		
		//Read				
		if(statTD.isNotNull("StatoWiFi"))				this.readonly      	= !CandyStringUtility.booleanValue(statTD.get("StatoWiFi"));

		// Each key is applied only when present, so a partial status keeps earlier values;
		// readonly is the inverse of StatoWiFi.
		if(statTD.isNotNull("StatoTD")) {
			this.status      	= CandyStringUtility.intValue(statTD.get("StatoTD"));
			// Active covers Execution, Pause, DelayStartSelection, DelayExecution and Test (2 to
			// 6); Selection, Error and End count as inactive.
			this.active         = (this.status >= 0b0010 && this.status<= 0b0110 );
		}
		
		if(statTD.isNotNull("Pr"))					this.program      	= CandyStringUtility.intValue(statTD.get("Pr"));
		if(statTD.isNotNull("PrPh"))						this.phase      	= CandyStringUtility.intValue(statTD.get("PrPh"));
		if(statTD.isNotNull("RemTime"))					this.remainingTime  = CandyStringUtility.intValue(statTD.get("RemTime"));

		if(statTD.isNotNull("DryLev"))				this.dryLevel		= CandyStringUtility.intValue(statTD.get("DryLev"));
		if(statTD.isNotNull("Time"))				this.timeLevel		= CandyStringUtility.intValue(statTD.get("Time"));
		if(statTD.isNotNull("Rapido"))					this.rapido			= CandyStringUtility.intValue(statTD.get("Rapido"));
		if(statTD.isNotNull("Opt1"))						this.opt1 			= CandyStringUtility.booleanValue(statTD.get("Opt1"));
		if(statTD.isNotNull("Opt2"))						this.opt2 			= CandyStringUtility.booleanValue(statTD.get("Opt2"));
		if(statTD.isNotNull("Opt3"))						this.opt3 			= CandyStringUtility.booleanValue(statTD.get("Opt3"));
		if(statTD.isNotNull("Opt4"))						this.opt4 			= CandyStringUtility.booleanValue(statTD.get("Opt4"));
		if(statTD.isNotNull("Opt5"))						this.opt5 			= CandyStringUtility.booleanValue(statTD.get("Opt5"));
		if(statTD.isNotNull("Opt6"))						this.opt6 			= CandyStringUtility.booleanValue(statTD.get("Opt6"));
		if(statTD.isNotNull("Opt7"))						this.opt7 			= CandyStringUtility.booleanValue(statTD.get("Opt7"));
		if(statTD.isNotNull("Opt8"))						this.opt8 			= CandyStringUtility.booleanValue(statTD.get("Opt8"));
		if(statTD.isNotNull("Refresh"))					this.refresh		= CandyStringUtility.booleanValue(statTD.get("Refresh"));
		if(statTD.isNotNull("CleanFilter"))				this.cleanFilter	= CandyStringUtility.booleanValue(statTD.get("CleanFilter"));
		if(statTD.isNotNull("WaterTankFull"))			this.waterTankIsFull= CandyStringUtility.booleanValue(statTD.get("WaterTankFull"));
		if(statTD.isNotNull("DelVal"))				this.delay			= CandyStringUtility.intValue(statTD.get("DelVal"));
		if(statTD.isNotNull("DryingManagerLevel"))				this.dryingManagerLevel	= CandyStringUtility.intValue(statTD.get("DryingManagerLevel"));
		
		// Cleared before reading, so a status without DoorState is treated as door open.
		this.doorIsClosed = false;
		if(statTD.isNotNull("DoorState"))				
		{
			// The same DoorState string feeds both the numeric state and the boolean flag.
			this.doorState			= CandyStringUtility.intValue(statTD.get("DoorState"));
			this.doorIsClosed 		= CandyStringUtility.booleanValue(statTD.get("DoorState"));
		}
		if(statTD.isNotNull("CheckUpState"))				this.checkupState	= CandyStringUtility.intValue(statTD.get("CheckUpState"));
		
		if(statTD.isNotNull("RecipeId"))					this.recipeId = statTD.get("RecipeId");
		
		// A missing error key clears warnings just like the no-error value does.
		if(statTD.isNotNull("CodiceErrore")){
			int codeValue = CandyStringUtility.intValueFailToHex(statTD.get("CodiceErrore"));
			// 255 means no error
			if (codeValue != 255) {
				this.setError(getWarningForErrorCode(codeValue, this.getType()));
			} else {
				this.removeAllErrorWarnings();
			}
		} 
		else {
			this.removeAllErrorWarnings();
		}
		
		/*--- Messages for tumble dryer ---*/
		
		boolean finished 		= this.status == TumbleDryerStatusEndMode && !this.readonly ? true : false;
		// The drying manager message needs both opt2 on and a nonzero level.
		boolean dryingManager 	= this.dryingManagerIsActive() && this.dryingManagerLevel != TumbleDryerDryingLevelNone ? true : false;
		boolean doorIsOpen 		= isPauseOpenDoor();
		
		// When none of the four conditions holds, every pending message is dropped.
		if (finished || dryingManager || doorIsOpen || this.waterTankIsFull) {
			CandyMessage msg = null;
			
			// Later branches overwrite msg, so only one message is added per update, with priority
			// tank full, then drying manager, then open door, then completion.
			if (finished) {
				// A finished checkup replaces the normal drying completed message.
				if (this.checkupCompleted()) {
					msg = this.createCompletionMessageForCheckupCompleted();	
				}
				else {
					msg = this.createCompletionMessageForProgram(this.currentProgram(), this.refresh);
				}
			}
			if (doorIsOpen) {
				msg = this.createMessageForOpenDoor();
			}
			if (dryingManager) {
				// Level is nonzero here, so the builder never returns null at this point.
				msg = this.createDryManagerMessageForLevel(this.dryingManagerLevel);
				
				// A stored message with the same code is assumed to be the level-reached subclass;
				// when its level differs it is removed so addMessageIfNew will store the new one
				// instead of treating it as a duplicate.
				CandyMessage old = this.existsMessageForCode(msg.code);
				
				if (old != null) {
					CandyTDDryngManagerLevelReachedMessage oldMessage = (CandyTDDryngManagerLevelReachedMessage)old;
					CandyTDDryngManagerLevelReachedMessage newMessage = (CandyTDDryngManagerLevelReachedMessage)msg;
					
					if (oldMessage.differentLevel(newMessage) == true) {
						this.messages.remove(old);
					}
				}
			}
			if (this.waterTankIsFull) {
				msg = this.createMessageForTankIsFull();
			}
			
			// Null happens when finished is true but currentProgram() returned null.
			if (msg != null) {
				this.addMessageIfNew(msg);
			}
		}
		else {
			this.messages.clear();
		}
	}

	public boolean isPauseOpenDoor() {
		// True only while readonly, paused (status 3) and the door flag is false.
		return this.readonly && this.status == 0b0011 && this.doorIsClosed == false;
	}

	
	@Override
	public String washingPhaseString () {
		// Joins the nonzero dry, time and rapido labels with " - "; with dryLevel 2, timeLevel 0
		// and rapido 1 the result is the hang dry label, " - ", then "30".
		String phaseString = "";
		List<String> strings = new ArrayList<String>(10);
		
		if (this.dryLevel != 0) {
			strings.add(this.driyingLevelStringFor(this.dryLevel));
		}
		if (this.timeLevel != 0) {
			strings.add(this.timeLevelStringFor(this.timeLevel));
		}
		if (this.rapido != 0) {
			strings.add(this.rapidoLevelStringFor(this.rapido));
		}
		
		int i = 0;
		int count = strings.size();
		for (String s: strings) {
			phaseString += s;
			if (i < count-1) {
				phaseString += " - ";
			}
			i++;
		}

		return phaseString;
	}


	/**
	 * Uses the level as an index into the localized labels; a level at or past the array length
	 * gives an empty string.
	 */
	private String driyingLevelStringFor(int dryLevel) {
		String[] levels = CandyTumbleDryerDualTech.getDryLevelLabels(this.ctx);
		return dryLevel < levels.length ? levels[dryLevel] : "";
	}
	private String rapidoLevelStringFor(int rapidoLevel) {
		String[] levels = CandyTumbleDryerDualTech.getRapidoLevelLabels(this.ctx);
		return rapidoLevel < levels.length ? levels[rapidoLevel] : "";
	}
	/**
	 * Maps a level code to its minutes and formats it as hours and minutes, so code 9 gives "110"
	 * and then "01:50"; an unknown code falls to "0" and "00:00".
	 */
	private String timeLevelStringFor(int timeLevel) {
		String levelTime = "";
		switch (timeLevel) {
		case TumbleDryerTimeLevel70:
			levelTime = "70";
			break;
		case TumbleDryerTimeLevel80:
			levelTime = "80";
			break;
		case TumbleDryerTimeLevel90:
			levelTime = "90";
			break;
		case TumbleDryerTimeLevel100:
			levelTime = "100";
			break;
		case TumbleDryerTimeLevel110:
			levelTime = "110";
			break;
		case TumbleDryerTimeLevel120:
			levelTime = "120";
			break;
		case TumbleDryerTimeLevel130:
			levelTime = "130";
			break;
		case TumbleDryerTimeLevel140:
			levelTime = "140";
			break;
		case TumbleDryerTimeLevel150:
			levelTime = "150";
			break;
		case TumbleDryerTimeLevel160:
			levelTime = "160";
			break;
		case TumbleDryerTimeLevel170:
			levelTime = "170";
			break;
		case TumbleDryerTimeLevel180:
			levelTime = "180";
			break;
		case TumbleDryerTimeLevel190:
			levelTime = "190";
			break;
		case TumbleDryerTimeLevel200:
			levelTime = "200";
			break;
		case TumbleDryerTimeLevel210:
			levelTime = "210";
			break;
		case TumbleDryerTimeLevel220:
			levelTime = "220";
			break;
		default:
			levelTime = "0";
			break;
		}
		
		return hourAndMinutesStringFor(levelTime) ;

	}
	
	/**
	 * With refresh true the code and type are CompleteDefault and the extra text is empty; with
	 * refresh false they are CompleteAskRefresh and the extra text asks for a refresh.
	 */
	private CandyMessage createCompletionMessageForProgram(CandyWasherProgram prg, boolean refresh) {
		if (prg == null) return null;

		CandyMessage msg = new CandyMessage();

		msg.code = "" + (refresh ? CandyMessage.CNYMessageTypeTDCompleteDefault : CandyMessage.CNYMessageTypeTDCompleteAskRefresh);
		msg.text = this.ctx.getString(R.string.TD_MESSAGE_DRYING_COMPLETED);
		msg.text_extra = refresh ? "" : CandyStringUtility.internationalize(this.ctx , R.string.TD_MESSAGE_ASK_REFRESH_BODY, new String[]{""});
		msg.sendResetWhenDismissed = false;
		msg.displayTumbling = false;
		msg.type = (refresh ? CandyMessage.CNYMessageTypeTDCompleteDefault : CandyMessage.CNYMessageTypeTDCompleteAskRefresh);
		return msg;

	}


	/**
	 * The drying manager switch is read from opt2, not from the dryingManagerIsActive field.
	 */
	private boolean dryingManagerIsActive() {
		return this.opt2;
	}

	private boolean checkupCompleted() {
		
		return this.checkupState == TumbleDryerCheckUpStatusFinished;
	}

	/**
	 * Returns null for level 0; level 3, for example, picks "TD_DRY_LEVEL_STORE_DRY", localizes it
	 * and puts it into the title template, while a level of 5 or more leaves the text unset.
	 */
	private CandyMessage createDryManagerMessageForLevel(int level) {
		if (level == 0) return null;
		
		CandyMessage msg = new CandyTDDryngManagerLevelReachedMessage();
		((CandyTDDryngManagerLevelReachedMessage)msg).level = level;
		msg.code = CandyTumbleDryerDualTech.TD_DRY_MANAGER_LEVEL_REACHED_MESSAGE_CODE;
		if (level < CandyTumbleDryerDualTech.getDryLevel().length) {
			String num = CandyTumbleDryerDualTech.dryingLevels()[level];
			String localized = CandyStringUtility.localizedPrograName(num, this.ctx);
			msg.text = CandyStringUtility.internationalize(this.ctx , R.string.TD_DRYING_MANAGER_LEVEL_REACHED_TITLE, new String[]{localized});
		}
		
		return msg;
	}
	
	/**
	 * Critical message keyed by code "18", so repeated status updates do not add it twice.
	 */
	private CandyMessage createMessageForTankIsFull() {
		CandyMessage msg = new CandyMessage();
		msg.code = CandyTumbleDryerDualTech.TD_WATER_TANK_IS_FULL_MESSAGE_CODE;
		msg.text_extra = this.ctx.getString(R.string.TD_WATER_TANK_FULL_BODY);
		msg.text = this.ctx.getString(R.string.TD_WATER_TANK_FULL_TITLE);
		msg.critical = true;
		return msg;
	}
	
	/**
	 * Uses the open door subclass so other code can tell it apart from plain messages.
	 */
	private CandyMessage createMessageForOpenDoor() {
		CandyMessage msg = new CandyTDOpenedDoorMessage();
		msg.code = CandyTumbleDryerDualTech.TD_OPEN_DOOR_MESSAGE_CODE;
		msg.text_extra = this.ctx.getString(R.string.TD_OPEN_DOOR_BODY);
		msg.text = this.ctx.getString(R.string.TD_OPEN_DOOR_TITLE);
		msg.critical = true;
		return msg;
	}


	/**
	 * Same order as getDryLevelLabels and dryingLevels, so one index matches in all three arrays.
	 */
	public static int[] getDryLevel() {
		return new int[] {TumbleDryerDryingLevelNone, TumbleDryerDryingLevelIronDry, TumbleDryerDryingLevelHangDry, TumbleDryerDryingLevelStoreDry, TumbleDryerDryingLevelBoneDry};
	}
	
	/**
	 * Each resource key is localized through the program name lookup; index 0 is the no-level
	 * label.
	 */
	public static String[] getDryLevelLabels (Context c) {
		String[] ids = {"TD_DRY_LEVEL_NONE", "TD_DRY_LEVEL_IRON_DRY", "TD_DRY_LEVEL_HANG_DRY", "TD_DRY_LEVEL_STORE_DRY", "TD_DRY_LEVEL_BONE_DRY"};
		String[] ret = new String[ids.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = CandyStringUtility.localizedPrograName(ids[i],c);
		}
		return ret;
	}

	public static int[] getTimeLevel() {
		return new int[]{TumbleDryerTimeLevelNone, TumbleDryerTimeLevel70, TumbleDryerTimeLevel80, TumbleDryerTimeLevel90, TumbleDryerTimeLevel100	, 
				TumbleDryerTimeLevel110, TumbleDryerTimeLevel120, TumbleDryerTimeLevel130, TumbleDryerTimeLevel140, TumbleDryerTimeLevel150, 
				TumbleDryerTimeLevel160, TumbleDryerTimeLevel170, TumbleDryerTimeLevel180, TumbleDryerTimeLevel190, TumbleDryerTimeLevel200, 
				TumbleDryerTimeLevel210, TumbleDryerTimeLevel220};
	}
	
	/**
	 * Filters by level code, not by minutes, and always keeps level 0; for start 6 and end 8 the
	 * result is {0, 6, 7, 8}. The context is null because only the codes are read.
	 */
	public static int[] getTimeLevel(int startTime, int endTime) {
		
		TDLevel[] levels = getTimeTDLevel(null);
		
		List<Integer >times = new ArrayList<Integer>();
		for (int i = 0; i < levels.length; i++) {
			TDLevel dryLevel = levels[i];
			// The else branch adds 0 only when it is outside the range, so 0 never appears twice.
			if (dryLevel.level >= startTime && dryLevel.level <= endTime) {
				times.add(Integer.valueOf(dryLevel.level));
			}
			else 
				if (dryLevel.level == 0) {
					times.add(Integer.valueOf(dryLevel.level));
			}
		}
		int[] arrTime = new int[times.size()];
		for (int i = 0; i < arrTime.length; i++) {
			arrTime[i] = times.get(i).intValue();
		}
			
		return arrTime;
	}
	
	/**
	 * Same filter as getTimeLevel(int, int), so the labels line up one to one with those codes.
	 */
	public static String[] getTimeLevelLabels (Context c, int startTime, int endTime) {
		
		TDLevel[] levels = getTimeTDLevel(c);
		
		List<String >times = new ArrayList<String>();
		for (int i = 0; i < levels.length; i++) {
			TDLevel dryLevel = levels[i];
			if (dryLevel.level >= startTime && dryLevel.level <= endTime) {
				times.add(dryLevel.title);
			}
			else 
				if (dryLevel.level == 0) {
				times.add(dryLevel.title);
			}
		}
		
		
		
		return times.toArray(new String[times.size()]);
	}
	
	
	/**
	 * Builds all 17 time levels with minutes as the first title, then replaces each title: index 0
	 * gets the localized "no" text, or "No" when the context is null, and the rest become hh:mm,
	 * so "130" turns into "02:10".
	 */
	static TDLevel[] getTimeTDLevel(Context c) {
		
		TDLevel[] timeLabel = new TDLevel[17];
		timeLabel[0] = new TDLevel("TD_TIME_LEVEL_NONE", TumbleDryerTimeLevelNone);
		timeLabel[1] = new TDLevel("70", TumbleDryerTimeLevel70);
		timeLabel[2] = new TDLevel("80", TumbleDryerTimeLevel80);
		timeLabel[3] = new TDLevel("90", TumbleDryerTimeLevel90);
		timeLabel[4] = new TDLevel("100", TumbleDryerTimeLevel100	);
		timeLabel[5] = new TDLevel("110", TumbleDryerTimeLevel110);
		timeLabel[6] = new TDLevel("120", TumbleDryerTimeLevel120);
		timeLabel[7] = new TDLevel("130", TumbleDryerTimeLevel130);
		timeLabel[8] = new TDLevel("140", TumbleDryerTimeLevel140);
		timeLabel[9] = new TDLevel("150", TumbleDryerTimeLevel150);
		timeLabel[10] = new TDLevel("160", TumbleDryerTimeLevel160);
		timeLabel[11] = new TDLevel("170", TumbleDryerTimeLevel170);
		timeLabel[12] = new TDLevel("180", TumbleDryerTimeLevel180);
		timeLabel[13] = new TDLevel("190", TumbleDryerTimeLevel190);
		timeLabel[14] = new TDLevel("200", TumbleDryerTimeLevel200);
		timeLabel[15] = new TDLevel("210", TumbleDryerTimeLevel210);
		timeLabel[16] = new TDLevel("220", TumbleDryerTimeLevel220);
		
		String title = "";
		for (int i = 0; i < timeLabel.length ; i++) {
			if (i == 0) {
				if (c != null) {
					title = c.getString(R.string.GEN_NO);;
				}
				else {
					title = "No";
				}
				
			}
			else {
				title = CandyTumbleDryerDualTech.hourAndMinutesStringFor(timeLabel[i].title);
			}
			timeLabel[i].title = title;
		}
		
		return timeLabel;
	}
	
	/**
	 * Labels come in getTimeLevel() order, so index i labels code getTimeLevel()[i].
	 */
	public static String[] getTimeLevelLabels (Context c) {
		
		TDLevel[] tdLevel = getTimeTDLevel(c);
		
		String[] littleTi = new String[tdLevel.length];
		for (int i = 0; i < littleTi.length; i++) {
			littleTi[i] = tdLevel[i].title;
		}

		return littleTi;
	}

	/**
	 * Returns the position of the code in getTimeLevel(), so 7 gives 3; an unknown value gives 0,
	 * the same as no time level.
	 */
	public static int gettimeLevelIndexFromValue(int value) {
		int index = 0;
		for (int i : getTimeLevel()) {
			if (value == i) {
				return index;
			}
			index++;
		}
		return 0;
	}

	
	/**
	 * Splits minutes into hours and the remainder, zero-padded, so "70" gives "01:10"; a value
	 * that Utility.parseInt cannot read gives whatever number it returns for failure.
	 */
	public static String hourAndMinutesStringFor(String timeLevel) {
		int mins = Utility.parseInt(timeLevel);
		int hours = mins/60;
		int minutes = mins - hours*60;
		
		return String.format("%02d:%02d", hours, minutes)  ;
	}

	
	public static String[] getRapidoLevelLabels(Context c) {
		
		// Index 0 is the localized "no" text and indexes 1 to 3 match the rapido level codes.
		return new String[] {c.getString(R.string.GEN_NO), "30","45","59"};
	}
	public static int[] getRapidoLevel() {
		return new int[] {TumbleDryerRapidoLevelNone, TumbleDryerRapidoLevel30, TumbleDryerRapidoLevel45, TumbleDryerRapidoLevel59};
	}

	@Override 
	public ArrayList<HashMap<String, Object>> getOptions(CandyWasherProgram program) {
		// The program must be a CandyTumbleDryerProgram or the cast throws; an option is kept when
		// its bitmask shares a bit with mask1, so mask1 0b1100 keeps drying manager and best
		// ironing.
		CandyTumbleDryerProgram prg = (CandyTumbleDryerProgram) program;
		ArrayList<HashMap<String, Object>> optionsAvailable = new ArrayList<HashMap<String, Object>>();

		for (HashMap<String, Object> opts : this.getAvailableOptions()) {
			int bitmask = (Integer)opts.get("bitmask");
			if(prg.getMask1()!=0 && (bitmask & prg.getMask1())>0){
				optionsAvailable.add(opts);
			}
		}
		return optionsAvailable;
	}

	
	@Override 
	public ArrayList<HashMap<String, Object>> getAvailableOptions() {

		// Every entry pairs a localized title with one option bit and an icon name whose #COLOR#
		// placeholder is left for the caller to fill.
		String dryManagerOption = CandyStringUtility.internationalize(this.ctx, R.string.TD_OPTION_DRYINGMANAGER, new String[0]);
		String bestIroningOption = CandyStringUtility.internationalize(this.ctx, R.string.NFC_TD_OPTION_BEST_IRON, new String[0]);
		String anticreaseOption = CandyStringUtility.internationalize(this.ctx, R.string.NFC_TD_OPTION_ANTICREASE, new String[0]);
		String hConditioningOption = CandyStringUtility.internationalize(this.ctx, R.string.NFC_TD_OPTION_HYBRID, new String[0]);

		ArrayList<HashMap<String, Object>> options = new ArrayList<HashMap<String, Object>>();

		options.add(this.getHashOption(dryManagerOption, TumbleDryerDT_OptionDryingManager, "icon_p#COLOR#_0018_2"));
		options.add(this.getHashOption(bestIroningOption, TumbleDryerDT_OptionBestIroning, "icon_p#COLOR#_0009_11"));
		options.add(this.getHashOption(hConditioningOption, TumbleDryerDT_OptionHybrid, "icon_p#COLOR#_0013_7"));
		options.add(this.getHashOption(anticreaseOption, TumbleDryerDT_OptionAnticrease, "icon_p#COLOR#_0011_9"));

		return options;
	}

	
	@Override
	public CandyApplianceStatus applianceStatusWithJSON(JSONObject status) {
		return CandyTumbleDryerDTStatus.statusWithResponse(status);
	}

	// The cloud's status parameters are wrapped under this key before they are read
	@Override
	protected String getStatusKey() {
		return CandyTumbleDryerDTStatus.getStatusKey();
	}


	@Override
	protected String getSinatraIP() {
		return "192.168.1.10:9393/TUMBLE_DRYER/";
	}

	
	///////////@@@@@@@@@@@@@ Utilities methods
	public static boolean isOptionBestIroning(CellWasherOption cel) {
		
		boolean ret = false;
		// A null dictDef gives false; otherwise the bitmask must equal the best ironing bit
		// exactly, not just contain it.
		if (cel.dictDef != null) {
			if ((Integer)cel.dictDef.get("bitmask") == TumbleDryerDT_OptionBestIroning){
				ret = true;
			}
		}
		return ret;
	}
	
	
	/**
	 * Drying level none and any unknown value both give -1, so callers must check before using it
	 * as a drawable id.
	 */
	public static int dryIconWithValue(int dryLevel) {
		int ret = -1;
		switch (dryLevel) {
		case TumbleDryerDryingLevelNone:
			ret = -1; 
			break;
		case TumbleDryerDryingLevelIronDry:
			ret = R.drawable.dryer_stiro;
			break;
		case TumbleDryerDryingLevelHangDry:
			ret = R.drawable.dryer_appendino;
			break;
		case TumbleDryerDryingLevelStoreDry:
			ret = R.drawable.dryer_armadio;
			break;
		case TumbleDryerDryingLevelBoneDry:
			ret = R.drawable.dryer_extra;
			break;
		default:
			break;
		}
		return ret;
	}
	
	public static final String[] dryingLevels() {
		return new String[]{"TD_DRY_LEVEL_NONE", "TD_DRY_LEVEL_IRON_DRY", "TD_DRY_LEVEL_HANG_DRY", "TD_DRY_LEVEL_STORE_DRY", "TD_DRY_LEVEL_BONE_DRY"};
	}
	
	/**
	 * Case-sensitive match against the four names, with the empty string giving 0, "BONE" giving
	 * 4, and any other value or null giving -1.
	 */
	public static int dryingLevelFromALC(String s) {
		String [] corrispondence = new String[] {"", "IRON", "HANG", "STORE", "BONE"};
		
		int index = 0;
		for (String sC: corrispondence) {
			if (sC.equals(s)) { 
				return index; 
			}
			index++;
		}
		return -1;
	}

	
	//////////////////NFC Stuff
	
	@Override
	protected CandyMessage createCompletionMessageForCheckupCompleted() {
		// Starts from the base checkup message and adds the dryer tag and text built for this
		// interface type, joined with a "__NL__" marker.
		CandyMessage msg = super.createCompletionMessageForCheckupCompleted();
		msg.tag = "tumble_dryer";
		msg.text_extra = this.getCheckupMessage() + "__NL__"+ "Per terminare la procedura, spegni e riaccendi la macchina";
		return msg;
	}
	
	private String getCheckupMessage() {
		// Interface types outside the four cases leave msg empty.
		int interface_ = this.getInterfaceType();
		String msg = "";
		switch (interface_) {
		case TumbleDryerInterfaceTypeHeatPump: {
			msg = this.ctx.getString(R.string.NFC_TD_CARE_CHECK_UP_COMPONENTS_HEAT_PUMP);	
			break;
		}
		case TumbleDryerInterfaceTypeHybrid: {
			msg = this.ctx.getString(R.string.NFC_TD_CARE_CHECK_UP_COMPONENTS_HYBRID);	
			break;
		}
		case TumbleDryerInterfaceTypeCondenser: {
			msg = this.ctx.getString(R.string.NFC_TD_CARE_CHECK_UP_COMPONENTS_CONDENSER);	
			break;
		}
		case TumbleDryerInterfaceTypeNone: {
			msg = "";
			break;
		}
		}
		
		return msg;
	}
	
	

	@Override
	public String getCustomRecipeName(String recipeId, Context ctx) {
		String name = "";

		// Returns the name of the first persisted custom program whose recipe id matches ignoring
		// case, or an empty string when none matches.
		List<NFCCustomProgramExtended> customsProgram = Persistence.loadCustomProgramExtended(this, ctx);
		
		for (NFCCustomProgramExtended  program : customsProgram) {
			
			CandyTDCustomProgram customProgram = CandyTDCustomProgram.downcastFrom(program);
			if (customProgram.getRecipeId().equalsIgnoreCase(recipeId)) {
				return customProgram.getName();
			}
		}
		
		return name;
	}


	@Override
	public String getDownloadedRecipeName(String recipeId, Context ctx) {
		String name = "";
		
		// The first two characters of recipeId are dropped before the lookup, so recipeId needs at
		// least two characters or substring throws; a missing program gives an empty name.
		CandyDTStorableProgram download = PersistenceDT.loadDTExtendedDownloadProgramWithPosition(recipeId.substring(2), uid, productType, ctx);
		
		if (download != null ) {
			name = CandyStringUtility.localizedPrograName(download.getName(), ctx);
		}
		return name;
	}
	
	
	@Override
	public void enqueueCommand(CandyCommand command) {
		// Dryer commands without a program get one resolved from their selector position before
		// the base class queues them.
		if(command instanceof CandyTumbleDryerCommand && command.program==null){
			command.program = this.getProgramWithSelector(command.selectorPosition);
			
		}
		super.enqueueCommand(command);
	}
	
	public static boolean isTumbleDryerFamily(String typeDescription) {
		// Matches any description containing "tumble_dryer", case-sensitive; null gives false.
		return typeDescription != null && typeDescription.contains("tumble_dryer");
	}

	
	////////SYNC stuff

	public static boolean getSynchStatus(Context context) {
		// Sync is on only when the stored extra info under "synch" equals "on" ignoring case; a
		// missing value counts as off.
		String sync = Persistence.getExtraInfo(CandyTumbleDryerDualTech.SYNCH, context);
		if (sync != null && sync.equalsIgnoreCase("on")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isRunningCheckup() {
		// The checkup must be executing or finished, and the status must be 6, the test mode
		// value.
		boolean is = this.checkupState == TumbleDryerCheckUpStatusExecuting || this.checkupState == TumbleDryerCheckUpStatusFinished;
		is = is && this.status == 6;
		return is;
	}
	
	/////////Networks names management
	public static String pseudoNetwork() {
		// Pattern and root prefix for the appliance network name; the legacy variants below return
		// the same strings.
		return "WIFITD-****"; 
	}
	
	public static String rootNetwork() {
		return "WIFITD";
	}

	public static String pseudoNetworkLegacy() {
		return "WIFITD-****";
	}
	
	public static String rootNetworkLegacy() {
		return "WIFITD";
	}
	 
}
