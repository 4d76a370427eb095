/*
 * Runs the one-time-password screen: a six-digit code typed into the pin entry view is submitted
 * either when the pin is completed or when verify is pressed, and verifyOTP posts it with device
 * details to the VerifyOTP endpoint through Retrofit. A three-minute countdown keeps resend
 * disabled. When the countdown finishes, auto-submit and verify are switched off and resend is
 * enabled; a successful resend restarts the countdown and re-enables verify. On a successful
 * verification the returned profile and passcode data are saved to UserPreference and the user
 * moves to the lock pattern, MPIN or login-type screen, while more than three rejected codes send
 * the user back to login. Both request paths share the progressHud field, wrongAttemptCount and
 * the countdown timer.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;
import com.milevik.clienttradeapp.Utility.PinEntryEditText;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements both the click listener and the pin-entered listener, so a verify tap and a completed
 * pin both end up in verifyOTP.
 */
public class OtpVerificationActivity extends AppCompatActivity implements View.OnClickListener
        , PinEntryEditText.OnPinEnteredListener
{
    /**
     * Set to this activity in onCreate; the timer and the resend callback use it to resolve
     * colours.
     */
    private Context mContext;
    LinearLayout verifyButton;
    CountDownTimer resendCountDownTimer;
    /**
     * 180000 ms counted down in 1000 ms ticks gives three minutes with one onTick call about every
     * second; both values are static, so they are shared by every instance.
     */
    static long totalTimeMillis = 180000;
    static long tickIntervalMillis = 1000;
    TextView resendTimerText, otpSendText;
    Button resendButton;
    ProgressHUD progressHud;
    /**
     * Holds the intent's "message" extra with ". " appended, or an empty string when there is
     * none; it is shown in otpSendText.
     */
    String messageText;
    MessageDialogFragment alertDialog;
    /**
     * Counts server rejections for this activity instance only; the fourth rejection makes it 4,
     * which is above 3 and triggers the return to login. It is also passed to showAlert, whose OK
     * button uses the same threshold.
     */
    int wrongAttemptCount = 0;
    String otpValue;
    UserPreference userPreference;
    /**
     * Defaults to empty and is forwarded under INTENT_GO_TO_SCREEN to every screen this activity
     * opens.
     */
    String goToScreen = "";

    PinEntryEditText pinEntryView;

    @Override
    public void onClick(View view)
    {
        // Verify reads whatever is currently in the pin view, so a partial code reaches the length
        // check in verifyOTP.
        if (view.getId() == R.id.verifyOTP)
        {
            verifyOTP(pinEntryView.getText().toString());
        } else if (view.getId() == R.id.resendOTP)
        {
            resendOTP();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_otp_verification);

        Intent intent = getIntent();
        // The field is only overwritten when the extra is present, so it stays "" instead of
        // becoming null.
        if (intent.getStringExtra(Common.INTENT_GO_TO_SCREEN) != null) {
            goToScreen = intent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
        }

        mContext = this;

        pinEntryView = (PinEntryEditText) findViewById(R.id.peetOTP);

        resendTimerText = (TextView) findViewById(R.id.resendTimer);
        resendButton = (Button) findViewById(R.id.resendOTP);
        verifyButton = (LinearLayout) findViewById(R.id.verifyOTP);
        otpSendText = (TextView) findViewById(R.id.txtOTPSend);
        userPreference = new UserPreference(OtpVerificationActivity.this);
        Log.e("UserId", userPreference.getUserID());
        Log.e("IMEI", userPreference.getImei());

        // A null extra shows nothing; an extra such as "OTP sent" is displayed as "OTP sent. ".
        messageText = getIntent().getStringExtra("message");
        if (messageText == null) {
            messageText = "";
        } else {
            messageText = messageText + ". ";

        }
        otpSendText.setText(messageText);

        // The countdown starts as soon as the screen opens, so resend stays disabled and greyed
        // until onFinish runs.
        resendCountDownTimer = new ResendCountDownTimer(totalTimeMillis, tickIntervalMillis);

        resendCountDownTimer.start();
        resendButton.setEnabled(false);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        resendButton.getBackground().setColorFilter(ContextCompat.getColor(this
                , R.color.disable_resend), PorterDuff.Mode.SRC_OVER);

        // Registers auto-submit on a completed pin; onFinish removes this listener and resendOTP
        // restores it.
        setListeners();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    @Override
    public void onPinEntered(CharSequence str)
    {

        // Concatenating with "" turns the CharSequence into the String that verifyOTP validates.
        verifyOTP(str+"");
    }


    private void setListeners() {
        pinEntryView.setOnPinEnteredListener(this);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        AnalyticsFirebase.setFirebaseScreens("OTP_Screen",
                getClass().getSimpleName());
    }

    /**
     * Drives the resend countdown label and, on expiry, swaps which of verify and resend can be
     * used.
     */
    private class ResendCountDownTimer extends CountDownTimer
    {
        public ResendCountDownTimer(long totalTimeMillis, long tickIntervalMillis)
        {
            super(totalTimeMillis, tickIntervalMillis);
        }

        @Override
        public void onFinish()
        {
            // Removing the pin listener and disabling verify means no code can be submitted after
            // the countdown ends until resendOTP restores the listener and a successful resend
            // re-enables verify.
            pinEntryView.setOnPinEnteredListener(null);
            resendButton.setEnabled(true);
            resendButton.getBackground().setColorFilter(ContextCompat
                            .getColor(mContext, R.color.donut_12),
                    PorterDuff.Mode.SRC_OVER);
            resendTimerText.setText("00");
            verifyButton.setEnabled(false);
            verifyButton.getBackground().setColorFilter(ContextCompat
                            .getColor(mContext, R.color.disable_resend),
                    PorterDuff.Mode.SRC_OVER);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Converts the remaining time to minutes and seconds, e.g. 125000 ms gives sec 125,
            // min 2, remsec 5 and the label "2:05", while 45000 ms gives "0:45". Every branch
            // below produces this same minutes-colon-two-digit-seconds format.
            long sec = millisUntilFinished / 1000;
            long min = sec / 60;
            long remsec = sec % 60;

            if (min >= 1) {
                resendTimerText.setText(min + ":" + String.format("%02d", remsec));
            } else if (remsec == 1) {
                resendTimerText.setText(min + ":" + String.format("%02d", remsec));
            } else {
                resendTimerText.setText(min + ":" + String.format("%02d", remsec));
            }
        }
    }


    /**
     * Restores auto-submit and clears the old digits before requesting a new code, so the next
     * completed pin is submitted automatically.
     */
    public void resendOTP() {
        pinEntryView.setOnPinEnteredListener(this);
        pinEntryView.setText("");
        sendOTP();
    }


    /**
     * The OK button only dismisses the dialog unless attemptCount, captured when the alert was
     * built, is above 3. In that case it opens LoginActivity, stops the countdown and closes this
     * screen.
     */
    public void showAlert(String message, final int attemptCount) {
        alertDialog = MessageDialogFragment.newInstance(message, "Ok", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View v) {

            }

            @Override
            public void onClickPositiveButton(View v) {
                alertDialog.dismiss();
                if (attemptCount > 3) {
                    Intent intent = new Intent(OtpVerificationActivity.this, LoginActivity.class);
                    intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                    startActivity(intent);
                    resendCountDownTimer.cancel();
                    resendTimerText.setText("00");
                    finish();

                }
            }
        });
        // Not cancelable, so the dialog can only be closed through the OK button and its attempt
        // check.
        alertDialog.setCancelable(false);

        alertDialog.show(getSupportFragmentManager(), "alert");
    }

    /**
     * The keyboard is hidden first and the network is checked before any validation. An empty code
     * shows "Enter OTP", and any other length than six, e.g. "12345", shows "Please enter valid
     * OTP" without a request. An exception thrown while building the request is caught and only
     * printed.
     */
    public void verifyOTP(String str) {
        try {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {

                    otpValue   = str;

                    if (otpValue.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_LONG).show();
                    } else if (otpValue.length() != 6) {
                        Toast.makeText(getApplicationContext(), "Please enter valid OTP", Toast.LENGTH_LONG).show();
                    } else {
                        // Shown before the request is built; both onResponse branches and
                        // onFailure dismiss it.
                        progressHud = ProgressHUD.show(OtpVerificationActivity.this, "Connecting", true, false, null);

                        Map<String, String> map = new HashMap<>();

                        // Each form value is passed through encryptAsBase64 before it is put in
                        // the map, so the server receives only encoded values.
                        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                        String model = android.os.Build.MODEL;

                        // Device details fall back to empty values when they cannot be read
                        String version = "";
                        String androidOS = "";
                        String deviceName = "";
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            version = pInfo.versionName;

                            // The SDK level and manufacturer are read inside the same try block,
                            // so a failed package lookup leaves them empty as well.
                            androidOS = String.valueOf(Build.VERSION.SDK_INT);
                            deviceName = Build.MANUFACTURER;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        map.put("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
                        map.put("OTP", encryptionDecryption.encryptAsBase64(otpValue));
                        // Verification sends Flag "1" with the typed code; sendOTP calls the same
                        // service method with Flag "2" and OTP "0".
                        map.put("Flag", encryptionDecryption.encryptAsBase64("1"));
                        map.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
                        map.put("DeviceType", encryptionDecryption.encryptAsBase64("Android"));
                        map.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
                        map.put("Device", encryptionDecryption.encryptAsBase64(deviceName));
                        map.put("App_Version", encryptionDecryption.encryptAsBase64(version));
                        map.put("OSVersion", encryptionDecryption.encryptAsBase64(androidOS));

                        Log.e("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
                        Log.e("Flag", encryptionDecryption.encryptAsBase64("1"));
                        Log.e("DeviceType", encryptionDecryption.encryptAsBase64(model));
                        Log.e("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));

                        NetworkConstants.logtimber("/api/Clientapp/VerifyOTP", "OtpVerificationActivity");
                        // A new Retrofit instance is built for each request, using the client from
                        // Common.getRequestHeader and Gson to map the body into MyRetro.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(NetworkConstants.BaseUrl)
                                .client(Common.getRequestHeader())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        Interface_methods.OtpVerifyInterface service = retrofit.create(Interface_methods.OtpVerifyInterface.class);
                        Call<MyRetro> call = service.getAllData(map);

                        // The call runs asynchronously, and Retrofit on Android delivers these
                        // callbacks on the main thread, so they can update views and start
                        // activities directly.
                        call.enqueue(new Callback<MyRetro>()
                        {
                            @Override
                            public void onResponse(Call<MyRetro> call, Response<MyRetro> response)
                            {
                                // Only successful HTTP responses are parsed. Other responses
                                // dismiss the progress and log, leaving the user on this screen
                                // with no message.
                                if (response.isSuccessful()) {
                                    if (progressHud != null) {
                                        if (progressHud.isShowing()) {
                                            progressHud.dismiss();
                                        }
                                    }
                                    MyRetro retrofit_response = response.body();
                                    // A status of "s", compared without regard to case, counts as
                                    // an accepted code; any other status is handled as a wrong
                                    // attempt.
                                    if (retrofit_response.getMyStatus().equalsIgnoreCase("s")) {
                                        userPreference.setIsLoggedIn(true);
                                        // Only the first user-details entry is stored, and the
                                        // block is skipped when the list is null or empty.
                                        if (retrofit_response.getData().getUserDetails() != null && !retrofit_response.getData().getUserDetails().isEmpty() && retrofit_response.getData().getUserDetails().size() > 0) {
                                            userPreference.setFirstName(retrofit_response.getData().getUserDetails().get(0).getFirstName());
                                            userPreference.setLastName(retrofit_response.getData().getUserDetails().get(0).getLastName());
                                            userPreference.setGender(retrofit_response.getData().getUserDetails().get(0).getGender());
                                            userPreference.setDOB(retrofit_response.getData().getUserDetails().get(0).getDOB());
                                            userPreference.setEmailId(retrofit_response.getData().getUserDetails().get(0).getEmailID());
                                            userPreference.setPan(retrofit_response.getData().getUserDetails().get(0).getPanNo());
                                            userPreference.setUCC(retrofit_response.getData().getUserDetails().get(0).getUCC());
                                            userPreference.setClientCode(retrofit_response.getData().getUserDetails().get(0).getClientCode());
                                            userPreference.setClientID(retrofit_response.getData().getUserDetails().get(0).getClientID());
                                            userPreference.setUserIdentification(retrofit_response.getData().getUserDetails().get(0).getUserIndentification());
                                            userPreference.setCKYCStatus(retrofit_response.getData().getUserDetails().get(0).getIsCKYCDone());
                                            // Records the client code just stored as an analytics
                                            // user property.
                                            AnalyticsFirebase.setFirebaseUserProperty("client_code",userPreference.getClientCode());

                                        }
                                        // The forgot flag takes precedence: it goes to
                                        // LoginTypeActivity even when pattern data was returned.
                                        if (userPreference.getIsForgot()) {
                                            Intent intent = new Intent(OtpVerificationActivity.this, LoginTypeActivity.class);
                                            intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                            startActivity(intent);
                                        }
                                        else if (!userPreference.getIsForgot() && retrofit_response.getData().getPatternMapped() != null && !retrofit_response.getData().getPatternMapped().isEmpty() && retrofit_response.getData().getPatternMapped().size() > 0) {
                                            // The first pattern entry supplies the passcode and
                                            // access type, and setting IsAuthTypeChosen records
                                            // that a login method already exists.
                                            userPreference.setPassCode(retrofit_response.getData().getPatternMapped().get(0).getPassCode());
                                            userPreference.setAccessType(retrofit_response.getData().getPatternMapped().get(0).getAccessType());
                                            userPreference.setIsAuthTypeChosen(true);
                                            // Access type "2" means a lock pattern, anything else an MPIN
                                            if (retrofit_response.getData().getPatternMapped().get(0).getAccessType().equals("2")) {
                                                userPreference.setIsMpin(false);
                                                userPreference.setLockPattern(retrofit_response.getData().getPatternMapped().get(0).getPassCode());
                                                userPreference.setIsLoggedIn(true);
                                                // The next screen starts with FLAG_ACTIVITY_NEW_TASK
                                                // and a "from" extra of "otp", and goToScreen is
                                                // carried along.
                                                startActivity(new Intent(OtpVerificationActivity.this, LockPatternActivity.class)
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", "otp").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                                            } else {
                                                userPreference.setIsMpin(true);
                                                userPreference.setMpin(retrofit_response.getData().getPatternMapped().get(0).getPassCode());
                                                userPreference.setIsLoggedIn(true);
                                                startActivity(new Intent(OtpVerificationActivity.this, MPinActivity.class)
                                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", "otp").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                                            }
                                        } else {
                                            // With no pattern data the user goes to
                                            // LoginTypeActivity to choose a login method.
                                            Intent intent = new Intent(OtpVerificationActivity.this, LoginTypeActivity.class);
                                            intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                            startActivity(intent);
                                        }
                                        // Applies the slide animation to whichever of the screens
                                        // above was just started.
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    } else {
                                        // Marks the pin as wrong and clears it after a delay, so
                                        // the user can type a new code without deleting the old
                                        // one.
                                        setErrorPin();
                                        userPreference.setIsLoggedIn(false);
                                        // Trace: the first three rejections leave the count at 1,
                                        // 2 and 3, and each one returns early; the fourth makes it
                                        // 4, which opens LoginActivity.
                                        wrongAttemptCount++;
                                        Toast.makeText(OtpVerificationActivity.this, retrofit_response.getMessage(), Toast.LENGTH_LONG).show();

                                        // After more than three wrong attempts, go back to login
                                        if (wrongAttemptCount > 3) {
                                            Intent intent = new Intent(OtpVerificationActivity.this, LoginActivity.class);
                                            intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                            startActivity(intent);
                                            resendCountDownTimer.cancel();
                                            resendTimerText.setText("00 Sec");
                                        } else {
                                            // Returning skips finish, so the activity and its
                                            // countdown stay active for another try.
                                            return;
                                        }

                                    }

                                    // Reached after every successful verification and after the
                                    // fourth rejection, so this screen is closed once the next one
                                    // has started.
                                    finish();

                                } else {

                                    // For an unsuccessful HTTP response only the log and progress
                                    // dismissal happen; wrongAttemptCount is not changed.
                                    Log.e("onResponse", "FAILURE" + response.body());

                                    if (progressHud != null) {
                                        if (progressHud.isShowing()) {
                                            progressHud.dismiss();
                                        }
                                    }

                                }

                            }

                            @Override
                            public void onFailure(Call<MyRetro> call, Throwable t)
                            {
                                // A network or parsing failure only dismisses the progress and
                                // logs, and the user stays on the screen.
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                                Log.e("Failure", String.valueOf(t.getMessage()));
                            }
                        });
                    }
                } else {
                    // With no connection an alert is shown instead; its OK button still goes to
                    // login if the count is already above 3.
                    showAlert(getResources().getString(R.string.no_internetconnection), wrongAttemptCount);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a new code through the same endpoint with OTP "0" and Flag "2". Unlike verifyOTP,
     * it sends Build.MODEL as DeviceType and omits the device, app-version and OS fields.
     */
    private void sendOTP() {
        if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {

            // Assigns the shared progressHud field, which the callbacks below dismiss.
            progressHud = ProgressHUD.show(OtpVerificationActivity.this, "Connecting", true, false, null);
            String model = android.os.Build.MODEL;

            Map<String, String> map = new HashMap<String, String>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();

            map.put("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
            map.put("OTP", encryptionDecryption.encryptAsBase64("0"));
            map.put("Flag", encryptionDecryption.encryptAsBase64("2"));
            map.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
            map.put("DeviceType", encryptionDecryption.encryptAsBase64(model));
            map.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));

            Log.e("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
            Log.e("OTP", encryptionDecryption.encryptAsBase64("0"));
            Log.e("Flag", encryptionDecryption.encryptAsBase64("2"));
            Log.e("DeviceType", encryptionDecryption.encryptAsBase64(model));
            Log.e("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));

            NetworkConstants.logtimber("/api/Clientapp/VerifyOTP", "OtpVerificationActivity");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            Interface_methods.OtpVerifyInterface service = retrofit.create(Interface_methods.OtpVerifyInterface.class);
            Call<MyRetro> call = service.getAllData(map);

            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (response.isSuccessful()) {
                        if (progressHud != null) {
                            if (progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                        }
                        MyRetro retrofit_response = response.body();
                        // An accepted resend disables and greys resend again, restarts the
                        // countdown from the full three minutes and re-enables verify, reversing
                        // what onFinish did.
                        if (retrofit_response.getMyStatus().equalsIgnoreCase("s")) {
                            resendButton.setEnabled(false);
                            resendButton.getBackground().setColorFilter(ContextCompat
                                            .getColor(mContext, R.color.disable_resend),
                                    PorterDuff.Mode.SRC_OVER);
                            resendCountDownTimer.start();
                            verifyButton.setEnabled(true);
                            verifyButton.getBackground().setColorFilter(ContextCompat.getColor(mContext
                                    , R.color.donut_12), PorterDuff.Mode.SRC_OVER);
                            Toast.makeText(OtpVerificationActivity.this, retrofit_response.getMessage(), Toast.LENGTH_LONG).show();

                        } else {
                            // A rejected resend shows the server message in the alert without
                            // changing wrongAttemptCount.
                            showAlert(retrofit_response.getMessage(), wrongAttemptCount);
                        }

                    } else {
                        Log.e("onResponse", "FAILURE" + response.body());
                        if (progressHud != null && progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    }

                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    Log.e("Failure", String.valueOf(t.getMessage()));
                }
            });


        } else {
            // Same offline handling as verifyOTP: the alert is built with the current attempt
            // count.
            showAlert(getResources().getString(R.string.no_internetconnection), wrongAttemptCount);
        }
    }

    /**
     * Puts the pin view into its error state and clears the text 1300 ms later through
     * postDelayed, so the user sees the wrong digits briefly before they are removed.
     */
    private void setErrorPin() {
        pinEntryView.setError(true);

        pinEntryView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinEntryView.setText(null);
            }
        }, 1300);
    }

 }
