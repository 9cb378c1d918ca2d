package it.pelralix.core.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.nfc.NfcAppliance;
import standin.nfc.NfcApplianceTag;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support (not a test): a new user owning one NFC appliance on the stand-in cloud logs in from the launcher,
 * taps its tile on the home shelf and lands on its NFC screen; the phone then touches the appliance's tag stand-in.
 */
public final class NfcFixture {
  public static final String PASS = "secret123";
  public final String mail;
  public final String serial;
  public final ActivityController<? extends Activity> controller;
  public final NfcAppliance appliance;
  public final NfcApplianceTag tag;

  private NfcFixture(String mail, String serial, ActivityController<? extends Activity> controller, NfcAppliance.Kind kind) {
    this.mail = mail;
    this.serial = serial;
    this.controller = controller;
    this.appliance = new NfcAppliance(kind);
    this.tag = new NfcApplianceTag(appliance, serial);
  }

  /** The phone has an NFC chip, switched on. */
  public static void phoneWithNfc() {
    Context app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
  }

  /** Login (launcher) of a new user owning serial (enrolled on the cloud), tap of its tile: the screen it opens. */
  public static NfcFixture open(String serial, NfcAppliance.Kind kind) throws Exception {
    return open(serial, kind, true);
  }

  /** Same, on a phone with (nfc) or without an NFC chip. */
  public static NfcFixture open(String serial, NfcAppliance.Kind kind, boolean nfc) throws Exception {
    String mail = Cloud.mail("nfc" + serial);
    AppDriver.enrol(mail, PASS, serial);
    if (nfc) phoneWithNfc();
    Activity home = AppDriver.login(mail, PASS);
    if (nfc) phoneWithNfc();
    AppDriver.tapTile(home, serial);
    AppDriver.idle(300);
    return new NfcFixture(mail, serial, opened(home), kind);
  }

  public Activity screen() {
    return controller.get();
  }

  /** The phone touches the tag: the resumed screen gets it as the base activities do (onNewIntent, EXTRA_TAG). */
  public void touch() {
    touch(controller);
  }

  public void touch(ActivityController<? extends Activity> c) {
    c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag()));
  }

  /** Waits (bounded) until the appliance has answered n commands, then lets the screen show the result. */
  public void served(int n) throws Exception {
    for (int k = 0; k < 80 && appliance.servedKeys.size() < n; k++) AppDriver.idle(250);
    AppDriver.idle(1500);
  }

  /** A tap on one of the app's CandyButtonWithIcon (its tap area). */
  public static void tap(android.view.View button) {
    button.findViewById(it.pelralix.core.R.id.cell_nfc_button_icon_bg).performClick();
  }

  /** The first shown view with this id under v. */
  public static android.view.View find(android.view.View v, int id) {
    if (v.getId() == id && v.isShown()) return v;
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        android.view.View r = find(((android.view.ViewGroup) v).getChildAt(i), id);
        if (r != null) return r;
      }
    return null;
  }

  /**
   * The user taps the current step's microphone and says phrase: the speech recognizer (another app) hands its
   * result back through onActivityResult. Returns the step's warning text, or null.
   */
  public static String speak(Activity a, String phrase) throws Exception {
    android.view.ViewGroup sections = (android.view.ViewGroup) a.findViewById(it.pelralix.core.R.id.content_voice_sections_container);
    android.view.View current = sections.getChildAt(sections.getChildCount() - 1);
    android.view.View mic = find(current, it.pelralix.core.R.id.cell_voice_control_mic);
    if (mic == null) {
      ((it.pelralix.core.nfc.customviews.NFCVoiceControlStepView.VoiceControlStepDelegate) a)
          .onRepeatTouched((it.pelralix.core.nfc.customviews.NFCVoiceControlStepView) current, 0, 0);
      AppDriver.idle(100);
      mic = find(current, it.pelralix.core.R.id.cell_voice_control_mic);
    }
    mic.performClick();
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
    org.junit.Assert.assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
    shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
        android.speech.RecognizerIntent.EXTRA_RESULTS, new java.util.ArrayList<>(java.util.Arrays.asList(phrase))));
    AppDriver.idle(200);
    android.view.View warn = find(current, it.pelralix.core.R.id.cell_voice_control_warning_text);
    return warn == null ? null : String.valueOf(((android.widget.TextView) warn).getText());
  }

  /** The user confirms the current voice step. */
  public static void confirm(Activity a) throws Exception {
    ((it.pelralix.core.nfc.customviews.NFCVoiceControlStepView.VoiceControlStepDelegate) a).onConfirmTouched(null, 0, 0);
    AppDriver.idle(300);
  }

  /** The title of the program the voice assistant suggests, or null. */
  public static String suggested(Activity a) throws Exception {
    AppDriver.idle(800);
    android.view.View t = find(a.getWindow().getDecorView(), it.pelralix.core.R.id.cell_nfc_program_title);
    return t == null ? null : String.valueOf(((android.widget.TextView) t).getText());
  }

  /** Opens the screen the current one started (an Intent it asked for), as a controller. */
  public static ActivityController<? extends Activity> opened(Activity from) throws Exception {
    ActivityController<? extends Activity> c = AppDriver.controller(AppDriver.startedIntent(from));
    AppDriver.idle(500);
    return c;
  }

  @SuppressWarnings("unchecked")
  public <T extends Fragment> T tab(Class<T> type) {
    for (Fragment f : ((FragmentActivity) screen()).getSupportFragmentManager().getFragments())
      if (type.isInstance(f)) return (T) f;
    throw new AssertionError("no " + type.getSimpleName() + " on " + screen().getClass().getSimpleName());
  }
}
