/*
 * Provides static helpers that pick brand-specific contact data, manual links and styling for the
 * app. Phone numbers and websites live in two country-keyed tables filled once by the static
 * initializer. Lookups filter rows by the current brand, drop NOT_AVAILABLE markers and substitute
 * localized placeholder text, so the result list is never empty. Country and language codes are
 * turned into numbers through pairs of parallel arrays, which getManualUrl puts into its query
 * string. The styling helpers read the brand from the ChestFreezerManager singleton on every call
 * and either return a resource ID or apply a text appearance followed by the custom typeface.
 */
package it.pelralix.chestfreezer.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.manager.ChestFreezerManager;
import it.pelralix.chestfreezer.model.Brand;
import it.pelralix.chestfreezer.view.FontEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no per-instance state: every table is static and shared by all callers. Brand-dependent
 * methods re-read the brand from ChestFreezerManager on each call, so a brand change takes effect
 * on the next call.
 */
@SuppressWarnings("unused")
public class Utils {

    /**
     * Marker stored in the tables for a missing number or site. Lookups compare against it
     * case-insensitively and drop matching rows, so it never reaches callers as data.
     */
    public static final String NOT_AVAILABLE="NOT AVAILABLE";

    /**
     * Parallel to countryIsoCodes: the number at position i is the result for the ISO code at
     * position i, and both arrays hold 112 entries. getNumericCountry relies on that pairing, so
     * any entry must be inserted or removed in both arrays at the same position.
     */
    static int[] numericCountryCodes = new int[] { 1, 2, 6, 7, 9, 24, 25, 26,
            27, 28, 29, 30, 31, 32, 33, 35, 36, 84, 264, 284, 285, 287, 288, 289, 290, 291, 292, 293,
            294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311,
            312, 313, 314, 315, 316, 318, 319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330,
            331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348,
            349, 350, 351, 352, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364, 384, 404, 424, 464, 465, 466, 467, 468,
            469, 470, 471, 472, 473, 474, 475 };

    /**
     * Matched case-insensitively, so the mixed-case "Pl" entry still matches "PL". Some codes
     * appear twice (CY, SA, MK, RE). The search stops at the first hit, so these codes always
     * resolve to the number at their earlier position.
     */
    static String[] countryIsoCodes = new String[] { "IT", "FR", "DE", "GB",
            "NL", "AT", "BE", "DK", "FI", "GR", "Pl", "PT", "RU", "ES", "CH",
            "SE", "NO", "CZ", "EE", "RO", "UA", "TH", "LK", "SA", "BD", "YE", "KW",
            "SG", "BH", "VN", "PH", "PK", "ID", "NP", "QA", "TW", "IN", "GP", "MQ",
            "AG", "CY", "GE", "MT", "LY", "EG", "DZ", "MU", "TN", "MA", "ZA", "SY",
            "IR", "IL", "HK", "JP", "CY", "KP", "CN", "TR", "LB", "RE", "PF", "NC",
            "AU", "NZ", "WF", "CA", "VE", "AR", "UY", "ER", "NE", "CM", "GA", "SD",
            "SL", "CL", "CI", "BR", "AO", "KE", "BF", "SN", "GH", "BI", "EC", "MK",
            "ME", "AL", "BG", "LT", "LV", "BA", "MK", "HR", "XK", "RS", "SI", "HU",
            "US", "SA", "AZ", "KH", "KR", "AE", "JO", "RE", "IQ", "MY", "MN", "MC", "IC"};

    /**
     * Parallel to languageCodes, with 24 entries each. Position i of one array pairs with position
     * i of the other.
     */
    static int[] numericLanguageCodes = new int[] { 1, 2, 3, 4, 24, 44, 64, 84,
            85, 86, 104, 105, 106, 124, 144, 164, 184, 204, 224, 225, 226, 227,
            244, 264 };
    /**
     * Two-letter codes compared case-insensitively with the default locale's language in
     * getManualUrl.
     */
    static String[] languageCodes = new String[] { "it", "en", "fr", "de",
            "es", "fi", "nl", "sv", "da", "no", "el", "pt", "sk", "sl", "cs",
            "hu", "bg", "sq", "et", "ru", "lv", "lt", "ro", "hr" };

