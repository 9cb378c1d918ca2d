package it.pelralix.core.udpdiscovery;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Wait;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A31: the UDP discovery finds an appliance's address on the LAN from its MAC (the stand-in washer's announcements). */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

  @Test
  public void findsApplianceAddressByMac() throws Exception {
    AppDriver.startStandIns();
    standin.ApplianceStandIn washer = standin.StandIns.current().appliance("3101000000000011");
    final AtomicReference<ApplianceInfo> found = new AtomicReference<>();
    CandyUDPHandler handler = new CandyUDPHandler();
    handler.delegate = new CandyUDPInterface() {
      @Override public void applianceFound(ApplianceInfo info) { found.set(info); }
      @Override public void applianceNotFound() { }
    };
    CandyUDPListener2 listener = new CandyUDPListener2(handler);
    listener.search(washer.mac);
    Wait.until(() -> found.get() != null, 10000);
    listener.terminate();
    assertNotNull("not found by MAC", found.get());
    assertEquals(washer.mac, found.get().mac);
    assertEquals("3101000000000011", found.get().deviceid);
    // the address found answers as that washer (another JVM's stand-ins may announce the same MAC on loopback too)
    java.net.HttpURLConnection c = (java.net.HttpURLConnection)
        new java.net.URL("http://" + found.get().ip + "/http-read.json?encrypted=0").openConnection();
    String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    assertTrue(answer, answer.contains(washer.statusKey()));
  }
}
