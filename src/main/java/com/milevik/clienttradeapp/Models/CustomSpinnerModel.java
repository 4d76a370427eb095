/*
 * A generic entry holding a Name and four String values, Serializable so entries can be passed
 * between components. Value4 can be set but has no getter, so it is read back through
 * serialization of the field, not through an accessor here.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomSpinnerModel implements Serializable {

    @SerializedName("Name")
    private String Name;

    @SerializedName("Value1")
    private String Value1;

    @SerializedName("Value2")
    private String Value2;

    @SerializedName("Value3")
    private String Value3;

    @SerializedName("Value4")
    private String Value4;

    public String getName() {
        return Name;
    }

    public String getValue1() {
        return Value1;
    }

    public String getValue2() {
        return Value2;
    }

    public String getValue3() {
        return Value3;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setValue1(String value1) {
        Value1 = value1;
    }

    public void setValue2(String value2) {
        Value2 = value2;
    }

    public void setValue3(String value3) {
        Value3 = value3;
    }

    public void setValue4(String value4) {
        Value4 = value4;
    }
}
