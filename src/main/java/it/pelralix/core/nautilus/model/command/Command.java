/*
 * Models one dishwasher command and turns its state into the key-value request the appliance
 * expects. State comes from the constructors, the auto-clean and chatbot factories, a status map
 * through updateWithParameters, JSON, or Gson. Options are kept as bits in optionMask and
 * optionsMask2. The start forms decode optionMask into separate flags and emit them under Param
 * keys, while the stop forms send only Reset. Subclasses override the two output methods to send
 * other requests on the same base.
 */
package it.pelralix.core.nautilus.model.command;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nautilus.chatbot.CNYBotStartCommandStruct;
import it.pelralix.core.nautilus.helper.LanguageHelper;
import it.pelralix.core.nautilus.helper.StringsHelper;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Command extends CandyDishWasherCommand{

	/**
	 * Wire keys for request fields. getParamName returns the exact text placed before '=' in the
	 * string form and used as the map key.
	 */
	public enum Param implements CommandParam {
		PROGRAM_NAME("ProgramName"),
		PAUSE("Pa"),
		DETERGENT_AUTODOSE("SetDet"),
		SOFTENER_AUTODOSE("SetSoft"),
		STARTSTOP("StartStop"),
		PROGRAM("Program"),
		OPZPROG("OpzProg"),
	    DELAYSTART("DelayStart"),
	    ECO("Eco"),
	    METACARICO("MetaCarico"),
		EXTRADRY("ExtraDry"),
	    TREINUNO("TreinUno"),
	    OPENDOOROPT("OpenDoorOpt"),
		RESET("Reset"),
		STARTCHECKUP("StartCheckUp"),
		W1("w1"),
		W2("w2"),
		W3("w3"),
		BM("BM"),
		HL("HL"),
		LC("LC"),
		AVAILABLE_TABS("available_tabs"),
		TABS_BOX_SIZE("tabs_box_size");

		String paramName;

		Param(String pParamName) {
			this.paramName = pParamName;
		}

		@Override
		public String getParamName() {
			return paramName;
		}
	}

	public interface CommandParam{
	    public String getParamName();
	}

	/**
	 * Applies a status map after the superclass update, and isWashingCycle then follows start as
	 * the superclass left it. A key is applied only when present, so absent keys keep their old
	 * values. Integer.parseInt throws NumberFormatException on non-numeric text, which stops the
	 * remaining updates. StartCheckUp uses Boolean.parseBoolean, so any text other than a
	 * case-insensitive "true" gives false.
	 */
	@Override
	public void updateWithParameters(HashMap<String, String> parameters){
		super.updateWithParameters(parameters);
		if (start)
			this.isWashingCycle = true;
		else
			this.isWashingCycle = false;


		if (parameters.get("PrStr") != null){
			this.mLocalizedProgramName = parameters.get("PrStr");
		}

		if (parameters.get("OptMsk1") != null)
			this.optionMask = Integer.parseInt(parameters.get("OptMsk1"));

		if (parameters.get("OptMsk2") != null)
			this.optionsMask2 = Integer.parseInt(parameters.get("OptMsk2"));

		if (parameters.get("Stm") != null)
			this.steam = Integer.parseInt(parameters.get("Stm"));

		if (parameters.get("Option") != null)
			this.dry = Integer.parseInt(parameters.get("Option"));

		if (parameters.get("rED") != null)
			this.mExtraDose = Integer.parseInt(parameters.get("rED"));

		if (parameters.get("StartCheckUp") != null)
			this.serverCheckupStartCommand = Boolean.parseBoolean(parameters.get("StartCheckUp"));

	}

	/**
	 * Built from getClass, so logs from subclasses carry the subclass name.
	 */
	public final String TAG = this.getClass().getSimpleName();
	public boolean supportsDry;
	public boolean supportsAutoDose;
	public boolean serverCheckupStartCommand;
	public boolean isWashingCycle = false;
	public int optionsMask2 = 0;
	protected String mProgramName = null;
	private String mLocalizedProgramName = null;
	/**
	 * Transient, so Gson skips it. A command rebuilt by getFromJsonString has a null context, and
	 * that null is what localizeProgramName and the network check then receive.
	 */
	private transient Context mContext;
	private int steam;
	private int dry;
	private int mExtraDose;
	private int cycleId;
	private boolean autoClean;
	protected int HL;

	private boolean resetCheck;
	private Program mProgram;
	public boolean check;
	private boolean mDelayFinish;

	/**
	 * Returns null when the dishwasher finds no program for the given names. The appliance is set
	 * on the program before the Command constructor runs, because that constructor casts
	 * program.appliance to DishWasher to read dry and autodose support. mProgramName is then
	 * overwritten, and autoClean makes the start forms add w3.
	 */
	public static Command getAutoCleanCommand(Context pContext, List<String> pProgramsNames) {
		DishWasher washer = CandyDataManager.getInstance(pContext).getNautilusDishwasher();

		CandyDishWasherProgram candyDishWasherProgram = washer.getProgramWithName(pProgramsNames);

		if (candyDishWasherProgram != null){
			candyDishWasherProgram.appliance = washer;
			Command command = new Command(new Program(candyDishWasherProgram, pContext), pContext);
			command.appliance = washer;
			command.autoClean = true;
			command.mProgramName = "Autoclean";
			return command;
		}
		else return null;
	}

	/**
	 * Empty string when no program is attached, as for commands built from a context and appliance
	 * only.
	 */
	public String getProgramArea() {
		if (mProgram != null)
			return mProgram.getArea();
		else
			return "";
	}

	@Override
	public String toString() {
		return "CandyWasherBiancaCommand{" +

				", check=" + check +
				", steam=" + steam +
				", dry=" + dry +
				((mProgram != null) ? (", programName='" + mProgram.name + "'" +
						", programCode=" + mProgram.programCode) : "") +
				", optionsMask=" + optionMask +
				", optionsMask2=" + optionsMask2 +
				", resetCheck=" + resetCheck +
				'}';
	}

	/**
	 * Base for program-less requests. start defaults to true, and subclasses may reset it after
	 * this runs.
	 */
	public  Command(Context pContext, DishWasher pAppliance) {
		mContext = pContext;
		appliance = pAppliance;
		start = true;
	}

	/**
	 * pProgram.appliance must be a non-null DishWasher, because the cast and both supports calls
	 * run here. Any other type throws ClassCastException.
	 */
	public  Command(Program pProgram, Context pContext) {
		mContext = pContext;
		mProgram = pProgram;
		mProgramName = mProgram.name;
		isWashingCycle = true;

		selectorPosition = pProgram.selectorPosition;
		position = pProgram.position;
		appliance = pProgram.appliance;
		supportsDry = ((DishWasher) appliance).supportsDry();
		supportsAutoDose =((DishWasher) appliance).supportsAutodose();
		start = true;
		cycleId = pProgram.cycleId;

	}

	/**
	 * The source must have a program, since new Program copies it. Fields not listed here keep
	 * their defaults in the copy, among them autoClean, check, delay, mDelayFinish and the
	 * localized name.
	 */
	public Command(Command pCommand){

		mContext = pCommand.mContext;
		appliance = pCommand.appliance;
		start = pCommand.start;
		mProgram = new Program(pCommand.getProgram());
		isWashingCycle = pCommand.isWashingCycle;
		selectorPosition = pCommand.selectorPosition;
		position = pCommand.position;
		supportsDry = pCommand.supportsDry;
		supportsAutoDose = pCommand.supportsAutoDose;
		steam = pCommand.steam;
		dry = pCommand.dry;
		mExtraDose = pCommand.getExtraDose();
		mProgramName = pCommand.mProgramName;
		optionMask = pCommand.optionMask;
		optionsMask2 = pCommand.optionsMask2;
		cycleId = pCommand.cycleId;

	}

	// Bot
	public static Command getCommandForBot(CNYBotStartCommandStruct pCommandStruct, Context pContext) {
		// Returns null when the struct has no program. Dry is applied before zoom, and
		// setZoom(true) zeroes dry, steam and optionMask. So when zoom is on, the chosen dryer
		// type does not survive.
		if (pCommandStruct.mTempProgram != null) {

			Program tempProgram = pCommandStruct.mTempProgram;
			DishWasher appliance = (DishWasher) tempProgram.appliance;

			Command command = new Command(tempProgram, pContext);

			if (pCommandStruct.dryerType != null) {
				command.setDry(pCommandStruct.dryerType.getValue());
			}

			if (pCommandStruct.zoom != null) {
				command.setZoom(pCommandStruct.zoom);
			}

			command.delay = pCommandStruct.delay;
			command.start = true;

			return command;
		}
		return null;
	}

	public static Command getFromJsonString(String pJsonString) {
		return new Gson().fromJson(pJsonString, Command.class);
	}

	/**
	 * Zoom is bit 0 of optionsMask2. For example, optionsMask2 = 3 reads as zoom on.
	 */
	public boolean isZoom() {
		return (optionsMask2 & 1) == 1;
	}

	/**
	 * Turning zoom on also clears optionMask, steam and dry. Turning it off clears only bit 0 and
	 * does not restore what was cleared.
	 */
	public void setZoom(boolean pZoom) {
		if (pZoom) {
			this.optionMask = 0;
			optionsMask2 |= 1;
			this.steam = 0;
			this.dry = 0;
		}
		else {
			optionsMask2 &= ~1;
		}
	}

	/**
	 * Requires a program. Falls back to "program" when localization yields an empty string, which
	 * localizeProgramName returns unchanged.
	 */
	public String programNameParam() {
		String name = localizeProgramName(mProgram.name, mContext);

		if (name.isEmpty()) {
			name = "program";
		}
		return name;
	}

	// Translates the program name into the language used for the appliance, falling back to the raw name
	private String localizeProgramName(String pProgramName, Context pContext) {

		// Looks the name up as a string resource and reads it through a context copied with the
		// locale from languageToUse, so the app's own configuration stays as it is. A missing
		// resource (-1) or any exception returns the raw name. An empty result is only logged.
		String locale = LanguageHelper.intToLanguage(languageToUse());
		String progName;

		try {
			int progNameRID = Utility.getResourceWithString(pProgramName, pContext);

			if (progNameRID != -1) {
				Configuration configuration = new Configuration(pContext.getResources().getConfiguration());
				configuration.setLocale(new Locale(locale));

				Context context = pContext.createConfigurationContext(configuration);
				progName = context.getResources().getString(progNameRID);
			} else {
				Log.e(TAG, "not found -" + pProgramName + "-");
				progName = pProgramName;
			}

			if (TextUtils.isEmpty(progName))
				Log.e(TAG, "not found -" + pProgramName + "-");
		}
		catch (Exception ex) {
			Log.e(TAG, "not found -" + pProgramName + "-");
			progName = pProgramName;
		}

		return progName;
	}

	/**
	 * Stop request as a string: "Reset=1", with no leading ampersand.
	 */
	public String getStopParameterString() {
		return "" + addFirstParam(Param.RESET, "1");
	}

	/**
	 * optionMask bits map to flags as follows: 1 ExtraDry, 2 MetaCarico, 4 Eco, 8 TreinUno, 0x10
	 * OpenDoorOpt. For example, optionMask 13 (8+4+1) with delay 0 begins
	 * "DelayStart=0&ExtraDry=1&OpenDoorOpt=0&TreinUno=1", then gives MetaCarico=0, OpzProg=13 and
	 * Eco=1. mProgram must be set.
	 */
	@Override
	public String getParameterString() {
		boolean treinUno = false;
		boolean eco = false;
		boolean metaCarico = false;
		boolean extraDry = false;
		boolean openDoorOpt = false;

		if ((optionMask & 8) != 0)
			treinUno = true;

		if ((optionMask & 4) != 0)
			eco = true;

		if ((optionMask & 2) != 0)
			metaCarico = true;

		if ((optionMask & 1) != 0)
			extraDry = true;

		if ((optionMask & 0x10) != 0) {
			openDoorOpt = true;
		}

		StringBuilder body = new StringBuilder();
		// DelayStart goes first through addFirstParam, so the string has no leading ampersand.
		// Every later key is prefixed with one.
		body.append(addFirstParam(Param.DELAYSTART, Integer.toString(delay)));
		body.append(addParam(Param.EXTRADRY, Integer.toString(extraDry ? 1 : 0)));
		body.append(addParam(Param.OPENDOOROPT, Integer.valueOf(openDoorOpt ? 1 : 0)));
		body.append(addParam(Param.TREINUNO, Integer.toString(treinUno ? 1 : 0)));
		body.append(addParam(Param.PROGRAM, "P" +mProgram.cycleId));
		body.append(addParam(Param.METACARICO, Integer.toString(metaCarico ? 1 : 0)));
		body.append(addParam(Param.OPZPROG, Integer.toString(optionMask)));
		body.append(addParam(Param.W1, Integer.toString(mProgram.position)));
		body.append(addParam(Param.STARTSTOP, Integer.toString(1)));
		// The localized name is encoded by StringsHelper, in a way chosen by the result of
		// CandyNetworkUtility.isLocalNetwork.
		body.append(addParam(Param.W2, StringsHelper.encodeForAppliance(localizeProgramName(mProgram.name, mContext),
				CandyNetworkUtility.isLocalNetwork(mContext))));
		body.append(addParam(Param.ECO, Integer.toString(eco ? 1 : 0)));
		if(autoClean)
			body.append(addParam(Param.W3, "H_"+mProgram.cycleId));

		Log.d(TAG, "Body parameters: " + body);

		return body.toString();
	}


	/**
	 * Returns null if any put throws JSONException. Position and selector are taken from the
	 * command rather than from the program, and the source is written as Program.TYPE_FLANGIA.
	 */
	@Override
	public String getParametersSerialized() {
		JSONObject object = new JSONObject();
		try {
			object.put(Program.PARAM_PROG_UID, mProgram.uid);
			object.put(Program.PARAM_PROG_NAME, mProgram.name);
			object.put(Program.PARAM_PROG_DESCRIPTION, mProgram.description);
			object.put(Program.PARAM_PROG_POSITION, position);
			object.put(Program.PARAM_SOURCE, Program.TYPE_FLANGIA);
			object.put(Program.PARAM_PROG_SEL, selectorPosition);
			object.put(Program.PARAM_PROG_REMAINING_TIME_DEF, mProgram.remainingTimeDefault);
			object.put(Program.PARAM_PROG_DEF_DURATION, mProgram.defaultDuration);
			object.put(Program.PARAM_PROG_DEF_DURATION_MAX, mProgram.defaultDurationMax);
			object.put(Program.PARAM_PROG_DEF_DURATION_MED, mProgram.defaultDurationMed);
			object.put(Program.PARAM_PROG_DEF_DURATION_MIN, mProgram.defaultDurationMin);
			object.put(Program.PARAM_PROG_IS_FAV, mProgram.isFaved);
			object.put(Program.PARAM_OPTS, optionMask);
			object.put(Program.PARAM_PROG_CODE, mProgram.programCode);
			object.put(Program.PARAM_PROG_EXTRA_DOSE, getExtraDose());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();
	}

	/**
	 * Reads keys named by CandyWasherProgram, assigning fields in order. A missing key or wrong
	 * type throws JSONException midway, and that exception is only printed. Earlier fields stay
	 * updated, and isWashingCycle remains true even on failure.
	 */
	public void updateWithSerializedParameters(String params, CandyDishWasher appliance) {
		try {
			this.isWashingCycle = true;
			JSONObject object = new JSONObject(params);

			mLocalizedProgramName = object.getString(CandyWasherProgram.PARAM_PROG_NAME);
			// The options value is read as a string and parsed. A non-numeric value throws
			// NumberFormatException, which the JSONException handler does not catch.
			optionMask = Integer.parseInt(object.getString(CandyWasherProgram.PARAM_OPTS));
			optionsMask2 = object.getInt(CandyWasherProgram.PARAM_OPTS2);
			steam = object.getInt(CandyWasherProgram.PARAM_PROG_STEAM);
			dry = object.getInt(CandyWasherProgram.PARAM_PROG_DRY);

			position = object.getInt(CandyWasherProgram.PARAM_PROG_POSITION);
			selectorPosition = object.getInt(CandyWasherProgram.PARAM_PROG_SEL);
			this.appliance = appliance;

			// Dry support is derived from the dry value: only 1 counts as supported.
			supportsDry = (object.getInt(CandyWasherProgram.PARAM_PROG_DRY) == 1);
			mExtraDose = object.getInt(CandyWasherProgram.PARAM_PROG_EXTRA_DOSE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Map<String, String> getStopMap() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(Param.RESET.getParamName(), "1");
		return params;
	}

	/**
	 * Keeps the same key order as getParameterString, because LinkedHashMap preserves insertion
	 * order. It differs in some values: Program uses the command's cycleId, OpzProg is the literal
	 * "p", and w1 is the program's selectorPosition.
	 */
	public Map<String, String> getStartMap() {
		Map<String, String> params = new LinkedHashMap<String, String>();

		boolean treinUno = false;
		boolean eco = false;
		boolean metaCarico = false;
		boolean extraDry = false;
		boolean openDoorOpt = false;

		if ((optionMask & 8) != 0)
			treinUno = true;

		if ((optionMask & 4) != 0)
			eco = true;

		if ((optionMask & 2) != 0)
			metaCarico = true;

		if ((optionMask & 1) != 0)
			extraDry = true;

		if ((optionMask & 0x10) != 0) {
			openDoorOpt = true;
		}


		params.put(Param.DELAYSTART.getParamName(), Integer.toString(delay));
		params.put(Param.EXTRADRY.getParamName(), Integer.toString(extraDry ? 1 : 0));
		params.put(Param.OPENDOOROPT.getParamName(), Integer.toString(openDoorOpt ? 1 : 0));
		params.put(Param.TREINUNO.getParamName(), Integer.toString(treinUno ? 1 : 0));
		params.put(Param.PROGRAM.getParamName(), "P" + Integer.toString(cycleId));
		params.put(Param.METACARICO.getParamName(), Integer.toString(metaCarico  ? 1 : 0  ));
		params.put(Param.OPZPROG.getParamName(), "p");
		params.put(Param.W1.getParamName(), Integer.toString(mProgram.selectorPosition));
		params.put(Param.STARTSTOP.getParamName(),  Integer.toString(1));
		params.put(Param.W2.getParamName(), StringsHelper.encodeForAppliance(localizeProgramName(mProgram.name, mContext),
				CandyNetworkUtility.isLocalNetwork(mContext)));
		params.put(Param.ECO.getParamName(), Integer.toString(eco ? 1 : 0));
		if(autoClean)
			params.put(Param.W3.getParamName(), "H_"+mProgram.cycleId);

		return params;
	}

	/**
	 * Same keys and order as getStartMap, with these differences: OpenDoorOpt is always 0, Program
	 * takes mProgram.cycleId, and w2 is the raw name with no localization or encoding. No w3 is
	 * added.
	 */
	public Map<String, String> getParametersMap() {
		Map<String, String> params = new LinkedHashMap<String, String>();

		boolean treinUno = false;
		boolean eco = false;
		boolean metaCarico = false;
		boolean extraDry = false;

		if ((optionMask & 8) != 0)
			treinUno = true;

		if ((optionMask & 4) != 0)
			eco = true;

		if ((optionMask & 2) != 0)
			metaCarico = true;

		if ((optionMask & 1) != 0)
			extraDry = true;



		params.put(Param.DELAYSTART.getParamName(), Integer.toString(delay));
		params.put(Param.EXTRADRY.getParamName(), Integer.toString(extraDry ? 1 : 0));
		params.put(Param.OPENDOOROPT.getParamName(), Integer.toString(0));
		params.put(Param.TREINUNO.getParamName(), Integer.toString(treinUno ? 1 : 0));
		params.put(Param.PROGRAM.getParamName(), "P" + Integer.toString(mProgram.cycleId));
		params.put(Param.METACARICO.getParamName(), Integer.toString(metaCarico  ? 1 : 0  ));
		params.put(Param.OPZPROG.getParamName(), "p");
		params.put(Param.W1.getParamName(), Integer.toString(mProgram.selectorPosition));
		params.put(Param.STARTSTOP.getParamName(),  Integer.toString(1));
		params.put(Param.W2.getParamName(),mProgram.name);
		params.put(Param.ECO.getParamName(), Integer.toString(eco ? 1 : 0));
		return params;
	}

	/**
	 * The value is turned into text by concatenation, so a null prints as "null".
	 */
	protected String addParam(String paramName, Object value) {
		return  "&" + paramName + "=" + value;
	}

	protected String addParam(CommandParam paramName, Object value) {
		return  "&" + paramName.getParamName() + "=" + value;
	}

	protected String addFirstParam(CommandParam paramName, Object value) {
		return  paramName.getParamName() + "=" + value;
	}

	public int checkUpParam() {
		return check ? 1 : 0;
	}

	/**
	 * Uses the system language only when its code equals the appliance's lang. Otherwise, or when
	 * the appliance is not a CandyWasher, English is used. For example, an Italian phone with an
	 * appliance set to English sends English.
	 */
	public int languageToUse() {

		Locale systemLocale = Locale.getDefault();
		int numericLanguage;
		String systemLanguage = systemLocale.getLanguage();

		//check if user could send one of appliance supported languages
		if (appliance != null && appliance instanceof CandyWasher) {
			numericLanguage = LanguageHelper.languageToInt(systemLanguage);
			if (numericLanguage != ((CandyWasher)appliance).lang)
				numericLanguage = LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage());
		}
		else
			numericLanguage = LanguageHelper.languageToInt(Locale.ENGLISH.getLanguage());

		return numericLanguage;
	}

	/**
	 * Falls back to the superclass default when no program is attached.
	 */
	public int getProgramDuration() {
		if (mProgram != null)
			return mProgram.defaultDuration;
		else
			return this.defaultDuration();
	}

	public int getSteam() {
		return steam;
	}

	public void setSteam(int steam) {
		this.steam = steam;
	}

	public int getDry() {
		return dry;
	}

	public void setDry(int dry) {
		this.dry = dry;
	}

	public int getExtraDose() {
		return mExtraDose;
	}

	public void setExtraDose(int pExtraDose) {
		mExtraDose = pExtraDose;
	}

	public String getProgramName(){
		if(mProgramName != null)
			return mProgramName;
		else return "";
	}
	public int getProgramCode() {
		if (mProgram != null)
			return mProgram.programCode;
		else
			return 0;
	}

	public boolean isDownloadableProgram() {
		if (mProgram != null)
			return mProgram.isDownloadableProgram();
		else
			return false;
	}

	public Program getProgram() {
		return mProgram;
	}

	public boolean isDelayFinish() {
		return mDelayFinish;
	}

	public void setDelayFinish(boolean pDelayFinish) {
		mDelayFinish = pDelayFinish;
	}

	public String getJsonString() {
		return new Gson().toJson(this);
	}

	public boolean isAutoClean() {
		return autoClean;
	}
}
