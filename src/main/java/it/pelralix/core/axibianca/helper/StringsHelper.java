/*
 * Rewrites text character by character for sending to the appliance, replacing each character
 * found in a fixed table and copying every other character unchanged. With asciiNotation each
 * replacement is a percent sign plus two hex digits; without it, a single char with the same
 * value, so "%80" pairs with char 128. The table holds the degree sign, the comma, lowercase Greek
 * letters, lowercase Cyrillic letters and one uppercase Cyrillic letter, and it is rebuilt on
 * every call.
 */
package it.pelralix.core.axibianca.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StringsHelper {

    public static String encodeForAppliance(String inString, boolean asciiNotation) {

        Map<String, String> map = new HashMap<>();

        map.put("°", asciiNotation ? "%28" : "(");
        map.put(",", asciiNotation ? "%2C" : ",");

        // The Greek letters take consecutive codes from 128 to 151, in alphabet order.
        map.put("α", asciiNotation ? "%80" : "" + (char) 128);
        map.put("β", asciiNotation ? "%81" : "" + (char) 129);
        map.put("γ", asciiNotation ? "%82" : "" + (char) 130);
        map.put("δ", asciiNotation ? "%83" : "" + (char) 131);

        map.put("ε", asciiNotation ? "%84" : "" + (char) 132);
        map.put("ζ", asciiNotation ? "%85" : "" + (char) 133);
        map.put("η", asciiNotation ? "%86" : "" + (char) 134);
        map.put("θ", asciiNotation ? "%87" : "" + (char) 135);

        map.put("ι", asciiNotation ? "%88" : "" + (char) 136);
        map.put("κ", asciiNotation ? "%89" : "" + (char) 137);
        map.put("λ", asciiNotation ? "%8A" : "" + (char) 138);
        map.put("μ", asciiNotation ? "%8B" : "" + (char) 139);

        map.put("ν", asciiNotation ? "%8C" : "" + (char) 140);
        map.put("ξ", asciiNotation ? "%8D" : "" + (char) 141);
        map.put("ο", asciiNotation ? "%8E" : "" + (char) 142);
        map.put("π", asciiNotation ? "%8F" : "" + (char) 143);

        map.put("ρ", asciiNotation ? "%90" : "" + (char) 144);
        map.put("σ", asciiNotation ? "%91" : "" + (char) 145);
        map.put("τ", asciiNotation ? "%92" : "" + (char) 146);
        map.put("υ", asciiNotation ? "%93" : "" + (char) 147);

        map.put("φ", asciiNotation ? "%94" : "" + (char) 148);
        map.put("χ", asciiNotation ? "%95" : "" + (char) 149);
        map.put("ψ", asciiNotation ? "%96" : "" + (char) 150);
        map.put("ω", asciiNotation ? "%97" : "" + (char) 151);

        // The Cyrillic letters take consecutive codes from 176 to 208, followed by one uppercase
        // letter at 209.
        map.put("а", asciiNotation ? "%B0" : "" + (char) 176);
        map.put("б", asciiNotation ? "%B1" : "" + (char) 177);
        map.put("в", asciiNotation ? "%B2" : "" + (char) 178);
        map.put("г", asciiNotation ? "%B3" : "" + (char) 179);
        map.put("д", asciiNotation ? "%B4" : "" + (char) 180);
        map.put("е", asciiNotation ? "%B5" : "" + (char) 181);

        map.put("ё", asciiNotation ? "%B6" : "" + (char) 182);
        map.put("ж", asciiNotation ? "%B7" : "" + (char) 183);
        map.put("з", asciiNotation ? "%B8" : "" + (char) 184);
        map.put("и", asciiNotation ? "%B9" : "" + (char) 185);
        map.put("й", asciiNotation ? "%BA" : "" + (char) 186);
        map.put("к", asciiNotation ? "%BB" : "" + (char) 187);
        map.put("л", asciiNotation ? "%BC" : "" + (char) 188);
        map.put("м", asciiNotation ? "%BD" : "" + (char) 189);
        map.put("н", asciiNotation ? "%BE" : "" + (char) 190);
        map.put("о", asciiNotation ? "%BF" : "" + (char) 191);
        map.put("п", asciiNotation ? "%C0" : "" + (char) 192);
        map.put("р", asciiNotation ? "%C1" : "" + (char) 193);
        map.put("с", asciiNotation ? "%C2" : "" + (char) 194);
        map.put("т", asciiNotation ? "%C3" : "" + (char) 195);
        map.put("у", asciiNotation ? "%C4" : "" + (char) 196);
        map.put("ф", asciiNotation ? "%C5" : "" + (char) 197);
        map.put("х", asciiNotation ? "%C6" : "" + (char) 198);
        map.put("ц", asciiNotation ? "%C7" : "" + (char) 199);
        map.put("ч", asciiNotation ? "%C8" : "" + (char) 200);
        map.put("ш", asciiNotation ? "%C9" : "" + (char) 201);
        map.put("щ", asciiNotation ? "%CA" : "" + (char) 202);
        map.put("ъ", asciiNotation ? "%CB" : "" + (char) 203);
        map.put("ы", asciiNotation ? "%CC" : "" + (char) 204);
        map.put("ь", asciiNotation ? "%CD" : "" + (char) 205);
        map.put("э", asciiNotation ? "%CE" : "" + (char) 206);
        map.put("ю", asciiNotation ? "%CF" : "" + (char) 207);
        map.put("я", asciiNotation ? "%D0" : "" + (char) 208);

        map.put("І", asciiNotation ? "%D1" : "" + (char) 209);

        StringBuilder stringBuilder = new StringBuilder();

        // Null or empty input returns an empty string.
        if (!TextUtils.isEmpty(inString) ) {
            for(int i=0; i < inString.length(); i++){


                // Works on UTF-16 units, so characters outside the Basic Multilingual Plane split
                // into surrogates, which match nothing and are copied unchanged.
                String currentChar = inString.substring(i, i + 1);

                // Checking the lowercase form first makes uppercase letters share their lowercase
                // code, e.g. "Δ" gives "%83". The uppercase check then lets the lowercase "і"
                // match the only key stored in uppercase.
                if (map.containsKey(currentChar.toLowerCase()))
                    currentChar = map.get(currentChar.toLowerCase());
                else if (map.containsKey(currentChar.toUpperCase()))
                    currentChar = map.get(currentChar.toUpperCase());

                stringBuilder.append(currentChar);
            }
        }

        return stringBuilder.toString();

    }



}
