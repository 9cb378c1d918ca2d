/*
 * Static helpers that read and write washer data in the app's local database through the
 * DatabaseAccess obtained from Persistence. Each query is paired with a map from named
 * placeholders to string values. Every cursor opened here is released with clearCursor once its
 * rows are read. Most methods take the washer from the shared data manager and do nothing, or
 * return null, when none is set. Favourites live in appliances_favs and usage counts in
 * appliances_most_used, both keyed by the washer's uid. Downloadable programs live in
 * dt_down_prog, keyed by appliance type, and the last command is restored from
 * configured_appliances.
 */
package it.pelralix.core.axibianca.manager;

import ai.api.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.DatabaseAccess;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPersistence extends Persistence {

    /**
     * Restores the washer's washing command from the saved parameters column. Without a row or
     * saved parameters, or with malformed JSON (only logged), the washer's command is left
     * unchanged.
     */
    public static void loadLastWasherCommand(Washer washer, Context context) {
        DatabaseAccess da = getDatabaseAccess(context);
        Map<String,String> querryData;
        querryData =  new HashMap<>();
        querryData.put(":id", washer.uid);
        Cursor cursor = da.executeSelect("SELECT last_program, last_program_parameters FROM configured_appliances WHERE id = :id;", querryData);
        String params = null;
        // Column 1 is last_program_parameters, and only the first matching row is read.
        if (cursor.moveToFirst())
            params = cursor.getString(1);
        // The cursor is released before parsing, so a JSON error cannot leave it open.
        da.clearCursor(cursor);
        if (StringUtils.isEmpty(params))
            return;
        try {
            washer.initWashingCycleCommandWithSerializedParameters(new JSONObject(params));
        } catch (JSONException e) {
            Log.e("Persistence", e.getLocalizedMessage());
        }
    }

    /**
     * Appends a favourites row for the shared washer that holds the command's serialized
     * parameters. program_serial and program_position are stored as empty strings, and addedat
     * holds the current time. Nothing prevents duplicates, so saving the same command twice gives
     * two rows, and removeFavourite later deletes both by name. Returns without writing when no
     * washer is set.
     */
    public static void setFavourite(Command command, Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return;
        DatabaseAccess da = getDatabaseAccess(activity);
        Map<String,String> querryData;
        querryData =  new HashMap<String,String>();
        querryData.put(":program_serial", "");
        querryData.put(":appliance_type", washer.productType);
        querryData.put(":program_name", command.getProgramName());
        querryData.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
        querryData.put(":program_parameters", command.getParametersSerialized());
        querryData.put(":appliance_id", washer.uid);
        querryData.put(":program_position", "");
        da.executeInsert("INSERT INTO appliances_favs (program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) VALUES (:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);", querryData);
    }

    /**
     * Saves the program as a favourite with some parameters reset. wsh.opts becomes 0, and the
     * steam and dry entries take the program's defaults, replacing whatever those keys held
     * before. If any JSON step throws, the stack trace is printed and no row is inserted.
     */
    public static void setFavourite(Program program, Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return;
        try {
            JSONObject params = program.getJSONParameters();
            params.put("wsh.opts", 0);
            params.put("wsh.steam", program.getDefaultSteamLevel());
            params.put("wsh.dry", program.getDefaultDryLevel());
            DatabaseAccess da = getDatabaseAccess(activity);
            Map<String,String> querryData;
            querryData =  new HashMap<String,String>();
            querryData.put(":program_serial", "");
            querryData.put(":appliance_type", washer.productType);
            querryData.put(":program_name", program.name);
            querryData.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
            querryData.put(":program_parameters", params.toString());
            querryData.put(":appliance_id", washer.uid);
            querryData.put(":program_position", "");
            da.executeInsert("INSERT INTO appliances_favs (program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) VALUES (:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);", querryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every favourite of this washer with this program name, so repeated saves of one
     * program are removed together. Does nothing when no washer is set.
     */
    public static void removeFavourite(Command command, Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return;
        String name = command.getProgramName();
        String id = washer.uid;
        DatabaseAccess da = getDatabaseAccess(activity);

        HashMap<String, String> querryData = new HashMap<String, String>();
        querryData.put(":fav_name", name);
        querryData.put(":appliance_id", id);
        // Any failure during the delete is printed and swallowed, so the caller gets no signal
        // that the row may remain.
        try {
            da.executeUpdate("DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id", querryData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same deletion as the Command variant but matches on program.name. A favourite saved
     * from a Command with the same program name is removed as well.
     */
    public static void removeFavourite(Program program, Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return;
        String name = program.name;
        String id = washer.uid;
        DatabaseAccess da = getDatabaseAccess(activity);

        HashMap<String, String> querryData = new HashMap<String, String>();
        querryData.put(":fav_name", name);
        querryData.put(":appliance_id", id);
        try {
            da.executeUpdate("DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id", querryData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds only the most recently added favourite of the shared washer as a Program. Returns
     * null when there is no washer, no row, empty parameters, malformed JSON, or a source other
     * than the two handled ones.
     */
    public static Program getFavouriteProgram(Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return null;
        DatabaseAccess da = getDatabaseAccess(activity);

        List<CandyFavourite> slcapfvt = new ArrayList<CandyFavourite>();

        HashMap<String, String> querryData = new HashMap<String, String>();
        querryData.put(":appliance_type", washer.productType);
        querryData.put(":appliance_id", washer.uid);
        // ORDER BY addedat DESC puts the latest row first, provided the stored timestamp strings
        // sort in time order. The moveToFirst result is not checked; getCount guards the read of
        // column 3 instead.
        Cursor cursor = da.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_favs WHERE appliance_id = :appliance_id ORDER BY addedat DESC", querryData);
        cursor.moveToFirst();
        String params = null;
        if(cursor.getCount()>0 ){
            params = cursor.getString(3);
        }
        da.clearCursor(cursor);
        if(!StringUtils.isEmpty(params)) {
            try {
                JSONObject parameters = new JSONObject(params);
                // getString throws JSONException when the source key is absent; the catch logs it
                // and the method falls through to return null.
                String source = parameters.getString(CandyWasherProgram.PARAM_SOURCE);
                // The source decides which program type parses the parameters. A downloadable
                // program needs only the string, while the other kind also reads the washer.
                if (source.equals(CandyWasherProgram.TYPE_DOWNLOAD)) {
                    WasherDTDownloadableProgram downProgWasher = new WasherDTDownloadableProgram();
                    downProgWasher.initWithSerializedParameters(params);
                    return new Program(downProgWasher, activity);
                } else if (source.equals(CandyWasherProgram.TYPE_FLANGIA)) {
                    CandyWasherProgram washerProgram = new CandyWasherProgram();
                    washerProgram.initWithSerializedParameters(params, washer);
                    return new Program(washerProgram,activity);
                }
            } catch (JSONException e) {
                Log.e("Persistence", e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Lists every favourite of the shared washer, newest first, pairing each row's stored fields
     * with a Program. Returns null without a washer, and an empty list when no rows match.
     */
    public static List<CandyFavourite> getFavouritePrograms(Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return null;
        DatabaseAccess da = getDatabaseAccess(activity);

        List<CandyFavourite> slcapfvt = new ArrayList<CandyFavourite>();

        HashMap<String, String> querryData = new HashMap<String, String>();
        querryData.put(":appliance_type", washer.productType);
        querryData.put(":appliance_id", washer.uid);

        Cursor cursor = da.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_favs WHERE appliance_id = :appliance_id ORDER BY addedat DESC", querryData);
        while (cursor.moveToNext()) {

            CandyFavourite candyFavourite = new CandyFavourite();
            candyFavourite.setSerial(cursor.getInt(0));
            candyFavourite.setProgramSelector(cursor.getInt(1));
            candyFavourite.setName(cursor.getString(2));
            candyFavourite.setStrParameters(cursor.getString(3));
            candyFavourite.setPosition(cursor.getInt(4));

            // Each Program starts from the washer's own program at the stored position (column 4)
            // and is then overlaid with the saved parameters. The result therefore depends on
            // which program the washer holds at that position.
            Program washerProgram = new Program(washer.getProgramWithPosition(cursor.getInt(4)), activity);
            washerProgram.initWithSerializedParameters(cursor.getString(3), washer);
            candyFavourite.setProgram(washerProgram);

            slcapfvt.add(candyFavourite);
        }
        da.clearCursor(cursor);
        return slcapfvt;
    }

    /**
     * Inserts a most-used row for the program with a count of 1, after the same parameter reset as
     * setFavourite(Program). It does not check for an existing row, so calling it again for the
     * same program adds a second row.
     */
    public static void setMostUsed(Program program, Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return;
        try {
            JSONObject params = program.getJSONParameters();
            params.put("wsh.opts", 0);
            params.put("wsh.steam", program.getDefaultSteamLevel());
            params.put("wsh.dry", program.getDefaultDryLevel());
            DatabaseAccess da = getDatabaseAccess(activity);
            Map<String,String> querryData;
            querryData =  new HashMap<String,String>();
            querryData.put(":program_serial", "");
            querryData.put(":appliance_type", washer.productType);
            querryData.put(":program_name", program.name);
            querryData.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
            querryData.put(":program_parameters", params.toString());
            querryData.put(":appliance_id", washer.uid);
            querryData.put(":program_position", "");
            querryData.put(":count", "1");
            da.executeInsert("INSERT INTO appliances_most_used (program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position, count) VALUES (:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position, :count);", querryData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the count of every most-used row with this program name for the shared washer.
     * When no row exists yet the update changes nothing, so setMostUsed must have inserted the row
     * first. When there are duplicate rows, each one is incremented.
     */
    public static void incrementMostUsedCount(Program program, Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return;
        DatabaseAccess da = getDatabaseAccess(activity);

        Map<String,String> querryData;
        querryData =  new HashMap<String,String>();
        querryData.put(":appliance_id", washer.uid);
        querryData.put(":program_name", program.name);
        da.executeUpdate("UPDATE appliances_most_used SET count = count + 1 WHERE appliance_id = :appliance_id AND program_name = :program_name",querryData);
    }

    /**
     * Lists the most-used entries, highest count first, building each entry the same way
     * getFavouritePrograms does. The query fixes no order among rows with equal counts. Returns
     * null without a washer, and an empty list when there are no rows.
     */
    public static List<CandyFavourite> getMostUsedPrograms(Activity activity) {
        Washer washer = Utility.getSharedDataManager(activity).getAxiBiancaWasher();
        if(washer == null)
            return null;
        DatabaseAccess da = getDatabaseAccess(activity);

        List<CandyFavourite> sclmstusd = new ArrayList<CandyFavourite>();

        HashMap<String, String> querryData = new HashMap<String, String>();
        querryData.put(":appliance_type", washer.productType);
        querryData.put(":appliance_id", washer.uid);

        Cursor cursor_mstusd = da.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_most_used WHERE appliance_id = :appliance_id ORDER BY count DESC", querryData);
        while (cursor_mstusd.moveToNext()) {

            CandyFavourite candyFavourite = new CandyFavourite();
            candyFavourite.setSerial(cursor_mstusd.getInt(0));
            candyFavourite.setProgramSelector(cursor_mstusd.getInt(1));
            candyFavourite.setName(cursor_mstusd.getString(2));
            candyFavourite.setStrParameters(cursor_mstusd.getString(3));
            candyFavourite.setPosition(cursor_mstusd.getInt(4));

            Program washerProgram = new Program(washer.getProgramWithPosition(cursor_mstusd.getInt(4)), activity);
            washerProgram.initWithSerializedParameters(cursor_mstusd.getString(3), washer);
            candyFavourite.setProgram(washerProgram);

            sclmstusd.add(candyFavourite);
        }

        da.clearCursor(cursor_mstusd);

        return sclmstusd;
    }

    /**
     * Stores one downloadable program for the given appliance code, and silently skips it when the
     * name or position is null. The placeholders here are wrapped in colons on both ends, so the
     * map from getInsertionMap has to use keys of that same form.
     */
    public static void saveDownloadablePrograms(Context applicationContext, WasherDTDownloadableProgram program, String appliance_code) {
        DatabaseAccess da = getDatabaseAccess(applicationContext);
        if ((program.name != null) && (program.position != null)) {
            da.executeInsert("INSERT INTO dt_down_prog (dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at, dt_down_prog_appl_type ) VALUES ( :dt_down_prog_uid:, :dt_down_prog_name:, :dt_down_prog_description:, :dt_down_prog_area:, :dt_down_prog_position:, :dt_down_prog_parent:, :dt_down_prog_temperature:, :dt_down_prog_soil_level:, :dt_down_prog_spin_speed:, :dt_down_prog_steam:, :dt_down_prog_dry:, :dt_down_prog_options:, :dt_down_prog_interface_type:, :dt_down_prog_created_at:, :dt_down_prog_appl_type: )", program.getInsertionMap(appliance_code));
        }
    }

    /**
     * Deletes every downloadable program stored under this appliance type. The id is concatenated
     * to an empty string, so a null id becomes the text "null" and matches only rows stored with
     * that value.
     */
    public static void clearDownloadablePrograms(String a_id, Context a_c) {
        DatabaseAccess da = getDatabaseAccess(a_c);

        HashMap<String, String> querryData = new HashMap<String, String>();
        querryData.put(":dt_down_prog_appl_type:", "" + a_id);
        da.executeUpdate("DELETE FROM dt_down_prog WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type:;", querryData);
    }

    /**
     * Loads the downloadable programs for an appliance type and returns a three-slot array. Index
     * 0 holds the distinct area codes in first-seen order, index 1 a map from each area code to
     * its programs, and index 2 the full list in cursor order. Callers must cast each slot to its
     * type.
     */
    public static Object[] loadDownloadablePrograms(String a_id, Context a_c) {

        // In demo mode the suffix is removed, so an id such as abc_bianca reads the rows stored
        // under abc.
        if(CandyApplication.isDemo(a_c) && a_id != null && a_id.contains("_bianca")){
            a_id = a_id.replace("_bianca", "");
        }

        DatabaseAccess da = getDatabaseAccess(a_c);
        Object[] ret = new Object[3];

        List<WasherDTDownloadableProgram> q = new ArrayList<WasherDTDownloadableProgram>();

        HashMap<String, String> hConf = new HashMap<String, String>();

        hConf.put(":dt_down_prog_appl_type:", a_id);
        Cursor dt_down_prog_cursor = da.executeSelect("SELECT  dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at  FROM dt_down_prog  WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: ", hConf);

        while (dt_down_prog_cursor.moveToNext()) {
            WasherDTDownloadableProgram down_prog_entry = WasherDTDownloadableProgram.initWithCursor(dt_down_prog_cursor);
            // A leading D_ is stripped, so a stored position D_12 comes back as 12; positions
            // without the prefix are kept as they are.
            if(down_prog_entry.position.startsWith("D_")) {
                down_prog_entry.position = down_prog_entry.position.substring(2);
            }
            q.add(down_prog_entry);
        }
        da.clearCursor(dt_down_prog_cursor);

        List<String> downloadable_program_areas = new ArrayList<String>();
        Map<String, List<WasherDTDownloadableProgram>> downloadable_programs_area = new HashMap<String, List<WasherDTDownloadableProgram>>();

        // Example: rows with areas A, B, A give the area list [A, B] and the map A to [first,
        // third] and B to [second]. A null area is kept as its own entry, since both ArrayList and
        // HashMap accept null.
        for (WasherDTDownloadableProgram down_prog : q) {
            String dt_area_code = down_prog.area;
            if (!downloadable_program_areas.contains(dt_area_code))
                downloadable_program_areas.add(dt_area_code);

            List<WasherDTDownloadableProgram> l = downloadable_programs_area.get(dt_area_code);
            if (l != null)
                l.add(down_prog);
            else {
                l = new ArrayList<WasherDTDownloadableProgram>();
                l.add(down_prog);
                downloadable_programs_area.put(dt_area_code, l);
            }
        }

        ret[0] = downloadable_program_areas;
        ret[1] = downloadable_programs_area;
        ret[2] = q;

        return ret;
    }
}
