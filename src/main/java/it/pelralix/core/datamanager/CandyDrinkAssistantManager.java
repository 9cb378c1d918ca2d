/*
 * Serves a drink-cooling lookup table read from a semicolon-separated CSV asset, and keeps a
 * persisted timer for one running ice drink. init builds the single instance, which loads every
 * row into lists grouped by technology. The static queries read that map, so init must run first.
 * The getAvailable*ForTech methods list each technology's distinct drinks, containers and start
 * temperatures in first-seen order, and getTimeWith returns the minutes of the first row matching
 * all three. The timer is stored as start time and minutes under the NFC extra key start.ice.drink
 * and read back by iceDrinkRunning and getTimer, while the icon helpers map labels to icon names.
 */
package it.pelralix.core.datamanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.voicecontrol.classes.CSVUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CandyDrinkAssistantManager {

	public static final String ST_OR_FF_TECH = "ST e FF";
	public static final String TNF_TECH = "TNF";
    private static final String START_ICE_DRINK_ASSISSTANT = "start.ice.drink";

	/**
	 * Internal class to map single drink method information.
	 *
	 */
	public class CandyDrinkAssistantData {
		private String tech;
		private String drink,container,startTemperature;
		private String time;
		/**
		 * Expects at least five columns, in the order tech, drink, container, start temperature,
		 * time. A shorter row throws ArrayIndexOutOfBoundsException.
		 */
		public CandyDrinkAssistantData(String[] data) {
			tech = data[0];
			drink = data[1];
			container = data[2];
			startTemperature = data[3];
			time = data[4];
			// Apostrophes are stripped so the minutes parse: "12'" becomes "12".
			time = time.replace("'","");

		}
		public String getTech() {
			return tech;
		}
		public String getContainer() {
			return container;
		}
		public void setContainer(String container) {
			this.container = container;
		}
		public String getDrink() {
			return drink;
		}
		public void setDrink(String drink) {
			this.drink = drink;
		}
		public String getStartTemperature() {
			return startTemperature;
		}
		public void setStartTemperature(String startTemperature) {
			this.startTemperature = startTemperature;
		}
		public void setTech(String tech) {
			this.tech = tech;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public int getTimeAsInt() {
			return Utility.parseInt(time);
		}
		/**
		 * All three comparisons ignore case and expect non-null arguments. Tech is not checked
		 * because rows are already grouped by it.
		 */
		public boolean matches(String drink, String container, String temp) {
			if (!drink.equalsIgnoreCase(this.drink))
				return false;
			if (!container.equalsIgnoreCase(this.container))
				return false;
			if (!temp.equalsIgnoreCase(this.startTemperature))
				return false;
			return true;
		}
	}

	/**
	 * Maps each technology to its rows in CSV order. It is filled once by initData.
	 */
	private HashMap<String, ArrayList<CandyDrinkAssistantData>> data;
	private static final boolean DATA_HAS_HEADER = true;
	private static final String DATA_PATH = "rf_matrices/";

	private static final String TAG = "DrinkAssistantMng";

	private static CandyDrinkAssistantManager instance;
	
	/**
	 * Loads the drink assistant data, grouped by tech.
	 * @param ctx
	 */
	private CandyDrinkAssistantManager(final Context ctx) {
		initData(ctx);
	}
	
	/**
	 * Returns the shared instance. The context is used only on the first call.
	 */
	public static CandyDrinkAssistantManager init(final Context ctx) {
		if (instance==null)
			instance = new CandyDrinkAssistantManager(ctx);
		return instance;
	}
	
	private void initData(final Context ctx) {
		final List<String[]> list = CSVUtils.readCVSLinesWithSeparator(DATA_PATH+"rf_drinkassistant_data.csv", ';', ctx);
		data = new HashMap<String, ArrayList<CandyDrinkAssistantData>>();

		for(int i=0; i<list.size(); i++) {
			// Row 0 is the header.
			if (DATA_HAS_HEADER && i==0)
				continue;
			final CandyDrinkAssistantData dd = new CandyDrinkAssistantData(list.get(i));
			// Rows are grouped by their tech column, keeping file order inside each group.
			final String key = dd.getTech();

			if (data.containsKey(key)) {
				data.get(key).add(dd);
			}
			else {
				ArrayList<CandyDrinkAssistantData> l = new ArrayList<CandyDrinkAssistantData>();
				l.add(dd);
				data.put(key, l);
			}



		}
		Log.d(TAG,"data inited." );
	}

	/**
	 * Returns null when the tech has no rows. Otherwise it returns each drink once, in the order
	 * first seen.
	 */
	public static ArrayList<String> getAvailableDrinksForTech(final String tech) {
		final ArrayList<CandyDrinkAssistantData> l = instance.data.get(tech);
		if (l==null)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		for(final CandyDrinkAssistantData dd: l) {
			final String key = dd.getDrink();
			if (result.contains(key))
				continue;
			result.add(key);
		}
		return result;
	}

	/**
	 * Same pattern as getAvailableDrinksForTech, applied to the container column.
	 */
	public static ArrayList<String> getAvailableContainerForTech(final String tech) {
		final ArrayList<CandyDrinkAssistantData> l = instance.data.get(tech);
		if (l==null)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		for(final CandyDrinkAssistantData dd: l) {
			final String key = dd.getContainer();
			if (result.contains(key))
				continue;
			result.add(key);
		}
		return result;
	}
	/**
	 * Same pattern again, applied to the start temperature column.
	 */
	public static ArrayList<String> getAvailableStartTempForTech(final String tech) {
		final ArrayList<CandyDrinkAssistantData> l = instance.data.get(tech);
		if (l==null)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		for(final CandyDrinkAssistantData dd: l) {
			final String key = dd.getStartTemperature();
			if (result.contains(key))
				continue;
			result.add(key);
		}
		return result;
	}

	/**
	 * Returns the time of the first row matching drink, container and temperature for the tech. It
	 * returns -1 when the tech is unknown or nothing matches.
	 */
	public static int getTimeWith(final String drink,final String container, final String temp, final String tech) {
		final ArrayList<CandyDrinkAssistantData> l = instance.data.get(tech);
		if (l==null)
			return -1;
		for(final CandyDrinkAssistantData dd: l) {
			if (dd.matches(drink, container, temp))
				return dd.getTimeAsInt();
		}
		return -1;
	}

    public static void startedIceDrink(final int mins, final Context ctx) {
        //saves a nfc extrainfo with the time and the mins
        String timeNow = DateTimeUtility.getNowYYYYMMDDhhmmss();

        // Stored as the current timestamp and the minute count, joined by a semicolon.
        String extra = timeNow+";"+mins;
        Persistence.setNFCExtraInfo("start.ice.drink",extra,ctx);

    }

    /**
     * Reports whether now is before start plus the stored minutes. When the timer is over or its
     * fields fail to parse, the entry is removed, so this query also clears finished timers.
     */
    public static boolean iceDrinkRunning(final Context ctx) {
        String res = Persistence.getNFCExtraInfo("start.ice.drink",ctx);
        if (TextUtils.isEmpty(res))
            return false;

        String[] parts = res.split(";");
        String start = parts[0];
        String mins = parts[1];

        try {
            int min = Utility.parseInt(mins);
            Date startDate = DateTimeUtility.getDateFromYYYYMMddHHMMSS(start);
            Date endDate = DateTimeUtility.addMinsTo(startDate, min);
            Date now = new Date();

            if (now.before(endDate)) {
                return true;
            }
        }
        catch (Exception e) {


        }

        //delete extra info
        Persistence.removeNFCExtraInfo("start.ice.drink",ctx);

        return false;
    }

    public static void cancelIceDrinkTimer(final Context ctx) {
        Persistence.removeNFCExtraInfo("start.ice.drink",ctx);
    }

    /**
     * Formats the time left as mm:ss: 125000 ms left gives 2 minutes and 5 seconds, so "02:05". An
     * absent, expired or unparsable entry gives "00:00", and unlike iceDrinkRunning nothing is
     * removed.
     */
    public static String getTimer(final Context ctx) {
        String res = Persistence.getNFCExtraInfo("start.ice.drink",ctx);
        if (TextUtils.isEmpty(res))
            return "00:00";

        String[] parts = res.split(";");
        String start = parts[0];
        String mins = parts[1];

        try {

            int min = Utility.parseInt(mins);
            Date startDate = DateTimeUtility.getDateFromYYYYMMddHHMMSS(start);
            Date endDate = DateTimeUtility.addMinsTo(startDate, min);
            Date now = new Date();
            long timeLeft = endDate.getTime() - now.getTime();
            if (timeLeft <= 0) {
                return "00:00";
            }
            // Whole minutes first, then the remaining milliseconds as whole seconds. Minutes above
            // 99 print with more than two digits.
            long minutesLeft = (timeLeft) / (1000*60);
            long secondsLeft = (timeLeft-(minutesLeft*60*1000))/1000;
            String minString = (minutesLeft<10) ? "0"+minutesLeft : minutesLeft+"";
            String secondsString = (secondsLeft<10) ? "0"+secondsLeft : secondsLeft+"";
            return minString+":"+secondsString;

        }
        catch (Exception e) {

        }

        return "00:00";
    }

    /**
     * @param arrOrig of input strings
     * @return the convention icon names
     */
    public static ArrayList<String> getAvailableIconsForDrink(final ArrayList<String> arrOrig) {
        ArrayList<String> output = new ArrayList<>();

        for (String s : arrOrig) {
            // Only spaces become underscores before lowercasing, so "Iced Tea" becomes "iced_tea".
            String conventionPath = s.replace(" ","_").toLowerCase();


            output.add(conventionPath);
        }

        return output;
    }

    /**
     * Each label adds one icon per keyword it contains. One label can add several icons or none,
     * so the output need not line up with the input.
     */
    public static ArrayList<String> getAvailableIconsForContainer(final ArrayList<String> arrOrig) {
        ArrayList<String> output = new ArrayList<>();

        for (String s : arrOrig) {
            if (s.toLowerCase().contains("can"))
                output.add("can");

            if (s.toLowerCase().contains("glass"))
                output.add("glass_bottle");

            if (s.toLowerCase().contains("carton"))
                output.add("carton");

            if (s.toLowerCase().contains("plastic"))
                output.add("plastic_bottle");

        }

        return output;
    }

    /**
     * Only labels containing "ambient" or "warm" produce an icon; all others are skipped.
     */
    public static ArrayList<String> getAvailableIconsForTemperature(final ArrayList<String> arrOrig) {
        ArrayList<String> output = new ArrayList<>();

        for (String s : arrOrig) {
            if (s.toLowerCase().contains("ambient"))
                output.add("temperature_ambiente");

            if (s.toLowerCase().contains("warm"))
                output.add("temperature_hot");



        }

        return output;
    }
}
