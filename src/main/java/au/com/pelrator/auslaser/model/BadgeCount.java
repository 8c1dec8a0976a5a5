/*
 * Takes a snapshot of badge counters kept in preferences: the constructor reads nine integer keys,
 * one per field, and the getters and setters work only on that in-memory copy. Setting a field
 * writes nothing back to preferences, so a new instance must be built to see values stored later.
 */
package au.com.pelrator.auslaser.model;

import au.com.pelrator.auslaser.utils.Preferences;

import java.io.Serializable;

public class BadgeCount  implements Serializable {

    /**
     * A fixed UID keeps serialized instances readable only while it stays 2L; changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    private int classMessage;
    private int clubMessage;
    private int regattaMessage;
    private int clubTab;
    private int classTab;
    private int regattaTab;
    private int total;
    private int clubDuties;
    private int classDuties;

    /**
     * Each read passes 0 as the fallback value, so a key that was never stored gives a count of 0.
     */
    public BadgeCount(Preferences preferences) {
        classMessage = preferences.getInt("class_message_count", 0);
        classTab = preferences.getInt("class_tab_count", 0);

        clubMessage = preferences.getInt("club_message_count", 0);
        clubTab = preferences.getInt("club_tab_count", 0);

        regattaMessage = preferences.getInt("regatta_message_count", 0);
        regattaTab = preferences.getInt("regatta_tab_count", 0);

        // total comes from its own key and is not computed from the other counters, so it need not
        // equal their sum.
        total = preferences.getInt("global_count",0);

        clubDuties = preferences.getInt("club_duties_count", 0);
        classDuties = preferences.getInt("class_duties_count", 0);
    }

    public int getClubMessage() {
        return clubMessage;
    }

    public void setClubMessage(int clubMessage) {
        this.clubMessage = clubMessage;
    }

    public int getClassMessage() {
        return classMessage;
    }

    public void setClassMessage(int classMessage) {
        this.classMessage = classMessage;
    }

    public int getRegattaMessage() {
        return regattaMessage;
    }

    public void setRegattaMessage(int regattaMessage) {
        this.regattaMessage = regattaMessage;
    }

    public int getClubTab() {
        return clubTab;
    }

    public void setClubTab(int clubTab) {
        this.clubTab = clubTab;
    }

    public int getClassTab() {
        return classTab;
    }

    public void setClassTab(int classTab) {
        this.classTab = classTab;
    }

    public int getRegattaTab() {
        return regattaTab;
    }

    public void setRegattaTab(int regattaTab) {
        this.regattaTab = regattaTab;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getClubDuties() {
        return clubDuties;
    }

    public void setClubDuties(int clubDuties) {
        this.clubDuties = clubDuties;
    }

    public int getClassDuties() {
        return classDuties;
    }

    public void setClassDuties(int classDuties) {
        this.classDuties = classDuties;
    }
}
