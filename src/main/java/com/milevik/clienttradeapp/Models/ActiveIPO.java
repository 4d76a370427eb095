package com.milevik.clienttradeapp.Models;

/**
 * An IPO open for bids, as the server lists it. The database keeps these and hands them back as
 * IPO.
 */
public class ActiveIPO extends IPO {
}
