/*
 * Parses a keelboat's membership: its design, name and sail number, plus three lists of people.
 * The lists hold those authorised to update, the owners and the skippers. Each list comes from a
 * JSON array and becomes a list of maps, and each map holds the CrewId and CrewName strings of one
 * person. All parsing runs in the constructor inside a single try block. Because of that, the
 * order of the steps decides which fields are filled when an entry is malformed.
 */
package au.com.pelrator.auslaser.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKeelboatMembers{


    /**
     * Each of the three list fields stays null, not empty, when its array is missing, is not an
     * array, or has no items, so a null getter result means no entries.
     */
    ArrayList<HashMap<String,String>> authorizeToUpdate;
    String design;
    String keelBoatName;
    ArrayList<HashMap<String,String>> owners;
    String sailNo;
    ArrayList<HashMap<String,String>> skippers;

    public GetKeelboatMembers(JSONObject jsonObject){

        // One try covers every step. If an item is not an object, or lacks CrewId or CrewName, a
        // JSONException is thrown and every later step is skipped. For example, a bad second owner
        // leaves owners with one map and leaves sailNo and skippers null. The design and
        // keelBoatName fields were set earlier and keep their values.
        try {

            JSONArray authorizeToUpdateArray=jsonObject.optJSONArray("AuthorizeToUpdate");
            if (authorizeToUpdateArray != null && authorizeToUpdateArray.length() > 0) {
                authorizeToUpdate=new ArrayList<>();
                for (int i = 0; i < authorizeToUpdateArray.length(); i++) {
                    HashMap<String,String> crew=new HashMap<>();
                    JSONObject crewObject=authorizeToUpdateArray.getJSONObject(i);
                    crew.put("CrewId",crewObject.getString("CrewId"));
                    crew.put("CrewName",crewObject.getString("CrewName"));
                    authorizeToUpdate.add(crew);
                }
            }

            design=jsonObject.optString("Design");
            keelBoatName=jsonObject.optString("KeelboatName");

            JSONArray ownersJsonArray=jsonObject.optJSONArray("Owners");
            if (ownersJsonArray != null && ownersJsonArray.length() > 0) {
                owners=new ArrayList<>();
                for (int i = 0; i < ownersJsonArray.length(); i++) {
                    HashMap<String,String> crew=new HashMap<>();
                    JSONObject crewObject=ownersJsonArray.getJSONObject(i);
                    crew.put("CrewId",crewObject.getString("CrewId"));
                    crew.put("CrewName",crewObject.getString("CrewName"));
                    owners.add(crew);
                }
            }

            sailNo=jsonObject.optString("SailNo");


            JSONArray skipperJsonArray=jsonObject.optJSONArray("Skippers");
            if (skipperJsonArray != null && skipperJsonArray.length() > 0) {
                skippers=new ArrayList<>();
                for (int i = 0; i < skipperJsonArray.length(); i++) {
                    HashMap<String,String> crew=new HashMap<>();
                    JSONObject crewObject=skipperJsonArray.getJSONObject(i);
                    crew.put("CrewId",crewObject.getString("CrewId"));
                    crew.put("CrewName",crewObject.getString("CrewName"));
                    skippers.add(crew);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<HashMap<String, String>> getAuthorizeToUpdate() {
        return authorizeToUpdate;
    }

    public String getDesign() {
        return design;
    }

    public String getKeelBoatName() {
        return keelBoatName;
    }

    public ArrayList<HashMap<String, String>> getOwners() {
        return owners;
    }

    public String getSailNo() {
        return sailNo;
    }

    public ArrayList<HashMap<String, String>> getSkippers() {
        return skippers;
    }
}
