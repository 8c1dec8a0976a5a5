package au.com.pelrator.auslaser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class Util {

    /**
     * Hides the soft keyboard shown for the window the view belongs to.
     */
    public static void hide(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hide(activity, view);
    }

    /**
     * Puts the fragment in the container and on the activity's back stack, so back removes it again.
     */
    public static void loadFragmentInBackstack(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Sends the SMS code to the full number (dial code included); the callbacks get the outcome.
     */
    public static void startPhoneNumberVerification(Activity activity, String phoneNumber,
                                                    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, activity, callbacks);
    }
}
