/*
 * Collects a name, e-mail and phone number to request a free trial from one club. Send checks that
 * all three fields are filled and that the device is online, then sendRequest posts them with the
 * club id to /api/c950. Success shows the request-sent feedback for the tab saved under
 * "selected_tab". Any failure only shows a toast, so the typed values remain for another try. The
 * progress dialog is shown for the duration of the post and closed in both outcomes.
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
import android.widget.Toast;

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

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a free trial request (name, e-mail, phone) to the club in "club_detail".
 */
public class RequestFreeTrialFragment extends Fragment {

    /**
     * Inflated layout root; setupViews looks up every field and button inside it.
     */
    View rootView;
    RelativeLayout rlRequestFreeTrialBack;
    EditText etRequestFreeTrialName, etRequestFreeTrialEmail, etRequestFreeTrialPhone;
    Button btnRequestFreeTrialSend;

    /**
     * Read once in onCreateView from the "club_detail" argument; only its club id is sent.
     */
    ClubDetail clubDetail;
    Preferences pre;
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentrequestfreetrial, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        pre = new Preferences(getActivity());
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        // Cancelable, so the user can close it while the post runs; both callbacks dismiss it
        // anyway.
        mProgressDialog.setCancelable(true);

        // Views must be found before addListeners attaches the click handlers to them.
        setupViews();
        addListeners();
        return rootView;
    }

    public void setupViews() {
        rlRequestFreeTrialBack = rootView.findViewById(R.id.relative_layout_request_free_trial_back);
        etRequestFreeTrialName = rootView.findViewById(R.id.edit_text_request_free_trial_name);
        etRequestFreeTrialEmail = rootView.findViewById(R.id.edit_text_request_free_trial_email);
        etRequestFreeTrialPhone = rootView.findViewById(R.id.edit_text_request_free_trial_phone);
        btnRequestFreeTrialSend = rootView.findViewById(R.id.button_request_free_trial_send);
    }

    public void addListeners() {
        rlRequestFreeTrialBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hide(getActivity(), rlRequestFreeTrialBack);
                // Leaves the screen as the system back key does, after Util.hide is called with
                // the back view.
                getActivity().onBackPressed();
            }
        });

        btnRequestFreeTrialSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etRequestFreeTrialName.getText().toString().trim();
                String email = etRequestFreeTrialEmail.getText().toString().trim();
                String phone = etRequestFreeTrialPhone.getText().toString().trim();
                // Each field is trimmed, so one empty or blank field blocks the request; the
                // e-mail and phone formats are not checked.
                if (name.length() == 0 || email.length() == 0 || phone.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.free_trial_fill_all_fields), Toast.LENGTH_LONG).show();
                } else if (!Connectivity.isConnected(getActivity())) {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                } else {
                    // The keyboard is hidden through the phone field, the last of the three
                    // inputs.
                    Util.hideKeyboard(getActivity(), etRequestFreeTrialPhone);
                    sendRequest(name, email, phone);
                }
            }
        });
    }

    private void sendRequest(String name, String email, String phone) {
        mProgressDialog.show();
        JSONObject body = new JSONObject();
        try {
            // Keys of the posted JSON body; the three texts are sent as typed, after trimming.
            body.put("ClubId", clubDetail.getClubId());
            body.put("Name", name);
            body.put("Email", email);
            body.put("Phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c950";
        ServiceManager.getInstance(getContext()).makePostRequest(url, body, new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgressDialog.dismiss();
                // The dialog is closed before the feedback; the tab index defaults to 0 when none
                // is saved.
                Common.showFeedbackMessage(getActivity(), Common.Feedback.REQUEST_SENT_SUCCESSFULLY, pre.getInt("selected_tab", 0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                mProgressDialog.dismiss();
                // Any status or network error gives the same toast, and the fields keep their
                // text.
                Toast.makeText(getContext(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
            }
        });
    }
}
