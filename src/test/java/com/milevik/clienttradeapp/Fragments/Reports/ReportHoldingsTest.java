/*
 * Checks the portfolio, capital-gain, folio, scheme and running-SIP report screens against the
 * seeded data, including how as-on dates and financial years narrow them. Each test opens a report
 * through ReportScreens, reads its visible rows as strings, and changes filters through asOn,
 * which opens the filter, picks a date, applies it and waits. Taps on a row go through tapRow, and
 * the screen that a tap puts on top is read back through shownOver. Row strings are matched on
 * pieces separated by "|".
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.page;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.pickDate;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.rows;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.InvestNow.BuyOrderFragment;
import com.milevik.clienttradeapp.Fragments.Reports.MFGainLossReport.MFGainLossReportFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.ComprehensivePortfolioReport;
import com.milevik.clienttradeapp.Fragments.Reports.TxnHoldingReport.FolioWiseTxnReportFragment;
import com.milevik.clienttradeapp.Models.RunningSIPReport;
import com.milevik.clienttradeapp.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Portfolio, gain/loss, folio and scheme holdings and running SIPs: computed from the seed's holdings and transactions. */
@RunWith(RobolectricTestRunner.class)
public class ReportHoldingsTest {

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
    }

    /** Picks an as-on date in the listing's filter (or the given filter view) and applies it. */
    private static void asOn(MainActivity main, int field, LocalDate day) throws Exception {
        // The filter is opened again on each call, so every asOn applies a single date starting
        // from whatever the filter last held.
        View filter = ReportScreens.openFilter(main);
        pickDate(filter.findViewById(field), day);
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
    }

    /**
     * Builds the row's view from the adapter with no parent, clicks the given child view in it,
     * and settles so the screen the click opens is in place before the caller reads it.
     */
    private static void tapRow(View page, int list, int row, int part) throws Exception {
        ListAdapter adapter = ((StickyListHeadersListView) page.findViewById(list)).getAdapter();
        adapter.getView(row, null, null).findViewById(part).performClick();
        ReportScreens.settle();
    }

    /**
     * Returns the fragment now in the main container, which is where a row tap puts the report or
     * order screen it opens.
     */
    private static Fragment shownOver(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.rlMain);
    }

    @Test
    public void portfolioSummaryAsOnADayAndAClientsFolios() throws Exception {
        MainActivity main = ReportScreens.open("comphrehensive_report");
        View summary = page(main, 0).getView();
        List<String> clients = rows(summary, R.id.lstHolldingView);
        assertEquals(clients.toString(), 3, clients.size());
        // The first client row carries 50000, so the default order and amount are both pinned.
        assertTrue(clients.get(0), clients.get(0).contains("50000"));

        asOn(main, R.id.fromDate, LocalDate.of(2023, 6, 1));
        // Moving the as-on day back leaves fewer clients, and an earlier day still leaves none, so
        // the no-data view is shown.
        assertEquals(2, rows(summary, R.id.lstHolldingView).size());
        asOn(main, R.id.fromDate, LocalDate.of(2021, 6, 1));
        assertTrue(shown(summary, R.id.noData));

        // The date is reset to today first, so the tap below lands on the full list rather than
        // the empty one.
        asOn(main, R.id.fromDate, LocalDate.now());
        tapRow(summary, R.id.lstHolldingView, 0, R.id.llMain);
        assertTrue(shownOver(main) instanceof ComprehensivePortfolioReport);
        List<String> folios = rows(shownOver(main).getView(), R.id.lstHolldingView);
        assertEquals(folios.toString(), 2, folios.size());
        // The order of the client's two folios is not fixed, so the folio number may be in either
        // row.
        assertTrue(folios.toString(), folios.get(0).contains("1023456/78") || folios.get(1).contains("1023456/78"));
        ReportScreens.unfoldAndFold("client's folios", shownOver(main).getView(), R.id.lstHolldingView);
        // The buy control on a folio row opens the order screen over the report.
        tapRow(shownOver(main).getView(), R.id.lstHolldingView, 0, R.id._buy);
        assertTrue(String.valueOf(shownOver(main)), shownOver(main) instanceof BuyOrderFragment);
    }

    @Test
    public void capitalGainsOfAFinancialYearAndTheirLots() throws Exception {
        MainActivity main = ReportScreens.open("mf_capital");
        View summary = page(main, 0).getView();
        // With the default financial year the summary is empty, so the seeded gain only appears
        // once another year is chosen.
        assertTrue(shown(summary, R.id.txtNoData));

        View filter = ReportScreens.openFilter(main);
        Spinner years = filter.findViewById(R.id.spnrFinancialYear);
        // Index 8 is 2024-25, because the spinner's years start at 2016.
        years.setSelection(8);
        ReportScreens.settle();
        assertEquals("2024-25", years.getSelectedItem());
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        List<String> gains = rows(summary, R.id.listview);
        assertEquals(1, gains.size());
        // The short-term gain shows NA and the long-term gain 2600, the figure worked out in
        // ReportFiguresTest.
        assertTrue(gains.get(0), gains.get(0).contains("Horizon Midcap Opportunities Fund - Growth|Equity|2045678/12|STGL |NA|LTGL |₹ 2600|"));

        tapRow(summary, R.id.listview, 0, R.id.llMain);
        assertTrue(shownOver(main) instanceof MFGainLossReportFragment);
        List<String> lots = rows(shownOver(main).getView(), R.id.listview);
        assertEquals(1, lots.size());
        // The single lot must carry its sale date, the Long Term label and its 200 units.
        assertTrue(lots.get(0), lots.get(0).contains("02 Dec 2024") && lots.get(0).contains("Long Term") && lots.get(0).contains("200"));
        ReportScreens.unfoldAndFold("gain/loss lots", shownOver(main).getView(), R.id.listview);
    }

    @Test
    public void folioAndSchemeHoldingsAsOnADay() throws Exception {
        MainActivity main = ReportScreens.open("transactionwise_holding");
        View folios = page(main, 0).getView();
        // Today's as-on view lists five folios; an earlier day leaves two, and an earlier day
        // again leaves none.
        assertEquals(rows(folios, R.id.txnhoding_listview).toString(), 5, rows(folios, R.id.txnhoding_listview).size());

        asOn(main, R.id.fromDate, LocalDate.of(2023, 3, 1));
        List<String> early = rows(folios, R.id.txnhoding_listview);
        assertEquals(early.toString(), 2, early.size());

        asOn(main, R.id.fromDate, LocalDate.of(2021, 3, 1));
        assertTrue(shown(folios, R.id.txtNoData));

        ((ViewPager) main.findViewById(R.id.reportViewPager)).setCurrentItem(1);
        ReportScreens.settle();
        // The scheme page lists the same five holdings, and at least one row must show a 100%
        // share.
        List<String> schemes = rows(page(main, 1).getView(), R.id.listview);
        assertEquals(schemes.toString(), 5, schemes.size());
        assertTrue(schemes.toString(), schemes.stream().anyMatch(r -> r.contains("|100%|")));
    }

    @Test
    public void theFolioSortOrdersEachClientsFoliosByNumber() throws Exception {
        MainActivity main = ReportScreens.open("transactionwise_holding");
        View folios = page(main, 0).getView();
        // The first tap orders each client's folios by ascending number and the second reverses
        // them; only the first two rows are checked.
        main.findViewById(R.id.layoutSortThree).performClick();
        List<String> held = rows(folios, R.id.txnhoding_listview);
        assertTrue(held.toString(), held.get(0).contains("Folio: 1023456/78|") && held.get(1).contains("Folio: 2045678/12|"));
        main.findViewById(R.id.layoutSortThree).performClick();
        held = rows(folios, R.id.txnhoding_listview);
        assertTrue(held.toString(), held.get(0).contains("Folio: 2045678/12|") && held.get(1).contains("Folio: 1023456/78|"));
    }

    @Test
    public void showTransactionsListsTheFoliosTransactions() throws Exception {
        MainActivity main = ReportScreens.open("transactionwise_holding");
        View folios = page(main, 0).getView();
        List<String> held = rows(folios, R.id.txnhoding_listview);
        // The row index is looked up by folio number, so the tap does not depend on the list's
        // order; it throws if no row has that folio.
        tapRow(folios, R.id.txnhoding_listview, held.indexOf(held.stream().filter(r -> r.contains("1023456/78")).findFirst().get()), R.id.txtShowTransactions);
        assertTrue(shownOver(main) instanceof FolioWiseTxnReportFragment);
        View page = shownOver(main).getView();
        List<String> txns = rows(page, R.id.txnhoding_listview);
        assertEquals(txns.toString(), 3, txns.size());
        // The units follow from amount over NAV: 5000/46.2 = 108.225, just as 25000/40 = 625 for
        // the third row.
        assertTrue(txns.get(0), txns.get(0).endsWith("|SIP|₹ 5000.00|108.225 units at NAV 46.2000|"));
        assertTrue(txns.get(2), txns.get(2).endsWith("|Fresh Purchase|₹ 25000.00|625.000 units at NAV 40.0000|"));
        StickyListHeadersListView list = page.findViewById(R.id.txnhoding_listview);
        // The header view for position 2 gives the date under which the third transaction is
        // grouped.
        View day = ((StickyListHeadersAdapter) list.getAdapter()).getHeaderView(2, null, list);
        assertEquals("10 Jun 2022", ReportScreens.text(day, R.id.txtHeader));
    }

    /** The current values of the UCC's running SIPs, in the list's order. */
    private static List<Double> values(View sips, String ucc) {
        // Items are cast to RunningSIPReport, so the adapter must hold only those; rows of other
        // UCCs are skipped.
        ListAdapter adapter = ((StickyListHeadersListView) sips.findViewById(R.id.listview)).getAdapter();
        List<Double> values = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            RunningSIPReport sip = (RunningSIPReport) adapter.getItem(i);
            if (sip.getUCC().equals(ucc)) {
                // Current values arrive as strings and are parsed here; a value that is not a
                // number throws.
                values.add(Double.valueOf(sip.getCurrentMktVal()));
            }
        }
        return values;
    }

    @Test
    public void runningSipsAsOnADay() throws Exception {
        // Places a monthly SIP starting today with GenerateToday set to N, so the running list
        // gains one more SIP for UCC 7010101.
        ReportScreens.placeOrder("TransactionType", "XSIP", "UCC", "7010101", "SchemeCode", "SUN01-GR", "ISIN", "INF000S01011",
                "Amount", "1000", "FolioNo", "1023456/78", "SIPFrequency", "MONTHLY", "Tenure", "12", "StartDate", LocalDate.now().toString(),
                "EndDate", LocalDate.now().plusMonths(11).toString(), "SIPDate", String.valueOf(LocalDate.now().getDayOfMonth()), "MandateID", "MD10001", "GenerateToday", "N");
        MainActivity main = ReportScreens.open("running_sip_report");
        View sips = page(main, 0).getView();
        List<String> running = rows(sips, R.id.listview);
        assertTrue(running.toString(), running.stream().anyMatch(r -> r.contains("Sunrise Bluechip Fund - Growth")));
        assertTrue(running.toString(), running.stream().anyMatch(r -> r.contains("Horizon Tax Saver Fund - Growth")));

        // A second tap on the current value turns the order of a client's SIPs around.
        main.findViewById(R.id.layoutSortOne).performClick();
        List<Double> highestFirst = values(sips, "7010101");
        main.findViewById(R.id.layoutSortOne).performClick();
        List<Double> lowestFirst = values(sips, "7010101");
        // The first value must exceed the last, which needs at least two SIPs with different
        // values for that UCC.
        assertTrue(highestFirst.toString(), highestFirst.get(0) > highestFirst.get(highestFirst.size() - 1));
        Collections.reverse(lowestFirst);
        // Reversing the second order must give back the first exactly, so the second tap only
        // turns the order around.
        assertEquals(highestFirst, lowestFirst);

        // An earlier as-on day keeps the Sunrise SIP but drops the Horizon one, and a day earlier
        // still leaves the list empty.
        asOn(main, R.id.txt_from_date, LocalDate.of(2025, 1, 1));
        running = rows(sips, R.id.listview);
        assertTrue(running.toString(), running.stream().anyMatch(r -> r.contains("Sunrise Bluechip Fund - Growth")));
        assertFalse(running.toString(), running.stream().anyMatch(r -> r.contains("Horizon Tax Saver Fund - Growth")));
        asOn(main, R.id.txt_from_date, LocalDate.of(2024, 1, 1));
        assertTrue(shown(sips, R.id.noData));
    }
}
