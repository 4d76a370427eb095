/*
 * Saves the report reply off the main thread, then opens it as a PDF. doInBackground names the
 * file <reportName>_<dd_MM_yyyy_HHmmss>.pdf, with no prefix, and writes it with savefileUripdf.
 * onPostExecute runs on the main thread, dismisses the callback's overlay and calls openPDFFile
 * with that name.
 */
package com.milevik.clienttradeapp.Utility;

import android.os.AsyncTask;

import okhttp3.ResponseBody;

import retrofit2.Response;

class UtilsUrpPdfSaveTask extends AsyncTask<Void, Void, Void> {
    final UtilsUrpPdfCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private String finalFileName = "";
    private final Response response;

    UtilsUrpPdfSaveTask(final UtilsUrpPdfCallback callback, final Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            final String currentDateTime4File = Utils.getCurrentDateTime4File();
            this.finalFileName = callback.reportName + "_" + currentDateTime4File + ".pdf";
            try {
                Utils.savefileUripdf((ResponseBody) this.response.body(), this.finalFileName, callback.context);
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
        Utils.openPDFFile(callback.context, this.finalFileName);
    }
}
