/*
 * Washer-dryer variant of the dual-tech washer that converts between dry-level codes, their keys
 * and their display labels. The numeric code indexes a fixed list of ten labels. Keys and numeric
 * codes map both ways, and the "FISSO" key marks a fixed dry setting. Wool-drying support depends
 * on whether a program with the matching name exists.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.R;

import java.util.ArrayList;

public class CandyWasherDryerDualTech extends CandyWasherDualTech {

	public CandyWasherDryerDualTech(Context context) {
		super(context);
		this.productType = "washer_dryer";
	}

	/**
	 * The text is parsed as an integer, and a non-numeric or null value falls back to index 0, the
	 * "none" label; for example "3" selects the fourth label.
	 */
	public static String dryWithValue(String valueString, Context context) {
		int value = 0;
		try {
			value = Integer.parseInt(valueString);
		} catch (Exception e) {
		}

		return new String[] {
				context.getString(R.string.WASHER_DRY_TYPE_NONE),
				context.getString(R.string.WASHER_DRY_TYPE_EXTRA_DRY),
				context.getString(R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO),
				context.getString(R.string.WASHER_DRY_TYPE_PRONTO_STIRO),
				context.getString(R.string.WASHER_DRY_TYPE_COOLDOWN),
				context.getString(R.string.WASHER_DRY_TYPE_DRY_120),
				context.getString(R.string.WASHER_DRY_TYPE_DRY_90),
				context.getString(R.string.WASHER_DRY_TYPE_DRY_60),
				context.getString(R.string.WASHER_DRY_TYPE_DRY_30),
				context.getString(R.string.DUAL_WM_WD_PROGRAM_NAME_WOOL_DRY)
		}[value];

	}

	/**
	 * Same lookup as dryWithValue, but it returns the resource id rather than the resolved text.
	 */
	public static int dryLabelResourceWithValue(String valueString) {
		int value = 0;
		try {
			value = Integer.parseInt(valueString);
		} catch (Exception e) {
		}

		return new int[] {
				R.string.WASHER_DRY_TYPE_NONE,
				R.string.WASHER_DRY_TYPE_EXTRA_DRY,
				R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO,
				R.string.WASHER_DRY_TYPE_PRONTO_STIRO,
				R.string.WASHER_DRY_TYPE_COOLDOWN,
				R.string.WASHER_DRY_TYPE_DRY_120,
				R.string.WASHER_DRY_TYPE_DRY_90,
				R.string.WASHER_DRY_TYPE_DRY_60,
				R.string.WASHER_DRY_TYPE_DRY_30,
				R.string.DUAL_WM_WD_PROGRAM_NAME_WOOL_DRY
		}[value];
	}

	/**
	 * An empty list returns null; for example ["extra","stiro"] gives ["1","3"], keys not listed
	 * leave a null slot, and any "FISSO" returns an empty array at once.
	 */
	public static String[] dryValuesWithKey(ArrayList<String> dryAvailable) {
		int x, size = dryAvailable.size();
		if (size == 0)
			return null;

		String[] s = new String[size];
		for (x = 0; x < size; x++) {
			String key = dryAvailable.get(x);
			if (key.equalsIgnoreCase("EXTRA")) {
				s[x] = "1";
			}
			if (key.equalsIgnoreCase("ARMADIO")) {
				s[x] = "2";
			}
			if (key.equalsIgnoreCase("STIRO")) {
				s[x] = "3";
			}
			if (key.equalsIgnoreCase("FISSO")) {
				return new String[0];
			}
		}

		return s;
	}

	/**
	 * Reverse of dryValuesWithKey: null and "9" both give "FISSO", while any code other than 1, 2,
	 * 3 or 9 gives null.
	 */
	public static String dryKeyValuesWithValue(String dryValue) {
		if (dryValue == null)
			return "FISSO";
		if (dryValue.equalsIgnoreCase("1")) {
			return "EXTRA";
		}
		if (dryValue.equalsIgnoreCase("2")) {
			return "ARMADIO";
		}
		if (dryValue.equalsIgnoreCase("3")) {
			return "STIRO";
		}
		if (dryValue.equalsIgnoreCase("9")) {
			return "FISSO";
		}

		return null;
	}

    @Override
    public boolean canDryWool() {

        // True only when a program with the wool-dry name is present.
        if(getProgramWithName("DUAL_WM_WD_PROGRAM_NAME_WOOL_DRY") != null) return true;

	    return false;
    }

	@Override
	public boolean canDryWoolAfterWash() {

		// Checks for the wool wash program name, not the wool-dry one.
		if(getProgramWithName("DUAL_WM_WD_PROGRAM_NAME_WOOL") != null) return true;

		return false;
	}

}
