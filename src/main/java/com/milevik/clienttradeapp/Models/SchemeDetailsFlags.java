/*
 * Gson fills these five flags from a scheme-details reply by their serialized names, and they are
 * only read back through getters; a flag missing from the JSON stays null, so "Y".equals(flag) is
 * false for it rather than throwing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

/**
 * Which transactions a scheme allows; each flag is "Y" when allowed.
 */
public class SchemeDetailsFlags {

    @SerializedName("PurAllowed")
    private String PurAllowed;

    @SerializedName("RedAllowed")
    private String RedAllowed;

    @SerializedName("SwitchFLAG")
    private String SwitchFLAG;

    @SerializedName("STPFLAG")
    private String STPFLAG;

    @SerializedName("SWPFLAG")
    private String SWPFLAG;

    public String getPurAllowed() {
        return PurAllowed;
    }

    public String getRedAllowed() {
        return RedAllowed;
    }

    public String getSTPFLAG() {
        return STPFLAG;
    }

    public String getSwitchFLAG() {
        return SwitchFLAG;
    }

    public String getSWPFLAG() {
        return SWPFLAG;
    }
}
