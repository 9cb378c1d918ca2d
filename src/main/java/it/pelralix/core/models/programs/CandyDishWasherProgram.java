/*
 * Fills dishwasher settings from downloaded name/validation parameters, including the inherited
 * selectorPosition and interfaceType. It then derives an icon name and a short program code from
 * selector position and soil level. applyParameters must run before getIconName and code for
 * either to reflect the parameters. Both read fields that stay null or 0 otherwise.
 */
package it.pelralix.core.models.programs;

import android.util.Log;

import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

public class CandyDishWasherProgram extends CandyProgram {

    public String defaultSoilLevel;
    public int availableOptions;
    public int cycleId;
    public int defaultDuration;
    public int energy_default;
    public boolean isFaved;

    @Override
    public void applyParameters(ArrayList<CandyParameter> parameter) {

        // Each parameter is matched by name, and unknown names are ignored. A repeated name
        // overwrites the value set by the earlier one.
        for (CandyParameter param : parameter) {

            Log.d(getClass().getSimpleName(), "" + this.name + " " + param.name + " ---> " + param.validation);


            // Skips parameters built from unparseable JSON, whose name is null.
            if (param.name == null) continue;
            if (param.name.equals("selector_position")) {
                // A non-numeric or null validation throws NumberFormatException out of the loop,
                // so the remaining parameters are not applied.
                this.selectorPosition = Integer.parseInt(param.validation);
            } else if (param.name.equals("interface_type")) {
                this.interfaceType = param.validation;
            } else if (param.name.equals("default_soil_level")) {
                this.defaultSoilLevel = param.validation;
            } else if (param.name.equals("available_options")) {
                this.availableOptions = CandyStringUtility.intValue(param.validation);
            } else if (param.name.equals("cycle_name")) {
                this.cycleId = CandyStringUtility.intValue(param.validation);
            } else if (param.name.equals("duration_timing")) {
                try {
                    this.defaultDuration = Integer.parseInt(param.validation);
                } catch (Exception e) {
                    // An unparseable duration resets to 0, whatever was set before.
                    this.defaultDuration = 0;
                }
            } else if (param.name.equals("energy_default")) {
                try {
                    this.energy_default = Integer.parseInt(param.validation);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Dishwasher programs can have a different icon based on available soil level
     *
     * @param applianceType
     */
    public String getIconName(String applianceType) {

        // The soil level picks the base icon: "+" gives power_plus, "-" gives power_minus, and
        // anything else keeps progr. That name is passed with the selector position and
        // applianceType as the three arguments of the pattern.
        String icon = "progr";

        if (this.defaultSoilLevel != null && defaultSoilLevel.equals("+")) {
            icon = "power_plus";
        }

        if (this.defaultSoilLevel != null && defaultSoilLevel.equals("-")) {
            icon = "power_minus";
        }

        icon = CandyStringUtility.iosString("dw_icon_p%@_%@_%@", selectorPosition + "", icon, applianceType);


        return icon;
    }

    /**
     * Program code built from the selector position and the soil level
     */
    public String code() {

        // For example, selector position 5 with soil "+" gives "P5+", with "-" gives "P5-", and
        // with null or "0" gives "P5". Any other soil text is appended as it is.
        String soil = "";
        if (defaultSoilLevel == null || defaultSoilLevel.equals("0")) {
            soil = "";
        } else {
            soil = defaultSoilLevel;
        }

        return "P" + selectorPosition + soil;

    }
}
