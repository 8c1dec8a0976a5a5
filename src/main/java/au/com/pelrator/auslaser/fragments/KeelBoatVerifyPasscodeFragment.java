/*
 * Second step of the keelboat phone login. A typed SMS code and the verification id kept in
 * Preferences under "verificationID" make a Firebase phone credential. A successful sign-in leads
 * to registerPhone, which posts the club, keelboat and local number to the server. The returned
 * token is stored for that keelboat, and its id and name become the current ones. Resend asks
 * Firebase for a fresh code with the saved resend token, and its callbacks overwrite the stored id
 * and token, so a later Verify uses the newest code. One progress dialog covers each network step
 * and is dismissed on each outcome.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;
import au.com.pelrator.auslaser.utils.Util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the keelboat login: the SMS code sent by KeelBoatLoginFragment. A right code
 * registers the phone for the keelboat on the server and stores the phone token it returns.
 */
public class KeelBoatVerifyPasscodeFragment extends Fragment {

    /**
     * Inflated layout root; setupViews finds every view inside it, so it must be set first.
     */
    View rootView;
    RelativeLayout rlKeelBoatVerifyPasscodeBack;
    TextView tvKeelBoatVerifyPasscodeInfo;
    EditText etKeelBoatVerifyPasscodeCode;
    Button btnKeelBoatVerifyPasscodeVerify, btnKeelBoatVerifyPasscodeResend;

    /**
     * Read once in onCreateView; only its club id is used, as the ClubId posted by registerPhone.
     */
    ClubDetail clubDetail;
    /**
     * keelBoatPhoneNum is the local number without a dial code: it is shown in the info text,
     * posted as MobileNo and prefixed with the SIM's dial code for a resend.
     */
    String keelBoatId, keelBoatName, keelBoatPhoneNum;
    /**
     * Token from the earlier code request, passed to Firebase on resend to force a new SMS; each
     * onCodeSent replaces it.
     */
    PhoneAuthProvider.ForceResendingToken mResendToken;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    Preferences pre;
    /**
     * Cancelable, so the user can close it while a request still runs; the callbacks dismiss it
     * anyway when they finish.
     */
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentkeelboatverifypasscode, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Preferences wrapper that holds the verification id, the selected tab and the stored
        // tokens.
        pre = new Preferences(getActivity());

