/*
 * Verifies a one-time password typed into a six-box pin field and, on success, saves the returned
 * profile to UserPreference and routes to the next login step. onCreate starts a three-minute
 * ResendCountDownTimer; while it runs, entering the sixth digit or tapping the verify layout calls
 * verifyOTP. When the timer ends, verifying is disabled and resending is enabled. resendOTP
 * re-arms the pin listener and calls sendOTP, which restarts the timer if the server accepts the
 * request. Both calls post encrypted form fields to the same Retrofit interface, told apart by
 * Flag "1" (verify) or "2" (resend), and share progressHud, FailedAttempts and goToScreen.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Context;
import android.content.Intent;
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

public class CheckWealthUserActivity extends AppCompatActivity implements View.OnClickListener, PinEntryEditText.OnPinEnteredListener {
    /**
     * Counts server rejections of the OTP in this activity instance only; verifyOTP sends the user
     * back to LoginActivity once it passes 3, i.e. on the fourth rejection.
     */
    int FailedAttempts = 0;
    /**
     * Last OTP submitted by verifyOTP, kept so the request is built from the checked value.
     */
    String otp;
    String message;
    TextView resendTimerText, otpSendText;
    /**
     * 3 * 60 * 1000 = 180000 ms, so the resend button stays disabled for three minutes after the
     * screen opens or after each accepted resend.
     */
    static long resendTimeoutMillis = 3 * 60 * 1000L;
    /**
     * ResendCountDownTimer refreshes the countdown text once per second.
     */
    static long tickIntervalMillis = 1000L;
    /**
     * Destination key from the launching Intent, passed unchanged to whichever screen comes next;
     * stays empty when the extra is absent.
     */
    String goToScreen = "";
    /**
     * A single timer instance is reused: sendOTP restarts it and the lockout paths cancel it.
     */
    CountDownTimer resendTimer;
    UserPreference userPreference;
    Button resendButton;
    PinEntryEditText pinEntry;
    LinearLayout verifyLayout;
    /**
     * Shared by verifyOTP and sendOTP; every callback path checks it for null and for showing
     * before dismissing it.
     */
    ProgressHUD progressHud;
    /**
     * Held in a field so the dialog's own button listener can dismiss it.
     */
    MessageDialogFragment messageDialog;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so the window setup comes first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // The status bar colour set on the next line is drawn only when this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_otp_verification);
        Intent intent = getIntent();
        // Keeps the empty-string default when no destination was supplied.
        if (intent.getStringExtra(Common.INTENT_GO_TO_SCREEN) != null)
            goToScreen = intent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
        mContext = CheckWealthUserActivity.this;
        pinEntry = findViewById(R.id.peetOTP);
        resendTimerText = findViewById(R.id.resendTimer);
        resendButton = findViewById(R.id.resendOTP);
        verifyLayout = findViewById(R.id.verifyOTP);
        otpSendText = findViewById(R.id.txtOTPSend);
        userPreference = new UserPreference(CheckWealthUserActivity.this);
        // getUserID and getImei are logged as stored, before any encryption.
        Log.e("UserId", userPreference.getUserID());
        Log.e("IMEI", userPreference.getImei());
        message = getIntent().getStringExtra("message");;
        // Adds a sentence break after a supplied message so later text can follow it; a missing
        // extra shows nothing.
        message = message == null ? "" : message+". ";
        otpSendText.setText(message);
        resendTimer = new ResendCountDownTimer(resendTimeoutMillis, tickIntervalMillis);
        // The countdown starts right away, so the resend button begins disabled.
        resendTimer.start();
        resendButton.setEnabled(false);
        verifyLayout.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // Tints the resend button grey to match its disabled state; onFinish and sendOTP switch
        // between this tint and the active one.
        resendButton.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.disable_resend), PorterDuff.Mode.SRC_OVER);
        setListeners();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; the verify button reads
        // whatever digits are currently in the pin field.
        if (v.getId() == R.id.verifyOTP)
            verifyOTP(pinEntry.getText().toString());
        else if (v.getId() == R.id.resendOTP)
            resendOTP();
    }

    @Override
    public void onPinEntered(CharSequence str) {
        // Called by PinEntryEditText once all boxes are filled, so the user does not need to tap
        // verify.
        verifyOTP(str + "");
    }

    /**
     * Marks the pin field as wrong, then clears it after 1300 ms so the user sees the error before
     * typing again.
     */
    private void setErrorPin() {
        pinEntry.setError(true);
        pinEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinEntry.setText(null);
            }
        }, 1300);
    }

    /**
     * Kept separate because the listener is removed in ResendCountDownTimer.onFinish and attached
     * again in resendOTP.
     */
    private void setListeners() {
        pinEntry.setOnPinEnteredListener(this);
    }

    /**
     * Checks the connection and the OTP format locally, then posts it with Flag "1". Success
     * routes to the next screen and finishes; a rejection stays on this screen until the fourth
     * failure.
     */
    public void verifyOTP(String otp) {
        try {
            String appversion = "", OSVersion = "", deviceName = "";
            // Hides the soft keyboard so the progress HUD and any toasts are not covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {
                this.otp = otp;
                // Empty input is checked first so it gets its own message; any other length
                // besides 6, such as "12345", fails the next check.
                if (otp.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_LONG).show();
                    return;
                }
                if (this.otp.length() != 6) {
                    Toast.makeText(getApplicationContext(), "Please enter valid OTP", Toast.LENGTH_LONG).show();
                    return;
                }
                progressHud = ProgressHUD.show(CheckWealthUserActivity.this, "Connecting", true, false, null);
                Map<String, String> jsonParams = new HashMap<>();
                EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
                String deviceType = android.os.Build.MODEL;
                // If getPackageInfo throws, appversion, OSVersion and deviceName all stay empty,
                // because the later assignments are skipped as well.
                try {
                    appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    OSVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
                    deviceName = Build.MANUFACTURER;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonParams.put("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
                jsonParams.put("OTP", encryptionDecryption.encryptAsBase64(this.otp));
                // Flag "1" marks this request as a verification; sendOTP uses "2" on the same
                // endpoint.
                jsonParams.put("Flag", encryptionDecryption.encryptAsBase64("1"));
                jsonParams.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
                // A fixed "Android" is sent here, while deviceType (the phone model) is used only
                // in the log line below.
                jsonParams.put("DeviceType", encryptionDecryption.encryptAsBase64("Android"));
                jsonParams.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
                jsonParams.put("Device", encryptionDecryption.encryptAsBase64(deviceName));
                jsonParams.put("App_Version", encryptionDecryption.encryptAsBase64(appversion));
                jsonParams.put("OSVersion", encryptionDecryption.encryptAsBase64(OSVersion));
                Log.e("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
                Log.e("Flag", encryptionDecryption.encryptAsBase64("1"));
                Log.e("DeviceType", encryptionDecryption.encryptAsBase64(deviceType));
                Log.e("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
                NetworkConstants.logtimber("/api/Clientapp/VerifyOTP", "OtpVerificationActivity");
                // A new Retrofit client is built for every request; Common.getRequestHeader
                // supplies the HTTP client.
                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
                Interface_methods.OtpVerifyInterface request = retrofit.create(Interface_methods.OtpVerifyInterface.class);
                Call<MyRetro> call = request.getAllData(jsonParams);
                call.enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        // Only successful HTTP responses are read; other responses and network
                        // errors just close the HUD and leave the screen as it was.
                        if (response.isSuccessful()) {
                            if (progressHud != null && progressHud.isShowing())
                                progressHud.dismiss();
                            MyRetro myRetro = response.body();
                            // Status "s", in any case, means accepted. Any other status counts as
                            // a failed attempt.
                            if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                                userPreference.setIsLoggedIn(true);

                                // Only the first entry of UserDetails is copied into preferences;
                                // an empty or null list leaves the stored profile unchanged.
                                if (myRetro.getData().getUserDetails() != null && !myRetro.getData().getUserDetails().isEmpty() && myRetro.getData().getUserDetails().size() > 0) {
                                    userPreference.setFirstName(myRetro.getData().getUserDetails().get(0).getFirstName());
                                    userPreference.setLastName(myRetro.getData().getUserDetails().get(0).getLastName());
                                    userPreference.setGender(myRetro.getData().getUserDetails().get(0).getGender());
                                    userPreference.setDOB(myRetro.getData().getUserDetails().get(0).getDOB());
                                    userPreference.setEmailId(myRetro.getData().getUserDetails().get(0).getEmailID());
                                    userPreference.setPan(myRetro.getData().getUserDetails().get(0).getPanNo());
                                    Log.e("IFDCode", "=>" + myRetro.getData().getUserDetails().get(0).getIFDCode());
                                    userPreference.setIFDCode(myRetro.getData().getUserDetails().get(0).getIFDCode());
                                    userPreference.setUCC(myRetro.getData().getUserDetails().get(0).getUCC());
                                    userPreference.setClientCode(myRetro.getData().getUserDetails().get(0).getClientCode());
                                    userPreference.setClientID(myRetro.getData().getUserDetails().get(0).getClientID());
                                    userPreference.setUserIdentification(myRetro.getData().getUserDetails().get(0).getUserIndentification());
                                    userPreference.setCKYCStatus(myRetro.getData().getUserDetails().get(0).getIsCKYCDone());
                                    // Tags analytics with the client code just saved.
                                    AnalyticsFirebase.setFirebaseUserProperty("client_code", userPreference.getClientCode());
                                }

                                // In the forgot flow, any stored pattern or MPIN is ignored and
                                // the user goes to LoginTypeActivity to set up a new one.
                                if (userPreference.getIsForgot()) {
                                    Intent intent = new Intent(CheckWealthUserActivity.this, LoginTypeActivity.class);
                                    intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                    startActivity(intent);
                                } else if (!userPreference.getIsForgot() && myRetro.getData().getPatternMapped() != null && !myRetro.getData().getPatternMapped().isEmpty() && myRetro.getData().getPatternMapped().size() > 0) {
                                    userPreference.setPassCode(myRetro.getData().getPatternMapped().get(0).getPassCode());
                                    userPreference.setAccessType(myRetro.getData().getPatternMapped().get(0).getAccessType());
                                    userPreference.setIsAuthTypeChosen(true);
                                    // Access type "2" selects the lock pattern screen; any other
                                    // value is treated as an MPIN.
                                    if (myRetro.getData().getPatternMapped().get(0).getAccessType().equals("2")) {
                                        userPreference.setIsMpin(false);
                                        userPreference.setLockPattern(myRetro.getData().getPatternMapped().get(0).getPassCode());
                                        userPreference.setIsLoggedIn(true);
                                        // "from" = "otp" tells the lock screen it was reached from
                                        // this screen; goToScreen is forwarded again.
                                        startActivity(new Intent(CheckWealthUserActivity.this, LockPatternActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", "otp").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                                    } else {
                                        userPreference.setIsMpin(true);
                                        userPreference.setMpin(myRetro.getData().getPatternMapped().get(0).getPassCode());
                                        userPreference.setIsLoggedIn(true);
                                        startActivity(new Intent(CheckWealthUserActivity.this, MPinActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", "otp").putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen));
                                    }
                                } else {
                                    // No passcode is mapped yet, so the user must pick a login
                                    // type.
                                    Intent intent = new Intent(CheckWealthUserActivity.this, LoginTypeActivity.class);
                                    intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                    startActivity(intent);
                                }

                                // Applies the slide animation to whichever activity was started in
                                // the branches above.
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            } else {
                                setErrorPin();
                                // A rejected OTP clears the logged-in flag that the success branch
                                // would have set.
                                userPreference.setIsLoggedIn(false);
                                FailedAttempts = FailedAttempts + 1;
                                Toast.makeText(CheckWealthUserActivity.this, myRetro.getMessage(), Toast.LENGTH_LONG).show();
                                // With FailedAttempts at 1, 2 or 3 the method returns and the
                                // screen stays open for another try; on the fourth failure (4 > 3)
                                // it moves to LoginActivity and stops the countdown.
                                if (FailedAttempts > 3) {
                                    Intent intent = new Intent(CheckWealthUserActivity.this, LoginActivity.class);
                                    intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                    startActivity(intent);
                                    resendTimer.cancel();
                                    resendTimerText.setText("00 Sec");
                                } else {
                                    return;
                                }
                            }
                            // Reached after a successful verification or after the fourth failure,
                            // so this screen is removed from the back stack in both cases.
                            finish();
                        } else {
                            Log.e("onResponse", "FAILURE" + response.body());
                            if (progressHud != null && progressHud.isShowing())
                                progressHud.dismiss();

                        }

                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("Failure", String.valueOf(t.getMessage()));
                        if (progressHud != null && progressHud.isShowing())
                            progressHud.dismiss();
                    }
                });
            } else {
                // The offline alert passes the current count, so it also sends the user to
                // LoginActivity if the limit has already been passed.
                showAlert(getResources().getString(R.string.no_internetconnection), FailedAttempts);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Requests a new OTP through the same endpoint as verification, using Flag "2" and a
     * placeholder OTP of "0". Only an accepted response resets the countdown and enables
     * verification again.
     */
    private void sendOTP() {
        if (NetworkUtils.isNetworkConnectionAvailable(getApplicationContext())) {
            progressHud = ProgressHUD.show(CheckWealthUserActivity.this, "Connecting", true, false, null);
            String deviceType = android.os.Build.MODEL;
            Map<String, String> jsonParams = new HashMap<>();
            EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
            jsonParams.put("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
            jsonParams.put("OTP", encryptionDecryption.encryptAsBase64("0"));
            jsonParams.put("Flag", encryptionDecryption.encryptAsBase64("2"));
            jsonParams.put("TokenID", encryptionDecryption.encryptAsBase64(userPreference.getToken()));
            // Unlike verifyOTP, this request sends the device model as DeviceType.
            jsonParams.put("DeviceType", encryptionDecryption.encryptAsBase64(deviceType));
            jsonParams.put("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
            Log.e("UserID", encryptionDecryption.encryptAsBase64(userPreference.getUserID()));
            Log.e("OTP", encryptionDecryption.encryptAsBase64("0"));
            Log.e("Flag", encryptionDecryption.encryptAsBase64("2"));
            Log.e("DeviceType", encryptionDecryption.encryptAsBase64(deviceType));
            Log.e("IMEI", encryptionDecryption.encryptAsBase64(userPreference.getImei()));
            NetworkConstants.logtimber("/api/Clientapp/VerifyOTP", "OtpVerificationActivity");
            Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl).client(Common.getRequestHeader()).addConverterFactory(GsonConverterFactory.create()).build();
            Interface_methods.OtpVerifyInterface request = retrofit.create(Interface_methods.OtpVerifyInterface.class);
            Call<MyRetro> call = request.getAllData(jsonParams);
            call.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                    if (response.isSuccessful()) {
                        if (progressHud != null && progressHud.isShowing())
                            progressHud.dismiss();
                        MyRetro myRetro = response.body();
                        if (myRetro.getMyStatus().equalsIgnoreCase("s")) {
                            // Undoes the state left by ResendCountDownTimer.onFinish: resend is
                            // disabled again, the timer restarts from 180000 ms, and the verify
                            // layout is enabled and tinted as active.
                            resendButton.setEnabled(false);
                            resendButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.disable_resend), PorterDuff.Mode.SRC_OVER);
                            resendTimer.start();
                            verifyLayout.setEnabled(true);
                            verifyLayout.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.donut_12), PorterDuff.Mode.SRC_OVER);
                            Toast.makeText(CheckWealthUserActivity.this, myRetro.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            // A rejected resend shows a dialog instead of a toast; it does not
                            // change FailedAttempts.
                            showAlert(myRetro.getMessage(), FailedAttempts);
                        }

                    } else {
                        Log.e("onResponse", "FAILURE" + response.body());
                        if (progressHud != null && progressHud.isShowing())
                            progressHud.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<MyRetro> call, Throwable t) {
                    Log.e("Failure", String.valueOf(t.getMessage()));
                    if (progressHud != null && progressHud.isShowing())
                        progressHud.dismiss();
                }
            });
        } else {
            showAlert(getResources().getString(R.string.no_internetconnection), FailedAttempts);
        }


    }

    /**
     * Called from the resend button, which is enabled only after the countdown ends. At that point
     * onFinish has removed the pin listener, so it is attached again before the field is cleared.
     */
    public void resendOTP() {
        pinEntry.setOnPinEnteredListener(this);
        pinEntry.setText("");
        sendOTP();

    }

    /**
     * Shows the time left before a resend is allowed and, on completion, switches the screen from
     * verify mode to resend mode.
     */
    private class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Removing the listener stops a full pin entry from submitting the expired code;
            // resendOTP attaches it again.
            pinEntry.setOnPinEnteredListener(null);
            resendButton.setEnabled(true);
            resendButton.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.donut_12), PorterDuff.Mode.SRC_OVER);
            resendTimerText.setText("00");
            // Disabling the layout also stops its click listener, so verification cannot run until
            // sendOTP succeeds.
            verifyLayout.setEnabled(false);
            verifyLayout.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.disable_resend), PorterDuff.Mode.SRC_OVER);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining time to whole seconds and formats it as minutes:seconds. For
            // example, 125000 ms gives y = 125, which is 2 minutes and 5 seconds, shown as "2:05";
            // 45000 ms shows "0:45".
            long y = millisUntilFinished / 1000;
            long minutes = (y / 60);
            long seconds = y % 60;
            if (minutes >= 1) {
                resendTimerText.setText(minutes + ":" + String.format("%02d", seconds));
            } else {
                if (seconds == 1) {
                    resendTimerText.setText(minutes + ":" + String.format("%02d", seconds));
                } else {
                    resendTimerText.setText(minutes + ":" + String.format("%02d", seconds));
                }
            }

        }
    }

    /**
     * The parameter hides the field of the same name, so the attempt count is fixed when the
     * dialog is created; when Ok is pressed with that count above 3, the user goes to
     * LoginActivity.
     */
    public void showAlert(String Message, final int FailedAttempts) {
        messageDialog = MessageDialogFragment.newInstance(Message,
                "Ok",
                "",
                true,
                false,
                new Interface_methods.messageDialogButton() {

                    @Override
                    public void onClickPositiveButton(View v) {
                        // The dialog is always dismissed; navigation happens only when the lockout
                        // threshold was already passed.
                        messageDialog.dismiss();
                        if (FailedAttempts > 3) {
                            Intent intent = new Intent(CheckWealthUserActivity.this, LoginActivity.class);
                            intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                            startActivity(intent);
                            resendTimer.cancel();
                            resendTimerText.setText("00");
                            finish();
                        }
                    }

                    @Override
                    public void onClickNegativeButton(View v) {

                    }
                });
        // The dialog cannot be closed by tapping outside it or pressing back, so Ok is the only
        // way to dismiss it.
        messageDialog.setCancelable(false);
        messageDialog.show(getSupportFragmentManager(), "alert");

    }
}
