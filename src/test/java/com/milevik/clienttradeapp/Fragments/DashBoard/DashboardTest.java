/*
 * Robolectric tests that drive the signed-in dashboard activity against a local backend and check
 * what its views, popups, notifications and started intents show. setUp starts the backend, and
 * most tests then open the dashboard through SignedIn. They advance time with TestBackend.pass or
 * the until loop, so network answers and posted work land before anything is asserted. The
 * server's JSON data object is shared state, so tests that edit it (NAV values, orders, popup
 * flags, endpoints, units) put back what they changed, mostly in finally blocks. Helpers lay out
 * RecyclerViews so their rows exist, read text by view id, and take the latest popup, fragment or
 * started intent from Robolectric shadows.
 */
package com.milevik.clienttradeapp.Fragments.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.WebViewPaymentActivity;
import com.milevik.clienttradeapp.Fragments.Miscellaneous.InvestmentIdeasFragment;
import com.milevik.clienttradeapp.Fragments.Reports.ReportScreens;
import com.milevik.clienttradeapp.Models.InpreogressAllTrnView;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;
import com.milevik.clienttradeapp.Utility.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The dashboard of the seed's user Asha Rao (client 101, UCC 7010101) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Handle returned by TestBackend.start() in setUp. Its data field is the JSON the backend
     * answers from, so editing it changes what the app loads next.
     */
    private StandInServer server;
    /**
     * Each test sets this to the activity under test. The instance helpers text(int), shown(),
     * next() and back() read it, so it must be assigned before any of them is called.
     */
    private DashboardNewActivity dashboard;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so a backend is running before any activity is built and starts
        // sending requests.
        server = TestBackend.start();
    }

    /** Lets time pass until the condition holds (10 s at most): answers arrive, delayed posts run. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the backend's clock by 50 ms and then sleeps 20 ms of real time, so
        // answers handled on other threads can arrive. The loop stops as soon as the condition
        // holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            TestBackend.pass(50);
            Thread.sleep(20);
        }
        // The condition is checked once more after the last round, so the caller's assertTrue
        // fails only when it still does not hold at the end.
        return condition.getAsBoolean();
    }

    static String text(View root, int id) {
        // Fails with ClassCastException if the id names a view that is not a TextView, and with
        // NullPointerException if no view under root has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole window's decor view, so ids in the shown fragment and in the
        // activity's own layout are both found.
        return text(dashboard.getWindow().getDecorView(), id);
    }

    /** The list laid out, so that its rows exist as views. */
    static RecyclerView rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Robolectric creates no child views without a measure and layout pass, and getChildCount
        // would then be 0. A 1000 x 4000 pixel box leaves room for every row these tests count.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static PopupWindow popup() {
        // Robolectric records popup windows on the application shadow. This returns the most
        // recently shown one, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Fragment shown() {
        // The fragment currently in R.id.container, which the bottom bar and tiles replace and
        // back() pops.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Intent next() {
        // Takes the next started activity off the shadow's queue, so two calls return two
        // different intents and a call with nothing queued returns null.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private void opensMain(String route) {
        Intent main = next();
        // Clicks that leave the dashboard go through MainActivity, which picks its screen from the
        // "for" extra compared here.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(route, main.getStringExtra("for"));
    }

    /** The content of the file that a link of the app's file provider names (its root "external_files" is the external storage). */
    private static String read(Uri link) throws Exception {
        // Only the app's own file provider authority is accepted, so a link from any other
        // provider fails the test at once.
        assertEquals("com.milevik.clienttradeapp.provider", link.getAuthority());
        // Maps the provider path back to a file by dropping the leading /external_files/ segment
        // and resolving the rest under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), link.getPath().replaceFirst("^/external_files/", ""));
        // ISO-8859-1 turns each byte into exactly one character, so binary PDF or sheet bytes can
        // be checked with startsWith or contains without decoding errors.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    private void back() {
        // Pops synchronously, then advances 300 ms so the fragment brought back can run its posted
        // work before the next click.
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        TestBackend.pass(300);
    }

    /**
     * MF, FD, Bonds and IPO tiles are on and PMS is off. Picking In Progress sets the FD, Bonds
     * and IPO tiles from the first in-progress entry's flags. A refresh resets the category to
     * Total and recomputes the MF value from the server's current NAV.
     */
    @Test
    public void dashboardShowsPortfolioIndicesTilesAndLastTransactions() throws Exception {
        dashboard = SignedIn.onDashboard();
        // Waits on the Nifty text as the sign that the dashboard's loads have been answered before
        // any value is read.
        assertTrue(until(() -> text(R.id.tv_nifty).length() > 0));
        assertEquals("67076.46", text(R.id.txtMarketValueMF));
        assertEquals("100000.00", text(R.id.txtInvestmentValueFD));
        assertEquals("50000.00", text(R.id.txtInvestmentValueBonds));
        assertEquals("74455.18", text(R.id.tv_sensex));
        assertEquals("22497.6", text(R.id.tv_nifty));
        for (int tile : new int[]{R.id.llMF, R.id.llFD, R.id.llBonds, R.id.llIPO}) {
            assertTrue(dashboard.findViewById(tile).isEnabled());
        }
        assertFalse(dashboard.findViewById(R.id.llPMS).isEnabled());
        // The stand-in's view of Asha's transactions (other tests may have placed orders for her).
        MyRetro all = SignedIn.post("/api/Clientapp/GetClientAllTxnView", Map.of("ClientID", "101", "Flag", "", "Source", "Android"));
        RecyclerView last5 = rows(dashboard.getWindow().getDecorView(), R.id.rvTop5Transaction);
        assertEquals(5, last5.getChildCount());
        assertEquals(all.getData().getTop5TransactionList().get(0).getSchemeName(), text(last5.getChildAt(0), R.id.txtSchemeName));

        dashboard.findViewById(R.id.txtTransCategory).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric shows no menu UI, so the click listener is called directly with item 1, the
        // In Progress entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals("In Progress", text(R.id.txtTransCategory));
        InpreogressAllTrnView progress = all.getData().getInpreogressAllTrnViewList().get(0);
        // Each tile's enabled state must equal the matching flag of the first in-progress
        // transaction the backend returned.
        assertEquals(progress.isFD(), dashboard.findViewById(R.id.llFD).isEnabled());
        assertEquals(progress.isFI(), dashboard.findViewById(R.id.llBonds).isEnabled());
        assertEquals(progress.isIPO(), dashboard.findViewById(R.id.llIPO).isEnabled());

        // First scheme in the server data. Raising its NAV to 60.00 means a refresh must produce a
        // different MF market value.
        JsonObject bluechip = server.data.getAsJsonArray("schemes").get(0).getAsJsonObject();
        bluechip.addProperty("NAVValue", 60.00);
        // onRefresh is called on the fragment directly, as a swipe would call it. 73499.28 is the
        // MF value the backend's holdings give at the new NAV.
        try {
            ((DashboardNewFragment) shown()).onRefresh();
            assertTrue(until(() -> text(R.id.txtMarketValueMF).equals("73499.28")));
            // After the refresh the transaction filter is back on Total, and the FD tile is on
            // again.
            assertEquals("Total", text(R.id.txtTransCategory));
            assertTrue(dashboard.findViewById(R.id.llFD).isEnabled());
        } finally {
            // Puts back the NAV of 52.34 even if an assertion failed, since later tests read the
            // same server data.
            bluechip.addProperty("NAVValue", 52.34);
        }
    }

    /**
     * The popup banner and the second investment-idea banner each download a PDF into
     * Downloads/ClientTrade and post a notification titled with the file name. The factsheet's
     * notification opens the file as application/pdf through the file provider. Clicking the first
     * idea banner adds no notification.
     */
    @Test
    public void popupAndIdeaBannersDownloadTheirPdfs() throws Exception {
        dashboard = SignedIn.onDashboard();
        // Storage permissions are granted before any banner is clicked, since the download writes
        // to shared external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ClientTrade");
        // Waits for a window that is actually showing, not just for any recorded popup.
        assertTrue(until(() -> popup() != null && popup().isShowing()));
        PopupWindow banner = popup();
        banner.getContentView().findViewById(R.id.img).performClick();
        ShadowNotificationManager notices = shadowOf(dashboard.getSystemService(NotificationManager.class));
        // Downloads finish in the background; the notification count is the sign that a file has
        // been written.
        assertTrue(until(() -> notices.size() == 1));
        assertEquals("new_fund_offer.pdf", shadowOf(notices.getAllNotifications().get(0)).getContentTitle());
        // Reading with the default charset is enough here, since only the ASCII header is
        // compared.
        assertTrue(new String(Files.readAllBytes(new File(downloads, "new_fund_offer.pdf").toPath())).startsWith("%PDF-1.4"));
        banner.getContentView().findViewById(R.id.ivClose).performClick();
        // Close dismisses the same popup window, so the kept reference now reports that it is not
        // showing.
        assertFalse(banner.isShowing());

        // The ideas strip is a separate fragment in its own frame, so it is looked up there rather
        // than in R.id.container.
        Fragment ideas = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_investment_ideas);
        RecyclerView strip = rows(ideas.getView(), R.id.rv_investment_ideas);
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(1).findViewById(R.id.imgBanner).performClick();
        assertTrue(until(() -> notices.size() == 2));
        assertTrue(new File(downloads, "tax_saver_factsheet.pdf").exists());
        // Click order is not relied on: the notification titled with the factsheet name is picked
        // out by filtering.
        Notification factsheet = notices.getAllNotifications().stream().filter(n -> shadowOf(n).getContentTitle().equals("tax_saver_factsheet.pdf")).findFirst().get();
        // The saved intent of the pending intent is what tapping the notification would launch.
        Intent view = shadowOf(factsheet.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        assertTrue(read(view.getData()).startsWith("%PDF-1.4"));
        strip.getChildAt(0).findViewById(R.id.imgBanner).performClick();
        // After 500 ms with no new notification, the first banner is shown to start no download.
        TestBackend.pass(500);
        assertEquals(2, notices.size());
    }

    /**
     * Adds three of today's orders to the server: two unpaid ones the cart offers for payment, and
     * one AMO order whose ExchangeRefNo is null. The dashboard must collect both refs without
     * showing its error toast over the null one, and resize the cart icon. The dialog's MF buy
     * entry must then open the payment web view for UCC 7010101.
     */
    @Test
    public void cartOffersThePaymentOfTodaysUnpaidOrders() throws Exception {
        // Today's unpaid FP and AP orders, and between them an AMO order that has no exchange reference yet.
        JsonArray placed = new JsonArray();
        // Each row is TxnID, short type, status and exchange ref. addProperty turns the null ref
        // in the middle row into a JSON null.
        for (String[] row : new String[][]{{"990801", "FP", "Ordered", "99080101"}, {"990802", "FP", "AMO", null}, {"990803", "AP", "Ordered", "99080103"}}) {
            JsonObject order = new JsonObject();
            // TxnDate is today's date in dd/MM/yyyy plus a fixed time, so the orders count as
            // placed today whenever the test runs.
            for (String[] field : new String[][]{{"TxnID", row[0]}, {"UCC", "7010101"}, {"ClientCode", "7010101"}, {"ISIN", "INF000S01011"},
                    {"ShortTxnType", row[1]}, {"TxnType", "Purchase"}, {"Status", row[2]}, {"PaymentStatus", "PENDING"}, {"ExchangeRefNo", row[3]},
                    {"Amount", "5000.00"}, {"TxnDate", new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()) + " 10:30:00"}}) {
                order.addProperty(field[0], field[1]);
            }
            placed.add(order);
        }
        // The server data may have no orders array yet; one is created so addAll has a target.
        if (!server.data.has("orders")) {
            server.data.add("orders", new JsonArray());
        }
        server.data.getAsJsonArray("orders").addAll(placed);
        JsonObject banner = server.data.getAsJsonArray("dashboardPopups").get(0).getAsJsonObject();
        // Switches off the first dashboard popup, so no popup banner is shown during this test.
        banner.addProperty("PopUp1Visible", false);
        try {
            dashboard = SignedIn.onDashboard();
            View cart = dashboard.findViewById(R.id.ivMFBuySell);
            // The cart icon's width becomes 100 once unpaid orders are found, and the test uses
            // that as the sign that the order check finished.
            assertTrue(until(() -> cart.getLayoutParams().width == 100));
            assertFalse(ShadowToast.showedToast("Something's wrong"));
            // orderListForBuySIP is private, so reflection reads the list the fragment built from
            // the backend's orders.
            Field unpaid = DashboardNewFragment.class.getDeclaredField("orderListForBuySIP");
            unpaid.setAccessible(true);
            List<String> refs = new ArrayList<>();
            ((List<OrderBook>) unpaid.get(shown())).forEach(order -> refs.add(order.getExchangeRefNo()));
            // containsAll allows for unpaid orders left by other tests. The refs list becomes the
            // failure message.
            assertTrue(refs.toString(), refs.containsAll(List.of("99080101", "99080103")));
            cart.performClick();
            // The latest Robolectric dialog is the payment chooser that the cart click opened.
            Dialog payment = ShadowDialog.getLatestDialog();
            assertTrue(payment.isShowing());
            assertEquals(View.VISIBLE, payment.findViewById(R.id.txt_mf_buy).getVisibility());
            payment.findViewById(R.id.txt_mf_buy).performClick();
            Intent pay = next();
            assertEquals(WebViewPaymentActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("7010101", pay.getStringExtra("txtProduct"));
        } finally {
            // JsonArray.remove(JsonElement) takes each added object out again, and the banner flag
            // is set back whatever the outcome.
            placed.forEach(server.data.getAsJsonArray("orders")::remove);
            banner.addProperty("PopUp1Visible", true);
        }
    }

    /**
     * The family popup lists three entries, and row 1 is a member whose totals differ from the
     * signed-in client's. Changed values therefore show that the dashboard reloaded for that
     * member.
     */
    @Test
    public void familySwitchReloadsTheDashboardForTheMember() throws Exception {
        dashboard = SignedIn.onDashboard();
        // Waits for the signed-in client's own MF value first, so any later change can only come
        // from the switch.
        assertTrue(until(() -> text(R.id.txtMarketValueMF).equals("67076.46")));
        dashboard.findViewById(R.id.ivProfileSel).performClick();
        // The family list sits in the popup window the profile icon opened, so it is laid out from
        // that window's content view.
        RecyclerView family = rows(popup().getContentView(), R.id.clientLst);
        assertEquals(3, family.getChildCount());
        assertEquals("Vikram Rao", text(family.getChildAt(1), R.id.tv_name));
        family.getChildAt(1).findViewById(R.id.ll_root_family_selection).performClick();
        assertTrue(until(() -> text(R.id.txtMarketValueMF).equals("71060.00")));
        assertEquals("50000.00", text(R.id.txtInvestmentValueFD));
        assertEquals("0.00", text(R.id.txtInvestmentValueBonds));
    }

    /**
     * The Invest Now button opens an overlay of shortcuts, and each of the six shortcuts starts
     * MainActivity with its route. The four bottom-bar entries swap the dashboard's container
     * fragment. A "packs" extra opens the packs screen directly.
     */
    @Test
    public void investNowMenuAndBottomBarOpenTheirScreens() throws Exception {
        dashboard = SignedIn.onDashboard();
        dashboard.findViewById(R.id.btnInvestNow).performClick();
        // The white blur overlay is the visible sign that the shortcut menu is open.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.blurWhiteLayout).getVisibility());
        Object[][] fabs = {{R.id.fab1, "mf_buy"}, {R.id.fab2, "mf_xsip"}, {R.id.fab3, "FD"}, {R.id.fab4, "IPO"},
                {R.id.card3, "mf_swp"}, {R.id.llReport, "report"}};
        for (Object[] fab : fabs) {
            // Clicks run in order on the same activity, and opensMain takes each started intent
            // before the next click.
            dashboard.findViewById((Integer) fab[0]).performClick();
            opensMain((String) fab[1]);
        }
        // Once the shortcuts have been used, the overlay is hidden again.
        assertEquals(View.GONE, dashboard.findViewById(R.id.blurWhiteLayout).getVisibility());
        Object[][] tabs = {{R.id.fab5, OtherProductFragment.class}, {R.id.llTrans, TransactionsFragment.class},
                {R.id.llPacks, InverstmentPacksFragment.class}, {R.id.llIdeas, InvestmentIdeasFragment.class}};
        for (Object[] tab : tabs) {
            dashboard.findViewById((Integer) tab[0]).performClick();
            // 300 ms lets the fragment transaction and its first loads run before the container is
            // inspected.
            TestBackend.pass(300);
            assertEquals(tab[1], shown().getClass());
            // Popping back restores the dashboard, so every tab is clicked from the same state.
            back();
        }

        // A new activity is built with the "for" extra that MainActivity routes use, and it must
        // open the packs fragment without any click.
        dashboard = Robolectric.buildActivity(DashboardNewActivity.class, new Intent().putExtra("for", "packs")).setup().get();
        assertTrue(until(() -> shown() instanceof InverstmentPacksFragment));
    }

    /**
     * Each pie slice is a product's share of the total. With MF 67076.46, FD 100000 and Bonds
     * 50000 the total is 217076.46, so the shares are 30.90, 46.07 and 23.03 percent. The test
     * also checks number and date formats, index change texts and colours, and the tiles and pie
     * for a member holding only MF and then nothing.
     */
    @Test
    public void pieSharesTileFlagsAndShownFormats() throws Exception {
        dashboard = SignedIn.onDashboard();
        assertTrue(until(() -> text(R.id.tv_nifty).length() > 0));
        List<PieEntry> slices = ((PieChart) dashboard.findViewById(R.id.pcInvestments)).getData().getDataSet().getEntries();
        assertEquals(30.90f, slices.get(0).getValue(), 0.001f);
        assertEquals(46.07f, slices.get(1).getValue(), 0.001f);
        assertEquals(23.03f, slices.get(2).getValue(), 0.001f);
        RecyclerView last5 = rows(dashboard.getWindow().getDecorView(), R.id.rvTop5Transaction);
        // Amounts show a rupee sign, a space and two decimals. Dates show a two-digit day, a
        // three-letter month and a four-digit year.
        assertTrue(text(last5.getChildAt(0), R.id.txtAmount).matches("₹ \\d+\\.\\d\\d"));
        assertTrue(text(last5.getChildAt(0), R.id.txtTransactionDate).matches("\\d\\d [A-Z][a-z]{2} \\d{4}"));
        // Change texts carry two leading spaces and percentages a leading space before the
        // bracket. The sign comes from the value itself, so a fall shows as -42.7.
        assertEquals("  334.73", text(R.id.tv_sensex_change));
        assertEquals(" (0.45%)", text(R.id.tv_sensex_perc));
        assertEquals("  -42.7", text(R.id.tv_nifty_change));
        assertEquals(" (-0.19%)", text(R.id.tv_nifty_perc));
        // A negative percentage is drawn in donut_1 and a positive one in green.
        assertEquals(dashboard.getResources().getColor(R.color.donut_1), ((TextView) dashboard.findViewById(R.id.tv_nifty_perc)).getCurrentTextColor());
        assertEquals(dashboard.getResources().getColor(R.color.green), ((TextView) dashboard.findViewById(R.id.tv_sensex_perc)).getCurrentTextColor());

        JsonObject kamala = null;
        // Scans every holdings row for client 105. The last match wins, and the variable stays
        // null if no row matches.
        for (JsonElement holding : server.data.getAsJsonArray("holdings")) {
            kamala = holding.getAsJsonObject().get("ClientID").getAsString().equals("105") ? holding.getAsJsonObject() : kamala;
        }
        try {
            dashboard.findViewById(R.id.ivProfileSel).performClick();
            // Row 2 of the family list selects the member whose holding was found above.
            rows(popup().getContentView(), R.id.clientLst).getChildAt(2).findViewById(R.id.ll_root_family_selection).performClick();
            assertTrue(until(() -> text(R.id.txtMarketValueMF).equals("32550.00")));
            // The FD tile is polled on its own because it may switch off after the MF value is
            // already shown.
            assertTrue(until(() -> !dashboard.findViewById(R.id.llFD).isEnabled()));
            assertTrue(dashboard.findViewById(R.id.llMF).isEnabled());
            assertFalse(dashboard.findViewById(R.id.llBonds).isEnabled() || dashboard.findViewById(R.id.llIPO).isEnabled());
            slices = ((PieChart) dashboard.findViewById(R.id.pcInvestments)).getData().getDataSet().getEntries();
            // With only MF held, the first slice is the whole pie and the other two add up to
            // zero.
            assertEquals(100f, slices.get(0).getValue(), 0.001f);
            assertEquals(0f, slices.get(1).getValue() + slices.get(2).getValue(), 0.001f);

            // Zero units leaves the member with no investment at all, so the refresh must show the
            // empty-state card.
            kamala.addProperty("Units", 0);
            ((DashboardNewFragment) shown()).onRefresh();
            assertTrue(until(() -> dashboard.findViewById(R.id.cardViewNoInvestment).getVisibility() == View.VISIBLE));
            assertTrue(text(R.id.txtNoInvestmentMsg).startsWith("Currently you don't have any investment with us."));
        } finally {
            // Puts the 2500 units back for later tests.
            kamala.addProperty("Units", 2500.000);
        }
    }

    /**
     * An order placed through ReportScreens.buy turns the MF tile on in the In Progress view of
     * the transactions screen, and is removed again afterwards. The packs screen shows four packs,
     * and the first pack's popup invests in basket 11. The ideas screen shows two banners.
     */
    @Test
    public void transactionsPacksAndIdeasScreensShowTheirItems() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "5000", "");
        JsonArray orders = server.data.getAsJsonArray("orders");
        // The new order is the last element of the orders array. It is kept so it can be removed
        // before the screen is left.
        JsonElement placed = orders.get(orders.size() - 1);
        dashboard = SignedIn.onDashboard();
        dashboard.findViewById(R.id.llTrans).performClick();
        TestBackend.pass(300);
        View transactions = shown().getView();
        assertEquals("TRANSACTIONS", text(transactions, R.id.title));
        // The transactions screen uses the same list id as the dashboard and also lays out five
        // rows.
        assertEquals(5, rows(transactions, R.id.rvTop5Transaction).getChildCount());
        transactions.findViewById(R.id.llFD).performClick();
        assertEquals("FD", next().getStringExtra("product"));
        // In Progress: the MF tile is on while the exchange holds a valid order of the clients
        transactions.findViewById(R.id.txtInProgress).performClick();
        // quiet() lets outstanding requests be answered before the tile state is read.
        TestBackend.quiet();
        assertTrue(transactions.findViewById(R.id.llMF).isEnabled());
        // Takes the placed order out of the server data before leaving the screen.
        orders.remove(placed);
        back();

        dashboard.findViewById(R.id.llPacks).performClick();
        // Packs arrive asynchronously, so each poll lays out the list again and waits for all four
        // rows.
        assertTrue(until(() -> shown() instanceof InverstmentPacksFragment && rows(shown().getView(), R.id.investmentpacks).getChildCount() == 4));
        RecyclerView packs = rows(shown().getView(), R.id.investmentpacks);
        assertEquals("IFD Basket", text(packs.getChildAt(3), R.id.name));
        packs.getChildAt(0).findViewById(R.id.feedImage).performClick();
        TestBackend.pass(300);
        // The pack detail is a dialog fragment added with the tag "alert", not a replacement of
        // the container.
        InvestmentPacksPopupFragment pack = (InvestmentPacksPopupFragment) dashboard.getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals("ELSS Tax Saver Pack", text(pack.getView(), R.id.title));
        pack.getView().findViewById(R.id.investNowBtn).performClick();
        Intent basket = next();
        assertEquals("basket", basket.getStringExtra("for"));
        // getIntExtra falls back to 0, so a missing basketID extra would fail against 11.
        assertEquals(11, basket.getIntExtra("basketID", 0));
        pack.dismiss();
        back();

        dashboard.findViewById(R.id.llIdeas).performClick();
        TestBackend.pass(300);
        assertEquals("INVESTMENTS IDEAS", text(shown().getView(), R.id.title));
        assertEquals(2, rows(shown().getView(), R.id.rv_investment_ideas).getChildCount());
    }

    /**
     * After the first pack's popup is opened, recreating the activity (as a rotation does) must
     * bring the "alert" fragment back showing the same pack.
     */
    @Test
    public void packPopupComesBackWithItsBasketAfterARotation() throws Exception {
        // demoWithData supplies the signed-in intent, and the packs route opens the packs screen
        // straight away.
        ActivityController<DashboardNewActivity> screen = Robolectric.buildActivity(DashboardNewActivity.class, SignedIn.demoWithData().putExtra("for", "packs")).setup();
        dashboard = screen.get();
        assertTrue(until(() -> shown() instanceof InverstmentPacksFragment && rows(shown().getView(), R.id.investmentpacks).getChildCount() == 4));
        rows(shown().getView(), R.id.investmentpacks).getChildAt(0).findViewById(R.id.feedImage).performClick();
        TestBackend.pass(300);
        // recreate() destroys and rebuilds the activity. The fragment manager restores the popup
        // fragment, which must rebuild its view from saved state.
        dashboard = screen.recreate().get();
        TestBackend.pass(300);
        InvestmentPacksPopupFragment pack = (InvestmentPacksPopupFragment) dashboard.getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals("ELSS Tax Saver Pack", text(pack.getView(), R.id.title));
    }

    /**
     * When the backend answers the transactions request with a failure status, the transactions
     * tab must still open and show its title.
     */
    @Test
    public void transactionsTabOpensForAUserWithNoStoredTransactions() throws Exception {
        // The stand-in finds no transactions of the user, so neither the data load nor the dashboard stores any.
        Field served = StandInServer.class.getDeclaredField("endpoints");
        served.setAccessible(true);
        Map<String, StandInServer.Endpoint> endpoints = (Map<String, StandInServer.Endpoint>) served.get(server);
        String path = "/api/Clientapp/GetClientAllTxnView";
        // Map.put returns the handler it replaced, which is kept for restoring. The new handler
        // ignores the request and always answers with MyStatus "f".
        StandInServer.Endpoint transactions = endpoints.put(path, (form, body) -> new JsonParser().parse("{\"MyStatus\":\"f\",\"Message\":\"No data found\"}"));
        try {
            dashboard = SignedIn.onDashboard();
            dashboard.findViewById(R.id.llTrans).performClick();
            TestBackend.quiet();
            assertEquals("TRANSACTIONS", text(shown().getView(), R.id.title));
        } finally {
            // Puts the replaced handler back, so later tests get transaction data again.
            endpoints.put(path, transactions);
        }
    }

    /**
     * The scheme holding shortcut routes through MainActivity, and the R.id.NSE view opens a web
     * address. The other-products screen posts the ticked products and thanks the user in a
     * dialog.
     */
    @Test
    public void otherProductsRegisterInterestAndLinksOpen() throws Exception {
        dashboard = SignedIn.onDashboard();
        dashboard.findViewById(R.id.schemeHoldingReport).performClick();
        opensMain("schemewise_report");
        dashboard.findViewById(R.id.NSE).performClick();
        assertEquals("https://www.nse-india.com/", next().getDataString());

        // card6 opens the other-products fragment, which has one row per product; this data gives
        // six rows.
        dashboard.findViewById(R.id.card6).performClick();
        TestBackend.pass(300);
        LinearLayout products = shown().getView().findViewById(R.id.llOtherProducts);
        assertEquals(6, products.getChildCount());
        ((CheckBox) products.getChildAt(3).findViewById(R.id.chkBoxOtherProduct)).setChecked(true);
        ((CheckBox) products.getChildAt(5).findViewById(R.id.chkBoxOtherProduct)).setChecked(true);
        // Rows 3 and 5 are ticked before submitting, and the backend records their product ids
        // joined by a comma.
        shown().getView().findViewById(R.id.btnSubmit).performClick();
        // The confirmation dialog appears only after the backend answers, so the test waits for
        // its text.
        assertTrue(until(() -> SignedIn.dialogText(dashboard) != null));
        assertEquals("Thanks for sharing your interest in PMS,Equity products. Your IFD Sahyadri Investments ( desk@sahyadri.test & 9820011122)"
                + " will get back to you soon with more details", SignedIn.dialogText(dashboard));
        // The backend appends each submission, so the last entry of productInterest is this one.
        JsonArray interest = server.data.getAsJsonArray("productInterest");
        JsonObject logged = interest.get(interest.size() - 1).getAsJsonObject();
        assertEquals("4,7", logged.get("ProductIDs").getAsString());
        assertEquals("MFOtherProduct", logged.get("Flag").getAsString());
    }

    /**
     * The MF layout opens an SIP summary with tabs for AMC split, asset class and rating. The AMC
     * tab exports tab-separated text through the file provider, and asset class rows drill into
     * equity sub-categories. The rating filter narrows the list to one fund.
     */
    @Test
    public void mfBreakdownTabsShowThePortfolioSplits() throws Exception {
        dashboard = SignedIn.onDashboard();
        dashboard.findViewById(R.id.mfLayout).performClick();
        TestBackend.pass(300);
        View container = shown().getView();
        assertEquals("MF - SIP", text(container, R.id.title));
        // The summary is built from the count of running SIPs and their summed instalment amount.
        assertEquals("You have 1 Distinct SIP's running with Rs.5000.00 as Total SIP instalment amount.", text(container, R.id.txtSipSummery));

        container.findViewById(R.id.amcTitle).performClick();
        TestBackend.pass(300);
        RecyclerView amcs = rows(container, R.id.recycleview_mf_amc);
        assertEquals(2, amcs.getChildCount());
        assertEquals("Sunrise Mutual Fund", text(amcs.getChildAt(0), R.id.txtAMCName));
        assertEquals("65.43%", text(amcs.getChildAt(0), R.id.txtProgressPercent));
        // The sheet is written to external storage, so both storage permissions are granted before
        // the download icon is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        container.findViewById(R.id.imgDownload).performClick();
        // The export does not finish within the click, so the test polls until a started activity
        // is queued.
        assertTrue(TestBackend.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null));
        Intent sheet = next();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.ms-excel", sheet.getAction() + " " + sheet.getType());
        // A tab follows the AMC name, so the content is tab-separated text sent under an Excel
        // MIME type.
        assertTrue(read(sheet.getData()).contains("Sunrise Mutual Fund\t"));

        container.findViewById(R.id.assetClassTitle).performClick();
        TestBackend.pass(300);
        // Clicking the first asset class shows an equity breakdown in the same container.
        rows(container, R.id.recycleview_mf_asset_class).getChildAt(0).findViewById(R.id.llParentLayout).performClick();
        // The equity list may not exist yet, so the null check runs before rows() lays it out.
        assertTrue(until(() -> container.findViewById(R.id.recycleview_mf_asset_equity) != null
                && rows(container, R.id.recycleview_mf_asset_equity).getChildCount() == 2));
        assertEquals("MF - EQUITY", text(container, R.id.title));
        assertEquals("Large Cap", text(rows(container, R.id.recycleview_mf_asset_equity).getChildAt(0), R.id.txtAssetName));
        // Pops the equity breakdown so that the MF container's tab titles can be clicked again.
        back();

        container.findViewById(R.id.ratingTitle).performClick();
        TestBackend.pass(300);
        assertEquals(2, rows(container, R.id.recycleview_mf_rating).getChildCount());
        container.findViewById(R.id.layoutFilter).performClick();
        TestBackend.pass(300);
        MFRatingFilterFragment filter = null;
        // The filter is found by type among all fragments, with the last match kept.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            filter = f instanceof MFRatingFilterFragment ? (MFRatingFilterFragment) f : filter;
        }
        RadioGroup stars = filter.getView().findViewById(R.id.radioGroupRatings);
        // Checks the second radio button in the group by its id; after applying, the list shrinks
        // to one fund.
        stars.check(stars.getChildAt(1).getId());
        filter.getView().findViewById(R.id.applyFilter).performClick();
        RecyclerView rated = rows(container, R.id.recycleview_mf_rating);
        assertEquals(1, rated.getChildCount());
        assertEquals("Horizon Midcap Opportunities Fund - Growth", text(rated.getChildAt(0), R.id.txtSchemeName));
        // The tick icon marks that a filter is applied.
        assertEquals(View.VISIBLE, container.findViewById(R.id.imgFilterTick).getVisibility());
    }

    /**
     * An SIP refresh is started and the fragment removed at once, so the answer comes back with no
     * view left. quiet() must still report true.
     */
    @Test
    public void mfSipRefreshAnsweredAfterTheScreenWentAway() throws Exception {
        dashboard = SignedIn.onDashboard();
        dashboard.findViewById(R.id.mfLayout).performClick();
        TestBackend.pass(300);
        Fragment sip = dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMfContainer);
        // SwipeRefreshLayout keeps its listener in the private field mListener, and reflection
        // calls it as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(sip.getView().findViewById(R.id.refresh_sip_data))).onRefresh();
        // commitNow removes the fragment before any answer is handled.
        dashboard.getSupportFragmentManager().beginTransaction().remove(sip).commitNow();
        assertTrue(TestBackend.quiet());
    }

    /**
     * The bell shows the unread count, and the drawer lists each notification title in order.
     * Opening one lowers the count in the drawer's header.
     */
    @Test
    public void notificationDrawerListsTheNotifications() throws Exception {
        dashboard = SignedIn.onDashboard();
        assertEquals("2", text(R.id.txtNotificationCnt));
        dashboard.findViewById(R.id.flNotification).performClick();
        // The drawer is a popup window that the app keeps in Utils.notificationPopup, so it is
        // read from there.
        View drawer = Utils.notificationPopup.getContentView();
        assertEquals("Notifications(2)", text(drawer, R.id.txtNotifications));
        RecyclerView list = rows(drawer, R.id.rvNotification);
        assertEquals("SIP due", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("IPO open", text(list.getChildAt(1), R.id.txtTitle));
        list.getChildAt(0).findViewById(R.id.llNotification).performClick();
        assertEquals("Notifications(1)", text(drawer, R.id.txtNotifications));
    }
}
