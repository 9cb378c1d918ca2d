package it.pelralix.core.axibianca;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import it.pelralix.core.AppDriver;
import it.pelralix.core.customviews.CandyApplianceView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Test set-up for the washer families: a user whose Wi-Fi washer is enrolled on the stand-in cloud, logged in from the launcher. */
public final class WasherFixture {
  public static final String BIANCA = "3101000000000035";
  public static final String AXI = "3101000000000028";
  public static final String KEY = "0123456789ABCDEF";

  private WasherFixture() {}

  static String http(String method, String path, String token, String contentType, String body) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("candy.server") + path).openConnection();
    c.setRequestMethod(method);
    if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", contentType);
      c.getOutputStream().write(body.getBytes("UTF-8"));
    }
    InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
    String text = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").hasNext() ? new Scanner(in, "UTF-8").useDelimiter("\\A").next() : "";
    c.disconnect();
    return text;
  }

  /** Registers the user and enrols the washer with the cloud's own API (POST appliances.json, as the enrollment does). */
  public static void enrol(String email, String password, String serial) throws Exception {
    AppDriver.registerUser(email, password);
    String tokenJson = http("POST", "/oauth/token", null, "application/x-www-form-urlencoded",
        "grant_type=password&username=" + email + "&password=" + password);
    String token = new com.google.gson.JsonParser().parse(tokenJson).getAsJsonObject().get("access_token").getAsString();
    standin.ApplianceStandIn device = standin.StandIns.current().appliance(serial);
    device.setConfigured(KEY, "HomeWifi");
    http("POST", "/api/v1/appliances.json", token, "application/json",
        "{\"appliance\":{\"sixteen_digits_code\":\"" + serial + "\",\"encryption_key\":\"" + KEY
            + "\",\"ssid_name\":\"HomeWifi\",\"mac_address\":\"" + device.mac + "\",\"ssid_security\":\"wpa2\",\"purchase_date\":\"\"}}");
  }

  public static standin.ApplianceStandIn device(String serial) {
    return standin.StandIns.current().appliance(serial);
  }

  /** Login -> home shelf -> taps the washer tile once it shows a known status; returns the washer home. */
  public static Activity openWasherHome(String email, String serial) throws Exception {
    AppDriver.startStandIns();
    enrol(email, "secret123", serial);
    Activity home = AppDriver.login(email, "secret123");
    System.out.println("after login: " + home.getClass().getName());
    CandyApplianceView tile = null;
    for (int i = 0; i < 100 && tile == null; i++) {
      tile = findTile(home.getWindow().getDecorView());
      if (tile == null || tile.model == null || tile.model.getApplianceStatus() == null
          || tile.model.getApplianceStatus().equals("appliance.status.unknown")) { tile = null; AppDriver.idle(200); }
    }
    if (tile == null) { AppDriver.dump(home.getWindow().getDecorView(), ""); throw new AssertionError("no washer tile with a status"); }
    tile.performClick();
    return AppDriver.follow(home, 15000);
  }

  static CandyApplianceView findTile(View v) {
    if (v instanceof CandyApplianceView && ((CandyApplianceView) v).model != null
       ) return (CandyApplianceView) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        CandyApplianceView t = findTile(((ViewGroup) v).getChildAt(i));
        if (t != null) return t;
      }
    return null;
  }
}
