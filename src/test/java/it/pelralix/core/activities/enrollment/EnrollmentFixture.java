package it.pelralix.core.activities.enrollment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.pelralix.core.AppDriver;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Enrollment test steps: a new user logs in from the launcher, goes home ("not now" on Welcome) and adds an appliance with "+". */
final class EnrollmentFixture {
  /**
   * The one password of every test account, also used by the test classes for their cloud queries.
   */
  static final String PASS = "secret123";

  private EnrollmentFixture() {}

  static void setUp() throws Exception {
    AppDriver.startStandIns();
    AppDriver.reset();
  }

  static void is(String simpleNamePrefix, Activity screen) {
    AppDriver.is(simpleNamePrefix, screen);
  }

  /** Login as a new user, "not now" on Welcome: the home screen with an empty shelf. */
  static Activity newUserHome(String mail) throws Exception {
    Activity welcome = AppDriver.login(mail, PASS);
    is("OOTB_03_WelcomeActivity", welcome);
    welcome.findViewById(R.id.activity_ootb_03_button_notnow).performClick();
    Activity home = AppDriver.follow(welcome, 10000);
    is("APP_01_HomeActivity", home);
    return home;
  }

  /** "+" on home, the type's row tapped and confirmed in the picker; the purchase-date screen the home opens. */
  static Activity add(Activity home, String type) throws Exception {
    home.findViewById(R.id.button_add_appliance).performClick();
    Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
    // The empty loop body is intended: each call removes one queued intent, so the application's
    // started-activity queue is emptied and later lookups can't pick up an intent from before the
    // picker.
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    // The picker is started by hand from the recorded intent, since Robolectric records it but
    // does not launch it.
    Activity picker = AppDriver.start(Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class), pick);
    is("AddApplianceActivity", picker);
    RecyclerView list = (RecyclerView) picker.findViewById(R.id.list_appliance);
    @SuppressWarnings("unchecked")
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
    // The row is matched on the same localized label the picker shows for this type.
    String label = CandyStringUtility.localizeAppliance(type, picker);
    View row = null;
    StringBuilder rows = new StringBuilder();
    // Rows are created and bound through the adapter rather than read from the laid-out list, so
    // rows outside the visible area are found too; rows gathers every label seen for the failure
    // message.
    for (int i = 0; i < adapter.getItemCount() && row == null; i++) {
      RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
      adapter.bindViewHolder(holder, i);
      String text = String.valueOf(((TextView) holder.itemView.findViewById(R.id.cell_text)).getText());
      rows.append(text).append('|');
      if (label.equals(text)) row = holder.itemView;
    }
    assertNotNull("no row " + label + " in " + rows, row);
    row.performClick();
    AppDriver.shown(picker.findViewById(R.id.button_confirm)).performClick();
    // The picker's result is delivered to home by hand; home then starts the purchase-date screen.
    shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    Activity dateScreen = Wait.started("NRLM_NFC_06_EnterPurchaseDate", 8000);
    assertEquals(label, String.valueOf(AppDriver.shown((TextView) dateScreen.findViewById(R.id.nrlm_nfc_01_01_appliance_label)).getText()));
    return dateScreen;
  }

  /** The date picked in the app's date picker dialog, then Next: the serial screen. */
  static Activity date(Activity dateScreen, int year, int month, int day) throws Exception {
    AppDriver.shown(dateScreen.findViewById(R.id.select_date_button)).performClick();
    AppDriver.idle(200);
    DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // The month is zero-based, as in Android's date picker: 2025, 0, 3 is 3 January 2025.
    d.updateDate(year, month, day);
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle(200);
    AppDriver.shown(dateScreen.findViewById(R.id.proceed_button_text));
    AppDriver.shown(dateScreen.findViewById(R.id.nrlm_nfc_06_askpurchasedate_button)).performClick();
    return AppDriver.follow(dateScreen, 8000);
  }

  /** The serial typed in its three fields (validated online while typing). */
  static void type(Activity code, String serial) throws Exception {
    ((EditText) code.findViewById(R.id.activity_nrlm_03_register_appliancecode_txt_insert_code1)).setText(serial.substring(0, 8));
    ((EditText) code.findViewById(R.id.activity_nrlm_03_register_appliancecode_txt_insert_code2)).setText(serial.substring(8, 12));
    ((EditText) code.findViewById(R.id.activity_nrlm_03_register_appliancecode_txt_insert_code3)).setText(serial.substring(12));
    // The serial is split 8, 4 and the rest, e.g. 3101000000000011 into 31010000, 0000 and 0011;
    // the two-second idle gives the online check time to answer before the caller taps Next.
    AppDriver.idle(2000);
  }

  /** From home to the Congrats screen with this serial; Next tapped there: the screen the app routes to. */
  static Activity enrollUpToRouting(Activity home, String type, String serial) throws Exception {
    // The purchase date is always 3 January 2025 here.
    Activity code = date(add(home, type), 2025, 0, 3);
    is("NRLM_01_03_RegisterApplianceCode", code);
    type(code, serial);
    code.findViewById(R.id.activity_nrlm_03_register_appliancecode_imagebutton_next).performClick();
    Activity confirm = AppDriver.follow(code, 8000);
    is("NRLM_01_04_RegisterApplianceConfirm", confirm);
    AppDriver.readsInOrder(confirm.findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_appliance_registration),
        confirm.findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_serial), confirm.findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_serial_value),
        confirm.findViewById(R.id.activity_nrlm_04_register_applianceconfirm_imagebutton_confirm), confirm.findViewById(R.id.activity_nrlm_04_register_applianceconfirm_lbl_confirm));
    confirm.findViewById(R.id.activity_nrlm_04_register_applianceconfirm_imagebutton_confirm).performClick();
    Activity congrats = AppDriver.follow(confirm, 8000);
    is("NRLM_01_05_Congrats", congrats);
    congrats.findViewById(R.id.activity_nrlm_05_congrats_imagebutton_next).performClick();
    // The Congrats activity itself is returned; callers then wait by name for the screen the app
    // routes to.
    return congrats;
  }

  /** Help steps: Next tapped until the screen opens the following one; that one, started. */
  static Activity throughSteps(Activity makeSure) throws Exception {
    Intent next = null;
    // At most ten taps with 200 ms of idle each; each tap advances the help steps until one of
    // them starts a new activity.
    for (int i = 0; i < 10 && next == null; i++) {
      makeSure.findViewById(R.id.activity_nrlm_02_01_makesure_wifion_button_confirm).performClick();
      AppDriver.idle(200);
      next = shadowOf(makeSure).getNextStartedActivity();
    }
    assertNotNull("no screen after the steps", next);
    // The next screen is built from the class named in the started intent's component.
    return AppDriver.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
  }

  static standin.ApplianceStandIn device(String serial) {
    return standin.StandIns.current().appliance(serial);
  }
}
