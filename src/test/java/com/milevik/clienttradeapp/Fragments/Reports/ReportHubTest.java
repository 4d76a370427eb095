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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report hub: its card pages list the report categories, and a tap opens the report listing. */
@RunWith(RobolectricTestRunner.class)
public class ReportHubTest {

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
    }

    @Test
    public void cardPagesListCategoriesAndATapOpensTheListing() throws Exception {
        MainActivity main = ReportScreens.open("report");
        assertEquals("[Order Book Report, AMO Order, Mandate Report, XSIP Registration Book, STP/SWP Registration Report, "
                + "Comprehensive Portfolio Report, Transaction Wise Holding Report, Investment Summary Report]", categories(main).toString());
        ViewPager cards = main.findViewById(R.id.subCategoryViewPager);
        cards.setCurrentItem(1);
        assertEquals("[Transaction Report, FD Holding Report, FI Holding Report]", categories(main).toString());
        cards.setCurrentItem(2);
        assertEquals("[IPO Status Report, IPO Status Report]", categories(main).toString());
        cards.setCurrentItem(3);
        assertEquals("[Transaction wise Holding Report, Scheme wise Holding Report, MF Capital Gain/Loss Report, Comprehensive Portfolio Report, "
                + "Running SIP Report, My Transaction Report, SOA, Download NAV]", categories(main).toString());

        cards.setCurrentItem(0);
        ReportScreens.openCategory(main, 0, false);
        View listing = main.findViewById(R.id.containerMain);
        assertEquals("Today's Order", text(listing, R.id.txtReportHeader));
        assertEquals("Amount Transaction Type Status", text(listing, R.id.lblSort1) + " " + text(listing, R.id.lblSort2) + " " + text(listing, R.id.lblSort3));
        assertFalse(shown(listing, R.id.layoutFilter));
        assertTrue(ReportScreens.page(main, 0) instanceof OrderBookReportFragment);
        assertEquals(2, ((ViewPager) listing.findViewById(R.id.reportViewPager)).getAdapter().getCount());

        main.onBackPressed();
        ReportScreens.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerMain) instanceof ReportDashboard);
        ReportScreens.openCategory(main, 0, true);
        assertEquals("Historical Orders", text(main.findViewById(R.id.containerMain), R.id.txtReportHeader));
        assertTrue(shown(main.findViewById(R.id.containerMain), R.id.layoutFilter));
        assertTrue(ReportScreens.page(main, 1) instanceof OrderStatusReportFragment);
    }
}
