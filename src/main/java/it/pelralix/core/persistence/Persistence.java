/*
 * Static methods wrap one shared DatabaseAccess connection and read and write the app's local
 * tables. Those tables hold configured appliances with their programs and parameters, favourites,
 * key/value extras, error codes with suggestions, NFC storable and custom programs, statistics and
 * microwave content. Writers insert parent rows before child and link rows, and read each new
 * serial back with lastSerialInserted straight after its INSERT, so those two calls must stay
 * adjacent on the same connection. Loaders walk a Cursor into model objects, often nesting one
 * query per row, and release each cursor through DatabaseAccess.clearCursor. Nothing here opens a
 * transaction: each statement runs by itself.
 */
package it.pelralix.core.persistence;

import ai.api.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.classes.CandyFavouritesManager;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyCacheDataManager;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.CandyErrorSuggestion;
import it.pelralix.core.models.RFInventoryItem;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceFactory;
import it.pelralix.core.models.appliances.CandyFridgeDual;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.common.CandyEnergyBlock;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.mw.CMWAccessory;
import it.pelralix.core.models.mw.CMWCooking;
import it.pelralix.core.models.mw.CMWImageMap;
import it.pelralix.core.models.mw.CMWOOB;
import it.pelralix.core.models.mw.CMWRecipe;
import it.pelralix.core.models.mw.CMWRecipeStep;
import it.pelralix.core.models.mw.CMWTip;
import it.pelralix.core.models.parameters.CandyParameter;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyOvenProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyProgramFactory;
import it.pelralix.core.models.programs.CandyWasherDryerNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nfc.customviews.CandyWasherFatNFCStorableProgram;
import it.pelralix.core.nfc.models.DWStatisticsResponse;
import it.pelralix.core.nfc.models.JLStatisticsResponse;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.nfc.models.NFCJLCustomProgram;
import it.pelralix.core.nfc.models.NFCTDCustomProgram;
import it.pelralix.core.nfc.models.NFCWDCustomProgram;
import it.pelralix.core.nfc.models.StatisticsRFResponse;
import it.pelralix.core.nfc.models.StatisticsResponse;
import it.pelralix.core.nfc.models.TDStatisticsResponse;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence class - abstracts database activities from implementation
 */
public class Persistence {
    /**
     * The one connection every method uses. It is null until getDatabaseAccess first runs, and
     * null again after resetDatabase closes it. It is public and static, so any code can read it
     * directly without going through the lazy open.
     */
    public static DatabaseAccess dbInstance;

    /**
     * Opens the connection lazily. On the first call it creates the DatabaseAccess, opens it and
     * keeps it. Later calls return the same object without reopening it. The method is
     * synchronized on the class, so two threads that ask at once cannot both see null and open two
     * connections.
     */
    protected static synchronized DatabaseAccess getDatabaseAccess(Context context) {
        if (dbInstance == null) {
            dbInstance = new DatabaseAccess(context);
            dbInstance.open();
        }
        return dbInstance;
    }

    /**
     * @param key   - the key for the extra information stored
     * @param value - the value for the extra information stored
     */
    public static void setExtraInfo(String key, String value, Context context) {
        // A hand-made upsert on the extra table: a SELECT checks whether the key exists, then an
        // UPDATE or an INSERT runs. The one map carries both :the_key and :the_value, so it serves
        // either statement. A second call with an existing key rewrites the value instead of
        // adding a row.
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);
        parameters.put(":the_value", value);

