/*
 * Both methods return the same NetworkConstants.BaseUrl value, so requests built from either go to
 * the same host as the backend.
 */
package com.milevik.clienttradeapp.Utility;

import com.milevik.clienttradeapp.Constants.NetworkConstants;

/**
 * Addresses of the live market-data service and the external site. Both are reached through the
 * same setting as the backend (NetworkConstants.BaseUrl).
 */
public class NativeClass {

    public String getLiveBaseUrl() {
        return NetworkConstants.BaseUrl;
    }

    public String getJmFinUrl() {
        return NetworkConstants.BaseUrl;
    }
}
