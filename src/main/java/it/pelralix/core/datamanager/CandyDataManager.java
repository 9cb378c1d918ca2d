/*
 * Keeps the app's saved state and its set of configured appliances. Credentials, tokens and flash
 * Wi-Fi defaults go through CandyCacheDataManager. Enrollment values, the user profile, cache
 * timestamps and a comma-joined app-status set go into Persistence extra-info keys. The private
 * constructor of the single shared instance starts a background AsyncTask that loads appliances
 * from Persistence into the static configuredAppliances map, keyed by productType, and boots each
 * one. When it finishes, registered listeners get dataReady, and any listener that registers later
 * is called at once. Typed getters then read appliances from the map, and some of them take a
 * different key in demo mode.
 */
package it.pelralix.core.datamanager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyCooktop;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyFridgeDual;
import it.pelralix.core.models.appliances.CandyFridgeNFC;
import it.pelralix.core.models.appliances.CandyHood;
import it.pelralix.core.models.appliances.CandyMicrowaveOven;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyVacuumCleaner;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CandyDataManager {

	/**
	 * Profile keys in Persistence extra info. saveUserData writes them and loadUserData reads them
	 * back; the two location keys are also written by saveUserHome.
	 */
	public static String USER_DATA_UID = "user.data.uid";
	public static String USER_DATA_AVATAR_URL= "user.data.avatar";
	public static String USER_DATA_FIRST_NAME = "user.data.first.name";
	public static String USER_DATA_LAST_NAME = "user.data.last.name";
	public static String USER_DATA_ADDRESS = "user.data.address";
	public static String USER_DATA_CITY = "user.data.city";
	public static String USER_DATA_COUNTRY = "user.data.country";
	public static String USER_DATA_PHONE = "user.data.phone";
	public static String USER_DATA_LOCATION_LAT = "user.location.lat";
	public static String USER_DATA_LOCATION_LON = "user.location.lon";

    /**
     * USER_DATA_FLURRY always holds the string "true" or "false"; readers treat anything other
     * than exactly "true" as false.
     */
    private static final String USER_DATA_PRIVACY_VERSION = "user.privacy";
    private static final String USER_DATA_FLURRY = "user.flurry";
	
	/**
	 * Each timestamp key is written by its set or update method and removed by its clear method;
	 * the update methods write the current time converted to GMT and formatted by
	 * DateTimeUtility.serverTimestampFromDate.
	 */
	public static String USER_WASHER_CACHE_TIMESTAMP = "user.washer.cache.timestamp";
	public static String USER_DISWASHER_CACHE_TIMESTAMP = "user.dishwasher.cache.timestamp";
	public static String USER_OVEN_CACHE_TIMESTAMP = "user.oven.cache.timestamp";

	public static final String COMPLETED_DNG = "user.completed.dng";
	
	/**
	 * clearEnrollmentTempData removes the date, type, serial, model, uid, ip, mac,
	 * expected-connectivity and the four __ENROLLMENT_TEMP keys; it does not remove
	 * ENROLLMENT_TMP_INTERFACE_TYPE or ENROLLMENT_TMP_CONNECTIVITY.
	 */
	public static final String ENROLLMENT_TMP_DATE = "enrollment.data.tmp";
	public static final String ENROLLMENT_TMP_TYPE = "enrollment.data.type";
	public static final String ENROLLMENT_TMP_INTERFACE_TYPE = "enrollment.data.interface";
	public static final String ENROLLMENT_TMP_SERIAL = "enrollment.data.serial";
	public static final String ENROLLMENT_TMP_MODEL = "enrollment.data.model";
	public static final String ENROLLMENT_TMP_UID = "enrollment.data.uid";
	public static final String ENROLLMENT_TMP_IP = "enrollment.data.ip";
	public static final String ENROLLMENT_TMP_MAC = "enrollment.data.mac";
	public static final String ENROLLMENT_XPECTED_CONNECTIVITY = "enrollment.expected.connection";
	private static final String ENROLLMENT_TMP_CONNECTIVITY = "enroll.temp.connectivity";
	/**
	 * The __ENROLLMENT_TEMP values are stored in encrypted form by their setters, or, for SSID,
	 * password and security, as the flash default value read from the cache.
	 */
	public static final String __ENROLLMENT_TEMP_SSID = "enrollment.net.ssid";
	public static final String __ENROLLMENT_TEMP_PASSWORD = "enrollment.net.password";
	public static final String __ENROLLMENT_TEMP_SECURITY = "enrollment.net.security";
	
	public static final String __ENROLLMENT_TEMP_ENCRYPTION = "enrollment.net.encription";
	
	public static final String ENROLLMENT_DG_TMP_MODEL = "enroll.dg.model";
	public static final String ENROLLMENT_DG_TMP_SERIAL = "enroll.dg.serial";
	public static final String ENROLLMENT_DG_TMP_DATE = "enroll.dg.date";
	
	/**
	 * APP_STATUS is the Persistence key for the whole status set; the constants after it are the
	 * individual entries kept in that set.
	 */
	public static final String APP_STATUS = "app.status";
	public static final String APP_STATUS_APPLIANCE_CONFIRMED = "confirmed.appliance";
	public static final String APP_STATUS_WAIT_FOR_HOMEINTERNET = "wait.for.homeinternet";
	public static final String APP_STATUS_WAIT_FOR_APPLIANCE = "wait.for.appliance";
	public static final String APP_STATUS_ENROLLING_APPLIANCE = "enrolling.appliance";
	public static final String APP_STATUS_USER_LOGGED = "user.logged";
	public static String APP_STATUS_WAIT_FOR_BLEON = "turn.on.ble";
	public static final String APP_STATUS_WILL_DIRECT_CONNECT = "will.direct.connect";
	
	public static final String APP_STATUS_ALREADY_ENROLLED_SOMETHING="already.enrolled.something";
	public static final String APP_STATUS_NOT_READY_TO_ENROLL_SOMETHING="not.ready.to.enroll.something";
	
	/**
	 * Set to true only in onPostExecute of the first load, after listeners are notified;
	 * registerForNotification uses it to call dataReady at once for late registrants.
	 */
	public boolean startedYet = false;
	
	/**
	 * Set while a token request is pending so refreshToken does not start a second one; each
	 * callback and the not-expired path clear it.
	 */
	boolean refreshingToken = false;
	
	/**
	 * The most recent load task; refreshConfiguredAppliances cancels it before starting a new one,
	 * while reLoadConfiguredAppliances simply replaces the reference.
	 */
	AsyncTask<Void,Void,Void> loader;
	
	/**
	 * Static map shared by every caller, one appliance per productType; a later put with the same
	 * productType replaces the earlier entry. Iterating methods lock on the map itself, while the
	 * typed getters read it without locking.
	 */
	public static HashMap<String, CandyAppliance> configuredAppliances=new HashMap<String, CandyAppliance>();

	/**
	 * Filled only by the initial load in loadConfiguredAppliances; the demo branches of
	 * getAxiBiancaWasher and getBiancaWasher scan this list rather than the map.
	 */
	public static ArrayList<CandyAppliance> appliances=new ArrayList<CandyAppliance>();
	
	/**
	 * Listeners for dataReady and onRefreshCompleted; registerForNotification never adds the same
	 * target twice.
	 */
	private ArrayList<CandyDataManagerInterface> listRegistered=new ArrayList<CandyDataManagerInterface>();
	
	/**
	 * Cleared when the initial load starts or a refresh cancels the running loader, and set to
	 * true when a refresh's onPostExecute runs.
	 */
	public boolean refreshedAlready ;
	private Context ctx;
	
	private static CandyDataManager instance = null;
	
	/**
	 * Builds the instance on the first call and otherwise returns the existing one, ignoring ctx;
	 * it behaves the same as getInstance(ctx).
	 */
	public static CandyDataManager init(final Context ctx)
	{
		if(instance!=null)
		{
			
		}
		else{
			instance = new CandyDataManager( ctx);
		}
		
		return instance;
	
	}
	/**
	 * Only the context passed on the very first call is kept in the instance; later contexts are
	 * ignored.
	 */
	public static CandyDataManager getInstance(final Context ctx)
	{
		if(instance!=null)
		{
			
		}
		else{
			instance = new CandyDataManager( ctx);
		}
		
		return instance;
	}

	public static CandyDataManager getInstance()
	{
		// Uses the application context, so callers without an Activity can still reach the
		// instance.
		return getInstance(CandyApplication.getAppContext());
	}
	
	private CandyDataManager (final Context ctx) {
		
	
		this.ctx=ctx;

		// Starting the load here means the first getInstance or init call also triggers the
		// background read of appliances from Persistence.
		this.loadConfiguredAppliances();
		
	}
	
	/* cache keys: "a" = username, "d" = password */
	public static void markUserLogged(String username,String password,Context ctx)
	{
		// The username is written with the third argument false and the password with true;
		// getUsername and getUserpassword read them back with the same flags.
		CandyCacheDataManager.getInstance(ctx).setValue("a",username, false);
		CandyCacheDataManager.getInstance(ctx).setValue("d",password, true);
		
		// Adding this status makes checkAppStatus(APP_STATUS_USER_LOGGED, ctx) return true until
		// it is removed.
		updateAppStatus(APP_STATUS_USER_LOGGED, ctx);
	}
	
	public static String getUsername(Context ctx)
	{
		return CandyCacheDataManager.getInstance(ctx).getValue("a", false);
	}
	public static void setUsername(String username,Context ctx)
	{
		CandyCacheDataManager.getInstance(ctx).setValue("a",username, false);
	}
	
	public static String getUserpassword(Context ctx)
	{
		String temp = CandyCacheDataManager.getInstance(ctx).getValue("d", true);
		
		return temp;
	}
	
	public static void setUserpassword(String password,Context ctx)
	{
	
		CandyCacheDataManager.getInstance(ctx).setValue("d",password, true);
	}
	
	
	public static void storeTokenData(String token, String tokenType, Date tokenExpiration,Context ctx)
	{
		
		// The Date is turned into Persistence's SQL string form so that loadTokenExpirationDate
		// can parse it back with Persistence.sqlStringToDate.
		storeTokenData(token,tokenType,Persistence.dateToSQLString(tokenExpiration),ctx);
	}
	
	/* cache keys: "c" = token, "f" = token type, "i" = token expiration */
	public static void storeTokenData(String token, String tokenType, String tokenExpiration,Context ctx)
	{
		// All three token values are written with the flag true, and the load methods read them
		// with true as well.
		CandyCacheDataManager.getInstance(ctx).setValue("c", token, true);
		CandyCacheDataManager.getInstance(ctx).setValue("f", tokenType, true);
		CandyCacheDataManager.getInstance(ctx).setValue("i", tokenExpiration, true);
	}
	
	public static String loadToken(Context ctx)
	{
		return CandyCacheDataManager.getInstance(ctx).getValue("c", true);
	}
	
	public static String loadTokenType(Context ctx)
	{
		return CandyCacheDataManager.getInstance(ctx).getValue("f", true);
	
	}
	
	public static Date loadTokenExpirationDate(Context ctx)
	{
		String datestring = CandyCacheDataManager.getInstance(ctx).getValue("i", true);
		
		// A missing or empty stored value yields null, which isTokenExpired treats as not expired.
		if(datestring==null||datestring.equals(""))
		{
			return null;
		}else{
			return Persistence.sqlStringToDate(datestring);
		}
		
	}
	
	public static void clearEnrollmentTempData(Context ctx)
	{
		// Removes the enrollment.ts file through CandyStringUtility.deleteFile before clearing the
		// extra-info keys.
		CandyStringUtility.deleteFile("enrollment.ts",ctx);
		
		Persistence.removeExtraInfo(ENROLLMENT_TMP_DATE, ctx);
		
		Persistence.removeExtraInfo(ENROLLMENT_TMP_SERIAL, ctx);
		Persistence.removeExtraInfo(ENROLLMENT_TMP_TYPE, ctx);
		Persistence.removeExtraInfo(ENROLLMENT_TMP_MODEL, ctx);
		
		Persistence.removeExtraInfo(ENROLLMENT_TMP_UID, ctx);
		Persistence.removeExtraInfo(ENROLLMENT_TMP_IP, ctx);
		
		Persistence.removeExtraInfo(ENROLLMENT_TMP_MAC, ctx);
		Persistence.removeExtraInfo(ENROLLMENT_XPECTED_CONNECTIVITY, ctx);
		
		Persistence.removeExtraInfo(__ENROLLMENT_TEMP_SSID, ctx);
		Persistence.removeExtraInfo(__ENROLLMENT_TEMP_PASSWORD, ctx);

		Persistence.removeExtraInfo(__ENROLLMENT_TEMP_SECURITY, ctx);

		Persistence.removeExtraInfo(__ENROLLMENT_TEMP_ENCRYPTION, ctx);
		
		// Each removeStatus call reads, edits and rewrites the whole APP_STATUS string, so these
		// four calls rewrite it four times.
		removeStatus(APP_STATUS_ENROLLING_APPLIANCE,ctx);
		
		removeStatus(APP_STATUS_WAIT_FOR_APPLIANCE, ctx);
		
		removeStatus(APP_STATUS_WAIT_FOR_HOMEINTERNET, ctx);
		
		removeStatus(APP_STATUS_APPLIANCE_CONFIRMED, ctx);
		
	}
	
	public static void setEnrollmentSSID(String ssid,Context ctx) 
	{	
		Utility.logMessage("[datamng]", "setEnrollmentSSID() = " + ssid, ctx);
		
		String ssidToCache = null;
		
		// When a flash default SSID is cached, that cached value, read with flag false, is stored
		// as it is and the ssid argument is ignored.
		if(CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SSID, false)!=null) 
		{
			ssidToCache = CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SSID, false);
			
			Utility.logMessage("[datamng]", "(a) setEnrollmentSSID@ssidToCache = " + ssidToCache, ctx);
		}
		else
		{
			try {
				
				// Surrounding double quotes are stripped before encryption; for example, a value
				// of "Home" with its quotes is stored as the encryption of Home.
				String ss = CandyStringUtility.stripDoubleQuote(ssid);
				
				ssidToCache = CandyCacheDataManager.getInstance(ctx).encrypt(ss);
				
				Utility.logMessage("[datamng]", "(b) setEnrollmentSSID@ssidToCache = " + ssidToCache, ctx);
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// If encryption fails, the method returns without writing, so any SSID stored
				// earlier stays in place.
				return;
			}
		}
		
		Persistence.setExtraInfo(__ENROLLMENT_TEMP_SSID, ssidToCache, ctx);
	
	}
	public static String getEnrollmentSSID(Context ctx)
	{
		// A cached flash default takes priority and is returned read with flag true; the copy
		// stored by setEnrollmentSSID is then never read.
		if(CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SSID, false)!=null)
		{
			return CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SSID, true);
		}
		
		String enc = Persistence.getExtraInfo(__ENROLLMENT_TEMP_SSID,ctx);
		
		String dec = null;
		try {
			// In the normal path the stored value is decrypted; if decryption throws, null is
			// returned.
			dec = CandyCacheDataManager.getInstance(ctx).decrypt(enc);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		
		return dec;
		
	}
	
	public static void removeEnrolledSSID(Context ctx)
	{
		Persistence.removeExtraInfo(__ENROLLMENT_TEMP_SSID, ctx);
	}
	
	/**
	 * Same precedence as setEnrollmentSSID: a flash default password is stored as it is, otherwise
	 * pwd is encrypted, with no quote stripping; on encryption failure nothing is written.
	 */
	public static void setEnrollmentPassword(String pwd,Context ctx) 
	{
		
		String pwdToCache = null;
		
		if(CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_PASSWORD, false)!=null) 
		{
			pwdToCache = CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_PASSWORD, false);
		}
		else
		{
			try {
				pwdToCache = CandyCacheDataManager.getInstance(ctx).encrypt(pwd);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		
		Persistence.setExtraInfo(__ENROLLMENT_TEMP_PASSWORD, pwdToCache, ctx);
	}
	
	public static String getEnrollmentPassword(Context ctx)
	{
		
		// A flash default password wins, read with flag true; otherwise the stored value is
		// decrypted, and a failure returns null.
		if(CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_PASSWORD, false)!=null) 
		{
			return CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_PASSWORD, true);
		}
		
		String enc = Persistence.getExtraInfo(__ENROLLMENT_TEMP_PASSWORD,ctx);
		
		String dec = null;
		try {
			dec = CandyCacheDataManager.getInstance(ctx).decrypt(enc);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
				
		return dec;
	}
	
	public static void setEnrollmentSecurity(int security,Context ctx) 
	{
		String securityToEncrypt = null;
		
		if(CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SECURITY, false)!=null) 
		{
			securityToEncrypt = CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SECURITY, false);
		}
		else
		{
			try {
				// The int is encrypted as its decimal string; for example, 3 becomes the
				// encryption of "3".
				securityToEncrypt = CandyCacheDataManager.getInstance(ctx).encrypt(""+security);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		
		Persistence.setExtraInfo(__ENROLLMENT_TEMP_SECURITY, securityToEncrypt, ctx);
		
	}

	public static int getEnrollmentSecurity(Context ctx)
	{
		
		if(CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SECURITY, false)!=null) 
		{
			// A flash default security value is parsed with CandyStringUtility.intValue before any
			// stored value is looked at.
			return CandyStringUtility.intValue( CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SECURITY, true) );
		}
		
		String secEnc = Persistence.getExtraInfo(__ENROLLMENT_TEMP_SECURITY,ctx);
		
		String dec = null;
		try {
			dec = CandyCacheDataManager.getInstance(ctx).decrypt(secEnc);
		} catch (Exception e) {
			e.printStackTrace();
			// A decryption failure is reported as -1 rather than by an exception.
			return -1;
		}
		
		
		return CandyStringUtility.intValue(dec);
	}

	
	
	public static void setEnrollmentTempType(String type,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_TYPE, type, ctx);
	}
	
	public static String getEnrollmentTempType(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_TYPE,ctx);
	}
	
	public static void setEnrollmentTempInterface(String interface_type,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_INTERFACE_TYPE, interface_type, ctx);
	}
	
	public static String getEnrollmentTempInterface(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_INTERFACE_TYPE,ctx);
	}
	
	public static void setEnrollmentTempDate(String date_,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_DATE, date_, ctx);
	}
	
	public static String getEnrollmentTempDate(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_DATE,ctx);
	}
	
	public static void setEnrollmentTempModel(String model,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_MODEL, model, ctx);
	}
	
	public static String getEnrollmentTempModel(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_MODEL,ctx);
	}
	
	/**
	 * Stored under the private ENROLLMENT_TMP_CONNECTIVITY key, which is separate from the
	 * expected-connectivity key used by setEnrollmentExpectedConnectionType.
	 */
	public static void setEnrollmentTempConnectionType(String type,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_CONNECTIVITY, type, ctx);
	}
	
	public static String getEnrollmentTempConnectionType(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_CONNECTIVITY,ctx);
	}
	
	public static void setEnrollmentExpectedConnectionType(String type,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_XPECTED_CONNECTIVITY, type, ctx);
	}
	
	public static String getEnrollmentExpectedConnectionType(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_XPECTED_CONNECTIVITY,ctx);
	}
	
	public static void setEnrollmentTempSerial(String serial,Context ctx) 
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_SERIAL, serial, ctx);
	}
	
	public static String getEnrollmentTempUID(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_UID,ctx);
	}
	public static void setEnrollmentTempUID(String temp_uid,Context ctx)
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_UID, temp_uid, ctx);
	}
	
	public static String getEnrollmentTempSerial(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_SERIAL,ctx);
	}
	
	
	
	public static boolean isTokenExpired(Context ctx)
	{
		// In demo mode the token always counts as valid, so refreshToken never requests a new one.
		if(CandyApplication.isDemo(ctx))
		{
			return false;
		}
		
		Date expireDate = loadTokenExpirationDate(ctx);
		
		// With no stored expiration date, the token counts as not expired.
		if(expireDate == null) 
		{
			return false;
		}
		
		/* expired when the expiration date is already in the past */
		return expireDate.before(new Date());	
	}

	
