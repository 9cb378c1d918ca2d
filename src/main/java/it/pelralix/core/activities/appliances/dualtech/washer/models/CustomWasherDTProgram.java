/*
 * Holds one user-saved washer program as public string and int fields and moves it between a
 * cursor row (initWithCursor), a map of placeholder keys to string values (getInsertionMap) and
 * localized display text. description looks up the appliance program whose selector matches
 * programSelector and lets that program's flags decide which of this record's settings appear,
 * joining the pieces with blank lines. Steam and dry are kept as strings and read as numbers
 * through the *AsInt helpers.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.models;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;

public class CustomWasherDTProgram {
	
	/**
	 * -1 marks a record not yet read from the database; getInsertionMap writes the id key only
	 * when this is above zero, so a new record (-1 or 0) is saved without one.
	 */
	public int databaseId=-1;
	public String name;
	public int programSelector;
	public String temperature;
	public String spin;
	public int soil;
	public String options;
	public int position;
	
	public String steam;
	public String dry;
	
	
	
	public String recipeID;

	
	public CustomWasherDTProgram(){
		
	}
	

    /**
     * Every value is a string: ints go through string concatenation, and steam and dry fall back
     * to "0" when null, so a record that never set them stores "0". recipeID and name go in
     * unchanged, so they may be null.
     */
    public HashMap<String,String>getInsertionMap(String programType,String uid){
        HashMap<String,String> retVal=new HashMap<String, String>();
        if(databaseId>0){
            retVal.put(":dt_custom_program_id:",""+databaseId);
        }

        retVal.put(":dt_custom_program_name:",name);
        retVal.put(":dt_custom_program_selector:", "" + programSelector);
        retVal.put(":dt_custom_program_temperature:",CandyStringUtility.normalize(temperature));
        retVal.put(":dt_custom_program_spin:", CandyStringUtility.normalize(spin));
        retVal.put(":dt_custom_program_soil:", "" + soil);
        retVal.put(":dt_custom_program_options:",CandyStringUtility.normalize(options));
        retVal.put(":dt_custom_program_position:", "" + position);
        retVal.put(":dt_custom_appliance_type:",programType);
        retVal.put(":dt_custom_appliance_uid:",uid);

        retVal.put(":dt_custom_program_recipeid:",recipeID);
        retVal.put(":dt_custom_program_steam:", steam==null?"0":steam);
        retVal.put(":dt_custom_program_dry:",dry==null?"0":dry);

        return retVal;
    }



	/**
	 * Reads columns by fixed index: 0 is the id and 3 to 12 are the program fields, while columns
	 * 1 and 2 are not read. The cursor must already sit on a row.
	 */
	public static CustomWasherDTProgram initWithCursor(Cursor cursor){
		CustomWasherDTProgram retVal=new CustomWasherDTProgram();
		retVal.databaseId=cursor.getInt(0);
		retVal.name=cursor.getString(3);
		retVal.programSelector=cursor.getInt(4);
		retVal.temperature=cursor.getString(5);
		retVal.spin=cursor.getString(6);
		retVal.soil=cursor.getInt(7);
		retVal.options=cursor.getString(8);
		retVal.position=cursor.getInt(9);


        retVal.recipeID=cursor.getString(10);
        retVal.steam=cursor.getString(11);
        retVal.dry=cursor.getString(12);

		return retVal;
	}


    public String temperature(Context context){
        return context.getString(R.string.WA_TEMPERATURE) + ": "+temperature + "\u00b0";
    }
    public String soil(Context context){
        return context.getString(R.string.WA_SOIL_LEVEL) + ": "+soil;
    }
    public String spin(Context context){
        return context.getString(R.string.WA_SPIN_SPEED).replace("__NL__", " ") + ": "+spin;
    }


    /**
     * Returns "" when the model has no program for programSelector, so an unknown selector yields
     * no text, not even a name.
     */
    public String description(CandyWasherDualTech model,Context context){
        CandyWasherProgram program=model.getProgramWithSelector(programSelector);
        StringBuilder sb=new StringBuilder("");
        if(program==null)
            return "";

        sb.append(CandyStringUtility.localizedPrograName(program.name, context));

        if(!program.shouldHideTempControl()){
            sb.append("\n\n");
            sb.append(temperature(context));
        }
        // Soil is listed only when the program allows a soil level and this record's soil is
        // positive; a soil of 0 is left out.
        if(program.canSetSoilLevel() && this.soil>0){
            sb.append("\n\n");
            sb.append(soil(context));
        }
        if(!program.shouldHideSpin()) {
            sb.append("\n\n");
            sb.append(spin(context));
        }

        if (program.steamAvailable()){
            sb.append("\n\n");
            sb.append(steam(context));
        }
        // This test reads the dry value of the model's program, not this record's dry field, and
        // treats 255 as absent like 0.
        if (program.dry > 0 && program.dry!=255){
            sb.append("\n\n");
            sb.append(dry(context));
        }




        // A non-numeric options string makes parseInt throw; the catch drops the options section
        // and the rest of the text is still returned.
        if(options!=null) {
            try {
                int optsInt = Integer.parseInt(options);
                String optsString=model.getOptionsString(optsInt);
                sb.append("\n\n");
                sb.append(optsString);
            } catch (Exception e) {

            }
        }
        return sb.toString();
    }

    public int optionsAsInt(){
        return Utility.parseInt(options);
    }

    public int steamAsInt() {
        return Utility.parseInt(steam);
    }

    public int dryAsInt(){
        return Utility.parseInt(dry);
    }

    /**
     * Steam counts as on only for a parsed value above 0 and other than 255; an empty string, 0 or
     * 255 gives "", as does a value Utility.parseInt turns into 0.
     */
    public String steam(Context context){
        if (TextUtils.isEmpty(steam))
            return "";
        if (steamAsInt() > 0 && steamAsInt()!=255 ) {
            return context.getString(R.string.WASHER_STEAM);
        }else{
            return "";
        }

    }

    /**
     * A steamValue inside the steam-level list, for example 1 in a three-entry list, picks that
     * localized level name; a negative or too-large value falls back to the plain steam label from
     * steam(context).
     */
    public String steamVoice(Context context,int steamValue){
        String[] steamLevels=CandyWasherDualTech.getSteamLevels(context);
        if (steamValue<steamLevels.length && steamValue >=0) {
            return CandyStringUtility.localizedPrograName(steamLevels[steamValue],context);
        }else{
            return steam(context);
        }

    }

    public String dry(Context context){
       return CandyWasherDryerDualTech.dryWithValue(dry,context);
    }


}
