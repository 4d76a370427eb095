/*
 * Runs the app's shared server requests, holds the keys, patterns and formats that screens agree
 * on, and provides small file, dialog and date helpers. Each request helper follows the same path:
 * it shows a ProgressHUD, encrypts every form value with EncryptionDecryption into a map, builds a
 * Retrofit call on the one shared OkHttp client, and hands the call to send. send dismisses the
 * dialog and reduces every outcome to a MyRetro with status "s" or an error text, and each helper
 * then passes its listener only the part of the data it needs, with null or an empty list on
 * failure. Screen visits are written by insertScreenViewLog and later sent in bulk by
 * callScreenLogAPI. The date helpers return their input unchanged when it does not parse.
 */
package com.milevik.clienttradeapp.Utility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Constants.PreferenceConstant;
import com.milevik.clienttradeapp.CustomView.MessageDialogDiyaFragment;
import com.milevik.clienttradeapp.CustomView.MessageDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ActiveFD;
import com.milevik.clienttradeapp.Models.EUINDetail;
import com.milevik.clienttradeapp.Models.FD;
import com.milevik.clienttradeapp.Models.FolioUnits;
import com.milevik.clienttradeapp.Models.GroupMemberUCCAccess;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.SchemeDetailAPI;
import com.milevik.clienttradeapp.Models.SchemeDetails;
import com.milevik.clienttradeapp.Models.ScreenViewLogs;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.SharedPref.UserPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Shared constants, date and number formats, dialogs, the HTTP client, and the request helpers
 * that several screens use. Every form value is sent through EncryptionDecryption.
 */
public class Common {

    // Intent and bundle keys. INTENT_GO_TO_SCREEN carries a deep-link target from the splash
    // screen to DashboardNewActivity, which reads it as "for".
    public static final String INTENT_GO_TO_SCREEN = "for";
    public static final String INTENT_PAGE_SELECTION = "page_selection";
    public static final String INTENT_TOTAL_PAGE_COUNT = "total_page_count";

    // Report types, also the product keys of MainActivity.updateTopBarCount.
    public static final String MF_REPORT = "MF";
    public static final String BI_REPORT = "BR";
    public static final String FD_REPORT = "FD";
    public static final String IPO_REPORT = "IPO";
    public static final String SOA_REPORT = "REPORT_SOA";

    /**
     * Static and non-final, so it is shared by every screen in the process. It holds one of the
     * report keys above and starts as MF_REPORT.
     */
    public static String SelectedReportType = MF_REPORT;
    public static String txnType;
    public static boolean displayTopBarClientName = true;

    // Date patterns: display, FD/server dates, API dates and server date-times.
    public static final String dateFormat_ddMMyyyy = "dd MMM yyyy";
    public static final String dateFormat_ddMMyyyy_FD = "dd/MM/yyyy";
    public static final String dateFormat_dd_MM_yyyy = "dd-MM-yyyy";
    public static final String dateFormat_yyyyMMdd = "yyyy-MM-dd";
    public static final String dateFormat_yyyyMMddTHHmmss = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String dateFormat_MMM_DD_yyyy = "MMM dd yyyy";

    /**
     * Index 0 is January, which matches the 0-based Calendar.MONTH values.
     */
    public static final String[] monthname = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Always prints four decimals, so 12.3 becomes "12.3000".
     */
    public static final DecimalFormat decimal_format = new DecimalFormat("0.0000");
    /**
     * Always prints two decimals, so 12.3 becomes "12.30".
     */
    public static final DecimalFormat decimal_format_2 = new DecimalFormat("0.00");
    /**
     * Uses the same pattern as decimal_format_2 but is a separate instance.
     */
    public static final DecimalFormat decimal_format_amount = new DecimalFormat("0.00");
    /**
     * Indian grouping, so 1234567 formats as "12,34,567".
     */
    public static final NumberFormat intf = NumberFormat.getNumberInstance(new Locale("en", "IN"));

    // SIP frequency names as the server sends them, and the step between instalments (in weeks
    // for weekly, in months otherwise).
    public static final String str_tenure_weekly = "WEEKLY";
    public static final String str_tenure_monthly = "MONTHLY";
    public static final String str_tenure_quaterly = "QUARTERLY";
    public static final String str_tenure_halfyearly = "HALFYEARLY";
    public static final String str_tenure_yearly = "YEARLY";
    /**
     * Example of the instalment step: quarterly moves 3 months, half-yearly 6 and yearly 12.
     * Weekly and monthly are both 1 only because their units differ.
     */
    public static final int tenure_weekly = 1;
    public static final int tenure_monthly = 1;
    public static final int tenure_quaterly = 3;
    public static final int tenure_half_yearly = 6;
    public static final int tenure_yearly = 12;

