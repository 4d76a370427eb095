/*
 * Gates entry to the app behind a four-digit PIN and routes the user to the next screen once it
 * matches. The "from" extra picks a mode held in mFrom, and both the keypad and the Enter button
 * feed each entry into performAppropOps, which sets up a new PIN, checks the stored one, or runs
 * the change-PIN steps from settings. Wrong entries share one counter that allows three tries
 * before the user is sent back to login. A correct entry goes to setSuccessCall, which picks data
 * initialisation, the dashboard, forced versioning or a sync prompt from saved flags and the last
 * sync time; sendPatternToServer posts the PIN. On every resume a linked-app flag is checked, and
 * a remote logout or a failed check ends in ClearDBTask, which wipes the tables, resets
 * preferences and closes the app.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.Logout;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.ScreenViewLogs;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Receiver.ScreenReceiver;
import com.milevik.clienttradeapp.Services.AppAccessLogIntentService;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.AppController;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.InterfaceMethodsParallel;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.PinEntryEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives text-to-speech start-up through onInit and completed PIN entry through onPinEntered;
 * everything else is driven by the click listeners and network callbacks set up below.
 */
public class MPinActivity extends AppCompatActivity implements  TextToSpeech.OnInitListener, PinEntryEditText.OnPinEnteredListener {
    /**
     * Custom PIN field; it reports a full entry through onPinEntered and clears itself via
     * setText("").
     */
    PinEntryEditText pinEntry;
    private LinearLayout btnEnter;
    private TextView mTxtAttempts, mTxtMPin, mTxtForgotPin;
    /**
     * Current mode taken from the "from" extra. Unlike the field from, performAppropOps changes
     * it, moving from "login" to "confirm" after the first entry of a new PIN.
     */
    private String mFrom;
    private MessageDialogFragment alertDialog, mAlertdialog;
    /**
     * mPinStr holds the latest entry (or, in setup, the first entry); mConfirmPinStr holds the
     * second entry it is compared with.
     */
    private String mConfirmPinStr,mPinStr;
    private TextToSpeech mTxtToSpeech;
    private UserPreference mUserPreference;
    /**
     * Count of wrong entries so far. allAttemptsFailed sends the user to login when a wrong entry
     * arrives with this already at 2; handleNoInternet and the settings confirm step set it back
     * to 0.
     */
    private int mConfirmPinCount;
    private Context mContext;
    /**
     * New PIN kept between the "Enter New M-Pin" and "Confirm New M-Pin" steps of the settings
     * flow.
     */
    private String mTempStr;
    /**
     * PIN accepted on this screen, passed to sendPatternToServer when setSuccessCall decides the
     * server must be told.
     */
    private String mPincode;
    private ProgressHUD mProgressHUD;
    /**
     * Copy of the "from" extra that is never changed afterwards, so onBackPressed sees the mode
     * the screen was opened with even after mFrom has moved on.
     */
    private String from = "";
    /**
     * Compared as appVersionCode < serverVersionCode to choose ForcedVersioningActivity over the
     * dashboard.
     */
    private int serverVersionCode,appVersionCode;
    private String versionname;
    private TextView mTxtVersion;
    /**
     * Target screen from the launching intent, passed on unchanged to every activity started from
     * here.
     */
    private String goToScreen = "";
    /**
     * Set from the first entry of the linked-app logout response; true starts the local wipe.
     */
    boolean logoutFlag = true;

