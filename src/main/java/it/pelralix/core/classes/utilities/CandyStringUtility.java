/*
 * Static helpers that turn string resources and raw text into display text or typed values. The
 * resource lookups fetch a string by id or by resource name, optionally in another language, and
 * fill its placeholder markers in order from the given arguments. The program-name lookups build a
 * resource key from a dishwasher's interface type and selector position and pass it through the
 * name-based lookup, falling back to the key itself. The parsers return zero on failure, the
 * validators check text from input fields, and small wrappers read, write and delete files in the
 * app's private storage. No state is shared between calls apart from constant tables and locales.
 */
package it.pelralix.core.classes.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import it.pelralix.core.R;
import it.pelralix.core.models.appliances.CandyDishWasher;
import it.pelralix.core.models.programs.CandyDishWasherProgram;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class, it contains static utility functions
 */
public class CandyStringUtility {

    /**
     * Uppercase hexadecimal digit for each value from 0 to 15, indexed by that value.
     */
    private static final char[] HEX = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Built by hand because java.util.Locale has no constants for Spanish or Russian; both chatbot
     * language lists use these same instances, so display names and codes stay aligned.
     */
    private static final Locale mLocaleEs = new Locale("es", "");
    private static final Locale mLocaleRu = new Locale("ru", "");

    /**
     * Shortcut with no language override, so the resource resolves in the context's current
     * locale.
     */
    public static String internationalize(Context ctx, int resId, String... args) {
        return internationalize(null, ctx, resId, args);
    }

    /**
     * Looks up a string resource and expands its markers: __NL__ becomes a newline, and __INT__,
     * __FLOAT__ and __STRING__ are filled in order from args. Any exception, such as an unknown
     * id, yields "" instead of propagating.
     */
    public static String internationalize(String languageISOCode, Context ctx, int resId, String... args) {
        String finalString;
        try {
            String s;

            if (!TextUtils.isEmpty(languageISOCode)) {
                // Works on a copy of the configuration so the context's own locale is left
                // unchanged; the derived context returns resources for the requested language
                // only, for example "it" for Italian text.
                Configuration config = new Configuration(ctx.getResources().getConfiguration());
                config.setLocale( new Locale(languageISOCode));
                s = ctx.createConfigurationContext(config).getResources().getString(resId);
            } else {
                s = ctx.getString(resId);
            }

            // replaceAll takes a regex, but these markers contain no special characters, so they
            // match literally.
            s = s.replaceAll("__NL__", "\n");
            s = s.replaceAll("__INT__", "__STRING__");
            s = s.replaceAll("__FLOAT__", "__STRING__");
            // The folding above must run before this loop. Extra args are ignored, and unfilled
            // __STRING__ markers stay literal. Example: "From __INT__ to __FLOAT__" with {"4",
            // "8"} gives "From 4 to 8". Each arg is quoted, so a '$' or '\' in it is copied as is.
            for (int i = 0; i < args.length; i++) {
                s = s.replaceFirst("__STRING__", Matcher.quoteReplacement(args[i]));
            }
            finalString = s;
        } catch (Exception ex) {
            finalString = "";
        }
        return finalString;
    }

    /**
     * Same as the id overload, but the resource is named by its string key and resolved in the
     * current locale.
     */
    public static String internationalize(Context ctx, String string, String... args) {
        return internationalize(null, ctx, string, args);
    }

    /**
     * Resolves the key to a resource id through Utility.getResourceWithString, where -1 means not
     * found. An unknown key or any exception returns "", and the markers are expanded only when an
     * id was found.
     */
    public static String internationalize(String languageISOCode, Context ctx, String string, String... args) {

        String finalString = "";
        try {
            int id = Utility.getResourceWithString(string, ctx);

            if (id != -1) {
                if (!TextUtils.isEmpty(languageISOCode)) {
                    Configuration config = new Configuration(ctx.getResources().getConfiguration());
                    config.setLocale( new Locale(languageISOCode));
                    finalString = ctx.createConfigurationContext(config).getResources().getString(id);
                } else {
                    finalString = ctx.getString(id);
                }
                finalString = finalString.replaceAll("__NL__", "\n");
                finalString = finalString.replaceAll("__INT__", "__STRING__");
                finalString = finalString.replaceAll("__FLOAT__", "__STRING__");
                // Same fill rule as the id overload: extra args are ignored and unfilled markers
                // stay as the literal __STRING__.
                for (int i = 0; i < args.length; i++) {
                    finalString = finalString.replaceFirst("__STRING__", Matcher.quoteReplacement(args[i]));
                }
            }
        } catch (Exception ex) {
        }

        return finalString;
    }

