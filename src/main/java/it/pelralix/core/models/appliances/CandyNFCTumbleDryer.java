/*
 * Models an NFC tumble dryer on top of the washer NFC class and turns the raw codes it exchanges
 * into values the UI can show. Program lists come from the inherited programs field, filtered by
 * selector, and are then used for icon and name lookups. Static helpers pack option flags into a
 * bitmask and split a warning bitmask into separate flags with message keys. They also map a
 * dry-usage index to a temperature band through the three *_temp_dry lists. Picker data is built
 * as parallel label and value lists; for time levels the table depends on whether interfaceType
 * mentions digit and on the program's maximum time level.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;

import java.util.ArrayList;

import org.json.JSONObject;

public class CandyNFCTumbleDryer extends
        CandyWasherNFC {

	public static final int LOW_TEMP = 0;
	public static final int MID_TEMP = 1;
	public static final int HIGH_TEMP = 2;
	/**
	 * Warning flags are distinct single bits (1, 2, 4), so getWarnings can test each one with its
	 * own mask.
	 */
	public static final int WARNING_TD_WATER_TANK_FULL = 0b01;
	public static final int WARNING_TD_OCCLUSED_FILTER = 0b010;
	public static final int WARNING_TD_OPEN_DOOR = 0b0100;

	/**
	 * Together with mid_temp_dry and high_temp_dry, each of the sixteen DRYES_TYPE keys appears in
	 * exactly one list, which is how getDryTempCounterWithDryUsage picks a single band.
	 */
	public static final String[] low_temp_dry = new String[] { "NFC_SYNTHETIC_TIME_61_120", //1
			"NFC_COTTON_TIME_61_120", //2
			"NFC_COTTON_TIME_0_60", //3
			"NFC_SYNTHETIC_TIME_0_60", //4
			"NFC_SYNTHETIC_HANG_DRY", //5
			"NFC_SYNTHETIC_IRON_DRY", //6
			"NFC_COTTON_HANG_DRY",
			"NFC_COTTON_IRON_DRY" };

	public static final String[] mid_temp_dry = new String[] { "NFC_SYNTHETIC_TIME_121_180",
			"NFC_COTTON_TIME_121_180", "NFC_SYNTHETIC_STORE_DRY", "NFC_COTTON_STORE_DRY" };

	public static final String[] high_temp_dry = new String[] { "NFC_COTTON_BONE_DRY",
			"NFC_SYNTHETIC_BONE_DRY", "NFC_COTTON_TIME_181_MAX", "NFC_SYNTHETIC_TIME_181_MAX" };

    /**
     * The option bits used by calculateTDNFCOption are distinct powers of two (16, 4, 2), so
     * adding them gives the same result as OR-ing them.
     */
    public static int TD_ANTICREASE_OPTION = 0b00010000; //0b10000
    public static int TD_SENSOR_AVAILABLE_OPTION = 0b10000000; //0b10000000 128
    public static int TD_TIME_AVAILABLE_OPTION   = 0b1000000;  //0b1000000 64
    public static int TD_RAPID_AVAILABLE_OPTION   = 0b000100000; //0b100000   32
    public static int TD_BESTIRON_OPTION     = 0b100;   //0b100      4
    public static int TD_HYBRID_OPTION      = 0b010;   //0b010     2

    /**
     * Each row pairs a label key with its time level; getTimeLevelsData keeps the rows whose level
     * is at most the program's maximum, and the picker lists them in table order.
     */
    public static final Object[][] LED_TIME_DATA = {
			{"NFC_TD_MODE_TIME_LEVEL_NO_TIME", 0},
			{"NFC_TD_MODE_TIME_LEVEL_60_LED", 1},
			{"NFC_TD_MODE_TIME_LEVEL_90_LED", 2},
			{"NFC_TD_MODE_TIME_LEVEL_120_LED", 3},
			{"NFC_TD_MODE_TIME_LEVEL_220_LED", 4}
	};

	/**
	 * Digit interfaces use levels 0 and 5 to 20, so apart from the shared no-time row their values
	 * never overlap the LED levels 1 to 4.
	 */
	public static final Object[][] DIGIT_TIME_DATA = {
			{"NFC_TD_MODE_TIME_LEVEL_NO_TIME", 0},
			{"NFC_TD_MODE_TIME_LEVEL_70_DIGIT", 5},
			{"NFC_TD_MODE_TIME_LEVEL_80_DIGIT", 6},
			{"NFC_TD_MODE_TIME_LEVEL_90_DIGIT", 7},
			{"NFC_TD_MODE_TIME_LEVEL_100_DIGIT", 8},
			{"NFC_TD_MODE_TIME_LEVEL_110_DIGIT", 9},
			{"NFC_TD_MODE_TIME_LEVEL_120_DIGIT", 10},
			{"NFC_TD_MODE_TIME_LEVEL_130_DIGIT", 11},
			{"NFC_TD_MODE_TIME_LEVEL_140_DIGIT", 12},
			{"NFC_TD_MODE_TIME_LEVEL_150_DIGIT", 13},
			{"NFC_TD_MODE_TIME_LEVEL_160_DIGIT", 14},
			{"NFC_TD_MODE_TIME_LEVEL_170_DIGIT", 15},
			{"NFC_TD_MODE_TIME_LEVEL_180_DIGIT", 16},
			{"NFC_TD_MODE_TIME_LEVEL_190_DIGIT", 17},
			{"NFC_TD_MODE_TIME_LEVEL_200_DIGIT", 18},
			{"NFC_TD_MODE_TIME_LEVEL_210_DIGIT", 19},
			{"NFC_TD_MODE_TIME_LEVEL_220_DIGIT", 20}
	};

	/**
	 * The position in this array is the dry-usage code passed to getDryTempCounterWithDryUsage.
	 */
	public static final String[] DRYES_TYPE = new String[]{"NFC_COTTON_BONE_DRY",//0
		"NFC_COTTON_STORE_DRY",//1
		"NFC_COTTON_HANG_DRY",//2
		"NFC_COTTON_IRON_DRY",//3
		"NFC_SYNTHETIC_BONE_DRY",//4
		"NFC_SYNTHETIC_STORE_DRY",//5
		"NFC_SYNTHETIC_HANG_DRY",//6
		"NFC_SYNTHETIC_IRON_DRY",//7
		"NFC_COTTON_TIME_0_60",//8
		"NFC_COTTON_TIME_61_120",//9
		"NFC_COTTON_TIME_121_180",//10
		"NFC_COTTON_TIME_181_MAX",//11
		"NFC_SYNTHETIC_TIME_0_60",//12
		"NFC_SYNTHETIC_TIME_61_120",//13
		"NFC_SYNTHETIC_TIME_121_180",//14
		"NFC_SYNTHETIC_TIME_181_MAX",//15
	};

	public CandyNFCTumbleDryer(Context context){
		super(context);
		// Assigned after super(context), so this value replaces any product type the parent
		// constructor set.
		this.productType = "tumble_dryer";
	}

	@Override
    protected void applyFirstStatus(JSONObject appStatus) {

    }
    @Override
    public int getEnergyLevel(){
        return 0;
    }

    /**
     * A null interfaceType counts as not digit, so the LED time table is used; otherwise any
     * interface type containing digit in any letter case selects the digit table.
     */
    private boolean isDigit() {
        return interfaceType != null && interfaceType.toLowerCase().contains("digit");
    }

    @Override
	public ArrayList<CandyProgram> getSortedPrograms() {
		ArrayList <CandyProgram> outPrograms = new ArrayList<>();
		if (this.programs == null) return outPrograms;
		for(CandyProgram prog : this.programs){
			if (prog.selectorPosition != 0 && prog.selectorPosition != 15)
				outPrograms.add(prog);
		}
		return outPrograms;
	}

    public ArrayList<CandyWasherNFCStorableProgram> getStorablePrograms() {
        return new ArrayList<>();
    }

	@Override
	public int iconWithSelector(int selector, Context context){
		int imgRes = 0;
		ArrayList <CandyProgram> availablePrograms = getSortedPrograms();
		for(CandyProgram prog : availablePrograms){
			if (prog.selectorPosition == selector) {
				if (prog.name != null)
					imgRes = CandyUIUtility.getResourceIdWithString(prog.name.toLowerCase(), context, "");
				break;
			}
		}
		return imgRes;
	}
	// ritorna il programma con quel nome
	public static CandyProgram progWithName(String name,Context context){
		CandyNFCTumbleDryer dummyWasher = new CandyNFCTumbleDryer(context);
		for(CandyProgram prog : dummyWasher.getSortedPrograms()) {
			if (prog.name.equalsIgnoreCase(name))
				return prog;
		}
		return null;
	}


	/**
	 * Example: anti-crease and hybrid set, best iron not, gives 16 + 2 = 18; no flags gives 0.
	 */
	public static int calculateTDNFCOption(boolean TDAntiCrease,boolean TDBestIron,boolean TDHybridOption){
		int option = 0;
		if (TDAntiCrease)  option+= TD_ANTICREASE_OPTION;
		if (TDBestIron)    option+= TD_BESTIRON_OPTION;
		if (TDHybridOption) option+= TD_HYBRID_OPTION;
		return option;
	}

	/**
	 * Looks the key up by index, then checks the low, mid and high lists in that order. Example: 9
	 * is NFC_COTTON_TIME_61_120, found in low_temp_dry, so LOW_TEMP (0); 0 is NFC_COTTON_BONE_DRY,
	 * giving HIGH_TEMP (2). An index outside 0 to 15 throws ArrayIndexOutOfBoundsException before
	 * any check.
	 */
	public static int getDryTempCounterWithDryUsage(int dryUsage){
		String dry = DRYES_TYPE[dryUsage];
			if (Utility.arrayContains(dry,low_temp_dry))
				return LOW_TEMP;
			else if (Utility.arrayContains(dry,mid_temp_dry))
				return MID_TEMP;
			else if (Utility.arrayContains(dry,high_temp_dry))
				return HIGH_TEMP;
		 return LOW_TEMP;
	}

    /**
     * Returns the set flags in ascending order; e.g. 5 (0b101) gives [1, 4], tank full and open
     * door. Bits above the three known flags are ignored.
     */
    public static ArrayList<Integer> getWarnings(int inputWarnings) {
        ArrayList<Integer> warnings = new ArrayList<Integer>();
        if((inputWarnings & WARNING_TD_WATER_TANK_FULL) > 0)
            warnings.add(WARNING_TD_WATER_TANK_FULL);
        if((inputWarnings & WARNING_TD_OCCLUSED_FILTER) > 0)
            warnings.add(WARNING_TD_OCCLUSED_FILTER);
        if((inputWarnings & WARNING_TD_OPEN_DOOR) > 0)
            warnings.add(WARNING_TD_OPEN_DOOR);

        return warnings;
    }

    /**
     * Switching on the Integer unboxes it, so null throws NullPointerException; any value other
     * than the three flags returns an empty string.
     */
    public static String getWarningMessage(Integer warning) {
        switch(warning) {
            case WARNING_TD_WATER_TANK_FULL:
                return "WARNING_TD_WATER_TANK_FULL";
            case WARNING_TD_OCCLUSED_FILTER:
                return "WARNING_TD_OCCLUSED_FILTER";
            case WARNING_TD_OPEN_DOOR:
                return "WARNING_TD_OPEN_DOOR";
        }
        return "";
    }

    /**
     * Comparing with the int constant unboxes each element, so values compare by number, not
     * identity; a null element would throw.
     */
    public static boolean isDoorOpen(ArrayList<Integer> warnings) {
        for (Integer warning : warnings) {
            if(warning == WARNING_TD_OPEN_DOOR)
                return true;
        }
        return false;
    }

    /**
     * Entries line up by index with getRapidoValues, e.g. position 2 is NFC_TD_MODE_RAPIDO_40 with
     * value 2, so both lists must change together.
     */
    public ArrayList<String> getRapidoLabels(CandyTumbleDryerNFCProgram program) {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("NFC_TD_MODE_RAPIDO_NO_RAPID");
        labels.add("NFC_TD_MODE_RAPIDO_30");
        labels.add("NFC_TD_MODE_RAPIDO_40");
        labels.add("NFC_TD_MODE_RAPIDO_59");
        return labels;
    }

    public ArrayList<Integer> getRapidoValues(CandyTumbleDryerNFCProgram program) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        values.add(0);
        values.add(1);
        values.add(2);
        values.add(3);
        return values;
    }

    /**
     * Uses the same filter as getTimeValues with part 0, so for a given program and interface the
     * labels and values stay parallel.
     */
    public ArrayList<String> getTimeLabels(CandyTumbleDryerNFCProgram program) {
		int timeLevel = program.getMaxTimeLevel();
		return getTimeLevelsData(0, isDigit(), timeLevel);
    }

    public ArrayList<Integer> getTimeValues(CandyTumbleDryerNFCProgram program) {
		int timeLevel = program.getMaxTimeLevel();
		return getTimeLevelsData(1, isDigit(), timeLevel);
    }

	/**
	 * partToReturn picks the column: 0 gives label keys, 1 gives levels. Example: LED with maximum
	 * 2 yields NO_TIME, 60_LED, 90_LED and 0, 1, 2; digit with maximum 7 yields levels 0, 5, 6, 7.
	 * A maximum below 0 yields an empty list.
	 */
	private ArrayList getTimeLevelsData(int partToReturn, boolean isDigitInterface, int maxTimeLevel) {
		Object[][] timeLevels = isDigitInterface ? DIGIT_TIME_DATA : LED_TIME_DATA;
		ArrayList result = new ArrayList();
		for (int i = 0; i < timeLevels.length; i++) {
			Object[] timeArray = timeLevels[i];
				if ((int)timeArray[1] <= maxTimeLevel) {
						result.add(timeArray[partToReturn]);
				}
		}
		return result;
	}

    /**
     * Five fixed entries paired by index with getDryValues, from no dry (0) to bone dry (4).
     */
    public ArrayList<String> getDryLabels(CandyTumbleDryerNFCProgram program) {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("NFC_TD_MODE_LEVEL_NO_DRY");
        labels.add("NFC_TD_MODE_LEVEL_IRON_DRY");
        labels.add("NFC_TD_MODE_LEVEL_HANG_DRY");
        labels.add("NFC_TD_MODE_LEVEL_STORE_DRY");
        labels.add("NFC_TD_MODE_LEVEL_BONE_DRY");
        return labels;
    }

    public ArrayList<Integer> getDryValues(CandyTumbleDryerNFCProgram program) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        values.add(0);
        values.add(1);
        values.add(2);
        values.add(3);
        values.add(4);
        return values;
    }

	/**
	 * Joins the chosen option names in the order anti-crease, best iron, hybrid, adding ", " only
	 * when text already exists. Example: best iron and hybrid give their two names separated by a
	 * comma. With no flag set, the short no-options string is returned instead of empty text.
	 */
	public static String getOptionsString(boolean TDAntiCrease, boolean TDBestIron, boolean TDHybrid, Context context) {
		StringBuilder sb = new StringBuilder();
		if (TDAntiCrease) sb.append(context.getString(R.string.NFC_TD_OPTION_ANTICREASE));
		if (TDBestIron) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(context.getString(R.string.NFC_TD_OPTION_BEST_IRON));
		}
		if (TDHybrid) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(context.getString(R.string.NFC_TD_OPTION_HYBRID));
		}
		if (sb.length() == 0) {
			sb.append(context.getString(R.string.NFC_TD_OPTION_NO_OPTIONS_SHORT));
		}
		return sb.toString();
	}

    /**
     * A null program is not automatic; otherwise the decision depends only on the program type.
     */
    public static boolean isAutomaticProgram(CandyTumbleDryerNFCProgram program) {
		return program !=  null && isAutomaticProgram(program.getProgramType());

    }

    /**
     * Only program types 0 and 3 count as automatic.
     */
    public static boolean isAutomaticProgram(int programType) {
        return programType ==  0 || programType ==  3;
    }
}
