/*
 * Puts a test into a signed-in state in three steps, each built on the one before: onDashboard
 * calls demoWithData, which calls demo. demo writes the preferences that the sign-in screens leave
 * for user 101, demoWithData runs the data-load screen until it opens the dashboard, and
 * onDashboard opens that dashboard. The waits go through TestBackend, so TestBackend.start must
 * have run first. Two further helpers serve screen tests: one reads the message of a shown dialog,
 * and one posts an encrypted form straight to the server.
 */
package com.milevik.clienttradeapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.DataInitializationParallelActivity;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The seed's user "demo" (Asha Rao) as the sign-in screens leave her, and the data load run after her unlock. */
public final class SignedIn {

    private SignedIn() {
    }

    /** Stores the sign-in as LoginActivity, OtpVerificationActivity and MPinActivity do. */
    public static UserPreference demo() throws Exception {
        // The database helper is a process-wide singleton; each test has an application of its own.
        Field instance = ClientAppDbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling mInstance makes the next getInstance build a helper on this test's application,
        // and so on its empty database.
        instance.set(null, null);
        // The values are written through the app's own UserPreference, so the app reads them
        // exactly as after a real sign-in. The PIN 1234 is what tests type to unlock.
        UserPreference preference = new UserPreference(RuntimeEnvironment.getApplication());
        preference.setUserID("101");
        preference.setUserNAME("demo");
        preference.setImei("356938035643809");
        preference.setisdbfieldscleared_for_cipherissue("Y");
        preference.setFirstName("Asha");
        preference.setLastName("Rao");
        preference.setEmailId("asha.rao@mail.test");
        preference.setPan("ABCPR1234K");
        preference.setUCC("7010101");
        preference.setClientCode("100101");
        preference.setClientID("101");
        preference.setIsAuthTypeChosen(true);
        preference.setIsMpin(true);
        preference.setMpin("1234");
        preference.setIsLoggedIn(true);
        return preference;
    }

    /** demo(), then the data load until it opens the dashboard; returns the dashboard's intent. */
    public static Intent demoWithData() throws Exception {
        demo();
        DataInitializationParallelActivity load = Robolectric.buildActivity(DataInitializationParallelActivity.class).setup().get();
        // The load counts as done once it starts its first activity. quiet() then waits out any
        // requests still in flight, so no answer arrives after the test has moved on.
        assertTrue("data load", TestBackend.waitFor(() -> shadowOf(load).peekNextStartedActivity() != null));
        assertTrue("data load answered", TestBackend.quiet());
        // The load may start the dashboard more than once; the user sees one dashboard, and later taps start what they name.
        Intent dashboard = null;
        // getNextStartedActivity removes each started intent as it returns it. The loop keeps the
        // last one, so two starts of the dashboard return the second; any other activity started
        // fails the test.
        for (Intent next; (next = shadowOf(load).getNextStartedActivity()) != null; dashboard = next) {
            assertTrue(next.getComponent().getClassName().equals(DashboardNewActivity.class.getName()));
        }
        assertTrue(dashboard != null);
        return dashboard;
    }

    /** demoWithData(), then the dashboard it opens (which stores the client the dashboard shows). */
    public static DashboardNewActivity onDashboard() throws Exception {
        DashboardNewActivity dashboard = Robolectric.buildActivity(DashboardNewActivity.class, demoWithData()).setup().get();
        // A second of looper time runs the dashboard's posted work. The assertion then requires
        // every request the dashboard made to have been answered.
        TestBackend.pass(1000);
        assertTrue("dashboard loaded", TestBackend.quiet());
        return dashboard;
    }

    /** The message of the dialog the activity shows (MessageDialogFragment and its kin), or null. */
    public static String dialogText(FragmentActivity activity) {
        // A dialog counts only if its view exists and holds txtMessage. The first such dialog
        // found, in the fragment manager's order, is returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(R.id.txtMessage) != null) {
                return ((TextView) fragment.getView().findViewById(R.id.txtMessage)).getText().toString();
            }
        }
        return null;
    }

    /** A form request to the stand-in with each value encrypted as the app sends it, read as the app reads it. */
    public static MyRetro post(String path, Map<String, String> fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        EncryptionDecryption enc = new EncryptionDecryption();
        // Each value is encrypted and Base64-encoded on its own; the keys are sent as plain text,
        // in the map's iteration order.
        fields.forEach((key, value) -> form.add(key, enc.encryptAsBase64(value)));
        // A new OkHttpClient is used, not the app's shared one, so quiet() does not see this call.
        // The call runs on the calling thread, and the response is closed once its body has been
        // read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(NetworkConstants.BaseUrl + path).post(form.build()).build()).execute()) {
            return new Gson().fromJson(response.body().string(), MyRetro.class);
        }
    }
}
