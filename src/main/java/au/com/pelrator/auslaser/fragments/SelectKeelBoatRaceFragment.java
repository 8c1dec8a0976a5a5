/*
 * Shows a club's races fetched from the server as a list and records the race the user picks.
 * onCreateView reads the club and a "back" flag from its arguments, prepares a non-cancellable
 * loading dialog and, when online, calls show_list, which sets the title and runs getRace; offline
 * it shows a panel that reloads the fragment on tap. getRace fills getRacesList from a JSON array
 * and binds it to a GetRaceAdapter. A tap saves the race id and name in Preferences, then pushes
 * EnterRaceFragment when back is 1 or goes back for any other value.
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
import au.com.pelrator.auslaser.adapter.GetRaceAdapter;
import au.com.pelrator.auslaser.adapter.SkipperSailnoAdapter;
import au.com.pelrator.auslaser.manager.BackStackManager;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.model.GetRaces;
import au.com.pelrator.auslaser.network.Connectivity;
import au.com.pelrator.auslaser.network.ServiceManager;
import au.com.pelrator.auslaser.utils.Preferences;
import au.com.pelrator.auslaser.utils.PropertyReader;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectKeelBoatRaceFragment extends Fragment {

    public View rootView;
    RelativeLayout rlSelectBoatRaceFragmentBack,rlSelectBoatRaceFragmentNointernet,rlSelectBoatRaceFragmentNoRecord;
    LinearLayout llSelectBoatRaceFragmentFullScreen;
    TextView tvSelectBoatRaceFragmentActionbarTitle;
    ListView lvSelectBoatRaceFragment;
    Preferences pre;
    Connectivity connectivity;
    /**
     * Set once per onCreateView and used only to choose between the list area and the no-internet
     * panel.
     */
    Boolean isInternetPresent = false;
    ProgressDialog mProgressDialog;
    GetRaceAdapter adapter;
    SkipperSailnoAdapter skipperAdapter;
    /**
     * Emptied at each fetch and filled in response order; the click handler indexes it by list
     * position, so it must match what the adapter shows.
     */
    ArrayList<GetRaces> getRacesList;
    /**
     * Comes from the "club_detail" argument; its club id ends the request URL and is passed on to
     * EnterRaceFragment.
     */
    ClubDetail clubDetail;
    /**
     * Only the value 1 changes behaviour: a picked race then opens EnterRaceFragment instead of
     * returning to the previous screen.
     */
    int back;
    FirebaseAnalytics firebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentselectkeelboatrace, container, false);
        // Requires an arguments bundle with a serializable ClubDetail under "club_detail"; with no
        // arguments at all getArguments() returns null and this line throws.
        clubDetail= (ClubDetail) getArguments().getSerializable("club_detail");
        // Bundle.getInt returns 0 for a missing key, so a caller that omits "back" gets the
        // go-back behaviour.
        back = getArguments().getInt("back");
        pre = new Preferences(getContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen((Activity)getContext(),"SelectKeelBoatRaceFragment","SelectKeelBoatRaceFragment");
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        // With cancelling disabled, the dialog stays until onSuccess or onFailure in getRace
        // dismisses it.
        mProgressDialog.setCancelable(false);
        getRacesList = new ArrayList<GetRaces>();
        // Must precede clickListener and the visibility calls below, since those use view fields
        // that are null until setupView fills them.
        setupView();
        clickListener();
        isInternetPresent = Connectivity.isConnected(getActivity());
        if (isInternetPresent){
            llSelectBoatRaceFragmentFullScreen.setVisibility(View.VISIBLE);
            rlSelectBoatRaceFragmentNointernet.setVisibility(View.GONE);
            rlSelectBoatRaceFragmentNoRecord.setVisibility(View.GONE);
            // Shown before the request is made; each callback dismisses it first.
            mProgressDialog.show();
            show_list();
        }else{
            llSelectBoatRaceFragmentFullScreen.setVisibility(View.GONE);
            rlSelectBoatRaceFragmentNointernet.setVisibility(View.VISIBLE);
            rlSelectBoatRaceFragmentNoRecord.setVisibility(View.GONE);
            rlSelectBoatRaceFragmentNointernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reload the fragment to retry
                    getFragmentManager().beginTransaction().detach(SelectKeelBoatRaceFragment.this).attach(SelectKeelBoatRaceFragment.this).commit();
                }
            });
        }
        return rootView;
    }

    /**
     * Looks up every view field in rootView, so it only works after the layout has been inflated.
     */
    public void setupView(){
        rlSelectBoatRaceFragmentBack = rootView.findViewById(R.id.relative_layout_select_keel_boat_race_fragment_back);
        llSelectBoatRaceFragmentFullScreen = rootView.findViewById(R.id.linear_layout_select_keel_boat_race_fragment_full_screen);
        rlSelectBoatRaceFragmentNointernet = rootView.findViewById(R.id.relative_layout_select_keel_boat_race_fragment_nointernet);
        rlSelectBoatRaceFragmentNoRecord = rootView.findViewById(R.id.relative_layout_select_keel_boat_race_fragment_no_record);
        tvSelectBoatRaceFragmentActionbarTitle = rootView.findViewById(R.id.text_view_select_keel_boat_race_fragment_actionbar_title);
        lvSelectBoatRaceFragment = rootView.findViewById(R.id.list_view_select_keel_boat_race_fragment);
    }

    /**
     * Makes the custom back area act like the system back key by delegating to the activity.
     */
    public void clickListener(){
        rlSelectBoatRaceFragmentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Sets the race title, then starts the fetch; the list fills in later when the request
     * callback runs.
     */
    public void show_list(){
        tvSelectBoatRaceFragmentActionbarTitle.setText(getText(R.string.select_race));
        getRace();
    }

    public void getRace(){
        // Cleared so that running the fetch again does not duplicate races already in the list.
        getRacesList.clear();
        final ServiceManager manager = ServiceManager.getInstance(getContext());
        PropertyReader propertyReader=PropertyReader.getInstance(getContext());
        // For a club id of 7, the path appended to the configured server URL is
        // /api/C600/GetRaces/7.
        String  url = propertyReader.getServerURL()+ "/api/C600/GetRaces/"+clubDetail.getClubId();
        manager.makeJSONArrayRequest(url, new ServiceManager.JSONRequestListener() {
            @Override
            public void onSuccess(int code, Header[] headers, JSONArray response) {
                mProgressDialog.dismiss();
                try {
                    // A zero-length array goes to the else branch and shows the no-record panel in
                    // place of the list.
                    if(response.length() >= 1){
                        for(int i = 0; i < response.length(); i++){
                            // Every element must be a JSON object; a non-object makes
                            // getJSONObject throw, the catch only logs, and no adapter is set.
                            GetRaces getRaces = new GetRaces(response.getJSONObject(i));
                            getRacesList.add(getRaces);
                        }
                        adapter = new GetRaceAdapter(getActivity(), getRacesList);
                        lvSelectBoatRaceFragment.setAdapter(adapter);
                        lvSelectBoatRaceFragment.requestLayout();
                        lvSelectBoatRaceFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Saved before the branch so that the chosen race is in
                                // Preferences on both paths, whether EnterRaceFragment is pushed
                                // or the user is sent back.
                                pre.putString("keelBoatRaceId",getRacesList.get(position).getRaceId());
                                pre.putString("keelBoatRaceName",getRacesList.get(position).getRaceName());

                                if (back == 1){
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("club_detail",clubDetail);
                                    bundle.putInt("keel_boat_fragment",1);
                                    // The stored "selected_tab" value, 0 when unset, is the tab
                                    // whose stack is pushed onto.
                                    int tabIndex = pre.getInt("selected_tab",0);
                                    Fragment fragment = new EnterRaceFragment();
                                    fragment.setArguments(bundle);
                                    BackStackManager.getInstance().addFragmentToStack((AppCompatActivity)getActivity(),tabIndex,fragment,null,true);
                                }else {
                                    getActivity().onBackPressed();
                                }


                            }
                        });
                    }
                    else {
                        llSelectBoatRaceFragmentFullScreen.setVisibility(View.GONE);
                        rlSelectBoatRaceFragmentNointernet.setVisibility(View.GONE);
                        rlSelectBoatRaceFragmentNoRecord.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // By this point the dialog is gone, so a parse failure shows only an empty
                    // list and a logged stack trace.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, Header[] headers, Throwable error, JSONArray response) {
                // The dialog is dismissed and the user told to try again; the list area stays
                // visible and empty, without a no-record or retry panel.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.try_again_later), Toast.LENGTH_LONG).show();
            }
        });
    }
}
