package it.pelralix.core.voicecontrol;

import android.app.Activity;
import android.content.Intent;
import it.pelralix.core.AppDriver;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.nfc.NfcFixture;
import it.pelralix.core.nfc.activities.VoiceAssistantJLActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.NfcAppliance;
import standin.nfc.ShadowResourcesAtName;
import standin.nfc.ShadowStandInIsoDep;

import static org.junit.Assert.assertEquals;

/** The other washer line's voice assistant, started as its host would over the user's NFC washer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class VoiceAssistantJLTest {

  @Test
  public void fabricSoilAndTimeLeadToAProgram() throws Exception {
    NfcFixture f = NfcFixture.open("3102000000000026", NfcAppliance.Kind.WASHER);
    Activity voice = AppDriver.start(VoiceAssistantJLActivity.class, new Intent(f.screen(), VoiceAssistantJLActivity.class));
    // The three answers go in this order, and each is confirmed before the next is spoken.
    for (String words : new String[] {"cotton towels", "normal", "long"}) {
      NfcFixture.speak(voice, words);
      NfcFixture.confirm(voice);
    }
    // The suggestion is compared with the program name localized from its key, so the check holds
    // whatever text the locale gives.
    assertEquals(CandyStringUtility.localizedPrograName("NFC_PROGRAM_NAME_2D_COTTONS", voice), NfcFixture.suggested(voice));
  }
}
