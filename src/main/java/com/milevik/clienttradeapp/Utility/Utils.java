/*
 * Static helpers shared across the app's screens: report downloads, date and number formatting,
 * view height animation and scrolling, help overlays, local notifications, a notification side
 * panel, and the product-interest log request with its result dialog. A report download checks
 * storage permission and network, posts an encrypted form through Retrofit, and hands the reply to
 * UtilsMfExcelCallback, UtilsNavExcelCallback or UtilsUrpPdfCallback. Their save tasks write the
 * body under Downloads/ClientTrade with savefileUriexcel or savefileUripdf, then open it with
 * openEXcelFile or openPDFFile. The class keeps mutable static state (a progress overlay, the
 * notification popup and adapter, and the current alert dialog) that successive calls overwrite.
 * Most methods touch views, toasts or dialogs and expect the main thread; several cast the Context
 * to an Activity.
 */
package com.milevik.clienttradeapp.Utility;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.milevik.clienttradeapp.Activities.DashboardNewActivity;
import com.milevik.clienttradeapp.Activities.MainActivity;
import com.milevik.clienttradeapp.Adapter.NotificationAdapter;
import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.CustomView.OtherProductDialogFragment;
import com.milevik.clienttradeapp.Database.ClientAppDbHelper;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;
import com.milevik.clienttradeapp.Models.IfdDetail;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.Models.NotificationFCM;
import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;
import com.milevik.clienttradeapp.SharedPref.UserPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class Utils {
    /**
     * Progress overlay shared by callLogCaptureAPI and callLogCaptureForUnavailableProductAPI.
     * Each call overwrites it before enqueueing, and the response and failure handlers dismiss
     * whatever it holds at that moment, so overlapping calls share one reference.
     */
    public static ProgressHUD mProgressHUD;
    /**
     * Set by each showNotificationPopup call; the close arrow dismisses whichever popup this field
     * holds when it is tapped.
     */
    public static PopupWindow notificationPopup;
    /**
     * Dialog that the log-capture button handlers dismiss; it is assigned immediately before show,
     * so a tap dismisses the dialog most recently shown by either log-capture method.
     */
    public static OtherProductDialogFragment alertDialog;
    /**
     * Adapter of the latest notification popup; the pull-to-refresh handler and the item click
     * handler reach the list through this field rather than through a local.
     */
    static NotificationAdapter notificationAdapter;

    /**
     * Returns a pseudo-random int from 20 to 800 inclusive: nextInt(781) yields 0 to 780 and the
     * offset adds 20. createNotification uses it as the notification id, so two notifications that
     * draw the same number replace each other.
     */
    public static int randomnogenerate() {

        Random random = new Random();
        return random.nextInt(781) + 20;

    }


    /**
     * Starts the mutual-fund Excel export for a client. It proceeds only with storage permission
     * granted and a network connection. Without permission it asks for it and returns, so the
     * caller must invoke it again after the user grants. downloadFor is sent to the server and
     * also becomes part of the saved file name.
     */
    public static void callMFEXCELAPI(Context context, String clientID, String downloadFor) {
        if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // No request and no overlay are created when offline; only the no-connection toast
            // appears.
            if (NetworkUtils.isNetworkConnectionAvailable(context))
                exceldownloadcall(context, clientID, downloadFor);
            else
                Toast.makeText(context, context.getResources().getString(R.string.no_internetconnection), Toast.LENGTH_SHORT).show();
        } else {
            // The cast requires an Activity context. The grant result arrives in that activity's
            // onRequestPermissionsResult with request code 1001, and nothing here retries the
            // download.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    WRITE_EXTERNAL_STORAGE
            }, 1001);
        }
    }

    /**
     * Same checks as callMFEXCELAPI, but the request goes to the NAV export and the saved file is
     * prefixed NAV_ instead of MF_.
     */
    public static void callNAVEXCELAPI(Context context, String clientID, String downloadFor) {
        if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (NetworkUtils.isNetworkConnectionAvailable(context))
                excel_NAV_downloadcall(context, clientID, downloadFor);
            else
                Toast.makeText(context, context.getResources().getString(R.string.no_internetconnection), Toast.LENGTH_SHORT).show();
        } else {
            // Same Activity cast and request code as in callMFEXCELAPI, so one permission handler
            // in the activity serves both exports.
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    WRITE_EXTERNAL_STORAGE
            }, 1001);
        }
    }

    /**
     * Requests a report as a downloadable document. Every argument is encrypted with
     * encryptAsBase64 and sent as a form field. The reply goes to UtilsUrpPdfCallback, which saves
     * it as <Report>_<timestamp>.pdf and opens it. Permission and network are checked first, in
     * the same way as the Excel exports.
     */
    public static void callURPPDFAPI(Context context, String ClientCode, String ClientID, String FromDate, String ToDate, String FolioNo, String TokenID,
                                     String IMEI, String ParamProductType, String PanNo, String Amt, String ParamProductSubType, String
                                             ParamTransStatus, String Report, String Fd_Fi_Flag) {
        if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (NetworkUtils.isNetworkConnectionAvailable(context)) {
                // The form field names are the keys below, not the parameter names: PanNo is sent
                // as Panno and Fd_Fi_Flag as FD_FI_Flag.
                Map<String, String> params = new HashMap<>();
                EncryptionDecryption encode = new EncryptionDecryption();
                params.put("ClientCode", encode.encryptAsBase64(ClientCode));
                params.put("ClientID", encode.encryptAsBase64(ClientID));
                params.put("FromDate", encode.encryptAsBase64(FromDate));
                params.put("ToDate", encode.encryptAsBase64(ToDate));
                params.put("FolioNo", encode.encryptAsBase64(FolioNo));
                params.put("TokenID", encode.encryptAsBase64(TokenID));
                params.put("IMEI", encode.encryptAsBase64(IMEI));
                params.put("ParamProductType", encode.encryptAsBase64(ParamProductType));
                params.put("Panno", encode.encryptAsBase64(PanNo));
                params.put("Amt", encode.encryptAsBase64(Amt));
                params.put("ParamProductSubType", encode.encryptAsBase64(ParamProductSubType));
                params.put("ParamTransStatus", encode.encryptAsBase64(ParamTransStatus));
                params.put("Report", encode.encryptAsBase64(Report));
                params.put("FD_FI_Flag", encode.encryptAsBase64(Fd_Fi_Flag));
                Log.e("Params:", params.toString());
                // The overlay is created here and handed to the callback, which dismisses it on
                // every outcome, either directly or after the save task finishes.
                final ProgressHUD progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
                NetworkConstants.logtimber("/api/Clientapp/GetURP_PDf", "Utils");
                // A new Retrofit instance is built for each request, with the OkHttp client from
                // Common.getRequestHeader and Gson conversion.
                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                        .client(Common.getRequestHeader())
                        .addConverterFactory(GsonConverterFactory.create()).build();
                Interface_methods.URPReport getpdf = retrofit.create(Interface_methods.URPReport.class);
                Call<ResponseBody> reportlogin = getpdf.downloadPDF(params);
                // enqueue runs the call asynchronously, so this method returns before any reply
                // arrives.
                reportlogin.enqueue(new UtilsUrpPdfCallback(Report, context, progressHud));
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_internetconnection), Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    WRITE_EXTERNAL_STORAGE
            }, 1001);
        }
    }

    /**
     * Posts the encrypted client ID, the DownloadFor value and a fixed MOBILE source to the Excel
     * export endpoint. UtilsMfExcelCallback then decides whether the reply is a spreadsheet to
     * save or a message to show.
     */
    private static void exceldownloadcall(Context context, String clientID, String downloadFor) {
        Map<String, String> params = new HashMap<>();
        EncryptionDecryption encrypt = new EncryptionDecryption();
        params.put("ClientID", encrypt.encryptAsBase64(clientID));
        params.put("DownloadFor", encrypt.encryptAsBase64(downloadFor));
        params.put("Source", encrypt.encryptAsBase64("MOBILE"));
        // Created before the request and owned by the callback from here on; no path in this
        // method dismisses it.
        final ProgressHUD progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
        NetworkConstants.logtimber("/api/Clientapp/ExportExcelFile", "Utils");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.GetMFExcel getpdf = retrofit.create(Interface_methods.GetMFExcel.class);
        Call<ResponseBody> reportlogin = getpdf.downloadExcel(params);
        reportlogin.enqueue(new UtilsMfExcelCallback(downloadFor, context, progressHud));
    }

    /**
     * The NAV export call takes no arguments. downloadFor travels to UtilsNavExcelCallback, which
     * uses it in the saved file name.
     */
    private static void excel_NAV_downloadcall(Context context, String clientID, String downloadFor) {
        Map<String, String> params = new HashMap<>();
        EncryptionDecryption encrypt = new EncryptionDecryption();
        params.put("ClientID", encrypt.encryptAsBase64(clientID));
        params.put("DownloadFor", encrypt.encryptAsBase64(downloadFor));
        params.put("Source", encrypt.encryptAsBase64("MOBILE"));
        final ProgressHUD progressHud = ProgressHUD.show(context, "Connecting", true, false, null);
        NetworkConstants.logtimber("/api/Clientapp/ExportExcelFile", "Utils");
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Interface_methods.GetNAVExcel getpdf = retrofit.create(Interface_methods.GetNAVExcel.class);
        Call<ResponseBody> reportlogin = getpdf.downloadNAVExcel();
        reportlogin.enqueue(new UtilsNavExcelCallback(downloadFor, context, progressHud));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
     * milliseconds. A string that does not match the pattern is logged and yields 0, so callers
     * cannot tell a parse failure from the epoch itself.
     */
    public static long converDateToMilliseconds(String dateTimeStr) {
        long timeInMilliseconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = sdf.parse(dateTimeStr);
            timeInMilliseconds = mDate.getTime();
            return timeInMilliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;

    }

    /**
     * Same as converDateToMilliseconds, but for the form with a literal T between date and time.
     * parse reads only as much text as the pattern needs, so trailing fractional seconds or a zone
     * suffix are ignored and the local time zone applies.
     */
    public static long converDateTimeToMilliseconds(String dateTimeStr) {
        long timeInMilliseconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date mDate = sdf.parse(dateTimeStr);
            timeInMilliseconds = mDate.getTime();
            return timeInMilliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;

    }

    /**
     * Reduces a client to an access code. A null client gives "". A client without UCC gives
     * "NO_UCC" whatever its trading flag. A UCC client without trading gives "NO_TRADING". Only a
     * client with both gives "OK". callLogCaptureAPI picks its dialog message from this code.
     */
    public static String checkAccess(ClientFamilySelection currentClient) {
        String access = "";
        if (currentClient != null) {
            if (currentClient.isUCC()) {
                if (currentClient.isTrading()) {
                    access = "OK";
                } else {
                    access = "NO_TRADING";
                }
            } else {
                access = "NO_UCC";
            }
        }
        return access;
    }

    /**
     * Animates the view's height from its current value to 0 and hides it with GONE when the
     * animation ends. The animator writes an explicit pixel height into the layout params, so the
     * view keeps a height of 0 until expand sets a new one. Any exception during setup is only
     * printed.
     */
    public static void collapse(final View v) {

        try {
            // Uses the laid-out height, so a view that has not been laid out yet starts from 0 and
            // collapses without visible motion.
            int initialHeight = v.getHeight();
            ValueAnimator valueAnimator = slideAnimator(v, initialHeight, 0);
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the view at the end rather than before start lets the shrink be seen
                    // on screen.
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the builder unbuilt: a rectangular highlight, the help background mask, a fixed
     * "Skip" label and dismiss-on-touch. The caller can add settings and must build or show it
     * itself.
     */
    public static MaterialShowcaseView.Builder commonHelpShowcaseView(Activity context, View viewtitle, String content) {
        return new MaterialShowcaseView.Builder(context)
                .setTarget(viewtitle)
                .withRectangleShape()
                .setMaskColour(context.getResources().getColor(R.color.help_bg_color))
                .setSkipText("Skip")
                .setContentText(content)
                .setDismissOnTouch(true)
                .useFadeAnimation();
    }

    /**
     * Builds a circular-highlight help overlay. The title is set only when it is non-null and
     * non-empty; otherwise the overlay carries only the content text. The skip label comes from a
     * string resource, unlike the fixed text in commonHelpShowcaseView.
     */
    public static MaterialShowcaseView commonHelpShowcaseViewCircularShape(Activity context, View viewItem, String title, String content) {
        MaterialShowcaseView viewnew;
        if (title != null && !title.isEmpty()) {
            viewnew = new MaterialShowcaseView.Builder(context)
                    .setTarget(viewItem)
                    .withCircleShape()
                    .setMaskColour(context.getResources().getColor(R.color.help_bg_color))
                    .setSkipText(context.getResources().getString(R.string.skip_txt))
                    .setTitleText(title)
                    .setContentText(content)
                    .setDismissOnTouch(true)
                    .useFadeAnimation()
                    .build();
        } else {
            viewnew = new MaterialShowcaseView.Builder(context)
                    .setTarget(viewItem)
                    .withCircleShape()
                    .setMaskColour(context.getResources().getColor(R.color.help_bg_color))
                    .setSkipText(context.getResources().getString(R.string.skip_txt))
                    .setContentText(content)
                    .setDismissOnTouch(true)
                    .useFadeAnimation()
                    .build();
        }
        return viewnew;
    }


    /**
     * Rectangular twin of commonHelpShowcaseViewCircularShape, with the same rule that a null or
     * empty title is left out.
     */
    public static MaterialShowcaseView commonHelpShowcaseViewRectShape(Activity context, View viewItem, String title, String content) {
        MaterialShowcaseView viewnew;
        if (title != null && !title.isEmpty()) {
            viewnew = new MaterialShowcaseView.Builder(context)
                    .setTarget(viewItem)
                    .withRectangleShape()
                    .setMaskColour(context.getResources().getColor(R.color.help_bg_color))
                    .setSkipText(context.getResources().getString(R.string.skip_txt))
                    .setTitleText(title)
                    .setContentText(content)
                    .setDismissOnTouch(true)
                    .useFadeAnimation()
                    .build();
        } else {
            viewnew = new MaterialShowcaseView.Builder(context)
                    .setTarget(viewItem)
                    .withRectangleShape()
                    .setMaskColour(context.getResources().getColor(R.color.help_bg_color))
                    .setSkipText(context.getResources().getString(R.string.skip_txt))
                    .setContentText(content)
                    .setDismissOnTouch(true)
                    .useFadeAnimation()
                    .build();
        }
        return viewnew;
    }

    /**
     * Posts a system notification whose tap opens the given file through the intent from
     * getopenfileintent. msg becomes the title and is also passed as the file name that selects
     * the MIME type, so it should carry the file extension, as downloadFile's fileName does.
     */
    public static void createNotification(Context context, File make, String msg) {

        Intent pendingintent = Utils.getopenfileintent(context, make, msg);
        // The default notification sound is set on the builder; on Android 8.0 and later the
        // channel's own sound settings govern instead.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pendingintent, 0);
        String CHANNEL_ID = "101";
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_MAX applies only to the channel on Android 8.0 and later; setPriority below
        // is what older versions use.
        int importance = NotificationManager.IMPORTANCE_MAX;
        String CHANNEL_NAME = "Notification";
        String longContentText = "Clientapp Notifications";
        // On Android 8.0 and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created before notify. Re-creating it with the same ID on later
        // calls does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            // Configure the notification channel.
            mChannel.setDescription(longContentText);
            //enables lights for this notification channel
            mChannel.enableLights(true);
            //Sets the vibration pattern for notifications posted to this channel
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            //enables vibration for this notification channel
            mChannel.enableVibration(true);
            //Creates and initializes the notification channel
            mNotifyManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("" + msg)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setColor(context.getResources().getColor(R.color.black));
        // Each notification gets a random id from randomnogenerate, so separate downloads normally
        // produce separate entries instead of replacing one another.
        mNotifyManager.notify(Utils.randomnogenerate(), builder.build());
    }

    /**
     * Groups digits in threes: 1234567 becomes "1,234,567". DecimalFormat takes the grouping size
     * from the last group in the pattern, so larger values keep grouping by threes.
     */
    public static String formattedAmount(long value) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(value);
    }

    /**
     * Formats without grouping. digits 1 gives no fraction digits, 2 gives up to two and 3 gives
     * up to three, and trailing zeros are dropped: (3.14159, 2) gives "3.14", (2.0, 3) gives "2",
     * (7.6, 1) gives "8". Any other digits value leaves df null; the exception is caught and "" is
     * returned.
     */
    public static String formatDouble(double value, int digits) {

        String amount = "";
        try {
            DecimalFormat df = null;

            if (digits == 1) {
                df = new DecimalFormat("####0");
            } else if (digits == 2) {
                df = new DecimalFormat("####0.##");
            } else if (digits == 3) {
                df = new DecimalFormat("####0.###");
            }

            amount = df.format(value);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return amount;
    }

    /**
     * Dims the screen behind a popup by setting FLAG_DIM_BEHIND with a dim amount of 0.7 on the
     * popup's window root. Call it after the popup is shown: only then does the container carry
     * WindowManager.LayoutParams that updateViewLayout accepts. From API 23 the code takes the
     * root as two parents above the content view; below that it uses the content view itself.
     */
    public static void dimBehind(PopupWindow popupWindow) {
        View container;
        if (Build.VERSION.SDK_INT >= 23) {
            container = (View) popupWindow.getContentView().getParent().getParent();
        } else {
            container = popupWindow.getContentView();
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0 for no dimming to 1 for fully dark, so 0.7 darkens the content
        // behind by 70 percent.
        p.dimAmount = 0.7f;
        wm.updateViewLayout(container, p);
    }


    /**
     * Downloads a server-side file through the GetFileByURL endpoint into Downloads/ClientTrade,
     * keeping the name after the last slash of apiurl. For example, "reports/x/summary.pdf" is
     * saved as summary.pdf, and a path without a slash is used whole. When the download completes
     * it opens the file at once if openfile is true, or posts a notification that opens it later.
     * Errors only show a toast.
     */
    public static void downloadFile(String apiurl, final Context context, final Boolean openfile) {

        String folder_main = "/ClientTrade";
        String dirPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + folder_main;
        File folder = new File(dirPath);
        // mkdirs also creates Downloads itself if needed; its result is not checked, so a failure
        // surfaces later as a download error.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String fileName;
        int lastslash = apiurl.lastIndexOf("/");
        if (lastslash >= 0) {
            fileName = apiurl.substring(lastslash + 1);
        } else {
            fileName = apiurl;
        }
        // PRDownloader is initialized on every call with the given context, before the download is
        // built.
        PRDownloader.initialize(context);
        // apiurl is appended unchanged to the query string, so the endpoint receives the full
        // path, not just the file name.
        final String url = NetworkConstants.BaseUrl + "/api/Employee/GetFileByURL?Url=" + apiurl;


        PRDownloader.download(url, dirPath, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.e("downloadfile", "startresume");
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Log.e("downloadfile", "cancel");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e("downloadfile", "started");
                        // Rebuilt from the same dirPath and fileName that were given to download,
                        // so it points at the file just written.
                        File existingFile = new File(dirPath + "/" + fileName);
                        if (openfile) {
                            // Opening immediately requires an Activity context because of the cast
                            // on the next line.
                            Intent intent = Utils.getopenfileintent(context, existingFile, fileName);
                            ((Activity) context).startActivity(intent);
                        } else {
                            Utils.createNotification(context, existingFile, fileName);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("downloadfile", "error");
                        Toast.makeText(context, "Something went wrong. Please try after some time.", Toast.LENGTH_SHORT).show();
                    }

                });


    }

    /**
     * Resolves a scaled dimension resource by name. For example, "12" looks up the dimen "_12sdp"
     * in the app package and returns its pixel size, while "0" returns 0 without a lookup. A name
     * with no matching resource gives identifier 0, which getDimensionPixelSize rejects with an
     * exception.
     */
    public static int getDimens(Context context, String str) {
        int sdp;
        if (!str.equalsIgnoreCase("0")) {
            int resourseId = Utils.getResourseId(context, "_" + str + "sdp", "dimen", context.getPackageName());

            sdp = context.getResources().getDimensionPixelSize(resourseId);
        } else {
            sdp = 0;
        }

        return sdp;
    }

    /**
     * Sums getTop up the parent chain until the parent is the root view, giving the view's top
     * relative to the root. For example, a view at top 30 inside a parent at top 100 that sits
     * directly under the root returns 130. Every ancestor must be a View. getTop is the layout
     * position, so scroll offsets do not change the result.
     */
    public static int getRelativeTop(View myView) {

        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Turns a timestamp into a relative phrase. Values below 10^12 are taken as seconds and
     * multiplied by 1000. Future or non-positive times return null. For example, 45 minutes back
     * gives "45 minutes ago", 70 minutes gives "an hour ago", and 5 hours 40 minutes gives "5
     * hours ago" because of integer division. Anything 48 hours or older returns msg unchanged.
     */
    public static String getTimeAgo(long time, String msg) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // The check runs after the seconds conversion, so a seconds value in the future is also
        // rejected.
        if (time > now || time <= 0) {
            return null;
        }

        final long MINUTE_MILLIS = 60 * 1000L;
        final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return msg;
        }
    }

    /**
     * Builds a VIEW intent for a file served through FileProvider under the authority
     * "<package>.provider". That authority must match a provider declared for the app, or
     * getUriForFile throws. The MIME type is PDF when the name contains ".pdf", ".Pdf" or ".PDF",
     * and Excel otherwise.
     */
    public static Intent getopenfileintent(Context context, File file, String filename) {

        Intent target = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a non-activity context, such as the PendingIntent
        // built in createNotification.
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        String extension = "application/vnd.ms-excel";
        if (filename.contains(".pdf") || filename.contains(".Pdf") || filename.contains(".PDF")) {
            extension = "application/pdf";
        }
        Uri apkURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        target.setDataAndType(apkURI, extension);
        // Without this grant the receiving viewer cannot read the content URI and fails to open
        // the file.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return target;
    }

    /**
     * getIdentifier returns 0 rather than throwing when nothing matches, so only unexpected
     * exceptions reach the rethrow as a RuntimeException.
     */
    public static int getResourseId(Context context, String pVariableName, String
            pResourcename, String pPackageName) throws RuntimeException {
        try {
            return context.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            throw new RuntimeException("Error getting Resource ID.", e);
        }
    }

    /**
     * Reparses a date string from one pattern into another and returns "" on any failure,
     * including a bad pattern or unparseable or null input. showNotificationDetailsPopup relies on
     * the output pattern to split day and month.
     */
    public static String formatDateFromOnetoAnother(String date, String initDateFormat, String endDateFormat) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(initDateFormat);
            SimpleDateFormat outputFormat = new SimpleDateFormat(endDateFormat);
            return outputFormat.format(inputFormat.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns today shifted by days, as yyyy-MM-dd. Negative values go back, and Calendar carries
     * across month and year ends.
     */
    public static String getDateWithDaysAdd(int days) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return df.format(c.getTime());
    }

    /**
     * Formats the current moment with a pattern from the caller. An invalid pattern is caught and
     * gives "". The current time is also printed to standard output.
     */
    public static String getCurrentDate(String format) {
        String s = "";
        try {
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            System.out.println("Current time => " + date);

            SimpleDateFormat df = new SimpleDateFormat(format);
            s = df.format(date);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return s;

    }

    /**
     * Uses a 12-hour clock with an AM/PM marker (hh and a), unlike the 24-hour patterns elsewhere
     * in this class.
     */
    public static String getCurrentDateTime() {
        Date date = new Date();
        String s = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            s = df.format(date);
        } catch (Exception ignored) {

            ignored.printStackTrace();
        }
        return s;
    }

    /**
     * Builds a file-name timestamp of digits and underscores only, 24-hour and to the second, as
     * dd_MM_yyyy_HHmmss. Two saves of the same report within one second get the same name, and the
     * later write replaces the earlier file.
     */
    public static String getCurrentDateTime4File() {
        String s = "";
        Date date = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
            s = sdf.format(date);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return s;
    }

    /**
     * Same as getCurrentDate, except that an invalid pattern throws instead of returning "". The
     * notification code passes its result to getAllFCMNotification.
     */
    public static String getCurrentDateTime(String format) {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat(format);
        String s = df.format(date);
        return s;
    }

    /**
     * Counts the entries whose isSeen is false; the notification panel header shows this number.
     */
    public static int getNotificationCount(ArrayList<NotificationFCM> list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSeen()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scrolls a NestedScrollView so targetView comes into view, leaving a 120 px gap above it. If
     * any part of the target is already visible, nothing happens. The scroll is posted to a
     * Handler on the calling thread so it runs after pending layout, which needs a Looper thread
     * such as the main thread.
     */
    public static void nestedScrollToView(final View scroll, final View targetView) {
        targetView.requestFocus();
        Rect scrollBounds = new Rect();
        scroll.getHitRect(scrollBounds);
        if (!targetView.getLocalVisibleRect(scrollBounds)) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Offset inside the scroll content. For example, a target at relative top 900
                    // and a scroll view at 200 scroll to y 580.
                    int scrolly = getRelativeTop(targetView) - getRelativeTop(scroll);
                    ((NestedScrollView) scroll).smoothScrollTo(0, scrolly - 120);

                }
            });

        }

    }

    /**
     * Relaunches MainActivity with the extra "for" set to the report key. The caller's context
     * must be able to start activities.
     */
    public static void openComprehesivePortFolioReport(Context context) {
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("for", "comphrehensive_report"));

    }

    /**
     * Opens Downloads/ClientTrade/name in an Excel viewer, and does nothing if the file is
     * missing. If building the URI or starting the activity fails, the inner catch shows the
     * install-a-viewer toast. That covers no app handling the Excel type and a context that is not
     * an AppCompatActivity. The outer toast is reached only for failures outside the inner block.
     */
    public static void openEXcelFile(Context context, String name) {

        String folder_main = "/ClientTrade";

        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + folder_main, name);
        try {
            if (file.exists()) {
                try {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    String extension = "application/vnd.ms-excel";
                    Uri apkURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    target.setDataAndType(apkURI, extension);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((AppCompatActivity) context).startActivity(target);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    Toast.makeText(context, "Please install excel viewer to open this file", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            Toast.makeText(context, "You can find this file inside download folder of the device", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * PDF twin of openEXcelFile, with the same silent return for a missing file and the same two
     * catch levels.
     */
    public static void openPDFFile(Context context, String name) {
        String folder_main = "/ClientTrade";
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + folder_main, name);
        try {
            if (file.exists()) {

                try {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    String extension = "application/pdf";
                    Uri apkURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    target.setDataAndType(apkURI, extension);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((AppCompatActivity) context).startActivity(target);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    Toast.makeText(context, "Please install pdf viewer to open this file", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            Toast.makeText(context, "You can find this file inside download folder of the device", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds half up toward positive infinity (2.5 gives 3, -2.5 gives -2) and narrows the long to
     * int. A null argument fails on unboxing.
     */
    public static int roundDoubleToInt(Double val) {
        return (int) Math.round(val);
    }

    /**
     * Ensures Downloads/ClientTrade exists, creates the named file if missing, and streams the
     * body into it with writeResponseBodyToDisk. Any failure is printed or swallowed and nothing
     * is returned, so callers get no signal of failure. UtilsUrpPdfSaveTask calls it off the main
     * thread, because reading the body performs network I/O.
     */
    public static void savefileUripdf(ResponseBody body, String name, Context context) {
        try {
            String folder_main = "/ClientTrade";
            File f = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + folder_main);
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                File file = new File(f, name);
                // createNewFile is only a preliminary step: FileOutputStream creates the file
                // anyway and truncates an existing one.
                if (!file.exists()) {
                    file.createNewFile();
                }
                writeResponseBodyToDisk(context, body, file);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Identical to savefileUripdf; both Excel save tasks use it.
     */
    public static void savefileUriexcel(ResponseBody body, String name, Context context) {
        try {
            String folder_main = "/ClientTrade";
            File f = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + folder_main);
            if (!f.exists()) {
                f.mkdirs();
            }
            try {
                File file = new File(f, name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                writeResponseBodyToDisk(context, body, file);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * ScrollView counterpart of nestedScrollToView. The cast in the posted runnable requires
     * scrollView to be a ScrollView.
     */
    public static void scrollToView(final View scrollView, final View targetView) {
        targetView.requestFocus();
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        if (!targetView.getLocalVisibleRect(scrollBounds)) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int scrolly = getRelativeTop(targetView) - getRelativeTop(scrollView);
                    ((ScrollView) scrollView).smoothScrollTo(0, scrolly - 120);

                }
            });

        }

    }

    /**
     * Sets a ListView's height to the sum of its rows so the list shows every row at once without
     * scrolling itself. Each row is built with getView and measured unconstrained, and dividers
     * are added between rows. For example, three rows of 100 px with 2 px dividers give 304. Rows
     * whose height depends on the parent's width may measure differently from their final layout.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);

            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    /**
     * Normalizes text from the server: null, "" and "null" in any case become "", and anything
     * else passes through unchanged. For example, "NULL" gives "" and " " stays " ".
     */
    public static String setValidString(String serverDess) {
        String des = "";
        try {
            if (serverDess != null) {
                if (serverDess.length() == 0 || serverDess.equalsIgnoreCase("null"))
                    des = "";
                else
                    des = serverDess;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

        return des;
    }

    /**
     * Like setValidString, but "0" is also blanked. An empty string still comes back as "" because
     * the input is returned unchanged.
     */
    public static String setValidString1(String serverDess) {
        String des = "";
        try {
            if (serverDess != null) {
                if (serverDess.equalsIgnoreCase("0") || serverDess.equalsIgnoreCase("null"))
                    des = "";
                else
                    des = serverDess;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }

        return des;
    }

    /**
     * Logs at error level under the fixed tag ">>>", with the caller's tag folded into the message
     * as "tag :message".
     */
    public static void showLog(String tag, String message) {
        Log.e(">>>", tag + " :" + message);
    }

    /**
     * Shows one notification in a bottom sheet and marks it seen in the database before anything
     * is displayed. Its start time must be in the yyyy-MM-dd'T'HH:mm:ss form so the reformat and
     * split below find a day and a month. Both buttons only dismiss the sheet.
     */
    public static void showNotificationDetailsPopup(NotificationFCM notificationFCM, Context context, FrameLayout framelayout, ClientAppDbHelper clientAppDbHelper) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_notification_details, null);
        clientAppDbHelper.markNotificationAsSeen(notificationFCM);
        TextView txtTitle = popupView.findViewById(R.id.txtTitle);
        TextView txtMessage = popupView.findViewById(R.id.txtMessage);
        TextView txtDate = popupView.findViewById(R.id.txtDay);
        TextView txtMonth = popupView.findViewById(R.id.txtMonth);

        Button btnCancel = popupView.findViewById(R.id.btnCancel);
        Button btnOK = popupView.findViewById(R.id.btnOK);

        txtTitle.setText(notificationFCM.getMessageTitle());
        txtMessage.setText(notificationFCM.getMobileWebMessage());

        String datetime = formatDateFromOnetoAnother(notificationFCM.getNotificationStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy hh:mm:ss aaa");
        // dateList[0] is the two-digit day and dateList[1] the abbreviated month name in the
        // default locale. The third piece holds the year and time and is not shown.
        String[] dateList = datetime.split("-");

        txtDate.setText(dateList[0]);
        txtMonth.setText(dateList[1]);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(popupView);
        FrameLayout bottomSheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        // design_bottom_sheet is the Material container inside BottomSheetDialog; setting its
        // background is what gives the sheet rounded corners.
        bottomSheet.setBackgroundResource(R.drawable.rounded_dialog);
        bottomSheetDialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bottomSheetDialog != null || bottomSheetDialog.isShowing())
                    bottomSheetDialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (bottomSheetDialog != null || bottomSheetDialog.isShowing())
                    bottomSheetDialog.dismiss();
            }
        });


    }

    /**
     * Opens the notification side panel. It loads stored notifications and shows them in a
     * RecyclerView inside a right-aligned PopupWindow that is menuWidth wide and full height, then
     * stores the popup and adapter in static fields. Pull-to-refresh fetches from the server
     * through callGetNotificationAPI, and tapping an item marks it seen and reloads the list. On
     * dismiss it sends a local "pushNotification" broadcast, then brings DashboardNewActivity
     * forward.
     */
    public static void showNotificationPopup(Context context, FrameLayout framelayout, int menuWidth) {
        ClientAppDbHelper clientAppDbHelper = new ClientAppDbHelper(context);

        // The current time, formatted with the T pattern, is the argument getAllFCMNotification
        // filters by.
        String currentDateTime = getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss");
        ArrayList<NotificationFCM> notifications = clientAppDbHelper.getAllFCMNotification(currentDateTime);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_notification, null);
        Button btnClearAll = popupView.findViewById(R.id.btnClearAll);
        final TextView txtNotificationsCount = popupView.findViewById(R.id.txtNotifications);
        txtNotificationsCount.setText("Notifications(" + getNotificationCount(notifications) + ")");

        // menuWidth sets the panel width; the height matches the parent, and showAtLocation below
        // pins the panel to the right edge.
        notificationPopup = new PopupWindow(
                popupView, menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= 21) {
            notificationPopup.setElevation(5.0f);
        }
        ImageView imgCloseArrow = popupView.findViewById(R.id.ivCloseArrow);
        imgCloseArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notificationPopup != null || notificationPopup.isShowing()) {
                    notificationPopup.dismiss();
                }
            }
        });
        final SwipeRefreshLayout swipeRefreshLayout = popupView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(
                context.getResources().getColor(android.R.color.holo_blue_bright),
                context.getResources().getColor(android.R.color.holo_green_light),
                context.getResources().getColor(android.R.color.holo_orange_light),
                context.getResources().getColor(android.R.color.holo_red_light)
        );
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The ID of the first item in the list loaded when the panel opened is passed as
                // lastsyncid; it is 0 when that list was empty.
                int notificationID = 0;
                if (notifications.size() > 0)
                    notificationID = notifications.get(0).getNotificationID();
                callGetNotificationAPI(context, swipeRefreshLayout, clientAppDbHelper, notificationAdapter, notificationID, btnClearAll);
            }
        });
        final RecyclerView recycler_adapter = (RecyclerView) popupView.findViewById(R.id.rvNotification);
        notificationAdapter = new NotificationAdapter(context, notifications, new NotificationAdapter.OnNotificationClickListener() {
            @Override
            public void onNotificationClick(int position, NotificationFCM notificationFCM) {

                clientAppDbHelper.markNotificationAsSeen(notificationFCM);
                // Only taps at index 4 or later open the detail sheet; items 0 to 3 are only
                // marked seen.
                if (position > 3) {
                    showNotificationDetailsPopup(notificationFCM, context, framelayout, clientAppDbHelper);
                }
                // Reloading from the database after marking the item seen updates both the list
                // and the unread count. This local list shadows the outer one, which the refresh
                // handler keeps using.
                String currentDateTime = getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss");
                ArrayList<NotificationFCM> notifications = clientAppDbHelper.getAllFCMNotification(currentDateTime);
                notificationAdapter.refreshAdapter(notifications);
                int notificationCount = Utils.getNotificationCount(notifications);
                txtNotificationsCount.setText("Notifications(" + notificationCount + ")");
            }

        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler_adapter.setLayoutManager(mLayoutManager);
        recycler_adapter.setItemAnimator(new DefaultItemAnimator());
        recycler_adapter.setAdapter(notificationAdapter);

        // Outside-touchable plus focusable lets a tap outside or the back key dismiss the panel,
        // and dismissal fires the listener below.
        notificationPopup.setOutsideTouchable(true);
        notificationPopup.setFocusable(true);
        notificationPopup.setAnimationStyle(R.style.Animation);

        notificationPopup.showAtLocation(framelayout, Gravity.RIGHT, 0, 0);
        notificationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //refresh Notification Count
                Intent intent = new Intent("pushNotification");
                intent.putExtra("message", "");
                // send broadcast
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Intent intentdashBoard = new Intent(context, DashboardNewActivity.class);
                // REORDER_TO_FRONT brings an existing DashboardNewActivity instance forward
                // instead of stacking a new one.
                intentdashBoard.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intentdashBoard);
            }
        });

    }

    /**
     * Fetches notifications for the user ID stored in UserPreference and stores each returned item
     * with addNotificationFCM. It then reloads the list from the database into the adapter, so
     * previously stored items appear alongside the new ones. Without a network connection the
     * method does nothing at all.
     */
    public static void callGetNotificationAPI(Context context, SwipeRefreshLayout swipeRefreshLayout,
                                              ClientAppDbHelper clientAppDbHelper, NotificationAdapter notificationAdapter
            , int lastsyncid, Button btnClearAll) {
        //check network connection
        if (NetworkUtils.isNetworkConnectionAvailable(context)) {
            final ProgressHUD progressHud = ProgressHUD.show(context, "Loading Data", true, false, null);
            //Create Request Body
            Map<String, String> params = new HashMap<>();
            UserPreference userPreference = new UserPreference(context);
            EncryptionDecryption encrypt = new EncryptionDecryption();
            params.put("ClientID", encrypt.encryptAsBase64(userPreference.getUserID()));

            NetworkConstants.logtimber("/api/Clientapp/GetNotificationDataByClients", "Utils");
            //Create Retrofit
            Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                    .client(Common.getRequestHeader())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            //get Interface
            Interface_methods.GetNotificationsInterface getNotificationAPI = retrofit.create(Interface_methods.GetNotificationsInterface.class);
            Call<MyRetro> getNotificationCall = getNotificationAPI.getAllNotifications(params);
            getNotificationCall.enqueue(new Callback<MyRetro>() {
                @Override
                public void onResponse(@NonNull Call<MyRetro> call, @NonNull Response<MyRetro> response) {
                    if (response.isSuccessful()) {

                        MyRetro responseFromAPI = response.body();
                        // Only status "s", in any case, counts as success. Any other status leaves
                        // the list untouched but still dismisses the overlay.
                        if (responseFromAPI.getMyStatus().equalsIgnoreCase("s")) {
                            if (responseFromAPI.getData() != null) {
                                ArrayList<NotificationFCM> notificationFCMS = responseFromAPI.getData().getNotificationFCMList();
                                for (int i = 0; i < notificationFCMS.size(); i++) {
                                    clientAppDbHelper.addNotificationFCM(notificationFCMS.get(i));
                                }
                            }

                            String currentDateTime = getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss");
                            ArrayList<NotificationFCM> notificationFCMS = clientAppDbHelper.getAllFCMNotification(currentDateTime);
                            notificationAdapter.refreshAdapter(notificationFCMS);


                        }
                        progressHud.dismiss();
                    } else {
                        Log.e("onResponse", "FAILURE" + response.body());
                        progressHud.dismiss();
                    }
                    // Stops the pull-to-refresh spinner for any HTTP response, successful or not.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<MyRetro> call, @NonNull Throwable t) {
                    progressHud.dismiss();
                    Log.e("Failure", String.valueOf(t.getMessage()));
                }
            });


        }
    }

    /**
     * Creates an int animator from start to end. Every frame writes the animated value into v's
     * layout height and reapplies the params, which triggers a relayout. Duration and interpolator
     * are the ValueAnimator defaults.
     */
    private static ValueAnimator slideAnimator(View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public static void showToast(Context context, String tag, String message) {
        Toast.makeText(context, tag + " " + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the view visible, measures its natural height with no constraints, and animates the
     * layout height from 0 to that height; a view measuring 240 px grows from 0 to 240. Width is
     * unconstrained too, so wrapped text may measure shorter or taller than its final layout.
     */
    public static void expand(final View v) {
        try {
            v.setVisibility(View.VISIBLE);
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            v.measure(widthSpec, heightSpec);
            ValueAnimator mAnimator = slideAnimator(v, 0, v.getMeasuredHeight());
            mAnimator.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Copies the body to the file in 4 KB chunks, logging progress against contentLength, which is
     * -1 when the server sends no length. It returns true after a full copy and flush, and false
     * on any read or write error. The streams are closed in finally, and an error while closing
     * also yields false. A response body can be read only once, so a second call on the same body
     * writes nothing useful.
     */
    public static boolean writeResponseBodyToDisk(Context context, ResponseBody body, File file) {
        try {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 only at end of stream; a positive count is the number of
                    // bytes valid in the buffer, which is why only that many are written.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("=>", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overload without a context, with identical copying, logging and return rules.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("=>", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the client has UCC and trading, and a null client counts as no
     * access. Otherwise it starts callLogCaptureAPI for the given ids and returns false at once,
     * before that request finishes.
     */
    public static boolean checkAccessAndCaptureLogs(Context context, ClientFamilySelection currentClient,
                                                    double amount, String ids, FragmentManager fm, String fromTab) {
        boolean isOnlineAccess = false;
        if (currentClient != null) {
            if (currentClient.isUCC()) {
                if (currentClient.isTrading()) {
                    isOnlineAccess = true;
                }
            }
        }
        if (!isOnlineAccess) {
            Utils.callLogCaptureAPI(context, ids, fm, fromTab);
        }
        return isOnlineAccess;
    }

    /**
     * Logs the client's interest in unavailable products, using the same endpoint and fields as
     * callLogCaptureAPI, and shows the result in an OtherProductDialogFragment. A status of "s"
     * yields the thank-you message naming the first stored IFD's name, email and mobile. Any other
     * status keeps the retry message. Unlike callLogCaptureAPI, the message does not depend on the
     * client's access.
     */
    public static void callLogCaptureForUnavailableProductAPI(Context context, String
            scheme_IDs, FragmentManager fm, String fromTab) {


        mProgressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        EncryptionDecryption encrypt = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(context);
        params.put("ClientID", encrypt.encryptAsBase64(userPreference.getClientID()));
        params.put("ProductIDs", encrypt.encryptAsBase64(scheme_IDs));
        params.put("ClientCode", encrypt.encryptAsBase64(userPreference.getClientCode()));
        // ClientName joins the first and last names with one space before encryption.
        params.put("ClientName", encrypt.encryptAsBase64(userPreference.getFirstName() + " " + userPreference.getLastName()));
        params.put("CreatedBy", encrypt.encryptAsBase64(userPreference.getClientID()));
        params.put("Flag", encrypt.encryptAsBase64(fromTab));
        params.put("Source", encrypt.encryptAsBase64("Android"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientProductInterestLog", "Utils");
        //Create Retrofit
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //get Interface
        Interface_methods.SendOtherProductsData getOtherProductAPI = retrofit.create(Interface_methods.SendOtherProductsData.class);
        Call<MyRetro> sendOtherProductsCall = getOtherProductAPI.sendOtherProducts(params);
        sendOtherProductsCall.enqueue(new Callback<MyRetro>() {

            @Override
            public void onResponse(Call<MyRetro> call, final Response<MyRetro> response) {
                // The overlay is dismissed before any dialog is built, so the result dialog never
                // appears beneath it.
                if (Utils.mProgressHUD != null && Utils.mProgressHUD.isShowing()) {
                    Utils.mProgressHUD.dismiss();
                }
                OtherProductDialogFragment messageAlertDialog;
                if (response.isSuccessful()) {
                    MyRetro responseFromAPI = response.body();
                    boolean isOnlineAccess = false;
                    String msg = "Unable to register interest, Please try again.";
                    Interface_methods.messageDialogButton handler = new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            Utils.alertDialog.dismiss();
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            Utils.alertDialog.dismiss();
                        }
                    };
                    // The isOnlineAccess flag given to the dialog is true exactly when the status
                    // is "s".
                    if (responseFromAPI.getMyStatus().equalsIgnoreCase("s")) {
                        ClientAppDbHelper clientAppDbHelper = ClientAppDbHelper.getInstance(context);
                        ArrayList<IfdDetail> ifdDetails = new ArrayList<>();
                        ifdDetails = clientAppDbHelper.getIFDDetails();
                        IfdDetail ifdDetail = new IfdDetail();
                        // Falls back to an empty IfdDetail when no IFD rows are stored or the
                        // first row is null.
                        if (ifdDetails != null && ifdDetails.size() > 0) {
                            if (ifdDetails.get(0) != null) {
                                ifdDetail = ifdDetails.get(0);
                            }
                        }
                        msg = "Thanks for sharing your interest in selected products. Your IFD " + ifdDetail.getIFDNAME() +
                                " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ") will get back to you soon with more details";
                        handler = new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }
                        };
                        isOnlineAccess = true;
                    }
                    messageAlertDialog = OtherProductDialogFragment.newInstance(msg, "OK", "", true, false, isOnlineAccess, handler);
                } else {
                    // For an unsuccessful HTTP status the dialog text starts with FAIL and online
                    // access stays false.
                    String msg = "FAIL";
                    if (response.body() != null) {
                        msg = msg + "FAIL ";
                    } else {
                        msg = msg + "FAIL : " + response.body();
                    }
                    messageAlertDialog = OtherProductDialogFragment.newInstance(msg, "OK", "", true, false, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
                // Stored in the static field before show, so the button handlers, which dismiss
                // Utils.alertDialog, act on this dialog.
                alertDialog = messageAlertDialog;
                messageAlertDialog.show(fm, "fragment_alert_msg");

            }

            @Override
            public void onFailure(@NonNull Call<MyRetro> call, @NonNull Throwable t) {
                // The throwable's message is appended directly after FAIL in the dialog text.
                OtherProductDialogFragment messageAlertDialog = OtherProductDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = messageAlertDialog;
                alertDialog.show(fm, "fragment_alert_msg");
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (Utils.mProgressHUD != null && Utils.mProgressHUD.isShowing()) {
                    Utils.mProgressHUD.dismiss();
                }
            }
        });


    }

    /**
     * Logs interest in products the client cannot transact online. The request is the same as in
     * callLogCaptureForUnavailableProductAPI, but on status "s" the message depends on checkAccess
     * of the selected client and on fromTab.
     */
    public static void callLogCaptureAPI(Context context, String scheme_IDs, FragmentManager fm, String fromTab) {


        // Overwrites the shared overlay field; the handlers below dismiss whatever it holds when
        // they run.
        mProgressHUD = ProgressHUD.show(context, "Connecting", true, false, null);
        Map<String, String> params = new HashMap<>();
        EncryptionDecryption encrypt = new EncryptionDecryption();
        UserPreference userPreference = new UserPreference(context);
        params.put("ClientID", encrypt.encryptAsBase64(userPreference.getClientID()));
        params.put("ProductIDs", encrypt.encryptAsBase64(scheme_IDs));
        params.put("ClientCode", encrypt.encryptAsBase64(userPreference.getClientCode()));
        params.put("ClientName", encrypt.encryptAsBase64(userPreference.getFirstName() + " " + userPreference.getLastName()));
        params.put("CreatedBy", encrypt.encryptAsBase64(userPreference.getClientID()));
        params.put("Flag", encrypt.encryptAsBase64(fromTab));
        params.put("Source", encrypt.encryptAsBase64("Android"));

        NetworkConstants.logtimber("/api/Clientapp/GetClientProductInterestLog", "Utils");
        //Create Retrofit
        Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //get Interface
        Interface_methods.SendOtherProductsData getOtherProductAPI = retrofit.create(Interface_methods.SendOtherProductsData.class);
        Call<MyRetro> sendOtherProductsCall = getOtherProductAPI.sendOtherProducts(params);
        sendOtherProductsCall.enqueue(new Callback<MyRetro>() {

            @Override
            public void onResponse(Call<MyRetro> call, final Response<MyRetro> response) {
                if (Utils.mProgressHUD != null && Utils.mProgressHUD.isShowing()) {
                    Utils.mProgressHUD.dismiss();
                }
                OtherProductDialogFragment messageAlertDialog;
                if (response.isSuccessful()) {
                    MyRetro responseFromAPI = response.body();
                    boolean isOnlineAccess = false;
                    String msg = "Unable to register interest, Please try again.";
                    Interface_methods.messageDialogButton handler = new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            Utils.alertDialog.dismiss();
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            Utils.alertDialog.dismiss();
                        }
                    };
                    if (responseFromAPI.getMyStatus().equalsIgnoreCase("s")) {
                        ClientAppDbHelper clientAppDbHelper = ClientAppDbHelper.getInstance(context);
                        ArrayList<IfdDetail> ifdDetails = new ArrayList<>();
                        ifdDetails = clientAppDbHelper.getIFDDetails();
                        // Access is read from the selected client in UserPreference, not from any
                        // client that checkAccessAndCaptureLogs examined.
                        String access = Utils.checkAccess(new UserPreference(context).getSelectedClient());
                        IfdDetail ifdDetail = new IfdDetail();
                        if (ifdDetails != null && ifdDetails.size() > 0) {
                            if (ifdDetails.get(0) != null) {
                                ifdDetail = ifdDetails.get(0);
                            }
                        }
                        // NO_UCC always gives the open-an-account message. Otherwise, a fromTab
                        // other than "FITab" (in any case) gives the activation message even when
                        // access is OK. "FITab" gives the thank-you message for OK, NO_TRADING and
                        // "" alike.
                        if (!access.equalsIgnoreCase("NO_UCC")) {
                            if (fromTab.equalsIgnoreCase("FITab") && access.equalsIgnoreCase("OK")) {
                                msg = "Thanks for sharing your interest in selected products. Your IFD " + ifdDetail.getIFDNAME() +
                                        " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ") will get back to you soon with more details";
                            } else {
                                if (!fromTab.equalsIgnoreCase("FITab")) {
                                    msg = "Currently you do not have online transaction access. Please contact Your IFD " + ifdDetail.getIFDNAME() + " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ") for activation.";
                                } else {
                                    msg = "Thanks for sharing your interest in selected products. Your IFD " + ifdDetail.getIFDNAME() +
                                            " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ") will get back to you soon with more details";
                                }
                            }
                        } else {
                            msg = "Currently, You do not have UCC. Kindly contact your " + ifdDetail.getIFDNAME() + " ( " + ifdDetail.getEMAIL() + " & " + ifdDetail.getMOBILE() + ")  to open your online account.";
                        }
                        handler = new Interface_methods.messageDialogButton() {
                            @Override
                            public void onClickPositiveButton(View view) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onClickNegativeButton(View view) {
                                alertDialog.dismiss();
                            }
                        };
                        // The dialog is marked as online access whenever the status is "s",
                        // whichever message was picked.
                        isOnlineAccess = true;
                    }
                    String btn = "OK";
                    String button = "";
                    // Shows a single OK button; the empty second label leaves no negative text.
                    messageAlertDialog = OtherProductDialogFragment.newInstance(msg, btn, button, true, false, isOnlineAccess, handler);
                } else {
                    String msg = "FAIL";
                    if (response.body() != null) {
                        msg = msg + "FAIL ";
                    } else {
                        msg = msg + "FAIL : " + response.body();
                    }
                    messageAlertDialog = OtherProductDialogFragment.newInstance(msg, "OK", "", true, false, false, new Interface_methods.messageDialogButton() {
                        @Override
                        public void onClickPositiveButton(View view) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onClickNegativeButton(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
                // Assigned before show, as in the other log-capture method, so the handlers
                // dismiss this dialog.
                alertDialog = messageAlertDialog;
                messageAlertDialog.show(fm, "fragment_alert_msg");

            }

            @Override
            public void onFailure(@NonNull Call<MyRetro> call, @NonNull Throwable t) {
                OtherProductDialogFragment messageAlertDialog = OtherProductDialogFragment.newInstance("FAIL" + t.getMessage(), "OK", "", true, false, false, new Interface_methods.messageDialogButton() {
                    @Override
                    public void onClickPositiveButton(View view) {
                        Utils.alertDialog.dismiss();
                    }

                    @Override
                    public void onClickNegativeButton(View view) {
                        Utils.alertDialog.dismiss();
                    }
                });
                alertDialog = messageAlertDialog;
                alertDialog.show(fm, "fragment_alert_msg");
                Log.e("Failure", String.valueOf(t.getMessage()));
                if (Utils.mProgressHUD != null && Utils.mProgressHUD.isShowing()) {
                    Utils.mProgressHUD.dismiss();
                }
            }
        });


    }

}
