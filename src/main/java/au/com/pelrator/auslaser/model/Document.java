/*
 * Carries the link, name, size and update time of one listed document, all held as strings. The
 * constructor sets them once from JSON, and the setters can replace them later.
 */
package au.com.pelrator.auslaser.model;

import org.json.JSONObject;

public class Document {
    String document_weblink, document_title, document_size, document_time;

    public String getDocument_size() {
        return document_size;
    }

    public void setDocument_size(String document_size) {
        this.document_size = document_size;
    }

    public String getDocument_time() {
        return document_time;
    }

    public void setDocument_time(String document_time) {
        this.document_time = document_time;
    }

    public String getDocument_weblink() {
        return document_weblink;
    }

    public void setDocument_weblink(String document_weblink) {
        this.document_weblink = document_weblink;
    }

    public String getDocument_title() {
        return document_title;
    }

    public void setDocument_title(String document_title) {
        this.document_title = document_title;
    }
    /**
     * Field names differ from the JSON keys: weblink comes from DocumentURL, title from
     * DocumentName, size from DocumentSize and time from UpdatedTime. A missing key leaves an
     * empty string.
     */
    public Document(JSONObject jsonObject){
        this.document_weblink = jsonObject.optString("DocumentURL");
        this.document_title = jsonObject.optString("DocumentName");
        this.document_size = jsonObject.optString("DocumentSize");
        this.document_time = jsonObject.optString("UpdatedTime");
    }
}
