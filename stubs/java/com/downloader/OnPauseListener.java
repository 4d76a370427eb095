// Stand-in for PRDownloader's OnPauseListener: told when a download pauses.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
