/*
 * Holds one boat with its class and skipper, filled from a JSON object by the constructor and
 * exposed through plain getters and setters; it implements Serializable without declaring a
 * serialVersionUID.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Boat implements Serializable{

    /**
     * Identifiers and the sail number are kept as text exactly as read, with no numeric parsing.
     */
    String boatId;
    String classId;
    String className;
    String sailNo;
    String skipperId;
    String skipperFirstName;
    String skipperLastName;

    public String getBoatId() {
        return boatId;
    }

    public void setBoatId(String boatId) {
        this.boatId = boatId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSailNo() {
        return sailNo;
    }

    public void setSailNo(String sailNo) {
        this.sailNo = sailNo;
    }

    public String getSkipperId() {
        return skipperId;
    }

    public void setSkipperId(String skipperId) {
        this.skipperId = skipperId;
    }

    public String getSkipperFirstName() {
        return skipperFirstName;
    }

    public void setSkipperFirstName(String skipperFirstName) {
        this.skipperFirstName = skipperFirstName;
    }

    public String getSkipperLastName() {
        return skipperLastName;
    }

    public void setSkipperLastName(String skipperLastName) {
        this.skipperLastName = skipperLastName;
    }

    /**
     * Every key is read with optString, so a missing key yields an empty string rather than an
     * exception or null, e.g. no BoatId gives boatId "".
     */
    public Boat(JSONObject jsonObject)
    {
        boatId = jsonObject.optString("BoatId");
        classId = jsonObject.optString("ClassId");
        className = jsonObject.optString("ClassName");
        sailNo = jsonObject.optString("SailNo");
        skipperId = jsonObject.optString("SkipperId");
        skipperFirstName = jsonObject.optString("SkipperFirstName");
        skipperLastName = jsonObject.optString("SkipperLastName");


    }
}
