/*
 * Robolectric tests of ProfileActivity against a local backend, each signing in either with data
 * loaded (demoWithData) or without it (demo). With data loaded, the screen shows the user's
 * details, family members, IFD, relationship manager and helpline cards; without it those cards
 * hide. The photo flow runs from the fab through an option dialog to CameraActivity under request
 * code 52. The same code is used to ask for camera and storage permissions when they are missing.
 * Log out is checked through the session flag, the cleared database and the server's access log,
 * which accessLogs counts.
 */
package com.milevik.clienttradeapp.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Fragments.Settings.SettingsFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.SignedIn;
import com.milevik.clienttradeapp.TestBackend;

import java.io.File;

import backend.ShellEndpoints;
import backend.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile: the user's details, family and contacts, settings, photo and log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Kept so accessLogs can read the server's stored access logs.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserHerFamilyAndContacts() throws Exception {
        SignedIn.demoWithData();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Asha Rao", text(screen, R.id.regname));
        // The client code is shown with a "(Client Code)" suffix.
        assertEquals("100101 (Client Code)", text(screen, R.id.regcode));
        assertEquals("asha.rao@mail.test", text(screen, R.id.regemail));

        RecyclerView family = profile.findViewById(R.id.rv_family_members);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < family.getAdapter().getItemCount(); i++) {
            // The list is never laid out here, so each position is bound into a newly created view
            // holder of view type 0 to read its text.
            RecyclerView.ViewHolder row = family.getAdapter().createViewHolder(family, 0);
            family.getAdapter().bindViewHolder(row, i);
            rows.append(text(row.itemView, R.id.tv_name)).append(' ').append(text(row.itemView, R.id.tv_client_code)).append(';');
        }
        // Rows are checked with contains so their order does not matter; the collected text
        // becomes the failure message.
        assertTrue(rows.toString(), rows.toString().contains("Vikram Rao 100102;") && rows.toString().contains("Kamala Rao 100103;"));

        View ifd = profile.findViewById(R.id.vw_ifd);
        assertEquals("Sahyadri Investments", text(ifd, R.id.tv_name));
        assertEquals("9820011122", text(ifd, R.id.tv_phone));
        assertEquals("Kiran Desai", text(profile.findViewById(R.id.vw_jm_rel_manager), R.id.tv_name));
        View helpline = profile.findViewById(R.id.vw_jm_helpline);
        assertEquals("18002233440", text(helpline, R.id.tv_phone));
        helpline.findViewById(R.id.tv_phone).performClick();
        // Tapping the helpline number starts an intent whose data is a tel: URI for that number.
        assertEquals("tel:18002233440", shadowOf(profile).getNextStartedActivity().getData().toString());
    }

    @Test
    public void settingsAndANewPhotoFromTheCamera() throws Exception {
        SignedIn.demo();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.btnSettings).performClick();
        // Gives the fragment transaction time to be applied before frameLayout is read.
        TestBackend.pass(100);
        SettingsFragment settings = (SettingsFragment) profile.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertEquals("In use. Tap to change your M-PIN", text(settings.getView(), R.id.txtMpinStatus));
        settings.getView().findViewById(R.id.llLockPattern).performClick();
        // The lock pattern row opens LockPatternActivity marked as coming from settings.
        Intent pattern = shadowOf(profile).getNextStartedActivity();
        assertEquals(LockPatternActivity.class.getName(), pattern.getComponent().getClassName());
        assertEquals("setting", pattern.getStringExtra("from"));

        // With these permissions granted, the fab opens the option dialog instead of asking for
        // permissions as in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.fab).performClick();
        TestBackend.pass(100);
        DialogFragment chooser = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("imgOptions");
        chooser.getDialog().findViewById(R.id.txtCamera).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(52, toCamera.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // CameraActivity finishes during setup and leaves its result, carrying the picture's
        // location in the path extra.
        assertTrue(camera.isFinishing());
        Intent taken = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Handing that result back makes the profile store the path in UserPreference.
        shadowOf(profile).receiveResult(toCamera.intent, Activity.RESULT_OK, taken);
        String path = new UserPreference(profile).getProfileImgPath();
        assertEquals(taken.getStringExtra("path"), path);
        // A non-empty file at the stored path shows the picture was written.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void logOutEndsTheSessionAndIsLogged() throws Exception {
        SignedIn.demoWithData();
        // Counting Logout entries first lets the test check that exactly one is added.
        int logs = accessLogs("Logout");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.rl_logout).performClick();
        TestBackend.pass(100);
        assertEquals("Do you want to logout ?", SignedIn.dialogText(profile));
        DialogFragment ask = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("alert");
        // Confirming with the positive button logs out; the rest runs off the main thread, so the
        // test waits for the next activity.
        ask.getView().findViewById(R.id.btnPositive).performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new UserPreference(profile).getIsLoggedIn());
        // Logging out also empties the family table in the local database.
        assertTrue(ClientAppDbHelper.getInstance(profile).getFamilyDetails().isEmpty());
        assertEquals(logs + 1, accessLogs("Logout"));
    }

    @Test
    public void cardsWithoutDataHideAndMissingPermissionsAreAskedFor() throws Exception {
        // Signing in without the data load leaves the profile cards with nothing to show.
        SignedIn.demo();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(View.GONE, profile.findViewById(R.id.cv_family_members).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.vw_ifd).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.vw_jm_rel_manager).getVisibility());
        // The helpline card stays visible, but its number is empty.
        assertEquals("", text(profile.findViewById(R.id.vw_jm_helpline), R.id.tv_phone));

        // No permissions are granted in this test, so the fab shows a toast and requests them
        // under code 52, the same code as the camera request.
        profile.findViewById(R.id.fab).performClick();
        assertEquals("Please provide camera & storage access permissions", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(profile).getLastRequestedPermission());
        assertEquals(52, shadowOf(profile).getLastRequestedPermission().requestCode);
    }

    private int accessLogs(String activity) {
        // Counts the entries whose Activity field equals the given name.
        int count = 0;
        for (JsonElement log : ShellEndpoints.stored(server, "accessLogs")) {
            count += activity.equals(log.getAsJsonObject().get("Activity").getAsString()) ? 1 : 0;
        }
        return count;
    }
}
