/*
 * Holds one crew member of a boat: a member id, name, mobile number and three role flags read from
 * JSON. The constructor sets the values, the getters read them, and the class is Serializable so
 * whole instances can be passed on.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GetCrews implements Serializable {

    String memberId;
    String crewFirstName;
    String crewLastName;
    String mobileNo;
    /**
     * The role flags are boxed, but they are false rather than null when IsOwner, IsSkipper or
     * AuthorizeToUpdate is missing, because optBoolean supplies false.
     */
    Boolean isOwner;
    Boolean isSkipper;
    Boolean authorizeToUpdate;

    public GetCrews(JSONObject jsonObject){
        memberId=jsonObject.optString("MemberId");
        crewFirstName=jsonObject.optString("CrewFirstName");
        crewLastName=jsonObject.optString("CrewLastName");
        mobileNo=jsonObject.optString("MobileNo");
        isOwner=jsonObject.optBoolean("IsOwner");
        isSkipper=jsonObject.optBoolean("IsSkipper");
        authorizeToUpdate=jsonObject.optBoolean("AuthorizeToUpdate");
    }

    public String getMemberId() {
        return memberId;
    }

    public String getCrewFirstName() {
        return crewFirstName;
    }

    public String getCrewLastName() {
        return crewLastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public Boolean getSkipper() {
        return isSkipper;
    }

    public Boolean getAuthorizeToUpdate() {
        return authorizeToUpdate;
    }


}
