/*
 * Carries one banner between Android components as a Parcelable and can also be filled by Gson
 * from JSON. Parcelling writes the three Strings in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.milevik.clienttradeapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An investment idea banner. FileName is its image and PDFFilePath the document it opens when
 * IsPDF is "true"; both are file names under NetworkConstants.DashBoardBannerImageBasePath.
 */
public class DashboardBanner implements Parcelable {

    @SerializedName("FileName")
    private String FileName;

    @SerializedName("IsPDF")
    private String IsPDF;

    @SerializedName("PDFFilePath")
    private String PDFFilePath;

    /**
     * Gson uses this no-argument constructor when it builds a banner from JSON; the fields stay
     * null until matching keys fill them.
     */
    public DashboardBanner() {

    }

    protected DashboardBanner(Parcel in) {
        FileName = in.readString();
        IsPDF = in.readString();
        PDFFilePath = in.readString();
    }

    public static final Creator<DashboardBanner> CREATOR = new Creator<DashboardBanner>() {
        @Override
        public DashboardBanner createFromParcel(Parcel in) {
            return new DashboardBanner(in);
        }

        @Override
        public DashboardBanner[] newArray(int size) {
            return new DashboardBanner[size];
        }
    };

    public String getFileName() {
        return FileName;
    }

    public String getIsPDF() {
        return IsPDF;
    }

    public String getPDFFilePath() {
        return PDFFilePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in the Parcel constructor; because all three fields are
     * Strings, swapping two writes would silently swap those fields after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FileName);
        dest.writeString(IsPDF);
        dest.writeString(PDFFilePath);
    }
}
