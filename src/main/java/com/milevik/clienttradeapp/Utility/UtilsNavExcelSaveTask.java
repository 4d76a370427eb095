/*
 * Saves the NAV Excel reply off the main thread, then opens it. doInBackground names the file
 * NAV_<reportName>_<dd_MM_yyyy_HHmmss>.xls and writes it under Downloads/ClientTrade.
 * onPostExecute runs on the main thread, dismisses the callback's overlay and opens that name.
 * Saving failures are only printed.
 */
package com.milevik.clienttradeapp.Utility;

import android.os.AsyncTask;

import okhttp3.ResponseBody;

import retrofit2.Response;

class UtilsNavExcelSaveTask extends AsyncTask<Void, Void, Void> {
    final UtilsNavExcelCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private String finalFileName = "";
    private final Response response;

    UtilsNavExcelSaveTask(final UtilsNavExcelCallback callback, final Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            final String currentDateTime4File = Utils.getCurrentDateTime4File();
            this.finalFileName = "NAV_" + callback.reportName + "_" + currentDateTime4File + ".xls";
            try {
                Utils.savefileUriexcel((ResponseBody) this.response.body(), this.finalFileName, callback.context);
            }
            catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void s) {
        super.onPostExecute(s);
        callback.progressHud.dismiss();
        Utils.openEXcelFile(callback.context, this.finalFileName);
    }
}