    // FD interest payout frequencies and deposit types, as labelled on screen.
    public static final String MONTHLY_TENURE_TYPE = "Monthly";
    public static final String QUARTERLY_TENURE_TYPE = "Quarterly";
    public static final String HALFYEARLY_TENURE_TYPE = "Half Yearly";
    public static final String YEARLY_TENURE_TYPE = "Yearly";
    public static final String CUMULATIVE_DEPOSIT_TYPE = "Cumulative";
    public static final String NON_CUMULATIVE_DEPOSIT_TYPE = "Non Cumulative";

    // FD company codes.
    public static final String BAJAJ_COMPANY_CODE = "Bajaj";
    public static final String MAHINDRA_COMPANY_CODE = "Mahindra";
    public static final String PUNJAB_COMPANY_CODE = "Punjab";

    /**
     * These are upper case, but OpenFile compares ignoring case, so PDF_FILE_TYPE and "pdf" both
     * open as a PDF.
     */
    public static final String EXCEL_FILE_TYPE = "EXCEL";
    public static final String PDF_FILE_TYPE = "PDF";
    public static final String TransPdfFileName = "Transaction_";

    // An XSIP started without "generate today" must start at least this many days ahead.
    public static final int generate_today_no = 9;

    // Characters refused in text fields; "~" and "|" separate fields and records in requests.
    public static final String blockCharacterSet = "~#^|$%&*!";

    /**
     * Built once by getRequestHeader and reused by every Retrofit instance and by the download.
     * All requests therefore share one connection pool and dispatcher.
     */
    private static OkHttpClient requestClient;

