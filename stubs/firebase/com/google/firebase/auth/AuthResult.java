// Stand-in for Firebase Auth (a sign-in service that can't be had here): only what the app calls.
package com.google.firebase.auth;

public interface AuthResult {
}
