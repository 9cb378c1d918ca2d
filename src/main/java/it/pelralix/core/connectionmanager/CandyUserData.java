package it.pelralix.core.connectionmanager;

import org.json.JSONObject;

/**
 * The user's account data as the cloud server answers it (withJson) or as stored locally
 * (CandyDataManager.loadUserData). The three *Cache objects are the favourites caches the server
 * keeps for the user: {"model": ..., "updatedAt": ..., "programs" or "sequences": [...]}.
 */
public class CandyUserData {

    /** The privacy policy version the app currently asks the user to accept. */
    public static final String CURRENT_PRIVACY_VERSION = "8";

    private String uid;
    private String email;
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String country;
    private String phone;
    private String password;
    private String avatar;

    public boolean acceptedFlurry;
    public String acceptedPrivacyVer;
    public String homeLatitude;
    public String homeLongitude;

    public JSONObject ovenCache;
    public JSONObject washerCache;
    public JSONObject dishwasherCache;

    public CandyUserData() {
    }

    /**
     * Reads the user from a server answer, either the user object itself or wrapped as
     * {"user": {...}}. Missing keys stay null.
     */
    public static CandyUserData withJson(JSONObject json) {
        CandyUserData data = new CandyUserData();
        if (json == null)
            return data;

        JSONObject user = json.optJSONObject("user");
        if (user == null)
            user = json;

        data.uid = string(user, "uid");
        if (data.uid == null)
            data.uid = string(user, "id");
        data.email = string(user, "email");
        data.firstName = string(user, "first_name");
        data.lastName = string(user, "last_name");
        data.address = string(user, "address");
        data.city = string(user, "city");
        data.country = string(user, "country");
        data.phone = string(user, "phone");

        // the avatar comes either as its URL or as an uploaded-file object holding the URL
        JSONObject avatarObject = user.optJSONObject("avatar");
        if (avatarObject != null)
            data.avatar = string(avatarObject, "url");
        else
            data.avatar = string(user, "avatar");

        data.acceptedPrivacyVer = string(user, "accepted_privacy_version");
        data.acceptedFlurry = user.optBoolean("accepted_flurry", false);
        data.homeLatitude = string(user, "home_latitude");
        data.homeLongitude = string(user, "home_longitude");

        data.ovenCache = object(user, "oven_programs_cache");
        data.washerCache = object(user, "washer_programs_cache");
        data.dishwasherCache = object(user, "dishwasher_programs_cache");

        return data;
    }

    /** A JSON null or a missing key gives null; numbers are returned as their text. */
    private static String string(JSONObject json, String key) {
        if (json == null || json.isNull(key))
            return null;
        return json.optString(key, null);
    }

    /** The caches are uploaded as form values, so the server may hand them back as JSON text. */
    private static JSONObject object(JSONObject json, String key) {
        if (json == null || json.isNull(key))
            return null;
        JSONObject obj = json.optJSONObject(key);
        if (obj != null)
            return obj;
        String text = json.optString(key, null);
        if (text == null || text.trim().isEmpty())
            return null;
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean acceptedCurrentPrivacy() {
        return CURRENT_PRIVACY_VERSION.equals(acceptedPrivacyVer);
    }

    /**
     * True when any personal field shown or stored by the app differs from the other user (null
     * and "" count as equal). Password and home coordinates are not compared: the server never
     * returns the password, and the coordinates are stored locally in another form.
     */
    public boolean isDifferent(CandyUserData other) {
        if (other == null)
            return true;
        return !same(uid, other.uid)
                || !same(email, other.email)
                || !same(firstName, other.firstName)
                || !same(lastName, other.lastName)
                || !same(address, other.address)
                || !same(city, other.city)
                || !same(country, other.country)
                || !same(phone, other.phone)
                || !same(avatar, other.avatar)
                || !same(acceptedPrivacyVer, other.acceptedPrivacyVer)
                || acceptedFlurry != other.acceptedFlurry;
    }

    private static boolean same(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    private static String cacheString(JSONObject cache, String key) {
        if (cache == null || cache.isNull(key))
            return null;
        return cache.optString(key, null);
    }

    public String getOvenCacheModel() {
        return cacheString(ovenCache, "model");
    }

    public String getOvenCacheTimestamp() {
        return cacheString(ovenCache, "updatedAt");
    }

    public String getWasherCacheModel() {
        return cacheString(washerCache, "model");
    }

    public String getWasherCacheTimestamp() {
        return cacheString(washerCache, "updatedAt");
    }

    public String getDishwasherModelParam() {
        return cacheString(dishwasherCache, "model");
    }

    public String getDishwasherCacheTimestamp() {
        return cacheString(dishwasherCache, "updatedAt");
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