/* APP STATUS */
	
	public static ArrayList<String> getAppStatus(Context ctx)
	{
		// Parses the comma-joined APP_STATUS string into a list; it returns an empty list when
		// nothing is stored.
		ArrayList<String> statuses = new ArrayList<String>();
		
		String values = "";
		
		// Any exception from Persistence is swallowed and leaves values empty, so the result is an
		// empty list.
		try
	    {
	        values = Persistence.getExtraInfo(APP_STATUS,ctx);
	    }
	    catch(Exception ex)
	    {

	    }
		
		if(values!=null&&!values.equals(""))
		{
			// writeAppStatus leaves a trailing comma, which split drops; for example,
			// "user.logged,wait.for.appliance," gives the two tokens user.logged and
			// wait.for.appliance.
			String tokens[] = values.split(",");
			
			for (int i = 0; i < tokens.length; i++) {
				String string = tokens[i];
				
				statuses.add(string);
					
			}
		}
		
		return statuses;
	}

	public static ArrayList<String> updateAppStatus(String newStatus,Context ctx)
	{
		ArrayList<String> statuses = getAppStatus(ctx);
		
		// The list works as a set: a status already present is not added again, but the list is
		// written back either way.
		if(!statuses.contains(newStatus))
		{
			statuses.add(newStatus);
		}
		
		writeAppStatus(statuses,ctx);
		
		return statuses;
	}
	
	private static void writeAppStatus(ArrayList<String> statuses,Context ctx)
	{
		
		// Each status is followed by a comma, including the last one; an empty list writes "",
		// which getAppStatus reads back as no statuses.
		StringBuilder val = new StringBuilder();
		for (String string : statuses) 
		{
			val.append(string);
			val.append(',');
		}

		Persistence.setExtraInfo(APP_STATUS, val.toString(), ctx);
		
	}
	

	public static ArrayList<String> removeStatus(String status,Context ctx)
	{
		ArrayList<String> statuses = getAppStatus(ctx);
		
		// ArrayList.remove(Object) removes the first equal entry; because updateAppStatus never
		// adds duplicates, that is the only one.
		if(statuses.contains(status))
		{	
			statuses.remove(status);
		}
		
		writeAppStatus(statuses,ctx);
		
		return statuses;
	}
	
	
	public static  boolean checkAppStatus(String status,Context ctx)
	{
		return getAppStatus(ctx).contains(status);
	}
	
	
	
