/*
 * Describes a custom dryer program as text. It extends the JSON-backed parameter storage with a
 * recipe id, and can rebuild an instance from a generic extended program. `getDescription` joins
 * lines with "\n": first the localized name of the program the dryer maps to the stored selector,
 * then one level line, then the appliance's options text. Each private label helper looks its
 * value up in a label array. If anything fails, the helper returns an empty string, so that line
 * simply disappears.
 */
package it.pelralix.core.nfc.models;

import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.programs.CandyWasherProgram;

public class CandyTDCustomProgram extends NFCTDCustomProgram {

    public CandyTDCustomProgram(CandyAppliance appliance) {
        super(appliance);
    }

    public CandyTDCustomProgram() {
        super();
    }

    /**
     * Stored as the "recipe_id" key inside the JSON data string, so it survives any copy that
     * carries `data`.
     */
    public void setRecipeId(String recipeId) {
        putStringParameter("recipe_id", recipeId);
    }

    public String getRecipeId() {
        return getStringParam("recipe_id");
    }

    /**
     * Copies serial, position, appliance type and UID, name and the data string. Every JSON
     * parameter, recipe id included, comes along inside data.
     */
    public static CandyTDCustomProgram downcastFrom(NFCCustomProgramExtended program) {
        CandyTDCustomProgram out = new CandyTDCustomProgram();
        out.setDbSerial(program.getDbSerial());
        out.setPosition(program.getPosition());
        out.setApplianceType(program.getApplianceType());
        out.setApplianceUID(program.getApplianceUID());
        out.setName(program.getName());
        out.setData(program.getData());
        return out;
    }

    @Override
    public String getDescription(Context ctx, CandyAppliance appliance) {
        StringBuilder sb = new StringBuilder(255);

        String selector = "";
        int position = getSelectorPosition();

        // A program name line is added only when the appliance is this dryer type and it knows a
        // program for the selector.
        if (appliance instanceof CandyTumbleDryerDualTech) {

            CandyTumbleDryerDualTech candyTD = ((CandyTumbleDryerDualTech) appliance);
            CandyWasherProgram prog = candyTD.getProgramWithSelector(position);
            if (prog != null) {
                String unlocalizedName = prog.name;
                selector = CandyStringUtility.localizedPrograName(unlocalizedName, ctx);
            }
        }

        if (!TextUtils.isEmpty(selector)) {
            sb.append(selector);
            sb.append("\n");
        }

        // Only the first positive value among rapido, drying level and time level is shown. For
        // example, rapido 0 with drying level 2 shows only the drying-level line.
        if (getRapido() > 0) {
            sb.append(getRapido(ctx));
        } else if (getProgramDryingLevel() > 0) {
            sb.append(getProgramDryingLevel(ctx));
        } else if (getProgramTimeLevel() > 0) {
            // The stored time value is converted to a label index first, because the labels are
            // indexed by position, not by value.
            sb.append(getProgramTimeLevel(
                    CandyTumbleDryerDualTech.gettimeLevelIndexFromValue(getProgramTimeLevel()), ctx));
        }

        int options = getProgramOptions();
        if (options > 0) {
            String optionsString = ((CandyTumbleDryerDualTech) appliance).getOptionsString(options);
            sb.append('\n');
            sb.append(optionsString);
        }

        return sb.toString();
    }

    /**
     * An index outside the label array is caught and yields "", so the description leaves the time
     * line blank.
     */
    private String getProgramTimeLevel(int timeLevelIndex, Context ctx) {
        try {
            String[] labels = CandyTumbleDryerDualTech.getTimeLevelLabels(ctx);
            String tl = labels[timeLevelIndex];

            return ctx.getString(R.string.NFC_TD_MODE_TIME_LEVEL) + ": " + tl;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The drying level value itself is used as the label index.
     */
    private String getProgramDryingLevel(Context ctx) {
        try {

            String[] labels = CandyTumbleDryerDualTech.getDryLevelLabels(ctx);
            String dryLevel = labels[getProgramDryingLevel()];

            return ctx.getString(R.string.NFC_TD_MODE_DRY_LEVEL) + ": " + dryLevel;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The rapido value itself is used as the label index. Any failure returns "".
     */
    private String getRapido(Context ctx) {
        try {
            String[] labels = CandyTumbleDryerDualTech.getRapidoLevelLabels(ctx);
            String tl = labels[getRapido()];

            return ctx.getString(R.string.NFC_TD_MODE_RAPIDO) + ": " + tl;
        } catch (Exception e) {
            return "";
        }
    }
}
