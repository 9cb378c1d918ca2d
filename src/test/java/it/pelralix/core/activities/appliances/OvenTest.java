package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.connectionmanager.CandyServerScheduleInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.common.CandyOvenFavourite;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi oven from the launcher > login > home tile, against the stand-in oven. */
@RunWith(RobolectricTestRunner.class)
public class OvenTest {
  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
    write(OVEN, "StartStop", "0", "DelayStart", "0");
  }

  static boolean clickFirst(View v) {
    if (v.isClickable() && v.hasOnClickListeners()) { v.performClick(); return true; }
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickFirst(((ViewGroup) v).getChildAt(i))) return true;
    return false;
  }

  /** A new user logs in from the launcher and opens the oven's tile; the oven's screen once the oven is found idle. */
  static Activity ovenScreen(String tag) throws Exception {
    Activity home = home(Cloud.mail(tag), false, OVEN);
    Activity screen = open(home, OVEN);
    final CandyOven oven = (CandyOven) tile(home, OVEN).model;
    Wait.until(() -> !oven.offline && oven.getApplianceStatus().equals("appliance.status.found"), 30000);
    return screen;
  }

  /** Quick start from the oven's screen: the grid's first program, through its steps to the review with the start buttons. */
  static Activity quickStartRecap(Activity screen) throws Exception {
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_quickstart).performClick();
    Activity quick = next(screen);
    GridView grid = (GridView) quick.findViewById(R.id.activity_oven_02_quickstart_grid);
    AppDriver.idle(300);
    assertTrue(clickFirst(grid.getChildAt(0)));
    quick.findViewById(R.id.activity_oven_02_quickstart_nextbutton).performClick();
    quick.findViewById(R.id.activity_oven_02_quickstart_nextbutton).performClick();
    return quick;
  }

  /** A running bake is shown with its program and target temperature; stop switches the stand-in oven off. */
  @Test
  public void runningOvenIsShownAndStopped() throws Exception {
    write(OVEN, "Selettore", "S1", "Program", "P1", "TempSet", "1800", "TimeProgr", "3600", "StartStop", "1");
    Activity home = home(Cloud.mail("c18"), false, OVEN);
    final Activity screen = open(home, OVEN);
    final CandyOven oven = (CandyOven) tile(home, OVEN).model;
    final TextView target = (TextView) screen.findViewById(R.id.activity_oven_00_active_lbl_program_target_temperature);
    Wait.until(() -> oven.active && target.getText().length() > 0, 40000);
    System.out.println("screen " + texts(screen.getWindow().getDecorView()));
    assertTrue(String.valueOf(target.getText()), String.valueOf(target.getText()).endsWith("180°"));
    screen.findViewById(R.id.activity_oven_00_active_imagebutton_stop).performClick();
    assertEquals("0", await(OVEN, "StartStop", "0", 30000));
  }

  /** Quick start sends the first program with its default temperature (tenths on the wire); favourites open. */
  @Test
  public void quickStartStartsTheOven() throws Exception {
    Activity screen = ovenScreen("c20");
    Activity quick = quickStartRecap(screen);
    String name = String.valueOf(((TextView) quick.findViewById(R.id.activity_oven_quickstart_step3_review_prg_name)).getText());
    System.out.println("quick start " + name + " " + texts(quick.getWindow().getDecorView()));
    AppDriver.shown((TextView) quick.findViewById(R.id.activity_oven_01_quickstart_lbl_start));
    AppDriver.shown(quick.findViewById(R.id.activity_oven_01_quickstart_imagebutton_start)).performClick();
    assertEquals("1", await(OVEN, "StartStop", "1", 30000));
    System.out.println("oven " + device(OVEN).status());
    assertEquals("P1", device(OVEN).status().get("Program"));
    assertEquals("1800", device(OVEN).status().get("TempSet"));
    write(OVEN, "StartStop", "0");

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_myfavourites).performClick();
    Activity favs = next(screen);
    System.out.println("favourites " + favs.getClass().getSimpleName() + " " + texts(favs.getWindow().getDecorView()));
    assertTrue(favs.getClass().getSimpleName().startsWith("OVEN_03_FavoritesOven"));
  }

  /** A tap on the upper ("plus") half of a CandyStepperView. */
  static void tapPlus(View stepper) {
    long t = android.os.SystemClock.uptimeMillis();
    stepper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, -1, 0));
    stepper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, -1, 0));
  }

  /** The delay picker opens at 1 h; one tap on hours plus, start: the oven gets DelayStart=120 (minutes). */
  @Test
  public void delayedQuickStart() throws Exception {
    Activity screen = ovenScreen("c40");
    Activity quick = quickStartRecap(screen);
    quick.findViewById(R.id.activity_oven_01_quickstart_imagebutton_delay).performClick();
    AppDriver.idle(300);
    tapPlus(quick.findViewById(R.id.fragment_delay_stepper_hours));
    quick.findViewById(R.id.fragment_delay_start_imagebutton).performClick();
    assertEquals("120", await(OVEN, "DelayStart", "120", 30000));
  }

  /** À la carte food > recipe > quantity: starts the oven with the recipe's temperature and time; the sequence goes to the cloud as a command group. */
  @Test
  public void aLaCarteStartsTheRecipeSequence() throws Exception {
    Activity screen = ovenScreen("c19");
    int groups = standin.StandIns.current().cloud.commandGroups().size();
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_alacarte).performClick();
    Activity alc = next(screen);
    // the phone screen lists the foods in a grid (the tablet in a row of views)
    final GridView foods = (GridView) alc.findViewById(R.id.activity_oven_01_alacarte_step1_foodcontainer);
    Wait.until(() -> foods.getAdapter() != null && foods.getAdapter().getCount() > 0, 10000);
    assertTrue(clickFirst(foods.getAdapter().getView(0, null, foods)));
    alc.findViewById(R.id.activity_oven_01_alacarte_imagebutton_next).performClick();
    final android.widget.ListView recipes = (android.widget.ListView) alc.findViewById(R.id.oven_alc_step2_recipes);
    Wait.until(() -> recipes.getAdapter() != null && recipes.getAdapter().getCount() > 0, 10000);
    recipes.performItemClick(recipes.getChildAt(0), 0, 0);
    alc.findViewById(R.id.activity_oven_01_alacarte_imagebutton_next).performClick();
    final ViewGroup qts = (ViewGroup) alc.findViewById(R.id.oven_alc_quantity_container);
    Wait.until(() -> qts.getChildCount() > 0, 10000);
    assertTrue(clickFirst(qts.getChildAt(0)));
    alc.findViewById(R.id.activity_oven_01_alacarte_imagebutton_next).performClick();
    final View step4 = alc.findViewById(R.id.activity_oven_01_alacarte_step3_container);
    Wait.until(() -> step4.getVisibility() == View.VISIBLE, 10000);
    System.out.println("recipe " + texts(alc.getWindow().getDecorView()));
    alc.findViewById(R.id.activity_oven_01_alacarte_imagebutton_start).performClick();
    assertEquals("1", await(OVEN, "StartStop", "1", 30000));
    System.out.println("oven " + device(OVEN).status());
    // first food, recipe and quantity of the a-la-carte table: lasagne for 4, fan 180 degrees for 40 min
    assertEquals("1800", device(OVEN).status().get("TempSet"));
    int remaining = Integer.parseInt(device(OVEN).status().get("RemainingTimeProgr"));
    assertTrue("remaining " + remaining, remaining > 2300 && remaining <= 2400); // the oven runs the 40 min sent (TimeProgr, s)
    Wait.until(() -> standin.StandIns.current().cloud.commandGroups().size() > groups, 10000);
    System.out.println("groups " + standin.StandIns.current().cloud.commandGroups());
    assertEquals(groups + 1, standin.StandIns.current().cloud.commandGroups().size());
  }

  /** A stop sent on the home Wi-Fi whose reply does not decrypt to JSON (read with another key) is reported as a failed send. */
  @Test
  public void undecryptableCommandReplyIsAFailure() throws Exception {
    Activity home = home(Cloud.mail("c64"), true, OVEN);
    final CandyOven oven = (CandyOven) tile(home, OVEN).model;
    Wait.until(() -> !oven.offline && oven.getApplianceStatus().equals("appliance.status.found"), 30000);
    final String[] told = {null};
    ConnectionManager cm = new ConnectionManager((CandyApplianceConnectionInterface) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {CandyApplianceConnectionInterface.class}, (proxy, m, a) -> {
          if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 64 : "c64";
          told[0] = m.getName();
          return null;
        }));
    CandyOvenCommand stop = CandyOvenCommand.stop();
    stop.appliance = oven;
    cm.sendCommandEncrypted(stop, "0000000000000000", RuntimeEnvironment.getApplication());
    Wait.until(() -> told[0] != null, 20000);
    assertEquals("onCommandSendFailure", told[0]);
  }

  /** Scheduling a recipe sequence when the cloud drops the connection (no answer, no body) tells the schedule listener it failed. */
  @Test
  public void scheduleWithNoAnswerIsAFailure() throws Exception {
    Activity home = home(Cloud.mail("c53"), false, OVEN);
    final CandyOven oven = (CandyOven) tile(home, OVEN).model;
    Wait.until(() -> !oven.offline && oven.getApplianceStatus().equals("appliance.status.found"), 30000);
    java.lang.reflect.Field f = standin.StandInServer.class.getDeclaredField("server");
    f.setAccessible(true);
    com.sun.net.httpserver.HttpServer cloud = (com.sun.net.httpserver.HttpServer) f.get(standin.StandIns.current().cloud);
    cloud.createContext("/api/v1/command_groups.json", exchange -> exchange.close());
    try {
      ArrayList<String[]> steps = new ArrayList<>();
      steps.add(new String[] {"OV_PROG_CONVECTION_FAN", "180", "40", "1", "1"});
      steps.add(new String[] {"OV_PROG_CONVECTION_FAN", "200", "10", "1", "2"});
      CandyOvenFavourite sequence = oven.getSequence(steps, "c53");
      final String[] told = {null};
      ConnectionManager cm = new ConnectionManager();
      cm.scheduleDelegate = new CandyServerScheduleInterface() {
        @Override public void onScheduleSuccessfull() { told[0] = "success"; }
        @Override public void onScheduleFail(Exception e) { told[0] = "fail"; }
      };
      String seen;
      try {
        cm.scheduleSequence(sequence, 0, true, RuntimeEnvironment.getApplication(), oven);
        Wait.until(() -> told[0] != null, 40000);
        seen = told[0];
      } catch (RuntimeException e) {
        seen = "app threw " + e;
      }
      assertEquals("fail", seen);
    } finally {
      cloud.removeContext("/api/v1/command_groups.json");
    }
  }
}
