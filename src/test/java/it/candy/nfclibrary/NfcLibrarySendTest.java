package it.candy.nfclibrary;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.NFCLibraryEE;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.interfaces.NFCSendEECommandInterface;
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

  /** Kiosk send with no tag near the phone and no wait for one: it ends in the failure callback. */
  @Test
  public void kioskSendWithNoTagFails() throws Exception {
    STDriver.setCurrentTag(null);
    STDriver.setWaitForTag(false);
    Listener listener = new Listener();
    CandyNFCCommandMessage_06_GET_LAST_ERROR command = new CandyNFCCommandMessage_06_GET_LAST_ERROR();
    command.init();
    command.calcCRC();
    NFCLibrary.sendCommandKiosk(command, "", listener);
    assertEquals("failure;", listener.calls.toString());
  }

  /** The appliance answers late, after three reads found no answer yet: the answer still reaches the listener. */
  @Test
  public void lateAnswerAfterEmptyReadsIsTaken() throws Exception {
    final boolean[] awake = {false};
    NfcAppliance washer = new NfcAppliance(NfcAppliance.Kind.WASHER) {
      @Override public synchronized byte[] serve(byte[] payload) {
        return awake[0] ? super.serve(payload) : null;
      }
    };
    washer.lastError = 7;
    final NfcApplianceTag tag = new NfcApplianceTag(washer, "3102000000000026");
    STDriver.setCurrentTag(tag.tag());
    STDriver.setWaitForTag(false);
    CandyNFCCommandMessage_06_GET_LAST_ERROR command = new CandyNFCCommandMessage_06_GET_LAST_ERROR();
    command.init();
    command.calcCRC();
    final StringBuilder calls = new StringBuilder();
    // reads 1 s apart from the write on; the appliance answers 2.5 s after the write (GPO pulsed again)
    NFCLibraryEE.sendCommand(command, 100, 0, 1000, 5, 10, new NFCSendEECommandInterface() {
      @Override public void onNFCCommandSuccess(byte[] responseData, CandyNFCCommandMessageBase message) {
        calls.append("success ").append(responseData[0]).append(';');
      }
      @Override public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase message, int nAttempt) {
        calls.append("failure;");
      }
      @Override public void onNFCCommandFailureForNoAccess(CandyNFCCommandMessageBase message) {
        calls.append("no access;");
      }
      @Override public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase message) {
        new Thread(new Runnable() {
          @Override public void run() {
            try {
              Thread.sleep(2500);
            } catch (InterruptedException e) {
              return;
            }
            awake[0] = true;
            tag.transceive(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01});
            tag.transceive(new byte[] {0x00, (byte) 0xA4, 0x00, 0x0C, 0x02, (byte) 0xE1, 0x01});
            tag.transceive(new byte[] {(byte) 0xA2, (byte) 0xD6, 0x00, 0x1F, 0x01, 0x00});
            tag.transceive(new byte[] {(byte) 0xA2, (byte) 0xD6, 0x00, 0x1F, 0x01, 0x01});
          }
        }).start();
      }
      @Override public void onUpdateJob(int ofTotal, int currentJob, CandyNFCCommandMessageBase message) {
      }
    }, 0);
    assertEquals("success 7;", calls.toString());
    assertEquals(Arrays.asList(0x06), washer.servedKeys);
  }
}
