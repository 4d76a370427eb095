/*
 * Robolectric tests of MainActivity, which picks its fragment from the "for" and "from" intent
 * extras and offers client pickers in a popup. Each test signs in to the dashboard state against a
 * local backend, opens the activity through open() and reads the visible fragment through shown().
 * The picker helpers find the latest PopupWindow and lay out its client list so the rows exist as
 * child views. They toggle rows by comparing each row's clientName text with the visibility of its
 * tick. Selections are read back through MainActivity's static getters rather than through an
 * activity instance.
 */
package com.milevik.clienttradeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Fragments.BasketOrder.BasketListFragment;
import com.milevik.clienttradeapp.Fragments.BasketOrder.IFDBasketListFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.FDFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.IPOFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.MFFragment;
import com.milevik.clienttradeapp.Fragments.InvestNow.MultibidFragment;
import com.milevik.clienttradeapp.Fragments.Reports.ReportListingFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.ReportDashboard;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invest-now and reports host: its routes and its client pickers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        SignedIn.onDashboard();
    }

    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the calls the activity starts on creation settle before the test reads its views.
        TestBackend.pass(300);
        return main;
    }

    private static Fragment shown(MainActivity main) {
        // containerMain is checked first and container is the fallback, so a fragment in
        // containerMain wins when both hold one.
        Fragment full = main.getSupportFragmentManager().findFragmentById(R.id.containerMain);
        return full != null ? full : main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The client rows of the picker last opened, laid out. */
    private static RecyclerView popupClients() {
        // Robolectric records the most recent popup window for the application; the assert fails
        // if the picker never opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return laidOut(popup.getContentView().findViewById(R.id.clientLst));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates no child views until it is measured and laid out; at a fixed 2000
        // by 400 pixels, only the rows that fit exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        return list;
    }

    private static List<String> names(RecyclerView clients) {
        List<String> names = new ArrayList<>();
        // Reads only the attached children, so the result covers the rows laidOut created, not the
        // adapter's full item count.
        for (int i = 0; i < clients.getChildCount(); i++) {
            names.add(((TextView) clients.getChildAt(i).findViewById(R.id.clientName)).getText().toString());
        }
        return names;
    }

    /** Taps rows until exactly the named clients are ticked; returns the confirm button. */
    private static View choose(RecyclerView clients, String... chosen) {
        for (int i = 0; i < clients.getChildCount(); i++) {
            View row = clients.getChildAt(i);
            boolean wanted = Arrays.asList(chosen).contains(((TextView) row.findViewById(R.id.clientName)).getText().toString());
            // A row is tapped only when its wanted state differs from its tick, so rows already
            // right stay untouched; with no names given, every ticked row is unticked.
            if (wanted != (row.findViewById(R.id.clientChk).getVisibility() == View.VISIBLE)) {
                row.findViewById(R.id.clientLayout).performClick();
                // The click changes the adapter's state, so the list is laid out again to rebind
                // the rows before the next one is read.
                laidOut(clients);
            }
        }
        // The confirm button sits in the popup's content and is reached through the list's root
        // view.
        return clients.getRootView().findViewById(R.id.imgCheck);
    }

    private static void tap(RecyclerView clients, String name) {
        for (int i = 0; i < clients.getChildCount(); i++) {
            View row = clients.getChildAt(i);
            // Every row with a matching name is toggled, not just the first, and the list is laid
            // out once after the loop.
            if (((TextView) row.findViewById(R.id.clientName)).getText().toString().equals(name)) {
                row.findViewById(R.id.clientLayout).performClick();
            }
        }
        laidOut(clients);
    }

    @Test
    public void eachRouteOpensItsScreen() {
        // Each pair maps a "for" extra to the expected fragment class; the null entry checks the
        // default when the extra is absent.
        Object[][] routes = {
                {"basket", BasketListFragment.class}, {"ifdbasket", IFDBasketListFragment.class}, {"report", ReportDashboard.class},
                {"FD", FDFragment.class}, {"IPO", IPOFragment.class}, {"mf_buy", MFFragment.class}, {"mf_xsip", MFFragment.class},
                {"mf_swp", MFFragment.class}, {null, MFFragment.class}};
        for (Object[] route : routes) {
            // String.valueOf turns the null key into the text "null" for the failure message.
            assertEquals(String.valueOf(route[0]), route[1], shown(open(new Intent().putExtra("for", (String) route[0]))).getClass());
        }
        // The "from" extra set to dashBoard selects MultibidFragment instead of any "for" route.
        assertEquals(MultibidFragment.class, shown(open(new Intent().putExtra("from", "dashBoard"))).getClass());

        // Every report key opens ReportListingFragment; the keys differ only in the category id of
        // the ReportCategory passed as the categoryObj argument.
        Object[][] reports = {{"orderbook", 1}, {"orderbook_h", 11}, {"mf_capital", 10}, {"FDTransaction", 22}, {"FDHolding", 23},
                {"FIHolding", 24}, {"myTransaction", 42}, {"transactionwise_holding", 6}, {"comphrehensive_report", 7},
                {"running_sip_report", 41}, {"soa_report", 43}, {"ipo_status_report", 50}, {"stp_swp", 5}, {"xsip_reg", 4},
                {"schemewise_report", 16}, {"investmentSummary", 26}};
        for (Object[] report : reports) {
            Fragment listing = shown(open(new Intent().putExtra("for", (String) report[0])));
            assertEquals((String) report[0], ReportListingFragment.class, listing.getClass());
            assertEquals((String) report[0], report[1], ((ReportCategory) listing.getArguments().getSerializable("categoryObj")).getCategoryId());
        }
    }

    @Test
    public void pickersListTheFamilyAndKeepTheChoice() throws Exception {
        MainActivity main = open(new Intent().putExtra("for", "mf_buy"));
        TextView clientName = main.findViewById(R.id.clientName);
        // The picker starts with the signed-in client selected.
        assertEquals("Asha Rao", clientName.getText().toString());

        clientName.performClick();
        RecyclerView clients = popupClients();
        // The picker lists the signed-in client together with the two family members.
        assertEquals(3, names(clients).size());
        assertTrue(names(clients).containsAll(Arrays.asList("Asha Rao", "Vikram Rao", "Kamala Rao")));
        // Tapping adds the second client to the existing choice, so confirming gives two selected
        // clients and a count label of 2.
        tap(clients, "Vikram Rao");
        clients.getRootView().findViewById(R.id.imgCheck).performClick();
        assertEquals(2, MainActivity.getSelectedClient().size());
        assertEquals("2", ((TextView) main.findViewById(R.id.clientCount)).getText().toString());

        clientName.performClick();
        clients = popupClients();
        // Tapping the first client again unticks it, leaving only the second client, whose name
        // then replaces the label text.
        tap(clients, "Asha Rao");
        clients.getRootView().findViewById(R.id.imgCheck).performClick();
        assertEquals(1, MainActivity.getSelectedClient().size());
        assertEquals("Vikram Rao", MainActivity.getSelectedClient().get(0).getClientName());
        assertEquals("Vikram Rao", clientName.getText().toString());

        // FD: one client, accepted once the stand-in confirms the client's central KYC
        MainActivity fd = open(new Intent().putExtra("for", "FD"));
        // Confirming here is asynchronous, so the test polls until the popup closes before reading
        // getFDSelectedClient.
        fd.findViewById(R.id.clientName).performClick();
        choose(popupClients(), "Vikram Rao").performClick();
        assertTrue(TestBackend.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        assertEquals("Vikram Rao", MainActivity.getFDSelectedClient().get(0).getClientName());
        assertEquals("Vikram Rao", ((TextView) fd.findViewById(R.id.clientName)).getText().toString());

        // reports: the clients whose report is shown
        MainActivity report = open(new Intent().putExtra("for", "orderbook"));
        report.findViewById(R.id.clientName).performClick();
        RecyclerView reportClients = popupClients();
        assertTrue(names(reportClients).containsAll(Arrays.asList("Asha Rao", "Vikram Rao")));
        // choose ticks only the second client and unticks the default one, so the selection
        // carries that client's UCC.
        choose(reportClients, "Vikram Rao").performClick();
        assertEquals(1, MainActivity.getReportSelectedClient().size());
        assertEquals("7010102", MainActivity.getReportSelectedClient().get(0).getUCC());
        assertEquals("Vikram Rao", ((TextView) report.findViewById(R.id.clientName)).getText().toString());
    }

    @Test
    public void aPickerConfirmedWithNobodyChosenAsksForAClient() {
        MainActivity main = open(new Intent().putExtra("for", "mf_buy"));
        main.findViewById(R.id.clientName).performClick();
        // Called with no names, choose unticks every row, so confirming leaves an empty selection;
        // the popup stays open behind the error dialog.
        choose(popupClients()).performClick();
        TestBackend.pass(100);
        assertEquals("Select at least one client to proceed.", SignedIn.dialogText(main));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
