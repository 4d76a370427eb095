package com.milevik.clienttradeapp.Models;

/**
 * A client that may bid on an IPO, as the server lists it. The database keeps these and hands
 * them back grouped per IPO as IPO_MultiBid.
 */
public class IPOBids extends IPO_ClientDetails {
}
