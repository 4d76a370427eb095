/*
 * Holds a user's profile: client code and ID, date of birth, email, first and last names, gender,
 * an IFD code, a CKYC status number, PAN, UCC and a user identification string. Each accessor
 * reads or writes one field without checks or conversion.
 */
package com.milevik.clienttradeapp.Models;

import java.io.Serializable;

/**
 * Uses default serialization of its String and int fields. No serialVersionUID is declared, so
 * changing the fields breaks reading older serialized copies.
 */
public class UserDetails implements Serializable {

    /**
     * There are no annotations, so JSON keys match these capitalized names exactly.
     */
    private String ClientCode;
    private String ClientID;
    /**
     * Kept as unparsed text, so the date format is whatever the source supplied.
     */
    private String DOB;
    private String EmailID;
    private String FirstName;
    private String Gender;
    private String IFDCode;
    /**
     * An int rather than a boolean, defaulting to 0 when unset. The getter returns the raw number
     * and leaves its meaning to callers.
     */
    private int IsCKYCDone;
    private String LastName;
    private String PanNo;
    private String UCC;
    private String UserIndentification;

    public String getClientCode() {
        return ClientCode;
    }

    public String getClientID() {
        return ClientID;
    }

    public String getDOB() {
        return DOB;
    }

    public String getEmailID() {
        return EmailID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getGender() {
        return Gender;
    }

    public String getIFDCode() {
        return IFDCode;
    }

    public int getIsCKYCDone() {
        return IsCKYCDone;
    }

    public String getLastName() {
        return LastName;
    }

    public String getPanNo() {
        return PanNo;
    }

    public String getUCC() {
        return UCC;
    }

    public String getUserIndentification() {
        return UserIndentification;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setIFDCode(String IFDCode) {
        this.IFDCode = IFDCode;
    }

    public void setIsCKYCDone(int isCKYCDone) {
        IsCKYCDone = isCKYCDone;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setPanNo(String panNo) {
        PanNo = panNo;
    }

    public void setUCC(String UCC) {
        this.UCC = UCC;
    }

    public void setUserIndentification(String userIndentification) {
        UserIndentification = userIndentification;
    }
}
