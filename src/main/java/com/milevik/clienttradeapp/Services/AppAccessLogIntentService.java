/*
 * A job queues the intent, and onHandleWork later runs on a background thread. It builds a map of
 * Base64-encrypted device and user fields and posts it synchronously through Retrofit. Without a
 * network the entry is dropped rather than retried, and every outcome ends only in a log line.
 */
package com.milevik.clienttradeapp.Services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.milevik.clienttradeapp.Constants.NetworkConstants;
import com.milevik.clienttradeapp.Models.MyRetro;
import com.milevik.clienttradeapp.SharedPref.UserPreference;
import com.milevik.clienttradeapp.Utility.Common;
import com.milevik.clienttradeapp.Utility.EncryptionDecryption;
import com.milevik.clienttradeapp.Utility.Interface_methods;
import com.milevik.clienttradeapp.Utility.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the app access log of a successful unlock (Activity "Login") to the server, off the main
 * thread. Started with enqueueWork on Android O and later, with startService before.
 */
public class AppAccessLogIntentService extends JobIntentService {

    /**
     * JobIntentService requires one fixed job id for all work given to this service.
     */
    private static final int JOB_ID = 1011;

    public static void enqueueWork(Context context, Intent work) {
        // A static entry point that fills in this class and its job id, so callers only supply the
        // intent.
        enqueueWork(context, AppAccessLogIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (!NetworkUtils.isNetworkConnectionAvailable(this)) {
            // Returning here ends the job, so the work is not queued again.
            return;
        }
        // Every value, including the fixed "ANDROID" and "Login" strings, is encrypted the same
        // way before it goes into the form map.
        EncryptionDecryption encryptionDecryption = new EncryptionDecryption();
        Map<String, String> postData = new HashMap<>();
        postData.put("UserID", encryptionDecryption.encryptAsBase64(new UserPreference(this).getUserID()));
        postData.put("DeviceType", encryptionDecryption.encryptAsBase64("ANDROID"));
        postData.put("App_Version", encryptionDecryption.encryptAsBase64(Common.getAppVersion(this)));
        // This is the SDK level as a number, e.g. "33", not the release name.
        postData.put("OSVersion", encryptionDecryption.encryptAsBase64(String.valueOf(Build.VERSION.SDK_INT)));
        postData.put("Device", encryptionDecryption.encryptAsBase64(Build.MANUFACTURER));
        postData.put("Activity", encryptionDecryption.encryptAsBase64("Login"));

        NetworkConstants.logtimber("/api/Clientapp/AppAccessLogs", "AppAccessLogIntentService");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConstants.BaseUrl)
                .client(Common.getRequestHeader())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        try {
            // execute() is synchronous, which works here because onHandleWork is already off the
            // main thread; enqueue() would let the job end before the reply arrives.
            Response<MyRetro> response = retrofit.create(Interface_methods.AppAccessLogInterface.class).getAllData(postData).execute();
            if (response.isSuccessful() && response.body() != null) {
                Log.e("AppAccessLog", "=>" + response.body().getMyStatus());
            } else {
                Log.e("AppAccessLog", "Failed " + response.code());
            }
        } catch (Exception e) {
            // Catches network and parsing failures so the job finishes without crashing the
            // service.
            Log.e("AppAccessLog", "Response Failed." + e.getMessage());
        }
    }
}