        // Arguments handed on by KeelBoatLoginFragment; the verification id is in preferences.
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        keelBoatId = getArguments().getString("KeelBoatId");
        keelBoatName = getArguments().getString("KeelBoatName");
        keelBoatPhoneNum = getArguments().getString("keelBoatPhoneNum");
        mResendToken = getArguments().getParcelable("mResendToken");

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);

        // Views must be found before the info text is set and before listeners are attached to
        // them.
        setupViews();
        tvKeelBoatVerifyPasscodeInfo.setText(getString(R.string.verify_passcode_info, keelBoatPhoneNum));
        addListeners();

        // Only used by resend: a new code replaces the stored verification id.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Does nothing, so a code Firebase might pick up by itself is not used; the user must
            // type it and press Verify.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Failure of a resend request: closes the dialog opened by the Resend click and
                // shows Firebase's message; the stored verification id stays as it was.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                mProgressDialog.dismiss();
                pre.putString("verificationID", verificationId);
                // Kept for the next Resend, which then forces another SMS with this newer token.
                mResendToken = forceResendingToken;
                Toast.makeText(getActivity(), getString(R.string.verify_passcode_code_sent), Toast.LENGTH_LONG).show();
            }
        };
        return rootView;
    }

    public void setupViews() {
        rlKeelBoatVerifyPasscodeBack = rootView.findViewById(R.id.relative_layout_keel_boat_verify_passcode_back);
        tvKeelBoatVerifyPasscodeInfo = rootView.findViewById(R.id.text_view_keel_boat_verify_passcode_info);
        etKeelBoatVerifyPasscodeCode = rootView.findViewById(R.id.edit_text_keel_boat_verify_passcode_code);
        btnKeelBoatVerifyPasscodeVerify = rootView.findViewById(R.id.button_keel_boat_verify_passcode_verify);
        btnKeelBoatVerifyPasscodeResend = rootView.findViewById(R.id.button_keel_boat_verify_passcode_resend);
    }

    public void addListeners() {
        rlKeelBoatVerifyPasscodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hide(getActivity(), rlKeelBoatVerifyPasscodeBack);
                // Leaves this screen the same way as the system back key, after Util.hide is
                // called with the back view.
                getActivity().onBackPressed();
            }
        });

        btnKeelBoatVerifyPasscodeVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etKeelBoatVerifyPasscodeCode.getText().toString().trim();
                // The text is trimmed, so a code of only spaces counts as empty and nothing is
                // sent.
                if (code.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.verify_passcode_enter_code), Toast.LENGTH_LONG).show();
                } else if (!Connectivity.isConnected(getActivity())) {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                } else {
                    Util.hideKeyboard(getActivity(), etKeelBoatVerifyPasscodeCode);
                    verifyCode(code);
                }
            }
        });

        btnKeelBoatVerifyPasscodeResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Connectivity.isConnected(getActivity())) {
                    mProgressDialog.show();
                    // Same full number as the login screen: its dial code, then the local number.
                    String phoneNum = MemberRegistrationFragment.getCountryDialCode(getActivity()) + keelBoatPhoneNum;
                    // Timeout of 60 seconds; the dialog stays up until onCodeSent or
                    // onVerificationFailed dismisses it.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNum, 60, TimeUnit.SECONDS,
                            getActivity(), mCallbacks, mResendToken);
                } else {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void verifyCode(String code) {
        mProgressDialog.show();
        // The id is read at click time, so after a resend the credential pairs the code with the
        // newest verification id, and a code from an older SMS fails sign-in.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(pre.getString("verificationID"), code);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the dialog stays up until registerPhone gets the server's
                        // answer.
                        if (task.isSuccessful()) {
                            registerPhone();
                        } else {
                            mProgressDialog.dismiss();
                            // Wrong or expired code: the feedback is shown for the tab saved under
                            // "selected_tab", or tab 0 when none is saved.
                            Common.showFeedbackMessage(getActivity(), Common.Feedback.AUTHENTICATION_FAILED, pre.getInt("selected_tab", 0));
                        }
                    }
                });
    }

    /**
     * Registers the phone for the keelboat; the answer is the phone token as a JSON string.
     */
    private void registerPhone() {
        JSONObject body = new JSONObject();
        try {
            body.put("ClubId", clubDetail.getClubId());
            body.put("KeelboatId", keelBoatId);
            body.put("MobileNo", keelBoatPhoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/C600/RegisterKeelboatPhone";
        ServiceManager.getInstance(getContext()).makePostRequest(url, body, new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgressDialog.dismiss();
                int tabIndex = pre.getInt("selected_tab", 0);
                try {
                    // The body is a JSON string, so one leading and one trailing quote are
                    // stripped: the bytes "\"abc\"" give abc, while a body without quotes is kept
                    // as it is.
                    String token = new String(response, "UTF-8").replaceAll("^\"|\"$", "");
                    // The key is Common.PHONE_TOKEN joined with the keelboat id, so each keelboat
                    // keeps its own token; "keelBoatId" and "keelBoatName" record the keelboat
                    // just granted.
                    pre.putString(Common.PHONE_TOKEN + keelBoatId, token);
                    pre.putString("keelBoatId", keelBoatId);
                    pre.putString("keelBoatName", keelBoatName);
                    Common.showFeedbackMessage(getActivity(), Common.Feedback.KEELBOAT_ACCESS_GRANTED, tabIndex);
                } catch (UnsupportedEncodingException e) {
                    Common.showFeedbackMessage(getActivity(), Common.Feedback.KEELBOAT_ACCESS_DENIED, tabIndex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                mProgressDialog.dismiss();
                // Any HTTP or network failure, whatever its status, ends as access denied.
                Common.showFeedbackMessage(getActivity(), Common.Feedback.KEELBOAT_ACCESS_DENIED, pre.getInt("selected_tab", 0));
            }
        });
    }
}
