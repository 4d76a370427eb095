/*
 * Robolectric tests of the rules behind systematic orders: SIP date choice, tenure limits with the
 * end date they give, and the fields each multi-order row sends. Each test signs in with the
 * backend clock at 18:30 and builds a fresh MainActivity. xsipWith opens the single-client XSIP
 * screen in rlMain, and chip, offered, done and picker work its frequency chips and the SIP-date
 * picker (the fragment tagged sipDtFragment). The last test skips the screens' filling and sets
 * the rows' models directly, then checks the registration report and order book field by field.
 * tearDown restores the real clock.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static com.milevik.clienttradeapp.Fragments.InvestNow.SystematicOrderTest.pickDate;
import static com.milevik.clienttradeapp.Fragments.InvestNow.SystematicOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.BasketOrder.BasketOrderFragment;
import com.milevik.clienttradeapp.Models.BasketInfo;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.Mandate;
import com.milevik.clienttradeapp.Models.SchemeFrequencyDetails;
import com.milevik.clienttradeapp.Models.XSIPRegReport;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.TestBackend;
import com.milevik.clienttradeapp.Utility.Common;
import com.shawnlin.numberpicker.NumberPicker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the systematic orders rest on: SIP date choice, tenure and end date, the rows sent for several orders. */
@RunWith(RobolectricTestRunner.class)
public class SipRulesTest {

    /**
     * Day, short English month and year, as the order screens show dates; Locale.ENGLISH fixes the
     * month names whatever the device locale.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    /**
     * Rebuilt for every test; screen is set by xsipWith and reused by the helpers.
     */
    MainActivity main;
    View screen;

    @Before
    public void setUp() throws Exception {
        // Every test runs with the backend clock fixed at 18:30 today.
        MfScreens.signedInAt(18);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        MfScreens.resetClock();
    }

