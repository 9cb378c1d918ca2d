/*
 * Takes a Bianca washer from the launcher to its home screen with WasherFixture.openWasherHome,
 * under a separate account per test. Tests then tap home controls and check what reached the
 * appliance, through WasherFixture.await on its status keys, or the cloud, through
 * WasherFixture.http on appliances.json. Dialog steps are answered with
 * WasherFixture.clickInDialog or the latest ShadowDialog, with an AppDriver.idle before a dialog
 * is read. The last two tests build the tips and labels activities directly after the home is
 * opened, recreate them and check that the open fragment comes back.
 */
package it.pelralix.core.axibianca;

import android.app.Activity;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.axibianca.WasherFixture.BIANCA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A Bianca washer: launcher -> login -> home shelf -> the washer tile -> the washer home, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BiancaWasherHomeTest {
  @Before
  public void setUp() throws Exception {
    AppDriver.startStandIns();
    WasherFixture.idleDevice(BIANCA);
  }

  @Test
  public void homeShowsTheApplianceStatus() throws Exception {
    Activity home = WasherFixture.openWasherHome("e01-status@example.com", BIANCA);
    assertEquals("BiancaWasherHomeActivity", home.getClass().getSimpleName());
    assertEquals(home.getString(R.string.WM_HOME_STATUS_READY), ((TextView) home.findViewById(R.id.ab_home_status)).getText().toString());
    assertEquals("WM-BI-10", ((TextView) home.findViewById(R.id.ab_home_title)).getText().toString());
  }

  @Test
  public void startRunsTheNextProgramOnTheAppliance() throws Exception {
    Activity home = WasherFixture.openWasherHome("e01-start@example.com", BIANCA);
    home.findViewById(R.id.ab_home_start_button).performClick();
    // Starting from setUp's idle device, the start tap is expected to take MachMd to "2".
    assertEquals("2", WasherFixture.await(BIANCA, "MachMd", "2", 10000));
  }

  @Test
  public void stopEndsTheRunningProgram() throws Exception {
    Map<String, String> start = new HashMap<>();
    start.put("Pr", "3");
    start.put("StSt", "1");
    WasherFixture.device(BIANCA).write(start);
    Activity home = WasherFixture.openWasherHome("e01-stop@example.com", BIANCA);
    assertEquals(home.getString(R.string.WM_HOME_STATUS_RUNNING), ((TextView) home.findViewById(R.id.ab_home_status)).getText().toString());
    String left = ((TextView) home.findViewById(R.id.ab_home_remaining_time)).getText().toString();
    assertTrue(left, left.matches("\\d\\dh \\d\\dm"));   // the time left reads as hours and minutes
    home.findViewById(R.id.ab_home_stop_button).performClick();
    // Stop asks for confirmation, and the positive action confirms it. After that, MachMd is
    // expected to reach "1".
    WasherFixture.clickInDialog(R.id.positive_action);
    assertEquals("1", WasherFixture.await(BIANCA, "MachMd", "1", 10000));
  }

  @Test
  public void checkupIsStartedOnTheAppliance() throws Exception {
    Activity home = WasherFixture.openWasherHome("e01-checkup@example.com", BIANCA);
    home.findViewById(R.id.ab_home_checkup_button).performClick();
    // Two dialogs stand between the tap and the checkup, and the first is read after this idle.
    // Once both are passed, the device's CheckUpState is expected to read "1".
    AppDriver.idle(300);
    WasherFixture.clickInDialog(R.id.action);   // warning: continue
    WasherFixture.clickInDialog(R.id.action);   // empty drum: start
    assertEquals("1", WasherFixture.await(BIANCA, "CheckUpState", "1", 10000));
  }

  /** Zoom: confirmed in its first-time explanation, the next washing command is zoomed and the button shows it. */
  @Test
  public void zoomIsSetOnTheNextWashingCommand() throws Exception {
    Activity home = WasherFixture.openWasherHome("e01-zoom@example.com", BIANCA);
    home.findViewById(R.id.ab_home_zoom_button).performClick();
    // The first zoom tap shows an explanation dialog, and its positive button confirms it. The
    // assertions then expect both the next command's zoom flag and the button's selected state to
    // be set.
    AppDriver.idle(300);
    ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle(300);
    assertTrue(WasherFixture.washer(home).getWashingCycleCommand().isZoom());
    assertTrue(home.findViewById(R.id.ab_home_zoom_button).isSelected());
  }

  /** Info -> remove: the washer is removed from the user's appliances on the cloud. */
  @Test
  public void removeDeletesTheWasherFromTheAccount() throws Exception {
    Activity home = WasherFixture.openWasherHome("e01-remove@example.com", BIANCA);
    home.findViewById(R.id.ab_home_info_button).performClick();
    AppDriver.idle(300);
    android.support.v7.app.AlertDialog info = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    // Position 1 of the info list is the remove entry, which opens a confirmation answered with
    // positive_action.
    info.getListView().performItemClick(null, 1, 1);
    AppDriver.idle(300);
    WasherFixture.clickInDialog(R.id.positive_action);
    // The deletion may land after the tap returns, so appliances.json is polled up to 40 times
    // with 250 ms idles, 10 s at most, until it reads an empty array. The assert after the loop
    // fails if it never does.
    for (int i = 0; i < 40 && !"[]".equals(WasherFixture.http("GET", "/api/v1/appliances.json", WasherFixture.lastToken, null, null).trim()); i++)
      AppDriver.idle(250);
    assertEquals("[]", WasherFixture.http("GET", "/api/v1/appliances.json", WasherFixture.lastToken, null, null).trim());
  }

  /** The tips of a category, and then an open tip, are shown again when the tips screen is recreated (e.g. rotated). */
  @Test
  public void tipsAndAnOpenTipAreShownAfterRecreation() throws Exception {
    // Opening the washer home first logs the account in. The tips activity is then built on its
    // own with Robolectric.
    WasherFixture.openWasherHome("e01-tips@example.com", BIANCA);
    org.robolectric.android.controller.ActivityController<it.pelralix.core.axibianca.ui.activities.VisualTipsActivity> tips =
        org.robolectric.Robolectric.buildActivity(it.pelralix.core.axibianca.ui.activities.VisualTipsActivity.class).setup();
    tips.get().showTipsFragment("WM_TIPS_CATEGORY_STAINS");
    AppDriver.idle(300);
    // recreate destroys and rebuilds the activity as a rotation would. The fragment in
    // R.id.container must come back with the STAINS category's 2 tips.
    tips.recreate();
    AppDriver.idle(300);
    android.support.v4.app.Fragment shown = tips.get().getSupportFragmentManager().findFragmentById(R.id.container);
    assertEquals(2, ((android.support.v7.widget.RecyclerView) shown.getView().findViewById(R.id.tips_recycle_view)).getAdapter().getItemCount());
    it.pelralix.core.axibianca.model.VisualTip tip = new it.pelralix.core.axibianca.model.VisualTip();
    tip.setTitle("Stains");
    // The description is a string resource name. The assertion expects the recreated detail
    // fragment to show the resolved R.string.WM_WASHING_TIPS text, not the name itself.
    tip.setDescription("WM_WASHING_TIPS");
    tips.get().showTipDetailFragment(tip);
    AppDriver.idle(300);
    tips.recreate();
    AppDriver.idle(300);
    shown = tips.get().getSupportFragmentManager().findFragmentById(R.id.container);
    assertEquals(tips.get().getString(R.string.WM_WASHING_TIPS), ((android.widget.TextView) shown.getView().findViewById(R.id.description)).getText().toString());
  }

  /** An open care symbol is shown again when the labels screen is recreated (e.g. rotated). */
  @Test
  public void anOpenSymbolIsShownAfterRecreation() throws Exception {
    WasherFixture.openWasherHome("e01-labels@example.com", BIANCA);
    org.robolectric.android.controller.ActivityController<it.pelralix.core.axibianca.ui.activities.WashingLabelsActivity> labels =
        org.robolectric.Robolectric.buildActivity(it.pelralix.core.axibianca.ui.activities.WashingLabelsActivity.class).setup();
    it.pelralix.core.axibianca.model.Symbol symbol = new it.pelralix.core.axibianca.model.Symbol();
    symbol.setTitle("Hand wash");
    symbol.setDescription("Wash by hand");
    // commitNow places the detail fragment synchronously, so it is in the container before the
    // idle and the recreate.
    labels.get().getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, it.pelralix.core.axibianca.ui.fragments.WashingLabelsDetailFragment.getInstance(symbol)).commitNow();
    AppDriver.idle(300);
    labels.recreate();
    AppDriver.idle(300);
    android.support.v4.app.Fragment shown = labels.get().getSupportFragmentManager().findFragmentById(R.id.container);
    // Unlike the tip, the symbol's description is expected back exactly as given, as plain text.
    assertEquals("Wash by hand", ((TextView) shown.getView().findViewById(R.id.symbol_description)).getText().toString());
  }
}