    /**
     * The HTTP client every Retrofit instance is built with.
     */
    public static synchronized OkHttpClient getRequestHeader() {
        // The method is synchronized, so two threads arriving first together never build two
        // clients. The 60-second connect, read and write limits apply to every request, including
        // file downloads.
        if (requestClient == null) {
            requestClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return requestClient;
    }

    /**
     * Builds a new Retrofit for each request, always on the shared client. Gson reads the replies
     * into MyRetro and the other models.
     */
    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Accepts null, so background loads can pass no dialog. The isShowing check skips a dialog
     * that is already closed.
     */
    private static void dismissHUD(ProgressHUD progressHUD) {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    /** What send hands on: the reply when its status is "s", else null and the error text. */
    private interface Reply {
        void done(MyRetro ok, String error);
    }

    /** Sends the request, closes the progress dialog (if any) when it ends and hands on the reply. */
    private static void send(final ProgressHUD progressHUD, Call<MyRetro> call, final Reply reply) {
        // enqueue runs the call off the main thread. On Android, Retrofit delivers both callbacks
        // on the main thread, which is why the dialog is dismissed and the listeners are called
        // directly.
        call.enqueue(new Callback<MyRetro>() {
            @Override
            public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                dismissHUD(progressHUD);
                MyRetro body = response.body();
                // Success needs all three: an HTTP 2xx, a parsed body, and status "s" in any
                // letter case. A body with another status passes on its own message. A reply with
                // no body passes the HTTP code, so a 500 with no body becomes "Response
                // Failed.500".
                if (response.isSuccessful() && body != null && body.getMyStatus().equalsIgnoreCase("s")) {
                    reply.done(body, null);
                } else {
                    reply.done(null, body != null ? body.getMessage() : "Response Failed." + response.code());
                }
            }

            @Override
            public void onFailure(Call<MyRetro> call, Throwable t) {
                dismissHUD(progressHUD);
                // Network errors, timeouts and Gson parse failures end here. The error text
                // carries the exception's message.
                reply.done(null, "Response Failed." + t.getMessage());
            }
        });
    }

    // ---------------------------------------------------------------- order and scheme requests

    /**
     * The fields every single order sends to PlaceOrderNormal. Callers add the amount, units,
     * folio and the fields of their order type to the returned map.
     */
    public static HashMap<String, String> getTradeMap(Context context, String orderType, SchemeDetails scheme,
                                                      GroupMemberUCCAccess client, String txnType, EUINDetail euinDetail) {
        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference pref = new UserPreference(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("RequestedBy", enc.encryptAsBase64(pref.getUserID()));
        map.put("IFDCode", enc.encryptAsBase64(pref.getIFDCode()));
        // A missing client, scheme or EUIN is sent as an encrypted empty string rather than left
        // out. The map therefore always holds the same ten keys before callers add theirs.
        map.put("UCC", enc.encryptAsBase64(client != null ? client.getUCC() : ""));
        map.put("OrderType", enc.encryptAsBase64(orderType));
        // This reads the txnType parameter, which hides the static Common.txnType field of the
        // same name.
        map.put("TransactionType", enc.encryptAsBase64(txnType));
        map.put("SchemeCode", enc.encryptAsBase64(scheme != null ? scheme.getSchemeCode() : ""));
        map.put("ISIN", enc.encryptAsBase64(scheme != null ? scheme.getISIN() : ""));
        map.put("Token", enc.encryptAsBase64(scheme != null ? scheme.getToken() : ""));
        map.put("EUIN", enc.encryptAsBase64(euinDetail != null ? euinDetail.getEUIN() : ""));
        map.put("Source", enc.encryptAsBase64("ANDROID"));
        return map;
    }

    /**
     * The EUIN of the user's distributor. Success gives the first EUIN detail; otherwise the
     * server's message, or the failure text.
     */
    public static void getEUINNumber(Context context, final Interface_methods.setEUINListener listener) {
        // Every helper opens its dialog before the request is built. send closes it in both
        // onResponse and onFailure, so it never stays up after the call ends.
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference pref = new UserPreference(context);
        Map<String, String> params = new HashMap<>();
        params.put("UserID", enc.encryptAsBase64(pref.getUserID()));
        params.put("IFDCode", enc.encryptAsBase64(pref.getIFDCode()));
        NetworkConstants.logtimber("/api/Clientapp/GetEuin", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getEUIN.class).getAllData(params),
                (ok, error) -> {
                    // Only the first EUIN detail is used, and an empty list counts as failure.
                    // When the status was "s" but the list is empty, ok is non-null and its own
                    // message is passed on, because error is null in that case.
                    if (ok != null && ok.getData() != null && ok.getData().getEUINDetail() != null && ok.getData().getEUINDetail().size() > 0) {
                        listener.setTrueEUINResponse(ok.getData().getEUINDetail().get(0));
                    } else {
                        listener.setFalseEUINResponse(ok != null ? ok.getMessage() : error);
                    }
                });
    }

    /**
     * Folios holding the ISIN for the client codes and UCCs given ("~"-joined for several
     * clients). The listener always gets a list, empty when there is none or the call fails.
     */
    public static void getFolioList(Context context, String clientCode, String ucc, String isin,
                                    final Interface_methods.setFolioNumber listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        Map<String, String> params = new HashMap<>();
        params.put("ClientCode", enc.encryptAsBase64(clientCode));
        params.put("UCC", enc.encryptAsBase64(ucc));
        params.put("ISIN", enc.encryptAsBase64(isin));
        NetworkConstants.logtimber("/api/Clientapp/FolioUnitsByISIN", "Common");
        // A failed call and a client with no folios both give an empty list, so the listener
        // cannot tell them apart.
        send(progressHUD, getRetrofit().create(Interface_methods.getFolioByISIN.class).getAllData(params),
                (ok, error) -> listener.setFolioList(ok != null && ok.getData() != null && ok.getData().getFolioUnits() != null
                        ? ok.getData().getFolioUnits() : new ArrayList<FolioUnits>()));
    }

    /**
     * Schemes matching a token or ISIN for the UCC, for transaction type flag ("R" for
     * redemption, "" for purchase). The listener gets null when nothing is found.
     */
    public static void getSchemeData4Token(Context context, String ucc, String flag, String token,
                                           final Interface_methods.setSchemeListener listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        Map<String, String> params = new HashMap<>();
        // The UCC goes under RequestedBy here, and the token or ISIN goes under SearchString.
        params.put("RequestedBy", enc.encryptAsBase64(ucc));
        params.put("TransactionType", enc.encryptAsBase64(flag));
        params.put("SearchString", enc.encryptAsBase64(token));
        NetworkConstants.logtimber("/api/Clientapp/GetSchemesByAMC", "Common");
        // Does not use send, because the reply type is SchemeDetailAPI rather than MyRetro. The
        // dialog handling and status check follow send's rules.
        getRetrofit().create(Interface_methods.getSchemeDetailList4Token.class).getAllData(params).enqueue(new Callback<SchemeDetailAPI>() {
            @Override
            public void onResponse(Call<SchemeDetailAPI> call, Response<SchemeDetailAPI> response) {
                dismissHUD(progressHUD);
                SchemeDetailAPI body = response.body();
                // A failed call, a non-"s" status and an empty ReportTable all collapse to null.
                // The listener must check for null and receives no error text.
                if (response.isSuccessful() && body != null && body.getMyStatus().equalsIgnoreCase("s")
                        && body.getData() != null && body.getData().getReportTable() != null
                        && body.getData().getReportTable().size() > 0) {
                    listener.setSchemeList(body.getData().getReportTable());
                } else {
                    listener.setSchemeList(null);
                }
            }

            @Override
            public void onFailure(Call<SchemeDetailAPI> call, Throwable t) {
                dismissHUD(progressHUD);
                listener.setSchemeList(null);
            }
        });
    }

    /**
     * Mandates registered for the UCC. The listener gets null when the call fails.
     */
    public static void getMandateIDList(Context context, String ucc, final Interface_methods.getMandate listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        params.put("UCC", new EncryptionDecryption().encryptAsBase64(ucc));
        NetworkConstants.logtimber("/api/Clientapp/GetMandateId", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getMandateIdForBasketOrder.class).getAllData(params),
                (ok, error) -> listener.setMandateList(ok != null && ok.getData() != null ? ok.getData().getMandateList() : null));
    }

