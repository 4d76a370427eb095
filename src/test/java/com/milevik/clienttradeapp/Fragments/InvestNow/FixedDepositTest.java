/*
 * Robolectric tests for the fixed deposit flows in MainActivity and the FD payment activities,
 * each run against a local backend after signing in with demo data. Screens are built from intents
 * the way the app builds them. Activities started for a result are created by hand from the
 * recorded intent, and their result is sent back through the shadow. Field edits go through type
 * and click, which advance the backend clock so text watchers and requests can settle. Assertions
 * compare shown values with figures that can be checked by hand, and compare applications stored
 * in the server's FD data. Static state of MainActivity (selected FD clients, the report refresh
 * listener) is set directly where a picker would set it.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Activities.BajajPaymentDetailsActivity;
import com.milevik.clienttradeapp.Activities.CMSBankSearchActivity;
import com.milevik.clienttradeapp.Activities.FDPaymentActivity;
import com.milevik.clienttradeapp.Activities.GeneratePISActivity;
import com.milevik.clienttradeapp.Activities.MahindraPaymentDetailsActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.OtherBanksSearchActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Reports.ReportScreens;
import com.milevik.clienttradeapp.Models.ActiveFD;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FDClientView;
import com.milevik.clienttradeapp.Models.FDHolding;
import com.milevik.clienttradeapp.Models.FdDetail;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;
import com.milevik.clienttradeapp.Utility.Common;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.FdEndpoints;
import backend.StandInServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** Fixed deposits: calculator, buy, payment (Bajaj online, Mahindra by cheque), renewal, PIS, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FixedDepositTest {

    /**
     * Positions of the cards in the FD list, which follow the order of the stored companies.
     */
    private static final int BAJAJ = 0, MAHINDRA = 1;
    /**
     * The backend started for this test; application() reads its FD applications.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Signs in and loads the demo data, which stores the FD companies that the screens and
        // open() read.
        SignedIn.demoWithData();
        // The data load stores the FD companies from its own subscriber, which may finish after the dashboard opened.
        assertTrue(TestBackend.waitFor(() -> !ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication()).getActiveFD().isEmpty()));
    }

    /** MainActivity on an FD route, for a company as the FD cards hand it on. */
    private static MainActivity open(String route, String companyCode) {
        FD fd = null;
        // Scans the stored companies for the code. With no match, such as the empty code the FD
        // tab routes use, fd stays null and the intent carries a null fdObj.
        for (ActiveFD active : ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication()).getActiveFD()) {
            if (active.getCompanyCode().equals(companyCode)) {
                // Common.getRequiredFDObj turns the stored row into the FD object the activity
                // expects, as a card click would.
                fd = Common.getRequiredFDObj(RuntimeEnvironment.getApplication(), active);
            }
        }
        Intent intent = new Intent().putExtra("for", route).putExtra("fdObj", fd).putExtra("txtName", "Asha Rao");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 300 ms lets the route's fragment load its data before the caller reads it.
        TestBackend.pass(300);
        return main;
    }

    /** The buy form as the FD tab opens it from a company's card (the cards follow the stored companies: Bajaj, Mahindra, Punjab). */
    private static MainActivity buyForm(int card) {
        MainActivity main = open("FD", "");
        RecyclerView cards = main.findViewById(R.id.rvFD);
        // Laid out so the cards exist as child views; otherwise getChildAt would return null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 4000);
        cards.getChildAt(card).findViewById(R.id.imgBuy).performClick();
        TestBackend.pass(300);
        return main;
    }

    private static View screen(FragmentActivity activity) {
        // Every FD screen is a fragment in containerMain, so this returns whichever screen the
        // last action showed.
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerMain).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        // The 50 ms after setText lets posted recalculations from text watchers, such as the
        // maturity value, run before any assertion.
        TestBackend.pass(50);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestBackend.pass(50);
    }

    private static String error(View root, int id) {
        View view = root.findViewById(id);
        // Some fields carry their error on the TextInputLayout and others on the EditText itself,
        // so both cases are handled.
        CharSequence error = view instanceof TextInputLayout ? ((TextInputLayout) view).getError() : ((TextView) view).getError();
        // null means no error is shown.
        return error == null ? null : error.toString();
    }

    /** The message of the dialog on screen, which is then closed. */
    private static String dialog(FragmentActivity activity) {
        String message = SignedIn.dialogText(activity);
        // Dismisses every DialogFragment, not only the one whose text was read, so none covers the
        // next step.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        TestBackend.pass(50);
        return message;
    }

    private static void pickFromList(int position) {
        // Clicks an entry in the most recent list popup, that is, the drop-down opened by the last
        // click.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        TestBackend.pass(50);
    }

    /** The activity the given one started for a result, created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type, ShadowActivity.IntentForResult[] started) throws Exception {
        // Waits until the next for-result intent targets the wanted class.
        assertTrue(TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(type.getName())));
        // The consumed request goes into the caller's array, so searchAndPick can hand the same
        // intent back with the result.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        // Builds the target activity from the recorded intent, since Robolectric does not start it
        // on its own.
        T activity = Robolectric.buildActivity(type, started[0].intent).setup().get();
        TestBackend.pass(100);
        return activity;
    }

    /** A bank search screen: searches the keyword, picks the row and hands the choice back to the payment screen. */
    private static void searchAndPick(Activity payment, Class<? extends Activity> type, String keyword, int row, int listId) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The click that opened the search screen has already queued the request, and next()
        // builds that screen from it.
        Activity search = next(payment, type, started);
        View root = search.getWindow().getDecorView();
        type(root, R.id.edtSearch, keyword);
        click(root, R.id.btnSearch);
        RecyclerView list = root.findViewById(listId);
        // Results come from the backend, so the list is polled until an adapter has been set.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).findViewById(R.id.cardViewBranch).performClick();
        // Delivers the search screen's result code and intent to the payment screen, as
        // onActivityResult would receive them.
        shadowOf(payment).receiveResult(started[0].intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TestBackend.pass(50);
    }

    private JsonObject application(String applNo) {
        for (JsonElement e : FdEndpoints.applications(server)) {
            // Entries without ApplNo are skipped, so has() guards the getAsString call.
            if (e.getAsJsonObject().has("ApplNo") && e.getAsJsonObject().get("ApplNo").getAsString().equals(applNo)) {
                return e.getAsJsonObject();
            }
        }
        // Failing here names the missing number rather than failing later on a null.
        throw new AssertionError("no application " + applNo);
    }

    private static String get(String url) throws Exception {
        // A plain HTTP GET to the backend through OkHttp, doing what the web view would do,
        // outside the app's own client.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    private static String find(String regex, String in) {
        Matcher m = Pattern.compile(regex).matcher(in);
        // The regex is the assertion message, and group 1 is its first capture.
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private static String today(int addMonths) {
        // Adds months to the current date and formats it as FD date fields show it, so today(12)
        // is the maturity date of a 12-month deposit.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, addMonths);
        return new SimpleDateFormat(Common.dateFormat_ddMMyyyy_FD).format(calendar.getTime());
    }

    /**
     * For the company code passed here, the calculator opens with 5000 for 12 months at 7.5.
     * Typing 10000 then gives 10000 x 7.5% = 750.00 interest and a maturity of 10750.00, due today
     * plus 12 months. Invest Now carries the company and rate into the buy form.
     */
    @Test
    public void calculatorWorksOutMaturityAndOpensTheBuyForm() {
        MainActivity main = open("fd_calculator", "Mahindra");
        View calculator = screen(main);
        assertEquals("Mahindra Finance Ltd", text(calculator, R.id.edtCompanyName));
        assertEquals("12", text(calculator, R.id.edtInvestmentTenure));
        assertEquals("5000", text(calculator, R.id.edtAmt));
        assertEquals("7.5", text(calculator, R.id.edtInterestRate));

        type(calculator, R.id.edtAmt, "10000");
        assertEquals(today(12), text(calculator, R.id.edtMaturityDate));
        assertEquals("10750.00", text(calculator, R.id.edtMaturityValue));
        assertEquals("750.00", text(calculator, R.id.edtTotalInterest));

        click(calculator, R.id.btnInvestNow);
        View buy = screen(main);
        assertEquals("Mahindra Finance Ltd", text(buy, R.id.edtCompanyName));
        assertEquals("7.50%", text(buy, R.id.interestRate));
    }

    /** A Bajaj FD bought from the FD tab and paid online on the company's page; returns the application no. */
    private String buyAndPayBajaj(String amount, String maturityValue) throws Exception {
        // Card 0's company buys at 7.40%. For 25000 the maturity is 25000 x 1.074 = 26850.00, and
        // for 16000 it is 17184.00.
        MainActivity main = buyForm(BAJAJ);
        View buy = screen(main);
        assertEquals("7.40%", text(buy, R.id.interestRate));
        type(buy, R.id.edtAmount, amount);
        assertEquals(maturityValue, text(buy, R.id.edtMaturityValue));
        // Next starts the online payment details activity for a result.
        click(buy, R.id.btnNext);

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        BajajPaymentDetailsActivity payment = next(main, BajajPaymentDetailsActivity.class, started);
        View details = payment.getWindow().getDecorView();
        // Bank and IFSC are filled from the client's saved account, which arrives from the
        // backend, so the test polls.
        assertTrue(TestBackend.waitFor(() -> text(details, R.id.edtInvestmentBank).equals("Western Coast Bank")));
        assertEquals("WCBK0001234", text(details, R.id.edtIFSC));
        ((CheckBox) details.findViewById(R.id.chkTerm1)).setChecked(true);
        ((CheckBox) details.findViewById(R.id.chkTerm2)).setChecked(true);
        // Submitting with both terms ticked starts the payment page for a result.
        click(details, R.id.btnSubmit);

        FDPaymentActivity page = next(payment, FDPaymentActivity.class, started);
        WebView web = page.findViewById(R.id.webViewFdPayment);
        String url = shadowOf(web).getLastLoadedUrl();
        // The application number is the word after ApplNo= in the loaded URL, and the backend has
        // already stored it as pending.
        String applNo = find("ApplNo=(\\w+)", url);
        assertEquals("Payment Pending", application(applNo).get("Status").getAsString());
        // The user pays on the company's page, which then sends the browser to the app's return address.
        String paid = get(find("id=\"pay\" href=\"([^\"]+)\"", get(url)));
        // Handing the return address to the page's WebViewClient is what the web view would do on
        // the redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, find("url=([^\"]+)\"", paid));
        TestBackend.pass(100);
        assertEquals("Payment Completed Successfully.", SignedIn.dialogText(page));
        return applNo;
    }

    /**
     * Paying online turns the stored application to Success, with the amount formatted to two
     * decimals and the client's UCC.
     */
    @Test
    public void bajajFdIsBoughtAndPaidOnline() throws Exception {
        JsonObject stored = application(buyAndPayBajaj("25000", "26850.00"));
        assertEquals("Success", stored.get("Status").getAsString());
        assertEquals("25000.00", stored.get("InvestmentAmount").getAsString());
        assertEquals("7010101", stored.get("UCC").getAsString());
    }

    /**
     * An earlier cheque application is read into FdDetail and fills the buy form; Gson accepts the
     * single-quoted form with unquoted keys. 10000 for 36 months at 8.05% compounds yearly to
     * 10000 x 1.0805^3 = 12614.62. Paying by a cheque of another bank then needs a CMS bank and a
     * bank from the search screens, an account and a cheque number.
     */
    @Test
    public void mahindraFdIsBoughtAgainAndPaidByChequeOfAnotherBank() throws Exception {
        // As the FD report's row hands on an earlier application to buy again.
        FD fd = new FD();
        fd.setCompanyName("Mahindra");
        fd.setCompanyCode("Mahindra");
        FdDetail earlier = new Gson().fromJson("{CompanyCode:'Mahindra',CustomerCategory:'PU',Depositoption:'Cumulative',FDAmount:'10000',"
                + "Interestpayoutfreq:'Y',PaymentMode:'Cheque',TenorMonth:'36',UCC:'7010101'}", FdDetail.class);
        // fdDetailsObj supplies the values to prefill, and callFragment marks where the form was
        // opened from.
        Intent intent = new Intent().putExtra("for", "fd_buy").putExtra("fdObj", fd).putExtra("fdDetailsObj", earlier).putExtra("callFragment", "calculator");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestBackend.pass(300);
        View buy = screen(main);
        assertEquals("36", text(buy, R.id.edtTenure));
        assertEquals("8.05%", text(buy, R.id.interestRate));
        assertEquals("12614.62", text(buy, R.id.edtMaturityValue));
        click(buy, R.id.btnNext);

        MahindraPaymentDetailsActivity payment = next(main, MahindraPaymentDetailsActivity.class, new ShadowActivity.IntentForResult[1]);
        View details = payment.getWindow().getDecorView();
        // The drawn-on bank comes from the saved account.
        assertEquals("Western Coast Bank", text(details, R.id.edtDrawnBank));
        click(details, R.id.edtCMSBank);
        // Searches "fort", picks row 0 and returns it to the payment screen.
        searchAndPick(payment, CMSBankSearchActivity.class, "fort", 0, R.id.rvCMSBanks);
        assertEquals("HDFC Fort", text(details, R.id.edtCMSBank));
        ((CheckBox) details.findViewById(R.id.chkOtherBanks)).setChecked(true);
        // The other-bank field is used only after its checkbox is ticked.
        click(details, R.id.edtOtherBanks);
        searchAndPick(payment, OtherBanksSearchActivity.class, "canara", 1, R.id.rvOtherBanks);
        assertEquals("Canara Bank", text(details, R.id.edtOtherBanks));
        type(details, R.id.edtRBIAccNo, "110022003300");
        type(details, R.id.edtChequeNo, "00112233");
        for (int id : new int[]{R.id.chkTerm1, R.id.chkTerm2, R.id.chkTerm3}) {
            ((CheckBox) details.findViewById(id)).setChecked(true);
        }
        click(details, R.id.btnSubmit);

        // The confirmation appears after the backend answers, so the test polls for it.
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(payment) != null));
        String applNo = find("application (\\w+) has been received", SignedIn.dialogText(payment));
        JsonObject stored = application(applNo);
        assertEquals("Cheque Received", stored.get("Status").getAsString());
        assertEquals("10000.00", stored.get("InvestmentAmount").getAsString());
        assertEquals("36", stored.get("TenorMonth").getAsString());
        // The IFSC stored is that of the bank picked in the other-bank search, not that of the
        // saved account.
        assertEquals("CNRB0000455", stored.get("IFSC").getAsString());
        assertEquals("110022003300", stored.get("AccountNo").getAsString());
        assertEquals("00112233", stored.get("ChequeNo").getAsString());
    }

    /** The rows of the report list the route opened, once loaded, and the row whose item passes the test. */
    private static View reportRow(MainActivity main, java.util.function.Predicate<Object> item) throws Exception {
        StickyListHeadersListView list = main.findViewById(R.id.recycler_view);
        // Reports load from the backend, so the test waits until the adapter holds rows.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.test(list.getAdapter().getItem(i))) {
                // getView builds the row's view straight from the adapter, so no layout pass is
                // needed to click inside it.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no such row");
    }

    /**
     * Renewing FDR BFL0012345 of card 0's company prefills the number and 7.40%. Without a
     * maturity date the form refuses. With one, the backend stores a renewal request for 100000.00
     * over 12 months.
     */
    @Test
    public void fdIsRenewedFromTheHoldingReport() throws Exception {
        MainActivity main = open("FDHolding", "");
        reportRow(main, row -> ((FDHolding) row).getFDRNo().equals("BFL0012345")).findViewById(R.id.txtRenew).performClick();
        TestBackend.pass(300);
        View renewal = screen(main);
        assertEquals("Bajaj", text(renewal, R.id.txtCompanyName));
        assertEquals("BFL0012345", text(renewal, R.id.edtFDRNo));
        assertEquals("7.40%", text(renewal, R.id.interestRate));
        click(renewal, R.id.btnInvestNow);
        // The error is set on the TextInputLayout around the date field.
        assertEquals("Please enter maturity date.", error(renewal, R.id.inputLayoutMaturityDate));

        // today(12) matches the 12-month tenure the renewal carries.
        type(renewal, R.id.edtMaturityDate, today(12));
        click(renewal, R.id.btnInvestNow);
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(main) != null));
        String applNo = find("Renewal request (\\w+) for FDR no. BFL0012345 has been received.", SignedIn.dialogText(main));
        JsonObject stored = application(applNo);
        assertEquals("Renewal Requested", stored.get("Status").getAsString());
        assertEquals("100000.00", stored.get("InvestmentAmount").getAsString());
        assertEquals("12", stored.get("TenorMonth").getAsString());
    }

    /**
     * With the tenure emptied, choosing a tenure type reads it as the shortest slab and keeps
     * 7.40%, but submitting still asks for a tenure.
     */
    @Test
    public void renewalWithAnEmptiedTenureAsksForIt() throws Exception {
        MainActivity main = open("FDHolding", "");
        reportRow(main, row -> ((FDHolding) row).getFDRNo().equals("BFL0012345")).findViewById(R.id.txtRenew).performClick();
        TestBackend.pass(300);
        View renewal = screen(main);
        type(renewal, R.id.edtTenure, "");
        ((android.view.ViewGroup) renewal.findViewById(R.id.tenureTypesContainer)).getChildAt(0).performClick();
        assertEquals("7.40%", text(renewal, R.id.interestRate));
        type(renewal, R.id.edtMaturityDate, today(12));
        click(renewal, R.id.btnInvestNow);
        assertEquals("Please enter tenure.", error(renewal, R.id.edtTenure));
    }

    /**
     * The renewal request is sent, then the activity is paused, stopped and destroyed before the
     * backend's refusal is delivered. refusedAfterLeaving must return true.
     */
    @Test
    public void renewalRefusedAfterTheUserLeft() throws Exception {
        // The controller is kept so the activity can later be taken through the end of its
        // lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "FDHolding")).setup();
        MainActivity main = controller.get();
        TestBackend.pass(300);
        reportRow(main, row -> ((FDHolding) row).getFDRNo().equals("BFL0012345")).findViewById(R.id.txtRenew).performClick();
        TestBackend.pass(300);
        type(screen(main), R.id.edtMaturityDate, today(12));
        // The stand-in holds its refusal until the user has left.
        assertTrue(TestBackend.refusedAfterLeaving("/api/Clientapp/FDRenewal",
                () -> screen(main).findViewById(R.id.btnInvestNow).performClick(),
                () -> controller.pause().stop().destroy()));
    }

    /**
     * Picking another client while the renewal form is open reloads the FDRs for that client.
     * Client 7010102 has none to renew, so the FDR number field is cleared.
     */
    @Test
    public void renewalLoadsTheFdrsOfANewlyChosenClient() throws Exception {
        MainActivity main = open("FDHolding", "");
        reportRow(main, row -> ((FDHolding) row).getFDRNo().equals("BFL0012345")).findViewById(R.id.txtRenew).performClick();
        TestBackend.pass(300);
        // As the FD client picker confirms Vikram, who holds no FD that can be renewed online.
        MainActivity.fdSelectedClients = new ArrayList<>();
        for (GroupMemberUCCAccess client : ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication()).getGroupMembers("101", "7010101")) {
            if (client.getUCC().equals("7010102")) {
                MainActivity.fdSelectedClients.add(client);
            }
        }
        // The static listener is what the picker calls after confirming.
        MainActivity.refreshReportListener.refreshReport();
        // quiet() lets the reload finish before the field is read.
        assertTrue(TestBackend.quiet());
        assertEquals("", text(screen(main), R.id.edtFDRNo));
    }

    /**
     * A paid application appears in the FD transaction report. Its PIS screen shows the
     * application number, the amount and the maturity value in HTML loaded into a web view.
     */
    @Test
    public void pisOfAPaidApplicationIsShown() throws Exception {
        String applNo = buyAndPayBajaj("16000", "17184.00");
        MainActivity main = open("FDTransaction", "");
        reportRow(main, row -> applNo.equals(((FDClientView) row).getApplNo())).findViewById(R.id.txtGeneratePISMore).performClick();
        Intent[] started = new Intent[1];
        // The lambda stores each polled intent in the array, so the matching one can be used after
        // the wait.
        assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(GeneratePISActivity.class.getName())));
        GeneratePISActivity pis = Robolectric.buildActivity(GeneratePISActivity.class, started[0]).setup().get();
        assertEquals("Asha Rao", ((TextView) pis.findViewById(R.id.txtTitle)).getText().toString());
        // The page is loaded with loadDataWithBaseURL, so its HTML is read from the shadow rather
        // than from a URL.
        String html = shadowOf((WebView) pis.findViewById(R.id.webViewGeneratePIS)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("PIS - " + applNo) && html.contains("16000.00") && html.contains("17184.00"));
    }

    /**
     * The filter dialog opens with a from date. Its reset clears both dates, and applying with
     * none set closes the dialog.
     */
    @Test
    public void fdReportFilterDatesAreCleared() throws Exception {
        MainActivity main = open("FDTransaction", "");
        // quiet() lets the report's first load finish before the filter is opened.
        assertTrue(TestBackend.quiet());
        click(main.getWindow().getDecorView(), R.id.dummyFilterLayout);
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("clientViewFragment");
        assertFalse(text(filter.getView(), R.id.txt_from_date).isEmpty());
        click(filter.getView(), R.id.filter);
        assertEquals("", text(filter.getView(), R.id.txt_from_date));
        assertEquals("", text(filter.getView(), R.id.txt_to_date));
        click(filter.getView(), R.id.applyFilter);
        // Either state counts, since removal may still be under way right after the click.
        assertTrue(filter.isRemoving() || !filter.isAdded());
    }

    /**
     * With the to-date five days back, picking today as the from-date puts it past the to-date.
     * Even when the picker answers twice, each answer drops it, so apply complains and the dialog
     * stays open.
     */
    @Test
    public void fdReportFilterDropsAFromDatePastTheToDateOnEachAnswerOfThePicker() throws Exception {
        MainActivity main = open("FDTransaction", "");
        assertTrue(TestBackend.quiet());
        click(main.getWindow().getDecorView(), R.id.dummyFilterLayout);
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("clientViewFragment");
        click(filter.getView(), R.id.filter);
        LocalDate today = LocalDate.now();
        ReportScreens.pickDate(filter.getView().findViewById(R.id.txt_to_date), today.minusDays(5));
        // The picker answers the one pick twice, as some devices do.
        filter.getView().findViewById(R.id.txt_from_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, while LocalDate months start at 1.
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // The second BUTTON_POSITIVE repeats the same answer.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // The rejection shows an alert tagged fragment_alert_msg, which is dismissed so the
        // filter's own button can be clicked.
        TestBackend.pass(50);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg")).dismissAllowingStateLoss();
        click(filter.getView(), R.id.applyFilter);
        assertEquals("Please select From Date also", SignedIn.dialogText(main));
        assertTrue(filter.isAdded() && !filter.isRemoving());
    }

    /**
     * Worked figures for card 0's company with the default 15000. 12 months at 7.4% give 16110.00,
     * of which 1110.00 is interest. 36 months at 7.8% give 15000 x 1.078^3 = 18790.90, and the
     * 1263.63 in the monthly-interest field is its 3790.90 of interest divided by 3.
     * Non-cumulative, 24 months at 7.53% give 15000 x 7.53% x 2 = 2259.00, or 15000 x 7.53% / 12 =
     * 94.12 a month.
     */
    @Test
    public void calculatorRatesTenureLimitsAndChecks() {
        MainActivity main = open("fd_calculator", "Bajaj");
        View calculator = screen(main);
        assertEquals("16110.00", text(calculator, R.id.edtMaturityValue));
        assertEquals("1110.00", text(calculator, R.id.edtTotalInterest));

        // Cumulative: compounded yearly at the rate of the tenure's slab; the tenure stops at the longest slab.
        type(calculator, R.id.edtInvestmentTenure, "36");
        assertEquals("7.8", text(calculator, R.id.edtInterestRate));
        assertEquals("18790.90", text(calculator, R.id.edtMaturityValue));
        assertEquals("1263.63", text(calculator, R.id.edtMonthlyInterest));
        type(calculator, R.id.edtInvestmentTenure, "99");
        // A tenure beyond the longest slab is clamped to 60 months.
        assertEquals("60", text(calculator, R.id.edtInvestmentTenure));

        // Non-cumulative: simple interest paid out monthly.
        click(calculator, R.id.edtDepositOption);
        // Item 1 of the deposit option list is the non-cumulative option, which sets the payout
        // frequency to Monthly.
        pickFromList(1);
        assertEquals("Monthly", text(calculator, R.id.edtInterestFrequency));
        type(calculator, R.id.edtInvestmentTenure, "24");
        assertEquals("7.53", text(calculator, R.id.edtInterestRate));
        assertEquals("2259.00", text(calculator, R.id.edtTotalInterest));
        assertEquals("94.12", text(calculator, R.id.edtMonthlyInterest));
        assertEquals("17259.00", text(calculator, R.id.edtMaturityValue));

        type(calculator, R.id.edtAmt, "15500");
        type(calculator, R.id.edtInvestmentTenure, "6");
        type(calculator, R.id.edtInterestRate, "4.5");
        // All three checks run on one submit, and each error is set on its own field.
        click(calculator, R.id.btnInvestNow);
        assertEquals("Amount should be in multiples of 1000", error(calculator, R.id.edtAmt));
        assertEquals("Tenure should not be less than 12", error(calculator, R.id.edtInvestmentTenure));
        assertEquals("Interest rate should not be less than 5.0", error(calculator, R.id.edtInterestRate));
        type(calculator, R.id.edtAmt, "1000");
        click(calculator, R.id.btnInvestNow);
        // 15500 fails the step of 1000. 1000 passes the step and then fails the 15000 minimum.
        assertEquals("Amount should not be less than 15000", error(calculator, R.id.edtAmt));

        // Mahindra keeps its non-cumulative rates under "NC": its limits still apply.
        click(calculator, R.id.edtCompanyName);
        // Item 1 of the company list is card 1's company, whose non-cumulative rates sit under the
        // NC key. Switching to it resets the amount to its 5000 default.
        pickFromList(1);
        click(calculator, R.id.edtDepositOption);
        pickFromList(1);
        assertEquals("5000", text(calculator, R.id.edtAmt));
        assertEquals("(Amount in multiples of 1000).", text(calculator, R.id.lblAmountStepMsg));
        assertEquals("7.25", text(calculator, R.id.edtInterestRate));
    }

    /**
     * An emptied tenure counts as the shortest slab: once a recalculation is triggered, the
     * calculator and the buy form both show 7.4% for card 0's company.
     */
    @Test
    public void emptiedTenureIsReadAsTheShortest() {
        View calculator = screen(open("fd_calculator", "Bajaj"));
        type(calculator, R.id.edtInvestmentTenure, "");
        click(calculator, R.id.edtInterestFrequency);
        pickFromList(0);
        assertEquals("7.4", text(calculator, R.id.edtInterestRate));

        View buy = screen(buyForm(BAJAJ));
        type(buy, R.id.edtTenure, "");
        ((android.view.ViewGroup) buy.findViewById(R.id.tenureTypesContainer)).getChildAt(0).performClick();
        assertEquals("7.40%", text(buy, R.id.interestRate));
    }

    @Test
    public void eachCardShowsItsCompanysNonCumulativeRates() {
        // The card at the second position shows its company's tenor range and its non-cumulative
        // monthly and annual rates.
        View mahindra = ((RecyclerView) open("FD", "").findViewById(R.id.rvFD)).getChildAt(MAHINDRA);
        assertEquals("12-36", text(mahindra, R.id.tenorValue));
        assertEquals("7.75", text(mahindra, R.id.monthlyValue));
        assertEquals("8.05", text(mahindra, R.id.annualValue));
    }

    /**
     * The buy form clamps an amount above 50000000 and a tenure above 60, where the rate is 7.80%.
     * It checks the step and minimum the same way as the calculator. For card 1's company, a typed
     * 20 months moves up to 36 at 8.05%.
     */
    @Test
    public void buyFormLimitsAmountAndTenure() throws Exception {
        MainActivity main = buyForm(BAJAJ);
        View buy = screen(main);
        type(buy, R.id.edtAmount, "60000000");
        assertEquals("50000000", text(buy, R.id.edtAmount));
        type(buy, R.id.edtTenure, "70");
        assertEquals("60", text(buy, R.id.edtTenure));
        assertEquals("7.80%", text(buy, R.id.interestRate));

        type(buy, R.id.edtAmount, "15500");
        type(buy, R.id.edtTenure, "6");
        click(buy, R.id.btnNext);
        assertEquals("Amount should be in multiples of 1000", error(buy, R.id.edtAmount));
        assertEquals("Tenure should not be less than 12", error(buy, R.id.edtTenure));
        type(buy, R.id.edtAmount, "1000");
        click(buy, R.id.btnNext);
        assertEquals("Amount should not be less than 15000", error(buy, R.id.edtAmount));

        // Mahindra offers fixed tenures only: a typed tenure moves up to the next one.
        View mahindra = screen(buyForm(MAHINDRA));
        type(mahindra, R.id.edtTenure, "20");
        assertEquals("36", text(mahindra, R.id.edtTenure));
        assertEquals("8.05%", text(mahindra, R.id.interestRate));
    }

    /**
     * Payment screens refuse to submit until the terms are accepted, then flag each missing cheque
     * field. The CMS search wants a keyword of at least three letters and shows a no-data view
     * when nothing matches. The online form flags an emptied bank and IFSC.
     */
    @Test
    public void paymentScreensCheckTheirFieldsFirst() throws Exception {
        MainActivity main = buyForm(MAHINDRA);
        click(screen(main), R.id.btnNext);
        MahindraPaymentDetailsActivity payment = next(main, MahindraPaymentDetailsActivity.class, new ShadowActivity.IntentForResult[1]);
        View details = payment.getWindow().getDecorView();
        click(details, R.id.btnSubmit);
        // Terms are checked first: while they are unticked only a dialog shows, and the field
        // errors come later.
        assertEquals("Please Accept Terms & Conditions.", dialog(payment));

        for (int id : new int[]{R.id.chkTerm1, R.id.chkTerm2, R.id.chkTerm3}) {
            ((CheckBox) details.findViewById(id)).setChecked(true);
        }
        ((CheckBox) details.findViewById(R.id.chkOtherBanks)).setChecked(true);
        // 12345 is rejected as a cheque number, and the other fields are left empty.
        type(details, R.id.edtChequeNo, "12345");
        click(details, R.id.btnSubmit);
        assertEquals("Please select other bank name.", error(details, R.id.tilOtherBanks));
        assertEquals("Please select account no.", error(details, R.id.tilRBIAccNo));
        assertEquals("Please enter valid cheque no.", error(details, R.id.tilChequeNo));
        assertEquals("Please enter CMS Bank.", error(details, R.id.tilCMSBanks));

        // Built without an intent, so the search screen is checked on its own.
        CMSBankSearchActivity search = Robolectric.buildActivity(CMSBankSearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        click(root, R.id.btnSearch);
        assertEquals("Please enter keyword for search.", dialog(search));
        type(root, R.id.edtSearch, "fo");
        click(root, R.id.btnSearch);
        assertEquals("Please enter atleast 3 letters in search.", dialog(search));
        type(root, R.id.edtSearch, "Nowhere");
        click(root, R.id.btnSearch);
        // "Nowhere" matches no bank, so the no-data view appears once the answer arrives.
        assertTrue(TestBackend.waitFor(() -> root.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE));

        MainActivity bajaj = buyForm(BAJAJ);
        click(screen(bajaj), R.id.btnNext);
        View neft = next(bajaj, BajajPaymentDetailsActivity.class, new ShadowActivity.IntentForResult[1]).getWindow().getDecorView();
        assertTrue(TestBackend.waitFor(() -> !text(neft, R.id.edtInvestmentBank).isEmpty()));
        ((CheckBox) neft.findViewById(R.id.chkTerm1)).setChecked(true);
        ((CheckBox) neft.findViewById(R.id.chkTerm2)).setChecked(true);
        type(neft, R.id.edtInvestmentBank, "");
        type(neft, R.id.edtIFSC, "");
        click(neft, R.id.btnSubmit);
        assertEquals("Please select investment bank.", error(neft, R.id.tilInvestmentBank));
        assertEquals("Please select IFSC no.", error(neft, R.id.tilIFSC));
    }

    /**
     * With the saved FD accounts replaced by an empty list, a complete cheque-of-another-bank form
     * still needs a repayment bank.
     */
    @Test
    public void chequeOfAnotherBankNeedsARepaymentBankWhenNoAccountIsSaved() throws Exception {
        // Pending requests from setUp are settled before the stored FD accounts are replaced with
        // an empty list.
        TestBackend.quiet();
        ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication()).addFDAccountDetails(new ArrayList<>());
        MainActivity main = buyForm(MAHINDRA);
        click(screen(main), R.id.btnNext);
        MahindraPaymentDetailsActivity payment = next(main, MahindraPaymentDetailsActivity.class, new ShadowActivity.IntentForResult[1]);
        View details = payment.getWindow().getDecorView();
        click(details, R.id.edtCMSBank);
        searchAndPick(payment, CMSBankSearchActivity.class, "fort", 0, R.id.rvCMSBanks);
        ((CheckBox) details.findViewById(R.id.chkOtherBanks)).setChecked(true);
        click(details, R.id.edtOtherBanks);
        searchAndPick(payment, OtherBanksSearchActivity.class, "canara", 1, R.id.rvOtherBanks);
        type(details, R.id.edtRBIAccNo, "110022003300");
        click(details, R.id.edtAccountType);
        pickFromList(0);
        type(details, R.id.edtChequeNo, "00112233");
        for (int id : new int[]{R.id.chkTerm1, R.id.chkTerm2, R.id.chkTerm3}) {
            ((CheckBox) details.findViewById(id)).setChecked(true);
        }
        click(details, R.id.btnSubmit);
        assertEquals("Please select Repayment Bank.", error(details, R.id.tilRepaymentBank));
    }

    /**
     * The payment page lets the web view load its own URL, intercepts the company's response
     * address, and reports a FAILURE status as "Payment Failed.". For the company named by
     * fdPaymentCompany, the landing page ends the activity with RESULT_OK and FdPaymentId "00".
     */
    @Test
    public void paymentPageEndsOnTheCompanysAnswer() {
        Intent failed = new Intent().putExtra("fdPaymentUrl", server.baseUrl() + "/fdonline/Payment?ApplNo=BAJ1");
        FDPaymentActivity page = Robolectric.buildActivity(FDPaymentActivity.class, failed).setup().get();
        WebView web = page.findViewById(R.id.webViewFdPayment);
        // false lets the web view load the payment page itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/fdonline/Payment?ApplNo=BAJ1"));
        // The response address carries pipe-separated fields, and the FAILURE status field leads
        // to the failure dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                server.baseUrl() + "/FD_Payment_Response.aspx?msg=PAY1|BAJ1|15000.00|FAILURE|"));
        TestBackend.pass(100);
        assertEquals("Payment Failed.", SignedIn.dialogText(page));

        Intent mahindra = new Intent().putExtra("fdPaymentUrl", server.baseUrl() + "/fdonline/Payment?ApplNo=MAH1")
                .putExtra("fdPaymentCompany", "Mahindra");
        page = Robolectric.buildActivity(FDPaymentActivity.class, mahindra).setup().get();
        web = page.findViewById(R.id.webViewFdPayment);
        // The landing page URL alone ends this page, and the result goes back to the activity that
        // started it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/fdonline/landingpage?ApplNo=MAH1");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("00", shadowOf(page).getResultIntent().getStringExtra("FdPaymentId"));
        assertTrue(page.isFinishing());
    }
}
