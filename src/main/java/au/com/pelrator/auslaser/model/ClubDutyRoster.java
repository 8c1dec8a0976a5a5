/*
 * Holds one entry of a club duty roster read from a JSON object, with a getter and setter for each
 * field. The constructor is the only method that reads JSON. Each field is filled from the key
 * with the same name and a capital first letter, for example dutyId from DutyId. The setters let
 * callers replace values afterwards. Implementing Serializable lets a whole entry be passed on
 * through Java serialization.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ClubDutyRoster implements Serializable{

    /**
     * Kept as the raw text of the DateTime key; nothing in this class parses it into a date.
     */
    String dateTime;
    String dutyDescription;
    int dutyId;
    String dutyLongName;
    String dutyShortName;
    String memberFirstName;
    String memberLastName;
    String phoneNumber;
    String status;
    /**
     * Boxed, but never null after construction, because optBoolean gives false for a missing key;
     * only the setter can store null here.
     */
    Boolean displayMemberPhone;


    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDutyDescription() {
        return dutyDescription;
    }

    public void setDutyDescription(String dutyDescription) {
        this.dutyDescription = dutyDescription;
    }

    public int getDutyId() {
        return dutyId;
    }

    public void setDutyId(int dutyId) {
        this.dutyId = dutyId;
    }

    public String getDutyLongName() {
        return dutyLongName;
    }

    public void setDutyLongName(String dutyLongName) {
        this.dutyLongName = dutyLongName;
    }

    public String getDutyShortName() {
        return dutyShortName;
    }

    public void setDutyShortName(String dutyShortName) {
        this.dutyShortName = dutyShortName;
    }

    public String getMemberFirstName() {
        return memberFirstName;
    }

    public void setMemberFirstName(String memberFirstName) {
        this.memberFirstName = memberFirstName;
    }

    public String getMemberLastName() {
        return memberLastName;
    }

    public void setMemberLastName(String memberLastName) {
        this.memberLastName = memberLastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getDisplayMemberPhone() {
        return displayMemberPhone;
    }

    public void setDisplayMemberPhone(Boolean displayMemberPhone) {
        this.displayMemberPhone = displayMemberPhone;
    }

    /**
     * Reads with the opt methods, so a missing key never throws. Missing text fields become empty
     * strings, a missing or non-numeric DutyId becomes 0, and a missing DisplayMemberPhone becomes
     * false.
     */
    public ClubDutyRoster(JSONObject jsonObject){


        dateTime=jsonObject.optString("DateTime");
        dutyDescription=jsonObject.optString("DutyDescription");
        dutyId=jsonObject.optInt("DutyId");
        dutyLongName=jsonObject.optString("DutyLongName");
        dutyShortName=jsonObject.optString("DutyShortName");
        memberFirstName=jsonObject.optString("MemberFirstName");
        memberLastName=jsonObject.optString("MemberLastName");
        phoneNumber=jsonObject.optString("PhoneNumber");
        status=jsonObject.optString("Status");
        displayMemberPhone=jsonObject.optBoolean("DisplayMemberPhone");

    }


}
