/*
 * Describes one boat entry, combining its division, class, sail number, skipper and crew details,
 * all read from a JSON object in the constructor. Only getters are exposed, so the constructor is
 * the only method that assigns the fields. The class is Serializable, so a whole entry can be
 * handed on through Java serialization.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GetBoatDetails implements Serializable{

    /**
     * The division id is kept as text, unlike the class, boat, skipper and crew ids, which are
     * ints.
     */
    String divisionId;
    String divisionName;
    /**
     * The three Boolean fields are boxed but never null after construction, since optBoolean
     * returns false for a missing key.
     */
    Boolean divisionStatus;
    int classId;
    String className;
    int boatId;
    String sailNo;
    Boolean boatStatus;
    int skipperId;
    String skipperFirstName;
    String skipperLastName;
    Boolean isActive;

    public int getCrewId() {
        return crewId;
    }

    public String getCrewFirstName() {
        return crewFirstName;
    }

    public String getCrewLastName() {
        return crewLastName;
    }

    /**
     * Declared after their getters but filled by the constructor like the rest. They become 0 and
     * empty strings when CrewId or the crew name keys are missing.
     */
    int crewId;
    String crewFirstName;
    String crewLastName;

    /**
     * Numeric keys use optInt, which gives 0 for a missing or non-numeric value, so an id of 0
     * cannot be told apart from an absent one.
     */
    public GetBoatDetails(JSONObject jsonObject){
        divisionId=jsonObject.optString("DivisionId");
        divisionName = jsonObject.optString("DivisionName");
        divisionStatus=jsonObject.optBoolean("DivisionStatus");
        classId=jsonObject.optInt("ClassId");
        className=jsonObject.optString("ClassName");
        boatId=jsonObject.optInt("BoatId");
        sailNo=jsonObject.optString("SailNo");
        boatStatus=jsonObject.optBoolean("BoatStatus");
        skipperId=jsonObject.optInt("SkipperId");
        skipperFirstName=jsonObject.optString("SkipperFirstName");
        skipperLastName=jsonObject.optString("SkipperLastName");
        isActive=jsonObject.optBoolean("IsActive");
        crewId=jsonObject.optInt("CrewId");
        crewFirstName=jsonObject.optString("CrewFirstName");
        crewLastName=jsonObject.optString("CrewLastName");

    }

    public String getDivisionId() {
        return divisionId;
    }

    public int getClassId() {
        return classId;
    }

    public String getSailNo() {
        return sailNo;
    }

    public int getSkipperId() {
        return skipperId;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getClassName() {
        return className;
    }

    public int getBoatId() {
        return boatId;
    }

    public String getSkipperFirstName() {
        return skipperFirstName;
    }

    public String getSkipperLastName() {
        return skipperLastName;
    }

    public Boolean getDivisionStatus() {
        return divisionStatus;
    }

    public Boolean getBoatStatus() {
        return boatStatus;
    }

    public Boolean getActive() {
        return isActive;
    }
}
