/*
 * Holds a club member's profile: club and member ids, names, phones, partner, children and email,
 * plus two Boolean flags, all read from JSON in the constructor. Most fields have only getters.
 * The email and the two flags also have setters, so they are the only values callers can change
 * through methods. The class is Serializable.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Member implements Serializable{


    private int clubId;
    private  int memberId;
    private  String firstName;
    private  String lastName;
    private  String mobilePhone;
    private  String homePhone;
    private  String partnerName;
    private  String children;
    private String eMail;
    /**
     * The two display flags become false, never null, when their keys are missing, since
     * optBoolean defaults to false. Only the setters can make them null.
     */
    private Boolean displayMobilePhone;
    private Boolean displayEmail;

    public Member(JSONObject jsonObject)
    {
        // Ids use optInt, so a missing or non-numeric ClubId or MemberId becomes 0.
        clubId=jsonObject.optInt("ClubId");
        memberId=jsonObject.optInt("MemberId");
        firstName=jsonObject.optString("FirstName");
        lastName=jsonObject.optString("LastName");
        mobilePhone=jsonObject.optString("MobilePhone");
        homePhone=jsonObject.optString("HomePhone");
        partnerName=jsonObject.optString("PartnerName");
        children=jsonObject.optString("Children");
        // The eMail field is read from the key Email.
        eMail=jsonObject.optString("Email");
        displayMobilePhone=jsonObject.optBoolean("DisplayMobilePhone");
        displayEmail=jsonObject.optBoolean("DisplayEmail");
    }

    public int getClubId() {
        return clubId;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getChildren() {
        return children;
    }

    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public Boolean getDisplayMobilePhone() {
        return displayMobilePhone;
    }

    public void setDisplayMobilePhone(Boolean displayMobilePhone) {
        this.displayMobilePhone = displayMobilePhone;
    }

    public Boolean getDisplayEmail() {
        return displayEmail;
    }

    public void setDisplayEmail(Boolean displayEmail) {
        this.displayEmail = displayEmail;
    }
}
