/*
 * Fills dishwasher program settings from downloaded parameters. Option flags are stored as
 * integers and tested for exactly 1 by the has methods. Duration, load delta and temperature are
 * pulled out of formatted text before parsing. Most numeric values go through fallbackInt, so bad
 * or missing text becomes 0 instead of an exception.
 */
package it.pelralix.core.models.programs;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

public class CandyDishwasherNFCProgram extends CandyProgram {
    public int cycleName;
    public int tab;
    public int eco;
    public int xd;
    public int hl;
    public int opendoor;
    public int duration;
    public int delta;
    public int temp;


    /**
     * Every has method is true only for the value 1. 0, the default and any other number all count
     * as off.
     */
    public boolean hasTab() {
        return tab == 1;
    }

    public boolean hasEco() {
        return eco == 1;
    }

    public boolean hasXDry() {
        return xd == 1;
    }

    public boolean hasHalfLoad() {
        return hl == 1;
    }

    public boolean hasOpenDoor() {
        return opendoor == 1;
    }


    @Override
    public void applyParameters(ArrayList<CandyParameter> parameters) {

        //populate values from downloaded program parameters

        for (CandyParameter parameter : parameters) {

            // Each parameter must have a non-null name, or this equals call throws
            // NullPointerException.
            if (parameter.name.equals("cycle_name")) {
                this.cycleName = fallbackInt(parameter.validation);
            } else if (parameter.name.equals("tab")) {
                this.tab = fallbackInt(parameter.validation);
            } else if (parameter.name.equals("eco_opt")) {
                this.eco = fallbackInt(parameter.validation);
            } else if (parameter.name.equals("extradry_opt")) {
                this.xd = fallbackInt(parameter.validation);
            } else if (parameter.name.equals("halfload_opt")) {
                this.hl = fallbackInt(parameter.validation);
            } else if (parameter.name.equals("open_door")) {
                this.opendoor = fallbackInt(parameter.validation);
            } else if (parameter.name.equals("duration_timing")) {
                if (parameter.validation != null) {//NPE save!
                    String dt = parameter.validation;
                    // For example, "'60/120'" loses its quotes to become "60/120", and the last
                    // part gives 120. "'90'" with no slash gives 90.
                    dt = dt.replace("'", "");
                    if (dt.contains("/")) {
                        String[] vals = dt.split("/");
                        // split never returns null, but it returns an empty array for "/" alone
                        // because trailing empty strings are dropped. The else branch then parses
                        // "/" to 0.
                        if (vals != null && vals.length > 0) {
                            this.duration = fallbackInt(vals[vals.length - 1]);
                        } else {
                            this.duration = fallbackInt(dt);
                        }
                    } else {
                        this.duration = fallbackInt(dt);
                    }
                } else {
                    this.duration = 0;
                }
            } else if (parameter.name.equals("load_delta_dw_vs_hand_wash")) {
                if (parameter.validation != null) {
                    // For example, "35%" becomes "35" and then 35.
                    this.delta = fallbackInt(parameter.validation.replace("%", ""));
                } else {
                    this.delta = 0;
                }
            } else if (parameter.name.equals("temp")) {
                try {
                    String temp = parameter.validation;
                    // For example, "30-65" takes the last part, 65. "-5" splits to "" and "5", so
                    // 5 is parsed without its sign. A null validation throws inside the try and
                    // ends as 0.
                    if (temp.contains("-")) {
                        String[] vals = temp.split("-");
                        if (vals != null && vals.length > 0) {
                            this.temp = Utility.parseInt(vals[vals.length - 1]);
                        } else {
                            this.temp = 0;
                        }
                    } else {
                        this.temp = Utility.parseInt(temp);
                    }
                } catch (Exception e) {
                    this.temp = 0;
                }
            }
        }
    }

    /**
     * Any parse failure, including null input, returns 0, so a missing value and "0" look the
     * same.
     */
    protected int fallbackInt(String string) {

        int res = 0;

        try {
            res = Integer.parseInt(string);
        } catch (Exception e) {
        }

        return res;
    }
}
