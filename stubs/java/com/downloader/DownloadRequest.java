// Stand-in for PRDownloader's DownloadRequest: a working download; an HTTP GET on a background thread writes the file, and the listeners are called on the main thread (this stand-in never pauses or cancels).
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnProgressListener mOnProgressListener;

    private DownloadRequest(Builder builder) {
        mUrl = builder.mUrl;
        mDirPath = builder.mDirPath;
        mFileName = builder.mFileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    /**
     * Kept for the callers; this download is never paused, so the listener is never called.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * Kept for the callers; this download is never cancelled, so the listener is never called.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    /**
     * Starts the download and returns its id.
     */
    public int start(final OnDownloadListener listener) {
        // Each call starts its own thread, with no queue or limit on parallel downloads like
        // PRDownloader's executor has.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "PRDownloader").start();
        // Ids count up from 1 here, while PRDownloader derives the id from the URL, folder and
        // file name, so the same download keeps one id.
        return NEXT_ID.getAndIncrement();
    }

    private void download(final OnDownloadListener listener) {
        if (mOnStartOrResumeListener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnStartOrResumeListener.onStartOrResume();
                }
            });
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.e("PRDownloader", "HTTP " + code + " for " + mUrl);
                postError(listener);
                return;
            }
            final long total = connection.getContentLength();
            File dir = new File(mDirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + mDirPath);
            }
            long written = 0;
            // Writes straight into the target file, whereas PRDownloader writes a temporary file,
            // resumes from its length and renames it when done.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, mFileName))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    postProgress(written, total);
                }
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            Log.e("PRDownloader", "download of " + mUrl + " failed", e);
            postError(listener);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final long written, final long total) {
        if (mOnProgressListener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnProgressListener.onProgress(new Progress(written, total));
                }
            });
        }
    }

    private void postError(final OnDownloadListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new Error());
            }
        });
    }

    public static class Builder {

        private final String mUrl;
        private final String mDirPath;
        private final String mFileName;

        Builder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
