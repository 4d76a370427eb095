/*
 * Drives the IPO screens of MainActivity under Robolectric against the backend that TestBackend
 * starts: the IPO list, the per-client bid cards of one IPO, the bid editor and the IPO status
 * report. Every MainActivity is opened through open(), which records its controller in OPENED so
 * that tearDown closes it after each test. The item and editor helpers reach into nested
 * RecyclerViews and the editor fragment, type fills the editor's bid fields, and placeBids chains
 * them into one application for both clients whose message it returns.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** IPO list, bids for several clients and the bid editor's lot, price, total and UPI rules. */
@RunWith(RobolectricTestRunner.class)
public class IpoBidTest {

    /**
     * Static, so controllers opened by the static helpers are all recorded; closeAll empties it
     * after closing each one.
     */
    private static final List<ActivityController<MainActivity>> OPENED = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        SignedIn.demoWithData();
    }

    /**
     * Closes the screens a test opened: their fragments leave the app's EventBus, which outlives
     * a test.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    public static void closeAll() {
        for (ActivityController<MainActivity> screen : OPENED) {
            // close() takes the activity through pause, stop and destroy.
            screen.close();
        }
        // Cleared so that a later test does not close the same controllers again.
        OPENED.clear();
    }

    public static MainActivity open(Intent intent) {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPENED.add(screen);
        // The pass after setup gives the screen's loads time before the caller reads lists from
        // it.
        TestBackend.pass(1000);
        return screen.get();
    }

    public static MainActivity open(String key, String value) {
        return open(new Intent().putExtra(key, value));
    }

    public static View item(RecyclerView list, int position) {
        TestBackend.pass(100);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // missing row fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, once it shows. */
    public static String dialog(FragmentActivity activity) throws Exception {
        // Waits until the fragment tagged fragment_alert_msg has a view; a dialog left open from
        // before would be read again, which is why callers close it with btnPositive.
        assertTrue(TestBackend.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg");
            return f != null && f.getView() != null;
        }));
        return text(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg").getView(), R.id.txtMessage);
    }

    /** Opens the editor of a client's bid on the shown IPO card (the app's DP_BankDetailsFragment). */
    static View editor(MainActivity main, int client) {
        View card = item(main.findViewById(R.id.rvContainer), 0);
        item(card.findViewById(R.id.rvClientData), client).findViewById(R.id.ivEdit).performClick();
        TestBackend.pass(1000);
        // The editor is taken as the last fragment added, so nothing else may be added between the
        // click and this lookup.
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    /** Types a bid without cut-off into the editor: quantity and rate of bid 1, optionally bid 2. */
    static void type(View editor, String... values) {
        ((CompoundButton) editor.findViewById(R.id.sbCutoff)).setChecked(false);
        // Cut-off is switched off first so the typed rates count; passing fewer than four values
        // leaves the remaining fields as they were, which is why the clearing test passes empty
        // strings for bid 2.
        int[] ids = {R.id.etBid1Qty, R.id.etBid1Rate, R.id.etBid2Qty, R.id.etBid2Rate};
        for (int i = 0; i < values.length; i++) {
            ((EditText) editor.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Bids for both family members (Asha, Vikram) on the first open IPO and applies; the message shown. */
    public static String placeBids(MainActivity main, String aQty, String aRate, String vQty, String vRate) throws Exception {
        // Tapping the first IPO shows its bid cards, where client index 0 is the first family
        // member and 1 the second.
        item(main.findViewById(R.id.rvIPO), 0).findViewById(R.id.parentLayout).performClick();
        TestBackend.pass(500);
        String[][] bids = {{aQty, aRate}, {vQty, vRate}};
        for (int i = 0; i < 2; i++) {
            View editor = editor(main, i);
            type(editor, bids[i]);
            editor.findViewById(R.id.btnSave).performClick();
            TestBackend.pass(500);
        }
        // Apply All sends the saved bids of both clients, and the resulting message is read from
        // the alert dialog.
        main.findViewById(R.id.btnApplyAll).performClick();
        return dialog(main);
    }

    @Test
    public void ipoListShowsOpenIposAndOpensTheBidsOfTheTappedOne() throws Exception {
        MainActivity main = open("for", "IPO");
        RecyclerView list = main.findViewById(R.id.rvIPO);
        // The demo data holds two open IPOs.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = item(list, 0);
        assertEquals("Northfield Chemicals Ltd", text(row, R.id.txtName));
        assertEquals("Min Qty :50", text(row, R.id.txtMinQty));
        assertEquals("Max Price :300.0", text(row, R.id.txtMaxPrice));

        row.findViewById(R.id.parentLayout).performClick();
        TestBackend.pass(500);
        View bids = main.findViewById(R.id.rlMain);
        assertEquals("Bid Count: 2", text(bids, R.id.txtBidCount));
        // The index values arrive in a separate load, so they are awaited rather than read at
        // once.
        assertTrue(TestBackend.waitFor(() -> text(bids, R.id.txtSensexVal).equals("₹ 74455.18")
                && text(bids, R.id.txtNiftyPerc).equals(" (-0.19%)")));
        View card = item(main.findViewById(R.id.rvContainer), 0);
        assertEquals("Price Band: ₹285 - ₹300", text(card, R.id.txtPriceBand));
        View client = item(card.findViewById(R.id.rvClientData), 1);
        assertEquals("Vikram Rao", text(client, R.id.txtName));
    }

    @Test
    public void bidForTwoClientsIsStoredAndShownInTheStatusReport() throws Exception {
        MainActivity main = open("for", "IPO");
        String message = placeBids(main, "100", "290", "50", "300");
        assertTrue(message, message.startsWith("Bid placed successfully. Application No: "));
        main.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg").getView().findViewById(R.id.btnPositive).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("ipo_status_report", next.getStringExtra("for"));

        MainActivity report = open(next);
        StickyListHeadersListView rows = report.findViewById(R.id.slhlvIPOStatusReport);
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        // The application numbers follow ": " in the message, separated by ", ", one per client in
        // bid order.
        String[] numbers = message.substring(message.indexOf(": ") + 2).split(", ");
        assertEquals(2, numbers.length);
        // The amount blocked per client is quantity times rate: 100 × 290 = 29000 and 50 × 300 =
        // 15000.
        assertEquals("Asha Rao Success 29000", row(rows, numbers[0]));
        assertEquals("Vikram Rao Success 15000", row(rows, numbers[1]));
    }

    @Test
    public void bidClearedInTheEditorIsNotSaved() throws Exception {
        MainActivity main = open("for", "IPO");
        item(main.findViewById(R.id.rvIPO), 0).findViewById(R.id.parentLayout).performClick();
        TestBackend.pass(500);
        View editor = editor(main, 0);
        type(editor, "100", "290", "50", "295");
        // Bid 2 is typed and then emptied before saving, so only bid 1 must remain, blocking 100 ×
        // 290 = 29000.
        type(editor, "100", "290", "", "");
        editor.findViewById(R.id.btnSave).performClick();
        TestBackend.pass(500);

        View asha = item(item(main.findViewById(R.id.rvContainer), 0).findViewById(R.id.rvClientData), 0);
        assertEquals("Bid 1: 100 @ ₹290", text(asha, R.id.txtBidDetails));
        assertEquals("Amount Blocked: ₹29000", text(asha, R.id.txtAmountBlocked));
    }

    @Test
    public void bidAboveTwoLakhKeepsItsBankAccountWhenSavedAgain() throws Exception {
        MainActivity main = open("for", "IPO");
        item(main.findViewById(R.id.rvIPO), 0).findViewById(R.id.parentLayout).performClick();
        TestBackend.pass(500);
        View editor = editor(main, 0);
        type(editor, "650", "290", "50", "290");
        ((android.widget.Spinner) editor.findViewById(R.id.spnrBankAccount)).setSelection(1);
        editor.findViewById(R.id.btnSave).performClick();
        TestBackend.pass(500);
        // After saving, the chosen bank account shows as a string of digits, and opening the
        // editor again must show the same account.
        String bank = text(editor, R.id.txtBankAccount);
        assertTrue(bank, bank.matches("\\d+"));

        editor = editor(main, 0);
        assertEquals(bank, text(editor, R.id.txtBankAccount));
        editor.findViewById(R.id.btnSave).performClick();
        TestBackend.pass(500);
        // Saving the reopened editor without changes raises no toast.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Client, status and amount blocked of the report row of an application. */
    static String row(StickyListHeadersListView rows, String applicationNo) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are built through the adapter against the wrapped list, and the application
            // number is read from the row's txtBankAccount field.
            View v = rows.getAdapter().getView(i, null, rows.getWrappedList());
            if (text(v, R.id.txtBankAccount).equals(applicationNo)) {
                return text(v, R.id.txtClientName) + " " + text(v, R.id.txtStatus) + " " + text(v, R.id.txtAmountBlocked);
            }
        }
        // null when no row holds the number, which then fails the caller's assertEquals.
        return null;
    }

    @Test
    public void bidEditorChecksLotAndPriceAndTotalsTheBids() throws Exception {
        MainActivity main = open("for", "IPO");
        item(main.findViewById(R.id.rvIPO), 0).findViewById(R.id.parentLayout).performClick();
        TestBackend.pass(500);
        View editor = editor(main, 0);
        // The lot is 50 and the band 285–300: 70 is not a multiple of 50, 40 is under one lot, 310
        // is above the band, and a second bid of 700 × 290 = 203000 exceeds 200000.
        String[][] cases = {
                {"70", "290", "Please enter quantity in Multiple of 50"},
                {"40", "290", "Minimum Quantity is 50 in Multiple of 50"},
                {"100", "310", "Rate Should Be Between 285 &  300"},
                {"100", "290", "700", "290", "Bid2 Should Be  Less Than 200000"},
        };
        for (String[] c : cases) {
            // All but the last entry are inputs and the last is the expected error, compared with
            // both error fields joined; the fields are cleared after each case so errors do not
            // carry over.
            type(editor, Arrays.copyOf(c, c.length - 1));
            editor.findViewById(R.id.btnSave).performClick();
            assertEquals(c[c.length - 1], text(editor, R.id.txtBid1Error) + text(editor, R.id.txtBid2Error));
            ((TextView) editor.findViewById(R.id.txtBid1Error)).setText("");
            ((TextView) editor.findViewById(R.id.txtBid2Error)).setText("");
        }
        ((CompoundButton) editor.findViewById(R.id.sbUPI)).setChecked(true);
        // Each UPI check answers in the alert dialog, which is closed before the next check.
        for (String[] upi : new String[][]{{"asha@12", "Invalid UPI Id."}, {"asha@wcbk", "UPI Id validated successfully."}}) {
            ((EditText) editor.findViewById(R.id.etUPI)).setText(upi[0]);
            editor.findViewById(R.id.txtVerify).performClick();
            assertEquals(upi[1], dialog(main));
            main.getSupportFragmentManager().findFragmentByTag("fragment_alert_msg").getView().findViewById(R.id.btnPositive).performClick();
            TestBackend.pass(100);
        }
        type(editor, "100", "290", "50", "295");
        // The amount blocked is the sum of both bids: 100 × 290 + 50 × 295 = 29000 + 14750 =
        // 43750.
        assertEquals("43750", text(editor, R.id.etAmountBlocked));
        editor.findViewById(R.id.btnSave).performClick();
        TestBackend.pass(500);

        View card = item(main.findViewById(R.id.rvContainer), 0);
        View asha = item(card.findViewById(R.id.rvClientData), 0);
        assertEquals("Bid 1: 100 @ ₹290\nBid 2: 50 @ ₹295", text(asha, R.id.txtBidDetails));
        assertEquals("Amount Blocked: ₹43750", text(asha, R.id.txtAmountBlocked));
        asha.findViewById(R.id.llClientCard).performClick();
        // After the first client's card is tapped, the header's bid count reads 1 instead of the 2
        // it showed when the IPO opened.
        assertEquals("Bid Count: 1", text(main.findViewById(R.id.rlMain), R.id.txtBidCount));
    }
}
