/*
 * Checks each lumpsum order screen's validation messages in the order they appear, then the orders
 * that get through. setUp signs in, builds a MainActivity for mf_buy and keeps the first selected
 * client. Each test mounts one fragment with open, built from scheme(code), and reads every
 * message through submit. submit closes the dialog, so the next tap meets no dialog left open. The
 * backend's own refusals come back through the same dialogs.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.close;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.list;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.open;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.order;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.orderNo;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.row;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.scheme;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.tap;
import static com.milevik.clienttradeapp.Fragments.InvestNow.MfScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The checks the lumpsum order screens make before sending, what each sends, and the stand-in's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MfOrderRulesTest {

    /**
     * Rebuilt by setUp for each test; asha is the first selected client after sign-in, whose
     * orders are looked up under 7010101.
     */
    private MainActivity main;
    private GroupMemberUCCAccess asha;

    @Before
    public void setUp() throws Exception {
        MfScreens.signedInAt(11);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "mf_buy")).setup().get();
        asha = MainActivity.getSelectedClient().get(0);
    }

    @After
    public void tearDown() throws Exception {
        MfScreens.cleanUp();
    }

    /**
     * Looks only inside rlMain, where open places the fragment under test.
     */
    private String field(int id) {
        return ((TextView) main.findViewById(R.id.rlMain).findViewById(id)).getText().toString();
    }

    private void tick(int id, boolean on) {
        ((CheckBox) main.findViewById(R.id.rlMain).findViewById(id)).setChecked(on);
    }

    /** Taps the button and returns the message, closing its dialog. */
    private String submit(int id) throws Exception {
        String message = tap(main, id);
        // Closing the dialog here keeps each message from the next tap separate.
        close(main);
        return message;
    }

    @Test
    public void buyNeedsAmountTermsAndTheMinimumOfNewOrExistingFolio() throws Exception {
        // The checks fire in this order: empty amount, then terms, then minimum. Entering 4000
        // with terms ticked fails against 5000.0.
        open(main, BuyOrderFragment.newInstance(scheme("1001"), 5000, asha));
        String rupee = RuntimeEnvironment.getApplication().getString(R.string.rupee_symbol);
        type(main, R.id.edtAmount, "");
        assertEquals("Please enter amount", submit(R.id.btnSubmit));
        type(main, R.id.edtAmount, "4000");
        assertEquals("Please accept terms and conditions.", submit(R.id.btnSubmit));
        tick(R.id.chk_box_subscribe, true);
        assertEquals("Minimum amount should be greater than equal to " + rupee + "5000.0", submit(R.id.btnSubmit));

        // the folio picker lists the client's folios of the scheme; with a folio the additional purchase minimum applies
        ((BuyOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.rlMain)).openFolioList();
        // Item 0 of the folio popup is folio 1023456/78. With a folio chosen the minimum becomes
        // 1000.0, so 500 fails and 1500 is booked as AP into that folio.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        assertEquals("1023456/78", field(R.id.folioNo));
        type(main, R.id.edtAmount, "500");
        assertEquals("Minimum amount should be greater than equal to " + rupee + "1000.0", submit(R.id.btnSubmit));
        type(main, R.id.edtAmount, "1500");
        OrderBook buy = order("7010101", orderNo(submit(R.id.btnSubmit)));
        assertEquals("AP", buy.getShortTxnType());
        assertEquals("1023456/78", buy.getFolioNo());
        assertEquals("1500.00", buy.getAmount());

        // A folio the client doesn't hold passes the screen's checks and is refused with the
        // backend's message.
        type(main, R.id.folioNo, "9999999/99");
        assertEquals("Folio 9999999/99 not found for UCC 7010101", submit(R.id.btnSubmit));
    }

    @Test
    public void redemptionIsCheckedAgainstTheFolioMinimumsAndBankThenTheHolding() throws Exception {
        open(main, SellOrderFragment.newInstance(scheme("2001"), 0, asha));
        // Terms are checked even before the empty amount and folio. Then come the available amount
        // and the 1000.0 minimum. After switching to units, units are checked against available
        // units, and the bank account comes last.
        assertEquals("Please check terms and conditions.", submit(R.id.btnSubmit));
        tick(R.id.chk_box_subscribe, true);
        type(main, R.id.amountorunit, "5000");
        assertEquals("Please enter folio number.", submit(R.id.btnSubmit));
        type(main, R.id.folioNo, "2045678/12");
        // available is read once, before any sell order changes the holding.
        String available = field(R.id.availUnits);
        type(main, R.id.amountorunit, "100000");
        assertEquals("Amount should be less than available amount.", submit(R.id.btnSubmit));
        type(main, R.id.amountorunit, "500");
        assertEquals("Amount should be greater than equal to 1000.0", submit(R.id.btnSubmit));
        main.findViewById(R.id.rlMain).findViewById(R.id.element_two).performClick();
        type(main, R.id.amountorunit, "100000");
        assertEquals("Units should be less than available units.", submit(R.id.btnSubmit));
        type(main, R.id.amountorunit, "10");
        assertEquals("Please select bank account.", submit(R.id.btnSubmit));
        ((Spinner) main.findViewById(R.id.sell_account_no)).setSelection(1);
        MfScreens.settle();

        // all units: the field takes the folio's units and the order closes the folio
        tick(R.id.allUnits, true);
        // Ticking allUnits copies availUnits into the field. The booked units are compared as
        // parsed doubles within 0.0001, and the order carries CloseAccountFlag Y.
        assertEquals(available, field(R.id.amountorunit));
        OrderBook all = order("7010101", MfScreens.sold("7010101", submit(R.id.btnSubmit)));
        assertEquals("Y", all.getCloseAccountFlag());
        assertEquals(Double.parseDouble(available), Double.parseDouble(all.getUnits()), 0.0001);

        // the screen's units are from before that order; the stand-in checks the holding unless told not to
        tick(R.id.allUnits, false);
        type(main, R.id.amountorunit, "10");
        assertEquals("Insufficient holding in folio 2045678/12. Available units 0.0", submit(R.id.btnSubmit));
        // With unCheckHoldings ticked the same 10 units are sent with CheckHoldings N, and the
        // backend books them despite the empty folio.
        tick(R.id.unCheckHoldings, true);
        OrderBook unchecked = order("7010101", MfScreens.sold("7010101", submit(R.id.btnSubmit)));
        assertEquals("N", unchecked.getCheckHoldings());
        assertEquals("10.0000", unchecked.getUnits());
    }

    @Test
    public void switchNeedsATargetAndTheTargetsMinimum() throws Exception {
        open(main, SwitchOrderFragment.newInstance(scheme("1001"), 0, asha));
        tick(R.id.chk_box_subscribe, true);
        type(main, R.id.folioNo, "1023456/78");
        type(main, R.id.amountorunit, "2000");
        // Folio and amount are filled, so the missing target is the first refusal. After target
        // row 0 is picked, 2000 is refused against that target's 5000.0.
        assertEquals("Please select switch Scheme", submit(R.id.btnSubmit));
        main.findViewById(R.id.rlMain).findViewById(R.id.toScheme).performClick();
        row(list(main.findViewById(R.id.rlMain), R.id.schemeListing), 0).findViewById(R.id.parentLayout).performClick();
        MfScreens.settle();
        assertEquals("Switch not allowed as required amount is  5000.0", submit(R.id.btnSubmit));
    }

    @Test
    public void severalClientsBuyNeedsEachClientsMinimum() throws Exception {
        ArrayList<GroupMemberUCCAccess> clients = new ArrayList<>();
        // Keeps only clients 7010101 and 7010102 from the group members returned for "101".
        for (GroupMemberUCCAccess client : ClientAppDbHelper.getInstance(main).getGroupMembers("101", asha.getUCC())) {
            if (client.getUCC().equals("7010101") || client.getUCC().equals("7010102")) {
                clients.add(client);
            }
        }
        // Each client starts at 6000. Only row 0 is lowered to 100, so the refusal names UCC
        // 7010101. Client 1's amount still reads "6000" afterwards.
        open(main, MultipleBuyOrderFragment.newInstance(scheme("1001"), 6000, clients));
        ((EditText) row(list(main.findViewById(R.id.rlMain), R.id.clientsView), 0).findViewById(R.id.amount)).setText("100");
        tick(R.id.chk_box_subscribe, true);
        assertEquals("Amount should be greater than equal to minimum amount :5000.0 For UCC : 7010101", submit(R.id.btnSubmit));
        assertEquals("6000", clients.get(1).getAmount());

        // the last client's own amount is looked up too, and checked before anything is sent
        ((EditText) row(list(main.findViewById(R.id.rlMain), R.id.clientsView), 0).findViewById(R.id.amount)).setText("6000");
        ((EditText) row(list(main.findViewById(R.id.rlMain), R.id.clientsView), 1).findViewById(R.id.amount)).setText("100");
        // Now row 0 is 6000 and row 1 is 100, so the refusal names UCC 7010102.
        assertEquals("Amount should be greater than equal to minimum amount :5000.0 For UCC : 7010102", submit(R.id.btnSubmit));
    }
}
