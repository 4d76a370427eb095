// Stand-in for PRDownloader's PRDownloader: starts building a download of a URL into a file.
package com.downloader;

import android.content.Context;

public class PRDownloader {

    /**
     * Empty here; the library's call sets up its downloader.
     */
    public static void initialize(Context context) {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
