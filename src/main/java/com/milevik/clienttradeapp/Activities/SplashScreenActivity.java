/*
 * Splash screen that shows the app version, runs a Play in-app update check, and then sends the
 * user to the right login or unlock screen. onCreate reads the version and asks the update manager
 * for update info. Its success or failure callback either starts an immediate update flow or calls
 * init. init reads the deep link and the wealth-launch extras, runs a one-time data wipe, and then
 * either schedules delayed routing through proceedToNext or validates a wealth user over the
 * network. onResume re-enters an update that is already in progress and sets updateFlowStarted,
 * which stops the pending delayed routing. All paths share userPreference, deepLinkTarget, the
 * wealth id fields and the single messageDialog field.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Receiver.ScreenReceiver;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.NotificationUtils;
import com.milevik.clienttradeapp.Utility.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashScreenActivity extends AppCompatActivity {

    //This is our splash time out
    private static int SPLASH_TIME_OUT = 3000;

    UserPreference userPreference;
    TextView versionTextView;
    /**
     * Assigned inside the delayed runnable only after the routing decision, so it is null until
     * routing runs.
     */
    Intent nextIntent;
    /**
     * Created in init and registered twice; onDestroy unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * One reference shared by all three dialog builders; each new dialog overwrites it, and the
     * button callbacks dismiss whichever dialog is stored here when they run.
     */
    MessageDialogFragment messageDialog;
    ProgressHUD progressHud;
    AppUpdateManager appUpdateManager;
    /**
     * Empty by default and forwarded as the Common.INTENT_GO_TO_SCREEN extra on every route,
     * whether or not a link was present.
     */
    String deepLinkTarget = "";
    /**
     * Set only when the IS_FROM_WEALTH extra equals "Y" in any case; it switches init to the
     * wealth branch.
     */
    private boolean isFromWealth = false;
    /**
     * Copied from the launch intent and sent, encrypted, as UserID by validateWealthUser; it is
     * also stored as the user id when validation succeeds.
     */
    private String WEALTH_USER_ID = "";
    private String WEALTH_DEVICE_ID = "";



    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Each child is
     * removed before the directory itself, and the walk stops at the first child that cannot be
     * deleted. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The result is the deletion of this entry itself, made after all its children succeeded.
        return dir.delete();
    }

    /**
     * Needs both an available update and permission for the IMMEDIATE type. When the flow starts,
     * init is not called here, and the outcome arrives in onActivityResult under request code 223.
     */
    private void handleUpdateInfo(AppUpdateInfo info) {
        boolean updateAvailable =
                info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;

        boolean isUpdateAllowed = info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);

        if (updateAvailable && isUpdateAllowed) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        SplashScreenActivity.this,
                        223
                );
            } catch (IntentSender.SendIntentException e) {
                // If the update screen cannot be launched, startup goes on as if no update
                // existed.
                e.printStackTrace();
                init();
            }
        } else {
            init();
        }
    }

    /**
     * Any failure of the info task, whatever the exception, falls through to normal startup.
     */
    private void handleUpdateInfoFailure(Exception e) {
        init();
    }

    /**
     * Called from every onResume. It re-launches the immediate flow only when an update was
     * already started and is still running.
     */
    private void resumeInProgressUpdate(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        SplashScreenActivity.this,
                        223
                );
                // Marks the flow as started so that a delayed routing runnable still pending does
                // nothing when it fires.
                updateFlowStarted = true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parent of the cache directory is the app's data directory. Every entry in it is deleted
     * except lib and shared_prefs, so preferences, including the flag
     * sqlcipher_crash_issue_solution records, survive the wipe. The log text is fixed and does not
     * show the real path.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib") && !s.equals("shared_prefs")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED ");
                }
            }
        }
    }

    /**
     * Set only in resumeInProgressUpdate and never reset; proceedToNext checks it when its timer
     * fires.
     */
    boolean updateFlowStarted = false;

    /**
     * NEW_TASK together with CLEAR_TASK removes the activities of the current task before
     * AppCloseActivity starts. EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
     */
    public void finishapp_remove_from_recent() {
        Intent intent = new Intent(this, AppCloseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Runs once the update check has decided not to update. It parses the launch data, wipes old
     * data once, picks a route, and then registers the push receivers and checks Play services.
     */
    public void init() {
        try {
            Uri Link = getIntent().getData();
            if (Link != null) {
                String linkString = Link.toString();
                // Keeps everything after the first '='. For a link ending in "?screen=orders" the
                // result is "orders"; with no '=' at all, indexOf returns -1, and -1 + 1 = 0 keeps
                // the whole link.
                deepLinkTarget = linkString.substring(linkString.indexOf("=") + 1);
            }
            if (getIntent().getExtras() != null) {
                String fromwealth = getIntent().getStringExtra("IS_FROM_WEALTH");
                if (fromwealth != null && fromwealth.equalsIgnoreCase("Y")) {
                    isFromWealth = true;

                }
                // The ids are stored only when a user id is supplied; the device id is copied even
                // if that extra is absent.
                if (getIntent().getStringExtra("WEALTH_USER_ID")!=null) {
                    WEALTH_USER_ID = getIntent().getStringExtra("WEALTH_USER_ID");
                    WEALTH_DEVICE_ID = getIntent().getStringExtra("WEALTH_DEVICE_ID");
                    userPreference.setPrimaryId(WEALTH_USER_ID);
                    userPreference.setWealthDeviceId(WEALTH_DEVICE_ID);
                }
            }
            Utils.showLog("Link>>>", "isFromWealth>>" + isFromWealth);
            Utils.showLog("Link>>>", "WEALTH_USER_ID>>" + WEALTH_USER_ID);
            // Runs before the routing decision. Its preference reset completes later on the main
            // thread through ClearDBTask.onPostExecute.
            sqlcipher_crash_issue_solution();

            // Outcomes: not a wealth launch, or a wealth user already logged in, goes to delayed
            // routing. A wealth launch with a normal login still active asks which account to use.
            // Otherwise the wealth user is validated.
            if (isFromWealth) {
                if (!userPreference.getIsWealthUserLoggedIn()) {
                    if (userPreference.getIsLoggedIn()) {
                        Utils.showLog("Link>>>" ,"inside if 2");
                        showAlreadyLoginAlert("Welcome "+userPreference.getFirstName()+"...");
                    } else {
                        Utils.showLog("Link>>>","inside else");
                        validateWealthUser();
                    }
                } else {
                    Utils.showLog("Link>>>","inside if 1");
                    proceedToNext(SPLASH_TIME_OUT);
                }
            } else {
                proceedToNext(SPLASH_TIME_OUT);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // A registrationComplete broadcast is accepted but ignored; pushNotification shows its
        // message extra as a long toast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                Log.e("Splash Activity", "Inside onReceive ");
                if (intent.getAction().equals("registrationComplete")) {

                } else if (intent.getAction().equals("pushNotification")) {

                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

        // The same receiver object is registered under two filters;
        // LocalBroadcastManager.unregisterReceiver removes every registration of a receiver, so
        // the single call in onDestroy covers both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Only informs the user. A missing or unsupported Play services install shows a toast,
        // plus an error notification when recoverable, and never stops routing.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(getApplicationContext(),
                        "Google Play Service is not installed/enabled in this device!",
                        Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Cancelling the immediate update (request code 223) calls finishAffinity, which closes this
     * activity and those below it in the task; the app cannot be used without updating. Other
     * results fall through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 223
                && resultCode == RESULT_CANCELED) {
            finishAffinity();
            Log.d("in app update", "Update flow failed! Result code: " + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * userPreference and appUpdateManager must be created before setversion and
     * start_app_update_process, which both use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        userPreference = new UserPreference(this);
        appUpdateManager = AppUpdateManagerFactory.create(SplashScreenActivity.this);

        AnalyticsFirebase.setFirebaseScreens("Splash_Screen", getClass().getSimpleName());

        setversion();
        start_app_update_process();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Clears notifications and checks on every resume for an update flow to re-enter, for example
     * after returning from the update screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtils.clearNotifications(getApplicationContext());
        updateapp_if_inprogress();
    }

    /**
     * Posts the routing step to a Handler on the calling thread's looper, here the main thread,
     * after delay milliseconds. Each call posts a separate runnable.
     */
    public void proceedToNext(long delay){
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer. This will be useful when you
             * want to show case your app logo / company
             */

            @Override
            public void run() {

                // When an update flow was resumed, the runnable does nothing and the splash stays
                // on screen.
                if (updateFlowStarted) {
                } else {
                    // This method will be executed once the timer is over
                    // Start your app main activity

                    if (userPreference.getIsLoggedIn()) {
                        ((AppController) getApplicationContext()).onActivityResumed(SplashScreenActivity.this);
                        // Routing table: logged in with auth chosen and MPin opens MPinActivity;
                        // logged in with auth chosen and no MPin opens LockPatternActivity; logged
                        // in without a chosen auth type opens LoginTypeActivity; not logged in
                        // opens LoginActivity.
                        if (userPreference.getIsAuthTypeChosen()) {
                            if (userPreference.getIsMPin()) {
                                nextIntent = new Intent(SplashScreenActivity.this, MPinActivity.class);
                            } else {
                                nextIntent = new Intent(SplashScreenActivity.this, LockPatternActivity.class);
                            }
                        } else {
                            nextIntent = new Intent(SplashScreenActivity.this, LoginTypeActivity.class);
                        }
                    } else {
                        nextIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    }

                    // The deep-link target travels to whichever screen was picked, which can then
                    // jump to it.
                    nextIntent.putExtra(Common.INTENT_GO_TO_SCREEN, deepLinkTarget);
                    startActivity(nextIntent);

                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    // finish removes the splash from the back stack, so back from the next screen
                    // does not return here.
                    finish();
                }
            }
        }, delay);
    }

    /**
     * Shows versionName and stores it together with versionCode as a string, for example code 42
     * is stored as "42". Any failure, including a missing text view, is only logged.
     */
    public void setversion() {

        try {

            PackageInfo pInfo = null;
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionTextView = (TextView) findViewById(R.id.txtversion);
            versionTextView.setText("Version : " + pInfo.versionName);
            userPreference.setAppVersion(pInfo.versionName);
            userPreference.setAppVersionCode(Integer.toString(pInfo.versionCode));
    }

   catch (Exception e) {

        Log.e("Splash Activity", "Error getting version");
   }

 }
    /**
     * Single-button dialog that closes this activity on OK; used when there is no network
     * connection.
     */
    public void showAlert(String message) {


        messageDialog = MessageDialogFragment.newInstance(message, "Ok", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View s) {
                messageDialog.dismiss();
                finish();
            }

            @Override
            public void onClickNegativeButton(View view) {

            }
        });
        messageDialog.setCancelable(false);
        messageDialog.show(getSupportFragmentManager(), "alert");

    }

    /**
     * Offered when a wealth launch finds a normal login still active. Continue routes after 1500
     * ms with the stored login. Use different account runs validateWealthUser, which clears the
     * login flags before contacting the server.
     */
    public void showAlreadyLoginAlert(String message) {


        messageDialog = MessageDialogFragment.newInstance(message, "Continue with same Account", "Use different Account", true, true, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View s) {
                proceedToNext(1500);
                messageDialog.dismiss();
            }

            @Override
            public void onClickNegativeButton(View view) {
                validateWealthUser();
                messageDialog.dismiss();
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.show(getSupportFragmentManager(), "alert");

    }

    /**
     * Used when wealth validation fails. OK closes the whole app through
     * finishapp_remove_from_recent; the second-button handler only dismisses.
     */
    public void showMessageDialog(String message) {

        messageDialog = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View s) {
                messageDialog.dismiss();
                finishapp_remove_from_recent();
            }

            @Override
            public void onClickNegativeButton(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
    }


    /**
     * Runs the wipe and preference reset only while the flag reads "N", then sets it to "Y". The
     * flag lives in shared_prefs, which clearApplicationData spares, so the wipe runs once. An
     * exception leaves the flag unchanged, so the wipe is tried again on the next launch.
     */
    public void sqlcipher_crash_issue_solution() {

        if (userPreference.getisdbfieldscleared_for_cipherissue().equalsIgnoreCase("N")) {

            try {
                clearApplicationData();
                new ClearDBTask().execute();
                userPreference.setisdbfieldscleared_for_cipherissue("Y");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * doInBackground returns the unset resp field and does no work. The reset happens in
     * onPostExecute on the main thread after the background step finishes.
     */
    private class ClearDBTask extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... params) {
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // The push token is read before the logout reset and written back afterwards, so it
            // survives while the login state is cleared.
            String gcmToken = userPreference.getToken();
            Common.setGuidanceStatusForLogOut(SplashScreenActivity.this);
            ScreenReceiver.wasScreenOn = true;
            userPreference.setToken(gcmToken);
            userPreference.setIsFirstTime(true);
            userPreference.setIsLoggedIn(false);
            userPreference.setIntializeDataCheck(false);
            AnalyticsFirebase.setFirebaseEvents("Logged_Out", AnalyticsFirebase.getfirebasebundle(userPreference));
            // Clears the analytics user id and client code so later events are not tied to the
            // previous user.
            AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
            AnalyticsFirebase.setFirebaseUserID(null);
            AnalyticsFirebase.setFirebaseUserProperty("client_code", null);
        }
    }


    /**
     * Exactly one of the two listeners runs for the info task, and each path ends in init unless
     * an update flow starts.
     */
    public void start_app_update_process() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(info -> handleUpdateInfo(info));
        appUpdateInfoTask.addOnFailureListener(e -> handleUpdateInfoFailure(e));
    }

    /**
     * Only a success listener is attached; if fetching the info fails, nothing happens on resume.
     */
    public void updateapp_if_inprogress() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            resumeInProgressUpdate(appUpdateInfo);
                        });
    }




    /**
     * Resets the login flags first, so any failure leaves the user logged out. It then sends an
     * encrypted device and user description to CheckWealthUser. On status "s" it stores the
     * profile and the unlock credentials and opens the matching screen. Any other status, HTTP
     * error or network failure shows a dialog that closes the app.
     */
    public void validateWealthUser() {
        try {

            if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {
                userPreference.setIsFirstTime(true);
                userPreference.setIsLoggedIn(false);
                userPreference.setIntializeDataCheck(false);
                userPreference.setIsWealthUserLoggedIn(false);
                // The progress dialog cannot be cancelled by the user; it is dismissed on both
                // HTTP response branches.
                progressHud = ProgressHUD.show(SplashScreenActivity.this, "Validating user", true, false, null);

                Map<String, String> body = new HashMap<>();
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                int androidVersion = Build.VERSION.SDK_INT;
                String ver = "";
                String model = Build.MODEL;
                String manu = "";
                String version = "";
                // If package info cannot be read, ver, manu and version stay empty and are sent
                // encrypted as empty values.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                    ver = String.valueOf(androidVersion);
                    manu = Build.MANUFACTURER;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                body.put("UserID", encryptionDecryption.encryptAsBase64(WEALTH_USER_ID));
                body.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
                body.put("DeviceType", encryptionDecryption.encryptAsBase64("Android"));
                body.put("IMEI", encryptionDecryption.encryptAsBase64(""));
                body.put("Device", encryptionDecryption.encryptAsBase64(manu));
                body.put("App_Version", encryptionDecryption.encryptAsBase64(version));
                body.put("OSVersion", encryptionDecryption.encryptAsBase64(ver));
                NetworkConstants.logtimber("/api/Clientapp/CheckWealthUser", "SplashScreen-CheckWealthUser");
                // A new Retrofit client is built on every call, using the shared base URL and the
                // HTTP client from Common.getRequestHeader.
                Interface_methods.CheckWealthUserInterface api = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(Interface_methods.CheckWealthUserInterface.class);
                api.getAllData(body).enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        // isSuccessful means an HTTP status from 200 to 299; the body status is
                        // checked separately below.
                        if (response.isSuccessful()) {
                            if (progressHud != null && progressHud.isShowing())
                                progressHud.dismiss();
                            MyRetro retro = response.body();
                            // The body status is compared with "s" ignoring case, so "S" also
                            // counts as success.
                            if (retro.getMyStatus().equalsIgnoreCase("s")) {


                                userPreference.setIsLoggedIn(true);
                                userPreference.setIsWealthUserLoggedIn(true);
                                userPreference.setIsFromWealth(true);
                                userPreference.setUserID(WEALTH_USER_ID);


                                // Only the first user-details entry is used; any further entries
                                // are ignored.
                                if (retro.getData().getUserDetails() != null && !retro.getData().getUserDetails().isEmpty() && retro.getData().getUserDetails().size() > 0) {

                                    userPreference.setFirstName(retro.getData().getUserDetails().get(0).getFirstName());
                                    userPreference.setLastName(retro.getData().getUserDetails().get(0).getLastName());
                                    userPreference.setGender(retro.getData().getUserDetails().get(0).getGender());
                                    userPreference.setDOB(retro.getData().getUserDetails().get(0).getDOB());
                                    userPreference.setEmailId(retro.getData().getUserDetails().get(0).getEmailID());
                                    userPreference.setPan(retro.getData().getUserDetails().get(0).getPanNo());
                                    Log.e("IFDCode", "=>"+retro.getData().getUserDetails().get(0).getIFDCode());
                                    userPreference.setIFDCode(retro.getData().getUserDetails().get(0).getIFDCode());
                                    userPreference.setUCC(retro.getData().getUserDetails().get(0).getUCC());
                                    userPreference.setClientCode(retro.getData().getUserDetails().get(0).getClientCode());
                                    userPreference.setClientID(retro.getData().getUserDetails().get(0).getClientID());
                                    userPreference.setUserIdentification(retro.getData().getUserDetails().get(0).getUserIndentification());
                                    userPreference.setCKYCStatus(retro.getData().getUserDetails().get(0).getIsCKYCDone());


                                    AnalyticsFirebase.setFirebaseUserProperty("client_code", userPreference.getClientCode());

                                }
                                // When the forgot flag is set, stored credentials are skipped and
                                // the user chooses an auth type again.
                                if (!userPreference.getIsForgot()) {

                                    if (retro.getData().getPatternMapped() != null && !retro.getData().getPatternMapped().isEmpty() && retro.getData().getPatternMapped().size() > 0) {

                                        userPreference.setPassCode(retro.getData().getPatternMapped().get(0).getPassCode());
                                        userPreference.setAccessType(retro.getData().getPatternMapped().get(0).getAccessType());


                                        userPreference.setIsAuthTypeChosen(true);


                                        // AccessType "2" selects the lock pattern; any other value
                                        // is stored as an MPin.
                                        if (retro.getData().getPatternMapped().get(0).getAccessType().equals("2")) {
                                            userPreference.setIsMpin(false);
                                            userPreference.setLockPattern(retro.getData().getPatternMapped().get(0).getPassCode());
                                            userPreference.setIsLoggedIn(true);

                                            // Opened with the "from" extra set to "otp" and with
                                            // the deep-link target, the same as the MPin branch.
                                            startActivity(new Intent(SplashScreenActivity.this, LockPatternActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    .putExtra("from", "otp").putExtra(Common.INTENT_GO_TO_SCREEN, deepLinkTarget));

                                        } else {
                                            userPreference.setIsMpin(true);
                                            userPreference.setMpin(retro.getData().getPatternMapped().get(0).getPassCode());
                                            userPreference.setIsLoggedIn(true);

                                            startActivity(new Intent(SplashScreenActivity.this, MPinActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                    .putExtra("from", "otp").putExtra(Common.INTENT_GO_TO_SCREEN, deepLinkTarget));

                                        }


                                    } else {
                                        // No credentials on the server means the user must pick an
                                        // auth type.
                                        Intent intent = new Intent(SplashScreenActivity.this, LoginTypeActivity.class);
                                        intent.putExtra(Common.INTENT_GO_TO_SCREEN, deepLinkTarget);
                                        startActivity(intent);

                                    }

                                } else {
                                    Intent intent = new Intent(SplashScreenActivity.this, LoginTypeActivity.class);
                                    intent.putExtra(Common.INTENT_GO_TO_SCREEN, deepLinkTarget);
                                    startActivity(intent);
                                }

                                // All three routes end here, so the splash always closes after a
                                // successful validation.
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                finish();

                            } else {
                                // A non-"s" status keeps the login flags cleared from the start of
                                // the method.
                                showMessageDialog("This user dont have an access to InvestPal app");
                            }
                        } else {
                            Log.e("onResponse", "FAILURE" + response.body());
                            if (progressHud != null && progressHud.isShowing())
                                progressHud.dismiss();

                            showMessageDialog("Something went wrong");
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable throwable) {

                        Log.e("Failure", String.valueOf(throwable.getMessage()));
                        // On a network failure only the dialog is shown, and it closes the app.
                        showMessageDialog("Something went wrong");
                    }
                });

            } else {
                // Without a connection nothing is reset, because the flags are cleared only inside
                // the connected branch.
                showAlert(getResources().getString(R.string.no_internetconnection));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
