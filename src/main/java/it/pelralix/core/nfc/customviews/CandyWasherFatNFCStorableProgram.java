/*
 * Holds the full parameter set of one washer program for the FAT store-program command and
 * converts it between four forms: a server JSON object (initWithRaw), a database row
 * (initWithCursor), a map of named placeholders for inserting that row (getInsertionMap), and the
 * NFC command object (toFatStorableCommand). initWithRaw and initWithCursor fill the same public
 * fields, which toFatStorableCommand copies into the command one setter at a time. with takes a
 * positional array and fills only name, description, area and the raw params array, leaving the
 * named fields at zero.
 */
package it.pelralix.core.nfc.customviews;

import android.database.Cursor;

import it.candy.nfclibrary.models.CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyWasherFatNFCStorableProgram extends  CandyWasherNFCStorableProgram {

    /**
     * Filled only by with; the other factories and toFatStorableCommand leave it untouched.
     */
    int[] params;

    /**
     * Byte-typed fields are narrowed from int on every input path, so values outside -128..127
     * wrap; for example 200 is stored as -56, written to the map as "-56" and read back from the
     * cursor as -56.
     */
    public byte option2;
    public byte option1;
    public byte ozone;
    public int autoAdd;
    public int waterLevelOffset;
    public byte waterLevelRange;

    public int waterLevel;

    public int delayBeforeIntSpin;
    public byte floodRinse;
    public int finalSpinPause;
    public int finalInertiaSpin;
    public int finalContSpin;
    public int finalIntSpin;
    public int rinseNumber;
    public int rinseTime;
    public int intSpinPause;
    public int intInertiaSpin;
    public int intContSpin;
    public int intIntSpin;
    public int mainWashTimer;

    public int soakTimer;
    public int waterFlow;

    /**
     * Expects params[0..2] to be Strings and every later entry an Integer, so it needs at least
     * three entries. A different type throws ClassCastException, and a null at index 3 or later
     * throws NullPointerException on unboxing. With five entries, the params array gets two ints
     * taken from indices 3 and 4.
     */
    public static CandyWasherFatNFCStorableProgram with(Object[] params) {

        CandyWasherFatNFCStorableProgram result = new CandyWasherFatNFCStorableProgram();

        result.name = (String) params[0];
        result.description = (String) params[1];
        result.area =  (String) params[2];

        //init command params
        result.params = new int[params.length-3];

        //now trying to parse params:

        for (int i = 0; i < result.params.length; i++) {
            int par = (Integer) params[i+3];
            result.params[i] = par;
        }

        return  result;

    }

    /**
     * Reads the object under nfc_program and copies its identity strings. It then walks
     * command_parameters, matches each entry's name against the known parameter names and parses
     * its validation string into the matching field. Unknown names are skipped and a repeated name
     * overwrites the earlier value. A missing key stops parsing at that point: the JSONException
     * is printed and the partly filled program is still returned, not null.
     */
    public static CandyWasherNFCStorableProgram initWithRaw(JSONObject pr) {

        CandyWasherFatNFCStorableProgram program = new CandyWasherFatNFCStorableProgram();
        JSONObject command_params;
        try {
            JSONObject res = pr.getJSONObject("nfc_program");
            program.id = res.getString("id");
            program.name = res.getString("name");
            program.description = res.getString("description");
            program.area = res.getString("area");
            program.iconName = res.getString("icon");

            JSONArray cmdParams = res.getJSONArray("command_parameters");

            for(int i = 0 ; i < cmdParams.length(); i++){
                JSONObject cmd_p = cmdParams.getJSONObject(i);
                // If command_parameter is present but is not an object, the cast throws
                // ClassCastException, which the JSONException handler below does not catch.
                command_params = (JSONObject) cmd_p.get("command_parameter");

                String cmd_par_name = command_params.getString("name");
                // The validation string carries the value itself as text, and it is parsed into
                // the field whose name matches.
                String validation = command_params.getString("validation");

                if(cmd_par_name.equals("option_flag_2")){
                    program.option2 =  getByte(validation);
                }

                if(cmd_par_name.equals("option_flag_1")){
                    program.option1 =  getByte(validation);
                }

                if(cmd_par_name.equals("ozone")){
                    program.ozone =  getByte(validation);
                }

                if(cmd_par_name.equals("auto_add")){
                    program.autoAdd = getInt(validation);
                }

                if(cmd_par_name.equals("water_level_offset")){
                    program.waterLevelOffset =  getInt(validation);
                }

                if(cmd_par_name.equals("water_level_range")){
                    program.waterLevelRange =  getByte(validation);
                }

                if(cmd_par_name.equals("water_level")){
                    program.waterLevel =  getInt(validation);
                }

                if(cmd_par_name.equals("delay_before_intermittent_spin")){
                    program.delayBeforeIntSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("flooding_rinse")){
                    program.floodRinse =  getByte(validation);
                }

                if(cmd_par_name.equals("final_spin_pause")){
                    program.finalSpinPause =  getInt(validation);
                }

                if(cmd_par_name.equals("final_inertia_spin")){
                    program.finalInertiaSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("final_continuous_spin")){
                    program.finalContSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("final_intermittent_spin")){
                    program.finalIntSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("rinse_number")){
                    program.rinseNumber =  getInt(validation);
                }

                if(cmd_par_name.equals("rinse_time")){
                    program.rinseTime =  getInt(validation);
                }

                if(cmd_par_name.equals("intermediate_spin_pause")){
                    program.intSpinPause =  getInt(validation);
                }

                if(cmd_par_name.equals("intermediate_inertia_spin")){
                    program.intInertiaSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("intermediate_continuous_spin")){
                    program.intContSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("intermediate_intermittent_spin")){
                    program.intIntSpin =  getInt(validation);
                }

                if(cmd_par_name.equals("main_wash_time")){
                    program.mainWashTimer =  getInt(validation);
                }

                if(cmd_par_name.equals("soak_time")){
                    program.soakTimer =  getInt(validation);
                }

                if(cmd_par_name.equals("water_flow")){
                    program.waterFlow =  getInt(validation);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return program;
    }

    /**
     * Parses a decimal int and narrows it to a byte, so "300" becomes 44. Null, empty or
     * non-numeric text yields 0, because every exception is swallowed.
     */
    private static byte getByte(String value){
        byte ris = 0;
        try{
            ris = (byte) Integer.parseInt(value);
        }
        catch(Exception e){
        }
        return ris;
    }

    /**
     * Turns each pair of hex digits into one byte, high digit first, so "1A" gives 26. An odd
     * length throws StringIndexOutOfBoundsException on the last pair. For a non-hex character,
     * Character.digit returns -1, and that -1 is used in the sum as it is.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Copies every named field into a fresh command. The params array filled by with is not read,
     * so a program built by with passes 0 for every field that with never sets.
     */
    public CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE toFatStorableCommand(){
        CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE cmd = new CandyNFCCommandMessage_25_FAT_STORE_PROGRAM_CYCLE();

        cmd.init();

        cmd.setWaterFlow(waterFlow);
        cmd.setSoakTime(soakTimer);
        cmd.setMainWashTime(mainWashTimer);

        cmd.setIntermediateIntermittentSpin(intIntSpin);
        cmd.setIntermediateContinuousSpin(intContSpin);
        cmd.setIntermediateInertiaSpin(intInertiaSpin);
        cmd.setIntermediateSpinPause(intSpinPause);

        cmd.setRinseTime(rinseTime);
        cmd.setRinseNumber(rinseNumber);
        cmd.setFinialIntermittentSpin(finalIntSpin);
        cmd.setFinialContinuousSpin(finalContSpin);

        cmd.setFinialInertiaSpin(finalInertiaSpin);
        cmd.setFinialSpinPause(finalSpinPause);
        cmd.setFloodingRinse(floodRinse);

        cmd.setDelayBeforeIntSpint(delayBeforeIntSpin);
        cmd.setWaterLevel(waterLevel);
        cmd.setWaterLevelRange(waterLevelRange);
        cmd.setWaterLevelOffse(waterLevelOffset);

        cmd.setAutoAdd(autoAdd);
        cmd.setOzone(ozone);
        cmd.setOption1(option1);
        cmd.setOption2(option2);

        return cmd;
    }

    /**
     * Reads columns by position, so the query must select them in the order the indices expect:
     * serial, area, id, name, description, icon, then the 22 parameters in columns 6 to 27.
     * Columns 28 and 29 are skipped, and column 30 holds the selected flag, where only 1 counts as
     * true.
     */
    public static CandyWasherFatNFCStorableProgram initWithCursor(Cursor cursor){

        CandyWasherFatNFCStorableProgram program = new CandyWasherFatNFCStorableProgram();
        program.dbSerial = cursor.getInt(0);
        program.area = cursor.getString(1);
        program.id = cursor.getString(2);
        program.name = cursor.getString(3);
        program.description = cursor.getString(4);
        program.iconName = cursor.getString(5);

        // The column order follows the table as it is read here, with option1 in column 6 and
        // option2 in column 7; the order of keys in getInsertionMap does not determine it.
        program.option1 = (byte) cursor.getInt(6);
        program.option2 = (byte) cursor.getInt(7);
        program.ozone = (byte) cursor.getInt(8);
        program.autoAdd = cursor.getInt(9);
        program.waterLevelOffset = cursor.getInt(10);

        program.waterLevelRange = (byte) cursor.getInt(11);
        program.waterLevel = cursor.getInt(12);
        program.delayBeforeIntSpin = cursor.getInt(13);
        program.floodRinse = (byte) cursor.getInt(14);
        program.finalSpinPause = cursor.getInt(15);

        program.finalInertiaSpin = cursor.getInt(16);
        program.finalContSpin = cursor.getInt(17);
        program.finalIntSpin = cursor.getInt(18);
        program.rinseNumber = cursor.getInt(19);
        program.rinseTime = cursor.getInt(20);

        program.intSpinPause = cursor.getInt(21);
        program.intInertiaSpin = cursor.getInt(22);
        program.intContSpin = cursor.getInt(23);
        program.intIntSpin = cursor.getInt(24);
        program.mainWashTimer = cursor.getInt(25);

        program.soakTimer = cursor.getInt(26);
        program.waterFlow = cursor.getInt(27);

        program.selected = (cursor.getInt(30) == 1) ? true : false;

        return program;
    }

    /**
     * Builds the named bindings for an insert statement, keyed by colon-wrapped column names.
     * Every numeric field, bytes included, becomes its decimal string, so an option1 of -56
     * becomes "-56". Both timestamps are bound to empty strings, and selected maps to "1" or "0",
     * the form initWithCursor reads back. A null area, name, id, description or icon is stored as
     * a null value in the map.
     */
    public Map<String, String> getInsertionMap(String app_id){
        Map<String, String> ris = new HashMap<String, String>();

        ris.put(":appliance_id:", app_id);
        ris.put(":area:", this.area);
        ris.put(":name:", this.name);
        ris.put(":program_id:", this.id);
        ris.put(":description:", this.description);
        ris.put(":icon:", this.iconName);

        ris.put(":option_flag_2:", "" + option2);
        ris.put(":option_flag_1:", "" + option1);
        ris.put(":ozone:", "" + ozone);
        ris.put(":auto_add:", "" + autoAdd);
        ris.put(":water_level_offset:", "" + waterLevelOffset);

        ris.put(":water_level_range:", "" + waterLevelRange);
        ris.put(":water_level:", "" + waterLevel);
        ris.put(":delay_before_intermittent_spin:", "" + delayBeforeIntSpin);
        ris.put(":flooding_rinse:", "" + floodRinse);
        ris.put(":final_spin_pause:", "" + finalSpinPause);

        ris.put(":final_inertia_spin:", "" + finalInertiaSpin);
        ris.put(":final_continuous_spin:", "" + finalContSpin);
        ris.put(":final_intermittent_spin:", "" + finalIntSpin);
        ris.put(":rinse_number:", "" + rinseNumber);
        ris.put(":rinse_time:", "" + rinseTime);

        ris.put(":intermediate_spin_pause:", "" + intSpinPause);
        ris.put(":intermediate_inertia_spin:", "" + intInertiaSpin);
        ris.put(":intermediate_continuous_spin:", "" + intContSpin);
        ris.put(":intermediate_intermittent_spin:", "" + intIntSpin);
        ris.put(":main_wash_time:", "" + mainWashTimer);

        ris.put(":soak_time:", "" + soakTimer);
        ris.put(":water_flow:", "" + waterFlow);

        ris.put(":created_at:", "");
        ris.put(":updated_at:", "");

        ris.put(":selected:", (this.selected)?"1":"0");

        return ris;
    }

}
