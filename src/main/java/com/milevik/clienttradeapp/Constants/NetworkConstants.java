/*
 * Holds the backend's base address and the file paths built from it. Every field is a public
 * static that is computed once, when the class is first loaded.
 */
package com.milevik.clienttradeapp.Constants;

import android.util.Log;

/**
 * Server addresses. The backend is reached through one setting: the system property
 * "clienttradeapp.base_url", by default the stand-in backend on this machine (see README).
 * File and image paths are served by the same backend.
 */
public class NetworkConstants {

    /**
     * The system property is read only at class load, so setting it later has no effect on any of
     * these fields.
     */
    public static String BaseUrl = System.getProperty("clienttradeapp.base_url", "http://127.0.0.1:8099");

    /**
     * These are built from BaseUrl when the class loads. Reassigning BaseUrl afterwards does not
     * update them.
     */
    public static String IMAGE_PATH2GET = BaseUrl + "/files/";
    public static String IMAGE_BASE_URL = BaseUrl + "/files/";
    public static String AMC_IMAGE_BASE_URL = BaseUrl + "/files/amc/";
    /**
     * This one is a relative path without the base address, so callers must join it to a base
     * themselves.
     */
    public static String DashBoardBannerImageBasePath = "banners/";
    public static String DashBoardPopupImageUrl = BaseUrl + "/files/popup/";
    public static String DashBoardPopupPDFUrl = BaseUrl + "/files/popup/";

    public static void logtimber(String apiPath, String tag) {
        // Logs the API path at debug level under the given tag.
        Log.d(tag, "API " + apiPath);
    }
}
