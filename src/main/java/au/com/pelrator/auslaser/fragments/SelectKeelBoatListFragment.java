/*
 * Shows the keelboats of one club as a list fetched from the server and lets the user pick one.
 * onCreateView reads the club from its arguments, prepares a non-cancellable loading dialog and
 * checks connectivity. When online it calls show_list, which sets the title and runs getKeelBoats;
 * when offline it shows a panel that reloads the fragment on tap. getKeelBoats fills keelBoatList
 * from a JSON array and binds it to a GetKeelBoatsAdapter. A tap either pushes a login screen for
 * that boat when no phone token is stored for it, or saves the boat in Preferences and goes back.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.adapter.GetKeelBoatsAdapter;
import au.com.pelrator.auslaser.adapter.SkipperSailnoAdapter;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.GetKeelBoats;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectKeelBoatListFragment extends Fragment {
    public View rootView;
    RelativeLayout rlSelectBoatListFragmentBack,rlSelectBoatListFragmentNointernet,rlSelectBoatListFragmentNoRecord;
    LinearLayout llSelectBoatListFragmentFullScreen;
    TextView tvSelectBoatListFragmentActionbarTitle;
    ListView lvSelectBoatListFragment;
    Connectivity connectivity;
    /**
     * Set once per onCreateView from Connectivity.isConnected; it decides whether the list area or
     * the no-internet panel is shown.
     */
    Boolean isInternetPresent = false;
    ProgressDialog mProgressDialog;
    GetKeelBoatsAdapter getKeelBoatsAdapter;
    SkipperSailnoAdapter skipperAdapter;
    /**
     * Emptied at the start of each fetch and filled in response order, then handed to the adapter.
     */
    ArrayList<GetKeelBoats> keelBoatList;
    /**
     * Taken from the "club_detail" argument; its club id is the last path segment of the request
     * URL.
     */
    ClubDetail clubDetail;
    /**
     * Preferences store used to look up the boat's phone token and the selected tab, and to save
     * the chosen boat.
     */
    Preferences pre;
    FirebaseAnalytics firebaseAnalytics;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentselectkeelboatlist, container, false);
        // Requires an arguments bundle holding a serializable ClubDetail under "club_detail";
        // without any arguments getArguments() returns null and this line throws.
        clubDetail= (ClubDetail) getArguments().getSerializable("club_detail");
        pre = new Preferences(getContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen((Activity)getContext(),"SelectKeelBoatListFragment","SelectKeelBoatListFragment");
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        // Not cancellable, so the user cannot dismiss it; only the success or failure callback in
        // getKeelBoats closes it.
        mProgressDialog.setCancelable(false);
        keelBoatList = new ArrayList<GetKeelBoats>();
        // setupView must run before backPressed and the visibility changes below, because those
        // view fields are null until it looks them up in rootView.
        setupView();
        backPressed();
        isInternetPresent = Connectivity.isConnected(getActivity());
        if (isInternetPresent){
            llSelectBoatListFragmentFullScreen.setVisibility(View.VISIBLE);
            rlSelectBoatListFragmentNointernet.setVisibility(View.GONE);
            rlSelectBoatListFragmentNoRecord.setVisibility(View.GONE);
            // Shown before the request starts; both callbacks dismiss it before doing anything
            // else.
            mProgressDialog.show();
            show_list();
        }else{
            llSelectBoatListFragmentFullScreen.setVisibility(View.GONE);
            rlSelectBoatListFragmentNointernet.setVisibility(View.VISIBLE);
            rlSelectBoatListFragmentNoRecord.setVisibility(View.GONE);
            rlSelectBoatListFragmentNointernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reload the fragment to retry
                    getFragmentManager().beginTransaction().detach(SelectKeelBoatListFragment.this).attach(SelectKeelBoatListFragment.this).commit();
                }
            });
        }
        return rootView;
    }

    /**
     * Binds each view field from the inflated layout, so it depends on onCreateView having set
     * rootView first.
     */
    public void setupView(){
        rlSelectBoatListFragmentBack = rootView.findViewById(R.id.relative_layout_select_keel_boat_list_fragment_back);
        llSelectBoatListFragmentFullScreen = rootView.findViewById(R.id.linear_layout_select_keel_boat_list_fragment_full_screen);
        rlSelectBoatListFragmentNointernet = rootView.findViewById(R.id.relative_layout_select_keel_boat_list_fragment_nointernet);
        rlSelectBoatListFragmentNoRecord = rootView.findViewById(R.id.relative_layout_select_keel_boat_list_fragment_no_record);
        tvSelectBoatListFragmentActionbarTitle = rootView.findViewById(R.id.text_view_select_keel_boat_list_fragment_actionbar_title);
        lvSelectBoatListFragment = rootView.findViewById(R.id.list_view_select_keel_boat_list_fragment);
    }

    /**
     * Routes taps on the custom back area to the activity's normal back handling, so it behaves
     * like the system back key.
     */
    public void backPressed(){
        rlSelectBoatListFragmentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The title is set before the fetch, so it is visible while the loading dialog is up.
     */
    public void show_list(){
        tvSelectBoatListFragmentActionbarTitle.setText(getText(R.string.select_keel_boat));
        getKeelBoats();
    }

    public void getKeelBoats(){
        // Cleared so a repeated call does not append a second copy of boats already held.
        keelBoatList.clear();
        final ServiceManager manager = ServiceManager.getInstance(getContext());
        PropertyReader propertyReader=PropertyReader.getInstance(getContext());
        // For a club id of 12, the path appended to the configured server URL is
        // /api/C600/GetKeelboats/12.
        String  url = propertyReader.getServerURL()+ "/api/C600/GetKeelboats/"+clubDetail.getClubId();
        manager.makeJSONArrayRequest(url, new ServiceManager.JSONRequestListener() {
            @Override
            public void onSuccess(int code, Header[] headers, JSONArray response) {
                mProgressDialog.dismiss();
                try {
                    // An empty array takes the else branch, which swaps the list area for the
                    // no-record panel.
                    if(response.length() >= 1){
                        for(int i = 0; i < response.length(); i++){
                            // Each element must be a JSON object; otherwise getJSONObject throws,
                            // the catch below only logs, and no adapter is set, so the list stays
                            // blank.
                            GetKeelBoats keelBoats = new GetKeelBoats(response.getJSONObject(i));
                            keelBoatList.add(keelBoats);
                        }
                        getKeelBoatsAdapter = new GetKeelBoatsAdapter(getActivity(), keelBoatList);
                        lvSelectBoatListFragment.setAdapter(getKeelBoatsAdapter);
                        lvSelectBoatListFragment.requestLayout();
                        // The tapped boat is read from the adapter's getKeelBoatsArray at the
                        // clicked position, not from keelBoatList.
                        lvSelectBoatListFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The token is looked up per boat id, and a token that is only
                                // whitespace counts as missing because the test below trims it.
                                String token = Common.getPhoneToken(pre,GetKeelBoatsAdapter.getKeelBoatsArray.get(position).getKeelBoatId());

                                // Without a stored token the boat has to be logged in first
                                if (token.trim().length() == 0){
                                    Fragment fragment = new KeelBoatLoginFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("club_detail",clubDetail);
                                    bundle.putString("KeelBoatId",GetKeelBoatsAdapter.getKeelBoatsArray.get(position).getKeelBoatId());
                                    bundle.putString("KeelBoatName",GetKeelBoatsAdapter.getKeelBoatsArray.get(position).getKeelBoatName());
                                    fragment.setArguments(bundle);
                                    // The stored "selected_tab" value, 0 when unset, is the tab
                                    // whose stack the login fragment is pushed onto.
                                    int tabIndex = pre.getInt("selected_tab",0);
                                    BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(),tabIndex,fragment,null,true);
                                }else {
                                    // Saving the id and name under "keelBoatId" and "keelBoatName"
                                    // records this boat as the chosen one before back returns to
                                    // the previous screen.
                                    pre.putString("keelBoatId",GetKeelBoatsAdapter.getKeelBoatsArray.get(position).getKeelBoatId());
                                    pre.putString("keelBoatName",GetKeelBoatsAdapter.getKeelBoatsArray.get(position).getKeelBoatName());
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                    }
                    else {
                        llSelectBoatListFragmentFullScreen.setVisibility(View.GONE);
                        rlSelectBoatListFragmentNointernet.setVisibility(View.GONE);
                        rlSelectBoatListFragmentNoRecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the top of onSuccess, so a parse failure
                    // leaves no spinner, only a blank list and a logged trace.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, Header[] headers, Throwable error, JSONArray response) {
                // The dialog is dismissed and the user told to try again; the list area stays
                // visible and empty, and no retry is offered.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
            }
        });
    }

}
