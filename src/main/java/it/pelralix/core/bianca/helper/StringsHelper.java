package it.pelralix.core.bianca.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Set of string utility methods.
 */
public class StringsHelper {

    /**
     * Encode a string to be able to pass it to the appliance.
     * @param input the string to encode
     * @return the encoded string
     */
    public static String encodeForAppliance(String input, boolean isExcel) {

        // The table is rebuilt on every call. isExcel selects percent-escaped text instead of raw
        // characters.
        Map<String, String> conversionTable = new HashMap<>();

        // Degree sign, comma
        conversionTable.put("\u00B0", isExcel ? "%28" : "(");
        conversionTable.put(",", isExcel ? "%2C" : ",");

        //greek
        conversionTable.put("\u03B1", isExcel ? "%80" : "\u0080");  //alpha
        conversionTable.put("\u03B2", isExcel ? "%81" : "\u0081");  //beta
        conversionTable.put("\u03B3", isExcel ? "%82" : "\u0082");  //gamma
        conversionTable.put("\u03B4", isExcel ? "%83" : "\u0083");  //delta
        conversionTable.put("\u03B5", isExcel ? "%84" : "\u0084");  //epsilon
        conversionTable.put("\u03B6", isExcel ? "%85" : "\u0085");  //zeta
        conversionTable.put("\u03B7", isExcel ? "%86" : "\u0086");  //eta
        conversionTable.put("\u03B8", isExcel ? "%87" : "\u0087");  //theta
        conversionTable.put("\u03B9", isExcel ? "%88" : "\u0088");  //iota
        conversionTable.put("\u03BA", isExcel ? "%89" : "\u0089");  //kappa
        conversionTable.put("\u03BB", isExcel ? "%8A" : "\u008A");  //lambda
        conversionTable.put("\u03BC", isExcel ? "%8B" : "\u008B");  //mu
        conversionTable.put("\u03BD", isExcel ? "%8C" : "\u008C");  //nu
        conversionTable.put("\u03BE", isExcel ? "%8D" : "\u008D");  //xi
        conversionTable.put("\u03BF", isExcel ? "%8E" : "\u008E");  //omicron
        conversionTable.put("\u03C0", isExcel ? "%8F" : "\u008F");  //pi
        conversionTable.put("\u03C1", isExcel ? "%90" : "\u0090");  //rho
        conversionTable.put("\u03C3", isExcel ? "%91" : "\u0091");  //sigma
        conversionTable.put("\u03C4", isExcel ? "%92" : "\u0092");  //tau
        conversionTable.put("\u03C5", isExcel ? "%93" : "\u0093");  //upsilon
        conversionTable.put("\u03C6", isExcel ? "%94" : "\u0094");  //phi
        conversionTable.put("\u03C7", isExcel ? "%95" : "\u0095");  //chi
        conversionTable.put("\u03C8", isExcel ? "%96" : "\u0096");  //psi
        conversionTable.put("\u03C9", isExcel ? "%97" : "\u0097");  //omega

        //cyrillic
        conversionTable.put("\u0430", isExcel ? "%B0" : "\u00B0");  //a
        conversionTable.put("\u0431", isExcel ? "%B1" : "\u00B1");  //b
        conversionTable.put("\u0432", isExcel ? "%B2" : "\u00B2");  //v
        conversionTable.put("\u0433", isExcel ? "%B3" : "\u00B3");  //g
        conversionTable.put("\u0434", isExcel ? "%B4" : "\u00B4");  //d
        conversionTable.put("\u0435", isExcel ? "%B5" : "\u00B5");  //e
        conversionTable.put("\u0451", isExcel ? "%B6" : "\u00B6");  //yo
        conversionTable.put("\u0436", isExcel ? "%B7" : "\u00B7");  //zh
        conversionTable.put("\u0437", isExcel ? "%B8" : "\u00B8");  //z
        conversionTable.put("\u0438", isExcel ? "%B9" : "\u00B9");  //i
        conversionTable.put("\u0439", isExcel ? "%BA" : "\u00BA");  //y
        conversionTable.put("\u043A", isExcel ? "%BB" : "\u00BB");  //k
        conversionTable.put("\u043B", isExcel ? "%BC" : "\u00BC");  //l
        conversionTable.put("\u043C", isExcel ? "%BD" : "\u00BD");  //m
        conversionTable.put("\u043D", isExcel ? "%BE" : "\u00BE");  //n
        conversionTable.put("\u043E", isExcel ? "%BF" : "\u00BF");  //o
        conversionTable.put("\u043F", isExcel ? "%C0" : "\u00C0");  //p
        conversionTable.put("\u0440", isExcel ? "%C1" : "\u00C1");  //r
        conversionTable.put("\u0441", isExcel ? "%C2" : "\u00C2");  //s
        conversionTable.put("\u0442", isExcel ? "%C3" : "\u00C3");  //t
        conversionTable.put("\u0443", isExcel ? "%C4" : "\u00C4");  //u
        conversionTable.put("\u0444", isExcel ? "%C5" : "\u00C5");  //f
        conversionTable.put("\u0445", isExcel ? "%C6" : "\u00C6");  //x
        conversionTable.put("\u0446", isExcel ? "%C7" : "\u00C7");  //ts
        conversionTable.put("\u0447", isExcel ? "%C8" : "\u00C8");  //ch
        conversionTable.put("\u0448", isExcel ? "%C9" : "\u00C9");  //sh
        conversionTable.put("\u0449", isExcel ? "%CA" : "\u00CA");  //sht
        conversionTable.put("\u044A", isExcel ? "%CB" : "\u00CB");  //trdzn
        conversionTable.put("\u044B", isExcel ? "%CC" : "\u00CC");  //trmky
        conversionTable.put("\u044C", isExcel ? "%CD" : "\u00CD");  //trmeko
        conversionTable.put("\u044D", isExcel ? "%CE" : "\u00CE");  //eh-oror
        conversionTable.put("\u044E", isExcel ? "%CF" : "\u00CF");  //yu
        conversionTable.put("\u044F", isExcel ? "%D0" : "\u00D0");  //ya
        conversionTable.put("\u0406", isExcel ? "%D1" : "\u00D1");

        // The degree sign is replaced first and taken out of the table, since other entries produce it.
        // Each remaining entry is applied to the whole string in turn, in HashMap iteration order, which is
        // unspecified. A null input throws on the first replace.
        String output = input.replace("\u00B0", conversionTable.remove("\u00B0"));
        for (Map.Entry<String,String> entry : conversionTable.entrySet()) {
            output = output.replace(entry.getKey(), entry.getValue());
        }

        return output;
    }


}