    /**
     * Lifecycle methods
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AnalyticsFirebase.setFirebaseScreens("Mpin_Screen", MPinActivity.this.getClass().getSimpleName());
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.white));
        setContentView(R.layout.activity_mpin);
        Intent intent = getIntent();

        // Read before init() so that the pattern-lock launch inside init already has the target
        // screen to pass on.
        if (intent.getStringExtra(Common.INTENT_GO_TO_SCREEN) != null)
            goToScreen = intent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
        init();
        setListeners();
        // Runs after init() sets the keyboard to visible, so the keyboard ends up hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //For Log call
        ClientAppDbHelper mDatabaseHelper = new ClientAppDbHelper(getApplicationContext());

        // Pending screen-view log rows for this user are read from the local database and uploaded
        // only when at least one exists.
        ArrayList<ScreenViewLogs> logslist = mDatabaseHelper.getScreenViewLogs(mUserPreference.getUserID());
        if (logslist.size() > 0) {
            Common.callScreenLogAPI(this, logslist, mDatabaseHelper);
        }

    }

    /**
     * Initializing variables and other initializations
     **/
    private void init() {
        // Set first because chcek_that_welathapp_isavailable_or_not and the dialogs it may open
        // use mContext.
        mContext = this;
        // Created before the linked-app check below, so that method's null guard does not need to
        // build a second instance.
        mUserPreference = new UserPreference(MPinActivity.this);
        versionname = Common.getAppVersion(this);
        appVersionCode = Common.getAppVersionCode(this);
        // Can start a network request or show a logout dialog while the layout is still being
        // bound below.
        chcek_that_welathapp_isavailable_or_not();
        pinEntry = (PinEntryEditText) findViewById(R.id.peetPin);
        btnEnter = (LinearLayout) findViewById(R.id.btn_enter);
        mTxtAttempts = (TextView) findViewById(R.id.txt_attempts);
        mTxtMPin = (TextView) findViewById(R.id.txt_mpin);
        mTxtForgotPin = (TextView) findViewById(R.id.txt_forgot);
        mTxtVersion = (TextView) findViewById(R.id.txtversion);
        mTxtVersion.setText("v" + versionname);
        if (getIntent() != null && getIntent().getStringExtra("from") != null) {
            mFrom = getIntent().getStringExtra("from");
         from = getIntent().getStringExtra("from");
            // Opened from settings: with no PIN set yet, the lock pattern is checked first
            // (request 5555, handled in onActivityResult); otherwise the user must type the
            // existing PIN.
            if (mFrom.equals("setting")) {
                if (!mUserPreference.getIsMPin()) {
                    // The launched screen is told "lockMpinSettings" so it knows it is verifying
                    // for this screen; the 5555 result decides whether this screen stays open.
                    startActivityForResult(new Intent(MPinActivity.this, LockPatternActivity.class).putExtra("from", "lockMpinSettings").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen), 5555);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    // This label text is part of the settings flow state: performAppropOps reads
                    // the label to tell which step an entry belongs to.
                    mTxtMPin.setText("Enter Existing Pin");
                }
            } else {
                mTxtMPin.setText("Enter M-Pin");

            }

            // The forgot-PIN link is offered only when unlocking (controller) or after OTP, where
            // a full logout is a valid way out.
            if (mFrom.equals("controller") || mFrom.equals("otp")) {
                mTxtForgotPin.setVisibility(View.VISIBLE);

            } else {
                mTxtForgotPin.setVisibility(View.GONE);

            }
        }
        // Engine start-up is asynchronous; onInit is called back with the status.
        mTxtToSpeech = new TextToSpeech(MPinActivity.this, this);
        // Overwritten by the ALWAYS_HIDDEN mode that onCreate sets right after init returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is installed, so
     * the exception is the "not installed" answer.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Assigning listeners for action accessibility to the user
     **/
    private void setListeners() {
        // Both this listener and the Enter button end in performAppropOps, so a full entry can be
        // handled by either path.
        pinEntry.setOnPinEnteredListener(this);
        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The empty-string concatenation makes sure a plain String is passed; length is
                // checked inside performAppropOps.
                performAppropOps(pinEntry.getText().toString() + "");

            }
        });
        mTxtForgotPin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Forgot PIN is a logout: after confirming, local data and PIN settings are
                // cleared and the user must log in again.
                mAlertdialog = MessageDialogFragment.newInstance("You will be logged out from application, Do you want to continue?", "Yes", "No", true, true, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        mAlertdialog.dismiss();
                        // Clear DB and Shared values for Forgot Pin

                        deleteDatabase("MFONLINE.db");
                        // The token is read before the resets and written back after them, so it
                        // survives the forgot-PIN reset.
                        String Token = mUserPreference.getToken();
                        Common.setGuidanceStatusForLogOut(mContext);
                        // Makes the next successful PIN setup send the new PIN to the server with
                        // flag "1" from setSuccessCall.
                        mUserPreference.setIsForgot(true);
                        mUserPreference.setIsLoggedIn(false);
                        mUserPreference.setIsMpin(false);
                        mUserPreference.setIsAuthTypeChosen(false);
                        mUserPreference.setLockPattern(null);
                        mUserPreference.setMpin(null);
                        mUserPreference.setToken(Token);
                        mUserPreference.setIsWealthUserLoggedIn(false);


                        // Login gets the pending target screen so the user can land where they
                        // were headed after logging in again.
                        startActivity(new Intent(MPinActivity.this, LoginActivity.class).putExtra(Common.INTENT_GO_TO_SCREEN,goToScreen));

                        finish();

                        // Forgot password event
                        AnalyticsFirebase.setFirebaseEvents("Forgot_Password", AnalyticsFirebase.getfirebasebundle(mUserPreference));
                        AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
                        AnalyticsFirebase.setFirebaseUserID(null);
                        AnalyticsFirebase.setFirebaseUserProperty("client_code", null);

                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        mAlertdialog.dismiss();

                    }
                });
                // Not cancelable, so the user must choose Yes or No.
                mAlertdialog.setCancelable(false);
                mAlertdialog.show(MPinActivity.this.getSupportFragmentManager(), "alert");

            }
        });
    }

    /**
     * Only entries of exactly four characters are processed; anything else shows a toast and does
     * not use up an attempt. The branch is picked by mFrom, and a null mode is treated as a plain
     * unlock.
     */
    private void performAppropOps(String pinStr) {
        if (pinStr.length() == 4) {
            if (mFrom != null) {
                // First entry of a new PIN: it is kept and the mode becomes "confirm", so the next
                // entry goes to the branch below. Example: typing 1234 stores mPinStr = "1234" and
                // relabels the screen to ask for it again.
                if (mFrom.equals("login")) {
                    mTxtMPin.setText("Confirm M-Pin");
                    mPinStr = pinStr;
                    clearPinFields();
                    mFrom = "confirm";
                }

                else if (mFrom.equals("confirm")) {
                    mConfirmPinStr = pinStr;
                    // A mismatch counts as a failed attempt but keeps mPinStr, so the retry is
                    // still compared with the first entry.
                    if (mPinStr.equals(mConfirmPinStr)) {
                        mTxtMPin.setText("Enter M-Pin");
                        // The PIN is marked as set before the network check; the value itself
                        // travels on in mPincode to setSuccessCall.
                        mUserPreference.setIsMpin(true);
                        mPincode = mConfirmPinStr;
                        if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {

                            // The access-log service is started only on a successful, online
                            // entry, before navigation begins.
                            startAppAccessLogService();

                            setSuccessCall();

                        } else {
                            handleNoInternet();

                        }
                    }
                    else {
                        allAttemptsFailed();
                    }
                }

                else if (mFrom.equals("controller")) {
                    mPinStr = pinStr;
                    if (mPinStr.equals(mUserPreference.getMPin())) {
                        mPincode = mPinStr;
                        if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {

                            startAppAccessLogService();

                            setSuccessCall();

                        } else {
                            handleNoInternet();

                        }
                    }
                    else{
                        allAttemptsFailed();
                    }
                }

                else if(mFrom.equals("lockPatternSettings")) {
                    mPinStr = pinStr;
                    if (mPinStr.equals(mUserPreference.getMPin())) {
                        Intent intent = new Intent();
                        intent.putExtra("verified", "yes");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else{
                        allAttemptsFailed();

                    }
                }

                else if (mFrom.equals("otp")) {
                    mPinStr = pinStr;
                    if (mPinStr.equals(mUserPreference.getMPin())) {

                        if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {

                            startAppAccessLogService();

                            mUserPreference.setIntializeDataCheck(false);

                            startActivity((new Intent(this, DataInitializationParallelActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));

                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                            mUserPreference.setIsFirstTime(false);


                        } else {
                            handleNoInternet();

                        }
                    }
                    else{
                        allAttemptsFailed();
                    }
                }

                else if (mFrom.equals("setting")) {
                    mPinStr = pinStr;
                    if (mPinStr.equals(mUserPreference.getMPin())) {
                        mTxtMPin.setText("Enter New M-Pin");
                        clearPinFields();
                    } else if(mTxtMPin.getText().equals("Enter New M-Pin")){
                        mTempStr = mPinStr;
                        mTxtMPin.setText("Confirm New M-Pin");
                        clearPinFields();
                    } else if(mTxtMPin.getText().equals("Confirm New M-Pin")){
                        // The counter restarts at the confirm step, so the confirm entry gets a
                        // fresh three tries.
                        mConfirmPinCount = 0;
                        mConfirmPinStr = pinStr;
                          if (mTempStr.equals(mConfirmPinStr)) {
                            mTxtMPin.setText("Enter M-Pin");
                              // The new PIN is saved locally before it is sent; flag "2" makes the
                              // response handler update access type and pass code only, without
                              // navigating.
                              mUserPreference.setMpin(mConfirmPinStr);
                              mUserPreference.setIsForgot(false);
                            mUserPreference.setIsMpin(true);
                              sendPatternToServer(mConfirmPinStr,"2");
                              Log.e("Pattern to server", "Will SendNSendNow");
                              finish();
                        }
                        else {
                            allAttemptsFailed();
                        }
                    }
                    else {
                        allAttemptsFailed();
                    }

                }

            }
            else {
                mPinStr = pinStr;
                if (mPinStr.equals(mUserPreference.getMPin())) {

                    if (NetworkUtils.isNetworkConnectionAvailable(mContext)) {

                        startAppAccessLogService();

                        setSuccessCall();

                    } else {

                        handleNoInternet();

                    }
                }
                else {
                    allAttemptsFailed();
                }
            }


        } else {

            Toast.makeText(mContext, "Please enter valid PIN.", Toast.LENGTH_SHORT).show();

        }
    }

    private void allAttemptsFailed() {
        // Trace: first wrong entry moves the count 0→1 and shows "Attempts Remaining : 2", the
        // second moves it 1→2 and shows 1, and the third finds it at 2 and goes to login, clearing
        // the task stack and the logged-in, PIN and auth-type flags.
        if (mConfirmPinCount == 2) {
            startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
            mUserPreference.setIsLoggedIn(false);
            mUserPreference.setIsMpin(false);
            mUserPreference.setIsAuthTypeChosen(false);
            mUserPreference.setIsWealthUserLoggedIn(false);
        } else {
            // The error display and the delayed clear start before the count moves on.
            setErrorPin();
            mConfirmPinCount++;
            mTxtAttempts.setText("Attempts Remaining : " + String.valueOf(3 - mConfirmPinCount));
        }
    }

    /**
     * Being offline is not counted as a wrong entry; the field is cleared and the user may retry.
     */
    private void handleNoInternet() {
        showAlert(getResources().getString(R.string.no_internetconnection)
                + " Please check the connection and try again");
        pinEntry.setText("");
        // For null, empty, "controller" and "otp" the label goes back to "Enter M-Pin"; "confirm"
        // keeps "Confirm M-Pin"; any other mode returns here with its label and counter unchanged.
        if (mFrom != null && !mFrom.equals("") && (!mFrom.equals("controller") && !mFrom.equals("otp"))) {
            if (mFrom.equals("confirm"))
                mTxtMPin.setText("Confirm M-Pin");
            else return;
        } else mTxtMPin.setText("Enter M-Pin");
        // Only the two cases that reach here reset the attempt counter and clear its text.
        mConfirmPinCount = 0;
        mTxtAttempts.setText("");
    }

    /**
     * PIN methods
     **/

    private void setSuccessCall() {
        // Shared flags read elsewhere in the app are updated so the lock screen is not shown again
        // right after a successful unlock.
        AppController.IS_APP_IN_BACKGROUND = false;
        ScreenReceiver.wasScreenOn = true;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Defaults to 0 when the server version is unknown, so appVersionCode < serverVersionCode
        // is false for any positive app version code and the dashboard is chosen.
        serverVersionCode = 0;
        if (mUserPreference.getServerAPPVersion() != null)
            serverVersionCode = Integer.parseInt(mUserPreference.getServerAPPVersion());
          String updatedTime = mUserPreference.getUpdatedTime();
        Log.e("Updated Date","=>"+updatedTime);

        Date c = new Date();
        Log.e("Current Date",c.toString());
        long TimeDIff=0;
        Date Updated_date = null;
        try {
            // Format and parse the current time again to drop the milliseconds from c. The saved
            // sync time is parsed with the second pattern, which matches the layout of
            // Date.toString().
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy");
            String formattedDate = dateFormat.format(c.getTime());
            c= dateFormat.parse(formattedDate);
            Log.e("Formatted current date",c.toString());

            // If the saved time is missing or does not parse, the catch leaves Updated_date null
            // and TimeDIff at 0.
            Updated_date= dateFormat2.parse(mUserPreference.getUpdatedTime());
            Log.e("Formatted updated date",Updated_date.toString());
            TimeDIff =  c.getTime()-Updated_date.getTime();
            Log.e("TimeDiff",String.valueOf(TimeDIff));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing sync time counts as now, so isSameDay below is true and the sync prompt is
        // skipped.
        if (Updated_date == null) Updated_date = new Date();
        Log.e("TimeDifferencetoupdate","=>"+String.valueOf(TimeUnit.MILLISECONDS.toHours(TimeDIff)));


       // Hour of the day, 0 to 23. Any hour up to 8 skips the sync prompt: with a last sync
       // yesterday, 08:30 gives 8 and goes on, while 09:00 gives 9 and shows showUpdateDataDialog.
       int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);


        // After forgot PIN the server must learn the new PIN first; the flag "1" response handler
        // then starts data initialisation.
        if (mUserPreference.getIsForgot()){
            sendPatternToServer(mPincode,"1");

        } else if (getIntent().getStringExtra("from") != null && (getIntent().getStringExtra("from").equalsIgnoreCase("controller1") ||getIntent().getStringExtra("from").equalsIgnoreCase("controller"))) {
            Log.e("From","=>Controller");

            if (DateUtils.isSameDay(Updated_date,c) || currentHour<=8){
                mUserPreference.setisUnlock(true);
                // A finished initial load means the unlock only has to close and uncover the
                // screen beneath; otherwise the load is run in a fresh task.
                if(!mUserPreference.getIntializeDataCheck()) {
                    startActivity((new Intent(this, DataInitializationParallelActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                } else finish();
                 }
            else {

                showUpdateDataDialog(updatedTime);
            }
        } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equalsIgnoreCase("setting")) {
            finish();

            mUserPreference.setIsMpin(true);
        } else {
            Log.e("From","=>SPLASH SCREEN");

            // Splash, login-setup or no-mode path: same sync-date rule as above, then a split on
            // whether this is the first run.
            if (DateUtils.isSameDay(Updated_date,c) || currentHour<=8) {

                mUserPreference.setIsMpin(true);
                if (mUserPreference.getIsFirstTime() == false) {
                    if (mUserPreference.getIntializeDataCheck()) {
                        // The initialise flag means data is already loaded, so the user goes
                        // straight to the dashboard, or to forced versioning when the server
                        // version is newer.
                        startActivity((new Intent(this, appVersionCode < serverVersionCode ? ForcedVersioningActivity.class : DashboardNewActivity.class)).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                    } else startActivity((new Intent(this, DataInitializationParallelActivity.class)).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }

                else{
                    // First run: the PIN is sent with flag "1" and data initialisation is started
                    // here at once. finish() below runs before the network callback arrives, so
                    // the callback's isFinishing check skips a second launch.
                    sendPatternToServer(mPincode,"1");
                    Log.e("Pattern to server", "Will SendNow");

                    mUserPreference.setIntializeDataCheck(false);
                    startActivity((new Intent(this, DataInitializationParallelActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));

                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    mUserPreference.setIsFirstTime(false);
                }

                finish();
            } else {

                showUpdateDataDialog(updatedTime);
            }
        }

        AppController.IS_APP_IN_BACKGROUND = false;

    }

    /**
     * From Android O on, background service starts are restricted, so the job is queued with
     * enqueueWork; older versions start the service directly.
     */
    private void startAppAccessLogService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppAccessLogIntentService.enqueueWork(MPinActivity.this, new Intent(mContext, AppAccessLogIntentService.class));
        } else {
            mContext.startService(new Intent(mContext, AppAccessLogIntentService.class));
        }
    }

    /**
     * Posts the PIN with a flag: "1" stores access type and pass code, then starts data
     * initialisation; "2" only stores them. The progress HUD shown here is dismissed on every
     * callback path; offline shows an alert and sends nothing.
     */
    private void sendPatternToServer(final String pattern, final String flag) {
        try {
            // Check for network connectivity
            if (NetworkUtils.isNetworkConnectionAvailable(this)) {
                mProgressHUD = ProgressHUD.show(this, "Connecting", true, false, null);
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                Map<String, String> map = new HashMap<>();
                map.put("ClientCode", encryptionDecryption.encryptAsBase64(mUserPreference.getUserID()));
                map.put("PassCode", encryptionDecryption.encryptAsBase64(pattern));
                map.put("ToDo", encryptionDecryption.encryptAsBase64("1"));
                map.put("Flag", encryptionDecryption.encryptAsBase64(flag));
                map.put("IMEI", encryptionDecryption.encryptAsBase64(mUserPreference.getImei()));
                Log.e("ClientCode", mUserPreference.getUserID());
                Log.e("ToDo", "1");
                Log.e("Flag", flag);
                Log.e("IMEI", mUserPreference.getImei());

                Log.e("ClientCode", encryptionDecryption.encryptAsBase64(mUserPreference.getUserID()));
                Log.e("ToDo", encryptionDecryption.encryptAsBase64("1"));
                Log.e("Flag", encryptionDecryption.encryptAsBase64(flag));
                Log.e("IMEI", encryptionDecryption.encryptAsBase64(mUserPreference.getImei()));

                // A fresh Retrofit instance is built on each call with the shared request header
                // client and a Gson converter.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create()).build();
                NetworkConstants.logtimber("/api/Clientapp/EasyAccess","MpinActivity");
                Interface_methods.SavePin invService = retrofit.create(Interface_methods.SavePin.class);
                Call<MyRetro> callRetro = invService.getAllData(map);
                // The request runs asynchronously; Retrofit on Android delivers these callbacks on
                // the main thread, so the UI and preferences can be touched directly.
                callRetro.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        if (response.isSuccessful()) {
                            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                mProgressHUD.dismiss();
                            }
                            try {
                                MyRetro data = response.body();
                                // Status "s" marks success; any other status shows the server
                                // message.
                                if (data.getMyStatus().equalsIgnoreCase("s")) {
                                    if (flag.equals("1")) {
                                        // Only the first PatternMapped entry is used. When its
                                        // access type equals "1", its pass code becomes the local
                                        // PIN and the forgot flag is cleared.
                                        mUserPreference.setAccessType(data.getData().getPatternMapped().get(0).getAccessType());
                                        mUserPreference.setIsMpin(true);
                                        mUserPreference.setPassCode(data.getData().getPatternMapped().get(0).getPassCode());
                                        if (data.getData().getPatternMapped().get(0).getAccessType().equals(String.valueOf(1))) {
                                            mUserPreference.setMpin(data.getData().getPatternMapped().get(0).getPassCode());
                                            mUserPreference.setIsForgot(false);
                                        }
                                        mUserPreference.setIntializeDataCheck(false);
                                        // Skipped when the activity is already closing, as on the
                                        // first-run path of setSuccessCall.
                                        if (!MPinActivity.this.isFinishing()) {
                                            MPinActivity.this.startActivity((new Intent(MPinActivity.this, DataInitializationParallelActivity.class)).setFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                                            MPinActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        }
                                        mUserPreference.setIsFirstTime(false);
                                    } else if (flag.equals("2")) {

                                        mUserPreference.setAccessType(data.getData().getPatternMapped().get(0).getAccessType());
                                        mUserPreference.setIsMpin(true);
                                        mUserPreference.setPassCode(data.getData().getPatternMapped().get(0).getPassCode());
                                        if (data.getData().getPatternMapped().get(0).getAccessType().equals(String.valueOf(1))) {
                                            mUserPreference.setMpin(data.getData().getPatternMapped().get(0).getPassCode());
                                            mUserPreference.setIsForgot(false);
                                        }

                                    }

                                } else {
                                    Common.showDiyaMessage(data.getMessage() + "", getSupportFragmentManager());
                                }
                            } catch (Exception e) {
                                Common.showDiyaMessage(e.getMessage() + "", getSupportFragmentManager());
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            Common.showDiyaMessage(String.valueOf(response.body()) + "", getSupportFragmentManager());
                            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                mProgressHUD.dismiss();
                            }
                            Log.e("onResponse", "" + "FAILURE" + String.valueOf(response.body()));
                        }

                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        Common.showDiyaMessage("Response Failed." + t.getMessage(), getSupportFragmentManager());
                        if (mProgressHUD != null && mProgressHUD.isShowing()) {
                            mProgressHUD.dismiss();
                        }

                    }
                });

            } else {
                showAlert(getResources().getString(R.string.no_internetconnection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field shows its error state for 1300 ms before it is emptied and the keyboard hidden, so
     * the user sees the wrong entry marked.
     */
    private void setErrorPin() {
        pinEntry.setError(true);
        pinEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinEntry.setText("");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }, 1300);
    }

    private void clearPinFields() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        pinEntry.setText("");
    }

    /**
     * Implemented Text to speech
     **/
    @Override
    public void onInit(int status) {
        // On a successful start the speech engine is set to US English.
        if (status == TextToSpeech.SUCCESS) {
            mTxtToSpeech.setLanguage(Locale.US);
        }
    }

    @Override
    public void onPinEntered(CharSequence pin) {
        // Called by the PIN field when an entry is complete; it takes the same path as the Enter
        // button.
        performAppropOps(pin + "");
    }

    /**
     * Lifecycle methods
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() then shutdown() releases the speech engine bound in init.
        if (mTxtToSpeech != null) {
            mTxtToSpeech.stop();
            mTxtToSpeech.shutdown();
        }
        // Cancels the progress HUD so it does not outlive the activity if a request is still
        // pending.
        if (mProgressHUD != null) {
            mProgressHUD.cancel();
        }
    }

    /**
     * Used for linked-app failures: its only button, OK, dismisses and runs logoutprocess, so
     * every such message ends in a logout.
     */
    public void showMessageDialog(String message) {
        alertDialog = MessageDialogFragment.newInstance(message,
                "OK", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                        logoutprocess();
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();

                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), "fragment_alert_msg");
    }

    public void showUpdateDataDialog(String lastupdatetime) {
        // Clearing the flag makes a later visit run the full data load again.
        mUserPreference.setIntializeDataCheck(false);
        String date1 = Common.convertDate(lastupdatetime, Common.dateFormat_yyyyMMdd);
        boolean isnointernet = false;
        String ignoreStr = "";
        // The second button, "Ignore", is offered only when offline, when an update cannot run.
        if (!NetworkUtils.isNetworkConnectionAvailable(this)) {
            ignoreStr = "Ignore";
            isnointernet = true;
        }
        mAlertdialog = MessageDialogFragment.newInstance("Your data has not been synced since " + date1 + ". Kindly sync data to remain updated.", 
             "Update", ignoreStr, true,isnointernet, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        mAlertdialog.dismiss();
                        // Update runs data initialisation in "refresh" mode in a new task with
                        // request code 1040.
                        startActivityForResult((new Intent(MPinActivity.this, DataInitializationParallelActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from", "refresh").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen), 1040);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        mAlertdialog.dismiss();
                        // Ignore goes straight on to the dashboard, or to forced versioning when
                        // the server version is newer.
                        startActivityForResult(new Intent(MPinActivity.this, appVersionCode < serverVersionCode ? ForcedVersioningActivity.class : DashboardNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from", "refresh").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen), 1040);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    }
                });
        mAlertdialog.setCancelable(false);
         mAlertdialog.show(getSupportFragmentManager(), "updatedata_alert");

    }

    /**
     * Plain notice with one OK button that only closes the dialog.
     */
    public void showAlert(String message) {
        alertDialog = MessageDialogFragment.newInstance(message,
                "Ok", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();

                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), "alert");
    }

    public void showSessionAlert(String message) {
        alertDialog = MessageDialogFragment.newInstance(message,
                "Ok", "", true, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        // Closes the activity and then ends the whole process.
                        alertDialog.dismiss();
                        finish();
                        System.exit(0);
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                    }
                });
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), "alert");

    }

    /*
    Update App method
     */

    public void check_app_update() {
        mUserPreference = new UserPreference(MPinActivity.this);
        versionname = Common.getAppVersion(this);
        appVersionCode = Common.getAppVersionCode(this);
        if (mUserPreference.getServerAPPVersion() != null)
            serverVersionCode = Integer.parseInt(mUserPreference.getServerAPPVersion());

        chcek_that_welathapp_isavailable_or_not();
    }

    private void chcek_that_welathapp_isavailable_or_not() {
        try {
            // Guard for calls made before init has created the preference object.
            if (mUserPreference == null) {
                mUserPreference = new UserPreference(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUserPreference = new UserPreference(mContext);
        }
        // Only users who came from the linked app are checked. If either of the two companion
        // packages is installed, the session is checked on the server; if neither is, the user is
        // logged out through the message dialog.
        if (Boolean.valueOf(mUserPreference.getIsFromWealth()) == true) {
            PackageManager packageManager = getPackageManager();
            if (isPackageInstalled("com.milevik.wealthtracker", packageManager) || isPackageInstalled("com.milevik.wealthtracker.uat", packageManager)) {
                if (mUserPreference.getIsFromWealth() == true) {
                    checkWealthUseSession();

                }
            } else {
                showMessageDialog(getResources().getString(R.string.wealthapp_logout));

            }
        }
    }

    /**
     * Asks the server whether the linked-app user has been logged out. A true answer wipes local
     * data; an empty list, a non-"s" status, an HTTP error or a failure shows the message dialog,
     * whose OK also logs out. Offline shows an alert and changes nothing.
     */
    public void checkWealthUseSession() {
        try {
            // Check for network availablity
            if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {
                Map<String, String> postMap = new HashMap<>();
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                // User id, source and device id are each encrypted and Base64-encoded before
                // posting.
                postMap.put("UserId", encryptionDecryption.encryptAsBase64(mUserPreference.getPrimaryId()));
                postMap.put("Source", encryptionDecryption.encryptAsBase64("Android"));
                postMap.put("DeviceID", encryptionDecryption.encryptAsBase64(mUserPreference.getWealthDeviceId()));
                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).
                        client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
                NetworkConstants.logtimber("/api/Clientapp/IsLogoutFromWealth","SplashScreen-CheckWealthUser");
                Interface_methods.IsLogoutFromWealth invService = retrofit.create(Interface_methods.IsLogoutFromWealth.class);
                final Call<MyRetro> callRetro = invService.isLogoutFromWealth(postMap);
                callRetro.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {

                        if (response.isSuccessful()) {
                            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                mProgressHUD.dismiss();
                            }

                            MyRetro data = response.body();
                            if (data.getMyStatus().equalsIgnoreCase("s")) {

                                ArrayList<Logout> logoutArrayList = new ArrayList<>();
                                logoutArrayList = data.getData().getLogoutL();
                                if (logoutArrayList.size() > 0) {
                                    // Only the first entry of the logout list is looked at.
                                    logoutFlag = logoutArrayList.get(0).isLogout();
                                    if (logoutFlag==true) {
                                        ClearDBTask mClearDBTask = new ClearDBTask();
                                        // The wipe task is started before showAlert assigns
                                        // alertDialog; onPostExecute runs later on the main
                                        // thread, so the dialog it dismisses is the alert shown
                                        // next.
                                        mClearDBTask.execute();
                                        showAlert(getResources().getString(R.string.wealthapp_logout));
                                    }
                                } else  showMessageDialog("Something went wrong.");
                            } else  showMessageDialog("This user dont have an access to InvestPal app");
                        } else {
                            Log.e("onResponse", "" + "FAILURE" + String.valueOf(response.body()));
                            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                mProgressHUD.dismiss();
                            } showMessageDialog("Something went wrong");
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        showMessageDialog("Something went wrong");
                     }
                });
            }
            else {
                showAlert(getResources().getString(R.string.no_internetconnection));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishapp_remove_from_recent() {
        // Starts a closing screen in a new, cleared task that is kept out of recents and has no
        // animation, which removes the app's other screens.
        Intent intent = new Intent(this, AppCloseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Online, the logout is first reported to the server; either way ClearDBTask ends the logout,
     * because callLogApi runs it on both success and error.
     */
    public void logoutprocess() {
        if (NetworkUtils.isNetworkConnectionAvailable(this)) {
            callLogApi();
        } else  {
            ClearDBTask mClearDBTask = new ClearDBTask();
            mClearDBTask.execute();
        }

    }

    /**
     * Builds and sends the logout log record, then wipes local data once the request ends, whether
     * it fails or succeeds.
     */
    private Observable<MyRetro> callLogApi() {
        String mAppversion = "", mOSVersion = "", mMake = "";
        Map<String, String> encryptedkey = new HashMap<>();
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        try {
            // If the package info cannot be read, version, OS and make stay empty strings and are
            // still sent.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mAppversion = pInfo.versionName;
            mOSVersion = String.valueOf(Build.VERSION.SDK_INT);
            mMake = Build.MANUFACTURER;
        }catch (Exception e){
            e.printStackTrace();
        }
        encryptedkey.put("UserID", encryptionDecryption.encryptAsBase64(new UserPreference(this).getUserID()));
        encryptedkey.put("DeviceType", encryptionDecryption.encryptAsBase64("ANDROID"));
        encryptedkey.put("App_Version", encryptionDecryption.encryptAsBase64(mAppversion));
        encryptedkey.put("OSVersion", encryptionDecryption.encryptAsBase64(mOSVersion));
        encryptedkey.put("Device", encryptionDecryption.encryptAsBase64(mMake));
        encryptedkey.put("Activity", encryptionDecryption.encryptAsBase64("Logout"));

        // The RxJava2 call adapter from getRetrofitInstance is what lets this endpoint return an
        // Observable.
        Observable<MyRetro> callRetro = getRetrofitInstance().create(InterfaceMethodsParallel.CaptureLog.class).setLogoutData(encryptedkey);

        // One-element array so the anonymous observer can store the response in a variable
        // declared outside it.
        final MyRetro[] mdata = {new MyRetro()};
        // The request runs on the io scheduler and the results are handled on the main thread,
        // where the wipe task must be started.
        callRetro.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyRetro>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;

                    }

                    @Override
                    public void onNext(MyRetro mRetro) {
                        mdata[0] = mRetro;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Error", "GetAlLData Api");

                        // The subscription saved in onSubscribe is disposed before the wipe
                        // starts.
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        ClearDBTask mClearDBTask = new ClearDBTask();
                        mClearDBTask.execute();

                    }

                    @Override
                    public void onComplete() {
                        Log.e("Completed", "GetAlLData Api");

                        // The status is only logged; the wipe below runs whatever it says.
                        if (mdata[0].getMyStatus().equalsIgnoreCase("s")) {
                            Log.e("Api after success", mdata[0].getMyStatus());
                            Log.e("=>", ":" + mdata[0].getMessageOfFixes());

                        } else {
                            Log.e("GetAlLData Api", "Failed");
                        }
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        ClearDBTask mClearDBTask = new ClearDBTask();
                        mClearDBTask.execute();
                    }
                });

        return callRetro;

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only in settings mode, or in verification mode with result code
        // 1111; in every other mode back does nothing.
        if (from.equalsIgnoreCase("setting")) {
            finish();
        } else if (from.equalsIgnoreCase("lockPatternSettings")) {
            setResult(1111);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the linked-app check from init runs a second time on
        // first display.
        check_app_update();
    }

    /**
     * Drops and recreates the tables off the main thread, then resets the login preferences,
     * clears the analytics user and closes the app.
     */
    private class ClearDBTask extends AsyncTask<String, String, String> {
        private String resp;
        @Override
        protected String doInBackground(String... params) {
            try {
                ClientAppDbHelper mHelper = ClientAppDbHelper.getInstance(MPinActivity.this);
                mHelper.dropAndCreateTables();
            } catch (Exception e) {
                // A failure keeps only the message as the result; onPostExecute runs the reset
                // anyway.
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // The token is kept across the reset, as in the forgot-PIN path.
            String Token = mUserPreference.getToken();
            Common.setGuidanceStatusForLogOut(mContext);
            ScreenReceiver.wasScreenOn = true;
            mUserPreference.setToken(Token);
            // First-time is set again so the next PIN success goes down the first-run path and
            // reloads data.
            mUserPreference.setIsFirstTime(true);
            mUserPreference.setIsWealthUserLoggedIn(false);
            mUserPreference.setIsLoggedIn(false);
            mUserPreference.setIsFromWealth(false);
            mUserPreference.setIntializeDataCheck(false);
            // Closes whichever dialog alertDialog holds at this moment.
            alertDialog.dismiss();

            // Logged Out Event
            AnalyticsFirebase.setFirebaseEvents("Logged_Out", AnalyticsFirebase.getfirebasebundle(mUserPreference));
            AnalyticsFirebase.setFirebaseUserProperty("user_id", null);
            AnalyticsFirebase.setFirebaseUserID(null);
            AnalyticsFirebase.setFirebaseUserProperty("client_code", null);
            // The analytics user is cleared before the app closes itself.
            finishapp_remove_from_recent();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the pattern check started from init in settings mode. With RESULT_OK and
        // "verified" = "yes", the label moves straight to "Enter New M-Pin", so the next entry is
        // taken as the new PIN; any other result closes this screen.
        if (requestCode == 5555) {
            if (resultCode == RESULT_OK) {
                if(data != null && data.getStringExtra("verified").equals("yes"))
                mTxtMPin.setText("Enter New M-Pin");
                return;
            }
            finish();
        }else if(requestCode == 1111){
            finish();
        }
    }

    private Retrofit getRetrofitInstance() {

        // Unlike the Call-based builders above, this one adds the RxJava2 call adapter, which
        // Observable return types need.
        return new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(Common.getRequestHeader())
                .build();
    }
    /**
     * Subscription of the logout log request, kept so onError and onComplete can dispose it.
     */
    private Disposable mDisposable;
}
