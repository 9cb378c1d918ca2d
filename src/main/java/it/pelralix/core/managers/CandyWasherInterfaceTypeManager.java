/*
 * Turns an interface type string such as "3D_DUAL_KPAD" into an int constant and uses it to choose
 * the enrollment step texts, the enrollment image names and a read-only image name for an
 * appliance. Each public entry point parses the string with getInterfaceTypeConstant. It then
 * branches on communication type ("nfc" or anything else), then on brand, then on the constant.
 * getPath turns a constant back into the uppercase name fragment that image names are built from.
 * Every method is static, and no state is kept between calls.
 */
package it.pelralix.core.managers;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;

public class CandyWasherInterfaceTypeManager {

	/**
	 * Values 1 and 2 are the single types and 10 to 16 are the dual variants.
	 * getInterfaceTypeConstant produces only these nine values, and getPath has a case for each
	 * one.
	 */
	public static final int WasherInterfaceType3D 		= 1;
	public static final int WasherInterfaceType4D 		= 2;
	public static final int WasherInterfaceType3DDual 	= 10;
    public static final int WasherInterfaceType4DDual 	= 11;
    public static final int WasherInterfaceType3DDualKPad 	= 12;
    public static final int WasherInterfaceType4DDualKPad 	= 13;
    public static final int WasherInterfaceType3DDualBi 	= 14;
    public static final int WasherInterfaceType3DDualTop 		= 15;
    public static final int WasherInterfaceType3DDualKPadTop 	= 16;
	
	/**
	  Returns an array of step texts
	 */
	public static String[] getStepsText(String brand, String interfaceType, String communicationType, Context context) {
		
		// Any communicationType other than "nfc", compared ignoring case, takes the dual path.
		// communicationType must not be null, because equalsIgnoreCase is called on it.
		if (communicationType.equalsIgnoreCase("nfc"))
			return getStepsTextNFC(brand, getInterfaceTypeConstant(interfaceType), context);
		else
			return getStepsTextDual(brand, getInterfaceTypeConstant(interfaceType), context);
	}
	
	/**
	  Returns an array of step images
	 */
	public static String[] getStepsImages(String brand, String interfaceType, String communicationType, Context context) {
		if (communicationType.equalsIgnoreCase("nfc")) {
			// The NFC branch returns an empty array, so callers get zero images for NFC
			// appliances.
			return getStepsImagesNFC(brand, getInterfaceTypeConstant(interfaceType), context);
		}
		else {
			String[] images = getStepsImagesDual(brand, getInterfaceTypeConstant(interfaceType), context);
			// Only dual-path names are lowercased, in place on the newly built array. For example,
			// "4D_DUAL" for a brand that matches none of the checks builds
			// enrollment_washer_4D_DUAL_1, which is returned as enrollment_washer_4d_dual_1.
			for (int i = 0; i < images.length; i++) {
				images[i] = images[i].toLowerCase();
			}
			return images;
		}
	}
    
