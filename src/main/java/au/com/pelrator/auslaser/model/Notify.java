/*
 * Turns a Firebase push message into a notification model. The message's data map supplies the
 * club, the module type, the title, the body and the badge count. The MODULE enum numbers its
 * constants from 1 through getValue, matching the "1" and "2" strings the constructor checks.
 */
package au.com.pelrator.auslaser.model;

import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.Map;

public class Notify implements Serializable {

    private ClubDetail club ;
    private MODULE moduleType;
    private int badge;
    private String body;
    private String title;

    /**
     * Built from the push message's data map. A "module" of "1" maps to MESSAGE and "2" maps to
     * DUTIES; any other value, or none, leaves moduleType null.
     */
    public Notify(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        club = new ClubDetail(data);
        String module = data.get("module");
        if("1".equals(module))
            moduleType = MODULE.MESSAGE;
        else if("2".equals(module))
            moduleType = MODULE.DUTIES;
            // Runs for every module value, including a missing one; only the DUTIES assignment
            // belongs to the else-if.
            title = data.get("title");
        body = data.get("body");
        // Without a badge key the count defaults to 1. A badge value that is present but not
        // numeric makes Integer.parseInt throw NumberFormatException out of the constructor.
        if(data.get("badge")!=null)
            badge = Integer.parseInt(data.get("badge"));
        else
            badge =1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ClubDetail getClub() {
        return club;
    }

    public void setClub(ClubDetail club) {
        this.club = club;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MODULE getModuleType() {
        return moduleType;
    }

    public void setModuleType(MODULE moduleType) {
        this.moduleType = moduleType;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
    public enum MODULE{
        MESSAGE, DUTIES, PROGRAM, RESULT, ALL;
        /**
         * Gives MESSAGE 1, DUTIES 2, PROGRAM 3, RESULT 4 and ALL 5, so reordering the constants
         * changes these numbers.
         */
        public int getValue(){
            return ordinal()+1;
        }
    }
}
