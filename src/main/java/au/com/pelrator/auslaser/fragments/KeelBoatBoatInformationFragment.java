/*
 * Shows the details of the keelboat whose id is stored in Preferences under "keelBoatId", and lets
 * the user pick a different boat. onCreateView inflates the layout, reads the ClubDetail argument
 * and binds views. Only when a boat id is stored does it show the information section and call
 * loadData. loadData requests the GetKeelboatMembers endpoint for that id and, on success, fills
 * the name, design, sail number, owner and skipper labels, then adds one row per authorised
 * member. Tapping the select-boat row pushes SelectKeelBoatListFragment onto the current tab's
 * stack, passing along the same ClubDetail.
 */
package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.adapter.KeelBoatAuthorisedAdapter;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.GetKeelboatMembers;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class KeelBoatBoatInformationFragment extends Fragment {

    RelativeLayout rlKeelboatBoatInformationBack;
    TextView tvKeelboatBoatInformationActionbarTitle, tvKeelboatBoatInformationTitle, tvKeelboatBoatInformationBoatName,
            tvKeelboatBoatInformationDesign, tvKeelboatBoatInformationSailNo, tvKeelboatBoatInformationOwner, tvKeelboatBoatInformationSkipper;

    LinearLayout llKeelboatBoatInformationSelectBoat, llKeelBoatInformation;
    /**
     * Used only to build row views that are added straight into a LinearLayout; it is never
     * attached to a list view.
     */
    KeelBoatAuthorisedAdapter adapter;

    ClubDetail clubDetail;
    View rootView;
    Preferences pre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentkeelboatboatinformation, container, false);
        pre = new Preferences(getActivity());

        // The arguments must contain "club_detail". It is not used to load data here, only
        // forwarded to the boat-selection screen.
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");

        setupViews();

        // A stored id of length zero hides the whole section and skips the network request, so the
        // labels are never filled.
        if (pre.getString("keelBoatId").length() > 0) {
            llKeelBoatInformation.setVisibility(View.VISIBLE);
            loadData();
        } else
            llKeelBoatInformation.setVisibility(View.GONE);
        clickListener();
        return rootView;
    }

    public void setupViews() {
        rlKeelboatBoatInformationBack = rootView.findViewById(R.id.relative_layout_keelboat_boat_information_back);
        tvKeelboatBoatInformationActionbarTitle = rootView.findViewById(R.id.text_view_keelboat_boat_information_actionbar_title);
        tvKeelboatBoatInformationTitle = rootView.findViewById(R.id.text_view_keelboat_boat_information_title);
        llKeelboatBoatInformationSelectBoat = rootView.findViewById(R.id.linear_layout_keelboat_boat_information_select_boat);
        tvKeelboatBoatInformationBoatName = rootView.findViewById(R.id.text_view_keelboat_boat_information_boat_name);
        tvKeelboatBoatInformationDesign = rootView.findViewById(R.id.text_view_keelboat_boat_information_design);
        tvKeelboatBoatInformationSailNo = rootView.findViewById(R.id.text_view_keelboat_boat_information_sail_num);
        tvKeelboatBoatInformationOwner = rootView.findViewById(R.id.text_view_keelboat_boat_information_owner);
        tvKeelboatBoatInformationSkipper = rootView.findViewById(R.id.text_view_keelboat_boat_information_skipper);
        llKeelBoatInformation = rootView.findViewById(R.id.linear_layout_keel_boat_information);
    }

    public void clickListener() {

        llKeelboatBoatInformationSelectBoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putSerializable("club_detail", clubDetail);
                Fragment fragment = new SelectKeelBoatListFragment();
                fragment.setArguments(args);

                // The "selected_tab" preference, defaulting to 0, chooses which tab's back stack
                // receives the new fragment.
                int tabIndex = pre.getInt("selected_tab", 0);
                BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), tabIndex, fragment, null, true);
            }
        });
    }

    public void loadData() {
        // The URL is the server base plus "/api/C600/GetKeelboatMembers/" plus the stored id; an
        // id of "42" gives ".../GetKeelboatMembers/42". The callbacks update views through
        // rootView, so they assume the view still exists when the response arrives.
        ServiceManager.getInstance(getContext()).makeJSONObjectRequest(PropertyReader.getInstance(getContext()).getServerURL() + "/api/C600/GetKeelboatMembers/" + pre.getString("keelBoatId"), new ServiceManager.JSONObjectRequestListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // GetKeelboatMembers parses the JSON into owners, skippers, authorised members and
                // the boat fields read below.
                GetKeelboatMembers getKeelboatMembers = new GetKeelboatMembers(response);
                ArrayList<HashMap<String, String>> crewmember = getKeelboatMembers.getOwners();

                ArrayList<String> owners = new ArrayList<>();    // create an empty array list
                // A null owners list leaves owners empty, which still formats cleanly to an empty
                // label below.
                if (crewmember != null)                                  // check if api returned any owners
                {
                    for (int i = 0; i < crewmember.size(); i++)     // iterate through array of owners
                    {
                        HashMap<String, String> obj = crewmember.get(i);  // get a particular owner
                        owners.add(obj.get("CrewName"));            // add it to the array list
                    }
                }

                // ArrayList.toString gives "[Ann, Bob]"; cutting the first and last characters
                // leaves "Ann, Bob". With no owners, "[]" becomes "".
                tvKeelboatBoatInformationOwner.setText(owners.toString().substring(1, owners.toString().length() - 1));


                // The same variable is reused for the skipper list; the owner names have already
                // been copied out above.
                crewmember = getKeelboatMembers.getSkippers();

                ArrayList<String> skippers = new ArrayList<>();  // create an empty array list
                if (crewmember != null)                                 // check if api returned any skippers
                {
                    for (int i = 0; i < crewmember.size(); i++)     // iterate through array of skippers
                    {
                        HashMap<String, String> obj = crewmember.get(i);  // get a particular skipper
                        skippers.add(obj.get("CrewName"));              // add it to the array list
                    }
                }

                // Same bracket trimming as for owners, so several skippers show as one
                // comma-separated line.
                tvKeelboatBoatInformationSkipper.setText(skippers.toString().substring(1, skippers.toString().length() - 1));
                tvKeelboatBoatInformationBoatName.setText(getKeelboatMembers.getKeelBoatName());
                tvKeelboatBoatInformationDesign.setText(getKeelboatMembers.getDesign());
                tvKeelboatBoatInformationSailNo.setText(getKeelboatMembers.getSailNo());

                // Members allowed to update the boat, reduced to their "CrewName" values just like
                // owners and skippers.
                ArrayList<HashMap<String, String>> authorizeToUpdate = getKeelboatMembers.getAuthorizeToUpdate();
                ArrayList<String> authorizeToUpdates = new ArrayList<>();
                if (authorizeToUpdate != null)                                 // check if api returned any authorised members
                {
                    for (int i = 0; i < authorizeToUpdate.size(); i++)     // iterate through array of authorised members
                    {
                        HashMap<String, String> obj = authorizeToUpdate.get(i);  // get a particular authorised member
                        authorizeToUpdates.add(obj.get("CrewName"));              // add it to the array list
                    }
                }

                LinearLayout llKeelBoatBoatInformationAuthorityList;

                // Looked up here rather than in setupViews. Each successful response appends rows
                // to this container.
                llKeelBoatBoatInformationAuthorityList = rootView.findViewById(R.id.linear_layout_keel_boat_boat_information_authority_list);

                if (authorizeToUpdates.size() > 0) {
                    adapter = new KeelBoatAuthorisedAdapter(getActivity(), authorizeToUpdates);
                    // Calling getView with a null convertView builds a new row every time. All
                    // rows are created at once and added in adapter order.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        View item = adapter.getView(i, null, llKeelBoatBoatInformationAuthorityList);
                        llKeelBoatBoatInformationAuthorityList.addView(item);
                    }
                }
            }

            // Failures are ignored: no message is shown and the labels keep their layout text.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            }
        });

    }

}
