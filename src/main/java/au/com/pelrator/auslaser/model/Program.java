/*
 * Holds one club program event read from a JSON object in the constructor. It includes ids, a
 * title, text, start and finish, contact details, a link, flags and an update date. Every field
 * has a getter and a setter except displayAttendees, which has only a getter. The class is
 * Serializable, so events can be passed whole.
 */
package au.com.pelrator.auslaser.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Program implements Serializable {

    /**
     * Both use optInt, so each is 0 when its key is missing or not numeric.
     */
    int eventid, category;
    /**
     * Start, finish and last update are kept as the JSON text; no date parsing happens in this
     * class.
     */
    String title, message, start, finish, contactname, weblink, membersonly, highpriority, lastupdatedate,ascending_date;
    /**
     * Declared apart from the other strings but filled the same way, from the ContactPhone key.
     */
    String contactphone;
    /**
     * The three flags use optBoolean with an explicit false fallback, so they are false rather
     * than null after construction. Only a setter can later store null, and displayAttendees has
     * no setter.
     */
    Boolean ignorestarttime, ignorefinishtime, displayAttendees;

    public Boolean getIgnorestarttime() {
        return ignorestarttime;
    }

    public void setIgnorestarttime(Boolean ignorestarttime) {
        this.ignorestarttime = ignorestarttime;
    }

    public Boolean getIgnorefinishtime() {
        return ignorefinishtime;
    }

    public void setIgnorefinishtime(Boolean ignorefinishtime) {
        this.ignorefinishtime = ignorefinishtime;
    }

    public String getAscending_date() {
        return ascending_date;
    }

    public void setAscending_date(String ascending_date) {
        this.ascending_date = ascending_date;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }

    public String getMembersonly() {
        return membersonly;
    }

    public void setMembersonly(String membersonly) {
        this.membersonly = membersonly;
    }

    public String getHighpriority() {
        return highpriority;
    }

    public void setHighpriority(String highpriority) {
        this.highpriority = highpriority;
    }

    public String getLastupdatedate() {
        return lastupdatedate;
    }

    public void setLastupdatedate(String lastupdatedate) {
        this.lastupdatedate = lastupdatedate;
    }

    public Boolean getDisplayAttendees() {
        return displayAttendees;
    }

    /**
     * Most fields are read from the matching capitalised key, such as eventid from EventId and
     * contactname from ContactName. Missing string keys give empty strings.
     */
    public Program(JSONObject jsonObject) {
        this.eventid = jsonObject.optInt("EventId");
        this.category = jsonObject.optInt("Category");
        this.title = jsonObject.optString("Title");
        this.message = jsonObject.optString("Message");
        this.start = jsonObject.optString("Start");
        this.finish = jsonObject.optString("Finish");
        this.contactname = jsonObject.optString("ContactName");
        this.weblink = jsonObject.optString("WebLink");
        this.membersonly = jsonObject.optString("MembersOnly");
        this.highpriority = jsonObject.optString("HighPriority");
        this.lastupdatedate = jsonObject.optString("LastUpdateDate");
        this.ascending_date = jsonObject.optString("");
        this.contactphone = jsonObject.optString("ContactPhone");
        this.ignorestarttime = jsonObject.optBoolean("IgnoreStartTime", false);
        this.ignorefinishtime = jsonObject.optBoolean("IgnoreFinishTime", false);
        this.displayAttendees = jsonObject.optBoolean("DisplayAttendees", false);
    }
}
