/*
 * Answers washer questions from a read-only SQLite file bundled as an asset and copied into the
 * app's database folder on first open. It returns temperatures or times for a fabric, and selector
 * positions for a fabric, temperature and optional time. The file is chosen by brand each time an
 * instance is constructed. Each static lookup builds an access object, opens it, runs one query on
 * the choices table, collects column 0 of every row as a string and closes. Placeholders here
 * carry a leading colon only, such as :fabric, and the parameter keys use that same form.
 */
package it.pelralix.core.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.core.CandyApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only access to the washer choices database shipped in the assets.
 */
public class CandyWasherALaCarteAccess {

	/**
	 * The constructor overwrites this, so "2" holds only until the first instance is made.
	 */
	public  static String DATABASE_VERSION = "2";
	private static String DB_NAME = "washerchoices_"+DATABASE_VERSION+".sqlite";
	private static String DB_PATH;
	SQLiteDatabase database;

	Context ctx;
	DbHelper mDbHelper;


	public CandyWasherALaCarteAccess(Context context){
		this.ctx = context;
			boolean isCandy = CandyApplication.isCandy(CandyApplication.getBrand(context));
			// These fields are static and shared, so the latest constructor call picks the file
			// for every instance; a non-Candy brand gives "4" and washerchoices_4.sqlite.
			DATABASE_VERSION = isCandy?"2":"4";
			DB_NAME = "washerchoices_"+DATABASE_VERSION+".sqlite";
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		mDbHelper = new DbHelper(context, DB_NAME, 1);
	}

	public void open(){
		mDbHelper.open();
	}

	public void close(){
		mDbHelper.close();
	}

	private class DbHelper extends SQLiteOpenHelper{

		public DbHelper(Context context, final String name, final int version ) {
			super(context, name, null, version);
		}

		public SQLiteDatabase open() throws SQLException{
			String path = DB_PATH+DB_NAME;

			if(database == null){

				createDataBase();
				// NO_LOCALIZED_COLLATORS skips Android's locale collator setup, so the asset file
				// need not carry an android_metadata table.
				database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			return database;
		}

		@Override
		public synchronized void close() {
			if(database != null){
				database.close();
			}
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {   		
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		// Copies the bundled asset database on first use
		public void createDataBase(){
			boolean dbExist = checkDataBase();
			if(!dbExist){
				// Same first-use sequence as the tumble dryer access: the helper creates the
				// folder and an empty file, then copyDataBase overwrites it with the asset. A copy
				// failure becomes an Error.
				SQLiteDatabase db_Read = this.getReadableDatabase();
				try { 
					copyDataBase(); 
				} catch (IOException e) {
					Log.e(this.getClass().toString(),"Copying error");
					throw new Error("Error copying database!");
				}
			} else {
				Log.i(this.getClass().toString(),"Database already exists");
			}
		}

		private void copyDataBase() throws IOException {
			InputStream myInput = ctx.getAssets().open(DB_NAME);
			String outFileName = DB_PATH+DB_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.close();
			myInput.close();
		}

		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				String myPath = DB_PATH + DB_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			} catch(SQLException e){
				Log.e(this.getClass().toString(),"Error while checking db");
			}
			if(checkDB != null){
				checkDB.close();
			}
			return checkDB != null ? true : false;
		}
	}

	/**
	 * open() must come first, since database stays null until then.
	 */
	public Cursor executeSelect(final String query, final Map<String, String> params){
		return DatabaseAccess.rawQuery(database, query, params);
	}

	public static ArrayList<String> getTemperatureForFabric(String fabric, Context ctx){
		CandyWasherALaCarteAccess acc = new CandyWasherALaCarteAccess(ctx);
		acc.open();

		ArrayList<String> temps = new ArrayList<String>();

		HashMap<String, String> parameters = new HashMap<String, String>();
		// The key must match the :fabric token in the query exactly.
		parameters.put(":fabric", fabric);

		// DISTINCT removes repeats, but with no ORDER BY the list keeps SQLite's row order; no
		// match gives an empty list.
		Cursor c = acc.executeSelect("SELECT DISTINCT temperature FROM choices WHERE fabric = :fabric", parameters);
		String temp;
		while(c.moveToNext()){
			temp = c.getString(0);
			temps.add(temp);
		}
		c.close();

		acc.close();

		return temps;
	}

	public static ArrayList<String> getTemperaureForFabricAndTime(String fabric, String time, Context ctx){
		CandyWasherALaCarteAccess acc = new CandyWasherALaCarteAccess(ctx);
		acc.open();

		ArrayList<String> temps = new ArrayList<String>();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(":fabric", fabric);
		parameters.put(":time", time);

		// A row must match both fabric and time for its temperature to appear.
		Cursor c = acc.executeSelect("SELECT DISTINCT temperature FROM choices WHERE fabric = :fabric AND time = :time", parameters);
		String temp;
		while(c.moveToNext()){
			temp = c.getString(0);
			temps.add(temp);
		}
		c.close();

		acc.close();

		return temps;
	}

	public static ArrayList<String> getTimesForFabric(String fabric, Context ctx){
		CandyWasherALaCarteAccess acc = new CandyWasherALaCarteAccess(ctx);
		acc.open();

		ArrayList<String> times = new ArrayList<String>();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(":fabric", fabric);

		// Same pattern as the temperature lookup, for the time column.
		Cursor c = acc.executeSelect("SELECT DISTINCT time FROM choices WHERE fabric = :fabric", parameters);
		String time;
		while(c.moveToNext()){
			time = c.getString(0);
			times.add(time);
		}
		c.close();

		acc.close();

		return times;
	}

	public static ArrayList<String> getAssistedProgramWithFabricAndTemp(String fabric, String temperature, Context ctx) {
		CandyWasherALaCarteAccess arrayClass = new CandyWasherALaCarteAccess(ctx);
		arrayClass.open();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(":fabric", fabric);
		parameters.put(":temperature", temperature);

		// There is no DISTINCT here, so a position appears once per matching row; two rows with
		// the same fabric, temperature and position yield it twice.
		Cursor c = arrayClass.executeSelect("SELECT selector_position FROM choices WHERE fabric = :fabric AND temperature = :temperature", parameters);
		ArrayList<String> output = new ArrayList<String>();
		while(c.moveToNext())
			output.add(c.getString(0));
		c.close();

		arrayClass.close();

		return output;
	}

	public static ArrayList<String> getAssistedProgramWithFabricAndTimeAndTemp(String fabric, String time, String temperature, Context ctx) {
		CandyWasherALaCarteAccess arrayClass = new CandyWasherALaCarteAccess(ctx);
		arrayClass.open();

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(":fabric", fabric);
		parameters.put(":time", time);
		parameters.put(":temperature", temperature);

		// Time is a third condition, and all three must match.
		Cursor c = arrayClass.executeSelect("SELECT selector_position FROM choices WHERE fabric = :fabric AND time = :time AND temperature = :temperature", parameters);
		ArrayList<String> output = new ArrayList<String>();
		while(c.moveToNext())
			output.add(c.getString(0));
		c.close();

		arrayClass.close();

		return output;
	}
}
