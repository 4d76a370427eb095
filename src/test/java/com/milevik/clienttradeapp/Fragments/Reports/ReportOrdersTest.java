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
import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.AMO.AmoOrderFilterActivity;
import com.milevik.clienttradeapp.Fragments.InvestNow.BuyOrderFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.TestBackend;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.MfOrderEndpoints;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Today's orders, historical orders and AMO orders: rows from the stand-in's orders and transactions. */
@RunWith(RobolectricTestRunner.class)
public class ReportOrdersTest {

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
        MfOrderEndpoints.clock = Clock.fixed(LocalDateTime.now().withHour(20).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @After
    public void tearDown() {
        MfOrderEndpoints.clock = Clock.systemDefaultZone();
    }

    private static List<String> mine(View page) {
        return rows(page, R.id.lstOrderView).stream().filter(r -> r.contains("₹ 7311|") || r.contains("₹ 7122|")).collect(Collectors.toList());
    }

    @Test
    public void todaysOrdersOfTheUserOnFirstOpenThenOfThePickedClientsSortByAmount() throws Exception {
        ReportScreens.buy("7010101", "SUN02-GR", "INF000S01029", "7311", "");
        ReportScreens.buy("7010101", "SUN02-GR", "INF000S01029", "7122", "");
        ReportScreens.buy("7010102", "SUN02-GR", "INF000S01029", "7133", "");
        MainActivity main = ReportScreens.open("orderbook");
        View today = page(main, 0).getView();
        assertEquals(2, mine(today).size());
        assertTrue(mine(today).get(0), mine(today).get(0).startsWith("Sunrise Short Term Debt Fund - Growth|FP|₹ 7"));
        assertEquals(Arrays.asList("Asha Rao"), ReportScreens.ticked(main));
        main.findViewById(R.id.layoutSortOne).performClick();
        assertTrue(mine(today).get(0).contains("₹ 7122|"));
        main.findViewById(R.id.layoutSortOne).performClick();
        assertTrue(mine(today).get(0).contains("₹ 7311|"));
        assertFalse(rows(today, R.id.lstOrderView).toString().contains("₹ 7133|"));

        ReportScreens.toggleClients(main, "Vikram Rao");
        assertTrue(rows(today, R.id.lstOrderView).toString().contains("₹ 7133|"));
    }

    @Test
    public void paymentStatusOfAnOrderSentToTheExchange() throws Exception {
        ReportScreens.buy("7010102", "SUN02-GR", "INF000S01029", "7555", "");
        ReportScreens.buy("7010102", "SUN02-GR", "INF000S01029", "7556", "");
        for (JsonElement e : TestBackend.start().data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("Amount").getAsString().matches("755[56].00") && order.get("Status").getAsString().equals("AMO")) {
                order.addProperty("Status", "Ordered");
                order.addProperty("ExchangeRefNo", "9" + order.get("TxnID").getAsString());
                order.addProperty("PaymentStatus", order.get("Amount").getAsString().equals("7556.00") ? "PAID" : "PENDING");
            }
        }
        MainActivity main = ReportScreens.open("orderbook");
        ReportScreens.toggleClients(main, "Vikram Rao");
        List<String> rows = rows(page(main, 0).getView(), R.id.lstOrderView);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("₹ 7555|") && r.contains("|UNPAID|")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("₹ 7556|") && r.contains("|PAID|")));
    }

    @Test
    public void historicalOrdersFollowTheFilterDates() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "6543", "");
        MainActivity main = ReportScreens.open("orderbook_h");
        View history = page(main, 1).getView();
        assertTrue(rows(history, R.id.rptlst).toString(), rows(history, R.id.rptlst).stream().anyMatch(r -> r.contains("₹6543.0")));

        View filter = ReportScreens.openFilter(main);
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
        assertTrue(shown(history, R.id.txtnotfound));
        assertEquals("No data found", text(history, R.id.txtnotfound));
    }

    @Test
    public void amoOrdersFilterByTypeAndOpenTheirModifyScreen() throws Exception {
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "6100", "");
        ReportScreens.buy("7010101", "SUN01-GR", "INF000S01011", "2200", "1023456/78");
        MainActivity main = ReportScreens.open("report");
        ReportScreens.openCategory(main, 1, false);
        assertEquals("AMO Order", text(main.findViewById(R.id.containerMain), R.id.txtReportHeader));
        View amo = page(main, 0).getView();
        assertTrue(rows(amo, R.id.amo_order_recycler_view).stream().anyMatch(r -> r.contains("Fresh Purchase|Sunrise Bluechip Fund - Growth|₹ 6,100|")));
        assertTrue(rows(amo, R.id.amo_order_recycler_view).stream().anyMatch(r -> r.contains("Add. Purchase|Sunrise Bluechip Fund - Growth|₹ 2,200|")));

        amo.findViewById(R.id.dummyFilterLayout).performClick();
        Intent filterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(AmoOrderFilterActivity.class, filterIntent).setup().get();
        LinearLayout types = filter.findViewById(R.id.layout_transaction_type);
        ((CheckBox) types.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
        filter.findViewById(R.id.backBtn).performClick();
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ReportScreens.settle();
        List<String> filtered = rows(amo, R.id.amo_order_recycler_view);
        assertTrue(filtered.stream().allMatch(r -> r.contains("|Fresh Purchase|")));
        assertTrue(filtered.stream().anyMatch(r -> r.contains("|₹ 6,100|")));
        assertEquals("1", text(main.findViewById(R.id.containerMain), R.id.noOfFilterCount));

        ListAdapter adapter = ((StickyListHeadersListView) amo.findViewById(R.id.amo_order_recycler_view)).getAdapter();
        int mine = filtered.indexOf(filtered.stream().filter(r -> r.contains("|₹ 6,100|")).findFirst().get());
        adapter.getView(mine, null, null).findViewById(R.id.rvModify).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you wish to modify order?", text(confirm.findViewById(R.id.textMsg).getRootView(), R.id.textMsg));
        confirm.findViewById(R.id.btnYes).performClick();
        ReportScreens.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rlMain) instanceof BuyOrderFragment);

        ((EditText) amo.findViewById(R.id.search)).setText("no such scheme");
        assertTrue(shown(amo, R.id.nodata));
    }
}
