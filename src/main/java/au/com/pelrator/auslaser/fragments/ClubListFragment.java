/*
 * Base of the club list screens: a subclass supplies a title id, a server path and a row mapping,
 * and this class loads and shows the rows. When online, onCreateView shows a non-cancelable
 * progress dialog and requests a JSON array from the server URL plus getPath(). When offline, it
 * shows a panel whose tap detaches and reattaches the fragment, which runs onCreateView again. On
 * success each item becomes a title/detail/info row on rowlist, and the raw array is kept so a tap
 * hands the matching item to onRowClick.
 */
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
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list screen of the club passed in "club_detail": a back row, the title, one row per item of
 * the club server's answer for getPath(), and a no-record panel for an empty answer.
 */
public abstract class ClubListFragment extends Fragment {
    View rootView;
    RelativeLayout rlListFragmentBack, rlListFragmentNoRecord;
    TextView tvListFragmentTitle, tvListFragmentNoRecord;
    ListView lvListFragment;
    ProgressDialog mProgressDialog;
    ClubDetail clubDetail;
    Preferences pre;
    /**
     * Holds the last successful answer; row i of the list view comes from item i, which is why
     * taps read from it by index. It stays null until a load succeeds, and no rows exist before
     * then.
     */
    JSONArray items;

    /** The title's string id. */
    abstract int getTitle();

    /** The server path of the rows, e.g. "/api/c700/" + the club id. */
    abstract String getPath();

    /** The title, detail and info texts of an item's row. */
    abstract String[] getRow(JSONObject item);

    /** A tap on an item's row; most lists do nothing. */
    void onRowClick(JSONObject item) {
    }

    /** An empty answer shows the no-record panel. */
    void onEmpty() {
        showNoRecord(getString(R.string.list_no_record_found));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentlist, container, false);
        // clubDetail and pre are both set before loadRows because subclasses read them in getPath
        // (CrewListFragment reads pre).
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        pre = new Preferences(getContext());
        setupViews();
        addListeners();
        tvListFragmentTitle.setText(getString(getTitle()));
        if (Connectivity.isConnected(getActivity())) {
            // Not cancelable, so the screen stays blocked until one of the request callbacks
            // dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, false);
            loadRows();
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
        // The tapped position indexes straight into the kept answer, since there is exactly one
        // row per item.
        lvListFragment.setOnItemClickListener((adapterView, view, i, l) -> onRowClick(items.optJSONObject(i)));
    }

    void showNoRecord(String text) {
        lvListFragment.setVisibility(View.GONE);
        rlListFragmentNoRecord.setVisibility(View.VISIBLE);
        tvListFragmentNoRecord.setText(text);
    }

    public void loadRows() {
        String url = PropertyReader.getInstance(getContext()).getServerURL() + getPath();
        ServiceManager.getInstance(getContext()).makeJSONArrayRequest(url, new ServiceManager.JSONRequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Dismissed before the isAdded check so it never stays up; once the fragment is
                // detached, getString and getActivity are unusable, so nothing else runs.
                mProgressDialog.dismiss();
                if (!isAdded()) return;
                items = response;
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // Only the first three strings are used, so getRow must return at least three;
                    // a non-object entry reaches getRow as null through optJSONObject.
                    String[] texts = getRow(response.optJSONObject(i));
                    HashMap<String, String> row = new HashMap<>();
                    row.put("title", texts[0]);
                    row.put("detail", texts[1]);
                    row.put("info", texts[2]);
                    rows.add(row);
                }
                // An empty array sets no adapter and calls onEmpty, which by default hides the
                // list and shows the no-record text.
                if (rows.isEmpty()) {
                    onEmpty();
                } else {
                    lvListFragment.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.rowlist,
                            new String[]{"title", "detail", "info"},
                            new int[]{R.id.text_view_row_list_title, R.id.text_view_row_list_detail, R.id.text_view_row_list_info}));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                mProgressDialog.dismiss();
                // The toast needs an attached activity, so a detached fragment fails silently.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
