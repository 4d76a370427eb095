/*
 * Robolectric tests for the statement reports: my-transactions summary and detail, the investment
 * summary PDF, statement-of-account creation, FD and FI holdings, and the NAV sheet. Each test
 * signs in, starts the test backend and allows downloads before opening a report. Files the app
 * saves land in Downloads/ClientTrade; download finds one by name prefix once it is written, and
 * content reads it as ISO-8859-1 text for searching. Some tests add to the backend's data, or swap
 * out one of its endpoints and put it back in a finally block so later tests get it unchanged.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.page;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.pickDate;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.rows;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Models.MyTransactionSummaryData;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.ReportDashboard;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** My transactions, the investment summary, SOAs, FD and FI reports and the report files. */
@RunWith(RobolectricTestRunner.class)
public class ReportStatementsTest {

    /**
     * Kept so a test can add records to the backend's data before opening a report, as the FD test
     * does with fdApplications.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
        server = TestBackend.start();
        // Downloads are allowed for every test, so the PDF and sheet tests can save their files.
        ReportScreens.allowDownloads();
    }

    /** The newest file in Downloads/ClientTrade whose name starts so, once it is written. */
    static File download(String prefix) throws Exception {
        // The folder the app saves report files into, under the public Downloads directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ClientTrade");
        // A one-slot array lets the lambda, which can capture only effectively final locals, hand
        // back the file it found.
        File[] found = new File[1];
        TestBackend.waitFor(() -> {
            // Only names starting with the prefix count; listFiles gives null while the folder
            // does not exist yet.
            File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix));
            // A matching file that is still empty counts as not found, so the wait goes on until
            // the app has written bytes; the first match listed is taken.
            found[0] = files == null || files.length == 0 || files[0].length() == 0 ? null : files[0];
            return found[0] != null;
        });
        // Fails with the prefix in the message if the wait ended before a non-empty file appeared.
        assertTrue("no file " + prefix, found[0] != null);
        return found[0];
    }

    static String content(File file) throws Exception {
        // ISO-8859-1 maps every byte to one char, so binary PDF bytes read without decoding errors
        // and plain text such as %PDF can still be searched.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    /**
     * Builds the row at that position straight from the sticky list's adapter, with no recycled
     * view or parent, clicks its child view with id part, then waits for what the click starts.
     */
    private static void tap(View page, int list, int row, int part) throws Exception {
        ListAdapter adapter = ((StickyListHeadersListView) page.findViewById(list)).getAdapter();
        adapter.getView(row, null, null).findViewById(part).performClick();
        ReportScreens.settle();
    }

    @Test
    public void myTransactionsOfTheYearByProduct() throws Exception {
        // The purchase of 5432 gives the MF product a row that the detail page must list.
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "5432", "");
        MainActivity main = ReportScreens.open("myTransaction");
        View summary = page(main, 0).getView();
        ListAdapter products = ((StickyListHeadersListView) summary.findViewById(R.id.listview)).getAdapter();
        // Walks the summary rows until the MF product; it relies on the buy above having made one,
        // since getItem would run past the end otherwise.
        int mf = 0;
        while (!((MyTransactionSummaryData) products.getItem(mf)).getProducttypecode().equals("MF")) {
            mf++;
        }
        tap(summary, R.id.listview, mf, R.id.llMain);
        // Tapping the row puts the detail fragment into rlMain, and its list must hold the 5432
        // purchase.
        View detail = main.getSupportFragmentManager().findFragmentById(R.id.rlMain).getView();
        assertTrue(rows(detail, R.id.listview).toString(), rows(detail, R.id.listview).stream().anyMatch(r -> r.contains("5432")));

        // Opening with product and subProduct FI goes straight to that detail, which shows no data
        // because nothing in FI was bought.
        main = ReportScreens.open(new Intent().putExtra("for", "myTransaction").putExtra("product", "FI").putExtra("subProduct", "FI"));
        detail = main.getSupportFragmentManager().findFragmentById(R.id.rlMain).getView();
        assertTrue(shown(detail, R.id.txtNoData));
    }

    @Test
    public void transactionSummarySearchFiltersTheProducts() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "5432", "");
        MainActivity main = ReportScreens.open("myTransaction");
        View summary = page(main, 0).getView();
        StickyListHeadersListView list = summary.findViewById(R.id.listview);
        // The list is laid out before and after each search, so its child views exist and match
        // the filtered adapter.
        layOut(list);
        ((EditText) summary.findViewById(R.id.etSearch)).setText("mf");
        layOut(list);
        List<String> found = rows(summary, R.id.listview);
        assertEquals(found.toString(), 1, found.size());
        assertEquals("MF", ((MyTransactionSummaryData) list.getAdapter().getItem(0)).getProducttypecode());
        // Clicking the laid-out child, not a row built from the adapter, exercises the click
        // wiring of the row view the screen really holds.
        list.getWrappedList().getChildAt(0).findViewById(R.id.llMain).performClick();
        ReportScreens.settle();
        View detail = main.getSupportFragmentManager().findFragmentById(R.id.rlMain).getView();
        assertTrue(rows(detail, R.id.listview).toString(), rows(detail, R.id.listview).stream().anyMatch(r -> r.contains("5432")));

        ((EditText) summary.findViewById(R.id.etSearch)).setText("no such product");
        layOut(list);
        assertTrue(rows(summary, R.id.listview).isEmpty());

        // A past financial year, in which no one traded, shows no products.
        main = ReportScreens.open("myTransaction");
        summary = page(main, 0).getView();
        // The filter opens a dialog fragment tagged sipDtFragment; picking the year at index 1 and
        // applying it leaves the summary with no products.
        summary.findViewById(R.id.dummyFilterLayout).performClick();
        ReportScreens.settle();
        View years = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sipDtFragment")).getView();
        ((Spinner) years.findViewById(R.id.spnrFinancialYear)).setSelection(1);
        ReportScreens.settle();
        years.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        assertTrue(shown(summary, R.id.txtNoData));
    }

    /** Lays the list out as the screen does, reusing the rows it already has. */
    private static void layOut(View list) {
        // Exact 1080 by 1920 specs give the list a full screen to lay its rows into.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void investmentSummaryDownloadsTheConsolidatedStatement() throws Exception {
        MainActivity main = ReportScreens.open("investmentSummary");
        RecyclerView clients = page(main, 0).getView().findViewById(R.id.clientLstData);
        // A 4000 px tall layout lets every client row be laid out at once; the page is expected to
        // hold three clients.
        clients.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        clients.layout(0, 0, 1080, 4000);
        assertEquals(3, clients.getChildCount());
        View first = clients.getChildAt(0);
        // With no page filter box ticked, the download is refused with a toast.
        first.findViewById(R.id.downloadPdf).performClick();
        assertEquals("Kindly, select report page filter", ShadowToast.getTextOfLatestToast());

        ((CheckBox) first.findViewById(R.id.summary)).setChecked(true);
        first.findViewById(R.id.downloadPdf).performClick();
        ReportScreens.settle();
        File statement = download("101_" + LocalDate.now() + "_1");
        // The file counts as a PDF by its %PDF header and must carry the client's name in its
        // text.
        assertTrue(content(statement).startsWith("%PDF") && content(statement).contains("Asha Rao"));
    }

    @Test
    public void investmentSummaryAnsweredWithAnHttpErrorLeavesNoProgressShown() throws Exception {
        MainActivity main = ReportScreens.open("investmentSummary");
        RecyclerView clients = page(main, 0).getView().findViewById(R.id.clientLstData);
        clients.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        clients.layout(0, 0, 1080, 4000);
        ((CheckBox) clients.getChildAt(0).findViewById(R.id.summary)).setChecked(true);
        // Without its path the stand-in answers 404.
        String path = "/api/Clientapp/GetConsolidatedPDF";
        // swap with null takes the statement endpoint away and returns the old one, so the finally
        // block can restore it.
        StandInServer.Endpoint statement = TestBackend.swap(path, null);
        try {
            clients.getChildAt(0).findViewById(R.id.downloadPdf).performClick();
            ReportScreens.settle();
            // After the error answer, the last dialog, the progress dialog, must no longer be
            // showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored even when the assertion fails, so later tests still get statements.
            TestBackend.swap(path, statement);
        }
    }

    @Test
    public void soaIsCreatedListedDownloadedAndMailed() throws Exception {
        SignedIn.onDashboard();
        MainActivity main = ReportScreens.open("soa_report");
        View list = page(main, 0).getView();
        // The count is taken before creating, so the new statement shows as exactly one extra row.
        int before = rows(list, R.id.soa_list_view).size();
        main.findViewById(R.id.ivSOACreate).performClick();
        ReportScreens.settle();
        View create = main.getSupportFragmentManager().findFragmentById(R.id.containerMain).getView();
        // Search by folio: typing 1023 loads suggestions, and the first is picked by calling the
        // item listener directly at position 0.
        create.findViewById(R.id.rdoFolioNo).performClick();
        AutoCompleteTextView folio = create.findViewById(R.id.actAMCFolioNo);
        folio.setText("1023");
        ReportScreens.settle();
        folio.getOnItemClickListener().onItemClick(null, null, 0, 0);
        create.findViewById(R.id.btnSearch).performClick();
        ReportScreens.settle();
        // The first result row must be folio 1023456/78, on which Generate is then tapped.
        assertTrue(rows(create, R.id.listview).toString(), rows(create, R.id.listview).get(0).contains("1023456/78"));
        tap(create, R.id.listview, 0, R.id.btnGenerate);
        assertEquals("Statement of account of folio 1023456/78 is generated.", SignedIn.dialogText(main));

        // Reopening the report reloads its list; the new statement is taken to be the last row.
        main = ReportScreens.open("soa_report");
        list = page(main, 0).getView();
        assertEquals(before + 1, rows(list, R.id.soa_list_view).size());
        int mine = rows(list, R.id.soa_list_view).size() - 1;
        tap(list, R.id.soa_list_view, mine, R.id.iv_download);
        // The downloaded statement, saved with prefix SOA_101_, must name the folio.
        assertTrue(content(download("SOA_101_")).contains("1023456/78"));
        // Mailing the statement is confirmed by a dialog naming the folio.
        tap(list, R.id.soa_list_view, mine, R.id.iv_email);
        assertEquals("Statement of folio 1023456/78 mailed to desk@sahyadri.test", SignedIn.dialogText(main));
    }

    @Test
    public void soaOfAnAmcIsGenerated() throws Exception {
        SignedIn.onDashboard();
        MainActivity main = ReportScreens.open("soa_report");
        main.findViewById(R.id.ivSOACreate).performClick();
        ReportScreens.settle();
        View create = main.getSupportFragmentManager().findFragmentById(R.id.containerMain).getView();
        // AMC mode reuses the same auto-complete field, here filled with part of an AMC name.
        create.findViewById(R.id.rdoAMCName).performClick();
        AutoCompleteTextView amc = create.findViewById(R.id.actAMCFolioNo);
        amc.setText("Horizon");
        ReportScreens.settle();
        amc.getOnItemClickListener().onItemClick(null, null, 0, 0);
        create.findViewById(R.id.btnSearch).performClick();
        ReportScreens.settle();
        List<String> folios = rows(create, R.id.listview);
        // The folio's position is found by its text, since the AMC can list several folios; get()
        // fails the test if the folio is missing.
        int mine = folios.indexOf(folios.stream().filter(r -> r.contains("2045678/12")).findFirst().get());
        tap(create, R.id.listview, mine, R.id.btnGenerate);
        assertEquals("Statement of account of folio 2045678/12 is generated.", SignedIn.dialogText(main));
    }

    /**
     * Native graphics and a fixed xhdpi phone size apply to this test only.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fdApplicationsAndFdFiHoldingsWithTheirPdf() throws Exception {
        // Adds the array only when the backend data has none, so the application can be appended
        // either way.
        if (!server.data.has("fdApplications")) {
            server.data.add("fdApplications", new JsonArray());
        }
        JsonObject application = new JsonObject();
        String[] fields = {"ID", "9771", "UCC", "7010102", "Fullname", "Vikram Rao", "CompanyCode", "Bajaj", "SchemeName", "Bajaj Finance Ltd - Cumulative",
                "InvestmentAmount", "25000.00", "MaturityAmount", "31200.00", "TenorMonth", "36", "InterestRate", "7.8", "DepositOption", "Cumulative",
                "InterestPayoutFreq", "Yearly", "CreatedDate", LocalDateTime.now().withNano(0).toString(), "Status", "Cheque Received",
                "PaymentType", "Cheque", "IsSuccess", "false", "IsPISGen", "", "IsFDAGen", "", "InitiatedBy", "Asha Rao", "Source", "ANDROID"};
        // fields alternates names and values; stepping by two adds each pair as a string property,
        // amounts and flags included.
        for (int i = 0; i < fields.length; i += 2) {
            application.addProperty(fields[i], fields[i + 1]);
        }
        server.data.getAsJsonArray("fdApplications").add(application);

        MainActivity main = ReportScreens.open("FDTransaction");
        View applications = page(main, 0).getView();
        // The new application shows up by its investment amount, 25000.
        assertTrue(rows(applications, R.id.recycler_view).toString(), rows(applications, R.id.recycler_view).stream().anyMatch(r -> r.contains("25000")));
        ReportScreens.unfoldAndFold("FD applications", applications, R.id.recycler_view);
        View filter = ReportScreens.openFilter(main);
        // A nine-day window in the past excludes the application, which was created at the current
        // time, so the page shows no data.
        pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.of(2021, 5, 1));
        pickDate(filter.findViewById(R.id.txt_to_date), LocalDate.of(2021, 5, 9));
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        assertTrue(shown(applications, R.id.nodata));

        main = ReportScreens.open("FDHolding");
        View fd = page(main, 0).getView();
        // The FD holdings page lists two rows, the first being BFL0012345.
        assertEquals(rows(fd, R.id.recycler_view).toString(), 2, rows(fd, R.id.recycler_view).size());
        assertTrue(rows(fd, R.id.recycler_view).get(0), rows(fd, R.id.recycler_view).get(0).contains("BFL0012345"));
        // The PDF icon saves the FD statement with prefix FDTxnWise_.
        fd.findViewById(R.id.imgPdf).performClick();
        ReportScreens.settle();
        assertTrue(content(download("FDTxnWise_")).contains("Bajaj Finance FD - Cumulative"));

        main = ReportScreens.open("FIHolding");
        View fi = page(main, 0).getView();
        // The FI holdings page lists one holding.
        assertEquals(1, rows(fi, R.id.recycler_view).size());
        assertTrue(rows(fi, R.id.recycler_view).get(0).contains("Crest Finance 8.50% NCD 2027"));
    }

    @Test
    public void navAndHoldingSheetsAreSavedFromTheStandInsData() throws Exception {
        MainActivity main = ReportScreens.open("report");
        ((ViewPager) main.findViewById(R.id.subCategoryViewPager)).setCurrentItem(3);
        ReportScreens.openCategory(main, 7, false);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerMain) instanceof ReportDashboard);
        String nav = content(download("NAV_NAVReport_"));
        // NAV lines are tab-separated: scheme code, scheme name, ISIN and NAV.
        assertTrue(nav, nav.contains("SUN01-GR\tSunrise Bluechip Fund - Growth\tINF000S01011\t52.34"));
    }
}
