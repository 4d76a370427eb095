/*
 * Shows an update prompt when the installed version code differs from the server version stored in
 * preferences. onCreate builds an expiry message from the stored expiry date and hides the later
 * option once today is on or past that date. It then lists the stored fix notes. Back presses are
 * ignored, so the user leaves only through the two buttons: later opens the dashboard and closes
 * this screen, while update opens the app's store listing and this screen stays.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.AnalyticsFirebase;
import com.milevik.clienttradeapp.Utility.Common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ForcedVersioningActivity extends AppCompatActivity implements View.OnClickListener {

    Button updateButton;
    Button ignoreButton;
    TextView newVersionText;
    TextView messageText;
    TextView pointsText;
    String serverVersion = "";
    String appVersionName = "";
    int appVersionCode = 0;
    String expiryDateText, todayText = "";
    String fixesHtml = "";
    Date expiryDate, todayDate;
    String expiryMessage;
    String fixesMessage = "";

    /**
     * Dims and disables the pressed button and relies on the timer callbacks to restore its alpha
     * and enable it again, so a quick second tap is not handled.
     */
    public void disbaleview(final View view) {
        try {
            view.setAlpha(0.7f);
            view.setEnabled(false);
            CountDownTimer countDownTimer = new CountDownTimer(500, 1500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    view.setAlpha(1f);
                }

                @Override
                public void onFinish() {
                    view.setEnabled(true);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Left empty so that back cannot skip the prompt.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnignore) {
            AnalyticsFirebase.setFirebaseEvents("ForceUpdate_Later",
                    AnalyticsFirebase.getfirebasebundle(new UserPreference(this)));
            disbaleview(v);
            startActivity(new Intent(ForcedVersioningActivity.this, DashboardNewActivity.class));
            finish();
        } else if (v.getId() == R.id.btnupdate) {
            AnalyticsFirebase.setFirebaseEvents("ForceUpdate_Now",
                    AnalyticsFirebase.getfirebasebundle(new UserPreference(this)));
            disbaleview(v);
            final String appPackageName = getPackageName();
            // Tries the store app first through the market scheme and falls back to the web
            // listing when no activity can handle it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forced_versioning);
        Date currentDate = Calendar.getInstance().getTime();
        ignoreButton = (Button) findViewById(R.id.btnignore);
        updateButton = (Button) findViewById(R.id.btnupdate);
        ignoreButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        newVersionText = (TextView) findViewById(R.id.txtnewversion);
        messageText = (TextView) findViewById(R.id.txtmessage);
        pointsText = (TextView) findViewById(R.id.txtpoints);
        appVersionCode = Common.getAppVersionCode(this);
        final UserPreference Prefs = new UserPreference(this);
        serverVersion = Prefs.getServerAPPVersion();
        // The numeric version code is compared as text; e.g. code 42 becomes "42" and matches a
        // server value of "42", ignoring case.
        appVersionName = Integer.toString(appVersionCode);
        expiryDateText = Prefs.getAPPVerExpDate();
        newVersionText.setText("Version : " + serverVersion);
        // Formatting today and parsing it back drops the time of day, so the expiry comparison
        // works by calendar date only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        todayText = sdf.format(currentDate);
        try {
            todayDate = sdf.parse(todayText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or "Not Available" value leaves expiryDate null, so the later check keeps the
        // ignore button visible.
        if (expiryDateText != null && !expiryDateText.equalsIgnoreCase("")
                && !expiryDateText.equalsIgnoreCase("Not Available")) {
            try {
                expiryDateText = Common.formatDate(expiryDateText, "yyyy-MM-dd", Common.dateFormat_yyyyMMdd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                expiryDate = sdf.parse(expiryDateText);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!appVersionName.equalsIgnoreCase(serverVersion)) {
            updateButton.setVisibility(View.VISIBLE);
            ignoreButton.setVisibility(View.VISIBLE);
            expiryMessage = "Dear User,<br> Version Which you are using is going to expire on "
                    + Common.convertDate(expiryDateText, Common.dateFormat_yyyyMMdd) + ". Kindly update to our latest version before expiry date !";
            // The version counts as expired on the expiry day itself: not being before that date
            // hides the later button and switches to the expired text.
            if (todayDate != null && expiryDate != null && !todayDate.before(expiryDate)) {
                ignoreButton.setVisibility(View.GONE);
                expiryMessage = "Dear User,<br>  Version which you are using got Expired. Kindly update to our latest version.";
            } else if (todayDate != null && expiryDate != null && todayDate.before(expiryDate)) {

            }
            messageText.setText(Html.fromHtml(expiryMessage));
        }
        fixesMessage = Prefs.getMSGofFixes();
        if (fixesMessage != null && !fixesMessage.equalsIgnoreCase("") || fixesMessage != null) {
            // Notes are pipe separated, and each one is followed by a line break; e.g. "A|B"
            // becomes "A<br>B<br>".
            String[] msgFixes = fixesMessage.split("[|]");
            for (int i = 0; i < msgFixes.length; i++) {
                fixesHtml = fixesHtml + msgFixes[i].toString() + "<br>";
            }
            pointsText.setText(Html.fromHtml(fixesHtml));
        }
    }
}
