/*
 * Mirrors a nested quote response that runs from response to data to companylist and ends in a
 * list of SensexNifty quotes. Reaching the quotes means calling getResponse, getData,
 * getCompanylist and getCompany in turn, and any of them returns null when its field was never
 * set.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SensexNiftyAPI {

    public response response;

    public SensexNiftyAPI.response getResponse() {
        return response;
    }

    public void setResponse(SensexNiftyAPI.response response) {
        this.response = response;
    }

    /**
     * The inner classes are non-static and named in lowercase, the same as the fields that hold
     * them.
     */
    public class response{
        @SerializedName("@type")
        private String type;

        public data data;

        public data getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        public void setData(data data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public class data {

        private companylist companylist;

        public companylist getCompanylist() {
            return companylist;
        }

        public void setCompanylist(companylist companylist) {
            this.companylist = companylist;
        }
    }

    public class companylist {

        private ArrayList<SensexNifty> company;

        public ArrayList<SensexNifty> getCompany() {
            return company;
        }

        public void setCompany(ArrayList<SensexNifty> company) {
            this.company = company;
        }
    }
}
