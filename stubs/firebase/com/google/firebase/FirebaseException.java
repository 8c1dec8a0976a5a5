// Stand-in for the Firebase SDK (a Google service that can't be had here): only what the app calls.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
