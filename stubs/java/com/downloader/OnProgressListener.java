// Stand-in for PRDownloader's OnProgressListener: told how many bytes a download has written so far.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
