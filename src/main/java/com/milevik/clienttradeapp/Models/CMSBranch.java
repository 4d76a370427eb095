/*
 * Read-only view of one branch record as Gson fills it from JSON. There are no setters, and all
 * four values are Strings, so a pincode with a leading zero keeps it and is never parsed as a
 * number here.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CMSBranch implements Serializable {

    @SerializedName("Cms_Branch_Code")
    private String Cms_Branch_Code;

    @SerializedName("Cms_Branch_Pincode")
    private String Cms_Branch_Pincode;

    @SerializedName("Cms_Branch_Short_Name")
    private String Cms_Branch_Short_Name;

    @SerializedName("Cms_Location_Name")
    private String Cms_Location_Name;

    public String getCms_Branch_Code() {
        return Cms_Branch_Code;
    }

    public String getCms_Branch_Pincode() {
        return Cms_Branch_Pincode;
    }

    public String getCms_Branch_Short_Name() {
        return Cms_Branch_Short_Name;
    }

    public String getCms_Location_Name() {
        return Cms_Location_Name;
    }
}
