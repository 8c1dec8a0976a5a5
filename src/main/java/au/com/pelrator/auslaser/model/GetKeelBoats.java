/*
 * Holds one keelboat record, with its design, id, name, register id and sail number. Each value is
 * read as text from JSON in the constructor and exposed through getters only.
 */
package au.com.pelrator.auslaser.model;

import org.json.JSONObject;

public class GetKeelBoats{


    String design;
    String keelBoatId;
    String keelBoatName;
    String keelboatRegisterId;
    String sailNo;

    public GetKeelBoats(JSONObject jsonObject){
        design=jsonObject.optString("Design");
        // The JSON keys spell Keelboat with a lowercase b, while the fields use KeelBoat. The keys
        // written here are the ones that have to match the response.
        keelBoatId=jsonObject.optString("KeelboatId");
        keelBoatName=jsonObject.optString("KeelboatName");
        keelboatRegisterId=jsonObject.optString("KeelboatRegisterId");
        sailNo=jsonObject.optString("SailNo");
    }

    public String getDesign() {
        return design;
    }

    public String getKeelBoatId() {
        return keelBoatId;
    }

    public String getKeelBoatName() {
        return keelBoatName;
    }

    public String getKeelboatRegisterId() {
        return keelboatRegisterId;
    }

    public String getSailNo() {
        return sailNo;
    }
}
