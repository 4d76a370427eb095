/*
 * Holds the fixed String keys that the app's SharedPreference data is saved under. The keys cover
 * login and lock state, user profile details, per-screen guidance flags, terms flags, version info
 * and the selected client and IFD. Each constant is only a key: the type of the stored value is
 * set by the code that writes it, so every reader of a key must use the same type. Changing a
 * constant's String value leaves any data saved under the old value unreachable.
 */
package com.milevik.clienttradeapp.Constants;

/**
 * This class hold the constants, which are used as pair String for the SharedPreference data
 */
public class PreferenceConstant
{

    public static final String USER_ID = "user_id";
    /**
     * The stored value is "user_perf", and existing saved data is found only if this exact
     * spelling is kept.
     */
    public static final String USER_PREF_NAME = "user_perf";

    /**
     * Keys are case-sensitive, and the styles here are mixed (isMpin, IsFromWealth, passCode), so
     * always match the String value and not the constant's name.
     */
    public static final String IS_M_PIN = "isMpin";
    public static final String IS_WEALTH_USER = "isWealthUser";
    /**
     * IsFromWealth and IS_WEALTH_USER are two separate keys, so writing one leaves the other
     * unchanged.
     */
    public static final String IsFromWealth = "IsFromWealth";
    public static final String PassCode = "passCode";
    public static final String UCC = "ucc";
    public static final String AccessType = "accessType";
    public static final String Token = "token";
    public static final String Pin_Code = "pin_code";
    public static final String LOCK_PATTERN = "lockPattern";
    public static final String SELECTED_CLIENT = "selected_client";


    public static final String IS_AUTH_TYPE_CHOSEN = "isAuthenticationTypeChosen";
    public static final String USER_NAME = "user_name";
    public static final String USER_DOB = "userDOB";
    public static final String USER_PAN = "userPAN";
    public static final String USER_GENDER = "usergender";
    public static final String USER_EMAIL = "useremail";
    public static final String USER_FIRST_NAME = "userfirstName";
    public static final String USER_LAST_NAME = "userlastName";
    /**
     * ISFIRST ("isFirst") and IsFirstTime ("IsFirstTime") name two different entries.
     */
    public static final String ISFIRST = "isFirst";
    public static final String PATTERN = "pattern";
    public static final String EmpCode = "empcode";
    public static final String ServerAppVersion = "serverappversion";
    public static final String HELP_PREF_NAME = "help_pref";
    public static final String AppVersion = "appversion";
    public static final String AppVersionCode = "appversioncode";
    public static final String WEALTH_DEVICE_ID = "wealth_device_id";
    public static final String IsLoggedIn = "isloggedin";
    public static final String IS_LOCKED = "isLocked";
    /**
     * FORGOT ("forgot") and IsForgot ("isForgot") are distinct keys.
     */
    public static final String FORGOT = "forgot";
    public static final String IsForgot = "isForgot";
    /**
     * ISLOGIN ("is_login") and IsLoggedIn ("isloggedin") are distinct keys.
     */
    public static final String ISLOGIN = "is_login";
    public static final String IS_UNLOCK = "is_unlock";
    public static final String IS_CKYC_STATUS = "IsCKYCDone";

    public static final String UpdateTime = "updatedTime";
    public static final String UpdateTimeInterval = "updateTimeInterval";

