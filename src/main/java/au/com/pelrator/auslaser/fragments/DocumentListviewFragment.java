package au.com.pelrator.auslaser.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.Document;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Notice board: documents of the club passed in "club_detail" (/api/c400/{clubId}): title, size
 * and time. A tap opens the document in the web view through the Google document viewer, whose
 * prefix WebviewFragment strips again for sharing.
 */
public class DocumentListviewFragment extends Fragment {
    View rootView;
    RelativeLayout rlListFragmentBack, rlListFragmentNoRecord;
    TextView tvListFragmentTitle, tvListFragmentNoRecord;
    ListView lvListFragment;
    ProgressDialog mProgressDialog;
    ClubDetail clubDetail;
    Preferences pre;
    ArrayList<Document> documentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentlist, container, false);
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        pre = new Preferences(getContext());
        setupViews();
        addListeners();
        tvListFragmentTitle.setText(getString(R.string.notice_board));
        if (Connectivity.isConnected(getActivity())) {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, false);
            loadDocuments();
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
        lvListFragment = rootView.findViewById(R.id.list_view_list_fragment);
    }

    public void addListeners() {
        rlListFragmentBack.setOnClickListener(view -> getActivity().onBackPressed());
        lvListFragment.setOnItemClickListener((adapterView, view, i, l) -> {
            try {
                String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + URLEncoder.encode(documentList.get(i).getDocument_weblink(), "UTF-8");
                Common.showWebView(getActivity(), url, documentList.get(i).getDocument_title(), pre.getInt("selected_tab", 0));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }

    private void showNoRecord(String text) {
        lvListFragment.setVisibility(View.GONE);
        rlListFragmentNoRecord.setVisibility(View.VISIBLE);
        tvListFragmentNoRecord.setText(text);
    }

    public void loadDocuments() {
        documentList = new ArrayList<>();
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c400/" + clubDetail.getClubId();
        ServiceManager.getInstance(getContext()).makeJSONArrayRequest(url, new ServiceManager.JSONRequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                mProgressDialog.dismiss();
                if (!isAdded()) return;
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        Document document = new Document(response.getJSONObject(i));
                        documentList.add(document);
                        HashMap<String, String> row = new HashMap<>();
                        row.put("title", document.getDocument_title());
                        row.put("detail", document.getDocument_size());
                        row.put("info", document.getDocument_time());
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (rows.isEmpty()) {
                    showNoRecord(getString(R.string.list_no_record_found));
                } else {
                    lvListFragment.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.rowlist,
                            new String[]{"title", "detail", "info"},
                            new int[]{R.id.text_view_row_list_title, R.id.text_view_row_list_detail, R.id.text_view_row_list_info}));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                mProgressDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
