// Stand-in for PRDownloader's OnStartOrResumeListener: told when a download starts.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
