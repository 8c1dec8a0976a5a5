/*
 * Collects a phone number for a keelboat, asks the server whether that number may update the boat
 * and, if it may, starts Firebase phone verification before moving on to the passcode screen.
 * onCreateView reads the club, boat id and boat name from arguments, fills the dial-code field
 * from the SIM country, binds listeners, and creates the verification callbacks and progress
 * dialog before any click can use them. The login button checks connectivity and calls
 * checkIfPhoneNumberExists. A matching server reply starts verification, and onCodeSent pushes
 * KeelBoatVerifyPasscodeFragment. Any other reply, or a failure, dismisses the dialog and shows a
 * feedback screen.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.Util;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class KeelBoatLoginFragment extends Fragment {

    public View rootView;
    RelativeLayout rlKeelBoatLoginBack;
    EditText etKeelBoatLoginCountryDialCode, etKeelBoatLoginPhoneNum;
    Button btnKeelBoatLogin;

    FirebaseAnalytics firebaseAnalytics;
    /**
     * countryDialCode stays null unless a resource entry matches the SIM country; the field itself
     * still shows the default.
     */
    String countryId, countryDialCode = null, keelBoatId, keelBoatName;
    Connectivity connectivity;
    ProgressDialog mProgressDialog;
    ClubDetail clubDetail;
    /**
     * Two Preferences instances, one built from the context and one from the activity; both are
     * used to read "selected_tab" and preference also stores the verification id.
     */
    Preferences pre, preference;
    Boolean isInternetPresent = false;
    String mVerificationId;
    PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragmentkeelboatlogin, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        keelBoatId = getArguments().getString("KeelBoatId");
        keelBoatName = getArguments().getString("KeelBoatName");
        pre = new Preferences(getContext());

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen((Activity) getContext(), "KeelBoatLoginFragment", "KeelBoatLoginFragment");

        preference = new Preferences(getActivity());

        // getCountryDialCode calls setupViews itself, so the dial-code field already exists even
        // though this runs before the setupViews call on the next line, which then looks the same
        // views up again.
        getCountryDialCode();
        setupViews();
        addListeners();

        // Manage the callbacks for phone number varification
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Automatic verification does nothing here; navigation to the passcode screen happens
            // only in onCodeSent.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // The dialog was shown when the server check started and is closed here whatever
                // the failure type.
                mProgressDialog.dismiss();

                // All three branches show the same localized error text as a long toast.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {

                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }

            /**
             * Sms code sent to phone no.
             * Take user to enter received passcode
             *
             * @param verificationId
             * @param forceResendingToken
             */
            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // Ends the progress shown since the server check. The verification id is kept both
                // in the field and in Preferences under "verificationID".
                mProgressDialog.dismiss();
                mVerificationId = verificationId;
                mResendToken = forceResendingToken;
                preference.putString("verificationID", mVerificationId);

                Fragment fragment = new KeelBoatVerifyPasscodeFragment();
                Bundle args = new Bundle();
                args.putParcelable("mResendToken", mResendToken);
                args.putSerializable("club_detail", clubDetail);
                args.putString("KeelBoatId", keelBoatId);
                args.putString("KeelBoatName", keelBoatName);
                // The number is passed as typed, without the dial code that was prefixed for
                // Firebase.
                args.putString("keelBoatPhoneNum", etKeelBoatLoginPhoneNum.getText().toString());
                fragment.setArguments(args);
                // The passcode screen goes onto the back stack of the tab stored in
                // "selected_tab", defaulting to 0.
                int tabIndex = pre.getInt("selected_tab", 0);

                BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), tabIndex, fragment, null, true);
            }
        };
        // Focus is set now, and the keyboard is requested 100 ms later. The getActivity check
        // covers the fragment being detached during that delay.
        etKeelBoatLoginPhoneNum.requestFocus(); //make keyboard open
        etKeelBoatLoginPhoneNum.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Context context = getActivity().getApplicationContext();
                    if (context != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etKeelBoatLoginPhoneNum, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }, 100);

        // Created before returning so it exists before any click. Being cancelable, the user can
        // dismiss it while a request is still running.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        return rootView;
    }

    /**
     * Check if user has privilege to add/edit Keelboat information
     */
    private void checkIfPhoneNumberExists() {
        // Exceptions thrown while starting the request are caught and not reported.
        try {
            mProgressDialog.show();
            ServiceManager serviceManager = ServiceManager.getInstance(getContext());

            // Built from 0, the club id, the number as typed without the dial code, and the boat
            // id.
            String url = serviceManager.constructAuthenticationKeelBoatURL(
                    0,
                    clubDetail.getClubId(),
                    etKeelBoatLoginPhoneNum.getText().toString(),
                    keelBoatId);

            serviceManager.makeRequest(url, new ServiceManager.RequestListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // A decoding failure leads to AUTHENTICATION_FAILED in the catch below
                        // rather than access denied.
                        String result = new String(response, "UTF-8");

                        //slicing off the first and last characters from string
                        if ((result.substring(1, result.length() - 1)).equals("Great! Now you have access to update your keelboat information.")) {

                            // The reply is compared after dropping its first and last characters,
                            // so a quoted reply such as "\"Great! ...\"" matches the bare
                            // sentence. Any other text counts as denial. The full number joins the
                            // dial code and the typed number; for example, "+44" and "7700900123"
                            // give "+447700900123".
                            String phoneNum = etKeelBoatLoginCountryDialCode.getText().toString()
                                    + etKeelBoatLoginPhoneNum.getText().toString();

                            // The progress dialog stays up until onCodeSent or
                            // onVerificationFailed dismisses it.
                            Util.startPhoneNumberVerification(getActivity(), phoneNum, mCallbacks);   //verify phone number using firebase
                        } else {
                            int tabIndex = preference.getInt("selected_tab", 0);
                            mProgressDialog.dismiss();
                            // KEELBOAT_ACCESS_DENIED is not among FeedbackFragment's success
                            // messages, so it is shown with the back control.
                            Common.showFeedbackMessage(getActivity(), Common.Feedback.KEELBOAT_ACCESS_DENIED, tabIndex);
                        }
                    } catch (UnsupportedEncodingException e) {
                        int tabIndex = preference.getInt("selected_tab", 0);
                        mProgressDialog.dismiss();
                        Common.showFeedbackMessage(getActivity(), Common.Feedback.AUTHENTICATION_FAILED, tabIndex);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    // Request failures are reported the same way as a refused number.
                    mProgressDialog.dismiss();
                    int tabIndex = preference.getInt("selected_tab", 0);
                    Common.showFeedbackMessage(getActivity(), Common.Feedback.KEELBOAT_ACCESS_DENIED, tabIndex);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sets a default dial code first, then replaces it if the SIM country matches a resource
     * entry. Each entry is split at commas: the second part is compared with the upper-cased SIM
     * ISO code, and the first part becomes the dial code. The first match wins. If nothing
     * matches, the method returns null and the field keeps the default.
     */
    public String getCountryDialCode() {
        setupViews();
        etKeelBoatLoginCountryDialCode.setText("+61"); //Setting default country dial code
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        countryId = tm.getSimCountryIso().toUpperCase();
        String[] arrCountryCode = getResources().getStringArray(R.array.DialingCountryCode);  //maintaining list of country code in resource
        for (int i = 0; i < arrCountryCode.length; i++) {
            String[] arrDial = arrCountryCode[i].split(",");

            if (arrDial[1].trim().equals(countryId.trim())) {
                countryDialCode = arrDial[0];
                etKeelBoatLoginCountryDialCode.setText(countryDialCode);
                break;
            }
        }
        return countryDialCode;
    }

    /**
     * Must run after rootView is inflated; getCountryDialCode relies on calling it first.
     */
    public void setupViews() {
        rlKeelBoatLoginBack = rootView.findViewById(R.id.relative_layout_keel_boat_login_back);
        etKeelBoatLoginCountryDialCode = rootView.findViewById(R.id.edit_text_keel_boat_login_country_dial_code);
        etKeelBoatLoginPhoneNum = rootView.findViewById(R.id.edit_text_keel_boat_login_mob_num);
        btnKeelBoatLogin = rootView.findViewById(R.id.button_keel_boat_login_registration);
    }

    public void addListeners() {
        rlKeelBoatLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hide(getActivity(), rlKeelBoatLoginBack);
                getActivity().onBackPressed();
            }
        });

        btnKeelBoatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check the internet connection before login.
                isInternetPresent = Connectivity.isConnected(getActivity());
                // With no connection, only a toast is shown and no progress dialog or request is
                // started.
                if (isInternetPresent) {
                    Util.hideKeyboard(getActivity(), etKeelBoatLoginPhoneNum);
                    checkIfPhoneNumberExists();
                } else {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
