/*
 * Wraps a single name string for one transaction type entry.
 */
package com.milevik.clienttradeapp.Models;

public class TxnType {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
