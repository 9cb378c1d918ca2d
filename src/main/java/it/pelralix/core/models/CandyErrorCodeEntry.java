/*
 * Holds one error code record and builds it from a server JSON object, a generic Map or a database
 * cursor row, with getInsertMap giving placeholder-to-string values for writing it back. With JSON
 * or a Map, code and claim are split out of the raw claim string, then code is replaced by the
 * error_code value when that key is present. Suggestions are parsed into CandyErrorSuggestion
 * objects but are not part of the insert map. The cursor reader depends on a fixed column order.
 */
package it.pelralix.core.models;

import android.database.Cursor;

import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyErrorCodeEntry implements Serializable{
	
	private String app;
	private String solvable_by_user;
	private String error_code_ex;
	private String id_issue;
	/**
	 * Null until a claim prefix or error_code is parsed, or a cursor row is read.
	 */
	public Integer code;
	private String product_range;
	private String tech_description;
	String uid;
	private String error_type;
	public String applianceType;
	private String recom_testing_to_cat;
	Date createdAt;
	/**
	 * fullClaim keeps the raw claim string; claim holds only the text after the code prefix.
	 */
	public String fullClaim;
	public String claim;
	
	
	String language;
	/**
	 * Row serial, set only from cursor column 0.
	 */
	int serial;
	public ArrayList<CandyErrorSuggestion> suggestions;
	private String possibleCause;
	String codeAndClaim;
	
	public int getSerial() {
		return serial;
	}

	public void initWithJSONObject(JSONObject json){
		
		
		uid = CandyJSONUtility.stringFromJson("id", json);
		app = CandyJSONUtility.stringFromJson("app", json);
		solvable_by_user = CandyJSONUtility.stringFromJson("solvable_by_user", json);
		error_code_ex = CandyJSONUtility.stringFromJson("error_code_ex", json);
		id_issue = CandyJSONUtility.stringFromJson("id_issue", json);
		product_range = CandyJSONUtility.stringFromJson("product_range", json);
		tech_description = CandyJSONUtility.stringFromJson("tech_description", json);
		recom_testing_to_cat = CandyJSONUtility.stringFromJson("recom_testing_to_cat", json);
		error_type = CandyJSONUtility.stringFromJson("error_type", json);
		possibleCause = CandyJSONUtility.stringFromJson("possibleCause", json);
		
		// For "E12-Door open", the pattern gives group 1 = "12", so code comes from
		// intValue("12"), and group 2 = "Door open". "E12 - Door open" does not match, because the
		// digits must be followed straight by the dash, so code and claim stay unset.
		String original_claim = CandyJSONUtility.stringFromJson("claim", json);
		if (original_claim != null) {
			
			this.fullClaim = original_claim;
			
			Pattern pattern = Pattern.compile("^E([0-9]+)-(.+)$");
			Matcher matcher = pattern.matcher(original_claim);

			if (matcher.matches()) {
				code  = CandyStringUtility.intValue(matcher.group(1));
				claim = matcher.group(2);
			}
		}
		
		String c = CandyJSONUtility.stringFromJson("error_code", json);
		// Overrides any code taken from the claim; every "E" is stripped first, so "E12" gives
		// "12".
		if(c != null) {
			code = new Integer(CandyStringUtility.intValue(c.replaceAll("E", "")));
		}
		
		String lang = CandyJSONUtility.stringFromJson("language", json);
		if (lang != null) this.language = lang.toLowerCase();
		String type = CandyJSONUtility.stringFromJson("appliance_type", json);
		if (type != null) this.applianceType = type;
		
		String created_at = CandyJSONUtility.stringFromJson("created_at", json);
		if (created_at != null) {
			this.createdAt = DateTimeUtility.getDateFromServerDateSring(created_at);
		} 
		
		// Left null, not empty, when the key is absent.
		JSONArray suggestions = CandyJSONUtility.getJSONArrayFromJson("error_suggestions", json);
		if (suggestions != null) {
			this.suggestions = importSuggestions(suggestions);
		}
	}

	
	
	private ArrayList<CandyErrorSuggestion> importSuggestions(JSONArray suggestions) {
		ArrayList<CandyErrorSuggestion> lst = new ArrayList<CandyErrorSuggestion>();
		// An element whose error_suggestion is missing or JSON null is skipped. One that is not an
		// object throws JSONException, which is caught, so only that element is dropped and the
		// loop goes on.
		for (int i = 0; i < suggestions.length(); i++) {
			try {
				
				JSONObject obj = suggestions.getJSONObject(i);
				JSONObject suggObj;
				if (obj.isNull("error_suggestion")) suggObj = null;
				else suggObj = obj.getJSONObject("error_suggestion");
				
				if (suggObj != null) {
					CandyErrorSuggestion item = new CandyErrorSuggestion();
					item.initWithJSONObject(suggObj);
					lst.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lst;
	}

	
	public Map<String, String> getInsertMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put(":app:", 					CandyStringUtility.normalize(app));
		map.put(":solvable_by_user:", 		CandyStringUtility.normalize(solvable_by_user));
		map.put(":error_code_ex:", 			CandyStringUtility.normalize(error_code_ex));
		map.put(":id_issue:", 				CandyStringUtility.normalize(id_issue));
		// Written as a decimal string, or as "" when code is null; created_at is always written as
		// "".
		map.put(":error_code:",				code != null ? (""+code.intValue()) : ""); 
		map.put(":product_range:", 			CandyStringUtility.normalize(product_range));
		map.put(":technical_description:", 	CandyStringUtility.normalize(tech_description));
		map.put(":id:", 					CandyStringUtility.normalize(uid));
		map.put(":error_type:", 			CandyStringUtility.normalize(error_type));
		map.put(":appliance_type:", 		CandyStringUtility.normalize(applianceType));
		map.put(":recom_testing_to_cat:",	CandyStringUtility.normalize(recom_testing_to_cat));
		map.put(":created_at:",				"");
		map.put(":language:",				CandyStringUtility.normalize(language));
		map.put(":claim:",					CandyStringUtility.normalize(claim));
		map.put(":possible_cause:",			CandyStringUtility.normalize(possibleCause));
		map.put(":fullclaim:",				CandyStringUtility.normalize(fullClaim));
		
		return map;
	}

	/**
	 * The column order must match the query: 0 serial, 1 to 11 the scalar fields, then 13 to 16.
	 * Column 12 is not read, so createdAt stays null, as do suggestions.
	 */
	public static CandyErrorCodeEntry initWithCursor(Cursor cursor) {
		CandyErrorCodeEntry error = new CandyErrorCodeEntry();
		error.serial 					= cursor.getInt(0);
		
		error.app 						= cursor.getString(1);
		error.solvable_by_user 			= cursor.getString(2);
		error.error_code_ex 			= cursor.getString(3);
		error.id_issue 					= cursor.getString(4);
		error.code 						= cursor.getInt(5);
		error.product_range 			= cursor.getString(6);
		error.tech_description 			= cursor.getString(7);
		
		error.uid 						= cursor.getString(8);
		error.error_type 				= cursor.getString(9);
		error.applianceType	 			= cursor.getString(10);
		error.recom_testing_to_cat 		= cursor.getString(11);
		
		error.language 					= cursor.getString(13);
		error.claim						= cursor.getString(14);
		error.possibleCause				= cursor.getString(15);
		error.fullClaim					= cursor.getString(16);
		
		return error;
	}

	/**
	 * The casts expect app as Boolean, id_issue as Integer and the rest as String; any other type
	 * throws ClassCastException.
	 */
	public void initWithMap(Map map) {
		uid 							=  (String)map.get("id");
		app 							=  CandyStringUtility.booleanToString((Boolean)map.get("app")); 
		solvable_by_user 				=  (String)map.get("solvable_by_user");
		error_code_ex 					=  (String)map.get("error_code_ex");
		id_issue 						=  CandyStringUtility.integerToString((Integer)map.get("id_issue"));
		product_range  					=  (String)map.get("product_range");
		tech_description 				=  (String)map.get("tech_description");
		recom_testing_to_cat  			=  (String)map.get("recom_testing_to_cat");
		error_type 						=  (String)map.get("error_type");
		
		possibleCause 					= 	(String)map.get("possibleCause");
		
		String original_claim = (String) map.get("claim");
		if (original_claim != null) {
			
			this.fullClaim = original_claim;
			// With exactly two pieces they become sub1 and sub2; with more, every piece after the
			// first is appended to sub2.
			String s[] = fullClaim.split("-");
			
			if (s != null && s.length >= 2) {
				
				String sub1 = "";
				String sub2 = "";
				
				if (s.length == 2) {
					sub1 = s[0];
					sub2 = s[1];
				}
				else if (s.length > 2) {
					sub1 = s[0];
					for (int i = 1; i < s.length; i++) sub2 += s[i];
				}
				
				sub1 = sub1.trim();
				sub2 = sub2.trim();
				
				/*
				 * 'sub1' can start with a Latin E or with the Greek capital Epsilon,
				 * so both characters are checked.
				 */
				char eGreek = (new String("\u0395")).charAt(0);
				char eLatin = ("E").charAt(0);
				char first = sub1.length() > 0 ? sub1.charAt(0) : 0;
				
				// Accepts a leading E, F or Greek Epsilon. The characters after that letter go to
				// fromBase16, so "E5" passes "5".
				if (sub1.startsWith("E") || sub1.startsWith("F") || sub1.startsWith(""+eGreek)) {
					
					/* Get 'code' */
					code = fromBase16(sub1.substring(1));
					
					/* Get 'claim' */
					claim = sub2; 
				}
			}
		}
		
		String c = (String) map.get("error_code");
		if(c != null) {
			// Strips every E and F, so "E21" becomes "21"; code ends up as intValue of that
			// string, replacing the claim-derived value.
			String digits = c.replaceAll("E", "").replaceAll("F", "");
			
			/* Get 'code' */
			code = fromBase16(c);
			code = new Integer(CandyStringUtility.intValue(digits));
		}
		
		String lang = (String) map.get("language");
		if (lang != null) this.language = lang.toLowerCase();
		String type = (String) map.get("appliance_type");
		if (type != null) this.applianceType = type;
		
		String created_at = (String) map.get("created_at");
		if (created_at != null) {
			this.createdAt = DateTimeUtility.getDateFromServerDateSring((String) map.get("created_at"));
		} 
		
		ArrayList suggestions = (ArrayList)map.get("error_suggestions");
		if (suggestions != null) {
			this.suggestions = importSuggestions2(suggestions);
		}
	}
	
	private Integer fromBase16(String sub1) {
		return CandyStringUtility.intValueFailToHex(sub1);
	}

	/**
	 * Each element must be a Map; its error_suggestion entry is skipped when null.
	 */
	private ArrayList<CandyErrorSuggestion> importSuggestions2(ArrayList suggestions) {
        ArrayList<CandyErrorSuggestion> lst = new ArrayList<CandyErrorSuggestion>();
        for (int i = 0 ; i < suggestions.size(); i++) {
            Map map = (Map) ((Map)suggestions.get(i)).get("error_suggestion");
            if (map != null) {
                CandyErrorSuggestion item = new CandyErrorSuggestion();
                item.initWithMap(map);
                lst.add(item);
            }
        }
        return lst;
    }
}
