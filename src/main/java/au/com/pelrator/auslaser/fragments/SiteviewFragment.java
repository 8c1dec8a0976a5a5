package au.com.pelrator.auslaser.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.pelrator.auslaser.R;

/**
 * Shows a satellite (site) view of the club's stored location in the web view.
 */
public class SiteviewFragment extends WebviewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AddressMapFragment.putPage(this, "https://maps.google.com/maps?q="
                + AddressMapFragment.coordinates(this) + "&t=k", getString(R.string.maps_site_view_title));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
