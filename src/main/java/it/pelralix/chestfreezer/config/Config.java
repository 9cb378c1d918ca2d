package it.pelralix.chestfreezer.config;

import it.pelralix.chestfreezer.manager.ChestFreezerManager;

/**
 * Class to provide access to the constant application configurations.
 * <p/>
 * The values are constants; the setters are present but do nothing.
 */
public class Config {

	public static String getCallcenterNumber() {
		return ConfigSpec.callcenterNumber;
	}

	public static String getHooverCallcenterNumber() {
		return ConfigSpec.hooverCallcenterNumber;
	}

	public static String getOnlineUrl() {
		return ConfigSpec.onlineUrl;
	}

	public static void setOnlineUrl(String onlineUrl) {
	}

	public static String getTipsUrl() {
		// Picks the tips address by the manager's current brand; any brand other than CANDY or
		// HOOVER gets an empty string, so callers must handle "".
		switch (ChestFreezerManager.getInstance().getBrand()) {
			case CANDY:
				return ConfigSpec.candyTipsUrl;
			case HOOVER:
				return ConfigSpec.hooverTipsUrl;
			default:
				return "";
		}
	}

	public static void setTipsUrl(String tipsUrl) {
	}

	/**
	 * Unlike getTipsUrl, this returns the same address whatever the brand.
	 */
	public static String getManualUrl() {
		return ConfigSpec.manualUrl;
	}

	public static void setManualUrl(String manualUrl) {
	}
}
