package it.pelralix.core.udpdiscovery;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Wait;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The UDP discovery finds an appliance's address on the LAN from its MAC (the stand-in appliances' announcements). */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

  /** Two searches at once (a hood and a hob at home) each find their appliance's address by MAC. */
  @Test
  public void findsApplianceAddressByMac() throws Exception {
    AppDriver.startStandIns();
    String[] serials = {"3601000000000016", "3701000000000017"};
    final List<AtomicReference<ApplianceInfo>> found = new ArrayList<>();
    List<CandyUDPListener> listeners = new ArrayList<>();
    for (String serial : serials) {
      final AtomicReference<ApplianceInfo> info = new AtomicReference<>();
      CandyUDPHandler handler = new CandyUDPHandler();
      handler.delegate = new CandyUDPInterface() {
        @Override public void applianceFound(ApplianceInfo i) { info.set(i); }
        @Override public void applianceNotFound() { }
      };
      standin.ApplianceStandIn device = standin.StandIns.current().appliance(serial);
      device.setConfigured(AppDriver.KEY, "Home"); // enrolled: announcing itself on the home network
      CandyUDPListener listener = new CandyUDPListener(handler);
      listener.search(device.mac);
      found.add(info);
      listeners.add(listener);
    }
    Wait.until(() -> found.get(0).get() != null && found.get(1).get() != null, 10000);
    for (CandyUDPListener listener : listeners) listener.terminate();
    for (int n = 0; n < serials.length; n++) {
      standin.ApplianceStandIn device = standin.StandIns.current().appliance(serials[n]);
      assertNotNull(serials[n] + " not found by MAC", found.get(n).get());
      assertEquals(device.mac, found.get(n).get().mac);
      assertEquals(serials[n], found.get(n).get().deviceid);
      // the address found answers as that appliance (another JVM's stand-ins may announce the same MAC on loopback too)
      java.net.HttpURLConnection c = (java.net.HttpURLConnection)
          new java.net.URL("http://" + found.get(n).get().ip + "/http-read.json?encrypted=0").openConnection();
      String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
      assertTrue(answer, answer.contains(device.statusKey()));
    }
  }
}
