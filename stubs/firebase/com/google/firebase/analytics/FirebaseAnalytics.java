// Stand-in for Firebase Analytics (a Google service that can't be had here): records nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
