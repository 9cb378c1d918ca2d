/*
 * Opens and manages the app's SQLite database and runs statements with named parameters on it. In
 * normal mode DbHelper builds the full schema in onCreate, or brings an older file up to
 * DB_VERSION through the ordered steps in onUpgrade. In demo mode, open and close go through
 * openForDemo and closeForDemo instead, which copy a database shipped in the assets to DB_PATH and
 * reuse one handle. Callers construct DatabaseAccess, call open, then executeUpdate, executeInsert
 * or executeSelect, and finally close; each execute method passes its statement and map through
 * prepareQuery, which swaps keys for numbered bind placeholders. The shared state is the mDb
 * handle, which the inner DbHelper also reads and writes, and the static DB_PATH that the
 * constructor sets.
 */
package it.pelralix.core.persistence;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class gives access to the database via cursor.
 */
public class DatabaseAccess {
    /**
     * Version handed to SQLiteOpenHelper; when it is higher than the version stored in the file,
     * onUpgrade runs every step whose bound is above the old version. Raising it needs the new
     * schema in onCreate and a matching step in onUpgrade, because a fresh install only runs
     * onCreate.
     */
    public static final int DB_VERSION = 16;
    /**
     * The same name is used for the file in the app database directory and for the asset copied in
     * demo mode.
     */
    public static final String DB_NAME = "candy_database.sql";
    /**
     * Static, so all instances and DbHelper share it; each constructor call overwrites it, and
     * openForDemo, copyDataBase and checkDataBase read it, so a DatabaseAccess must be constructed
     * before any of them runs.
     */
    private static String DB_PATH;
    /**
     * Holds the application context when an activity was passed; it is used for the demo checks,
     * the assets and Utility.getVersion.
     */
    Context mContext;
    DbHelper mDbHelper;
    /**
     * Null until open assigns it; DbHelper's demo methods also set it and clear it.
     */
    SQLiteDatabase mDb;

