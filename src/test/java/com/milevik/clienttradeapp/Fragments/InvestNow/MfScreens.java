/*
 * Helpers that drive the mutual-fund screens in Robolectric tests the way a user would. signedInAt
 * writes a signed-in user into UserPreference, runs the data-load activity and pins the backend's
 * MfOrderEndpoints clock to an hour of today. The navigation helpers (mf, schemesOf, openScheme,
 * open) then reach an order screen, and tap, ok, dialogText and close read and answer its message
 * dialogs. settle is the common wait after each action: TestBackend goes quiet, then the progress
 * HUD must stay hidden for several polls. post sends encrypted forms straight to the backend for
 * lookups, and sold records redemptions in SELLS, which cleanUp later cancels before it restores
 * the clock.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milevik.clienttradeapp.Activities.DataInitializationParallelActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.OrderBook;
import com.milevik.clienttradeapp.Models.SchemeDetailAPI;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.TestBackend;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.MfOrderEndpoints;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps through the MF screens as the user does, for the lumpsum tests. */
final class MfScreens {

    /**
     * Only static helpers are offered, so the class is never instantiated.
     */
    private MfScreens() {
    }

    /**
     * The seed's user "demo" (Asha Rao, UCC 7010101) signed in as the sign-in screens leave her, her data
     * loaded by DataInitializationParallelActivity, and the stand-in's clock today at the hour given.
     */
    static void signedInAt(int hour) throws Exception {
        // The backend must be running before the load activity below is built, because that
        // activity sends its requests on setup.
        TestBackend.start();
        // The signed-in state is written straight into preferences, so screens built afterwards
        // start as a logged-in user without passing through sign-in.
        UserPreference preference = new UserPreference(RuntimeEnvironment.getApplication());
        preference.setUserID("101");
        preference.setUserNAME("demo");
        preference.setisdbfieldscleared_for_cipherissue("Y");
        preference.setUCC("7010101");
        preference.setClientCode("100101");
        preference.setClientID("101");
        preference.setIsLoggedIn(true);
        // setup() drives the activity through create, start and resume; it starts its next
        // activity only once loading ends, so a pending started intent marks completion, and the
        // assertion fails if waitFor times out first.
        DataInitializationParallelActivity load = Robolectric.buildActivity(DataInitializationParallelActivity.class).setup().get();
        assertTrue("data load", TestBackend.waitFor(() -> shadowOf(load).peekNextStartedActivity() != null));
        // Example: hour 18 gives 18:30 today in the system zone; the order endpoints read this
        // fixed clock, which keeps time-dependent answers (the AMO replies the tests expect at 18)
        // the same on every run.
        MfOrderEndpoints.clock = Clock.fixed(LocalDate.now().atTime(hour, 30).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Each entry is {UCC, order number} as recorded by sold; the list is static, so it survives
     * across tests in the same JVM until cleanUp empties it.
     */
    private static final List<String[]> SELLS = new ArrayList<>();

    /**
     * Cancels the redemptions and switches a test placed (other tests use the same folios) and
     * sets the stand-in's clock back.
     */
    static void cleanUp() throws Exception {
        // Each recorded order gets a Cancel posted to PlaceOrderNormal; the reply is not checked,
        // so a failed cancel does not stop the rest.
        for (String[] sell : SELLS) {
            Map<String, String> form = new HashMap<>();
            form.put("OrderType", "Cancel");
            form.put("UCC", sell[0]);
            form.put("TransactionID", sell[1]);
            post("/api/Clientapp/PlaceOrderNormal", form);
        }
        // Emptied so that a later cleanUp does not post the same cancels again.
        SELLS.clear();
        resetClock();
    }

    static void resetClock() {
        MfOrderEndpoints.clock = Clock.systemDefaultZone();
    }

    /** MainActivity as the menu opens it ("for" = mf_buy), with a transaction type picked (Buy, Sell, Switch, XSIP). */
    static MainActivity mf(int typePosition) throws Exception {
        // The "for" extra selects the menu route; TestBackend.pass(1500) runs before the type list
        // is read, so that its rows can be present.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("for", "mf_buy")).setup().get();
        TestBackend.pass(1500);
        // row() lays the list out first so the holder at typePosition exists; the click on its
        // txntypeLayout is what picks the type.
        row(main.findViewById(R.id.txnListing), typePosition).findViewById(R.id.txntypeLayout).performClick();
        return main;
    }

    /** The AMC picked (on AMC_CategoryFragment after Next for a buy, on MFFragment for others), then Next. */
    static RecyclerView schemesOf(MainActivity main, int amcPosition) throws Exception {
        View screen = main.findViewById(R.id.container);
        // A buy first shows the amount step (categoryLbl reads "AMOUNT"), so Next is tapped to
        // reach the AMC list; other types show that list at once.
        if ("AMOUNT".contentEquals(((TextView) main.findViewById(R.id.categoryLbl)).getText())) {
            main.findViewById(R.id.btnNext).performClick();
        }
        // AMC rows arrive asynchronously, so this waits for at least one row and fails the test if
        // none comes.
        assertTrue(TestBackend.waitFor(() -> count(screen.findViewById(R.id.amcListingView)) > 0));
        row(screen.findViewById(R.id.amcListingView), amcPosition).findViewById(R.id.amcLayout).performClick();
        screen.findViewById(R.id.btnNext).performClick();
        // The scheme list appears under containerMain rather than the screen used above, so it is
        // looked up again from the activity.
        return list(main.findViewById(R.id.containerMain), R.id.schemeListing);
    }

    /** A list of the screen once it has rows. */
    static RecyclerView list(View screen, int id) throws Exception {
        // findViewById runs again on every poll, because the list may not be attached yet when
        // polling starts.
        assertTrue(TestBackend.waitFor(() -> count(screen.findViewById(id)) > 0));
        return screen.findViewById(id);
    }

    static int count(View list) {
        // Returns 0 for null, for a view that is not a RecyclerView, and for a list with no
        // adapter, so early polls simply keep waiting.
        return list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null ? ((RecyclerView) list).getAdapter().getItemCount() : 0;
    }

    /** The laid-out row of a list at a position. */
    static View row(RecyclerView list, int position) {
        // Lists get no automatic layout pass here; scrolling, then measuring at most 4000 by 4000
        // and laying out, binds the holder at the position. If it is still not bound, the lookup
        // returns null and itemView throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a scheme card and waits for the order screen's first loads. */
    static void openScheme(RecyclerView schemes, int position) throws Exception {
        // The tap on the card's parentLayout opens the order screen; settle then waits for that
        // screen's requests to finish.
        row(schemes, position).findViewById(R.id.parentLayout).performClick();
        settle();
    }

    /** Waits until the app has its answers: the stand-in quiet, then no progress dialog showing for a few rounds of the main looper. */
    static void settle() throws Exception {
        // The counter resets to 0 whenever a ProgressHUD is showing, so the wait ends only after
        // 11 quiet polls in a row. waitFor's result is not asserted, so a timeout returns
        // silently.
        TestBackend.quiet();
        // A one-element array lets the lambda change the count, because captured locals must be
        // effectively final.
        int[] quiet = {0};
        TestBackend.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            quiet[0] = latest instanceof ProgressHUD && latest.isShowing() ? 0 : quiet[0] + 1;
            return quiet[0] > 10;
        });
    }

    /** Types into a field of the order screen (rlMain), or of the activity. */
    static void type(FragmentActivity activity, int id, String text) {
        // The order screen in rlMain is searched first, since an id can also exist elsewhere in
        // the activity; the activity-wide lookup is used only when rlMain lacks it.
        View field = activity.findViewById(R.id.rlMain).findViewById(id);
        ((EditText) (field != null ? field : activity.findViewById(id))).setText(text);
    }

    /** The message of the dialog shown (MessageDialogFragment and its kin), or null. */
    static String dialogText(FragmentActivity activity) {
        // Returns null while no message dialog is showing; tap polls on exactly this.
        View dialog = dialog(activity);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    private static View dialog(FragmentActivity activity) {
        // A message dialog is any DialogFragment whose view holds txtMessage; the first match in
        // the manager's order wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(R.id.txtMessage) != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Taps a view of the order screen and returns the message shown. */
    static String tap(FragmentActivity activity, int id) throws Exception {
        // The assertion fails when no message dialog appears after the tap.
        activity.findViewById(R.id.rlMain).findViewById(id).performClick();
        assertTrue(TestBackend.waitFor(() -> dialogText(activity) != null));
        return dialogText(activity);
    }

    /** Presses the positive button of the dialog shown and waits for what follows. */
    static void ok(FragmentActivity activity) throws Exception {
        // A message dialog must be showing, or this throws; two-button dialogs have btnPositive,
        // while single-button ones have only btnOk.
        View dialog = dialog(activity);
        View button = dialog.findViewById(R.id.btnPositive);
        (button != null ? button : dialog.findViewById(R.id.btnOk)).performClick();
        settle();
    }

    /** An order screen opened in MainActivity's rlMain, as the scheme list and the reports open it. */
    static void open(MainActivity main, Fragment screen) throws Exception {
        // commitNow attaches the fragment synchronously, so settle waits on requests the screen
        // has actually started.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.rlMain, screen).commitNow();
        settle();
    }

    /** The scheme of a token, as GetSchemesByAMC gives it. */
    static SchemeDetails scheme(String token) throws Exception {
        // The first row of the reply is taken, so a token with no matching scheme throws.
        Map<String, String> form = new HashMap<>();
        form.put("SearchString", token);
        return post("/api/Clientapp/GetSchemesByAMC", form, SchemeDetailAPI.class).getData().getReportTable().get(0);
    }

    /**
     * Shortcut for replies that are read as MyRetro.
     */
    static MyRetro post(String path, Map<String, String> fields) throws Exception {
        return post(path, fields, MyRetro.class);
    }

    /** A form request to the stand-in with each value encrypted as the app sends it, read as the app reads it. */
    static <T> T post(String path, Map<String, String> fields, Class<T> reply) throws Exception {
        // Keys go as plain text and each value through encryptAsBase64; the call is synchronous,
        // try-with-resources closes the response, and the body string is read by Gson into the
        // reply class.
        FormBody.Builder form = new FormBody.Builder();
        EncryptionDecryption enc = new EncryptionDecryption();
        fields.forEach((key, value) -> form.add(key, enc.encryptAsBase64(value)));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(NetworkConstants.BaseUrl + path).post(form.build()).build()).execute()) {
            return new Gson().fromJson(response.body().string(), reply);
        }
    }

    /** An order of today in a client's (UCC) order book, as the order book report asks for it. */
    static OrderBook order(String ucc, String txnId) throws Exception {
        Map<String, String> form = new HashMap<>();
        // From and To are both today in dd/MM/yyyy, so only today's orders come back.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        form.put("FromDate", today);
        form.put("ToDate", today);
        form.put("Status", "-1");
        form.put("ClientCode", ucc);
        for (OrderBook order : post("/api/Clientapp/GetOrderBook", form).getData().getReportTable()) {
            // The id is compared as a string against the message's order number; null is returned
            // when no row matches.
            if (String.valueOf(order.getTxnID()).equals(txnId)) {
                return order;
            }
        }
        return null;
    }

    /** The order number in an order reply's message ("... Order No 1234"). */
    static String orderNo(String message) {
        // Example: "Your order is accepted as AMO. Order No 1234" gives "1234". The greedy prefix
        // picks the last "Order No" if there are several, and a message without one comes back
        // unchanged.
        return message.replaceAll(".*Order No (\\d+).*", "$1");
    }

    /** A redemption or switch placed for the client, to be cancelled by cleanUp; returns its order number. */
    static String sold(String ucc, String message) {
        // The order is recorded before returning, so cleanUp cancels it even if the test fails
        // later.
        SELLS.add(new String[]{ucc, orderNo(message)});
        return orderNo(message);
    }

    /** Closes the message dialogs shown, as their OK does, without the navigation that follows it. */
    static void close(FragmentActivity activity) {
        // The loop runs over a copy, since dismissing changes the manager's fragment list.
        for (Fragment fragment : new ArrayList<>(activity.getSupportFragmentManager().getFragments())) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(R.id.txtMessage) != null) {
                ((DialogFragment) fragment).dismiss();
            }
        }
        // Runs the dismiss transactions now, so later lookups no longer find the dialogs.
        activity.getSupportFragmentManager().executePendingTransactions();
    }
}
