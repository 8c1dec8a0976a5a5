// Stand-in for Firebase Auth (a sign-in service that can't be had here): only what the app calls.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
