package com.milevik.clienttradeapp.Activities;

import static com.milevik.clienttradeapp.Activities.SignInTest.started;
import static com.milevik.clienttradeapp.Activities.SignInTest.text;
import static com.milevik.clienttradeapp.Activities.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.milevik.clienttradeapp.CustomView.MaterialLockView;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Unlocking: the M-PIN and the lock pattern (set, unlock, change), version expiry, the stale-data prompt and the auto-lock. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SignInTest.forgetUnlocks(server);
    }

    @After
    public void tearDown() {
        SignInTest.forgetUnlocks(server);
    }

    /**
     * The "from" extra selects the mode in these tests: "login" sets a new code, "setting" changes
     * it and "controller" is the auto-lock.
     */
    private static Intent from(Class<?> type, String from) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("from", from);
    }

    /** The stand-in's unlock of the seed user demo: AccessType and PassCode, once EasyAccess stored them. */
    private String registered() {
        // Reads the first users entry. It returns "AccessType:PassCode" only once PassCode exists
        // and an empty string before that, so waitFor polls until the app's server call has stored
        // it. The tests expect AccessType 1 after an M-PIN and 2 after a pattern.
        JsonObject demo = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        return demo.has("PassCode") ? demo.get("AccessType").getAsString() + ":" + demo.get("PassCode").getAsString() : "";
    }

    /** Draws the pattern (cell numbers 1 to 9 in reading order) with one finger. */
    private static void draw(LockPatternActivity activity, String cells) {
        MaterialLockView view = activity.findViewById(R.id.pattern);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Maps characters '1' to '9' to cell indexes 0 to 8; any other character gives a point
            // off the grid.
            int cell = cells.charAt(i) - '1';
            // The point is the centre of the cell: column cell % 3 and row cell / 3, each moved by
            // half a cell. For '5' (index 4) on a 300 by 300 view: x = (1 + 0.5) * 300 / 3 = 150,
            // and y = 150.
            float x = (cell % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cell / 3 + 0.5f) * view.getHeight() / 3;
            // All events share one timestamp. The first point is DOWN and every later one is MOVE,
            // so the finger passes through each listed cell in order.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP at the last point ends the gesture, so a one-cell pattern gets DOWN and UP at the
            // same point.
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Gives the screen's delayed follow-up work time to run before the next draw or assertion.
        TestBackend.pass(1300);
    }

    @Test
    public void mPinIsSetUnlocksTheNextStartAndIsChanged() throws Exception {
        UserPreference preference = SignedIn.demo();
        MPinActivity set = Robolectric.buildActivity(MPinActivity.class, from(MPinActivity.class, "login")).setup().get();
        // Four digits entered once move the screen to confirmation. The same four confirm the code
        // and start the data load.
        type(set, R.id.peetPin, "4321");
        assertEquals("Confirm M-Pin", text(set, R.id.txt_mpin));
        type(set, R.id.peetPin, "4321");
        started(set, DataInitializationParallelActivity.class);
        assertTrue(TestBackend.waitFor(() -> "1:4321".equals(registered()) && "4321".equals(preference.getMPin())));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestBackend.pass(3500);
        MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class, started(splash, MPinActivity.class)).setup().get();
        type(unlock, R.id.peetPin, "1234");
        // One miss out of three tries leaves 2. The pause lets the screen take input again before
        // the correct code.
        assertEquals("Attempts Remaining : 2", text(unlock, R.id.txt_attempts));
        TestBackend.pass(1300);
        type(unlock, R.id.peetPin, "4321");
        started(unlock, DataInitializationParallelActivity.class);
        // The first unlock registers the code with the server, whose answer starts no second data load.
        TestBackend.quiet();
        assertNull(shadowOf(unlock).getNextStartedActivity());

        // Change mode first asks for the current code, then a new one, then its confirmation.
        MPinActivity change = Robolectric.buildActivity(MPinActivity.class, from(MPinActivity.class, "setting")).setup().get();
        assertEquals("Enter Existing Pin", text(change, R.id.txt_mpin));
        type(change, R.id.peetPin, "4321");
        type(change, R.id.peetPin, "5678");
        assertEquals("Confirm New M-Pin", text(change, R.id.txt_mpin));
        type(change, R.id.peetPin, "5678");
        // A completed change finishes the screen instead of starting another one.
        assertTrue(change.isFinishing());
        assertTrue(TestBackend.waitFor(() -> "1:5678".equals(registered()) && "5678".equals(preference.getMPin())));
    }

    @Test
    public void patternIsSetUnlocksTheNextStartAndIsChanged() throws Exception {
        UserPreference preference = SignedIn.demo();
        // Turning the M-PIN flag off makes the pattern the chosen method for the splash routing
        // below.
        preference.setIsMpin(false);
        LockPatternActivity set = Robolectric.buildActivity(LockPatternActivity.class, from(LockPatternActivity.class, "login")).setup().get();
        assertEquals("Enter Lock Pattern", text(set, R.id.txtconfirm));
        draw(set, "1235");
        assertEquals("Confirm Pattern", text(set, R.id.txtconfirm));
        draw(set, "1235");
        started(set, DataInitializationParallelActivity.class);
        assertTrue(TestBackend.waitFor(() -> "2:1235".equals(registered()) && "1235".equals(preference.getLockPattern())));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestBackend.pass(3500);
        LockPatternActivity unlock = Robolectric.buildActivity(LockPatternActivity.class, started(splash, LockPatternActivity.class)).setup().get();
        draw(unlock, "987");
        assertEquals("Attempts Remaining : 2", text(unlock, R.id.attemptCounterText));
        draw(unlock, "1235");
        started(unlock, DataInitializationParallelActivity.class);
        // The first unlock registers the code with the server, whose answer starts no second data load.
        TestBackend.quiet();
        assertNull(shadowOf(unlock).getNextStartedActivity());

        LockPatternActivity change = Robolectric.buildActivity(LockPatternActivity.class, from(LockPatternActivity.class, "setting")).setup().get();
        assertEquals("Enter Existing Pattern", text(change, R.id.txtconfirm));
        draw(change, "1235");
        // The first drawing matches the existing pattern; the second is the new one, which must
        // then be confirmed.
        draw(change, "14789");
        assertEquals("Confirm New Pattern", text(change, R.id.txtconfirm));
        draw(change, "14789");
        assertTrue(change.isFinishing());
        assertTrue(TestBackend.waitFor(() -> "2:14789".equals(registered()) && "14789".equals(preference.getLockPattern())));
    }

    @Test
    public void mPinMustHaveFourDigitsAndMatchItsConfirmationWithinThreeTries() throws Exception {
        UserPreference preference = SignedIn.demo();
        MPinActivity set = Robolectric.buildActivity(MPinActivity.class, from(MPinActivity.class, "login")).setup().get();
        // Two digits alone trigger nothing; pressing Enter runs the length check.
        type(set, R.id.peetPin, "12");
        set.findViewById(R.id.btn_enter).performClick();
        assertEquals("Please enter valid PIN.", ShadowToast.getTextOfLatestToast());
        type(set, R.id.peetPin, "1111");
        // The confirmation differs from 1111, which counts as the first miss.
        type(set, R.id.peetPin, "2222");
        assertEquals("Attempts Remaining : 2", text(set, R.id.txt_attempts));
        TestBackend.pass(1300);
        type(set, R.id.peetPin, "3333");
        assertEquals("Attempts Remaining : 1", text(set, R.id.txt_attempts));
        TestBackend.pass(1300);
        // The third mismatch logs out: LoginActivity starts and both the sign-in flag and the
        // choice flag are cleared.
        type(set, R.id.peetPin, "4444");
        started(set, LoginActivity.class);
        assertTrue(!preference.getIsLoggedIn() && !preference.getIsAuthTypeChosen());
    }

    @Test
    public void aPatternOfFewerThanThreeCellsCountsAsAMiss() throws Exception {
        SignedIn.demo();
        LockPatternActivity set = Robolectric.buildActivity(LockPatternActivity.class, from(LockPatternActivity.class, "login")).setup().get();
        // Two cells are too few. The attempt counts as a miss and the screen stays on the first
        // entry, while three cells are accepted.
        draw(set, "12");
        assertEquals("Attempts Remaining : 2", text(set, R.id.attemptCounterText));
        assertEquals("Enter Lock Pattern", text(set, R.id.txtconfirm));
        draw(set, "123");
        assertEquals("Confirm Pattern", text(set, R.id.txtconfirm));
    }

    /** The stand-in publishes version code 28 (the app is 27) expiring on the given day; the data load after the unlock loads it and opens the update screen. */
    private Intent serverVersion28ExpiringOn(LocalDate expiry) throws Exception {
        JsonObject version = server.data.getAsJsonObject("appVersion");
        version.addProperty("Androidversion", "28");
        version.addProperty("VersionExpDate", expiry.toString());
        SignedIn.demo();
        // The data load runs against the edited data and must start the update screen; callers can
        // build that screen from the returned intent.
        return started(Robolectric.buildActivity(DataInitializationParallelActivity.class).setup().get(), ForcedVersioningActivity.class);
    }

    @Test
    public void anOlderVersionIsSentToTheUpdateScreenOnlyAfterTheUnlock() throws Exception {
        JsonObject seed = server.data.getAsJsonObject("appVersion").deepCopy();
        try {
            // Ten days ahead is not yet expired, so the update screen still offers Ignore.
            LocalDate expiry = LocalDate.now().plusDays(10);
            serverVersion28ExpiringOn(expiry);
            MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class).setup().get();
            TestBackend.pass(300);
            // Even with the newer version already loaded, nothing starts before the PIN is
            // entered.
            assertNull(shadowOf(unlock).getNextStartedActivity());
            type(unlock, R.id.peetPin, "1234");
            ForcedVersioningActivity update = Robolectric.buildActivity(ForcedVersioningActivity.class, started(unlock, ForcedVersioningActivity.class)).setup().get();
            assertEquals("Version : 28", text(update, R.id.txtnewversion));
            // The expiry date appears in English "dd MMM yyyy" form inside the message.
            assertTrue(text(update, R.id.txtmessage).contains("going to expire on " + expiry.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))));
            assertTrue(text(update, R.id.txtpoints).contains("Faster data load after sign-in"));
            update.findViewById(R.id.btnupdate).performClick();
            // Update opens the store link for the app's package; Ignore then goes on to the
            // dashboard.
            assertEquals("market://details?id=com.milevik.clienttradeapp", shadowOf(update).getNextStartedActivity().getData().toString());
            update.findViewById(R.id.btnignore).performClick();
            started(update, DashboardNewActivity.class);
        } finally {
            server.data.add("appVersion", seed);
        }
    }

    @Test
    public void ignoreIsOfferedOnlyBeforeTheExpiryDate() throws Exception {
        JsonObject seed = server.data.getAsJsonObject("appVersion").deepCopy();
        try {
            // Ignore is shown with one day left and hidden on the expiry day itself and after it.
            int[] days = {1, 0, -1};
            int[] ignore = {View.VISIBLE, View.GONE, View.GONE};
            for (int i = 0; i < days.length; i++) {
                Intent afterLoad = serverVersion28ExpiringOn(LocalDate.now().plusDays(days[i]));
                ForcedVersioningActivity update = Robolectric.buildActivity(ForcedVersioningActivity.class, afterLoad).setup().get();
                assertEquals("days to expiry " + days[i], ignore[i], update.findViewById(R.id.btnignore).getVisibility());
                assertEquals(View.VISIBLE, update.findViewById(R.id.btnupdate).getVisibility());
            }
            // past the expiry date the pattern unlock leads to the same screen, without Ignore
            UserPreference preference = new UserPreference(RuntimeEnvironment.getApplication());
            preference.setIsMpin(false);
            // The pattern is stored directly in preferences, so drawing the same cells unlocks.
            preference.setLockPattern("1235");
            LockPatternActivity unlock = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
            draw(unlock, "1235");
            ForcedVersioningActivity expired = Robolectric.buildActivity(ForcedVersioningActivity.class, started(unlock, ForcedVersioningActivity.class)).setup().get();
            assertEquals(View.GONE, expired.findViewById(R.id.btnignore).getVisibility());
        } finally {
            server.data.add("appVersion", seed);
        }
    }

    @Test
    public void aStaleSyncIsPromptedWithTheDateOfTheLastSync() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is now noon: the prompt is due only after 8 o'clock
            TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+03d:00", 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
            SignedIn.demoWithData();
            // Three days before now. It is stored as Date.toString text, and the dialog is
            // expected to show the same day in "dd MMM yyyy" form.
            Date synced = new Date(System.currentTimeMillis() - 3 * 86_400_000L);
            new UserPreference(RuntimeEnvironment.getApplication()).setUpdatedTime(synced.toString());
            MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class).setup().get();
            type(unlock, R.id.peetPin, "1234");
            TestBackend.pass(100);
            assertEquals("Your data has not been synced since " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(synced)
                    + ". Kindly sync data to remain updated.", SignedIn.dialogText(unlock));
        } finally {
            // The default time zone is JVM-wide, so leaving it changed would shift the date texts
            // of later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theUnlockScreenComesBackAfterTheBackgroundOrScreenOff() throws Exception {
        ActivityController<DashboardNewActivity> dashboard = Robolectric.buildActivity(DashboardNewActivity.class, SignedIn.demoWithData()).setup();
        // Consumes every start the dashboard made during setup, so started below sees only the
        // lock screen.
        while (shadowOf(dashboard.get()).getNextStartedActivity() != null) {
            continue;
        }
        dashboard.pause().stop();
        // Stopping the dashboard and then sending TRIM_MEMORY_UI_HIDDEN puts the app in the
        // background; the restart must bring up the M-PIN lock.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        dashboard.restart().resume();
        Intent lock = started(dashboard.get(), MPinActivity.class);
        assertEquals("controller", lock.getStringExtra("from"));
        MPinActivity unlock = Robolectric.buildActivity(MPinActivity.class, lock).setup().get();
        type(unlock, R.id.peetPin, "1234");
        // A correct PIN in controller mode finishes the lock and returns to the dashboard instead
        // of starting the data load.
        assertTrue(unlock.isFinishing());

        // The pattern is now the method, so the screen-off path must start LockPatternActivity.
        new UserPreference(unlock).setIsMpin(false);
        dashboard.pause();
        // A screen-off broadcast while the dashboard is paused is enough; on resume the lock comes
        // back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestBackend.pass(100);
        dashboard.resume();
        assertEquals("controller", started(dashboard.get(), LockPatternActivity.class).getStringExtra("from"));
    }
}
