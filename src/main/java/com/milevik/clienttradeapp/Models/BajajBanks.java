/*
 * One bank account as the server sends it: the account number and type, bank ID, bank name and
 * IFSC code. Gson fills the fields from the annotated keys, including Bank_Name with its
 * underscore. The class has only getters, so its values can only come from parsing.
 */
package com.milevik.clienttradeapp.Models;

import com.google.gson.annotations.SerializedName;

public class BajajBanks {

    @SerializedName("AccountNo")
    private String AccountNo;

    @SerializedName("AccountType")
    private String AccountType;

    @SerializedName("BankId")
    private String BankId;

    @SerializedName("Bank_Name")
    private String Bank_Name;

    @SerializedName("IFSCCode")
    private String IFSCCode;

    public String getAccountNo() {
        return AccountNo;
    }

    public String getAccountType() {
        return AccountType;
    }

    public String getBank_Name() {
        return Bank_Name;
    }

    public String getBankId() {
        return BankId;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }
}
