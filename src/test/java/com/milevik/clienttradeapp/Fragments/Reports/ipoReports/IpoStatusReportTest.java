/*
 * Robolectric tests of the IPO status report, run against the test backend with a demo user that
 * has data, reusing the bid helpers of IpoBidTest. rows waits until the report's list has rows or
 * shows its no-data view, row builds each row through the adapter to find an application by its
 * number, and okToReport presses OK on the last alert and opens the report that the app starts
 * next. The bid test places two bids, modifies one in the editor and cancels the other from its
 * row's popup, reopening the report after each step to see the new state.
 */
package com.milevik.clienttradeapp.Fragments.Reports.ipoReports;

import static com.milevik.clienttradeapp.Fragments.InvestNow.IpoBidTest.dialog;
import static com.milevik.clienttradeapp.Fragments.InvestNow.IpoBidTest.open;
import static com.milevik.clienttradeapp.Fragments.InvestNow.IpoBidTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.InvestNow.IpoBidTest;
import com.milevik.clienttradeapp.Fragments.Reports.ReportScreens;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The IPO status report: year filter and search, and modify and cancel from its rows. */
@RunWith(RobolectricTestRunner.class)
public class IpoStatusReportTest {

    @Before
    public void setUp() throws Exception {
        // The backend starts before the demo sign-in.
        TestBackend.start();
        SignedIn.demoWithData();
    }

    @After
    public void tearDown() {
        // Runs IpoBidTest's cleanup after every test, failed ones included.
        IpoBidTest.closeAll();
    }

    private static StickyListHeadersListView rows(MainActivity report) throws Exception {
        StickyListHeadersListView rows = report.findViewById(R.id.slhlvIPOStatusReport);
        View noData = report.findViewById(R.id.txtNoData);
        // The assertion fails if waitFor reports that neither rows nor the no-data view appeared.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() > 0 || noData.getVisibility() == View.VISIBLE));
        return rows;
    }

    /** The row of an application, built by the report's adapter. */
    private static View row(StickyListHeadersListView rows, String applicationNo) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A fresh view per position, with the wrapped list as parent; the application number
            // is read from the view with id txtBankAccount. Returns null when no row matches, so a
            // caller's findViewById would then throw.
            View v = rows.getAdapter().getView(i, null, rows.getWrappedList());
            if (text(v, R.id.txtBankAccount).equals(applicationNo)) {
                return v;
            }
        }
        return null;
    }

    /** OK on the dialog shown last; the report that the app opens next. */
    private static MainActivity okToReport(FragmentActivity activity) throws Exception {
        activity.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg").getView().findViewById(R.id.btnPositive).performClick();
        // The OK must start MainActivity for the IPO status report; that intent is then opened as
        // a new activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ipo_status_report", next.getStringExtra("for"));
        return open(next);
    }

    @Test
    public void reportRefusedAfterTheUserLeft() throws Exception {
        // The stand-in holds its refusal until the user has left the report.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "ipo_status_report"));
        // Passes only when refusedAfterLeaving returns true for the report endpoint, given setup
        // to enter the screen and pause, stop and destroy to leave it.
        assertTrue(TestBackend.refusedAfterLeaving("/api/Clientapp/GetIPOReport", screen::setup, () -> screen.pause().stop().destroy()));
    }

    @Test
    public void reportFiltersByFinancialYearAndSearches() throws Exception {
        MainActivity report = open("for", "ipo_status_report");
        StickyListHeadersListView rows = rows(report);
        IPOStatusReportFragment.dummyFilterLayout.performClick();
        TestBackend.pass(500);
        View filter = report.getSupportFragmentManager().findFragmentByTag("sipDtFragment").getView();
        // Applying with no year chosen is refused with a dialog.
        filter.findViewById(R.id.applyFilter).performClick();
        assertEquals("Please Select Financial Year.", dialog(report));

        ((Spinner) filter.findViewById(R.id.spnrFinancialYear)).setSelection(10);
        TestBackend.pass(500);
        filter.findViewById(R.id.applyFilter).performClick();
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 1));
        View past = row(rows, "APP90009001");
        assertEquals("Vikram Rao Success Allotted 45 shares 13950", text(past, R.id.txtClientName) + " "
                + text(past, R.id.txtStatus) + " " + text(past, R.id.txtReason) + " " + text(past, R.id.txtAmountBlocked));
        // A row from that past year hides its edit icon.
        assertEquals(View.GONE, past.findViewById(R.id.ivEdit).getVisibility());
        ReportScreens.unfoldAndFold("IPO status", report.getWindow().getDecorView(), R.id.slhlvIPOStatusReport);

        EditText search = report.findViewById(R.id.etSearch);
        // The search matches text in the rows: a client name absent from this year gives no rows,
        // and the IPO's name gives one.
        search.setText("asha");
        assertEquals(0, rows.getAdapter().getCount());
        search.setText("sunagro");
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void bidIsModifiedFromTheEditorAndCancelledFromThePopup() throws Exception {
        MainActivity main = open("for", "IPO");
        String message = IpoBidTest.placeBids(main, "100", "290", "50", "300");
        // The application numbers follow ": " and are separated by ", ", so a message ending ":
        // A1, A2" gives A1 and A2.
        String[] numbers = message.substring(message.indexOf(": ") + 2).split(", ");
        MainActivity report = okToReport(main);

        row(rows(report), numbers[0]).findViewById(R.id.ivEdit).performClick();
        TestBackend.pass(1000);
        Fragment editor = report.getSupportFragmentManager().findFragmentById(R.id.rlMain);
        ((EditText) editor.getView().findViewById(R.id.etBid1Qty)).setText("150");
        editor.getView().findViewById(R.id.btnSave).performClick();
        assertEquals("Bid modified successfully for application " + numbers[0] + ".", dialog(report));
        report = okToReport(report);
        View modified = row(rows(report), numbers[0]);
        assertEquals("43500 150 Bid modified", text(modified, R.id.txtAmountBlocked) + " "
                + text(modified, R.id.txtBidQty1) + " " + text(modified, R.id.txtReason));

        row(rows(report), numbers[1]).findViewById(R.id.ivDelete).performClick();
        View popup = shadowOf(report.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming without a remark shows the error view; once a remark is entered, the same
        // confirm cancels the bid.
        popup.findViewById(R.id.txtConfirmDelete).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.txtError).getVisibility());
        ((EditText) popup.findViewById(R.id.etRemark)).setText("Changed my mind");
        popup.findViewById(R.id.txtConfirmDelete).performClick();
        assertEquals("Bid cancelled for application " + numbers[1] + ".", dialog(report));
        View cancelled = row(rows(okToReport(report)), numbers[1]);
        assertEquals("Cancelled: Changed my mind", text(cancelled, R.id.txtReason));
        // A cancelled row no longer offers delete.
        assertEquals(View.GONE, cancelled.findViewById(R.id.ivDelete).getVisibility());
    }
}
