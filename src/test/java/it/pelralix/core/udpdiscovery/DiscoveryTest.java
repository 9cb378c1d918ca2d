package it.pelralix.core.udpdiscovery;

import it.pelralix.core.AppDriver;
import it.pelralix.core.Wait;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
    assertEquals(washer.address().replaceAll(":.*", ""), found.get().ip);
    assertEquals("3101000000000011", found.get().deviceid);
  }
}
