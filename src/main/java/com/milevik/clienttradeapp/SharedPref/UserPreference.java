/*
 * Wraps two SharedPreferences files behind typed getters and setters, one per key, for the
 * account, unlock, session, version, selected-client and terms settings. Every setter opens its
 * own editor and applies at once, so later reads see the value right away while the disk write
 * finishes in the background; a run of setters is not one atomic update. Getters return null when
 * a key was never written, except where a default is passed explicitly. Instances hold nothing
 * beyond the two handles, so any number can be created and they all see the same values.
 */
package com.milevik.clienttradeapp.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.milevik.clienttradeapp.Constants.PreferenceConstant;
import com.milevik.clienttradeapp.Models.ClientFamilySelection;

/**
 * The signed-in user's settings and session state, kept in the shared preference file
 * PreferenceConstant.USER_PREF_NAME under the keys of PreferenceConstant. Guidance flags are kept
 * in the separate file PreferenceConstant.HELP_PREF_NAME.
 */
public class UserPreference {

    /**
     * The main file holds all user and session keys; clearing it leaves the help file and its
     * guidance flags untouched.
     */
    private final SharedPreferences mPreferences;
    private final SharedPreferences mHelpPreferences;

    public UserPreference(Context context) {
        // MODE_PRIVATE limits both files to this app, and the platform caches each file by name,
        // so repeated constructions share the same loaded data.
        mPreferences = context.getSharedPreferences(PreferenceConstant.USER_PREF_NAME, Context.MODE_PRIVATE);
        mHelpPreferences = context.getSharedPreferences(PreferenceConstant.HELP_PREF_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // The null default means an unset key reads as null, so callers must check before using
        // the value.
        return mPreferences.getString(key, null);
    }

    private void putString(String key, String value) {
        // apply() updates memory now and writes the file later without reporting errors, whereas
        // commit() would block and return success. Passing null removes the key, so a later
        // getString returns null again.
        mPreferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        // This is the same single-key apply as putString; booleans read back through getBoolean
        // with each getter's own default.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- user details

    public String getUserID() {
        // Null until setUserID runs; AppAccessLogIntentService encrypts this value for its log.
        return getString(PreferenceConstant.USER_ID);
    }

    public void setUserID(String userID) {
        putString(PreferenceConstant.USER_ID, userID);
    }

    public String getUserNAME() {
        return getString(PreferenceConstant.USER_NAME);
    }

    public void setUserNAME(String userName) {
        putString(PreferenceConstant.USER_NAME, userName);
    }

    public String getToken() {
        return getString(PreferenceConstant.Token);
    }

    public void setToken(String token) {
        putString(PreferenceConstant.Token, token);
    }

    public String getImei() {
        return getString(PreferenceConstant.IMEI);
    }

    public void setImei(String imei) {
        putString(PreferenceConstant.IMEI, imei);
    }

    public String getClientID() {
        return getString(PreferenceConstant.ClIENT_ID);
    }

    public void setClientID(String clientID) {
        putString(PreferenceConstant.ClIENT_ID, clientID);
    }

    public String getClientCode() {
        return getString(PreferenceConstant.ClIENT_CODE);
    }

    public void setClientCode(String clientCode) {
        putString(PreferenceConstant.ClIENT_CODE, clientCode);
    }

    public String getFirstName() {
        return getString(PreferenceConstant.USER_FIRST_NAME);
    }

    public void setFirstName(String firstName) {
        putString(PreferenceConstant.USER_FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(PreferenceConstant.USER_LAST_NAME);
    }

    public void setLastName(String lastName) {
        putString(PreferenceConstant.USER_LAST_NAME, lastName);
    }

    public void setGender(String gender) {
        putString(PreferenceConstant.USER_GENDER, gender);
    }

    public String getDOB() {
        return getString(PreferenceConstant.USER_DOB);
    }

    public void setDOB(String dob) {
        putString(PreferenceConstant.USER_DOB, dob);
    }

    public String getEmailId() {
        return getString(PreferenceConstant.USER_EMAIL);
    }

    public void setEmailId(String emailId) {
        putString(PreferenceConstant.USER_EMAIL, emailId);
    }

    public String getPan() {
        return getString(PreferenceConstant.USER_PAN);
    }

    public void setPan(String pan) {
        putString(PreferenceConstant.USER_PAN, pan);
    }

    public String getUCC() {
        return getString(PreferenceConstant.UCC);
    }

    public void setUCC(String ucc) {
        putString(PreferenceConstant.UCC, ucc);
    }

    public String getIFDCode() {
        return getString(PreferenceConstant.IFD_CODE);
    }

    public void setIFDCode(String ifdCode) {
        putString(PreferenceConstant.IFD_CODE, ifdCode);
    }

    public String getUserIdentification() {
        return getString(PreferenceConstant.USER_IDENTIFICATION);
    }

    public void setUserIdentification(String userIdentification) {
        putString(PreferenceConstant.USER_IDENTIFICATION, userIdentification);
    }

    public String getEmpCode() {
        return getString(PreferenceConstant.EmpCode);
    }

    public int getCKYCStatus() {
        // Returns 0 when never set; any other number is whatever setCKYCStatus last stored.
        return mPreferences.getInt(PreferenceConstant.IS_CKYC_STATUS, 0);
    }

    public void setCKYCStatus(int status) {
        // Stored as an int, so reading this key with getString elsewhere would throw
        // ClassCastException.
        mPreferences.edit().putInt(PreferenceConstant.IS_CKYC_STATUS, status).apply();
    }

    public String getProfileImgPath() {
        return getString(PreferenceConstant.PROFILE_PIC);
    }

    public void setProfileImgPath(String path) {
        putString(PreferenceConstant.PROFILE_PIC, path);
    }

    // ---------------------------------------------------------------- unlock (M-Pin / pattern)

    public void setPassCode(String passCode) {
        // Written under PassCode, a different key from the M-Pin that getMPin reads.
        putString(PreferenceConstant.PassCode, passCode);
    }

    public void setAccessType(String accessType) {
        putString(PreferenceConstant.AccessType, accessType);
    }

    public String getMPin() {
        return getString(PreferenceConstant.Pin_Code);
    }

    public void setMpin(String mPin) {
        putString(PreferenceConstant.Pin_Code, mPin);
    }

    public String getLockPattern() {
        // The pattern is kept as whatever string the caller encodes, and is null when none is
        // saved.
        return getString(PreferenceConstant.LOCK_PATTERN);
    }

    public void setLockPattern(String lockPattern) {
        putString(PreferenceConstant.LOCK_PATTERN, lockPattern);
    }

    public boolean getIsMPin() {
        // The default is false, so a user who has never chosen counts as not using an M-Pin.
        return mPreferences.getBoolean(PreferenceConstant.IS_M_PIN, false);
    }

    public void setIsMpin(boolean isMpin) {
        // Only the flag is saved here; the M-Pin text itself goes through setMpin.
        putBoolean(PreferenceConstant.IS_M_PIN, isMpin);
    }

    public boolean getIsAuthTypeChosen() {
        return mPreferences.getBoolean(PreferenceConstant.IS_AUTH_TYPE_CHOSEN, false);
    }

    public void setIsAuthTypeChosen(boolean isChosen) {
        putBoolean(PreferenceConstant.IS_AUTH_TYPE_CHOSEN, isChosen);
    }

    public boolean getIsForgot() {
        return mPreferences.getBoolean(PreferenceConstant.IsForgot, false);
    }

    public void setIsForgot(boolean isForgot) {
        putBoolean(PreferenceConstant.IsForgot, isForgot);
    }

    public void setisUnlock(boolean isUnlock) {
        putBoolean(PreferenceConstant.IS_UNLOCK, isUnlock);
    }

    // ---------------------------------------------------------------- session state

    public boolean getIsLoggedIn() {
        return mPreferences.getBoolean(PreferenceConstant.IsLoggedIn, false);
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        putBoolean(PreferenceConstant.IsLoggedIn, isLoggedIn);
    }

    /**
     * True until the first data load after a login has finished.
     */
    public boolean getIsFirstTime() {
        // The default is true, so a fresh install or a cleared file reports first time until
        // setIsFirstTime(false) is stored.
        return mPreferences.getBoolean(PreferenceConstant.IsFirstTime, true);
    }

    public void setIsFirstTime(boolean isFirstTime) {
        putBoolean(PreferenceConstant.IsFirstTime, isFirstTime);
    }

    public boolean getIntializeDataCheck() {
        return mPreferences.getBoolean(PreferenceConstant.IntializeDataCheck, false);
    }

    public void setIntializeDataCheck(boolean isInitialized) {
        putBoolean(PreferenceConstant.IntializeDataCheck, isInitialized);
    }

    public String getUpdatedTime() {
        // Kept as whatever text the caller stores; this class neither formats nor parses it.
        return getString(PreferenceConstant.UpdateTime);
    }

    public void setUpdatedTime(String updatedTime) {
        // Each call overwrites the previous value; only the latest time is kept.
        putString(PreferenceConstant.UpdateTime, updatedTime);
    }

    /**
     * "N" until the one-time clean-up of the old database files has run, then "Y".
     */
    public String getisdbfieldscleared_for_cipherissue() {
        // The explicit default means this never returns null for an unset key, so callers can
        // compare it with "Y" directly.
        return mPreferences.getString(PreferenceConstant.IS_DB_FIELDS_CLEARED, "N");
    }

    public void setisdbfieldscleared_for_cipherissue(String value) {
        putString(PreferenceConstant.IS_DB_FIELDS_CLEARED, value);
    }

    // ---------------------------------------------------------------- wealth app hand-off

    public boolean getIsFromWealth() {
        // The default is false, so only an explicit setIsFromWealth(true) marks the session as
        // coming from the wealth app.
        return mPreferences.getBoolean(PreferenceConstant.IsFromWealth, false);
    }

    public void setIsFromWealth(boolean isFromWealth) {
        putBoolean(PreferenceConstant.IsFromWealth, isFromWealth);
    }

    public boolean getIsWealthUserLoggedIn() {
        return mPreferences.getBoolean(PreferenceConstant.IS_WEALTH_USER, false);
    }

    public void setIsWealthUserLoggedIn(boolean isLoggedIn) {
        // Stored under IS_WEALTH_USER, a key separate from IsFromWealth, so each flag can be set
        // and cleared on its own.
        putBoolean(PreferenceConstant.IS_WEALTH_USER, isLoggedIn);
    }

    public String getPrimaryId() {
        return getString(PreferenceConstant.PRIMARY_ID);
    }

    public void setPrimaryId(String primaryId) {
        putString(PreferenceConstant.PRIMARY_ID, primaryId);
    }

    public String getWealthDeviceId() {
        return getString(PreferenceConstant.WEALTH_DEVICE_ID);
    }

    public void setWealthDeviceId(String deviceId) {
        putString(PreferenceConstant.WEALTH_DEVICE_ID, deviceId);
    }

    // ---------------------------------------------------------------- app versions

    public void setAppVersion(String appVersion) {
        putString(PreferenceConstant.AppVersion, appVersion);
    }

    public void setAppVersionCode(String appVersionCode) {
        putString(PreferenceConstant.AppVersionCode, appVersionCode);
    }

    public String getServerAPPVersion() {
        // Uses a separate key from AppVersion, so both values can be stored at once.
        return getString(PreferenceConstant.ServerAppVersion);
    }

    public void setServerAPPVersion(String serverAppVersion) {
        putString(PreferenceConstant.ServerAppVersion, serverAppVersion);
    }

    public String getAPPVerExpDate() {
        // The expiry string is stored as received and is never compared here.
        return getString(PreferenceConstant.AppVerExpDate);
    }

    public void setAPPVerExpDate(String expDate) {
        putString(PreferenceConstant.AppVerExpDate, expDate);
    }

    public String getMSGofFixes() {
        return getString(PreferenceConstant.MsgOfFixes);
    }

    public void setMSGofFixes(String msgOfFixes) {
        putString(PreferenceConstant.MsgOfFixes, msgOfFixes);
    }

    // ---------------------------------------------------------------- selected client

    public ClientFamilySelection getSelectedClient() {
        String json = getString(PreferenceConstant.SELECTED_CLIENT);
        // Gson rebuilds a new object on each call, so changes to the result are not saved until it
        // is passed to setSelectedClient.
        return json == null ? null : new Gson().fromJson(json, ClientFamilySelection.class);
    }

    public void setSelectedClient(ClientFamilySelection client) {
        // Null clears the key, because putString with a null value removes it; otherwise the
        // client is stored as its Gson JSON.
        putString(PreferenceConstant.SELECTED_CLIENT, client == null ? null : new Gson().toJson(client));
    }

    public String getDashboardSelectedClientID() {
        return getString(PreferenceConstant.CLIENT_ID_DASHBOARD);
    }

    public void setDashboardSelectedClientCoID(String clientID) {
        // Pairs with getDashboardSelectedClientID despite the different setter name; both use
        // CLIENT_ID_DASHBOARD.
        putString(PreferenceConstant.CLIENT_ID_DASHBOARD, clientID);
    }

    public String getDashboardSelectedClientCode() {
        // Defaults to "" rather than null, unlike the ID above, so callers can use string methods
        // without a null check.
        return mPreferences.getString(PreferenceConstant.CLIENT_CODE_DASHBOARD, "");
    }

    public void setDashboardSelectedClientCode(String clientCode) {
        putString(PreferenceConstant.CLIENT_CODE_DASHBOARD, clientCode);
    }

    // ---------------------------------------------------------------- FD terms (server file paths)

    public String getJMTerms() {
        // Each terms value is the stored text returned unchanged, and is null until its setter
        // runs.
        return getString(PreferenceConstant.JMTnC);
    }

    public void setJMTerms(String terms) {
        putString(PreferenceConstant.JMTnC, terms);
    }

    public String getMahindraTerms() {
        return getString(PreferenceConstant.MnMTnC);
    }

    public void setMahindraTerms(String terms) {
        putString(PreferenceConstant.MnMTnC, terms);
    }

    public String getMahindraDeclaration() {
        return getString(PreferenceConstant.MahindraDecla);
    }

    public void setMahindraDeclaration(String declaration) {
        putString(PreferenceConstant.MahindraDecla, declaration);
    }

    public String getBajajTerms() {
        return getString(PreferenceConstant.BajajTnC);
    }

    public void setBajajTerms(String terms) {
        putString(PreferenceConstant.BajajTnC, terms);
    }

    public String getBajajJMTerms() {
        return getString(PreferenceConstant.BajaJMTnC);
    }

    public void setBajajJMTerms(String terms) {
        putString(PreferenceConstant.BajaJMTnC, terms);
    }

    public void setBajajDeclaration(String declaration) {
        putString(PreferenceConstant.BajajDeclaration, declaration);
    }

    // ---------------------------------------------------------------- guidance (help file)

    public boolean getIsLoginGuidanceDone() {
        // Reads the help file, not the main one, so this flag survives anything that clears only
        // the user settings.
        return mHelpPreferences.getBoolean(PreferenceConstant.LoginScreenGuidance, false);
    }
}
