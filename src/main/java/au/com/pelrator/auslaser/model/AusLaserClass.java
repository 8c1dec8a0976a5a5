/*
 * Holds one club record built from a JSON object: the constructor copies named keys into fields
 * and the getters and setters then read or replace them directly. Text fields fall back to the
 * empty string and int fields to 0 through the org.json opt calls, coordinates fall back to 0.0,
 * and logo URLs go into a map that stays null when the JSON supplies none.
 */
package au.com.pelrator.auslaser.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AusLaserClass {

    int clubId;
    double latitude;
    double longitude;
    String longName;
    String shortName;
    String city;
    String country;
    String state;
    String parentClubId;
    int subscriptionStatus;
    String type;
    String lastUpdatedDate;
    /**
     * Maps each key of the JSON LogoURLs object to its string value; it is null, not an empty map,
     * when that object was absent or empty.
     */
    Map<String,String> logoURLs;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getParentClubId() {
        return parentClubId;
    }

    public void setParentClubId(String parentClubId) {
        this.parentClubId = parentClubId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getLogoURLs() {
        return logoURLs;
    }

    public void setLogoURLs(Map<String, String> logoURLs) {
        this.logoURLs = logoURLs;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Reads every field with opt calls, so a missing key never throws: strings become empty and
     * ints become 0, e.g. an object lacking ClubId yields clubId 0.
     */
    public AusLaserClass(JSONObject jsonObject){
        city =jsonObject.optString("City");
        clubId = jsonObject.optInt("ClubId");
        country = jsonObject.optString("Country");
        lastUpdatedDate = jsonObject.optString("LastUpdatedDate");
        longName = jsonObject.optString("LongName");
        // ParentClubId is kept as text, while clubId is read as an int.
        parentClubId = jsonObject.optString("ParentClubId");
        shortName = jsonObject.optString("ShortName");
        state = jsonObject.optString("State");
        subscriptionStatus = jsonObject.optInt("SubscriptionStatus");
        type = jsonObject.optString("Type");

        JSONObject clubLogoObject = jsonObject.optJSONObject("LogoURLs");
        // The length check keeps names() from being called on an empty object, where it yields
        // null and the loop below would fail on names.length().
        if (clubLogoObject != null && clubLogoObject.length() > 0) {
            logoURLs = new HashMap<>();
            JSONArray names = clubLogoObject.names();

            for (int i = 0; i < names.length(); i++) {

                String key = null;
                String value = null;
                // Each entry has its own try, so one unreadable entry is printed and skipped while
                // the remaining logos are still stored.
                try {
                    key = names.getString(i);
                    value = clubLogoObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // value stays null only when a read above threw, which is also the only way key
                // can be null, so this guard drops exactly the failed entries.
                if (value != null) {
                    logoURLs.put(key, value);
                }
            }
        }

        // optDouble returns NaN for a missing or non-numeric key, and NaN is replaced by 0.0, e.g.
        // no Latitude gives 0.0 while -33.9 stays -33.9.
        if (Double.isNaN(jsonObject.optDouble("Latitude"))) {
            latitude = 0.0;
        } else {
            latitude = jsonObject.optDouble("Latitude");
        }
        if (Double.isNaN(jsonObject.optDouble("Longitude"))) {
            longitude = 0.0;
        } else {
            longitude = jsonObject.optDouble("Longitude");
        }

    }
}
