/*
 * An oven favourite that is itself the list of its CandyOvenStep steps, along with a name, serial,
 * position and optional recipe id. withJSON builds one from JSON, and the two text methods render
 * the steps as numbered localized lines.
 */
package it.pelralix.core.models.common;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CandyOvenFavourite extends ArrayList<CandyOvenStep>{
	
  String name;
  int serial;
  public String recipeId=null;
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public int getSerial() {
      return serial;
    }
  public void setSerial(int serial) {
      this.serial = serial;
    }

  private int position;
  public void setPosition(int position) {
    this.position = position;
  }
  public int getPosition() {
    return position;
  }
  
  /**
   * Builds lines such as "1. <program> <temp><time>" from each step's formatted values and joins
   * them with newlines, with none after the last. An empty list gives "".
   */
  public String toString(Context ctx) {
	 
	  if (size() == 0)
		  return "";
	  
	  StringBuilder sb;
      sb = new StringBuilder();
      
      for (int i = 0; i < size(); i++) {
    	  CandyOvenStep step = get(i);
    	  String name = CandyStringUtility.makeAndroidCompatibleResName(step.getProgram().name);
    	  String temp = step.getFormattedTemp();
    	  String time = step.getFormattedTime(ctx);
    	  
    	  sb.append((i+1) + ". " + CandyStringUtility.localizedPrograName(name, ctx) + " " + temp + time);
    	  if (i < size()-1 )
    		  sb.append('\n');
      }

      return sb.toString();
  }
  
  /**
   * Reads only name, position and steps; serial and recipeId stay unset. Any exception, such as a
   * missing steps array, gives null instead of a partial favourite.
   */
  public static CandyOvenFavourite withJSON(JSONObject json, CandyOven oven, ArrayList<CandyOvenProgram> allAvailableProgram) {
	try {
		CandyOvenFavourite out = new CandyOvenFavourite();
		  
		  String name = CandyJSONUtility.getStringFromJson("name", json);
		  int pos = CandyJSONUtility.getIntFromJson("position", json);
		  out.setName(name);
		  out.setPosition(pos);
		  
		  JSONArray arr = json.getJSONArray("steps");
		  for(int i = 0 ; i < arr.length(); i++ ) {
			  JSONObject obj = arr.getJSONObject(i);
			  
			  CandyOvenStep step = CandyOvenStep.withJSON(obj, oven, allAvailableProgram);
			  out.add(step);
		  }
		  return out;
	} catch (Exception e) {
		return null;
	}
	  
  }
  
  /**
   * Uses the raw temp and time fields. A step at 180 for 20 gives "1. <program> 180° " followed by
   * the localized OV_FOR_N_MINUTES text filled with 20.
   */
  public String toSequenceString(Context ctx) {
	 
	  if (size() == 0)
		  return "";
	  
	  StringBuilder sb;
      sb = new StringBuilder();
      
      for (int i = 0; i < size(); i++) {
    	  CandyOvenStep step = get(i);
    	  String name = CandyStringUtility.makeAndroidCompatibleResName(step.getProgram().name);
    	  String temp = step.temp + "°" + " ";
    	  String time = CandyStringUtility.internationalize(ctx,R.string.OV_FOR_N_MINUTES, new String[]{step.time + ""});
    	  
    	  sb.append((i+1) + ". " + CandyStringUtility.localizedPrograName(name, ctx) + " " + temp + time);
    	  if (i < size()-1 )
    		  sb.append('\n');
      }

      return sb.toString();
  }
  public String getRecipeId()
  {
	  return recipeId;
  }
  
}
