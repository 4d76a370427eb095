/*
 * Runs an FD payment page in a WebView and turns its redirects into an activity result. onCreate
 * reads the payment URL and company code from the extras and clears cached WebView state. It then
 * loads the page with JavaScript enabled and installs a client whose URL-loading hooks pass every
 * navigation to handleUri. handleUri recognises the company's final page and either finishes with
 * RESULT_OK and an FdPaymentId extra, or shows a failure message and finishes without setting a
 * result. The back button simply finishes.
 */
package com.milevik.clienttradeapp.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.Interface_methods;

public class FDPaymentActivity extends AppCompatActivity {
    WebView paymentWebView;
    ImageButton backButton;
    private MessageDialogDiyaFragment alertDialog;
    /**
     * Stays empty unless the fdPaymentCompany extra is present, and decides which completion URL
     * handleUri looks for.
     */
    String companyCode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdpayment);
        Bundle bundle=getIntent().getExtras();
        String fdPaymentUrl="";
        if(bundle!=null)
        {
            fdPaymentUrl=bundle.getString("fdPaymentUrl");
            if(bundle.getString("fdPaymentCompany")!=null)
            companyCode=bundle.getString("fdPaymentCompany");
        }
        backButton=(ImageButton)findViewById(R.id.backBtn);
        paymentWebView=(WebView)findViewById(R.id.webViewFdPayment);
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        // Clears cache, history, form data, find matches and SSL decisions so each payment starts
        // without state left by an earlier session.
        paymentWebView.clearCache(true);
        paymentWebView.clearHistory();
        paymentWebView.clearFormData();
        paymentWebView.clearMatches();
        paymentWebView.clearSslPreferences();
        paymentWebView.loadUrl(fdPaymentUrl);
        try {
            paymentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.i("Uripf", "Uri =" + url);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Log.e("FDPaymentError",error.toString());
                }


                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Both overloads are kept: the request-based one is called on API 21 and later,
                // the string one on older versions. Both return handleUri's answer, where true
                // stops the WebView from loading the URL.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();
                    return handleUri(uri);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    return handleUri(uri);
                }


            });
        }catch (Exception e){
            e.printStackTrace();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true only when it handles the completion URL itself; false lets the WebView load the
     * page normally.
     */
    private boolean handleUri(Uri uri) {
        Log.i("Uri", "Uri =" + uri);
        String url=uri.toString();
        if(companyCode.equalsIgnoreCase(Common.MAHINDRA_COMPANY_CODE))
        {
            // For this company, reaching the landing page ends the flow with the fixed id "00" and
            // no status check.
            if(url.contains("/fdonline/landingpage")){
                Intent returnIntent=new Intent();
                returnIntent.putExtra("FdPaymentId","00");
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
                return true;
            }
            else
                return false;
        }
        else {
            if (url.contains("/FD_Payment_Response.aspx?msg=")) {
                // The response fields are pipe separated; the fourth one holds the status
                String[] valueFD = url.substring(url.indexOf("msg=") + 4, url.length() - 1).split("\\|");
                if (valueFD[3].equalsIgnoreCase("SUCCESS")) {
                    // The result is set only when the user confirms the success dialog.
                    alertDialog = MessageDialogDiyaFragment.newInstance("Payment Completed Successfully.", new Interface_methods.messageDialog() {
                        @Override
                        public void onDone() {
                            alertDialog.dismiss();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("FdPaymentId", valueFD[0]);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
                } else {
                    // On failure the activity finishes without calling setResult, so the caller
                    // receives RESULT_CANCELED.
                    alertDialog = MessageDialogDiyaFragment.newInstance("Payment Failed.", new Interface_methods.messageDialog() {
                        @Override
                        public void onDone() {
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                }
                alertDialog.show(getSupportFragmentManager(), "alert");
                return true;
            }
            return false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
          Log.e("OnLowMemory","=>I AM HERE<=");
    }


}
