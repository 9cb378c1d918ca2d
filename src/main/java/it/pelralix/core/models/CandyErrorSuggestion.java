/*
 * Holds one troubleshooting suggestion: text, numeric level and image URL. It is filled from JSON
 * or a Map, where a field changes only when its key is present, so a missing key leaves null or 0.
 * It is written as a placeholder map and read back from a cursor whose columns are serial, image,
 * level and text.
 */
package it.pelralix.core.models;

import android.database.Cursor;

import it.pelralix.core.classes.CandyJSONUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CandyErrorSuggestion implements Serializable{
	
	private int serial;
	public String text;
	public int level;
	public String imageUrl;
	
	
	
	public void initWithJSONObject(JSONObject json) {
		String t = CandyJSONUtility.stringFromJson("suggestion_text", json);
		if (t != null) this.text = t;
		
		Integer l = CandyJSONUtility.getIntegerFromJson("suggestion_level", json);
		if (l != null) this.level = l;
		
		String u = CandyJSONUtility.stringFromJson("image", json);
		if (u != null) this.imageUrl = u;
	}

	public void initWithMap(Map<String, Object> map) {
		String t = (String) map.get("suggestion_text");
		if (t != null) this.text = t;
		
		Integer l = (Integer) map.get("suggestion_level");
		if (l != null) this.level = l;
		
		String u = (String) map.get("image");
		if (u != null) this.imageUrl = u;
	}
	
	
	public Map<String, String> getInsertMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Null text and image become "" and level becomes a decimal string, so every placeholder
		// gets a non-null value.
		map.put(":image", 				imageUrl == null ? "" : imageUrl);
		map.put(":suggestion_level",  	"" + level);
		map.put(":suggestion_text",  	text == null ? "" : text);
		return map;
	}

	public static CandyErrorSuggestion initWithCursor(Cursor cursor) {
		CandyErrorSuggestion sugg = new CandyErrorSuggestion();
		sugg.serial 	= cursor.getInt(0);
		sugg.imageUrl 	= cursor.getString(1);
		sugg.level 		= cursor.getInt(2);
		sugg.text 		= cursor.getString(3);
		return sugg;
	}
	

	
}
