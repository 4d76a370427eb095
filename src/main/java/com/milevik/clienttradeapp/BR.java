/*
 * Holds binding property ids; id 0 stands for every property.
 */
package com.milevik.clienttradeapp;

public class BR {
  public static final int _all = 0;
}
