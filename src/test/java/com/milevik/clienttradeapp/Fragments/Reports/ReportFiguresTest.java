/*
 * Checks the figures the holding reports compute from the seeded holdings and transactions, then
 * drives the capital-gains filter through financial years and a custom range, then checks the
 * names and contents of the saved PDF and spreadsheet files. The numeric test reads model objects
 * straight from the API through report, while the filter and download tests work through the
 * report screens that ReportScreens opens and settles. Every test relies on setUp having signed in
 * and allowed downloads first.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.page;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.pickDate;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.rows;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.shown;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportStatementsTest.content;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportStatementsTest.download;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.TxnHoldingReport.ClientWiseReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.Utility.FiscalDate;
import com.milevik.clienttradeapp.Utility.Utils;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The figures the holding reports rest on (XIRR, gains), financial-year bounds and the names of the saved files. */
@RunWith(RobolectricTestRunner.class)
public class ReportFiguresTest {

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
        ReportScreens.allowDownloads();
    }

    /**
     * Builds a form from alternating key and value arguments and posts it to the Clientapp API
     * path, returning the parsed reply; a repeated key keeps its last value, and an odd count of
     * arguments throws on the missing value.
     */
    private static MyRetro report(String path, String... keysAndValues) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return SignedIn.post("/api/Clientapp/" + path, form);
    }

    @Test
    public void xirrAndGainsFollowTheTransactions() throws Exception {
        ClientWiseReport taxSaver = null;
        // The loop body only assigns, so taxSaver ends up holding the last folio the reply lists
        // for that folio number.
        for (ClientWiseReport folio : report("GET_TransactionData", "ClientCode", "103", "ToDate", "", "FolioNo", "2045679/05").getData().getTransactionHoldingDataList()) {
            taxSaver = folio;
        }
        // The day count runs from a fixed start day to today, so the expected XIRR changes each
        // day the test runs.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 2, 12), LocalDate.now());
        // The expected value annualises a simple ratio: 500*33.4 = 16700 over 15000 is about
        // 1.1133, raised to 365/days; at exactly 365 days that gives about 11.33 percent, with a
        // tolerance of 0.01.
        assertEquals((Math.pow(500 * 33.4 / 15000, 365.0 / days) - 1) * 100, taxSaver.getXIRR(), 0.01);

        for (ComprehensivePortFolio folio : report("GetComprehensivePortFolio", "ClientCode", "101", "ToDate", "", "IsActiveFolio", "1").getData().getComprehensivePortFolio()) {
            if (folio.getFolioNo().equals("2045678/12")) {
                assertEquals(20000, folio.getAmountInvested(), 0.001);
                // 200*(38.0-25.0) = 2600, the same figure the capital-gain summary below must
                // report as long-term gain for the year.
                assertEquals(200 * (38.0 - 25.0), folio.getRealisedPNL(), 0.001);
                assertEquals(600 * 25.0, folio.getCostOfCurrentHolding(), 0.001);
                // 600*38.65 = 23190 less 600*25.0 = 15000 gives an expected 8190.
                assertEquals(600 * 38.65 - 600 * 25.0, folio.getUnrealisedPNL(), 0.001);
                // The absolute return counts the holding's value and 7600 (200*38.0) against the
                // 20000 invested: (23190+7600-20000)/20000*100 = 53.95.
                assertEquals((600 * 38.65 + 7600 - 20000) / 20000 * 100, folio.getABSPer(), 0.01);
            }
        }
        assertEquals(2600, report("GetMFCapitalGainLossSummary", "CltID", "101", "FrDt", "APR 01 2024", "ToDt", "MAR 31 2025")
                .getData().getMFGainLossSummary().get(0).getLongTermGainLoss(), 0.001);
    }

    @Test
    public void financialYearsRunFromAprilToMarch() throws Exception {
        // From April on the financial year starts in the current calendar year, and in January to
        // March it starts in the previous one.
        int start = LocalDate.now().getMonthValue() >= 4 ? LocalDate.now().getYear() : LocalDate.now().getYear() - 1;
        assertEquals(start + "-" + (start + 1), FiscalDate.getFinancialYear());
        // The display form keeps only the last two digits of the end year, so a year starting in
        // 2024 shows as "2024-25".
        assertEquals(start + "-" + String.valueOf(start + 1).substring(2), FiscalDate.displayFinancialDate());

        MainActivity main = ReportScreens.open("mf_capital");
        View gains = page(main, 0).getView();
        for (String year : new String[]{"2023-24", "2024-25", "2025-26"}) {
            View filter = ReportScreens.openFilter(main);
            Spinner years = filter.findViewById(R.id.spnrFinancialYear);
            // The spinner index is the start year minus 2016, so "2024-25" is index 8, matching
            // the index the holdings test selects directly.
            years.setSelection(Integer.parseInt(year.substring(0, 4)) - 2016);
            ReportScreens.settle();
            filter.findViewById(R.id.applyFilter).performClick();
            ReportScreens.settle();
            // The expected boolean is true only for 2024-25, so that year must show exactly one
            // row with the no-data text hidden, and the other years must not.
            assertEquals(year, year.equals("2024-25"), rows(gains, R.id.listview).size() == 1 && !shown(gains, R.id.txtNoData));
        }
        View filter = ReportScreens.openFilter(main);
        ((CheckBox) filter.findViewById(R.id.chkBoxCustom)).performClick();
        // With the custom box ticked, a range that starts one day after the only gain lot must
        // leave the list empty.
        pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.of(2024, 12, 3));
        pickDate(filter.findViewById(R.id.txt_to_date), LocalDate.of(2024, 12, 31));
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        assertTrue(shown(gains, R.id.txtNoData));
        filter = ReportScreens.openFilter(main);
        // Only the from-date moves back one day here; the custom choice and the to-date are not
        // set again, and the lot then falls inside the range.
        pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.of(2024, 12, 2));
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        assertEquals(1, rows(gains, R.id.listview).size());
    }

    @Test
    public void savedFilesAreNamedByReportAndTime() throws Exception {
        // The saved-file stamp is an underscore followed by two digits, two digits, four digits
        // and six digits, each group separated by an underscore.
        String stamp = "_\\d\\d_\\d\\d_\\d{4}_\\d{6}";
        MainActivity main = ReportScreens.open("transactionwise_holding");
        ListAdapter folios = ((StickyListHeadersListView) page(main, 0).getView().findViewById(R.id.txnhoding_listview)).getAdapter();
        // The row view is built straight from the adapter with no parent, so its PDF link can be
        // clicked without the list laying it out.
        folios.getView(0, null, null).findViewById(R.id.txtDownloadPdf).performClick();
        ReportScreens.settle();
        File statement = download("Transaction_");
        assertTrue(statement.getName(), statement.getName().matches("Transaction" + stamp + "\\.pdf"));
        // A saved statement must begin with the "%PDF" header and carry the folio number.
        assertTrue(content(statement).startsWith("%PDF") && content(statement).contains("1023456/78"));

        Utils.callMFEXCELAPI(main, "101", "AMC");
        ReportScreens.settle();
        File sheet = download("MF_AMC_");
        assertTrue(sheet.getName(), sheet.getName().matches("MF_AMC" + stamp + "\\.xls"));
        // The sheet is checked as tab-separated text, with the value formatted to two decimals:
        // 838.488*52.34 = 43886.46.
        assertTrue(content(sheet), content(sheet).contains("Sunrise Mutual Fund\t" + String.format("%.2f", 838.488 * 52.34)));

        main = ReportScreens.open("schemewise_report");
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.reportViewPager)).setCurrentItem(1);
        ReportScreens.settle();
        // The PDF icon sits on the second page of the scheme-wise report, so the pager is moved to
        // item 1 before the click.
        page(main, 1).getView().findViewById(R.id.imgPdf).performClick();
        ReportScreens.settle();
        File schemes = download("MFSchemeWiseSummary_");
        assertTrue(schemes.getName(), schemes.getName().matches("MFSchemeWiseSummary" + stamp + "\\.pdf"));
        assertTrue(content(schemes).contains("Horizon Tax Saver Fund - Growth"));
    }
}
