/*
 * Records one screen view for logging: which screen, the date, entry and exit times, a source, a
 * duration string and who viewed it. Gson SerializedName annotations bind each field to its JSON
 * key.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class ScreenViewLogs {

    /**
     * Every field has an initializer, and the implicit no-arg constructor lets Gson run them. Keys
     * absent from the JSON therefore leave 0 or an empty string rather than null.
     */
    @SerializedName("ID")
    private long id = 0;

    @SerializedName("ViewScreen")
    private String screen = "";

    @SerializedName("ViewDate")
    private String viewDate = "";

    @SerializedName("InTime")
    private long viewInTime = 0;

    @SerializedName("OutTime")
    private long viewOutTime = 0;

    @SerializedName("Source")
    private String source = "";

    /**
     * Held as a String, unlike the long in and out times. Nothing here computes it from them, so
     * callers must set it themselves.
     */
    @SerializedName("ViewTimeInMS")
    private String viewTimeInMS = "";

    @SerializedName("ViewBy")
    private String viewBy = "";

    public long getId() {
        return id;
    }

    public String getScreen() {
        return screen;
    }

    public String getSource() {
        return source;
    }

    public String getViewBy() {
        return viewBy;
    }

    public String getViewDate() {
        return viewDate;
    }

    public long getViewInTime() {
        return viewInTime;
    }

    public long getViewOutTime() {
        return viewOutTime;
    }

    public String getViewTimeInMS() {
        return viewTimeInMS;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setViewBy(String viewBy) {
        this.viewBy = viewBy;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public void setViewInTime(long viewInTime) {
        this.viewInTime = viewInTime;
    }

    public void setViewOutTime(long viewOutTime) {
        this.viewOutTime = viewOutTime;
    }

    public void setViewTimeInMS(String viewTimeInMS) {
        this.viewTimeInMS = viewTimeInMS;
    }
}
