/*
 * Robolectric tests for the order reports, driven through ReportScreens helpers: they place buys
 * with ReportScreens.buy, open a report, read each list row as one string whose texts are joined
 * by "|", and assert on amounts, statuses and filter results. Filter screens are separate
 * activities, so tests capture the intent that was started, build that activity themselves and
 * hand its result back with receiveResult. One test edits TestBackend's order data in place before
 * the report loads. setUp and tearDown pin MfOrderEndpoints.clock to this evening and restore it
 * around every test.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.page;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.pickDate;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.rows;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.shown;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.OrderBookReportFilterActivity;
import com.milevik.clienttradeapp.Activities.ReportListingActivity;
import com.milevik.clienttradeapp.Fragments.AMO.AmoOrderFilterActivity;
import com.milevik.clienttradeapp.Fragments.InvestNow.BuyOrderFragment;
import com.milevik.clienttradeapp.Fragments.Reports.TradingReports.OrderStatusFilterFragment;
import com.milevik.clienttradeapp.Models.ReportCategory;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;
import com.ramotion.foldingcell.FoldingCell;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.MfOrderEndpoints;

/** Today's orders, historical orders and AMO orders: rows from the stand-in's orders and transactions. */
@RunWith(RobolectricTestRunner.class)
public class ReportOrdersTest {

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
        // Keeps today's date, so the orders placed below still count as today's, but fixes the
        // time at 20:00 in the system zone; later tests find these buys with Status "AMO", so they
        // rely on this fixed hour rather than on when the suite runs.
        MfOrderEndpoints.clock = Clock.fixed(LocalDateTime.now().withHour(20).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @After
    public void tearDown() {
        // The clock is a static field, so without this reset the fixed time would carry over into
        // later test classes run in the same process.
        MfOrderEndpoints.clock = Clock.systemDefaultZone();
    }

    private static List<String> mine(View page) {
        // Keeps only the rows for this test's two buys, so seeded orders don't change the count or
        // the sort order; the trailing "|" means "₹ 7311|" cannot match a longer amount such as "₹
        // 73110|".
        return rows(page, R.id.lstOrderView).stream().filter(r -> r.contains("₹ 7311|") || r.contains("₹ 7122|")).collect(Collectors.toList());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void todaysOrdersOfTheUserOnFirstOpenThenOfThePickedClientsSortByAmount() throws Exception {
        // Two buys for the signed-in client and one for the second client; only the first two are
        // expected until the second client is ticked.
        ReportScreens.buy("7010101", "SUN02-GR", "INF000S01029", "7311", "");
        ReportScreens.buy("7010101", "SUN02-GR", "INF000S01029", "7122", "");
        ReportScreens.buy("7010102", "SUN02-GR", "INF000S01029", "7133", "");
        MainActivity main = ReportScreens.open("orderbook");
        View today = page(main, 0).getView();
        assertEquals(2, mine(today).size());
        assertTrue(mine(today).get(0), mine(today).get(0).startsWith("Sunrise Short Term Debt Fund - Growth|FP|₹ 7"));
        // On first open the client picker has just one client ticked.
        assertEquals(Arrays.asList("Asha Rao"), ReportScreens.ticked(main));
        ReportScreens.unfoldAndFold("today's orders", today, R.id.lstOrderView);
        // The first tap sorts by amount so 7122 comes before 7311, and a second tap reverses the
        // order; this checks that both directions work.
        main.findViewById(R.id.layoutSortOne).performClick();
        assertTrue(mine(today).get(0).contains("₹ 7122|"));
        main.findViewById(R.id.layoutSortOne).performClick();
        assertTrue(mine(today).get(0).contains("₹ 7311|"));
        // Still hidden here because its client is not ticked; ticking that client makes its order
        // appear.
        assertFalse(rows(today, R.id.lstOrderView).toString().contains("₹ 7133|"));

        ReportScreens.toggleClients(main, "Vikram Rao");
        assertTrue(rows(today, R.id.lstOrderView).toString().contains("₹ 7133|"));
    }

    @Test
    public void todaysOrdersFilterScreenReopensWithTheChosenStatus() throws Exception {
        MainActivity main = ReportScreens.open("orderbook");
        View today = page(main, 0).getView();
        // The tap starts the filter for a result, but Robolectric only records that start, so the
        // test builds the filter activity from the captured intent.
        today.findViewById(R.id.dummyFilterLayout).performClick();
        Intent filterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(OrderBookReportFilterActivity.class, filterIntent).setup().get();
        LinearLayout statuses = filter.findViewById(R.id.layoutAddStatus);
        ((CheckBox) statuses.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
        // Closing the filter is what sets the result code and intent read on the next line.
        filter.findViewById(R.id.imgBtnClose).performClick();
        // Delivers the filter's result to the report as if the filter had finished for real.
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ReportScreens.settle();
        today.findViewById(R.id.dummyFilterLayout).performClick();
        // Reopening passes the ticked first status back in the "status" extra, so the filter
        // screen can show it again.
        assertEquals("ACCEPTED", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("status"));
    }

    @Test
    public void paymentStatusOfAnOrderSentToTheExchange() throws Exception {
        ReportScreens.buy("7010102", "SUN02-GR", "INF000S01029", "7555", "");
        ReportScreens.buy("7010102", "SUN02-GR", "INF000S01029", "7556", "");
        // Changes the backend's order records in place before the report loads: each of this
        // test's AMO buys becomes "Ordered" with an exchange reference of "9" plus its TxnID;
        // 7556.00 is marked PAID and 7555.00 PENDING.
        for (JsonElement e : TestBackend.start().data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("Amount").getAsString().matches("755[56].00") && order.get("Status").getAsString().equals("AMO")) {
                order.addProperty("Status", "Ordered");
                order.addProperty("ExchangeRefNo", "9" + order.get("TxnID").getAsString());
                order.addProperty("PaymentStatus", order.get("Amount").getAsString().equals("7556.00") ? "PAID" : "PENDING");
            }
        }
        MainActivity main = ReportScreens.open("orderbook");
        // These orders belong to the second client, who is not ticked on first open.
        ReportScreens.toggleClients(main, "Vikram Rao");
        List<String> rows = rows(page(main, 0).getView(), R.id.lstOrderView);
        // A PENDING payment is shown as UNPAID, while PAID is shown as is.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("₹ 7555|") && r.contains("|UNPAID|")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("₹ 7556|") && r.contains("|PAID|")));
    }

    @Test
    public void historicalOrdersFollowTheFilterDates() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "6543", "");
        MainActivity main = ReportScreens.open("orderbook_h");
        View history = page(main, 1).getView();
        // Historical rows format the amount as "₹6543.0", with no space and one decimal, unlike
        // today's "₹ 6543".
        assertTrue(rows(history, R.id.rptlst).toString(), rows(history, R.id.rptlst).stream().anyMatch(r -> r.contains("₹6543.0")));

        View filter = ReportScreens.openFilter(main);
        // Narrowing the range to three days leaves exactly one row from the backend's existing
        // transactions, a redemption, and drops the new buy.
        pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.of(2024, 12, 1));
        pickDate(filter.findViewById(R.id.txt_to_date), LocalDate.of(2024, 12, 3));
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        assertEquals(1, rows(history, R.id.rptlst).size());
        assertTrue(rows(history, R.id.rptlst).get(0), rows(history, R.id.rptlst).get(0)
                .contains("|Horizon Midcap Opportunities Fund - Growth|R|Redemption|02 Dec 2024|₹7600.0|"));

