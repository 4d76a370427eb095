/*
 * Gson sets the single flag. When the key is absent it stays false.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Logout is true when the wealth app has signed the user out.
 */
public class Logout {

    @SerializedName("Logout")
    private boolean Logout;

    public boolean isLogout() {
        return Logout;
    }
}
