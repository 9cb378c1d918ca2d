/*
 * Stores and reads dishwasher data through the inherited DatabaseAccess: the last program
 * parameters in configured_appliances, favourites in appliances_favs and downloadable programs in
 * dt_down_prog. Every favourite method casts the Context to an Activity and fetches the current
 * Nautilus dishwasher from the shared data manager. If there is none, the method does nothing, or
 * returns null for the two readers. Favourite rows are keyed by the dishwasher's uid. Downloadable
 * programs are keyed by an appliance type string, and loading groups them by area. Favourite and
 * command queries bind ":name" placeholders, while dt_down_prog queries bind ":name:" ones.
 */
package it.pelralix.core.nautilus.manager;

import ai.api.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.persistence.DatabaseAccess;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence class
 */
public class DataPersistence extends Persistence {

    //region Commands persistence

    public static void loadLastWasherCommand(DishWasher dishWasher, Context ctx) {
        // Reads the stored last_program_parameters JSON for this appliance id and passes it to the
        // dishwasher. No row, no stored parameters or malformed JSON leave the dishwasher as it is.
        DatabaseAccess db = getDatabaseAccess(ctx);
        // The bound id is the dishwasher's uid, the same value the favourite rows store as
        // appliance_id.
        Map<String, String> params = new HashMap<>();
        params.put(":id", dishWasher.uid);

        @SuppressLint("Recycle")
        Cursor cursorCommands = db.executeSelect("SELECT last_program, last_program_parameters " +
                "FROM configured_appliances " +
                "WHERE id = :id;", params);
        // Stays null when no row matches; only column 1 of the first row, last_program_parameters,
        // is read.
        String lastProgramParametersSerialized = null;
        if (cursorCommands.moveToFirst())
            lastProgramParametersSerialized = cursorCommands.getString(1);
        // The cursor is released before the early return and before parsing, so no path leaves it
        // open.
        DatabaseAccess.clearCursor(cursorCommands);
        if (StringUtils.isEmpty(lastProgramParametersSerialized)) {
            return;
        }
        try {
            JSONObject responseJsonObj = new JSONObject(lastProgramParametersSerialized);
            dishWasher.initWashingCycleCommandWithSerializedParameters(responseJsonObj);
        } catch (JSONException e) {
            Log.e("Persistence", e.getLocalizedMessage());
        }
    }

    //endregion

    //region Favourites persistence

    public static void setFavourite(Command cmd, Context context) {

        // A Context that is not an Activity throws ClassCastException here, before any database
        // work; the same holds in every favourite method below.
        Activity ctxActivity = (Activity) context;
        DishWasher dishWasher = Utility.getSharedDataManager(ctxActivity).getNautilusDishwasher();

        if (dishWasher == null) {
            return;
        }

        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> params = new HashMap<>();
        // A Command supplies no program serial or position, so both columns get empty strings,
        // unlike the Program overload.
        params.put(":program_serial", "");
        params.put(":appliance_type", dishWasher.productType);
        params.put(":program_name", cmd.getProgramName());
        // Readers order by addedat descending, so this timestamp decides which row
        // getFavouriteProgram takes as the latest.
        params.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
        params.put(":program_parameters", cmd.getParametersSerialized());
        params.put(":appliance_id", dishWasher.uid);
        params.put(":program_position", "");

        // This method does not look for an existing row before inserting.
        db.executeInsert("INSERT INTO appliances_favs " +
                "(program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) " +
                "VALUES " +
                "(:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);", params);

    }

