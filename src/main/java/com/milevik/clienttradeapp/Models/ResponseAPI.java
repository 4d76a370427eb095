/*
 * Holds the status fields common to every reply. Reply classes such as SchemeDetailAPI extend it
 * and add their own Data, so one Gson parse fills both. The fields have getters only and change
 * only through parsing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Status part shared by the replies: MyStatus is "s" on success (compared ignoring case) and
 * Message carries the text shown on failure.
 */
public class ResponseAPI {

    @SerializedName("MyStatus")
    private String MyStatus;

    @SerializedName("Message")
    private String Message;

    @SerializedName("MessageOfFixes")
    private String MessageOfFixes;

    @SerializedName("FileUrl")
    private String FileUrl;

    public String getMyStatus() {
        return MyStatus;
    }

    public String getMessage() {
        return Message;
    }

    public String getMessageOfFixes() {
        return MessageOfFixes;
    }

    public String getFileUrl() {
        return FileUrl;
    }
}
