/*
 * Looks up tumble dryer programs in a read-only SQLite file bundled as an app asset, which is
 * copied into the app's database folder the first time it is opened. Each static lookup builds its
 * own access object, opens it, runs two queries and closes it. The first query maps an input
 * (fabric and dryness, or a washer cycle) to a cycle name. The second lists that cycle's program
 * names by OUT_priority, and the first name the given appliance resolves through
 * getProgramWithName wins. The inner helper stores the opened handle in the outer database field,
 * so open() must precede executeSelect.
 */
package it.pelralix.core.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.programs.CandyTumbleDryerProgram;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only access to the tumble dryer choices database shipped in the assets.
 */
public class CandyTumbleDryerDTALaCarteAccess {

	/**
	 * DB_NAME is built from this value once, when the class loads, so "1" gives
	 * tumbledryerchoices_1.sqlite; assigning the field later does not change the file name.
	 */
	public  static String DATABASE_VERSION = "1";
	private static String DB_NAME = "tumbledryerchoices_"+DATABASE_VERSION+".sqlite";
	/**
	 * Static and rewritten by every constructor; it ends in "/" so DB_PATH + DB_NAME is the full
	 * file path.
	 */
	private static String DB_PATH;
	/**
	 * Null until DbHelper.open() sets it; the inner helper reads and writes this outer field
	 * directly.
	 */
	SQLiteDatabase database;

	Context ctx;
	DbHelper mDbHelper;


