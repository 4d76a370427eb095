/*
 * Gson model carrying app version, OS version, device model, source and viewer alongside a list of
 * ScreenViewLogs. Each field's JSON key comes from its SerializedName annotation, not from the
 * Java name. Defaults of "" and an empty list mean an unset field still serializes as "" or [],
 * because Gson leaves out only null fields by default.
 */
package com.milevik.clienttradeapp.Utility;

import com.google.gson.annotations.SerializedName;
import com.milevik.clienttradeapp.Models.ScreenViewLogs;

import java.util.ArrayList;

class Data {

    @SerializedName("AppVersion")
    private String appVersion = "";
    @SerializedName("OSVersion")
    private String osVersion = "";
    @SerializedName("Model")
    private String model = "";
    @SerializedName("Source")
    private String source = "";
    @SerializedName("ViewBy")
    private String viewBy = "";
    /**
     * Sent under the JSON key "Data"; setReqList stores the caller's list itself, so later changes
     * to that list show up here.
     */
    @SerializedName("Data")
    private ArrayList<ScreenViewLogs> reqList = new ArrayList<>();

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public ArrayList<ScreenViewLogs> getReqList() {
        return reqList;
    }

    public void setReqList(ArrayList<ScreenViewLogs> reqList) {
        this.reqList = reqList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getViewBy() {
        return viewBy;
    }

    public void setViewBy(String viewBy) {
        this.viewBy = viewBy;
    }

}
