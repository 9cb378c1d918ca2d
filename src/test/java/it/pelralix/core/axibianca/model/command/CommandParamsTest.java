/*
 * Builds washer commands from hand-made programs and washers, then checks the parameters they
 * produce, both as the query string and as a map. Every washer goes through made, which records it
 * so forgetWashers can deregister it from CandyReachability after each test. cycle assembles a
 * CandyWasherProgram, wraps it in a Program bound to a new BiancaWasher and returns the Command
 * for it. The other tests build stop, pause, checkup and hardness commands directly.
 */
package it.pelralix.core.axibianca.model.command;

import android.content.Context;
import it.pelralix.core.axi.model.AxiWasher;
import it.pelralix.core.axi.model.command.AxiPauseWasherCommand;
import it.pelralix.core.axi.model.command.AxiSetHardnessWasherCommand;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.models.programs.CandyWasherProgram;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The parameters the washer commands write to the appliance (http-write.json or the cloud's commands body). */
@RunWith(RobolectricTestRunner.class)
public class CommandParamsTest {
  /**
   * Holds every washer passed through made, so forgetWashers can deregister each one.
   */
  private final java.util.List<Object> made = new java.util.ArrayList<>();

  /** The washers made here register with the app's reachability singleton, which outlives the test. */
  @After
  public void forgetWashers() {
    for (Object w : made) it.pelralix.core.connectionmanager.CandyReachability.deregister(w);
  }

  /**
   * JUnit creates a new test instance for every test method, so this context and the made list are
   * set up afresh each time.
   */
  private final Context ctx = RuntimeEnvironment.getApplication();

  private Command cycle(int temperature, int spin) {
    BiancaWasher washer = made(new BiancaWasher(ctx));
    CandyWasherProgram p = new CandyWasherProgram();
    p.name = "WA_PROG_SYNTHETIC";
    p.selectorPosition = 2;
    p.programCode = 2;
    p.defaultTemperature = temperature;
    p.maximumTemperature = 60;
    p.defaultSpinSpeed = spin;
    p.maximumSpinSpeed = 1400;
    p.minimumSoilLevel = 1;
    p.maximumSoilLevel = 3;
    p.defaultSoilLevel = 2;
    Program program = new Program(p, ctx);
    program.appliance = washer;
    return new Command(program, ctx);
  }

  @Test
  public void washingCycleWritesProgramTemperatureSpinAndDelay() {
    Command c = cycle(40, 1000);
    c.delay = 4;
    // The string must begin with Write, StSt, DelVl, PrNm and PrCode in that order. It carries the
    // delay of 4 set just above, and 2 for both the selector position and the program code.
    assertTrue(c.getParameterString(), c.getParameterString().startsWith("Write=1&StSt=1&DelVl=4&PrNm=2&PrCode=2"));
    Map<String, String> map = c.getParametersMap();
    assertEquals("40", map.get("TmpTgt"));
    // A spin of 1000 is expected as 10, that is, the spin speed divided by 100.
    assertEquals("10", map.get("SpdTgt"));
    assertEquals("2", map.get("SLevTgt"));
    assertEquals("0", map.get("Dry"));
  }

  @Test
  public void programsWithoutTemperatureSendNoneAndSpinZero() {
    // 255 for both defaults is the no-temperature case this test checks: TmpTgt is left out of the
    // map and SpdTgt is written as 0.
    Map<String, String> map = cycle(255, 255).getParametersMap();
    assertFalse(map.containsKey("TmpTgt"));
    assertEquals("0", map.get("SpdTgt"));
  }

  @Test
  public void stopOfADelayedStartAlsoClearsTheDelay() {
    BiancaWasher washer = made(new BiancaWasher(ctx));
    washer.program = 5;
    // The true flag is the delayed-start case. There the stop writes StSt=0, the washer's current
    // program 5 as PrNm, and DelVl=0. With false, DelVl is absent.
    Map<String, String> delayed = new StopCommand(ctx, true, washer).getParametersMap();
    assertEquals("0", delayed.get("StSt"));
    assertEquals("5", delayed.get("PrNm"));
    assertEquals("0", delayed.get("DelVl"));
    assertFalse(new StopCommand(ctx, false, washer).getParametersMap().containsKey("DelVl"));
  }

  @Test
  public void axiPauseResumeCheckupAndHardness() {
    AxiWasher axi = made(new AxiWasher(ctx));
    assertEquals("1", new AxiPauseWasherCommand(ctx, true, axi).getParametersMap().get("Pa"));
    assertEquals("0", new AxiPauseWasherCommand(ctx, false, axi).getParametersMap().get("Pa"));
    assertEquals("1", new CheckupCommand(ctx, axi).getParametersMap().get("CheckUpState"));
    // Hardness.THREE is expected to be sent as SetHard=2.
    assertEquals("2", new AxiSetHardnessWasherCommand(ctx, AxiSetHardnessWasherCommand.Hardness.THREE, axi).getParametersMap().get("SetHard"));
  }

  /**
   * Returns its argument unchanged, so construction and registration fit in one expression.
   */
  private <T> T made(T washer) {
    made.add(washer);
    return washer;
  }
}
