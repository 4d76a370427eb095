/*
 * Drives the app's mutual-fund systematic order screens under Robolectric against a test backend,
 * and checks the messages, reports and next activities they produce for XSIP (one and several
 * clients), STP, SWP, baskets and investment packs. A test opens a screen in a MainActivity,
 * either through a fragment factory or through a "for" route, and fills it with small helpers that
 * act like taps (pick, pickDate, tapDrawable, registerXsip, registerWith, setRow, placeBasket). It
 * then submits and reads the dialog. Later checks build the report from the intent the screen
 * started and flatten its rows to "|"-joined text, or post straight to the backend's AMO order and
 * portfolio endpoints. Helpers call MfScreens.settle after each interaction so queued UI work runs
 * before the next step reads the screen.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;

import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Activities.PaymentActivity;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.AMOOrder;
import com.milevik.clienttradeapp.Models.ComprehensivePortFolio;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.StandInServer;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The systematic MF jobs: XSIP for one and for several clients, STP, SWP, baskets and packs. */
@RunWith(RobolectricTestRunner.class)
public class SystematicOrderTest {

    /**
     * Runs before each test, so every test starts in the signed-in state that MfScreens.signedInAt
     * prepares.
     */
    @Before
    public void setUp() throws Exception {
        MfScreens.signedInAt(18);
    }

    @After
    public void tearDown() {
        // Undoes the clock state set up for the test, so the next test does not inherit it.
        MfScreens.resetClock();
    }

    /** Picks a row of the list popup the screen has just opened (mandates, folios). */
    static void pick(int position) throws Exception {
        // Takes the most recent popup recorded for the application, so the caller must have just
        // opened one. If no popup was opened, popup is null and the next line throws.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The row view is built from the adapter with a null convertView, so the click does not
        // depend on the ListView having laid out its children. The position is also passed as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Lets the screen handle the selection before the caller reads or taps anything else.
        MfScreens.settle();
    }

    /** Taps a SIP date field and accepts the date the picker opens on. */
    static void pickDate(MainActivity main, View field) throws Exception {
        field.performClick();
        MfScreens.settle();
        // A null here means the tap opened no picker under this tag, and the test fails with an
        // exception on the next line.
        Fragment picker = main.getSupportFragmentManager().findFragmentByTag("sipDtFragment");
        // Done is pressed without moving the picker, so the SIP date becomes whatever date the
        // picker opened on.
        picker.getView().findViewById(R.id.btnDone).performClick();
        MfScreens.settle();
    }

