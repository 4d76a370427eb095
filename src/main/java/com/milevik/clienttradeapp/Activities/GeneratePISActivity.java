/*
 * Shows an HTML document passed in through the launching intent inside a WebView, under a title
 * bar whose back image closes the screen. onCreate reads the "pisHtml" and "title" extras, turns
 * on zoom controls and JavaScript, and installs a client that reports load errors as short toasts.
 * Only then does it load the HTML string directly as page content.
 */
package com.milevik.clienttradeapp.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.R;

public class GeneratePISActivity extends AppCompatActivity {

    WebView webView;
    ImageView backImage;
    TextView titleText;
    String pisHtml = "";
    String title="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pis);
        webView = findViewById(R.id.webViewGeneratePIS);
        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        if (getIntent() != null){
            // If the intent has no such extras, getStringExtra returns null, and null replaces the
            // empty-string defaults.
            pisHtml = getIntent().getStringExtra("pisHtml");
            title=getIntent().getStringExtra("title");
        }

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // this webview client will handled when url is loaded
        final Activity activity = this;

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText(title);
        webView.setWebViewClient(new WebViewClient() {


            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

        });

        // No base URL is given, so the page comes from the string itself rather than being
        // fetched.
        webView.loadDataWithBaseURL(null, pisHtml,
                "text/html", "UTF-8", null);
    }
}
