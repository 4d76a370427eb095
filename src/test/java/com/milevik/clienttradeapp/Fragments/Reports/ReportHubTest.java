/*
 * Drives the report hub through the ReportScreens helpers under Robolectric, going from sign-in to
 * opening MainActivity on a report key, then acting and reading what the screen shows. The first
 * test pages through the category ViewPager and compares the category titles on each card. It then
 * opens the first category twice, as today's orders and as historical orders, and checks the
 * header, the sort labels, whether the filter shows and which listing page is current. The second
 * test first places an XSIP and an STP registration so that the registration reports have rows. It
 * then visits every report key and page and taps a row to unfold it and tap again to fold it.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.categories;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.shown;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderBookReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderStatusReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.ReportDashboard;
import com.milevik.clienttradeapp.R;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The report hub: its card pages list the report categories, and a tap opens the report listing. */
@RunWith(RobolectricTestRunner.class)
public class ReportHubTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every later open call works from a signed-in session.
        ReportScreens.signIn();
    }

    @Test
    public void cardPagesListCategoriesAndATapOpensTheListing() throws Exception {
        // The key "report" lands on the hub with card page 0 current, and categories reads the
        // titles of the current page. The expected list therefore fixes both the entries of page 0
        // and their order.
        MainActivity main = ReportScreens.open("report");
        assertEquals("[Order Book Report, AMO Order, Mandate Report, XSIP Registration Book, STP/SWP Registration Report, "
                + "Comprehensive Portfolio Report, Transaction Wise Holding Report, Investment Summary Report]", categories(main).toString());
        ViewPager cards = main.findViewById(R.id.subCategoryViewPager);
        // Selecting another card page changes what categories returns. Each expected list pins the
        // count and order of the titles on that page.
        cards.setCurrentItem(1);
        assertEquals("[Transaction Report, FD Holding Report, FI Holding Report]", categories(main).toString());
        cards.setCurrentItem(2);
        assertEquals("[IPO Status Report, IPO Status Report]", categories(main).toString());
        cards.setCurrentItem(3);
        assertEquals("[Transaction wise Holding Report, Scheme wise Holding Report, MF Capital Gain/Loss Report, Comprehensive Portfolio Report, "
                + "Running SIP Report, My Transaction Report, SOA, Download NAV]", categories(main).toString());

        // Goes back to page 0 so that openCategory index 0 means the order book entry. The false
        // flag leads to today's orders here, and the true flag further down leads to historical
        // orders.
        cards.setCurrentItem(0);
        ReportScreens.openCategory(main, 0, false);
        View listing = main.findViewById(R.id.containerMain);
        assertEquals("Today's Order", text(listing, R.id.txtReportHeader));
        // The three sort labels are joined with single spaces, so one assertion fixes both their
        // texts and their order.
        assertEquals("Amount Transaction Type Status", text(listing, R.id.lblSort1) + " " + text(listing, R.id.lblSort2) + " " + text(listing, R.id.lblSort3));
        // Today's orders show no filter row, while the historical view opened below does show it.
        assertFalse(shown(listing, R.id.layoutFilter));
        assertTrue(ReportScreens.page(main, 0) instanceof OrderBookReportFragment);
        // The listing pager always holds two pages, today's and historical orders, whichever one
        // the category tap asked for.
        assertEquals(2, ((ViewPager) listing.findViewById(R.id.reportViewPager)).getAdapter().getCount());

        // Back must lead to ReportDashboard in containerMain before the second openCategory,
        // because that call starts from the dashboard.
        main.onBackPressed();
        ReportScreens.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerMain) instanceof ReportDashboard);
        ReportScreens.openCategory(main, 0, true);
        assertEquals("Historical Orders", text(main.findViewById(R.id.containerMain), R.id.txtReportHeader));
        assertTrue(shown(main.findViewById(R.id.containerMain), R.id.layoutFilter));
        // With the true flag, the listing opens on page 1, the OrderStatusReportFragment, instead
        // of page 0.
        assertTrue(ReportScreens.page(main, 1) instanceof OrderStatusReportFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnARowOfEachReportUnfoldsItAndASecondTapFoldsIt() throws Exception {
        // Both registrations start on the date from next(10) and use SIP date 10. Each end date is
        // the start plus the tenure less one month: 12 months gives plus 11, and 6 months gives
        // plus 5.
        LocalDate start = ReportScreens.next(10);
        ReportScreens.placeOrder("TransactionType", "XSIP", "UCC", "7010101", "SchemeCode", "SUN01-GR", "ISIN", "INF000S01011",
                "Amount", "1370", "FolioNo", "1023456/78", "SIPFrequency", "MONTHLY", "Tenure", "12", "StartDate", start.toString(),
                "EndDate", start.plusMonths(11).toString(), "SIPDate", "10", "MandateID", "MD10001", "GenerateToday", "N");
        ReportScreens.placeOrder("TransactionType", "STP", "UCC", "7010101", "SchemeCode", "SUN01-GR", "ISIN", "INF000S01011",
                "Amount", "5170", "FolioNo", "1023456/78", "SwitchSchemeSchemeCode", "SUN02-GR", "SwitchSchemeISIN", "INF000S01029",
                "SIPFrequency", "MONTHLY", "Tenure", "6", "StartDate", start.toString(), "EndDate", start.plusMonths(5).toString(), "SIPDate", "10");
        // Each entry holds a report key, the ViewPager page to show and the id of the list whose
        // row is tapped. Page 1 of both xsip_reg and stp_swp uses xsip_due_recycler_view.
        Object[][] reports = {{"xsip_reg", 0, R.id.rptlst}, {"xsip_reg", 1, R.id.xsip_due_recycler_view}, {"stp_swp", 0, R.id.lststp_swpreg},
                {"stp_swp", 1, R.id.xsip_due_recycler_view}, {"orderbook_h", 1, R.id.rptlst}, {"transactionwise_holding", 0, R.id.txnhoding_listview},
                {"transactionwise_holding", 1, R.id.listview}, {"running_sip_report", 0, R.id.listview}, {"FDHolding", 0, R.id.recycler_view},
                {"FIHolding", 0, R.id.recycler_view}};
        for (Object[] report : reports) {
            MainActivity main = ReportScreens.open((String) report[0]);
            ((ViewPager) main.findViewById(R.id.reportViewPager)).setCurrentItem((int) report[1]);
            // Settles after changing the page so the chosen page's view is in place before
            // page(...).getView() reads it.
            ReportScreens.settle();
            // The key and page number together name the report in any failure message.
            ReportScreens.unfoldAndFold(report[0] + " " + report[1], ReportScreens.page(main, (int) report[1]).getView(), (int) report[2]);
        }
        // Mandates have no key of their own in the table, so they are reached as category index 2
        // on the hub's first card page.
        MainActivity main = ReportScreens.open("report");
        ReportScreens.openCategory(main, 2, false);
        ReportScreens.unfoldAndFold("mandates", ReportScreens.page(main, 0).getView(), R.id.recycler_view);
    }
}
