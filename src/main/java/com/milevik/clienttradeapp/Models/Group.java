/*
 * Gson fills GroupName from the JSON key of the same name; the setter lets code build a group
 * without JSON.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * An IFD group the signed-in user belongs to.
 */
public class Group {

    @SerializedName("GroupName")
    private String GroupName;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