    /**
     * Fills format-style placeholders %@, %i, %f and %s in order from args by first folding them
     * all into one marker. Example: "%i of %@" with {"2", "5"} gives "2 of 5". A placeholder left
     * without an argument stays as the literal __XX__.
     */
    public static String iosString(String stringApple, String... args) {
        String s = stringApple;
        s = s.replaceAll("%@", "__XX__");
        s = s.replaceAll("%i", "__XX__");
        s = s.replaceAll("%f", "__XX__");
        s = s.replaceAll("%s", "__XX__");
        for (int i = 0; i < args.length; i++) {
            s = s.replaceFirst("__XX__", Matcher.quoteReplacement(args[i]));
        }
        return s;
    }

    /**
     * Returns "" for null or empty input; otherwise uppercases the first character and lowercases
     * the rest using the default locale, so "wASHER" becomes "Washer".
     */
    public static String firstLetterUppercase(String s) {
        if (s == null) {
            return "";
        }
        if (s.equals("")) {
            return "";
        }
        if (s.length() == 1) {
            return s.toUpperCase();
        }
        return s.substring(0, 1)
                .toUpperCase() + s.substring(1)
                .toLowerCase();
    }

    /**
     * Removes every double quote. When encode is true, spaces also become '$', so "\"My Net\""
     * turns into "My$Net".
     */
    public static String cleanSSID(String ssid, boolean encode) {
        if (ssid == null) {
            return "";
        }
        String s = ssid.replace("\"", "");
        if (!encode) {
            return s;
        }
        return s.replace(" ", "$");
    }

    /**
     * Applies the same space-to-'$' encoding as cleanSSID, but leaves quotes in place.
     */
    public static String cleanPassword(String password, boolean encode) {
        if (password == null) {
            return "";
        }
        if (!encode) {
            return password;
        }
        return password.replace(" ", "$");
    }

    /**
     * Only the exact strings "1" and "true" count as true; null, "TRUE" and everything else are
     * false.
     */
    public static boolean booleanValue(String valueS) {
        return valueS != null && (valueS.equals("1") || valueS.equals("true"));
    }

    /**
     * Applies the same rule as booleanValue, but returns "1" or "0".
     */
    public static String stringValue(String valueS) {
        return (valueS != null && (valueS.equals("1") || valueS.equals("true"))) ? "1" : "0";
    }

