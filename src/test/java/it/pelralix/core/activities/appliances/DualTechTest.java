package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import it.pelralix.core.models.appliances.CandyFridge;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static it.pelralix.core.activities.appliances.CFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C08 dual-tech washer, C25-C27 dual-tech fridge: from the launcher > login > home tile, against the stand-in appliances. */
@RunWith(RobolectricTestRunner.class)
public class DualTechTest {
  static final String WASHER_DT = "3101000000000042";
  static final String FRIDGE_DT = "3501000000000022";

  @Before
  public void setUp() throws Exception {
    CFixture.setUp();
    write(WASHER_DT, "StSt", "0");
    write(FRIDGE_DT, "NewIce", "0", "Ice", "0", "Lck", "0");
  }

  /** C08: a running dual-tech wash is shown with its remaining time; stop reaches the washer through the cloud. */
  @Test
  public void dualTechWasherRunningAndStopped() throws Exception {
    write(WASHER_DT, "PrNm", "3", "StSt", "1");
    Activity home = home(Cloud.mail("c08"), false, WASHER_DT);
    final Activity screen = open(home, WASHER_DT);
    assertTrue(screen.getClass().getSimpleName(), screen.getClass().getSimpleName().startsWith("WSHR_00_ShowSelectedWasherDualTech"));
    final CandyWasherDualTech w = (CandyWasherDualTech) tile(home, WASHER_DT).model;
    final TextView eta = (TextView) screen.findViewById(R.id.activity_washerdt_program_eta);
    Wait.until(() -> w.status == 2 && eta.getText().length() > 0, 40000);
    System.out.println("C08 " + texts(screen.getWindow().getDecorView()));
    assertEquals(2, w.status);
    screen.findViewById(R.id.include_stop_button).findViewById(R.id.stop_imagebutton).performClick();
    assertEquals("1", await(WASHER_DT, "MachMd", "1", 30000));
  }

  /** C25 + C26 + C27: an ice-drink run shows the active panel and stop ends it; the smart drink wizard sends its chilling time; inventory opens. */
  @Test
  public void dualTechFridgeActiveStopAndTools() throws Exception {
    write(FRIDGE_DT, "NewIce", "1", "Ice", "1");
    Activity home = home(Cloud.mail("c25"), false, FRIDGE_DT);
    final Activity screen = open(home, FRIDGE_DT);
    assertTrue(screen.getClass().getSimpleName(), screen.getClass().getSimpleName().startsWith("FRDG_00_ShowSelectedFridgeDualtech"));
    final CandyFridge fridge = (CandyFridge) tile(home, FRIDGE_DT).model;
    final View active = screen.findViewById(R.id.activity_fridge_dual_00_status_active_bubble_container);
    Wait.until(() -> fridge.active && active.getVisibility() == View.VISIBLE, 40000);
    assertEquals(View.VISIBLE, active.getVisibility());
    screen.findViewById(R.id.stop_imagebutton).performClick();
    assertEquals("0", await(FRIDGE_DT, "Ice", "0", 30000));

    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_smartdrink_assistant).performClick();
    Activity drink = next(screen);
    assertTrue(drink.getClass().getSimpleName().startsWith("FRDG_01_SmartDrinkAssistant"));
    drink.findViewById(R.id.disclaimer_confirm_button).performClick();
    android.widget.GridView grid = (android.widget.GridView) drink.findViewById(R.id.smart_drink_step_grid);
    for (int step = 0; step < 6 && "0".equals(device(FRIDGE_DT).status().get("NewIce")); step++) {
      it.pelralix.core.AppDriver.idle(300);
      System.out.println("C26 step " + step + " " + texts(drink.getWindow().getDecorView()));
      if (grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() > 0)
        grid.performItemClick(grid.getChildAt(0), 0, 0);
      drink.findViewById(R.id.confirm_button_container).findViewById(R.id.next_imagebutton).performClick();
      it.pelralix.core.AppDriver.idle(1500);
    }
    // the suggested chilling time goes to the fridge as its ice-drink duration
    Wait.until(() -> !"0".equals(device(FRIDGE_DT).status().get("NewIce")), 15000);
    String newIce = device(FRIDGE_DT).status().get("NewIce");
    assertTrue(newIce, Integer.parseInt(newIce) > 0);
    drink.finish();
    screen.findViewById(R.id.activity_show_selected_appliance_imagebutton_inventory).performClick();
    Activity inventory = next(screen);
    assertTrue(inventory.getClass().getSimpleName().startsWith("InventoryRF"));
  }
}
