/*
 * Response wrapper holding the fields inherited from ResponseAPI plus a Data object. ReportTable
 * inside Data holds the AMC entries. When a key is missing, getData or getReportTable returns
 * null.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AMCReportTableAPI extends ResponseAPI {

    @SerializedName("Data")
    private ResponseTable Data;

    public ResponseTable getData() {
        return Data;
    }

    public static class ResponseTable {

        @SerializedName("ReportTable")
        private ArrayList<AMCReportTable> ReportTable;

        public ArrayList<AMCReportTable> getReportTable() {
            return ReportTable;
        }
    }
}