    static String text(View screen, int id) {
        // The id must name a TextView or a subclass such as EditText. getText may return styled
        // text, hence toString.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows of a registration report opened by the app's "for" route. */
    static List<String> registrations(Intent route) throws Exception {
        // Robolectric records started activities without launching them, so a separate
        // MainActivity is built from the recorded intent.
        MainActivity report = Robolectric.buildActivity(MainActivity.class, route).setup().get();
        MfScreens.settle();
        Fragment listing = report.getSupportFragmentManager().findFragmentById(R.id.containerMain);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this fetches the view of the report pager's first page (position 0).
        View page = listing.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.reportViewPager + ":0").getView();
        // The xsip_reg route uses one list id and any other route uses the STP/SWP list id. A
        // route with no "for" extra throws here because getStringExtra returns null.
        StickyListHeadersListView list = page.findViewById(route.getStringExtra("for").equals("xsip_reg") ? R.id.rptlst : R.id.lststp_swpreg);
        List<String> rows = new ArrayList<>();
        // Rows come from the adapter rather than from the visible screen, so every row counts, on
        // screen or not. The wrapped inner ListView is passed as the parent each row is built for.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list.getWrappedList())));
        }
        return rows;
    }

    /** The texts a row shows, joined with "|". */
    static String texts(View v) {
        // A hidden view, whether INVISIBLE or GONE, adds nothing, and neither do its children, so
        // the text matches what a user could see.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView, EditText included, is a leaf: its text plus one separator. So two cells
        // "Monthly" and "Rs. 1000.00" become "Monthly|Rs. 1000.00|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // Walks the children depth-first in layout order. A view that is neither a TextView nor a
        // ViewGroup, such as an ImageView, yields "" because the loop condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The XSIP screen filled as a user does (first mandate, monthly, 12 instalments, a date picked) and submitted; the answer's message. */
    static String registerXsip(MainActivity main, View screen) throws Exception {
        // The mandate field opens a list popup, and pick(0) takes its first mandate.
        screen.findViewById(R.id.mandateID).performClick();
        pick(0);
        // Taps the first frequency option; the report later shows this registration as Monthly.
        MfScreens.row(screen.findViewById(R.id.frequencyView), 0).findViewById(R.id.optionLayout).performClick();
        MfScreens.settle();
        ((EditText) screen.findViewById(R.id.tenureVal)).setText("12");
        // Tenure is typed before the date is picked, matching the order a user follows on this
        // screen.
        pickDate(main, screen.findViewById(R.id.sipDate));
        ((CheckBox) screen.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        // MfScreens.tap submits and returns the dialog message, which callers compare against the
        // acceptance text.
        return MfScreens.tap(main, R.id.btnSubmit);
    }

    @Test
    public void xsipForOneClientIsRegisteredAndCancelledWhileAmo() throws Exception {
        // A plain MainActivity with an empty intent serves as the host; the order fragment is
        // opened into it next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Scheme "1001" for amount 1000, for the first selected client.
        MfScreens.open(main, XSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 1000, MainActivity.getSelectedClient().get(0)));
        View screen = main.findViewById(R.id.rlMain);
        // The scheme field shows the name and category joined by a hyphen, while the report rows
        // show the name alone.
        assertEquals("Sunrise Bluechip Fund - Growth-Equity", text(screen, R.id.schemeName));
        String message = registerXsip(main, screen);
        // Passing the message as the assertion text makes a failure show the actual reply.
        assertTrue(message, message.startsWith("Your order is accepted as AMO. Order No "));
        MfScreens.ok(main);
        // Confirming the dialog starts the registration report. Its intent is read here and built
        // by registrations rather than followed.
        Intent report = shadowOf(main).getNextStartedActivity();
        // The row must carry frequency, scheme, amount, status, and exactly the start and end
        // dates the order screen showed, so any date mismatch between the two screens fails here.
        assertTrue(registrations(report).toString().contains("Monthly|Sunrise Bluechip Fund - Growth|Rs. 1000.00|Pending|"
                + text(screen, R.id.sipDate) + "|" + text(screen, R.id.endDate) + "|"));

        // The AMO order report opens the order for its cancel.
        Map<String, String> form = new HashMap<>();
        // The AMO report is queried for the same client code the signed-in session uses.
        form.put("ClientCode", "7010101");
        AMOOrder amo = null;
        // Scans the whole AMO report and keeps the last entry whose TxnID equals the order number
        // parsed from the message. If none matches, amo stays null and the later getTxnID call
        // throws.
        for (AMOOrder o : MfScreens.post("/api/Clientapp/GetAMOOrderReport", form).getData().getAMOOrderReport()) {
            amo = String.valueOf(o.getTxnID()).equals(MfScreens.orderNo(message)) ? o : amo;
        }
        MainActivity amoReport = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The AMOOrder overload opens the saved order in a fresh activity, with the first report
        // client.
        MfScreens.open(amoReport, XSIPOrderFragment.newInstance(amo, false, MainActivity.getReportSelectedClient().get(0)));
        // its dates as the order screen showed them ("01 Jan 2027")
        View amoScreen = amoReport.findViewById(R.id.rlMain);
        // The regex needs two digits, a capitalised three-letter month and a four-digit year, so a
        // date shown in any other format fails even if it names the same day.
        assertTrue(text(amoScreen, R.id.endDate), text(amoScreen, R.id.endDate).matches("\\d\\d [A-Z][a-z]{2} \\d{4}"));
        // Joining both dates checks start and end in one assertion against the original order
        // screen.
        assertEquals(text(screen, R.id.sipDate) + text(screen, R.id.endDate), text(amoScreen, R.id.sipDate) + text(amoScreen, R.id.endDate));
        ((CheckBox) amoReport.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        // Delete asks for confirmation, which the following ok accepts.
        MfScreens.tap(amoReport, R.id.btnDelete);
        MfScreens.ok(amoReport);
        // A second dialog reports the cancellation by order number.
        assertEquals("Order No " + amo.getTxnID() + " cancelled successfully", MfScreens.dialogText(amoReport));
        MfScreens.ok(amoReport);
        // The registration report the cancel leads to must now list the same plan as Cancelled.
        assertTrue(registrations(shadowOf(amoReport).getNextStartedActivity()).toString().contains("Sunrise Bluechip Fund - Growth|Rs. 1000.00|Cancelled|"));
    }

    @Test
    public void xsipDateTappedBeforeItsDatesArriveAsksForADate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        MfScreens.open(main, XSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 1000, MainActivity.getSelectedClient().get(0)));
        View screen = main.findViewById(R.id.rlMain);
        // There is no settle after the frequency tap, so the dates that frequency loads have not
        // arrived when the date field is tapped.
        MfScreens.row(screen.findViewById(R.id.frequencyView), 0).findViewById(R.id.optionLayout).performClick();
        // The frequency's dates are still on their way.
        pickDate(main, screen.findViewById(R.id.sipDate));
        // With no dates loaded, accepting the picker leaves a toast instead of a date.
        assertEquals("Please select valid date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mfSipLandsOnXsipAndItsOrderGoesThroughWithNoScrolling() throws Exception {
        // The "mf_xsip" route lands on the transaction-type listing rather than a single order
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "mf_xsip")).setup().get();
        // Backend time is passed before the listing is read, so the type tiles are in place when
        // it is scanned.
        TestBackend.pass(1500);
        RecyclerView types = main.findViewById(R.id.txnListing);
        View xsip = null;
        // Only laid-out children are scanned, with no scrolling, and the last tile titled XSIP is
        // kept. The test therefore also proves XSIP is laid out without scrolling.
        for (int i = 0; i < types.getChildCount(); i++) {
            xsip = text(types.getChildAt(i), R.id.txntypeName).equals("XSIP") ? types.getChildAt(i) : xsip;
        }
        // XSIP must exist and show its tick, meaning the route preselected it.
        assertTrue(xsip != null && xsip.findViewById(R.id.txnChk).getVisibility() == View.VISIBLE);
        // The custom amount goes in before a scheme is opened, and the XSIP screen then receives
        // it.
        MfScreens.type(main, R.id.customAmt, "1000");
        // Opens the first scheme of the first scheme group into the XSIP screen.
        MfScreens.openScheme(MfScreens.schemesOf(main, 0), 0);
        View screen = main.findViewById(R.id.rlMain);
        String message = registerXsip(main, screen);
        assertTrue(message, message.startsWith("Your order is accepted as AMO. Order No "));
    }

    /** Taps the right-hand drawable of a field (the mandate and folio pickers). */
    static void tapDrawable(View field) throws Exception {
        // ACTION_DOWN then ACTION_UP at x = width - 2, vertically centred, land on the right-hand
        // compound drawable. performClick sends no touch event, so a touch listener that checks
        // the drawable's bounds would not fire.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // If the field is not laid out, its width is 0 and x becomes -2, outside the view, so
            // no drawable is hit.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, field.getWidth() - 2, field.getHeight() / 2f, 0));
        }
        MfScreens.settle();
    }

    @Test
    public void xsipForSeveralClientsGoesToPayment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ArrayList<GroupMemberUCCAccess> clients = new ArrayList<>();
        // Only clients with trading access are kept. The payment check below compares against this
        // filtered count.
        for (GroupMemberUCCAccess client : MainActivity.getReportSelectedClient()) {
            if (client.isTradingAccess()) {
                clients.add(client);
            }
        }
        // The several-clients screen gets the same scheme and amount, plus every client in the
        // filtered list.
        MfScreens.open(main, MultipleClientsXSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 1000, clients));
        RecyclerView rows = MfScreens.list(main.findViewById(R.id.rlMain), R.id.clientsView);
        for (int i = 0; i < clients.size(); i++) {
            // Tapping a client header expands its row. The row is fetched again after the tap
            // instead of being reused, so later lookups see the expanded view.
            MfScreens.row(rows, i).findViewById(R.id.clientLayout).performClick();
            View row = MfScreens.row(rows, i);
            // The first frequency is chosen inside this client's row.
            MfScreens.row(row.findViewById(R.id.frequencyView), 0).findViewById(R.id.optionLayout).performClick();
            MfScreens.settle();
            ((CheckBox) row.findViewById(R.id.generateToday)).setChecked(true);
            // Lets the row react to the tick before tenure, mandate and date are set.
            MfScreens.settle();
            ((EditText) row.findViewById(R.id.tenureVal)).setText("12");
            // Here the mandate picker opens from the field's drawable, not from a click as on the
            // single-client screen.
            tapDrawable(row.findViewById(R.id.mandateID));
            pick(0);
            pickDate(main, row.findViewById(R.id.sipDate));
        }
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String message = MfScreens.tap(main, R.id.btnSubmit);
        // Several clients are confirmed as placed orders rather than as an AMO acceptance.
        assertTrue(message, message.startsWith("Orders placed successfully. Order No "));
        MfScreens.ok(main);
        // Confirming the dialog starts PaymentActivity. Its intent is inspected, not launched.
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // One summary per client: with three trading clients, the intent's orderSummary list must
        // hold three entries.
        assertEquals(clients.size(), ((ArrayList<?>) payment.getSerializableExtra("orderSummary")).size());
    }

    @Test
    public void aSeveralClientsXsipRowEndsOnItsLastQuarterAndFoldsOnItsHeader() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Only the first report client is used. The subList is copied into an ArrayList because
        // the factory takes an ArrayList.
        MfScreens.open(main, MultipleClientsXSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 1000, new ArrayList<>(MainActivity.getReportSelectedClient().subList(0, 1))));
        RecyclerView rows = MfScreens.list(main.findViewById(R.id.rlMain), R.id.clientsView);
        MfScreens.row(rows, 0).findViewById(R.id.clientLayout).performClick();
        View row = MfScreens.row(rows, 0);
        // Frequency option 1, the second option, is the quarterly plan this test's name refers to.
        MfScreens.row(row.findViewById(R.id.frequencyView), 1).findViewById(R.id.optionLayout).performClick();
        MfScreens.settle();
        ((EditText) row.findViewById(R.id.tenureVal)).setText("4");
        pickDate(main, row.findViewById(R.id.sipDate));
        // Locale.ENGLISH fixes the month names, so parsing the displayed date does not depend on
        // the device locale.
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Calendar lastQuarter = Calendar.getInstance();
        lastQuarter.setTime(day.parse(text(row, R.id.sipDate)));
        // Four quarterly instalments fall on the start date and 3, 6 and 9 months after it, so the
        // last one is the start plus 9 months; a start in March ends in December of the same year.
        lastQuarter.add(Calendar.MONTH, 9);
        assertEquals(day.format(lastQuarter.getTime()), text(row, R.id.endDate));

        // Tapping the header of an open row folds it again.
        row.findViewById(R.id.clientLayout).performClick();
        // The row is fetched again to see its state after the fold, and its body must be GONE.
        assertEquals(View.GONE, MfScreens.row(rows, 0).findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void aSeveralClientsXsipRowWithoutAFrequencyTakesTheGenerateTodayTick() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The first two group members of group "101" for client "7010101" are read from the local
        // database rather than from the selected-client list.
        MfScreens.open(main, MultipleClientsXSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 1000, new ArrayList<>(ClientAppDbHelper.getInstance(RuntimeEnvironment.getApplication()).getGroupMembers("101", "7010101").subList(0, 2))));
        RecyclerView rows = MfScreens.list(main.findViewById(R.id.rlMain), R.id.clientsView);
        MfScreens.row(rows, 0).findViewById(R.id.clientLayout).performClick();
        // Only row 0 gets a frequency.
        MfScreens.row(MfScreens.row(rows, 0).findViewById(R.id.frequencyView), 0).findViewById(R.id.optionLayout).performClick();
        MfScreens.settle();
        // Row 1 is expanded with no frequency chosen.
        MfScreens.row(rows, 1).findViewById(R.id.clientLayout).performClick();
        CheckBox generateToday = MfScreens.row(rows, 1).findViewById(R.id.generateToday);
        // isShown is true only if the checkbox and all its ancestors are visible, so the tick is
        // offered before any frequency is set.
        assertTrue(generateToday.isShown());
        generateToday.setChecked(true);
        MfScreens.settle();
        // The tick must survive the settle, so a row without a frequency keeps it.
        assertTrue(generateToday.isChecked());
    }

    /** The client's holding of Sunrise Bluechip as the portfolio report shows it. */
    static ComprehensivePortFolio holding() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("ClientCode", "7010101");
        // Scans the portfolio report for the fixed ISIN and returns the first row that matches.
        for (ComprehensivePortFolio row : MfScreens.post("/api/Clientapp/GetComprehensivePortFolio", form).getData().getComprehensivePortFolio()) {
            if (row.getISIN().equals("INF000S01011")) {
                return row;
            }
        }
        // No matching holding gives null, and the STP/SWP screens then receive null.
        return null;
    }

    /** Frequency, tenure and SIP date of an STP or SWP screen, then submit; returns the message. */
    static String registerWith(MainActivity main, View screen, String tenure) throws Exception {
        // The first frequency option is the one the STP/SWP reports show as Monthly.
        MfScreens.row(screen.findViewById(R.id.frequencyView), 0).findViewById(R.id.optionLayout).performClick();
        MfScreens.settle();
        ((EditText) screen.findViewById(R.id.tenureVal)).setText(tenure);
        pickDate(main, screen.findViewById(R.id.sipDate));
        ((CheckBox) screen.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        // Returns the submit's dialog message, unconfirmed, so the caller decides whether to
        // accept it.
        return MfScreens.tap(main, R.id.btnSubmit);
    }

    @Test
    public void stpFromAHoldingIsRegistered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        MfScreens.open(main, STPOrderFragment.newInstance(holding(), MainActivity.getSelectedClient().get(0)));
        // The target-scheme field opens a scheme list, and its first row is chosen.
        main.findViewById(R.id.toScheme).performClick();
        MfScreens.settle();
        MfScreens.row(MfScreens.list(main.findViewById(R.id.rlMain), R.id.schemeListing), 0).findViewById(R.id.parentLayout).performClick();
        MfScreens.settle();
        View screen = main.findViewById(R.id.rlMain);
        // The field now shows the chosen target scheme.
        assertEquals("Sunrise Short Term Debt Fund - Growth", text(screen, R.id.toScheme));
        ((EditText) screen.findViewById(R.id.edtAmount)).setText("5000");
        // A tenure of 6 instalments for the transfer.
        String message = registerWith(main, screen, "6");
        assertTrue(message, message.startsWith("Your order is accepted as AMO. Order No "));
        MfScreens.ok(main);
        String row = registrations(shadowOf(main).getNextStartedActivity()).toString();
        // The STP cell holds source and target on two lines of one text, so the newline sits
        // inside a single "|"-terminated cell.
        assertTrue(row, row.contains("From : Sunrise Bluechip Fund - Growth\nTo : Sunrise Short Term Debt Fund - Growth|"));
    }

    @Test
    public void anStpDebitedFromTodayOpensFromTheAmoOrdersWithItsDates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        MfScreens.open(main, STPOrderFragment.newInstance(holding(), MainActivity.getSelectedClient().get(0)));
        main.findViewById(R.id.toScheme).performClick();
        MfScreens.settle();
        MfScreens.row(MfScreens.list(main.findViewById(R.id.rlMain), R.id.schemeListing), 0).findViewById(R.id.parentLayout).performClick();
        MfScreens.settle();
        View screen = main.findViewById(R.id.rlMain);
        ((EditText) screen.findViewById(R.id.edtAmount)).setText("5000");
        // Frequency first, then the debit-from-today tick, then tenure and date.
        MfScreens.row(screen.findViewById(R.id.frequencyView), 0).findViewById(R.id.optionLayout).performClick();
        MfScreens.settle();
        ((CheckBox) screen.findViewById(R.id.generateToday)).setChecked(true);
        MfScreens.settle();
        ((EditText) screen.findViewById(R.id.tenureVal)).setText("6");
        pickDate(main, screen.findViewById(R.id.sipDate));
        ((CheckBox) screen.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        String message = MfScreens.tap(main, R.id.btnSubmit);
        assertTrue(message, message.startsWith("Your order is accepted as AMO. Order No "));
        // The dates are captured from the order screen after submit, for comparison with the
        // reopened order.
        String dates = text(screen, R.id.sipDate) + text(screen, R.id.endDate);

        // The AMO order report opens the saved order with its dates and today's debit ticked.
        Map<String, String> form = new HashMap<>();
        form.put("ClientCode", "7010101");
        AMOOrder amo = null;
        // Same lookup as in the XSIP test: the last report entry whose TxnID matches the parsed
        // order number.
        for (AMOOrder o : MfScreens.post("/api/Clientapp/GetAMOOrderReport", form).getData().getAMOOrderReport()) {
            amo = String.valueOf(o.getTxnID()).equals(MfScreens.orderNo(message)) ? o : amo;
        }
        MainActivity amoReport = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The saved STP order opens through the AMOOrder overload in a fresh activity.
        MfScreens.open(amoReport, STPOrderFragment.newInstance(amo, false, MainActivity.getReportSelectedClient().get(0)));
        View amoScreen = amoReport.findViewById(R.id.rlMain);
        // The reopened order must restore the debit-from-today tick as well as its dates.
        assertTrue(((CheckBox) amoScreen.findViewById(R.id.generateToday)).isChecked());
        assertEquals(dates, text(amoScreen, R.id.sipDate) + text(amoScreen, R.id.endDate));
    }

    @Test
    public void swpFromAHoldingIsRegistered() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // SWP opens from the same holding found by ISIN.
        MfScreens.open(main, SWPOrderFragment.newInstance(holding(), MainActivity.getSelectedClient().get(0)));
        View screen = main.findViewById(R.id.rlMain);
        ((Spinner) screen.findViewById(R.id.swp_account_no)).setSelection(1);
        ((EditText) screen.findViewById(R.id.amountorunit)).setText("2000");
        // A tenure of 6, with the first frequency and the picker's default date.
        String message = registerWith(main, screen, "6");
        assertTrue(message, message.startsWith("Your order is accepted as AMO. Order No "));
        MfScreens.ok(main);
        String row = registrations(shadowOf(main).getNextStartedActivity()).toString();
        // The SWP row shows its amount with the ₹ sign, where the XSIP row uses "Rs.".
        assertTrue(row, row.contains("Monthly|Sunrise Bluechip Fund - Growth|SWP|Pending|Amount/Units|₹2000.00|"));
    }

    @Test
    public void swpFromTheMfSwpTileIsRegistered() throws Exception {
        DashboardNewActivity dashboard = SignedIn.onDashboard();
        // The dashboard tile starts MainActivity; that intent is then built into a real activity.
        dashboard.findViewById(R.id.card3).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Backend time is passed so the type tiles load before the listing is read.
        TestBackend.pass(1500);
        // the route preselects SWP, the last type, once its tile is laid out
        View swp = MfScreens.row(main.findViewById(R.id.txnListing), 5);
        assertEquals("SWP", text(swp, R.id.txntypeName));
        assertEquals(View.VISIBLE, swp.findViewById(R.id.txnChk).getVisibility());
        MfScreens.openScheme(MfScreens.schemesOf(main, 0), 0);
        View screen = main.findViewById(R.id.rlMain);
        // The scheme is opened from the listing instead of from a holding, so the folio is typed
        // by hand below.
        assertEquals("Sunrise Bluechip Fund - Growth-Equity", text(screen, R.id.schemeName));
        ((EditText) screen.findViewById(R.id.folioNo)).setText("1023456/78");
        ((Spinner) screen.findViewById(R.id.swp_account_no)).setSelection(1);
        ((EditText) screen.findViewById(R.id.amountorunit)).setText("2500");
        // Same frequency, tenure and date steps as the holding-based SWP, with a different amount.
        String message = registerWith(main, screen, "6");
        assertTrue(message, message.startsWith("Your order is accepted as AMO. Order No "));
        MfScreens.ok(main);
        String row = registrations(shadowOf(main).getNextStartedActivity()).toString();
        assertTrue(row, row.contains("Monthly|Sunrise Bluechip Fund - Growth|SWP|Pending|Amount/Units|₹2500.00|"));
    }

    /** Sets a basket row (opened by a tap on it) as lumpsum, or as SIP started today, and saves it. */
    static void setRow(MainActivity main, RecyclerView schemes, int position, String lumpsum) throws Exception {
        // Tapping a scheme row expands it. The row is fetched again so the fields below belong to
        // the expanded view.
        MfScreens.row(schemes, position).findViewById(R.id.schemeLayout).performClick();
        View row = MfScreens.row(schemes, position);
        // A non-null lumpsum fills the lumpsum amount. A null sets the row up as a SIP, ticked to
        // start today, with 12 instalments, the first mandate and 1000 per instalment.
        if (lumpsum != null) {
            ((EditText) row.findViewById(R.id.amountBuy)).setText(lumpsum);
        } else {
            // element_one switches the row to the SIP form before its fields are filled.
            row.findViewById(R.id.element_one).performClick();
            MfScreens.settle();
            ((CheckBox) row.findViewById(R.id.generateToday)).setChecked(true);
            MfScreens.settle();
            ((EditText) row.findViewById(R.id.tenureVal)).setText("12");
            tapDrawable(row.findViewById(R.id.mandateID));
            pick(0);
            pickDate(main, row.findViewById(R.id.sipDate));
            ((EditText) row.findViewById(R.id.edtAmount)).setText("1000");
        }
        // Saves this row into the basket. Each row is saved on its own before Next.
        row.findViewById(R.id.submitBasket).performClick();
        MfScreens.settle();
    }

    /** Next on the basket list, then the order placed from the review; returns the message. */
    static String placeBasket(MainActivity main) throws Exception {
        // Next moves from the basket list to the review screen.
        main.findViewById(R.id.btnNext).performClick();
        MfScreens.settle();
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        main.findViewById(R.id.btnSubmit).performClick();
        MfScreens.settle();
        // The message is read before ok dismisses the dialog.
        String message = MfScreens.dialogText(main);
        MfScreens.ok(main);
        // Every basket placed through this helper must lead to the order book route.
        assertEquals("orderbook", shadowOf(main).getNextStartedActivity().getStringExtra("for"));
        return message;
    }

    @Test
    public void basketSchemesSetAsSipAndLumpsumAreOrdered() throws Exception {
        // The "basket" route with basketID 11 lists that basket's schemes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "basket").putExtra("basketID", 11)).setup().get();
        RecyclerView schemes = MfScreens.list(main.findViewById(R.id.containerMain), R.id.schemeList);
        assertEquals("Horizon Tax Saver Fund - Growth", text(MfScreens.row(schemes, 0), R.id.schemeName));
        // Row 0 as a lumpsum and row 1 as a SIP.
        setRow(main, schemes, 0, "1000");
        setRow(main, schemes, 1, null);
        String message = placeBasket(main);
        // Two saved rows give two order numbers, joined by ", ".
        assertTrue(message, message.matches("Orders placed successfully. Order No \\d+, \\d+"));
    }

    @Test
    public void investmentPacksOpenTheCompanyAndIfdBaskets() throws Exception {
        DashboardNewActivity dashboard = SignedIn.onDashboard();
        dashboard.findViewById(R.id.llPacks).performClick();
        RecyclerView packs = MfScreens.list(dashboard.findViewById(R.id.container), R.id.investmentpacks);
        List<Intent> opened = new ArrayList<>();
        // Only packs 0 and 3 are tapped. Each tap opens an "alert" fragment whose Invest Now
        // starts an intent, collected here without launching it.
        for (int pack : new int[]{0, 3}) {
            MfScreens.row(packs, pack).findViewById(R.id.feedImage).performClick();
            MfScreens.settle();
            dashboard.getSupportFragmentManager().findFragmentByTag("alert").getView().findViewById(R.id.investNowBtn).performClick();
            opened.add(shadowOf(dashboard).getNextStartedActivity());
        }
        // Pack 0 opens basket 11. The default of -1 stands for a missing extra.
        assertEquals(11, opened.get(0).getIntExtra("basketID", -1));
        assertEquals("ifdbasket", opened.get(1).getStringExtra("for"));

        // The IFD basket intent from pack 3 is built into a real activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened.get(1)).setup().get();
        RecyclerView schemes = MfScreens.list(main.findViewById(R.id.containerMain), R.id.schemeList);
        assertEquals("Sunrise Short Term Debt Fund - Growth", text(MfScreens.row(schemes, 0), R.id.schemeName));
        setRow(main, schemes, 0, "5000");
        // A single saved row gives exactly one order number.
        assertTrue(placeBasket(main).matches("Orders placed successfully. Order No \\d+"));
    }

    @Test
    public void anIfdBasketWhoseCallFailsSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "ifdbasket")).setup().get();
        setRow(main, MfScreens.list(main.findViewById(R.id.containerMain), R.id.schemeList), 0, "5000");
        main.findViewById(R.id.btnNext).performClick();
        MfScreens.settle();
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        // A gateway's error page comes back instead of the answer.
        String path = "/api/Clientapp/PlaceOrderBasket";
        StandInServer.Endpoint placing = TestBackend.swap(path, (form, body) -> new JsonPrimitive("<html>Bad Gateway</html>"));
        try {
            main.findViewById(R.id.btnSubmit).performClick();
            MfScreens.settle();
            String message = MfScreens.dialogText(main);
            // String.valueOf keeps a null message printable in the failure text.
            assertTrue(String.valueOf(message), message != null && message.startsWith("FAIL"));
        } finally {
            TestBackend.swap(path, placing);
        }
    }

    @Test
    public void anIfdBasketAnsweredAfterTheUserLeft() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "ifdbasket")).setup();
        MainActivity main = screen.get();
        setRow(main, MfScreens.list(main.findViewById(R.id.containerMain), R.id.schemeList), 0, "5000");
        main.findViewById(R.id.btnNext).performClick();
        MfScreens.settle();
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        main.findViewById(R.id.btnSubmit).performClick();
        // The activity is torn down right after submit, with no settle, so the basket reply
        // arrives after the screen is gone.
        screen.pause().stop().destroy();
        // The test passes only if TestBackend.quiet() reports true once the activity is destroyed.
        assertTrue(TestBackend.quiet());
    }
}
