package com.milevik.clienttradeapp.CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating app menu and its invest-online submenu; the dashboard's family picker that sets whom it acts for. */
@RunWith(RobolectricTestRunner.class)
public class AppMenuFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    /** The rows of the showing popup that holds the list (not the latest popup: the dashboard shows its banner when its answers come), laid out. */
    private static RecyclerView popupRows(int id) {
        // Every application panel window holding the id is visited and the last one wins, so a
        // banner popup without the list is never returned.
        RecyclerView rows = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL && window.findViewById(id) != null) {
                rows = window.findViewById(id);
            }
        }
        assertNotNull("popup with its list", rows);
        // A zero measure spec is UNSPECIFIED. The 800×3000 layout is tall enough for all seven
        // rows to be bound, so findViewHolderForAdapterPosition finds each of them.
        rows.measure(0, 0);
        rows.layout(0, 0, 800, 3000);
        return rows;
    }

    /** Taps the menu button of the screen; the menu shows a moment after its dialog. */
    private static RecyclerView openMenu(FragmentActivity host) {
        host.findViewById(R.id.ivAppFabMenu).performClick();
        // The menu list is shown a moment after its dialog, so 200 ms must pass before the list
        // window exists.
        TestBackend.pass(200);
        return popupRows(R.id.recView);
    }

    private static View row(RecyclerView rows, int position) {
        // The holder is null for a position that has not been laid out, so a wrong index fails
        // here with a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView rows, int position) {
        row(rows, position).findViewById(R.id.rootMenu).performClick();
        // Time is advanced after every tap so that the navigation or the next popup has happened
        // before the caller looks for it.
        TestBackend.pass(200);
    }

    private static void assertOpens(FragmentActivity host, Class<?> screen, String route) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // checked only once. The route doubles as the failure message.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(route, screen.getName(), next.getComponent().getClassName());
        assertEquals(route, next.getStringExtra("for"));
    }

    @Test
    public void eachRowOpensWhatItNames() throws Exception {
        SignedIn.onDashboard();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The seventh row has an empty label; it is the row that closes the menu.
        String[] labels = {"Invest Online", "Transactions", "Reports", "Ideas", "Packs", "Dashboard", ""};
        RecyclerView rows = openMenu(main);
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) row(rows, i).findViewById(R.id.txtLbl)).getText().toString());
        }
        // Each entry holds the row index, the activity it must open and its "for" route. Reports
        // goes to MainActivity with "report", while Dashboard keeps the dashboard screen with an
        // empty route.
        Object[][] mainRows = {{1, DashboardNewActivity.class, "transactions"}, {2, MainActivity.class, "report"},
                {3, DashboardNewActivity.class, "ideas"}, {4, DashboardNewActivity.class, "packs"}, {5, DashboardNewActivity.class, ""}};
        for (Object[] r : mainRows) {
            tap(rows, (int) r[0]);
            assertOpens(main, (Class<?>) r[1], (String) r[2]);
            rows = openMenu(main);
        }

        // The routes of submenu rows 0 to 4, in row order; row 5 is the back row.
        String[] invest = {"mf_buy", "mf_xsip", "FD", "IPO", "other_products"};
        for (int i = 0; i < invest.length; i++) {
            tap(rows, 0);
            RecyclerView submenu = popupRows(R.id.recView);
            // The first label is checked to prove that popupRows found the submenu and not the
            // main menu it replaced.
            assertEquals("MF (Lumpsum)", ((TextView) row(submenu, 0).findViewById(R.id.txtLbl)).getText().toString());
            tap(submenu, i);
            assertOpens(main, DashboardNewActivity.class, invest[i]);
            rows = openMenu(main);
        }

        // the submenu's last row goes back to the main menu, the main menu's last row closes it
        tap(rows, 0);
        // Submenu row 5 returns to the main menu, which the Transactions label at position 1 then
        // confirms.
        tap(popupRows(R.id.recView), 5);
        RecyclerView back = popupRows(R.id.recView);
        assertEquals("Transactions", ((TextView) row(back, 1).findViewById(R.id.txtLbl)).getText().toString());
        tap(back, 6);
        // After the close row there must be neither a menu dialog fragment nor a started screen.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFamilyMemberWithoutOnlineAccessRegistersInterestAndWealthUsersSeeLess() throws Exception {
        DashboardNewActivity dashboard = SignedIn.onDashboard();
        // Opens the family picker, whose list lives in a popup panel under the id clientLst.
        dashboard.findViewById(R.id.ivProfileSel).performClick();
        RecyclerView family = popupRows(R.id.clientLst);
        View kamala = null;
        // Only laid-out children are searched, and the last row with the matching name is kept. If
        // none matches, the next line fails on null.
        for (int i = 0; i < family.getChildCount(); i++) {
            if (((TextView) family.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals("Kamala Rao")) {
                kamala = family.getChildAt(i);
            }
        }
        assertEquals("100103", ((TextView) kamala.findViewById(R.id.tv_code)).getText().toString());
        kamala.findViewById(R.id.ll_root_family_selection).performClick();
        // The selection is saved asynchronously, so 500 ms pass before the stored client is read
        // back.
        TestBackend.pass(500);
        UserPreference preference = new UserPreference(dashboard);
        assertEquals("100103", preference.getSelectedClient().getClientCode());

        // Earlier starts are discarded, so the null check below sees only what the invest menu
        // taps started.
        shadowOf(dashboard).clearNextStartedActivities();
        tap(openMenu(dashboard), 0);
        tap(popupRows(R.id.recView), 0);
        // A member without online access gets a message dialog instead of the MF Lumpsum screen.
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(dashboard) != null));
        assertEquals("Currently you do not have online transaction access. Please contact Your IFD Sahyadri Investments"
                + " ( desk@sahyadri.test & 9820011122) for activation.", SignedIn.dialogText(dashboard));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // the FD tab of the invest screen registers an interest in FD, as the menu's FD row does
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "FD")).setup().get();
        main.findViewById(R.id.fdLayout1).performClick();
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(main) != null));
        JsonArray interest = server.data.getAsJsonArray("productInterest");
        // The last record's ProductIDs and Flag are joined with a space, so one assertion checks
        // both fields.
        assertEquals("9 FDInvestNow", interest.get(interest.size() - 1).getAsJsonObject().get("ProductIDs").getAsString() + " "
                + interest.get(interest.size() - 1).getAsJsonObject().get("Flag").getAsString());

        // With the wealth flag set, the next menu hides rows 1 and 4 but keeps row 2 visible.
        preference.setIsFromWealth(true);
        RecyclerView rows = openMenu(dashboard);
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.rootMenu).getVisibility());
        assertEquals(View.GONE, row(rows, 4).findViewById(R.id.rootMenu).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.rootMenu).getVisibility());
    }
}
