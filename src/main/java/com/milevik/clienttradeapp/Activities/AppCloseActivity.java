/*
 * Shows its layout and then immediately ends itself. On Lollipop and later it also removes its
 * task from the recent-tasks list; on older versions it only finishes.
 */
package com.milevik.clienttradeapp.Activities;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.R;

public class AppCloseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_close);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        else
            finish();
    }
}
