/*
 * Loads key/value settings from the app.properties asset into one static Properties object and
 * offers lookups, including two checks of the appSignature value. getInstance must run before any
 * static getter, because only the constructor creates properties.
 */
package it.pelralix.core.datamanager;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CandyPropertiesManager {

	static CandyPropertiesManager instance;
	private Context ctx;
	private static Properties properties;
    public static final String CANDY_ZEROPUSH_APP_KEY = "zero.push.app.key";
    public static final String CANDY_GCM_PROJECTNUMBER = "zero.push.gcm.project.number";
	public static final String PROVIDE_DEMO_ACCESS = "provide_demo_access";
	
	public static CandyPropertiesManager getInstance(Context ctx){
		if (instance == null)
			instance = new CandyPropertiesManager(ctx);
		
		return instance;
	}
	
	private CandyPropertiesManager (Context ctx){
		this.ctx = ctx;
		properties = new Properties();
		loadProperties(ctx);
		
	}
	
	/**
	 * A missing or unreadable asset is printed and leaves properties as it was; calling this again
	 * loads the file over any existing keys.
	 */
	public static void loadProperties (Context ctx){
		AssetManager mAssetManager = ctx.getResources().getAssets(); 
		  
		try { 
			
			InputStream mInputStream = mAssetManager.open("app.properties"); // the property file is in the assets folder
			
			try {
				properties.load(mInputStream); 
			} finally {
				mInputStream.close();
			}
			
		} catch (IOException e) { 
		  e.printStackTrace(); 
		} 
	}
	
	public static boolean isCandy(){
		// Returns false when appSignature is absent, because equals on the literal accepts null.
		return ("candy_simplyfi".equals(getProperty("appSignature")));
	}

	public static boolean isHoover(){
		return ("hoover_wizard".equals(getProperty("appSignature")));
	}

	public static String getProperty (String key){
		return properties.getProperty(key);
	}
}
