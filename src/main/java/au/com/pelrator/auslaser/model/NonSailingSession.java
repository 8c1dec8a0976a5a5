package au.com.pelrator.auslaser.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in state of a non-sailing session, plus the form fields to be filled in.
 */
public class NonSailingSession {

    private String signInStatus;
    private String  infoId;

    public String getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(String signInStatus) {
        this.signInStatus = signInStatus;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public ArrayList<HashMap<String, String>> getSessionFieldEntries() {
        return sessionFieldEntries;
    }

    public void setSessionFieldEntries(ArrayList<HashMap<String, String>> sessionFieldEntries) {
        this.sessionFieldEntries = sessionFieldEntries;
    }

    private ArrayList<HashMap<String,String>> sessionFieldEntries;

    public NonSailingSession(JSONObject jsonObject){

        signInStatus=jsonObject.optString("SignInStatus");
        infoId=jsonObject.optString("InfoId");

        JSONArray jsonArray=jsonObject.optJSONArray("SessionFieldEntries");
        // The list stays null when the array is absent or empty. Each map has the six keys read
        // below, all as text, including IsMandatory.
        if (jsonArray != null && jsonArray.length() > 0) {
            sessionFieldEntries = new ArrayList<>();
            // A missing key in one entry ends the loop. Entries read before it remain in the list,
            // and later ones are dropped.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HashMap<String,String> hasMap=new HashMap<>();
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    hasMap.put("SessionFieldId",jsonObject1.getString("SessionFieldId"));
                    hasMap.put("FieldName",jsonObject1.getString("FieldName"));
                    hasMap.put("DisplayName",jsonObject1.getString("DisplayName"));
                    hasMap.put("DataType",jsonObject1.getString("DataType"));
                    hasMap.put("IsMandatory",jsonObject1.getString("IsMandatory"));
                    hasMap.put("UserEntry",jsonObject1.getString("UserEntry"));
                    sessionFieldEntries.add(hasMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
