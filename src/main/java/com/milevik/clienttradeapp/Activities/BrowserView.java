/*
 * Displays a web page in an in-app WebView, taking the title and address from the intent extras
 * "Title" and "URL". onCreate sets up the WebView, rewrites PDF addresses to an embedded viewer
 * and loads the page. onResume reports the resume to AppController and shows the title in
 * word-capitalised form. AppWebViewClients keeps links tapped inside the page in the same WebView.
 */
package com.milevik.clienttradeapp.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.AppController;

import org.apache.commons.lang3.text.WordUtils;

public class BrowserView extends AppCompatActivity {
    WebView webView;
    String url,title;
    TextView titleView;
    ImageView closeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browserview);
        closeButton=(ImageView)findViewById(R.id.imgBtnClose);
        titleView=(TextView)findViewById(R.id.txttoolbartitle);
        closeButton.setImageResource(R.drawable.ic_back);
        title=getIntent().getStringExtra("Title");
        url=getIntent().getStringExtra("URL");
        Log.e("URL","=>"+url);
        webView=(WebView)findViewById(R.id.webView);
        webView.setWebViewClient(new AppWebViewClients());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // An empty address leaves the WebView blank.
        if(url.length()>0) {
            // PDFs are shown through the Google Docs viewer
            String extension = url.substring(url.lastIndexOf("."), url.length());
            if(extension.equalsIgnoreCase(".pdf")){
                url = "https://docs.google.com/gview?embedded=true&url=" + url;
            }
            webView.loadUrl(url);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }




    @Override
    protected void onResume() {
        super.onResume();
        ((AppController) this.getApplicationContext()).onActivityResumed(this);
        // The title is lower-cased before capitalising, so "FIXED DEPOSIT" is shown as "Fixed
        // Deposit".
        titleView.setText(WordUtils.capitalize(title.toLowerCase()));
    }

    public class AppWebViewClients extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    }
