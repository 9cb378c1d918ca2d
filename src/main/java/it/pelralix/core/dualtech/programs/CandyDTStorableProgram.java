/*
 * Builds tumble-dryer program records either from a downloaded JSON payload or from a local
 * database row, keeping the command parameters and descriptive fields together as one JSON string
 * in serializableData. initWithJson flattens the nested command parameters into that string under
 * the class constants as keys, and the getters read single values back through getParam using the
 * same constants. getRecipeId derives the command recipe from the program's position in the
 * library rather than from any stored field.
 */
package it.pelralix.core.dualtech.programs;

import android.database.Cursor;

import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyDTStorableProgram extends CandyNFCStorableProgram {
    //region CONSTANTS
    public static final String FABRIC_TYPE = "fabric_type";
    public static final String RAPID_LEVEL = "rapid_level";
    public static final String PROGRAM_TYPE = "program_type";
    public static final String DURATION_TIME = "duration_time";
    public static final String PROGRAM_OPTION = "program_option";
    public static final String PROGRAM_SELECTION = "program_selection";
    public static final String PROGRAM_TIME_LEVEL = "program_time_level";
    public static final String PROGRAM_DRYING_LEVEL = "program_drying_level";
    //endregion

    public static CandyDTStorableProgram initWithJson(JSONObject json) {
        CandyDTStorableProgram program = new CandyDTStorableProgram();
        try {
            // Every field below is read with throwing getters, so a missing key aborts the rest of
            // the block; the program is still returned with only what was set before, for example
            // just id when command_parameters is absent.
            JSONObject candyWifiDownloadProgram = json.getJSONObject("td_wifi_download_program");
            program.id              = candyWifiDownloadProgram.getString("id");

            String description      = candyWifiDownloadProgram.getString("description");
            String name             = candyWifiDownloadProgram.getString("name");
            String area             = candyWifiDownloadProgram.getString("area");
            String interface_type   = candyWifiDownloadProgram.getString("interface_type");
            String brand			= candyWifiDownloadProgram.getString("brand");
            String created_at		= candyWifiDownloadProgram.getString("created_at");
            JSONObject commandParameters 	= candyWifiDownloadProgram.getJSONObject("command_parameters");

            // Parameters and descriptive fields share one flat object, so the keys written here
            // must match the constants the getters pass to getParam.
            JSONObject serializableParams = new JSONObject();
            if (commandParameters != null) {
                // Each value is normalized before storage, so the getters see the normalized text
                // rather than the raw payload string.
                String fabricType               = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(FABRIC_TYPE, commandParameters));
                String rapidLevel               = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(RAPID_LEVEL, commandParameters));
                String programType              = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(PROGRAM_TYPE, commandParameters));
                String durationTime             = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(DURATION_TIME, commandParameters));
                String programOption            = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(PROGRAM_OPTION, commandParameters));
                String programSelection         = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(PROGRAM_SELECTION, commandParameters));
                String programTimeLevel         = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(PROGRAM_TIME_LEVEL, commandParameters));
                String programDryingLevel       = CandyStringUtility.normalize(CandyJSONUtility.getStringFromJson(PROGRAM_DRYING_LEVEL, commandParameters));

                serializableParams.put(FABRIC_TYPE, fabricType);
                serializableParams.put(RAPID_LEVEL, rapidLevel);
                serializableParams.put(PROGRAM_TYPE, programType);
                serializableParams.put(DURATION_TIME, durationTime);
                serializableParams.put(PROGRAM_OPTION, programOption);
                serializableParams.put(PROGRAM_SELECTION, programSelection);
                serializableParams.put(PROGRAM_TIME_LEVEL, programTimeLevel);
                serializableParams.put(PROGRAM_DRYING_LEVEL, programDryingLevel);
            }

            // The appliance type is fixed here and not taken from the payload, and it is only
            // reached if every read above succeeded.
            program.appliance_type = "tumble_dryer";

            serializableParams.put("area", area);
            serializableParams.put("name", name);
            serializableParams.put("description", description);
            serializableParams.put("interfaceType", interface_type);
            serializableParams.put("brand", brand);
            // The whole object is stored as one string; changing a key here changes what getParam
            // finds later.
            program.serializableData = serializableParams.toString();
            program.createdAt = DateTimeUtility.fromHerokuStringDate(created_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return program;
    }

    public static CandyDTStorableProgram initWithCursor(Cursor cursor) {
        CandyDTStorableProgram program = new CandyDTStorableProgram();
        // Columns are read by position in a fixed order: database id, position, id, creation date,
        // appliance id, appliance type, selected flag, data. The query feeding this cursor must
        // select them in exactly that order.
        int i = 0;
        program.databaseId = cursor.getInt(i++);
        program.position = cursor.getInt(i++);
        program.id = cursor.getString(i++);
        program.createdAt = DateTimeUtility.fromYYYYMMDDHHMM(cursor.getString(i++));
        program.applianceId = cursor.getString(i++);
        program.appliance_type = cursor.getString(i++);
        // Only the stored integer 1 means selected; 0 or any other value gives false.
        program.selected = (cursor.getInt(i++) == 1);
        program.serializableData = cursor.getString(i++);
        return program;
    }

    // Getter
    public int getSelectorPosition() {
        String programSelection = getParam(PROGRAM_SELECTION);
        // The selection parameter is stored as text and turned into an int here, so the result
        // depends on how Utility.parseInt handles missing or non-numeric text.
        return Utility.parseInt(programSelection);
    }

    public String getTimeLevel() {
        return getParam(PROGRAM_TIME_LEVEL);
    }

    public String getDryingLevel() {
        return getParam(PROGRAM_DRYING_LEVEL);
    }

    public String getRapidoLevel() {
        return getParam(RAPID_LEVEL);
    }

    public int getOptionMask() {
        String programOption = getParam(PROGRAM_OPTION);
        // The option parameter is kept as text in the JSON and parsed into an int here.
        int mask = Utility.parseInt(programOption);
        return mask;
    }

    // La ricetta da passare al comando è codificata a partire dalla posizione del programma in libreria

    public String getRecipeId() {
        // Position 3 gives "D_3", so reordering programs in the library changes the recipe sent
        // with the command.
        return String.format("D_%d", position);
    }
}
