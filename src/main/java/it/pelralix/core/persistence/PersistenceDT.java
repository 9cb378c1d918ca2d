/*
 * Stores and reads dual-tech appliance programs in the local database through DatabaseAccess,
 * using SQL with named ":placeholder:" parameters filled from string maps. There are four groups
 * of tables: user custom programs (dt_custom_program), downloaded programs (dt_down_prog), the
 * last run command per appliance (dt_last_run_program) and extended storable programs
 * (storable_programs_extended). Downloaded and extended programs come back either as flat lists,
 * single rows, or a two-slot array holding area names and the programs grouped by area. In demo
 * mode, several loaders first strip suffixes from the appliance type, so demo variants read the
 * rows stored under the base type.
 */
package it.pelralix.core.persistence;

import android.content.Context;
import android.database.Cursor;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyTumbleDryerCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistenceDT extends Persistence {



    /** DT **/

    public static CustomWasherDTProgram saveWMDTCustomPrograms(Context context, CustomWasherDTProgram program, String applianceType, String applianceUid){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        HashMap<String,String> insertionMap = program.getInsertionMap(applianceType,applianceUid);
        // A databaseId of -1 marks a program that has never been stored, so only this branch
        // assigns it the serial of the new row.
        if (program.databaseId == -1) {
            dataAccess.executeInsert("INSERT INTO dt_custom_program  (dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature , dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry ) VALUES ( :dt_custom_appliance_type:, :dt_custom_appliance_uid:, :dt_custom_program_name:, :dt_custom_program_selector:, :dt_custom_program_temperature:, :dt_custom_program_spin:, :dt_custom_program_soil:, :dt_custom_program_options:, :dt_custom_program_position: , :dt_custom_program_recipeid:, :dt_custom_program_steam:, :dt_custom_program_dry: )", insertionMap);
            // This reads the serial of the row just inserted, so it must run right after the
            // insert and use the same DatabaseAccess, or the program could get another row's id.
            program.databaseId = Persistence.lastSerialInserted("dt_custom_program",dataAccess);
        }else{
            dataAccess.executeInsert("INSERT INTO dt_custom_program  (dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature , dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry ) VALUES ( :dt_custom_appliance_type:, :dt_custom_appliance_uid:, :dt_custom_program_name:, :dt_custom_program_selector:, :dt_custom_program_temperature:, :dt_custom_program_spin:, :dt_custom_program_soil:, :dt_custom_program_options:, :dt_custom_program_position: , :dt_custom_program_recipeid:, :dt_custom_program_steam:, :dt_custom_program_dry: )", insertionMap);
        }
        return program;
    }

    /**
     * Returns programs in ascending position order, and an empty list when the uid has no rows;
     * the row is matched only by appliance uid.
     */
    public static List<CustomWasherDTProgram> loadWMDTCustomPrograms(String applianceUid,String applianceType, Context context){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        List<CustomWasherDTProgram> returnValue = new ArrayList<CustomWasherDTProgram>();
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":dt_custom_appliance_uid:",applianceUid);
        Cursor cursor = dataAccess.executeSelect("SELECT dt_custom_program_id , dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature , dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry  FROM dt_custom_program  WHERE dt_custom_appliance_uid = :dt_custom_appliance_uid:  ORDER BY dt_custom_program_position;", selectionMap);
        while (cursor.moveToNext()){
            // Each row becomes a program built by CustomWasherDTProgram.initWithCursor, which
            // reads the columns in the order this SELECT lists them.
            CustomWasherDTProgram program = CustomWasherDTProgram.initWithCursor(cursor);
            returnValue.add(program);
        }
        // The cursor is released before returning, so callers get a plain list and hold no
        // database resources.
        DatabaseAccess.clearCursor(cursor);

        return returnValue;
    }

    public static void deleteWMDTCustomPrograms(int serial, String applianceUid,String applianceType, Context context ){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        HashMap<String,String> deletionMap = new HashMap<String, String>();
        // The int id is turned into a string because every parameter in the map is a string; the
        // row is deleted only if both the id and the appliance uid match.
        deletionMap.put(":dt_custom_program_id:",""+serial);
        deletionMap.put(":dt_custom_appliance_uid:",applianceUid);
        dataAccess.executeUpdate("DELETE FROM dt_custom_program where dt_custom_program_id = :dt_custom_program_id: AND dt_custom_appliance_uid = :dt_custom_appliance_uid:;", deletionMap);

    }

    public static void saveDTDownloadPrograms(Context context,List<WasherDTDownloadableProgram> downlodedPrograms, String applianceType){
        // A null or empty list writes nothing.
        if (downlodedPrograms==null || downlodedPrograms.size()==0) return;
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        // The caller's list is sorted in place, so the caller sees the new order too;
        // WasherDTDownloadableProgram must be Comparable for this to compile.
        Collections.sort(downlodedPrograms);

        // Positions are rewritten from the sorted order, overwriting whatever they held: three
        // programs get "0", "1" and "2", and getDownloadRecipe later looks programs up by these
        // values.
        for (int i = 0; i<downlodedPrograms.size();i++){
            downlodedPrograms.get(i).position = ""+i;
        }

        for (WasherDTDownloadableProgram download : downlodedPrograms){
            // Each insert is tried on its own, so a failing program is only printed and the rest
            // are still stored.
            try {
                saveDTDownloadPrograms(dataAccess,download,applianceType);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void saveDTDownloadPrograms(DatabaseAccess dataAccess, WasherDTDownloadableProgram program,String applianceType){
        // For the "washer" type, programs with no name or with "_dry_" in the name (in any letter
        // case) are not stored. The type is checked only when the name test passes, so for other
        // types every program is inserted.
        if ((program.name==null || program.name.toLowerCase().contains("_dry_")) && applianceType.equalsIgnoreCase("washer")) return;
        dataAccess.executeInsert("INSERT INTO dt_down_prog (dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at, dt_down_prog_appl_type ) VALUES ( :dt_down_prog_uid:, :dt_down_prog_name:, :dt_down_prog_description:, :dt_down_prog_area:, :dt_down_prog_position:, :dt_down_prog_parent:, :dt_down_prog_temperature:, :dt_down_prog_soil_level:, :dt_down_prog_spin_speed:, :dt_down_prog_steam:, :dt_down_prog_dry:, :dt_down_prog_options:, :dt_down_prog_interface_type:, :dt_down_prog_created_at:, :dt_down_prog_appl_type: )", program.getInsertionMap(applianceType));
    }

    public static Object[] loadDTDownloadPrograms(String applianceType, Context context){
        // In demo mode "_dual" and then "_bianca" are removed, so "washer_dual" becomes "washer"
        // and matches rows saved under the base type; a null type skips both steps.
        if (CandyApplication.isDemo(context) && applianceType!=null && applianceType.contains("_dual")) {
            applianceType = applianceType.replace("_dual","");
        }
        if (CandyApplication.isDemo(context) && applianceType!=null && applianceType.contains("_bianca")) {
            applianceType = applianceType.replace("_bianca","");
        }
        // Slot 0 will hold the list of area names and slot 1 the map from area to its programs;
        // callers must cast both.
        Object[] areaProgramMap = new Object[2];

        DatabaseAccess dataAccess=getDatabaseAccess(context);
        List< WasherDTDownloadableProgram> programs = new ArrayList<>();
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":dt_down_prog_appl_type:",applianceType);
        // The query has no ORDER BY, so programs come in whatever order the database returns them,
        // and that order drives the grouping below.
        Cursor cursor = dataAccess.executeSelect("SELECT  dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at  FROM dt_down_prog  WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: ", selectionMap);

        while (cursor.moveToNext()){
            WasherDTDownloadableProgram recipe = WasherDTDownloadableProgram.initWithCursor(cursor);

            // Rows already in the table get the same washer dry-name filter as at save time. Here
            // it is checked against the type after demo stripping, so "washer_dual" in demo mode
            // is filtered as "washer".
            if ((recipe.name==null || recipe.name.toLowerCase().contains("_dry_")) && applianceType.equalsIgnoreCase("washer")) continue;

            programs.add(recipe);

        }
        DatabaseAccess.clearCursor(cursor);

        List<String> areas= new ArrayList<>();
        HashMap<String,ArrayList<WasherDTDownloadableProgram>>programsAreas = new HashMap<>();

        // Areas are recorded in first-seen order, and each area's list keeps cursor order. For
        // programs in areas A, B, A the result is areas [A, B], with A mapped to the first and
        // third programs and B to the second.
        for (WasherDTDownloadableProgram program : programs){
            String area = program.area;
            // Checking contains keeps each area name once in the list, even when many programs
            // share it.
            if (!areas.contains(area))
                areas.add(area);

            // The first program of an area creates that area's list and puts it in the map, and
            // later programs append to it.
            ArrayList<WasherDTDownloadableProgram> programsArea = programsAreas.get(area);
            if (programsArea !=null){
                programsArea.add(program);
            }else{
                programsArea = new ArrayList<>();
                programsArea.add(program);
                programsAreas.put(area,programsArea);
            }
        }

        areaProgramMap[0] = areas;
        areaProgramMap[1] = programsAreas;

        return areaProgramMap;
    }

    /**
     * Runs the same query and washer dry-name filter as loadDTDownloadPrograms, but without
     * demo-mode type stripping or area grouping, and returns one flat list.
     */
    public static ArrayList<WasherDTDownloadableProgram> loadDownloadablePrograms(String applianceType, Context context){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        ArrayList<WasherDTDownloadableProgram> result = new ArrayList<>();
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":dt_down_prog_appl_type:",applianceType);
        Cursor cursor = dataAccess.executeSelect("SELECT  dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at  FROM dt_down_prog  WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type: ", selectionMap);

        while (cursor.moveToNext()){
            WasherDTDownloadableProgram recipe = WasherDTDownloadableProgram.initWithCursor(cursor);

            if ((recipe.name==null || recipe.name.toLowerCase().contains("_dry_")) && applianceType.equalsIgnoreCase("washer")) continue;

            result.add(recipe);
        }
        DatabaseAccess.clearCursor(cursor);
        return result;
    }

    public static void clearDTDownloadablePrograms(String applianceType, Context context){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        // The string concatenation turns a null type into the text "null", so a null type deletes
        // only rows stored with that literal value.
        selectionMap.put(":dt_down_prog_appl_type:",""+applianceType);
        dataAccess.executeUpdate("DELETE FROM dt_down_prog WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type:;", selectionMap);
    }

    /**
     * Matches on appliance type and recipe id, so a custom program saved for one appliance of a
     * type is found for any appliance of that type.
     */
    public static CustomWasherDTProgram getCustomRecipe(String recipeId,String applianceUid, String applianceType, Context context){

        DatabaseAccess dataAccess=getDatabaseAccess(context);
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":dt_custom_appliance_type:",applianceType);
        selectionMap.put(":dt_custom_program_recipeid:",recipeId);
        Cursor cursor = dataAccess.executeSelect("SELECT  dt_custom_program_id , dt_custom_appliance_type, dt_custom_appliance_uid, dt_custom_program_name , dt_custom_program_selector , dt_custom_program_temperature , dt_custom_program_spin, dt_custom_program_soil , dt_custom_program_options, dt_custom_program_position, dt_custom_program_recipeid, dt_custom_program_steam, dt_custom_program_dry     FROM dt_custom_program    WHERE dt_custom_appliance_type = :dt_custom_appliance_type:    AND dt_custom_program_recipeid = :dt_custom_program_recipeid:    ORDER BY dt_custom_program_position;", selectionMap);

        CustomWasherDTProgram recipe=null;
        // Only the first row in position order is used, and null is returned when nothing matches.
        if (cursor.moveToNext()){
            recipe = CustomWasherDTProgram.initWithCursor(cursor);
        }
        DatabaseAccess.clearCursor(cursor);

        return recipe;

    }

    public static WasherDTDownloadableProgram getDownloadRecipe(String positionCode,String applianceUid, String applianceType, Context context){
        // Only "_dual" is stripped in demo mode here.
        if (CandyApplication.isDemo(context) && applianceType!=null && applianceType.contains("_dual")) {
            applianceType = applianceType.replace("_dual","");
        }
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        // The first two characters of the code are dropped, and the rest is used as the stored
        // position: "AB3" looks up position "3". A code shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String serial = positionCode.substring(2,positionCode.length());
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":dt_down_prog_appl_type:",applianceType);
        selectionMap.put(":dt_down_prog_position:",serial);
        Cursor cursor = dataAccess.executeSelect(" SELECT dt_down_prog_id, dt_down_prog_uid , dt_down_prog_name , dt_down_prog_description ,dt_down_prog_area , dt_down_prog_position , dt_down_prog_parent , dt_down_prog_temperature , dt_down_prog_soil_level , dt_down_prog_spin_speed , dt_down_prog_steam , dt_down_prog_dry , dt_down_prog_options , dt_down_prog_interface_type , dt_down_prog_created_at   FROM dt_down_prog  WHERE dt_down_prog_appl_type = :dt_down_prog_appl_type:  AND dt_down_prog_position = :dt_down_prog_position:;", selectionMap);

        WasherDTDownloadableProgram recipe = null;

        // Returns the first matching row, or null if no program of this type has that position.
        if (cursor.moveToNext()){

            recipe = WasherDTDownloadableProgram.initWithCursor(cursor);

        }
        DatabaseAccess.clearCursor(cursor);

        return recipe;
    }

    public static void updateLastProgramWasherDT(CandyWasherDTCommand command,String serial,String applianceUid, String applianceType, Context context) {

        DatabaseAccess dataAccess = getDatabaseAccess(context);

        // The command is stored as its serialized parameter string, which loadLastProgramWasherDt
        // passes back to a command constructor.
        String commandString = command.getParametersSerialized();

        // keep a single last-run entry per appliance
        HashMap<String,String> deletionMap = new HashMap<String, String>();
        deletionMap.put(":dt_last_run_program_appliance_uid:",applianceUid);
        deletionMap.put(":dt_last_run_program_appliance_type:",applianceType);
        dataAccess.executeUpdate("DELETE FROM dt_last_run_program WHERE dt_last_run_program_appliance_uid = :dt_last_run_program_appliance_uid: AND dt_last_run_program_appliance_type = :dt_last_run_program_appliance_type:", deletionMap);

        HashMap<String,String> insertionMap = new HashMap<String, String>();
        insertionMap.put(":dt_last_run_program_appliance_uid:",applianceUid);
        insertionMap.put(":dt_last_run_program_appliance_type:",applianceType);
        insertionMap.put(":dt_last_run_program_command:",commandString);
        // Because the delete just ran for the same uid and type, this insert leaves one row for
        // the pair, which loadLastProgramWasherDt reads.
        dataAccess.executeInsert("INSERT INTO dt_last_run_program (dt_last_run_program_appliance_uid , dt_last_run_program_appliance_type, dt_last_run_program_command) VALUES (:dt_last_run_program_appliance_uid: , :dt_last_run_program_appliance_type:, :dt_last_run_program_command:) ", insertionMap);
    }

    public static CandyWasherDTCommand loadLastProgramWasherDt(String applianceUid, String applianceType,Context context,CandyWasherDualTech tech) {

        DatabaseAccess dataAccess = getDatabaseAccess(context);
        HashMap<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":dt_last_run_program_appliance_uid:",applianceUid);
        selectionMap.put(":dt_last_run_program_appliance_type:",applianceType);
        // Column 0 is the row id and column 1 the serialized command, which is why only index 1 is
        // read below.
        Cursor cursor = dataAccess.executeSelect("SELECT dt_last_run_program_id, dt_last_run_program_command FROM dt_last_run_program WHERE dt_last_run_program_appliance_uid = :dt_last_run_program_appliance_uid: AND dt_last_run_program_appliance_type = :dt_last_run_program_appliance_type:", selectionMap);
        CandyWasherDTCommand lastProgram = null;


        if (cursor.moveToNext()){

            String lastRunProgramString=cursor.getString(1);
                // The "tumble_dryer" type, in any letter case, is rebuilt as a
                // CandyTumbleDryerCommand, which can be returned through the CandyWasherDTCommand
                // type. Every other type gets a plain washer command.
                if(applianceType.equalsIgnoreCase("tumble_dryer")){
                    lastProgram = new CandyTumbleDryerCommand(lastRunProgramString, tech);
                }else{
                    lastProgram=new CandyWasherDTCommand(lastRunProgramString, tech);
                }


        }

        DatabaseAccess.clearCursor(cursor);

        // Null means no command has been recorded for this appliance uid and type.
        return lastProgram;
    }

    /* EXTENDED PROGRAMS */

    public static void clearExtendedDTDownloadablePrograms(final String applianceType,Context context){
        DatabaseAccess dataAccess=getDatabaseAccess(context);
        Map<String,String> selectionMap = new HashMap<String, String>();
        selectionMap.put(":appliance_type:",applianceType);
        // Deletes every extended program of this type, whatever appliance it belongs to.
        dataAccess.executeUpdate("DELETE FROM  storable_programs_extended where appliance_type = :appliance_type:", selectionMap);
    }

    public static void saveExtendedDTDownloadPrograms(Context context,List<CandyDTStorableProgram> downlodedPrograms,String applianceUid, String applianceType){
        DatabaseAccess dataAccess=getDatabaseAccess(context);

        // Each program supplies its own column values from getInsertionMap; no sorting or
        // renumbering happens here, so positions are stored as each program supplies them.
        for (CandyDTStorableProgram download : downlodedPrograms){
            dataAccess.executeInsert("INSERT INTO storable_programs_extended (position, id, created_at, appliance_id, appliance_type, data) VALUES (:position:, :id:, :created_at:, :appliance_id:, :appliance_type:, :data:)", download.getInsertionMap(applianceType));
        }
    }

    /**
     * Groups extended programs by area the same way loadDTDownloadPrograms does: slot 0 holds area
     * names in first-seen order and slot 1 maps each area to its programs.
     */
    public static Object[] loadDTExtendedDownloadPrograms(String applianceType,String applianceId, Context context){

        if (CandyApplication.isDemo(context) && applianceType!=null && applianceType.contains("_dual")) {
            applianceType = applianceType.replace("_dual","");
        }
        Object[] areaProgramMap = new Object[2];

        DatabaseAccess dataAccess=getDatabaseAccess(context);

        List< CandyDTStorableProgram> programs = new ArrayList<>(40);

        HashMap<String,String> selectionMap = new HashMap<>(100);
        // Rows are selected by appliance id only, so programs of every stored type for that
        // appliance are returned.
        selectionMap.put(":appliance_id:", applianceId);

        Cursor cursor = dataAccess.executeSelect("SELECT serial, " +
                "position, " +
                "id, " +
                "created_at, " +
                "appliance_id, " +
                "appliance_type, " +
                "selected, " +
                "data " +
                "FROM storable_programs_extended " +
                "where appliance_id = :appliance_id:", selectionMap);

        while (cursor.moveToNext()){
            CandyDTStorableProgram recipe = CandyDTStorableProgram.initWithCursor(cursor);
            programs.add(recipe);
        }

        DatabaseAccess.clearCursor(cursor);

        List<String> areas= new ArrayList<>();
        HashMap<String,ArrayList<CandyDTStorableProgram>>programsAreas = new HashMap<>();

        for (CandyDTStorableProgram program : programs){
            // The area comes from getArea(), which derives it from the stored program rather than
            // from a table column.
            String area = program.getArea();
            if (!areas.contains(area))
                areas.add(area);

            ArrayList<CandyDTStorableProgram> programsArea = programsAreas.get(area);
            if (programsArea !=null){
                programsArea.add(program);
            }else{
                programsArea = new ArrayList<>();
                programsArea.add(program);
                programsAreas.put(area,programsArea);
            }
        }

        areaProgramMap[0] = areas;
        areaProgramMap[1] = programsAreas;

        return areaProgramMap;
    }

    public static CandyDTStorableProgram loadDTExtendedDownloadProgramWithPosition(String position,String applianceId,String applianceType,Context context){

        if (CandyApplication.isDemo(context) && applianceType!=null && applianceType.contains("_dual")) {
            applianceType = applianceType.replace("_dual","");
        }

        DatabaseAccess dataAccess=getDatabaseAccess(context);
        HashMap<String,String> selectionMap = new HashMap<>(100);
        selectionMap.put(":appliance_id:", applianceId);
        // Both the appliance id and the position must match; position is compared as given,
        // without the prefix trimming used by getDownloadRecipe.
        selectionMap.put(":position:", position);

        Cursor cursor = dataAccess.executeSelect("SELECT serial, " +
                "position, " +
                "id, " +
                "created_at, " +
                "appliance_id, " +
                "appliance_type, " +
                "selected, " +
                "data " +
                "FROM storable_programs_extended " +
                "where appliance_id = :appliance_id: " +
                "AND position = :position:", selectionMap);
        CandyDTStorableProgram recipe = null;
        // Returns the first matching row, or null when the appliance has no program at that
        // position.
        if (cursor.moveToNext()){
            recipe = CandyDTStorableProgram.initWithCursor(cursor);
        }

        DatabaseAccess.clearCursor(cursor);

        return recipe;
    }

}
