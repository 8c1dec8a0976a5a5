/*
 * Builds a Street View panorama address from the club's coordinates and hands it, with a title, to
 * the web view parent.
 */
package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.pelrator.auslaser.R;

/**
 * Shows a street view of the club's stored location in the web view.
 */
public class StreetviewFragment extends WebviewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is stored before super.onCreateView is called, so the parent builds its view
        // with it in place.
        AddressMapFragment.putPage(this, "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint="
                + AddressMapFragment.coordinates(this), getString(R.string.maps_street_view_title));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
