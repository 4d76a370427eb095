/*
 * Checks the app's background work against a StandInServer that the whole test JVM shares: the
 * daily alarm the dashboard sets and the RefreshDataService it fires, the access-log job that a
 * PIN unlock queues, and the screen-view logs that are kept locally and uploaded at the next
 * unlock. Each test signs in through SignedIn, which resets the database helper and fills the
 * preferences. Each test waits through TestBackend, which runs the main looper so that network
 * callbacks arrive. The server keeps every log that any earlier test sent, so tests count the
 * matching logs before they act and assert on the difference, never on totals.
 */
package com.milevik.clienttradeapp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Activities.MPinActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;
import com.milevik.clienttradeapp.Utility.Common;

import java.util.Calendar;

import backend.ShellEndpoints;
import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily background refresh, the app access log and the screen-view logs. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    /**
     * Assigned in every setUp, but it is the same StandInServer object each time, because
     * TestBackend starts it only once per JVM. Its stored logs therefore include those of earlier
     * tests.
     */
    private StandInServer server;
    /**
     * Robolectric's application for the running test; the alarm, job scheduler and database helper
     * are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Must run before each test: on first use it starts the server, and on every use it points
        // the app at the server and discards callbacks that a previous test left on the main
        // looper.
        server = TestBackend.start();
    }

    /**
     * Counts the logs whose member key reads as the string value; for logs with Activity Login,
     * Logout, Login and value Login it gives 2. A log without that key has a null member, which
     * throws NullPointerException.
     */
    private static int count(JsonArray logs, String key, String value) {
        int n = 0;
        for (JsonElement log : logs) {
            n += value.equals(log.getAsJsonObject().get(key).getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Runs the service as the system does for a started IntentService: onHandleIntent on a worker
     * thread, and the service destroyed once it has returned or the service has stopped itself.
     */
    private static void run(Intent intent) throws InterruptedException {
        // The controller only creates the service; it does not run the handler. So the intent is
        // attached to the service and is also passed to onHandleIntent directly, on a worker
        // thread.
        ServiceController<RefreshDataService> service = Robolectric.buildService(RefreshDataService.class, intent).create();
        Thread worker = new Thread(() -> service.get().onHandleIntent(intent));
        worker.start();
        // The main looper runs during the wait, so callbacks that the service's requests post to
        // it are delivered. The wait ends when the worker returns or the service calls stopSelf,
        // and it fails the test after 10 s.
        assertTrue(TestBackend.waitFor(() -> !worker.isAlive() || shadowOf(service.get()).isStoppedBySelf()));
        // Destroy comes first, because a self-stopped service is destroyed without waiting for its
        // work; the join then waits for the worker to end, so no thread outlives the test.
        service.destroy();
        worker.join();
    }

    @Test
    public void theDashboardSchedulesADailyRefreshThatReloadsTheData() throws Exception {
        SignedIn.onDashboard();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm may be scheduled. It repeats every AlarmManager.INTERVAL_DAY, and its
        // first trigger falls at hour 9 in the default time zone; the minute is not checked.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // The alarm's PendingIntent keeps the intent it wraps. That intent must target
        // RefreshDataService, and the test later runs this same intent by hand.
        Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RefreshDataService.class.getName(), refresh.getComponent().getClassName());

        ClientAppDbHelper db = ClientAppDbHelper.getInstance(app);
        // Emptying the database first means the non-empty checks below prove that the refresh
        // reloaded the family, IFD, active FD and group data.
        db.deleDB();
        UserPreference preference = new UserPreference(app);
        // A known updated time is stored here; the refresh counts as finished once this value
        // changes.
        preference.setUpdatedTime("Mon Jun 09 09:00:00 IST 2025");
        run(refresh);
        assertTrue(TestBackend.waitFor(() -> !"Mon Jun 09 09:00:00 IST 2025".equals(preference.getUpdatedTime())));
        assertFalse(db.getFamilyDetails().isEmpty());
        assertFalse(db.getIFDDetails().isEmpty());
        assertFalse(db.getActiveFD().isEmpty());
        assertFalse(db.getGroupCount().isEmpty());
    }

    @Test
    public void anUnlockIsLoggedInTheBackground() throws Exception {
        SignedIn.demo();
        int logins = count(ShellEndpoints.stored(server, "accessLogs"), "Activity", "Login");
        // MPinActivity is opened as if from the controller, and the stored PIN 1234 is typed into
        // peetPin. This unlock must leave job 1011 pending for AppAccessLogIntentService.
        MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class, new Intent().putExtra("from", "controller")).setup().get();
        ((EditText) unlock.findViewById(R.id.peetPin)).setText("1234");
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1011);
        assertEquals(AppAccessLogIntentService.class.getName(), job.getService().getClassName());

        // The scheduler does not run the pending job here. Instead the service is created and
        // onHandleWork is called directly on this thread with an empty intent. The assertions
        // follow without waiting, so the upload must be done by the time the call returns.
        Robolectric.buildService(AppAccessLogIntentService.class).create().get().onHandleWork(new Intent());
        JsonArray logs = ShellEndpoints.stored(server, "accessLogs");
        // Exactly one more Login log must appear, and the newest log must carry user 101, the
        // device type and the app version.
        assertEquals(logins + 1, count(logs, "Activity", "Login"));
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("101", last.get("UserID").getAsString());
        assertEquals("ANDROID", last.get("DeviceType").getAsString());
        assertEquals("1.2.21", last.get("App_Version").getAsString());
    }

    @Test
    public void aReportVisitIsStoredAndSentAtTheNextUnlock() throws Exception {
        SignedIn.demoWithData();
        int sent = count(ShellEndpoints.stored(server, "screenViewLogs"), "ViewScreen", "Running SIP Report");
        // MainActivity is opened for the running SIP report, then paused and stopped. Leaving the
        // screen stores the visit in the local database under user 101.
        ActivityController<MainActivity> report = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "running_sip_report")).setup();
        report.pause().stop();
        ClientAppDbHelper db = ClientAppDbHelper.getInstance(app);
        assertEquals("Running SIP Report", db.getScreenViewLogs("101").get(0).getScreen());

        // A fresh unlock screen uploads the stored visits; the wait ends once user 101 has none
        // left locally.
        Robolectric.buildActivity(MPinActivity.class).setup();
        assertTrue(TestBackend.waitFor(() -> db.getScreenViewLogs("101").isEmpty()));
        JsonArray logs = ShellEndpoints.stored(server, "screenViewLogs");
        assertEquals(sent + 1, count(logs, "ViewScreen", "Running SIP Report"));
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("101", last.get("ViewBy").getAsString());
        // ViewTimeInMS arrives as a string and must equal OutTime minus InTime; for example,
        // InTime 1000 and OutTime 3500 would need "2500".
        assertEquals(last.get("OutTime").getAsLong() - last.get("InTime").getAsLong(), Long.parseLong(last.get("ViewTimeInMS").getAsString()));
    }

    @Test
    public void signedOutNothingIsRefreshedAndUnseenScreensAreNotLogged() throws Exception {
        UserPreference preference = SignedIn.demo();
        preference.setIsLoggedIn(false);
        // With isLoggedIn false, a refresh started by the scheduler must fetch nothing. After a
        // second of looper time and a quiet server, the database stays empty and the updated time
        // is still null, since demo() never sets it.
        run(new Intent().putExtra("from", "scheduler"));
        TestBackend.pass(1000);
        ClientAppDbHelper db = ClientAppDbHelper.getInstance(app);
        assertTrue(db.getFamilyDetails().isEmpty());
        assertNull(preference.getUpdatedTime());

        // a visit of a screen that was never shown is not stored
        Common.insertScreenViewLog(db, "Order Book report", 0, 2000, Robolectric.buildActivity(MainActivity.class).get());
        assertTrue(db.getScreenViewLogs("101").isEmpty());
    }
}
