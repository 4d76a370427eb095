/*
 * Maps a reply carrying ResponseAPI's status fields and a Data object whose FlagList holds
 * SchemeDetailsFlags rows; either stays null when its key is absent.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchemeDetailFlagAPI extends ResponseAPI {

    @SerializedName("Data")
    private Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data {

        @SerializedName("FlagList")
        private ArrayList<SchemeDetailsFlags> FlagList;

        public ArrayList<SchemeDetailsFlags> getFlagList() {
            return FlagList;
        }
    }
}