    public DatabaseAccess(Context context) {
        // An activity is swapped for its application context, so the helper keeps no reference to
        // the activity.
        if (context instanceof Activity)
            context = context.getApplicationContext();
        this.mContext = context;
        // The helper gets DB_VERSION, so the user version stored in the file decides between
        // onCreate and onUpgrade on the first getWritableDatabase or getReadableDatabase call.
        mDbHelper = new DbHelper(context, DB_NAME, DB_VERSION);
        // Directory of the database file plus a trailing slash, so DB_PATH + DB_NAME gives the
        // full file path.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Returns true when there is no file to delete, otherwise whether delete succeeded; an
     * exception from delete counts as false.
     */
    public static boolean deleteDatabaseOnDemand(Context context) {
        boolean result = true;
        boolean deleted = false;
        String filePath = context.getDatabasePath(DB_NAME).getPath();
        File myFile = new File(filePath);
        if (myFile.exists()) {
            try {
                deleted = myFile.delete();
            } catch (Exception e) {
            }
            // result is only overwritten when the file existed, so a missing file keeps the
            // initial true.
            result = deleted;
        }
        return result;
    }

    /**
     * Turns each parameter into an SQL parameter. Every occurrence of the key in the statement is
     * replaced by the numbered placeholder ?N, and the value is added to args as its N-th bind
     * argument. Example: key ":name" with value Al's turns "WHERE name = :name" into
     * "WHERE name = ?1" with args [Al's]. Values never enter the statement text, so a value that
     * contains another key stays as given. No key may occur inside another key or elsewhere in the
     * statement text. A key that is not in the statement adds no argument, and a null value
     * becomes NULL. A null map returns the statement unchanged.
     */
    static String prepareQuery(String sqlString, Map<String, String> parameters, List<String> args) {
        String finalQuery = sqlString;
        if (parameters == null)
            return finalQuery;
        Set<String> keySet = parameters.keySet();
        for (String key : keySet) {
            // Skipping absent keys keeps the placeholder numbers contiguous, because a skipped key
            // never takes a number.
            if (!finalQuery.contains(key))
                continue;
            String value = parameters.get(key);
            // Numbers follow args.size() at the moment the key is met, in key-set order. Example:
            // if ":a"=x, ":b"=null and ":c"=y are met in that order, ":a" becomes ?1 with args
            // [x], ":b" becomes NULL with no argument, and ":c" becomes ?2 with args [x, y].
            finalQuery = finalQuery.replace(key, value == null ? "NULL" : "?" + (args.size() + 1));
            if (value != null)
                args.add(value);
        }
        return finalQuery;

    }

    /**
     * Closes only a non-null cursor that is still open and ignores any exception from close, so it
     * may be called repeatedly on the same cursor.
     */
    public static void clearCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {

                cursor.close();

            }
        } catch (Exception e) {
        }

    }

    public void open() {
        // When runIfDemo reports true, the demo path has handled the open and the writable helper
        // database is not used; the runnable, when run, stores the handle from openForDemo in mDb.
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                mDb = mDbHelper.openForDemo();
            }
        }, mContext)) return;

        // getWritableDatabase creates the file through onCreate, or migrates it through onUpgrade
        // when its stored version is below DB_VERSION.
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        // Demo mode closes through closeForDemo, which also clears mDb so that the next open
        // reopens the file.
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                mDbHelper.closeForDemo();
            }
        }, mContext)) return;
        // Requires an earlier open, since mDb is only assigned there.
        mDb.close();

    }

    /**
     * The values reach execSQL as bind arguments of the statement prepared by prepareQuery.
     * execSQL returns nothing, so no row count or insert id is available to the caller.
     */
    public void executeUpdate(String sqlString, Map<String, String> parameters) {
        ArrayList<String> args = new ArrayList<>();
        String finalQuery = prepareQuery(sqlString, parameters, args);
        // execSQL takes Object[] bind arguments, so the String list is passed as a plain array.
        mDb.execSQL(finalQuery, args.toArray());

    }

    /**
     * Follows the same path as executeUpdate; the id of the new row is not returned.
     */
    public void executeInsert(String sqlString, Map<String, String> parameters) {
        ArrayList<String> args = new ArrayList<>();
        String finalQuery = prepareQuery(sqlString, parameters, args);
        mDb.execSQL(finalQuery, args.toArray());

    }

    /**
     * The caller owns the returned cursor and has to close it, for example with clearCursor.
     * The values are the selection args of the statement prepared by prepareQuery.
     */
    public Cursor executeSelect(String queryString, Map<String, String> parameters) {
        // Uses this instance's handle, so open must have been called first.
        Cursor result = rawQuery(mDb, queryString, parameters);
        return result;
    }

    /**
     * Runs the select on db with the values as the selection args of the statement prepared by
     * prepareQuery. The caller owns the returned cursor.
     */
    static Cursor rawQuery(SQLiteDatabase db, String queryString, Map<String, String> parameters) {
        ArrayList<String> args = new ArrayList<>();
        String finalQuery = prepareQuery(queryString, parameters, args);
        // rawQuery wants String[] selection args, hence the typed array, unlike the Object[] given
        // to execSQL.
        return db.rawQuery(finalQuery, args.toArray(new String[0]));
    }

    /**
     * Inner class, so it reads and writes the outer mContext and mDb directly.
     */
    public class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String name, int version) {
            // The null argument is the CursorFactory, so default cursors are created.
            super(context, name, null, version);
        }

        /**
         * Runs any statement and returns two entries: index 0 holds the result cursor only when it
         * has at least one row, otherwise null; index 1 holds a one-column MatrixCursor containing
         * "Success" or the exception text. The caller owns both cursors.
         */
        public ArrayList<Cursor> getData(String Query) {

            SQLiteDatabase db = getWritableDatabase();

            String[] columns = new String[]{"mesage"};

            // Capacity two matches the two fixed slots filled below.
            ArrayList<Cursor> alc = new ArrayList<>(2);

            MatrixCursor Cursor2 = new MatrixCursor(columns);

            // Both slots are set to null first, because ArrayList.set on an index that does not
            // exist yet throws.
            alc.add(null);

            alc.add(null);

            try {

                String maxQuery = Query;

                // Null selection args, so Query must carry its values inline.
                Cursor c = db.rawQuery(maxQuery, null);

                // Written before the row count is checked, so an empty result still reports
                // Success with null at index 0.
                Cursor2.addRow(new Object[]{"Success"});

                alc.set(1, Cursor2);

                if (c != null && c.getCount() > 0) {

                    alc.set(0, c);

                    // Positioned on the first row so the caller can read it without moving the
                    // cursor.
                    c.moveToFirst();

                    return alc;

                }

                // Reached when the result has no rows; index 0 stays null.
                return alc;

            } catch (SQLException sqlEx) {

                // android.database.SQLException is a runtime exception and is caught first; any
                // other exception falls to the next block, which is handled the same way.
                Log.d("printing exception", sqlEx.getMessage());

                //Creates a new row for the cursor with the exception message

                Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});

                alc.set(1, Cursor2);

                return alc;

            } catch (Exception ex) {

                Log.d("printing exception", ex.getMessage());

                // Concatenating with "" turns a null message into the text null instead of passing
                // null to addRow.
                Cursor2.addRow(new Object[]{"" + ex.getMessage()});

                alc.set(1, Cursor2);

                return alc;

            }

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // In demo mode no tables are created: createDataBase reaches onCreate through
            // getReadableDatabase and then overwrites the file with the asset copy.
            if (CandyApplication.isDemo(mContext))
                return;
            // Builds the complete schema at DB_VERSION in one pass; any table or column added in
            // onUpgrade must also appear here, or a fresh install would lack it.
            db.execSQL("CREATE TABLE extra (serial INTEGER  PRIMARY KEY AUTOINCREMENT, the_key Varchar(20), the_value Varchar(100))");
            db.execSQL("CREATE TABLE flash (serial INTEGER  PRIMARY KEY AUTOINCREMENT, the_key Varchar(20), the_value Varchar(100))");
            db.execSQL("CREATE TABLE configured_appliances (serial INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT 0,id Varchar(50) DEFAULT NULL,mac Varchar(50)  DEFAULT NULL,type Varchar(20) DEFAULT NULL,sixteendigit_code Varchar(16),purchase_date Varchar(10) DEFAULT NULL, model Varchar(50) DEFAULT NULL, ip Varchar(16) DEFAULT NULL, ready Varchar(1) DEFAULT '0', last_program integer, last_program_parameters TEXT, ssid varchar(255), ssid_password varchar(255), encryption_key char(16), security integer , interface_type varchar(10), encripted_key varchar(255), connectivity Varchar(50) DEFAULT NULL, plus_one_promo Varchar(50) DEFAULT NULL) ;");
            db.execSQL("CREATE TABLE programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,position integer,icon Varchar(255),description TEXT,name Varchar(255) DEFAULT NULL, lastStartedAt Varchar(50) DEFAULT NULL, lastStartedParams Varchar(255) DEFAULT NULL, created_at Varchar(255) DEFAULT NULL, updated_at Varchar(255) DEFAULT NULL,  program_id Varchar(255) DEFAULT NULL);");
            db.execSQL("CREATE TABLE parameters (serial INTEGER PRIMARY KEY AUTOINCREMENT, validation Varchar(10) DEFAULT NULL,name Varchar(30)  DEFAULT NULL,datatype Varchar(30) DEFAULT NULL);");
            db.execSQL("CREATE TABLE programs_for_appliances (serial INTEGER  PRIMARY KEY AUTOINCREMENT,serial_program integer DEFAULT NULL,id_appliance Varchar(50),program_order integer);");
            db.execSQL("CREATE TABLE parameters_for_programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT, serial_program integer DEFAULT NULL,serial_parameter integer DEFAULT NULL,parameter_order integer DEFAULT NULL);");
            db.execSQL("CREATE TABLE oven_favourites (serial integer  Primary Key Autoincrement,name Varchar(255), createdAt Varchar(14))");
            db.execSQL("CREATE TABLE oven_favourites_steps (serial INTEGER  PRIMARY KEY AUTOINCREMENT,favourite_id integer,program_name Varchar(255) DEFAULT NULL, program_json TEXT , time Varchar(255)  DEFAULT NULL, temp Varchar(255)  DEFAULT NULL, step_order integer  )");
            db.execSQL("CREATE TABLE appliances_favs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,program_serial integer,appliance_type integer,program_name integer,addedat Varchar(14) DEFAULT NULL, program_parameters TEXT, appliance_id  Varchar(50), program_position integer);");
            db.execSQL("CREATE TABLE error_code (serial INTEGER  PRIMARY KEY AUTOINCREMENT,app Boolean DEFAULT NULL,solvable_by_user Varchar(10) DEFAULT NULL,error_code_ex Varchar(20) DEFAULT NULL,id_issue integer,error_code Varchar(10),product_range Varchar(20),technical_description TEXT,id Varchar(50) DEFAULT NULL,error_type Varchar(10),appliance_type Varchar(20) DEFAULT NULL,recom_testing_to_cat TEXT DEFAULT NULL,created_at Date  DEFAULT NULL,language Varchar(2),claim TEXT,possible_cause TEXT, fullclaim TEXT);");
            db.execSQL("CREATE TABLE error_suggestion (serial INTEGER  PRIMARY KEY AUTOINCREMENT,image Varchar(255),suggestion_level integer,suggestion_text TEXT DEFAULT NULL);");
            db.execSQL("CREATE TABLE error_code_suggestion (serial INTEGER  PRIMARY KEY AUTOINCREMENT,serial_code integer,serial_suggestion integer);");
            db.execSQL("CREATE TABLE storable_programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,appliance_id Varchar(50) DEFAULT NULL,area Varchar(100) DEFAULT NULL,program_id integer,name Varchar(100) DEFAULT NULL,description Varchar(255) DEFAULT NULL,icon Varchar(100) DEFAULT NULL,chartpage integer,subcycle integer,maxtemp integer,defaulttemp integer,defaultsoil integer,defaultspeed integer,maxspeed integer,avopt1 Varchar(10) DEFAULT NULL, avopt2 Varchar(10) DEFAULT NULL, avopt3 Varchar(10) DEFAULT NULL, charge1 Varchar(10) DEFAULT NULL, charge2 Varchar(10) DEFAULT NULL, charge3 Varchar(10) DEFAULT NULL,created_at Varchar(50),updated_at Varchar(50), selected integer, program_type Varchar (10), app_type varchar(50));");
            db.execSQL("CREATE TABLE nfc_my_fat_programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),timeOfSoak integer, timeOfWash integer,timeOfRinse integer,timeOfSpin integer);");
            db.execSQL("CREATE TABLE storable_fat_programs (  serial INTEGER  PRIMARY KEY AUTOINCREMENT, appliance_id Varchar(50) DEFAULT NULL, area Varchar(100) DEFAULT NULL, program_id integer, name Varchar(100) DEFAULT NULL, description Varchar(255) DEFAULT NULL, icon Varchar(100) DEFAULT NULL, option_flag_2 INTEGER, option_flag_1 INTEGER, ozone INTEGER, auto_add INTEGER, water_level_offset INTEGER, water_level_range INTEGER, water_level INTEGER, delay_before_intermittent_spin INTEGER, flooding_rinse INTEGER, final_spin_pause INTEGER, final_inertia_spin INTEGER, final_continuous_spin INTEGER, final_intermittent_spin INTEGER, rinse_number INTEGER, rinse_time INTEGER, intermediate_spin_pause INTEGER, intermediate_inertia_spin INTEGER, intermediate_continuous_spin INTEGER, intermediate_intermittent_spin INTEGER, main_wash_time INTEGER, soak_time INTEGER, water_flow INTEGER, created_at Varchar(50), updated_at Varchar(50),  selected integer);");

            db.execSQL("CREATE TABLE nfc_myprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),selector integer, temperature Varchar(50),spin Varchar(50),soil Varchar(50));");
            db.execSQL("CREATE TABLE extra_nfc (serial INTEGER  PRIMARY KEY AUTOINCREMENT, the_key Varchar(20), the_value Varchar(255))");
            db.execSQL("CREATE TABLE mw_recipe ( recipe_id Varchar(50), recipe_id_string Varchar(100), recipe_title Varchar(255), recipe_category Varchar(255), recipe_tags TEXT, recipe_quantity Varchar(50), recipe_minutes Varchar(50), recipe_cooking Varchar(50), recipe_ingredients TEXT, recipe_position INTEGER, recipe_locale Varchar(10) );");
            db.execSQL("CREATE TABLE mw_recipe_step ( step_recipe_id Varchar(50), step_id Varchar(50), step_description TEXT, step_position INTEGER, step_watt Varchar(50), step_minutes Varchar(50) );");
            db.execSQL("CREATE TABLE mw_cooking (cooking_id_string Varchar(50), cooking_id Varchar(50), cooking_title  Varchar(255), cooking_description TEXT, cooking_watt  Varchar(50), cooking_minutes  Varchar(50), cooking_extra_info  TEXT, cooking_locale  Varchar(10), cooking_position INTEGER, recipe_keys TEXT);");
            db.execSQL("CREATE TABLE mw_oob ( oob_id_string Varchar(50),  oob_id Varchar(50),  oob_title Varchar(255),  oob_description TEXT,  oob_locale Varchar(10),  oob_position Integer);");
            db.execSQL("CREATE TABLE mw_tip ( tip_id_string Varchar (50), tip_id Varchar (50), tip_title Varchar (255), tip_description TEXT, tip_locale Varchar (10), tip_position INTEGER );");
            db.execSQL("CREATE TABLE mw_map (map_id_string Varchar(50), map_id Varchar(50));");
            db.execSQL("CREATE TABLE nfc_mywdprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),selector integer, temperature Varchar(50),spin Varchar(50),soil Varchar(50), dryselector integer);");
            db.execSQL("CREATE TABLE nfc_mytdprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),selector integer, dryoptions varchar(100));");
            db.execSQL("CREATE TABLE nfc_fakeprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50), cat  Varchar(100), appType varchar(50));");
            db.execSQL("CREATE TABLE dt_custom_program (dt_custom_program_id INTEGER  PRIMARY KEY AUTOINCREMENT,  dt_custom_appliance_type Varchar(255),  dt_custom_appliance_uid Varchar(255),  dt_custom_program_name  Varchar(255),  dt_custom_program_selector INTEGER,  dt_custom_program_temperature  Varchar(255),  dt_custom_program_spin Varchar(255),  dt_custom_program_soil INTEGER,  dt_custom_program_options Varchar(255), dt_custom_program_position INTEGER, dt_custom_program_recipeid VARCHAR(255), dt_custom_program_steam INTEGER, dt_custom_program_dry INTEGER);");
            db.execSQL("CREATE TABLE dt_down_prog (dt_down_prog_id INTEGER PRIMARY KEY AUTOINCREMENT, dt_down_prog_uid Varchar(255), dt_down_prog_name Varchar(255), dt_down_prog_description Varchar(255),  dt_down_prog_area Varchar(255), dt_down_prog_position Varchar(255), dt_down_prog_parent Varchar(255), dt_down_prog_temperature Varchar(255), dt_down_prog_soil_level Varchar(255), dt_down_prog_spin_speed Varchar(255), dt_down_prog_steam Varchar(255), dt_down_prog_dry Varchar(255), dt_down_prog_options Varchar(255), dt_down_prog_interface_type Varchar(255), dt_down_prog_created_at Varchar(255), dt_down_prog_appl_type Varchar(255) )  ");
            db.execSQL("CREATE TABLE dt_last_run_program (dt_last_run_program_id INTEGER  PRIMARY KEY AUTOINCREMENT,  dt_last_run_program_appliance_uid Varchar(255),  dt_last_run_program_appliance_type Varchar(255),  dt_last_run_program_command  Varchar(255) );");
            db.execSQL("CREATE TABLE nfc_dw_storable_prog ( nfc_dw_storable_prog_id INTEGER PRIMARY KEY AUTOINCREMENT, nfc_dw_storable_prog_uid Varchar(255), nfc_dw_storable_prog_name Varchar(255), nfc_dw_storable_prog_description Varchar(255), nfc_dw_storable_prog_area Varchar(255), nfc_dw_storable_prog_icon Varchar(255), nfc_dw_storable_prog_cyclename Varchar(255), nfc_dw_storable_prog_tab Varchar(255), nfc_dw_storable_prog_eco Varchar(255), nfc_dw_storable_prog_xd Varchar(255), nfc_dw_storable_prog_hl Varchar(255), nfc_dw_storable_prog_opendoor Varchar(255), nfc_dw_storable_prog_duration Varchar(255), nfc_dw_storable_prog_delta Varchar(255), nfc_dw_storable_prog_temp Varchar(255), nfc_dw_storable_prog_appliance_id Varchar(255), nfc_dw_storable_prog_app_type Varchar(255), nfc_dw_storable_prog_created_at Varchar(255), nfc_dw_storable_prog_updated_at Varchar(255), selected integer);");
            db.execSQL("CREATE TABLE mw_accessories ( acc_id_string Varchar (50), acc_id Varchar (50), acc_title Varchar (255), acc_description TEXT, acc_locale Varchar (10), acc_position INTEGER, acc_brand INTEGER );");
            db.execSQL("CREATE TABLE rf_inventory (id INTEGER PRIMARY KEY AUTOINCREMENT, item TEXT, exp_date TEXT, container INTEGER);");
            db.execSQL("CREATE TABLE storable_programs_extended (serial INTEGER  PRIMARY KEY AUTOINCREMENT, position INTEGER, id text, created_at  text, appliance_id text, appliance_type text, selected integer, data text);");
            db.execSQL("CREATE TABLE nfc_custom_program_extended (serial INTEGER  PRIMARY KEY AUTOINCREMENT, position INTEGER, appliance_id text, appliance_type text, name text, data text);");
            db.execSQL("CREATE TABLE stats_upload_jobs (serial INTEGER  PRIMARY KEY AUTOINCREMENT, uid text, timestamp text, counters text, started_at timestamp);");
            db.execSQL("CREATE TABLE appliances_most_used (serial INTEGER  PRIMARY KEY AUTOINCREMENT,program_serial integer,appliance_type integer,program_name integer,addedat Varchar(14) DEFAULT NULL, program_parameters TEXT, appliance_id  Varchar(50), program_position integer, count integer DEFAULT 0);");
            // Seeds extra with one row keyed database.version that holds
            // Utility.getVersion(mContext), concatenated into the statement text.
            db.execSQL("INSERT INTO extra (the_key, the_value) VALUES  ( 'database.version' ,  '" + Utility.getVersion(mContext) + "' )");

        }

        /**
         * Steps are cumulative and ordered, and each block runs when the old version is below its
         * bound. Example: upgrading from 13 to 16 runs the blocks for below 14, 15 and 16 in that
         * order and skips all the earlier ones.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                // Adding columns with defaults leaves existing programs rows with NULL in them.
                db.execSQL("ALTER TABLE programs ADD COLUMN lastStartedAt Varchar(50) DEFAULT NULL;");
                db.execSQL("ALTER TABLE programs ADD COLUMN lastStartedParams Varchar(255) DEFAULT NULL;");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE configured_appliances ADD COLUMN encripted_key Varchar(255) DEFAULT NULL;");
            }
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE programs ADD COLUMN created_at Varchar(255) DEFAULT NULL;");
                db.execSQL("ALTER TABLE programs ADD COLUMN updated_at Varchar(255) DEFAULT NULL;");
                db.execSQL("ALTER TABLE programs ADD COLUMN program_id Varchar(255) DEFAULT NULL;");
            }
            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE appliances_favs ADD COLUMN program_position integer;");
            }
            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE configured_appliances ADD COLUMN connectivity Varchar(50) DEFAULT NULL;");
                // This table is created here already with program_type and app_type, so the later
                // ALTERs that add those columns fail on databases that passed this step; their
                // catches let the upgrade continue.
                db.execSQL("CREATE TABLE storable_programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,appliance_id Varchar(50) DEFAULT NULL,area Varchar(100) DEFAULT NULL,program_id integer,name Varchar(100) DEFAULT NULL,description Varchar(255) DEFAULT NULL,icon Varchar(100) DEFAULT NULL,chartpage integer,subcycle integer,maxtemp integer,defaulttemp integer,defaultsoil integer,defaultspeed integer,maxspeed integer,avopt1 Varchar(10) DEFAULT NULL, avopt2 Varchar(10) DEFAULT NULL, avopt3 Varchar(10) DEFAULT NULL, charge1 Varchar(10) DEFAULT NULL, charge2 Varchar(10) DEFAULT NULL, charge3 Varchar(10) DEFAULT NULL,created_at Varchar(50),updated_at Varchar(50), selected integer, program_type Varchar (10), app_type varchar(50));");
                db.execSQL("CREATE TABLE nfc_myprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),selector integer, temperature Varchar(50),spin Varchar(50),soil Varchar(50));");
                db.execSQL("CREATE TABLE extra_nfc (serial INTEGER  PRIMARY KEY AUTOINCREMENT, the_key Varchar(20), the_value Varchar(255))");
            }
            if (oldVersion < 7) {
                try {
                    // Wrapped, so a failing ALTER, for example for a column that already exists,
                    // does not stop the later steps.
                    db.execSQL("ALTER TABLE configured_appliances ADD COLUMN plus_one_promo Varchar(50) DEFAULT NULL;");
                } catch (Exception e) {
                }
            }
            if (oldVersion < 8) {
                db.execSQL("CREATE TABLE mw_recipe ( recipe_id Varchar(50), recipe_id_string Varchar(100), recipe_title Varchar(255), recipe_category Varchar(255), recipe_tags TEXT, recipe_quantity Varchar(50), recipe_minutes Varchar(50), recipe_cooking Varchar(50), recipe_ingredients TEXT, recipe_position INTEGER, recipe_locale Varchar(10) );");
                db.execSQL("CREATE TABLE mw_recipe_step ( step_recipe_id Varchar(50), step_id Varchar(50), step_description TEXT, step_position INTEGER, step_watt Varchar(50), step_minutes Varchar(50) );");
                db.execSQL("CREATE TABLE mw_cooking (cooking_id_string Varchar(50), cooking_id Varchar(50), cooking_title  Varchar(255), cooking_description TEXT, cooking_watt  Varchar(50), cooking_minutes  Varchar(50), cooking_extra_info  TEXT, cooking_locale  Varchar(10), cooking_position INTEGER, recipe_keys TEXT);");
                db.execSQL("CREATE TABLE mw_oob ( oob_id_string Varchar(50),  oob_id Varchar(50),  oob_title Varchar(255),  oob_description TEXT,  oob_locale Varchar(10),  oob_position Integer);");
                db.execSQL("CREATE TABLE mw_tip ( tip_id_string Varchar (50), tip_id Varchar (50), tip_title Varchar (255), tip_description TEXT, tip_locale Varchar (10), tip_position INTEGER );");
                db.execSQL("CREATE TABLE mw_map (map_id_string Varchar(50), map_id Varchar(50));");
                // Runs through executeQuery, so an existing table ends this step quietly.
                executeQuery(db, "CREATE TABLE nfc_my_fat_programs (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),timeOfSoak integer, timeOfWash integer,timeOfRinse integer,timeOfSpin integer);");
            }
            if (oldVersion < 9) {
                db.execSQL("CREATE TABLE nfc_mywdprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),selector integer, temperature Varchar(50),spin Varchar(50),soil Varchar(50), dryselector integer);");
                try {
                    // Fails with a duplicate column on a database that got storable_programs from
                    // the version 6 step; the catch skips it.
                    db.execSQL("ALTER TABLE storable_programs ADD COLUMN program_type Varchar (10) DEFAULT NULL;");
                } catch (Exception e) {
                }
                executeQuery(db, "CREATE TABLE storable_fat_programs (  serial INTEGER  PRIMARY KEY AUTOINCREMENT, appliance_id Varchar(50) DEFAULT NULL, area Varchar(100) DEFAULT NULL, program_id integer, name Varchar(100) DEFAULT NULL, description Varchar(255) DEFAULT NULL, icon Varchar(100) DEFAULT NULL, option_flag_2 INTEGER, option_flag_1 INTEGER, ozone INTEGER, auto_add INTEGER, water_level_offset INTEGER, water_level_range INTEGER, water_level INTEGER, delay_before_intermittent_spin INTEGER, flooding_rinse INTEGER, final_spin_pause INTEGER, final_inertia_spin INTEGER, final_continuous_spin INTEGER, final_intermittent_spin INTEGER, rinse_number INTEGER, rinse_time INTEGER, intermediate_spin_pause INTEGER, intermediate_inertia_spin INTEGER, intermediate_continuous_spin INTEGER, intermediate_intermittent_spin INTEGER, main_wash_time INTEGER, soak_time INTEGER, water_flow INTEGER, created_at Varchar(50), updated_at Varchar(50),  selected integer);");
            }
            if (oldVersion < 10) {
                try {
                    db.execSQL("CREATE TABLE nfc_mytdprograms (serial INTEGER  PRIMARY KEY AUTOINCREMENT,name Varchar(50),selector integer, dryoptions varchar(100));");
                } catch (Exception e) {
                }
                try {
                    // The table created in the version 6 step already has app_type, so this can
                    // fail, and the failure is ignored.
                    db.execSQL("ALTER TABLE storable_programs ADD COLUMN app_type Varchar (50) DEFAULT NULL;");
                } catch (Exception e) {
                }
            }
            if (oldVersion < 11) {
                // Each create goes through executeQuery, so one that fails does not block the
                // others in this block.
                executeQuery(db, "CREATE TABLE nfc_dw_storable_prog ( nfc_dw_storable_prog_id INTEGER PRIMARY KEY AUTOINCREMENT, nfc_dw_storable_prog_uid Varchar(255), nfc_dw_storable_prog_name Varchar(255), nfc_dw_storable_prog_description Varchar(255), nfc_dw_storable_prog_area Varchar(255), nfc_dw_storable_prog_icon Varchar(255), nfc_dw_storable_prog_cyclename Varchar(255), nfc_dw_storable_prog_tab Varchar(255), nfc_dw_storable_prog_eco Varchar(255), nfc_dw_storable_prog_xd Varchar(255), nfc_dw_storable_prog_hl Varchar(255), nfc_dw_storable_prog_opendoor Varchar(255), nfc_dw_storable_prog_duration Varchar(255), nfc_dw_storable_prog_delta Varchar(255), nfc_dw_storable_prog_temp Varchar(255), nfc_dw_storable_prog_appliance_id Varchar(255), nfc_dw_storable_prog_app_type Varchar(255), nfc_dw_storable_prog_created_at Varchar(255), nfc_dw_storable_prog_updated_at Varchar(255), selected integer);");
                executeQuery(db, "CREATE TABLE dt_custom_program (dt_custom_program_id INTEGER  PRIMARY KEY AUTOINCREMENT,  dt_custom_appliance_type Varchar(255),  dt_custom_appliance_uid Varchar(255),  dt_custom_program_name  Varchar(255),  dt_custom_program_selector INTEGER,  dt_custom_program_temperature  Varchar(255),  dt_custom_program_spin Varchar(255),  dt_custom_program_soil INTEGER,  dt_custom_program_options Varchar(255), dt_custom_program_position INTEGER, dt_custom_program_recipeid VARCHAR(255), dt_custom_program_steam INTEGER, dt_custom_program_dry INTEGER);");
                executeQuery(db, "CREATE TABLE dt_down_prog (dt_down_prog_id INTEGER PRIMARY KEY AUTOINCREMENT, dt_down_prog_uid Varchar(255), dt_down_prog_name Varchar(255), dt_down_prog_description Varchar(255),  dt_down_prog_area Varchar(255), dt_down_prog_position Varchar(255), dt_down_prog_parent Varchar(255), dt_down_prog_temperature Varchar(255), dt_down_prog_soil_level Varchar(255), dt_down_prog_spin_speed Varchar(255), dt_down_prog_steam Varchar(255), dt_down_prog_dry Varchar(255), dt_down_prog_options Varchar(255), dt_down_prog_interface_type Varchar(255), dt_down_prog_created_at Varchar(255), dt_down_prog_appl_type Varchar(255) )  ");
                executeQuery(db, "CREATE TABLE dt_last_run_program (dt_last_run_program_id INTEGER  PRIMARY KEY AUTOINCREMENT,  dt_last_run_program_appliance_uid Varchar(255),  dt_last_run_program_appliance_type Varchar(255),  dt_last_run_program_command  Varchar(255) );");
            }
            if (oldVersion < 12) {
                executeQuery(db, "CREATE TABLE mw_accessories ( acc_id_string Varchar (50), acc_id Varchar (50), acc_title Varchar (255), acc_description TEXT, acc_locale Varchar (10), acc_position INTEGER, acc_brand INTEGER );");
            }
            if (oldVersion < 13) {
                try {
                    // Wrapped, so an existing rf_inventory table does not stop the upgrade.
                    db.execSQL("CREATE TABLE rf_inventory (id INTEGER PRIMARY KEY AUTOINCREMENT, item TEXT, exp_date TEXT, container INTEGER);");
                } catch (Exception e) {
                }
            }
            if (oldVersion < 14) {
                executeQuery(db, "CREATE TABLE storable_programs_extended (serial INTEGER  PRIMARY KEY AUTOINCREMENT, position INTEGER, id text, created_at  text, appliance_id text, appliance_type text, selected integer, data text);");
                executeQuery(db, "CREATE TABLE nfc_custom_program_extended (serial INTEGER  PRIMARY KEY AUTOINCREMENT, position INTEGER, appliance_id text, appliance_type text, name text, data text);");
            }
            if (oldVersion < 15) {
                executeQuery(db, "CREATE TABLE stats_upload_jobs (serial INTEGER  PRIMARY KEY AUTOINCREMENT, uid text, timestamp text, counters text, started_at timestamp);");
            }
            if (oldVersion < 16) {
                // The highest bound equals DB_VERSION; the next schema change adds a block for
                // below 17 and raises DB_VERSION with it.
                executeQuery(db, "CREATE TABLE appliances_most_used (serial INTEGER  PRIMARY KEY AUTOINCREMENT,program_serial integer,appliance_type integer,program_name integer,addedat Varchar(14) DEFAULT NULL, program_parameters TEXT, appliance_id  Varchar(50), program_position integer, count integer DEFAULT 0);");
            }

        }


        /**
         * Runs one statement and drops any exception, so the caller cannot tell whether the
         * statement took effect.
         */
        private void executeQuery(SQLiteDatabase db, String query) {
            try {
                db.execSQL(query);
            } catch (Exception e) {

            }
        }

        /**
         * Copies and opens the asset database only while mDb is null; later calls return the same
         * handle until closeForDemo closes it. The path comes from DB_PATH, which the DatabaseAccess
         * constructor sets.
         */
        protected SQLiteDatabase openForDemo() {
            String fullPath = DB_PATH + DB_NAME;
            if (mDb == null) {
                createDataBase();
                // Opened directly by path and not through the helper, so this handle's version is
                // not checked against DB_VERSION here.
                mDb = SQLiteDatabase.openDatabase(fullPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            return mDb;

        }

        /**
         * Called from close in demo mode; a second call does nothing because mDb is already null.
         */
        private void closeForDemo() {
            if (mDb != null) {
                mDb.close();
                // Clearing the handle makes the next openForDemo check, copy if needed, and open
                // again.
                mDb = null;
            }
        }

        public void createDataBase() {
            // Copies only when no openable database file exists, so an existing demo file and the
            // changes in it are kept.
            if (!checkDataBase()) {
                //By calling this method and empty database will be created into the default system path
                this.getReadableDatabase();

                try {
                    copyDataBase();
                } catch (IOException e) {
                    Log.e(this.getClass().toString(), "Copying error");
                    // Error is not an Exception, so it passes through the catch (Exception) blocks
                    // in this class.
                    throw new Error("Error copying database!");
                }
            } else {
                Log.i(this.getClass().toString(), "Database already exists");
            }
        }

        /**
         * Copies your database from your local assets-folder to the just created empty database in the
         * system folder, from where it can be accessed and handled.
         * This is done by transferring byte stream.
         */
        private void copyDataBase() throws IOException {
            //Open your local db as the input stream
            InputStream myInput = mContext.getAssets().open(DB_NAME);
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns up to 1024 bytes, and -1 at the end of the stream, so each chunk is
            // written once. Example: when every read fills the buffer, a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.close();
            myInput.close();
        }

        /**
         * Check if the database already exist to avoid re-copying the file each time you open the application.
         *
         * @return true if it exists, false if it doesn't
         */
        private boolean checkDataBase() {
            // Any android SQLException while opening, including one for a missing file, counts as
            // no database.
            SQLiteDatabase checkDB = null;
            try {
                String myPath = DB_PATH + DB_NAME;
                // Opened read-only, so this check does not create a missing file.
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLException e) {
                //database does't exist yet.
            }
            if (checkDB != null) {
                // The handle is closed at once; only whether opening succeeded matters.
                checkDB.close();
            }
            return checkDB != null;
        }
    }
}
