package com.milevik.clienttradeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.net.ServerSocket;

import backend.ShellEndpoints;
import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in: login, OTP, the unlock method, the hand-off from the wealth app, log out and close. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        forgetUnlocks(server);
    }

    @After
    public void tearDown() {
        forgetUnlocks(server);
    }

    /** No user has an M-PIN or pattern registered with the stand-in (EasyAccess keeps them on the user). */
    static void forgetUnlocks(StandInServer server) {
        // Walks every entry of the users array and removes both keys in place. A user without them
        // is left unchanged, because JsonObject.remove simply returns null for an absent key.
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            user.getAsJsonObject().remove("AccessType");
            user.getAsJsonObject().remove("PassCode");
        }
    }

    /**
     * The cast is unchecked. The id must name an EditText on the activity's current layout;
     * otherwise findViewById returns null and the call throws.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for EditText fields too, since EditText is a TextView; a missing id throws in the same
     * way as in type.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last, checked by class. */
    static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        // Peeks first and waits, so a start posted later (after a network answer) is still seen.
        // getNextStartedActivity then consumes it, so the next call sees the following start. The
        // test fails if no start comes or its class differs.
        assertTrue("start of " + type.getSimpleName(), TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps a button (R.id.btnPositive / btnNegative) of the message dialog on screen. */
    static void tapDialog(FragmentActivity activity, int button) {
        // Clicks the first DialogFragment whose view holds the button id; pass(100) then gives the
        // click's follow-up work time before returning.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(button) != null) {
                fragment.getView().findViewById(button).performClick();
                TestBackend.pass(100);
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Fills both fields on a fresh LoginActivity and returns the OtpVerificationActivity intent,
     * which carries the message extra the OTP screen shows. Fails the test if login does not reach
     * OTP.
     */
    private Intent login(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtusername, user);
        type(login, R.id.txtpassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return started(login, OtpVerificationActivity.class);
    }

    @Test
    public void loginChecksTheFieldsAndOpensTheOtpScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With an empty form the username check fires first; the password check is only reached
        // once a username is typed.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter your Username", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txtusername, "ravi");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter your Password", ShadowToast.getTextOfLatestToast());

        // A near miss of the right password: the refusal arrives as a dialog after the server
        // answers, hence waitFor, and the password field is emptied.
        type(login, R.id.txtpassword, "ravi@12");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestBackend.waitFor(() -> SignedIn.dialogText(login) != null));
        assertEquals("Invalid User ID or Password", SignedIn.dialogText(login));
        assertEquals("", text(login, R.id.txtpassword));

        Intent otp = login("ravi", "ravi@123");
        assertEquals("OTP sent to your registered mobile number ******7890", otp.getStringExtra("message"));
        assertEquals("102", new UserPreference(login).getUserID());
    }

    @Test
    public void wrongOtpIsRefusedResendSendsANewOneAndTheRightOneOpensTheUnlockChoice() throws Exception {
        OtpVerificationActivity otp = Robolectric.buildActivity(OtpVerificationActivity.class, login("ravi", "ravi@123")).setup().get();
        assertEquals("OTP sent to your registered mobile number ******7890. ", text(otp, R.id.txtOTPSend));
        // Resend stays disabled while the countdown runs.
        assertTrue(!otp.findViewById(R.id.resendOTP).isEnabled());
        String first = server.otpOf("102");
        // Picks a code sure to differ from the real one: if the real OTP is 000000 it types
        // 111111, otherwise 000000. Typing all six digits submits without a button.
        type(otp, R.id.peetOTP, first.equals("000000") ? "111111" : "000000");
        assertTrue(TestBackend.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast())));
        // A verify call that fails on the network closes its progress dialog.
        try (ServerSocket closed = new ServerSocket(0)) {
            NetworkConstants.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // Called directly with the correct code, so the progress dialog can only close because of
        // the connection failure.
        otp.verifyOTP(first);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        NetworkConstants.BaseUrl = server.baseUrl();

        // Expected to carry the resend countdown to its end, which the "00" text then checks.
        TestBackend.pass(180_000);
        assertEquals("00", text(otp, R.id.resendTimer));
        otp.findViewById(R.id.resendOTP).performClick();
        assertTrue(TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("OTP sent")));
        // The OTP is read again because the resend is expected to have replaced the first code.
        type(otp, R.id.peetOTP, server.otpOf("102"));
        // The empty "for" extra marks a plain sign-in with no target to carry to the unlock
        // screen.
        assertEquals("", started(otp, LoginTypeActivity.class).getStringExtra("for"));
        UserPreference preference = new UserPreference(otp);
        assertTrue(preference.getIsLoggedIn());
        assertEquals("Ravi", preference.getFirstName());
        assertEquals("7020101", preference.getUCC());
    }

    @Test
    public void theUserChoosesMPinOrPattern() throws Exception {
        // "mf_buy" must reach the M-PIN screen unchanged, as it does from a deep link in
        // StartTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginTypeActivity.class).putExtra("for", "mf_buy");
        LoginTypeActivity choice = Robolectric.buildActivity(LoginTypeActivity.class, intent).setup().get();
        UserPreference preference = new UserPreference(choice);
        choice.findViewById(R.id.m_pin_btn).performClick();
        Intent next = started(choice, MPinActivity.class);
        assertEquals("login", next.getStringExtra("from"));
        assertEquals("mf_buy", next.getStringExtra("for"));
        // Both flags are saved by the time the next screen starts.
        assertTrue(preference.getIsMPin() && preference.getIsAuthTypeChosen());

        // The same choice screen is tapped again. started consumed the first intent, so this call
        // checks the second start, and the M-PIN flag is turned off.
        choice.findViewById(R.id.lock_ptn_btn).performClick();
        assertEquals("login", started(choice, LockPatternActivity.class).getStringExtra("from"));
        assertTrue(!preference.getIsMPin() && preference.getIsAuthTypeChosen());
    }

    private Intent fromWealth() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("IS_FROM_WEALTH", "Y").putExtra("WEALTH_USER_ID", "101").putExtra("WEALTH_DEVICE_ID", "wealth-device-7");
    }

    @Test
    public void theWealthAppHandsOverItsUser() throws Exception {
        UserPreference preference = new UserPreference(RuntimeEnvironment.getApplication());
        // The splash tests set this flag to Y before building SplashScreenActivity; the routing
        // asserted here is observed with it set.
        preference.setisdbfieldscleared_for_cipherissue("Y");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, fromWealth()).setup().get();
        started(splash, LoginTypeActivity.class);
        assertTrue(preference.getIsLoggedIn() && preference.getIsFromWealth() && preference.getIsWealthUserLoggedIn());
        assertEquals("101", preference.getUserID());
        assertEquals("Asha", preference.getFirstName());
        assertEquals("5001", preference.getIFDCode());
        assertEquals("wealth-device-7", preference.getWealthDeviceId());

        // With the wealth app installed and its session open, the unlock screen stays.
        PackageInfo wealthApp = new PackageInfo();
        wealthApp.packageName = "com.milevik.wealthtracker";
        // Registering a package under the wealth app's name in Robolectric's package manager makes
        // the app find it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wealthApp);
        preference.setIsMpin(true);
        preference.setMpin("2468");
        MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class).setup().get();
        TestBackend.pass(1000);
        // No dialog within the pause. In the forgot test, where no wealth package is installed,
        // the same screen shows the wealthapp_logout dialog.
        assertNull(SignedIn.dialogText(unlock));

        // Someone signed in here without the wealth app: the app asks whether to go on with that account.
        SignedIn.demo();
        // The account now looks signed in here without the wealth session, which leads the next
        // hand-off to ask with the Welcome dialog.
        preference.setIsWealthUserLoggedIn(false);
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class, fromWealth()).setup().get();
        TestBackend.pass(100);
        assertEquals("Welcome Asha...", SignedIn.dialogText(again));
        tapDialog(again, R.id.btnPositive);
        // Positive keeps the current account and leads to the M-PIN unlock; the pause lets the
        // delayed navigation run.
        TestBackend.pass(1500);
        assertEquals("", started(again, MPinActivity.class).getStringExtra("for"));

        SplashScreenActivity other = Robolectric.buildActivity(SplashScreenActivity.class, fromWealth()).setup().get();
        TestBackend.pass(100);
        // A fresh splash with the same hand-off. Negative declines, and the flow goes to the
        // unlock choice as for a first hand-off.
        tapDialog(other, R.id.btnNegative);
        started(other, LoginTypeActivity.class);
    }

    @Test
    public void forgotLogsOutToLoginAndAMissingWealthAppLogsOutAndClosesTheApp() throws Exception {
        SignedIn.demo();
        // With from=controller the Forgot link is shown.
        Intent locked = new Intent(RuntimeEnvironment.getApplication(), MPinActivity.class).putExtra("from", "controller");
        MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class, locked).setup().get();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.txt_forgot).getVisibility());
        unlock.findViewById(R.id.txt_forgot).performClick();
        TestBackend.pass(100);
        assertEquals("You will be logged out from application, Do you want to continue?", SignedIn.dialogText(unlock));
        tapDialog(unlock, R.id.btnPositive);
        started(unlock, LoginActivity.class);
        UserPreference preference = new UserPreference(unlock);
        // Confirming the log-out clears the session and the stored M-PIN, and sets the forgot flag
        // before LoginActivity starts.
        assertTrue(!preference.getIsLoggedIn() && preference.getIsForgot() && preference.getMPin() == null);

        SignedIn.demo().setIsFromWealth(true);
        // Counted before the tap, so the check below proves that exactly one Logout entry for user
        // 101 was added.
        int logouts = logouts();
        MPinActivity wealthUnlock = Robolectric.buildActivity(MPinActivity.class).setup().get();
        TestBackend.pass(100);
        // No wealth package is installed in this test, so a session marked as from the wealth app
        // gets this dialog as soon as the unlock screen opens.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wealthapp_logout), SignedIn.dialogText(wealthUnlock));
        tapDialog(wealthUnlock, R.id.btnPositive);
        Intent close = started(wealthUnlock, AppCloseActivity.class);
        assertEquals(logouts + 1, logouts());
        assertTrue(!preference.getIsLoggedIn() && !preference.getIsFromWealth());
        // AppCloseActivity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(AppCloseActivity.class, close).setup().get().isFinishing());
    }

    private int logouts() {
        // Counts the stored accessLogs entries whose Activity is Logout and whose UserID is 101.
        // Any other entry is skipped, but each one must carry both fields as strings or
        // getAsString throws.
        int count = 0;
        for (JsonElement log : ShellEndpoints.stored(server, "accessLogs")) {
            if ("Logout".equals(log.getAsJsonObject().get("Activity").getAsString()) && "101".equals(log.getAsJsonObject().get("UserID").getAsString())) {
                count++;
            }
        }
        return count;
    }
}