	public CandyTumbleDryerDTALaCarteAccess(Context context){
		this.ctx = context;
		CandyApplication.isCandy(CandyApplication.getBrand(context));
		// getParent() strips the file name from the database path, leaving the folder that the
		// copy is written into.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// With version 1 and empty onCreate and onUpgrade, the helper never builds or migrates a
		// schema; every table comes from the asset file.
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

		/**
		 * Only the first call on an instance copies and opens the file; later calls return the
		 * cached handle. The file is opened directly in read-only mode rather than through the
		 * helper's own open methods.
		 */
		public SQLiteDatabase open() throws SQLException{
			String path = DB_PATH+DB_NAME;

			if(database == null){

				createDataBase();
				database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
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
				// getReadableDatabase makes the helper create the database folder and an empty
				// file at this path, so the FileOutputStream in copyDataBase has a folder to write
				// into; the copy then overwrites that file.
				SQLiteDatabase db_Read = this.getReadableDatabase();
				try { 
					copyDataBase(); 
				} catch (IOException e) {
					Log.e(this.getClass().toString(),"Copying error");
					// Error is unchecked and is not an Exception, so it passes through catch
					// (Exception) blocks and ends the lookup.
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
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// bytes actually read, e.g. 300 for a last partial chunk.
			while ((length = myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.close();
			myInput.close();
		}

		/**
		 * Treats the copy as present when it opens read-only; an SQLException means it is missing
		 * or unreadable and gives false. A probe handle that did open is closed before returning.
		 */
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
	 * Delegates to DatabaseAccess.rawQuery with the handle set by open(); params keys are the full
	 * tokens as written in the query, such as ":fabric:".
	 */
	public Cursor executeSelect(final String query, final Map<String, String> params){
		return DatabaseAccess.rawQuery(database, query, params);
	}

	/**
	 * Looks up the cycle for the given fabric and dryness level, then returns the first
	 * program of that cycle (by priority) that the appliance provides.
	 */
	public static CandyTumbleDryerProgram getProgramForFabricAndDry(String fabric, String drynessLevel, CandyTumbleDryerDualTech tech, Context ctx){
		CandyTumbleDryerDTALaCarteAccess acc = new CandyTumbleDryerDTALaCarteAccess(ctx);
		acc.open();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(":fabric:", fabric);
		parameters.put(":dry:", drynessLevel);
		Cursor choiches = acc.executeSelect("SELECT DISTINCT OUT_cycle FROM tumbledryerchoices WHERE fabric == :fabric: AND dry == :dry:", parameters);

		String cycle = null;
		// Only the first OUT_cycle row is used; with no match, cycle stays null and the second
		// query runs with a null value.
		if (choiches.moveToNext()) {
			cycle = choiches.getString(0);
		}
		clearCursor(choiches);


		HashMap<String, String> parameters2 = new HashMap<String, String>();
		parameters2.put(":cycle:", cycle);
		Cursor c = acc.executeSelect("SELECT OUT_name FROM tdcycles WHERE cycle == :cycle: ORDER BY OUT_priority",
				parameters2);

		// Names are copied out so the cursor and database can be closed before the appliance is
		// consulted.
		ArrayList<String> progs = new ArrayList<String>(10);
		while (c.moveToNext()) {
			progs.add(c.getString(0));
		}
		clearCursor(c);

		acc.close();

		// Example: if the cycle lists A, B, C by priority and tech has no A, B is returned; null
		// means the appliance has none of them.
		for (String prog : progs) {
			CandyTumbleDryerProgram p = (CandyTumbleDryerProgram) tech.getProgramWithName(prog);
			if (p != null) {
				return p;
			}
		}

		return null;
	}

	/**
	 * Maps a washer cycle name to a tumble dryer cycle through washer_td_sync, then returns the
	 * highest-priority program of that cycle that the appliance has, with its auto flag and level,
	 * or null.
	 */
	public static TDSyncProgram getSynchProgramForName(@NotNull String cycle, CandyTumbleDryerDualTech tech, @NotNull Context ctx){
		CandyTumbleDryerDTALaCarteAccess acc = new CandyTumbleDryerDTALaCarteAccess(ctx);
		acc.open();
		// Tumble dryer cycle matching the washer cycle
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(":washer_cycle:", cycle);
		Cursor washer_td_sync = acc.executeSelect("SELECT OUT_tumbledryer_cycle FROM washer_td_sync WHERE washer_cycle = :washer_cycle:", parameters);

		String choiches_cycles = null;
		if (washer_td_sync.moveToNext()) {
			choiches_cycles = washer_td_sync.getString(0);
		}
		clearCursor(washer_td_sync);

		// Candidate programs for that cycle, by priority
		HashMap<String, String> parameters2 = new HashMap<String, String>();
		parameters2.put(":cycle:", choiches_cycles);
		Cursor c = acc.executeSelect("SELECT cycle, OUT_priority, OUT_name, OUT_auto, OUT_dry, OUT_time, OUT_modifiable, OUT_kg FROM tdcycles WHERE cycle = :cycle: ORDER BY OUT_priority",
				parameters2);

		ArrayList<String[]> programList = new ArrayList<String[]>(10);
		while (c.moveToNext()) {

			// Only OUT_name, OUT_auto, OUT_dry and OUT_time are kept, looked up by column name and
			// stored at indexes 0 to 3 in that order.
			programList.add(new String[]{
					c.getString(c.getColumnIndex("OUT_name")),
					c.getString(c.getColumnIndex("OUT_auto")),
					c.getString(c.getColumnIndex("OUT_dry")),
					c.getString(c.getColumnIndex("OUT_time"))
			});
		}
		clearCursor(c);
		acc.close();
		for (String[] pt : programList) {
			CandyTumbleDryerProgram p = (CandyTumbleDryerProgram) tech.getProgramWithName(pt[0]);
			if (p != null) {
				boolean isAuto = CandyStringUtility.booleanValue(pt[1]);
				int dryLevel = 0;
				int timeLevel = 0;
				// Only one level is filled. When CandyStringUtility.booleanValue reads OUT_auto as
				// true, OUT_dry "3" gives dryLevel 3 and timeLevel 0. Otherwise OUT_time fills
				// timeLevel and dryLevel stays 0.
				if(isAuto){
					dryLevel = Utility.parseInt(pt[2]);
				} else {
					timeLevel = Utility.parseInt(pt[3]);
				}
				TDSyncProgram tdsp = new TDSyncProgram(p, isAuto, dryLevel, timeLevel);
				return tdsp;
			}
		}
		return null;
	}

	/**
	 * Immutable result of getSynchProgramForName; isAuto tells which of dryLevel or timeLevel
	 * carries the value, the other being left at 0 by that method.
	 */
	public static class TDSyncProgram {
		public final CandyTumbleDryerProgram prog;
		public final boolean isAuto;
		public final int dryLevel;
		public final int timeLevel;
		public TDSyncProgram(CandyTumbleDryerProgram prog, boolean isDryessMode, int dryLevel, int timeLevel){
			this.prog = prog;
			this.isAuto = isDryessMode;
			this.dryLevel = dryLevel;
			this.timeLevel = timeLevel;
		}
	}

	/**
	 * Skips null and already closed cursors, so it can be called more than once on the same
	 * cursor.
	 */
	public static void clearCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

}