        Cursor cursor = db.executeSelect("SELECT  the_value FROM extra WHERE the_key = :the_key ", parameters);
        boolean entryExist = cursor.moveToFirst();
        // Only the existence flag is kept. The read cursor is released before the write, so no
        // cursor on the table stays open while the row changes.
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        if (entryExist) {
            db.executeUpdate("UPDATE extra set the_value = :the_value where the_key = :the_key ", parameters);
        } else {
            db.executeInsert("INSERT INTO extra (the_key, the_value) VALUES  ( :the_key , :the_value )", parameters);
        }
    }

    /**
     * Retrieves an extra stored information giving its key
     *
     * @param key - the key of the extra to be retrieved
     * @return returns the value for the key or null if none is found
     */
    public static String getExtraInfo(String key, Context context) {
        // Reads only the first matching row. A missing key and a stored SQL NULL both return null,
        // so callers cannot tell the two apart. getDatabaseVersion relies on this null for its
        // fallback text.
        DatabaseAccess db = getDatabaseAccess(context);
        String theValue = null;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);

        Cursor cursor = db.executeSelect("SELECT  the_value FROM extra WHERE the_key = :the_key ", parameters);
        boolean entryExist = cursor.moveToFirst();
        if (entryExist) {
            theValue = cursor.getString(0);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return theValue;
    }

    /**
     * Deleting a key that is not stored matches no row and changes nothing. Statistics and flash
     * values use their own tables and their own remove methods, not this one.
     */
    public static void removeExtraInfo(String key, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);
        db.executeUpdate("DELETE FROM  extra WHERE (the_key = :the_key)", parameters);
    }

    /**
     * Insert a configured appliance into the database, unless a ready appliance
     * of the same type is already stored.
     *
     * @param appliance - the appliance to be inserted
     */
    public static void insertConfiguredAppliance(CandyAppliance appliance, Context context) {
        // The existence check matches on productType alone, not on id or mac. At most one ready
        // appliance per type gets its programs written through this path.
        DatabaseAccess db = getDatabaseAccess(context);
        // check if an appliance of the same type exists in the database
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":type", appliance.productType);

        // Only whether a row exists matters: the long column list is fetched and then dropped with
        // the cursor. The filter includes ready = '1'. A type whose stored row is not yet ready
        // does not block the insert, and a new row is written next to the earlier one.
        Cursor cursor = db.executeSelect("SELECT  id, mac, type, sixteendigit_code, purchase_date, model, ip, last_program, last_program_parameters, ssid, ssid_password, encryption_key, security, interface_type, encripted_key, connectivity, plus_one_promo  FROM configured_appliances WHERE type = :type AND ready = '1'", parameters);
        boolean entryExist = cursor.moveToFirst();
        DatabaseAccess.clearCursor(cursor);
        cursor = null;

        if (!entryExist) {
            // getInsertMap must supply every placeholder in this statement. The column ready is
            // not written here, so the new row only counts as ready after updateEnrollingAppliance
            // (matching by type) or markApplianceReady (matching by id) sets it to '1'. Until then
            // the loaders filtered on ready skip it.
            db.executeInsert("INSERT INTO configured_appliances (id, mac, type, sixteendigit_code, purchase_date, model, ip, ssid, ssid_password, encryption_key, security, interface_type, encripted_key, connectivity, plus_one_promo )  VALUES( :id, :mac, :type, :sixteendigit_code, :purchase_date, :model, :ip, :ssid, :ssid_password, :encryption_key, :security, :interface_type, :encripted_key, :connectivity, :plus_one_promo);", appliance.getInsertMap());
            // now insert all programs associated with the inserted appliance
            insertConfiguredAppliancePrograms(appliance.programs, appliance.uid, db, context);
        }
    }

    /**
     * Removes the configured appliance with the given id.
     *
     * @param id - the id of the appliance to be removed
     */
    public static void removeAppliancesWithID(String id, Context context) {
        // Only the configured_appliances row goes. Its program links, programs, parameters and
        // favourites stay in their tables until removeProgramsForAppliance and removeFavourites
        // run with the same id.
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":id", "" + id);
        db.executeUpdate("DELETE FROM  configured_appliances WHERE (id = :id)", parameters);
    }

    private static void insertConfiguredAppliancePrograms(ArrayList<CandyProgram> programs, String uid, DatabaseAccess db, Context context) {
        // A null program list writes nothing. An empty list also writes nothing, but the appliance
        // row inserted by the caller stays.
        if (programs == null) return;
        // Position in the list becomes program_order, counting from 1. For example, the third
        // program in the list gets program_order 3. loadProgramsForAppliance sorts by
        // programs.position, not by this value.
        int index = 1;
        for (CandyProgram aProgram : programs) {
            db.executeInsert("INSERT INTO programs (position, icon, description,  name, created_at, updated_at,  program_id) VALUES (:position, :icon, :description, :name, :created_at, :updated_at,  :program_id);"
                    , aProgram.getInsertMap());
            // The serial is read immediately after the INSERT on the same connection. It is the
            // highest rowid of programs, so another insert into programs between the two calls
            // would make the link below point at that row instead.
            int freshSerial = lastSerialInserted("programs", db);

            //we should also insert the association connection between program and appliance
            Map<String, String> parameters = new HashMap<>();
            // Every parameter map in this class is String to String, so numbers are turned into
            // text with "" + before binding.
            parameters.put(":serial_program", "" + freshSerial);
            parameters.put(":id_appliance", uid);
            parameters.put(":program_order", "" + index);

            db.executeInsert("INSERT INTO programs_for_appliances (serial_program, id_appliance, program_order) VALUES (:serial_program, :id_appliance, :program_order);"
                    , parameters);

            // Parameters are written after the link and keyed on freshSerial.
            // loadParametersForProgram later finds them through that program serial.
            insertConfiguredParametersForProgram(aProgram.parameters, freshSerial, db, context);
            index++;
        }
    }

    /**
     * Performs the same steps as the private loop, for callers that hold only a Context. It
     * resolves the connection itself. The list must be non-null because the loop runs over it
     * directly. Programs are linked to uid, and nothing checks that an appliance with that id
     * exists.
     */
    public static void __insertConfiguredAppliancePrograms(ArrayList<CandyProgram> programs, String uid, Context context) {

        DatabaseAccess db;
        db = getDatabaseAccess(context);

        int index = 1;
        for (CandyProgram aProgram : programs) {
            db.executeInsert("INSERT INTO programs (position, icon, description,  name, created_at, updated_at,  program_id) VALUES (:position, :icon, :description, :name, :created_at, :updated_at,  :program_id);"
                    , aProgram.getInsertMap());

            int freshSerial = lastSerialInserted("programs", db);

            //we should also insert the association connection between program and appliance
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial_program", "" + freshSerial);
            parameters.put(":id_appliance", uid);
            parameters.put(":program_order", "" + index);

            db.executeInsert("INSERT INTO programs_for_appliances (serial_program, id_appliance, program_order) VALUES (:serial_program, :id_appliance, :program_order);"
                    , parameters);

            insertConfiguredParametersForProgram(aProgram.parameters, freshSerial, db, context);
            index++;
        }
    }

    /**
     * Callers run this immediately after their INSERT on the shared connection and treat the
     * result as the serial of the row just written. -1 comes back when the query yields no row.
     * The table name goes into the statement text, as an SQL parameter can't name a table; callers
     * pass only fixed table names.
     */
    protected static int lastSerialInserted(String TABLE, DatabaseAccess databaseAccess) {
        // Returns the highest rowid in the table rather than a per-connection last-insert id. If
        // the table already holds rowids 4 and 5 and the insert just made row 6, the query returns
        // 6. On an empty table the result is -1.
        Cursor mCursor = databaseAccess.executeSelect("SELECT rowid from " + TABLE + " order by ROWID DESC limit 1", null);
        int result = -1;
        if (mCursor.moveToFirst()) {
            result = mCursor.getInt(0);
        }
        DatabaseAccess.clearCursor(mCursor);
        return result;
    }

    /**
     * Removes the programs linked to the given appliance, with their parameters.
     *
     * @param uid - the id of the appliance
     */
    public static void removeProgramsForAppliance(String uid, Context context) {
        // Works in three phases: collect program serials, collect their parameter serials, then
        // delete. Every serial is gathered into memory before any row is removed.
        if (uid == null) return;
        //fetch all the connections between program/appliances
        ArrayList<String> serialProgramsToDelete = new ArrayList<>();
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":id_appliance", uid);
        // The link rows give the program serials. This outer cursor stays open through every
        // delete below and is only released at the end.
        Cursor cProgramsToDelete = db.executeSelect("select serial_program from programs_for_appliances where id_appliance = :id_appliance ", parameters);
        while (cProgramsToDelete.moveToNext()) {
            String serialProgram = cProgramsToDelete.getString(0);
            serialProgramsToDelete.add(serialProgram);
        }
        //now fetch all the parameter serials of the parameters to delete for all those program
        ArrayList<String> serialParametersToDelete = new ArrayList<>();
        // One query per program collects the serials of its parameters from
        // parameters_for_programs. Each of these inner cursors is released as soon as its rows are
        // copied.
        for (String serial : serialProgramsToDelete) {
            HashMap<String, String> parameters2 = new HashMap<>();
            parameters2.put(":serial", serial);
            Cursor cParametersToDelete = db.executeSelect(" select serial from parameters_for_programs where serial_program = :serial ", parameters2);
            while (cParametersToDelete.moveToNext()) {
                String aParameterSerial = cParametersToDelete.getString(0);
                serialParametersToDelete.add(aParameterSerial);
            }
            DatabaseAccess.clearCursor(cParametersToDelete);
            cParametersToDelete = null;
        }

        //we should first delete the parameters
        for (String parameterSerialToDelete : serialParametersToDelete) {
            HashMap<String, String> parameters2 = new HashMap<>();
            parameters2.put(":serial", "" + parameterSerialToDelete);
            // Parameter rows go first, then each program's parameter links and the program row
            // itself. Since all serials are already in memory, these deletes no longer depend on
            // the link rows still existing.
            db.executeUpdate("DELETE FROM  parameters WHERE (serial = :serial)", parameters2);
        }

        //then the connection parameter - program, and the program itself
        for (String programSerialToDelete : serialProgramsToDelete) {
            HashMap<String, String> parameters2 = new HashMap<>();
            parameters2.put(":serial_program", "" + programSerialToDelete);
            db.executeUpdate("DELETE FROM  parameters_for_programs WHERE serial_program = :serial_program", parameters2);
            HashMap<String, String> parameters3 = new HashMap<>();
            parameters3.put(":serial", "" + programSerialToDelete);
            db.executeUpdate("DELETE FROM  programs WHERE (serial = :serial)", parameters3);
        }

        //finally delete the whole links for that appliances
        HashMap<String, String> parameters2 = new HashMap<>();
        // Last come the appliance-to-program links. The configured_appliances row and any
        // favourites for this uid are left untouched.
        parameters2.put(":id_appliance", uid + "");
        db.executeUpdate("DELETE FROM programs_for_appliances where id_appliance = :id_appliance", parameters2);

        // The outer cursor opened for the first query is released only here, after all the writes.
        DatabaseAccess.clearCursor(cProgramsToDelete);
        cProgramsToDelete = null;
    }

    /**
     * Mirrors the program loop one level down. Each parameter is inserted, its serial is read
     * back, and a link row is written with parameter_order counting from 1.
     * loadParametersForProgram sorts by that order. The list must be non-null.
     */
    private static void insertConfiguredParametersForProgram(ArrayList<CandyParameter> parameters, int serialProgram, DatabaseAccess db, Context context) {
        int index = 1;
        for (CandyParameter aParameter : parameters) {
            db.executeInsert("INSERT INTO parameters (validation,name,datatype) VALUES(:validation, :name, :datatype);"
                    , aParameter.getInsertMap()
            );
            // The same adjacency rule as for programs: nothing may insert into parameters between
            // the INSERT above and this read.
            int freshSerial = lastSerialInserted("parameters", db);
            //persist a connection between the id of the parameter just inserted and the program
            Map<String, String> parameters2 = new HashMap<>();
            parameters2.put(":serial_program", "" + serialProgram);
            parameters2.put(":serial_parameter", "" + freshSerial);
            parameters2.put(":parameter_order", "" + index);
            db.executeInsert("INSERT INTO parameters_for_programs (serial_program,serial_parameter, parameter_order ) VALUES(:serial_program, :serial_parameter, :parameter_order );"
                    , parameters2
            );
            index++;
        }
    }

    /**
     * Formats the date as 14 digits: two-digit month, two-digit day, four-digit year, then hour
     * 00-23, minute and second, all in the default time zone. A new SimpleDateFormat is built per
     * call, so no formatter instance is shared between threads.
     */
    public static String dateToSQLString(Date aDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
        return simpleDateFormat.format(aDate);
    }

    /**
     * The inverse of dateToSQLString, with the same pattern and time zone. Text that does not
     * parse prints its stack trace and yields null. A null argument is not a ParseException:
     * SimpleDateFormat.parse throws NullPointerException, which this catch does not handle.
     */
    public static Date sqlStringToDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
        try {
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Method for restoring the application state. This method restores all the ready configured
     * appliances and all their associated programs.
     *
     * @return returns an array of <code>CandyAppliance</code> objects containing all the
     * configured appliances
     */
    public static ArrayList<CandyAppliance> loadConfiguredAppliances(Context context) {

        // Builds one appliance per ready row, in whatever order the query yields, since there is
        // no ORDER BY. Each appliance gets its programs and parameters through
        // loadProgramsForAppliance on the same connection.
        ArrayList<CandyAppliance> appliances = new ArrayList<>();
        DatabaseAccess db = getDatabaseAccess(context);
        Cursor cursor =
                db.executeSelect("SELECT  id, mac, type, sixteendigit_code, purchase_date, model, ip, last_program, last_program_parameters, ssid, ssid_password, encryption_key, security, interface_type, encripted_key, connectivity, plus_one_promo FROM configured_appliances WHERE ready = '1' ;",
                        null);
        // Columns are read by index, so the order of the SELECT list above must match the
        // getString and getInt indexes below. Adding a column in the middle would shift every
        // later index.
        while (cursor.moveToNext()) {
            String uid = cursor.getString(0);
            String mac = cursor.getString(1);
            String type = cursor.getString(2);
            String sixteendigitCode = cursor.getString(3);
            String purchaseDate = cursor.getString(4);
            String model = cursor.getString(5);

            String ip = cursor.getString(6);
            // last_program stays -1 when the column is NULL. getString is checked first because
            // getInt cannot report a NULL. With a stored 0 the result is 0, with NULL it is -1.
            int lastProgram = -1;
            {
                if (cursor.getString(7) != null)
                    lastProgram = cursor.getInt(7);
            }
            String last_program_parameters = cursor.getString(8);

            String ssid = cursor.getString(9);
            String ssid_password = cursor.getString(10);
            String key = cursor.getString(11);
            String security;
            {
                // Both branches give the number as decimal text: 0 gives "0" and 3 gives "3". A
                // NULL column reads through getInt as 0 on the usual SQLite cursor, so it also
                // ends up as "0".
                if (cursor.getInt(12) == 0)
                    security = "0";
                else
                    security = cursor.getInt(12) + "";
            }
            String interfaceType = cursor.getString(13);
            String secureEncryptionKey = cursor.getString(14);
            String connectivity = cursor.getString(15);
            String isPromo = cursor.getString(16);

            // A non-empty encryption_key triggers clearPlainKey, an UPDATE on this same table run
            // while the cursor is still being walked. The values already copied into local
            // variables are not affected by it.
            if (key == null || key.equals("")) {
                //the plain key has already been erased
            } else
                clearPlainKey(uid, db);
            //rows stored before may hold the key plain in encryption_key: that copy is cleared

            CandyAppliance appliance =
                    CandyApplianceFactory.applianceForType(type, connectivity, model, interfaceType, context);

            // Whatever the factory set, the fields below overwrite it from the row. The factory's
            // inputs are type, connectivity, model and interfaceType, so they decide which
            // appliance subclass is built.
            appliance.uid = uid;
            appliance.macAddress = mac;
            appliance.model = model;
            appliance.serialNumber = sixteendigitCode;
            appliance.purchaseDate = purchaseDate;
            appliance.setIpAddress(ip);
            appliance.last_program = lastProgram;
            appliance.last_program_params = last_program_parameters;
            appliance.interfaceType = interfaceType;
            appliance.secureEncryptionKey = secureEncryptionKey;
            // A NULL connectivity is treated as "wifi" from here on, and the demo checks below
            // rely on that. plusPromo is true only for the text "true" in any case: "TRUE" counts,
            // while "1" or NULL do not.
            appliance.connectivity = connectivity != null ? connectivity : "wifi";
            appliance.plusPromo = isPromo != null && isPromo.equalsIgnoreCase("true");

            // Each of the three decrypts falls back to the stored text on any exception. A value
            // that cannot be decrypted therefore still loads as it is; the stack trace is printed
            // and loading continues with the next field.
            try {
                //the ssid is stored encrypted
                appliance.ssid = CandyCacheDataManager.getInstance(context).decrypt(ssid);
            } catch (Exception e) {
                e.printStackTrace();
                appliance.ssid = ssid;
            }

            try {
                //the password is stored encrypted
                appliance.ssid_password = CandyCacheDataManager.getInstance(context).decrypt(ssid_password);
            } catch (Exception e) {
                e.printStackTrace();
                appliance.ssid_password = ssid_password;
            }

            // The key is decrypted from encripted_key (column 14), not from encryption_key (column
            // 11), which clearPlainKey empties. If that decrypt fails, the raw encripted_key text
            // is used as the key.
            try {
                //the key is stored encrypted
                appliance.setEncryptionKey(CandyCacheDataManager.getInstance(context).decrypt(appliance.secureEncryptionKey));
            } catch (Exception e) {
                e.printStackTrace();
                appliance.setEncryptionKey(appliance.secureEncryptionKey);
            }

            // security is applied only after decryption. It holds the text form built from column
            // 12 earlier.
            appliance.security = security;

            //that is all the programs configured for the appliance
            loadProgramsForAppliance(appliance, db);
            // Programs were already loaded above using the productType chosen by the factory. The
            // demo branch below changes productType only afterwards, so it has no effect on which
            // program classes were built. When the application flag checked here is true, brand is
            // set to 1.
            if (CandyApplication.isHoover(context))
                appliance.brand = 1;
            // Demo mode renames the product type by connectivity. A dishwasher or fridge on "nfc"
            // gets the _nfc suffix. washer, washer_dryer, fridge and tumble_dryer become their
            // _dual forms when the matching isDualTech check passes. Every test reads base_type,
            // saved before any change, so one rename never hides another test.
            if (CandyApplication.isDemo(context)) {
                String base_type = appliance.productType;
                String wifi_type = appliance.interfaceType;
                String bt_type = appliance.connectivity;

                if (base_type.equalsIgnoreCase("dishwasher") && bt_type.equalsIgnoreCase("nfc")) {
                    appliance.productType = "dishwasher_nfc";
                }
                if (base_type.equalsIgnoreCase("washer")
                        && CandyWasherDualTech.isDualTech(base_type, wifi_type, bt_type)) {
                    appliance.productType = "washer_dual";
                }
                if (connectivity != null && connectivity.equalsIgnoreCase("wifible")) {
                }
                if (base_type.equalsIgnoreCase("fridge") && bt_type.equalsIgnoreCase("nfc")) {
                    appliance.productType = "fridge_nfc";
                }
                if (base_type.equalsIgnoreCase("washer_dryer")
                        && CandyWasherDualTech.isDualTech(base_type, wifi_type, bt_type)) {
                    appliance.productType = "washer_dryer_dual";
                }
                // For a fridge that passes both the nfc test and this dual-tech test, fridge_dual
                // wins because it is assigned after fridge_nfc.
                if (base_type.equalsIgnoreCase("fridge") && CandyFridgeDual.isDualTech(base_type, wifi_type, bt_type)) {
                    appliance.productType = "fridge_dual";
                }
                if (base_type.equalsIgnoreCase("tumble_dryer")
                        && CandyTumbleDryerDualTech.isDualTech(base_type, wifi_type, bt_type)) {
                    appliance.productType = "tumble_dryer_dual";
                }
            }

            appliances.add(appliance);
        }
        // The cursor is released once all rows are mapped. An empty table, or one with no ready
        // rows, returns an empty list rather than null.
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return appliances;
    }

    /**
     * Maps a single ready row, found by id, exactly as loadConfiguredAppliances maps each of its
     * rows, including the decrypt fallbacks and the program load. It returns null when no ready
     * row has that id. Unlike the list loader, it does not blank a plain encryption_key, does not
     * set brand and does not apply the demo type renaming.
     */
    public static CandyAppliance loadConfiguredAppliancesWithUID(String searchUID, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        CandyAppliance appliance = null;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":id", searchUID);
        Cursor cursor =
                db.executeSelect("SELECT  id, mac, type, sixteendigit_code, purchase_date, model, ip, last_program, last_program_parameters, ssid, ssid_password, encryption_key, security, interface_type, encripted_key, connectivity, plus_one_promo FROM configured_appliances WHERE id = :id AND ready = '1'",
                        parameters);
        // The id is expected to be unique. If several ready rows shared it, only the first
        // returned would be mapped.
        if (cursor.moveToNext()) {
            String uid = cursor.getString(0);
            String mac = cursor.getString(1);
            String type = cursor.getString(2);
            String sixteendigitCode = cursor.getString(3);
            String purchaseDate = cursor.getString(4);
            String model = cursor.getString(5);

            String ip = cursor.getString(6);
            int lastProgram = -1;
            {
                if (cursor.getString(7) != null)
                    lastProgram = cursor.getInt(7);
            }
            String last_program_parameters = cursor.getString(8);


            String ssid = cursor.getString(9);
            String ssid_password = cursor.getString(10);
            String key = cursor.getString(11);
            String security;
            {
                if (cursor.getInt(12) == 0)
                    security = "0";
                else
                    security = cursor.getInt(12) + "";
            }
            String interfaceType = cursor.getString(13);
            String secureEncryptionKey = cursor.getString(14);
            String connectivity = cursor.getString(15);
            String isPromo = cursor.getString(16);

            appliance = CandyApplianceFactory.applianceForType(type, connectivity, model, interfaceType, context);
            appliance.uid = uid;
            appliance.macAddress = mac;
            appliance.model = model;
            appliance.serialNumber = sixteendigitCode;
            appliance.purchaseDate = purchaseDate;
            appliance.setIpAddress(ip);
            appliance.last_program = lastProgram;
            appliance.last_program_params = last_program_parameters;
            appliance.interfaceType = interfaceType;
            appliance.secureEncryptionKey = secureEncryptionKey;
            appliance.connectivity = connectivity != null ? connectivity : "wifi";
            appliance.plusPromo = isPromo != null && isPromo.equalsIgnoreCase("true");

            try {
                //the ssid is stored encrypted
                appliance.ssid = CandyCacheDataManager.getInstance(context).decrypt(ssid);
            } catch (Exception e) {
                e.printStackTrace();
                appliance.ssid = ssid;
            }

            try {
                //the password is stored encrypted
                appliance.ssid_password = CandyCacheDataManager.getInstance(context).decrypt(ssid_password);
            } catch (Exception e) {
                e.printStackTrace();
                appliance.ssid_password = ssid_password;
            }

            try {
                //the key is stored encrypted
                appliance.setEncryptionKey(CandyCacheDataManager.getInstance(context).decrypt(appliance.secureEncryptionKey));
            } catch (Exception e) {
                e.printStackTrace();
                appliance.setEncryptionKey(appliance.secureEncryptionKey);
            }


            appliance.security = security;

            //that is all the programs configured for the appliance
            loadProgramsForAppliance(appliance, db);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return appliance;
    }

    /**
     * Returns the raw stored ssid, password, encryption_key and security of the first ready
     * appliance whose connectivity is neither 'none' nor 'nfc'. Nothing is decrypted. A NULL
     * connectivity does not satisfy NOT IN, so such rows are skipped. The result is null when no
     * row matches.
     */
    public static String[] loadSecurityInfoFirstAppliance(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        String[] result = null;
        Cursor cursor =
                db.executeSelect("SELECT  ssid, ssid_password, encryption_key, security FROM configured_appliances WHERE ready = '1' AND (connectivity NOT IN ('none', 'nfc')) LIMIT 1;",
                        null);
        if (cursor.moveToNext()) {
            String ssid = cursor.getString(0);
            String ssid_password = cursor.getString(1);
            String key = cursor.getString(2);
            String security;
            if (cursor.getInt(3) == 0)
                security = "0";
            else
                security = cursor.getInt(3) + "";
            // The array has five slots but only indexes 0 to 3 are filled, so index 4 is always
            // null. encryption_key holds '' for any row that clearPlainKey has already processed.
            result = new String[5];
            result[0] = ssid;
            result[1] = ssid_password;
            result[2] = key;
            result[3] = security;
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return result;
    }

    /**
     * Rebuilds appliance.programs from a three-table join: the appliance, its link rows and the
     * linked programs. Each program then gets its parameters with one more query. The connection
     * is passed in so the nested queries use the caller's instance.
     */
    private static void loadProgramsForAppliance(CandyAppliance appliance, DatabaseAccess db) {
        Map<String, String> parameters;
        ArrayList<CandyProgram> applianceProgram;
        parameters = new HashMap<>();
        parameters.put(":appliance_id", appliance.uid);

        applianceProgram = new ArrayList<>();

        // The join keeps only programs linked to this appliance id. Rows come sorted by
        // programs.position, so two programs with the same position may come back in either order.
        Cursor cursor = db.executeSelect("select prog.serial, prog.icon, prog.description, prog.name, prog.position,  prog_for_app.program_order, prog.lastStartedAt, prog.lastStartedParams, prog.created_at, prog.updated_at,  prog.program_id   from configured_appliances conf_app, programs prog, programs_for_appliances prog_for_app  where conf_app.id = :appliance_id and prog_for_app.id_appliance = conf_app.id and prog_for_app.serial_program = prog.serial  order by prog.position asc;"
                , parameters);

        while (cursor.moveToNext()) {
            // Each row gets a fresh program object from the factory, which picks the class from
            // the appliance's productType, connectivity and interfaceType. With the demo renaming
            // applied first, a different class could result.
            CandyProgram program = CandyProgramFactory.programWithType(appliance.productType, appliance.connectivity, appliance.interfaceType);


            int dbSerial = cursor.getInt(0);
            String iconName = cursor.getString(1);
            String description = cursor.getString(2);
            String name = cursor.getString(3);

            //NFC products (except those with fat interface) derive the description key from the name
            if (appliance.connectivity != null && appliance.connectivity.equals("nfc") &&
                    appliance.interfaceType != null &&
                    !appliance.interfaceType.equalsIgnoreCase("fat") &&
                    name != null &&
                    name.contains("_NAME_")) {

                // For NFC appliances whose interface is not "fat", a name containing _NAME_
                // overrides the stored description. For example, A_NAME_B gives the description
                // A_NAME_B_DESCRIPTION. The description column is ignored in that case.
                description = name + "_DESCRIPTION";
            }

            // position is read as text and parsed. A NULL or non-numeric value throws
            // NumberFormatException, and that aborts the whole appliance load.
            int position = Integer.parseInt(cursor.getString(4));

            String lastStartedAt = cursor.getString(6);
            String lastStartedParams = cursor.getString(7);
            String createdAtString = cursor.getString(8);
            String updatedAtString = cursor.getString(9);
            String program_id = cursor.getString(10);

            program.dbSerial = dbSerial;
            program.iconName = iconName;
            program.position = position;
            program.name = name;
            program.description = description;
            program.lastStartedAt = lastStartedAt;
            program.lastStartedParams = lastStartedParams;

            // Timestamps are parsed only when the text is non-empty. Otherwise createdAt and
            // updatedAt keep whatever the factory gave the new object.
            if (createdAtString != null && !createdAtString.isEmpty())
                program.createdAt = DateTimeUtility.getDateFromYYYYMMddHHMMSS(createdAtString);

            if (updatedAtString != null && !updatedAtString.isEmpty())
                program.updatedAt = DateTimeUtility.getDateFromYYYYMMddHHMMSS(updatedAtString);

            // The program_id column becomes uid. dbSerial is the programs rowid that
            // updateProgramLastStart and the parameter query key on.
            program.uid = program_id;

            // fetch for every program its parameter
            loadParametersForProgram(program, dbSerial, appliance.productType, db);
            applianceProgram.add(program);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        // The new list replaces appliance.programs as a whole. An appliance with no links gets an
        // empty list, not null.
        appliance.programs = applianceProgram;
    }

    /**
     * Lets code outside the class reload programs, with their parameters, into an existing
     * appliance on the shared connection. fastLoadProgramsForAppliance skips the parameters and
     * returns the list instead.
     */
    public static void loadProgramsForAppliance(CandyAppliance appliance,
                                                Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        loadProgramsForAppliance(appliance, db);
    }

    /**
     * Collects the program's parameters in parameter_order. Each one is built from validation,
     * name and datatype, and the whole list goes to program.applyParameters, so each program class
     * decides how to store them.
     */
    private static void loadParametersForProgram(CandyProgram program, int dbSerial, String product_type, DatabaseAccess db) {
        Map<String, String> o;
        o = new HashMap<>();
        o.put(":program_serial", "" + dbSerial);

        ArrayList<CandyParameter> parameters = new ArrayList<>();
        Cursor anotherCursor = db.executeSelect("select param.serial, param.validation, param.name, param.datatype, par_for_pro.parameter_order  from parameters param, parameters_for_programs par_for_pro  where par_for_pro.serial_program = :program_serial  and par_for_pro.serial_parameter = param.serial order by par_for_pro.parameter_order asc;"
                , o);
        while (anotherCursor.moveToNext()) {
            String parameterValidation = anotherCursor.getString(1);
            String parameterName = anotherCursor.getString(2);
            String parameterDatatype = anotherCursor.getString(3);
            parameters.add(new CandyParameter(parameterValidation, parameterName, parameterDatatype));
        }
        // The list is handed over even when empty, so a program without parameter rows still gets
        // applyParameters called with an empty list.
        program.applyParameters(parameters);
        DatabaseAccess.clearCursor(anotherCursor);
        anotherCursor = null;
    }

    /**
     * A variant that builds each parameter from serial, validation and name, without datatype. It
     * assigns program.parameters directly instead of calling applyParameters.
     */
    private static void loadParametersForProgram(CandyProgram program, int dbSerial, DatabaseAccess db) {
        Map<String, String> o;
        o = new HashMap<>();
        o.put(":program_serial", "" + dbSerial);

        ArrayList<CandyParameter> parameters = new ArrayList<>();
        Cursor anotherCursor = db.executeSelect("select param.serial, param.validation, param.name, param.datatype, par_for_pro.parameter_order  from parameters param, parameters_for_programs par_for_pro  where par_for_pro.serial_program = :program_serial  and par_for_pro.serial_parameter = param.serial order by par_for_pro.parameter_order asc;"
                , o);
        while (anotherCursor.moveToNext()) {
            String serialParameter = anotherCursor.getString(0);
            String parameterValidation = anotherCursor.getString(1);
            String parameterName = anotherCursor.getString(2);
            CandyParameter aParameter = new CandyParameter(serialParameter, parameterValidation, parameterName);

            parameters.add(aParameter);
        }
        // The assignment replaces any list the program already had.
        program.parameters = parameters;
        DatabaseAccess.clearCursor(anotherCursor);
        anotherCursor = null;
    }

    /**
     * Updates ip and mac of the stored appliance with the given type and marks it ready.
     *
     * @param type - used as identifier to find the appliance in the local storage - it's NOT the brand!
     * @param ip   - new ip
     * @param mac  - new mac
     */
    public static void updateEnrollingAppliance(String type, String ip, String mac, Context context) {
        // Matches by type, not by id. Every row of that type gets the same ip and mac and is
        // marked ready in one UPDATE, so with several rows of one type all of them change.
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":ip", ip);
        parameters_values.put(":mac", mac);
        parameters_values.put(":type", type);

        // Setting ready to '1' is what makes the row visible to loadConfiguredAppliances and
        // loadConfiguredAppliancesWithUID.
        db.executeUpdate("UPDATE configured_appliances SET ip = :ip , mac = :mac, ready = '1' WHERE type = :type;"
                , parameters_values);

    }

    /**
     * Erase all the appliances information and related programs and parameters from the local storage.
     */
    public static void eraseAppliances(Context context) {
        // Five unconditional deletes on the same connection, each its own statement. Favourites,
        // extras, flash values, NFC data, error codes and microwave tables are kept.
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM configured_appliances;", null);
        db.executeUpdate("DELETE FROM parameters;", null);
        db.executeUpdate("DELETE FROM parameters_for_programs;", null);
        db.executeUpdate("DELETE FROM programs;", null);
        db.executeUpdate("DELETE FROM programs_for_appliances;", null);
    }

    /**
     * Erase all the appliances information, related programs and parameters, favourites,
     * extras and flash info from the local storage.
     */
    public static void clearForLogout(Context context) {
        //don't erase anything for the demo!
        if (CandyApplication.isDemo(context)) {
            return;
        }
        // In demo mode the method has already returned above. Otherwise it clears the five
        // appliance tables from eraseAppliances plus favourites, extra, flash and both oven
        // favourite tables. extra_nfc, the NFC program tables, error codes, energy definitions and
        // microwave data survive.
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM configured_appliances;", null);
        db.executeUpdate("DELETE FROM parameters;", null);
        db.executeUpdate("DELETE FROM parameters_for_programs;", null);
        db.executeUpdate("DELETE FROM programs;", null);
        db.executeUpdate("DELETE FROM programs_for_appliances;", null);
        db.executeUpdate("DELETE FROM appliances_favs;", null);
        db.executeUpdate("DELETE FROM extra;", null);
        db.executeUpdate("DELETE FROM flash;", null);
        db.executeUpdate("DELETE FROM oven_favourites;", null);
        db.executeUpdate("DELETE FROM oven_favourites_steps;", null);
    }

    /**
     * Loads every energy block, sorted by the second and fourth selected columns: day_number, then
     * start_time. Each row is passed by position to CandyEnergyBlock.instance.
     */
    public static ArrayList<CandyEnergyBlock> loadEnergyDefintions(Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        ArrayList<CandyEnergyBlock> defs = new ArrayList<>();
        Cursor mCursor =
                db.executeSelect("SELECT serial, day_number, energy_level, start_time, end_time FROM energy_definition ORDER BY 2, 4;", null);

        while (mCursor.moveToNext()) {
            CandyEnergyBlock block = CandyEnergyBlock.instance(
                    mCursor.getInt(0),
                    mCursor.getInt(1),
                    mCursor.getInt(2),
                    mCursor.getString(3),
                    mCursor.getString(4)
            );
            defs.add(block);
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return defs;
    }


    /**
     * Writes only the database row. The appliance object passed in keeps its old ip unless the
     * caller also calls setIpAddress.
     */
    public static void updateIpForAppliance(String ip, CandyAppliance appliance, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":ip", ip);
        parameters_values.put(":id", appliance.uid);

        db.executeUpdate("UPDATE configured_appliances SET ip = :ip WHERE id = :id;",
                parameters_values);
    }

    /**
     * Storing a new last program also sets last_program_parameters to NULL, so parameters saved
     * for the previous program are never read with the new one. The overload below stores both
     * together.
     */
    public static void updateLastProgramForAppliance(int lastProgram, CandyAppliance appliance, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":last_program", "" + lastProgram);
        parameters_values.put(":id", appliance.uid);

        db.executeUpdate("UPDATE configured_appliances SET last_program = :last_program, last_program_parameters = NULL  WHERE id = :id;",
                parameters_values);
    }

    /**
     * Writes program and parameters in one UPDATE, so they cannot disagree.
     * loadLastBiancaWasherCommand later reads last_program_parameters back as JSON text.
     */
    public static void updateLastProgramForAppliance(int lastProgram, String params, CandyAppliance appliance,
                                                     Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":last_program", "" + lastProgram);
        parameters_values.put(":id", appliance.uid);
        parameters_values.put(":parameters", params);

        db.executeUpdate("UPDATE configured_appliances SET last_program = :last_program, last_program_parameters = :parameters  WHERE id = :id;",
                parameters_values);
    }

    /**
     * Records when and with what parameters a program was last started, keyed on program.dbSerial.
     * The placeholders here end with a colon, for example :serial:, and the map keys must match
     * that text exactly.
     */
    public static void updateProgramLastStart(CandyProgram program, String paramsString, CandyAppliance appliance,
                                              Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> parameters_values = new HashMap<>();

        Calendar cal = Calendar.getInstance();
        // The start time is the current local time, formatted by
        // DateTimeUtility.serverTimestampFromDate. loadProgramsForAppliance returns it unchanged
        // as lastStartedAt.
        String nowString = DateTimeUtility.serverTimestampFromDate(cal.getTime());

        parameters_values.put(":lastStartedParams:", paramsString);
        parameters_values.put(":serial:", program.dbSerial + "");
        parameters_values.put(":lastStartedAt:", nowString);

        db.executeUpdate("UPDATE programs SET lastStartedAt = :lastStartedAt:,   lastStartedParams = :lastStartedParams: WHERE serial = :serial:",
                parameters_values);


    }

    /**
     * Reads the parameter JSON stored by updateLastProgramForAppliance for this washer's uid and
     * replays it into the washer through initWashingCycleCommandWithSerializedParameters. A NULL
     * column leaves the washer unchanged. Text that is not valid JSON is logged under the tag
     * Persistence.
     */
    public static void loadLastBiancaWasherCommand(BiancaWasher washer, Context ctx) {

        DatabaseAccess db = getDatabaseAccess(ctx);
        Map<String, String> aMap = new HashMap<>();
        aMap.put(":id", washer.uid);
        Cursor mCursor = db.executeSelect("SELECT last_program, last_program_parameters FROM configured_appliances WHERE id = :id;", aMap);
        mCursor.moveToFirst();
        String result = null;
        try {
            result = mCursor.getString(1);
            DatabaseAccess.clearCursor(mCursor);
            mCursor = null;
            // Only non-null text is parsed. The cursor has already been released above, since the
            // value was copied into result.
            if (result != null) {
                JSONObject jsonResonse = new JSONObject(result);
                washer.initWashingCycleCommandWithSerializedParameters(jsonResonse);
            }

        } catch (JSONException e) {
            Log.e("Persistence", e.getLocalizedMessage());
        }
    }


    /**
     * Sets ready by id, whereas updateEnrollingAppliance matches by type. Only ready rows are
     * returned by the appliance loaders.
     */
    public static void markApplianceReady(CandyAppliance appliance, Context ctx) {

        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> aMap = new HashMap<>();
        aMap.put(":id", appliance.uid);
        db.executeUpdate("UPDATE configured_appliances SET ready = '1' WHERE id = :id;",
                aMap);
    }


    /**
     * Returns every oven favourite ordered by createdAt as stored, each filled with its steps.
     * loadOvenSteps runs one extra query per favourite, while this cursor stays open.
     */
    public static ArrayList<CandyOvenFavourite> getOvenFavourites(Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        ArrayList<CandyOvenFavourite> list = new ArrayList<>();
        Cursor mCursor =
                db.executeSelect("SELECT serial, name FROM oven_favourites ORDER BY createdAt"
                        , null);

        while (mCursor.moveToNext()) {
            int serial = mCursor.getInt(0);
            String name = mCursor.getString(1);

            CandyOvenFavourite fav = new CandyOvenFavourite();
            fav.setName(name);
            fav.setSerial(serial);
            // Steps are added to the favourite itself, which holds its steps as a collection.
            // addOvenFavourite later iterates the same collection.
            ArrayList<CandyOvenStep> steps = loadOvenSteps(serial, db, ctx);
            fav.addAll(steps);
            list.add(fav);
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return list;
    }

    /**
     * Loads the steps of one favourite in step_order. Each step's program is rebuilt from the JSON
     * text stored by addOvenFavourite.
     */
    private static ArrayList<CandyOvenStep> loadOvenSteps(int serial, DatabaseAccess db, Context ctx) {
        ArrayList<CandyOvenStep> stepList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put(":favourite_id", serial + "");
        Cursor mCursor =
                db.executeSelect("SELECT program_name, time, temp, step_order, program_json FROM oven_favourites_steps WHERE favourite_id = :favourite_id ORDER BY step_order"
                , params);
        String name,
                time,
                temp,
                program_json;
        int order;
        while (mCursor.moveToNext()) {
            name = mCursor.getString(0);
            time = mCursor.getString(1);
            temp = mCursor.getString(2);
            order = mCursor.getInt(3);
            program_json = mCursor.getString(4);
            CandyOvenProgram program2 = new CandyOvenProgram();
            // fromJsonString fills a fresh oven program. How a NULL program_json is handled is up
            // to that method.
            program2.fromJsonString(program_json);
            CandyOvenStep theStep = new CandyOvenStep(name,
                    program2,
                    time,
                    temp,
                    order);
            stepList.add(theStep);
        }

        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return stepList;
    }

    /**
     * Deletes the favourite row, then all its steps, matched on favourite_id. A serial that does
     * not exist matches nothing in either table.
     */
    public static void removeOvenFavourite(int serial, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":serial", serial + "");
        db.executeUpdate("DELETE FROM  oven_favourites WHERE (serial = :serial)",
                parameters);

        HashMap<String, String> parameters2 = new HashMap<>();
        parameters2.put(":favourite_id", serial + "");
        db.executeUpdate("DELETE FROM  oven_favourites_steps WHERE (favourite_id = :favourite_id)",
                parameters2);
    }

    /**
     * Runs the same two deletes as removeOvenFavourite, taking the serial under the name id.
     */
    public static void removeOvenFavouriteWithSerial(int id, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":serial", id + "");
        db.executeUpdate("DELETE FROM  oven_favourites WHERE (serial = :serial)",
                parameters);

        HashMap<String, String> parameters2 = new HashMap<>();
        parameters2.put(":favourite_id", id + "");
        db.executeUpdate("DELETE FROM  oven_favourites_steps WHERE (favourite_id = :favourite_id)",
                parameters2);
    }

    /**
     * Inserts the favourite row, reads back its serial, then writes one step row per element of
     * the favourite, which is iterable over its steps. The serial is stored on the object and also
     * returned. createdAt comes from the current time and is what getOvenFavourites sorts on.
     */
    public static int addOvenFavourite(CandyOvenFavourite favourite, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":name", favourite.getName());
        parameters_values.put(":createdAt", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));

        db.executeInsert("INSERT INTO oven_favourites (name, createdAt) VALUES (:name, :createdAt);",
                parameters_values);

        //now add all the steps
        int freshFavouriteId = lastSerialInserted("oven_favourites", db);
        for (CandyOvenStep step : favourite) {
            Map<String, String> parameters2 = new HashMap<>();
            String json = step.getProgram().toJsonString();

            // Values are turned into text with + "", so a null name, time or temp is stored as the
            // four-letter text "null" rather than SQL NULL.
            parameters2.put(":favourite_id", freshFavouriteId + "");
            parameters2.put(":program_json", json + "");
            parameters2.put(":program_name", step.getProgramName() + "");
            parameters2.put(":time", step.getTime() + "");
            parameters2.put(":temp", step.getTemp() + "");
            parameters2.put(":step_order", step.getOrder() + "");

            db.executeInsert("INSERT INTO oven_favourites_steps (favourite_id, program_name, program_json, time, temp, step_order) VALUES (:favourite_id, :program_name, :program_json, :time, :temp, :step_order);",
                    parameters2);

        }
        // An empty favourite still gets its header row and a serial, just with no steps.
        favourite.setSerial(freshFavouriteId);
        return freshFavouriteId;
    }

    /**
     * Returns favourites for one appliance, newest first by addedat. The type argument is copied
     * onto each favourite rather than used as a filter. Position and the optional program list
     * decide which rows are kept.
     */
    public static ArrayList<CandyFavourite> getFavourites(Context ctx, String type, String applianceId, ArrayList<CandyProgram> programs) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        ArrayList<CandyFavourite> list = new ArrayList<>();

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_type", type);
        parameters.put(":appliance_id", applianceId);
        Cursor mCursor =
                db.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_favs WHERE appliance_id = :appliance_id ORDER BY addedat DESC",
                        parameters);
        while (mCursor.moveToNext()) {
            int serial = mCursor.getInt(0);
            int prog_serial = mCursor.getInt(1);
            String name = mCursor.getString(2);
            String params = mCursor.getString(3);
            CandyFavourite fav = new CandyFavourite();
            fav.type = type;
            fav.setName(name);
            fav.setSerial(serial);
            fav.setProgramSelector(prog_serial);
            fav.setApplianceId(applianceId);
            fav.setStrParameters(params);
            fav.setPosition(mCursor.getInt(4));
            //only favourites with a position larger than 0 are kept
            if (fav.getPosition() > 0) {
                // When programs is null, every favourite with a positive position is kept.
                // Otherwise CandyFavouritesManager.isFavInFilter checks each favourite against the
                // given programs.
                if (programs == null || CandyFavouritesManager.isFavInFilter(fav, programs)) {
                    list.add(fav);
                }
            }
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return list;


    }

    /**
     * Keeps at most one favourite per washer through this method. ctx must be an Activity, because
     * it is cast to reach the shared data manager. Without a washer, nothing is stored.
     */
    public static void setBiancaFavourite(Program program, Context ctx) {
        // the favourite for bianca is always alone - the list will always contain only one
        Activity activity = (Activity) ctx;
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if (washer == null) return;

        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> parameters_values = new HashMap<>();

        // program_serial and program_position are stored as empty strings. Read with getInt, that
        // position is 0, so getFavourites drops these rows from its list.
        parameters_values.put(":program_serial", "");
        parameters_values.put(":appliance_type", washer.productType);
        parameters_values.put(":program_name", program.name);
        parameters_values.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
        parameters_values.put(":program_parameters", program.getJSONParameters().toString());
        parameters_values.put(":appliance_id", washer.uid);
        parameters_values.put(":program_position", "");

        // The existing-row check goes through getBiancaFavouriteProgram, which returns null both
        // when no row exists and when the newest row's source is neither download nor flangia. In
        // both cases a new row is inserted.
        Program existingDownloadable = getBiancaFavouriteProgram(ctx);
        if (existingDownloadable == null) {
            db.executeInsert("INSERT INTO appliances_favs (program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) VALUES (:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);"
                    , parameters_values);
        } else {
            // Rewrites program_parameters and addedat of every favourite row for this
            // appliance_id. program_name keeps the value first stored.
            db.executeInsert("UPDATE appliances_favs SET program_parameters = :program_parameters, addedat = :addedat WHERE appliance_id = :appliance_id", parameters_values);
        }
    }

    /**
     * Deletes the washer favourite by program name and washer uid. context must be an Activity and
     * a washer must be present, since washer.uid is read without a check.
     */
    public static void removeBiancaFavourite(Program program, Context context) {
        Activity activity = (Activity) context;
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        String programName = program.name;
        String washerUid = washer.uid;
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":fav_name", programName);
        parameters.put(":appliance_id", washerUid);
        // Any exception from the delete is printed and swallowed, so the caller is not told
        // whether a row was removed.
        try {
            db.executeUpdate("DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id"
                    , parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a washer favourite from the newest appliances_favs row for the washer's uid. The
     * PARAM_SOURCE field in the stored JSON selects the program class: the download type gives a
     * downloadable program, the flangia type gives a regular washer program. Any other source, or
     * no row, returns null.
     */
    public static Program getBiancaFavouriteProgram(Context context) {

        Activity activity = (Activity) context;
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if (washer == null) return null;
        DatabaseAccess db = getDatabaseAccess(context);

        String jsonString = null;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_type", washer.productType);
        parameters.put(":appliance_id", washer.uid);
        Cursor mCursor = db.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_favs WHERE appliance_id = :appliance_id ORDER BY addedat DESC",
                parameters);
        mCursor.moveToFirst();
        // getCount guards the read, because the result of moveToFirst is not used. With no row,
        // jsonString stays null and the method ends with null.
        if (mCursor.getCount() > 0) {
            jsonString = mCursor.getString(3);
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;

        //check for downloadable - the same for free and flangia
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // A JSON object without PARAM_SOURCE makes getString throw JSONException. That is
                // logged and the method returns null.
                String paramsSource = jsonObj.getString(CandyWasherProgram.PARAM_SOURCE);

                if (paramsSource.equals(CandyWasherProgram.TYPE_DOWNLOAD)) {
                    WasherDTDownloadableProgram favouriteProgram = new WasherDTDownloadableProgram();
                    favouriteProgram.initWithSerializedParameters(jsonString);
                    return new Program(favouriteProgram, context);
                }
                if (paramsSource.equals(CandyWasherProgram.TYPE_FLANGIA)) {
                    CandyWasherProgram favouriteProgram = new CandyWasherProgram();
                    favouriteProgram.initWithSerializedParameters(jsonString, washer);
                    return new Program(favouriteProgram, context);
                }
            } catch (JSONException e) {
                Log.e("Persistence", e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Inserts without checking for an existing row with the same program and appliance, so adding
     * the same favourite twice stores two rows. fav.getProgram() must be non-null, since its name
     * is read.
     */
    public static void addFavourite(CandyFavourite fav, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":program_serial", fav.getProgSelector() + "");
        parameters_values.put(":appliance_type", fav.type);
        parameters_values.put(":program_name", fav.getProgram().name);
        parameters_values.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
        parameters_values.put(":program_parameters", fav.getStrParameters());
        parameters_values.put(":appliance_id", fav.getApplianceId());
        parameters_values.put(":program_position", "" + fav.getPosition());

        db.executeInsert("INSERT INTO appliances_favs (program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) VALUES (:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);"
                , parameters_values);

    }

    /**
     * Runs the same insert as addFavourite and then returns the highest appliances_favs rowid,
     * read straight after, as the new favourite's serial.
     */
    public static int addFavourite2(CandyFavourite fav, Context ctx) {

        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":program_serial", fav.getProgSelector() + "");
        parameters_values.put(":appliance_type", fav.type);
        parameters_values.put(":program_name", fav.getProgram().name);
        parameters_values.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
        parameters_values.put(":program_parameters", fav.getStrParameters());
        parameters_values.put(":appliance_id", fav.getApplianceId());
        parameters_values.put(":program_position", "" + fav.getPosition());

        db.executeInsert("INSERT INTO appliances_favs (program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) VALUES (:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);"
                , parameters_values);

        return lastSerialInserted("appliances_favs", db);

    }

    /**
     * Matches on the program selector and the appliance id, so every favourite of that program on
     * that appliance goes, whatever its parameters. The appliance id comes from the applianceId
     * field, not a getter.
     */
    public static void removeFavourite(CandyFavourite fav, Context ctx) {
        int favProgramSerial = fav.getProgSelector();
        String favApplianceId = fav.applianceId;
        DatabaseAccess db = getDatabaseAccess(ctx);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":program_serial", favProgramSerial + "");
        parameters.put(":appliance_id", favApplianceId);

        db.executeUpdate("DELETE FROM appliances_favs WHERE program_serial = :program_serial AND appliance_id = :appliance_id"
                , parameters);
    }

    /**
     * Deletes by favourite name and appliance id. Any exception is swallowed without logging, and
     * the call returns normally.
     */
    public static void removeFavouriteByName(CandyFavourite fav, Context ctx) {
        String programName = fav.getName();
        String favApplianceId = fav.applianceId;
        DatabaseAccess db = getDatabaseAccess(ctx);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":fav_name", programName);
        parameters.put(":appliance_id", favApplianceId);
        try {
            db.executeUpdate("DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id"
                    , parameters);
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites program_parameters for all rows with that selector and appliance id. Name, position
     * and addedat stay as they were.
     */
    public static void updateFavoriteParams(CandyFavourite fav, Context ctx) {
        int favProgramSerial = fav.getProgSelector();
        String favApplianceId = fav.applianceId;
        String strParams = fav.getStrParameters();
        DatabaseAccess db = getDatabaseAccess(ctx);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":program_serial", favProgramSerial + "");
        parameters.put(":program_parameters", strParams);
        parameters.put(":appliance_id", favApplianceId);
        db.executeUpdate("UPDATE appliances_favs SET program_parameters = :program_parameters WHERE program_serial = :program_serial AND appliance_id = :appliance_id"
                , parameters);
    }

    /**
     * Writes the code row and takes its serial. For each suggestion it inserts the suggestion row,
     * takes that serial and links the two in error_code_suggestion. Suggestions are never shared:
     * the same text inserted for two codes makes two suggestion rows.
     */
    public static void insertErrorCode(CandyErrorCodeEntry aCode, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);

        // This statement uses the :name: placeholder style while the suggestion insert uses :name,
        // so each getInsertMap must produce keys in its own statement's style.
        db.executeInsert("INSERT INTO error_code (app, solvable_by_user, error_code_ex, id_issue, error_code, product_range, technical_description, id, error_type, appliance_type, recom_testing_to_cat, created_at, language, claim, possible_cause, fullclaim) VALUES (:app:, :solvable_by_user:, :error_code_ex:, :id_issue:, :error_code:, :product_range:, :technical_description:, :id:, :error_type:, :appliance_type:, :recom_testing_to_cat:, :created_at:, :language:, :claim:, :possible_cause:, :fullclaim:);",
                aCode.getInsertMap());

        int serialErrorCode = lastSerialInserted("error_code", db);

        // aCode.suggestions must be non-null. An empty list stores the code with no suggestions.
        for (CandyErrorSuggestion suggestion : aCode.suggestions) {

            db.executeInsert("INSERT INTO error_suggestion (image, suggestion_level, suggestion_text) VALUES ( :image, :suggestion_level, :suggestion_text);",
                    suggestion.getInsertMap()
            );
            int serialErrorSuggestion = lastSerialInserted("error_suggestion", db);
            Map<String, String> suggestionMap = new HashMap<>();
            suggestionMap.put(":serial_code", "" + serialErrorCode);
            suggestionMap.put(":serial_suggestion", "" + serialErrorSuggestion);

            db.executeInsert("INSERT INTO error_code_suggestion (serial_code, serial_suggestion) VALUES (:serial_code, :serial_suggestion);",
                    suggestionMap);

        }
    }

    /**
     * Performs the same SELECT-then-UPDATE-or-INSERT as setExtraInfo, on the flash table, which
     * clearForLogout empties and the extra_nfc helpers never touch.
     */
    public static void setFlashInfo(String key, String value, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);
        parameters.put(":the_value", value);

        Cursor cursor = db.executeSelect("SELECT  the_value FROM flash WHERE the_key = :the_key ", parameters);
        boolean entryExist = cursor.moveToFirst();
        DatabaseAccess.clearCursor(cursor);
        cursor = null;

        if (entryExist) {
            db.executeUpdate("UPDATE flash set the_value = :the_value where the_key = :the_key ", parameters);
        } else {
            db.executeInsert("INSERT INTO flash (the_key, the_value) VALUES  ( :the_key , :the_value )", parameters);
        }
    }

    /**
     * Retrieves a flash stored information giving its key
     *
     * @param key - the key of the flash info to be retrieved
     * @return returns the value for the key or null if none is found
     */
    public static String getFlashInfo(String key, Context context) {
        // Null is returned both for a missing key and for a stored SQL NULL.
        DatabaseAccess db = getDatabaseAccess(context);
        String theValue = null;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);

        Cursor cursor = db.executeSelect("SELECT  the_value FROM flash WHERE the_key = :the_key ", parameters);
        boolean entryExist = cursor.moveToFirst();
        if (entryExist) {
            theValue = cursor.getString(0);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return theValue;
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void removeFlashInfo(String key, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);
        db.executeUpdate("DELETE FROM  flash WHERE (the_key = :the_key)", parameters);
    }

    /**
     * Reads the extra key database.version. A missing row and an empty value both come back as the
     * text <not set>, never null.
     */
    public static String getDatabaseVersion(Context context) {
        String version = getExtraInfo("database.version", context);
        if (version == null || version.isEmpty()) return "<not set>";
        return version;
    }

    /**
     * Returns each distinct image value once. The filter compares with the text 'null': rows
     * holding those four letters are excluded, and a real SQL NULL also fails <> and is left out
     * too.
     */
    public static ArrayList<String> getErrorSuggestionsImagesUrl(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        ArrayList<String> list = new ArrayList<>();
        Cursor mCursor =
                db.executeSelect("select distinct image from error_suggestion where image <> 'null'"
                        , null);
        while (mCursor.moveToNext()) {
            list.add(mCursor.getString(0));
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return list;
    }

    /**
     * Finds one error code by code, appliance type and language. If several rows match, only the
     * first is used. A miss is logged through Utility.logMessage and returns null. A hit gets its
     * suggestions attached, lowest suggestion_level first.
     */
    public static CandyErrorCodeEntry getErrorByCode(String theErrorCode,
                                                     String applianceType, String lang, Context ctx) {
        CandyErrorCodeEntry errorCode = null;
        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> parameters = new HashMap<>();
        parameters.put(":error_code:", theErrorCode);
        parameters.put(":appliance_type:", applianceType);
        parameters.put(":language:", lang);

        Cursor mCursor = db.executeSelect("SELECT serial, app, solvable_by_user, error_code_ex, id_issue, error_code, product_range, technical_description, id, error_type, appliance_type, recom_testing_to_cat, created_at, language, claim, possible_cause, fullclaim FROM error_code where error_code = :error_code: AND appliance_type = :appliance_type: and language = :language:;"
                , parameters);
        // CandyErrorCodeEntry.initWithCursor reads the current row, so the column order of the
        // SELECT above must match what it expects.
        if (mCursor.moveToNext()) {
            errorCode = CandyErrorCodeEntry.initWithCursor(mCursor);
        }
        if (errorCode == null) {
            Utility.logMessage("[errormng]", "no error found for errorcode = " + theErrorCode + " " + "applianceType = " + applianceType + " lang = " + lang, ctx);
            DatabaseAccess.clearCursor(mCursor);
            mCursor = null;
            return null;

        } else {
            //and here the array of possible suggestions
            int error_code_serial = errorCode.getSerial();
            Map<String, String> parameters2 = new HashMap<>();
            parameters2.put(":serial_code:", error_code_serial + "");

            ArrayList<CandyErrorSuggestion> suggestions = new ArrayList<>();

            // The suggestions are joined through the link table on the code's serial, so
            // suggestions stored for another code with the same text are not included.
            Cursor cursorSuggestions
                    = db.executeSelect("select error_suggestion.serial, image, suggestion_level, suggestion_text from error_suggestion, error_code_suggestion where error_code_suggestion.serial_code = :serial_code: AND error_code_suggestion.serial_suggestion = error_suggestion.serial order by suggestion_level asc"
                    , parameters2);

            while (cursorSuggestions.moveToNext()) {
                CandyErrorSuggestion suggestion = CandyErrorSuggestion.initWithCursor(cursorSuggestions);
                suggestions.add(suggestion);
            }
            //close the open cursors
            DatabaseAccess.clearCursor(mCursor);
            DatabaseAccess.clearCursor(cursorSuggestions);
            mCursor = null;
            cursorSuggestions = null;
            //and set back a complete error code with suggestions
            errorCode.suggestions = suggestions;
            return errorCode;
        }
    }

    /**
     * Returns every code for the type and language, with no ORDER BY, each with its suggestions.
     * One suggestion query runs per code while the outer cursor stays open. No match gives an
     * empty list.
     */
    public static ArrayList<CandyErrorCodeEntry> getAllErrors(String applianceType, String lang, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);

        Map<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_type:", applianceType);
        parameters.put(":language:", lang);

        Cursor mCursor = db.executeSelect("SELECT serial, app, solvable_by_user, error_code_ex, id_issue, error_code, product_range, technical_description, id, error_type, appliance_type, recom_testing_to_cat, created_at, language, claim, possible_cause, fullclaim FROM error_code where appliance_type = :appliance_type: AND language = :language:;"
                , parameters);
        ArrayList<CandyErrorCodeEntry> errors = new ArrayList<>();

        while (mCursor.moveToNext()) {

            CandyErrorCodeEntry errorCode = CandyErrorCodeEntry.initWithCursor(mCursor);
            int error_code_serial = errorCode.getSerial();

            Map<String, String> parameters2 = new HashMap<>();
            parameters2.put(":serial_code:", error_code_serial + "");

            ArrayList<CandyErrorSuggestion> suggestions = new ArrayList<>();
            // Each inner cursor is released inside the loop, so at most two cursors are open at a
            // time.
            Cursor cursorSuggestions = db.executeSelect("select error_suggestion.serial, image, suggestion_level, suggestion_text from error_suggestion, error_code_suggestion where error_code_suggestion.serial_code = :serial_code: AND error_code_suggestion.serial_suggestion = error_suggestion.serial order by suggestion_level asc"
                    , parameters2);

            while (cursorSuggestions.moveToNext()) {
                CandyErrorSuggestion suggestion = CandyErrorSuggestion.initWithCursor(cursorSuggestions);
                suggestions.add(suggestion);
            }
            //close the open cursor
            DatabaseAccess.clearCursor(cursorSuggestions);
            cursorSuggestions = null;
            errorCode.suggestions = suggestions;
            errors.add(errorCode);

        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return errors;
    }

    /**
     * Returns the first favourite matching program serial and appliance id, or null.
     * appliance_type from the row becomes fav.type. Position is not read, so the returned
     * favourite's position is never set here.
     */
    public static CandyFavourite getFav(int serialProgram, String applianceId, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        CandyFavourite fav = null;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":program_serial", serialProgram + "");
        parameters.put(":appliance_id", applianceId);

        Cursor mCursor = db.executeSelect("SELECT serial, program_serial, appliance_type, program_name, program_parameters, appliance_id  FROM appliances_favs WHERE appliance_id = :appliance_id AND program_serial = :program_serial"
                , parameters);
        if (mCursor.moveToNext()) {
            int serial = mCursor.getInt(0);
            int prog_serial = mCursor.getInt(1);
            String type = mCursor.getString(2);
            String name = mCursor.getString(3);
            String params = mCursor.getString(4);
            String appliance_id = mCursor.getString(5);

            fav = new CandyFavourite();
            fav.type = type;
            fav.setName(name);
            fav.setSerial(serial);
            fav.setProgramSelector(prog_serial);
            // applianceId is taken from the argument. It equals the column value read just above,
            // because the query filtered on it.
            fav.setApplianceId(applianceId);
            fav.setStrParameters(params);
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return fav;
    }

    /**
     * Stores the date text exactly as given. updatePurchaseDate writes the same column formatted
     * as yyyy-MM-dd, and getPurchaseDateFor returns whatever text is there.
     */
    public static void updateConfiguredApplianceReceiptDate(CandyAppliance appliance, String date, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":purchase_date", date);
        parameters_values.put(":id", appliance.uid);
        db.executeUpdate("UPDATE configured_appliances SET purchase_date = :purchase_date WHERE id = :id;",
                parameters_values);

    }


    /**
     * Stored as the text "true" or "false", the form the appliance loaders compare
     * case-insensitively with "true".
     */
    public static void updateConfiguredAppliancePromo(String id, boolean promo, Context ctx) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        Map<String, String> parameters_values = new HashMap<>();
        parameters_values.put(":id", id);
        parameters_values.put(":plus_one_promo", promo ? "true" : "false");
        db.executeUpdate("UPDATE configured_appliances SET plus_one_promo = :plus_one_promo WHERE id = :id;"
                , parameters_values);

    }

    /**
     * Uses the same join and order as loadProgramsForAppliance but reads only serial, icon,
     * description, name, position and last-start data. There are no parameters, timestamps or
     * program_id, and no NFC description rewrite. The list is returned and appliance.programs is
     * left untouched.
     */
    public static ArrayList<CandyProgram> fastLoadProgramsForAppliance(CandyAppliance appliance, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters;
        ArrayList<CandyProgram> applianceProgram;

        {
            parameters = new HashMap<>();
            parameters.put(":appliance_id", appliance.uid);

            applianceProgram = new ArrayList<>();

            Cursor cursor;

            cursor = db.executeSelect("select prog.serial, prog.icon, prog.description, prog.name, prog.position,  prog_for_app.program_order, prog.lastStartedAt, prog.lastStartedParams, prog.created_at, prog.updated_at,  prog.program_id   from configured_appliances conf_app, programs prog, programs_for_appliances prog_for_app  where conf_app.id = :appliance_id and prog_for_app.id_appliance = conf_app.id and prog_for_app.serial_program = prog.serial  order by prog.position asc;"
                    , parameters);

            // position is parsed the same way as in the full loader, so a NULL or non-numeric
            // position throws here too.
            while (cursor.moveToNext()) {
                CandyProgram program = CandyProgramFactory.programWithType(appliance.productType, appliance.connectivity, appliance.interfaceType);

                int dbSerial = cursor.getInt(0);
                String iconName = cursor.getString(1);
                String description = cursor.getString(2);
                String name = cursor.getString(3);
                int position = Integer.parseInt(cursor.getString(4));

                String lastStartedAt = cursor.getString(6);
                String lastStartedParams = cursor.getString(7);


                program.dbSerial = dbSerial;
                program.iconName = iconName;
                program.position = position;
                program.name = name;
                program.description = description;
                program.lastStartedAt = lastStartedAt;
                program.lastStartedParams = lastStartedParams;


                applianceProgram.add(program);
            }
            DatabaseAccess.clearCursor(cursor);
            cursor = null;
            return applianceProgram;
        }
    }

    /**
     * Removes every favourite stored for the appliance, whatever program or position they have.
     */
    public static void removeFavourites(String applianceId, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(":appliance_id", applianceId);
        db.executeUpdate("DELETE FROM appliances_favs WHERE appliance_id = :appliance_id"
                , parameters);
    }

    /**
     * Acts only when a connection was opened. It closes the connection, clears the static so the
     * next getDatabaseAccess opens a fresh one, then calls DatabaseAccess.deleteDatabaseOnDemand.
     * With no open connection, nothing is closed or deleted.
     */
    public static void resetDatabase(Context ctx) {
        if (dbInstance != null) {
            dbInstance.close();
            dbInstance = null;
            DatabaseAccess.deleteDatabaseOnDemand(ctx);
        }
    }

    /**
     * Removes every oven favourite step and header, for all appliances. Steps are deleted before
     * their headers.
     */
    public static void removeAllOvenFav(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM oven_favourites_steps", null);
        db.executeUpdate("DELETE FROM oven_favourites", null);
    }

    /**
     * Blanks encryption_key for one row. The encrypted copy in encripted_key stays, and
     * loadConfiguredAppliances decrypts that one.
     */
    private static void clearPlainKey(String id, DatabaseAccess db) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":id:", id);
        db.executeUpdate("UPDATE configured_appliances SET encryption_key = '' WHERE id = :id:;"
                , parameters);
    }

    /**
     * Replaces the storable program catalogue for one app type. The delete ignores applianceId, so
     * the stored catalogue is per type, not per appliance. appType must be non-null because
     * equalsIgnoreCase is called on it.
     */
    public static void insertNFCStorablePrograms(List<CandyWasherNFCStorableProgram> programs, Context context, String applianceId, String appType) {
        DatabaseAccess db = getDatabaseAccess(context);
        //first delete the stored ones, only for the specific app_type
        if (appType.equalsIgnoreCase("washer-nfc")) {
            // For "washer-nfc", rows with a NULL app_type are removed too. loadNFCStorablePrograms
            // treats NULL the same way, so rows without a type count as washer rows.
            db.executeUpdate("DELETE FROM storable_programs WHERE (app_type is NULL OR app_type = 'washer-nfc');", null);
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":app_type:", appType);
            db.executeUpdate("DELETE FROM storable_programs WHERE app_type = :app_type:;", parameters);
        }

        // Rows are inserted one by one, and an empty list leaves the type with no programs.
        for (CandyWasherNFCStorableProgram program : programs) {
            db.executeInsert("INSERT INTO storable_programs (appliance_id, area, program_id, name, description, icon, chartpage, subcycle, maxtemp, defaulttemp, defaultsoil, defaultspeed, maxspeed, avopt1, avopt2, avopt3, charge1, charge2, charge3, created_at, updated_at, program_type, app_type)  VALUES (:appliance_id:, :area:, :program_id:, :name:, :description:, :icon:, :chartpage:, :subcycle:, :maxtemp:, :defaulttemp:, :defaultsoil:, :defaultspeed:, :maxspeed:, :avopt1:, :avopt2:, :avopt3:, :charge1:, :charge2:, :charge3:, :created_at:, :updated_at:, :program_type:, :app_type:);"
                    , program.getInsertionMap(applianceId, appType));
        }
    }

    /**
     * Clears the whole FAT table, for every appliance, before inserting.
     */
    public static void insertNFCFATStorablePrograms(List<CandyWasherNFCStorableProgram> programs, Context context, String applianceId) {
        DatabaseAccess db = getDatabaseAccess(context);
        //first delete all the stored ones
        db.executeUpdate("DELETE FROM storable_fat_programs ", null);

        // Each element must be a CandyWasherFatNFCStorableProgram, because the cast to reach its
        // getInsertionMap throws ClassCastException otherwise.
        for (CandyWasherNFCStorableProgram program : programs) {
            db.executeInsert("INSERT INTO storable_fat_programs (  appliance_id, area, program_id, name, description, icon, option_flag_2, option_flag_1, ozone, auto_add, water_level_offset, water_level_range, water_level, delay_before_intermittent_spin, flooding_rinse, final_spin_pause, final_inertia_spin, final_continuous_spin, final_intermittent_spin, rinse_number, rinse_time, intermediate_spin_pause, intermediate_inertia_spin, intermediate_continuous_spin, intermediate_intermittent_spin, main_wash_time, soak_time, water_flow, created_at, updated_at, selected)  VALUES (:appliance_id:,:area:,:program_id:,:name:,:description:,:icon:,:option_flag_2:,:option_flag_1:,:ozone:,:auto_add:,:water_level_offset:,:water_level_range:,:water_level:,:delay_before_intermittent_spin:,:flooding_rinse:,:final_spin_pause:,:final_inertia_spin:,:final_continuous_spin:,:final_intermittent_spin:,:rinse_number:,:rinse_time:,:intermediate_spin_pause:,:intermediate_inertia_spin:,:intermediate_continuous_spin:,:intermediate_intermittent_spin:,:main_wash_time:,:soak_time:,:water_flow:,:created_at:,:updated_at:,:selected:);",
                    ((CandyWasherFatNFCStorableProgram) program).getInsertionMap(applianceId));
        }
    }

    /**
     * Replaces the extended programs of one appliance_type. The delete does not look at
     * applianceId, which only goes into the new rows through getInsertionMap.
     */
    public static void insertNFCStorableExtendedPrograms(List<CandyNFCStorableProgram> programs, Context context,
                                                         String applianceType, String applianceId) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(":appliance_type:", applianceType);
        db.executeUpdate("DELETE FROM  storable_programs_extended where appliance_type = :appliance_type:"
                , parameters);
        for (CandyNFCStorableProgram program : programs) {
            // The position, id and data values all come from getInsertionMap. data is a single
            // text column, so each program stores its details as one string.
            db.executeInsert("INSERT INTO storable_programs_extended (position, id, created_at, appliance_id, appliance_type, data) VALUES (:position:, :id:, :created_at:, :appliance_id:, :appliance_type:, :data:)", program.getInsertionMap(applianceId));
        }
    }

    /**
     * Filters by appliance_type only, so rows from every appliance of that type are returned, in
     * the order the database yields.
     */
    public static List<CandyNFCStorableProgram> loadNFCStorableExtendedPrograms(String
                                                                                        applianceId, String applianceType, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(":appliance_type:", applianceType);
        List<CandyNFCStorableProgram> toReturn = new ArrayList<>();
        Cursor cursor = db.executeSelect("SELECT serial, position, id, created_at, appliance_id, appliance_type, selected, data FROM storable_programs_extended where appliance_type = :appliance_type:"
                , parameters);
        while (cursor.moveToNext()) {
            toReturn.add(CandyNFCStorableProgram.initWithCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return toReturn;
    }

    /**
     * Uses the same washer-nfc rule as insertNFCStorablePrograms: rows with a NULL app_type count
     * as washer-nfc. Only rows of the given appliance are returned.
     */
    public static List<CandyWasherNFCStorableProgram> loadNFCStorablePrograms(String applianceId, Context
            context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        List<CandyWasherNFCStorableProgram> toReturn = new ArrayList<>();
        // The column order here must match what CandyWasherNFCStorableProgram.initWithCursor reads
        // by index.
        Cursor cursor = db.executeSelect("SELECT serial, area, program_id, name, description, icon, chartpage, subcycle, maxtemp, defaulttemp, defaultsoil, defaultspeed, maxspeed, avopt1, avopt2, avopt3, charge1, charge2, charge3, created_at, updated_at, selected, program_type, app_type FROM storable_programs  WHERE appliance_id = :appliance_id: and (app_type IS NULL OR app_type = 'washer-nfc')"
                , parameters);
        while (cursor.moveToNext()) {
            toReturn.add(CandyWasherNFCStorableProgram.initWithCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return toReturn;

    }

    /**
     * Returns the FAT programs of one appliance, with no ORDER BY. Each row is built as a FAT
     * program but returned under the washer storable type.
     */
    public static List<CandyWasherNFCStorableProgram> loadNFCFATStorablePrograms(String applianceId, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        List<CandyWasherNFCStorableProgram> toReturn = new ArrayList<>();
        Cursor cursor = db.executeSelect("SELECT\tserial,   area,  program_id,  name,  description,  icon,  option_flag_2,  option_flag_1,  ozone,  auto_add,  water_level_offset,  water_level_range,  water_level,  delay_before_intermittent_spin,  flooding_rinse,  final_spin_pause,  final_inertia_spin,  final_continuous_spin,  final_intermittent_spin,  rinse_number,  rinse_time,  intermediate_spin_pause,  intermediate_inertia_spin,  intermediate_continuous_spin,  intermediate_intermittent_spin,  main_wash_time,  soak_time,  water_flow,  created_at,  updated_at,   selected  FROM storable_fat_programs  WHERE appliance_id = :appliance_id:;"
                , parameters);
        while (cursor.moveToNext()) {
            toReturn.add(CandyWasherFatNFCStorableProgram.initWithCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return toReturn;

    }

    /**
     * Fixes app_type to washer_dryer and builds each row as a washer-dryer program.
     */
    public static List<CandyWasherNFCStorableProgram> loadNFCWDStorablePrograms(String applianceId, Context
            context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        //filter by product type
        parameters.put(":app_type:", "washer_dryer");

        List<CandyWasherNFCStorableProgram> toReturn = new ArrayList<>();
        Cursor cursor = db.executeSelect("SELECT serial, area, program_id, name, description, icon, chartpage, subcycle, maxtemp, defaulttemp, defaultsoil, defaultspeed, maxspeed, avopt1, avopt2, avopt3, charge1, charge2, charge3, created_at, updated_at, selected, program_type, app_type FROM storable_programs  WHERE appliance_id = :appliance_id: and app_type = :app_type:;"
                , parameters);
        while (cursor.moveToNext()) {
            toReturn.add(CandyWasherDryerNFCStorableProgram.initWithCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return toReturn;

    }

    /**
     * Works like loadNFCWDStorablePrograms with the app type taken from the caller. Rows are still
     * built as washer-dryer programs whatever productType is. A null productType matches no row,
     * since = NULL is never true in SQL.
     */
    public static List<CandyWasherNFCStorableProgram> loadNFCStorableProgramsWithType(String
                                                                                              applianceId, String productType, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        //filter by product type
        parameters.put(":app_type:", productType);
        List<CandyWasherNFCStorableProgram> toReturn = new ArrayList<>();
        Cursor cursor = db.executeSelect("SELECT serial, area, program_id, name, description, icon, chartpage, subcycle, maxtemp, defaulttemp, defaultsoil, defaultspeed, maxspeed, avopt1, avopt2, avopt3, charge1, charge2, charge3, created_at, updated_at, selected, program_type, app_type FROM storable_programs  WHERE appliance_id = :appliance_id: and app_type = :app_type:;"
                , parameters);
        while (cursor.moveToNext()) {
            toReturn.add(CandyWasherDryerNFCStorableProgram.initWithCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return toReturn;
    }

    /**
     * Sets the selected flag by area plus name across all appliances. The 1 or 0 is written by
     * choosing between two fixed statements.
     */
    public static void setNFCProgSelected(String area, String name, boolean selected, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        String sql = selected ? "UPDATE storable_programs SET selected = 1 WHERE area = :area: AND name = :name:;" : "UPDATE storable_programs SET selected = 0 WHERE area = :area: AND name = :name:;";
        parameters.put(":area:", area);
        parameters.put(":name:", name);
        db.executeUpdate(sql, parameters);
    }

    /**
     * Uses the same area-plus-name rule on the FAT table.
     */
    public static void setNFCFATProgSelected(String area, String name, boolean selected, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<String, String>();
        String sql =
                (selected
                        ? "UPDATE storable_fat_programs SET selected = 1 WHERE area = :area: AND name = :name:;"
                        : "UPDATE storable_fat_programs SET selected = 0 WHERE area = :area: AND name = :name:;"
                );
        parameters.put(":area:", area);
        parameters.put(":name:", name);
        db.executeUpdate(sql, parameters);
    }

    /**
     * Saves by delete-then-insert. A program with a dbSerial other than -1 first has its old row
     * removed, and is then inserted again, so it always ends up with a new serial. That serial is
     * written back onto the object, which is also returned.
     */
    public static NFCCustomProgram saveMyNFCProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_myprograms WHERE serial = :serial:", parameters);
        }
        db.executeInsert("INSERT INTO nfc_myprograms (name,selector ,temperature, spin,soil) VALUES (:name:,:selector:,:temperature:, :spin:,:soil:)"
                , nfcProg.getInsertionMap());
        // The serial is read straight after the INSERT, with the same adjacency rule as every
        // other lastSerialInserted call.
        nfcProg.dbSerial = lastSerialInserted("nfc_myprograms", db);
        return nfcProg;
    }

    /**
     * Performs the same delete-then-insert as saveMyNFCProgram on nfc_mywdprograms, which also
     * stores dryselector.
     */
    public static NFCCustomProgram saveMyNFCWDProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_mywdprograms WHERE serial = :serial:", parameters);
        }
        db.executeInsert("INSERT INTO nfc_mywdprograms (name,selector ,temperature, spin,soil, dryselector) VALUES (:name:,:selector:,:temperature:, :spin:,:soil:, :dryselector:)"
                , nfcProg.getInsertionMap());
        nfcProg.dbSerial = lastSerialInserted("nfc_mywdprograms", db);
        return nfcProg;
    }

    /**
     * Performs the same delete-then-insert on nfc_mytdprograms, storing name, selector and
     * dryoptions.
     */
    public static NFCCustomProgram saveMyNFCTDProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_mytdprograms WHERE serial = :serial:", parameters);
        }
        db.executeInsert("INSERT INTO nfc_mytdprograms (name, selector ,dryoptions) VALUES (:name:,:selector:, :dryoptions:)"
                , nfcProg.getInsertionMap());
        nfcProg.dbSerial = lastSerialInserted("nfc_mytdprograms", db);
        return nfcProg;
    }

    /**
     * Updates in place, keyed by the :serial: value in getInsertionMapForUpdate, so the serial
     * does not change. If that serial matches no row, nothing changes and no error is raised.
     */
    public static NFCCustomProgram updateMyNFCProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate(" UPDATE nfc_myprograms SET name = :name:, selector = :selector:, temperature = :temperature:, spin = :spin:, soil = :soil: WHERE serial = :serial:;"
                , nfcProg.getInsertionMapForUpdate());
        return nfcProg;
    }

    /**
     * Performs the same in-place update on nfc_mywdprograms, including dryselector.
     */
    public static NFCCustomProgram updateMyWDNFCProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("UPDATE nfc_mywdprograms SET name = :name:, selector = :selector:, temperature = :temperature:, spin = :spin:, soil = :soil:, dryselector = :dryselector: WHERE serial = :serial:;"
                , nfcProg.getInsertionMapForUpdate());
        return nfcProg;
    }

    /**
     * Performs the same in-place update on nfc_mytdprograms, covering name, selector and
     * dryoptions.
     */
    public static NFCCustomProgram updateMyTDNFCProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("UPDATE nfc_mytdprograms SET name = :name:, selector = :selector:,  dryoptions = :dryoptions: WHERE serial = :serial:;"
                , nfcProg.getInsertionMapForUpdate());
        return nfcProg;
    }

    /**
     * A dbSerial of -1 marks a program that was never stored, so no statement runs. The object's
     * dbSerial is left unchanged afterwards.
     */
    public static void deleteMyNFCProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_myprograms WHERE serial = :serial:", parameters);
        }
    }

    /**
     * Applies the same -1 rule to nfc_mywdprograms.
     */
    public static void deleteMyNFCWDProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_mywdprograms WHERE serial = :serial:", parameters);
        }
    }

    /**
     * Applies the same -1 rule to nfc_mytdprograms.
     */
    public static void deleteMyNFCTDProgram(NFCCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_mytdprograms WHERE serial = :serial:", parameters);
        }
    }

    /**
     * There is no ORDER BY, so programs come in the order the database yields.
     * NFCCustomProgram.initWithCursor reads the six selected columns by index.
     */
    public static List<NFCCustomProgram> loadMyPrograms(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<NFCCustomProgram> customPrograms = new ArrayList<>();
        Cursor cursor = db.executeSelect(
                "SELECT serial, name,selector ,temperature, spin,soil FROM nfc_myprograms;"
                , null);
        while (cursor.moveToNext()) {
            NFCCustomProgram theProg = NFCCustomProgram.initWithCursor(cursor);
            customPrograms.add(theProg);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return customPrograms;
    }

    /**
     * Each row is built by NFCWDCustomProgram.initWithCursor, which also reads dryselector, and
     * returned under the base type.
     */
    public static List<NFCCustomProgram> loadMyWDPrograms(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<NFCCustomProgram> customPrograms = new ArrayList<>();
        Cursor cursor = db.executeSelect(
                "SELECT serial, name,selector ,temperature, spin,soil, dryselector FROM nfc_mywdprograms;"
                , null);
        while (cursor.moveToNext()) {
            NFCCustomProgram theProg = NFCWDCustomProgram.initWithCursor(cursor);
            customPrograms.add(theProg);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return customPrograms;
    }

    public static List<NFCCustomProgram> loadMyTDPrograms(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<NFCCustomProgram> customPrograms = new ArrayList<>();
        Cursor cursor = db.executeSelect(
                "SELECT serial, name,selector ,dryoptions FROM nfc_mytdprograms;"
                , null);
        while (cursor.moveToNext()) {
            //rows are not turned into programs
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return customPrograms;
    }

    /**
     * Performs the same upsert as setExtraInfo on extra_nfc, a separate table that clearForLogout
     * does not empty. All the statistics save and remove methods below go through these three
     * helpers.
     */
    public static void setNFCExtraInfo(String key, String value, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);
        parameters.put(":the_value", value);

        Cursor cursor = db.executeSelect("SELECT  the_value FROM extra_nfc WHERE the_key = :the_key ", parameters);
        boolean entryExist = cursor.moveToFirst();
        DatabaseAccess.clearCursor(cursor);
        cursor = null;

        if (entryExist) {
            db.executeUpdate("UPDATE extra_nfc set the_value = :the_value where the_key = :the_key ", parameters);
        } else {
            db.executeInsert("INSERT INTO extra_nfc (the_key, the_value) VALUES  ( :the_key , :the_value )", parameters);
        }
    }

    /**
     * Retrieves an NFC extra stored information giving its key
     *
     * @param key - the key of the extra to be retrieved
     * @return returns the value for the key or null if none is found
     */
    public static String getNFCExtraInfo(String key, Context context) {
        // Null is returned both for a missing key and for a stored SQL NULL.
        DatabaseAccess db = getDatabaseAccess(context);
        String theValue = null;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);

        Cursor cursor = db.executeSelect("SELECT  the_value FROM extra_nfc WHERE the_key = :the_key ", parameters);
        boolean entryExist = cursor.moveToFirst();
        if (entryExist) {
            theValue = cursor.getString(0);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return theValue;
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void removeNFCExtraInfo(String key, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":the_key", key);
        db.executeUpdate("DELETE FROM  extra_nfc WHERE (the_key = :the_key)", parameters);
    }

    /**
     * Adds or overwrites the info
     *
     * @param info - the statistics to store
     */
    public static void saveStatisticResponse(StatisticsResponse info, Context context) {

        // Writes three fixed keys, each through its own upsert. A newer response overwrites the
        // older values instead of adding rows.
        String lastSynch;
        lastSynch = info.lastSynch;
        String programCounters = info.programCountersToString();
        String tempCounters = info.tempCounterToString();
        String key1 = "nfc.last.synch";
        String key2 = "nfc.cycles.counters";
        String key3 = "nfc.temp.counters";
        setNFCExtraInfo(key1, lastSynch, context);
        setNFCExtraInfo(key2, programCounters, context);
        setNFCExtraInfo(key3, tempCounters, context);
    }

    /**
     * Uses fat.* keys, separate from the washer nfc.* keys, so both sets of statistics can sit in
     * extra_nfc at once. Water counters take the place of temperature counters.
     */
    public static void saveFATStatisticResponse(JLStatisticsResponse info, Context context) {
        String lastSynch = info.lastSynch;
        String key1 = "fat.last.synch";
        String key2 = "fat.cycles.counters";
        String key3 = "fat.water.counters";
        String programCounters = info.programCountersToString();
        String waterCounters = info.waterCountersToString();
        setNFCExtraInfo(key1, lastSynch, context);
        setNFCExtraInfo(key2, programCounters, context);
        setNFCExtraInfo(key3, waterCounters, context);
    }

    /**
     * The keys come from DWStatisticsResponse constants, the same ones removeDWStatisticResponse
     * deletes. The wash-type counters go under CYCLE_TYPES_COUNTERS.
     */
    public static void saveStatisticDWResponse(DWStatisticsResponse info, Context context) {
        String lastSynch = info.lastSynch;
        String programCounters = info.programCountersToString();
        String tempCounters = info.washTypeCountersToString();

        String key1 = DWStatisticsResponse.LAST_SYNCH;
        String key2 = DWStatisticsResponse.CYCLES_COUNTERS;
        String key3 = DWStatisticsResponse.CYCLE_TYPES_COUNTERS;
        setNFCExtraInfo(key1, lastSynch, context);
        setNFCExtraInfo(key2, programCounters, context);
        setNFCExtraInfo(key3, tempCounters, context);


    }

    /**
     * The nfc.td.* keys keep tumble dryer statistics apart from the washer nfc.* keys.
     */
    public static void saveTDStatisticResponse(TDStatisticsResponse info, Context context) {
        String lastSynch;
        lastSynch = info.lastSynch;
        String programCounters = info.programCountersToString();
        String tempCounters = info.tempCounterToString();
        String key1 = "nfc.td.last.synch";
        String key2 = "nfc.td.cycles.counters";
        String key3 = "nfc.td.temp.counters";
        setNFCExtraInfo(key1, lastSynch, context);
        setNFCExtraInfo(key2, programCounters, context);
        setNFCExtraInfo(key3, tempCounters, context);
    }

    /**
     * Deletes exactly the three keys saveStatisticDWResponse writes.
     */
    public static void removeDWStatisticResponse(Context context) {
        String key1 = DWStatisticsResponse.LAST_SYNCH;
        String key2 = DWStatisticsResponse.CYCLES_COUNTERS;
        String key3 = DWStatisticsResponse.CYCLE_TYPES_COUNTERS;
        removeNFCExtraInfo(key1, context);
        removeNFCExtraInfo(key2, context);
        removeNFCExtraInfo(key3, context);
    }

    /**
     * Deletes only the three washer keys. The nfc.td.*, fat.* and RF keys stay.
     */
    public static void removeStatisticResponse(Context context) {
        String key1 = "nfc.last.synch";
        String key2 = "nfc.cycles.counters";
        String key3 = "nfc.temp.counters";
        removeNFCExtraInfo(key1, context);
        removeNFCExtraInfo(key2, context);
        removeNFCExtraInfo(key3, context);
    }

    /**
     * Empties recipes and steps before the null check, so passing null clears all stored recipes
     * without inserting any.
     */
    public static void insertRecipes(List<CMWRecipe> recipes, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM mw_recipe", null);
        db.executeUpdate("DELETE FROM mw_recipe_step", null);
        if (recipes == null) return;
        for(CMWRecipe recipe:recipes){
            db.executeInsert("INSERT INTO mw_recipe ( recipe_id , recipe_id_string , recipe_title , recipe_category , recipe_tags , recipe_quantity , recipe_minutes , recipe_cooking , recipe_ingredients , recipe_position, recipe_locale  ) VALUES  (  :recipe_id: , :recipe_id_string: , :recipe_title: , :recipe_category: , :recipe_tags: , :recipe_quantity: , :recipe_minutes: , :recipe_cooking: , :recipe_ingredients: , :recipe_position:, :recipe_locale:  )"
                    , recipe.getInsertionMap());
            // Each recipe's steps are inserted right after it, keyed by recipe.id. loadRecipeSteps
            // finds them again through that key.
            insertRecipesSteps(recipe.id, recipe.steps, db);
        }

    }

    /**
     * steps must be non-null. Each step's insertion map receives the owning recipe id.
     */
    private static void insertRecipesSteps(String recipe_id, List<CMWRecipeStep> steps, DatabaseAccess db) {
        for(CMWRecipeStep step:steps){
            db.executeInsert("INSERT INTO mw_recipe_step (    step_recipe_id, step_id, step_description, step_position, step_watt, step_minutes) VALUES (:step_recipe_id:, :step_id:, :step_description:, :step_position:, :step_watt:, :step_minutes: );"
                    , step.getInsertionMap(recipe_id));
        }
    }

    /**
     * Assembles the query from parts: the locale is always bound, and the category is added only
     * when non-null. Results come in recipe_position order, each with its steps loaded.
     */
    public static List<CMWRecipe> loadRecipes(Context context, String locale, String category, String tag) {
        String sql = "SELECT recipe_id , recipe_id_string , recipe_title , recipe_category , recipe_tags , recipe_quantity , recipe_minutes , recipe_cooking , recipe_ingredients , recipe_position, recipe_locale FROM mw_recipe WHERE recipe_locale = :recipe_locale: ";
        HashMap<String, String> fields = new HashMap<>();
        fields.put(":recipe_locale:", locale);
        if(category != null) {
            sql += " AND recipe_category = :recipe_category: ";
            fields.put(":recipe_category:", category);
        }
        // The tag is written into the LIKE pattern as text rather than bound, with single quotes
        // doubled. For example, the tag o'k becomes '%o''k%' and matches any recipe_tags
        // containing o'k.
        if(tag != null)
            sql +=" AND recipe_tags like '%:recipe_tags:%' ".replace(":recipe_tags:", tag.replace("'", "''"));
        sql +=" ORDER BY recipe_position; ";

        DatabaseAccess db = getDatabaseAccess(context);
        Cursor cursor = null;
        List<CMWRecipe> recipes = new ArrayList<>();
        // Any exception while loading is printed, and the recipes read so far are returned. The
        // finally block releases the cursor in every case.
        try {
            cursor = db.executeSelect(sql, fields);
            while(cursor.moveToNext()){
                CMWRecipe recipe = CMWRecipe.withCursor(cursor);
                recipe.steps = loadRecipeSteps(context, recipe.id, db);
                recipes.add(recipe);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        } finally{
            DatabaseAccess.clearCursor(cursor);
        }
        return recipes;
    }

    /**
     * Returns the steps of one recipe in step_position order. The caller's connection is passed
     * in, so the recipe and step queries share it.
     */
    public static List<CMWRecipeStep> loadRecipeSteps(Context context, String recipe_id, DatabaseAccess db) {
        List<CMWRecipeStep> steps = new ArrayList<>();
        HashMap<String, String> fields = new HashMap<>();
        fields.put(":step_recipe_id:", recipe_id);
        Cursor cursor = null;
        cursor = db.executeSelect(
                "SELECT step_recipe_id, step_id, step_description, step_position, step_watt, step_minutes FROM mw_recipe_step WHERE step_recipe_id = :step_recipe_id: ORDER BY step_position"
                , fields);
        while(cursor.moveToNext()){
            steps.add(CMWRecipeStep.withCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        return steps;
    }

    /**
     * Returns the recipes whose recipe_id_string is in a comma-separated key list, for one locale,
     * in recipe_position order.
     */
    public static List<CMWRecipe> loadRecipesWithKeys(Context context, String locale, String keys) {

        List<CMWRecipe> recipes = new ArrayList<>();

        // A null or empty keys string returns an empty list without any query.
        if(TextUtils.isEmpty(keys))
            return recipes;

        StringBuilder strBuild = new StringBuilder();
        // Java's split drops trailing empty parts, so "a," gives only 'a', while "a,,b" gives 'a',
        // '', 'b'. Each part is trimmed and its quotes are doubled: "a, b'c" becomes 'a', 'b''c'.
        String[] keyArray = keys.split(",");
        for(int i = 0; i< keyArray.length; i++){
            String key = keyArray[i].trim();
            strBuild.append("'");
            // quotes are doubled to keep the key inside the SQL literal
            strBuild.append( key.replace("'", "''") );
            strBuild.append("'");
            if(i < keyArray.length-1){
                strBuild.append(", ");
            }
        }
        String splittedKeys = strBuild.toString();


        // The locale is also written into the SQL text with its quotes doubled. The statement
        // itself carries no :recipe_locale: placeholder.
        String sql = "SELECT recipe_id , recipe_id_string , recipe_title , recipe_category , recipe_tags , recipe_quantity , recipe_minutes , recipe_cooking , recipe_ingredients , recipe_position, recipe_locale FROM mw_recipe WHERE recipe_locale = '"
                + (locale == null ? null : locale.replace("'", "''")) + "' AND recipe_id_string in ("
                        + splittedKeys + ") ORDER BY recipe_position;";

        HashMap<String, String> params = new HashMap<>();
        params.put(":recipe_locale:", locale);
        DatabaseAccess db = getDatabaseAccess(context);
        Cursor cursor = null;
        cursor = db.executeSelect(sql, params);

        while(cursor.moveToNext()){
            CMWRecipe recipe = CMWRecipe.withCursor(cursor);
            recipe.steps = loadRecipeSteps(context, recipe.id, db);
            recipes.add(recipe);
        }
        DatabaseAccess.clearCursor(cursor);
        return recipes;
    }

    /**
     * Uses the same clear-then-insert pattern as insertRecipes: the table is emptied first, so
     * null leaves no tips.
     */
    public static void insertTips(List<CMWTip> tips, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM mw_tip", null);
        if (tips == null) return;
        for(CMWTip tip:tips){
            db.executeInsert("INSERT INTO mw_tip (tip_id_string , tip_id , tip_title, tip_description , tip_locale, tip_position) VALUES (:tip_id_string: , :tip_id: , :tip_title:, :tip_description: , :tip_locale:, :tip_position:);"
                    , tip.getInsertionMap());
        }
    }

    /**
     * Returns the tips of one locale in tip_position order.
     */
    public static List<CMWTip> loadTips(Context context, String locale) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<CMWTip> tips = new ArrayList<>();
        HashMap<String, String> fields = new HashMap<>();
        fields.put(":tip_locale:", locale);
        Cursor cursor = null;
        cursor = db.executeSelect(
                "SELECT tip_id_string , tip_id , tip_title, tip_description , tip_locale, tip_position FROM mw_tip WHERE tip_locale = :tip_locale: ORDER BY tip_position"
                , fields);
        while(cursor.moveToNext()){
            CMWTip aTip = CMWTip.withCursor(cursor);
            tips.add(aTip);
        }
        DatabaseAccess.clearCursor(cursor);
        return tips;
    }


    /**
     * Uses the same clear-then-insert pattern: null empties mw_cooking and inserts nothing.
     */
    public static void insertCookings(List<CMWCooking> cookings, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM mw_cooking", null);
        if (cookings == null) return;
        for(CMWCooking cooking:cookings){
            db.executeInsert("INSERT INTO mw_cooking (cooking_id_string, cooking_id, cooking_title, cooking_description, cooking_watt, cooking_minutes, cooking_extra_info, cooking_locale, cooking_position, recipe_keys) VALUES (:cooking_id_string:, :cooking_id:, :cooking_title:, :cooking_description:, :cooking_watt:, :cooking_minutes:, :cooking_extra_info:, :cooking_locale:, :cooking_position:, :recipe_keys:);", cooking.getInsertionMap());
        }
    }

    /**
     * Returns the cookings of one locale in cooking_position order, with recipe_keys read as
     * stored.
     */
    public static List<CMWCooking> loadCookings(Context context, String locale) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<CMWCooking> cookings = new ArrayList<>();
        HashMap<String, String> fields = new HashMap<>();
        fields.put(":cooking_locale:", locale);
        Cursor cursor = null;
        cursor = db.executeSelect(
                "SELECT cooking_id_string, cooking_id, cooking_title, cooking_description, cooking_watt, cooking_minutes, cooking_extra_info, cooking_locale, cooking_position, recipe_keys FROM mw_cooking WHERE cooking_locale = :cooking_locale: ORDER BY cooking_position"
                , fields);
        while(cursor.moveToNext()){
            CMWCooking aCooking = CMWCooking.withCursor(cursor);
            cookings.add(aCooking);
        }
        DatabaseAccess.clearCursor(cursor);
        return cookings;
    }
    /**
     * Uses the same clear-then-insert pattern for mw_oob.
     */
    public static void insertOOBS(List<CMWOOB> oobs, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM mw_oob", null);
        if (oobs == null) return;
        for(CMWOOB oob:oobs){
            db.executeInsert("INSERT INTO mw_oob (oob_id_string ,   oob_id ,   oob_title ,  oob_description ,  oob_locale,  oob_position) VALUES ( :oob_id_string:,   :oob_id: ,   :oob_title: ,  :oob_description: ,  :oob_locale:,  :oob_position:);"
                    , oob.getInsertionMap());
        }
    }

    /**
     * Unlike the other microwave inserters, it does not empty mw_accessories first, so each call
     * adds rows next to the existing ones. Only removeMWData clears that table.
     */
    public static void insertAccessories(List<CMWAccessory> accs, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (accs == null) return;
        for(CMWAccessory acc:accs){
            db.executeInsert("INSERT INTO mw_accessories (acc_id_string , acc_id , acc_title, acc_description , acc_locale, acc_position, acc_brand) VALUES (:acc_id_string: , :acc_id: , :acc_title:, :acc_description: , :acc_locale:, :acc_position:, :acc_brand:);"
                    , acc.getInsertionMap());
        }
    }

    /**
     * Performs the same delete-then-insert as saveMyNFCProgram on nfc_my_fat_programs, storing
     * soak, wash, rinse and spin times. The new serial is written back onto the object.
     */
    public static NFCJLCustomProgram saveMyNFCFatProgram(NFCJLCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_my_fat_programs WHERE serial = :serial:"
                    , parameters);
        }
        db.executeInsert("INSERT INTO nfc_my_fat_programs (name,timeOfSoak ,timeOfWash, timeOfRinse,timeOfSpin) VALUES (:name:,:timeOfSoak:,:timeOfWash:, :timeOfRinse:,:timeOfSpin:)"
                , nfcProg.getInsertionMap());
        nfcProg.dbSerial = lastSerialInserted("nfc_my_fat_programs", db);
        return nfcProg;
    }

    /**
     * Updates in place by the serial from getInsertionMapForUpdate, so the stored serial does not
     * change.
     */
    public static NFCJLCustomProgram updateMyNFCFatProgram(NFCJLCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate(" UPDATE nfc_my_fat_programs SET name = :name:, timeOfSoak = :timeOfSoak:, timeOfWash = :timeOfWash:, timeOfRinse = :timeOfRinse:, timeOfSpin = :timeOfSpin: WHERE serial = :serial:;"
                , nfcProg.getInsertionMapForUpdate());
        return nfcProg;
    }

    /**
     * A dbSerial of -1 marks a program never stored, so no statement runs.
     */
    public static void deleteMyNFCFatProgram(NFCJLCustomProgram nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        if (nfcProg.dbSerial != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.dbSerial + "");
            db.executeUpdate("DELETE FROM nfc_my_fat_programs WHERE serial = :serial:", parameters);
        }
    }

    /**
     * Each row is built by NFCJLCustomProgram.initWithCursor and returned under the base
     * custom-program type. There is no ORDER BY.
     */
    public static List<NFCCustomProgram> loadMyFatPrograms(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<NFCCustomProgram> customPrograms = new ArrayList<>();
        Cursor cursor = db.executeSelect(
                "SELECT serial, name, timeOfSoak ,timeOfWash, timeOfRinse,timeOfSpin FROM nfc_my_fat_programs;"
                , null);
        while (cursor.moveToNext()) {
            NFCCustomProgram theProg = NFCJLCustomProgram.initWithCursor(cursor);
            customPrograms.add(theProg);
        }
        DatabaseAccess.clearCursor(cursor);
        return customPrograms;
    }

    /**
     * Returns the accessories of one locale in acc_position order. acc_brand is not among the
     * selected columns.
     */
    public static List<CMWAccessory> loadAccessories(Context context, String locale) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<CMWAccessory> accessories = new ArrayList<>();
        HashMap<String, String> fields = new HashMap<>();
        fields.put(":acc_locale:", locale);
        Cursor cursor = null;
        cursor = db.executeSelect(
                "SELECT acc_id_string , acc_id , acc_title, acc_description , acc_locale, acc_position FROM mw_accessories WHERE acc_locale = :acc_locale: ORDER BY acc_position"
                , fields);
        while(cursor.moveToNext()){
            CMWAccessory anAccessory = CMWAccessory.withCursor(cursor);
            accessories.add(anAccessory);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return accessories;
    }

    /**
     * Empties mw_map and refills it. toInsert must be non-null, because the loop runs over it
     * directly.
     */
    public static void insertImageMap(List<CMWImageMap> toInsert, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM mw_map", null);
        for(CMWImageMap image:toInsert){
            db.executeInsert("INSERT INTO mw_map (map_id_string, map_id) VALUES (:map_id_string:, :map_id:)"
                    , image.getInsertionMap());
        }
    }

    /**
     * Returns every image map row, with no locale filter and no ORDER BY.
     */
    public static List<CMWImageMap> loadMaps(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<CMWImageMap> maps = new ArrayList<>();
        Cursor cursor = db.executeSelect("SELECT map_id_string, map_id FROM mw_map"
                , null);
        while(cursor.moveToNext()){
            CMWImageMap map = CMWImageMap.withCursor(cursor);
            maps.add(map);
        }
        DatabaseAccess.clearCursor(cursor);
        return maps;
    }

    /**
     * Returns the entries of one locale in oob_position order.
     */
    public static List<CMWOOB> loadOOBS(Context context, String locale) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<CMWOOB> oobs = new ArrayList<>();
        HashMap<String, String> fields = new HashMap<>();
        fields.put(":oob_locale:", locale);
        Cursor cursor = null;
        cursor = db.executeSelect(
                "SELECT oob_id_string, oob_id,  oob_title, oob_description, oob_locale, oob_position FROM mw_oob WHERE oob_locale = :oob_locale: ORDER BY oob_position"
                , fields);
        while(cursor.moveToNext()){
            CMWOOB anOOB = CMWOOB.withCursor(cursor);
            oobs.add(anOOB);
        }
        DatabaseAccess.clearCursor(cursor);
        return oobs;
    }

    /**
     * Empties all seven microwave tables, including mw_accessories, which insertAccessories never
     * clears.
     */
    public static void removeMWData(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate("DELETE FROM mw_oob", null);
        db.executeUpdate("DELETE FROM mw_recipe", null);
        db.executeUpdate("DELETE FROM mw_recipe_step", null);
        db.executeUpdate("DELETE FROM mw_tip", null);
        db.executeUpdate("DELETE FROM mw_cooking", null);
        db.executeUpdate("DELETE FROM mw_map", null);
        db.executeUpdate("DELETE FROM mw_accessories", null);
    }

    /**
     * Clears the whole dishwasher storable table regardless of appliance_id and appType, which
     * only go into the new rows.
     */
    public static void insertNFCDWStorablePrograms(List<CandyDishWasherNFCStorableProgram> programs, Context context, String appliance_id, String appType) {
        DatabaseAccess db = getDatabaseAccess(context);
        //clear always before inserting
        db.executeUpdate("DELETE FROM  nfc_dw_storable_prog ", null);
        for(CandyDishWasherNFCStorableProgram program:programs){
            db.executeInsert("INSERT into nfc_dw_storable_prog (   nfc_dw_storable_prog_uid ,  nfc_dw_storable_prog_name ,  nfc_dw_storable_prog_description ,  nfc_dw_storable_prog_area ,  nfc_dw_storable_prog_icon ,  nfc_dw_storable_prog_cyclename ,  nfc_dw_storable_prog_tab ,  nfc_dw_storable_prog_eco ,  nfc_dw_storable_prog_xd ,  nfc_dw_storable_prog_hl ,  nfc_dw_storable_prog_opendoor ,  nfc_dw_storable_prog_duration ,  nfc_dw_storable_prog_delta ,  nfc_dw_storable_prog_temp ,  nfc_dw_storable_prog_appliance_id ,  nfc_dw_storable_prog_app_type ,  nfc_dw_storable_prog_created_at ,  nfc_dw_storable_prog_updated_at ) VALUES ( :nfc_dw_storable_prog_uid:, :nfc_dw_storable_prog_name:, :nfc_dw_storable_prog_description:, :nfc_dw_storable_prog_area:, :nfc_dw_storable_prog_icon:, :nfc_dw_storable_prog_cyclename:, :nfc_dw_storable_prog_tab:, :nfc_dw_storable_prog_eco:, :nfc_dw_storable_prog_xd:, :nfc_dw_storable_prog_hl:, :nfc_dw_storable_prog_opendoor:, :nfc_dw_storable_prog_duration:, :nfc_dw_storable_prog_delta:, :nfc_dw_storable_prog_temp:, :nfc_dw_storable_prog_appliance_id:, :nfc_dw_storable_prog_app_type:, :nfc_dw_storable_prog_created_at:, :nfc_dw_storable_prog_updated_at:); ",
                    program.getInsertionMap(appliance_id, appType));

        }
    }

    /**
     * Returns every stored dishwasher program. The query has no WHERE clause, so rows of all
     * appliances come back.
     */
    public static List<CandyDishWasherNFCStorableProgram> loadNFCDWtorablePrograms(String applianceId, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        List<CandyDishWasherNFCStorableProgram> toReturn = new ArrayList<>();
        Cursor cursor = db.executeSelect("SELECT nfc_dw_storable_prog_id, nfc_dw_storable_prog_uid,   nfc_dw_storable_prog_name,   nfc_dw_storable_prog_description,   nfc_dw_storable_prog_area,   nfc_dw_storable_prog_icon,   nfc_dw_storable_prog_cyclename,   nfc_dw_storable_prog_tab,   nfc_dw_storable_prog_eco,   nfc_dw_storable_prog_xd,   nfc_dw_storable_prog_hl,   nfc_dw_storable_prog_opendoor,   nfc_dw_storable_prog_duration,   nfc_dw_storable_prog_delta,   nfc_dw_storable_prog_temp,   nfc_dw_storable_prog_appliance_id,   nfc_dw_storable_prog_app_type,   nfc_dw_storable_prog_created_at,   nfc_dw_storable_prog_updated_at, selected   FROM nfc_dw_storable_prog;"
                , parameters);
        while (cursor.moveToNext()) {
            toReturn.add(CandyDishWasherNFCStorableProgram.initWithCursor(cursor));
        }
        DatabaseAccess.clearCursor(cursor);
        return toReturn;
    }

    /**
     * Sets the selected flag by area plus name, the same rule the washer tables use.
     */
    public static void setNFCDWProgSelected(String nfcw_prog_area, String nfcw_prog_name, boolean selected,
                                            Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        String sql = selected
                ? "UPDATE nfc_dw_storable_prog SET selected = 1 WHERE nfc_dw_storable_prog_area = :area: AND nfc_dw_storable_prog_name = :name:;"
                : "UPDATE nfc_dw_storable_prog SET selected = 0 WHERE nfc_dw_storable_prog_area = :area: AND nfc_dw_storable_prog_name = :name:;";
        parameters.put(":area:", nfcw_prog_area);
        parameters.put(":name:", nfcw_prog_name);
        db.executeUpdate(sql, parameters);
    }

    /**
     * Returns only the name of the oven favourite with that serial, or null when there is none.
     */
    public static String getOvenFavouriteWithID(String id, Context context){
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":serial:", id);
        Cursor mCursor =
                db.executeSelect(
                        "SELECT name FROM oven_favourites where serial = :serial: ORDER BY createdAt"
                        , parameters);
        String result = null;
        // Any exception while reading the row is swallowed, and null is returned.
        try {
            if (mCursor.moveToNext()) {
                String name = mCursor.getString(0);
                result = name;
            }
        }catch(Exception e){
            //empty on an exception - null will be returned
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return result;
    }

    /**
     * Returns the items of one container, ordered by id, the first selected column.
     * RFInventoryItem reads the current row directly from the cursor.
     */
    public static ArrayList<RFInventoryItem> getInventory(int container, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":container:", container+"");
        ArrayList<RFInventoryItem> items = new ArrayList<>();
        Cursor mCursor = db.executeSelect("SELECT  id, item, exp_date, container FROM rf_inventory WHERE container = :container: ORDER BY 1 ASC;"
                , parameters);
        while (mCursor.moveToNext()){
            RFInventoryItem item = new RFInventoryItem(mCursor);
            items.add(item);
        }
        DatabaseAccess.clearCursor(mCursor);
        return items;
    }

    /**
     * The item's id is not written. It is assigned by the table and read back by getInventory.
     */
    public static void saveRFInventory(RFInventoryItem item, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeInsert("INSERT INTO rf_inventory  (item, exp_date, container) VALUES (:item:, :exp_date:, :container:)"
                , item.getInsertionMap());
    }

    public static void removeRFAllInventory(Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeInsert("DELETE FROM rf_inventory;"
                , null);
    }

    /**
     * Deletes one item by the :id: value from getRemoveMap.
     */
    public static void removeInventoryItem(RFInventoryItem item, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeInsert("DELETE FROM rf_inventory where id = :id:;"
                , item.getRemoveMap());
    }

    /**
     * A null uid returns null without touching the database. The result is also null when no row
     * matches or the column is NULL. Any row counts, whether ready or not.
     */
    public static String getPurchaseDateFor(String appliance_uid, Context context) {
        String result = null;
        if(appliance_uid == null) return null;
        DatabaseAccess databaseAccess = getDatabaseAccess(context);
        HashMap<String, String> params = new HashMap<>();
        params.put(":uid:", appliance_uid);
        Cursor mCursor =
                databaseAccess.executeSelect("SELECT purchase_date FROM configured_appliances WHERE id = :uid:", params);
        if (mCursor.moveToNext()) {
            result = mCursor.getString(0);
        }
        DatabaseAccess.clearCursor(mCursor);
        mCursor = null;
        return result;
    }

    /**
     * The numeric fields are turned into their decimal text with + "" and stored under four
     * nfc.last.rf.nfc.* keys in extra_nfc.
     */
    public static void saveStatisticRFResponse(StatisticsRFResponse request, Context context) {
        String lastSynch = request.lastSynch;
        String doorCount = request.doorCount+"";
        String dutyLevel = request.dutyLevel+"";
        String averageCount = request.averageCount+"";
        String key1 = "nfc.last.rf.nfc.synch";
        String key2 = "nfc.last.rf.nfc.doorcount";
        String key3 = "nfc.last.rf.nfc.duty";
        String key4 = "nfc.last.rf.nfc.average";
        setNFCExtraInfo(key1, lastSynch, context);
        setNFCExtraInfo(key2, doorCount, context);
        setNFCExtraInfo(key3, dutyLevel, context);
        setNFCExtraInfo(key4, averageCount, context);
    }

    /**
     * Deletes exactly the four keys saveStatisticRFResponse writes.
     */
    public static void removeRFStatistics(Context context) {
        String key1 = "nfc.last.rf.nfc.synch";
        String key2 = "nfc.last.rf.nfc.doorcount";
        String key3 = "nfc.last.rf.nfc.duty";
        String key4 = "nfc.last.rf.nfc.average";
        removeNFCExtraInfo(key1, context);
        removeNFCExtraInfo(key2, context);
        removeNFCExtraInfo(key3, context);
        removeNFCExtraInfo(key4, context);
    }

    /**
     * Formats the date as yyyy-MM-dd in the default time zone. A null date makes format throw; the
     * catch prints the error and leaves the row unchanged.
     */
    public static void updatePurchaseDate(String uid, Date purchase_date, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String date = df.format(purchase_date);
            Map<String, String> parameters_values = new HashMap<>();
            parameters_values.put(":id", uid);
            parameters_values.put(":purchase_date", date);
            db.executeUpdate("UPDATE configured_appliances SET purchase_date = :purchase_date WHERE id = :id;",
                    parameters_values);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the data column changes. The row is found by appliance_type and serial, both taken from
     * getUpdateMap.
     */
    public static void updateCustomProgramExtended(NFCCustomProgramExtended program, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        db.executeUpdate
                ("UPDATE nfc_custom_program_extended set data = :data: where appliance_type = :appliance_type: AND serial = :serial:;"
                ,program.getUpdateMap());
    }

    /**
     * Deletes by serial alone, whatever the appliance type.
     */
    public static void deleteNFCCustomExtendedProgram(NFCCustomProgramExtended program, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":serial:", program.getDbSerial()+"");
        db.executeUpdate("DELETE FROM  nfc_custom_program_extended where serial = :serial:", parameters);


    }

    /**
     * Removes every extended custom program stored for that appliance id.
     */
    public static void removeCustomProgramExtended(String applianceId, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        db.executeUpdate("DELETE FROM  nfc_custom_program_extended where appliance_id = :appliance_id:", parameters);
    }

    /**
     * Removes every extended storable program stored for that appliance id. Rows for other
     * appliances of the same type stay.
     */
    public static void removeDownloadPrograms(String applianceId, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_id:", applianceId);
        db.executeUpdate("DELETE FROM  storable_programs_extended where appliance_id = :appliance_id:", parameters);

    }


    /**
     * Matches on the program's id column, so every row sharing that id gets the flag, across
     * appliances. The 1 or 0 is chosen between two fixed statements.
     */
    public static void setExtendedStorableProgramSelected
            (CandyNFCStorableProgram program,
             boolean programSelection, Context context) {
        String nfcw_prog_uid = program.getId();
        DatabaseAccess db = getDatabaseAccess(context);
        String sql =
                programSelection
                        ? "UPDATE storable_programs_extended SET selected = 1 WHERE id = :id:;"
                        : "UPDATE storable_programs_extended SET selected = 0 WHERE id = :id:;";
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(":id:", nfcw_prog_uid);
        db.executeUpdate(sql, parameters);
    }

    /**
     * Saves by delete-then-insert, like saveMyNFCProgram. A stored program is removed and inserted
     * again, and the fresh serial is set through setDbSerial.
     */
    public static NFCCustomProgramExtended saveCustomNFCExtendedProgram
            (NFCCustomProgramExtended nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        //delete old version of the program
        if (nfcProg.getDbSerial() != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.getDbSerial() + "");
            db.executeUpdate("DELETE FROM  nfc_custom_program_extended where serial = :serial:", parameters);
        }
        db.executeInsert("INSERT INTO nfc_custom_program_extended (position, appliance_id, appliance_type, name, data) VALUES (:position:, :appliance_id:, :appliance_type:, :name:, :data:)"
                , nfcProg.getInsertionMap());
        nfcProg.setDbSerial(lastSerialInserted("nfc_custom_program_extended", db));
        return nfcProg;
    }

    /**
     * Returns the extended custom programs for the appliance's productType. Only tumble_dryer rows
     * can be built.
     */
    public static List<NFCCustomProgramExtended> loadCustomProgramExtended(CandyAppliance appliance, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        List<NFCCustomProgramExtended> customPrograms = new ArrayList<>();
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_type:", appliance.productType);
        Cursor cursor = db.executeSelect("SELECT serial, position, appliance_id, appliance_type, name, data FROM nfc_custom_program_extended where appliance_type = :appliance_type:"
                , parameters);
        while (cursor.moveToNext()) {
            // For any other productType, the first row found throws RuntimeException. A type with
            // no rows returns an empty list instead.
            if(appliance.productType.equalsIgnoreCase("tumble_dryer"))
                customPrograms.add(new NFCTDCustomProgram(cursor));
            else throw new RuntimeException("loadCustomProgramExtended unknown appliance type "
                    +appliance.productType);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return customPrograms;
    }

    /**
     * Returns the single program with that type and serial, or null when none exists. The same
     * tumble_dryer restriction applies when a row is found.
     */
    public static NFCCustomProgramExtended loadCustomProgramExtended(CandyAppliance appliance, String serial, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);
        NFCCustomProgramExtended result = null;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(":appliance_type:", appliance.productType);
        parameters.put(":serial:", serial);
        Cursor cursor = db.executeSelect("SELECT serial, position, appliance_id, appliance_type, name, data FROM nfc_custom_program_extended where appliance_type = :appliance_type: and serial = :serial:"
                , parameters);
        if (cursor.moveToNext()) {
            if(appliance.productType.equalsIgnoreCase("tumble_dryer"))
                result = new NFCTDCustomProgram(cursor);
            else throw new RuntimeException("loadCustomProgramExtended unknown appliance type "
                        +appliance.productType);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;
        return result;
    }

    /**
     * No duplicate check is done. clearBiancaDownloadablePrograms removes the earlier rows of a
     * type before new ones are saved under it.
     */
    public static void saveBiancaDownloadablePrograms(Context ctx,
                                                      WasherDTDownloadableProgram program, String applianceType) {
        DatabaseAccess db = getDatabaseAccess(ctx);
        // Programs without a name or position are skipped silently. loadBiancaDownloadablePrograms
        // relies on position being non-null.
        if(program.name == null || program.position == null) return;
        db.executeInsert("INSERT INTO dt_down_prog (dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at, dt_down_prog_appl_type ) VALUES ( :dt_down_prog_uid:, :dt_down_prog_name:, :dt_down_prog_description:, :dt_down_prog_area:, :dt_down_prog_position:, :dt_down_prog_parent:, :dt_down_prog_temperature:, :dt_down_prog_soil_level:, :dt_down_prog_spin_speed:, :dt_down_prog_steam:, :dt_down_prog_dry:, :dt_down_prog_options:, :dt_down_prog_interface_type:, :dt_down_prog_created_at:, :dt_down_prog_appl_type: )"
                , program.getInsertionMap(applianceType));
    }

    /**
     * Deletes every downloadable program stored under that appliance type. A null type is turned
     * into the text "null" before binding.
     */
    public static void clearBiancaDownloadablePrograms(String treeType, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(":dt_down_prog_appl_type:", treeType+"");
        db.executeUpdate("DELETE FROM dt_down_prog WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type:;"
                , parameters);
    }

    /**
     * Loads downloadable programs for one type. It returns a three-slot array: [0] the distinct
     * areas in first-seen order, [1] a map from each area to its programs in query order, and [2]
     * the flat list of all programs.
     */
    public static Object[] loadBiancaDownloadablePrograms(String applianceType, Context context) {
        // In demo mode the _bianca suffix is dropped before the lookup, so washer_bianca is looked
        // up as washer.
        if (CandyApplication.isDemo(context)) {
            if(applianceType != null && applianceType.contains("_bianca")) {
                applianceType = applianceType.replace("_bianca","");
            }
        }
        Object[] result = new Object[3];

        DatabaseAccess db = getDatabaseAccess(context);
        List<WasherDTDownloadableProgram> list = new ArrayList<>();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(":dt_down_prog_appl_type:", applianceType);
        final String SELECT_ALL_FROM_BIANC_DOWNLOADABLE_PROGRAMS_STRING
                    = "SELECT  dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at  FROM dt_down_prog  WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: ";
        Cursor cursor = db.executeSelect(SELECT_ALL_FROM_BIANC_DOWNLOADABLE_PROGRAMS_STRING
                , parameters);
        while (cursor.moveToNext()) {
            WasherDTDownloadableProgram program = WasherDTDownloadableProgram.initWithCursor(cursor);
            // A leading D_ is removed from the position, so D_12 becomes 12. position must be
            // non-null here, which saveBiancaDownloadablePrograms ensures for the rows it writes.
            if(program.position.startsWith("D_")) {
                program.position = program.position.substring(2);
            }
            list.add(program);
        }
        DatabaseAccess.clearCursor(cursor);
        cursor = null;

        //here all subcategories related to their parents
        ArrayList<String> arrayCategories = new ArrayList<>();
        HashMap<String, ArrayList<WasherDTDownloadableProgram>> mapParentsChildren =
                new HashMap<>();
        // A single pass fills the area list and the area map. A null area is a valid ArrayList
        // element and HashMap key, so programs without an area form their own group.
        for(WasherDTDownloadableProgram program:list){
            String area = program.area;
            if(! arrayCategories.contains(area)){
                arrayCategories.add(area);
            }
            ArrayList<WasherDTDownloadableProgram> programs
                    = mapParentsChildren.get(area);
            if(programs != null){
                programs.add(program);
            }else{
                programs = new ArrayList<>();
                programs.add(program);
                mapParentsChildren.put(area, programs);
            }
        }
        // Callers must cast each slot back to its type: ArrayList of String, HashMap of area to
        // program list, and List of programs.
        result[0] = arrayCategories;
        result[1] = mapParentsChildren;
        result[2] = list;
        return result;
    }

    /**
     * Runs the same delete-then-insert as saveCustomNFCExtendedProgram. The object comes back with
     * the fresh serial from nfc_custom_program_extended.
     */
    public static NFCCustomProgramExtended saveCustomExtendedProgram(NFCCustomProgramExtended nfcProg, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        //delete old version of the program
        if (nfcProg.getDbSerial() != -1) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(":serial:", nfcProg.getDbSerial() + "");
            db.executeUpdate("DELETE FROM  nfc_custom_program_extended where serial = :serial:", parameters);
        }
        db.executeInsert("INSERT INTO nfc_custom_program_extended (position, appliance_id, appliance_type, name, data) VALUES (:position:, :appliance_id:, :appliance_type:, :name:, :data:)"
                , nfcProg.getInsertionMap());
        nfcProg.setDbSerial(lastSerialInserted("nfc_custom_program_extended", db));
        return nfcProg;
    }

}