    private static String[] getStepsTextDual(String brand, int interfaceType, Context context) {
        // The first brand check takes precedence over the interface type: that brand always gets
        // the two 3D dual texts.
        if (CandyApplication.isRosieres(brand)) {
            return getStepsTextDualRosieres(brand, interfaceType, context);
        }

        if (interfaceType == WasherInterfaceType3DDual ||
                interfaceType == WasherInterfaceType3DDualKPad ||
                interfaceType == WasherInterfaceType3DDualKPadTop ||
                interfaceType == WasherInterfaceType3DDualTop ||
                interfaceType == WasherInterfaceType3DDualBi) {

            String[] steps = {CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, new String[]{""}),
                    CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, new String[]{""})};
            return steps;
        }

        if (interfaceType == WasherInterfaceType4DDual ||
                interfaceType == WasherInterfaceType4DDualKPad) {

            String[] steps = {CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_4D_DUAL_STEP_1, new String[]{""}),
                    CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_4D_DUAL_STEP_2, new String[]{""})};
            return steps;
        }

        // Types not listed above, which are the plain 3D and 4D values, fall back to the 3D dual
        // texts.
        String[] steps = {CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, new String[]{""}),
                CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, new String[]{""})};
        return steps;
    }

    private static String[] getStepsImagesDualRosieres(String brand, int interfaceType, Context context) {
        String[] images = {"enrollment_washer_3D_DUAL_1", "enrollment_washer_3D_DUAL_2"};
        return images;
    }

    private static String[] getStepsTextDualRosieres(String brand, int interfaceType, Context context) {
        String[] steps = {CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, new String[]{""}),
                CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, new String[]{""})};
        return steps;
    }

    /**
     * Brand and interface type are ignored here; the result is the same two 3D dual texts as the
     * dual fallback.
     */
    private static String[] getStepsTextNFC(String brand, int interfaceType, Context context) {
        String[] steps = {CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, new String[]{""}),
                CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, new String[]{""})};
        return steps;
    }

	private static String[] getStepsImagesDual(String brand, int interfaceType, Context context) {
		if (CandyApplication.isRosieres(brand)) {
			return getStepsImagesDualRosieres(brand, interfaceType, context);
		}

		// Brand branches cover only the types they list. An unlisted type for a matched brand
		// falls through to the generic pair built at the end.
		if(CandyApplication.isCandy(brand)) {
			if (interfaceType == WasherInterfaceType3DDualBi) {
				// For example, 3D_DUAL_BI gives enrollment_washer_3D_DUAL_1 and
				// enrollment_washer_3D_DUAL_BI_2.
				String[] images = {"enrollment_washer_3D_DUAL_1", getStringImage(interfaceType, 2)};
				return images;
			} else if (interfaceType == WasherInterfaceType3DDualTop) {
				String[] images = {"enrollment_washer_3D_DUAL_1", "enrollment_washer_3D_DUAL_2"};
				return images;
			}
		}

		if(CandyApplication.isHoover(brand)) {
			if (interfaceType == WasherInterfaceType4DDualKPad) {
				String[] images = {"enrollment_washer_3D_DUAL_KPAD_1", "enrollment_washer_4D_DUAL_2"};
				return images;
			} else if (interfaceType == WasherInterfaceType3DDualTop) {
				String[] images = {"enrollment_washer_3D_DUAL_1", "enrollment_washer_3D_DUAL_2"};
				return images;
			} else if (interfaceType == WasherInterfaceType4DDual ||
					interfaceType == WasherInterfaceType3DDualBi) {
				String[] images = {"enrollment_washer_3D_DUAL_1", getStringImage(interfaceType, 2)};
				return images;
			} else if (interfaceType == WasherInterfaceType3DDualKPad) {
				// For example, 3D_DUAL_KPAD gives enrollment_washer_3D_DUAL_KPAD_1, paired with
				// the shared enrollment_washer_3D_DUAL_2.
				String[] images = {getStringImage(interfaceType, 1), "enrollment_washer_3D_DUAL_2"};
				return images;
			}  else if (interfaceType == WasherInterfaceType3DDualKPadTop) {
				String[] images = {getStringImage(interfaceType, 1), "enrollment_washer_3D_DUAL_2"};
				return images;
			}
		}
		// In the generic case both images are derived from getPath, so plain 4D gives
		// enrollment_washer_4D_1 and enrollment_washer_4D_2.
		String[] images = {getStringImage(interfaceType, 1), getStringImage(interfaceType, 2)};
		return images;
	}
	
	private static String[] getStepsImagesNFC(String brand, int interfaceType, Context context) {
		String[] images = new String[0];
		
		return images;
	}
	
	public static String getReadonlyImage(String brand, String appType, String version, String wdc, Context context) {
        // The version string is parsed like an interface type, so a null, empty or unrecognized
        // version resolves to plain 3D.
        int interfaceType = getInterfaceTypeConstant(version);

		// Tumble dryer checks come first and skip the interface type entirely. The null check
		// keeps equals from being called on a null appType.
		if ((appType != null) && appType.equals("tumble_dryer") && CandyApplication.isHoover(brand)) {
            return "enrollment_tumbledryer_one_1";
		} else if ((appType != null) && appType.equals("tumble_dryer")) {
            return "readonly_tumbledryer";
        }

        // Brand-specific names are returned with their mixed case unchanged.
        if (CandyApplication.isCandy(brand)) {
            if (interfaceType == WasherInterfaceType3DDualTop) {
                return "readonly_washer_3D";
            }
        }
        if(CandyApplication.isHoover(brand)) {
            if (interfaceType == WasherInterfaceType4DDualKPad) {
				return "readonly_washer_4D_DUAL";
			} else if (interfaceType == WasherInterfaceType3DDualKPad ||
					interfaceType == WasherInterfaceType3DDualKPadTop ||
					interfaceType == WasherInterfaceType3DDualTop) {
				return "readonly_washer_3D_DUAL";
			}
        }

		// Only this fallback is lowercased. For example, version "4d_dual" gives
		// readonly_washer_4d_dual, and an empty version gives readonly_washer_3d.
		String stringImage = String.format("readonly_washer_%s", getPath(interfaceType)).toLowerCase();
		return stringImage;
	}
	
	
	private static String getStringImage(int interfaceType, int step) {
		// Names follow the pattern enrollment_washer_<path>_<step>, and every call in this class
		// passes step 1 or 2.
		return "enrollment_washer_" + getPath(interfaceType) + "_" + step;
	}
	
	private static int getInterfaceTypeConstant(String interfaceType) {
		// TextUtils.isEmpty is true for null as well as for an empty string, so both give the
		// plain 3D default.
		if (TextUtils.isEmpty(interfaceType))
			return WasherInterfaceType3D;  //default
		
		// Matching ignores case but needs the whole string. There is no branch for "3D" itself, so
		// it reaches the default and still yields plain 3D.
		if (interfaceType.equalsIgnoreCase("4D")) {
			return WasherInterfaceType4D;
		} if (interfaceType.equalsIgnoreCase("3D_DUAL")) {
			return WasherInterfaceType3DDual;
        } if (interfaceType.equalsIgnoreCase("3D_DUAL_BI")) {
            return WasherInterfaceType3DDualBi;
        } if (interfaceType.equalsIgnoreCase("3D_DUAL_TOP")) {
            return WasherInterfaceType3DDualTop;
        } if (interfaceType.equalsIgnoreCase("3D_DUAL_KPAD")) {
			return WasherInterfaceType3DDualKPad;
		} if (interfaceType.equalsIgnoreCase("3D_DUAL_KPAD_TOP")) {
            return WasherInterfaceType3DDualKPadTop;
        } if (interfaceType.equalsIgnoreCase("4D_DUAL")) {
			return WasherInterfaceType4DDual;
		} if (interfaceType.equalsIgnoreCase("4D_DUAL_KPAD")) {
			return WasherInterfaceType4DDualKPad;
		}
		
		return WasherInterfaceType3D;  //default
	}
	
	private static String getPath(int interfaceType) {
		// The path stays empty for a value with no case. Each value getInterfaceTypeConstant
		// returns has a case that gives back its uppercase string form, so 12 maps to
		// 3D_DUAL_KPAD.
		String path = "";
		switch (interfaceType) {
			case WasherInterfaceType3D: 
				path = "3D";
				break;
			case WasherInterfaceType3DDual: 
				path = "3D_DUAL";
				break;
            case WasherInterfaceType3DDualBi:
                path = "3D_DUAL_BI";
                break;
            case WasherInterfaceType3DDualTop:
                path = "3D_DUAL_TOP";
                break;
			case WasherInterfaceType3DDualKPad:
				path = "3D_DUAL_KPAD";
				break;
            case WasherInterfaceType3DDualKPadTop:
                path = "3D_DUAL_KPAD_TOP";
                break;
			case WasherInterfaceType4D:
				path = "4D";
				break;
			case WasherInterfaceType4DDual:
				path = "4D_DUAL";
				break;
			case WasherInterfaceType4DDualKPad:
				path = "4D_DUAL_KPAD";
				break;
		}
		return path;
	}
}
