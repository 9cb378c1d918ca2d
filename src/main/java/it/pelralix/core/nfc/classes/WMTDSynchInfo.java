/*
 * Maps washer program name keys to tumble-dryer program name keys. In flangiaMap each row holds a
 * washer key and two dryer keys, and searchFlangiaProgram returns column 2 for the "hoover" series
 * and column 1 otherwise. In downloadMap each row holds a washer key and one dryer key. Both
 * lookups scan linearly, match case-insensitively and return the first matching row's value, or
 * null; the InMap methods only test that result for null.
 */
package it.pelralix.core.nfc.classes;

public class WMTDSynchInfo {

    public static String[][] flangiaMap = new String[][]{
            new String[]{"NFC_PROGRAM_NAME_2D_RESISTANT_COTTONS","NFC_TD_PROGRAM_NAME_WHITES","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_2D_COTTONS_PREWASH","NFC_TD_PROGRAM_NAME_WHITES","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_2D_ECOMIX_20","NFC_TD_PROGRAM_NAME_MIX_AND_DRY","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_2D_COTTONS","NFC_TD_PROGRAM_NAME_ECO","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_2D_SYNTHETICS","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_MIX_AND_DRY"},
            new String[]{"NFC_PROGRAM_NAME_2D_DAILY_59_MIN","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_WOOL"},
            new String[]{"NFC_PROGRAM_NAME_2D_RAPID_14_MIN","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_DELICATES"},
            new String[]{"NFC_PROGRAM_NAME_2D_RAPID_30_MIN","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_OUTDOOR"},
            new String[]{"NFC_PROGRAM_NAME_2D_RAPID_44_MIN","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_COLOURED"},
            new String[]{"NFC_PROGRAM_NAME_2D_RAPID_14_MIN","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_2D_DRAIN_SPIN","NFC_TD_PROGRAM_NAME_SYNTHETICS","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_2D_DELICATES","NFC_TD_PROGRAM_NAME_DELICATES","NFC_TD_PROGRAM_NAME_BABY"},
            new String[]{"NFC_PROGRAM_NAME_2D_JEANS","NFC_TD_PROGRAM_NAME_JEANS","NFC_TD_PROGRAM_NAME_MIX_AND_DRY"},
            new String[]{"NFC_PROGRAM_NAME_2D_BABY_CARE","NFC_TD_PROGRAM_NAME_BABY","NFC_TD_PROGRAM_NAME_ECO"},
            new String[]{"NFC_PROGRAM_NAME_2D_WOOL","NFC_TD_PROGRAM_NAME_WOOL","NFC_TD_PROGRAM_NAME_WHITES"},
            new String[]{"NFC_PROGRAM_NAME_2D_HAND_WASH","NFC_TD_PROGRAM_NAME_DELICATES","NFC_TD_PROGRAM_NAME_WHITES"},
    };

    /**
     * Unlike flangiaMap, each row here has a single dryer key, so the result does not depend on
     * the machine series.
     */
    public static String[][] downloadMap = new String[][]{
            new String[]{"NFC_PROGRAM_RAPID_DELICATES_30_MIN","NFC_TD_PROGRAM_NAME_DELICATES"},
            new String[]{"NFC_PROGRAM_NAME_TIME_SAVER_COTTON","NFC_TD_PROGRAM_NAME_WHITES"},
            new String[]{"NFC_PROGRAM_NAME_CHOCOLATE_STAINS","NFC_TD_PROGRAM_NAME_COLOURED"},
            new String[]{"NFC_PROGRAM_NAME_COLORED_ANTI_STAIN","NFC_TD_PROGRAM_NAME_COLOURED"},
            new String[]{"NFC_PROGRAM_NAME_BLEACHING","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_ANTI_ODOR","NFC_TD_PROGRAM_NAME_BABY"},
            new String[]{"NFC_PROGRAM_NAME_NEW_CLOTHES","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_LINGERIE","NFC_TD_PROGRAM_NAME_DELICATES"},
            new String[]{"NFC_PROGRAM_NAME_DARK","NFC_TD_PROGRAM_NAME_COLOURED"},
            new String[]{"NFC_PROGRAM_NAME_DUVET_N_QUILTS","NFC_TD_PROGRAM_NAME_DUVET"},
            new String[]{"NFC_PROGRAM_NAME_GYM_FIT","NFC_TD_PROGRAM_NAME_OUTDOOR"},
            new String[]{"NFC_PROGRAM_NAME_BATHROBE","NFC_TD_PROGRAM_NAME_WHITES"},
            new String[]{"NFC_PROGRAM_NAME_DENIM_JEANS","NFC_TD_PROGRAM_NAME_JEANS"},
            new String[]{"NFC_PROGRAM_NAME_CURTAINS","NFC_TD_PROGRAM_NAME_DELICATES"},
            new String[]{"NFC_PROGRAM_NAME_TABLECLOTHS","NFC_TD_PROGRAM_NAME_WHITES"},
            new String[]{"NFC_PROGRAM_NAME_BED_LINEN","NFC_TD_PROGRAM_NAME_WHITES"},
            new String[]{"NFC_PROGRAM_NAME_SHIRTS","NFC_TD_PROGRAM_NAME_SHIRTS"},
            new String[]{"NFC_PROGRAM_NAME_MEN_S_TROUSERS","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
            new String[]{"NFC_PROGRAM_NAME_BABY_SANITIZER","NFC_TD_PROGRAM_NAME_BABY"},
            new String[]{"NFC_PROGRAM_NAME_CUDDLY_TOYS","NFC_TD_PROGRAM_NAME_SYNTHETICS"},
    };

    /**
     * Every row holds non-null entries, so this is true exactly when the program is listed in the
     * first column.
     */
    public static boolean flangiaProgramInMap(String program, String machineSeries) {
        return (searchFlangiaProgram(program, machineSeries)!=null);
    }

    public static String searchFlangiaProgram(String program, String machineSeries) {
        // A null program returns before machineSeries is used; any other program needs a non-null
        // machineSeries, since equalsIgnoreCase is called on it.
        if (program==null)
            return null;
        // Column 1 is the default, and only "hoover" in any letter case selects column 2. For
        // example, NFC_PROGRAM_NAME_2D_COTTONS gives NFC_TD_PROGRAM_NAME_ECO by default and
        // NFC_TD_PROGRAM_NAME_SYNTHETICS for "hoover".
        int columount = 1;
        if (machineSeries.equalsIgnoreCase("hoover"))
            columount = 2;
        for (int t = 0; t< flangiaMap.length; t++){
            String[] tmp = flangiaMap[t];
            // The match ignores case, and the loop returns at the first matching row, so any later
            // row with the same key is not consulted.
            if (tmp[0].equalsIgnoreCase(program))
                return tmp[columount];
        }
        return null;
    }

    public static boolean downloadProgramInMap(String program) {
        return (searchDownloadProgram(program)!=null);
    }

    /**
     * Example: "nfc_program_name_shirts" matches NFC_PROGRAM_NAME_SHIRTS regardless of case and
     * returns NFC_TD_PROGRAM_NAME_SHIRTS; an unlisted or null program returns null.
     */
    public static String searchDownloadProgram(String program) {
        if (program==null)
            return null;
        for (int t = 0; t< downloadMap.length; t++){
            String[] tmp = downloadMap[t];
            if (tmp[0].equalsIgnoreCase(program))
                return tmp[1];
        }
        return null;
    }



}
