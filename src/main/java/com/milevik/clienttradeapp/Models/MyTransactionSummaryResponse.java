/*
 * Wraps the summary reply: Gson fills Data from the "Data" key and the row list from the nested
 * "SummaryData" key, alongside the fields inherited from ResponseAPI.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyTransactionSummaryResponse extends ResponseAPI {

    @SerializedName("Data")
    private Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data {

        @SerializedName("SummaryData")
        private ArrayList<MyTransactionSummaryData> SummaryData;

        /**
         * Returns the list held by the response itself, so any change a caller makes is seen by
         * every other holder. It is null when the key was absent.
         */
        public ArrayList<MyTransactionSummaryData> getSummaryData() {
            return SummaryData;
        }
    }
}
