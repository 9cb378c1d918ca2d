/*
 * A serializable washer program that moves between three forms. initWithRaw builds it from a JSON
 * description, getInsertionMap turns it into a placeholder map for a database insert, and
 * initWithCursor rebuilds it from a table row. The placeholder keys and the cursor column indexes
 * must stay in step with the SQL that consumes the map and with the table the cursor reads.
 */
package it.pelralix.core.models.programs;

import android.database.Cursor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyWasherNFCStorableProgram implements Serializable {

    public String id;
    public String area;
    public String name;
    public String description;
    /**
     * This field is set only from cursor column 23. getInsertionMap has a parameter of the same
     * name that hides it, so the field is never written into the map.
     */
    protected String appliancetype;
    public String iconName;
    public String programType;

    public String availableOptions0;
    public String availableOptions1;
    public String availableOptions2;

    public int chart_page;
    public int subcycle;
    public int maxTemperature;
    public int defaultTemperature;
    public int defaultSoil;
    public int defaultSpeed;
    public int maxSpeed;

    public int chargeLevel0;
    public int chargeLevel1;
    public int chargeLevel2;

    /**
     * The row id comes from column 0; it is not part of the insertion map.
     */
    public int dbSerial;

    public boolean selected;

    /**
     * Expects {"nfc_program": {id, name, description, area, icon, command_parameters:
     * [{command_parameter: {name, validation}}]}}. A missing key or wrong type throws a
     * JSONException, which is caught. The program returns partly filled: fields set before the
     * failure keep their values and later parameters are skipped. It never returns null.
     */
    public static CandyWasherNFCStorableProgram initWithRaw(JSONObject obj){

        CandyWasherNFCStorableProgram program = new CandyWasherNFCStorableProgram();

        try{

            JSONObject nfcProgram = obj.getJSONObject("nfc_program");

            program.id = nfcProgram.getString("id");
            program.name = nfcProgram.getString("name");
            program.description = nfcProgram.getString("description");
            program.area = nfcProgram.getString("area");
            program.iconName = nfcProgram.getString("icon");

            JSONArray params = nfcProgram.getJSONArray("command_parameters");

            for (int i=0;i<params.length();++i){

                // Each array element wraps its parameter in a "command_parameter" object. The cast
                // throws an uncaught ClassCastException if that value is not a JSON object.
                JSONObject p = (JSONObject)(params.getJSONObject(i).get("command_parameter"));

                String key = p.getString("name");
                String value = p.getString("validation");

                // Integer fields go through getInt, so text that is not a number stores 0. Option
                // fields keep the raw string.
                if (key.equals("chart_page")){
                    program.chart_page = getInt(value);
                } if (key.equals("subcycle")){
                    program.subcycle = getInt(value);
                }if (key.equals("default_temperature")){
                    program.defaultTemperature = getInt(value);
                }if (key.equals("maximum_temperature")){
                    program.maxTemperature = getInt(value);
                }if (key.equals("default_soil")){
                    program.defaultSoil = getInt(value);
                }if (key.equals("default_spin_speed")){
                    program.defaultSpeed = getInt(value);
                }if (key.equals("maximum_spin_speed")){
                    program.maxSpeed = getInt(value);
                }

                if (key.equals("available_option_0")){
                    program.availableOptions0 = value;
                }

                if (key.equals("available_option_1")){
                    program.availableOptions1 = value;
                }

                if (key.equals("available_option_2")){
                    program.availableOptions2 = value;
                }

                if (key.equals("charge_level_0")){
                  program.chargeLevel0 = getInt(value);
                }
                if (key.equals("charge_level_1")){
                  program.chargeLevel1 = getInt(value);
                }
                if (key.equals("charge_level_2")){
                 program.chargeLevel2 = getInt(value);
                }

                // Only this key is matched without regard to case.
                if (key.equalsIgnoreCase("program_type")){
                    if (value == null) value = "";
                    program.programType = value;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }



        return program;

    }




    /**
     * Returns the parsed value, or 0 when parsing fails. For example, "1200" gives 1200, while "",
     * "abc", null and "99999999999" (too large for an int) all give 0.
     */
    protected static int getInt(String value){
        int intValue = 0;
        try{
            intValue = Integer.parseInt(value);
        }catch (Exception e){
            // not a number: keep 0
        }
        return intValue;
    }

    /**
     * Keys are column placeholders wrapped in colons, and every value is a string. Numbers become
     * text through concatenation, null options become "0", a null program type becomes "", and
     * both timestamps are empty strings. The other string fields may go in as null. :app_type:
     * takes the argument, not the field.
     */
    public Map<String, String> getInsertionMap(String applianceId,String appliancetype  ) {

        HashMap<String,String> map = new HashMap<String,String>();

        map.put(":appliance_id:",applianceId);
        map.put(":area:",this.area);
        map.put(":name:",this.name);
        map.put(":program_id:",this.id);
        map.put(":description:",this.description);
        map.put(":icon:",this.iconName);
        map.put(":chartpage:","" + chart_page);
        map.put(":subcycle:","" + subcycle);
        map.put(":maxtemp:","" + maxTemperature);
        map.put(":defaultsoil:","" + defaultSoil);
        map.put(":defaulttemp:","" + defaultTemperature);
        map.put(":defaultspeed:","" + defaultSpeed);
        map.put(":maxspeed:","" + maxSpeed);
        // The numbering shifts by one: availableOptions0 goes to :avopt1:, and the charge levels
        // map the same way.
        map.put(":avopt1:",availableOptions0 == null ? "0" : availableOptions0);
        map.put(":avopt2:",availableOptions1 == null ? "0" : availableOptions1);
        map.put(":avopt3:",availableOptions2 == null ? "0" : availableOptions2);
        map.put(":charge1:","" + chargeLevel0);
        map.put(":charge2:","" + chargeLevel1);
        map.put(":charge3:","" + chargeLevel2);
        map.put(":created_at:","");
        map.put(":updated_at:", "");
        map.put(":program_type:",this.programType != null ? this.programType : "");
        map.put(":app_type:",appliancetype);

        return map;
    }


    /**
     * Column order is id, area, program id, name, description, icon, then the numeric and option
     * fields up to 18. Columns 19 and 20 are skipped, 21 is the selected flag, 22 the program type
     * and 23 the appliance type. The cursor must already be positioned on a row.
     */
    public static CandyWasherNFCStorableProgram initWithCursor(Cursor c){
        CandyWasherNFCStorableProgram program = new CandyWasherNFCStorableProgram();
        program.dbSerial = c.getInt(0);
        program.area = c.getString(1);
        program.id = c.getString(2);
        program.name = c.getString(3);
        program.description = c.getString(4);
        program.iconName = c.getString(5);
        program.chart_page = c.getInt(6);
        program.subcycle = c.getInt(7);
        program.maxTemperature = c.getInt(8);
        program.defaultTemperature = c.getInt(9);
        program.defaultSoil = c.getInt(10);
        program.defaultSpeed = c.getInt(11);
        program.maxSpeed = c.getInt(12);
        program.availableOptions0 = c.getString(13);
        program.availableOptions1 = c.getString(14);
        program.availableOptions2 = c.getString(15);
        program.chargeLevel0 = c.getInt(16);
        program.chargeLevel1 = c.getInt(17);
        program.chargeLevel2 = c.getInt(18);
        program.programType = c.getString(22);
        program.appliancetype = c.getString(23);
        program.selected = c.getInt(21) == 1;

        return program;
    }
}
