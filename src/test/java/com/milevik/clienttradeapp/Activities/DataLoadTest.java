/*
 * Robolectric tests of DataInitializationParallelActivity against a local backend that setUp
 * starts before each test. The first test lets the signed-in setup run the full load, then reads
 * back what landed in ClientAppDbHelper and UserPreference. The second test first points
 * NetworkConstants.BaseUrl at a dead port to see the connection error. It then restores the
 * backend and flips one client's ShowDashboard flag in the server data to follow the forced logout
 * path. The flag is reset in a finally block so the server data is left as it was found.
 */
package com.milevik.clienttradeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.net.ServerSocket;

import backend.ShellEndpoints;
import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data load after the unlock: the sixteen calls fill the database, then the dashboard opens. */
@RunWith(RobolectricTestRunner.class)
public class DataLoadTest {

    /**
     * Kept from setUp so the second test can read and change the backend's stored clients and
     * access logs.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @Test
    public void loadFillsTheDatabaseThenOpensTheDashboard() throws Exception {
        // Signs in and runs the data load, so every check below reads rows that load wrote to the
        // local database.
        SignedIn.demoWithData();
        ClientAppDbHelper db = ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // Each assert samples one table the load filled: dashboard totals, client and family
        // access, top transactions, IFD details, notifications, other products and SIP
        // transactions.
        assertEquals("217076.46", db.getDashboardData().get(0).getTotalValue());
        assertEquals("Asha Rao", db.getClientAccessDetails().get(0).getClientName());
        assertEquals(2, db.getFamilyAccessDetails().size());
        assertEquals(5, db.getTop5transactions().size());
        assertEquals("Sahyadri Investments", db.getIFDDetails().get(0).getIFDNAME());
        assertEquals(2, db.getAllFCMNotification("2030-01-01T00:00:00").size());
        assertEquals(6, db.getOtherProduct().size());
        assertFalse(db.get_MF_Sip_Transaction().isEmpty());
        // The load also records in preferences that the data has been initialised.
        assertTrue(new UserPreference(RuntimeEnvironment.getApplication()).getIntializeDataCheck());
    }

    @Test
    public void failedCallShowsItsErrorAndForbiddenDashboardLogsOut() throws Exception {
        // Signs in without loading data, so the activity built below starts its own load.
        SignedIn.demo();
        // Binding to port 0 takes a free port from the system; closing the socket at the end of
        // the try block leaves that port with no listener, so every call fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            NetworkConstants.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        DataInitializationParallelActivity down = Robolectric.buildActivity(DataInitializationParallelActivity.class).setup().get();
        // The load runs off the main thread, so the test polls until the error dialog appears.
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(down) != null));
        assertTrue(SignedIn.dialogText(down).contains("Failed to connect"));
        // Waiting and then finding no started activity shows that a failed call keeps the user on
        // this screen.
        TestBackend.pass(500);
        assertNull(shadowOf(down).getNextStartedActivity());

        // Starts the backend again after BaseUrl was overwritten above; the checks that follow
        // need the app to reach the server.
        TestBackend.start();
        JsonObject asha = server.data.getAsJsonArray("clients").get(0).getAsJsonObject();
        // Counting the entries first makes this count the index of the entry the next load adds.
        int logs = ShellEndpoints.stored(server, "accessLogs").size();
        SignedIn.demo();
        // With ShowDashboard at 0 the load ends with the segment message, a logged Logout, a
        // cleared session and an empty dashboard table.
        asha.addProperty("ShowDashboard", 0);
        try {
            DataInitializationParallelActivity load = Robolectric.buildActivity(DataInitializationParallelActivity.class).setup().get();
            assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(load) != null));
            assertEquals("You have already been mapped a different segment, Kindly contact your Relationship Manager for the same.", SignedIn.dialogText(load));
            assertEquals("Logout", ShellEndpoints.stored(server, "accessLogs").get(logs).getAsJsonObject().get("Activity").getAsString());
            assertFalse(new UserPreference(load).getIsLoggedIn());
            assertTrue(ClientAppDbHelper.getInstance(load).getDashboardData().isEmpty());
            DialogFragment dialog = (DialogFragment) load.getSupportFragmentManager().findFragmentByTag("alert");
            // Pressing the dialog's negative button is what starts LoginActivity.
            dialog.getView().findViewById(R.id.btnNegative).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restores the flag even when an assert fails.
            asha.addProperty("ShowDashboard", 1);
        }
    }
}
