/*
 * Lets the user choose between an MPIN and a lock pattern as their authentication method. Each
 * button opens the matching screen with "from" set to "login" and passes on the goToScreen value
 * received by this activity. It then records the choice in UserPreference: setIsMpin is true for a
 * PIN and false for a pattern, and setIsAuthTypeChosen is true either way. onCreate must call init
 * before setListeners, because the listeners are attached to the buttons that init looks up.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;

public class LoginTypeActivity extends AppCompatActivity {
    private Context mContext;
    private Button mBtnPin, mBtnLockpattern;
    private UserPreference mUserPreference;
    /**
     * Stays empty unless the launching intent carries the extra; it is forwarded unchanged to
     * whichever screen is chosen.
     */
    String goToScreen="";

    private void init() {
        mContext = this;
        mBtnPin = findViewById(R.id.m_pin_btn);
        mBtnLockpattern = findViewById(R.id.lock_ptn_btn);
        mUserPreference = new UserPreference(mContext);
    }

    private void setListeners() {
        mBtnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginTypeActivity.this, MPinActivity.class);
                intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                intent.putExtra("from", "login");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // These writes still land before the new screen's onCreate runs, because the
                // launch is processed only after this click handler returns.
                mUserPreference.setIsMpin(true);
                mUserPreference.setIsAuthTypeChosen(true);
            }
        });

        mBtnLockpattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginTypeActivity.this, LockPatternActivity.class);
                intent.putExtra(Common.INTENT_GO_TO_SCREEN, goToScreen);
                intent.putExtra("from", "login");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // A false MPIN flag is what records the lock-pattern choice; the chosen flag is
                // set either way.
                mUserPreference.setIsMpin(false);
                mUserPreference.setIsAuthTypeChosen(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Logged once per creation, so returning to this screen from the back stack does not log
        // it again.
        AnalyticsFirebase.setFirebaseScreens("Login_Type_Screen", this.getClass().getSimpleName());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_login_type);

        Intent intent = getIntent();
        if(intent.getStringExtra(Common.INTENT_GO_TO_SCREEN) != null){
            goToScreen = intent.getStringExtra(Common.INTENT_GO_TO_SCREEN);
        }

        init();
        setListeners();
    }
}
