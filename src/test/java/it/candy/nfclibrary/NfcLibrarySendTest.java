package it.candy.nfclibrary;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_06_GET_LAST_ERROR;
import it.candy.nfclibrary.models.fridge.CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.NfcAppliance;
import standin.nfc.NfcApplianceTag;
import standin.nfc.ShadowStandInIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A caller's command sent through the library as the screens send it (sendCommandOnTag, then sendCommand from
 * the wait runnable's thread) while the phone is not yet on the tag: written when the tag comes, the appliance woken
 * by the GPO pulse, its answer handed to the listener; an answer "not served" ends in the failure callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStandInIsoDep.class)
public class NfcLibrarySendTest {

  /** What the listener was told, in order. */
  static final class Listener implements NFCSendCommandInterface {
    final StringBuilder calls = new StringBuilder();
    final CountDownLatch done = new CountDownLatch(1);
    byte[] data;

    @Override public void onNFCCommandSuccess(byte[] responseData, CandyNFCCommandMessageBase message) {
      data = responseData;
      calls.append("success;");
      done.countDown();
    }

    @Override public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase message) {
      calls.append("failure;");
      done.countDown();
    }

    @Override public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase message) {
      calls.append("presence;");
    }

    @Override public void onUpdateJob(int ofTotal, int currentJob, CandyNFCCommandMessageBase message) {
    }
  }

  /** Sends command as the screens do; the phone touches the tag 1 s later. */
  static Listener send(CandyNFCCommandMessageBase command, NfcApplianceTag tag) throws Exception {
    STDriver.setCurrentTag(null);
    final Listener listener = new Listener();
    command.init();
    command.calcCRC();
    NFCLibrary.sendCommandOnTag(command, new Runnable() {
      @Override public void run() {
        new Thread(new Runnable() {
          @Override public void run() {
            NFCLibrary.sendCommand(STDriver.getCommand(), listener);
          }
        }).start();
      }
    });
    Thread.sleep(1000);
    STDriver.setCurrentTag(tag.tag());
    assertTrue("no callback", listener.done.await(20, TimeUnit.SECONDS));
    return listener;
  }

  @Test
  public void commandWrittenWhenThePhoneTouchesAndAnswered() throws Exception {
    NfcAppliance washer = new NfcAppliance(NfcAppliance.Kind.WASHER);
    washer.lastError = 7;
    NfcApplianceTag tag = new NfcApplianceTag(washer, "3102000000000026");
    Listener listener = send(new CandyNFCCommandMessage_06_GET_LAST_ERROR(), tag);
    assertEquals("presence;success;", listener.calls.toString());
    assertEquals(7, listener.data[0]);
    assertEquals(Arrays.asList(0x06), washer.servedKeys);
    assertTrue(tag.gpoPulses > 0);
  }

  @Test
  public void commandTheApplianceDoesNotServeFails() throws Exception {
    NfcAppliance washer = new NfcAppliance(NfcAppliance.Kind.WASHER);
    NfcApplianceTag tag = new NfcApplianceTag(washer, "3102000000000026");
    Listener listener = send(new CandyNFCCommandMessage_33_FRIDGE_GET_DOOR_OPEN_COUNTER(), tag);
    assertEquals("presence;failure;", listener.calls.toString());
    assertTrue(washer.servedKeys.isEmpty());
  }
}
