/*
 * Pairs two int values given once in the constructor, title first; because both are ints, swapped
 * arguments compile and go unnoticed.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class CardItem {

    @SerializedName("Text")
    private int Text;

    @SerializedName("Title")
    private int Title;

    public CardItem(int title, int text) {
        Title = title;
        Text = text;
    }

    public int getText() {
        return Text;
    }

    public int getTitle() {
        return Title;
    }
}
