package it.pelralix.core.statssynch;

import android.app.Activity;
import android.content.Intent;
import it.pelralix.core.AppDriver;
import it.pelralix.core.AppState;
import it.pelralix.core.Cloud;
import it.pelralix.core.Wait;
import it.pelralix.core.persistence.PersistenceStatistics;
import it.pelralix.core.statssynch.managers.StatisticJobsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An NFC statistics read queued as a job is uploaded by the sync service to the cloud, then the job is dropped and the service stops. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {

  @Test
  public void queuedCountersUploadedAndJobRemoved() throws Exception {
    AppDriver.startStandIns();
    AppState.reset();
    String mail = Cloud.mail("stats");
    String uid = Cloud.addAppliance(mail, "secret123", "3102000000000019");
    final Activity home = AppDriver.login(mail, "secret123");
    // what NFCStatisticPresenter queues after reading the washer's counters over NFC
    StatisticJobsManager.addJob("1700000000", uid, "3,0,1,7", home);
    StatisticJobsManager.spawnJobNow(home);
    Intent service = null;
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) service = i;
    assertEquals(NFCStatisticsSynch.class.getName(), service.getComponent().getClassName());
    NFCStatisticsSynch sync = Robolectric.buildIntentService(NFCStatisticsSynch.class, service).create().handleIntent().get();
    Wait.until(() -> PersistenceStatistics.getJob(home) == null, 10000);
    assertNull(PersistenceStatistics.getJob(home));
    // after the upload the service stops itself
    assertTrue(Wait.until(() -> shadowOf(sync).isStoppedBySelf(), 5000));
    String[] stored = Cloud.call("POST", "/api/v1/appliance_statistics.json", Cloud.token(mail, "secret123"), "application/json",
        "{\"appliance_statistic\":{\"appliance_id\":\"" + uid + "\",\"lastupload_timestamp\":0,\"payload\":{\"counters\":\"\"}}}");
    assertTrue(stored[1], stored[1].contains("3,0,1,7"));
  }
}
