/*
 * Answers the app's HTTP calls from in-memory state. handle routes by path and lets sign-up, both
 * password-reset calls and error codes through without a token; every other /api/v1 call first
 * resolves the user from an access_token query value or a Bearer header before reading or changing
 * users, appliances, commands or statistics. Commands are queued per appliance and handed to the
 * ApplianceStandIn registered under the record's MAC when a later command post or appliance read
 * finds that device configured; command groups queue theirs when a daemon Timer fires at each
 * start_at. Finished runs come back through the cycle listener set by registerDevice as
 * activities, which the activity list and energy totals read. Catalogue, program, error-code and
 * microwave answers are read from data files on each call.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the cloud server (it.pelralix.core.connectionmanager.Constants, property
 * candy.server). Keeps users, tokens, appliances, commands, command groups, statistics, activities
 * and forwarded statuses in memory, built from what the app sends; the appliance catalogue
 * (serial -> model, type, interface type, brand, connectivity), downloadable programs, error codes
 * and microwave data come from data files. Commands for an appliance are handed to its
 * ApplianceStandIn (found by MAC); a finished program run becomes an appliance activity.
 * Also serves the log upload (candy.logs.url) and the S3 files (candy.s3.url) from data/s3, and the
 * Cognito identity service the S3 client signs in with (candy.cognito.url).
 *
 * Paths (under /api/v1 unless said): POST /oauth/token; GET users/me.json; POST users.json;
 * PUT users/{uid}.json; POST users/send_reset_password.json, users/reset_password.json;
 * GET|POST users/message_preferences.json; GET appliances/validate.json; GET|POST appliances.json;
 * GET|PUT|DELETE appliances/{uid}.json; GET appliances/{uid}/energy/; POST appliances/{uid}/plus_one.json;
 * GET nfc_programs.json, dw_nfc_download_programs.json, wm_wd_programs.json, td_wifi_download_programs.json;
 * GET {mw_step}/static, mw_images; POST appliance_statistics.json; GET appliance_activities.json;
 * POST commands.json, command_groups.json; GET error_codes.json; GET /api/av1/listen.json.
 */
public class CloudServer extends StandInServer {

    private static final String API = "/api/v1";
    private static final int TOKEN_SECONDS = 7200;

    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();          // id -> user
    private final Map<String, String> passwords = new ConcurrentHashMap<>();          // id -> password
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();           // token -> {userId, expiry millis}
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();        // reset token -> user id
    private final List<JsonObject> outbox = new ArrayList<>();                         // mails sent
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> appliances = new LinkedHashMap<>();          // id -> appliance record
    private final Map<String, String> owners = new ConcurrentHashMap<>();             // appliance id -> user id
    private final Map<String, ApplianceStandIn> devices = new ConcurrentHashMap<>();  // MAC -> device
    private final Map<String, JsonObject> forwarded = new ConcurrentHashMap<>();      // MAC -> last forwarded status
    private final Map<String, Date> forwardedAt = new ConcurrentHashMap<>();          // MAC -> when it was forwarded
    private final List<JsonObject> commands = new ArrayList<>();
    private final List<JsonObject> commandGroups = new ArrayList<>();
    private final Map<String, JsonObject> statistics = new ConcurrentHashMap<>();     // appliance id -> appliance_statistic
    private final Map<String, List<JsonObject>> activities = new ConcurrentHashMap<>();
    private final List<Integer> logUploads = new ArrayList<>();
    private final Timer scheduler = new Timer("cloud-scheduler", true);

    // ---------------------------------------------------------------- Cognito identity (sign-in)

