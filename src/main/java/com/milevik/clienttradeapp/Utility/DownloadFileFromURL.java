/*
 * Downloads the file at the URL given as the first parameter into a Client folder on external
 * storage, then opens it as a PDF. onPreExecute shows a ProgressHUD on the UI thread.
 * doInBackground then picks a file name, streams the body to disk and returns the saved path, or
 * null on any exception, dismissing the HUD in every case. onPostExecute reads downloadedFile,
 * which was set in the background, and opens it only when a path came back.
 */
package com.milevik.clienttradeapp.Utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.milevik.clienttradeapp.ProgressDialog.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    /**
     * Set from Content-Length, which is -1 when the server sends none; downloadedSize counts the
     * bytes written so far.
     */
    private int totalsize;
    private int downloadedSize = 0;
    File downloadedFile = null;
    private ProgressHUD mProgressHUD;

    private Context mContext;
    public DownloadFileFromURL(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(params[0]);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.connect();

            String disposition = connection.getHeaderField("Content-Disposition");
            String filename = "";
            // The name is the text after the first '=', without quotes, e.g.
            // "attachment; filename=\"a.pdf\"" gives "a.pdf".
            if (disposition != null && disposition.indexOf("=") != -1) {
                filename = disposition.split("=")[1].replace("\"", "");
            } else {
                // With no usable header, the name comes from the URL: case variants become ".pdf"
                // so lastIndexOf finds them. For example, ".../docs/Report.PDF?x=1" gives
                // "Report.pdf"; a URL without ".pdf" makes substring throw, and the call returns
                // null.
                params[0] = params[0].replace("Pdf", "pdf");
                params[0] = params[0].replace("PDF", "pdf");
                params[0] = params[0].replace("PDf", "pdf");
                params[0] = params[0].replace("Pdf", "pdf");
                filename = params[0].substring(params[0].lastIndexOf("/") + 1, params[0].lastIndexOf(".pdf") + 4);
            }


            String sdCardPath = Environment.getExternalStorageDirectory().getPath() + "/Client/";
            File file = new File(sdCardPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // getName keeps only the last path segment, so "x/y/a.pdf" becomes "a.pdf".
            filename = new File(filename).getName();
            String filePath = sdCardPath + filename;

            File file1 = new File(sdCardPath, filename);
            // The resolved target must lie inside the Client folder; otherwise the IOException is
            // caught below and the task returns null.
            if (!file1.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + filename);
            }
            // Any earlier copy with the same name is removed, so the new download replaces it.
            if (file1.exists())
                file1.delete();

            downloadedFile = new File(filePath);
            FileOutputStream outputStream = new FileOutputStream(downloadedFile);

            InputStream inputStream = connection.getInputStream();

            totalsize = connection.getContentLength();


            int read_len;
            // Copies in 1 MiB chunks until read signals end of stream.
            byte[] buffer = new byte[1024 * 1024];
            while ((read_len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read_len);
                downloadedSize += read_len;
            }
            outputStream.close();

            Log.d("Download Complete.", "Download Complete");
            return filePath;

        } catch (MalformedURLException e) {
            Log.e("MalformedURLException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        } finally {
            // Runs on success and failure alike, so the HUD shown in onPreExecute is always
            // closed.
            mProgressHUD.dismiss();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(String unused) {
        // A null result means the download failed, so there is no file to open.
        if (unused != null) {
            Common.OpenFile(mContext, downloadedFile, "pdf");
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mProgressHUD = ProgressHUD.show(mContext, "Downloading..", true, false, null);

    }
}
