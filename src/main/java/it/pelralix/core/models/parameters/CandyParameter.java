/*
 * A program parameter made of a name, a validation value and a datatype. instanceWith reads it
 * from an API JSON object, and getInsertMap gives the colon-prefixed placeholders used to store
 * it.
 */
package it.pelralix.core.models.parameters;

import it.pelralix.core.classes.utilities.CandyStringUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CandyParameter {


    public String validation;
    public String name;
    public String datatype;


    public CandyParameter(String validation, String name, String datatype) {
        super();
        this.validation = validation;
        this.name = name;
        this.datatype = datatype;
    }

    /**
     * Returns an instance of the parameter
     *
     * @param jsonObj A parameter coming from the API
     */
    public static CandyParameter instanceWith(JSONObject jsonObj) {

        CandyParameter parameter;

        // getString throws if any of the three keys is missing. In that case the whole parameter
        // falls back to null fields rather than keeping the values already read, so this method
        // never returns null.
        try {

            String validation = jsonObj.getString("validation");
            String name = jsonObj.getString("name");
            String datatype = jsonObj.getString("datatype");


            parameter = new CandyParameter(validation, name, datatype);
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers must expect a null name here. The dishwasher program's applyParameters skips
            // such entries.
            parameter = new CandyParameter(null, null, null);
        }


        return parameter;

    }


    public Map<String, String> getInsertMap() {

        Map<String, String> map = new HashMap<String, String>();

        // These keys have a leading colon only, unlike the colon-wrapped keys of the tip insertion
        // map.
        map.put(":validation", CandyStringUtility.normalize(this.validation));
        map.put(":name", CandyStringUtility.normalize(this.name));
        map.put(":datatype", CandyStringUtility.normalize(this.datatype));

        return map;
    }
}
