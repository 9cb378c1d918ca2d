/*
 * Holds an oven program's number, power and temperature settings. applyParameters fills them from
 * downloaded parameters. The min and max temperatures come from a "min-max" range string, falling
 * back to the default temperature. toJsonString and fromJsonString save and restore these fields
 * with the inherited ones, plus an optional list of temperature steps kept as string maps. clone
 * gives a shallow copy for editing a program without rebuilding it.
 */
package it.pelralix.core.models.programs;

import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyOvenProgram extends CandyProgram implements Cloneable {

    public int programNumber;
    public String defaultTemperature;
    public String rangeTemperature;

    public int power;

    /**
     * Each step is one JSON object copied key by key into strings. The list stays null until
     * fromJsonString sees a non-null array or code assigns it.
     */
    public ArrayList<HashMap<String, String>> temperatureSteps;

    @Override
    public void applyParameters(ArrayList<CandyParameter> parameters) {

        // A null name throws here. Non-numeric program_number, selector_position or power throws
        // NumberFormatException and stops the remaining parameters. Unknown names are ignored.
        for (CandyParameter param : parameters) {

            if (param.name.equals("program_number")) {
                this.programNumber = Integer.parseInt(param.validation);
            } else if (param.name.equals("selector_position")) {
                this.selectorPosition = Integer.parseInt(param.validation);
            } else if (param.name.equals("default_temperature")) {
                this.defaultTemperature = param.validation;
            } else if (param.name.equals("temperature_range")) {
                this.rangeTemperature = param.validation;
            } else if (param.name.equals("power")) {
                this.power = Integer.parseInt(param.validation);
            } else if (param.name.equals("interface_type")) {
                this.interfaceType = param.validation;
            }

        }

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field by field, so the clone shares the same temperatureSteps list
        // with the original.
        return super.clone();
    }

    public boolean hasVariableTemperature() {

        // More than one step means false whatever the range. A null list, or one with zero or one
        // step, falls through to the range comparison.
        if (temperatureSteps != null && temperatureSteps.size() > 1) {
            //we have temperature steps, is not a variable temperature
            return false;
        }

        //check if temperatures are different, that means we have a variable temp
        return getMaxTemp() != getMinTemp();

    }

    public int getMinTemp() {

        int result;
        // For example, "50-250" gives a minimum of 50. With no usable range, both getMinTemp and
        // getMaxTemp parse defaultTemperature, which throws if it is null or non-numeric.
        String[] rangePieces = rangeStrings();

        if (rangePieces == null) {
            result = Integer.parseInt(defaultTemperature);
        } else {
            result = Integer.parseInt(rangePieces[0]);
        }

        return result;
    }

    public int getMaxTemp() {

        int result;
        // For example, "50-250" gives a maximum of 250.
        String[] rangePieces = rangeStrings();

        if (rangePieces == null) {
            result = Integer.parseInt(defaultTemperature);
        } else {
            result = Integer.parseInt(rangePieces[1]);
        }
        return result;
    }

    private String[] rangeStrings() {

        String[] rangePieces;

        // The text "null" counts as absent, the same as null or an empty string.
        if (rangeTemperature == null || rangeTemperature.equals("null") || rangeTemperature.equals("")) {
            rangePieces = null;
        } else {
            rangePieces = rangeTemperature.split("-");
            // Only exactly two parts are accepted. "180" gives one part, and "-10-50" splits into
            // "", "10" and "50", so both give null.
            if (rangePieces.length != 2) {
                rangePieces = null;
            }
        }
        return rangePieces;
    }

    public String toJsonString() {

        JSONObject oven = new JSONObject();

        try {

            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // output. A JSONException stops filling, and the partly filled object is still
            // returned.
            oven.put("programNumber", this.programNumber);
            oven.put("defaultTemperature", this.defaultTemperature);
            oven.put("rangeTemperature", this.rangeTemperature);
            oven.put("power", this.power);

            oven.put("uid", this.uid);
            oven.put("name", this.name);
            oven.put("position", this.position);
            oven.put("selectorPosition", this.selectorPosition);
            // iconName is written here but fromJsonString does not read it back.
            oven.put("iconName", this.iconName);
            oven.put("description", this.description);
            oven.put("interfaceType", this.interfaceType);

            //treat steps
            if (this.temperatureSteps != null) {
                oven.put("temperatureSteps", CandyJSONUtility.convertHashmapTOJSONArray(this.temperatureSteps));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oven.toString();
    }

    public void fromJsonString(String jsonString) {

        JSONObject jsonObj;
        try {
            // Invalid JSON throws here, and every field keeps its old value.
            jsonObj = new JSONObject(jsonString);

            this.programNumber = CandyJSONUtility.getIntFromJson("programNumber", jsonObj);
            this.defaultTemperature = CandyJSONUtility.getStringFromJson("defaultTemperature", jsonObj);
            this.rangeTemperature = CandyJSONUtility.getStringFromJson("rangeTemperature", jsonObj);
            this.power = CandyJSONUtility.getIntFromJson("power", jsonObj);

            this.uid = CandyJSONUtility.getStringFromJson("uid", jsonObj);
            this.name = CandyJSONUtility.getStringFromJson("name", jsonObj);
            this.position = CandyJSONUtility.getIntFromJson("position", jsonObj);
            this.selectorPosition = CandyJSONUtility.getIntFromJson("selectorPosition", jsonObj);
            this.description = CandyJSONUtility.getStringFromJson("description", jsonObj);
            this.interfaceType = CandyJSONUtility.getStringFromJson("interfaceType", jsonObj);

            // steps generation
            if (!jsonObj.isNull("temperatureSteps")) {

                // get the steps array
                JSONArray jsonTempSteps = jsonObj.getJSONArray("temperatureSteps");
                this.temperatureSteps = convertToTemperatureSteps(jsonTempSteps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<HashMap<String, String>> convertToTemperatureSteps(JSONArray jsonTempSteps) {

        ArrayList<HashMap<String, String>> tmpSteps = new ArrayList<>();

        // An element that is not an object is logged and skipped, so the result can be shorter
        // than the array. getString turns numbers into text, so {"temp":180} becomes "180".
        for (int i = 0; i <= jsonTempSteps.length() - 1; i++) {

            JSONObject stepObj;
            try {
                stepObj = jsonTempSteps.getJSONObject(i);

                Iterator<String> keys = stepObj.keys();

                HashMap<String, String> steps = new HashMap<String, String>();

                while (keys.hasNext()) {

                    String currentKey = keys.next();
                    String currentValue = stepObj.getString(currentKey);
                    steps.put(currentKey, currentValue);
                }

                tmpSteps.add(steps);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return tmpSteps;
    }

    //PYRO
    public boolean isPyro() {
        // Matches case-insensitively anywhere in the name, so "ov_prog_pyro_x" counts.
        return this.name != null && this.name.toUpperCase().contains("OV_PROG_PYRO");
    }

    public boolean isGrill(){
        // True for any name containing "GRILL" in any letter case.
        return this.name != null && (this.name.toUpperCase().contains("GRILL") || this.name.toUpperCase().contains("GRILL_FAN"));
    }
}
