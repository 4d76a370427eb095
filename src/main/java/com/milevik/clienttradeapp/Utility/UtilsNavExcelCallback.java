/*
 * Handles the reply to the NAV Excel export, with the same branches as the mutual-fund callback. A
 * 200 reply typed application/vnd.ms-excel goes to UtilsNavExcelSaveTask, which saves, opens and
 * dismisses the overlay. Any other 200 reply is read as text into Common.showDialog, and non-200
 * replies or exceptions show the no-data toast. Unlike the mutual-fund callback, failures are
 * logged with their stack trace.
 */
package com.milevik.clienttradeapp.Utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;
import com.milevik.clienttradeapp.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UtilsNavExcelCallback implements Callback<ResponseBody> {
    final String reportName;
    final Context context;
    final ProgressHUD progressHud;

    UtilsNavExcelCallback(final String reportName, final Context context,
             final ProgressHUD progressHud) {
        this.reportName = reportName;
        this.context = context;
        this.progressHud = progressHud;
    }

    @Override
    public void onFailure(@NonNull final Call<ResponseBody> call,
                          @NonNull final Throwable t) {
        Log.e("Failure", String.valueOf(t.getMessage()), t);
        this.progressHud.dismiss();
        Toast.makeText(this.context, t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(final Call<ResponseBody> call,
                           final Response<ResponseBody> response) {
        // Only exactly 200 is accepted; other 2xx codes fall to the no-data branch.
        if (response.code() == 200) {
            try {
                // A missing Content-Type header makes get return null; that exception reaches the
                // catch below and shows the no-data toast.
                if (response.headers().get("Content-Type")
                        .contains("application/vnd.ms-excel")) {
                    // The overlay stays up; the save task dismisses it once the file is written.
                    new UtilsNavExcelSaveTask(this, response).execute();
                }
                else {
                    this.progressHud.dismiss();
                    Common.showDialog(response.body().string(), this.context);
                }
            }
            catch (Exception ex) {
                Log.e("Failure", String.valueOf(ex.getMessage()), ex);
                this.progressHud.dismiss();
                Toast.makeText(this.context,
                        this.context.getResources().getString(R.string.no_data),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else {
            this.progressHud.dismiss();
            Toast.makeText(this.context,
                    this.context.getResources().getString(R.string.no_data),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
