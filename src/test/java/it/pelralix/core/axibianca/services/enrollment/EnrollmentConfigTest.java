/*
 * Runs the home Wi-Fi configuration step end to end against the appliance object from StandIns.
 * The test fakes an active Wi-Fi connection whose SSID is the washer's apSsid. It stores the
 * enrollment interface and connection type, forces local access, then calls
 * ConnectionManager.configureAppliance and waits for its callback. The outcome is checked both
 * from the callback result and from the appliance's own stored network and key.
 */
package it.pelralix.core.axibianca.services.enrollment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import it.pelralix.core.AppDriver;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.interfaces.CandyConfigurationInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * During enrollment, with the phone on the washer's access point, ConnectionManager.configureAppliance
 * sends the home Wi-Fi through axibianca's EnrollmentService (http-config.json, XOR with the access point name):
 * the stand-in washer joins that network and keeps the new key.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentConfigTest {
  @Test
  public void biancaWasherJoinsTheHomeNetwork() throws Exception {
    AppDriver.startStandIns();
    standin.ApplianceStandIn washer = standin.StandIns.current().appliance("3101000000000035");
    Context ctx = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The active network must be connected Wi-Fi, and the SSID set below must equal the washer's
    // apSsid, because the XOR in the header uses that name.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID(washer.apSsid);
    shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    CandyDataManager.setEnrollmentTempInterface("bianca", ctx);
    CandyDataManager.setEnrollmentTempConnectionType("wifi", ctx);

    // on the washer's access point the app talks to the appliance directly (as its reachability reports AT_HOME there)
    it.pelralix.core.CandyApplication.forceLocal = true;
    // A one-element array lets the anonymous callback write the outcome back; null means no
    // callback has run yet.
    final String[] result = new String[1];
    // Passes the home SSID, the password, 3, the washer's address and a 16-character key. The
    // washer is expected to keep that key as its encryption key.
    ConnectionManager.configureAppliance("HomeNet", "pass1234", 3, washer.address(), "FEDCBA9876543210", ctx,
        new CandyConfigurationInterface() {
          @Override public void onConfigurationSuccessful(String r) { result[0] = r; }
          @Override public void onConfigurationFailure(Throwable error) { result[0] = "failure " + error; }
        });
    try {
      // Polls at most 50 times with 100 ms idles, about 5 s, and stops as soon as either callback
      // has stored a result.
      for (int i = 0; i < 50 && result[0] == null; i++) AppDriver.idle(100);
    } finally {
      // Reset in finally, so a timeout or an exception does not leave forceLocal on for later
      // tests.
      it.pelralix.core.CandyApplication.forceLocal = false;
    }
    assertEquals("success", result[0]);
    assertTrue(washer.isConfigured());
    assertEquals("HomeNet", washer.getHomeSsid());
    assertEquals("FEDCBA9876543210", washer.getEncryptionKey());
  }
}
