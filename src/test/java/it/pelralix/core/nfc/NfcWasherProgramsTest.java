/*
 * Robolectric tests that drive the NFC washer's Programs tab through NfcFixture, which opens the
 * home screen for a washer serial and an appliance that records each command key it serves.
 * addToItsSection finds a program among the storable programs persisted for the washer's uid. It
 * opens AddProgramActivity from that section's plus and taps add on the matching row, then hands
 * the finished screen's result back to the home screen through answered. selectedInStore and
 * shownRow then check the persisted flag and the tab's private model. Tests that send commands
 * touch the tag, wait with served(n) for n commands and compare servedKeys in order.
 */
package it.pelralix.core.nfc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.activities.AddProgramActivity;
import it.pelralix.core.nfc.activities.CreateProgramActivity;
import it.pelralix.core.nfc.activities.WSHR_NFC_00_ShowSelectedWasherPhone;
import it.pelralix.core.nfc.dialogs.NFCOperationResultDialog;
import it.pelralix.core.nfc.dialogs.NFCStoreStartProgramActivity;
import it.pelralix.core.nfc.fragments.CandyNFCProgramsTab;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;
import it.pelralix.core.persistence.Persistence;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.nfc.NfcAppliance;
import standin.nfc.ShadowResourcesAtName;
import standin.nfc.ShadowStandInIsoDep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NFC washer 2D, Programs tab: a downloadable program picked for its section, stored and started; my program. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInIsoDep.class, ShadowResourcesAtName.class})
public class NfcWasherProgramsTest {
  // The program's name key as persisted and offered in the add list; the text a user sees comes
  // from localizedPrograName.
  static final String SHIRTS = "NFC_PROGRAM_NAME_SHIRTS";

  /** The screen the app started for a result finished: its result reaches the one that asked, as the system hands it. */
  static void answered(Activity asker, Activity finished) {
    // A screen that never called finish fails here instead of passing on a result code it never
    // set.
    assertTrue(finished.getClass().getSimpleName() + " did not finish", finished.isFinishing());
    // Robolectric matches the finished screen's own intent to the request the asker started it
    // with, so the asker's onActivityResult gets that request code.
    shadowOf(asker).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
  }

