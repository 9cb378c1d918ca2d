/*
 * Models one washer program for the axibianca washer and turns its steam, dry and extra-dose
 * values into lists of string resource ids for display. A program is built from a downloadable
 * program description, copied from another Program, or taken from a washer program, and the
 * isDownloadableProgram flag set there decides how every step list and capability check behaves.
 * Downloadable programs offer one fixed value per feature, while other programs may offer a range.
 * getJSONParameters and initWithSerializedParameters save and restore the program's fields through
 * a JSONObject.
 */
package it.pelralix.core.axibianca.model;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Program extends CandyWasherProgram {

	/**
	 * Keys are string resource ids and values are the numeric steam codes. The reverse map below
	 * inverts this one, so each value must appear only once; if two keys shared a value, the one
	 * kept would depend on HashMap iteration order. Code 4 has no entry because non-downloadable
	 * programs use it to offer the three active steam labels together.
	 */
	public static final Map<Integer, Integer> BIANCA_STEAM_LABEL_TO_VALUE_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>(){
		{
			put(R.string.CNY_NO_STEAM, 0);
			put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON, 1);
			put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED, 2);
			put(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH, 3);
			put(R.string.CNY_ON_STEAM, 5);
		}
	});

	/**
	 * Filled in a static block placed after the forward map, because static initializers run in
	 * textual order and the forward map must already exist when it is inverted.
	 */
	public static final Map<Integer, Integer> BIANCA_STEAM_VALUE_TO_LABEL_MAP;
	static{
		Map<Integer, Integer> aMap =  new HashMap<Integer, Integer>();
		for(Map.Entry<Integer, Integer> aEntry : BIANCA_STEAM_LABEL_TO_VALUE_MAP.entrySet()){
			aMap.put(aEntry.getValue(), aEntry.getKey());
		}
		BIANCA_STEAM_VALUE_TO_LABEL_MAP = Collections.unmodifiableMap(aMap);
	}

	/**
	 * Code 0 (no steam) has no image, so looking up 0 returns null.
	 */
	public static final Map<Integer, Integer> BIANCA_STEAM_VALUE_TO_IMAGERESID_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>(){
		{
			put(1, R.drawable.wm_steam_cotton);
			put(2, R.drawable.wm_steam_mixed);
			put(3, R.drawable.wm_steam_refresh);
			put(5, R.drawable.wm_wizard_steam);
		}
	});

	/**
	 * Dry code 4 has no label here, so the reverse map returns null for it.
	 */
	public static final Map<Integer, Integer> BIANCA_DRY_LABEL_TO_VALUE_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>(){
		{
			put(R.string.WASHER_DRY_TYPE_NONE, 0);
			put(R.string.WASHER_DRY_TYPE_EXTRA_DRY, 1);
			put(R.string.WASHER_DRY_TYPE_PRONTO_STIRO, 2);
			put(R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO, 3);
			put(R.string.WASHER_DRY_TYPE_DRY_120, 5);
			put(R.string.WASHER_DRY_TYPE_DRY_90, 6);
			put(R.string.WASHER_DRY_TYPE_DRY_60, 7);
			put(R.string.WASHER_DRY_TYPE_DRY_30, 8);
			put(R.string.DUAL_WM_WD_PROGRAM_NAME_WOOL_DRY, 9);
		}
	});

	public static final Map<Integer, Integer> BIANCA_DRY_VALUE_TO_LABEL_MAP;
	static{
		Map<Integer, Integer> aMap =  new HashMap<Integer, Integer>();
		for(Map.Entry<Integer, Integer> aEntry : BIANCA_DRY_LABEL_TO_VALUE_MAP.entrySet()){
			aMap.put(aEntry.getValue(), aEntry.getKey());
		}
		BIANCA_DRY_VALUE_TO_LABEL_MAP = Collections.unmodifiableMap(aMap);
	}

	public static final Map<Integer, Integer> BIANCA_DRY_VALUE_TO_IMAGERESID_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>(){
		{
			put(1, R.drawable.wm_wizard_extra);
			put(2, R.drawable.wm_wizard_stiro);
			put(3, R.drawable.wm_wizard_armadio);
			put(5, R.drawable.wm_dry_dry_120); // Not present with wizard image
			put(6, R.drawable.wm_dry_dry_90); // Not present with wizard image
			put(7, R.drawable.wm_dry_dry_60); // Not present with wizard image
			put(8, R.drawable.wm_dry_dry_30); // Not present with wizard image
			put(9, R.drawable.wm_wizard_lana);
		}
	});

	public static final Map<Integer, Integer> BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>(){
		{
			put(R.string.WASHER_EXTRA_DOSE_TYPE_NONE, 0);
			put(R.string.WM_OPTION_EXTRADOSE, 1);
		}
	});

	public static final Map<Integer, Integer> BIANCA_EXTRADOSE_VALUE_TO_LABEL_MAP;
	static{
		Map<Integer, Integer> aMap =  new HashMap<Integer, Integer>();
		for(Map.Entry<Integer, Integer> aEntry : BIANCA_EXTRADOSE_LABEL_TO_VALUE_MAP.entrySet()){
			aMap.put(aEntry.getValue(), aEntry.getKey());
		}
		BIANCA_EXTRADOSE_VALUE_TO_LABEL_MAP = Collections.unmodifiableMap(aMap);
	}

	public static final Map<Integer, Integer> BIANCA_EXTRADOSE_VALUE_TO_IMAGERESID_MAP = Collections.unmodifiableMap(new HashMap<Integer, Integer>(){
		{
			put(1, R.drawable.wm_option_extra_dose);
		}
	});

	/**
	 * A source temperature of 255 is turned into this value by both the downloadable and the
	 * washer-program constructors.
	 */
	public static final int BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE = -1;
	public static final int BIANCA_PROGRAM_SPIN_NOT_APPLICABLE = 255;

	/**
	 * Set only by constructors and copied by the copy constructor, never serialized, so a program
	 * restored from JSON keeps whatever its constructor set.
	 */
	private boolean isDownloadableProgram = false;
	/**
	 * Holds "downloadable", the area string from a downloadable description, or the
	 * flange-programs string; isCustomArea checks for the last.
	 */
	private String mArea = "";

	/**
	 * Written only by initWithSerializedParameters, from the options value that getJSONParameters
	 * stored.
	 */
	private int mSelectedOptions = 0;
	private boolean isFixedTemperature;

	/**
	 * The washer comes from CandyDataManager, so a Context is needed even when program is null,
	 * and isFixedTemperature is always true here. Soil level is fixed: default, minimum and
	 * maximum take the same value. Temperature "40" becomes 40, while null or "255" becomes -1.
	 * programCode, programType, defaultDuration and selectorPosition come from the washer's
	 * program found through the parent id, so that lookup must return a program. position is
	 * parsed without a catch, so a non-numeric position throws NumberFormatException.
	 */
	public Program(WasherDTDownloadableProgram program, Context context) {
		super();
		isFixedTemperature = true;
		isDownloadableProgram = true;
		Washer axiBiancaWasher = CandyDataManager.getInstance(context).getAxiBiancaWasher();
		appliance = axiBiancaWasher;
		if(program != null){

			CandyWasherProgram casualProgramFromApi = axiBiancaWasher.getProgramWithParentId(program.parent);
			defaultSoilLevel = (program.soil_level == null) ? 0 : getIntValue(program.soil_level);
			minimumSoilLevel = defaultSoilLevel;
			maximumSoilLevel = defaultSoilLevel;
			availableOptions = program.optionsAsInt();
			availableOptions2 = 0;
			defaultTemperature = (program.temperature == null) ? Program.BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE : getIntValue(program.temperature);
			defaultTemperature = (defaultTemperature == 255) ?  Program.BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE : defaultTemperature;
			maximumTemperature = Program.BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE;
			defaultSpinSpeed = program.spinAsInt(axiBiancaWasher);
			maximumSpinSpeed = -1;
			steam = program.steamAsInt();
			dry = program.dryAsInt();

			name = program.name;
			description = program.description;
			uid = program.uid;
			position = Integer.parseInt(program.position);
			
			programCode = casualProgramFromApi.programCode;
			programType = casualProgramFromApi.programType;
			defaultDuration = casualProgramFromApi.defaultDuration;
			selectorPosition = casualProgramFromApi.selectorPosition;

			interfaceType = program.interface_type;
			mArea = (program.area == null) ? "downloadable" : program.area;
		}
	}

	/**
	 * Copies the fields set by the other two constructors. mSelectedOptions, remainingTimeDefault,
	 * the duration min, med and max, isFaved and uncertain keep the values left by super().
	 * Passing null gives a program with only those defaults.
	 */
	public Program(Program program) {
		super();
		if(program != null){
			this.isFixedTemperature = program.isFixedTemperature;
			this.isDownloadableProgram = program.isDownloadableProgram;

			this.appliance = program.appliance;
			this.defaultSoilLevel = program.defaultSoilLevel;
			this.minimumSoilLevel = program.minimumSoilLevel;
			this.maximumSoilLevel = program.maximumSoilLevel;
			this.availableOptions = program.availableOptions;
			this.availableOptions2 = program.availableOptions2;
			this.defaultTemperature = program.defaultTemperature;
			this.maximumTemperature = program.maximumTemperature;
			this.defaultSpinSpeed = program.defaultSpinSpeed;
			this.maximumSpinSpeed = program.maximumSpinSpeed;
			this.steam = program.steam;
			this.dry = program.dry;
			this.extraDose = program.extraDose;

			this.name = program.name;
			this.description = program.description;
			this.uid = program.uid;
			this.position = program.position;
			this.programCode = program.programCode;
			this.programType = program.programType;
			this.defaultDuration = program.defaultDuration;
			this.selectorPosition = program.selectorPosition;

			this.mArea = program.mArea;
			this.interfaceType = program.interfaceType;

			this.energy_default = program.energy_default;
			this.energy_min = program.energy_min;
			this.energy_max = program.energy_max;
		}
	}

	/**
	 * mArea is always the flange-programs string here, so isCustomArea returns true. The
	 * temperature is fixed in two cases: a default of 255 (stored as -1), or a maximum of 255 (the
	 * default is kept). For example, default 40 and maximum 90 gives a temperature that is not
	 * fixed.
	 */
	public Program(CandyWasherProgram program, Context context) {
		super();
		isDownloadableProgram = false;
		mArea = context.getString(R.string.CNY_FLANGE_PROGRAMS);
		appliance = CandyDataManager.getInstance(context).getAxiBiancaWasher();
		if(program != null){
			defaultSoilLevel = program.defaultSoilLevel;
			minimumSoilLevel = program.minimumSoilLevel;
			maximumSoilLevel = program.maximumSoilLevel;
			availableOptions = program.availableOptions;
			availableOptions2 = program.availableOptions2;
			isFixedTemperature = false;
			if (program.defaultTemperature==255){
				defaultTemperature = Program.BIANCA_PROGRAM_TEMPERATURE_NOT_APPLICABLE;
				isFixedTemperature = true;
			}
			else{
				if (program.maximumTemperature == 255){
					isFixedTemperature = true;
				}
				defaultTemperature = program.defaultTemperature;
			}
			maximumTemperature = program.maximumTemperature;
			defaultSpinSpeed = program.defaultSpinSpeed;
			maximumSpinSpeed = program.maximumSpinSpeed;
			steam = program.steam;
			dry = program.dry;
			extraDose = program.extraDose;

			name = program.name;
			description = program.description;
			uid = program.uid;
			position = program.position;
			selectorPosition = program.selectorPosition;
			defaultDuration = program.defaultDuration;
			programCode = program.programCode;
			programType = program.programType;
			interfaceType = program.interfaceType;

			energy_default = program.energy_default;
			energy_min = program.energy_min;
			energy_max = program.energy_max;
		}
	}

	public boolean isCustomArea(Context context){
        return mArea.equals(context.getString(R.string.CNY_FLANGE_PROGRAMS));
    }
	
	/**
	 * Both non-numeric text and null give 0, because Integer.valueOf throws NumberFormatException
	 * in both cases.
	 */
	private int getIntValue(String key) {
		try {
			return Integer.valueOf(key);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String area) {
		this.mArea = area;
	}

	/**
	 * These 0 codes match the "none" entries in the label-to-value maps.
	 */
	public static int getNoDryValue() { return 0; }
	public static int getNoExtraDoseValue() { return 0; }
	public static int getNoSteamValue() { return 0; }

	/**
	 * A downloadable program gives one label taken from the reverse map, so a code with no entry,
	 * such as 4, adds a null element. Otherwise 5 gives the on label, 4 gives the three active
	 * steam labels, and any other code, including 1 to 3, gives only the no-steam label.
	 */
	public ArrayList<Integer> getSteamStepsStringIDs() {
		ArrayList<Integer> aArray = new ArrayList<Integer>();

		if(isDownloadableProgram){
			aArray.add(BIANCA_STEAM_VALUE_TO_LABEL_MAP.get(steam));
		}
		else{
			if(steam == 5){
				aArray.add(R.string.CNY_ON_STEAM);
			}	
			else{
				if(steam == 4){
					aArray.add(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON);
					aArray.add(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED);
					aArray.add(R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH);
				}
				else{
					aArray.add(R.string.CNY_NO_STEAM);
				}

			}
		}
		return aArray;
	}

	/**
	 * A downloadable program gets the label for its own extraDose code. Every other program gets
	 * the extra-dose label whether or not extraDose is set.
	 */
	public ArrayList<Integer> getExtraDoseStepsStringIDs() {
		ArrayList<Integer> aArray = new ArrayList<Integer>();

		if(isDownloadableProgram){
			aArray.add(BIANCA_EXTRADOSE_VALUE_TO_LABEL_MAP.get(extraDose));
		}
		else{
			aArray.add(R.string.WM_OPTION_EXTRADOSE);
		}
		return aArray;
	}
	
	/**
	 * A downloadable program with dry 1 to 9 gets that code's label, and any other dry value gets
	 * none. For other programs, 255 offers eight choices, including cooldown, which has no code in
	 * the dry maps, and any other positive code offers its own label. The none label is then put
	 * first unless programType is null or "D". For example, dry 255 with type "W" gives nine
	 * entries. The final check stops the list from ever being empty, as with dry 0 and type "D".
	 */
	public ArrayList<Integer> getDryStepsStringIDs() {
		ArrayList<Integer> aArray = new ArrayList<Integer>();

		if(isDownloadableProgram){
			if ((dry > 0) && (dry < 10)){
				aArray.add(BIANCA_DRY_VALUE_TO_LABEL_MAP.get(dry));
			}
			else{	
				aArray.add(R.string.WASHER_DRY_TYPE_NONE);
			}
		}
		else{
			if (dry == 255) {
				aArray.add(R.string.WASHER_DRY_TYPE_EXTRA_DRY);
				aArray.add(R.string.WASHER_DRY_TYPE_PRONTO_STIRO);
				aArray.add(R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO);
				aArray.add(R.string.WASHER_DRY_TYPE_COOLDOWN);
				aArray.add(R.string.WASHER_DRY_TYPE_DRY_120);
				aArray.add(R.string.WASHER_DRY_TYPE_DRY_90);
				aArray.add(R.string.WASHER_DRY_TYPE_DRY_60);
				aArray.add(R.string.WASHER_DRY_TYPE_DRY_30);
			} else {

				if (dry > 0) {
					aArray.add(BIANCA_DRY_VALUE_TO_LABEL_MAP.get(dry));
				}
			}
			if (this.programType != null && !this.programType.equalsIgnoreCase("D"))
				aArray.add(0, R.string.WASHER_DRY_TYPE_NONE);
		}
		
		if (aArray.size() == 0) {
			aArray.add(R.string.WASHER_DRY_TYPE_NONE);
		}
		return aArray;
	}
	
	public Integer getDefaultDryLevel()
	{
		return getNoDryValue();
	}
	
	/**
	 * Takes the first label from the steam steps and maps it back to a code. For example, a
	 * non-downloadable program with steam 4 lists active steam cotton first, which gives 1. A null
	 * label, or a label with no code, gives null, which is then turned into 0.
	 */
	public Integer getDefaultSteamLevel()
	{
		ArrayList<Integer> steamValuesList = this.getSteamStepsStringIDs();
		Integer steamValue = 0;
		if(steamValuesList.size()>0){
			Integer steamLevel = steamValuesList.get(0);
			steamValue = BIANCA_STEAM_LABEL_TO_VALUE_MAP.get(steamLevel);
		}
		// on/off steam (5) is reported as 0
		if (steamValue == null || steamValue == 5) {steamValue = 0;}
		return steamValue;
	}
	
	/**
	 * PARAM_OPTS holds availableOptions when written by getJSONParameters and is read back into
	 * mSelectedOptions. availableOptions itself comes from the washer's program at
	 * position, so that program must exist. A JSONException stops partway and keeps the
	 * fields already set. A NumberFormatException from the string fields is not caught.
	 */
	@Override
	public void initWithSerializedParameters(String serializedString, CandyWasher washer) {
		try {
			
			// Each getInt or getString throws JSONException when its key is missing. Extra dose
			// uses optInt, so data without that key still loads with 0.
			JSONObject serializedProgram = new JSONObject(serializedString);
			this.defaultSoilLevel = serializedProgram.getInt(PARAM_PROG_DEFAULT_SOIL_LEVEL); 
			this.minimumSoilLevel = serializedProgram.getInt(PARAM_PROG_MIN_SOIL_LEVEL); 
			this.maximumSoilLevel = serializedProgram.getInt(PARAM_PROG_MAX_SOIL_LEVEL); 
			this.uid = serializedProgram.getString(PARAM_PROG_UID); 
			this.name = serializedProgram.getString(PARAM_PROG_NAME); 
			this.description = serializedProgram.getString(PARAM_PROG_DESCRIPTION); 
			// Spin and temperature are stored as strings by getJSONParameters, so they are read
			// back as strings and parsed.
			this.defaultSpinSpeed = Integer.parseInt(serializedProgram.getString(PARAM_SPIN));
			this.maximumSpinSpeed = serializedProgram.getInt(PARAM_PROG_MAX_SPIN);
			this.position = serializedProgram.getInt(PARAM_PROG_POSITION);
			this.steam = serializedProgram.getInt(PARAM_PROG_STEAM);
			this.dry = serializedProgram.getInt(PARAM_PROG_DRY);
			this.selectorPosition = serializedProgram.getInt(PARAM_PROG_SEL);
			this.defaultTemperature = Integer.parseInt(serializedProgram.getString(PARAM_TEMP));
			this.maximumTemperature = serializedProgram.getInt(PARAM_PROG_MAX_TEMP);
			this.remainingTimeDefault = serializedProgram.getInt(PARAM_PROG_REMAINING_TIME_DEF);
			this.defaultDuration = serializedProgram.getInt(PARAM_PROG_DEF_DURATION);
			this.defaultDurationMax = serializedProgram.getInt(PARAM_PROG_DEF_DURATION_MAX);
			this.defaultDurationMed = serializedProgram.getInt(PARAM_PROG_DEF_DURATION_MED);
			this.defaultDurationMin = serializedProgram.getInt(PARAM_PROG_DEF_DURATION_MIN);
			this.isFaved = serializedProgram.getBoolean(PARAM_PROG_IS_FAV);
			this.uncertain = serializedProgram.getBoolean(PARAM_PROG_UNCERTAIN);
			this.availableOptions2 = serializedProgram.getInt(PARAM_OPTS2);
			this.programCode = serializedProgram.getInt(PARAM_PROG_CODE);
			this.extraDose = serializedProgram.optInt(PARAM_PROG_EXTRA_DOSE, 0);

			this.appliance = washer;
			mSelectedOptions = Integer.parseInt(serializedProgram.getString(PARAM_OPTS));
			// Uses the washer argument rather than appliance, and needs the position read above.
			this.availableOptions = washer.getProgramWithPosition(position).availableOptions;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes every key that initWithSerializedParameters reads. It also writes PARAM_SOURCE, which
	 * that method does not read. Spin, temperature and options are written as strings. The area,
	 * the downloadable flag, isFixedTemperature, interfaceType, programType and the energy fields
	 * are not written. On a JSONException it returns null instead of a partly filled object, so
	 * callers must handle null.
	 */
	@Override
	public JSONObject getJSONParameters(){
		JSONObject mainObject = new JSONObject();
		try {
			mainObject.put(PARAM_PROG_DEFAULT_SOIL_LEVEL, this.defaultSoilLevel); 
			mainObject.put(PARAM_PROG_MIN_SOIL_LEVEL, this.minimumSoilLevel); 
			mainObject.put(PARAM_PROG_MAX_SOIL_LEVEL, this.maximumSoilLevel); 
			mainObject.put(PARAM_PROG_UID, this.uid); 
			mainObject.put(PARAM_PROG_NAME, this.name); 
			mainObject.put(PARAM_PROG_DESCRIPTION, this.description); 
			mainObject.put(PARAM_SPIN, String.valueOf(this.defaultSpinSpeed));
			mainObject.put(PARAM_PROG_MAX_SPIN, this.maximumSpinSpeed);
			mainObject.put(PARAM_PROG_POSITION, this.position);
			mainObject.put(CandyWasherProgram.PARAM_SOURCE, CandyWasherProgram.TYPE_FLANGIA);
			mainObject.put(PARAM_PROG_STEAM, this.steam);
			mainObject.put(PARAM_PROG_DRY, this.dry);
			mainObject.put(PARAM_PROG_SEL, this.selectorPosition);
			mainObject.put(PARAM_TEMP, String.valueOf(this.defaultTemperature));
			mainObject.put(PARAM_PROG_MAX_TEMP, this.maximumTemperature);
			mainObject.put(PARAM_PROG_REMAINING_TIME_DEF, this.remainingTimeDefault);
			mainObject.put(PARAM_PROG_DEF_DURATION, this.defaultDuration);
			mainObject.put(PARAM_PROG_DEF_DURATION_MAX, this.defaultDurationMax);
			mainObject.put(PARAM_PROG_DEF_DURATION_MED, this.defaultDurationMed);
			mainObject.put(PARAM_PROG_DEF_DURATION_MIN, this.defaultDurationMin);
			mainObject.put(PARAM_PROG_IS_FAV, this.isFaved);
			mainObject.put(PARAM_PROG_UNCERTAIN, this.uncertain);
			mainObject.put(PARAM_OPTS, String.valueOf(this.availableOptions));
			mainObject.put(PARAM_OPTS2, this.availableOptions2);
			mainObject.put(PARAM_PROG_CODE, this.programCode);
			mainObject.put(PARAM_PROG_EXTRA_DOSE, this.extraDose);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mainObject;
	}

	/**
	 * Tests bit 0 of availableOptions2: 5 (binary 101) gives true and 4 gives false. A
	 * downloadable program always gives false.
	 */
	@Override
	public boolean canSetZoom()
	{
		if(isDownloadableProgram()){
			return false;
		}
		return (availableOptions2&1)==1;
	}

	public Boolean canSetOnOffSteam()
	{
		return (steam == 5 && ! isDownloadableProgram);
	}

	/**
	 * True for every positive code except 5, so steam 4 passes both this check and
	 * canSetSteamLevel.
	 */
	public Boolean canSetFixedSteam()
	{
		return (steam != 5 && steam > 0);
	}

	public Boolean canSetSteamLevel() 
	{
		return steam==4;
	}

	/**
	 * True when dry holds one positive code; 255 instead offers the list built in
	 * getDryStepsStringIDs.
	 */
	public Boolean fixedSetDry(){
		return (dry > 0 && dry != 255);
	}

	public Boolean canSetDry() 
	{
		return dry>0 && ! isDownloadableProgram;
	}
	

	public boolean isFixedTemperature() {
		return isFixedTemperature;
	}

	public boolean isDownloadableProgram() {
		return isDownloadableProgram;
	}

	/**
	 * Program types are compared without regard to case. A "w" program with negative dry passes
	 * neither this check nor isOnlyWash.
	 */
	public boolean supportsDry() {
		return programType != null && programType.equalsIgnoreCase("w") && dry > 0 ;
	}
	
	public boolean isOnlyWash() {
		return programType != null && programType.equalsIgnoreCase("w") && dry == 0 ;
	}

	public boolean isOnlyDry() {
		return programType != null && programType.equalsIgnoreCase("d");
	}
}
