/*
 * Feeds a list view with keelboat rows: each row shows the name and sail number of the entry at
 * its position, and a row view is inflated only when the list view has none to recycle. The list
 * lives in a static field that the constructor overwrites, so it holds whatever the most recently
 * built adapter was given.
 */
package au.com.pelrator.auslaser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.R;
import au.com.pelrator.auslaser.model.GetKeelBoats;

import java.util.ArrayList;

/**
 * One keelboat per row: name and sail number. The list is static, so the boat picker looks rows up
 * by position in it.
 */
public class GetKeelBoatsAdapter extends BaseAdapter {
    /**
     * Shared by every instance and holds the caller's list by reference, so a later adapter
     * replaces it and changes to the caller's list show here.
     */
    public static ArrayList<GetKeelBoats> getKeelBoatsArray;
    FragmentActivity activity;

    public GetKeelBoatsAdapter(FragmentActivity activity, ArrayList<GetKeelBoats> keelBoats) {
        this.activity = activity;
        getKeelBoatsArray = keelBoats;
    }

    @Override
    public int getCount() {
        return getKeelBoatsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return getKeelBoatsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when entries are added or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is passed in; attachToRoot false lets the parent
        // supply layout params without adding the row to it.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.rowkeelboat, parent, false);
        }
        GetKeelBoats keelBoat = getKeelBoatsArray.get(position);
        ((TextView) view.findViewById(R.id.text_view_row_keelboat_name)).setText(keelBoat.getKeelBoatName());
        ((TextView) view.findViewById(R.id.text_view_row_keelboat_sail_no)).setText(keelBoat.getSailNo());
        return view;
    }
}