    /**
     * Stands in for the Cognito identity service the oven camera's S3 client signs in with (candy.cognito.url,
     * AWS JSON 1.1: POST with X-Amz-Target): GetId hands out one identity of the pool, GetCredentialsForIdentity
     * session credentials valid for an hour. Nothing is checked; the S3 files above need no signature.
     */
    private void cognito(Request r) throws IOException {
        String target = String.valueOf(r.header("X-Amz-Target"));
        JsonElement in = r.json();
        JsonObject out = new JsonObject();
        // GetId here builds the IdentityId from the pool id alone, as its region prefix plus a
        // name-based UUID. Every caller of a pool therefore gets the same identity, and no pool is
        // looked up. Cognito instead rejects a pool it does not know and creates identities for
        // its callers.
        if (target.endsWith(".GetId") && in != null && in.getAsJsonObject().has("IdentityPoolId")) {
            String pool = in.getAsJsonObject().get("IdentityPoolId").getAsString();
            out.addProperty("IdentityId", pool.split(":")[0] + ":" + UUID.nameUUIDFromBytes(pool.getBytes(StandardCharsets.UTF_8)));
        } else if (target.endsWith(".GetCredentialsForIdentity") && in != null && in.getAsJsonObject().has("IdentityId")) {
            JsonObject credentials = new JsonObject();
            // The access key and secret are fixed text that is the same on every call, and only
            // the session token changes. Cognito issues new temporary keys each time.
            credentials.addProperty("AccessKeyId", "STANDINACCESSKEY");
            credentials.addProperty("SecretKey", "stand-in-secret");
            credentials.addProperty("SessionToken", UUID.randomUUID().toString());
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            out.add("IdentityId", in.getAsJsonObject().get("IdentityId"));
            out.add("Credentials", credentials);
        } else {
            // Every operation other than these two, and any body without the expected id, gets
            // this 400 error. Cognito's identity service supports many more operations.
            out.addProperty("__type", "InvalidParameterException");
            out.addProperty("message", "stand-in: " + target);
            r.send(400, "application/x-amz-json-1.1", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.send(200, "application/x-amz-json-1.1", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- devices

    /** Makes a stand-in appliance reachable by the cloud (commands, live status, activities). */
    public void registerDevice(ApplianceStandIn device) {
        devices.put(device.mac, device);
        device.setCycleListener(this::recordActivity);
    }

    /** Mails the server sent (password reset), newest last: {"to", "reset_password_token"}. */
    public synchronized List<JsonObject> outbox() {
        return new ArrayList<>(outbox);
    }

    // ---------------------------------------------------------------- routing

    @Override
    protected void handle(Request r) throws IOException {
        String p = r.path;
        Matcher m;
        if (p.equals("/")) {
            r.sendJson(200, "{\"service\":\"cloud\",\"api\":\"" + API + "\"}");
            return;
        }
        if (p.endsWith("/oauth/token") && r.method.equals("POST")) {
            token(r);
            return;
        }
        if (p.endsWith("/upload.php")) {
            synchronized (this) {
                logUploads.add(r.body.length);
            }
            r.sendJson(200, "{\"response\":\"success\"}");
            return;
        }
        if (p.startsWith("/avatars/")) {
            byte[] image = avatars.get(p.substring("/avatars/".length()).replace(".jpg", ""));
            if (image != null)
                r.send(200, "image/jpeg", image);
            return;
        }
        if (p.startsWith("/files/mw/")) {
            mwFile(r, p.substring("/files/mw/".length()));
            return;
        }
        if (p.startsWith("/s3/")) {
            File file = new File(dataDir(), "s3/" + p.substring(4));
            if (file.isFile() && file.getCanonicalPath().startsWith(new File(dataDir(), "s3").getCanonicalPath()))
                r.send(200, "application/json", Files.readAllBytes(file.toPath()));
            return;
        }
        if (p.endsWith("/api/av1/listen.json")) {
            forwardStatus(r);
            return;
        }
        if (p.startsWith("/cognito")) {
            cognito(r);
            return;
        }
        int api = p.indexOf(API + "/");
        if (api < 0)
            return;
        String rest = p.substring(api + API.length());

        // open endpoints
        if (rest.equals("/users.json") && r.method.equals("POST")) {
            register(r);
            return;
        }
        if (rest.equals("/users/send_reset_password.json")) {
            sendResetPassword(r);
            return;
        }
        if (rest.equals("/users/reset_password.json")) {
            resetPassword(r);
            return;
        }
        if (rest.equals("/error_codes.json")) {
            r.sendJson(200, errorCodes(r.query.get("language")));
            return;
        }

        String userId = authorize(r);
        if (userId == null) {
            r.sendJson(401, "{\"error\":\"invalid_token\"}");
            return;
        }
        if (rest.equals("/users/me.json")) {
            r.sendJson(200, wrap("user", users.get(userId)));
        } else if (rest.equals("/users/message_preferences.json")) {
            messagePreferences(r, userId);
        } else if ((m = Pattern.compile("/users/([^/]+)\\.json").matcher(rest)).matches()) {
            updateUser(r, userId, m.group(1));
        } else if (rest.equals("/appliances/validate.json")) {
            validate(r);
        } else if (rest.equals("/appliances.json")) {
            if (r.method.equals("POST"))
                createAppliance(r, userId);
            else
                r.sendJson(200, listAppliances(userId, "1".equals(r.query.get("with_programs"))));
        } else if ((m = Pattern.compile("/appliances/([^/]+)/energy/?").matcher(rest)).matches()) {
            energy(r, userId, m.group(1));
        } else if ((m = Pattern.compile("/appliances/([^/]+)/plus_one\\.json").matcher(rest)).matches()) {
            plusOne(r, userId, m.group(1));
        } else if ((m = Pattern.compile("/appliances/([^/]+)\\.json").matcher(rest)).matches()) {
            appliance(r, userId, m.group(1));
        } else if (rest.equals("/nfc_programs.json")) {
            r.sendJson(200, programs("nfc_programs.json", r, "appliance_type", "brand", "interface_type"));
        } else if (rest.equals("/dw_nfc_download_programs.json")) {
            r.sendJson(200, programs("dw_nfc_download_programs.json", r, "brand"));
        } else if (rest.equals("/wm_wd_programs.json")) {
            r.sendJson(200, programs("wm_wd_programs.json", r, "interface_type"));
        } else if (rest.equals("/td_wifi_download_programs.json")) {
            r.sendJson(200, programs("td_wifi_download_programs.json", r));
        } else if ((m = Pattern.compile("/(mw_[a-z_]+)/static").matcher(rest)).matches()) {
            mwStatic(r, m.group(1));
        } else if (rest.equals("/mw_images")) {
            mwImages(r);
        } else if (rest.equals("/appliance_statistics.json")) {
            applianceStatistics(r, userId);
        } else if (rest.equals("/appliance_activities.json")) {
            String id = r.query.get("appliance_id");
            if (!owns(userId, id)) {
                r.sendJson(404, "{\"error\":\"not found\"}");
                return;
            }
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (JsonObject a : activities.getOrDefault(id, new ArrayList<>())) {
                    JsonObject shown = a.deepCopy();
                    shown.remove("ended_millis");
                    shown.remove("energy_level");
                    list.add(wrap("appliance_activity", shown));
                }
            }
            r.sendJson(200, list);
        } else if (rest.equals("/commands.json") && r.method.equals("POST")) {
            command(r, userId);
        } else if (rest.equals("/command_groups.json") && r.method.equals("POST")) {
            commandGroup(r, userId);
        }
    }

    // ---------------------------------------------------------------- users and tokens

    private String authorize(Request r) {
        String token = r.query.get("access_token");
        String auth = r.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && tokens.containsKey(auth.substring(7).trim()))
            token = auth.substring(7).trim();
        if (token == null)
            return null;
        String[] entry = tokens.get(token);
        if (entry == null || Long.parseLong(entry[1]) < System.currentTimeMillis())
            return null;
        return entry[0];
    }

    private void token(Request r) throws IOException {
        String username = r.param("username");
        String password = r.param("password");
        if (!"password".equals(r.param("grant_type"))) {
            r.sendJson(400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String userId = userByEmail(username);
        if (userId == null || !passwords.get(userId).equals(password)) {
            r.sendJson(401, "{\"error\":\"invalid_grant\",\"error_description\":\"The provided authorization grant is invalid\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{userId, String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000L)});
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", TOKEN_SECONDS);
        answer.addProperty("created_at", System.currentTimeMillis() / 1000);
        r.sendJson(200, answer);
    }

    private String userByEmail(String email) {
        if (email == null)
            return null;
        for (JsonObject user : users.values())
            if (email.equalsIgnoreCase(user.get("email").getAsString()))
                return user.get("id").getAsString();
        return null;
    }

    private void register(Request r) throws IOException {
        JsonElement body = r.json();
        JsonObject data = body != null && body.isJsonObject() && body.getAsJsonObject().has("user")
                ? body.getAsJsonObject().getAsJsonObject("user") : null;
        String email = data == null ? null : string(data, "email");
        String password = data == null ? null : string(data, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            r.sendJson(422, "{\"user\":{\"errors\":{\"email\":[\"can't be blank\"],\"password\":[\"can't be blank\"]}}}");
            return;
        }
        synchronized (this) {
            if (userByEmail(email) != null) {
                r.sendJson(422, "{\"user\":{\"errors\":{\"email\":[\"has already been taken\"]}}}");
                return;
            }
            String id = String.valueOf(ids.incrementAndGet());
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            for (Map.Entry<String, JsonElement> e : data.entrySet())
                if (!e.getKey().equals("password"))
                    user.add(e.getKey(), e.getValue());
            user.addProperty("created_at", timestamp(new Date()));
            user.add("message_preferences", new JsonObject());
            users.put(id, user);
            passwords.put(id, password);
            r.sendJson(201, wrap("user", user));
        }
    }

    /** PUT users/{uid}.json with form or multipart "user[field]" values (JSON caches parsed), avatar as a file part. */
    private void updateUser(Request r, String userId, String uid) throws IOException {
        if (!uid.equals(userId)) {
            r.sendJson(403, "{\"error\":\"forbidden\"}");
            return;
        }
        JsonObject user = users.get(userId);
        synchronized (this) {
            Map<String, String> fields = new LinkedHashMap<>(r.form);
            JsonElement json = r.json();
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has("user"))
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().getAsJsonObject("user").entrySet())
                    user.add(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : fields.entrySet()) {
                Matcher m = Pattern.compile("user\\[([^\\]]+)\\]").matcher(e.getKey());
                if (!m.matches())
                    continue;
                String key = m.group(1);
                String value = e.getValue();
                if (key.equals("password"))
                    passwords.put(userId, value);
                else if (key.endsWith("_cache") || value.startsWith("{"))
                    user.add(key, parseOr(value));
                else if (value.equals("true") || value.equals("false"))
                    user.addProperty(key, Boolean.parseBoolean(value));
                else
                    user.addProperty(key, value);
            }
            if (r.files.containsKey("user[avatar]")) {
                avatars.put(userId, r.files.get("user[avatar]"));
                JsonObject avatar = new JsonObject();
                avatar.addProperty("url", baseUrl() + "/avatars/" + userId + ".jpg");
                user.add("avatar", avatar);
            }
            user.addProperty("updated_at", timestamp(new Date()));
        }
        r.sendJson(200, wrap("user", user));
    }

    private void sendResetPassword(Request r) throws IOException {
        JsonElement body = r.json();
        String email = body != null && body.isJsonObject() ? string(body.getAsJsonObject(), "email") : r.param("email");
        String userId = userByEmail(email);
        if (userId == null) {
            r.sendJson(404, "{\"error\":\"email not found\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        resetTokens.put(token, userId);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", email);
        mail.addProperty("reset_password_token", token);
        if (body != null && body.isJsonObject()) {
            mail.addProperty("language", string(body.getAsJsonObject(), "resetpwd_lang"));
            mail.addProperty("brand", string(body.getAsJsonObject(), "resetpwd_brand"));
        }
        synchronized (this) {
            outbox.add(mail);
        }
        System.out.println("[cloud stand-in] reset-password mail to " + email + ": token " + token);
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        r.sendJson(200, wrap("user", user));
    }

    private void resetPassword(Request r) throws IOException {
        JsonElement body = r.json();
        JsonObject data = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String token = string(data, "reset_password_token");
        String password = string(data, "password");
        String userId = token == null ? null : resetTokens.remove(token);
        if (userId == null || password == null || password.isEmpty()) {
            r.sendJson(422, "{\"errors\":{\"reset_password_token\":[\"is invalid\"]}}");
            return;
        }
        passwords.put(userId, password);
        JsonObject user = users.get(userId).deepCopy();
        user.addProperty("password", password);
        r.sendJson(200, wrap("user", user));
    }

    private void messagePreferences(Request r, String userId) throws IOException {
        JsonObject user = users.get(userId);
        synchronized (this) {
            if (r.method.equals("POST") || r.method.equals("PUT")) {
                JsonElement body = r.json();
                if (body != null && body.isJsonObject() && body.getAsJsonObject().has("message_preferences"))
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().getAsJsonObject("message_preferences").entrySet())
                        user.getAsJsonObject("message_preferences").add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("message_preferences", user.getAsJsonObject("message_preferences"));
        r.sendJson(200, wrap("user", answer));
    }

    // ---------------------------------------------------------------- appliances

    /** The catalogue entry of a serial, or null. */
    static JsonObject catalogue(String serial) {
        if (serial == null)
            return null;
        for (JsonElement e : readData("serials.json").getAsJsonObject().getAsJsonArray("appliances"))
            if (serial.trim().equalsIgnoreCase(e.getAsJsonObject().get("serial").getAsString()))
                return e.getAsJsonObject();
        return null;
    }

    private void validate(Request r) throws IOException {
        JsonObject entry = catalogue(r.query.get("sixteen_digits_code"));
        if (entry == null) {
            r.sendJson(404, "{\"error\":\"unknown serial\"}");
            return;
        }
        JsonObject appliance = new JsonObject();
        appliance.addProperty("sixteen_digits_code", entry.get("serial").getAsString());
        for (String key : new String[]{"appliance_model", "appliance_type", "interface_type", "brand", "connectivity"})
            appliance.add(key, entry.get(key));
        r.sendJson(200, wrap("appliance", appliance));
    }

    private void createAppliance(Request r, String userId) throws IOException {
        JsonElement body = r.json();
        JsonObject data = body != null && body.isJsonObject() && body.getAsJsonObject().has("appliance")
                ? body.getAsJsonObject().getAsJsonObject("appliance") : formObject(r, "appliance");
        JsonObject entry = catalogue(string(data, "sixteen_digits_code"));
        if (entry == null) {
            r.sendJson(422, "{\"errors\":{\"sixteen_digits_code\":[\"is invalid\"]}}");
            return;
        }
        JsonObject record = new JsonObject();
        synchronized (this) {
            String id = String.valueOf(ids.incrementAndGet());
            record.addProperty("id", id);
            record.addProperty("sixteen_digits_code", entry.get("serial").getAsString());
            for (String key : new String[]{"appliance_model", "appliance_type", "interface_type", "brand", "connectivity"})
                record.add(key, entry.get(key));
            record.addProperty("mac_address", string(data, "mac_address"));
            record.addProperty("ssid_name", string(data, "ssid_name"));
            record.addProperty("ssid_security", string(data, "ssid_security"));
            record.addProperty("encryption_key", string(data, "encryption_key"));
            record.addProperty("purchase_date", string(data, "purchase_date") == null ? "" : string(data, "purchase_date"));
            record.addProperty("plus_one_promo", "false");
            record.addProperty("created_at", timestamp(new Date()));
            appliances.put(id, record);
            owners.put(id, userId);
        }
        r.sendJson(201, applianceJson(record, true));
    }

    private synchronized JsonArray listAppliances(String userId, boolean withPrograms) {
        JsonArray list = new JsonArray();
        for (JsonObject record : appliances.values())
            if (userId.equals(owners.get(record.get("id").getAsString())))
                list.add(applianceJson(record, withPrograms));
        return list;
    }

    private boolean owns(String userId, String applianceId) {
        return applianceId != null && userId.equals(owners.get(applianceId));
    }

    private void appliance(Request r, String userId, String id) throws IOException {
        if (!owns(userId, id)) {
            r.sendJson(404, "{\"error\":\"not found\"}");
            return;
        }
        JsonObject record = appliances.get(id);
        if (r.method.equals("DELETE")) {
            synchronized (this) {
                appliances.remove(id);
                owners.remove(id);
            }
            r.sendJson(200, "{\"response\":\"success\"}");
            return;
        }
        if (r.method.equals("PUT") || r.method.equals("PATCH")) {
            JsonElement body = r.json();
            JsonObject data = body != null && body.isJsonObject() ? body.getAsJsonObject() : formObject(r, "appliance");
            if (data.has("appliance") && data.get("appliance").isJsonObject())
                data = data.getAsJsonObject("appliance");
            synchronized (this) {
                for (Map.Entry<String, JsonElement> e : data.entrySet())
                    if (e.getKey().equals("new_tabs")) // dishwasher detergent tablets bought: added to those available
                        record.addProperty("available_tabs", String.valueOf(intOf(string(record, "available_tabs"))
                                + intOf(e.getValue().getAsString())));
                    else if (!e.getKey().equals("id") && !e.getKey().equals("sixteen_digits_code"))
                        record.add(e.getKey(), e.getValue());
                if (r.files.containsKey("appliance[receipt]"))
                    record.addProperty("receipt_size", r.files.get("appliance[receipt]").length);
                record.addProperty("updated_at", timestamp(new Date()));
            }
        }
        deliverQueued(record);
        r.sendJson(200, applianceJson(record, !"0".equals(r.query.get("with_programs"))));
    }

    /** {"appliance": record + programs + current_status_parameters, "additional_info": {...}} */
    private synchronized JsonObject applianceJson(JsonObject record, boolean withPrograms) {
        JsonObject appliance = record.deepCopy();
        if (withPrograms)
            appliance.add("programs", appliancePrograms(record));
        JsonObject status = currentStatus(record);
        if (status != null) {
            appliance.add("current_status_parameters", status);
            // when the status was last updated (the app holds a status older than 5 minutes as appliance not present)
            String mac = macOf(record);
            ApplianceStandIn device = devices.get(mac);
            Date updated = device != null && device.isConfigured() ? new Date() : forwardedAt.get(mac);
            if (updated != null)
                appliance.addProperty("current_status_update", timestamp(updated));
        }
        JsonObject answer = wrap("appliance", appliance);
        JsonObject info = new JsonObject();
        if (status != null && status.has("FillR"))
            info.add("FillR", status.get("FillR"));
        if ("dishwasher".equals(string(record, "appliance_type")))
            info.addProperty("available_tabs", record.has("available_tabs") ? string(record, "available_tabs") : "0");
        answer.add("additional_info", info);
        return answer;
    }

    /** The status the appliance reports: live from its stand-in when it is on a network, else the last one forwarded. */
    private JsonObject currentStatus(JsonObject record) {
        String mac = macOf(record);
        ApplianceStandIn device = mac == null ? null : devices.get(mac);
        if (device != null && device.isConfigured())
            return GSON.toJsonTree(device.status()).getAsJsonObject();
        return mac == null ? null : forwarded.get(mac);
    }

    private static String macOf(JsonObject record) {
        String mac = string(record, "mac_address");
        return mac == null || mac.isEmpty() ? null : mac.replace(":", "").toUpperCase();
    }

    /** Programs an appliance offers: data/programs/appliance_programs.json entries for its type (and interface). */
    private JsonArray appliancePrograms(JsonObject record) {
        JsonArray out = new JsonArray();
        JsonObject all = readData("programs/appliance_programs.json").getAsJsonObject();
        String type = string(record, "appliance_type");
        String iface = string(record, "interface_type");
        String key = iface != null && !iface.isEmpty() && all.has(type + "/" + iface) ? type + "/" + iface : type;
        String conn = string(record, "connectivity");
        if (key.equals(type) && conn != null && all.has(type + "/" + conn)) // dual-tech appliances list their own programs
            key = type + "/" + conn;
        if (all.has(key))
            out = all.getAsJsonArray(key).deepCopy();
        return out;
    }

    private void plusOne(Request r, String userId, String id) throws IOException {
        if (!owns(userId, id)) {
            r.sendJson(404, "{\"error\":\"not found\"}");
            return;
        }
        JsonObject record = appliances.get(id);
        synchronized (this) {
            record.addProperty("plus_one_promo", String.valueOf("true".equals(r.param("plus_one_promo"))));
            record.addProperty("plus_one_promo_duration", r.param("plus_one_promo_duration"));
            record.addProperty("plus_one_promo_privacy", r.param("plus_one_promo_privacy"));
        }
        r.sendJson(200, applianceJson(record, false));
    }

    /** Energy levels per day for the month (month=&year=) or ISO week (=week&year=), from the finished runs. */
    private void energy(Request r, String userId, String id) throws IOException {
        if (!owns(userId, id)) {
            r.sendJson(404, "{\"error\":\"not found\"}");
            return;
        }
        Calendar from = Calendar.getInstance();
        from.clear();
        int year = (int) number(r.query.get("year"), Calendar.getInstance().get(Calendar.YEAR));
        Calendar to;
        if (r.query.containsKey("month")) {
            from.set(year, (int) number(r.query.get("month"), 1) - 1, 1);
            to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
        } else {
            from.setFirstDayOfWeek(Calendar.MONDAY);
            from.set(Calendar.YEAR, year);
            // the app names the week parameter "week" (its first form had a blank key)
            from.set(Calendar.WEEK_OF_YEAR, (int) number(r.query.containsKey("week") ? r.query.get("week") : r.query.get(""), 1));
            from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            to = (Calendar) from.clone();
            to.add(Calendar.DAY_OF_MONTH, 7);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, Integer> levels = new LinkedHashMap<>();
        synchronized (this) {
            for (JsonObject a : activities.getOrDefault(id, new ArrayList<>())) {
                long ended = a.get("ended_millis").getAsLong();
                if (ended >= from.getTimeInMillis() && ended < to.getTimeInMillis()) {
                    String d = day.format(new Date(ended));
                    levels.put(d, Math.min(10, levels.getOrDefault(d, 0) + a.get("energy_level").getAsInt()));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : levels.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("day", e.getKey());
            item.addProperty("level", e.getValue());
            list.add(item);
        }
        r.sendJson(200, list);
    }

    // ---------------------------------------------------------------- commands and statuses

    private void command(Request r, String userId) throws IOException {
        JsonElement body = r.json();
        JsonObject data = body != null && body.isJsonObject() ? body.getAsJsonObject() : formObject(r, "command");
        if (data.has("command") && data.get("command").isJsonObject())
            data = data.getAsJsonObject("command");
        String id = string(data, "appliance_id");
        if (!owns(userId, id) || string(data, "body") == null) {
            r.sendJson(422, "{\"errors\":{\"appliance_id\":[\"is invalid\"]}}");
            return;
        }
        JsonObject command = new JsonObject();
        synchronized (this) {
            command.addProperty("id", String.valueOf(ids.incrementAndGet()));
            command.addProperty("appliance_id", id);
            command.addProperty("body", string(data, "body"));
            command.addProperty("status", "queued");
            command.addProperty("created_at", timestamp(new Date()));
            commands.add(command);
        }
        deliverQueued(appliances.get(id));
        r.sendJson(201, wrap("command", command));
    }

    /** Hands the queued commands of an appliance to its stand-in when that is on a network. */
    private void deliverQueued(JsonObject record) {
        String mac = macOf(record);
        ApplianceStandIn device = mac == null ? null : devices.get(mac);
        if (device == null || !device.isConfigured())
            return;
        List<JsonObject> due = new ArrayList<>();
        synchronized (this) {
            for (JsonObject c : commands)
                if (c.get("appliance_id").getAsString().equals(record.get("id").getAsString())
                        && c.get("status").getAsString().equals("queued")) {
                    c.addProperty("status", "delivered");
                    c.addProperty("delivered_at", timestamp(new Date()));
                    due.add(c);
                }
        }
        for (JsonObject c : due)
            device.write(parseParams(c.get("body").getAsString()));
    }

    private void commandGroup(Request r, String userId) throws IOException {
        JsonElement body = r.json();
        JsonObject group = body != null && body.isJsonObject() && body.getAsJsonObject().has("command_group")
                ? body.getAsJsonObject().getAsJsonObject("command_group") : null;
        String id = group == null ? null : string(group, "appliance_id");
        if (!owns(userId, id) || !group.has("commands_attributes")) {
            r.sendJson(422, "{\"errors\":{\"command_group\":[\"is invalid\"]}}");
            return;
        }
        JsonObject stored = group.deepCopy();
        synchronized (this) {
            stored.addProperty("id", String.valueOf(ids.incrementAndGet()));
            commandGroups.add(stored);
        }
        for (JsonElement e : stored.getAsJsonArray("commands_attributes")) {
            JsonObject attrs = e.getAsJsonObject();
            Date at = parseTimestamp(string(attrs, "start_at"));
            scheduler.schedule(new TimerTask() {
                @Override
                public void run() {
                    JsonObject command = new JsonObject();
                    synchronized (CloudServer.this) {
                        if (!appliances.containsKey(id))
                            return;
                        command.addProperty("id", String.valueOf(ids.incrementAndGet()));
                        command.addProperty("appliance_id", id);
                        command.addProperty("body", string(attrs, "body"));
                        command.addProperty("status", "queued");
                        command.addProperty("created_at", timestamp(new Date()));
                        command.addProperty("command_group_id", stored.get("id").getAsString());
                        commands.add(command);
                    }
                    deliverQueued(appliances.get(id));
                }
            }, at == null ? new Date() : at);
        }
        r.sendJson(201, wrap("command_group", stored));
    }

    /** GET /api/av1/listen.json?encrypted=1&data=XOR(status)&macAddress= (or encrypted=0 with the status in clear). */
    private void forwardStatus(Request r) throws IOException {
        String mac = r.query.get("macAddress");
        JsonObject record = null;
        synchronized (this) {
            for (JsonObject a : appliances.values())
                if (mac != null && mac.replace(":", "").equalsIgnoreCase(macOf(a)))
                    record = a;
        }
        boolean encrypted = "1".equals(r.query.get("encrypted"));
        String key = record == null ? null : string(record, "encryption_key");
        Map<String, String> values;
        if (encrypted) {
            if (record == null || !r.query.containsKey("data")) {
                r.sendJson(404, "{\"error\":\"unknown appliance\"}");
                return;
            }
            values = parseParams(xorDecrypt(r.query.get("data"), key));
        } else {
            values = new LinkedHashMap<>(r.query);
            values.remove("encrypted");
        }
        if (mac == null)
            mac = values.get("macAddress");
        if (mac == null) {
            r.sendJson(422, "{\"error\":\"macAddress missing\"}");
            return;
        }
        values.remove("macAddress");
        values.remove("forwarded");
        forwarded.put(mac.replace(":", "").toUpperCase(), GSON.toJsonTree(values).getAsJsonObject());
        forwardedAt.put(mac.replace(":", "").toUpperCase(), new Date());
        String answer = "{\"response\":\"success\"}";
        if (encrypted)
            r.sendText(200, xorEncrypt(answer, key));
        else
            r.sendJson(200, answer);
    }

    /** A finished run on a stand-in appliance becomes an activity of every record with its MAC. */
    private void recordActivity(ApplianceStandIn device, Map<String, String> start, long startedAt, long endedAt) {
        synchronized (this) {
            for (JsonObject record : appliances.values()) {
                if (!device.mac.equals(macOf(record)))
                    continue;
                String id = record.get("id").getAsString();
                JsonObject activity = new JsonObject();
                activity.addProperty("id", String.valueOf(ids.incrementAndGet()));
                activity.addProperty("appliance_id", id);
                activity.addProperty("activity_started", activityTime(startedAt));
                activity.addProperty("activity_ended", activityTime(endedAt));
                activity.add("status_start", GSON.toJsonTree(start));
                activity.add("status_end", GSON.toJsonTree(device.status()));
                double temperature = number(start.get("Temp"), 40);
                int eco = temperature <= 30 ? 5 : temperature <= 40 ? 4 : temperature <= 60 ? 2 : 1;
                activity.addProperty("eco_index", eco);
                activity.addProperty("energy_level", 6 - eco);
                activity.addProperty("ended_millis", endedAt);
                activities.computeIfAbsent(id, k -> new ArrayList<>()).add(activity);
            }
        }
    }

    // ---------------------------------------------------------------- statistics

    /** POST {"appliance_statistic":{appliance_id, lastupload_timestamp, payload{counters}}}: stores an upload; timestamp 0 with empty counters reads back. */
    private void applianceStatistics(Request r, String userId) throws IOException {
        JsonElement body = r.json();
        JsonObject data = body != null && body.isJsonObject() && body.getAsJsonObject().has("appliance_statistic")
                ? body.getAsJsonObject().getAsJsonObject("appliance_statistic") : null;
        String id = data == null ? null : string(data, "appliance_id");
        if (!owns(userId, id)) {
            r.sendJson(422, "{\"errors\":{\"appliance_id\":[\"is invalid\"]}}");
            return;
        }
        JsonObject payload = data.has("payload") && data.get("payload").isJsonObject() ? data.getAsJsonObject("payload") : new JsonObject();
        JsonElement counters = payload.get("counters");
        boolean read = counters == null || counters.isJsonNull()
                || (counters.isJsonPrimitive() && counters.getAsString().isEmpty());
        JsonObject stored;
        synchronized (this) {
            stored = statistics.get(id);
            if (!read) {
                JsonObject updated = new JsonObject();
                updated.addProperty("id", stored == null ? String.valueOf(ids.incrementAndGet()) : stored.get("id").getAsString());
                updated.addProperty("appliance_id", id);
                updated.addProperty("created_at", stored == null ? timestamp(new Date()) : stored.get("created_at").getAsString());
                updated.addProperty("updated_at", timestamp(new Date()));
                updated.addProperty("lastupload_timestamp", string(data, "lastupload_timestamp"));
                JsonObject newPayload = new JsonObject();
                newPayload.add("counters", counters);
                newPayload.add("last_counters", stored == null ? new JsonPrimitive("") : stored.getAsJsonObject("payload").get("counters"));
                updated.add("payload", newPayload);
                statistics.put(id, updated);
                stored = updated;
            }
        }
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("id", "");
            stored.addProperty("appliance_id", id);
            stored.addProperty("created_at", "");
            stored.addProperty("updated_at", "");
            stored.addProperty("lastupload_timestamp", "0");
            JsonObject empty = new JsonObject();
            empty.addProperty("counters", "");
            empty.addProperty("last_counters", "");
            stored.add("payload", empty);
        }
        r.sendJson(read ? 200 : 201, wrap("appliance_statistic", stored));
    }

    // ---------------------------------------------------------------- data-file answers

    /** A program list filtered by the asked query values (entries without the field match any value). */
    private JsonArray programs(String file, Request r, String... filters) {
        JsonArray out = new JsonArray();
        for (JsonElement e : readData("programs/" + file).getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject inner = entry.entrySet().size() == 1 && entry.entrySet().iterator().next().getValue().isJsonObject()
                    ? entry.entrySet().iterator().next().getValue().getAsJsonObject() : entry;
            boolean match = true;
            for (String f : filters) {
                String asked = r.query.get(f);
                if (asked != null && !asked.isEmpty() && inner.has(f) && !inner.get(f).isJsonNull()
                        && !inner.get(f).getAsString().equalsIgnoreCase(asked))
                    match = false;
            }
            if (match)
                out.add(entry);
        }
        return out;
    }

    private JsonArray errorCodes(String language) {
        JsonArray out = new JsonArray();
        for (JsonElement e : readData("error_codes.json").getAsJsonArray()) {
            JsonObject code = e.getAsJsonObject().getAsJsonObject("error_code");
            if (language == null || !code.has("language") || code.get("language").getAsString().equalsIgnoreCase(language))
                out.add(e);
        }
        return out;
    }

    private void mwStatic(Request r, String step) throws IOException {
        JsonObject answer = new JsonObject();
        File file = new File(dataDir(), "mw/" + step + ".json");
        if (file.isFile())
            answer.addProperty("url", baseUrl() + "/files/mw/" + step + ".json.gz");
        else
            answer.add("url", null);
        answer.addProperty("last_update", timestamp(new Date(file.lastModified())));
        r.sendJson(200, answer);
    }

    private void mwImages(Request r) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", baseUrl() + "/files/mw/mw_images.json.gz");
        answer.addProperty("zip", baseUrl() + "/files/mw/mw_images.zip");
        answer.addProperty("last_update", timestamp(new Date(new File(dataDir(), "mw/mw_images.json").lastModified())));
        r.sendJson(200, answer);
    }

    /** {step}.json.gz: the gzipped data file; mw_images.zip: the files of data/mw/images. */
    private void mwFile(Request r, String name) throws IOException {
        if (name.endsWith(".json.gz")) {
            File file = new File(dataDir(), "mw/" + name.substring(0, name.length() - 3));
            if (!file.isFile() || name.contains("/"))
                return;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(Files.readAllBytes(file.toPath()));
            }
            r.send(200, "application/gzip", bytes.toByteArray());
        } else if (name.equals("mw_images.zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                File[] images = new File(dataDir(), "mw/images").listFiles();
                if (images != null)
                    for (File image : images) {
                        zip.putNextEntry(new ZipEntry("images/" + image.getName()));
                        zip.write(Files.readAllBytes(image.toPath()));
                        zip.closeEntry();
                    }
            }
            r.send(200, "application/zip", bytes.toByteArray());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** The command groups posted so far (POST command_groups.json), as stored. */
    public synchronized List<JsonObject> commandGroups() {
        return new ArrayList<>(commandGroups);
    }

    /** How many log archives were uploaded (POST upload.php). */
    public synchronized int logUploadCount() {
        return logUploads.size();
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String string(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull())
            return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Form fields "prefix[key]" as a JSON object. */
    private static JsonObject formObject(Request r, String prefix) {
        JsonObject o = new JsonObject();
        Map<String, String> all = new LinkedHashMap<>(r.query);
        all.putAll(r.form);
        for (Map.Entry<String, String> e : all.entrySet()) {
            Matcher m = Pattern.compile(Pattern.quote(prefix) + "\\[([^\\]]+)\\]").matcher(e.getKey());
            if (m.matches())
                o.addProperty(m.group(1), e.getValue());
            else if (!e.getKey().contains("[") && !e.getKey().equals("access_token"))
                o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonElement parseOr(String value) {
        try {
            return new JsonParser().parse(value);
        } catch (Exception e) {
            return new JsonPrimitive(value);
        }
    }

    private static double number(String s, double fallback) {
        try {
            return s == null ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String timestamp(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Activity times as the app parses them: local time written with a literal Z. */
    private static String activityTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(new Date(millis));
    }

    private static Date parseTimestamp(String s) {
        if (s == null)
            return null;
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    @Override
    public void stop() {
        scheduler.cancel();
        super.stop();
    }
}
