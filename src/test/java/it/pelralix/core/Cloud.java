package it.pelralix.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONArray;
import org.json.JSONObject;

/** Test-side HTTP client of the stand-in cloud (what a test reads back or sets up there, as another device would). */
public final class Cloud {
  private Cloud() {}

  /** A unique e-mail for one test (stand-in state lives for the whole JVM). */
  public static String mail(String what) {
    return what + "." + System.nanoTime() + "@example.com";
  }

  /** POST /oauth/token; null when the server refuses the credentials. */
  public static String token(String email, String password) throws Exception {
    String form = "grant_type=password&username=" + URLEncoder.encode(email, "UTF-8") + "&password="
        + URLEncoder.encode(password, "UTF-8");
    String[] answer = call("POST", "/oauth/token", null, "application/x-www-form-urlencoded", form);
    return answer[0].equals("200") ? new JSONObject(answer[1]).getString("access_token") : null;
  }

  /** {status, body} of one request to the cloud stand-in. */
  public static String[] call(String method, String path, String token, String type, String body) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("candy.server") + path).openConnection();
    c.setRequestMethod(method);
    if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", type);
      c.getOutputStream().write(body.getBytes("UTF-8"));
    }
    int code = c.getResponseCode();
    InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (in != null) {
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
    }
    c.disconnect();
    return new String[] {String.valueOf(code), out.toString("UTF-8")};
  }

  /** The user record the cloud holds for this account (GET users/me.json). */
  public static JSONObject me(String email, String password) throws Exception {
    JSONObject o = new JSONObject(call("GET", "/api/v1/users/me.json", token(email, password), null, null)[1]);
    return o.has("user") ? o.getJSONObject("user") : o;
  }

  /** The account's appliances on the cloud (GET appliances.json). */
  public static JSONArray appliances(String email, String password) throws Exception {
    return new JSONArray(call("GET", "/api/v1/appliances.json?with_programs=0", token(email, password), null, null)[1]);
  }

  /** Enrolls a serial of the stand-in catalogue for the account as another phone would (POST appliances.json); its id. */
  public static String addAppliance(String email, String password, String serial) throws Exception {
    return addAppliance(email, password, serial, "");
  }

  /** Same, with the appliance's MAC (the cloud then relays the live status of the stand-in device with that MAC). */
  public static String addAppliance(String email, String password, String serial, String mac) throws Exception {
    AppDriver.registerUser(email, password);
    String body = "{\"appliance\":{\"sixteen_digits_code\":\"" + serial + "\",\"encryption_key\":\"K3yK3yK3yK3yK3yK\","
        + "\"ssid_name\":\"Home\",\"mac_address\":\"" + mac + "\",\"ssid_security\":\"3\",\"purchase_date\":\"2020-01-01\"}}";
    String[] answer = call("POST", "/api/v1/appliances.json", token(email, password), "application/json", body);
    if (!answer[0].equals("201")) throw new IllegalStateException("add appliance: " + answer[0] + " " + answer[1]);
    return new JSONObject(answer[1]).getJSONObject("appliance").getString("id");
  }
}