        filter = ReportScreens.openFilter(main);
        pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.of(2021, 1, 4));
        pickDate(filter.findViewById(R.id.txt_to_date), LocalDate.of(2021, 1, 8));
        filter.findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        // A range with no transactions hides the list and shows the not-found text instead.
        assertTrue(shown(history, R.id.txtnotfound));
        assertEquals("No data found", text(history, R.id.txtnotfound));
    }

    @Test
    public void historicalOrdersPageOfTheListingScreenOpensTheOrderStatusFilter() throws Exception {
        ReportCategory category = new ReportCategory();
        // History category 11 opens the historical orders page, whose filter button is expected to
        // show OrderStatusFilterFragment.
        category.setHistoryCategoryId(11);
        ReportListingActivity listing = Robolectric.buildActivity(ReportListingActivity.class, new Intent().putExtra("categoryObj", category)).setup().get();
        ReportScreens.settle();
        listing.findViewById(R.id.layoutFilter).performClick();
        ReportScreens.settle();
        assertTrue(listing.getSupportFragmentManager().findFragmentByTag("sipDtFragment") instanceof OrderStatusFilterFragment);
    }

    @Test
    public void orderStatusFilterAppliedAfterARotationReachesNoClosedScreen() throws Exception {
        ReportCategory category = new ReportCategory();
        category.setHistoryCategoryId(11);
        ActivityController<ReportListingActivity> controller = Robolectric.buildActivity(ReportListingActivity.class, new Intent().putExtra("categoryObj", category)).setup();
        ReportScreens.settle();
        controller.get().findViewById(R.id.layoutFilter).performClick();
        ReportScreens.settle();
        // recreate mimics a rotation; the dialog comes back through the fragment manager, so it is
        // looked up again by its tag instead of being reused.
        controller.recreate();
        ReportScreens.settle();
        DialogFragment filter = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("sipDtFragment");
        filter.getView().findViewById(R.id.applyFilter).performClick();
        ReportScreens.settle();
        // Applying the filter in the restored dialog must dismiss it, so it is no longer added to
        // any activity.
        assertFalse(filter.isAdded());
    }

    @Test
    public void amoOrdersFilterByTypeAndSearch() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "6100", "");
        // The second buy passes a folio, which is why it is listed as "Add. Purchase" while the
        // first one shows as "Fresh Purchase".
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "2200", "1023456/78");
        MainActivity main = ReportScreens.open("report");
        ReportScreens.openCategory(main, 1, false);
        assertEquals("AMO Order", text(main.findViewById(R.id.containerMain), R.id.txtReportHeader));
        View amo = page(main, 0).getView();
        // AMO rows format amounts with a thousands separator, so 6100 reads "₹ 6,100".
        assertTrue(rows(amo, R.id.amo_order_recycler_view).stream().anyMatch(r -> r.contains("Fresh Purchase|Sunrise Bluechip Fund - Growth|₹ 6,100|")));
        assertTrue(rows(amo, R.id.amo_order_recycler_view).stream().anyMatch(r -> r.contains("Add. Purchase|Sunrise Bluechip Fund - Growth|₹ 2,200|")));

        amo.findViewById(R.id.dummyFilterLayout).performClick();
        Intent filterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(AmoOrderFilterActivity.class, filterIntent).setup().get();
        LinearLayout types = filter.findViewById(R.id.layout_transaction_type);
        ((CheckBox) types.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
        // The back button returns the chosen transaction types as the filter's result.
        filter.findViewById(R.id.backBtn).performClick();
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ReportScreens.settle();
        List<String> filtered = rows(amo, R.id.amo_order_recycler_view);
        // With only the first type ticked, only Fresh Purchase rows remain, and the filter badge
        // counts one active filter.
        assertTrue(filtered.stream().allMatch(r -> r.contains("|Fresh Purchase|")));
        assertTrue(filtered.stream().anyMatch(r -> r.contains("|₹ 6,100|")));
        assertEquals("1", text(main.findViewById(R.id.containerMain), R.id.noOfFilterCount));
        // Sorting must keep the type filter in place instead of relisting every order.
        main.findViewById(R.id.layoutSortOne).performClick();
        assertTrue(rows(amo, R.id.amo_order_recycler_view).stream().allMatch(r -> r.contains("|Fresh Purchase|")));

        ((EditText) amo.findViewById(R.id.search)).setText("no such scheme");
        // Search text that matches no row switches the list to the no-data view.
        assertTrue(shown(amo, R.id.nodata));

        // A type that none of these orders has: none of them is listed.
        ((EditText) amo.findViewById(R.id.search)).setText("");
        // The search is cleared first so that only the type filter decides which rows are shown.
        amo.findViewById(R.id.dummyFilterLayout).performClick();
        filterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        filter = Robolectric.buildActivity(AmoOrderFilterActivity.class, filterIntent).setup().get();
        types = filter.findViewById(R.id.layout_transaction_type);
        ((CheckBox) types.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(false);
        ((CheckBox) types.getChildAt(3).findViewById(R.id.checkBox1)).setChecked(true);
        filter.findViewById(R.id.backBtn).performClick();
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ReportScreens.settle();
        // "Purchase|" covers both Fresh and Add. Purchase rows, so neither kind may remain.
        assertFalse(rows(amo, R.id.amo_order_recycler_view).toString().contains("Purchase|"));
    }

    /** The AMO order report (from the report hub) and the index of the row whose texts hold this. */
    private static int amoRow(MainActivity main, String holding) throws Exception {
        // Opens the report afresh on each call, so the index reflects the latest backend data
        // after a modify or cancel.
        ReportScreens.openCategory(main, 1, false);
        List<String> rows = rows(page(main, 0).getView(), R.id.amo_order_recycler_view);
        // The first matching row is taken; when none matches, indexOf(null) returns -1, which the
        // cancel test relies on.
        return rows.indexOf(rows.stream().filter(r -> r.contains(holding)).findFirst().orElse(null));
    }

    /** Unfolds a row of the AMO report, taps its Modify or Cancel and confirms; the order screen opened over the report. */
    private static View fromUnfoldedRow(MainActivity main, int row, int action, String question) throws Exception {
        FoldingCell cell = ReportScreens.tapRow(page(main, 0).getView(), R.id.amo_order_recycler_view, row);
        // Checked first so that the click below lands on a button the unfolded row is really
        // showing.
        assertTrue(cell.isUnfolded() && cell.findViewById(action).isShown());
        cell.findViewById(action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Looks for the message from the dialog's root view so the text helper can find it by id.
        assertEquals(question, text(confirm.findViewById(R.id.textMsg).getRootView(), R.id.textMsg));
        confirm.findViewById(R.id.btnYes).performClick();
        ReportScreens.settle();
        // Modify and cancel both open BuyOrderFragment in the rlMain container; the returned view
        // is that order screen.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.rlMain);
        assertTrue(String.valueOf(screen), screen instanceof BuyOrderFragment);
        return screen.getView();
    }

    /** Presses the positive button of the message shown once it reads as expected. */
    private static void ok(MainActivity main, String message) throws Exception {
        // The message is a regex and is polled until it matches, since the reply may arrive after
        // the click; literal texts must therefore be quoted.
        assertTrue(String.valueOf(SignedIn.dialogText(main)), TestBackend.waitFor(() -> String.valueOf(SignedIn.dialogText(main)).matches(message)));
        // Presses the positive button of every dialog fragment that has one, not only the newest.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.btnPositive) != null) {
                f.getView().findViewById(R.id.btnPositive).performClick();
            }
        }
        ReportScreens.settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void amoBuyIsModifiedAndCancelledFromItsUnfoldedRow() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "6300", "");
        MainActivity main = ReportScreens.open("report");
        // Modify from the 6,300 row; the new amount and the ticked consent box are entered next.
        View order = fromUnfoldedRow(main, amoRow(main, "|₹ 6,300|"), R.id.rvModify, "Do you wish to modify order?");
        ((EditText) order.findViewById(R.id.edtAmount)).setText("8300");
        ((CheckBox) order.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        order.findViewById(R.id.btnSubmit).performClick();
        // "\\d+" accepts whatever order number the backend assigns.
        ok(main, "Order No \\d+ modified successfully");

        // The report is opened again so that it shows the modified amount; finding the row by
        // 8,300 proves the change was saved.
        main = ReportScreens.open("report");
        order = fromUnfoldedRow(main, amoRow(main, "|₹ 8,300|"), R.id.rvCancel, "Do you wish to cancel order?");
        ((CheckBox) order.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        order.findViewById(R.id.btnDelete).performClick();
        // Cancelling first asks for confirmation with the cancel_order text, and only then reports
        // success, so two dialogs are accepted in turn.
        ok(main, Pattern.quote(RuntimeEnvironment.getApplication().getString(R.string.cancel_order)));
        ok(main, "Order No \\d+ cancelled successfully");
        main = ReportScreens.open("report");
        // After the cancel, no AMO row has the 8,300 amount, so amoRow returns -1.
        assertEquals(-1, amoRow(main, "|₹ 8,300|"));
    }
}