    /**
     * Any parse failure, including null, returns 0 and prints the stack trace, so a result of 0
     * cannot be told apart from a real "0".
     */
    public static int intValue(String valueS) {
        int i;
        try {
            i = Integer.parseInt(valueS);
        } catch (Exception ex) {
            i = 0;
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * Tries decimal first and then hexadecimal. "12" gives 12 and "1A" gives 26, but "10" is
     * always read as decimal 10, never 16. If both parses fail, the result is 0.
     */
    public static int intValueFailToHex(String valueS) {
        int i;
        try {
            i = Integer.parseInt(valueS);
        } catch (Exception ex) {
            try {
                i = Integer.parseInt(valueS, 16);
            } catch (Exception ex1) {
                i = 0;
                ex1.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Float.parseFloat expects '.' as the decimal separator, so "1,5" fails and returns 0.0f.
     */
    public static float floatValue(String valueS) {
        float f;
        try {
            f = Float.parseFloat(valueS);
        } catch (Exception ex) {
            f = 0.0f;
            ex.printStackTrace();
        }
        return f;
    }

    /**
     * Returns 0L on any parse failure, including null or a value outside the long range.
     */
    public static long longValue(String valueS) {
        long f;
        try {
            f = Long.parseLong(valueS);
        } catch (Exception ex) {
            f = 0L;
            ex.printStackTrace();
        }
        return f;
    }

    /**
     * Localizes a program name through a resource of the same name. It keeps the given name when
     * the resource is missing, when it resolves to "", or when the lookup throws. The {""}
     * argument fills a single __STRING__ marker with empty text.
     */
    public static String localizedPrograName(String progName, Context ctx) {
        try {
            int resId = Utility.getResourceWithString(progName, ctx);
            String localized;
            if (resId != -1) {
                localized = CandyStringUtility.internationalize(ctx, resId, new String[]{""});
            } else {
                Log.e("localizedPrograName", "not found -" + progName + "-");
                localized = progName;
            }
            if (TextUtils.isEmpty(localized)) {
                Log.e("localizedPrograName", "not found -" + progName + "-");
            } else {
                progName = localized;
            }
        } catch (Exception ex) {
            Log.e("localizedPrograName", "not found -" + progName + "-");
        }
        return progName;
    }

    /**
     * Dishwashers with the FS touch interface use keys with an "_FS" suffix, so "ECO" is looked up
     * as "ECO_FS". If that key is missing, the suffixed name is returned as is.
     */
    public static String localizedPrograName(String progName, CandyDishWasher cdw, Context ctx) {
        if (cdw != null && cdw.interfaceType != null &&
                cdw.interfaceType.equalsIgnoreCase("DishwasherInterfaceTypeFSTouch")) {
            return localizedPrograName(progName + "_FS", ctx);
        } else {
            return localizedPrograName(progName, ctx);
        }
    }

    /**
     * cdwp must not be null, because its selectorPosition is read first. With an FS touch
     * interface, selector position 2 uses the "_FS_AUTO" suffix and any other position uses "_FS".
     * Any other appliance, or a null cdw, uses the plain name.
     */
    public static String localizedPrograName(CandyDishWasherProgram cdwp, CandyDishWasher cdw, Context ctx) {
        if (cdwp.selectorPosition == 2 && cdw != null && cdw.interfaceType != null &&
                cdw.interfaceType.equalsIgnoreCase("DishwasherInterfaceTypeFSTouch")) {
            return localizedPrograName(cdwp.name + "_FS_AUTO", ctx);
        } else if (cdw != null && cdw.interfaceType != null &&
                cdw.interfaceType.equalsIgnoreCase("DishwasherInterfaceTypeFSTouch")) {
            return localizedPrograName(cdwp.name + "_FS", ctx);
        } else {
            return localizedPrograName(cdwp.name, ctx);
        }
    }

    /**
     * Maps appliance type keys to localized names with case-sensitive matching. "washer_fat"
     * shares the washer label, and unknown keys or null give "".
     */
    public static String localizeAppliance(String appliance, Context ctx) {
        if (appliance == null) {
            return "";
        }
        if (appliance.equals("oven")) {
            return ctx.getString(R.string.GEN_OVEN);
        }
        if (appliance.equals("washer")) {
            return ctx.getString(R.string.GEN_WASHER);
        }
        if (appliance.equals("dishwasher")) {
            return ctx.getString(R.string.GEN_DISHWASHER);
        }
        if (appliance.equals("hob")) {
            return ctx.getString(R.string.GEN_COOKTOP);
        }
        if (appliance.equals("fridge")) {
            return ctx.getString(R.string.GEN_FRIDGE);
        }
        if (appliance.equals("hood")) {
            return ctx.getString(R.string.GEN_HOOD);
        }
        if (appliance.equals("microwave")) {
            return ctx.getString(R.string.GEN_MICROWAVE);
        }
        if (appliance.equals("chest_freezer")) {
            return ctx.getString(R.string.GEN_CHEST_FREEZER);
        }
        if (appliance.equals("washer_dryer")) {
            return ctx.getString(R.string.GEN_WASHER_DRYER);
        }
        if (appliance.equals("vacuum_cleaner")) {
            return ctx.getString(R.string.GEN_VACUUM_CLEANER);
        }
        if (appliance.equals("tumble_dryer")) {
            return ctx.getString(R.string.GEN_TUMBLE_DRYER);
        }
        if (appliance.equals("washer_fat")) {
            return ctx.getString(R.string.GEN_WASHER);
        }
        return "";
    }

    /**
     * Splits a serial into groups of 8, 4 and the rest: "1234567890ABCDEF" gives
     * "12345678-90AB-CDEF". Serials shorter than 16 characters give "", and any characters beyond
     * 16 stay in the last group.
     */
    public static String formatApplianceSerial(String serialNumber) {
        if (serialNumber == null) {
            return "";
        }
        if (serialNumber.length() < 16) {
            return "";
        }
        return serialNumber.substring(0, 8) + "-" + serialNumber.substring(8, 12) + "-" + serialNumber.substring(12);
    }

    /**
     * Android resource names allow only letters, digits and underscores, so each '+' becomes '_'
     * before the name is used as a resource key.
     */
    public static String makeAndroidCompatibleResName(String resName) {
        if (resName == null) {
            return "";
        }
        return resName.replace("+", "_");
    }

    /**
     * Writes data to the fixed private file enrollment.ts. Mode 0 is MODE_PRIVATE, which replaces
     * any earlier content. I/O errors are swallowed.
     */
    public static void writeToFile(String data, String appliance, Context ctx) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput("enrollment.ts", 0));
            try {
                outputStreamWriter.write(data);
            } finally {
                // Closing in finally flushes the writer's buffer; without the close, the text
                // could be lost and the file handle would stay open.
                outputStreamWriter.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Same as writeToFile, but the caller chooses the file name.
     */
    public static void writeToFileWithName(String data, String fileName, Context ctx) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput(fileName, 0));
            try {
                outputStreamWriter.write(data);
            } finally {
                outputStreamWriter.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Deletes enrollment.ts and logs the result; it is also false when the file did not exist.
     */
    public static void deleteFile(String appliance, Context ctx) {
        Utility.logMessage("[utility]", "will delete file enrollment.ts", ctx);
        boolean ret = ctx.deleteFile("enrollment.ts");
        Utility.logMessage("[utility]", "      success = " + (ret ? "true" : "false"), ctx);
    }

    public static void deleteFileWithName(String fileName, Context ctx) {
        ctx.deleteFile(fileName);
    }

    /**
     * Reads a private file as one string with the line breaks dropped, so lines "a" and "b" give
     * "ab". A null name, null context, missing file or read error gives "".
     */
    public static String readFromFile(String fileName, final Context ctx) {
        String ret = "";
        if (fileName == null) {
            return "";
        }
        if (ctx == null) {
            return "";
        }

        try {
            InputStream inputStream = ctx.openFileInput(fileName);
            if (inputStream != null) {
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    ret = stringBuilder.toString();
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Keeps the line structure by appending '\n' after every line, so a file holding "a\nb" gives
     * "a\nb\n". A missing file or read error is logged, and the method returns "".
     */
    public static String readNewLineFromFile(String fileName, final Context ctx) {
        String ret = "";

        try {
            InputStream inputStream = ctx.openFileInput(fileName);
            if (inputStream != null) {
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                        stringBuilder.append('\n');
                    }
                    ret = stringBuilder.toString();
                } finally {
                    inputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Like readNewLineFromFile, but prepends each line so they come out in reverse order: a file
     * holding "a\nb" gives "b\na\n".
     */
    public static String readNewLineFromFileReverted(String fileName, final Context ctx) {
        String ret = "";

        try {
            InputStream inputStream = ctx.openFileInput(fileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.insert(0, receiveString + "\n");
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    /**
     * Passes when the trimmed length is at least minLength, so "  ab " with a minimum of 3 fails.
     * A null string passes.
     */
    public static boolean checkStringMinLength(String inputString, int minLength) {
        boolean ret = true;
        if (inputString != null) {
            if (inputString.trim().length() < minLength) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * The EditText overloads read the field's current text and apply the matching String check.
     */
    public static boolean checkStringMinLength(EditText et, int minLength) {
        return checkStringMinLength(et.getText().toString(), minLength);
    }

    /**
     * Passes when the trimmed length is at most maxLength; a null string passes.
     */
    public static boolean checkStringMaxLength(String inputString, int maxLength) {
        boolean ret = true;
        if (inputString != null) {
            if (inputString.trim().length() > maxLength) {
                ret = false;
            }
        }
        return ret;
    }

    public static boolean checkStringMaxLength(EditText et, int maxLength) {
        return checkStringMaxLength(et.getText().toString(), maxLength);
    }

    /**
     * Requires a non-null, non-empty string. Unlike the length checks, it does not trim, so " "
     * counts as present.
     */
    public static boolean checkStringMandatory(String inputString) {
        boolean ret = false;
        if (inputString != null) {
            if (!inputString.isEmpty()) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean checkStringMandatory(EditText et) {
        return checkStringMandatory(et.getText().toString());
    }

    /**
     * Rejects any string containing '$', '&' or '='; a null string passes.
     */
    public static boolean checkStringCharsValid(String inputString) {
        boolean ret = true;
        if (inputString != null) {
            if (inputString.indexOf("$") != -1) {
                return false;
            }
            if (inputString.indexOf("&") != -1) {
                return false;
            }
            if (inputString.indexOf("=") != -1) {
                return false;
            }
        }
        return ret;
    }

    public static boolean checkStringCharsValid(EditText et) {
        return checkStringCharsValid(et.getText().toString());
    }

    /**
     * Needs a full match of the platform's EMAIL_ADDRESS pattern and no leading '.' or '%', which
     * that pattern alone would accept. dotOrPercentAtPos0 is true when neither character is first.
     */
    public static boolean checkMailValidity(String mailAddress) {
        if (mailAddress == null) {
            return false;
        }
        boolean pattern = android.util.Patterns.EMAIL_ADDRESS.matcher(mailAddress).matches();
        boolean dotOrPercentAtPos0 = !(mailAddress.startsWith(".") || mailAddress.startsWith("%"));
        return pattern && dotOrPercentAtPos0;
    }

    public static boolean checkMailValidity(EditText et) {
        return checkMailValidity(et.getText().toString());
    }

    public static boolean checkStringAlphanumeric(EditText et) {
        return checkStringAlphanumeric(et.getText().toString());
    }

    /**
     * Accepts only ASCII letters and digits. The empty string matches because of the '*'
     * quantifier.
     */
    public static boolean checkStringAlphanumeric(String inputString) {
        if (inputString.matches("^[a-zA-Z0-9]*$")) {
            return true;
        }
        return false;
    }

    public static boolean checkStringAlphanumericExtended(EditText et) {
        return checkStringAlphanumericExtended(et.getText().toString());
    }

    /**
     * Also accepts space, '_' and '-'; the '-' is last in the character class, so it is matched
     * literally.
     */
    public static boolean checkStringAlphanumericExtended(String inputString) {
        if (inputString.matches("^[a-zA-Z0-9 _-]*$")) {
            return true;
        }
        return false;
    }

    public static boolean checkFieldsEqual(EditText et1, EditText et2) {
        return checkFieldsEqual(et1.getText().toString(), et2.getText().toString());
    }

    /**
     * Exact, case-sensitive comparison with no trimming, so "abc " differs from "abc".
     */
    private static boolean checkFieldsEqual(String v1, String v2) {
        return v1.equals(v2);
    }

    /**
     * Reads the app's language code from a resource and clamps it to the supported list below.
     */
    public static String getErrorLanguage(Context ctx) {
        return firstLanguageAvailable(ctx.getString(R.string.CURRENT_LANGUAGE_ISO_CODE), ctx);
    }

    /**
     * Returns iso only on an exact, case-sensitive match in the list, so "zh-Hans" is kept but
     * "EN" or null falls back to "en".
     */
    public static String firstLanguageAvailable(String iso, Context ctx) {
        String[] languages = {
                "en",
                "it",
                "zh-Hans",
                "ru",
                "cz",
                "de",
                "es",
                "fr",
                "el",
                "nl",
                "pl",
                "pt",
                "tk"
        };
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(iso)) {
                return iso;
            }
        }
        return "en";
    }

    public static String booleanToString(Boolean b) {
        if (b) {
            return "true";
        }
        return "false";
    }

    /**
     * A null Integer gives "0".
     */
    public static String integerToString(Integer i) {
        if (i == null) {
            return "0";
        }
        return "" + i;
    }

    /**
     * Removes every double quote; null gives "".
     */
    public static String stripDoubleQuote(String rawString) {
        if (rawString == null) {
            return "";
        }
        return rawString.replace("\"", "");
    }

    /**
     * Returns the "with a" form of each appliance name; applianceType must not be null. It covers
     * fewer types than localizeAppliance: washer_dryer, vacuum_cleaner and washer_fat give "".
     */
    public static String applianceTypeWithA(String applianceType, Context ctx) {
        if (applianceType.equals("oven")) {
            return ctx.getString(R.string.GEN_OVEN_WITH_A);
        }
        if (applianceType.equals("washer")) {
            return ctx.getString(R.string.GEN_WASHER_WITH_A);
        }
        if (applianceType.equals("dishwasher")) {
            return ctx.getString(R.string.GEN_DISHWASHER_WITH_A);
        }
        if (applianceType.equals("hob")) {
            return ctx.getString(R.string.GEN_COOKTOP_WITH_A);
        }
        if (applianceType.equals("fridge")) {
            return ctx.getString(R.string.GEN_FRIDGE_WITH_A);
        }
        if (applianceType.equals("hood")) {
            return ctx.getString(R.string.GEN_HOOD_WITH_A);
        }
        if (applianceType.equals("microwave")) {
            return ctx.getString(R.string.GEN_MICROWAVE_WITH_A);
        }
        if (applianceType.equals("chest_freezer")) {
            return ctx.getString(R.string.GEN_CHEST_FREEZER_WITH_A);
        }
        if (applianceType.equals("tumble_dryer")) {
            return ctx.getString(R.string.GEN_TUMBLE_DRYER_WITH_A);
        }
        return "";
    }

    /**
     * Pads values below 10 with one leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public static String precededBy0(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return "" + i;
    }

    /**
     * Case-insensitive membership test; an empty array gives false.
     */
    public static boolean search(String[] strings, String search) {
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equalsIgnoreCase(search)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each language's name written in that language and capitalized. The order matches
     * getChatBotLanguagesValues, so index i in one list corresponds to index i in the other.
     */
    public static String[] getChatBotLanguages() {
        return new String[]{
                StringUtils.capitalize(Locale.ITALIAN.getDisplayLanguage(Locale.ITALIAN)),
                StringUtils.capitalize(Locale.ENGLISH.getDisplayLanguage(Locale.ENGLISH)),
                StringUtils.capitalize(mLocaleEs.getDisplayLanguage(mLocaleEs)),
                StringUtils.capitalize(Locale.FRENCH.getDisplayLanguage(Locale.FRENCH)),
                StringUtils.capitalize(Locale.GERMANY.getDisplayLanguage(Locale.GERMANY)),
                StringUtils.capitalize(mLocaleRu.getDisplayLanguage(mLocaleRu))
        };

    }

    /**
     * Two-letter codes in the same order as the display names: it, en, es, fr, de, ru.
     */
    public static String[] getChatBotLanguagesValues() {
        return new String[]{
                Locale.ITALIAN.getLanguage(),
                Locale.ENGLISH.getLanguage(),
                mLocaleEs.getLanguage(),
                Locale.FRENCH.getLanguage(),
                Locale.GERMANY.getLanguage(),
                mLocaleRu.getLanguage()
        };
    }

    /**
     * Three hardness labels; the {""} argument fills any single marker with empty text. The
     * entries are index-aligned with getHardnessDegreesEvaluationForAutoDose.
     */
    public static String[] getHardnessDegreesForAutoDose(Context ctx) {

        return new String[]{
                internationalize(ctx, R.string.WM_HARDNESS_TO_8, new String[]{""}),
                internationalize(ctx, R.string.WM_HARDNESS_8_18, new String[]{""}),
                internationalize(ctx, R.string.WM_HARDNESS_OVER_18, new String[]{""})
        };

    }

    /**
     * Descriptions for the three auto-dose hardness labels, in the same order.
     */
    public static String[] getHardnessDegreesEvaluationForAutoDose(Context ctx) {

        return new String[]{
                ctx.getString(R.string.WM_HARDNESS_TO_8_DESC),
                ctx.getString(R.string.WM_HARDNESS_8_18_DESC),
                ctx.getString(R.string.WM_HARDNESS_OVER_18_DESC)
        };

    }

    /**
     * Six labels built from the bounds 4, 8, 12, 18 and 30. Adjacent ranges share their ends, for
     * example 4–8 and then 8–12. The entries are index-aligned with the six evaluations in
     * getHardnessDegreesEvaluation.
     */
    public static String[] getHardnessDegrees(Context ctx) {

        return new String[]{
                internationalize(ctx, R.string.CNY_DEGREES_FROM, new String[]{"4"}),
                internationalize(ctx, R.string.CNY_DEGREES_FROM_TO, new String[]{"4", "8"}),
                internationalize(ctx, R.string.CNY_DEGREES_FROM_TO, new String[]{"8", "12"}),
                internationalize(ctx, R.string.CNY_DEGREES_FROM_TO, new String[]{"12", "18"}),
                internationalize(ctx, R.string.CNY_DEGREES_FROM_TO, new String[]{"18", "30"}),
                internationalize(ctx, R.string.CNY_DEGREES_MORE, new String[]{"30"})
        };

    }

    public static String[] getHardnessDegreesEvaluation(Context ctx) {

        return new String[]{
                ctx.getString(R.string.CNY_VALUTATIONS_DEGREES_VERY_SWEET),
                ctx.getString(R.string.CNY_VALUTATIONS_DEGREES_SWEET),
                ctx.getString(R.string.CNY_VALUTATIONS_DEGREES_MEDIUM_HARD),
                ctx.getString(R.string.CNY_VALUTATIONS_DEGREES_DISCREETLY_HARD),
                ctx.getString(R.string.CNY_VALUTATIONS_DEGREES_HARD),
                ctx.getString(R.string.CNY_VALUTATIONS_DEGREES_VERY_HARD)
        };

    }

    /**
     * Turns null into ""; any other value is returned unchanged.
     */
    public static String normalize(String position) {
        if (position == null) {
            return "";
        }
        return position;
    }

}
