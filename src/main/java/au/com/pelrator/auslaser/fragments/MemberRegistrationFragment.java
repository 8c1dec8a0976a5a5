/*
 * Member login for one club, done in two steps on one screen. Send checks the number with a GET to
 * the server, and only a number the server knows goes on to Firebase. Firebase's onCodeSent stores
 * the verification id and swaps the phone panel for the code panel. Verify signs in with that id
 * and the typed code, then registerMember posts the club and number and stores the returned token
 * for that club. mobileNum, set by Send, is shared by the later steps, and getCountryDialCode is
 * static so the keelboat screens use it too.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member login for the club in "club_detail", on one screen: the phone number is checked by the
 * server, then the SMS code is typed in the same screen. A right code stores the club's member
 * token, which shows the member-only panels of the club menu.
 */
public class MemberRegistrationFragment extends Fragment {

    /**
     * Inflated layout root; setupViews looks up every view inside it.
     */
    View rootView;
    RelativeLayout rlMemberRegistrationBack;
    /**
     * The two panels of the screen: the phone panel shows first and the code panel after
     * onCodeSent; one is visible at a time.
     */
    LinearLayout llMemberRegistrationPhone, llMemberRegistrationCode;
    EditText etMemberRegistrationCountryDialCode, etMemberRegistrationPhoneNum, etMemberRegistrationCode;
    TextView tvMemberRegistrationCodeInfo;
    Button btnMemberRegistrationSend, btnMemberRegistrationVerify;