    /** The XSIP checkout of Sunrise Bluechip (SIP days 1,5,10,15,20,25) with a frequency chip tapped. */
    void xsipWith(int frequency) throws Exception {
        // Amount 1000 for the first selected client; rlMain must exist before screen is read.
        MfScreens.open(main, XSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 1000, MainActivity.getSelectedClient().get(0)));
        screen = main.findViewById(R.id.rlMain);
        chip(frequency);
    }

    void chip(int frequency) throws Exception {
        // Chip 0 is monthly and chip 1 quarterly, as the tests below use them; settle waits for
        // the scheme's frequency-dependent loads.
        MfScreens.row(screen.findViewById(R.id.frequencyView), frequency).findViewById(R.id.optionLayout).performClick();
        MfScreens.settle();
    }

    LocalDate field(int id) {
        // Throws a parse error on empty text, which is what a field shows after a frequency change
        // clears it.
        return LocalDate.parse(text(screen, id), SHOWN);
    }

    /** The dates the SIP date picker offers, as it shows them; the picker is left open. */
    List<String> offered() throws Exception {
        // The tap opens the picker dialog, which stays open so a later done() or scroll can act on
        // it.
        screen.findViewById(R.id.sipDate).performClick();
        MfScreens.settle();
        return Arrays.asList(picker().getDisplayedValues());
    }

    void done() throws Exception {
        // Done accepts the wheel's current value; the picker must already be open, or getView
        // throws.
        main.getSupportFragmentManager().findFragmentByTag("sipDtFragment").getView().findViewById(R.id.btnDone).performClick();
        MfScreens.settle();
    }

    NumberPicker picker() {
        return main.getSupportFragmentManager().findFragmentByTag("sipDtFragment").getView().findViewById(R.id.number_picker);
    }

    @Test
    public void sipDateChoice() throws Exception {
        xsipWith(0);
        LocalDate today = LocalDate.now();
        // Without "Start today" the first instalment is 9 days out at the earliest; with it, from today.
        List<String> later = offered();
        // Common.generate_today_no is the least lead in days: without Start today, the first
        // offered date is no earlier than today plus that lead.
        assertTrue(!LocalDate.parse(later.get(0), SHOWN).isBefore(today.plusDays(Common.generate_today_no)));
        done();
        // With the wheel untouched, Done keeps the first offered date.
        assertEquals(later.get(0), text(screen, R.id.sipDate));
        ((CheckBox) screen.findViewById(R.id.generateToday)).setChecked(true);
        MfScreens.settle();
        // Ticking Start today clears the chosen date, so a new one must be picked.
        assertEquals("", text(screen, R.id.sipDate));
        List<String> dates = offered();
        // With the box ticked, the first offered date falls before today plus the lead.
        assertTrue(LocalDate.parse(dates.get(0), SHOWN).isBefore(today.plusDays(Common.generate_today_no)));

        // The wheel turned to a later date; the picker then opens on it and Done keeps it.
        picker().smoothScroll(true, 1);
        TestBackend.pass(2000);
        String chosen = dates.get(picker().getValue());
        done();
        // The date kept must differ from the first offered one and must be the one the field now
        // shows.
        assertTrue(!chosen.equals(dates.get(0)) && chosen.equals(text(screen, R.id.sipDate)));
        // Reopening and pressing Done without scrolling leaves the field unchanged, so the picker
        // opens on the current date.
        pickDate(main, screen.findViewById(R.id.sipDate));
        assertEquals(chosen, text(screen, R.id.sipDate));
    }

    @Test
    public void tenureAndEndDate() throws Exception {
        xsipWith(0);
        // The tap opens the mandate popup; pick(0) takes its first row.
        screen.findViewById(R.id.mandateID).performClick();
        SystematicOrderTest.pick(0);
        ((EditText) screen.findViewById(R.id.tenureVal)).setText("12");
        pickDate(main, screen.findViewById(R.id.sipDate));
        LocalDate start = field(R.id.sipDate);
        // Monthly: the last of 12 instalments ends the day before the 13th would fall.
        assertEquals(start.plusMonths(12).minusDays(1), field(R.id.endDate));
        // The bar below the minimum (6) changes nothing; a tenure above the maximum is cut to it.
        ((SeekBar) screen.findViewById(R.id.tenureSeekbar)).setProgress(3);
        // Progress 3 lies below the minimum of 6, so the typed tenure of 12 stays.
        assertEquals("12", text(screen, R.id.tenureVal));
        ((EditText) screen.findViewById(R.id.tenureVal)).setText("500");
        // 500 is capped at 120, the monthly maximum.
        assertEquals("120", text(screen, R.id.tenureVal));
        // 120 monthly instalments end one day before start plus 120 months.
        assertEquals(start.plusMonths(120).minusDays(1), field(R.id.endDate));

        // Quarterly: a new date is needed, 4 instalments span a year, 3 are too few.
        chip(1);
        // Changing the frequency clears the date chosen for the old one.
        assertEquals("", text(screen, R.id.sipDate));
        ((EditText) screen.findViewById(R.id.tenureVal)).setText("4");
        pickDate(main, screen.findViewById(R.id.sipDate));
        // Worked: 4 quarterly instalments cover 4 x 3 = 12 months, so the end date is start plus
        // 12 months minus 1 day.
        assertEquals(field(R.id.sipDate).plusMonths(12).minusDays(1), field(R.id.endDate));
        ((EditText) screen.findViewById(R.id.tenureVal)).setText("3");
        ((CheckBox) screen.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        ((EditText) screen.findViewById(R.id.edtAmount)).setText("3000");
        // Amount and the terms box are set first, so tenure 3, below the quarterly minimum of 4,
        // is the value out of range.
        assertEquals("Tenure should be between 4 and 40", MfScreens.tap(main, R.id.btnSubmit));
    }

    /** The XSIP registrations of today, by order number. */
    static Map<String, XSIPRegReport> registrations() throws Exception {
        // Both client codes are asked for; dates use LocalDate.toString (yyyy-MM-dd), unlike
        // order() in MfScreens, which uses dd/MM/yyyy.
        Map<String, String> form = new HashMap<>();
        form.put("ClientCode", "7010101,7010102");
        form.put("FromDate", LocalDate.now().toString());
        form.put("ToDate", LocalDate.now().toString());
        Map<String, XSIPRegReport> out = new HashMap<>();
        // Rows are keyed by SIP order number, so a repeated number keeps only the last row.
        for (XSIPRegReport r : MfScreens.post("/api/Clientapp/GetXSIPRegistrationReport", form).getData().getXSIPRegistrationReport()) {
            out.put(r.getSipOrderNo(), r);
        }
        return out;
    }

    /**
     * Returns the numbers after the prefix, e.g. "1234, 1235"; the assertion carries the whole
     * message when the prefix differs.
     */
    static String orderNos(MainActivity main) throws Exception {
        String message = MfScreens.dialogText(main);
        assertTrue(message, message.startsWith("Orders placed successfully. Order No "));
        return message.substring("Orders placed successfully. Order No ".length());
    }

    @Test
    public void rowsOfSeveralOrdersCarryEachField() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("SchemeCode", "SUN01-GR");
        // The scheme's first frequency entry is used as monthly; the registrations are later
        // expected to read MONTHLY.
        SchemeFrequencyDetails monthly = MfScreens.post("/api/Clientapp/GetSchemeDetails", form).getData().getSchemeFrequencyDetails().get(0);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Start 20 days ahead; 6 monthly instalments end at start plus 6 months minus 1 day,
        // matching the tenure of 6 set below.
        LocalDate start = LocalDate.now().plusDays(20), end = start.plusMonths(6).minusDays(1);

        // XSIP for several clients: 15 fields per client, as the rows left them.
        ArrayList<GroupMemberUCCAccess> clients = new ArrayList<>();
        // Only clients with trading access get rows.
        for (GroupMemberUCCAccess c : MainActivity.getReportSelectedClient()) {
            if (c.isTradingAccess()) {
                c.setSelectedFrequency(monthly);
                c.setStartDate(start.format(SHOWN));
                c.setEndDate(end.format(SHOWN));
                c.setSipDate(start.format(DateTimeFormatter.ofPattern("dd")));
                c.setTenure(6);
                // isEmpty() is true only for the first client added, so only that one starts
                // today; the report is then expected to show Y for index 0 and N for the rest.
                c.setGenerateToday(clients.isEmpty());
                // Each UCC gets its own mandate, which the report must echo back.
                c.setMandateID(c.getUCC().equals("7010101") ? "MD10001" : "MD10002");
                clients.add(c);
            }
        }
        // Amount 2000 here is expected back as "2000.00" in each registration.
        MfScreens.open(main, MultipleClientsXSIPOrderFragment.newInstance(MfScreens.scheme("1001"), 2000, clients));
        ((CheckBox) main.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        main.findViewById(R.id.btnSubmit).performClick();
        MfScreens.settle();
        // The numbers are assumed to come in the same order as the clients, since placed[i] is
        // matched to clients.get(i).
        String[] placed = orderNos(main).split(", ");
        Map<String, XSIPRegReport> registered = registrations();
        // The expected and actual fields are joined with "|", so one failure shows every field
        // that differs; dates compare in dd/MM/yyyy.
        for (int i = 0; i < clients.size(); i++) {
            XSIPRegReport r = registered.get(placed[i]);
            assertEquals(clients.get(i).getUCC() + "|2000.00|MONTHLY|" + start.format(day) + "|" + end.format(day) + "|"
                            + clients.get(i).getMandateID() + "|" + (i == 0 ? "Y" : "N"),
                    r.getClientCode() + "|" + r.getAmount() + "|" + r.getFrequency() + "|" + r.getSIPStartDate() + "|"
                            + r.getSIPEndDate() + "|" + r.getMandateID() + "|" + r.getFirstOrderToday());
        }

        // A basket: 16 fields per scheme, a lumpsum leaving the seven SIP fields empty.
        List<BasketInfo> pack = MfScreens.post("/api/clientapp/GetCompanyBucket", new HashMap<>()).getData().getBasketInfo().subList(0, 2);
        // The first two company baskets are used: one as a lumpsum, with no SIP fields, and one as
        // a monthly SIP.
        pack.get(0).setTransactionType("Lumpsum");
        pack.get(0).setAmount(1500);
        pack.get(1).setTransactionType("sip");
        pack.get(1).setAmount(1500);
        pack.get(1).setSelectedFrequency(monthly);
        pack.get(1).setStartDate(start.format(SHOWN));
        pack.get(1).setEndDate(end.format(SHOWN));
        // Basket tenure is set as a string, unlike the int set on the clients.
        pack.get(1).setTenure("6");
        pack.get(1).setMandateId("MD10001");
        // A separate activity hosts the review, with the basket fragment placed in containerMain
        // and no mandates passed.
        MainActivity review = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        review.getSupportFragmentManager().beginTransaction().replace(R.id.containerMain,
                BasketOrderFragment.newInstance(clients, new ArrayList<>(pack), new ArrayList<Mandate>())).commitNow();
        MfScreens.settle();
        ((CheckBox) review.findViewById(R.id.chk_box_subscribe)).setChecked(true);
        review.findViewById(R.id.btnSubmit).performClick();
        MfScreens.settle();
        // placed[0] is the lumpsum order and placed[1] the SIP registration, in basket order.
        placed = orderNos(review).split(", ");
        // The lumpsum is expected with an empty folio and short type FP; each getter call posts
        // its own order-book request.
        assertEquals("1500.00||FP", MfScreens.order("7010101", placed[0]).getAmount() + "|" + MfScreens.order("7010101", placed[0]).getFolioNo()
                + "|" + MfScreens.order("7010101", placed[0]).getShortTxnType());
        // The SIP row did not set Start today, so the report is expected to show N.
        XSIPRegReport r = registrations().get(placed[1]);
        assertEquals("1500.00|" + start.format(day) + "|" + end.format(day) + "|MD10001|N",
                r.getAmount() + "|" + r.getSIPStartDate() + "|" + r.getSIPEndDate() + "|" + r.getMandateID() + "|" + r.getFirstOrderToday());
    }
}
