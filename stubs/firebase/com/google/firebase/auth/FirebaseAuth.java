// Stand-in for Firebase Auth (a sign-in service that can't be had here): only what the app calls.
// A phone credential signs in only with the code that was sent for its verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = PhoneAuthProvider.SENT_CODES.get(credential.verificationId == null ? "" : credential.verificationId);
        if (sent != null && sent.equals(credential.smsCode)) {
            return new Task<AuthResult>(new AuthResult() {
            }, null);
        }
        return new Task<>(null, new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                "The sms verification code used to create the phone auth credential is invalid."));
    }
}
