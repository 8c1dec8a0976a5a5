/*
 * Feeds a list view with one rowauthorised row per name, setting that row's single text to the
 * name at its position. A row view is inflated only when the list view has none to recycle.
 */
package au.com.pelrator.auslaser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.pelrator.auslaser.R;

import java.util.ArrayList;

/**
 * One name per row: the crew members authorised to update a keelboat.
 */
public class KeelBoatAuthorisedAdapter extends BaseAdapter {
    FragmentActivity activity;
    ArrayList<String> names;

    public KeelBoatAuthorisedAdapter(FragmentActivity activity, ArrayList<String> names) {
        this.activity = activity;
        // Held by reference, so changes to the caller's list show the next time the list view
        // reads the count.
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so duplicate names still get distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as is and only its text is replaced.
            view = LayoutInflater.from(activity).inflate(R.layout.rowauthorised, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_view_row_authorised_name)).setText(names.get(position));
        return view;
    }
}
