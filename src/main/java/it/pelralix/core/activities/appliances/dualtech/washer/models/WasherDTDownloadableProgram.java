/*
 * Models a downloadable washer program and moves it between four forms: server JSON nested under
 * "wm_wd_program" (initWithJson), a cursor row (initWithCursor), a placeholder-keyed map for
 * saving (getInsertionMap), and a JSON parameter object that getJSONParameters writes and
 * initWithSerializedParameters reads back. Every setting is kept as a string, so the *AsInt
 * helpers and spinAsInt turn them into numbers when needed. Capability checks find the base
 * appliance program through the parent id, and the display helpers build localized text. Instances
 * sort by name.
 */
package it.pelralix.core.activities.appliances.dualtech.washer.models;

import android.content.Context;
import android.database.Cursor;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.appliances.CandyWasherDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * compareTo uses String.compareTo on name, so sorting is case-sensitive.
 */
public class WasherDTDownloadableProgram implements Comparable<WasherDTDownloadableProgram> {
	
	/**
	 * Stays -1 unless the object comes from initWithCursor; getInsertionMap never writes it.
	 */
	public int databaseId=-1;
    public String uid;
    public String name;
    public String description;
    public String area;
    public String position;
    public String parent;
    public String temperature;
    public String soil_level;
    public String spin_speed;
    public String steam;
	public String dry;
    public String options;  // tabella opzioni
    public String interface_type;
    public String created_at;

    /**
     * The id is not written; every value, including programType under the appl_type key, is passed
     * through CandyStringUtility.normalize.
     */
    public HashMap<String,String> getInsertionMap(String programType){
        HashMap<String,String> metaData = new HashMap<String, String>();
        metaData.put(":dt_down_prog_uid:",CandyStringUtility.normalize(uid));
        metaData.put(":dt_down_prog_name:", CandyStringUtility.normalize(name));
        metaData.put(":dt_down_prog_description:",CandyStringUtility.normalize(description));
        metaData.put(":dt_down_prog_area:",CandyStringUtility.normalize(area));
        metaData.put(":dt_down_prog_position:",CandyStringUtility.normalize(position));
        metaData.put(":dt_down_prog_parent:",CandyStringUtility.normalize(parent));
        metaData.put(":dt_down_prog_temperature:",CandyStringUtility.normalize(temperature));
        metaData.put(":dt_down_prog_soil_level:",CandyStringUtility.normalize(soil_level));
        metaData.put(":dt_down_prog_spin_speed:",CandyStringUtility.normalize(spin_speed));
        metaData.put(":dt_down_prog_steam:",CandyStringUtility.normalize(steam));
	    metaData.put(":dt_down_prog_dry:",CandyStringUtility.normalize(dry));
        metaData.put(":dt_down_prog_options:",CandyStringUtility.normalize(options));
        metaData.put(":dt_down_prog_interface_type:",CandyStringUtility.normalize(interface_type));
        metaData.put(":dt_down_prog_created_at:",CandyStringUtility.normalize(created_at));
        metaData.put(":dt_down_prog_appl_type:",CandyStringUtility.normalize(programType));

        return metaData;
    }

