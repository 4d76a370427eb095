/*
 * Shows a payment or sell page inside a WebView. onCreate picks the starting URL: it uses a
 * "urlForSell" intent extra when one is present, and otherwise asks Common.getPaymentLink for a
 * link built from the client code extra. WebViewClientImpl keeps every navigation inside the
 * WebView until a URL reaches the return path. At that point it reopens MainActivity on its order
 * book and closes this screen. Messages from the link lookup appear in a one-button dialog built
 * by showDialog.
 */
package com.milevik.clienttradeapp.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

public class WebViewPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private WebView webView;
    private String paymentLink,urlForSell,clientUCC;
    private MessageDialogFragment mAlertDialog;
    private TextView title;


    /**
     * Asynchronous lookup: a non-null value delivered to setObject becomes paymentLink and is
     * loaded, while a non-null value delivered to setDtObject is shown as dialog text; null values
     * in either callback are ignored.
     */
    public void getPaymentLink() {
        Common.getPaymentLink(this, clientUCC, new Interface_methods.setClickObject() {
            @Override
            public void setDtObject(Object object) {
                if(object != null){
                    showDialog(object.toString());
                }
            }

            @Override
            public void setObject(Object object) {
                if(object != null){
                    paymentLink = object.toString();
                    webView.loadUrl(paymentLink);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imgBack){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);

        webView = (WebView)findViewById(R.id.webView);

        title = findViewById(R.id.checkOutLbl);

        // This second lookup is the WebView the rest of the activity uses, so settings, loads and
        // the client all apply to it.
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        urlForSell = getIntent().getStringExtra("urlForSell");
        clientUCC = getIntent().getStringExtra("txtProduct");

        // A non-empty sell URL takes precedence over the client code; if both extras are missing,
        // nothing is loaded and the title keeps its layout text.
        if (urlForSell != null && !urlForSell.isEmpty()) {
            paymentLink = urlForSell;
            webView.loadUrl(paymentLink);
            title.setText("Sell units");

        } else if (clientUCC != null) {
            getPaymentLink();
            title.setText("Make Payments");
        }


        WebViewClient yourWebClient = new WebViewClientImpl();
        webView.setWebViewClient(yourWebClient);


        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

    }


    private class WebViewClientImpl extends WebViewClient {

        /**
         * Always returns true, so the WebView never handles a link on its own; ordinary links are
         * reloaded into the same view by hand.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri1 = Uri.parse(url);
            // Matching is a plain substring test on the full URL, so query strings or hosts do not
            // affect it.
            if (uri1.toString().contains("/Home/PaymentReturnMethod")) {
                // The clear-top and clear-task flags start MainActivity in a fresh task, and the
                // "for" extra set to "orderbook" tells it which screen to open.
                startActivity(new Intent(WebViewPaymentActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("for","orderbook"));
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }


    public void showDialog(final String message){
        // Only the "Ok" button acts, dismissing the dialog; the empty negative callback means the
        // second button does nothing.
        mAlertDialog = MessageDialogFragment.newInstance(message,"Ok","", true, false,
                new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View v) {
                        mAlertDialog.dismiss();
                    }

                    @Override
                    public void onClickNegativeButton(View v) {

                    }
                }
        );

        mAlertDialog.show(getSupportFragmentManager(), "alert");
    }
}