    ClubDetail clubDetail;
    Preferences pre;
    ProgressDialog mProgressDialog;
    /**
     * Local number as typed and trimmed, without the dial code; set on each Send click and reused
     * for the info text and for the MobileNo of registerMember.
     */
    String mobileNum;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentmemberregistration, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        pre = new Preferences(getActivity());
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);

        setupViews();
        // Prefilled from the SIM country but editable; the SMS goes to whatever this field holds,
        // joined with the number.
        etMemberRegistrationCountryDialCode.setText(getCountryDialCode(getActivity()));
        llMemberRegistrationPhone.setVisibility(View.VISIBLE);
        llMemberRegistrationCode.setVisibility(View.GONE);
        addListeners();

        // Callbacks for Util.startPhoneNumberVerification; they are set before onCreateView
        // returns, so before any click can reach checkIfPhoneNumberExists.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Closes the dialog that has stayed up since the server check; the phone panel
                // stays, so the number can be corrected and sent again.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // The code step takes the place of the phone step on this screen.
                mProgressDialog.dismiss();
                // Same preference key the keelboat verify screen reads, so the latest code request
                // of either flow decides which id verifyCode uses.
                pre.putString("verificationID", verificationId);
                tvMemberRegistrationCodeInfo.setText(getString(R.string.verify_passcode_info, mobileNum));
                llMemberRegistrationPhone.setVisibility(View.GONE);
                llMemberRegistrationCode.setVisibility(View.VISIBLE);
            }
        };
        return rootView;
    }

    /**
     * Dial code of the SIM's country from R.array.DialingCountryCode ("dialCode,ISO" items), "+61"
     * when none matches, as KeelBoatLoginFragment fills its field.
     */
    public static String getCountryDialCode(Context context) {
        // The SIM country is uppercased to match the country part of each item; when no item holds
        // it, the loop ends and "+61" is returned.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryId = tm.getSimCountryIso().toUpperCase();
        String[] arrCountryCode = context.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i = 0; i < arrCountryCode.length; i++) {
            // Each item must contain a comma, since arrDial[1] is read; both country parts are
            // trimmed before comparing, but the dial code part is returned untrimmed. Example: a
            // SIM country of "us" becomes "US", and an item "+1,US" returns "+1".
            String[] arrDial = arrCountryCode[i].split(",");
            if (arrDial[1].trim().equals(countryId.trim())) {
                return arrDial[0];
            }
        }
        return "+61";
    }

    public void setupViews() {
        rlMemberRegistrationBack = rootView.findViewById(R.id.relative_layout_member_registration_back);
        llMemberRegistrationPhone = rootView.findViewById(R.id.linear_layout_member_registration_phone);
        llMemberRegistrationCode = rootView.findViewById(R.id.linear_layout_member_registration_code);
        etMemberRegistrationCountryDialCode = rootView.findViewById(R.id.edit_text_member_registration_country_dial_code);
        etMemberRegistrationPhoneNum = rootView.findViewById(R.id.edit_text_member_registration_mob_num);
        etMemberRegistrationCode = rootView.findViewById(R.id.edit_text_member_registration_code);
        tvMemberRegistrationCodeInfo = rootView.findViewById(R.id.text_view_member_registration_code_info);
        btnMemberRegistrationSend = rootView.findViewById(R.id.button_member_registration_send);
        btnMemberRegistrationVerify = rootView.findViewById(R.id.button_member_registration_verify);
    }

    public void addListeners() {
        rlMemberRegistrationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hide(getActivity(), rlMemberRegistrationBack);
                getActivity().onBackPressed();
            }
        });

        btnMemberRegistrationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNum = etMemberRegistrationPhoneNum.getText().toString().trim();
                // A number of only spaces is trimmed to empty and stops here, before any request.
                if (mobileNum.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.member_registration_enter_phone), Toast.LENGTH_LONG).show();
                } else if (!Connectivity.isConnected(getActivity())) {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                } else {
                    Util.hideKeyboard(getActivity(), etMemberRegistrationPhoneNum);
                    // The server check runs first, so no SMS is requested for a number the server
                    // does not know.
                    checkIfPhoneNumberExists();
                }
            }
        });

        btnMemberRegistrationVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etMemberRegistrationCode.getText().toString().trim();
                if (code.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.verify_passcode_enter_code), Toast.LENGTH_LONG).show();
                } else if (!Connectivity.isConnected(getActivity())) {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                } else {
                    Util.hideKeyboard(getActivity(), etMemberRegistrationCode);
                    verifyCode(code);
                }
            }
        });
    }

    /**
     * The server answers 404 for a number that is not a member's of the club; a known number gets
     * the SMS code.
     */
    private void checkIfPhoneNumberExists() {
        mProgressDialog.show();
        // The number is URL-encoded as one path segment, e.g. "12 34" becomes "12%2034"; the dial
        // code is not part of this check.
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c901/" + clubDetail.getClubId() + "/" + Uri.encode(mobileNum);
        ServiceManager.getInstance(getContext()).makeRequest(url, new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The dialog stays up until onCodeSent or onVerificationFailed.
                String phoneNum = etMemberRegistrationCountryDialCode.getText().toString() + mobileNum;
                // The full number is built from the dial code field's current text, so an edited
                // dial code is used as typed.
                Util.startPhoneNumberVerification(getActivity(), phoneNum, mCallbacks);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                mProgressDialog.dismiss();
                // 404 means the number is not a member's of this club; any other failure is
                // treated as temporary.
                if (statusCode == 404) {
                    Common.showFeedbackMessage(getActivity(), Common.Feedback.NUMBER_NOT_REGISTERED, pre.getInt("selected_tab", 0));
                } else {
                    Toast.makeText(getContext(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void verifyCode(String code) {
        mProgressDialog.show();
        // The id is read at click time, so it pairs the code with the latest onCodeSent.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(pre.getString("verificationID"), code);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the dialog stays up until registerMember gets the server's
                        // answer.
                        if (task.isSuccessful()) {
                            registerMember();
                        } else {
                            mProgressDialog.dismiss();
                            // Wrong or expired code: the feedback is shown for the tab saved under
                            // "selected_tab", or tab 0.
                            Common.showFeedbackMessage(getActivity(), Common.Feedback.AUTHORIZATION_FAILED, pre.getInt("selected_tab", 0));
                        }
                    }
                });
    }

    /**
     * Asks the server for the member token of the club; it is stored where Common.getToken reads.
     */
    private void registerMember() {
        JSONObject body = new JSONObject();
        try {
            body.put("ClubId", clubDetail.getClubId());
            body.put("MobileNo", mobileNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c902";
        ServiceManager.getInstance(getContext()).makePostRequest(url, body, new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgressDialog.dismiss();
                int tabIndex = pre.getInt("selected_tab", 0);
                try {
                    // One leading and one trailing quote are stripped from the JSON string body,
                    // e.g. "\"abc\"" gives abc.
                    String token = new String(response, "UTF-8").replaceAll("^\"|\"$", "");
                    // One token per club id, replacing any earlier token stored for the same club.
                    pre.putString(Common.MEMBER_TOKEN + clubDetail.getClubId(), token);
                    Common.showFeedbackMessage(getActivity(), Common.Feedback.AUTHORIZATION_SUCCESSFUL, tabIndex);
                } catch (UnsupportedEncodingException e) {
                    Common.showFeedbackMessage(getActivity(), Common.Feedback.AUTHORIZATION_FAILED, tabIndex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                mProgressDialog.dismiss();
                // Any HTTP or network failure, whatever its status, ends as failed authorization.
                Common.showFeedbackMessage(getActivity(), Common.Feedback.AUTHORIZATION_FAILED, pre.getInt("selected_tab", 0));
            }
        });
    }
}
