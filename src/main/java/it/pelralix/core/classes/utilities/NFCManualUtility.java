/*
 * Maps language and country codes to numeric codes through two pairs of parallel arrays, where the
 * string at an index belongs to the number at the same index. Each lookup scans the string array
 * case-insensitively, stops at the first match and returns the number at that index. An unknown or
 * null code falls back to a fixed default entry rather than failing.
 */
package it.pelralix.core.classes.utilities;

public class NFCManualUtility {

    /**
     * Numeric country codes, one for each entry of countryValue at the same index; both arrays
     * hold 112 entries, so inserting, removing or reordering in one needs the same change in the
     * other.
     */
    static int[] countryNumericValue =new int[] {
            1,//Italy
            2,//France
            6,//Germany
            7,//United Kingdom
            9,
            24,
            25,
            26,
            27,
            28,
            29,
            30,
            31,
            32,
            33,
            35,
            36,
            84,
            264,
            284,
            285,
            287,
            288,
            289,
            290,
            291,
            292,
            293,
            294,
            295,
            296,
            297,
            298,
            299,
            300,
            301,
            302,
            303,
            304,
            305,
            306,
            307,
            308,
            309,
            310,
            311,
            312,
            313,
            314,
            315,
            316,
            318,
            319,
            320,
            321,
            322,
            323,
            324,
            325,
            326,
            327,
            328,
            329,
            330,
            331,
            332,
            333,
            334,
            335,
            336,
            337,
            338,
            339,
            340,
            341,
            342,
            343,
            344,
            345,
            346,
            347,
            348,
            349,
            350,
            351,
            352,
            354,
            355,
            356,
            357,
            358,
            359,
            360,
            361,
            362,
            363,
            364,
            384,
            404,
            424,
            464,
            465,
            466,
            467,
            468,
            469,
            470,
            471,
            472,
            473,
            474,
            475};

    /**
     * Country codes, matched ignoring case, so the mixed-case "Pl" entry also matches "PL" or
     * "pl". Some codes are listed twice, and the loop can only ever reach the first occurrence.
     */
    static String[] countryValue = new String[] {
            "IT",
            "FR",
            "DE",
            "GB",
            "NL",
            "AT",
            "BE",
            "DK",
            "FI",
            "GR",
            "Pl",
            "PT",
            "RU",
            "ES",
            "CH",
            "SE",
            "NO",
            "CZ",
            "EE",
            "RO",
            "UA",
            "TH",
            "LK",
            "SA",
            "BD",
            "YE",
            "KW",
            "SG",
            "BH",
            "VN",
            "PH",
            "PK",
            "ID",
            "NP",
            "QA",
            "TW",
            "IN",
            "GP",
            "MQ",
            "AG",
            "CY",
            "GE",
            "MT",
            "LY",
            "EG",
            "DZ",
            "MU",
            "TN",
            "MA",
            "ZA",
            "SY",
            "IR",
            "IL",
            "HK",
            "JP",
            "CY",
            "KP",
            "CN",
            "TR",
            "LB",
            "RE",
            "PF",
            "NC",
            "AU",
            "NZ",
            "WF",
            "CA",
            "VE",
            "AR",
            "UY",
            "ER",
            "NE",
            "CM",
            "GA",
            "SD",
            "SL",
            "CL",
            "CI",
            "BR",
            "AO",
            "KE",
            "BF",
            "SN",
            "GH",
            "BI",
            "EC",
            "MK",
            "ME",
            "AL",
            "BG",
            "LT",
            "LV",
            "BA",
            "MK",
            "HR",
            "XK",
            "RS",
            "SI",
            "HU",
            "US",
            "SA",
            "AZ",
            "KH",
            "KR",
            "AE",
            "JO",
            "RE",
            "IQ",
            "MY",
            "MN",
            "MC",
            "IC"
    };

    /**
     * Numeric language codes, parallel to langValue; both arrays hold 24 entries and must stay
     * aligned.
     */
    static int[] langNumeric = new int[]{
            1,// ITALIAN
            2,// ENGLISH
            3,// FRENCH
            4,// GERMAN
            24,// SPANISH
            44,// FINNISH
            64,// DUTCH
            84,// SWEDISH
            85,// DANISH
            86,// NORWEGIAN
            104,// GREEK
            105,// PORTUGUESE
            106,// SLOVAK
            124,// SLOVENIAN
            144,//CZECH
            164,//HUNGARIAN
            184,//BULGARIAN
            204,//ALBANESE
            224,//ESTONIAN
            225,//RUSSIAN
            226,//LATVIAN
            227,//LITHUANIAN
            244,//ROMANIAN
            264,//CROATIAN

    };

    /**
     * Language codes, matched ignoring case; index 1, "en", is the fallback entry used by
     * getNumericLang.
     */
    static String[] langValue = new String[]{
            "it",
            "en",
            "fr",
            "de",
            "es",
            "fi",
            "nl",
            "sv",
            "da",
            "no",
            "el",
            "pt",
            "sk",
            "sl",
            "cs",
            "hu",
            "bg",
            "sq",
            "et",
            "ru",
            "lv",
            "lt",
            "ro",
            "hr"
    };

    /**
     * Returns the number paired with lang: "ES" matches "es" at index 4 and gives 24. No match,
     * including a null lang because equalsIgnoreCase(null) is false, gives langNumeric[1], which
     * is 2.
     */
    public static int getNumericLang(String lang) {
        int val = -1;
        for (int i = 0; i < langValue.length; i++) {
            if (langValue[i].equalsIgnoreCase(lang)) {
                val = i;
                break;
            }
        }
        if (val == -1)
            return langNumeric[1];
        try {

            return langNumeric[val];
        } catch (Exception e) {
            return langNumeric[1];
        }
    }

    /**
     * Same lookup for countries: "de" matches "DE" at index 2 and gives 6. For a code listed
     * twice, such as SA at indices 23 and 100, the loop stops at index 23 and returns 289. No
     * match or a null code gives countryNumericValue[3], which is 7 and pairs with "GB".
     */
    public static int getNumericCountry(String countryGMT) {
        int val = -1;
        for (int i = 0; i < countryValue.length; i++) {
            if (countryValue[i].equalsIgnoreCase(countryGMT)) {
                val = i;
                break;
            }
        }
        if (val == -1)
            return countryNumericValue[3];
        try {

            return countryNumericValue[val];
        } catch (Exception e) {
            return countryNumericValue[3];
        }
    }

}
