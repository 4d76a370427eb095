/*
 * Adds a Data object holding the scheme list to what ResponseAPI carries.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of GetIndividualBucket: the IFD basket's schemes.
 */
public class ClientDashBoardResponse extends ResponseAPI {

    @SerializedName("Data")
    private ResponseData Data;

    public ResponseData getData() {
        return Data;
    }

    /**
     * Static so that Gson can build it without an enclosing instance; Data and its list stay null
     * when their keys are absent.
     */
    public static class ResponseData {

        @SerializedName("IFDBasketInfo")
        private ArrayList<IFDBasketInfo> IFDBasketInfo;

        public ArrayList<IFDBasketInfo> getIFDBasketInfo() {
            return IFDBasketInfo;
        }
    }
}
