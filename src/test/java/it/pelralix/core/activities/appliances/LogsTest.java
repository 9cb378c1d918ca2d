package it.pelralix.core.activities.appliances;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import it.pelralix.core.AppDriver;
import it.pelralix.core.Cloud;
import it.pelralix.core.R;
import it.pelralix.core.Wait;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static it.pelralix.core.activities.appliances.ApplianceFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's logging button opens the log viewer; a log is read, then zipped and uploaded to the logs address. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
  @Before
  public void setUp() throws Exception {
    ApplianceFixture.setUp();
  }

  @Test
  public void logIsShownAndUploaded() throws Exception {
    Activity home = home(Cloud.mail("c41"), false, OVEN);
    // no writer of log files is left in the app: the file stands for one written earlier
    try (FileOutputStream out = home.openFileOutput("cady_log_1", 0)) {
      out.write("first line\nsecond line\n".getBytes("UTF-8"));
    }
    home.findViewById(R.id.logging).performClick();
    AppDriver.idle(300);
    final ListView list = (ListView) home.findViewById(R.id.loglist);
    // The count of one assumes the list holds only the file written above.
    assertEquals(1, list.getAdapter().getCount());

    list.performItemClick(list.getChildAt(0), 0, 0);
    final TextView text = (TextView) home.findViewById(R.id.logtext);
    // The text can be filled in after the click, so it is polled for up to 5 s.
    Wait.until(() -> text.getText().length() > 0, 5000);
    assertTrue(String.valueOf(text.getText()), String.valueOf(text.getText()).contains("second line"));

    // The count is read before sending, so the check compares against uploads that already exist
    // rather than against zero.
    int before = standin.StandIns.current().cloud.logUploadCount();
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);
    home.findViewById(R.id.fragment_log_button_send).performClick();
    Wait.until(() -> standin.StandIns.current().cloud.logUploadCount() > before, 15000);
    // Exactly one more upload is expected, so a single send must not upload twice.
    assertEquals(before + 1, standin.StandIns.current().cloud.logUploadCount());
  }
}
