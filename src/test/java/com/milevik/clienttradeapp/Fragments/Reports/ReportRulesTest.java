/*
 * Checks rules the order and registration reports keep: the default filter periods, the check on
 * date order, the filter badge count and the direction of the due-date sort. Dates are compared as
 * text in the form SHOWN gives, the form the filter fields and due rows display. dueDays pulls the
 * dates out of due rows so the sort test can compare the first date with the last.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.page;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.pickDate;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.rows;
import static com.milevik.clienttradeapp.Fragments.Reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Fragments.AMO.AmoOrderFilterActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the order and registration reports rest on: default periods, filter checks and counts, sort orders. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Locale.ENGLISH fixes the month abbreviations, so formatting and parsing do not depend on the
     * default locale.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    @Before
    public void setUp() throws Exception {
        ReportScreens.signIn();
    }

    private static String period(View filter) {
        // Joins the two filter fields with " - " so one string holds the whole period.
        return text(filter, R.id.txt_from_date) + " - " + text(filter, R.id.txt_to_date);
    }

    private static void showPage(MainActivity main, int position) throws Exception {
        ((ViewPager) main.findViewById(R.id.reportViewPager)).setCurrentItem(position);
        // Settles after the page change so the filter opened next belongs to that page.
        ReportScreens.settle();
    }

    @Test
    public void defaultPeriodsAreTodayOrTheComingMonth() throws Exception {
        String today = LocalDate.now().format(SHOWN);
        // plusMonths(1) clamps to the end of a shorter month, so a day 31 start gives the 30th,
        // 29th or 28th of the next month.
        String monthOn = LocalDate.now().plusMonths(1).format(SHOWN);
        MainActivity main = ReportScreens.open("orderbook_h");
        // Historical orders default to today at both ends, while the due pages default to today
        // through one month later.
        assertEquals(today + " - " + today, period(ReportScreens.openFilter(main)));

        main = ReportScreens.open("xsip_reg");
        showPage(main, 1);
        assertEquals(today + " - " + monthOn, period(ReportScreens.openFilter(main)));

        main = ReportScreens.open("stp_swp");
        showPage(main, 1);
        assertEquals(today + " - " + monthOn, period(ReportScreens.openFilter(main)));
    }

    @Test
    public void filterChecksAndTheFilterCount() throws Exception {
        MainActivity main = ReportScreens.open("orderbook_h");
        View filter = ReportScreens.openFilter(main);
        pickDate(filter.findViewById(R.id.txt_from_date), LocalDate.now().minusDays(5));
        // The to date, seven days back, is earlier than the from date, five days back. A dialog
        // explains this and the to field is emptied.
        pickDate(filter.findViewById(R.id.txt_to_date), LocalDate.now().minusDays(7));
        assertEquals("To Date should be Greater than or equal to from date", SignedIn.dialogText(main));
        assertEquals("", text(filter, R.id.txt_to_date));

        main = ReportScreens.open("report");
        ReportScreens.openCategory(main, 1, false);
        View amo = page(main, 0).getView();
        // Round 0 ticks two types: the header reads "2 Type Selected" and the badge shows 1,
        // counting one active filter kind and not two. Round 1 presses the filter view, after
        // which the badge is hidden and reads 0.
        for (int round = 0; round < 2; round++) {
            amo.findViewById(R.id.dummyFilterLayout).performClick();
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            Activity types = Robolectric.buildActivity(AmoOrderFilterActivity.class, intent).setup().get();
            LinearLayout options = types.findViewById(R.id.layout_transaction_type);
            if (round == 0) {
                ((CheckBox) options.getChildAt(2).findViewById(R.id.checkBox1)).setChecked(true);
                ((CheckBox) options.getChildAt(3).findViewById(R.id.checkBox1)).setChecked(true);
                assertEquals("2 Type Selected", text(types.getWindow().getDecorView(), R.id.txt_transaction_type));
            } else {
                types.findViewById(R.id.filter).performClick();
            }
            types.findViewById(R.id.backBtn).performClick();
            // The result has to be handed to main by hand because the filter activity was built
            // separately from main.
            shadowOf(main).receiveResult(intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
            ReportScreens.settle();
            View badge = main.findViewById(R.id.noOfFilterCount);
            assertEquals(round == 0, badge.getVisibility() == View.VISIBLE);
            assertEquals(round == 0 ? "1" : "0", text(main.findViewById(R.id.containerMain), R.id.noOfFilterCount));
        }
    }

    @Test
    public void dueDateSortTurnsBetweenAscendingAndDescending() throws Exception {
        LocalDate start = ReportScreens.next(20);
        // Adds an XSIP due on day 20 so the first client's scheme has more than one due, which the
        // size check needs.
        ReportScreens.placeOrder("TransactionType", "XSIP", "UCC", "7010101", "SchemeCode", "SUN01-GR", "ISIN", "INF000S01011",
                "Amount", "1000", "FolioNo", "1023456/78", "SIPFrequency", "MONTHLY", "Tenure", "12", "StartDate", start.toString(),
                "EndDate", start.plusMonths(11).toString(), "SIPDate", "20", "MandateID", "MD10001", "GenerateToday", "N");
        MainActivity main = ReportScreens.open("xsip_reg");
        showPage(main, 1);
        View dues = page(main, 1).getView();
        // The first tap on layoutSortTwo sorts ascending, with the first date no later than the
        // last. The second tap sorts descending, with the first no earlier than the last.
        main.findViewById(R.id.layoutSortTwo).performClick();
        List<LocalDate> days = dueDays(rows(dues, R.id.xsip_due_recycler_view));
        assertTrue(days.toString(), days.size() > 1 && !days.get(0).isAfter(days.get(days.size() - 1)));
        main.findViewById(R.id.layoutSortTwo).performClick();
        days = dueDays(rows(dues, R.id.xsip_due_recycler_view));
        assertFalse(days.toString(), days.get(0).isBefore(days.get(days.size() - 1)));
    }

    /** The due dates of the first client's rows (Asha Rao's, whose Sunrise Bluechip XSIP falls due on the 5th). */
    private static List<LocalDate> dueDays(List<String> rows) {
        List<LocalDate> days = new ArrayList<>();
        // Captures a date field between pipes: two digits, a capitalised three-letter month and
        // four digits.
        Pattern date = Pattern.compile("\\|(\\d\\d [A-Z][a-z]{2} \\d{4})\\|");
        for (String row : rows) {
            Matcher m = date.matcher(row);
            // Only rows of the one scheme count. find() also skips rows without a date field, so
            // parse sees only matched text.
            if (row.contains("Sunrise Bluechip") && m.find()) {
                days.add(LocalDate.parse(m.group(1), SHOWN));
            }
        }
        return days;
    }
}
