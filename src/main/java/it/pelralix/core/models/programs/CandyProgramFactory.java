/*
 * Turns an appliance type string, its connectivity and its uuid into a new, empty program model.
 * The washer dual-tech check runs first, so a dual-tech appliance is claimed before any type match
 * is tried. Otherwise exact, case-sensitive type names choose the class. The tumble-dryer
 * dual-tech check runs last, and any unmatched type returns null.
 */
package it.pelralix.core.models.programs;

import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;

public class CandyProgramFactory {


    public static CandyProgram programWithType(String programType,String connectivity, String uuid){

        // Is dualtech ?
        if (CandyWasherDualTech.isDualTech(programType,uuid,connectivity)){

            // This is the only comparison that ignores case. A dual-tech appliance of any type
            // other than "washer" gets the washer-dryer model.
            if (programType.equalsIgnoreCase("washer")){
                return new CandyWasherProgram();
            }
            else{
                return new CandyWasherDryerProgram();
            }
        }

        if (programType.equals("oven")){
            return new CandyOvenProgram();
        }else if (programType.equals("washer") || programType.equals("washer-nfc"))
        {
            return new CandyWasherProgram();
        }
        else if (programType.equals("dishwasher"))
        {
            // A null connectivity is tested first and falls to the plain dishwasher model.
            if (connectivity != null && connectivity.equals("nfc")){

                // create dishwasher nfc program

                return new CandyDishwasherNFCProgram();

            }else{
                return new CandyDishWasherProgram();

            }

        }
        else if (programType.equals("fridge"))
        {
            return new CandyFridgeProgram();

        }
        else if (programType.equals("washer_dryer")){
            return new CandyWasherDryerProgram();
        }
        else if (programType.equals("washer_fat")){
            return new CandyWasherFATProgram();
        }
        else if (programType.equals("tumble_dryer") && connectivity != null && connectivity.equals("nfc")){
            return new CandyTumbleDryerNFCProgram();
        }

        // Is dualtech ?
        if (CandyTumbleDryerDualTech.isDualTech(programType,uuid,connectivity)){
            // A "tumble_dryer" type without "nfc" connectivity reaches here and only gets a
            // program if the tumble-dryer dual-tech check passes.
            return new CandyTumbleDryerProgram();
        }

        // Callers must handle null for an unknown type, or for a tumble dryer that is neither NFC
        // nor dual-tech.
        return null;

    }

}
