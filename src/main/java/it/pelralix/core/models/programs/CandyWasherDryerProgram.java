/*
 * Washer program model extended with drying parameters. applyParameters first lets the washer
 * parent take the shared parameters, then makes a second pass for the drying fields. isWash and
 * isDry sort the cycle by its type code and name.
 */
package it.pelralix.core.models.programs;

import android.text.TextUtils;

import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

public class CandyWasherDryerProgram extends CandyWasherProgram  {

    public int av2;
    public int av1;
    public int av0;
    public String selectorPositionDry;
    public int dryingType;

    public void applyParameters(ArrayList<CandyParameter> parameters){

        // The parent runs first over the full list, then this class scans the same list again, so
        // each parameter is seen by both passes.
        super.applyParameters(parameters);

        for (CandyParameter param: parameters){

            if (param.name.equals("av2")){
                // Names are matched exactly, and a repeated name leaves the last value.
                this.av2 = fallbackInt(param.validation);
            }
            else if (param.name.equals("av1")){
                this.av1 = fallbackInt(param.validation);
            }
            else if (param.name.equals("av0")){
                this.av0 = fallbackInt(param.validation);
            }
            else if (param.name.equals("drying_type")){
                this.dryingType = fallbackInt(param.validation);
            }
            else if (param.name.equals("selector_position_dry")){
                String selector = param.validation;
                // A null, empty or literal "null" value in any case becomes "0", so "NULL" is
                // stored as "0". The value stays a string and is not parsed.
                if (TextUtils.isEmpty(selector) || selector.equalsIgnoreCase("null")){
                    selector = "0";
                }
                this.selectorPositionDry = selector;
            }

        }


    }

    public boolean isWash(){
        return this.programType != null && this.programType.equalsIgnoreCase("w");
    }

    public boolean isDry(){
        boolean isType = this.programType != null && this.programType.equalsIgnoreCase("d");
        // A name such as "wash_dry_mix" with type "w" makes isWash and isDry both true.
        boolean givenName = this.name != null && this.name.toLowerCase().contains("_dry_");
        return isType || givenName;
    }

}
