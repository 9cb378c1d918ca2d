package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static it.pelralix.core.activities.appliances.CFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C13: the dual-tech tumble dryer from the launcher > login > home tile, against the stand-in dryer. */
@RunWith(RobolectricTestRunner.class)
public class DryerTest {
  @Before
  public void setUp() throws Exception {
    CFixture.setUp();
    write(DRYER_DT, "StSt", "0", "CheckUpState", "0");
  }

  /** C13 + C02: a running dry is shown with its remaining time; stop reaches the stand-in dryer through the cloud. */
  @Test
  public void runningDryIsShownAndStopped() throws Exception {
    write(DRYER_DT, "PrNm", "2", "StSt", "1");
    System.out.println("C13 before " + device(DRYER_DT).status());
    Activity home = home(Cloud.mail("c13"), false, DRYER_DT);
    System.out.println("C13 home " + device(DRYER_DT).status());
    final Activity screen = open(home, DRYER_DT);
    assertTrue(screen.getClass().getSimpleName().startsWith("TMBL_00_ShowSelectedTumbleDryerDualTech"));
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    final TextView eta = (TextView) screen.findViewById(R.id.activity_washerdt_program_eta);
    Wait.until(() -> dryer.active && eta.getText().length() > 0, 40000);
    System.out.println("C13 " + texts(screen.getWindow().getDecorView()));
    assertTrue("status " + dryer.status, dryer.active);
    assertEquals(2, dryer.program);
    screen.findViewById(R.id.include_stop_button).findViewById(R.id.stop_imagebutton).performClick();
    assertEquals("0", await(DRYER_DT, "StatoTD", "0", 30000));
  }

  /** C13: check-up asks twice, then sends CheckUpState=1 to the idle dryer. */
  @Test
  public void checkupIsSentAfterTwoConfirmations() throws Exception {
    Activity home = home(Cloud.mail("c13b"), false, DRYER_DT);
    Activity screen = open(home, DRYER_DT);
    final CandyTumbleDryerDualTech dryer = (CandyTumbleDryerDualTech) tile(home, DRYER_DT).model;
    Wait.until(() -> !dryer.offline && dryer.getApplianceStatus().equals("appliance.status.found"), 30000);
    screen.findViewById(R.id.check_button).findViewById(R.id.button_imagebutton).performClick();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    it.pelralix.core.AppDriver.idle(300);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals("1", await(DRYER_DT, "CheckUpState", "1", 30000));
  }

  /** C17: with a dual-tech washer known, the dryer's settings sync row opens the sync dialog; its switch, confirmed, stores synch=on. */
  @Test
  public void syncSettingIsStored() throws Exception {
    Activity home = home(Cloud.mail("c17"), false, DRYER_DT, DualTechTest.WASHER_DT);
    Activity screen = open(home, DRYER_DT);
    screen.findViewById(R.id.setting_button).findViewById(R.id.button_imagebutton).performClick();
    Activity settings = next(screen);
    assertTrue(settings.getClass().getSimpleName(), settings.getClass().getSimpleName().startsWith("APP_02_SettingsActivityTDSynch"));
    android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) settings.findViewById(R.id.scrollview);
    it.pelralix.core.AppDriver.idle(300);
    int last = list.getAdapter().getItemCount() - 1;
    list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.imagebutton).performClick();
    android.content.Intent request = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
    Activity dialog = it.pelralix.core.AppDriver.start(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
    ((android.widget.Switch) dialog.findViewById(R.id.synch_switch)).setChecked(true);
    dialog.findViewById(R.id.confirm_button).performClick();
    org.robolectric.Shadows.shadowOf(settings).receiveResult(request, org.robolectric.Shadows.shadowOf(dialog).getResultCode(),
        org.robolectric.Shadows.shadowOf(dialog).getResultIntent());
    assertEquals("on", it.pelralix.core.persistence.Persistence.getExtraInfo("synch", settings));
  }
}
