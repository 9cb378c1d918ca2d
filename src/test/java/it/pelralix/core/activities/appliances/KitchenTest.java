package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyCooktop;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyHood;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fridge, hood, hob and vacuum cleaner: from the launcher > login > home tile, against the stand-in appliances (via the cloud). */
@RunWith(RobolectricTestRunner.class)
public class KitchenTest {
  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    write(FRIDGE, "FrSet", "4", "FzSet", "20", "Eco", "0", "Lck", "0");
    write(HOOD, "Status", "0", "Light", "0", "Fan", "0");
    write(HOB, "lock", "1", "alarmh", "0", "alarmm", "25", "Z1status", "1", "Z1power", "7", "Z1pan", "1");
  }

  private static String text(Activity a, int id) {
    return String.valueOf(((TextView) a.findViewById(id)).getText());
  }

  /** The fridge shows the stand-in's setpoints (freezer unsigned on the wire); eco, then child lock on and off reach the fridge. */
  @Test
  public void fridgeShowsSetpointsAndSendsLockAndEco() throws Exception {
    Activity home = home(Cloud.mail("c23"), false, FRIDGE);
    final Activity screen = open(home, FRIDGE);
    final CandyFridge fridge = (CandyFridge) tile(home, FRIDGE).model;
    Wait.until(() -> "4°".equals(text(screen, R.id.activity_fridge_00_status_label_fridge_temp)), 40000);
    assertEquals("4°", text(screen, R.id.activity_fridge_00_status_label_fridge_temp));
    assertEquals("-20°", text(screen, R.id.activity_fridge_00_status_label_freezer_temp));

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_temperature).performClick();
    Activity temps = next(screen);
    AppDriver.shown((TextView) temps.findViewById(R.id.activity_fridge_02_temperature_label_eco_text));
    AppDriver.shown(temps.findViewById(R.id.activity_fridge_02_temperature_imagebutton_eco)).performClick();
    AppDriver.shown((TextView) temps.findViewById(R.id.activity_fridge_02_temperature_imagebutton_confirm)).performClick();
    assertEquals("1", await(FRIDGE, "Eco", "1", 30000));
    assertEquals("4", device(FRIDGE).status().get("FrSet"));
    assertEquals("20", device(FRIDGE).status().get("FzSet"));
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_childlock).performClick();
    assertEquals("1", await(FRIDGE, "Lck", "1", 30000));
    Wait.until(() -> fridge.childLock, 5000);
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_childlock).performClick();
    assertEquals("0", await(FRIDGE, "Lck", "0", 30000));
    Wait.until(() -> !fridge.childLock, 5000);
    // an unlock sent from outside the home blocks further commands for 70 s
    assertTrue(fridge.getRemainingStopTime() > 0);

  }

  /** Help online from the fridge's settings: a tap on the number opens the dialer with it, as the call permission is not granted. */
  @Test
  public void helpNumberOpensDialer() throws Exception {
    Activity home = home(Cloud.mail("c24"), false, FRIDGE);
    Activity screen = open(home, FRIDGE);
    screen.findViewById(R.id.activity_show_selected_fridge_imagebutton_settings).performClick();
    Activity settings = next(screen);
    RecyclerView list = (RecyclerView) settings.findViewById(R.id.scrollview);
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imagebutton).performClick();
    Activity help = next(settings);
    shadowOf(help.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
    TextView number = (TextView) help.findViewById(R.id.help_online_number);
    number.performClick();
    android.content.Intent dial = shadowOf(help).getNextStartedActivity();
    assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:" + number.getText(), String.valueOf(dial.getData()));
  }

  /** The hood's light button switches the stand-in hood's light; the air screen sets fan speed 2. */
  @Test
  public void hoodLightAndFan() throws Exception {
    Activity home = home(Cloud.mail("c29"), false, HOOD);
    Activity screen = open(home, HOOD);
    final CandyHood hood = (CandyHood) tile(home, HOOD).model;
    screen.findViewById(R.id.activity_show_selected_hood_imagebutton_thelight).performClick();
    assertEquals("1", await(HOOD, "Light", "1", 30000));

    screen.findViewById(R.id.activity_show_selected_hood_imagebutton_air).performClick();
    Activity air = next(screen);
    air.findViewById(R.id.activity_hood_01_air_imagebutton_pow2).performClick();
    air.findViewById(R.id.activity_hood_01_air_imagebutton_confirm).performClick();
    assertEquals("2", await(HOOD, "Fan", "2", 30000));
    assertEquals("1", device(HOOD).status().get("Light"));
  }

  /** The hob's zones, child lock and timer come from the stand-in hob's status. */
  @Test
  public void hobZonesLockAndTimer() throws Exception {
    Activity home = home(Cloud.mail("c31"), false, HOB);
    Activity screen = open(home, HOB);
    final CandyCooktop hob = (CandyCooktop) tile(home, HOB).model;
    Wait.until(() -> hob.zones != null && hob.zones.size() == 4 && hob.isLocked, 40000);
    assertEquals(7, hob.zones.get(0).power);
    assertTrue(hob.zones.get(0).isOn && hob.zones.get(0).hasPan);
    screen.findViewById(R.id.activity_show_selected_cooktop_imagebutton_hob).performClick();
    Activity zones = next(screen);
    System.out.println("zones " + texts(zones.getWindow().getDecorView()));
    assertEquals("00:25", text(zones, R.id.activity_cook_01_hob_timer));
    assertTrue(text(zones, R.id.activity_cook_01_hob_childlock), text(zones, R.id.activity_cook_01_hob_childlock).length() > 0);
    assertEquals(View.VISIBLE, zones.findViewById(R.id.activity_cook_01_hob_timer).getVisibility());
    // the first zone is drawn in the first single view of the left pair
    java.lang.reflect.Field power = it.pelralix.core.customviews.CandyHobSingleView.class.getDeclaredField("power");
    power.setAccessible(true);
    assertEquals(7, power.get(zones.findViewById(R.id.activity_cook_01_simply_1_zone_1)));
    AppDriver.readsInOrder(zones.findViewById(R.id.activity_cook_01_hob_childlock), zones.findViewById(R.id.activity_cook_01_hob_timer), zones.findViewById(R.id.activity_cook_01_hob_imagebutton_back));
    AppDriver.sideBySide(zones.findViewById(R.id.activity_cook_01_hob_imagebutton_back), zones.findViewById(R.id.activity_cook_01_hob_text_back));
  }

  /** Runs the main looper's due tasks, at most n: whether it comes to rest (a screen that redraws forever never does). */
  private static boolean settles(int n) {
    org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
    for (int i = 0; i < n && !main.isIdle(); i++) main.runOneTask();
    return main.isIdle();
  }

  /**
   * The vacuum's tile opens its three tabs; the stats tab draws the stand-in's counters (graph and legend), a
   * maintenance notification switch is kept by the cloud and a tap on a card's reset restarts its counter while the
   * screen keeps drawing (frames drawn as on the phone); remove deletes it, even when the user leaves meanwhile.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void vacuumTabsNotificationResetAndRemove() throws Exception {
    String mail = Cloud.mail("c33");
    Activity home = home(mail, false, VACUUM);
    assertEquals("vacuum_cleaner", tile(home, VACUUM).model.getType());
    final Activity screen = open(home, VACUUM);
    AppDriver.is("VC_00", screen);
    assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
    // the time sync reaches the vacuum through the cloud
    assertTrue("sync", Wait.until(() -> device(VACUUM).writes().toString().contains("TimeSync"), 30000));

    final RecyclerView stats = screen.findViewById(R.id.stats_list);
    Wait.until(() -> stats.getAdapter().getItemCount() == 5, 30000);
    AppDriver.readsInOrder(screen.findViewById(R.id.toolbar_title), screen.findViewById(R.id.tabs), screen.findViewById(R.id.container));
    stats.scrollToPosition(2);
    AppDriver.idle(300);
    String shown = texts(stats);
    System.out.println("stats " + shown);
    assertTrue(shown, shown.startsWith("72") && shown.contains(screen.getString(R.string.VACUUM_CLEANER_HOSE_MODE)));

    ViewPager pager = screen.findViewById(R.id.container);
    pager.setCurrentItem(1);
    AppDriver.idle(300);
    final RecyclerView maintenance = screen.findViewById(R.id.maintenance_list);
    Wait.until(() -> maintenance.getAdapter().getItemCount() == 4, 20000);
    maintenance.scrollToPosition(1);
    AppDriver.idle(300);
    View preMotor = maintenance.getLayoutManager().findViewByPosition(1);
    System.out.println("maintenance " + texts(maintenance));
    preMotor.findViewById(R.id.notification_switch).performClick();
    assertTrue("the cloud keeps the switch", Wait.until(() -> {
      try { return Cloud.me(mail, PASS).getJSONObject("message_preferences").optBoolean("vacuum_cleaner_pre_motor_filter_notification"); }
      catch (Exception e) { return false; }
    }, 20000));
    preMotor = maintenance.getLayoutManager().findViewByPosition(1);
    assertTrue(((CompoundButton) preMotor.findViewById(R.id.notification_switch)).isChecked());
    assertTrue(texts(preMotor), texts(preMotor).contains("|0% "));
    AppDriver.shown(preMotor.findViewById(R.id.reset_button)).performClick();
    assertTrue("the maintenance list keeps redrawing after the reset", settles(2000));
    AppDriver.idle(300);
    preMotor = maintenance.getLayoutManager().findViewByPosition(1);
    assertTrue(texts(preMotor), texts(preMotor).contains("|100% "));

    pager.setCurrentItem(2);
    AppDriver.idle(300);
    RecyclerView support = screen.findViewById(R.id.cares_list);
    assertTrue(texts(support), texts(support).contains("User manual"));

    shadowOf(screen).clickMenuItem(R.id.action_remove);
    ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    AppDriver.idle(100);
    // the user leaves the app while the removal runs
    new android.app.Instrumentation().callActivityOnStop(screen);
    AppDriver.is("APP_01", Wait.started("APP_01", 20000));
    assertEquals(0, Cloud.appliances(mail, PASS).length());
  }
}
