/*
 * Collects a username and password, checks locally that neither is empty, and sends them through
 * Retrofit to the login endpoint, together with device and app details. Every value is passed
 * through encryptAsBase64 first. On a success status, the returned user ID and the typed username
 * are stored in UserPreference and reported to Crashlytics and Analytics. Control then moves to
 * OtpVerificationActivity, carrying the server message and the pending goToScreen value, and this
 * screen finishes. Failures show a message dialog, and a missing connection shows an alert.
 * onCreate also wires an eye icon that reveals the password, the entry animation, and links that
 * open forgot-username and forgot-password pages in a browser.
 */
package com.milevik.clienttradeapp.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {

    LinearLayout loginButton;
    String username,password;
    private EditText txtusername;
    private EditText txtpassword;
    /**
     * Whether the password is currently shown as plain text; the touch listener on the field's
     * right-hand icon flips it.
     */
    private boolean mIsPasswordShown;
    /**
     * Static, so it is shared by all instances. It is shown when a request starts, and every
     * callback branch dismisses it.
     */
    private static ProgressHUD mProgressHUD;
    UserPreference userPreference;
    /**
     * Sent encrypted as "IMEI" with the login request and saved to preferences after a successful
     * login.
     */
    private String mIMEI = "";
    /**
     * Kept in a field so that the positive-button callback built in showAlert can dismiss the same
     * dialog.
     */
    MessageDialogFragment messageDialog;
    TextView forgotPasswordText;
    TextView forgotUsernameText;

    private RelativeLayout mLoginContainer;

    // Screen to open after a successful login, passed on to the OTP screen.
    String goToScreen = "";

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if none does.
     */
    private void openURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);}


        /**
         * Only the login button registers this listener. The fields are read at tap time, so the
         * request always uses the latest text.
         */
        @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnLogin){
            username = txtusername.getText().toString();
            password = txtpassword.getText().toString();

            serverVerification();
        }
    }

    /**
     * Checks connectivity first, then fieldValidation. The progress HUD is shown and the request
     * is enqueued only when both pass. Any exception thrown while the request is being built is
     * caught and only printed.
     */
    private void serverVerification() {
        try{
            if (NetworkUtils.isNetworkConnectionAvailable(LoginActivity.this)) {
                if (fieldValidation()) {
                    mProgressHUD = ProgressHUD.show(LoginActivity.this, "Connecting", true, false, null);
                    String version_name = "";
                    String version_api = "";
                    String version_device = "";

                    // If the package lookup throws, the API level and manufacturer lines are
                    // skipped too, and all three values are sent as empty strings.
                    try {
                        version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                        version_api = String.valueOf(Build.VERSION.SDK_INT);
                        version_device = Build.MANUFACTURER;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Every value, including the constant source, is encrypted and Base64-encoded
                    // before it goes into the map under the key names the endpoint reads.
                    EncryptionDecryption encryptionDecryption =new  EncryptionDecryption();
                    Map<String, String> jsonParams = new HashMap<String, String>();
                    jsonParams.put("UserID", encryptionDecryption.encryptAsBase64(username));
                    jsonParams.put("UserPWD", encryptionDecryption.encryptAsBase64(password));
                    jsonParams.put("IMEI",encryptionDecryption.encryptAsBase64(this.mIMEI));
                    jsonParams.put("Source", encryptionDecryption.encryptAsBase64("ANDROID"));
                    jsonParams.put("App_Version", encryptionDecryption.encryptAsBase64(version_name));
                    jsonParams.put("OSVersion", encryptionDecryption.encryptAsBase64(version_api));
                    jsonParams.put("Device", encryptionDecryption.encryptAsBase64(version_device));

                    // Only the key names are logged, not the values.
                    Log.e("=>Login",jsonParams.keySet().toString());
                    NetworkConstants.logtimber("/api/Clientapp/Login","LoginActivity");

                    // A fresh Retrofit instance is built for each attempt. It uses the shared base
                    // URL, the header-adding client from Common, and Gson to convert the response
                    // into MyRetro.
                    Retrofit retrofit = new retrofit2.Retrofit.Builder()
                            .baseUrl(NetworkConstants.BaseUrl)
                            .client(Common.getRequestHeader())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    Interface_methods.LoginInterface callAPI = retrofit.create(Interface_methods.LoginInterface.class);
                    Call<MyRetro> call = callAPI.getAllData(jsonParams);
                    // enqueue runs the call in the background, and on Android Retrofit delivers
                    // these callbacks on the main thread, so they can touch views directly.
                    call.enqueue(new retrofit2.Callback<MyRetro>() {
                        @Override
                        public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                            if (response.isSuccessful()) {
                                // The HUD is dismissed before parsing, so it is gone whichever
                                // branch follows.
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                try {
                                    MyRetro ob = response.body();
                                    // A status of "s" in any case means success. Anything else
                                    // shows the server message and clears the password field. A
                                    // null body or status throws inside this try, and the catch
                                    // reports it using the exception message.
                                    if (ob.getMyStatus().equalsIgnoreCase("s")) {

                                        String userId = ob.getId();
                                        // The ID comes from the server; the username is the value
                                        // typed into the field.
                                        userPreference.setUserID(userId);
                                        userPreference.setUserNAME(username);

                                        // Set from the value just stored, so later crash reports
                                        // carry this user's ID.
                                        FirebaseCrashlytics.getInstance().setUserId(userPreference.getUserID());

                                        userPreference.setImei(mIMEI);
                                        userPreference.setisdbfieldscleared_for_cipherissue("Y");

                                        AnalyticsFirebase.setFirebaseEvents("Logged_In", AnalyticsFirebase.getfirebasebundle(userPreference));
                                        AnalyticsFirebase.setFirebaseUserProperty("user_id", userId);
                                        AnalyticsFirebase.setFirebaseUserID(userId);
                                        // OTP verification comes next. goToScreen is forwarded so
                                        // the final destination survives the extra step, and
                                        // finish() keeps Back on the OTP screen from returning
                                        // here.
                                        Intent intent = new Intent(LoginActivity.this, OtpVerificationActivity.class);
                                        intent.putExtra("message", ob.getMessage());
                                        intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        finish();
                                    } else {
                                        Common.showDiyaMessage("" + ob.getMessage(), getSupportFragmentManager());
                                        txtpassword.setText("");
                                    }
                                } catch (Exception e) {
                                    Common.showDiyaMessage("" + e.getMessage(), getSupportFragmentManager());
                                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                        mProgressHUD.dismiss();
                                    }
                                    e.printStackTrace();
                                }

                            } else {
                                Common.showDiyaMessage("" + response.body(), getSupportFragmentManager());
                                // Any non-successful HTTP status shows a dialog and dismisses the
                                // HUD without touching stored preferences.
                                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                Log.e("onResponse", "FAILURE" + String.valueOf(response.body()));
                            }
                        }

                        @Override
                        public void onFailure(Call<MyRetro> call, Throwable t) {
                            Log.e("Failure", "" + t.getMessage());
                            Common.showDiyaMessage("Response Failed." + t.getMessage(), getSupportFragmentManager());

                            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                                mProgressHUD.dismiss();
                            }
                        }
                    });
                }
            } else {

                // With no connection, no request is built; only a non-cancelable alert is shown.
                showAlert(getResources().getString(R.string.no_internetconnection));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both fields are non-empty. The username is checked first, so at most
     * one toast appears, naming the first empty field. For example, if both fields are empty, only
     * "Enter your Username" is shown.
     */
    public boolean fieldValidation(){

        if (!username.isEmpty() && !(username.length() < 0) && username!=null) {
            if(!password.isEmpty() && !(password.length() < 0) && password!=null){
                return true;
            }
            else {
                Toast.makeText(this, "Enter your Password", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else {
            Toast.makeText(this, "Enter your Username", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature afterwards throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // This flag is required for setStatusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white)); //The colour you want
        setContentView(R.layout.activity_login);

        FirebaseAnalytics.getInstance(this);

        Intent intent = getIntent();
        // The empty default is kept when the extra is missing, so the value forwarded to the OTP
        // screen is never null.
        if(intent.getStringExtra(Common.INTENT_GO_TO_SCREEN) != null){
            goToScreen = intent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
        }

        mIsPasswordShown = false;
        txtusername = findViewById(R.id.txtusername);
        txtpassword = findViewById(R.id.txtpassword);

        forgotUsernameText = findViewById(R.id.txtForgotUsername);
        forgotPasswordText = findViewById(R.id.txtForgotPassword);
        forgotUsernameText.setPaintFlags(forgotUsernameText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordText.setPaintFlags(forgotPasswordText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        loginButton = findViewById(R.id.btnLogin);
        mLoginContainer = findViewById(R.id.login_container);

        loginButton.setOnClickListener(this);

        userPreference = new UserPreference(this);

        // Any edit, at any stage, clears an error indicator shown on the password field.
        txtpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                txtpassword.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtpassword.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtpassword.setError(null);
            }
        });

        txtpassword.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns drawables in the order left, top, right, bottom, so
                // index 2 is the eye icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as an icon tap when its raw X lies within the icon's width
                    // of the field's right edge. For example, with a right edge at 1000 px and a
                    // 60 px icon, releases at x of 940 or more toggle visibility.
                    if (event.getRawX() >= (txtpassword.getRight() - txtpassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Switches between masked and plain text and swaps the right-hand icon to
                        // match, keeping the lock icon on the left. Returning true consumes the
                        // release, so the field does not also treat it as an ordinary tap.
                        if (mIsPasswordShown) {
                            txtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            txtpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, R.drawable.ic_visibility_off, 0);
                            mIsPasswordShown=false;
                        } else {
                            txtpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            txtpassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, R.drawable.ic_visibility_on, 0);
                            mIsPasswordShown=true;
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Until the login guidance flag is set, the soft keyboard starts hidden when the window
        // opens.
        if (!userPreference.getIsLoginGuidanceDone())
        {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        //move down animation
        Animation topAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down);
        topAnimation.setDuration(500);
        mLoginContainer.startAnimation(topAnimation);

        //bottom up animation
        Animation bottomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        bottomAnimation.setDuration(1000);
        // When this animation ends, onAnimationEnd moves focus to the username field.
        bottomAnimation.setAnimationListener(this);
        mLoginContainer.startAnimation(bottomAnimation);
        forgotUsernameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url="";
                // Any base URL other than the fixed test one opens the production forgot-username
                // page; the test URL opens the staging page.
                if(!NetworkConstants.BaseUrl.equals("https://test-api.example"))
                {
                    url="https://portal.example/forgotusername";
                }else {
                    url="http://staging-portal.example/forgotusername";

                }
                openURL(url);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url="";
                // Uses the same base-URL comparison as above to choose between the production and
                // staging forgot-password pages.
                if(!NetworkConstants.BaseUrl.equals("https://test-api.example"))
                {
                    url="https://portal.example/forgotpassword";
                }else {
                    url="http://staging-portal.example/forgotpassword";

                }
                openURL(url);
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Focus is requested only after the container has animated in.
        txtusername.setFocusable(true);
        txtusername.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view every time the activity returns to the foreground, not only on first
        // creation.
        AnalyticsFirebase.setFirebaseScreens("Login_Screen", this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a dialog with a single "Ok" button. Because it is not cancelable, only that button
     * closes it.
     */
    public void showAlert(String msg){
        Interface_methods.messageDialogButton dialogButton = new Interface_methods.messageDialogButton() {
            @Override
            public void onClickNegativeButton(View view) {
                //No call Back
            }

            @Override
            public void onClickPositiveButton(View view) {
                messageDialog.dismiss();
            }
        };
        messageDialog= MessageDialogFragment.newInstance(msg,"Ok","",true,false, dialogButton);
        messageDialog.setCancelable(false);
        messageDialog.show(getSupportFragmentManager(),"alert");
    }
}
