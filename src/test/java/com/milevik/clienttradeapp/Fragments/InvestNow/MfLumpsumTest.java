/*
 * Drives the mutual fund lumpsum screens end to end under Robolectric against TestBackend. Each
 * test signs in, opens a screen for buy, redeem or switch through MfScreens, then types into and
 * taps real views. It checks both the text the screens show and the order the backend recorded,
 * looked up by client code and the order number taken from the success message. Tests that edit
 * the backend's JSON data put it back in a finally block, so later tests see the original data.
 * tearDown calls MfScreens.cleanUp after every test, whether it passed or failed.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.count;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.dialogText;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.list;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.mf;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.ok;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.openScheme;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.order;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.orderNo;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.row;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.schemesOf;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.tap;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Adapter.InvestNow.ClientListAdapter;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.OrderSummary;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.TestBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Mutual funds, lumpsum: find a scheme, buy for one or several clients, modify and cancel, redeem, switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MfLumpsumTest {

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test even when an assertion failed, so the next test always
        // starts after cleanUp.
        MfScreens.cleanUp();
    }

    /**
     * The cast makes a lookup of a non-TextView id throw ClassCastException, and a missing id
     * throws NullPointerException, so either fails the test instead of comparing text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void findASchemeByAmcThenFilterAndSort() throws Exception {
        MfScreens.signedInAt(11);
        MainActivity main = mf(0);
        // The amount is typed before the scheme list of tab 0 is read; the list then holds 2 rows,
        // and row 0 is the card checked below.
        type(main, R.id.customAmt, "5000");
        RecyclerView schemes = schemesOf(main, 0);
        assertEquals(2, count(schemes));
        View card = row(schemes, 0);
        assertEquals("Sunrise Bluechip Fund - Growth", text(card, R.id.schemeName));
        assertEquals("₹52.340", text(card, R.id.nav));
        assertEquals("₹5,000.000", text(card, R.id.minAmount));
        // Search narrows the same RecyclerView in place, from 2 rows to 1 for "debt". Clearing it
        // with an empty string comes next, so that only the AMC filter decides the single row
        // asserted later.
        type(main, R.id.txtSearch, "debt");
        assertEquals(1, count(schemes));
        type(main, R.id.txtSearch, "");
        // the filter offers the AMCs that the list fetched beside its schemes
        TestBackend.quiet();
        // The filter dialog is found by the tag sipDtFragment, the same tag the sort dialog uses
        // below. pass(100) comes between the click and the lookup so the click's work runs first.
        main.findViewById(R.id.rightIcon).performClick();
        TestBackend.pass(100);
        View filter = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sipDtFragment")).getView();
        filter.findViewById(R.id.AMCLayout).performClick();
        // Row 1 of each list is clicked: first in the AMC list, then in the option list. The
        // AMCName assertion shows that the AMC picked is Horizon Mutual Fund.
        row(filter.findViewById(R.id.filterRecView), 1).findViewById(R.id.amcLayout).performClick();
        filter.findViewById(R.id.optionLayout).performClick();
        row(filter.findViewById(R.id.filterRecView), 1).findViewById(R.id.optionLayout).performClick();
        assertEquals("Horizon Mutual Fund", text(filter, R.id.AMCName));
        filter.findViewById(R.id.applyFilter).performClick();
        // Applying the filter is not immediate, so waitFor keeps checking until the list shows one
        // row instead of asserting at once.
        assertTrue(TestBackend.waitFor(() -> count(schemes) == 1));
        assertEquals("Horizon Balanced Advantage Fund - IDCW Payout", text(row(schemes, 0), R.id.schemeName));

        // leftIcon opens the sort dialog under the same tag. After risk high-to-low is picked, the
        // test only checks that the dialog has gone. Any of three signs counts: removing, no
        // dialog, or a dialog no longer showing.
        main.findViewById(R.id.leftIcon).performClick();
        TestBackend.pass(100);
        DialogFragment sort = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sipDtFragment");
        sort.getView().findViewById(R.id.riskHighLow).performClick();
        TestBackend.pass(100);
        assertTrue(sort.isRemoving() || sort.getDialog() == null || !sort.getDialog().isShowing());
    }

    @Test
    public void withThreeAmcsTheOtherTileOpensTheAmcSearch() throws Exception {
        // A third AMC is added to the backend's amcs array. The tile list then has 4 rows, and the
        // last row is the visible OtherView tile. finally removes the entry again.
        JsonArray amcs = TestBackend.start().data.getAsJsonArray("amcs");
        JsonObject third = new JsonObject();
        third.addProperty("AMCCode", "DAWN_MF");
        third.addProperty("AmcName", "Dawn Mutual Fund");
        amcs.add(third);
        try {
            MfScreens.signedInAt(11);
            MainActivity main = mf(0);
            type(main, R.id.customAmt, "5000");
            // With an amount entered, btnNext leads to the AMC tile listing inside container.
            main.findViewById(R.id.btnNext).performClick();
            RecyclerView tiles = list(main.findViewById(R.id.container), R.id.amcListingView);
            assertEquals(4, count(tiles));
            assertEquals(View.VISIBLE, row(tiles, 3).findViewById(R.id.OtherView).getVisibility());
            row(tiles, 3).findViewById(R.id.OtherView).performClick();
            TestBackend.quiet();
            row(tiles, 3);
            // The click on the Other tile counts as working only if a fragment with the tag
            // departmentFragment has been added.
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("departmentFragment") != null);
        } finally {
            amcs.remove(third);
        }
    }

    @Test
    public void aClientNameEndingInItsOnlySpaceShowsWhole() throws Exception {
        // Client 1's name is set to "Vikram ", one word whose only space is at the end, and reset
        // in finally. The short name must show that whole string, space included, while client 0
        // shows the two letters AR.
        JsonObject vikram = TestBackend.start().data.getAsJsonArray("clients").get(1).getAsJsonObject();
        vikram.addProperty("ClientName", "Vikram ");
        try {
            MfScreens.signedInAt(11);
            MainActivity main = mf(0);
            main.findViewById(R.id.clientName).performClick();
            // The client picker is a popup window, so its list is reached through Robolectric's
            // latest popup rather than the activity's own views.
            RecyclerView clientList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.clientLst);
            assertEquals("AR", text(row(clientList, 0), R.id.clientShortName));
            assertEquals("Vikram ", text(row(clientList, 1), R.id.clientShortName));
        } finally {
            vikram.addProperty("ClientName", "Vikram Rao");
        }
    }

    @Test
    public void buyForOneClientGoesToPaymentAndIsInTheOrderBook() throws Exception {
        MfScreens.signedInAt(11);
        MainActivity main = mf(0);
        type(main, R.id.customAmt, "5000");
        // Opening row 0 of tab 0 leads to the checkout screen, whose edtAmount carries the 5000
        // typed on the list.
        openScheme(schemesOf(main, 0), 0);
        View screen = main.findViewById(R.id.rlMain);
        assertEquals("CHECKOUT - BUY", text(screen, R.id.checkOutLbl));
        assertEquals("Sunrise Bluechip Fund - Growth-equity", text(screen, R.id.schemeName));
        assertEquals("E104455", text(screen, R.id.euin));
        assertEquals("INF000S01011", text(screen, R.id.isin));
        assertEquals("5000", text(screen, R.id.edtAmount));

        // The amount is changed to 7500, and the booked amount of 7500.00 below shows the edited
        // value replaced the 5000 carried in.
        type(main, R.id.edtAmount, "7500");
        ((CheckBox) screen.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String placed = tap(main, R.id.btnSubmit);
        assertTrue(placed, placed.startsWith("Order placed successfully. Order No "));
        // ok dismisses the success dialog, and the started activity is read after it. The payment
        // intent carries the orders as a serialized ArrayList under orderSummary, and index 0
        // holds the single order.
        ok(main);
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        OrderSummary summary = ((ArrayList<OrderSummary>) payment.getSerializableExtra("orderSummary")).get(0);
        assertEquals("Sunrise Bluechip Fund - Growth", summary.getSchemename());
        assertEquals("Ordered", summary.getStatus());

        // orderNo takes the number out of the message, and order fetches that order from client
        // 7010101's book. Here it is recorded as FP with payment PENDING.
        OrderBook booked = order("7010101", orderNo(placed));
        assertEquals("FP", booked.getShortTxnType());
        assertEquals("7500.00", booked.getAmount());
        assertEquals("PENDING", booked.getPaymentStatus());
    }

    @Test
    public void anAfterHoursBuyIsModifiedThenCancelledFromTheAmoOrders() throws Exception {
        // Signing in at 19 instead of 11 makes the same buy come back as an AMO, as the message
        // asserted below shows.
        MfScreens.signedInAt(19);
        MainActivity main = mf(0);
        type(main, R.id.customAmt, "5000");
        openScheme(schemesOf(main, 0), 1);
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String placed = tap(main, R.id.btnSubmit);
        assertTrue(placed, placed.startsWith("Your order is accepted as AMO. Order No "));
        ok(main);
        // After an AMO the app starts the order book (extra for=orderbook) rather than
        // PaymentActivity.
        assertEquals("orderbook", shadowOf(main).getNextStartedActivity().getStringExtra("for"));

        // the AMO order report lists it; its Modify and Cancel open the buy screen with the order (AmoOrderAdapter)
        Map<String, String> form = new HashMap<>();
        form.put("ClientCode", "7010101");
        AMOOrder amo = null;
        // The whole AMO report is scanned and the last row whose TxnID matches the placed order
        // number is kept; if no row matches, amo stays null.
        for (AMOOrder o : MfScreens.post("/api/Clientapp/GetAMOOrderReport", form).getData().getAMOOrderReport()) {
            amo = String.valueOf(o.getTxnID()).equals(orderNo(placed)) ? o : amo;
        }
        // A second MainActivity hosts BuyOrderFragment built from the AMO order with true. Here
        // that shows a Modify Order button and the order's 5000. commitNow attaches the fragment
        // at once, before settle.
        MainActivity reports = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "mf_buy")).setup().get();
        reports.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlMain, BuyOrderFragment.newInstance(amo, true, MainActivity.getSelectedClient().get(0))).commitNow();
        MfScreens.settle();
        assertEquals("Modify Order", text(reports.findViewById(R.id.rlMain), R.id.btnSubmit));
        assertEquals("5000", text(reports.findViewById(R.id.rlMain), R.id.edtAmount));
        type(reports, R.id.edtAmount, "8000");
        ((CheckBox) reports.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        // Modifying keeps the same order number, and the book then shows 8000.00 for it.
        assertEquals("Order No " + orderNo(placed) + " modified successfully", tap(reports, R.id.btnSubmit));
        assertEquals("8000.00", order("7010101", orderNo(placed)).getAmount());
        ok(reports);

        // btnDelete first asks for confirmation with the cancel_order string. ok confirms, and the
        // cancelled message arrives later, hence waitFor on dialogText before the book shows
        // Cancelled.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cancel_order), tap(reports, R.id.btnDelete));
        ok(reports);
        assertTrue(TestBackend.waitFor(() -> ("Order No " + orderNo(placed) + " cancelled successfully").equals(dialogText(reports))));
        assertEquals("Cancelled", order("7010101", orderNo(placed)).getStatus());
    }

    @Test
    public void buyForTwoClientsPlacesOneOrderEachInOneBatch() throws Exception {
        MfScreens.signedInAt(11);
        MainActivity main = mf(0);
        main.findViewById(R.id.clientName).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView clientList = picker.findViewById(R.id.clientLst);
        // isSelected is checked before each click, so the loop ends with the first two clients
        // selected whatever was selected at sign-in.
        for (int i = 0; i < 2; i++) {
            if (!((ClientListAdapter) clientList.getAdapter()).getClients(i).isSelected()) {
                row(clientList, i).findViewById(R.id.clientLayout).performClick();
            }
        }
        // imgCheck confirms the picker, leaving exactly two selected clients.
        picker.findViewById(R.id.imgCheck).performClick();
        assertEquals(2, MainActivity.getSelectedClient().size());
        row(main.findViewById(R.id.txnListing), 0).findViewById(R.id.txntypeLayout).performClick();
        type(main, R.id.customAmt, "6000");
        openScheme(schemesOf(main, 0), 1);
        // With two clients selected, the scheme opens the multi-client screen with one clientsView
        // row per client.
        assertEquals(2, count(list(main.findViewById(R.id.rlMain), R.id.clientsView)));
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String placed = tap(main, R.id.btnSubmit);
        assertTrue(placed, placed.startsWith("Orders placed successfully. Order No "));
        ok(main);
        ArrayList<OrderSummary> batch = (ArrayList<OrderSummary>) shadowOf(main).getNextStartedActivity().getSerializableExtra("orderSummary");
        // There is one summary per client, in selection order (7010101 then 7010102), and each
        // carries the 6000 typed once on the list.
        assertEquals(2, batch.size());
        assertEquals("7010101", batch.get(0).getClientCode());
        assertEquals("7010102", batch.get(1).getClientCode());
        assertEquals(6000.0, batch.get(1).getAmount(), 0.001);
    }

    @Test
    public void redeemUnitsOfAFolioToTheBankAccount() throws Exception {
        MfScreens.signedInAt(11);
        // mf(1) is the redeem screen, whose schemes are in tab 1 of the list.
        MainActivity main = mf(1);
        openScheme(schemesOf(main, 1), 0);
        View screen = main.findViewById(R.id.rlMain);
        assertEquals("Horizon Midcap Opportunities Fund - Growth-Equity", text(screen, R.id.schemeName));
        // Typing the folio fills availUnits, here 600.0.
        type(main, R.id.folioNo, "2045678/12");
        assertEquals("600.0", text(screen, R.id.availUnits));
        // element_two switches the input to units; the recorded units of 100.0000 confirm that the
        // 100 was taken as units.
        screen.findViewById(R.id.element_two).performClick();
        type(main, R.id.amountorunit, "100");
        ((Spinner) screen.findViewById(R.id.sell_account_no)).setSelection(1);
        TestBackend.pass(100);
        ((CheckBox) screen.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String placed = tap(main, R.id.btnSubmit);
        assertTrue(placed, placed.startsWith("Order placed successfully. Order No "));
        // The redemption's order number is taken through MfScreens.sold rather than orderNo, and
        // the order is type R on the typed folio.
        OrderBook redemption = order("7010101", MfScreens.sold("7010101", placed));
        assertEquals("R", redemption.getShortTxnType());
        assertEquals("100.0000", redemption.getUnits());
        assertEquals("2045678/12", redemption.getFolioNo());
        ok(main);
        assertEquals("orderbook", shadowOf(main).getNextStartedActivity().getStringExtra("for"));
    }

    @Test
    public void switchToAnotherSchemeOfTheSameAmc() throws Exception {
        MfScreens.signedInAt(11);
        MainActivity main = mf(2);
        openScheme(schemesOf(main, 0), 0);
        type(main, R.id.folioNo, "1023456/78");
        type(main, R.id.amountorunit, "6000");
        // toScheme lists the target schemes. Row 0 is Sunrise Short Term Debt Fund, and picking it
        // puts its name into the toScheme field.
        main.findViewById(R.id.rlMain).findViewById(R.id.toScheme).performClick();
        RecyclerView targets = list(main.findViewById(R.id.rlMain), R.id.schemeListing);
        assertEquals("Sunrise Short Term Debt Fund - Growth", text(row(targets, 0), R.id.schemeName));
        row(targets, 0).findViewById(R.id.parentLayout).performClick();
        MfScreens.settle();
        assertEquals("Sunrise Short Term Debt Fund - Growth", text(main.findViewById(R.id.rlMain), R.id.toScheme));
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String placed = tap(main, R.id.btnSubmit);
        assertTrue(placed, placed.startsWith("Order placed successfully. Order No "));
        OrderBook switchOrder = order("7010101", MfScreens.sold("7010101", placed));
        assertEquals("SWITCH", switchOrder.getShortTxnType());
        assertEquals("6000.00", switchOrder.getAmount());
        // The switch is recorded with amount 6000.00 and the target's code SUN02-GR.
        assertEquals("SUN02-GR", switchOrder.getSwitchSchemeCode());
    }
}
