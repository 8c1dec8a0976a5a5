/*
 * Holds a session's id, name, date and time, and two flags, all kept as strings read from a JSON
 * object. Setters allow each value to be changed later. Instances are Serializable so they can be
 * passed whole.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSession implements Serializable {

    private String sessionId;
    private String sessionName;
    private String  sessionDateTime;
    /**
     * The two flags stay as the raw text of the JSON values; nothing in this class turns them into
     * booleans.
     */
    private String isAuthenticate;
    private String isSailingSession;

    public GetSession(JSONObject jsonObject) {
        // Uses getString, so a missing key throws. The exception is printed and swallowed. Fields
        // read before the missing key keep their values, while later ones stay null. For example,
        // with no SessionDateTime, the id and name are set, but the date and both flags are null.
        try {
            sessionId=jsonObject.getString("SessionId");
            sessionName=jsonObject.getString("SessionName");
            sessionDateTime=jsonObject.getString("SessionDateTime");
            isAuthenticate=jsonObject.getString("IsAuthenticate");
            isSailingSession=jsonObject.getString("IsSailingSession");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionDateTime() {
        return sessionDateTime;
    }

    public void setSessionDateTime(String sessionDateTime) {
        this.sessionDateTime = sessionDateTime;
    }

    public String getIsAuthenticate() {
        return isAuthenticate;
    }

    public void setIsAuthenticate(String isAuthenticate) {
        this.isAuthenticate = isAuthenticate;
    }

    public String getIsSailingSession() {
        return isSailingSession;
    }

    public void setIsSailingSession(String isSailingSession) {
        this.isSailingSession = isSailingSession;
    }
}
