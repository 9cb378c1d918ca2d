/*
 * Calls the washer and dishwasher voice managers directly, with no activity. Each choose method
 * maps a phrase to a cluster entry, and outputWith turns three entries into a program key.
 * warningRaised and errorCode report a combination the manager refuses.
 */
package it.pelralix.core.voicecontrol;

import it.pelralix.core.voicecontrol.models.MultiClusterableEntry;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Voice matching rules: spoken words to clusters (synonyms, priorities), the impossible combination, the output table. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMatchingRulesTest {

  /**
   * The choose methods return a list whose second element is the matched entry. That element is
   * null when nothing matches, as for "purple elephants".
   */
  static MultiClusterableEntry entry(ArrayList result) {
    return (MultiClusterableEntry) result.get(1);
  }

  @Test
  public void washerWordsGiveClustersAndTheCottonsCycle() {
    VoiceControlManager m = VoiceControlManager.with(RuntimeEnvironment.getApplication(), "en");
    // Repeated and mixed words still give the single cluster COTTON, with no warning raised.
    MultiClusterableEntry fabric = entry(m.chooseFabriClothes("Cotton, towels, towels"));
    assertFalse(m.warningRaised);
    assertEquals("COTTON", fabric.cluster);
    MultiClusterableEntry colour = entry(m.chooseColor("white"));
    MultiClusterableEntry soil = entry(m.chooseSoil("normal"));
    assertEquals("NFC_PROGRAM_NAME_2D_COTTONS", m.outputWith(fabric, colour, soil).ciclo);
    assertNull(entry(m.chooseColor("purple elephants")));
  }

  @Test
  public void farApartPrioritiesAreAnImpossibleCombination() {
    VoiceControlManager m = VoiceControlManager.with(RuntimeEnvironment.getApplication(), "en");
    // Cotton and wool match clusters with far-apart priorities, which the manager flags with
    // errorCode 2.
    ArrayList both = m.chooseFabriClothes("cotton and wool");
    assertTrue("no warning for " + entry(both), m.warningRaised);
    assertEquals(2, m.errorCode);
  }

  @Test
  public void dishwasherWordsGiveAProgramAndGlassWithPotsIsRefused() {
    VoiceControlDWManager m = VoiceControlDWManager.with(RuntimeEnvironment.getApplication());
    MultiClusterableEntry material = entry(m.chooseMaterial("plates and pots"));
    MultiClusterableEntry charge = entry(m.chooseCharge("full"));
    MultiClusterableEntry dirt = entry(m.chooseDirt("normal"));
    // The cycle is only required to contain ECO and is printed so the exact key can be seen.
    String cycle = m.outputWith(material, charge, dirt).ciclo; // the argument order VoiceAssistantDWPresenter uses
    System.out.println("DW voice cycle " + cycle);
    assertTrue(cycle, cycle.contains("ECO"));
    // Glass with pots is refused in the same way, also with errorCode 2.
    m.chooseMaterial("glass and pots");
    assertTrue(m.warningRaised);
    assertEquals(2, m.errorCode);
  }
}
