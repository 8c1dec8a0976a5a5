// Stand-in for Firebase phone Auth (a sign-in service that can't be had here): only what the app calls.
// A verification "sends" a random 6-digit code: it is logged and kept in SMS_INBOX (the phone's inbox,
// read by tests), and onCodeSent follows on the main thread. A malformed number fails verification.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    /** Last code sent to each phone number. */
    public static final Map<String, String> SMS_INBOX = new ConcurrentHashMap<>();
    static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, final ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        final String code = String.format("%06d", RANDOM.nextInt(1000000));
        final String verificationId = UUID.randomUUID().toString();
        SENT_CODES.put(verificationId, code);
        SMS_INBOX.put(phoneNumber, code);
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, token != null ? token : new ForceResendingToken());
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(com.google.firebase.FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken implements Parcelable {
        public static final Creator<ForceResendingToken> CREATOR = new Creator<ForceResendingToken>() {
            @Override
            public ForceResendingToken createFromParcel(Parcel in) {
                return new ForceResendingToken();
            }

            @Override
            public ForceResendingToken[] newArray(int size) {
                return new ForceResendingToken[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
