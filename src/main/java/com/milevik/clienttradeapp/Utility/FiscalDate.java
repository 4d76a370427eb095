/*
 * Works out from the device clock the year in which the current April-to-March financial year
 * starts, then formats that year in two ways.
 */
package com.milevik.clienttradeapp.Utility;

import java.util.Calendar;
import java.util.Locale;

/**
 * The current financial year, which runs from 1 April to 31 March.
 */
public class FiscalDate {

    private static int getStartYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so APRIL is 3. In February 2025 this gives 2024, and in
        // April 2025 it gives 2025.
        return calendar.get(Calendar.MONTH) >= Calendar.APRIL ? year : year - 1;
    }

    /**
     * Both years in full, e.g. "2024-2025" from April 2024 to March 2025.
     */
    public static String getFinancialYear() {
        int startYear = getStartYear();
        return startYear + "-" + (startYear + 1);
    }

    /**
     * The year label used by the report filters, e.g. "2024-25".
     */
    public static String displayFinancialDate() {
        int startYear = getStartYear();
        // The % 100 and %02d keep the second part at two digits, so a start year of 2099 gives
        // "2099-00".
        return startYear + "-" + String.format(Locale.ENGLISH, "%02d", (startYear + 1) % 100);
    }
}
