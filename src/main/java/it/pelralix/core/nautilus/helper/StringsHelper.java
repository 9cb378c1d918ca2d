package it.pelralix.core.nautilus.helper;

import java.util.HashMap;
import java.util.Map;

public class StringsHelper {

    public static String encodeForAppliance(String str, boolean toUrlEncoded) {

        // The table is rebuilt on every call, so the flag is fixed into its values; every key is a
        // single character.
        Map<String, String> codeMap = new HashMap<>();
        codeMap.put("°", toUrlEncoded ? "%28" : "(");
        codeMap.put(",", toUrlEncoded ? "%2C" : ",");
        codeMap.put("α", toUrlEncoded ? "%80" : "\u0080");
        codeMap.put("β", toUrlEncoded ? "%81" : "\u0081");
        codeMap.put("γ", toUrlEncoded ? "%82" : "\u0082");
        codeMap.put("δ", toUrlEncoded ? "%83" : "\u0083");
        codeMap.put("ε", toUrlEncoded ? "%84" : "\u0084");
        codeMap.put("ζ", toUrlEncoded ? "%85" : "\u0085");
        codeMap.put("η", toUrlEncoded ? "%86" : "\u0086");
        codeMap.put("θ", toUrlEncoded ? "%87" : "\u0087");
        codeMap.put("ι", toUrlEncoded ? "%88" : "\u0088");
        codeMap.put("κ", toUrlEncoded ? "%89" : "\u0089");
        codeMap.put("λ", toUrlEncoded ? "%8A" : "\u008a");
        codeMap.put("μ", toUrlEncoded ? "%8B" : "\u008b");
        codeMap.put("ν", toUrlEncoded ? "%8C" : "\u008c");
        codeMap.put("ξ", toUrlEncoded ? "%8D" : "\u008d");
        codeMap.put("ο", toUrlEncoded ? "%8E" : "\u008e");
        codeMap.put("π", toUrlEncoded ? "%8F" : "\u008f");
        codeMap.put("ρ", toUrlEncoded ? "%90" : "\u0090");
        codeMap.put("σ", toUrlEncoded ? "%91" : "\u0091");
        codeMap.put("τ", toUrlEncoded ? "%92" : "\u0092");
        codeMap.put("υ", toUrlEncoded ? "%93" : "\u0093");
        codeMap.put("φ", toUrlEncoded ? "%94" : "\u0094");
        codeMap.put("χ", toUrlEncoded ? "%95" : "\u0095");
        codeMap.put("ψ", toUrlEncoded ? "%96" : "\u0096");
        codeMap.put("ω", toUrlEncoded ? "%97" : "\u0097");
        codeMap.put("а", toUrlEncoded ? "%B0" : "\u00b0");
        codeMap.put("б", toUrlEncoded ? "%B1" : "\u00b1");
        codeMap.put("в", toUrlEncoded ? "%B2" : "\u00b2");
        codeMap.put("г", toUrlEncoded ? "%B3" : "\u00b3");
        codeMap.put("д", toUrlEncoded ? "%B4" : "\u00b4");
        codeMap.put("е", toUrlEncoded ? "%B5" : "\u00b5");
        codeMap.put("ё", toUrlEncoded ? "%B6" : "\u00b6");
        codeMap.put("ж", toUrlEncoded ? "%B7" : "\u00b7");
        codeMap.put("з", toUrlEncoded ? "%B8" : "\u00b8");
        codeMap.put("и", toUrlEncoded ? "%B9" : "\u00b9");
        codeMap.put("й", toUrlEncoded ? "%BA" : "\u00ba");
        codeMap.put("к", toUrlEncoded ? "%BB" : "\u00bb");
        codeMap.put("л", toUrlEncoded ? "%BC" : "\u00bc");
        codeMap.put("м", toUrlEncoded ? "%BD" : "\u00bd");
        codeMap.put("н", toUrlEncoded ? "%BE" : "\u00be");
        codeMap.put("о", toUrlEncoded ? "%BF" : "\u00bf");
        codeMap.put("п", toUrlEncoded ? "%C0" : "\u00c0");
        codeMap.put("р", toUrlEncoded ? "%C1" : "\u00c1");
        codeMap.put("с", toUrlEncoded ? "%C2" : "\u00c2");
        codeMap.put("т", toUrlEncoded ? "%C3" : "\u00c3");
        codeMap.put("у", toUrlEncoded ? "%C4" : "\u00c4");
        codeMap.put("ф", toUrlEncoded ? "%C5" : "\u00c5");
        codeMap.put("х", toUrlEncoded ? "%C6" : "\u00c6");
        codeMap.put("ц", toUrlEncoded ? "%C7" : "\u00c7");
        codeMap.put("ч", toUrlEncoded ? "%C8" : "\u00c8");
        codeMap.put("ш", toUrlEncoded ? "%C9" : "\u00c9");
        codeMap.put("щ", toUrlEncoded ? "%CA" : "\u00ca");
        codeMap.put("ъ", toUrlEncoded ? "%CB" : "\u00cb");
        codeMap.put("ы", toUrlEncoded ? "%CC" : "\u00cc");
        codeMap.put("ь", toUrlEncoded ? "%CD" : "\u00cd");
        codeMap.put("э", toUrlEncoded ? "%CE" : "\u00ce");
        codeMap.put("ю", toUrlEncoded ? "%CF" : "\u00cf");
        codeMap.put("я", toUrlEncoded ? "%D0" : "\u00d0");
        codeMap.put("\u0406", toUrlEncoded ? "%D1" : "\u00d1");

        // String.replace is literal, not a regex, and replaces every occurrence of the key in one
        // pass per entry.
        for (Map.Entry<String, String> entry : codeMap.entrySet()) {
            str = str.replace(entry.getKey(), entry.getValue());
        }

        return str;
    }
}
