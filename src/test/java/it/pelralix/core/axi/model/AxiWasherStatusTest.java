/*
 * Feeds AxiWasher and BiancaWasher JSON status answers and checks the fields they parse. Local
 * answers wrap the status map in statusLavatrice, and cloud answers wrap it in
 * appliance.current_status_parameters; both go through onStatusRequestSuccess. One test instead
 * sends a cloud command through onStatusForwardToCandySuccess. Every washer is built through made,
 * which records it so the @After method can deregister it from CandyReachability.
 */
package it.pelralix.core.axi.model;

import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.bianca.model.BiancaWasher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The status the washer models read from the appliance (local http-read.json) or the cloud (appliances/{id}.json). */
@RunWith(RobolectricTestRunner.class)
public class AxiWasherStatusTest {
  private final java.util.List<Object> made = new java.util.ArrayList<>();

  /** The washers made here register with the app's reachability singleton, which outlives the test. */
  @After
  public void forgetWashers() {
    for (Object w : made) it.pelralix.core.connectionmanager.CandyReachability.deregister(w);
  }

  /**
   * One status is shared by every test. The asserts read CheckUpState 2 as CHECKUP_STATE_ENDED and
   * DisTestRes 2 as SELF_CHECKUP_RESULT_KO. They read Det 1 and Soft 0 as detergent on and
   * softener off, and DetPreW 1 and SoftWarn 1 as the two warnings.
   */
  private static final String STATUS = "{\"MachMd\":\"2\",\"Pr\":\"3\",\"PrNm\":\"3\",\"PrPh\":\"2\",\"Temp\":\"40\",\"SpinSp\":\"10\",\"RemTime\":\"55\","
      + "\"DelVal\":\"0\",\"Err\":\"0\",\"WiFiStatus\":\"1\",\"CheckUpState\":\"2\",\"PrCode\":\"14\",\"DisTestRes\":\"2\",\"RecipeId\":\"77\","
      + "\"Det\":\"1\",\"Soft\":\"0\",\"DetWarn\":\"0\",\"DetPreW\":\"1\",\"DPrgCnt\":\"6\",\"SoftWarn\":\"1\",\"SoftPreW\":\"0\",\"SPrgCnt\":\"0\",\"WaterHard\":\"3\"}";

  @Test
  public void localAndRemoteAnswersGiveTheSameAxiState() throws Exception {
    AxiWasher local = made(new AxiWasher(RuntimeEnvironment.getApplication()));
    local.onStatusRequestSuccess(new JSONObject("{\"statusLavatrice\":" + STATUS + "}"));
    AxiWasher remote = made(new AxiWasher(RuntimeEnvironment.getApplication()));
    remote.onStatusRequestSuccess(new JSONObject("{\"appliance\":{\"interface_type\":\"red_devil_axi\",\"current_status_parameters\":" + STATUS + "}}"));
    // Running the same assertions on both washers checks that the two wrappers yield one parsed
    // state.
    for (AxiWasher w : new AxiWasher[]{local, remote}) {
      assertEquals(2, w.getStatus());
      assertEquals(3, w.program);
      assertEquals(55, w.remainingTime);
      assertEquals(Washer.CHECKUP_STATE_ENDED, w.getCheckupState());
      assertEquals(Washer.SELF_CHECKUP_RESULT_KO, w.getSelfCheckupResult());
      assertEquals(14, w.getProgramCode());
    }
  }

  @Test
  public void autodoseLevelsAndWaterHardnessAreRead() throws Exception {
    AxiWasher w = made(new AxiWasher(RuntimeEnvironment.getApplication()));
    w.onStatusRequestSuccess(new JSONObject("{\"statusLavatrice\":" + STATUS + "}"));
    assertTrue(w.getConsumableLevel().isDetergentOn());
    assertFalse(w.getConsumableLevel().isSoftenerOn());
    assertTrue(w.getConsumableLevel().isDetergentPreWarning());
    assertTrue(w.getConsumableLevel().isSoftenerWarning());
    assertEquals(6, w.getConsumableLevel().getDetergentCount());
    assertEquals(3, w.getConsumableLevel().getWaterHardness());
  }

  @Test
  public void fieldsMissingFromALaterStatusKeepTheirValues() throws Exception {
    BiancaWasher w = made(new BiancaWasher(RuntimeEnvironment.getApplication()));
    w.onStatusRequestSuccess(new JSONObject("{\"statusLavatrice\":" + STATUS + "}"));
    // This second status carries only MachMd and RemTime. Program, checkup state and program code
    // must still hold 3, ENDED and 14 from the first status.
    w.onStatusRequestSuccess(new JSONObject("{\"statusLavatrice\":{\"MachMd\":\"3\",\"RemTime\":\"50\"}}"));
    assertEquals(3, w.getStatus());
    assertEquals(50, w.remainingTime);
    assertEquals(3, w.program);
    assertEquals(Washer.CHECKUP_STATE_ENDED, w.getCheckupState());
    assertEquals(14, w.getProgramCode());
  }

  /** A command the cloud hands back with a parameter left empty is read, not a crash. */
  @Test
  public void aServerCommandWithAnEmptyParameterIsRead() throws Exception {
    AxiWasher w = made(new AxiWasher(RuntimeEnvironment.getApplication()));
    // There is no assertion here: DelVl has nothing after "=", and the test passes as long as
    // reading the command throws nothing.
    w.onStatusForwardToCandySuccess(new JSONObject("{\"command\":\"StSt=0&DelVl=\"}"));
  }

  /**
   * Returns its argument unchanged, so a washer can be built, recorded and assigned in one
   * expression.
   */
  private <T> T made(T washer) {
    made.add(washer);
    return washer;
  }
}
