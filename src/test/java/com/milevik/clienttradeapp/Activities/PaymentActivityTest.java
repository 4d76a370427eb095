/*
 * Robolectric tests of PaymentActivity, WebViewPaymentActivity and BrowserView, driven by orders
 * placed on a local backend through SignedIn.post. setUp fixes the static MfOrderEndpoints.clock,
 * and tearDown puts the system clock back so the fixed time does not carry into later tests. The
 * payment flow is followed by hand. The intent the summary starts for its result opens the payment
 * page, and OkHttp fetches the page URL. The return address is then fed to the page's
 * WebViewClient, and the cancelled result goes back to the summary.
 */
package com.milevik.clienttradeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderSummary;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.MfOrderEndpoints;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Order summary, payment page and payment status; the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // a Wednesday in market hours, so that an order goes to the exchange (Ordered, with a reference number)
        MfOrderEndpoints.clock = Clock.fixed(LocalDateTime.of(2025, 6, 11, 10, 30).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @After
    public void tearDown() {
        MfOrderEndpoints.clock = Clock.systemDefaultZone();
    }

    /** Places a buy in the stand-in and reads its batch as the order screens do before opening PaymentActivity. */
    private static ArrayList<OrderSummary> placedBuy(String amount) throws Exception {
        Map<String, String> order = new HashMap<>();
        order.put("TransactionType", "Buy");
        order.put("OrderType", "Fresh");
        order.put("UCC", "7010101");
        order.put("SchemeCode", "SUN02-GR");
        order.put("ISIN", "INF000S01029");
        order.put("Amount", amount);
        order.put("RequestedBy", "101");
        Map<String, String> batch = new HashMap<>();
        // The id in the place-order response is the batch id that the batch-details call expects.
        batch.put("BatchID", SignedIn.post("/api/Clientapp/PlaceOrderNormal", order).getId());
        return SignedIn.post("/api/Clientapp/GetBatchDetails", batch).getData().getOrderSummary();
    }

    private static View row(PaymentActivity activity, int position, boolean header) {
        StickyListHeadersListView list = activity.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        // A new view is built on each call with no view to reuse, so it always reflects the
        // adapter's current data; header selects the sticky header for the position instead of the
        // row.
        return header ? adapter.getHeaderView(position, null, list) : adapter.getView(position, null, list);
    }

    @Test
    public void payingAnOrderOnThePaymentPageMarksItPaid() throws Exception {
        SignedIn.demoWithData();
        ArrayList<OrderSummary> orders = placedBuy("7000");
        PaymentActivity summary = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("orderSummary", orders)).setup().get();
        // Headers show the UCC and the client name joined by a dash.
        assertEquals("7010101 - Asha Rao", ((TextView) row(summary, 0, true).findViewById(R.id.clientName)).getText().toString());
        assertEquals(orders.get(0).getExchangeRefNo(), ((TextView) row(summary, 0, false).findViewById(R.id.refNo)).getText().toString());
        View pay = row(summary, 0, false).findViewById(R.id.paymentBtn);
        // An order that is still unpaid shows its pay button.
        assertEquals(View.VISIBLE, pay.getVisibility());

        pay.performClick();
        ShadowActivity.IntentForResult toPage = shadowOf(summary).getNextStartedActivityForResult();
        // The summary starts the payment page under request code 1002; the result returned for
        // that intent later triggers the status refresh.
        assertEquals(1002, toPage.requestCode);
        WebViewPaymentActivity page = Robolectric.buildActivity(WebViewPaymentActivity.class, toPage.intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // The page URL arrives asynchronously, so the test polls until the WebView has been given
        // one.
        assertTrue(TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals("Make Payments", ((TextView) page.findViewById(R.id.checkOutLbl)).getText().toString());

        // the client pays on the gateway's page (this JVM's WebView loads no page, so the test opens it)
        new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute().close();
        // and the gateway sends the page back to the app's return address
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TestBackend.start().baseUrl() + "/Home/PaymentReturnMethod?UCC=7010101");
        // Reaching the app's return address sends the user to MainActivity's order book and closes
        // the payment page.
        Intent orderBook = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), orderBook.getComponent().getClassName());
        assertEquals("orderbook", orderBook.getStringExtra("for"));
        assertTrue(page.isFinishing());

        // Even a cancelled result makes the summary refresh its statuses; the order is now paid,
        // so its pay button disappears.
        shadowOf(summary).receiveResult(toPage.intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestBackend.waitFor(() -> row(summary, 0, false).findViewById(R.id.paymentBtn).getVisibility() == View.GONE));
    }

    @Test
    public void failedOrdersShowOnceWithTheirReasonAndPagesWithoutLinkSayWhy() throws Exception {
        SignedIn.demoWithData();
        Map<String, String> buys = new HashMap<>();
        // Two orders go in one request, records separated by '|' and fields by '~'; the second
        // record is rejected, as the failure message checked below shows.
        buys.put("data", "1002~INF000S01029~7010101~SUN02-GR~~5001~6000~|2003~INF000H01031~7010102~HOR03-GR~~5001~100~");
        buys.put("RequestedBy", "101");
        MyRetro placed = SignedIn.post("/api/Clientapp/PlaceOrderNormalMultiple_Buy", buys);
        Map<String, String> batch = new HashMap<>();
        batch.put("BatchID", placed.getId());
        Intent extras = new Intent().putExtra("orderSummary", SignedIn.post("/api/Clientapp/GetBatchDetails", batch).getData().getOrderSummary())
                .putExtra("orderFailureSummary", placed.getData().getOrderFailureSummary());
        // Successful and failed orders travel as two separate extras, which the summary shows in
        // one list.
        PaymentActivity summary = Robolectric.buildActivity(PaymentActivity.class, extras).setup().get();
        // Position 1 holds the failed order, after the successful one, with its reason and no pay
        // button.
        View failed = row(summary, 1, false);
        assertEquals("Minimum amount should be greater than equal to 500.0", ((TextView) failed.findViewById(R.id.failureMsg)).getText().toString());
        assertEquals(View.GONE, failed.findViewById(R.id.paymentBtn).getVisibility());
        assertEquals("7010102 - Vikram Rao", ((TextView) row(summary, 1, true).findViewById(R.id.clientName)).getText().toString());

        // a status refresh (back from the payment page, nothing paid) lists the failed order once
        StickyListHeadersListView list = summary.findViewById(R.id.list);
        // The current adapter is kept so the test can tell when the refresh installs a new one.
        StickyListHeadersAdapter before = list.getAdapter();
        row(summary, 0, false).findViewById(R.id.paymentBtn).performClick();
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != before));
        // Two rows after the refresh means the failed order was not listed a second time.
        assertEquals(2, list.getAdapter().getCount());

        // a client without a pending payment gets the stand-in's reason instead of a page
        WebViewPaymentActivity page = Robolectric.buildActivity(WebViewPaymentActivity.class, new Intent().putExtra("txtProduct", "7010103")).setup().get();
        // A UCC passed as txtProduct with nothing to pay makes the page show the server's message
        // in a dialog instead of a page.
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(page) != null));
        assertEquals("No pending payment found for UCC 7010103", SignedIn.dialogText(page));

        // a sell authorisation link is shown as it comes
        WebViewPaymentActivity sell = Robolectric.buildActivity(WebViewPaymentActivity.class, new Intent().putExtra("urlForSell", "https://sell.example/authorise?UCC=7010101")).setup().get();
        // A urlForSell extra is loaded as given, under a different heading.
        assertEquals("Sell units", ((TextView) sell.findViewById(R.id.checkOutLbl)).getText().toString());
        assertEquals("https://sell.example/authorise?UCC=7010101", shadowOf((WebView) sell.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void browserShowsTheSchemePageAndPdfsThroughAViewer() throws Exception {
        // the scheme list's star asks for the scheme's research page and opens it in the browser
        Map<String, String> scheme = new HashMap<>();
        scheme.put("ISIN", "INF000S01011");
        // The research link comes back in the response's message field.
        String page = SignedIn.post("/api/Clientapp/GetMorningStarLink", scheme).getMessage();
        Intent link = new Intent().putExtra("Title", "SUNRISE BLUECHIP FUND - GROWTH").putExtra("URL", page);
        BrowserView browser = Robolectric.buildActivity(BrowserView.class, link).setup().get();
        WebView web = browser.findViewById(R.id.webView);
        // The title extra is shown in title case rather than as passed.
        assertEquals("Sunrise Bluechip Fund - Growth", ((TextView) browser.findViewById(R.id.txttoolbartitle)).getText().toString());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://research.example/fund/INF000S01011/portfolio");
        // Links followed inside the page load in the same WebView.
        assertEquals("https://research.example/fund/INF000S01011/portfolio", shadowOf(web).getLastLoadedUrl());
        browser.findViewById(R.id.imgBtnClose).performClick();
        // The close button finishes the browser.
        assertTrue(browser.isFinishing());

        BrowserView pdf = Robolectric.buildActivity(BrowserView.class, new Intent().putExtra("Title", "Factsheet").putExtra("URL", "https://research.example/f.PDF")).setup().get();
        // A URL ending in .PDF, in capitals here, is wrapped in a document viewer address with
        // embedded=true instead of being loaded directly.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://research.example/f.PDF",
                shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
