/*
 * Shows one club's location details and offers shortcuts to call the club, email it, or open a
 * map, street view or site view of it. The ClubDetail comes in through the fragment arguments
 * under "club_detail". onCreateView binds the view fields, hides the sections that have no data,
 * fills in the text, then wires the tap handlers. The map, street view and site view rows pass the
 * same ClubDetail on to a new fragment. That fragment is pushed through BackStackManager onto the
 * tab saved in preferences, but only while a connection is present. A phone call needs the call
 * permission, and the permission result handler dials the same way the phone icon does.
 */
package au.com.pelrator.auslaser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import au.com.pelrator.auslaser.utils.Common;
import au.com.pelrator.auslaser.utils.MarshMallowPermission;
import au.com.pelrator.auslaser.utils.Preferences;

import com.google.firebase.analytics.FirebaseAnalytics;

public class LocationdetailFragment extends Fragment {

    private View rootView;
    LinearLayout llLocationAddressArrow;
    ClubDetail clubDetail;
    Preferences pre;
    MarshMallowPermission marshMallowPermission;
    Connectivity connectivity;
    /**
     * Reassigned on every tap of a map, street view or site view row and read only right after
     * that.
     */
    Boolean isInternetPresent = false;
    TextView tvLocationLongName, tvLocationPhoneNum, tvLocationEmail, tvLocationAddressLine1, tvLocationAddressline2, tvLocationCity, tvLocationCountry;
    LinearLayout llLocationPhoneNumLayout, llLocationEmailLayout, llLocationContactInformation, llLocationAddressLayout;
    LinearLayout llLocationStreetview, llLocationSiteview, llLocationSiteandStreetview, llLocationInfo, llLocationAddress;
    ImageView ivLocationPhoneNum, ivLocationEmail, ivLocationLogo;
    ProgressDialog mProgressDialog;
    FirebaseAnalytics firebaseAnalytics;
    RelativeLayout rlLocationBack;

    public LocationdetailFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        pre = new Preferences(getActivity());
        rootView = inflater.inflate(R.layout.fragmentlocation, container, false);
        connectivity = new Connectivity();
        // The same object is forwarded unchanged to the child fragments in clickListener.
        clubDetail = (ClubDetail) getArguments().getSerializable("club_detail");

        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen((Activity) getContext(), "LocationdetailFragment", "LocationdetailFragment");

        marshMallowPermission = new MarshMallowPermission(getActivity());
        // Must run before the logo, visibility and listener steps below, because they all read the
        // view fields it assigns.
        setupViews();

        Common.populateLogo(clubDetail,ivLocationLogo,getResources());

        hideAndShowAddressDetail();
        if (clubDetail != null) {
            // Appending "" turns each value into a String; a null value would display as the text
            // "null".
            tvLocationLongName.setText(clubDetail.getLongName() + "");
            tvLocationPhoneNum.setText(clubDetail.getPhoneNumber() + "");
            tvLocationEmail.setText(clubDetail.getEmail() + "");
            tvLocationAddressLine1.setText(clubDetail.getAddressLine1() + "");

            if (!clubDetail.getAddressLine2().equals("")) {

                tvLocationAddressline2.setVisibility(View.VISIBLE);
                tvLocationAddressline2.setText(clubDetail.getAddressLine2() + "");
            }
            // City and post code share one line, so city "Hobart" with post code "7000" displays
            // as "Hobart 7000".
            tvLocationCity.setText(clubDetail.getCity() + " " + clubDetail.getPostCode());
            tvLocationCountry.setText(clubDetail.getCountry() + "");

        }

