// Stand-in for PRDownloader's Error: handed to OnDownloadListener.onError when a download fails; the cause is logged by the downloader.
package com.downloader;

/**
 * Empty here, while PRDownloader's Error reports a server or connection failure.
 */
public class Error {
}
