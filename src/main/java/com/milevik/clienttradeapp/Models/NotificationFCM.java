/*
 * Holds one notification as Gson maps it from JSON. Setters on every field let code build or
 * update an instance outside deserialization, for example by flipping Seen. The start time stays
 * raw text and is never parsed in this class.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A notification; NotificationStartDateTime comes as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class NotificationFCM {

    /**
     * A primitive int, so an absent "NotificationID" key leaves 0. Two notifications lacking the
     * key cannot be told apart by their ID.
     */
    @SerializedName("NotificationID")
    private int NotificationID;

    @SerializedName("MessageTitle")
    private String MessageTitle;

    @SerializedName("MobileWebMessage")
    private String MobileWebMessage;

    @SerializedName("NotificationStartDateTime")
    private String NotificationStartDateTime;

    /**
     * A primitive boolean, so an absent "Seen" key leaves false and the notification reads as
     * unseen.
     */
    @SerializedName("Seen")
    private boolean Seen;

    public String getMessageTitle() {
        return MessageTitle;
    }

    public String getMobileWebMessage() {
        return MobileWebMessage;
    }

    public int getNotificationID() {
        return NotificationID;
    }

    public String getNotificationStartDateTime() {
        return NotificationStartDateTime;
    }

    public boolean isSeen() {
        return Seen;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public void setMobileWebMessage(String mobileWebMessage) {
        MobileWebMessage = mobileWebMessage;
    }

    public void setNotificationID(int notificationID) {
        NotificationID = notificationID;
    }

    public void setNotificationStartDateTime(String notificationStartDateTime) {
        NotificationStartDateTime = notificationStartDateTime;
    }

    public void setSeen(boolean seen) {
        Seen = seen;
    }
}