    /**
     * Keyed by upper-case two-letter country code, and each value is a set of rows of {brand key,
     * phone number}. HashMap lookup is case-sensitive, so "gb" finds nothing and produces the
     * placeholder, unlike getNumericCountry.
     */
    private static final Map<String, String[][]> phoneNumbersByCountry = new HashMap<>(50);
    /**
     * Same keys and row shape as phoneNumbersByCountry, with websites as values. It is filled only
     * in the static initializer and only read afterwards.
     */
    private static final Map<String, String[][]> websitesByCountry = new HashMap<>(50);

    static {
        // A country with a single row gives that number to every brand, because
        // numbersWithCountryAndBrand skips the brand check for one-row arrays.
        final String[][] AT_PHONE = { { "candy", "0100000001" } };
        phoneNumbersByCountry.put("AT", AT_PHONE);

        final String[][] BE_PHONE = { { "candy", "0100000002" } };
        phoneNumbersByCountry.put("BE", BE_PHONE);

        final String[][] CH_PHONE = { { "candy", "0100000003" } };
        phoneNumbersByCountry.put("CH", CH_PHONE);

        final String[][] CZ_PHONE = { { "candy", "0100000004" } };
        phoneNumbersByCountry.put("CZ", CZ_PHONE);

        final String[][] DE_PHONE = { { "candy", "0100000005" } };
        phoneNumbersByCountry.put("DE", DE_PHONE);

        final String[][] DK_PHONE = { { "candy", "0100000006" } };
        phoneNumbersByCountry.put("DK", DK_PHONE);

        // Two rows, so the brand filter applies. A brand whose string value contains "candy" gets
        // the first number, one containing "hoover" gets the second, and one containing both gets
        // both in row order.
        final String[][] ES_PHONE = { { "candy", "0100000007" }, { "hoover", "0100000008" } };
        phoneNumbersByCountry.put("ES", ES_PHONE);

        final String[][] FR_PHONE = { { "candy", "0100000009" }, { "hoover", "0100000010" } };
        phoneNumbersByCountry.put("FR", FR_PHONE);

        final String[][] FI_PHONE = { { "candy", "0100000011" } };
        phoneNumbersByCountry.put("FI", FI_PHONE);

        final String[][] GR_PHONE = { { "candy", "0100000012" } };
        phoneNumbersByCountry.put("GR", GR_PHONE);

        final String[][] HU_PHONE = { { "candy", "0100000013" } };
        phoneNumbersByCountry.put("HU", HU_PHONE);

        // A one-row NOT_AVAILABLE entry yields no number, so the caller receives the localized
        // not-available text instead.
        final String[][] HR_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("HR", HR_PHONE);

        final String[][] IT_PHONE = { { "candy", "0100000014" } };
        phoneNumbersByCountry.put("IT", IT_PHONE);

        final String[][] NO_PHONE = { { "candy", "0100000015" } };
        phoneNumbersByCountry.put("NO", NO_PHONE);

        final String[][] NL_PHONE = { { "candy", "0100000016" } };
        phoneNumbersByCountry.put("NL", NL_PHONE);

        final String[][] PT_PHONE = { { "candy", "0100000017" } };
        phoneNumbersByCountry.put("PT", PT_PHONE);

        final String[][] PL_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("PL", PL_PHONE);

        final String[][] RO_PHONE = { { "candy", "0100000018" } };
        phoneNumbersByCountry.put("RO", RO_PHONE);

        final String[][] RU_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("RU", RU_PHONE);

        final String[][] SE_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("SE", SE_PHONE);

        final String[][] SK_PHONE = { { "candy", "0100000019" } };
        phoneNumbersByCountry.put("SK", SK_PHONE);

        final String[][] SI_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("SI", SI_PHONE);

        final String[][] TR_PHONE = { { "candy", "0100000020" } };
        phoneNumbersByCountry.put("TR", TR_PHONE);

        final String[][] UA_PHONE = { { "candy", "0100000021" } };
        phoneNumbersByCountry.put("UA", UA_PHONE);

        // Stored and returned verbatim, including the space. No step normalizes number formatting.
        final String[][] GB_PHONE = { { "candy", "01000 000022" } };
        phoneNumbersByCountry.put("GB", GB_PHONE);

        final String[][] CN_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("CN", CN_PHONE);

        final String[][] LV_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("LV", LV_PHONE);

        final String[][] EE_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("EE", EE_PHONE);

        final String[][] LT_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("LT", LT_PHONE);

        final String[][] AE_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("AE", AE_PHONE);

        final String[][] AR_PHONE = { { "candy", NOT_AVAILABLE } };
        phoneNumbersByCountry.put("AR", AR_PHONE);


        // Website rows are always filtered by brand, even where both brands share one URL, as they
        // do for CH.
        final String[][] AT_WEB = { { "candy", "http://www.alpha-at.example" }, { "hoover", "http://www.beta-at.example" } };
        websitesByCountry.put("AT", AT_WEB);

        final String[][] BE_WEB = { { "candy", "http://www.alpha-be.example" }, { "hoover", "http://www.beta-at.example" } };
        websitesByCountry.put("BE", BE_WEB);

        final String[][] CH_WEB = { { "candy", "http://www.alphabeta-ch.example" }, { "hoover", "http://www.alphabeta-ch.example" } };
        websitesByCountry.put("CH", CH_WEB);

        final String[][] CZ_WEB = { { "candy", "http://www.alphabeta-cz.example" }, { "hoover", "http://www.beta-cz.example" } };
        websitesByCountry.put("CZ", CZ_WEB);

        final String[][] DE_WEB = { { "candy", "http://www.alpha-de.example" }, { "hoover", "http://www.beta-de.example" } };
        websitesByCountry.put("DE", DE_WEB);

        final String[][] DK_WEB = { { "candy", "http://www.alpha-dk.example" }, { "hoover", "http://www.beta-dk.example" } };
        websitesByCountry.put("DK", DK_WEB);

        final String[][] ES_WEB = { { "candy", "http://www.alpha-es.example" }, { "hoover", "http://www.beta-es.example" } };
        websitesByCountry.put("ES", ES_WEB);

        final String[][] FR_WEB = { { "candy", "http://www.alpha-tm-fr.example" }, { "hoover", "http://www.beta-fr.example" } };
        websitesByCountry.put("FR", FR_WEB);

        final String[][] FI_WEB = { { "candy", "http://www.alpha-fi.example" }, { "hoover", "http://www.beta-fi.example" } };
        websitesByCountry.put("FI", FI_WEB);

        final String[][] GR_WEB = { { "candy", "http://www.alpha-gr.example" }, { "hoover", "http://www.beta-gr.example" } };
        websitesByCountry.put("GR", GR_WEB);

        // A NOT_AVAILABLE row hides the site only for brands matching that row; the other brand's
        // URL is still returned.
        final String[][] HU_WEB = { { "candy", "http://www.alpha-hu.example" }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("HU", HU_WEB);

        final String[][] HR_WEB = { { "candy", "http://www.alpha-hr.example" }, { "hoover", "http://www.beta-hr.example" } };
        websitesByCountry.put("HR", HR_WEB);

        final String[][] IT_WEB = { { "candy", "http://www.alpha-it.example" }, { "hoover", "http://www.beta-it.example" } };
        websitesByCountry.put("IT", IT_WEB);

        final String[][] NO_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", "http://www.beta-norge-no.example" } };
        websitesByCountry.put("NO", NO_WEB);

        final String[][] NL_WEB = { { "candy", "http://www.alpha-nl.example" }, { "hoover", "http://www.beta-nl.example" } };
        websitesByCountry.put("NL", NL_WEB);

        final String[][] PT_WEB = { { "candy", "http://www.alpha-pt.example" }, { "hoover", "http://www.beta-pt.example" } };
        websitesByCountry.put("PT", PT_WEB);

        final String[][] PL_WEB = { { "candy", "http://www.alpha-pl.example" }, { "hoover", "http://www.beta-pl.example" } };
        websitesByCountry.put("PL", PL_WEB);

        final String[][] RO_WEB = { { "candy", "http://www.alpha-ro.example" }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("RO", RO_WEB);

        final String[][] RU_WEB = { { "candy", "http://www.alpha-ru.example" }, { "hoover", "http://www.beta-ru.example" } };
        websitesByCountry.put("RU", RU_WEB);

        final String[][] SE_WEB = { { "candy", "http://www.alpha-se.example" }, { "hoover", "http://www.beta-se.example" } };
        websitesByCountry.put("SE", SE_WEB);

        final String[][] SK_WEB = { { "candy", "http://www.alpha-sk.example" }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("SK", SK_WEB);

        final String[][] SL_WEB = { { "candy", "http://www.alpha-si.example" }, { "hoover", "http://www.beta-si.example" } };
        websitesByCountry.put("SI", SL_WEB);

        final String[][] TR_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", "http://www.beta-com-tr.example" } };
        websitesByCountry.put("TR", TR_WEB);

        final String[][] UA_WEB = { { "candy", "http://www.alpha-ua.example" }, { "hoover", "http://www.beta-ua.example" } };
        websitesByCountry.put("UA", UA_WEB);

        final String[][] GB_WEB = { { "candy", "http://www.alpha-domestic-uk.example" }, { "hoover", "http://www.beta-co-uk.example" } };
        websitesByCountry.put("GB", GB_WEB);

        // Every row is NOT_AVAILABLE, so each brand gets the localized site-not-available text.
        final String[][] CN_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("CN", CN_WEB);

        final String[][] LV_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("LV", LV_WEB);

        final String[][] EE_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("EE", EE_WEB);

        final String[][] LT_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("LT", LT_WEB);

        final String[][] AE_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("AE", AE_WEB);

        final String[][] AR_WEB = { { "candy", NOT_AVAILABLE }, { "hoover", NOT_AVAILABLE } };
        websitesByCountry.put("AR", AR_WEB);
    }


    /**
     * Returns the first number for the current user country and brand. get(0) cannot fail, because
     * numbersWithCountryAndBrand always returns at least one entry: the localized placeholder when
     * nothing matches.
     */
    public static String getCallCenterNumber() {
        String number = numbersWithCountryAndBrand(
                ChestFreezerManager.getInstance().getUserCountry(),
                ChestFreezerManager.getInstance().getBrand()).get(0);
        return number;
    }

    /**
     * Same pattern as getCallCenterNumber, run against the website table. When a brand matches
     * several rows, only the first in table order is returned.
     */
    public static String getWebSite() {
        String number = websiteWithCountryAndBrand(
                ChestFreezerManager.getInstance().getUserCountry(),
                ChestFreezerManager.getInstance().getBrand()).get(0);
        return number;
    }

    public String getHelpUrl(String modelsInfo)
    {
        String result="";

        return result;
    }

    /**
     * State specs for ColorStateList, paired by position with primaryTintColors or redTintColors.
     * ColorStateList picks the first spec that matches, so an enabled view always gets the first
     * color whether pressed or checked. Reordering the rows changes the result.
     */
    static int[][] tintStates = new int[][]{
            new int[]{android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_checked},
            new int[]{android.R.attr.state_pressed}
    };

    /**
     * Used when the brand is CANDY. Position i is the color for tintStates row i.
     */
    static int[] primaryTintColors = new int[]{
            R.color.chestfreezer_candy_primary,
            R.color.chestfreezer_candy_black_40,
            R.color.chestfreezer_candy_secondary,
            R.color.chestfreezer_candy_primary_dark
    };

    /**
     * Used for every brand other than CANDY, with the same positional pairing.
     */
    static int[] redTintColors = new int[]{
            R.color.chestfreezer_candy_red,
            R.color.chestfreezer_candy_black_40,
            R.color.chestfreezer_candy_red,
            R.color.chestfreezer_candy_red
    };
    public static void setButtonTint(FloatingActionButton btn, Context context) {
        ColorStateList myTintList = new ColorStateList(tintStates, ChestFreezerManager.getInstance().getBrand() == Brand.CANDY ? primaryTintColors : redTintColors);
        btn.setBackgroundTintList(myTintList);
        // Set after the list built from tintStates, so this resource list is the tint the button
        // ends with. It is the secondary color for CANDY and red for every other brand.
        ColorStateList myTintList2 = context.getResources().getColorStateList(ChestFreezerManager.getInstance().getBrand() == Brand.CANDY
                ? R.color.chestfreezer_candy_secondary : R.color.chestfreezer_candy_red);
        btn.setBackgroundTintList(myTintList2);
    }


    /**
     * Looks up the country's rows and returns the usable numbers. One-row arrays bypass the brand
     * check; multi-row arrays keep rows whose key is contained in brand.getStringVale(). Example:
     * "ES" with a brand whose string contains "candy" but not "hoover" gives ["0100000007"]. An
     * unknown or null country, or a country with only NOT_AVAILABLE rows, gives a one-element list
     * holding the localized not_available string.
     */
    public static List<String> numbersWithCountryAndBrand(String country, Brand brand) {
        List<String> numbers = new ArrayList<>(10);

        String[][] numbersByCountry = phoneNumbersByCountry.get(country);
        if (numbersByCountry != null) {
            // A single row is taken for any brand, even one not named in it. The brand is not read
            // on this path.
            if(numbersByCountry.length == 1) {
                if (!numbersByCountry[0][1].equalsIgnoreCase(NOT_AVAILABLE)) {
                    numbers.add(numbersByCountry[0][1]);
                }
            }
            else {
                for (String[] numberByCountry : numbersByCountry) {
                    // The length check skips rows that are not key/value pairs. The brand must be
                    // non-null whenever the country has more than one row, because it is
                    // dereferenced here.
                    if (numberByCountry.length == 2 && brand.getStringVale().contains(numberByCountry[0])
                            && !numberByCountry[1].equalsIgnoreCase(NOT_AVAILABLE)) {
                        numbers.add(numberByCountry[1]);
                    }
                }
            }
        }

        //if the list is empty add a not available entry
        if (numbers.size() == 0) {
            // Needs the Context held by SharedContextHolder. The placeholder is what guarantees
            // callers that index 0 exists.
            String naTxt = SharedContextHolder.getInstance().getContext().getString(R.string.not_available);
            numbers.add(naTxt);
        }

        return numbers;
    }

    /**
     * Works like numbersWithCountryAndBrand but has no one-row shortcut: every row is matched
     * against the brand's string value, NOT_AVAILABLE rows are dropped, and an empty result
     * becomes the localized site_not_available text. Example: "HU" with a brand matching only
     * "hoover" gives the placeholder, because that row is NOT_AVAILABLE.
     */
    public static List<String> websiteWithCountryAndBrand(String country, Brand brand) {
        List<String> webSiteResult= new ArrayList<>(10);
        String[][] sites = websitesByCountry.get(country);

        if (sites != null) {
            for (String[] site : sites) {
                if (site.length == 2 && brand.getStringVale().contains(site[0])
                        && !site[1].equalsIgnoreCase(NOT_AVAILABLE)) {
                    webSiteResult .add(site[1]);
                }
            }
        }

        //if the list is empty add a not available entry
        if (webSiteResult .size() == 0) {
            String naTxt = SharedContextHolder.getInstance().getContext().getString(R.string.site_not_available);
            webSiteResult .add(naTxt);
        }

        return webSiteResult;
    }

    /**
     * Runs a linear, case-insensitive search of countryIsoCodes, then returns the number at the
     * same position. Example: "de" matches "DE" at index 2 and returns 6. An unmatched or null
     * country returns the entry at index 3, which is 7, the same number "GB" maps to.
     */
    public static int getNumericCountry(String country) {

        int index = -1;
        for (int i = 0; i < countryIsoCodes.length; i++) {
            if (countryIsoCodes[i].equalsIgnoreCase(country)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return numericCountryCodes[3];
        }

        // Falls back to the same default as a miss if the positional read throws. That happens
        // when the index lies past the end of numericCountryCodes.
        try {
            return numericCountryCodes[index];
        } catch (Exception e) {
            return numericCountryCodes[3];
        }

    }

    /**
     * Uses the same search-then-pair scheme over languageCodes. Example: "fr" is at index 2 and
     * returns 3. An unknown or null language returns the entry at index 1, which is 2, the value
     * paired with "en".
     */
    public static int getNumericLang(String lang) {
        int index = -1;
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equalsIgnoreCase(lang)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return numericLanguageCodes[1];
        }

        try {
            return numericLanguageCodes[index];
        } catch (Exception e) {
            return numericLanguageCodes[1];
        }
    }

    /**
     * Builds the manual query URL from the default locale's language, the given country and the
     * brand. The brand is "candy" only when isCandy() is true, otherwise "hoover". Example:
     * default language "it" with country "DE" and a Candy setup produces
     * lang=1&country=6&brand=candy.
     */
    public static String getManualUrl(String country) {
        String brand = "hoover";

        if (ChestFreezerManager.getInstance().isCandy()) {
            brand = "candy";
        }

        // Read on every call, so a runtime locale change shows up in the next URL.
        String lang = Locale.getDefault().getLanguage();

        StringBuilder serviceManualURL = new StringBuilder();
        serviceManualURL
                .append("https://manuals.example/libretti/libretto.cfm?lang=")
                .append(getNumericLang(lang)).append("&country=")
                .append(getNumericCountry(country)).append("&brand=")
                .append(brand);

        return serviceManualURL.toString();
    }

    /**
     * Returns a style resource, not a color; setExpireTextAppearance applies it as a text
     * appearance.
     */
    public static int getExpireColor() {
        return R.style.ExpiredTextAppearance;
    }

    /**
     * The appearance is applied first and the typeface second. A text appearance can carry its own
     * typeface attributes, so setting the custom typeface afterwards keeps it in place. The other
     * styling helpers follow the same order.
     */
    public static void setExpireTextAppearance(TextView textView) {
        TextViewCompat.setTextAppearance(textView, Utils.getExpireColor());
        textView.setTypeface(ChestFreezerManager.getInstance().getCustomTF(false));
    }

    /**
     * Returns a color resource ID, not a color value, so callers resolve it through a Context.
     * Brands other than CANDY and HOOVER get 0, which is not a valid resource ID. As in every
     * brand switch here, a null brand throws NullPointerException.
     */
    public static int getPrimaryColor() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_primary;
            case HOOVER:
                return R.color.chestfreezer_candy_black;
        }
        return 0;
    }

    /**
     * For CANDY this is the same resource as getPrimaryColor. Any other brand gets -1.
     */
    public static int getSecondaryColor() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_primary;
            case HOOVER:
                return R.color.chestfreezer_candy_red;
        }
        return -1;
    }

    /**
     * Returns a color resource ID, or -1 for brands other than the two handled.
     */
    public static int getTextColor() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_secondary;
            case HOOVER:
                return R.color.chestfreezer_hoover_secondary;
        }
        return -1;
    }

    /**
     * Returns a color resource ID, or -1 for brands other than the two handled.
     */
    public static int getCardColor() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_primary;
            case HOOVER:
                return R.color.chestfreezer_hoover_secondary;
        }
        return -1;
    }

    /**
     * Returns style resources meant for TextViewCompat.setTextAppearance, or -1 outside the two
     * brands.
     */
    public static int getCardStyle() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.style.Candy_HelpTextAppearance;
            case HOOVER:
                return R.style.Hoover_HelpTextAppearance;
        }
        return -1;
    }
    /**
     * Gives the same color for every brand, resolved through the view's own Context.
     */
    public static void setWhiteText(TextView textView) {
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.simple_white));

        return;

    }

    /**
     * Resolves and applies the color directly. For any other brand the view is left unchanged.
     */
    public static void setSecondaryTextColor(TextView textView) {
        switch(ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.chestfreezer_candy_primary));
                return;
            case HOOVER:
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.chestfreezer_candy_red));
                return;
        }
    }

    /**
     * Resolves getSecondaryColor through the card's Context. This works only for CANDY and HOOVER;
     * for -1, getColor throws Resources.NotFoundException.
     */
    public static void setCardViewBackground(CardView cardView) {
        cardView.setCardBackgroundColor(cardView.getContext().getResources().getColor(getSecondaryColor()));
    }

    /**
     * A color resource that does not depend on the brand.
     */
    public static int getGroceryColor() {
        return R.color.chestfreezer_candy_secondary;
    }

    /**
     * Shares its style pair with setAddGroceryTitleStyle and setBoldTextStyle; returns -1 for
     * other brands.
     */
    public static int getGroceryStyle() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.style.Candy_GroceryTextAppearance;
            case HOOVER:
                return R.style.Hoover_GroceryTextAppearance;
        }
        return -1;
    }

    /**
     * Applies the style from getGroceryStyle, then the typeface requested with false.
     */
    public static void setGroceryTextAppearance(TextView textView) {
        TextViewCompat.setTextAppearance(textView, Utils.getGroceryStyle());
        textView.setTypeface(ChestFreezerManager.getInstance().getCustomTF(false));
    }

    /**
     * Styles the view from the brand alone. For other brands the current appearance is kept, but
     * the typeface is still set.
     */
    public static void setAddGroceryTitleStyle(Context context, TextView addGroceryNameTextView) {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                TextViewCompat.setTextAppearance(addGroceryNameTextView, R.style.Candy_GroceryTextAppearance);
                break;
            case HOOVER:
                TextViewCompat.setTextAppearance(addGroceryNameTextView, R.style.Hoover_GroceryTextAppearance);
                break;
        }
        addGroceryNameTextView.setTypeface(ChestFreezerManager.getInstance().getCustomTF(false));
    }

    /**
     * Applies the brand's edit-text style. For other brands only the typeface changes.
     */
    public static void setAddGroceryEditTextStyle(FontEditText addGroceryNameEditText) {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                TextViewCompat.setTextAppearance(addGroceryNameEditText, R.style.Candy_EditText);
                break;
            case HOOVER:
                TextViewCompat.setTextAppearance(addGroceryNameEditText, R.style.Hoover_EditText);
                break;
        }
        addGroceryNameEditText.setTypeface(ChestFreezerManager.getInstance().getCustomTF(false));
    }

    /**
     * Unlike the getters above, returns a resolved color value rather than a resource ID, using
     * the Context from SharedContextHolder. The result can go straight to setTextColor.
     */
    public static int getDefaultColor() {
        return SharedContextHolder.getInstance().getContext().getResources().getColor(R.color.chestfreezer_hoover_secondary);
    }

    /**
     * Same color as getDefaultColor, resolved through the view's Context instead of the shared
     * one.
     */
    public static void setDefaultColor(TextView textView) {
        textView.setTextColor(textView.getContext().getResources().getColor(R.color.chestfreezer_hoover_secondary));
    }

    /**
     * Returns a color resource ID, or -1 for other brands.
     */
    public static int getBackground() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_primary;
            case HOOVER:
                return R.color.chestfreezer_hoover_secondary;
        }
        return -1;
    }

    /**
     * Sets the list_title size in pixels first, then the brand's grocery style. If that style
     * declares a textSize, it replaces the size just set. The typeface is requested with true,
     * unlike the other grocery helpers.
     */
    public static void setBoldTextStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.list_title));
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                TextViewCompat.setTextAppearance(textView, R.style.Candy_GroceryTextAppearance);
                break;
            case HOOVER:
                TextViewCompat.setTextAppearance(textView, R.style.Hoover_GroceryTextAppearance);
                break;
        }
        textView.setTypeface(ChestFreezerManager.getInstance().getCustomTF(true));
    }

    /**
     * Selected views always get SelectedTextAppearance; unselected ones get the brand's
     * not-selected style. The initial value is also the fallback for an unselected view when the
     * brand is neither CANDY nor HOOVER.
     */
    public static void setTextAppearenace(TextView textView, boolean selected) {
        int resource = R.style.SelectedTextAppearance;
        if (!selected) {
            switch (ChestFreezerManager.getInstance().getBrand()) {
                case CANDY:
                    resource = R.style.CandyNotSelectedTextAppearance;
                    break;
                case HOOVER:
                    resource = R.style.HooverNotSelectedTextAppearance;
                    break;
            }
        }
        else {
            resource = R.style.SelectedTextAppearance;
        }
        TextViewCompat.setTextAppearance(textView, resource);
        // Passes selected straight through, so a selected view gets the same typeface variant that
        // setBoldTextStyle asks for with true.
        textView.setTypeface(ChestFreezerManager.getCustomTF(selected));
    }

    /**
     * Uses a fixed style for every brand, followed by the typeface requested with false.
     */
    public static void setExpiringTextAppearance(TextView textView) {
        TextViewCompat.setTextAppearance(textView, R.style.ExpiringTextAppearance);
        textView.setTypeface(ChestFreezerManager.getInstance().getCustomTF(false));
    }

    /**
     * setTextAppearance(int) exists only from API 23, so older devices use the Context overload.
     * Both branches apply the same brand style. Other brands skip the style but still receive the
     * typeface.
     */
    public static void setBtnStyle(Button myBtn) {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M)
                    myBtn.setTextAppearance(myBtn.getContext(), R.style.Candy_Button_Primary);
                else
                    myBtn.setTextAppearance( R.style.Candy_Button_Primary);
                break;
            case HOOVER:
                if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M)
                    myBtn.setTextAppearance(myBtn.getContext(), R.style.Hoover_Button_Primary);
                else
                    myBtn.setTextAppearance( R.style.Hoover_Button_Primary);
                break;
        }
        myBtn.setTypeface(ChestFreezerManager.getInstance().getCustomTF(false));
    }

    /**
     * Get the drawable used as background of a selected button for the current brand.
     *
     * @return the selected background to use in the application.
     */
    public static int getSelectedBtn() {
        // Any brand other than the two handled gets -1.
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.drawable.box_with_rounded_corners;
            case HOOVER:
                return R.drawable.box_with_rounded_corners_hoover;
        }
        return -1;
    }

    /**
     * Same resources as getPrimaryColor, but returns -1 instead of 0 for other brands.
     */
    public static int getIndicatorColor() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_primary;
            case HOOVER:
                return R.color.chestfreezer_candy_black;
        }
        return -1;
    }

    /**
     * Unlike the other getters, falls back to the red resource for other brands, so the result is
     * always a real color resource.
     */
    public static int getDividerColor() {
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return R.color.chestfreezer_candy_black_40;
            case HOOVER:
                return R.color.chestfreezer_candy_red;
        }
        return R.color.chestfreezer_candy_red;
    }

    /**
     * Get the online help footer based on the brand.
     * @return the text to use as footer of the online help.
     */
    public static String getOnlineHelpFooter() {
        // Resolves the string through the Context held by SharedContextHolder. Any other brand
        // gets an empty string.
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return SharedContextHolder.getInstance().getContext().getString(R.string.onlineHelp_serialNumberDescription_candy);
            case HOOVER:
                return SharedContextHolder.getInstance().getContext().getString(R.string.onlineHelp_serialNumberDescription_hoover);
            default:
                return "";
        }
    }

    /**
     * Get the online help description based on the brand.
     * @return the text to use as description of the online help.
     */
    public static String getOnlineHelpHeader() {
        // Same lookup pattern as getOnlineHelpFooter, using the description strings.
        switch (ChestFreezerManager.getInstance().getBrand()) {
            case CANDY:
                return SharedContextHolder.getInstance().getContext().getString(R.string.onlineHelp_description_candy);
            case HOOVER:
                return SharedContextHolder.getInstance().getContext().getString(R.string.onlineHelp_description_hoover);
            default:
                return "";
        }
    }
}