    /**
     * Each Guidance key names its own entry, so a flag stored for one screen leaves the other
     * screens' flags unchanged. IsGuidance below is a further separate key.
     */
    public static final String SchemeListingGuidance = "SchemeListingGuidance";
    public static final String SwitchOrderGuidance = "SwitchOrderGuidance";
    public static final String SellOrderGuidance = "SellOrderGuidance";
    public static final String BasketOrderGuidance = "BasketOrderGuidance";
    public static final String STPOrderGuidance = "STPOrderGuidance";
    public static final String SWPOrderGuidance = "SWPOrderGuidance";
    public static final String ChequePaymentGuidance = "ChequePaymentGuidance";
    public static final String NeftPaymentGuidance = "NeftPaymentGuidance";
    public static final String XSIPSingleOrderGuidance = "XSIPSingleOrderGuidance";
    public static final String XSIPMultipleOrderGuidance = "XSIPMultipleOrderGuidance";
    public static final String IFDOrderGuidance = "IFDOrderGuidance";
    public static final String BasketListGuidance = "BasketListGuidance";
    public static final String BuyOrderSingleClientGuidance = "BuyOrderSingleClientGuidance";
    public static final String BuyOrderMultipleClientGuidance = "BuyOrderMultipleClientGuidance";
    public static final String MultiBidAllCompaniesGuidance = "MultiBidAllCompaniesGuidance";
    public static final String BidSingleCompanyGuidance = "BidSingleCompanyGuidance";
    public static final String IPOGuidance = "IPOGuidance";
    public static final String MutualFundGuidance = "MutualFundGuidance";
    public static final String IFDListingGuidance = "IFDListingGuidance";
    /**
     * This key sits among the guidance keys, but its value starts in lower case and must be
     * matched exactly as written.
     */
    public static final String IntializeDataCheck = "intializeDataCheck";
    public static final String DPBankDetailsGuidance = "DPBankDetailsGuidance";
    public static final String AMCCategoryGuidance = "AMCCategoryGuidance";
    public static final String FDBuyGuidance = "FDBuyGuidance";
    public static final String ReportListingGuidance = "ReportListingGuidance";
    public static final String SettingsScreenGuidance = "SettingsScreenGuidance";
    public static final String DashBoardScreenGuidance = "DashBoardScreenGuidance";
    public static final String LoginScreenGuidance = "LoginScreenGuidance";
    public static final String FDCalculatorGuidance = "FDCalculatorGuidance";
    public static final String FDGuidance = "FDGuidance";
    public static final String FDRenewalGuidance = "FDRenewalGuidance";
    public static final String InvestNowScreenGuidance = "InvestNowScreenGuidance";

    public static final String IsGuidance = "IsGuidance";

    public static final String BajajTnC = "BajajTnC";
    public static final String IsFirstTime = "IsFirstTime";
    public static final String BajajDeclaration = "BajajDeclaration";
    public static final String MnMTnC = "MnMTnC";
    public static final String BajaJMTnC = "BajaJMTnC";
    public static final String JMTnC = "JMTnC";
    public static final String VOICE_OPTION = "voiceOption";
    public static final String AppVerChanges = "AppVerChanges";
    public static final String AppVerExpDate = "AppVerExpDate";
    public static final String MahindraDecla = "MahindraDecla";
    public static final String PROFILE_PIC = "profilePic";
    public static final String MsgOfFixes = "MsgOfFixes";
    /**
     * The stored key is "IS_DB_FIELDS_ARE_CLEARED", which differs from the constant's name, so
     * search by the value when tracing where it is written.
     */
    public static final String IS_DB_FIELDS_CLEARED = "IS_DB_FIELDS_ARE_CLEARED";
    /**
     * The stored key is spelled "UserIndentification", and it has to match exactly.
     */
    public static final String USER_IDENTIFICATION = "UserIndentification";
    public static final String IMEI = "imei";

    public static final String PRIMARY_ID = "primary_id";
    public static final String ClIENT_ID = "clientId";
    /**
     * ClIENT_CODE is stored under "txtProduct". The ClIENT_ID/ClIENT_CODE pair and the *_DASHBOARD
     * pair use separate keys, so values saved through one pair are not seen through the other.
     */
    public static final String ClIENT_CODE = "txtProduct";
    public static final String CLIENT_ID_DASHBOARD = "client_id_dash";
    public static final String CLIENT_CODE_DASHBOARD = "client_code_dash";
    public static final String IFD_CODE = "ifdCode";
    public static final String EmpLdapID = "LDapID";
}
