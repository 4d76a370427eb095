/*
 * Robolectric tests that drive the registration reports of MainActivity through the shared
 * ReportScreens helpers. Each test signs in, opens a report by its "for" key, reads the rows of a
 * list, then narrows them with the date filter and checks either the rows left or the page's
 * no-data view. The XSIP and STP tests first place an order so that the registration and due pages
 * hold a row made today. Every step that loads data ends with ReportScreens.settle, so rows are
 * read only after the screen has finished loading. The back-press test builds the two filter
 * activities on their own rather than through MainActivity.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.next;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.page;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.pickDate;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.rows;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.shown;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.Reports.SipReports.XSIPDueReportFilterActivity;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.MandateRegistrationReportFilterActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mandates, XSIP and STP/SWP registrations and their dues: rows from the stand-in's registrations. */
@RunWith(RobolectricTestRunner.class)
public class ReportRegistrationsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one opens its report as a signed-in user.
        ReportScreens.signIn();
    }

    /**
     * from and to are ids of the date views, not days, so the same helper serves any filter screen
     * that uses those ids; it opens the filter, sets both dates, applies it and waits.
     */
    private static void filter(MainActivity main, int from, int to, LocalDate fromDay, LocalDate toDay) throws Exception {
        View filter = ReportScreens.openFilter(main);
        pickDate(filter.findViewById(from), fromDay);
        pickDate(filter.findViewById(to), toDay);
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
    }

    /**
     * Moves the report's ViewPager to the given page and returns that page's view only after
     * settling, so the page fragment has its view by then.
     */
    private static View showPage(MainActivity main, int position) throws Exception {
        ((ViewPager) main.findViewById(R.id.reportViewPager)).setCurrentItem(position);
        ReportScreens.settle();
        return page(main, position).getView();
    }

    /** The rows of the mandates registered in the last weeks (seed-reports.json). */
    private static List<String> recent(View mandates) {
        // The character class [456] keeps only mandates MD10004, MD10005 and MD10006, so rows for
        // other mandates don't change the counts below.
        return rows(mandates, R.id.recycler_view).stream().filter(r -> r.matches(".*MD1000[456].*")).collect(Collectors.toList());
    }

    @Test
    public void mandatesOfTheLastSixMonthsSortByBankAndFollowTheFilter() throws Exception {
        MainActivity main = ReportScreens.open("report");
        // Category index 2 opens on the mandate list as its first page.
        ReportScreens.openCategory(main, 2, false);
        View mandates = page(main, 0).getView();
        List<String> rows = recent(mandates);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("|Western Coast Bank|Mandate Id: MD10004|"));
        assertTrue(rows.get(1), rows.get(1).contains("|Aurora Cooperative Bank|Mandate Id: MD10006|"));
        assertTrue(rows.get(2), rows.get(2).contains("|Deccan Cooperative Bank|Mandate Id: MD10005|"));

        // The second sort option reorders the same three rows, putting MD10006 first and MD10004
        // second.
        main.findViewById(R.id.layoutSortTwo).performClick();
        assertTrue(recent(mandates).get(0).contains("MD10006"));
        assertTrue(recent(mandates).get(1).contains("MD10004"));

        // The filter opens on the six months just shown; applied as it opens, it keeps them.
        ReportScreens.openFilter(main).findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        assertEquals(3, recent(mandates).size());
        // A window of the last 20 days keeps two of the three and drops MD10006, so MD10006 was
        // registered earlier than that.
        filter(main, R.id.txt_from_date, R.id.txt_to_date, LocalDate.now().minusDays(20), LocalDate.now());
        assertEquals(2, recent(mandates).size());
        assertFalse(recent(mandates).toString().contains("MD10006"));
        // A window from 150 to 100 days back holds none of the three, so the page shows its
        // no-data view in place of rows.
        filter(main, R.id.txt_from_date, R.id.txt_to_date, LocalDate.now().minusDays(150), LocalDate.now().minusDays(100));
        assertTrue(shown(mandates, R.id.nodata));
    }

    @Test
    public void backWithOnlyAFromDateKeepsTheMandateAndXsipDueFilterScreensOpen() throws Exception {
        // Both filter screens go through the same steps; each is built alone, so the back press
        // acts on the filter activity itself.
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(MandateRegistrationReportFilterActivity.class, XSIPDueReportFilterActivity.class)) {
            AppCompatActivity filter = Robolectric.buildActivity(screen).setup().get();
            pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.now());
            // Back with a from date but no to date must not close the screen: it stays unfinished
            // and shows a dialog asking for the to date.
            filter.onBackPressed();
            ReportScreens.settle();
            assertFalse(screen.getSimpleName(), filter.isFinishing());
            assertEquals("Please select To Date also", SignedIn.dialogText(filter));
        }
    }

    @Test
    public void xsipRegisteredTodayAndTheDuesOfTheComingMonth() throws Exception {
        // Twelve monthly instalments starting on next(25), with the end date 11 months after the
        // start, so the start and end are the first and twelfth dues.
        LocalDate start = next(25);
        ReportScreens.placeOrder("TransactionType", "XSIP", "UCC", "7010101", "SchemeCode", "SUN01-GR", "ISIN", "INF000S01011",
                "Amount", "1370", "FolioNo", "1023456/78", "SIPFrequency", "MONTHLY", "Tenure", "12", "StartDate", start.toString(),
                "EndDate", start.plusMonths(11).toString(), "SIPDate", "25", "MandateID", "MD10001", "GenerateToday", "N");
        MainActivity main = ReportScreens.open("xsip_reg");
        View registrations = page(main, 0).getView();
        // The new XSIP is found on the registration page by its amount, 1370.
        assertTrue(rows(registrations, R.id.rptlst).toString(), rows(registrations, R.id.rptlst).stream().anyMatch(r -> r.contains("1370")));

        // Page 1 holds the dues; the header check confirms the screen switched to the due report.
        View dues = showPage(main, 1);
        assertEquals("XSIP Due", text(main.findViewById(R.id.containerMain), R.id.txtReportHeader));
        String all = rows(dues, R.id.xsip_due_recycler_view).toString();
        // Dues show the amount with the rupee sign and digit grouping, so 1370 appears as ₹ 1,370.
        assertTrue(all, all.contains("XS1001") && all.contains("XS1002") && all.contains("₹ 1,370"));

        // A one-day window on next(12) keeps XS1002 but not XS1001, and one on next(28) keeps
        // neither, which leaves the no-data view.
        filter(main, R.id.txt_from_date, R.id.txt_to_date, next(12), next(12));
        all = rows(dues, R.id.xsip_due_recycler_view).toString();
        assertTrue(all, all.contains("XS1002") && !all.contains("XS1001"));
        filter(main, R.id.txt_from_date, R.id.txt_to_date, next(28), next(28));
        assertTrue(shown(dues, R.id.nodata));
    }

    @Test
    public void stpRegisteredTodayAndItsComingDue() throws Exception {
        // Six monthly instalments starting on next(10); the end date, five months after the start,
        // is the sixth due.
        LocalDate start = next(10);
        ReportScreens.placeOrder("TransactionType", "STP", "UCC", "7010101", "SchemeCode", "SUN01-GR", "ISIN", "INF000S01011",
                "Amount", "5170", "FolioNo", "1023456/78", "SwitchSchemeSchemeCode", "SUN02-GR", "SwitchSchemeISIN", "INF000S01029",
                "SIPFrequency", "MONTHLY", "Tenure", "6", "StartDate", start.toString(), "EndDate", start.plusMonths(5).toString(), "SIPDate", "10");
        MainActivity main = ReportScreens.open("stp_swp");
        View registrations = page(main, 0).getView();
        // A registration row names both schemes, from and to on two lines, and shows the amount
        // unformatted as 5170.
        assertTrue(rows(registrations, R.id.lststp_swpreg).toString(), rows(registrations, R.id.lststp_swpreg).stream()
                .anyMatch(r -> r.contains("From : Sunrise Bluechip Fund - Growth\nTo : Sunrise Short Term Debt Fund - Growth|") && r.contains("5170")));

        View dues = showPage(main, 1);
        // The due row names the target scheme and shows the amount formatted as ₹ 5,170.
        assertTrue(rows(dues, R.id.xsip_due_recycler_view).toString(), rows(dues, R.id.xsip_due_recycler_view).stream()
                .anyMatch(r -> r.contains("Sunrise Short Term Debt Fund - Growth") && r.contains("₹ 5,170")));

        // Back to the registration page first, so the filter applies to it; a five-day window in
        // the past holds no registration.
        showPage(main, 0);
        filter(main, R.id.txt_from_date, R.id.txt_to_date, LocalDate.of(2021, 3, 1), LocalDate.of(2021, 3, 5));
        assertTrue(shown(registrations, R.id.nodata));
    }
}
