package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.ClubDetail;
import au.com.pelrator.auslaser.utils.Preferences;

/**
 * Shows the club's stored location on a map page in the web view. The club comes in
 * "club_detail"; the URL and TITLE arguments of WebviewFragment are set here.
 */
public class AddressMapFragment extends WebviewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        putPage(this, "https://maps.google.com/maps?q=" + coordinates(this), getString(R.string.maps_address_title));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * "lat,lng" from the coordinates stored for the club's type, read with the same keys as
     * LocationdetailFragment: class_lat/class_long for types 2 and 6, regatta_lat/regatta_long for
     * type 7, lat/log otherwise.
     */
    static String coordinates(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        ClubDetail clubDetail = arguments == null ? null : (ClubDetail) arguments.getSerializable("club_detail");
        int type = clubDetail == null ? 0 : clubDetail.getType();
        String latKey = "lat";
        String longKey = "log";
        if (type == 2 || type == 6) {
            latKey = "class_lat";
            longKey = "class_long";
        } else if (type == 7) {
            latKey = "regatta_lat";
            longKey = "regatta_long";
        }
        Preferences pre = new Preferences(fragment.getContext());
        return pre.getDouble(latKey, 0.0) + "," + pre.getDouble(longKey, 0.0);
    }

    /**
     * Adds URL and TITLE to the fragment's arguments, keeping "club_detail".
     */
    static void putPage(Fragment fragment, String url, String title) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        arguments.putSerializable("URL", url);
        arguments.putSerializable("TITLE", title);
    }
}