        addListeners();

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // call phone permission request
            case MarshMallowPermission.CALL_PHONE_PERMISSION_REQUEST_CODE: {
                // An empty result array (an interrupted request) or a denial leaves without
                // dialling.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                // Repeats the granted branch of the phone icon handler so the call goes ahead once
                // permission arrives.
                if (!clubDetail.getPhoneNumber().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + clubDetail.getPhoneNumber()));
                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.phone_number_not_available), Toast.LENGTH_LONG).show();
                }
                break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reads from rootView, so it only works after onCreateView has inflated the layout.
     */
    public void setupViews() {
        tvLocationAddressline2 = rootView.findViewById(R.id.text_view_location_address2);
        llLocationPhoneNumLayout = rootView.findViewById(R.id.linear_layout_location_phone_layout);
        llLocationEmailLayout = rootView.findViewById(R.id.linear_layout_location_email_layout);
        llLocationContactInformation = rootView.findViewById(R.id.linear_layout_location_contact_information);
        llLocationAddressLayout = rootView.findViewById(R.id.linear_layout_location_address_layout);
        llLocationAddressArrow = rootView.findViewById(R.id.linear_layout_location_address_arrow);
        tvLocationLongName = rootView.findViewById(R.id.text_view_location_longname);
        tvLocationPhoneNum = rootView.findViewById(R.id.text_view_location_phonenumber);
        tvLocationEmail = rootView.findViewById(R.id.text_view_location_email);
        tvLocationAddressLine1 = rootView.findViewById(R.id.text_view_location_address1);
        tvLocationCity = rootView.findViewById(R.id.text_view_location_city);
        tvLocationCountry = rootView.findViewById(R.id.text_view_location_country);
        llLocationStreetview = rootView.findViewById(R.id.linear_layout_location_streetview);
        llLocationSiteview = rootView.findViewById(R.id.linear_layout_location_siteview);
        llLocationSiteandStreetview = rootView.findViewById(R.id.linear_layout_location_siteandstreetview);
        llLocationInfo = rootView.findViewById(R.id.linear_layout_location_locationinfo);
        llLocationAddress = rootView.findViewById(R.id.linear_layout_location_address);
        rlLocationBack = rootView.findViewById(R.id.relative_layout_location_back);
        ivLocationPhoneNum = rootView.findViewById(R.id.image_view_location_phonenumber);
        ivLocationEmail = rootView.findViewById(R.id.image_view_location_email);
        ivLocationLogo = rootView.findViewById(R.id.image_view_location_screen_logo);

    }

    /**
     * The fragment instance is created once, in addListeners, and reused on every tap; only its
     * arguments are replaced each time. Connectivity is checked at tap time, not when the listener
     * is set.
     */
    private void clickListener(LinearLayout linearLayout, final Fragment fragment, final String fragmentName) {

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isInternetPresent = Connectivity.isConnected(getActivity());
                if (isInternetPresent) {
                    Bundle data = new Bundle();
                    data.putSerializable("club_detail", clubDetail);

                    fragment.setArguments(data);

                    // Falls back to tab 0 when no tab has been saved.
                    int selectedTab = pre.getInt("selected_tab", 0);

                    // fragmentName is handed to the back stack manager as given, including null
                    // for the map row.
                    BackStackManager.getInstance().addFragmentToStack((AppCompatActivity) getActivity(), selectedTab, fragment, fragmentName, true);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.check_connection), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    public void addListeners() {

        // Tapping the phone icon calls the club (after asking for the call permission if needed);
        // tapping the email icon opens an email app addressed to the club

        ivLocationPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission this only asks for it; the call itself is then made in
                // onRequestPermissionsResult.
                if (!marshMallowPermission.checkPermissionForCallPhone()) {
                    marshMallowPermission.requestPermissionForCallPhone();
                } else {
                    if (!clubDetail.getPhoneNumber().equals("")) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + clubDetail.getPhoneNumber()));
                        startActivity(intent);

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.phone_number_not_available), Toast.LENGTH_LONG).show();
                    }


                }
            }
        });


        ivLocationEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clubDetail.getEmail().equals("")) {
                    // startActivity throws when no installed app handles mailto links; the catch
                    // turns that into a toast instead of a crash.
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", clubDetail.getEmail(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getString(R.string.no_email_installed),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.email_id_not_available), Toast.LENGTH_LONG).show();
                }
            }

        });


        rlLocationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back control replaces the hidden action bar and behaves like the
                // system back action.
                getActivity().onBackPressed();
            }

        });

        // The address row opens the map, but hideAndShowAddressDetail disables this row when no
        // coordinates are stored, so the listener then has no effect.
        clickListener(llLocationAddress, new AddressMapFragment(), null);
        clickListener(llLocationStreetview, new StreetviewFragment(), "Fragment_streetview");
        clickListener(llLocationSiteview, new SiteviewFragment(), "Fragment_siteview");

    }


    /**
     * Works only by hiding views, apart from the site/street row and the address arrow, which it
     * sets both ways. It relies on a freshly inflated layout for its starting visibility.
     */
    public void hideAndShowAddressDetail() {

        tvLocationAddressline2.setVisibility(View.GONE);

        if (clubDetail.getPhoneNumber().equals("")) {
            llLocationPhoneNumLayout.setVisibility(View.GONE);
        }
        if (clubDetail.getEmail().equals("")) {
            llLocationEmailLayout.setVisibility(View.GONE);
        }

        // The contact heading hides only when both rows are gone; for example, an empty phone
        // number and a non-empty email hide only the phone row.
        if (llLocationPhoneNumLayout.getVisibility() == View.GONE && llLocationEmailLayout.getVisibility() == View.GONE) {
            llLocationContactInformation.setVisibility(View.GONE);
        }

        // Judged only on the two address lines, so a club with just a city and country still loses
        // the whole address block.
        if (clubDetail.getAddressLine1().equals("") && clubDetail.getAddressLine2().equals("")) {
            llLocationAddressLayout.setVisibility(View.GONE);
        }


        // Shown first, then hidden below if the coordinates for this club type are missing.
        llLocationSiteandStreetview.setVisibility(View.VISIBLE);

        // Types 2 and 6 read the "class_" coordinates, type 7 reads the "regatta_" ones, and every
        // other type reads "lat" and "log". A missing key defaults to 0.0, and either coordinate
        // equal to exactly 0.0 counts as absent. For example, class_lat -33.8 with class_long 0.0
        // hides the row.
        if (clubDetail.getType() == 2 || clubDetail.getType() == 6) {


            if (pre.getDouble("class_lat", 0.0) == 0.0 || pre.getDouble("class_long", 0.0) == 0.0) {
                llLocationSiteandStreetview.setVisibility(View.GONE);
            }
        } else if (clubDetail.getType() == 7) {
            if (pre.getDouble("regatta_lat", 0.0) == 0.0 || pre.getDouble("regatta_long", 0.0) == 0.0) {
                llLocationSiteandStreetview.setVisibility(View.GONE);
            }
        } else {


            if (pre.getDouble("lat", 0.0) == 0.0 || pre.getDouble("log", 0.0) == 0.0) {
                llLocationSiteandStreetview.setVisibility(View.GONE);
            }
        }


        // Keeps the address row's tap and arrow in step with map availability: a disabled view
        // does not fire its click listener, so tapping it cannot open the map without coordinates.
        if (llLocationSiteandStreetview.getVisibility() == View.GONE) {
            llLocationAddress.setEnabled(false);
            llLocationAddressArrow.setVisibility(View.GONE);
        } else {
            llLocationAddress.setEnabled(true);
            llLocationAddressArrow.setVisibility(View.VISIBLE);
        }


        // The whole location block disappears only when there is neither an address nor a
        // site/street view to show.
        if ((llLocationSiteandStreetview.getVisibility() == View.GONE && llLocationAddressLayout.getVisibility() == View.GONE)) {
            llLocationInfo.setVisibility(View.GONE);
        }

    }

}
