/*
 * Adapts the dishwasher model to NFC appliances: presence checks and monitoring set the appliance
 * as found and notify listeners, and first status handling is left empty. Entries of the inherited
 * programs list are exposed as NFC dishwasher programs, looked up by cycle name or by position,
 * and listed in position order. Static helpers pack five option flags into one int and keep two
 * Persistence keys for the last transferred and the last launched flangia program. The interface
 * type string picks the placing instruction text and decides whether the panel counts as a digit
 * one.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyDishwasherNFCProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CandyNFCDishWasher extends CandyDishWasher {

    /**
     * getPlacingInstruction compares these names with interfaceType ignoring case.
     */
    public static final String LED_FS_INTERFACE = "LED_FS";
    public static final String DIGIT_FS_INTERFACE = "DIGIT_FS";
    public static final String LED_BI_INTERFACE = "LED_BI";
    public static final String DIGIT_BI_INTERFACE = "DIGIT_BI";
    public static final String LED_HALF_INTERFACE = "LED_HALF";
    public static final String DIGIT_HALF_INTERFACE = "DIGIT_HALF";
    /**
     * These flags are public and not final; calculateDWNFCOption gives a unique sum only while
     * they stay distinct powers of two.
     */
    public static int TAB_OPTION = 	1;
    public static int ECO_OPTION = 	2;
    public static int EXTRA_DRY_OPTION = 	4;
    public static int HALF_LOAD_OPTION = 	8;
    public static int OPEN_DOOR_OPTION = 	16;

    /**
     * Persistence keys used by the static load and set helpers below.
     */
    public static final String LAST_TRANSFERRED_PROGRAM = "LAST_TRANSFERRED_PROGRAM";
    public static final String LAST_LAUNCHED_FLANGIA_PROGRAM = "LAST_TRANSFERRED_FLANGIA_PROGRAM";


    public CandyNFCDishWasher(Context context){
        super(context);
        productType = "dishwasher";
    }

    @Override
    protected void applyFirstStatus(JSONObject jsonObject) {

    }


    @Override
    public void checkAppliancePresence() {
        // Reports the appliance present at once instead of running the parent's check.
        onApplianceIsPresent();
    }


    @Override
    public void startMonitoring() {
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

    @Override
    public void stopMonitoring() {

    }
    /**
     * Same steps as startMonitoring: the found status is set before delegates are notified.
     */
    public void startMonitoringAfterFound() {
        setApplianceStatus("appliance.status.found");
        notifyStatusListeners();
    }

   public ArrayList<CandyProgram> getSortedPrograms(){
        ArrayList<CandyProgram> sortedPrograms = new ArrayList<>();

        // Copies the list in its existing order. A null programs list throws NullPointerException,
        // and any entry that is not a CandyDishwasherNFCProgram throws ClassCastException.
        for(int i=0; i < programs.size(); i++) {
            sortedPrograms.add((CandyDishwasherNFCProgram)programs.get(i));
        }

        return sortedPrograms;
   }

    /**
     * Each true flag adds its power of two. For example tab, eco and open door give 1 + 2 + 16 =
     * 19, and all five give 31.
     */
    public static int calculateDWNFCOption(boolean tabOption, boolean ecoOption, boolean xDryOption, boolean halfOption, boolean openDoorOption){

        int options = 0;

        if (tabOption) {
            options += TAB_OPTION;
        }
        if (ecoOption) {
            options += ECO_OPTION;
        }

        if (xDryOption) {
            options += EXTRA_DRY_OPTION;
        }

        if (halfOption) {
            options += HALF_LOAD_OPTION;
        }

        if (openDoorOption) {
            options += OPEN_DOOR_OPTION;
        }

        return options;
    }

    public boolean isDigit() {
        // Null gives false; "DIGIT_FS", "digit_bi" and "DIGIT_HALF" all contain "digit" once
        // lowercased.
        return interfaceType != null && interfaceType.toLowerCase().contains("digit");
    }

    public CandyDishwasherNFCProgram getProgramWithCycleIndex(int cycleIndex) {

        CandyDishwasherNFCProgram cycleNameProgram = null;
        ArrayList<CandyProgram> sortedPrograms = getSortedPrograms();
        for (CandyProgram cp : sortedPrograms){
                if (cp instanceof CandyDishwasherNFCProgram) {

                    CandyDishwasherNFCProgram thisProgram = (CandyDishwasherNFCProgram) cp;
                    // The first program whose cycleName equals cycleIndex wins; null is returned
                    // when none does.
                    if (thisProgram.cycleName == cycleIndex){
                        cycleNameProgram = thisProgram;
                        break;
                    }
                }
        }


        return cycleNameProgram;
    }

    public int getPlacingInstruction(){
        // For example "led_bi" selects the LED_BI text.
        if (DIGIT_FS_INTERFACE.equalsIgnoreCase(interfaceType))
        {
            return R.string.NFC_DW_PLACING_INSTRUCTION_DIGIT_FS;
        } else if (LED_FS_INTERFACE.equalsIgnoreCase(interfaceType))
            return R.string.NFC_DW_PLACING_INSTRUCTION_LED_FS;
        else if (DIGIT_BI_INTERFACE.equalsIgnoreCase(interfaceType))
             return R.string.NFC_DW_PLACING_INSTRUCTION_DIGIT_BI;
        else if (LED_BI_INTERFACE.equalsIgnoreCase(interfaceType))
            return R.string.NFC_DW_PLACING_INSTRUCTION_LED_BI;
        else if (DIGIT_HALF_INTERFACE.equalsIgnoreCase(interfaceType))
            return R.string.NFC_DW_PLACING_INSTRUCTION_DIGIT_HALF;
        else if (LED_HALF_INTERFACE.equalsIgnoreCase(interfaceType))
            return R.string.NFC_DW_PLACING_INSTRUCTION_LED_HALF;
        // A null or unknown interfaceType falls back to the DIGIT_FS text.
        return R.string.NFC_DW_PLACING_INSTRUCTION_DIGIT_FS;

    }

    /**
     * The report message shares its resource with the placing instruction.
     */
    public int getReportMessageResource() {
        return getPlacingInstruction();
    }


    public static int calculateOptions(CandyDishWasherNFCStorableProgram program) {

        int options;

        // Passes the stored program's five flags in the order calculateDWNFCOption expects.
        options = calculateDWNFCOption(program.hasTab(), program.hasEco(), program.hasXDry(),
                program.hasHalfLoad(), program.hasOpenDoor());

        return options;
    }

    public static String loadLastTransferedProg(Context context) {

        String nfcExtra = Persistence.getNFCExtraInfo(CandyNFCDishWasher.LAST_TRANSFERRED_PROGRAM, context);

        return nfcExtra;
    }

    public static void setLastTransferedProg(String key, Context context) {

        // Removing the flangia key first means only the transferred key holds a value after this
        // call; setLastLaunchedFlangiaProgram does the reverse.
        Persistence.removeNFCExtraInfo(LAST_LAUNCHED_FLANGIA_PROGRAM, context);
        Persistence.setNFCExtraInfo(LAST_TRANSFERRED_PROGRAM, key, context);
    }


    public static String loadLastFlangiaProgram(Context context) {

        String nfcExtra = Persistence.getNFCExtraInfo(CandyNFCDishWasher.LAST_LAUNCHED_FLANGIA_PROGRAM,context);

        return nfcExtra;
    }
    public static void setLastLaunchedFlangiaProgram(String key, Context context) {

        Persistence.removeNFCExtraInfo(LAST_TRANSFERRED_PROGRAM,context);
        Persistence.setNFCExtraInfo(LAST_LAUNCHED_FLANGIA_PROGRAM, key, context);
    }

    public CandyDishwasherNFCProgram getNFCProgramWithPosition(int position) {

        // Returns the first program at that position, cast to the NFC type, or null when none
        // matches.
        for (CandyProgram program : programs) {
            if(program.position == position){
                return (CandyDishwasherNFCProgram)program;
            }
        }
        return null;
    }


    @Override
    public int getEnergyLevel() {
        return 0;
    }

    public List<CandyDishWasherNFCStorableProgram> getStorablePrograms() {
        // Loads the stored programs for this appliance's uid through the inherited context.
        return Persistence.loadNFCDWtorablePrograms(uid, ctx);
    }

    public int iconWithSelector(int selector, Context context){
        return 0;
    }


    public ArrayList<CandyProgram> getSortedProgramsWithCycleName(){
        ArrayList<CandyProgram> sortedPrograms = new ArrayList<>();

        // Builds the same list as getSortedPrograms, with the same cast and null rules.
        for(int i=0; i < programs.size(); i++) {
            sortedPrograms.add((CandyDishwasherNFCProgram)programs.get(i));
        }

        return sortedPrograms;
    }

    public CandyDishwasherNFCProgram getProgramWithProgramPosition(int programPosition) {

        for (CandyProgram cp : programs){

            if (cp.position == programPosition){
                return (CandyDishwasherNFCProgram) cp;
            }
        }
        return null;

    }

    public ArrayList<CandyProgram> getSortedProgramsWithPosition(){
          ArrayList<CandyProgram> sortedPrograms = new ArrayList<>();

          // Probes positions 1 to size. For example, with three programs at positions 1, 3 and 5,
          // it returns the first two, since 5 is never probed; when two programs share a position,
          // only the first is kept.
          for (int i = 1; i < programs.size()+1; i++) {
            CandyProgram thisProgram = getProgramWithProgramPosition(i);

            if (thisProgram != null){
                sortedPrograms.add(thisProgram);
            }
        }
        return sortedPrograms;
    }

    public static String getTipsUrl(String brand) {
        // Both branches return the same fixed address, so the brand does not change the result.
        if (CandyApplication.isCandy(brand))
            return "http://go.vendor.example/smarttouch/dishwasher/tips/";

            return "http://go.vendor.example/smarttouch/dishwasher/tips/";
    }

}
