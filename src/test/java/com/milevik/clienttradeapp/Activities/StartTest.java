package com.milevik.clienttradeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, then the screen the stored sign-in state routes to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private Intent afterSplash(Intent start) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        TestBackend.pass(3500);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsVersionThenLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The version text must match the app's configured version string exactly, including the
        // "Version : " prefix.
        assertEquals("Version : 1.2.21", ((TextView) splash.findViewById(R.id.txtversion)).getText().toString());
        TestBackend.pass(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // With nothing stored in preferences, the splash goes to login.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.txtusername));
        assertNotNull(login.findViewById(R.id.txtpassword));
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void signedInUserIsRoutedByUnlockMethodAndDeepLinkTravels() {
        UserPreference preference = new UserPreference(RuntimeEnvironment.getApplication());
        preference.setIsLoggedIn(true);
        preference.setisdbfieldscleared_for_cipherissue("Y");
        // A signed-in user who has not chosen an unlock method goes to the choice screen. Once a
        // method is chosen, the M-PIN flag decides between MPinActivity and LockPatternActivity.
        preference.setIsAuthTypeChosen(false);
        assertEquals(LoginTypeActivity.class.getName(), afterSplash(new Intent()).getComponent().getClassName());

        preference.setIsAuthTypeChosen(true);
        preference.setIsMpin(true);
        // The "for" query parameter of a VIEW link is copied into the "for" extra of the unlock
        // screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/open?for=mf_buy"));
        Intent next = afterSplash(link);
        assertEquals(MPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mf_buy", next.getStringExtra("for"));

        preference.setIsMpin(false);
        assertEquals(LockPatternActivity.class.getName(), afterSplash(new Intent()).getComponent().getClassName());
    }
}
