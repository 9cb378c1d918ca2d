/*
 * Reads a semicolon-separated CSV once, in the constructor, into a map from each line's first
 * field to its second. programNameWIth then finds a name by joining its two arguments into a key.
 * If the CSV read returns null, the map stays empty and every lookup returns null.
 */
package it.pelralix.core.managers.dishwasher;

import android.content.Context;

import it.pelralix.core.voicecontrol.classes.CSVUtils;

import java.util.HashMap;
import java.util.List;

public class CandyDishwasherALCConverter {

	/**
	 * Keys are the trimmed first CSV field; a later line with the same key replaces the earlier
	 * one.
	 */
	HashMap<String, DWAlacarteCombination> newMap;
	
	public CandyDishwasherALCConverter(Context ctx) {
		
		newMap = new HashMap<String, CandyDishwasherALCConverter.DWAlacarteCombination>();
		initData(ctx);
	
	}

	private void initData(Context ctx) {
		String filePath = "alacarte/dw/dw_new_alacarte_conversion.csv";
		List<String[]> cvsList = CSVUtils.readCVSLinesWithSeparator(filePath, ';', ctx);
		if (cvsList != null) {
			for (String[] line : cvsList) {
				DWAlacarteCombination comb = new DWAlacarteCombination();
				comb.initWith(line);
				newMap.put(comb.getKey(),comb);
			}
		}
	}
	
	public String programNameWIth(String db2, String alcCode) {
		       // The two parts are joined with no separator, so "12"+"3" and "1"+"23" both look up
		       // "123".
		       String key = db2+alcCode;
		DWAlacarteCombination combinationAlreadyPresent = newMap.get(key);
		if (combinationAlreadyPresent != null) {
			return combinationAlreadyPresent.getName();
		}
		return null;
	}
	
	private class DWAlacarteCombination
	{
		String key;
		String name;
		
		public void initWith(  String[] data) {
			
			// Each line needs at least two fields, or indexing throws. Both fields are trimmed, so
			// surrounding spaces in the CSV do not affect matching.
			this.key = data[0].trim();
			this.name = data[1].trim();
			
		}

		public String getKey() {
			return key;
		}

		public String getName() {
			return name;
		}	
	}


	
	
}
