package com.milevik.clienttradeapp.Models;

import java.io.Serializable;

/**
 * Handed from the IPO list to the bid screen under "BID_DATA"; it carries no data.
 */
public class IPOApiResponse implements Serializable {
}
