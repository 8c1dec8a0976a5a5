/*
 * Fetches one club's tide and weather JSON, turns it into text and date rows, and shows them in a
 * list, or in a no-record panel when no rows result. onCreateView builds the views, shows a
 * blocking progress dialog and starts load. Each request callback dismisses the dialog and ends in
 * showRows. getTitle and getRows are the two hooks a subclass overrides to reuse the whole screen
 * for other parts of the same answer, and row is the shared row builder.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.Tide;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.PropertyReader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists the tide forecasts of /api/c500/{clubId} for the club passed in "club_detail", one row
 * per forecast ("High 1.8 m" beside its date). WeatherFragment shows other rows of the same answer
 * through this screen.
 */
public class TideFragment extends Fragment {
    View rootView;
    RelativeLayout rlTideFragmentBack, rlTideFragmentNoRecord;
    TextView tvTideFragmentActionbarTitle;
    ListView lvTideFragment;
    /**
     * This dialog can't be cancelled, so only the two request callbacks close it.
     */
    ProgressDialog mProgressDialog;
    ClubDetail clubDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The back row below stands in for the action bar.
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        rootView = inflater.inflate(R.layout.fragmenttide, container, false);
        // The arguments must carry a ClubDetail under "club_detail". Without one, clubDetail is
        // null and load fails on getClubId.
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        setupViews();
        addListeners();
        // The title comes from the overridable getTitle, so a subclass shows its own heading on
        // the same layout.
        tvTideFragmentActionbarTitle.setText(getTitle());
        mProgressDialog.show();
        // load returns at once. The rows appear only when the answer arrives.
        load();
        return rootView;
    }

    public void setupViews() {
        rlTideFragmentBack = rootView.findViewById(R.id.relative_layout_tide_fragment_back);
        rlTideFragmentNoRecord = rootView.findViewById(R.id.relative_layout_tide_fragment_no_record);
        tvTideFragmentActionbarTitle = rootView.findViewById(R.id.text_view_tide_fragment_actionbar_title);
        lvTideFragment = rootView.findViewById(R.id.list_view_tide_fragment);
    }

    public void addListeners() {
        rlTideFragmentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    protected String getTitle() {
        return getString(R.string.tide_title);
    }

    /**
     * The rows to show, each a map with "text" and "date".
     */
    protected ArrayList<HashMap<String, String>> getRows(Tide tide) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (HashMap<String, String> forecast : tide.getForecasts()) {
            // tide_row is formatted with Type first and Height second, so an entry with Type
            // "High" and Height "1.8" gives the kind of row shown in the class comment.
            rows.add(row(getString(R.string.tide_row, forecast.get("Type"), forecast.get("Height")), forecast.get("DateTime")));
        }
        return rows;
    }

    /**
     * This is static and package-private so subclasses build rows with the same "text" and "date"
     * keys that the adapter in showRows maps to its two views.
     */
    static HashMap<String, String> row(String text, String date) {
        HashMap<String, String> row = new HashMap<>();
        row.put("text", text);
        row.put("date", date);
        return row;
    }

    public void load() {
        // For club id 42 this gives the server address followed by "/api/c500/42".
        String url = PropertyReader.getInstance(getContext()).getServerURL() + "/api/c500/" + clubDetail.getClubId();
        ServiceManager.getInstance(getContext()).makeJSONObjectRequest(url, new ServiceManager.JSONObjectRequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is dismissed before the isAdded check, so it never stays up after the
                // fragment has gone.
                mProgressDialog.dismiss();
                // A detached fragment has no context, and the getString calls inside getRows would
                // throw.
                if (!isAdded()) {
                    return;
                }
                // The list starts empty, so a parse or format exception still reaches showRows and
                // shows the no-record panel instead of a blank screen.
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                try {
                    rows = getRows(new Tide(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showRows(rows);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                mProgressDialog.dismiss();
                if (isAdded()) {
                    // Every failure, including a JSON array where an object was expected, is shown
                    // as no records.
                    showRows(new ArrayList<HashMap<String, String>>());
                }
            }
        });
    }

    /**
     * No rows hide the list and show the no-record panel.
     */
    private void showRows(ArrayList<HashMap<String, String>> rows) {
        if (rows.isEmpty()) {
            lvTideFragment.setVisibility(View.GONE);
            rlTideFragmentNoRecord.setVisibility(View.VISIBLE);
        } else {
            lvTideFragment.setVisibility(View.VISIBLE);
            rlTideFragmentNoRecord.setVisibility(View.GONE);
            // A new adapter is built on each call. The key array and the id array line up by
            // position: "text" fills the text view and "date" fills the date view.
            lvTideFragment.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.rowtide,
                    new String[]{"text", "date"}, new int[]{R.id.text_view_row_tide_text, R.id.text_view_row_tide_date}));
        }
    }
}
