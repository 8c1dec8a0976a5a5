/*
 * Holds one race entry read from a JSON object: the skipper's name, class, sail number, division
 * and home club. There are no setters, so the constructor is the only method here that assigns the
 * fields.
 */
package au.com.pelrator.auslaser.model;

import org.json.JSONObject;

public class Entries {

    String skipperFirstName;
    String skipperLastName;
    String className;
    String sailNo;
    String divisionName;
    String homeClubName;

    /**
     * Uses optString for every key, so a missing key gives an empty string rather than null, and
     * the getters do not return null.
     */
    public Entries(JSONObject jsonObject){
        skipperFirstName = jsonObject.optString("SkipperFirstName");
        skipperLastName = jsonObject.optString("SkipperLastName");
        className = jsonObject.optString("ClassName");
        sailNo = jsonObject.optString("SailNo");
        divisionName = jsonObject.optString("DivisionName");
        homeClubName = jsonObject.optString("HomeClubName");
    }

    public String getSkipperFirstName() { return skipperFirstName; }

    public String getSkipperLastName() { return skipperLastName; }

    public String getClassName() { return className; }

    public String getSailNo() { return sailNo; }

    public String getDivisionName() { return divisionName; }

    public String getHomeClubName() {
        return homeClubName;
    }

}
