package au.com.pelrator.auslaser.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/**
 * Top ten of the club passed in "club_detail": asks for the top-ten page address
 * (/api/c716/{clubId}, a JSON string) and opens it in the web view. This fragment stays on the
 * tab's stack under the web view, so "opened" is put in its arguments, and coming back from the
 * web view leaves this screen too, landing on the club menu. The menu sets new arguments on each
 * tap, which clears the mark.
 */
public class TopTenFragment extends Fragment {
    View rootView;
    RelativeLayout rlListFragmentBack, rlListFragmentNoRecord;
    TextView tvListFragmentTitle, tvListFragmentNoRecord;
    ProgressDialog mProgressDialog;
    ClubDetail clubDetail;
    Preferences pre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentlist, container, false);
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        pre = new Preferences(getContext());
        setupViews();
        rlListFragmentBack.setOnClickListener(view -> getActivity().onBackPressed());
        tvListFragmentTitle.setText(getString(R.string.top_ten));
        if (getArguments().getBoolean("opened")) {
            // Back from the web view: go back once more, to the club menu.
            getArguments().remove("opened");
            rootView.post(() -> {
                if (isResumed()) {
                    getActivity().onBackPressed();
                }
            });
        } else if (Connectivity.isConnected(getActivity())) {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, false);
            loadTopTen();
        } else {
            showNoRecord(getString(R.string.check_connection));
            // Reload the fragment to retry
            rlListFragmentNoRecord.setOnClickListener(view -> getFragmentManager().beginTransaction().detach(this).attach(this).commit());
        }
        return rootView;
    }

    public void setupViews() {
        rlListFragmentBack = rootView.findViewById(R.id.relative_layout_list_fragment_back);
        rlListFragmentNoRecord = rootView.findViewById(R.id.relative_layout_list_fragment_no_record);
        tvListFragmentTitle = rootView.findViewById(R.id.text_view_list_fragment_title);
        tvListFragmentNoRecord = rootView.findViewById(R.id.text_view_list_fragment_no_record);
    }

    private void showNoRecord(String text) {
        rootView.findViewById(R.id.list_view_list_fragment).setVisibility(View.GONE);
        rlListFragmentNoRecord.setVisibility(View.VISIBLE);
        tvListFragmentNoRecord.setText(text);
    }

    public void loadTopTen() {
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c716/" + clubDetail.getClubId();
        ServiceManager.getInstance(getContext()).makeRequest(url, new ServiceManager.RequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgressDialog.dismiss();
                // Only while this screen is shown: the user may have gone back meanwhile.
                if (!isResumed()) return;
                String pageUrl = response == null ? "" : new String(response, StandardCharsets.UTF_8).trim().replaceAll("^\"|\"$", "");
                if (pageUrl.length() == 0) {
                    showNoRecord(getString(R.string.list_no_record_found));
                } else {
                    getArguments().putBoolean("opened", true);
                    Common.showWebView(getActivity(), pageUrl, getString(R.string.top_ten), pre.getInt("selected_tab", 0));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                mProgressDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
