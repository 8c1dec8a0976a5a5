/*
 * Wraps one activity to check and request two runtime permissions, fine location and phone calls.
 * Each check answers at once from the granted state, while each request hands off to the system
 * dialog.
 */
package au.com.pelrator.auslaser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests. The answer reaches the activity's
 * onRequestPermissionsResult with the request code below.
 */
public class MarshMallowPermission {
    /**
     * The two codes differ (1 and 10), so the activity's result handler can tell which of the two
     * requests is being answered.
     */
    public static final int FINE_LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 10;
    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForFineLocation() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns at once; the grant or denial comes back later through the activity, so nothing can
     * be read here.
     */
    public void requestPermissionForFineLocation() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_PERMISSION_REQUEST_CODE);
    }

    public boolean checkPermissionForCallPhone() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForCallPhone() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_REQUEST_CODE);
    }
}
