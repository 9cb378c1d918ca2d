/*
 * Static helpers that turn server JSON into CandyAppliance objects, read single fields without
 * throwing, and build JSON or query strings. The list and lookup methods walk arrays of wrapper
 * objects, each with an "appliance" key. They pass every chosen wrapper to
 * jsonApplianceToCandyAppliance, which asks CandyApplianceFactory for the right subclass and then
 * fills its fields. JSON errors are caught in these methods, so callers see null, 0 or an empty or
 * partial list instead of an exception.
 */
package it.pelralix.core.classes;

import android.content.Context;

import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandyJSONUtility {
    /**
     * Expects a wrapper object with an "appliance" key. Every field read with getString is
     * required, and a missing one makes the whole call return null. The MAC address and programs
     * may be absent or JSON null. If the factory knows no subclass for the type, connectivity,
     * model and interface, the result is null without any fields being read into it.
     */
    public static CandyAppliance jsonApplianceToCandyAppliance(JSONObject json, Context ctx) {
        CandyAppliance appliance = null;

        try {
            JSONObject jsonAppliance = json.getJSONObject("appliance");
            String uid = jsonAppliance.getString("id");
            String mac = null;
            if (!jsonAppliance.isNull("mac_address")) {
                mac = jsonAppliance.getString("mac_address");
            }
            String serialNumber = jsonAppliance.getString("sixteen_digits_code");
            String applianceType = jsonAppliance.getString("appliance_type");
            String purchaseDate = jsonAppliance.getString("purchase_date");
            String applianceModel = jsonAppliance.getString("appliance_model");
            String ssid = jsonAppliance.getString("ssid_name");
            String connectivity = jsonAppliance.getString("connectivity");
            String plusOnePromo = jsonAppliance.getString("plus_one_promo");
            // missing or "null" security falls back to "3"
            String security;
            // A missing key makes getString throw, so the catch covers both the absent and the
            // "null" cases.
            try {
                security = jsonAppliance.getString("ssid_security");
                if(security.equalsIgnoreCase("null")) security = "3";
            }
            catch(Exception e) {
                security = "3";
            }
            String key = jsonAppliance.getString("encryption_key");
            String interFace = jsonAppliance.getString("interface_type");
            JSONArray programs = null;

            if (jsonAppliance != null)
                if (!jsonAppliance.isNull("programs"))
                    programs = jsonAppliance.getJSONArray("programs");

            appliance = CandyApplianceFactory.applianceForType(applianceType, connectivity, applianceModel, interFace, ctx);
            if (appliance != null) {
                appliance.uid = uid;
                appliance.macAddress = mac;
                appliance.serialNumber = serialNumber;
                appliance.interfaceType = interFace;
                appliance.connectivity = connectivity;

                if (programs != null)
                    appliance.importPrograms(programs, applianceType, connectivity, interFace);

                appliance.purchaseDate = purchaseDate;
                appliance.model = applianceModel;
                appliance.ssid = ssid;
                // The Wi-Fi password is never taken from JSON; it always starts out empty.
                appliance.ssid_password = "";
                appliance.security=security;
                appliance.setEncryptionKey(key);

                // Only a case-insensitive "true" turns the promo on; "TRUE" does, while "1" or
                // "yes" leave it off.
                appliance.plusPromo = (plusOnePromo != null && plusOnePromo.equalsIgnoreCase("true"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return appliance;
    }

    /**
     * Joins every key as key=value with '&', in the order keys() returns them. For example,
     * {"a":"1","b":"x"} gives "a=1&b=x". A value that getString cannot read is written as an empty
     * string.
     */
    public static String urlWithJsonObject(JSONObject jsonObject) {
        StringBuilder bb = new StringBuilder();

        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = "";
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String ris = key + "=" + value;
            // The separator is added only once the builder holds text, so the result never starts
            // with '&'.
            if (!bb.toString().equals(""))
                bb.append('&');
            if (bb.toString().equals("")) {
                bb.append(ris);
            } else {
                bb.append(ris);
            }
        }
        return bb.toString();
    }

    /**
     * Returns null both for a missing key and for an explicit JSON null.
     */
    public static String getStringFromJson(String key, JSONObject json) {

        if (json.isNull(key))
            return null;

        try {

            return json.getString(key);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONArray getJSONArrayFromJson(String key, JSONObject json) {
        if (json.isNull(key))
            return null;

        try {

            return json.getJSONArray(key);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Missing, null and non-numeric values all give 0, so a real 0 cannot be told apart from an
     * absent one.
     */
    public static int getIntFromJson(String key, JSONObject json) {

        if (json.isNull(key))
            return 0;

        try {

            return json.getInt(key);

        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A missing or JSON-null key gives null, but a value that getInt cannot convert gives 0.
     */
    public static Integer getIntegerFromJson(String key, JSONObject json) {

        if (json.isNull(key))
            return null;

        try {
            int n = json.getInt(key);
            return new Integer(n);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each map becomes one JSON object, in list order; a key whose put fails is left out of that
     * object.
     */
    public static JSONArray convertHashmapTOJSONArray(ArrayList<HashMap<String, String>> list) {
        JSONArray json = new JSONArray();
        for (HashMap<String, String> map : list) {
            JSONObject jsonObj = new JSONObject();
            for (String key : map.keySet()) {
                try {
                    jsonObj.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json.put(jsonObj);
        }
        return json;
    }

    /**
     * Unlike getStringFromJson there is no isNull check, and failures return null without logging.
     */
    public static String stringFromJson(String key, JSONObject json) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keys with a null value are left out entirely instead of being written as JSON null.
     */
    public static void addToJSONObjectIfNotNull(String str, String key, JSONObject json) {
        if (str != null) {
            try {
                json.put(key, str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Elements whose parse returns null are skipped. A JSONException from any element ends the
     * loop and returns the appliances collected so far.
     */
    public static ArrayList<CandyAppliance> getEnrolledAppliancesFromJSON(JSONArray jsonArray, Context ctx) {
        ArrayList<CandyAppliance> appliances = new ArrayList<CandyAppliance>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fullJson = jsonArray.getJSONObject(i);
                CandyAppliance appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(fullJson, ctx);

                // As a side effect, every element carrying FillR writes it to Preferences, so the
                // last such element's value is the one kept.
                if (fullJson.isNull("additional_info") == false) {
                    JSONObject additional_info = fullJson.getJSONObject("additional_info");
                    boolean ISadditional_infoNULL = !(additional_info == null);

                    if (additional_info.isNull("FillR") == false & ISadditional_infoNULL) {
                        String filling_ratio = additional_info.getString("FillR");
                        Preferences.getInstance(ctx).setFillingRatio(ctx, filling_ratio);
                    }
                }

                if (appliance != null) {
                    // Colons are stripped so stored MACs compare as plain hex, for example
                    // "AA:BB:CC" becomes "AABBCC".
                    if (appliance.macAddress != null)
                        appliance.macAddress = appliance.macAddress.replace(":", "");

                    appliances.add(appliance);
                }
            }
        } catch (JSONException e) {

        }

        return appliances;
    }

    /**
     * Despite its parameter name, this takes one wrapper object and returns its "appliance"
     * object, or null if that key is missing.
     */
    public static JSONObject getEnrolledApplianceJSONResponse(JSONObject jsonArray, Context ctx) {
        JSONObject appl = null;
        try {
            appl = jsonArray.getJSONObject("appliance");
            return appl;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first element whose MAC equals mAC once colons are removed from both, so "aa:bb"
     * matches "aabb". The comparison is case-sensitive. The result is null if nothing matches or
     * any element fails to parse.
     */
    public static CandyAppliance getEnrolledApplianceWithMacFromJSON(JSONArray jsonArray, String mAC, Context ctx) {
        CandyAppliance appliance = null;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fullJson = jsonArray.getJSONObject(i);

                JSONObject jsonAppliance = fullJson.getJSONObject("appliance");
                String macStr = null;
                if (!jsonAppliance.isNull("mac_address"))
                    macStr = jsonAppliance.getString("mac_address");

                if (macStr != null)
                    macStr = macStr.replace(":", "");

                // Stripping colons is idempotent, so repeating it on each pass leaves mAC
                // unchanged after the first.
                if (mAC != null)
                    mAC = mAC.replace(":", "");

                if (macStr != null && macStr.equals(mAC)) {
                    appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(fullJson, ctx);
                    if (appliance != null && appliance.macAddress != null)
                        appliance.macAddress = appliance.macAddress.replace(":", "");

                    return appliance;
                }
            }

        } catch (JSONException e) {
            return null;
        }

        return appliance;
    }

    /**
     * Returns the first element whose model and connectivity both equal the arguments exactly. An
     * element missing either key throws, which makes the whole search return null. The matched
     * appliance keeps its MAC address as received.
     */
    public static CandyAppliance getEnrolledApplianceWithModelAndConnFromJSON(JSONArray jsonArray, String appModel, String connectivity, Context ctx) {
        CandyAppliance appliance = null;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject fullJson = jsonArray.getJSONObject(i);
                JSONObject jsonAppliance = fullJson.getJSONObject("appliance");

                String jsonAppModel = jsonAppliance.getString("appliance_model");
                String jsonConnectivity = jsonAppliance.getString("connectivity");

                if (jsonAppModel != null && jsonConnectivity != null) {
                    if (jsonAppModel.equals(appModel) && jsonConnectivity.equals(connectivity)) {
                        appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(fullJson, ctx);
                        return appliance;
                    }
                }
            }

        } catch (JSONException e) {
            return null;
        }

        return appliance;
    }


    /**
     * Both error builders create an empty entry and hand the source to its own initializer.
     */
    public static CandyErrorCodeEntry errorEntryWithJSON(JSONObject responseObject) {
        CandyErrorCodeEntry errorEntryWithJSON = new CandyErrorCodeEntry();
        errorEntryWithJSON.initWithJSONObject(responseObject);
        return errorEntryWithJSON;
    }

    public static CandyErrorCodeEntry errorEntryWithMap(Map errorCodeMap) {
        CandyErrorCodeEntry errorEntryWithMap = new CandyErrorCodeEntry();
        errorEntryWithMap.initWithMap(errorCodeMap);
        return errorEntryWithMap;
    }

}