    /**
     * Stores a Program as a favourite with its database serial and position, using its JSON
     * parameters as the serialized form.
     */
    public static void setFavourite(Program program, Context context) {

        Activity ctxActivity = (Activity) context;
        DishWasher dishWasher = Utility.getSharedDataManager(ctxActivity).getNautilusDishwasher();

        if (dishWasher == null) {
            return;
        }

        JSONObject programJsonObject;
        try {
            programJsonObject = program.getJSONParameters();
            // The stored JSON always has wsh.opts set to 0, replacing any options value it held.
            programJsonObject.put("wsh.opts", 0);

            // The database work sits inside the try, so a JSONException above skips the insert and
            // only prints the trace.
            DatabaseAccess db = getDatabaseAccess(context);
            Map<String, String> params = new HashMap<>();
            params.put(":program_serial", String.valueOf(program.dbSerial));
            params.put(":appliance_type", dishWasher.productType);
            params.put(":program_name", program.name);
            params.put(":addedat", DateTimeUtility.getYYYYMMDDHHMMSS(new Date()));
            params.put(":program_parameters", programJsonObject.toString());
            params.put(":appliance_id", dishWasher.uid);
            params.put(":program_position", String.valueOf(program.position));

            db.executeInsert("INSERT INTO appliances_favs " +
                    "(program_serial, appliance_type,  program_name, addedat, program_parameters, appliance_id, program_position) " +
                    "VALUES " +
                    "(:program_serial, :appliance_type, :program_name, :addedat, :program_parameters, :appliance_id, :program_position);", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every favourite of this appliance that has the same program name, so duplicate rows
     * go together. If there is no current dishwasher, nothing is deleted. Exceptions from the
     * delete are printed and swallowed.
     */
    public static void removeFavourite(Command cmd, Context context) {

        Activity ctxActivity = (Activity) context;
        DishWasher dishWasher = Utility.getSharedDataManager(ctxActivity).getNautilusDishwasher();

        if (dishWasher == null) {
            return;
        }

        String programName = cmd.getProgramName();
        String applianceId = dishWasher.uid;
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> sqlUnserParams = new HashMap<>();
        sqlUnserParams.put(":fav_name", programName);
        sqlUnserParams.put(":appliance_id", applianceId);
        try {
            db.executeUpdate("DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id", sqlUnserParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes by program.name exactly as the Command overload does, so a Program and a Command
     * with the same name remove the same rows.
     */
    public static void removeFavourite(Program program, Context context) {

        Activity ctxActivity = (Activity) context;
        DishWasher dishWasher = Utility.getSharedDataManager(ctxActivity).getNautilusDishwasher();

        if (dishWasher == null) {
            return;
        }

        String programName = program.name;
        String applianceId = dishWasher.uid;
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> sqlUnserParams = new HashMap<>();
        sqlUnserParams.put(":fav_name", programName);
        sqlUnserParams.put(":appliance_id", applianceId);
        try {
            db.executeUpdate("DELETE FROM appliances_favs WHERE program_name = :fav_name AND appliance_id = :appliance_id", sqlUnserParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds only the newest favourite of the current dishwasher. It returns null when there is
     * no dishwasher or no row, when the parameters are empty, when the source is neither download
     * nor flangia, or on a JSON error such as a missing source key.
     */
    public static Program getFavouriteProgram(Context context) {

        Activity ctxActivity = (Activity) context;
        DishWasher dishWasher = Utility.getSharedDataManager(ctxActivity).getNautilusDishwasher();
        if (dishWasher == null) {
            return null;
        }

        Program returnProgram = null;
        DatabaseAccess db = getDatabaseAccess(context);
        List<CandyFavourite> candyFavouriteList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put(":appliance_type", dishWasher.productType);
        params.put(":appliance_id", dishWasher.uid);

        @SuppressLint("Recycle")
        Cursor c = db.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_favs" +
                " WHERE appliance_id = :appliance_id ORDER BY addedat DESC", params);
        c.moveToFirst();
        String favParameters = null;
        // getCount() > 0 confirms that moveToFirst landed on the newest row before column 3,
        // program_parameters, is read.
        if (c.getCount() > 0)
            favParameters = c.getString(3);
        DatabaseAccess.clearCursor(c);

        if (!StringUtils.isEmpty(favParameters)) {
            try {
                JSONObject jsonObject = new JSONObject(favParameters);
                // getString throws JSONException if the source key is absent; the catch below then
                // leaves the result null.
                String source = jsonObject.getString(CandyWasherProgram.PARAM_SOURCE);
                if (source.equals(CandyWasherProgram.TYPE_DOWNLOAD)) {
                    // A downloaded favourite is rebuilt entirely from its stored parameters,
                    // without looking it up among the dishwasher's programs.
                    WasherDTDownloadableProgram downloadableProgram = new WasherDTDownloadableProgram();
                    downloadableProgram.initWithSerializedParameters(favParameters);
                    returnProgram = new Program(downloadableProgram, context);
                    return returnProgram;
                } else if (source.equals(CandyWasherProgram.TYPE_FLANGIA)) {
                    // For a flangia source, the Program is built from the dishwasher's program at
                    // the stored position, as getFavouritePrograms does.
                    CandyDishWasherProgram candyDishWasherProgram = dishWasher.getProgramWithPosition(jsonObject.getInt(CandyWasherProgram.PARAM_PROG_POSITION));
                    returnProgram = new Program(candyDishWasherProgram, context);
                    return returnProgram;
                }
            } catch (JSONException e) {
                Log.e("Persistence", e.getLocalizedMessage());
            }
        }
        return returnProgram;
    }

    /**
     * Unlike getFavouriteProgram, returns all rows newest first and never checks the source key.
     * Each favourite gets the dishwasher's program at its stored position, overlaid with its
     * stored parameters. An empty list means no favourites; null means no current dishwasher.
     */
    public static List<CandyFavourite> getFavouritePrograms(Context context) {

        Activity ctxActivity = (Activity) context;
        DishWasher dishWasher = Utility.getSharedDataManager(ctxActivity).getNautilusDishwasher();
        if (dishWasher == null) {
            return null;
        }

        DatabaseAccess db = getDatabaseAccess(context);
        List<CandyFavourite> candyFavouriteList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put(":appliance_type", dishWasher.productType);
        params.put(":appliance_id", dishWasher.uid);

        @SuppressLint("Recycle")
        Cursor c = db.executeSelect("SELECT serial, program_serial, program_name, program_parameters, program_position FROM appliances_favs" +
                " WHERE appliance_id = :appliance_id ORDER BY addedat DESC", params);

        // moveToNext from the cursor's initial position visits each row once, so no moveToFirst is
        // needed.
        while (c.moveToNext()) {
            CandyFavourite currentFaourite = new CandyFavourite();
            currentFaourite.setSerial(c.getInt(0));
            // Column 1 is program_serial; it becomes the favourite's program selector.
            currentFaourite.setProgramSelector(c.getInt(1));
            currentFaourite.setName(c.getString(2));
            currentFaourite.setStrParameters(c.getString(3));
            currentFaourite.setPosition(c.getInt(4));
            // Column 4 is the stored position used to find the base program; column 3, the
            // parameter JSON, is applied on top of it afterwards.
            Program favouriteProgram = new Program(dishWasher.getProgramWithPosition(c.getInt(4)), context);
            favouriteProgram.initWithSerializedParameters(c.getString(3), dishWasher);
            currentFaourite.setProgram(favouriteProgram);
            candyFavouriteList.add(currentFaourite);
        }
        DatabaseAccess.clearCursor(c);
        return candyFavouriteList;
    }

    //endregion

    //region Downloadable programs persistence

    public static void saveDownloadablePrograms(Context context, WasherDTDownloadableProgram washerDTDownloadableProgram, String applType) {
        DatabaseAccess db = getDatabaseAccess(context);
        // A program missing its name or its position is skipped without error, and nothing is
        // inserted for it.
        if (washerDTDownloadableProgram.name != null
                && washerDTDownloadableProgram.position != null) {
            // Placeholders here use the :name: form, which clearDownloadablePrograms and
            // loadDownloadablePrograms also bind with; applType is passed on to getInsertionMap.
            db.executeInsert(
                    "INSERT INTO dt_down_prog (" +
                            "dt_down_prog_uid , " +
                            "dt_down_prog_name , " +
                            "dt_down_prog_description ," +
                            "dt_down_prog_area , " +
                            "dt_down_prog_position , " +
                            "dt_down_prog_parent , " +
                            "dt_down_prog_temperature , " +
                            "dt_down_prog_soil_level , " +
                            "dt_down_prog_spin_speed , " +
                            "dt_down_prog_steam , " +
                            "dt_down_prog_dry , " +
                            "dt_down_prog_options , " +
                            "dt_down_prog_interface_type , " +
                            "dt_down_prog_created_at, " +
                            "dt_down_prog_appl_type " +
                            ") " +
                            "VALUES ( " +
                            ":dt_down_prog_uid:, " +
                            ":dt_down_prog_name:, " +
                            ":dt_down_prog_description:, " +
                            ":dt_down_prog_area:, " +
                            ":dt_down_prog_position:, " +
                            ":dt_down_prog_parent:, " +
                            ":dt_down_prog_temperature:, " +
                            ":dt_down_prog_soil_level:, " +
                            ":dt_down_prog_spin_speed:, " +
                            ":dt_down_prog_steam:, " +
                            ":dt_down_prog_dry:, " +
                            ":dt_down_prog_options:, " +
                            ":dt_down_prog_interface_type:, " +
                            ":dt_down_prog_created_at:, " +
                            ":dt_down_prog_appl_type: " +
                            ")"
                    , washerDTDownloadableProgram.getInsertionMap(applType));
        }
    }

    /**
     * Removes every stored downloadable program of this type; the "" + applType concatenation
     * turns a null type into the text "null".
     */
    public static void clearDownloadablePrograms(String applType, Context context) {
        DatabaseAccess db = getDatabaseAccess(context);

        Map<String, String> params = new HashMap<>();
        params.put(":dt_down_prog_appl_type:", "" + applType);
        db.executeUpdate("DELETE FROM dt_down_prog WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type:;", params);
    }

    /**
     * Returns a three-element array: index 0 holds the distinct areas in first-seen order, index 1
     * a map from area to its programs, index 2 all programs in cursor order. With no matching rows
     * each one is empty, not null.
     */
    public static Object[] loadDownloadablePrograms(String applType, Context context) {

        // In demo mode every "_bianca" in the type is removed before querying, e.g. "typeA_bianca"
        // becomes "typeA".
        if (CandyApplication.isDemo(context) && applType != null && applType.contains("_bianca")) {
            applType = applType.replace("_bianca", "");
        }

        Object[] returnParams = new Object[3];

        DatabaseAccess db = getDatabaseAccess(context);
        List<WasherDTDownloadableProgram> washerDownloadProgramList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put(":dt_down_prog_appl_type:", applType);

        @SuppressLint("Recycle")
        Cursor c = db.executeSelect(
                "SELECT  " +
                        "dt_down_prog_id, " +
                        "dt_down_prog_uid , " +
                        "dt_down_prog_name , " +
                        "dt_down_prog_description ," +
                        "dt_down_prog_area , " +
                        "dt_down_prog_position , " +
                        "dt_down_prog_parent , " +
                        "dt_down_prog_temperature , " +
                        "dt_down_prog_soil_level , " +
                        "dt_down_prog_spin_speed , " +
                        "dt_down_prog_steam , " +
                        "dt_down_prog_dry , " +
                        "dt_down_prog_options , " +
                        "dt_down_prog_interface_type , " +
                        "dt_down_prog_created_at " +
                        " FROM dt_down_prog  WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: ", params);

        while (c.moveToNext()) {
            WasherDTDownloadableProgram tmpWasherDTDownloadableProgram = WasherDTDownloadableProgram.initWithCursor(c);
            // A stored "D_" prefix is cut from the position, e.g. "D_12" becomes "12"; other
            // positions stay as read.
            if (tmpWasherDTDownloadableProgram.position.startsWith("D_")) {
                tmpWasherDTDownloadableProgram.position = tmpWasherDTDownloadableProgram.position.substring(2, tmpWasherDTDownloadableProgram.position.length());
            }
            washerDownloadProgramList.add(tmpWasherDTDownloadableProgram);
        }
        DatabaseAccess.clearCursor(c);

        List<String> areaList = new ArrayList<>();
        Map<String, List<WasherDTDownloadableProgram>> programsPerAreaMap = new HashMap<>();
        for (WasherDTDownloadableProgram washerDTDownloadableProgram : washerDownloadProgramList) {
            String area = washerDTDownloadableProgram.area;
            // The contains check keeps areaList free of duplicates in first-seen order; a null
            // area is grouped like any other, since HashMap and ArrayList both accept null.
            if (!areaList.contains(area)) {
                areaList.add(area);
            }

            // Get-or-create: the first program of an area creates and registers its list, and
            // later ones append to it.
            List<WasherDTDownloadableProgram> currentDownList = programsPerAreaMap.get(area);

            if (currentDownList != null) {
                currentDownList.add(washerDTDownloadableProgram);
            } else {
                currentDownList = new ArrayList<>();
                currentDownList.add(washerDTDownloadableProgram);
                programsPerAreaMap.put(area, currentDownList);
            }
        }
        returnParams[0] = areaList;
        returnParams[1] = programsPerAreaMap;
        returnParams[2] = washerDownloadProgramList;
        return returnParams;
    }

    //endregion

}
