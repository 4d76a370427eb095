/*
 * Holds one video entry with view, like and dislike counts, title, description, disclaimer, upload
 * details, a screen tag and a URL. Gson annotations map it from JSON, and it is passed between
 * Android components as a Parcelable. Only six string fields travel through the parcel:
 * writeToParcel writes them and the Parcel constructor reads them back in the same order.
 */
package com.milevik.clienttradeapp.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {

    /**
     * ID, Disclaimer and the upload, screen and URL fields have no annotation, so their JSON keys
     * are these field names exactly.
     */
    private String ID;

    @SerializedName("VIDEO_VIEWS")
    private int Views;

    @SerializedName("VideoTitle")
    private String Title;

    @SerializedName("LIKES")
    private int Like;

    @SerializedName("DISLIKES")
    private int DisLike;

    @SerializedName("ISLIKED")
    private String IsLiked;

    @SerializedName("VideoDescription")
    private String VideoDiscription;

    private String Disclaimer;

    private String UploadedOn;
    private String UploadedBy;
    private String Screen;
    private String VideoURL;


    /**
     * Empty constructor for building instances directly or through field-based mappers, separate
     * from the parcel constructor.
     */
    public Video() {

    }

    /**
     * Reads in the same order writeToParcel writes: ID, description, uploaded on, uploaded by,
     * screen, URL. A change to one order must be copied to the other, or values land in the wrong
     * fields. Views, likes, dislikes, title, IsLiked and Disclaimer are not read, so they come
     * back as 0 or null.
     */
    protected Video(Parcel in) {
        ID = in.readString();
        VideoDiscription = in.readString();
        UploadedOn = in.readString();
        UploadedBy = in.readString();
        Screen = in.readString();
        VideoURL = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild Video objects and arrays from a parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getVideoDiscription() {
        return VideoDiscription;
    }

    public String getDisclaimer() {
        return Disclaimer;
    }

    public String getUploadedBy() {
        return UploadedBy;
    }

    public String getUploadedOn() {
        return UploadedOn;
    }

    public String getScreen() {
        return Screen;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    public int getDisLike() {
        return DisLike;
    }

    public int getLike() {
        return Like;
    }

    public int getViews() {
        return Views;
    }

    public String getIsLiked() {
        return IsLiked;
    }

    public void setID(String VideoID) {
        this.ID = VideoID;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setVideoDiscription(String videoDiscription) {
        this.VideoDiscription = videoDiscription;
    }

    public void setDisclaimer(String disclaimer) {
        this.Disclaimer = disclaimer;
    }

    public void setUploadedBy(String uploadedBy) {
        this.UploadedBy = uploadedBy;
    }

    public void setUploadedOn(String uploadedOn) {
        this.UploadedOn = uploadedOn;
    }

    public void setScreen(String screen) {
        this.Screen = screen;
    }

    public void setVideoURL(String videoURL) {
        this.VideoURL = videoURL;
    }

    public void setDisLike(int disLike) {
        this.DisLike = disLike;
    }

    public void setLike(int like) {
        this.Like = like;
    }

    public void setViews(int views) {
        this.Views = views;
    }

    public void setIsLiked(String isLiked) {
        this.IsLiked = isLiked;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(VideoDiscription);
        dest.writeString(UploadedOn);
        dest.writeString(UploadedBy);
        dest.writeString(Screen);
        dest.writeString(VideoURL);
    }
}
