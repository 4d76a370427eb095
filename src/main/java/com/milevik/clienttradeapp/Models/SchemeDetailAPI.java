/*
 * Maps a scheme-detail reply: the status fields inherited from ResponseAPI plus a Data object
 * whose ReportTable lists SchemeDetails. Data or ReportTable is null if the reply omits it.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchemeDetailAPI extends ResponseAPI {

    @SerializedName("Data")
    private Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data {

        @SerializedName("ReportTable")
        private ArrayList<SchemeDetails> ReportTable;

        public ArrayList<SchemeDetails> getReportTable() {
            return ReportTable;
        }
    }
}