    /**
     * SIP frequencies of a scheme. The listener gets null when the call fails.
     */
    public static void getSchemeFrequencyDetails(Context context, String amcCode, String schemeCode, String isin,
                                                 Interface_methods.SchemeFrequencyListener listener) {
        // Passes a null transaction type, which makes the request leave out the TransactionType
        // key entirely.
        callSchemeFrequencyDetails(context, amcCode, schemeCode, isin, null, listener);
    }

    /**
     * Frequencies of a scheme for a transaction type ("XSIP", "STP").
     */
    public static void getSchemeFrequencyDetailsV1(Context context, String amcCode, String schemeCode, String isin,
                                                   Interface_methods.SchemeFrequencyListener listener, String txnType) {
        callSchemeFrequencyDetails(context, amcCode, schemeCode, isin, txnType, listener);
    }

    private static void callSchemeFrequencyDetails(Context context, String amcCode, String schemeCode, String isin,
                                                   String txnType, final Interface_methods.SchemeFrequencyListener listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        Map<String, String> params = new HashMap<>();
        params.put("AMCCode", enc.encryptAsBase64(amcCode));
        params.put("SchemeCode", enc.encryptAsBase64(schemeCode));
        params.put("ISIN", enc.encryptAsBase64(isin));
        // Added only when given, so the plain variant sends three keys and the V1 variant sends
        // four.
        if (txnType != null) {
            params.put("TransactionType", enc.encryptAsBase64(txnType));
        }
        NetworkConstants.logtimber("/api/Clientapp/GetSchemeDetails", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getSchemeFrequencyDetails.class).getAllData(params),
                (ok, error) -> listener.setSchemeFrequencyDetail(ok != null && ok.getData() != null ? ok.getData().getSchemeFrequencyDetails() : null));
    }

    /**
     * Valid instalment dates of a scheme for a frequency, transaction type ("SIP", "XSIP", "STP",
     * "SWP") and generate-today flag ("Y"/"N"). The listener gets null when the call fails.
     */
    public static void getSIPdates(Context context, String amcCode, String schemeCode, String frequency,
                                   final Interface_methods.SchemeDateListener listener, String txnType, String generateToday) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        Map<String, String> params = new HashMap<>();
        params.put("AMCCode", enc.encryptAsBase64(amcCode));
        params.put("SchemeCode", enc.encryptAsBase64(schemeCode));
        params.put("SIPFrequency", enc.encryptAsBase64(frequency));
        params.put("TransactionType", enc.encryptAsBase64(txnType));
        // All five keys are always sent, each value encrypted exactly as the caller passed it.
        params.put("GenerateToday", enc.encryptAsBase64(generateToday));
        NetworkConstants.logtimber("/api/ClientApp/GetSIPDates", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getSchemeDateDetails.class).getAllData(params),
                (ok, error) -> listener.setSchemeDateDetail(ok != null && ok.getData() != null ? ok.getData().getSIPDates() : null));
    }

    /**
     * Bank accounts registered for the UCC. The listener gets null when the call fails.
     */
    public static void getBankaccountListDetails(Context context, String ucc, final Interface_methods.GetBankAccountListener listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        params.put("UCC", new EncryptionDecryption().encryptAsBase64(ucc));
        NetworkConstants.logtimber("/api/clientapp/GetAccountList", "Common");
        // The interface method here is getBankaccountlistData rather than getAllData. Empty or
        // null data after a successful status still reaches the listener as null.
        send(progressHUD, getRetrofit().create(Interface_methods.getBankaccountlistDetails.class).getBankaccountlistData(params),
                (ok, error) -> listener.setBankAccountDetail(ok != null && ok.getData() != null ? ok.getData().getAccountDetail() : null));
    }

    /**
     * Orders placed in one batch: setObject gets the ArrayList of OrderSummary, setDtObject the
     * error text.
     */
    public static void getBatchDetails(Context context, String batchId, final Interface_methods.setClickObject listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        params.put("BatchID", new EncryptionDecryption().encryptAsBase64(batchId));
        NetworkConstants.logtimber("/api/Clientapp/GetBatchDetails", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getBatchDetails.class).getAllData(params),
                (ok, error) -> {
                    // Any reply with a data block counts as success, so setObject may receive an
                    // empty or null OrderSummary list. Only a missing data block or a failed call
                    // goes to setDtObject.
                    if (ok != null && ok.getData() != null) {
                        listener.setObject(ok.getData().getOrderSummary());
                    } else {
                        listener.setDtObject(ok != null ? ok.getMessage() : error);
                    }
                });
    }

    /**
     * Payment page for a client's pending orders: setObject gets the link, setDtObject the error
     * text.
     */
    public static void getPaymentLink(Context context, String clientCode, final Interface_methods.setClickObject listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        params.put("UCC", new EncryptionDecryption().encryptAsBase64(clientCode));
        NetworkConstants.logtimber("/api/Clientapp/GetPaymentLink", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getPaymentLink.class).getAllData(params),
                (ok, error) -> {
                    // The link is read from the top-level FileUrl, not from the data block. An
                    // empty string is treated like a missing link and reported as an error.
                    if (ok != null && ok.getFileUrl() != null && !ok.getFileUrl().isEmpty()) {
                        listener.setObject(ok.getFileUrl());
                    } else {
                        listener.setDtObject(ok != null ? ok.getMessage() : error);
                    }
                });
    }

    /**
     * The company's investment baskets and their schemes. A background load (dashboard,
     * refresh service) shows no progress dialog. The listener gets nulls when the call fails.
     */
    public static void getBasketList(Context context, boolean isBackground, final Interface_methods.basketData listener) {
        // With isBackground true the dialog is null, which send and dismissHUD accept, so nothing
        // on screen changes until the listener runs.
        final ProgressHUD progressHUD = isBackground ? null : ProgressHUD.show(context, "Connecting", true, false, null);
        EncryptionDecryption enc = new EncryptionDecryption();
        UserPreference pref = new UserPreference(context);
        Map<String, String> params = new HashMap<>();
        params.put("UserID", enc.encryptAsBase64(pref.getUserID()));
        params.put("IFDCode", enc.encryptAsBase64(pref.getIFDCode()));
        NetworkConstants.logtimber("/api/clientapp/GetCompanyBucket", "Common");
        send(progressHUD, getRetrofit().create(Interface_methods.getBasketListForCompany.class).getAllData(params),
                (ok, error) -> {
                    if (ok != null && ok.getData() != null) {
                        // Both lists come from the same data block. On failure the listener gets
                        // two nulls and no error text.
                        listener.setBasketList(ok.getData().getBucketList(), ok.getData().getBasketInfo());
                    } else {
                        listener.setBasketList(null, null);
                    }
                });
    }

    /**
     * Central KYC state of the UCC. The listener is called with the server's KYC detail; when
     * there is none, the message is shown and the listener is not called.
     */
    public static void checkCKYCStatus(final Activity activity, String ucc, final InterfaceMethodsParallel.checkCKYCStatus listener) {
        final ProgressHUD progressHUD = ProgressHUD.show(activity, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        params.put("UCC", new EncryptionDecryption().encryptAsBase64(ucc));
        NetworkConstants.logtimber("/api/Clientapp/GetCKYCStatus", "Common");
        // Built separately with the RxJava2 adapter because CKYCStatusInterface returns an
        // Observable rather than a Call. The request runs on the io scheduler, and the results are
        // observed on the main thread.
        new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(InterfaceMethodsParallel.CKYCStatusInterface.class)
                .getCKYCData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyRetro>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MyRetro myRetro) {
                        dismissHUD(progressHUD);
                        // Unlike send, this does not check the status: any reply with a non-empty
                        // KYCDetail list reaches the listener, and only its first entry is used.
                        if (myRetro.getData() != null && myRetro.getData().getKYCDetail() != null
                                && myRetro.getData().getKYCDetail().size() > 0) {
                            listener.getCKYCStatus(myRetro.getData().getKYCDetail().get(0));
                        } else {
                            // The activity must be a FragmentActivity to reach its fragment
                            // manager. Any other activity throws ClassCastException here.
                            showDiyaMessage("" + myRetro.getMessage(), ((FragmentActivity) activity).getSupportFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Non-2xx replies also arrive here, because the Rx adapter emits them as
                        // errors when the observable carries the body type.
                        dismissHUD(progressHUD);
                        showDiyaMessage("Response Failed." + e.getMessage(), ((FragmentActivity) activity).getSupportFragmentManager());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // ---------------------------------------------------------------- screen-view logs

    /**
     * Stores one visit of a screen, from the time it was shown to the time it was left, for the
     * logged-in user. The stored visits are sent by callScreenLogAPI at the next unlock.
     */
    public static void insertScreenViewLog(ClientAppDbHelper dbHelper, String screen, long inMillis, long outMillis, Activity activity) {
        // Rejects an unset start time (0 or less) and a visit that ends before it starts. A
        // zero-length visit, where out equals in, is still stored with a duration of "0".
        if (inMillis <= 0 || outMillis < inMillis) {
            return;
        }
        ScreenViewLogs log = new ScreenViewLogs();
        log.setScreen(screen);
        // ViewDate records when the visit began, in server date-time form. Locale.ENGLISH keeps
        // the digits ASCII whatever the device locale.
        log.setViewDate(new SimpleDateFormat(dateFormat_yyyyMMddTHHmmss, Locale.ENGLISH).format(new Date(inMillis)));
        log.setViewInTime(inMillis);
        log.setViewOutTime(outMillis);
        // The duration is stored as text in milliseconds. Example: in 10000 and out 25500 give
        // "15500".
        log.setViewTimeInMS(String.valueOf(outMillis - inMillis));
        log.setSource("Android");
        // The user is read when the visit is inserted, so each row belongs to whoever was logged
        // in at that moment.
        log.setViewBy(new UserPreference(activity).getUserID());
        dbHelper.insertScreenViewLog(log);
    }

    /**
     * Sends the stored screen visits as one JSON body, each text value encrypted, and deletes them
     * from the database once the server has accepted them.
     */
    public static void callScreenLogAPI(Activity activity, ArrayList<ScreenViewLogs> logs, final ClientAppDbHelper dbHelper) {
        EncryptionDecryption enc = new EncryptionDecryption();
        final String userId = new UserPreference(activity).getUserID();
        // Encrypts the caller's log objects in place, so after this loop the list holds ciphertext
        // and must not be sent or stored again. ViewInTime and ViewOutTime are numbers and stay
        // plain.
        for (ScreenViewLogs log : logs) {
            log.setScreen(enc.encryptAsBase64(log.getScreen()));
            log.setViewDate(enc.encryptAsBase64(log.getViewDate()));
            log.setViewTimeInMS(enc.encryptAsBase64(log.getViewTimeInMS()));
            log.setSource(enc.encryptAsBase64(log.getSource()));
            log.setViewBy(enc.encryptAsBase64(log.getViewBy()));
        }
        Data data = new Data();
        data.setAppVersion(enc.encryptAsBase64(getAppVersion(activity)));
        data.setOsVersion(enc.encryptAsBase64(String.valueOf(Build.VERSION.SDK_INT)));
        data.setModel(enc.encryptAsBase64(Build.MODEL));
        data.setSource(enc.encryptAsBase64("Android"));
        data.setViewBy(enc.encryptAsBase64(userId));
        data.setReqList(logs);
        String json = new Gson().toJson(data).replace("\\n", "").replace("\\u003d", "=");

        NetworkConstants.logtimber("/api/Clientapp/InsertUserTrakingLog", "Common");
        // The scalars converter is added first so the String body is sent as raw text rather than
        // wrapped again by Gson as a JSON string. Gson still parses the MyRetro reply.
        new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(getRequestHeader())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Interface_methods.addScreenViewLogs.class)
                .addScreenLogs(json)
                .enqueue(new Callback<MyRetro>() {
                    @Override
                    public void onResponse(Call<MyRetro> call, Response<MyRetro> response) {
                        MyRetro body = response.body();
                        if (response.isSuccessful() && body != null && body.getMyStatus().equalsIgnoreCase("s")) {
                            // Rows are deleted only when the status is "s", and deletion is by the
                            // current user's ID. On any other outcome the rows stay in the
                            // database.
                            dbHelper.deleteScreenViewLogs(userId);
                        } else {
                            Log.e("ScreenLogs", "not saved: " + (body != null ? body.getMessage() : response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<MyRetro> call, Throwable t) {
                        Log.e("ScreenLogs", "Response Failed." + t.getMessage());
                    }
                });
    }

    // ---------------------------------------------------------------- files

    /**
     * Downloads url into outputFile and opens it with a viewer for fileType.
     */
    public static void downloadAndOpenPDF(final Context context, String url, final File outputFile, final String fileType) {
        final ProgressHUD progressHUD = ProgressHUD.show(context, "Downloading..", true, false, null);
        // OkHttp runs its callbacks on a background thread. Every UI step, meaning the dialog, the
        // toasts and opening the file, is therefore posted back to the main looper through this
        // handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        getRequestHeader().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUD(progressHUD);
                        Toast.makeText(context, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                boolean saved = false;
                ResponseBody body = response.body();
                // A non-2xx reply or a missing body skips the write, leaving saved false, and the
                // error toast is shown.
                if (response.isSuccessful() && body != null) {
                    File parent = outputFile.getParentFile();
                    // The result of mkdirs is not checked. If the folder cannot be made,
                    // FileOutputStream throws, saved stays false, and the error toast appears.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // try-with-resources closes both streams even when copying stops midway. A
                    // partial file may remain, but it is never opened because saved is set only
                    // after the loop finishes.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(outputFile)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        saved = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path through onResponse and releases the connection back to the
                // shared client.
                response.close();
                // A final copy is needed because the anonymous Runnable can capture only
                // effectively final locals.
                final boolean fileSaved = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUD(progressHUD);
                        if (fileSaved) {
                            OpenFile(context, outputFile, fileType);
                        } else {
                            Toast.makeText(context, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a downloaded file in a viewer: a PDF for type "pdf" (any case), otherwise Excel.
     */
    public static void OpenFile(Context context, File file, String type) {
        // A missing file shows the generic error toast instead of reaching FileProvider.
        if (file == null || !file.exists()) {
            Toast.makeText(context, "Something went wrong. Please try after some time.", Toast.LENGTH_LONG).show();
            return;
        }
        // Any type other than "pdf" in any case, including null, is opened with the Excel MIME
        // type.
        boolean isPdf = type != null && type.equalsIgnoreCase(PDF_FILE_TYPE);
        Intent target = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an activity.
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the manifest with a path that covers the file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        target.setDataAndType(uri, isPdf ? "application/pdf" : "application/vnd.ms-excel");
        // Grants the viewer temporary read access to the content Uri, without which it cannot read
        // the file.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, isPdf ? "Please install pdf viewer to open this file" : "Please install excel viewer to open this file", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The picked file's Uri from a gallery/file chooser result, or null.
     */
    public static Uri getPickImageResultUri(Intent data, Context context) {
        // A null result Intent gives null rather than throwing.
        return data != null ? data.getData() : null;
    }

    /**
     * Copies the picked profile picture into the app's files folder and returns the copy's path,
     * which stays readable after the picker's permission ends.
     */
    public static String getFilePathProfile(Activity activity, Uri uri) throws IOException {
        // Always the same file name, so each pick overwrites the previous copy.
        File file = new File(activity.getFilesDir(), "profile_image");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, and this check sits inside the try so the
            // already-open output stream is still closed. By this point the output file has
            // already been created or emptied.
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file.getAbsolutePath();
    }

    // ---------------------------------------------------------------- dialogs and views

    /**
     * Message dialog with a single OK button.
     */
    public static void showDiyaMessage(String message, FragmentManager fragmentManager) {
        // A one-element array lets the callback, created before newInstance returns, refer to its
        // own dialog. onDone can only run after show, when dialog[0] is set.
        final MessageDialogDiyaFragment[] dialog = new MessageDialogDiyaFragment[1];
        dialog[0] = MessageDialogDiyaFragment.newInstance(message, new Interface_methods.messageDialog() {
            @Override
            public void onDone() {
                dialog[0].dismiss();
            }
        });
        dialog[0].show(fragmentManager, "fragment_alert_msg");
    }

    public static void showDialog(String message, Context context) {
        // The context must be a FragmentActivity. Any other context throws ClassCastException.
        showDialog(message, ((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * Alert with the message and an OK button that closes it.
     */
    public static void showDialog(String message, FragmentManager fragmentManager) {
        final MessageDialogFragment[] dialog = new MessageDialogFragment[1];
        // "OK" is the positive label and the negative label is empty. Both buttons only dismiss
        // the dialog.
        dialog[0] = MessageDialogFragment.newInstance(message, "OK", "", true, false, new Interface_methods.messageDialogButton() {
            @Override
            public void onClickPositiveButton(View v) {
                dialog[0].dismiss();
            }

            @Override
            public void onClickNegativeButton(View v) {
                dialog[0].dismiss();
            }
        });
        dialog[0].show(fragmentManager, "fragment_alert_msg");
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view's window token is used instead, which still lets
        // the keyboard be hidden.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void collapse(View view) {
        Utils.collapse(view);
    }

    public static void expand(View view) {
        Utils.expand(view);
    }

    /**
     * Shows a product tile as available or greyed out; a disabled tile takes no clicks.
     */
    public static void enableDisableView(Context context, LinearLayout layout, ImageView icon, TextView text, boolean enable) {
        layout.setEnabled(enable);
        layout.setClickable(enable);
        // An alpha of 0.4 greys the whole tile. Only the layout stops taking clicks; the icon and
        // text are just drawn as disabled.
        layout.setAlpha(enable ? 1f : 0.4f);
        icon.setEnabled(enable);
        text.setEnabled(enable);
    }

    /**
     * Date picker that writes the chosen date into the field as dd/MM/yyyy. allowPast and
     * allowFuture bound the choice at today.
     */
    public static void selectDate(Context context, final EditText editText, boolean allowPast, boolean allowFuture) {
        // The same dd/MM/yyyy pattern reads the field's current value and writes the chosen one,
        // so reopening the picker starts at the last choice.
        final SimpleDateFormat format = new SimpleDateFormat(dateFormat_ddMMyyyy_FD, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(editText.getText().toString()));
        } catch (Exception e) {
            // An empty or unparseable field starts the picker at today.
            calendar = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // The month from DatePicker is 0-based, as Calendar expects, so it is set as
                // given. The time of day stays at the current time but is not part of the output
                // pattern.
                chosen.set(year, month, dayOfMonth);
                editText.setText(format.format(chosen.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (!allowPast) {
            // The minimum is one second before now, so it falls on today: today stays selectable
            // and earlier days do not.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        if (!allowFuture) {
            // The maximum is now, which makes today the last selectable day.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    public static void getEmailIntent(Context context, String[] to) {
        // ACTION_SENDTO with a bare mailto: Uri limits the choice to email apps. The recipients
        // travel in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }

    public static void getPhoneDialerIntent(Context context, String phone) {
        // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No phone app found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the first-use guidance so that every guide shows again for the next user.
     */
    public static void setGuidanceStatusForLogOut(Context context) {
        // Clears the whole help preference file rather than single keys, so every flag stored
        // there is reset.
        context.getSharedPreferences(PreferenceConstant.HELP_PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Reports a single tap, so a draggable button can tell a tap from a drag.
     */
    public static class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true marks a tap, so GestureDetector.onTouchEvent returns true for a
            // single tap and false for the moves of a drag.
            return true;
        }
    }

    // ---------------------------------------------------------------- dates and values

    /**
     * A date given in inputPattern, or as Date.toString() writes it (the stored update time),
     * shown as dd MMM yyyy. A value that matches neither is returned unchanged.
     */
    public static String convertDate(String date, String inputPattern) {
        // Tries inputPattern first and then the form Date.toString() produces. A value that fits
        // neither falls through both catches, so callers can get the raw server text back.
        for (String pattern : new String[]{inputPattern, "EEE MMM dd HH:mm:ss zzz yyyy"}) {
            try {
                // parse reads from the start and ignores trailing text, so a date-time value still
                // matches a date-only pattern. SimpleDateFormat is lenient by default, so an
                // out-of-range day rolls into the next month instead of failing.
                Date parsed = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
                return new SimpleDateFormat(dateFormat_ddMMyyyy, Locale.ENGLISH).format(parsed);
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return date;
    }

    public static String convertDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * A date given in inputPattern, as the API takes it (yyyy-MM-dd). A value that does not match
     * is returned unchanged.
     */
    public static String convertDateForAPI(String date, String inputPattern) {
        // Follows the same parse rules as convertDate, with the output fixed to yyyy-MM-dd.
        try {
            Date parsed = new SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(dateFormat_yyyyMMdd, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * A date moved from inPattern to outPattern. A value that does not match is returned
     * unchanged.
     */
    public static String formatDate(String date, String inPattern, String outPattern) {
        try {
            // Both patterns are used with Locale.ENGLISH, so month names are read and written in
            // English whatever the device language.
            Date parsed = new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Today as dd MMM yyyy.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(dateFormat_ddMMyyyy, Locale.ENGLISH).format(new Date());
    }

    /**
     * Yesterday as dd MMM yyyy.
     */
    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on the first of a month this gives the
        // last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat(dateFormat_ddMMyyyy, Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * True when a time of day given as HH:mm:ss.SSS is before the 15:00 cut-off.
     */
    public static boolean checktimings(String time) {
        try {
            // Only the hour is compared, because the parsed value carries no real date.
            // 14:59:59.999 is before the cut-off and 15:00:00.000 is not. An unparseable value
            // returns false, the same as a time past the cut-off.
            Date parsed = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return calendar.get(Calendar.HOUR_OF_DAY) < 15;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True from 15:00 until midnight.
     */
    public static boolean isTimeBeyond3Pm() {
        // Uses the device clock and its default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 15;
    }

    /**
     * The current month, e.g. "June 2024".
     */
    public static String getCurrentMonthAndYear() {
        return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * True when the person born on that date (month from 0) is 60 or older today.
     */
    public static boolean isSeniorCitizen(int year, int month, int day) {
        // Age is the difference in years, minus one if this year's birthday has not come yet.
        // Example: born in year Y, month 5, day 20; on month 5, day 19 of Y+60 the age is 59 and
        // the result is false, and on day 20 it is 60 and true.
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        if (today.get(Calendar.MONTH) < month
                || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age >= 60;
    }

    /**
     * The deposit a buy form starts from: the company's details of an active FD.
     */
    public static FD getRequiredFDObj(Context context, ActiveFD activeFD) {
        // Copies only company-level fields. The amount, tenure and rate stay at FD's defaults.
        FD fd = new FD();
        fd.setCompanyName(activeFD.getCompanyName());
        fd.setCompanyCode(activeFD.getCompanyCode());
        fd.setSeniorCitizenAddition(activeFD.getSeniorCitizenAddition());
        fd.setBajajGroupEmployees(activeFD.getBajajGroupEmployees());
        fd.setExistingFDCustomers(activeFD.getExistingFDCustomers());
        fd.setExistingLoanCustomers(activeFD.getExistingLoanCustomers());
        fd.setOnRenewal(activeFD.getOnRenewal());
        fd.setColor(activeFD.getColor());
        fd.setFavicon(activeFD.getFavicon());
        fd.setIconImage(activeFD.getIconImage());
        return fd;
    }

    public static String replaceNullWithEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getAppVersion(Context context) {
        try {
            // Any lookup failure gives an empty string, which callScreenLogAPI then sends
            // encrypted.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is deprecated from API 28 in favour of getLongVersionCode but still
            // returns the low 32 bits. A failed lookup gives 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