  /** Steps to pick a downloadable program: the section's "+" of the downloadable program's area, the program's add button. */
  static CandyWasherNFCStorableProgram addToItsSection(NfcFixture f, String name) throws Exception {
    // Stays null unless a persisted program has the name; if several match, the last one wins.
    CandyWasherNFCStorableProgram program = null;
    // Storable programs are persisted per washer, keyed by the uid of the washer the home screen
    // shows.
    String uid = ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC.uid;
    for (CandyWasherNFCStorableProgram p : Persistence.loadNFCStorablePrograms(uid, f.screen()))
      if (name.equals(p.name)) program = p;
    assertNotNull(name + " not downloaded from the cloud", program);
    // The plus is tapped for the program's own area, so the add list is the one for the section
    // the program belongs to.
    f.tab(CandyNFCProgramsTab.class).onPlusButtonTapped(program.area);
    // The activity the home screen started last, which is the add list opened by the plus.
    AddProgramActivity add = (AddProgramActivity) NfcFixture.opened(f.screen()).get();
    ListView list = (ListView) add.findViewById(R.id.available_programs_list);
    ProgramsListObject row = null;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      ProgramsListObject o = (ProgramsListObject) list.getAdapter().getItem(i);
      // Rows with no storableModel cannot be the program and are skipped; as above, the last match
      // is kept.
      if (o.storableModel != null && name.equals(o.storableModel.name)) row = o;
    }
    assertNotNull(name + " not offered for section " + program.area, row);
    // Button index 0 on an offered row is its add button.
    add.onButtonTapped(0, row);
    // Delivered before returning, so the tab has handled the pick by the time callers check the
    // store or the section.
    answered(f.screen(), add);
    return program;
  }

  // Returns false both when the program is not selected and when no program of that name is
  // persisted.
  static boolean selectedInStore(NfcFixture f, String name) {
    String uid = ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC.uid;
    for (CandyWasherNFCStorableProgram p : Persistence.loadNFCStorablePrograms(uid, f.screen()))
      if (name.equals(p.name)) return p.selected;
    return false;
  }

  /** The row of the section that shows the added downloadable program (type 7), or null. */
  static ProgramsListObject shownRow(NfcFixture f, String area, String name) throws Exception {
    // Reads the tab's private model field by reflection, so renaming that field breaks every test
    // that uses shownRow.
    java.lang.reflect.Field model = CandyNFCProgramsTab.class.getDeclaredField("model");
    model.setAccessible(true);
    for (Object o : (java.util.List<?>) model.get(f.tab(CandyNFCProgramsTab.class))) {
      ProgramsListObject section = (ProgramsListObject) o;
      // Only section rows (type 2) whose key equals the area are searched, and only among their
      // added children.
      if (section.type == 2 && area.equals(section.key))
        for (Object c : section.addedChildren())
          if (name.equals(((ProgramsListObject) c).storableModel.name)) return (ProgramsListObject) c;
    }
    // Null when there is no such section or the program is not among its added children.
    return null;
  }

  /** The section's "+" lists the downloadable program; added, it is stored as selected and shown in the section. */
  @Test
  public void downloadableProgramAddedToItsSection() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    // Checked first, so the assertion after the add shows that the add itself set the flag.
    assertTrue(!selectedInStore(f, SHIRTS));
    CandyWasherNFCStorableProgram shirts = addToItsSection(f, SHIRTS);
    assertTrue(selectedInStore(f, SHIRTS));
    assertNotNull(shownRow(f, shirts.area, SHIRTS));
  }

  /** The section's downloadable program, "start now": stored into the washer (0x0A), then started (0x0B). */
  @Test
  public void downloadableProgramStoredAndStarted() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    CandyWasherNFCStorableProgram shirts = addToItsSection(f, SHIRTS);
    // Button 0 on the section's row of the added program opens the store-and-start dialog checked
    // below.
    f.tab(CandyNFCProgramsTab.class).onButtonTapped(0, shownRow(f, shirts.area, SHIRTS));
    Activity store = NfcFixture.opened(f.screen()).get();
    assertTrue(store instanceof NFCStoreStartProgramActivity);
    NfcFixture.tap(AppDriver.shown(store.findViewById(R.id.dialog_start_button_start_now)));
    // The tag is touched after the choice so the queued commands have a tag to go over.
    f.touch();
    answered(f.screen(), store);
    // Waits until the appliance has answered two commands; both the store and the start must
    // arrive.
    f.served(2);
    // Store (0x0A) must come before start (0x0B); the reverse order fails here.
    assertEquals(Arrays.asList(0x0A, 0x0B), f.appliance.servedKeys);
    // the stored parameters are the downloaded program's: chart page, subcycle, default temperature
    assertEquals(shirts.chart_page, f.appliance.storedProgram[0] & 0xFF);
    assertEquals(shirts.subcycle, f.appliance.storedProgram[1] & 0xFF);
    // and its three charge levels, each in its own byte
    assertEquals(shirts.chargeLevel0 + "," + shirts.chargeLevel1 + "," + shirts.chargeLevel2,
        f.appliance.storedProgram[10] + "," + f.appliance.storedProgram[11] + "," + f.appliance.storedProgram[12]);
    // A non-null running program shows the 0x0B start took effect on the appliance.
    assertNotNull(f.appliance.runningProgram);
    // remembered by its shown name for the statistics' "last stored" card
    assertEquals(CandyStringUtility.localizedPrograName(SHIRTS, f.screen()), Persistence.getNFCExtraInfo("nfc.last.stored", f.screen()));
  }

  /** The FAT washer: its section's downloadable program only transferred (0x25): the result says it is stored. */
  @Test
  public void fatProgramOnlyStored() throws Exception {
    // The FAT washer's serial comes from NfcWasherDryerTest and its appliance kind is WASHER_FAT.
    NfcFixture f = NfcFixture.open(NfcWasherDryerTest.FAT, NfcAppliance.Kind.WASHER_FAT);
    // The section is named directly here, without looking up the program's area in the store.
    f.tab(CandyNFCProgramsTab.class).onPlusButtonTapped("care");
    AddProgramActivity add = (AddProgramActivity) NfcFixture.opened(f.screen()).get();
    ListView list = (ListView) add.findViewById(R.id.available_programs_list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      ProgramsListObject o = (ProgramsListObject) list.getAdapter().getItem(i);
      // Every matching row is added from inside the loop, with no check that one was found.
      if (o.storableModel != null && "NFC_PROG_HYGIENE".equals(o.storableModel.name)) add.onButtonTapped(0, o);
    }
    answered(f.screen(), add);
    f.tab(CandyNFCProgramsTab.class).onButtonTapped(0, shownRow(f, "care", "NFC_PROG_HYGIENE"));
    Activity store = NfcFixture.opened(f.screen()).get();
    // Transfer, not start now: only the program is sent, so a single command is awaited below.
    NfcFixture.tap(AppDriver.shown(store.findViewById(R.id.dialog_start_button_transfer)));
    f.touch();
    answered(f.screen(), store);
    f.served(1);
    assertEquals(Arrays.asList(0x25), f.appliance.servedKeys);
    // The result dialog is found through the fixture by its class, like a tab.
    android.widget.TextView message = (android.widget.TextView) f.tab(NFCOperationResultDialog.class).getDialog().findViewById(R.id.dialog_confirm_text);
    assertEquals(CandyStringUtility.internationalize(f.screen(), R.string.NFC_PROGRAM_IS_STORED, new String[]{}), message.getText().toString());
  }

  /** "+" of my programs: name, base program, temperature, spin, soil; saved and shown among my programs with its buttons. */
  @Test
  public void myProgramCreatedAndListed() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    CandyNFCProgramsTab tab = f.tab(CandyNFCProgramsTab.class);
    tab.getView().findViewById(R.id.programs_add_program).performClick();
    CreateProgramActivity create = (CreateProgramActivity) NfcFixture.opened(f.screen()).get();
    ((android.widget.EditText) create.findViewById(R.id.program_create_params_enter_name_input)).setText("Towels hot");
    // Confirming the name moves the wizard to the parameter container, whose first child is the
    // base program list.
    create.findViewById(R.id.proram_create_select_name).performClick();
    ViewGroup params = (ViewGroup) create.findViewById(R.id.program_sections_parameter_container);
    ListView bases = (ListView) params.getChildAt(0);
    // a base program's row shows its own icon, title and description, none of the screen's controls
    AppDriver.idle(200);
    View base = bases.getChildAt(0);
    assertNotNull("the base programs list shows no row", base);
    AppDriver.shown((android.widget.TextView) base.findViewById(R.id.cell_create_program_available_title));
    // Each id must be absent from the row, so it does not reuse the screen's layout.
    for (int id : new int[] {R.id.cell_create_program_save, R.id.cell_create_program_stepper_button, R.id.proram_create_select_name,
        R.id.program_create_close, R.id.program_create_params_enter_name_input})
      assertNull(base.findViewById(id));
    bases.performItemClick(null, 0, 0);
    // temperature, spin, soil: the second value of each stepper, then next
    for (int step = 0; step < 3 && create.findViewById(R.id.cell_create_program_save).getVisibility() != View.VISIBLE; step++) {
      // Picks the second value of the current stepper before next is tapped.
      create.onStepSelected(1);
      AppDriver.shown((android.widget.Button) params.findViewById(R.id.cell_create_program_stepper_button)).performClick();
    }
    AppDriver.shown((android.widget.Button) create.findViewById(R.id.cell_create_program_save)).performClick();
    // The result reaches the home screen so the tab can refresh its list of my programs.
    answered(f.screen(), create);
    NFCCustomProgram mine = null;
    for (NFCCustomProgram p : Persistence.loadMyPrograms(f.screen())) if ("Towels hot".equals(p.name)) mine = p;
    assertNotNull("not saved", mine);
    // The saved selector must name one of the washer's own programs.
    assertNotNull("no base program", ((WSHR_NFC_00_ShowSelectedWasherPhone) f.screen()).washerNFC.getProgramWithSelector(mine.selector));
    java.lang.reflect.Field shown = CandyNFCProgramsTab.class.getDeclaredField("myPrograms");
    shown.setAccessible(true);
    boolean listed = false;
    // The |= keeps the flag true once any listed program has the name.
    for (Object p : (java.util.List<?>) shown.get(tab)) listed |= "Towels hot".equals(((NFCCustomProgram) p).name);
    assertTrue("not among my programs", listed);
    // "my programs" opened in the list: the program's row with its select, edit and remove buttons
    ListView list = (ListView) tab.getView().findViewById(R.id.programs_list);
    for (int i = 0; i < list.getAdapter().getCount(); i++)
      if (((ProgramsListObject) list.getAdapter().getItem(i)).type == 0) list.performItemClick(null, i, 0);
    // -1 means not found; the index is looked up after the group opens.
    int at = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++)
      if ("Towels hot".equals(((ProgramsListObject) list.getAdapter().getItem(i)).title)) at = i;
    assertTrue("my programs does not show it", at >= 0);
    // the programs tab, scrolled to it: the list fills the tab and shows the whole row, down to its Remove
    ((android.support.v4.view.ViewPager) f.screen().findViewById(R.id.container)).setCurrentItem(1, false);
    list.setSelection(at);
    AppDriver.idle(300);
    // List children are indexed from the first visible row, so the adapter position is offset by
    // it.
    View row = list.getChildAt(at - list.getFirstVisiblePosition());
    assertEquals("Towels hot", ((android.widget.TextView) row.findViewById(R.id.cell_nfc_program_title)).getText().toString());
    for (int id : new int[] {R.id.cell_nfc_program_button_0, R.id.cell_nfc_program_button_1, R.id.cell_nfc_program_button_2})
      AppDriver.shown(row.findViewById(id));
    View remove = row.findViewById(R.id.cell_nfc_program_button_2);
    android.graphics.Rect seen = new android.graphics.Rect();
    // getGlobalVisibleRect is false when Remove is fully hidden; a visible height below its full
    // height means it is cut.
    assertTrue("Remove is cut: " + seen, remove.getGlobalVisibleRect(seen) && seen.height() == remove.getHeight());
  }

  /** The user leaves the wizard after picking a temperature and comes back: each base program once, no value kept. */
  @Test
  public void myProgramWizardStartsAfreshWhenReturnedTo() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    f.tab(CandyNFCProgramsTab.class).getView().findViewById(R.id.programs_add_program).performClick();
    // The controller is kept so the screen can be taken through pause, stop, restart and resume
    // below.
    org.robolectric.android.controller.ActivityController<? extends Activity> c = NfcFixture.opened(f.screen());
    CreateProgramActivity create = (CreateProgramActivity) c.get();
    ((android.widget.EditText) create.findViewById(R.id.program_create_params_enter_name_input)).setText("Towels hot");
    create.findViewById(R.id.proram_create_select_name).performClick();
    ViewGroup params = (ViewGroup) create.findViewById(R.id.program_sections_parameter_container);
    // The count before leaving, compared after returning to catch base programs listed twice.
    int bases = ((ListView) params.getChildAt(0)).getAdapter().getCount();
    ((ListView) params.getChildAt(0)).performItemClick(null, 0, 0);
    create.onStepSelected(1);
    // Leaving the screen and coming back, in the order the system would call it.
    c.pause().stop().restart().resume();
    ListView again = (ListView) params.getChildAt(0);
    assertEquals(bases, again.getAdapter().getCount());
    again.performItemClick(null, 0, 0);
    // After the base is picked again, a disabled next button shows no temperature was kept from
    // before.
    assertTrue(!params.findViewById(R.id.cell_create_program_stepper_button).isEnabled());
  }

  /** My program edited: base program, temperature, spin, soil picked again and saved; the stored program takes them. */
  @Test
  public void myProgramEditedIsStored() throws Exception {
    NfcFixture f = NfcFixture.open(NfcWasherTest.WASHER_2D, NfcAppliance.Kind.WASHER);
    NFCCustomProgram mine = new NFCCustomProgram();
    mine.name = "Towels hot";
    // "-1" for each parameter, as the values before any is picked.
    mine.temp = mine.spin = mine.soil = "-1";
    // The returned program is used because its dbSerial is what the check below matches on.
    mine = Persistence.saveMyNFCProgram(mine, f.screen());
    // A type 4 row carries my program; button 1 on it opens the wizard to edit that program.
    ProgramsListObject row = new ProgramsListObject(4);
    row.customProgram = mine;
    f.tab(CandyNFCProgramsTab.class).onButtonTapped(1, row);
    CreateProgramActivity edit = (CreateProgramActivity) NfcFixture.opened(f.screen()).get();
    ViewGroup params = (ViewGroup) edit.findViewById(R.id.program_sections_parameter_container);
    AppDriver.idle(200);
    ((ListView) params.getChildAt(0)).performItemClick(null, 0, 0);
    for (int step = 0; step < 3 && edit.findViewById(R.id.cell_create_program_save).getVisibility() != View.VISIBLE; step++) {
      edit.onStepSelected(1);
      AppDriver.shown((android.widget.Button) params.findViewById(R.id.cell_create_program_stepper_button)).performClick();
    }
    AppDriver.shown((android.widget.Button) edit.findViewById(R.id.cell_create_program_save)).performClick();
    // The result is read from the edit screen and never delivered, so the store can only hold the
    // new values if the edit screen's save wrote them.
    NFCCustomProgram edited = (NFCCustomProgram) shadowOf(edit).getResultIntent().getSerializableExtra(CreateProgramActivity.EDITCREATED_PROGRAM);
    String stored = null;
    for (NFCCustomProgram p : Persistence.loadMyPrograms(f.screen()))
      if (p.dbSerial == mine.dbSerial) stored = p.selector + "," + p.temp + "," + p.spin + "," + p.soil;
    assertEquals(edited.selector + "," + edited.temp + "," + edited.spin + "," + edited.soil, stored);
  }
}
