/*
 * Shows the stored keelboat and race names and posts an entry for them. The names are read in
 * onResume, not onCreateView, so returning from the race picker refreshes them. The select row
 * pushes SelectKeelBoatRaceFragment with the same club detail. Enter, when online, posts ClubId,
 * RaceId, KeelboatId and PhoneToken to /api/C600/EnterRace behind a progress dialog, then shows
 * the signed-on feedback on success or a toast on failure.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import au.com.pelrator.auslaser.utils.PropertyReader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enters the stored keelboat ("keelBoatId") in the stored race ("keelBoatRaceId"), with the boat's
 * phone token. The race can be changed through SelectKeelBoatRaceFragment, which stores the new
 * race and comes back here.
 */
public class EnterRaceFragment extends Fragment {

    View rootView;
    RelativeLayout rlEnterRaceBack;
    TextView tvEnterRaceKeelBoatName, tvEnterRaceRaceName;
    LinearLayout llEnterRaceSelectRace;
    Button btnEnterRaceEnter;

    ClubDetail clubDetail;
    Preferences pre;
    /**
     * Built once per view creation and shown and dismissed around each request; it is cancelable,
     * so the user can hide it while the request carries on.
     */
    ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmententerrace, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        pre = new Preferences(getActivity());
        // Arguments must carry the club detail; its club id goes into the request body.
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);

        setupViews();
        addListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read each time the screen is shown, so a race picked meanwhile appears.
        tvEnterRaceKeelBoatName.setText(pre.getString("keelBoatName"));
        tvEnterRaceRaceName.setText(pre.getString("keelBoatRaceName"));
    }

    public void setupViews() {
        rlEnterRaceBack = rootView.findViewById(R.id.relative_layout_enter_race_back);
        tvEnterRaceKeelBoatName = rootView.findViewById(R.id.text_view_enter_race_keel_boat_name);
        tvEnterRaceRaceName = rootView.findViewById(R.id.text_view_enter_race_race_name);
        llEnterRaceSelectRace = rootView.findViewById(R.id.linear_layout_enter_race_select_race);
        btnEnterRaceEnter = rootView.findViewById(R.id.button_enter_race_enter);
    }

    public void addListeners() {
        rlEnterRaceBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Without "back", the race list stores the chosen race and returns here.
        llEnterRaceSelectRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("club_detail", clubDetail);
                Fragment fragment = new SelectKeelBoatRaceFragment();
                fragment.setArguments(bundle);
                // Pushed on the stored selected tab's stack with the same club detail, so the
                // picker can read the club.
                BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), pre.getInt("selected_tab", 0), fragment, null, true);
            }
        });

        btnEnterRaceEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked only here; enterRace assumes a connection.
                if (Connectivity.isConnected(getActivity())) {
                    enterRace();
                } else {
                    Toast.makeText(getContext(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void enterRace() {
        mProgressDialog.show();
        // Read once so the body's KeelboatId and the phone token lookup use the same id.
        String keelBoatId = pre.getString("keelBoatId");
        JSONObject body = new JSONObject();
        // A JSONException is only printed, so the request still goes out with the fields put
        // before it.
        try {
            body.put("ClubId", clubDetail.getClubId());
            body.put("RaceId", pre.getString("keelBoatRaceId"));
            body.put("KeelboatId", keelBoatId);
            // The phone token is looked up per keelboat id, not per club.
            body.put("PhoneToken", Common.getPhoneToken(pre, keelBoatId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stored race id is read at tap time, so a race picked after the screen opened is the
        // one entered.
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/C600/EnterRace";
        ServiceManager.getInstance(getContext()).makePostRequest(url, body, new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgressDialog.dismiss();
                // The response body is not read; any success callback counts as entered.
                Common.showFeedbackMessage(getActivity(), Common.Feedback.SUCCESSFULLY_SIGNEDON, pre.getInt("selected_tab", 0));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                mProgressDialog.dismiss();
                // Stored boat and race stay unchanged, so Enter can simply be tapped again.
                Toast.makeText(getContext(), getString(R.string.enter_race_failed), Toast.LENGTH_LONG).show();
            }
        });
    }
}