/* APPLIANCE MANAGER - PERSISTENCE INTERFACE */
	
	
	public static void saveConfiguredAppliance(CandyAppliance configured,Context ctx)
	{
		Persistence.insertConfiguredAppliance(configured, ctx);
	}
	
	
	public static CandyAppliance getExtractAppliance(ArrayList<CandyAppliance> fullList,String productTyope)
	{
		// Returns the first element whose productType equals the argument, or null; every
		// element's productType must be non-null for the equals call.
		for (CandyAppliance element : fullList) 
		{
			if(element.productType.equals(productTyope))
			{
				return element;
			}
		}
		
		return null;
	}
	
	public static CandyAppliance getExtractAppliance(HashMap<String,CandyAppliance> configuredAppliances,String product_type)
	{
		// A plain key lookup; keys are productType values, as put by the load tasks.
		return configuredAppliances.get(product_type);
	}
	
	public static CandyAppliance getExtractAppliance(HashMap<String,CandyAppliance> configuredAppliances,String connectivity, String product_type)
	{
		CandyAppliance appl = configuredAppliances.get(product_type);
		
		// Only in demo mode, a missing plain type falls back to its "_dual" key; for example,
		// "washer" retries with "washer_dual", while "washer_dual" gets no retry.
		if ((appl == null) && (product_type != null) && (!product_type.contains("_dual")) && (CandyApplication.isDemo(CandyApplication.getAppContext())))
		{
			String complexProductType = String.format("%s_dual", product_type);
			appl = configuredAppliances.get(complexProductType);	
		}

		// An appliance whose connectivity differs, compared without case, is hidden as null; one
		// with null connectivity matches any request.
		if(appl!=null && appl.connectivity!=null && !appl.connectivity.equalsIgnoreCase(connectivity))
		{
			return null;
		}
		
		return appl;
	}
	
	
	
	
	public static void updateEnrollingAppliance(String product_type,String model,String uid,Context ctx)
	{
		Persistence.updateEnrollingAppliance(product_type,model,uid, ctx);
	}
	

	
	public static void markApplianceReady(CandyAppliance appl,Context ctx)
	{
		Persistence.markApplianceReady(appl, ctx);
	}
	
	
	/* GENERALI */
	
	
	public static void debugLogExtraEnrollmentInfo(Context ctx)
	{
		// Logs only the current app-status list, in its ArrayList.toString form.
		Utility.logMessage("[info]", "\napp status:    "+getAppStatus(ctx).toString(), ctx);
	}
	
	/* USER */
	
	public static void saveUserData(CandyUserData data,Context ctx)
	{
		// A null argument writes nothing and leaves every stored value unchanged.
		if(data!=null)
		{
			// The uid is stored as given, while the text fields below pass through
			// CandyStringUtility.normalize first.
			Persistence.setExtraInfo(USER_DATA_UID, data.getUid(), ctx);
			
			Persistence.setExtraInfo(USER_DATA_FIRST_NAME, CandyStringUtility.normalize(data.getFirstName()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_LAST_NAME, CandyStringUtility.normalize(data.getLastName()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_ADDRESS, CandyStringUtility.normalize(data.getAddress()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_CITY, CandyStringUtility.normalize(data.getCity()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_COUNTRY, CandyStringUtility.normalize(data.getCountry()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_PHONE, CandyStringUtility.normalize(data.getPhone()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_AVATAR_URL, CandyStringUtility.normalize(data.getAvatar()), ctx);
			
			Persistence.setExtraInfo(USER_DATA_PRIVACY_VERSION, CandyStringUtility.normalize(data.acceptedPrivacyVer), ctx);
			// These keys are stored here without encryption, while saveUserHome writes the same
			// keys encrypted; loadUserData returns whichever form was written last, without
			// decrypting.
			Persistence.setExtraInfo(USER_DATA_LOCATION_LAT, CandyStringUtility.normalize(data.homeLatitude), ctx);
			Persistence.setExtraInfo(USER_DATA_LOCATION_LON, CandyStringUtility.normalize(data.homeLongitude), ctx);

			if(data.acceptedFlurry)
			{
                Persistence.setExtraInfo(USER_DATA_FLURRY, "true", ctx);
			}
            else
            {
                Persistence.setExtraInfo(USER_DATA_FLURRY, "false", ctx);
            }

			// Credentials are replaced only when present and non-empty, so a profile without them
			// keeps the stored login.
			if(data.getPassword()!=null && !data.getPassword().isEmpty())
			{
				setUserpassword(data.getPassword(), ctx);
			}
			
			if(data.getEmail() !=null && !data.getEmail().isEmpty())
			{
				setUsername(data.getEmail(), ctx);
			}
		}
	}
	
	public static void saveUserHome(String lat,String lon,Context ctx)
	{
		// If encryption throws, the plain value is stored instead, because these variables start
		// as the raw inputs.
		String enc_lat = lat;
		String enc_lon = lon;
		
		try {
			enc_lat = CandyCacheDataManager.getInstance(ctx).encrypt(lat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			enc_lon = CandyCacheDataManager.getInstance(ctx).encrypt(lon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Persistence.setExtraInfo(USER_DATA_LOCATION_LAT, enc_lat, ctx);
		Persistence.setExtraInfo(USER_DATA_LOCATION_LON, enc_lon, ctx);
		
	}
	public static CandyUserData loadUserData(Context ctx)
	{
		CandyUserData data = new CandyUserData();
		
		data.setUid(Persistence.getExtraInfo(USER_DATA_UID, ctx));
		data.setFirstName(Persistence.getExtraInfo(USER_DATA_FIRST_NAME, ctx));
		data.setLastName(Persistence.getExtraInfo(USER_DATA_LAST_NAME, ctx));
		data.setAddress(Persistence.getExtraInfo(USER_DATA_ADDRESS, ctx));
		data.setCity(Persistence.getExtraInfo(USER_DATA_CITY, ctx));
		
		data.homeLatitude = Persistence.getExtraInfo(USER_DATA_LOCATION_LAT, ctx);
		data.homeLongitude = Persistence.getExtraInfo(USER_DATA_LOCATION_LON, ctx);
		
		// The demo check uses the application context, and in demo mode the stored country is
		// replaced by Utility.demoCountry().
		if(CandyApplication.isDemo(CandyApplication.getAppContext()))
		{
			data.setCountry(Utility.demoCountry());
		}
		else
		{
			data.setCountry(Persistence.getExtraInfo(USER_DATA_COUNTRY, ctx));
		}
		data.setPhone(Persistence.getExtraInfo(USER_DATA_PHONE, ctx));
		data.setAvatar(Persistence.getExtraInfo(USER_DATA_AVATAR_URL, ctx));
		
		data.acceptedPrivacyVer = Persistence.getExtraInfo(USER_DATA_PRIVACY_VERSION, ctx);
		
		String flurry = Persistence.getExtraInfo(USER_DATA_FLURRY, ctx);
		// Anything other than the exact string "true", including null, reads as false.
		if(flurry == null || !flurry.equals("true"))
		{
			data.acceptedFlurry = false;
		}
		else
		{
			data.acceptedFlurry = true;
		}
			
		
		data.setPassword(getUserpassword(ctx));
		data.setEmail(getUsername(ctx));
		
		return data;
	
	}
	
	public static void loadUserDataBG(final OOTB_01_RegisterLoginActivity __act)
	{

		// Runs after a 200 ms delay on the Timer's own thread, so onUserData is called off the
		// main thread; unlike loadUserData, it sets neither the home location nor the demo
		// country.
		final Timer timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				CandyUserData data = new CandyUserData();
				
				data.setUid(Persistence.getExtraInfo(USER_DATA_UID, __act));
				data.setFirstName(Persistence.getExtraInfo(USER_DATA_FIRST_NAME, __act));
				data.setLastName(Persistence.getExtraInfo(USER_DATA_LAST_NAME, __act));
				data.setAddress(Persistence.getExtraInfo(USER_DATA_ADDRESS, __act));
				data.setCity(Persistence.getExtraInfo(USER_DATA_CITY, __act));
				data.setCountry(Persistence.getExtraInfo(USER_DATA_COUNTRY, __act));
				data.setPhone(Persistence.getExtraInfo(USER_DATA_PHONE, __act));
				data.setAvatar(Persistence.getExtraInfo(USER_DATA_AVATAR_URL, __act));
				
				data.acceptedPrivacyVer = Persistence.getExtraInfo(USER_DATA_PRIVACY_VERSION, __act);
				
				String flurry = Persistence.getExtraInfo(USER_DATA_FLURRY, __act);
				if(flurry == null || !flurry.equals("true"))
				{
					data.acceptedFlurry = false;
				}
				else
				{
					data.acceptedFlurry = true;
				}
				
				data.setPassword(getUserpassword(__act));
				data.setEmail(getUsername(__act));
				
				__act.onUserData(data);
				// Cancelling the timer once the single run is done lets its background thread end.
				timer.cancel();
			}

		}, 200L);
		
	
	}
	
	
	public static void updateIpForAppliance(String ip,CandyAppliance appl, Context ctx)
	{
		Persistence.updateIpForAppliance(ip,appl,ctx);
	}

	
	public static void pauseAppliances(Context ctx)
	{
		// Holds the map lock while calling pause on each entry; every value must be non-null.
		synchronized (configuredAppliances)
		{
			for (String product_type : configuredAppliances.keySet()) 
			{
				CandyAppliance appl = configuredAppliances.get(product_type);
				appl.pause();
			}
		}
	}
	
	public static void resumeAppliances(Context ctx)
	{
		synchronized (configuredAppliances)
		{
			for (String product_type : configuredAppliances.keySet()) 
			{
				CandyAppliance appl = configuredAppliances.get(product_type);
				appl.resume();
			}
		}
	}
	
	public static void terminateAppliances()
	{
		synchronized (configuredAppliances)
		{
			for (String product_type : configuredAppliances.keySet()) 
			{
				CandyAppliance appl = configuredAppliances.get(product_type);
				// Each appliance is terminated before the map is cleared, and the map stays empty
				// until a load task fills it again.
				appl.terminate();
			}
		
			configuredAppliances.clear();
		}
	}
	
	public static String getDefaultSSID(Context ctx) 
	{
		// The flash default values are always read and written with the flag true.
		return CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SSID, true);	
	}
	
	public static void setDefaultSSID(String value, Context ctx) 
	{
		CandyCacheDataManager.getInstance(ctx).setValue(CandyCacheDataManager.FLASH_DEFAULT_SSID,value,true);
	}
	
	public static String getDefaultPassword(Context ctx) 
	{
		return CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_PASSWORD, true);	
	}
	
	public static void setDefaultPassword(String value, Context ctx) 
	{
		CandyCacheDataManager.getInstance(ctx).setValue(CandyCacheDataManager.FLASH_DEFAULT_PASSWORD,value,true);
	}
	
	public static void setDefaultSecurity(int security,Context ctx) 
	{
		// Stored as a decimal string, for example 2 as "2", and parsed back by getDefaultSecurity.
		CandyCacheDataManager.getInstance(ctx).setValue(CandyCacheDataManager.FLASH_DEFAULT_SECURITY,"" + security,true);
	}
	
	public static int getDefaultSecurity(Context ctx)
	{
		String temp = CandyCacheDataManager.getInstance(ctx).getValue(CandyCacheDataManager.FLASH_DEFAULT_SECURITY, true);
		
		// Returns -1 when no default is cached; otherwise it parses the string, for example "2"
		// gives 2.
		if(temp == null)
		{
			return -1;
		}
		
		return CandyStringUtility.intValue(temp);
	}
	
	public static void setEnrollmentEncriptionKey(String enc_key,Context ctx)
	{
		try {
			// If encryption fails, nothing is written and the previous key stays stored.
			String enc = CandyCacheDataManager.getInstance(ctx).encrypt(enc_key);
			
			Persistence.setExtraInfo(__ENROLLMENT_TEMP_ENCRYPTION, enc, ctx);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	public static String getEnrollmentEncriptionKey(Context ctx)
	{
		String en = Persistence.getExtraInfo(__ENROLLMENT_TEMP_ENCRYPTION, ctx);
		
		String de = null;
		try {
			// A decryption failure returns null.
			de = CandyCacheDataManager.getInstance(ctx).decrypt(en);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return de;
	}
	
	public static void clearFlashValues(Context ctx)
	{
		CandyCacheDataManager.getInstance(ctx).clearFlash();
	}
	
	public static String getEnrollmentMac(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_MAC, ctx);
	}
	
	public static void setEnrollmentMac(String mac,Context ctx)
	{
		Persistence.setExtraInfo(ENROLLMENT_TMP_MAC, mac, ctx);
	}
	
	public static String getEnrollmentIp(Context ctx)
	{
		return Persistence.getExtraInfo(ENROLLMENT_TMP_IP, ctx);
	}
	
	public static void updateConfiguredApplianceReceiptDate(CandyAppliance confAppl, String date,Context ctx)
	{
		Persistence.updateConfiguredApplianceReceiptDate(confAppl, date, ctx);
	}
	
	public static String getWasherCacheTimestamp(Context ctx)
	{
		return Persistence.getExtraInfo(USER_WASHER_CACHE_TIMESTAMP, ctx);
	}
	public static String geOvenCacheTimestamp(Context ctx)
	{
		return Persistence.getExtraInfo(USER_OVEN_CACHE_TIMESTAMP, ctx);
	}
	
	public static void setOvenCacheTimestamp(String dateString,Context ctx)
	{
		Utility.logMessage("[userupd]", "ts setted to " + dateString, ctx);
		
		Persistence.setExtraInfo(USER_OVEN_CACHE_TIMESTAMP, dateString, ctx);
	}
	
	public static void setWasherCacheTimestamp(String dateString,Context ctx)
	{
		Utility.logMessage("[userupd]", "ts setted to " + dateString, ctx);
		
		Persistence.setExtraInfo(USER_WASHER_CACHE_TIMESTAMP, dateString, ctx);
	}
	
	
	public static void clearWasherFavsTimestamp(Context ctx)
	{
		Persistence.removeExtraInfo(USER_WASHER_CACHE_TIMESTAMP, ctx);
	}

	public static void updateWasherFavsTimestamp(Context ctx)
	{
		Calendar now = Calendar.getInstance();

		Date dt  = now.getTime();

		// Builds the stored timestamp from the current local time converted to GMT and formatted
		// for the server; the dishwasher and oven versions below do the same.
		Date dtgmt = DateTimeUtility.toGMTDate(dt);

		String dateStr = DateTimeUtility.serverTimestampFromDate(dtgmt);

		Persistence.setExtraInfo(USER_WASHER_CACHE_TIMESTAMP, dateStr, ctx);
	}

	public static String getDishwasherCacheTimestamp(Context ctx)
	{
		return Persistence.getExtraInfo(USER_DISWASHER_CACHE_TIMESTAMP, ctx);
	}

	public static void setDishwasherCacheTimestamp(String dateString,Context ctx)
	{
		Persistence.setExtraInfo(USER_DISWASHER_CACHE_TIMESTAMP, dateString, ctx);
	}

	public static void clearDishwasherCacheTimestamp(Context ctx)
	{
		Persistence.removeExtraInfo(USER_DISWASHER_CACHE_TIMESTAMP, ctx);
	}

	public static void updateDishWasherFavsTimestamp(Context ctx)
	{
		Calendar now = Calendar.getInstance();

		Date dt  = now.getTime();

		Date dtgmt = DateTimeUtility.toGMTDate(dt);

		String dateStr = DateTimeUtility.serverTimestampFromDate(dtgmt);

		Persistence.setExtraInfo(USER_DISWASHER_CACHE_TIMESTAMP, dateStr, ctx);
	}
	
	public static void clearOvenFavsTimestamp(Context ctx)
	{
		Persistence.removeExtraInfo(USER_OVEN_CACHE_TIMESTAMP, ctx);
	}
	

	public static void updateOvenWasherFavsTimestamp(Context ctx)
	{
		Calendar now = Calendar.getInstance();
		
		Date dt  = now.getTime();
		
		Date dtgmt = DateTimeUtility.toGMTDate(dt);
		
		String dateStr = DateTimeUtility.serverTimestampFromDate(dtgmt);
		
		Persistence.setExtraInfo(USER_OVEN_CACHE_TIMESTAMP, dateStr, ctx);
	}
	
	public static boolean isFlurryEnabled()
	{
		// Reads with the application context, so it can be called without a Context argument.
		String flurry = Persistence.getExtraInfo(USER_DATA_FLURRY, CandyApplication.getAppContext());
		
		return (flurry != null) && (flurry.equals("true"));
	}
	
	
	public static void resetDatabaseForDemo(Context ctx)
	{
		Persistence.resetDatabase(ctx);
	}
	
	
	
	/* DATA MANAGER - NOTIFICATION INTERFACE */
	
	public void registerForNotification(CandyDataManagerInterface target)
	{
		// Duplicate registrations are skipped, but dataReady is still called when the initial load
		// has finished, so registering twice then gives a second call.
		if(this.listRegistered!=null && !this.listRegistered.contains(target))
		{
			this.listRegistered.add(target);
		}

		if(startedYet)
		{
			target.dataReady();
		}
	}
	
	public void deregisterForNotification(CandyDataManagerInterface target)
	{
		// A null target is ignored.
		if(target==null) 
		{
			return;	
		}
		
		if(this.listRegistered!=null && this.listRegistered.contains(target))
		{
			this.listRegistered.remove(target);
		}
	}
	
	
	/* DATA MANAGER JOB IMPLEMENTATION */
	
	
	private void loadConfiguredAppliances()
	{
		this.refreshedAlready = false;
		
	
		// doInBackground runs on a worker thread and onPostExecute runs on the main thread, so
		// listeners are notified on the main thread.
		loader = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<CandyAppliance> loaded = Persistence.loadConfiguredAppliances(CandyApplication.getAppContext());
				
				// Only this initial load replaces the static appliances list; reloads and
				// refreshes change the map alone.
				appliances = loaded;
				
				
				Utility.logMessage("[timer]", "appls " + (loaded==null?0:loaded.size()), CandyApplication.getAppContext());
			
				
				// Each entry is put under the map lock, but bootUp runs outside the lock. Entries
				// already in the map under other productTypes are kept, not removed.
				for (CandyAppliance candyAppliance : loaded) {
					synchronized (configuredAppliances)
					{
						configuredAppliances.put(candyAppliance.productType, candyAppliance);
					}
					candyAppliance.bootUp();
				}
				
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				 Utility.logMessage("[datamng]", "will upload appliance to be ready", CandyApplication.getAppContext());
				 
				 // Listeners are notified before startedYet is set, so a listener that registers
				 // during this call is not sent dataReady at once.
				 notifyRegisteredDataReady();
				 
				 startedYet = true;
			}
			
		};
		
		loader.execute();
		
	}
	
	public void reLoadConfiguredAppliances(final CandyDataManagerInterface singleNotify)
	{
		// This reload does not cancel the running loader, updates no flags, and notifies only
		// singleNotify instead of the registered list.
		loader = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<CandyAppliance> loaded = Persistence.loadConfiguredAppliances(CandyApplication.getAppContext());
				
				Utility.logMessage("[timer]", "appls " + (loaded==null?0:loaded.size()), CandyApplication.getAppContext());
			
				
				for (CandyAppliance candyAppliance : loaded) {
					synchronized (configuredAppliances)
					{
						configuredAppliances.put(candyAppliance.productType, candyAppliance);
					}
					candyAppliance.bootUp();
				}
				
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				singleNotify.dataReady();
			}
			
		};
		
		loader.execute();
		
	}
	
	
	public void notifyRegisteredDataReady()
	{
		// Iterating over a copy lets a listener deregister inside its callback without disturbing
		// the loop.
		for (CandyDataManagerInterface iterator : new ArrayList<CandyDataManagerInterface>(this.listRegistered)) {
			iterator.dataReady();
		}
	}
	
	public void notifyRegisteredRefreshed()
	{
		for (CandyDataManagerInterface iterator : new ArrayList<CandyDataManagerInterface>(this.listRegistered)) {
			iterator.onRefreshCompleted();
		}
	}
	
	
	public void refreshConfiguredAppliances(final CandyDataManagerInterface context)
	{
		
		// Cancelling with interruption means the old task's onPostExecute does not run; if that
		// was the initial load, its dataReady calls are skipped and startedYet stays false.
		if(loader!=null)
		{
			this.refreshedAlready = false;
			
			loader.cancel(true);
			loader = null;
		}
		loader = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<CandyAppliance> loaded = Persistence.loadConfiguredAppliances(CandyApplication.getAppContext());
				
				for (CandyAppliance candyAppliance : loaded) {
					synchronized (configuredAppliances)
					{
						configuredAppliances.put(candyAppliance.productType, candyAppliance);
					}
					candyAppliance.bootUp();
				}
				
				return null;
			
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Every registered listener gets onRefreshCompleted, and refreshedAlready becomes
				// true only after they return.
				notifyRegisteredRefreshed();
				refreshedAlready = true;
			}
			
		};
		
		loader.execute();
	}
	
	
	public void removeConfiguredAppliance(String uid)
	{
		synchronized (configuredAppliances)
		{
			for (String key_product : configuredAppliances.keySet()) 
			{
				CandyAppliance appliance = configuredAppliances.get(key_product);
			
				// Only the first appliance with a matching uid is terminated and removed; a null
				// uid never matches.
				if(appliance!=null && appliance.uid!=null && appliance.uid.equals(uid))
				{
					appliance.terminate();
					configuredAppliances.remove(key_product);
					// The break is required because removing from the map while looping over its
					// keySet would break the loop's iterator.
					break;
				}
			
			}
		}
		
	}
	
	public void removeConfiguredAppliance()
	{
		synchronized (configuredAppliances)
		{
			// An explicit iterator is used so keys.remove() can drop each entry during the loop;
			// every appliance is terminated first.
			Iterator<String> keys = configuredAppliances.keySet().iterator();
		
			while (keys.hasNext()) 
			{
				String key_product = keys.next();
			
				CandyAppliance appliance = configuredAppliances.get(key_product);
			
				appliance.terminate();
				keys.remove();
			}
		}
	}
	
	public CandyAppliance getApplianceByUid(String uid)
	{
		synchronized (configuredAppliances)
		{
			for (String key_product : configuredAppliances.keySet()) 
			{
				CandyAppliance appliance = configuredAppliances.get(key_product);
			
				// Returns the first appliance whose uid matches under the lock; HashMap order is
				// unspecified, so with duplicate uids which one is returned is not defined.
				if(appliance!=null && appliance.uid!=null && appliance.uid.equals(uid))
				{
					return appliance;
				}
			
			}
		}
		return null;
	}
	
	public CandyOven getOven()
	{
		// These typed getters return null for a missing key, and their cast throws if the stored
		// appliance is another class.
		return (CandyOven) configuredAppliances.get("oven");
	}
	
	public CandyWasher getWasher()
	{
		return (CandyWasher) configuredAppliances.get("washer");
	}

	public CandyWasherNFC getWasherNFC()
	{
		return (CandyWasherNFC) configuredAppliances.get("washer-nfc");
	}

	public CandyWasherNFC getWasherDryerNFC()
	{
		// The isInstance check returns null instead of throwing when the washer_dryer entry is not
		// a CandyWasherNFC.
		if (!CandyWasherNFC.class.isInstance(configuredAppliances.get("washer_dryer")))
		{
			return null;
		}
		else
		{
			return (CandyWasherNFC) configuredAppliances.get("washer_dryer");
		}
	}

	public CandyWasherNFC getWasherNFCFAT()
	{
		return (CandyWasherNFC) configuredAppliances.get("washer_fat");
	}

	public CandyWasherNFC getTumbleDryerNFC()
	{
		return (CandyWasherNFC) configuredAppliances.get("tumble_dryer");
	}

	public CandyWasherDualTech getTumbleDryerDualTech()
	{
		// Demo data keeps the dual-tech dryer under its own key; otherwise the tumble_dryer entry
		// is returned only when isDualTech accepts its type, interface and connectivity.
		if (CandyApplication.isDemo(CandyApplication.getAppContext()))
		{
			return (CandyTumbleDryerDualTech) configuredAppliances.get("tumble_dryer_dual");
		}

		CandyWasher tmp = (CandyWasher) configuredAppliances.get("tumble_dryer");
		
		if (tmp == null) return null;
		
		if(CandyTumbleDryerDualTech.isDualTech(tmp.productType, tmp.interfaceType, tmp.connectivity))
		{
			return (CandyTumbleDryerDualTech) tmp;
		}

		return null;
	}

	public CandyNFCDishWasher getDishWasherNFC()
	{
		/* in demo mode the NFC dishwasher is stored under its own key */
		if (CandyApplication.isDemo(CandyApplication.getAppContext()))
        {
            return (CandyNFCDishWasher) configuredAppliances.get("dishwasher_nfc");
        }
        else
        {
            return (CandyNFCDishWasher) configuredAppliances.get("dishwasher");
        }
	}

	public CandyFridge getFridge()
	{
		return (CandyFridge) configuredAppliances.get("fridge");
	}
	
	public CandyFridgeNFC getFridgeNFC()
	{
		/* in demo mode the NFC fridge is stored under its own key */
		if (CandyApplication.isDemo(CandyApplication.getAppContext()))
		{
			return (CandyFridgeNFC) configuredAppliances.get("fridge_nfc");
		}

		// Outside demo mode, the fridge entry is returned only if it is a CandyFridgeNFC subtype;
		// otherwise the result is null.
		CandyFridge tmp = (CandyFridge) configuredAppliances.get("fridge");
		
		if(tmp == null)
		{
			return null;
		}
			
		if (CandyFridgeNFC.class.isInstance(tmp))
		{
			return (CandyFridgeNFC)tmp;
		}
		else
		{
			return null;
		}
	}
	
	public CandyDishWasher getDishWasher()
	{
		return (CandyDishWasher) configuredAppliances.get("dishwasher");
	}
	
	public CandyCooktop getCooktop()
	{
		return (CandyCooktop) configuredAppliances.get("hob");
	}
	
	public CandyHood getHood()
	{
		return (CandyHood) configuredAppliances.get("hood");
	}

	public CandyMicrowaveOven getMWOven()
	{
		return (CandyMicrowaveOven) configuredAppliances.get("microwave");
	}

	public CandyWasherDualTech getWasherDualTech()
	{
		if (CandyApplication.isDemo(CandyApplication.getAppContext()))
		{
			return (CandyWasherDualTech) configuredAppliances.get("washer_dual");
		}

		// The washer entry is returned as dual-tech only when isDualTech accepts its productType,
		// interfaceType and connectivity; otherwise the result is null.
		CandyWasher tmp = (CandyWasher) configuredAppliances.get("washer");
		
        if (tmp == null) 
        {
            return null;
        }
		
		if(CandyWasherDualTech.isDualTech(tmp.productType, tmp.interfaceType, tmp.connectivity))
		{
			return (CandyWasherDualTech) tmp;
		}
		
		return null;
	}

	public CandyFridge getFridgeDual()
	{
		if (CandyApplication.isDemo(CandyApplication.getAppContext()))
		{
			return (CandyFridgeDual) configuredAppliances.get("fridge_dual");
		}
		else
			return getFridge();
	}

	public CandyWasherDualTech getWasherDryerDualTech()
	{
		if (CandyApplication.isDemo(CandyApplication.getAppContext()))
		{
			return (CandyWasherDualTech) configuredAppliances.get("washer_dryer_dual");
		}

		// Same check as getWasherDualTech, applied to the washer_dryer entry.
		CandyWasher tmp = (CandyWasher) configuredAppliances.get("washer_dryer");
		
		if (tmp == null)
		{
			return null;
		}
		
		if(CandyWasherDualTech.isDualTech(tmp.productType, tmp.interfaceType, tmp.connectivity))
		{
			return (CandyWasherDualTech) tmp;
		}

		return null;
	}
	
	public CandyVacuumCleaner getVacuumCleaner()
	{
		return (CandyVacuumCleaner) configuredAppliances.get("vacuum_cleaner");
	}

	/* AxiBianca */
	public it.pelralix.core.axibianca.model.Washer getAxiBiancaWasher()
	{
		// Reads instance.ctx, so the singleton must already exist. In demo mode it returns the
		// first appliance from the list whose type and connectivity match the demo settings,
		// without case; if none matches, it goes on to scan the map.
		if(CandyApplication.isDemo(instance.ctx))
		{
			
			for (CandyAppliance candyAppliance : appliances) 
			{
				if(candyAppliance.productType.equalsIgnoreCase(CandyApplication.getInstance().applianceTypeDemo)&&
				   candyAppliance.connectivity.equalsIgnoreCase(CandyApplication.getInstance().connTypeDemo))
           		{
					return (it.pelralix.core.axibianca.model.Washer) candyAppliance;
        		}
			}
					 	
		}

		it.pelralix.core.axibianca.model.Washer washer = null;
		
		synchronized (configuredAppliances)
		{
			for (String product_type : configuredAppliances.keySet()) 
			{
				CandyAppliance appl = configuredAppliances.get(product_type); 
			
	
				 // Returns the first map entry, in unspecified HashMap order, that
				 // isAxiBiancaAppliance accepts and whose connectivity is wifi or wifible, without
				 // case.
				 if(it.pelralix.core.axibianca.model.Washer.isAxiBiancaAppliance(appl.interfaceType) &&
						 (appl.connectivity.equalsIgnoreCase("wifi") || appl.connectivity.equalsIgnoreCase("wifible")))
	             {
	                 washer = (it.pelralix.core.axibianca.model.Washer) appl;
	                 break;
	             }
			}
		}
		return washer;
	}

	/* Bianca */
	public it.pelralix.core.bianca.model.BiancaWasher getBiancaWasher()
	{
		if(CandyApplication.isDemo(instance.ctx))
		{
			// The demo list is scanned first; when no BiancaWasher is found there, the map is
			// scanned as well.
			for (CandyAppliance candyAppliance : appliances)
			{
				if(candyAppliance instanceof it.pelralix.core.bianca.model.BiancaWasher)
					return (it.pelralix.core.bianca.model.BiancaWasher) candyAppliance;
			}
		}
		synchronized (configuredAppliances)
		{
			for (String product_type : configuredAppliances.keySet())
			{
				CandyAppliance appl = configuredAppliances.get(product_type);
				if(appl instanceof it.pelralix.core.bianca.model.BiancaWasher)
					return (it.pelralix.core.bianca.model.BiancaWasher) appl;
			}
		}
		return null;
	}

    /* Nautilus*/
    public it.pelralix.core.nautilus.model.DishWasher getNautilusDishwasher()
    {
        if(CandyApplication.isDemo(instance.ctx))
        {
			// In demo mode the dishwasher is looked up by the demo Nautilus interface type, and
			// status and remainingTime are overwritten on that shared map entry, so every later
			// reader sees the fixed values.
			it.pelralix.core.nautilus.model.DishWasher dishwasher = ((it.pelralix.core.nautilus.model.DishWasher)configuredAppliances.get(CandyApplication.geDemoNautilusInterfaceType()));
			dishwasher.status = 2;
			dishwasher.remainingTime = 252;

			return dishwasher;
        }

        it.pelralix.core.nautilus.model.DishWasher dishwasher = null;

        synchronized (configuredAppliances)
        {
            for (String product_type : configuredAppliances.keySet())
            {
                CandyAppliance appl = configuredAppliances.get(product_type);

                // Outside demo mode, either "wifi" or "wifible" connectivity qualifies, compared
                // case-insensitively, as for the AxiBianca washer.
                if(it.pelralix.core.nautilus.model.DishWasher.isCompliantAppliance(appl.interfaceType) &&
                        (appl.connectivity.equalsIgnoreCase("wifi") || appl.connectivity.equalsIgnoreCase("wifible")) )
                {
                    dishwasher = (it.pelralix.core.nautilus.model.DishWasher ) appl;
                    break;
                }
            }
        }

        return dishwasher;
    }
	
	
	public synchronized void refreshToken(final Activity ctx) {
		// The synchronized method plus this flag allow only one token request at a time; the flag
		// is cleared later by the login callbacks, not when the method returns.
		if (refreshingToken) {
			return; 
		}

		 refreshingToken = true;
		
		if(isTokenExpired(ctx))
		{
			// A new token is requested only when isTokenExpired is true, using the cached username
			// and decrypted password.
			ConnectionManager.requestToken(getUsername(ctx),getUserpassword(ctx), ctx, new AuthLoginInterface() {

                @Override
                public void onLoginSuccessfull(String token, String type, Date
                        expire, JSONObject response) {
                    // The Date overload converts the new expiration to SQL string form before
                    // caching it with the token and type.
                    storeTokenData(token, type, expire, ctx);
                    refreshingToken = false;
                }

                @Override
                public void onLoginFailure(Throwable e, JSONObject response) {
                    refreshingToken = false;
                }
            });
		}else{
			refreshingToken = false;
            return;
		}
	}

	
	public int howMuchAppliances()
	{
		// Counts map entries, one per productType key, not the size of the appliances list.
		if(configuredAppliances != null)
		{
			return configuredAppliances.size();
		}
		else return 0;
	}
}
