/*
 * Holds one club message read from a JSON object: an id, a category, a subject, the message body,
 * a link, two flags and the last update time. Setters can replace each value. Field names match
 * the JSON keys exactly, including the capital first letter.
 */
package au.com.pelrator.auslaser.model;

import org.json.JSONObject;

public class Message {
    int AppMessageId;
    /**
     * A missing or non-numeric Category key gives 0 through optInt, and so does a missing
     * AppMessageId.
     */
    int Category;
    String Subject;
    String Message;
    String WebLink;
    /**
     * MembersOnly and HighPriority are kept as the raw JSON text, not parsed into booleans.
     */
    String MembersOnly;
    String HighPriority;
    /**
     * Stored as received; no date parsing happens in this class.
     */
    String LastUpdateDate;

    public Message(JSONObject jsonObject) {
        this.AppMessageId = jsonObject.optInt("AppMessageId");
        this.Category = jsonObject.optInt("Category");
        this.Subject = jsonObject.optString("Subject");
        this.Message = jsonObject.optString("Message");
        this.WebLink = jsonObject.optString("WebLink");
        this.MembersOnly = jsonObject.optString("MembersOnly");
        this.HighPriority = jsonObject.optString("HighPriority");
        this.LastUpdateDate = jsonObject.optString("LastUpdateDate");
    }
    public int getAppMessageId() {
        return AppMessageId;
    }

    public void setAppMessageId(int appMessageId) {
        AppMessageId = appMessageId;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int category) {
        Category = category;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getWebLink() {
        return WebLink;
    }

    public void setWebLink(String webLink) {
        WebLink = webLink;
    }

    public String getMembersOnly() {
        return MembersOnly;
    }

    public void setMembersOnly(String membersOnly) {
        MembersOnly = membersOnly;
    }

    public String getHighPriority() {
        return HighPriority;
    }

    public void setHighPriority(String highPriority) {
        HighPriority = highPriority;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

}
