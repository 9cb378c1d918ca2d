/*
 * Robolectric unit tests for the appliance models and commands of several families, with no
 * screens involved. The make helper builds appliances through CandyApplianceFactory, status JSON
 * enters through applyFirstStatus, and commands are read back with getParameterString or rebuilt
 * from server strings. Further tests cover the status poll timer, the dual-tech washer after a
 * remote stop, and the chest freezer's expiry order. The dual-tech test sets the static
 * CandyApplication.forceRemote and clears it in a finally block, so later tests see it off.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.os.Looper;
import it.pelralix.chestfreezer.manager.DateComparator;
import it.pelralix.chestfreezer.model.Grocery;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyFridgeCommand;
import it.pelralix.core.models.commands.CandyHoodCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.commands.CandyTumbleDryerCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the appliance screens rest on: status parsing per family, command parameters, chest freezer expiry order. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceRulesTest {
  private final Context ctx = RuntimeEnvironment.getApplication();

  /**
   * The factory picks the class from type and connectivity. The returned object then gets an empty
   * interfaceType and conn as connectivity, whatever the factory set on them.
   */
  private CandyAppliance make(String type, String conn) {
    CandyAppliance a = CandyApplianceFactory.applianceForType(type, conn, "", "", ctx);
    a.interfaceType = "";
    a.connectivity = conn;
    return a;
  }

  /**
   * The defaults set here are what a command compares its values against; the minimum soil level
   * is fixed at 1.
   */
  private static CandyWasherProgram program(int selector, int temp, int soil, int spin) {
    CandyWasherProgram p = new CandyWasherProgram();
    p.selectorPosition = selector;
    p.defaultTemperature = temp;
    p.defaultSoilLevel = soil;
    p.minimumSoilLevel = 1;
    p.defaultSpinSpeed = spin;
    return p;
  }

  /** Each family reads its own status key; the washer's run state, the fridge's unsigned freezer, the hob's zones. */
  @Test
  public void statusIsParsedPerFamily() throws Exception {
    CandyWasher washer = (CandyWasher) make("washer", "wifi");
    // MachMd becomes status, Pr becomes program, and RemTime and Temp become the remaining time
    // and temperature.
    washer.applyFirstStatus(new JSONObject("{\"statusLavatrice\":{\"MachMd\":\"2\",\"Pr\":\"3\",\"PrPh\":\"2\",\"RemTime\":\"42\",\"Temp\":\"60\",\"SpinSp\":\"12\",\"Err\":\"0\"}}"));
    assertEquals(2, washer.status);
    assertEquals(3, washer.program);
    assertEquals(42, washer.remainingTime);
    assertEquals(60, washer.temperature);

    CandyFridge fridge = (CandyFridge) make("fridge", "wifi");
    // The freezer setpoint is kept as the string "20", with no sign.
    fridge.applyFirstStatus(new JSONObject("{\"statusRefrigerator\":{\"FrSet\":\"4\",\"FzSet\":\"20\",\"Eco\":\"1\",\"Lck\":\"1\"}}"));
    assertEquals("20", fridge.freezerTemperature);
    assertTrue(fridge.eco && fridge.childLock && !fridge.isInStandBy);
    // Both setpoints at 0 put the fridge in standby.
    fridge.applyFirstStatus(new JSONObject("{\"statusRefrigerator\":{\"FrSet\":\"0\",\"FzSet\":\"0\"}}"));
    assertTrue(fridge.isInStandBy);

    CandyCooktop hob = (CandyCooktop) make("hob", "wifi");
    // Only Z1 and Z3 are present, so there are two zones in that order. Z1's error "00" reads as
    // null, and alarmh 1 with alarmm 5 gives 1*60 + 5 = 65 minutes.
    hob.applyFirstStatus(new JSONObject("{\"statusHob\":{\"lock\":\"1\",\"alarmh\":\"1\",\"alarmm\":\"5\",\"Z1status\":\"1\",\"Z1power\":\"9\",\"Z1error\":\"00\","
        + "\"Z3status\":\"0\",\"Z3error\":\"E4\"}}"));
    assertEquals(2, hob.zones.size());
    assertEquals(9, hob.zones.get(0).power);
    assertNull(hob.zones.get(0).error);
    assertEquals("E4", hob.zones.get(1).error);
    assertTrue(hob.isLocked);
    assertEquals(65, hob.hours * 60 + hob.minutes);
  }

  /** Washer start, non-default values with their defaults, delay instead of start, stop with the current program. */
  @Test
  public void washerCommandParameters() {
    CandyWasher washer = (CandyWasher) make("washer", "wifi");
    washer.program = 5;
    CandyWasherCommand cmd = new CandyWasherCommand(program(7, 40, 2, 1200));
    cmd.appliance = washer;
    // Temperature and spin equal their defaults, so neither is sent. PrNm is the selector 7, and
    // StSt=1 starts the washer.
    assertEquals("Write=1&Pa=0&Sel=0&PrNm=7&StSt=1&OptMsk=0", cmd.getParameterString());
    cmd.temperature = 60;
    cmd.spinSpeed = 800;
    cmd.delay = 3;
    // Non-default values are sent beside their defaults. Spin goes in hundreds, so 800 becomes
    // SpdTgt=8 and the default 1200 becomes SpdDef=12. The delay replaces StSt=1 with
    // DelMd=1&DelVl=3.
    assertEquals("Write=1&Pa=0&Sel=0&PrNm=7&DelMd=1&DelVl=3&TmpTgt=60&TmpDf=40&SpdTgt=8&SpdDef=12&OptMsk=0", cmd.getParameterString());
    CandyWasherCommand stop = CandyWasherCommand.stop();
    stop.appliance = washer;
    // The stop names the washer's current program 5 as PrNm.
    assertEquals("Write=1&StSt=0&DelMd=0&PrNm=5", stop.getParameterString());
  }

  /** Fridge freezer sent unsigned, oven temperature in tenths with StartStop, hood status defaults to N, dryer check-up. */
  @Test
  public void otherFamiliesCommandParameters() {
    CandyFridgeCommand fridge = new CandyFridgeCommand();
    fridge.fridgeTemperature = 4;
    fridge.freezerTemperature = -20;
    fridge.ecoOption = true;
    // The freezer's -20 is sent as 20.
    assertTrue(fridge.getParameterString(), fridge.getParameterString().startsWith("Write=1&FrSet=4&FzSet=20&Eco=1&Spr=0&Ice=0&Lck=0"));

    CandyOvenCommand oven = new CandyOvenCommand();
    oven.selectorPosition = 2;
    oven.progNumber = 3;
    oven.temperature = "180";
    oven.duration = 1800;
    oven.start = true;
    // The temperature "180" is sent as TempSet=1800, and the duration 1800 as TimeProgr. With no
    // recipe set, RecipeId is sent as NULL with step 0.
    assertEquals("Selettore=S2&Program=P3&TempSet=1800&TimeProgr=1800&RecipeId=NULL&RecipeStep=0&StartStop=1", oven.getParameterString());

    CandyHoodCommand hood = new CandyHoodCommand();
    hood.light = 1;
    hood.fan = "2";
    // The hood's status was never set, so it is sent as N.
    assertTrue(hood.getParameterString(), hood.getParameterString().startsWith("Status=N&Light=1&Fan=2&Timer=0"));

    CandyTumbleDryerCommand dryer = new CandyTumbleDryerCommand();
    dryer.appliance = make("tumble_dryer", "dual");
    dryer.check = true;
    // With check set, the dryer command is only the check-up flag.
    assertEquals("Write=1&CheckUpState=1", dryer.getParameterString());
  }

  /** Commands sent back by the server are built for the appliance's family; families with no command give none. */
  @Test
  public void serverCommandsAreBuiltPerFamily() {
    assertTrue(CandyCommand.instanceWithAppliance(make("washer", "wifi")) instanceof CandyWasherCommand);
    // The same washer type with dual connectivity gets the dual-tech command class.
    assertTrue(CandyCommand.instanceWithAppliance(make("washer", "dual")) instanceof CandyWasherDTCommand);
    assertTrue(CandyCommand.instanceWithAppliance(make("tumble_dryer", "dual")) instanceof CandyTumbleDryerCommand);
    assertTrue(CandyCommand.instanceWithAppliance(make("hood", "wifi")) instanceof CandyHoodCommand);
    // Hobs and chest freezers get null, so callers of instanceWithAppliance must handle a missing
    // command.
    assertNull(CandyCommand.instanceWithAppliance(make("hob", "wifi")));
    assertNull(CandyCommand.instanceWithAppliance(make("chest_freezer", "none")));
  }

  /** A delayed start sent back by the server is read as a start with its delay, not as a stop. */
  @Test
  public void serverDelayedStartIsNoStop() {
    CandyWasher washer = (CandyWasher) make("washer", "wifi");
    washer.program = 5;
    CandyWasherCommand cmd = new CandyWasherCommand();
    cmd.appliance = washer;
    // DelMd=1 with no StSt is a delayed start, not a stop, and PrNm 7 becomes the selector.
    cmd.updateWithParametersString("Write=1&Pa=0&Sel=0&PrNm=7&DelMd=1&DelVl=3&OptMsk=0");
    assertFalse(cmd.stop);
    assertEquals(7, cmd.selectorPosition);
  }

  /** The fridge's current command keeps super cold off while it is off. */
  @Test
  public void fridgeCurrentCommandKeepsSuperColdOff() {
    CandyFridge fridge = (CandyFridge) make("fridge", "wifi");
    fridge.fridgeTemperature = "4";
    fridge.freezerTemperature = "20";
    // Super cold was never turned on, so the current command sends Spr=0.
    assertTrue(fridge.getCurrentCommand().getParameterString(), fridge.getCurrentCommand().getParameterString().contains("&Spr=0&"));
  }

  /** A second start while the status polling runs leaves it running. */
  @Test
  public void repeatedStartKeepsPolling() {
    final int[] polls = {0};
    // Counts the status requests instead of sending them.
    CandyWasher washer = new CandyWasher(ctx) {
      @Override public void requestStatus() {
        polls[0]++;
      }
    };
    CandyApplianceTimer timer = new CandyApplianceTimer(washer, ctx);
    timer.startMonitoring();
    // The second start must not cancel the first. The 40 s of virtual main-looper time must then
    // bring at least one poll.
    timer.startMonitoring();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
    timer.stopMonitoring();
    assertTrue(polls[0] > 0);
  }

  /** A stop sent from outside home locks the dual-tech washer for a while: a start sent next is refused, not queued. */
  @Test
  public void dualTechWasherRefusesStartAfterRemoteStop() {
    CandyWasherDualTech washer = (CandyWasherDualTech) make("washer", "dual");
    final List<Throwable> refused = new ArrayList<>();
    washer.registerCommandsExecutionDelegate(new CandyApplianceCommandsExecutionInterface() {
      @Override public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {}
      @Override public void onCommandSendFailure(Throwable error, JSONObject response, CandyCommand command) {
        refused.add(error);
      }
    });
    // The enablers started by the stop are stopped in the finally block along with forceRemote, so
    // no timer or flag outlives the test.
    CandyApplication.forceRemote = true;
    try {
      CandyWasherCommand stop = CandyWasherCommand.stop();
      stop.appliance = washer;
      // The stop's success reply is what locks the washer.
      washer.onCommandSendSuccessful(new JSONObject(), stop);
      washer.enqueueCommand(new CandyWasherCommand(program(7, 40, 2, 1200)));
    } finally {
      CandyApplication.forceRemote = false;
      washer.stopTemporaryEnabler();
      washer.stopUpdatesEnabler();
    }
    // Exactly one failure reaches the delegate: the start, refused with its own exception type.
    assertEquals(1, refused.size());
    assertTrue(String.valueOf(refused.get(0)), refused.get(0) instanceof WasherRemotelyStoppedException);
  }

  /** By date the groceries sort day-first (dd/MM/yyyy), a grocery without a date first. */
  @Test
  public void groceriesSortByExpiryDayFirst() {
    // Read day first, Peas is 1 Feb 2030 and Corn is 2 Jan 2030; read month first, they would swap
    // places. Fish, in 2029, comes before both, and Ice, with no date, comes first.
    List<Grocery> list = new ArrayList<>(Arrays.asList(grocery("Peas", "01/02/2030"), grocery("Corn", "02/01/2030"),
        grocery("Ice", null), grocery("Fish", "15/01/2029")));
    Collections.sort(list, new DateComparator());
    List<String> names = new ArrayList<>();
    for (Grocery g : list) names.add(g.getName());
    assertEquals(Arrays.asList("Ice", "Fish", "Corn", "Peas"), names);
  }

  private static Grocery grocery(String name, String date) {
    return new Grocery(name, 0, date);
  }
}