    /**
     * Steam and dry come from the arguments rather than the fields, so the caller picks the values
     * sent; the source key always carries TYPE_DOWNLOAD. If any put throws a JSONException, the
     * trace is printed and null is returned in place of a half-filled object.
     */
    public JSONObject getJSONParameters(Integer steamValue,Integer dryValue){
        JSONObject retVal=new JSONObject();
        try {
            retVal.put(CandyWasherProgram.PARAM_DL_PROG_PARENT,this.parent);
            retVal.put(CandyWasherProgram.PARAM_SOIL,this.soil_level);
            retVal.put(CandyWasherProgram.PARAM_TEMP,this.temperature);
            retVal.put(CandyWasherProgram.PARAM_SPIN,this.spin_speed);
            retVal.put(CandyWasherProgram.PARAM_OPTS,this.options);
            retVal.put(CandyWasherProgram.PARAM_SOURCE,CandyWasherProgram.TYPE_DOWNLOAD);

            retVal.put(CandyWasherProgram.PARAM_PROG_STEAM,steamValue.toString());
	        retVal.put(CandyWasherProgram.PARAM_PROG_DRY,dryValue.toString());

            retVal.put(CandyWasherProgram.PARAM_PROG_POSITION,this.position);
            retVal.put(CandyWasherProgram.PARAM_PROG_UID,this.uid);
            retVal.put(CandyWasherProgram.PARAM_PROG_NAME,this.name);
            retVal.put(CandyWasherProgram.PARAM_PROG_DESCRIPTION,this.description);
            retVal.put(CandyWasherProgram.PARAM_PROG_AREA,this.area);
            retVal.put(CandyWasherProgram.PARAM_PROG_INTERFACE_TYPE,this.interface_type);
            retVal.put(CandyWasherProgram.PARAM_DL_PROG_CREATED_AT,this.created_at);
            return retVal;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads back the keys written by getJSONParameters, except the source key. Fields are set in
     * order, so when a key is missing, getString throws: the fields set before it keep their new
     * values, later ones keep their old values, and the error is only printed.
     */
    public void initWithSerializedParameters(String serialized){
        try {
            JSONObject dictionary=new JSONObject(serialized);
            this.parent=dictionary.getString(CandyWasherProgram.PARAM_DL_PROG_PARENT);
            this.soil_level=dictionary.getString(CandyWasherProgram.PARAM_SOIL);
            this.temperature=dictionary.getString(CandyWasherProgram.PARAM_TEMP);
            this.spin_speed=dictionary.getString(CandyWasherProgram.PARAM_SPIN);
            // getInt fails the parse here when options is not numeric, which stops all later
            // fields from being read; options is then set again from the raw string a few lines
            // below.
            this.options=String.valueOf(dictionary.getInt(CandyWasherProgram.PARAM_OPTS));


            this.steam=dictionary.getString(CandyWasherProgram.PARAM_PROG_STEAM);
            this.dry=dictionary.getString(CandyWasherProgram.PARAM_PROG_DRY);

            this.position=dictionary.getString(CandyWasherProgram.PARAM_PROG_POSITION);
            this.uid=dictionary.getString(CandyWasherProgram.PARAM_PROG_UID);
            this.name=dictionary.getString(CandyWasherProgram.PARAM_PROG_NAME);
            this.description=dictionary.getString(CandyWasherProgram.PARAM_PROG_DESCRIPTION);
            this.area=dictionary.getString(CandyWasherProgram.PARAM_PROG_AREA);
            this.options=dictionary.getString(CandyWasherProgram.PARAM_OPTS);
            this.interface_type=dictionary.getString(CandyWasherProgram.PARAM_PROG_INTERFACE_TYPE);
            this.created_at=dictionary.getString(CandyWasherProgram.PARAM_DL_PROG_CREATED_AT);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Column 0 is the database id, and columns 1 to 14 follow the same order as the keys written
	 * by getInsertionMap; the appliance type key is not read back.
	 */
	public static WasherDTDownloadableProgram initWithCursor(Cursor cursor){
		WasherDTDownloadableProgram retVal=new WasherDTDownloadableProgram();
		retVal.databaseId=cursor.getInt(0);
        retVal.uid=cursor.getString(1);
        retVal.name=cursor.getString(2);
        retVal.description=cursor.getString(3);
        retVal.area=cursor.getString(4);
        retVal.position=cursor.getString(5);
        retVal.parent=cursor.getString(6);
        retVal.temperature=cursor.getString(7);
        retVal.soil_level=cursor.getString(8);
        retVal.spin_speed=cursor.getString(9);
        retVal.steam=cursor.getString(10);
        retVal.dry=cursor.getString(11);
        retVal.options=cursor.getString(12);
        retVal.interface_type=cursor.getString(13);
        retVal.created_at=cursor.getString(14);
		return retVal;
	}

    /**
     * If the nested "wm_wd_program" object is missing, the exception is printed and an empty
     * program is returned, with null fields and databaseId -1. The server's "id" becomes uid.
     */
    public static WasherDTDownloadableProgram initWithJson(JSONObject json){
        WasherDTDownloadableProgram retVal=new WasherDTDownloadableProgram();
        try{
            json = json.getJSONObject("wm_wd_program");
            retVal.uid=CandyJSONUtility.getStringFromJson("id",json);
            retVal.name=CandyJSONUtility.getStringFromJson("name",json);
            retVal.description=CandyJSONUtility.getStringFromJson("description",json);
            retVal.area=CandyJSONUtility.getStringFromJson("area",json);
            retVal.position=CandyJSONUtility.getStringFromJson("position",json);
            retVal.parent=CandyJSONUtility.getStringFromJson("parent",json);
            retVal.temperature=CandyJSONUtility.getStringFromJson("temperature",json);
            retVal.soil_level=CandyJSONUtility.getStringFromJson("soil_level",json);
            retVal.spin_speed=CandyJSONUtility.getStringFromJson("spin_speed",json);
            retVal.steam=CandyJSONUtility.getStringFromJson("steam",json);
            retVal.dry=CandyJSONUtility.getStringFromJson("dry",json);
            retVal.options=CandyJSONUtility.getStringFromJson("options",json);
            retVal.interface_type=CandyJSONUtility.getStringFromJson("interface_type",json);
            retVal.created_at=CandyJSONUtility.getStringFromJson("created_at",json);

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int compareTo(WasherDTDownloadableProgram comparedProgram){
        return this.name.compareTo(comparedProgram.name);
    }


    public String temperature(Context context){
        return context.getString(R.string.WA_TEMPERATURE) + ": "+temperature + "\u00b0";
    }
    public String soil(Context context){
        return context.getString(R.string.WA_SOIL_LEVEL) + ": "+soil_level;
    }
    public String spin(Context context){
        return context.getString(R.string.WA_SPIN_SPEED).replace("__NL__", " ") + ": "+spin_speed;
    }



    /**
     * A parent id with no matching program in the model returns false, so the temperature control
     * is shown.
     */
    public boolean shouldHideTempControl(CandyWasherDualTech model){
        CandyWasherProgram program=model.getProgramWithParentId(parent);
        if(program!=null){
            return program.shouldHideTempControl();
        }else{
            return false;
        }
    }


    /**
     * Without a matching parent program this returns false, so an unknown parent never allows a
     * soil level.
     */
    public boolean canSetSoilLevel(CandyWasherDualTech model){
        CandyWasherProgram program=model.getProgramWithParentId(this.parent);
        if(program!=null){
            return program.canSetSoilLevel();
        }else{
            return false;
        }
    }


    /**
     * Without a matching parent program the spin speed stays visible.
     */
    public boolean shouldHideSpin(CandyWasherDualTech model){
        CandyWasherProgram program=model.getProgramWithParentId(this.parent);
        if(program!=null){
            return program.shouldHideSpin();
        }else{
            return false;
        }
    }




//campi che possono anche essere numeri o testo
    public int dryAsInt(){
        // Any parse failure, null included, gives 0, so text values count as "no dry". steamAsInt
        // and optionsAsInt below follow the same rule.
        try{
            return Integer.parseInt(dry);
        }catch (Exception e){
            return 0;
        }
    }

    public int steamAsInt(){
        try{
            return Integer.parseInt(steam);
        }catch (Exception e){
            return 0;
        }

    }

    public int optionsAsInt(){
        try{
            return Integer.parseInt(options);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * "max" in any case maps to the model's maximum spin speed; if maxSpinSpeed() returned 1400,
     * "MAX" gives 1400 while "800" gives 800. A null spin or a null model skips this check and
     * goes straight to Utility.parseInt.
     */
    public int spinAsInt(CandyWasher model){
        if(spin_speed==null|| model==null)
            return Utility.parseInt(spin_speed);

        if(spin_speed.equalsIgnoreCase("max")){
            return model.maxSpinSpeed();
        }else{
            return Utility.parseInt(spin_speed);
        }
    }


	public String steam(Context context){
		// Any parsed value above 0 shows the steam label; unlike the custom program, 255 is not
		// treated as off here.
		if (Utility.parseInt(steam) > 0 )
			return context.getString(R.string.WASHER_STEAM);
		else
			return "";
	}


	public String dry(Context context){
		if(Utility.parseInt(dry)>0)
			return  CandyWasherDryerDualTech.dryWithValue(dry, context);
		else
			return "";
	}


	/**
	 * && binds tighter than ||, so a name containing "_dry" (in any case) counts as a dry program
	 * even when dry is "0", and a positive dry value counts even when name is null.
	 */
	public boolean isDry(){
		return name!=null&&name.toLowerCase().contains("_dry") || Utility.parseInt(dry) > 0 ;
	}



}
