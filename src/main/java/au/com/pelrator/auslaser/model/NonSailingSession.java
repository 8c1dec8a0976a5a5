/*
 * Parses a non-sailing session sign-in: a status, an info id and a list of field descriptions.
 * Each item of the SessionFieldEntries array becomes a map of six strings: SessionFieldId,
 * FieldName, DisplayName, DataType, IsMandatory and UserEntry. The status and info id come from
 * optString and are empty strings when missing. A setter lets callers replace the whole list.
 */
package au.com.pelrator.auslaser.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * Null, not an empty list, when SessionFieldEntries is missing, is not an array, or has no
     * items.
     */
    private ArrayList<HashMap<String,String>> sessionFieldEntries;

    public NonSailingSession(JSONObject jsonObject){

        signInStatus=jsonObject.optString("SignInStatus");
        infoId=jsonObject.optString("InfoId");

        JSONArray jsonArray=jsonObject.optJSONArray("SessionFieldEntries");
        if (jsonArray != null && jsonArray.length() > 0) {
            sessionFieldEntries = new ArrayList<>();
            // The try wraps the whole loop, so the first item that is not an object, or lacks any
            // of the six keys, stops parsing. Entries added before it stay. With three items and a
            // bad second one, the list holds only the first. The status and info id are read
            // before this point and are unaffected.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HashMap<String,String> fieldEntry=new HashMap<>();
                    JSONObject fieldObject=jsonArray.getJSONObject(i);
                    fieldEntry.put("SessionFieldId",fieldObject.getString("SessionFieldId"));
                    fieldEntry.put("FieldName",fieldObject.getString("FieldName"));
                    fieldEntry.put("DisplayName",fieldObject.getString("DisplayName"));
                    fieldEntry.put("DataType",fieldObject.getString("DataType"));
                    fieldEntry.put("IsMandatory",fieldObject.getString("IsMandatory"));
                    fieldEntry.put("UserEntry",fieldObject.getString("UserEntry"));
                    sessionFieldEntries.add(fieldEntry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
