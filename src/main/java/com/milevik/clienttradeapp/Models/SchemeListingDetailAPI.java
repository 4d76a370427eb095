/*
 * Wraps a scheme listing response: the inherited fields plus a data table holding a list of
 * SchemeDetails.
 */
package com.milevik.clienttradeapp.Models;

import java.util.ArrayList;

public class SchemeListingDetailAPI extends ResponseAPI {

    private ResposeTable data;

    public ResposeTable getData() {
        return data;
    }

    public void setData(ResposeTable data) {
        this.data = data;
    }

    public class ResposeTable{
        /**
         * The field shares its element type's name, and field-based mapping reads it under this
         * exact key.
         */
        ArrayList<SchemeDetails> SchemeDetails;

        public ArrayList<SchemeDetails> getSchemeDetails() {
            return SchemeDetails;
        }

        public void setSchemeDetails(ArrayList<SchemeDetails> schemeDetails) {
            SchemeDetails = schemeDetails;
        }
    }
}
