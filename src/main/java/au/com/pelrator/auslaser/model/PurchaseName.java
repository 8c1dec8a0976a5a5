/*
 * Holds the three name fields of one JSON object. They are read once in the constructor and only
 * exposed through getters.
 */
package au.com.pelrator.auslaser.model;

import org.json.JSONObject;

public class PurchaseName {

    String bookingName;
    String firstName;
    String lastName;

    /**
     * Any missing key yields "" rather than null.
     */
    public PurchaseName(JSONObject jsonObject) {
        // optString also turns non-string values into text, so a number 5 becomes "5".
        bookingName = jsonObject.optString("BookingName");
        firstName = jsonObject.optString("FirstName");
        lastName = jsonObject.optString("LastName");
    }

    public String getBookingName() {
        return bookingName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
