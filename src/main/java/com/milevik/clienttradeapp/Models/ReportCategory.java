/*
 * Describes one report tile and the optional history report behind it, as Gson fills it from the
 * reply or as code builds it through the setters. The category fields and the HistoryCategory
 * fields run in parallel, one set for each report, and the history id decides whether the second
 * set means anything. Serializable lets a whole tile, both sets included, pass through Java
 * serialization.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A report tile: its category and, when HistoryCategoryId is not -1, the category of its history
 * report. The images are paths under NetworkConstants.IMAGE_BASE_URL; HistoryCategoryDesc is HTML.
 */
public class ReportCategory implements Serializable {

    /**
     * CategoryId is a primitive int and reads as 0 when the key is absent.
     */
    @SerializedName("CategoryId")
    private int CategoryId;

    @SerializedName("CategoryName")
    private String CategoryName;

    @SerializedName("CategoryDesc")
    private String CategoryDesc;

    @SerializedName("CategoryImage")
    private String CategoryImage;

    /**
     * HistoryCategoryId is also a primitive int, so a reply that omits the key leaves it at 0, not
     * -1; only an explicit -1 marks a tile without history, and an absent id looks the same as a
     * real id of 0.
     */
    @SerializedName("HistoryCategoryId")
    private int HistoryCategoryId;

    @SerializedName("HistoryCategoryName")
    private String HistoryCategoryName;

    @SerializedName("HistoryCategoryDesc")
    private String HistoryCategoryDesc;

    @SerializedName("HistoryCategoryImage")
    private String HistoryCategoryImage;

    public String getCategoryDesc() {
        return CategoryDesc;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getHistoryCategoryDesc() {
        return HistoryCategoryDesc;
    }

    public int getHistoryCategoryId() {
        return HistoryCategoryId;
    }

    public String getHistoryCategoryImage() {
        return HistoryCategoryImage;
    }

    public String getHistoryCategoryName() {
        return HistoryCategoryName;
    }

    public void setCategoryDesc(String categoryDesc) {
        CategoryDesc = categoryDesc;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setHistoryCategoryDesc(String historyCategoryDesc) {
        HistoryCategoryDesc = historyCategoryDesc;
    }

    public void setHistoryCategoryId(int historyCategoryId) {
        HistoryCategoryId = historyCategoryId;
    }

    public void setHistoryCategoryImage(String historyCategoryImage) {
        HistoryCategoryImage = historyCategoryImage;
    }

    public void setHistoryCategoryName(String historyCategoryName) {
        HistoryCategoryName = historyCategoryName;
    }
}
