/*
 * Maps two-letter country codes to support phone numbers per brand and selects the ones that match
 * a brand string. The static table is filled once when the class loads; each country holds one or
 * more {brand key, number} pairs, and NOT_AVAILABLE marks a country without a number.
 * numberWithCountryAndBrand returns the first result of numbersWithCountryAndBrand unless an
 * application-level brand flag substitutes a fixed number.
 */
package it.pelralix.core.classes.nfc;

import it.pelralix.core.CandyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NFCHelpDatamanager {
	
	private static final String HOOVER = "hoover";
	private static final String CANDY = "candy";
	private static final String ROSIERES = "rosieres";
	private static final String JINLING = "jinling";
	/**
	 * Keys are matched exactly, so a lower-case "fr" finds nothing and the lookup falls through to
	 * NOT_AVAILABLE.
	 */
	private static final Map<String, String[][]> dataMap = new HashMap<String, String[][]>(50);
	public static final String NOT_AVAILABLE  = "NOT AVAILABLE";
	static {
		
		dataMap.put("AT", new String[][]{{CANDY,"0800000001"}});
		dataMap.put("BE", new String[][]{{CANDY,"010000002"}});
		dataMap.put("CH", new String[][]{{CANDY,"0800000003"}});
		dataMap.put("CZ", new String[][]{{CANDY,"800000004"}});
		dataMap.put("DE", new String[][]{{CANDY,"01800000005"}});
		dataMap.put("DK", new String[][]{{CANDY,"004500000006"}});
		dataMap.put("ES", new String[][]{{CANDY,"900000007"},{CANDY,"900000008"}});
		dataMap.put("FR", new String[][]{{CANDY,"0200000009"},{HOOVER,"0200000010"},{ROSIERES,"0200000011"}});
		dataMap.put("FI", new String[][]{{CANDY,"00358000000012"}});
		dataMap.put("GR", new String[][]{{CANDY,"80100000013"}});
		dataMap.put("HU", new String[][]{{CANDY,"0036000000014"}});
		dataMap.put("HR", new String[][]{{CANDY,"0038500000015"}});
		dataMap.put("IT", new String[][]{{CANDY,"0200000016"},{HOOVER,"0200000016"}});
		dataMap.put("NO", new String[][]{{CANDY,"004700000017"}});
		dataMap.put("NL", new String[][]{{CANDY,"0300000018"}});
		dataMap.put("PT", new String[][]{{CANDY,"700000019"}});
		dataMap.put("PL", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("RO", new String[][]{{CANDY,"0040000000020"}});
		dataMap.put("RU", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("SE", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("SK", new String[][]{{CANDY,"004210000000021"}});
		dataMap.put("SI", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("TR", new String[][]{{CANDY,"5550022"}});
		dataMap.put("UA", new String[][]{{CANDY,"0800000023"}});
		dataMap.put("GB", new String[][]{{CANDY,"03000000024"}});
		
		dataMap.put("CN", new String[][]{{CANDY,"4000000025"}});
		dataMap.put("LV", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("EE", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("LT", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("AE", new String[][]{{CANDY,NOT_AVAILABLE}});
		dataMap.put("AR", new String[][]{{CANDY,NOT_AVAILABLE}});
	}
	
	
	
	
	/**
	 * Keeps each number whose brand key occurs in the lower-cased brand and is not the marker, and
	 * the list is never empty because no match gives [NOT_AVAILABLE]. For "ES" both entries share
	 * one key, so a matching brand gets both numbers; for "PL" the only entry is the marker, so
	 * the result is [NOT_AVAILABLE].
	 */
	public static List<String> numbersWithCountryAndBrand(String countryCode,String brand){
		List<String> result = new ArrayList<String>(10);
		String[][] entries = dataMap.get(countryCode);
		if (entries!=null){

            for (String[] entry : entries) {
                // Containment instead of equality lets a longer brand name that includes the key
                // still match.
                if (entry.length == 2 && brand.toLowerCase().contains(entry[0]) && !entry[1].equalsIgnoreCase(NOT_AVAILABLE)) {
                    result.add(entry[1]);
                }
            }
		}
		if (result.size()==0){
			result.add(NOT_AVAILABLE);
		}
		return result;
	}
	
	public static String numberWithCountryAndBrand(String countryCode,String brand){
            if (CandyApplication.isJinling())
            {
                return "400-000-0026";
            }

            // get(0) cannot fail, because numbersWithCountryAndBrand always returns at least one
            // element.
            return numbersWithCountryAndBrand(countryCode, brand).get(0);
	}
	
}
