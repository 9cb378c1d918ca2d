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
import it.pelralix.core.appliances.HomeTestAccess;
import it.pelralix.core.customviews.CandyApplianceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.nfc.NfcAppliance;
import standin.nfc.NfcApplianceTag;

import static org.junit.Assert.assertNotNull;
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
    AppDriver.startStandIns();
    String mail = Cloud.mail("nfc" + serial);
    Cloud.addAppliance(mail, PASS, serial);
    phoneWithNfc();
    Activity home = AppDriver.login(mail, PASS);
    phoneWithNfc();
    CandyApplianceView tile = null;
    for (CandyApplianceView v : HomeTestAccess.shelf(home))
      if (v.model != null && serial.equals(v.model.serialNumber)) tile = v;
    assertNotNull("no tile for " + serial + " on " + home.getClass().getSimpleName(), tile);
    tile.performClick();
    AppDriver.idle(300);
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (next == null) next = shadowOf(home).getNextStartedActivity();
    assertNotNull("the tile opened nothing", next);
    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
    ActivityController<? extends Activity> c = Robolectric.buildActivity(type, next).setup();
    AppDriver.idle(500);
    return new NfcFixture(mail, serial, c, kind);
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

  @SuppressWarnings("unchecked")
  public <T extends Fragment> T tab(Class<T> type) {
    for (Fragment f : ((FragmentActivity) screen()).getSupportFragmentManager().getFragments())
      if (type.isInstance(f)) return (T) f;
    throw new AssertionError("no " + type.getSimpleName() + " on " + screen().getClass().getSimpleName());
  }
}
