/*
 * Drives the app's report screens under Robolectric as a user would. signIn prepares the backend
 * and session, open builds MainActivity from an intent, and settle pumps the main looper until
 * OkHttp has no running or queued calls. The other helpers lay RecyclerViews out at fixed sizes so
 * their rows exist as children, then read texts, tap rows, or confirm popups and dialogs. Each of
 * these ends with settle or a looper idle, so the caller's next assertion sees answered requests.
 * Helpers find views by resource id, so the right screen must already be open; buy and placeOrder
 * instead post straight to the order API.
 */
package com.milevik.clienttradeapp.Fragments.Reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;
import com.milevik.clienttradeapp.Utility.Common;
import com.ramotion.foldingcell.FoldingCell;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The report screens as a signed-in user reaches them: the seed's user "demo" (client 101, family
 * clients 103 and 105) after the startup data load, MainActivity opened with a "for" extra, and
 * helpers to read a report page's rows and to use its filters.
 */
public final class ReportScreens {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ReportScreens() {
    }

    /** Starts the stand-in and signs in "demo" (Asha Rao, with her family's clients) after the data load. */
    public static void signIn() throws Exception {
        TestBackend.start();
        SignedIn.demoWithData();
    }

    /** Grants storage access (TestBackend.start() lets the app's file provider reach Downloads). */
    public static void allowDownloads() throws Exception {
        // Robolectric grants these on the application's shadow, so the app's later runtime
        // permission checks see both storage permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the app's requests are answered and nothing is left to do. */
    public static void settle() throws InterruptedException {
        // The dispatcher of the client from Common.getRequestHeader() counts the app's pending
        // requests, which is how the loop knows whether responses are still due.
        Dispatcher calls = Common.getRequestHeader().dispatcher();
        // The ten-second cap ends the loop if a request never finishes; settle then returns
        // without failing, and the caller's assertion reports the problem.
        long deadline = System.currentTimeMillis() + 10_000;
        // It takes three passes in a row with no calls, 10 ms apart, because a response handled on
        // the looper can start a new request. With counts 0,0,1,0,0,0 after each pass, quiet goes
        // 1,2,0,1,2,3 and the loop ends after the sixth pass.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** MainActivity as the app opens it with this "for" extra (report = the report hub). */
    public static MainActivity open(String route) throws Exception {
        // Delegates to open(Intent), so this activity is also settled before it is returned.
        return open(new Intent().putExtra("for", route));
    }

    /** MainActivity as the app opens it with this intent. */
    public static MainActivity open(Intent intent) throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the route's fragment is
        // attached before settle lets its first requests finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Robolectric does not lay views out on its own, and a RecyclerView binds child views only
     * during layout. Measuring and laying out at an exact size makes rows exist, and the height
     * bounds how many are bound.
     */
    private static void layOut(RecyclerView list, int width, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
    }

    /** The names of the categories on the hub's current card page. */
    public static List<String> categories(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycleReportCategory);
        // The 6000-pixel height binds rows until they fill it, so every card of the page that fits
        // becomes a child, not only those a phone screen would show.
        layOut(list, 1080, 6000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.categoryName));
        }
        return names;
    }

    /** Taps a report category of the hub's current card page: its front, or its history panel. */
    public static void openCategory(MainActivity main, int row, boolean history) throws Exception {
        // Called only for its layout, so that the child at index row exists before getChildAt
        // reads it; row counts the bound children from the top.
        categories(main);
        RecyclerView list = main.findViewById(R.id.recycleReportCategory);
        // Front and history panel are separate click targets in one card, and the flag picks which
        // one is tapped.
        list.getChildAt(row).findViewById(history ? R.id.historyLayout : R.id.frontLayout).performClick();
        settle();
    }

    /** Taps clients in the top bar's client list (a tap toggles a client) and confirms the choice. */
    public static void toggleClients(MainActivity main, String... names) throws Exception {
        // The tap opens a PopupWindow, which Robolectric records as the application's latest one.
        main.findViewById(R.id.clientName).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.clientLst);
        for (String name : names) {
            // The list is laid out again for each name so that the search runs on rows bound after
            // the previous name's tap.
            layOut(list, 6000, 600);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every row whose name matches is tapped. A name passed twice is toggled twice and
                // ends where it started, and an unknown name taps nothing without failing.
                if (text(list.getChildAt(i), R.id.clientName).equals(name)) {
                    list.getChildAt(i).findViewById(R.id.clientLayout).performClick();
                }
            }
        }
        // imgCheck confirms the selection, and settle lets any requests that the confirmation
        // starts finish.
        popup.findViewById(R.id.imgCheck).performClick();
        settle();
    }

    /** The clients ticked in the top bar's client list as it opens; the list is then confirmed as it is. */
    public static List<String> ticked(MainActivity main) throws Exception {
        main.findViewById(R.id.clientName).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.clientLst);
        layOut(list, 6000, 600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A client counts as ticked when its clientChk view is visible; its checked state is
            // not read.
            if (shown(list.getChildAt(i), R.id.clientChk)) {
                names.add(text(list.getChildAt(i), R.id.clientName));
            }
        }
        // Confirming without changes closes the popup the same way toggleClients does, so the
        // screen is left as it was found.
        popup.findViewById(R.id.imgCheck).performClick();
        settle();
        return names;
    }

    /** The report listing's page at this position. */
    public static Fragment page(MainActivity main, int position) {
        Fragment listing = main.getSupportFragmentManager().findFragmentById(R.id.containerMain);
        // The assertion message prints whatever containerMain holds, which shows which screen
        // opened instead of the listing.
        assertTrue(String.valueOf(listing), listing instanceof ReportListingFragment);
        // The tag has the form FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<position>; findFragmentByTag gives null for a page the pager has not created.
        return listing.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.reportViewPager + ":" + position);
    }

    /** Taps the listing's filter button and returns the filter dialog's view. */
    public static View openFilter(MainActivity main) throws Exception {
        main.findViewById(R.id.layoutFilter).performClick();
        settle();
        // Depending on the report, the filter dialog is tagged sipDtFragment or
        // clientViewFragment, so the second tag is tried when the first is absent. If neither is
        // shown, getView throws NullPointerException.
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sipDtFragment");
        if (filter == null) {
            filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("clientViewFragment");
        }
        return filter.getView();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        // INVISIBLE and GONE both count as not shown; the visibility of parent views is not
        // considered.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Each row of a report list as the texts of its visible views, joined with "|". */
    public static List<String> rows(View root, int listId) {
        StickyListHeadersListView list = root.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Rows are read from the adapter, not from the screen, so all rows count whether or not
        // they would be visible. A list without an adapter gives an empty list.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder b = new StringBuilder();
            // Each row is built fresh with a null convertView, so no state from a recycled row
            // carries over between rows.
            texts(adapter.getView(i, null, list.getWrappedList()), b);
            rows.add(b.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder b) {
        // Only visible TextViews with text add to the row, each followed by '|': a row showing MF,
        // an empty label and 5432 gives "MF|5432|". A hidden ViewGroup is still walked, so texts
        // inside a GONE container do count.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Taps a row of a report list on screen, as a user does, and lets its fold animation run; the row's cell. */
    public static FoldingCell tapRow(View root, int listId, int position) {
        // Works on the wrapped ListView's children on screen, so position must be visible.
        // Subtracting the first visible position turns it into a child index: position 5 with
        // first visible 3 is child 2.
        ListView rows = ((StickyListHeadersListView) root.findViewById(listId)).getWrappedList();
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        // TestBackend.pass lets 3000 ms of test time run so the fold animation reaches its end
        // before the caller reads the cell.
        TestBackend.pass(3000);
        // StickyListHeadersListView wraps each row in a WrapperView, whose getItem returns the row
        // itself, which is cast to FoldingCell here.
        return (FoldingCell) ((WrapperView) row).getItem();
    }

    /**
     * A first tap on the first row of a report list shows its details, a second folds them away. FoldingCell
     * compares the heights of the row's two parts, so a test that must see them as a device does runs with
     * GraphicsMode NATIVE (real text measures).
     */
    public static void unfoldAndFold(String report, View root, int listId) {
        FoldingCell row = tapRow(root, listId, 0);
        // Unfolded also needs the cell's first child to be visible, so the flag being set while
        // that panel stays hidden fails.
        assertTrue(report, row.isUnfolded() && row.getChildAt(0).getVisibility() == View.VISIBLE);
        tapRow(root, listId, 0);
        // The cell from the first tap is checked again, so this relies on the list keeping the
        // same row view across both taps.
        assertFalse(report, row.isUnfolded());
    }

    /** Taps a date field and picks the day in the date picker it opens. */
    public static void pickDate(View field, LocalDate day) {
        field.performClick();
        // The tap must open a DatePickerDialog, which ShadowDialog holds as the latest dialog; any
        // other kind of dialog makes the cast fail.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11 while LocalDate's run 1 to 12, so a LocalDate in month 3
        // becomes month index 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the date-set callback and whatever it posts, so the field shows
        // the picked day when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places a purchase for the UCC as the buy screen does. */
    public static void buy(String ucc, String schemeCode, String isin, String amount, String folio) throws Exception {
        // Key, value pairs are passed in order to placeOrder; an empty folio is sent as an empty
        // string.
        placeOrder("TransactionType", "BUY", "UCC", ucc, "SchemeCode", schemeCode, "ISIN", isin, "Amount", amount, "FolioNo", folio);
    }

    /** Places an order with these fields (and the signed-in user's) as the order screens do. */
    public static void placeOrder(String... keysAndValues) throws Exception {
        // Defaults go in first so that a caller's key of the same name replaces them.
        Map<String, String> form = new HashMap<>();
        form.put("OrderType", "Fresh");
        form.put("RequestedBy", "101");
        form.put("IFDCode", "5001");
        // keysAndValues must have an even length; otherwise the last key reads past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        SignedIn.post("/api/Clientapp/PlaceOrderNormal", form);
    }

    /** The first day on or after today that falls on this day of the month. */
    public static LocalDate next(int dayOfMonth) {
        LocalDate day = LocalDate.now();
        // Steps one day at a time from today, so today is returned when it matches. A day of 31 is
        // reached only in a month that has it, and a day below 1 or above 31 never matches, so the
        // loop never ends.
        while (day.getDayOfMonth() != dayOfMonth) {
            day = day.plusDays(1);
        }
        return day;
    }
}
